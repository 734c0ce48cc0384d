/*
 * Front for contact and social requests. Each task-backed method wraps a task object and hands it
 * to one of two executors; the account, event and other remaining methods forward directly to
 * services reached through the core. A six-thread pool serves independent reads and submissions. A
 * single-thread executor runs relation changes, user loads and remark edits one at a time, in
 * submission order. The tasks use core, addPair, toPairArray and buildUserHeaders from this
 * instance, and report back through the given listener from a worker thread.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ContactApi;
import com.syvetia.yuexia.logic.service.RequestHelper;
import com.syvetia.yuexia.logic.service.ServiceListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocialService extends RequestHelper implements ContactApi {

	/**
	 * Log tag used by the tasks in this package.
	 */
	static final String TAG = SocialService.class.getCanonicalName();
	/**
	 * Package-visible so tasks can build headers from it and reach the relation manager's stores.
	 */
	MainLogic core;
	private ExecutorService pool;
	private ExecutorService serialPool;

	public SocialService(MainLogic core) {
		this.core = core;
		// Scheduled pool with six core threads, used here only through plain submit, so a task
		// starts as soon as a thread is free.
		pool = Executors.newScheduledThreadPool(6);
		// One worker thread, so tasks queued here never run at the same time as each other.
		serialPool = Executors.newSingleThreadExecutor();
	}

	@Override
	public void changeRelation(int id, int type, int actionType, Object tag,
			ServiceListener listener) {
		// The Thread wrapper is never started; the executor calls its run method on a pool thread,
		// and that run executes the task.
		Thread thread = new Thread(new RelationTask(this, type, actionType,
				listener, tag, id));
		// On the serial queue, two relation changes for the same id apply their server and local
		// updates in the order they were requested.
		serialPool.submit(thread);
	}

	@Override
	public void requestList(int type, ServiceListener listener) {
		Thread thread = new Thread(new AttentionListTask(this, type,
				listener));
		pool.submit(thread);
	}

	@Override
	public void loadUser(int otherId, boolean forceRefresh,
			ServiceListener listener) {
		Thread thread = new Thread(new UserInfoTask(this, otherId, forceRefresh,
				listener));
		serialPool.submit(thread);
	}

	@Override
	public void addCallback(ServiceListener listener) {
		Thread thread = new Thread(new FriendsListTask(this, listener));
		pool.submit(thread);
	}

	@Override
	public void loadFansList(ServiceListener listener) {
		Thread thread = new Thread(new FansListTask(this, listener));
		pool.submit(thread);
	}

	@Override
	public void requestBlackList(ServiceListener listener) {
		Thread thread = new Thread(new BlackListTask(this, listener));
		pool.submit(thread);
	}

	@Override
	public void modifyRemark(int contactId, String remark, ServiceListener listener) {
		Thread thread = new Thread(new RemarkTask(this, contactId, remark, listener));
		serialPool.submit(thread);
	}

	@Override
	public void searchUser(int userId, ServiceListener listener) {
		Thread thread = new Thread(new ContactSearchTask(this, listener, userId));
		pool.submit(thread);
	}

	@Override
	public void praiseContact(int contactId, ServiceListener listener) {
		Thread thread = new Thread(new ContactPraiseTask(this, contactId, listener));
		pool.submit(thread);
	}

	@Override
	public void setStarFriend(int otherId, ServiceListener listener) {
		Thread thread = new Thread(new SetStarFriendTask(this,
				listener, otherId));
		pool.submit(thread);
	}

	@Override
	public void reportAccount(int toUid, int type, String reason,
			String contentId, ServiceListener listener) {
		Thread thread = new Thread(new WhistleBlowTask(this, listener,
				toUid, type, reason, contentId));
		pool.submit(thread);
	}

	@Override
	public void getUserGifts(int objectId, int page, int num,
			ServiceListener listener) {
		Thread thread = new Thread(new GiftOfUserTask(this, listener,
				objectId, page, num));
		pool.submit(thread);
	}

	@Override
	public void updateRelation(int id, int type, int actionType, Object tag, ServiceListener listener) {
		// updateRelation and changeAttention both reuse the same relation task and differ only in
		// the type and action the caller passes.
		changeRelation(id, type, actionType, tag, listener);
	}

	@Override
	public void changeAttention(int id, int type, int actionType, Object tag, ServiceListener listener) {
		changeRelation(id, type, actionType, tag, listener);
	}

	@Override
	public void requestUserInfo(int otherId, boolean forceRefresh, ServiceListener listener) {
		loadUser(otherId, forceRefresh, listener);
	}

	@Override
	public void sendGift(int otherId, boolean forceRefresh, ServiceListener listener) {
		// Runs the same user-info load as requestUserInfo, with the same arguments.
		loadUser(otherId, forceRefresh, listener);
	}

	@Override
	public void sendVerifyCode(String mobile, int type, ServiceListener listener) {
		core.getServiceController().getAccountService().sendVerifyCode(mobile, type, listener);
	}

	@Override
	public void register(String mobile, String verifyCode, String password, ServiceListener listener) {
		core.getServiceController().getAccountService().register(mobile, verifyCode, password, listener);
	}

	@Override
	public void register(LoginUser loginUser, ServiceListener listener) {
		core.getServiceController().getAccountService().completeLoginUser(loginUser, listener);
	}

	@Override
	public void logout(ServiceListener listener) {
		core.getServiceController().getAccountService().logout(listener);
	}

	@Override
	public void changePassword(String oldPassword, String newPassword, ServiceListener listener) {
		core.getServiceController().getEventService().changePassword(oldPassword, newPassword, listener);
	}

	@Override
	public void submitFeedback(String content, ServiceListener listener) {
		core.getServiceController().getEventService().submitFeedback(content, listener);
	}

	@Override
	public void viewAlbum(int userId, int page, int pageSize, boolean forceRefresh, ServiceListener listener) {
		core.getServiceController().getEventService().loadAlbum(userId, page, pageSize, forceRefresh, listener);
	}

	@Override
	public void updateUserInfo(String nick, String signature, String birthday, ServiceListener listener) {
		core.getServiceController().getEventService().updateProfile(nick, signature, birthday, listener);
	}

	@Override
	public void getActiveUsers(int activityId, int page, int count, ServiceListener listener) {
		core.getServiceController().getTyphonService().getActiveUsers(activityId, page, count, listener);
	}

}
