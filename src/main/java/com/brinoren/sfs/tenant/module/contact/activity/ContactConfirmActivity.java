/*
 * Displays the mail address, category name and message handed over by the input screen. When the
 * button is pressed, it submits them with device details through RegistContactTask. The task
 * answers through one of three listener callbacks, and each of them hides the progress dialog
 * opened on submit. Only a response carrying a head moves on to ContactCompleteActivity. The text
 * views also hold the values that are sent, so the request carries exactly what is shown.
 */
package com.brinoren.sfs.tenant.module.contact.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.RegistContactRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegistContactResponseBean;
import com.brinoren.sfs.libapi.task.RegistContactTask;
import com.brinoren.sfs.libapi.task.listener.RegistContactTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.helper.DeviceHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;

public class ContactConfirmActivity extends ModuleBaseActivity implements View.OnClickListener, RegistContactTaskListener {
    private static final String TAG = "ContactConfirmActivity";

    TextView mTextViewMail;
    TextView mTextViewCategoryName;
    TextView mTextViewContactContent;
    int mContactType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_confirm);

        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getResources().getString(R.string.contact_confirm_top), -1);

        Button registButton = findViewById(R.id.contact_confirm_button);
        registButton.setOnClickListener(this);

        //intentから入力内容を取得
        Intent intent = getIntent();
        mTextViewMail = findViewById(R.id.contact_confirm_text_mail_address);
        mTextViewCategoryName = findViewById(R.id.contact_confirm_text_category_name);
        mTextViewContactContent = findViewById(R.id.contact_confirm_text_contact_content);

        mTextViewMail.setText(intent.getStringExtra("MAIL"));
        mTextViewCategoryName.setText(intent.getStringExtra("CONTACT_TYPE_NAME"));
        mTextViewContactContent.setText(intent.getStringExtra("MATTER"));
        mContactType = 0;
        // The type code is not displayed; it is only forwarded in the request. It becomes -1 when
        // the extra is missing, the same code the input screen gives its placeholder entry.
        mContactType = intent.getIntExtra("CONTACT_TYPE", -1);

    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // onCreate registers only the submit button with this listener, and the id check keeps any
        // other view from sending.
        if(resId == R.id.contact_confirm_button){
            RegistContactRequestBean param = new RegistContactRequestBean();
            RegistContactTask task = new RegistContactTask();

            //APIに渡すリクエストの各パラメーターを格納する
            param.setMailaddress(mTextViewMail.getText().toString());
            param.setDevice_name(Build.DEVICE);
            // The OS version goes out as the API level number in text form, e.g. "28", not as a
            // release name.
            param.setOs_ver(Integer.toString(Build.VERSION.SDK_INT));
            param.setContact_title(mTextViewCategoryName.getText().toString());
            param.setContact_type(mContactType);
            param.setContact_text(mTextViewContactContent.getText().toString());
            param.setDevice_id(DeviceHelper.getDeviceId(this));
            // The listener is set before execute so the task has a target for its result.
            task.setListener(this);
            task.execute(param);

            //プログレス表示
            showProgressDialog(getString(R.string.search_result_server_progress));
        }
    }

    @Override
    public void registContactOnResponse(RegistContactResponseBean responseBean) {
        Log.d(TAG, "registContactOnResponse");
        // A null response, or one with no head, leaves the user on this screen with no message.
        // The dialog is still hidden below.
        if(responseBean != null) {
            BaseResponseBean.HeadAttr headAttr = responseBean.getHead();
            if (headAttr != null) {
                String msg = headAttr.getMessage();
                if (msg != null && msg.isEmpty() == false) {
                    Log.d(TAG, "msg:" + msg);
                }

                // This screen is not finished here. The complete screen later returns to the
                // select screen with CLEAR_TOP, which removes this screen if the select screen
                // sits below it.
                startActivity(new Intent(getBaseContext(), ContactCompleteActivity.class));
            }
        }
        //アニメーションの開放
        hideProgressDialog();
    }

    @Override
    public void registContactOnException(Exception e) {
        Log.d(TAG, "registContactOnException");

        //アニメーションの開放
        hideProgressDialog();

        // Both failure paths hide the dialog first and then hand off to the base class's error or
        // maintenance display.
        showError(e);
    }

    @Override
    public void registContactOnMentenance(BaseResponseBean responseBean) {
        Log.d(TAG, "registContactOnMentenance");
        //アニメーションの開放
        hideProgressDialog();
        showMaintain(responseBean);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated gives this screen an empty options menu.
        return true;
    }
}
