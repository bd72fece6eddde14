/*
 * Lists downloaded tracks that the server still delivers. It reads local track ids from
 * FileManager, confirms them with the delivery API, and shows the album entries returned. A
 * refresh runs after the membership check, on resume, on a download broadcast and on viewList.
 * Overlapping refresh requests are merged through isRequesting and isRefreshPending. Tapping a row
 * plays that single track for members, and a row menu adds the track to a playlist or deletes its
 * file.
 */
package com.brinoren.sfs.tenant.module.music.fragment;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.brinoren.sfs.libapi.bean.request.ConfirmDeliveryMusicTrackRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.ConfirmDeliveryMusicTrackResponseBean;
import com.brinoren.sfs.libapi.task.ConfirmDeliveryMusicTrackTask;
import com.brinoren.sfs.libapi.task.listener.ConfirmDeliveryMusicTrackTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.music.adapter.MusicTopDownloadListAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * ダウンロードした曲の一覧 (音楽トップの3ページ目)
 * 端末にある曲を配信中か確かめてから表示します。ダウンロードした曲の再生は会員のみ。
 * 行のメニューからプレイリストへの追加と端末からの削除ができます。
 */
public class MusicDownloadFragment extends MusicListBaseFragment implements MusicTopDownloadListAdapter.MusicTopDownloadListListener,
        PopupMenu.OnMenuItemClickListener {

    private ListView downloadListView;
    private MusicTopDownloadListAdapter mAdapter;
    private FileManager fileManager;
    /**
     * Gates playback and adding to a playlist. Non-members are sent to the billing screen.
     */
    private boolean isMember = false;
    private boolean isRequesting = false;
    /**
     * Records a refresh asked for during a running request. The success callback then runs one
     * more getData, however many requests came in.
     */
    private boolean isRefreshPending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (baseRootView != null) {
            return baseRootView;
        }
        baseRootView = inflater.inflate(R.layout.fragment_module_music_download, container, false);
        fileManager = new FileManager(globalNaviActivity);

        downloadListView = (ListView) baseRootView.findViewById(R.id.music_download_listView);
        // Starts empty and is filled by getData.
        mAdapter = new MusicTopDownloadListAdapter(globalNaviActivity, new ConfirmDeliveryMusicTrackResponseBean.Music_album_info[0], this,
                ((TenantApplication) globalNaviActivity.getApplication()).getRequestQueue());
        downloadListView.setAdapter(mAdapter);
        downloadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(position);
            }
        });

        // The first load waits for the membership answer.
        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean member) {
                isMember = member;
                getData();
            }
        });
        return baseRootView;
    }

    /**
     * 端末にある曲の一覧を取り直す。配信が終わった曲はサーバーが返さないので表示しない。
     */
    private void getData() {
        // Any number of calls made during a request collapse into one follow-up refresh.
        if (isRequesting) {
            isRefreshPending = true;
            return;
        }
        List<Integer> list = fileManager.getLocalTrackContentsId();
        // With no local files, no request is made. The list is cleared so that removed files
        // disappear.
        if (list.isEmpty()) {
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            showNoData();
            return;
        }
        isRequesting = true;
        // Cleared at the start, so only requests arriving after this one cause a follow-up.
        isRefreshPending = false;
        ConfirmDeliveryMusicTrackRequestBean requestBean = new ConfirmDeliveryMusicTrackRequestBean();
        requestBean.setContents_ids(list.toArray(new Integer[list.size()]));
        ConfirmDeliveryMusicTrackTask task = new ConfirmDeliveryMusicTrackTask();
        task.setListener(new ConfirmDeliveryMusicTrackTaskListener() {
            @Override
            public void confirmDeliveredMusicTrackOnResponse(ConfirmDeliveryMusicTrackResponseBean bean) {
                isRequesting = false;
                if (!isAdded()) {
                    return;
                }
                // The response replaces the whole list, so tracks the server did not return are no
                // longer shown.
                mAdapter.clearData();
                if (bean != null && bean.getData() != null && bean.getData().getAlbum_info() != null) {
                    mAdapter.addData(bean.getData().getAlbum_info());
                }
                mAdapter.notifyDataSetChanged();
                showNoData();
                // Runs the refresh that was asked for while this request was running.
                if (isRefreshPending) {
                    getData();
                }
            }

            @Override
            public void confirmDeliveredMusicTrackOnMentenance(BaseResponseBean bean) {
                // On maintenance or error the pending refresh is not run here. It waits for the
                // next getData call.
                isRequesting = false;
                showMaintain(bean);
            }

            @Override
            public void confirmDeliveredMusicTrackOnException(Exception e) {
                isRequesting = false;
                showError(e);
            }
        });
        task.execute(requestBean);
    }

    private void showNoData() {
        baseRootView.findViewById(R.id.music_no_data_textView).setVisibility(mAdapter.getCountInner() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * ダウンロードした曲を再生する (会員のみ)
     */
    private void play(int position) {
        // Non-members go to billing, using "viewcontents" rather than "default".
        if (!isMember) {
            globalNaviActivity.startMyFragment(InappbillingInduceFragment.createInstance("viewcontents"));
            return;
        }
        // With no bound player service, the tap does nothing.
        if (musicBinderService == null) {
            return;
        }
        ConfirmDeliveryMusicTrackResponseBean.Music_album_info info = (ConfirmDeliveryMusicTrackResponseBean.Music_album_info) mAdapter.getItem(position);
        List<ParcelableSFSMusicMetaDataBean> list = new ArrayList<ParcelableSFSMusicMetaDataBean>();
        list.add(new ParcelableSFSMusicMetaDataBean(info));
        try {
            // Sends a one-track list and starts at index 0.
            musicBinderService.sendTrackListDataAndRequestPlay(list, 0, -1);
        } catch (RemoteException e) {
            Timber.e(e, "play");
        }
    }

    @Override
    public void showPopupMenuFromDownloadList(View view) {
        // The adapter remembers which row opened the menu, and onMenuItemClick reads it through
        // getSelectedItem.
        createPopupMenu(this, R.menu.menu_music_download, view);
    }

    @Override
    public void showPopupMenu(View view, int position) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // With no selected row, the click is reported as not handled.
        ConfirmDeliveryMusicTrackResponseBean.Music_album_info info = mAdapter.getSelectedItem();
        if (info == null) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.music_menu_contents_list_add_playlist:
                if (isMember) {
                    // Passes both the album's contents id and the track's contents id.
                    globalNaviActivity.startMyFragment(MusicSelectPlaylistV2Fragment.createInstance(info.getContents_id(), info.getTrack_info().getContents_id()));
                } else {
                    globalNaviActivity.startMyFragment(InappbillingInduceFragment.createInstance("default"));
                }
                return true;
            case R.id.music_menu_contents_list_delete_from_device:
                // 端末から消せた場合だけ一覧から除く
                if (fileManager.deleteLocalTrack(info.getContents_id(), info.getTrack_info().getContents_id())) {
                    mAdapter.deleteSelectedItem();
                    mAdapter.notifyDataSetChanged();
                    showNoData();
                }
                return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until the view exists. While a request runs, this resume adds no
        // pending refresh.
        if (mAdapter != null && !isRequesting) {
            getData();
        }
    }

    /**
     * ダウンロード完了の知らせ (BMESSAGE_REQUEST_CODE_MUSIC_DOWNLOADED) で一覧を取り直す
     */
    @Override
    protected void onReceiveMessage(int message) {
        // Only the download-finished message triggers a refresh, and only after the view is built.
        if (message == BMESSAGE_REQUEST_CODE_MUSIC_DOWNLOADED && mAdapter != null) {
            getData();
        }
    }

    /**
     * ダウンロードサービスからの更新 (完了したら一覧を取り直す)
     */
    @Override
    protected void viewList(String filename) {
        // A null filename or an unbuilt view causes no refresh.
        if (filename != null && mAdapter != null) {
            getData();
        }
    }
}
