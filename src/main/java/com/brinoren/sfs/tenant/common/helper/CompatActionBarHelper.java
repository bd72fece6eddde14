/*
 * Sets up the support action bar with a custom view that holds a title text and a logo image, and
 * shows one of the two. It also asks the server for each module's latest update time so side menu
 * rows can be marked. setDefaultNoIndicator installs the custom view; setTitle needs it installed
 * beforehand, while setLogoAppCompat installs it itself when it is absent.
 * checkLatestContentsUpdate runs LatestContentsUpdateTask, and its response listener compares each
 * returned time with the one stored in Preference, saves most new times as temporary values, and
 * passes the resulting flags to SideMenuHelper.
 */
package com.brinoren.sfs.tenant.common.helper;

import android.content.res.ColorStateList;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.libapi.bean.request.LatestContentsUpdateRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.LatestContentsUpdateResponseBean;
import com.brinoren.sfs.libapi.task.LatestContentsUpdateTask;
import com.brinoren.sfs.libapi.task.listener.LatestContentsUpdateTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.activity.BaseCompatActivity;
import com.brinoren.sfs.tenant.common.ui.view.SideMenu;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;

import timber.log.Timber;

/**
 * ActionBar 用のヘルパーユーティリティ（AppCompat版）
 */
public class CompatActionBarHelper {

	/**
	 * 標準のタイトル・ロゴ・アイコンを消して actionbar_logo_title をカスタムビューにする。戻るボタンなし。
	 * アクションバーがない場合は何もしない。
	 */
	public static void setDefaultNoIndicator(AppCompatActivity activity) {
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar == null) {
			return;
		}
		// Turns off every standard element, including the home and up button, so only the custom
		// view is shown.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);

