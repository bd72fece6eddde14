/*
 * Shows two lists: albums already downloaded to the device, and albums that can be downloaded from
 * the server. getAlbumList runs a photo contents search and queues the result IDs in
 * mPendingAlbumIds. getNextAlbumDetail then requests album details one at a time, collecting them
 * into mPhotoDataAttrList and mAlbumInfoMap, and hands both to the download adapter when the queue
 * is empty. refreshLibrary rebuilds the library list from the album folders on the device and
 * takes titles from mAlbumInfoMap, so it runs again after the detail chain ends and after each
 * finished download. The download listener is registered in onCreate and removed in onDestroy.
 * Paid albums go through the in-app billing module before downloading.
 */
package com.brinoren.sfs.tenant.module.picspackage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brinoren.sfs.libapi.bean.request.PhotoAlbumDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.SearchContentsRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PhotoAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.SearchContentsResponseBean;
import com.brinoren.sfs.libapi.task.PhotoAlbumDetailTask;
import com.brinoren.sfs.libapi.task.SearchContentsTask;
import com.brinoren.sfs.libapi.task.listener.PhotoAlbumDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.SearchContentsTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.bean.DownloadListBean;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.base.service.PhotoDownloadBinder;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.picspackage.adapter.PicsPackageTopDownloadListAdapter;
import com.brinoren.sfs.tenant.module.picspackage.util.AlbumSortUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * 写真パッケージのトップ. 上はダウンロード済みのアルバム（ライブラリー、タップでスライドショー）、
 * 下はダウンロードできるアルバムの一覧（PicsPackageTopDownloadListAdapter）.
 * アルバムの一覧は写真（コンテンツ種別3）のコンテンツ検索で引き、各アルバムの写真は写真アルバム詳細で取得する.
 */
public class PicsPackageTopActivity extends ModuleBaseCompatActivity implements PhotoDownloadBinder.OnDownloadListener {

    /** コンテンツ種別: 写真 */
    private static final int CONTENTS_KIND_PHOTO = 3;

    private PicsPackageTopDownloadListAdapter mDownloadListAdapter;
    private ArrayAdapter<String> mLibraryAdapter;
    /**
     * Parallel to the rows of mLibraryAdapter: row i is album mLibraryAlbumIds.get(i).
     * refreshLibrary fills both lists together.
     */
    private final List<Integer> mLibraryAlbumIds = new ArrayList<>();
    private PhotoDownloadBinder mBinder;
    private SfsInappbillingModule inappbillingModule;

