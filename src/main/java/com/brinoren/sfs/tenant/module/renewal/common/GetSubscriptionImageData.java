/*
 * Each getData call builds its own request and task and reports exactly one string to the
 * listener, whichever of the three callbacks fires. That string is the image URL when the response
 * has one and "" otherwise. contentsCategory never leaves this class; it only appears in the log
 * lines.
 */
package com.brinoren.sfs.tenant.module.renewal.common;

import com.brinoren.sfs.libapi.bean.request.renewal.GetRegistrationImageRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetRegistrationImageResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetRegistrationImageTaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetRegistrationImageTask;

import timber.log.Timber;

/**
 * 非会員向けの会員登録バナー（スケーリング画像）のURLを取得する.
 * getRegistrationImage はOS種別だけを受け取るので、種別（コンテンツ区分）はログに残すのみ.
 * 取得できなかった場合は空文字を返す（呼び出し側はバナー行を出さない）.
 */
public class GetSubscriptionImageData {

    /**
     * The result is the image URL, or "" when the response lacks one, the server is in
     * maintenance, or the task failed.
     */
    public interface GetSubscriptionImageDataListener {
        void onGetSubscriptionImageDataResult(String imagePath);
    }

    /**
     * @param contentsCategory 種別（1:ニュース 2:動画 3:写真 5:ブック 6:ライブ 7:イベント 8:グッズ 9:プレゼント 10:アンケート）
     * @param listener 結果（null にはならない）
     */
    public void getData(final int contentsCategory, final GetSubscriptionImageDataListener listener) {
        // A new request and task for each call, so separate calls share no state.
        GetRegistrationImageRequestBean requestBean = new GetRegistrationImageRequestBean();
        requestBean.setOs_type(1);

        GetRegistrationImageTask task = new GetRegistrationImageTask();
        task.set_listener(new GetRegistrationImageTaskListener() {
            @Override
            public void GetRegistrationImageResponse(GetRegistrationImageResponseBean responseBean) {
                // Starting from "" means a missing response, data or URL all give an empty path.
                String path = "";
                if (responseBean != null && responseBean.getData() != null && responseBean.getData().getImage_url() != null) {
                    path = responseBean.getData().getImage_url();
                }
                Timber.d("GetSubscriptionImageData category=%d path=%s", contentsCategory, path);
                // The listener is called without a null check, so callers must pass one.
                listener.onGetSubscriptionImageDataResult(path);
            }

            @Override
            public void GetRegistrationImageMaintenance(BaseResponseBean responseBean) {
                Timber.d("GetRegistrationImageMaintenance category=%d", contentsCategory);
                // Maintenance is reported just like "no image".
                listener.onGetSubscriptionImageDataResult("");
            }

            @Override
            public void GetRegistrationImageException(Exception exception) {
                Timber.e(exception, "GetRegistrationImageException");
                // Exceptions are logged and also reported as "no image", so the caller never waits
                // on a failed task.
                listener.onGetSubscriptionImageDataResult("");
            }
        });
        // getData returns nothing; the result arrives only through the listener.
        task.execute(requestBean);
    }
}
