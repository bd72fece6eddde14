/*
 * Gives named, typed access to individual settings in the key-value store inherited from
 * BasePreference, using static getBoolean/setBoolean, getString/setString, getInt/setInt,
 * getLong/setLong and remove. Most getter and setter pairs read and write one fixed key, and the
 * getter supplies a default when the key is absent. Purchase data uses keys built at call time
 * from a prefix, "_" and a product code or order number; passing null to those setters removes the
 * key instead of writing it. Module update dates go through a switch on a signature string to one
 * of six keys, with a parallel temporary set, and tab order does the same for the four
 * KIND_TAB_SEQ kinds.
 */
package com.brinoren.sfs.common.core;

import com.brinoren.sfs.common.core.base.BasePreference;

/**
 * 設定値クラス.<br>
 *
 */
public class Preference extends BasePreference {
	/** 全タブ */
	public static final int KIND_TAB_SEQ_ALL = 1;
	/** ニュースタブ */
	public static final int KIND_TAB_SEQ_NEWS = 2;
	/** 選択タグタブ */
	public static final int KIND_TAB_SEQ_SELECTTAG = 3;
	/** お気に入りタブ */
	public static final int KIND_TAB_SEQ_FAVORITE = 4;

	/** Push通知ON/OFF */
	private static final String PREF_PUSH_NOTIFICATION = "PREF_PUSH_NOTIFICATION";

	/** 子供設定のON/OFF */
	private static final String PREF_CHILD_SETTING = "PREF_CHILD_SETTING";

	/** 1-Click再生のON/OFF */
	private static final String PREF_NON_STOP = "PREF_NON_STOP";

	/** ロック画面の縦画面固定ON/OFF */
	private static final String PREF_LOCK_SCREEN = "PREF_LOCK_SCREEN";
	/**
	 * Companion key to PREF_LOCK_SCREEN. Its getter defaults to true, while PREF_LOCK_SCREEN
	 * defaults to false.
	 */
	private static final String PREF_LOCK_SCREEN_ORIENTATION = "PREF_LOCK_SCREEN_ORIENTATION";

	/** ビットレート */
	private static final String PREF_BITRATE = "PREF_BITRATE";

	/** 定期購読機能 */
	private static final String PREF_PURCHASE_SUBSCRIPTION_RECEIPT = "PREF_PURCHASE_SUBSCRIPTION_RECEIPT";
	/**
	 * Stored under its own key next to the receipt. getPurchaseSubscriptionSignature returns null
	 * when it has never been set.
	 */
	private static final String PREF_PURCHASE_SUBSCRIPTION_SIGNATURE = "PREF_PURCHASE_SUBSCRIPTION_SIGNATURE";

	/**
	 * Used only as a prefix. The real key is this string plus "_" plus the product code, so
	 * product code 5 is stored under "PREF_PURCHASE_PRODUCT_ORDER_NO_PREFIX_5".
	 */
	private static final String PREF_PURCHASE_PRODUCT_ORDER_NO_PREFIX = "PREF_PURCHASE_PRODUCT_ORDER_NO_PREFIX";

	/**
	 * Used only as a prefix. The real key is this string plus "_" plus the order number, so order
	 * "A1" has its own receipt key.
	 */
	private static final String PREF_PURCHASE_PRODUCT_RECEIPT_PREFIX = "PREF_PURCHASE_PRODUCT_RECEIPT_PREFIX";

	/**
	 * Per-order signature key, built the same way as the receipt key, so one order number gives
	 * its receipt and its signature under two separate keys.
	 */
	private static final String PREF_PURCHASE_PRODUCT_SIGNATURE_PREFIX = "PREF_PURCHASE_PRODUCT_SIGNATURE_PREFIX";

	/**
	 * Per-order boolean key built from the same prefix plus "_" plus order number scheme. It reads
	 * as false when absent.
	 */
	private static final String PREF_PURCHASE_PRODUCT_RESUME_CONSUME_PURCHASE_PREFIX = "PREF_PURCHASE_PRODUCT_RESUME_CONSUME_PURCHASE_PREFIX";

	/**
	 * Committed update dates, one per module. The switches below map "FanFeed" to FCT, "Music" to
	 * MUSIC, "Vod" to MOVIE, "PicsPackage" to PHOTO and "Live" to LIVE.
	 */
	private static final String PREF_LATEST_CONTENTS_UPDATE_DATE_FCT = "PREF_LATEST_CONTENTS_UPDATE_DATE_FCT";
	private static final String PREF_LATEST_CONTENTS_UPDATE_DATE_MUSIC = "PREF_LATEST_CONTENTS_UPDATE_DATE_MUSIC";
	private static final String PREF_LATEST_CONTENTS_UPDATE_DATE_MOVIE = "PREF_LATEST_CONTENTS_UPDATE_DATE_MOVIE";
	private static final String PREF_LATEST_CONTENTS_UPDATE_DATE_PHOTO = "PREF_LATEST_CONTENTS_UPDATE_DATE_PHOTO";
	private static final String PREF_LATEST_CONTENTS_UPDATE_DATE_LIVE = "PREF_LATEST_CONTENTS_UPDATE_DATE_LIVE";

