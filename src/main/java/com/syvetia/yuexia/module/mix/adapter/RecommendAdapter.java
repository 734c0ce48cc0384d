/*
 * Shows recommendation messages. Each row holds a time, a top card built from the first
 * ActivityTemplate and one sub-row for every later template. Taps on the card or a sub-row reach
 * handleItemClick, which opens a screen chosen by template type. Long presses reach
 * showDeleteDialog, whose DeleteClickListener calls deleteMessage. Deleting removes the message
 * from the service and the list, points the session at the new last item, and refreshes.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.ActivityTemplate;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.common.view.CommonDialog;
import com.syvetia.yuexia.component.image.RecommendImageInfo;
import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service2.ServiceContainer;
import com.syvetia.yuexia.module.WebViewActivity;
import com.syvetia.yuexia.module.discover.activity.RankingBarGoddessActivity;
import com.syvetia.yuexia.module.scene.activity.SceneBarGoddessActivity;
import com.syvetia.yuexia.module.scene.activity.SceneDatingDetailActivity;
import com.syvetia.yuexia.module.scene.activity.ShakeDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseListAdapter<Message> {

	public RecommendAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RecommendHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_tuijian_item, null);
			holder = new RecommendHolder();
			initViews(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (RecommendHolder) convertView.getTag();
		}
		// New long-click listeners are attached on each bind because a recycled row may have shown
		// another message. The row and its inner layout both use handlers that return false.
		Message message = getItem(position);
		bindData(holder, message);
		convertView.findViewById(R.id.layout).setOnLongClickListener(new LayoutLongClickListener(this, message));
		convertView.setOnLongClickListener(new ViewLongClickListener(this, message));
		return convertView;
	}


	private void bindData(RecommendHolder holder, final Message message){
		holder.timeTxt.setText(TimeUtil.formatTime(message.utcTime, MoonApplication.getInstance()));
		List<ActivityTemplate> tuijians = message.tuiJianList;
		// Rows are recycled, so old sub-item views are cleared first. The top card is reset and
		// only filled in when the list has at least one template.
		holder.itemLayout.removeAllViews();
		holder.topTxt.setText(null);
		holder.topImg.setImageDrawable(null);
		holder.topLayout.setOnClickListener(null);
		// This is set before the loop so the top card can be long-pressed even when the list is
		// null or empty. The index-0 branch attaches an equivalent listener again.
		holder.topLayout.setOnLongClickListener(new TopLongClickListener(this, message));
		if (tuijians != null) {
			int count = tuijians.size();
			for (int i = 0; i < count; i++) {
				final ActivityTemplate template = tuijians.get(i);
				// Index 0 fills the top card, and every later index inflates a new sub-row. For
				// example, four templates give a top card plus three sub-rows.
				if (i == 0) {
					holder.topTxt.setText(template.title);
					RecommendImageInfo imageInfo2 = new RecommendImageInfo(template.imageUrl, null);
					ImageLoader.getInstance().displayImage(holder.topImg, imageInfo2);
					holder.topLayout.setOnClickListener(new TopClickListener(this, template));
					holder.topLayout.setOnLongClickListener(new TopLongClickListener(this, message));
				}else {
					View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_tuijian_item_item, null);
					TextView itemTxt = (TextView) itemView.findViewById(R.id.txt);
					ImageView itemImg = (ImageView) itemView.findViewById(R.id.img);
					itemTxt.setText(template.title);
					RecommendImageInfo imageInfo2 = new RecommendImageInfo(template.imageUrl, null);
					ImageLoader.getInstance().displayImage(itemImg, imageInfo2);
					itemView.setOnClickListener(new SubItemClickListener(this, template));
					itemView.setOnLongClickListener(new SubItemLongClickListener(this, message));
					holder.itemLayout.addView(itemView);
				}
			}
		}
	}
	
	/**
	 * Each call builds a new dialog holding one item. The chosen text goes to DeleteClickListener,
	 * which acts only on that item.
	 */
	final void showDeleteDialog(Message message){
		CommonDialog dialog = new CommonDialog(mContext);
		dialog.setCanceledOnTouchOutside(true);
		List<String> items = new ArrayList<>();
		items.add("删除");
		dialog.showListDialog(mContext,"选择操作", items, new DeleteClickListener(this, message));
		dialog.show();
	}
	
	 /**
	  * First deletes the message through the message service by id, then drops it from the
	  * adapter's items. If items remain, the session's last message becomes the id now at the end;
	  * for example, deleting c from [a,b,c] sets it to b. An emptied list leaves the session
	  * unchanged.
	  */
	 public void deleteMessage(Message message) {
		 ServiceContainer serviceContainer  = MainLogic.getInstance().getRelationManager();
	        serviceContainer.getMessageService().deleteMessage(message.id);
	        this.getItems().remove(message);
	        if (!this.getItems().isEmpty())
	            serviceContainer.getSessionService().updateLastMessage(message.sessionId, this.getItems().get(this.getItems().size() - 1).id);
	        this.notifyDataSetChanged();
	    }
	
	/**
	 * Types 1 to 7 each open their own destination; any other type does nothing. Types 2, 3 and 7
	 * build a Bar from barId, and types 2 and 7 also use summary as its name.
	 */
	void handleItemClick(ActivityTemplate template){
		if (template.type == 1) {// 进入web界面
			WebViewActivity.launch(mContext,null,template.url);
		} else if (template.type == 2) {
			Bar mBar = new Bar();
			mBar.id = template.barId;
			mBar.name = template.summary;
			SceneBarGoddessActivity.start(mContext, mBar, null);
		} else if (template.type == 3) {
			Bar mBar = new Bar();
			mBar.id = template.barId;
			RankingBarGoddessActivity.start(mContext, mBar, null);
		} else if (template.type == 4) {// 进入约会详情
			UserActive userActive = new UserActive();
			userActive.id = template.subtitle;
			SceneDatingDetailActivity.launch(mContext, userActive, false);
		} else if (template.type == 5) {// 进入摇一摇详情
			BarActive mBarActive = new BarActive();
			// Types 5 and 6 parse subtitle as an int, so a non-numeric subtitle throws
			// NumberFormatException here. Type 4 passes subtitle unchanged as the dating id.
			mBarActive.id = Integer.parseInt(template.subtitle);
			mBarActive.name = "摇一摇";
			ShakeDetailActivity.start((Activity) mContext, mBarActive);
		} else if (template.type == 6) {// 进入投票详情
			DraftActive draftActive = new DraftActive();
			draftActive.id = Integer.parseInt(template.subtitle);
			// DraftActiveListener hides this indicator in whichever of its callbacks fires.
			if (mContext instanceof BaseActivity) {
				((BaseActivity)mContext).showLoading();
			}
			MainLogic.getInstance().getServiceController().getActiveService()
			.loadDraftActive(draftActive.id, 1, 1, new DraftActiveListener(this));
		} else if (template.type == 7) {
			// Looks up the handler registered under MainActivity's canonical name. Only when it
			// exists does this finish the current activity and post message 10003 with the Bar as
			// its object; otherwise the tap does nothing.
			Handler handler = (Handler) MainLogic.getInstance().getHandlers()
			.get(MainActivity.class.getCanonicalName());
			if (handler != null) {
				((BaseActivity)mContext).finish();
				Bar mBar = new Bar();
				mBar.id = template.barId;
				mBar.name = template.summary;
				handler.obtainMessage(10003, mBar).sendToTarget();
			}
		}
	}

	class RecommendHolder {
		ImageView topImg;
		TextView topTxt;
		TextView timeTxt;
		LinearLayout itemLayout;
		FrameLayout topLayout;
	}

	/**
	 * Runs only for newly inflated rows. The filled holder is stored as the view tag and reused
	 * when the row is recycled.
	 */
	private void initViews(View convertView, RecommendHolder holder) {
		holder.topImg = (ImageView) convertView.findViewById(R.id.top_img);
		holder.topTxt = (TextView) convertView.findViewById(R.id.top_txt);
		holder.timeTxt = (TextView) convertView.findViewById(R.id.time_txt);
		holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
		holder.topLayout = (FrameLayout) convertView.findViewById(R.id.top_layout);
	}
}
