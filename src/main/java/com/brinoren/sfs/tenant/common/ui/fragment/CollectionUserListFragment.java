/*
 * A paged list of the users who registered a collection item, which is named by composed-contents,
 * contents, playlist or custom-album ids taken from the arguments. onCreate reads the ids and
 * sends a tracking event. onViewCreated builds the adapter once and requests the first page, and
 * onScroll asks for the next page when the end of the list comes into view. getData runs
 * GetCollectionUserListTask and uses isRequesting to block overlapping requests. The response
 * handler appends users, advances startNo and stores total_count, which together stop further
 * paging. Tapping a user whose owner flag is 0 opens that member's MyPageFragment.
 */
package com.brinoren.sfs.tenant.common.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import com.brinoren.sfs.libapi.bean.request.GetCollectionUserListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.GetCollectionUserListResponseBean;
import com.brinoren.sfs.libapi.task.GetCollectionUserListTask;
import com.brinoren.sfs.libapi.task.listener.GetCollectionUserListTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.adapter.CollectionUserListAdapter;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageFragment;

import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

public class CollectionUserListFragment extends BaseV4Fragment implements AdapterView.OnItemClickListener,  AbsListView.OnScrollListener {

    /**
     * Page size for the first request and for every request made while scrolling.
     */
    public static final      int    RECEIVE_DATA_NUM = 20;//一度に取得するデータ数
    public static final      String BUNDLE_COMPOSED_CONTENTS_ID = CollectionUserListFragment.class.getName() + ".mComposed_contents_id";
    public static final      String BUNDLE_CONTENTS_ID          = CollectionUserListFragment.class.getName() + ".mContents_id";
    public static final      String BUNDLE_PLAYLIST_ID          = CollectionUserListFragment.class.getName() + ".mPlaylist_id";
    public static final      String BUNDLE_CUSTOM_ALBUM_ID      = CollectionUserListFragment.class.getName() + ".mCustom_album_id";
    public static final      String BUNDLE_LIST_TYPE            = CollectionUserListFragment.class.getName() + ".mListType";

    /**
     * Stores all five ids in the arguments; onCreate reads them back with -1 as the default, and
     * getData sends only the ids that are not -1.
     */
    public static CollectionUserListFragment createInstance(int mComposedContentsId, int mContentsId, int mPlaylistId, int mCustomAlbumId, int mListType) {
        CollectionUserListFragment fragment = new CollectionUserListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_COMPOSED_CONTENTS_ID, mComposedContentsId);
        bundle.putInt(BUNDLE_CONTENTS_ID, mContentsId);
        bundle.putInt(BUNDLE_PLAYLIST_ID, mPlaylistId);
        bundle.putInt(BUNDLE_CUSTOM_ALBUM_ID, mCustomAlbumId);
        bundle.putInt(BUNDLE_LIST_TYPE, mListType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Built once in onViewCreated; if it already exists when the view is created again, it is kept
     * and no first-page request is sent.
     */
    CollectionUserListAdapter mAdapter;

    private GlobalNaviActivity globalNaviActivity;

    int mComposedContentsId;
    int mContentsId;
    int mPlaylistId;
    int mCustomAlbumId;
    int mListType;

    /**
     * Set in getData and cleared in each of the three listener callbacks; while it is true,
     * getData and onScroll do nothing.
     */
    private boolean isRequesting;
    /**
     * Sum of user_list lengths over all non-empty responses, and the position from which onScroll
     * requests the next page.
     */
    private int startNo; //ここまで取得したデータ数

    /**
     * Server total from the last non-empty response; it stays 0 until one arrives.
     */
    private int total_count;

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {

            mComposedContentsId = args.getInt(BUNDLE_COMPOSED_CONTENTS_ID, -1);
            mContentsId         = args.getInt(BUNDLE_CONTENTS_ID, -1);
            mPlaylistId         = args.getInt(BUNDLE_PLAYLIST_ID, -1);
            mCustomAlbumId      = args.getInt(BUNDLE_CUSTOM_ALBUM_ID, -1);
            mListType           = args.getInt(BUNDLE_LIST_TYPE, -1);

            String kind = "default";
            Integer firstId = mComposedContentsId;
            Integer secondId = mContentsId;

            // A positive playlist id wins over a custom album id for tracking; e.g. playlist 12
            // with album 5 gives kind playlist and ids 12/0. Otherwise the composed-contents and
            // contents ids are tracked unchanged, even when they are -1.
            if (mPlaylistId > 0) {
                kind = "playlist";
                firstId = mPlaylistId;
                secondId = 0;
            } else if (mCustomAlbumId > 0) {
                kind = "customalbum";
                firstId = mCustomAlbumId;
                secondId = 0;
            }

            TrackingManager.sharedInstance().track(String.format("コレクション登録ユーザー一覧/%s/%d/%d", kind, firstId, secondId),
                    "コレクション登録ユーザー一覧",
                    new ArrayList<>(Arrays.asList(kind, String.valueOf(firstId), String.valueOf(secondId))));

        }

        // Any host other than GlobalNaviActivity makes this cast throw a ClassCastException; the
        // action bar, adapter and navigation calls below depend on it.
        globalNaviActivity = (GlobalNaviActivity) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view inflated earlier when there is one and genreList is null, so a
        // recreated view keeps its list.
        if (null != rootView && null == genreList) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_module_collection_user_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // The action bar setup runs on every view creation, before the early return below.
        CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
        CompatActionBarHelper.setTitle(globalNaviActivity, getString(R.string.collection_user_list_title), -1);

        if (null != mAdapter) {
            return;
        }

        mAdapter = new CollectionUserListAdapter(globalNaviActivity, ((TenantApplication) globalNaviActivity.getApplication()).getImageLoader(), mListType);
        ListView listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);