	/** MESSAGE BOXの最新更新バージョン */
	private static final String PREF_LATEST_CONTENTS_UPDATE_DATE_MESSAGEBOX = "PREF_LATEST_CONTENTS_UPDATE_DATE_MESSAGEBOX";

	/**
	 * Temporary dates, stored apart from the committed PREF_LATEST_* keys but selected by the same
	 * signature strings. Writing one set never changes the other.
	 */
	private static final String PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_FCT = "PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_FCT";
	private static final String PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_MUSIC = "PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_MUSIC";
	private static final String PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_MOVIE = "PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_MOVIE";
	private static final String PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_PHOTO = "PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_PHOTO";
	private static final String PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_LIVE = "PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_LIVE";

	/** MESSAGE BOXの最新更新バージョン */
	private static final String PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_MESSAGEBOX = "PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_MESSAGEBOX";

	/**
	 * The stored key strings omit "GCM" even though the constant names include it. Values persist
	 * under these strings, so changing a string would leave earlier entries unread.
	 */
	private static final String PREF_GCM_PUSH_REGISTERED_APP_VERSION_CODE = "PREF_PUSH_REGISTERED_APP_VERSION_CODE";
	private static final String PREF_GCM_PUSH_REGISTERED_APP_VERSION_NAME = "PREF_PUSH_REGISTERED_APP_VERSION_NAME";
	private static final String PREF_GCM_PUSH_REGISTERED_PROJECT_ID = "PREF_PUSH_REGISTERED_PROJECT_ID";

	/**
	 * The stored string ends in "_V2" rather than matching the constant name. Only entries under
	 * this exact string are read, and its getter defaults to true.
	 */
	private static final String PREF_FANFEED_DISP_DESCRIPTION_ACTIVITY_FLAG = "PREF_FANFEED_DISP_DESCRIPTION_ACTIVITY_V2";

	/** 投稿時ユーザーサムネイル表示 */
	private static final String PREF_FANFEED_POST_ICON_VISIBILITY = "PREF_FANFEED_POST_ICON_VISIBILITY";

	/** セッションキー */
	private static final String PREF_AUCTION_TOP_SESSION_KEY = "PREF_AUCTION_TOP_SESSION_KEY";

	/** リダイレクト */
	private static final String PREF_AUCTION_TOP_LOGIN_REDIRECT_URL = "PREF_AUCTION_TOP_LOGIN_REDIRECT_URL";

	/** ユーザーアイコンカメラボタン表示 */
	private static final String PREF_NO_USER_ICON_CAMERA = "PREF_NO_USER_ICON_CAMERA";
	/** いいね開始日時 */
	private static final String PREF_IINE_START_DATE = "PREF_IINE_START_DATE";

	/** 新SNS　コメント有り投稿時いいね！表示 */
	private static final String PREF_SNS_WITH_NOCOMMENT = "PREF_SNS_WITH_NOCOMMENT";

	/** 動画一覧 経過時間・残り時間表示 */
	private static final String PREF_NO_LIVE_TIME_DISPLAY = "PREF_NO_LIVE_TIME_DISPLAY";

	/** 機種判定 */
	private static final String PREF_BLACK_DEVICE_ID = "PREF_BLACK_DEVICE_ID";

	/** ミュージック画面　初回再生 */
	private static final String PREF_MUSIC_PLAY_FIRST_TIME = "PREF_MUSIC_PLAY_FIRST_TIME";

	/** フリースタンプ　送信 */
	private static final String PREF_RECEIVE_BOX_SESSION_KEY = "PREF_RECEIVE_BOX_SESSION_KEY";

	/** CPI フラグ*/
	private static final String PREF_CPI = "PREF_CPI";
	/** CPI URL */
	private static final String PREF_CPI_URL = "PREF_CPI_URL";
	/** CPI URL (EMAIL VALIDATION) */
	private static final String PREF_CPI_URL_EMAIL_VALIDATION = "PREF_CPI_URL_EMAIL_VALIDATION";

    /** デフォルト言語*/
	private static final String PREF_DEFAULT_LANGUAGE = "PREF_DEFAULT_LANGUAGE";
	
	/** 言語選択UI表示 */
	private static final String PREF_LANGUAGE_SETTING_ENABLED = "PREF_LANGUAGE_SETTING_ENABLED";
	
	/** 選択言語*/
	private static final String PREF_SELECTED_LANGUAGE = "PREF_SELECTED_LANGUAGE";
	
	/** unityedit タブ */
	private static final String PREF_TAB_SEQ_ALL = "PREF_TAB_SEQ_ALL";
	/**
	 * Keys for tab kinds KIND_TAB_SEQ_NEWS, KIND_TAB_SEQ_SELECTTAG and KIND_TAB_SEQ_FAVORITE.
	 * getTabSeq and setTabSeq pick among these by kind.
	 */
	private static final String PREF_TAB_SEQ_NEWS = "PREF_TAB_SEQ_NEWS";
	private static final String PREF_TAB_SEQ_SELECTTAG = "PREF_TAB_SEQ_SELECTTAG";
	private static final String PREF_TAB_SEQ_FAVORITE = "PREF_TAB_SEQ_FAVORITE";

