/*
 * Shows the external ID link screen, with a status page and a login page. It also starts the login
 * and logout requests. On first view creation, a launch intent with no action starts the status
 * task and shows progress; an ACTION_VIEW intent instead starts a fresh activity stack. The status
 * callback picks the logged-in or logged-out layout. The login button swaps in a web login page
 * whose client is given this fragment, a GetAvailableCodeListener. A received code runs the SP
 * login task. Login and logout outcomes call updateActivity, which re-runs the status task and so
 * rebuilds the layout.
 */
package com.brinoren.sfs.tenant.module.externalid.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.TaskStackBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.common.ui.dialog.ErrorDialog;
import com.brinoren.sfs.libapi.bean.request.ExternalIdLogoutRequestBean;
import com.brinoren.sfs.libapi.bean.request.ExternalIdSPLoginRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.ExternalIdLogoutResponseBean;
import com.brinoren.sfs.libapi.bean.response.ExternalIdSPLoginResponseBean;
import com.brinoren.sfs.libapi.task.ExternalIdLogoutTask;
import com.brinoren.sfs.libapi.task.ExternalIdSPLoginTask;
import com.brinoren.sfs.libapi.task.listener.ExternalIdLogoutTaskListener;
import com.brinoren.sfs.libapi.task.listener.ExternalIdSPLoginTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.TopActivity;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.FlexHtmlActivity;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.externalid.activity.ExternalIdLinkActivity;
import com.brinoren.sfs.tenant.module.externalid.task.ExternalIdLinkGetUrlTask;
import com.brinoren.sfs.tenant.module.externalid.task.listener.ExternalIdLinkGetUrlTaskListener;
import com.brinoren.sfs.tenant.module.externalid.task.listener.GetAvailableCodeListener;
import com.brinoren.sfs.tenant.module.externalid.webViewClient.ExternalIdWebViewClient;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import timber.log.Timber;

