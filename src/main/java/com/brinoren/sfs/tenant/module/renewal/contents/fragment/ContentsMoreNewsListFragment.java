/*
 * Shows a paged list of official feed articles in a RecyclerView, optionally narrowed by a
 * category id from the arguments and by a genre selection held in genreList. On first view
 * creation it builds the list and checks whether the user is subscribed; for non-subscribers it
 * fetches a subscription image path before calling getData. getData requests the next dispNum
 * entries starting at offset, and its callback either replaces or appends to the adapter's list,
 * then moves offset to the adapter's entry count. A scroll listener calls getData again when the
 * last item becomes visible, and isRequesting keeps at most one request in flight. When the genre
 * selection differs from the one used by the previous request, paging restarts from the first
 * entry.
 */
package com.brinoren.sfs.tenant.module.renewal.contents.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.FCTOfficialFeedListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTOfficialFeedListResponseBean;
import com.brinoren.sfs.libapi.bean.response.GenreListResponseBean;
import com.brinoren.sfs.libapi.task.FCTOfficialFeedListTask;
import com.brinoren.sfs.libapi.task.listener.FCTOfficialFeedListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.fanfeed.fragment.FanfeedDetailFragment;
import com.brinoren.sfs.tenant.module.genrelist.fragment.GenreListFragment;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;
import com.brinoren.sfs.tenant.module.renewal.contents.adapter.ContentsMoreNewsListRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public class ContentsMoreNewsListFragment extends BaseV4Fragment {

    public static String FRAGMENT_TAG = "ContentsMoreNewsListFragment";

    public static ContentsMoreNewsListFragment createInstance() {
        ContentsMoreNewsListFragment fragment = new ContentsMoreNewsListFragment();
        return fragment;
    }

    /**
     * Seeds genreList with a single genre, keyed by its id with its name as the value, so the
     * first request is already filtered by it. A null argument leaves genreList untouched.
     */
    public static ContentsMoreNewsListFragment createInstance(GenreListResponseBean.key_info classChildFirst) {
        ContentsMoreNewsListFragment fragment = new ContentsMoreNewsListFragment();
        if (classChildFirst != null) {
            fragment.genreList = new HashMap<Integer, String>() {{ put(classChildFirst.getKey_id(), classChildFirst.getKey_nm()); }};
        }
        return fragment;
    }

    /**
     * Passes the category id and name through the arguments Bundle, which onCreate reads back.
     * Without arguments, categoryId stays 0 and the action bar shows the default news title.
     */
    public static ContentsMoreNewsListFragment createInstance(int categoryId, String categoryName) {
        ContentsMoreNewsListFragment fragment = new ContentsMoreNewsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_CATEGORY_ID, categoryId);
        args.putString(ARG_PARAM_CATEGORY_NAME, categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    // ナビボタン制御
    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.contents_button_layout;

    public final static String ARG_PARAM_CATEGORY_ID = ContentsMoreNewsListFragment.class.getName() + ".catgegory_id";
    public final static String ARG_PARAM_CATEGORY_NAME = ContentsMoreNewsListFragment.class.getName() + ".category_name";
    private int categoryId = 0;
    private String categoryName = null;

    private View                            rootView = null;
    private GridLayoutManager               mGridLayoutManager = null;
    private final int                       SPAN_SIZE = 1;

    /**
     * Holds the page size, the index of the next entry to request and the last reported total.
     * After each non-empty response, offset equals the adapter's entry count.
     */
    private int						        dispNum;
    private int						        offset;
    private int						        totalDataCount;
    private GlobalNaviActivity              globalNaviActivity;
    private ContentsMoreNewsListRecyclerAdapter mAdapter;
    /**
     * Scroll-paging latch: true while waiting for the list to grow past previousTotalDataCount,
     * and false once it has grown so a further load may be triggered.
     */
    private boolean loadingFlag = true;
    private int previousTotalDataCount;
    private boolean isRequesting = false;
    private Boolean mIsMember = false;
    private String subscriptionImagePath = "";
    /**
     * Genre selection used by the last getData call, compared against genreList to detect a
     * changed filter.
     */
    private Map<Integer, String> bkGenreList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getInt(ARG_PARAM_CATEGORY_ID);
            categoryName = getArguments().getString(ARG_PARAM_CATEGORY_NAME);
        }
        globalNaviActivity = (GlobalNaviActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {

            super.onCreateView(inflater, container, savedInstanceState);

            setHasOptionsMenu(true);

            if (this.categoryName != null) {
                dispDefaultActionBar(this.categoryName);
            } else {
                dispDefaultActionBar(getString(R.string.contents_category_name_news));
            }

            Timber.d(String.format("onCreateView rootView :: %s", rootView));
            // A non-null rootView means the view was built by an earlier call. The same view and
            // adapter are reused and only getData runs, which restarts from offset 0 if genreList
            // has changed.
            if (rootView != null) {
                Timber.d(String.format("onCreateView genreList :: %s", genreList));
                getData();
                return rootView;
            }

            rootView = inflater.inflate(R.layout.fragment_module_contents_news_list, container, false);

            initObjects();
            initAdapter();

            // Both values are reset before the subscription check so the first setData uses fresh
            // values. Members skip the image fetch and keep an empty image path.
            subscriptionImagePath = "";
            mIsMember = false;
            getSubscriptionData(new OnSubscriptionResponseListener() {
                @Override
                public void onResponse(boolean isSubscription) {
                    ContentsMoreNewsListFragment.this.mIsMember = isSubscription;
                    if (isSubscription) {
                        getData();
                    } else {
                        getSubScriptionImageData();
                    }
                }
            });

            return rootView;
        } catch (Exception e) {
            Timber.e(e, "onCreateView");
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        try {
            ((GlobalNaviActivity) getActivity()).setSearchMenuItem(menu);
        } catch (Exception e) {
            Timber.e(e, "onCreateOptionsMenu");
        }
    }

    /**
     * Sets the first-page state: offset is 0 and totalDataCount is -1 until the first response
     * sets it.
     */
    private void initObjects() {
        rootView.findViewById(R.id.refine_search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenreListFragment listFragment = GenreListFragment.createInstance(ContentsMoreNewsListFragment.this);
                listFragment.setFilterCategory(6);
                ((GlobalNaviActivity) getActivity()).startMyFragment(listFragment);
            }
        });
        // 公式Fanfeedのリストは常時10件
        dispNum = 10;
        offset = 0;
        totalDataCount = -1;
    }

    /**
     * The early return stops repeated calls from adding a second scroll listener and adapter.
     * mAdapter is assigned only after the click listener is set, so a non-null mAdapter means
     * setup has finished.
     */
    private void initAdapter() {
        Timber.d(String.format("initAdapter start this.mAdapter ::%s", mAdapter));
        if (mAdapter != null) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.contents_more_news_recyclerview);
        mGridLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(mGridLayoutManager);

        recyclerView.addOnScrollListener(onScrollListener);

        ContentsMoreNewsListRecyclerAdapter adapter = new ContentsMoreNewsListRecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // id 1: subscription section, id 2: data section
                if (id == 1L) {
                    Timber.d(String.format("click ON_TAP_MRB_SECTION start :: "));
                    InappbillingInduceFragment regiFragment = InappbillingInduceFragment.createInstance("default");
                    ((GlobalNaviActivity) getActivity()).startMyFragment(regiFragment);
                } else if (id == 2L) {
                    Timber.d(String.format("click ON_TAP_DATA_SECTION start position :: %s", position));
                    FCTOfficialFeedListResponseBean.Fanfeed_list_info data = mAdapter.getOfficialInfo(position);
                    FanfeedDetailFragment fragment = FanfeedDetailFragment.createInstance(data.getArticle_no(), data.getFeed_type(), 0, false, false, -1, true);
                    ((GlobalNaviActivity) getActivity()).startMyFragment(fragment);
                }
            }
        });
        mAdapter = adapter;
    }

    /**
     * Guarded by isRequesting so that a scroll event during a pending request does not send a
     * duplicate request with the same offset; every callback clears the flag.
     */
    private void getData() {

        if (isRequesting) {
            Timber.d("now requesting");
            return;
        }
        isRequesting = true;

        FCTOfficialFeedListRequestBean mRequestBean = new FCTOfficialFeedListRequestBean();

        if (genreList != null) {
            Integer[] keysArray = new Integer[genreList.size()];
            // Keys and entries come from separate iterations of the same map and are later paired
            // by index. This relies on both iterations having the same order.
            Integer[] keys = genreList.keySet().toArray(keysArray);
            if (keys.length > 0) {
                mRequestBean.setTag_ids(keys);
            }
            // checkRefineCheck reads genreList.size(), so it is reached only here, where genreList
            // is non-null. Resetting previousTotalDataCount lets the scroll listener re-arm once
            // the new first page arrives.
            if (checkRefineCheck()) {
                // 条件が違う場合は初期から
                offset = 0;
                previousTotalDataCount = 0;
            }

            TextView currentGenreTv = (TextView) rootView.findViewById(R.id.refine_search_type_title);
            List<Map.Entry<Integer, String>> entrys = new ArrayList<>(genreList.entrySet());
            if (entrys.size() == 1) {
                currentGenreTv.setText(entrys.get(0).getValue());
            } else if (entrys.size() > 1) {
                currentGenreTv.setText(getString(R.string.contents_genre_multi_selected));
            } else {
                currentGenreTv.setText(getString(R.string.narrow_items_search_results));
            }

            // Builds a tracking label from id/name pairs; for example, {3: A, 5: B} gives the
            // suffix /3/A/5/B and the value list [3, A, 5, B].
            if (keys.length > 0) {
                StringBuilder sb = new StringBuilder();
                ArrayList<String> keyValue = new ArrayList<>();
                for (int i = 0; i < keys.length; i++) {
                    sb.append(String.format("/%d/%s", keys[i], entrys.get(i).getValue()));
                    keyValue.add(String.valueOf(keys[i]));
                    keyValue.add(entrys.get(i).getValue());
                }
                TrackingManager.sharedInstance().track(
                        String.format("公式記事絞り込み%s", sb.toString()),
                        "公式記事絞り込み", keyValue);
            }
        } else {
            TextView currentGenreTv = (TextView)rootView.findViewById(R.id.refine_search_type_title);
            currentGenreTv.setText(getString(R.string.narrow_items_search_results));
        }
        // Stored after the comparison so that the next call detects a change against this
        // selection.
        bkGenreList = genreList;

        mRequestBean.setCategory_id(categoryId);
        mRequestBean.setStart_no(offset);
        mRequestBean.setCount(dispNum);

        FCTOfficialFeedListTask task = new FCTOfficialFeedListTask();
        task.setListener(new FCTOfficialFeedListTaskListener() {
            @Override
            public void FCTOfficialFeedListOnResponse(FCTOfficialFeedListResponseBean response) {
                try {
                    Timber.d("FCTOfficialFeedListOnResponse");
                    // Returns without touching views once the fragment is detached. The finally
                    // block still clears isRequesting and hides the dialog on this path and every
                    // other.
                    if (!isAdded()) {
                        return;
                    }

                    // A missing adapter, data object, entry list or total count is treated as no
                    // result, leaving the list and offset unchanged.
                    if (mAdapter == null || response == null || response.getData() == null || response.getData().getFanfeed_list_info() == null || response.getData().getTotal_count() == null) {
                        isRequesting = false;
                        hideProgressDialog();
                        return;
                    }
                    totalDataCount = response.getData().getTotal_count();
                    if (response.getData().getFanfeed_list_info().length > 0) {
                        // Appends only when entries are already shown and paging has moved past
                        // the first page. After a filter change offset is 0, so the new first page
                        // replaces the old list. Example: with 10 shown and offset 10, receiving
                        // 10 more gives 20 entries and offset 20.
                        if (mAdapter.getDataCount() > 0 && offset > 0) {
                            mAdapter.addData(response.getData().getFanfeed_list_info());
                        } else {
                            mAdapter.setData(response.getData().getFanfeed_list_info(), subscriptionImagePath, mIsMember);
                        }
                        offset = mAdapter.getDataCount();
                        mAdapter.notifyDataSetChanged();
                    }
                    // An empty page with a nonzero total leaves the list visible and offset
                    // unchanged.
                    checkShowNoContentsView(totalDataCount == 0);
                    isRequesting = false;
                } catch (Exception e) {
                    Timber.e(e, "FCTOfficialFeedListOnResponse");
                } finally {
                    hideProgressDialog();
                    isRequesting = false;
                }
            }

            @Override
            public void FCTOfficialFeedListOnException(Exception e) {
                try {
                    Timber.d(e, "FCTOfficialFeedListOnException");
                    isRequesting = false;
                    hideProgressDialog();
                    showError(e);
                } catch (Exception ee) {
                    Timber.e(ee, "FCTOfficialFeedListOnException");
                }
            }

            @Override
            public void FCTOfficialFeedListOnMentenance(BaseResponseBean baseResponseBean) {
                try {
                    Timber.d("FCTOfficialFeedListOnMentenance");
                    isRequesting = false;
                    hideProgressDialog();
                    showMaintain(baseResponseBean);
                } catch (Exception e) {
                    Timber.e(e, "FCTOfficialFeedListOnMentenance");
                }
            }
        });
        task.execute(mRequestBean);

        showProgressDialog();
    }

    /**
     * Returns true when no earlier selection was stored, when the counts differ, or when any
     * earlier key is now absent. With equal sizes, a missing key means the key sets differ.
     * Example: {3, 5} compared with {3, 7} returns true at key 5. Genre names are not compared.
     */
    private boolean checkRefineCheck() {
        if (bkGenreList == null) {
            return true;
        }
        if (bkGenreList.size() != genreList.size()) {
            return true;
        }
        Set<Integer> bkList = bkGenreList.keySet();
        for (Integer key : bkList) {
            if (!genreList.containsKey(key)){
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches the image path shown to non-members before the first getData, so the adapter
     * receives it with the first setData.
     */
    private void getSubScriptionImageData() {
        GetSubscriptionImageData getSubscriptionImageData = new GetSubscriptionImageData();
        getSubscriptionImageData.getData(1, new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
            @Override
            public void onGetSubscriptionImageDataResult(String imagePath) {
                subscriptionImagePath = imagePath;
                getData();
            }
        });
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {
                // Loads the next page when the last adapter item is visible; for example, 10 items
                // with first visible position 7 and 3 children gives 7 + 3 = 10. The list must
                // first grow past previousTotalDataCount to clear loadingFlag, so one growth of
                // the list triggers at most one load. An empty page stops further scroll loads,
                // because the count no longer grows.
                int visibleCount = recyclerView.getChildCount();
                int totalCount = mGridLayoutManager.getItemCount();
                int firstVisiblePosition = mGridLayoutManager.findFirstVisibleItemPosition();
                if (loadingFlag && totalCount > previousTotalDataCount) {
                    loadingFlag = false;
                    previousTotalDataCount = totalCount;
                }
                if (!loadingFlag && totalCount == (firstVisiblePosition + visibleCount)) {
                    Timber.d(String.format("getData for scroll start totalCount :: %d visibleCount :: %d firstVisiblePosition :: %d", totalCount, visibleCount, firstVisiblePosition));
                    getData();
                    loadingFlag = true;
                }
            } catch (Exception e) {
                Timber.e(e, "onScrollListener");
            }
        }
    };

    /**
     * Swaps the list for the empty-state view when the total is zero, and back otherwise.
     */
    private void checkShowNoContentsView(boolean isShow) {
        if (isShow) {
            rootView.findViewById(R.id.contents_more_news_recyclerview).setVisibility(View.GONE);
            rootView.findViewById(R.id.contents_more_news_no_contents_view).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.contents_more_news_recyclerview).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.contents_more_news_no_contents_view).setVisibility(View.GONE);
        }
    }
}
