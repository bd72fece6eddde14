/*
 * Shows a book series' episodes in a ListView backed by a BookEpisodeListAdapter. onCreateView
 * inflates the layout once, sets up the billing module, asks for the subscription status (whose
 * callback stores mbtc), wires the list and then requests the series detail, all in that order.
 * The series response stores the series info and hands the episode array to the adapter. A click
 * from list records the chosen episode and its contents id. An empty, failed or maintenance
 * response hides the list and shows a no-contents text instead.
 */
package com.brinoren.sfs.tenant.module.book.fragment.renewal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.BookSeriesDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.BookSeriesDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.task.BookSeriesDetailTask;
import com.brinoren.sfs.libapi.task.listener.BookSeriesDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.util.SubscriptionUtil;
import com.brinoren.sfs.tenant.module.book.adapter.BookEpisodeListAdapter;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;

import timber.log.Timber;

/**
 * 電子書籍ボリューム一覧
 */
public class BookEpisodeListFragment extends BaseV4Fragment implements AdapterView.OnItemClickListener {

    public static String FRAGMENT_TAG = "BookEpisodeListFragment";

    /**
     * Built from BookTopFragment's class name, so this key is the same string as the one in
     * BookDetailFragment.
     */
    public static final String ARG_PARAM_HASH_TAG_ID = BookTopFragment.class.getName() + ".hash_tag_id";

    /** 電子書籍構成コンテンツID */
    public static final String BUNDLE_CONTENTS_ID = BookEpisodeListFragment.class.getName() + ".mComposedContentsId";

    /**
     * Global Navi アイコンACTIVE
     */
    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.contents_button_layout;

    private GlobalNaviActivity globalNaviActivity;

    /**
     * Created in createViews, filled by the series response and read by onItemClick.
     */
    private BookEpisodeListAdapter adapter;

    /**
     * Kept so that later onCreateView calls return the same tree and skip every setup step below.
     */
    private View rootView;

    /**
     * タイトル一覧リスト
     */
    private ListView list;

    /**
     * 電子書籍構成コンテンツID
     */
    private Integer mComposedContentsId;

    /**
     * ロード済みカウント
     */
    private int mLoadCount = 0;


    /**
     * 選択済みコンテンツID
     */
    private int selectedContentId = 0;

    /**
     * 選択済みコンポーズドコンテンツID
     */
    private int selectedComposedContentsId = 0;

    /**
     * 会員状態レベル
     */
    private int currentMemberStatusLevel;

    /**
     * 会員状態レベル
     */
    private int mCurrentMemberStatusLevel = 0;

    /**
     * InApp課金モジュール
     */
    private SfsInappbillingModule inappbillingModule;

    /**
     * 定期購読済みのステータス
     */
    private Integer bnidMbtcSub;
    /**
     * 電子書籍話リスト情報
     */
    private BookSeriesDetailResponseBean.BookEpisodeListInfo[] mBookEpisodeListInfo;
    /**
     * 電子書籍話情報
     */
    private BookSeriesDetailResponseBean.BookEpisodeListInfo mBookEpisode;
    /**
     * 電子書籍シリーズ情報
     */
    private BookSeriesDetailResponseBean.BookSeriesDetailInfo mBookSeriesDetailInfo;
    /**
     * 電子書籍シリーズ取り扱い情報
     */
    private BookSeriesDetailResponseBean.DataAttr mDataAttr;

    /**
     * コンテンツID
     */
    private Integer mContentId;

    /**
     * 会員状態
     */
    int mbtc;

    /**
     * Factory Method
     *
     * @param composedContentsId
     *            電子書籍構成コンテンツID
     * @return
     */
    public static BookEpisodeListFragment createInstance(int composedContentsId) {
        // The id travels in the argument bundle and is read back in onCreate.
        BookEpisodeListFragment instance = new BookEpisodeListFragment();
        Bundle _bundle = new Bundle();
        _bundle.putInt(BUNDLE_CONTENTS_ID, composedContentsId);
        instance.setArguments(_bundle);
        return instance;
    }

    public BookEpisodeListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mComposedContentsId stays null when the request is built.
        if (getArguments() != null) {
            mComposedContentsId = getArguments().getInt(BUNDLE_CONTENTS_ID);
        }

        // The host must be a GlobalNaviActivity, or this cast throws ClassCastException.
        globalNaviActivity = (GlobalNaviActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            super.onCreateView(inflater, container, savedInstanceState);

            // 生成済みのビューがあれば再利用する
            if (rootView != null ) return rootView;

            // Inflated before the steps below because createViews and showNoContentsMessage look
            // up views in rootView.
            rootView = inflater.inflate(R.layout.activity_module_book_episode_list, container, false);

            inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
            inappbillingModule.onCreate(globalNaviActivity);

            // mbtc stays 0 until this request's response callback runs.
            getCurrentMemberStatus();

            // createViews must run before getData so the adapter and list exist when the response
            // or showNoContentsMessage needs them.
            createViews();
            getData();

            globalNaviActivity.sendAnalytics("電子書籍");

        } catch (Exception e) {
            // A failure is logged and swallowed; rootView is returned either way, and it is null
            // if inflation failed.
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }

