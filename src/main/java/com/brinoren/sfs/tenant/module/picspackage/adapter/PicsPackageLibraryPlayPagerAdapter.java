/*
 * Supplies a ViewPager with one full-size ImageView per local image file path, decoding a file
 * only when the pager asks for that page and detaching the view when the page is dropped. The path
 * array given at construction fixes the page count. Returning POSITION_NONE from getItemPosition
 * makes any data change or re-set adapter rebuild the shown pages instead of reusing them.
 */
package com.brinoren.sfs.tenant.module.picspackage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ダウンロード済みの写真（端末のファイル）を1枚ずつ表示するページャーのアダプター.
 */
public class PicsPackageLibraryPlayPagerAdapter extends PagerAdapter {

    private final Context mContext;
    private final String[] mFilePathList;

    public PicsPackageLibraryPlayPagerAdapter(Context context, String[] filePathList) {
        mContext = context;
        // A null array becomes an empty one, so getCount returns 0 and no method has to check for
        // null later.
        mFilePathList = filePathList != null ? filePathList : new String[0];
    }

    @Override
    public int getCount() {
        return mFilePathList.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // decodeFile returns null for a missing or undecodable file; the page is then still added,
        // just blank, instead of failing.
        Bitmap bitmap = BitmapFactory.decodeFile(mFilePathList[position]);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        // The view must be added to the container and also returned, because the pager matches
        // pages to views only through isViewFromObject's identity check.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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

    /** 画面回転で作り直したとき、表示中のページも作り直す */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
