/*
 * Holds API connection settings in static fields that start from built-in defaults and are
 * overwritten by initialize. initialize looks up the app's string resources by name, so the
 * library needs no compiled resource IDs. Each getter returns the current static value, so
 * initialize must run before any request reads these settings. Until it does, the domain, version,
 * credentials, URLs and keys stay null, while the scheme, timeouts, retry count and user agent
 * name keep their defaults. getUserAgent combines the build number with device information.
 */
package com.brinoren.sfs.libapi.core;

import android.content.Context;
import android.os.Build;

/**
 * API接続用の環境設定.
 * アプリに同梱された文字列リソース（settings_api.xml）を名前で読み込む（libapiはアプリのRに依存しない）.
 */
public class Property {

	/** ビルド番号 */
	private static int build;
	/** URLスキーム */
	private static String apiUrlScheme = "http";
	/** APIドメイン */
	private static String sfsApiDomain;
	/** APIバージョン */
	private static String sfsApiVersion;
	/** 認証用ユーザーコード */
	private static String productionUserCode;
	/** 認証用シークレットキー */
	private static String productionSecretKey;
	/** 接続タイムアウト(ms) */
	private static int httpTimeOut = 15000;
	/** 読込タイムアウト(ms) */
	private static int httpSoTimeOut = 30000;
	/** 通信リトライ回数 */
	private static int commRetryCount = 1;
	/**
	 * Product token that getUserAgent puts first in the User-Agent header; the
	 * sfs_api_user_agent_name resource overrides it.
	 */
	private static String userAgentName = "SFSApp";
	/**
	 * This field and the domain, URL and key fields after it have no default, so each stays null
	 * unless initialize finds its matching sfs_api_ resource.
	 */
	private static String akamaiDomain;
	private static String s3Domain;
	private static String memberQRCodeUrl;
	private static String liveChatFormUrl;
	/** シーンキャプチャAPIのURL */
	private static String sceneCaptureUrl;
	private static String gfcGameWebSecretKey;
	private static String bnidLoginAuthUser;
	private static String bnidLoginAuthPass;
	private static String fsTouchWebkey;
	private static String gameTakeoverWebkey;

	/**
	 * Reassigns every field from its resource, but a resource that is missing leaves the field at
	 * its previous value. A second call therefore re-reads the same resources and changes only
	 * what they supply.
	 */
	public static void initialize(Context context, int in_build) {
		build = in_build;
		apiUrlScheme = read(context, "sfs_api_url_scheme", apiUrlScheme);
		sfsApiDomain = read(context, "sfs_api_domain", sfsApiDomain);
		sfsApiVersion = read(context, "sfs_api_version", sfsApiVersion);
		productionUserCode = read(context, "sfs_api_production_user_code", productionUserCode);
		productionSecretKey = read(context, "sfs_api_production_secret_key", productionSecretKey);
		// Numeric settings pass through strings: the current default is turned into text, looked
		// up, and parsed. A resource of "20000" becomes 20000 ms, while non-numeric text makes
		// parseInt throw NumberFormatException out of initialize, so the fields assigned after
		// this line keep their old values.
		httpTimeOut = Integer.parseInt(read(context, "sfs_api_http_timeout", String.valueOf(httpTimeOut)));
		httpSoTimeOut = Integer.parseInt(read(context, "sfs_api_http_so_timeout", String.valueOf(httpSoTimeOut)));
		commRetryCount = Integer.parseInt(read(context, "sfs_api_comm_retry_count", String.valueOf(commRetryCount)));
		userAgentName = read(context, "sfs_api_user_agent_name", userAgentName);
		akamaiDomain = read(context, "sfs_api_akamai_domain", akamaiDomain);
		s3Domain = read(context, "sfs_api_s3_domain", s3Domain);
		memberQRCodeUrl = read(context, "sfs_api_member_qrcode_url", memberQRCodeUrl);
		liveChatFormUrl = read(context, "sfs_api_live_chat_form_url", liveChatFormUrl);
		sceneCaptureUrl = read(context, "sfs_api_scene_capture_url", sceneCaptureUrl);
		gfcGameWebSecretKey = read(context, "sfs_api_gfc_game_web_secret_key", gfcGameWebSecretKey);
		bnidLoginAuthUser = read(context, "sfs_api_bnid_login_auth_user", bnidLoginAuthUser);
		bnidLoginAuthPass = read(context, "sfs_api_bnid_login_auth_pass", bnidLoginAuthPass);
		fsTouchWebkey = read(context, "sfs_api_fs_touch_webkey", fsTouchWebkey);
		gameTakeoverWebkey = read(context, "sfs_api_game_takeover_webkey", gameTakeoverWebkey);
	}

	/** 名前で文字列リソースを読む（無ければ現在値） */
	private static String read(Context context, String name, String current) {
		// getIdentifier finds the string by name in the app's own package and returns 0 when no
		// such resource exists.
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		// An id of 0 means not found, so the caller's current value is kept; without
		// sfs_api_user_agent_name, for example, the name stays "SFSApp".
		return id == 0 ? current : context.getString(id);
	}

	public static int getBuild() { return build; }

	public static String getApiUrlScheme() { return apiUrlScheme; }

	public static String getSfsApiDomain() { return sfsApiDomain; }

	public static String getSfsApiVersion() { return sfsApiVersion; }

	public static String getProductionUserCode() { return productionUserCode; }

	public static String getProductionSecretKey() { return productionSecretKey; }

	public static int getHttpTimeOut() { return httpTimeOut; }

	public static int getHttpSoTimeOut() { return httpSoTimeOut; }

	public static int getCommRetryCount() { return commRetryCount; }

	/**
	 * With name "SFSApp" and build 120 on Android 13, model "X1", this gives "SFSApp/120 (Android
	 * 13; X1)"; build is 0 if initialize never ran.
	 */
	public static String getUserAgent() {
		return String.format("%s/%d (Android %s; %s)", userAgentName, build, Build.VERSION.RELEASE, Build.MODEL);
	}

	public static String getAkamaiDomain() { return akamaiDomain; }

	public static String getS3Domain() { return s3Domain; }

	public static String getMemberQRCodeUrl() { return memberQRCodeUrl; }

	public static String getLiveChatFormUrl() { return liveChatFormUrl; }

	public static String getSceneCaptureUrl() { return sceneCaptureUrl; }

	public static String getGfcGameWebSecretKey() { return gfcGameWebSecretKey; }

	public static String getBNIDLoginAuthUser() { return bnidLoginAuthUser; }

	public static String getBNIDLoginAuthPass() { return bnidLoginAuthPass; }

	public static String getFsTouchWebkey() { return fsTouchWebkey; }

	public static String getGameTakeoverWebkey() { return gameTakeoverWebkey; }
}
