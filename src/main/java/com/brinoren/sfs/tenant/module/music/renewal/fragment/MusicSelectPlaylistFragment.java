/*
 * Lists the user's own playlists in pages of 50 and adds one received track to the playlist the
 * user taps, or opens a screen to create a new playlist with it. A tap fetches that playlist's
 * details, then sends an update holding its existing track ids with the new one appended; on
 * success the target fragment gets RESULT_OK and this fragment is popped. startNo and total_count
 * track paging, and isRequesting keeps scrolling from starting a second load while one is in
 * flight. Each request ends in a callback that clears isRequesting and hides the progress dialog,
 * except a successful detail response, which leads on to the update.
 */
package com.brinoren.sfs.tenant.module.music.renewal.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.MusicBaseFragment;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.music.activity.renewal.MusicCreatePlaylistActivity;
import com.brinoren.sfs.tenant.module.music.adapter.MusicTopMyPlaylistAdapter;

import java.util.ArrayList;

/**
 * 
 *	楽曲をプレイリストに追加するための選択画面 
 *
 * プレイリスト一覧から選択した、あるいは新規に作成して、楽曲を追加できるようにする. 
 */
@Deprecated
public class MusicSelectPlaylistFragment extends MusicBaseFragment implements MusicMyPlaylistListTaskListener, MusicPlaylistDetailTaskListener, UpdateMyPlaylistTaskListener, MusicTopMyPlaylistAdapter.MusicTopMyPlaylistListener, AbsListView.OnScrollListener {

	public static String FRAGMENT_TAG = "MusicSelectPlaylistFragment";
	
	/**
	 * Bundle keys written by createInstance and read back in onCreate.
	 */
	public static final String PARAM_ALBUM_CONTENTS_ID = "PARAM_ALBUM_CONTENTS_ID";
	public static final String PARAM_TRACK_CONTENTS_ID = "PARAM_TRACK_CONTENTS_ID";
	
	/**
	 * Matched in onActivityResult to pick out the create-playlist screen's result.
	 */
	private static final int REQUEST_CODE_CREATE_PLAYLIST = 1000;

	/**
	 * Both default to -1 when a key is missing but stay 0 when there is no argument Bundle; only
	 * the track id is appended on update, while the album id is only passed on to the
	 * create-playlist screen.
	 */
	private int recvAlbumContentsId ; 	//親(アルバム)からもらったcontents_id
	private int recvTrackContentsId ; 	//親(トラック)からもらったcontents_id
	
	/**
	 * Set once in the constructor and returned by getActiveGlobalNaviButtonId.
	 */
	public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID;
	
	public MusicSelectPlaylistFragment() {
		ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.contents_button_layout;
	}

    /**
     *
     * 引数を設定したインスタンスを作成する
     *
     * album_contents_id … アルバムのcontents_id
     * track_contents_id … トラックのcontents_id
     *
     *
     *
     */
    static public MusicSelectPlaylistFragment createInstance(int album_contents_id, int track_contents_id) {
		// Arguments go in a Bundle rather than in fields so that onCreate can read them back,
		// including after the framework recreates the fragment.
		MusicSelectPlaylistFragment fragment = new MusicSelectPlaylistFragment();
		Bundle args = new Bundle();
		args.putInt(PARAM_ALBUM_CONTENTS_ID,album_contents_id);
		args.putInt(PARAM_TRACK_CONTENTS_ID,track_contents_id);
		fragment.setArguments(args);
		return fragment;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (getArguments() != null) {
        	recvAlbumContentsId = getArguments().getInt(PARAM_ALBUM_CONTENTS_ID, -1);
        	recvTrackContentsId = getArguments().getInt(PARAM_TRACK_CONTENTS_ID, -1);
        }

    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	try{
	    	super.onCreateView(inflater, container, savedInstanceState);
	
	        // A root view kept from an earlier call is returned at once, so views, listeners and
	        // the first page fetch are set up only once per root view.
	        if(baseRootView!=null) return baseRootView;
	        baseRootView = inflater.inflate(R.layout.activity_module_music_select_playlist, container, false);
			findViews();
			setListeners();
	
			// 各種設定	
			startNo = 0 ;
			// Paging restarts from zero; startNo becomes the offset of the next page and
			// total_count the server's total once the first response arrives.
			total_count = 0 ;
			
			// プレイリスト(マイプレイリスト)の取得
			getMusicMyPlaylistList(startNo,REQUEST_COUNT) ;
		
    	} catch(Exception e) {
    		// Any failure is only logged, and whatever baseRootView then holds is returned.
    		e.printStackTrace();
			BLog.e(this.getClass().getName(), e);
    	}
        return baseRootView;
    }