	/** フリースタンプ　送信 */
	private static final String PREF_RECEIVE_FREEIMAGE_MENU_KEY = "PREF_RECEIVE_FREEIMAGE_MENU_KEY";

	/** フリースタンプ　送信(アスペクト比) */
	private static final String PREF_RECEIVE_FREEIMAGE_MENU_SMALL_KEY = "PREF_RECEIVE_FREEIMAGE_MENU_SMALL_KEY";

	/** GFC アプリURL */
	private static final String PREF_GFC_TOUCH_WEBVIEW_URL = "PREF_GFC_TOUCH_WEBVIEW_URL";

	/** GFC　乗っ取り */
	private static final String PREF_GFC_GAME_TAKEOVER_URL = "PREF_GFC_GAME_TAKEOVER_URL";

	/** GFC　バナー */
	private static final String PREF_GFC_GAME_BANNER_URL = "PREF_GFC_GAME_BANNER_URL";

	/** GFC　WebApUrl */
	private static final String PREF_GFC_GAME_WEBVIEW_URL = "PREF_GFC_GAME_WEBVIEW_URL";

	/** GFC　スペシャルタイトル表示NG機種 */
	private static final String PREF_GFC_GAME_NG_DEVICE = "PREF_GFC_GAME_NG_DEVICE";

	/** GFC　スペシャルタイトル表示選手の選択 */
	private static final String PREF_ON_SPECIAL_TITLE_DISPLAY = "PREF_ON_SPECIAL_TITLE_DISPLAY";

	/** 投稿動画機能 */
	private static final String PREF_VIDEO_POST_ENABLED = "PREF_VIDEO_POST_ENABLED";
	/**
	 * Read with an empty-string default when nothing has been stored.
	 */
	private static final String PREF_VIDEO_POST_PROP_FILE_UPLOAD_URL = "PREF_VIDEO_POST_PROP_FILE_UPLOAD_URL";

	/**
	 * Push通知ON/OFFのデフォルト値を設定します.<br>
	 * SP用
	 */
	public static void setDefaultPushNotification() {
	    // When the key is absent, the read defaults to true, so true is written and the key now
	    // exists. When false is stored, it is left as is. As a result, an absent value reads as ON
	    // after this call, whereas getPushNotification alone reads an absent value as OFF.
	    if(true == getBoolean(PREF_PUSH_NOTIFICATION, true)) {
	        setBoolean(PREF_PUSH_NOTIFICATION, true);
	    }
	}

	/**
	 * Push通知ON/OFF設定値を取得します.<br>
	 * @return true:ON false:OFF
	 */
	public static boolean getPushNotification() {
		// The default here is false, unlike the true default used by setDefaultPushNotification. A
		// key that was never written therefore reads as OFF.
		return getBoolean(PREF_PUSH_NOTIFICATION, false);
	}

	/**
	 * Push通知ON/OFF設定値の設定をします.<br>
	 * @param push_notification true:ON false:OFF
	 */
	public static void setPushNotification(boolean push_notification) {
		setBoolean(PREF_PUSH_NOTIFICATION, push_notification);
	}

	/**
	 * 子供設定値を取得します.<br>
	 * @return true:ON false:OFF
	 */
	public static boolean getChildSetting() {
		return getBoolean(PREF_CHILD_SETTING, false);
	}

	/**
	 * 子供設定値の設定をします.<br>
	 * @param child_setting true:ON false:OFF
	 */
	public static void setChildSetting(boolean child_setting) {
		setBoolean(PREF_CHILD_SETTING, child_setting);
	}

	/**
	 * 1-Click再生のON/OFF設定値を取得します.<br>
	 * @return true:ON false:OFF
	 */
	public static boolean getNonStopFlg() {
		return getBoolean(PREF_NON_STOP, false);
	}

	/**
	 * 1-Click再生のON/OFF設定値の設定をします.<br>
	 * @param non_stop true:ON false:OFF
	 */
	public static void setNonStopFlg(boolean non_stop) {
		setBoolean(PREF_NON_STOP, non_stop);
	}

	/**
	 * ロック画面の縦画面固定ON/OFF設定値を取得します.<br>
	 * @return true:ON false:OFF
	 */
	public static boolean getLockScreen() {
		return getBoolean(PREF_LOCK_SCREEN, false);
	}
    public static boolean getLockScreenOriantation() {
        // Defaults to true, so orientation lock reads as ON until it is explicitly set to false.
        return getBoolean(PREF_LOCK_SCREEN_ORIENTATION, true);
    }

	/**
	 * ロック画面の縦画面固定ON/OFF設定値を設定します.<br>
	 * @param lock_screen  true:ON false:OFF
	 */
	public static void setLockScreen(boolean lock_screen) {
		setBoolean(PREF_LOCK_SCREEN, lock_screen);
	}
    public static void setLockScreenOrientation(boolean lock_screen_orientaion) {
        setBoolean(PREF_LOCK_SCREEN_ORIENTATION, lock_screen_orientaion);
    }

