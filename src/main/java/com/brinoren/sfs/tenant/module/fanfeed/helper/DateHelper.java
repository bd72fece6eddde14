/*
 * Turns Date values into display strings and back. prettifyDate picks a relative phrase from a
 * four-entry string array, usually loaded by createPrettifyStrings, for gaps under a day, and
 * otherwise falls back to an absolute date. The other methods wrap SimpleDateFormat with fixed or
 * caller-given patterns. Each call builds its own formatter with the default locale, so no
 * formatter state is shared between calls, and most failures become null, 0 or an empty string.
 */
package com.brinoren.sfs.tenant.module.fanfeed.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brinoren.sfs.tenant.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class DateHelper {
    private static final String DATE_PATTERN = "yyyy/MM/dd HH:mm";
    public static final String DATE_PATTERN_SS = "yyyy/MM/dd HH:mm:ss";
    private static final String LATEST_UPDATE_DATE_PATTERN = "yyyyMMddHHmmss"; // 最終更新日(yyyyMMddHHmmss)
    public static final String RENEWAL_DATE_PATTERN = "yyyy/M/d H:mm";
    private static final String COMMENT_DATE_PATTERN = "M/d H:mm";

    /**
     * Thresholds in seconds used by both prettifyDate overloads: minSec is 60, hourSec 3600 and
     * daySec 86400.
     */
    private static long minSec = 60L;
    private static long hourSec = minSec * 60L;
    private static long daySec = hourSec * 24L;
    private static long oneWeekSec = daySec * 7L;
    private static long fourWeekSec = oneWeekSec * 3L;
    private static long yearSec = daySec * 365L;

    public static String[] createPrettifyStrings(Context context) {
        //noinspection ResourceType
        return context.getResources().getStringArray(R.array.fanfeed_article_date_strings);
    }

    /**
     * Returns strings[0] unless refdate is non-null and strictly before date. Otherwise the gap is
     * taken in whole seconds (milliseconds / 1000, truncated), and each of strings[1] to
     * strings[3] is given a long value. Under 60 seconds uses strings[1] with the seconds, under
     * an hour uses strings[2] with the minutes, and under a day uses strings[3] with the hours. A
     * day or more gives refdate in M/d H:mm. Example: 7,250,000 ms is 7250 s, which is past 3600
     * but under 86400, so strings[3] gets 7250 / 3600 = 2.
     */
    public static String prettifyDate(Date date, @Nullable Date refdate, String[] strings) {
        String prettifiedDateString = strings[0]; // 意図しない表示を抑制したい場合はここの記述を再考
        if (refdate != null && refdate.before(date)) {
            long intervalLong = date.getTime() - refdate.getTime();
            if (intervalLong == 0) {
                prettifiedDateString = String.format(strings[1], 0);
            } else {
                long sec = intervalLong / 1000L;
                if (sec < minSec) {
                    prettifiedDateString = String.format(strings[1], sec);
                } else if (sec < hourSec) {
                    prettifiedDateString = String.format(strings[2], sec / minSec);
                } else if (sec < daySec) {
                    prettifiedDateString = String.format(strings[3], sec / hourSec);
                } else {
                    prettifiedDateString = simpleDateString(refdate);
                }
            }
        }
        return prettifiedDateString;
    }

    public static Date parseDate(@Nullable String dateString) {
        return parseDate(dateString, DATE_PATTERN);
    }

    /**
     * A null string gives null, and so does an unparsable one, after the ParseException is logged.
     * A null pattern falls back to yyyy/MM/dd HH:mm.
     */
    public static Date parseDate(@Nullable String dateString, String pattern) {
        if (dateString != null) {
            Date convert = null;
            if (pattern == null) {
                pattern = DATE_PATTERN;
            }

            final DateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            try {
                convert = format.parse(dateString);
            } catch (ParseException e) {
                Timber.e(e, "parseDate: parse error");
            }

            return convert;
        }

        return null;
    }

    // 最終更新日(yyyyMMddHHmmss)
    public static long toLatestUpdateDateLong(@NonNull Date date) {
        // Formats the date as 14 digits ordered from year to second and reads them as a long, so
        // later times compare as larger numbers. Any exception, including digits Long.parseLong
        // rejects, gives 0.
        final DateFormat format = new SimpleDateFormat(LATEST_UPDATE_DATE_PATTERN, Locale.getDefault());
        try {
            return Long.parseLong(format.format(date));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Output has no year and no leading zeros on month, day or hour, e.g. 3/7 9:05. Any exception
     * while formatting gives an empty string.
     */
    public static String simpleDateString(@NonNull Date date) {
        final DateFormat format = new SimpleDateFormat(COMMENT_DATE_PATTERN, Locale.getDefault());
        try {
            return format.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same selection as the three-argument prettifyDate, except that a gap of a day or more
     * formats refdate with the caller's pattern through dateStringByPattern.
     */
    public static String prettifyDate(Date date, @Nullable Date refdate, String[] strings, String pattern) {
        String prettifiedDateString = strings[0];
        if (refdate != null && refdate.before(date)) {
            long intervalLong = date.getTime() - refdate.getTime();
            if (intervalLong == 0) {
                prettifiedDateString = String.format(strings[1], 0);
            } else {
                long sec = intervalLong / 1000L;
                if (sec < minSec) {
                    prettifiedDateString = String.format(strings[1], sec);
                } else if (sec < hourSec) {
                    prettifiedDateString = String.format(strings[2], sec / minSec);
                } else if (sec < daySec) {
                    prettifiedDateString = String.format(strings[3], sec / hourSec);
                } else {
                    prettifiedDateString = dateStringByPattern(refdate, pattern);
                }
            }
        }
        return prettifiedDateString;
    }

    /**
     * The try covers only formatting, so a pattern that SimpleDateFormat rejects still throws from
     * the constructor. A failure while formatting returns an empty string.
     */
    public static String dateStringByPattern(@NonNull Date date, String pattern) {
        final DateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return format.format(date);
        } catch (Exception e) {
            return "";
        }
    }
}
