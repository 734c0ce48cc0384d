/*
 * Turns each request method of the MoonService interface into a background job. Each method builds
 * a task object holding its arguments and the listener, wraps it in a Thread and submits it to the
 * executor that the ServiceManager supplies. Every such method returns at once, and the task later
 * reports its outcome through the given ServiceListener. A few methods near the end do no work of
 * their own. They forward to another method of this class or to a service reached through the
 * MainLogic instance, so their callbacks come from that service instead.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.MoonService;
import com.syvetia.yuexia.logic.service.RequestHelper;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceManager;

import java.util.List;

/**
 * Service which performs web requests in a separate thread and notifies results
 * through a ServiceListener.
*/



public class RemoteService extends RequestHelper implements MoonService {

	/**
	 * Fully qualified class name, for use as a log tag.
	 */
	static final String TAG = RemoteService.class.getCanonicalName();
	
	/**
	 * Queried for its executor on every submit, so whichever executor it returns at that moment
	 * runs the task.
	 */
	private ServiceManager executorProvider; 	
	/**
	 * Application root given to the constructor; the forwarding methods at the end reach other
	 * services through it, and it is package-visible to code in this package.
	 */
	MainLogic app;
  
	public RemoteService(MainLogic loader, ServiceManager provider) {
		this.app = loader;
		executorProvider = provider;
	}

	/**
	 * 
	 * @param key 搜索关键字
	 * @param type 酒吧类型
	 * @param city 城市id
	 * @param sort 排序方式
	 * @param lat 纬度
	 * @param lng 经度
	 */
	@Override
	public void searchBars(boolean isGuest,
			String key,
			int type,
			String city,
			int sort,
			double lat,
			double lng,
			int page,
			int num,
			ServiceListener l) {
		// The Thread is never started: submit treats it as a plain Runnable, so a pool thread
		// calls Thread.run, which runs the NearBarsTask, and this method returns before any
		// request is sent.
		Thread thread = new Thread(new NearBarsTask(this,type,l,page,key,sort,city,lat,lng,num));
		// The Future that submit returns is dropped, so results and failures reach the caller only
		// through the listener.
		executorProvider.getExecutor().submit(thread);
	}

	@Override
	public void nearUserEvents(boolean isGuest, double lat, double lng, int page,int pageSize,
			ServiceListener l) {
		// The task takes its arguments in its own order, with page and listener before isGuest,
		// not in the order of this method's parameters.
		Thread thread = new Thread(new NearUserEventsTask(this,page,l,isGuest,lat,lng,pageSize));
		executorProvider.getExecutor().submit(thread);
	}

	@Override
	public void eventsList(boolean isGuest, double lat, double lng, int page,int pageSize,
			ServiceListener l) {
		// Same argument layout as nearUserEvents, built into an EventsListTask instead.
		Thread thread = new Thread(new EventsListTask(this,page,l,isGuest,lat,lng,pageSize));
		executorProvider.getExecutor().submit(thread);
	}

	@Override
	public void eventInfo(boolean isGuest,int eventId,ServiceListener l) {
		Thread thread = new Thread(new EventInfoTask(this,eventId,l,isGuest));
		executorProvider.getExecutor().submit(thread);
	}



	@Override
	public void saveEvent(int typeid, int ueid, int bid, String address,
			String location, int joinNum, String pic, String remark,
			ServiceListener l) {
		// All eight values reach the task unchanged, with the listener moved to second place in
		// the constructor.
		Thread thread = new Thread(new EventSaveTask(this,l,typeid,ueid,bid,address,location,joinNum,pic,remark));
		executorProvider.getExecutor().submit(thread);
	}

	@Override
	public void deleteEvent(int eventId, ServiceListener l) {
		Thread thread = new Thread(new EventDeleteTask(this,l,eventId));
		executorProvider.getExecutor().submit(thread);
	}
	

	
	
	@Override
	public void joinEvent(int eventId,ServiceListener l) {
		Thread thread = new Thread(new EventJoinTask(this,l,eventId));
		executorProvider.getExecutor().submit(thread);
	}

	@Override
	public void saveEventComment(int eventId, int inreplyId, int ueid, String postString,
			ServiceListener l) {
		// inreplyId and ueid are passed through untouched; this layer gives no meaning to zero or
		// negative values.
		Thread thread = new Thread(new EventCommentSaveTask(this,l,eventId,inreplyId,ueid,postString));
		executorProvider.getExecutor().submit(thread);
	}