	/**
	 * ビットレートの値を取得します.<br>
	 * @return ビットレート
	 */
	public static int getBitrate() {
		try {
			// Kept as a string and parsed here. An absent key yields "0" and so 0. "1500" gives
			// 1500, while "abc" or a null string makes parseInt throw and the catch returns 0.
			return Integer.parseInt(getString(PREF_BITRATE, "0"));
		} catch(Exception e) {
			return 0;
		}
	}

	/**
	 * ビットレートの値を設定します.<br>
	 * @param bitrate  ビットレート
	 */
	public static void setBitrate(int bitrate) {
		// Written as a decimal string, for example 1500 becomes "1500", so getBitrate can parse it
		// back.
		setString(PREF_BITRATE, String.valueOf(bitrate));
	}

	/**
	 * 定期購読機能の購入情報のOriginalJsonと署名を取得します。<br>
	 * @return 購入情報のOriginalJson
	 */
	public static String getPurchaseSubscriptionReceipt() {
		// Returns null when no receipt has been stored.
		return getString(PREF_PURCHASE_SUBSCRIPTION_RECEIPT, (String)null);
	}

	/**
	 *
	 * 定期購読機能の購入情報のOriginalJsonと署名を取得します。<br>
	 * @return 購入情報の署名
	 */
	public static String getPurchaseSubscriptionSignature() {
		return getString(PREF_PURCHASE_SUBSCRIPTION_SIGNATURE, (String)null);
	}

	/**
	 * 定期購読機能の購入情報のOriginalJsonを設定します.<br>
	 * @param receipt 購入情報のOriginalJson
	 */
	public static void setPurchaseSubscriptionReceipt(String receipt) {
		setString(PREF_PURCHASE_SUBSCRIPTION_RECEIPT, receipt);
	}

	/**
	 * 定期購読機能の購入情報の署名を設定します.<br>
	 * @param signature 購入情報の署名
	 */
	public static void setPurchaseSubscriptionSignature(String signature) {
		setString(PREF_PURCHASE_SUBSCRIPTION_SIGNATURE, signature);
	}

	public static String getPurchaseProductOrderNoWithProductCode(int productCode) {
		// The int product code is appended in decimal after "_", which must match the key that
		// setPurchaseProductOrderNoWithProductCode builds.
		return getString(PREF_PURCHASE_PRODUCT_ORDER_NO_PREFIX + "_" + productCode, null);
	}

	public static void setPurchaseProductOrderNoWithProductCode(int productCode, String orderNo) {
		String key = PREF_PURCHASE_PRODUCT_ORDER_NO_PREFIX + "_" + productCode;
		// Null deletes the entry instead of storing null, so the getter returns its null default
		// again.
		if (orderNo == null) {
			remove(key);
		}
		else {
			setString(key, orderNo);
		}
	}

	/**
	 * Looks up by order number, not product code. Callers chain from the order number saved by
	 * setPurchaseProductOrderNoWithProductCode.
	 */
	public static String getPurchaseProductReceiptWithOrderNo(String orderNo) {
		return getString(PREF_PURCHASE_PRODUCT_RECEIPT_PREFIX + "_" + orderNo, null);
	}

	public static void setPurchaseProductReceiptWithOrderNo(String orderNo, String receipt) {
		String key = PREF_PURCHASE_PRODUCT_RECEIPT_PREFIX + "_" + orderNo;
		// Null removes the per-order receipt key. Any other value, including the empty string, is
		// stored.
		if (receipt == null) {
			remove(key);
		}
		else {
			setString(key, receipt);
		}
	}

	public static String getPurchaseProductSignatureWithOrderNo(String orderNo) {
		return getString(PREF_PURCHASE_PRODUCT_SIGNATURE_PREFIX + "_" + orderNo, null);
	}

	public static void setPurchaseProductSignatureWithOrderNo(String orderNo, String signature) {
		String key = PREF_PURCHASE_PRODUCT_SIGNATURE_PREFIX + "_" + orderNo;
		// Same removal rule as the receipt: null deletes the per-order signature key.
		if (signature == null) {
			remove(key);
		}
		else {
			setString(key, signature);
		}
	}

	public static boolean isPurchaseProductResumeConsumePurchaseWithOrderNo(String orderNo) {
		// Reads false both when the flag is absent and after it has been removed with null.
		return getBoolean(PREF_PURCHASE_PRODUCT_RESUME_CONSUME_PURCHASE_PREFIX + "_" + orderNo, false);
	}

	public static void setPurchaseProductResumeConsumePurchaseWithOrderNo(String orderNo, Boolean consume) {
		String key = PREF_PURCHASE_PRODUCT_RESUME_CONSUME_PURCHASE_PREFIX + "_" + orderNo;
		// The Boolean is boxed so that null can mean "remove"; any non-null value is unboxed and
		// written.
		if (consume == null) {
			remove(key);
		}
		else {
			setBoolean(key, consume);
		}
	}

