/*
 * Fan feed module: the constructor sets its signature, title, menu icons and side-menu visibility,
 * and the startAction overloads turn an action constant plus its arguments into the matching
 * screen. The base startAction handles the default, photo-posting, my-feed and feed-list actions
 * inside one catch-all, while each other overload answers a single action and ignores any other
 * value.
 */
package com.brinoren.sfs.tenant.module.fanfeed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.TopActivity;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.common.ui.activity.BaseActivity;
import com.brinoren.sfs.tenant.common.ui.view.SideMenu;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.SfsBaseModule;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedDetailBookActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedDetailMusicPlaylistActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedDetailMusicTrackActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedDetailOfficialActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedDetailPhotoActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedDetailVodActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedMyfeedActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedOtherProfileActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedTagfeedActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.PostPhotoActivity;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;

import timber.log.Timber;

public class SfsFanFeedModule extends SfsBaseModule {

	public static int ACTION_SHOW_TAG_FEED_LIST = 2;
	public static int ACTION_SHOW_POST_PHOTO = 3;
	public static int ACTION_SHOW_FEED_DETAIL = 4;
	public static int ACTION_SHOW_FEED_PROFILE = 5;
	public static int ACTION_SHOW_MY_FEED_LIST = 6;
	public static int ACTION_SHOW_FEED_LIST = 7;
	/**
	 * Request code for the photo-posting screen, used only when the caller is a BaseActivity able
	 * to receive the result.
	 */
	public static int RESULT_POSTING = 1001;

	/**
	 * Reads icon and title resources through the inherited context field; an exception is printed
	 * and swallowed, so fields after the failing step stay unset.
	 */
	public SfsFanFeedModule(){
		try {
			signature = SfsModuleSignature.FanFeed;

			setTitle();
			iconOffImage = ResourceHelper.getDrawable(context, R.drawable.icon_module_fanfeed_off);
			iconOnImage = ResourceHelper.getDrawable(context, R.drawable.icon_module_fanfeed_on);
			iconSelectorResourceId = R.drawable.selector_icon_module_fanfeed;

			setIsShowMenu(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * タイトルをセットします。
	 */
	@Override
	public void setTitle() {
		title = ResourceHelper.getString(context, R.string.module_name_fanfeed);
	}

	/**
	 * Dispatches the actions that need only a context; an unmatched action does nothing, and
	 * exceptions are printed rather than passed to the caller.
	 */
	@Override
	public void startAction(Context context, int action) {
		Timber.d("startAction: action=%d", action);

		try {
			// Default action: inside a BaseActivity it toggles the side menu or, when there is
			// none, finishes the activity; any other context opens TopActivity.
			if(action == ACTION_DEFAULT) {
				if(context instanceof BaseActivity) {
					BaseActivity activity = (BaseActivity)context;
					SideMenu menu = activity.getSideMenu();
					if(menu != null) {
						menu.toggle();
					} else {
						activity.finish();
					}
				} else {
					Intent intent = new Intent(context, TopActivity.class);
					context.startActivity(intent);
				}
			} else if(action == ACTION_SHOW_POST_PHOTO) {
				// Only a BaseActivity gets the posting result back under RESULT_POSTING; other
				// contexts start the same screen without a result.
				if(context instanceof BaseActivity) {
					((BaseActivity) context).startActivityForResult(PostPhotoActivity.createIntent(context), RESULT_POSTING);
				} else {
					context.startActivity(PostPhotoActivity.createIntent(context));
				}
			} else if(action == ACTION_SHOW_MY_FEED_LIST){
				context.startActivity(FanfeedMyfeedActivity.createIntent(context));
			} else if(action == ACTION_SHOW_FEED_LIST){
				// The feed list is shown by TopActivity, told which screen to open through its
				// action extra.
				Intent intent = new Intent(context, TopActivity.class);
				intent.putExtra("action", TopActivity.ACTION_FEED_LIST);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the base overload these have no try/catch, so failures from intent creation or
	 * startActivity reach the caller.
	 */
	public void startAction(Context context, int action, String hashTagName, Integer groupTagPrimaryId) {
		if(action == ACTION_SHOW_TAG_FEED_LIST) {
			context.startActivity(FanfeedTagfeedActivity.createIntent(context, hashTagName, groupTagPrimaryId));
		}
	}

	public void startAction(Context context, int action, int user_id) {
		if(action == ACTION_SHOW_FEED_PROFILE) {
			context.startActivity(FanfeedOtherProfileActivity.createIntent(context, user_id));
		}
	}
	/**
	 * Same profile screen as above, but started for a result under the caller's requestCode.
	 */
	public void startAction(Activity activity, int action, int user_id, int requestCode) {
		if(action == ACTION_SHOW_FEED_PROFILE) {
			activity.startActivityForResult(FanfeedOtherProfileActivity.createIntent(activity, user_id), requestCode);
		}
	}
	/**
	 * Picks the detail screen from the feed type; a null type only logs a warning, and types not
	 * listed open nothing.
	 */
	public void startAction(Context context, int action, FanfeedDetailModel model) {
		if(action == ACTION_SHOW_FEED_DETAIL) {
			if(model.feedType() == null) {
				Timber.w("feedtype is null. model=%s", model);
			} else {
				switch (model.feedType()) {
					case OFFICIAL:
						// An official post with a movie and at most one thumbnail, a null list
						// counting as none, opens the video screen; with two or more thumbnails it
						// opens the official detail screen instead.
						if(model.hasMovieInfo() == 1 && (model.thumbnailsInfo() == null || model.thumbnailsInfo().size() <= 1)) {
							context.startActivity(FanfeedDetailVodActivity.createIntent(context, model));
						} else {
							context.startActivity(FanfeedDetailOfficialActivity.createIntent(context, model));
						}
						break;
					case USER_MOVIE:
						context.startActivity(FanfeedDetailVodActivity.createIntent(context, model));
						break;
					case USER_MUSIC:
						context.startActivity(FanfeedDetailMusicTrackActivity.createIntent(context, model));
						break;
					case USER_PLAYLIST:
						context.startActivity(FanfeedDetailMusicPlaylistActivity.createIntent(context, model));
						break;
					// Both photo types share the photo detail screen.
					case USER_PHOTO:
						context.startActivity(FanfeedDetailPhotoActivity.createIntent(context, model));
						break;
					case USER_FREE_PHOTO:
						context.startActivity(FanfeedDetailPhotoActivity.createIntent(context, model));
						break;
					case USER_BOOK:
						context.startActivity(FanfeedDetailBookActivity.createIntent(context, model));
						break;
					default:
						break;
				}

			}
		}
	}
}
