/*
 * Answers the subscription status check without a network call. doInBackground builds a
 * SubscriptionStatusInAppResponseBean locally, with mbtc taken from a static flag, between the
 * same start and finish notifications a checked result would get.
 */
package com.brinoren.sfs.tenant.module.inappbilling.api;

import android.content.Context;

import com.brinoren.sfs.libapi.bean.request.SubscriptionStatusInAppRequestBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;

/**
 * <pre>
 *  ダミーの購読状態を返すタスクラッパー (iab_use_dummy 用)
 *  サーバーには問い合わせず、DummyIabWrapper での購入結果を購読状態として返します。
 * </pre>
 */
public class DummySubscriptionStatusInAppTaskWrapper extends SubscriptionStatusInAppTaskWrapper {

	// DummyIabWrapper で購入が成功すると true になります。
	private static boolean dummyResultHasSubscription = false;

	public DummySubscriptionStatusInAppTaskWrapper(Context context) {
		super(context, 0);
	}

	/**
	 * Static, so the value is shared by every instance and lasts until it is set again or the
	 * process ends.
	 */
	public static void setDummyResultHasSubscription(boolean hasSubscription) {
		dummyResultHasSubscription = hasSubscription;
	}

	@Override
	protected SubscriptionStatusInAppResponseBean doInBackground(SubscriptionStatusInAppRequestBean... param) {
		// Listeners still get the start and finish notifications around the built result, even
		// though nothing is fetched.
		notifyOnCheckSubscriptionStarted();

		SubscriptionStatusInAppResponseBean.DataAttr data = new SubscriptionStatusInAppResponseBean.DataAttr();
		// mbtc is 1 when the flag is true and 0 otherwise; no other field of data is set.
		data.setMbtc(dummyResultHasSubscription ? 1 : 0);
		SubscriptionStatusInAppResponseBean result = new SubscriptionStatusInAppResponseBean();
		result.setData(data);

		notifyOnCheckSubscriptionFinished();
		return result;
	}
}
