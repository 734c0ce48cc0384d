package com.syvetia.yuexia.logic.service;

import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.remote.AsyncDynamicService;
import com.syvetia.yuexia.logic.service.remote.DynamicService;
import com.syvetia.yuexia.logic.service.remote.RemoteService;
import com.syvetia.yuexia.logic.service.remote.SocialService;
import com.syvetia.yuexia.logic.service.remote.ThreadedServiceImpl;
import com.syvetia.yuexia.logic.service.remote.ThreadedServiceImpl2;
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


    private ExecutorService executor ;

    public ServiceManager(MainLogic app){
        accountService = new UserService( app, this);
        moonService = new RemoteService(app, this);
        eventService = new AsyncDynamicService(app);
        rankService = new DynamicService(app);
        contactService = new SocialService(app);
        typhonService = new ThreadedServiceImpl(app);
        chatService = new ThreadedServiceImpl2(app);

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
}
