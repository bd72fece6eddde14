/*
 * Creates or edits a custom photo album and sends it to the server. The arguments choose the mode.
 * A custom album ID loads that album's title, caption, thumbnail kind and photos. A work ID plus
 * photo ID fetches that work's album detail and puts the matching photo first. Photos picked in
 * PhotoSelectInAlbumFragment come back through onActivityResult and are appended unless already
 * listed. Saving checks the title, downloads the first photo's image as a bitmap, then registers
 * the album with the photo IDs and a JPEG thumbnail. One isRequesting flag covers every load and
 * save, so save does nothing while any request is in flight.
 */
package com.brinoren.sfs.tenant.module.photo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brinoren.sfs.libapi.bean.request.BaseMultipartRequestBean;
import com.brinoren.sfs.libapi.bean.request.PhotoAlbumDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.PhotoCustomAlbumDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.RegistPhotoCustomAlbumRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PhotoAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistPhotoCustomAlbumResponseBean;
import com.brinoren.sfs.libapi.net.BitmapRequestHelper;
import com.brinoren.sfs.libapi.task.PhotoAlbumDetailTask;
import com.brinoren.sfs.libapi.task.PhotoCustomAlbumDetailTask;
import com.brinoren.sfs.libapi.task.RegistPhotoCustomAlbumTask;
import com.brinoren.sfs.libapi.task.listener.PhotoAlbumDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.PhotoCustomAlbumDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.RegistPhotoCustomAlbumTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.FileUtil;
import com.brinoren.sfs.tenant.module.music.data.AddTrackData;
import com.brinoren.sfs.tenant.module.photo.adapter.PhotoCreateCustomAlbumAdapter;

import java.io.IOException;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * カスタムアルバムの作成・編集.
 * 作成は写真（作品ID・写真ID）を1枚目にして始め、同じアルバムの写真を追加できる. 編集はカスタムアルバムIDで開く.
 * 保存すると、1枚目の写真の画像をサムネイルとして登録する.
 */
public class PhotoCreateCustomAlbumFragment extends BaseV4Fragment implements PhotoCreateCustomAlbumAdapter.PhotoCreateCustomAlbumItemListener {

    /**
     * Each key is built from the class name, so it is unique to this fragment's arguments bundle.
     */
    private static final String ARG_PARAM_CUSTOM_ALBUM_ID = PhotoCreateCustomAlbumFragment.class.getName() + ".custom_album_id";
    private static final String ARG_PARAM_COMPOSED_CONTENTS_ID = PhotoCreateCustomAlbumFragment.class.getName() + ".composed_contents_id";
    private static final String ARG_PARAM_CONTENTS_ID = PhotoCreateCustomAlbumFragment.class.getName() + ".contents_id";

    /** 写真選択画面のリクエストコード */
    private static final int REQUEST_CODE_SELECT_PHOTO = 1;

    /**
     * Kept after the first inflation so that onCreateView can hand back the same view, with its
     * typed text and list, when the user returns from the photo selection screen.
     */
    private View rootView;
    private GlobalNaviActivity globalNaviActivity;
    private PhotoCreateCustomAlbumAdapter mAdapter;
    private EditText mTitle;
    private EditText mCaption;

    /** 編集するカスタムアルバム（-1は新規作成） */
    private int mCustomAlbumId = -1;
    /**
     * Work ID that a new album starts from; -1 when absent. Any value not above 0 also hides the
     * add button, because only photos of this work can be added.
     */
    private int mComposedContentsId = -1;
    /**
     * Photo ID of the first photo. It is only used when mComposedContentsId is also above 0.
     */
    private int mContentsId = -1;
    /**
     * Sent back unchanged on save. It stays 0 for a new album and takes the server's value when an
     * existing album is loaded.
     */
    private int mThumbnailKind = 0;
    /**
     * Set when a load or save starts and cleared in every listener callback. While it is set, save
     * returns early, so a second tap cannot send a second registration.
     */
    private boolean isRequesting = false;

