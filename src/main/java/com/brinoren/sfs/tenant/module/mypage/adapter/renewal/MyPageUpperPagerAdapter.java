/*
 * Feeds a ViewPager whose first page shows user information and whose later pages each show a grid
 * of up to eight badges. setData stores the user data, badge list, image loader and owner flag and
 * derives the page count from the badge count. getItem then cuts the badge list into the slice for
 * the requested page. Pages are reported as POSITION_NONE, so notifyDataSetChanged rebuilds them
 * all, and destroyed fragments are removed from the fragment manager.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter.renewal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.badge_info;
import com.brinoren.sfs.libapi.bean.response.renewal.GetSFSUserInfoV2ResponseBean;
import com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageBadgeGridFragment;
import com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageUserInfoFragment;

import java.util.List;

/**
 * マイページ上部のユーザー情報とバッジ一覧を表示するアダプタ
 */
public class MyPageUpperPagerAdapter extends FragmentPagerAdapter {
    /** フラグメントマネージャ */
    private FragmentManager manager;

    /**
     * Page count; 1 or more after setData, and setCount can change it without touching the badge
     * list.
     */
    private int num = 0;

    /**
     * ユーザー情報
     */
    private GetSFSUserInfoV2ResponseBean.DataAttr userData;

    /**
     * バッジリスト
     */
    private List<badge_info> badgeInfoList;

    private ImageLoader imageLoader;
    private boolean isMine;
    private Integer membershipNumber;

    public MyPageUpperPagerAdapter(FragmentManager manager) {
        super(manager);

        this.manager = manager;
    }

    public void setData(boolean isMine, GetSFSUserInfoV2ResponseBean.DataAttr userInfoData, List<badge_info> badgeInfoList, ImageLoader imageLoader, Integer membershipNumber) {
        this.badgeInfoList = badgeInfoList;
        // 1アイテムは固定
        this.num = 1;
        // One page is always used for user info, then badge pages of 8 each. Example: 20 badges
        // gives (20+7)/8 = 3 badge pages, so num is 4.
        if (this.badgeInfoList != null && this.badgeInfoList.size() > 0) {
            this.num += (this.badgeInfoList.size() + 7) / 8;
        }

        this.imageLoader = imageLoader;
        this.userData = userInfoData;
        this.isMine = isMine;
        this.membershipNumber = membershipNumber;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        try {
            // ユーザー情報
            if (position == 0) {
                return MyPageUserInfoFragment.createInstance(isMine, userData, membershipNumber, imageLoader);
            }

            // Reached only for position 1 and up; a null badge list throws here and the method
            // returns null after logging.
            final int size = badgeInfoList.size();
            // Example: 20 badges at position 3: start 16, size - start = 4 is not over 8, so end
            // is 20 and the page gets 4 badges; position 1 gets indexes 0 to 8.
            final int start = (position - 1) * 8;
            int end;
            if (size - start > 8) {
                end = start + 8;
            } else {
                end = size;
            }

            // subList is a view of badgeInfoList for start up to end; toArray puts that slice into
            // an array for the fragment.
            List<badge_info> tmp = badgeInfoList.subList(start, end);
            // Only the owner's grid also gets the membership number and the badge id read from
            // userData, so a null userData throws here.
            if (isMine) {
                return MyPageBadgeGridFragment.createInstance(tmp.toArray(new badge_info[0]), imageLoader, membershipNumber, userData.getBadge_id());
            } else {
                return MyPageBadgeGridFragment.createInstance(tmp.toArray(new badge_info[0]), imageLoader);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return f;
    }

    public void changeBlock(int block_selected) {
        // Writes into the stored user data object; throws if setData has not supplied one.
        this.userData.setBlock_selected(block_selected);
    }

    @Override
    public int getCount() {
        return num;
    }

    public void setCount(int count) {
        this.num = count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            super.destroyItem(container, position, object);
            finishUpdate(container);

            // Removes the fragment from the manager rather than only detaching it, after
            // finishUpdate has committed the superclass's detach.
            if (position <= getCount()) {
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void destroyAllItem(ViewPager container) {
        // Each page is fetched or created with instantiateItem, then destroyed; a failure at one
        // position is logged and the loop continues.
        for (int i=0; i<getCount(); i++) {
            try {
                Object obj = instantiateItem(container, i);
                if (obj != null) {
                    destroyItem(container, i, obj);
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public int getItemPosition(Object object){
        // Every page counts as changed, so notifyDataSetChanged recreates all of them.
        return POSITION_NONE;
    }
}
