/*
 * Shows search results for one search string as a row of tabbed pages. createInstance stores the
 * string in the fragment arguments and onCreate reads it back. onCreateView then sets up the
 * action bar and the pager, builds two parallel lists of tab titles and tab kind numbers chosen by
 * integer resource flags, and hands both lists to the adapter. Selecting a page asks that page's
 * fragment to load its data. The action bar's button returns to the input screen with the current
 * string, and its close area ends the host activity.
 */
package com.brinoren.sfs.tenant.module.renewal.search.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.fanfeed.customview.SmoothScrollViewPager;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.renewal.search.activity.SearchActivity;
import com.brinoren.sfs.tenant.module.renewal.search.adapter.SearchResultPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SearchResultFragment extends BaseV4Fragment {

    /** フラグメントTAG */
    public static String FRAGMENT_TAG = "SearchResultFragment";

    /** 引数：検索文字列 */
    public static final String ARG_PARAM_SEARCH_STRING = SearchResultFragment.class.getName()+".search_string";


    /** 検索文字列 */
    private String searchString = null;

    /**
     * Stays null until onCreateView inflates the layout; dispInappbillingInduceLayout looks up its
     * cover layout through this view.
     */
    private View rootView;

    private TabLayout tabLayout;
    private SmoothScrollViewPager viewPager;
    /**
     * Created in onCreateView; the page change listener reads it to reach the fragment shown at a
     * position.
     */
    protected SearchResultPagerAdapter pagerAdapter;
    /**
     * Index i here and index i in tabKinds describe the same tab, so every configuration branch
     * must add entries to both lists in the same order and number.
     */
    private List<String> titles = new ArrayList<>();
    private List<Integer> tabKinds = new ArrayList<>();

    /**
     * 入力画面へ遷移
     */
    private View.OnClickListener searchEditClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Hands the current string to the input screen; the cast works only when the host
            // activity is a SearchActivity.
            SearchInputFragment searchInputFragment = SearchInputFragment.createInstance(searchString);
            ((SearchActivity)getActivity()).fragmentReplace(searchInputFragment, SearchInputFragment.FRAGMENT_TAG, true);
        }
    };
    /**
     * 画面を閉じる
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishes the whole host activity, not just this fragment.
            SearchResultFragment.this.getActivity().finish();
        }
    };

    /**
     *  インスタンス作成
     */
    public static SearchResultFragment createInstance(String searchString) {
        // Passing the string through arguments rather than a field keeps it available when the
        // system recreates the fragment from its saved state.
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString(SearchResultFragment.ARG_PARAM_SEARCH_STRING, searchString);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Arguments are absent when the fragment is built without createInstance; searchString
            // then stays null, and the action bar text becomes the three spaces followed by
            // "null".
            if (getArguments() != null) {
                searchString = getArguments().getString(ARG_PARAM_SEARCH_STRING);
            }
        } catch (Exception e) {
            // Any failure here is only logged, so the fragment carries on with whatever
            // searchString holds.
            Timber.e(e, "onCreate");
        }
    }

    private void setActionbar() {
        try {
            // A host that is not a SearchActivity, or an action bar that is null, throws here; the
            // catch logs it and leaves the action bar as it was.
            SearchActivity activity = (SearchActivity) getActivity();
            CompatActionBarHelper.setDefaultNoIndicator(activity);

            ActionBar actionbar = activity.getSupportActionBar();
            actionbar.setCustomView(R.layout.actionbar_search_result);
            ViewGroup layoutActionbar = (ViewGroup) actionbar.getCustomView();

            EditText mSearchEdit = (EditText) layoutActionbar.findViewById(R.id.actionbar_search_edittext);

            // The three leading spaces leave room for the icon: for "cat" the text is "   cat",
            // and the span below turns the character at index 1 into the icon, giving space, icon,
            // space, "cat".
            String text = "   "+searchString;

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
            Drawable drawable = getResources().getDrawable(android.R.drawable.ic_menu_search);
            // 検索アイコンを文字サイズの1.25倍で表示
            float fontS = mSearchEdit.getTextSize();
            // The cast truncates: a text size of 40 px gives 50, and 41 px gives 51.25, which
            // becomes 51.
            int fontSize = (int)(fontS*1.25);
            drawable.setBounds(0, 0, fontSize, fontSize);

            // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at index 1 joins the icon span, and
            // text inserted at index 2 stays outside it.
            builder.setSpan(
                new ImageSpan(drawable),
                1,
                2,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );
            mSearchEdit.setText(builder);
            ImageView btnSearch = (ImageView) layoutActionbar.findViewById(R.id.searchbutton);
            btnSearch.setOnClickListener(searchEditClickListener);

            View view = layoutActionbar.findViewById(R.id.actionbar_search_close_laytou);
            view.setOnClickListener(closeClickListener);
        } catch (Exception e) {
            Timber.e(e, "setActionbar");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");

        try {
            super.onCreateView(inflater, container, savedInstanceState);

            // Runs before inflation because it only touches the activity's action bar, not this
            // fragment's view.
            setActionbar();

            // 画面を生成
            rootView = inflater.inflate(R.layout.fragment_module_search_result, container, false);

            tabLayout = (TabLayout) rootView.findViewById(R.id.search_result_maintab_tabs_relative);

            viewPager = (SmoothScrollViewPager) rootView.findViewById(R.id.search_result_list_container);
            pagerAdapter = new SearchResultPagerAdapter(getChildFragmentManager(), searchString);
            viewPager.setAdapter(pagerAdapter);
            // Keeps one page on each side of the current page alive, so neighbouring pages are not
            // rebuilt on each swipe.
            viewPager.setOffscreenPageLimit(1);
            viewPager.addOnPageChangeListener(pageChangeListner);
            viewPager.setDuration(500);  // スクロール時間
            viewPager.setEnableTouchEventFlg(true); // スワイプによるページ遷移可否

            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            // Only the TOEI configuration uses fixed tabs; all other configurations let the tab
            // strip scroll.
            if (getResources().getInteger(R.integer.TOEI_SEARCH_RESULT_USE)==1) {
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            } else {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }

            //----------------------------------------------------------
            titles.clear();

            titles.add(getString(R.string.search_result_tab_vod));
            // If all four flags are 0, every tab is added; otherwise the first flag equal to 1
            // picks the extra tabs. A flag with any other nonzero value, such as 2, matches no
            // branch, leaving only the first tab and the five common tabs. With GUNDAM set to 1,
            // the titles run vod, photo, customalbum, book, then the five common tabs, for nine
            // tabs in all.
            if (getResources().getInteger(R.integer.GUNDAM_SEARCH_RESULT_USE)==0 &&
                getResources().getInteger(R.integer.TOEI_SEARCH_RESULT_USE)==0 &&
                getResources().getInteger(R.integer.ORANGE_SEARCH_RESULT_USE)==0 &&
                getResources().getInteger(R.integer.GERAGERA_SEARCH_RESULT_USE)==0) {
                titles.add(getString(R.string.search_result_tab_music));
                titles.add(getString(R.string.search_result_tab_playlist));
                titles.add(getString(R.string.search_result_tab_photo));
                titles.add(getString(R.string.search_result_tab_customalbum));
                titles.add(getString(R.string.search_result_tab_book));
            } else if (getResources().getInteger(R.integer.GUNDAM_SEARCH_RESULT_USE)==1) {
                titles.add(getString(R.string.search_result_tab_photo));
                titles.add(getString(R.string.search_result_tab_customalbum));
                titles.add(getString(R.string.search_result_tab_book));
            } else if (getResources().getInteger(R.integer.TOEI_SEARCH_RESULT_USE)==1) {
                // 追加タブなし
            } else if (getResources().getInteger(R.integer.ORANGE_SEARCH_RESULT_USE)==1) {
                titles.add(getString(R.string.search_result_tab_photo));
            } else if (getResources().getInteger(R.integer.GERAGERA_SEARCH_RESULT_USE)==1) {
                titles.add(getString(R.string.search_result_tab_music));
                titles.add(getString(R.string.search_result_tab_playlist));
                titles.add(getString(R.string.search_result_tab_book));
            }
            // These five tabs follow the branch in every configuration.
            titles.add(getString(R.string.search_result_tab_feed));
            titles.add(getString(R.string.search_result_tab_user));
            titles.add(getString(R.string.search_result_tab_tag));
            titles.add(getString(R.string.search_result_tab_live));
            titles.add(getString(R.string.search_result_tab_official));

            tabKinds.clear();
            // Each kind number lines up with a title: 1 vod, 2 music, 3 playlist, 4 photo, 5
            // customalbum, 6 book, 7 feed, 8 user, 9 tag, 10 live, 11 official.
            tabKinds.add(1);
            // Uses the same flag tests in the same order as the titles block, so the two lists
            // stay the same length.
            if (getResources().getInteger(R.integer.GUNDAM_SEARCH_RESULT_USE)==0 &&
                getResources().getInteger(R.integer.TOEI_SEARCH_RESULT_USE)==0 &&
                getResources().getInteger(R.integer.ORANGE_SEARCH_RESULT_USE)==0 &&
                getResources().getInteger(R.integer.GERAGERA_SEARCH_RESULT_USE)==0) {
                tabKinds.add(2);
                tabKinds.add(3);
                tabKinds.add(4);
                tabKinds.add(5);
                tabKinds.add(6);
            } else if (getResources().getInteger(R.integer.GUNDAM_SEARCH_RESULT_USE)==1) {
                tabKinds.add(4);
                tabKinds.add(5);
                tabKinds.add(6);
            } else if (getResources().getInteger(R.integer.TOEI_SEARCH_RESULT_USE)==1) {
                // 追加タブなし
            } else if (getResources().getInteger(R.integer.ORANGE_SEARCH_RESULT_USE)==1) {
                tabKinds.add(4);
            } else if (getResources().getInteger(R.integer.GERAGERA_SEARCH_RESULT_USE)==1) {
                tabKinds.add(2);
                tabKinds.add(3);
                tabKinds.add(6);
            }
            tabKinds.add(7);
            tabKinds.add(8);
            tabKinds.add(9);
            tabKinds.add(10);
            tabKinds.add(11);
            //----------------------------------------------------------

            pagerAdapter.destroyAllItem(viewPager);
            // notifyDataSetChanged then makes the pager, and the tab strip set up with it, read
            // the new page count and titles.
            pagerAdapter.setData(titles, tabKinds);
            pagerAdapter.notifyDataSetChanged();

            // Index 0 is the vod tab, kind 1, in every configuration.
            viewPager.setCurrentItem(0);

        } catch (Exception e) {
            Timber.e(e, "onCreateView");
        }

        // Stays null if inflation failed before rootView was assigned.
        return rootView;
    }



    /**
     * 課金誘導レイアウトを表示
     */
    public void dispInappbillingInduceLayout() {
        // The cover layout sits in this fragment's view but is filled through the activity's
        // fragment manager. Because the transaction joins the back stack, pressing back removes
        // the inducement fragment again.
        try {
            // 背景のレイアウトを有効にする
            rootView.findViewById(R.id.search_result_cover_layout).setVisibility(View.VISIBLE);

            // 誘導レイアウトをセットする
            InappbillingInduceFragment induceFragment = InappbillingInduceFragment.createInstance("postfeed");
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.search_result_cover_layout, induceFragment, InappbillingInduceFragment.FRAGMENT_TAG);
            ft.addToBackStack(null);
            ft.commit();
        } catch (Exception e) {
            Timber.e(e, "dispInappbillingInduceLayout");
        }
    }

    /**
     * ページ選択時に表示データを取得
     */
    private ViewPager.OnPageChangeListener pageChangeListner = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            try {
                // Page events can arrive after the fragment has left its activity, and resources
                // and child fragments are not usable then.
                if (!isAdded()) {
                    return;
                }
                // The cast needs every page to be a BaseV4Fragment; getDispData then loads the
                // content for the page just selected.
                final BaseV4Fragment content = (BaseV4Fragment) pagerAdapter.instantiateItem(
                    viewPager, position);
                content.getDispData();
            } catch (Exception e) {
                // A failing page is only logged, so a later swipe can still load other pages.
                Timber.e(e, "onPageSelected");
            }
        }
    };

}
