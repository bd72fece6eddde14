/*
 * Lists the photos of one album, named by the contents id in its arguments, using a single
 * album-detail request. Tapping a photo packs its id, large image URL, the album title and the
 * photo title into AddTrackData and hands it straight to the target fragment's onActivityResult
 * with RESULT_OK, then goes back. The cached rootView and adapter let a returning view skip
 * reloading, and isRequesting keeps detail requests from overlapping.
 */
package com.brinoren.sfs.tenant.module.photo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinoren.sfs.libapi.bean.request.PhotoAlbumDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PhotoAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.task.PhotoAlbumDetailTask;
import com.brinoren.sfs.libapi.task.listener.PhotoAlbumDetailTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.PhotoBaseFragment;
import com.brinoren.sfs.tenant.module.music.data.AddTrackData;
import com.brinoren.sfs.tenant.module.photo.adapter.PhotoSelectInAlbumListAdapter;

import timber.log.Timber;

public class PhotoSelectInAlbumFragment extends PhotoBaseFragment implements AdapterView.OnItemClickListener {

	//----------------------------------------------------------------------------------------------
	// 定数
	public static final String ARG_PARAM_CONTENTS_ID = PhotoSelectInAlbumFragment.class.getName()
			+ ".contents_id";

	//----------------------------------------------------------------------------------------------
	//クラス変数
	private int mContentsId = 0;

	/**
	 * Set by getData and cleared by each of its callbacks.
	 */
	private boolean isRequesting = false;

	//インスタンス変数・Bean
	private View rootView;
	private PhotoSelectInAlbumListAdapter mAdapter;

	//----------------------------------------------------------------------------------------------
	// コンストラクタ
	public static PhotoSelectInAlbumFragment createInstance(final int contentsId) {
		final PhotoSelectInAlbumFragment fragment = new PhotoSelectInAlbumFragment();
		final Bundle bundle = new Bundle();
		// Only the album contents id is passed; onItemClick reads the photo details from the
		// loaded adapter.
		bundle.putInt(ARG_PARAM_CONTENTS_ID, contentsId);
		fragment.setArguments(bundle);
		return fragment;
	}

