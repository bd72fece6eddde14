/*
 * Sets up an Activity's platform ActionBar to show a custom logo-and-title layout, fills in that
 * layout, and swaps the home-as-up indicator image. setDefault or setDefaultNoIndicator must run
 * first, because the title and logo setters look up views inside getCustomView.
 * checkLatestContentsUpdate asks the server, asynchronously, for each module's latest content time
 * and compares each with the stored time. It then refreshes the side menu badges. The indicator
 * shows the "updated" image only when a module other than the current one has newer content.
 */
package com.brinoren.sfs.tenant.common.helper;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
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
import com.brinoren.sfs.tenant.common.ui.activity.BaseActivity;
import com.brinoren.sfs.tenant.common.ui.view.SideMenu;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.messagebox.SfsMessageBoxModule;

import timber.log.Timber;

/**
 * ActionBar 用のヘルパーユーティリティ
 */
public class ActionBarHelper {

	/**
	 * Hides the title, logo and home icon so that only the custom view and the up indicator show.
	 * Returns without doing anything when the activity has no ActionBar.
	 */
	public static void setDefault(Activity activity) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar == null) {
			return;
		}

		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setLogo(null);
		actionBar.setIcon(null);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// Passing DISPLAY_SHOW_CUSTOM as both value and mask turns on only that flag and keeps the
		// flags set above.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);		
		actionBar.setCustomView(R.layout.actionbar_logo_title);
    }

	/**
	 * Same setup as setDefault, but the up indicator and the home button are turned off.
	 */
	public static void setDefaultNoIndicator(Activity activity) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar == null) {
			return;
		}
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setLogo(null);
		actionBar.setIcon(null);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_logo_title);
	}

	/**
	 * Checks the ActionBar for null but not the custom view, so setDefault must have installed the
	 * layout first.
	 */
	public static void setTitle(Activity activity, String title, int textColor) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null) {
			TextView textView = (TextView)actionBar.getCustomView().findViewById(R.id.action_bar_title);
			textView.setText(title);
			textView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This overload has no null check. It needs an ActionBar whose custom view contains
	 * action_bar_title.
	 */
	public static void setTitle(Activity activity, String title) {

		TextView textView = (TextView)activity.getActionBar().getCustomView().findViewById(R.id.action_bar_title);
		textView.setText(title);
		textView.setVisibility(View.VISIBLE);
	}

	/**
	 * Same precondition as setTitle: the custom layout must already be installed so that
	 * action_bar_logo can be found.
	 */
	public static void setLogo(Activity activity, int resId) {

		ImageView imageView = (ImageView)activity.getActionBar().getCustomView().findViewById(R.id.action_bar_logo);
		imageView.setImageResource(resId);
		imageView.setVisibility(View.VISIBLE);
	}

	public static void setTitleAndLogo(Activity activity, String title, int resId) {

		ActionBar actionBar = activity.getActionBar();
		TextView textView = (TextView)actionBar.getCustomView().findViewById(R.id.action_bar_title);
		ImageView imageView = (ImageView)actionBar.getCustomView().findViewById(R.id.action_bar_logo);

		textView.setText(title);
		textView.setVisibility(View.VISIBLE);
		imageView.setImageResource(resId);
		imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * On KitKat and later, only the home and up flags are set. On older versions, home is also
	 * shown, with a transparent 1dp logo and icon.
	 */
	public static void setHomeAsUpIndicator(Activity activity, int drawableId) {
		final ActionBar actionBar = activity.getActionBar();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		} else {
			actionBar.setDisplayUseLogoEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setLogo(R.drawable.icon_actionbar_logo_transparent_1dp);
			actionBar.setIcon(R.drawable.icon_actionbar_logo_transparent_1dp);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		// API 18 and later can set the indicator directly. Older versions change the indicator
		// view inside the home container by hand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			actionBar.setHomeAsUpIndicator(drawableId);
		} else {

			View homeIcon = activity.findViewById(android.R.id.home);
			if (homeIcon == null) return;
			
			ViewGroup parent = (ViewGroup)homeIcon.getParent();

			int childCount = parent.getChildCount();
			// Only a parent with exactly two children, the home icon and the indicator, is
			// handled. Any other layout leaves the indicator unchanged.
			if (childCount != 2) {
				return;
			}
			View v1 = parent.getChildAt(0);
			View v2 = parent.getChildAt(1);

			// Picks the sibling that is not the home icon. For example, if child 0 has the home
			// id, child 1 gets the image.
			View v = v1.getId() == homeIcon.getId() ? v2 : v1;
			if (v instanceof ImageView) {
				((ImageView)v).setImageResource(drawableId);
			}
		}
	}

    /**
     * The request runs asynchronously, and the UI work happens in the listener callbacks. On an
     * exception or maintenance response, the plain side-menu indicator is set.
     */
    public static void checkLatestContentsUpdate(final BaseActivity activity, final SfsModuleSignature currentModuleSignature) {
        Timber.d("checkLatestContentsUpdate: %s", currentModuleSignature);

        LatestContentsUpdateRequestBean requestBean = new LatestContentsUpdateRequestBean();
        LatestContentsUpdateTask task = new LatestContentsUpdateTask();
        task.setListener(new LatestContentsUpdateTaskListener() {
            @Override
            public void latestContentsUpdateOnResponse(LatestContentsUpdateResponseBean responseBean) {
                Timber.d("checkLatestContentsUpdate(): latestContentsUpdateOnResponse");

                // A response without data returns early and leaves the current indicator as it is.
                if (responseBean.getData() == null) {
                    return;
                }

                boolean isFanFeedUpdated = false;
                boolean isVodUpdated = false;
                boolean isPhotoUpdated = false;
                boolean isMusicUpdated = false;
                boolean isLiveUpdated = false;
                boolean isMessageBoxUpdated = false;

                // Each module block runs only when that module is loaded and the server value is
                // non-null. It saves the server time as a temporary date and flags an update when
                // that time is newer than the stored one. Example: stored 1000 and server 1500
                // gives true; equal values give false.
                SfsModuleManager moduleManager = SfsModuleManager.getInstance();

                if (moduleManager.isLoaded(SfsModuleSignature.FanFeed)
                        && responseBean.getData().getFct() != null) {
                    long latestDate = responseBean.getData().getFct();
                    long timestamp = Preference.getLatestUpdateDateByModuleSignature(SfsModuleSignature.FanFeed.toString());

                    Preference.setTemporaryLatestUpdateDateByModuleSignature(SfsModuleSignature.FanFeed.toString(), latestDate);
                    if (latestDate > timestamp) {
                        isFanFeedUpdated = true;
                    }
                }

                if (moduleManager.isLoaded(SfsModuleSignature.Vod)
                        && responseBean.getData().getMovie() != null) {
                    long latestDate = responseBean.getData().getMovie();
                    long timestamp = Preference.getLatestUpdateDateByModuleSignature(SfsModuleSignature.Vod.toString());

                    Preference.setTemporaryLatestUpdateDateByModuleSignature(SfsModuleSignature.Vod.toString(), latestDate);
                    if (latestDate > timestamp) {
                        isVodUpdated = true;

                    }
                }

                // Photo and music are checked only when Property allows them to be shown.
                if (moduleManager.isLoaded(SfsModuleSignature.PicsPackage)
                        && responseBean.getData().getPhoto() != null
                        && Property.isShowPhoto()) {
                    long latestDate = responseBean.getData().getPhoto();
                    long timestamp = Preference.getLatestUpdateDateByModuleSignature(SfsModuleSignature.PicsPackage.toString());

                    Preference.setTemporaryLatestUpdateDateByModuleSignature(SfsModuleSignature.PicsPackage.toString(), latestDate);
                    if (latestDate > timestamp) {
                        isPhotoUpdated = true;
                    }
                }

				if (moduleManager.isLoaded(SfsModuleSignature.Music)
						&& responseBean.getData().getMusic() != null
						&& Property.isShowMusic()) {

					long latestDate = responseBean.getData().getMusic();
					long timestamp = Preference.getLatestUpdateDateByModuleSignature(SfsModuleSignature.Music.toString());

					Preference.setTemporaryLatestUpdateDateByModuleSignature(SfsModuleSignature.Music.toString(), latestDate);

					if (latestDate > timestamp) {
						isMusicUpdated = true;
					}
				}

                if (moduleManager.isLoaded(SfsModuleSignature.Live)
                        && responseBean.getData().getLive() != null) {
                    long latestDate = responseBean.getData().getLive();
                    long timestamp = Preference.getLatestUpdateDateByModuleSignature(SfsModuleSignature.Live.toString());
                    Preference.setTemporaryLatestUpdateDateByModuleSignature(SfsModuleSignature.Live.toString(), latestDate);
                    if (latestDate > timestamp) {
                        isLiveUpdated = true;
                    }
                }

                // MessageBox also needs a non-empty URL. Its latest time goes to the module
                // through setLatestDate rather than to the temporary preference.
                String messageBoxUrl =Property.getMessageBoxUrl();
                if (moduleManager.isLoaded(SfsModuleSignature.MessageBox)
						&& (responseBean.getData().getShortmail() != null)
						&& (messageBoxUrl != null && !"".equals(messageBoxUrl))) {

					long latestDate = responseBean.getData().getShortmail();

					SfsMessageBoxModule module = (SfsMessageBoxModule)moduleManager.getModule(SfsModuleSignature.MessageBox);
					module.setLatestDate(latestDate);

					long timestamp = Preference.getLatestUpdateDateByModuleSignature(SfsModuleSignature.MessageBox.toString());

					if (latestDate > timestamp) {
						isMessageBoxUpdated = true;
					}
                }

                // Badges are refreshed only when the activity has a side menu. The six flags are
                // passed in the same fixed order as they are computed.
                SideMenu sideMenu = activity.getSideMenu();
                if (sideMenu != null) {
                    SideMenuHelper.updateSideMenuLatestUpdateIcons(
                            sideMenu,
                            SfsModuleSignature.FanFeed,
                            isFanFeedUpdated,
                            isVodUpdated,
                            isPhotoUpdated,
                            isMusicUpdated,
                            isLiveUpdated,
                            isMessageBoxUpdated
                    );
                }

                // The module currently shown does not count toward the indicator. Example: current
                // Vod with only isVodUpdated true gives false, while isLiveUpdated true gives
                // true. A signature that matches no branch leaves the value false.
                boolean isActiveModuleUpdated = false;
                if (SfsModuleSignature.FanFeed.equals(currentModuleSignature)) {
                    if (isVodUpdated || isPhotoUpdated || isMusicUpdated || isLiveUpdated || isMessageBoxUpdated) {
                        isActiveModuleUpdated = true;
                    }
                } else if (SfsModuleSignature.Vod.equals(currentModuleSignature)) {
                    if (isFanFeedUpdated || isPhotoUpdated || isMusicUpdated || isLiveUpdated || isMessageBoxUpdated) {
                        isActiveModuleUpdated = true;
                    }
                } else if (SfsModuleSignature.PicsPackage.equals(currentModuleSignature)) {
                    if (isFanFeedUpdated || isVodUpdated || isMusicUpdated || isLiveUpdated || isMessageBoxUpdated) {
                        isActiveModuleUpdated = true;
                    }
                } else if (SfsModuleSignature.Music.equals(currentModuleSignature)) {
					if (isFanFeedUpdated || isVodUpdated || isPhotoUpdated || isLiveUpdated || isMessageBoxUpdated) {
						isActiveModuleUpdated = true;
					}
				} else if (SfsModuleSignature.Live.equals(currentModuleSignature)) {
					if (isFanFeedUpdated || isVodUpdated || isPhotoUpdated || isMusicUpdated || isMessageBoxUpdated) {
						isActiveModuleUpdated = true;
					}
				} else if (SfsModuleSignature.MessageBox.equals(currentModuleSignature)) {
					if (isFanFeedUpdated || isVodUpdated || isPhotoUpdated || isMusicUpdated || isLiveUpdated) {
						isActiveModuleUpdated = true;
					}
				}

                Timber.d("checkLatestContentsUpdate: resValues: %s, %s, %s, %s, %s, %s",
                        responseBean.getData().getFct(),
                        responseBean.getData().getMovie(),
                        responseBean.getData().getPhoto(),
                        responseBean.getData().getMusic(),
                        responseBean.getData().getLive(),
                        responseBean.getData().getShortmail());
                Timber.d("checkLatestContentsUpdate: own=%s, fct=%s, movie=%s, photo=%s, music=%s, live=%s, messageBox=%s",
                        isActiveModuleUpdated,
                        isFanFeedUpdated,
                        isVodUpdated,
                        isPhotoUpdated,
                        isMusicUpdated,
                        isLiveUpdated,
						isMessageBoxUpdated);

                // Chooses the indicator image from the result. The same plain image is used in the
                // exception and maintenance callbacks.
                if (isActiveModuleUpdated) {
                    setHomeAsUpIndicator(activity, R.drawable.icon_actionbar_sidemenu_update);
                } else {
                    setHomeAsUpIndicator(activity, R.drawable.icon_actionbar_sidemenu);
                }
            }

            @Override
            public void latestContentsUpdateOnException(Exception exception) {
				Timber.e(exception, "checkLatestContentsUpdate(): latestContentsUpdateOnException");
                setHomeAsUpIndicator(activity, R.drawable.icon_actionbar_sidemenu);
            }

            @Override
            public void latestContentsUpdateOnMentenance(BaseResponseBean responseBean) {
                Timber.d("checkLatestContentsUpdate(): latestContentsUpdateOnMentenance");
                setHomeAsUpIndicator(activity, R.drawable.icon_actionbar_sidemenu);
            }
        });
        // Starts the task. The listener is called later, when the response or error arrives.
        task.execute(requestBean);
    }
}
