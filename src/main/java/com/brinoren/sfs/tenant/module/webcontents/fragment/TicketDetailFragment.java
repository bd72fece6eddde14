/*
 * Shows the detail of one event article, chosen by an article number passed in the fragment
 * arguments. onCreateView inflates the layout once, sets up the adapter, then picks a load path
 * from the subscription state. Subscribers request the detail at once, while others first fetch a
 * subscription image path that is passed to the adapter together with the data. The response
 * either fills the adapter or, when the publish flag is 0, shows a message and goes back. Taps
 * reported by the adapter open the purchase-inducement screen, a photo viewer, or the article's
 * external link through an ACTION_VIEW intent.
 */
package com.brinoren.sfs.tenant.module.webcontents.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.EventDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.EventDetailResponseBean;
import com.brinoren.sfs.libapi.task.EventDetailTask;
import com.brinoren.sfs.libapi.task.listener.EventDetailTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;
import com.brinoren.sfs.tenant.module.webcontents.activity.WebContentsDetailPhotoDisplayActivity;
import com.brinoren.sfs.tenant.module.webcontents.adapter.TicketDetailRecyclerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

//チケット詳細
public class TicketDetailFragment extends BaseV4Fragment {
    public static String FRAGMENT_TAG = "TicketDetailFragment";

    // イベント記事番号
    public static final String ARG_PARAM_REQ_ARTICLE_NO = TicketDetailFragment.class.getName() + ".req_article_no";
    /**
     * Read in onCreate. It is -1 when the arguments lack the key and stays 0, the field default,
     * when there are no arguments at all. It is sent as the request's article number and embedded
     * in the tracking labels.
     */
    private int req_article_no;

    // ボトムナビゲーション移動用定義
    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.contents_button_layout;

    // インスタンス
    private View rootView = null;

    // 一覧セクションの表示数
    private final int SPAN_SIZE = 1;

    // リクエスト処理中フラグ
    private boolean isRequesting = false;

    // アダプター
    private TicketDetailRecyclerAdapter mAdapter;
    /**
     * Single-column layout manager. No scroll listener uses it on this screen, because the detail
     * is fetched in one request.
     */
    private GridLayoutManager mGridLayoutManager = null;

    // 定期購読
    private boolean isMemberFlag = false;
    /**
     * Stays empty for subscribers. For others it holds the fetched path by the time getData runs.
     */
    private String subscriptionImagePath = "";

