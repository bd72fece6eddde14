/*
 * Shows one custom photo album as a single-column list whose first row is the album header and
 * whose other rows are its photos, and turns taps on each row into collection registration,
 * posting, sharing, the photo player, user or feed lists, the owner's page or billing screens.
 * Once the view exists the subscription status is checked: subscribers load the album at once,
 * while others first fetch a subscription image path that is handed to the adapter together with
 * the album data. One isRequesting flag guards both the album request and the collection image
 * download, so a second tap or load is dropped while either runs. The options menu is enabled only
 * after a response arrives, and it offers an edit action when the album's owner flag is 1.
 */
package com.brinoren.sfs.tenant.module.photo.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.brinoren.sfs.libapi.bean.renewal.data.collection_info;
import com.brinoren.sfs.libapi.bean.request.PhotoCustomAlbumDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.net.BitmapRequestHelper;
import com.brinoren.sfs.libapi.task.PhotoCustomAlbumDetailTask;
import com.brinoren.sfs.libapi.task.listener.PhotoCustomAlbumDetailTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.adapter.BaseContentsDetailRecyclerAdapter;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.CollectionUserListFragment;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.renewal.fragment.PhotoBaseFragment;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.activity.FanfeedDetailShareActivity;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FeedTimeLineFragment;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.mypage.fragment.renewal.MyPageFragment;
import com.brinoren.sfs.tenant.module.photo.activity.PhotoPlayerActivity;
import com.brinoren.sfs.tenant.module.photo.adapter.PhotoCustomAlbumDetailRecyclerAdapter;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;
import com.brinoren.sfs.tenant.module.renewal.post.activity.PostTopActivity;

import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

/**
 * The fragment is its own listener for the per-row popup menu, so the row position must be saved
 * in mPosition before the menu opens and read back in onMenuItemClick.
 */
public class PhotoCustomAlbumDetailFragment extends PhotoBaseFragment implements PopupMenu.OnMenuItemClickListener  {

    /**
     * Arguments key for the album id; prefixing it with the class name keeps it apart from keys
     * used by other fragments.
     */
    public static final String ARG_PARAM_CUSTOM_ALBUM_ID = PhotoCustomAlbumDetailFragment.class.getName() + ".custom_album_id";

    /**
     * A one-column grid, so header and photo rows are both full width; the span lookup gives the
     * header getSpanCount(), which is also 1 here.
     */
    private final int SPAN_SIZE = 1;

    /**
     * Kept across view recreation so onCreateView hands back the same inflated tree, with its
     * RecyclerView and adapter, instead of inflating again.
     */
    private View rootView;

    /**
     * Null until initAdapter finishes and again after reloadLayout clears it; tap handlers read
     * album and photo data from it at tap time, not from the local adapter variable.
     */
    private PhotoCustomAlbumDetailRecyclerAdapter mAdapter;

    /**
     * Held so that a later initAdapter call can remove the old decoration before adding a new one;
     * otherwise the spacing would be applied twice.
     */
    private RecyclerView.ItemDecoration mItemDecoration;

    /**
     * Stays 0 until onCreate reads the arguments; it is sent in the detail request and used as the
     * composed id for album-level actions.
     */
    private int mCustomAlbumId = 0;

    /**
     * Photo position of the row whose popup menu was opened; every tap resets it to -1 and only
     * the popup branch sets it again.
     */
    private int mPosition;

    /**
     * Shared by getData and the collection image download, so while either is running the other
     * one, and repeats of it, are skipped.
     */
    private boolean isRequesting = false;
    /**
     * Empty for subscribers; for others it is filled by getSubScriptionImageData before getData
     * runs and then passed to adapter.setData.
     */
    private String subscriptionImagePath = "";

    public PhotoCustomAlbumDetailFragment() { }

