/*
 * A contact form screen that loads contact categories from the server, lets the user pick one, and
 * passes the entered mail address, category and message to a confirmation fragment.
 * ContactTypeTask reports back through contactTypeOnResponse, which fills three parallel arrays
 * (titles, type codes, templates) indexed by spinner position, with a placeholder at position 0.
 * onItemSelected reads those arrays to prefill the message and to show the Q&A links that match
 * the type code. The confirm button validates the input before opening the next fragment, and a
 * RESULT_OK from that fragment closes this screen.
 */
package com.brinoren.sfs.tenant.module.setting.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.data.FlexHtmlModuleId;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.activity.FlexHtmlActivity;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;

import timber.log.Timber;

/**
 * Serves as its own click listener for the confirm button, its own category-spinner listener and
 * the ContactTypeTask callback, so all three paths share the fields below.
 */
public class SettingContactInputFragment extends BaseV4Fragment
        implements View.OnClickListener, ContactTypeTaskListener, AdapterView.OnItemSelectedListener {
    private static final String TAG = "ContactInputFragment";

    /**
     * One or more letters, digits, underscores, dots or hyphens, then "@", then one or more of the
     * same; "a.b@x-y.jp" matches, and so does "user@host", because no dot is required after the
     * "@".
     */
    private static final String MAIL_MATCH = "^[a-zA-Z0-9_\\.\\-]+?@[A-Za-z0-9_\\.\\-]+$";

    /**
     * Kept across onCreateView calls so that a screen returning from the back stack reuses its
     * views, input and loaded categories instead of inflating again.
     */
    private View rootView = null;
    private EditText mEditTextMailAddress;
    private Spinner mSpinnerCategory;
    private EditText mEditTextContactContent;
    private AlertDialog mAlertDialog;


    /**
     * Passed to the confirm fragment along with this fragment and checked again in
     * onActivityResult to recognise that fragment's result.
     */
    private static final int REQUEST_SETTING_CONTACT_CONFIRM = 24000;
    /**
     * Type code per spinner position; position 0 holds -1 for the placeholder entry.
     */
    private int[] mContactTypeArray;
    /**
     * Message template per spinner position; position 0 holds an empty string.
     */
    private String[] mContactTypeTemplateArray;
    /**
     * Number of spinner entries, placeholder included; it stays 0 until the category response
     * arrives.
     */
    private int mContactTypeArrayLength;
    private String[] mContactTitleArray;

    /**
     * Spinner position of the placeholder entry, which never counts as a chosen category.
     */
    private static final int CATEGORY_NO_SELECT = 0;
    /**
     * Spinner position of the first server category, whose template gets the device identifier
     * appended.
     */
    private static final int CATEGORY_KISYUHENKOU = 1;

    /**
     * Header shown above the Q&A links whenever a category with a known type code is selected.
     */
    private TextView mContactQaInfo;
    private TextView mContactQaText1;
    private TextView mContactQaText2;
    private TextView mContactQaText3;
    private TextView mContactQaText4;

    /**
     * 自身のインスタンスを生成
     *
     * @return 自身のインスタンス
     */
    public static SettingContactInputFragment createInstance() {
        SettingContactInputFragment fragment = new SettingContactInputFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);


        //ActionBarの設定
        CompatActionBarHelper.setDefaultNoIndicator((GlobalNaviActivity) getActivity());
        String title = getString(R.string.contact_input_top);
        CompatActionBarHelper.setTitle((GlobalNaviActivity) getActivity(), title,-1);

        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.activity_contact_input, container, false);

        Button contactInputButton = rootView.findViewById(R.id.contact_input_button);
        contactInputButton.setOnClickListener(this);

        mEditTextMailAddress = rootView.findViewById(R.id.contact_input_edit_mail_address);
        mSpinnerCategory = rootView.findViewById(R.id.contact_input_category_spinner);
        mEditTextContactContent = rootView.findViewById(R.id.contact_input_edit_question_matter);
        mContactQaInfo = rootView.findViewById(R.id.contact_input_qa_info);
        mContactQaText1 = rootView.findViewById(R.id.contact_input_qa_text1);
        mContactQaText2 = rootView.findViewById(R.id.contact_input_qa_text2);
        mContactQaText3 = rootView.findViewById(R.id.contact_input_qa_text3);
        mContactQaText4 = rootView.findViewById(R.id.contact_input_qa_text4);

        // On ACTION_DOWN the parent is asked not to intercept touches, so the multi-line message
        // field can scroll inside a scrolling parent; returning false lets the EditText still
        // handle the event itself.
        mEditTextContactContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
                return false;
            }
        });

        mSpinnerCategory.setOnItemSelectedListener(this);

        // The category request is sent only on first inflation, because a cached rootView returns
        // earlier; the result comes back through the contactType callbacks.
        ContactTypeRequestBean requestBean = new ContactTypeRequestBean();
        requestBean.setTenant_id(Property.getTenantId());

        ContactTypeTask contactTypeTask = new ContactTypeTask();
        contactTypeTask.setListener(this);
        contactTypeTask.execute(requestBean);

        mContactQaText1.setOnClickListener(qaClick);
        mContactQaText2.setOnClickListener(qaClick);
        mContactQaText3.setOnClickListener(qaClick);
        mContactQaText4.setOnClickListener(qaClick);

        ((GlobalNaviActivity) getActivity()).sendAnalytics("サポート/お問い合わせ");
        return rootView;
    }

    /**
     * Maps each of the four Q&A texts to the anchor target "1" to "4" of the same Q&A page, and
     * sends the Q&A analytics event on every click.
     */
    private View.OnClickListener qaClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.contact_input_qa_text1: {
                    requestFlexHtmlActivity(FlexHtmlModuleId.QA, getString(R.string.qa_title), "1");
                    break;
                }
                case R.id.contact_input_qa_text2: {
                    requestFlexHtmlActivity(FlexHtmlModuleId.QA, getString(R.string.qa_title), "2");
                    break;
                }
                case R.id.contact_input_qa_text3: {
                    requestFlexHtmlActivity(FlexHtmlModuleId.QA, getString(R.string.qa_title), "3");
                    break;
                }
                case R.id.contact_input_qa_text4: {
                    requestFlexHtmlActivity(FlexHtmlModuleId.QA, getString(R.string.qa_title), "4");
                    break;
                }
            }

            ((GlobalNaviActivity) getActivity()).sendAnalytics("サポート/Q&A");
        }
    };

    @Override
    public void contactTypeOnResponse(ContactTypeResponseBean responseBean) {
        Log.d(TAG, "contactTypeOnResponse");
        // A response that arrives after the screen is closed is ignored. A screen only covered by
        // another one keeps its activity and still fills its spinner.
        if (getActivity() == null) {
            hideProgressDialog();
            return;
        }

        if (responseBean != null) {
            BaseResponseBean.HeadAttr head = responseBean.getHead();
            if (head != null) {
                String msg = head.getMessage();
                if (msg != null && !msg.isEmpty()) {
                    Log.d(TAG, "msg : " + msg);
                }

                ContactTypeResponseBean.DataAttr data = responseBean.getData();
                if (data != null) {
                    ContactTypeResponseBean.Contact_type_list[] typeList = data.getContact_type_list();
                    if (typeList != null) {
                        if (typeList.length >= 1) {
                            //項目配列の作成
                            int length = typeList.length;
                            // One extra slot holds the placeholder: 3 server types give 4 entries,
                            // with server type i stored at index i + 1.
                            int titleArrayLength = length + 1;

                            mContactTitleArray = new String[titleArrayLength];
                            mContactTitleArray[CATEGORY_NO_SELECT] = getResources().getString(R.string.contact_input_text_category_not_select);

                            mContactTypeArray = new int[titleArrayLength];
                            mContactTypeArray[0] = -1;

                            mContactTypeTemplateArray = new String[titleArrayLength];
                            mContactTypeTemplateArray[0] = "";
                            mContactTypeArrayLength = titleArrayLength;

                            for(int i = 0; i < length; i++){
                                //項目の設定
                                mContactTitleArray[i + 1] = typeList[i].getContact_type_nm();
                                mContactTypeArray[i + 1] = typeList[i].getContact_type();
                                mContactTypeTemplateArray[i + 1] = typeList[i].getTemplate();
                            }

                        } else {
                            //データなし
                            mContactTitleArray = new String[1];
                            mContactTitleArray[CATEGORY_NO_SELECT] = getActivity().getApplicationContext().getResources().getString(R.string.contact_input_text_category_no_data);

                            mContactTypeArray = new int[1];
                            mContactTypeArray[0] = -1;

                            mContactTypeTemplateArray = new String[1];
                            mContactTypeTemplateArray[0] = "";

                            mContactTypeArrayLength = 1;
                        }

                        // The spinner shows mContactTitleArray, so spinner positions line up with
                        // the type and template arrays.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_module_contact_input_category, mContactTitleArray);
                        adapter.setDropDownViewResource(R.layout.spinner_module_contact_input_category_dropdown_item);
                        mSpinnerCategory.setAdapter(adapter);
                    }
                }
            }
        }

        hideProgressDialog();
    }

    @Override
    public void contactTypeOnException(Exception e) {
        Log.d(TAG, "contactTypeOnException");
        hideProgressDialog();
        showError(e);
    }

    @Override
    public void contactTypeOnMentenance(BaseResponseBean responseBean) {
        Log.d(TAG, "contactTypeOnMentenance");
        hideProgressDialog();
        showMaintain(responseBean);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.contact_input_button: { // お問い合わせ入力画面【確認】ボタン
                // Only valid input opens the confirm fragment, which receives the mail text, the
                // shown category title, the type code found at the same spinner position and the
                // message text.
                boolean result = inputDataCheck();
                if (true == result) {
                    int spinnerId = mSpinnerCategory.getSelectedItemPosition();
                    ((GlobalNaviActivity) getActivity()).startMyFragment(SettingContactConfirmFragment.createInstance(this, REQUEST_SETTING_CONTACT_CONFIRM, mEditTextMailAddress.getText().toString(), mSpinnerCategory.getSelectedItem().toString(), mContactTypeArray[spinnerId], mEditTextContactContent.getText().toString()));
                }
            }
            break;
        }
    }


    /**
     * Collects a message for every failed check, each ending in a newline, so all problems appear
     * in one dialog; it returns true only when no check fails.
     */
    private boolean inputDataCheck() {
        String inputLogText = "";
        Resources r = getResources();
        int spinnerId = mSpinnerCategory.getSelectedItemPosition();

        String strMailAddress = mEditTextMailAddress.getText().toString();

        // An empty address gets only the "empty" message; the format check runs only on non-empty
        // text.
        if (strMailAddress.isEmpty()) {
            inputLogText += r.getString(R.string.contact_input_mail_address_empty_text) + "\n";
        } else if (strMailAddress.matches(MAIL_MATCH) == false) {
            inputLogText += r.getString(R.string.contact_input_mail_address_error_text)  + "\n";
        }

        // Position 0 is the placeholder, and a negative value is AdapterView.INVALID_POSITION when
        // nothing is selected; both count as no category.
        if (spinnerId <= 0) {
            inputLogText += r.getString(R.string.contact_input_category_error_text) + "\n";
        }

        String strContactContent = mEditTextContactContent.getText().toString();

        if (strContactContent.isEmpty()) {
            inputLogText += r.getString(R.string.contact_input_matter_empty_text) + "\n";
        }

        if (inputLogText.isEmpty()) {
            return true;
        } else {
            // Removes the final newline: an empty mail plus no category gives "A\nB\n", which is
            // shown as "A\nB".
            int lastIndex = inputLogText.lastIndexOf("\n");
            inputLogText = inputLogText.substring(0, lastIndex);

            mAlertDialog = new AlertDialog.Builder(getContext())
                    .setTitle(r.getString(R.string.contact_input_dialog_title))
                    .setMessage(inputLogText)
                    .setPositiveButton("OK", null)
                    .show();
            return false;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat.getColor(getContext(), R.color.COL_HMENU_TEXT_S));

        mContactQaInfo.setVisibility(View.GONE);
        mContactQaText1.setVisibility(View.GONE);
        mContactQaText2.setVisibility(View.GONE);
        mContactQaText3.setVisibility(View.GONE);
        mContactQaText4.setVisibility(View.GONE);

        // Positions above 0 are server categories; position 0 takes the else branch and clears the
        // message.
        if(position > CATEGORY_NO_SELECT && position <= mContactTypeArrayLength){
            String strContent = mContactTypeTemplateArray[position];
            // This goes by position, not by type code, so whichever category the server lists
            // first gets the device identifier from DeviceHelper appended to its template.
            if (position == CATEGORY_KISYUHENKOU) {
                String deviceId = DeviceHelper.getDeviceId(getContext());
                strContent += deviceId;
            }

            mContactQaInfo.setVisibility(View.VISIBLE);

            // Type code 0 shows the first link, 1 shows the second and third, 2 shows the fourth;
            // any other code hides the header again as well.
            if (mContactTypeArray[position] == 0) {
                mContactQaText1.setVisibility(View.VISIBLE);
            }
            else if(mContactTypeArray[position] == 1) {
                mContactQaText2.setVisibility(View.VISIBLE);
                mContactQaText3.setVisibility(View.VISIBLE);
            }
            else if(mContactTypeArray[position] == 2){
                mContactQaText4.setVisibility(View.VISIBLE);
            }
            else{
                mContactQaInfo.setVisibility(View.GONE);
                mContactQaText1.setVisibility(View.GONE);
                mContactQaText2.setVisibility(View.GONE);
                mContactQaText3.setVisibility(View.GONE);
                mContactQaText4.setVisibility(View.GONE);
            }

            // A null template leaves the current message text unchanged.
            if (strContent != null) {
                mEditTextContactContent.setText(strContent);
            }

        }
        else{
            mEditTextContactContent.setText("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SETTING_CONTACT_CONFIRM) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Fetches the URL of the given module through RequestHelper and opens it in FlexHtmlActivity
     * with an anchor for the chosen Q&A entry; a failed or empty lookup opens nothing.
     */
    private void requestFlexHtmlActivity(FlexHtmlModuleId moduleId, final String title, final String target) {
        RequestHelper.loadFlexHtmlUrl(moduleId,new FlexHtmlUrlTaskListener() {
            @Override
            public void flexHtmlUrlOnResponse(FlexHtmlUrlResponseBean bean) {
                Timber.d("flexHtmlUrlOnResponse");
                // No page is opened once the screen is closed.
                if (getActivity() == null) {
                    return;
                }
                if (bean.getData() != null) {
                    String url = bean.getData().getUrl();
                    Timber.d("flexHtmlUrlOnResponse: url='%s'", url);
                    if (url != null && !url.trim().isEmpty()) {
                        // Adds the anchor for the entry, for example a URL ending in "qa" with
                        // target "2" becomes "qa#link2".
                        url = url + "#link" + target;
                        // WebViewへ遷移
                        startActivity(FlexHtmlActivity.createIntent(getContext(), title, url));
                    }
                }
            }

            @Override
            public void flexHtmlUrlOnException(Exception e) {
                Timber.d("flexHtmlUrlOnException");
                Timber.e(e, "flexHtmlUrlOnException");
            }

            @Override
            public void flexHtmlUrlOnMantenance(BaseResponseBean bean) {
                Timber.d("flexHtmlUrlOnMantenance");
            }
        });
    }
}
