/*
 * Shows one message card's image, picked by the MESSAGE_CARD_ID intent extra. onCreate prepares
 * the image view and the application's ImageLoader, sends a detail request for that id and opens a
 * progress dialog. The task reports back through one of three callbacks, each of which closes the
 * dialog. On a response with data, a non-empty thumbnail URL is loaded into the view and made
 * tappable to open the full-screen photo viewer. The view event is also sent to both analytics and
 * the tracking manager.
 */
package com.brinoren.sfs.tenant.module.mypage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.request.MessageCardDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MessageCardDetailResponseBean;
import com.brinoren.sfs.libapi.task.MessageCardDetailTask;
import com.brinoren.sfs.libapi.task.listener.MessageCardDetailTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.webcontents.activity.WebContentsDetailPhotoDisplayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageCardDetailActivity extends ModuleBaseActivity implements MessageCardDetailTaskListener {
    private static final String TAG = "MessageCardDetail";
    private ImageLoader mImageLoader = null;
    private NetworkImageView networkImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_card_detail);
        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getResources().getString(R.string.mypage_name_message), -1);
        networkImageView = (NetworkImageView)findViewById(R.id.messagecard_detail_image);
        networkImageView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.COL_HMENU_BASE));
        // The application-wide ImageLoader is reused instead of creating one for this screen.
        mImageLoader =  ((TenantApplication)getApplication()).getImageLoader();
        //インテントからメッセージカードIDを取得
        Intent recieveIntent = getIntent();
        // Falls back to 0 when the extra is missing, and that id is still sent in the request.
        int messageCardId = recieveIntent.getIntExtra("MESSAGE_CARD_ID", 0);
        //リクエストに関わる処理
        MessageCardDetailRequestBean detailBean = new MessageCardDetailRequestBean();
        detailBean.setMessage_card_id(messageCardId);
        MessageCardDetailTask detailTask = new MessageCardDetailTask();
        detailTask.setListener(this);
        detailTask.execute(detailBean);
        showProgressDialog(getString(R.string.search_result_server_progress));
    }


    @Override
    public void messageCardDetailOnResponse(MessageCardDetailResponseBean responseBean) {
        Log.d(TAG, "messageCardDetailOnResponse");
        if (responseBean != null) {
            BaseResponseBean.HeadAttr head = responseBean.getHead();
            if (head != null) {
                Log.d(TAG, "msg: " + head.getMessage());
            }
            final MessageCardDetailResponseBean.DataAttr dataAttr = responseBean.getData();
            if (dataAttr != null) {
                // Declared final so the click listener below can capture it.
                final String imageURL = dataAttr.getCard_thumbnail_url();
                // A null or empty URL leaves the image unset and adds no click listener, so the
                // card cannot be opened full screen.
                if(null != imageURL && 0 != imageURL.length()) {
                    networkImageView.setImageUrl(imageURL, mImageLoader);
                    networkImageView.setOnClickListener( new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // 連打防止のため一時的に無効化
                            view.setEnabled(false);
                            Intent intent = new Intent(getApplicationContext(), WebContentsDetailPhotoDisplayActivity.class);

                            // The photo viewer takes an array of URLs plus a start position; here
                            // it gets a one-element array and position 0.
                            List<String> imageURLs = new ArrayList<String>(0);
                            imageURLs.add(imageURL);

                            intent.putExtra(WebContentsDetailPhotoDisplayActivity.INTENT_IMAGE_URLS, imageURLs.toArray(new String[0]));
                            intent.putExtra(WebContentsDetailPhotoDisplayActivity.INTENT_THUMBNAIL_POSITION, 0);
                            startActivityForResult(intent, 10001);
                            // Passing 0 for both animations suppresses the enter and exit
                            // transitions for the viewer.
                            overridePendingTransition(0, 0);

                            // The Handler is created on the click's thread and re-enables the view
                            // after 2000 ms, so further taps within two seconds are ignored.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 再び押せるように戻す
                                    view.setEnabled(true);
                                }
                            }, 2000);
                        }
                    });
                }

                // The id is read from the intent again, with the same default of 0 used for the
                // request.
                int messageCardId = getIntent().getIntExtra("MESSAGE_CARD_ID", 0);
                // The id is formatted with %s here and with %d for tracking, and both render the
                // integer the same way; a null title is rendered as the text null.
                sendAnalytics(String.format("メッセージカード/%s/%s", messageCardId, dataAttr.getCard_title()));
                // Tracking also receives the id and title as a two-element list.
                TrackingManager.sharedInstance().track(String.format("メッセージカード再生/%d/%s", messageCardId, dataAttr.getCard_title()), "メッセージカード再生", new ArrayList<String>(Arrays.asList(String.valueOf(messageCardId), dataAttr.getCard_title())));
            }
        }

        //ダイアログを閉じる
        hideProgressDialog();
    }


    @Override
    public void messageCardDetailOnException(Exception e)
    {
        Log.d(TAG, "messageCardDetailOnException");
        hideProgressDialog();
        showError(e);
    }

    @Override
    public void messageCardDetailOnMentenance(BaseResponseBean responseBean)
    {
        Log.d(TAG, "messageCardDetailOnMentenance");
        hideProgressDialog();
        showMaintain(responseBean);
    }

}
