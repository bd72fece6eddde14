/*
 * Lists the user's playlists in pages of ten and adds the track received in the arguments to the
 * playlist the user taps. The first page loads when the view is first set up, and scrolling to the
 * end of the list loads the next page. A tap starts a chain of requests: it fetches that
 * playlist's detail, then sends an update carrying the existing track ids with the new id
 * appended, plus the tapped row's thumbnail bytes. A single isRequesting flag gates the list,
 * detail and update requests, so only one of them runs at a time. The add button closes this
 * screen and opens the create-playlist screen with the same album and track ids.
 */
package com.brinoren.sfs.tenant.module.music.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.BaseMultipartRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicMyPlaylistListRequestBean;
import com.brinoren.sfs.libapi.bean.request.MusicPlaylistDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.UpdateMyPlaylistRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicMyPlaylistListResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.UpdateMyPlaylistResponseBean;
import com.brinoren.sfs.libapi.task.MusicMyPlaylistListTask;
import com.brinoren.sfs.libapi.task.MusicPlaylistDetailTask;
import com.brinoren.sfs.libapi.task.UpdateMyPlaylistTask;
import com.brinoren.sfs.libapi.task.listener.MusicMyPlaylistListTaskListener;
import com.brinoren.sfs.libapi.task.listener.MusicPlaylistDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.UpdateMyPlaylistTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.music.adapter.MusicSelectPlaylistV2Adapter;

import java.util.ArrayList;

import timber.log.Timber;

