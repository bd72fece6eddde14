/*
 * Shares one fan-feed detail screen between an activity host and a fragment host, either of which
 * must implement ICommonAttachmentListener to supply its custom title and display layouts, its
 * link-visibility choices and its billing module. The host calls a bindOnCreate overload, then
 * onPostCreate and onResume, and forwards onSaveInstanceState, onActivityResult (or
 * onFragmentResult) and onCreateOptionsMenu. bindOnCreate reads the detail model, binds every view
 * and asks the server for the member status level; that level later decides whether like, comment,
 * reply and like-list taps act or show the member-only alert. setCommonView fills the body, links,
 * tags, like icons and count, and sends an analytics item; it runs again after a like or a posted
 * comment, once reloadCommonView has fetched fresh detail. Comments load through
 * CommentListLinearLayout, and report taps open a popup menu whose choice launches the report
 * screen for the article, a comment or a child comment.
 */
package com.brinoren.sfs.tenant.module.fanfeed.activity.attachment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.libapi.bean.request.MemberCertRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedCommentListResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.MemberCertResponseBean;
import com.brinoren.sfs.libapi.bean.response.PostFCTFeedCommentResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.exception.InvalidResponseBeanException;
import com.brinoren.sfs.libapi.task.MemberCertTask;
import com.brinoren.sfs.libapi.task.listener.FCTFeedDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.MemberCertTaskListener;
import com.brinoren.sfs.libapi.task.listener.PostFCTFeedCommentTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.common.ui.fragment.BaseFragment;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.fanfeed.SfsFanFeedModule;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedIineListActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedOtherProfileActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.PostCommentActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.PostReportActivity;
import com.brinoren.sfs.tenant.module.fanfeed.adapter.CommentListAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.adapter.FanfeedDetailTagListAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.common.ActivityLinker;
import com.brinoren.sfs.tenant.module.fanfeed.customview.CommentListLinearLayout;
import com.brinoren.sfs.tenant.module.fanfeed.customview.CustomReplyLayout;
import com.brinoren.sfs.tenant.module.fanfeed.customview.FeedDetailMetaView;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.mapper.FanfeedDetailModelMapper;
import com.brinoren.sfs.tenant.module.fanfeed.model.CommentModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.IineIconsModel;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * One object serves as the click, item-click, comment-list and popup-menu listener for the whole
 * screen. Exactly one of the activity and fragment fields is set, depending on the bindOnCreate
 * overload used, and the private helpers near the end of the class branch on whether activity is
 * non-null.
 */
