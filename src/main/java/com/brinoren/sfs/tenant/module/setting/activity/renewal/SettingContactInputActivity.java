/*
 * Runs a contact form in which the user enters a mail address, picks an inquiry category and
 * writes the message, then hands the values to SettingContactConfirmActivity. onCreate wires the
 * views and starts ContactTypeTask. Its response fills three parallel arrays of titles, type codes
 * and templates, with a placeholder at index 0, and binds them to the spinner. Picking a category
 * prefills the message with that category's template and shows matching Q&A links, which fetch a
 * URL and open it in FlexHtmlActivity. When the confirm screen returns RESULT_CANCELED, this form
 * closes as well.
 */
package com.brinoren.sfs.tenant.module.setting.activity.renewal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.ContactTypeRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.ContactTypeResponseBean;
import com.brinoren.sfs.libapi.bean.response.FlexHtmlUrlResponseBean;
import com.brinoren.sfs.libapi.task.ContactTypeTask;
import com.brinoren.sfs.libapi.task.listener.ContactTypeTaskListener;
import com.brinoren.sfs.libapi.task.listener.FlexHtmlUrlTaskListener;
import com.brinoren.sfs.libtenant.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.data.FlexHtmlModuleId;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.module.base.activity.FlexHtmlActivity;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;

import timber.log.Timber;

public class SettingContactInputActivity extends ModuleBaseActivity implements View.OnClickListener, ContactTypeTaskListener, AdapterView.OnItemSelectedListener{

    private final static String TAG = "ContactInputActivity";

    /**
     * Used with String.matches, so the whole input must fit: one or more letters, digits,
     * underscores, dots or hyphens, then a single @, then one or more of the same set. For example
     * "a.b@x-y.jp" passes, while "a@b@c" fails because the second @ is not in the allowed set.
     */
    private static final String MAIL_MATCH = "^[a-zA-Z0-9_\\.\\-]+?@[A-Za-z0-9_\\.\\-]+$";
    /**
     * Request code that lets onActivityResult recognise the result coming back from the confirm
     * screen.
     */
    private static final int REQUEST_SETTING_CONTACT_CONFIRM = 24000;

    /**
     * Spinner index 0 always holds a placeholder entry, so any position at or below this value
     * counts as no category chosen.
     */
    private static final int CATEGORY_NO_SELECT = 0;
    /**
     * Spinner position whose template gets the device ID appended; the rule goes by position, so
     * it depends on the order in which the server lists the types.
     */
    private static final int CATEGORY_KISYUHENKOU = 1;

    private EditText mEditTextMailAddress;
    private Spinner mSpinnerCategory;
    private EditText mEditTextContactContent;
    private TextView mContactQaInfo;
    private TextView mContactQaText1;
    private TextView mContactQaText2;
    private TextView mContactQaText3;
    private TextView mContactQaText4;
    /**
     * mContactTitleArray, mContactTypeArray and mContactTypeTemplateArray are parallel and indexed
     * by spinner position; index 0 is the placeholder, with type -1 and an empty template.
     */
    private String[] mContactTitleArray;
    private int[] mContactTypeArray;
    /**
     * Set to the length of the three arrays above; it is only 0 before the contact-type response
     * arrives.
     */
    private int mContactTypeArrayLength;
    private String[] mContactTypeTemplateArray;
    private AlertDialog mAlertDialog;
    private int currentMemberStatusLevel;

    /**
     * ライフサイクル
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_input);

        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getResources().getString(R.string.contact_input_top), -1);

        Button searchBtn = findViewById(R.id.contact_input_button);
        searchBtn.setOnClickListener(this);

        mEditTextMailAddress = findViewById(R.id.contact_input_edit_mail_address);
        mSpinnerCategory = findViewById(R.id.contact_input_category_spinner);
        mEditTextContactContent = findViewById(R.id.contact_input_edit_question_matter);
        mContactQaInfo = findViewById(R.id.contact_input_qa_info);
        mContactQaText1 = findViewById(R.id.contact_input_qa_text1);
        mContactQaText2 = findViewById(R.id.contact_input_qa_text2);
        mContactQaText3 = findViewById(R.id.contact_input_qa_text3);
        mContactQaText4 = findViewById(R.id.contact_input_qa_text4);
        // On ACTION_DOWN the field asks its parent not to intercept the gesture, so a scrolling
        // parent does not take over drags inside the multi-line message. Returning false still
        // lets the EditText handle the touch itself.
        mEditTextContactContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
                return false;
            }
        });
        mSpinnerCategory.setOnItemSelectedListener(this);

        // The spinner has no adapter until this request answers through contactTypeOnResponse,
        // contactTypeOnException or contactTypeOnMentenance, all of which this activity
        // implements.
        ContactTypeRequestBean contactTypeRequestBean = new ContactTypeRequestBean();
        String tenantId = Property.getTenantId();
        contactTypeRequestBean.setTenant_id(tenantId);
        ContactTypeTask contactTypeTask = new ContactTypeTask();
        contactTypeTask.setListener(SettingContactInputActivity.this);
        contactTypeTask.execute(contactTypeRequestBean);

        /* Q&Aクリック */
        mContactQaText1.setOnClickListener(qaClick);
        mContactQaText2.setOnClickListener(qaClick);
        mContactQaText3.setOnClickListener(qaClick);
        mContactQaText4.setOnClickListener(qaClick);

