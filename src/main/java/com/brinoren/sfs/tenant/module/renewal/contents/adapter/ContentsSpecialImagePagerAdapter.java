/*
 * Supplies ViewPager pages, each a NetworkImageView showing one special_info thumbnail. With loop
 * on and more than one item, getCount reports a large fixed count and getItem wraps the page
 * position with a modulo, so the same images repeat. Created pages are kept in a SparseArray keyed
 * by position, which destroyItem updates. getItemPosition answers POSITION_NONE for any view that
 * is no longer kept, so calling destroyAllItem and then notifyDataSetChanged makes the pager build
 * its pages again.
 */
package com.brinoren.sfs.tenant.module.renewal.contents.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.special_info;

/**
 * 特集画像 (special_info のサムネイル) を 1 ページずつ表示するアダプタ
 * isLoop が true の場合は末尾の次に先頭が続く (左右に無限にスクロールできる) ようにします。
 */
public class ContentsSpecialImagePagerAdapter extends PagerAdapter {

    /** ループ時のページ数 (十分に大きい値) */
    private static final int LOOP_PAGE_COUNT = 10000;

    private Context context;
    private special_info[] specialInfos;
    private ImageLoader imageLoader;
    private boolean isLoop;

    /** 生成済みのページ */
    private SparseArray<View> pages = new SparseArray<>();

    public ContentsSpecialImagePagerAdapter(Context context, special_info[] specialInfos, ImageLoader imageLoader, boolean isLoop) {
        this.context = context;
        this.specialInfos = specialInfos;
        this.imageLoader = imageLoader;
        this.isLoop = isLoop;
    }

    /**
     * 実際の件数
     */
    public int getRealCount() {
        // A null array counts as zero items.
        return specialInfos == null ? 0 : specialInfos.length;
    }

    /**
     * ページ位置に対応する special_info
     */
    public special_info getItem(int position) {
        // Wraps the page position onto the array, e.g. with 3 items page 7 gives index 1. It needs
        // at least one item, because a count of zero makes the modulo divide by zero.
        return specialInfos[position % getRealCount()];
    }

    @Override
    public int getCount() {
        // A single item is shown as one page and does not loop.
        if (isLoop && getRealCount() > 1) {
            return LOOP_PAGE_COUNT;
        }
        return getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NetworkImageView imageView = new NetworkImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String url = getItem(position).getThumbnail_url();
        if (url != null && !url.isEmpty()) {
            imageView.setImageUrl(url, imageLoader);
        }
        container.addView(imageView);
        // The page is recorded so that destroyAllItem can find it and getItemPosition can tell
        // that it still exists.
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
        // Walks backwards because destroyItem removes entries from pages during the loop, and
        // going from the end keeps the indexes not yet visited valid.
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
