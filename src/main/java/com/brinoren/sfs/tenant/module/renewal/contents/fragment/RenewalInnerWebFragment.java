/*
 * Shows a web page in a WebView, choosing the URL by request type. createInstance stores the type,
 * the title and either a full URL or a hash in the arguments, and onCreate reads them back using
 * the same type test. onCreateView loads the URL directly for REQUEST_TYPE_NONE. Every other type
 * first asks for the subscription status, whose response sets membership and membershipId.
 * createLoadUrl then builds the final URL from createRequestUrl, a token query, the device id, the
 * language code and a fragment. For events, non-members are sent to the in-app billing screen
 * instead.
 */
package com.brinoren.sfs.tenant.module.renewal.contents.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;

import timber.log.Timber;

public class RenewalInnerWebFragment extends BaseV4Fragment {
	public static String FRAGMENT_TAG = RenewalInnerWebFragment.class.getSimpleName();

	public static final String ARG_PARAM_REQUEST_TYPE = RenewalInnerWebFragment.class.getName() + ".request_type";
	public static final String ARG_PARAM_TARGET_URL = RenewalInnerWebFragment.class.getName() + ".target_url";
	public static final String ARG_PARAM_TARGET_HASH = RenewalInnerWebFragment.class.getName() + ".target_HASH";
	public static final String ARG_PARAM_HEADER_TITLE = RenewalInnerWebFragment.class.getName() + ".header_title";

	/**
	 * NONE, EVENT and FROM_ARTICLE carry a full URL in the arguments; PRESENT, AUCTION and GOODS
	 * carry a hash that is appended to a base URL taken from Property.
	 */
	public static final Integer REQUEST_TYPE_NONE = 0;
	public static final Integer REQUEST_TYPE_EVENT = 1;
	public static final Integer REQUEST_TYPE_PRESENT = 2;
	public static final Integer REQUEST_TYPE_AUCTION = 3;
	public static final Integer REQUEST_TYPE_GOODS = 4;
	public static final Integer REQUEST_TYPE_FROM_ARTICLE = 5;
	
	private View rootView = null;
	private Integer requestType;
	private String headerTitle = null;
	private String targetUrl;
	private String hash;
	private WebView mWebView;
	
    private GlobalNaviActivity globalNaviActivity;
    private LayoutInflater inflater;
    private ViewGroup container;
	
    /**
     * The mbtc value from the subscription response, where 0 means not a member; membershipId is
     * the member number passed to StringUtil for the query string.
     */
    private int membership;
    private int membershipId;
    
	/**
	 * Uses type NONE, so onCreateView loads the given URL as is and makes no subscription check.
	 */
	public static RenewalInnerWebFragment createInstance (String url, String headerTitle) {
		RenewalInnerWebFragment fragment = new RenewalInnerWebFragment();
		
    	Bundle args = new Bundle();
    	
    	args.putInt(ARG_PARAM_REQUEST_TYPE, REQUEST_TYPE_NONE);
        args.putString ( ARG_PARAM_TARGET_URL, url);
        args.putString ( ARG_PARAM_HEADER_TITLE, headerTitle);
        
        fragment.setArguments(args);
        return fragment;	
	}
	
	public static RenewalInnerWebFragment createInstance (Integer requestType, String hash, String headerTitle) {
		RenewalInnerWebFragment fragment = new RenewalInnerWebFragment();
		
    	Bundle args = new Bundle();
    	
    	args.putInt(ARG_PARAM_REQUEST_TYPE, requestType);

    	// This test must match the one in onCreate, because a value stored under one key and read
    	// from the other would come back null.
    	if (requestType == REQUEST_TYPE_EVENT || requestType == REQUEST_TYPE_NONE || requestType == REQUEST_TYPE_FROM_ARTICLE) {
            args.putString ( ARG_PARAM_TARGET_URL, hash);
    	} else {
            args.putString ( ARG_PARAM_TARGET_HASH, hash);
    	}
    	
        args.putString ( ARG_PARAM_HEADER_TITLE, headerTitle);
        
        fragment.setArguments(args);
        return fragment;	
	}
	
