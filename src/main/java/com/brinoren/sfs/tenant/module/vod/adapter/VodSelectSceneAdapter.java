/*
 * Feeds a list of scene thumbnail sheets and turns a tap on one cell of a sheet into a chosen
 * scene. setData marks every sheet key as LOADING, starts the cache manager's download and shows
 * the activity's progress dialog. The manager's callbacks then mark keys COMPLETE or ERROR, raise
 * the row count and refresh the list. getView draws row p from key p+1, and its touch listener
 * records the cell size and row before passing the event to the gesture detector. The detector's
 * onSingleTapUp slices the tapped cell, stores its PNG bytes and time, and calls back into the
 * hosting activity, so the context must be a VodSelectSceneActivity.
 */
package com.brinoren.sfs.tenant.module.vod.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brinoren.sfs.libapi.bean.response.PlayerParamResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.base.util.IOUtils;
import com.brinoren.sfs.tenant.module.vod.activity.VodSelectSceneActivity;
import com.brinoren.sfs.tenant.module.vod.bean.response.ThumbnailResponseBean;
import com.brinoren.sfs.tenant.module.vod.manager.SelectSceneThumbnailCacheManager;
import com.brinoren.sfs.tenant.module.vod.manager.listener.SceneThumbnailCacheManagerListener;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class VodSelectSceneAdapter extends BaseAdapter implements GestureDetector.OnGestureListener, SceneThumbnailCacheManagerListener {
    private Context context;
    private GestureDetector gestureDetector;
    /**
     * Size of one cell in the touched view, a fifth of its width and a tenth of its height; set on
     * each touch and also read by calcStartCount.
     */
    float cellWidth;
    float cellHeight;
    private int dispWidth;
    /**
     * Position of the last touched row, which is also the sheet index; its status lives under key
     * page+1 in statusMap.
     */
    int page;
    private int sceneTime;
    /**
     * PNG bytes of the last chosen cell, read through getBmpArray once sceneSelected has been
     * called.
     */
    byte[] bmpArray;

    /**
     * Last view handed out for each position; recycling overwrites the entry, so a lookup gives
     * the most recent view built for that row.
     */
    private HashMap<Integer, View> viewHolder = new HashMap<Integer, View>();

    /** サムネイル */
    private Map<String, PlayerParamResponseBean.Sqnscn_url> sqnscns;
    private SelectSceneThumbnailCacheManager selectSceneThumbnailCacheManager;
    /**
     * Number of sheets that finished, whether loaded or failed; getCount returns it, so the list
     * only grows as callbacks arrive.
     */
    private int completeNum;
    private int duration;

    private enum ThumbnailStatus {
        LOADING, COMPLETE, ERROR
    }

    /**
     * Uses the same string keys as sqnscns; getView and onSingleTapUp look up
     * String.valueOf(position + 1), so the keys are expected to be 1-based numbers.
     */
    private Map<String, ThumbnailStatus> statusMap;

    protected ProgressDialog progressDialog = null;

    public VodSelectSceneAdapter(Context context) {
        this.context = context;
        gestureDetector = new GestureDetector(context, this);

        // Full display width, used to stretch each loaded sheet to the screen width.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        dispWidth = size.x;
    }

    public void setData(Map<String, PlayerParamResponseBean.Sqnscn_url> sqnscns, int duration) {
        this.sqnscns = sqnscns;
        this.duration = duration;

        // ステータスマップ作成
        statusMap = new HashMap<String, VodSelectSceneAdapter.ThumbnailStatus>();
        // Every sheet starts as LOADING so getView shows the placeholder until its callback
        // arrives.
        for (String key : this.sqnscns.keySet()) {
            statusMap.put(key, ThumbnailStatus.LOADING);
        }

        // サムネイル取得開始
        selectSceneThumbnailCacheManager = new SelectSceneThumbnailCacheManager(this.sqnscns, context);
        selectSceneThumbnailCacheManager.setThumbnailCacheManagerListener(this);
        selectSceneThumbnailCacheManager.getThumbnailsFromWeb(0);

        // ProgressDialog 表示
        this.showProgressDialog(context.getString(R.string.vod_select_scene_get_thumb));
        completeNum = 0;
    }

    @Override
    public int getCount() {
        return completeNum;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = null;
        try {

            if (convertView != null) {
                imageView = (ImageView) convertView;
            } else {
                imageView = new ImageView(context);
            }

            // Row 0 reads key "1". The count says how many sheets finished, not which ones, so a
            // visible row can still be LOADING or ERROR and then shows the placeholder.
            if (statusMap.get(String.valueOf(position + 1)) == ThumbnailStatus.COMPLETE) {
                Bitmap thumb = selectSceneThumbnailCacheManager.getThumbnailFromCache(position + 1);
                if (thumb == null) {
                    imageView.setImageDrawable(ResourceHelper.getDrawable(context, R.drawable.img_no_scene));
                } else {
                    imageView.setImageBitmap(thumb);

                    // Height follows the sheet's aspect ratio: a 540x1080 sheet on a 1080-wide
                    // display gives scale 2.0 and a 1080x2160 cell.
                    float scale = (float) dispWidth / (float) thumb.getWidth();
                    // 幅を横幅の100%にするように設定
                    AbsListView.LayoutParams param = new AbsListView.LayoutParams(dispWidth, (int) (thumb.getHeight() * scale));
                    imageView.setLayoutParams(param);
                }
            } else {
                imageView.setImageDrawable(ResourceHelper.getDrawable(context, R.drawable.img_no_scene));
            }

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // ImageViewにタグ付け
            imageView.setTag(position);

            // リスナー登録
            imageView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Cell size is stored before the detector runs because onSingleTapUp divides
                    // by it; the sheet is treated as 5 columns by 10 rows.
                    cellWidth = v.getWidth() / 5.0f;
                    cellHeight = v.getHeight() / 10.0f;
                    boolean result = gestureDetector.onTouchEvent(event);

                    // page is set after dispatch; the tap-up that reads it comes after the down
                    // event of the same gesture on this view, which already stored this tag.
                    page = (Integer) v.getTag();
                    return result;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the adapter returns null and no viewHolder entry is made.
            return null;
        }
        try {
            viewHolder.put(position, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageView;
    }

    public View getPositionView(int position) {
        return viewHolder.get(position);
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {

        // 詳細画面へ
        if (statusMap.get(String.valueOf(page + 1)) != ThumbnailStatus.COMPLETE) {
            return true;
        }

        // タッチされたセルの位置を取得する
        int cellPosX = (int) (event.getX() / cellWidth);
        int cellPosY = (int) (event.getY() / cellHeight);
        // タッチされた場所のBitmap(セル)を取得
        Bitmap choiceBmp = null;
        ByteArrayOutputStream stream = null;
        // 継続視聴幅を超えてないか
        if (duration != 0) {
            // A sheet covers 50 cells and each cell counts 3: page 2, row 4, column 3 gives 300 +
            // 60 + 9 = 369. A duration of 0 skips this check; otherwise a cell past the duration
            // is ignored.
            if (duration < page * 50 * 3 + cellPosY * 5 * 3 + cellPosX * 3) {
                return true;
            }
        }
        // sceneSelected runs only after slicing and encoding succeed. If slicing throws, the tap
        // is ignored.
        try {
            // Slices the cached sheet rather than the drawn view, so the cell keeps the sheet's
            // own resolution.
            choiceBmp = this.sliceThumbnail(selectSceneThumbnailCacheManager.getThumbnailFromCache(page + 1), cellPosX, cellPosY);
            stream = new ByteArrayOutputStream();

            choiceBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            bmpArray = stream.toByteArray();

            // 時間算出
            sceneTime = page * 50 * 3 + cellPosY * 5 * 3 + cellPosX * 3;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            // ストリームクローズ
            IOUtils.close(stream);
        }
        // シーン選択判定
        ((VodSelectSceneActivity) context).sceneSelected();

        return true;
    }

    /**
     * スクロールのY軸から、スタートするカウント数を算出する
     *
     * @param y Y軸
     * @return カウント数
     */
    public int calcStartCount(int y, int page) {
        // Rows scrolled past come from y and the cell height of the last touch, each row worth 5
        // cells: page 1 with y 350 and cellHeight 100 gives 50 + 3 * 5 = 65.
        int startCount = (int) (y / cellHeight);
        int count = page * 50;
        count = count + startCount * 5;

        Log.d("selectMovie", "start = " + count);

        return count;
    }

    /**
     * サムネイルBitmapから、タッチされたCellのBitmapを取得
     * 
     * @param thumbImg サムネイルBitmap
     * @param cellPosX タッチされたCellのX座標
     * @param cellPosY タッチされたCellのY座標
     * @return タッチされたCellのBitmap
     */
    private Bitmap sliceThumbnail(Bitmap thumbImg, int cellPosX, int cellPosY) {

        // Integer division drops leftover pixels: a 500x1000 sheet gives 100x100 cells, and cell
        // (3, 4) starts at (300, 400).
        int width = thumbImg.getWidth() / 5;
        int height = thumbImg.getHeight() / 10;

        return Bitmap.createBitmap(thumbImg, (cellPosX * width), (cellPosY * height), width, height, null, true);
    }

    public byte[] getBmpArray() {
        return bmpArray;
    }

    public int getSceneTime() {
        return sceneTime;
    }

    // //////////////////////////////////////////
    // スーパーメソッド
    // //////////////////////////////////////////
    @Override
    public void thumbnailOnResponse(ThumbnailResponseBean response) {
        // The index is stored as a string so it matches the 1-based keys getView reads.
        statusMap.put(String.valueOf(response.getIndex()), ThumbnailStatus.COMPLETE);
        completeNum++;
        notifyDataSetChanged();

        // The dialog closes on the first finished sheet, so the list is usable while the rest keep
        // loading.
        if (completeNum == 1) {
            this.closeProgressDialog();
        }
    }

    @Override
    public void thumbnailOnException(String key, Exception e) {
        // Failures are counted too, so the row count and the dialog closing do not wait on sheets
        // that will never load.
        statusMap.put(key, ThumbnailStatus.ERROR);
        completeNum++;
        notifyDataSetChanged();
        if (completeNum == 1) {
            this.closeProgressDialog();
        }
    }

    @Override
    public void thumbnailOn404(String key) {
        // A missing sheet is handled the same way as a failed download.
        statusMap.put(key, ThumbnailStatus.ERROR);
        completeNum++;
        notifyDataSetChanged();
        if (completeNum == 1) {
            this.closeProgressDialog();
        }
    }

    // //////////////////////////////////////////
    // プライベートメソッド
    // //////////////////////////////////////////
    private void showProgressDialog(String message) {
        ((VodSelectSceneActivity) context).showProgressDialog(message);
    }

    private void closeProgressDialog() {
        ((VodSelectSceneActivity) context).hideProgressDialog();
    }
}
