/*
 * Lists the feeds a member has liked, posted or commented on, built from one GetMypageActivity
 * request. setUp stores the feed mode and membership number as arguments. onCreateView makes the
 * row list, wraps it with createListAdapter and starts getData. The getData callback clears and
 * refills that same list through isListed, one row per article, then refreshes the adapter or
 * shows the empty text from getNoItemText. A subclass overrides createListAdapter, isListed and
 * getNoItemText, and tapping a row opens the feed detail.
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
import com.brinoren.sfs.libapi.bean.renewal.data.activity_info;
import com.brinoren.sfs.libapi.bean.renewal.data.feed_info;
import com.brinoren.sfs.libapi.bean.request.GetMypageActivityRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.GetMypageActivityResponseBean;
import com.brinoren.sfs.libapi.task.GetMypageActivityTask;
import com.brinoren.sfs.libapi.task.listener.GetMypageActivityTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.fanfeed.fragment.FanfeedDetailFragment;
import com.brinoren.sfs.tenant.module.mypage.adapter.renewal.MyPageIineFeedListAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * マイページのフィード一覧タブページ。
 * feedMode 1:いいね！したフィード 2:投稿したフィード 3:コメントしたフィード を
 * getMypageActivity のアクティビティから取り出して表示する。
 * 一覧のアダプタ・出すアクティビティ・0件の文言はサブクラス（MyPageHistoryTabPageFeedFragment）が差し替える。
 */