        return rootView;
    }


    /**
     * リストビューを生成します。
     */
    private void createViews() {
        // The layout must hold a ListView with this id, since the cast and calls below assume it.
        list = (ListView) rootView.findViewById(R.id.book_episode_list);

        // アダプターの作成
        adapter = new BookEpisodeListAdapter(globalNaviActivity);
        list.setAdapter(adapter);

        // The fragment itself handles row clicks through onItemClick.
        list.setOnItemClickListener(this);
    }

    /**
     * タイトル別行リスト項目選択イベント
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {

            // 各行のリストビューが選択されたらそのタイトルを取得する
            if (parent == list) {

                // Here the row position is used directly as the adapter index.
                mBookEpisode = adapter.getBookEpisodeListInfoAtIndex(position);

                // Kept in a field; a null episode throws here and the exception is swallowed by
                // the catch below.
                selectedContentId = mBookEpisode.getContents_id();

                if (!mBookEpisode.getFree_flg().equals('1')) {
                    SubscriptionUtil.isMember(mbtc);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getActiveGlobalNaviButtonId() {
        return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
    }


    /**
     * 会員状態を取得します。
     */
    private void getCurrentMemberStatus() {

        // サブスクリプション状態をチェックし
        RequestHelper.checkSubscriptionStatusInAppRequestBean(globalNaviActivity, new SubscriptionStatusInAppTaskListener() {

            @Override
            public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean response) {
                // Reset first, so a null response, null data or null mbtc all leave 0.
                mbtc = 0;
                if (response != null && response.getData() != null) {
                    if (response.getData().getMbtc() != null) {
                        mbtc = response.getData().getMbtc();
                    } else {
                        mbtc = 0;
                    }
                }


            }

            @Override
            public void subscriptionStatusInAppOnException(Exception exception) {
                Timber.e(exception, "subscriptionStatusInAppOnException");
                // Errors and maintenance go to the base fragment's handlers, and mbtc keeps its
                // previous value.
                showError(exception);
            }

            @Override
            public void subscriptionStatusInAppOnMentenance(BaseResponseBean baseResBean) {
                Timber.d("subscriptionStatusInAppOnMentenance");
                showMaintain(baseResBean);
            }
        }, null);
    }

    /**
     * リストデータを取得します。
     */
    private void getData() {

        int musicTopListNum = getResources().getInteger(R.integer.movie_top_list_num);

        BookSeriesDetailRequestBean params = new BookSeriesDetailRequestBean();

        // The request carries only the composed contents id from the arguments.
        params.setContents_id(mComposedContentsId);
        BookSeriesDetailTask getBookSeriesDetailTask = new BookSeriesDetailTask();
        getBookSeriesDetailTask.setListener(new BookSeriesDetailTaskListener() {

            @Override
            public void bookSeriesDetailOnResponse(BookSeriesDetailResponseBean result) {
                // A null result, data or episode array returns silently, with no message and no
                // change to the list.
                if (result == null || result.getData() == null || result.getData().getBook_episode_list_info() == null) {
                    return;
                }
                // Without an adapter the response is dropped before the series info is stored.
                if (adapter == null) return;

                // 電子書籍シリーズ情報
                mBookSeriesDetailInfo = result.getData().getBook_series_detail_info();

                // The adapter receives the episode array exactly as the server sent it.
                adapter.setBookInfo(result.getData().getBook_episode_list_info());

                // The empty case still sets the adapter, with an empty array, before the message
                // replaces the list.
                if (result.getData().getBook_episode_list_info().length == 0) {
                    showNoContentsMessage();
                }

            }

            @Override
            public void bookSeriesDetailOnException(Exception exception) {
                // An exception and a maintenance answer both end in the no-contents message, with
                // no retry.
                showNoContentsMessage();
            }

            @Override
            public void bookSeriesDetailOnMentenance(BaseResponseBean baseResponseBean) {
                showNoContentsMessage();
            }
        });

        getBookSeriesDetailTask.execute(params);

    }



    private void showNoContentsMessage() {
        // The list is never made visible again in this class, so once hidden it stays hidden for
        // this view.
        list.setVisibility(View.GONE);

        TextView textNoContents = (TextView) rootView.findViewById(R.id.book_series_list_text_no_contents);
        // The same fixed string is shown whether the list was empty, the request failed or the
        // server was in maintenance.
        textNoContents.setText(R.string.book_title_list_free_no_contents);

        textNoContents.setVisibility(View.VISIBLE);
    }
}
