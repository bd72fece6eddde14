/*
 * Holds a ViewPager of four collection-kind tabs. Each tab is a
 * PostAttachmentSelectTabPageFragment, which reports selections back through the Host methods.
 * Selections gather in selectList in the order they are made, and the pages call getSelectNum and
 * getSelectMaxNum before they add one. The row of TextView tabs built in onCreate follows the
 * pager in both directions: tapping a tab moves the pager, and a page change restyles the tabs
 * through selectTab. Done returns the serialized list; the back button cancels without data.
 */
package com.brinoren.sfs.tenant.module.renewal.post.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.renewal.data.collection_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.mypage.data.renewal.MyPageTabData;
import com.brinoren.sfs.tenant.module.renewal.post.adapter.PostAttachmentSelectTabPagerAdapter;
import com.brinoren.sfs.tenant.module.renewal.post.fragment.PostAttachmentSelectTabPageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * コメントに添付するコレクションを種類別のタブから選ぶ。
 * 完了で選んだ collection_info の配列を RenewalUtil.serialize した byte[] を INTENT_SELECT_COLLECTION で返す。
 */
public class PostAttachmentSelectActivity extends ModuleBaseCompatActivity implements PostAttachmentSelectTabPageFragment.Host {

    public static final String INTENT_SELECT_NUM = PostAttachmentSelectActivity.class.getSimpleName() + ".select_num";
    public static final String INTENT_SELECT_COLLECTION = PostAttachmentSelectActivity.class.getSimpleName() + ".select_collection";

    private int selectMaxNum;
    private final List<collection_info> selectList = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_post_attachment_select);
        // Maximum number of collections that can be chosen; the default is 1.
        selectMaxNum = getIntent().getIntExtra(INTENT_SELECT_NUM, 1);

        CompatActionBarHelper.setDefaultNoIndicator(this);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setCustomView(R.layout.actionbar_postfeed);
        ViewGroup actionbarLayout = (ViewGroup) actionbar.getCustomView();
        actionbarLayout.findViewById(R.id.actionbar_title_left_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        ((TextView) actionbarLayout.findViewById(R.id.action_bar_title)).setText(R.string.postfeed_add_collection_list_collection);
        TextView doneText = (TextView) actionbarLayout.findViewById(R.id.actionbar_title_right_button_text);
        doneText.setText(R.string.navigation_general_string_done);
        doneText.setTextColor(ContextCompat.getColor(this, R.color.COL_TIMELINE_TEXT_LINK));
        actionbarLayout.findViewById(R.id.actionbar_title_right_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                // toArray with a zero-length array gives an array of the exact size. An empty
                // selection still returns a zero-length array with RESULT_OK.
                data.putExtra(INTENT_SELECT_COLLECTION, RenewalUtil.serialize(selectList.toArray(new collection_info[0])));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // コレクションの種類ごとのタブ(種別は MyPage のコレクションタブと同じ)
        List<MyPageTabData> tabDataList = new ArrayList<>();
        // Tab types 9 to 12 in this order. The tab row below is built from the same list, index by
        // index.
        tabDataList.add(new MyPageTabData(9, getString(R.string.title_fragment_mypage_tab_movie)));
        tabDataList.add(new MyPageTabData(10, getString(R.string.title_fragment_mypage_tab_music)));
        tabDataList.add(new MyPageTabData(11, getString(R.string.music_contents_type_playlist)));
        tabDataList.add(new MyPageTabData(12, getString(R.string.title_fragment_mypage_tab_book)));

        viewPager = (ViewPager) findViewById(R.id.post_attachment_select_pager);
        PostAttachmentSelectTabPagerAdapter adapter = new PostAttachmentSelectTabPagerAdapter(getSupportFragmentManager());
        adapter.setData(tabDataList, 0, ((TenantApplication) getApplication()).getImageLoader());
        viewPager.setAdapter(adapter);

        LinearLayout tabLayout = (LinearLayout) findViewById(R.id.post_attachment_select_tab_layout);
        for (int i = 0; i < tabDataList.size(); i++) {
            // Copies the loop index into a final local so the anonymous listener can capture it.
            final int position = i;
            TextView tab = new TextView(this);
            tab.setText(tabDataList.get(i).getName());
            tab.setGravity(android.view.Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly among the tabs.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            tabViews.add(tab);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Page 0 is shown without a page-change callback, so its tab is styled here.
        selectTab(0);
    }

    /**
     * Only the tab at the given position is selected and bold; a position out of range leaves
     * every tab normal.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == position);
            tabViews.get(i).setTypeface(null, i == position ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        }
    }

    /**
     * Counts only the selections made on this screen.
     */
    public int getSelectNum() {
        return selectList.size();
    }

    public int getSelectMaxNum() {
        return selectMaxNum;
    }

    /** コレクションの選択(add が false なら解除) */
    public void setCollection(collection_info info, boolean add) {
        // There is no duplicate or limit check here; the fragment checks the limit before it calls
        // with true.
        if (add) {
            selectList.add(info);
        } else {
            // Removes only the first entry with the same collection id; an id that is not in the
            // list changes nothing.
            for (int i = 0; i < selectList.size(); i++) {
                if (selectList.get(i).getCollection_id() == info.getCollection_id()) {
                    selectList.remove(i);
                    break;
                }
            }
        }
    }

    public void errorToastMsg(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
