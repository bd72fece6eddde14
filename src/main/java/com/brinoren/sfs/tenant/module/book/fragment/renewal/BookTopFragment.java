/*
 * Builds the book top screen as a two-column grid. On the first view creation it sets up the
 * adapter and asks for subscription status; for non-members it first fetches a subscription banner
 * image path. getData then runs a book contents search, copies each result into a book bean, and
 * gives the adapter the books, banner path and membership flag. Clicks are told apart by the id
 * the adapter supplies: the banner opens the in-app billing induce screen, and a book item opens
 * its detail. isRequesting blocks overlapping searches, and reloadLayout searches again.
 */
package com.brinoren.sfs.tenant.module.book.fragment.renewal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brinoren.sfs.libapi.bean.renewal.data.book;
import com.brinoren.sfs.libapi.bean.request.SearchContentsRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SearchContentsResponseBean;
import com.brinoren.sfs.libapi.task.SearchContentsTask;
import com.brinoren.sfs.libapi.task.listener.SearchContentsTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.book.adapter.BookListRecyclerAdapter;
import com.brinoren.sfs.tenant.module.book.fragment.BookDetailV2Fragment;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;

import timber.log.Timber;

/**
 * ブックのトップ. ブック（シリーズ）を2列のグリッドで並べ、タップでブック詳細を開く.
 * 非会員には会員登録バナーを先頭に出す.
 * 一覧はブック（コンテンツ種別5）のコンテンツ検索をキーワードなしで引いて作る.
 */
public class BookTopFragment extends BaseV4Fragment {

    public static String FRAGMENT_TAG = "BookTopFragment";
    public static final String ARG_PARAM_HASH_TAG_ID = BookTopFragment.class.getName() + ".hash_tag_id";

    /** コンテンツ種別: ブック */
    private static final int CONTENTS_KIND_BOOK = 5;
    private static final int SPAN_SIZE = 2;

    /** Global Navi アイコンACTIVE */
    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.contents_button_layout;

    /**
     * Cached across view recreation: onCreateView returns the same view, and onViewCreated skips
     * setup once mAdapter exists.
     */
    private View rootView;
    private GlobalNaviActivity globalNaviActivity;
    private BookListRecyclerAdapter mAdapter;
    /**
     * True from the start of getData until the response, maintenance or exception callback clears
     * it; all three paths reset it.
     */
    private boolean isRequesting = false;
    private boolean mIsMember = false;
    /**
     * Empty for members. For non-members it holds the path GetSubscriptionImageData returned,
     * stored before getData so the adapter receives it with the list.
     */
    private String subscriptionImagePath = "";

    public static BookTopFragment createInstance() {
        return new BookTopFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws unless the host is a GlobalNaviActivity; the reference is reused for the
        // action bar and for navigation.
        globalNaviActivity = (GlobalNaviActivity) getActivity();
    }

