/*
 * Builds a row of tab TextViews inside either a HorizontalScrollView or a LinearLayout and tracks
 * which tab is selected. setData stores the container and the TabData list and rebuilds three
 * lookup maps between index, name and category. setupTabs then inflates one item view per name,
 * wires click handling and marks the current tab. tabSelect changes the selection from outside,
 * animating the scroll view so the chosen tab sits near the screen centre before its indicator is
 * shown. currentTab is shared by the click handler, tabSelect and setupTabs.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedCategoryType;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.data.TabData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 汎用ScrollViewとタブ（TextView）からなるタブ構成のViewを、ScrollViewに載せて動的に生成するクラス
 *
 * 【使い方】
 * １．HorizontalScrollView(Scroll有り)やLinearLayout(Scroll無し)を生成元クラスで準備しておく
 * ２．setData()をコールすると対象のViewが動的に生成され、数種のセットアップが行われる
 * ３．tabSelect()をコールすると選択表示の切り替え・スクロールがされる
 *
 */
public class FanFeedHomeTabAdapter {

    private Context context;

    // 使用するHorizontalScrollView
    private HorizontalScrollView parentScrollView;

    // 使用するLinearLayout
    private LinearLayout parentLinearLayout;

    // タブを格納するLinearLayout
    private LinearLayout tabLayout;

    // タブの文字列データ+α
    private List<TabData> tabDataList;

    // インデックス→タブ名
    private HashMap<Integer, String> tabMap = new HashMap<Integer, String>();

    // タブ名→インデックス
    private HashMap<String, Integer> tabIndexMap = new HashMap<String, Integer>();

    // インデックス→タブの種類
    private HashMap<Integer, FeedCategoryType> tabTypeMap = new HashMap<Integer, FeedCategoryType>();

    // 各タブのボタン情報を格納する
    private List<TextView> tabList = new ArrayList<TextView>();

    // 現在選択しているタブ
    private int currentTab = 0;

    // タブがタップされた時のリスナー
    private OnFanFeedHomeTabListener listener = null;

    /**
     * コンストラクタ
     *
     * @param context Fragmentのコンテキストをセットする
     */
    public FanFeedHomeTabAdapter(Context context) {
        this.context = context;
    }

