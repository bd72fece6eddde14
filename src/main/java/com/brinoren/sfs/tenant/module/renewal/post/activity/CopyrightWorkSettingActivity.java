/*
 * Edits a title and an artist name and hands them back to the caller. onCreate reads the earlier
 * data string from INTENT_JASRAC_DATA and restore fills both fields from it. The action bar's left
 * button cancels. The right button builds the result with toJasracData and returns it with
 * RESULT_OK.
 */
package com.brinoren.sfs.tenant.module.renewal.post.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 動画投稿に使った著作物(曲名・アーティスト名)の設定。完了で JSON 配列の文字列を INTENT_JASRAC_DATA に入れて返す
 * (曲名もアーティスト名も空なら空文字列 = 著作物なし)。INTENT_REQUEST_TYPE は完了ボタンの文言(1: 投稿、2: 下書き保存)に使う。
 */
public class CopyrightWorkSettingActivity extends ModuleBaseCompatActivity {

    public static final String INTENT_ARTICLE_NO = CopyrightWorkSettingActivity.class.getSimpleName() + ".article_no";
    public static final String INTENT_REQUEST_TYPE = CopyrightWorkSettingActivity.class.getSimpleName() + ".request_type";
    public static final String INTENT_JASRAC_DATA = CopyrightWorkSettingActivity.class.getSimpleName() + ".jasrac_data";

    private static final String KEY_TITLE = "title";
    private static final String KEY_ARTIST = "artist";

    private EditText titleEdit;
    private EditText artistEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_copyright_work_setting);
        titleEdit = (EditText) findViewById(R.id.copyright_work_title_edit);
        artistEdit = (EditText) findViewById(R.id.copyright_work_artist_edit);

        Intent intent = getIntent();
        int requestType = intent.getIntExtra(INTENT_REQUEST_TYPE, 1);
        // Runs after both EditTexts are found, since restore writes into them.
        restore(intent.getStringExtra(INTENT_JASRAC_DATA));

        CompatActionBarHelper.setDefaultNoIndicator(this);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setCustomView(R.layout.actionbar_postfeed);
        ViewGroup actionbarLayout = (ViewGroup) actionbar.getCustomView();
        actionbarLayout.findViewById(R.id.actionbar_title_left_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        ((TextView) actionbarLayout.findViewById(R.id.action_bar_title)).setText(R.string.post_top_title);
        TextView doneText = (TextView) actionbarLayout.findViewById(R.id.actionbar_title_right_button_text);
        // Only request type 2 gets the done label; every other value, including the default 1,
        // gets the post label.
        doneText.setText(requestType == 2 ? R.string.navigation_general_string_done : R.string.fanfeed_post_photo_menu_post);
        doneText.setTextColor(ContextCompat.getColor(this, R.color.COL_TIMELINE_TEXT_LINK));
        actionbarLayout.findViewById(R.id.actionbar_title_right_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra(INTENT_JASRAC_DATA, toJasracData());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Expects a JSON array whose first element is an object; optString gives "" for a missing key.
     * Null or empty input leaves both fields blank. If parsing fails, the whole raw string goes
     * into the title field. For example, "[]" has no element 0, so getJSONObject throws and the
     * title becomes "[]".
     */
    private void restore(String jasracData) {
        if (jasracData == null || jasracData.isEmpty()) {
            return;
        }
        try {
            JSONObject work = new JSONArray(jasracData).getJSONObject(0);
            titleEdit.setText(work.optString(KEY_TITLE));
            artistEdit.setText(work.optString(KEY_ARTIST));
        } catch (JSONException e) {
            titleEdit.setText(jasracData);
        }
    }

    private String toJasracData() {
        // Trimming makes a field that holds only spaces count as empty.
        String title = titleEdit.getText().toString().trim();
        String artist = artistEdit.getText().toString().trim();
        // The data is written if either field is filled; the other field is then kept as "".
        if (title.isEmpty() && artist.isEmpty()) {
            return "";
        }
        try {
            JSONObject work = new JSONObject();
            work.put(KEY_TITLE, title);
            work.put(KEY_ARTIST, artist);
            // Gives a one-element array, e.g. title "A" with no artist becomes
            // [{"title":"A","artist":""}].
            return new JSONArray().put(work).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
