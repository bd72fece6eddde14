/*
 * Shows the user's custom albums in a paged list that loads more rows as the user scrolls. Tapping
 * an album fetches the photos already in it, appends the received photo contents id, and
 * re-registers the album with the tapped row's thumbnail uploaded as a JPEG. The header button
 * opens the album-creation screen with the same two ids instead. One isRequesting flag is shared
 * by list paging, the detail fetch and the re-registration, so only one request runs at a time.
 * The detail callback clears the flag just before calling updatePhotoCustomAlbum so that this
 * chained request can start.
 */
package com.brinoren.sfs.tenant.module.photo.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.renewal.data.photo_custom_album_info;
import com.brinoren.sfs.libapi.bean.request.BaseMultipartRequestBean;
import com.brinoren.sfs.libapi.bean.request.PhotoCustomAlbumDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.PhotoMyPhotoCustomAlbumListRequestBean;
import com.brinoren.sfs.libapi.bean.request.RegistPhotoCustomAlbumRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumListResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistPhotoCustomAlbumResponseBean;
import com.brinoren.sfs.libapi.task.PhotoCustomAlbumDetailTask;
import com.brinoren.sfs.libapi.task.PhotoMyPhotoCustomAlbumListTask;
import com.brinoren.sfs.libapi.task.RegistPhotoCustomAlbumTask;
import com.brinoren.sfs.libapi.task.listener.PhotoCustomAlbumDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.PhotoMyPlaylistListTaskListener;
import com.brinoren.sfs.libapi.task.listener.RegistPhotoCustomAlbumTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.PhotoBaseFragment;
import com.brinoren.sfs.tenant.module.base.util.FileUtil;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.photo.adapter.PhotoSelectCustomAlbumAdapter;

import java.io.IOException;
import java.util.ArrayList;

import timber.log.Timber;

