/*
 * Lists hash tags in pages for the home tab or for a keyword search. A member can follow or
 * unfollow a tag, and tapping a tag opens its post timeline. getData fetches each page through
 * GetFCTTagListV2Task, appends the kept tags to tags, and hands the adapter a copy; scrolling near
 * the end requests the next page. List loading and the follow switch both check isRequesting, so a
 * follow tap is dropped while a page request is pending. A new keyword goes through
 * updateSearchKeyWord, which reloads at once, or on the next onResume if the view is gone.
 * requestGeneration lets reload ignore replies to requests started earlier.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.renewal.data.hash_tag_info;
import com.brinoren.sfs.libapi.bean.request.renewal.GetFCTTagListV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SwitchTagFollowV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetFCTTagListV2ResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SwitchTagFollowV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetFCTTagListV2TaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.SwitchTagFollowV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetFCTTagListV2Task;
import com.brinoren.sfs.libapi.task.renewal.SwitchTagFollowV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter.TaglistAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * タグ一覧。type 1: ホームのタグ一覧、3: タグ検索(名前にキーワードを含むタグ)。
 * タグをタップするとそのタグの投稿一覧を開き、ボタンでタグをフォロー/解除する(会員のみ)。
 */
public class FeedHomeTagListFragment extends BaseV4Fragment {

    public static final int TYPE_HOME = 1;
    public static final int TYPE_SEARCH = 3;

    /**
     * Sent to the server as the page size. It is also the threshold for hasNext: a reply with
     * fewer rows ends paging.
     */
    private static final int PAGE_SIZE = 50;
    private static final String ARG_PARAM_TYPE = FeedHomeTagListFragment.class.getName() + ".type";
    private static final String ARG_PARAM_FIRST_LOAD = FeedHomeTagListFragment.class.getName() + ".first_load";
    private static final String ARG_PARAM_KEYWORD = FeedHomeTagListFragment.class.getName() + ".keyword";

    /**
     * Read from the arguments in onCreate. type picks home or search mode, and firstLoad decides
     * whether onCreateView fetches at once.
     */
    private int type;
    private boolean firstLoad;
    private String keyword;

    private View rootView;
    private ListView listView;
    private TaglistAdapter listAdapter;
    /** グローバルナビの分、一覧の最後に空ける余白 */
    private View dummyNaviView;
    /**
     * All tags kept so far across pages, after filtering by matches(). reload clears it.
     */
    private final List<hash_tag_info> tags = new ArrayList<>();
    /**
     * Zero-based number of the page to request next; it is raised after each reply.
     */
    private int pageNo = 0;
    private boolean hasNext = true;
    /**
     * Set while a list page or a follow switch is pending. Each listener clears it on reply,
     * maintenance or error.
     */
    private boolean isRequesting = false;
    /**
     * When true, scrolling down hides the GlobalNaviActivity navigation and scrolling up shows it.
     */
    private boolean globalNaviControlFlag = false;
    private int lastFirstVisibleItem = 0;
    /**
     * True from onDestroyView until the next onCreateView. While it is true, updateSearchKeyWord
     * postpones the reload.
     */
    private boolean destroyViewFlag = false;
    /**
     * Set when a keyword arrives while there is no view. onResume acts on it by reloading, then
     * clears it in every case.
     */
    private boolean reservedGetDataFlag = false;
    /** 一覧取得の世代。再読み込みのたびに進め、古い応答を捨てる */
    private int requestGeneration = 0;

    /**
     * Passes no keyword. In search mode a null keyword makes getData fetch nothing.
     */
    public static FeedHomeTagListFragment createInstance(int type, boolean firstLoad) {
        return createInstance(type, firstLoad, null);
    }

