/*
 * A process-wide hub that holds the app's shared managers and relays events between background
 * work and the UI. The single instance is created lazily by getInstance; its constructor opens the
 * database, builds the helper objects (most of them given a reference back to this instance) and
 * starts a background looper thread. Packets from the connection manager arrive in onPacket and
 * are forwarded as Android messages to that thread's handler. UI-bound events are fanned out
 * through typed listener lists, each notify method posting a Runnable to the main-thread handler
 * so that listeners always run on the UI thread. exit tears all of this down and clears the
 * instance, so the next getInstance builds a fresh one.
 */
package com.syvetia.yuexia.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.audio.AudioPlayer;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.Video;
import com.syvetia.yuexia.common.service.AppService;
import com.syvetia.yuexia.common.util.AppHelper;
import com.syvetia.yuexia.common.util.CommonStore;
import com.syvetia.yuexia.component.d.LocationCallback;
import com.syvetia.yuexia.component.d.LocationTracker;
import com.syvetia.yuexia.component.im.model.Packet;
import com.syvetia.yuexia.component.im.queue.ConnectionManager;
import com.syvetia.yuexia.component.im.queue.ConnectionManager.PacketListener;
import com.syvetia.yuexia.component.im.queue.ConnectionManager.ResultCallback;
import com.syvetia.yuexia.component.slidingmenu.SlidingMenu;
import com.syvetia.yuexia.logic.callback.BarCallback;
import com.syvetia.yuexia.logic.callback.BarStateCallback;
import com.syvetia.yuexia.logic.callback.BarUpdateCallback;
import com.syvetia.yuexia.logic.callback.CountCallback;
import com.syvetia.yuexia.logic.callback.FollowCallback;
import com.syvetia.yuexia.logic.callback.MessageCallback;
import com.syvetia.yuexia.logic.callback.RefreshCallback;
import com.syvetia.yuexia.logic.callback.ReloadCallback;
import com.syvetia.yuexia.logic.callback.StatusCallback;
import com.syvetia.yuexia.logic.callback.TimeCallback;
import com.syvetia.yuexia.logic.callback.ToggleCallback;
import com.syvetia.yuexia.logic.callback.UserCallback;
import com.syvetia.yuexia.logic.callback.VideoListCallback;
import com.syvetia.yuexia.logic.dao.DatabaseManager;
import com.syvetia.yuexia.logic.service.ServiceManager;
import com.syvetia.yuexia.logic.service2.ServiceContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包括，账户管理器，好友关系管理器，服务管理器和聊天管理器
 */


public class MainLogic implements PacketListener {
    static final String TAG = MainLogic.class.getCanonicalName();

    /**
     * The single instance. getInstance creates it under the class lock, and exit sets it back to
     * null.
     */
    private static MainLogic instance = null;

    private MessageSender uiController;

    public int unreadCount;

    public boolean enabled = false;

    public boolean showSettingRedPoint = false;

    /**
     * Handlers keyed by string. Callers fill this map through getHandlers or getHandlerMap, and
     * exit clears it.
     */
    Map<String, Handler> handlers = new HashMap<String, Handler>();

    /**
     * Unlike the other lists, this one is added to without a duplicate check. A callback
     * registered twice stays in the list twice, and each removeSessionListener call removes only
     * one copy.
     */
    private List<RefreshCallback> sessionListeners = new ArrayList<RefreshCallback>();

    /**
     * StatusCallback listeners reached through notifyStatusChanged.
     */
    List<StatusCallback> videoListeners = new ArrayList<StatusCallback>();

    /**
     * Holds the connection manager's ResultCallback type and is fed by notifyTimeChanged.
     * setTimeListeners can replace the whole list.
     */
    List<ResultCallback> timeListeners = new ArrayList<ResultCallback>();

    /**
     * TimeCallback listeners fed by notifyMessageTimed.
     */
    List<TimeCallback> progressListeners = new ArrayList<TimeCallback>();

    List<MessageCallback> messageListeners = new ArrayList<MessageCallback>();

