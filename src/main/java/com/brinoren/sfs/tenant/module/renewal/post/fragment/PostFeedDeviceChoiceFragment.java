/*
 * Shows the device's photos as a grid the user picks from for a post. Videos are shown too when
 * the hosting PostFeedTopChoiceActivity allows ten picks and video posting is enabled in
 * Preference. onCreateView builds the grid and adapter, then getData loads media at once below
 * Android M, or after READ_EXTERNAL_STORAGE is granted, with onRequestPermissionsResult resuming
 * the load. getDataMain reads MediaStore newest first into PostFeedDeviceInfo rows and hands them
 * all to the adapter in one pass, with no paging. Taps are checked against the activity's
 * selection counts and, for videos, against length, size and video count; only then does the
 * adapter toggle the check and setDevice tell the activity.
 */
package com.brinoren.sfs.tenant.module.renewal.post.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.renewal.post.activity.PostFeedTopChoiceActivity;
import com.brinoren.sfs.tenant.module.renewal.post.adapter.PostFeedDeviceGridAdapter;
import com.brinoren.sfs.tenant.module.renewal.post.data.PostFeedDeviceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PostFeedDeviceChoiceFragment extends BaseV4Fragment {

    private static final int COLLECTION_PAGE_SIZE = 50;
    /**
     * The tag and both argument keys are built from PostFeedCollectionChoiceFragment's class name,
     * not from this class.
     */
    public static String FRAGMENT_TAG = PostFeedCollectionChoiceFragment.class.getSimpleName();
    private static final String ARG_PARAM_TAB_TYPE = PostFeedCollectionChoiceFragment.class.getName() + ".tab_type";
    private static final String ARG_PARAM_MEMBERSHIP_NUMBER = PostFeedCollectionChoiceFragment.class.getName() + ".membershipnumber";

    /**
     * Only set by createInstance and passed on to the grid adapter in onCreateView.
     */
    private ImageLoader imageLoader;
    // View スタック系
    private View rootView;
    private PostFeedDeviceGridAdapter gridAdapter;
    private ArrayList<Long> selectedUriList;
    private List<Integer> selectedList;

    private int currentMemberShipNumber;
    private int dispNum;
    /**
     * Returned by getActiveGlobalNaviButtonId.
     */
    public final int ACTIVE_GLOBAL_NAVI_BUTTON_ID = R.id.mypage_button_layout;

    /**
     * Used only in the text of the oversize toast; the size check itself compares against the
     * literal 200L * 1024 * 1024 bytes.
     */
    private final int OVER_LIMIT_UPLOAD_SIZE = 200;//MB

    private int offset = 0;
    private boolean isRequesting = false;

    /**
     * Ties requestPermissions in requestStoragePermission to the matching case in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_PERMISSION = 10;

    /**
     * Factoryメソッド
     */
    @SuppressWarnings("unused")
    public static PostFeedDeviceChoiceFragment createInstance(int tab_type, ImageLoader imageLoader) {
        // tab_type is not stored, and no arguments Bundle is set.
        PostFeedDeviceChoiceFragment fragment = new PostFeedDeviceChoiceFragment();
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception from the base onCreate is printed and swallowed, so creation goes on.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");
        try {
            // Every setup step sits in one try, so a failure prints a stack trace and rootView is
            // still returned, possibly null if inflation failed.
            super.onCreateView(inflater, container, savedInstanceState);
            rootView = inflater.inflate(R.layout.fragment_module_postfeed_choice_collection, container, false);
            dispNum = getActivity().getResources().getInteger(R.integer.postfeed_collection_truck_grid_num);
            int numColumns = getActivity().getResources().getInteger(R.integer.postfeed_collection_truck_grid_columns_num);
            // print has an empty body, so these log calls produce nothing; dispNum is read here
            // but used nowhere else.
            print("dispNum ::" + dispNum);
            print("numColumns ::" + numColumns);

            GridView listView = (GridView) rootView.findViewById(R.id.postfeed_choice_collection_grid);
            gridAdapter = new PostFeedDeviceGridAdapter(getActivity(), imageLoader);
            listView.setAdapter(gridAdapter);
            listView.setNumColumns(numColumns);
            // 3 dp is used both as the vertical gap between rows and as the side padding, so edge
            // cells match inner spacing.
            int spacing = RenewalUtil.convertDpToPx(getContext(), 3);
            listView.setVerticalSpacing(spacing);
            listView.setPadding(spacing, 0, spacing, 0);
            listView.setOnItemClickListener(gridItemClickListener);
            listView.setOnScrollListener(gridScrollListener);
            // Runs last because getDataMain and dispNoItemView need gridAdapter and rootView to
            // exist already.
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getData() {
        // Below API 23 storage permission is granted at install time, so media can be read without
        // a runtime request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            getDataMain();
        }
    }

    /**
     * for M
     */
    @TargetApi(23)
    public void checkPermission() {
        // ストレージの権限取得
        if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // すでに権限取得済み
            getDataMain();
        } else {
            requestStoragePermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only REQUEST_PERMISSION is handled; other request codes fall through with no effect.
        switch (requestCode) {
            // from: requestPermissions()
            case REQUEST_PERMISSION:
                // from: requestStoragePermission()
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 許可が得られた場合
                    getDataMain();
                } else {
                    //  拒否した場合何も出来ないのうtoastを表示して戻る
                    Toast.makeText(getActivity(), getResources().getString(R.string.picspackage_runtime_permission_message), Toast.LENGTH_SHORT).show();
                    // Type 1 selects the no-permission message in dispNoItemView.
                    dispNoItemView(1);
                }
                break;
        }
    }

    @TargetApi(23)
    private void requestStoragePermission() {
        // Both branches issue the same request, so no rationale UI is shown either way.
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
    }

    /**
     * Loads every matching row in one pass on the calling thread, the UI thread whether reached
     * from onCreateView or the permission callback, then replaces the adapter data.
     */
    private void getDataMain() {
        Cursor cursor = null;
        List<PostFeedDeviceInfo> photoList = new ArrayList<>(0);

        ContentResolver contentResolver = getActivity().getContentResolver();

        // 動画対応
        if (((PostFeedTopChoiceActivity) getActivity()).getSelectMaxNum() == 10 && Preference.getPrefVideoPostEnabled()) {
            // The video path is taken only when the activity's maximum selection is exactly 10 and
            // video posting is enabled; otherwise only images are queried. DATA must stay at index
            // 1 here too, since the rows read the path with cursor.getString(1).
            String[] proj = {MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.DATE_ADDED,
                    MediaStore.Files.FileColumns.MEDIA_TYPE,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Video.Media.DURATION};
            // Matches rows whose media type is image or video, so audio and other files in the
            // Files table are left out.
            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    + " OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            // loadInBackground is called directly, so the query runs synchronously on this thread
            // rather than through a loader.
            cursor = new CursorLoader(getActivity(),
                    MediaStore.Files.getContentUri("external"),
                    proj,
                    selection,
                    null, // Selection args (none).
                    MediaStore.Files.FileColumns.DATE_ADDED + " DESC"
            ).loadInBackground();

            // Loop through cursor and read the video duration.
            if (cursor.moveToFirst()) {
                do {
                    PostFeedDeviceInfo item = new PostFeedDeviceInfo();
                    // fieldIndex holds the MediaStore _ID of the row.
                    item.fieldIndex = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    item.mediaType = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE));

                    // An exception while reading one row drops only that row and the loop
                    // continues; the image-only branch below has no such guard.
                    try {
                        if (item.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                            item.timeText = changeLongToStringTime(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                            item.movieTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                            MediaPlayer player = MediaPlayer.create(getContext(), Uri.parse(cursor.getString(1)));
                            // The duration stored in MediaStore is checked against the one the
                            // player measures; when they differ, the measured value replaces both
                            // movieTime and timeText. The player is released right away, since it
                            // is only needed for this one value.
                            long time = player.getDuration();
                            player.release();
                            // 時間が違えば
                            if (item.movieTime != time) {
                                item.movieTime = time;
                                item.timeText = changeLongToStringTime(item.movieTime);
                            }
                        } else {
                            // Images get a placeholder time and movieTime -1 so they never count
                            // as videos.
                            item.timeText = "--:--:--";
                            item.movieTime = -1;
                        }
                        // filePathのみ取得
                        item.filePath = cursor.getString(1);
                        photoList.add(item);
                    } catch (Exception e) {
                        Timber.d("Exception e :: " + e);
                    }
                } while (cursor.moveToNext());
            }
        } else {
            // 動画なし
            // Keep DATA second: rows below read the path with cursor.getString(1).
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            // 下から写真を読み込む
            if (cursor.moveToFirst()) {
                do {
                    PostFeedDeviceInfo item = new PostFeedDeviceInfo();
                    item.fieldIndex = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    item.mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                    item.movieTime = -1;
                    item.timeText = "--:--:--";
                    // filePathのみ取得
                    item.filePath = cursor.getString(1);
                    photoList.add(item);
                } while (cursor.moveToNext());
            }
        }
        // Closed once, after whichever branch ran.
        cursor.close();

        // 終端処理
        // リスト追加
        gridAdapter.setData(photoList, false);
        gridAdapter.notifyDataSetChanged();

        // An empty device library shows the no-contents message, type 0 in dispNoItemView.
        if (gridAdapter.getCountInner() < 1) {
            dispNoItemView(0);
        }
    }

    /**
     * Converts milliseconds to "HH:MM:SS", or "MM:SS" under an hour; for example 3,725,000 ms
     * gives 5 s, 2 min, 1 h and so "01:02:05", and 95,000 ms gives "01:35". Hours wrap modulo 24.
     */
    private String changeLongToStringTime(long time) {
        // 秒まで取得
        long seconds = (time / 1000) % 60;
        // 分まで取得
        long minutes = (time / (1000 * 60)) % 60;
        // 時間まで取得
        long hours = (time / (1000 * 60 * 60)) % 24;

        // The hour field is shown only when nonzero.
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Hides the grid and shows the empty-state text: type 0 means nothing was found, and any other
     * value means storage permission was denied.
     */
    private void dispNoItemView(int type) {
        rootView.findViewById(R.id.postfeed_choice_collection_grid_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.postfeed_choice_collection_no_grid_layout).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.no_disp_item_text)).setTextColor(ContextCompat.getColor(getContext(), R.color.COL_TIMELINE_TEXT_BODY));
        if (type == 0)
            ((TextView) rootView.findViewById(R.id.no_disp_item_text)).setText(getString(R.string.no_contents_device_list));
        else
            ((TextView) rootView.findViewById(R.id.no_disp_item_text)).setText(R.string.no_permission_device_list);
    }

    /**
     * Handles a tap as add or remove, depending on the adapter's flag for that cell, and keeps the
     * activity's selection in step with the adapter's check icon.
     */
    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            print("gridItemClickListener start parent :: " + parent + " view :: " + view + " position :: " + position + " id :: " + id);
            if (gridAdapter != null) {
                // The flag is -1 for a cell that ignores taps, 1 for one that can be added, and 0
                // for one already checked, which is removed.
                int selectFlag = gridAdapter.getIconSelected(position);
                // -1 ならなにもしない
                if (selectFlag == -1) return;

                // 選択されているか
                if (selectFlag == 1) {
                    // 選択可能か
                    int nowSelectedNum = ((PostFeedTopChoiceActivity) getActivity()).getSelectNum();
                    int maxNum = ((PostFeedTopChoiceActivity) getActivity()).getSelectMaxNum();

                    // Adding must not push the total past the activity's maximum; with max 10, a
                    // tap at 9 selected is allowed and a tap at 10 gets an error toast that names
                    // the maximum.
                    if (nowSelectedNum + 1 <= maxNum) {
                        // 動画の条件をクリアしているか
                        PostFeedDeviceInfo item = (PostFeedDeviceInfo) gridAdapter.getItem(position);
                        // Only videos get the extra checks, in order: length, file size, video
                        // count; images go straight to the toggle.
                        if (item != null && item.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                            int nowSelectedMovieNum = ((PostFeedTopChoiceActivity) getActivity()).getSelectMovieNum();
                            int maxMovieNum = ((PostFeedTopChoiceActivity) getActivity()).getSelectMaxMovieNum();
                            // 動画時間が90sg以内か
                            if (item.movieTime / 1000 <= 90) {
                                // ファイルサイズを超えていないか
                                File file = new File(item.filePath);
                                // The size is read from the file at filePath at tap time, not from
                                // MediaStore.
                                long sizeFile = file.length();
                                // 200 × 1024 × 1024 = 209,715,200 bytes; a file of exactly that
                                // size passes.
                                if (sizeFile <= 200L * 1024 * 1024) {
                                    // 動画数が上限以内か
                                    if (nowSelectedMovieNum + 1 <= maxMovieNum) {
                                        // OK
                                    } else {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.post_feed_photo_choice_video_over_number_error), Toast.LENGTH_SHORT).show();
                                        // Returning here leaves both the check icon and the
                                        // activity's selection unchanged.
                                        return;
                                    }

                                } else {
                                    Toast.makeText(getActivity(), "" + OVER_LIMIT_UPLOAD_SIZE + getResources().getString(R.string.post_feed_photo_choice_video_over_size_error), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                            } else {
                                // The length test divides to whole seconds first, so 90,999 ms
                                // counts as 90 and passes while 91,000 ms fails.
                                Toast.makeText(getActivity(), getResources().getString(R.string.post_feed_photo_choice_video_over_time_error), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // OK
                        if (gridAdapter.changeCheckIcon(position, view)) {
                            ((PostFeedTopChoiceActivity) getActivity()).setDevice((PostFeedDeviceInfo) gridAdapter.getItem(position), true);
                        } else {
                            ((PostFeedTopChoiceActivity) getActivity()).errorToastMsg(getResources().getString(R.string.post_feed_selected_photo_collection_can_not_be_added));
                        }
                    } else {
                        ((PostFeedTopChoiceActivity) getActivity()).errorToastMsg(getResources().getString(R.string.post_feed_photo_collection_choice_over_number_error1)
                                + maxNum + getResources().getString(R.string.post_feed_photo_collection_choice_over_number_error2));
                    }

                } else if (selectFlag == 0) {
                    // チェックの青ならはずす
                    if (gridAdapter.changeCheckIcon(position, view)) {
                        ((PostFeedTopChoiceActivity) getActivity()).setDevice((PostFeedDeviceInfo) gridAdapter.getItem(position), false);
                    } else {
                        ((PostFeedTopChoiceActivity) getActivity()).errorToastMsg(getResources().getString(R.string.post_feed_selected_photo_collection_can_not_be_deleted));
                    }
                }
            }
        }
    };

    /**
     * Both callbacks are empty, so scrolling loads nothing more and all rows come from the single
     * getDataMain pass.
     */
    private AbsListView.OnScrollListener gridScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // リロードはなし

        }
    };

    public void onDestroyView() {
        super.onDestroyView();
    }

    private void print(String msg) {
    }

    @Override
    public int getActiveGlobalNaviButtonId() {
        return ACTIVE_GLOBAL_NAVI_BUTTON_ID;
    }
}