	//----------------------------------------------------------------------------------------------
	// Override
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt without a default gives 0 when the key is absent.
            mContentsId = arguments.getInt(ARG_PARAM_CONTENTS_ID);
        }
    }

	/**
	 * The inflated view is cached and returned again, so the loaded list survives returning to
	 * this fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		if ( rootView != null) {
			return rootView;
		}

		rootView = inflater.inflate(R.layout.activity_module_music_genre_select, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// ヘッダーを表示
        setHasOptionsMenu(true);    // OptionsMenuを生成
        // The menu and title are set before the early return below, so they are restored each time
        // the view is shown.
        CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
        CompatActionBarHelper.setTitle(globalNaviActivity, getString(R.string.contents_category_name_photo), -1);

		// 既にアダプター・呼び出しデータがあればスキップ
		if ( mAdapter != null ) {
			return;
		}

		mAdapter = new PhotoSelectInAlbumListAdapter(globalNaviActivity, (((TenantApplication) globalNaviActivity.getApplication()).getImageLoader()));

		final ListView listView = (ListView) view.findViewById(R.id.music_genre_list);
		// ListViewの再描画
		listView.invalidateViews();

		// アダプタにデータセット
		listView.setAdapter(mAdapter);

		// データ呼び出し
		getData();

		// Taps before the detail response arrives act on the adapter's current data.
		listView.setOnItemClickListener(this);
	}

	//----------------------------------------------------------------------------------------------
	//指定したアルバムの写真の取得
	public void getData() {
		// If requesting, return
		if ( isRequesting ) {
			// A second call while the detail request is pending returns without sending another.
			Timber.d("Now requesting");
			return;
		}

		// リクエスト中ステータス：TRUE
		isRequesting = true;

		// 指定のIDのデータ取得
		final PhotoAlbumDetailRequestBean requestBean = new PhotoAlbumDetailRequestBean();
		requestBean.setContents_id(mContentsId);

		Timber.d("MyDebug2: PhotoSelectInAlbumFragment: mContentsId = %d", mContentsId);

		PhotoAlbumDetailTask task = new PhotoAlbumDetailTask();
		task.setListener(new PhotoAlbumDetailTaskListener() {

			@Override
			public void photoAlbumDetailOnResponse(PhotoAlbumDetailResponseBean responseBean) {
				Timber.d("musicAlbumDetailOnResponse");

				try {

					// Only a result code starting with "S" replaces the adapter's album info and
					// photo array; otherwise the list is left as it was.
					if (responseBean != null && responseBean.getData() != null && responseBean.getHead() != null
							&& responseBean.getHead().getResultCode().startsWith("S")) {

						// Adapterにデータセットする
						mAdapter.setData( responseBean.getData().getPhoto_album_detail_info() , responseBean.getData().getPhoto_info());
						mAdapter.notifyDataSetChanged();

					}

				} catch (Exception ex) {
					ex.printStackTrace();
					Timber.e(ex, "musicAlbumDetailOnResponse");
				} finally {
					// アルバム詳細取得 リクエスト中ステータス：FALSE
					isRequesting = false;
					hideProgressDialog();
				}
			}

			// Failure shows the error and leaves the screen, while maintenance only shows the
			// notice and stays.
			@Override
			public void photoAlbumDetailOnException(Exception ex) {
				// アルバム詳細取得 リクエスト中ステータス：FALSE
				isRequesting = false;
				hideProgressDialog();
				Timber.e(ex, "photoAlbumDetailOnException");
				// 取得失敗の場合はエラーメッセージを出力
				showError(ex);
				globalNaviActivity.onBackPressed();
			}

			@Override
			public void photoAlbumDetailOnMentenance(BaseResponseBean responseBean) {
				// アルバム詳細取得 リクエスト中ステータス：FALSE
				isRequesting = false;
				hideProgressDialog();
				Timber.d("photoAlbumDetailOnMentenance");
				showMaintain(responseBean);
			}
		});
		// The request is sent before the dialog is shown; every callback hides it.
		task.execute(requestBean);

		// サーバーインデケータ開始
		showProgressDialog(getString(R.string.search_result_server_progress));
	}

	//----------------------------------------------------------------------------------------------
	// リスト選択時処理
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		//選択されたアイテムからcontent_idを取得
		int selected_album_id = mAdapter.getAlbum_detail_info().getContents_id();
		// The composed id is the album id from the arguments, and the tapped position indexes the
		// adapter's photo array directly.
		int photoComposedContentsId = mContentsId;
		int photoContentsId = mAdapter.getmPhoto_Piece_Infos()[position].getContents_id();

		Timber.d("MyDebug: mContentsId = %d, photoComposedContentsId = %d, photoContentsId = %d, albumContentsId = %d",mContentsId,photoComposedContentsId,photoContentsId,selected_album_id);

		// Without a target fragment nothing is returned and the screen stays open.
		Fragment targetFragment = getTargetFragment();
		if (targetFragment == null) {
			return;
		}
		// 呼び出し元に結果を返す
		Intent intent = new Intent();
		AddTrackData track = new AddTrackData(
				Integer.toString(photoContentsId)
				,mAdapter.getmPhoto_Piece_Infos()[position].getPhoto_image_big_url()
				,mAdapter.getAlbum_detail_info().getP_album_title()
				,mAdapter.getmPhoto_Piece_Infos()[position].getPhoto_title()
		);
		// "RESULT_ACK" marks the result as a photo, and the AddTrackData travels under
		// "PARAM_ADDTRACKDATA".
		intent.putExtra("RESULT_ACK", "photo");
		intent.putExtra("PARAM_ADDTRACKDATA", track);
		// The result is delivered by calling the target's onActivityResult directly with its
		// request code, then the back press closes this screen.
		targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
		globalNaviActivity.onBackPressed();

	}

}
