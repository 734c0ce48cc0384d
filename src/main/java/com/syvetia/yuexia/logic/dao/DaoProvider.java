/*
 * Builds one instance of each data-access class when constructed, passing each the same MainLogic,
 * and hands them out through getters so callers share those instances instead of creating their
 * own. Nothing is created lazily and there are no setters, so each getter returns the object made
 * in the constructor for the provider's whole life. Two types are held twice as separate
 * instances: UserActiveDao behind getActiveUserDao and getUserActiveDao, and UserRelationDao
 * behind getUserRelationDao and getUserRelationDao2. Several getters are named unlike their type,
 * such as getDao for QuestionBankDao and getOtherSessionDao for SessionStore.
 */
package com.syvetia.yuexia.logic.dao;

import com.syvetia.yuexia.logic.MainLogic;

/**
 * @Description dao提供者
 */
public class DaoProvider {

    private AccessEachDao accessEachDao;

    private BarRelationDao barRelationDao;

    private BarActiveDao barActiveDao;

    private BarDao barDao;

    private GiftDao giftDao;

    private IpAddressDao ipAddressDao;

    private LoginUserDao loginUserDao;

    /**
     * A UserActiveDao instance separate from userActiveDao below, though both are built from the
     * same app; getActiveUserDao returns this one.
     */
    private UserActiveDao activeUserDao;

    private UserRelationDao userRelationDao;

    private SuperStarTable superStarTable;

    private TyphonDao typhonDao;

    /**
     * Returned by getUserActiveDao, not by getActiveUserDao, so the two getters hand out different
     * objects.
     */
    private UserActiveDao  userActiveDao;

    private UserDao userDao;

    private MessageDao messageDao;

    private GroupUserDao groupUserDao;

    private SessionStore sessionStore;

    private GroupDao groupDao;

    private BlacklistDao blacklistDao;

    private QuestionBankDao questionBankDao;

    private UserPhotoDao userPhotoDao;

    private AssociationUserDao associationUserDao;

    /**
     * A second UserRelationDao, distinct from userRelationDao; callers reach it only through
     * getUserRelationDao2.
     */
    private UserRelationDao userRelationDao2;

    /**
     * Typed MyAssociationDao despite its name and exposed through getAssociationRemote; the
     * AssociationDao instance is associationDao2.
     */
    private MyAssociationDao associationDao;

    private AssociationDao associationDao2;

    public UserRelationDao getUserRelationDao2() {
        return userRelationDao2;
    }

    // 同城dao
    private CityDao cityDao;

    private SessionDao sessionDao;

    /**
     * Creates every DAO eagerly in field order. The GroupDao and GiftDao constructors only store
     * app and fetch the DatabaseManager singleton, which opens no connection until getDatabase is
     * first called.
     */
    public DaoProvider(MainLogic app) {
        accessEachDao = new AccessEachDao(app);
        barRelationDao = new BarRelationDao(app);
        barActiveDao = new BarActiveDao(app);
        barDao = new BarDao(app);
        giftDao = new GiftDao(app);
        ipAddressDao = new IpAddressDao(app);
        loginUserDao = new LoginUserDao(app);
        activeUserDao = new UserActiveDao(app);
        userRelationDao = new UserRelationDao(app);
        superStarTable = new SuperStarTable(app);
        typhonDao = new TyphonDao(app);
        userActiveDao = new UserActiveDao(app);
        userDao = new UserDao(app);
        messageDao = new MessageDao(app);
        groupUserDao = new GroupUserDao(app);
        sessionStore = new SessionStore(app);
        groupDao = new GroupDao(app);
        blacklistDao = new BlacklistDao(app);
        questionBankDao = new QuestionBankDao(app);
        userPhotoDao = new UserPhotoDao(app);
        associationDao = new MyAssociationDao(app);
        associationDao2 = new AssociationDao(app);
        associationUserDao = new AssociationUserDao(app);
        userRelationDao2 = new UserRelationDao(app);
        cityDao = new CityDao(app);
        sessionDao = new SessionDao(app);
    }

    public AssociationDao getAssociationDao() {
        return associationDao2;
    }

    public CityDao getCityDao() {
        return cityDao;
    }

    public SessionDao getSessionDao() {
        return sessionDao;
    }

    /**
     * Returns MyAssociationDao. The AssociationDao comes from getAssociationDao.
     */
    public MyAssociationDao getAssociationRemote() {

        return associationDao;
    }

    public AssociationUserDao getAssociationUserDao() {
        return associationUserDao;
    }

    public AccessEachDao getAccessEachDao() {
        return accessEachDao;
    }

    public BarRelationDao getBarRelationDao() {
        return barRelationDao;
    }

    public BarActiveDao getBarActiveDao() {
        return barActiveDao;
    }

    public BarDao getBarDao() {
        return barDao;
    }

    public GiftDao getGiftDao() {
        return giftDao;
    }

    public IpAddressDao getIpAddressDao() {
        return ipAddressDao;
    }

    public LoginUserDao getLoginUserDao() {
        return loginUserDao;
    }

    public UserActiveDao getActiveUserDao() {
        return activeUserDao;
    }

    public UserRelationDao getUserRelationDao() {
        return userRelationDao;
    }

    public SuperStarTable getSuperStarTable() {
        return superStarTable;
    }

    public TyphonDao getTyphonDao() {
        return typhonDao;
    }

    public UserActiveDao getUserActiveDao() {
        return userActiveDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public GroupUserDao getGroupUserDao() {
        return groupUserDao;
    }

    /**
     * Returns the SessionStore backing other_session-style data, not SessionDao; SessionDao comes
     * from getSessionDao.
     */
    public SessionStore getOtherSessionDao() {
        return sessionStore;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public BlacklistDao getBlacklistDao() {
        return blacklistDao;
    }

    /**
     * Returns the QuestionBankDao despite the generic name.
     */
    public QuestionBankDao getDao() {
        return questionBankDao;
    }

    public UserPhotoDao getUserPhotoDao() {
        return userPhotoDao;
    }
}
