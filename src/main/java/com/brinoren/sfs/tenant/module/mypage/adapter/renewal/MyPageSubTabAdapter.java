/*
 * Builds a horizontal row of text tabs inside a given HorizontalScrollView from a tab data list,
 * and tracks which tab is selected. setData stores the scroll view and list and fills lookup maps
 * keyed by position and by name. setupTabs then inflates one row view per tab into a new
 * LinearLayout that replaces the scroll view's content. A tap reports the tab's index to the
 * registered listener, while tabSelect scrolls a tab toward screen centre and highlights it when
 * the animation ends. Highlighting shows one tab's selected layer after hiding the layer on every
 * tab, so the row layout must keep that structure.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter.renewal;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedCategoryType;
import com.brinoren.sfs.tenant.module.mypage.data.renewal.MyPageTabData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * マイページのSubのタブAdapter
 */
public class MyPageSubTabAdapter {

    /**
     * Source list kept so setData(int) can rebuild the tabs; it must be set before that overload
     * runs.
     */
    private List<MyPageTabData> tabDataList;

    // Event
    public interface OnTabListener {
        void onTabSelected(int position);
    };

    private Context context;
    private ViewGroup tabLayout;

    /**
     * Position to name; setupTabs loops from 0 to size-1, relying on the keys being consecutive.
     */
    private HashMap<Integer, String> tabMap = new HashMap<Integer, String>();
    /**
     * Name to position, used by the click handler; with duplicate names only the last position is
     * kept, so each tab with that name reports that index.
     */
    private HashMap<String, Integer> tabIndexMap = new HashMap<String, Integer>();
    /**
     * setData(int) maps every position to FeedCategoryType.TAG.
     */
    private HashMap<Integer, FeedCategoryType> tabTypeMap = new HashMap<Integer, FeedCategoryType>();
    private List<TextView> tabList = new ArrayList<TextView>();
    /**
     * Kept across rebuilds, so setupTabs highlights the same index after new data arrives.
     */
    private int currentTab = 0;
    private OnTabListener listener = null;
    private HorizontalScrollView parentScrollView;
    /**
     * Row of tab views, created anew by each setupTabs; the highlight methods read its children,
     * so setupTabs must have run first.
     */
    private LinearLayout ll;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public MyPageSubTabAdapter(Context context) {
        this.context = context;
    }

    /**
     * リスナーを登録する。
     *
     * @param listener
     */
    public void setListener(OnTabListener listener) {
        this.listener = listener;
    }

    /**
     * 今選択中のタブのインデックスを取得
     */
    public int getCurrentTab() {
        return this.currentTab;
    }

    /**
     * タブの個数を取得する。
     *
     */
    public int getSize() {
        return this.tabList.size();
    }

    public int getTabIndex(String tabName) {
        Integer i = tabIndexMap.get(tabName);

        // -1 means no tab has this name.
        if (i == null) {
            return -1;
        }

        return i;
    }

    public FeedCategoryType getTabType(int position) {
        return tabTypeMap.get(position);
    }

    public String getTabName(int position) {
        return tabMap.get(position);
    }

    /**
     * 親のScrollViewとタブのデータを設定する。
     *
     * @param parentScrollView
     * @param tabDataList
     */
    public void setData(HorizontalScrollView parentScrollView, List<MyPageTabData> tabDataList) {
        this.parentScrollView = parentScrollView;
        this.tabDataList = tabDataList;
        setData(0);
    }

    /**
     * 設定済みのタブのデータからタブを構築する。
     *
     * @param i
     */
    public void setData(int i) {
        // The int argument is not read; clearing drops names left from an earlier list.
        tabMap.clear();
        tabIndexMap.clear();
        tabTypeMap.clear();

        int j = 0;

        for (MyPageTabData myPageTabData: tabDataList) {
            String tabName = myPageTabData.getName();

            // Example: names A and B give tabMap {0:A, 1:B} and tabIndexMap {A:0, B:1}.
            tabMap.put(j, tabName);
            tabIndexMap.put(tabName, j);
            tabTypeMap.put(j, FeedCategoryType.TAG);
            j++;
        }

        setupTabs();

    }