		// The mask limits the change to the DISPLAY_SHOW_CUSTOM bit and leaves the other option
		// bits as the calls above set them.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		// 前の画面の別のカスタムビュー（検索欄など）が残っていれば置き換える
		if (actionBar.getCustomView() == null || actionBar.getCustomView().findViewById(R.id.action_bar_logo) == null) {
			// Because a view that already has action_bar_logo is kept, repeated calls do not
			// inflate the layout again.
			actionBar.setCustomView(R.layout.actionbar_logo_title);
		}
	}

	/**
	 * タイトルを表示する（ロゴは隠す）。textColorが-1の場合はレイアウトの文字色に戻す。
	 * setDefaultNoIndicatorでカスタムビューを設定しておくこと。
	 */
	public static void setTitle(AppCompatActivity activity, String title, int textColor) {
		ActionBar actionBar = activity.getSupportActionBar();
		// Returns without changes when no custom view is installed; the lookups below rely on the
		// ids of actionbar_logo_title.
		if (actionBar == null || actionBar.getCustomView() == null) {
			return;
		}
		TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.action_bar_title);
		ImageView imageView = (ImageView) actionBar.getCustomView().findViewById(R.id.action_bar_logo);
		textView.setText(title);
		// The first call stores the layout's original ColorStateList in the tag, so a later call
		// with -1 can restore it after a custom color. Example: setTitle(a, "X", red) and then
		// setTitle(a, "Y", -1) shows Y in the original colors.
		if (textView.getTag() == null) {
			textView.setTag(textView.getTextColors());
		}
		// Because -1 is also the int value of opaque white, white cannot be set through this
		// argument; it restores the layout color instead.
		if (textColor != -1) {
			textView.setTextColor(textColor);
		} else {
			textView.setTextColor((ColorStateList) textView.getTag());
		}
		textView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
	}

	/**
	 * ロゴを表示する（タイトルは隠す）。
	 */
	public static void setLogoAppCompat(AppCompatActivity activity, int resId) {
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar == null) {
			return;
		}
		// Installs the logo/title view first when it is missing, so this works without an earlier
		// setDefaultNoIndicator call; that call also disables the standard title and home
		// elements.
		if (actionBar.getCustomView() == null || actionBar.getCustomView().findViewById(R.id.action_bar_logo) == null) {
			setDefaultNoIndicator(activity);
		}
		TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.action_bar_title);
		ImageView imageView = (ImageView) actionBar.getCustomView().findViewById(R.id.action_bar_logo);
		imageView.setImageResource(resId);
		imageView.setVisibility(View.VISIBLE);
		textView.setVisibility(View.GONE);
	}

	/**
	 * 各モジュールの最新更新日時を取得して一時日時として保存し、保存済みの日時より新しいモジュールの
	 * サイドメニューの行に更新マークを付ける（ActionBarHelper.checkLatestContentsUpdate と同じ規則）。
	 */
	public static void checkLatestContentsUpdate(final BaseCompatActivity activity, final SfsModuleSignature currentModuleSignature) {
		Timber.d("checkLatestContentsUpdate: %s", currentModuleSignature);

		LatestContentsUpdateTask task = new LatestContentsUpdateTask();
		task.setListener(new LatestContentsUpdateTaskListener() {
			@Override
			public void latestContentsUpdateOnResponse(LatestContentsUpdateResponseBean responseBean) {
				// Without data nothing is compared, nothing is saved, and no marks change.
				if (responseBean.getData() == null) {
					return;
				}
				LatestContentsUpdateResponseBean.DataAttr data = responseBean.getData();

				boolean isFanFeedUpdated = isUpdated(SfsModuleSignature.FanFeed, data.getFct(), true);
				boolean isVodUpdated = isUpdated(SfsModuleSignature.Vod, data.getMovie(), true);
				// Photo and music also depend on their Property switches; a disabled module
				// reports false and saves no temporary time.
				boolean isPhotoUpdated = isUpdated(SfsModuleSignature.PicsPackage, data.getPhoto(), Property.isShowPhoto());
				boolean isMusicUpdated = isUpdated(SfsModuleSignature.Music, data.getMusic(), Property.isShowMusic());
				boolean isLiveUpdated = isUpdated(SfsModuleSignature.Live, data.getLive(), true);

				// MessageBox is compared directly with its stored time, gets no temporary time
				// saved, and also needs a non-empty message box URL.
				boolean isMessageBoxUpdated = false;
				String messageBoxUrl = Property.getMessageBoxUrl();
				if (SfsModuleManager.getInstance().isLoaded(SfsModuleSignature.MessageBox)
						&& data.getShortmail() != null
						&& messageBoxUrl != null && !"".equals(messageBoxUrl)) {
					isMessageBoxUpdated = data.getShortmail() > Preference.getLatestUpdateDateByModuleSignature(SfsModuleSignature.MessageBox.toString());
				}

				// When the activity has no side menu, the temporary times are still saved but no
				// row changes.
				SideMenu sideMenu = activity.getSideMenu();
				if (sideMenu != null) {
					SideMenuHelper.updateSideMenuLatestUpdateIcons(sideMenu, currentModuleSignature,
							isFanFeedUpdated, isVodUpdated, isPhotoUpdated, isMusicUpdated, isLiveUpdated, isMessageBoxUpdated);
				}
			}

			@Override
			public void latestContentsUpdateOnException(Exception exception) {
				// Failures and maintenance responses are only logged, so the existing marks stay
				// as they are.
				Timber.e(exception, "checkLatestContentsUpdate(): latestContentsUpdateOnException");
			}

			@Override
			public void latestContentsUpdateOnMentenance(BaseResponseBean responseBean) {
				Timber.d("checkLatestContentsUpdate(): latestContentsUpdateOnMentenance");
			}
		});
		task.execute(new LatestContentsUpdateRequestBean());
	}

	/**
	 * 読み込み済みのモジュールで値がある場合に一時日時を保存し、保存済みの日時より新しいかを返す。
	 */
	private static boolean isUpdated(SfsModuleSignature signature, Long latestDate, boolean enabled) {
		// Returns false without touching Preference when the module is not loaded, the server sent
		// no time, or the module is disabled.
		if (!SfsModuleManager.getInstance().isLoaded(signature) || latestDate == null || !enabled) {
			return false;
		}
		// The stored time is read before the temporary one is written, so the comparison uses the
		// value saved earlier. Example: with 1000 stored, a latest time of 1500 saves 1500 as
		// temporary and returns true; a latest time of 1000 returns false.
		long timestamp = Preference.getLatestUpdateDateByModuleSignature(signature.toString());
		Preference.setTemporaryLatestUpdateDateByModuleSignature(signature.toString(), latestDate);
		return latestDate > timestamp;
	}
}
