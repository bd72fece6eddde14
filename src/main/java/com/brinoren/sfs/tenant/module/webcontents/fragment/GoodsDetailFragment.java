/*
 * Shows the detail of one goods item whose id arrives in the fragment arguments. When the view is
 * first built, a subscription check runs. Subscribed users get the detail fetched at once; other
 * users first fetch a subscription image path, and the fetch follows from that callback, so the
 * adapter receives the detail and the path together. Taps reported by the adapter open the billing
 * prompt or the photo viewer, or send an application and then open the item's external link. The
 * isRequesting flag is shared by the detail fetch and the application post, so only one network
 * call from this fragment is in flight at a time.
 */
package com.brinoren.sfs.tenant.module.webcontents.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.renewal.GetGoodsDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.PostGoodsApplicantRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetGoodsDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostGoodsApplicantResponseBean;
import com.brinoren.sfs.libapi.exception.InvalidResponseBeanException;
import com.brinoren.sfs.libapi.task.listener.renewal.GetGoodsDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.PostGoodsApplicantTaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetGoodsDetailTask;
import com.brinoren.sfs.libapi.task.renewal.PostGoodsApplicantTask;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;
import com.brinoren.sfs.tenant.module.webcontents.activity.WebContentsDetailPhotoDisplayActivity;
import com.brinoren.sfs.tenant.module.webcontents.adapter.GoodsDetailRecyclerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * グッズ詳細ページ
  */
public class GoodsDetailFragment extends BaseV4Fragment {

    public static String FRAGMENT_TAG = GoodsDetailFragment.class.getSimpleName();
    /**
     * The key is prefixed with the full class name so it cannot clash with other keys in the same
     * arguments bundle.
     */
    public static final String ARG_PARAM_REQ_GOODS_ID = GoodsDetailFragment.class.getName() + ".req_goods_id";

    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.contents_button_layout;

    private View rootView = null;
    /**
     * Set in onCreate: -1 when the arguments lack the key, and left at 0 when there are no
     * arguments at all.
     */
    private int req_goods_id;

    /**
     * With one span the grid lays out as a single-column list.
     */
    private final int SPAN_SIZE = 1;

    private GoodsDetailRecyclerAdapter mAdapter;
    /**
     * True while a detail fetch or an application post is in flight; a second call of either
     * method returns at once, and every listener path resets it.
     */
    private boolean isRequesting = false;
    private GridLayoutManager mGridLayoutManager = null;

