/*
 * Static helpers that build time-limited query tokens and share URLs, hex-encode SHA-1 digests,
 * and format durations, dates and page labels for display. createToken is the core of the query
 * builders: they wrap its result as "id=...&token=..." after a chosen separator, and it depends on
 * toEncryptedString for hex output. Errors are logged or printed and turned into "" or null
 * instead of being thrown.
 */
package com.brinoren.sfs.tenant.module.base.util;

import android.content.Context;

import com.brinoren.sfs.libcommon.core.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.fanfeed.helper.DateHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * 文字列操作
 */
public class StringUtil {

	/**
	 * インスタンス化禁止
	 */
	private StringUtil() {
	}

    @Deprecated
    public static String createQueryParamWithToken(Integer userId) {
        // Uses "?" as the prefix, so the result is meant to start a query string.
        return createQueryParamWithToken(userId, "?");
    }

    @Deprecated
	public static String createQueryParamWithToken(Integer userId, String token) {
        String param = "";
        try {
            // The second argument is used as the leading prefix; e.g. "&" and userId 5 give
            // "&id=5&token=<expiry>,<hex>". On any exception the result stays "".
            param = String.format("%sid=%d&token=%s", token, userId, createToken(userId));

        } catch (Exception e) {
            Timber.e(e, "createQueryParamWithToken");
        }
        return param;
    }

    public static String createQueryParamWithToken(String from, Integer userId) {
        String separator = "&";
        // "&" is chosen when from already contains '?', so "x?a=1" gets "&id=..." and "x" gets
        // "?id=...". from must be non-null, because this check sits outside the try.
        if (from.indexOf("?") == -1) {
            separator = "?";
        }
        String param = "";
        try {
            param = String.format("%sid=%d&token=%s", separator, userId, createToken(userId));

        } catch (Exception e) {
            Timber.e(e, "createQueryParamWithToken");
        }
        return param;
    }

    //32400は9時間
    //180は3分
    public static String createToken(Integer userId) {
        String token = "";

        try {
            // Works in whole seconds; the expiry is 180 seconds after the shifted current time.
            long time = System.currentTimeMillis() / 1000 + 32400;
            long life_time = time + 180;
            // The digest input is "<userId>/<expiry>/sfskey". A null userId formats as "null".
            String encryptStr = String.format("%d/%d/sfskey", userId, life_time);
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] encrypt = md.digest(encryptStr.getBytes());
            // The token is "<expiry>,<40 hex chars>", since SHA-1 yields 20 bytes.
            token = String.format("%d,%s", life_time, toEncryptedString(encrypt));

        } catch (NoSuchAlgorithmException e) {
            Timber.e(e, "createQueryParamWithToken");
            e.printStackTrace();
        }

        return token;
    }

    public static String toEncryptedString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte datum : data) {
            // %02x writes each byte as two lowercase hex digits and treats negative bytes as
            // unsigned; e.g. -1 becomes "ff".
            sb.append(String.format("%02x", datum));
        }
        return sb.toString();
    }

    public static String getSHA1String(String txt) {
        // Null or empty input returns null rather than a digest of zero bytes.
        if (txt == null || txt.isEmpty()) return null;

        String sha1 = null;
        try {
            byte[] src = txt.getBytes();
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            sha1 = toEncryptedString(md.digest(src));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return sha1;
    }


    private static final int MILLISECOND = 1000;
    private static final int DECIMAL_60 = 60;

    /**
     * time is in milliseconds. E.g. 65000 gives "01:05", and 3725000 gives sec 3725, min 62 and
     * hour 1, so "1:02:05". Hours are not padded and appear only when non-zero.
     */
    public static String convertTimeString(int time) {
        int sec = time / MILLISECOND;
        int min = sec / DECIMAL_60;
        int hour = min / DECIMAL_60;
        if (hour == 0) {
            return String.format(Locale.JAPAN, "%02d:%02d", min % DECIMAL_60, sec % DECIMAL_60);
        } else {
            return String.format(Locale.JAPAN, "%d:%02d:%02d", hour, min % DECIMAL_60, sec % DECIMAL_60);
        }
    }

    public static String convertPrettifyDate(Context context, String target) {
        return convertPrettifyDate(context, target, null);
    }

    public static String convertPrettifyDate(Context context, String target, String suffix) {
        // Null or empty input, and any exception from parsing or formatting below, give "".
        if (target == null || target.length() < 1) {
            return "";
        } else {
            try {
                Date now = new Date(System.currentTimeMillis());
                Date after = DateHelper.parseDate(target, suffix);
                return DateHelper.prettifyDate(now, after, DateHelper.createPrettifyStrings(context), "yyyy/M/d H:mm");
            } catch (Exception e) {
                e.printStackTrace();
                return "";

            }
        }
    }

    /**
     * VODの時間を入力してX分X秒を返すメソッド.
     * @param context 文字列を表示するコンテキスト
     * @param time 秒数
     */
    public static String getVodTimeString(Context context, int time) {
        // time is in seconds and is split into minutes and remaining seconds; e.g. 125 gives 2 and
        // 5. Zero or negative values show 0 and 0.
        String string = context.getResources().getString(R.string.mypage_collection_dialog_screenshot_start_format);
        String str = String.format(string, 0, 0);
        if (time > 0) {
            int min = time / DECIMAL_60;
            int sec = time % DECIMAL_60;
            str = String.format(string, min, sec);
        }
        return str;
    }

    public static String getPageString(Context context, int page) {
        String string = context.getResources().getString(R.string.mypage_collection_dialog_clip_start_format);
        return String.format(string, page);
    }

    public static String createShareUrl(Context context, String trackUuid, String track, int articleId) {
        String url = "";
        try {
            String staging = context.getString(R.string.fanfeed_detail_sns_share_base_url_staging);

            String base_url;
            // The production URL is used only in the production environment; every other
            // environment uses the staging URL.
            if (Property.getEnvironment().equals(Property.Environment.PRODUCTION)) {
                base_url = context.getString(R.string.fanfeed_detail_sns_share_base_url_production);
            } else {
                base_url = staging;
            }

            // The query is tenant_id, type, target and item_id, in that order, with values
            // appended as given.
            String query = "tenant_id=" + com.brinoren.sfs.libtenant.Property.getTenantId() +
                    "&type=" + track +
                    "&target=" + trackUuid +
                    "&item_id=" + String.valueOf(articleId);

            url = base_url + "?" + query;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    public static String createNewVersionShareUrl(Context context, String trackUuid, String track, int articleId, int currentIndex) {
        String url = "";
        try {
            String staging_url = context.getString(R.string.fanfeed_detail_sns_share_newversion_base_url_staging);

            String base_url;
            if (Property.getEnvironment().equals(Property.Environment.PRODUCTION)) {
                base_url = context.getString(R.string.fanfeed_detail_sns_share_newversion_base_url_production);
            } else {
                base_url = staging_url;
            }

            // The base URL is a format string filled with the tenant id, track, articleId,
            // currentIndex and trackUuid in that order, so its placeholders must match this order
            // and these types.
            url = String.format(base_url, com.brinoren.sfs.libtenant.Property.getTenantId(), track, articleId, currentIndex, trackUuid);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

}
