/*
 * Lets the user pick an app language from a list and applies it from an action-bar button.
 * onCreateView loads the language list from LanguageManager and starts selectedLanguage at the
 * current language. onItemClick replaces selectedLanguage and moves the adapter's marked row.
 * Nothing is saved until the button in onCreateOptionsMenu is pressed. That button stores the
 * language, reloads the modules, clears the task stack and opens TopActivity.
 */
package com.brinoren.sfs.tenant.module.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.TopActivity;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.adapter.SelectLanguageListAdapter;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;

import java.util.List;
import java.util.Map;

public class SelectLanguageFragment extends BaseV4Fragment implements AdapterView.OnItemClickListener {

	// Layout落ちから復帰した場合に再利用するView
	private View rootView = null;

	// ListViewで表示する為に使用
	private SelectLanguageListAdapter adapter;
	/**
	 * Shared by onItemClick, which writes it, and the menu button handler, which saves it; it
	 * starts as the current language.
	 */
	private String selectedLanguage;

	/**
	 * このFragmentを作成するっす
	 * @return　作成したFragmentが返されるっす
	 */
	public static SelectLanguageFragment createInstance() {
		return new SelectLanguageFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// ActionBar設定
		CompatActionBarHelper.setDefaultNoIndicator((GlobalNaviActivity)getActivity());
		// The title comes from a string resource, so it follows the app's own language.
		CompatActionBarHelper.setTitle((GlobalNaviActivity)getActivity(),
					getResources().getString(R.string.settings_language),
					-1);

		// 下記の設定をしないと、アクションバーにメニューアイテムが表示されない。
		setHasOptionsMenu(true);

		// Layout落ちしてから復帰した場合に生成済みのRootViewを返す
		if (rootView != null)
			return rootView;

		// Layoutを展開してViewを生成する
		rootView = inflater.inflate(R.layout.activity_module_base_select_language, container, false);

		ListView lvCodeName = (ListView)rootView.findViewById(R.id.activity_module_base_select_language_list);
		LanguageManager langMng = new LanguageManager(getContext());
		// Each map in the list describes one language row; the adapter reads the codes back by
		// position.
		List<Map<String,String>> list = langMng.getCurrentSettingList();
		selectedLanguage = langMng.getCurrentLanguage(); // 初期値は現在の言語

		// The adapter gets the current language as its starting selection, matching
		// selectedLanguage.
		adapter = new SelectLanguageListAdapter(getContext(), list, selectedLanguage);
		lvCodeName.setAdapter(adapter);
		lvCodeName.setOnItemClickListener(this);

		return rootView;
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Relies on adapter, which is set only in onCreateView, so list clicks can only arrive after
	 * the view is built.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedLanguage = adapter.getCode(position);
		adapter.setCode(position);
		// Forces the list to redraw, so the marked row follows the new position.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// MenuItem追加
		MenuItem item = menu.add(0, R.id.fanfeed_menu_btn_activity, 0, "");

		// SHOW_AS_ACTION_ALWAYS keeps the button in the action bar instead of the overflow menu.
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setActionView(R.layout.view_module_fanfeed_menu_button_update);
		// The listener goes on the custom action view because a click on an action view does not
		// reach onOptionsItemSelected.
		item.getActionView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				// 言語設定に保存
				LanguageManager langMng = new LanguageManager(getContext());
				// The language is stored before loadModule, so the modules are reloaded after the
				// new setting is saved.
				langMng.setLanguage(selectedLanguage);

				TenantApplication app = (TenantApplication)getActivity().getApplication();
				app.loadModule(getActivity().getApplicationContext());
				// The task stack is cleared before TopActivity starts, so the app restarts from
				// its top screen.
				app.taskStackAllClear();
				Intent intent = TopActivity.createIntent(getActivity().getApplicationContext());
				startActivity(intent);
			}
		});
	}

}
