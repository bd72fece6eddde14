/*
 * Shows the user's own playlists and favorite playlists in two tabs that share one no-data view.
 * onCreateView wires the tabs and a shared row tap handler, then waits for the membership check
 * before selectTab loads the first tab. selectTab switches the visible list and refetches it on
 * every call, and both fetches share one isRequesting flag. Each response replaces that list's
 * adapter. Row menus come from the adapters through the listener interfaces, and delete or
 * unfavorite edits the adapter in place once the server confirms. The visible tab is also
 * refetched in onResume and when a detail screen calls onActivityResult.
 */
package com.brinoren.sfs.tenant.module.music.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.DeleteMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicFavoritePlaylistListRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicMyPlaylistListRequestBean;
import com.brinoren.sfs.libapi.bean.request.RemovePlaylistFromFavoriteRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.DeleteMyPlaylistResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicFavoritePlaylistListResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicMyPlaylistListResponseBean;
import com.brinoren.sfs.libapi.bean.response.RemovePlaylistFromFavoriteResponseBean;
import com.brinoren.sfs.libapi.task.DeleteMyPlaylistTask;
import com.brinoren.sfs.libapi.task.MusicFavoritePlaylistListTask;
import com.brinoren.sfs.libapi.task.MusicMyPlaylistListTask;
import com.brinoren.sfs.libapi.task.RemovePlaylistFromFavoriteTask;
import com.brinoren.sfs.libapi.task.listener.DeleteMyPlaylistTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicFavoritePlaylistListTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicMyPlaylistListTaskListener;
import com.brinoren.sfs.libapi.task.listener.RemovePlaylistFromFavoriteTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.music.adapter.MusicTopFavoritePlaylistAdapter;
import com.brinoren.sfs.tenant.module.music.adapter.MusicTopMyPlaylistAdapter;

/**
 * 音楽プレイリスト一覧 (音楽トップの2ページ目)
 * マイプレイリストとお気に入りプレイリストを切り替えて表示します。プレイリストは会員のみ。
 * 行のメニューからマイプレイリストの編集・削除、お気に入りからの削除ができます。
 */