	/**
	 * モジュールの現在保持している最新更新日を取得します.<br>
	 * @param moduleSignature モジュールのシグネチャ
	 * @return 最新更新日
	 */
	public static long getLatestUpdateDateByModuleSignature(String moduleSignature) {
		// A switch on a null String would throw NullPointerException, so null is rejected first
		// with an explicit message.
		if (moduleSignature == null) {
			throw new IllegalArgumentException("moduleSignatureString must not be null.");
		}
		// String matching is exact and case-sensitive, so "music" falls to default. Both an
		// unknown signature and an unset known one return 0.
		switch (moduleSignature) {
		case "FanFeed":
			return getLong(PREF_LATEST_CONTENTS_UPDATE_DATE_FCT, 0);
		case "Music":
			return getLong(PREF_LATEST_CONTENTS_UPDATE_DATE_MUSIC, 0);
		case "Vod":
			return getLong(PREF_LATEST_CONTENTS_UPDATE_DATE_MOVIE, 0);
		case "PicsPackage":
			return getLong(PREF_LATEST_CONTENTS_UPDATE_DATE_PHOTO, 0);
		case "Live":
			return getLong(PREF_LATEST_CONTENTS_UPDATE_DATE_LIVE, 0);
		case "MessageBox":
			return getLong(PREF_LATEST_CONTENTS_UPDATE_DATE_MESSAGEBOX, 0);
		default:
			return 0;
		}
	}

	/**
	 * モジュールの最新更新日を更新します.<br>
	 * @param moduleSignature モジュールのシグネチャ
	 * @param updateDate 更新日
	 */
	public static void setLatestUpdateDateByModuleSignature(String moduleSignature, long updateDate) {
		if (moduleSignature == null) {
			throw new IllegalArgumentException("moduleSignatureString must not be null.");
		}
		// An unknown signature matches no case, so nothing is stored and no error is raised.
		switch (moduleSignature) {
		case "FanFeed":
			setLong(PREF_LATEST_CONTENTS_UPDATE_DATE_FCT, updateDate);
			break;
		case "Music":
			setLong(PREF_LATEST_CONTENTS_UPDATE_DATE_MUSIC, updateDate);
			break;
		case "Vod":
			setLong(PREF_LATEST_CONTENTS_UPDATE_DATE_MOVIE, updateDate);
			break;
		case "PicsPackage":
			setLong(PREF_LATEST_CONTENTS_UPDATE_DATE_PHOTO, updateDate);
			break;
		case "Live":
			setLong(PREF_LATEST_CONTENTS_UPDATE_DATE_LIVE, updateDate);
			break;
		case "MessageBox":
			setLong(PREF_LATEST_CONTENTS_UPDATE_DATE_MESSAGEBOX, updateDate);
			break;
		}
	}

	/**
	 * モジュールの一時的な最新更新日を取得します.<br>
	 * @param moduleSignature モジュールのシグネチャ
	 * @return 最新更新日
	 */
	public static long getTemporaryLatestUpdateDateByModuleSignature(String moduleSignature) {
		if (moduleSignature == null) {
			throw new IllegalArgumentException("moduleSignatureString must not be null.");
		}
		// The cases are listed in a different order than in the committed getter, but each
		// signature maps to the same module as there, using the TEMP key.
		switch (moduleSignature) {
		case "FanFeed":
			return getLong(PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_FCT, 0);
		case "Vod":
			return getLong(PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_MOVIE, 0);
		case "PicsPackage":
			return getLong(PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_PHOTO, 0);
		case "Music":
			return getLong(PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_MUSIC, 0);
		case "Live":
			return getLong(PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_LIVE, 0);
		case "MessageBox":
			return getLong(PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_MESSAGEBOX, 0);
		default:
			return 0;
		}
	}

	/**
	 * モジュールの一時的な最新更新日を更新します.<br>
	 * @param moduleSignature モジュールのシグネチャ
	 * @param updateDate 更新日
	 */
	public static void setTemporaryLatestUpdateDateByModuleSignature(String moduleSignature, long updateDate) {
		if (moduleSignature == null) {
			throw new IllegalArgumentException("moduleSignatureString must not be null.");
		}
		// As with the committed setter, a signature outside the six cases is ignored without
		// storing anything.
		switch (moduleSignature) {
		case "FanFeed":
			setLong(PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_FCT, updateDate);
			break;
		case "Vod":
			setLong(PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_MOVIE, updateDate);
			break;
		case "PicsPackage":
			setLong(PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_PHOTO, updateDate);
			break;
		case "Music":
			setLong(PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_MUSIC, updateDate);
			break;
		case "Live":
			setLong(PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_LIVE, updateDate);
			break;
		case "MessageBox":
			setLong(PREF_TEMP_LATEST_CONTENTS_UPDATE_DATE_MESSAGEBOX, updateDate);
			break;
		}
	}

	/**
	 * Push通知登録チェック用のバージョンコードを取得します.<br>
	 * 範囲外の時は0を返す
	 * @return Push通知登録チェック用のバージョンコード
	 */
	public static int getGcmPushRegisteredAppVersionCode() {
		// Returns 0 both when the key is absent and when the read throws.
		try {
			return getInt(PREF_GCM_PUSH_REGISTERED_APP_VERSION_CODE, 0);
		} catch(Exception e) {
			return 0;
		}
	}

