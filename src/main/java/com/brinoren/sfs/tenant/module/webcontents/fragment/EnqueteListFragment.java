/*
 * Shows the survey list screen. On the first view build it inflates the shared web-contents
 * layout, sets up a one-column list with dividers, and asks the base fragment whether the user is
 * a subscriber. When the answer is true, getData runs at once. When it is false, the banner image
 * path is loaded first, stored in subscriptionImagePath, and then getData runs, so the adapter
 * gets the survey entries and the banner together. The isRequesting flag allows one list request
 * at a time, and each response path clears it and hides the progress dialog.
 */
package com.brinoren.sfs.tenant.module.webcontents.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.renewal.GetEnqueteListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetEnqueteListResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetEnqueteListTaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetEnqueteListTask;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;
import com.brinoren.sfs.tenant.module.webcontents.adapter.EnqueteListRecyclerAdapter;

import timber.log.Timber;

/**
 * アンケート一覧. 一覧は1回で取得し（ページングなし）、選んだアンケートの回答画面を開く.
 */
public class EnqueteListFragment extends BaseV4Fragment {
    /**
     * Keeps the inflated view across view recreations; once it is set, onCreateView returns it as
     * is and fetches nothing again.
     */
    private View rootView = null;

    /**
     * True from the start of a list request until one of its three callbacks runs; while it is
     * true, further getData calls return without doing anything.
     */
    private boolean isRequesting = false;

    // アンケート一覧アダプター
    private EnqueteListRecyclerAdapter mAdapter;

    // 会員登録バナー画像パス
    private String subscriptionImagePath = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setHasOptionsMenu(true);

        // The host must be a GlobalNaviActivity or this cast fails; the title is set on every view
        // build, including the reuse path below.
        GlobalNaviActivity activity = (GlobalNaviActivity) getActivity();
        CompatActionBarHelper.setDefaultNoIndicator(activity);
        CompatActionBarHelper.setTitle(activity, getString(R.string.webcontents_enquete_list), ContextCompat.getColor(getContext(), R.color.COL_HTEXT_N));

        // 戻ってきた場合は取得済みの表示をそのまま使う
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_module_webcontents, container, false);
        initAdapter();

        // 会員はそのまま一覧を取得し、非会員は会員登録バナー画像を取得してから一覧を取得する
        subscriptionImagePath = "";
        // getSubscriptionData comes from BaseV4Fragment; the list request is only started inside
        // this callback, so the adapter holds no data until the check answers.
        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean isSubscription) {
                if (isSubscription) {
                    getData();
                } else {
                    getSubScriptionImageData();
                }
            }
        });

        return rootView;
    }

    /**
     * アダプタの初期化
     */
    private void initAdapter() {
        // Returns early once mAdapter is set, so a repeat call does not attach a second adapter or
        // a second divider.
        if (mAdapter != null) {
            return;
        }
        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.webcontents_recyclerview);
        // A grid with a span of 1 lays the rows out as a plain vertical list.
        list.setLayoutManager(new GridLayoutManager(getContext(), 1));

        EnqueteListRecyclerAdapter adapter = new EnqueteListRecyclerAdapter(getContext());
        list.setAdapter(adapter);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.webcontents_divider));
        list.addItemDecoration(itemDecoration);

        // バナーは会員登録へ、アンケートは回答画面へ（position にアンケートIDが入る）
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter reports which section was tapped through the id argument, not the
                // row index.
                if (id == EnqueteListRecyclerAdapter.ON_TAP_MRB_SECTION) {
                    InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("default");
                    ((GlobalNaviActivity) getActivity()).startMyFragment(fragment);
                } else if (id == EnqueteListRecyclerAdapter.ON_TAP_DATA_SECTION) {
                    Timber.d("click ON_TAP_DATA_SECTION enquete_id :: " + position);
                    EnqueteAnswerFragment fragment = EnqueteAnswerFragment.createInstance(position);
                    ((GlobalNaviActivity) getActivity()).startMyFragment(fragment);
                }
            }
        });
        // Assigned only after the listener and divider are in place; the null check in the
        // response handler relies on this field.
        mAdapter = adapter;
    }

    /**
     * アンケート一覧取得
     */
    private void getData() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        GetEnqueteListTask task = new GetEnqueteListTask();
        task.set_listener(new GetEnqueteListTaskListener() {
            @Override
            public void GetEnqueteListOnResponse(GetEnqueteListResponseBean responseBean) {
                // Cleared before any early return, so a later getData call is not blocked by a
                // dropped response.
                isRequesting = false;
                hideProgressDialog();
                // A response that lacks data or enquete_info is dropped: neither the list nor the
                // empty-state view changes.
                if (mAdapter == null || responseBean == null || responseBean.getData() == null || responseBean.getData().getEnquete_info() == null) {
                    return;
                }
                // Uses the banner path stored before the request; for subscribers it is still the
                // empty string set in onCreateView.
                mAdapter.setData(responseBean.getData().getEnquete_info(), subscriptionImagePath);
                mAdapter.notifyDataSetChanged();

                // データが無い場合はデータが無い旨の表示を行う
                if (mAdapter.getDataCount() == 0) {
                    showNoContentsView();
                }
            }

            @Override
            public void GetEnqueteListOnMaintenance(BaseResponseBean responseBean) {
                isRequesting = false;
                hideProgressDialog();
                // showMaintain and showError come from the base fragment and get the raw bean or
                // exception.
                showMaintain(responseBean);
            }

            @Override
            public void GetEnqueteListOnException(Exception e) {
                isRequesting = false;
                hideProgressDialog();
                Timber.e(e, "GetEnqueteListOnException");
                showError(e);
            }
        });
        // The dialog is shown after execute, and each of the three callbacks hides it.
        task.execute(new GetEnqueteListRequestBean());
        showProgressDialog();
    }

    /**
     * 会員登録バナー画像を取得する
     */
    private void getSubScriptionImageData() {
        // Passes 10 where the present detail screen passes 9; whatever path comes back is stored
        // before getData runs, so setData always sees the final banner value.
        new GetSubscriptionImageData().getData(10, new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
            @Override
            public void onGetSubscriptionImageDataResult(String imagePath) {
                subscriptionImagePath = imagePath;
                getData();
            }
        });
    }

    /**
     * Hides the list and shows the shared no-contents view with the survey message; nothing in
     * this class switches the list back on.
     */
    private void showNoContentsView() {
        rootView.findViewById(R.id.webcontents_recyclerview).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.webcontents_no_contents_text)).setText(getString(R.string.webcontents_enquete_no_list));
        rootView.findViewById(R.id.webcontents_no_contents_view).setVisibility(View.VISIBLE);
    }
}