    /**
     * LinearLayoutにTabを配置する。
     */
    private void setupTabs() {
        // A fresh layout each time, so the old tab views leave the screen when the scroll view is
        // cleared below.
        ll = new LinearLayout(context);

        // Without a scroll view the tabs are still built and tracked but are not attached
        // anywhere.
        if (parentScrollView != null) {
            parentScrollView.removeAllViews();
            parentScrollView.addView(ll);
        }

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        tabList.clear();
        for (int i=0; i<tabMap.size(); i++) {
            // Inflated with no parent, so the XML root layout params are not applied when the row
            // is added to ll.
            tabLayout = (ViewGroup) vi.inflate(R.layout.list_row_module_mypage_sub_tab, null);

            ViewGroup groupNormal = (ViewGroup) tabLayout.findViewById(R.id.mypage_sub_tab_un_selected);
            TextView textViewNormal = (TextView) groupNormal.getChildAt(0);
            textViewNormal.setText(tabMap.get(i));

            // The name tag lets the click handler turn the tapped view back into an index.
            textViewNormal.setTag(tabMap.get(i));

            ViewGroup groupSelected = (ViewGroup) tabLayout.findViewById(R.id.mypage_sub_tab_selected);
            TextView textViewSelected = (TextView) groupSelected.getChildAt(0);
            textViewSelected.setText(tabMap.get(i));

            // Same view as groupNormal; the click goes on the unselected layer, whose first child
            // is the tagged text.
            View frameLayout = tabLayout.findViewById(R.id.mypage_sub_tab_un_selected);
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // TextView
                    ViewGroup vGroup = (ViewGroup) v;
                    TextView subTextView = (TextView) vGroup.getChildAt(0);

                    if (listener != null) {
                        // currentTab changes only when a listener is registered; the tag always
                        // came from tabMap, so the lookup finds an index.
                        listener.onTabSelected(tabIndexMap.get(subTextView.getTag()));
                        // サブタブの現状選択中のタブを設定
                        currentTab = tabIndexMap.get(subTextView.getTag());
                    }
                }
            });


            tabList.add(textViewNormal);
            ll.addView(tabLayout);
        }
        // The new rows start with every selected layer hidden, then the remembered index is shown.
        clearBackGround();
        setBackGround(currentTab);
    }

    /**
     * タブをユーザーが動かした際の処理
     *
     * @param position
     */
    public void tabSelect(final int position) {
        // With no tabs built there is nothing to measure or highlight, and currentTab is left as
        // it was.
        if (tabList.size() == 0) {
            return;
        }

        // ScrollView
        if (parentScrollView != null) {
            // 選択中のTabより左にあるTabの横幅の合計
            int scrollWidth = 0;
            // getWidth is 0 for views not yet laid out, which would make the sum too small.
            for (int i = 0; i < position; i++) {
                scrollWidth += tabList.get(i).getWidth();
            }

            // 選択中のTabを画面中央に寄せるためのオフセット
            int centerPadding = (getScreenSize().x - tabList.get(position).getWidth()) / 2;
            // Targets below zero, as for the first tabs, are clamped by HorizontalScrollView to
            // its scroll range.
            ObjectAnimator anim = ObjectAnimator.ofInt(parentScrollView, "scrollX", new int[]{ scrollWidth - centerPadding });
            anim.setDuration(300);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The highlight moves only when the scroll finishes.
                    setBackGround(position);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            anim.start();

        }

        // Set at once, before the animation ends; with no scroll view the highlight does not
        // change here.
        currentTab = position;
    }

    /**
     * 選択中のタブに背景色を適用する
     *
     * @param position
     */
    private void setBackGround(int position) {
        clearBackGround();
        // Each row root is cast to FrameLayout; a position with no child in ll throws.
        FrameLayout fl = (FrameLayout) ll.getChildAt(position);
        View frameLayout = fl.findViewById(R.id.mypage_sub_tab_selected);
        frameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 全ての背景色をなくす
     */
    private void clearBackGround() {
        int childNum = ll.getChildCount();

        for (int i = 0; i < childNum; i++) {
            FrameLayout fl = (FrameLayout) ll.getChildAt(i);
            View frameLayout = fl.findViewById(R.id.mypage_sub_tab_selected);
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * スクリーンサイズ取得
     */
    protected Point getScreenSize() {
        // 端末からディスプレイを取得します
        android.view.Display disp = ((android.view.WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // ディスプレイサイズを取得する為のインスタンスを生成します
        Point pt = new Point();

        // ディスプレイのサイズを取得します
        disp.getSize(pt);

        // 画面サイズを返します
        return pt;
    }
}
