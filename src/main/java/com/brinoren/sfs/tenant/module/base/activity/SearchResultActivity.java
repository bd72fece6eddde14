/*
 * Searches contents by keyword and shows the results in two tabbed lists, a free list and a PPV
 * list, each with its own adapter, offset, count and in-flight flag. onCreate reads the kind and
 * keyword from the Intent, builds the views and selects the free tab. dispTab shows the chosen
 * list and, the first time a tab is shown, calls getData or getDataPPV. Those run a
 * SearchContentsTask whose listener fills the adapter or swaps in a no-contents message, and
 * onScroll asks again when the last row comes into view. Tapping a row opens the VOD detail screen
 * for that contents ID.
 */
package com.brinoren.sfs.tenant.module.base.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.SearchContentsRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SearchContentsResponseBean;
import com.brinoren.sfs.libapi.task.SearchContentsTask;
import com.brinoren.sfs.libapi.task.listener.SearchContentsTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.adapter.SearchResultAdapter;
import com.brinoren.sfs.tenant.module.vod.activity.VodDetailCompatActivity;
import com.brinoren.sfs.tenant.module.vod.activity.VodPostingActivity;

/**
 * 検索結果表示画面
 *
 */
public class SearchResultActivity extends ModuleBaseActivity
        implements
        AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener,
        View.OnClickListener {

    //コンテンツ種別Vod
    public static final int CONTENTS_KIND_VOD = 1;
    //コンテンツ種別音楽
    public static final int CONTENTS_KIND_MUSIC = 2;
    //コンテンツ種別フォト
    public static final int CONTENTS_KIND_PHOTO = 3;
    //ExtraにセットするKEY１（VOD番組かミュージックか）
    public static String INTENT_BUNDLE_CONTENTS_KIND = "contentsKind";
    //ExtraにセットするKEY２(検索キーワード)
    public static String INTENT_BUNDLE_KEYWORD = "keyword";
    //無制限視聴フラグ
    public static String INTENT_BUNDLE_UNLIMITED_VIEWING_FLG = "unlimitedViewingFlg";
    //区分(無料,PPV)
    private TextView btnTabFreeseeTv, btnTabPPVTv;
    /**
     * Tab currently shown. It is set to FREESEE in onCreate and changed by onClick, and it is read
     * by dispTab and by both request builders to pick the unlimited viewing flag.
     */
    private TabVodTitleList selectTabVodTitleList;

    /**
     * The two tabs: FREESEE maps to the free list and sends unlimited flag 1, and PPV maps to the
     * PPV list and sends flag 0.
     */
    private enum TabVodTitleList {
        FREESEE, PPV,
    }

    /**
     * Selects the PPV text in showNoContentsMessage; a value other than this and
     * FREE_NO_CONTENTS_MESSAGE makes that method do nothing.
     */
    private static final int PPV_NO_CONTENTS_MESSAGE = 2;
    /**
     * Values passed to showNoContentsMessage.
     */
    private static final int FREE_NO_CONTENTS_MESSAGE = 1;
    private static final int NO_CONTENTS = 0;

    /**
     * Cached in onCreate before createViews and dispTab run, and used there to read the
     * per-request item counts.
     */
    private Resources res;

    //リスト
    private ListView list;
    /**
     * PPV counterpart of list. dispTab keeps only one of the two visible at a time, and
     * showNoContentsMessage hides both while the message is shown.
     */
    private ListView listPPV;
    //リストを表示するためのアダプター
    private SearchResultAdapter adapter;
    /**
     * Backs listPPV; a null result from its getData() is how dispTab knows the PPV tab has not
     * been loaded yet.
     */
    private SearchResultAdapter adapterPPV;
    //リクエスト中(onScrollメソッド内で2重に呼ばれるのを防止)（無料）
    private boolean isRequesting = false;
    /**
     * Set when getDataPPV starts and cleared in each of its three listener callbacks, so onScroll
     * will not start a second PPV request while one is pending.
     */
    private boolean isRequestingPPV = false;
    //検索キーワード
    private String keyword;
    //コンテンツ種別Vod or ミュージック
    private int contentsKind;
    //offset
    private int offset;
    /**
     * Running count of PPV rows received. getDataPPV checks whether it equals the batch size to
     * tell the first batch (setData) from later ones (addData).
     */
    private int offsetPPV;
    //取得データ全件数
    private int totalDataCount;
    /**
     * Length of the latest PPV batch. Zero brings up the no-contents message, and onScroll stops
     * asking for more once this equals offsetPPV.
     */
    private int totalDataCountPPV;
    //表示コンテンツ数
    private int dispNum;
    /**
     * PPV page size, read from a different integer resource than dispNum.
     */
    private int dispNumPPV;
    //無制限視聴フラグ
    private boolean unlimitedViewingFlg;


    // ---------------------------------------------------------------------------------
    // implements Activity
    // ---------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An exception anywhere in setup is printed and logged through BLog rather than closing
        // the screen, so the screen stays with whatever was built before the failure.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_module_base_search_result);
            // モジュールのチェック
            SfsModuleManager moduleManager = SfsModuleManager.getInstance();
            // Its return value is not used; if it throws, the catch below skips the rest of setup,
            // including createViews and dispTab.
            moduleManager.isLoadedWithException(SfsModuleSignature.Vod);

            // intentからデータを取得
            Intent intent = getIntent();

            // Missing extras fall back to -1 for the kind, null for the keyword and true for the
            // unlimited flag; contentsKind and keyword go unchanged into every request bean.
            contentsKind = intent.getIntExtra(INTENT_BUNDLE_CONTENTS_KIND, -1);
            keyword = intent.getStringExtra(INTENT_BUNDLE_KEYWORD);
            unlimitedViewingFlg = intent.getBooleanExtra(INTENT_BUNDLE_UNLIMITED_VIEWING_FLG, true);

            ActionBarHelper.setDefaultNoIndicator(this);
            ActionBarHelper.setTitle(this, getResources().getString(R.string.title_activity_search_result), -1);

            res = getResources();
            //1回の通信で表示するコンテンツ数を設定
            dispNum = res.getInteger(R.integer.search_result_list_num);
            offset = 0;
            dispNumPPV = res.getInteger(R.integer.movie_top_list_num);
            offsetPPV = 0;

            // Views and adapters must exist before dispTab, which dereferences them and may fire
            // the first request.
            createViews();

            // The free tab comes first, so the first request is the free search shown with a
            // progress dialog.
            selectTabVodTitleList = TabVodTitleList.FREESEE;
            dispTab();

        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items; the home arrow is still handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                // The up/home arrow closes the screen; every other item falls through to the
                // superclass.
                case android.R.id.home:
                    this.finish();
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }


    // ---------------------------------------------------------------------------------
    // original methods
    // ---------------------------------------------------------------------------------
    private void getData(boolean isDisplayProgress) {
        // Raised before the task starts and cleared in every listener callback; onScroll reads it
        // so free requests never overlap.
        isRequesting = true;
        SearchContentsRequestBean bean = new SearchContentsRequestBean();
        bean.setContents_kind(contentsKind);
        bean.setKeyword(keyword);
        // The flag comes from the selected tab, not from the list being loaded: it is 1 while the
        // free tab is shown and 0 otherwise.
        bean.setUnlimited_viewing_flg(selectTabVodTitleList == TabVodTitleList.FREESEE ? 1 : 0);
        // Task実行
        SearchContentsTask task = new SearchContentsTask();
        task.setListener(new SearchContentsTaskListener() {
            @Override
            public void searchContentsOnResponse(SearchContentsResponseBean response) {
                // 成功
                try {
                    isRequesting = false;
                    // Without an adapter or a result array the counters keep their previous
                    // values, but the zero check and the progress dialog dismissal below still
                    // run.
                    if (adapter != null && response != null && response.getData() != null && response.getData().getSearch_result_info() != null) {
                        SearchContentsResponseBean.Search_result_info[] data = response.getData().getSearch_result_info();
                        // Example: a first reply of 20 rows with offset 0 gives totalDataCount 20
                        // and offset 20. isMoreData is then false, and because offset equals the
                        // batch size, setData replaces the list contents.
                        totalDataCount = data.length;
                        offset = offset + data.length;
                        boolean isMoreData = false;
                        if (totalDataCount > offset) {
                            isMoreData = true;
                        }
                        // offset equals the batch length only when it was 0 before this reply,
                        // which marks the first page; any later page is appended.
                        if (offset == data.length) {
                            adapter.setData(data, isMoreData);
                        } else {
                            adapter.addData(data, isMoreData);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    //コンテンツが１件もない場合
                    if (totalDataCount == 0) {
                        showNoContentsMessage(FREE_NO_CONTENTS_MESSAGE);
                    }
                    // Dismissed on every success path, including requests started with
                    // isDisplayProgress false.
                    hideProgressDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void searchContentsOnException(Exception e) {
                // 失敗
                try {
                    isRequesting = false;
                    hideProgressDialog();
                    // Error display is left to the base class; the list keeps whatever rows it
                    // already held.
                    showError(e);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void searchContentsOnMentenance(BaseResponseBean response) {
                // メンテナンス中
                try {
                    isRequesting = false;
                    hideProgressDialog();
                    // On a maintenance reply the flag is cleared and the base class shows the
                    // notice; the list state is left untouched.
                    showMaintain(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The task starts before the dialog is shown. The dialog appears only for tab-driven loads
        // from dispTab, never for scroll-driven loads from onScroll.
        task.execute(bean);
        if (isDisplayProgress) {
            showProgressDialog(getString(R.string.search_result_server_progress));
        }
    }


    /**
     * Sends the same request as getData, but every result, counter and flag goes to the PPV
     * adapter and fields.
     */
    private void getDataPPV(boolean isDisplayProgress) {
        isRequestingPPV = true;
        SearchContentsRequestBean bean = new SearchContentsRequestBean();
        bean.setContents_kind(contentsKind);
        bean.setKeyword(keyword);
        // When this is called from dispTab the PPV tab is selected, so the flag sent is 0.
        bean.setUnlimited_viewing_flg(selectTabVodTitleList == TabVodTitleList.FREESEE ? 1 : 0);
        // Task実行
        SearchContentsTask task = new SearchContentsTask();
        task.setListener(new SearchContentsTaskListener() {
            @Override
            public void searchContentsOnResponse(SearchContentsResponseBean response) {
                // 成功
                try {
                    isRequestingPPV = false;
                    if (adapterPPV != null && response != null && response.getData() != null && response.getData().getSearch_result_info() != null) {
                        SearchContentsResponseBean.Search_result_info[] data = response.getData().getSearch_result_info();
                        // Example: a first PPV reply of 10 rows moves offsetPPV from 0 to 10,
                        // which equals totalDataCountPPV, so onScroll stops asking for more PPV
                        // pages.
                        totalDataCountPPV = data.length;
                        offsetPPV = offsetPPV + data.length;
                        boolean isMoreData = false;
                        if (totalDataCountPPV > offsetPPV) {
                            isMoreData = true;
                        }
                        if (offsetPPV == data.length) {
                            adapterPPV.setData(data, isMoreData);
                        } else {
                            adapterPPV.addData(data, isMoreData);
                        }
                        adapterPPV.notifyDataSetChanged();
                    }
                    //コンテンツが１件もない場合
                    if (totalDataCountPPV == 0) {
                        showNoContentsMessage(PPV_NO_CONTENTS_MESSAGE);
                    }
                    hideProgressDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void searchContentsOnException(Exception e) {
                // 失敗
                try {
                    isRequestingPPV = false;
                    hideProgressDialog();
                    showError(e);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void searchContentsOnMentenance(BaseResponseBean response) {
                // メンテナンス中
                try {
                    isRequestingPPV = false;
                    hideProgressDialog();
                    showMaintain(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(bean);
        if (isDisplayProgress) {
            showProgressDialog(getString(R.string.search_result_server_progress));
        }
    }


    /**
     * Both lists use the same adapter class and the application's request queue. Both report
     * scrolls and taps to this activity, which tells them apart by object identity.
     */
    private void createViews() {
        btnTabFreeseeTv = (TextView) findViewById(R.id.vod_title_list_btn_freesee_text);
        // Both tab labels route to onClick, which switches tab by comparing the clicked view.
        btnTabFreeseeTv.setOnClickListener(this);
        btnTabPPVTv = (TextView) findViewById(R.id.vod_title_list_btn_ppv_text);
        btnTabPPVTv.setOnClickListener(this);

        //リスト
        list = (ListView) findViewById(R.id.search_result_list);
        // アダプターを作成してListViewにセット
        adapter = new SearchResultAdapter(this, ((TenantApplication) getApplication()).getRequestQueue());
        list.setAdapter(adapter);

        //リスト
        listPPV = (ListView) findViewById(R.id.search_result_list_ppv);
        // アダプターを作成してListViewにセット
        adapterPPV = new SearchResultAdapter(this, ((TenantApplication) getApplication()).getRequestQueue());
        listPPV.setAdapter(adapterPPV);

        list.setOnScrollListener(this);
        list.setOnItemClickListener(this);
        listPPV.setOnScrollListener(this);
        listPPV.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // タップしたアイテムの情報をVOD詳細画面のActivityに渡して遷移
        try {
            // Any view other than the free list is treated as the PPV list.
            if (parent == list) {
                SearchContentsResponseBean.Search_result_info[] data = adapter.getData();
                // position indexes straight into the adapter's array, so it must match the row
                // order the adapter shows; a null array or a null entry ignores the tap.
                if (data != null && data[position] != null) {
                    Intent intent = new Intent(this, VodDetailCompatActivity.class);
                    // The detail screen receives only the contents ID, under the key defined by
                    // VodPostingActivity.
                    intent.putExtra(VodPostingActivity.INTENT_ALBUM_CONTENTS_ID, data[position].getContents_id());
                    startActivity(intent);

                }
            } else {
                SearchContentsResponseBean.Search_result_info[] data = adapterPPV.getData();
                if (data != null && data[position] != null) {
                    Intent intent = new Intent(this, VodDetailCompatActivity.class);
                    intent.putExtra(VodPostingActivity.INTENT_ALBUM_CONTENTS_ID, data[position].getContents_id());
                    startActivity(intent);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v == btnTabFreeseeTv) {
                selectTabVodTitleList = TabVodTitleList.FREESEE;

            } else if (v == btnTabPPVTv) {
                selectTabVodTitleList = TabVodTitleList.PPV;
            }
            // Runs even when the already-selected tab is tapped; dispTab fetches only if that tab
            // has no data yet.
            dispTab();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispTab() {
        // Only the free offset is reset here; offsetPPV keeps its value across tab switches.
        offset = 0;
        if (selectTabVodTitleList == TabVodTitleList.FREESEE) {
            btnTabFreeseeTv.setSelected(true);
            btnTabPPVTv.setSelected(false);

            list.setVisibility(View.VISIBLE);
            listPPV.setVisibility(View.GONE);
            // The message is hidden on each switch and shown again below only if this tab has
            // already finished with zero rows.
            TextView textNoContents = (TextView) findViewById(R.id.search_result_list_text_no_contents);
            textNoContents.setVisibility(View.GONE);

            // Null adapter data means this tab has not been loaded yet, so the request runs with
            // the progress dialog.
            if (adapter.getData() == null) {
                getData(true);
            } else if (totalDataCount == 0) {
                showNoContentsMessage(FREE_NO_CONTENTS_MESSAGE);
            }
        } else {
            btnTabFreeseeTv.setSelected(false);
            btnTabPPVTv.setSelected(true);
            list.setVisibility(View.GONE);
            listPPV.setVisibility(View.VISIBLE);
            TextView textNoContents = (TextView) findViewById(R.id.search_result_list_text_no_contents);
            textNoContents.setVisibility(View.GONE);

            if (adapterPPV.getData() == null) {
                getDataPPV(true);
            } else if (totalDataCountPPV == 0) {
                showNoContentsMessage(PPV_NO_CONTENTS_MESSAGE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            // Both lists report here, and each branch checks only its own request flag and counts.
            if (view == list) {
                if (isRequesting) {
                    return;
                }

                // Stops when the row count already matches the latest batch size, for example 20
                // rows shown after a reply of 20.
                if (totalItemCount == totalDataCount) {
                    return;
                }

                // Reaching the last row triggers the next page with no dialog; for example, first
                // visible 12 plus 8 visible out of 20 rows.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    getData(false);
                }
            } else {
                if (isRequestingPPV) {
                    return;
                }

                // The PPV side stops once its running offset equals the latest batch length,
                // instead of comparing list rows.
                if (offsetPPV == totalDataCountPPV) {
                    return;
                }

                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    getDataPPV(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoContentsMessage(int listKind) {
        // Any value other than the two message kinds leaves the screen unchanged.
        if (listKind == FREE_NO_CONTENTS_MESSAGE || listKind == PPV_NO_CONTENTS_MESSAGE) {
            // Both lists are hidden whichever kind is given, so only the message shows until
            // dispTab switches tabs.
            list.setVisibility(View.GONE);
            listPPV.setVisibility(View.GONE);
            TextView textNoContents = (TextView) findViewById(R.id.search_result_list_text_no_contents);
            if (listKind == FREE_NO_CONTENTS_MESSAGE) {
                textNoContents.setText(getResources().getString(R.string.vod_title_list_free_no_contents));
            } else {
                textNoContents.setText(getResources().getString(R.string.vod_title_list_ppv_no_contents));
            }
            textNoContents.setVisibility(View.VISIBLE);
        }
    }

}
