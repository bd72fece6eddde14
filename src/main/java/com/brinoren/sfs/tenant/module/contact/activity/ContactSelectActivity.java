/*
 * Support menu screen with two choices, both handled by this activity's onClick according to the
 * view id. Q&A fetches its page URL from the server while a progress dialog is shown, then opens
 * it in FlexHtmlActivity. The inquiry choice opens either the web form screen or the in-app input
 * screen, depending on whether a web inquiry URL is configured.
 */
package com.brinoren.sfs.tenant.module.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FlexHtmlUrlResponseBean;
import com.brinoren.sfs.libapi.task.listener.FlexHtmlUrlTaskListener;
import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.data.FlexHtmlModuleId;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.FlexHtmlActivity;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;

import timber.log.Timber;

/**
 * サポートのトップ。よくあるご質問（Q&A）とお問い合わせを選ぶ画面
 */
public class ContactSelectActivity extends ModuleBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_select);

        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getResources().getString(R.string.contact_input_top), -1);

        findViewById(R.id.contact_select_qa).setOnClickListener(this);
        findViewById(R.id.contact_select_input).setOnClickListener(this);

        // Sent once per onCreate, so recreation such as rotation sends it again.
        sendAnalytics("サポート");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_select_qa:
                // Q&A のURLを取得して表示
                showProgressDialog(getString(R.string.search_result_server_progress));
                RequestHelper.loadFlexHtmlUrl(FlexHtmlModuleId.QA, new FlexHtmlUrlTaskListener() {
                    @Override
                    public void flexHtmlUrlOnResponse(FlexHtmlUrlResponseBean responseBean) {
                        hideProgressDialog();
                        // Each level of the response is checked; a response without a URL only
                        // closes the dialog and leaves the user on this screen.
                        if (responseBean != null && responseBean.getData() != null && responseBean.getData().getUrl() != null) {
                            startActivity(FlexHtmlActivity.createIntent(ContactSelectActivity.this,
                                    getString(R.string.qa_title), responseBean.getData().getUrl()));
                        }
                    }

                    @Override
                    public void flexHtmlUrlOnException(Exception e) {
                        hideProgressDialog();
                        Timber.e(e, "flexHtmlUrlOnException");
                        showError(e);
                    }

                    @Override
                    public void flexHtmlUrlOnMantenance(BaseResponseBean responseBean) {
                        hideProgressDialog();
                        // Maintenance is handled apart from errors, and the response is passed on
                        // for its message.
                        showMaintain(responseBean);
                    }
                });
                break;

            case R.id.contact_select_input:
                // Webお問い合わせのURLがあればそちら、無ければアプリの入力画面
                String url = Property.getWebinquiryUrl();
                // Null and empty both mean there is no web form; WebinquiryActivity reads the same
                // property itself, so the intent carries nothing.
                if (url != null && !url.isEmpty()) {
                    startActivity(new Intent(getBaseContext(), WebinquiryActivity.class));
                } else {
                    startActivity(new Intent(getBaseContext(), ContactInputActivity.class));
                }
                break;

            default:
                break;
        }
    }
}