    /** 既存のカスタムアルバムを編集する */
    public static PhotoCreateCustomAlbumFragment createInstance(int customAlbumId) {
        PhotoCreateCustomAlbumFragment fragment = new PhotoCreateCustomAlbumFragment();
        Bundle bundle = new Bundle();
        // Only the album ID is stored. The other two keys are absent, so onCreate reads -1 for
        // them and the add button stays hidden.
        bundle.putInt(ARG_PARAM_CUSTOM_ALBUM_ID, customAlbumId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** 写真（作品ID・写真ID）を入れてカスタムアルバムを新しく作る */
    public static PhotoCreateCustomAlbumFragment createInstance(int composedContentsId, int contentsId) {
        PhotoCreateCustomAlbumFragment fragment = new PhotoCreateCustomAlbumFragment();
        Bundle bundle = new Bundle();
        // The custom album key is absent here, so mCustomAlbumId stays -1 and regist sends no
        // album ID.
        bundle.putInt(ARG_PARAM_COMPOSED_CONTENTS_ID, composedContentsId);
        bundle.putInt(ARG_PARAM_CONTENTS_ID, contentsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys fall back to -1, so each mode leaves the other mode's fields at -1.
            mCustomAlbumId = arguments.getInt(ARG_PARAM_CUSTOM_ALBUM_ID, -1);
            mComposedContentsId = arguments.getInt(ARG_PARAM_COMPOSED_CONTENTS_ID, -1);
            mContentsId = arguments.getInt(ARG_PARAM_CONTENTS_ID, -1);
        }
        // The host activity must be a GlobalNaviActivity. It is used for the action bar, for
        // navigation, as the adapter context and for FileUtil.
        globalNaviActivity = (GlobalNaviActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 写真選択画面から戻った場合は入力中の内容を残す
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_module_photo_create_custom_album, container, false);
        mTitle = (EditText) rootView.findViewById(R.id.photo_create_custom_album_title);
        mCaption = (EditText) rootView.findViewById(R.id.photo_create_custom_album_caption);

        // This fragment is passed as the item listener, so the adapter's delete callbacks arrive
        // at the two overrides at the end of this class.
        mAdapter = new PhotoCreateCustomAlbumAdapter(globalNaviActivity, ((TenantApplication) globalNaviActivity.getApplication()).getImageLoader(), this);
        ((ListView) rootView.findViewById(R.id.photo_create_custom_album_list)).setAdapter(mAdapter);

        View addButton = rootView.findViewById(R.id.photo_create_custom_album_add_photo);
        // 追加できるのは作成のもとにした写真のアルバムの写真
        addButton.setVisibility(mComposedContentsId > 0 ? View.VISIBLE : View.GONE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoSelectInAlbumFragment fragment = PhotoSelectInAlbumFragment.createInstance(mComposedContentsId);
                // The target fragment and request code route the selection result back to this
                // fragment's onActivityResult.
                fragment.setTargetFragment(PhotoCreateCustomAlbumFragment.this, REQUEST_CODE_SELECT_PHOTO);
                globalNaviActivity.startMyFragment(fragment);
            }
        });
        rootView.findViewById(R.id.photo_create_custom_album_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // The album ID takes priority. For example, createInstance(12, 34) leaves the album ID at
        // -1 with work 12 and photo 34, so getPhotoData runs. With neither set, nothing loads and
        // the list starts empty.
        if (mCustomAlbumId > 0) {
            getCustomAlbumData();
        } else if (mComposedContentsId > 0 && mContentsId > 0) {
            getPhotoData();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
        CompatActionBarHelper.setTitle(globalNaviActivity, getString(R.string.contents_category_name_custom_album), -1);
    }

    /** 写真選択画面（PhotoSelectInAlbumFragment）で選んだ写真を加える */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is used only if it carries this request code, RESULT_OK, and a "RESULT_ACK"
        // extra equal to "photo". Any other result is ignored.
        if (requestCode == REQUEST_CODE_SELECT_PHOTO && resultCode == Activity.RESULT_OK && data != null
                && "photo".equals(data.getStringExtra("RESULT_ACK"))) {
            AddTrackData track = data.getParcelableExtra("PARAM_ADDTRACKDATA");
            // Duplicates are detected by contents ID string, so picking a photo that is already
            // listed does nothing.
            if (track != null && !containsPhoto(track.getContentsId())) {
                mAdapter.addData(track);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private boolean containsPhoto(String contentsId) {
        // Linear scan over the current list using string equality of contents IDs.
        for (AddTrackData track : getPhotos()) {
            if (track.getContentsId().equals(contentsId)) {
                return true;
            }
        }
        return false;
    }

    /** 選んだ写真（アダプターは最初の追加までリストを持たない） */
    private ArrayList<AddTrackData> getPhotos() {
        ArrayList<AddTrackData> photos = mAdapter.getTrackList();
        // The fallback list is not attached to the adapter, so callers may read it but must add
        // through mAdapter.addData.
        return photos != null ? photos : new ArrayList<AddTrackData>();
    }

    /** 編集するカスタムアルバムの内容を読み込む */
    private void getCustomAlbumData() {
        // The flag is set before the task starts, so save stays blocked until one of the three
        // callbacks clears it.
        isRequesting = true;
        PhotoCustomAlbumDetailRequestBean requestBean = new PhotoCustomAlbumDetailRequestBean();
        requestBean.setCustom_album_id(mCustomAlbumId);
        PhotoCustomAlbumDetailTask task = new PhotoCustomAlbumDetailTask();
        task.setListener(new PhotoCustomAlbumDetailTaskListener() {
            @Override
            public void PhotoCustomAlbumDetailOnResponse(PhotoCustomAlbumDetailResponseBean response) {
                isRequesting = false;
                hideProgressDialog();
                // If any part is missing, only the dialog is closed, and the title, caption and
                // list keep whatever they held.
                if (response == null || response.getData() == null || response.getData().getPhoto_album_info() == null) {
                    return;
                }
                mTitle.setText(response.getData().getPhoto_album_info().getTitle());
                mCaption.setText(response.getData().getPhoto_album_info().getCaption());
                // Kept so that save sends the same thumbnail kind back.
                mThumbnailKind = response.getData().getPhoto_album_info().getThumbnail_kind();
                String albumTitle = response.getData().getPhoto_album_info().getTitle();
                if (response.getData().getPhotos() != null) {
                    for (PhotoCustomAlbumDetailResponseBean.photo_piece_info piece : response.getData().getPhotos()) {
                        // Each photo is stored with its ID as a string, its big image URL, the
                        // album title and the photo title. Unlike the other two add paths, this
                        // one has no duplicate check.
                        mAdapter.addData(new AddTrackData(String.valueOf(piece.getContents_id()), piece.getImage_big_url(), albumTitle, piece.getTitle()));
                    }
                }
                // Called once after the loop rather than after each add.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void PhotoCustomAlbumDetailOnMentenance(BaseResponseBean responseBean) {
                isRequesting = false;
                hideProgressDialog();
                showMaintain(responseBean);
            }

            @Override
            public void PhotoCustomAlbumDetailOnException(Exception exception) {
                isRequesting = false;
                hideProgressDialog();
                showError(exception);
            }
        });
        task.execute(requestBean);
        showProgressDialog(getString(R.string.search_result_server_progress));
    }

    /** 作成のもとにした写真を1枚目に入れる */
    private void getPhotoData() {
        // Same flag rule as getCustomAlbumData: save is blocked until a callback clears it.
        isRequesting = true;
        PhotoAlbumDetailRequestBean requestBean = new PhotoAlbumDetailRequestBean();
        requestBean.setAlbum_contents_id(mComposedContentsId);
        requestBean.setPhoto_contents_id(mContentsId);
        PhotoAlbumDetailTask task = new PhotoAlbumDetailTask();
        task.setListener(new PhotoAlbumDetailTaskListener() {
            @Override
            public void photoAlbumDetailOnResponse(PhotoAlbumDetailResponseBean response) {
                isRequesting = false;
                hideProgressDialog();
                // All four parts are required. Otherwise the list stays empty and the user can
                // still add photos with the button.
                if (response == null || response.getData() == null || response.getData().getPhoto_info() == null
                        || response.getData().getPhoto_album_detail_info() == null) {
                    return;
                }
                for (PhotoAlbumDetailResponseBean.Photo_detail_info photo : response.getData().getPhoto_info()) {
                    // Only the photo whose ID equals mContentsId is added. The containsPhoto check
                    // stops a second match, or a later reload, from adding it twice.
                    if (photo.getContents_id() == mContentsId && !containsPhoto(String.valueOf(mContentsId))) {
                        mAdapter.addData(new AddTrackData(String.valueOf(mContentsId), photo.getPhoto_image_big_url(),
                                response.getData().getPhoto_album_detail_info().getP_album_title(), photo.getPhoto_title()));
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void photoAlbumDetailOnMentenance(BaseResponseBean responseBean) {
                isRequesting = false;
                hideProgressDialog();
                showMaintain(responseBean);
            }

            @Override
            public void photoAlbumDetailOnException(Exception exception) {
                isRequesting = false;
                hideProgressDialog();
                showError(exception);
            }
        });
        task.execute(requestBean);
        showProgressDialog(getString(R.string.search_result_server_progress));
    }

    /**
     * タイトルは必須. 1枚目の写真の画像を取得してサムネイルにし、登録する.
     */
    private void save() {
        // Any load or save in flight makes this tap a no-op, which is only logged.
        if (isRequesting) {
            Timber.d("Now requesting");
            return;
        }
        // The title is trimmed, so a title of only spaces fails the check below, and the trimmed
        // text is what gets sent. The caption, by contrast, is sent as typed.
        final String title = mTitle.getText().toString().trim();
        if (title.length() == 0) {
            showAlert(getString(R.string.playlist_custom_album_title_validation_msg));
            return;
        }
        final ArrayList<AddTrackData> photos = getPhotos();
        // Set before the image download, so taps during the bitmap fetch are blocked as well as
        // during registration.
        isRequesting = true;
        showProgressDialog(getString(R.string.search_result_server_progress));
        // An album with no photos is registered straight away with no thumbnail file.
        if (photos.isEmpty()) {
            regist(title, photos, null);
            return;
        }
        BitmapRequestHelper.GetBitmapFromUriAsync async = new BitmapRequestHelper.GetBitmapFromUriAsync();
        async.set_listener(new BitmapRequestHelper.GetBitmapFromUriAsync.IGetBitmapFromUriAsync() {
            public void getBitmap(Bitmap bitmap) {
                // The bitmap is passed on as delivered. If it is null, regist sends the request
                // without a file.
                regist(title, photos, bitmap);
            }
        });
        // The thumbnail always comes from the first photo in list order, using its big image URL.
        async.execute(photos.get(0).getImageUrl());
    }

    private void regist(final String title, ArrayList<AddTrackData> photos, Bitmap thumbnail) {
        RegistPhotoCustomAlbumRequestBean requestBean = new RegistPhotoCustomAlbumRequestBean();
        // The ID is sent only when editing. A new album sends none.
        if (mCustomAlbumId > 0) {
            requestBean.setCustom_album_id(mCustomAlbumId);
        }
        requestBean.setTitle(title);
        // The caption is not validated, so it may be empty.
        requestBean.setCaption(mCaption.getText().toString());
        requestBean.setThumbnail_kind(mThumbnailKind);
        // IDs are sent in list order. For example, contents IDs "34" and "56" become [34, 56].
        Integer[] photoIds = new Integer[photos.size()];
        for (int i = 0; i < photos.size(); i++) {
            photoIds[i] = Integer.valueOf(photos.get(i).getContentsId());
        }
        requestBean.setPhoto_ids(photoIds);
        // With no bitmap, the request goes out without a thumbnail file.
        if (thumbnail != null) {
            try {
                // The JPEG bytes are named with the current time in milliseconds and sent as
                // image/jpeg.
                requestBean.setFile(new BaseMultipartRequestBean.MultipartByte(new FileUtil(globalNaviActivity).jpegBinaryOutput(thumbnail),
                        String.valueOf(System.currentTimeMillis()), "image/jpeg"));
            } catch (IOException e) {
                // If JPEG encoding fails, the error is only logged and the album is still
                // registered without a thumbnail.
                Timber.e(e, "regist");
            }
        }

        RegistPhotoCustomAlbumTask task = new RegistPhotoCustomAlbumTask();
        task.setListener(new RegistPhotoCustomAlbumTaskListener() {
            @Override
            public void registPhotoCustomAlbumOnResponse(RegistPhotoCustomAlbumResponseBean responseBean) {
                // The flag and dialog are cleared first, so the screen is reset before the success
                // alert, which shows the album title.
                isRequesting = false;
                hideProgressDialog();
                showAlert(getString(R.string.music_track_add_playlist_success, title));
                // Going back closes this screen after a successful save.
                globalNaviActivity.onBackPressed();
            }

            @Override
            public void registPhotoCustomAlbumOnException(Exception exception) {
                // On failure the screen stays open and the flag is cleared, so the user can tap
                // save again.
                isRequesting = false;
                hideProgressDialog();
                showError(exception);
            }

            public void registPhotoCustomAlbumtOnMentenance(BaseResponseBean responseBean) {
                isRequesting = false;
                hideProgressDialog();
                showMaintain(responseBean);
            }
        });
        task.execute(requestBean);
    }

    @Override
    public void deleteTrackImageOnClickListener(int position) {
        // Removal is by list position, so the photo order and the choice of thumbnail shift with
        // it.
        mAdapter.removeData(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void resetViewDeleteMenu(int position) {
        // Only redraws the list, so each row's delete menu is drawn again from the adapter's
        // state.
        mAdapter.notifyDataSetChanged();
    }
}
