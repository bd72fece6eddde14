/*
 * Shows one photo album as a RecyclerView grid with an album header row followed by one row per
 * photo, and turns taps on those rows into collection, posting, sharing, photo-player, user-list,
 * timeline, billing and album-info screens. On view creation it asks getSubscriptionData whether
 * the user is a member. Members go straight to getData, while non-members first fetch a
 * subscription image path, and both paths end in getData filling the adapter from
 * PhotoAlbumDetailTask. The isRequesting flag is shared by the album load and the collection
 * bitmap fetch, so only one of them runs at a time. mPosition carries the tapped photo index from
 * the popup-menu tap to onMenuItemClick.
 */
package com.brinoren.sfs.tenant.module.photo.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.renewal.data.collection_info;
import com.brinoren.sfs.libapi.bean.request.PhotoAlbumDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PhotoAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.net.BitmapRequestHelper;
import com.brinoren.sfs.libapi.task.PhotoAlbumDetailTask;
import com.brinoren.sfs.libapi.task.listener.PhotoAlbumDetailTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.adapter.BaseContentsDetailRecyclerAdapter;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.CollectionUserListFragment;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.activity.FanfeedDetailShareActivity;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FeedTimeLineFragment;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.photo.activity.PhotoPlayerActivity;
import com.brinoren.sfs.tenant.module.photo.adapter.PhotoAlbumDetailRecyclerAdapter;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;
import com.brinoren.sfs.tenant.module.renewal.contents.activity.DetailInfoActivity;
import com.brinoren.sfs.tenant.module.renewal.post.activity.PostTopActivity;

import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

public class PhotoAlbumDetailFragment extends BaseV4Fragment implements PopupMenu.OnMenuItemClickListener {

    /**
     * The argument key is prefixed with the class name, which keeps it distinct from keys other
     * fragments put in their argument bundles.
     */
    private static final String ARG_PARAM_CONTENTS_ID = PhotoAlbumDetailFragment.class.getName() + ".album_contents_id";

    /**
     * Cached across view recreation. onCreateView hands back this same view, so the RecyclerView
     * and its adapter survive when the fragment returns from the back stack.
     */
    private View rootView;
    private GlobalNaviActivity globalNaviActivity;
    private PhotoAlbumDetailRecyclerAdapter mAdapter;
    /**
     * Column count of the grid. With 1, photo rows already take the full width, so the header span
     * lookup in initAdapter only matters if this grows.
     */
    private int SPAN_SIZE = 1;
    /**
     * Album id read from the arguments in onCreate. It stays 0 when the fragment has no arguments.
     */
    private int mContentsId = 0;
    /**
     * Only assigned here, so the adapter built in initAdapter always receives 0.
     */
    private int mCurrentMemberStatusLevel = 0;
    /**
     * Set while the album request or the collection bitmap fetch is in flight. getData and the
     * collection tap return early while it is true.
     */
    private boolean isRequesting = false;
    /**
     * Stays empty for members. For non-members getSubScriptionImageData fills it before calling
     * getData, which passes it to adapter.setData.
     */
    private String subscriptionImagePath = "";
    /**
     * Set from the subscription check in onViewCreated before getData runs, and forwarded to the
     * adapter with the album data.
     */
    private Boolean mIsMember = false;

    /**
     * Photo index captured by the popup-menu tap and read later by onMenuItemClick. Every other
     * tap resets it to -1.
     */
    private int mPosition;

    /**
     * Kept so initAdapter can remove the previous decoration from the same RecyclerView. Without
     * that, reloadLayout would stack offsets and double the spacing on each reload.
     */
    private RecyclerView.ItemDecoration mItemDecoration;