	/**
	 * Push通知登録チェック用のバージョンコードを設定します.<br>
	 * @param versionCode Push通知登録チェック用のバージョンコード
	 */
	public static void setGcmPushRegisteredAppVersionCode(int versionCode) {
		setInt(PREF_GCM_PUSH_REGISTERED_APP_VERSION_CODE, versionCode);
	}

	/**
	 * Push通知登録チェック用のバージョン名を取得します.<br>
	 * @return Push通知登録チェック用のバージョン名
	 */
	public static String getGcmPushRegisteredAppVersionName() {
		try {
			// Returns "" when the key is absent or the read throws.
			return getString(PREF_GCM_PUSH_REGISTERED_APP_VERSION_NAME, "");
		} catch(Exception e) {
			return "";
		}
	}

	/**
	 * Push通知登録チェック用のバージョン名を設定します.<br>
	 * @param versionName バージョン名
	 */
	public static void setGcmPushRegisteredAppVersionName(String versionName) {
		setString(PREF_GCM_PUSH_REGISTERED_APP_VERSION_NAME, versionName);
	}

	/**
	 * Push通知登録チェック用のプロジェクトIDを取得します.<br>
	 * @return プロジェクトID
	 */
	public static String getGcmPushRegisteredProjectId() {
		try {
			// Same fallback: "" when the key is absent or the read throws.
			return getString(PREF_GCM_PUSH_REGISTERED_PROJECT_ID, "");
		} catch(Exception e) {
			return "";
		}
	}

	/**
	 * Push通知登録チェック用のプロジェクトIDを設定します.<br>
	 * @param projectId プロジェクトID
	 */
	public static void setGcmPushRegisteredProjectId(String projectId) {
		setString(PREF_GCM_PUSH_REGISTERED_PROJECT_ID, projectId);
	}

	/**
	 * ファンフィード等情報画面の表示.
	 */
	public static boolean getFanfeedDispDiscriptionActivityFlag() {
		// Defaults to true, so this reads as shown until
		// setFanfeedDispDiscriptionActivityFlag(false) is called.
		return getBoolean(PREF_FANFEED_DISP_DESCRIPTION_ACTIVITY_FLAG, true);
	}

	public static void setFanfeedDispDiscriptionActivityFlag(boolean flg) {
		setBoolean(PREF_FANFEED_DISP_DESCRIPTION_ACTIVITY_FLAG, flg);
	}

	public static String getPrefAuctionTopSessionKey() {
		// Returns null when no session key has been stored.
		return getString(PREF_AUCTION_TOP_SESSION_KEY, null);
	}

	public static void setPrefAuctionTopSessionKey(String sessionKey) {
		setString(PREF_AUCTION_TOP_SESSION_KEY, sessionKey);
	}

	public static String getPrefAuctionLoginReirectUrl() {
		// Returns null when no redirect URL has been stored.
		return getString(PREF_AUCTION_TOP_LOGIN_REDIRECT_URL, null);
	}

	public static void setPrefAuctionLoginReirectUrl(String url) {
		setString(PREF_AUCTION_TOP_LOGIN_REDIRECT_URL, url);
	}

	/**
	 * ユーザーアイコンカメラボタン表示
	 */
	public static int getNousericoncamera() {
		try {
			// Returns 0 both when the key is absent and when the read throws.
			return getInt(PREF_NO_USER_ICON_CAMERA, 0);
		} catch(Exception e) {
			return 0;
		}
	}

	public static void setNousericoncamera(int no_usericon_camera) {
		setInt(PREF_NO_USER_ICON_CAMERA, no_usericon_camera);
	}

	/**
	 * iine start
	 */
	public static String getIine_start_date() {
		try {
			// The same fixed date string is returned when the key is absent and when the read
			// throws. The value is kept as text and is not parsed here.
			return getString(PREF_IINE_START_DATE, "2015/10/01 00:00:00");
		} catch(Exception e) {
			return "2015/10/01 00:00:00";
		}
	}

	public static void setIine_start_date(String iine_start_date) {
		setString(PREF_IINE_START_DATE, iine_start_date);
	}

	/**
	 * 新SNS　コメント有り投稿時いいね！表示
	 */
	public static int getSns_with_nocomment() {
		try {
			// Returns 0 when the key is absent or the read throws.
			return getInt(PREF_SNS_WITH_NOCOMMENT, 0);
		} catch(Exception e) {
			return 0;
		}
	}

	public static void setSns_with_nocomment(int sns_with_nocomment) {
		setInt(PREF_SNS_WITH_NOCOMMENT, sns_with_nocomment);
	}

	/**
	 * 動画一覧 経過時間・残り時間表示
	 */
	public static int getNo_live_time_display() {
		try {
			// Returns 0 when the key is absent or the read throws.
			return getInt(PREF_NO_LIVE_TIME_DISPLAY, 0);
		} catch(Exception e) {
			return 0;
		}
	}

	public static void setNo_live_time_display(int no_live_time_display) {
		setInt(PREF_NO_LIVE_TIME_DISPLAY, no_live_time_display);
	}
	/**
	 * 機種判定
	 */
	public static String getBlackDeviceId() {
		try {
			// Returns null when the key is absent or the read throws.
			return getString(PREF_BLACK_DEVICE_ID, null);
		} catch(Exception e) {
			return null;
		}
	}

