/*
 * UserService implements the account calls by wrapping each request in its own task object and
 * submitting it to the ServiceManager's shared executor. Every public method therefore returns at
 * once, and results arrive through the listener. finishLogin turns a logged-in user into app
 * state: it saves the user, makes it current, stores the IM and activity server addresses,
 * replaces the stored blacklist and opens the connection. refreshUnreadCounts then starts
 * follow-up contact, fans and group fetches.
 */
package com.syvetia.yuexia.logic.service.remote;

import com.syvetia.yuexia.common.bean.IpPort;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.AccountApi;
import com.syvetia.yuexia.logic.service.RequestHelper;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.logic.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * AccountApi的服务实现
 */


public class UserService extends RequestHelper implements AccountApi {

    /**
     * Package-private, so task classes in this package can read it directly.
     */
    MainLogic app;
    static final String TAG = UserService.class.getCanonicalName();
    private ServiceManager serviceManager;

    public UserService(MainLogic app, ServiceManager serviceManager) {
        this.app = app;
        this.serviceManager = serviceManager;
    }

    @Override
    public void login(int loginType, String mobile, String password, String openid, String uid, ServiceListener listener) {
        LoginTask loginTask = new LoginTask(this, loginType, password, listener, mobile, openid, uid);
        Thread task = new Thread(loginTask);
        // The Thread wrapper is only used as a Runnable; the pool calls its run method on a pool
        // thread, which runs the task there.
        this.serviceManager.getExecutor().submit(task);
    }

    /**
     * Resets lastSyncTime to 0 and sets isLogin before saveLoginUser, so the saved user is marked
     * as logged in. An exception at any step skips the remaining steps and is only printed;
     * nothing is rethrown or reported to a listener.
     */
    final void finishLogin(LoginUser user) {
        try {
            app.accountManager().lastSyncTime = 0L;
            user.isLogin = true;
            app.accountManager().saveLoginUser(user);
            user.isDetailInfo = true;
            app.getRelationManager().getUserService().updateUser(user);
            app.getRelationManager().getLoginService().setCurrentUser(user);
            // imServerList may be null; the activity server port is always appended last, so the
            // saved list has at least one entry.
            List<IpPort> sp = new ArrayList<IpPort>();
            if (user.imServerList != null) {
                sp.addAll(user.imServerList);
            }
            sp.add(user.activityServerPort);
            app.getRelationManager().getIpPortService().saveIpPorts(sp);
            app.getRelationManager().getStore().getBlacklistDao().replaceUserIds(user.blackList);
            // Connects only after the endpoints and the blacklist ids have been stored.
            app.getConnectionManager().connect();
            refreshUnreadCounts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the cached unread counts for 1 and -1 and refreshes sessions. A count of zero triggers
     * a reload: for example c1 = 0 and c2 = 3 requests the contact list but not the fans list. The
     * nearby group fetch always runs, and all three fetches pass null listeners.
     */
    public void refreshUnreadCounts() {
        int c1 = app.getRelationManager().getContactCache().getUnreadCount(1);
        int c2 = app.getRelationManager().getContactCache().getUnreadCount(-1);
        app.getRelationManager().getSessionService().refreshSessions();
        if (c1 == 0) {
            app.getServiceController().getContactService().requestList(1, null);
        }
        if (c2 == 0) {
            app.getServiceController().getContactService().loadFansList(null);
        }
        app.getServiceController().getChatService().getNearbyGroup(null);
    }

    @Override
    public void logout(ServiceListener listener) {
        LogoutTask logoutTask = new LogoutTask(this, listener);
        Thread task = new Thread(logoutTask);
        this.serviceManager.getExecutor().submit(task);
    }

    @Override
    public void sendVerifyCode(String mobile, int type, ServiceListener listener) {
        SendCodeTask sendCodeTask = new SendCodeTask(this, listener, mobile, type);
        Thread task = new Thread(sendCodeTask);
        this.serviceManager.getExecutor().submit(task);
    }

    @Override
    public void completeLoginUser(LoginUser user,ServiceListener listener) {
        FaultinessLoginTask loginTask = new FaultinessLoginTask(this, user, listener);
        Thread task = new Thread(loginTask);
        this.serviceManager.getExecutor().submit(task);
    }


    @Override
    public void register(String mobile, String verifyCode, String password, ServiceListener listener) {
        RegisterTask registerTask = new RegisterTask(this, listener, mobile, verifyCode, password);
        Thread task = new Thread(registerTask);
        this.serviceManager.getExecutor().submit(task);
    }

    @Override
    public void checkVerifyCode(String mobile, String verification, int type, ServiceListener listener) {
        CheckCodeTask checkCodeTask = new CheckCodeTask(this, listener, mobile, verification, type);
        Thread task = new Thread(checkCodeTask);
        this.serviceManager.getExecutor().submit(task);
    }

    @Override
    public void createUploadSn(String type, String extName, String id, ServiceListener listener)
    {
        UploadSnTask uploadTask = new UploadSnTask(this, listener, type, extName, id);
        Thread task = new Thread(uploadTask);
        this.serviceManager.getExecutor().submit(task);
    }

    /**
     * Delegates to createUploadSn, so both methods start the same UploadSnTask with the same
     * arguments.
     */
    @Override
    public void uploadFile(String type, String extName, String id, ServiceListener listener) {
        createUploadSn(type, extName, id, listener);
    }

    @Override
    public void resetPassword(String mobile, String newPassword, String verification, ServiceListener listener)
    {
        FindPasswordTask findPasswordTask = new FindPasswordTask(this, listener, mobile, newPassword, verification);
        Thread task = new Thread(findPasswordTask);
        this.serviceManager.getExecutor().submit(task);
    }
}
