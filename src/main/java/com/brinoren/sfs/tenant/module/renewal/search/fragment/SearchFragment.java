/*
 * Runs a search screen that switches between an input view and a tabbed result pager. The input
 * view shows stored history or prefix-filtered suggestions under an action bar search box. The
 * result view is a pager of result tabs with a read-only keyword bar. searchInputFlag decides the
 * mode, and each switch sets it and then calls setActionbar and setViewLayout together. A search
 * started from the Enter key or a list row is saved to the JSON history in preferences and handed
 * to the pager adapter. Suggestion words are fetched once for each fresh view and filtered on the
 * UI thread after a one-second typing delay.
 */
package com.brinoren.sfs.tenant.module.renewal.search.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.common.core.renewal.Preference;
import com.brinoren.sfs.libapi.bean.request.renewal.GetSuggestV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetSuggestV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetSuggestV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetSuggestV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.fanfeed.customview.SmoothScrollViewPager;
import com.brinoren.sfs.tenant.module.renewal.search.adapter.SearchResultPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 検索画面
 */
public class SearchFragment extends BaseV4Fragment {

	/**
	 * Upper bound on stored history words: addSearchHistoryList drops the last (oldest) entry once
	 * the list holds this many, then inserts the new word at the front, so a list of 20 stays at
	 * 20.
	 */
	private static int	SEARCH_HISTORY_MAX = 20;
	
	/**
	 * Argument key for the starting keyword; createInstance writes it only when non-null, so its
	 * absence means the screen opens in input mode.
	 */
	public static final String ARG_PARAM_SEARCH_STRING = SearchFragment.class.getName()+".search_string";
	/**
	 * Argument key for a tab title; setSearchResultIndex matches it exactly against the titles
	 * list to choose the starting result tab.
	 */
	public static final String ARG_PARAM_SEARCH_RESULT_TAG_NAME = SearchFragment.class.getName()+".search_result_tag_name";


	// レイアウト
	private View rootView;
	/**
	 * searchInputLayout and searchResultLayout are the two alternatives shown by setViewLayout;
	 * exactly one is visible at a time.
	 */
	private ViewGroup searchInputLayout = null;
	private ViewGroup recentlyHistoryLayout;
	private ViewGroup suggestLayout;
	private ViewGroup searchResultLayout = null;
	/**
	 * Assigned only in the input-mode branch of setActionbar, so it stays null until the input bar
	 * has been built; onResume checks for that.
	 */
	private EditText searchEditText;
	private ListView recentlyHistoryListView;
	private ListView suggestListView;
	private TabLayout tabLayout;
	private SmoothScrollViewPager viewPager;
	protected SearchResultPagerAdapter pagerAdapter;
	
	/**
	 * Current keyword; while it is null, the cancel button leaves the screen instead of returning
	 * to results.
	 */
	private String					searchString = null;
	
	/**
	 * Result tab to show on the next search; -1 until setSearchResultIndex runs, then also updated
	 * by pageChangeListner.
	 */
	private int						searchResultIndex = -1;
	
	/**
	 * true selects the input view and input action bar, false selects the results view and its
	 * keyword bar.
	 */
	private boolean 				searchInputFlag = true;

	/**
	 * Suggestion words from the suggest API, appended on each response and prefix-filtered while
	 * typing.
	 */
	private List<String>			baseSuggestList = new ArrayList<>();
	
	private long 					inputTextIntervalMsec = 1000;
	/**
	 * Replaced before each scheduling, because a cancelled Timer accepts no further tasks.
	 */
	private Timer 					inputTimer = new Timer();
	/**
	 * Set while a delayed suggestion check is pending; only the UI runnable clears it, so further
	 * keystrokes do not schedule extra checks.
	 */
	private boolean 				timerRunning = false;
	/**
	 * Latest text seen by the watcher; the delayed check compares it with the box content.
	 */
	private String 					afterTextChangeString = "";
	
	/**
	 * titles and tabKinds are parallel lists given to the pager adapter: the same index describes
	 * the same tab, so they must keep equal length and order.
	 */
	private List<String>			titles = new ArrayList<>();
	private List<Integer>			tabKinds = new ArrayList<>();
	
	
	public SearchFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment.
	 *
	 * @return A new instance of fragment SearchFragment.
	 */
	public static SearchFragment createInstance() {
		// No keyword and no tag name: the screen opens in input mode and on the first result tab.
		return createInstance(null, null);
	}