	@Override
	public void deleteEventComment(int commentId, ServiceListener l) {
		Thread thread = new Thread(new EventCommentDeleteTask(this,l,commentId));
		executorProvider.getExecutor().submit(thread);
	}

	@Override
	public void eventJoinUsers(int eventId, int page, int num,  ServiceListener l) {
		// The task takes its arguments as event id, page, listener, then num.
		Thread thread = new Thread(new EventJoinUsersTask(this,eventId,page,l,num));
		executorProvider.getExecutor().submit(thread);
	}

	@Override
	public void requestNearbyUsers(boolean useCache, int page, int num, String sex, int hasPhoto,
			ServiceListener l) {
		// useCache is handed to NearUsersTask rather than acted on here, so any cache lookup
		// happens on the pool thread.
		Thread thread = new Thread(new NearUsersTask(this,sex,hasPhoto,page,l,useCache,num));
		executorProvider.getExecutor().submit(thread);
		
		
	}
	
	
	/**
	 * requestRanking, requestRankingList, weekCharm, weekRich and getRankingList each map to one
	 * ranking task; only the task class and its arguments differ.
	 */
	@Override
	public void requestRanking(int barid, ServiceListener l) {
		Thread thread = new Thread(new BarCharmTask(this,barid,l));
		executorProvider.getExecutor().submit(thread);
	}

	@Override
	public void requestRankingList(boolean isHot, String city, ServiceListener l) {
		
		// The listener comes before isHot and city in the CityCharmTask constructor.
		Thread thread = new Thread(new CityCharmTask(this, l, isHot, city));
		executorProvider.getExecutor().submit(thread);
		
	}

	@Override
	public void weekCharm(ServiceListener l)
	{
		Thread thread = new Thread(new WeekCharmTask(this, l));
		executorProvider.getExecutor().submit(thread);
	}

	@Override
	public void weekRich(ServiceListener l)
	{
		Thread thread = new Thread(new WeekRichTask(this, l));
		executorProvider.getExecutor().submit(thread);
	}

	@Override
	public void getRankingList(boolean isFriendRank, String city, ServiceListener l)
	{
		// getRankingList is served by UserBarCharmTask, with isFriendRank and city following the
		// listener.
		Thread thread = new Thread(new UserBarCharmTask(this, l, isFriendRank, city));
		executorProvider.getExecutor().submit(thread);
	}

	@Override
	public void loadGoods(int ueid, int pageIndex, int pageSize, ServiceListener l) {
		Thread thread=new Thread(new AccountTypeTask(this,l,ueid,pageIndex,pageSize));
		executorProvider.getExecutor().submit(thread);
		
	}

	
	@Override
	public void whistleblow(int touid, int fromuid, String msg, int reason,
			ServiceListener listener) {
		// fromuid is passed ahead of touid, the reverse of this method's parameter order; keep
		// that order if the task constructor changes.
		Thread thread=new Thread(new WhistleblowTask(this,listener,fromuid,touid,msg,reason));
		executorProvider.getExecutor().submit(thread);
		
	}

	@Override
	public void requestPayment(int cId, int level, int type, int ueid, int requestId,
			ServiceListener listener) {
		Thread thread=new Thread(new AlipayGoodsTask(this,listener,cId,level,type,ueid,requestId));
		executorProvider.getExecutor().submit(thread); 
		
	}

	@Override
	public void shakeUsers(int ueid, int type, ServiceListener l) {
		Thread thread=new Thread(new ShakeUsersTask(this,l,ueid,type));
		executorProvider.getExecutor().submit(thread); 
		
	}

	
	
	@Override
	public void shareActive(String city, ServiceListener l){
		
		// shareActive is served by a MeetingTask built from the city alone.
		Thread thread=new Thread(new MeetingTask(this,l,city));
		executorProvider.getExecutor().submit(thread); 
		
	}

	@Override
	public void shareUser(int mid, ServiceListener l) {
		Thread thread=new Thread(new ShareUserTask(this,l,mid));
		executorProvider.getExecutor().submit(thread); 
		
	}

	@Override
	public void barCity(double lat, double lng, ServiceListener l){

		// barCity and barCity2 take the same coordinates but build different tasks: BarCityTask
		// here, NewBarCityTask below.
		Thread thread=new Thread(new BarCityTask(this,l,lat,lng));
		executorProvider.getExecutor().submit(thread); 
		
	}
	
