/*
 * Shows the users who liked one feed article as a list that loads ten entries at a time. onCreate
 * reads the article number and feed type from the parcelable model in the intent, sets up the
 * ListView with a progress footer, and sends the first page request. onScroll asks for the next
 * page whenever the last row comes into view. The shared fields isRequesting, mStartPos and
 * mTotalCount tie these steps together: the list listener advances mStartPos by the rows received,
 * stores the server total, and clears isRequesting so the next scroll may request again. Tapping a
 * row opens that member's profile unless the like is the user's own or the member is gone.
 */
package com.brinoren.sfs.tenant.module.fanfeed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.FCTFeedIineListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedIineListResponseBean;
import com.brinoren.sfs.libapi.task.FCTFeedIineListTask;
import com.brinoren.sfs.libapi.task.listener.FCTFeedDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTFeedIineListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.view.ProgressBarForActivity;
import com.brinoren.sfs.tenant.module.fanfeed.adapter.FanfeedUserListAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.fanfeed.mapper.FanfeedDetailModelMapper;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;

import java.util.Arrays;

import timber.log.Timber;

/**
 * Registers itself as both the item click listener and the scroll listener of one ListView, so
 * paging and navigation both run from that list's callbacks.
 */
public class FanfeedIineListActivity extends ModuleBaseActivity
		implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * Extra key under which createIntent stores the FanfeedDetailModel; onCreate takes the article
	 * number and feed type from this model.
	 */
	public static final String INTENT_PARAM_MODEL = "intent_param_model";
	/**
	 * Article number extra written by createIntent; onCreate reads the article number from the
	 * model instead of from this extra.
	 */
	public static final String INTENT_PARAM_ARTICLE_NO = "intent_param_article_no";

	/**
	 * Owner values compared with Iine_list_info.getOwner(); a row whose owner equals
	 * IINE_OWNER_SELF is ignored when tapped.
	 */
	public static final int IINE_OWNER_OTHER = 0;
	public static final int IINE_OWNER_SELF = 1;

	/**
	 * Page size sent as count in every list request; with a total of 25 the requests start at 0,
	 * 10 and 20, and the last one returns 5 rows.
	 */
	private static final int GET_DATA_NUM = 10;

	Context mContext;
	ListView mActivityListView;

	/**
	 * True from the moment a list request is sent until its listener answers by any path; onScroll
	 * and navigateToUserPage do nothing while it is set, which keeps only one page request in
	 * flight.
	 */
	boolean isRequesting = false;

	FanfeedUserListAdapter mFanfeedUserListAdapter = null;
	protected FanfeedDetailModel detailModel;

	private int receiveArticleNo;
	private FeedType mFeedType;

	private ProgressBarForActivity mProgressBarForActivity;
	/**
	 * Offset of the next page, sent as start_no and grown by the number of rows in each successful
	 * response.
	 */
	private int mStartPos = 0;
	/**
	 * Server-reported total; onScroll stops requesting once mStartPos reaches it. Both start at 0,
	 * but the request from onCreate sets isRequesting before any scroll, so that early equality
	 * never blocks the first load.
	 */
	private int mTotalCount = 0; // 総件数
	private int mRecvdDataNum = 0;   // 1回に受信したデータ数
	private int mArticle_no = -1;

	public static Intent createIntent(Context context, int articleNo, FanfeedDetailModel model) {
		Intent intent = new Intent(context, FanfeedIineListActivity.class);
		intent.putExtra(INTENT_PARAM_ARTICLE_NO, articleNo);
		intent.putExtra(INTENT_PARAM_MODEL, model);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_module_fanfeed_my_activity);

		ActionBarHelper.setDefaultNoIndicator(this);
		ActionBarHelper.setTitle(this, getResources().getString(R.string.fanfeed_detail_iine_list), -1);
		Intent intent = getIntent();
		detailModel = intent.getParcelableExtra(INTENT_PARAM_MODEL);
		// The request key comes from the model's article number and feed type.
		receiveArticleNo = detailModel.articleNo();
		mFeedType = detailModel.feedType();

		mProgressBarForActivity = new ProgressBarForActivity(this);
		mActivityListView = (ListView) findViewById(R.id.mypage_activity_listView);
		// The footer is added before any adapter is set, which older ListView versions require,
		// and is passed with null data and as not selectable, so a tap on it yields a null item in
		// onItemClick.
		mActivityListView.addFooterView(mProgressBarForActivity, null, false);
		mActivityListView.setOnItemClickListener(this);
		mActivityListView.setOnScrollListener(this);
		// Loads the first page at once; isRequesting stays true until the response arrives, so
		// scroll callbacks fired during layout cannot send a second first-page request.
		getFCTFeedIineList();
	}

	/**
	 * アクティビティが無い場合に表示される文字表示処理です。
	 */
	private void showNoDataText() {
		//リストビュー非表示
		ListView listView = (ListView)findViewById(R.id.mypage_activity_listView);
		// Hides the whole list, footer included, so the empty-state text takes its place.
		listView.setVisibility(View.GONE);

		//テキスト表示
		TextView textView = (TextView)findViewById(R.id.mypage_activity_no_data_textView);
		textView.setVisibility(View.VISIBLE);
	}


	/****
	 * リスト項目選択時の処理
	 *
	 ****/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 自分のいいね！の場合、何も行わない
		FCTFeedIineListResponseBean.Iine_list_info item = (FCTFeedIineListResponseBean.Iine_list_info) mActivityListView.getItemAtPosition(position);
		// getItemAtPosition returns null for the progress footer, and a null owner is checked
		// before the comparison unboxes it, so the footer, rows with an unknown owner and the
		// user's own likes are all ignored.
		if (item == null || item.getOwner() == null || item.getOwner() == IINE_OWNER_SELF) {
			return;
		}

		// A missing membership id is reported as a deleted member instead of opening a profile
		// with no id.
		if (item.getMembership_id() == null) {
			Toast.makeText(this, getString(R.string.fanfeed_member_deleted), Toast.LENGTH_SHORT).show();
			return;
		}

		String ava_url = "";
		if (item.getIcon() != null && !item.getIcon().isEmpty()) {
			ava_url = item.getIcon();
		}
		navigateToUserPage(item);
	}

	private void navigateToUserPage(FCTFeedIineListResponseBean.Iine_list_info item) {
		Timber.d("navigateToUserPage: isRequesting=%s", isRequesting);
		// Taps are ignored while a page request is running.
		if (isRequesting) {
			return;
		}

		// Opens the profile screen for the tapped member's id; this list stays on the back stack
		// beneath it.
		startActivity(FanfeedOtherProfileActivity.createIntent(this, item.getMembership_id()));
	}

	private void getFCTFeedDetail() {
		// Hands the detail reply to MyFCTFeedDetailTaskListener, which opens the detail screen
		// that matches the feed type.
		MyFCTFeedDetailTaskListener taskListener = new MyFCTFeedDetailTaskListener(this, mArticle_no);
		RequestHelper.requestFCTFeedDetail(mArticle_no, mFeedType, taskListener);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Skips while a page is loading or once every row the server reported has arrived.
		if (isRequesting || mStartPos == mTotalCount) {
			return;
		}
		// Fires when the last row, here the progress footer, is visible: with 10 rows plus the
		// footer totalItemCount is 11, so showing rows 5 to 10 plus the footer gives 11 <= 5 + 6.
		if (totalItemCount <= (firstVisibleItem + visibleItemCount)) {
			mProgressBarForActivity.show();
			getFCTFeedIineList();
		}
	}

	/**
	 * Sends one page request for the current offset; mStartPos only moves when a response arrives,
	 * so a page that fails is asked for again from the same offset on the next scroll.
	 */
	private void getFCTFeedIineList() {
		isRequesting = true;
		FCTFeedIineListRequestBean RequestBean = new FCTFeedIineListRequestBean();
		RequestBean.setArticle_no(receiveArticleNo);
		// The feed type is sent as its enum ordinal, so the order of the FeedType constants is
		// part of the request format.
		RequestBean.setFeed_type(mFeedType.ordinal());
		RequestBean.setStart_no(mStartPos);
		RequestBean.setCount(GET_DATA_NUM);

		FCTFeedIineListTask FCTFeedIineListTask = new FCTFeedIineListTask();
		MyFCTIineListTaskListener taskListener = new MyFCTIineListTaskListener();
		FCTFeedIineListTask.setListener(taskListener);
		FCTFeedIineListTask.execute(RequestBean);
	}

	/**
	 * Callbacks for one page request; each path clears isRequesting and hides the footer spinner,
	 * so paging can resume.
	 */
	private class MyFCTIineListTaskListener implements FCTFeedIineListTaskListener {
		//いいね！取得リスナー
		@Override
		public void FCTFeedIineListOnResponse(FCTFeedIineListResponseBean data) {
			// いいね！一覧取得
			if (data == null || data.getHead() == null
					|| data.getHead().getMessage() == null
					|| data.getHead().getMessage().startsWith("E")) {
				// On these early returns isRequesting is cleared, so a later scroll may request
				// the page again.
				isRequesting = false;
				mProgressBarForActivity.hide();
				return;
			}
			// Reached only when the head message is present and does not start with E, the prefix
			// these listeners treat as a server error.
			FCTFeedIineListResponseBean.DataAttr dataAttr = data.getData();

			// A reply without a row array or a total leaves mStartPos and mTotalCount unchanged.
			if (dataAttr == null || dataAttr.getIine_list_info() == null || dataAttr.getTotal_count() == null) {
				isRequesting = false;
				mProgressBarForActivity.hide();
				return;
			}
			FCTFeedIineListResponseBean.Iine_list_info[] recvInfo = dataAttr.getIine_list_info();
			mTotalCount = dataAttr.getTotal_count();
			// Example: total 25, offset 20, five rows received gives offset 25, equal to the
			// total, so onScroll sends no further requests.
			mStartPos += recvInfo.length;

			isRequesting = false;

			// The adapter is created on the first successful page and reused afterwards, so later
			// pages are appended rather than replacing the list.
			if (mFanfeedUserListAdapter == null) {
				mFanfeedUserListAdapter = new FanfeedUserListAdapter(FanfeedIineListActivity.this, ((TenantApplication)getApplication()).getRequestQueue());
			 // アダプタ作成
				mActivityListView.setAdapter(mFanfeedUserListAdapter); // リストアダプター登録
			}

			// 新しく受け取ったデータを追加
			mFanfeedUserListAdapter.addData(Arrays.asList(recvInfo));
			// addData appends the new rows; notifyDataSetChanged makes the ListView redraw with
			// them.
			mFanfeedUserListAdapter.notifyDataSetChanged();
			mProgressBarForActivity.hide();
		}

		//いいね！一覧取得リスナー
		@Override
		public void FCTFeedIineListOnException(Exception e) {
			// Exceptions and maintenance replies also reset the flag before the message is shown,
			// so the user can retry by scrolling again.
			isRequesting = false;
			mProgressBarForActivity.hide();
			showError(e);
		}

		//いいね！一覧取得リスナー
		@Override
		public void FCTFeedIineListOnMentenance(BaseResponseBean response) {
			isRequesting = false;
			mProgressBarForActivity.hide();
			showMaintain(response);
		}
	}

	/**
	 * Opens the detail screen for one article once its detail arrives; the activity and article
	 * number are captured at construction because the callback comes later.
	 */
	private class MyFCTFeedDetailTaskListener implements FCTFeedDetailTaskListener {

		Activity activity;
		int article_no;

		public MyFCTFeedDetailTaskListener(@NonNull Activity activity, int article_no) {
			this.activity = activity;
			this.article_no = article_no;
		}

		@Override
		public void FCTFeedDetailOnResponse(FCTFeedDetailResponseBean response) {

			//投稿フィード取得
			// 遷移先画面の切り替え
			// サーバからの戻り値内容を見てActivityを表示する
			if (response == null || response.getHead() == null) {
				return;
			}

			// Error heads, marked by a message starting with E, and missing data end silently
			// here, whereas exceptions and maintenance are shown to the user.
			if (response.getHead().getMessage() == null || response.getHead().getMessage().startsWith("E")) {
				return;
			}
			FCTFeedDetailResponseBean.DataAttr dataAttr = response.getData();

			if (dataAttr == null || dataAttr.getFeed_type() == null) {
				return;
			}
			Intent intent;
			String nickname = getString(R.string.fanfeed_owner_nickname);

			// The fanfeed_owner_nickname string is passed to the mapper along with the article
			// number and the fetched data.
			FanfeedDetailModel model = FanfeedDetailModelMapper.transform(article_no, nickname, dataAttr);
			// Photo and free-photo feeds share one screen; a feed type outside these four cases
			// starts nothing.
			switch (FeedType.fromInteger(dataAttr.getFeed_type())) {
				case OFFICIAL:
					intent = FanfeedDetailOfficialActivity.createIntent(activity, model);
					startActivity(intent);
					break;
				case USER_MOVIE:
					intent = FanfeedDetailVodActivity.createIntent(activity, model);
					startActivity(intent);
					break;
				case USER_FREE_PHOTO:
					intent = FanfeedDetailPhotoActivity.createIntent(activity, model);
					startActivity(intent);
					break;
				case USER_PHOTO:
					intent = FanfeedDetailPhotoActivity.createIntent(activity, model);
					startActivity(intent);
					break;
			}
			return;
		}

		@Override
		public void FCTFeedDetailOnException(Exception e) {
			// Delegates to the outer activity's showError and showMaintain, which come from its
			// base classes.
			FanfeedIineListActivity.this.showError(e);
		}

		@Override
		public void FCTFeedDetailOnMentenance(BaseResponseBean response) {
			FanfeedIineListActivity.this.showMaintain(response);
		}
	}
}
