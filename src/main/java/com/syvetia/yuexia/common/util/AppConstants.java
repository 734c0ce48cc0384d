/*
 * Holds shared string keys, header names and integer codes, plus one method that reads the install
 * channel from the manifest. Most fields are compile-time constants that callers inline, so
 * reading them never runs this class's initializer. Only reading VERSION or calling
 * getUmengChannel triggers it, and both depend on MoonApplication.getInstance(). The integer code
 * groups reuse small values from 0 to 8, so a code only has meaning against the field it is
 * compared with.
 */
package com.syvetia.yuexia.common.util;

import android.content.pm.PackageManager;

import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;

public class AppConstants {
    /**
     * A compile-time constant, so its value is inlined into each reading class; changing it takes
     * effect only where those classes are recompiled.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Not a constant expression, so it is filled when the class is first initialized, and
     * MoonApplication.getInstance() must return a usable instance at that moment. An exception
     * here leaves the class in an erroneous state, and any later use raises NoClassDefFoundError.
     */
    public static final String VERSION = MoonApplication.getInstance().getString(R.string.version);
    public static final String HEADER_API_VERSION = "X-API-VERSION";
    public static final String HEADER_APP_CHANNEL = "X-APP-CHANNEL";
    public static final String HEADER_APP_DEVICE = "X-APP-DEVICE";
    public static final String HEADER_APP_VERSION = "X-APP-VERSION";
    public static final String HEADER_APP_LOGIN_TYPE = "X-APP-LOGIN-TYPE";
    public static final String HEADER_MOBILE = "X-MOBILE";
    public static final String HEADER_UID = "X-UID";
    public static final String HEADER_TOKEN = "X-TOKEN";
    /**
     * Unlike the other header names, this one has no X- prefix.
     */
    public static final String HEADER_OFF_LINE = "OFF-LINE";

    /**
     * The lowercase one-letter codes differ from the uppercase pairs below. SEX_MALE and
     * GENDER_MALE are both "M" and SEX_FEMALE and GENDER_FEMALE are both "F", so either field of a
     * pair matches the same string in equals, while "m" does not match "M".
     */
    public static final String SEX_FEMALE_LOWER = "f";
    public static final String SEX_MALE_LOWER = "m";
    public static final String SEX_OTHER_LOWER = "c";

    public static final String EMPTY = "";

    public static final String SEX_MALE = "M";
    public static final String SEX_FEMALE = "F";

    /**
     * Held as the text "3" rather than an int, so it compares only with equals against strings.
     */
    public static final String DEVICE = "3";

    public static final String HEADER_USER_TYPE = "X-USER-TYPE";
    public static final String HEADER_DEV_CODE = "X-DEV-CODE";

    public static final String HEADER_NEW_COMMENTS_NUM = "X-NEW-COMMENTS-NUM";
    public static final String HEADER_NEW_COMMENTS_AVATAR = "X-NEW-COMMENTS-AVATAR";
    public static final String HEADER_NEW_DYNAMIC_UID = "X-NEW-DYNAMIC-UID";
    public static final String HEADER_NEW_DYNAMIC_AVATAR = "X-NEW-DYNAMIC-AVATAR";
    public static final String HEADER_SYSTEM_TIME = "X-SYSTEM-TIME";

    public static final String API_VERSION_V4 = "v4.0";

    public static final String GENDER_MALE = "M";
    public static final String GENDER_FEMALE = "F";

    public static final String FACE_TYPE_HEADER = "HeaderFace";

    /**
    * 相册和场次展示图
    */
    public static final String ACTIVITY_BARS = "BarsActivity";
    public static final String ACTIVITY_USERS = "UsersActivity";
    public static final String ALBUM_USER = "UserAlbum";

    /**
     *动态图片
     */
    public static final String DYNAMIC = "Dynamic";
    public static final String DYNAMIC_BAR = "BarDynamic";

    public static final String TYPHON = "Typhon";

    /**
     *个人背景图片
     */
    public static final String BACKGROUND = "Background";
    public static final String MESSAGE = "Message";
    public static final String USER_SHOW = "UserShow";
    public static final String PEOPLE_VOTE = "PeopleVote";
    public static final String GROUP_LOGO = "GroupLogo";
    public static final String MODIFY_GROUP_LOGO = "ModifyGroupLogo";

    public static final int MAX_RETRY_COUNT = 3;

    public static final String USER_DYNAMIC_BACKGROUND = "UserDynamicBackground";
    public static final String BAR_VIDEO = "BarVideo";

    /**
     *获取数据时的type
     */
    public static final String ALL = "all";

    /**
     * The code groups start at 0 or 1 and repeat the same numbers. For example, ACTION_CODE_DA and
     * ACTION_CODE_DD are both 2, so a stored 2 cannot show which group it came from.
     */
    public static final int STATUS_CODE_CA=2;
    public static final int STATUS_CODE_CB=3;