	@Override
	public void allWeekRank(String city, int pageIndex, int pageSize, ServiceListener l) {

		// The city sits between this and the listener in the AllWeekRankTask constructor.
		Thread thread=new Thread(new AllWeekRankTask(this,city,l,pageIndex,pageSize));
		executorProvider.getExecutor().submit(thread);
		
	}

	@Override
	public void requestRankingRule(int type, int uId, ServiceListener l) {

		// type and uId reach RankIntroductionTask in this order; requestRankIntroduction below
		// also lands here.
		Thread thread=new Thread(new RankIntroductionTask(this,l,type,uId));
		executorProvider.getExecutor().submit(thread);
	}

	@Override
	public void setWantGo(int mbId, ServiceListener l) {
		
		// mbId is the only request value; requestFavoriteBar below also sends its bar id through
		// this method.
		Thread thread=new Thread(new BarMarkTask(this,l,mbId));
		executorProvider.getExecutor().submit(thread); 
	}
	
	@Override
	public void loadWantGoUsers(int bid, int page, int num, String order,ServiceListener l) {

		Thread thread=new Thread(new BarFavoriteTask(this,l,bid,page,num,order));
		executorProvider.getExecutor().submit(thread); 
		
	}
	
	@Override
	public void queryDatings(int ueid, int page, int num, String type, ServiceListener l)
	{
		Thread thread=new Thread(new MeetingListsTask(this,l,ueid, page,num, type));
		executorProvider.getExecutor().submit(thread);
		
	}

	 @Override
	 public void publishMeeting(int paystatus,String luid, String pid, String pcatename, ServiceListener l)
	 {
		 Thread thread=new Thread(new MeetingPublishTask(this,l,paystatus,luid,pid,pcatename));
			executorProvider.getExecutor().submit(thread);		 
	 }

	@Override
	public void loadComments(String ouid, int pageIndex, int pageSize, String address,
			ServiceListener listener) {

		// loadComments is served by MeetingDetailTask, which receives ouid, the paging values and
		// the address.
		Thread thread=new Thread(new MeetingDetailTask(this,listener,ouid,pageIndex,pageSize,address));	
		executorProvider.getExecutor().submit(thread);
		
		
	 }

	/**
	 * Each of the comment methods below builds its own Meeting task from string ids, which travel
	 * unparsed.
	 */
	@Override
	public void publishComment(String issueid, String text, ServiceListener listener) {

		Thread thread=new Thread(new MeetingCommentTask(this,listener,issueid,text));	
		executorProvider.getExecutor().submit(thread);
		
	}

	@Override
	public void replyComment(String commentid, String replycontent,
			ServiceListener listener) {

		Thread thread=new Thread(new MeetingReplyCommentTask(this,listener,commentid,replycontent));	
		executorProvider.getExecutor().submit(thread);		
	}

	@Override
	public void deleteComment(String commentid, ServiceListener listener) {

		Thread thread=new Thread(new MeetingDelCommentTask(this,listener,commentid));	
		executorProvider.getExecutor().submit(thread);
		
		
	}

	@Override
	public void deleteActive(String issueid, ServiceListener listener) {
		Thread thread=new Thread(new MeetingDeleteTask(this,listener,issueid));	
		executorProvider.getExecutor().submit(thread);
		
	}

	@Override
	public void requestNearbyDatings(double latitude, double longitude, int pageIndex,
			int pageSize, String address, ServiceListener listener) {

		// The coordinates come before the paging values and the address, as in the method's
		// parameters.
		Thread thread=new Thread(new MeetingNearbyTask(this,listener,latitude, longitude,pageIndex,pageSize,address));	
		executorProvider.getExecutor().submit(thread);
		
	}
	
	@Override
	public void requestShareInfo(String uid, ServiceListener l)
	{
		// Both share requests take only a uid string; this one builds a ShareActivityTask, the
		// next a ShareVideoTask.
		Thread thread=new Thread(new ShareActivityTask(this,l,uid));
		executorProvider.getExecutor().submit(thread);
		
	}

	@Override
	public void requestVideoShareUrl(String uid, ServiceListener l) {

		Thread thread=new Thread(new ShareVideoTask(this,l,uid));
		executorProvider.getExecutor().submit(thread);	
	}

