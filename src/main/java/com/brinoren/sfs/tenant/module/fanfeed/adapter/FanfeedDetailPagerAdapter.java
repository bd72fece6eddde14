/*
 * Shows a list of image URLs as swipeable pages, each page being one NetworkImageView.
 * instantiateItem builds a page's view and adds it to the container, and destroyItem removes it.
 * The view itself is returned as the page key, which is why isViewFromObject compares by identity.
 * All pages share one ImageLoader built from the given RequestQueue.
 */
package com.brinoren.sfs.tenant.module.fanfeed.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;

import java.util.List;

/**
 * フィード詳細の画像ページ
 */
public class FanfeedDetailPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> urls;
    private final ImageLoader imageLoader;

    public FanfeedDetailPagerAdapter(Context context, List<String> urls, RequestQueue requestQueue) {
        this.context = context;
        // The list is kept by reference and getCount reads its size on each call, so if the list
        // changes, notifyDataSetChanged must be called for the ViewPager to pick it up.
        this.urls = urls;
        this.imageLoader = new ImageLoader(requestQueue, new NoImageCache());
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NetworkImageView imageView = new NetworkImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setDefaultImageResId(R.drawable.default_loading_image_background);
        imageView.setErrorImageResId(R.drawable.error_loading_image_background);
        // The default image shows while the URL loads, and the error image shows if the load
        // fails.
        imageView.setImageUrl(urls.get(position), imageLoader);
        container.addView(imageView);
        // Returning the view as the key lets destroyItem cast it back to View and remove it.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
