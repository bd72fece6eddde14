/*
 * Shows a list of members whose source depends on the type argument, and lets the user follow or
 * unfollow a member from a row or open that member's page. onCreateView builds the list once and
 * calls getData. getData picks one of three fetchers, or shows an empty list. Each fetcher runs a
 * task, turns the reply into user_info rows, hands them to the adapter and switches between the
 * list and the no-data text. One isRequesting flag is shared by every fetch and by the follow
 * toggle. A keyword change that arrives while the view is gone or a request is running is held in
 * reservedGetDataFlag and run later by onResume or after a request finishes.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import com.brinoren.sfs.libapi.bean.request.FavoriteMemberListRequestBean;
import com.brinoren.sfs.libapi.bean.request.MovieDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.RegistFavoriteMemberRequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SearchUserV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FavoriteMemberListResponseBean;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistFavoriteMemberResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SearchUserV2ResponseBean;
import com.brinoren.sfs.libapi.task.FavoriteMemberListTask;
import com.brinoren.sfs.libapi.task.MovieDetailTask;
import com.brinoren.sfs.libapi.task.RegistFavoriteMemberTask;
import com.brinoren.sfs.libapi.task.listener.FavoriteMemberListTaskListener;
import com.brinoren.sfs.libapi.task.listener.MovieDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.RegistFavoriteMemberTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.SearchUserV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.SearchUserV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedOtherProfileActivity;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter.UserlistAdapter;
import com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * 会員一覧。type で一覧の中身を切り替える。
 * 1: コンテンツにいいねした会員、2: タグをフォローしている会員、3: 会員検索の結果、4: フォロー中の会員。
 * 行のボタンで会員をフォロー/解除でき、行をタップするとその会員のページを開く。
 */
public class FeedUserListFragment extends BaseV4Fragment {

    /**
     * Stored in the arguments and compared in getData. TYPE_TAG_FOLLOW has no fetcher, so it
     * always shows the empty list.
     */
    public static final int TYPE_CONTENTS_IINE = 1;
    public static final int TYPE_TAG_FOLLOW = 2;
    public static final int TYPE_SEARCH = 3;
    public static final int TYPE_FOLLOW = 4;

    /**
     * Each key is prefixed with the class name, so it cannot clash with other keys in the same
     * arguments Bundle.
     */
    private static final String ARG_PARAM_TYPE = FeedUserListFragment.class.getName() + ".type";
    private static final String ARG_PARAM_IS_GET_DATA = FeedUserListFragment.class.getName() + ".is_get_data";
    private static final String ARG_PARAM_KEYWORD = FeedUserListFragment.class.getName() + ".keyword";
    private static final String ARG_PARAM_SEQ = FeedUserListFragment.class.getName() + ".seq";

    /**
     * Filled from the arguments in onCreate. When no arguments are set, type stays 0, which
     * matches no constant, so getData takes the empty-list branch.
     */
    private int type;
    private boolean isGetData = true;
    private String keyword;
    /**
     * The contents id used by TYPE_CONTENTS_IINE to choose episodes. It stays -1 when the
     * arguments carry no seq.
     */
    private int seq = -1;

    /**
     * Kept after onDestroyView, so a later onCreateView returns the same view, adapter and rows
     * without building them again.
     */
    private View rootView;
    private ListView listView;
    private UserlistAdapter listAdapter;
    private ImageLoader imageLoader;
    /**
     * Set before every task starts and cleared first in each callback. While it is set, getData
     * returns at once and follow taps are ignored, so at most one of these requests runs at a
     * time.
     */
    private boolean isRequesting = false;
    /**
     * True from onDestroyView until the next onCreateView. It stops keyword changes and deferred
     * fetches from fetching into a view that is not shown.
     */
    private boolean destroyViewFlag = false;
    /**
     * Set by updateSearchKeyWord when it cannot fetch right away. It is cleared by onResume or by
     * runReservedGetData.
     */
    private boolean reservedGetDataFlag = false;

    /**
     * No seq key is written here, so onCreate leaves seq at -1.
     */
    public static FeedUserListFragment createInstance(int type) {
        return createInstance(type, true, (String) null);
    }

