package com.brinoren.sfs.tenant.common.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.brinoren.sfs.tenant.R;

/**
 * <h1>SystemUiBaseHelper.java</h1>
 * <p>
 * システムUIに関する基本情報 Helper
 * </p>
 *
 */
public class SystemUiBaseHelper {
    /**
     * The activity passed to the constructor; getContext returns it typed only as Context.
     */
    private Activity context = null;                    // activity that is using System UI
    private ViewGroup root_view_group = null;           // ViewGoup id="content" for activity
    private boolean hasNavigationBar = false;           // 表示されているセットにオンスクリーン Navigation があるか
    private Integer osVersionCode = 0;                  // OSバージョン： SDK_INT
    private boolean isTablet = false;                   // @values/integers に設定した現在のセットがスマートフォンかタブレットか(0以下:スマートフォン, 0より大きい：タブレット）
    private Point defaultDisplaySize = null;            // 表示可能エリアの大きさ
    private int navigationBarHeight = 0;                // @dimens/navigation_bar_height のオンスクリーン Navigation の高さ

    /**
     * コンストラクタ
     *
     * @param activity 表示されたアクティヴィティ
     */
    public SystemUiBaseHelper(Activity activity) {
        // Every field is reset first and then filled in step by step. If any step throws, the
        // exception is only printed, so later fields keep these defaults (null, 0,
        // hasNavigationBar true).
        try {
            context = null;
            root_view_group = null;
            hasNavigationBar = true;   //<-- 表示されているセットにオンスクリーン Navigation があるか
            osVersionCode = 0;
            defaultDisplaySize = null;
            navigationBarHeight = 0;

            context = activity;
            //--->>>>>>>>>> 表示されているセットにオンスクリーン Navigation があるか
            if (ViewConfiguration.get(context).hasPermanentMenuKey()) {
                hasNavigationBar = false;
            } else {
                hasNavigationBar = true;
            }
            //---<<<<<<<<<<<<<< 表示されているセットにオンスクリーン Navigation があるか

            //--->>>>>>>>>>>>>> 表示可能エリアの大きさ
            root_view_group = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);

            //--- Android OS versionを取得
            osVersionCode = Build.VERSION.SDK_INT;

            //--- Android端末の表示可能エリアを取得
            Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
            defaultDisplaySize = new Point();
            // getSize writes the width into x and the height into y, in pixels.
            defaultDisplay.getSize(defaultDisplaySize);

            //--- @values/integers に設定した現在のセットがスマートフォンかタブレットか
            Integer is_tablet = context.getResources().getInteger(R.integer.is_tablet);
            // A value of 0 or below means phone, and anything above means tablet. isTablet stays
            // false unless this branch sets it.
            if (is_tablet != null) {
                if (is_tablet.intValue() <= 0) {
                    isTablet = false;
                } else {
                    isTablet = true;
                }
            }
            //---<<<<<<<<<<<<<< 表示可能エリアの大きさ

            //--- オンスクリーン Navigation の高さを取得
            navigationBarHeight = (int) context.getResources().getDimension(R.dimen.navigation_bar_height);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 表示された Activity を取得する
     */
    protected Context getContext() { return context; }

    /**
     * 表示された ヴューグルーグ を取得する
     */
    protected ViewGroup getRootViewGroup() { return root_view_group; }

    /**
     * 表示されているセットにオンスクリーン Navigation があるか
     */
    protected boolean getHasNavigationBar() { return hasNavigationBar; }

    /**
     * Android OSのバージョン
     */
    protected Integer getOsVersionCode() { return osVersionCode; }

    /**
     * @values/integers に設定した現在のセットがスマートフォンかタブレットか
     */
    protected boolean getIsTablet() { return isTablet; }

    /**
     * デバイスの表示可能エリアの大きさ
     */
    protected Point getDefaultDisplaySize() { return defaultDisplaySize; }

    /**
     * @dimens/navigation_bar_height のオンスクリーン Navigation の高さ
     */
    protected int getNavigationBarHeight() { return navigationBarHeight; }

}
