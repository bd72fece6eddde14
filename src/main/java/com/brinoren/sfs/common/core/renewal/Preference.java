/*
 * Stores and reads app settings through the static getString/setString/getBoolean/setBoolean
 * helpers inherited from BasePreference. The content display order is saved as a comma-separated
 * string of integer type codes. Reading it parses the string back into a list, and falls back to a
 * fixed default list when nothing is stored or parsing fails. Search history is stored and
 * returned as a single uninterpreted string. Each push flag has a getter that defaults to false,
 * and setDefaultPushNotificationV2 writes true for five of those flags.
 */
package com.brinoren.sfs.common.core.renewal;

import com.brinoren.sfs.common.core.base.BasePreference;

import java.util.ArrayList;
import java.util.List;

/**
 * SharePreference 設定値管理
 */
public class Preference extends BasePreference {

    /**
     * Preference keys under which each value is stored; the *_PUSH_FLG keys each hold one boolean.
     */
    public static final String PREF_CONTENS_DISP_ORDER = "PREF_CONTENS_DISP_ORDER";
    public static final String PREF_SEARCH_HISTORY = "PREF_SEARCH_HISTORY";
    public static final String PREF_OFFICIALNEWS_PUSH_FLG = "PREF_OFFICIALNEWS_PUSH_FLG";
    public static final String PREF_MESSAGECARD_PUSH_FLG = "PREF_MESSAGECARD_PUSH_FLG";
    public static final String PREF_NOTIFICATION_PUSH_FLG = "PREF_NOTIFICATION_PUSH_FLG";
    public static final String PREF_INFORMATION_PUSH_FLG = "PREF_INFORMATION_PUSH_FLG";
    public static final String PREF_OSUSUMEACTIVITY_PUSH_FLG = "PREF_OSUSUMEACTIVITY_PUSH_FLG";
    public static final String PREF_BADGE_PUSH_FLG = "PREF_BADGE_PUSH_FLG";

    /**
     * Integer codes for content types, used as the elements of the display order list; COUNT is
     * one greater than the highest code (16).
     */
    public static final int PREF_CONTENS_DISP_ORDER_TYPE_SPECIAL = 1;
    public static final int PREF_CONTENS_DISP_ORDER_TYPE_NEWS = 2;
    public static final int PREF_CONTENS_DISP_ORDER_TYPE_VOD = 3;
    public static final int PREF_CONTENS_DISP_ORDER_TYPE_LIVE = 4;
    public static final int PREF_CONTENS_DISP_ORDER_TYPE_MUSIC = 5;
    public static final int PREF_CONTENS_DISP_ORDER_TYPE_BOOK = 6;
    public static final int PREF_CONTENS_DISP_ORDER_TYPE_EVENT = 7;
    public static final int PREF_CONTENS_DISP_ORDER_TYPE_PRESENT = 8;
    public static final int PREF_CONTENS_DISP_ORDER_TYPE_AUCTION = 9;
    public static final int PREF_CONTENS_DISP_ORDER_TYPE_PHOTO = 10;
    public static final int PREF_CONTENS_DISP_ORDER_TYPE_CUSTOM_ALBUM = 11;
    public static final int PREF_CONTENS_DISP_ORDER_TYPE_PLAYLIST = 12;
    public static final int PREF_CONTENS_DISP_ORDER_TYPE_CONTENTS_VIEW_HISTORY = 13;
    public static final int PREF_CONTENS_DISP_ORDER_TYPE_GOODS = 14;
    public static final int PREF_CONTENS_DISP_ORDER_TYPE_ENQUETE = 15;
    public static final int PREF_CONTENS_DISP_ORDER_TYPE_GAME = 16;
    public static final int PREF_CONTENS_DISP_ORDER_TYPE_COUNT = 17;