    /** 読み込み中のアルバム */
    private final List<Integer> mPendingAlbumIds = new ArrayList<>();
    /**
     * Grows as each album detail arrives. The adapter receives a copy of this list once the queue
     * is empty.
     */
    private final List<PhotoAlbumDetailResponseBean.DataAttr> mPhotoDataAttrList = new ArrayList<>();
    /**
     * Keyed by album contents ID. It supplies the download adapter's album info and the library
     * titles.
     */
    private final HashMap<Integer, AlbumSortUtil.AlbumInfo> mAlbumInfoMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_picspackage_top);
        CompatActionBarHelper.setDefaultNoIndicator(this);
        CompatActionBarHelper.setTitle(this, getString(R.string.contents_category_name_photo), -1);

        inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);

        mLibraryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView libraryList = (ListView) findViewById(R.id.picspackage_top_library_list);
        libraryList.setAdapter(mLibraryAdapter);
        libraryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position selects the album through the parallel ID list.
                startLibraryPlay(mLibraryAlbumIds.get(position));
            }
        });

        mBinder = PhotoDownloadBinder.getInstance(this);
        mDownloadListAdapter = new PicsPackageTopDownloadListAdapter(this, this);
        mDownloadListAdapter.setService(mBinder);
        ((ListView) findViewById(R.id.picspackage_top_download_list)).setAdapter(mDownloadListAdapter);
        // Registered after the adapter is set up, so progress callbacks find it ready.
        mBinder.addListener(this);

        refreshLibrary();
        getAlbumList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addListener in onCreate, so no download callbacks reach this activity after
        // it is destroyed.
        mBinder.removeListener(this);
    }

    @Override
    public void onDownloadProgress(String key) {
        mDownloadListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadFinish(String key, boolean success) {
        // The success flag is not checked. Progress is counted and the library refreshed either
        // way, so the library shows whatever files exist.
        mDownloadListAdapter.countProgress(key);
        mDownloadListAdapter.notifyDataSetChanged();
        refreshLibrary();
    }

    /**
     * 有料アルバムを非会員がダウンロードしようとした場合に呼ばれる. 無料のアルバムはそのまま、
     * それ以外は会員登録（購入）の手続きを経てダウンロードする.
     */
    public void navigateToDownLoadPicsIfPurchased(final HashMap<String, DownloadListBean> downloadList, final int position, final View v) {
        // All albums in the request must be free. For example, beans marked true, false and true
        // give false and go to billing. An empty map leaves isFree true and downloads directly.
        boolean isFree = true;
        for (DownloadListBean bean : downloadList.values()) {
            isFree &= bean.getAlbumIsFree();
        }
        if (isFree) {
            mDownloadListAdapter.getDownLoadPics(downloadList, position, v);
            return;
        }
        inappbillingModule.startAction(this, new SfsInappbillingModule.SimpleOnSubscriptionListener() {
            @Override
            public void onCheckSubscriptionStarted() {
                super.onCheckSubscriptionStarted();
                showProgressDialog(getString(R.string.iab_check_subscription_progress));
            }

            @Override
            public void onCheckSubscriptionFinished() {
                super.onCheckSubscriptionFinished();
                hideProgressDialog();
            }

            @Override
            public void onPurchaseSucceeded(@Nullable Activity activityToFinish) {
                // The billing flow may hand back an activity to close. It is closed before the
                // download starts.
                if (activityToFinish != null) activityToFinish.finish();
                mDownloadListAdapter.getDownLoadPics(downloadList, position, v);
            }

            @Override
            public void onPurchaseCanceled(@Nullable Activity activityToFinish) {
                // On cancel, only an alert is shown and nothing is downloaded.
                showAlert(getString(R.string.photo_message_cancel_subscription));
            }

            @Override
            public void onMaintenance(String errorMessage) {
                showMaintain(errorMessage);
            }

            @Override
            public void onException(Exception e) {
                showError(e);
            }
        });
    }

    /** 写真のアルバムの一覧を取得し、各アルバムの写真を順に読み込む */
    private void getAlbumList() {
        SearchContentsRequestBean requestBean = new SearchContentsRequestBean();
        requestBean.setContents_kind(CONTENTS_KIND_PHOTO);
        // An empty keyword is sent, so the search is narrowed only by the photo contents kind.
        requestBean.setKeyword("");
        SearchContentsTask task = new SearchContentsTask();
        task.setListener(new SearchContentsTaskListener() {
            @Override
            public void searchContentsOnResponse(SearchContentsResponseBean responseBean) {
                // The dialog closes when the search answers. The detail requests that follow run
                // without a dialog.
                hideProgressDialog();
                if (responseBean == null || responseBean.getData() == null || responseBean.getData().getSearch_result_info() == null) {
                    return;
                }
                // The queue is reset on each search and filled in the order of the search results.
                mPendingAlbumIds.clear();
                for (SearchContentsResponseBean.Search_result_info info : responseBean.getData().getSearch_result_info()) {
                    mPendingAlbumIds.add(info.getContents_id());
                }
                getNextAlbumDetail();
            }

            @Override
            public void searchContentsOnMentenance(BaseResponseBean responseBean) {
                hideProgressDialog();
                showMaintain(responseBean);
            }

            @Override
            public void searchContentsOnException(Exception exception) {
                hideProgressDialog();
                showError(exception);
            }
        });
        task.execute(requestBean);
        showProgressDialog(getString(R.string.picspackage_server_request_progress));
    }

    private void getNextAlbumDetail() {
        if (mPendingAlbumIds.isEmpty()) {
            // The adapter receives a copy of the list, but the map itself.
            mDownloadListAdapter.setData(new ArrayList<>(mPhotoDataAttrList), mAlbumInfoMap, false);
            mDownloadListAdapter.notifyDataSetChanged();
            // Runs again now that mAlbumInfoMap has titles for the albums loaded in this run.
            refreshLibrary();
            return;
        }
        PhotoAlbumDetailRequestBean requestBean = new PhotoAlbumDetailRequestBean();
        // remove(0) takes the queue's head, so albums are requested in search order, one at a
        // time. Each callback below starts the next.
        requestBean.setContents_id(mPendingAlbumIds.remove(0));
        PhotoAlbumDetailTask task = new PhotoAlbumDetailTask();
        task.setListener(new PhotoAlbumDetailTaskListener() {
            @Override
            public void photoAlbumDetailOnResponse(PhotoAlbumDetailResponseBean responseBean) {
                // An album missing any part is skipped without a message, and the chain continues.
                if (responseBean != null && responseBean.getData() != null && responseBean.getData().getPhoto_album_detail_info() != null
                        && responseBean.getData().getPhoto_info() != null) {
                    PhotoAlbumDetailResponseBean.Photo_album_detail_info info = responseBean.getData().getPhoto_album_detail_info();
                    mPhotoDataAttrList.add(responseBean.getData());
                    // The album info is built from the album ID, title and small image URL, with
                    // null and 0 for its last two values.
                    mAlbumInfoMap.put(info.getContents_id(), new AlbumSortUtil.AlbumInfo(info.getContents_id(), info.getP_album_title(),
                            info.getPhoto_image_small_url(), null, 0));
                }
                getNextAlbumDetail();
            }

            @Override
            public void photoAlbumDetailOnMentenance(BaseResponseBean responseBean) {
                // This path does not call getNextAlbumDetail, so the chain stops here and the
                // download list is not filled in this run.
                showMaintain(responseBean);
            }

            @Override
            public void photoAlbumDetailOnException(Exception exception) {
                // 読めないアルバムは一覧に出さない
                Timber.e(exception, "photoAlbumDetailOnException");
                getNextAlbumDetail();
            }
        });
        task.execute(requestBean);
    }

    /** 端末にある写真のアルバムを並べ直す */
    private void refreshLibrary() {
        FileManager fileManager = new FileManager(this);
        // The parent of the photo path built for album 0 is the folder that holds one subfolder
        // per album.
        File photoFolder = new File(fileManager.getPath(FileManager.TYPE_PHOTO, 0)).getParentFile();
        // listFiles returns null if the folder is missing or cannot be read. That case leaves the
        // library empty.
        File[] albumFolders = photoFolder.listFiles();
        mLibraryAlbumIds.clear();
        List<String> titles = new ArrayList<>();
        if (albumFolders != null) {
            for (File folder : albumFolders) {
                int albumId;
                try {
                    // Only folders named with a whole number count as albums. Any other name is
                    // skipped.
                    albumId = Integer.parseInt(folder.getName());
                } catch (NumberFormatException e) {
                    continue;
                }
                int count = fileManager.getDownloadedContentsId(FileManager.TYPE_PHOTO, albumId).size();
                // An album folder with no downloaded photo is left out.
                if (count == 0) {
                    continue;
                }
                AlbumSortUtil.AlbumInfo info = mAlbumInfoMap.get(albumId);
                // The album ID is used as the title until details are loaded. For example, folder
                // "12" holding 5 photos shows "12（5枚）".
                String title = info != null && info.getTitle() != null ? info.getTitle() : String.valueOf(albumId);
                mLibraryAlbumIds.add(albumId);
                titles.add(title + "（" + count + "枚）");
            }
        }
        mLibraryAdapter.clear();
        mLibraryAdapter.addAll(titles);
        mLibraryAdapter.notifyDataSetChanged();
        // The empty-library view is shown only when no album qualified.
        findViewById(R.id.picspackage_top_library_empty).setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** ダウンロード済みのアルバムの写真をスライドショーで表示する */
    private void startLibraryPlay(int albumId) {
        FileManager fileManager = new FileManager(this);
        List<String> contentsIds = fileManager.getDownloadedContentsId(FileManager.TYPE_PHOTO, albumId);
        String[] paths = new String[contentsIds.size()];
        for (int i = 0; i < paths.length; i++) {
            // Each photo's file path is built from the album ID and the contents ID, with ".jpg"
            // appended.
            paths[i] = fileManager.getPath(FileManager.TYPE_PHOTO, albumId, Integer.parseInt(contentsIds.get(i))) + ".jpg";
        }
        // An album with no photos left by the time of the tap opens nothing.
        if (paths.length == 0) {
            return;
        }
        Intent intent = new Intent(this, PicsPackageLibraryPlayActivity.class);
        intent.putExtra("data", paths);
        // Playback starts at the first photo and the slideshow starts at once.
        intent.putExtra("position", 0);
        intent.putExtra("startSlideShow", true);
        startActivity(intent);
    }
}
