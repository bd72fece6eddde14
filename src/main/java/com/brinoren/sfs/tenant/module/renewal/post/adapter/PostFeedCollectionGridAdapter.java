/*
 * Shows collection thumbnails in a three-column grid, with a selected flag for each item.
 * checkList runs parallel to collectionInfoList, with one Boolean per item: setData resets it to
 * all false and addData extends it. changeCheckIcon flips a flag and redraws that cell at once,
 * while changeitemChecked only sets the flag. getViewInner reuses cells through a ViewHolder
 * stored as the view tag, sizes each thumbnail to the imageSize worked out in the constructor,
 * picks the kind icon and play mark, and draws the selection from checkList. The count, item and
 * view come through ModuleBaseAdapter's inner hooks.
 */
package com.brinoren.sfs.tenant.module.renewal.post.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.collection_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * My Collectionリスト用アダプター。ImageLoaderをセットしてください。
 *
 */
public class PostFeedCollectionGridAdapter extends ModuleBaseAdapter {

    private List<collection_info> collectionInfoList = new ArrayList<>();

    private List<Boolean> checkList = new ArrayList<>();
    /**
     * This starts as 3dp and is replaced by its pixel value in the constructor.
     */
    private int MARGIN3 = 3;
    private int imageSize = 0;

	private ImageLoader imageLoader;
	private Context context;
	private boolean initFlag = false;

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public int getCountInner() {
		if (collectionInfoList == null) {
			return 0;
		} else {
			return collectionInfoList.size();
		}
	}

    /**
     * 選択状態の取得
     * @return 1:未選択 0:選択 -1:取得できない
     */
    public int getIconSelected(int position) {

        try {


            // A position out of range makes get throw, and the catch turns that into -1.
            if (!checkList.get(position)) {
                return 1;
            }
            return 0;

        } catch (Exception e) {
            //do nothing
        }

        return -1;
    };


    /**
     * アイコンの変更する
     * @param pos アイコンの行
     * @return true アイコン変更
     * @return false アイコン変更なし
     */
    public boolean changeCheckIcon(int pos, View viewObject) {
        // viewObject must be a cell returned by getViewInner, since its tag is read as the holder
        // and the view is cast to FrameLayout.
        ViewHolder holder = (ViewHolder) viewObject.getTag();
        if (holder == null) {
            //リロードしてください
            return false;
        }

        boolean oldIconState = checkList.get(pos);

        changeCheckIconImage((FrameLayout)viewObject, holder.checkIcon , !oldIconState);

        // The flag is stored after the redraw, so the cell and checkList agree.
        checkList.set(pos, !oldIconState);


        return true;
    };


	@Override
	public Object getItemInner(int position) {
		return collectionInfoList.get(position);
	}

