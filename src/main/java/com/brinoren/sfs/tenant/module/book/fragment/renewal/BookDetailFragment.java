/*
 * Shows a book series as a list of its episodes and can open a player for one of them. onCreate
 * reads the composed contents id and member level from the arguments. onCreateView inflates the
 * layout once, sets up the in-app billing module and asks for the subscription status, whose
 * callback stores mbtc. onViewCreated keeps the view and requests the series detail, and that
 * response builds a RecyclerView with a BookDetailRecyclerAdapter using whatever mbtc holds by
 * then. onItemClick opens BookPlayerFragment through the hosting GlobalNaviActivity when the click
 * comes from list and the episode is free or mbtc counts as member.
 */
package com.brinoren.sfs.tenant.module.book.fragment.renewal;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.brinoren.sfs.tenant.common.adapter.BaseContentsDetailRecyclerAdapter;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.util.SubscriptionUtil;
import com.brinoren.sfs.tenant.module.book.adapter.BookDetailRecyclerAdapter;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 電子書籍ボリューム一覧
 */
public class BookDetailFragment extends BaseV4Fragment implements AdapterView.OnItemClickListener {

    public static String FRAGMENT_TAG = "BookDetailFragment";

    /**
     * The key is built from BookTopFragment's class name, not this class's, so it is the same
     * string as any other key built the same way.
     */
    public static final String ARG_PARAM_HASH_TAG_ID = BookTopFragment.class.getName() + ".hash_tag_id";

    /** 電子書籍構成コンテンツID */
    public static final String BUNDLE_CONTENTS_ID = BookDetailFragment.class.getName() + ".mComposedContentsId";

    /**
     * 会員状態レベル
     */
    public static final String BUNDLE_MEMBER_STATUS_ID = BookDetailFragment.class.getName() + ".currentMemberStatusLevel";

    /**
     * Global Navi アイコンACTIVE
     */
    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.contents_button_layout;

    /**
     * Set once in onCreate from getActivity() and used for the billing setup, status request,
     * analytics, adapter and navigation.
     */
    private GlobalNaviActivity globalNaviActivity;

    /**
     * Created in createContents and read by onItemClick to turn a holder position into an episode.
     */
    private BookDetailRecyclerAdapter adapter;

    /**
     * Kept across calls so a second onCreateView returns the same inflated tree instead of
     * inflating again.
     */
    private View rootView;

    /**
     * onViewCreatedで受け取ったビュー
     */
    private View container = null;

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
    public static BookDetailFragment createInstance(int composedContentsId, int memberStatusLevel) {
        // Both ints travel in the argument bundle and are read back in onCreate; the fragment is
        // built empty so the system can recreate it and restore the same arguments.
        BookDetailFragment instance = new BookDetailFragment();
        Bundle _bundle = new Bundle();
        _bundle.putInt(BUNDLE_CONTENTS_ID, composedContentsId);
        _bundle.putInt(BUNDLE_MEMBER_STATUS_ID, memberStatusLevel);
        instance.setArguments(_bundle);
        return instance;
    }

    public BookDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mComposedContentsId stays null and the member level keeps its default
        // of 0.
        if (getArguments() != null) {
            mComposedContentsId = getArguments().getInt(BUNDLE_CONTENTS_ID);
            mCurrentMemberStatusLevel = getArguments().getInt(BUNDLE_MEMBER_STATUS_ID);
        }

        // The hosting activity must be a GlobalNaviActivity, or this cast throws
        // ClassCastException.
        globalNaviActivity = (GlobalNaviActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            super.onCreateView(inflater, container, savedInstanceState);

            // 生成済みのビューがあれば再利用する
            if (rootView != null ) {
                // On reuse, the billing setup, status request and analytics call below are all
                // skipped, so each runs once per instance.
                return rootView;
            }

            // The billing module comes from the shared module manager and is initialised with the
            // hosting activity before any status request is made.
            inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
            inappbillingModule.onCreate(globalNaviActivity);

            // The answer comes back through a listener that sets mbtc, so mbtc stays 0 until that
            // callback has run.
            getCurrentMemberStatus();

            globalNaviActivity.sendAnalytics("電子書籍");

            rootView = inflater.inflate(R.layout.fragment_module_book_detail, container, false);

            return rootView;

        } catch (Exception e) {
            // Any failure is logged and swallowed; if it happens before inflation, rootView is
            // still null and null is returned as the view.
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 状態復元時もデータ取得済みの場合のみ再取得しない
        if (savedInstanceState != null && mBookEpisodeListInfo != null) {
            return;
        }
        // Stored before getData so that createContents and onItemClick, which look up the recycler
        // view through it, find it when the response arrives.
        this.container = view;
        getData();
    }

