/*
 * Hosts the tag list fragment for choosing hash tags while posting a photo, and returns the choice
 * to the caller. createIntent can carry previously chosen item sequence numbers and tag names,
 * which onCreate turns back into arrays for FeedTagListFragment on first creation. The fragment
 * reports back through OnTagSelectedListener. Each callback puts its result in an intent, sets
 * RESULT_OK and finishes. Callers read multi-selection results with the two static getters.
 */
package com.brinoren.sfs.tenant.module.fanfeed.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.BaseFragment;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.fanfeed.fragment.FeedTagListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class PostPhotoChoiceTagActivity extends ModuleBaseActivity 
		implements FeedTagListFragment.OnTagSelectedListener {
	
	/**
	 * Keys for the incoming preselection and for the single and multiple results. Only the list
	 * result keys are public, for the static getters.
	 */
	private static final String KEY_RECV_ITEM_SEQ_ARRAY = "recv_item_seq_array";	
	private static final String KEY_RECV_TAG_NM_ARRAY = "recv_tag_nm_array";
	private static final String KEY_ITEM_SEQ = "item_seq";
	private static final String KEY_HASH_TAG_NM = "hash_tag_nm";
	public static final String KEY_ITEM_SEQ_ARRAYLIST = "item_seq_arraylist";
	public static final String KEY_HASH_TAG_NM_ARRAYLIST = "hash_tag_nm_arraylist";

	public static Intent createIntent(Context context){

		return new Intent(context, PostPhotoChoiceTagActivity.class);
	}

	/**
	 * Both arrays are copied only when itemSeqArray is non-empty, and in that case tagNmArray must
	 * be non-null, since Arrays.asList is called on it. They are stored as ArrayList extras so
	 * onCreate can read them with the ArrayList getters.
	 */
	public static Intent createIntent(Context context, Integer[] itemSeqArray, String[] tagNmArray){

		Intent intent = new Intent(context, PostPhotoChoiceTagActivity.class);
		
		if(null != itemSeqArray && itemSeqArray.length > 0) {
			List<Integer> list = new ArrayList<Integer>(Arrays.asList(itemSeqArray));
			intent.putExtra(KEY_RECV_ITEM_SEQ_ARRAY, (ArrayList<Integer>)list);
			
			List<String> tagList = new ArrayList<String>(Arrays.asList(tagNmArray));
			intent.putExtra(KEY_RECV_TAG_NM_ARRAY, (ArrayList<String>)tagList);
		}

		return intent;
	}

	/**
	 * Returns null when data is null or holds no list, as after the single-tag callback, which
	 * uses a different key.
	 */
	public static ArrayList<String> getTagArrayListResult(Intent data){
		ArrayList<String> result = null;
		if (data != null){

			result = data.getStringArrayListExtra(KEY_HASH_TAG_NM_ARRAYLIST);
			
		}

		return result;
	}
	
	public static ArrayList<Integer> getItemSeqArrayListResult(Intent data){
		ArrayList<Integer> result = null;
		if (data != null){

			result =  data.getIntegerArrayListExtra(KEY_ITEM_SEQ_ARRAYLIST);
			
		}

		return result;
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Timber.d("onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_module_fanfeed_post_photo_choice_tag);

		ActionBarHelper.setDefaultNoIndicator(this);
		ActionBarHelper.setTitle(this, getString(R.string.title_activity_postphoto_choice_tag), -1);

		// The fragment is added only on first creation. On recreation the FragmentManager restores
		// the existing one, so the intent is not read again.
		if (savedInstanceState == null) {

			ArrayList<Integer> itemSeqArrayList = new ArrayList<Integer> ();
			itemSeqArrayList = getIntent().getIntegerArrayListExtra(KEY_RECV_ITEM_SEQ_ARRAY);
			Integer[] itemSeqArray;
			// Missing extras become empty arrays, so the fragment always receives non-null arrays.
			if(null != itemSeqArrayList) {
				itemSeqArray = itemSeqArrayList.toArray(new Integer[0]);
			} else {
				itemSeqArray = new Integer[0];
			}
			
			ArrayList<String> tagNmArrayList = new ArrayList<String> ();
			tagNmArrayList = getIntent().getStringArrayListExtra(KEY_RECV_TAG_NM_ARRAY);
			String[] tagNmArray;
			if(null != tagNmArrayList){
				tagNmArray = tagNmArrayList.toArray(new String[0]);
			} else {
				tagNmArray = new String[0]; 
			}
			
			BaseFragment fragment = FeedTagListFragment.createNewInstance(true, itemSeqArray, tagNmArray, false);
			// The fragment is not put on the back stack, so Back leaves the activity.
			replaceContainerFragment(fragment, false);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Timber.d("onOptionsItemSelected: %s", item);
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void replaceContainerFragment(BaseFragment fragment, boolean addToBackStack) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.feed_list_container, fragment);
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	@Override
	public void onTagSelected(String hashTagNm, Integer itemSeq) {
		Timber.d("onTagSelected: %s", hashTagNm);

		Intent intent = new Intent();
		intent.putExtra(KEY_HASH_TAG_NM, hashTagNm);
		intent.putExtra(KEY_ITEM_SEQ, itemSeq);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void onMultiTagSelected(ArrayList<String> hashTagNmList, ArrayList<Integer> itemSEQList) {

		Intent intent = new Intent();
		intent.putExtra(KEY_HASH_TAG_NM_ARRAYLIST, hashTagNmList);
		intent.putExtra(KEY_ITEM_SEQ_ARRAYLIST, itemSEQList);
		
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