    public static FeedUserListFragment createInstance(int type, boolean isGetData, String keyword) {
        FeedUserListFragment fragment = new FeedUserListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_TYPE, type);
        args.putBoolean(ARG_PARAM_IS_GET_DATA, isGetData);
        args.putString(ARG_PARAM_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the arguments through the keyword overload with a null keyword, then adds seq to that
     * same Bundle.
     */
    public static FeedUserListFragment createInstance(int type, boolean isGetData, int seq) {
        FeedUserListFragment fragment = createInstance(type, isGetData, (String) null);
        fragment.getArguments().putInt(ARG_PARAM_SEQ, seq);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_PARAM_TYPE);
            isGetData = getArguments().getBoolean(ARG_PARAM_IS_GET_DATA, true);
            keyword = getArguments().getString(ARG_PARAM_KEYWORD);
            seq = getArguments().getInt(ARG_PARAM_SEQ, -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on every view creation, including when the cached view is returned.
        destroyViewFlag = false;
        // A reused view keeps its earlier rows and does not fetch again here.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_module_fanfeed_userlist, container, false);
        imageLoader = ((TenantApplication) getActivity().getApplication()).getImageLoader();
        listView = (ListView) rootView.findViewById(R.id.user_list);
        listAdapter = new UserlistAdapter(getActivity(), imageLoader);
        // The row view is passed on so changeUserFollow can read and then update that row's
        // button.
        listAdapter.setFollowClickListener(new UserlistAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(View view, user_info data, int position) {
                changeUserFollow(view, data);
            }
        });
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The instanceof check skips any adapter item that is not a member row, including
                // null.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof user_info) {
                    openUser((user_info) item);
                }
            }
        });
        // 検索結果のページは後から作られても取る(タブの中の検索画面 SearchFragment はページ選択で getDispData を呼ばない)
        if (isGetData || type == TYPE_SEARCH) {
            getData();
        }
        return rootView;
    }

    @Override
    public void getDispData() {
        // Goes through getData, so a call made while a request is running is dropped.
        getData();
    }

    /** 検索キーワードを変えて取り直す(表示中でなければ再表示時に取る) */
    public void updateSearchKeyWord(String keyword) {
        // The keyword is stored before the check, so a deferred fetch uses the newest value. For
        // example, if "ab" arrives while the search for "a" runs, the flag is set. The "a" reply
        // then calls runReservedGetData, which searches "ab" instead of showing the old result.
        this.keyword = keyword;
        if (!destroyViewFlag && rootView != null && !isRequesting) {
            getData();
        } else {
            reservedGetDataFlag = true;
        }
    }

    private boolean runReservedGetData() {
        // The flag is kept when the view is gone or the fragment is detached, so onResume can
        // still run it later.
        if (!reservedGetDataFlag || destroyViewFlag || rootView == null || !isAdded()) {
            return false;
        }
        // Returns true only when a fetch was started. Callers use this to drop a reply that is now
        // stale.
        reservedGetDataFlag = false;
        getData();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs a deferred fetch when the fragment becomes visible. The flag is then cleared
        // whether or not getData started a request.
        if (reservedGetDataFlag) {
            getData();
        }
        reservedGetDataFlag = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyViewFlag = true;
    }

    private void getData() {
        // A second call during a request is dropped, not queued.
        if (isRequesting) {
            return;
        }
        if (type == TYPE_FOLLOW) {
            getFollowUserData();
        } else if (type == TYPE_SEARCH) {
            getSearchUserData();
        } else if (type == TYPE_CONTENTS_IINE) {
            getContentsIineUserData();
        } else {
            // タグのフォロー会員を取るAPIはこのアプリのAPIクライアントに無い
            Timber.w("getData: no API for user list type %d (seq=%d, keyword=%s)", type, seq, keyword);
            // Tag-follow and any unknown type clear the list and show the no-data text without any
            // network call.
            listAdapter.setData(new ArrayList<user_info>(), false);
            listAdapter.notifyDataSetChanged();
            showNoDataText(true);
        }
    }

    /** フォロー中の会員一覧 */
    private void getFollowUserData() {
        isRequesting = true;
        showProgressDialog(getString(R.string.search_result_server_progress));
        FavoriteMemberListTask task = new FavoriteMemberListTask();
        task.setListener(new FavoriteMemberListTaskListener() {
            @Override
            public void FavoriteMemberListOnResponse(FavoriteMemberListResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                // Both flags are cleared before this check, so a detached fragment still allows
                // later requests but skips all view updates.
                if (!isAdded()) {
                    return;
                }
                List<user_info> users = new ArrayList<>();
                if (bean.getData() != null && bean.getData().getFavorite_member_info() != null) {
                    for (FavoriteMemberListResponseBean.Favorite_member_info info : bean.getData().getFavorite_member_info()) {
                        user_info user = new user_info();
                        // A missing membership id becomes 0. Each row is marked as followed,
                        // because this list holds followed members.
                        user.setMembership_number(info.getMembership_id() == null ? 0 : info.getMembership_id());
                        user.setNickname(info.getNickname());
                        user.setIcon(info.getIcon());
                        user.setFavorite_selected(1);
                        users.add(user);
                    }
                }
                listAdapter.setData(users, false);
                listAdapter.notifyDataSetChanged();
                showNoDataText(users.isEmpty());
            }

            @Override
            public void FavoriteMemberListOnMaintenance(BaseResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                showMaintain(bean);
            }

            @Override
            public void FavoriteMemberListOnException(Exception e) {
                isRequesting = false;
                hideProgressDialog();
                showError(e);
            }
        });
        task.execute(new FavoriteMemberListRequestBean());
    }

    /** コンテンツ(動画のエピソード)にいいねした会員: 動画詳細のエピソードの iine_users */
    private void getContentsIineUserData() {
        isRequesting = true;
        showProgressDialog(getString(R.string.search_result_server_progress));
        MovieDetailRequestBean request = new MovieDetailRequestBean();
        // seq is sent as the contents id, and it is compared again below to pick the matching
        // episodes.
        request.setContents_id(seq);
        MovieDetailTask task = new MovieDetailTask();
        task.setListener(new MovieDetailTaskListener() {
            @Override
            public void movieDetailOnResponse(MovieDetailResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                if (!isAdded()) {
                    return;
                }
                List<user_info> users = new ArrayList<>();
                if (bean.getData() != null && bean.getData().getEpisode_list_info() != null) {
                    for (MovieDetailResponseBean.Episode_list_info episode : bean.getData().getEpisode_list_info()) {
                        // The null check comes before the comparison, because comparing a null
                        // Integer with an int would unbox it and throw. For example, with seq 42
                        // and episodes 41 and 42, only episode 42's iine_users are added. If
                        // several episodes match, all their users are joined, and duplicates are
                        // kept.
                        if (episode.getContents_id() != null && episode.getContents_id() == seq && episode.getIine_users() != null) {
                            users.addAll(Arrays.asList(episode.getIine_users()));
                        }
                    }
                }
                listAdapter.setData(users, false);
                listAdapter.notifyDataSetChanged();
                showNoDataText(users.isEmpty());
            }

            @Override
            public void movieDetailOnMentenance(BaseResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                showMaintain(bean);
            }

            @Override
            public void movieDetailOnException(Exception e) {
                // 動画でないコンテンツ(ブックなど)は動画詳細に無いので、いいね会員なしとして表示する
                isRequesting = false;
                hideProgressDialog();
                // Unlike the other fetchers, this error path shows no error dialog.
                Timber.w(e, "getContentsIineUserData: seq=%d", seq);
                if (isAdded()) {
                    listAdapter.setData(new ArrayList<user_info>(), false);
                    listAdapter.notifyDataSetChanged();
                    showNoDataText(true);
                }
            }
        });
        task.execute(request);
    }

    /** 会員検索の結果 */
    private void getSearchUserData() {
        isRequesting = true;
        showProgressDialog(getString(R.string.search_result_server_progress));
        SearchUserV2RequestBean request = new SearchUserV2RequestBean();
        // The keyword is null when the fragment was made with the one-argument factory and never
        // updated.
        request.setKeyword(keyword);
        SearchUserV2Task task = new SearchUserV2Task();
        task.set_listener(new SearchUserV2TaskListener() {
            @Override
            public void SearchUserV2OnResponse(SearchUserV2ResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                if (!isAdded()) {
                    return;
                }
                // If the keyword changed while this search ran, a new search starts and this reply
                // is thrown away.
                if (runReservedGetData()) {
                    return;
                }
                List<user_info> users = new ArrayList<>();
                if (bean.getData() != null && bean.getData().getUser_list() != null) {
                    users.addAll(Arrays.asList(bean.getData().getUser_list()));
                }
                listAdapter.setData(users, false);
                listAdapter.notifyDataSetChanged();
                showNoDataText(users.isEmpty());
            }

            @Override
            public void SearchUserV2OnMaintenance(BaseResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                showMaintain(bean);
            }

            @Override
            public void SearchUserV2OnException(Exception e) {
                isRequesting = false;
                hideProgressDialog();
                showError(e);
            }
        });
        task.execute(request);
    }

    private void showNoDataText(boolean noData) {
        // Looked up again by id instead of using the listView field. Both refer to the same list
        // view.
        rootView.findViewById(R.id.user_list).setVisibility(noData ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.no_disp_item_text).setVisibility(noData ? View.VISIBLE : View.GONE);
    }

    private void openUser(user_info user) {
        // Inside GlobalNaviActivity the member opens as a MyPage fragment in the MYPAGE task. In
        // any other activity a separate profile activity starts.
        if (getActivity() instanceof GlobalNaviActivity) {
            ((GlobalNaviActivity) getActivity()).startMyFragment(MyPageFragment.createInstance(user.getMembership_number()),
                    TenantApplication.TASK.MYPAGE, false, false);
        } else {
            startActivity(FanfeedOtherProfileActivity.createIntent(getActivity(), user.getMembership_number()));
        }
    }

    /** 会員をフォロー/解除する(会員のみ) */
    private void changeUserFollow(final View v, final user_info item) {
        // The subscription check comes first. A false result shows an alert and sends no request.
        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean result) {
                if (!result) {
                    showAlert(getString(R.string.inappbilling_followuser_text));
                    return;
                }
                // Checked only after the subscription reply, so a tap during a list fetch is
                // ignored at this point.
                if (isRequesting) {
                    return;
                }
                isRequesting = true;
                // selected is the value sent to the server and, on success, written to the item
                // and the button. If getFollowButtonSelect reports true for the row, 0 is sent; if
                // it reports false, 1 is sent.
                final int selected = RenewalUtil.getFollowButtonSelect((ViewGroup) v) ? 0 : 1;
                RegistFavoriteMemberRequestBean request = new RegistFavoriteMemberRequestBean();
                request.setMembership_id(item.getMembership_number());
                request.setSelected(selected);
                RegistFavoriteMemberTask task = new RegistFavoriteMemberTask();
                task.setListener(new RegistFavoriteMemberTaskListener() {
                    @Override
                    public void registFavoriteMemberOnResponse(RegistFavoriteMemberResponseBean response) {
                        isRequesting = false;
                        // Runs any keyword change that was deferred while this follow request was
                        // running. runReservedGetData does its own isAdded check.
                        runReservedGetData();
                        // The item and the button change only when the reply has a head. Otherwise
                        // the row keeps its earlier state.
                        if (isAdded() && response != null && response.getHead() != null) {
                            item.setFavorite_selected(selected);
                            RenewalUtil.changeFollowButton((ViewGroup) v, selected == 1);
                        }
                    }

                    @Override
                    public void registFavoriteMemberOnMentenance(BaseResponseBean response) {
                        isRequesting = false;
                        // No deferred fetch runs on this path, so a pending keyword change waits
                        // for onResume.
                        showMaintain(response);
                    }

                    @Override
                    public void registFavoriteMemberOnException(Exception e) {
                        isRequesting = false;
                        showError(e);
                        runReservedGetData();
                    }
                });
                task.execute(request);
            }
        });
    }
}
