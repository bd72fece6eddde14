/*
 * Supplies the rows of a side-menu list from a list of SideMenuContents, choosing one of three
 * layouts per entry: a profile header, a free-image banner, or an ordinary titled or blank row.
 * The profile header fetches the user's info on a background thread and fills its views back on
 * the UI thread. Its membership button starts a MemberCertTask with this adapter as listener, and
 * a progress dialog stays up until one of the task callbacks hides it and opens the membership
 * screen or reports an error or maintenance. The context is cast to Activity throughout, so it
 * must be one.
 */
package com.brinoren.sfs.tenant.common.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.common.ui.dialog.ErrorDialog;
import com.brinoren.sfs.common.ui.dialog.MaintenanceDialog;
import com.brinoren.sfs.libapi.bean.request.MemberCertRequestBean;
import com.brinoren.sfs.libapi.bean.request.SFSUserInfoRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MemberCertResponseBean;
import com.brinoren.sfs.libapi.bean.response.SFSUserInfoResponseBean;
import com.brinoren.sfs.libapi.exception.InvalidResponseBeanException;
import com.brinoren.sfs.libapi.net.APIRequestHelper;
import com.brinoren.sfs.libapi.task.MemberCertTask;
import com.brinoren.sfs.libapi.task.listener.MemberCertTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.contents.SideMenuContents;
import com.brinoren.sfs.tenant.common.contents.SideMenuContents.StringSize;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.fanfeed.SfsFanFeedModule;
import com.brinoren.sfs.tenant.module.mypage.SfsMyPageModule;
import com.brinoren.sfs.tenant.module.mypage.adapter.MemberCertPagerAdapter;
import com.brinoren.sfs.tenant.module.mypage.data.MemberCertData;
import com.brinoren.sfs.tenant.module.mypage.listener.MemberCertTouchPointListener;
import com.brinoren.sfs.tenant.module.profile.SfsProfileModule;
import com.brinoren.sfs.tenant.module.vod.widget.OutlineTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Both listener interfaces are implemented here; the three touch callbacks are left empty, so only
 * the MemberCert callbacks do any work.
 */
public class SideMenuItemListAdapter extends BaseAdapter implements MemberCertTaskListener, MemberCertTouchPointListener {
	/**
	 * Used both as a plain Context and, through casts, as an Activity or ModuleBaseActivity for
	 * runOnUiThread, dialogs and error display.
	 */
	private Context context = null;
	private LayoutInflater layoutInflater = null;
	
	private SfsModuleManager sfsModuleManager = null;
	
	/**
	 * Starts as an empty list, so getCount returns 0 until setData is called.
	 */
	private List<SideMenuContents> dataList = null;

    /**
     * The ImageLoader built in the constructor uses this cache for the profile icon and the
     * free-image banner.
     */
    private ImageLoader.ImageCache imageCache = new NoImageCache();
    private ImageLoader mImageLoader;
    private MemberCertPagerAdapter mPagerAdapter;
    /**
     * Reused across responses; memberCertOnResponse clears it before each refill, so it only holds
     * the latest result.
     */
    private ArrayList<MemberCertData> mRes = new ArrayList<>();
    
    /**
     * At most one dialog is referenced at a time; showProgressDialog dismisses any earlier one
     * first.
     */
    protected ProgressDialog progressDialog = null;
	private RequestQueue requestQueue;
	
	public SideMenuItemListAdapter(Context context, RequestQueue requestQueue) {
		this.context = context;
		this.layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataList = new ArrayList<SideMenuContents>();
		this.sfsModuleManager = SfsModuleManager.getInstance();
		this.requestQueue = requestQueue;
		this.mImageLoader = new ImageLoader(requestQueue, imageCache);
	}
	