    public static final int ACTION_CODE_DA_ZERO=0;

    public static final int ACTION_CODE_DB_ONE=1;

    public static final int ACTION_CODE_DA=2;

    public static final int ACTION_CODE_DB=3;

    public static final int ACTION_CODE_DC=1;
    public static final int ACTION_CODE_DD=2;
    public static final int ACTION_CODE_DE=3;
    public static final int ACTION_CODE_DF=4;
    public static final int ACTION_CODE_DG=5;
    public static final int ACTION_CODE_DH=6;
    public static final int ACTION_CODE_DI=7;

    public static final int ACTION_CODE_DJ=1;
    public static final int ACTION_CODE_DK=2;

    public static final int ACTION_CODE_DL=1;
    public static final int ACTION_CODE_DM=0;

    public static final int ACTION_CODE_DN=1;
    public static final int ACTION_CODE_DO=2;

    public static final int ACTION_CODE_DP=1;
    public static final int ACTION_CODE_DQ=2;
    public static final int ACTION_CODE_DR=3;
    public static final int ACTION_CODE_DS=4;
    public static final int ACTION_CODE_DT=5;
    public static final int ACTION_CODE_DU=6;
    public static final int ACTION_CODE_DV=7;
    public static final int ACTION_CODE_DW=8;

    public static final int ACTION_CODE_DX=0;

    public static final int ACTION_CODE_DY=1;
    public static final int ACTION_CODE_DZ=2;



    public static final int STATUS_CODE_CC=0;
    public static final int STATUS_CODE_CD=1;
    public static final int STATUS_CODE_CE=2;
    public static final int STATUS_CODE_CF=3;


    public static final int STATUS_CODE_CG=0;
    public static final int STATUS_CODE_CH=1;
    public static final int STATUS_CODE_CI=2;


    public static final int STATUS_CODE_CJ=0;
    public static final int STATUS_CODE_CK=1;


    public static final int STATUS_CODE_CL=0;
    public static final int STATUS_CODE_CM=1;

    /**
     * These suffixed names share prefixes with the unsuffixed group further down but hold other
     * values. STATUS_CODE_CN_ZERO is 0 while STATUS_CODE_CN is 1, so a dropped suffix silently
     * changes the number.
     */
    public static final int STATUS_CODE_CN_ZERO=0;
    public static final int STATUS_CODE_CO_ONE=1;
    public static final int STATUS_CODE_CP_TWO=2;

    public static final int STATUS_CODE_CQ_ZERO=0;
    public static final int STATUS_CODE_CR_ONE=1;

    public static final int STATUS_CODE_CS_ONE=1;
    public static final int STATUS_CODE_CT_TWO=2;
    public static final int STATUS_CODE_CU_THREE=3;


    public static final int STATUS_CODE_CV_ZERO=0;
    public static final int STATUS_CODE_CW_ONE=1;
    public static final int STATUS_CODE_CX_TWO=2;

    public static final int STATUS_CODE_CY_ZERO=0;
    public static final int STATUS_CODE_CZ_ONE=1;








    /**
     * CR to CU count 1 to 4, then CV restarts at 2. So CV equals CS, CW equals CT, CX equals CU,
     * and CY and CZ both equal CR at 1.
     */
    public static final int STATUS_CODE_CN=1;
    public static final int STATUS_CODE_CO=2;
    public static final int STATUS_CODE_CP=3;
    public static final int STATUS_CODE_CQ=4;

    public static final int STATUS_CODE_CR=1;
    public static final int STATUS_CODE_CS=2;
    public static final int STATUS_CODE_CT=3;
    public static final int STATUS_CODE_CU=4;
    public static final int STATUS_CODE_CV=2;
    public static final int STATUS_CODE_CW=3;
    public static final int STATUS_CODE_CX=4;
    public static final int STATUS_CODE_CY=1;
    public static final int STATUS_CODE_CZ=1;







    /**
     * Reads the UMENG_CHANNEL value from the application's manifest meta-data.
     */
    public static String getUmengChannel() {
        // Starts as the empty string so that the NameNotFoundException path returns "" rather than
        // null.
        String channel = "";
        try {
            // Looks up this app's own package with its meta-data Bundle. Bundle.getString returns
            // null when UMENG_CHANNEL is absent, so a caller can receive either "" or null when
            // there is no channel.
            channel = MoonApplication.getInstance()
                    .getPackageManager()
                    .getApplicationInfo(MoonApplication.getInstance().getPackageName(),
                    PackageManager.GET_META_DATA)
                    .metaData
                    .getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            // Only the package lookup failure is caught here; its trace is printed and the empty
            // default is returned.
            e.printStackTrace();
        }
        return channel;
    }
}
