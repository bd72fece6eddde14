/*
 * Wraps the subscription status task with a time-limited cache of the member level, so repeated
 * checks can skip the server. The level is static and outlives the wrapper, while the expiry time
 * and the full data block belong to each instance. Each run posts a started and a finished
 * callback to the main thread around the lookup, whether it is served from cache or from the
 * server.
 */
package com.brinoren.sfs.tenant.module.inappbilling.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinoren.sfs.libapi.bean.request.SubscriptionStatusInAppRequestBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.task.SubscriptionStatusInAppTask;

/**
 * <pre>
 *  内容　　タスクラッパー
 * </pre>
 */
public class SubscriptionStatusInAppTaskWrapper extends SubscriptionStatusInAppTask {

	private static final boolean USE_CACHE_EXPIRY_SERVER_RESPONSE = true;
	/**
	 * Any level of 0 or below, including this -1, makes the cache check fail and forces a server
	 * call.
	 */
	private static final int DEFAULT_CACHE_MEMBER_STATUS_LEVEL = -1;

	// このフィールドはstaticなので、アクティビティを開き直しても値が維持されます。
	private static int cacheMemberStatusLevel = DEFAULT_CACHE_MEMBER_STATUS_LEVEL;

	/**
	 * Starts at 0 for each new wrapper, so its first run always goes to the server even when the
	 * static level is already set.
	 */
	private long cacheExpiryMillis = 0;
	private long defaultCacheIntervalMillis = -1;

	protected Context context;

	protected ProgressListener progressListener;

	protected Handler mainHandler;

	/**
	 * サーバーからの会員情報取得の開始と終了を通知するインターフェース
	 */
	public interface ProgressListener {
		void onCheckSubscriptionStarted();

		void onCheckSubscriptionFinished();
	}

	/**
	 * Holds the last server data block with a non-null level, including levels not cached; its
	 * membership fields are copied into cached responses.
	 */
	private SubscriptionStatusInAppResponseBean.DataAttr cachedDataAttr;


	public SubscriptionStatusInAppTaskWrapper(Context context, long cacheIntervalMillis) {
		super();

		this.context = context;
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.defaultCacheIntervalMillis = cacheIntervalMillis;
	}

	// キャッシュをクリアする
	public static void removeCache() {
		// Resetting only the level is enough: with the level at -1 the next run of every instance
		// fetches from the server.
		cacheMemberStatusLevel = DEFAULT_CACHE_MEMBER_STATUS_LEVEL;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	@Override
	protected SubscriptionStatusInAppResponseBean doInBackground(SubscriptionStatusInAppRequestBean... param) {
		// Taken before the request, so the expiry is counted from the start of the fetch.
		long now = System.currentTimeMillis();

		// サーバーへの会員情報の取得を開始する際に、進捗を更新しているアクティビティに通知する
		notifyOnCheckSubscriptionStarted();

		SubscriptionStatusInAppResponseBean result = null;

		// Example: with a 60000 ms interval and a fetch at 1000 returning level 2, the expiry
		// becomes 61000, so a run at 30000 builds a response from the cached level 2 without
		// calling the server.
		if (USE_CACHE_EXPIRY_SERVER_RESPONSE && cacheExpiryMillis != -1 && cacheExpiryMillis > now && cacheMemberStatusLevel > 0) {
			SubscriptionStatusInAppResponseBean.DataAttr res = new SubscriptionStatusInAppResponseBean.DataAttr();

			// キャッシングされた値を使う
			res.setMbtc(cacheMemberStatusLevel);
			if (cachedDataAttr != null) {
				res.setMbtc_membership_number(cachedDataAttr.getMbtc_membership_number());
				res.setMbtc_membership_days(cachedDataAttr.getMbtc_membership_days());
				res.setMbtc_membership_months(cachedDataAttr.getMbtc_membership_months());
				res.setMbtc_admission_date_yyyymm(cachedDataAttr.getMbtc_admission_date_yyyymm());
				res.setMbtc_admission_date_yyyymmdd(cachedDataAttr.getMbtc_admission_date_yyyymmdd());
			}

			result = new SubscriptionStatusInAppResponseBean();
			result.setData(res);

		} else {
			result = super.doInBackground(param);
			if (result != null && result.getData() != null && result.getData().getMbtc() != null) {
				int mbtc = result.getData().getMbtc();
				cachedDataAttr = result.getData();
				// Only positive levels start a cache period; a level of 0 or below is returned but
				// not cached.
				if (USE_CACHE_EXPIRY_SERVER_RESPONSE && mbtc > 0) {
					cacheExpiryMillis = now + defaultCacheIntervalMillis;
					cacheMemberStatusLevel = mbtc;
				}
			}
		}

		notifyOnCheckSubscriptionFinished();

		return result;
	}

	// サーバーへの会員情報の取得を開始する際に、進捗を更新しているアクティビティに通知する
	protected void notifyOnCheckSubscriptionStarted() {
		// Posted to the main looper so the listener runs on the UI thread. The listener is read
		// when the post runs, so a listener set or cleared before then is the one that gets
		// called.
		this.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressListener != null) {
					progressListener.onCheckSubscriptionStarted();
				}
			}
		});
	}

	// サーバーへの会員情報の取得を終えた際に、進捗を更新しているアクティビティに通知する
	protected void notifyOnCheckSubscriptionFinished() {
		this.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressListener != null) {
					progressListener.onCheckSubscriptionFinished();
				}
			}
		});
	}

}