    public static FeedHomeTagListFragment createInstance(int type, boolean firstLoad, String keyword) {
        FeedHomeTagListFragment fragment = new FeedHomeTagListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_TYPE, type);
        args.putBoolean(ARG_PARAM_FIRST_LOAD, firstLoad);
        args.putString(ARG_PARAM_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The defaults apply only to missing keys. With no arguments at all, the fields keep
            // 0, false and null.
            type = getArguments().getInt(ARG_PARAM_TYPE, TYPE_HOME);
            firstLoad = getArguments().getBoolean(ARG_PARAM_FIRST_LOAD, true);
            keyword = getArguments().getString(ARG_PARAM_KEYWORD);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        destroyViewFlag = false;
        // The inflated view is kept across view destruction and returned again, so the list, the
        // adapter and the loaded tags survive a return to this fragment.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_module_mypage_iine_tab_page, container, false);
        listView = (ListView) rootView.findViewById(R.id.mypage_iine_tab_list);
        dummyNaviView = new View(getActivity());
        dummyNaviView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                RenewalUtil.convertDpToPx(getActivity(), 56)));
        // Added with null data and not selectable. Its getItem is null, so the click listener's
        // instanceof check skips it.
        listView.addFooterView(dummyNaviView, null, false);
        listAdapter = new TaglistAdapter(getActivity());
        listAdapter.setHashTagFollowClickListener(new TaglistAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(View view, hash_tag_info data, int position) {
                changeTagFollowed(view, data);
            }
        });
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);
        // When firstLoad is false, loading waits for getDispData.
        if (firstLoad) {
            getData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs a reload that updateSearchKeyWord postponed while the view was gone.
        if (reservedGetDataFlag) {
            reload();
        }
        reservedGetDataFlag = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyViewFlag = true;
    }

    @Override
    public void getDispData() {
        // Loads only while the adapter is still empty and no request is pending, so showing the
        // page again does not fetch again.
        if (listAdapter != null && listAdapter.getCountInner() == 0 && !isRequesting) {
            getData();
        }
    }

    /** グローバルナビ分の余白を一覧の最後に戻す */
    public void initDummyNaviLayout() {
        if (dummyNaviView != null) {
            dummyNaviView.setVisibility(View.VISIBLE);
        }
    }

    public void setGlovalNaviControlFlag(boolean flag) {
        globalNaviControlFlag = flag;
    }

    public void otherPageMove() {
        if (getActivity() instanceof GlobalNaviActivity) {
            ((GlobalNaviActivity) getActivity()).setNavigationShow(true);
        }
    }

    /**
     * The keyword is stored first, so the reload searches with it whether it runs now or later.
     */
    public void updateSearchKeyWord(String keyword) {
        this.keyword = keyword;
        if (!destroyViewFlag && rootView != null) {
            reload();
        } else {
            reservedGetDataFlag = true;
        }
    }

    /**
     * Starts over from page 0. requestGeneration is bumped first, so any reply still on its way
     * returns early. isRequesting is then cleared so that getData is not blocked by that stale
     * request.
     */
    private void reload() {
        requestGeneration++;
        isRequesting = false;
        pageNo = 0;
        hasNext = true;
        tags.clear();
        getData();
    }

    private void getData() {
        // Stops overlapping requests, and stops fetching once the last page has been seen.
        if (isRequesting || !hasNext) {
            return;
        }
        // Search mode with no keyword fetches nothing and leaves the list as it is.
        if (type == TYPE_SEARCH && (keyword == null || keyword.isEmpty())) {
            return;
        }
        isRequesting = true;
        // Captured for this request. Each callback compares it with the current value and drops
        // the reply if a reload has happened since.
        final int generation = requestGeneration;
        GetFCTTagListV2RequestBean requestBean = new GetFCTTagListV2RequestBean();
        // Only paging values are sent. The keyword is not part of the request; matches() does the
        // search filtering on each reply.
        requestBean.setPage_no(pageNo);
        requestBean.setPage_size(PAGE_SIZE);
        GetFCTTagListV2Task task = new GetFCTTagListV2Task();
        task.set_listener(new GetFCTTagListV2TaskListener() {
            @Override
            public void GetFCTTagListV2OnResponse(GetFCTTagListV2ResponseBean bean) {
                if (generation != requestGeneration) {
                    return;
                }
                // Cleared before the isAdded check, so a reply that arrives after detachment still
                // frees the flag.
                isRequesting = false;
                if (!isAdded()) {
                    return;
                }
                // Missing data or a null tag array counts as zero rows received.
                hash_tag_info[] list = bean.getData() == null ? null : bean.getData().getHash_tag_list();
                int received = list == null ? 0 : list.length;
                if (list != null) {
                    for (hash_tag_info info : list) {
                        if (matches(info)) {
                            tags.add(info);
                        }
                    }
                }
                pageNo++;
                Integer total = bean.getData() == null ? null : bean.getData().getTotal_count();
                // received counts rows before filtering, so search mode keeps paging even when a
                // page yields no match. Example with total 120 and replies of 50, 50 and 20: after
                // page 1, 50 < 120, so paging continues. After page 2, 100 < 120, so it continues
                // again. Page 3 has only 20 rows, fewer than 50, so paging stops. A null total
                // leaves the decision to the row count alone.
                hasNext = received >= PAGE_SIZE && (total == null || pageNo * PAGE_SIZE < total);
                // A copy is handed over, so later additions to tags do not reach the adapter until
                // the next setData.
                listAdapter.setData(new ArrayList<>(tags), hasNext);
                listAdapter.notifyDataSetChanged();
                boolean noData = tags.isEmpty();
                rootView.findViewById(R.id.mypage_iine_tab_list_layout).setVisibility(noData ? View.GONE : View.VISIBLE);
                rootView.findViewById(R.id.mypage_iine_tab_nolist_layout).setVisibility(noData ? View.VISIBLE : View.GONE);
            }

            @Override
            public void GetFCTTagListV2OnMaintenance(BaseResponseBean bean) {
                if (generation != requestGeneration) {
                    return;
                }
                isRequesting = false;
                showMaintain(bean);
            }

            @Override
            public void GetFCTTagListV2OnException(Exception e) {
                if (generation != requestGeneration) {
                    return;
                }
                isRequesting = false;
                showError(e);
            }
        });
        task.execute(requestBean);
    }

    /** 検索ではタグ名にキーワード(先頭の # は除く)を含むタグだけ残す */
    private boolean matches(hash_tag_info info) {
        if (type != TYPE_SEARCH) {
            return true;
        }
        // Example: keyword "#Foo" becomes "Foo" and matches "myfoo", because both sides are
        // lowercased. Tags with a null name never match.
        String k = keyword.startsWith("#") ? keyword.substring(1) : keyword;
        return info.getHash_tag_nm() != null && info.getHash_tag_nm().toLowerCase().contains(k.toLowerCase());
    }

    /** タグをフォロー/解除する(会員のみ) */
    private void changeTagFollowed(final View view, final hash_tag_info hashTagInfo) {
        // Membership is checked before every switch, and non-members only see an alert.
        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean isMember) {
                if (!isMember) {
                    showAlert(getString(R.string.inappbilling_toggletag_text));
                    return;
                }
                if (isRequesting) {
                    return;
                }
                isRequesting = true;
                // Flips the stored state: 1 becomes 0, and any other value becomes 1.
                final int followStatus = hashTagInfo.getFollowed() == 1 ? 0 : 1;
                SwitchTagFollowV2RequestBean requestBean = new SwitchTagFollowV2RequestBean();
                requestBean.setItem_seq(hashTagInfo.getItem_seq());
                requestBean.setFollow_status(followStatus);
                SwitchTagFollowV2Task task = new SwitchTagFollowV2Task();
                task.set_listener(new SwitchTagFollowV2TaskListener() {
                    @Override
                    public void SwitchTagFollowV2OnResponse(SwitchTagFollowV2ResponseBean response) {
                        isRequesting = false;
                        if (isAdded()) {
                            // The tag object is shared with the adapter's copied list, so updating
                            // it in place keeps the row correct when it is redrawn. The button
                            // view is changed directly so the new state shows at once.
                            hashTagInfo.setFollowed(followStatus);
                            RenewalUtil.changeFollowButton((ViewGroup) view, followStatus == 1);
                        }
                    }

                    @Override
                    public void SwitchTagFollowV2OnMaintenance(BaseResponseBean response) {
                        isRequesting = false;
                        // On maintenance or error, the tag's followed value and its button stay as
                        // they were.
                        showMaintain(response);
                    }

                    @Override
                    public void SwitchTagFollowV2OnException(Exception e) {
                        isRequesting = false;
                        showError(e);
                    }
                });
                task.execute(requestBean);
            }
        });
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getAdapter().getItem(position);
            if (item instanceof hash_tag_info && getActivity() instanceof GlobalNaviActivity) {
                ((GlobalNaviActivity) getActivity()).startMyFragment(
                        FeedTimeLineFragment.createInstance(FeedTimeLineFragment.TYPE_TAG, (hash_tag_info) item));
            }
        }
    };

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Reacts only when the first visible row changes. Moving from row 5 to row 3 shows the
            // navigation; moving from 3 to 5 hides it.
            if (globalNaviControlFlag && firstVisibleItem != lastFirstVisibleItem && getActivity() instanceof GlobalNaviActivity) {
                ((GlobalNaviActivity) getActivity()).setNavigationShow(firstVisibleItem < lastFirstVisibleItem);
            }
            lastFirstVisibleItem = firstVisibleItem;
            // Fetches the next page once the last item, counting the footer, is on screen.
            // Example: 40 tags plus the footer make 41 items; with the first visible at 31 and 10
            // visible, 31 + 10 = 41 >= 41, so the next page is requested.
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasNext && !isRequesting) {
                getData();
            }
        }
    };
}