public class MyPageIineTabPageFeedFragment
	extends BaseV4Fragment
{
	public static String FRAGMENT_TAG = MyPageIineTabPageFeedFragment.class.getSimpleName();

	private final static String ARG_PARAM_FEED_MODE = MyPageIineTabPageFeedFragment.class.getName() + ".feed_mode";
	private final static String ARG_PARAM_MEMBERSHIP_NUMBER = MyPageIineTabPageFeedFragment.class.getName() + ".membershipNumber";

	/** 1回に取得する件数 */
	private static final int PAGE_SIZE = 100;

	protected GlobalNaviActivity globalNaviActivity;

	private View rootView;

	protected ImageLoader imageLoader;

	/**
	 * Typed as ModuleBaseAdapter so that createListAdapter can return any adapter.
	 */
	private ModuleBaseAdapter listAdapter;

	/** listAdapter に渡した行リスト（アダプタはこのリストをそのまま持つ） */
	private List<feed_info> rows;

	private int feedMode;

	private int targetMembershipNumber;

	// ACTIVE_GLOBAL_NAVI_BUTTON_IDの値をOverrideしてボタンに選択色を付けます。
	public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID;
	{
		ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.mypage_button_layout;
	}

	/***
	 * このFragmentをcreateします。
	 */
	public static MyPageIineTabPageFeedFragment createInstance(int feedMode, ImageLoader imageLoader, Integer membershipNumber) {
		return setUp(new MyPageIineTabPageFeedFragment(), feedMode, imageLoader, membershipNumber);
	}

	/**
	 * Generic so a subclass factory gets its own type back with the same argument keys, which are
	 * built from this class's name.
	 */
	protected static <T extends MyPageIineTabPageFeedFragment> T setUp(T fragment, int feedMode, ImageLoader imageLoader, Integer membershipNumber) {
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM_FEED_MODE, feedMode);
		// putInt unboxes membershipNumber, so it must not be null; the image loader is kept only
		// in a field, not in the bundle.
		args.putInt(ARG_PARAM_MEMBERSHIP_NUMBER, membershipNumber);
		fragment.setArguments(args);
		fragment.imageLoader = imageLoader;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globalNaviActivity = (GlobalNaviActivity) getActivity();
		if (getArguments() != null) {
			feedMode = getArguments().getInt(ARG_PARAM_FEED_MODE);
			targetMembershipNumber = getArguments().getInt(ARG_PARAM_MEMBERSHIP_NUMBER);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_module_mypage_iine_tab_page, container, false);

		ListView listView = (ListView) rootView.findViewById(R.id.mypage_iine_tab_list);
		// A new list is made on each view creation; getData writes into it and the adapter reads
		// it, so both must keep the same instance.
		rows = new ArrayList<>();
		listAdapter = createListAdapter(rows);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(listItemClickListener);

		getData();
		return rootView;
	}

	/**
	 * rows を表示するアダプタ
	 */
	protected ModuleBaseAdapter createListAdapter(List<feed_info> rows) {
		MyPageIineFeedListAdapter adapter = new MyPageIineFeedListAdapter(globalNaviActivity, imageLoader);
		adapter.setData(rows, false);
		return adapter;
	}

	/**
	 * 一覧に出すアクティビティか（feedMode に対応するアクティビティ種別のもの）
	 */
	protected boolean isListed(activity_info info) {
		Integer activityType;
		switch (feedMode) {
			// For example, feedMode 1 keeps like activities, 3 keeps comment activities, and 2 or
			// any other value keeps article activities.
			case 1:
				activityType = activity_info.ACTIVITY_TYPE_IINE;
				break;
			case 3:
				activityType = activity_info.ACTIVITY_TYPE_COMMENT;
				break;
			default:
				activityType = activity_info.ACTIVITY_TYPE_ARTICLE;
		}
		// activityType is boxed, so equals compares values; a null activity type never matches.
		return activityType.equals(info.getActivity_type());
	}

	/**
	 * 0件のときの文言
	 */
	protected int getNoItemText() {
		return R.string.no_disp_item_mypage_feed;
	}

	private void getData() {
		// A number of 0 stops here with only a log line; no request is sent and the empty-state
		// layout stays hidden.
		if (targetMembershipNumber == 0) {
			Timber.e("membership number is 0, check your logic.");
			return;
		}
		GetMypageActivityRequestBean request = new GetMypageActivityRequestBean();
		request.setMembership_number(targetMembershipNumber);
		request.setPage_no(0); // 先頭ページは 0
		// Only the first 100 activities are read, and filtering and merging work on those alone.
		request.setPage_size(PAGE_SIZE);
		// This page sends 0, while the history page sends 1; this page reads getActivity_list().
		request.setInclude_history(0);

		GetMypageActivityTask task = new GetMypageActivityTask();
		task.set_listener(new GetMypageActivityTaskListener() {
			@Override
			public void GetMypageActivityOnResponse(GetMypageActivityResponseBean response) {
				if (!isAdded()) { return; }
				if (response != null && response.getHead() != null && response.getHead().getResultCode().startsWith("S")
						&& response.getData() != null && response.getData().getActivity_list() != null) {
					// Clearing before refilling keeps a repeated callback from appending
					// duplicates; the adapter sees the change through the shared list.
					rows.clear();
					for (activity_info info : response.getData().getActivity_list()) {
						// 同じ記事は1行にまとめる
						if (isListed(info) && !containsArticle(rows, info.getArticle_no())) {
							rows.add(toFeedInfo(info));
						}
					}
					listAdapter.notifyDataSetChanged();
				}
				// This also runs after a failed response, so an empty list switches to the no-item
				// text.
				if (listAdapter.getCount() < 1) {
					rootView.findViewById(R.id.mypage_iine_tab_list_layout).setVisibility(View.GONE);
					rootView.findViewById(R.id.mypage_iine_tab_nolist_layout).setVisibility(View.VISIBLE);
					((TextView) rootView.findViewById(R.id.no_disp_item_text)).setText(getNoItemText());
				}
			}

			@Override
			public void GetMypageActivityOnException(Exception e) {
				// Only logged; the list and layout stay as they were.
				Timber.e(e, "GetMypageActivityOnException");
			}

			@Override
			public void GetMypageActivityOnMaintenance(BaseResponseBean responseBean) {
			}
		});
		task.execute(request);
	}

	private static boolean containsArticle(List<feed_info> list, Integer articleNo) {
		// A null article number counts as present, so activities without one never become rows.
		if (articleNo == null) {
			return true;
		}
		// Checks each row already added, so the first activity for an article wins and later ones
		// are skipped.
		for (feed_info feedInfo : list) {
			if (feedInfo.getArticle_no() == articleNo) {
				return true;
			}
		}
		return false;
	}

	/**
	 * アクティビティ1件をフィード一覧の行データにする
	 */
	private static feed_info toFeedInfo(activity_info info) {
		feed_info feedInfo = new feed_info();
		feedInfo.setArticle_no(info.getArticle_no());
		// A null feed type or draft flag becomes 0; the article date is taken from the activity
		// date and the body from the activity text.
		feedInfo.setFeed_type(info.getFeed_type() != null ? info.getFeed_type() : 0);
		feedInfo.setDraft_flg(info.getDraft_flg() != null ? info.getDraft_flg() : 0);
		feedInfo.setArticle_date(info.getActivity_date());
		feedInfo.setBody_text(info.getText());
		return feedInfo;
	}

	/***
	 * リストアイテムタップ時はフィード詳細を開く
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			feed_info feedInfo = (feed_info) parent.getAdapter().getItem(position);
			// The detail fragment gets the row's article number, feed type and draft flag, all
			// copied from the activity in toFeedInfo.
			FanfeedDetailFragment fragment = FanfeedDetailFragment.createInstance(feedInfo.getArticle_no(), feedInfo.getFeed_type(), feedInfo.getDraft_flg(), false, false, -1, true);
			globalNaviActivity.startMyFragment(fragment);
		}
	};

	@Override
	public int getActiveGlobalNaviButtonId() {
		return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
	}
}
