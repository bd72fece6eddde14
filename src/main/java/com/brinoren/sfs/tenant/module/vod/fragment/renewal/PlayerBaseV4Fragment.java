/*
 * Provides a base Fragment for VOD playback screens that subclasses fill in through four abstract
 * steps. onCreate is final: it initialises Property with the host activity and sets the BLog
 * output kind from it. onCreateView then calls setContentView, findViews, setListeners and
 * onAfterCreate in that order, and keeps the returned view for the listener helpers. onPause and
 * onResume keep a paused flag that subclasses can read or override. The helpers for orientation
 * and screen size read the current resource configuration.
 */
package com.brinoren.sfs.tenant.module.vod.fragment.renewal;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.evtato.core.Property;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;

/**
 * VOD再生用Fragment基底クラス.<br>　
 * Fragmentで実装する場合はこのクラスを継承すること.<br>
 *
 */
public abstract class PlayerBaseV4Fragment extends Fragment {


    private View view = null;

    /**
     * Activityの一時停止状態のフラグ
     */
    private boolean isActivityPause = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Because onCreate is final, this Property and BLog setup runs for every subclass before
        // any of its own code. A failure here is only logged, and creation goes on.
        super.onCreate(savedInstanceState);
        try {
            // プロパティ初期化
            Property.initialize(getActivity());
            // プロパティによるBLOG有効化
            BLog.setLogKind(Property.getLogOutput());
            BLog.d("--> PlayBaseFragment#onCreate");
        } catch(Exception he) {
            he.printStackTrace();
            BLog.e("PlayBaseFragment#onCreate", he);
        } finally{
            BLog.d("<-- PlayBaseFragment#onCreate");
        }
    }

    /**
     * コンテンツの設定を行う. 自動コールバックされる.
     *
     * @return View
     */
    protected abstract View setContentView();

    /**
     * Viewの初期化を行う. 自動コールバックされる.
     */
    protected abstract void findViews();

    /**
     * イベントリスナーの設定を行う. 自動コールバックされる.
     */
    protected abstract void setListeners();

    /**
     * 初期化後の処理を行う. 自動コールバックされる.
     *
     * @throws Exception
     */
    protected abstract void onAfterCreate() throws Exception;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // view is assigned in the first step, so the id-based listener helpers work from findViews
        // onward. An exception in any step skips the remaining steps, is logged, and shows an
        // error toast.
        try {
            // コンテンツの設定
            view = setContentView();

            // Viewの初期化
            findViews();

            // イベントリスナーの設定
            setListeners();

            // 初期化後の処理
            onAfterCreate();

        } catch (Exception e) {
            BLog.e("PlayBaseFragment#onCreateView", e);
            ToastManager.showErrToast(getActivity(), 1);
        } finally {
            BLog.d("<-- PlayBaseFragment#onCreate");
        }


        // This is null when setContentView returned null or threw an exception.
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set here and cleared in onResume, so isActivityPause() is true from onPause until the
        // next onResume.
        isActivityPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityPause = false;
    }

    /**
     * Activityの一時停止状態の取得
     *
     * @return 一時停止中ならtrue
     */
    protected boolean isActivityPause() {
        return isActivityPause;
    }

    /**
     * Activityの一時停止状態の設定
     *
     * @param isActivityPause 一時停止状態
     */
    protected void setActivityPause(boolean isActivityPause) {
        // A value set here holds only until the next onPause or onResume overwrites it.
        this.isActivityPause = isActivityPause;
    }

    /**
     * ClickListenerを設定する
     *
     * @param viewId リスナー設定対象のView ID
     * @param listener 設定するリスナー
     */
    protected void setOnClickListener(int viewId, View.OnClickListener listener) {
        // Looks up the id inside the view returned by setContentView, so this may only be called
        // after that step has run; before it, view is null and this throws NullPointerException.
        setOnClickListener(this.view.findViewById(viewId), listener);
    }

    /**
     * ClickListenerを設定する
     *
     * @param view リスナー設定対象のView
     * @param listener 設定するリスナー
     */
    protected void setOnClickListener(View view, View.OnClickListener listener) {
        // A null view, such as an id not found in the layout, is skipped and no listener is set.
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * 縦向きか判定
     *
     * @return 縦向きならtrue
     */
    protected boolean isPortrait() {
        return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * スマートフォンか判定
     *
     * @return スマートフォンならtrue
     */
    public boolean isSmartPhone() {
        // Before HONEYCOMB this always returns true. From HONEYCOMB on, the screen size class
        // decides: LARGE or XLARGE gives false, while SMALL, NORMAL or undefined gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    protected void setOnSeekBarChangeListener (int viewId, SeekBar.OnSeekBarChangeListener listener) {
        // This has the same precondition as the id-based click helper. The view found must also be
        // a SeekBar, or the cast throws ClassCastException.
        setOnSeekBarChangeListener((SeekBar) this.view.findViewById(viewId), listener);
    }

    protected void setOnSeekBarChangeListener (SeekBar seekBar, SeekBar.OnSeekBarChangeListener listener) {
        // A null SeekBar is skipped.
        if(seekBar != null) seekBar.setOnSeekBarChangeListener(listener);
    }
}
