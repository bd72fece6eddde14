/*
 * Hosts the bottom-tab screen. Each tab keeps its own fragment stack in TenantApplication, and the
 * first entry of application.tasks is the visible tab. Tabs, search, side-menu rows, contents rows
 * and start-up extras all end in pushFragment or showTask, which detach the old top fragment,
 * attach or add the new one, and refresh the checked tab. Each pushed screen also leaves an empty
 * back-stack entry, so a fragment popping the support back stack pops its tab in step. The
 * activity also binds the music playback and download services, relays their binder callbacks to
 * the UI thread, and keeps the unread badge up to date.
 */
package com.brinoren.sfs.tenant.app.activity.renewal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.libapi.bean.request.GetNotificationListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.GetNotificationListResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.task.GetNotificationListTask;
import com.brinoren.sfs.libapi.task.listener.GetNotificationListTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.TopActivity;
import com.brinoren.sfs.tenant.common.adapter.SideMenuItemListAdapter;
import com.brinoren.sfs.tenant.common.contents.SideMenuContents;
import com.brinoren.sfs.tenant.common.helper.BottomNavigationViewHelper;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.common.ui.view.SideMenu;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.SfsBaseModule;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.bean.ParcelableSFSMusicMetaDataBean;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.base.service.IMusicDownloadBinderService;
import com.brinoren.sfs.tenant.module.base.service.IMusicDownloadCallbackListener;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.api.SubscriptionStatusInAppTaskWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.vod.manager.VodHistoryManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.dorlelio.GundamFanClub.module.base.service.IMusicCallbackListener;

import timber.log.Timber;

/**
 * グローバルナビ（下部の5つのタブ）を持つ画面の基底.
 * <p>
 * タブ（TenantApplication.TASK）ごとにフラグメントのスタックを持ち（スタック自体はTenantApplicationが保持し、
 * tasksの先頭が表示中のタブ）、startMyFragmentで表示中のタブに画面を積み、戻るでタブの中を戻る.
 * ヘッダーメニュー、サイドメニュー、お知らせの未読バッジ、投稿ボタン、音楽再生・ダウンロードサービスとの接続、
 * プッシュやURLスキームから渡された画面の表示を受け持つ.
 * <p>
 * タブのルート画面や、ここから開く各モジュールの画面はクラス名で指定する
 * （グローバルナビが各モジュールの画面に依存しないようにするため）.
 * コンテンツタブのルートはコンテンツホーム（ContentsHomeFragment）、サイドメニューのモジュールの行は
 * モジュールのトップ画面（startModuleTop）を開く.
 */
