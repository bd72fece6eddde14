/*
 * Pages through a feed item's attachments, building a VOD, user-movie or image fragment for each
 * position from two parallel lists of attachment info and URLs. setData stores both lists and sets
 * the count from the attachment list. getItemPosition and the destroyItem override work together
 * so the pager rebuilds its pages. Every existing page is treated as gone on a data change, and
 * each destroyed fragment is removed from the FragmentManager rather than only detached.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.attachment_contents_info;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FanfeedDetailPhotoDisplayPageFragment;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FanfeedDetailPhotoDisplayPageUserMovieFragment;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FanfeedDetailPhotoDisplayPageVodFragment;

import java.util.List;

import timber.log.Timber;

public class FanfeedDetailPhotoDisplayPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept so destroyItem can open its own transaction to remove fragments.
     */
    private FragmentManager manager = null;

    /** 画像 */
    private List<attachment_contents_info> contentsInfoList = null;

    private int num = 0;

    // 最初のロードかどうか
    private boolean firstLoad = true;
    private ImageLoader imageLoader = null;
    private List<String> imageUrls = null;

    public FanfeedDetailPhotoDisplayPagerAdapter(FragmentManager fm, ImageLoader imageLoader) {
        super(fm);
        manager = fm;
        this.imageLoader = imageLoader;
    }

    public void setData(List<attachment_contents_info> contents, List<String> urls){
        contentsInfoList = contents;
        imageUrls = urls;
        // The URL list is read at the same positions, so it must be at least as long as contents.
        num = contents.size();
    }

    @Override
    public Fragment getItem(int position) {
        BaseV4Fragment fragment = null;

        try {
            attachment_contents_info contentData = contentsInfoList.get(position);
            String url = imageUrls.get(position);

            // 動画かどうかで出し分け
            if(contentData.getPlayable_flag() == 1){
                // VOD用フラグメントを生成
                fragment = FanfeedDetailPhotoDisplayPageVodFragment.createInstance(contentData, url, firstLoad);
            } else if(contentData.getAttachment_type() == 5){
                // ユーザー動画
                fragment = FanfeedDetailPhotoDisplayPageUserMovieFragment.createInstance(contentData, url, firstLoad);
            } else {
                // 画像用フラグメントを生成
                fragment = FanfeedDetailPhotoDisplayPageFragment.createInstance(contentData, url, this.imageLoader);
            }

            // Only the two video fragments receive firstLoad, but any successful build clears it.
            firstLoad = false;

        }catch (Exception e) {
            // On any failure, including a position outside either list, the method returns null.
            Timber.e(e, "");
        }

        return fragment;
    }

    // アダプターが管理するアイテム数を返す
    @Override
    public int getCount() {
        return num;
    }

    public void setCount(int count) {
        num = count;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE for every page makes notifyDataSetChanged destroy and request
        // each page again.
        return POSITION_NONE;
    }

    /**
     * 各ItemをDestroyします
     */
    public void destroyAllItem(ViewPager pager) {
        for (int i = 0; i < getCount(); i++) {
            try {
                Object object = instantiateItem(pager, i);
                if (object != null) {
                    destroyItem(pager, i, object);
                }
            } catch (Exception e) {
                Timber.e(e, "");
            }
        }
    }

    /**
     * ViewPagerから削除したタイミングでFragmentもFragmentManagerから取り除く
     *
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            super.destroyItem(container, position, object);
            // Commits the detach queued by super.destroyItem before the separate remove
            // transaction is opened.
            finishUpdate(container);

            if (position <= getCount()) {
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }

        }catch (Exception e) {
            Timber.e(e, "");
        }
    }
}
