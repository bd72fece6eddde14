/*
 * Shows blocked members as a paged list, ten per request, and offers to unblock one when its row
 * is tapped. getData sends a page request starting at mStartPos. bmListTaskListener turns the
 * reply into user_info rows, replaces or appends them in the adapter, and advances mStartPos
 * toward mTotalCount. The scroll listener asks for the next page once the last row is visible.
 * isRequesting is shared by paging and unblocking, and both check it before sending anything. A
 * successful unblock drops the adapter and reloads from the first page.
 */
package com.brinoren.sfs.tenant.module.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter.UserlistAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SettingBlockListFragment extends BaseV4Fragment {
	/**
	 * Page size sent as the count of every list request.
	 */
	private static final int GET_DATA_NUM = 10;
	/**
	 * Offset of the next page to ask for. It grows by the number of entries each reply carries,
	 * and getDataDefault resets it to 0. A value of 0 when a reply arrives marks that reply as a
	 * fresh first page.
	 */
	private int mStartPos = 0;
	/**
	 * Total reported by the last reply. Before any reply both this and mStartPos are 0, so
	 * scrolling cannot fetch until onCreateView's first getData has been answered.
	 */
	private int mTotalCount = 0;
	private static final int DEFAULT_GET_DATA_START_NO = 0;
	private View rootView = null;

	/**
	 * Static, so every instance shares it. When an already built view is shown again with this
	 * set, the list reloads from offset 0 and the flag is cleared.
	 */
	public static boolean blockListReloadFlag = false;

	private UserlistAdapter listAdapter;
	private ImageLoader imageLoader;
	private ListView listView;

	/**
	 * Set when a list or unblock request is sent, and cleared in every callback path of that
	 * request.
	 */
	private boolean isRequesting;
	
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// The tapped row's item. It is held final so the dialog's Yes callback can reach
				// its membership number.
				final user_info data = (user_info) parent.getAdapter().getItem(position);
				Timber.d("MyDebug: getMembership_number = %d", data.getMembership_number());

				ConfirmDialog dialog;
				dialog = new ConfirmDialog();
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
				dialog.show(getActivity());
			} catch (Exception e) {
				Timber.e(e, "listItemClickListener");
			}
		}
	};

	private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

			// Paging stops once mStartPos equals mTotalCount. With a total of 25, pages of 10, 10
			// and 5 bring mStartPos to 25, and after that scrolling sends nothing.
			if (!isRequesting && mStartPos != mTotalCount) {
				// True when the last adapter row is on screen. Example: 10 rows, first visible 4,
				// 6 visible gives 10 <= 10, so the next page is requested.
				if (totalItemCount <= (firstVisibleItem + visibleItemCount)) {
					// 全体数よりも可視状態の一番先頭にいるアイテムと可視状態のアイテム数の合計が大きい時は一番下までスクロールしたとき
					getData();
				}
			} else {
				return;
			}
		}
	};
	
	public static SettingBlockListFragment createInstance() {
		return new SettingBlockListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 何もしない
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// タイトル名の設定
		CompatActionBarHelper.setDefaultNoIndicator((GlobalNaviActivity) getActivity());
		CompatActionBarHelper.setTitle((GlobalNaviActivity) getActivity(), getString(R.string.mypage_name_block_list), -1);
		// The inflated view is cached in rootView and reused when the view is recreated, so list
		// state survives without refetching unless the reload flag is set.
		if (rootView != null) {
			if(blockListReloadFlag){
				getDataDefault();
				blockListReloadFlag = false;
			}
			return rootView;
		}

		rootView = inflater.inflate(R.layout.fragment_module_fanfeed_userlist, container, false);

		imageLoader = ((TenantApplication) getActivity().getApplication())
				.getImageLoader();

		createViews();
		// On a new instance mStartPos is 0, so this loads the first page.
		getData();
		blockListReloadFlag = false;
		((GlobalNaviActivity) getActivity()).sendAnalytics("ブロック一覧");

		return rootView;
	}

	/**
	 * apiメソッド
	 */

	/**
	 * ブロック一覧API
	 */
	private BlockMemberListTaskListener bmListTaskListener = new BlockMemberListTaskListener() {
		@Override
		public void BlockMemberListOnResponse(BlockMemberListResponseBean bean) {

			boolean refresh = false;
			try {
				// A missing head or result code ends handling, and a code not starting with "S"
				// counts as failure. The finally block still clears isRequesting on these returns.
				if (bean == null || bean.getHead() == null
						|| bean.getHead().getResultCode() == null) {
					return;
				} else if (!bean.getHead().getResultCode().startsWith("S")) {
					return;
				}

				BlockMemberListResponseBean.DataAttr data = bean.getData();
				if (data == null || data.getBlock_member_info() == null
						|| data.getTotal_count() == null) {
					return;
				}
				// 1件目
				boolean isFirst = (mStartPos == 0);
				BlockMemberListResponseBean.Block_member_info[] userInfoBean = data.getBlock_member_info();

				mTotalCount = data.getTotal_count();
				// isFirst was taken before this advance. With a total of 23, replies of 10, 10 and
				// 3 move the offset 0→10→20→23, so refresh is true, true, then false.
				mStartPos = mStartPos + userInfoBean.length;

				Timber.d("BlockMemberListOnResponse mTotalCount ::"
						+ mTotalCount + " mStartPos :: " + mStartPos
						+ " userInfoBean.length :: "
						+ userInfoBean.length);
				// Tells the adapter whether more pages remain to load.
				refresh = (mTotalCount > mStartPos);
				/**
				 * 返却データからAdapterに渡すオブジェクトを作成
				 */
				List<user_info> userInfoList = new ArrayList<user_info>();
				user_info userInfo = null;
				int userInfoLength = userInfoBean.length;
				// Only nickname, membership number and icon are copied into the adapter's row
				// type.
				for (int index = 0; index < userInfoLength; index++) {
					userInfo = new user_info();
					userInfo.setNickname(userInfoBean[index].getNickname());
					userInfo.setMembership_number(userInfoBean[index].getMembership_number());
					userInfo.setIcon(userInfoBean[index].getIcon());
					userInfoList.add(userInfo);
				}

				/**
				 * リストにデータを設定
				 */
				if (listAdapter == null) {
					// Adapterの作成
					listAdapter = new UserlistAdapter(getContext(), imageLoader, true);

					// The adapter is created on the first reply after it was null: at first load,
					// or after an unblock dropped it.
					listView.setAdapter(listAdapter);
					listAdapter.setData(userInfoList, refresh);
				} else {
					// A first page replaces the rows, so a reload from offset 0 doesn't duplicate
					// entries. Later pages append.
					if (isFirst) {
						listAdapter.setData(userInfoList, refresh);
					} else {
						listAdapter.addData(userInfoList, refresh);
					}
				}

				// The empty message appears only when the first page is empty. An empty later page
				// leaves the list visible.
				if (mStartPos == 0 && userInfoBean.length == 0) {
					// 0件時の文言を表示
					showNoDataText(true);
				} else {
					// 0件時の文言を非表示
					showNoDataText(false);
				}

				listAdapter.notifyDataSetChanged();

				if (isFirst) {
					// After a fresh first page the list jumps back to the top.
					listView.setSelectionAfterHeaderView();
				}
			} catch (Exception e) {
				Timber.e(e, "BlockMemberListOnResponse");
			} finally {
				isRequesting = false;
			}
		}

		@Override
		public void BlockMemberListOnException(Exception e) {
			// The flag is cleared on error and maintenance as well, so scrolling can try again.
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
	 * 内部メソッド
	 */

	/**
	 * View作成
	 */
	private void createViews() {
		// List
		listView = (ListView) rootView.findViewById(R.id.user_list);

		listView.setOnItemClickListener(listItemClickListener);
		listView.setOnScrollListener(listScrollListener);
	}

	/*
	 * 
	 * @param membershipID int
	 */
	void setUnBlock(int membershipID) {
		// An unblock tapped while any request is pending, including a page load, is dropped and
		// only logged.
		if (isRequesting) {
			Timber.d("Now requesting");
			return;
		}

		isRequesting = true;

		Timber.d("MyDebug: getMembership_number = %d", membershipID);
		// リクエストの作成
		SwitchBlockMemberRequestBean bean = new SwitchBlockMemberRequestBean();
		bean.setMembership_number(membershipID);
		SwitchBlockMemberTask task = new SwitchBlockMemberTask();
		task.setListener(new SwitchBlockMemberTaskListener() {
			@Override
			public void switchBlockMemberOnResponse(SwitchBlockMemberResponseBean bean) {
				boolean flag = false;
				try {
					// Success needs a head whose result code starts with "S". Any exception is
					// logged and returns without a reload, but finally still clears the flag and
					// hides the progress dialog.
					if (bean == null || bean.getHead() == null || !bean.getHead().getResultCode().startsWith("S")) {
						flag = false;
					} else {
						flag = true;
						Timber.d("switchBlockMember is Success");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Timber.e(e, "switchBlockMemberOnResponse");
					return;
				} finally {
					isRequesting = false;
					hideProgressDialog();
				}
				if (flag) {
					/*
					 * ブロック解除後の処理
					 */
					listAdapter = null;
					getDataDefault();
				}
			}

			@Override
			public void switchBlockMemberOnException(Exception e) {
				hideProgressDialog();
				isRequesting = false;
				showError(e);
			}

			@Override
			public void switchBlockMemberOnMentenance(BaseResponseBean baseResBean) {
				hideProgressDialog();
				isRequesting = false;
				showMaintain(baseResBean);
			}
		});
		task.execute(bean);

		// The progress dialog shown here is hidden in each of the three listener paths.
		showProgressDialog(getString(R.string.search_result_server_progress));
	}

	/**
	 * ブロック一覧取得
	 */
	private void getData() {
		// A call made while a request is pending is dropped silently, without queuing.
		if (isRequesting) {
			return;
		}

		isRequesting = true;

		BlockMemberListRequestBean bean = new BlockMemberListRequestBean();
		bean.setStart_no(mStartPos);
		bean.setCount(GET_DATA_NUM);

		BlockMemberListTask task = new BlockMemberListTask();
		task.setListener(bmListTaskListener);
		task.execute(bean);
	}

	/**
	 * ブロック一覧取得(最初から)
	 */
	private void getDataDefault() {
		// Resets the offset so the next reply is treated as a first page and replaces the list.
		mStartPos = DEFAULT_GET_DATA_START_NO;
		getData();
	}

	/**
	 * リストが0件の場合は文言を表示
	 *
	 * @param isNoData
	 */
	private void showNoDataText(final boolean isNoData) {
		// Switches between the list frame and the "no blocked users" text. Exactly one of the two
		// is visible afterwards.
		if (isNoData) {
			// フレームレイアウトを非表示
			View view = rootView.findViewById(R.id.user_list_layout);
			((FrameLayout) view).setVisibility(View.GONE);

			// リストが0件の場合は文言を表示する
			TextView nolistMessage = (TextView) rootView.findViewById(R.id.no_disp_item_text);
			nolistMessage.setText(R.string.no_users_are_blocking);
			nolistMessage.setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.user_list_layout).setVisibility(
					View.VISIBLE);
			rootView.findViewById(R.id.no_disp_item_text).setVisibility(
					View.GONE);
		}
	}
}