public class PhotoSelectCustomAlbumFragment extends PhotoBaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    //----------------------------------------------------------------------------------------------
    // 定数・クラス変数
    private int startNo;

    //----------------------------------------------------------------------------------------------
    // インスタンス変数・Bean
    private View rootView;
    /**
     * Non-null means the list was already set up, so onViewCreated returns early and keeps the
     * loaded rows when the view is shown again.
     */
    private PhotoSelectCustomAlbumAdapter mAdapter;

    /**
     * Ids read from the arguments in onCreate, -1 when a key is missing; the contents id is the
     * photo appended to the chosen album.
     */
    private int mRecvPhotoContentsId;
    private int mRecvPhotoComposedContentsId;

    /**
     * Shared busy flag: set by getData, getPlaylistDatailForUpdate and updatePhotoCustomAlbum and
     * cleared in each of their callbacks, so a tap or scroll during any request is ignored.
     */
    private boolean isRequesting;
    /**
     * Total album count from the last list response; it stays 0 until the first response arrives,
     * which also keeps onScroll from paging before then.
     */
    private int total_count;

    /**
     * Adapter position of the tapped row; updatePhotoCustomAlbum uses it to find that row's view
     * and take its thumbnail.
     */
    private int mPosition; //選択された行

    /**
     * Page size for each list request.
     */
    public static final int RECEIVE_DATA_NUM=10;//１回に呼び出すデータ件数

    //----------------------------------------------------------------------------------------------
    // コンストラクタ
    public static PhotoSelectCustomAlbumFragment createInstance(final int photoComposedContentsId, final int photoContentsId) {
        // The two ids travel in the arguments Bundle so they survive fragment re-creation;
        // onCreate reads them back.
        final PhotoSelectCustomAlbumFragment fragment = new PhotoSelectCustomAlbumFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("REQUEST_TYPE", 0);

        bundle.putInt("PARAM_PHOTO_COMPOSED_CONTENTS_ID", photoComposedContentsId);
        bundle.putInt("PARAM_PHOTO_CONTENTS_ID", photoContentsId);

        fragment.setArguments(bundle);
        return fragment;
    }

    //----------------------------------------------------------------------------------------------
    // Override
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            // getInt with -1 as the default, so a missing key gives -1 rather than 0.
            mRecvPhotoComposedContentsId = getArguments().getInt("PARAM_PHOTO_COMPOSED_CONTENTS_ID"
                    , -1);
            mRecvPhotoContentsId = getArguments().getInt("PARAM_PHOTO_CONTENTS_ID"
                    , -1);

        }

    }


    /**
     * The title is set on every call, but the inflated view is cached in rootView and returned
     * again, so list state survives coming back to this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
        CompatActionBarHelper.setTitle(globalNaviActivity, getString(R.string.photo_custom_album_header_title), -1);

        if ( rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_module_photo_select_playlist, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 既にアダプター・呼び出しデータがあればスキップ.
        if ( mAdapter != null ) {
            return;
        }

        // 呼び出し時出力データの開始位置
        startNo = 0;


        // The back press runs before the creation fragment is started, and the creation fragment
        // receives the same composed and contents ids this screen was given.
        final TextView headerButton = (TextView)rootView.findViewById(R.id.music_add_button_textView);
        headerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("MyDebug: NewVer: mRecvPhotoContentsId = %d, mRecvPhotoComposedContentsId = %d",mRecvPhotoContentsId,mRecvPhotoComposedContentsId);
                final PhotoCreateCustomAlbumFragment fragment = PhotoCreateCustomAlbumFragment.createInstance(mRecvPhotoComposedContentsId,mRecvPhotoContentsId);
                globalNaviActivity.onBackPressed();
                globalNaviActivity.startMyFragment(fragment);
            }
        });


        final ListView listView = (ListView) rootView.findViewById(R.id.music_my_playlist_listView);
        // The adapter gets the application's shared image loader for the album thumbnails.
        mAdapter = new PhotoSelectCustomAlbumAdapter(globalNaviActivity, (((TenantApplication) globalNaviActivity.getApplication()).getImageLoader()));
        listView.setAdapter(mAdapter);

        // データ取得
        getData(-1, PhotoSelectCustomAlbumFragment.RECEIVE_DATA_NUM, -1, true );

        // Listeners are attached after the first request is sent; onScroll then returns while
        // isRequesting is true or while total_count is still 0.
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }


    //----------------------------------------------------------------------------------------------
    // Method
    //プレイリスト取得
    public void getData(final int startNo, final int per_page, final int totalCount,final boolean progress) {

        // A call while any request is pending returns without queuing; for paging, the next
        // onScroll event asks again.
        if (isRequesting) {
            Timber.d("Now requesting");
            return;
        }

        // Set before the task starts; every listener callback below clears it again.
        isRequesting = true;

        // 呼び出しデータ範囲の生成
        RenewalUtil.ApiPageNoInfo apiPageNoInfo = RenewalUtil.getRequestPageNo(startNo, totalCount, per_page);
        // RenewalUtil turns the start offset, total and page size into the page number that the
        // list API expects.
        Timber.d("MyDebug: page_no = %d",apiPageNoInfo.getPage_no());

        final PhotoMyPhotoCustomAlbumListRequestBean requestBean = new PhotoMyPhotoCustomAlbumListRequestBean();
        requestBean.setPage_no(apiPageNoInfo.getPage_no());
        requestBean.setPage_size(per_page);

        // リクエスト発行
        PhotoMyPhotoCustomAlbumListTask task = new PhotoMyPhotoCustomAlbumListTask();
        // All three callbacks clear isRequesting and hide the dialog, so a failed page does not
        // block later paging.
        task.setListener(new PhotoMyPlaylistListTaskListener() {

            @Override
            public void photoMyPlaylistListOnResponse(PhotoCustomAlbumListResponseBean responseBean) {

                // custom_album_infoの存在判定
                try {
                    // Rows are added only when both total_count and the album array are present;
                    // otherwise nothing changes, but the finally block still releases the flag and
                    // dialog.
                    if (responseBean != null && responseBean.getData() != null && responseBean.getData().getTotal_count() != null   // No Record!!!
                            && responseBean.getData().getCustom_album_info() != null) {

                        // 取得したデータを後ろにADAPTERに追加
                        mAdapter.addData(responseBean.getData().getCustom_album_info());
                        // The offset then grows by the rows received: a full first page of 10
                        // makes the next request start at 10, and total_count is refreshed from
                        // each response.
                        mAdapter.notifyDataSetChanged();
                        // 開始位置を取得件数分先送りにする
                        PhotoSelectCustomAlbumFragment.this.startNo += responseBean.getData().getCustom_album_info().length;
                        total_count = responseBean.getData().getTotal_count();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Timber.e(ex, "musicMyPlaylistListOnResponse");
                } finally {
                    isRequesting = false;
                    hideProgressDialog();
                }
            }

            @Override
            public void photoMyPlaylistListOnException(Exception ex) {
                hideProgressDialog();
                isRequesting = false;
                showError(ex);
            }

            @Override
            public void photoMyPlaylistListOnMentenance(BaseResponseBean responseBean) {
                hideProgressDialog();
                isRequesting = false;
                showMaintain(responseBean);
            }
        });
        // The request is sent before the dialog is shown; scroll-triggered pages pass progress
        // false and load without a dialog.
        task.execute(requestBean);

        if (progress) {
            // サーバーインデケータ開始
            showProgressDialog(getString(R.string.search_result_server_progress));
        }


    }

    //----------------------------------------------------------------------------------------------
    //タップ時のアクション
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        //タップされたポジションの退避
        mPosition = position;

        // Entries are cast to photo_custom_album_info and passed on to start the detail, then
        // re-register, chain.
        final photo_custom_album_info playlistInfo = (photo_custom_album_info)mAdapter.getItemInner(position);
        getPlaylistDatailForUpdate(playlistInfo);

    }

    //----------------------------------------------------------------------------------------------
    //プレイリストに登録されているコンテンツIDを取得
    private void getPlaylistDatailForUpdate(final photo_custom_album_info selectedPlaylistInfo) {

        // A tap while a page or another album is still loading is ignored.
        if (isRequesting) {
            Timber.d("Now requesting");
            return;
        }

        isRequesting = true;

        final PhotoCustomAlbumDetailRequestBean requestBean = new PhotoCustomAlbumDetailRequestBean();
        // Only the album id is needed to fetch the photos currently in it.
        requestBean.setCustom_album_id(selectedPlaylistInfo.getCustom_album_id());

        // リクエスト発行
        PhotoCustomAlbumDetailTask task = new PhotoCustomAlbumDetailTask();
        task.setListener(new PhotoCustomAlbumDetailTaskListener() {

            @Override
            public void PhotoCustomAlbumDetailOnResponse(PhotoCustomAlbumDetailResponseBean responseBean) {

                // registerStarted ends up true only when updatePhotoCustomAlbum set isRequesting
                // again, meaning the register request went out; the finally block then leaves the
                // flag and dialog to the register callbacks.
                boolean registerStarted = false;
                try {
                    // Success requires a result code starting with "S"; the flag is cleared first
                    // because updatePhotoCustomAlbum returns at once while it is still set.
                    if (responseBean != null && responseBean.getData() != null && responseBean.getHead() != null
                            && responseBean.getHead().getResultCode().startsWith("S")) {
                        // コンテンツ詳細データ取得成功時の処理
                        isRequesting = false;

                        // プレイリスト再登録処理に移行
                        updatePhotoCustomAlbum(responseBean.getData().getPhotos(), selectedPlaylistInfo);
                        // If the register step stopped early, for example on an IOException while
                        // encoding the thumbnail, isRequesting is false here and finally releases
                        // the flag and hides the dialog.
                        registerStarted = isRequesting;
                    }

                } catch(Exception e){
                    e.printStackTrace();
                    hideProgressDialog();
                    Timber.e(e, "PhotoAlbumDetailResponseBean");
                } finally {
                    if (!registerStarted) {
                        isRequesting = false;
                        hideProgressDialog();
                    }
                }
            }

            @Override
            public void PhotoCustomAlbumDetailOnException(Exception ex) {
                globalNaviActivity.hideProgressDialog();
                isRequesting = false;
                showError(ex);
            }

            @Override
            public void PhotoCustomAlbumDetailOnMentenance(BaseResponseBean responseBean) {
                globalNaviActivity.hideProgressDialog();
                isRequesting = false;
                showMaintain(responseBean);
            }
        });
        task.execute(requestBean);

        // サーバーインデケータ開始
        showProgressDialog(getString(R.string.search_result_server_progress));
    }

    //----------------------------------------------------------------------------------------------
    //カスタムアルバムに写真を追加して再登録
    private void updatePhotoCustomAlbum(PhotoCustomAlbumDetailResponseBean.photo_piece_info[] photoPieceInfos, photo_custom_album_info selectedPlaylistInfo) {

        // Reached from the detail callback after it cleared the flag, so this guard only stops
        // calls made while another request is running.
        if (isRequesting) {
            Timber.d("Now requesting");
            return;
        }

        isRequesting = true;

        // Album id, title, caption and thumbnail kind come unchanged from the tapped list entry;
        // only the photo ids and the image file are rebuilt.
        final RegistPhotoCustomAlbumRequestBean requestBean = new RegistPhotoCustomAlbumRequestBean();
        requestBean.setCustom_album_id(selectedPlaylistInfo.getCustom_album_id());
        requestBean.setTitle(selectedPlaylistInfo.getTitle());
        requestBean.setCaption(selectedPlaylistInfo.getCaption());
        requestBean.setPhoto_ids(getPhotoCustomAlbumIdArray(photoPieceInfos));

        ListView playlist = (ListView) rootView.findViewById(R.id.music_my_playlist_listView);
        // 子ビューは表示中の行のみなので、先頭表示位置を差し引いて行を取得
        View v = playlist.getChildAt(mPosition - playlist.getFirstVisiblePosition());//ポジションの行を取得（タップされたサムネイル＆ＩＤ取得用）
        // getChildAt only covers rows on screen: for example, tapped position 12 with first
        // visible row 9 gives child 3, whose thumbnail view supplies the album image.
        ImageView imageView = (ImageView) v.findViewById(R.id.music_contents_list_thumbnail_image);

        try{
            // ImageViewの見た目通りの画像を取得
            Timber.d("MyDebug: カスタムアルバム編集: 画像をセット");
            // The bitmap currently shown in the row is encoded to JPEG by FileUtil and sent as a
            // multipart file named with the current time in milliseconds.
            BitmapDrawable drawable = (BitmapDrawable)imageView.getDrawable();
            Bitmap bmp = drawable.getBitmap();
            // 取得された画像(bmp)から、IOExceptionが発生することがあるので例外処理を実装
            FileUtil fileUtil = new FileUtil(globalNaviActivity);
            requestBean.setFile(new BaseMultipartRequestBean.MultipartByte(
                    fileUtil.jpegBinaryOutput(bmp),
                    String.valueOf(System.currentTimeMillis()),
                    "image/jpeg"
            ));
        } catch (IOException e) {
            // On an encoding failure no request is sent; the flag is cleared and the caller's
            // finally block hides the progress dialog.
            Timber.e("カスタムアルバム登録APIでエラー",e);
            isRequesting = false;
            return;
        };

        // サムネイル種別を設定
        requestBean.setThumbnail_kind(selectedPlaylistInfo.getThumbnail_kind());


        // リクエスト発行
        RegistPhotoCustomAlbumTask task = new RegistPhotoCustomAlbumTask();
        // The success callback shows the album title in a confirmation and goes back without
        // inspecting the response body; finally clears the flag and dialog.
        task.setListener(new RegistPhotoCustomAlbumTaskListener() {

            @Override
            public void registPhotoCustomAlbumOnResponse(RegistPhotoCustomAlbumResponseBean responseBean1) {
                try {
                    // プレイリスト追加完了時のメッセージを表示
                    String msg = getString(R.string.music_track_add_playlist_success, selectedPlaylistInfo.getTitle());
                    showAlert(msg);
                    // 処理完了後
                    globalNaviActivity.onBackPressed();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Timber.e(ex, "registPhotoCustomAlbumOnResponse");
                } finally {
                    isRequesting = false;
                    hideProgressDialog();
                }
            }
            // エラー時、メンテナンス時はエラーを表示
            @Override
            public void registPhotoCustomAlbumOnException(Exception ex) {
                hideProgressDialog();
                isRequesting = false;
                showError(ex);
            }

            @Override
            public void registPhotoCustomAlbumtOnMentenance(BaseResponseBean responseBean) {
                hideProgressDialog();
                isRequesting = false;
                showMaintain(responseBean);
            }
        });
        // A progress dialog is shown again for the register request, and the register callbacks
        // hide it.
        task.execute(requestBean);

        showProgressDialog(getString(R.string.search_result_server_progress));
    }

    /**
     * 登録済み写真のコンテンツIDに追加する写真のIDを加えた配列を作成
     *
     * @param photo_infos 登録済み写真の情報
     * @return コンテンツIDの配列
     */
    public Integer[] getPhotoCustomAlbumIdArray(PhotoCustomAlbumDetailResponseBean.photo_piece_info[] photo_infos) {

        // Existing contents ids keep the order of the detail response and the received id goes
        // last, so an album holding 5 and 8 is sent as 5, 8 and then mRecvPhotoContentsId.
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (PhotoCustomAlbumDetailResponseBean.photo_piece_info photo_info : photo_infos) {
            list.add(photo_info.getContents_id());
        }

        // 追加する情報も付与する
        list.add(mRecvPhotoContentsId);
        Timber.d("MyDebug: add: mRecvPhotoContentsId = %d",mRecvPhotoContentsId);
        return list.toArray(new Integer[0]);
    }

    //----------------------------------------------------------------------------------------------
    //無限スクロール処理
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Infinite scroll: a new page is requested when the last visible row reaches the end of the
     * loaded rows.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // リクエスト中なら何もせず帰る
        if (this.isRequesting) {
            return;
        }

        // If all searched but no requested, return
        // データ件数が「0」と初期設定されるので、APIの最初の返り値「total_count」と等しくなると呼び出しがストップ
        if (totalItemCount == total_count || startNo == total_count ) {
            return;
        }

        // Check whether need update
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            getData(this.startNo, PhotoSelectCustomAlbumFragment.RECEIVE_DATA_NUM, total_count, false);
        }
    }

    //----------------------------------------------------------------------------------------------
    // 《ライフサイクル》リロードレイアウト
    @Override
    public void reloadLayout() {
        // 呼び出し状態をリセット
        super.reloadLayout();

        // ListViewの表示もリセットする
        Timber.d("MyDebug: Adapter Reset！！！");
        // The list is emptied and the offset reset, so the first page is loaded again with the
        // dialog; getData still returns without loading if a request is pending.
        mAdapter.setData( new photo_custom_album_info[0]);

        startNo = 0;

        // データ取得
        getData(-1, PhotoSelectCustomAlbumFragment.RECEIVE_DATA_NUM, -1, true );
    }

}
