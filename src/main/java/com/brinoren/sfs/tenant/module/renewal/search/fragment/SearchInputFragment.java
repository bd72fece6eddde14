/*
 * Runs the search input screen: it puts a search field into the action bar, lists saved search
 * history from Preference, and fetches suggestion words once in the background. While the user
 * types, a one-shot Timer waits inputTextIntervalMsec and then, on the UI thread, shows the
 * suggestions that start with the typed text. The state shared between these steps is
 * baseSuggestList, filled by the network callback and read by the timer, plus timerRunning and
 * afterTextChangeString, set by the TextWatcher and read or reset by the timer. Pressing Enter or
 * picking a history or suggestion row saves the word at the front of the history (deduplicated,
 * capped at SEARCH_HISTORY_MAX). It then clears the back stack and replaces this screen with
 * SearchResultFragment.
 */
package com.brinoren.sfs.tenant.module.renewal.search.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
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
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.common.core.renewal.Preference;
import com.brinoren.sfs.libapi.bean.request.renewal.GetSuggestV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetSuggestV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetSuggestV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetSuggestV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.renewal.search.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 汎用検索入力画面
 */
public class SearchInputFragment extends BaseV4Fragment {
	public static String FRAGMENT_TAG = "SearchInputFragment";
	/**
	 * When the list is at this size, addSearchHistoryList drops the last (oldest) entry before
	 * putting the new word first, so a list stored within the cap stays at 20 or fewer.
	 */
	private static int SEARCH_HISTORY_MAX = 20;                                                   // 履歴最大数

	// ########## 初期化関連
	public static final String ARG_PARAM_SEARCH_STRING = SearchResultFragment.class.getName() + ".search_string";           // 検索文字列

	private View rootView;                                              // ベースView
	private String searchString = null;                                 // 検索文字列

	// 検索入力欄
	private EditText searchEditText;
	// 履歴表示用レイアウト
	private ViewGroup recentlyHistoryLayout;
	// サジェスト表示用レイアウト
	private ViewGroup suggestLayout;
	// サジェスト表示用のListView
	private ListView suggestListView;
	// 入力後にサジェストを表示するまでの待ち時間（ミリ秒）
	private long inputTextIntervalMsec = 1000L;
	/**
	 * A fresh Timer is created for each debounce, because a cancelled Timer cannot schedule again.
	 */
	private Timer inputTimer = new Timer();
	/**
	 * True while a debounce task is pending; edits made in that window schedule nothing more, and
	 * only the UI runnable sets it back to false.
	 */
	private boolean timerRunning = false;
	// 最後に入力された文字列
	private String afterTextChangeString = "";


	// 定義
	/**
	 * コンストラクタ
	 */
	public SearchInputFragment() {}

	/**
	 * 入力検索画面データセット生成
	 */
	public static SearchInputFragment createInstance() {
		// Passes null, so no arguments Bundle is attached and searchString stays null in onCreate.
		return createInstance(null);
	}

	public static SearchInputFragment createInstance(String searchString) {
		SearchInputFragment fragment = new SearchInputFragment();
		// Arguments are attached only for a non-null string; onCreate reads them back, and
		// Fragment arguments are kept by the framework when the fragment is recreated.
		if (searchString != null) {
			Bundle args = new Bundle();
			args.putString(ARG_PARAM_SEARCH_STRING, searchString);
			fragment.setArguments(args);
		}
		return fragment;
	}