public class FanfeedDetailCommonActivityFragmentAttachment implements
		View.OnClickListener,
		CommentListAdapter.OnClickDeleteIconListener,
		CommentListLinearLayout.OnLoadListener,
		CommentListAdapter.OnClickReplyListener,
		CommentListAdapter.OnClickReportListener, 
		AdapterView.OnItemClickListener,
		PopupMenu.OnMenuItemClickListener
		{

    protected Button requestIineButton;
    protected Button launchPostCommentButton;

    protected TextView bodyTextView;
	protected TextView linkTextView;
	private LinearLayout fanfeedDetailLinkLayout;
  protected TextView internalLinkTextView;
  private LinearLayout fanfeedDetailInternalLinkLayout;
	private LinearLayout fanfeedDetailAnyLinkLayout;
	private LinearLayout fanfeedDetailTagLayout;
	protected TextView hashTagTextView;
	private ListView hashTagListView;
    protected TextView anyLinkTextView;
	protected CommentListLinearLayout commentListView;

	/**
	 * The feed entry on screen. It is read from the intent extra, the fragment arguments or the
	 * saved bundle under PARAM_FANFEED_DETAIL_MODEL, and it is replaced whenever reloadCommonView
	 * receives fresh detail data.
	 */
	protected FanfeedDetailModel detailModel;
	protected LayoutInflater inflater;
	protected FeedDetailMetaView feedDetailMetaView;
	private ScrollView scrollView;
	/**
	 * Item sequence numbers held in the same order as the hash tag list rows, so onItemClick can
	 * use the clicked position to index both lists.
	 */
	private List<Integer> itemSeqList;

	/**
	 * Set on every setCommonView call by comparing the article date with the stored like start
	 * date. It hides the like icon row and gates the like-list tap in onClick.
	 */
	private boolean showIine;

	// SNS共有
	private static final int SHARE_APPLICATION_NUM = 2;
	/**
	 * Created only when the share row is shown: index 0 holds the Twitter button and index 1 the
	 * Facebook button, both sending their clicks to onClick.
	 */
	private ImageView[] shareImageViews;

	// 通報
	private CommentModel targetCommentModelForReport;
	/**
	 * At most one of this field and targetCommentModelForReport is non-null. Both are set just
	 * before the comment popup opens, and onMenuItemClick passes both on, so a top-level comment
	 * report clears this field and a child comment report clears the other.
	 */
	private FCTFeedCommentListResponseBean.Comment_list_info targetCommentDataForReport;

	/**
	 * Hooks the host supplies. onCreate inflates the two layout ids into their containers,
	 * onPostCreate hands those containers and the model back for filling, and setCommonView asks
	 * the three isShow methods whether each link section appears.
	 */
	public interface ICommonAttachmentListener {
		int getCustomTitleViewLayoutResourceId();
		int getCustomDisplayViewLayoutResourceId();
		boolean isShowExternalLinkText(FanfeedDetailModel detailModel);
    boolean isShowInternalLinkText();
    boolean isShowAnyLinkText();
		void setupCustomTitleView(ViewGroup containerViewToAddCustomView, FanfeedDetailModel detailModel);
		void setupCustomDisplayView(ViewGroup containerViewToAddCustomView, FanfeedDetailModel detailModel);
        SfsInappbillingModule getSfsInappbillingModule();
	}

	/**
	 * One key serves the activity intent extra, the fragment argument and the saved instance
	 * state, so all three paths store the model the same way.
	 */
	private static final String PARAM_FANFEED_DETAIL_MODEL = "fanfeed_detail_model";
	/**
	 * Request codes run on from 10290, so the like list gets 10291 and the report screen 10292.
	 * Only the post-comment code is handled in onActivityResult.
	 */
	private static final int REQUEST_CODE_POST_COMMENT = 10290;
	private static final int REQUEST_CODE_IINE_LIST = REQUEST_CODE_POST_COMMENT + 1;
	private static final int REQUEST_CODE_POST_REPORT = REQUEST_CODE_IINE_LIST + 1;
	private static final int NO_LINKAGE = 0;
	private static final int LINKAGE = 1;
	/**
	 * Compared with the model's internalLinkMembersOnlyFlg in onClick: 1 requires a subscription
	 * check first, 0 opens the link directly, and any other value does nothing.
	 */
	private static final int INTERNAL_LINK_FREE = 0;
	private static final int INTERNAL_LINK_MEMBERS_ONLY = 1;

    /**
     * Exactly one of these two is non-null after bindOnCreate, and that choice steers view lookup,
     * dialogs, analytics and popup menus.
     */
    private ModuleBaseActivity activity = null;
    private BaseFragment fragment = null;
    /**
     * Stays 0 until the subscription status response supplies a value. Comment posting and likes
     * require exactly 1, while replies and the like list accept any level above 0.
     */
    private int currentMemberStatusLevel = 0;
    private String stringMessageMemberOnly = null;

  private RequestQueue requestQueue;
  private ImageLoader imageLoader;
  /**
   * Cache passed to the ImageLoader that onCreate builds for the like user icons.
   */
  private ImageLoader.ImageCache imageCache = new NoImageCache();

  private Context context;
  private ICommonAttachmentListener commonAttachmentListener;

  private FrameLayout customTitleLayout ;
  private FrameLayout customPlayerLayout;

  /**
   * Builds a launch intent for the given activity class with the model stored under the shared
   * key, which onCreate reads when an activity hosts this attachment.
   */
  public static Intent createIntent(Context context, FanfeedDetailModel detailModel, Class classObject) {
		Intent intent = new Intent(context, classObject);
		intent.putExtra(PARAM_FANFEED_DETAIL_MODEL, detailModel);
		return intent;
	}
  /**
   * Writes into the fragment's existing arguments bundle, so setArguments must already have been
   * called. It has to run before bindOnCreate for a first-time creation to find the model.
   */
  public static void putExtra(Fragment fragment, FanfeedDetailModel detailModel){
    fragment.getArguments().putParcelable(PARAM_FANFEED_DETAIL_MODEL, detailModel);
  }
  /**
   * Looked up in onCreate; it starts the detail screen for internal links and the tag feed list
   * for tag taps.
   */
  private SfsFanFeedModule fanFeedModule;
  private Button detailActionButton;
    private LinearLayout iineUserLayout;
	private TextView iineCountTextView;
	private RelativeLayout iineUserRootLayout;

	/**
	 * Custom layouts for the like and comment buttons; onClick switches on their view ids.
	 */
	private CustomReplyLayout replyIineLayout;
	private CustomReplyLayout replyCommentLayout;

  ///////////////////////////////////////////////////////////////////////////
  // Lifecycle ///////////////////////////////////////////////////////////////

  public void bindOnCreate(@NonNull ModuleBaseActivity activity
      , Bundle savedInstanceState){
    // Fails fast because onCreate and setCommonView call the listener methods without further
    // checks.
    if (!(activity instanceof ICommonAttachmentListener)) {
      throw new IllegalArgumentException("Activity must be implement IFeedDetailBinding.");
    }

	    this.activity = activity;
      this.context = activity;
    this.commonAttachmentListener = (ICommonAttachmentListener) activity;
    // Loaded once here and reused for every member-only alert shown by the gated actions.
    this.stringMessageMemberOnly = context.getString(R.string.show_member_only);
    // onCreate reads the activity and fragment fields set just above, so they must be assigned
    // first.
    this.onCreate(savedInstanceState);

  }
  public void bindOnCreate(@NonNull BaseFragment fragment
      , Bundle savedInstanceState){
    if (!(fragment instanceof ICommonAttachmentListener)) {
      throw new IllegalArgumentException("Fragment must be implement IFeedDetailBinding.");
    }

	    this.fragment = fragment;
      // The fragment must already be attached to its activity, because the context, the request
      // queue and all dialogs come from getActivity().
      this.context = fragment.getActivity();
    this.commonAttachmentListener = (ICommonAttachmentListener) fragment;
    this.stringMessageMemberOnly = context.getString(R.string.show_member_only);
    this.onCreate(savedInstanceState);

  }

  private void onCreate(Bundle savedInstanceState) {
	    if (activity != null){
		    // Only an activity host gets a content view here. A fragment host must already have
		    // its own view holding the same ids, since findViewById reads fragment.view.
		    this.activity.setContentView(R.layout.activity_module_fanfeed_detail);
	    }

      this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // set argument
	    if (savedInstanceState == null) {
          // On first creation the model comes from the intent or the fragment arguments; on
          // recreation the saved bundle wins, as written by onSaveInstanceState.
          if (activity != null){
              detailModel = activity.getIntent().getParcelableExtra(PARAM_FANFEED_DETAIL_MODEL);
          } else {
              detailModel = fragment.getArguments().getParcelable(PARAM_FANFEED_DETAIL_MODEL);
          }
	    } else {
	        detailModel = savedInstanceState.getParcelable(PARAM_FANFEED_DETAIL_MODEL);
	    }

	    scrollView = (ScrollView)this.findViewById(R.id.fanfeed_detail_scrollview);

      // [start] view setup
      customPlayerLayout = (FrameLayout) this.findViewById(R.id.fanfeed_detail_player_layout);
      // The host's display layout is inflated only when the player container does not already hold
      // a fanfeed_detail_photo view, while the title layout below is inflated every time.
      if (customPlayerLayout.findViewById(R.id.fanfeed_detail_photo) == null){
        inflater.inflate(
                  commonAttachmentListener.getCustomDisplayViewLayoutResourceId()
                , customPlayerLayout
                , true);
      }
      customTitleLayout  = (FrameLayout) this.findViewById(R.id.fanfeed_detail_title_root_layout);
      inflater.inflate(
                commonAttachmentListener.getCustomTitleViewLayoutResourceId()
              , customTitleLayout
              , true);

	    feedDetailMetaView = (FeedDetailMetaView)this.findViewById(R.id.fanfeed_detail_meta_layout);

        fanFeedModule = (SfsFanFeedModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.FanFeed);
        detailActionButton = (Button) this.findViewById(R.id.fanfeed_detail_btn_category_detail);
        // Picks the action button label from the feed type. For example, OFFICIAL with
        // hasMovieInfo() equal to 1 gets the VOD label, while OFFICIAL with any other value,
        // USER_FREE_PHOTO and unknown types keep an empty label.
        if (detailModel != null && detailModel.feedType() != null) {
            String nextActivityName = "";
            FeedType type = detailModel.feedType();
            switch (type){

                case OFFICIAL:
                	if (detailModel.hasMovieInfo() == 1) {
						nextActivityName = context
								.getResources()
								.getString(R.string.fanfeed_detail_btn_show_vod_detail);
					}

					Log.d("attachment", "case OFFICIAL");
                    break;
                case USER_MOVIE:
                    nextActivityName = context
                            .getResources()
                            .getString(R.string.fanfeed_detail_btn_show_vod_detail);
					Log.d("attachment", "case USER_MOVIE");
                    break;
                case USER_PHOTO:
                    nextActivityName = context
                            .getResources()
                            .getString(R.string.fanfeed_detail_btn_show_photo_detail);
					Log.d("attachment", "case USER_PHOTO");
                    break;
                case USER_FREE_PHOTO:
                	Log.d("attachment", "case USER_FREE_PHOTO");
                	break;
				case USER_BOOK:
					// This label is a literal rather than a string resource.
					nextActivityName = "全部読む";
					Log.d("attachment", "case USER_BOOK");
					break;
				case USER_PLAYLIST:
					nextActivityName = context
							.getResources()
							.getString(R.string.fanfeed_detail_btn_show_music_detail);
					Log.d("attachment", "case USER_PLAYLIST");
					break;
                case USER_MUSIC:
                    nextActivityName = context
                            .getResources()
                            .getString(R.string.fanfeed_detail_btn_show_music_detail);
					Log.d("attachment", "case USER_MUSIC");
                    break;
                default:
                    Log.d("attachment", "case default");
                    break;

            }
            detailActionButton.setText(nextActivityName);
            // Only ever makes the button visible; with an empty label the button keeps whatever
            // visibility the layout gives it.
            if (!nextActivityName.isEmpty()) {
            	detailActionButton.setVisibility(Button.VISIBLE);
				Log.d("attachment", "!inButtonText.isEmpty()");
            }
            Log.d("attachment", "end select type");
        }

	Log.d("attachment", "FeedType : " + detailModel.feedType().ordinal());


    bodyTextView = (TextView)this.findViewById(R.id.fanfeed_detail_body_text);
    fanfeedDetailLinkLayout = (LinearLayout)this
        .findViewById(R.id.fanfeed_detail_link_layout);
    linkTextView = (TextView)this.findViewById(R.id.fanfeed_detail_link_text);


        fanfeedDetailInternalLinkLayout = (LinearLayout) this.findViewById(R.id.fanfeed_detail_internal_link_layout);
        internalLinkTextView = (TextView) this.findViewById(R.id.fanfeed_detail_internal_link_text);


        fanfeedDetailAnyLinkLayout = (LinearLayout) this.findViewById(R.id.fanfeed_detail_any_link_layout);
        anyLinkTextView = (TextView) this.findViewById(R.id.fanfeed_detail_any_link_text);

        fanfeedDetailTagLayout = (LinearLayout)this.findViewById(R.id.fanfeed_detail_tag_layout);
        hashTagTextView = (TextView)this.findViewById(R.id.fanfeed_detail_hash_tag_text);
        hashTagListView = (ListView)this.findViewById(R.id.fanfeed_detail_hash_tag_listView);
		// Tag row clicks go to onItemClick, which looks up the matching item sequence.
		hashTagListView.setOnItemClickListener(this);

        // The share row depends only on the sns flag and the share base URL; see initShareView.
        initShareView(detailModel.feedType(), detailModel.sns());

        LinearLayout commentListLayout = (LinearLayout) this.findViewById(R.id.fanfeed_detail_comment_listview);
        // Wraps the existing layout. It needs the application request queue before loading, so the
        // queue is set right after for whichever host is bound.
        commentListView = new CommentListLinearLayout(context, commentListLayout);
        if (activity != null){
	        commentListView.setRequestQueue(((TenantApplication) activity.getApplication()).getRequestQueue());
        } else if (fragment != null) {
            commentListView.setRequestQueue(
                ((TenantApplication) fragment.getActivity().getApplication()).getRequestQueue());
        }
        // This object receives load completion, delete, reply and report callbacks from the
        // comment list.
        commentListView.setOnLoadListener(this);
		commentListView.setOnClickDeleteIconListener(this);
		commentListView.setOnClickReplyListener(this);
  		commentListView.setOnClickReportListener(this);
		// Shown by the comment list when it has no comments to display.
		commentListView.setEmptyView(findViewById(R.id.commentListEmptyView));
		replyIineLayout = (CustomReplyLayout) findViewById(R.id.fanfeed_detail_btn_iine_layout);
		replyCommentLayout = (CustomReplyLayout) findViewById(R.id.fanfeed_detail_btn_comment_layout);
		// Each reply layout gets an icon and label; both send their taps to onClick, keyed by
		// their ids.
		replyIineLayout.setInfo(R.drawable.common_icon_good_top,context.getString(R.string.fanfeed_detail_btn_iine));
		replyIineLayout.setOnClickListener(this);
		replyCommentLayout.setInfo(R.drawable.common_icon_comment_top,context.getString(R.string.fanfeed_detail_btn_post_comment));
		replyCommentLayout.setOnClickListener(this);
		iineUserRootLayout = (RelativeLayout) findViewById(R.id.fanfeed_detail_iine_list_root_layout);
		// Tapping the like user area opens the like list, subject to the member level and showIine
		// checks in onClick.
		iineUserRootLayout.setOnClickListener(this);
		iineUserLayout = (LinearLayout) findViewById(R.id.fanfeed_detail_reply_user_layout);
		iineCountTextView = (TextView) findViewById(R.id.fanfeed_detail_iine_count);

    if (activity != null){
      	requestQueue = ((TenantApplication) activity.getApplication()).getRequestQueue();
    } else if (fragment != null) {
      requestQueue = ((TenantApplication) fragment.getActivity().getApplication())
	          .getRequestQueue();
    }
    // Used by createIineUserIcon to load each like user's icon URL.
    imageLoader = new ImageLoader(requestQueue, imageCache);

   // 会員ステータスを取得
    RequestHelper.checkSubscriptionStatusInAppRequestBean(context, new SubscriptionStatusInAppTaskListener() {
      @Override
      public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean bean) {
        // A null bean changes nothing. Otherwise mbtc, when present, becomes the level, and the
        // comment list always receives the current level, which stays at 0 if mbtc was never
        // supplied.
        if (bean != null) {
          SubscriptionStatusInAppResponseBean.DataAttr dataAttr = bean.getData();
          if (dataAttr != null && dataAttr.getMbtc() != null) {
            Integer mbtc= dataAttr.getMbtc();
            Timber.d("subscriptionStatusInAppOnResponse: mbtc=%s",mbtc);
            currentMemberStatusLevel = mbtc;
          }
          commentListView.setMemberStatusLevel(currentMemberStatusLevel);
        }
      }

      @Override
      public void subscriptionStatusInAppOnException(Exception ex) {
          // On failure or maintenance only the progress dialog is hidden, so the level stays at 0
          // and every gated action shows the member-only alert.
          if (getActivity() instanceof ModuleBaseActivity) {
              ((ModuleBaseActivity) getActivity()).hideProgressDialog();
          }
      }

      @Override
      public void subscriptionStatusInAppOnMentenance(BaseResponseBean bean) {
          if (getActivity() instanceof ModuleBaseActivity) {
              ((ModuleBaseActivity) getActivity()).hideProgressDialog();
          }
      }
    }, null);
  }

  /**
   * Replaces the model that onCreate loaded with the one saved under the shared key.
   */
  public void onRestoreInstanceState(@NonNull Bundle inState) {
	Timber.d("onRestoreInstanceState");
    detailModel = inState.getParcelable(PARAM_FANFEED_DETAIL_MODEL);
  }

  /**
   * Saving the model lets onCreate and onRestoreInstanceState rebuild the screen after recreation
   * without refetching.
   */
  public void onSaveInstanceState(@NonNull Bundle outState) {
    outState.putParcelable(PARAM_FANFEED_DETAIL_MODEL, detailModel);
  }

  /**
   * Must run after bindOnCreate, since it uses the bound views. The common views are filled before
   * the host's custom views get the model.
   */
  public void onPostCreate(Bundle savedInstanceState) {
	  setCommonView(detailModel);

	  commonAttachmentListener.setupCustomTitleView(customTitleLayout, detailModel);
	  commonAttachmentListener.setupCustomDisplayView(customPlayerLayout, detailModel);
	  // スクロールを抑制
	  scrollView.setEnabled(false);

	  // Records the viewer's own membership id on the meta view; onNavigateToUserPage compares
	  // against it to skip opening the viewer's own profile.
	  getMemberCert();
  }

  /**
   * Every resume shows a progress dialog and reloads the comments from the start for this article;
   * onLoadedComments hides the dialog once loading finishes.
   */
  public void onResume() {
	Timber.d("onResume");
	if (commentListView != null) {
        if (getActivity() instanceof ModuleBaseActivity) {
            ((ModuleBaseActivity) getActivity()).showProgressDialog(getActivity().getResources().getString(R.string.search_result_server_progress));
        }
        commentListView.setFeedType(detailModel.feedType());
        commentListView.loadComments(null, null, detailModel.articleNo());
    }
  }
		

  public void onPause() {
	Timber.d("onPause");
  }

  public void onDestroy() {
	Timber.d("onDestroy");
  }

  ///////////////////////////////////////////////////////////////////////////
  // Listener

  @Override
  public void onClick(View view) {
	  // Dispatches on the id of the tapped view; the same listener is set on the reply layouts,
	  // the like list area, the link sections and the share buttons.
	  switch (view.getId()) {
          case R.id.fanfeed_detail_btn_comment_layout:
              // Comment and like need a level of exactly 1, so for example a level of 2 still gets
              // the member-only alert here, unlike the like list and replies, which accept any
              // positive level.
              if (currentMemberStatusLevel == 1) {
                  launchPostComment();
              } else {
                  showAlert(stringMessageMemberOnly);
              }
              break;
          case R.id.fanfeed_detail_btn_iine_layout:
              if (currentMemberStatusLevel == 1) {
                  requestIine();
              } else {
                  showAlert(stringMessageMemberOnly);
              }
              break;
		  case R.id.fanfeed_detail_iine_list_root_layout:
			  // With a positive level the list opens only while showIine is true. With level 0 the
			  // alert appears only if likes are shown and the message is non-empty; otherwise the
			  // tap does nothing.
			  if (currentMemberStatusLevel > 0) {
				  if (showIine) {
					  launchIineList();
				  }
			  } else {
				  Activity parentActivity = getActivity();
				  if (showIine && parentActivity != null && stringMessageMemberOnly != null && !stringMessageMemberOnly.isEmpty()) {
					  ((ModuleBaseActivity) parentActivity).showAlert(stringMessageMemberOnly);
				  }
			  }
			  break;
		  case R.id.fanfeed_detail_link_layout:
		  	  // The section is clickable only after setCommonView sets its listener, and a null
		  	  // URL is ignored here.
		  	  if (detailModel.externalUrl() != null) {
		  	  	  launchFromLink(detailModel.externalUrl());
		  	  }
			  break;
          case R.id.fanfeed_detail_internal_link_layout:
              // Internal links need a positive article number. A members-only flag goes through
              // the subscription check, a free flag opens directly, and any other flag value does
              // nothing.
              if (detailModel.internalLinkArticleNo() > 0) {
                  if (detailModel.internalLinkMembersOnlyFlg() == INTERNAL_LINK_MEMBERS_ONLY) {
                      launchFromInternalLinkIfPurchased();
                  } else if (detailModel.internalLinkMembersOnlyFlg() == INTERNAL_LINK_FREE) {
                      launchFromInternalLink(detailModel.internalLinkArticleNo());
                  }
              }
              break;
          case R.id.fanfeed_detail_any_link_layout:
			  Timber.d("clicked: fanfeed_detail_any_link_layou: detailModel.anyLinkUri(): " + detailModel.anyLinkUri());
		  	  // The URI is handed to ActivityLinker only when non-empty; setCommonView only sets
		  	  // this listener when the URI is non-null and non-empty.
		  	  if (!detailModel.anyLinkUri().isEmpty()) {
		  	  	  ActivityLinker.pushActivityFromAnyLink(FanfeedDetailCommonActivityFragmentAttachment.this.getActivity(),detailModel.anyLinkUri());
			  }
              break ;
		  case R.id.fanfeed_detail_share_to_twitter:
		  	  // The share URL is the configured base followed by the article number and a service
		  	  // suffix; for article 123 that is the base plus "123/twitter", or "123/facebook" for
		  	  // the other button.
		  	  launchFromLink(Property.getPostSnsOfficialNewsUrl() + Integer.toString(detailModel.articleNo()) + "/" + "twitter");
		  	break;
		  case R.id.fanfeed_detail_share_to_facebook:
		  	  launchFromLink(Property.getPostSnsOfficialNewsUrl() + Integer.toString(detailModel.articleNo()) + "/" + "facebook");
		  	  break;
	  	  default:
	  	  	  break;
	  }
  }  

  ///////////////////////////////////////////////////////////////////////////
  // Method

  public FanfeedDetailModel getDetailModel() {
	return detailModel;
  }
  
  /**
   * Returns 0 before onCreate has bound the button, letting the host compare click ids safely.
   */
  public int getDetailButtonId() {
	  if (detailActionButton == null) return 0;
	  return detailActionButton.getId();
  }

  /**
   * Fetches the current article again with its feed type, maps the response into a new model,
   * stores it in the field and redraws the common views. A response whose data is null leaves the
   * screen as it is.
   */
  private void reloadCommonView() {
      final Context context = getActivity();

      final Integer articleNo = detailModel.articleNo();
      // Read up front and passed to the mapper along with the article number and response data.
      final String defaultNickname = context.getString(R.string.fanfeed_owner_nickname);
	  com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper.requestFCTFeedDetail(articleNo, detailModel.feedType(), new FCTFeedDetailTaskListener() {
      @Override
      public void FCTFeedDetailOnResponse(FCTFeedDetailResponseBean bean) {
        Timber.d("FCTFeedDetailOnResponse");
        if (bean.getData() != null) {
	      // This local shadows the field; the next assignment through the outer class reference is
	      // what makes the new model current for later clicks and saves.
	      FanfeedDetailModel detailModel = FanfeedDetailModelMapper.transform(articleNo, defaultNickname, bean.getData());
            Timber.d("FCTFeedDetailOnResponse: detailModel=%s", detailModel);
	        FanfeedDetailCommonActivityFragmentAttachment.this.detailModel = detailModel;
		    setCommonView(detailModel);
        }
      }

      @Override
      public void FCTFeedDetailOnException(Exception ex) {
        Timber.e(ex, "FCTFeedDetailOnException");
	      FanfeedDetailCommonActivityFragmentAttachment.this.showError(ex);
      }

      @Override
      public void FCTFeedDetailOnMentenance(BaseResponseBean bean) {
        Timber.d("FCTFeedDetailOnMentenance");
		FanfeedDetailCommonActivityFragmentAttachment.this.showMaintain(bean);
      }
    });
  }

  /**
   * A like is sent through the feed-comment post request with a null second argument, empty text
   * and the feed type's ordinal. On success the screen reloads to pick up the new count and a long
   * toast confirms it.
   */
  private void requestIine() {
        final Context context = getActivity();

        com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper.requestPostFCTFeedComment(detailModel.articleNo() , null, "", detailModel.feedType().ordinal(),
	        new PostFCTFeedCommentTaskListener() {
	          @Override
	          public void postFCTFeedCommentOnResponse(PostFCTFeedCommentResponseBean bean) {
		          Timber.d("postFCTFeedCommentOnResponse");
	            // 行った後で画面を更新
		          reloadCommonView();
                  Toast.makeText(context, context.getString(R.string.fanfeed_detail_succeeded_iine), Toast.LENGTH_LONG).show();
	          }

	          @Override
	          public void postFCTFeedCommentOnException(Exception ex) {
		          Timber.e(ex, "postFCTFeedCommentOnException");
		          FanfeedDetailCommonActivityFragmentAttachment.this.showError(ex);
	          }

	          @Override
	          public void postFCTFeedCommentOnMentenance(BaseResponseBean bean) {
		          Timber.d("postFCTFeedCommentOnMentenance");
		          FanfeedDetailCommonActivityFragmentAttachment.this.showMaintain(bean);
	          }
	        }
	    );
  }
	
  /**
   * The result arrives at the host activity, which has to forward it to onActivityResult (or call
   * onFragmentResult) for the comment list to refresh.
   */
  private void launchPostComment() {
	Timber.d("launchPostComment");
    
    getActivity().startActivityForResult(PostCommentActivity.createIntent(context, detailModel), REQUEST_CODE_POST_COMMENT);
  }
  
  /**
   * Position i indexes the comment list adapter. The reply uses the same request code as a new
   * comment, so its result takes the same reload path.
   */
  private void launchPostCommentReply(int i) {
	Timber.d("launchPostComment");

    CommentModel commentModel = commentListView.getAdapter().getItem(i);

	getActivity().startActivityForResult(PostCommentActivity.createIntent(context, detailModel, commentModel), REQUEST_CODE_POST_COMMENT);
  }  
  
  /**
   * Opens the link with any app that handles ACTION_VIEW. If none is installed the exception is
   * only printed and the user sees nothing.
   */
  private void launchFromLink(String link) {
	Timber.d("launchFromLink: url=%s", link);

    final Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(link));

	try {
      getActivity().startActivity(intent);
    } catch (ActivityNotFoundException ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Holds the article number of the latest internal link request; the response callback reads this
   * field, not a local, when mapping the result.
   */
  private int internalLinkNo = 0;

  private void launchFromInternalLink(int internalLinkNo) {
    Timber.d("launchFromLink: url=%d", internalLinkNo);

    final int intentInternalLinkNo = internalLinkNo;
    this.internalLinkNo = internalLinkNo;

    // The linked article is fetched with the current model's feed type. A response is used only
    // when its head message does not start with "E" and its data carries a feed type; otherwise
    // nothing opens.
    com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper.requestFCTFeedDetail(
            intentInternalLinkNo, detailModel.feedType(), new FCTFeedDetailTaskListener() {
      @Override
      public void FCTFeedDetailOnResponse(FCTFeedDetailResponseBean bean) {
        // 正常時
        if (bean != null && bean.getHead() != null && bean.getHead().getMessage() != null && !bean.getHead().getMessage().startsWith("E") ){
          if (bean.getData() != null && bean.getData().getFeed_type() != null) {
            String defaultNickname = context.getString(R.string.fanfeed_owner_nickname);
            FanfeedDetailModel detailModel = FanfeedDetailModelMapper.transform(FanfeedDetailCommonActivityFragmentAttachment.this.internalLinkNo, defaultNickname, bean.getData());
            fanFeedModule.startAction(context, SfsFanFeedModule.ACTION_SHOW_FEED_DETAIL, detailModel);
          }
        }
      }

      @Override
      public void FCTFeedDetailOnException(Exception ex) {
        FanfeedDetailCommonActivityFragmentAttachment.this.showError(ex);
      }

      @Override
      public void FCTFeedDetailOnMentenance(BaseResponseBean bean) {
        FanfeedDetailCommonActivityFragmentAttachment.this.showMaintain(bean);
      }
    });
  }

    /**
     * Does nothing when the host returns no billing module. Otherwise the subscription check runs,
     * and the link opens only from onPurchaseSucceeded, while cancel, maintenance and error each
     * show a message.
     */
    private void launchFromInternalLinkIfPurchased(){
        Timber.d("navigateToPostMovieIfPurchased");

        // 購読状態を確認してから内部リンク先を開く
        SfsInappbillingModule sfsInappbillingModule = commonAttachmentListener.getSfsInappbillingModule();
        if (sfsInappbillingModule != null) {
            sfsInappbillingModule.startAction(context, new SfsInappbillingModule.SimpleOnSubscriptionListener(){
                @Override
                public void onCheckSubscriptionStarted() {
                    super.onCheckSubscriptionStarted();
                }

                @Override
                public void onPurchaseCanceled(Activity activity) {
                    Timber.d("onPurchaseCanceled");
                    // キャンセルエラー
                    showAlert(context.getString(R.string.cancel_subscription));
                    return;
                }

                @Override
                public void onMaintenance(String message) {
                    // Wraps the maintenance text in a response bean head so the usual showMaintain
                    // path can display it.
                    BaseResponseBean bean = new BaseResponseBean();
                    BaseResponseBean.HeadAttr headAttr = new BaseResponseBean.HeadAttr();
                    headAttr.setMessage(message);
                    bean.setHead(headAttr);
                    showMaintain(bean);
                }

                @Override
                public void onException(Exception e) {
                    // Server rejections carry their own head message; any other exception shows
                    // the generic error text.
                    if (e instanceof InvalidResponseBeanException) {
                        // エラーメッセージ
                        showAlert(((InvalidResponseBeanException) e).getHeadMessage());
                    } else {
                        // 通常エラー
                        showAlert(context.getString(R.string.dialog_error_message));
                    }
                    return;
                }

                @Override
                public void onPurchaseSucceeded(@Nullable Activity activity) {
                    Timber.d("onPurchaseSucceeded");
                    // The activity argument may be null; when present it is finished before the
                    // internal link opens.
                    if (activity != null) {
                        activity.finish();
                    }
                    // 内部リンク先へ遷移
                    launchFromInternalLink(detailModel.internalLinkArticleNo());
                }
            });
        }

    }
	
  /**
   * Opens the like list for the current article, passing the model along; its result code is not
   * handled in onActivityResult.
   */
  private void launchIineList() {
  
    int articleNo = detailModel.articleNo();
    
    Intent intent = FanfeedIineListActivity.createIntent(context, articleNo, detailModel);

    getActivity().startActivityForResult(intent, REQUEST_CODE_IINE_LIST);
  }  

  /**
   * Draws everything shared by both host kinds from the given model. Both callers set the
   * detailModel field to this same model first, which matters because the tag section below reads
   * the field.
   */
  private void setCommonView(FanfeedDetailModel detailModel) {

	Timber.d("setCommonView: model=%s", detailModel);	
	Date currentDate = new Date(System.currentTimeMillis());
    // Only an sns value of exactly 1 counts as an SNS entry for the meta view.
    boolean isSns = 1 == detailModel.sns();
	feedDetailMetaView.setInfo(
		detailModel.nickname(),
		detailModel.articleDate(),
		currentDate,
		detailModel.icon(),
  	    detailModel.membershipId(),
        detailModel.feedType().ordinal(),
        detailModel.owner(),
        isSns);

  	Timber.d("detailModel.articleDate():" + detailModel.articleDate());
	  // いいね表示開始日の判定
	SimpleDateFormat sdf = new SimpleDateFormat ("yyyy/MM/dd HH:mm");
	Date minDate = null;
	try {
	  minDate = sdf.parse(Preference.getIine_start_date());
	  Calendar minDateCl = Calendar.getInstance();
	  minDateCl.setTime(minDate);
	  minDateCl.add(Calendar.HOUR, -9);

	  Timber.d("iine_start_date:" + minDateCl.getTime());

	  if (detailModel.articleDate().after(minDateCl.getTime())){
		showIine = true;
	  } else {
		showIine = false;
	  }
	} catch (ParseException e) {
	  Timber.d("iine_start_date: exception");
	  // An unparsable start date shows likes rather than hiding them.
	  showIine = true;
	}

    // 本文
    bodyTextView.setText(detailModel.bodyText());

      // When the host declines, visibility is left as the layout sets it. When it agrees, the
      // section still hides if the URL is null or empty, though the label and listener are set
      // anyway.
      if (commonAttachmentListener.isShowExternalLinkText(detailModel)) {
        fanfeedDetailLinkLayout.setVisibility(View.VISIBLE);
        linkTextView.setVisibility(View.VISIBLE);
          linkTextView.setText(detailModel.externalUrlLabel());
	      fanfeedDetailLinkLayout.setOnClickListener(this);
          if (detailModel.externalUrl() == null || detailModel.externalUrl().isEmpty() ) {
              fanfeedDetailLinkLayout.setVisibility(View.GONE);
          }
      }

      Integer internalLinkArticleNo = detailModel.internalLinkArticleNo();
      // Shown only when the host allows it and the article number is non-null and positive;
      // otherwise the section is hidden.
      if (commonAttachmentListener.isShowInternalLinkText() && internalLinkArticleNo != null && internalLinkArticleNo > 0) {
          fanfeedDetailInternalLinkLayout.setOnClickListener(this);
          fanfeedDetailInternalLinkLayout.setVisibility(View.VISIBLE);
          internalLinkTextView.setText(detailModel.internalLinkLabel());
      } else {
          fanfeedDetailInternalLinkLayout.setVisibility(View.GONE);
      }


        // The any-link section needs host consent, a non-null label and a non-empty URI; otherwise
        // it is hidden.
        if (fanfeedDetailAnyLinkLayout != null) {
            if (commonAttachmentListener.isShowAnyLinkText()
                    && detailModel.anyLinkLabel() != null && detailModel.anyLinkUri() != null && !detailModel.anyLinkUri().isEmpty()) {
                fanfeedDetailAnyLinkLayout.setOnClickListener(this);
                fanfeedDetailAnyLinkLayout.setVisibility(View.VISIBLE);
                anyLinkTextView.setText(detailModel.anyLinkLabel());
            } else {
                fanfeedDetailAnyLinkLayout.setVisibility(View.GONE);
            }
        }

    // タグ
      List<String> hashTagInfoModelList =
              Arrays.asList(this.detailModel.hashTagInfoModel().joinNamesWithArray("", ""));
      List<String> hashTagList = hashTagInfoModelList== null?new ArrayList<String>():hashTagInfoModelList;
      // Sequence numbers in the same order as the tag names, read later by position in
      // onItemClick.
      itemSeqList = this.detailModel.itemSeqInfoModel().names();

      hashTagListView.setAdapter(new FanfeedDetailTagListAdapter(context, hashTagList));
      ListAdapter hashTagListAdapter = hashTagListView.getAdapter();
      // A single tag that is empty or equals the "none" choice string hides the tag section. Zero
      // or several tags leave it alone, and nothing here makes a hidden section visible again.
      if (hashTagListAdapter != null && hashTagListAdapter.getCount() == 1) {
          String tag = (String) hashTagListAdapter.getItem(0);
          if (tag.equals(context.getResources().getString(R.string.fanfeed_tag_choosable_none)) || tag.isEmpty() ) {
              fanfeedDetailTagLayout.setVisibility(View.GONE);
          }
      }

      // いいね
      replyIineLayout.setReplyEnabled(!detailModel.iineFlag());

      // Negative counts show as 0. Only a positive count rebuilds the icon row, and only when the
      // model carries icon URLs.
      int iineCount = detailModel.iineCount();
      IineIconsModel iineIcons;
      if (iineCount <= 0){
          if (iineCount < 0) {
              iineCount = 0;
          }
      } else {
          iineIcons = detailModel.iineIcons();
          if (iineIcons != null && iineIcons.icons() != null) {
              CircleImageView[] userIcons = createIineUserIcon(iineIcons.icons().toArray(new String[0]));
              // Clearing first keeps a reload from stacking a second set of icons after the first.
              iineUserLayout.removeAllViews();
              for (CircleImageView iconImageView : userIcons) {
                  iineUserLayout.addView(iconImageView);
              }
          }
      }
      // The count text is set whether or not likes are shown.
      iineCountTextView.setText(Integer.toString(iineCount));

	  // Only hides the icon row; it is not made visible again here when showIine later becomes
	  // true.
	  if (!showIine){
		  iineUserLayout.setVisibility(View.GONE);
	  }

        // コメント
        if (1 == detailModel.sns() && 1 == Preference.getSns_with_nocomment()) {
            // When both the model's sns flag and the no-comment preference are 1, the comment
            // section, its heading and the comment button are all hidden.
            findViewById(R.id.fanfeed_detail_comment_layout).setVisibility(View.GONE);
            findViewById(R.id.fanfeed_detail_comment_heading).setVisibility(View.GONE);

            findViewById(R.id.fanfeed_detail_btn_comment_layout).setVisibility(View.GONE);
        }

	  // アナリティクス送信
	  switch (detailModel.feedType().ordinal()) {
		  // Ordinals 0 to 5 each send one analytics path; any other ordinal sends nothing. Only
		  // ordinal 0 includes the article title, and sendAnalytics does nothing for a fragment
		  // host.
		  case 0: // 公式フィード
			  sendAnalytics("ファンフィード/公式フィード/" + detailModel.articleNo() + "/" + detailModel.articleTitle());
			  break;
          case 1: // ユーザーフィード
              sendAnalytics("ファンフィード/ユーザーフィード/" + detailModel.articleNo() + "/公式シーン投稿");
              break;
          case 2: // ユーザーフィード
              sendAnalytics("ファンフィード/ユーザーフィード/" + detailModel.articleNo() + "/ユーザー写真投稿");
              break;
          case 3: // ユーザーフィード
              sendAnalytics("ファンフィード/ユーザーフィード/" + detailModel.articleNo() + "/公式写真投稿");
              break;
          case 4: // ユーザーフィード
              sendAnalytics("ファンフィード/ユーザーフィード/" + detailModel.articleNo() + "/公式音楽投稿");
              break;
          case 5: // ユーザーフィード
              sendAnalytics("ファンフィード/ユーザーフィード/" + detailModel.articleNo() + "/公式音楽プレイリスト投稿");
              break;
	    }  
  }


    /**
     * Analytics are sent only for an activity host; with a fragment host both overloads do
     * nothing.
     */
    protected void sendAnalytics(String item) {
        if (activity != null) {
            ((TenantApplication) activity.getApplication()).sendAnalytics(item);
        }
    }

    /**
     * Same host check as the single-argument overload, with an extra value passed to the
     * application.
     */
    protected void sendAnalytics(String item, int value) {
        if (activity != null) {
            ((TenantApplication) activity.getApplication()).sendAnalytics(item, value);
        }
    }

    /**
     * Makes one circular view per URL, all sharing a single LayoutParams with a left margin. For
     * three URLs it returns three views; a null URL still yields a view, just without an image,
     * and a null array returns null.
     */
    private CircleImageView[] createIineUserIcon(String... iconUrls) {
	if (iconUrls == null) {
		return null;
	}
	
	// The four margins follow setMargins order (left, top, right, bottom), so only the left margin
	// spaces the icons apart.
	int[] margins = new int[4];
    margins[0] = (int) context.getResources().getDimension(R.dimen.fanfeed_detail_renewal_iine_user_icon_margin);
    margins[1] = 0;
	margins[2] = 0;
	margins[3] = 0;

	LinearLayout.LayoutParams lp = createUserIconLayoutParams(margins);
	int i = -1;
	CircleImageView[] views = new CircleImageView[iconUrls.length];
	for (String url : iconUrls) {
		++i;
		views[i] = new CircleImageView(context);

		if (url != null) {
			views[i].setImageUrl(url, imageLoader);
		}

		views[i].setLayoutParams(lp);
	}
	
	return views;
  }


    /**
     * Returns null unless exactly four margin values are given. Width and height both come from
     * the icon size dimension, which getDimension already returns in pixels, truncated to an int.
     */
    private LinearLayout.LayoutParams createUserIconLayoutParams(int[] dimensions) {
      if (dimensions == null || dimensions.length != 4) {
        return null;
      }

      float scale = context.getResources().getDisplayMetrics().density;
      float iconSize = context.getResources().getDimension(R.dimen.fanfeed_detail_renewal_iine_user_icon_size);

      int sizeInPx = (int) iconSize;

      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);

      lp.height = sizeInPx;
      lp.width = sizeInPx;
      lp.setMargins(dimensions[0], dimensions[1], dimensions[2], dimensions[3]);

      return lp;
    }


    /**
     * Called when the comment list finishes loading; it scrolls to the top, sizes the tag list and
     * hides the progress dialog that onResume opened.
     */
    @Override
  public void onLoadedComments() {
	Timber.d("onLoadedComments");

	scrollView.scrollTo(0 ,0);
	resizeListView();
    if (getActivity() instanceof ModuleBaseActivity) {
        ((ModuleBaseActivity) getActivity()).hideProgressDialog();
    }
  }

  @Override
  public void onCommentDeleteIconClicked(final int articleNo, final int commentId) {
  	Timber.d("onCommentDeleteIconClicked: articleNo=%d, commentId=%d", articleNo, commentId);
	    
	showConfirmDialog(
			ResourceHelper.getString(context, R.string.fanfeed_confirm_delete_feed_yes),
			ResourceHelper.getString(context, R.string.fanfeed_confirm_delete_feed_comment_title),
			ResourceHelper.getString(context, R.string.fanfeed_confirm_delete_feed_comment_message),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					commentListView.deleteMyComment(articleNo, commentId);
				}
			});
  }  

  @Override
  public void onCommentDeleteSucceeded() {
	Timber.d("onCommentDeleteSucceeded");
	
	notifyMessage(R.string.fanfeed_delete_feed_comment_succeeded_message);
	
	commentListView.reloadComments();	   
  }
  
  @Override
  public void onCommentDeleteFailed() {
	Timber.d("onCommentDeleteFailed");
  }

  @Override
  public void onCommentDeleteMaintenance() {
	Timber.d("onCommentDeleteMaintenance");
  }

    @Override
    public void onClicked(int i) {
        if (currentMemberStatusLevel > 0) {
            launchPostCommentReply(i);
        } else {
            showAlert(stringMessageMemberOnly);
        }
    }

    @Override
    public void onNavigateToUserPage(int membershipId) {
        if (feedDetailMetaView.getUserMembershipId() != membershipId){
            Intent intent = FanfeedOtherProfileActivity.createIntent(context, membershipId);
            context.startActivity(intent);
        }
    }


    @Override
    public void onReportCommentClick(CommentModel targetModel, View giveItemsToAnchorView) {
        Log.d("REPORT DEBUG", "targetModel : " + targetModel.getId());
        targetCommentModelForReport = targetModel;
        targetCommentDataForReport = null;
        createPopupMenu(R.menu.menu_ffcomment, giveItemsToAnchorView);
    }

    @Override
    public void onReportChildCommentClick(CommentModel targetModel, Integer thisParentCommentId, View giveItemsToAnchorView) {
        Log.d("REPORT DEBUG", "targetModel : " + targetModel.getId() + " childCommentId:" + thisParentCommentId);
        FCTFeedCommentListResponseBean.Comment_list_info targetComment = null;

        for (FCTFeedCommentListResponseBean.Comment_list_info info : targetModel.getComment_list_info()) {
            if (info.getId() == thisParentCommentId) {
                targetComment = info;
                break;
            }
        }

        if (targetComment == null) {
            Log.e("ERROR", "子コメントのIDが一致していません。");
            return;
        }
        targetCommentModelForReport = null;
        targetCommentDataForReport = targetComment;
        createPopupMenu(R.menu.menu_ffcomment, giveItemsToAnchorView);
    }

    // ////////////////////////////////////////////////////////////////////////
    // Dialog
    
    private void showConfirmDialog(String positiveButtonMessage, String title, String message, DialogInterface.OnClickListener okOnClickListener) {
    
	// The negative button has a null listener, so it only dismisses the dialog.
	AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
	
	alertDialog
	  .setTitle(title)
	  .setMessage(message)	
	  .setPositiveButton(positiveButtonMessage, okOnClickListener)
	  // [cancel]は押下時に何もしない
	  .setNegativeButton(R.string.fanfeed_confirm_no, null)
	  .create()
	  .show();
  }  
  
  /**
   * Takes a string resource id and shows it as a short toast.
   */
  private void notifyMessage(int messageResIn) {
    Toast.makeText(context, messageResIn, Toast.LENGTH_SHORT).show();
  }

  ///////////////////////////////////////////////////////////////////////////
  // ActivityResult
  
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    Timber.d("onActivityResult: requestCode=%d, resultCode=%d, data=%s", requestCode, resultCode, data);
    
    // The post-comment code is consumed and returns true whatever the result code, but comments
    // and counts reload only on RESULT_OK. Every other code, including the like list and report
    // codes, returns false.
    switch(requestCode) {
      case REQUEST_CODE_POST_COMMENT:
      if (Activity.RESULT_OK == resultCode) {
		// コメントリスト更新
      	commentListView.reloadComments();		

			  //いいね＆コメント数とかの数字を一括で更新
			  reloadCommonView();
      }
      return true;
      default:
      	break;
    }
    
    return false;
  }

	/**
	 * Lets a fragment host trigger the same reload as a successful post-comment result, without
	 * checking any result code.
	 */
	public void onFragmentResult(){
	  if (commentListView != null) {
		// コメントリスト更新
		commentListView.reloadComments();

		//いいね＆コメント数とかの数字を一括で更新
		reloadCommonView();
	  }
	}

  /**
   * A fragment host is searched through its view field, so that view must exist before
   * bindOnCreate runs.
   */
  private View findViewById(int resourceId){
	if (this.activity != null){
		return this.activity.findViewById(resourceId);
	} else {
		return this.fragment.view.findViewById(resourceId);
	}
  }

	/**
	 * The fragment branch casts the host activity, so it has to be a ModuleBaseActivity; showError
	 * and showMaintain below rely on the same cast.
	 */
	private void showAlert(String message){
	  if (this.activity != null){
		  this.activity.showAlert(message);
	  } else {
		  ((ModuleBaseActivity) this.fragment.getActivity()).showAlert(message);
	  }
	}

	/**
	 * Returns the bound activity, or the fragment's current activity, which is null while the
	 * fragment is detached.
	 */
	private Activity getActivity(){
	  if (this.activity != null){
		return this.activity;
	  } else {
		return this.fragment.getActivity();
	  }
	}

	private void showError(Exception ex){
	  if (this.activity != null){
		  this.activity.showError(ex);
	  } else {
		  ((ModuleBaseActivity) this.fragment.getActivity()).showError(ex);
	  }
  }

	private void showMaintain(BaseResponseBean bean){
	  if (this.activity != null){
		  this.activity.showMaintain(bean);
	  } else {
		  ((ModuleBaseActivity) this.fragment.getActivity()).showMaintain(bean);
	  }
	}


  // ////////////////////////////////////////////////////////////////////////
  // Misc
  // ////////////////////////////////////////////////////////////////////////
  
  // 参考：ListViewのcellの高さ分だけListView自体の高さを手動で拡大  
  private void resizeListView() {     
	  
    // Sizes the tag list to show every row inside the scroll view: each row is measured
    // unconstrained and the heights are summed, plus one divider between each pair. For example,
    // three 40 px rows with a 2 px divider give 120 + 4 = 124 px.
    if (hashTagListView == null) {  
      return;  
    }  
      
    ListAdapter adapter = hashTagListView.getAdapter();  
     
    int hight = 0;  
    Integer itemCount = adapter.getCount();
    
    if (itemCount == null) {
      return;
    }
          
    for (int i = 0; i < itemCount; i++) {  
      View item = adapter.getView(i, null, hashTagListView);  
            
      // Row groups get wrap-content params so the unconstrained measure below has layout params to
      // read.
      if (item instanceof ViewGroup) {
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));         
      }  
            
      item.measure(0, 0);  
      hight += item.getMeasuredHeight();   
    }  
            
    ViewGroup.LayoutParams params = hashTagListView.getLayoutParams();  
    params.height = hight + (hashTagListView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));   
      
    hashTagListView.setLayoutParams(params);  
  }

    /**
     * Runs the member certification task with an empty request bean. A response is used only when
     * its head message does not start with "E" and it carries a membership id, which is stored on
     * the meta view.
     */
    private void getMemberCert() {
        MemberCertRequestBean memberCertRequestBean = new MemberCertRequestBean();
        // タスクの作成
        MemberCertTask task = new MemberCertTask();
        task.setListener(new MemberCertTaskListener() {
            @Override
            public void memberCertOnResponse(MemberCertResponseBean responseBean) {

                if (responseBean != null
                        && responseBean.getHead() != null
                        && responseBean.getHead().getMessage() != null
                        && !responseBean.getHead().getMessage().startsWith("E")) {


                    if (responseBean.getData() != null
                            && responseBean.getData().getMembership_id() != null) {


                        if (feedDetailMetaView != null) {
                            feedDetailMetaView.setUserMembershipId(responseBean.getData().getMembership_id());
                        }



                    }
                }
            }

            @Override
            public void memberCertOnException(Exception ex) {

                // On exception the progress dialog is hidden and no error is shown.
                if (getActivity() instanceof ModuleBaseActivity) {
                    ((ModuleBaseActivity) getActivity()).hideProgressDialog();
                }

            }

            @Override
            public void memberCertOnMentenance(BaseResponseBean responseBean) {
                // On maintenance the progress dialog is hidden and then the maintenance message is
                // shown.
                if (getActivity() instanceof ModuleBaseActivity) {
                    ((ModuleBaseActivity) getActivity()).hideProgressDialog();
                }
                showMaintain(responseBean);
            }
        });

        // パラメータセット
        task.execute(memberCertRequestBean);
    }



    /**
     * The share layouts become visible only when sns is 1 and the share base URL is non-empty;
     * otherwise they keep their layout visibility and no share listeners are set.
     */
    private void initShareView(FeedType feedType, Integer sns) {

    // sns==1 だけ表示する
    String shareUrlString = Property.getPostSnsOfficialNewsUrl();

        
    if (1 == sns && shareUrlString != null && !shareUrlString.isEmpty()) {
        findViewById(R.id.fanfeed_detail_share_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.fanfeed_detail_share_info_layout).setVisibility(View.VISIBLE);


      shareImageViews = new ImageView[SHARE_APPLICATION_NUM];
      shareImageViews[0] = (ImageView) findViewById(R.id.fanfeed_detail_share_to_twitter);
      shareImageViews[1] = (ImageView) findViewById(R.id.fanfeed_detail_share_to_facebook);

      // クリックリスナーの設定
      for (ImageView shareImage : shareImageViews) {
        shareImage.setOnClickListener(this);
      }
    }
  }

  /**
   * The position indexes both the tag adapter and itemSeqList, so both lists must have at least
   * that many entries; the tag name and its sequence number open the tag feed list.
   */
  @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object selectedItemObj = hashTagListView.getAdapter().getItem(position);
        String selectedItemName = selectedItemObj.toString();

        Integer itemSeq = itemSeqList.get(position);

        fanFeedModule.startAction(context, SfsFanFeedModule.ACTION_SHOW_TAG_FEED_LIST, selectedItemName, itemSeq);
    }


    /**
     * Chooses what to report: the top-level comment model if set, else the child comment info,
     * else the article itself. All three use the same request code.
     */
    private void showReportContractPage(FanfeedDetailModel detailModel,
                                        CommentModel targetCommentModel,
                                        FCTFeedCommentListResponseBean.Comment_list_info targetCommentInfo) {
        if (targetCommentModel != null) {
            Log.d("Report debug", "コメントの通報を行います。");
            Intent intent = PostReportActivity.createIntent(context, detailModel, targetCommentModel);
            getActivity().startActivityForResult(intent, REQUEST_CODE_POST_REPORT);
        } else if (targetCommentInfo != null) {
            Log.d("Report debug", "子コメントの通報を行います。");
            Intent intent = PostReportActivity.createIntent(context, detailModel, targetCommentInfo);
            getActivity().startActivityForResult(intent, REQUEST_CODE_POST_REPORT);
        } else {
            Log.d("Report debug", "記事の通報を行います。");
            Intent intent = PostReportActivity.createIntent(context, detailModel);
            getActivity().startActivityForResult(intent, REQUEST_CODE_POST_REPORT);
        }
    }

    /**
     * Both report items open the report screen, and every path returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int menuItemId = item.getItemId();
        switch (menuItemId) {
            case R.id.menu_ffdetail_report:
                showReportContractPage(detailModel, null, null);
                return false;
            case R.id.menu_ffcomment_report:
                showReportContractPage(detailModel, targetCommentModelForReport, targetCommentDataForReport);
                return false;
            default:
                break;
        }
        return false;
    }

    /**
     * Both branches build the same menu and differ only in the context the popup uses; this object
     * receives the item clicks.
     */
    private void createPopupMenu(final int menuId, View anchorView) {
        PopupMenu popupMenu = null;
        if (activity != null){
            popupMenu = new PopupMenu(activity, anchorView);
            final MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(menuId, popupMenu.getMenu());
        } else {
            popupMenu = new PopupMenu(fragment.getActivity(), anchorView);
            final MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(menuId, popupMenu.getMenu());
        }
        // 作成したらClickListenerをセット
        popupMenu.setOnMenuItemClickListener(this);
        // メニュー表示
        popupMenu.show();
    }

    /**
     * Adds a single item with a custom action view whose tap opens the article report popup, and
     * returns true so the menu is displayed.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem dropdownItem = menu.add(0, R.id.fanfeed_header_icon_others, 0, "");
        dropdownItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        dropdownItem.setActionView(R.layout.view_module_fanfeed_header_icon_others);
        dropdownItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPopupMenu(R.menu.menu_ffdetail, view);

            }
        });

        return true;
    }
}