    /**
     * Stays empty for subscribed users; otherwise it is filled by getSubScriptionImageData before
     * getData runs.
     */
    private String subscriptionImagePath = "";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment GoodsDetailFragment.
     */
    public static GoodsDetailFragment createInstance(int goods_id) {
        GoodsDetailFragment fragment = new GoodsDetailFragment();
        // The id travels in the arguments bundle so it survives fragment recreation; onCreate
        // reads it back.
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_REQ_GOODS_ID, goods_id);
        fragment.setArguments(args);
        return fragment;
    }

    public GoodsDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without the key the id becomes -1, and that value is still sent in the detail
            // request.
            req_goods_id = getArguments().getInt(ARG_PARAM_REQ_GOODS_ID, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setHasOptionsMenu(true);


        GlobalNaviActivity activity = (GlobalNaviActivity) getActivity();

        // The action bar is set before the rootView check so the title comes back each time a kept
        // view is shown again.
        CompatActionBarHelper.setDefaultNoIndicator(activity);
        CompatActionBarHelper.setTitle(activity
                , getString(R.string.webcontents_goods_detail)
                , ContextCompat.getColor(activity.getApplicationContext(), R.color.COL_HTEXT_N));

        // A view kept from an earlier onCreateView is returned as is: no new fetch, subscription
        // check or tracking call happens on return.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_module_webcontents, container, false);
        // initAdapter looks up the RecyclerView in rootView, so it must run after the inflate.
        initAdapter();

        //開放キーチェックおよび開放されているとき時データを取得します。
        //キー未入力ユーザーの場合は開放キー申請ボタン画像を取得して表示します。
        subscriptionImagePath = "";

        // true leads straight to getData; false fetches the image path first, and getData then
        // runs from that callback.
        getSubscriptionData(new BaseV4Fragment.OnSubscriptionResponseListener(){

            @Override
            public void onResponse(final boolean result) {
                if (result){
                    getData();
                }else{
                    getSubScriptionImageData();
                }



            }
        });



        ArrayList<String> data = new ArrayList<>(Arrays.asList(
                String.valueOf(req_goods_id)
        ));

        // For goods id 42 this tracks the screen name "グッズ詳細/42" with the data list ["42"].
        TrackingManager.sharedInstance().track(
                String.format("グッズ詳細/%d",req_goods_id)
                ,"グッズ詳細"
                , data
        );

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * アダプタの初期化を行う
     */
    private void initAdapter() {

        // Guards against building a second adapter and scroll setup on the same RecyclerView.
        if (mAdapter != null) {
            return;
        }
        final RecyclerView recyclerView
                = (RecyclerView) rootView.findViewById(R.id.webcontents_recyclerview);
        //グリッド
        mGridLayoutManager = new GridLayoutManager(getContext(), SPAN_SIZE);
        recyclerView.setLayoutManager(mGridLayoutManager);

        final GoodsDetailRecyclerAdapter adapter = new GoodsDetailRecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //タップ部分の判別用IDです。
                //1はMRBボタン
                //2は日付
                //3はタイトル
                //4はテキスト
                //5はThumbnail(画像)
                //7は申し込みボタン
                //8はミスマッチ時のボタン


                if (id == GoodsDetailRecyclerAdapter.ON_TAP_MRB_SECTION) {
                    //MRBボタン処理
                    Timber.d("click ON_TAP_MRB_SECTION start :: ");
                    // The billing prompt is pushed through the host activity, which must be a
                    // GlobalNaviActivity for the cast to succeed.
                    InappbillingInduceFragment inappBillingFragment = InappbillingInduceFragment.createInstance("default");
                    GlobalNaviActivity activity = (GlobalNaviActivity) getActivity();
                    activity.startMyFragment(inappBillingFragment);

                } else if (id == GoodsDetailRecyclerAdapter.ON_TAP_DATE_SECTION) {
                    Timber.d("click ON_TAP_DATE_SECTION start position :: " + position);
                } else if (id == GoodsDetailRecyclerAdapter.ON_TAP_TITLE_SECTION) {
                    Timber.d("click ON_TAP_TITLE_SECTION start position :: " + position);
                } else if (id == GoodsDetailRecyclerAdapter.ON_TAP_TEXT_SECTION) {
                    Timber.d("click ON_TAP_TEXT_SECTION start position :: " + position);
                } else if (id == GoodsDetailRecyclerAdapter.ON_TAP_IMAGE_SECTION) {
                    Timber.d("click ON_TAP_IMAGE_SECTION start position :: " + position);


                    // The viewer receives the whole thumbnail path list plus the adapter's
                    // position argument, so it can open on the tapped image.
                    Intent intent = new Intent( getActivity().getApplicationContext(), WebContentsDetailPhotoDisplayActivity.class);

                    List<String> thumbnailPathList = mAdapter.getThumbnailPathList();
                    intent. putExtra(  WebContentsDetailPhotoDisplayActivity.INTENT_IMAGE_URLS
                            , thumbnailPathList.toArray(new String[0]));

                    intent. putExtra(   WebContentsDetailPhotoDisplayActivity.INTENT_THUMBNAIL_POSITION
                            ,position);

                    startActivityForResult(intent , 10001);
                    // Passing 0 for both animations shows the viewer with no transition.
                    getActivity().overridePendingTransition( 0, 0);

                } else if (id == GoodsDetailRecyclerAdapter.ON_TAP_BUTTON_SECTION) {
                    Timber.d("click ON_TAP_BUTTON_SECTION start position :: " + position);
                    // The adapter's position argument is sent as the goods id of the application.
                    applyGoodsPost(position);
                } else if (id == GoodsDetailRecyclerAdapter.ON_TAP_MISMATCH_SECTION) {
                    Timber.d("click ON_TAP_MISMATCH_SECTION start position :: " + position);
                }
            }
        });
        mAdapter = adapter;
    }

    /**
     * グッズデータを取得
     */
    private void getData() {

        // A call made while a fetch or post is in flight is dropped, not queued.
        if (isRequesting) {
            return;
        }
        isRequesting = true;


        GetGoodsDetailRequestBean requestBean = new GetGoodsDetailRequestBean();
        requestBean.setGoods_id( req_goods_id);
        GetGoodsDetailTask task = new GetGoodsDetailTask();
        task.set_listener(new GetGoodsDetailTaskListener() {

            @Override
            public void GetGoodsDetailResponse(GetGoodsDetailResponseBean responseBean) {
                // With no adapter or no data, the request ends quietly: the flag is cleared and
                // the dialog hidden, and the list is left unchanged with no message.
                if (   null == mAdapter
                        || null == responseBean || null == responseBean.getData()) {
                    isRequesting = false;
                    hideProgressDialog();
                    return;
                }

                // A null publish_flg counts as published; only 0 leads to the end-of-delivery
                // toast and leaving the screen.
                if(responseBean.getData().getPublish_flg() != null) {
                    if (responseBean.getData().getPublish_flg() == 0) {
                        Toast.makeText(getContext(), getString(R.string.playlist_delivery_end_message), Toast.LENGTH_SHORT).show();
                        isRequesting = false;
                        hideProgressDialog();
                        // The 200 ms delay runs onBackPressed after the dialog is hidden and the
                        // toast has started.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                GlobalNaviActivity activity = (GlobalNaviActivity) getActivity();
                                activity.onBackPressed();
                                return;
                            }
                        }, 200);
                        return;
                    }
                }


                // The detail and the image path are handed over in one call, so the list is
                // rebuilt once.
                mAdapter.setData( responseBean.getData() , subscriptionImagePath);
                mAdapter.notifyDataSetChanged();

                isRequesting = false;
                hideProgressDialog();

            }

            @Override
            public void GetGoodsDetailException(Exception e) {

                // showError is wrapped so a failure inside it still reaches the flag reset and
                // dialog hide below.
                try {
                    Timber.e(e, "GetGoodsDetailException");
                    showError(e);
                } catch (Exception ee) {
                    Timber.e(ee, "GetGoodsDetailException");
                }

                isRequesting = false;
                hideProgressDialog();
            }

            @Override
            public void GetGoodsDetailMaintenance(BaseResponseBean responseBean) {
                showMaintain(responseBean);
                isRequesting = false;
                hideProgressDialog();
            }
        });
        // The dialog is shown after the task starts; each of the three listener methods hides it
        // again.
        task.execute(requestBean);
        showProgressDialog();

    }


    private void getSubScriptionImageData(){
        GetSubscriptionImageData getSubscriptionImageData =  new GetSubscriptionImageData();
        getSubscriptionImageData.getData(8, new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
            @Override
            public void onGetSubscriptionImageDataResult(String subscriptionImagePath) {
                // The path is stored before getData so the first setData call already carries it.
                GoodsDetailFragment.this.subscriptionImagePath = subscriptionImagePath;
                getData();
            }
        });
    }

    private void applyGoodsPost( final int goodsId ){

        if (isRequesting) {
            return;
        }
        isRequesting = true;
        PostGoodsApplicantRequestBean requestBean = new PostGoodsApplicantRequestBean();
        requestBean.setGoods_id(goodsId);

        PostGoodsApplicantTask task = new PostGoodsApplicantTask();
        task.set_listener(new PostGoodsApplicantTaskListener() {

            @Override
            public void PostGoodsApplicantResponse(PostGoodsApplicantResponseBean responseBean) {
                // A response lacking data or head ends the post without opening the external link
                // or showing a message.
                if ( null == responseBean || null == responseBean.getData()
                        || null == responseBean.getHead() ) {
                    isRequesting = false;
                    hideProgressDialog();
                    return;
                }

                // Success tracks the transition and opens the external link before the flag is
                // cleared.
                applyGoodsPostResult(true, "");
                isRequesting = false;
                hideProgressDialog();

            }

            @Override
            public void PostGoodsApplicantException(Exception e) {

                try {
                    Timber.d("exception :: " + e.toString());
                    // Only an InvalidResponseBeanException carries a head message. Any other
                    // exception type shows the error, and then the external link is not
                    // opened.
                    if (e instanceof InvalidResponseBeanException) {
                        applyGoodsPostResult(false, ((InvalidResponseBeanException) e).getHeadMessage());
                    } else {
                        showError(e);
                    }
                } catch (Exception ee) {
                    Timber.e(ee, "PostGoodsApplicantException");
                }

                isRequesting = false;
                hideProgressDialog();
            }

            @Override
            public void PostGoodsApplicantMaintenance(BaseResponseBean responseBean) {
                showMaintain(responseBean);
                isRequesting = false;
                hideProgressDialog();
            }
        });
        task.execute(requestBean);
        showProgressDialog();

    }

    /**
     * Tracking happens only when result is true; the external link is opened for success and for
     * an InvalidResponseBeanException alike.
     */
    private void applyGoodsPostResult(final boolean result, final String message){


        if(result){
            ArrayList<String> data = new ArrayList<>(Arrays.asList(
                    String.valueOf(req_goods_id)
            ));

            // For goods id 42 the screen name tracked is "グッズ遷移/42".
            TrackingManager.sharedInstance().track(
                    String.format("グッズ遷移/%d",req_goods_id)
                    ,"グッズ遷移"
                    , data
            );
        }

        // Any exception from reading the URL, Uri.parse on a null string, or finding no activity
        // for ACTION_VIEW is logged and the fragment stays on screen.
        try {
            String murl = mAdapter.getExternalLinkUrl();
            Uri uri = Uri.parse(murl);
            startActivity( new Intent( Intent.ACTION_VIEW,uri ) );
        }catch(Exception e ){
            Timber.d("applyGoodsPostResult e :: "+e);
        }

    }

}