	// 主要処理
	/**
	 * インスタンス生成
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {

			// 親処理を継承
			super.onCreate(savedInstanceState);

			// 引数がnull以外の場合
			if (getArguments() != null) {
				searchString = getArguments().getString(ARG_PARAM_SEARCH_STRING);
			}

		} catch (Exception e) {
			Timber.e(e, "onCreate");
		}
	}

	/**
	 * アクションバー設定
	 */
	private void setActionbar() {

		SearchActivity activity = null;
		ViewGroup parentLayout = null;

		try {

			// Assumes the host is SearchActivity; if anything here fails, the catch below only
			// logs it, and searchEditText may stay unset.
			activity = (SearchActivity) getActivity();

			CompatActionBarHelper.setDefaultNoIndicator(activity);

			ActionBar action = activity.getSupportActionBar();
			action.setCustomView(R.layout.actionbar_search_input);

			parentLayout = (ViewGroup) action.getCustomView();
			searchEditText = (EditText) parentLayout.findViewById(R.id.actionbar_search_edittext);

			// A three-space hint whose middle character (index 1 to 2) is covered by the search
			// icon, so the hint shows just the magnifier with one space on each side.
			SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
			Drawable searchIcon = getResources().getDrawable(android.R.drawable.ic_menu_search);

			// The icon is 1.25 times the text size in pixels; for example, 40px text gives 50 by
			// 50 bounds.
			double textSize = searchEditText.getTextSize() * 1.25;
			int intTextSize = (int) textSize;

			searchIcon.setBounds(0, 0, intTextSize, intTextSize);

			ImageSpan span = new ImageSpan(searchIcon);
			ssb.setSpan(span, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			searchEditText.setHint(ssb);

			// The text is set before the listeners are added below, so a preset string does not
			// fire the TextWatcher or start a suggestion lookup.
			searchEditText.setText(searchString);

			// The keyboard opens only when a search string was passed in, that is, when editing an
			// earlier query.
			if (searchString != null) {
				searchEditText.requestFocus();

				InputMethodManager mgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(searchEditText, 0);
			}

			searchEditText.setOnEditorActionListener(searchEditTextEditorActionListener);
			searchEditText.addTextChangedListener(searchEditTextWatcher);

			FrameLayout cancelLayout = (FrameLayout)parentLayout.findViewById(R.id.actionbar_cancel_button_layout);
			cancelLayout.setOnClickListener(cancelClickListener);

		} catch(Exception e) {
			Timber.e(e, "setActionbar");
		}
	}

	/**
	 * 画面オープン時に呼び出される
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Timber.d("onCreateView");

		try {

			// 親処理を継承
			super.onCreateView(inflater, container, savedInstanceState);

			// Runs before the layout is inflated; this works because the watcher it registers
			// touches suggestLayout and recentlyHistoryLayout only on later edits, after they are
			// assigned below.
			setActionbar();

			rootView = inflater.inflate(R.layout.fragment_module_search_input, container, false);

			recentlyHistoryLayout = (ViewGroup) rootView.findViewById(R.id.search_recently_history_layout);
			historyLilstView = (ListView) rootView.findViewById(R.id.search_recently_history_list);
			historyLilstView.setOnItemClickListener(historyItemClickListener);

			suggestLayout = (ViewGroup) rootView.findViewById(R.id.search_recently_suggest_layout);
			suggestListView = (ListView) rootView.findViewById(R.id.search_recently_suggest_list);
			// Suggestions share the history click listener, so picking either kind of row starts
			// the same search.
			suggestListView.setOnItemClickListener(historyItemClickListener);

			// History loads synchronously from preferences; suggestions arrive later through the
			// task callback, and until then every prefix filter finds no matches.
			getData();
			getSuggestData();

		} catch (Exception e) {
			Timber.e(e, "onCreateView");
		}

		return rootView;
	}

	/**
	 * 追加表示に必要なデータを取得
	 */
	private void getData() {

		List<String> searchList = getSearchHistoryList();

		// The adapter is built over an array copy of the history.
		ArrayAdapter<String> adapter
			= new ArrayAdapter<String>(getActivity(), R.layout.list_row_module_search_text, searchList.toArray(new String[0]));

		historyLilstView.setAdapter(adapter);
	}

	// 履歴一覧表示用のListView
	private ListView historyLilstView;
	// サジェスト候補のリスト
	private List<String> baseSuggestList = new ArrayList<>();

	/**
	 * サジェストを取得
	 */
	private void getSuggestData() {

		// サジェストリスト取得
		GetSuggestV2RequestBean requestInfo = new GetSuggestV2RequestBean();

		// apiリクエスト実行
		GetSuggestV2Task task = new GetSuggestV2Task();
		// Words are appended to baseSuggestList only when the result code starts with "S" and the
		// list is present. A null bean, any other code, an exception or maintenance is only logged
		// and leaves the list unchanged.
		task.set_listener(new GetSuggestV2TaskListener() {
			@Override
			public void GetSuggestV2OnResponse(GetSuggestV2ResponseBean bean) {
				try {

					if ((bean != null) && (bean.getHead() != null)) {

						// 正常系
						if (bean.getHead().getResultCode().startsWith("S") == true) {

							// 一覧表示
							if ((bean.getData() != null) && (bean.getData().getSuggest_list() != null)) {

								GetSuggestV2ResponseBean.suggest_info[] suggestList = bean.getData().getSuggest_list();

								// データが存在する場合
								if (suggestList.length > 0) {
									// 選択項目設定用のリスト内に追加
									for (GetSuggestV2ResponseBean.suggest_info info : suggestList) {
										baseSuggestList.add(info.getWord());
									}
								}
							}
						}
					}

				} catch(Exception e) {
					Timber.e(e, "GetSuggestV2OnResponse");
				}
			}

			@Override
			public void GetSuggestV2OnException(Exception e) {
				Timber.e(e, "GetSuggestV2OnException");
			}

			@Override
			public void GetSuggestV2OnMaintenance(BaseResponseBean response) {
				Timber.d("GetSuggestV2OnMaintenance");
			}
		});

		// 非同期処理開始
		task.execute(requestInfo);
	}

	/**
	 * 検索履歴リストを取得
	 */
	private List<String> getSearchHistoryList() {

		List<String> searchList = new ArrayList<>();

		try {

			// Null means no history has been saved yet, so an empty list comes back.
			String lastString = Preference.getSearchHistoryString();
			if (lastString == null) {
				return searchList;
			}

			// The expected format is {"historyList":[{"word":...},...]} with the newest entry
			// first. If parsing fails partway, the words read so far are still returned.
			JSONObject base = new JSONObject(lastString);

			JSONArray array = base.getJSONArray("historyList");

			for (int i = 0; i < array.length(); i++) {
				JSONObject info = array.getJSONObject(i);

				String word = info.getString("word");

				searchList.add(word);
			}

		} catch (JSONException e) {
			Timber.e(e, "getSearchHistoryList");

		} catch (Exception e) {
			Timber.e(e, "getSearchHistoryList");
		}

		return searchList;
	}

	/**
	 * 検索履歴に単語を追加
	 */
	private void addSearchHistoryList(String addWord) {

		// Reads, edits and rewrites the whole stored list. For example, with [b, a, c], adding "a"
		// removes index 1 to give [b, c], then prepends to give [a, b, c].
		List<String> searchList = getSearchHistoryList();

		// Only the first equal entry is removed; the break stops the scan once it is found.
		for (int i = 0; i < searchList.size(); i++) {
			if (addWord.equals(searchList.get(i))) {
				searchList.remove(i);
				break;
			}
		}

		// Duplicates are removed first, so re-adding a word already in a full list drops nothing
		// else.
		if (searchList.size() >= SEARCH_HISTORY_MAX) {
			searchList.remove(searchList.size() - 1);
		}

		searchList.add(0, addWord);

		try {

			JSONObject base = new JSONObject();

			JSONArray array = new JSONArray();

			for (String word : searchList) {
				JSONObject info = new JSONObject();

				info.put("word", word);

				array.put(info);
			}

			base.put("historyList", array);

			// The serialized list replaces the previous preference string in full.
			Preference.setSearchHistoryString(base.toString());

		} catch (JSONException e) {
			Timber.e(e, "addSearchHistoryList");
		}
	}

	// 各イベント処理
	/**
	 * 検索入力画面リスナー
	 */
	private TextView.OnEditorActionListener searchEditTextEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textview, int actionId, KeyEvent event) {

			// エンターキーが押下されたら
			if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				if(event.getAction() == KeyEvent.ACTION_DOWN) {
					SearchActivity activity = (SearchActivity) getActivity();

					String searchString = textview.getText().toString();

					addSearchHistoryList(searchString);

					// キーボードを隠す
					InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow( textview.getWindowToken(), 0);


					// popBackStack with a null name and INCLUSIVE pops every entry, so the results
					// screen replaces this one at the root.
					FragmentManager manager = getActivity().getSupportFragmentManager();
					if (manager.getBackStackEntryCount() > 0) {
						manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
					}

					SearchResultFragment fragment = SearchResultFragment.createInstance(searchString);
					// 結果一覧画面を表示
					activity.fragmentReplace( fragment, SearchResultFragment.FRAGMENT_TAG, false);


					return true;
				}
			}
			return false;
		}
	};

	private TextWatcher searchEditTextWatcher = new TextWatcher() {

			public void afterTextChanged(Editable editable) {

				// Records the latest text for the timer runnable to compare against when it fires.
				afterTextChangeString = editable.toString();

				// Empty text switches back to history at once, without waiting for the timer.
				if ((afterTextChangeString == null) ||
						(afterTextChangeString.length() < 1)) {
					suggestLayout.setVisibility(View.GONE);
					recentlyHistoryLayout.setVisibility(View.VISIBLE);

					return;
				}

				// 既に動作する場合は処理をしない
				if (timerRunning == true) {
					return;
				}
				timerRunning = true;
				// タイマー生成
				inputTimer.cancel();
				inputTimer = new Timer();
				// 予約
				inputTimer.schedule(new TimerTask() {
					@Override
					public void run() {

						// Cancels this Timer's thread after its single task has run.
						inputTimer.cancel();

						// Skips the work when the fragment has been detached in the meantime.
						if (isAdded() == false) {
							return;
						}

						// 別スレッドの取得が出来ないので別途処理
						Runnable action = new Runnable() {
							@Override
							public void run() {

								if (isAdded() == false) {
									return;
								}

								try {
									// 現在の文字列を取得
									String editTextString = searchEditText.getText().toString();

									// 同じ場合のみ処理
									if ((editTextString.equals(afterTextChangeString) == false) || (editTextString.length() < 1)) {

										if (editTextString.length() < 1) {
											suggestLayout.setVisibility(View.GONE);
											recentlyHistoryLayout.setVisibility(View.VISIBLE);
										}

										timerRunning = false;

										return;
									}

									recentlyHistoryLayout.setVisibility(View.GONE);
									suggestLayout.setVisibility(View.GONE);

									// The match is a case-sensitive prefix test. For example, "ab"
									// matches "abc" but not "xabc" or "ABc".
									List<String> suggestList = new ArrayList<>();

									for ( int i = 0; i < baseSuggestList.size(); i++) {
										String suggestString = baseSuggestList.get(i);

										if (suggestString.startsWith(editTextString) == true) {
											suggestList.add(suggestString);
										}
									}

									ArrayAdapter<String> adapter
										= new ArrayAdapter<String>(getActivity(), R.layout.list_row_module_search_text, suggestList.toArray(new String[0]));

									suggestListView.setAdapter(adapter);

									// The suggestion panel is shown even when no word matched,
									// leaving an empty list.
									suggestLayout.setVisibility(View.VISIBLE);

									timerRunning = false;

								} catch (Exception e) {
									Timber.e(e, "Runnable action = new Runnable() {");
								}
							}
						};

						getActivity().runOnUiThread(action);
					}
				}, inputTextIntervalMsec);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		};

	/**
	 * Cancel pops a single back stack entry if there is one; otherwise it closes the whole
	 * activity.
	 */
	public View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			FragmentManager manager = getActivity().getSupportFragmentManager();
			if (manager.getBackStackEntryCount() > 0) {
				manager.popBackStack();
			} else {
				getActivity().finish();
			}
		}
	};

	/**
	 * 検索履歴選択時の処理
	 */
	private AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// 選択されたアイテムを取得する
				String selectSperateString = (String)parent.getItemAtPosition(position);

				addSearchHistoryList(selectSperateString);

				FragmentManager manager = getActivity().getSupportFragmentManager();
				if (manager.getBackStackEntryCount() > 0) {
					// As with Enter, the whole back stack is cleared before the results are shown.
					manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}

				SearchResultFragment fragment = SearchResultFragment.createInstance(selectSperateString);
				// 結果一覧画面を表示
				((SearchActivity) getActivity()).fragmentReplace( fragment, SearchResultFragment.FRAGMENT_TAG, false);

			} catch(Exception e) {
				Timber.e(e, "historyItemClickListener");
			}
		}
	};
}
