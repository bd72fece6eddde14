/*
 * Builds the feed detail screen and places a video player inside it only once the display layout
 * holding the player's target view is inserted into the player container. onCreateView inflates
 * the detail layout and registers a hierarchy listener on that container. When a child carrying
 * getVideoViewId() appears, attachPlayerView inflates the player layout into it and then calls
 * setContentView, findViews and setListeners. onActivityCreated starts getData, and the pause flag
 * follows onPause/onResume so subclasses can query it. Errors while building or attaching views
 * are logged and shown as an error toast instead of being thrown.
 */
package com.brinoren.sfs.tenant.module.fanfeed.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.fragment.BaseFragment;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;

/**
 * 特集ニュース動画再生用Fragment基底クラス.<br>
 * Feed詳細の画面を作り、表示レイアウトが入ったら動画のviewId(getVideoViewId)のViewにプレイヤーを置く.
 * プレイヤーの開始(onAfterCreate)はサブクラスが再生パラメータ取得後に呼ぶ.
 */
public abstract class FeedSpecialNewsPlayerBaseFragment extends BaseFragment {

    /**
     * Activityの一時停止状態のフラグ
     */
    private boolean isActivityPause = false;

    /**
     * プレイヤーのViewを置いたか (Viewの作成ごとに一度)
     */
    private boolean playerAttached = false;

    /**
     * プレイヤーのViewを受け取り、コンテンツの設定を行う. 自動コールバックされる.
     *
     * @param view プレイヤーのView
     */
    protected abstract void setContentView(View view);

    /**
     * Viewの初期化を行う. 自動コールバックされる.
     */
    protected abstract void findViews();

    /**
     * イベントリスナーの設定を行う. 自動コールバックされる.
     */
    protected abstract void setListeners();

    /**
     * プレイヤーを開始する.
     *
     * @throws Exception
     */
    protected abstract void onAfterCreate() throws Exception;

    /**
     * Feed詳細の取得を行う. 自動コールバックされる.
     */
    protected abstract void getData();

    /**
     * 再生可否の取得を行う.
     */
    protected abstract void getIsPlayableAsync();

    /**
     * プレイヤーを置くViewのIDを返す.
     *
     * @return View ID
     */
    protected abstract int getVideoViewId();

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            BLog.d("--> FeedSpecialNewsPlayerBaseFragment#onCreateView");
            // Feed詳細の画面 (共通アタッチメントはこのviewから探す)
            view = inflater.inflate(R.layout.activity_module_fanfeed_detail, container, false);
            // Reset on every view creation so a recreated view can receive its player again;
            // without it, a second onCreateView would skip the attachment because the flag from
            // the previous view would still be true.
            playerAttached = false;

            // 動画のviewIdのViewは表示レイアウトの中にあり、表示レイアウトは共通アタッチメントが
            // Feed詳細の取得後(bindOnCreate)にfanfeed_detail_player_layoutへ入れる. 入った時点でプレイヤーを置く.
            ViewGroup playerLayout = (ViewGroup) view.findViewById(R.id.fanfeed_detail_player_layout);
            // The listener reacts only to direct children added to the player container, so the
            // player appears only after the display layout has been inserted, not when the detail
            // layout is inflated.
            playerLayout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    // findViewById searches the added child and its descendants, so children that
                    // do not contain the video view yield null and are ignored.
                    ViewGroup videoView = (ViewGroup) child.findViewById(getVideoViewId());
                    // Guards against a second inserted child that also contains the video id,
                    // which would otherwise get a second player in the same view.
                    if (videoView != null && !playerAttached) {
                        // Set before attaching, so a failed attachment (caught inside
                        // attachPlayerView) is not retried on later insertions.
                        playerAttached = true;
                        attachPlayerView(inflater, videoView);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
        } catch (Exception e) {
            BLog.e("FeedSpecialNewsPlayerBaseFragment#onCreateView", e);
            // Uses the same error toast call as attachPlayerView.
            ToastManager.showErrToast(getActivity(), 1);
        } finally {
            BLog.d("<-- FeedSpecialNewsPlayerBaseFragment#onCreateView");
        }
        // If inflate threw, the view field keeps whatever value it held before, and that value is
        // returned.
        return view;
    }

    /**
     * プレイヤーのViewを動画のviewIdのViewに置き、コンテンツの設定・Viewの初期化・リスナー設定を行う.
     */
    private void attachPlayerView(LayoutInflater inflater, ViewGroup videoView) {
        try {
            // Inflating with attachToRoot false takes layout parameters from videoView without
            // adding the view; it is added explicitly on the next line.
            View playerView = inflater.inflate(R.layout.fragment_module_vod_detail_player_renewal, videoView, false);
            // Adding the player first means the subclass callbacks below already receive a view
            // that is inside the hierarchy.
            videoView.addView(playerView);

            // コンテンツの設定
            setContentView(playerView);

            // Viewの初期化
            findViews();

            // イベントリスナーの設定
            setListeners();
        } catch (Exception e) {
            BLog.e("FeedSpecialNewsPlayerBaseFragment#attachPlayerView", e);
            ToastManager.showErrToast(getActivity(), 1);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Feed詳細の取得
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared again in onResume, so the flag is true only between those two callbacks, unless
        // a subclass calls setActivityPause.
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
        // A manual value lasts only until the next onPause or onResume, which overwrite it.
        this.isActivityPause = isActivityPause;
    }

    /**
     * ClickListenerを設定する
     *
     * @param view リスナー設定対象のView
     * @param listener 設定するリスナー
     */
    protected void setOnClickListener(View view, View.OnClickListener listener) {
        // Null views are skipped, so findViews may leave views unset without setListeners failing.
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * SeekBarChangeListenerを設定する
     *
     * @param seekBar リスナー設定対象のSeekBar
     * @param listener 設定するリスナー
     */
    protected void setOnSeekBarChangeListener(SeekBar seekBar, SeekBar.OnSeekBarChangeListener listener) {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(listener);
        }
    }

    /**
     * 縦向きか判定
     *
     * @return 縦向きならtrue
     */
    protected boolean isPortrait() {
        // Only ORIENTATION_PORTRAIT returns true; landscape and undefined orientations return
        // false.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * スマートフォンか判定
     *
     * @return スマートフォンならtrue
     */
    public boolean isSmartPhone() {
        // LARGE以上の画面はタブレット
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