        // Sends the analytics event once for each creation of the activity.
        this.sendAnalytics("サポート/お問い合わせ");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items still lets the options menu be displayed, but it has
        // no entries.
        return true;
    }


    //-----------------------------------------------------------------//
    //
    // 問い合わせ種類リスト取得API連携
    //
    //-----------------------------------------------------------------//

    /**
     * 問い合わせ種類リスト取得　通信成功
     * @param contactTypeResponseBean
     */
    @Override
    public void contactTypeOnResponse(ContactTypeResponseBean contactTypeResponseBean) {
        Log.d(TAG, "contactTypeOnResponse");
        // If the bean, head, data or list is null, the spinner is left without an adapter and only
        // the progress dialog is hidden. The head message is logged but never changes the flow.
        if (contactTypeResponseBean != null) {
            BaseResponseBean.HeadAttr head = contactTypeResponseBean.getHead();
            if (head != null) {
                String msg = head.getMessage();
                if (msg != null && !msg.isEmpty()) {
                    Log.d(TAG, "msg : " + msg);
                }
                ContactTypeResponseBean.DataAttr data = contactTypeResponseBean.getData();
                if (data != null) {
                    ContactTypeResponseBean.Contact_type_list[] contact_type_list = data.getContact_type_list();
                    if (contact_type_list != null) {
                        int contact_type_list_length = contact_type_list.length;
                        if (contact_type_list_length >= 1) {
                            // 問い合わせ種類が１件以上の時
                            mContactTitleArray = new String[contact_type_list_length + 1];
                            mContactTitleArray[0] = getResources().getString(R.string.contact_input_text_category_not_select);
                            mContactTypeArray = new int[contact_type_list_length + 1];
                            mContactTypeArray[0] = -1;
                            mContactTypeTemplateArray = new String[contact_type_list_length + 1];
                            mContactTypeTemplateArray[0] = "";
                            mContactTypeArrayLength = contact_type_list_length + 1;
                            int j = 0;
                            for (int i = 0; i < contact_type_list_length; i++) {
                                mContactTitleArray[i + 1] = contact_type_list[j].getContact_type_nm();
                                mContactTypeArray[i + 1] = contact_type_list[j].getContact_type();
                                mContactTypeTemplateArray[i + 1] = contact_type_list[j].getTemplate();
                                j++;
                            }
                        } else {
                            // 問い合わせ種類０件の時
                            mContactTitleArray = new String[1];
                            mContactTitleArray[0] = getApplicationContext().getResources().getString(R.string.contact_input_text_category_no_data);
                            mContactTypeArray = new int[1];
                            mContactTypeArray[0] = -1;
                            mContactTypeTemplateArray = new String[1];
                            mContactTypeTemplateArray[0] = "";
                            mContactTypeArrayLength = 1;
                        }
                        // ArrayAdapterの生成
                        ArrayAdapter<String> adapter = new ArrayAdapter(this, R.layout.spinner_module_contact_input_category, mContactTitleArray);
                        // ドロップダウンリストのレイアウト（選択時
                        adapter.setDropDownViewResource(R.layout.spinner_module_contact_input_category_dropdown_item);
                        // Adapterをspに設定
                        mSpinnerCategory.setAdapter(adapter);
                    }
                }
            }
        }
        // Runs on every path out of the response handler, including when the bean or any of its
        // parts is null.
        hideProgressDialog();
    }

    /**
     * お問い合わせ種別リスト取得　例外処理
     * @param ex
     */
    @Override
    public void contactTypeOnException(Exception ex) {
        Log.d(TAG, "contactTypeOnException");
        hideProgressDialog();
        showError(ex);
    }

    /**
     * お問い合わせ種別リスト取得　メンテナンス中
     * @param baseResponseBean
     */
    @Override
    public void contactTypeOnMentenance(BaseResponseBean baseResponseBean) {
        Log.d(TAG, "contactTypeOnMentenance");
        hideProgressDialog();
        showMaintain(baseResponseBean);
    }

    //-----------------------------------------------------------------//
    //
    // リスナー
    //
    //-----------------------------------------------------------------//

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_input_button:
                // The type code is looked up by spinner position in mContactTypeArray, while the
                // displayed title is passed alongside it. The confirm screen is started for a
                // result so that its cancel can close this form.
                if (this.inputDataCheck()) {
                    int position = mSpinnerCategory.getSelectedItemPosition();
                    Intent intents = new Intent(getBaseContext(), SettingContactConfirmActivity.class);
                    intents.putExtra("MAIL", mEditTextMailAddress.getText().toString());
                    intents.putExtra("CONTACT_TYPE_NAME", mSpinnerCategory.getSelectedItem().toString());
                    intents.putExtra("CONTACT_TYPE", mContactTypeArray[position]);
                    intents.putExtra("MATTER", mEditTextContactContent.getText().toString());
                    startActivityForResult(intents, REQUEST_SETTING_CONTACT_CONFIRM);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 入力項目チェック
     */
    private boolean inputDataCheck() {

        // Each failed check appends its message plus a newline, so a single dialog lists every
        // problem at once.
        String err = "";
        Resources resources = this.getResources();

        // カテゴリ項目のチェック
        int categoryPos = mSpinnerCategory.getSelectedItemPosition();

        // メールアドレスのチェック
        String mailAddress = mEditTextMailAddress.getText().toString();
        if (mailAddress.isEmpty()) {
            err += resources.getString(R.string.contact_input_mail_address_empty_text) + "\n";
        } else {
            if (!mailAddress.matches(MAIL_MATCH)) {
                err += resources.getString(R.string.contact_input_mail_address_error_text) + "\n";
            }
        }

        // getSelectedItemPosition returns -1 when nothing is selected, for example before the
        // adapter is set, and -1 also fails this check.
        if (categoryPos <= CATEGORY_NO_SELECT) {
            err += resources.getString(R.string.contact_input_category_error_text) + "\n";
        }

        // 内容項目のチェック
        String content = mEditTextContactContent.getText().toString();
        // Only an empty string fails here; content made of spaces or newlines passes.
        if (content.isEmpty()) {
            err += resources.getString(R.string.contact_input_matter_empty_text) + "\n";
        }

        // チェック結果の判定
        if (!err.isEmpty()) {
            // Removes only the final newline. Example: "A\nB\n" becomes "A\nB", so the dialog has
            // no trailing blank line.
            err = err.substring(0, err.lastIndexOf("\n"));
            AlertDialog.Builder adb = new AlertDialog.Builder(SettingContactInputActivity.this);
            // The dialog is kept in a field so onDetachedFromWindow can dismiss it if it is still
            // showing.
            mAlertDialog = adb
                    .setTitle(resources.getString(R.string.contact_input_dialog_title))
                    .setMessage(err)
                    .setPositiveButton("OK", null)
                    .show();
            return false;
        } else {
            return true;
        }

    }

    /**
     * ダイアログ閉じる
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses a dialog that is still open when the window detaches, so it does not outlive
        // the activity's window.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    //-------------------------------------
    // スピナーの処理
    //-------------------------------------
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //(TextView) の　取得
        TextView label = (TextView)parent.getChildAt(0);

        //TextView のテキストカラーの設定
        label.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.COL_HMENU_TEXT_S));
        // All Q&A views are hidden first, and the branches below show only those that belong to
        // the new position. Position 0, or any position past the array, leaves them all hidden.
        mContactQaInfo.setVisibility(View.GONE);
        mContactQaText1.setVisibility(View.GONE);
        mContactQaText2.setVisibility(View.GONE);
        mContactQaText3.setVisibility(View.GONE);
        mContactQaText4.setVisibility(View.GONE);

        // Positions from 1 up to the array length take the template at that index; otherwise, as
        // with position 0, the message field is cleared.
        if (position > CATEGORY_NO_SELECT && position <= mContactTypeArrayLength) {
            String temp = mContactTypeTemplateArray[position];
            // For position 1 the device ID is appended to the end of the template text.
            if (position == CATEGORY_KISYUHENKOU){
                //機種変更の場合、IDも付加する
                temp += DeviceHelper.getDeviceId(this);
            }
            mContactQaInfo.setVisibility(View.VISIBLE);
            // Fixed mapping from position to Q&A links: 1 shows text1, 2 shows text2 and text3, 3
            // shows text4, and 4 or higher also hides the info header. Example: choosing position
            // 2 shows the header with text2 and text3.
            if(position == 1) {
                mContactQaText1.setVisibility(View.VISIBLE);
                mContactQaText2.setVisibility(View.GONE);
                mContactQaText3.setVisibility(View.GONE);
                mContactQaText4.setVisibility(View.GONE);
            } else if (position == 2) {
                mContactQaText1.setVisibility(View.GONE);
                mContactQaText2.setVisibility(View.VISIBLE);
                mContactQaText3.setVisibility(View.VISIBLE);
                mContactQaText4.setVisibility(View.GONE);
            } else if (position == 3) {
                mContactQaText1.setVisibility(View.GONE);
                mContactQaText2.setVisibility(View.GONE);
                mContactQaText3.setVisibility(View.GONE);
                mContactQaText4.setVisibility(View.VISIBLE);
            } else {
                mContactQaInfo.setVisibility(View.GONE);
                mContactQaText1.setVisibility(View.GONE);
                mContactQaText2.setVisibility(View.GONE);
                mContactQaText3.setVisibility(View.GONE);
                mContactQaText4.setVisibility(View.GONE);
            }
            // A template replaces whatever the user has already typed; a null template leaves the
            // current text in place.
            if (temp != null) {
                mEditTextContactContent.setText(temp);
            }
        } else {
            mEditTextContactContent.setText("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    //-------------------------------------

    // アクティビティから値を受け取る時
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An activity that finishes without calling setResult returns RESULT_CANCELED, so backing
        // out of the confirm screen also closes this form. Any other result leaves the form open.
        if (requestCode == REQUEST_SETTING_CONTACT_CONFIRM && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * Q&AをWebViewで表示する
     * @param moduleId
     * @param title
     * @param anchor
     */
    private static final String KEY_TARGET = "link";
    /**
     * Fetches the URL for moduleId and opens it in FlexHtmlActivity with a "#link" fragment
     * followed by the anchor. A null or blank URL opens nothing; errors and maintenance replies
     * are only logged and never shown to the user.
     */
    private void requestFlexHtmlActivity(final FlexHtmlModuleId moduleId, final String title, final String anchor) {
        final Context context = this;

        RequestHelper.loadFlexHtmlUrl(moduleId, new FlexHtmlUrlTaskListener() {
            @Override
            public void flexHtmlUrlOnResponse(FlexHtmlUrlResponseBean response) {
                Timber.d("flexHtmlUrlOnResponse");
                if (response.getData() != null) {
                    String keyword = KEY_TARGET;
                    String url = response.getData().getUrl();
                    Timber.d("flexHtmlUrlOnResponse: url='%s'", url);
                    if(url != null && !url.trim().isEmpty()) {
                        // Example: with anchor "2" and URL "u", the page opened is "u#link2".
                        url = url + "#" + keyword + anchor;
                        startActivity(FlexHtmlActivity.createIntent(context, title, url));
                    }
                }
            }

            @Override
            public void flexHtmlUrlOnException(Exception ex) {
                Timber.d("flexHtmlUrlOnException");
                Timber.e(ex, "flexHtmlUrlOnException");
            }

            @Override
            public void flexHtmlUrlOnMantenance(BaseResponseBean response) {
                Timber.d("flexHtmlUrlOnMantenance");
            }
        });
    }

    /**
     * Q&Aクリックイベント
     */
    private View.OnClickListener qaClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every Q&A text uses the same module and title and differs only in its anchor, "1" to
            // "4", which selects the section within the page.
            switch (v.getId()) {
                case R.id.contact_input_qa_text1:
                    requestFlexHtmlActivity(FlexHtmlModuleId.QA, getString(R.string.qa_title), "1");
                    break;
                case R.id.contact_input_qa_text2:
                    requestFlexHtmlActivity(FlexHtmlModuleId.QA, getString(R.string.qa_title), "2");
                    break;
                case R.id.contact_input_qa_text3:
                    requestFlexHtmlActivity(FlexHtmlModuleId.QA, getString(R.string.qa_title), "3");
                    break;
                case R.id.contact_input_qa_text4:
                    requestFlexHtmlActivity(FlexHtmlModuleId.QA, getString(R.string.qa_title), "4");
                    break;
            }
            // Runs after the switch, so the Q&A analytics event is sent for every click this
            // listener receives.
            sendAnalytics("サポート/Q&A");
        }
    };

}
