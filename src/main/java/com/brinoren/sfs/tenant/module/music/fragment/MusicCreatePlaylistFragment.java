/*
 * Provides a screen for creating a new playlist or editing an existing one, with a title, a
 * caption, a thumbnail and a drag-sortable track list. The create factory seeds the list with one
 * track fetched by album and track ID. The edit factory loads a whole playlist by ID. Each load
 * response fills the adapter and records a snapshot of the starting values, which isEdit compares
 * against to decide whether leaving needs confirmation. Tracks and images arrive through
 * onActivityResult, and the action-bar button validates input before sending a register or update
 * request, one request at a time.
 */
package com.brinoren.sfs.tenant.module.music.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.BaseMultipartRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicAlbumDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicPlaylistDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.RegistMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.request.UpdateMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistMyPlaylistResponseBean;
import com.brinoren.sfs.libapi.bean.response.UpdateMyPlaylistResponseBean;
import com.brinoren.sfs.libapi.bean.renewal.data.collection_info;
import com.brinoren.sfs.libapi.task.MusicAlbumDetailTask;
import com.brinoren.sfs.libapi.task.MusicPlaylistDetailTask;
import com.brinoren.sfs.libapi.task.RegistMyPlaylistTask;
import com.brinoren.sfs.libapi.task.UpdateMyPlaylistTask;
import com.brinoren.sfs.libapi.task.listener.MusicAlbumDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicPlaylistDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.RegistMyPlaylistTaskListener;
import com.brinoren.sfs.libapi.task.listener.UpdateMyPlaylistTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.FileUtil;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.music.activity.renewal.SelectThumbnailActivity;
import com.brinoren.sfs.tenant.module.music.adapter.MusicCreatePlaylistAdapter;
import com.brinoren.sfs.tenant.module.music.data.AddTrackData;
import com.brinoren.sfs.tenant.module.music.view.SortableListView;

import java.io.IOException;
import java.util.ArrayList;

import timber.log.Timber;

