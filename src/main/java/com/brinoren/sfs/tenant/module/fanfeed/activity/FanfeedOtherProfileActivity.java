/*
 * Shows another member's fan-feed profile: a header with image, nickname, profile text and a
 * favorite button, above a FeedListFragment of that member's feeds. onCreate reads the member id
 * from the intent and puts the list fragment in place. It then wires the views and requests the
 * user info, whose response sets isAdded and isBlocked. Those two flags drive the favorite button
 * and the block or unblock popup menu. The isRequesting flag is shared by the user-info, favorite,
 * block, purchase-check and feed-detail requests, which ignore new taps while it is set; their
 * response, exception and maintenance callbacks clear it. Scroll events from the fragment move and
 * fade the header, and the back key reports whether the block status changed.
 */
package com.brinoren.sfs.tenant.module.fanfeed.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.libapi.bean.request.RegistFavoriteMemberRequestBean;
import com.brinoren.sfs.libapi.bean.request.SFSUserInfoRequestBean;
import com.brinoren.sfs.libapi.bean.request.SwitchBlockMemberRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistFavoriteMemberResponseBean;
import com.brinoren.sfs.libapi.bean.response.SFSUserInfoResponseBean;
import com.brinoren.sfs.libapi.bean.response.SwitchBlockMemberResponseBean;
import com.brinoren.sfs.libapi.task.RegistFavoriteMemberTask;
import com.brinoren.sfs.libapi.task.SFSUserInfoTask;
import com.brinoren.sfs.libapi.task.SwitchBlockMemberTask;
import com.brinoren.sfs.libapi.task.listener.FCTFeedDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.RegistFavoriteMemberTaskListener;
import com.brinoren.sfs.libapi.task.listener.SFSUserInfoTaskListener;
import com.brinoren.sfs.libapi.task.listener.SwitchBlockMemberTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.common.ui.fragment.BaseFragment;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.fanfeed.SfsFanFeedModule;
import com.brinoren.sfs.tenant.module.fanfeed.common.ActivityLinker;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedCategoryType;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.fragment.FeedListFragment;
import com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.fanfeed.mapper.FanfeedDetailModelMapper;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedListInfoModel;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.pushnotification.SfsPushNotificationModule;

import de.hdodenhof.circleimageview.CircleImageView;

import timber.log.Timber;

/**
 * ファンフィードプロフィール画面.
 */
