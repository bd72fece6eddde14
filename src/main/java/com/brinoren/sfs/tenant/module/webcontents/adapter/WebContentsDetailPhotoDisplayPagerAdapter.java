package com.brinoren.sfs.tenant.module.webcontents.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.module.webcontents.fragment.WebContentsDetailPhotoDisplayPageFragment;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 詳細画像の拡大表示のページ（1 画像 1 フラグメント）.
 */
public class WebContentsDetailPhotoDisplayPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager manager = null;
    private ImageLoader imageLoader = null;

    /** 画像URL */
    private List<String> imageUrls = new ArrayList<>(0);

    /** メッセージカード表示（1:90度回転して全画面） */
    private int messagecardFlag = 0;

    public WebContentsDetailPhotoDisplayPagerAdapter(FragmentManager fm, ImageLoader imageLoader) {
        super(fm);
        manager = fm;
        this.imageLoader = imageLoader;
    }

    public void setMessagecardFlag(int messagecardFlag) {
        this.messagecardFlag = messagecardFlag;
    }

    public void setData(ArrayList<String> urls) {
        imageUrls = urls;
    }

    @Override
    public Fragment getItem(int position) {
        return WebContentsDetailPhotoDisplayPageFragment.createInstance(imageUrls.get(position), imageLoader, messagecardFlag);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // notifyDataSetChanged で全ページを作り直す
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
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            super.destroyItem(container, position, object);
            finishUpdate(container);

            FragmentTransaction trans = manager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
        } catch (Exception e) {
            Timber.e(e, "");
        }
    }
}
