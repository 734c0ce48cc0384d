/*
 * Builds one DaoProvider from MainLogic and one instance of each of nine services. It passes
 * itself to each service so services can fetch the store and reach each other, as BarServiceImpl
 * and MessageServiceImpl do through getSessionService. Several getters are aliases that return the
 * same object under another name.
 */
package com.syvetia.yuexia.logic.service2;

import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.dao.DaoProvider;
import com.syvetia.yuexia.logic.service.impl.AssociationServiceImpl;
import com.syvetia.yuexia.logic.service.impl.BarServiceImpl;
import com.syvetia.yuexia.logic.service.impl.CounterServiceImpl;
import com.syvetia.yuexia.logic.service.impl.GroupServiceImpl;
import com.syvetia.yuexia.logic.service.impl.IpPortServiceImpl;
import com.syvetia.yuexia.logic.service.impl.LoginServiceImpl;
import com.syvetia.yuexia.logic.service.impl.MessageServiceImpl;
import com.syvetia.yuexia.logic.service.impl.SessionServiceImpl;
import com.syvetia.yuexia.logic.service.impl.UserServiceImpl;

/**
 * 服务容器，用于传用服务
 */
public class ServiceContainer {

    private DaoProvider store;

    private UserService userService;

    private LoginService loginService;

    private IpPortService ipPortService;

    private SessionService sessionService;

    private MessageService messageService;

    private GroupService groupService;

    private BarService barService;

    private CounterService counterService;

    private AssociationService associationService;


    public ServiceContainer(MainLogic mainLogic) {
        // Must be assigned before any service is built, because each service constructor calls
        // getStore() at once.
        store = new DaoProvider(mainLogic);
        // Each service gets this container while it is still being built. Cross-service calls such
        // as getSessionService happen later, inside methods, so the order of these lines does not
        // matter for those calls.
        userService = new UserServiceImpl(this);
        loginService = new LoginServiceImpl(this);
        ipPortService = new IpPortServiceImpl(this);
        sessionService = new SessionServiceImpl(this);
        messageService = new MessageServiceImpl(this);
        groupService = new GroupServiceImpl(this);
        barService = new BarServiceImpl(this);
        counterService = new CounterServiceImpl(this);
        associationService = new AssociationServiceImpl(this);
    }

    public UserService getUserService() {
        return userService;
    }

    /**
     * Returns the same UserService instance as getUserService.
     */
    public UserService getContactCache() { return userService; }

    public UserService getUserStore() { return userService; }

    public DaoProvider getStore() {
        return store;
    }

    /**
     * Returns the same DaoProvider as getStore; getDatabase also returns it.
     */
    public DaoProvider getDaoManager() { return store; }

    public DaoProvider getDatabase() { return store; }

    public LoginService getLoginService() {
        return loginService;
    }

    public IpPortService getIpPortService() {
        return ipPortService;
    }

    public SessionService getSessionService() {
        return sessionService;
    }

    /**
     * Returns the same object as getSessionService.
     */
    public SessionService getSessionManager() { return sessionService; }

    public MessageService getMessageService() {
        return messageService;
    }

    /**
     * getMessageStore and getMessageManager both return the messageService instance.
     */
    public MessageService getMessageStore() { return messageService; }

    public MessageService getMessageManager() { return messageService; }

    public GroupService getGroupService() {
        return groupService;
    }

    public BarService getBarService() {
        return barService;
    }

    public CounterService getCounterService() {
        return counterService;
    }

    public AssociationService getAssociationService() {
        return associationService;
    }

    /**
     * Alias of getAssociationService.
     */
    public AssociationService getAssociationStore() { return associationService; }
}