	@Override
	public void barCity2(double lat, double lng, ServiceListener l) {
		Thread thread=new Thread(new NewBarCityTask(this,l,lat,lng));
		executorProvider.getExecutor().submit(thread);
	}

	@Override
	public void requestBarList(boolean isGuest, String key, int type, String city,
			int sort, int near, double lat, double lng, int page,
			int num, ServiceListener l) {
		
		// near goes last in the NewBarListTask constructor, after the same values that searchBars
		// hands to NearBarsTask.
		Thread thread = new Thread(
						new NewBarListTask(
								this, 
								type, 
								l, 
								page,
								key, 
								sort,
								city, 
								lat, 
								lng, 
								num, 
								near));
		
		executorProvider.getExecutor().submit(thread);
	}

	/**
	 * Each group method from here to renameForum builds one Forum task with the listener right
	 * after this, except ForumExitTask, which takes the listener last.
	 */
	@Override
	public void createGroup(String uid, ServiceListener listener) {
		Thread thread=new Thread(new ForumAddTask(this,listener,uid));
		executorProvider.getExecutor().submit(thread);
	}

	@Override
	public void joinGroup(String uid, List<User> ids, String wantannounce,
			ServiceListener listener) {
		Thread thread=new Thread(new ForumJoinTask(this,listener,uid,ids,wantannounce));
		executorProvider.getExecutor().submit(thread);
		
	}


	@Override
	public void auditForum(int ueid, int gid, int pageIndex,
			ServiceListener listener) {

		Thread thread=new Thread(new ForumAuditTask(this,listener,ueid,gid,pageIndex));
		executorProvider.getExecutor().submit(thread);
		
	}

	@Override
	public void forumDetails(int gid, ServiceListener listener) {
		Thread thread=new Thread(new ForumDetailsTask(this,listener,gid));
		executorProvider.getExecutor().submit(thread);
		
	}

	@Override
	public void exitForum(int gid, List<User> list,
			ServiceListener listener) {
		// list comes before gid here, the reverse of this method's parameters.
		Thread thread=new Thread(new ForumExitTask(this,list,gid,listener));
		executorProvider.getExecutor().submit(thread);
	}

	@Override
	public void renameForum(int gId, String name, ServiceListener listener) {
		Thread thread=new Thread(new ForumRenameTask(this,listener,gId,name));
		executorProvider.getExecutor().submit(thread);
		
	}

	/**
	 * Forwards both ids, in the order given, to requestRankingRule, so the work runs as a
	 * RankIntroductionTask.
	 */
	@Override
	public void requestRankIntroduction(int uid, int barId, ServiceListener l) {
		requestRankingRule(uid, barId, l);
	}

	/**
	 * Same as setWantGo, with barId as mbId.
	 */
	@Override
	public void requestFavoriteBar(int barId, ServiceListener l) {
		setWantGo(barId, l);
	}

	/**
	 * Forwards to the event service reached through app; nothing is submitted to this class's
	 * executor, so the threading depends on that service.
	 */
	@Override
	public void getMyDatingList(int page, int pageSize, ServiceListener l) {
		app.getServiceController().getEventService().getMyDatingList(page, pageSize, l);
	}

	/**
	 * getDraftActive, loadDraftActive and getShowList all make the same call to the
	 * TyphonService's getShowList.
	 */
	@Override
	public void getDraftActive(int activityId, int page, int num, ServiceListener l) {
		app.getServiceController().getTyphonService().getShowList(activityId, page, num, l);
	}

	@Override
	public void loadDraftActive(int activityId, int page, int num, ServiceListener l) {
		app.getServiceController().getTyphonService().getShowList(activityId, page, num, l);
	}

	@Override
	public void getShowList(int activityId, int page, int count, ServiceListener l) {
		app.getServiceController().getTyphonService().getShowList(activityId, page, count, l);
	}

	/**
	 * Member removal and join-request handling are forwarded to the chat service, which then owns
	 * the listener callback.
	 */
	@Override
	public void manageGroup(int groupId, List<User> users, ServiceListener l) {
		app.getServiceController().getChatService().removeMembers(groupId, users, l);
	}

	@Override
	public void fetchShareUser(int groupId, int userId, int type, ServiceListener l) {
		app.getServiceController().getChatService().handleJoinRequest(groupId, userId, type, l);
	}

}
