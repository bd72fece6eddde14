/*
 * Lists the languages from LanguageManager with the current one marked, and applies a chosen one
 * from an action-bar button. Tapping a row only changes the pending choice in selectedLanguage and
 * the adapter's highlight. The button saves the language, reloads modules, clears the task stack
 * and restarts at TopActivity. Leaving without applying ends the screen in onStop, which drops the
 * unapplied choice.
 */
package com.brinoren.sfs.tenant.module.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.TopActivity;
import com.brinoren.sfs.tenant.module.base.adapter.SelectLanguageListAdapter;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 言語選択画面
 *
 */
public class SelectLanguageActivity extends ModuleBaseActivity
        implements
        AdapterView.OnItemClickListener {
    //リスナー内から参照する自身のインスタンス
    private SelectLanguageActivity me;
    private SelectLanguageListAdapter adapter;
    /**
     * Code the button applies. It starts as the current language, so applying without tapping a
     * row keeps that language.
     */
    private String selectedLanguage;


    /**
     * SelectLanguageActivityを作成するIntentを返します<br>
     *
     * @param context
     * @return SelectLanguageActivity作成のための<code>Intent</code>
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SelectLanguageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);
        // Kept so the anonymous click listener in onCreateOptionsMenu can pass the activity as a
        // Context.
        me = this;
        setContentView(R.layout.activity_module_base_select_language);

        ListView listView = (ListView) findViewById(R.id.activity_module_base_select_language_list);

        LanguageManager translate = new LanguageManager(this);

        List<Map<String, String>> list = translate.getCurrentSettingList();

        selectedLanguage = translate.getCurrentLanguage();
        adapter = new SelectLanguageListAdapter(this, list, selectedLanguage);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        // The screen is finished whenever it stops, so reopening it builds a new instance from the
        // saved language.
        finish();
    }

    /*
     * (非 Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The code is read before setCode moves the highlight to the tapped row;
        // notifyDataSetChanged then redraws the marks.
        selectedLanguage = adapter.getCode(position);
        adapter.setCode(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //更新ボタンの追加
        MenuItem item1 = menu.add(0, R.id.fanfeed_menu_btn_activity, 0, "");
        item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item1.setActionView(R.layout.view_module_fanfeed_menu_button_update);
        item1.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LanguageManager translate = new LanguageManager(me);
                // The language is saved first; then modules are reloaded and the application's
                // task stack is cleared before TopActivity starts.
                translate.setLanguage(selectedLanguage);
                ((TenantApplication) getApplication()).loadModule(getApplicationContext());
                ((TenantApplication) getApplication()).taskStackAllClear();
                Intent intent = TopActivity.createIntent(getApplicationContext());
                startActivity(intent);
                finish();
            }
        });
        return true;
    }

}
