/*
 * Supplies the pages of the post attachment picker and chooses the page set from the integer
 * resource ADD_DEVICE_COLLECTION_NO_USE. When that resource is 1 there is a single collection
 * page; otherwise position 0 is the device page and position 1 is the collection page. getItem,
 * getCount and getPageTitle each read the resource through the stored context, so the three agree
 * on the page layout.
 */
package com.brinoren.sfs.tenant.module.renewal.post.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.renewal.post.fragment.PostFeedCollectionChoiceFragment;
import com.brinoren.sfs.tenant.module.renewal.post.fragment.PostFeedDeviceChoiceFragment;

/**
 * PostFeed選択画面 PagerAdapter.
 */
public class PostFeedTopChoicePagerAdapter extends FragmentPagerAdapter {

	/**
	 * Passed unchanged, together with imageLoader, to every page fragment created in getItem.
	 */
	private int currentMembershipNumber;
    private ImageLoader imageLoader = null;
    private Context mContext                  = null;

    public PostFeedTopChoicePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public PostFeedTopChoicePagerAdapter(FragmentManager fm , int currentMembershipNumber , ImageLoader imageLoader , Context context) {
        super(fm);
        this.currentMembershipNumber = currentMembershipNumber;
        this.imageLoader = imageLoader;
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment frg = null;

        print("getItem position ::" + position);

        // In collection-only mode only position 0 is mapped. getCount returns 1 there, so the
        // pager does not request any other position.
        switch(mContext.getResources().getInteger( R.integer.ADD_DEVICE_COLLECTION_NO_USE ) ) {
        case 1: // コレクションのみ
            switch (position) {
            case 0: frg =  PostFeedCollectionChoiceFragment.createInstance( currentMembershipNumber, imageLoader); break;
            } break;
        default:
            switch (position) {
            case 0: frg =  PostFeedDeviceChoiceFragment.createInstance( currentMembershipNumber, imageLoader); break;
            // Any position other than 0 falls through to the collection page.
            default: frg =  PostFeedCollectionChoiceFragment.createInstance( currentMembershipNumber, imageLoader ); break;
            } break;
        }

        print("getItem frg ::" + frg);

        return frg;
    }

    @Override
    public int getCount() {

    	// Any resource value other than 1 keeps the two-page layout.
    	int ret_count = 2;

        switch ( mContext.getResources().getInteger( R.integer.ADD_DEVICE_COLLECTION_NO_USE ) ) {
        case 1: // コレクションのみ
        	ret_count = 1; break;
        default: ret_count = 2; break;
        }

        return ret_count;
    }

    @Override
    public CharSequence getPageTitle(int index) {
        CharSequence ret = null;
        switch ( mContext.getResources().getInteger( R.integer.ADD_DEVICE_COLLECTION_NO_USE ) ) {
        case 1: // コレクションのみ
            switch ( index ) {
            case 0: ret = mContext.getString( R.string.postfeed_add_collection_list_collection  ); break;
            } break;
        default:
            switch ( index ) {
            case 0: ret = mContext.getString( R.string.postfeed_add_collection_list_device  ); break;
            default: ret = mContext.getString( R.string.postfeed_add_collection_list_collection  ); break;
            } break;
        }
        return ret;
    }


    private void print( String text )
    {
    }

}