public class MusicCreatePlaylistFragment extends MusicBaseV2Fragment
		implements MusicCreatePlaylistAdapter.MusicCreatePlaylistItemListener {

	private View rootView;
	private CustomImageLoaderView thumbnail;
	private ImageView selectThumbnailClose;
	private EditText titleEditText;
	private EditText captionEditText;
	private SortableListView addTrackList;
	/**
	 * Shared by all four request methods. It is set before a task starts and cleared in each of
	 * that task's callbacks, so any request made while another is in flight is only logged and
	 * dropped.
	 */
	private boolean isRequesting;
	private MusicCreatePlaylistAdapter mAdapter;
	/**
	 * Identifies the current thumbnail: an image URL when it follows a track or the loaded
	 * playlist, or the media store row ID as text when a device image was picked. isEdit compares
	 * it with defEditThumbnailUrl.
	 */
	private String thumbnailUrl = "";

	/**
	 * True until the first detail response records the defEdit snapshot; later responses add data
	 * without moving that baseline.
	 */
	private boolean isFirst = true;
	private String defEditTitle = "";
	private String defEditDescription = "";
	private String defEditThumbnailUrl = "";
	/**
	 * Copy of the track list at load time. isEdit compares contents IDs position by position, so
	 * reordering alone counts as an edit.
	 */
	private ArrayList<AddTrackData> defEditTrackList = new ArrayList<AddTrackData>(0);
	/**
	 * Set after a successful save or a confirmed discard, so that onBackkeyPressed stops asking
	 * for confirmation.
	 */
	private boolean closeEditFlag = false;

	public static final String REQUEST_TYPE = "REQUEST_TYPE";
	public static final int REQUEST_TYPE_CREATE_PLAYLIST = 0;	// プレイリスト作成
	public static final int REQUEST_TYPE_EDIT_PLAYLIST = 1;		// プレイリスト編集

	public static final String PARAM_ALBUM_CONTENTS_ID = "PARAM_ALBUM_CONTENTS_ID";	// アルバムID
	public static final String PARAM_TRACK_CONTENTS_ID = "PARAM_TRACK_CONTENTS_ID";	// トラックID
	public static final String PARAM_PLAYLIST_ID = "PARAM_PLAYLIST_ID";				// プレイリストID

	/**
	 * Read in onCreate. If the arguments lack the key it is -1, which matches neither mode, so no
	 * title is set and nothing is loaded.
	 */
	private int mRequestType;
	private int mRecvAlbumContentsId;
	private int mRecvTrackContentsId;
	private int mPlaylistId;

	/**
	 * Start offset and inserted length from the latest onTextChanged call; afterTextChanged uses
	 * them to cut the overflow out of the most recent edit.
	 */
	private int editTitleStartPoint = 0;
	private int editTitleCount = 0;
	private int editCaptionStartPoint = 0;
	private int editCaptionCount = 0;

	/**
	 * Create mode: the album and track IDs are used in onViewCreated to fetch the single track
	 * that starts the new playlist.
	 */
	public static MusicCreatePlaylistFragment createInstance(int albumContentsId, int trackContentsId) {
		MusicCreatePlaylistFragment fragment = new MusicCreatePlaylistFragment();
		Bundle args = new Bundle();
		args.putInt(REQUEST_TYPE, REQUEST_TYPE_CREATE_PLAYLIST);
		args.putInt(PARAM_ALBUM_CONTENTS_ID, albumContentsId);
		args.putInt(PARAM_TRACK_CONTENTS_ID, trackContentsId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Edit mode: the playlist ID is used both to load the playlist and later as the target of the
	 * update request.
	 */
	public static MusicCreatePlaylistFragment createInstance(int playlistId) {
		MusicCreatePlaylistFragment fragment = new MusicCreatePlaylistFragment();
		Bundle args = new Bundle();
		args.putInt(REQUEST_TYPE, REQUEST_TYPE_EDIT_PLAYLIST);
		args.putInt(PARAM_PLAYLIST_ID, playlistId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			mRequestType = getArguments().getInt(REQUEST_TYPE, -1);
		}

		setHasOptionsMenu(true);
		// ADJUST_PAN pans the window to keep the focused field visible instead of resizing this
		// layout.
		globalNaviActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The item uses a custom action view, so the save logic is attached to that view's click
		// listener below rather than to onOptionsItemSelected.
		MenuItem item = menu.add(Menu.NONE, R.id.fanfeed_menu_btn_activity, Menu.NONE, getString(R.string.music_menu_create_playlist_title));
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setActionView(R.layout.view_module_music_menu_create_playlist);

		item.getActionView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String title = titleEditText.getText().toString();
				String caption = captionEditText.getText().toString();
				MusicCreatePlaylistAdapter adapter = (MusicCreatePlaylistAdapter)addTrackList.getAdapter();
				// The adapter's list is what gets saved, so drag reordering and deletions are
				// reflected in the order of trackIds.
				ArrayList<AddTrackData> trackList = adapter.getTrackList();

				if (trackList != null) {
					ArrayList<Integer> trackIds = new ArrayList<>();
					for (AddTrackData track : trackList) {
						// Contents IDs are held as strings; each must parse as an int or
						// Integer.parseInt throws NumberFormatException here.
						trackIds.add(Integer.parseInt(track.getContentsId()));
					}
					if (!checkInputData(title, caption, trackIds)) {
						return;
					}
					// Validation passed; the mode chosen in onCreate decides between registering a
					// new playlist and updating mPlaylistId.
					if (mRequestType == REQUEST_TYPE_CREATE_PLAYLIST) {
						registMyPlaylist(title, caption, trackIds);
					} else if (mRequestType == REQUEST_TYPE_EDIT_PLAYLIST) {
						updateMyPlaylist(title, caption, trackIds);
					}
				} else {
					showAlert(getString(R.string.music_create_playlist_track_error_toast));
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
		// The title is set on every onCreateView, including when the cached view is returned
		// below.
		if (mRequestType == REQUEST_TYPE_CREATE_PLAYLIST) {
            CompatActionBarHelper.setTitle(globalNaviActivity, getString(R.string.music_menu_text_make_playlist), -1);
		} else if (mRequestType == REQUEST_TYPE_EDIT_PLAYLIST) {
            CompatActionBarHelper.setTitle(globalNaviActivity, getString(R.string.music_menu_text_edit_playlist), -1);
		}

		// Returning the cached view keeps the typed text, thumbnail and track list when the
		// fragment comes back from a picker screen.
		if (rootView != null) {
			return rootView;
		}

		rootView = inflater.inflate(R.layout.fragment_module_music_create_playlist, container, false);

		baseRootView = rootView;

		return rootView;
	}

	@Override
	public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);

		// mAdapter is only created once, so a reused view skips re-binding listeners and
		// re-fetching the initial data.
		if (mAdapter != null) {
			return;
		}

		thumbnail = (CustomImageLoaderView) rootView.findViewById(R.id.contents_list_thumbnail_image);

		selectThumbnailClose = (ImageView) rootView.findViewById(R.id.post_collection_item_delete_icon);
		selectThumbnailClose.setOnClickListener(selectThumbnailCloseClickListener);

		titleEditText = (EditText) rootView.findViewById(R.id.music_create_playlist_title_editText);
		titleEditText.addTextChangedListener(titleTextWatcher);
		captionEditText = (EditText) rootView.findViewById(R.id.music_create_playlist_caption_editText);
		captionEditText.addTextChangedListener(captionTextWatcher);

		addTrackList = (SortableListView) rootView.findViewById(R.id.music_create_add_track_list_listView);
		// Drag callbacks reorder the adapter data and keep the thumbnail on the first track; see
		// DragListener.
		addTrackList.setDragListener(new DragListener());
		addTrackList.setSortable(true);
		ViewCompat.setNestedScrollingEnabled(addTrackList, true);

		View addTrack = rootView.findViewById(R.id.music_create_add_track_layout);
		addTrack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicAlbumFragment fragment = MusicAlbumFragment.createInstance(true);
				// Request code 1001 is shared with the collection picker; onActivityResult reads
				// the picked track from the returned intent.
				fragment.setTargetFragment(MusicCreatePlaylistFragment.this, 1001);
				globalNaviActivity.startMyFragment(fragment);
			}
		});

		View addCollection = rootView.findViewById(R.id.music_create_add_collection_layout);
		addCollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only subscribers may add from a collection; everyone else is sent to the in-app
				// billing screen instead.
				getSubscriptionData(new BaseV4Fragment.OnSubscriptionResponseListener() {
					@Override
					public void onResponse(boolean isSubscription) {
						 if (isSubscription) {
								SelectCollectionFragment fragment = SelectCollectionFragment.createInstance(membershipNumber, collection_info.COLLECTION_KIND_TRUCK, 1);
								fragment.setTargetFragment(MusicCreatePlaylistFragment.this, 1001);
								((GlobalNaviActivity)getActivity()).startMyFragment(fragment);
						 } else {
								InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("default");
								globalNaviActivity.startMyFragment(fragment);
						 }
					}
				});
			}
		});

		mAdapter = new MusicCreatePlaylistAdapter(globalNaviActivity, ((TenantApplication) globalNaviActivity.getApplication()).getImageLoader(), this);
		mAdapter.setUpdateListItemListener(updateListItemListener);
		addTrackList.setAdapter(mAdapter);
		addTrackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passing -1 excludes no row, so tapping any row resets the delete menu on every
				// visible row.
				resetViewDeleteMenu(-1);
			}
		});

        // Initial load for the chosen mode. Both fetches show the progress dialog and fill the
        // adapter when the response arrives.
        if (mRequestType == REQUEST_TYPE_CREATE_PLAYLIST) {
            mRecvAlbumContentsId = getArguments().getInt(PARAM_ALBUM_CONTENTS_ID, -1);
            mRecvTrackContentsId = getArguments().getInt(PARAM_TRACK_CONTENTS_ID, -1);
            getMusicAlbumDetail(mRecvAlbumContentsId, mRecvTrackContentsId, true);
        } else if (mRequestType == REQUEST_TYPE_EDIT_PLAYLIST) {
            mPlaylistId = getArguments().getInt(PARAM_PLAYLIST_ID, -1);
            getMusicPlaylistDetail(mPlaylistId, true);
        }

		// THUMBNAIL選択実装
		View thumbnailChangeButton = rootView.findViewById(R.id.thumbnail_change_button_textView);
		thumbnailChangeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(), SelectThumbnailActivity.class);
				startActivityForResult(intent, SelectThumbnailActivity.REQUEST_CODE_SELECT_THUMBNAIL);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Result from the track or collection picker. An AddTrackData extra is appended, and
			// RESULT_ACK only picks which toast to show.
			case 1001:
				if (resultCode != Activity.RESULT_OK) {
					return;
				}
				AddTrackData addTrackData = (AddTrackData)data.getParcelableExtra("PARAM_ADDTRACKDATA");
				if (addTrackData != null) {
					addListTrackData(addTrackData);
				}
				String resultAck = data.getStringExtra("RESULT_ACK");
				if (resultAck != null) {
					if (resultAck.equals("track")) {
						Toast.makeText(this.getContext(), getString(R.string.music_create_playlist_list_track_add), Toast.LENGTH_SHORT).show();
					} else if (resultAck.equals("collection")) {
						Toast.makeText(this.getContext(), getString(R.string.music_create_playlist_list_collection_add), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case SelectThumbnailActivity.REQUEST_CODE_SELECT_THUMBNAIL:
				// Any result other than RESULT_SELECTED, including cancel, leaves the current
				// thumbnail untouched.
				if (resultCode != SelectThumbnailActivity.RESULT_SELECTED) {
					break;
				}
				Bitmap bmp = null;
				Long imageDeviceIndex = data.getLongExtra("IMAGE_DEVICE_INDEX", -1L);
				if (imageDeviceIndex != null) {
					// The returned value is a media store row ID, so the image URI is rebuilt from
					// the external images table.
					Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageDeviceIndex);
					bmp = RenewalUtil.createBitmap(getActivity().getApplicationContext(), uri);
				}
				// If the bitmap cannot be decoded, nothing changes and super is not called.
				if (bmp == null) {
					return;
				}
				thumbnail.setImageBitmap(bmp);
				// The row ID stands in as the thumbnail key, and the now visible close icon marks
				// the thumbnail as user-chosen (thumbnail_kind 1).
				thumbnailUrl = imageDeviceIndex.toString();

				selectThumbnailClose.setVisibility(View.VISIBLE);

				break;
		}
		// Reached after either case breaks; the early returns above skip it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getMusicAlbumDetail(int albumContentsId, int trackContentsId, boolean isDialog) {

		// Another request is running, so this one is dropped; the caller is not told.
		if(isRequesting){
			Timber.d("Now requesting");
			return;
		}
		Timber.d("MyDebug: albumContentsId = %d, trackContentsId = %d", albumContentsId, trackContentsId);

		isRequesting = true;

		MusicAlbumDetailRequestBean requestBean = new MusicAlbumDetailRequestBean();
		requestBean.setAlbum_contents_id(albumContentsId);
		requestBean.setTrack_contents_id(trackContentsId);

		MusicAlbumDetailTask task = new MusicAlbumDetailTask();
		task.setListener(new MusicAlbumDetailTaskListener() {

			@Override
			public void musicAlbumDetailOnResponse(MusicAlbumDetailResponseBean responseBean) {

				try {
					// Any missing level of the response leaves the list unchanged, and the finally
					// block still clears the flag and dialog.
					if (responseBean != null && responseBean.getData() != null && responseBean.getData().getAlbum_detail_info() != null) {

						MusicPlaylistDetailResponseBean.Music_track_detail_info[] dataList = responseBean.getData().getAlbum_detail_info().getTrack_info();

						// A track is added only when the response holds exactly one track; zero or
						// several tracks add nothing.
						if(dataList!=null && dataList.length == 1){
							AddTrackData addTrack = new AddTrackData(
									Integer.toString(dataList[0].getContents_id()),
									dataList[0].getImage_mid_url(),
									responseBean.getData().getAlbum_detail_info().getTitle(),
									dataList[0].getTitle());
							// The first track added also supplies the thumbnail; later tracks
							// leave it alone.
							if (mAdapter.getCountInner() == 0) {
								thumbnail.setImageUrl(dataList[0].getImage_mid_url(), ((TenantApplication) globalNaviActivity.getApplication()).getImageLoader());
								thumbnailUrl = dataList[0].getImage_mid_url();
							}
							mAdapter.addData(addTrack);
							mAdapter.notifyDataSetChanged();

							// Create mode starts with empty fields, so the baseline title and
							// caption are empty strings and the baseline list holds just this
							// track.
							if (isFirst) {
								defEditTitle = "";
								defEditDescription = "";
								defEditThumbnailUrl= dataList[0].getImage_mid_url();
								defEditTrackList = (ArrayList<AddTrackData>)mAdapter.getTrackList().clone();
								isFirst = false;
							}
						}
					}

				} catch (Exception e) {
					Timber.e(e, "musicAlbumDetailOnResponse");
				} finally {
					isRequesting = false;
					hideProgressDialog();
				}
			}

			@Override
			public void musicAlbumDetailOnException(Exception e) {
				hideProgressDialog();
				isRequesting = false;
				showError(e);
			}

			@Override
			public void musicAlbumDetailOnMentenance(BaseResponseBean responseBean) {
				hideProgressDialog();
				isRequesting = false;
				showMaintain(responseBean);
			}
		});

		task.execute(new MusicAlbumDetailRequestBean[] {requestBean});

		// The dialog is shown after execute; every callback path hides it again.
		if (isDialog) {
			showProgressDialog(getString(R.string.search_result_server_progress));
		}
	}

	public void addListTrackData(AddTrackData addTrackData) {
		// The thumbnail follows the first track only while no custom image is chosen and the list
		// is still empty.
		if (selectThumbnailClose.getVisibility() != View.VISIBLE && mAdapter.getCountInner() == 0) {
			thumbnail.setImageUrl(addTrackData.getImageUrl(), ((TenantApplication) globalNaviActivity.getApplication()).getImageLoader());
			thumbnailUrl = addTrackData.getImageUrl();
		}
		mAdapter.addData(addTrackData);
		mAdapter.notifyDataSetChanged();
	}

	private void getMusicPlaylistDetail(int playlistId, boolean isDialog) {

		if(isRequesting){
			Timber.d("Now requesting");
			return;
		}

		isRequesting = true;

		MusicPlaylistDetailRequestBean requestBean = new MusicPlaylistDetailRequestBean();
		requestBean.setPlaylist_id(playlistId);

		MusicPlaylistDetailTask task = new MusicPlaylistDetailTask();
		task.setListener(new MusicPlaylistDetailTaskListener() {

			@Override
			public void musicPlaylistDetailOnResponse(MusicPlaylistDetailResponseBean responseBean) {

				try {
					if (responseBean != null && responseBean.getData() != null && responseBean.getData().getPlaylist_info() != null) {

						MusicPlaylistDetailResponseBean.Music_album_info[] playlists = responseBean.getData().getPlaylist_info().getPlaylist();

						ArrayList<AddTrackData> trackDataList = new ArrayList<>();
						// Each playlist entry is flattened into an AddTrackData from its track
						// info, and the entry's own title fills the third field.
						for (MusicPlaylistDetailResponseBean.Music_album_info playlist : playlists) {
							AddTrackData addTrack = new AddTrackData(
								Integer.toString(playlist.getTrack_info().getContents_id()),
								playlist.getTrack_info().getImage_mid_url(),
								playlist.getTitle(),
								playlist.getTrack_info().getTitle());
							trackDataList.add(addTrack);
						}

						thumbnail.setImageUrl(responseBean.getData().getPlaylist_info().getImage_mid_url(), ((TenantApplication) globalNaviActivity.getApplication()).getImageLoader());
						thumbnailUrl = responseBean.getData().getPlaylist_info().getImage_mid_url();

						// Kind 1 marks a user-uploaded thumbnail; showing the close icon keeps
						// later track changes from replacing it.
						if (responseBean.getData().getPlaylist_info().getThumbnail_kind() == 1) {
							selectThumbnailClose.setVisibility(View.VISIBLE);
						}

						titleEditText.setText(responseBean.getData().getPlaylist_info().getTitle());
						captionEditText.setText(responseBean.getData().getPlaylist_info().getCaption());

						// The snapshot is cloned before the tracks go into the adapter, so later
						// edits to the adapter list do not alter the baseline.
						if (isFirst) {
							defEditTitle = responseBean.getData().getPlaylist_info().getTitle();
							defEditDescription = responseBean.getData().getPlaylist_info().getCaption();
							defEditThumbnailUrl = responseBean.getData().getPlaylist_info().getImage_mid_url();
							defEditTrackList = (ArrayList<AddTrackData>)trackDataList.clone();
							isFirst = false;
						}

						mAdapter.addSelectedTrackData(trackDataList);
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					Timber.e(e, "musicPlaylistDetailOnResponse");
				} finally {
					isRequesting = false;
					hideProgressDialog();
				}
			}

			@Override
			public void musicPlaylistDetailOnException(Exception e) {
				hideProgressDialog();
				isRequesting = false;
				showError(e);
			}

			@Override
			public void musicPlaylistDetailOnMentenance(BaseResponseBean responseBean) {
				hideProgressDialog();
				isRequesting = false;
				showMaintain(responseBean);
			}
		});

		task.execute(new MusicPlaylistDetailRequestBean[] {requestBean});

		if (isDialog) {
			showProgressDialog(getString(R.string.search_result_server_progress));
		}
	}

	/**
	 * Sizes the list to show every row at once. For example, 3 rows of 100 px with a 2 px divider
	 * give 100 + 102 + 102 = 304 px; a count of 0 leaves the height unchanged.
	 */
	private MusicCreatePlaylistAdapter.UpdateListItemListener updateListItemListener = new MusicCreatePlaylistAdapter.UpdateListItemListener() {
		@Override
		public void onUpdateListItem(int count, int itemHeight) {
			int height = 0;
			for (int x = 0; x < count; x++) {
				height += itemHeight;
				if(x > 0){
					height = height + addTrackList.getDividerHeight();
				}
			}
			if (height > 0) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) addTrackList.getLayoutParams();
				lp.height = height;
				addTrackList.setLayoutParams(lp);
			}
		}
	};

	/**
	 * Checks run in order and stop at the first failure with an alert: empty title,
	 * whitespace-only title, title over 80 characters, caption over 200 characters, no tracks. An
	 * empty caption is allowed.
	 */
	private boolean checkInputData(String title, String caption, ArrayList<Integer> trackIds) {

		if (title == null || title.isEmpty()) {
			showAlert(getString(R.string.music_create_playlist_title_error_toast));
			return false;
		}

		if (isEmptyStringOnlyCheck(title)) {
			showAlert(getString(R.string.music_create_playlist_error_space_only_title));
			return false;
		}

		// Same 80-character limit that titleTextWatcher enforces while typing.
		if (title.length() > 80) {
		    showAlert(getString(R.string.playlist_custom_album_title_validation_msg));
		    return false;
        }

		if (caption != null && !caption.isEmpty()) {
			if (caption.length() > 200) {
				showAlert("200文字以内で入力してください");
				return false;
			}
		}

		if (trackIds == null || trackIds.size() == 0) {
			showAlert(getString(R.string.music_create_playlist_track_error_toast));
			return false;
		}

		return true;
	}

	/**
	 * Sends the title, caption, ordered track IDs, the thumbnail as JPEG and the thumbnail kind in
	 * one multipart request.
	 */
	private void registMyPlaylist(String title, String caption, ArrayList<Integer> trackIds) {

		if(isRequesting){
			Timber.d("Now requesting");
			return;
		}

		isRequesting = true;

		RegistMyPlaylistRequestBean requestBean = new RegistMyPlaylistRequestBean();

		requestBean.setTitle(title);
		requestBean.setCaption(caption);
		// The array is sized exactly, so toArray fills it in list order.
		Integer[] trackArray = new Integer[trackIds.size()];
		requestBean.setTrack_id_list(trackIds.toArray(trackArray));

		byte[] image = null;

		try {
			Timber.d("MyDebug: プレイリスト編集: 画像をセット");
			// Whatever bitmap the thumbnail view currently shows is uploaded, whether it came from
			// a track URL or a device image; the file name is the current time in milliseconds.
			Bitmap bmp = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
			FileUtil fileUtil = new FileUtil(globalNaviActivity);
			image = fileUtil.jpegBinaryOutput(bmp);

			// オリジナル画像URL用ファイルデータをセット
			requestBean.setFile(
					new BaseMultipartRequestBean.MultipartByte(
							image,
							String.valueOf(System.currentTimeMillis()),
							"image/jpeg"));

		} catch (IOException e) {
			// On an encoding failure the flag is cleared and nothing is sent; no progress dialog
			// has been shown yet.
			Timber.e(e, "プレイリスト登録APIでエラー");
			isRequesting = false;
			return;
		}

		// 1 when the close icon is visible, which means a user-picked image; 0 when the thumbnail
		// follows the first track.
		requestBean.setThumbnail_kind(selectThumbnailClose.getVisibility() == View.VISIBLE ? 1 : 0);

		RegistMyPlaylistTask task = new RegistMyPlaylistTask();

		task.setListener(new RegistMyPlaylistTaskListener() {

			@Override
			public void registMyPlaylistOnResponse(RegistMyPlaylistResponseBean responseBean) {
				try {
					// The flag is set first, so that onBackkeyPressed does not prompt when the
					// back press below leaves this screen.
					closeEditFlag = true;
					Toast.makeText(getContext(), getString(R.string.music_create_playlist_completed), Toast.LENGTH_SHORT).show();
					MusicPlaylistFragment fragment = new MusicPlaylistFragment();
					Bundle args = new Bundle();
					args.putBoolean(MusicPlaylistFragment.BUNDLE_PLAYLIST_RETURN_EDIT_FLAG, true);
					fragment.setArguments(args);
					// This screen is popped before the playlist list is started with the return
					// flag set.
					globalNaviActivity.onBackPressed();
					globalNaviActivity.startMyFragment(fragment);
				} catch (Exception e) {
					Timber.e(e, "registMyPlaylistOnResponse");
				} finally {
					isRequesting = false;
					hideProgressDialog();
				}
			}

			@Override
			public void registMyPlaylistOnException(Exception e) {
				hideProgressDialog();
				isRequesting = false;
				showError(e);
			}

			@Override
			public void registMyPlaylistOnMentenance(BaseResponseBean responseBean) {
				hideProgressDialog();
				isRequesting = false;
				showMaintain(responseBean);
			}
		});

		task.execute(new RegistMyPlaylistRequestBean[] {requestBean});

		showProgressDialog(getString(R.string.search_result_server_progress));
	}

	/**
	 * Same flow as registMyPlaylist, plus the playlist ID, and it sends an update request instead.
	 */
	private void updateMyPlaylist(String title, String caption, ArrayList<Integer> trackIds) {
		if(isRequesting){
			Timber.d("Now requesting");
			return;
		}

		isRequesting = true;

		UpdateMyPlaylistRequestBean requestBean = new UpdateMyPlaylistRequestBean();

		requestBean.setPlaylist_id(mPlaylistId);
		requestBean.setTitle(title);
		requestBean.setCaption(caption);
		Integer[] trackArray = new Integer[trackIds.size()];
		requestBean.setTrack_id_list(trackIds.toArray(trackArray));

		byte[] image = null;

		try {
			Timber.d("MyDebug: プレイリスト編集: 画像をセット");
			Bitmap bmp = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
			FileUtil fileUtil = new FileUtil(globalNaviActivity);
			image = fileUtil.jpegBinaryOutput(bmp);

			// オリジナル画像URL用ファイルデータをセット
			requestBean.setFile(
					new BaseMultipartRequestBean.MultipartByte(
							image,
							String.valueOf(System.currentTimeMillis()),
							"image/jpeg"));

		} catch (IOException e) {
			Timber.e(e, "プレイリスト登録APIでエラー");
			isRequesting = false;
			return;
		}

		requestBean.setThumbnail_kind(selectThumbnailClose.getVisibility() == View.VISIBLE ? 1 : 0);

		UpdateMyPlaylistTask task = new UpdateMyPlaylistTask();

		task.setListener(new UpdateMyPlaylistTaskListener() {

			@Override
			public void updateMyPlaylistOnResponse(UpdateMyPlaylistResponseBean responseBean) {
				try {
					closeEditFlag = true;
					Toast.makeText(getContext(), getString(R.string.music_edit_playlist_completed), Toast.LENGTH_SHORT).show();
					MusicPlaylistFragment fragment = new MusicPlaylistFragment();
					Bundle args = new Bundle();
					args.putBoolean(MusicPlaylistFragment.BUNDLE_PLAYLIST_RETURN_EDIT_FLAG, true);
					fragment.setArguments(args);
					globalNaviActivity.onBackPressed();
					globalNaviActivity.startMyFragment(fragment);
				} catch (Exception e) {
					Timber.e(e, "updateMyPlaylistOnResponse");
				} finally {
					isRequesting = false;
					hideProgressDialog();
				}
			}

			@Override
			public void updateMyPlaylistOnException(Exception e) {
				hideProgressDialog();
				isRequesting = false;
				showError(e);
			}

			@Override
			public void updateMyPlaylistOnMentenance(BaseResponseBean responseBean) {
				hideProgressDialog();
				isRequesting = false;
				showMaintain(responseBean);
			}
		});

		task.execute(new UpdateMyPlaylistRequestBean[] {requestBean});

		showProgressDialog(getString(R.string.search_result_server_progress));
	}

	@Override
	public void deleteTrackImageOnClickListener(int position) {
		mAdapter.removeData(position);
		mAdapter.notifyDataSetChanged();
		if (mAdapter.getCount() < 1) {
			return;
		}
		if (selectThumbnailClose.getVisibility() != View.VISIBLE) {
			AddTrackData track = (AddTrackData) mAdapter.getItem(0);
			thumbnail.setImageUrl(track.getImageUrl(), ((TenantApplication) globalNaviActivity.getApplication()).getImageLoader());
			thumbnailUrl = track.getImageUrl();
		}
	}

	@Override
	public void resetViewDeleteMenu(int exceptPosition) {
		int count = addTrackList.getCount();
		for (int i = 0; i < count; i++) {
			if (i != exceptPosition) {
				View v = addTrackList.getChildAt(i);
				if (mAdapter != null) {
					mAdapter.onClickItem(v);
				}
			}
		}
	}

	/**
	 * Caps the title at 80 characters by cutting the tail of the latest insertion. Example: with
	 * 78 characters, pasting 5 at offset 10 gives len 83, selStart 10+5-3 = 12 and selEnd 15, so
	 * the last 3 pasted characters are removed, leaving 80.
	 */
	private TextWatcher titleTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			editTitleStartPoint = start;
			editTitleCount = count;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			int len = s.toString().length();
			if (len > 80) {
				int selStart = editTitleStartPoint + editTitleCount - (len - 80);
				int selEnd = editTitleStartPoint + editTitleCount;
				// Calling replace re-enters the watcher, but the text is then at the limit, so the
				// branch is not taken again.
				s.replace(selStart, selEnd, "");
				showAlert(getString(R.string.music_create_playlist_title_input_character_limit_error));
			}
		}
	};

	/**
	 * Same trimming as the title watcher, with a 200-character limit for the caption.
	 */
	private TextWatcher captionTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			editCaptionStartPoint = start;
			editCaptionCount = count;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			int len = s.toString().length();
			if (len > 200) {
				int selStart = editCaptionStartPoint + editCaptionCount - (len - 200);
				int selEnd = editCaptionStartPoint + editCaptionCount;
				s.replace(selStart, selEnd, "");
				showAlert(getString(R.string.music_create_playlist_description_input_character_limit_error));
			}
		}
	};

	/**
	 * True when the string is empty or holds only half-width spaces, full-width spaces and
	 * newlines; other whitespace such as tabs counts as content.
	 */
	private boolean isEmptyStringOnlyCheck(String str) {
		if (str.length() == 0) {
			return true;
		}

		str = str.replaceAll(" ", "");
		str = str.replaceAll("　", "");
		str = str.replaceAll("\n", "");
		if (str.length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Drops the custom image: hiding the icon returns the thumbnail to the first track's image, if
	 * any track exists.
	 */
	private View.OnClickListener selectThumbnailCloseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// INVISIBLE rather than GONE; every check elsewhere only tests for VISIBLE.
			selectThumbnailClose.setVisibility(View.INVISIBLE);
			if (mAdapter.getCount() > 0) {
				AddTrackData track = (AddTrackData) mAdapter.getItem(0);
				thumbnail.setImageUrl(track.getImageUrl(), ((TenantApplication) globalNaviActivity.getApplication()).getImageLoader());
				thumbnailUrl = track.getImageUrl();
			}
		}

	};

	/**
	 * True as soon as the title, caption, thumbnail key, track count or any contents ID at the
	 * same position differs from the load-time snapshot.
	 */
	private boolean isEdit() {

		String title = titleEditText.getText().toString();
		if (!defEditTitle.equals(title)) {
			return true;
		}

		String description = captionEditText.getText().toString();
		if (!defEditDescription.equals(description)) {
			return true;
		}

		if (!defEditThumbnailUrl.equals(thumbnailUrl)) {
			return true;
		}

		MusicCreatePlaylistAdapter adapter = (MusicCreatePlaylistAdapter)addTrackList.getAdapter();
		ArrayList<AddTrackData> trackList = adapter.getTrackList();

		// When the adapter returns null, the tracks are not compared and only the earlier fields
		// decide the result.
		if (trackList != null) {
			if (defEditTrackList.size() != trackList.size()) {
				return true;
			}
			for (int i = 0; i < trackList.size(); i++) {
				AddTrackData defTrack = defEditTrackList.get(i);
				AddTrackData track = trackList.get(i);
				if (defTrack == null && track == null) {
					continue;
				}
				if (defTrack == null || track == null) {
					return true;
				}
				if (!defTrack.getContentsId().equals(track.getContentsId())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns true after showing the discard dialog when there are unsaved changes, and false when
	 * nothing changed or a save or discard already happened.
	 */
	public boolean onBackkeyPressed() {

		if (closeEditFlag) {
			return false;
		}

		if (isEdit()) {
			new AlertDialog.Builder(this.getContext())
					.setTitle(getString(R.string.contact_input_button_text))
					.setMessage(getString(R.string.music_playlist_cancel_edit_msg))
					.setPositiveButton(R.string.general_string_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// The flag is set before onBackPressed, so any later call to this
							// method returns false straight away.
							closeEditFlag = true;
							globalNaviActivity.onBackPressed();
						}
					})
					.setNegativeButton(R.string.general_string_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					})
					.create()
					.show();
			return true;
		}

		return false;
	}

	/**
	 * フラグメントのonStopでkeyboardを閉じる。
	 */
	@Override
	public void onStop() {
		super.onStop();

		// getView is null when no view was created, and then there is no window token to hide the
		// keyboard with.
		if(getView() != null)
		{
			InputMethodManager inputMethodManager = (InputMethodManager) globalNaviActivity.getSystemService(globalNaviActivity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			getView().clearFocus();
		}
	}

	@Override
	protected void onReceiveMessage(int messageType) {

	}

	@Override
	public void onResume() {
		super.onResume();
		//グローバルナビ非表示
		View gna = globalNaviActivity.findViewById(R.id.globalnavi_layout);
		// onResume hides the global navigation bar while this screen is shown, and onPause below
		// shows it again.
		if (gna != null) {
			gna.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		//グローバルナビ表示
		View gna = globalNaviActivity.findViewById(R.id.globalnavi_layout);
		if (gna != null) {
			gna.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean getScrollAnimation() {
		return true;
	}

	/**
	 * Position of the row being dragged, or -1 when no drag is in progress; each change is
	 * followed by invalidateViews.
	 */
	int mDraggingPosition = -1;

	/**
	 * Keeps the adapter order in step with the drag and the thumbnail on the first track when the
	 * drag ends.
	 */
	class DragListener extends SortableListView.SimpleDragListener{
		@Override
		public int onStartDrag(int position){
			mDraggingPosition = position;
			addTrackList.invalidateViews();
			return position;
		}

		@Override
		public int onDuringDrag(int positionFrom, int positionTo) {

			// Negative positions, such as a pointer outside the rows, and zero-length moves leave
			// the order unchanged.
			if(positionFrom < 0 || positionTo < 0) {
				return positionFrom;
			}
			if(positionFrom == positionTo) {
				return positionFrom;
			}

			MusicCreatePlaylistAdapter adapter = (MusicCreatePlaylistAdapter)addTrackList.getAdapter();
			// Shifts the dragged item one slot per step. From 1 to 3 in [A,B,C,D]: swapping 1 and
			// 2 gives [A,C,B,D], swapping 2 and 3 gives [A,C,D,B], and B then sits at index 3.
			if (positionFrom < positionTo) {
				AddTrackData tmp = (AddTrackData) adapter.getItemInner(positionFrom);
				int index = positionFrom;
				while (index < positionTo) {
					adapter.swapTrackData(index, index + 1);
					index++;
				}
				adapter.setTrackDataAt( positionTo, tmp);
			} else if (positionFrom > positionTo) {
				AddTrackData tmp = (AddTrackData) adapter.getItemInner(positionFrom);
				int index = positionFrom;
				while (index > positionTo) {
					adapter.swapTrackData(index, index - 1);
					index--;
				}
				adapter.setTrackDataAt( positionTo, tmp);
			}

			// The returned position becomes positionFrom of the next callback, since the item now
			// lives there.
			mDraggingPosition = positionTo;
			addTrackList.invalidateViews();

			return positionTo;
		}

		@Override
		public boolean onStopDrag(int positionFrom, int positionTo){
			mDraggingPosition = -1;
			addTrackList.invalidateViews();

			// Reordering may change the first track, so a non-custom thumbnail is refreshed from
			// row 0.
			if (selectThumbnailClose.getVisibility() != View.VISIBLE) {
				AddTrackData track = (AddTrackData) addTrackList.getAdapter().getItem(0);
				thumbnail.setImageUrl(track.getImageUrl(), ((TenantApplication) globalNaviActivity.getApplication()).getImageLoader());
				thumbnailUrl = track.getImageUrl();
			}

			return super.onStopDrag(positionFrom, positionTo);
		}
	}
}
