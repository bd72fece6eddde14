/*
 * Shows the signed-in user's purchase history as a list that loads more pages as the user scrolls,
 * and opens the movie detail screen when a movie row is tapped. onCreate sets up the list and
 * sends the first request. Each request runs a ProductPurchaseListTask, and the result comes back
 * through one of the three listener callbacks. The response callback appends rows to the adapter
 * and moves the start offset forward. onScroll uses isRequesting, mStartNoOffset and mTotalCount
 * to decide when the next page is needed and when the last page has arrived.
 */
package com.brinoren.sfs.tenant.module.mypage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.ProductPurchaseListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.ProductPurchaseListResponseBean;
import com.brinoren.sfs.libapi.task.ProductPurchaseListTask;
import com.brinoren.sfs.libapi.task.listener.ProductPurchaseListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.mypage.adapter.PurchaseHistoryAdapter;
import com.brinoren.sfs.tenant.module.mypage.data.HistoryData;
import com.brinoren.sfs.tenant.module.vod.activity.VodDetailCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryActivity extends ModuleBaseActivity implements
		ProductPurchaseListTaskListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	/**
	 * タグ文字列
	 */
	private static final String TAG = "PurchaseHistory";
	
	/**
	 * 配信状態：配信中
	 */
	private static final int CONTENTS_STATE_SHOWING = 0;
	
	/**
	 * 配信状態：配信終了
	 */
	private static final int CONTENTS_STATE_FINISHED = 1;

	/**
	 * コンテンツ種別：映画
	 */
	private static final int CONTENTS_KIND_MOVIE = 1;

	/** 表示するリスト */
	private ListView mListView;
	/** 表示するリストのアダプター */
	private PurchaseHistoryAdapter mPurchaseHistoryAdapter;
	/** リクエスト中フラグ */
	private boolean isRequesting;
	/** 購入履歴リスト */
	private ProductPurchaseListResponseBean.Purchase_info[] mPurchase_info;
	/** 取得件数 */
	private int mRecvCount;
	/** 取得開始番号(始まり) */
	private int mStartNoOffset;
	/** 全件数 */
	private int mTotalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before initialize looks up the list and text views by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_history);

		// 初期化
		initialize();

		// 購入済み履歴リスト取得
		getPurchaseHistoryData();
	}

	/**
	 * 初期化
	 */
	private void initialize() {
		ActionBarHelper.setDefaultNoIndicator(this);
		ActionBarHelper.setTitle(this, getResources().getString(R.string.mypage_name_p_history),
				-1);

		// isRequesting blocks onScroll from starting a second request while one is still running.
		isRequesting = false;

		// The page size comes from a resource value and is sent as the count of every request.
		mRecvCount = getResources().getInteger(R.integer.member_history_recv_cnt);
		mStartNoOffset = 0; // 初回は0件目から

		// リストアダプター
		mPurchaseHistoryAdapter = new PurchaseHistoryAdapter(
				getApplicationContext(), 0);

		// リスト
		mListView = (ListView) findViewById(R.id.purchaseHistoryListView);
		// The scroll listener is set before the first request. At that point mStartNoOffset and
		// mTotalCount are both 0, so onScroll returns without loading anything.
		mListView.setAdapter(mPurchaseHistoryAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		
		// アナリティクス送出(pageView)
		sendAnalytics("\u30de\u30a4\u30da\u30fc\u30b8/\u8cfc\u5165\u5c65\u6b74");
	}

	/**
	 * 共通購入履歴リスト取得
	 */
	private void getPurchaseHistoryData() {

		// リクエストビーン生成
		ProductPurchaseListRequestBean requestBean = new ProductPurchaseListRequestBean();
		// 取得件数
		requestBean.setCount(mRecvCount);
		// 開始番号
		requestBean.setStart_no(mStartNoOffset);

		// タスク生成
		ProductPurchaseListTask mpListTask = new ProductPurchaseListTask();
		// リスナ登録
		mpListTask.setListener(this);
		// リクエストフラグ変更
		isRequesting = true;
		// タスク実行
		mpListTask.execute(requestBean);
		
		// プログレスダイアログ表示
		showProgressDialog(getString(R.string.search_result_server_progress));
	}

	/**
	 * Copies each purchase entry into a HistoryData row, appends the rows to the adapter, and
	 * advances the offset by the number of entries received.
	 */
	@Override
	public void productPurchaseListOnResponse(
			ProductPurchaseListResponseBean responseBean) {
		Log.d(TAG, "ProductPurchaseListOnResponse");

		try {
			if (responseBean != null) {

				BaseResponseBean.HeadAttr head = responseBean.getHead();
				if (head != null) {
					String message = head.getMessage(); // レスポンス電文のメッセージ

					if (message != null && !message.isEmpty()) {
						Log.d(TAG, "msg:" + message);
					}

					// リスト部分のデータ追加レスポンス解析
					ProductPurchaseListResponseBean.DataAttr dataAttr = responseBean.getData();
					if (dataAttr != null) {
						// If the data has no purchase array, the length read below throws. The
						// catch handles it, and the dialog is still hidden.
						mPurchase_info = dataAttr.getPurchase_info();

						// 取得件数
						int getItemNum = mPurchase_info.length;

						// リストアイテム用に詰める
						List<HistoryData> items = new ArrayList<HistoryData>();
						// 全件数
						mTotalCount = dataAttr.getTotal_count();// 全件数設定
						// The offset is advanced before the empty check below. It can therefore
						// stay 0 only when the first page came back with zero entries.
						mStartNoOffset = mStartNoOffset
								+ mPurchase_info.length; // 取得済み件数に足しこむ

						if (getItemNum >= 1) {
							for (int i = 0; i < getItemNum; i++) {
								HistoryData item = new HistoryData();

								// コンテンツID
								item.setContents_id(mPurchase_info[i].getContents_id());
								// 作品名
								item.setTitle(mPurchase_info[i].getProducts_nm());
								// 価格
								item.setPrice(mPurchase_info[i].getPriceWithSymbol());
								// 購入日
								item.setBuyDate(mPurchase_info[i].getBuy_date());
								// 配信終了フラグ
								item.setPublish_end_flg(mPurchase_info[i].getPublish_end_flg());
								// コンテンツ種別
								item.setContents_kind(mPurchase_info[i].getContents_kind());
								
								items.add(item);
							}
							// データ追加
							mPurchaseHistoryAdapter.addAll(items);
							// アダブターに変更通知
							mPurchaseHistoryAdapter.notifyDataSetChanged();
						}

						// A first page with 0 items leaves the offset at 0, so the no-data text is
						// shown. An empty later page, for example at offset 20, leaves the offset
						// at 20 and keeps the list.
						if (mStartNoOffset == 0 && getItemNum == 0) {
							// 初回もリストが０の場合、データ無し表示
							showNoDataText();
						}
					}
				}
			}
			// This flag is cleared only when nothing above threw. The progress dialog below is
			// hidden in either case.
			isRequesting = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// ダイアログ削除
		hideProgressDialog();
	}

	@Override
	public void productPurchaseListOnException(Exception e) {
		Log.d(TAG, "ProductPurchaseListOnException");
		try {
			// After an error, the list is hidden and replaced by the no-data text, even if earlier
			// pages had loaded.
			isRequesting = false;
			// ダイアログ削除
			hideProgressDialog();
			// エラーアラート表示
			showError(e);

			// データ無し表示
			showNoDataText();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void productPurchaseListOnMentenance(BaseResponseBean mentenance) {
		Log.d(TAG, "ProductPurchaseListOnMentenance");
		try {
			isRequesting = false;
			// ダイアログ削除
			hideProgressDialog();
			// メンテナンスアラート表示
			showMaintain(mentenance);

			// データ無し表示
			showNoDataText();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * データ無し表示を有効にする
	 */
	private void showNoDataText() {
		// This hides the whole list, not only its empty rows.
		ListView hListView = (ListView) findViewById(R.id.purchaseHistoryListView);
		hListView.setVisibility(View.GONE);
		TextView text = (TextView) findViewById(R.id.mypage_history_no_data_textview);
		text.setVisibility(View.VISIBLE);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		try {
			// リクエスト中または表示件数と取得件数が一致したら何もせず戻る。
			if (isRequesting || mStartNoOffset == mTotalCount) {
				return;
			}
			// 一番下までスクロールしたかどうかを判定
			if ((firstVisibleItem + visibleItemCount) >= totalItemCount
					&& mPurchaseHistoryAdapter != null) {
				// 次のデータ取得
				getPurchaseHistoryData();
			}
		} catch (Exception e) {
			e.printStackTrace();
			hideProgressDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// コンテンツ種別判定
		int contents_kind = -1;
		// A null kind stays -1, so no branch of the switch below opens a screen for it.
		if (mPurchaseHistoryAdapter.getItem(position).getContents_kind() != null) {
			contents_kind = mPurchaseHistoryAdapter.getItem(position).getContents_kind();
		}
		// 配信終了判定
		Integer publish_end_flg = mPurchaseHistoryAdapter.getItem(position).getPublish_end_flg();
		// A row whose delivery has ended shows an alert and is never opened, whatever its kind.
		if (publish_end_flg != null && publish_end_flg == CONTENTS_STATE_FINISHED) {
			showAlert(getString(R.string.mypage_history_publish_end));
			return;
		}
		
		switch (contents_kind) {
		// Only rows of kind 1 open the detail screen, with the row's content id passed as the
		// extra. Other kinds do nothing.
		case CONTENTS_KIND_MOVIE:
			// 該当コンテンツIDを取得(押下されたPositionから)
			int contentsId = mPurchaseHistoryAdapter.getItem(position).getContents_id();
			// Intent生成
			Intent intent = new Intent(getApplicationContext(), VodDetailCompatActivity.class);
			// コンテンツID設定
			intent.putExtra(VodDetailCompatActivity.INTENT_ALBUM_CONTENTS_ID, contentsId);
			// 映画詳細遷移
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