	public static void setBlackDeviceId(String deviceid) {
		setString(PREF_BLACK_DEVICE_ID, deviceid);
	}

	/** ミュージック画面　初回再生 */
	public static int getMusicPlayFirstTime() {
		try {
			// An absent key yields 1, but a failed read yields 0 from the catch, so the two
			// fallbacks differ.
			return getInt(PREF_MUSIC_PLAY_FIRST_TIME, 1);
		} catch(Exception e) {
			return 0;
		}
	}

	public static void setMusicPlayFirstTime(int music_play_first_time) {
		setInt(PREF_MUSIC_PLAY_FIRST_TIME, music_play_first_time);
	}

	/**
	 * 投稿時ユーザーサムネイル
	 */
	public static boolean isPostUserPhotoEnabled() {
		try {
			// Returns false when the key is absent or the read throws.
			return getBoolean(PREF_FANFEED_POST_ICON_VISIBILITY, false);
		} catch(Exception e) {
			return false;
		}
	}

	public static void setPostUserPhotoEnabled(boolean isEnabled) {
		setBoolean(PREF_FANFEED_POST_ICON_VISIBILITY, isEnabled);
	}

	public static String getPrefReceiveBoxSessionKey() {
		// Returns "" rather than null when no session key has been stored.
		return getString(PREF_RECEIVE_BOX_SESSION_KEY, "");
	}

	public static void setPrefReceiveBoxSessionKey(String sessionKey) {
		setString(PREF_RECEIVE_BOX_SESSION_KEY, sessionKey);
	}

	/**
	 * フリースタンプ　送信(メニュー)
	 */
	public static String getFreeimage_menu() {
		// Returns "" when nothing has been stored.
		return getString(PREF_RECEIVE_FREEIMAGE_MENU_KEY, "");
	}

	public static void setFreeimage_menu(String menu) {
		setString(PREF_RECEIVE_FREEIMAGE_MENU_KEY, menu);
	}

	/**
	 * フリースタンプ　送信(メニュー)<アスペクト比
	 */
	public static String getFreeimage_menu_small() {
		return getString(PREF_RECEIVE_FREEIMAGE_MENU_SMALL_KEY, "");
	}

	public static void setFreeimage_menu_small(String menu_small) {
		setString(PREF_RECEIVE_FREEIMAGE_MENU_SMALL_KEY, menu_small);
	}

	/** GFCアプリURL */
	public static String getPrefGfcTouchWebviewUrl() {
		// Like the other GFC URL getters, returns "" rather than null when unset.
		return getString(PREF_GFC_TOUCH_WEBVIEW_URL, "");
	}

	public static void setPrefGfcTouchWebviewUrl(String url) {
		setString(PREF_GFC_TOUCH_WEBVIEW_URL, url);
	}

	/** GFC乗っ取りURL */
	public static String getPrefGfcGameTakeoverUrl() {
		return getString(PREF_GFC_GAME_TAKEOVER_URL, "");
	}

	public static void setPrefGfcGameTakeoverUrl(String url) {
		setString(PREF_GFC_GAME_TAKEOVER_URL, url);
	}

	/** GFCバナーURL */
	public static String getPrefGfcGameBannerUrl() {
		return getString(PREF_GFC_GAME_BANNER_URL, "");
	}

	public static void setPrefGfcGameBannerUrl(String url) {
		setString(PREF_GFC_GAME_BANNER_URL, url);
	}

	/** GFCWebアプリURL */
	public static String getPrefGfcGameWebviewUrl() {
		return getString(PREF_GFC_GAME_WEBVIEW_URL, "");
	}

	public static void setPrefGfcGameWebviewUrl(String url) {
		setString(PREF_GFC_GAME_WEBVIEW_URL, url);
	}

	/** GFCスペシャルタイトル表示NG端末 */
	public static String getPrefGfcGameNgDevice() {
		return getString(PREF_GFC_GAME_NG_DEVICE, "");
	}

	public static void setPrefGfcGameNgDevice(String ngDevice) {
		setString(PREF_GFC_GAME_NG_DEVICE, ngDevice);
	}

	/** GFCスペシャルタイトル表示選手の選択 */
	public static int getPrefOnSpecialTitleDisplay() {
		try {
			// Returns 0 when the key is absent or the read throws.
			return getInt(PREF_ON_SPECIAL_TITLE_DISPLAY, 0);
		} catch(Exception e) {
			return 0;
		}
	}

	public static void setPrefOnSpecialTitleDisplay(int on_special_title_display) {
		setInt(PREF_ON_SPECIAL_TITLE_DISPLAY, on_special_title_display);
	}

	/** デフォルト言語 */
	public static String getDefaultLanguage() {
		return getString(PREF_DEFAULT_LANGUAGE, "");
	}

