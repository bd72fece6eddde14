package com.brinoren.sfs.tenant.common.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import com.brinoren.sfs.common.core.Environment;
import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.broadcast.AppChangeImportanceBroadcast;
import com.brinoren.sfs.tenant.common.helper.RunningTaskInfoHelper;
import com.brinoren.sfs.tenant.common.ui.view.SideMenu;

import timber.log.Timber;

/**
 * Base activity for the screens that are not AppCompat (BaseCompatActivity is the AppCompat
 * one), with the members its subclasses and callers use. Each lifecycle callback calls super
 * first, logs, and rechecks the foreground state. Exceptions are printed and swallowed so a
 * failing step never ends the lifecycle call.
 */
public class BaseActivity extends Activity {

    // Nothing sets it here, so getSideMenu() answers null (callers then finish or skip the menu).
    protected SideMenu sideMenu = null;
    private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			checkAppForground("onCreate()");
            // In production, FLAG_SECURE blocks screenshots and blanks the window in the
            // recent-apps list. It is set in onCreate so it is in place before any content
            // appears.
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
			checkAppForground("onPostCreate()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		try {
			super.onRestart();
			checkAppForground("onRestart()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		try {
			super.onStart();
			checkAppForground("onStart()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			checkAppForground("onResume()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostResume() {
		try {
			super.onPostResume();
			checkAppForground("onPostResume()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
			checkAppForground("onPause()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		try {
			super.onStop();
			checkAppForground("onStop()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
            // The dialog is dismissed before super.onDestroy so it is not left attached to a
            // window that is being torn down.
            hideProgressDialog();
			super.onDestroy();
			Timber.tag(getClass().getSimpleName()).d("onDestroy()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		try {
			super.onUserLeaveHint();
			checkAppForground("onUserLeaveHint()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the lifecycle step, compares the last recorded foreground state with the current one
	 * and broadcasts only on a change. With calls from every lifecycle step, each transition sends
	 * one intent.
	 */
	private void checkAppForground(String step) {
		Timber.tag(getClass().getSimpleName()).d(step);
		boolean runnningAppForground = RunningTaskInfoHelper.isAppForground();
		if (TenantApplication.isAppForeground() == runnningAppForground) {
			// Nothing changed...
			return;
		}
		// The stored flag is updated before the broadcast goes out, so code reading
		// TenantApplication.isAppForeground sees the new state.
		TenantApplication.setIsAppForeground(runnningAppForground);
		AppChangeImportanceBroadcast.SendIntent(this, runnningAppForground
				? AppChangeImportanceBroadcast.EXTRA_DATA_TO_APP_FOREGROUND : AppChangeImportanceBroadcast.EXTRA_DATA_TO_APP_BACKGROUND);
	}

    public SideMenu getSideMenu() {
        return sideMenu;
    }

    public void showProgressDialog() {
        showProgressDialog(null);
    }

    /**
     * Shows a spinner that back cannot cancel. A null or empty message falls back to the
     * search_result_server_progress string. Any dialog shown before is dismissed first, so at
     * most one is held at a time.
     */
    public void showProgressDialog(String msg) {
        hideProgressDialog();
        this.progressDialog = new ProgressDialog(this);
        if (msg == null || msg.length() < 1)
            msg = this.getString(R.string.search_result_server_progress);
        this.progressDialog.setMessage(msg);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(false);
        if (!isFinishing() ) {
            progressDialog.show();
        }
    }

    /**
     * Hide progress dialog. With no dialog held this returns at once, so repeated calls do
     * nothing. A failure while dismissing is only logged.
     */
    public void hideProgressDialog() {
        try {
            if (this.progressDialog == null)
                return;
            this.progressDialog.dismiss();
            this.progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
            Timber.tag(getClass().getSimpleName()).d(e, e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home/up button just finishes this activity; every other item goes to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
