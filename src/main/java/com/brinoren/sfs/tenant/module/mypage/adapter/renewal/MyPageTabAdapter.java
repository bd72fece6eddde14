/*
 * Builds the main row of tabs in a HorizontalScrollView from a tab data list and tracks the
 * selected one. setData maps positions to names, then setupTabs inflates one row per name into a
 * fresh LinearLayout, wires each row's click to the listener, and sizes each row's indicator to
 * its text once layout is done. tabSelect scrolls the chosen tab toward screen centre, and when
 * the animation ends shows its indicator and selected text colour after resetting every tab. The
 * click and highlight code reach views by child position, so the row layout's nesting must match
 * these indexes.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter.renewal;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.mypage.data.renewal.MyPageTabData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * マイページのタブAdapter
 */
public class MyPageTabAdapter {


    /**
     * Position to name; keys run 0 to size-1 so setupTabs can loop by index.
     */
    private HashMap<Integer, String> tabMap = new HashMap<Integer, String>();
    /**
     * Name to position for the click handler; with duplicate names the last position wins.
     */
    private HashMap<String, Integer> tabIndexMap = new HashMap<String, Integer>();
    private List<TextView> tabList = new ArrayList<TextView>();
    /**
     * Survives rebuilds, so setupTabs highlights this index again after new data.
     */
    private int currentTab = 0;

    private List<MyPageTabData> tabDataList;


    // Event
    public interface OnTabListener {
        void onTabSelected(int position);
    };

    private Context context;
    /**
     * Holds only the row most recently inflated by setupTabs.
     */
    private ViewGroup tabLayout;
    private OnTabListener listener = null;
    private HorizontalScrollView parentScrollView;
    /**
     * Created anew in each setupTabs; the highlight methods need it, so setupTabs must run before
     * them.
     */
    private LinearLayout ll;

    /**
     * コンストラクタ
     *
     * @param context
     */
    public MyPageTabAdapter(Context context) {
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
        // The int argument is not read; clearing drops names from any earlier list.
        tabMap.clear();
        tabIndexMap.clear();

        int j = 0;

        for (MyPageTabData myPageTabData: tabDataList) {
            String tabName = myPageTabData.getName();

            tabMap.put(j, tabName);
            tabIndexMap.put(tabName, j);
            j++;
        }
        setupTabs();

    }

    /**
     * LinearLayoutにTabを配置する。
     */
    private void setupTabs() {
        // The scroll view's old content is removed and replaced by this layout, so earlier tab
        // rows are detached.
        ll = new LinearLayout(context);

        if (parentScrollView != null) {
            parentScrollView.removeAllViews();
            parentScrollView.addView(ll);
        }

        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        tabList.clear();
        for (int i=0; i<tabMap.size(); i++) {
            // Inflated with no parent, so the XML root layout params are not applied when the row
            // is added to ll.
            tabLayout = (ViewGroup) vi.inflate(R.layout.list_row_module_mypage_main_tab, null);
            final TextView textview = (TextView) tabLayout.findViewById(R.id.mypage_main_tab_text);
            textview.setText(tabMap.get(i));
            // The name tag lets the click handler map the tapped row back to an index.
            textview.setTag(tabMap.get(i));

            tabLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewGroup childLayout = (ViewGroup) v;
                    // Reaches the tagged text through the row's first child and its first child;
                    // if that is not the mypage_main_tab_text view the tag is null, the lookup
                    // gives null and unboxing throws.
                    ViewGroup viewClick = (ViewGroup) childLayout.getChildAt(0);
                    TextView textViewClick = (TextView) viewClick.getChildAt(0);

                    if (listener != null) {
                        // currentTab changes only when a listener is registered.
                        listener.onTabSelected(tabIndexMap.get(textViewClick.getTag()));
                        // サブタブの現状選択中のタブを設定
                        currentTab = tabIndexMap.get(textViewClick.getTag());
                    }
                }
            });

            // ResizeViewの大きさ確定
            ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);
            // Second child of the row's first child: the same indicator that setBackGround shows
            // and clearBackGround hides.
            final View view  = viewGroup.getChildAt(1);
            final TextView tv = textview;
            ViewTreeObserver vto = tv.getViewTreeObserver();
            // The text width is known only after layout, so the indicator is resized in a global
            // layout callback.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    // Example: text 200 px wide, indicator left padding 10 px: width 200 - 2*10 =
                    // 180.
                    params.width = tv.getWidth() - (view.getPaddingLeft() * 2);
                    view.setLayoutParams(params);

                    // removeOnGlobalLayoutListener exists from API 16, older versions use the
                    // other name; removing makes the resize run once per row, and the observer is
                    // fetched again because the captured one may no longer be alive.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });


            tabList.add(textview);
            ll.addView(tabLayout);
        }
        // Highlights the remembered index; setBackGround resets every row first.
        setBackGround(currentTab);
    }

    /**
     * タブをユーザーが動かした際の処理
     *
     * @param position
     */
    public void tabSelect(final int position) {
        // No tabs built: nothing to measure, and currentTab stays as it was.
        if (tabList.size() == 0) {
            return;
        }

        // ScrollView
        if (parentScrollView != null) {
            // 選択中のTabより左にあるTabの横幅の合計
            int scrollWidth = 0;
            for (int i = 0; i < position; i++) {
                // getWidth is 0 for tabs not yet laid out, which would make the sum too small.
                scrollWidth += tabList.get(i).getWidth();
            }

            // 選択中のTabを画面中央に寄せるためのオフセット
            int centerPadding = (getScreenSize().x - tabList.get(position).getWidth()) / 2;
            // A target below zero, as for the first tabs, is clamped by the scroll view to its
            // range.
            ObjectAnimator anim = ObjectAnimator.ofInt(parentScrollView, "scrollX", new int[]{ scrollWidth - centerPadding });
            anim.setDuration(300);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The highlight follows the end of the scroll, so without a scroll view it
                    // does not move.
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

        // Updated immediately, though the highlight waits for the animation.
        currentTab = position;
    }

    /**
     * 選択中のタブに背景色を適用する
     *
     * @param position
     */
    private void setBackGround(int position) {
        // Every row is reset first, so after this call only the given row shows the indicator and
        // selected colour.
        clearBackGround();
        // Throws if ll has no child at this position.
        FrameLayout fl = (FrameLayout) ll.getChildAt(position);
        ViewGroup groupVRound = (ViewGroup) fl.getChildAt(0);
        View groupV = groupVRound.getChildAt(1);
        groupV.setVisibility(View.VISIBLE);

        TextView textView = (TextView) fl.findViewById(R.id.mypage_main_tab_text);
        textView.setTextColor(context.getResources().getColor(R.color.SFSCommonTextColor));
    }

    /**
     * 全ての背景色をなくす
     */
    private void clearBackGround() {
        int childNum = ll.getChildCount();

        for (int i = 0; i < childNum; i++) {
            FrameLayout fl = (FrameLayout) ll.getChildAt(i);
            ViewGroup groupVRound = (ViewGroup) fl.getChildAt(0);
            View groupV = groupVRound.getChildAt(1);
            groupV.setVisibility(View.GONE);

            TextView textView = (TextView) fl.findViewById(R.id.mypage_main_tab_text);
            // Unselected colour; setBackGround then gives the chosen row SFSCommonTextColor.
            textView.setTextColor(context.getResources().getColor(R.color.Renewal_tab_text_color));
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
