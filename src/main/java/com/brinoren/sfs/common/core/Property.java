/*
 * Holds app-wide settings in static fields, so every value is shared by the whole process and
 * outlives any Context. initialize fills only the subscription price and the cache interval, from
 * string resources looked up by name. All other fields keep their defaults until their setters are
 * called. The tenant ID, user agent, timeout and BNID login credentials are not stored here but
 * read through from the libtenant and libapi Property classes on each call.
 */
package com.brinoren.sfs.common.core;

import android.content.Context;

/**
 * アプリの各種設定値.<br>
 * アプリに同梱する設定はinitializeで文字列リソース（settings_app.xml）から読み込み、
 * それ以外は端末登録（RegistDevice）の応答から設定される.
 */
public class Property {

	/** 接続環境 */
	private static Environment environment = Environment.PRODUCTION;
	/** 定期購読の表示価格 */
	private static String subscriptionPrice;
	/** 会員状態キャッシュの有効時間(ms) */
	private static long defaultSubscriptionStatusCacheIntervalTimeMillis;
	/** 画面復帰時に再読み込みする */
	private static boolean reloadOnResume = false;

	/** 受け入れ国コード */
	private static String[] acceptCountry;
	/** 定期購読のプロダクトID */
	private static String subscriptionId;
	/** 最新ビルド */
	private static int latestBuild;
	/** 最新バージョン */
	private static String latestVersion;
	/** 最新バージョンのコメント */
	private static String latestComment;
	/** 必須ビルド */
	private static int requireBuild;
	/** 必須バージョン */
	private static String requireVersion;
	/** バージョンアップURL */
	private static String versionUrl;
	/** ファンフィード会員限定 */
	private static boolean fanfeedMemberOnly;
	/** オフィシャルニュースのSNS投稿URL */
	private static String postSnsOfficialNewsUrl;
	/** フォトモジュール表示 */
	private static boolean showPhoto;
	/** 音楽モジュール表示 */
	private static boolean showMusic;
	/** 書籍モジュール表示 */
	private static boolean showBook;
	/** ライブURL */
	private static String liveUrl;
	/** プレゼントURL */
	private static String presentUrl = "";
	/** WebViewモジュールURL */
	private static String webViewUrl = "";
	/** WebViewモジュールの内部リンク */
	private static String webViewInternallink;
	/** オークションURL */
	private static String auctionUrl = "";
	/** LINE共有URL */
	private static String lineUrl;
	/** Webお問い合わせURL */
	private static String webinquiryUrl;
	/** BNID連携表示 */
	private static boolean showBNID;
	/**
	 * The BNID URLs and parameters below start null and change only through their setters; nothing
	 * here checks them for null or format.
	 */
	private static String bnidLoginUrl;
	private static String bnidLoginRedirectUrl;
	private static String bnidLogoutUrl;
	private static String bnidLogoutRedirectUrl;
	private static String bnidCreateUrl;
	private static String bnidCreateRedirectUrl;
	private static String bnidUpdateUrl;
	private static String bnidUpdateBackTo;
	private static String bnidClientId;
	private static String bnidImage;
	private static String bnidUnreg;
	private static String bnidDetail;
	/** 外部ID連携表示 */
	private static boolean showExternalID;
	/**
	 * The external ID URLs below work the same way: null until set, with no checks.
	 */
	private static String externalIdLoginUrl;
	private static String externalIdLoginRedirectUrl;
	private static String externalIdCreateUrl;
	private static String externalIdCreatedRedirectUrl;
	private static String externalIdUpdateUrl;
	private static String externalIdUpdateRedirectUrl;
	private static String externalIdDetailUrl;
	private static String externalIdImageUrl;
	/** メッセージボックスURL */
	private static String messageBoxUrl;

