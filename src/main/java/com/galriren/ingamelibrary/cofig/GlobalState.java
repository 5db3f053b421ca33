package com.galriren.ingamelibrary.cofig;

import com.galriren.ingamelibrary.bean.AppInfo;
import com.galriren.ingamelibrary.bean.GameInfo;
import com.galriren.ingamelibrary.bean.NoticeBean;
import com.galriren.ingamelibrary.bean.RoleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state of the SDK, written by IngameSdkManager and by the NetUtil parsers and read
 * by the screens; each field's comment says what fills it.
 * The switch values start as "", the value the parsers store for a missing key, so a screen
 * opened before its response behaves as if the key were missing.
 */
public class GlobalState {

    /**
     * The game id passed to IngameSdkManager.initSdk, channel prefix included.
     */
    public static String gameId = "";
    /**
     * The secret key passed to IngameSdkManager.initSdk; SignUtils signs with it.
     */
    public static String secretKey;
    /**
     * The Google client id (IngameSdkManager.setGoogleClientId).
     */
    public static String googleClientId;
    /**
     * The region id (IngameSdkManager.setRegionId), sent as "areaId".
     */
    public static String regionId = "";
    /**
     * Float-ball position in pixels from getGamexy.
     */
    public static int floatLocationX;
    public static int floatLocationY;
    /**
     * The page type from getPagetype "type": "1" opens the htmlActivity screens, any other value
     * the javaActivity screens.
     */
    public static String pageType = "";
    /**
     * getPagetype "showType": "2" is the large-screen layout, "1" portrait.
     */
    public static String showType = "";
    /**
     * getPagetype "isLuckGame".
     */
    public static String isLuckGame = "";
    /**
     * getPagetype "screenType": "1" opens the dialog variants of the screens.
     */
    public static String screenType = "";
    /**
     * Notice "notice_switch": "0" shows the start-up notice.
     */
    public static String noticeSwitch = "";
    /**
     * H5 notice "noticeNum".
     */
    public static String noticeNum = "";
    /**
     * Java notice "testUserSwitch": "0" shows the test-user register button.
     */
    public static String testUserSwitch = "";
    /**
     * Java notice "twitterSwitch".
     */
    public static String twitterSwitch = "";
    /**
     * Notice "game_switch", the master switch also handed to OnConfigListener.onConfig.
     */
    public static String gameSwitch = "";
    /**
     * Java notice "notice_close_switch": "0" shows the back (close) buttons of the two Java
     * notice screens.
     */
    public static String noticeBackSwitch = "";
    /**
     * Java notice "contactSwitch": "0" shows the service and Twitter buttons of the two Java
     * notice screens.
     */
    public static String serviceSwitch = "";

    /**
     * H5 notice URLs, appended by NetUtil.getH5Notice.
     */
    public static final List<String> noticeUrls = new ArrayList<>();
    /**
     * Java notices, appended by NetUtil.parseNoticeData.
     */
    public static final List<NoticeBean> notices = new ArrayList<>();
    /**
     * The role's servers, filled by IngameSdkManager.sendServerList.
     */
    public static final List<GameInfo> roleServerList = new ArrayList<>();

    /**
     * The language texts from getGameLanguage.
     */
    public static AppInfo loginInfo = new AppInfo();
    /**
     * The same texts under the name JavaNoticeDialogActivity reads; null until they arrive.
     */
    public static AppInfo appInfo;
    /**
     * Image URLs and colours from getGameImages.
     */
    public static RoleInfo sdkInfo = new RoleInfo();
    /**
     * Texts that no language key names, and the pay code's failure text.
     */
    public static final Texts texts = new Texts();
    /**
     * The same object, under the name the pay code reads its failure text by.
     */
    public static final Texts ActionSheetTexts = texts;

    /**
     * Texts that no language key names, read by screens that have no native twin to take a text
     * from (Twitter not installed, the overlay permission dialog, the reward labels, the never-sent
     * unknownError and getTipText): each stays empty. The pay code's failure text is the "recharge
     * error" text.
     */
    public static final class Texts {
        // GooglePayHelper / HuaweiPayHelper / IngamePayManager
        public String getPayFailOnServer() {
            return loginInfo.getRechargeError();
        }

        public String getTwitterNotInstalledText() {
            return "";
        }

        public String permissionDialogTitle() {
            return "";
        }

        public String permissionDialogMessage() {
            return "";
        }

        public String getRewardActiveActionText() {
            return "";
        }

        public String getRewardInactiveActionText() {
            return "";
        }

        public String getRewardRedStatusText() {
            return "";
        }

        public String getRewardGrayStatusText() {
            return "";
        }

        public String getRewardYellowStatusText() {
            return "";
        }

        public String getRewardDarkGrayStatusText() {
            return "";
        }

        public String unknownError() {
            return "";
        }

        public String getTipText() {
            return "";
        }
    }
}
