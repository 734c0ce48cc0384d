/*
 * ServiceManager creates one instance of each of seven service implementations and a shared thread
 * pool, and hands them out through getters. Most getters are aliases that return one of those
 * seven objects under another name, so different call sites reach the same object. UserService and
 * RemoteService receive this manager in their constructors. The session and message services are
 * not held here; they are looked up through MainLogic's relation manager on every call.
 */
package com.syvetia.yuexia.logic.service;

import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service2.MessageService;
import com.syvetia.yuexia.logic.service2.SessionService;
import com.syvetia.yuexia.logic.service.remote.AsyncDynamicService;
import com.syvetia.yuexia.logic.service.remote.DynamicService;
import com.syvetia.yuexia.logic.service.remote.RemoteService;
import com.syvetia.yuexia.logic.service.remote.SocialService;
import com.syvetia.yuexia.logic.service.remote.ThreadedServiceImpl;
import com.syvetia.yuexia.logic.service.remote.GroupApiService;
import com.syvetia.yuexia.logic.service.remote.UserService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ServiceManager {

    private AccountApi accountService;
    private MoonService moonService;
    private MiscApi eventService;
    private DynamicApi rankService;
    private ContactApi contactService;
    private TyphonService typhonService;
    private GroupApi chatService;


    /**
     * Shared pool for background request work; UserService submits each account request here
     * through getExecutor.
     */
    private ExecutorService executor ;

    /**
     * The services are constructed before the executor is assigned; UserService reads it only
     * through getExecutor when a request is made, so this order works for it.
     */
    public ServiceManager(MainLogic app){
        accountService = new UserService( app, this);
        moonService = new RemoteService(app, this);
        eventService = new AsyncDynamicService(app);
        rankService = new DynamicService(app);
        contactService = new SocialService(app);
        typhonService = new ThreadedServiceImpl(app);
        chatService = new GroupApiService(app);

        // A scheduled pool with ten core threads, exposed only as ExecutorService, so callers see
        // submit and execute but not the scheduling methods.
        executor = Executors.newScheduledThreadPool(10);
    }
    public ExecutorService getExecutor(){
        return executor;
    }

    public AccountApi getAccountService() {
        return accountService;
    }

    public MoonService getMoonService(){
        return moonService;
    }

    public MiscApi getEventService() {
        return eventService;
    }

    public DynamicApi getRankService() {
        return rankService;
    }

    public ContactApi getContactService() {
        return contactService;
    }

    public TyphonService getTyphonService(){return typhonService;}

    public GroupApi getChatService() {
        return chatService;
    }

    /**
     * Goes through the MainLogic singleton instead of a static field, so it returns whichever
     * manager MainLogic currently holds.
     */
    public static ServiceManager getInstance() {
        return MainLogic.getInstance().getServiceController();
    }

    /**
     * Looked up through MainLogic on every call rather than cached in a field.
     */
    public SessionService getSessionService() {
        return MainLogic.getInstance().getRelationManager().getSessionService();
    }

    public MessageService getMessageService() {
        return MainLogic.getInstance().getRelationManager().getMessageService();
    }

    /**
     * Alias getters: each returns the same field as the plain getter above, e.g. getUploadManager
     * and accountManager both return accountService, so any change to that field affects every
     * alias in its group.
     */
    public AccountApi getActionService() { return accountService; }
    public AccountApi accountManager() { return accountService; }
    public AccountApi getUploadManager() { return accountService; }

    public ContactApi getUserService() { return contactService; }
    public ContactApi getBlacklistService() { return contactService; }
    public ContactApi getLocationTracker() { return contactService; }
    public ContactApi getGiftService() { return contactService; }
    public ContactApi getRequestManager() { return contactService; }

    public MiscApi getSettingService() { return eventService; }
    public MiscApi getTaskService() { return eventService; }
    public MiscApi getTaskLogic() { return eventService; }
    public MiscApi chatManager() { return eventService; }
    public MiscApi getMyService() { return eventService; }
    public MiscApi getAlbumService() { return eventService; }
    public MiscApi getStoreService() { return eventService; }
    public MiscApi getService() { return eventService; }
    public MiscApi getShareService() { return eventService; }
    public MiscApi getVisitorService() { return eventService; }
    public MiscApi getDeviceApi() { return eventService; }
    public MiscApi getPhotoService() { return eventService; }
    public MiscApi getAccountLogic() { return eventService; }
    public MiscApi getDownloadService() { return eventService; }
    public MiscApi getDownloader() { return eventService; }

    /**
     * getRelationManager here returns the TyphonService, not MainLogic's relation manager that
     * getSessionService uses.
     */
    public TyphonService getBarService() { return typhonService; }
    public TyphonService getSceneService() { return typhonService; }
    public TyphonService getCommunityManager() { return typhonService; }
    public TyphonService getRelationManager() { return typhonService; }
    public TyphonService getVideoService() { return typhonService; }
    public TyphonService getRequestSender() { return typhonService; }
    public TyphonService getActiveManager() { return typhonService; }

    public MoonService getActiveService() { return moonService; }
    public MoonService getDatingService() { return moonService; }
    public MoonService getDatingManager() { return moonService; }
    public MoonService getRankingService() { return moonService; }
    public MoonService getDiscoverService() { return moonService; }
    public MoonService getSearchService() { return moonService; }
    public MoonService getFavoriteService() { return moonService; }
    public MoonService getBarFavoriteService() { return moonService; }
    public MoonService getWantGoService() { return moonService; }
    /**
     * getSessionStore returns moonService and has no link to getSessionService.
     */
    public MoonService getSessionStore() { return moonService; }
    public MoonService getActivityService() { return moonService; }
    public MoonService getRechargeService() { return moonService; }

    public GroupApi getGroupService() { return chatService; }
    public GroupApi getFriendService() { return chatService; }
}
