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

    MainLogic app;
    static final String TAG = UserService.class.getCanonicalName();
    private ServiceManager serviceManager;

    public UserService(MainLogic app, ServiceManager serviceManager) {
        this.app = app;
        this.serviceManager = serviceManager;
    }

    @Override
    public void register(int op, String content, String url, String group,String session_id, ServiceListener listener) {
        LoginTask loginTask = new LoginTask(this, op, url, listener,content, group,session_id);
        Thread task = new Thread(loginTask);
        this.serviceManager.getExecutor().submit(task);
    }

    final void finishLogin(LoginUser user) {
        try {
            app.accountManager().lastSyncTime = 0L;
            user.isLogin = true;
            app.accountManager().saveLoginUser(user);
            user.isDetailInfo = true;
            app.getRelationManager().getContactCache().saveUserDetail(user);
            app.getRelationManager().getUserStore().saveCurrentUser(user);
            List<IpPort> sp = new ArrayList<IpPort>();
            sp.addAll(user.imServerList);
            sp.add(user.activityServerPort);
            app.getRelationManager().getServerStore().saveServers(sp);
            app.getRelationManager().getContactStore().getBlackStore().saveBlackList(user.blackList);
            app.getConnectionManager().reconnect();
            refreshUnreadCounts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshUnreadCounts() {
        int c1 = app.getRelationManager().getContactCache().getUnreadCount(1);
        int c2 = app.getRelationManager().getContactCache().getUnreadCount(-1);
        app.getRelationManager().getDataStore().refresh();
        if (c1 == 0) {
            app.getServiceController().getContactService().getRelation(1, null);
        }
        if (c2 == 0) {
            app.getServiceController().getContactService().getBlackList(null);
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
    public void sendCode(String mobile, String code, String type,ServiceListener listener) {
        SendCodeTask sendCodeTask = new SendCodeTask(this, listener, mobile, code,type);
        Thread task = new Thread(sendCodeTask);
        this.serviceManager.getExecutor().submit(task);
    }

    @Override
    public void login(LoginUser user,ServiceListener listener) {
        FaultinessLoginTask loginTask = new FaultinessLoginTask(this, user, listener);
        Thread task = new Thread(loginTask);
        this.serviceManager.getExecutor().submit(task);
    }


    @Override
    public void checkCode(String account,int op, ServiceListener listener) {
        RegisterTask registerTask = new RegisterTask(this, listener, account, op);
        Thread task = new Thread(registerTask);
        this.serviceManager.getExecutor().submit(task);
    }

    @Override
    public void findPassword(String mobile, String password, int equipmentCode, ServiceListener listener) {
        CheckCodeTask checkCodeTask = new CheckCodeTask(this, listener, mobile, password, equipmentCode);
        Thread task = new Thread(checkCodeTask);
        this.serviceManager.getExecutor().submit(task);
    }

    @Override
    public void createSerialNumber(String bar_continue, String update_status, String newuse, ServiceListener listener)
    {
        UploadSnTask uploadTask = new UploadSnTask(this, listener, bar_continue, update_status, newuse);
        Thread task = new Thread(uploadTask);
        this.serviceManager.getExecutor().submit(task);
    }

    @Override
    public void reportFaultiness(String userId, String blowedId, String content, ServiceListener listener)
    {
        FindPasswordTask findPasswordTask = new FindPasswordTask(this, listener, userId, blowedId, content);
        Thread task = new Thread(findPasswordTask);
        this.serviceManager.getExecutor().submit(task);
    }
}