public class MusicPlaylistFragment extends MusicListBaseFragment implements MusicTopMyPlaylistAdapter.MusicTopMyPlaylistListener,
        MusicTopFavoritePlaylistAdapter.MusicTopFavoritePlaylistListener, PopupMenu.OnMenuItemClickListener {

    /** プレイリストの作成・編集から戻ってきた (アクションバーにタイトルを出す) */
    public static final String BUNDLE_PLAYLIST_RETURN_EDIT_FLAG = MusicPlaylistFragment.class.getName() + ".return_edit_flag";

    /**
     * Only one page is requested: it starts at 0 and holds at most 50 entries, and no later pages
     * are fetched here.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Read from the arguments. When true, onViewCreated sets up the options menu and the action
     * bar title.
     */
    private boolean returnEditFlag = false;
    /**
     * False until the membership check answers. Until then onResume and onActivityResult do not
     * refetch, and selectTab only shows the no-data view.
     */
    private boolean isMember = false;
    /**
     * Shared by both tab fetches. While one list is loading, a tap on the other tab switches the
     * views but skips its fetch.
     */
    private boolean isRequesting = false;

    private View myPlaylistTab;
    private View favoritePlaylistTab;
    private ListView myPlaylistListView;
    private ListView favoritePlaylistListView;
    /**
     * One view serves both tabs and reflects whichever response or edit updated it last.
     */
    private View noDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            returnEditFlag = getArguments().getBoolean(BUNDLE_PLAYLIST_RETURN_EDIT_FLAG, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept when the view is recreated. Returning it here skips rewiring and
        // the membership check, and onResume handles the refresh.
        if (baseRootView != null) {
            return baseRootView;
        }
        baseRootView = inflater.inflate(R.layout.fragment_module_music_playlist, container, false);
        myPlaylistTab = baseRootView.findViewById(R.id.music_contents_type_playlist_my_playlist);
        favoritePlaylistTab = baseRootView.findViewById(R.id.music_contents_type_playlist_favorite_playlist);
        myPlaylistListView = (ListView) baseRootView.findViewById(R.id.music_my_playlist_listView);
        favoritePlaylistListView = (ListView) baseRootView.findViewById(R.id.music_favorite_playlist_listView);
        noDataView = baseRootView.findViewById(R.id.music_playlist_no_data_layout);

        myPlaylistTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(true);
            }
        });
        favoritePlaylistTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(false);
            }
        });
        // One handler serves both lists. The item's bean class tells which list it came from, and
        // any other item is ignored.
        AdapterView.OnItemClickListener openDetail = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                int playlistId;
                if (item instanceof MusicMyPlaylistListResponseBean.Music_playlist_info) {
                    playlistId = ((MusicMyPlaylistListResponseBean.Music_playlist_info) item).getPlaylist_id();
                } else if (item instanceof MusicFavoritePlaylistListResponseBean.Music_playlist_info) {
                    playlistId = ((MusicFavoritePlaylistListResponseBean.Music_playlist_info) item).getPlaylist_id();
                } else {
                    return;
                }
                MusicPlaylistDetailFragment fragment = MusicPlaylistDetailFragment.createInstance(playlistId);
                // 詳細で削除・お気に入り解除されたら一覧を取り直す (音楽トップのページのときは、戻ったときの onResume で取り直す。
                // 詳細は Activity の FragmentManager に積まれるので、子 Fragment を target にはできない)
                if (getParentFragment() == null) {
                    fragment.setTargetFragment(MusicPlaylistFragment.this, 0);
                }
                globalNaviActivity.startMyFragment(fragment);
            }
        };
        myPlaylistListView.setOnItemClickListener(openDetail);
        favoritePlaylistListView.setOnItemClickListener(openDetail);

        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean member) {
                isMember = member;
                // The screen opens on the my-playlist tab.
                selectTab(true);
            }
        });
        return baseRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only when returning from playlist create or edit does this screen set up its own action
        // bar.
        if (returnEditFlag) {
            setHasOptionsMenu(true);
            CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
            CompatActionBarHelper.setTitle(globalNaviActivity, getString(R.string.music_contents_type_playlist), -1);
        }
    }

    /**
     * タブを切り替えて、その一覧を取り直す (会員でなければ「プレイリストがありません」)
     */
    private void selectTab(boolean myPlaylist) {
        // The tab highlight and list visibility change even when no fetch follows.
        myPlaylistTab.setSelected(myPlaylist);
        favoritePlaylistTab.setSelected(!myPlaylist);
        myPlaylistListView.setVisibility(myPlaylist ? View.VISIBLE : View.GONE);
        favoritePlaylistListView.setVisibility(myPlaylist ? View.GONE : View.VISIBLE);
        // Non-members see the no-data view and no request is made. For members, the no-data view
        // keeps its previous state until the response sets it from the new list's size.
        if (!isMember) {
            noDataView.setVisibility(View.VISIBLE);
            return;
        }
        if (myPlaylist) {
            getMyPlaylist();
        } else {
            getFavoritePlaylist();
        }
    }

    private void getMyPlaylist() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        MusicMyPlaylistListRequestBean requestBean = new MusicMyPlaylistListRequestBean();
        // Always requests the first page.
        requestBean.setStart_no(0);
        requestBean.setCount(PAGE_SIZE);
        MusicMyPlaylistListTask task = new MusicMyPlaylistListTask();
        task.setListener(new MusicMyPlaylistListTaskListener() {
            @Override
            public void musicMyPlaylistListOnResponse(MusicMyPlaylistListResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                // isRequesting is reset before the isAdded check, so a detached fragment does not
                // block later fetches.
                if (!isAdded()) {
                    return;
                }
                // A missing level of data yields an empty array, which shows the no-data view.
                MusicMyPlaylistListResponseBean.Music_playlist_info[] list = (bean != null && bean.getData() != null && bean.getData().getPlaylist_info() != null)
                        ? bean.getData().getPlaylist_info() : new MusicMyPlaylistListResponseBean.Music_playlist_info[0];
                myPlaylistListView.setAdapter(new MusicTopMyPlaylistAdapter(globalNaviActivity, list, true, MusicPlaylistFragment.this,
                        ((TenantApplication) globalNaviActivity.getApplication()).getRequestQueue()));
                noDataView.setVisibility(list.length == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void musicMyPlaylistListOnException(Exception e) {
                isRequesting = false;
                hideProgressDialog();
                showError(e);
            }

            @Override
            public void musicMyPlaylistListOnMentenance(BaseResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                showMaintain(bean);
            }
        });
        task.execute(requestBean);
        showProgressDialog(getString(R.string.search_result_server_progress));
    }

    private void getFavoritePlaylist() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        MusicFavoritePlaylistListRequestBean requestBean = new MusicFavoritePlaylistListRequestBean();
        requestBean.setStart_no(0);
        requestBean.setCount(PAGE_SIZE);
        MusicFavoritePlaylistListTask task = new MusicFavoritePlaylistListTask();
        task.setListener(new MusicFavoritePlaylistListTaskListener() {
            @Override
            public void musicFavoritePlaylistListOnResponse(MusicFavoritePlaylistListResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                // The flag is reset before this check for the same reason as in getMyPlaylist.
                if (!isAdded()) {
                    return;
                }
                // A missing level of data yields an empty array, which shows the no-data view.
                MusicFavoritePlaylistListResponseBean.Music_playlist_info[] list = (bean != null && bean.getData() != null && bean.getData().getPlaylist_info() != null)
                        ? bean.getData().getPlaylist_info() : new MusicFavoritePlaylistListResponseBean.Music_playlist_info[0];
                favoritePlaylistListView.setAdapter(new MusicTopFavoritePlaylistAdapter(globalNaviActivity, list, MusicPlaylistFragment.this,
                        ((TenantApplication) globalNaviActivity.getApplication()).getRequestQueue()));
                noDataView.setVisibility(list.length == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void musicFavoritePlaylistListOnException(Exception e) {
                isRequesting = false;
                hideProgressDialog();
                showError(e);
            }

            @Override
            public void musicFavoritePlaylistListOnMentenance(BaseResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                showMaintain(bean);
            }
        });
        task.execute(requestBean);
        showProgressDialog(getString(R.string.search_result_server_progress));
    }

    /**
     * The adapters call these with the row's view. onMenuItemClick reads the chosen row back from
     * the adapter or from selectedItemPosition.
     */
    @Override
    public void showPopupMenuFromMyPlaylist(View view) {
        createPopupMenu(this, R.menu.menu_music_my_playlist, view);
    }

    @Override
    public void showPopupMenuFromFavoritePlaylist(View view) {
        createPopupMenu(this, R.menu.menu_music_favorite_playlist, view);
    }

    @Override
    public void showPopupMenu(View view, int position) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.music_menu_edit_my_playlist: {
                // The id comes from the adapter, which holds the row whose menu was opened.
                int playlistId = ((MusicTopMyPlaylistAdapter) myPlaylistListView.getAdapter()).getPlaylistId();
                globalNaviActivity.startMyFragment(MusicCreatePlaylistFragment.createInstance(playlistId));
                return true;
            }
            case R.id.music_menu_delete_my_playlist: {
                // Read before the dialog opens and captured as final, so the confirm button
                // deletes the playlist that was chosen.
                final int playlistId = ((MusicTopMyPlaylistAdapter) myPlaylistListView.getAdapter()).getPlaylistId();
                new AlertDialog.Builder(globalNaviActivity)
                        .setTitle(R.string.music_confirm_delete_playlist_title)
                        .setMessage(R.string.music_confirm_delete_playlist_message)
                        .setPositiveButton(R.string.music_confirm_delete_playlist_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteMyPlaylist(playlistId);
                            }
                        })
                        .setNegativeButton(R.string.music_confirm_no, null)
                        .show();
                return true;
            }
            case R.id.music_menu_remove_favorite_playlist: {
                MusicFavoritePlaylistListResponseBean.Music_playlist_info info =
                        (MusicFavoritePlaylistListResponseBean.Music_playlist_info) favoritePlaylistListView.getItemAtPosition(selectedItemPosition);
                removePlaylistFromFavorite(info.getPlaylist_id());
                return true;
            }
        }
        return false;
    }

    private void deleteMyPlaylist(int playlistId) {
        DeleteMyPlaylistRequestBean requestBean = new DeleteMyPlaylistRequestBean();
        requestBean.setPlaylist_id(playlistId);
        DeleteMyPlaylistTask task = new DeleteMyPlaylistTask();
        task.setListener(new DeleteMyPlaylistTaskListener() {
            @Override
            public void deleteMyPlaylistOnResponse(DeleteMyPlaylistResponseBean bean) {
                hideProgressDialog();
                // On success the row is removed from the adapter instead of refetching, and the
                // no-data view follows the remaining count. For example, deleting the last of one
                // playlist leaves a count of 0 and shows the view.
                MusicTopMyPlaylistAdapter adapter = (MusicTopMyPlaylistAdapter) myPlaylistListView.getAdapter();
                adapter.removeSelectedItem();
                adapter.notifyDataSetChanged();
                noDataView.setVisibility(adapter.getCountInner() == 0 ? View.VISIBLE : View.GONE);
                Toast.makeText(globalNaviActivity, R.string.music_menu_text_delete_playlist_toast, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void deleteMyPlaylistOnException(Exception e) {
                hideProgressDialog();
                showError(e);
            }

            @Override
            public void deleteMyPlaylistOnMentenance(BaseResponseBean bean) {
                hideProgressDialog();
                showMaintain(bean);
            }
        });
        task.execute(requestBean);
        showProgressDialog(getString(R.string.iab_check_subscription_progress));
    }

    private void removePlaylistFromFavorite(int playlistId) {
        RemovePlaylistFromFavoriteRequestBean requestBean = new RemovePlaylistFromFavoriteRequestBean();
        requestBean.setPlaylist_id(playlistId);
        RemovePlaylistFromFavoriteTask task = new RemovePlaylistFromFavoriteTask();
        task.setListener(new RemovePlaylistFromFavoriteTaskListener() {
            @Override
            public void removePlaylistFromFavoriteOnResponse(RemovePlaylistFromFavoriteResponseBean bean) {
                hideProgressDialog();
                // On success the selected row is dropped from the adapter, and the no-data view
                // follows the remaining count.
                MusicTopFavoritePlaylistAdapter adapter = (MusicTopFavoritePlaylistAdapter) favoritePlaylistListView.getAdapter();
                adapter.removeSelectedData();
                noDataView.setVisibility(adapter.getCountInner() == 0 ? View.VISIBLE : View.GONE);
                Toast.makeText(globalNaviActivity, R.string.music_menu_text_remove_favorite_toast, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void removePlaylistFromFavoriteOnException(Exception e) {
                hideProgressDialog();
                showError(e);
            }

            @Override
            public void removePlaylistFromFavoriteOnMentenance(BaseResponseBean bean) {
                hideProgressDialog();
                showMaintain(bean);
            }
        });
        task.execute(requestBean);
        showProgressDialog(getString(R.string.iab_check_subscription_progress));
    }

    /**
     * プレイリスト詳細で削除・お気に入りの変更があった。表示中のタブを取り直す。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Any request code or result triggers the refresh. The my-playlist tab's selected state
        // decides which tab is refetched.
        if (isMember && myPlaylistTab != null) {
            selectTab(myPlaylistTab.isSelected());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 作成・編集・詳細から戻ったときに最新にする
        if (isMember && myPlaylistTab != null && !isRequesting) {
            selectTab(myPlaylistTab.isSelected());
        }
    }
}
