package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ContactApi;
import com.syvetia.yuexia.logic.service.RequestHelper;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocialService extends RequestHelper implements ContactApi {

	static final String TAG = SocialService.class.getCanonicalName();
	MainLogic core;
	private ExecutorService pool;
	private ExecutorService serialPool;

	public SocialService(MainLogic core) {
		this.core = core;
		pool = Executors.newScheduledThreadPool(6);
		serialPool = Executors.newSingleThreadExecutor();
	}

	@Override
	public void postRemark(int id, int type, int actionType, Object tag,
			ServiceListener listener) {
		Thread thread = new Thread(new RelationTask(this, type, actionType,
				listener, tag, id));
		serialPool.submit(thread);
	}

	@Override
	public void getRelation(int userId, ServiceListener listener) {
		Thread thread = new Thread(new AttentionListTask(this, userId,
				listener));
		pool.submit(thread);
	}

	@Override
	public void setStarFriendState(int otherId, boolean isSelected,
			ServiceListener listener) {
		Thread thread = new Thread(new UserInfoTask(this, otherId, isSelected,
				listener));
		serialPool.submit(thread);
	}

	@Override
	public void getFriendList(ServiceListener listener) {
		Thread thread = new Thread(new FriendsListTask(this, listener));
		pool.submit(thread);
	}

	@Override
	public void getBlackList(ServiceListener listener) {
		Thread thread = new Thread(new FansListTask(this, listener));
		pool.submit(thread);
	}

	@Override
	public void getGiftOfUser(ServiceListener listener) {
		Thread thread = new Thread(new BlackListTask(this, listener));
		pool.submit(thread);
	}

	@Override
	public void searchContact(int type, String key, ServiceListener listener) {
		Thread thread = new Thread(new RemarkTask(this, type,key,listener));
		serialPool.submit(thread);
	}

	@Override
	public void getAttentionList(int num, ServiceListener listener) {
		Thread thread = new Thread(new ContactSearchTask(this, listener, num));
		pool.submit(thread);
	}

	@Override
	public void getFansList(int num, ServiceListener listener) {
		Thread thread = new Thread(new ContactPraiseTask(this, num, listener));
		pool.submit(thread);
	}

	@Override
	public void getUserInfo(int otherId, ServiceListener listener) {
		Thread thread = new Thread(new SetStarFriendTask(this,
				listener, otherId));
		pool.submit(thread);
	}

	@Override
	public void reportWhistleblow(int toUid, int type, String reason,
			String contentId, ServiceListener listener) {
		Thread thread = new Thread(new WhistleBlowTask(this, listener,
				toUid, type, reason, contentId));
		pool.submit(thread);
	}

	@Override
	public void listFriends(int objectId, int page, int num,
			ServiceListener listener) {
		Thread thread = new Thread(new GiftOfUserTask(this, listener,
				objectId, page, num));
		pool.submit(thread);
	}

}