	/**
	 * Must run before getSubscriptionPrice or getDefaultSubscriptionStatusCacheIntervalTimeMillis
	 * return configured values; until then the price is null and the interval is 0. Calling it
	 * again re-reads both resources.
	 */
	public static void initialize(Context context) {
		subscriptionPrice = read(context, "sfs_app_subscription_price", "");
		// A missing resource yields "0", so the interval becomes 0. A value such as "60000"
		// becomes 60000 ms, and text that is not a whole number makes Long.parseLong throw
		// NumberFormatException out of initialize.
		defaultSubscriptionStatusCacheIntervalTimeMillis = Long.parseLong(read(context, "sfs_app_subscription_status_cache_interval_millis", "0"));
	}

	private static String read(Context context, String name, String defValue) {
		// getIdentifier searches the app's package at run time by resource name and returns 0 when
		// no string of that name exists, which selects defValue. This lets an app omit either
		// setting without a build error.
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? defValue : context.getString(id);
	}

	/**
	 * PRODUCTION until setEnvironment is called, and the value is process-wide.
	 */
	public static Environment getEnvironment() {
		return environment;
	}

	/**
	 * Accepts any value, including null, and every later getEnvironment call sees it.
	 */
	public static void setEnvironment(Environment in_environment) {
		environment = in_environment;
	}

	/** テナントID（libtenantのテナント設定） */
	public static String getTenantId() {
		return com.brinoren.sfs.libtenant.Property.getTenantId();
	}

	/**
	 * This getter and the next three read libapi's core Property on every call, so a change made
	 * there shows up here at once.
	 */
	public static String getUserAgent() {
		return com.brinoren.sfs.libapi.core.Property.getUserAgent();
	}

	/**
	 * Returns the timeout as libapi holds it; no unit conversion is done here.
	 */
	public static int getHttpTimeOut() {
		return com.brinoren.sfs.libapi.core.Property.getHttpTimeOut();
	}

	/**
	 * The BNID login credentials come straight from libapi's Property and are not kept in this
	 * class.
	 */
	public static String getBNIDLoginAuthUser() {
		return com.brinoren.sfs.libapi.core.Property.getBNIDLoginAuthUser();
	}

	public static String getBNIDLoginAuthPass() {
		return com.brinoren.sfs.libapi.core.Property.getBNIDLoginAuthPass();
	}

	/**
	 * Null before initialize. After initialize, the empty string if the resource is missing.
	 */
	public static String getSubscriptionPrice() {
		return subscriptionPrice;
	}

	public static long getDefaultSubscriptionStatusCacheIntervalTimeMillis() {
		return defaultSubscriptionStatusCacheIntervalTimeMillis;
	}