    @Override
    public int getActiveGlobalNaviButtonId() {
        return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the view inflated the first time, so the grid and its adapter survive view
        // recreation.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.fragment_module_webcontents, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, before the early return below, so coming back to this
        // screen sets the title again.
        CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
        CompatActionBarHelper.setTitle(globalNaviActivity, getString(R.string.title_activity_book_top), -1);
        // The adapter, subscription check and first search run once per fragment instance; later
        // view creations stop here.
        if (mAdapter != null) return;
        initAdapter();

        // Reset so that a member response leaves no banner path behind.
        subscriptionImagePath = "";
        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean isMember) {
                mIsMember = isMember;
                // Members load the list at once. Non-members wait for the banner image path, so
                // the adapter receives it together with the books.
                if (isMember) {
                    getData();
                } else {
                    new GetSubscriptionImageData().getData(5, new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
                        @Override
                        public void onGetSubscriptionImageDataResult(String imagePath) {
                            subscriptionImagePath = imagePath;
                            getData();
                        }
                    });
                }
            }
        });
    }

    private void initAdapter() {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.webcontents_recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_SIZE);
        recyclerView.setLayoutManager(layoutManager);
        final BookListRecyclerAdapter adapter = new BookListRecyclerAdapter(globalNaviActivity);
        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter decides per position whether an item takes one of the two columns or
                // both.
                return adapter.getSpanSize(position);
            }
        });
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click id separates the banner from a book cell; any other id is ignored.
                if (id == BookListRecyclerAdapter.ON_TAP_MRB_SECTION) {
                    globalNaviActivity.startMyFragment(InappbillingInduceFragment.createInstance("default"));
                } else if (id == BookListRecyclerAdapter.ON_TAP_DATA_SECTION) {
                    book bookInfo = adapter.getBookInfo(position);
                    // A position with no book is ignored instead of opening a detail.
                    if (bookInfo != null) {
                        globalNaviActivity.startMyFragment(BookDetailV2Fragment.createInstance(bookInfo.getContents_id()));
                    }
                }
            }
        });
        // Adds 8dp of padding to the left and right edges of the grid.
        int decoSize = RenewalUtil.convertDpToPx(getContext(), 8);
        recyclerView.setPadding(decoSize, 0, decoSize, 0);
        mAdapter = adapter;
    }

    public void getData() {
        // A call made while a search is running, such as reloadLayout during the first load, is
        // dropped rather than queued.
        if (isRequesting) {
            Timber.d("Now requesting");
            return;
        }
        isRequesting = true;

        SearchContentsRequestBean requestBean = new SearchContentsRequestBean();
        requestBean.setContents_kind(CONTENTS_KIND_BOOK);
        requestBean.setKeyword("");

        SearchContentsTask task = new SearchContentsTask();
        task.setListener(new SearchContentsTaskListener() {
            @Override
            public void searchContentsOnResponse(SearchContentsResponseBean responseBean) {
                try {
                    if (responseBean != null && responseBean.getData() != null && responseBean.getData().getSearch_result_info() != null) {
                        SearchContentsResponseBean.Search_result_info[] results = responseBean.getData().getSearch_result_info();
                        // One book bean is made per search result, in the same order, copying only
                        // the fields the grid uses.
                        book[] books = new book[results.length];
                        for (int i = 0; i < results.length; i++) {
                            books[i] = new book();
                            books[i].setContents_id(results[i].getContents_id());
                            books[i].setBseries_title(results[i].getTitle());
                            books[i].setComposed_info(results[i].getComposed_info());
                            books[i].setImage_big_url(results[i].getImage_big_url());
                            books[i].setImage_small_url(results[i].getImage_small_url());
                            // 検索結果には期間限定配信の情報がないので、配信期限の表示はしない
                            books[i].setUnlimited_viewing_flg(1);
                        }
                        // The banner path and membership flag are handed over with the list, so
                        // the banner and the books are set in one update.
                        mAdapter.setData(books, subscriptionImagePath, mIsMember);
                        mAdapter.notifyDataSetChanged();
                        // With zero results the grid is hidden and the no-contents view shown;
                        // otherwise it is the reverse.
                        rootView.findViewById(R.id.webcontents_recyclerview).setVisibility(books.length == 0 ? View.GONE : View.VISIBLE);
                        rootView.findViewById(R.id.webcontents_no_contents_view).setVisibility(books.length == 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception e) {
                    // Any failure while building or showing the list is only logged, and the grid
                    // keeps whatever it showed before.
                    Timber.e(e, "searchContentsOnResponse");
                } finally {
                    // The finally block runs even when the response is null or building fails, so
                    // later getData calls are not blocked.
                    isRequesting = false;
                    hideProgressDialog();
                }
            }

            @Override
            public void searchContentsOnMentenance(BaseResponseBean responseBean) {
                isRequesting = false;
                hideProgressDialog();
                showMaintain(responseBean);
            }

            @Override
            public void searchContentsOnException(Exception exception) {
                isRequesting = false;
                hideProgressDialog();
                showError(exception);
            }
        });
        // The progress dialog and the tracking call run only for a search that actually started,
        // not for a dropped call.
        task.execute(requestBean);
        showProgressDialog(getString(R.string.search_result_server_progress));
        TrackingManager.sharedInstance().track("書籍トップ", "書籍トップ");
    }

    @Override
    public void reloadLayout() {
        super.reloadLayout();
        // Reloading reruns the same search with the stored membership flag and banner path; it
        // does not check subscription status again.
        getData();
    }
}
