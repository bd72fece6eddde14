/*
 * Pager adapter that makes one NetworkImageView per page and keeps the live views in pages, keyed
 * by pager position. In loop mode with two or more images, the pager reports a large fixed count
 * and maps each position onto an image with a modulo, so swiping past the last image shows the
 * first. destroyAllItem together with getItemPosition lets the caller drop every page and have the
 * pager rebuild them on the next notifyDataSetChanged.
 */
package com.brinoren.sfs.tenant.module.webcontents.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * 詳細画面（グッズ・イベント・プレゼント）の画像を 1 ページずつ表示するアダプタ.
 * 画像のタップは OnPageImageClickListener にページ番号で通知します.
 * isLoop が true の場合は末尾の次に先頭が続くようにします.
 */
public class WebContentsPageImagePagerAdapter extends PagerAdapter {

    /** ループ時のページ数 (十分に大きい値) */
    private static final int LOOP_PAGE_COUNT = 10000;

    /**
     * ページ上の画像タップ
     */
    public interface OnPageImageClickListener {
        void OnPageImageClick(View v, int position);
    }

    private Context context;
    private String[] imageUrls;
    private ImageLoader imageLoader;
    private boolean isLoop;
    private OnPageImageClickListener imageClickListener = null;

    /** 生成済みのページ */
    private SparseArray<View> pages = new SparseArray<>();

    public WebContentsPageImagePagerAdapter(Context context, String[] imageUrls, ImageLoader imageLoader, boolean isLoop) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.imageLoader = imageLoader;
        this.isLoop = isLoop;
    }

    public void setImageClickListener(OnPageImageClickListener listener) {
        this.imageClickListener = listener;
    }

    /**
     * 実際の画像数
     */
    public int getRealCount() {
        return imageUrls == null ? 0 : imageUrls.length;
    }

    @Override
    public int getCount() {
        // A single image never loops, so a one-image pager has exactly one page.
        if (isLoop && getRealCount() > 1) {
            return LOOP_PAGE_COUNT;
        }
        return getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, 3 images and position 7 give index 1. getCount is 0 when there are no
        // images, so the pager asks for no pages then.
        final int index = position % getRealCount();
        NetworkImageView imageView = new NetworkImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String url = imageUrls[index];
        // A null or empty URL leaves the view without an image rather than failing.
        if (url != null && !url.isEmpty()) {
            imageView.setImageUrl(url, imageLoader);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    // The listener gets the image index, not the pager position.
                    imageClickListener.OnPageImageClick(v, index);
                }
            }
        });
        container.addView(imageView);
        pages.put(position, imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }

    /**
     * 生成済みのページをすべて破棄します。次の notifyDataSetChanged で作り直されます。
     */
    public void destroyAllItem(ViewPager pager) {
        // Walks backward because destroyItem removes the entry from pages; going forward would
        // skip the entry after each removal.
        for (int i = pages.size() - 1; i >= 0; i--) {
            destroyItem(pager, pages.keyAt(i), pages.valueAt(i));
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // 破棄したページは作り直す
        return pages.indexOfValue((View) object) >= 0 ? POSITION_UNCHANGED : POSITION_NONE;
    }
}