	/**
	 * This and the music-service callbacks below have empty bodies, so messages and playback
	 * events cause no action on this screen.
	 */
	@Override
	protected void onReceiveMessage(int message) {

	}
	    
    @Override
	protected void onMusicPlayServiceConnected(ComponentName className,
			IBinder service, IMusicBinderService binderService) {
		
	}

	@Override
	protected void onMusicPlayServiceReconnected(IMusicBinderService binderService) {
		
	}

	@Override
	protected void onMusicPrepare(ParcelableSFSMusicMetaDataBean musicMetaDataBean) {
		
	}

	@Override
	protected void onMusicPlayEnd(ParcelableSFSMusicMetaDataBean musicMetaDataBean) {
		
	}

	@Override
	protected void onMusicPause(ParcelableSFSMusicMetaDataBean musicMetaDataBean) {
		
	}

	@Override
	protected void onMusicResume(ParcelableSFSMusicMetaDataBean musicMetaDataBean) {
		
	}
	
	@Override
	protected void onMusicNotifyProgress(
			ParcelableSFSMusicMetaDataBean musicMetaDataBean) {
			}

	@Override
	protected void viewList(String playListCategory) {
		
	}
	
	/**
	 * ボタン系のレイアウトを取得する.
	 */
	@Override
	public int getActiveGlobalNaviButtonId() {
		return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
	}
	

	private ListView myPlaylistListView;
	private TextView createTextView;
	
	/**
	 * Number of playlists received so far, and so the start_no of the next page request.
	 */
	private int startNo;
	/**
	 * Server-reported total; onScroll stops loading once startNo or the list's row count reaches
	 * it.
	 */
	private int total_count;
	
	private void findViews() {
		myPlaylistListView = (ListView)baseRootView.findViewById(R.id.music_my_playlist_listView);
		createTextView = (TextView)baseRootView.findViewById(R.id.music_add_button_textView);
	}
	
