package com.brinoren.sfs.tenant.module.notification.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.GetNotificationListRequestBean;
import com.brinoren.sfs.libapi.bean.request.RegistNotificationHistoryRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.GetNotificationListResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistNotificationHistoryResponseBean;
import com.brinoren.sfs.libapi.task.GetNotificationListTask;
import com.brinoren.sfs.libapi.task.RegistNotificationHistoryTask;
import com.brinoren.sfs.libapi.task.listener.GetNotificationListTaskListener;
import com.brinoren.sfs.libapi.task.listener.RegistNotificationHistoryTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.fanfeed.fragment.FanfeedDetailFragment;
import com.brinoren.sfs.tenant.module.messagebox.activity.MessageBoxActivity;
import com.brinoren.sfs.tenant.module.mypage.fragment.MessageCardDetailFragment;
import com.brinoren.sfs.tenant.module.notification.adapter.NotificationAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import timber.log.Timber;

/**
 * お知らせフラグメント
 */
public class NotifyV2Fragment
		extends BaseV4Fragment
		implements AdapterView.OnItemClickListener, AbsListView
			.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Page size used for every list request.
	 */
	public static final int RECEIVE_DATA_NUM = 20;
	private GlobalNaviActivity globalNaviActivity;

	private AppBarLayout appBarLayout;

	private View rootView;
	ListView mListView;
	private NotificationAdapter mAdapter;

	private boolean isRequesting;
	private int startNo;
	private int requestSeq;

	private SwipeRefreshLayout mSwipeRefreshLayout;//SwipeRefreshLayout

	int pos;

	/** 総データ件数 */
	private int total_count;
	/** 表示データ件数 */
	private int totalDataCount = -1;
	/** 処理中を表示するかどうか */
	private boolean mIsShowProgress = true;

	private int bkFirstVisibleItem = -1;

	private int bkGetTop = 0;
	private int bkGetHeight = 0;
	private final int LIMITMARGIN = 200;

	public NotifyV2Fragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globalNaviActivity = (GlobalNaviActivity)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 再表示対応
		if (rootView != null && genreList == null) {
			// A retained rootView is returned as it is, but the shared activity header is still
			// rebuilt each time.
			globalNaviActivity.makeHeaderMenu(2, getString(R.string.contents_category_name_notify));
			return rootView;
		}

		// フラグメントレイアウトのinflate
		rootView = inflater.inflate(
			R.layout.fragment_module_notification_list_constractlayout, container, false);
		globalNaviActivity.makeHeaderMenu(2, getString(R.string.contents_category_name_notify));

		appBarLayout = (AppBarLayout)rootView.findViewById(R.id.appbar_layout);
		appBarLayout.addOnOffsetChangedListener(appBarOffsetChangeListener);

		// トラッキング
		TrackingManager.sharedInstance().track("通知一覧", "通知一覧");

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fragmentにメニューを表示させる
		setHasOptionsMenu(true);// このフラグメントでメニューを表示
		CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
		CompatActionBarHelper.setTitle(globalNaviActivity, getString(R.string.contents_category_name_notify), -1);
	}

	private void initData() {

		// リストのリセット
		if (mAdapter != null) {
			// 既にAdapterが設定されている場合はデータ取得しない
			Timber.d("Notification: mAdapter != null");
			// Callers that want a reload (onRefresh, onResume, the history response) set mAdapter
			// to null first; otherwise nothing is fetched.
			return;
		}

		// The offset is reset because the new adapter starts empty.
		startNo = 0;

		// リストビューを設定する。
		mListView = (ListView)rootView.findViewById(R.id.list_view);
		// Adapterの設定
		mAdapter = new NotificationAdapter(globalNaviActivity, ((TenantApplication)globalNaviActivity.getApplication()).getImageLoader());
		mListView.setAdapter(mAdapter);

		/**
		 * SwipeRefreshLayout読み込み
		 */
		mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh);
		//更新リスナーをセット  更新時の処理はonRefreshに記載
		mSwipeRefreshLayout.setOnRefreshListener(this);

		// 指定件数分レスポンスを受け取る。
		getData(-1, RECEIVE_DATA_NUM, -1, mIsShowProgress);

		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);

		//データが0件の場合、ダミーデータを作成
		if (mAdapter.getCount() == 0) {
			// If the fetched page has not been added to the adapter by this point, a single
			// placeholder of kind 0 is shown; tapping it opens the message box.
			GetNotificationListResponseBean.notification_info[] infos = new GetNotificationListResponseBean.notification_info[]{new GetNotificationListResponseBean.notification_info()};
			infos[0].setNotification_kind(0); //0セット
			mAdapter.addData(infos);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean getScrollAnimation() {
		return true;
	}

	/*
	 * 未読数を取得する
	 */
	public void getUnreadData() {

		Timber.d("Notification: getUnreadData");

		//レイアウトにバッジ表示
		globalNaviActivity.setNotificationBadge();
	}

	public void getData(int startNo, int receiveDataCount, int totalDataCount, boolean isShowProgress) {

		// isRequesting is cleared only in the three listener callbacks, so any call made before
		// one of them runs is ignored, except a first-page load, which supersedes it.
		if(isRequesting && startNo != -1){
			//二重リクエストを回避
			Timber.d("Now requesting");
			return;
		}
		isRequesting = true;
		final int requestNo = ++requestSeq;
		RenewalUtil.ApiPageNoInfo apiPageNoInfo = RenewalUtil.getRequestPageNo(startNo, totalDataCount, receiveDataCount);
		Timber.d("Notification: getPage_no = %d, totalCount = %d, count = %d", apiPageNoInfo.getPage_no(), totalDataCount, receiveDataCount);
		GetNotificationListRequestBean requestBean = new GetNotificationListRequestBean();
		requestBean.setPage_no(apiPageNoInfo.getPage_no());
		requestBean.setPage_size(receiveDataCount);
		// 最新のお知らせ日時
		requestBean.setNotification_last_view_date(globalNaviActivity.getNotificationLastViewDate());

		GetNotificationListTask task = new GetNotificationListTask();
		task.set_listener(new GetNotificationListTaskListener() {
			@Override
			public void GetNotificationListOnResponse(GetNotificationListResponseBean responseObject) {
				if (requestNo != requestSeq) {
					return;
				}
				try {

					// A missing part of the response leaves the list unchanged, but finally still
					// clears isRequesting and hides the progress indicators.
					if (mAdapter == null || responseObject == null || responseObject.getData() == null ||
							responseObject.getData().getNotification_list() == null) {
						return;
					}

					mAdapter.addData(responseObject.getData().getNotification_list());
					mAdapter.notifyDataSetChanged();

					// startNo counts the items actually received, so it is the offset of the next
					// page; after two pages of 20 it is 40.
					NotifyV2Fragment.this.startNo += responseObject.getData().getNotification_list().length;
					NotifyV2Fragment.this.total_count = responseObject.getData().getTotal_count();

					if (responseObject.getData().getNotification_list().length > 0) {
						NotifyV2Fragment.this.totalDataCount = NotifyV2Fragment.this.total_count;
						try {
							// 最新のお知らせ日時
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
							Date lastViewDate = formatter.parse(globalNaviActivity.getNotificationLastViewDate());
							// 今回取得した中で最新のお知らせ日時
							Date newDate = formatter.parse(responseObject.getData().getNotification_list()[0].getInsert_date());
							// The first entry of the page is taken as the newest, and the stored
							// last-view date only moves forward. A ParseException leaves it
							// unchanged.
							if (newDate.after(lastViewDate)) {
								// 最新のお知らせ日時更新
								globalNaviActivity.setNotificationLastViewDate(responseObject.getData().getNotification_list()[0].getInsert_date());
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else {
						// An empty page sets totalDataCount to startNo, which is one of the
						// conditions that stops onScroll from requesting more pages.
						NotifyV2Fragment.this.totalDataCount = NotifyV2Fragment.this.startNo;
					}
					// pos is the first visible row saved in onItemClick before history
					// registration. It is reset to 0 in finally, so only the next response
					// restores it.
					if (pos > 0) {
						mListView.setSelection(pos);
					}

					BottomNavigationView navigation = (BottomNavigationView)globalNaviActivity.findViewById(R.id.navigation);

					// 未読件数の表示エリアが存在しない場合は処理しない
					if (navigation == null) {
						return;
					}

					// Child i of the menu view is assumed to belong to menu item i.
					BottomNavigationMenuView menuView = (BottomNavigationMenuView)navigation.getChildAt(0);

					BottomNavigationItemView itemView = null;
					//MenuIDで判断し、項目要素を取得する
					for (int i = 0; i < navigation.getMenu().size(); i++) {
						if (navigation.getMenu().getItem(i).getItemId() == TenantApplication.TASK.NOTIFICATION.getValue()) {
							//項目取得
							View item = menuView.getChildAt(i);
							itemView = (BottomNavigationItemView)item;
							break;
						}
					}

					// 未読件数の表示エリアが存在しない場合は処理しない
					if (itemView == null) {
						return;
					}

					//未読件数を表示する要素(未読件数バッジ)を削除する
					for (int i = 0; i < itemView.getChildCount(); i++) {
						// Only the first child with id badge_layout is removed.
						if (itemView.getChildAt(i).getId() == R.id.badge_layout) {
							itemView.removeViewAt(i);
							break;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Timber.e(e, "GetNotificationListOnResponse");
				} finally {
					// These resets run on every outcome of a current response, including the early
					// returns above, so the next getData is not blocked.
					isRequesting = false;
					hideProgressDialog();

					//ローダー非表示
					mSwipeRefreshLayout.setRefreshing(false);

					mIsShowProgress = true;
					pos = 0;
				}
			}

			@Override
			public void GetNotificationListOnException(Exception ex) {
				if (requestNo != requestSeq) {
					return;
				}
				ex.printStackTrace();
				hideProgressDialog();
				isRequesting = false;
				//ローダー非表示
				mSwipeRefreshLayout.setRefreshing(false);
				mIsShowProgress = true;
				NotifyV2Fragment.this.showError(ex);
			}

			@Override
			public void GetNotificationListOnMaintenance(BaseResponseBean responseBean) {
				if (requestNo != requestSeq) {
					return;
				}
				//0件のためtoast表示
				if (total_count == 0) {
					// 表示データ件数がない場合メッセージを表示する
					Toast toast = Toast.makeText(getContext(), "通知なし", Toast.LENGTH_LONG);
					toast.show();
				}

				hideProgressDialog();
				isRequesting = false;
				//ローダー非表示
				mSwipeRefreshLayout.setRefreshing(false);
				mIsShowProgress = true;
				NotifyV2Fragment.this.showMaintain(responseBean);
			}
		});
		task.execute(requestBean);
		if (isShowProgress) {
			// The dialog is shown after execute and hidden by each listener callback. A swipe
			// refresh passes false because the swipe indicator already shows progress.
			showProgressDialog(getString(R.string.search_result_server_progress));
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// ActionBarの設定
		super.onCreateOptionsMenu(menu, inflater);

		try {
			((GlobalNaviActivity)getActivity()).setSearchMenuItem(menu);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * リストが選択された時の処理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		GetNotificationListResponseBean.notification_info info = mAdapter.getNotificationInfoAtIndex(position);

		// お知らせの種類による遷移先
		switch (info.getNotification_kind()) {
			case 0:
				// 0:メッセージボックスを開く
				if (view.isEnabled()) {
					// The view stays disabled for 2000 ms so repeated taps cannot open several
					// message boxes.
					view.setEnabled(false);
					Intent intent = new Intent(
							getActivity().getApplicationContext(),
							MessageBoxActivity.class);
					intent.putExtra("message_id", 0);
					startActivity(intent);
					// ２秒後にタップ可能にする
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							view.setEnabled(true);
						}
					}, 2000l);
				}
				// Returning here skips the unread-history registration at the end of this method,
				// so tapping a kind 0 item never marks it read.
				return;
			case 1:
			case 2:
				// 1, 2:ファンフィードの記事詳細へ遷移
				Integer articleNo = info.getArticle_no();
				Integer feedType = intTryParse(info.getFeed_type());
				Integer comment_seq = info.getComment_seq();

				Timber.d("Notification: articleNo = %d, feedType = %s", articleNo,feedType);
				// feedTypeが数値でない場合
				if (feedType == null) {
					// This return also skips history registration, so an item whose feed type is
					// not numeric stays unread after a tap.
					return; // スルー
				}

				FanfeedDetailFragment fragment = null;
				if(info.getNotification_kind() == 1){

					// コメントスクロールする場合
					if(comment_seq != null){
						// Only kind 1 with a comment_seq opens the article scrolled to that
						// comment; kind 2 always opens it without scrolling.
						fragment = FanfeedDetailFragment.createInstance(articleNo, feedType, 0 , false, true, comment_seq, true);
					}else{
						fragment = FanfeedDetailFragment.createInstance(articleNo, feedType, 0 , false, false, -1, true);
					}
				}else{
					fragment = FanfeedDetailFragment.createInstance(articleNo, feedType, 0 , false, false, -1, true);
				}

				// 画面遷移
				globalNaviActivity.startMyFragment(fragment);

				break;

			case 3:
				// 3:メッセージカード詳細へ遷移
				MessageCardDetailFragment messageCardFragment = MessageCardDetailFragment.createInstance(info.getMessage_card_id());
				// 画面遷移
				globalNaviActivity.startMyFragment(messageCardFragment);
				break;

			case 4:
				// 4:ショートメールをメッセージボックスで開く
				int shortmail_id = info.getShortmail_id();
				Intent intent = new Intent(getActivity().getApplicationContext(), MessageBoxActivity.class);
				intent.putExtra("message_id", shortmail_id);
				startActivity(intent);
				break;
			default:
				// 未定義
				break;
		}

		// タップしたお知らせが未読の場合は履歴登録を行う
		if (info.getUnread_flag() == 1) {

			//現在のリスト位置を記憶
			pos = mListView.getFirstVisiblePosition();

			//履歴登録
			callRegistNotificationHistory(info.getNotification_id(), globalNaviActivity.getNotificationLastViewDate());
		}
	}

	/**
	 * @param str
	 *
	 * @return 数値型に変換できない場合は null 変換できたらその値を返却
	 */
	public Integer intTryParse(String str) {
		try {
			// Integer.parseInt also throws NumberFormatException for null, so null input returns
			// null.
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/*
	 * お知らせ履歴登録を行う
	 */
	void callRegistNotificationHistory(Integer id, String dateTime) {

		//お知らせ履歴登録
		RegistNotificationHistoryRequestBean requestBean = new RegistNotificationHistoryRequestBean();
		requestBean.setNotification_id(id);
		requestBean.setNotification_last_view_date(dateTime);
		Timber.d("Notification: notification_id = %d", id);

		RegistNotificationHistoryTask task = new RegistNotificationHistoryTask();
		task.set_listener(new RegistNotificationHistoryTaskListener() {
			@Override
			public void RegistNotificationHistoryOnResponse(RegistNotificationHistoryResponseBean responseBean) {

				if (responseBean != null && responseBean.getData() != null) {
					String unread_count = responseBean.getData().getUnread_count();
					if(unread_count!=null){
						Timber.d("Notification: 未読件数: unread_count = %s", unread_count);
					}else{
						Timber.d("Notification: 未読件数: unread_count = null");
					}

					// Clearing the adapter makes the next initData, for example from onResume,
					// rebuild the list so the read state is fetched again.
					mAdapter = null;

					getUnreadData();
				}
			}

			@Override
			public void RegistNotificationHistoryOnException(Exception ex) {
				ex.printStackTrace();
				showError(ex);
			}

			@Override
			public void RegistNotificationHistoryOnMaintenance(BaseResponseBean responseBean) {
				showMaintain(responseBean);
			}
		});

		task.execute(requestBean);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// スクロールの開始/終了を検知する。

		if (scrollState != SCROLL_STATE_IDLE) {
			mSwipeRefreshLayout.setEnabled(false);
		} else {
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// リスト最下部までスクロールされた時の処理
		if (isRequesting || totalItemCount == total_count || startNo == total_count || startNo == totalDataCount || totalItemCount < 1) {
			return;
		}

		// Fires when the last row is visible; for example, rows 15 to 19 of 20 give 15 + 5 >= 20.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			getData(startNo, RECEIVE_DATA_NUM, total_count, false);
		}
	}

	@Override
	public void onRefresh() {
		Timber.d("Notification: onRefresh");
		mAdapter = null;

		// Set back to true in every listener callback.
		mIsShowProgress = false;

		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		Timber.d("Notification: onResume");

		// Every resume discards the list and reloads it from the first page.
		mAdapter = null;
		initData();

		if (globalNaviActivity != null) {
			setActionbarNoAnimation(globalNaviActivity);
			globalNaviActivity.visibleHeaderMenu(true);
			globalNaviActivity.getSupportActionBar().hide();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (globalNaviActivity != null) {
			// Undoes the changes made in onResume: the app bar is expanded again and the action
			// bar that was hidden is shown.
			appBarLayout.setExpanded(true, false);
			globalNaviActivity.visibleHeaderMenu(false);
			globalNaviActivity.getSupportActionBar().show();
		}
	}

}
