/*
 * Shows a paged feed timeline whose source depends on type. getData sends the request for the
 * current type; each reply becomes a list of feed_info rows, and addPage filters those rows and
 * passes them to SearchResultFeedListAdapter. Loading begins with loadFirstPage, which checks
 * membership before the first page, and then continues from the scroll listener as the end of the
 * list comes into view. startNo, hasNext and isRequesting are shared by every request path and are
 * advanced or cleared in the reply handlers. Tapping a row opens its detail; movie posts first
 * fetch their detail so that SfsFanFeedModule can open them.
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

import com.brinoren.sfs.libapi.bean.renewal.data.feed_info;
import com.brinoren.sfs.libapi.bean.renewal.data.hash_tag_info;
import com.brinoren.sfs.libapi.bean.renewal.data.thumbnail_info;
import com.brinoren.sfs.libapi.bean.request.renewal.GetContentsRelatedFeedListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFavoriteFeedListResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTMyFeedListResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTOfficialFeedListResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTTagFeedListResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTUserFeedListResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetContentsRelatedFeedListV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.FCTFavoriteFeedListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTFeedDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTMyFeedListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTOfficialFeedListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTTagFeedListTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTUserFeedListTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.GetContentsRelatedFeedListV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetContentsRelatedFeedListV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.fanfeed.SfsFanFeedModule;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.fragment.FanfeedDetailFragment;
import com.brinoren.sfs.tenant.module.fanfeed.helper.DateHelper;
import com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.fanfeed.mapper.FanfeedDetailModelMapper;
import com.brinoren.sfs.tenant.module.fanfeed.mapper.FanfeedListInfoModelMapper;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedListInfoModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.ThumbnailsInfoModel;
import com.brinoren.sfs.tenant.module.renewal.search.adapter.SearchResultFeedListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * フィードのタイムライン。type で一覧の中身を切り替える。
 * 1: みんなの投稿、4: タグの投稿、5: フォロー中の会員・タグの投稿、9: 公式(特集)、10: 会員の投稿、
 * 11: コンテンツについた投稿、12: カスタムアルバムについた投稿。
 * 会員でない場合、RenewalUtil.checkDispFeed で表示できない投稿は除く。行をタップするとフィード詳細を開く。
 */
public class FeedTimeLineFragment extends BaseV4Fragment {

    public static final int TYPE_TIMELINE = 1;
    public static final int TYPE_TAG = 4;
    public static final int TYPE_FOLLOW = 5;
    public static final int TYPE_SPECIAL = 9;
    public static final int TYPE_USER = 10;
    public static final int TYPE_CONTENTS_POSTED = 11;
    public static final int TYPE_CUSTOM_ALBUM_POSTED = 12;

    /**
     * Used as the page size for every request and as the hasNext threshold in addPage.
     * getContentsRelatedData also uses it to turn startNo into a page number.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * The format toFeedInfo uses to write the article date into feed_info.
     */
    private static final String ARTICLE_DATE_PATTERN = "yyyy/MM/dd HH:mm";

    private static final String ARG_PARAM_TYPE = FeedTimeLineFragment.class.getName() + ".type";
    private static final String ARG_PARAM_FIRST_LOAD = FeedTimeLineFragment.class.getName() + ".first_load";
    private static final String ARG_PARAM_HASH_TAG_INFO = FeedTimeLineFragment.class.getName() + ".hash_tag_info";
    private static final String ARG_PARAM_MEMBERSHIP_NUMBER = FeedTimeLineFragment.class.getName() + ".membership_number";
    private static final String ARG_PARAM_IS_MINE = FeedTimeLineFragment.class.getName() + ".is_mine";
    private static final String ARG_PARAM_CONTENTS_ID = FeedTimeLineFragment.class.getName() + ".contents_id";

    private int type;
    private boolean firstLoad;
    /**
     * Only set through the hash tag factory. For TYPE_TAG, null makes the request use item SEQ -1.
     */
    private hash_tag_info hashTagInfo;
    private int targetMembershipNumber;
    private boolean isMine;
    /**
     * Holds either a content id or a custom album id, depending on which factory built the
     * fragment.
     */
    private int contentsId;

    private View rootView;
    private ListView listView;
    private SearchResultFeedListAdapter listAdapter;
    /** 次に取得する開始位置 */
    private int startNo = 0;
    private boolean hasNext = true;
    private boolean isRequesting = false;
    /** このページがグローバルナビの表示を制御するか */
    private boolean globalNaviControlFlag = false;
    private int lastFirstVisibleItem = 0;