    private void setListeners() {
		myPlaylistListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long index_id) {
				// The dialog stays up through both the detail fetch and the update, and is hidden
				// by whichever callback ends the chain.
				globalNaviActivity.showProgressDialog(getString(R.string.picspackage_server_request_progress));
				getPlaylistDatailForUpdate((MusicMyPlaylistListResponseBean.Music_playlist_info)parent.getAdapter().getItem(position));
			}
		});
		createTextView.setText(getString(R.string.music_create_playlist));
		createTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both received ids go to the create screen; its result comes back through
				// onActivityResult under REQUEST_CODE_CREATE_PLAYLIST.
				Intent intent = MusicCreatePlaylistActivity.createIntent(globalNaviActivity,recvAlbumContentsId,recvTrackContentsId) ;
				startActivityForResult(intent,REQUEST_CODE_CREATE_PLAYLIST);
			}
		});
		
    }
	
	
	/**
	 * Starts a background fetch of set_count playlists from offset set_start_no;
	 * musicMyPlaylistListOnResponse appends the result to the list.
	 */
	public void getMusicMyPlaylistList(int set_start_no,int set_count) {
		
		MusicMyPlaylistListRequestBean bean = new MusicMyPlaylistListRequestBean();

		bean.setCount(set_count);
		bean.setStart_no(set_start_no);
		
		// バックグランドでマイプレイリスト一覧を取得するタスクを生成して、実行する
		MusicMyPlaylistListTask task = new MusicMyPlaylistListTask();
		task.setListener(this);
		task.execute(bean);
		// Raised after starting the task so onScroll ignores further scroll events until a list
		// callback lowers it.
		isRequesting = true;
		
	}
	
	/**
	 * Remembered on tap so the later update can resend its id, title and caption and the success
	 * toast can show its title.
	 */
	private MusicMyPlaylistListResponseBean.Music_playlist_info selectedPlaylistInfo;
	private boolean isRequesting;
	
    private void getPlaylistDatailForUpdate(MusicMyPlaylistListResponseBean.Music_playlist_info info) {
        // パラメータを設定
        MusicPlaylistDetailRequestBean bean = new MusicPlaylistDetailRequestBean();
        
        bean.setPlaylist_id(info.getPlaylist_id());
        
        // バックグランドでプレイリスト詳細を取得するタスクを生成して、実行する
        MusicPlaylistDetailTask task = new MusicPlaylistDetailTask();
        task.setListener(this);
        task.execute(bean);
        
        selectedPlaylistInfo = info;
        // Stays true through the following update request; only the update callbacks, or a failed
        // or empty detail response, clear it.
        isRequesting = true;
    }

	/**
	 * Page size sent with each playlist list request.
	 */
	private static final int REQUEST_COUNT = 50;
	
	@Override
	public void musicMyPlaylistListOnResponse(MusicMyPlaylistListResponseBean response) {

		// A missing body still falls through to resize the list, clear the flag and hide the
		// dialog.
		if (response!=null&&response.getData()!=null&&response.getData().getPlaylist_info()!=null) {

			// Example with 120 playlists: pages of 50, 50 and 20 move startNo to 50, 100 and 120,
			// and at 120 onScroll stops requesting.
			startNo += response.getData().getPlaylist_info().length ;
			total_count = response.getData().getTotal_count();
			
			MusicTopMyPlaylistAdapter adapter = (MusicTopMyPlaylistAdapter)myPlaylistListView.getAdapter();
			
			// The first page creates the adapter and only then registers the scroll listener, so
			// scroll paging cannot start before any data has arrived; later pages are appended to
			// the same adapter.
			if (adapter == null) {
				adapter = new MusicTopMyPlaylistAdapter(globalNaviActivity,
						response.getData().getPlaylist_info(), false, this,((TenantApplication)globalNaviActivity.getApplication()).getRequestQueue());
				myPlaylistListView.setAdapter(adapter);
				myPlaylistListView.setOnScrollListener(this);
			} else {
				adapter.addData(response.getData().getPlaylist_info());
				adapter.notifyDataSetChanged();
			}
		}
		resizeListView(myPlaylistListView);
		isRequesting = false;
		globalNaviActivity.hideProgressDialog();
	}
	
	@Override
	public void showPopupMenu(View v, int position) {
		
	}

	@Override
	public void musicMyPlaylistListOnException(Exception e) {
		isRequesting = false;
		globalNaviActivity.hideProgressDialog();
		showError(e);
	}

	@Override
	public void musicMyPlaylistListOnMentenance(BaseResponseBean response) {
		isRequesting = false;
		globalNaviActivity.hideProgressDialog();
		showMaintain(response);
	}


    /**
     * Resends the selected playlist's id, title and caption unchanged with a full replacement
     * track list; isRequesting and the dialog stay until an update callback arrives.
     */
    private void updateMyPlaylist(MusicPlaylistDetailResponseBean.Music_album_info[] musicList) {
        
        // パラメータを設定
        UpdateMyPlaylistRequestBean bean = new UpdateMyPlaylistRequestBean();

        // プレイリストIDを設定
        bean.setPlaylist_id(selectedPlaylistInfo.getPlaylist_id());
        
        // タイトルを設定
        bean.setTitle(selectedPlaylistInfo.getTitle());
        
        // プレイリストの説明を設定
        bean.setCaption(selectedPlaylistInfo.getCaption());
        
        // トラックIDの一覧を設定
        bean.setTrack_id_list(getPlaylistTrackIdArray(musicList));
        
        // バックグランドでプレイリストを更新するタスクを生成して、実行する
        UpdateMyPlaylistTask task = new UpdateMyPlaylistTask();
        task.setListener(this);
        task.execute(bean);
    }
    
    /**
     * プレイリストの既存トラックIDに追加するトラックIDを加えた一覧を取得する.
     */
    public Integer[] getPlaylistTrackIdArray(MusicPlaylistDetailResponseBean.Music_album_info[] musicList) {

    	// Keeps the playlist's existing order and appends the received track last, so [11, 12]
    	// plus 30 gives [11, 12, 30]; a track already present is added a second time, and
    	// musicList must not be null.
    	ArrayList<Integer> list = new ArrayList<Integer>();
    	for(MusicPlaylistDetailResponseBean.Music_album_info info: musicList) {
        	list.add(info.getTrack_info().getContents_id());
        }
    	list.add(recvTrackContentsId);
    	return list.toArray(new Integer[0]);
    }

	@Override
	public void musicPlaylistDetailOnResponse(MusicPlaylistDetailResponseBean response) {

        // On success the chain continues into the update, so the flag and the dialog are left for
        // its callbacks.
        if (response!=null&&response.getData()!=null&&response.getData().getPlaylist_info()!=null) {
            //プレイリストを再セット
            updateMyPlaylist(response.getData().getPlaylist_info().getPlaylist());
        } else {
            isRequesting = false;
            globalNaviActivity.hideProgressDialog();
        }
		
	}

	@Override
	public void musicPlaylistDetailOnException(Exception e) {
		isRequesting = false;
		globalNaviActivity.hideProgressDialog();
		showError(e);;
	}

	@Override
	public void musicPlaylistDetailOnMentenance(BaseResponseBean response) {
		isRequesting = false;
		globalNaviActivity.hideProgressDialog();
		showMaintain(response);
	}

	@Override
	public void updateMyPlaylistOnResponse(UpdateMyPlaylistResponseBean response) {
    	
		String message = getString(R.string.music_track_add_playlist_success, selectedPlaylistInfo.getTitle());
		Toast.makeText(globalNaviActivity, message, Toast.LENGTH_LONG).show();
		
		// 呼び出し元に結果を通知して画面を閉じる
		isRequesting = false;
		// The caller must have set a target fragment, since getTargetFragment is dereferenced
		// here; the result carries no Intent.
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
		getFragmentManager().popBackStack();
		
		globalNaviActivity.hideProgressDialog();
	
	}

	@Override
	public void updateMyPlaylistOnException(Exception e) {
		globalNaviActivity.hideProgressDialog();

		isRequesting = false;
		
		showError(e);
	}

	@Override
	public void updateMyPlaylistOnMentenance(BaseResponseBean response) {
		globalNaviActivity.hideProgressDialog();
		isRequesting = false;
		
		showMaintain(response);
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled create screen leaves this screen open and notifies no one.
        if(resultCode != Activity.RESULT_OK) return;

        switch(requestCode) {
		case REQUEST_CODE_CREATE_PLAYLIST:
			// A playlist created with the track counts as success, so the caller is told just as
			// after an update and this screen closes.
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
			getFragmentManager().popBackStack();
			break;
        }
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		// Skips while a list request is running or when everything is loaded, judged either by the
		// adapter's row count or by startNo matching the server total.
		if (isRequesting||totalItemCount==total_count||startNo==total_count) {
			return;
		}
		
		// Loads the next page once the last row comes into view.
		if (firstVisibleItem+visibleItemCount>=totalItemCount) {
			getMusicMyPlaylistList(startNo,REQUEST_COUNT);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	@Override
	public void showPopupMenuFromMyPlaylist(View v) {
		
	}
}