	public static void setReloadOnResume(boolean in_reloadOnResume) {
		reloadOnResume = in_reloadOnResume;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its elements changes the setting.
	 * Null until set.
	 */
	public static String[] getAcceptCountry() {
		return acceptCountry;
	}

	/**
	 * Stores the value as given, with no copy or validation; null or an empty array is accepted.
	 */
	public static void setAcceptCountry(String[] in_acceptCountry) {
		acceptCountry = in_acceptCountry;
	}

	public static String getSubscriptionId() {
		return subscriptionId;
	}

	public static void setSubscriptionId(String in_subscriptionId) {
		subscriptionId = in_subscriptionId;
	}

	/**
	 * Build numbers are 0 and versions null until their setters run, so a comparison against an
	 * unset build sees 0.
	 */
	public static int getLatestBuild() {
		return latestBuild;
	}

	public static void setLatestBuild(int in_latestBuild) {
		latestBuild = in_latestBuild;
	}

	public static String getLatestVersion() {
		return latestVersion;
	}

	public static void setLatestVersion(String in_latestVersion) {
		latestVersion = in_latestVersion;
	}

	public static String getLatestComment() {
		return latestComment;
	}

	public static void setLatestComment(String in_latestComment) {
		latestComment = in_latestComment;
	}

	/**
	 * requireBuild is likewise 0 until set.
	 */
	public static int getRequireBuild() {
		return requireBuild;
	}

	public static void setRequireBuild(int in_requireBuild) {
		requireBuild = in_requireBuild;
	}

	public static String getRequireVersion() {
		return requireVersion;
	}

	public static void setRequireVersion(String in_requireVersion) {
		requireVersion = in_requireVersion;
	}

	public static String getVersionUrl() {
		return versionUrl;
	}

	public static void setVersionUrl(String in_versionUrl) {
		versionUrl = in_versionUrl;
	}

	/**
	 * This flag, like showPhoto, showMusic and showBNID, is false until set.
	 */
	public static boolean isFanfeedMemberOnly() {
		return fanfeedMemberOnly;
	}

	public static void setFanfeedMemberOnly(boolean in_fanfeedMemberOnly) {
		fanfeedMemberOnly = in_fanfeedMemberOnly;
	}

	public static String getPostSnsOfficialNewsUrl() {
		return postSnsOfficialNewsUrl;
	}

	public static void setPostSnsOfficialNewsUrl(String in_postSnsOfficialNewsUrl) {
		postSnsOfficialNewsUrl = in_postSnsOfficialNewsUrl;
	}

	public static boolean isShowPhoto() {
		return showPhoto;
	}

	public static void setShowPhoto(boolean in_showPhoto) {
		showPhoto = in_showPhoto;
	}

	public static boolean isShowMusic() {
		return showMusic;
	}

	public static void setShowMusic(boolean in_showMusic) {
		showMusic = in_showMusic;
	}

	public static void setShowBook(boolean in_showBook) {
		showBook = in_showBook;
	}

	public static void setLiveUrl(String in_liveUrl) {
		liveUrl = in_liveUrl;
	}

	/**
	 * presentUrl, webViewUrl and auctionUrl start as empty strings, while the other URLs here
	 * start null, so these three are non-null until a setter passes null.
	 */
	public static String getPresentUrl() {
		return presentUrl;
	}

	public static void setPresentUrl(String in_presentUrl) {
		presentUrl = in_presentUrl;
	}

	public static String getWebViewUrl() {
		return webViewUrl;
	}

	public static void setWebViewUrl(String in_webViewUrl) {
		webViewUrl = in_webViewUrl;
	}

	public static void setWebViewInternallink(String in_webViewInternallink) {
		webViewInternallink = in_webViewInternallink;
	}

	public static String getAuctionUrl() {
		return auctionUrl;
	}

	public static void setAuctionUrl(String in_auctionUrl) {
		auctionUrl = in_auctionUrl;
	}

	public static String getLineUrl() {
		return lineUrl;
	}

	public static void setLineUrl(String in_lineUrl) {
		lineUrl = in_lineUrl;
	}

	public static String getWebinquiryUrl() {
		return webinquiryUrl;
	}

	public static void setWebinquiryUrl(String in_webinquiryUrl) {
		webinquiryUrl = in_webinquiryUrl;
	}

	public static boolean isShowBNID() {
		return showBNID;
	}

	public static void setShowBNID(boolean in_showBNID) {
		showBNID = in_showBNID;
	}

	public static String getBnidLoginUrl() {
		return bnidLoginUrl;
	}

	public static void setBnidLoginUrl(String in_bnidLoginUrl) {
		bnidLoginUrl = in_bnidLoginUrl;
	}

	public static String getBnidLoginRedirectUrl() {
		return bnidLoginRedirectUrl;
	}

	public static void setBnidLoginRedirectUrl(String in_bnidLoginRedirectUrl) {
		bnidLoginRedirectUrl = in_bnidLoginRedirectUrl;
	}

	public static String getBnidLogoutUrl() {
		return bnidLogoutUrl;
	}

	public static void setBnidLogoutUrl(String in_bnidLogoutUrl) {
		bnidLogoutUrl = in_bnidLogoutUrl;
	}

	public static String getBnidLogoutRedirectUrl() {
		return bnidLogoutRedirectUrl;
	}

	public static void setBnidLogoutRedirectUrl(String in_bnidLogoutRedirectUrl) {
		bnidLogoutRedirectUrl = in_bnidLogoutRedirectUrl;
	}

	public static String getBnidCreateUrl() {
		return bnidCreateUrl;
	}

	public static void setBnidCreateUrl(String in_bnidCreateUrl) {
		bnidCreateUrl = in_bnidCreateUrl;
	}

	public static String getBnidCreateRedirectUrl() {
		return bnidCreateRedirectUrl;
	}

	public static void setBnidCreateRedirectUrl(String in_bnidCreateRedirectUrl) {
		bnidCreateRedirectUrl = in_bnidCreateRedirectUrl;
	}

	public static String getBnidUpdateUrl() {
		return bnidUpdateUrl;
	}

	public static void setBnidUpdateUrl(String in_bnidUpdateUrl) {
		bnidUpdateUrl = in_bnidUpdateUrl;
	}

	public static String getBnidUpdateBackTo() {
		return bnidUpdateBackTo;
	}

	public static void setBnidUpdateBackTo(String in_bnidUpdateBackTo) {
		bnidUpdateBackTo = in_bnidUpdateBackTo;
	}

	public static String getBnidClientId() {
		return bnidClientId;
	}

	public static void setBnidClientId(String in_bnidClientId) {
		bnidClientId = in_bnidClientId;
	}

	public static String getBnidImage() {
		return bnidImage;
	}

	public static void setBnidImage(String in_bnidImage) {
		bnidImage = in_bnidImage;
	}

	public static String getBnidUnreg() {
		return bnidUnreg;
	}

	public static void setBnidUnreg(String in_bnidUnreg) {
		bnidUnreg = in_bnidUnreg;
	}

	public static String getBnidDetail() {
		return bnidDetail;
	}

	public static void setBnidDetail(String in_bnidDetail) {
		bnidDetail = in_bnidDetail;
	}

	public static boolean isShowExternalID() {
		return showExternalID;
	}

	public static void setShowExternalID(boolean in_showExternalID) {
		showExternalID = in_showExternalID;
	}

	public static String getExternalIdLoginUrl() {
		return externalIdLoginUrl;
	}

	public static void setExternalIdLoginUrl(String in_externalIdLoginUrl) {
		externalIdLoginUrl = in_externalIdLoginUrl;
	}

	public static void setExternalIdLoginRedirectUrl(String in_externalIdLoginRedirectUrl) {
		externalIdLoginRedirectUrl = in_externalIdLoginRedirectUrl;
	}

	public static String getExternalIdCreateUrl() {
		return externalIdCreateUrl;
	}

	public static void setExternalIdCreateUrl(String in_externalIdCreateUrl) {
		externalIdCreateUrl = in_externalIdCreateUrl;
	}

	public static void setExternalIdCreatedRedirectUrl(String in_externalIdCreatedRedirectUrl) {
		externalIdCreatedRedirectUrl = in_externalIdCreatedRedirectUrl;
	}

	public static String getExternalIdUpdateUrl() {
		return externalIdUpdateUrl;
	}

	public static void setExternalIdUpdateUrl(String in_externalIdUpdateUrl) {
		externalIdUpdateUrl = in_externalIdUpdateUrl;
	}

	public static void setExternalIdUpdateRedirectUrl(String in_externalIdUpdateRedirectUrl) {
		externalIdUpdateRedirectUrl = in_externalIdUpdateRedirectUrl;
	}

	public static String getExternalIdDetailUrl() {
		return externalIdDetailUrl;
	}

	public static void setExternalIdDetailUrl(String in_externalIdDetailUrl) {
		externalIdDetailUrl = in_externalIdDetailUrl;
	}

	public static String getExternalIdImageUrl() {
		return externalIdImageUrl;
	}

	public static void setExternalIdImageUrl(String in_externalIdImageUrl) {
		externalIdImageUrl = in_externalIdImageUrl;
	}

	public static String getMessageBoxUrl() {
		return messageBoxUrl;
	}

	public static void setMessageBoxUrl(String in_messageBoxUrl) {
		messageBoxUrl = in_messageBoxUrl;
	}

}