public class MusicSelectPlaylistV2Fragment extends MusicBaseV2Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Bundle keys for the album and track ids that createInstance stores and onCreate reads back.
     */
    public static final String PARAM_ALBUM_CONTENTS_ID = "PARAM_ALBUM_CONTENTS_ID";
    public static final String PARAM_TRACK_CONTENTS_ID = "PARAM_TRACK_CONTENTS_ID";

    /**
     * Page size sent with every list request: the first load, each scroll load and each reload.
     */
    public static final int RECEIVE_DATA_NUM = 10;

    /**
     * Shared by getData, getPlaylistDatailForUpdate, updateMyPlaylist and onScroll, so a second
     * request is dropped while one is in flight.
     */
    private boolean isRequesting = false;
    private int mRecvAlbumContentsId;
    private int mRecvTrackContentsId;
    /**
     * Count of playlist rows appended so far; each list response adds the length of its page, and
     * onViewCreated and reloadLayout reset it to 0.
     */
    private int startNo;
    /**
     * Server-reported total from the latest list response; it stays 0 until the first response, so
     * onScroll's startNo == total_count check blocks scroll loads until then.
     */
    private int total_count;
    private View rootView;
    private MusicSelectPlaylistV2Adapter mAdapter;

    public MusicSelectPlaylistV2Fragment() {
        super();
    }

    // 作成済みのプレイリスト一覧からトラックの追加先プレイリストを選択する
    public static MusicSelectPlaylistV2Fragment createInstance(int contentId, int track_contents_id) {
        MusicSelectPlaylistV2Fragment fragment = new MusicSelectPlaylistV2Fragment();
        // プレイリスト作成時にトラックをプレイリストに追加するが、プレイリスト新規作成ボタンが
        // 押された場合はプレイリスト作成画面にトラックidを伝搬するために作成時に親fragmentから受け取っておく
        Bundle args = new Bundle();
        args.putInt(PARAM_ALBUM_CONTENTS_ID, contentId);
        args.putInt(PARAM_TRACK_CONTENTS_ID, track_contents_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Missing keys read as -1; if there are no arguments at all, both ids keep their
            // default of 0.
            mRecvAlbumContentsId = getArguments().getInt(PARAM_ALBUM_CONTENTS_ID, -1);
            mRecvTrackContentsId = getArguments().getInt(PARAM_TRACK_CONTENTS_ID, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
        CompatActionBarHelper.setTitle(globalNaviActivity, getString(R.string.music_contents_type_playlist), -1);
        // The inflated view is kept across recreations of the view, so the list and adapter
        // survive; the title is still set each time because it is set before this check.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.activity_module_music_select_v2_playlist, container, false);
        baseRootView = rootView;

        return rootView;
    }

    @Override
    protected void onReceiveMessage(int kind) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-null adapter means the reused view is already wired up, so the listeners are not
        // attached again and the first page is not reloaded.
        if (mAdapter != null) {
            return;
        }
        startNo = 0;

        //プレイリスト新規作成画面へのボタンへのイベント
        TextView textView = (TextView) rootView.findViewById(R.id.music_add_button_textView);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicCreatePlaylistFragment fragment = MusicCreatePlaylistFragment.createInstance(mRecvAlbumContentsId, mRecvTrackContentsId);

                // Back runs before the create screen is started, so this selection screen is
                // closed first rather than left underneath.
                globalNaviActivity.onBackPressed();
                globalNaviActivity.startMyFragment(fragment);
            }
        });

        ListView listView = (ListView) rootView.findViewById(R.id.music_my_playlist_listView);
        mAdapter = new MusicSelectPlaylistV2Adapter(globalNaviActivity, ((TenantApplication) globalNaviActivity.getApplication()).getImageLoader());
        listView.setAdapter(mAdapter);
        // The first load passes -1 for both start and total, and RenewalUtil.getRequestPageNo
        // works out the page from these values.
        getData(-1, RECEIVE_DATA_NUM, -1, true);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    public void getData(int start_no, int receive_count, int total_count, boolean bProgress) {
        // A call made while any request is pending is ignored rather than queued.
        if (isRequesting) {
            Timber.d("Now requesting");
            return;
        }
        isRequesting = true;

        //calc page_no
        RenewalUtil.ApiPageNoInfo pageNoInfo = RenewalUtil.getRequestPageNo(start_no, total_count, receive_count);
        Timber.d("MyDebug: page_no = %d", pageNoInfo.getPage_no());

        MusicMyPlaylistListRequestBean param = new MusicMyPlaylistListRequestBean();
        // The page number computed by RenewalUtil goes into start_no; count is the page size.
        param.setStart_no(pageNoInfo.getPage_no());
        param.setCount(receive_count);

        MusicMyPlaylistListTask task = new MusicMyPlaylistListTask();
        task.setListener(new MusicMyPlaylistListTaskListener() {
            @Override
            public void musicMyPlaylistListOnResponse(MusicMyPlaylistListResponseBean response) {
                try {
                    // Each of these early returns leaves the rows, startNo and total_count
                    // unchanged, and the finally block still clears the flag and hides the dialog.
                    if (mAdapter == null) {
                        return;
                    }
                    if (response == null) {
                        return;
                    }
                    if (response.getData() == null) {
                        return;
                    }
                    if (response.getData().getTotal_count() == null) {
                        return;
                    }
                    if (response.getData().getPlaylist_info() == null) {
                        return;
                    }
                    mAdapter.addData(response.getData().getPlaylist_info());
                    mAdapter.notifyDataSetChanged();
                    // Example: a first page of 10 rows from a total of 23 leaves startNo at 10 and
                    // total_count at 23.
                    startNo += response.getData().getPlaylist_info().length;
                    MusicSelectPlaylistV2Fragment.this.total_count = response.getData().getTotal_count();
                    Timber.d("MyDebug: MusicSelectPlaylistV2Fragment: startNo = %d, total_count = %d", startNo, MusicSelectPlaylistV2Fragment.this.total_count);
                } catch (Exception e) {
                    Timber.e(e, "musicMyPlaylistListOnResponse");
                } finally {
                    // The finally block runs on the early returns and on exceptions too, so the
                    // flag cannot stay set after a response.
                    isRequesting = false;
                    hideProgressDialog();
                }
            }

            @Override
            public void musicMyPlaylistListOnException(Exception e) {
                hideProgressDialog();
                isRequesting = false;
                showError(e);
            }

            @Override
            public void musicMyPlaylistListOnMentenance(BaseResponseBean bean) {
                hideProgressDialog();
                isRequesting = false;
                showMaintain(bean);
            }
        });
        task.execute(param);
        // Only the first load and reloads pass true; scroll loads run without a progress dialog.
        if (bProgress) {
            showProgressDialog(getString(R.string.search_result_server_progress));
        }
    }

  @Override
  public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
      // The tapped row's thumbnail becomes the upload file for the update; if it is null, an error
      // dialog is shown and no request is sent.
      BaseMultipartRequestBean.MultipartByte imageByteData = mAdapter.ConvertThumbnailToMultipartByte(parentView);
      if(imageByteData == null) {
          Timber.e("ConvertThumbnailToMultipartByte return null ... ");
          showError(getString(R.string.dialog_message_error), null);
          return;
      }
      // The adapter's item at the tapped position is cast to the list entry type and used as the
      // playlist to update.
      getPlaylistDatailForUpdate((MusicMyPlaylistListResponseBean.Music_playlist_info) mAdapter.getItemInner(position), imageByteData);
  }

  private void getPlaylistDatailForUpdate(
          final MusicMyPlaylistListResponseBean.Music_playlist_info selectedPlaylistInfo,
          final BaseMultipartRequestBean.MultipartByte imageByteData) {

      // The tap is ignored while a list page or an earlier update is still loading.
      if (isRequesting) {
          Timber.d("Now requesting");
          return;
      }
      isRequesting = true;

      MusicPlaylistDetailRequestBean param = new MusicPlaylistDetailRequestBean();
      param.setPlaylist_id(selectedPlaylistInfo.getPlaylist_id());

      MusicPlaylistDetailTask task = new MusicPlaylistDetailTask();
      task.setListener(
          new MusicPlaylistDetailTaskListener() {
              @Override
              public void musicPlaylistDetailOnResponse(MusicPlaylistDetailResponseBean response) {
                  // Each missing part of the response clears the flag and hides the dialog without
                  // showing a message.
                  try {
                      if (response == null) {
                          isRequesting = false;
                          hideProgressDialog();
                          return;
                      }
                      if (response.getData() == null) {
                          isRequesting = false;
                          hideProgressDialog();
                          return;
                      }
                      if (response.getData().getPlaylist_info() == null) {
                          isRequesting = false;
                          hideProgressDialog();
                          return;
                      }

                      // The flag is cleared just before updateMyPlaylist, because that method
                      // checks the same flag and would otherwise return without sending; the
                      // progress dialog stays up until the update finishes.
                      isRequesting = false;
                      updateMyPlaylist(response.getData().getPlaylist_info().getPlaylist(), selectedPlaylistInfo, imageByteData);
                  } catch (Exception e) {
                      // This catch also covers exceptions thrown while updateMyPlaylist builds and
                      // starts its request.
                      isRequesting = false;
                      hideProgressDialog();
                      Timber.e(e, "musicMyPlaylistListOnResponse");
                  }
              }

              @Override
              public void musicPlaylistDetailOnException(Exception e) {
                  hideProgressDialog();
                  isRequesting = false;
                  showError(e);
              }

              @Override
              public void musicPlaylistDetailOnMentenance(BaseResponseBean bean) {
                  hideProgressDialog();
                  isRequesting = false;
                  showMaintain(bean);
              }
          });
      task.execute(param);
      showProgressDialog(getString(R.string.search_result_server_progress));
  }

  private void updateMyPlaylist(MusicPlaylistDetailResponseBean.Music_album_info[] music_album_infos, final MusicMyPlaylistListResponseBean.Music_playlist_info selectedPlaylistInfo, final BaseMultipartRequestBean.MultipartByte imageByteData) {
      if (isRequesting) {
          Timber.d("Now requesting");
          return;
      }
      isRequesting = true;

      UpdateMyPlaylistRequestBean param = new UpdateMyPlaylistRequestBean();
      // The request resends the list entry's id, title, caption and thumbnail kind, together with
      // the full track id list and the tapped row's image bytes.
      param.setPlaylist_id(selectedPlaylistInfo.getPlaylist_id());
      param.setTitle(selectedPlaylistInfo.getTitle());
      param.setCaption(selectedPlaylistInfo.getCaption());
      param.setTrack_id_list(getPlaylistTrackIdArray(music_album_infos));
      param.setFile(imageByteData);
      param.setThumbnail_kind(selectedPlaylistInfo.getThumbnail_kind());

      UpdateMyPlaylistTask task = new UpdateMyPlaylistTask();
      task.setListener(new UpdateMyPlaylistTaskListener() {
          @Override
          public void updateMyPlaylistOnResponse(UpdateMyPlaylistResponseBean response) {
              // The response body is not inspected: any normal response shows the success alert
              // with the playlist title, and back then closes this screen.
              String message = getString(R.string.music_track_add_playlist_success, selectedPlaylistInfo.getTitle());
              showAlert(message);
              isRequesting = false;
              hideProgressDialog();
              Timber.d("MyDebug: MusicSelectPlaylistV2Fragment: owner = %d", selectedPlaylistInfo.getOwner());

              globalNaviActivity.onBackPressed();
          }

          @Override
          public void updateMyPlaylistOnException(Exception e) {
              hideProgressDialog();
              isRequesting = false;
              showError(e);
          }

          @Override
          public void updateMyPlaylistOnMentenance(BaseResponseBean bean) {
              hideProgressDialog();
              isRequesting = false;
              showMaintain(bean);
          }
      });
      task.execute(param);
  }

  /**
   * Collects the contents id of each track in the detail's order and then appends the received
   * track id. Example: detail tracks 5 and 8 with mRecvTrackContentsId 12 give [5, 8, 12].
   */
  public Integer[] getPlaylistTrackIdArray(MusicPlaylistDetailResponseBean.Music_album_info[] album_infos) {
      ArrayList<Integer> trackIdArray = new ArrayList<Integer>();
      for(MusicPlaylistDetailResponseBean.Music_album_info album_info: album_infos) {
          trackIdArray.add(album_info.getTrack_info().getContents_id());
      }
      // プレイリストに追加したい(最後に追加)トラックのid
      trackIdArray.add(mRecvTrackContentsId);
      return trackIdArray.toArray(new Integer[trackIdArray.size()]);
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      // onScroll fires on every scroll step, so this returns early while a page or an update is
      // loading.
      if (isRequesting) {
          return;
      }
      // When the adapter already holds total_count rows, every playlist is loaded.
      if(totalItemCount == total_count) {
          return;
      }
      if (startNo == total_count) {
          return;
      }
      // Loads when the last visible row reaches the end. Example: 10 rows loaded, a total of 23,
      // rows 0 to 9 visible, so 0 + 10 >= 10 calls getData(10, 10, 23, false).
      if (((firstVisibleItem + visibleItemCount) >= totalItemCount)) {
          getData(startNo, RECEIVE_DATA_NUM, total_count, false);
      }
  }

  //データクリア
  @Override
  public void reloadLayout() {
      super.reloadLayout();
      Timber.d("MyDebug: Adapter Reset！！！");
      // An empty array clears the rows; startNo is reset, and the first page is fetched again with
      // the progress dialog.
      mAdapter.setData(new MusicMyPlaylistListResponseBean.Music_playlist_info[0]);
      startNo = 0;
      getData(-1, RECEIVE_DATA_NUM, -1, true);
  }
}
