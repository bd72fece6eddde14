/*
 * Shows a block list as a paged ListView, loading ten entries at a time through
 * BlockMemberListTask. getData sends a request starting at mStartPos, and
 * BlockMemberListOnResponse moves mStartPos forward by the rows received, stores the server's
 * total, and appends or replaces rows in the adapter. onScroll asks for the next page when the
 * last row comes into view, and the isRequesting flag allows only one request at a time. A profile
 * opened from a row can report a change, and that restarts loading from the first row.
 */
package com.brinoren.sfs.tenant.module.mypage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.BlockMemberListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.BlockMemberListResponseBean;
import com.brinoren.sfs.libapi.bean.response.CommonUserInfoBean;
import com.brinoren.sfs.libapi.task.BlockMemberListTask;
import com.brinoren.sfs.libapi.task.listener.BlockMemberListTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.adapter.CommonUserListAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.SfsFanFeedModule;

import java.util.Arrays;

public class BlockListActivity extends ModuleBaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, BlockMemberListTaskListener {
	// リクエスト用定数
	private static final int DEFAULT_GET_DATA_START_NO = 0;
	/**
	 * Page size sent as the request count for every call.
	 */
	private static final int GET_DATA_NUM = 10;

	// 表示位置
	private int mStartPos = 0;
	/**
	 * Total reported by the server; once mStartPos reaches it, onScroll stops paging. For example,
	 * with 23 entries the pages give 10, 10 and 3 rows, so mStartPos goes 10, 20, 23 and then
	 * equals the total.
	 */
	private int mTotalCount = 0;

	// 多重リクエスト防止
	private boolean isRequesting;

	private ListView listView;
	private CommonUserListAdapter adapter;
	private SfsModuleManager moduleManager;
	/**
	 * Request code passed to the profile screen, so that onActivityResult can tell its result
	 * apart.
	 */
	private final int REQUEST_CODE_BLOCK_LIST = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_block_list);

			moduleManager = SfsModuleManager.getInstance();
			// Any exception thrown here skips the rest of setup and is caught below.
			moduleManager.isLoadedWithException(SfsModuleSignature.Vod);

			ActionBarHelper.setDefaultNoIndicator(this);
			ActionBarHelper.setTitle(this, getResources().getString(R.string.mypage_name_block_list), -1);

			createViews();

			// Loads the first page; mStartPos is 0, so the response replaces the rows.
			getData();

			sendAnalytics("ブロック一覧");
		} catch (Exception e) {
			hideProgressDialog();
			e.printStackTrace();
			BLog.e(getClass().getName(), e);
		}
	}

	private void createViews() {
		listView = (ListView) findViewById(R.id.block_list);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_BLOCK_LIST && resultCode == RESULT_OK) {
			// The profile screen sets "BlockChanged" when a block changed, so the list is rebuilt
			// from the first row.
			boolean changed = data.getBooleanExtra("BlockChanged", false);
			if (changed) {
				getDataDefault();
			}
		}
	}

	// ----------------------------------------------------------------------
	// リスト選択

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			CommonUserInfoBean userInfo = (CommonUserInfoBean) listView.getItemAtPosition(position);
			SfsFanFeedModule module = (SfsFanFeedModule) moduleManager.getModule(SfsModuleSignature.FanFeed);
			// Opens the member's profile for a result, which comes back through onActivityResult.
			module.startAction(this, SfsFanFeedModule.ACTION_SHOW_FEED_PROFILE, userInfo.getMembership_number(), REQUEST_CODE_BLOCK_LIST);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ----------------------------------------------------------------------

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Skips while a page is still loading, or when every entry has already been fetched.
		if (isRequesting || mStartPos == mTotalCount) {
			return;
		}

		// 表示領域の一番下が見えたなら
		if (totalItemCount <= (firstVisibleItem + visibleItemCount)) {
			// Runs when the last loaded row is on screen.
			getData();
		}
	}

	// ----------------------------------------------------------------------
	// API実行

	private void getData() {
		// 多重リクエスト防止
		if (isRequesting) {
			return;
		}

		// Cleared in the response's finally block, or by the exception or maintenance callback.
		isRequesting = true;

		// リクエスト準備
		BlockMemberListRequestBean reqBean = new BlockMemberListRequestBean();
		reqBean.setStart_no(mStartPos);
		reqBean.setCount(GET_DATA_NUM);

		// タスク準備
		BlockMemberListTask task = new BlockMemberListTask();

		// リスナーセット
		task.setListener(this);

		// タスクキック！
		task.execute(reqBean);
	}

	/**
	 * Resetting mStartPos makes the next response replace the adapter's rows instead of appending
	 * to them.
	 */
	private void getDataDefault() {
		mStartPos = DEFAULT_GET_DATA_START_NO;

		// タスクキック！
		getData();
	}

	@Override
	public void BlockMemberListOnResponse(BlockMemberListResponseBean responseBean) {
		try {
			// A missing head, a missing result code, or a code that does not start with "S" leaves
			// the list as it was.
			if (responseBean == null || responseBean.getHead() == null || responseBean.getHead().getResultCode() == null) {
				return;
			} else if (!responseBean.getHead().getResultCode().startsWith("S")) {
				return;
			}

			BlockMemberListResponseBean.DataAttr data = responseBean.getData();
			if (data == null || data.getBlock_member_info() == null || data.getTotal_count() == null) {
				return;
			}

			// Computed before mStartPos moves, so only the first page replaces the existing rows.
			boolean isReplace = (mStartPos == DEFAULT_GET_DATA_START_NO);

			// 情報取得
			BlockMemberListResponseBean.Block_member_info[] infoAry = data.getBlock_member_info();

			mTotalCount = data.getTotal_count();
			// Later pages start right after the rows received so far.
			mStartPos += infoAry.length;

			// Adapter
			if (adapter == null) {
				// The adapter is created on the first successful response and reused for every
				// later page.
				adapter = new CommonUserListAdapter(this, null, ((TenantApplication) getApplication()).getRequestQueue());
				listView.setAdapter(adapter);
			}

			adapter.addData(Arrays.asList(infoAry), isReplace);

			// mStartPos is still 0 only when this was the first page and it came back empty.
			if (mStartPos == DEFAULT_GET_DATA_START_NO && infoAry.length == 0) {
				showNoDataText();
			}

			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared on every path, including early returns, so paging can continue.
			isRequesting = false;
		}
	}

	@Override
	public void BlockMemberListOnException(Exception e) {
		showError(e);
		// Clears the flag so that a later scroll can try again.
		isRequesting = false;
	}

	@Override
	public void BlockMemberListOnMaintenance(BaseResponseBean baseResponseBean) {
		showMaintain(baseResponseBean);
		isRequesting = false;
	}

	/**
	 * Hides the list and shows the empty-state text. Nothing here switches them back.
	 */
	private void showNoDataText() {
	       ((ListView)findViewById(R.id.block_list)).setVisibility(View.GONE);
	       ((TextView)findViewById(R.id.block_list_textview_no_data)).setVisibility(View.VISIBLE);
	}
}
