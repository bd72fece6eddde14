/*
 * Shows one message card's image, fetched by card ID from a detail API task, rotated 90 degrees
 * and sized to span the screen height. createInstance stores the ID in the arguments, onCreate
 * reads it back, and onCreateView inflates the layout and calls getData, which starts the task and
 * opens a progress dialog. Each of the three listener callbacks hides the dialog and clears
 * isRequesting, the shared flag that stops a second request while one is pending. A successful
 * response sets the image URL, resizes the view after layout, wires a tap that opens a photo
 * activity, and sends a tracking event.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.request.MessageCardDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MessageCardDetailResponseBean;
import com.brinoren.sfs.libapi.task.MessageCardDetailTask;
import com.brinoren.sfs.libapi.task.listener.MessageCardDetailTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.webcontents.activity.WebContentsDetailPhotoDisplayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class MessageCardDetailFragment extends BaseV4Fragment {
    public static String FRAGMENT_TAG = "MessageCardDetailFragment";

    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.mypage_button_layout;

    /**
     * The key is prefixed with the fully qualified class name, so it stays distinct from argument
     * keys built from other class names in the same Bundle.
     */
    private static final String ARG_PARAM_MESSAGE_CARD_ID = MessageCardDetailFragment.class
            .getName() + ".message_card_id";

    /*
    * -------------------------------------------------------------------------
    * ATTRIBUTE
    * -------------------------------------------------------------------------
    */
    /** メッセージカードID */
    private int reqMessageCardID;

    /** ルートView */
    private View rootView;

    /** 通信中フラグ */
    boolean isRequesting = false;

    /** ネットワーク画像表示用View */
    private NetworkImageView networkImageView = null;

    /** ImageLoader */
    private ImageLoader mImageLoader = null;

	/*
	* -------------------------------------------------------------------------
	* STATIC MEMBER METHOD
	* -------------------------------------------------------------------------
	*/
    /**
     * インスタンス生成.
     *
     * @param cardId メッセージカードID
     */
    public static MessageCardDetailFragment createInstance(int cardId) {
        // The card ID travels in the arguments Bundle rather than a field because the framework
        // restores arguments when it recreates the fragment.
        MessageCardDetailFragment f = new MessageCardDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_MESSAGE_CARD_ID, cardId);
        f.setArguments(args);
        return f;
    }

    /*
    * -------------------------------------------------------------------------
    * LIFECYCLE CALLBACK METHOD
    * -------------------------------------------------------------------------
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key yields -1, and getData sends it to the server unchanged; if there are
            // no arguments at all, the field keeps its default of 0.
            reqMessageCardID = getArguments().getInt(ARG_PARAM_MESSAGE_CARD_ID, -1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        Timber.d("onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);

        // Optionsメニューを使用する
        setHasOptionsMenu(true);

        // The host must be a GlobalNaviActivity, or this cast throws ClassCastException.
        GlobalNaviActivity activity = (GlobalNaviActivity) getActivity();

        //設定
        //戻るボタン非表示
        CompatActionBarHelper.setDefaultNoIndicator(activity);
        //タイトル表示
        CompatActionBarHelper.setTitle(activity, this.getString(R.string.mypage_name_message), ContextCompat
                .getColor(getContext(), R.color.COL_HTEXT_N));

        // The layout is built and the detail fetched only on the first call or while the inherited
        // genreList is non-null; otherwise the kept rootView is returned as is, so coming back to
        // the fragment does not refetch.
        if (rootView == null || genreList != null) {

            rootView = inflater.inflate(R.layout.fragment_module_mypage_message_card_detail, container, false);
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.COL_HMENU_BASE));

            networkImageView = (NetworkImageView) rootView.findViewById(R.id.messagecard_detail_image);
            networkImageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.COL_HMENU_BASE));

            //イメージローダーを取得
            mImageLoader = ((TenantApplication) getActivity().getApplication()).getImageLoader();
            // Reset before getData, because a flag left true from an earlier view would make
            // getData return at once without fetching.
            isRequesting = false;

            //メインコンテンツ取得
            getData();
        }

        return rootView;
    }

    /*
    * -------------------------------------------------------------------------
    * SERVER FUNCTION METHODS
    * -------------------------------------------------------------------------
    */
    /**
     * 詳細情報取得.
     */
    private void getData() {
        // 通信中の場合は何もせず終わる
        if(this.isRequesting) {
            Timber.d("Now requesting");
            return;
        }
        // 通信中に設定
        this.isRequesting = true;

        // リクエストセット
        MessageCardDetailRequestBean request = new MessageCardDetailRequestBean();
        // The card ID is the only request parameter.
        request.setMessage_card_id(reqMessageCardID);

        // タスク実行
        MessageCardDetailTask task = new MessageCardDetailTask();
        task.setListener(new MessageCardDetailTaskListener() {
            @Override
            public void messageCardDetailOnResponse(MessageCardDetailResponseBean result) {
                // タスク結果に存在しない場合は、エラーなので何もしない
                if (result != null) {
                    // 取得した結果
                    MessageCardDetailResponseBean.DataAttr data = result.getData();
                    // A null result or null data skips the image and tracking but still reaches
                    // the lines that hide the dialog and clear the flag.
                    if(data != null) {
                        final String imageURL = data.getCard_thumbnail_url();
                        // Without a URL, the view gets no image, size or click handler, but
                        // tracking below still runs.
                        if (imageURL != null && imageURL.length() != 0) {
                            networkImageView.setImageUrl(imageURL, mImageLoader);
                            // The rotation is applied to the view itself, which is why the layout
                            // below swaps width and height.
                            networkImageView.setRotation(90);
                            // The sizing is queued with post so it runs after the current UI
                            // message, once the view is attached and the window frame read by
                            // getStatusBarHeight is laid out.
                            networkImageView.post(new Runnable() {
                                @Override
                                public void run() {

                                    //90度回転して表示するため、幅に画面の高さ（ステータスバーと120dp分を除く）、高さに画面の幅を設定する
                                    Display display = getActivity().getWindowManager().getDefaultDisplay();

                                    Point size = new Point();
                                    display.getSize(size);
                                    // Width and height are swapped to match the rotation. For
                                    // example, on a 1080x1920 screen with a 63 px status bar and
                                    // 120 dp at density 3 (360 px), width = 1920 - 63 - 360 = 1497
                                    // and height = 1080. After rotation the image is 1080 wide and
                                    // 1497 tall.
                                    FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(size.y - getStatusBarHeight() - RenewalUtil.convertDpToPx(getContext(), 120), size.x);
                                    // Centering keeps the view's default pivot, its center, in the
                                    // middle of the FrameLayout, so the rotated image stays on
                                    // screen.
                                    fl.gravity = Gravity.CENTER;
                                    networkImageView.setLayoutParams( fl);
                                    // The view is shown only after its size is set, so it never
                                    // appears unrotated at the layout's original size.
                                    networkImageView.setVisibility(View.VISIBLE);
                                }
                            });

                            networkImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {

                                    // 2重タップを防止するためボタンを一旦無効にする
                                    view.setEnabled(false);

                                    //拡大画像表示Activity起動
                                    Intent intent = new Intent(getActivity().getApplicationContext(), WebContentsDetailPhotoDisplayActivity.class);

                                    //表示する画像URL取得
                                    List<String> list = new ArrayList<String>(0);
                                    // A one-element URL array with thumbnail position 0 makes the
                                    // photo activity open on this image.
                                    list.add(imageURL);

                                    //URL一覧を設定
                                    intent.putExtra(WebContentsDetailPhotoDisplayActivity.INTENT_IMAGE_URLS, list.toArray(new String[0]));

                                    //選択画像位置設定
                                    intent.putExtra(WebContentsDetailPhotoDisplayActivity.INTENT_THUMBNAIL_POSITION, 0);

                                    //メッセージカードから表示であることを示す
                                    intent.putExtra(WebContentsDetailPhotoDisplayActivity.INTENT_MESSAGE_CARD_FLAG, 1);

                                    //画像拡大表示Activityを起動
                                    startActivityForResult(intent, 10001);
                                    // Passing 0 for both animations opens the photo activity
                                    // without a transition; the call must come right after
                                    // starting the activity.
                                    getActivity().overridePendingTransition(0, 0);

                                    // Viewのクリックボタンの無効状態を解除
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs 2000 ms after the tap on the UI thread, because
                                            // new Handler() binds to the looper of the thread that
                                            // creates it, here the main thread inside onClick.
                                            view.setEnabled(true);
                                        }
                                    }, 2000);

                                }
                            });

                        }

                        // Sent for every response with non-null data, with or without an image. A
                        // null title appears as the text null in the formatted label.
                        TrackingManager.sharedInstance().track(
                                String.format("メッセージカード再生/%d/%s", data.getMessage_card_id(), data.getCard_title()),
                                "メッセージカード再生",
                                new ArrayList<String>(Arrays.asList(String.valueOf(data.getMessage_card_id()), data.getCard_title()))
                        );

                    }
                }

                // ダイアログを止める
                hideProgressDialog();

                // 通信完了に設定
                isRequesting = false;
            }

            @Override
            public void messageCardDetailOnException(Exception e) {
                Timber.d("messageCardDetailOnException");

                // ダイアログを止める
                hideProgressDialog();

                // The dialog is hidden first, so the error display is not covered by the progress
                // dialog.
                showError(e);

                // 通信完了に設定
                isRequesting = false;
            }

            @Override
            public void messageCardDetailOnMentenance(BaseResponseBean maitenanceBean) {
                Timber.d("messageCardDetailOnMentenance");

                // ダイアログを止める
                hideProgressDialog();

                // This follows the same order as the error path: close the dialog, show the
                // maintenance notice, then clear the flag.
                showMaintain(maitenanceBean);

                // 通信完了に設定
                isRequesting = false;
            }
        });
        // The dialog is opened after the task starts and is closed by whichever of the three
        // callbacks fires.
        task.execute(request);

        // ダイアログを表示する
        showProgressDialog(getString(R.string.search_result_server_progress));
    }

    /**
     * Uses the top edge of the window's visible display frame, which lies just below the status
     * bar, as the bar's height in pixels. It is read inside the posted runnable, after layout.
     */
    private int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

}
