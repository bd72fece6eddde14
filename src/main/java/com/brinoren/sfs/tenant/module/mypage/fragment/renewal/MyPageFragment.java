/*
 * Shows a member's page in two stacked pagers. The upper pager holds user info and badge pages,
 * filled from a GetSFSUserInfoV2 request. The lower pager holds tabs whose pages the lower adapter
 * builds from a tab list and a membership number. The target number is read in onCreate, and
 * through isMine() it decides three things: whether the options menu appears, whether the history
 * tab is added, and whether the request carries a membership number. onCreateView builds the view
 * once and caches it; user info is fetched there, and again on resume or reloadLayout.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment.renewal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brinoren.sfs.libapi.bean.renewal.data.badge_info;
import com.brinoren.sfs.libapi.bean.request.renewal.GetSFSUserInfoV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetSFSUserInfoV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetSFSUserInfoV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetSFSUserInfoV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.fanfeed.customview.SmoothScrollViewPager;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FanFeedRecommendFollowFragment;
import com.brinoren.sfs.tenant.module.mypage.adapter.renewal.MyPageLowerPagerAdapter;
import com.brinoren.sfs.tenant.module.mypage.adapter.renewal.MyPageUpperPagerAdapter;
import com.brinoren.sfs.tenant.module.mypage.data.renewal.MyPageTabData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * マイページ
 * 上段はユーザー情報とバッジ一覧のページャ (MyPageUpperPagerAdapter、GetSFSUserInfoV2)、
 * 下段はいいね・コレクション・フォロー・投稿・メッセージカード・履歴のタブ (MyPageLowerPagerAdapter) です。
 * 会員番号 0 は自分のマイページです。
 */
public class MyPageFragment extends BaseV4Fragment {

    public static String FRAGMENT_TAG = "MyPageFragment";
    private static final String ARG_PARAM_MEMBERSHIP_NUMBER = MyPageFragment.class.getName() + ".membershipNumber";

    /** 自分のマイページを表す会員番号 */
    public static final int MEMBERSHIP_NUMBER_MINE = 0;

    /** 下段タブの種別 (MyPageLowerPagerAdapter) */
    private static final int TAB_TYPE_IINE = 1;
    private static final int TAB_TYPE_COLLECTION = 2;
    private static final int TAB_TYPE_FOLLOW = 3;
    private static final int TAB_TYPE_FEED = 4;
    private static final int TAB_TYPE_MESSAGE_CARD = 5;
    /**
     * These type values go to MyPageLowerPagerAdapter with each tab; history uses 16, and only the
     * own page adds it.
     */
    private static final int TAB_TYPE_HISTORY = 16;

    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.mypage_button_layout;

    /** 表示する会員の番号 (自分は MEMBERSHIP_NUMBER_MINE) */
    private int targetMembershipNumber = MEMBERSHIP_NUMBER_MINE;

    private View rootView;
    private ViewPager upperViewPager;
    private MyPageUpperPagerAdapter upperPagerAdapter;

    /**
     * 自分のマイページ
     */
    public static MyPageFragment createInstance() {
        return createInstance(MEMBERSHIP_NUMBER_MINE);
    }

    /**
     * 指定した会員のマイページ (null は自分)
     */
    public static MyPageFragment createInstance(Integer membershipNumber) {
        MyPageFragment fragment = new MyPageFragment();
        Bundle args = new Bundle();
        // A null number falls back to 0, so createInstance(null) and createInstance() both give
        // the own page.
        args.putInt(ARG_PARAM_MEMBERSHIP_NUMBER, membershipNumber != null ? membershipNumber : MEMBERSHIP_NUMBER_MINE);
        fragment.setArguments(args);
        return fragment;
    }

