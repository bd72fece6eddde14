/*
 * A RelativeLayout that inflates its progress-bar layout into itself and starts hidden. show and
 * hide switch visibility. hide also shrinks the layout params to 0×0 and saves the previous size
 * so that show can restore it. The isVisivle flag makes a repeated show or hide do nothing. Each
 * public method catches exceptions and logs them instead of throwing.
 */
package com.brinoren.sfs.tenant.module.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;

/**
 * プログレスバーのコンポーネントです。
 * layoutに配置してください。
 * 
 */
public class ProgressBarForActivity extends RelativeLayout {

    private RelativeLayout  relativeLayout    = null;
    private ProgressBar     progressBar       = null;
    private View            rootLayout        = null;
    private Context         parentContext     = null;
    private long            animation_duration;

    /**
     * Size saved by hide and restored by show. It starts at 0, so a show before any hide restores
     * zeros into any dimension that is already 0.
     */
    private int             saveWidth;
    private int             saveHeight;
    private boolean         isVisivle        =  false;

    /**
     * コンストラクタです。
     * @param context Context
     */
    public ProgressBarForActivity(Context context) {
        super(context);
        ConstructInitialize(context);
    }
    /**
     * コンストラクタです。
     * @param context Context
     * @param attrs AttributeSet
     */
    public ProgressBarForActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        ConstructInitialize(context);
    }
    /**
     * コンストラクタです。
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public ProgressBarForActivity(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ConstructInitialize(context);
    }
    /**
     * コンストラクタで呼ばれる初期設定です。
     * @param context Context
     */
    private void ConstructInitialize(Context context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with this as the root attaches the views to this layout, so the lookups
            // below search inside it.
            rootLayout = inflater.inflate(R.layout.view_progress_for_activity, this);
            relativeLayout = (RelativeLayout) rootLayout.findViewById(R.id.relativeLayout_progressBar_for_activity);
            progressBar = (ProgressBar) rootLayout.findViewById(R.id.progressBar_progressBar_for_activity);
            parentContext = context;
            this.animation_duration = parentContext.getResources().getInteger(R.integer.animation_duration_first);
            // Starts GONE with the flag false, so the first show call is not skipped.
            this.setVisibility(View.GONE);
            isVisivle = false;
            saveWidth   = 0;
            saveHeight  = 0;
        } catch (Exception e) {
            BLog.e(this.getClass().getName(), e);
            e.printStackTrace();
        }
    }

    /**
     * 画面表示設定を行います。
     */
    public void show() {
        try {
            if(isVisivle == true)return;

            // getLayoutParams is null until the view has a parent. The resulting exception is
            // caught and logged, and nothing is shown.
            ViewGroup.LayoutParams params = getLayoutParams();
            // Only a dimension zeroed by hide triggers the restore, so a layout that was never
            // hidden keeps its own params.
            if(params.width == 0 || params.height == 0){
                params.width    =   saveWidth;
                params.height   =   saveHeight;
                this.setLayoutParams(params);
            }

            progressBar.setVisibility(View.VISIBLE);
            this.setVisibility(View.VISIBLE);
            isVisivle = true;
        } catch (Exception e) {
            BLog.e(this.getClass().getName(), e);
            e.printStackTrace();
        }
    }

    /**
     * 非表示設定を行います。
     */
    public void hide() {
        try {
            if(isVisivle == false)return;
            ViewGroup.LayoutParams params = getLayoutParams();
            // Saving has to come before zeroing. Example: a MATCH_PARENT width (-1) is saved and
            // later put back by show, whereas saving after zeroing would restore 0.
            saveWidth   = params.width;
            saveHeight  = params.height;
            params.width    =   0;
            params.height   =   0;
            this.setLayoutParams(params);
            isVisivle = false;
            progressBar.setVisibility(View.GONE);
            this.setVisibility(View.GONE);
        } catch (Exception e) {
            BLog.e(this.getClass().getName(), e);
            e.printStackTrace();
        }
    }

    /**
     * ProgressBarを取得します。
     * @return ProgressBar
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * 背景色を設定します。
     * 透明色のカラーコードを渡せば、透明設定することも可能です。
     * @param color
     */
    @Override
    public void setBackgroundColor(int color) {
        try {
            // The outer view is kept transparent so only the inner layout shows the color. Passing
            // Color.TRANSPARENT clears the whole overlay.
            super.setBackgroundColor(Color.TRANSPARENT);
            relativeLayout.setBackgroundColor(color);
        } catch (Exception e) {
            BLog.e(this.getClass().getName(), e);
            e.printStackTrace();
        }
    }
}
