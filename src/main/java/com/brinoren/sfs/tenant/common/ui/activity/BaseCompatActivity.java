/*
 * Common base activity that logs each lifecycle callback under the concrete subclass's name, keeps
 * a single progress dialog, and tracks whether the app has moved between foreground and
 * background. Every lifecycle callback except onDestroy calls checkAppForground, which compares
 * the flag cached in TenantApplication with RunningTaskInfoHelper and broadcasts through
 * AppChangeImportanceBroadcast only when the two differ, so one transition yields one broadcast.
 * Each lifecycle override wraps its body in a try/catch that prints the stack trace, so a failure
 * there does not escape to the framework.
 */
package com.brinoren.sfs.tenant.common.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.FrameLayout;

import com.brinoren.sfs.common.core.Environment;
import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.broadcast.AppChangeImportanceBroadcast;
import com.brinoren.sfs.tenant.common.helper.RunningTaskInfoHelper;
import com.brinoren.sfs.tenant.common.ui.view.SideMenu;

import timber.log.Timber;

public class BaseCompatActivity extends AppCompatActivity {

    /**
     * Stays null unless a subclass or caller sets it through setSideMenu; nothing in this class
     * creates it.
     */
    protected SideMenu sideMenu = null;
    /**
     * Holds at most one dialog: showProgressDialog dismisses any previous one before storing a new
     * one, and hideProgressDialog resets the field to null.
     */
    protected ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			TimberD("onCreate()");
			checkAppForground(this);
            // In the production environment the window is marked secure, which keeps its content
            // out of screenshots and non-secure displays; other environments leave it capturable.
            if(Property.getEnvironment() == Environment.PRODUCTION){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		try {
			super.onPostCreate(savedInstanceState);
			TimberD("onPostCreate()");
			checkAppForground(this);
			// Runs after super.onPostCreate, by which time the content view exists for the overlay
			// lookup.
			this.setWindowContentOverlayCompat();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @SuppressLint("NewApi")
    private void setWindowContentOverlayCompat() {
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Android4.3以外は何もしない
            return;
        }
        // On Android 4.3 the theme's windowContentOverlay drawable becomes the foreground of the
        // content FrameLayout. If the content view is not a FrameLayout, or the attribute does not
        // resolve, nothing is set.
        View view = findViewById(android.R.id.content);
        if (view instanceof FrameLayout) {
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.windowContentOverlay, tv, true)) {
                // A resourceId of 0 means there is no drawable resource behind the attribute, so
                // there is nothing to load.
                if (tv.resourceId != 0) {
                    ((FrameLayout) view).setForeground(getResources().getDrawable(tv.resourceId));
                }
            }
        }
    }

	@Override
	protected void onRestart() {
		try {
			super.onRestart();
			TimberD("onRestart()");
			checkAppForground(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		try {
			super.onStart();
			TimberD("onStart()");
			checkAppForground(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			TimberD("onResume()");
			checkAppForground(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostResume() {
		try {
			super.onPostResume();
			TimberD("onPostResume()");
			checkAppForground(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
			TimberD("onPause()");
			checkAppForground(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		try {
			super.onStop();
			TimberD("onStop()");
			checkAppForground(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
            // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
            // window.
            hideProgressDialog();
			super.onDestroy();
			TimberD("onDestroy()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		try {
			super.onUserLeaveHint();
			TimberD("onUserLeaveHint()");
			checkAppForground(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: the cached flag is true and the helper now reports false, as after the user leaves
	 * the app. The flag becomes false and one BACKGROUND broadcast is sent, while later callbacks
	 * find both values equal and send nothing. The context argument is used only as the sender of
	 * the broadcast.
	 */
	public void checkAppForground(Context context) {
		// Check something has changed for forground...
		boolean isAppForgroundBefore = TenantApplication.isAppForeground();
		boolean runnningAppForground = RunningTaskInfoHelper.isAppForground();
		if (isAppForgroundBefore == runnningAppForground) {
			// Nothing changed...
			return;
		}
		if (runnningAppForground) {
			TenantApplication.setIsAppForeground(true);
			AppChangeImportanceBroadcast.SendIntent(context, AppChangeImportanceBroadcast.EXTRA_DATA_TO_APP_FOREGROUND);
		} else {
			TenantApplication.setIsAppForeground(false);
			AppChangeImportanceBroadcast.SendIntent(context, AppChangeImportanceBroadcast.EXTRA_DATA_TO_APP_BACKGROUND);
		}
	}

    public SideMenu getSideMenu() {
        return sideMenu;
    }

    public void setSideMenu(SideMenu sideMenu) {
        this.sideMenu = sideMenu;
    }

    /**
     * Show progress dialog
     */
    public void showProgressDialog() {
        showProgressDialog(null, null);
    }

    /**
     * Show progress dialog
     *
     * @param msg Message string
     */
    public void showProgressDialog(String msg) {
        showProgressDialog(msg, null);
    }

    /**
     * Show progress dialog
     *
     * @param msg Message string
     */
    public void showProgressDialog(String msg,
                                   final DialogInterface.OnCancelListener cancelListener) {
        // A dismiss failure is logged and ignored. The reference is cleared only after a
        // successful dismiss, but the field is overwritten by the new dialog below either way.
        try {
            // Check the progress status are initialized...
            if (this.progressDialog != null) {
                // if shown, close progress
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            TimberDEx(e, e.getMessage());
        }

        // Configure the progress
        this.progressDialog = new ProgressDialog(BaseCompatActivity.this);
        // A null or empty message falls back to the search progress string resource.
        if (msg == null || msg.length() < 1)
            msg = this.getString(R.string.search_result_server_progress);
        this.progressDialog.setMessage(msg);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Without a cancel listener, the back key cannot dismiss the spinner. With one, back
        // cancels the dialog and calls the listener, but touches outside the dialog do not.
        if (cancelListener == null) {
            // Cancelable disable..
            this.progressDialog.setCancelable(false);
        } else {
            // Cancelable enable..
            this.progressDialog.setCancelable(true);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setOnCancelListener(cancelListener);
        }

        // Show progress
        if (!isFinishing() ) {
            // A finishing activity never shows the dialog, yet the dialog is still stored, so
            // hideProgressDialog and onDestroy can clear it.
            progressDialog.show();
        }
    }

    /**
     * Hide progress dialog
     */
    public void hideProgressDialog() {
        // Calling this with no dialog, or twice in a row, returns without doing anything.
        try {
            // Return when progress is
            if (this.progressDialog == null)
                return;

            // Hide progress
            this.progressDialog.dismiss();
            this.progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
            TimberDEx(e, e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            // The home/up item finishes the activity and is reported as handled. Every other item,
            // and any exception here, falls through to the superclass.
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            TimberDEx(e, e.getMessage());
        }
        return super.onOptionsItemSelected(item);
    }

	/**
	 * This method outputs a Debug log.
	 * 
	 * @param msg
	 *            log message.
	 * @param args
	 *            arguments
	 */
	private void TimberD(String msg, Object... args) {
        // The tag comes from the runtime class, so logs name the concrete subclass rather than
        // BaseCompatActivity; Timber applies the tag to the next log call only.
        Timber.tag(getClass().getSimpleName());
        Timber.d(msg, args);
    }

	/**
	 * This method outputs a Debug log.
	 * 
	 * @param msg
	 *            log message.
	 * @param args
	 *            arguments
	 */
	private void TimberDEx(Throwable t, String msg, Object... args) {
        Timber.tag(getClass().getSimpleName());
        Timber.d(t, msg, args);
    }

    // オークションのセッションキーCookie名
    private final String COOKIE_SESSIONKEY = "top-sessionkey";

    // オークションCookie保存
    private void saveAuctionCookie() {
        // Example: the cookie string "a=1; top-sessionkey=xyz" splits on "; " into two pairs, each
        // pair splits on "=", and the value xyz is stored. If several pairs carry the key, the
        // last one wins. A null cookie string clears the stored key, while an empty one leaves it
        // unchanged.
        final String AUCTION_URL = "http://auction.example/top-stg/index.php";
        CookieManager cm = CookieManager.getInstance();
        String cookies = cm.getCookie(AUCTION_URL);
        if (cookies == null || cookies.isEmpty()) {
            if (cookies == null) {
                Preference.setPrefAuctionTopSessionKey(null);
            }
            return;
        }
        String regex01 = "; ";
        String regex02 = "=";
        String[] cookiePairs = cookies.split(regex01);
        if (cookiePairs == null && cookiePairs.length < 1) return;
        for (String cookiePair : cookiePairs) {
            String[] nameAndValue = cookiePair.split(regex02);
            if (nameAndValue[0].equals(COOKIE_SESSIONKEY) && nameAndValue[1] != null && !nameAndValue[1].isEmpty()) {
                Preference.setPrefAuctionTopSessionKey(nameAndValue[1]);
            }
        }
    }

    ///////////////////////////////////////////////////////////////
    // ANALYTICS
    ///////////////////////////////////////////////////////////////

    /**
     * 画面Hit
     * @param screenName
     */
    public void sendAnalytics(String screenName) {
        ((TenantApplication) getApplication()).sendAnalytics(screenName);
    }

    /**
     *
     * @param screenName
     * @param eventCategory
     * @param eventAction
     */
    public void sendAnalytics(String screenName, int eventCategory, int eventAction, int dimension1, int dimension2, String eventLabel, String label) {
        ((TenantApplication) getApplication()).sendAnalytics(screenName, eventCategory, eventAction, dimension1, dimension2, eventLabel, label);
    }

    /**
     * イベントHit
     * @param screenName
     * @param eventCategory
     */
    public void sendAnalytics(String screenName, int eventCategory) {
        ((TenantApplication) getApplication()).sendAnalytics(screenName, eventCategory);
    }
}
