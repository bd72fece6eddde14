/*
 * Shows one tab of a member's liked contents as a list, choosing the contents kind from the tab
 * type. A factory method stores the tab type, and optionally a membership number, in the
 * arguments, and hands over the image loader directly. onCreate reads the tab type, and
 * onCreateView builds the list adapter before starting one asynchronous request through getData.
 * The task listener fills the adapter on a successful response. When the adapter is still empty
 * after a response or an error, it hides the list and shows a per-tab "nothing to show" text.
 */
package com.brinoren.sfs.tenant.module.mypage.fragment.renewal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.contents_info;
import com.brinoren.sfs.libapi.bean.request.renewal.GetIineContentsListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetIineContentsListV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetIineContentsListV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetIineContentsListV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.mypage.adapter.renewal.MyPageIineContentsListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class MyPageIineTabPageFragment
	extends BaseV4Fragment
{
	public static String FRAGMENT_TAG = MyPageIineTabPageFragment.class.getSimpleName();

	/**
	 * Argument keys are prefixed with the full class name so they cannot clash with other keys in
	 * the same Bundle.
	 */
	private final static String ARG_PARAM_TAB_TYPE = MyPageIineTabPageFragment.class.getName() + ".tab_type";
	private final static String ARG_PARAM_MEMBERSHIP_NUMBER = MyPageIineTabPageFragment.class.getName() + ".membershipNumber";

	private GlobalNaviActivity globalNaviActivity;

	// メインレイアウト
	private View rootView;

	// 画像キャッシュ
	private ImageLoader imageLoader;

	// リストアダプタ
	private MyPageIineContentsListAdapter listAdapter;

	// リストビュー
	private ListView listView;

	// タブタイプ
	private int tabType;

	// 表示するアイテムが無い場合の文字列
	private String noDispItemText_iine_vod;
	private String noDispItemText_iine_track;
	private String noDispItemText_iine_book;


	// ACTIVE_GLOBAL_NAVI_BUTTON_IDの値をOverrideしてボタンに選択色を付けます。
	public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID;
	{
		// Set in an instance initializer and returned by getActiveGlobalNaviButtonId, so every
		// instance reports the my-page navigation button.
		ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.mypage_button_layout;
	}

	/***
	 * このFragmentをcreateします。
	 */
	public static MyPageIineTabPageFragment createInstance(int tabType, ImageLoader imageLoader) {
		// No membership number is stored here, so the later getInt lookup yields 0 and
		// getIineContentsList logs an error and sends no request. The image loader goes straight
		// into the field rather than the arguments, and the adapter picks it up in onCreateView.
		MyPageIineTabPageFragment fragment = new MyPageIineTabPageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_TAB_TYPE, tabType);
		fragment.setArguments(args);
		//imageLoaderを受け取る
		fragment.imageLoader = imageLoader;
		return fragment;
	}

	/***
	 * このFragmentをcreateします。
	 */
	public static MyPageIineTabPageFragment createInstance(int tabType, ImageLoader imageLoader, Integer membershipNumber) {
		MyPageIineTabPageFragment fragment = new MyPageIineTabPageFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_TAB_TYPE, tabType);
		// putInt takes a primitive int, so the Integer is unboxed here and a null membershipNumber
		// throws NullPointerException.
		args.putInt(ARG_PARAM_MEMBERSHIP_NUMBER, membershipNumber);
		fragment.setArguments(args);
		//imageLoaderを受け取る
		fragment.imageLoader = imageLoader;
		return fragment;
	}


	public MyPageIineTabPageFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try	{
			super.onCreate(savedInstanceState);

			// The host must be a GlobalNaviActivity; the adapter is built with it. Any failure is
			// only printed, leaving tabType at 0.
			globalNaviActivity = (GlobalNaviActivity) getActivity();

			if (getArguments() != null) {
				tabType = getArguments().getInt(ARG_PARAM_TAB_TYPE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Timber.d("onCreateView");

		try	{
			super.onCreateView(inflater, container, savedInstanceState);

			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			rootView = inflater.inflate(R.layout.fragment_module_mypage_iine_tab_page, container, false);

			// 表示するアイテムが無い場合の文字列を取得
			noDispItemText_iine_vod = getString(R.string.no_disp_item_mypage_iine_vod);
			// These strings are read now, while the fragment is attached, so the asynchronous
			// callback can pick one without calling getString later.
			noDispItemText_iine_track = getString(R.string.no_disp_item_mypage_iine_track);
			noDispItemText_iine_book = getString(R.string.no_disp_item_mypage_iine_book);

			// リストビューが作成
			listView = (ListView) rootView.findViewById(R.id.mypage_iine_tab_list);
			//Adapterにデータを設定
			listAdapter = new MyPageIineContentsListAdapter(globalNaviActivity, imageLoader);
			listView.setAdapter(listAdapter);
			//onItemClickListnerの追加
			listView.setOnItemClickListener(listItemClickListener);

			// The request starts only after listAdapter exists, because the response callback
			// writes into it and reads its count.
			getData();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

	/***
     * データを取得します。
	 *
	 */
	private void getData() {
		try {
			// いいね！コンテンツのリストを取得
			getIineContentsList(tabType);

		} catch( Exception e ){
			e.printStackTrace();
		}
	}


	/***
	 * いいね！リストを取得します
	 */
	private void getIineContentsList(int tabType) {
		// 1. パラメータ準備
		// 1-2 引数から membershipNumber 取り出す
		Integer membershipNumber = (Integer) getArguments().getInt(ARG_PARAM_MEMBERSHIP_NUMBER);
		// Bundle.getInt returns 0 for a missing key, so 0 doubles as "no membership number given"
		// and stops the request before any task is created.
		if (membershipNumber == 0) {
			Timber.e("membership number is 0, check your logic.");
			return;
		}

		// 1-3 tabType (6:VOD, 7:TRACK, 8:BOOK) を api 用コードに変換
		Integer contsKind = 0;
		// Maps the tab type to the API contents kind, for example tab 7 becomes 2. Any other tab
		// value leaves the kind at 0 and still sends the request.
		switch (tabType) {
			case 6:
				contsKind = 1;
				break;
			case 7:
				contsKind = 2;
				break;
			case 8:
				contsKind = 5;
				break;
		}


		// 2. requestBean作成・設定
		GetIineContentsListV2RequestBean requestBean = new GetIineContentsListV2RequestBean();
		// 2-1 メンバシップ番号
		requestBean.setMembership_number(membershipNumber);
		// 2-2 コンテンツ種類
		requestBean.setContents_kind(contsKind);


		// 3. getIineContentsListTask作成＆実行
		GetIineContentsListV2Task getIineContentsListV2Task = new GetIineContentsListV2Task();
		getIineContentsListV2Task.set_listener(new GetIineContentsListV2TaskListener() {
			@Override
			public void GetIineContentsListV2OnResponse(
					GetIineContentsListV2ResponseBean responseBean
			) {
				// A response counts as successful only when its head result code starts with "S"
				// and the contents list is non-null. The data object itself is not checked for
				// null.
				if( responseBean != null && responseBean.getHead() != null && responseBean.getHead().getResultCode().startsWith("S") && (responseBean.getData().getContents_list() != null) ) {
					// リストデータのセット
					//いいねのAdapterの準備...
					List<contents_info> list = new ArrayList<>();
					// The response array is copied into a new ArrayList before being handed to the
					// adapter.
					list.addAll(Arrays.asList(responseBean.getData().getContents_list()));
					listAdapter.setData(list, false);//Adapterにデータを設定
					listAdapter.notifyDataSetChanged(); // データの変更を通知、同時に表示が更新される
				}
				// いいね！データが 0 の場合は、「表示するアイテムが無い」旨の表示を行う。
				if(listAdapter.getCount() < 1) {
					// 「表示するアイテムのが無い」場合の文字列をセット
					String noDispItemText = "";
					// Uses the fragment's tabType field, the same value that was passed in, to
					// choose the empty-list text. An unknown tab shows an empty string.
					switch (MyPageIineTabPageFragment.this.tabType) {
						case 6:
							noDispItemText = noDispItemText_iine_vod;

							break;

						case 7:
							noDispItemText = noDispItemText_iine_track;

							break;

						case 8:
							noDispItemText = noDispItemText_iine_book;

							break;

						default:
							break;
					}

					// リストビューを不可視、「表示するアイテムのが無い」場合の文字列のレイアウトを可視にする
					rootView.findViewById(R.id.mypage_iine_tab_list_layout).setVisibility(View.GONE);
					// The empty state swaps whole layouts rather than clearing the list, so the
					// list layout stays hidden for the life of this view.
					rootView.findViewById(R.id.mypage_iine_tab_nolist_layout).setVisibility(View.VISIBLE);

					// 「表示するアイテムが無い」場合の文字列をセット
					TextView textView = (TextView) rootView.findViewById(R.id.no_disp_item_text);
					textView.setText(noDispItemText);
				}
			}

						/***
						 * Exception発生時のログ出力
						 */
						@Override
						public void GetIineContentsListV2OnException(Exception e) {
							try {
								Timber.e( e, "FCTOfficialFeedListOnException");
								// Routing the error through the response handler with null skips
								// the data step and shows the empty-list text if nothing was
								// loaded.
								GetIineContentsListV2OnResponse(null);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}

						/***
						 * メンテナンス時（処理なし）
						 */
						@Override
						public void GetIineContentsListV2OnMaintenance(BaseResponseBean responseBean) {
						}

					}
			);

		// 4. Task 実行
		getIineContentsListV2Task.execute(requestBean);
	}

	/***
	 * ClickListener：いいね！リストアイテムタップ時の処理を行う。
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// タップされたリストアイテムのコンテンツを取得する。
				contents_info selectedContents = (contents_info) parent.getAdapter().getItem(position);

				// タブ種別ごとの処理（現状いずれも処理なし）
				switch (tabType) {
					case 6:
						break;

					case 7:
						break;

					case 8:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};



	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public int getActiveGlobalNaviButtonId() {
		// Returns the id fixed in the instance initializer.
		return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
	}

}