    public static FeedTimeLineFragment createInstance(int type, boolean firstLoad) {
        FeedTimeLineFragment fragment = new FeedTimeLineFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_TYPE, type);
        args.putBoolean(ARG_PARAM_FIRST_LOAD, firstLoad);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always loads the first page as soon as the view is created.
     */
    public static FeedTimeLineFragment createInstance(int type, hash_tag_info hashTagInfo) {
        FeedTimeLineFragment fragment = createInstance(type, true);
        fragment.getArguments().putSerializable(ARG_PARAM_HASH_TAG_INFO, hashTagInfo);
        return fragment;
    }

    /**
     * isMine makes the TYPE_USER request pass 0 instead of targetMembershipNumber.
     */
    public static FeedTimeLineFragment createInstance(int type, int targetMembershipNumber, boolean isMine, boolean firstLoad) {
        FeedTimeLineFragment fragment = createInstance(type, firstLoad);
        fragment.getArguments().putInt(ARG_PARAM_MEMBERSHIP_NUMBER, targetMembershipNumber);
        fragment.getArguments().putBoolean(ARG_PARAM_IS_MINE, isMine);
        return fragment;
    }

    /**
     * コンテンツについた投稿。子のコンテンツID(エピソード等)が 0 より大きければそちら、無ければ親のコンテンツIDの投稿を出す。
     */
    public static FeedTimeLineFragment createInstanceContentsPosted(boolean firstLoad, int composedContentsId, int contentsId) {
        FeedTimeLineFragment fragment = createInstance(TYPE_CONTENTS_POSTED, firstLoad);
        // Example: contentsId 7 stores 7; contentsId 0 with composedContentsId 42 stores 42.
        fragment.getArguments().putInt(ARG_PARAM_CONTENTS_ID, contentsId > 0 ? contentsId : composedContentsId);
        return fragment;
    }