	public static SearchFragment createInstance(String searchString) {
		return createInstance(searchString, null);
	}

	/**
	 * Example: createInstance("abc", null) stores "abc", so onCreate sets searchInputFlag to false
	 * and the screen opens on results; the tag name is stored even when null.
	 */
	public static SearchFragment createInstance(String searchString, String searchResultTagName) {
		SearchFragment fragment = new SearchFragment();
		Bundle args = new Bundle();
		if(searchString != null) {
			args.putString(ARG_PARAM_SEARCH_STRING, searchString);
		}
		args.putString(ARG_PARAM_SEARCH_RESULT_TAG_NAME, searchResultTagName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// With no arguments, searchInputFlag keeps its default of true.
			if (getArguments() != null) {
				searchString = getArguments().getString(ARG_PARAM_SEARCH_STRING);
				if(searchString == null) {
					searchInputFlag = true;
				}
				else {
					searchInputFlag = false;
				}
			}
		}
		catch (Exception e) {
			Timber.e(e, "onCreate");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Timber.d("onCreateView");
		try {
			super.onCreateView(inflater, container, savedInstanceState);
			// The action bar belongs to the activity, so it is rebuilt on every view creation,
			// including when the kept rootView is reused.
			setActionbar(searchInputFlag);
			
			// On re-creation the kept rootView is returned with its views, listeners and adapters
			// intact; only the tab index and the layout visibility are recomputed.
			if (rootView != null) {
				setSearchResultIndex();
				setViewLayout();
				return rootView;
			}
			rootView = inflater.inflate(R.layout.fragment_module_search, container, false);
			
			// Both builders look up children of rootView, so they must run after inflation; the
			// result builder fills titles before it resolves the tab index.
			createSearchInputView();
			createSearchResultView();
			
			setViewLayout();
		}
		catch (Exception e) {
			Timber.e(e, "onCreateView");
		}

		return rootView;
	}
	
	// 検索入力ビュー
	private void createSearchInputView() {
		searchInputLayout = (ViewGroup) rootView.findViewById(R.id.search_input_layout);
		recentlyHistoryLayout = (ViewGroup) rootView.findViewById(R.id.search_recently_history_layout);
		recentlyHistoryListView = (ListView)rootView.findViewById(R.id.search_recently_history_list);
		// Both lists share one listener, so tapping a history row or a suggestion row runs the
		// same search.
		recentlyHistoryListView.setOnItemClickListener(historyItemClickListener);
		suggestLayout = (ViewGroup) rootView.findViewById(R.id.search_recently_suggest_layout);
		suggestListView = (ListView)rootView.findViewById(R.id.search_recently_suggest_list);
		suggestListView.setOnItemClickListener(historyItemClickListener);
		// History is read synchronously from preferences; suggestions arrive later through the
		// async task.
		getData();
		getSuggestData();
	}

	// 検索結果ビュー
	private void createSearchResultView() {
		searchResultLayout = (ViewGroup) rootView.findViewById(R.id.search_result_layout);
		tabLayout = (TabLayout) rootView.findViewById(R.id.search_result_maintab_tabs_relative);
		viewPager = (SmoothScrollViewPager) rootView.findViewById(R.id.search_result_list_container);
		// The adapter receives the starting keyword, which is null in input mode.
		pagerAdapter = new SearchResultPagerAdapter(getChildFragmentManager(), searchString);
		viewPager.setAdapter(pagerAdapter);
		// Keeps one page on each side of the current one alive in the pager.
		viewPager.setOffscreenPageLimit(1);
		viewPager.addOnPageChangeListener(pageChangeListner);
		viewPager.setDuration(500);
		viewPager.setEnableTouchEventFlg(true);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		// Fixed tabs only when that flag resource equals 1, a case that adds a single title to the
		// fixed head and tail; otherwise tabs scroll.
		if(getResources().getInteger(R.integer.TOEI_SEARCH_RESULT_USE) == 1) {
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
		}
		else {
			tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		}
		
		//ガンダムのみ以外
		titles.clear();
		titles.add(getString(R.string.search_result_tab_vod));
		if(getResources().getInteger(R.integer.GUNDAM_SEARCH_RESULT_USE) == 0
				&& getResources().getInteger(R.integer.TOEI_SEARCH_RESULT_USE) == 0
				&& getResources().getInteger(R.integer.ORANGE_SEARCH_RESULT_USE) == 0
				&& getResources().getInteger(R.integer.GERAGERA_SEARCH_RESULT_USE) == 0) {
			titles.add(getString(R.string.search_result_tab_music));
			titles.add(getString(R.string.search_result_tab_playlist));
			titles.add(getString(R.string.search_result_tab_photo));
			titles.add(getString(R.string.search_result_tab_customalbum));
			titles.add(getString(R.string.search_result_tab_book));
		}
		else if(getResources().getInteger(R.integer.GUNDAM_SEARCH_RESULT_USE) == 1) {
			titles.add(getString(R.string.search_result_tab_photo));
			titles.add(getString(R.string.search_result_tab_customalbum));
			titles.add(getString(R.string.search_result_tab_book));
		}
		else if(getResources().getInteger(R.integer.TOEI_SEARCH_RESULT_USE) == 1) {
			titles.add(getString(R.string.search_result_tab_book));
		}
		else if(getResources().getInteger(R.integer.ORANGE_SEARCH_RESULT_USE) == 1) {
			titles.add(getString(R.string.search_result_tab_photo));
		}
		else if(getResources().getInteger(R.integer.GERAGERA_SEARCH_RESULT_USE) == 1) {
			titles.add(getString(R.string.search_result_tab_music));
			titles.add(getString(R.string.search_result_tab_playlist));
			titles.add(getString(R.string.search_result_tab_book));
		}
		titles.add(getString(R.string.search_result_tab_feed));
		titles.add(getString(R.string.search_result_tab_user));
		titles.add(getString(R.string.search_result_tab_tag));
		titles.add(getString(R.string.search_result_tab_live));
		titles.add(getString(R.string.search_result_tab_official));

		// Kind codes follow exactly the same branches as the titles, so the kind at each index
		// pairs with the title at that index; editing one list without the other misaligns the
		// tabs.
		tabKinds.clear();
		tabKinds.add(0x01);
		//ガンダムのみ以外
		if(getResources().getInteger(R.integer.GUNDAM_SEARCH_RESULT_USE) == 0
				&& getResources().getInteger(R.integer.TOEI_SEARCH_RESULT_USE) == 0
				&& getResources().getInteger(R.integer.ORANGE_SEARCH_RESULT_USE) == 0
				&& getResources().getInteger(R.integer.GERAGERA_SEARCH_RESULT_USE) == 0) {
			tabKinds.add(0x02);
			tabKinds.add(0x03);
			tabKinds.add(0x04);
			tabKinds.add(0x05);
			tabKinds.add(0x06);
		}
		else if(getResources().getInteger(R.integer.GUNDAM_SEARCH_RESULT_USE) == 1) {
			tabKinds.add(0x04);
			tabKinds.add(0x05);
			tabKinds.add(0x06);
		}
		else if(getResources().getInteger(R.integer.TOEI_SEARCH_RESULT_USE) == 1) {
			tabKinds.add(0x06);
		}
		else if(getResources().getInteger(R.integer.ORANGE_SEARCH_RESULT_USE) == 1) {
			tabKinds.add(0x04);
		}
		else if(getResources().getInteger(R.integer.GERAGERA_SEARCH_RESULT_USE) == 1) {
			tabKinds.add(0x02);
			tabKinds.add(0x03);
			tabKinds.add(0x06);
		}
		tabKinds.add(0x07);
		tabKinds.add(0x08);
		tabKinds.add(0x09);
		tabKinds.add(0x0A);
		tabKinds.add(0x0B);
		
		// Existing pages are cleared through the adapter before the new lists are installed and
		// the pager is told to refresh.
		pagerAdapter.destroyAllItem(viewPager);

		pagerAdapter.setData(titles, tabKinds);
		
		pagerAdapter.notifyDataSetChanged();
		
		// Must run after titles is filled, because the tag name is matched against the titles.
		setSearchResultIndex();
	}

	// 検索入力と検索結果の表示切り替え
	private void setViewLayout() {
		if(searchInputFlag) {
			searchInputLayout.setVisibility(View.VISIBLE);
			searchResultLayout.setVisibility(View.GONE);
		}
		else {
			searchInputLayout.setVisibility(View.GONE);
			searchResultLayout.setVisibility(View.VISIBLE);
		}
	}

	// 検索結果インデックスの指定
	private void setSearchResultIndex() {
		// Resolves the tab index: no arguments, no tag name or no titles gives 0. Otherwise the
		// first title equal to the tag wins, e.g. titles [A, B, C] with tag "B" gives 1. With no
		// match the field keeps its previous value.
		Bundle args = getArguments();
		if(args == null) {
			searchResultIndex = 0;
			return;
		}
		String searchResultTagName = getArguments().getString(ARG_PARAM_SEARCH_RESULT_TAG_NAME, null);
		if(searchResultTagName == null) {
			searchResultIndex = 0;
			return;
		}
		if(titles.size() == 0) {
			searchResultIndex = 0;
			return;
		}
		for(int ii=0; ii< titles.size(); ii++) {
			String tmpText= titles.get(ii);
			if(tmpText != null) {
				if( tmpText.equals(searchResultTagName) ) {
					searchResultIndex  = ii;
					break;
				}
			}
		}
	}

	// アクションバーのレイアウト設定
	private void setActionbar(boolean searchInputFlag) {
		// Casts the host to GlobalNaviActivity; a failed cast or lookup is caught and logged,
		// leaving the bar as it was.
		GlobalNaviActivity activity = null;
		try {
			activity = (GlobalNaviActivity) getActivity();

			// ActionBar を利用する設定
			CompatActionBarHelper.setDefaultNoIndicator(activity);

			// ActionBarを取得する
			ActionBar ab = activity.getSupportActionBar();

			// 検索入力画面のわけ、アクションバーレイアウトを分けたので、searchInputFlag：true（検索入力画面）、false（絞り込み結果画面）について、分けて処理実行
			// キャンセルボタン＆検索ボタンのイベントリスナーを設定します。
			if (searchInputFlag) {
				// searchInputFlag：true（検索入力画面）
				ab.setCustomView(R.layout.actionbar_search_input);
				// Each mode inflates its own custom layout, so the edit text looked up here is a
				// new view each time setActionbar runs.
				final ViewGroup actionbarCustom = (ViewGroup) ab.getCustomView();
				// テキストボックスを取得
				searchEditText = (EditText) actionbarCustom.findViewById(R.id.actionbar_search_edittext);
				// Three spaces with the search icon spanning the second one, so the icon sits with
				// a space on each side in the hint.
				SpannableStringBuilder sb = new SpannableStringBuilder("   ");		// 半角スペースを3つ
				// drawableを取得、マージンを調整
				Drawable d = getResources().getDrawable(android.R.drawable.ic_menu_search);
				
				// Icon is 1.25 times the text size, e.g. 32 px text gives a 40 px square.
				int	size = (int)(searchEditText.getTextSize() * 1.25);
				d.setBounds(0, 0, size, size);
				// ImageSpanを生成
				ImageSpan span = new ImageSpan(d);
				// 1文字目に画像を貼り付ける
				sb.setSpan(span, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				searchEditText.setHint(sb);
				// Prefills the previous keyword when returning from results; the keyboard is
				// raised only in that case.
				searchEditText.setText(searchString);
				
				if(searchString != null) {
					searchEditText.requestFocus();
					final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(searchEditText, 0);
				}
				// 検索ボタン実行
				searchEditText.setOnEditorActionListener(searchEditTextEditorActionListener);
				
				// テキスト入力時の自動補完実行
				searchEditText.addTextChangedListener(searchEditTextWatcher);
				
				// キャンセルボタン
				FrameLayout cancelButton = (FrameLayout)actionbarCustom.findViewById(R.id.actionbar_cancel_button_layout);
				cancelButton.setOnClickListener(cancelClickListener);
			} else {
				// searchInputFlag：false（絞り込み結果画面）
				ab.setCustomView(R.layout.actionbar_search_result);
				final ViewGroup actionbarCustom = (ViewGroup) ab.getCustomView();
				// テキストボックスを取得
				EditText resultEditText = (EditText) actionbarCustom.findViewById(R.id.actionbar_search_edittext);
				// Results bar shows the keyword after the same three-space icon prefix; with a
				// null keyword the text reads "null".
				SpannableStringBuilder sb = new SpannableStringBuilder("   " + searchString);		// 半角スペースを3つ
				// drawableを取得、マージンを調整
				Drawable d = getResources().getDrawable(android.R.drawable.ic_menu_search);
				
				int	size = (int)(resultEditText.getTextSize() * 1.25);
				d.setBounds(0, 0, size, size);
				// ImageSpanを生成
				ImageSpan span = new ImageSpan(d);
				// 1文字目に画像を貼り付ける
				sb.setSpan(span, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				resultEditText.setText(sb);

				// 検索ボタンのイベントリスナーを設定します。
				final ImageView button = (ImageView) actionbarCustom.findViewById(R.id.searchbutton);
				// The search icon in the results bar returns to input mode.
				button.setOnClickListener(searchEditClickListener);
				
				// closeボタンのリスナーを設定します。
				final ImageView closeButton = (ImageView) actionbarCustom.findViewById(R.id.actionbar_search_close);
				// Tints the close icon with the text colour resource.
				closeButton.setColorFilter(ContextCompat.getColor(getContext(),R.color.COL_HTEXT_N), PorterDuff.Mode.SRC_IN );

				// The close area leaves the screen through the activity's back handling.
				actionbarCustom.findViewById(R.id.actionbar_search_close_laytou).setOnClickListener(closeClickListener);
			}
		}
		catch (Exception e) {
			Timber.e(e, "setActionbar");
		}
	}

	// 検索履歴取得
	private void getData() {
		// Rows appear newest first, the order addSearchHistoryList writes.
		final List<String> list = getSearchHistoryList();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_row_module_search_text, list.toArray(new String[0]));
		recentlyHistoryListView.setAdapter(adapter);
	}

	private void getSuggestData() {
		// Sends a default request bean; the listener appends returned words to baseSuggestList, so
		// the list grows each time a fresh view is built.
		final GetSuggestV2RequestBean requestBean = new GetSuggestV2RequestBean();
		final GetSuggestV2Task task = new GetSuggestV2Task();
		task.set_listener(new GetSuggestV2TaskListener(){
			@Override
			public void GetSuggestV2OnException(Exception e) {
				Timber.e(e, "GetSuggestV2OnException");
			}

			@Override
			public void GetSuggestV2OnResponse(GetSuggestV2ResponseBean response) {
				try {
					if(response != null) {
						// Only responses whose result code starts with "S" are used; maintenance
						// and exceptions are only logged.
						if (response.getHead() != null && response.getHead().getResultCode().startsWith("S")) {
							if (response.getData() != null && response.getData().getSuggest_list() != null) {
								final GetSuggestV2ResponseBean.suggest_info[] resultList = response.getData().getSuggest_list();
								if(resultList.length > 0) {
									for (GetSuggestV2ResponseBean.suggest_info item: resultList) {
										baseSuggestList.add(item.getWord());
									}
								}
							}
						}
					}
				} catch (Exception e) {
					Timber.e(e, "GetSuggestV2OnResponse");
				}
			}

			@Override
			public void GetSuggestV2OnMaintenance(BaseResponseBean responseBean) {
				Timber.d("GetSuggestV2OnMaintenance");
			}

		});
		task.execute(new GetSuggestV2RequestBean[] {requestBean});
	}

	// 検索履歴のリスト取得
	/**
	 * 検索リストを取得します。
	 * @return 取得された検索リスト
	 */
	private List<String> getSearchHistoryList() {
		// Stored format is {"historyList":[{"word":...},...]}; a null preference gives an empty
		// list, and a parse error keeps the words read so far.
		List<String> list = new ArrayList<>();
	
		try {
			String historyString = Preference.getSearchHistoryString();
			if (historyString == null) {
				return list;
			}
			JSONObject history = new JSONObject(historyString);
			JSONArray historyList = history.getJSONArray("historyList");
	
			for(int ii = 0; ii < historyList.length(); ii++){
				JSONObject obj = historyList.getJSONObject(ii);
				list.add(obj.getString("word"));
			}
		} catch (JSONException e) {
			Timber.e(e, "getSearchHistoryList");
		} catch(Exception e) {
			Timber.e(e, "getSearchHistoryList");
		}
		
		return list;
	}

	// 検索履歴を追加する
	private void addSearchHistoryList(String suggest) {
		// Example: history [a, b, c] plus "b" becomes [a, c] after the duplicate is removed, then
		// [b, a, c]; a word already present moves to the front instead of being doubled.
		final List<String> searchHistory = getSearchHistoryList();
		
		for (int i = 0; i < searchHistory.size(); i++) {
			if (suggest.equals(searchHistory.get(i))) {
				searchHistory.remove(i);
				break;
			}
		}
		
		// Computed after duplicate removal, so it points at the oldest remaining entry.
		int removeInd = searchHistory.size()-1;
		if (searchHistory.size() >= SEARCH_HISTORY_MAX) {
			searchHistory.remove(removeInd);
		}
		searchHistory.add(0, suggest);

		// The whole list is rewritten into preferences; if JSON building fails, nothing is stored
		// and the old history stays.
		try {
			JSONObject history = new JSONObject();
			JSONArray historyList = new JSONArray();

			for (String value : searchHistory) {
				JSONObject word = new JSONObject();
				word.put("word", value);
				historyList.put(word);
			}
			history.put("historyList", historyList);
			Preference.setSearchHistoryString(history.toString());
		} catch (JSONException e) {
			Timber.e(e, "addSearchHistoryList");
		}
	}
	
	// キャンセルボタン押されたとき
	/********************************************************************************************
	 * Listener
	 *******************************************************************************************/
	public View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides the keyboard; with a previous keyword it returns to that search's results,
			// otherwise it leaves the screen.
			final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
			if(searchString != null) {
				searchInputFlag = false;
				setActionbar(searchInputFlag);
				setViewLayout();
			}
			else {
				//検索画面から前の画面へ戻る
				getActivity().onBackPressed();
			}
		}
	};

