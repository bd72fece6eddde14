/*
 * Shows one present, chosen by the id given to createInstance, and lets the user apply for it. The
 * view is built once and reused. On the first build the base fragment's subscription check decides
 * whether the detail is fetched directly or after the banner path is loaded, and a page view is
 * logged with the present id. Fetching the detail and posting an application share one
 * isRequesting flag, so neither can start while the other runs. After a successful apply the
 * adapter is marked as applied, and then the link type picks an external URL, a thanks dialog or
 * nothing.
 */
package com.brinoren.sfs.tenant.module.webcontents.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brinoren.sfs.libapi.bean.request.renewal.GetPresentDetailRequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.PostPresentApplicantRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetPresentDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostPresentApplicantResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetPresentDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.PostPresentApplicantTaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetPresentDetailTask;
import com.brinoren.sfs.libapi.task.renewal.PostPresentApplicantTask;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;
import com.brinoren.sfs.tenant.module.webcontents.activity.WebContentsDetailPhotoDisplayActivity;
import com.brinoren.sfs.tenant.module.webcontents.adapter.PresentDetailRecyclerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * プレゼント詳細ページ.
 * 応募ボタンで応募を登録し、リンク種別 1 は外部リンクを開き、2 はアプリ内の応募完了文言を表示する.
 */
public class PresentDetailFragment extends BaseV4Fragment {

    public static String FRAGMENT_TAG = PresentDetailFragment.class.getSimpleName();
    /**
     * The key is built from the full class name so it does not clash with other keys in the same
     * Bundle.
     */
    public static final String ARG_PARAM_REQ_PRESENT_ID = PresentDetailFragment.class.getName() + ".req_present_id";

    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.contents_button_layout;

    /** リンク種別: 外部 */
    private static final int LINK_TYPE_EXTERNAL = 1;
    /** リンク種別: アプリ内 */
    private static final int LINK_TYPE_INTERNAL = 2;

    private View rootView = null;
    /**
     * Read in onCreate: it is -1 when the key is absent, and it stays 0 (the int default) if the
     * fragment has no arguments at all.
     */
    private int req_present_id;

    private PresentDetailRecyclerAdapter mAdapter;
    private boolean isRequesting = false;

    private String subscriptionImagePath = "";

