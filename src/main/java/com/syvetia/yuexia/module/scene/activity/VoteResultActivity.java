/*
 * Shows the vote results of one DraftActive that is passed in through the launching Intent. A
 * scrolling header holds the cover image, the title, a colored banner and the top three voters,
 * and the remaining voters are listed below in a ParallaxListView through VoteResultAdapter. The
 * screen first sets the layout, then builds the header and list, then requests page 1 from the
 * user service. Each response fills voteUsers with the first three users and gives the rest to the
 * adapter, 20 per page. A result returned by the detail screen can replace both the header and the
 * list.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.DraftActive;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.view.ParallaxListView;
import com.syvetia.yuexia.common.view.ReFreshWidget;
import com.syvetia.yuexia.component.ShareManager;
import com.syvetia.yuexia.component.image.ActiveImageInfo;
import com.syvetia.yuexia.component.image.ActivePiaoImageInfo;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.ShareDialog;
import com.syvetia.yuexia.module.scene.adapter.VoteResultAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InlinedApi")
public class VoteResultActivity extends BaseActivity implements ParallaxListView.LoadMoreListener, ServiceListener {
	RelativeLayout titleLayout;
	private ParallaxListView listView;
	private ReFreshWidget refreshWidget;
	private RelativeLayout topLayout;
	private ImageView headerImage;
	TextView titleText;
	private TextView activeTitleText;
	private TextView noDataText;
	private LinearLayout user1Layout;
	private LinearLayout user2Layout;
	private LinearLayout user3Layout;
	private ImageView user1Head;
	private ImageView user2Head;
	private ImageView user3Head;
	private TextView userName1;
	private TextView userName2;
	private TextView userName3;
	private TextView voteNum1;
	private TextView voteNum2;
	private TextView voteNum3;
	DraftActive draftActive;
	/**
	 * Holds up to three users shown in the header; the same list is handed to the adapter through
	 * setVoteUsers.
	 */
	private List<User> voteUsers=new ArrayList<User>();
	LinearLayout topRightLayout;
	VoteResultAdapter adapter;
	/**
	 * The next page to request, starting at 1; it advances only after a full page of 20 arrives.
	 */
	int pageNum=1;
	private LinearLayout top3Layout;

	
	/**
	 * The extra key must match the one read in initViews.
	 */
	public static void start(Context context,DraftActive draft){
		Intent intent=new Intent(context, VoteResultActivity.class);
		intent.putExtra("draftActive", draft);
		context.startActivity(intent);
	}

	/**
	 * Sharing first asks the share service for a link; the dialog opens later in the SHARE_ACTIVE
	 * callback.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.top_layout:
		case R.id.detail_btn:
			VoteDetailActivity.start(this, draftActive);
			break;
		case R.id.share_btn:{
			if(draftActive!=null){
				showLoading();
				appManager.getServiceManager().getShareService().shareActive(draftActive.id+"", this);
			}
		}
		default:
			break;
		}
	}

	@Override
	public void initViews() {
		// draftActive may be null here; in that case no request is sent and the header keeps its
		// layout defaults.
		draftActive=(DraftActive)getIntent().getSerializableExtra("draftActive");
		setContentView(R.layout.activity_scene_vote_result_layout);
	}

	@Override
	public void initData() {
		findViewById(R.id.left_btn).setOnClickListener(this);
		View heardView=LayoutInflater.from(this).inflate(R.layout.activity_scene_vote_result_header_layout, null);
		topLayout=(RelativeLayout) heardView.findViewById(R.id.top_layout);
		topLayout.setOnClickListener(this);
		headerImage=(ImageView) heardView.findViewById(R.id.header_iv);
		// The integer division runs before the multiplication, so the height is the screen width
		// cut into maxSpan parts, rounded down, times minSpan.
		headerImage.getLayoutParams().height=ImageUtils.SCREEN_WIDTH/ActiveImageInfo.maxSpan*ActiveImageInfo.minSpan;
		noDataText = (TextView) heardView.findViewById(R.id.no_data_tv);
		topRightLayout=(LinearLayout) heardView.findViewById(R.id.top_right_layout);
		activeTitleText=(TextView) heardView.findViewById(R.id.active_title_tv);
		top3Layout=(LinearLayout) heardView.findViewById(R.id.voteTop3_layout);
		heardView.findViewById(R.id.detail_btn).setOnClickListener(this);
		heardView.findViewById(R.id.share_btn).setOnClickListener(this);
		user1Layout=(LinearLayout) heardView.findViewById(R.id.user_top1_layout);
		user2Layout=(LinearLayout) heardView.findViewById(R.id.user_top2_layout);
		user3Layout=(LinearLayout) heardView.findViewById(R.id.user_top3_layout);
		user1Head=(ImageView) heardView.findViewById(R.id.iv_user1_head);
		user2Head=(ImageView) heardView.findViewById(R.id.iv_user2_head);
		user3Head=(ImageView) heardView.findViewById(R.id.iv_user3_head);
		userName1=(TextView) heardView.findViewById(R.id.tv_username1);
		userName2=(TextView) heardView.findViewById(R.id.tv_username2);
		userName3=(TextView) heardView.findViewById(R.id.tv_username3);
		voteNum1=(TextView) heardView.findViewById(R.id.voteNum1_tv);
		voteNum2=(TextView) heardView.findViewById(R.id.voteNum2_tv);
		voteNum3=(TextView) heardView.findViewById(R.id.voteNum3_tv);
		
		refreshWidget=(ReFreshWidget) findViewById(R.id.refreshGres);
		titleLayout=(RelativeLayout) findViewById(R.id.title_layout);
		titleText=(TextView) findViewById(R.id.title_txt);
		
		listView=(ParallaxListView) findViewById(R.id.listview);
		// Attaching the header to the list makes it scroll with the rows, while topLayout serves
		// as the part that moves with parallax.
		listView.addHeaderView(heardView);
		listView.setParallaxView(topLayout);
		listView.setHeaderImage(headerImage);
		listView.setRefreshWidget(refreshWidget);
		listView.setLoadMoreListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setOverlapHeight(ImageUtils.dip2px(this, 50));
		listView.setClipListener(new VoteResultParallaxListener(this));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The 100dp parallax offset is set again each time window focus changes, after the list
		// has been laid out.
		listView.setParallaxOffset(ImageUtils.dip2px(this, 100));
	}

	@Override
	public void initListeners() {
		// The adapter must exist before refreshHeader runs, because refreshHeader calls
		// notifyDataSetChanged on it.
		updateAdapter(null);
		requestData(true);
		refreshHeader();
	}

	/**
	 * The first call creates the adapter and attaches it; later calls swap the items and notify.
	 * Null items are passed when every user fits in the header.
	 */
	private void updateAdapter(List<User> item){
		if(adapter==null){
			adapter=new VoteResultAdapter(this);
			adapter.setItems(item);
			adapter.setDraftActive(draftActive);
			listView.setAdapter(adapter);
		}else{
			adapter.setItems(item);
			adapter.setDraftActive(draftActive);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A refresh resets the paging to page 1, while load-more requests whatever pageNum the last
	 * full page advanced it to.
	 */
	private void requestData(final boolean isRefresh) {
		if (draftActive != null) {
			if(isRefresh){
				listView.showRefresh();
				pageNum=1;
				if(adapter!=null){
					adapter.setPageNum(pageNum);
				}
			}
			// A page size of 20 matches the "% 20" checks that decide whether another page may
			// follow.
			appManager.getServiceManager().getUserService().getActiveUsers(draftActive.id, pageNum, 20, this);
		}
	}

	private void refreshHeader(){
		if(draftActive!=null){
			activeTitleText.setText(draftActive.name==null?"":draftActive.name);
			titleText.setText(draftActive.name==null?"":draftActive.name);
			if(!StringUtils.isNullOrEmpty(draftActive.picUrl))
				ImageLoader.getInstance().displayImage(headerImage, new ActivePiaoImageInfo(draftActive.picUrl, null));
			try {
				// If parseColor rejects titleColor, it throws; the catch keeps the banner's
				// existing background.
				topLayout.setBackgroundColor(Color.parseColor(draftActive.titleColor));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Header slots are bound for one to three users, and slots beyond that count are cleared.
		// voteUsers is only ever filled with at most three.
		int topCount=voteUsers.size();
		if(topCount==1){
			bindTopUser(1);
		}else if(topCount==2){
			bindTopUser(1);
			bindTopUser(2);
		}else if(topCount==3){
			bindTopUser(1);
			bindTopUser(2);
			bindTopUser(3);
		}
		for(int place=topCount+1;place<=3;place++){
			clearTopUser(place);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Places 1 and 2 pick their own views, and any other value falls through to the third slot.
	 */
	private void clearTopUser(int place){
		(place==1?user1Head:place==2?user2Head:user3Head).setImageDrawable(null);
		(place==1?userName1:place==2?userName2:userName3).setText("");
		(place==1?voteNum1:place==2?voteNum2:voteNum3).setText("");
		(place==1?user1Head:place==2?user2Head:user3Head).setOnClickListener(null);
		(place==1?user1Layout:place==2?user2Layout:user3Layout).setOnClickListener(null);
	}
	
	/**
	 * The empty text shows only when neither the header nor the list holds any users.
	 */
	private void updateEmptyState() {
		if ((voteUsers != null && voteUsers.size() > 0)
				|| (adapter != null && adapter.getCount() > 0)) {
			noDataText.setVisibility(View.GONE);
			top3Layout.setVisibility(View.VISIBLE);
		} else {
			noDataText.setVisibility(View.VISIBLE);
			top3Layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Places 1 to 3 map to indices 0 to 2, so voteUsers must hold at least that many entries. A
	 * null user leaves the slot as it was.
	 */
	private void bindTopUser(int place){
		User voteUser=voteUsers.get(place==1?0:place==2?1:2);
		if(voteUser!=null){
			ImageLoader.getInstance().displayImage(place==1?user1Head:place==2?user2Head:user3Head, new HeadImageInfo(voteUser.headUrl, null));
			(place==1?userName1:place==2?userName2:userName3).setText(voteUser.getShowName());
			(place==1?voteNum1:place==2?voteNum2:voteNum3).setText(voteUser.draftVoteNum+"票");
			(place==1?user1Head:place==2?user2Head:user3Head).setOnClickListener(new VoteResultUserClickListener(this,voteUser));
			(place==1?user1Layout:place==2?user2Layout:user3Layout).setOnClickListener(new VoteResultCardClickListener(this,place));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 20001 carries the detail screen's full user list and its paging position.
		if(resultCode==20001&&data!=null){
			@SuppressWarnings("unchecked")
			List<User> list=(ArrayList<User>)data.getSerializableExtra("mUsersList");
			// If no pageNum extra is present, the current pageNum is kept.
			pageNum=data.getIntExtra("pageNum", pageNum);
			if(list!=null){
				// The size is checked before the header users are removed, so a list of 40 counts
				// as full and enables load-more.
				if (list.size() > 0 && list.size() % 20 == 0) {
					listView.setHasMore(true);
				} else {
					listView.setHasMore(false);
					listView.getFooter().setFooterText("");
				}
				if(list.size()<=3){
					voteUsers.clear();
					voteUsers.addAll(list);
					updateAdapter(null);
				}else{
					voteUsers.clear();
					voteUsers.add(list.get(0));
					voteUsers.add(list.get(1));
					voteUsers.add(list.get(2));
					// Removing index 0 three times drops the first three users, which are now in
					// the header.
					list.remove(0);
					list.remove(0);
					list.remove(0);
					updateAdapter(list);
				}
				adapter.setVoteUsers(voteUsers);
				refreshHeader();
				updateEmptyState();
			}
			if(adapter!=null){
				adapter.setPageNum(pageNum);
			}
		}
		// Every result is forwarded to ShareManager, whatever its code.
		ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResultObjectObject(ActionTypes actionTypes, Object code,
			Object pojo) {
		// Every response, whatever its action, clears the loading, load-more and refresh
		// indicators.
		dismissLoading();
		listView.finishLoadMore();
		listView.hideRefresh();
		switch (actionTypes) {
		case ACTIVITY_GETSHOWRESULT:
			if(pojo!=null){
				// The returned object replaces draftActive, so the header and later shares use the
				// server's data.
				draftActive=(DraftActive)pojo;
				List<User> items=draftActive.userList;
				if(pageNum==1){
					if(items!=null){
						if(items.size()<=3){
							voteUsers.clear();
							voteUsers.addAll(items);
							updateAdapter(null);
						}else{
							voteUsers.clear();
							voteUsers.add(items.get(0));
							voteUsers.add(items.get(1));
							voteUsers.add(items.get(2));
							items.remove(0);
							items.remove(0);
							items.remove(0);
							updateAdapter(items);
						}
					}
					adapter.setVoteUsers(voteUsers);
 				}else{
					// Later pages go straight into the list; only page 1 feeds the header.
					adapter.addItems(items);
					adapter.notifyDataSetChanged();
				}
				refreshHeader();
				int nItemSize = 0;
				if (items==null) {
					nItemSize = 0;
				} else{
					nItemSize =items.size();
				}
				// When more than three users arrived, the three moved to the header were removed
				// from items, so adding voteUsers.size() counts them again. For example, 20 users
				// give 17 + 3 = 20, which sets hasMore and moves pageNum to 2.
				if(pageNum==1){
					nItemSize+=voteUsers.size();
				}
				if (nItemSize > 0 && nItemSize % 20 == 0) {
					// a full page means more data may follow
					listView.setHasMore(true);
					pageNum++;
					if(adapter!=null){
						adapter.setPageNum(pageNum);
					}
				} else {
					listView.setHasMore(false);
					listView.getFooter().setFooterText("");
				}
			}
			break;
		case SHARE_ACTIVE:
			if(draftActive!=null&&pojo!=null&&pojo instanceof String){
				// The share icon is either the picture URL string or, when that is empty, a
				// drawable resource id.
				Object iconPath=draftActive.picUrl;
				if(StringUtils.isNullOrEmpty(draftActive.picUrl)){
					iconPath=R.drawable.bg_active_piao;
				}
				ShareDialog dialog=new ShareDialog(this, ShareDialog.getShareTitle(), ShareDialog.getActivityRecommendText(draftActive.name),
						(String)pojo, iconPath, null);
				dialog.setDraftActive(draftActive);
				dialog.show();
			}
			break;
		default:
			break;
		}
		updateEmptyState();
	}

	@Override
	public void onResultObjectInt(ActionTypes actionTypes, Object pojo, int code) {
		dismissLoading();
		listView.finishLoadMore();
		listView.hideRefresh();
		// Unlike onResultIntObject, this callback also re-evaluates the empty state.
		updateEmptyState();
	}

	@Override
	public void onResultIntObject(ActionTypes actionTypes, int code, Object pojo) {
		dismissLoading();
		listView.finishLoadMore();
		listView.hideRefresh();
	}
	
	
	@Override
	public void onRefresh() {
		requestData(true);
	}

	@Override
	public void onLoadMore() {
		requestData(false);
	}
}