    /**
     * タブの選択ボタン群がタップされた時のリスナーをセット
     * @param listener
     */
    public void setListener(OnFanFeedHomeTabListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab(){
        return currentTab;
    }

    public int getSize(){
        return tabList.size();
    }

    /**
     * Returns -1 when the name is not a current tab, so callers must check before using the result
     * as a position.
     */
    public int getTabIndex(String str){
        Integer index = tabIndexMap.get(str);

        if(index == null){
            return -1;
        } else {
            return index.intValue();
        }
    }

    public FeedCategoryType getTabType(int index){
        return tabTypeMap.get(Integer.valueOf(index));
    }

    public String getTabName(int index){
        return tabMap.get(Integer.valueOf(index));
    }

    /**
     * HorizontalScrollViewにタブ表示部分をセットアップする
     *
     * @param parentScrollView 親となるHorizontalScrollView
     * @param datas タブのデータ
     */
    public void setData(HorizontalScrollView parentScrollView, List<TabData> datas) {
        // フィールドに退避
        this.parentScrollView = parentScrollView;
        // The other container is cleared because setupTabs takes the scroll-view path whenever
        // parentScrollView is non-null.
        this.parentLinearLayout = null;
        this.tabDataList = datas;

        // セットアップを実行
        setData(0);
    }

    /**
     * LinearLayoutにタブ表示部分をセットアップする
     *
     * @param parentLinearLayout
     * @param datas
     */
    public void setData(LinearLayout parentLinearLayout, List<TabData> datas) {
        // フィールドに退避
        this.parentScrollView = null;
        // With parentScrollView cleared, setupTabs adds tabs straight into this layout and gives
        // them equal widths by weight.
        this.parentLinearLayout = parentLinearLayout;
        this.tabDataList = datas;

        // セットアップを実行
        setData(0);
    }

    /**
     * タブのデータからMapを作り直し、タブを生成する
     *
     * @param tab 未使用
     */
    public void setData(int tab) {
        // 一旦Mapはクリアする
        tabMap.clear();
        tabIndexMap.clear();
        tabTypeMap.clear();
        // データ分のview を追加する
        int index = 0;
        // TabData order becomes tab index order; if two entries share a name, tabIndexMap keeps
        // the later index while tabMap keeps both.
        for (TabData bean : this.tabDataList) {
            String name = bean.getName();
            tabMap.put(index, name);
            tabIndexMap.put(name, index);
            // Every tab built here is typed TAG.
            tabTypeMap.put(index, FeedCategoryType.TAG);
            // カウントしておく
            index++;
        }

        setupTabs();
    }

    /**
     * ScrollViewに載せる汎用的なボタンLayoutを生成したり、LayoutParamsをセットする
     */
    private void setupTabs() {
        // 格納用のLayoutを生成
        tabLayout = new LinearLayout(context);
        // The scroll view gets a fresh LinearLayout as its only child; in the LinearLayout case
        // that new layout is dropped and tabs go into the given layout after its old children are
        // removed.
        if(this.parentScrollView != null){
            // 親の子Viewをすべて削除して追加
            this.parentScrollView.removeAllViews();
            this.parentScrollView.addView(tabLayout);
        } else {
            this.parentLinearLayout.removeAllViews();
            // LinearLayoutの場合は addViewの省略
            tabLayout = this.parentLinearLayout;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Layoutを生成している最中のタブ状態管理変数
        tabList.clear();

        // Reads keys 0 to size-1, relying on setData having filled tabMap with consecutive keys
        // from zero.
        for (int i = 0; i < tabMap.size(); i++) {
            ViewGroup parentView = (ViewGroup) inflater.inflate(R.layout.view_module_fanfeed_tab_item, null);
            TextView tabTitleText = (TextView) parentView.findViewById(R.id.tab_title_text);

            tabTitleText.setText(tabMap.get(i));
            // The name is stored as the view tag so the click handler can map the clicked view
            // back to its index through tabIndexMap.
            tabTitleText.setTag(tabMap.get(i));

            if (tabLayout != null) {
                if(this.parentLinearLayout != null){
                    // Zero width with weight 1 splits the layout's width evenly between tabs; in
                    // the scroll view each tab keeps its wrapped width.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.weight = 1;
                    tabLayout.addView(parentView, lp);
                } else {
                    tabLayout.addView(parentView);
                }

                tabTitleText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // 外部のイベントリスナーに通知
                        if (listener != null) {
                            // TABEDITのタブはリスナーに通知しない
                            if(tabTypeMap.get(tabIndexMap.get(v.getTag())) == FeedCategoryType.TABEDIT) return;
                            // The listener is told before currentTab changes, and the indicator is
                            // not redrawn here; with no listener set, a tap changes nothing, not
                            // even currentTab.
                            listener.onTabSelected(tabIndexMap.get(v.getTag()));
                            currentTab = tabIndexMap.get(v.getTag());
                        }
                    }
                });
            }
            tabList.add(tabTitleText);

        }
        // currentTab survives a rebuild; it falls back to the first tab when the new tab set is smaller.
        if (currentTab >= tabList.size()) currentTab = 0;
        // setBackGround reads the child at currentTab, so it runs only when at least one tab was
        // built.
        if (!tabList.isEmpty()) setBackGround(currentTab);

    }


    /**
     * Returns without effect when there are no tabs; otherwise tab must be a valid index, because
     * both the width lookup and setBackGround read the tab at that position.
     */
    public void tabSelect(int tab) {
        if (tabList.size() == 0)
            return;

        // スクロール対象がScrollViewである場合はアニメーションを伴って選択されたものへスクロールする
        if (this.parentScrollView != null) {
            // tabに応じてScrollViewをスクロールする
            int nScroll = 0;
            // The target is the tab's left edge, the sum of the widths of all earlier tabs, pulled
            // back by half the free screen width so the tab lands centred. For example, with 200
            // px tabs, tab 3 and a 1080 px screen the target is 600 - (1080 - 200) / 2 = 160.
            // Widths stay zero until the views have been laid out.
            for (int i = 0; i < tab; i++) {
                nScroll += tabList.get(i).getWidth();
            }
            // 画面の中央にもってくるように補正
            int nMidPadding = (getScreenSize().x - tabList.get(tab).getWidth()) / 2;

            // ObjectAnimator drives the scroll view's scrollX property by name;
            // HorizontalScrollView clamps out-of-range targets, such as the negative ones produced
            // for early tabs.
            final ObjectAnimator animation = ObjectAnimator.ofInt(parentScrollView, "scrollX", nScroll - nMidPadding);
            animation.setDuration(300);
            final int position = tab;
            animation.addListener(new ObjectAnimator.AnimatorListener() {

                public void onAnimationStart(Animator arg0) {
                }

                public void onAnimationRepeat(Animator arg0) {

                }

                // The indicator moves only when the 300 ms scroll ends, while currentTab below is
                // updated at once.
                public void onAnimationEnd(Animator arg0) {
                    // スクロール完了後に選択表示を変える
                    setBackGround(position);
                }

                public void onAnimationCancel(Animator arg0) {

                }
            });
            animation.start();
        }
        // スクロールが無い場合は選択表示のみ変更
        else{
            setBackGround(tab);
        }

        // スクロール位置を登録
        currentTab = tab;
    }

    /**
     * Each tab item must be a FrameLayout whose first child is a ViewGroup with at least two
     * children, the second being the indicator; any other layout throws ClassCastException or
     * NullPointerException here and in clearBackGround.
     */
    private void setBackGround(int tab) {
        // 全タブの選択表示を消す
        clearBackGround();

        // ・親のFrameLayoutの１個目の子供のViewGroup、その中の２個目の子供のViewを表示することで
        // ・選択状態のUIになる
        FrameLayout parentView = (FrameLayout) tabLayout.getChildAt(tab);
        ViewGroup childView = (ViewGroup) parentView.getChildAt(0);

        childView.getChildAt(1).setVisibility(View.VISIBLE);

    }

    private void clearBackGround() {
        // tabLayout内のタブの数
        int nCount = tabLayout.getChildCount();
        for (int i=0; i<nCount; i++) {

            FrameLayout parentView = (FrameLayout) tabLayout.getChildAt(i);
            ViewGroup childView = (ViewGroup) parentView.getChildAt(0);
            childView.getChildAt(1).setVisibility(View.INVISIBLE);

        }
    }

    private String ellipsize(String str) {
        int MaxLength = context.getResources().getInteger(R.integer.fanfeed_tab_ellipsize_size); //タブを省略する文字数
        String suffix = context.getResources().getString(R.string.fanfeed_tab_ellipsize_str);         //タブを省略するときに付加する文字列
        // Keeps MaxLength - 1 characters and appends the suffix; with a limit of 10, a
        // 12-character name becomes its first 9 characters plus the suffix.
        if (str.length() > MaxLength) {
            str = str.substring(0, MaxLength - 1) + suffix;
        }
        return str;
    }


    /**
     * スクリーンサイズ取得します
     *
     * @return スクリーンサイズ
     */
    protected android.graphics.Point getScreenSize(){
        // ディスプレイのサイズ取得
        Display disp = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Returns the default display size in pixels, the width tabSelect uses to centre a tab.
        Point mPoint = new Point();
        disp.getSize(mPoint);
        return mPoint;
    }

    /**
     * タブ選択時のコールバックイベントリスナー
     */
    public interface OnFanFeedHomeTabListener {
        /**
         * Receives the index of a tapped tab; tabSelect does not call it.
         */
        void onTabSelected(int selectTabPos);
    }
}
