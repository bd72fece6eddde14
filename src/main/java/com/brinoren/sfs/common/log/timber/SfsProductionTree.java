/*
 * Sends Timber log calls to the Android log only when Property reports the PRODUCTION environment,
 * and only at INFO level or higher. isLoggable filters by environment and priority. log writes a
 * message in one call, or splits it at newlines and at 4000-character chunks. The verbose and
 * debug overrides drop their calls outright, and the other level overrides delegate to Timber and
 * swallow any exception so logging can never crash the caller.
 */
package com.brinoren.sfs.common.log.timber;

import android.util.Log;

import com.brinoren.sfs.common.core.Environment;
import com.brinoren.sfs.common.core.Property;

import timber.log.Timber;

/**
 * プロダクション時のロガー
 */
public class SfsProductionTree extends Timber.Tree {

    /**
     * Upper bound on the characters passed to one Log call; longer messages are split in log.
     */
    private static final int MAX_LOG_LENGTH = 4000;

    @Override
    protected boolean isLoggable(int priority) {
        // Stays false if Property.getEnvironment throws, so a failure to read the environment
        // suppresses all output.
        boolean result = false;
        try {
            if (Property.getEnvironment() == Environment.PRODUCTION) {
                if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                    // 出力しない
                } else {
                    // 出力する
                    result = true;
                }
            } else {
                // プロダクションじゃないときはログを出さない
            }
        } catch (Exception e) {

        }
        return result;
    }

    @Override
    protected void log(int priority, String tag, String messageOrg, Throwable t) {
        try {
            // Messages under the limit go out in one call; ASSERT priority goes through Log.wtf,
            // and every other priority goes through Log.println.
            if (messageOrg.length() < MAX_LOG_LENGTH) {
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, messageOrg);
                } else {
                    Log.println(priority, tag, messageOrg);
                }
                return;
            }
            // 文字数制限があるので分割する
            int index = 0;
            // Splitting walks line by line and cuts any line longer than the limit. For example, a
            // 9000-character message with no newline is written as [0,4000), [4000,8000) and
            // [8000,9000).
            int end = messageOrg.length();
            do {
                int nextNewline = messageOrg.indexOf('\n', index);
                // When no newline remains, the rest of the message is treated as one line ending
                // at the message end.
                nextNewline = (nextNewline != -1) ? nextNewline : end;
                do {
                    int chunkEnd = Math.min(nextNewline, index + MAX_LOG_LENGTH);
                    String message = messageOrg.substring(index, chunkEnd);
                    if (priority == Log.ASSERT) {
                        Log.wtf(tag, message);
                    } else {
                        Log.println(priority, tag, message);
                    }
                    index = chunkEnd;
                } while (index < nextNewline);
                // Steps past the newline so it is not written at the start of the next chunk; for
                // "ab\ncd" the chunks are "ab" and "cd".
                index++;
            } while (index < end);
        } catch (Exception e) {

        }

    }

    /**
     * The verbose and debug overrides are empty, so these calls never reach Timber's formatting or
     * isLoggable.
     */
    @Override
    public void v(String message, Object... args) {
        // Production時は出力しない
    }

    @Override
    public void v(Throwable t, String message, Object... args) {
        // Production時は出力しない
    }

    @Override
    public void d(String message, Object... args) {
        // Production時は出力しない
    }

    @Override
    public void d(Throwable t, String message, Object... args) {
        // Production時は出力しない
    }

    /**
     * Exceptions from Timber's formatting or from log are swallowed here and in each override
     * below, so a bad format string or argument drops the message instead of throwing to the
     * caller.
     */
    @Override
    public void i(String message, Object... args) {
        try {
            super.i(message, args);
        } catch (Exception e) {

        }
    }

    @Override
    public void i(Throwable t, String message, Object... args) {
        try {
            super.i(t, message, args);
        } catch (Exception e) {

        }
    }

    @Override
    public void w(String message, Object... args) {
        try {
            super.w(message, args);
        } catch (Exception e) {

        }
    }

    @Override
    public void w(Throwable t, String message, Object... args) {
        try {
            super.w(t, message, args);
        } catch (Exception e) {

        }
    }

    @Override
    public void e(String message, Object... args) {
        try {
            super.e(message, args);
        } catch (Exception e) {

        }
    }

    @Override
    public void e(Throwable t, String message, Object... args) {
        try {
            super.e(t, message, args);
        } catch (Exception e) {

        }
    }

    @Override
    public void wtf(String message, Object... args) {
        try {
            super.wtf(message, args);
        } catch (Exception e) {

        }
    }

    @Override
    public void wtf(Throwable t, String message, Object... args) {
        try {
            super.wtf(t, message, args);
        } catch (Exception e) {

        }
    }
}
