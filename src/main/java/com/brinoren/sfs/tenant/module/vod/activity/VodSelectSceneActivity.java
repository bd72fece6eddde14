/*
 * Fetches the player parameters of one movie and lists their scene thumbnails through
 * VodSelectSceneAdapter so the user can pick a frame. onCreate builds the request from the
 * launching Intent and starts PlayerParamTask, and a usable response fills the adapter. A tap in
 * the adapter calls sceneSelected, which returns the image bytes and scene time to the caller with
 * RESULT_OK and closes the screen.
 */
package com.brinoren.sfs.tenant.module.vod.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.brinoren.sfs.libapi.bean.request.PlayerParamRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PlayerParamResponseBean;
import com.brinoren.sfs.libapi.task.PlayerParamTask;
import com.brinoren.sfs.libapi.task.listener.PlayerParamTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.vod.adapter.VodSelectSceneAdapter;

/**
 * 投稿するシーンを選ぶ. 再生パラメータのシーンサムネイル（5列×10行、1コマ3秒）を並べ、タップしたコマの画像と
 * 秒数を呼び出し元に返す.
 */
public class VodSelectSceneActivity extends ModuleBaseCompatActivity implements PlayerParamTaskListener {

	/**
	 * Key strings match those VodPostingActivity uses for its own extras.
	 */
	public static final String INTENT_ALBUM_CONTENTS_ID = "albumContentsId";
	public static final String INTENT_CONTENTS_ID = "contentsId";
	public static final String INTENT_MOVIE_ID = "movieId";
	public static final String INTENT_DURATION = "duration";
	/** 結果: 選んだコマの PNG (byte[]) */
	public static final String RESULT_SCENE_IMAGE = "sceneImage";
	/** 結果: 選んだコマの再生位置（秒） */
	public static final String RESULT_SCENE_TIME = "sceneTime";

	/** 端末区分（Android） */
	private static final int DEVICE_CD = 3;

	private VodSelectSceneAdapter adapter;
	/**
	 * Handed to the adapter with the scene data; 0 when the caller omits it.
	 */
	private int duration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_vod_select_scene);
		CompatActionBarHelper.setDefaultNoIndicator(this);

		Intent intent = getIntent();
		duration = intent.getIntExtra(INTENT_DURATION, 0);

		adapter = new VodSelectSceneAdapter(this);
		((ListView) findViewById(R.id.vod_select_scene_listview)).setAdapter(adapter);

		PlayerParamRequestBean requestBean = new PlayerParamRequestBean();
		requestBean.setContents_id(intent.getIntExtra(INTENT_CONTENTS_ID, -1));
		// The album contents id is sent as the composed contents id of the request.
		requestBean.setComposed_contents_id(intent.getIntExtra(INTENT_ALBUM_CONTENTS_ID, -1));
		requestBean.setMovie_id(intent.getStringExtra(INTENT_MOVIE_ID));
		requestBean.setDevice_cd(DEVICE_CD);
		PlayerParamTask task = new PlayerParamTask();
		task.setListener(this);
		showProgressDialog();
		task.execute(requestBean);
	}

	@Override
	public void playerParamOnResponse(PlayerParamResponseBean responseBean) {
		hideProgressDialog();
		// Missing data or a missing scene list shows the generic error and leaves the list empty.
		if (responseBean.getData() == null || responseBean.getData().getSqnscns() == null) {
			showAlert(getString(R.string.dialog_error_message));
			return;
		}
		// setData alone does not redraw the ListView; the notify call makes it rebind the rows.
		adapter.setData(responseBean.getData().getSqnscns(), duration);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void playerParamOnMentenance(BaseResponseBean responseBean) {
		hideProgressDialog();
		showMaintain(responseBean);
	}

	@Override
	public void playerParamOnException(Exception exception) {
		hideProgressDialog();
		showError(exception);
	}

	/**
	 * VodSelectSceneAdapter から、コマがタップされたときに呼ばれる. 切り出せた場合だけ結果を返して閉じる.
	 */
	public void sceneSelected() {
		byte[] image = adapter.getBmpArray();
		// Null means the adapter produced no image, so the screen stays open for another tap.
		if (image == null) {
			return;
		}
		Intent data = new Intent();
		data.putExtra(RESULT_SCENE_IMAGE, image);
		// The time is whatever the adapter reports for the tapped cell.
		data.putExtra(RESULT_SCENE_TIME, adapter.getSceneTime());
		setResult(RESULT_OK, data);
		finish();
	}
}