    /**
     * Only registered, removed and cleared (in exit) here; no method in this class delivers to it.
     */
    List<SessionMessageListener> sessionMessageListeners = new ArrayList<SessionMessageListener>();

    /**
     * One list serves three notify methods: notifyUserChanged, notifyRangeChanged and
     * notifyErrorMessage.
     */
    List<UserCallback> errorListeners = new ArrayList<UserCallback>();

    /**
     * Fed by both notifyBarUpdated and notifyBarStateChanged.
     */
    List<BarStateCallback> barListeners = new ArrayList<BarStateCallback>();

    /**
     * Fed by notifyPageCompleted and notifyPageIndex.
     */
    List<BarCallback> pageListeners = new ArrayList<BarCallback>();

    List<ToggleCallback> syncListeners = new ArrayList<ToggleCallback>();

    List<VideoListCallback> videoListListeners = new ArrayList<VideoListCallback>();

    List<BarUpdateCallback> barChangeListeners = new ArrayList<BarUpdateCallback>();

    List<ReloadCallback> refreshListeners = new ArrayList<ReloadCallback>();

    /**
     * FollowCallback listeners, reached through updateBarFavorite.
     */
    List<FollowCallback> toggleListeners = new ArrayList<FollowCallback>();

    /**
     * CountCallback listeners, reached through notifyPositionChanged, not through
     * notifyLocationChanged.
     */
    List<CountCallback> locationListeners = new ArrayList<CountCallback>();

    /**
     * Activities gathered by addActivity so that finishActivities can close them all at once.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    List<LocationCallback> locationCallbacks = new ArrayList<LocationCallback>();

    /**
     * The order matters. The database is opened first and closed last by exit, so its lifetime
     * matches this instance's. The looper thread is started last. Its handler is created on that
     * thread only once run executes, so a packet that arrives before then finds a null handler and
     * is dropped by onPacket.
     */
    private MainLogic() {
        DatabaseManager.getInstance().open();
        accountManager = new AppCache(this);
        apiConfig = new ApiConfig();
        chatManager = new PageManager();
        serviceManager = new ServiceManager(this);
        locationTracker = new LocationTracker(this);
        serviceContainer = new ServiceContainer(this);
        audioPlayer = new AudioPlayer();
        preferenceStore = new PreferenceStore(this);
        uiController = new MessageSender(this);
        looperThread = new LooperThread();
        looperThread.setName("LooperThread");
        looperThread.start();
    }

    /**
     * Takes the class lock on every call. After exit, the next call builds a new instance, which
     * reopens the database and starts a new looper thread.
     */
    public static MainLogic getInstance() {
        synchronized (MainLogic.class) {
            MainLogic result = instance;
            if (result == null) {
                result = new MainLogic();
                instance = result;
            }
            return result;
        }
    }

    /**
     * The contains check keeps each callback in the list at most once, using equals. Each
     * add/remove pair below follows the same pattern.
     */
    public void addVideoListListener(VideoListCallback videoListListener) {
        if (!videoListListeners.contains(videoListListener)) {
            videoListListeners.add(videoListListener);
        }
    }

    public void removeVideoListListener(VideoListCallback videoListListener) {
        if (videoListListeners.contains(videoListListener)) {
            videoListListeners.remove(videoListListener);
        }
    }