    /**
     * コンテンツ表示順序設定値の保存
     *
     * @param contentsOrder
     *            コンテンツ表示順序設定値
     */
    public static void setContentsDispOrderString(String contentsOrder) {
        System.out.println("setContentsDispOrderString order ::" + contentsOrder);
        // The string is stored as given, without validation; the reader expects integers joined by
        // commas, such as "1,16,2".
        setString(PREF_CONTENS_DISP_ORDER, contentsOrder);
    }

    /**
     * コンテンツ表示順設定値を取得
     *
     * @return リスト
     */
    public static List<Integer> getContentsDispOrderList() {
        // A null result means either nothing is stored or the stored string could not be parsed;
        // both cases fall back to the default order.
        List<Integer> result = getContentsDispOrderListByPreference();
        if (null == result) {
            // 未設定
            result = getContentsDispOrderListDefault();
        }
        return result;
    }

    /**
     * コンテンツ表示順設定値を取得
     *
     * @return リスト
     */
    private static List<Integer> getContentsDispOrderListByPreference() {
        try {
            // Returns null when the key has never been written, which leads the caller to the
            // default list.
            String pref = getString(PREF_CONTENS_DISP_ORDER, null);
            if (null == pref) {
                return null;
            }
            // For example, "3,1,2" becomes ["3","1","2"]. A trailing comma adds no element because
            // split drops trailing empty strings. An empty stored string gives one empty element,
            // which fails to parse below.
            String[] strArr = pref.split(",");
            if (null == strArr || 1 > strArr.length) {
                return null;
            } else {
                List<Integer> datalist = new ArrayList<Integer>();
                for (int i = 0; i < strArr.length; i++) {
                    // Integer.valueOf is already evaluated inside the print, so a non-numeric
                    // element such as " 2" (with a space) throws here, before anything is added.
                    System.out.println("getContentsDispOrderListByPreference strArr[" + i + "] ::" + strArr[i] + " " + Integer.valueOf(strArr[i]));
                    int order = Integer.valueOf(strArr[i]);
                    datalist.add(order);
                }
                return datalist;
            }
        } catch (Exception e) {
            // Any parse failure discards the whole stored list rather than keeping the valid
            // elements, so the caller uses the default order.
            return null;
        }
    }

    /**
     * コンテンツ表示順設定値を取得
     *
     * @return リスト
     */
    public static List<Integer> getContentsDispOrderListDefault() {
        // 13 of the 16 type codes, with GAME second; CONTENTS_VIEW_HISTORY, GOODS and ENQUETE are
        // left out. The result is [1,16,2,3,4,5,12,10,11,6,7,8,9], and a new list is built on each
        // call.
        int[] defaultOrder = { PREF_CONTENS_DISP_ORDER_TYPE_SPECIAL, PREF_CONTENS_DISP_ORDER_TYPE_GAME, PREF_CONTENS_DISP_ORDER_TYPE_NEWS,
                PREF_CONTENS_DISP_ORDER_TYPE_VOD, PREF_CONTENS_DISP_ORDER_TYPE_LIVE, PREF_CONTENS_DISP_ORDER_TYPE_MUSIC,
                PREF_CONTENS_DISP_ORDER_TYPE_PLAYLIST, PREF_CONTENS_DISP_ORDER_TYPE_PHOTO, PREF_CONTENS_DISP_ORDER_TYPE_CUSTOM_ALBUM,
                PREF_CONTENS_DISP_ORDER_TYPE_BOOK, PREF_CONTENS_DISP_ORDER_TYPE_EVENT, PREF_CONTENS_DISP_ORDER_TYPE_PRESENT,
                PREF_CONTENS_DISP_ORDER_TYPE_AUCTION };

        List<Integer> datalist = new ArrayList<Integer>();
        for (int i = 0; i < defaultOrder.length; i++) {
            int order = defaultOrder[i];
            datalist.add(order);
        }
        return datalist;
    }

    /**
     * 検索履歴保存
     */
    public static void setSearchHistoryString(String searchHistory) {
        setString(PREF_SEARCH_HISTORY, searchHistory);
    }