	/**
	 * Stores the given list itself, not a copy; BaseAdapter only redraws after
	 * notifyDataSetChanged, which this method does not call.
	 */
	public void setData(List<SideMenuContents> data_list) {
		dataList = data_list;
	}
	
	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		// Ids -1 to -4 mark blank or border rows in getView; every other id is a titled row.
		return dataList.get(position).getItemId();
	}

	/**
	 * A new row is inflated on every call and convertView is not reused; any exception while
	 * building the row is printed and null is returned.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		try {
	        final SideMenuContents contents = dataList.get(position);

	        if ( contents.getSfsModuleSignature() == SfsModuleSignature.Profile ) {

                view = layoutInflater.inflate(R.layout.view_common_my_profile, parent, false);

                final CircleImageView myProfieImage = (CircleImageView) view.findViewById(R.id.my_profile_image);
                final OutlineTextView myNickName = (OutlineTextView) view.findViewById(R.id.my_nickname);
                final OutlineTextView myProfile = (OutlineTextView) view.findViewById(R.id.my_profile);
                // Makes the profile text scroll inside its own box instead of being clipped.
                myProfile.setMovementMethod(ScrollingMovementMethod.getInstance());
                myProfile.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Asking the parent not to intercept lets a drag on the profile text
                        // scroll the text rather than the surrounding list; returning false leaves
                        // the event for the TextView to handle.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });
                OutlineTextView myPostCount;
                OutlineTextView myFavoriteCount;

                LinearLayout my_profile_post_list = (LinearLayout) view.findViewById(R.id.my_profile_post_list);
                my_profile_post_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SfsFanFeedModule mSfsFanFeedModule = (SfsFanFeedModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.FanFeed);
                        mSfsFanFeedModule.startAction(SideMenuItemListAdapter.this.context, SfsFanFeedModule.ACTION_SHOW_MY_FEED_LIST);
                    }
                });

                LinearLayout my_profile_favorite_list = (LinearLayout) view.findViewById(R.id.my_profile_favorite_list);
                my_profile_favorite_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SfsProfileModule mSfsProfileModule = (SfsProfileModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Profile);
                        mSfsProfileModule.startAction(SideMenuItemListAdapter.this.context, SfsProfileModule.ACTION_DEFAULT);
                    }
                });

                myPostCount = (OutlineTextView) view.findViewById(R.id.my_profile_post_count);
                myFavoriteCount = (OutlineTextView) view.findViewById(R.id.my_profile_favorite_count);

                OutlineTextView my_profile_disp_mypage = (OutlineTextView) view.findViewById(R.id.my_profile_disp_mypage);
                my_profile_disp_mypage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SfsMyPageModule mSfsMyPageModule = (SfsMyPageModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.MyPage);
                        mSfsMyPageModule.startAction(SideMenuItemListAdapter.this.context, SfsMyPageModule.ACTION_DEFAULT);
                    }
                });

                OutlineTextView membership = (OutlineTextView) view.findViewById(R.id.my_profile_disp_membership);
                membership.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request is started first and the spinner shown after; the MemberCert
                        // callbacks are what hide it again.
                        SideMenuItemListAdapter.this.getMemberCertData();
                        SideMenuItemListAdapter.this.showProgressDialog(SideMenuItemListAdapter.this.context.getString(R.string.search_result_server_progress));
                    }
                });

                final SFSUserInfoRequestBean bean = new SFSUserInfoRequestBean();

                // The network call runs off the UI thread; a thrown exception is printed and
                // leaves response null, so the row keeps its layout defaults.
                Thread sfsUserInfoRequestThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        SFSUserInfoResponseBean response = null;

                        try {
                            response = APIRequestHelper.fetchSFSUserInfo(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (response != null) {
                            final SFSUserInfoResponseBean.DataAttr dataAttr = response.getData();
                            if (dataAttr != null ) {
                                ((Activity) SideMenuItemListAdapter.this.context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        myProfieImage.setImageUrl(dataAttr.getIcon(), mImageLoader);
                                        String defaultName = SideMenuItemListAdapter.this.context.getResources().getString(R.string.mypage_nickname_no_settings);
                                        String useName;
                                        // A null or empty username falls back to the placeholder
                                        // string, so "" shows mypage_nickname_no_settings rather
                                        // than a blank name.
                                        if (dataAttr.getUsername() == null || dataAttr.getUsername().equals("")) {
                                            useName = defaultName;
                                        }else {
                                            useName = dataAttr.getUsername();
                                        }
                                        myNickName.setText(useName);
                                        String proName = dataAttr.getProfile();
                                        defaultName = SideMenuItemListAdapter.this.context.getResources().getString(R.string.mypage_profile_no_settings);
                                        // Same fallback for the profile text, using the separate
                                        // mypage_profile_no_settings string.
                                        if (dataAttr.getProfile() == null || dataAttr.getProfile().equals("")) {
                                            proName = defaultName;
                                        }else {
                                            proName = dataAttr.getProfile();
                                        }
                                        myProfile.setText(proName);
                                        // The counts are shown as plain numbers; a post count of
                                        // 12 becomes "12".
                                        myPostCount.setText(String.valueOf(dataAttr.getPost_count()));
                                        myFavoriteCount.setText(String.valueOf(dataAttr.getFavorite_count()));
                                    }
                                });
                            }
                        }
                    }
                });
                sfsUserInfoRequestThread.start();
	        }else if( contents.getSfsModuleSignature() == SfsModuleSignature.FreeImage ) {

				view = layoutInflater.inflate(R.layout.view_common_freeimage_sidemenu, parent, false);

				// The banner is only loaded when the stored URL is non-null and non-empty;
				// otherwise the image view keeps its layout default.
				String freeimageMenuImageUrl = Preference.getFreeimage_menu();
				if ( freeimageMenuImageUrl != null && !freeimageMenuImageUrl.equals("")) {
					Timber.d("parent.getWidth(): " + parent.getWidth());
					NetworkImageView freeImageView = (NetworkImageView)view.findViewById(R.id.freeimage_sidemenu_image);
					Timber.d("freeimage_menu: " + freeimageMenuImageUrl);
					freeImageView.setImageUrl(freeimageMenuImageUrl, mImageLoader);
				}

			}else{
		        view = layoutInflater.inflate(R.layout.view_sidemenu_list_item, parent, false);
		        
		        RelativeLayout topLayout = (RelativeLayout)view.findViewById(R.id.top_layout);
		        ImageView iconImage = (ImageView)view.findViewById(R.id.drawer_top_module_icon);
		        TextView titleText = (TextView)view.findViewById(R.id.drawer_top_module_title);
		        ImageView updateIcon = (ImageView)view.findViewById(R.id.drawer_top_module_update_icon);
		        
		        long itemId = contents.getItemId();
		        // Example: id 5 takes the titled branch with icon, title and update mark, while id
		        // -3 takes the blank branch below.
		        if (itemId != -1L && itemId != -2L && itemId != -3L && itemId != -4L) {
			        /*
			         * タイトルの場合
			         */
			        int resourceId = contents.getIconResourceId();
			        String title = contents.getTitle();
			        	
			        iconImage.setImageResource(resourceId);
			        iconImage.setVisibility(View.VISIBLE);
			        titleText.setText(title);
			        titleText.setVisibility(View.VISIBLE);
			        
			        if (contents.isShowUpdateMark()) {
			        	updateIcon.setVisibility(View.VISIBLE);
			        }
			        else {
			        	updateIcon.setVisibility(View.GONE);
			        }
			        // Each titled entry supplies its own background, so selection styling can
			        // differ per item.
			        topLayout.setBackgroundResource(contents.getBackgroundResourceId());

			        // The size is applied in pixels because getPixcelTextSize already converts the
			        // dimension resource to pixels.
			        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPixcelTextSize(contents.getTitleSize()));
		        }
		        else {
		        	/*
		        	 * 空白行やボーダーの場合
		        	 */
		        	iconImage.setImageDrawable(null);
		        	// Both views are cleared and hidden so the blank row shows only its
		        	// background.
		        	titleText.setText("");
		        	iconImage.setVisibility(View.GONE);
			        titleText.setVisibility(View.GONE);
			        updateIcon.setVisibility(View.GONE);
		        	
			        // Ids -3 and -4 get the nochange selector; -1 and -2 fall to the empty
			        // selector.
			        if(itemId == -3L){
			        	topLayout.setBackgroundResource(R.drawable.selector_sidemenu_background_normal_nochange);
			        }else if(itemId == -4L){
			        	topLayout.setBackgroundResource(R.drawable.selector_sidemenu_background_normal_nochange);
			        }else {
			        	topLayout.setBackgroundResource(R.drawable.selector_sidemenu_background_empty);
			        }
			        
			        // The hidden title is still given the smallest configured size.
			        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPixcelTextSize(StringSize.ULTRA_SMALL));
		        }
			}
		} catch (Exception e) {
			e.printStackTrace();
			view = null;
		}
		
		return view;
	}
	
	/*
	 * テキストのサイズをpixcelで取得する
	 */
	private int getPixcelTextSize(StringSize size) {
		// Stays 0 if the lookup throws or size is null (the switch then throws and the exception
		// is caught); the int cast drops any fraction, so 14.7 becomes 14.
		int valueInPixcel = 0;
		
		try {
			switch (size) {
			case NORMAL:
				valueInPixcel  = (int) ResourceHelper.getDimension(context, R.dimen.sidemenu_text_size_normal);
				break;
			case SMALL:
				valueInPixcel = (int) ResourceHelper.getDimension(context, R.dimen.sidemenu_text_size_small);
				break;
			case ULTRA_SMALL:
				valueInPixcel = (int) ResourceHelper.getDimension(context, R.dimen.sidemenu_text_size_ultrasmall);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return valueInPixcel;
	}
	
	/**
	 * Returns the same list held by the adapter, so changes made through it affect getCount and
	 * getView.
	 */
	public List<SideMenuContents> getDataList() {
		return dataList;
	}

	@Override
	public void touchIDPhoto() {
	}

	@Override
	public void touchMemberCert() {
	}

	@Override
	public void touchClose() {
	}

	/**
	 * Called by MemberCertTask when a response arrives; the progress dialog is hidden on both the
	 * empty and the success path.
	 */
	@Override
	public void memberCertOnResponse(MemberCertResponseBean response) {
        try {
			MemberCertResponseBean.DataAttr data = response.getData();
			// mRes is cleared, then refilled only when id and admission date are both present.
			// Otherwise no membership screen is opened and an error message is shown.
			mRes.clear();
			if (data != null && data.getMembership_id() != null && data.getAdmission_date() != null) {
				String defaultName = context.getString(R.string.mypage_nickname_no_settings);
				String useName;
				if (data.getNickname() == null) {
					useName = defaultName;
				}else {
					useName = data.getNickname();
				}
				// The member's own entry comes first; each child then adds an entry with the
				// child's nickname but the parent's membership id and admission date, so two
				// children give three entries.
				mRes.add(new MemberCertData(data.getMembership_id(), useName, data.getAdmission_date()));
				MemberCertResponseBean.Children[] children = data.getChildren();
				if( children != null ) {
					int len = children.length;
					for (int i = 0; i < len; i++) {
						defaultName = context.getString(R.string.mypage_nickname_no_settings);
						// Only null is replaced here; an empty nickname is kept as is, unlike the
						// profile row.
						if (children[i].getNickname() == null) {
							useName = defaultName;
						}else {
							useName = children[i].getNickname();
						}
						mRes.add(new MemberCertData(data.getMembership_id(), useName, data.getAdmission_date()));
					}
				}
			}
			if (mRes.isEmpty()) {
				hideProgressDialog();
				showAlert(context.getString(R.string.dialog_error_message));
				return;
			}
			// The pager adapter is built over the same mRes list and kept in a field.
			mPagerAdapter = new MemberCertPagerAdapter(context, mRes, this, (Activity) context, false, true);
			hideProgressDialog();
			SfsMyPageModule mSfsMyPageModule = (SfsMyPageModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.MyPage);
			// Opens the membership screen with all collected entries, starting at index 0 (the
			// member's own entry).
			mSfsMyPageModule.startAction(context, SfsMyPageModule.ACTION_SHOW_MEMBERSHIP, mRes, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void memberCertOnException(Exception exception) {
		try {
			hideProgressDialog();
			showError(exception);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void memberCertOnMentenance(BaseResponseBean response) {
		try {
			hideProgressDialog();
			showMaintain(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The request bean is sent with no fields set; the result arrives through the three memberCert
	 * callbacks on this adapter.
	 */
	private void getMemberCertData() {
		MemberCertRequestBean parameter = new MemberCertRequestBean();
		MemberCertTask task = new MemberCertTask();
		task.setListener(this);
		task.execute(parameter);
	}

	public void showMaintain(BaseResponseBean response) {
		// The maintenance text is taken from the response head; no button listener is attached.
		showMaintain(response.getHead().getMessage(), null);
	}

	protected void showMaintain(String message) {
		showMaintain(message, null);
	}

	protected void showMaintain(String message, MaintenanceDialog.OnButtonClickListener listener) {
		// An IllegalStateException from showing the dialog is logged rather than propagated, so
		// the callback that called this does not fail.
		try {
			MaintenanceDialog dialog = new MaintenanceDialog();
			dialog.setMessage(message);
			dialog.setOnButtonClickListener(listener);
			dialog.show((Activity) context);
		} catch (IllegalStateException ex) {
			Timber.e(ex, "showMaintain");
		}
	}
	/**
	 * Hands the exception to the hosting activity and then also shows a toast: the head message
	 * for an InvalidResponseBeanException, the generic error string otherwise.
	 */
	public void showError(Exception exception) {
		((ModuleBaseActivity)context).showError(exception);
		if (exception instanceof InvalidResponseBeanException) {
			showAlert(((InvalidResponseBeanException)exception).getHeadMessage());
		} else {
			showAlert(context.getString(R.string.dialog_error_message));
		}
	}
	public void showError(Exception exception, ErrorDialog.OnButtonClickListener listener) {
		// Picks the message the same way as above but shows it in an ErrorDialog with the given
		// listener instead of a toast.
		if (exception instanceof InvalidResponseBeanException) {
			showError(((InvalidResponseBeanException)exception).getHeadMessage(), listener);
		} else {
			showError(context.getString(R.string.dialog_error_message), listener);
		}
	}
	public void showError(String message, ErrorDialog.OnButtonClickListener listener) {
		try {
			ErrorDialog dialog = new ErrorDialog();
			dialog.setMessage(message);
			dialog.setOnButtonClickListener(listener);
			dialog.show((Activity)context);
		} catch (IllegalStateException ex) {
			Timber.e(ex, "showError");
		}
	}
	public void showAlert(String message) {
		// Shown for Toast.LENGTH_LONG; used when no membership data is returned and by showError.
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	protected void showProgressDialog(String message) {

		try {
			// Dismissing the old dialog first keeps a second spinner from being left on screen
			// with no reference to close it.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the user cannot close it with back; it remains until
		// hideProgressDialog runs.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	protected void hideProgressDialog() {
		try {
			// Returns early when nothing is shown, and clearing the field after dismiss makes
			// repeat calls do nothing.
			if (progressDialog == null) {
				return;
			}

			progressDialog.dismiss();
			progressDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
