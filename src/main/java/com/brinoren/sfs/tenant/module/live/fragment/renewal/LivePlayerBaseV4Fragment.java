package com.brinoren.sfs.tenant.module.live.fragment.renewal;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * ライブ再生用Fragment基底クラス.<br>
 * onCreateView でレイアウトを作り、setContentView → setListeners → onAfterCreate の順に呼ぶこと.
 */
public abstract class LivePlayerBaseV4Fragment extends Fragment {

    /**
     * コンテンツの設定を行う.
     *
     * @param contentLayoutView 作成したレイアウト
     */
    protected abstract void setContentView(View contentLayoutView);

    /**
     * Viewの初期化を行う.
     */
    protected abstract void findViews();

    /**
     * イベントリスナーの設定を行う.
     */
    protected abstract void setListeners();

    /**
     * 初期化後の処理を行う.
     */
    protected abstract void onAfterCreate() throws Exception;

    /**
     * ClickListenerを設定する. null の View は無視する.
     */
    protected void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