public abstract class GlobalNaviActivity extends ModuleBaseCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

	/** プッシュ・URLスキームから開く画面の指定（StartupActivityが付ける） */
	public static final String EXTRA_NOTIFICATION_START = "NOTIFICATION_START";
	/**
	 * These extras are read by handleStartScreen together with EXTRA_NOTIFICATION_START; the
	 * scheme query is forwarded unchanged to the personal-info screen.
	 */
	public static final String EXTRA_START_SCREEN_CLASS = "START_SCREEN_CLASS";
	public static final String EXTRA_SCHEME_HOST = "scheme_host";
	public static final String EXTRA_SCHEME_QUERY = "scheme_query";
	/** 開く画面の指定（TopActivity.ACTION_FEED_LIST） */
	public static final String EXTRA_ACTION = "action";
	/** 個人情報登録（CPI）のURLスキームのホスト */
	private static final String SCHEME_HOST_CPI = "gfc-cpi";

	/** ヘッダーメニューの種類: ロゴ */
	public static final int HEADER_MENU_TYPE_LOGO = 1;
	/** ヘッダーメニューの種類: タイトル */
	public static final int HEADER_MENU_TYPE_TITLE = 2;

	/** 各タブのルート画面 */
	private static final String ROOT_FRAGMENT_HOME = "com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.HomeFragment";
	/**
	 * The $ form is the binary name of the nested class, which Fragment.instantiate needs to load
	 * the class by name.
	 */
	private static final String ROOT_FRAGMENT_CONTENTS = "com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity$ContentsHomeFragment";
	private static final String ROOT_FRAGMENT_NOTIFICATION = "com.brinoren.sfs.tenant.module.notification.fragment.NotifyV2Fragment";
	private static final String ROOT_FRAGMENT_MYPAGE = "com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageFragment";
	private static final String ROOT_FRAGMENT_ETC = "com.brinoren.sfs.tenant.module.setting.fragment.SettingTopFragment";

	/** ここから開く画面 */
	private static final String SEARCH_FRAGMENT = "com.brinoren.sfs.tenant.module.renewal.search.fragment.SearchFragment";
	/**
	 * The post activity opens from the post button and the personal-info activity from the
	 * personal-info scheme host; both are started as separate activities rather than pushed on a
	 * tab.
	 */
	private static final String POST_ACTIVITY = "com.brinoren.sfs.tenant.module.renewal.post.activity.PostTopActivity";
	private static final String PERSONAL_INFO_ACTIVITY = "com.brinoren.sfs.tenant.module.premium.activity.PersonalinfoActivity";

	/** 開くモジュールのトップ画面の指定（SfsModuleSignatureの名前） */
	public static final String EXTRA_MODULE_SIGNATURE = "module_signature";

	/** サイドメニューのモジュールの行から開くトップ画面 */
	private static final String VOD_TOP_FRAGMENT = "com.brinoren.sfs.tenant.module.vod.fragment.renewal.VodTitleListCompatFragment";
	/**
	 * The Vod, Live and Book tops are pushed as fragments on the contents tab. The two adapter
	 * names go to ModuleTopPagerFragment, which builds them reflectively. The member-event top is
	 * started as a separate activity.
	 */
	private static final String LIVE_TOP_FRAGMENT = "com.brinoren.sfs.tenant.module.live.fragment.renewal.LiveTopCompatFragment";
	private static final String BOOK_TOP_FRAGMENT = "com.brinoren.sfs.tenant.module.book.fragment.renewal.BookTopFragment";
	private static final String MUSIC_TOP_ADAPTER = "com.brinoren.sfs.tenant.module.music.adapter.MusicTopAdapter";
	private static final String PHOTO_TOP_ADAPTER = "com.brinoren.sfs.tenant.module.photo.adapter.PhotoTopAdapter";
	private static final String MEMBER_EVENT_TOP_ACTIVITY = "com.brinoren.sfs.tenant.module.memberevent.activity.EventTopActivity";

	/** コンテンツホームの各行から開く画面（Preferenceのコンテンツ表示順の種別ごと） */
	private static final String CONTENTS_NEWS_FRAGMENT = "com.brinoren.sfs.tenant.module.renewal.contents.fragment.ContentsMoreNewsListFragment";
	private static final String CONTENTS_VOD_FRAGMENT = "com.brinoren.sfs.tenant.module.vod.fragment.VodTopFragment";
	private static final String CONTENTS_MUSIC_FRAGMENT = "com.brinoren.sfs.tenant.module.music.renewal.fragment.MusicTopFragment";
	private static final String CONTENTS_PLAYLIST_FRAGMENT = "com.brinoren.sfs.tenant.module.music.fragment.MusicPlaylistFragment";
	private static final String CONTENTS_PHOTO_FRAGMENT = "com.brinoren.sfs.tenant.module.photo.fragment.PhotoAlbumFragment";
	private static final String CONTENTS_CUSTOM_ALBUM_FRAGMENT = "com.brinoren.sfs.tenant.module.photo.fragment.PhotoCustomAlbumFragment";
	private static final String CONTENTS_EVENT_FRAGMENT = "com.brinoren.sfs.tenant.module.webcontents.fragment.TicketListFragment";
	private static final String CONTENTS_PRESENT_FRAGMENT = "com.brinoren.sfs.tenant.module.webcontents.fragment.PresentListFragment";
	private static final String CONTENTS_GOODS_FRAGMENT = "com.brinoren.sfs.tenant.module.webcontents.fragment.GoodsListFragment";
	private static final String CONTENTS_ENQUETE_FRAGMENT = "com.brinoren.sfs.tenant.module.webcontents.fragment.EnqueteListFragment";
	private static final String CONTENTS_HISTORY_FRAGMENT = "com.brinoren.sfs.tenant.module.mypage.fragment.ContentsViewingHistoryFragment";
	/**
	 * Argument key under which the contents-history row passes the membership number as an int.
	 */
	private static final String CONTENTS_HISTORY_ARG_MEMBERSHIP_NUMBER = "TARGET_MEMBERSHIP_NUMBER";
	/**
	 * Started with a TARGET extra that names a preference key instead of carrying a URL.
	 */
	private static final String GAME_ACTIVITY = "com.brinoren.sfs.tenant.module.gfcgame.activity.SdGundamSumouActivity";

	/** ヘッダー（アクションバー）の検索メニュー */
	private static final int MENU_ID_SEARCH = Menu.FIRST + 100;

	/** お知らせの最終閲覧日時 */
	private static final String PREF_NAME = "global_navi";
	/**
	 * Kept in a separate preference file named global_navi, not in the shared Preference class.
	 */
	private static final String PREF_NOTIFICATION_LAST_VIEW_DATE = "notification_last_view_date";
	private static final String NOTIFICATION_DATE_FORMAT = "yyyy/MM/dd hh:mm:ss";
	/**
	 * Returned by getNotificationLastViewDate until a date has been saved.
	 */
	private static final String NOTIFICATION_DATE_DEFAULT = "2000/01/01 00:00:00";

	/** 音楽サービスから受けた通知の種類 */
	private static final int MUSIC_PREPARE = 1;
	/**
	 * These codes and the download codes share one handler, musicHandler, so the two groups must
	 * never share a value; they are kept in the 1–5 and 1000-plus ranges.
	 */
	private static final int MUSIC_PLAYEND = 2;
	private static final int MUSIC_PAUSE = 3;
	private static final int MUSIC_NOTIFYPROGRESS = 5;
	/** ダウンロードサービスから受けた通知の種類 */
	private static final int DOWNLOAD_LIST_UPDATE = 1001;
	private static final int DOWNLOAD_FAILED = 1006;

	/** 音楽画面（MusicBaseFragment）へのローカルブロードキャスト */
	private static final String MUSIC_CONTENTS_CUSTOM_EVENT = "com.brinoren.sfs.tenant.module.base.renewal.fragment.MusicBaseFragment.contents_custom_event";
	/**
	 * The action and the extra key must match what the music screens register for, since a local
	 * broadcast reaches only receivers registered for its exact action.
	 */
	private static final String MUSIC_BMESSAGE = "com.brinoren.sfs.tenant.module.base.renewal.fragment.MusicBaseFragment.bmessage";

	/**
	 * Fetched from SfsModuleManager in onCreate, where its onCreate(this) runs; its
	 * onDestroy(this) is called from this activity's onDestroy.
	 */
	protected SfsInappbillingModule inappbillingModule;

	/** 音楽ダウンロードサービス（接続するまではnull） */
	protected IMusicDownloadBinderService service;
	/** 音楽のダウンロードが完了した */
	protected boolean isMusicDownloaded = false;
	/** 音楽再生サービス（接続するまではnull） */
	protected IMusicBinderService musicBinderService;

	/**
	 * Set from the result of bindService and cleared only in onDestroy. A service disconnect nulls
	 * the binder reference but leaves these flags true, so no second bind is attempted.
	 */
	private boolean isMusicServiceBound = false;
	private boolean isDownloadServiceBound = false;

	/**
	 * Holds the tab order (tasks) and each tab's fragment stack, so navigation state lives in the
	 * application rather than in this activity's fields.
	 */
	private TenantApplication application;
	private BottomNavigationView navigation;
	private View header;
	private SideMenuItemListAdapter sideMenuAdapter;
	/** タブに積んだ画面の数だけ戻り履歴に置く空の印. 画面が自分で popBackStack した時に一つ減る */
	private int backStackMarks;

	/** 音楽再生の開始 */
	protected abstract void onMusicPrepare(ParcelableSFSMusicMetaDataBean parcelableSFSMusicMetaDataBean);

	/** 音楽再生の終了 */
	protected abstract void onMusicPlayEnd(ParcelableSFSMusicMetaDataBean parcelableSFSMusicMetaDataBean);

	/** 音楽再生の一時停止 */
	protected abstract void onMusicPause(ParcelableSFSMusicMetaDataBean parcelableSFSMusicMetaDataBean);

	/** 音楽再生の進捗 */
	protected abstract void onMusicNotifyProgress(ParcelableSFSMusicMetaDataBean parcelableSFSMusicMetaDataBean);

	/** 音楽再生サービスに接続した */
	protected abstract void onMusicPlayServiceConnected(ComponentName className, IBinder service, IMusicBinderService musicBinderService);

	/** 接続済みの音楽再生サービスに再び通知の登録をした（画面の再開時） */
	protected abstract void onMusicPlayServiceReconnected(IMusicBinderService musicBinderService);

	/**
	 * ダウンロード一覧が更新された.
	 * @param result ダウンロードが終わったファイル（一覧の更新だけの場合はnull）
	 */
	protected abstract void viewList(String result);

	/* ==================================================================================== *
	 * Life Cycle
	 * ==================================================================================== */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_global_navi);

		application = (TenantApplication) getApplication();
		application.setGlobalNaviInstance(this);

		inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
		inappbillingModule.onCreate(this);

		header = findViewById(R.id.global_navi_header);
		findViewById(R.id.global_navi_header_menu_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sideMenu.toggle();
			}
		});
		findViewById(R.id.global_navi_header_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSearch();
			}
		});
		findViewById(R.id.global_navi_post_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent().setClassName(GlobalNaviActivity.this, POST_ACTIVITY));
			}
		});

		// Both must exist before showTask or a back press: updateNavigationChecked reads the
		// navigation menu, and onBackPressed checks sideMenu.
		initNavigation();
		initSideMenu();

		// フラグメントはタブのスタックで管理するため、作り直された画面では復元されたものを捨てて最初から表示する
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.getFragments() != null && !fragmentManager.getFragments().isEmpty()) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			for (Fragment fragment : fragmentManager.getFragments()) {
				if (fragment != null) {
					transaction.remove(fragment);
				}
			}
			// The commit runs synchronously, so the restored fragments are gone before showTask
			// adds the home root to main_frame.
			transaction.commitNowAllowingStateLoss();
		}
		// Back-stack entries restored with the activity are counted as existing marks, so the
		// listener does not mistake them for pops.
		backStackMarks = fragmentManager.getBackStackEntryCount();
		// 積んだ画面が getFragmentManager().popBackStack() で閉じた時は、表示中のタブを一つ戻す
		fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				int count = getSupportFragmentManager().getBackStackEntryCount();
				TenantApplication.TASK task = getCurrentTask();
				// Only a drop below the mark count means a screen popped itself. popBackStackMarks
				// lowers backStackMarks before popping, so pops made by this activity leave the
				// count equal and are ignored here. Example: two screens pushed on home give 2
				// marks; a screen calling popBackStack brings the count to 1, marks become 1, and
				// home's top is removed.
				if (count < backStackMarks) {
					backStackMarks = count;
					if (task != null && application.getStacksForTask(task).size() > 1) {
						popTopFragment(task);
					}
				}
			}
		});
		// The stacks live in the application and can outlive this activity, so they are emptied
		// before home is shown again.
		application.taskStackAllClear();
		showTask(TenantApplication.TASK.HOME);

		// handleStartScreen runs after home is shown, so a start screen lands on top of an
		// existing home root or switches away from it.
		bindMusicDownloadService();
		handleStartScreen(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent; handleStartScreen then
		// consumes that intent's extras.
		setIntent(intent);
		handleStartScreen(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume binds the player service. Later resumes, with the binder already held,
		// re-add the callback listener that onPause removed. The badge is fetched again on every
		// resume.
		bindMusicPlayService();
		setNotificationBadge();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (musicBinderService != null) {
			try {
				// Callbacks stop while the activity is paused; bindMusicPlayService adds the
				// listener back on resume.
				musicBinderService.removeListener(musicCallbackListener);
			} catch (RemoteException e) {
				Timber.e(e, "onPause");
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (inappbillingModule != null) {
			inappbillingModule.onDestroy(this);
		}
		if (isMusicServiceBound) {
			// Unbinds through the application context because both services were bound through it.
			// Clearing the flag and the reference keeps later code from using the old binder.
			getApplicationContext().unbindService(musicServiceConnection);
			isMusicServiceBound = false;
			musicBinderService = null;
		}
		if (isDownloadServiceBound) {
			if (service != null) {
				try {
					// The download listener is removed before unbinding, so the service stops
					// calling into this instance.
					service.removeListener(downloadCallbackListener);
				} catch (RemoteException e) {
					Timber.e(e, "onDestroy");
				}
			}
			getApplicationContext().unbindService(downloadServiceConnection);
			isDownloadServiceBound = false;
			service = null;
		}
		super.onDestroy();
	}

	/* ==================================================================================== *
	 * タブとフラグメントのスタック
	 * ==================================================================================== */

	private void initNavigation() {
		navigation = (BottomNavigationView) findViewById(R.id.navigation);
		Menu menu = navigation.getMenu();
		// Each item id is the tab's TASK value, which lets findTask map a selected item back to
		// its tab and lets showNotificationBadge find the notification item. The order argument
		// fixes the left-to-right order from 0 to 4.
		menu.add(Menu.NONE, TenantApplication.TASK.HOME.getValue(), 0, R.string.global_navi_tab_home)
				.setIcon(android.R.drawable.ic_menu_agenda);
		menu.add(Menu.NONE, TenantApplication.TASK.CONTENTS.getValue(), 1, R.string.global_navi_tab_contents)
				.setIcon(android.R.drawable.ic_menu_gallery);
		menu.add(Menu.NONE, TenantApplication.TASK.NOTIFICATION.getValue(), 2, R.string.contents_category_name_notify)
				.setIcon(android.R.drawable.ic_popup_reminder);
		menu.add(Menu.NONE, TenantApplication.TASK.MYPAGE.getValue(), 3, R.string.global_navi_tab_mypage)
				.setIcon(android.R.drawable.ic_menu_myplaces);
		menu.add(Menu.NONE, TenantApplication.TASK.ETC.getValue(), 4, R.string.global_navi_tab_etc)
				.setIcon(android.R.drawable.ic_menu_more);
		BottomNavigationViewHelper.disableShiftMode(navigation, this);
		navigation.setOnNavigationItemSelectedListener(this);
	}

	/**
	 * タブの選択. 表示中のタブを選び直した場合は、そのタブのルート画面まで戻る.
	 */
	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		// An unknown id returns false and leaves the selection alone; returning true lets the view
		// check the item.
		TenantApplication.TASK task = findTask(item.getItemId());
		if (task == null) {
			return false;
		}
		if (task == getCurrentTask()) {
			// Reselecting the visible tab clears it back to its root; for example, the stack
			// [root, A, B] becomes [root].
			popToRoot(task);
		} else {
			showTask(task);
		}
		return true;
	}

	/**
	 * 表示中のタブ. まだ何も表示していない場合はnull.
	 */
	public TenantApplication.TASK getCurrentTask() {
		// showTask moves each shown tab to the front, so the first entry is always the visible
		// tab.
		return application.tasks.isEmpty() ? null : application.tasks.getFirst();
	}

	/**
	 * 表示中のタブの一番上の画面.
	 */
	public Fragment getCurrentFragment() {
		TenantApplication.TASK task = getCurrentTask();
		return task == null ? null : getTopFragment(task);
	}

	/**
	 * 表示中のタブに画面を積む.
	 */
	public void startMyFragment(Fragment fragment) {
		TenantApplication.TASK task = getCurrentTask();
		// Falls back to the home tab when no tab has been shown yet.
		startMyFragment(fragment, task != null ? task : TenantApplication.TASK.HOME, false, false);
	}

	/**
	 * 指定したタブに切り替えて画面を積む.
	 * @param fragment   積む画面
	 * @param task       積むタブ
	 * @param clearStack タブに積まれている画面（ルートを含む）を捨ててから積む
	 * @param animation  切り替えのアニメーションをする
	 */
	public void startMyFragment(Fragment fragment, TenantApplication.TASK task, boolean clearStack, boolean animation) {
		pushFragment(fragment, null, task, clearStack, animation);
	}

	/**
	 * 表示中のタブに、タグを付けて画面を積む.
	 */
	public void setFragmentInMainFrame(Fragment fragment, String tag) {
		TenantApplication.TASK task = getCurrentTask();
		// Same fallback to home; the tag is passed through to the fragment transaction.
		pushFragment(fragment, tag, task != null ? task : TenantApplication.TASK.HOME, false, false);
	}

	/**
	 * Switches tab first if needed. It then either detaches the current top or, with clearStack,
	 * removes every stacked fragment including the root. The stack map is keyed by
	 * fragment.hashCode(), so pushing an instance that is already stacked replaces its entry
	 * instead of adding a second one.
	 */
	private void pushFragment(Fragment fragment, String tag, TenantApplication.TASK task, boolean clearStack, boolean animation) {
		Timber.d("pushFragment: %s, task=%s", fragment.getClass().getSimpleName(), task);
		if (task != getCurrentTask()) {
			showTask(task);
		}
		Map<Integer, Fragment> stack = application.getStacksForTask(task);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (animation) {
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		}
		// Clearing drops the marks of the screens above the root (stack size minus one) before the
		// map is emptied; for example, [root, A, B] drops two marks. No mark is added for the new
		// fragment, which becomes the tab's only entry.
		if (clearStack) {
			for (Fragment stacked : stack.values()) {
				transaction.remove(stacked);
			}
			popBackStackMarks(stack.size() - 1);
			stack.clear();
		} else {
			Fragment top = getTopFragment(task);
			if (top != null) {
				transaction.detach(top);
			}
		}
		transaction.add(R.id.main_frame, fragment, tag);
		stack.put(fragment.hashCode(), fragment);
		transaction.commitAllowingStateLoss();
		if (!clearStack) {
			backStackMarks++;
			// The mark is a separate, empty transaction, so popping it reverses nothing in
			// main_frame; the tab stack alone decides which fragment is shown.
			getSupportFragmentManager().beginTransaction().addToBackStack(null).commitAllowingStateLoss();
		}
		// A successful push hides any error text left from an earlier failure.
		hideErrorView();
		updateNavigationChecked();
	}

	/**
	 * タブを表示する. スタックが空の場合はルート画面を作る.
	 */
	private void showTask(TenantApplication.TASK task) {
		TenantApplication.TASK current = getCurrentTask();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The previous tab's top is detached rather than removed, so its state and stack survive
		// until that tab is shown again.
		if (current != null && current != task) {
			Fragment top = getTopFragment(current);
			if (top != null) {
				transaction.detach(top);
			}
		}
		// Removing and then adding first keeps each tab in tasks exactly once and moves this one
		// to the front.
		application.tasks.remove(task);
		application.tasks.addFirst(task);

		hideErrorView();
		Map<Integer, Fragment> stack = application.getStacksForTask(task);
		if (stack.isEmpty()) {
			// If the root cannot be built, main_frame stays empty and the error text is shown, but
			// the tab still becomes current.
			Fragment root = createRootFragment(task);
			if (root != null) {
				transaction.add(R.id.main_frame, root);
				stack.put(root.hashCode(), root);
			} else {
				showErrorView(getString(R.string.dialog_error_message));
			}
		} else {
			// The last stacked entry is the screen the user left on this tab.
			transaction.attach(getTopFragment(task));
		}
		transaction.commitAllowingStateLoss();
		updateNavigationChecked();
	}

	/**
	 * 表示中の画面が属するタブ（画面の指定がなければ表示中のタブ）を選択状態にする.
	 */
	private void updateNavigationChecked() {
		TenantApplication.TASK task = getCurrentTask();
		if (task == null) {
			return;
		}
		int itemId = task.getValue();
		Fragment fragment = getTopFragment(task);
		// A BaseV4Fragment on top can name a different item to highlight by returning a non-zero
		// id; zero keeps the current tab's item.
		if (fragment instanceof BaseV4Fragment && ((BaseV4Fragment) fragment).getActiveGlobalNaviButtonId() != 0) {
			itemId = ((BaseV4Fragment) fragment).getActiveGlobalNaviButtonId();
		}
		// An id that no menu item uses gives null, and then nothing is checked.
		MenuItem item = navigation.getMenu().findItem(itemId);
		if (item != null) {
			item.setChecked(true);
		}
	}

	/**
	 * タブを表示する（タブのボタンを押した場合と同じ）.
	 */
	public void showTab(TenantApplication.TASK task) {
		// Goes through onNavigationItemSelected, so calling it for the tab already shown pops that
		// tab back to its root.
		MenuItem item = navigation.getMenu().findItem(task.getValue());
		if (item != null) {
			onNavigationItemSelected(item);
		}
	}

	/**
	 * マイページタブを開く（下書き保存の後など）.
	 */
	public void startMyPageActivity() {
		showTab(TenantApplication.TASK.MYPAGE);
	}

	/**
	 * ホーム（ファンフィード）タブを開いて表示し直す（投稿の後など）.
	 */
	public void startFanFeedActivity() {
		// ホームのルート画面（タイムライン）を作り直して、一覧を取り直す
		Fragment fragment = createRootFragment(TenantApplication.TASK.HOME);
		// A null root means instantiation failed; the fallback only switches to home and does not
		// clear it.
		if (fragment != null) {
			// clearStack removes the old home screens, including the old root, so the new root
			// becomes the tab's only screen.
			startMyFragment(fragment, TenantApplication.TASK.HOME, true, false);
		} else {
			showTab(TenantApplication.TASK.HOME);
		}
	}

	/**
	 * タブのルート画面まで戻る.
	 */
	private void popToRoot(TenantApplication.TASK task) {
		Map<Integer, Fragment> stack = application.getStacksForTask(task);
		// A tab with only its root, or with nothing at all, has nothing to pop.
		if (stack.size() <= 1) {
			return;
		}
		// The values are copied in the map's iteration order, and index 0 is treated as the root,
		// so the stack map must iterate in insertion order. Entries are removed from the top down.
		List<Fragment> fragments = new ArrayList<>(stack.values());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = fragments.size() - 1; i >= 1; i--) {
			transaction.remove(fragments.get(i));
			stack.remove(fragments.get(i).hashCode());
		}
		transaction.attach(fragments.get(0));
		transaction.commitAllowingStateLoss();
		updateNavigationChecked();
	}

	/**
	 * Maps each tab to its root class name and builds the fragment with Fragment.instantiate. An
	 * InstantiationException is logged and becomes null, which showTask reports with the error
	 * view.
	 */
	private Fragment createRootFragment(TenantApplication.TASK task) {
		String className = null;
		switch (task) {
			case HOME:
				className = ROOT_FRAGMENT_HOME;
				break;
			case CONTENTS:
				className = ROOT_FRAGMENT_CONTENTS;
				break;
			case NOTIFICATION:
				className = ROOT_FRAGMENT_NOTIFICATION;
				break;
			case MYPAGE:
				className = ROOT_FRAGMENT_MYPAGE;
				break;
			case ETC:
				className = ROOT_FRAGMENT_ETC;
				break;
		}
		try {
			return Fragment.instantiate(this, className);
		} catch (Fragment.InstantiationException e) {
			Timber.e(e, "createRootFragment: %s", task);
			return null;
		}
	}

	/**
	 * Walks the whole stack and keeps the last value, so the top is the most recently inserted
	 * fragment only if the map keeps insertion order. An empty stack yields null.
	 */
	private Fragment getTopFragment(TenantApplication.TASK task) {
		Fragment top = null;
		for (Fragment fragment : application.getStacksForTask(task).values()) {
			top = fragment;
		}
		return top;
	}

	/**
	 * Linear search over the TASK values; returns null when no tab's value matches the id.
	 */
	private TenantApplication.TASK findTask(int itemId) {
		for (TenantApplication.TASK task : TenantApplication.TASK.values()) {
			if (task.getValue() == itemId) {
				return task;
			}
		}
		return null;
	}

	/**
	 * 戻る. サイドメニューが開いていれば閉じ、タブの中に積まれた画面があれば一つ戻る.
	 * ホーム以外のタブのルート画面ではホームに戻り、ホームのルート画面では画面を閉じる.
	 */
	@Override
	public void onBackPressed() {
		// An open side menu takes the back press first, so back never changes screens while the
		// menu is showing.
		if (sideMenu != null && sideMenu.isMenuOpen()) {
			sideMenu.hideMenu();
			return;
		}
		TenantApplication.TASK task = getCurrentTask();
		if (task == null) {
			super.onBackPressed();
			return;
		}
		// Inside a tab, one mark is dropped before the top is popped, so the back-stack listener
		// does not pop a second time. Example: home [root, A] with 1 mark becomes [root] with 0
		// marks.
		if (application.getStacksForTask(task).size() > 1) {
			popBackStackMarks(1);
			popTopFragment(task);
		} else if (task != TenantApplication.TASK.HOME) {
			// At a non-home root, back goes to home instead of closing the activity, and the tab
			// that was left keeps its stack.
			showTask(TenantApplication.TASK.HOME);
		} else {
			// 他のタブに積んだ画面の印が残っていても閉じる
			finish();
		}
	}

	private void popTopFragment(TenantApplication.TASK task) {
		// Removes the fragment returned by application.StackPop() and attaches whatever
		// getTopFragment then reports for the tab.
		Fragment popped = application.StackPop();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.remove(popped);
		transaction.attach(getTopFragment(task));
		transaction.commitAllowingStateLoss();
		updateNavigationChecked();
	}

	/** 戻り履歴の印を外す. 印の数を先に減らすので、履歴の変化で画面は戻らない */
	private void popBackStackMarks(int count) {
		// Stops at zero marks, so asking for more than exist pops only what remains; for example,
		// a count of 3 with 2 marks pops two. popBackStack is asynchronous, but because the count
		// is lowered first, the listener sees no drop.
		for (int i = 0; i < count && backStackMarks > 0; i++) {
			backStackMarks--;
			getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * グローバルナビ（下部のタブ）の表示・非表示.
	 */
	public void setNavigationShow(boolean show) {
		// GONE takes the tab bar out of the layout entirely, not just out of view.
		findViewById(R.id.globalnavi_layout).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/* ==================================================================================== *
	 * ヘッダー
	 * ==================================================================================== */

	/**
	 * ヘッダーメニューをロゴ表示にする（HEADER_MENU_TYPE_LOGO）.
	 */
	public void makeHeaderMenu(int type) {
		makeHeaderMenu(type, null);
	}

	/**
	 * ヘッダーメニューを作る. HEADER_MENU_TYPE_LOGOはロゴ、それ以外はtitleを表示する.
	 */
	public void makeHeaderMenu(int type, String title) {
		ImageView logo = (ImageView) findViewById(R.id.global_navi_header_logo);
		TextView titleView = (TextView) findViewById(R.id.global_navi_header_title);
		// Any type other than HEADER_MENU_TYPE_LOGO takes the title branch; a null title shows
		// empty text.
		if (type == HEADER_MENU_TYPE_LOGO) {
			logo.setImageResource(R.drawable.icon_tenant_logo40);
			logo.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
			logo.setVisibility(View.GONE);
		}
	}

	/**
	 * ヘッダーメニューの表示・非表示（表示中はアクションバーの代わりになる）.
	 */
	public void visibleHeaderMenu(boolean visible) {
		// Clears any offset set by setHeaderMenuOffset, so a header shown again sits fully in
		// place.
		header.setTranslationY(0);
		header.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 画面のアプリバーの折りたたみに合わせてヘッダーメニューをずらす.
	 * @param verticalOffset アプリバーのずれ（0以下）
	 */
	public void setHeaderMenuOffset(int verticalOffset) {
		// Clamped so the header moves up by at most its own height. Example: with a height of 56
		// and an offset of -80 it moves -56; an offset of -20 moves it -20.
		header.setTranslationY(Math.max(verticalOffset, -header.getHeight()));
		// スクロールでグローバルナビを隠す画面では、下部のタブも同じだけ下にずらす
		View navi = findViewById(R.id.globalnavi_layout);
		Fragment fragment = getCurrentFragment();
		if (fragment instanceof BaseV4Fragment && ((BaseV4Fragment) fragment).getScrollAnimation()) {
			// The tab bar moves down by the same amount, capped at its own height: an offset of
			// -20 moves it 20, and -80 with a 48-pixel bar moves it 48. Other screens reset it to
			// 0, so a bar hidden by an earlier screen comes back.
			navi.setTranslationY(Math.min(-verticalOffset, navi.getHeight()));
		} else {
			navi.setTranslationY(0);
		}
	}

	/**
	 * アクションバーに検索メニューを追加する.
	 */
	public void setSearchMenuItem(Menu menu) {
		// Skips adding when an item with MENU_ID_SEARCH (Menu.FIRST + 100, which is 101) is
		// already there, so preparing the menu again does not add a second icon.
		if (menu.findItem(MENU_ID_SEARCH) != null) {
			return;
		}
		MenuItem item = menu.add(Menu.NONE, MENU_ID_SEARCH, Menu.NONE, "");
		item.setIcon(android.R.drawable.ic_menu_search);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	/**
	 * アクションバーにキャストボタンを追加する.
	 */
	public void setCastButtonMenuItem(Menu menu, ChromeCastManager castManager) {
		if (castManager == null) {
			return;
		}
		// The returned item is stored in mMediaRouteMenuItem; with no cast manager, that field
		// keeps its old value.
		mMediaRouteMenuItem = castManager.addMediaRouterButton(menu, R.id.action_live_ccast_view);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_ID_SEARCH:
				startSearch();
				return true;
			// The action bar's up button takes the same path as the back key.
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 検索画面（入力・結果とも表示中のタブに積み、結果からはそのままそれぞれの画面を開く）.
	 */
	private void startSearch() {
		// Search is pushed on the visible tab (home if none has been shown), not on a tab of its
		// own.
		startMyFragment(Fragment.instantiate(this, SEARCH_FRAGMENT, null));
	}

	/* ==================================================================================== *
	 * サイドメニュー
	 * ==================================================================================== */

	private void initSideMenu() {
		sideMenu = (SideMenu) findViewById(R.id.global_navi_side_menu);
		List<SideMenuContents> contentsList = sideMenu.getContentsList();

		// The profile row always comes first, and the free-image row follows only when its URL is
		// non-empty. Module rows follow in this fixed order, each dropped by addSideMenuModule
		// when it is disabled, not loaded or hidden.
		SideMenuContents profile = new SideMenuContents();
		profile.setSfsModuleSignature(SfsModuleSignature.Profile);
		profile.setItemId(SfsModuleSignature.Profile.ordinal());
		contentsList.add(profile);

		String freeImageUrl = Preference.getFreeimage_menu();
		if (freeImageUrl != null && !freeImageUrl.isEmpty()) {
			SideMenuContents freeImage = new SideMenuContents();
			freeImage.setSfsModuleSignature(SfsModuleSignature.FreeImage);
			freeImage.setItemId(SfsModuleSignature.FreeImage.ordinal());
			contentsList.add(freeImage);
		}

		addSideMenuModule(contentsList, SfsModuleSignature.FanFeed, true);
		// 各コンテンツのモジュール（読み込まれていない・設定で表示しないモジュールは出さない）
		addSideMenuModule(contentsList, SfsModuleSignature.Vod, true);
		addSideMenuModule(contentsList, SfsModuleSignature.Live, true);
		addSideMenuModule(contentsList, SfsModuleSignature.PicsPackage, Property.isShowPhoto());
		addSideMenuModule(contentsList, SfsModuleSignature.Book, true);
		addSideMenuModule(contentsList, SfsModuleSignature.Music, Property.isShowMusic());
		addSideMenuModule(contentsList, SfsModuleSignature.MemberEvent, true);
		addSideMenuModule(contentsList, SfsModuleSignature.MessageBox, isNotEmpty(Property.getMessageBoxUrl()));
		addSideMenuModule(contentsList, SfsModuleSignature.Present, isNotEmpty(Property.getPresentUrl()));
		addSideMenuModule(contentsList, SfsModuleSignature.WebView, isNotEmpty(Property.getWebViewUrl()));
		addSideMenuModule(contentsList, SfsModuleSignature.Auction, isNotEmpty(Property.getAuctionUrl()));

		sideMenuAdapter = new SideMenuItemListAdapter(this, application.getRequestQueue());
		sideMenuAdapter.setData(contentsList);
		ListView listView = sideMenu.getMenuListView();
		listView.setAdapter(sideMenuAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SideMenuContents contents = sideMenu.getContentsList().get(position);
				// プロフィール行は行内のボタンで操作し、フリー素材の行はバナー表示のみ
				if (contents.getSfsModuleSignature() == null || contents.getSfsModuleSignature() == SfsModuleSignature.Profile
						|| contents.getSfsModuleSignature() == SfsModuleSignature.FreeImage) {
					return;
				}
				sideMenu.hideMenu();
				// 開いたモジュールの一時最新更新日を既読日として保存する（更新マークを消す）
				String signature = contents.getSfsModuleSignature().toString();
				// Marks the module as read by copying its temporary latest update date into the
				// stored one, but only when the temporary date is newer, so the stored date never
				// moves back. Example: temporary 200 and stored 150 store 200; temporary 100
				// leaves 150.
				long latestDate = Preference.getTemporaryLatestUpdateDateByModuleSignature(signature);
				if (latestDate > Preference.getLatestUpdateDateByModuleSignature(signature)) {
					Preference.setLatestUpdateDateByModuleSignature(signature, latestDate);
				}
				SfsBaseModule module = SfsModuleManager.getInstance().getModule(contents.getSfsModuleSignature());
				// A module that is not registered is ignored without any message; the menu is
				// already closed.
				if (module != null) {
					module.startAction(GlobalNaviActivity.this, contents.getAction());
				}
			}
		});
		// 更新のあったモジュールの行に更新マークを付ける
		CompatActionBarHelper.checkLatestContentsUpdate(this, null);
	}

	/**
	 * モジュールのトップ画面を開く（サイドメニューのモジュールの行から）.
	 * 画面はコンテンツタブに積み、モジュールのトップがActivityの場合はそれを開く.
	 */
	public void startModuleTop(SfsModuleSignature signature) {
		Timber.d("startModuleTop: %s", signature);
		SfsBaseModule module = SfsModuleManager.getInstance().getModule(signature);
		// The title is used only by the pager cases; when the module is not registered, the enum
		// name is used instead.
		String title = module != null ? module.getTitle() : signature.name();
		switch (signature) {
			case Vod:
				startContentsFragment(VOD_TOP_FRAGMENT);
				break;
			case Live:
				startContentsFragment(LIVE_TOP_FRAGMENT);
				break;
			case Book:
				startContentsFragment(BOOK_TOP_FRAGMENT);
				break;
			case Music:
				startMyFragment(ModuleTopPagerFragment.createInstance(MUSIC_TOP_ADAPTER, title), TenantApplication.TASK.CONTENTS, false, false);
				break;
			case PicsPackage:
				startMyFragment(ModuleTopPagerFragment.createInstance(PHOTO_TOP_ADAPTER, title), TenantApplication.TASK.CONTENTS, false, false);
				break;
			case MemberEvent:
				startActivity(new Intent().setClassName(this, MEMBER_EVENT_TOP_ACTIVITY));
				break;
			// Any other signature, FanFeed included, only switches to the home tab.
			default:
				showTab(TenantApplication.TASK.HOME);
				break;
		}
	}

	/**
	 * コンテンツタブに画面（クラス名）を積む.
	 */
	private void startContentsFragment(String className) {
		startContentsFragment(className, null);
	}

	/**
	 * An InstantiationException means no push happens: the tabs stay as they were and the error
	 * text is shown.
	 */
	private void startContentsFragment(String className, Bundle args) {
		try {
			startMyFragment(Fragment.instantiate(this, className, args), TenantApplication.TASK.CONTENTS, false, false);
		} catch (Fragment.InstantiationException e) {
			Timber.e(e, "startContentsFragment: %s", className);
			showErrorView(getString(R.string.dialog_error_message));
		}
	}

	private void addSideMenuModule(List<SideMenuContents> contentsList, SfsModuleSignature signature, boolean enabled) {
		SfsBaseModule module = SfsModuleManager.getInstance().getModule(signature);
		// A row is added only when all three hold: the caller's setting enables it,
		// SfsModuleManager has the module loaded, and module.isShowMenu() is true.
		if (!enabled || module == null || !module.isShowMenu()) {
			return;
		}
		SideMenuContents contents = new SideMenuContents();
		contents.setSfsModuleSignature(signature);
		contents.setItemId(signature.ordinal());
		contents.setIconResourceId(module.getIconSelectorResourceId());
		contents.setTitle(module.getTitle());
		// Each module row opens with ACTION_DEFAULT and uses the signature's ordinal as its item
		// id, like the profile and free-image rows.
		contents.setAction(SfsBaseModule.ACTION_DEFAULT);
		contentsList.add(contents);
	}

	private static boolean isNotEmpty(String value) {
		// Null and "" are treated alike; a string of spaces counts as present.
		return value != null && !value.isEmpty();
	}

	/* ==================================================================================== *
	 * エラー（進捗はBaseCompatActivityのダイアログ）
	 * ==================================================================================== */

	/**
	 * メイン画面に画面を表示できなかったことを表示する.
	 */
	private void showErrorView(String message) {
		// The text stays visible until the next showTask or pushFragment hides it.
		TextView errorView = (TextView) findViewById(R.id.global_navi_error_text);
		errorView.setText(message);
		errorView.setVisibility(View.VISIBLE);
	}

	private void hideErrorView() {
		findViewById(R.id.global_navi_error_text).setVisibility(View.GONE);
	}

	/* ==================================================================================== *
	 * 会員状態
	 * ==================================================================================== */

	/**
	 * 会員状態を取り直して解析用の会員情報を更新し、表示中の画面を作り直す（会員登録・復元の後など）.
	 */
	public void getSubscriptionStatus() {
		// ProgressListener shows the progress dialog before the request and hides it after. A
		// failure shows an error, and maintenance shows the maintenance screen.
		RequestHelper.checkSubscriptionStatusInAppRequestBean(getApplicationContext(), new SubscriptionStatusInAppTaskListener() {
			@Override
			public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean response) {
				// Analytics is sent only when the response has data, with null Integer fields
				// turned into 0 by valueOf. The visible screen is reloaded even when there is no
				// data.
				if (response != null && response.getData() != null) {
					SubscriptionStatusInAppResponseBean.DataAttr data = response.getData();
					application.sendAnalytics(null,
							valueOf(data.getMbtc()),
							valueOf(data.getMbtc_membership_number()),
							valueOf(data.getMbtc_membership_days()),
							valueOf(data.getMbtc_membership_months()),
							data.getMbtc_admission_date_yyyymm(),
							data.getMbtc_admission_date_yyyymmdd());
				}
				Fragment fragment = getCurrentFragment();
				// isAdded skips a fragment that was removed while the request was running.
				if (fragment instanceof BaseV4Fragment && fragment.isAdded()) {
					((BaseV4Fragment) fragment).reloadLayout();
				}
			}

			@Override
			public void subscriptionStatusInAppOnException(Exception exception) {
				Timber.e(exception, "getSubscriptionStatus");
				showError(exception);
			}

			@Override
			public void subscriptionStatusInAppOnMentenance(BaseResponseBean responseBean) {
				showMaintain(responseBean);
			}
		}, new SubscriptionStatusInAppTaskWrapper.ProgressListener() {
			@Override
			public void onCheckSubscriptionStarted() {
				showProgressDialog(getString(R.string.iab_check_subscription_progress));
			}

			@Override
			public void onCheckSubscriptionFinished() {
				hideProgressDialog();
			}
		});
	}

	/**
	 * Unboxes a null Integer as 0; for example, a missing unread count becomes 0, which removes
	 * the badge.
	 */
	private static int valueOf(Integer value) {
		return value != null ? value : 0;
	}

	/* ==================================================================================== *
	 * お知らせ
	 * ==================================================================================== */

	/**
	 * お知らせを最後に見た日時（yyyy/MM/dd hh:mm:ss）.
	 */
	public String getNotificationLastViewDate() {
		// Returns NOTIFICATION_DATE_DEFAULT until setNotificationLastViewDate has stored a value.
		return getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(PREF_NOTIFICATION_LAST_VIEW_DATE, NOTIFICATION_DATE_DEFAULT);
	}

	public void setNotificationLastViewDate(String date) {
		// Stores the string as given, with no format check; apply makes the value visible to later
		// reads at once, while the disk write happens in the background.
		getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(PREF_NOTIFICATION_LAST_VIEW_DATE, date).apply();
	}

	/**
	 * お知らせの未読件数を取得して、お知らせタブにバッジを表示する（0件の場合は消す）.
	 */
	public void setNotificationBadge() {
		GetNotificationListRequestBean requestBean = new GetNotificationListRequestBean();
		// A single one-item page is requested, since only the unread count in the response is
		// used; the request carries the last view date.
		requestBean.setPage_no(1);
		requestBean.setPage_size(1);
		requestBean.setNotification_last_view_date(getNotificationLastViewDate());
		GetNotificationListTask task = new GetNotificationListTask();
		task.set_listener(new GetNotificationListTaskListener() {
			@Override
			public void GetNotificationListOnResponse(GetNotificationListResponseBean responseObject) {
				// A null response or null data leaves the badge as it was; exceptions and
				// maintenance are only logged and do not change it.
				if (responseObject == null || responseObject.getData() == null) {
					return;
				}
				showNotificationBadge(valueOf(responseObject.getData().getUnread_count()));
			}

			@Override
			public void GetNotificationListOnException(Exception e) {
				Timber.e(e, "setNotificationBadge");
			}

			@Override
			public void GetNotificationListOnMaintenance(BaseResponseBean response) {
				Timber.d("setNotificationBadge: maintenance");
			}
		});
		task.execute(requestBean);
	}

	private void showNotificationBadge(int unreadCount) {
		// The item view is found by taking the notification item's index in the menu and using it
		// on the menu view's children, which relies on both having the same order.
		BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);
		BottomNavigationItemView itemView = null;
		for (int i = 0; i < navigation.getMenu().size(); i++) {
			if (navigation.getMenu().getItem(i).getItemId() == TenantApplication.TASK.NOTIFICATION.getValue()) {
				itemView = (BottomNavigationItemView) menuView.getChildAt(i);
				break;
			}
		}
		if (itemView == null) {
			return;
		}
		View badge = itemView.findViewById(R.id.badge_layout);
		if (badge != null) {
			// Any earlier badge is removed first, so repeated calls replace the badge instead of
			// stacking them, and a count of 0 or less leaves no badge.
			itemView.removeView(badge);
		}
		if (unreadCount <= 0) {
			return;
		}
		TextView badgeView = new TextView(this);
		badgeView.setId(R.id.badge_layout);
		// Counts above 99 are capped in the label: 5 shows "5", and 150 shows "99+".
		badgeView.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
		badgeView.setTextColor(0xffffffff);
		badgeView.setBackgroundColor(0xffe53935);
		// The one-argument setTextSize uses scaled pixels, while setPadding takes raw pixels.
		badgeView.setTextSize(10);
		badgeView.setPadding(8, 0, 8, 0);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// 16 dp converted to pixels; at density 2.0 this places the badge 32 pixels right of
		// center.
		params.leftMargin = (int) (16 * getResources().getDisplayMetrics().density);
		itemView.addView(badgeView, params);
	}

	/* ==================================================================================== *
	 * プッシュ・URLスキームから開く画面
	 * ==================================================================================== */

	/**
	 * StartupActivityが付けた画面の指定（NOTIFICATION_START）を処理する. 処理した指定は消す.
	 * 個人情報登録のスキームはマイページを開いてから登録画面を、画面の指定がActivityの場合はそれを、
	 * Fragmentの場合はお知らせタブ（マイページはマイページタブ）に、渡された値を引数として開く.
	 */
	private void handleStartScreen(Intent intent) {
		// The kinds are checked in a fixed order, and the first that matches is handled and
		// returns: module signature, then the feed-list action, then the notification start flag.
		if (intent == null) {
			return;
		}
		// モジュールのトップ画面の指定（SfsModuleManagerのモジュールをActivity以外から開いた場合）
		String moduleSignature = intent.getStringExtra(EXTRA_MODULE_SIGNATURE);
		if (moduleSignature != null) {
			// Each handled extra is removed from the intent, so reading the same intent again
			// through getIntent does not reopen the screen.
			intent.removeExtra(EXTRA_MODULE_SIGNATURE);
			startModuleTop(SfsModuleSignature.valueOf(moduleSignature));
			return;
		}
		// フィード一覧の指定（SfsFanFeedModule.ACTION_SHOW_FEED_LIST）はホームタブを開く
		if (intent.getIntExtra(EXTRA_ACTION, -1) == TopActivity.ACTION_FEED_LIST) {
			intent.removeExtra(EXTRA_ACTION);
			showTab(TenantApplication.TASK.HOME);
			return;
		}
		if (!intent.getBooleanExtra(EXTRA_NOTIFICATION_START, false)) {
			return;
		}
		// Removed before the extras are copied, so the flag is not passed on to the started
		// screen.
		intent.removeExtra(EXTRA_NOTIFICATION_START);
		String screenClass = intent.getStringExtra(EXTRA_START_SCREEN_CLASS);
		Timber.d("handleStartScreen: %s", screenClass);

		// The personal-info host is handled before the screen-class check, so it works without
		// EXTRA_START_SCREEN_CLASS; the my-page tab is shown beneath the started activity.
		if (SCHEME_HOST_CPI.equals(intent.getStringExtra(EXTRA_SCHEME_HOST))) {
			showTask(TenantApplication.TASK.MYPAGE);
			Intent cpiIntent = new Intent().setClassName(this, PERSONAL_INFO_ACTIVITY);
			cpiIntent.putExtra(EXTRA_SCHEME_QUERY, intent.getStringExtra(EXTRA_SCHEME_QUERY));
			startActivity(cpiIntent);
			return;
		}
		if (screenClass == null) {
			return;
		}
		// The my-page root is already that tab's root, so only the tab is shown and no second copy
		// is pushed.
		if (ROOT_FRAGMENT_MYPAGE.equals(screenClass)) {
			showTask(TenantApplication.TASK.MYPAGE);
			return;
		}
		try {
			Class<?> cls = Class.forName(screenClass);
			// A copy of all extras, minus the screen class, becomes the activity's extras or the
			// fragment's arguments; the scheme host and query stay in the copy.
			Bundle extras = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
			extras.remove(EXTRA_START_SCREEN_CLASS);
			if (Activity.class.isAssignableFrom(cls)) {
				startActivity(new Intent().setClassName(this, screenClass).putExtras(extras));
			} else if (Fragment.class.isAssignableFrom(cls)) {
				startMyFragment(Fragment.instantiate(this, screenClass, extras), TenantApplication.TASK.NOTIFICATION, false, false);
			}
		} catch (ClassNotFoundException | Fragment.InstantiationException e) {
			Timber.e(e, "handleStartScreen: %s", screenClass);
		}
	}

	/* ==================================================================================== *
	 * 音楽再生・ダウンロード
	 * ==================================================================================== */

	/**
	 * 音楽再生サービス（接続するまではnull）.
	 */
	public IMusicBinderService getMusicService() {
		// Null before the first connection, and again after a disconnect until the service
		// reconnects.
		return musicBinderService;
	}

	/**
	 * 音楽画面（MusicBaseFragment）にメッセージを送る.
	 */
	protected void sendLocalBroadCastMessage(int message) {
		Intent intent = new Intent(MUSIC_CONTENTS_CUSTOM_EVENT);
		intent.putExtra(MUSIC_BMESSAGE, message);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Created with the looper of the thread that builds the activity, so messages posted from
	 * binder threads are handled on the UI thread. Exceptions from the abstract callbacks are
	 * caught and logged, unknown codes are ignored, and returning true marks each message as
	 * handled.
	 */
	private final Handler musicHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case MUSIC_PREPARE:
						onMusicPrepare((ParcelableSFSMusicMetaDataBean) msg.obj);
						break;
					case MUSIC_PLAYEND:
						onMusicPlayEnd((ParcelableSFSMusicMetaDataBean) msg.obj);
						break;
					case MUSIC_PAUSE:
						onMusicPause((ParcelableSFSMusicMetaDataBean) msg.obj);
						break;
					case MUSIC_NOTIFYPROGRESS:
						onMusicNotifyProgress((ParcelableSFSMusicMetaDataBean) msg.obj);
						break;
					case DOWNLOAD_LIST_UPDATE:
						viewList((String) msg.obj);
						break;
					case DOWNLOAD_FAILED:
						showAlertShort(getString(R.string.music_download_download_error));
						break;
				}
			} catch (Exception e) {
				Timber.e(e, "handleMessage");
			}
			return true;
		}
	});

	private void postMusicMessage(int what, Object obj) {
		// obtainMessage reuses pooled Message objects; obj carries the metadata bean, a file name,
		// or null.
		musicHandler.sendMessage(musicHandler.obtainMessage(what, obj));
	}

	/**
	 * The player service calls this stub on binder threads, and each handled callback only posts
	 * to musicHandler. The resume, exception and maintenance callbacks do nothing.
	 */
	private final IMusicCallbackListener musicCallbackListener = new IMusicCallbackListener.Stub() {
		@Override
		public void musicPrepare(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
			postMusicMessage(MUSIC_PREPARE, data);
		}

		@Override
		public void musicPlayEnd(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
			postMusicMessage(MUSIC_PLAYEND, data);
		}

		@Override
		public void musicPause(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
			postMusicMessage(MUSIC_PAUSE, data);
		}

		@Override
		public void musicResume(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
		}

		@Override
		public void musicNotifyProgress(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
			postMusicMessage(MUSIC_NOTIFYPROGRESS, data);
		}

		@Override
		public void exceptionOccurd(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
		}

		@Override
		public void maintenance(ParcelableSFSMusicMetaDataBean data) throws RemoteException {
		}
	};

	private final ServiceConnection musicServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			musicBinderService = IMusicBinderService.Stub.asInterface(binder);
			// asInterface returns null for a null binder, and in that case nothing is registered.
			if (musicBinderService == null) {
				return;
			}
			try {
				// The listener is added before onMusicPlayServiceConnected, so the subclass
				// already receives events by the time it hears of the connection.
				musicBinderService.addListener(musicCallbackListener);
				onMusicPlayServiceConnected(name, binder, musicBinderService);
			} catch (RemoteException e) {
				Timber.e(e, "onServiceConnected");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the reference is cleared. isMusicServiceBound stays true, so
			// bindMusicPlayService does not bind again, and the system calls onServiceConnected
			// when the service comes back.
			musicBinderService = null;
		}
	};

	/**
	 * 音楽再生サービスに接続する. 接続済みの場合は通知を登録し直す.
	 */
	private void bindMusicPlayService() {
		// Binds only once: a false result from bindService leaves the flag false, so the next
		// onResume tries again. Once bound and connected, each later call re-adds the listener and
		// calls onMusicPlayServiceReconnected.
		if (!isMusicServiceBound) {
			Intent intent = new Intent().setClassName(this, "com.brinoren.sfs.tenant.module.music.service.SFSMusicPlayerService");
			// Bound through the application context, which onDestroy also uses to unbind.
			isMusicServiceBound = getApplicationContext().bindService(intent, musicServiceConnection, Context.BIND_AUTO_CREATE);
			if (!isMusicServiceBound) {
				Timber.w("bindMusicPlayService: not bound");
			}
		} else if (musicBinderService != null) {
			try {
				musicBinderService.addListener(musicCallbackListener);
				onMusicPlayServiceReconnected(musicBinderService);
			} catch (RemoteException e) {
				Timber.e(e, "bindMusicPlayService");
			}
		}
	}

	/**
	 * endThread with a file name counts as a finished download and refreshes the list with that
	 * name; a null name shows the download-failure alert instead. listUpdate refreshes the list
	 * with null.
	 */
	private final IMusicDownloadCallbackListener downloadCallbackListener = new IMusicDownloadCallbackListener.Stub() {
		@Override
		public void listUpdate() throws RemoteException {
			postMusicMessage(DOWNLOAD_LIST_UPDATE, null);
		}

		@Override
		public void endThread(String fileName) throws RemoteException {
			if (fileName != null) {
				postMusicMessage(DOWNLOAD_LIST_UPDATE, fileName);
			} else {
				postMusicMessage(DOWNLOAD_FAILED, null);
			}
		}

		@Override
		public void deleted() {
		}

		@Override
		public void doException(byte[] e) throws RemoteException {
		}

		@Override
		public void progressUpdate(String fileName) {
		}
	};

	private final ServiceConnection downloadServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = IMusicDownloadBinderService.Stub.asInterface(binder);
			if (service == null) {
				return;
			}
			try {
				service.addListener(downloadCallbackListener);
				service.getFile(false);
			} catch (RemoteException e) {
				Timber.e(e, "onServiceConnected");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the reference is cleared; isDownloadServiceBound stays true, so onDestroy still
			// unbinds.
			service = null;
		}
	};

	/**
	 * 音楽ダウンロードサービスに接続する（インターフェース名のアクションで、このアプリのサービスを指定する）.
	 */
	private void bindMusicDownloadService() {
		// The action is the interface name, and setPackage limits the match to this app.
		// resolveService is checked first, so bindService is tried only when a matching service
		// exists. Called once, from onCreate.
		Intent intent = new Intent(IMusicDownloadBinderService.class.getName());
		intent.setPackage(getPackageName());
		if (getPackageManager().resolveService(intent, 0) != null) {
			isDownloadServiceBound = getApplicationContext().bindService(intent, downloadServiceConnection, Context.BIND_AUTO_CREATE);
		} else {
			Timber.w("bindMusicDownloadService: no service");
		}
	}

	/* ==================================================================================== *
	 * キャストの視聴履歴
	 * ==================================================================================== */

	/**
	 * キャストで最後に再生した動画を視聴履歴に記録する.
	 */
	public static void logHistory(ChromeCastManager castManager, Context context) {
		// HistoryData is an inner class, so a throwaway VodHistoryManager is created only to own
		// it. The record is saved through the singleton under the cast manager's last contents id.
		VodHistoryManager.HistoryData historyData = (new VodHistoryManager()).new HistoryData();
		historyData.setAlbumContentsId(castManager.getLastAlbumContentsId());
		historyData.setContentsId(castManager.getLastContentsId());
		// The end date is the current time, formatted with HH, which is a 24-hour clock.
		historyData.setEndDate(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
		historyData.setStopPosition(castManager.getLastMediaPosition());
		historyData.setThumbnailUrl(castManager.getLastImageSmallUrl());
		historyData.setTitle(castManager.getTitleStr());
		historyData.setStoryTitle(castManager.getSeriesStr());

		VodHistoryManager vodHistoryManager = VodHistoryManager.getInstance();
		vodHistoryManager.setContext(context);
		vodHistoryManager.setData(context, castManager.getLastContentsId(), historyData);
	}

	public void logHistory(ChromeCastManager castManager) {
		// Instance shortcut that uses this activity as the context.
		logHistory(castManager, this);
	}

	/* ==================================================================================== *
	 * コンテンツタブのルート画面・モジュールのトップ画面
	 * ==================================================================================== */

	/**
	 * コンテンツホーム（コンテンツタブのルート画面）.
	 * 端末登録で受け取ったコンテンツの表示順（renewal.Preference.getContentsDispOrderList）に、
	 * 表示できるコンテンツの行を並べ、選んだ行の一覧画面をコンテンツタブに積む.
	 * ゲームの行は端末登録で受け取ったバナー（URLがある場合のみ）を表示する.
	 */
	public static class ContentsHomeFragment extends BaseV4Fragment {

		/**
		 * Row types in display order, rebuilt on every onCreateView; the adapter is built on this
		 * same list.
		 */
		private final List<Integer> types = new ArrayList<>();

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Keeps the preference order and drops nulls, types without a title, and repeats (the
			// first one wins). Example: NEWS, MUSIC, NEWS, SPECIAL with music hidden gives only
			// NEWS.
			types.clear();
			for (Integer type : com.brinoren.sfs.common.core.renewal.Preference.getContentsDispOrderList()) {
				if (type != null && getTitle(type) != null && !types.contains(type)) {
					types.add(type);
				}
			}
			ListView listView = new ListView(getActivity());
			listView.setAdapter(new ArrayAdapter<Integer>(getActivity(), android.R.layout.simple_list_item_1, types) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					int type = getItem(position);
					// The game row gets a fresh NetworkImageView every time and is never recycled.
					// Other rows reuse convertView only when it is a TextView, so a recycled
					// banner is never turned into a text row.
					if (type == com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_GAME) {
						NetworkImageView banner = new NetworkImageView(getContext());
						banner.setAdjustViewBounds(true);
						banner.setImageUrl(Preference.getPrefGfcGameBannerUrl(), ((TenantApplication) getActivity().getApplication()).getImageLoader());
						return banner;
					}
					View view = convertView instanceof TextView ? convertView
							: LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
					((TextView) view).setText(getTitle(type));
					return view;
				}
			});
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					open(types.get(position));
				}
			});
			return listView;
		}

		@Override
		public void onResume() {
			super.onResume();
			// Sets the header on every resume, since other screens in the same activity change it.
			if (getActivity() instanceof GlobalNaviActivity) {
				((GlobalNaviActivity) getActivity()).makeHeaderMenu(HEADER_MENU_TYPE_TITLE, getString(R.string.global_navi_tab_contents));
			}
		}

		@Override
		public int getActiveGlobalNaviButtonId() {
			// Makes updateNavigationChecked keep the contents tab highlighted.
			return TenantApplication.TASK.CONTENTS.getValue();
		}

		/**
		 * 行のタイトル. 表示しない種別（設定で無効なモジュール、画面のない種別）はnull.
		 */
		private String getTitle(int type) {
			// Null both hides a type and rejects an unknown one. The game row gets "" only when a
			// banner URL exists, which is enough to pass the filter in onCreateView; the banner is
			// shown instead of text. This method needs the fragment attached, since it calls
			// getString.
			switch (type) {
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_NEWS:
					return getString(R.string.contents_category_name_news);
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_VOD:
					return getString(R.string.contents_category_name_vod);
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_LIVE:
					return getString(R.string.live_title);
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_MUSIC:
					return Property.isShowMusic() ? getString(R.string.contents_category_name_music) : null;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_PLAYLIST:
					return Property.isShowMusic() ? getString(R.string.music_contents_type_playlist) : null;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_BOOK:
					return SfsModuleManager.getInstance().isLoaded(SfsModuleSignature.Book) ? getString(R.string.contents_category_name_book) : null;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_PHOTO:
					return Property.isShowPhoto() ? getString(R.string.contents_category_name_photo) : null;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_CUSTOM_ALBUM:
					return Property.isShowPhoto() ? getString(R.string.contents_category_name_custom_album) : null;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_EVENT:
					return getString(R.string.webcontents_ticket_list);
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_PRESENT:
					return getString(R.string.webcontents_present_list);
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_GOODS:
					return getString(R.string.webcontents_goods_list);
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_ENQUETE:
					return getString(R.string.webcontents_enquete_list);
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_AUCTION:
					return isNotEmpty(Property.getAuctionUrl()) ? getString(R.string.module_name_auction) : null;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_CONTENTS_VIEW_HISTORY:
					return getString(R.string.mypage_name_v_history);
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_GAME:
					return isNotEmpty(Preference.getPrefGfcGameBannerUrl()) ? "" : null;
				default:
					// 特集（SPECIAL）は開く画面がない
					return null;
			}
		}

		private void open(int type) {
			// Casts the host to GlobalNaviActivity. Most rows push their screen on the contents
			// tab through startContentsFragment; the exceptions are auction (module action),
			// history (after the subscription data arrives) and game (a separate activity).
			final GlobalNaviActivity activity = (GlobalNaviActivity) getActivity();
			switch (type) {
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_NEWS:
					activity.startContentsFragment(CONTENTS_NEWS_FRAGMENT);
					break;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_VOD:
					activity.startContentsFragment(CONTENTS_VOD_FRAGMENT);
					break;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_LIVE:
					activity.startContentsFragment(LIVE_TOP_FRAGMENT);
					break;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_MUSIC:
					activity.startContentsFragment(CONTENTS_MUSIC_FRAGMENT);
					break;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_PLAYLIST:
					activity.startContentsFragment(CONTENTS_PLAYLIST_FRAGMENT);
					break;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_BOOK:
					activity.startContentsFragment(BOOK_TOP_FRAGMENT);
					break;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_PHOTO:
					activity.startContentsFragment(CONTENTS_PHOTO_FRAGMENT);
					break;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_CUSTOM_ALBUM:
					activity.startContentsFragment(CONTENTS_CUSTOM_ALBUM_FRAGMENT);
					break;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_EVENT:
					activity.startContentsFragment(CONTENTS_EVENT_FRAGMENT);
					break;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_PRESENT:
					activity.startContentsFragment(CONTENTS_PRESENT_FRAGMENT);
					break;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_GOODS:
					activity.startContentsFragment(CONTENTS_GOODS_FRAGMENT);
					break;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_ENQUETE:
					activity.startContentsFragment(CONTENTS_ENQUETE_FRAGMENT);
					break;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_AUCTION:
					SfsBaseModule auction = SfsModuleManager.getInstance().getModule(SfsModuleSignature.Auction);
					if (auction != null) {
						auction.startAction(activity, SfsBaseModule.ACTION_DEFAULT);
					}
					break;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_CONTENTS_VIEW_HISTORY:
					// 自分の視聴履歴（会員番号は会員状態から取得する）
					getSubscriptionData(new OnSubscriptionResponseListener() {
						@Override
						public void onResponse(boolean isMember) {
							Bundle args = new Bundle();
							args.putInt(CONTENTS_HISTORY_ARG_MEMBERSHIP_NUMBER, membershipNumber);
							activity.startContentsFragment(CONTENTS_HISTORY_FRAGMENT, args);
						}
					});
					break;
				case com.brinoren.sfs.common.core.renewal.Preference.PREF_CONTENS_DISP_ORDER_TYPE_GAME:
					// ゲーム画面は起動する設定（TARGET: ゲームURLの設定キー）を受け取る
					activity.startActivity(new Intent().setClassName(activity, GAME_ACTIVITY).putExtra("TARGET", "PREF_GFC_GAME_WEBVIEW_URL"));
					break;
			}
		}
	}

	/**
	 * モジュールのトップ画面（タブ付きのページャ）. ページはモジュールのトップ用アダプター
	 * （コンストラクタが(FragmentManager, Context)のFragmentPagerAdapter、クラス名で指定）が作る.
	 */
	public static class ModuleTopPagerFragment extends BaseV4Fragment {

		/**
		 * The argument keys are prefixed with the class name to keep them apart from other keys in
		 * the bundle.
		 */
		private static final String ARG_ADAPTER_CLASS = ModuleTopPagerFragment.class.getName() + ".adapter_class";
		private static final String ARG_TITLE = ModuleTopPagerFragment.class.getName() + ".title";

		private View rootView;

		/**
		 * The adapter class name and title are stored as arguments, so both are still available if
		 * the fragment is recreated.
		 */
		public static ModuleTopPagerFragment createInstance(String adapterClassName, String title) {
			ModuleTopPagerFragment fragment = new ModuleTopPagerFragment();
			Bundle args = new Bundle();
			args.putString(ARG_ADAPTER_CLASS, adapterClassName);
			args.putString(ARG_TITLE, title);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The view is built once and returned again when the tab detaches and reattaches this
			// fragment, so the pager keeps its pages and position.
			if (rootView != null) {
				return rootView;
			}
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			TabLayout tabLayout = new TabLayout(getActivity());
			ViewPager viewPager = new ViewPager(getActivity());
			// FragmentPagerAdapter names its page fragments by the container id, so the pager
			// needs an id, and a generated one keeps its pages apart from other pagers.
			viewPager.setId(View.generateViewId());
			layout.addView(tabLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// A height of 0 with weight 1 lets the pager fill the space the tabs leave.
			layout.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
			try {
				// The adapter is built reflectively with a (FragmentManager, Context) constructor
				// and the child fragment manager, so its pages are nested in this fragment. Any
				// failure (class not found, no such constructor, or wrong type) is logged and
				// leaves an empty pager under the tabs.
				PagerAdapter adapter = (PagerAdapter) Class.forName(getArguments().getString(ARG_ADAPTER_CLASS))
						.getConstructor(FragmentManager.class, Context.class)
						.newInstance(getChildFragmentManager(), getActivity());
				viewPager.setAdapter(adapter);
				tabLayout.setupWithViewPager(viewPager);
			} catch (Exception e) {
				Timber.e(e, "ModuleTopPagerFragment: %s", getArguments().getString(ARG_ADAPTER_CLASS));
			}
			rootView = layout;
			return rootView;
		}

		@Override
		public void onResume() {
			super.onResume();
			// The header shows the title stored in the arguments when the fragment is created.
			if (getActivity() instanceof GlobalNaviActivity) {
				((GlobalNaviActivity) getActivity()).makeHeaderMenu(HEADER_MENU_TYPE_TITLE, getArguments().getString(ARG_TITLE));
			}
		}

		@Override
		public int getActiveGlobalNaviButtonId() {
			// Pushed on the contents tab, so that tab stays highlighted while this fragment is on
			// top.
			return TenantApplication.TASK.CONTENTS.getValue();
		}
	}
}