    /**
     * Safe to call from any thread, because delivery happens later on the main thread. Listeners
     * receive the same list reference the caller passed, so any change the caller makes before the
     * Runnable runs is visible to them. A listener must not add or remove callbacks of this list
     * from inside its callback, because the enhanced for loop over an ArrayList would throw
     * ConcurrentModificationException.
     */
    public void notifyVideoListChanged(final int barId, final List<Video> videos) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VideoListCallback videoListener : videoListListeners) {
                    videoListener.onVideosLoaded(barId, videos);
                }
            }
        });
    }

    public void addRefreshListener(ReloadCallback refreshListener) {
        if (!refreshListeners.contains(refreshListener)) {
            refreshListeners.add(refreshListener);
        }
    }

    public void removeRefreshListener(ReloadCallback refreshListener) {
        if (refreshListeners.contains(refreshListener)) {
            refreshListeners.remove(refreshListener);
        }
    }

    /**
     * Takes no arguments and simply asks every ReloadCallback to reload on the main thread.
     */
    public void notifyRefresh() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ReloadCallback refreshListener : refreshListeners) {
                    refreshListener.onReload();
                }
            }
        });

    }

    public void addToggleListener(FollowCallback toggleListener) {
        if (!toggleListeners.contains(toggleListener)) {
            toggleListeners.add(toggleListener);
        }
    }

    public void removeToggleListener(FollowCallback toggleListener) {
        if (toggleListeners.contains(toggleListener)) {
            toggleListeners.remove(toggleListener);
        }
    }

    /**
     * Despite the name, this only broadcasts the followed flag for bar id to FollowCallback
     * listeners; no bar data is changed here.
     */
    public void updateBarFavorite(final int id, final boolean followed) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (FollowCallback toggleListener : toggleListeners) {
                    toggleListener.onBarWantChanged(id, followed);
                }
            }
        });
    }

    public void addBarChangeListener(BarUpdateCallback barChangeListener) {
        if (!barChangeListeners.contains(barChangeListener)) {
            barChangeListeners.add(barChangeListener);
        }
    }

    public void removeBarChangeListener(BarUpdateCallback barChangeListener) {
        if (barChangeListeners.contains(barChangeListener)) {
            barChangeListeners.remove(barChangeListener);
        }
    }

    public void notifyBarChanged(final Bar bar) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BarUpdateCallback barChangeListener : barChangeListeners) {
                    barChangeListener.onBarChanged(bar);
                }
            }
        });
    }

    public void addLocationCallback(LocationCallback locationCallback) {
        if (!locationCallbacks.contains(locationCallback)) {
            locationCallbacks.add(locationCallback);
        }
    }

    public void removeLocationCallback(LocationCallback locationCallback) {
        if (locationCallbacks.contains(locationCallback)) {
            locationCallbacks.remove(locationCallback);
        }
    }

    /**
     * Latitude and longitude are captured as final values when called, so listeners see the values
     * from the time of the call even though delivery runs later.
     */
    public void notifyLocationChanged(final double latitude, final double longitude) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (LocationCallback locationCallback : locationCallbacks) {
                    locationCallback.onLocationChanged(latitude, longitude);
                }
            }
        });
    }

    public void addLocationListener(CountCallback locationListener) {
        if (!locationListeners.contains(locationListener)) {
            locationListeners.add(locationListener);
        }
    }

    public void removeLocationListener(CountCallback locationListener) {
        if (locationListeners.contains(locationListener)) {
            locationListeners.remove(locationListener);
        }
    }

    /**
     * The three values go unchanged to onCountUpdated on every CountCallback, in the order
     * position, unreadCount, time.
     */
    public void notifyPositionChanged(final int position, final int unreadCount, final long time) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CountCallback locationListener : locationListeners) {
                    locationListener.onCountUpdated(position, unreadCount, time);
                }
            }
        });
    }

    public void addSyncListener(ToggleCallback syncListener) {
        if (!syncListeners.contains(syncListener)) {
            syncListeners.add(syncListener);
        }
    }

    public void removeSyncListener(ToggleCallback syncListener) {
        if (syncListeners.contains(syncListener)) {
            syncListeners.remove(syncListener);
        }
    }

    /**
     * Delivers barId and flag to ToggleCallback.onToggled.
     */
    public void notifyFlagChanged(final int barId, final boolean flag) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ToggleCallback syncListener : syncListeners) {
                    syncListener.onToggled(barId, flag);
                }
            }
        });
    }

    public void addVideoListener(StatusCallback videoListener) {
        if (!videoListeners.contains(videoListener)) {
            videoListeners.add(videoListener);
        }
    }

    public void removeVideoListener(StatusCallback videoListener) {
        if (videoListeners.contains(videoListener)) {
            videoListeners.remove(videoListener);
        }
    }

    /**
     * The four values are passed in the same order to StatusCallback.onChanged.
     */
    public void notifyStatusChanged(final int id, final int key, final boolean started, final int value) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback videoListener : videoListeners) {
                    videoListener.onChanged(id, key, started, value);
                }
            }
        });
    }

    public void addUserCallback(UserCallback errorListener) {
        if (!errorListeners.contains(errorListener)) {
            errorListeners.add(errorListener);
        }
    }

    public void removeUserCallback(UserCallback errorListener) {
        if (errorListeners.contains(errorListener)) {
            errorListeners.remove(errorListener);
        }
    }

    /**
     * onUserLoaded, onStatusChanged and onError all go to the same errorListeners list. A listener
     * registered with addUserCallback receives all three.
     */
    public void notifyUserChanged(final User user) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (UserCallback errorListener : errorListeners) {
                    errorListener.onUserLoaded(user);
                }
            }
        });
    }

    /**
     * start and count reach listeners as the two arguments of onStatusChanged.
     */
    public void notifyRangeChanged(final int start, final int count) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (UserCallback errorListener : errorListeners) {
                    errorListener.onStatusChanged(start, count);
                }
            }
        });
    }

    public void notifyErrorMessage(final int type, final String message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (UserCallback errorListener : errorListeners) {
                    errorListener.onError(type, message);
                }
            }
        });
    }

    /**
     * BarStateCallback listeners are notified by both notifyBarUpdated and notifyBarStateChanged.
     */
    public void addBarListener(BarStateCallback barListener) {
        if (!barListeners.contains(barListener)) {
            barListeners.add(barListener);
        }
    }

    public void addPageListener(BarCallback pageListener) {
        if (!pageListeners.contains(pageListener)) {
            pageListeners.add(pageListener);
        }
    }

    public void removePageListener(BarCallback pageListener) {
        if (pageListeners.contains(pageListener)) {
            pageListeners.remove(pageListener);
        }
    }

    /**
     * Signals BarCallback listeners with onBarRefreshed and no arguments. notifyPageIndex uses the
     * same list for onBarSelected.
     */
    public void notifyPageCompleted() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BarCallback pageListener : pageListeners) {
                    pageListener.onBarRefreshed();
                }
            }
        });
    }

    public void notifyPageIndex(final int index) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BarCallback pageListener : pageListeners) {
                    pageListener.onBarSelected(index);
                }
            }
        });
    }

    public void notifyBarUpdated(final Bar bar) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BarStateCallback barListener : barListeners) {
                    barListener.onBarUpdated(bar);
                }
            }
        });
    }

    /**
     * readyToPlay reaches listeners as the boolean argument of onBarFollowChanged.
     */
    public void notifyBarStateChanged(final int barId, final boolean readyToPlay) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BarStateCallback barListener : barListeners) {
                    barListener.onBarFollowChanged(barId, readyToPlay);
                }
            }
        });
    }

    public void removeBarListener(BarStateCallback barListener) {
        if (barListeners.contains(barListener)) {
            barListeners.remove(barListener);
        }
    }

    /**
     * Scans in list order and changes only the first user whose id matches, then returns true. For
     * example, with ids [3, 7, 7] and id 7, only the entry at index 1 gets the remark. The method
     * returns false on an empty list or when no id matches. A null list throws on size().
     */
    public boolean updateRemark(List<User> users, int id, String remark) {
        int length = users.size();
        for (int i = 0; i < length; i++) {
            User user = users.get(i);
            if (user.id == id) {
                user.remark = remark;
                return true;
            }
        }
        return false;
    }

    /**
     * Same first-match scan as updateRemark, but it sets the relation value instead.
     */
    public boolean updateRelation(List<User> users, int id, int relation) {
        int length = users.size();
        for (int i = 0; i < length; i++) {
            User user = users.get(i);
            if (user.id == id) {
                user.relation = relation;
                return true;
            }
        }
        return false;
    }

    /**
     * Copies seven profile fields from target onto the first user with the same id. Any other
     * field of the stored user, such as photoList, keeps its value. target must not be null,
     * because its id is read on every iteration.
     */
    public boolean updateUser(List<User> users, User target) {
        int length = users.size();
        for (int i = 0; i < length; i++) {
            User user = users.get(i);
            if (user.id == target.id) {
                user.nick = target.nick;
                user.headUrl = target.headUrl;
                user.sign = target.sign;
                user.remark = target.remark;
                user.remarked = target.remarked;
                user.age = target.age;
                user.relation = target.relation;
                return true;
            }
        }
        return false;
    }

    /**
     * Callback type for sessionMessageListeners, taking the session together with the message.
     */
    public interface SessionMessageListener {
        void onSessionMessage(Session session, Message message);
    }

    public void addSessionMessageListener(SessionMessageListener sessionMessageListener) {
        if (!sessionMessageListeners.contains(sessionMessageListener)) {
            sessionMessageListeners.add(sessionMessageListener);
        }
    }

    public void removeSessionMessageListener(SessionMessageListener sessionMessageListener) {
        if (sessionMessageListeners.contains(sessionMessageListener)) {
            sessionMessageListeners.remove(sessionMessageListener);
        }
    }

    /**
     * Delivers to MessageCallback listeners; type and message are passed through unchanged.
     */
    public void notifyMessage(final int type, final Message message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MessageCallback messageListener : messageListeners) {
                    messageListener.onMessageReceived(type, message);
                }
            }
        });
    }

    public void addMessageListener(MessageCallback messageListener) {
        if (!messageListeners.contains(messageListener)) {
            messageListeners.add(messageListener);
        }
    }

    public void removeMessageListener(MessageCallback messageListener) {
        if (messageListeners.contains(messageListener)) {
            messageListeners.remove(messageListener);
        }
    }

    /**
     * Despite the name, this goes to the progressListeners list, and its arguments become
     * onTimeUpdated(status, progress, duration).
     */
    public void notifyMessageTimed(final int status, final long progress, final int duration) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (TimeCallback messageListener : progressListeners) {
                    messageListener.onTimeUpdated(status, progress, duration);
                }
            }
        });
    }

    public void addProgressListener(TimeCallback progressListener) {
        if (!progressListeners.contains(progressListener)) {
            progressListeners.add(progressListener);
        }
    }

    public void removeProgressListener(TimeCallback progressListener) {
        if (progressListeners.contains(progressListener)) {
            progressListeners.remove(progressListener);
        }
    }

    /**
     * Reads the timeListeners field when the Runnable runs, not when it is posted. A list swapped
     * in by setTimeListeners before then is the one that gets notified.
     */
    public void notifyTimeChanged(final long step, final int total) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ResultCallback timeListener : timeListeners) {
                    timeListener.onResult(step, total);
                }
            }
        });
    }

    public void addTimeListener(ResultCallback timeListener) {
        if (!timeListeners.contains(timeListener)) {
            timeListeners.add(timeListener);
        }
    }

    public void removeTimeListener(ResultCallback timeListener) {
        if (timeListeners.contains(timeListener)) {
            timeListeners.remove(timeListener);
        }
    }

    /**
     * Returns the live list, so changes made through it affect later notifications directly.
     */
    public List<ResultCallback> getTimeListeners() {
        return timeListeners;
    }

    public void setTimeListeners(List<ResultCallback> timeListeners) {
        this.timeListeners = timeListeners;
    }

    /**
     * This getter and the four below all return the same ServiceContainer object.
     */
    public ServiceContainer getRelationManager() {
        return serviceContainer;
    }

    public ServiceContainer getDataManager() { return serviceContainer; }

    public ServiceContainer getStorage() { return serviceContainer; }

    public ServiceContainer getChatManager() { return serviceContainer; }

    public ServiceContainer getDataStore() { return serviceContainer; }

    /**
     * Gives packet handling its own thread with a Looper. run prepares the Looper, stores it and a
     * ChatMessageHandler built around this thread, and then blocks in loop until exit calls quit.
     * handler and looper stay null until run reaches them, which is why onPacket and exit check
     * for null.
     */
    public class LooperThread extends Thread {
        /**
         * Exposes the enclosing MainLogic as a field of the thread object, which is handed to
         * ChatMessageHandler.
         */
        final MainLogic mainLogic = MainLogic.this;

        public Handler handler;

        public Looper looper;

        @Override
        public void run() {
            Looper.prepare();
            looper = Looper.myLooper();
            handler = new ChatMessageHandler(this);
            Looper.loop();
        }
    }

    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * No duplicate check, so adding the same activity twice makes finishActivities call finish on
     * it twice.
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes every tracked activity and then empties the list, so a second call does nothing
     * until more activities are added.
     */
    public void finishActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * A logged-in user must exist, because its id is read with no null check. Teardown runs in
     * order: logout, clear the current bar, finish pages, quit the looper, clear handlers and
     * session message listeners, shut the connection manager, stop the service, and close the
     * database. Last, the instance reference is dropped. Runnables already posted to the static
     * main handler can still run after this.
     */
    public void exit() {
        User user = accountManager.getLoginUser();
        serviceContainer.getLoginService().logout(user.id);
        accountManager.setCurrentBar(null);
        chatManager.finishAll();
        if (looperThread != null && looperThread.looper != null) {
            looperThread.looper.quit();
        }
        handlers.clear();
        sessionMessageListeners.clear();
        getConnectionManager().exit();
        AppService.stop();
        DatabaseManager.getInstance().close();
        instance = null;
    }

    /**
     * This and the eight getters below it all return the same AppCache object.
     */
    public AppCache getAppCache() {
        return accountManager;
    }

    public AppCache accountManager() { return accountManager; }

    public AppCache getAccountManager() { return accountManager; }

    public AppCache getLocation() { return accountManager; }

    public AppCache getLoginInfo() { return accountManager; }

    public AppCache getUserManager() { return accountManager; }

    public AppCache getCache() { return accountManager; }

    public AppCache getLocationManager() { return accountManager; }

    public AppCache getBarManager() { return accountManager; }

    /**
     * Returns the ApiConfig built in the constructor.
     */
    public ApiConfig getSessionStore() {
        return apiConfig;
    }

    public PageManager chatManager() {
        return chatManager;
    }

    public Map<String, Handler> getHandlers() {
        return handlers;
    }

    public Map<String, Handler> getHandlerMap() { return handlers; }

    /**
     * This and the three getters below it all return the same ServiceManager.
     */
    public ServiceManager getServiceController() {
        return serviceManager;
    }

    public ServiceManager getServiceManager() { return serviceManager; }

    public ServiceManager getServices() { return serviceManager; }

    public ServiceManager getLogic() { return serviceManager; }

    public LocationTracker getLocationTracker() {
        return locationTracker;
    }

    /**
     * The connection manager has its own singleton and is not created here; exit calls its exit
     * method.
     */
    public ConnectionManager getConnectionManager() {
        return ConnectionManager.getInstance();
    }

    AppCache accountManager;

    private PageManager chatManager;

    ServiceManager serviceManager;

    private Session session;

    private ApiConfig apiConfig;

    ServiceContainer serviceContainer;

    private LooperThread looperThread;

    private LocationTracker locationTracker;

    private AudioPlayer audioPlayer;

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Appends without a contains check; see the note on sessionListeners.
     */
    public void addSessionListener(RefreshCallback sessionListener) {
        sessionListeners.add(sessionListener);
    }

    public void removeSessionListener(RefreshCallback sessionListener) {
        sessionListeners.remove(sessionListener);
    }

    /**
     * Returns the live list rather than a snapshot.
     */
    public List<RefreshCallback> getSessionListeners() {
        return sessionListeners;
    }

    /**
     * Returns the AudioPlayer created in the constructor.
     */
    public AudioPlayer getLocalDataStore() {
        return audioPlayer;
    }

    private PreferenceStore preferenceStore;

    public PreferenceStore getSettingsManager() {
        return preferenceStore;
    }

    public MessageSender getUiController() {
        return uiController;
    }

    /**
     * Static and not assigned in this class. Whatever value it is given is shared by all instances
     * and survives exit.
     */
    public static CommonStore commonStore;

    /**
     * Created at class load and bound to the main Looper. It is static, so it outlives exit and
     * every newly created instance shares it.
     */
    public static Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ignores null packets. Otherwise it wraps the packet as the message obj and sends it to the
     * looper thread. If that thread has not yet created its handler, the packet is dropped. After
     * exit has quit the looper, sendMessage returns false and the packet is lost.
     */
    @Override
    public void onPacket(Packet packet) {
        if (packet != null) {
            android.os.Message msg = new android.os.Message();
            msg.obj = packet;
            if (looperThread != null && looperThread.handler != null) {
                looperThread.handler.sendMessage(msg);
            }
        }
    }

    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void setSlidingMenu(SlidingMenu slidingMenu) {
        this.slidingMenu = slidingMenu;
    }

    /**
     * Sends an app-wide broadcast with the action "ACTION_SIGN_IN_ELSEWHERE" and extras "title"
     * and "msg". The alert appears only if a receiver registered for that action handles it.
     */
    public void showAlert(String title, String msg) {
        Intent intent = new Intent("ACTION_SIGN_IN_ELSEWHERE");
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        MoonApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Another name for showAlert; it sends the same broadcast.
     */
    public void notifyKickedOut(String title, String msg) { showAlert(title, msg); }

    /**
     * Returns false while the keyguard is restricting input, that is, while the lock screen is up,
     * and true otherwise.
     */
    public boolean isDeviceUnlocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return !keyguardManager.inKeyguardRestrictedInputMode();
    }

    public interface DisposeListener {

        void onDispose();
    }

    /**
     * Hands storage to the main thread, so AppHelper.storeMessage runs on the UI thread after any
     * Runnables already queued there, whatever thread called this method.
     */
    public void storeMessage(final Message message) {

        MainLogic.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                AppHelper.storeMessage(message);
            }
        });
    }

    /**
     * One Toast is kept and reused, so repeated network failures show the same toast again instead
     * of stacking new ones.
     */
    Toast toast;

    /**
     * The lint check is suppressed because makeText's result is stored and shown later rather than
     * shown at once.
     */
    @SuppressLint("ShowToast")
    public void onNetworkUnavailable() {

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Created lazily on the main thread, inside the posted Runnable, so the Toast is
                // always built on the UI thread.
                if (toast == null) {
                    String info = MoonApplication.getInstance().getString(R.string.no_network);
                    toast = Toast.makeText(MoonApplication.getInstance(), info, Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }

    /**
     * Run when a logged-in user enters the app (LaunchActivity with a saved login). Sends the
     * version check and the daily-login query; MainActivity shows both replies, which
     * LaunchResultListener hands to it once it is open.
     */
    public void onLoginLaunch() {
        LaunchResultListener listener = new LaunchResultListener(this);
        serviceManager.getSettingService().checkVersion(listener);
        serviceManager.getTaskService().getDailyLoginInfo(listener);
    }

    private Activity activityCallback;

    public void setActivityCallback(Activity activityCallback) {
        this.activityCallback = activityCallback;
    }

    /**
     * A URL held until someone reads it through getPendingUrl; nothing here clears it.
     */
    private String pendingUrl;

    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    /**
     * Looks up the logged-in user through the user service and copies only its photoList onto the
     * cached login user. If the lookup returns null, the cached list stays as it was. A logged-in
     * user must exist, because its id is read with no null check.
     */
    public void syncPhotoList() {
        LoginUser loginUser = getAppCache().getLoginUser();
        User user = getRelationManager().getUserService().getUser(loginUser.id);
        if (user != null) {
            loginUser.photoList = user.photoList;
        }
    }

    /**
     * One flag, written by setContactPageShown and read by isLocked.
     */
    private boolean locked;

    public void setContactPageShown(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

}
