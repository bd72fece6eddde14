/*
 * Lists the member's collection entries of one kind in pages of fifty and hands each tapped entry
 * back to the target fragment. onCreateView builds the list and starts the first load, and later
 * loads come from the scroll listener whenever the last row is visible. getData is the only path
 * to the server: it refuses overlapping requests and loading past the reported total, and its
 * listener appends rows and records that total. onItemClick delivers the entry by calling the
 * target's onActivityResult directly and closes the screen once the allowed number of entries has
 * been picked.
 */
package com.brinoren.sfs.tenant.module.music.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.collection_info;
import com.brinoren.sfs.libapi.bean.request.renewal.GetCollectionListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetCollectionListV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetCollectionListV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetCollectionListV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.music.data.AddTrackData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自分のコレクションから曲を選ぶ (プレイリスト作成の「コレクションから追加」)
 * 選んだ曲は target fragment に AddTrackData (PARAM_ADDTRACKDATA)、RESULT_ACK "collection" で返し、この画面を閉じます。
 */
public class SelectCollectionFragment extends MusicBaseV2Fragment implements AdapterView.OnItemClickListener {

    /**
     * Argument keys carry the class name as a prefix to keep them apart from other keys in the
     * same Bundle.
     */
    private static final String ARG_PARAM_MEMBERSHIP_NUMBER = SelectCollectionFragment.class.getName() + ".membership_number";
    private static final String ARG_PARAM_COLLECTION_KIND = SelectCollectionFragment.class.getName() + ".collection_kind";
    private static final String ARG_PARAM_SELECT_COUNT = SelectCollectionFragment.class.getName() + ".select_count";

    /**
     * Rows per request; page_no is derived from this, so changing it shifts which rows a page
     * number covers.
     */
    private static final int PAGE_SIZE = 50;

    private int mMembershipNumber;
    /** 一覧にするコレクションの種別 (collection_info.COLLECTION_KIND_*) */
    private int mCollectionKind;
    /** 選べる数。選んだ数がこれに達したら閉じる */
    private int mSelectCount;
    /**
     * Number of entries picked so far on this screen, compared with mSelectCount after each pick.
     */
    private int selectedCount = 0;

    private ListView listView;
    private CollectionAdapter mAdapter;
    /**
     * Set while a request is in flight so that repeated onScroll calls do not send a second one;
     * each of the three listener callbacks clears it.
     */
    private boolean isRequesting = false;
    /**
     * Total rows reported by the server, or -1 before the first response; while it is -1 the end
     * is unknown and getData keeps loading.
     */
    private int totalCount = -1;

