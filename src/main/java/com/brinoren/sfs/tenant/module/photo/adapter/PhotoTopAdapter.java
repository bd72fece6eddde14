/*
 * Supplies the two tabs of a ViewPager: an album list at position 0 and a custom album list at
 * every other position. The titles are read from string resources through the stored Context.
 * getItem builds a new fragment on each call, and FragmentPagerAdapter calls it only when it holds
 * no fragment for that position yet.
 */
package com.brinoren.sfs.tenant.module.photo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.photo.fragment.PhotoAlbumFragment;
import com.brinoren.sfs.tenant.module.photo.fragment.PhotoCustomAlbumFragment;

public class PhotoTopAdapter extends FragmentPagerAdapter {
    private Context mContext = null;


    public PhotoTopAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // ページ参照
        Fragment fragment = null;
        //   0:アルバムリスト
        //   1:カスタムアルバムリスト
        switch (position) {
            case 0:
                fragment = new PhotoAlbumFragment();
                break;
            // Any position other than 0, including one outside the two pages, yields the custom
            // album page.
            default:
                fragment = new PhotoCustomAlbumFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // ページ数
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // ページタイトル
        String title = "";
        switch (position) {
            case 0:
                // Titles are looked up each time a tab asks for one, so the stored Context must
                // still allow resource reads at that point.
                title = mContext.getResources().getString(R.string.contents_category_name_album);
                break;
            default:
                title = mContext.getResources().getString(R.string.contents_category_name_custom_album);
                break;
        }
        return title;
    }
}