	/**
	 * コンストラクタ
	 * @param con Context
	 */
    public PostFeedCollectionGridAdapter(Context con, ImageLoader _imgLoader) {
		super(con);
		context = con;

        imageLoader = _imgLoader;
        // initFlag is false on each new instance, so this block runs once per adapter.
        if (!initFlag) {

            //画面サイズを取得して、リストの画像の大きさを算出しておく。
            WindowManager windowManager = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);


            //マージンと、ボーダーを考慮する。
            MARGIN3 = RenewalUtil.convertDpToPx(con, MARGIN3);

            // Four 3dp gaps are shared among three columns. A 1080px screen at density 3 gives 3dp
            // = 9px, so imageSize = (1080 - 36) / 3 = 348px.
            imageSize = (size.x - MARGIN3 * 4) / 3;

            initFlag = true;
        }
	}

	/**
	 * データのセット
	 * @param _collectionInfoList List&lt;collection_info&gt;
	 * @param _isLast boolean
	 */
	public void setData(final List<collection_info> _collectionInfoList, final boolean _isLast) {
		// The caller's list is kept by reference, so a later addData appends into that same list
		// object.
		collectionInfoList = _collectionInfoList;
        checkList = new ArrayList<>();
        for (int ii = 0; ii < _collectionInfoList.size(); ii++) {
            checkList.add(false);
        }

        setExistNextData(_isLast);
	}

	/**
	 * データの追加
	 * @param _collectionInfoList List&lt;collection_info&gt;
	 * @param _isLast boolean
	 */
	public void addData(final List<collection_info> _collectionInfoList, final boolean _isLast) {
		collectionInfoList.addAll(_collectionInfoList);

        for (int ii = 0; ii < _collectionInfoList.size(); ii++) {
            checkList.add(false);
        }

        setExistNextData(_isLast);
	}


	@Override
	public View getViewInner(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		try {
			// Views are inflated only when there is no view to recycle, and a recycled view reuses
			// the holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				convertView = inflater.inflate(R.layout.list_row_module_postfeed_collection, parent, false);
				holder.thumbnail = (NetworkImageView)convertView.findViewById(R.id.postfeed_choice_collection_list_thumbnail);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSize, imageSize);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                holder.thumbnail.setLayoutParams(params);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);


                holder.kindIcon = (ImageView)convertView.findViewById(R.id.postfeed_choice_collection_list_kind_icon);


                holder.checkIcon = (ImageView)convertView.findViewById(R.id.postfeed_choice_collection_list_check_icon);

				holder.playMark = (ImageView)convertView.findViewById(R.id.postfeed_choice_collection_list_play_mark);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			collection_info data = collectionInfoList.get(position);

            int resId = 0;

            // Kinds other than 1, 2 or 3 leave resId at 0, which clears the kind icon image.
            switch (data.getCollection_kind()) {
                case 1:
                    resId = R.drawable.post_detail_icon_music;
                break;
                case 2:
                    resId = R.drawable.post_detail_icon_playlist;
                break;
                case 3:
                    resId = R.drawable.post_detail_icon_crop;
                break;
            }
            holder.kindIcon.setImageResource(resId);


            //PlayMarkを表示状態を決定する。
            if (data.getCollection_kind() == 0 && data.getDuration() > 0) {
                //動画のプレイマークをつける
                holder.playMark.setVisibility(View.VISIBLE);

            } else {
                //動画のプレイマークを外す
                holder.playMark.setVisibility(View.GONE);
            }

            //サムネイル画像を設定
            holder.thumbnail.setImageUrl(data.getImage_url(), imageLoader);
            holder.kindIcon.setVisibility(View.VISIBLE);


            // The selection must be redrawn on each bind, because a recycled cell may still show
            // the previous item's border and check.
            changeCheckIconImage((FrameLayout)convertView, holder.checkIcon, checkList.get(position));



		} catch (Exception e) {
			// A failure while binding is only printed, and the cell is returned with whatever was
			// set before the failure.
			e.printStackTrace();
		}

		return convertView;
	}

    /**
     * 画像の選択＆未選択の処理
     * @param viewGroup 親レイアウト
     * @param checkIcon チェックアイコン
     * @param _isChecked true:選択　false:未選択
     */
    private void changeCheckIconImage(FrameLayout viewGroup, ImageView checkIcon, boolean _isChecked) {
        if (_isChecked) {
            //選択の時

            //チェックマークを選択にする
            checkIcon.setVisibility(View.VISIBLE);

            //選択時の枠線
            GradientDrawable aboveShape = new GradientDrawable();
            // When selected, the cell's foreground gets a 3dp border with a fully transparent
            // fill, so the thumbnail stays visible under it.
            int lineWidth = RenewalUtil.convertDpToPx(context,3);
            aboveShape.setStroke(lineWidth, ContextCompat.getColor(context, R.color.COL_PHOTO_PIC));
            aboveShape.setColor(Color.argb(0, 0, 0, 0));

            viewGroup.setForeground(aboveShape);

            return;
        } else {
            //未選択の時
            checkIcon.setVisibility(View.INVISIBLE);
            // Removing the foreground drops the border, and INVISIBLE hides the check mark while
            // keeping its space.
            viewGroup.setForeground(null);
            return;
        }
    }


    public void changeitemChecked(int position, boolean checkState) {

        // This changes only the flag. The cell shows the new state the next time getViewInner
        // binds it.
        checkList.set(position, checkState);
    }

	/**
	 * ViewHolder
	 */
	class ViewHolder {
		public NetworkImageView thumbnail;
		public ImageView kindIcon;
        public ImageView checkIcon;
		public ImageView playMark;
	}

	/**
	 * デバッグ用出力
	 * @param str String
	 */
	private void print(final String str) {
	}
}
