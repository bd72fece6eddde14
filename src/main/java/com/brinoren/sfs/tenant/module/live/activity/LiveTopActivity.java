/*
 * Shows a paged list of live broadcasts. onCreate wires the adapter and a scroll listener, then
 * requests the first page. Each request asks LiveListTask for DISP_NUM items starting at offset.
 * The response callback replaces the adapter contents for the first page, appends for later pages,
 * and then advances offset. isRequesting blocks overlapping requests, and each of the three
 * callbacks clears it so scrolling can request again.
 */
package com.brinoren.sfs.tenant.module.live.activity;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brinoren.sfs.libapi.bean.request.LiveListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.LiveListResponseBean;
import com.brinoren.sfs.libapi.task.LiveListTask;
import com.brinoren.sfs.libapi.task.listener.LiveListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.live.adapter.LiveTopListAdapter;

import java.text.SimpleDateFormat;

/**
 * ライブ一覧（旧画面）. LiveListTask の結果を LiveTopListAdapter でページ単位に表示し、末尾までスクロールすると次を読む.
 */
public class LiveTopActivity extends ModuleBaseCompatActivity implements LiveListTaskListener {

	/**
	 * Page size sent as the request count.
	 */
	private static final int DISP_NUM = 20;

	private LiveTopListAdapter adapter;
	/**
	 * Number of items received so far; it is sent as start_no on the next request.
	 */
	private int offset = 0;
	private int totalDataCount = 0;
	private boolean isRequesting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_live_top);
		CompatActionBarHelper.setDefaultNoIndicator(this);

		adapter = new LiveTopListAdapter(this, ((TenantApplication) getApplication()).getImageLoader());
		ListView listView = (ListView) findViewById(R.id.live_top_listview);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// onScroll fires repeatedly while the list sits at its end, so this can call
				// getData many times in a row; the isRequesting check there stops duplicate tasks.
				if (adapter.isExistNextData() && firstVisibleItem + visibleItemCount >= totalItemCount) {
					getData();
				}
			}
		});
		getData();
	}

	private void getData() {
		if (isRequesting) {
			return;
		}
		isRequesting = true;
		LiveListRequestBean reqData = new LiveListRequestBean();
		reqData.setStart_no(offset);
		reqData.setCount(DISP_NUM);
		LiveListTask task = new LiveListTask();
		task.setListener(this);
		task.execute(reqData);
	}

	@Override
	public void liveListOnResponse(LiveListResponseBean responseBean) {
		isRequesting = false;
		// isRequesting is already cleared and offset is unchanged, so a later call asks for the
		// same start again.
		if (responseBean.getData() == null || responseBean.getData().getLive_info() == null) {
			return;
		}
		totalDataCount = responseBean.getData().getTotal_count() != null ? responseBean.getData().getTotal_count() : 0;
		String serverTime = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(responseBean.getServerDate());
		int received = responseBean.getData().getLive_info().length;
		// For example, with offset 20, 20 received and total 45, 40 < 45 gives true; the next page
		// then receives 5, and 45 < 45 gives false.
		boolean hasNext = offset + received < totalDataCount;
		if (offset == 0) {
			adapter.setData(responseBean.getData().getLive_info(), serverTime, hasNext);
		} else {
			adapter.addData(responseBean.getData().getLive_info(), serverTime, hasNext);
		}
		// Advanced only after the adapter call, because the first-page check and hasNext both need
		// the old offset.
		offset += received;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void liveListOnMentenance(BaseResponseBean responseBean) {
		isRequesting = false;
		showMaintain(responseBean);
	}

	@Override
	public void liveListOnException(Exception exception) {
		isRequesting = false;
		showError(exception);
	}
}
