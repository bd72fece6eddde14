/*
 * Drives a three-page pager. getCount fixes the page count at 3, and getItem creates a new album,
 * playlist or download fragment for positions 0, 1 and 2. getPageTitle reads the matching tab
 * title from string resources through the stored Context.
 */
package com.brinoren.sfs.tenant.module.music.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.music.fragment.MusicAlbumFragment;
import com.brinoren.sfs.tenant.module.music.fragment.MusicDownloadFragment;
import com.brinoren.sfs.tenant.module.music.fragment.MusicPlaylistFragment;

/**
   トップ画面用アダプター
 */
public class MusicTopAdapter extends FragmentPagerAdapter {
    private Context mContext = null;
    /**
     * コンストラクタ
     * @param fm
     */
    public MusicTopAdapter(FragmentManager fm,Context context) {
        super(fm);
        mContext=context;
    }

    /*
     * (非 Javadoc)
     * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
     */
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 falls through to the download page. FragmentPagerAdapter
        // calls this only when it has no fragment yet for a page.
        Fragment fragment = null;

        if(position == 0){
            fragment = new MusicAlbumFragment();
        } else if (position == 1){
            fragment = new MusicPlaylistFragment();
        } else {
            fragment = new MusicDownloadFragment();
        }

        return fragment;
    }

    /*
     * (非 Javadoc)
     * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
     */
    @Override
    public CharSequence getPageTitle(int position) {

        String title = null;

        // Titles must stay in the same order as getItem, or a tab would name the wrong page.
        if(position == 0) {
            title = mContext.getResources().getString(R.string.contents_category_name_music);
        } else if(position == 1){
            title = mContext.getResources().getString(R.string.music_contents_type_playlist);
        } else {
            title = mContext.getResources().getString(R.string.music_contents_type_download);
        }
        return title;
    }

    /*
     * (非 Javadoc)
     * @see android.support.v4.view.PagerAdapter#getCount()
     */

    @Override
    public int getCount() {
        return 3;
    }
}
