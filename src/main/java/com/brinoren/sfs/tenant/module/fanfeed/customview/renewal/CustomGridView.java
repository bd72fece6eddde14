/*
 * Shows a list of image URLs in one of five pre-inflated grid containers, chosen by how many URLs
 * there are: 0–1, 2, 3, 4, or more than 4, with only one container visible at a time. setImageUrls
 * picks the container and loads each URL through the application's Volley ImageLoader into the
 * slot IDs listed in resIds. With more than four URLs only the first four are shown, and a "+N"
 * label sits on the fourth slot. setIconTypes separately shows type icons in the container
 * matching the size of its own list. clear, which also runs on detach, recycles bitmaps in the
 * slots chosen by the stored urls, so that list must still match what was loaded.
 */
package com.brinoren.sfs.tenant.module.fanfeed.customview.renewal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.customview.CustomAnimationNetworkImageView;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;

import java.util.ArrayList;
import java.util.List;

public class CustomGridView extends FrameLayout {

	/** タイプアイコンの指定: 自分のフォトコンテンツ **/
	public static final int ICON_TYPE_PHOTO_USER = 0;
	/** タイプアイコンの指定: フォトコンテンツ **/
	public static final int ICON_TYPE_PHOTO_PRODUCT = 1;
	/** タイプアイコンの指定: 動画コンテンツ **/
	public static final int ICON_TYPE_MOVIE = 2;
	/** タイプアイコンの指定: 楽曲コンテンツ **/
	public static final int ICON_TYPE_MUSIC = 3;
	/** タイプアイコンの指定: プレイリストコンテンツ **/
	public static final int ICON_TYPE_PLAYLIST = 4;
	/** タイプアイコンの指定: 電子書籍コンテンツ **/
	public static final int ICON_TYPE_BOOK = 5;
	/** タイプアイコンの指定: カスタムアルバムコンテンツ **/
	public static final int ICON_TYPE_CUSTOM_ALBUM = 6;

	/**
	 * Row k holds the image-slot view IDs of the k-th layout; row 0 is the single-image layout,
	 * and row 4, used for five or more URLs, has four slots.
	 */
	private static int[][] resIds = {
			{R.id.custom_grid_view_pic11},
			{R.id.custom_grid_view_pic21,R.id.custom_grid_view_pic22},
			{R.id.custom_grid_view_pic31,R.id.custom_grid_view_pic32,R.id.custom_grid_view_pic33},
			{R.id.custom_grid_view_pic41,R.id.custom_grid_view_pic42,R.id.custom_grid_view_pic43,R.id.custom_grid_view_pic44},
			{R.id.custom_grid_view_pic51,R.id.custom_grid_view_pic52,R.id.custom_grid_view_pic53,R.id.custom_grid_view_pic54}
	};
	
	/**
	 * One container per layout, in the same order as the rows of resIds.
	 */
	private FrameLayout view1;
	private FrameLayout view2;
	private FrameLayout view3;
	private FrameLayout view4;
	private FrameLayout view5;
	
	private View rootView;
	
	private Context context;
	
	private List<String> urls;
	/** アイコンタイプ一覧 */
	private List<Integer> iconTypes = new ArrayList<Integer>();
	
	/** リクエストキュー */
	private RequestQueue requestQueue;
	/** イメージローダー */
    private ImageLoader mImageLoader;
    /** デフォルト画像のID */
    private int defaultImageResId = 0;
    /** エラー時の画像のID */
    private int errorImageResId = 0;
    /** イメージのキャッシュクラス 初期値はNo Cache */
    private ImageLoader.ImageCache imageCache = new NoImageCache();
    
    /**
     * 5画像時の+文字部分のサイズ(px)
     */
    private float plusTextSize = 0;

	public CustomGridView(Context context) {
		super(context);
        this.context = context;
        initialize();
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initialize();
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		initialize();
	}

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
            clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialize() {
		// Inflating before the edit-mode check lets the layout editor still show the grid, without
		// the application-level loaders.
		inflate(R.layout.view_common_custom_grid_view);

		// isInEditModeでtrue(レイアウトエディタ等で表示する場合)の場合はここで処理を終了
		if (isInEditMode()) return;

		// The context must be an Activity whose Application is TenantApplication; any other
		// context throws a ClassCastException here.
		requestQueue = ((TenantApplication) ((Activity) context).getApplication()).getRequestQueue();
		mImageLoader = ((TenantApplication) ((Activity) context).getApplication()).mImageLoader;
	}
	
