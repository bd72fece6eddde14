/*
 * Shows the user's blocked members in pages of ten and lets them unblock one. getData asks the
 * server for a page starting at mStartPos; the response listener turns the entries into user_info
 * items, creates the adapter for the first page or appends to it, moves mStartPos past the
 * received entries and records the total count. Scrolling to the bottom requests the next page
 * until mStartPos reaches mTotalCount. Tapping a member asks for confirmation, then setUnBlock
 * sends the switch request; on success the adapter is dropped and the list is fetched again from
 * the start. The isRequesting flag is shared by both requests, so only one runs at a time.
 */
package com.brinoren.sfs.tenant.module.setting.activity.renewal;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.common.ui.dialog.ConfirmDialog;
import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import com.brinoren.sfs.libapi.bean.request.BlockMemberListRequestBean;
import com.brinoren.sfs.libapi.bean.request.SwitchBlockMemberRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.BlockMemberListResponseBean;
import com.brinoren.sfs.libapi.bean.response.SwitchBlockMemberResponseBean;
import com.brinoren.sfs.libapi.task.BlockMemberListTask;
import com.brinoren.sfs.libapi.task.SwitchBlockMemberTask;
import com.brinoren.sfs.libapi.task.listener.BlockMemberListTaskListener;
import com.brinoren.sfs.libapi.task.listener.SwitchBlockMemberTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter.UserlistAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SettingBlockListActivity extends ModuleBaseCompatActivity {
	/**
	 * Taken from the application in onCreate and passed to each new UserlistAdapter.
	 */
	private ImageLoader imageLoader;
	private ListView listView;
	/**
	 * Null means the next page response builds a new adapter and replaces the list contents
	 * instead of appending.
	 */
	private UserlistAdapter listAdapter;

	/**
	 * リクエスト中有無
	 */
	private boolean isRequesting;

	/** 画面表示用の記事一覧が何番目の記事から始まるのかを表す値。記事を再取得するときはこの値を0にする。 */
	private int mStartPos = DEFAULT_GET_DATA_START_NO;
	private static final int DEFAULT_GET_DATA_START_NO = 0;
	/** 一度に取得するリスト表示数 */
	private static final int GET_DATA_NUM = 10;
	/** ユーザリストの総数 */
	private int mTotalCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception while building the screen or starting the first request is logged with
		// Timber and not rethrown.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.fragment_module_fanfeed_userlist);

			// アクションバーを設定します
			CompatActionBarHelper.setDefaultNoIndicator(this);

			CompatActionBarHelper.setTitle(this, getResources().getString(R.string.mypage_name_block_list),-1);

			// 画像ローダーを取得
			imageLoader = ((TenantApplication) getApplication()).getImageLoader();
			// Must run before getData, because the page response calls listView.setAdapter.
			createViews();
			getData();

			// 画面トラッキング通知
			sendAnalytics("ブロック一覧");

		} catch (Exception e) {
			Timber.e(e,"onCreate");
		}
	}

	private void createViews() {
		listView = (ListView) findViewById(R.id.user_list);
		listView.setOnItemClickListener(listItemClickListener);
		listView.setOnScrollListener(listScrollListener);
	}


	/**
	 * Each row's item is read from the adapter as a user_info, whose membership number identifies
	 * the member to unblock.
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				final user_info data = (user_info) (parent.getAdapter().getItem(position));
				Timber.d("MyDebug: getMembership_number = %d", data.getMembership_number());

				// Yes sends the unblock request for the tapped member; No only closes the dialog.
				ConfirmDialog dialog = new ConfirmDialog();
				dialog.setMessage(getString(R.string.setting_user_block_cancel));
				dialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
					@Override
					public void onYesButtonClick(ConfirmDialog dialog) {
						setUnBlock(data.getMembership_number());
					}

					@Override
					public void onNoButtonClick(ConfirmDialog dialog) {
					}
				});
				dialog.show(SettingBlockListActivity.this);

			} catch (Exception e) {
				Timber.e(e,"listItemClickListener");
			}
		}
	};

	/**
	 * Sends a SwitchBlockMember request for the given membership number and reloads the list on
	 * success.
	 */
	void setUnBlock(int getMembership_number) {
		// Ignored while any request is running, including a page load, since both share the flag.
		if (isRequesting) {
			Timber.d("Now requesting");
			return;
		}
		isRequesting = true;
		Timber.d("MyDebug: getMembership_number = %d", getMembership_number);
		SwitchBlockMemberRequestBean requestBean = new SwitchBlockMemberRequestBean();
		requestBean.setMembership_number(getMembership_number);

		// タスク生成
		SwitchBlockMemberTask task = new SwitchBlockMemberTask();
		task.setListener(new SwitchBlockMemberTaskListener() {
			@Override
			public void switchBlockMemberOnResponse(SwitchBlockMemberResponseBean result) {
				// Becomes true only when the head's result code starts with "S".
				boolean isReady = false;

				try {
					if (result != null && result.getHead() != null) {
						if (result.getHead().getResultCode().startsWith("S")) {
							Timber.d("switchBlockMember is Success");
							isReady = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Timber.e(e,"switchBlockMemberOnResponse");
				} finally {
					// Runs even if reading the response throws, so the flag and the dialog never
					// stay stuck and later taps still work.
					isRequesting = false;
					hideProgressDialog();
				}

				// 成功ならリストを再取得する
				if (isReady) {
					// Dropping the adapter makes the reload build a fresh list through setData
					// instead of appending to the old rows; isRequesting was cleared above, so
					// getData can start.
					listAdapter = null;
					getDataDefault();
				}
			}

			@Override
			public void switchBlockMemberOnException(Exception result) {
				// Clearing the flag lets the user retry after the error is shown.
				hideProgressDialog();
				isRequesting = false;
				showError(result);
			}

			@Override
			public void switchBlockMemberOnMentenance(BaseResponseBean result) {
				hideProgressDialog();
				isRequesting = false;
				showMaintain(result);
			}
		});
		// タスク実行
		task.execute(requestBean);
		// 処理中ダイアログを表示する
		showProgressDialog(getString(R.string.search_result_server_progress));
	}


	private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView absListView, int i) {
		}

		@Override
		public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// Loads the next page when no request is running, not every entry is loaded, and the
			// last row is on screen; for example 10 loaded rows, first visible 3 and 7 visible
			// give 10 <= 10, which triggers.
			if( (isRequesting == false) && mStartPos != mTotalCount) {
				if (totalItemCount <= firstVisibleItem + visibleItemCount) {
					getData();
				}
			}
		}
	};

	/**
	 * Requests GET_DATA_NUM entries starting at mStartPos; the response arrives in
	 * bmListTaskListener.
	 */
	private void getData() {
		// リクエスト中であればなにもしない
		if( isRequesting ) {
			return;
		}
		isRequesting = true;

		// パラメータクラスを生成する
		BlockMemberListRequestBean reqBean = new BlockMemberListRequestBean();
		// Offset into the server's block list; 0 for the first page or after a reload.
		reqBean.setStart_no(mStartPos);
		reqBean.setCount(GET_DATA_NUM);

		// タスク生成
		BlockMemberListTask task = new BlockMemberListTask();
		task.setListener(bmListTaskListener);

		// タスク実行
		task.execute(reqBean);
	}

	private BlockMemberListTaskListener bmListTaskListener = new BlockMemberListTaskListener() {

		@Override
		public void BlockMemberListOnResponse(BlockMemberListResponseBean bean) {
			try {
				// A failed or incomplete response is dropped without a message; the finally block
				// still clears isRequesting.
				if (bean == null || bean.getHead() == null || bean.getHead().getResultCode() == null
						|| !bean.getHead().getResultCode().startsWith("S")) {
					return;
				}
				BlockMemberListResponseBean.DataAttr data = bean.getData();
				// getTotal_count is compared with null, so it returns an object that is unboxed
				// into mTotalCount below.
				if (data == null || data.getBlock_member_info() == null || data.getTotal_count() == null) {
					return;
				}
				BlockMemberListResponseBean.Block_member_info[] user_list = data.getBlock_member_info();
				mTotalCount = data.getTotal_count();
				// Example: total 23 with pages of 10 takes mStartPos to 10, 20 and 23; canRequest
				// is true after the first two pages and false after the third, which also stops
				// onScroll from requesting more.
				mStartPos += user_list.length;
				boolean canRequest = false;
				canRequest = mTotalCount > mStartPos;
				List<user_info> _user_list = new ArrayList<>();
				for (int i = 0; i < user_list.length; i++) {
					user_info item = new user_info();
					item.setNickname(user_list[i].getNickname());
					item.setMembership_number(user_list[i].getMembership_number());
					item.setIcon(user_list[i].getIcon());
					_user_list.add(item);
				}
				// The adapter is null for the first response after the screen opens and for the
				// first response after an unblock.
				if (listAdapter == null) {
					listAdapter = new UserlistAdapter(SettingBlockListActivity.this, imageLoader);
					listView.setAdapter(listAdapter);
					listAdapter.setData(_user_list, canRequest);
				} else {
					listAdapter.addData(_user_list, canRequest);
				}

				// mStartPos was already advanced, so it is 0 here only when the first page came
				// back empty; the list is then hidden and the "no blocked users" text shown.
				if (mStartPos == 0 && user_list.length == 0) {
					showNoDataText();
				}

				listAdapter.notifyDataSetChanged();

			} catch (Exception e) {
				Timber.e(e,"BlockMemberListOnResponse");
			} finally {
				isRequesting = false;
			}
		}

		@Override
		public void BlockMemberListOnException(Exception e) {
			showError(e);
			isRequesting = false;
		}

		@Override
		public void BlockMemberListOnMaintenance(BaseResponseBean bean) {
			showMaintain(bean);
			isRequesting = false;
		}
	};


	/**
	 * Restarts paging from the first entry; the caller clears the adapter first so the result
	 * replaces the rows.
	 */
	private void getDataDefault() {
		mStartPos = DEFAULT_GET_DATA_START_NO;
		getData();
	}


	/**
	 * Hides the list container and shows the empty-list message in its place.
	 */
	private void showNoDataText() {
		FrameLayout list_layout = (FrameLayout)findViewById(R.id.user_list_layout);
		list_layout.setVisibility(View.GONE);
		TextView no_item_text = (TextView)findViewById(R.id.no_disp_item_text);
		no_item_text.setText(R.string.no_users_are_blocking);
		no_item_text.setVisibility(View.VISIBLE);
	}

}
