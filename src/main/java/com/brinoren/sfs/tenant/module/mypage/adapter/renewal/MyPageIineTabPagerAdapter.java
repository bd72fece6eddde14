/*
 * Supplies a tabbed pager's pages from a list of MyPageTabData, choosing a page fragment by each
 * tab's type. setData must come before the pager requests pages. It records the tab list, the page
 * count, the ImageLoader and the membership number that getItem hands to each fragment.
 * getItemPosition returns POSITION_NONE so that a data-set change rebuilds the pages. destroyItem
 * and destroyAllItem remove fragments from the FragmentManager as well.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter.renewal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.module.mypage.data.renewal.MyPageTabData;
import com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageIineTabPageFeedFragment;
import com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageIineTabPageFragment;

import java.util.List;

public class MyPageIineTabPagerAdapter extends FragmentPagerAdapter {

    /** ページ数 */
    private int num = 0;

    private List<MyPageTabData> tabDataList = null;

    private ImageLoader imageLoader = null;

    private Integer membershipNumber = null;

    private FragmentManager manager = null;

    public MyPageIineTabPagerAdapter(FragmentManager fm) {

        super(fm);
        manager = fm;
    }

    /**
     * ViewPagerに表示するデータをセット
     *
     * @param tabData タブデータ配列
     * @param loader Volley imageloader
     * @param membershipNumber 会員番号
     */
    public void setData(List<MyPageTabData> tabData, ImageLoader loader, Integer membershipNumber){

        tabDataList = tabData;
        // The count is taken from the list size; setCount may change it later without changing the
        // list.
        num = tabDataList.size();
        imageLoader = loader;
        this.membershipNumber = membershipNumber;

    }

    /**
     * ページ生成
     */
    @Override
    public Fragment getItem(int position) {
        Fragment pageFragment = null;
        try {

            // 指定のポジションのtabDataを取得
            final MyPageTabData tabData = tabDataList.get(position);
            // Types 6, 7 and 8 get a MyPageIineTabPageFragment for that type, and type 4 gets the
            // feed fragment created with 1. Every other type, including 17, returns null.
            if(tabData.getType() == 6
            || tabData.getType() == 7
            || tabData.getType() == 8){
                pageFragment = MyPageIineTabPageFragment.createInstance(
                        tabData.getType(),
                        imageLoader,
                        membershipNumber);
            }else if(tabData.getType() == 4){
                pageFragment = MyPageIineTabPageFeedFragment.createInstance(
                        1,
                        imageLoader,
                        membershipNumber);
            }

        } catch (Exception e) {
            // A list not yet set, or a position beyond it after setCount raised the count, is
            // printed and gives a null page.
            e.printStackTrace();
        }
        return pageFragment;
    }

    /**
     * データ数
     */
    @Override
    public int getCount() {
        return num;
    }

    @Override
    public int getItemPosition(Object object){
        // Answering POSITION_NONE for every fragment makes notifyDataSetChanged destroy and
        // recreate the pages.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * タブの数を変更する
     */
    public void setCount(int num) {
        this.num = num;
    }

    /**
     * フラグメントの破棄
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        try {

            super.destroyItem(container, position, object);
            // super.destroyItem only queues a detach. finishUpdate commits it before a separate
            // transaction removes the fragment from the manager.
            finishUpdate(container);
            if(position <= getCount()){

                // Remove the Fragment from the FragmentManager.
                FragmentTransaction trans = manager.beginTransaction();
                trans.remove((Fragment) object);
                trans.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void destroyAllItem(ViewPager viewPager){

        for(int i=0; i< getCount(); i++){

            try{
                // instantiateItem yields the manager's existing fragment for that position or a
                // new one from getItem, which is then destroyed.
                Object fragment = instantiateItem(viewPager, i);
                if(fragment != null){

                    destroyItem(viewPager, i, fragment);
                }
            }catch(Exception e){

                e.printStackTrace();
            }
        }
    }
}
