/*
 * Shows an about-this-app screen listing three static pages: terms, privacy policy and the legal
 * notice, with titles taken from string resources. Tapping a row asks the server for that page's
 * URL through RequestHelper. When a non-blank URL arrives, it opens in FlexHtmlActivity under the
 * row's title. The screen view and each tap also send an analytics label.
 */
package com.brinoren.sfs.tenant.module.information.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FlexHtmlUrlResponseBean;
import com.brinoren.sfs.libapi.task.listener.FlexHtmlUrlTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.data.FlexHtmlModuleId;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.FlexHtmlActivity;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.adapter.ListRowModuleMenuAdapter;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AboutAppSelectActivity extends ModuleBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Row titles in display order; onItemClick's positions 0 to 2 depend on this order, so adding
     * or reordering rows means updating the switch too.
     */
    List<String> menuValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app_select);
        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getResources().getString(R.string.staticpage_title_abountapp), -1);

        //リスト
        ListView menuListView = (ListView)findViewById(R.id.menu_list);
        menuListView.setOnItemClickListener(this);
        menuValue = new ArrayList<>();
        menuValue.add(getResources().getString(R.string.terms_title));
        menuValue.add(getResources().getString(R.string.privacy_title));
        menuValue.add(getResources().getString(R.string.law_title));
        // The adapter gets the base context and a resource id of 0, which leaves the row layout to
        // ListRowModuleMenuAdapter.
        ListRowModuleMenuAdapter adapter = new ListRowModuleMenuAdapter(getBaseContext(), 0, menuValue);
        menuListView.setAdapter(adapter);

        //JASRACの取扱い
        if(getString(R.string.jasrac_text).equals("")) {
            // The field is hidden only when the jasrac_text resource is empty, so a build that
            // supplies text keeps it visible.
            findViewById(R.id.jasracfield).setVisibility(View.GONE);
        }

        sendAnalytics("このアプリについて");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so no menu items appear.
        return true;
    }

    /**
     * リストのクリック時
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        Timber.d("onItemClick: pos=%d", pos);
        // Positions outside 0 to 2 match no case and do nothing.
        switch (pos) {
            case 0:
                //利用規約
                requestFlexHtmlActivity(FlexHtmlModuleId.TERM, getString(R.string.terms_title));
                sendAnalytics("ご利用規約");
                break;

            case 1:
                //プライバシーポリシー
                requestFlexHtmlActivity(FlexHtmlModuleId.PRIVACY, getString(R.string.privacy_title));
                sendAnalytics("個人情報保護方針");
                break;

            case 2:
                //特定商取引法に基づく表記
                requestFlexHtmlActivity(FlexHtmlModuleId.LAW, getString(R.string.law_title));
                sendAnalytics("特定商取引法に基づく表示");
                break;
        }
    }

    private void requestFlexHtmlActivity(FlexHtmlModuleId flexHtmlModuleId, final String title) {
        // The activity itself is captured so the callback can start the new screen from it.
        final Context context = this;
        RequestHelper.loadFlexHtmlUrl(flexHtmlModuleId, new FlexHtmlUrlTaskListener() {
            @Override
            public void flexHtmlUrlOnResponse(FlexHtmlUrlResponseBean responseBean) {
                Timber.d("flexHtmlUrlOnResponse");

                // A response with no data, or with a null or whitespace-only URL, opens nothing
                // and gives the user no feedback.
                if (responseBean.getData() != null) {
                    String url = responseBean.getData().getUrl();
                    Timber.d("flexHtmlUrlOnResponse: url='%s'", url);
                    if (url != null && !url.trim().isEmpty()) {
                        context.startActivity(FlexHtmlActivity.createIntent(context, title, url));
                    }
                }
            }

            @Override
            public void flexHtmlUrlOnException(Exception e) {
                // Errors and maintenance responses are only logged, so the tap then has no visible
                // effect.
                Timber.d("flexHtmlUrlOnException");
            }

            @Override
            public void flexHtmlUrlOnMantenance(BaseResponseBean responseBean) {
                Timber.d("flexHtmlUrlOnMantenance");
            }
        });
    }
}