    public boolean isMine() {
        return targetMembershipNumber == MEMBERSHIP_NUMBER_MINE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key also yields 0, the own page; without any arguments the field keeps its
            // initial 0.
            targetMembershipNumber = getArguments().getInt(ARG_PARAM_MEMBERSHIP_NUMBER, MEMBERSHIP_NUMBER_MINE);
        }
        // Only the own page registers an options menu, so the recommendation item below never
        // appears on another member's page.
        setHasOptionsMenu(isMine());
    }

    /**
     * 自分のマイページのメニューから、おすすめタグ・ユーザー (FanFeedRecommendFollowFragment) を開きます。
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item id fanfeed_menu_btn_activity is what onOptionsItemSelected matches.
        menu.add(Menu.NONE, R.id.fanfeed_menu_btn_activity, Menu.NONE, "おすすめタグ・ユーザー");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.fanfeed_menu_btn_activity) {
            ((GlobalNaviActivity) getActivity()).startMyFragment(new FanFeedRecommendFollowFragment());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");
        // On later calls the cached view is returned as is, so the pagers, tabs and first
        // user-info request below run only on the first creation.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_module_mypage_renewal, container, false);

        // 上段: ユーザー情報とバッジ (ユーザー情報の取得後に表示)
        upperViewPager = (ViewPager) rootView.findViewById(R.id.mypage_upper_viewpager);
        // Uses the child fragment manager, so the upper pages belong to this fragment.
        upperPagerAdapter = new MyPageUpperPagerAdapter(getChildFragmentManager());
        upperViewPager.setAdapter(upperPagerAdapter);

        // 下段: タブ (タブの一覧は会員番号で取得するため、自分の場合は会員状態から番号を得てから作る)
        if (isMine()) {
            // For the own page the tabs are built only after the subscription callback, using
            // membershipNumber rather than targetMembershipNumber, which is 0 here; the isMember
            // flag is not used.
            getSubscriptionData(new OnSubscriptionResponseListener() {
                @Override
                public void onResponse(boolean isMember) {
                    setLowerTabs(membershipNumber);
                }
            });
        } else {
            setLowerTabs(targetMembershipNumber);
        }

        // Starts the first user-info request; the upper pager stays empty until it answers.
        getUserInfo();
        return rootView;
    }

    /**
     * 下段のタブを作ります。
     * @param number タブの一覧を取得する会員番号
     */
    private void setLowerTabs(int number) {
        // Tabs in display order: like, collection, follow, post, message card, then history for
        // the own page only. The same list goes to the lower adapter and supplies the tab captions
        // below.
        List<MyPageTabData> tabDataList = new ArrayList<>();
        tabDataList.add(new MyPageTabData(TAB_TYPE_IINE, "いいね"));
        tabDataList.add(new MyPageTabData(TAB_TYPE_COLLECTION, getString(R.string.post_top_collection_title)));
        tabDataList.add(new MyPageTabData(TAB_TYPE_FOLLOW, getString(R.string.title_activity_profile_favorite_list)));
        tabDataList.add(new MyPageTabData(TAB_TYPE_FEED, getString(R.string.title_fragment_mypage_tab_post)));
        tabDataList.add(new MyPageTabData(TAB_TYPE_MESSAGE_CARD, getString(R.string.messagecard_title)));
        if (isMine()) {
            tabDataList.add(new MyPageTabData(TAB_TYPE_HISTORY, "履歴"));
        }

        SmoothScrollViewPager lowerViewPager = (SmoothScrollViewPager) rootView.findViewById(R.id.mypage_lower_viewpager);
        lowerViewPager.setEnableTouchEventFlg(false); // タブの中のページャと競合するため横移動はタブで行う
        MyPageLowerPagerAdapter lowerPagerAdapter = new MyPageLowerPagerAdapter(getChildFragmentManager());
        // The adapter receives the own-page flag and the number passed in by the caller, not
        // targetMembershipNumber.
        lowerPagerAdapter.setData(isMine(), tabDataList, number);
        lowerViewPager.setAdapter(lowerPagerAdapter);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.mypage_main_tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // setupWithViewPager rebuilds the tabs from the pager, so the captions must be set after
        // it; the loop stops at the shorter of the two counts in case they differ.
        tabLayout.setupWithViewPager(lowerViewPager);
        for (int i = 0; i < tabDataList.size() && i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(tabDataList.get(i).getName());
        }
    }

    /**
     * プロフィールの編集などから戻ったときは、ユーザー情報を取り直します。
     */
    @Override
    public void onResume() {
        super.onResume();
        // Skips the refetch while the upper adapter has no pages, such as before the first
        // response, because onCreateView has already started a request; later resumes refresh the
        // info.
        if (upperPagerAdapter != null && upperPagerAdapter.getCount() > 0) {
            getUserInfo();
        }
    }

    @Override
    public int getActiveGlobalNaviButtonId() {
        return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
    }

    /**
     * プロフィールの変更などの後に、ユーザー情報を取り直します。
     */
    @Override
    public void reloadLayout() {
        super.reloadLayout();
        // Without a view there are no pagers to fill, so nothing is requested.
        if (rootView != null) {
            getUserInfo();
        }
    }

    /**
     * ユーザー情報 (バッジ一覧を含む) を取得して上段に表示します。
     */
    private void getUserInfo() {
        GetSFSUserInfoV2RequestBean requestBean = new GetSFSUserInfoV2RequestBean();
        if (!isMine()) {
            // The own page sends no membership number at all.
            requestBean.setMembership_number(targetMembershipNumber);
        }
        GetSFSUserInfoV2Task task = new GetSFSUserInfoV2Task();
        task.set_listener(new GetSFSUserInfoV2TaskListener() {
            @Override
            public void GetSFSUserInfoV2OnResponse(GetSFSUserInfoV2ResponseBean responseBean) {
                // Drops responses that arrive after the fragment is detached, and responses
                // without data, so the current upper pages stay.
                if (!isAdded() || responseBean == null || responseBean.getData() == null) {
                    return;
                }
                GetSFSUserInfoV2ResponseBean.DataAttr data = responseBean.getData();
                List<badge_info> badgeList = data.getBadge_list() != null
                        ? new ArrayList<>(Arrays.asList(data.getBadge_list())) : new ArrayList<badge_info>();
                upperPagerAdapter.destroyAllItem(upperViewPager);
                // 古いページの削除を済ませてから作り直す (残っていると古いページが再利用される)
                getChildFragmentManager().executePendingTransactions();
                // Passes targetMembershipNumber, which is 0 for the own page, together with the
                // image loader from the application.
                upperPagerAdapter.setData(isMine(), data, badgeList,
                        ((TenantApplication) getActivity().getApplication()).getImageLoader(), targetMembershipNumber);
                upperPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void GetSFSUserInfoV2OnException(Exception e) {
                Timber.e(e, "GetSFSUserInfoV2OnException");
                // Errors and maintenance are handed to the base class, and the upper pager keeps
                // its current pages.
                showError(e);
            }

            @Override
            public void GetSFSUserInfoV2OnMaintenance(BaseResponseBean baseResponseBean) {
                showMaintain(baseResponseBean);
            }
        });
        task.execute(requestBean);
    }
}