    /**
     * Stores the album id in the arguments Bundle so that onCreate can read it back, including
     * after the fragment is recreated from saved state.
     */
    public static PhotoCustomAlbumDetailFragment createInstance(int customAlbumId) {
        PhotoCustomAlbumDetailFragment f = new PhotoCustomAlbumDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_CUSTOM_ALBUM_ID, customAlbumId);
        f.setArguments(args);
        return f;
    }

    /**
     * Without arguments mCustomAlbumId keeps its default of 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mCustomAlbumId = args.getInt(ARG_PARAM_CUSTOM_ALBUM_ID);
        }
    }

    /**
     * The action bar is reset on every call, including when the cached rootView is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
        CompatActionBarHelper.setTitle(globalNaviActivity, getString(R.string.contents_category_name_photo), -1);
        // When the cached view is reused, initAdapter in onViewCreated returns early because
        // mAdapter is already set, so the existing rows are kept.
        if ( rootView != null ) {
            return rootView;
        } else {
            rootView = inflater.inflate(R.layout.fragment_module_vod_detail_layout, container, false);
            return rootView;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before any request is sent, because the response listener writes straight into
        // mAdapter.
        initAdapter();

        // Cleared on each view creation so a path fetched while not subscribed is not reused after
        // the subscription status changes.
        subscriptionImagePath = "";

        // Either branch ends in exactly one getData call; for non-subscribers it comes after the
        // image path is known, so setData receives it.
        getSubscriptionData(new BaseV4Fragment.OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean flag) {
                if (flag) getData();
                else getSubScriptionImageData();
            }
        });
    }

    /**
     * Builds the list wiring once: decoration, layout manager, adapter, span lookup and tap
     * routing; it does nothing while mAdapter is non-null.
     */
    private void initAdapter() {
        if ( mAdapter != null ) return;

        // RecyclerViewの取得
        final RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);

        //線の太さをdpから算出
        final int offset = (int) (2 * getResources().getDisplayMetrics().density);

        //線の描画
        if (mItemDecoration != null) recyclerView.removeItemDecoration(mItemDecoration);
        // Spacing between rows: the header gets none and every other row gets offset pixels above
        // and to its right; at a density of 3.0, offset is 2 × 3.0 = 6 px.
        mItemDecoration = new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adapter position 0 is the album header, the same row the adapter's isHeader
                // check and holder.row == 0 identify.
                if( ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewAdapterPosition() == 0 ) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, offset, offset, 0);
                }
                Timber.d("MyDebug: offset = " + offset);
            }
        };
        // Added only after any older decoration was removed a few lines above, so exactly one
        // spacing decoration stays attached.
        recyclerView.addItemDecoration(mItemDecoration);

        // レイアウトマネージャを生成
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_SIZE);

        // RecyclerViewにレイアウトマネージャをセット
        recyclerView.setLayoutManager(layoutManager);

        // アダプターを生成
        final PhotoCustomAlbumDetailRecyclerAdapter adapter = new PhotoCustomAlbumDetailRecyclerAdapter(globalNaviActivity,
                mCustomAlbumId, ((TenantApplication)globalNaviActivity.getApplication()).getImageLoader());

        // The span lookup below closes over this local adapter, so it keeps working even before
        // mAdapter is assigned at the end.
        recyclerView.setAdapter(adapter);

        // アイテムごとのスパンを整える
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Headers take the full span count and other rows SPAN_SIZE; with one column both
            // evaluate to 1.
            @Override
            public int getSpanSize(int position) {
                // ヘッダーはグリッドいっぱい分のスパンを使う
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : SPAN_SIZE;
            }
        });
        // The id argument names which control in the row was tapped, not a row id; holder.row == 0
        // selects the album header case, and holder.position is the photo index passed to
        // getPhoto_piece_info.
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
                // Reset on every tap so that only the popup-menu branch leaves a real photo
                // position behind.
                mPosition = -1;
                final BaseContentsDetailRecyclerAdapter.ViewHolder holder = (BaseContentsDetailRecyclerAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);

                // Collection registration first downloads the album or photo image, because the
                // registration dialog needs it as a bitmap.
                if ( id == BaseContentsDetailRecyclerAdapter.ON_TAP_COLLECTION_REGISTER ) {
                    // Drops taps while an album load or an earlier download is running; the flag
                    // is cleared in the bitmap callback.
                    if (isRequesting) {
                        Timber.d("Now requesting");
                        return;
                    }
                    isRequesting = true;
                    // コミュニティ参加
                    int collection_kind = -1;
                    int composed_contents_id = -1;
                    int contents_id = -1;
                    String contents_title = "";
                    String composed_contents_title = "";
                    String _img_url = "";
                    int contents_type = -1;
                    int custom_album_id = -1;

                    // Header row: album image, custom-album kind, contents_type 0, and the
                    // composed and contents ids stay -1. Photo row: the photo's big image, photo
                    // kind, contents_type 1, and custom_album_id stays -1.
                    if (holder.row == 0) {
                        custom_album_id = mCustomAlbumId;
                        _img_url = mAdapter.getPhoto_album_info().getImage_url();
                        collection_kind = collection_info.COLLECTION_KIND_CUSTOMALBUM;
                        contents_type = 0;
                    } else {
                        composed_contents_id = mAdapter.getPhoto_piece_info(holder.position).getComposed_contents_id();
                        contents_id = mAdapter.getPhoto_piece_info(holder.position).getContents_id();
                        contents_title = mAdapter.getPhoto_piece_info(holder.position).getTitle();
                        _img_url = mAdapter.getPhoto_piece_info(holder.position).getImage_big_url();
                        collection_kind = collection_info.COLLECTION_KIND_PHOTO;
                        contents_type = 1;
                    }

                    Timber.d("_img_url = %s", _img_url);

                    // The composed title is the album title in both cases.
                    composed_contents_title = mAdapter.getPhoto_album_info().getTitle();

                    // Copied into final locals so that the anonymous bitmap callback below can
                    // capture them.
                    final int COLLECTION_KIND = collection_kind;
                    final int COMPOSED_CONTENTS_ID = composed_contents_id;
                    final int CONTENTS_ID = contents_id;
                    final String CONTENTS_TITLE = contents_title;
                    final String COMPOSED_CONTENTS_TITLE = composed_contents_title;
                    final int CONTENTS_TYPE = contents_type;
                    final int CUSTOM_ALBUM_ID = custom_album_id;

                    // Loads the image at _img_url in the background and reports the bitmap, or
                    // null, to the listener.
                    BitmapRequestHelper.GetBitmapFromUriAsync mGetBitmapFromUriAsync = new BitmapRequestHelper.GetBitmapFromUriAsync();
                    mGetBitmapFromUriAsync.set_listener(new BitmapRequestHelper.GetBitmapFromUriAsync.IGetBitmapFromUriAsync() {
                        @Override
                        public void getBitmap(Bitmap bmp) {
                            // The flag is cleared and the progress dialog hidden before the result
                            // is checked, so a failed download also lets the next tap through.
                            isRequesting = false;
                            hideProgressDialog();
                            if (bmp != null) {
                                // Confirming the dialog calls needReload, which refreshes the
                                // screen so the new collection state is shown.
                                dispAddCompCollectionDialog(COLLECTION_KIND,
                                        COMPOSED_CONTENTS_ID, COMPOSED_CONTENTS_TITLE,
                                        CONTENTS_ID, CONTENTS_TITLE, CONTENTS_TYPE,
                                        -1, CUSTOM_ALBUM_ID, -1,
                                        bmp, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                needReload();
                                            }
                                        });
                            } else {
                                // A null bitmap means the image could not be loaded; no dialog
                                // opens and only an alert is shown.
                                showAlert(getString(R.string.toast_error_format));
                            }
                        }
                    });
                    // Starts the background load; the progress dialog is shown right after and
                    // hidden again in the callback.
                    mGetBitmapFromUriAsync.execute(_img_url);

                    showProgressDialog(getString(R.string.search_result_server_progress));
                } else if ( id == BaseContentsDetailRecyclerAdapter.ON_TAP_POST_REGISTER ) {
                    // 1: 「投稿する」ボタンが押された場合
                    BaseV4Fragment.OnSubscriptionResponseListener listener = new BaseV4Fragment.OnSubscriptionResponseListener() {
                        // Runs only after the subscription check returns, so the post screen opens
                        // for subscribers and everyone else gets the billing screen.
                        @Override
                        public void onResponse(boolean flag) {
                            if (flag) {

                                int _composed_contents_id = -1;
                                int _contents_id = -1;
                                String album_title = mAdapter.getPhoto_album_info().getTitle();
                                String piece_title = "";
                                String _contents_type = "";


                                Intent postIntent = new Intent(getActivity().getApplicationContext(), PostTopActivity.class);
                                // Album post: type "photocustom", composed id set to the album id,
                                // contents id 0, and only the album title is sent.
                                if (holder.row == 0) {
                                    _contents_type = "photocustom";
                                    _composed_contents_id = mCustomAlbumId;
                                    _contents_id = 0;

                                    postIntent.putExtra(PostTopActivity.INTENT_CONTENTS_TYPE, _contents_type);
                                    postIntent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_ID, _composed_contents_id);
                                    postIntent.putExtra(PostTopActivity.INTENT_CONTENTS_ID, _contents_id);
                                    postIntent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_TITLE, album_title);
                                    Timber.d("記事: %d, %s", _composed_contents_id, mAdapter.getPhoto_album_info().getTitle());
                                } else {
                                    // Photo post: type "photosingle" with the photo's own composed
                                    // and contents ids, and both the album title and the photo
                                    // title.
                                    _contents_type = "photosingle";
                                    _composed_contents_id = mAdapter.getPhoto_piece_info(holder.position).getComposed_contents_id();
                                    _contents_id = mAdapter.getPhoto_piece_info(holder.position).getContents_id();
                                    piece_title = mAdapter.getPhoto_piece_info(holder.position).getTitle();

                                    postIntent.putExtra(PostTopActivity.INTENT_CONTENTS_TYPE, _contents_type);
                                    postIntent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_ID, _composed_contents_id);
                                    postIntent.putExtra(PostTopActivity.INTENT_CONTENTS_ID, _contents_id);
                                    postIntent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_TITLE, album_title);
                                    postIntent.putExtra(PostTopActivity.INTENT_CONTENTS_TITLE, piece_title);
                                    Timber.d("記事: %d, %d, %s, %s", _composed_contents_id, _contents_id, album_title, piece_title);
                                }
                                startActivity(postIntent);
                            } else {
                                // Non-subscribers are sent to the billing screen opened with
                                // "feedpost".
                                InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("feedpost");
                                globalNaviActivity.startMyFragment(fragment);
                            }
                        }
                    };
                    getSubscriptionData(listener);
                } else if ( id == BaseContentsDetailRecyclerAdapter.ON_TAP_SHARE ) {
                    // 7: 「SNS共有ボタン」が押された場合
                    String strType = getString(R.string.fanfeed_detail_sns_share_type_photocustom);

                    // Defaults describe the album share; the empty header branch keeps them, and a
                    // photo row replaces the type and both ids.
                    int composed_contents_id = mCustomAlbumId;
                    int contents_id = 0;

                    if (holder.row == 0) {
                    } else {
                        // A photo share uses the single-photo type string with that photo's
                        // composed and contents ids.
                        strType = getString(R.string.fanfeed_detail_sns_share_type_photosingle);
                        composed_contents_id = mAdapter.getPhoto_piece_info(holder.position).getComposed_contents_id();
                        contents_id = mAdapter.getPhoto_piece_info(holder.position).getContents_id();
                    }

                    // SNS共有画面表示
                    Intent intent = new Intent(globalNaviActivity, FanfeedDetailShareActivity.class);
                    intent.putExtra(FanfeedDetailShareActivity.INTENT_TYPE, strType);
                    intent.putExtra(FanfeedDetailShareActivity.INTENT_COMPOSED_CONTENTS_ID, composed_contents_id);
                    intent.putExtra(FanfeedDetailShareActivity.INTENT_CONTENTS_ID, contents_id);
                    startActivity(intent);

                    // Turns off the activity transition animation for the share screen.
                    globalNaviActivity.overridePendingTransition(0, 0);
                } else if ( id == BaseContentsDetailRecyclerAdapter.ON_TAP_SHOW_POPUP_MENU ) {
                    // The popup menu needs an anchor view, so a tap without one does nothing.
                    if (view == null) return;
                    // Saved for onMenuItemClick, which runs later and has no direct access to the
                    // tapped row.
                    mPosition = holder.position;
                    showTrackListMenu(view);
                } else if ( id == BaseContentsDetailRecyclerAdapter.ON_TAP_THUMBNAIL || id == BaseContentsDetailRecyclerAdapter.ON_TAP_CONTENTS_TITLE ) {
                    // 3: 「写真作品を見る」アイコンが押された場合
                    BaseV4Fragment.OnSubscriptionResponseListener listener = new BaseV4Fragment.OnSubscriptionResponseListener() {
                        @Override
                        public void onResponse(boolean flag) {
                            if (flag) {

                                // Each array has one entry fewer than the adapter's rows, matching
                                // the single header row; with 5 rows, photos 0 to 3 are copied in
                                // order.
                                String[] big_image_urls = new String[mAdapter.getItemCount()-1];
                                String[] small_image_urls = new String[mAdapter.getItemCount()-1];
                                String[] titles = new String[mAdapter.getItemCount()-1];

                                for (int i = 0; i < mAdapter.getItemCount()-1; i++) {
                                    big_image_urls[i] = mAdapter.getPhoto_piece_info(i).getImage_big_url();
                                    small_image_urls[i] = mAdapter.getPhoto_piece_info(i).getImage_small_url();
                                    titles[i] = mAdapter.getPhoto_piece_info(i).getTitle();
                                }

                                Intent intent = new Intent(getContext(), PhotoPlayerActivity.class);
                                intent.putExtra("big_image_urls", big_image_urls);
                                intent.putExtra("small_image_urls", small_image_urls);
                                intent.putExtra("photo_titles", titles);
                                // Lets the player start at the tapped photo within the copied
                                // arrays.
                                intent.putExtra("current_position", holder.position);
                                startActivity(intent);

                                // Turns off the activity transition animation for the player.
                                getActivity().overridePendingTransition(0, 0);
                            } else {
                                // Non-subscribers who tap a thumbnail or title are sent to billing
                                // with "viewcontents".
                                InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("viewcontents");
                                ((GlobalNaviActivity) getActivity()).startMyFragment(fragment);
                            }
                        }
                    };
                    getSubscriptionData(listener);
                } else if ( id == BaseContentsDetailRecyclerAdapter.ON_TAP_COLLECTION_COUNT ) {
                    // 5: 「コミュニティ」ボタン_ユーザー一覧　が押された場合

                    CollectionUserListFragment fragment = null;
                    // The header case passes the album id in the fourth argument with the others
                    // at -1; a photo row instead passes its own composed and contents ids first,
                    // leaving the album arguments at -1.
                    int composed_contents_id = mCustomAlbumId;
                    if(holder.row == 0){
                        //カスタムアルバムのみ

                        fragment = CollectionUserListFragment.createInstance(-1, -1, -1,
                                composed_contents_id, 2);

                    }else{
                        int contents_id = mAdapter.getPhoto_piece_info(holder.position).getContents_id();
                        fragment = CollectionUserListFragment.createInstance(mAdapter.getPhoto_piece_info(holder.position).getComposed_contents_id(), contents_id, -1, -1, 2);
                    }
                    globalNaviActivity.startMyFragment(fragment);
                } else if ( id == BaseContentsDetailRecyclerAdapter.ON_TAP_POST_COUNT ) {
                    // The header opens the feed of posts about the whole custom album; a photo row
                    // opens the feed of posts about that one photo.
                    FeedTimeLineFragment fragment = null;
                    if (holder.row == 0) {
                        //カスタムアルバムのみ
                        fragment = FeedTimeLineFragment.createInstanceCustomAlbumPosted(true, mCustomAlbumId);
                    } else {
                        // コンテンツまで
                        fragment = FeedTimeLineFragment.createInstanceContentsPosted(true, mAdapter.getPhoto_piece_info(holder.position).getComposed_contents_id(), mAdapter.getPhoto_piece_info(holder.position).getContents_id());
                    }
                    globalNaviActivity.startMyFragment(fragment);

                } else if (id == PhotoCustomAlbumDetailRecyclerAdapter.ON_TAP_OWNER) {
                    // Opens the page of the album owner identified by the owner membership number
                    // from the album info.
                    MyPageFragment myPageFragment = MyPageFragment.createInstance(mAdapter.getPhoto_album_info().getOwner_membership_number());
                    ((GlobalNaviActivity)getActivity()).startMyFragment(myPageFragment);
                } else if (id == BaseContentsDetailRecyclerAdapter.ON_TAP_MEMBER_REGISTER) {
                    // A membership tap goes to the billing screen opened with "default".
                    InappbillingInduceFragment inappbillingInduceFragment = InappbillingInduceFragment.createInstance("default");
                    globalNaviActivity.startMyFragment(inappbillingInduceFragment);
                }
            }
        });

        // Assigned last, so the early return at the top stays false until every part of the wiring
        // above is in place.
        mAdapter = adapter;
    }

    /**
     * Adds nothing until the adapter holds album info; the finally block in getData calls
     * setHasOptionsMenu(true), which rebuilds this menu once data has arrived.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (mAdapter == null) return;
        if (mAdapter.getPhoto_album_info() == null) return;

        // Only when the album's owner flag is 1 does the edit action appear, shown always in the
        // action bar with a custom view.
        if (mAdapter.getPhoto_album_info().getOwner() == 1) {
            MenuItem item = menu.add(0, 0, 0, getString(R.string.menu_edit_playlist_custom_album_title));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setActionView(R.layout.view_module_music_menu_edit_playlist);
            // The click is handled on the custom action view itself rather than through the
            // regular menu item callback.
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Timber.d("MyDebug: custom album id = " + mAdapter.getPhoto_album_info().getCustom_album_id());
                    // Opens the album editor with the loaded album's own id, read from the album
                    // info rather than from mCustomAlbumId.
                    PhotoCreateCustomAlbumFragment fragment = PhotoCreateCustomAlbumFragment.createInstance(mAdapter.getPhoto_album_info().getCustom_album_id());
                    globalNaviActivity.startMyFragment(fragment);
                }
            });
        }
    }

    /**
     * Loads the album detail; it is skipped while any request is running, and isRequesting stays
     * set until the task reports back through one of the listener's three callbacks.
     */
    void getData() {
        if(isRequesting){
            Timber.d("Now requesting");
            return;
        }
        isRequesting = true;

        PhotoCustomAlbumDetailRequestBean payload = new PhotoCustomAlbumDetailRequestBean();
        payload.setCustom_album_id(mCustomAlbumId);

        PhotoCustomAlbumDetailTask task = new PhotoCustomAlbumDetailTask();
        task.setListener(new PhotoCustomAlbumDetailTaskListener() {
            @Override
            public void PhotoCustomAlbumDetailOnResponse(PhotoCustomAlbumDetailResponseBean response) {
                // レスポンスが返ってきた場合の処理
                try {
                    if ( response != null ) {
                        // Data is applied only when both data and head exist and the result code
                        // starts with "S"; any other response leaves the list unchanged.
                        if ( response.getData() != null && response.getHead() != null && response.getHead().getResultCode().startsWith("S") ) {
                            // setData replaces the album info, photos and subscription image path,
                            // and notifyDataSetChanged redraws every row.
                            mAdapter.setData(response.getData().getPhoto_album_info(), response.getData().getPhotos(), subscriptionImagePath);
                            mAdapter.notifyDataSetChanged();

                            isRequesting = false;

                            // Records a tracking event whose screen name includes the album id and
                            // its title.
                            TrackingManager.sharedInstance().track(
                                    String.format("写真カスタムアルバム詳細/%d/%s", mCustomAlbumId, response.getData().getPhoto_album_info().getTitle()),
                                    "写真カスタムアルバム詳細",
                                    new ArrayList<String>(Arrays.asList(
                                            String.valueOf(mCustomAlbumId)
                                    ))
                            );
                        }
                    }
                } catch(Exception ex) {
                    // Exceptions raised while applying the response are logged and not rethrown,
                    // so the screen keeps its old contents.
                    hideProgressDialog();
                    Timber.e(ex, "PhotoAlbumDetailResponseBean");
                } finally {
                    // Runs for every response, including null or failed ones, so the flag is
                    // cleared, progress hidden and the options menu enabled in each case.
                    isRequesting = false;
                    hideProgressDialog();
                    setHasOptionsMenu(true);
                }
            }
            @Override
            public void PhotoCustomAlbumDetailOnException(Exception e) {
                // A transport exception clears the flag so that a later load can run, then shows
                // the error.
                globalNaviActivity.hideProgressDialog();
                isRequesting = false;

                // 例外発生時の処理
                showError(e);
            }
            @Override
            public void PhotoCustomAlbumDetailOnMentenance(BaseResponseBean response) {
                // The maintenance callback clears the flag in the same way and then shows the
                // maintenance notice.
                globalNaviActivity.hideProgressDialog();
                isRequesting = false;

                // メンテナンス中の場合の処理
                showMaintain(response);
            }
        });
        // Starts the task before the progress dialog is shown; each callback hides it again.
        task.execute(payload);

        showProgressDialog(getString(R.string.search_result_server_progress));
    }


    /**
     * Fetches the subscription image path with request value 3, stores it, and only then calls
     * getData, so setData gets the path.
     */
    private void getSubScriptionImageData() {
        GetSubscriptionImageData getSubscriptionImageData = new GetSubscriptionImageData();
        getSubscriptionImageData.getData(3, new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
            @Override
            public void onGetSubscriptionImageDataResult(String imagePath) {
                subscriptionImagePath = imagePath;
                getData();
            }
        });
    }

    /**
     * Drops the adapter so initAdapter builds a fresh one and replaces the decoration, hides the
     * options menu until new data arrives, and reloads; the reload is skipped if a request is
     * still running.
     */
    @Override public void reloadLayout() {
        super.reloadLayout();
        mAdapter = null;
        initAdapter();
        setHasOptionsMenu(false);
        getData();
    }

    /**
     * Opens the photo popup menu anchored on the tapped view in the row.
     */
    void showTrackListMenu(View v) {
        createPopupMenu(R.menu.menu_photo_player, v);
    }

    /**
     * The fragment is set as the click listener, so item choices reach onMenuItemClick.
     */
    private void createPopupMenu(int menuId, View v) {
        PopupMenu popup = new PopupMenu(globalNaviActivity, v);
        popup.getMenuInflater().inflate(menuId, popup.getMenu());
        popup.setOnMenuItemClickListener(this);

        popup.show();
    }

    /**
     * Handles only the add-to-custom-album item, returning true for it and false for every other
     * item.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.photo_menu_play_screen_add_custom_album:
                Timber.d("MyDebug : カスタムアルバムに追加");

                BaseV4Fragment.OnSubscriptionResponseListener listener = new BaseV4Fragment.OnSubscriptionResponseListener() {
                    @Override
                    public void onResponse(boolean flag) {

                        if (flag) {
                            int custom_album_id = mAdapter.getPhoto_album_info().getCustom_album_id();
                            // mPosition was set by the popup tap that opened this menu, so these
                            // ids belong to the photo in that row.
                            int composed_contents_id = mAdapter.getPhoto_piece_info(mPosition).getComposed_contents_id();
                            int contents_id = mAdapter.getPhoto_piece_info(mPosition).getContents_id();
                            Timber.d("MyDebug: NewVer: contentsId = %d, composedContentsId = %d",
                                    contents_id, composed_contents_id);

                            // Opens the album picker for the chosen photo, passing its composed
                            // and contents ids.
                            PhotoSelectCustomAlbumFragment fragment = PhotoSelectCustomAlbumFragment.createInstance(composed_contents_id, contents_id);
                            globalNaviActivity.startMyFragment(fragment);
                        } else {
                            // Non-subscribers are sent to billing with "postcollection" instead of
                            // the album picker.
                            InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("postcollection");
                            ((GlobalNaviActivity) getActivity()).startMyFragment(fragment);
                        }
                    }
                };
                // The album picker or billing screen opens only after the subscription check
                // answers.
                getSubscriptionData(listener);
                return true;
        }
        return false;
    }
}
