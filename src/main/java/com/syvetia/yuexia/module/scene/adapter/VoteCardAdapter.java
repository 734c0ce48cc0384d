/*
 * Pager adapter that builds one vote card per user for a scene and refreshes the cards when the
 * service reports a vote result. In voting mode each card shows the user's vote count and a vote
 * button with click listeners; otherwise it shows the final count and rank. The users list is
 * shared state: the success callback updates the matching user in place and calls
 * notifyDataSetChanged, which rebuilds every card because getItemPosition returns POSITION_NONE.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.ActiveImageInfo;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VoteCardAdapter extends PagerAdapter implements ServiceListener{
	BaseActivity activity;
	private List<User> users = new ArrayList<User>();
	private boolean isVote;
	DraftActive draft;
	private LoginUser loginUser;
	/**
	 * The context is cast to BaseActivity, so it must be one. The login user is read once here and
	 * used later to pick the self-vote label.
	 */
	public VoteCardAdapter(Context context,DraftActive draft,List<User> users,boolean isVote){
		this.activity = (BaseActivity)context;
		this.users = users;
		this.draft = draft;
		loginUser = MainLogic.getInstance().getAccountManager().getLoginUser();
		this.isVote = isVote;
	}
	
	/**
	 * A null list keeps the current users, but the pager is still refreshed.
	 */
	public void setUsers(List<User> users){
		if(users != null){
			this.users = users;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.users.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the card view that instantiateItem returns, so identity comparison
		// is enough.
		return view.equals(object);
	}
	
	@Override  
    public void destroyItem(ViewGroup container, int position, Object object)   {  
        container.removeView((View)object);  
    }
	
	@Override 
    public Object instantiateItem(ViewGroup container, int position) {  
		// Inflated without a parent; the card is attached to the container only after it has been
		// filled.
		View card = LayoutInflater.from(this.activity).inflate(R.layout.adapter_scene_vote_card_item, null);
		ImageView iv_head_icon = (ImageView)card.findViewById(R.id.iv_head_icon);
		TextView tv_username  = (TextView)card.findViewById(R.id.tv_username);
		ImageView photo_iv = (ImageView)card.findViewById(R.id.photo_iv);
		LinearLayout vote_layout = (LinearLayout)card.findViewById(R.id.vote_layout);
		ImageView vote_icon = (ImageView)card.findViewById(R.id.vote_icon);
		TextView vote_tv = (TextView)card.findViewById(R.id.vote_tv);
		TextView voteNum_txt = (TextView)card.findViewById(R.id.voteNum_txt);
		RelativeLayout vote_bottom_layout = (RelativeLayout)card.findViewById(R.id.vote_bottom_layout);
		RelativeLayout vote_result_bottom_layout = (RelativeLayout)card.findViewById(R.id.vote_result_bottom_layout);
		TextView vote_result_ranking_tv = (TextView)card.findViewById(R.id.vote_result_ranking_tv);
		TextView voteResultNum_txt = (TextView)card.findViewById(R.id.voteResultNum_txt);
		User user = this.users.get(position);
		// A null entry still produces an inflated, unfilled card that is added and counted as a
		// page.
		if(user != null){
			ImageLoader.getInstance().displayImage(iv_head_icon, new HeadImageInfo(user.headUrl, null));
			tv_username.setText(user.getShowName());
			ImageLoader.getInstance().displayImage(photo_iv, new ActiveImageInfo(user.draftUrl, null));
			// Exactly one of the two bottom layouts is made visible, chosen by the mode flag given
			// to the constructor.
			if(this.isVote){
				vote_bottom_layout.setVisibility(View.VISIBLE);
				vote_result_bottom_layout.setVisibility(View.GONE);
				voteNum_txt.setText("已获得 "+user.draftVoteNum+" 票");
				if(user.isVote){	
					vote_layout.setBackgroundResource(R.drawable.btn_scene_voted);
					vote_icon.setVisibility(View.VISIBLE);
					vote_tv.setText("已投票");
				}else{
					vote_layout.setBackgroundResource(R.drawable.btn_scene_vote_gray);
					vote_icon.setVisibility(View.GONE);
					// When the user has not yet voted, the label depends on whether this card
					// belongs to the logged-in user.
					if(user.id == this.loginUser.id){
						vote_tv.setText("投自己一票");
					}else{
						vote_tv.setText("投TA一票");
					}					
				}
				// Click listeners are attached only in voting mode; result cards get none here.
				vote_layout.setOnClickListener(new VoteClickListener(this,user));
				iv_head_icon.setOnClickListener(new UserInfoClickListener(this,user));
			}else{
				vote_bottom_layout.setVisibility(View.GONE);
				vote_result_bottom_layout.setVisibility(View.VISIBLE);
				voteResultNum_txt.setText("获得 "+user.draftVoteNum+" 票");
				vote_result_ranking_tv.setText(user.voteRank+"");
			}
		}
		// Inserting at index 0 does not affect page order, because the pager takes positions from
		// the adapter.
		container.addView(card,0);
		
        return card;  
    }


	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * No pager state is persisted, so restoreState has nothing to read.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}
	
	@Override  
    public int getItemPosition(Object object)   {  
		// Forces the pager to destroy and recreate every card on notifyDataSetChanged, so updated
		// counts and voted flags become visible.
		return POSITION_NONE; 
    }

	@Override
	public void onResultObjectObject(ActionTypes type, Object data1,
			Object data2) {
		// The loading indicator is dismissed for every result type, before the switch.
		activity.dismissLoading();
		switch (type) {
		case ACTIVITY_ADDSHOWAPPLYVOTE:{
			int voteNum = 0;
			try {
				// A null or unparsable total leaves 0; for example, "12" becomes 12.
				voteNum = data2!=null?Integer.parseInt(data2.toString()):0;
			} catch (Exception e) {
				e.printStackTrace();
			}
			int uid = Integer.parseInt(data1.toString());
			Iterator<User> it = this.users.iterator();
			while(it.hasNext()){
				User u = it.next();
				// Only the first user with a matching id is updated, then the loop stops.
				if(u != null && u.id==uid){
					u.draftVoteNum = voteNum;
					u.isVote = true;
					notifyDataSetChanged();
					break;
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onResultObjectInt(ActionTypes type, Object data, int data2) {
		activity.dismissLoading();
		switch (type) {
		case ACTIVITY_ADDSHOWAPPLYVOTE:{
			// server error codes for a rejected vote
			if(data2 == 30719){
				activity.showToast("该活动不在规定的投票范围内");
			}else if(data2 == 30717){
				activity.showToast("您已经投过票了！");
			}else if(data2 == 30714){
				activity.showToast("仅现场所有男性用户投票");
			}else if(data2 == 30715){
				activity.showToast("仅现场所有女性用户投票");
			}else{
				activity.showToast("投票失败");
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onResultIntObject(ActionTypes type, int resultCode, Object data) {
	}

}
