/*
 * Full-screen photo viewer that takes an array of image URLs and a start index from its intent,
 * pages through them with a ViewPager and a fragment pager adapter, and lays close, previous and
 * next controls over the photos. The fields pageNo, lastPageNo and maxPageNo are shared by the
 * button listeners, the page-change listener and the display helpers. Page changes pass through
 * onPageSelected into refreshDisplay, which updates the buttons and asks the shown fragment to
 * load its data. Each touch release toggles the overlay, and leaving by the close area or back
 * returns RESULT_OK with an empty intent.
 */
package com.brinoren.sfs.tenant.module.webcontents.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.fanfeed.customview.SmoothScrollViewPager;
import com.brinoren.sfs.tenant.module.webcontents.adapter.WebContentsDetailPhotoDisplayPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

public class WebContentsDetailPhotoDisplayActivity extends ModuleBaseCompatActivity {

	/**
	 * Extra keys are prefixed with the class's simple name; the URL extra must be a String[],
	 * since onCreate reads its length.
	 */
	public static final String INTENT_IMAGE_URLS = WebContentsDetailPhotoDisplayActivity.class
			.getSimpleName() + ".image_urls";

	public static final String INTENT_THUMBNAIL_POSITION = WebContentsDetailPhotoDisplayActivity.class
			.getSimpleName() + ".thumbnail_position";

	public static final String INTENT_MESSAGE_CARD_FLAG = WebContentsDetailPhotoDisplayActivity.class
			.getSimpleName() + ".message_card_flag";

	private ImageLoader imageLoader;

	private String[] imageUrls;
	/**
	 * Start index from the intent, 0 when the extra is absent.
	 */
	private int thumbnailPosition = 0;
	/**
	 * Index of the page now shown, kept within 0..maxPageNo.
	 */
	private int pageNo;
	/**
	 * Previous page index, or -1 until a page change is recorded; -1 keeps refreshDisplay from
	 * requesting data.
	 */
	private int lastPageNo;
	/**
	 * Last valid index, one less than the number of URLs.
	 */
	private int maxPageNo;
	/**
	 * Read from the intent and only handed on to the adapter.
	 */
	private int messagecardFlag;

	private WebContentsDetailPhotoDisplayPagerAdapter pagerAdapter;
	private SmoothScrollViewPager viewPager;