    /**
     * 検索履歴取得
     */
    public static String getSearchHistoryString() {
        // Returns null when no history has been saved.
        return getString(PREF_SEARCH_HISTORY, null);
    }

    /**
     * プッシュON、OFFフラグのデフォルト設定
     */
    public static void setDefaultPushNotificationV2() {

        // Only these five flags are initialised here; PREF_BADGE_PUSH_FLG is not in the list.
        String[] tagArr =
            { PREF_OFFICIALNEWS_PUSH_FLG, PREF_MESSAGECARD_PUSH_FLG, PREF_NOTIFICATION_PUSH_FLG, PREF_INFORMATION_PUSH_FLG, PREF_OSUSUMEACTIVITY_PUSH_FLG };

        for (String tag : tagArr) {
            // The read uses a default of true, so a flag that was never written is saved as true
            // while a stored false is left unchanged.
            if (true == getBoolean(tag, true)) {
                setBoolean(tag, true);
            }
        }
    }

    /**
     * 公式ニュースプッシュON、OFFフラグの取得
     */
    public static boolean getOfficialnewsPushFlg() {
        // Reads false until the flag is written, so setDefaultPushNotificationV2 (or the setter)
        // must run for the flag to read as on.
        return getBoolean(PREF_OFFICIALNEWS_PUSH_FLG, false);
    }

    /**
     * 公式ニュースプッシュON、OFFフラグの設定
     */
    public static void setOfficialnewsPushFlg(boolean isSetting) {
        setBoolean(PREF_OFFICIALNEWS_PUSH_FLG, isSetting);
    }

    /**
     * メッセージカードプッシュON、OFFフラグの取得
     */
    public static boolean getMessagecardPushFlg() {
        return getBoolean(PREF_MESSAGECARD_PUSH_FLG, false);
    }

    /**
     * メッセージカードプッシュON、OFFフラグの設定
     */
    public static void setMessagecardPushFlg(boolean isSetting) {
        setBoolean(PREF_MESSAGECARD_PUSH_FLG, isSetting);
    }

    /**
     * 通知プッシュON、OFFフラグの取得
     */
    public static boolean getNotificationPushFlg() {
        return getBoolean(PREF_NOTIFICATION_PUSH_FLG, false);
    }

    /**
     * 通知プッシュON、OFFフラグの設定
     */
    public static void setNotificationPushFlg(boolean isSetting) {
        setBoolean(PREF_NOTIFICATION_PUSH_FLG, isSetting);
    }

    /**
     * 期限付情報プッシュON、OFFフラグの取得
     */
    public static boolean getInformationPushFlg() {
        return getBoolean(PREF_INFORMATION_PUSH_FLG, false);
    }

    /**
     * 期限付情報プッシュON、OFFフラグの設定
     */
    public static void setInformationPushFlg(boolean isSetting) {
        setBoolean(PREF_INFORMATION_PUSH_FLG, isSetting);
    }

    /**
     * オススメ・アクティビティプッシュON、OFFフラグの取得
     */
    public static boolean getOsusumeactivityPushFlg() {
        return getBoolean(PREF_OSUSUMEACTIVITY_PUSH_FLG, false);
    }

    /**
     * オススメ・アクティビティプッシュON、OFFフラグの設定
     */
    public static void setOsusumeactivityPushFlg(boolean isSetting) {
        setBoolean(PREF_OSUSUMEACTIVITY_PUSH_FLG, isSetting);
    }

    /**
     * バッジプッシュON、OFFフラグの取得
     */
    public static boolean getBadgePushFlg() {
        // The badge flag is not touched by setDefaultPushNotificationV2, so it stays false until
        // setBadgePushFlg(true) is called.
        return getBoolean(PREF_BADGE_PUSH_FLG, false);
    }

    /**
     * バッジプッシュON、OFFフラグの設定
     */
    public static void setBadgePushFlg(boolean isSetting) {
        setBoolean(PREF_BADGE_PUSH_FLG, isSetting);
    }
}