    public static FeedTimeLineFragment createInstanceCustomAlbumPosted(boolean firstLoad, int customAlbumId) {
        FeedTimeLineFragment fragment = createInstance(TYPE_CUSTOM_ALBUM_POSTED, firstLoad);
        fragment.getArguments().putInt(ARG_PARAM_CONTENTS_ID, customAlbumId);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The defaults apply only to missing keys: a missing type means TYPE_TIMELINE, and a
            // missing firstLoad means load at once.
            type = args.getInt(ARG_PARAM_TYPE, TYPE_TIMELINE);
            firstLoad = args.getBoolean(ARG_PARAM_FIRST_LOAD, true);
            hashTagInfo = (hash_tag_info) args.getSerializable(ARG_PARAM_HASH_TAG_INFO);
            targetMembershipNumber = args.getInt(ARG_PARAM_MEMBERSHIP_NUMBER, 0);
            isMine = args.getBoolean(ARG_PARAM_IS_MINE, false);
            contentsId = args.getInt(ARG_PARAM_CONTENTS_ID, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view destruction and returned again, so the list and
        // its loaded rows survive a return to this fragment.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_module_mypage_iine_tab_page, container, false);
        listView = (ListView) rootView.findViewById(R.id.mypage_iine_tab_list);
        listAdapter = new SearchResultFeedListAdapter(getActivity(), ((TenantApplication) getActivity().getApplication()).getImageLoader());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);
        // When firstLoad is false, loading waits for getDispData.
        if (firstLoad) {
            loadFirstPage();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only tag and posted-list timelines set their own title. For other types the action bar
        // is left untouched.
        String title = null;
        if (type == TYPE_TAG && hashTagInfo != null) {
            title = getString(R.string.fanfeed_tag_prefix) + hashTagInfo.getHash_tag_nm();
        } else if (type == TYPE_CONTENTS_POSTED || type == TYPE_CUSTOM_ALBUM_POSTED) {
            title = getString(R.string.title_fragment_mypage_tab_post);
        }
        if (title != null && getActivity() instanceof GlobalNaviActivity) {
            dispDefaultActionBar(title);
        }
    }

    /** ページが表示された時(まだ何も取っていなければ取る) */
    @Override
    public void getDispData() {
        // Loads only while the adapter is still empty and no request is pending, so showing the
        // page again does not fetch again.
        if (listAdapter != null && listAdapter.getCountInner() == 0 && !isRequesting) {
            loadFirstPage();
        }
    }

    public void setGlovalNaviControlFlag(boolean flag) {
        globalNaviControlFlag = flag;
    }

    /** 他のページへ移る時、隠したグローバルナビを戻す */
    public void otherPageMove() {
        if (getActivity() instanceof GlobalNaviActivity) {
            ((GlobalNaviActivity) getActivity()).setNavigationShow(true);
        }
    }

    private void loadFirstPage() {
        if (isRequesting) {
            return;
        }
        // Set during the membership check so that getDispData and the scroll listener cannot start
        // a parallel load.
        isRequesting = true;
        // 会員状態で表示できる投稿が変わるため、先に会員状態を取る
        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean isMember) {
                // Cleared before getData, which would otherwise return at once. startNo goes back
                // to 0 so that addPage replaces the list rather than appending to it. isMember
                // itself is not used here.
                isRequesting = false;
                startNo = 0;
                hasNext = true;
                getData();
            }
        });
    }

    private void getData() {
        if (isRequesting || !hasNext) {
            return;
        }
        isRequesting = true;
        // Resolved here, before the asynchronous request, and passed to each list mapper.
        final String defaultNickname = getString(R.string.fanfeed_owner_nickname);
        switch (type) {
            case TYPE_TAG:
                // A missing tag sends item SEQ -1.
                RequestHelper.requestFCTTagFeedList(startNo, PAGE_SIZE, hashTagInfo == null ? -1 : hashTagInfo.getItem_seq(), new FCTTagFeedListTaskListener() {
                    @Override
                    public void FCTTagFeedListOnResponse(FCTTagFeedListResponseBean bean) {
                        // Missing data or a missing list becomes an empty page through onPage,
                        // which ends paging.
                        onPage(bean.getData() == null || bean.getData().getFanfeed_list_info() == null ? null
                                : FanfeedListInfoModelMapper.transformList(defaultNickname, bean.getData().getFanfeed_list_info()));
                    }

                    @Override
                    public void FCTTagFeedListOnException(Exception e) {
                        onError(e);
                    }

                    @Override
                    public void FCTTagFeedListOnMentenance(BaseResponseBean bean) {
                        onMaintenance(bean);
                    }
                });
                break;
            case TYPE_FOLLOW:
                RequestHelper.requestFCTFavoriteFeedList(startNo, PAGE_SIZE, new FCTFavoriteFeedListTaskListener() {
                    @Override
                    public void FCTFavoriteFeedListOnResponse(FCTFavoriteFeedListResponseBean bean) {
                        onPage(bean.getData() == null || bean.getData().getFanfeed_list_info() == null ? null
                                : FanfeedListInfoModelMapper.transformList(defaultNickname, bean.getData().getFanfeed_list_info()));
                    }

                    @Override
                    public void FCTFavoriteFeedListOnException(Exception e) {
                        onError(e);
                    }

                    @Override
                    public void FCTFavoriteFeedListOnMentenance(BaseResponseBean bean) {
                        onMaintenance(bean);
                    }
                });
                break;
            case TYPE_SPECIAL:
                // The third argument is fixed at -1 for this timeline.
                RequestHelper.requestFCTOfficialFeedList(startNo, PAGE_SIZE, -1, new FCTOfficialFeedListTaskListener() {
                    @Override
                    public void FCTOfficialFeedListOnResponse(FCTOfficialFeedListResponseBean bean) {
                        onPage(bean.getData() == null || bean.getData().getFanfeed_list_info() == null ? null
                                : FanfeedListInfoModelMapper.transformList(defaultNickname, bean.getData().getFanfeed_list_info()));
                    }

                    @Override
                    public void FCTOfficialFeedListOnException(Exception e) {
                        onError(e);
                    }

                    @Override
                    public void FCTOfficialFeedListOnMentenance(BaseResponseBean bean) {
                        onMaintenance(bean);
                    }
                });
                break;
            case TYPE_USER:
                // 自分の投稿は会員番号 0 で取る
                RequestHelper.requestFCTMyFeedList(startNo, PAGE_SIZE, isMine ? 0 : targetMembershipNumber, new FCTMyFeedListTaskListener() {
                    @Override
                    public void FCTMyFeedListOnResponse(FCTMyFeedListResponseBean bean) {
                        onPage(bean.getData() == null || bean.getData().getFanfeed_list_info() == null ? null
                                : FanfeedListInfoModelMapper.transformList(defaultNickname, bean.getData().getFanfeed_list_info()));
                    }

                    @Override
                    public void FCTMyFeedListOnException(Exception e) {
                        onError(e);
                    }

                    @Override
                    public void FCTMyFeedListOnMentenance(BaseResponseBean bean) {
                        onMaintenance(bean);
                    }
                });
                break;
            case TYPE_CONTENTS_POSTED:
            case TYPE_CUSTOM_ALBUM_POSTED:
                getContentsRelatedData();
                break;
            // Covers TYPE_TIMELINE and any type not listed above.
            default:
                RequestHelper.requestFCTUserFeedList(startNo, PAGE_SIZE, new FCTUserFeedListTaskListener() {
                    @Override
                    public void FCTUserFeedListOnResponse(FCTUserFeedListResponseBean bean) {
                        onPage(bean.getData() == null || bean.getData().getFanfeed_list_info() == null ? null
                                : FanfeedListInfoModelMapper.transformList(defaultNickname, bean.getData().getFanfeed_list_info()));
                    }

                    @Override
                    public void FCTUserFeedListOnException(Exception e) {
                        onError(e);
                    }

                    @Override
                    public void FCTUserFeedListOnMentenance(BaseResponseBean bean) {
                        onMaintenance(bean);
                    }
                });
                break;
        }
    }

    private void getContentsRelatedData() {
        GetContentsRelatedFeedListV2RequestBean requestBean = new GetContentsRelatedFeedListV2RequestBean();
        requestBean.setContents_id(contentsId);
        // This API pages by number, so the offset is converted: startNo 40 with PAGE_SIZE 20 asks
        // for page 2. The division is exact because paging stops at the first short page, so
        // startNo is a multiple of 20 whenever a request is sent.
        requestBean.setPage_no(startNo / PAGE_SIZE);
        requestBean.setPage_size(PAGE_SIZE);
        GetContentsRelatedFeedListV2Task task = new GetContentsRelatedFeedListV2Task();
        task.set_listener(new GetContentsRelatedFeedListV2TaskListener() {
            @Override
            public void GetContentsRelatedFeedListV2OnResponse(GetContentsRelatedFeedListV2ResponseBean bean) {
                List<feed_info> page = new ArrayList<>();
                if (bean.getData() != null && bean.getData().getFeed_list() != null) {
                    page.addAll(Arrays.asList(bean.getData().getFeed_list()));
                }
                addPage(page);
            }

            @Override
            public void GetContentsRelatedFeedListV2OnMaintenance(BaseResponseBean bean) {
                onMaintenance(bean);
            }

            @Override
            public void GetContentsRelatedFeedListV2OnException(Exception e) {
                onError(e);
            }
        });
        task.execute(requestBean);
    }

    /**
     * Converts mapper output into feed_info rows, so both the older list APIs and the
     * contents-related API end in addPage. A null list becomes an empty page.
     */
    private void onPage(List<FanfeedListInfoModel> models) {
        List<feed_info> page = new ArrayList<>();
        if (models != null) {
            for (FanfeedListInfoModel model : models) {
                page.add(toFeedInfo(model));
            }
        }
        addPage(page);
    }

    private void addPage(List<feed_info> page) {
        // Cleared before the isAdded check, so a reply that arrives after detachment still frees
        // the flag.
        isRequesting = false;
        if (!isAdded()) {
            return;
        }
        boolean first = startNo == 0;
        // Advanced by the raw page size before filtering, so the next offset counts hidden posts
        // too. Example: a full page of 20 with 3 hidden still moves startNo from 0 to 20.
        startNo += page.size();
        // A page of 20 means more may follow; a page of 13 ends paging.
        hasNext = page.size() >= PAGE_SIZE;
        // 会員でない場合、会員限定などの投稿は出さない
        List<feed_info> visible = new ArrayList<>();
        for (feed_info info : page) {
            if (RenewalUtil.checkDispFeed(info, memberStatusLevel)) {
                visible.add(info);
            }
        }
        // The first page replaces whatever the adapter held, which is how loadFirstPage refreshes
        // the list. Later pages are appended.
        if (first) {
            listAdapter.setData(visible, hasNext);
        } else {
            listAdapter.addData(visible, hasNext);
        }
        listAdapter.notifyDataSetChanged();
        // Counts the whole adapter rather than this page, so an empty later page keeps an existing
        // list visible.
        boolean noData = listAdapter.getCountInner() == 0;
        rootView.findViewById(R.id.mypage_iine_tab_list_layout).setVisibility(noData ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.mypage_iine_tab_nolist_layout).setVisibility(noData ? View.VISIBLE : View.GONE);
    }

    private void onError(Exception e) {
        Timber.e(e, "FeedTimeLineFragment");
        isRequesting = false;
        showError(e);
    }

    private void onMaintenance(BaseResponseBean bean) {
        isRequesting = false;
        showMaintain(bean);
    }

    /**
     * Copies one list model into the feed_info shape the adapter and RenewalUtil.checkDispFeed
     * take. Fields the model leaves null are either skipped or set to 0.
     */
    private feed_info toFeedInfo(FanfeedListInfoModel model) {
        feed_info info = new feed_info();
        info.setArticle_no(model.getArticleNo());
        // Stored as the enum's ordinal; a null type becomes 0.
        info.setFeed_type(model.getFeedType() == null ? 0 : model.getFeedType().ordinal());
        info.setDisp_order(model.getDispOrder());
        List<ThumbnailsInfoModel> thumbnails = model.getThumbnailsInfo();
        // A null or empty list leaves the row's thumbnails unset.
        if (thumbnails != null && !thumbnails.isEmpty()) {
            thumbnail_info[] infos = new thumbnail_info[thumbnails.size()];
            for (int i = 0; i < infos.length; i++) {
                infos[i] = new thumbnail_info();
                infos[i].setThumbnail(thumbnails.get(i).thumbnail());
                // A missing kind is written as 0.
                infos[i].setThumbnail_kind(thumbnails.get(i).thumbnailKind() == null ? 0 : thumbnails.get(i).thumbnailKind());
            }
            info.setThumbnails(infos);
        }
        info.setArticle_title(model.getArticleTitle());
        info.setBody_text(model.getBodyText());
        info.setIcon(model.getIcon());
        info.setNickname(model.getNickname());
        info.setMembership_number(model.getMembershipId());
        info.setIine_count(model.getIineCount());
        info.setComment_count(model.getCommentCount());
        info.setOwner(model.getOwner());
        info.setItem_seq(model.getItemSeq());
        // The boolean becomes 1 or 0 in members_only_flg.
        info.setMembers_only_flg(model.isMembersOnly() ? 1 : 0);
        if (model.getArticleDate() != null) {
            info.setArticle_date(DateHelper.dateStringByPattern(model.getArticleDate(), ARTICLE_DATE_PATTERN));
        }
        return info;
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getAdapter().getItem(position);
            // Ignores taps on anything that is not a feed row, and does nothing unless the host is
            // GlobalNaviActivity.
            if (!(item instanceof feed_info) || !(getActivity() instanceof GlobalNaviActivity)) {
                return;
            }
            feed_info info = (feed_info) item;
            if (info.getFeed_type() == feed_info.FEED_TYPE_USER_MOVIE_CONTENTS) {
                // 動画の投稿は SfsFanFeedModule.startAction の振り分けどおり動画の詳細で開く
                openMoviePost(info.getArticle_no());
            } else if (info.getArticle_no() > 0) {
                ((GlobalNaviActivity) getActivity()).startMyFragment(
                        FanfeedDetailFragment.createInstance(info.getArticle_no(), info.getFeed_type(), 0, false, false, -1, true));
            }
        }
    };

    /**
     * Fetches the post's detail as FeedType.USER_MOVIE, maps it to a FanfeedDetailModel with the
     * default nickname, and hands it to SfsFanFeedModule with ACTION_SHOW_FEED_DETAIL.
     */
    private void openMoviePost(final int articleNo) {
        final String defaultNickname = getString(R.string.fanfeed_owner_nickname);
        RequestHelper.requestFCTFeedDetail(articleNo, FeedType.USER_MOVIE, new FCTFeedDetailTaskListener() {
            @Override
            public void FCTFeedDetailOnResponse(FCTFeedDetailResponseBean bean) {
                // Nothing opens if the fragment has left its activity or the reply has no data.
                // This path neither checks nor sets isRequesting.
                if (isAdded() && bean.getData() != null) {
                    ((SfsFanFeedModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.FanFeed)).startAction(getActivity(),
                            SfsFanFeedModule.ACTION_SHOW_FEED_DETAIL, FanfeedDetailModelMapper.transform(articleNo, defaultNickname, bean.getData()));
                }
            }

            @Override
            public void FCTFeedDetailOnException(Exception e) {
                showError(e);
            }

            @Override
            public void FCTFeedDetailOnMentenance(BaseResponseBean bean) {
                showMaintain(bean);
            }
        });
    }

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 下へ送るとグローバルナビを隠し、上へ戻すと出す
            if (globalNaviControlFlag && firstVisibleItem != lastFirstVisibleItem && getActivity() instanceof GlobalNaviActivity) {
                ((GlobalNaviActivity) getActivity()).setNavigationShow(firstVisibleItem < lastFirstVisibleItem);
            }
            // Stored on every callback so the next one can tell which way the list moved.
            lastFirstVisibleItem = firstVisibleItem;
            // Fetches the next page once the last row is on screen. Example with 20 rows: first
            // visible 12 plus 8 visible gives 20 >= 20, so the next page is requested.
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasNext && !isRequesting) {
                getData();
            }
        }
    };
}