        // Requests the first page with a progress dialog, passing -1 for the position and total
        // count; the click and scroll listeners are attached after the request has started.
        getData(-1, RECEIVE_DATA_NUM, -1, true);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    /**
     * Returns at once while a request is in flight; otherwise it gets a page number from
     * RenewalUtil.getRequestPageNo using the position, total and page size, fills the request and
     * runs the task. The progress dialog, when asked for, is shown after execute.
     */
    public void getData(int firstVisibleItem, int receive_data_num, int total_count, boolean is_show_progress_dialog) {
        if (isRequesting) {
            Timber.d("Now requesting");
            return;
        }

        isRequesting = true;

        RenewalUtil.ApiPageNoInfo pageNoInfo = RenewalUtil.getRequestPageNo(firstVisibleItem, total_count, receive_data_num);

        GetCollectionUserListRequestBean request = new GetCollectionUserListRequestBean();
        request.setPage_no(pageNoInfo.getPage_no());
        request.setPage_size(receive_data_num);

        Timber.d("Collection: %d, %d, %d, %d", mComposedContentsId, mContentsId, mPlaylistId, mCustomAlbumId);

        Timber.d("Collection: getPage_no = %d, count = %d", pageNoInfo.getPage_no(), receive_data_num);

        // -1 is the default from onCreate, so any id absent from the arguments is left out of the
        // request.
        if (mComposedContentsId != -1) {
            request.setComposed_contents_id(mComposedContentsId);
        }

        if (mContentsId != -1) {
            request.setContents_id(mContentsId);
        }

        if (mPlaylistId != -1) {
            request.setPlaylist_id(mPlaylistId);
        }

        if (mCustomAlbumId != -1) {
            request.setCustom_album_id(mCustomAlbumId);
        }

        GetCollectionUserListTask task = new GetCollectionUserListTask();
        task.set_listener(new GetCollectionUserListTaskListener() {

            @Override
            public void GetCollectionUserListOnResponse(GetCollectionUserListResponseBean bean) {
                try {
                    // A response missing any of these parts is ignored, though the finally block
                    // still clears isRequesting.
                    if (null != bean && null != bean.getData() && null != bean.getData().getTotal_count() && null != bean.getData().getUser_list()) {
                        // A total of zero hides the list, and startNo and total_count keep their
                        // values.
                        if (bean.getData().getTotal_count() == 0) {
                            rootView.findViewById(R.id.list_view).setVisibility(View.GONE);
                        } else {
                            mAdapter.addData(bean.getData().getUser_list());
                            mAdapter.notifyDataSetChanged();

                            // e.g. two pages of 20 users make startNo 40, which is the position
                            // the next scroll request sends.
                            startNo = startNo + bean.getData().getUser_list().length;
                            CollectionUserListFragment.this.total_count = bean.getData().getTotal_count();

                            Timber.d("Collection: total_count = %d", CollectionUserListFragment.this.total_count);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Timber.e(e, "GetCollectionUserListOnResponse");
                } finally {
                    // Runs even when the bean is incomplete or adding data throws, so later
                    // scrolls can still request.
                    isRequesting = false;
                    hideProgressDialog();
                }
            }

            @Override
            public void GetCollectionUserListOnException(Exception e) {
                Timber.d("Collection: GetCollectionUserListOnException");
                // Both the activity's progress dialog and the fragment's are hidden before the
                // error is shown; the maintenance handler below does the same.
                globalNaviActivity.hideProgressDialog();
                isRequesting = false;
                hideProgressDialog();
                showError(e);
            }

            @Override
            public void GetCollectionUserListOnMaintenance(BaseResponseBean bean) {
                Timber.d("Collection: GetCollectionUserListOnMaintenance");
                globalNaviActivity.hideProgressDialog();
                isRequesting = false;
                hideProgressDialog();
                showMaintain(bean);
            }
        });

        task.execute(request);
        if (is_show_progress_dialog)
            showProgressDialog(getString(R.string.search_result_server_progress));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        user_info info = mAdapter.getUserInfo(position);
        // Only users whose owner flag is 0 open a profile; taps on other users do nothing.
        if (0 == info.getOwner()) {
            MyPageFragment fragment = MyPageFragment.createInstance(info.getMembership_number());
            globalNaviActivity.startMyFragment(fragment);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging stops while a request runs or once the list or startNo reaches the server total;
        // e.g. with a total of 45, pages of 20, 20 and 5 bring startNo to 45. Before the first
        // response both totalItemCount and total_count are 0, so nothing is requested.
        if (isRequesting || totalItemCount == this.total_count || startNo == this.total_count) {
            return;
        }

        // When the last visible row reaches the end of the adapter, the next page is requested
        // from startNo without a progress dialog.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            getData(startNo, RECEIVE_DATA_NUM, this.total_count, false);
        }
    }
}