public class FanfeedOtherProfileActivity extends ModuleBaseActivity implements
        View.OnClickListener, FeedListFragment.OnFeedSelectedListener, FeedListFragment.OnScrollChangedListener, SFSUserInfoTaskListener, RegistFavoriteMemberTaskListener, PopupMenu.OnMenuItemClickListener, SwitchBlockMemberTaskListener {

  public static final String TAG = "FanfeedOtherProfileActivity";

  /**
   * Intent extra key for the member id; createIntent writes it and onCreate reads it back into
   * memberShipId.
   */
  private static final String PARAM_FANFEED_PROFILE_ID = "fanfeed_profile_id";

  /**
   * Builds the launch intent; uno is stored under PARAM_FANFEED_PROFILE_ID and becomes
   * memberShipId.
   */
  public static Intent createIntent(Context context, int uno) {
    Intent i = new Intent(context, FanfeedOtherProfileActivity.class);
    i.putExtra(PARAM_FANFEED_PROFILE_ID, uno);
    return i;
  }

  private ProgressDialog progressDialog = null;

  /**
   * Busy flag checked by the favorite button, requestBlockRegist and both feed-navigation methods.
   * Set before a request starts and cleared in its callbacks and in onResume.
   */
  private boolean isRequesting = false;

  private boolean isTouchTab = false;

  /**
   * Application-wide Volley queue, used here only to build mImageLoader for the two profile
   * images.
   */
  private RequestQueue requestQueue;

  /**
   * 個人ページアクティビティ.
   */
  private FanfeedOtherProfileActivity me;

  /**
   * Profile text. It scrolls inside itself and fades out as the list scrolls up.
   */
  private TextView profile;

  /**
   * Large header image. It moves at a quarter of the scroll offset and fades out while
   * profileIconImage fades in.
   */
  private CircleImageView profileImage;

  /**
   * Small image inside the action bar custom view. Its alpha is the inverse of the header's, so it
   * appears as the header disappears.
   */
  private CircleImageView profileIconImage;

  /**
   * Layout inflated from R.layout.icon_profile and installed as the action bar custom view; it
   * holds profileIconImage and profileName.
   */
  private LinearLayout profileIcon;

  private TextView profileName;

  private ImageLoader.ImageCache imageCache = new NoImageCache();

  private ImageLoader mImageLoader;

  private LinearLayout nameArea;

  private TextView nickName;

  private FrameLayout backgroundImage;

  private FrameLayout listFragment;

  private FrameLayout btnArea;

  private TextView btnText;

  private ImageView btnStarMarkNormal;

  private ImageView btnStarMarkSelected;

  /**
   * Whether the member is in the favorites. Set from favorite_selected, flipped after a successful
   * favorite request, and forced to false when a block succeeds.
   */
  private boolean isAdded = false;

  /**
   * Whether the member is blocked. Set from block_selected and flipped after a successful block
   * request; while true, the favorite button is hidden.
   */
  private boolean isBlocked = false;

  /**
   * Set to true after any successful block toggle, even if a second toggle reverses it. Returned
   * to the caller as "BlockChanged" on back.
   */
  private boolean isChangeBlockStatus;

  /**
   * Header height in pixels. It is given to the list fragment and caps the scroll offset in
   * onScrollChanged.
   */
  private int headerHeight;

  /**
   * Target member id from the intent. It is 0 when the extra is missing and is sent in every
   * request this screen makes.
   */
  private int memberShipId;

  private SfsFanFeedModule fanFeedModule;

  protected SfsInappbillingModule inappbillingModule;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Timber.d("onCreate");
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_module_fanfeed_other_profile);
    ActionBarHelper.setDefaultNoIndicator(this);

    me = this;

    // Falls back to 0 when the extra is absent; nothing here rejects that value.
    memberShipId = getIntent().getIntExtra(PARAM_FANFEED_PROFILE_ID, 0);

    this.requestQueue = ((TenantApplication) getApplication()).getRequestQueue();
    this.mImageLoader = new ImageLoader(this.requestQueue, imageCache);

    fanFeedModule = (SfsFanFeedModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.FanFeed);
    // The billing module is registered with this activity here and unregistered in onDestroy.
    inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
    inappbillingModule.onCreate(this);

    headerHeight = getResources().getDimensionPixelOffset(R.dimen.fanfeed_other_profile_feed_list_header_height);
    // The list fragment is placed before the views are wired and is not put on the back stack. It
    // receives headerHeight and the member id.
    replaceContainerFragment(FeedListFragment.createNewInstance(FeedCategoryType.OTHER, "", headerHeight, memberShipId), false);

    createViews();
    // Runs after createViews because the user-info response writes straight into the views found
    // there.
    getData();
  }

  private void createViews() {
    profileImage = (CircleImageView) findViewById(R.id.profile_image);
    profile = (TextView) findViewById(R.id.profile);
    profile.setMovementMethod(ScrollingMovementMethod.getInstance());
    // Stops the parent from intercepting the gesture so the profile text can scroll itself.
    // Returning false still lets the TextView handle the event.
    profile.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
      }
    });

    // nickName area
    nameArea = (LinearLayout) findViewById(R.id.name_area);
    nickName = (TextView) findViewById(R.id.nickname);
    listFragment = (FrameLayout) findViewById(R.id.list_fragment);
    backgroundImage = (FrameLayout) findViewById(R.id.background_image);

    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent; its size and centering come from the ActionBar.LayoutParams
    // passed to setCustomView below.
    profileIcon = (LinearLayout) inflater.inflate(R.layout.icon_profile, null);
    profileIconImage = (CircleImageView) profileIcon.findViewById(R.id.icon_image);
    profileName = (TextView) profileIcon.findViewById(R.id.title);

    ActionBar.LayoutParams params = new ActionBar.LayoutParams(
        ActionBar.LayoutParams.MATCH_PARENT,
        ActionBar.LayoutParams.MATCH_PARENT);
    params.gravity = Gravity.CENTER_HORIZONTAL;
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayHomeAsUpEnabled(false);
    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
        ActionBar.DISPLAY_SHOW_CUSTOM);
    actionBar.setCustomView(profileIcon, params);

    // お気に入り追加ボタン
    btnArea = (FrameLayout) findViewById(R.id.button_profile_add_favorite);
    // Toggles the favorite state. A tap is ignored while another request is in flight.
    btnArea.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isRequesting) {
          return;
        }

        //お気に入り登録リクエスト
        isRequesting = true;
        RegistFavoriteMemberRequestBean requestBean = new RegistFavoriteMemberRequestBean();
        requestBean.setMembership_id(memberShipId);
        // Sends 0 when the member is already a favorite (remove) and 1 otherwise (add). isAdded
        // itself changes only when a successful response arrives.
        requestBean.setSelected(isAdded ? 0 : 1);
        RegistFavoriteMemberTask requestTask = new RegistFavoriteMemberTask();
        requestTask.setListener(me);
        requestTask.execute(requestBean);
      }
    });
    btnText = (TextView) findViewById(R.id.btn_fanfeed_profile_add_favorite_text);
    btnStarMarkNormal = (ImageView) findViewById(R.id.add_favorite_normal);
    btnStarMarkSelected = (ImageView) findViewById(R.id.add_favorite_selected);
  }

  private void getData() {
    SFSUserInfoRequestBean bean = new SFSUserInfoRequestBean();
    bean.setMembership_id(memberShipId);
    SFSUserInfoTask task = new SFSUserInfoTask();
    task.setListener(this);
    task.execute(bean);
    // The flag is set after execute, and onResume clears it again right after onCreate.
    isRequesting = true;
  }

  /**
   * Syncs the button with isAdded and isBlocked. When blocked, INVISIBLE hides the button but
   * keeps its space in the layout. Otherwise the text and the normal or selected star follow
   * isAdded.
   */
  private void setFavoriteBtnText() {
    if (isBlocked) {
      // ユーザーブロック中
      btnArea.setVisibility(View.INVISIBLE);
    } else {
      // ユーザーブロックしていない
      if (isAdded) {
        btnText.setText(getResources().getString(R.string.fanfeed_profile_del_favorite));
        btnStarMarkNormal.setVisibility(View.GONE);
        btnStarMarkSelected.setVisibility(View.VISIBLE);
      } else {
        btnText.setText(getResources().getString(R.string.fanfeed_profile_add_favorite));
        btnStarMarkNormal.setVisibility(View.VISIBLE);
        btnStarMarkSelected.setVisibility(View.GONE);
      }
      btnArea.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onDestroy() {
    Timber.d("onDestroy");
    super.onDestroy();

    // Pairs with inappbillingModule.onCreate(this) in onCreate.
    if (inappbillingModule != null) {
      inappbillingModule.onDestroy(this);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Clears the busy flag on every resume. Because onResume also follows onCreate, taps are
    // accepted once the screen shows, even if the user-info request is still pending.
    isRequesting = false;

    SfsPushNotificationModule.registWithCheck(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // Adds a single always-visible item with a custom action view. Taps on it reach the view's
    // click listener, not onOptionsItemSelected.
    MenuItem menuItem = menu.add(Menu.NONE, R.id.fanfeed_header_icon_others, 0, "");
    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menuItem.setActionView(R.layout.view_module_fanfeed_header_icon_others);
    menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The menu is chosen from isBlocked at tap time, so it offers unblock for a blocked member
        // and block otherwise.
        if (isBlocked) {
          createPopupMenu(R.menu.menu_block_cancel, v);
        } else {
          createPopupMenu(R.menu.menu_block, v);
        }
      }
    });

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Up/home closes the screen without setting the BlockChanged result that onKeyDown sets.
      case android.R.id.home:
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onClick(View v) {
    // Only logs; the favorite button and the menu view have their own listeners.
    Timber.d("onClick: %s", v);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The result is set before super.onKeyDown finishes the activity on back. The caller receives
    // RESULT_OK with "BlockChanged" set to isChangeBlockStatus.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      Intent intent = new Intent();
      intent.putExtra("BlockChanged", isChangeBlockStatus);
      setResult(RESULT_OK, intent);
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 購入判定を行い、状態に従いフィード詳細へ遷移する.
   *
   * @param feedModel フィードモデル.
   */
  private void navigateToFeedDetailIfPurchased(final FanfeedListInfoModel feedModel) {
    Timber.d("navigateToFeedDetailIfPurchased: isRequesting=%s", isRequesting);

    // Ignores a second tap while a purchase check or detail request is running.
    if (isRequesting) {
      return;
    }

    // When the billing module is null, nothing happens, even for feeds that are not members-only.
    if (inappbillingModule != null) {
      if (isMembersOnly(feedModel)) {
        // 会員限定の場合は購入判定を行う
        isRequesting = true;
        final FanfeedOtherProfileActivity context = this;
        inappbillingModule.startAction(this, new SfsInappbillingModule.SimpleOnSubscriptionListener() {

          @Override
          public void onCheckSubscriptionStarted() {
            super.onCheckSubscriptionStarted();
            // プログレスダイアログを開始する.
            String message = ResourceHelper.getString(context, R.string.iab_check_subscription_progress);
            showProgressDialog(message);
          }

          @Override
          public void onCheckSubscriptionFinished() {
            super.onCheckSubscriptionFinished();
            // プログレスダイアログを終了する.
            hideProgressDialog();
          }

          @Override
          public void onPurchaseSucceeded(@Nullable Activity activity) {
            Timber.d("onPurchaseSucceeded");
            // activity が渡された場合はクローズする
            if (activity != null) {
              // Closes the activity the billing flow passes back, if any, before moving on.
              activity.finish();
            }

            // Must be cleared before navigateToFeedDetail, which returns immediately while the
            // flag is set.
            isRequesting = false;
            navigateToFeedDetail(feedModel);
          }

          @Override
          public void onMaintenance(String message) {
            Timber.d("onMaintenance");
            // 処理終了
            isRequesting = false;
            // メンテ画面
            showMaintain(message);
          }

          @Override
          public void onException(Exception e) {
            Timber.e(e, "onException");
            // 処理終了
            isRequesting = false;
            // エラー画面
            showError(e);
          }
        });
      } else {
        // 会員限定フィードでないため詳細へ遷移する
        navigateToFeedDetail(feedModel);
      }
    }
  }

  /**
   * 会員限定か否か.
   *
   * @param feedModel フィードモデル.
   * @return 会員限定の場合はtrue.
   */
  private boolean isMembersOnly(FanfeedListInfoModel feedModel) {
    boolean result;
    // Official feeds use their own members-only setting; every other feed type uses the app-wide
    // Property setting.
    if (FeedType.OFFICIAL.equals(feedModel.getFeedType())) {
      // 公式フィード - フィード毎の設定
      result = feedModel.isMembersOnly();
    } else {
      // その他のフィード - Property の設定
      result = Property.isFanfeedMemberOnly();
    }
    Timber.d("isMembersOnly: feedType=%s, isMembersOnly=%s", feedModel.getFeedType(), result);
    return result;
  }

  //FCTフィード詳細へ遷移すること
  private void navigateToFeedDetail(final FanfeedListInfoModel info) {
    // Guards against overlapping detail requests; the flag is cleared in every listener callback
    // below.
    if (isRequesting) {
      return;
    }

    final Integer articleNo = info.getArticleNo();
    // Nickname handed to the mapper together with the article number and the response data.
    final String defaultNickname = getString(R.string.fanfeed_owner_nickname);
    isRequesting = true;
    final FanfeedOtherProfileActivity context = this;
    RequestHelper.requestFCTFeedDetail(articleNo, info.getFeedType(), new FCTFeedDetailTaskListener() {
      @Override
      public void FCTFeedDetailOnResponse(FCTFeedDetailResponseBean responseBean) {
        Timber.d("FCTFeedDetailOnResponse");
        isRequesting = false;
        // When the response has no data, nothing opens, but the flag is already cleared so the
        // user can tap again.
        if (responseBean.getData() != null) {
          FanfeedDetailModel detailModel = FanfeedDetailModelMapper.transform(articleNo, defaultNickname, responseBean.getData());
          Timber.d("FCTFeedDetailOnResponse: detailModel=%s", detailModel);
          fanFeedModule.startAction(context, SfsFanFeedModule.ACTION_SHOW_FEED_DETAIL, detailModel);
        }
      }

      @Override
      public void FCTFeedDetailOnException(Exception e) {
        Timber.e(e, "FCTFeedDetailOnException");
        isRequesting = false;
      }

      @Override
      public void FCTFeedDetailOnMentenance(BaseResponseBean mentenanceBean) {
        Timber.d("FCTFeedDetailOnMentenance");
        isRequesting = false;
      }
    });
  }

  //投稿画面へ遷移すること
  private void navigateToPostPhoto() {
    Timber.d("navigateToPostPhoto");
    fanFeedModule.startAction(this, SfsFanFeedModule.ACTION_SHOW_POST_PHOTO);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Reacts only to a finished post from PostPhotoActivity. It shows the post-completion dialog,
    // and both dialog choices are handled by empty callbacks.
    if (requestCode == SfsFanFeedModule.RESULT_POSTING && resultCode == PostPhotoActivity.RESULT_POSTED) {
      ActivityLinker linker = new ActivityLinker();
      linker.setDialogEndListener(new ActivityLinker.OnDialogEndListener() {
        @Override
        public void onList() {

        }

        @Override
        public void onClose() {

        }
      });
      linker.showDialogAfterFCTPost(this);
    }
  }

  @Override
  public void onFeedSelected(FanfeedListInfoModel info) {
    Timber.d("onFeedSelected: %s", info);
    // Feeds without a type are dropped; isMembersOnly compares the type and could not classify
    // them.
    if (info.getFeedType() == null) {
      Timber.w("feed is invalid!");
      return;
    }
    navigateToFeedDetailIfPurchased(info);
  }

  /**
   * フラグメントを再配置する.
   *
   * @param isAddBackStack true場合、バックスタックに積む.
   */
  private void replaceContainerFragment(BaseFragment fragment, boolean isAddBackStack) {
    // Puts the fragment into the list_fragment container; the back-stack entry is optional and
    // onCreate does not use it.
    FragmentManager manager = getFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    transaction.replace(R.id.list_fragment, fragment);
    if (isAddBackStack) {
      transaction.addToBackStack(null);
    }
    transaction.commit();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onScrollChanged(int t, boolean isSwiped, boolean isScrollingUp) {
    // Only upward scrolling updates the header, so translation and alpha keep their last values
    // while scrolling down.
    if (!isScrollingUp) {
      return;
    }

    //スクロール量に応じてヘッダー領域を移動する
    if (t < headerHeight) {
      profile.setTranslationY(-t / 2);
      profileImage.setTranslationY(-t / 4);

      nameArea.setTranslationY(-t / 4);
      backgroundImage.setTranslationY(-t / 2);

      btnArea.setTranslationY(-t / 2);
    }
    // Clamps the offset so alpha stays within 0 to 1. With headerHeight 400 and t 100, alpha is
    // 300/400 = 0.75 and the icon 0.25; with t 600, clamped to 400, alpha is 0 and the icon 1.
    if (t > headerHeight) {
      t = headerHeight;
    }
    float toolbarAlpha = (float) (headerHeight - t) / headerHeight;
    profileImage.setAlpha(toolbarAlpha);
    profile.setAlpha(toolbarAlpha);
    profileIconImage.setAlpha(1 - toolbarAlpha);
  }

  @Override
  public void SFSUserInfoOnResponse(SFSUserInfoResponseBean bean) {
    // The flag is cleared first, so it is false even if the bean is null or handling it throws.
    isRequesting = false;
    if (bean != null) {
      try {
        if (bean.getData() != null) {
          SFSUserInfoResponseBean.DataAttr data = bean.getData();

          // プロフィール画像のセット
          this.profileImage.setImageUrl(data.getIcon(), this.mImageLoader);

          // ニックネームのセット
          if (data.getUsername() == null || data.getUsername().equals("")) {
            nickName.setText(getString(R.string.mypage_nickname_no_settings));
            profileName.setText(getString(R.string.mypage_nickname_no_settings));
          } else {
            nickName.setText(data.getUsername());
            profileName.setText(data.getUsername());
          }

          // プロフィールのセット
          if (data.getProfile() == null || data.getProfile().equals("")) {
            profile.setText(getString(R.string.mypage_profile_no_settings));
          } else {
            profile.setText(data.getProfile());
          }
          this.profileIconImage.setImageUrl(data.getIcon(), this.mImageLoader);

          // Only the value 1 marks the member as a favorite or blocked; any other value means
          // false.
          if (data.getFavorite_selected() == 1) {
            isAdded = true;
          } else {
            isAdded = false;
          }

          if (data.getBlock_selected() == 1) {
            isBlocked = true;
          } else {
            isBlocked = false;
          }
          // Applies the loaded flags to the favorite button once both are known.
          setFavoriteBtnText();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void SFSUserInfoOnException(Exception e) {
    isRequesting = false;
    showError(e);
  }

  @Override
  public void SFSUserInfoOnMentenance(BaseResponseBean baseBean) {
    isRequesting = false;
    showMaintain(baseBean);
  }

  @Override
  public void registFavoriteMemberOnResponse(RegistFavoriteMemberResponseBean response) {
    if (response != null && response.getHead() != null) {
      // A result code starting with "S" counts as success. The state is then flipped locally
      // rather than reloaded; any other code leaves the button as it was.
      if (response.getHead().getResultCode().startsWith("S")) {
        isAdded = !isAdded;
        setFavoriteBtnText();
      }
    }
    isRequesting = false;
  }

  @Override
  public void registFavoriteMemberOnException(Exception e) {
    isRequesting = false;
    showError(e);
  }

  @Override
  public void registFavoriteMemberOnMentenance(BaseResponseBean errorResponse) {
    isRequesting = false;
    showMaintain(errorResponse);
  }

  private void createPopupMenu(int menuId, View view) {
    PopupMenu pop = new PopupMenu(this, view);
    MenuInflater inflater = pop.getMenuInflater();
    inflater.inflate(menuId, pop.getMenu());
    // Menu clicks come back to onMenuItemClick on this activity.
    pop.setOnMenuItemClickListener(this);
    pop.show();
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_user_block:
      // Both the block and the unblock item send the same request, which carries only the member
      // number. The outcome is applied by flipping isBlocked on success.
      case R.id.menu_user_block_cancel:
        requestBlockRegist();
        break;
      default:
    }
    // Returns false for every item, whether or not it was handled.
    return false;
  }

  private void requestBlockRegist() {
    // Ignored while any other request is in flight, for example a pending favorite toggle.
    if (isRequesting) {
      return;
    }

    isRequesting = true;
    SwitchBlockMemberRequestBean bean = new SwitchBlockMemberRequestBean();
    //対象会員ID：ブロック対象会員としてセットすること
    bean.setMembership_number(memberShipId);
    SwitchBlockMemberTask task = new SwitchBlockMemberTask();
    task.setListener(me);
    task.execute(bean);
  }

  @Override
  public void switchBlockMemberOnResponse(SwitchBlockMemberResponseBean response) {
    if(response != null) {
      if (response.getHead() != null) {
        // Same "S" success rule as the favorite response. Nothing changes on any other code.
        if (response.getHead().getResultCode().startsWith("S")) {
          isBlocked = !isBlocked;
          if(isBlocked){
            // A successful block also clears the favorite state locally, and setFavoriteBtnText
            // then hides the button.
            isAdded = false;
          }
          setFavoriteBtnText();
          // ダイアログの表示
          if (isBlocked) {
            showAlert(getString(R.string.user_block_succeeded));
          } else {
            showAlert(getString(R.string.user_block_cancel_succeeded));
          }
          // Marks the change for the result that onKeyDown returns on back.
          isChangeBlockStatus = true;
        }
      }
    }

    // Cleared whatever the outcome, including a null response or a null head.
    isRequesting = false;
  }

  @Override
  public void switchBlockMemberOnException(Exception e) {
    isRequesting = false;
    showError(e);
  }

  @Override
  public void switchBlockMemberOnMentenance(BaseResponseBean errorResponse) {
    isRequesting = false;
    showMaintain(errorResponse);
  }
}
