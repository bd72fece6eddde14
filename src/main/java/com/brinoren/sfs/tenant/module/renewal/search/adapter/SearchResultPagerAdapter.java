/*
 * Supplies the pages of the search result ViewPager. Each page is a fragment chosen by its tab
 * kind and given the current keyword. setData sets the titles, the kinds and the page count.
 * Fragments built by getItem are cached by position, so setFragmentKeyWordUpdate can push a new
 * keyword into the live pages. After a later setData, dataGeneration and POSITION_NONE together
 * make the pager throw the old pages away and build new ones.
 */
package com.brinoren.sfs.tenant.module.renewal.search.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FeedHomeTagListFragment;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FeedUserListFragment;
import com.brinoren.sfs.tenant.module.renewal.search.fragment.SearchResultTabPageFeedFragment;
import com.brinoren.sfs.tenant.module.renewal.search.fragment.SearchResultTabPageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class SearchResultPagerAdapter extends FragmentPagerAdapter {
	private FragmentManager fragmentManager;

	/**
	 * Page count returned by getCount. setData sets it from the title count, and setCount can
	 * override it.
	 */
	private int num = 0;
    private List<String> titles = new ArrayList<String>();

    /** タブの種類（ムービー・ミュージック・プレイリスト・フォト・カスタムアルバム・図書館） */
    public static final int TAB_KIND_MOVIE = 1;
    public static final int TAB_KIND_MUSIC = 2;
    public static final int TAB_KIND_PLAYLIST = 3;
    public static final int TAB_KIND_PHOTO = 4;
    public static final int TAB_KIND_CUSTOMALBUM = 5;
    public static final int TAB_KIND_BOOK = 6;
    public static final int TAB_KIND_FEED = 7;
    public static final int TAB_KIND_USER = 8;
    public static final int TAB_KIND_TAG = 9;
    public static final int TAB_KIND_LIVE = 10;
    public static final int TAB_KIND_OFFICIAL = 11;

    private String keyword = null;
    /**
     * True only until the first fragment is created. Only that page is built with a first-load
     * flag of true.
     */
    private boolean firstLoad = true;

    private List<Integer> tabKinds = new ArrayList<>();

    /**
     * Fragments built by getItem, keyed by position. The map is null until the first setData.
     */
    private HashMap<Integer, Fragment> hmap = null;

    /** Raised on each later setData so pages get new item ids and are built again. */
    private int dataGeneration = 0;

    /**
     * コンストラクタ
     * @param fraManager
     */
	public SearchResultPagerAdapter(FragmentManager fraManager) {
		super(fraManager);
		fragmentManager = fraManager;
	}

	/**
	 * コンストラクタ(検索キーワードあり)
	 * @param fraManager
	 */
	public SearchResultPagerAdapter(FragmentManager fraManager, String keyword) {
		super(fraManager);
		fragmentManager = fraManager;
        this.keyword = keyword;
	}

    /**
     * UIデータを設定
     * @param titles
     * @param tabKinds
     */
    public void setData(List<String> titles, List<Integer> tabKinds){
        // The first call creates an empty cache. Each later call clears the cache and raises
        // dataGeneration, so every position gets a new item id and a new fragment. On a second
        // call, for example, dataGeneration goes from 0 to 1.
        this.titles = titles;
        this.tabKinds = tabKinds;
        this.num = titles.size();

        if (hmap != null) {
            hmap.clear();
            dataGeneration++;
        } else {
            hmap = new HashMap<Integer, Fragment> (0);
        }
    }

    @Override
	public Fragment getItem(int position) {

        Fragment frag = null;
        try {
            // Read before the cache lookup. If position has no kind, or setData has not run yet,
            // the exception is caught and null is returned.
            int tabKind = tabKinds.get(position);

            frag = hmap.get(position);
            if (frag != null) {
                return frag;
            } else {
                // A kind with no case leaves frag null. Nothing is cached and null is returned,
                // while firstLoad is still cleared.
                switch (tabKind) {
                    case TAB_KIND_USER:
                        frag = FeedUserListFragment.createInstance(FeedUserListFragment.TYPE_SEARCH, firstLoad, keyword);
                        break;
                    case TAB_KIND_FEED:
                    case TAB_KIND_OFFICIAL:
                        frag = SearchResultTabPageFeedFragment.createInstance(tabKind, firstLoad, keyword);
                        break;
                    case TAB_KIND_CUSTOMALBUM:
                    case TAB_KIND_PLAYLIST:
                    case TAB_KIND_MOVIE:
                    case TAB_KIND_MUSIC:
                    case TAB_KIND_PHOTO:
                    case TAB_KIND_BOOK:
                    case TAB_KIND_LIVE:
                        frag = SearchResultTabPageFragment
                                .createInstance(tabKind, firstLoad, keyword);

                        break;
                    // ハッシュタグ検索
                    case TAB_KIND_TAG:
                        frag = FeedHomeTagListFragment.createInstance(FeedHomeTagListFragment.TYPE_SEARCH, firstLoad, keyword);
                        break;
                }
                firstLoad = false;
                // 保持
                if(frag != null) hmap.put(position, frag);
                return frag;
            }
        } catch (Exception e) {
            Timber.e(e, "getItem");
        }
        return null;
	}

	@Override
	public long getItemId(int position) {
		// The generation fills the high 32 bits and the position the low 32. For generation 1 and
		// position 2 the id is 4294967298, while generation 0 gives plain 2. FragmentPagerAdapter
		// builds its fragment tag from this id, so a new generation cannot reattach a fragment
		// from the old data.
		return ((long) dataGeneration << 32) | position;
	}

	@Override
	public int getCount() {
		return num;
	}

    public void setCount(int num){
        this.num = num;
    }

	public void destroyAllItem(ViewPager container) {
		// For each page, instantiateItem returns the attached fragment or builds one through
		// getItem, and destroyItem then detaches it. A failure on one page is logged and the loop
		// goes on.
		for(int i=0; i<getCount(); i++){
			try {
				Object item = instantiateItem(container, i);
				if (item != null) {
					destroyItem(container, i, item);
				}
			} catch (Exception e) {
				Timber.e(e, "destroyAllItem");
			}
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Reads from the list stored by setData, so position must be below that list's size.
		return titles.get(position);
	}

    /**
     * hmap is created by setData, so this needs setData to have run first. The new keyword is also
     * stored for fragments that are built later.
     */
    public void setFragmentKeyWordUpdate(String keyword) {
        // キーワード設定
        this.keyword = keyword;
        // キーワードセット
        for (int key: hmap.keySet()) {
            Fragment frag = hmap.get(key);
            if (frag == null) continue;

            if (frag instanceof SearchResultTabPageFragment) {
                ((SearchResultTabPageFragment)frag).updateSearchKeyWord(this.keyword);
            } else if (frag instanceof SearchResultTabPageFeedFragment) {
                ((SearchResultTabPageFeedFragment)frag).updateSearchKeyWord(this.keyword);
            } else if (frag instanceof FeedUserListFragment) {
                ((FeedUserListFragment)frag).updateSearchKeyWord(this.keyword);
            } else if (frag instanceof FeedHomeTagListFragment) {
                ((FeedHomeTagListFragment)frag).updateSearchKeyWord(this.keyword);
            }
        }
    }

    /**
     * 更新時には再生成させる
     * @param object
     * @return POSITION_NONE
     */
    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the ViewPager destroy and rebuild all pages whenever
        // notifyDataSetChanged is called.
        return FragmentPagerAdapter.POSITION_NONE;
    }

}