    /**
     * Stores the album id in the fragment arguments so it survives fragment recreation. onCreate
     * reads it back into mContentsId.
     */
    public static PhotoAlbumDetailFragment createInstance(int contentsId) {
        PhotoAlbumDetailFragment fragment = new PhotoAlbumDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PARAM_CONTENTS_ID, contentsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mContentsId = arguments.getInt(ARG_PARAM_CONTENTS_ID);
            Timber.d("MyDebug: mContentsId = %d", mContentsId);
        }
        // The host must be a GlobalNaviActivity, or this cast throws ClassCastException. Every
        // navigation in this fragment goes through that activity.
        globalNaviActivity = (GlobalNaviActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached view means initAdapter later returns early, because mAdapter is
        // already set. onViewCreated still reruns the subscription check and reloads the data.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_module_photo_album_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);
        CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
        CompatActionBarHelper.setTitle(globalNaviActivity, getResources().getString(R.string.contents_category_name_photo), -1);

        initAdapter();

        // Reset before each check so a path or membership left from an earlier view is not handed
        // to the adapter if the new check's path differs.
        subscriptionImagePath = "";
        mIsMember = false;
        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean isMember) {
                mIsMember = isMember;

                // Members load the album immediately. Non-members first fetch the subscription
                // image, whose callback calls getData, so the adapter receives the image path
                // together with the data.
                if(isMember == true){
                    getData();
                }else{
                    // 抱合せ商材画像取得
                    getSubScriptionImageData();
                }
            }
        });
    }

    /**
     * Builds the decoration, layout manager, adapter and tap router once, then returns early while
     * mAdapter is set. mAdapter is assigned only at the very end, so reloadLayout must clear it
     * first to force a rebuild.
     */
    private void initAdapter() {
        if (mAdapter != null) {
            return;
        }
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Two density-independent pixels converted to pixels and truncated. For example, density
        // 3.0 gives 6 and density 1.5 gives 3.
        final int offset = (int) (getResources().getDisplayMetrics().density * 2);
        if (mItemDecoration != null) {
            recyclerView.removeItemDecoration(mItemDecoration);
        }
        mItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int viewAdapterPosition = params.getViewAdapterPosition();
                // The header at adapter position 0 gets no spacing. Every photo row gets offset
                // pixels above and to its right, e.g. 6 px at density 3.0.
                if (viewAdapterPosition == 0) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, offset, offset, 0);
                }
                Timber.d("MyDebug: offset = " + offset);
            }
        };
        recyclerView.addItemDecoration(mItemDecoration);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_SIZE);
        recyclerView.setLayoutManager(layoutManager);
        // Requires the application object to be a TenantApplication so its image loader can be
        // shared with the adapter.
        final PhotoAlbumDetailRecyclerAdapter adapter = new PhotoAlbumDetailRecyclerAdapter(globalNaviActivity, mContentsId, mCurrentMemberStatusLevel, ((TenantApplication)globalNaviActivity.getApplication()).getImageLoader());
        recyclerView.setAdapter(adapter);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows fill the whole row and other items take one column. With SPAN_SIZE 1
                // both cases give 1.
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Only the popup-menu branch sets a real index. Any other tap leaves -1, so a
                // later menu callback cannot reuse an old position.
                mPosition = -1;

                // holder.row 0 marks the album header. For photo rows, holder.position is the
                // index into the photo list read by getPhoto_detail_info, counted without the
                // header.
                final BaseContentsDetailRecyclerAdapter.ViewHolder holder = (BaseContentsDetailRecyclerAdapter.ViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
                // Tap actions are told apart by id, and ids not listed here are ignored.
                if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_COLLECTION_REGISTER){
                    // add to collection
                    if(isRequesting == true){
                        Timber.d("Now requesting");
                        return;
                    }
                    // Cleared only in the bitmap callback, which also blocks getData until the
                    // fetch returns.
                    isRequesting = true;

                    String contents_title;
                    int composed_contents_id;
                    int contents_id;
                    String _img_url;
                    int contents_type = 0;

                    composed_contents_id = mContentsId;
                    {
                        // The header collects the whole album with contents id -1, type 0 and the
                        // album's large image. A photo row collects that photo with its own id,
                        // title and large image, and type 1.
                        if(holder.row == 0){
                            contents_id = -1;
                            contents_title = "";
                            contents_type = 0;
                            _img_url = mAdapter.getPhoto_album_detail_info().getPhoto_image_big_url();
                        }else{
                            contents_id = mAdapter.getPhoto_detail_info(holder.position).getContents_id();
                            contents_title = mAdapter.getPhoto_detail_info(holder.position).getPhoto_title();
                            _img_url = mAdapter.getPhoto_detail_info(holder.position).getPhoto_image_big_url();
                            contents_type = 1;
                            Timber.d("MyDebug: Add Collection: composed_contents_id = %d, contents_id = %d", composed_contents_id, contents_id);
                        }
                    }
                    Timber.d("_img_url = %s", _img_url);

                    final String final_contents_title = contents_title;
                    final int final_contents_id = contents_id;
                    final int final_contents_type = contents_type;

                    final String final_composed_contents_title = mAdapter.getPhoto_album_detail_info().getP_album_title();
                    final int final_composed_contents_id = composed_contents_id;

                    // The collection dialog needs the image as a Bitmap, so the URL is loaded
                    // asynchronously first. A null bitmap shows an error alert and no dialog.
                    BitmapRequestHelper.GetBitmapFromUriAsync async = new BitmapRequestHelper.GetBitmapFromUriAsync();
                    async.set_listener(new BitmapRequestHelper.GetBitmapFromUriAsync.IGetBitmapFromUriAsync() {
                        public void getBitmap(Bitmap bitmap) {
                            isRequesting = false;
                            hideProgressDialog();
                            if(bitmap == null){
                                showAlert(getString(R.string.toast_error_format));
                            }else{
                                int post_content_type = collection_info.COLLECTION_KIND_PHOTO; // 写真パック

                                // The three -1 arguments are passed unchanged. The click listener
                                // given to the dialog calls needReload.
                                dispAddCompCollectionDialog(post_content_type, final_composed_contents_id, final_composed_contents_title, final_contents_id, final_contents_title, final_contents_type, -1, -1, -1, bitmap,  new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        needReload();
                                    }
                                });
                            }
                        }
                    });
                    async.execute(_img_url);
                    // The progress dialog opens after the fetch starts and is closed by the bitmap
                    // callback, whether or not a bitmap arrived.
                    showProgressDialog(getString(R.string.search_result_server_progress));
                }else if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_POST_REGISTER){
                    // post
                    OnSubscriptionResponseListener listener = new OnSubscriptionResponseListener() {
                        @Override
                        public void onResponse(boolean isMember) {
                            if (isMember) {
                                int composed_contents_id = mContentsId;
                                String composed_contents_title = mAdapter.getPhoto_album_detail_info().getP_album_title();
                                int contents_id;
                                String contents_title;

                                Intent intent = new Intent(getActivity().getApplicationContext(), PostTopActivity.class);
                                // The header posts the album as "photopack" with contents id 0 and
                                // no item title. A photo row posts as "photosingle" with the
                                // photo's id and title.
                                if (holder.row == 0) {
                                    contents_id = 0;
                                    contents_title = "";

                                    intent.putExtra(PostTopActivity.INTENT_CONTENTS_TYPE, "photopack");
                                    intent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_ID, composed_contents_id);
                                    intent.putExtra(PostTopActivity.INTENT_CONTENTS_ID, contents_id);
                                    intent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_TITLE, composed_contents_title);

                                    Timber.d("記事: %d, %s", composed_contents_id, mAdapter.getPhoto_album_detail_info().getP_album_title());
                                } else {
                                    contents_id = mAdapter.getPhoto_detail_info(holder.position).getContents_id();
                                    contents_title = mAdapter.getPhoto_detail_info(holder.position).getPhoto_title();

                                    intent.putExtra(PostTopActivity.INTENT_CONTENTS_TYPE, "photosingle");
                                    intent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_ID, composed_contents_id);
                                    intent.putExtra(PostTopActivity.INTENT_CONTENTS_ID, contents_id);
                                    intent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_TITLE, composed_contents_title);
                                    intent.putExtra(PostTopActivity.INTENT_CONTENTS_TITLE, contents_title);

                                    Timber.d("記事: %d, %d, %s, %s", composed_contents_id, contents_id, composed_contents_title, contents_title);
                                }

                                startActivity(intent);


                            } else {
                                InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("feedpost");
                                globalNaviActivity.startMyFragment(fragment);
                            }
                        }
                    };

                    getSubscriptionData(listener);

                }else if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_SHARE){
                    // view posts
                    String type = getString(R.string.fanfeed_detail_sns_share_type_photopack);
                    int composed_contents_id = mContentsId;
                    int contents_id = 0;

                    // The share type and ids follow the same header/photo split as posting: the
                    // header uses the photopack type with contents id 0, and a photo uses the
                    // photosingle type with its own id.
                    if(holder.row == 0){
                        contents_id = 0;
                    }else{
                        type = getString(R.string.fanfeed_detail_sns_share_type_photosingle);
                        composed_contents_id = mContentsId;
                        contents_id = mAdapter.getPhoto_detail_info(holder.position).getContents_id();
                    }

                    Intent intent = new Intent(globalNaviActivity, FanfeedDetailShareActivity.class);
                    intent.putExtra(FanfeedDetailShareActivity.INTENT_TYPE, type);
                    intent.putExtra(FanfeedDetailShareActivity.INTENT_COMPOSED_CONTENTS_ID, composed_contents_id);
                    intent.putExtra(FanfeedDetailShareActivity.INTENT_CONTENTS_ID, contents_id);
                    startActivity(intent);
                    // Passing 0 for both animations makes the share screen appear without a
                    // transition.
                    globalNaviActivity.overridePendingTransition(0, 0);

                }else if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_SHOW_POPUP_MENU) {
                    // custom album menu
                    if(view == null){
                        return;
                    }

                    // Saved for onMenuItemClick, which runs after the user picks a menu item.
                    mPosition = holder.position;
                    showTrackListMenu(view);

                }else if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_THUMBNAIL || id == BaseContentsDetailRecyclerAdapter.ON_TAP_CONTENTS_TITLE) {
                    // open the photo player
                    OnSubscriptionResponseListener listener = new OnSubscriptionResponseListener() {
                        @Override
                        public void onResponse(boolean isMember) {
                            if (isMember) {
                                String[] big_urls = new String[mAdapter.getItemCount() - 1];                                        // ヘッダーを除くため
                                String[] small_urls = new String[mAdapter.getItemCount() - 1];                                  // ヘッダーを除くため
                                String[] photo_titles = new String[mAdapter.getItemCount() - 1];                                  // ヘッダーを除くため
                                int composed_contents_id = mContentsId;
                                int contents_id = mAdapter.getPhoto_detail_info(holder.position).getContents_id();

                                // Copies every photo's URLs and title into parallel arrays. For a
                                // header plus 5 photos, getItemCount is 6, so the arrays hold 5
                                // entries at indices 0 to 4.
                                for (int i = 0; i < big_urls.length; i++) {
                                    big_urls[i] = mAdapter.getPhoto_detail_info(i).getPhoto_image_big_url();
                                    small_urls[i] = mAdapter.getPhoto_detail_info(i).getPhoto_image_small_url();
                                    photo_titles[i] = mAdapter.getPhoto_detail_info(i).getPhoto_title();
                                    Timber.d("Image big: %s", big_urls[i]);
                                    Timber.d("Image small: %s", small_urls[i]);
                                }

                                Intent intent = new Intent(getContext(), PhotoPlayerActivity.class);
                                intent.putExtra("big_image_urls", big_urls);
                                intent.putExtra("small_image_urls", small_urls);
                                intent.putExtra("photo_titles", photo_titles);
                                // holder.position indexes the arrays above, so the player opens on
                                // the tapped photo.
                                intent.putExtra("current_position", holder.position);
                                intent.putExtra("contents_id", contents_id);
                                intent.putExtra("composed_contents_id", composed_contents_id);
                                startActivity(intent);
                                getActivity().overridePendingTransition(0, 0);

                            } else {
                                InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("viewcontents");
                                ((GlobalNaviActivity) getActivity()).startMyFragment(fragment);
                            }
                        }
                    };

                    getSubscriptionData(listener);

                }else if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_COLLECTION_COUNT){
                    // users who collected this
                    int composed_contents_id = mContentsId;
                    CollectionUserListFragment fragment;

                    // The header asks for the users who collected the whole album, with contents
                    // id -1. A photo row also passes its own contents id. The trailing values are
                    // passed through as given.
                    if(holder.row == 0){
                        fragment = CollectionUserListFragment.createInstance(composed_contents_id, -1, -1, -1, 2);
                    }else{
                        int contents_id = mAdapter.getPhoto_detail_info(holder.position).getContents_id();
                        fragment = CollectionUserListFragment.createInstance(composed_contents_id, contents_id, -1, -1, 2);
                    }
                    globalNaviActivity.startMyFragment(fragment);

                }else if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_POST_COUNT){
                    // timeline
                    int contents_id = -1;
                    // contents_id stays -1 for the header, giving the album's timeline. A photo
                    // row narrows it to that photo's posts.
                    if(holder.row != 0){
                        contents_id = mAdapter.getPhoto_detail_info(holder.position).getContents_id();
                    }
                    FeedTimeLineFragment fragment = FeedTimeLineFragment.createInstanceContentsPosted(true, mContentsId, contents_id);
                    globalNaviActivity.startMyFragment(fragment);

                }else if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_MEMBER_REGISTER){
                    // subscription induction
                    InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("default");
                    globalNaviActivity.startMyFragment(fragment);

                }else if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_SHOW_INFO){
                    // album details
                    try {
                        Intent intent = new Intent(getActivity(), DetailInfoActivity.class);
                        intent.putExtra(DetailInfoActivity.INTENT_TITLE, mAdapter.getPhoto_album_detail_info().getP_album_title());
                        intent.putExtra(DetailInfoActivity.INTENT_SYNOPSIS, mAdapter.getPhoto_album_detail_info().getCaption());
                        intent.putExtra(DetailInfoActivity.INTENT_KEY_VISUAL_URL, mAdapter.getPhoto_album_detail_info().getPhoto_image_big_url());

                        byte[] data = RenewalUtil.serialize(mAdapter.getPhoto_album_detail_info().getCredit_list());
                        intent.putExtra(DetailInfoActivity.INTENT_CREDIT_INFO, data);

                        data = RenewalUtil.serialize(mAdapter.getPhoto_album_detail_info().getImage_credit_list());
                        intent.putExtra(DetailInfoActivity.INTENT_IMAGE_CREDIT_INFO, data);

                        intent.putExtra(DetailInfoActivity.INTENT_COPYRIGHT, mAdapter.getPhoto_album_detail_info().getCopyright_text());

                        startActivity(intent);
                    }catch (Exception e) {
                        Timber.e(e, "if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_SHOW_INFO)");
                    }
                }
            }
        });

        // Assigned last, so the early return at the top of this method only applies once the
        // adapter is fully wired.
        mAdapter = adapter;
    }

    /**
     * Loads the album detail for mContentsId into the adapter. A second call while a request or
     * bitmap fetch is pending returns without doing anything.
     */
    void getData() {
        if (isRequesting == true) {
            Timber.d("Now requesting");
            return;
        }

        isRequesting = true;
        final PhotoAlbumDetailRequestBean bean = new PhotoAlbumDetailRequestBean();
        bean.setContents_id(mContentsId);
        Timber.d("MyDebug2: PhotoAlbumDetailFragment: mContentsId = %d", mContentsId);

        final PhotoAlbumDetailTask task = new PhotoAlbumDetailTask();
        task.setListener(new PhotoAlbumDetailTaskListener() {
            @Override
            public void photoAlbumDetailOnResponse(PhotoAlbumDetailResponseBean photoAlbumDetailResponseBean) {
                try {
                    if (photoAlbumDetailResponseBean != null) {

                        if (photoAlbumDetailResponseBean.getData() != null && photoAlbumDetailResponseBean.getHead() != null) {
                            // Only a result code starting with "S" updates the adapter and sends
                            // the tracking event. Other codes, or a missing head or data, leave
                            // the list unchanged.
                            if (photoAlbumDetailResponseBean.getHead().getResultCode().startsWith("S") == true) {
                                mAdapter.setData(photoAlbumDetailResponseBean.getData().getPhoto_album_detail_info(), photoAlbumDetailResponseBean.getData().getPhoto_info(), subscriptionImagePath, mIsMember);
                                mAdapter.notifyDataSetChanged();
                                isRequesting = false;

                                // The screen name joins id and title, e.g. id 12 with title
                                // "Summer" gives "写真詳細/12/Summer". The id is also passed as the
                                // single tracking parameter.
                                TrackingManager.sharedInstance().track(String.format("写真詳細/%d/%s", mContentsId, photoAlbumDetailResponseBean.getData().getPhoto_album_detail_info().getP_album_title()), "写真詳細", new ArrayList<>(Arrays.asList(String.valueOf(mContentsId))));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    hideProgressDialog();
                    Timber.e(e, "PhotoAlbumDetailResponseBean");
                }finally {
                    // Runs on every response outcome, including non-success codes and caught
                    // exceptions, so the flag and dialog never stay set.
                    isRequesting = false;
                    hideProgressDialog();
                }
            }

            @Override
            public void photoAlbumDetailOnException(Exception e) {
                globalNaviActivity.hideProgressDialog();
                isRequesting = false;

                // The exception's own message is preferred. The string resource is used only when
                // the exception or its message is null.
                String mes = getString(R.string.mypage_camera_getdata_error);
                if (e != null && e.getMessage() != null) {
                    mes = e.getMessage();
                }
                Toast.makeText(getContext(), mes, Toast.LENGTH_SHORT).show();

                // After showing the toast the screen is left by simulating back, posted with a 200
                // ms delay rather than run at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(globalNaviActivity != null){
                            globalNaviActivity.onBackPressed();
                        }
                    }
                }, 200);


            }

            @Override
            public void photoAlbumDetailOnMentenance(BaseResponseBean baseResponseBeen) {
                globalNaviActivity.hideProgressDialog();
                isRequesting = false;

                // Maintenance responses are handed to showMaintain unchanged, after the progress
                // dialog and request flag are cleared.
                showMaintain(baseResponseBeen);
            }
        });
        task.execute(bean);

        // The progress dialog opens after the task starts. Every listener callback above closes
        // it.
        showProgressDialog(getString(R.string.search_result_server_progress));


    }


    private void getSubScriptionImageData() {
        // The image path from the callback is stored before getData runs, so the adapter receives
        // it with the album data.
        new GetSubscriptionImageData().getData(3, new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
            @Override
            public void onGetSubscriptionImageDataResult(String imagePath) {
                subscriptionImagePath = imagePath;
                getData();
            }
        });
    }

    @Override
    public void reloadLayout() {
        super.reloadLayout();

        mAdapter = null;
        initAdapter();

        getData();
    }


    /**
     * Shows the photo-player menu anchored to the tapped row's view. Its items are handled by
     * onMenuItemClick.
     */
    void showTrackListMenu(View target_view) {
        createPopupMenu(R.menu.menu_photo_player, target_view);
    }

    private void createPopupMenu(int menuId, View view) {
        PopupMenu popup = new PopupMenu(this.globalNaviActivity, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(menuId, popup.getMenu());
        // The fragment itself receives the menu clicks, so onMenuItemClick must handle every item
        // that this menu resource inflates.
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case R.id.photo_menu_play_screen_add_custom_album: {
                Timber.d("MyDebug : カスタムアルバムに追加");

                OnSubscriptionResponseListener listener = new OnSubscriptionResponseListener() {
                    @Override
                    public void onResponse(boolean isMember) {
                        if (isMember) {

                            // The album's contents id is only written to the log. The fragment is
                            // created from mContentsId and the photo at mPosition.
                            int album_contentsId = mAdapter.getPhoto_album_detail_info().getContents_id();
                            int composens_contentsId = mContentsId;
                            int contentsId = mAdapter.getPhoto_detail_info(mPosition).getContents_id();

                            Timber.d("MyDebug: composed_contens_id = %d, contentsId = %d, album_contentsId = %d", composens_contentsId, contentsId, album_contentsId);
                            PhotoSelectCustomAlbumFragment fragment = PhotoSelectCustomAlbumFragment.createInstance(composens_contentsId, contentsId);
                            globalNaviActivity.startMyFragment(fragment);

                        } else {
                            // Non-members are sent to the billing screen with "postcollection"
                            // instead of the custom-album picker.
                            InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("postcollection");
                            ((GlobalNaviActivity) getActivity()).startMyFragment(fragment);
                        }
                    }
                };

                getSubscriptionData(listener);
            }
            break;
            default:
                retVal = false;
                break;
        }

        return retVal;
    }
}