	public static void setDefaultLanguage(String language) {
		setString(PREF_DEFAULT_LANGUAGE, language);
	}
	/** 言語選択UI表示 */
	public static int getLanguageSettingEnabled() {
		// Unlike the other int getters, this has no try, so any exception from getInt reaches the
		// caller. An absent key reads as 0.
		return getInt(PREF_LANGUAGE_SETTING_ENABLED, 0);
	}

	public static void setLanguageSettingEnabled(int languageSettingEnabled) {
		setInt(PREF_LANGUAGE_SETTING_ENABLED, languageSettingEnabled);
	}

	/** 選択言語*/
	public static String getSelectedLanguage() {
		return getString(PREF_SELECTED_LANGUAGE, "");
	}

	public static void setSelectedLanguage(String selectedLanguage) {
		// Null or empty input is stored as "ja". getSelectedLanguage therefore returns "" only
		// when this setter has never been called.
		if (selectedLanguage == null || selectedLanguage.equals("")) {
			setString(PREF_SELECTED_LANGUAGE, "ja");
		}
		else {
			setString(PREF_SELECTED_LANGUAGE, selectedLanguage);
		}
	}

    /**
     * タブ順取得
     */
    public static int getTabSeq(int kind) {
        // Stays -1 for a kind outside the four constants. It is also -1 for a known kind whose key
        // is unset.
        int ret = -1;
        switch (kind) {
        case KIND_TAB_SEQ_ALL:
            ret = getInt(PREF_TAB_SEQ_ALL, -1);
            break;
        case KIND_TAB_SEQ_NEWS:
            ret = getInt(PREF_TAB_SEQ_NEWS, -1);
            break;
        case KIND_TAB_SEQ_SELECTTAG:
            ret = getInt(PREF_TAB_SEQ_SELECTTAG, -1);
            break;
        case KIND_TAB_SEQ_FAVORITE:
            ret = getInt(PREF_TAB_SEQ_FAVORITE, -1);
            break;
        }
        return ret;
    }

    /**
     * タブ順保存
     */
    public static void setTabSeq(int kind, int seq) {
        // A kind outside the four constants matches no case and is ignored.
        switch (kind) {
        case KIND_TAB_SEQ_ALL:
            setInt(PREF_TAB_SEQ_ALL, seq);
            break;
        case KIND_TAB_SEQ_NEWS:
            setInt(PREF_TAB_SEQ_NEWS, seq);
            break;
        case KIND_TAB_SEQ_SELECTTAG:
            setInt(PREF_TAB_SEQ_SELECTTAG, seq);
            break;
        case KIND_TAB_SEQ_FAVORITE:
            setInt(PREF_TAB_SEQ_FAVORITE, seq);
            break;
        }
    }

	/** 投稿動画機能有効／無効 */
	public static boolean getPrefVideoPostEnabled() {
		// Only a stored 1 counts as enabled. An absent key gives -1, and 0 or 2 both give false.
		return getInt(PREF_VIDEO_POST_ENABLED, -1) == 1;
	}

	public static void setPrefVideoPostEnabled(Integer videoPostEnabled) {
		// Null is written as 0, which getPrefVideoPostEnabled reads as disabled.
		if (videoPostEnabled != null) {
			setInt(PREF_VIDEO_POST_ENABLED, videoPostEnabled);
		}
		else {
			setInt(PREF_VIDEO_POST_ENABLED, 0);
		}
	}

	/** 投稿動画のfileUploadPropertiesのURL */
	public static String getPrefVideoPostPropFileUploadUrl() {
		// Returns "" when no upload URL has been stored.
		return getString(PREF_VIDEO_POST_PROP_FILE_UPLOAD_URL, "");
	}

	public static void setPrefVideoPostPropFileUploadUrl(String url) {
		setString(PREF_VIDEO_POST_PROP_FILE_UPLOAD_URL, url);
	}

	/** CPI有効／無効 */
	public static boolean getPrefCpi() {
		// Only a stored 1 means enabled. An absent key reads as -1 and so false.
		return getInt(PREF_CPI, -1) == 1;
	}

	public static void setPrefCpi(Integer CPIEnabled) {
		// Null is stored as 0, so getPrefCpi returns false after that call.
		if (CPIEnabled != null) {
			setInt(PREF_CPI, CPIEnabled);
		}
		else {
			setInt(PREF_CPI, 0);
		}
	}

	/** CPI URL */
	public static String getPrefCpiUrl() {
		return getString(PREF_CPI_URL, "");
	}

	public static void setPrefCpiUrl(String url) {
		// Null is stored as "", so the key always holds a non-null string after this call.
		if (url != null) {
			setString(PREF_CPI_URL, url);
		}
		else {
			setString(PREF_CPI_URL, "");
		}
	}

	/** CPI URL (EMAIL VALIDATION) */
	public static String getPrefCpiUrlEmailValidation() {
		return getString(PREF_CPI_URL_EMAIL_VALIDATION, "");
	}

	public static void setPrefCpiUrlEmailValidation(String url) {
		// Same null handling as setPrefCpiUrl: null becomes "" before it is stored.
		if (url != null) {
			setString(PREF_CPI_URL_EMAIL_VALIDATION, url);
		}
		else {
			setString(PREF_CPI_URL_EMAIL_VALIDATION, "");
		}
	}

}
