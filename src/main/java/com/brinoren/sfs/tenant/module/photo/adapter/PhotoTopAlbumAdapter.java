/*
 * Supplies a two-page ViewPager, with the album list at position 0 and custom albums at any other
 * position, and gives the tabs fixed titles. destroyAllItem walks every page. For each one,
 * instantiateItem returns the fragment already held for that position or creates one, and
 * destroyItem then removes it from the container.
 */
package com.brinoren.sfs.tenant.module.photo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.brinoren.sfs.tenant.module.photo.fragment.PhotoAlbumFragment;
import com.brinoren.sfs.tenant.module.photo.fragment.PhotoCustomAlbumFragment;

public class PhotoTopAlbumAdapter extends FragmentPagerAdapter {

    public PhotoTopAlbumAdapter(FragmentManager fm) {
        super(fm);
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
            default:
                fragment = new PhotoCustomAlbumFragment();
                break;
        }

        return fragment;
    }

    /**
     * Call this with the same ViewPager that hosts these pages, because instantiateItem looks up
     * each existing fragment through that container.
     */
    public void destroyAllItem(ViewPager container) {
        for (int i=0; i < getCount(); i++) {
            try {
                Object fragment = instantiateItem(container, i);
                if (fragment != null) {
                    destroyItem(container, i, fragment);
                }
            } catch (Exception ex)
            {
            }
        }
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
                // These titles are literals, not string resources, so they do not follow the
                // device language.
                title = "アルバム";
                break;

            default:
                title = "カスタムアルバム";
                break;
        }
        return title;
    }
}
