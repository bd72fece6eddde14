/*
 * Shows the detail screen for a book-type fanfeed post. Each lifecycle callback is forwarded to a
 * shared attachment object, which is bound to this activity in onCreate. The activity implements
 * the attachment's listener interface to fill in its photo area, title block and link-text flags.
 * The in-app billing module is fetched from the module manager in onCreate, released in onDestroy,
 * and handed out through getSfsInappbillingModule. When the model carries book-play info and at
 * least two thumbnails, title setup also builds a looping image pager inside an overlay, with
 * previous, next and close buttons and a page counter that onPageSelected keeps current.
 */
package com.brinoren.sfs.tenant.module.fanfeed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.attachment.FanfeedDetailCommonActivityFragmentAttachment;
import com.brinoren.sfs.tenant.module.fanfeed.adapter.FanfeedDetailPagerAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.common.ActivityLinker;
import com.brinoren.sfs.tenant.module.fanfeed.customview.CustomGridView;
import com.brinoren.sfs.tenant.module.fanfeed.model.BookPlayInfoModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.ThumbnailsInfoModel;
import com.brinoren.sfs.tenant.module.fanfeed.widget.loopnetworkimageviewpager.LoopNetworkImageViewPager;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FanfeedDetailBookActivity extends ModuleBaseActivity
														implements FanfeedDetailCommonActivityFragmentAttachment.ICommonAttachmentListener, LoopNetworkImageViewPager.OnPageChangeListener{
	/**
	 * Shared helper that holds the detail model and the common screen behaviour; the lifecycle
	 * methods below forward to it.
	 */
	protected final FanfeedDetailCommonActivityFragmentAttachment mCommonAttachment = new FanfeedDetailCommonActivityFragmentAttachment();
	/**
	 * Assigned only in setViewPager's multi-image branch, so it stays null for posts with fewer
	 * than two thumbnails.
	 */
	private RelativeLayout mOverlay;
	private LoopNetworkImageViewPager mLoopViewPager;
	private TextView mPage;
	/**
	 * URLs shown by the pager, rebuilt on each setViewPager call; the page counter and the
	 * prev/next wrap-around read its size.
	 */
	List<String> mUrls;

	/**
	 * 画面遷移にて必要になるパラメータの詰め込み用メソッド.
	 * 呼び出し元でこのメソッドを通して遷移するIntentを取得してください.
	 *
	 * @param context
	 * @return 渡された引数をパラメータに含むIntent
	 */
	public static Intent createIntent(Context context, FanfeedDetailModel model) {
		// Packing the extras is left to the attachment's shared createIntent, with this class as
		// the activity to launch.
		return FanfeedDetailCommonActivityFragmentAttachment.createIntent(context, model, FanfeedDetailBookActivity.class);
	}


	private SfsInappbillingModule mInAppBillingModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Timber.d("onCreate: %s", savedInstanceState);
		super.onCreate(savedInstanceState);

		// Passes this activity as the listener, together with the saved state, so the attachment
		// can call back into the setup methods below.
		mCommonAttachment.bindOnCreate(this, savedInstanceState);

		// The cast assumes the module registered under the Inappbilling signature is an
		// SfsInappbillingModule; any other type would throw ClassCastException here.
		mInAppBillingModule = (SfsInappbillingModule)SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
		mInAppBillingModule.onCreate(this);

	}

	@Override
	protected void onRestoreInstanceState(@NonNull Bundle state) {
		super.onRestoreInstanceState(state);
		mCommonAttachment.onRestoreInstanceState(state);
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		mCommonAttachment.onSaveInstanceState(outState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mCommonAttachment.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCommonAttachment.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mCommonAttachment.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCommonAttachment.onDestroy();

		// Pairs with the onCreate call made on the same module instance.
		mInAppBillingModule.onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results the attachment reports as handled stop here; only unhandled ones fall through to
		// the default handling in super.
		if (!mCommonAttachment.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void setupCustomDisplayView(ViewGroup customDisplayView, FanfeedDetailModel model) {
		// Image sources are chosen in this order: the thumbnails list when it is non-empty,
		// otherwise the single thumbnail string when it is non-empty, otherwise none. For example,
		// three thumbnail entries give three URLs even if thumbnail() is also set.
		CustomGridView image = (CustomGridView) customDisplayView.findViewById(R.id.fanfeed_detail_photo);

		String thumb = model.thumbnail();
		List<ThumbnailsInfoModel> thumbnailsInfoModelListParam = model.thumbnailsInfo();

		if (thumbnailsInfoModelListParam != null && !thumbnailsInfoModelListParam.isEmpty()) {

			List<String> urls = new ArrayList<String>();
			for (int i = 0; i < thumbnailsInfoModelListParam.size(); i++) {
				urls.add(thumbnailsInfoModelListParam.get(i).thumbnail());
			}

			// サムネイル画像をセット
			image.setDefaultImageResId(R.drawable.default_loading_image_background);
			image.setErrorImageResId(R.drawable.error_loading_image_background);
			image.setImageUrls(urls);

		} else if (thumb != null && !thumb.isEmpty()) {

			List<String> urls = new ArrayList<String>();
			urls.add(thumb);

			// サムネイル画像をセット
			image.setDefaultImageResId(R.drawable.default_loading_image_background);
			image.setErrorImageResId(R.drawable.error_loading_image_background);
			image.setImageUrls(urls);

		} else {

			// サムネイル画像のURLが無い場合、エラー画像をセットして何もしない
			image.setDefaultImageResId(R.drawable.error_loading_image_background);
			// With no URLs, only the placeholder is shown, and here the placeholder is the error
			// drawable.
			image.setImageUrls(null);

		}


		// Bookボタンを制御
		final Button btn = (Button) findViewById(mCommonAttachment.getDetailButtonId());
		// Replaces any listener already on the detail button: the attachment's default click
		// handling runs first, then the book player is opened.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//デフォルトのclick処理
				mCommonAttachment.onClick(v);

				// The model is read again from the attachment at click time rather than taken from
				// this method's parameter; a null model skips navigation.
				FanfeedDetailModel model = mCommonAttachment.getDetailModel();
				if (model != null) {
					ActivityLinker.pushBookPlayerActivity(
							FanfeedDetailBookActivity.this,
							model.albumContentsId(),
							model.contentsId()
					);
				}

			}
		});

		// 公開期間の終了チェック
		if (model.publishEndFlg() == false) {
			// 公開期間内の場合
			btn.setVisibility(View.VISIBLE);
		} else {
			// 公開期間外の場合
			btn.setVisibility(View.GONE);
		}


	}

	@Override
	public void setupCustomTitleView(ViewGroup customTitleView, FanfeedDetailModel model) {
		// Only when book-play info exists is the title rewritten as three lines: the series name,
		// the episode title, and startPage followed by the page suffix. The pager is set up only
		// in this case too.
		BookPlayInfoModel bookPlayInfo = model.bookPlayInfo();
		if (bookPlayInfo != null) {

			TextView title = (TextView) customTitleView.findViewById(R.id.fanfeed_detail_title);
			title.setSingleLine(false);
			title.setText(String.format("%s\n%s\n%dページ目", bookPlayInfo.seriesName(), bookPlayInfo.episodeTitle(), bookPlayInfo.startPage()));
			customTitleView.findViewById(R.id.fanfeed_detail_title_layout).setVisibility(View.VISIBLE);

			setViewPager(model);
		}
	}

	@Override
	public SfsInappbillingModule getSfsInappbillingModule() {
		return mInAppBillingModule;
	}

	private void setViewPager(FanfeedDetailModel model){
		mUrls = new ArrayList<String>();
		List<ThumbnailsInfoModel> thumbnailsInfoModelListParam = model.thumbnailsInfo();

		// The pager is built only for two or more thumbnails; with fewer, mOverlay, mLoopViewPager
		// and mPage stay unassigned.
		if(thumbnailsInfoModelListParam != null && thumbnailsInfoModelListParam.size() >= 2) {
			// ネットワークViewPager表示
			for (int i = 0; i < thumbnailsInfoModelListParam.size(); i++) {
				mUrls.add(thumbnailsInfoModelListParam.get(i).thumbnail());
			}

			((FrameLayout)findViewById(R.id.fanfeed_detail_player_layout)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads mOverlay when tapped; the field is assigned just below, before any
					// click can arrive.
					mOverlay.setVisibility(View.VISIBLE);
				}
			});

			mOverlay = ((RelativeLayout) findViewById(R.id.fanfeed_detail_overlay));

			//クローズボタン押下時イベント
			((ImageView) findViewById(R.id.fanfeed_detail_close_btn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOverlay.setVisibility(View.GONE);
				}
			});

			//戻すボタン押下時イベント
			((ImageView) findViewById(R.id.fanfeed_detail_view_prev)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stepping back from the first item wraps to the last, and the move is
					// animated. With 4 URLs, position 0 gives -1, which becomes 3.
					int position = mLoopViewPager.getCurrentItem() - 1;
					if (position < 0) {
						position = mUrls.size() - 1;
					}
					mLoopViewPager.setCurrentItem(position, true);

				}
			});

			//進むボタン押下時イベント
			((ImageView) findViewById(R.id.fanfeed_detail_view_next)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stepping forward from the last item wraps to the first. With 4 URLs,
					// position 3 gives 4, which is not below 4, so it becomes 0.
					int position = ((mLoopViewPager.getCurrentItem() + 1) >= mUrls.size()) ? 0 : mLoopViewPager.getCurrentItem() + 1;
					mLoopViewPager.setCurrentItem(position);

				}
			});


			//フッダのページ情報
			mPage = (TextView) findViewById(R.id.fanfeed_detail_view_page);

			//アダプタの準備
			TenantApplication application = (TenantApplication)getApplication();
			// The adapter loads each URL through the application's shared request queue.
			FanfeedDetailPagerAdapter adapter = new FanfeedDetailPagerAdapter(
					this,
					mUrls,
					application.getRequestQueue()
			);

			// ViewPagerの準備
			mLoopViewPager = (LoopNetworkImageViewPager) findViewById(R.id.fanfeed_detail_view_pager);
			mLoopViewPager.setAdapter(adapter);

			//1ページ目の表示
			mPage.setText("1 / " + String.valueOf(mUrls.size()));

			//ページ遷移リスナーのセット
			mLoopViewPager.setOnPageChangeListener(this);
			// The counter text was already set to page 1 above, so it reads correctly even before
			// any page-selected event.
			mLoopViewPager.setCurrentItem(0);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Converts the zero-based position to a one-based page: position 2 of 5 URLs shows "3 /
		// 5". The listener is registered only after setViewPager has assigned mPage and mUrls.
		mPage.setText(String.valueOf(position + 1) + " / " + String.valueOf(mUrls.size()));
	}

	@Override
	public int getCustomDisplayViewLayoutResourceId() {
		return R.layout.view_module_fanfeed_detail_photo_display;
	}

	@Override
	public int getCustomTitleViewLayoutResourceId() {
		return R.layout.view_module_fanfeed_detail_official_title;
	}

	/**
	 * Internal and external link texts are shown, while the any-link text below is turned off.
	 */
	@Override
	public boolean isShowInternalLinkText() {
		return true;
	}

	@Override
	public boolean isShowExternalLinkText(FanfeedDetailModel model) {
		return true;
	}

	@Override
	public boolean isShowAnyLinkText() {
		return false;
	}

}
