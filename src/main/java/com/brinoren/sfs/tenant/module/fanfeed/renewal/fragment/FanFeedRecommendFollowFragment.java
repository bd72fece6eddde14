/*
 * Shows a screen of recommended hashtags and users to follow, and lets the user follow or unfollow
 * each one or open it. onViewCreated sets up the action bar and calls getData. The task callback
 * for getData stores the two arrays, and setDispData builds rows from them into a LinearLayout.
 * Each row's follow button carries its model object as its view tag. changeTagFollowed and
 * changeUserFollow first ask getSubscriptionData for a result, then either send a follow request
 * or show the plan guidance fragment. One isRequesting flag is shared by the list load and both
 * follow requests, so only one of them runs at a time.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.hash_tag_info;
import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import com.brinoren.sfs.libapi.bean.request.GetFCTRecommendedFollowRequestBean;
import com.brinoren.sfs.libapi.bean.request.RegistFavoriteMemberRequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.SwitchTagFollowV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.GetFCTRecommendedFollowResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistFavoriteMemberResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SwitchTagFollowV2ResponseBean;
import com.brinoren.sfs.libapi.task.GetFCTRecommendedFollowTask;
import com.brinoren.sfs.libapi.task.RegistFavoriteMemberTask;
import com.brinoren.sfs.libapi.task.listener.GetFCTRecommendedFollowTaskListener;
import com.brinoren.sfs.libapi.task.listener.RegistFavoriteMemberTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.SwitchTagFollowV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.SwitchTagFollowV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageFragment;
import com.brinoren.sfs.tenant.module.renewal.search.activity.SearchActivity;
import com.brinoren.sfs.tenant.module.renewal.search.adapter.SearchResultPagerAdapter;

import timber.log.Timber;

public class FanFeedRecommendFollowFragment extends BaseV4Fragment {

    /**
     * Guards all three network calls at once. It is set before a task starts and cleared in every
     * callback of that task, so a second load or follow tap while one is pending is dropped rather
     * than queued.
     */
    private boolean isRequesting;

    /**
     * Filled from the recommend response and read by setDispData. A tag entry is changed in place
     * when a follow toggle succeeds.
     */
    hash_tag_info[] hash_tag_list;
    user_info[] user_list;

    /**
     * Host activity, used for the action bar title and for the application's image loader.
     */
    private GlobalNaviActivity globalNaviActivity;

    /**
     * Cached inflated layout; setDispData finds the row container inside it.
     */
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is cast here, and later action bar setup and icon loading rely on this field.
        globalNaviActivity = (GlobalNaviActivity) getActivity();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view inflated earlier when one exists and genreList is null. Otherwise it
        // inflates a new layout and replaces the cache.
        if (rootView != null && genreList == null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_module_fanfeed_recommend_follow_layout, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
        CompatActionBarHelper.setTitle(globalNaviActivity, "おすすめタグ・ユーザー", -1);

        // Loads the lists each time a view is created; rows are built only when the response
        // arrives.
        getData();
    }

    /**
     * Starts one recommend-follow request and shows a progress dialog, which each listener path
     * hides again. Returns without doing anything while any request from this fragment is pending.
     */
    public void getData() {
        // リクエストチェック
        if (isRequesting) {
            Timber .d("Now requesting");
            return;
        }
        isRequesting = true;

        // リクエスト作成
        final GetFCTRecommendedFollowRequestBean requestBean = new GetFCTRecommendedFollowRequestBean();

        // レスポンスリスナー
        GetFCTRecommendedFollowTaskListener listener = new GetFCTRecommendedFollowTaskListener() {
            @Override
            public void GetFCTRecommendedFollowListOnResponse(GetFCTRecommendedFollowResponseBean response) {
                try {
                    // All four parts must be present. If either list is null, nothing is stored or
                    // drawn, but the dialog still closes in finally.
                    if (response != null && response.getData() != null && response.getData().getHash_tag_list() != null
                            && response.getData().getUser_list() != null) {
                        hash_tag_list = response.getData().getHash_tag_list();
                        user_list = response.getData().getUser_list();
                        setDispData();

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Timber.e(ex, "GetNotificationListOnResponse");
                } finally {
                    // finally runs after a successful draw, after a skipped update and after an
                    // exception from setDispData, so the flag and dialog are released on every
                    // response.
                    isRequesting = false;
                    hideProgressDialog();
                }
            }

            // The failure and maintenance paths clear the same state as the success path, then
            // show the base class's error or maintenance screen.
            @Override
            public void GetFCTRecommendedFollowListOnException(Exception e) {
                e.printStackTrace();

                hideProgressDialog();
                isRequesting = false;

                showError(e);
            }

            @Override
            public void GetFCTRecommendedFollowListOnMaintenance(BaseResponseBean response) {
                hideProgressDialog();
                isRequesting = false;

                showMaintain(response);
            }
        };

        // リクエストタスク
        GetFCTRecommendedFollowTask task = new GetFCTRecommendedFollowTask();
        task.set_listener(listener);
        // The progress dialog is shown after execute; each of the three callbacks hides it.
        task.execute(requestBean);

        // プログレス
        showProgressDialog(getString(R.string.search_result_server_progress));
    }

    // リストの作成
    void setDispData() {

        // Nothing is added when both lists are null or empty. Rows are appended to the layout
        // without removing earlier ones.
        if ((hash_tag_list == null || hash_tag_list.length == 0)
                && (user_list == null || user_list.length == 0)){
            return;
        }

        FrameLayout tagRow;
        TextView hashTagNmText;
        TextView articlecount;
        View followViewButton;

        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.fecommend_follow_layout);

        // The tag header is added only when there is at least one tag. Example: 3 tags and 0 users
        // give the header and 3 tag rows, then the method returns before the user header and the
        // footer.
        if (hash_tag_list != null && hash_tag_list.length > 0) {
            View inflateView = View.inflate(getContext(), R.layout.list_row_module_fanfeed_recommend_follow_tag, null);
            layout.addView(inflateView);
        }

        // The null check in the loop condition lets this loop run zero times when only users were
        // returned.
        for (int i = 0; hash_tag_list != null && i < hash_tag_list.length; i++) {

            tagRow = (FrameLayout) View.inflate(getContext(), R.layout.list_row_module_fanfeed_taglist, null);

            // The row and its follow button hold the same hash_tag_info instance, so a toggle that
            // updates it is also seen by a later row click.
            tagRow.setTag(hash_tag_list[i]);
            tagRow.setOnClickListener(hashTagNmClickListener);
            hashTagNmText = (TextView) tagRow.findViewById(R.id.hash_tag_nm_text);
            articlecount = (TextView) tagRow.findViewById(R.id.article_count);
            followViewButton = tagRow.findViewById(R.id.follow_button_layout);

            hashTagNmText.setText("#" + hash_tag_list[i].getHash_tag_nm());
            articlecount.setText(String.valueOf(hash_tag_list[i].getArticle_count()));
            // Only a followed value of 1 counts as followed; any other value draws the unfollowed
            // button.
            boolean isFollow = (hash_tag_list[i].getFollowed() == 1);
            RenewalUtil.changeFollowButton((ViewGroup)followViewButton, isFollow);

            followViewButton.setTag(hash_tag_list[i]);
            followViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the follow button layout itself, so changeTagFollowed can redraw it as
                    // a ViewGroup.
                    hash_tag_info item = (hash_tag_info) v.getTag();

                    changeTagFollowed(v, item);
                }
            });

            layout.addView(tagRow);

        }

        // The user header, user rows and footer are all skipped when there are no users. With 0
        // tags and 2 users, the layout gets the user header, 2 rows and the footer.
        if (user_list == null || user_list.length == 0){
            return;
        }

        View inflateViewUser = View.inflate(getContext(), R.layout.list_row_module_fanfeed_recommend_follow_user, null);
        layout.addView(inflateViewUser);

        FrameLayout userItemLayout;
        NetworkImageView userIcon;
        TextView userNickname;
        TextView userProfile;
        View userFollowButton;

        for (int i = 0; i < user_list.length; i++) {
            userItemLayout = (FrameLayout) View.inflate(getContext(), R.layout.list_row_module_fanfeed_userlist, null);


            userItemLayout.setTag(user_list[i]);
            userItemLayout.setOnClickListener(userListItemClickListener);
            userIcon = (NetworkImageView) userItemLayout.findViewById(R.id.user_icon);
            userNickname = (TextView) userItemLayout.findViewById(R.id.user_nickname);
            userProfile = (TextView) userItemLayout.findViewById(R.id.profile);
            userFollowButton = userItemLayout.findViewById(R.id.follow_button_layout);

            // The icon loads through the application's shared Volley ImageLoader, reached through
            // globalNaviActivity.
            userIcon.setImageUrl(user_list[i].getIcon()
                    , ((TenantApplication) globalNaviActivity.getApplication()).getImageLoader());
            userNickname.setText(user_list[i].getNickname());
            // A null or empty profile hides the text view instead of leaving a blank line.
            if (user_list[i].getProfile() != null && user_list[i].getProfile().length() > 0) {
                userProfile.setText(user_list[i].getProfile());
            } else {
                userProfile.setVisibility(View.GONE);
            }

            // フォロー状態変更
            boolean isFollow = (user_list[i].getFavorite_selected() == 1);
            // A favorite_selected value of 1 means followed. This sets the button's starting
            // state, which changeUserFollow later reads back.
            RenewalUtil.changeFollowButton((ViewGroup)userFollowButton, isFollow);
            userFollowButton.setTag(user_list[i]);
            userFollowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user_info item = (user_info) v.getTag();
                    changeUserFollow(v, item);
                }
            });

            layout.addView(userItemLayout);

        }

        // The footer closes the user section and is added only after at least one user row.
        View inflateViewFooter = View.inflate(getContext(), R.layout.list_row_module_fanfeed_recommend_follow_footer, null);
        layout.addView(inflateViewFooter);

    }

    // タグをクリックした時のリスナー
    private View.OnClickListener hashTagNmClickListener = new View.OnClickListener() {
        // Where the tag opens depends on the host. Under GlobalNaviActivity a tag timeline
        // fragment is pushed. Under SearchActivity the tag is returned to the caller as a result
        // and the activity closes. Any other host ignores the click.
        @Override
        public void onClick(View v) {
            hash_tag_info hashTagInfo = (hash_tag_info) v.getTag();

            if (getActivity() instanceof GlobalNaviActivity) {
                //ナビゲーション画面からの場合はそのまま画面遷移
                FeedTimeLineFragment fragment =
                        FeedTimeLineFragment.createInstance(FeedTimeLineFragment.TYPE_TAG, hashTagInfo);
                ((GlobalNaviActivity) getActivity()).startMyFragment(fragment);

            } else if (getActivity() instanceof SearchActivity) {
                //検索画面からの場合は前の画面に戻す
                Intent returnIntent = new Intent();
                // tab_kind marks this as a tag result. The user listener sends TAB_KIND_USER with
                // member_id instead.
                returnIntent.putExtra("tab_kind", SearchResultPagerAdapter.TAB_KIND_TAG);
                returnIntent.putExtra("hash_tag_info", hashTagInfo);
                getActivity().setResult(SearchActivity.RESULT_CODE_SEARCH_END_START_TARGET, returnIntent);
                getActivity().finish();
            }
        }
    };


    // ユーザーをクリックした時のリスナー
    private View.OnClickListener userListItemClickListener = new View.OnClickListener() {
        // Uses the same host rules as the tag listener, keyed by membership number: a MyPage
        // fragment is pushed under GlobalNaviActivity, or the number is returned to
        // SearchActivity. Any exception, such as a null tag, is logged and nothing else happens.
        @Override
        public void onClick(View v) {
            try {
                user_info item = (user_info)v.getTag();

                if(getActivity() instanceof GlobalNaviActivity) {
                    MyPageFragment fragment = MyPageFragment.createInstance(item.getMembership_number());
                    ((GlobalNaviActivity)getActivity()).startMyFragment(fragment, TenantApplication.TASK.MYPAGE, false, false);
                } else if(getActivity() instanceof SearchActivity) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("tab_kind", SearchResultPagerAdapter.TAB_KIND_USER);
                    returnIntent.putExtra("member_id", item.getMembership_number());
                    getActivity().setResult(SearchActivity.RESULT_CODE_SEARCH_END_START_TARGET, returnIntent);
                    getActivity().finish();
                }

            } catch(Exception e) {
                Timber.e(e, "");
            }
        }
    };

    // 指定のタグをフォロー/解除する。会員状態確認。
    public void changeTagFollowed(final View view, final hash_tag_info hashTagInfo){
        Timber.d("changeTagFollowed");
        // The clicked follow button layout, cast so the button can be redrawn after the response.
        final ViewGroup targetView = (ViewGroup)view;

        // getSubscriptionData answers through this callback. true sends the toggle request; false
        // shows the plan guidance fragment in tag_main_layout instead.
        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean result) {
                if (result) {
                    // The pending check comes inside the subscription callback, so a tap made
                    // during another request is dropped silently, with no request and no message.
                    if (isRequesting) return;
                    isRequesting = true;

                    // リクエスト作成
                    SwitchTagFollowV2RequestBean requestBean = new SwitchTagFollowV2RequestBean();
                    requestBean.setItem_seq(hashTagInfo.getItem_seq());
                    // The requested status is the opposite of the model: followed 1 sends 0, and
                    // any other value sends 1.
                    if (hashTagInfo.getFollowed() == 1) {
                        requestBean.setFollow_status(0);
                    } else {
                        requestBean.setFollow_status(1);
                    }

                    // タスク実行
                    SwitchTagFollowV2Task task = new SwitchTagFollowV2Task();
                    task.set_listener(new SwitchTagFollowV2TaskListener() {
                        @Override
                        public void SwitchTagFollowV2OnResponse(SwitchTagFollowV2ResponseBean response) {
                            Timber.d("SwitchTagFollowV2OnResponse");
                            isRequesting = false;
                            try {
                                // The flag is cleared before this check, so a response that
                                // arrives after the fragment is detached still frees the guard;
                                // only the UI update is skipped.
                                if(!isAdded()) return;

                                // The response body is not read; any success callback flips the
                                // model. Example: followed 0 becomes 1 and the button shows
                                // followed. A value such as 2 is left unchanged and the button
                                // shows unfollowed.
                                boolean isFollow = false;
                                if (hashTagInfo.getFollowed() == 1) {
                                    hashTagInfo.setFollowed(0);
                                } else if (hashTagInfo.getFollowed() == 0){
                                    hashTagInfo.setFollowed(1);
                                    isFollow = true;
                                }

                                RenewalUtil.changeFollowButton(targetView, isFollow);

                            } catch (Exception e) {
                                Timber.e(e, "SwitchTagFollowV2OnResponse");
                            }
                        }

                        @Override
                        public void SwitchTagFollowV2OnException(Exception e) {
                            Timber.e(e, "SwitchTagFollowV2OnException");
                            isRequesting = false;
                            showError(e);
                        }

                        @Override
                        public void SwitchTagFollowV2OnMaintenance(BaseResponseBean response) {
                            Timber.d("SwitchTagFollowV2OnMaintenance");
                            isRequesting = false;
                            showMaintain(response);
                        }
                    });
                    task.execute(requestBean);
                } else {
                    dispInappbillingInduceFragment(R.id.tag_main_layout, "toggletag", false);
                }
            }
        });
    }

    // 指定のユーザーをフォロー/解除する。会員状態確認。
    private void changeUserFollow(final View v, final user_info item) {

        // Uses the same gate as the tag toggle; false shows the plan guidance fragment in
        // user_list_layout.
        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean result) {
                if (result) {
                    if (isRequesting) return;
                    isRequesting = true;

                    // リクエスト作成
                    boolean isSelect = RenewalUtil.getFollowButtonSelect((ViewGroup) v);
                    // The target state comes from how the button currently looks, not from
                    // user_info: a button shown as selected sends 0, otherwise 1.
                    // favorite_selected in user_info is not changed here.
                    final Integer selected = (!isSelect) ? 1 : 0;

                    RegistFavoriteMemberRequestBean request = new RegistFavoriteMemberRequestBean();
                    // The request identifies the user by membership number and carries the chosen
                    // state.
                    request.setMembership_id(item.getMembership_number());
                    request.setSelected(selected);

                    // タスク実行
                    RegistFavoriteMemberTask task = new RegistFavoriteMemberTask();
                    task.setListener(new RegistFavoriteMemberTaskListener() {
                        @Override
                        public void registFavoriteMemberOnResponse(RegistFavoriteMemberResponseBean response) {
                            Timber.d("GetSFSUserInfoV2OnResponse");
                            isRequesting = false;

                            // The guard is freed first; the button is redrawn only while the
                            // fragment is attached.
                            if(!isAdded()) return;

                            try{
                                // The button changes only when the response has a head. With a
                                // null response or head it keeps its old state, although the flag
                                // is already cleared.
                                if (response != null && response.getHead() != null) {
                                    // selected 1 redraws the button as followed and 0 as
                                    // unfollowed, matching what was requested.
                                    boolean isSelect = (selected == 1) ? true : false;
                                    RenewalUtil.changeFollowButton((ViewGroup)v, isSelect);
                                }
                            } catch(Exception e) {
                                Timber.e(e, "registFavoriteMemberOnResponse");

                            }
                        }

                        @Override
                        public void registFavoriteMemberOnException(Exception e) {
                            Timber.e(e, "registFavoriteMemberOnException");
                            isRequesting = false;
                            showError(e);
                        }

                        @Override
                        public void registFavoriteMemberOnMentenance(BaseResponseBean response) {
                            Timber.d("registFavoriteMemberOnMentenance");
                            isRequesting = false;
                            showMaintain(response);
                        }
                    });
                    task.execute(request);
                } else {
                    dispInappbillingInduceFragment(R.id.user_list_layout,"followuser", false);
                }
            }
        });
    }

    /**
     * **********************
     * プラン申し込み案内画面の表示
     * ***********************
     */
    private void dispInappbillingInduceFragment(int containerViewId, String followkind, boolean isToken) {
        // Replaces whatever is in containerViewId through the child fragment manager, so the id
        // must name a container inside this fragment's own view. A failed transaction is logged
        // and nothing is shown.
        try {
            InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance(followkind, isToken);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(containerViewId, fragment, InappbillingInduceFragment.FRAGMENT_TAG);
            transaction.commit();

        } catch (Exception e) {
            Timber.e(e, "");
        }
    }

}