public class ExternalIdLinkFragment extends
		BaseV4Fragment implements
		ExternalIdLinkGetUrlTaskListener, GetAvailableCodeListener, ExternalIdSPLoginTaskListener,
		ErrorDialog.OnButtonClickListener,
		View.OnClickListener,
		ExternalIdLogoutTaskListener
{

	/**
	 * Cached view hierarchy: once set, later onCreateView calls return it unchanged, skipping
	 * inflation, intent handling and the status fetch.
	 */
	private View rootView = null;
	private static final String BACKTO = "BACKTO";
	private static final String CLIENT_ID = "CLIENT_ID";
	private static final String REDIRECT_URL = "REDIRECT_URL";
	private static final String TENANT_ID = "TENANT_ID";


	public static ExternalIdLinkFragment createInstance()
	{
		return new ExternalIdLinkFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Timber.d("onCreateView");
		super.onCreateView(inflater, container, savedInstanceState);
		// Both casts require the host activity to be a GlobalNaviActivity, or a ClassCastException
		// is thrown here.
		CompatActionBarHelper.setDefaultNoIndicator((GlobalNaviActivity) getActivity());
		CompatActionBarHelper.setTitle((GlobalNaviActivity) getActivity(), this.getResources().getString(R.string.settings_language), -1);
		setHasOptionsMenu(true);
		// A non-null rootView means the view was already built and populated by earlier callbacks,
		// so it is returned as is.
		if(rootView != null){
			return rootView;
		}else {
			rootView = inflater.inflate(R.layout.activity_module_externalid_link, container, false);
			String action = null;
			Intent intent = getActivity().getIntent();
			if(intent != null){
				action = intent.getAction();
				// An ACTION_VIEW launch builds a two-entry stack, TopActivity under
				// ExternalIdLinkActivity, so that back navigation from the new screen lands on the
				// top screen. Any failure is shown as an error dialog with this fragment as its
				// button listener.
				if (null != action && action.equals(Intent.ACTION_VIEW)) {
					try {
						Intent nextIntent = new Intent(getContext(), ExternalIdLinkActivity.class);
						TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(getContext());
						taskStackBuilder.addNextIntent(TopActivity.createIntent(getContext()));
						taskStackBuilder.addNextIntent(nextIntent);
						taskStackBuilder.startActivities();
					}catch (Exception e){
						Timber.e(e, e.getMessage());
						((GlobalNaviActivity)getActivity()).showError(e,this);
					}
				}
			}
			// The status fetch runs only when there is no action, including a null intent. An
			// ACTION_VIEW launch or any other action leaves the layout unpopulated here.
			if(null == action){
				// The progress dialog shown next is hidden by ExternalIdLinkGetUrlTaskOnResponse
				// or ExternalIdLinkGetUrlTaskOnError.
				new ExternalIdLinkGetUrlTask(this).execute("");
				showProgressDialog(getString(R.string.iab_check_subscription_progress));
			}
		}

		return rootView;
	}

	@Override
	public void ExternalIdLinkGetUrlTaskOnResponse(Boolean result, Boolean isExistAccount)
	{
 		// A null result means the login state is unknown, so a generic error dialog is shown and
 		// no layout is chosen.
 		if(null == result){
			hideProgressDialog();
			((GlobalNaviActivity)getActivity()).showError(getResources().getString(R.string.dialog_error_message),this);
			return;
		}
		// A true result selects the logged-in layout; isExistAccount is read only on the false
		// path, where it is unboxed.
		setViewsForLogineStatus(result, isExistAccount);
		hideProgressDialog();
	}

	@Override
	public void ExternalIdLinkGetUrlTaskOnError(Exception e)
	{
		hideProgressDialog();
		this.showError(e);
	}

	@Override
	public void onCloseButtonClick(ErrorDialog dialog)
	{
		Timber.d("ErrorDialog.onCloseButtonClick");
	}


	@Override
	public void availableCodeReceived(String code) {
		// Exchanges the code from the login page for a session; the progress shown below stays up
		// until one of the SP login callbacks.
		ExternalIdSPLoginRequestBean requestBean = new ExternalIdSPLoginRequestBean();
		requestBean.setCode(code);
		ExternalIdSPLoginTask task = new ExternalIdSPLoginTask();
		task.setListener(this);
		task.execute(requestBean);
		showProgressDialog(getString(R.string.iab_check_subscription_progress));
	}

	@Override
	public void externalIdSPLoginOnResponse(ExternalIdSPLoginResponseBean responseBean) {
		// Progress is not hidden here; the status re-fetch started by updateActivity hides it in
		// its own callback.
		updateActivity();
	}

	@Override
	public void externalIdSPLoginOnException(Exception e) {
		hideProgressDialog();
		showError(e);
		// The status is re-fetched even after a failure, so the layout is rebuilt from whatever
		// state the server now reports.
		updateActivity();
	}

	@Override
	public void externalIdSPLoginOnMentenance(BaseResponseBean responseBean) {
		hideProgressDialog();
		// The maintenance response is shown before the status is refreshed.
		showMaintain(responseBean);
		updateActivity();
	}


	@Override
	public void externalIdLogoutOnException(Exception e) {
		hideProgressDialog();
		showError(e);
		updateActivity();
	}

	@Override
	public void externalIdLogoutOnResponse(ExternalIdLogoutResponseBean Bean) {
		// The refresh is started first and progress shown after, and
		// ExternalIdLinkGetUrlTaskOnResponse later hides it.
		updateActivity();
		showProgressDialog(getString(R.string.iab_check_subscription_progress));
	}

	@Override
	public void externalIdLogoutOnMaintenance(BaseResponseBean responseBean) {
		hideProgressDialog();
		showMaintain(responseBean);
		updateActivity();
	}

	/**
	 * Replaces the status layout with the embedded login page; the three other layouts are hidden
	 * so only the web view remains.
	 */
	private void setViewsForLoginPage(){


		WebView webView = (WebView) rootView.findViewById(R.id.externalid_in_browser_webView);
		//表示領域を調整

		Point point = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getSize(point);
		ViewGroup.LayoutParams lp = webView.getLayoutParams();
		lp.width = point.x;
		// Height is 4/3 of the screen width, divided first in integers: a 1080 width gives 1080 /
		// 3 = 360, times 4 = 1440.
		lp.height = point.x / 3 * 4;
		webView.setLayoutParams(lp);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		String url = Property.getExternalIdLoginUrl();

		// The ExternalIdWebViewClient receives this fragment as its listener, which is how a login
		// code can reach availableCodeReceived.
		webView.setWebViewClient(new ExternalIdWebViewClient(this));
		webView.loadUrl(url);


		((LinearLayout) rootView.findViewById(R.id.externalid_login_layout)).setVisibility(View.GONE);
		((LinearLayout) rootView.findViewById(R.id.externalid_login_request_layout)).setVisibility(View.GONE);
		((FrameLayout) rootView.findViewById(R.id.externalid_detail_link_frameLayout)).setVisibility(View.GONE);

	}

	/**
	 * Builds the status page: both branches size the web view to a 3/4 aspect and load the
	 * localized image, then show either the account actions or the login options.
	 */
	private void setViewsForLogineStatus(Boolean isLogin, Boolean isExistAccount){
		//ログイン済みの場合
		if(isLogin)
		{
			WebView webView = (WebView) rootView.findViewById(R.id.externalid_in_browser_webView);
			//表示領域を調整

			Point point = new Point();
			getActivity().getWindowManager().getDefaultDisplay().getSize(point);
			ViewGroup.LayoutParams lp = webView.getLayoutParams();
			lp.width = point.x;
			// Width 1080 gives 1080 / 4 = 270, times 3 = 810; a 1081 width also gives 810 because
			// the division truncates first.
			lp.height = point.x / 4 * 3;
			webView.setLayoutParams(lp);
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);

			// Clearing the client drops any ExternalIdWebViewClient that a prior login page
			// installed, so the image page loads with default handling.
			webView.setWebViewClient(null);

			String url = Property.getExternalIdImageUrl();
			// With no image URL configured the web view keeps its current content.
			if(null != url) {
				webView.loadUrl(LanguageManager.appendLangCode(getContext(), url));
			}

			((LinearLayout) rootView.findViewById(R.id.externalid_login_layout)).setVisibility(View.VISIBLE);
			// The click listeners are bound each time the layout is rebuilt; onClick dispatches on
			// the view id.
			rootView.findViewById(R.id.externalid_edit_account_textView).setOnClickListener(this);
			rootView.findViewById(R.id.externalid_logout_textView).setOnClickListener(this);

			((LinearLayout) rootView.findViewById(R.id.externalid_login_request_layout)).setVisibility(View.GONE);
			((FrameLayout) rootView.findViewById(R.id.externalid_detail_link_frameLayout)).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.externalid_detail_link_textView).setOnClickListener(this);



		}
		//ログインしていない場合
		else
		{
			WebView webView = (WebView) rootView.findViewById(R.id.externalid_in_browser_webView);
			//表示領域を調整

			Point point = new Point();
			getActivity().getWindowManager().getDefaultDisplay().getSize(point);
			ViewGroup.LayoutParams lp = webView.getLayoutParams();
			lp.width = point.x;
			// Same integer sizing as the logged-in branch: 1080 wide gives 810 high.
			lp.height = point.x / 4 * 3;
			webView.setLayoutParams(lp);
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);

			webView.setWebViewClient(null);

			String url = Property.getExternalIdImageUrl();
			if(null != url) {
				webView.loadUrl(LanguageManager.appendLangCode(getContext(), url));
			}

			//ID連携ログインボタンの設定
			((LinearLayout) rootView.findViewById(R.id.externalid_login_request_layout)).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.externalid_new_member_textView).setOnClickListener(this);
			rootView.findViewById(R.id.externalid_new_registration_textView).setOnClickListener(this);
			rootView.findViewById(R.id.externalid_login_request_textView).setOnClickListener(this);
			
			((LinearLayout) rootView.findViewById(R.id.externalid_login_layout)).setVisibility(View.GONE);
			((FrameLayout) rootView.findViewById(R.id.externalid_detail_link_frameLayout)).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.externalid_detail_link_textView).setOnClickListener(this);

			//ID連携アカウント作成有りの場合
			if(isExistAccount)
			{
				// When a linked account already exists, the new-member description and button are
				// hidden, leaving the registration and login options.
				rootView.findViewById(R.id.externalid_new_memberdesc_textView).setVisibility(View.GONE);
				rootView.findViewById(R.id.externalid_new_member_textView).setVisibility(View.GONE);
			}

			//animate channelの場合
			if("animatechannel".equals(com.brinoren.sfs.libtenant.Property.getTenantId()))
			{
				rootView.findViewById(R.id.externalid_new_memberdesc_textView).setVisibility(View.GONE);
				rootView.findViewById(R.id.externalid_new_member_textView).setVisibility(View.GONE);
			}
		}



	}


	@Override
	public void onClick(View v) {
		// Each case maps one clickable view bound in the layout methods to its action; an
		// unmatched id does nothing.
		switch (v.getId())
		{
			case R.id.externalid_new_member_textView:
				// Hands the new-member request to the in-app billing module as its become-member
				// action.
				SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling).startAction(getContext() , SfsInappbillingModule.ACTION_TO_BE_MEMBER);
				break;
			case R.id.externalid_new_registration_textView:
				// The create and update pages open in an external browser, not in the embedded web
				// view.
				startActivityAtBrowser(Property.getExternalIdCreateUrl());
				break;
			case R.id.externalid_login_request_textView:
				// The login option stays inside the fragment by swapping in the embedded login
				// page.
				setViewsForLoginPage();
				break;
			case R.id.externalid_edit_account_textView:
				startActivityAtBrowser(Property.getExternalIdUpdateUrl());
				break;
			case R.id.externalid_logout_textView:
				// Logout sends an empty request bean; progress is shown until one of the logout
				// callbacks.
				ExternalIdLogoutRequestBean requestBean = new ExternalIdLogoutRequestBean();
				ExternalIdLogoutTask task = new ExternalIdLogoutTask();
				task.setListener(this);
				task.execute(requestBean);
				showProgressDialog(getString(R.string.iab_check_subscription_progress));
				break;
			case R.id.externalid_detail_link_textView:
				String url = Property.getExternalIdDetailUrl();
				// The detail page opens in FlexHtmlActivity with an empty title string.
				Intent intent = FlexHtmlActivity.createIntent(getContext(), "", url);
				startActivity(intent);
				break;

		}
	}

	private void startActivityAtBrowser(String url)
	{
		// Opens the URL through an implicit ACTION_VIEW intent, so the system picks the handling
		// app.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}


	private String createBNIDLinkUrl(@NonNull String baseUrl, @NonNull String stockTenantId, @NonNull String tenantId){
		if(baseUrl.isEmpty() || stockTenantId.isEmpty() || tenantId.isEmpty()){
			return "";
		}
		String clientId = Property.getBnidClientId();
		String redirectUrl = stockTenantId;
		redirectUrl = redirectUrl.replace(TENANT_ID, com.brinoren.sfs.libtenant.Property.getTenantId());
		try {
			redirectUrl = URLEncoder.encode(redirectUrl, "utf-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String urlString = baseUrl;
		urlString = urlString.replace(CLIENT_ID, clientId);
		urlString = urlString.replace(tenantId, redirectUrl);
		return urlString;

	}


	/**
	 * Re-runs the status fetch without a progress dialog of its own; its result goes through
	 * ExternalIdLinkGetUrlTaskOnResponse, which rebuilds the layout.
	 */
	private void updateActivity(){
		new ExternalIdLinkGetUrlTask(this).execute("");
	}


}