    /**
     * The id is stored in the arguments Bundle, so it survives fragment recreation and is read
     * back in onCreate.
     */
    public static PresentDetailFragment createInstance(int present_id) {
        PresentDetailFragment fragment = new PresentDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_REQ_PRESENT_ID, present_id);
        fragment.setArguments(args);
        return fragment;
    }

    public PresentDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            req_present_id = getArguments().getInt(ARG_PARAM_REQ_PRESENT_ID, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setHasOptionsMenu(true);

        GlobalNaviActivity activity = (GlobalNaviActivity) getActivity();
        CompatActionBarHelper.setDefaultNoIndicator(activity);
        // The color comes from the application context; the title is applied even when the cached
        // view is returned below.
        CompatActionBarHelper.setTitle(activity
                , getString(R.string.webcontents_present_detail)
                , ContextCompat.getColor(activity.getApplicationContext(), R.color.COL_HTEXT_N));

        // 戻ってきた場合は取得済みの表示をそのまま使う
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_module_webcontents, container, false);
        initAdapter();

        // 会員はそのまま詳細を取得し、非会員は会員登録バナー画像を取得してから詳細を取得する
        subscriptionImagePath = "";
        // The detail request only starts inside this callback, so the adapter holds no data until
        // the subscription check answers.
        getSubscriptionData(new BaseV4Fragment.OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean isMember) {
                if (isMember) {
                    getData();
                } else {
                    getSubScriptionImageData();
                }
            }
        });

        // Runs only on the first build, because the reuse path returns earlier. For id 42 the
        // screen name is "プレゼント詳細/42", and "42" is the only parameter.
        TrackingManager.sharedInstance().track(
                String.format("プレゼント詳細/%d", req_present_id)
                , "プレゼント詳細"
                , new ArrayList<>(Arrays.asList(String.valueOf(req_present_id))));

        return rootView;
    }

    /**
     * アダプタの初期化を行う
     */
    private void initAdapter() {
        // Returns early once an adapter exists, so the list never gets a second adapter or
        // listener.
        if (mAdapter != null) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.webcontents_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

        PresentDetailRecyclerAdapter adapter = new PresentDetailRecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter puts the tapped section in id; the meaning of position depends on
                // the section.
                if (id == PresentDetailRecyclerAdapter.ON_TAP_MRB_SECTION) {
                    InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("default");
                    ((GlobalNaviActivity) getActivity()).startMyFragment(fragment);

                } else if (id == PresentDetailRecyclerAdapter.ON_TAP_IMAGE_SECTION) {
                    // Opens the photo viewer with every thumbnail path the adapter holds, plus the
                    // tapped position as the thumbnail position.
                    Intent intent = new Intent(getActivity().getApplicationContext(), WebContentsDetailPhotoDisplayActivity.class);
                    List<String> thumbnailPathList = mAdapter.getThumbnailPathList();
                    intent.putExtra(WebContentsDetailPhotoDisplayActivity.INTENT_IMAGE_URLS, thumbnailPathList.toArray(new String[0]));
                    intent.putExtra(WebContentsDetailPhotoDisplayActivity.INTENT_THUMBNAIL_POSITION, position);
                    startActivityForResult(intent, 10001);
                    // Zero for both animations switches to the viewer with no transition.
                    getActivity().overridePendingTransition(0, 0);

                } else if (id == PresentDetailRecyclerAdapter.ON_TAP_BUTTON_SECTION) {
                    // For the button section, position is sent to the server as the present id,
                    // not used as a row index.
                    Timber.d("click ON_TAP_BUTTON_SECTION present_id :: " + position);
                    applyPresentPost(position);
                }
            }
        });
        mAdapter = adapter;
    }

    /**
     * プレゼント詳細を取得
     */
    private void getData() {
        // Shares the flag with applyPresentPost, so a detail fetch is skipped while an application
        // is in flight.
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        GetPresentDetailRequestBean requestBean = new GetPresentDetailRequestBean();
        requestBean.setPresent_id(req_present_id);

        GetPresentDetailTask task = new GetPresentDetailTask();
        task.set_listener(new GetPresentDetailTaskListener() {
            @Override
            public void GetPresentDetailResponse(GetPresentDetailResponseBean responseBean) {
                isRequesting = false;
                hideProgressDialog();
                if (mAdapter == null || responseBean == null || responseBean.getData() == null) {
                    return;
                }
                // A null image array is replaced with an empty one, so the adapter always gets an
                // array.
                if (responseBean.getData().getPresent_images() == null) {
                    responseBean.getData().setPresent_images(new GetPresentDetailResponseBean.present_images[0]);
                }
                // Passes the banner path stored earlier; for members it is still the empty string
                // set in onCreateView.
                mAdapter.setData(responseBean.getData(), subscriptionImagePath);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void GetPresentDetailMaintenance(BaseResponseBean responseBean) {
                isRequesting = false;
                hideProgressDialog();
                showMaintain(responseBean);
            }

            @Override
            public void GetPresentDetailException(Exception e) {
                isRequesting = false;
                hideProgressDialog();
                Timber.e(e, "GetPresentDetailException");
                showError(e);
            }
        });
        task.execute(requestBean);
        showProgressDialog();
    }

    private void getSubScriptionImageData() {
        // The same banner fetch as the survey list but with the value 9; the qualified this
        // assigns the fragment's field from inside the anonymous listener.
        new GetSubscriptionImageData().getData(9, new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
            @Override
            public void onGetSubscriptionImageDataResult(String imagePath) {
                PresentDetailFragment.this.subscriptionImagePath = imagePath;
                getData();
            }
        });
    }

    /**
     * 応募を登録する
     */
    private void applyPresentPost(int present_id) {
        // Returns without posting while a detail fetch or an earlier application is running, so a
        // quick double tap sends only one request.
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        PostPresentApplicantRequestBean requestBean = new PostPresentApplicantRequestBean();
        requestBean.setPresent_id(present_id);

        PostPresentApplicantTask task = new PostPresentApplicantTask();
        task.set_listener(new PostPresentApplicantTaskListener() {
            @Override
            public void PostPresentApplicantResponse(PostPresentApplicantResponseBean responseBean) {
                isRequesting = false;
                hideProgressDialog();
                // A response with no head is ignored: the button keeps its unapplied state and no
                // link or dialog follows.
                if (responseBean == null || responseBean.getHead() == null) {
                    return;
                }
                applyPresentPostResult();
            }

            @Override
            public void PostPresentApplicantMaintenance(BaseResponseBean responseBean) {
                isRequesting = false;
                hideProgressDialog();
                showMaintain(responseBean);
            }

            @Override
            public void PostPresentApplicantException(Exception e) {
                isRequesting = false;
                hideProgressDialog();
                Timber.e(e, "PostPresentApplicantException");
                showError(e);
            }
        });
        task.execute(requestBean);
        showProgressDialog();
    }

    /**
     * 応募済みの表示にして、リンク種別ごとに外部リンクを開くか応募完了文言を表示する
     */
    private void applyPresentPostResult() {
        // Logs the application under the fragment's req_present_id, formatted the same way as the
        // page view.
        TrackingManager.sharedInstance().track(
                String.format("プレゼント応募/%d", req_present_id)
                , "プレゼント応募"
                , new ArrayList<>(Arrays.asList(String.valueOf(req_present_id))));

        // The link type is read first, then the adapter is marked as applied and redrawn, so the
        // applied state already shows when the branch below runs.
        int linkType = mAdapter.getLinkType();
        mAdapter.applicationCompleted();
        mAdapter.notifyDataSetChanged();

        // A link type other than 1 or 2 only updates the button state.
        if (linkType == LINK_TYPE_EXTERNAL) {
            // A failure to parse or launch the URL, such as a missing URL or no app that can open
            // it, is logged and swallowed; the applied state stays.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAdapter.getExternalLinkUrl())));
            } catch (Exception e) {
                Timber.d("applyPresentPostResult e :: " + e);
            }
        } else if (linkType == LINK_TYPE_INTERNAL && isAdded()) {
            String text = mAdapter.getInternalThanksText();
            // A null or empty thanks text falls back to the default string resource.
            if (text == null || text.length() == 0) {
                text = getString(R.string.webcontents_present_default_thanks_text);
            }
            new AlertDialog.Builder(getActivity())
                    .setMessage(text)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
