/*
 * Shows the VOD title list as two tabs, unlimited-viewing and paid. Each tab has its own ListView,
 * adapter, page size, offset, total count and in-flight flag. onCreateView inflates the layout
 * once, registers a Chromecast consumer, builds both lists, selects the unlimited tab and fetches
 * its first page. getData and getDataPPV send a paged GetDeliveryMovieListV2 request and append
 * the reply to their adapter. onScroll calls them again when the last row comes into view, and
 * dispTab fetches a tab's first page the first time it is opened. Tapping a row opens
 * VodDetailCompatFragment, and a total of zero shows a no-contents message instead of the list.
 */
package com.brinoren.sfs.tenant.module.vod.fragment.renewal;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumer;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumerImpl;
import com.brinoren.sfs.libapi.bean.renewal.data.movie;
import com.brinoren.sfs.libapi.bean.request.renewal.GetDeliveryMovieListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetDeliveryMovieListV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetDeliveryMovieListV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetDeliveryMovieListV2Task;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.vod.adapter.VodTitleListListAdapter;
import com.google.android.gms.cast.ApplicationMetadata;

import timber.log.Timber;

/**
 * VODタイトル一覧画面Fragment.<br>　
 *
 */
public class VodTitleListCompatFragment extends BaseV4Fragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * VODタイトル一覧画面Fragment取得用タグ
     */
    public static String FRAGMENT_TAG = "VodTitleListCompatFragment";

    /**
     * タグIDを渡すバンドルキー
     */
    public static final String ARG_PARAM_TAG_ID = VodTitleListCompatFragment.class.getName() + ".tag_id";

    /**
     * タブ
     */
    public static enum TabVodTitleList {
        /** VOD見放題 */
        FREESEE,
        /** VOD有料 */
        PPV
    }

    /** コンテンツ取得上限数 */
    private int dispNum;

    /** コンテンツ取得上限数 */
    private int dispNumPPV;

    /** コンテンツ取得位置 */
    private int offset;

    /** コンテンツ取得位置 */
    private int offsetPPV;

    /** View */
    private View rootView;

    /** タグID */
    private int tagId = 0;

    /** アダプター */
    private VodTitleListListAdapter adapter;


    /** アダプターＰＰＶ */
    private VodTitleListListAdapter adapterPPV;



    /** リスト */
    private ListView list;

    /** ＰＰＶリスト */
    private ListView listPPV;



    /** Resource */
    private Resources res;

    /** データ総件数 */
    private int totalDataCount = -1;

    /** PPV データ総件数 */
    private int totalDataCountPPV = -1;

    /** アクティブなタブ */
    public TabVodTitleList selectTabVodTitleList;

    /** インスタンス生成用メソッド */
    public static VodTitleListCompatFragment createInstance(int tagId) {
        // The tag id travels in the arguments Bundle, and onCreate reads it back. A tag id of 0
        // means no item_seq is added to the requests.
        VodTitleListCompatFragment fragment = new VodTitleListCompatFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PARAM_TAG_ID, tagId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** 見放題タブ用 */
    private TextView btnTabFreeseeTv;

    /** 有料タブ用 */
    private TextView btnTabPPVTv;

    /** VODタイトル一覧画面Fragment用 */
    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.contents_button_layout;

    /** Activity */
    private GlobalNaviActivity globalNaviActivity;

    /**
     * Only codes 1 and 2 are accepted by showNoContentsMessage. NO_CONTENTS serves only as the
     * base they count up from.
     */
    private static final int NO_CONTENTS = 0;
    private static final int FREE_NO_CONTENTS_MESSAGE = NO_CONTENTS + 1;
    private static final int PPV_NO_CONTENTS_MESSAGE = FREE_NO_CONTENTS_MESSAGE + 1;

    /**
     * コンストラクタ
     */
    public VodTitleListCompatFragment() {

    }
    /**
     * フレームワークから生成
     * パラメータは"createInstancce"への引数から取得してください
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When there are no arguments, tagId stays 0 and the lists are requested without a tag
        // filter.
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            tagId = getArguments().getInt(ARG_PARAM_TAG_ID);
        }
        // rootActivityを取得します
        this.globalNaviActivity = (GlobalNaviActivity)getActivity();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Everything below runs once per instance. A rootView kept from an earlier call is
        // returned at once, so the cast consumer is not registered twice and the loaded lists are
        // not rebuilt.
        try{
            super.onCreateView(inflater, container, savedInstanceState);

            // 生成済み
            if(this.rootView != null) return rootView;

            // コンテンツ
            this.rootView = inflater.inflate(R.layout.activity_module_vod_title_list, container, false);

            // VODモジュールの読み込み確認
            SfsModuleManager.getInstance().isLoadedWithException(SfsModuleSignature.Vod);

            // ChromeCastsのManagerを生成する
    		mCastManager =  ChromeCastManager.getInstance();

    		// ChromeCastsのConsumerを生成する
            mCastConsumer = new VideoCastConsumerImpl() {

                // Shows the generic failure text unless a positive resource id names a more
                // specific message.
                @Override
                public void onFailed(int resourceId, int statusCode) {

                    String reason = getResources().getString(R.string.video_cast_consumer_impl_failed_reason);
                    if (resourceId > 0) {
                        reason = getString(resourceId);
                    }
                    Toast.makeText(globalNaviActivity, reason, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onApplicationConnected(ApplicationMetadata appMetadata,
                        String sessionId, boolean wasLaunched) {
                    // Each cast state change calls setHasOptionsMenu(true), so the options menu
                    // that carries the cast button stays enabled.
                    setHasOptionsMenu(true);
                }

                @Override
                public void onDisconnected() {
                    setHasOptionsMenu(true);
                    // On disconnect, the activity also records history through the shared cast
                    // manager.
                    globalNaviActivity.logHistory(mCastManager);
                }

                @Override
                public void onConnectionSuspended(int cause) {
                    setHasOptionsMenu(true);
                }

                @Override
                public void onConnectivityRecovered() {
                    setHasOptionsMenu(true);
                }

                @Override
                public void onCastAvailabilityChanged(boolean castPresent) {
                    setHasOptionsMenu(true);
                    // The activity's overlay opens only when a cast device is present and the
                    // device runs HONEYCOMB or later.
                    if(castPresent && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ){
                    // Overlayを開く
                    	globalNaviActivity.showOverlay(globalNaviActivity);
                    }
                }
            };
            // Consumerの設定をする
            ChromeCastManager.getInstance().addVideoCastConsumer(mCastConsumer);

            // Resource
            this.res = getResources();

            // コンテンツ取得上限数
            this.dispNum = res.getInteger(R.integer.movie_top_list_num);
            // コンテンツ取得位置の初期化
            this.offset = 0;

            // コンテンツ取得上限数
            this.dispNumPPV = res.getInteger(R.integer.movie_top_list_num);
            // コンテンツ取得位置の初期化
            this.offsetPPV = 0;

            // Viewの作成
            createViews();

            // とりあえず無料から選択する
            this.selectTabVodTitleList = TabVodTitleList.FREESEE;

            // 無料分を何件かGetしてくる
            getData(true);

        }catch (Exception e) {
            // On failure the progress dialog is hidden. The rootView returned may be only partly
            // set up, or null if inflation itself failed.
            this.globalNaviActivity.hideProgressDialog();
            e.printStackTrace();
            BLog.e(this.getClass().getName(), e);
        }
        return this.rootView;
    }

//----------------------------------------------------------------------------------------
// [Activity]オーバーライドメソッド
//----------------------------------------------------------------------------------------
	/**
	 * Chromecastようにメニューボタンを作る
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		try {
			// The activity adds the cast button to this fragment's menu using mCastManager. That
			// field is set in onCreateView, so the menu relies on the view having been created.
			globalNaviActivity.setCastButtonMenuItem(menu, mCastManager);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	    // Enables onCreateOptionsMenu for this fragment.
	    setHasOptionsMenu(true);
	}

	@Override
	public void onDestroy() {
		// Unregisters the consumer added in onCreateView, so the singleton manager stops calling
		// back into this fragment once it is destroyed.
		ChromeCastManager.getInstance().removeVideoCastConsumer(mCastConsumer);
		super.onDestroy();
	}

    /**
     * 情報を取得する
     * @param showProgress 進捗ダイアログがの表示
     */
    private void getData(boolean showProgress) {

        // Only one unlimited-tab request is in flight at a time. Each of the three listener
        // callbacks clears the flag.
        if(this.isRequesting) {
            Timber.d("Now requesting");
            return;
        }

        // データ件数の取得
        Integer max = this.adapter.getCountInner();

        // 既にすべてのデータを取得している場合は処理しない
        if(max == this.totalDataCount) {
            // totalDataCount starts at -1, so the first call always passes this check. Once the
            // adapter holds as many rows as the server's total, no more requests are sent.
            Timber.d("Already got all data.");
            return;
        }

        /////////////////
        // 取得対象のページ番号の決定
        /////////////////
        RenewalUtil.ApiPageNoInfo requestPageNo = RenewalUtil.getRequestPageNo(max, totalDataCount, dispNum);

        /////////////////
        // リクエストパラメータセット
        /////////////////
        this.isRequesting = true;

        // unlimited_viewing_flg 1 selects the unlimited-viewing titles. getDataPPV sends 0 for the
        // paid tab.
        GetDeliveryMovieListV2RequestBean requestBean = new GetDeliveryMovieListV2RequestBean();

        if(this.tagId != 0) {
            requestBean.setItem_seq(this.tagId);
        }
        requestBean.setPage_no(requestPageNo.getPage_no());
        requestBean.setPage_size(this.dispNum);
        requestBean.setUnlimited_viewing_flg(1);


        GetDeliveryMovieListV2Task task = new GetDeliveryMovieListV2Task();

        task.set_listener( new GetDeliveryMovieListV2TaskListener() {

            @Override
            public void GetDeliveryMovieListV2OnResponse(GetDeliveryMovieListV2ResponseBean responseBean) {
                try {
                    // The flag is cleared before the data checks, so a reply with no usable data
                    // still allows the next request.
                    isRequesting = false;
                    if(adapter != null && responseBean != null && responseBean.getData() != null && responseBean.getData().getMovie_info() != null) {

                        // データの取得
                        movie[] list = responseBean.getData().getMovie_info();

                        // Worked example: with a page size of 20 and a server total of 45, the
                        // offset goes 20, 40, 45 over three replies. hasNext is true after the
                        // first two replies and false after the third.
                        int response_size = (list == null || list.length <= 0)? 0 : list.length;
                        boolean hasNext = false;
                        if (response_size > 0) {
                            // トータル取得数
                            totalDataCount = responseBean.getData().getTotal_count();
                            offset += list.length;

                            // 次があるかの判定
                            if(totalDataCount > offset) {
                                hasNext = true;
                            }

                        } else {
                            // 取得件数0件の場合、それここで終わり
                            totalDataCount = offset;
                        }

                        // ADAPTERに登録
                        if(adapter.getCountInner() == 0) {

                            // The first page replaces the adapter's data, and each later page is
                            // appended after the rows already shown.
                            adapter.setDataRenewal(list, hasNext);
                        } else {

                            adapter.addDataRenewal(list, hasNext);
                        }

                        // ADAPTER更新
                        adapter.notifyDataSetChanged();
                    }


                    // This runs for every reply, even one skipped above. With the initial -1 total
                    // it stays silent until a zero total is known.
                    if(totalDataCount == 0) {
                        showNoContentsMessage(FREE_NO_CONTENTS_MESSAGE);
                    }

                    // This callback, the exception callback and the maintenance callback each hide
                    // the dialog that getData opened.
                    globalNaviActivity.hideProgressDialog();

                } catch(Exception e) {
                    e.printStackTrace();
                }
            }





            @Override
            public void GetDeliveryMovieListV2OnException(Exception exception) {
                try {
                    exception.printStackTrace();
                    isRequesting = false;
                    if(totalDataCount == 0) {
                        // A failure only shows the no-contents message once a zero total is
                        // already known, then hands the exception to showError.
                        showNoContentsMessage(FREE_NO_CONTENTS_MESSAGE);
                    }
                    globalNaviActivity.hideProgressDialog();
                    //エラー処理
                    showError(exception);

                } catch(Exception e) {
                 e.printStackTrace();
                }
            }


            @Override
            public void GetDeliveryMovieListV2OnMaintenance(BaseResponseBean baseResponseBean) {
                try {
                    isRequesting = false;
                    if(totalDataCount == 0) {
                        showNoContentsMessage(FREE_NO_CONTENTS_MESSAGE);
                    }
                    globalNaviActivity.hideProgressDialog();
                    // The maintenance reply is passed to showMaintain after the dialog is hidden.
                    showMaintain(baseResponseBean);

                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        );
        //実行
        task.execute(requestBean);

        // 進捗ダイアログ表示の要求があれば表示
        if(showProgress) this.globalNaviActivity.showProgressDialog(getString(R.string.search_result_server_progress));
    }

    /** リクエストしているかどうか */
    private boolean isRequesting = false;








    /**
     * 情報を取得する
     * @param showProgress 進捗ダイアログがの表示
     */
    private void getDataPPV(boolean showProgress) {

        // This is the paid-tab copy of getData. It has its own in-flight flag, offset, total and
        // adapter, so the two tabs page independently.
        if(this.isRequestingPPV) {
            Timber.d("Now ppv requesting");
            return;
        }

        // データ件数の取得
        Integer max = this.adapterPPV.getCountInner();

        // 既にすべてのデータを取得している場合は処理しない
        if(this.totalDataCountPPV == max) {
            // Because totalDataCountPPV starts at -1, the first call passes this check.
            Timber.d("Already got all data.");
            return;
        }

        /////////////////
        // 取得対象のページ番号の決定
        /////////////////
        RenewalUtil.ApiPageNoInfo requestPageNo = RenewalUtil.getRequestPageNo(max, totalDataCountPPV, dispNumPPV);

        /////////////////
        // リクエストパラメータセット
        /////////////////
        this.isRequestingPPV = true;

        GetDeliveryMovieListV2RequestBean requestBean = new GetDeliveryMovieListV2RequestBean();

        if(this.tagId != 0) {
            requestBean.setItem_seq(this.tagId);
        }
        requestBean.setPage_no(requestPageNo.getPage_no());
        requestBean.setPage_size(this.dispNumPPV);
        // unlimited_viewing_flg 0 requests the paid titles.
        requestBean.setUnlimited_viewing_flg(0);

        GetDeliveryMovieListV2Task task = new GetDeliveryMovieListV2Task();

        task.set_listener( new GetDeliveryMovieListV2TaskListener() {

            @Override
            public void GetDeliveryMovieListV2OnResponse(GetDeliveryMovieListV2ResponseBean responseBean) {
                try {
                    isRequestingPPV = false;
                    if(adapterPPV != null && responseBean != null && responseBean.getData() != null && responseBean.getData().getMovie_info() != null) {

                        // データの取得
                        movie[] list = responseBean.getData().getMovie_info();

                        int response_size = (list == null || list.length <= 0)? 0 : list.length;
                        boolean hasNext = false;

                        if (response_size > 0) {
                            // トータル取得数
                            totalDataCountPPV = responseBean.getData().getTotal_count();
                            // The offset counts the rows received so far and is compared with the
                            // server total to decide hasNext. A page with no rows sets the total
                            // to this offset.
                            offsetPPV += list.length;

                            // 次があるかの判定
                            if(totalDataCountPPV > offsetPPV) {
                                hasNext = true;
                            }
                        } else {
                            // 取得件数0件の場合、それここで終わり
                            totalDataCountPPV = offsetPPV;
                        }

                        // ADAPTERに登録
                        if(adapterPPV.getCountInner() == 0) {

                            adapterPPV.setDataRenewal(list, hasNext);
                        } else {

                            adapterPPV.addDataRenewal(list, hasNext);
                        }

                        // ADAPTER更新
                        adapterPPV.notifyDataSetChanged();
                    }

                    // Only the current tab's message is shown. showNoContentsMessage ignores this
                    // call while the unlimited tab is selected.
                    if(totalDataCountPPV == 0) {
                        showNoContentsMessage(PPV_NO_CONTENTS_MESSAGE);
                    }

                    globalNaviActivity.hideProgressDialog();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void GetDeliveryMovieListV2OnException(Exception exception) {
                try {
                    exception.printStackTrace();
                    isRequestingPPV = false;
                    if(totalDataCountPPV == 0) {
                        // As on the unlimited tab, the message appears only if a zero total was
                        // already known before the failure.
                        showNoContentsMessage(PPV_NO_CONTENTS_MESSAGE);
                    }
                    globalNaviActivity.hideProgressDialog();
                    //エラー処理
                    showError(exception);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void GetDeliveryMovieListV2OnMaintenance(BaseResponseBean baseResponseBean) {
                try {
                    isRequestingPPV = false;
                    if(totalDataCountPPV == 0) {
                        showNoContentsMessage(PPV_NO_CONTENTS_MESSAGE);
                    }
                    globalNaviActivity.hideProgressDialog();
                    showMaintain(baseResponseBean);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }


        }
        );
        //実行
        task.execute(requestBean);

        // 進捗ダイアログ表示の要求があれば表示
        if(showProgress) this.globalNaviActivity.showProgressDialog(getString(R.string.search_result_server_progress));
    }

    /** リクエストしているかどうか */
    private boolean isRequestingPPV = false;









/**
     * Viewの作成
     */
    private void createViews() {
        
        // 見放題タブボタン
        this.btnTabFreeseeTv = (TextView) this.rootView.findViewById(R.id.vod_title_list_btn_freesee_text);
        // Both tab labels share this fragment's onClick, which tells them apart by the View
        // reference.
        this.btnTabFreeseeTv.setOnClickListener(this);
        
        // 有料タブボタン
        this.btnTabPPVTv = (TextView) this.rootView.findViewById(R.id.vod_title_list_btn_ppv_text);
        this.btnTabPPVTv.setOnClickListener(this);


        
        this.list = (ListView) this.rootView.findViewById(R.id.vod_title_list_list);
        // Each tab gets its own adapter, so each keeps its own rows and the two never mix.
        this.adapter = new VodTitleListListAdapter(globalNaviActivity, ((TenantApplication)globalNaviActivity.getApplication()).getImageLoader());
        this.list.setAdapter(this.adapter);


        this.listPPV = (ListView) this.rootView.findViewById(R.id.vod_title_list_list_ppv);
        this.adapterPPV = new VodTitleListListAdapter(globalNaviActivity, ((TenantApplication)globalNaviActivity.getApplication()).getImageLoader());
        this.listPPV.setAdapter(this.adapterPPV);

        // Both lists share one scroll listener and one item-click listener. The handlers tell the
        // lists apart by comparing with list and listPPV.
        this.list.setOnScrollListener(this);
        this.list.setOnItemClickListener(this);


        this.listPPV.setOnScrollListener(this);
        this.listPPV.setOnItemClickListener(this);

    }
    
    
    /**
     * {@inheritDoc}
     */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        try {

            // Any parent other than list is treated as the paid list.
            if (parent == list) { // VOD見放題

                movie[] movieList = adapter.getDataRenewal();

                // position indexes the adapter's data array directly. When that array is empty,
                // contents id 0 is passed.
                VodDetailCompatFragment nextFrag = VodDetailCompatFragment.createInstance(
                        0,
                        ((movieList == null || movieList.length <= 0) ? 0
                                : movieList[position].getContents_id()));

                globalNaviActivity.setFragmentInMainFrame(nextFrag, VodDetailCompatFragment.FRAGMENT_TAG);


            } else { // VOD有料

                movie[] movieList = adapterPPV.getDataRenewal();

                VodDetailCompatFragment nextFrag = VodDetailCompatFragment.createInstance(
                        0,
                        ((movieList == null || movieList.length <= 0) ? 0
                                : movieList[position].getContents_id()));

                globalNaviActivity.setFragmentInMainFrame(nextFrag, VodDetailCompatFragment.FRAGMENT_TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	    
    /**
     * {@inheritDoc}
     */
	@Override
	public void onClick(View v) {
		try {

            // A click from any other view leaves the tab unchanged, but dispTab still runs and
            // refreshes the screen for the current tab.
            if (v == this.btnTabFreeseeTv) { // VOD見放題

                this.selectTabVodTitleList = TabVodTitleList.FREESEE;

            } else if (v == this.btnTabPPVTv) { // VOD有料

                this.selectTabVodTitleList = TabVodTitleList.PPV;
            }

            // 選択画面制御
            dispTab();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 選択タブ関連の画面を制御する
     *
     */
    private void dispTab() {

        // The selected flag on each label and the visibility of each list follow the chosen tab.
        // The no-contents text is hidden first, then shown again only if that tab's total is known
        // to be 0.
        if (this.selectTabVodTitleList == TabVodTitleList.FREESEE) { // VOD見放題を選択

            this.btnTabFreeseeTv.setSelected(true);
            this.btnTabPPVTv.setSelected(false);
            this.list.setVisibility(ListView.VISIBLE);
            this.listPPV.setVisibility(ListView.GONE);

            ((TextView) this.rootView.findViewById(R.id.vod_title_list_text_no_contents)).setVisibility(View.GONE);
            // データが未取得の場合は取得する
            if (this.adapter != null && this.adapter.getDataRenewal() == null) {
                // getDataRenewal() stays null until the first page arrives, so this fetch starts only
                // while nothing is stored. After that, a known zero total shows the message
                // instead.
                getData(true);
            } else if (this.totalDataCount == 0) {
                // The message is shown again because showNoContentsMessage ignores a message for a
                // tab that was not current when its reply arrived.
                showNoContentsMessage(FREE_NO_CONTENTS_MESSAGE);
            }
            // An analytics event is sent on every pass through dispTab, not only the first time a
            // tab is shown.
            this.globalNaviActivity.sendAnalytics("動画/見放題");

        } else { // VOD有料を選択

            this.btnTabFreeseeTv.setSelected(false);
            this.btnTabPPVTv.setSelected(true);
            this.list.setVisibility(ListView.GONE);
            this.listPPV.setVisibility(ListView.VISIBLE);

            ((TextView) this.rootView.findViewById(R.id.vod_title_list_text_no_contents)).setVisibility(View.GONE);
            // データが未取得の場合は取得する
            if (this.adapterPPV.getDataRenewal() == null) {
                // The first page of the paid list is requested here. Paging then continues through
                // onScroll.
                getDataPPV(true);
            } else if (this.totalDataCountPPV == 0) {
                showNoContentsMessage(PPV_NO_CONTENTS_MESSAGE);
            }
            this.globalNaviActivity.sendAnalytics("動画/有料");

        }
    }
    
    
    /**
     * {@inheritDoc}
     */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
	
	/**
     * {@inheritDoc}
     */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        try {

            // Any view other than list is treated as the paid list.
            if (view == this.list) {

                if (this.isRequesting) {
                    return;
                }

                // Paging stops once the offset has reached the server total. While the total is
                // still -1, the check does not stop anything.
                if (this.offset == this.totalDataCount) {
                    return;
                }
                // This fetches the next page when the last visible row reaches the end. For
                // example, with first 15, visible 5 and total 20, 15 + 5 >= 20 starts the request
                // without a progress dialog.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {

                    getData(false);

                }

            } else {

                if (this.isRequestingPPV) {
                    return;
                }
                if (this.offsetPPV == this.totalDataCountPPV) {
                    return;
                }
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {

                    getDataPPV(false);

                }
            }

        } catch(Exception e) {
            // Hides the dialog in case an exception left one open.
            this.globalNaviActivity.hideProgressDialog();
            e.printStackTrace();
        }
    }



    /**
     * NO CONTENTSメッセージ表示
     * @param contentsType
     */
    private void showNoContentsMessage(int contentsType) {

        // Any code other than the free or paid message is ignored.
        if(contentsType != FREE_NO_CONTENTS_MESSAGE && contentsType != PPV_NO_CONTENTS_MESSAGE) {
            return;
        }

        // A message for a tab that is not current is ignored; dispTab shows it when that tab is
        // selected.
        if ((contentsType == FREE_NO_CONTENTS_MESSAGE) != (this.selectTabVodTitleList == TabVodTitleList.FREESEE)) {
            return;
        }

        // Both lists are hidden and only the text view is shown, with the wording of the tab that
        // called.
        this.list.setVisibility(View.GONE);
        this.listPPV.setVisibility(View.GONE);

        TextView noContents = (TextView)rootView.findViewById(R.id.vod_title_list_text_no_contents);

        if(contentsType == FREE_NO_CONTENTS_MESSAGE) {
            noContents.setText(getResources().getString(R.string.vod_title_list_free_no_contents));
        } else {
            noContents.setText(getResources().getString(R.string.vod_title_list_ppv_no_contents));
        }

        noContents.setVisibility(View.VISIBLE);

    }

    /**
     * このラッパーがActiveにしたいglobalNaviButtonIdを返す
     */
    @Override
    public int getActiveGlobalNaviButtonId() {
        // The activity uses this id to choose which global navigation button to mark as active for
        // this screen.
        return this.ACTIVE_GLOBAL_NAVI_BUTTON_ID;
    }

    /**
     * Set in onCreateView from the singleton. It is used by the options menu and by the disconnect
     * callback.
     */
    private ChromeCastManager mCastManager;

   /**
    * Registered with the manager in onCreateView and removed in onDestroy.
    */
   private VideoCastConsumer mCastConsumer;
}