    /**
     * Must run only after onViewCreated has set container. It is called from the series response
     * handler with the episodes as the server sent them.
     */
    void createContents(BookSeriesDetailResponseBean.BookEpisodeListInfo[] infos) {
        // The layout must contain a RecyclerView with this id, since the cast and the calls below
        // assume one is there.
        RecyclerView recyclerView = (RecyclerView) container.findViewById(R.id.recycler_view);
        final float scale = getResources().getDisplayMetrics().density;
        // アイテム間の余白なし
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                // Every item gets zero offsets on all four sides, so rows sit edge to edge.
                outRect.set(0, 0, 0, 0);
            }
        });
        // レイアウトマネージャー設定
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // アダプター設定
        adapter = new BookDetailRecyclerAdapter(globalNaviActivity, mComposedContentsId);
        // Membership is computed from mbtc at this moment; a status response that arrives later
        // does not change the rows already handed to the adapter.
        adapter.setData(mBookSeriesDetailInfo, infos, "", SubscriptionUtil.isMember(mbtc));
        // The fragment itself receives the adapter's item clicks through onItemClick.
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * サブスクリプション状態を確認します。
     *
     * @param contentsId
     * @param composedContentsId
     * @param storyResId
     * @param bitmap
     * @param count
     */
    public void dispAddCompCollectionDialog(int contentsId, int composedContentsId, int storyResId, int titleId, Bitmap bitmap, int count) {
        Timber.d("dispAddCompCollectionDialog");

        // The progress dialog is shown before the request, and each of the three callbacks hides
        // it first, so it closes on response, error or maintenance alike.
        showProgressDialog(ResourceHelper.getString(getActivity(), R.string.iab_check_subscription_progress));

        // サブスクリプション状態をチェックし
        RequestHelper.checkSubscriptionStatusInAppRequestBean(getActivity(),
                new SubscriptionStatusInAppTaskListener() {

                    @Override
                    public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean response) {
                        hideProgressDialog();

                        int membershipNumber = response.getData().getMbtc_membership_number().intValue();
                        String memTypeStr = getResources().getString(R.string.music_add_collection_result_message);
                    }

                    @Override
                    public void subscriptionStatusInAppOnException(Exception e) {
                        hideProgressDialog();
                        Timber.e(e, "subscriptionStatusInAppOnException");
                    }

                    @Override
                    public void subscriptionStatusInAppOnMentenance(BaseResponseBean baseResBean) {
                        hideProgressDialog();
                        Timber.d("subscriptionStatusInAppOnMentenance");
                    }
                }, null);

    }

    /**
     * タイトル別行リスト項目選択イベント
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception while handling the click is printed and swallowed, so a failed lookup
        // leaves the screen unchanged.
        try {

            // 各行のリストビューが選択されたらそのタイトルを取得する
            if (parent == list) {

                // position is the adapter row; the row's holder keeps the episode's array index.
                // A null entry ends the click with no navigation.
                BaseContentsDetailRecyclerAdapter.ViewHolder holder = (BaseContentsDetailRecyclerAdapter.ViewHolder) ((RecyclerView) container.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position);
                // findViewHolderForAdapterPosition returns null when that row is not laid out, and
                // the exception that follows is caught below.
                mBookEpisode = adapter.getBookEpisodeListInfoAtIndex(holder.position);

                if (mBookEpisode == null) {
                    return;
                }

                // Recorded before the access check, so it changes even when no player is opened.
                selectedContentId = mBookEpisode.getContents_id();
                // For example, an episode whose free flag is not '1' with mbtc not counted as
                // member falls through, and nothing happens and no message is shown.
                if (mBookEpisode.getFree_flg().equals('1') || SubscriptionUtil.isMember(mbtc)) {
                    // The player gets the episode's contents id, story resource id and title, plus
                    // this series' composed id and the series name from the last series response.
                    BookPlayerFragment instance = BookPlayerFragment.createInstance(
                            mBookEpisode.getContents_id(),
                            mComposedContentsId,
                            mBookEpisode.getBook_story_resid(),
                            mBookEpisode.getTitle(),
                            mBookSeriesDetailInfo.getName());
                    globalNaviActivity.startMyFragment(instance);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getActiveGlobalNaviButtonId() {
        // Returns the contents button id so the global navigation marks that button as active
        // while this fragment is shown.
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
                // Reset first, so a null response, null data or null mbtc all leave 0 rather than
                // a value from an earlier call.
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
                // Errors and maintenance are passed to the base fragment's handlers, and mbtc
                // keeps its previous value.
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

        // The request carries only the composed contents id taken from the arguments.
        params.setContents_id(mComposedContentsId);
        BookSeriesDetailTask getBookSeriesDetailTask = new BookSeriesDetailTask();
        getBookSeriesDetailTask.setListener(new BookSeriesDetailTaskListener() {

            @Override
            public void bookSeriesDetailOnResponse(BookSeriesDetailResponseBean result) {
                // A null result, null data or null episode array returns with no message and no
                // list built, as does a response arriving after the fragment has left its activity.
                if (getActivity() == null || result == null || result.getData() == null || result.getData().getBook_episode_list_info() == null) {
                    return;
                }
                // Processing goes on after this call, so an empty episode array still builds an
                // empty list.
                if (result.getData().getBook_episode_list_info().length == 0) {
                    showNoContentsMessage();
                }

                // 電子書籍シリーズ情報
                mBookSeriesDetailInfo = result.getData().getBook_series_detail_info();

                // 先頭に1話目を3件追加する
                List<BookSeriesDetailResponseBean.BookEpisodeListInfo> tempList = new ArrayList<>();
                // For example, 4 episodes e0 to e3 give tempList e0, e0, e0, e0, e1, e2, e3, which
                // is 7 entries.
                if (result.getData().getBook_episode_list_info().length > 0) {
                    tempList.add(result.getData().getBook_episode_list_info()[0]);
                    tempList.add(result.getData().getBook_episode_list_info()[0]);
                    tempList.add(result.getData().getBook_episode_list_info()[0]);
                }

                BookSeriesDetailResponseBean.BookEpisodeListInfo[] infos = result.getData().getBook_episode_list_info();

                for (BookSeriesDetailResponseBean.BookEpisodeListInfo info : infos) {
                    tempList.add(info);
                }

                // The array passed to toArray holds only the raw count, so when the list is longer
                // toArray allocates a new array of the list's size (7 in the example) and this one
                // is dropped.
                mBookEpisodeListInfo = new BookSeriesDetailResponseBean.BookEpisodeListInfo[result.getData().getBook_episode_list_info().length];
                mBookEpisodeListInfo = tempList.toArray(mBookEpisodeListInfo);

                // The adapter gets the episodes as received, without the three leading copies kept
                // in mBookEpisodeListInfo.
                createContents(infos);

            }

            // Both an exception and a maintenance answer show the no-contents message and build no
            // list.
            @Override
            public void bookSeriesDetailOnException(Exception exception) {
                showNoContentsMessage();
            }

            @Override
            public void bookSeriesDetailOnMentenance(BaseResponseBean baseResponseBean) {
                showNoContentsMessage();
            }
        });

        // The request is sent once per onViewCreated that gets past the saved-state check.
        getBookSeriesDetailTask.execute(params);

    }


    /**
     * リストビューを生成します。
     */
    private void createViews() {
    }

    /**
     * Called for an empty episode list and for failed or maintenance responses.
     */
    private void showNoContentsMessage() {
    }
}
