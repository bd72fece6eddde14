/*
 * Collects a mail address, a category and a message for a support inquiry, and passes them to
 * ContactConfirmActivity once they pass validation. On create it asks ContactTypeTask for the
 * tenant's categories. The response fills three parallel arrays of titles, type codes and
 * templates, with a placeholder at index 0, and the spinner shows the titles. Picking an entry
 * loads that category's template into the message box and reveals Q&A links for positions 1 to 3.
 * Tapping a link fetches a help page URL and opens it in FlexHtmlActivity at an anchor. All
 * validation problems are gathered into one dialog.
 */
package com.brinoren.sfs.tenant.module.contact.activity;

import android.app.AlertDialog;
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

public class ContactInputActivity extends ModuleBaseActivity
        implements View.OnClickListener, ContactTypeTaskListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "ContactInputActivity";

    /**
     * Requires one or more letters, digits, underscores, dots or hyphens, then a single @, then
     * one or more of the same characters. For example, "x_y@host-1" passes, "x y@host" fails on
     * the space, and "a@b@c" fails on the second @.
     */
    private static final String MAIL_MATCH = "^[a-zA-Z0-9_\\.\\-]+?@[A-Za-z0-9_\\.\\-]+$";
    /**
     * The three arrays are parallel and indexed by spinner position. Slot 0 is the placeholder
     * with type -1 and an empty template, so position p holds server entry p-1. All three stay
     * null until the category response arrives.
     */
    private String[] mContactTitleArray;
    private String[] mContactTypeTemplateArray;
    private int[] mContactTypeArray;
    /**
     * Entry count of each array, placeholder included.
     */
    private int mContactTypeArrayLength;
    /**
     * Spinner position of the placeholder. Any position at or below it counts as no category
     * chosen, including -1 before an adapter exists.
     */
    private static final int CATEGORY_NO_SELECT = 0;
    /**
     * Spinner position whose selection shows only the fourth Q&A link.
     */
    private static final int CATEGORY_KISYUHENKOU = 3;
    private EditText mEditTextMailAddress;
    private Spinner mSpinnerCategory;
    private TextView mContactQaInfo;
    private TextView mContactQaText1;
    private TextView mContactQaText2;
    private TextView mContactQaText3;
    private TextView mContactQaText4;
    private EditText mEditTextContactContent;
    /**
     * Last validation dialog, kept so it can be dismissed when the window detaches.
     */
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_input);

        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getResources().getString(R.string.contact_input_top), -1);

        Button sendButton = findViewById(R.id.contact_input_button);
        sendButton.setOnClickListener(this);

        mEditTextMailAddress = findViewById(R.id.contact_input_edit_mail_address);
        mSpinnerCategory = findViewById(R.id.contact_input_category_spinner);
        mEditTextContactContent = findViewById(R.id.contact_input_edit_question_matter);
        mContactQaInfo = findViewById(R.id.contact_input_qa_info);
        mContactQaText1 = findViewById(R.id.contact_input_qa_text1);
        mContactQaText2 = findViewById(R.id.contact_input_qa_text2);
        mContactQaText3 = findViewById(R.id.contact_input_qa_text3);
        mContactQaText4 = findViewById(R.id.contact_input_qa_text4);

        // On touch-down the message box asks its parents not to intercept the gesture, so dragging
        // inside the box scrolls its text instead of an enclosing scrolling view. Returning false
        // still lets the EditText handle the touch itself.
        mEditTextContactContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });


        // The listener is attached before any adapter exists. Selection callbacks begin only once
        // contactTypeOnResponse sets the adapter.
        mSpinnerCategory.setOnItemSelectedListener(this);

        ContactTypeRequestBean param = new ContactTypeRequestBean();
        param.setTenant_id(Property.getTenantId());
        ContactTypeTask task = new ContactTypeTask();
        task.setListener(this);
        // The category list arrives asynchronously. Until then the spinner is empty and the arrays
        // are null, and validation rejects a send because the position is -1.
        task.execute(param);

        // QAクリックイベント
        mContactQaText1.setOnClickListener(qaClick);
        mContactQaText2.setOnClickListener(qaClick);
        mContactQaText3.setOnClickListener(qaClick);
        mContactQaText4.setOnClickListener(qaClick);
        sendAnalytics("サポート/お問い合わせ");
    }

    @Override
    public void contactTypeOnResponse(ContactTypeResponseBean responseBean) {
        Log.d(TAG, "contactTypeOnResponse");
        if (responseBean != null) {
            BaseResponseBean.HeadAttr headAttr = responseBean.getHead();
            if (headAttr != null) {
                String msg = headAttr.getMessage();
                if (msg != null && msg.isEmpty() == false) {
                    Log.d(TAG, "msg : " + msg);
                }

                ContactTypeResponseBean.DataAttr dataList = responseBean.getData();
                if (dataList != null) {
                    ContactTypeResponseBean.Contact_type_list[] typelist = dataList.getContact_type_list();
                    if (typelist != null) {
                        // With n server entries, each array gets n+1 slots. For example, 3 entries
                        // give 4 slots, with server entry 0 in slot 1 and entry 2 in slot 3.
                        if (typelist.length >= 1) {
                            int length = typelist.length;
                            mContactTitleArray = new String[length + 1];
                            mContactTitleArray[0] = getResources().getString(R.string.contact_input_text_category_not_select);

                            mContactTypeArray = new int[length + 1];
                            mContactTypeArray[0] = -1;

                            mContactTypeTemplateArray = new String[length + 1];
                            mContactTypeTemplateArray[0] = "";
                            mContactTypeArrayLength = length + 1;

                            // i and index always advance together, so slot i+1 always takes server
                            // entry i.
                            for (int i = 0, index = 0; i < length; i++, index++) {
                                mContactTitleArray[i + 1] = typelist[index].getContact_type_nm();
                                mContactTypeArray[i + 1] = typelist[index].getContact_type();
                                mContactTypeTemplateArray[i + 1] = typelist[index].getTemplate();
                            }
                        } else {
                            // An empty list still gives a one-entry spinner holding a no-data
                            // message with the placeholder type and template. The spinner can then
                            // only sit at position 0, so validation blocks sending.
                            mContactTitleArray = new String[1];
                            mContactTitleArray[0] = getApplicationContext().getResources().getString(R.string.contact_input_text_category_no_data);

                            mContactTypeArray = new int[1];
                            mContactTypeArray[0] = -1;
                            mContactTypeTemplateArray = new String[1];
                            mContactTypeTemplateArray[0] = "";

                            mContactTypeArrayLength = 1;
                        }

                        // The adapter is set only when the list is present. A null response, head,
                        // data or list leaves the spinner without one, though the dialog is hidden
                        // either way.
                        ArrayAdapter<String> mSpinnerCategoryAdapter = new ArrayAdapter<>(
                                this,
                                R.layout.spinner_module_contact_input_category,
                                mContactTitleArray);

                        mSpinnerCategoryAdapter.setDropDownViewResource(R.layout.spinner_module_contact_input_category_dropdown_item);
                        mSpinnerCategory.setAdapter(mSpinnerCategoryAdapter);
                    }
                }
            }
        }
        hideProgressDialog();
    }

    @Override
    public void contactTypeOnException(Exception e) {
        Log.d(TAG, "contactTypeOnException");

        //アニメーションの開放
        hideProgressDialog();

        showError(e);
    }

    @Override
    public void contactTypeOnMentenance(BaseResponseBean responseBean) {
        Log.d(TAG, "contactTypeOnMentenance");

        //アニメーションの開放
        hideProgressDialog();

        showMaintain(responseBean);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.contact_input_button) {
            //入力値チェック
            if (inputDataCheck()) {
                // Validation has already ensured a position of 1 or more, so the index selects a
                // real server entry in the parallel arrays.
                int index = mSpinnerCategory.getSelectedItemPosition();
                Intent intent = new Intent(getBaseContext(), ContactConfirmActivity.class);

                intent.putExtra("MAIL", mEditTextMailAddress.getText().toString());
                // The displayed item text is the same string held in mContactTitleArray at this
                // position.
                intent.putExtra("CONTACT_TYPE_NAME", mSpinnerCategory.getSelectedItem().toString());
                intent.putExtra("CONTACT_TYPE", mContactTypeArray[index]);
                intent.putExtra("MATTER", mEditTextContactContent.getText().toString());

                startActivity(intent);
            }
        }
    }

    /**
     * Returns true when every check passes. Otherwise it shows one dialog with one line per failed
     * check and returns false.
     */
    private boolean inputDataCheck() {
        String alertMessage = "";
        Resources res = getResources();
        //スピナーのindexを保持
        int index = mSpinnerCategory.getSelectedItemPosition();

        //メールアドレスチェック
        String email = mEditTextMailAddress.getText().toString();
        // Empty and malformed addresses are mutually exclusive, so an empty address reports only
        // the empty message.
        if (email.isEmpty()) {
            alertMessage += res.getString(R.string.contact_input_mail_address_empty_text) + "\n";
        } else if (email.matches(MAIL_MATCH) == false) {
            alertMessage += res.getString(R.string.contact_input_mail_address_error_text) + "\n";
        }

        //カテゴリチェック
        if (index <= CATEGORY_NO_SELECT) {
            alertMessage += res.getString(R.string.contact_input_category_error_text) + "\n";
        }

        //問い合わせ内容チェック
        String contact = mEditTextContactContent.getText().toString();
        // Only emptiness is checked, so text made only of spaces or newlines passes.
        if (contact.isEmpty()) {
            alertMessage += res.getString(R.string.contact_input_matter_empty_text) + "\n";
        }
        //エラー内容表示
        if (alertMessage.isEmpty()) {
            return true;
        } else {
            // Every message was added with a trailing newline, and this cut removes only the last
            // one. For example, "A\nB\n" becomes "A\nB".
            alertMessage = alertMessage.substring(0, alertMessage.lastIndexOf("\n"));
            //alertDialogのインスタンス化
            mAlertDialog = new AlertDialog.Builder(this)
                    .setTitle(res.getString(R.string.contact_input_dialog_title))
                    .setMessage(alertMessage)
                    .setPositiveButton("OK", null)
                    .show();
        }
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing a dialog still on screen when the window goes away prevents Android's
        // leaked-window error.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // Recolors the text of the view the closed spinner shows for the current selection.
        TextView textView = (TextView) adapterView.getChildAt(0);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.COL_HMENU_TEXT_S));
        // Each selection first hides the info text and all four links, then shows only those
        // belonging to the new position.
        mContactQaInfo.setVisibility(View.GONE);
        mContactQaText1.setVisibility(View.GONE);
        mContactQaText2.setVisibility(View.GONE);
        mContactQaText3.setVisibility(View.GONE);
        mContactQaText4.setVisibility(View.GONE);

        // Positions above the placeholder load their category's template; the placeholder itself
        // clears the message box.
        if (pos > CATEGORY_NO_SELECT && pos <= mContactTypeArrayLength) {

            String template = mContactTypeTemplateArray[pos];
            // 1番目のカテゴリの場合のみ、テンプレートに端末番号を追記する。
            if (pos == 1) {
                template = template + "\n現在の端末番号：" + DeviceHelper.getDeviceId(this);
            }
            mContactQaInfo.setVisibility(View.VISIBLE);

            // Links shown per position are: 1 shows link 1, 2 shows links 2 and 3, and 3 shows
            // link 4. Any later position also hides the info text.
            if (pos == 1) {
                mContactQaText1.setVisibility(View.VISIBLE);
                mContactQaText2.setVisibility(View.GONE);
                mContactQaText3.setVisibility(View.GONE);
                mContactQaText4.setVisibility(View.GONE);

            } else if (pos == 2) {
                mContactQaText1.setVisibility(View.GONE);
                mContactQaText2.setVisibility(View.VISIBLE);
                mContactQaText3.setVisibility(View.VISIBLE);
                mContactQaText4.setVisibility(View.GONE);

            } else if (pos == CATEGORY_KISYUHENKOU) {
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

            // A non-null template replaces whatever the user had typed. A null template leaves the
            // box's current text as it is.
            if (template != null) {
                mEditTextContactContent.setText(template);
            }

        } else {
            // Returning to the placeholder, or any position outside the category range, empties
            // the message box.
            mEditTextContactContent.setText("");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated leaves the options menu empty.
        return true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * QAクリック処理
     */
    private View.OnClickListener qaClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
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
            sendAnalytics("サポート/Q&A");
        }
    };

    /**
     * HTML表示
     */
    @SuppressWarnings("SameParameterValue")
    private void requestFlexHtmlActivity(FlexHtmlModuleId data, final String title, final String mTarget) {
        // Inside the anonymous listener, this refers to the listener, so the activity is captured
        // here for createIntent.
        final ContactInputActivity context = this;
        // Failure and maintenance replies are only logged, so a tap that gets no usable URL opens
        // nothing and shows the user nothing.
        RequestHelper.loadFlexHtmlUrl(data, new FlexHtmlUrlTaskListener() {
            @Override
            public void flexHtmlUrlOnResponse(FlexHtmlUrlResponseBean responseBean) {
                Timber.d("flexHtmlUrlOnResponse");

                if (responseBean.getData() != null) {
                    String url = responseBean.getData().getUrl();
                    Timber.d("flexHtmlUrlOnResponse: url='%s'", url);
                    if (url != null && !url.trim().isEmpty()) {
                        // The target is appended as a fragment. For example, target "2" turns a
                        // URL ending in "qa" into one ending in "qa#link2".
                        url = url + "#link" + mTarget;
                        startActivity(FlexHtmlActivity.createIntent(context, title, url));
                    }
                }
            }

            @Override
            public void flexHtmlUrlOnException(Exception e) {
                Timber.d("flexHtmlUrlOnException");
                Timber.e(e, "flexHtmlUrlOnException");
            }

            @Override
            public void flexHtmlUrlOnMantenance(BaseResponseBean responseBean) {
                Timber.d("flexHtmlUrlOnMantenance");
            }
        }
        );
    }
}