	private ViewGroup prevButtonLayout;
	private ViewGroup nextButtonLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is only logged, and steps after the failing one do not run.
		try {
			super.onCreate(savedInstanceState);

			// set content view
			setContentView(R.layout.activity_module_webcontents_detail_photo_display);

			// ImageLoader
			imageLoader = ((TenantApplication) getApplication())
					.getImageLoader();

			// 標準のActionBar非表示
			getSupportActionBar().hide();

			// インテントからの受取
			Intent intent = getIntent();
			imageUrls = intent.getStringArrayExtra(INTENT_IMAGE_URLS);
			thumbnailPosition = intent.getIntExtra(INTENT_THUMBNAIL_POSITION,
					0);
			messagecardFlag = intent.getIntExtra(INTENT_MESSAGE_CARD_FLAG, 0);

			// アクションバークローズエリア
			// クローズボタンエリアのベースレイアウト表示
			FrameLayout closeViewBaseLayout = (FrameLayout) findViewById(R.id.webcontents_detail_photo_display_close_layout_base);
			// Alpha 128 of 255 gives a half-transparent black bar.
			closeViewBaseLayout.setBackgroundColor(Color.argb(128, 0, 0, 0));

			// クローズボタンエリアのレイアウト表示
			FrameLayout closeViewLayout = (FrameLayout) findViewById(R.id.webcontents_detail_photo_display_close_layout);
			closeViewLayout
					.setOnClickListener(new FrameLayout.OnClickListener() {
						@Override
						public void onClick(View v) {

							Timber.d(" ----------------　actionBar close button click ");

							// 戻り値編集
							Intent intent = new Intent();
							// セット
							setResult(RESULT_OK, intent);
							// finish is overridden below to drop the exit animation.
							finish();
						}
					});

			// ページ初期化
			pageNo = thumbnailPosition;
			// Starting at -1 means the first refreshDisplay shows the start page without calling
			// getDispData.
			lastPageNo = -1;
			// For example 5 URLs give maxPageNo 4; a single URL gives 0, which also stops the
			// listeners from recording lastPageNo.
			maxPageNo = imageUrls.length - 1;
			// イメージ辞表示
			dispContentsInfo();

			// ページ前へボタン
			prevButtonLayout = (ViewGroup) findViewById(R.id.webcontents_detail_photo_display_view_prev_layout);
			// Both button fields must be set before refreshDisplay runs, because
			// dispChangePagerButton uses them.
			prevButtonLayout.setOnClickListener(prevClickListener);
			// ページ次へボタン
			nextButtonLayout = (ViewGroup) findViewById(R.id.webcontents_detail_photo_display_view_next_layout);
			nextButtonLayout.setOnClickListener(nextClickListener);

			// set view pager
			// 遷移データ取得処理のコールのタイミングは、ViewPager.OnPageChangeListenerのonPageSelectedが良い。
			// このタイミングで引っかけて遷移毎にgetDispData()処理を起こさせる。
			viewPager = (SmoothScrollViewPager) findViewById(R.id.webcontents_detail_photo_display_viewpager);
			// The adapter is cleared, given the flag and a copy of the URL list, refreshed, and
			// then set to the start page; refreshDisplay is then called explicitly so the buttons
			// match that page.
			pagerAdapter = new WebContentsDetailPhotoDisplayPagerAdapter(
					getSupportFragmentManager(), imageLoader);

			// アダプター設定
			viewPager.setAdapter(pagerAdapter);
			// オフスクリーン設定
			viewPager.setOffscreenPageLimit(1);
			// ページ遷移リスナーセット
			viewPager.addOnPageChangeListener(pageChangeListener);
			// スムーススクロールのアニメーションadapter設定関数呼び出し
			// アニメーション設定
			viewPager.setDuration(500);
			// タッチ処理イベントを有効にセット
			viewPager.setEnableTouchEventFlg(true);
			// canScrollcheckリスナーセット
			viewPager.canScrollCheckInterface = canScrollCheckInterface;
			// adapterの基底のデータを削除
			pagerAdapter.destroyAllItem(viewPager);
			// メッセージカードフラグ設定
			pagerAdapter.setMessagecardFlag(messagecardFlag);
			// ページャーのadapterに、データをセット
			pagerAdapter.setData(new ArrayList<String>(Arrays
					.asList(imageUrls)));
			// refresh
			pagerAdapter.notifyDataSetChanged();
			// 1枚目のページを表示
			viewPager.setCurrentItem(pageNo);

			// 明示的に画面上ボタン配置
			refreshDisplay();

		} catch (Exception e) {
			// The exception is logged with an empty message.
			Timber.e(e, "");
		}
	}

	/**
	 * Assigned to the pager in onCreate; it answers true for every motion event.
	 */
	public SmoothScrollViewPager.CanScrollCheckInterface canScrollCheckInterface = new SmoothScrollViewPager.CanScrollCheckInterface() {
		@Override
		public boolean canScrollCheck(MotionEvent event) {
			Timber.d(" ---------------- CanScrollCheckInterface.canScrollCheck() ");
			return true ;
		}
	};

	private View.OnClickListener prevClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ページ戻り
			Timber.d(" ----------------　prevClick : pageNo = " + pageNo);

			// 最終ページ番号保存
			if (maxPageNo > 0) {
				// The current page becomes lastPageNo only when there is more than one image.
				lastPageNo = pageNo;
			}
			// Decrement, then clamp at 0: on page 0 pageNo stays 0, and lastPageNo is also 0, so
			// refreshDisplay fetches nothing.
			pageNo--;

			// ページの表示
			if (pageNo < 0) {
				pageNo = 0;
			}
			// Jumps without animation; pageNo already equals the target, so onPageSelected does
			// not overwrite the lastPageNo saved here.
			viewPager.setCurrentItem(pageNo, false);
		}
	};

	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ページ送り
			Timber.d(" ----------------　nextClick : pageNo = " + pageNo);

			// 最終ページ番号保存
			if (maxPageNo > 0) {
				lastPageNo = pageNo;
			}
			// With maxPageNo 4, a tap on page 4 moves pageNo to 5 and the clamp below brings it
			// back to 4.
			pageNo++;

			// ページの表示
			if (pageNo > maxPageNo) {
				pageNo = maxPageNo;
			}
			viewPager.setCurrentItem(pageNo, false);
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			try {
				Timber.d(" ----------------　viewpager.onPageSelected() pageNo = "
						+ pageNo
						+ ", position = " + position + ", maxPageNo = "
						+ maxPageNo);

				// 前回ページ保存
				if (maxPageNo > 0 && pageNo != position) {
					// After a button tap pageNo already equals position, so the value saved by the
					// click is kept; after a swipe pageNo still holds the old page and is saved
					// here.
					lastPageNo = pageNo;
				}
				// The clamp below keeps pageNo within 0..maxPageNo.
				pageNo = position;

				// ページ番号補正
				if (pageNo < 0) {
					pageNo = 0;
				} else if (pageNo > maxPageNo) {
					pageNo = maxPageNo;
				}

				// イベント処理で画面上ボタンの表示を有効化
				refreshDisplay();

			} catch (Exception e) {
				Timber.e(e, "onPageSelected");
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {}
	};

	/**
	 * Every touch, including touches on the pager, is seen here before normal dispatch, and the
	 * default handling still follows.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// イベント処理で画面上ボタンの表示を有効化
		dispChangeOnTouch(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Sets button visibility, shows the close bar again, and calls getDispData on the fragment at
	 * pageNo only when a previous page exists and differs. Page 2 after page 1 fetches; a prev tap
	 * on page 0 (both 0) does not. The pager adapter's items must be BaseV4Fragment for the cast
	 * to work.
	 */
	private void refreshDisplay() {
		Timber.d(" ----------------　refreshDisplay() pageNo = " + pageNo
				+ ", lastPageNo = " + lastPageNo);
		// ボタン表示更新
		dispChangePagerButton();
		// イメージ情報表示
		dispContentsInfo();
		if (lastPageNo != -1 && pageNo != lastPageNo) {
			// 前回値と異なる場合のみデータ取得の処理発生させる
			((BaseV4Fragment) pagerAdapter.instantiateItem(viewPager, pageNo))
					.getDispData();
		}
	}

	// オーバレイの表示切り替え
	private void dispChangeOnTouch(MotionEvent event) {
		// クローズボタンレイアウト
		FrameLayout closeViewBase2Layout = (FrameLayout) findViewById(R.id.webcontents_detail_photo_display_close_layout_base);

		// プレビューページ切替ボタン
		prevButtonLayout = (ViewGroup) findViewById(R.id.webcontents_detail_photo_display_view_prev_layout);
		// On ACTION_UP only: if the close bar is visible, it and both buttons are hidden;
		// otherwise the bar is shown and the buttons follow the same four cases as
		// dispChangePagerButton.
		nextButtonLayout = (ViewGroup) findViewById(R.id.webcontents_detail_photo_display_view_next_layout);

		// タッチUPタイミングで表示非表示切替
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 表示有りの場合のみ
			if (closeViewBase2Layout.getVisibility() == View.VISIBLE) {
				// イメージ情報非表示
				closeViewBase2Layout.setVisibility(View.INVISIBLE);
				// ページ前後ボタン非表示
				prevButtonLayout.setVisibility(View.INVISIBLE);
				nextButtonLayout.setVisibility(View.INVISIBLE);
			} else {
				// イメージ情報表示
				closeViewBase2Layout.setVisibility(View.VISIBLE);
				// ページ前後ボタン表示
				if (pageNo == 0 && pageNo == maxPageNo) {
					// 前ボタンは、先頭（0）の場合表示しない
					prevButtonLayout.setVisibility(View.INVISIBLE);
					// 次ボタンは、最終ページの場合表示しない
					// （画面上では表示しないが、内部的にはmaxPageNo以上は許可されず、
					// 最終ページが維持される仕様）
					nextButtonLayout.setVisibility(View.INVISIBLE);
				} else if (pageNo == 0) {
					// 前ボタンは、先頭（0）の場合表示しない
					prevButtonLayout.setVisibility(View.INVISIBLE);
					// 次ボタンは表示
					nextButtonLayout.setVisibility(View.VISIBLE);
				} else if (pageNo == maxPageNo) {
					// 前ボタン表示
					prevButtonLayout.setVisibility(View.VISIBLE);
					// 次ボタンは、最終ページの場合表示しない
					// （画面上では表示しないが、内部的にはmaxPageNo以上は許可されず、
					// 最終ページが維持される仕様）
					nextButtonLayout.setVisibility(View.INVISIBLE);
				} else {
					// 前ボタン表示
					prevButtonLayout.setVisibility(View.VISIBLE);
					// 次ボタンは表示
					nextButtonLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		// Logs every action, not only ACTION_UP.
		Timber.d(" ---------------- dispChangeOnTouch() action = "
				+ event.getAction());
	}

	/**
	 * Four cases: a single image hides both buttons, page 0 hides prev, the last page hides next,
	 * and any middle page shows both. With maxPageNo 4, page 0 shows next only, page 4 prev only,
	 * page 2 both.
	 */
	private void dispChangePagerButton() {
		// ページ前後ボタン表示
		if (pageNo == 0 && pageNo == maxPageNo) {
			// 前ボタンは、先頭（0）の場合表示しない
			prevButtonLayout.setVisibility(View.INVISIBLE);
			// 次ボタンは、最終ページの場合表示しない
			// （画面上では表示しないが、内部的にはmaxPageNo以上は許可されず、
			// 最終ページが維持される仕様）
			nextButtonLayout.setVisibility(View.INVISIBLE);
		} else if (pageNo == 0) {
			// 前ボタンは、先頭（0）の場合表示しない
			prevButtonLayout.setVisibility(View.INVISIBLE);
			// 次ボタンは表示
			nextButtonLayout.setVisibility(View.VISIBLE);
		} else if (pageNo == maxPageNo) {
			// 前ボタン表示
			prevButtonLayout.setVisibility(View.VISIBLE);
			// 次ボタンは、最終ページの場合表示しない
			// （画面上では表示しないが、内部的にはmaxPageNo以上は許可されず、
			// 最終ページが維持される仕様）
			nextButtonLayout.setVisibility(View.INVISIBLE);
		} else {
			// 前ボタン表示
			prevButtonLayout.setVisibility(View.VISIBLE);
			// 次ボタンは表示
			nextButtonLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 画像情報の表示
	 * */
	public void dispContentsInfo() {
		// Forces the close bar visible, so a page change shows it again even after a tap has
		// hidden it.
		try {
			// クローズボタンエリアのベースレイアウト表示
			FrameLayout closeViewBaseLayout = (FrameLayout) findViewById(R.id.webcontents_detail_photo_display_close_layout_base);
			closeViewBaseLayout.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Timber.e(e, "");
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations removes the exit transition; it must follow super.finish.
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		Timber.d(" ----------------　onBackPressed() start ");

		// 戻り値設定
		Intent intent = new Intent();
		// セット
		setResult(RESULT_OK, intent);

		// The result is set first because super.onBackPressed finishes the activity.
		super.onBackPressed();
	}

}
