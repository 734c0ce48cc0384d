/*
 * Holds app-wide in-memory state for one MainLogic, plus the on-disk folder layout under external
 * storage. Static helpers build cache file paths by joining cacheDir, a fixed prefix and the given
 * ids. The constructor runs init, which makes the storage directories and a fresh cacheMap. Lazy
 * getters fill the location from saved preferences, the login user from the login service, and the
 * IM and activity server addresses from the IP address DAO, and keep each result for later calls.
 * Passing null to setCurrentBar drops the current bar and every bar-scoped list with it.
 */
package com.syvetia.yuexia.logic;

import android.os.Environment;

import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.common.bean.City;
import com.syvetia.yuexia.common.bean.Gift;
import com.syvetia.yuexia.common.bean.IpPort;
import com.syvetia.yuexia.common.bean.LocationInfo;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.SuperStar;
import com.syvetia.yuexia.common.bean.Typhon;
import com.syvetia.yuexia.common.bean.TyphonRepeat;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.UserActive;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCache {
    /**
     * Each helper below returns cacheDir, a slash, a fixed prefix and its arguments, and touches
     * no file. For example, userKissedPath(7) gives externalDir + "/moon/.cache/user_kissed_7".
     * The ints follow the prefix directly, so a negative id gives a name such as user_kissed_-7.
     */
    public static String userKissedPath(int i) {
        return cacheDir + "/" + userKissedPrefix + i;
    }

    public static String allWeekRankPath(String str) {
        return cacheDir + "/" + allWeekRankPrefix + str;
    }

    public static String barCityPath(int i) {
        return cacheDir + "/" + barCityPrefix + i;
    }

    /**
     * Joins the two ids with an underscore in argument order, so myVisitorPath(3, 20) ends in
     * my_visitor_3_20.
     */
    public static String myVisitorPath(int i, int i2) {
        return cacheDir + "/" + myVisitorPrefix + i + "_" + i2;
    }

    public static String nearByGroupPath(int i) {
        return cacheDir + "/" + nearByGroupPrefix + i;
    }

    public static String rankingBarCharmPath(int i) {
        return cacheDir + "/" + rankingBarCharmPrefix + i;
    }

    public static String rankingCityCharmPath(int i) {
        return cacheDir + "/" + rankingCityCharmPrefix + i;
    }

    public static String rankingWeekCharmPath(int i) {
        return cacheDir + "/" + rankingWeekCharmPrefix + i;
    }

    public static String rankingWeekRichPath(int i) {
        return cacheDir + "/" + rankingWeekRichPrefix + i;
    }

    public static String rankingUserBarCharmPath(int i) {
        return cacheDir + "/" + rankingUserBarCharmPrefix + i;
    }

    public static String nearByCityPath(int i) {
        return cacheDir + "/" + nearByCityPrefix + i;
    }

    public static String myFromVisitKissPath(int i) {
        return cacheDir + "/" + myFromVisitKissPrefix + i;
    }

    public static String myDatingPath(int i) {
        return cacheDir + "/" + myDatingPrefix + i;
    }

    public static String myRadarPath(int i) {
        return cacheDir + "/" + myRadarPrefix + i;
    }

    public static String myGiftSendPath(int i) {
        return cacheDir + "/" + myGiftSendPrefix + i;
    }

    public static String myGiftReceivePath(int i) {
        return cacheDir + "/" + myGiftReceivePrefix + i;
    }

    public static String myGiftBagsPath(int i) {
        return cacheDir + "/" + myGiftBagsPrefix + i;
    }

    public static String myToVisitPraisePath(int i) {
        return cacheDir + "/" + myToVisitPraisePrefix + i;
    }

    public static String myFromVisitPraisePath(int i) {
        return cacheDir + "/" + myFromVisitPraisePrefix + i;
    }

    public static String myToVisitSeenPath(int i) {
        return cacheDir + "/" + myToVisitSeenPrefix + i;
    }

    public static String myFromVisitSeenPath(int i) {
        return cacheDir + "/" + myFromVisitSeenPrefix + i;
    }

    /**
     * The string goes last even though it is the middle argument: sceneRewardDetailPath(5, "a", 9)
     * ends in scene_reward_detail_5_9_a.
     */
    public static String sceneRewardDetailPath(int i, String str, int i2) {
        return cacheDir + "/" + sceneRewardDetailPrefix + i + "_" + i2 + "_" + str;
    }

    /**
     * The third argument comes before the second: sceneVotePath(1, 2, 3) ends in scene_vote_1_3_2.
     * sceneVoteResultPath below uses the same order with its own prefix.
     */
    public static String sceneVotePath(int i, int i2, int i3) {
        return cacheDir + "/" + scenePrefix + i + "_" + i3 + "_" + i2;
    }

    public static String sceneVoteResultPath(int i, int i2, int i3) {
        return cacheDir + "/" + sceneVoteResultKey + i + "_" + i3 + "_" + i2;
    }

    public static String activeDetailPeoplePath(int i) {
        return cacheDir + "/" + activeDetailPeoplePrefix + i;
    }

    public static String nearByBarFriendOnlinePath(int i) {
        return cacheDir + "/" + nearByBarFriendOnlinePrefix + i;
    }

    public static String nearByBarActivePath(int i) {
        return cacheDir + "/" + nearByBarActivePrefix + i;
    }

    public static String nearByGiftShopPath(int i) {
        return cacheDir + "/" + nearByGiftShopPrefix + i;
    }

    public static String nearByActivePath(int i) {
        return cacheDir + "/" + nearByActivePrefix + i;
    }

    public static String giftShopPath(int i) {
        return cacheDir + "/" + giftShopPrefix + i;
    }

    public static String nearByBarPath(int i, int i2) {
        return cacheDir + "/" + nearByBarPrefix + i + "_" + i2;
    }

    /**
     * Parts keep argument order, so nearByUserPath(2, "m", 1) ends in near_by_user_2_m_1.
     */
    public static String nearByUserPath(int i, String str, int i2) {
        return cacheDir + "/" + nearByUserPrefix + i + "_" + str + "_" + i2;
    }

    public static String taskPath(int i) {
        return cacheDir + "/" + taskPrefix + i;
    }

    /**
     * charmPath and richPath take no id, so every caller shares one file for each.
     */
    public static String charmPath() {
        return cacheDir + "/" + charmKey;
    }

    public static String richPath() {
        return cacheDir + "/" + richKey;
    }

    /**
     * userPath(42) ends in user_42. The longer user_photo_, user_active_ and user_kissed_ prefixes
     * cannot clash with it, because the int text never starts with a letter.
     */
    public static String userPath(int i) {
        return cacheDir + "/" + userPrefix + i;
    }

    public static String userPhotoPath(int i) {
        return cacheDir + "/" + userPhotoPrefix + i;
    }

    public static String barPath(int i) {
        return cacheDir + "/" + barPrefix + i;
    }

    public static String userActivePath(int i) {
        return cacheDir + "/" + userActivePrefix + i;
    }

    public static String repeatMeAllPath(int i) {
        return cacheDir + "/" + repeatMeAllPrefix + i;
    }

    public static String dynamicAttentionPath(int i) {
        return cacheDir + "/" + dynamicAttentionPrefix + i;
    }

    public static String nearbyDynamicPath(int i) {
        return cacheDir + "/" + nearbyDynamicPrefix + i;
    }

    public static String dynamicForUserPath(int i) {
        return cacheDir + "/" + dynamicForUserPrefix + i;
    }

    public static String dynamicDetailsPath(int i) {
        return cacheDir + "/" + dynamicDetailsPrefix + i;
    }

    public static String myReleaseActivePath(int i) {
        return cacheDir + "/" + myReleaseActivePrefix + i;
    }

    public static String myJoinActivePath(int i) {
        return cacheDir + "/" + myJoinActivePrefix + i;
    }

    /**
     * Tag for every Logger call in this class; it is the fully qualified class name.
     */
    private static final String TAG = AppCache.class.getCanonicalName();
    /*缓存*/
    public static final String userPrefix = "user_";
    public static final String userPhotoPrefix = "user_photo_";
    public static final String barPrefix = "bar_";
    public static final String userActivePrefix = "user_active_";
    public static final String charmKey = "charm";
    public static final String richKey = "rich";
    public static final String repeatMeAllPrefix = "repeatme_all_";
    public static final String dynamicAttentionPrefix = "dynamic_attention_";
    public static final String dynamicForUserPrefix = "dynamic_for_user_";
    public static final String nearbyDynamicPrefix = "nearby_dynamic_";
    public static final String dynamicDetailsPrefix = "dynamic_details_";
    public static final String taskPrefix = "task_";

    public static final String giftShopPrefix = "gift_shop_";
    public static final String myReleaseActivePrefix = "my_release_active_";
    public static final String myJoinActivePrefix = "my_join_active_";

    public static final String nearByUserPrefix = "near_by_user_";
    public static final String nearByBarPrefix = "near_by_bar_";
    public static final String nearByActivePrefix = "near_by_active_";
    public static final String nearByGiftShopPrefix = "near_by_gift_shop_";
    public static final String nearByBarActivePrefix = "near_by_bar_active_";
    public static final String nearByBarFriendOnlinePrefix = "near_by_bar_friend_online_";
    public static final String activeDetailPeoplePrefix = "active_detail_people_";

    public static final String myFromVisitSeenPrefix = "my_from_visit_seen_";
    public static final String myToVisitSeenPrefix = "my_to_visit_seen_";
    public static final String myFromVisitPraisePrefix = "my_from_visit_praise_";
    public static final String myFromVisitKissPrefix = "my_from_visit_kiss_";
    public static final String myToVisitPraisePrefix = "my_to_visit_praise_";

    public static final String sceneRewardDetailPrefix = "scene_reward_detail_";
    public static final String scenePrefix = "scene_vote_";
    public static final String sceneVoteResultKey = "scene_vote_result";

    public static final String myGiftBagsPrefix = "my_gift_bags_";
    public static final String myGiftReceivePrefix = "my_gift_receive_";
    public static final String myGiftSendPrefix = "my_gift_send_";

    public static final String myRadarPrefix = "my_radar_";
    public static final String myDatingPrefix = "my_dating_";

    public static final String nearByCityPrefix = "mnear_by_city_";
    public static final String rankingUserBarCharmPrefix = "ranking_user_bar_charm_";

    public static final String rankingWeekRichPrefix = "ranking_week_rich_";
    public static final String rankingWeekCharmPrefix = "ranking_week_charm_";
    public static final String rankingCityCharmPrefix = "ranking_city_charm_";
    public static final String rankingBarCharmPrefix = "ranking_bar_charm_";
    public static final String nearByGroupPrefix = "nearbygroup";

    public static final String myVisitorPrefix = "my_visitor_";
    public static final String barCityPrefix = "bar_city_";
    public static final String allWeekRankPrefix = "rank_allweekrank_";
    public static final String userKissedPrefix = "user_kissed_";

    /*本地文件目录*/
    public static final String externalDir = Environment.getExternalStorageDirectory().getPath();
    /**
     * Every directory below hangs off appDir, which is built once when the class loads from the
     * external storage path held in externalDir. The cache path helpers all depend on cacheDir
     * from this chain.
     */
    public static final String appDir = externalDir + "/" + "moon";
    public static final String logDir = appDir + "/.log";
    public static final String saveDir = appDir + "/save";
    public static final String crashDir = appDir + "/.crash";
    /**
     * All path helpers above point under this directory; createProjectDirs makes it only when an
     * SD card is reported.
     */
    public static final String cacheDir = appDir + "/.cache";
    public static final String imageDir = appDir + "/.image";
    public static final String audioDir = appDir + "/.audio";
    public static final String videoDir = appDir + "/video";

    /*App所依赖的“管家”*/
    private MainLogic manager;
    /**
     * These result lists start empty and have no setters, so callers fill and clear them through
     * the references the getters return.
     */
    private List<User> userResults = new ArrayList<User>();
    private List<Association> associations = new ArrayList<Association>();
    private List<UserActive> userActives = new ArrayList<UserActive>();
    private List<Bar> barResults = new ArrayList<Bar>();
    private List<UserActive> userActiveResults = new ArrayList<UserActive>();
    private List<City> cityList = new ArrayList<City>();
    private List<City> cityListAlt = new ArrayList<City>();
    /**
     * Both cities start as empty City objects, so getSelectedCity and getCurrentCity return
     * non-null until a caller sets null.
     */
    private City selectedCity = new City();
    private City currentCity = new City();
    /**
     * Null until setLocation or the first getLocation call, which then fills it from preferences.
     */
    private LocationInfo location;
    private LoginUser loginUser;
    private Bar currentBar;
    private List<Bar> barList = new ArrayList<Bar>();
    /**
     * These bar-scoped lists start null and are set only by their setters. setCurrentBar(null)
     * resets all of them to null, so their getters can return null.
     */
    private List<User> barUsers;
    private List<Typhon> typhonList1;
    private List<Typhon> typhonList2;
    private List<Typhon> typhonList3;
    private List<TyphonRepeat> typhonRepeatList;
    private List<BarActive> barActiveList;
    private List<SuperStar> superStarList;
    /*即时通讯*/
    private List<IpPort> imIpPortList;
    /*活动服务器*/
    private IpPort activityServerPort;
    private List<Gift> giftList;
    /**
     * Created empty in init; a second init call replaces it with a new empty map.
     */
    private Map<String, String> cacheMap;

    /**
     * Field initializers, including selectedIds, run before init, so every list exists by the time
     * init starts.
     */
    public AppCache(MainLogic manager) {
        this.manager = manager;
        init();
    }
    public List<Bar> barListShared;
    public String lastSavedPath;
    public String lastCapturePath;
    /**
     * Reset to 0 by clearSelectedIds; addSelectedId does not change it.
     */
    public int selectedTotal;
    /**
     * Adds the id only if it is not already in selectedIds, so the list holds no duplicates.
     * contains scans the whole list, so each add is linear in its size.
     */
    public void addSelectedId(int userId) {
        if (!selectedIds.contains(userId)) {
            selectedIds.add(userId);
        }
    }

    /**
     * Empties selectedIds and zeroes selectedTotal together.
     */
    public void clearSelectedIds() {
        selectedIds.clear();
        selectedTotal = 0;
    }

    /**
     * The yuexia and yuexia_ directories are made before the SD card check in createProjectDirs.
     * The log directory is handed to Logger before createProjectDirs makes it.
     */
    public void init() {
        FileUtils.makeDir(externalDir + "/yuexia");
        FileUtils.makeDir(externalDir + "/yuexia_");
        Logger.setLogDir(logDir);
        cacheMap = new HashMap<String, String>();
        createProjectDirs();
    }

    /**
     * Makes appDir and then its seven subdirectories. With no SD card nothing is made and only a
     * debug line is logged, but the path helpers still return paths inside cacheDir.
     */
    private void createProjectDirs() {
        Logger.debug(TAG,"createProjectDir:"+ FileUtils.hasSDCard());
        if (FileUtils.hasSDCard()) {
            /*应用目录*/
            File appFile = new File(appDir);
            /*日志目录*/
            File logFile = new File(logDir);
            File saveFile = new File(saveDir);
            /*崩溃日志目录*/
            File crashFile = new File(crashDir);
            /*文件缓存目录*/
            File cacheFile = new File(cacheDir);
            /*图片缓存目录*/
            File imageFile = new File(imageDir);
            /*音频缓存目录*/
            File audioFile = new File(audioDir);
            /*视频目录*/
            File videoFile = new File(videoDir);
            FileUtils.makeDir(appFile);
            FileUtils.makeDir(logFile);
            FileUtils.makeDir(saveFile);
            FileUtils.makeDir(crashFile);
            FileUtils.makeDir(cacheFile);
            FileUtils.makeDir(imageFile);
            FileUtils.makeDir(audioFile);
            FileUtils.makeDir(videoFile);
        } else {
            /*手机无SD卡*/
            Logger.debug(TAG,"createProjectDir:" + "手机无SD卡");
        }
    }

    /**
     * Returns the map itself, so all callers share and change the same entries.
     */
    public Map<String, String> getCacheMap() {
        return cacheMap;
    }

    /**
     * Builds the location once from the saved latitude and longitude floats, widened to double.
     * With nothing saved, both default to 0.0f, giving LocationInfo(0.0, 0.0, null). Calling
     * setLocation(null) makes the next call read preferences again.
     */
    public LocationInfo getLocation() {
        if (location == null) {
            PreferenceStore store = new PreferenceStore(manager);
            double latitude = store.getFloat("latitude",0.0f);
            double longitude = store.getFloat("longitude",0.0f);
            location = new LocationInfo(latitude,longitude,null);
        }
        return location;
    }

    /**
     * Returns the same object as getLocation.
     */
    public LocationInfo getLocationInfo() { return getLocation(); }

    public void setLocation(LocationInfo location) {
        this.location = location;
    }

    /**
     * Asks the login service again whenever the cached user is null or has id 0, and logs the
     * result at error level each time it does.
     */
    public LoginUser getLoginUser() {
        if (loginUser == null || loginUser.id == 0) {
            loginUser = manager.getRelationManager().getLoginService().getCurrentUser();
            Logger.error(TAG, "loginUser:" + loginUser);
        }
        // Falls back to a new LoginUser so callers never receive null.
        if (loginUser == null) {
            loginUser = new LoginUser();
        }
        return loginUser;
    }

    /**
     * getSessionStore and getCurrentUser both return getLoginUser's result.
     */
    public LoginUser getSessionStore() { return getLoginUser(); }

    public LoginUser getCurrentUser() { return getLoginUser(); }

    /**
     * Storing null, or a user with id 0, makes the next getLoginUser call ask the login service
     * again.
     */
    public void saveLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
    }

    public Bar getCurrentBar() {
        return currentBar;
    }

    /**
     * Null clears the bar and every bar-scoped list. A non-null bar only replaces currentBar and
     * leaves the previous bar's lists in place, so callers wanting empty lists for a new bar must
     * pass null first.
     */
    public void setCurrentBar(Bar currentBar) {
        if (currentBar == null) {
            this.currentBar = null;
            barUsers = null;
            typhonList1 = null;
            typhonList2 = null;
            typhonList3 = null;
            typhonRepeatList = null;
            barActiveList = null;
            superStarList = null;
        } else {
            this.currentBar = currentBar;
        }
    }

    public List<City> getAllCities() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }

    /**
     * Returns cityListAlt, the list set by setCityListAlt, not cityList.
     */
    public List<City> getHotCities() {
        return cityListAlt;
    }

    public void setCityListAlt(List<City> cityListAlt) {
        this.cityListAlt = cityListAlt;
    }

    public City getSelectedCity() {
        return selectedCity;
    }

    public void setSelectedCity(City selectedCity) {
        this.selectedCity = selectedCity;
    }

    public void setCurrentCity(City currentCity) {
        this.currentCity = currentCity;
    }

    public City getCurrentCity() {
        return currentCity;
    }

    public List<User> getUserResults() {
        return userResults;
    }

    public List<Association> getAssociations() {
        return associations;
    }

    public List<UserActive> getUserActives() {
        return userActives;
    }

    public List<UserActive> getUserActiveResults() {
        return userActiveResults;
    }

    public List<Bar> getBarResults() {
        return barResults;
    }

    public List<User> getBarUsers() {
        return barUsers;
    }

    public void setBarUsers(List<User> barUsers) {
        this.barUsers = barUsers;
    }

    /**
     * getTyphonList reads typhonList1, getRewardList below reads typhonList2, and getTyphonList3
     * reads typhonList3.
     */
    public List<Typhon> getTyphonList() {
        return typhonList1;
    }

    public void setTyphonList(List<Typhon> typhonList1) {
        this.typhonList1 = typhonList1;
    }

    public List<Typhon> getRewardList() {
        return typhonList2;
    }

    public void setRewardList(List<Typhon> typhonList2) {
        this.typhonList2 = typhonList2;
    }

    public List<Typhon> getTyphonList3() {
        return typhonList3;
    }

    public void setTyphonList3(List<Typhon> typhonList3) {
        this.typhonList3 = typhonList3;
    }

    public List<TyphonRepeat> getTyphonRepeatList() {
        return typhonRepeatList;
    }

    public void setTyphonRepeatList(List<TyphonRepeat> typhonRepeatList) {
        this.typhonRepeatList = typhonRepeatList;
    }

    public List<BarActive> getBarActiveList() {
        return barActiveList;
    }

    public void setBarActiveList(List<BarActive> barActiveList) {
        this.barActiveList = barActiveList;
    }

    public List<SuperStar> getSuperStarList() {
        return superStarList;
    }

    public void setSuperStarList(List<SuperStar> superStarList) {
        this.superStarList = superStarList;
    }

    /**
     * Loads the type-1 addresses once from the DAO and keeps an empty result. A null result leaves
     * the field null, so the DAO is queried again on the next call. The list is logged on every
     * call.
     */
    public List<IpPort> getImIpPortList() {
        if (imIpPortList == null) {
            imIpPortList = manager.getRelationManager().getStore().getIpAddressDao().findByType(1);
        }
        Logger.error(TAG, "imIpPortList:" + imIpPortList);
        return imIpPortList;
    }

    /**
     * Keeps the first type-2 address. If the DAO returns null or an empty list, the field stays
     * null, the query repeats on the next call, and null is returned.
     */
    public IpPort getActivityServerPort() {
        if (activityServerPort == null) {
            List<IpPort> ipPorts = manager.getRelationManager().getStore().getIpAddressDao().findByType(2);
            if (ipPorts != null && !ipPorts.isEmpty()) {
                activityServerPort = ipPorts.get(0);
            }
        }
        Logger.error(TAG, "activityServerPort:" + activityServerPort);
        return  activityServerPort;
    }

    public void setBarList(List<Bar> barList) {
        this.barList = barList;
    }

    public List<Bar> getBarList() {
        return barList;
    }

    public void setGiftList(List<Gift> giftList) {
        this.giftList = giftList;
    }

    public List<Gift> getGiftList() {
        return giftList;
    }
    /**
     * Public state with no accessors; the millisecond fields start at 0 and the flags at false.
     */
    public long lastRefreshMillis = 0L;
    public String currentTitle = "";
    public long lastLoadMillis = 0L;
    public long lastSyncTime = 0L;
    public long lastPollMillis = 0L;
    public long lastPushMillis = 0L;
    public long lastRankMillis = 0L;
    public long lastNearbyMillis = 0L;
    public long lastGiftMillis = 0L;
    public boolean refreshing = false;
    /**
     * Backing list for addSelectedId and clearSelectedIds. It is public and non-final, so it can
     * be replaced, and those methods then work on the new list.
     */
    public List<Integer> selectedIds = new ArrayList<Integer>();
    public boolean hasMore = false;
    public boolean finished = false;
    public long money = 0L;
    public boolean dynamicChanged = false;
    public String lastSmsPhone;
    public long lastSmsTime = 0L;


}