    /**
     * The values go into a Bundle rather than constructor parameters so they survive the fragment
     * being recreated by the system.
     */
    public static SelectCollectionFragment createInstance(int membershipNumber, int collectionKind, int selectCount) {
        SelectCollectionFragment fragment = new SelectCollectionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_MEMBERSHIP_NUMBER, membershipNumber);
        args.putInt(ARG_PARAM_COLLECTION_KIND, collectionKind);
        args.putInt(ARG_PARAM_SELECT_COUNT, selectCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mMembershipNumber = args.getInt(ARG_PARAM_MEMBERSHIP_NUMBER);
            // Defaults apply only when a key is missing; if no arguments were set at all the
            // fields stay 0, and with mSelectCount 0 the first pick closes the screen.
            mCollectionKind = args.getInt(ARG_PARAM_COLLECTION_KIND, collection_info.COLLECTION_KIND_TRUCK);
            mSelectCount = args.getInt(ARG_PARAM_SELECT_COUNT, 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view kept from an earlier call is returned as is, so coming back to this fragment
        // keeps the loaded rows and sends no new first request.
        if (baseRootView != null) {
            return baseRootView;
        }
        baseRootView = inflater.inflate(R.layout.fragment_module_music_select_collection, container, false);
        listView = (ListView) baseRootView.findViewById(R.id.music_select_collection_listView);
        mAdapter = new CollectionAdapter(globalNaviActivity, ((TenantApplication) globalNaviActivity.getApplication()).getImageLoader());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on every scroll callback while the last row is on screen, e.g. 50 rows
                // with rows 42 to 49 visible gives 42 + 8 >= 50; getData drops the repeats.
                // totalItemCount 0 is skipped so the empty list does not trigger a load.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    getData();
                }
            }
        });
        getData();
        return baseRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
        CompatActionBarHelper.setTitle(globalNaviActivity, getString(R.string.music_create_playlist), -1);
    }

    private void getData() {
        // Stops when a request is pending or all reported rows are loaded; while totalCount is -1
        // only the first test applies.
        if (isRequesting || (totalCount >= 0 && mAdapter.getCount() >= totalCount)) {
            return;
        }
        isRequesting = true;
        GetCollectionListV2RequestBean requestBean = new GetCollectionListV2RequestBean();
        requestBean.setMembership_number(mMembershipNumber);
        requestBean.setCollection_kind(mCollectionKind);
        // Page numbers count from zero over full pages: 0 rows loaded asks for page 0, 50 rows for
        // page 1.
        requestBean.setPage_no(mAdapter.getCount() / PAGE_SIZE);
        requestBean.setPage_size(PAGE_SIZE);
        GetCollectionListV2Task task = new GetCollectionListV2Task();
        task.set_listener(new GetCollectionListV2TaskListener() {
            @Override
            public void GetCollectionListV2OnResponse(GetCollectionListV2ResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                // isRequesting is cleared before this check, so a response arriving after the
                // fragment is detached still frees the guard but leaves the views alone.
                if (!isAdded()) {
                    return;
                }
                if (bean != null && bean.getData() != null) {
                    if (bean.getData().getCollection_list() != null) {
                        mAdapter.addData(bean.getData().getCollection_list());
                    }
                    // Without a total from the server the current row count becomes the total,
                    // which ends paging, e.g. 50 rows loaded and no total means no second request.
                    totalCount = bean.getData().getTotal_count() != null ? bean.getData().getTotal_count() : mAdapter.getCount();
                    mAdapter.notifyDataSetChanged();
                }
                // The no-data text is shown only while the adapter holds no rows, including after
                // a response that carried no data.
                baseRootView.findViewById(R.id.music_no_data_textView).setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void GetCollectionListV2OnMaintenance(BaseResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                showMaintain(bean);
            }

            @Override
            public void GetCollectionListV2OnException(Exception e) {
                isRequesting = false;
                hideProgressDialog();
                showError(e);
            }
        });
        task.execute(requestBean);
        showProgressDialog(getString(R.string.search_result_server_progress));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a target fragment the tap is ignored and the screen stays open.
        Fragment target = getTargetFragment();
        if (target == null) {
            return;
        }
        collection_info info = (collection_info) mAdapter.getItem(position);
        // The contents id is passed as a decimal string, and both the composed title and the title
        // are carried.
        AddTrackData trackData = new AddTrackData(Integer.toString(info.getContents_id()), info.getImage_url(), info.getComposed_title(), info.getTitle());
        Intent data = new Intent();
        data.putExtra("RESULT_ACK", "collection");
        data.putExtra("PARAM_ADDTRACKDATA", trackData);
        // The result is delivered synchronously, with the request code set by whoever called
        // setTargetFragment.
        target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        selectedCount++;
        // With mSelectCount 3 the screen stays open for the first two picks and closes on the
        // third; any value of 1 or less closes on the first.
        if (selectedCount >= mSelectCount) {
            globalNaviActivity.onBackPressed();
        }
    }

    @Override
    protected void onReceiveMessage(int message) {
    }

    /**
     * コレクション一覧の行 (サムネイル・曲名)
     */
    private static class CollectionAdapter extends BaseAdapter {
        /**
         * Rows in server order; addData only appends, so the caller must call notifyDataSetChanged
         * afterwards.
         */
        private final List<collection_info> list = new ArrayList<collection_info>();
        private final LayoutInflater inflater;
        private final ImageLoader imageLoader;

        CollectionAdapter(Context context, ImageLoader imageLoader) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = imageLoader;
        }

        void addData(collection_info[] data) {
            list.addAll(Arrays.asList(data));
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions, so they are not stable if rows are ever inserted ahead
            // of others.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when none can be recycled; the menu is hidden at that point
            // and recycled rows keep it hidden, while image and title are set on every call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_row_module_music_contents_list_my_playlist, parent, false);
                convertView.findViewById(R.id.music_contents_list_menu).setVisibility(View.GONE);
            }
            collection_info info = list.get(position);
            ((NetworkImageView) convertView.findViewById(R.id.music_contents_list_thumbnail_image)).setImageUrl(info.getImage_url(), imageLoader);
            ((TextView) convertView.findViewById(R.id.music_contents_list_title)).setText(info.getTitle());
            return convertView;
        }
    }
}