	private void inflate(int layoutId) {
		FrameLayout grid = (FrameLayout) findViewById(R.id.grid_root);
		// With a non-null parent, inflate attaches the layout to this view and returns the parent,
		// so rootView is this view itself.
		rootView = LayoutInflater.from(context).inflate(layoutId, this);
		view1 = (FrameLayout) findViewById(R.id.grid_view_1);
		view2 = (FrameLayout) findViewById(R.id.grid_view_2);
		view3 = (FrameLayout) findViewById(R.id.grid_view_3);
		view4 = (FrameLayout) findViewById(R.id.grid_view_4);
		view5 = (FrameLayout) findViewById(R.id.grid_view_5);
	}

	/**
	 * 画像ファイルUrlをセットする
	 * urlsnullの場合はblankを表示する。
	 * @param imageUrls
	 */
	public void setImageUrls(List<String> imageUrls) {
		try {
			this.urls = imageUrls;
			if (urls == null || urls.size() == 0) {
				// blank image
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
				view3.setVisibility(View.GONE);
				view4.setVisibility(View.GONE);
				view5.setVisibility(View.GONE);
				// A null URL loads nothing, so the slot falls back to the default image if one is
				// set.
				setpic(R.id.custom_grid_view_pic11, null);
				
			} else if (urls != null && urls.size() == 1) {
				// 1spic
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
				view3.setVisibility(View.GONE);
				view4.setVisibility(View.GONE);
				view5.setVisibility(View.GONE);
				// Unlike setpic, set1pic applies neither setNotSetLayoutParam nor the default and
				// error images.
				set1pic();
			} else if (urls != null && urls.size() == 2) {
				// 2spic
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.VISIBLE);
				view3.setVisibility(View.GONE);
				view4.setVisibility(View.GONE);
				view5.setVisibility(View.GONE);
				set2pic();
			} else if (urls != null && urls.size() == 3) {
				// 3pic
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
				view3.setVisibility(View.VISIBLE);
				view4.setVisibility(View.GONE);
				view5.setVisibility(View.GONE);
				set3pic();
			} else if (urls != null && urls.size() == 4) {
				// 4pic
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
				view3.setVisibility(View.GONE);
				view4.setVisibility(View.VISIBLE);
				view5.setVisibility(View.GONE);
				set4pic();
			} else if (urls != null && urls.size() > 4) {
				// 5pic
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.GONE);
				view3.setVisibility(View.GONE);
				view4.setVisibility(View.GONE);
				view5.setVisibility(View.VISIBLE);
				set5pic();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * プラスで表示されるテキストのフォントサイズを設定する。
     */
    public void setPlusTextSize(float textSize) {
        this.plusTextSize = textSize;
    }

	/**
	 * アイコンタイプの追加
	 * @param iconTypes
	 */
	public void setIconTypes(List<Integer> iconTypes) {
		this.iconTypes = iconTypes;

        if (this.iconTypes.size() > 0) {

            // Five or more types, or any count outside 1–4, uses the last container; the container
            // follows the size of this list, not the URL count, so the two lists should have the
            // same length.
            View view = this.view5;
            switch (this.iconTypes.size()) {
                case 1:
                    view = this.view1;
                    break;
                case 2:
                    view = this.view2;
                    break;
                case 3:
                    view = this.view3;
                    break;
                case 4:
                    view = this.view4;
                    break;
            }

            final int[] iconIds = new int[]{
                    R.id.custom_grid_view_type_icon1,
                    R.id.custom_grid_view_type_icon2,
                    R.id.custom_grid_view_type_icon3,
                    R.id.custom_grid_view_type_icon4
            };

            // E.g. types [2, 0] give slot 1 the movie icon; slot 2 is hidden because type 0 has no
            // mapping; slots 3 and 4 are hidden because they lie beyond the list.
            for (int i = 0; iconIds.length > i; i++) {
                int resId = i < this.iconTypes.size() ? this.getIconId(iconTypes.get(i)) : 0;

                // A type without a mapping, or a slot beyond the type count, gives 0 and hides
                // that icon.
                ImageView iconImg = (ImageView) view.findViewById(iconIds[i]);
                // Layouts that lack a given icon ID are skipped.
                if (iconImg != null) {
                    if (resId > 0) {
                        iconImg.setVisibility(View.VISIBLE);
                        iconImg.setImageResource(resId);
                    } else {
                        iconImg.setVisibility(View.GONE);
                    }
                }
            }
        }

	}
	
	private void set1pic() {
		CustomAnimationNetworkImageView imageView = (CustomAnimationNetworkImageView)rootView.findViewById(R.id.custom_grid_view_pic11);
		imageView.setImageUrl(urls.get(0), mImageLoader);
	}

	private void set2pic() {
		setpics(1, 2);
	}

	private void set3pic() {
		setpics(2, 3);
	}

	private void set4pic() {
		setpics(3, 4);
	}

	private void set5pic() {
		// Loads the first four URLs into the four slots of the largest layout.
		setpics(4, 4);

        TextView text = (TextView) rootView.findViewById(R.id.custom_grid_view_text54);

        // The count includes the fourth slot's own image, which the label covers: 7 URLs give
        // "+4".
        text.setText("+" + String.valueOf(urls.size() - 3));

        if (this.plusTextSize > 0) {
            // The size is applied in raw pixels, not scaled units.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX , this.plusTextSize);
        }
	}
	
	/**
	 * デフォルト画像としてのResource Idをセットします。
	 * @param resId
	 */
	public void setDefaultImageResId(int resId) {
		this.defaultImageResId = resId;
	}

	/**
	 * エラー時画像としてのResource Idをセットします。
	 * @param resId
	 */
	public void setErrorImageResId(int resId) {
		this.errorImageResId = resId;
	}
	
	private void setpic(int id, String url) {
		CustomAnimationNetworkImageView imageView = (CustomAnimationNetworkImageView)rootView.findViewById(id);
		imageView.setNotSetLayoutParam();
		imageView.setImageUrl(url, mImageLoader);
		// The default and error images are set after the URL only when non-zero, so the view's own
		// settings stay otherwise.
		if (defaultImageResId != 0) imageView.setDefaultImageResId(defaultImageResId);
		if (errorImageResId != 0) imageView.setErrorImageResId(errorImageResId);
	}
	
	private void setpics(int index, int n) {
		for (int i = 0; i < n; i++) {
			// Slot i gets urls[i]; n must not exceed the URL count or the row length.
			setpic(resIds[index][i], urls.get(i));
		}
	}

	public void clear() {
		try {
			// The branches mirror setImageUrls, so the slots released are the ones that were last
			// filled.
			if (urls == null || urls.size() == 0) {
				// blank image
				delpic(R.id.custom_grid_view_pic11, null);
			} else if (urls != null && urls.size() == 1) {
				// 1spic
				del1pic();
			} else if (urls != null && urls.size() == 2) {
				// 2spic
				del2pic();
			} else if (urls != null && urls.size() == 3) {
				// 3pic
				del3pic();
			} else if (urls != null && urls.size() == 4) {
				// 4pic
				del4pic();
			} else if (urls != null && urls.size() > 4) {
				// 5pic
				del5pic();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void del1pic() {
		CustomAnimationNetworkImageView imageView = (CustomAnimationNetworkImageView)rootView.findViewById(R.id.custom_grid_view_pic11);
		Drawable d = imageView.getDrawable();
		if(d!=null && (d instanceof BitmapDrawable)){
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			if(bitmap!=null){
				// The drawable is detached before recycling so the view never draws a recycled
				// bitmap.
				imageView.setImageDrawable(null);
				bitmap.recycle();
			}
		}
	}
	
	private void del2pic() {
		delpics(1, 2);
	}

	private void del3pic() {
		delpics(2, 3);
	}

	private void del4pic() {
		delpics(3, 4);
	}

	private void del5pic() {
		delpics(4, 4);
	}
	
	private void delpic(int id, String url) {
		CustomAnimationNetworkImageView imageView = (CustomAnimationNetworkImageView)rootView.findViewById(id);
		Drawable d = imageView.getDrawable();
		if(d!=null && (d instanceof BitmapDrawable)){
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			if(bitmap!=null){
				imageView.setImageDrawable(null);
				bitmap.recycle();
			}
		}
	}
	
	private void delpics(int index, int n) {
		for (int i = 0; i < n; i++) {
			delpic(resIds[index][i], urls.get(i));
		}
	}

    /**
     * タイプアイコンのリソースIDを取得
     */
    private int getIconId(int type) {

        int iconId = 0;

        switch (type) {
            case ICON_TYPE_CUSTOM_ALBUM:
            case ICON_TYPE_PHOTO_PRODUCT:
                iconId = R.drawable.icon_pre_photo_n;
                break;
            case ICON_TYPE_MOVIE:
                iconId = R.drawable.icon_pre_movie_n;
                break;
            case ICON_TYPE_MUSIC:
                iconId = R.drawable.icon_pre_music_n;
                break;
            case ICON_TYPE_PLAYLIST:
                iconId = R.drawable.icon_pre_playlist_n;
                break;
            case ICON_TYPE_BOOK:
                iconId = R.drawable.icon_pre_book_n;
                break;
        }

        return iconId;
    }

}
