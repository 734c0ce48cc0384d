/*
 * Runs one tick of the three-line text scroll in the adventure activity. On each tick it moves the
 * three views down by 3 pixels and shows one randomly drawn question on all three. When the
 * leading view reaches y 0, it recycles the last view to the start. Once the owning ScrollTask
 * stops running, it posts ResetScrollTask to restore the start layout.
 */
package com.syvetia.yuexia.module.discover.activity;

import android.view.View;

import java.util.Random;

class TextScrollTask implements Runnable {

	final CrazyAdventureActivity.ScrollTask owner;

	TextScrollTask(CrazyAdventureActivity.ScrollTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		float y1 = owner.activity.scrollOneView.getY();
		float y2 = owner.activity.scrollTwoView.getY();
		float y3 = owner.activity.scrollThreeView.getY();
		// Each tick adds 3 to every Y, so the speed depends on how often this task runs.
		float y11 = y1 + 3;
		float y22 = y2 + 3;
		float y33 = y3 + 3;
		owner.activity.scrollOneView.setY(y11);
		owner.activity.scrollTwoView.setY(y22);
		owner.activity.scrollThreeView.setY(y33);
		if (owner.activity.questions != null && owner.activity.questions.size() > 2) {
			// Any question of the bank may be drawn.
			int res = new Random().nextInt(owner.activity.questions.size());
			String text = owner.activity.questions.get(res).name;
			owner.activity.scrollOneText.setText(text);
			owner.activity.scrollTwoText.setText(text);
			owner.activity.scrollThreeText.setText(text);
		} else if (owner.activity.questions != null && owner.activity.questions.size() > 0) {
			int res = new Random().nextInt(owner.activity.questions.size());
			String text = owner.activity.questions.get(res).name;
			owner.activity.scrollOneText.setText(text);
			owner.activity.scrollTwoText.setText(text);
			owner.activity.scrollThreeText.setText(text);
		}

		// After the leading view reaches y 0, the third view jumps to scrollDistance and the
		// references rotate so that one takes three's view, three takes two's, and two takes the
		// old one. The loop then continues without a gap.
		if (y11 >= 0) {
			owner.activity.scrollThreeView.setY(owner.activity.scrollDistance);
			View view = owner.activity.scrollOneView;
			owner.activity.scrollOneView = owner.activity.scrollThreeView;
			owner.activity.scrollThreeView = owner.activity.scrollTwoView;
			owner.activity.scrollTwoView = view;
		}
		// The reset is posted to the activity's handler, so it runs after this tick rather than
		// during it.
		if (!owner.running) {
			//取消滚动
			owner.activity.mHandler.post(new ResetScrollTask(this));
		}
	}
	

}