	private View.OnClickListener searchEditClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard, then rebuilds the input bar prefilled with the current keyword
			// and shows the input view.
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
			// 検索入力ビューに切り替え
			searchInputFlag = true;
			setActionbar(searchInputFlag);
			setViewLayout();
		}
	};

	private View.OnClickListener closeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			//検索画面から前の画面へ戻る
			getActivity().onBackPressed();
		}
	};
	
	// 検索ボタン押された時のイベントリスナー
	private TextView.OnEditorActionListener searchEditTextEditorActionListener = new EditText.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only an Enter key-down event starts a search; editor actions that arrive without a
			// key event return false and get default handling. The text is used exactly as typed.
			if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					GlobalNaviActivity activity = (GlobalNaviActivity) getActivity();
					String value = v.getText().toString();
					addSearchHistoryList(value);
					transitToSearchResult(value, v);
					return true;
				}
			}
			return false;
		}
	};
	
	// テキスト入力したときのイベントリスナー
	private TextWatcher searchEditTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void afterTextChanged(final Editable s) {
			// Empty text shows history and hides suggestions without scheduling a check.
			afterTextChangeString = s.toString();
			if(afterTextChangeString == null || afterTextChangeString.length() < 1) {
				suggestLayout.setVisibility(View.GONE);
				recentlyHistoryLayout.setVisibility(View.VISIBLE);
				return;
			}
			else {
				// テキストサジェストの処理
				if(timerRunning) {
					return;
				}
				timerRunning = true;
				// Cancels any previous timer and makes a new one for this check.
				inputTimer.cancel();
				inputTimer = new Timer();
				// After inputTextIntervalMsec (1000 ms) the timer thread cancels its own timer and
				// returns early if the fragment is detached. Otherwise it posts the work to the UI
				// thread.
				inputTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						inputTimer.cancel();
						if(!isAdded()) {
							return;
						}
						// 画面表示の更新など、メインスレッドの処理(UIスレッド)が必要な場合は、runOnUiThreadメソッドを利用
						Runnable action = new Runnable() {
							@Override
							public void run() {
								if(!isAdded()) {
									return;
								}
								try {
									String editTextString = searchEditText.getText().toString();
									// Skips filtering when the box no longer matches the last
									// watched text or is empty; an empty box switches back to
									// history. Both paths clear timerRunning so the next keystroke
									// can schedule again.
									if(!editTextString.equals(afterTextChangeString) || editTextString.length() < 1) {
										if(editTextString.length() < 1) {
											suggestLayout.setVisibility(View.GONE);
											recentlyHistoryLayout.setVisibility(View.VISIBLE);
										}
										timerRunning = false;
										return;
									}
									// Both lists are hidden while the adapter is replaced;
									// suggestions then show even when no word matches.
									recentlyHistoryLayout.setVisibility(View.GONE);
									suggestLayout.setVisibility(View.GONE);
									
									List<String> filter = new ArrayList<>();
									for(int ii=0; ii < baseSuggestList.size(); ii++ ) {
										String str = baseSuggestList.get(ii);
										// Case-sensitive prefix match: typing "ab" against [abc,
										// xab, abd] keeps [abc, abd].
										if(str.startsWith(editTextString)) {
											filter.add(str);
										}
									}
									
									ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_row_module_search_text, filter.toArray(new String[0]));
									suggestListView.setAdapter(adapter);

									suggestLayout.setVisibility(View.VISIBLE);
									timerRunning = false;
								}
								catch(Exception e) {
									Timber.e(e, "Runnable action = new Runnable() {");
								}
							}
						};
						// View updates must happen on the UI thread, not on the timer thread.
						getActivity().runOnUiThread(action);
					}
				},inputTextIntervalMsec);
			}
		}
	};

	// 履歴リストアイテム選択された時のイベント
	private AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			try {
				// The row text becomes the keyword and is saved first, so it moves to the top of
				// history.
				String searchString = (String) adapterView.getItemAtPosition(position);
				// 検索キーワードの変更に追従
				addSearchHistoryList(searchString);
				transitToSearchResult(searchString, view);
			}
			catch(Exception e) {
				Timber.e(e, "historyItemClickListener");
			}
		}
	};

	/**
	 * Transit to Search Result
	 *
	 * @param sarchString
	 * @param view
	 */
	private void transitToSearchResult(String sarchString, View view) {
		// Hides the keyboard, stores the keyword and passes it to the pager adapter, then moves to
		// the remembered tab with animation if it differs. The action bar is rebuilt only after
		// searchString is updated, so the results bar shows the new keyword.
		final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		// 検索結果ビューに切り替え
		searchInputFlag = false;
		searchString = sarchString;
		pagerAdapter.setFragmentKeyWordUpdate(searchString);
		if(viewPager.getCurrentItem() != searchResultIndex) {
			viewPager.setCurrentItem(searchResultIndex, true);
		}
		setActionbar(searchInputFlag);
		setViewLayout();
	}


	/**
	 * 画面上に戻ってきた時にキーボードを表示
	 */
	@Override
	public void onResume() {
		// Raises the keyboard only in input mode once the edit text exists, and hides the
		// activity's navigation while this screen is showing.
		super.onResume();
		if(searchInputFlag) {
			if(searchEditText != null) {
				searchEditText.requestFocus();
				final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(searchEditText, 0);
			}
		}
		((GlobalNaviActivity)getActivity()).setNavigationShow(false);
	}

	/**
	 * ナビゲーションを再表示
	 */
	@Override
	public void onPause() {
		// Shows the navigation again when leaving, undoing the hide done in onResume.
		super.onPause();
		((GlobalNaviActivity)getActivity()).setNavigationShow(true);
	}


	/**
	 * 選択中の検索結果ページを記録
	 *
	 */
	private ViewPager.OnPageChangeListener pageChangeListner = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// Remembers the chosen tab so the next search opens on it; setSearchResultIndex can
			// overwrite it when the view is re-created with a tag name argument.
			searchResultIndex = position;
		}
	};
}