	@Override 
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try { 
	    	// The host must be a GlobalNaviActivity; otherwise the cast throws into the catch
	    	// below and the arguments are left unread.
	    	globalNaviActivity = (GlobalNaviActivity) getActivity();

			if (getArguments() != null) {
		    	requestType  = getArguments().getInt(ARG_PARAM_REQUEST_TYPE);
		    	
		    	if (requestType == REQUEST_TYPE_NONE || requestType == REQUEST_TYPE_EVENT || requestType == REQUEST_TYPE_FROM_ARTICLE) {
			    	targetUrl = getArguments().getString(ARG_PARAM_TARGET_URL);
		    	} else {
			    	hash = getArguments().getString(ARG_PARAM_TARGET_HASH);
		    	}

		    	// Defaults to an empty string, so the action bar title is never set from a missing
		    	// key.
		    	headerTitle = getArguments().getString(ARG_PARAM_HEADER_TITLE, "");
		    }
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Timber.d("onCreateView");
		
		try {
			super.onCreateView(inflater, container, savedInstanceState);
		    // Reuses the present-top layout; its WebView is looked up below by
		    // present_top_webview.
		    rootView = inflater.inflate(R.layout.activity_module_present_top, container, false);
		    Timber.d("onCreateView : requestType = " + requestType);
			Timber.d("onCreateView : targetUrl = " + targetUrl);
			Timber.d("onCreateView : hash = " + hash);
			
		    CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
			CompatActionBarHelper.setTitle(globalNaviActivity, headerTitle, Color.WHITE);
			mWebView = (WebView) rootView.findViewById(R.id.present_top_webview);
			mWebView.getSettings().setUserAgentString ( Property.getUserAgent() );
			mWebView.getSettings().setJavaScriptEnabled(true);
			
			// ノーマル表示
			if (requestType == REQUEST_TYPE_NONE) {
				mWebView.loadUrl(targetUrl);
			} else {
				// All types except NONE wait for the subscription status before anything is
				// loaded; PRESENT also reports an analytics event.
				getMembership();
				if (requestType == REQUEST_TYPE_PRESENT) {
					globalNaviActivity.sendAnalytics ( "会員特典" );
				}
			}			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		return rootView;
	}
	
	/**
	 * 会員かどうかを取得する
	 */
	private void getMembership() {
		RequestHelper.checkSubscriptionStatusInAppRequestBean (getActivity(), new SubscriptionStatusInAppTaskListener() {
			@Override public void subscriptionStatusInAppOnResponse (SubscriptionStatusInAppResponseBean bean) {
				try {
					// The response can arrive after the fragment is detached, and the code below
					// touches the activity and the WebView.
					if (!isAdded()) {
						Timber.d(" ---------------- subscriptionStatusInAppOnResponse() : isAdded() false ... ");
						return;						
					}
					// Both values are reset on each response, so a result without mbtc counts as a
					// non-member with id 0.
					membership = 0;
					membershipId = 0;
					Timber.d("subscriptionStatusInAppOnResponse: %s",bean.getData()!=null && bean.getData().getMbtc()!=null);
					if (bean.getData()!=null && bean.getData().getMbtc()!=null) {
			    		membership=bean.getData().getMbtc();
						Timber.d("subscriptionStatusInAppOnResponse: %s",bean.getData().getMbtc());
						
					}
			    	if (membership != 0) {
			    		membershipId = bean.getData().getMbtc_membership_number();
			    		mWebView.loadUrl(createLoadUrl());
			    	} else {
			    		// For an event, a non-member is sent back and the billing inducement
			    		// fragment is pushed; returning here means no page is loaded.
			    		if (requestType == REQUEST_TYPE_EVENT) {
			    			((GlobalNaviActivity)getActivity()).onBackPressed();
			    			InappbillingInduceFragment inappbillingInduceFragment=InappbillingInduceFragment.createInstance("viewcontents");
			    			((GlobalNaviActivity)getActivity()).startMyFragment(inappbillingInduceFragment);
				    		return;			    			
			    		}
			    		mWebView.loadUrl(createLoadUrl());
			    	}
				} catch (Exception e) {
					showError(e);
				}
			}
			@Override public void subscriptionStatusInAppOnException (Exception e) {
				Timber.e(e,"subscriptionStatusInAppOnException");
				showError(e);
			}
			@Override public void subscriptionStatusInAppOnMentenance (BaseResponseBean error) {
				Timber.d( "subscriptionStatusInAppOnMentenance");
				showMaintain(error);
			}
		},null);
	}

	private String createLoadUrl() {
		String result;
		
		String requestHost = this.createRequestUrl();
		String emarsysDeviceID = TrackingManager.sharedInstance().last_device_id;
		
        // Built as base URL, then token query, then device id, then language code; the hash is
        // added last unless it is null or the literal text "null".
        String cstm_uri = requestHost + StringUtil.createQueryParamWithToken(requestHost,membershipId) + "&device_id=" + emarsysDeviceID;
        cstm_uri = LanguageManager.appendLangCode(globalNaviActivity.getApplicationContext(), cstm_uri);
        result = cstm_uri + (hash != null && !hash.equals("null")?hash:"");
        
        if (requestType == REQUEST_TYPE_FROM_ARTICLE) {
        	String[] urlAndHash = splitUrlAndHash(targetUrl);
        	// For an article URL such as "base#frag", the result ends in "#frag" instead of the
        	// hash. With no '#', or more than one, the form from the line above is kept; split
        	// also drops a trailing empty part, so "base#" counts as one part.
        	if (urlAndHash.length == 2) {
                result = cstm_uri + "#" + urlAndHash[1];
        	}
        }
        
        Timber.d("TrackingManager: innerWeb: " + result);

        return result;
	}
	
	private String createRequestUrl() {
		String requestURL = "";

		// EVENT and NONE use targetUrl unchanged. PRESENT, AUCTION and GOODS use fixed base URLs.
		// FROM_ARTICLE uses the part before '#', or an empty string when the URL does not split
		// into exactly two parts.
		if (requestType == REQUEST_TYPE_NONE || requestType == REQUEST_TYPE_EVENT) {
			requestURL = targetUrl;
		} else if (requestType == REQUEST_TYPE_PRESENT) {
			requestURL = com.brinoren.sfs.common.core.Property.getPresentUrl();
		} else if (requestType == REQUEST_TYPE_AUCTION) {
			requestURL = com.brinoren.sfs.common.core.Property.getAuctionUrl();
		} else if (requestType == REQUEST_TYPE_GOODS) {
			requestURL = com.brinoren.sfs.common.core.Property.getWebViewUrl();
		} else if (requestType == REQUEST_TYPE_FROM_ARTICLE) {
        	String[] urlAndHash = splitUrlAndHash(targetUrl);
        	if (urlAndHash.length == 2) {
        		requestURL = urlAndHash[0];
        	}
		}
		
		
		
        return requestURL; 
	}
	
	private String[] splitUrlAndHash(String url) {
		return url.split("#");
	}}
