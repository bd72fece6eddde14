/*
 * Shows the detail screen for a user music track, reusing the official detail screen and changing
 * its title block, link flags, options menu and billing module. For USER_MUSIC posts with track
 * info, the album title goes into the main title and the track title into a subtitle, each only
 * when non-empty. The title block is shown if either one is set. The detail button is then
 * attached to this activity's click handler and made visible, whether or not track info exists.
 */
package com.brinoren.sfs.tenant.module.fanfeed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;

import timber.log.Timber;

public class FanfeedDetailMusicTrackActivity extends FanfeedDetailOfficialActivity implements View.OnClickListener {

	/**
	 * Extra key under which createIntent stores the model.
	 */
	private static final String PARAM_FANFEED_DETAIL_MODEL = "fanfeed_detail_model";
	private Button detailButton;

	/**
	 * 画面遷移にて必要になるパラメータの詰め込み用メソッド.
	 * 呼び出し元でこのメソッドを通して遷移するIntentを取得してください.
	 *
	 * @param context
	 * @return 渡された引数をパラメータに含むIntent
	 */
	public static Intent createIntent(Context context, FanfeedDetailModel model) {
		Intent intent = new Intent(context, FanfeedDetailMusicTrackActivity.class);
		// The model is packed into the extras directly rather than through the attachment.
		intent.putExtra(PARAM_FANFEED_DETAIL_MODEL, model);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Timber.d("onCreate: %s", savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupCustomTitleView(ViewGroup customTitleView, FanfeedDetailModel model) {
		// The inherited title is set first; the album and track titles below replace parts of it
		// only when present.
		super.setupCustomTitleView(customTitleView, model);
		if(FeedType.USER_MUSIC.equals(model.feedType())){
			if(model.music_track_info() != null){
				String albumTitle = model.music_track_info().album_title();
				String trackTitle = model.music_track_info().track_title();

				TextView title = (TextView) customTitleView.findViewById(R.id.fanfeed_detail_title);
				// The layout may lack a subtitle view, in which case the track title is skipped.
				TextView subTitle = (TextView) customTitleView.findViewById(R.id.fanfeed_detail_sub_title);

				// アルバムタイトル
				if(albumTitle == null || albumTitle.isEmpty() || title == null){

				}else {
					title.setText(albumTitle);
					customTitleView.findViewById(R.id.fanfeed_detail_title_layout).setVisibility(View.VISIBLE);
				}

				// 曲タイトル
				if(trackTitle == null || trackTitle.isEmpty() || subTitle == null){

				}else {
					subTitle.setText(trackTitle);
					// The subtitle is made visible only here, so a post without a track title
					// keeps the visibility set by the layout.
					subTitle.setVisibility(View.VISIBLE);
					customTitleView.findViewById(R.id.fanfeed_detail_title_layout).setVisibility(View.VISIBLE);
				}

			}

			// commonAttachment comes from the parent class. The button is shown for music posts
			// even when the track info is null.
			Button button = (Button) findViewById(commonAttachment.getDetailButtonId());
			if (button != null) {
				// 詳細ボタンを制御
				button.setOnClickListener(this);
				button.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return commonAttachment.onCreateOptionsMenu(menu);
	}

	/**
	 * All link texts are hidden for music track posts.
	 */
	@Override
	public boolean isShowInternalLinkText() {
		return false;
	}

	@Override
	public boolean isShowExternalLinkText(FanfeedDetailModel model){
		return false;
	}
	@Override
	public boolean isShowAnyLinkText() {
		return false;
	}

	@Override
	public SfsInappbillingModule getSfsInappbillingModule() {
		// No billing module is offered on this screen, so callers of this getter receive null.
		return null;
	}

	@Override
	public int getCustomTitleViewLayoutResourceId() {
		return R.layout.view_module_fanfeed_detail_musictrack_title;
	}
}
