/*
 * Shows the tracks of one album, fetched by the contents id passed in the arguments. When a track
 * is tapped, it builds an AddTrackData from the track's id (as a string), image URL and title plus
 * the album title, and passes it to the target fragment's onActivityResult with RESULT_OK, then
 * goes back. The global navigation bar is hidden while this screen is resumed and shown again when
 * it pauses.
 */
package com.brinoren.sfs.tenant.module.music.fragment;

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

import com.brinoren.sfs.libapi.bean.request.MusicAlbumDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.task.MusicAlbumDetailTask;
import com.brinoren.sfs.libapi.task.listener.MusicAlbumDetailTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.music.adapter.MusicSelectTrackInAlbumListAdapter;
import com.brinoren.sfs.tenant.module.music.data.AddTrackData;

import timber.log.Timber;

public class MusicSelectTrackInAlbumFragment extends MusicBaseV2Fragment implements AdapterView.OnItemClickListener {

  /**
   * The key is built from MusicAlbumDetailFragment's class name, and createInstance and onCreate
   * both use this same constant.
   */
  public static final String ARG_PARAM_CONTENTS_ID = MusicAlbumDetailFragment.class.getName() + ".contents_id";

  private View rootView;
  private MusicSelectTrackInAlbumListAdapter mAdapter;
  /**
   * Stays 0 when the fragment has no arguments, and a key missing from the arguments also reads as
   * 0.
   */
  private int mContentId = 0;
  private boolean isRequesting = false;

  public static MusicSelectTrackInAlbumFragment createInstance(int contentId) {
      MusicSelectTrackInAlbumFragment fragment = new MusicSelectTrackInAlbumFragment();
      Bundle args = new Bundle();
      args.putInt(ARG_PARAM_CONTENTS_ID, contentId);
      fragment.setArguments(args);
      return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Bundle args = getArguments();
      if (args != null) {
          mContentId = args.getInt(ARG_PARAM_CONTENTS_ID);
      }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Reuses the first inflated view, so the adapter and its loaded tracks are kept when the
      // view is recreated.
      if (rootView != null) {
          return rootView;
      }

      rootView = inflater.inflate(R.layout.activity_module_music_genre_select, container, false);
      baseRootView = rootView;

      return rootView;
  }

  @Override
  protected void onReceiveMessage(int messageType) {
  }

  @Override
  public boolean getScrollAnimation() {
      return true;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      setHasOptionsMenu(true);
      CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
      // The title and options menu are set each time the view is created, before the early return
      // for an existing adapter.
      CompatActionBarHelper.setTitle(globalNaviActivity, "音楽", -1);
      // A non-null adapter means the tracks are already loaded, so no second request is sent.
      if(mAdapter != null) {
          return;
      }

      mAdapter = new MusicSelectTrackInAlbumListAdapter(globalNaviActivity, ((TenantApplication) globalNaviActivity.getApplication()).getImageLoader());

      ListView listView = (ListView) view.findViewById(R.id.music_genre_list);
      listView.invalidateViews();
      listView.setAdapter(mAdapter);

      getData();

      listView.setOnItemClickListener(this);

  }

  public void getData() {
      // Ignores a second call while the album request is pending.
      if (isRequesting) {
          Timber.d("Now requesting");
          return;
      }
      isRequesting = true;

      MusicAlbumDetailRequestBean param = new MusicAlbumDetailRequestBean();
      param.setComposed_contents_id(mContentId);

      MusicAlbumDetailTask task = new MusicAlbumDetailTask();
      task.setListener(new MusicAlbumDetailTaskListener() {
          @Override
          public void musicAlbumDetailOnResponse(MusicAlbumDetailResponseBean response) {
              Timber.d("musicAlbumDetailOnResponse");
              try {
                  // The list is filled only if the head exists, its result code starts with "S",
                  // and the data, album detail and non-empty track array are all present; in any
                  // other case the list stays as it was and the finally block still clears the
                  // flag.
                  if (response != null) {
                      if (response.getHead() == null) {
                          return;
                      }
                      if (!response.getHead().getResultCode().startsWith("S")) {
                          return;
                      }
                      if (response.getData() == null) {
                          return;
                      }
                      if (response.getData().getAlbum_detail_info() == null) {
                          return;
                      }
                      if (response.getData().getAlbum_detail_info().getTrack_info() == null) {
                          return;
                      }
                      if (response.getData().getAlbum_detail_info().getTrack_info().length <= 0) {
                          return;
                      }

                      // The adapter keeps both the album detail and the track array, and
                      // onItemClick reads both back.
                      mAdapter.setData(response.getData().getAlbum_detail_info(), response.getData().getAlbum_detail_info().getTrack_info());
                      mAdapter.notifyDataSetChanged();
                  }

              } catch (Exception e) {
                  e.printStackTrace();
                  Timber.e(e, "musicAlbumDetailOnResponse");
              } finally {
                  isRequesting = false;
                  hideProgressDialog();
              }
          }

          @Override
          public void musicAlbumDetailOnException(Exception e) {
              isRequesting = false;
              hideProgressDialog();
              Timber.e(e, "musicAlbumDetailOnException");
              showError(e);
              // After the error is shown, the screen is closed because there are no tracks to pick
              // from.
              globalNaviActivity.onBackPressed();
          }

          @Override
          public void musicAlbumDetailOnMentenance(BaseResponseBean bean) {
              isRequesting = false;
              hideProgressDialog();
              Timber.d("musicAlbumDetailOnMentenance");
              showMaintain(bean);
          }
      });
      task.execute(param);
      showProgressDialog(getString(R.string.search_result_server_progress));
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Without a target fragment set by the caller, the tap does nothing.
      Fragment parentFragment = getTargetFragment();
      if (parentFragment == null) {
          return;
      }

      // トラックが選択されたことを通知。
      Intent data = new Intent();
      // The row position is used directly as an index into the adapter's track array, and the
      // album title comes from the stored album detail.
      AddTrackData atd = new AddTrackData(Integer.toString(mAdapter.getMusic_track_detail_info()[position].getContents_id()), mAdapter.getMusic_track_detail_info()[position].getImage_mid_url(), mAdapter.getAlbum_detail_info().getTitle(), mAdapter.getMusic_track_detail_info()[position].getTitle());
      // The caller reads these two extras to tell a track pick apart and to get the picked track.
      data.putExtra("RESULT_ACK", "track");
      data.putExtra("PARAM_ADDTRACKDATA", atd);
      // The target's onActivityResult is called directly with its own request code, and only then
      // is this screen closed.
      parentFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
      globalNaviActivity.onBackPressed();
  }

  @Override
  public void onResume() {
      super.onResume();
      // グローバルナビを非表示にする.(個別対応)
      View view = globalNaviActivity.findViewById(R.id.globalnavi_layout);
      if (view != null)
          view.setVisibility(View.GONE);
  }

  @Override
  public void onPause() {
      super.onPause();
      // グローバルナビを再表示する.(個別対応)
      View view = globalNaviActivity.findViewById(R.id.globalnavi_layout);
      if (view != null)
          view.setVisibility(View.VISIBLE);
  }
}
