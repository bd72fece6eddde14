/*
 * Collects a scene picked in VodSelectSceneActivity and the typed body text, then sends them as
 * one user-movie feed post. onCreate reads the ids and duration from the launching Intent, and the
 * select button forwards those four values to the scene picker. onActivityResult keeps the
 * returned image bytes and scene time, and post() builds a multipart request and runs
 * PostFCTFeedTask. Every task callback hides the progress dialog, but only a normal response
 * closes the activity, with RESULT_FIRST_USER.
 */
package com.brinoren.sfs.tenant.module.vod.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinoren.sfs.libapi.bean.request.BaseMultipartRequestBean;
import com.brinoren.sfs.libapi.bean.request.PostFCTFeedRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PostFCTFeedResponseBean;
import com.brinoren.sfs.libapi.task.PostFCTFeedTask;
import com.brinoren.sfs.libapi.task.listener.PostFCTFeedTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;

/**
 * 動画のシーンをファンフィードに投稿する. シーンは VodSelectSceneActivity で選び、本文を添えて投稿する.
 * 投稿できたら RESULT_FIRST_USER を返す（呼び出し元が投稿後のダイアログを出す）.
 */
public class VodPostingActivity extends ModuleBaseCompatActivity implements View.OnClickListener, PostFCTFeedTaskListener {

	/**
	 * Extra keys the caller fills; the four values are passed on unchanged to
	 * VodSelectSceneActivity.
	 */
	public static final String INTENT_ALBUM_CONTENTS_ID = "albumContentsId";
	public static final String INTENT_CONTENTS_ID = "contentsId";
	public static final String INTENT_MOVIE_ID = "movieId";
	public static final String INTENT_DURATION = "duration";

	/**
	 * onActivityResult checks this code so results from other launched screens are ignored.
	 */
	private static final int REQUEST_SELECT_SCENE = 1;

	private int albumContentsId;
	private int contentsId;
	private String movieId;
	private int duration;

	/**
	 * Null until a scene is picked; post() refuses to send while it is null.
	 */
	private byte[] sceneImage = null;
	/**
	 * Scene time as returned by the picker; 0 when the result lacks that extra.
	 */
	private int sceneTime = 0;

	private ImageView sceneImageView;
	private EditText bodyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_vod_posting);
		CompatActionBarHelper.setDefaultNoIndicator(this);

		Intent intent = getIntent();
		// Missing extras fall back to -1 for the ids and 0 for the duration, and these defaults
		// are forwarded and posted as they are.
		albumContentsId = intent.getIntExtra(INTENT_ALBUM_CONTENTS_ID, -1);
		contentsId = intent.getIntExtra(INTENT_CONTENTS_ID, -1);
		movieId = intent.getStringExtra(INTENT_MOVIE_ID);
		duration = intent.getIntExtra(INTENT_DURATION, 0);

		sceneImageView = (ImageView) findViewById(R.id.vod_posting_scene_image);
		bodyText = (EditText) findViewById(R.id.vod_posting_body_text);
		findViewById(R.id.vod_posting_select_scene).setOnClickListener(this);
		findViewById(R.id.vod_posting_post).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.vod_posting_select_scene) {
			Intent intent = new Intent(this, VodSelectSceneActivity.class);
			intent.putExtra(VodSelectSceneActivity.INTENT_ALBUM_CONTENTS_ID, albumContentsId);
			intent.putExtra(VodSelectSceneActivity.INTENT_CONTENTS_ID, contentsId);
			intent.putExtra(VodSelectSceneActivity.INTENT_MOVIE_ID, movieId);
			intent.putExtra(VodSelectSceneActivity.INTENT_DURATION, duration);
			// The picked scene comes back through onActivityResult under REQUEST_SELECT_SCENE.
			startActivityForResult(intent, REQUEST_SELECT_SCENE);
		} else if (v.getId() == R.id.vod_posting_post) {
			post();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a null result Intent leaves any earlier scene and preview in
		// place.
		if (requestCode == REQUEST_SELECT_SCENE && resultCode == RESULT_OK && data != null) {
			sceneImage = data.getByteArrayExtra(VodSelectSceneActivity.RESULT_SCENE_IMAGE);
			sceneTime = data.getIntExtra(VodSelectSceneActivity.RESULT_SCENE_TIME, 0);
			// Decoded here only for the preview; the raw bytes are what post() uploads.
			sceneImageView.setImageBitmap(BitmapFactory.decodeByteArray(sceneImage, 0, sceneImage.length));
		}
	}

	/**
	 * 選んだシーンの画像と本文を、動画投稿として送る. シーン未選択では送らない.
	 */
	private void post() {
		if (sceneImage == null) {
			showAlert("投稿するシーンを選んでください");
			return;
		}
		// Decoded again only to read the pixel width and height that the request sends with the
		// image.
		Bitmap bmp = BitmapFactory.decodeByteArray(sceneImage, 0, sceneImage.length);

		PostFCTFeedRequestBean requestBean = new PostFCTFeedRequestBean();
		requestBean.setAlbum_contents_id(albumContentsId);
		requestBean.setContents_id(contentsId);
		// The feed type goes out as the enum ordinal, so reordering FeedType constants changes the
		// number sent.
		requestBean.setFeed_type(FeedType.USER_MOVIE.ordinal());
		requestBean.setBody_text(bodyText.getText().toString());
		// The post carries one image, and the width and height arrays below each hold one entry
		// for index 0.
		requestBean.setImage(new BaseMultipartRequestBean.MultipartByte[] {
				new BaseMultipartRequestBean.MultipartByte(sceneImage, "scene.png", "image/png") });
		requestBean.setImage_width(new Integer[] { bmp.getWidth() });
		requestBean.setImage_height(new Integer[] { bmp.getHeight() });
		requestBean.setScene_time(sceneTime);

		PostFCTFeedTask task = new PostFCTFeedTask();
		task.setListener(this);
		// The dialog stays up until one of the three listener callbacks hides it.
		showProgressDialog();
		task.execute(requestBean);
	}

	@Override
	public void postFCTFeedOnResponse(PostFCTFeedResponseBean responseBean) {
		hideProgressDialog();
		// RESULT_FIRST_USER, not RESULT_OK, tells the caller that the post went through.
		setResult(RESULT_FIRST_USER);
		finish();
	}

	@Override
	public void postFCTFeedOnMentenance(BaseResponseBean responseBean) {
		hideProgressDialog();
		showMaintain(responseBean);
	}

	@Override
	public void postFCTFeedOnException(Exception exception) {
		hideProgressDialog();
		showError(exception);
	}
}
