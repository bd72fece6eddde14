/*
 * Pager adapter that makes one WebContentsDetailPhotoDisplayPageFragment per image URL and passes
 * the shared image loader and the message card flag to each. setData and setMessagecardFlag only
 * store values, so the caller has to notify the pager afterwards. Fragments made before a flag
 * change keep the flag they were made with.
 */
package com.brinoren.sfs.tenant.module.webcontents.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter.FanfeedDetailPhotoDisplayPagerAdapter;
import com.brinoren.sfs.tenant.module.webcontents.fragment.WebContentsDetailPhotoDisplayPageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 詳細画像の拡大表示のページ（1 画像 1 フラグメント）.
 * ページの作り直しと破棄はファンフィードの拡大表示と同じ.
 */
public class WebContentsDetailPhotoDisplayPagerAdapter extends FanfeedDetailPhotoDisplayPagerAdapter {
    private ImageLoader imageLoader = null;

    /** 画像URL */
    private List<String> imageUrls = new ArrayList<>(0);

    /** メッセージカード表示（1:90度回転して全画面） */
    private int messagecardFlag = 0;

    public WebContentsDetailPhotoDisplayPagerAdapter(FragmentManager fm, ImageLoader imageLoader) {
        super(fm, imageLoader);
        this.imageLoader = imageLoader;
    }

    public void setMessagecardFlag(int messagecardFlag) {
        this.messagecardFlag = messagecardFlag;
    }

    /**
     * The list is kept by reference, so the caller's later changes to it also change the page
     * count.
     */
    public void setData(ArrayList<String> urls) {
        imageUrls = urls;
    }

    @Override
    public Fragment getItem(int position) {
        // The flag is read at the moment each page is created.
        return WebContentsDetailPhotoDisplayPageFragment.createInstance(imageUrls.get(position), imageLoader, messagecardFlag);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }
}
