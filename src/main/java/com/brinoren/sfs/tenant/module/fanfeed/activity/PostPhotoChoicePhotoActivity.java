/*
 * Lets the user pick device images from a grid, up to a number set in resources, and returns their
 * MediaStore ids to the caller. onCreate checks the pics package and builds the grid. On the first
 * layout pass the grid width goes to the adapter and images are loaded; on API 23 and above this
 * first requires the storage read permission. Taps toggle grid positions in selectedList, and the
 * menu button maps those positions to image ids and returns them as a long array under
 * INTENT_PARAM_SELECTED_LIST.
 */
package com.brinoren.sfs.tenant.module.fanfeed.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.fanfeed.adapter.PostPhotoChoicePhotoGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class PostPhotoChoicePhotoActivity extends ModuleBaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Request code that onRequestPermissionsResult matches.
	 */
	private final int REQUEST_PERMISSION = 10;

	/**
	 * 選択された画像IDの配列
	 */
	public static final String INTENT_PARAM_SELECTED_LIST ="selected_list";

	private GridView photoGridView;
	/**
	 * Image ids, newest first. The grid positions stored in selectedList are indexes into this
	 * list.
	 */
	private List<Long> uris;
	private PostPhotoChoicePhotoGridAdapter adapter;
	private int gridViewWidth;
	/**
	 * Selected grid positions in tap order, never more than postPhotoNum.
	 */
	private List<Integer> selectedList;
	private int postPhotoNum;
	private ArrayList<Long> selectedUriList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any setup exception, including one from isLoadedWithException, is printed. The
		// activity is then closed.
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_module_fanfeed_post_photo_choice_photo);
			SfsModuleManager.getInstance().isLoadedWithException(SfsModuleSignature.PicsPackage);
			ActionBarHelper.setDefaultNoIndicator(this);
			ActionBarHelper.setTitle(this, getResources().getString(R.string.title_activity_postphoto_choice_photo), -1);
			selectedList = new ArrayList<>();
			postPhotoNum = getResources().getInteger(R.integer.fanfeed_post_photo_num);
			createViews();
		}catch (Exception e){
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(Menu.NONE, R.id.fanfeed_menu_btn_activity, Menu.NONE, "");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setActionView(R.layout.view_module_fanfeed_menu_button_update);
		// The custom action view handles its own click, so the selection is returned from this
		// listener rather than from onOptionsItemSelected.
		item.getActionView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registPhotoSelected();
			}
		});
		return true;
	}

	//
	// Options menu item selected
	//
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void createViews() {
		adapter = new PostPhotoChoicePhotoGridAdapter(this);

		photoGridView = (GridView)findViewById(R.id.photo_grid_view);
		photoGridView.setAdapter(adapter);

		photoGridView.setOnItemClickListener(this);

		ViewTreeObserver viewTree = photoGridView.getViewTreeObserver();
		// Loading waits for the first layout so the adapter knows the grid width. The listener
		// then removes itself, choosing the removal method by API level because the newer name
		// only exists from Jelly Bean.
		viewTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				try{
					gridViewWidth = photoGridView.getWidth();
					adapter.setGridViewWidth(gridViewWidth);

					getData();

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						photoGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						photoGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

	}



	private void getData() {
		/* ランタイムパーミッション対応 */
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			checkPermission();
		}
		else{
			getDataMain();
		}
	}

	/* ランタイムパーミッション対応 */
	@TargetApi(23)
	public void checkPermission() {
		if (checkSelfPermission( Manifest.permission.READ_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED) {
			getDataMain();
		}
		else{
			requestStoragePermission();
		}
	}

	/* ランタイムパーミッション対応 */
	@TargetApi(23)
	private void requestStoragePermission() {
		// Both branches request the permission; when no rationale is due, a toast with the
		// permission message is shown first.
		if( shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
		{
			requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
		}
		else
		{
			Toast toast = Toast.makeText(this, getResources().getString(R.string.picspackage_runtime_permission_message), Toast.LENGTH_SHORT);
			toast.show();

			requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		switch (requestCode) {
			case REQUEST_PERMISSION:
				// An empty result array, as when the request is cancelled, counts as a denial: a
				// toast is shown and the screen closes.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					getDataMain();
				} else {
					Toast toast = Toast.makeText(this, getResources().getString(R.string.picspackage_runtime_permission_message), Toast.LENGTH_SHORT);
					toast.show();

					finish();
				}
				break;
		}
	}

	private void getDataMain(){
		uris = new ArrayList<Long>();

		// Sorting by DATE_ADDED descending puts the newest image at position 0. Only the _ID
		// column is read from each row.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// moveToFirst returns false for an empty cursor, so no images leaves the list empty.
		boolean isEOF = cursor.moveToFirst();
		while(isEOF){
			int index = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
			long imageID = cursor.getLong(index);

			uris.add(imageID);

			isEOF = cursor.moveToNext();
		}

		cursor.close();

		adapter.setData(uris);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if( selectedList.contains(position) ) {
			// The Object cast makes List.remove match by value. With a plain int it would remove
			// by index: position 3 would drop the fourth entry instead of the value 3.
			selectedList.remove((Object)position);
			ImageView imageView = (ImageView)view.findViewById(R.id.checkbox);
			imageView.setVisibility(View.GONE);
		}
		else{
			// Once the limit is reached, taps on unselected items are ignored, while deselecting
			// still works.
			if( selectedList.size() >= postPhotoNum ) return;

			selectedList.add(position);
			ImageView imageView = (ImageView)view.findViewById(R.id.checkbox);
			imageView.setVisibility(View.VISIBLE);
		}
		adapter.setSelectedList(selectedList);
	}

	private void registPhotoSelected(){
		selectedUriList  = new ArrayList<Long>();
		for( int i = 0; i < selectedList.size(); i++ ){
			int index = selectedList.get(i);
			// Maps each stored position to its image id, keeping tap order.
			selectedUriList.add(uris.get(index));
		}

		Intent intent = new Intent();
		// Copies the ids into a primitive long array for the result extra.
		long[] list = new long[selectedUriList.size()];
		for( int i=0; i < selectedUriList.size(); i++){
			list[i] = selectedUriList.get(i);
		}
		intent.putExtra(INTENT_PARAM_SELECTED_LIST, list);
		setResult(RESULT_OK, intent);
		finish();
	}
}
