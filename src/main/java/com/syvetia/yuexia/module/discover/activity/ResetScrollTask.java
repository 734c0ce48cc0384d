/*
 * Ends a scroll run. It puts the three text views back at their saved Y positions and restores the
 * view references to their starting order. The scrolling flag guards it, so a second post does
 * nothing.
 */
package com.syvetia.yuexia.module.discover.activity;

class ResetScrollTask implements Runnable {

	final TextScrollTask parent;

	ResetScrollTask(TextScrollTask parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		if (parent.owner.activity.scrolling) {
			//恢复初始位置
			parent.owner.activity.scrollOneText.setY(parent.owner.activity.initialY1);
			parent.owner.activity.scrollTwoText.setY(parent.owner.activity.initialY2);
			parent.owner.activity.scrollThreeText.setY(parent.owner.activity.initialY3);
			// TextScrollTask rotates these references while scrolling, so they must be reset or
			// the next run would start from a shifted order.
			parent.owner.activity.scrollOneView = parent.owner.activity.scrollOneText;
			parent.owner.activity.scrollTwoView = parent.owner.activity.scrollTwoText;
			parent.owner.activity.scrollThreeView = parent.owner.activity.scrollThreeText;
			parent.owner.activity.scrolling = false;
		}

	}
}
