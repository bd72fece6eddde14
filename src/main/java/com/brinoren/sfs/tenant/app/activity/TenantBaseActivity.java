/*
 * Base activity for the tenant app's screens. It runs the application's UI-thread initialization
 * in onCreate, and every lifecycle callback it overrides swallows and prints any exception from
 * the superclass instead of letting it escape. It also builds maintenance and error dialogs. The
 * two dialog fields hold the most recent maintenance dialog and image dialog so that onPause can
 * dismiss them when the screen leaves the foreground.
 */
package com.brinoren.sfs.tenant.app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.common.ui.dialog.ErrorDialog;
import com.brinoren.sfs.common.ui.dialog.MaintenanceDialog;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.exception.InvalidResponseBeanException;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.activity.BaseActivity;

import timber.log.Timber;

public class TenantBaseActivity extends BaseActivity {
	/** メンテナンスダイアログ */
	private MaintenanceDialog maintenanceDialog = null;
	/** メンテナンス画像表示（差し替え） */
	private Dialog imageDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			//////////////////////////////////////////////////////////////////////////////
			// アプリケーション初期化：UIスレッド
			//////////////////////////////////////////////////////////////////////////////
			TenantApplication.InitializeByUIThread(this);
		} catch ( Exception e) {
			// A failure in either super.onCreate or TenantApplication.InitializeByUIThread ends up
			// here, so the activity keeps running even when initialization did not finish.
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		try {
			super.onPostCreate(savedInstanceState);
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		try {
			super.onRestart();
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		try {
			super.onStart();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostResume() {
		try {
			super.onPostResume();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
			// Only the most recently stored instance of each dialog is dismissed here, and each is
			// checked for null because showMaintain may never have run.
			if ( maintenanceDialog != null ) {
				maintenanceDialog.dismiss();
			}
			if ( imageDialog != null ) {
				imageDialog.dismiss();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		try {
			super.onStop();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	// メンテナンスダイアログ表示
	//////////////////////////////////////////////////////////////////////////////
	public void showMaintain(BaseResponseBean response) {
		// The response and its head must be non-null; a NullPointerException thrown here is not
		// covered by the IllegalStateException catch further down.
		showMaintain( response.getHead().getMessage(), null );
	}
	protected void showMaintain(String message) {
		showMaintain( message, null );
	}
	protected void showMaintain(String message, MaintenanceDialog.OnButtonClickListener listener) {
		showMaintain( message, listener, null );
	}
	/**
	 * A non-empty imageUrl shows a full-screen image dialog and ignores message and listener.
	 * Otherwise the message dialog is shown. Each call overwrites the stored reference; an image
	 * dialog still showing is dismissed first, so none is left behind.
	 */
	protected void showMaintain(String message, MaintenanceDialog.OnButtonClickListener listener, String imageUrl) {
		try
		{
			Timber.d( " ---------------- TenantBaseActivity : START " );
			// A null or empty imageUrl takes the else branch and shows the text dialog; for
			// example "" has length 0 and falls through to the message dialog.
			if ( imageUrl != null && imageUrl.length() >= 1) {
				if ( imageDialog != null && imageDialog.isShowing() ) {
					imageDialog.dismiss();
				}
				imageDialog = new Dialog(this );
				FrameLayout rootLayout = new FrameLayout( this );
				rootLayout.setBackgroundColor( getResources().getColor( R.color.BACKGROUND_MAIN ) );
				NetworkImageView imageView = new NetworkImageView( this );
				// NetworkImageView fetches the image through the application's shared Volley
				// ImageLoader, so the dialog can appear before the image has loaded.
				imageView.setImageUrl( imageUrl, ((TenantApplication) getApplication()).getImageLoader() );
				imageView.setScaleType( ImageView.ScaleType.CENTER_CROP );
				rootLayout.addView( imageView );
				// requestWindowFeature must come before setContentView, because Android throws if
				// a window feature is requested after content has been added.
				imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Back cannot close this dialog; onPause or the next image dialog dismisses it.
				imageDialog.setCancelable(false);
				imageDialog.setContentView(rootLayout);
				// setLayout runs after setContentView so the window fills the screen rather than
				// wrapping the image view.
				imageDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				imageDialog.show();
			} else {
				maintenanceDialog = new MaintenanceDialog();
				maintenanceDialog.setMessage(message);
				maintenanceDialog.setOnButtonClickListener(listener);
				maintenanceDialog.show(this);
			}
		}
		catch ( IllegalStateException e )
		{
			// Only IllegalStateException is caught and logged here; any other exception reaches
			// the caller.
			Timber.e( e, "showMaintain" );
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	// エラーダイアログ表示
	//////////////////////////////////////////////////////////////////////////////
	public void showError(Exception e) {
		showError(e, null);
	}
	public void showError(Exception e, ErrorDialog.OnButtonClickListener listener) {
		// Only InvalidResponseBeanException carries a server head message; any other exception
		// produces an error dialog with an empty message.
		if ( e instanceof InvalidResponseBeanException ) {
			showError(((InvalidResponseBeanException)e).getHeadMessage(), listener);
		} else {
			showError("", listener);
		}
	}
	protected void showError(String errorMessage, ErrorDialog.OnButtonClickListener listener) {
		try
		{
			ErrorDialog dialog = new ErrorDialog();
			dialog.setMessage(errorMessage);
			dialog.setOnButtonClickListener(listener);
			dialog.show(this);
		}
		catch ( IllegalStateException e )
		{
			Timber.e( e, "showError" );
		}
	}
}