    // ------------------------------------------------------------------------
    // Life Cycle
    // ------------------------------------------------------------------------
    public static TicketDetailFragment createInstance(int articleNo) {
        // The article number is stored in the arguments Bundle, so it is available again in
        // onCreate when the system re-creates the fragment.
        TicketDetailFragment fragment = new TicketDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_REQ_ARTICLE_NO, articleNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            req_article_no = getArguments().getInt(ARG_PARAM_REQ_ARTICLE_NO, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Set ActionBar
        setHasOptionsMenu(true);

        GlobalNaviActivity activity = (GlobalNaviActivity) getActivity();
        CompatActionBarHelper.setDefaultNoIndicator(activity);
        CompatActionBarHelper.setTitle(activity, getString(R.string.webcontents_ticket_detail), ContextCompat.getColor(activity.getApplicationContext(), R.color.COL_HTEXT_N));

        // An already inflated view is returned as is, so the request and tracking below run only
        // for the first inflation of this instance.
        if (this.rootView != null) {
            return this.rootView;
        }

        // インスタンスの生成
        this.rootView = inflater.inflate(R.layout.fragment_module_webcontents, container, false);

        // アダプターの初期化
        initAdapter();

        subscriptionImagePath = "";
        // Subscribers load the detail directly. Others fetch the image path first, so it is ready
        // when setData runs.
        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean isSubscription) {
                if (isSubscription) {
                    // 有料会員
                    getData();
                } else {
                    // 無料会員
                    getSubScriptionImageData();
                }
            }
        });

        // The tracking label embeds the article number. For example, article 42 gives "イベント詳細/42",
        // with "42" as the single extra value.
        TrackingManager.sharedInstance().track(String.format("イベント詳細/%d", req_article_no),"イベント詳細",new ArrayList<String>(Arrays.asList(String.valueOf(req_article_no))));


        return this.rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // ------------------------------------------------------------------------
    // Local Method.
    // ------------------------------------------------------------------------
    /**
     * アダプタの初期化
     */
    private void initAdapter() {
        // Returning early stops a second adapter and layout manager from being attached when this
        // is called again.
        if(this.mAdapter != null){
            return;
        }

        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.webcontents_recyclerview);

        mGridLayoutManager = new GridLayoutManager(getContext(), 1);
        list.setLayoutManager(mGridLayoutManager);

        TicketDetailRecyclerAdapter adapter = new TicketDetailRecyclerAdapter(getContext());
        list.setAdapter(adapter);

        // Taps are told apart by the id argument set by the adapter. Date, title, text and
        // mismatch taps are only logged.
        adapter.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ON_TAP_MRB_SECTION
                if (id == TicketDetailRecyclerAdapter.ON_TAP_MRB_SECTION) {

                    Timber.d("click ON_TAP_MRB_SECTION start :: ");

                    InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("default");
                    ((GlobalNaviActivity) (TicketDetailFragment.this.getActivity())).startMyFragment(fragment);

                }
                // ON_TAP_DATE_SECTION
                else if(id == TicketDetailRecyclerAdapter.ON_TAP_DATE_SECTION){
                    Timber.d("click ON_TAP_DATE_SECTION start position :: " + position);
                }
                // ON_TAP_TITLE_SECTION
                else if(id == TicketDetailRecyclerAdapter.ON_TAP_TITLE_SECTION){
                    Timber.d("click ON_TAP_TITLE_SECTION start position :: " + position);
                }
                // ON_TAP_TEXT_SECTION
                else if(id == TicketDetailRecyclerAdapter.ON_TAP_TEXT_SECTION){
                    Timber.d("click ON_TAP_TEXT_SECTION start position :: " + position);
                }
                // ON_TAP_IMAGE_SECTION
                else if(id == TicketDetailRecyclerAdapter.ON_TAP_IMAGE_SECTION){
                    Timber.d("click ON_TAP_IMAGE_SECTION start position :: " + position);
                    // イベント画像用インテント起動
                    Intent intent = new Intent(TicketDetailFragment.this.getActivity().getApplicationContext(), WebContentsDetailPhotoDisplayActivity.class);
                    // The viewer receives every thumbnail URL the adapter holds, together with the
                    // tapped position. The result comes back under request code 10001, and
                    // overridePendingTransition(0, 0) removes the switch animation.
                    List<String> urls = mAdapter.getThumbnailPathList();
                    intent.putExtra(WebContentsDetailPhotoDisplayActivity.INTENT_IMAGE_URLS, urls.toArray(new String[0]));
                    intent.putExtra(WebContentsDetailPhotoDisplayActivity.INTENT_THUMBNAIL_POSITION, position);
                    TicketDetailFragment.this.startActivityForResult(intent, 10001);
                    TicketDetailFragment.this.getActivity().overridePendingTransition(0, 0);
                }
                // ON_TAP_BUTTON_SECTION
                else if(id == TicketDetailRecyclerAdapter.ON_TAP_BUTTON_SECTION){
                    Timber.d("click ON_TAP_BUTTON_SECTION start position :: " + position);
                    // 外部リンクを開く
                    openExternalLink();
                }
                // ON_TAP_MISMATCH_SECTION
                else if(id == TicketDetailRecyclerAdapter.ON_TAP_MISMATCH_SECTION){
                    Timber.d("click ON_TAP_MISMATCH_SECTION start position :: " + position);
                }
            }
        });

        // アダプターをインスタンス変数に.
        this.mAdapter = adapter;

    }

    /**
     * チケット詳細を取得.
     */
    private void getData() {

        // Calls are dropped while a request is in flight. Each listener path clears the flag
        // again.
        if(isRequesting) return;

        isRequesting = true;

        EventDetailRequestBean requestBean = new EventDetailRequestBean();
        requestBean.setArticle_no(req_article_no);

        EventDetailTask task = new EventDetailTask();
        task.setListener(new EventDetailTaskListener() {
            @Override
            public void eventDetailOnResponse(EventDetailResponseBean responseBean) {

                // A response without data ends the request quietly and leaves the adapter
                // untouched.
                if(mAdapter == null || responseBean == null || responseBean.getData() == null){
                    isRequesting = false;
                    hideProgressDialog();
                    return;
                }

                // 削除済みの場合戻る
                if(responseBean.getData().getPublish_flg() != null && responseBean.getData().getPublish_flg() == 0) {
                    Toast.makeText(getContext(), getString(R.string.playlist_delivery_end_message), Toast.LENGTH_SHORT).show();

                    isRequesting = false;
                    hideProgressDialog();

                    // 少し待ってから前の画面へ戻る
                    Handler onCancelHandler = new Handler();
                    // Going back is posted 200 ms later rather than done at once. The activity is
                    // looked up only when the Runnable runs.
                    onCancelHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 戻る

                            ((GlobalNaviActivity) getActivity()).onBackPressed();
                        }
                    }, 200);

                    return;
                }

                // setData replaces the adapter content with the whole detail and the image path,
                // then the list is redrawn.
                mAdapter.setData(responseBean.getData(), subscriptionImagePath);
                mAdapter.notifyDataSetChanged();

                isRequesting = false;
                hideProgressDialog();
            }

            @Override
            public void eventDetailOnException(Exception e) {

                try {
                    Timber.e(e, "EventDetailException");
                    showError(e);
                } catch (Exception ex) {
                    Timber.e(ex, "EventDetailException");
                }

                // No paging flag exists on this screen, so clearing isRequesting is enough for a
                // later getData to proceed.
                isRequesting = false;
                hideProgressDialog();
            }

            @Override
            public void eventDetailOnMentenance(BaseResponseBean res) {
                showMaintain(res);

                isRequesting = false;
                hideProgressDialog();
            }
        });
        // The progress dialog is shown after the task starts, and each listener callback hides it.
        task.execute(requestBean);

        showProgressDialog();

    }

    private void getSubScriptionImageData() {
        // 種別を渡してスケーリング画像のURLを取得する
        GetSubscriptionImageData getSubscriptionImageData = new GetSubscriptionImageData();

        // The path is stored before getData is called, so setData receives it together with the
        // detail.
        getSubscriptionImageData.getData(7,
                new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
                    @Override
                    public void onGetSubscriptionImageDataResult(String subscriptionImagePath) {
                        TicketDetailFragment.this.subscriptionImagePath = subscriptionImagePath;

                        getData();
                    }
                });
    }

    /**
     * ボタンタップ時の外部リンク処理
     */
    private void openExternalLink() {
        // The transition is tracked before the link is opened, so it is recorded even when opening
        // fails.
        TrackingManager.sharedInstance().track(String.format("イベント遷移/%d", req_article_no),"イベント遷移",new ArrayList<String>(Arrays.asList(String.valueOf(req_article_no))));
        try {
            // The URL comes from the adapter's current data. A failure to parse it or to start an
            // activity for it is caught and only logged, and the user stays on this screen.
            Uri uri = Uri.parse(mAdapter.getExternalLinkUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        } catch (Exception e) {
            Timber.d("openExternalLink e :: " + e);
        }
    }

    private void applyTicketPostResult(boolean isPostable, String errorMessage) {
    }
}
