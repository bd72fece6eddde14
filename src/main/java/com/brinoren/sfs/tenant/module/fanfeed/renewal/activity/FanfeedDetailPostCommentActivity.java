/*
 * Lets the user reply to one existing feed comment, either with text plus an optional photo or
 * collection attachment, or with a stamp picked from a grid. onCreate reads the mode, the
 * serialized parent comment, the article number and the feed type from the launching Intent, shows
 * the parent comment and, in stamp mode, starts loading the stamp list. Attachments come back
 * through onActivityResult from the attachment menu and fill the first empty slot in
 * postAttachmentDataList, which the post request later reads. The isRequesting flag is shared by
 * the stamp fetch and the post so that only one of them runs at a time, and the listener callbacks
 * clear it. A successful post returns RESULT_OK and closes the screen.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.collection_info;
import com.brinoren.sfs.libapi.bean.renewal.data.comment_info;
import com.brinoren.sfs.libapi.bean.request.BaseMultipartRequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.GetStampListV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.PostFCTFeedCommentV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetStampListV2ResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostFCTFeedCommentV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetStampListV2TaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.PostFCTFeedCommentV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetStampListV2Task;
import com.brinoren.sfs.libapi.task.renewal.PostFCTFeedCommentV2Task;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.util.FileUtil;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter.FanfeedDetailStampGridAdapter;
import com.brinoren.sfs.tenant.module.renewal.post.activity.PostAttachmentMenuActivity;
import com.brinoren.sfs.tenant.module.renewal.post.activity.PostAttachmentSelectActivity;
import com.brinoren.sfs.tenant.module.renewal.post.data.PostAttachmentData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Feedコメント投稿画面
 *
 */
public class FanfeedDetailPostCommentActivity extends ModuleBaseCompatActivity {
    /**
     * Values of dispType, passed in through INTENT_DISP_TYPE; for any other value onCreate leaves
     * both the attachment and stamp layouts as the XML defines them, and checkPostInput accepts
     * the post without checks.
     */
    public static final int DISP_TYPE_COMMENT = 1;
    public static final int DISP_TYPE_STAMP = 2;

    /**
     * Intent extra keys, each prefixed with this class's simple name; the comment info extra is a
     * byte array that RenewalUtil.deSerialize turns back into a comment_info.
     */
    public static final String INTENT_DISP_TYPE = FanfeedDetailPostCommentActivity.class.getSimpleName() + ".disp_type";
    public static final String INTENT_COMMENT_INFO = FanfeedDetailPostCommentActivity.class.getSimpleName() + ".comment_info";
    public static final String INTENT_ARTICLE_NO = FanfeedDetailPostCommentActivity.class.getSimpleName() + ".article_no";
    public static final String INTENT_FEED_TYPE = FanfeedDetailPostCommentActivity.class.getSimpleName() + ".feed_type";

    /**
     * Request code for PostAttachmentMenuActivity; onActivityResult handles only this code itself
     * and passes every other code to the superclass.
     */
    public static final int REQUEST_ATTACHMENT_MENU = 10402;

    private ImageLoader imageLoader;
    private int dispType = 0;
    private comment_info commentInfo;
    private int articleNo = 0;
    private int feedType = 0;
    /**
     * Stamp paging state: totalDataCount stays -1 until the first non-empty stamp list arrives,
     * then both it and offset are set to that list's length, which makes the scroll listener stop
     * fetching.
     */
    private int totalDataCount = -1;
    private int offset = 0;

    /**
     * Set while a stamp fetch or a post is in flight; the listener callbacks clear it, and
     * requestPostFCTFeedV2, getData and the scroll listener return early while it is set.
     */
    private boolean isRequesting = false;
    /**
     * Shown by the post listener on success; the post button sets it just before each request.
     */
    private String postEndMessage;

    // 最大写真登録数
    private int postPhotoNum;
    /**
     * Read from resources in stamp mode only.
     */
    private int dispNum;
    // 選択された写真や動画、連携データ
    private List<PostAttachmentData> postAttachmentDataList = new ArrayList<>();

    // アタッチメントアイテムのレイアウト
    private ViewGroup attachmentItemLayout;

    // 写真のコーナーの丸さ
    private int itemIconRadius;
    // 連携先の情報
    private int collectionKind = -1;

    private EditText postTopTextEt;
    private TextView postTextLengthTv;
    private FanfeedDetailStampGridAdapter gridAdapter;
    /**
     * Grid position of the selected stamp, -1 when none; checkPostInput rejects a stamp post while
     * it is negative, and the request builder reads the stamp_id at this position.
     */
    private int selectStampPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_module_fanfeed_detail_post_comment_renewal);

            CompatActionBarHelper.setDefaultNoIndicator(this);
            ActionBar ab = getSupportActionBar();
            ab.setCustomView(R.layout.actionbar_title_with_button);
            ab.setBackgroundDrawable(getResources().getDrawable(R.color.RenewalCommonButtonColor));
            ViewGroup abvg = (ViewGroup) ab.getCustomView();
            TextView title = abvg.findViewById(R.id.action_bar_title);
            title.setText(getResources().getString(R.string.fanfeed_detail_post_comment_title));
            ViewGroup titleLayout = abvg.findViewById(R.id.actionbar_title_button_image_layout);
            // Tapping the title area closes the screen without posting and without setting a
            // result.
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            TenantApplication application = (TenantApplication) getApplication();
            imageLoader = application.getImageLoader();

            itemIconRadius = getResources().getInteger(R.integer.post_attachment_item_radius);

            Intent intent = getIntent();
            // A missing mode extra falls back to comment mode; the parent comment extra must be
            // present, since dispComment and the request builder read commentInfo without a null
            // check.
            dispType = intent.getIntExtra(INTENT_DISP_TYPE, DISP_TYPE_COMMENT);
            commentInfo = (comment_info) RenewalUtil.deSerialize(intent.getByteArrayExtra(INTENT_COMMENT_INFO));
            articleNo = intent.getIntExtra(INTENT_ARTICLE_NO, 0);
            feedType = intent.getIntExtra(INTENT_FEED_TYPE, 0);

            // Passed to the attachment menu as the number of items the user may select.
            postPhotoNum = getResources().getInteger(R.integer.fanfeed_detail_post_comment_selected_data_num);

            // 表示タイプに応じてレイアウトを切り替え
            ViewGroup attachment = findViewById(R.id.fanfeed_detail_post_comment_attachment_layout);
            ViewGroup stamp = findViewById(R.id.fanfeed_detail_post_comment_stamp_layout);
            if(dispType == DISP_TYPE_COMMENT) {
                attachment.setVisibility(View.VISIBLE);
                stamp.setVisibility(View.GONE);

                postTopTextEt = findViewById(R.id.fanfeed_detail_post_comment_text);
                postTopTextEt.addTextChangedListener(postTopTextWatcher);

                postTextLengthTv = findViewById(R.id.fanfeed_detail_post_comment_text_length_now);
                // Starts at 0 because the watcher only updates the counter after the text changes.
                postTextLengthTv.setText("0");
            } else if(dispType == DISP_TYPE_STAMP) {
                attachment.setVisibility(View.GONE);
                stamp.setVisibility(View.VISIBLE);

                GridView grid = findViewById(R.id.fanfeed_detail_post_comment_stamp_grid);
                // The adapter starts empty; the getData(true) call at the end of onCreate fills
                // it.
                gridAdapter = new FanfeedDetailStampGridAdapter(getApplicationContext(), imageLoader);
                grid.setAdapter(gridAdapter);

                int columnsNum = getResources().getInteger(R.integer.fanfeed_detail_post_comment_grid_columns_num);
                grid.setNumColumns(columnsNum);
                dispNum = getResources().getInteger(R.integer.fanfeed_detail_post_comment_grid_disp_num);

                grid.setOnItemClickListener(stampGridItemClickListener);
                grid.setOnScrollListener(gridScrollListener);
            }

            // A single attachment slot is built from the layout; its tag 0 is the index into
            // postAttachmentDataList that both click listeners read from the parent of the clicked
            // view, so the empty image and the delete icon must stay direct children of this view.
            attachmentItemLayout = findViewById(R.id.fanfeed_detail_post_comment_attachment_item_layout);
            View addView = findViewById(R.id.fanfeed_detail_post_comment_attachment_item_childlayout);
            addView.findViewById(R.id.post_attachment_item_empty).setOnClickListener(emptyAttachmentItemClickListener);
            addView.findViewById(R.id.post_attachment_item_delete_icon).setOnClickListener(deleteIconClickListener);
            addView.setTag(0);
            PostAttachmentData d =
                    new PostAttachmentData(
                        addView,
                        R.id.post_attachment_item_image,
                        R.id.post_attachment_item_collection_image,
                        R.id.post_attachment_item_delete_icon,
                        itemIconRadius
                );
            postAttachmentDataList.add(d);

            // POSTボタンを設定
            findViewById(R.id.fanfeed_detail_post_comment_post_layout).setOnClickListener(postClickListener);

            // The parent comment is shown in both modes.
            dispComment();

            if(dispType == DISP_TYPE_STAMP) {
                // The first stamp load shows a progress dialog; later loads triggered by scrolling
                // do not.
                getData(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }
    }

    private TextWatcher postTopTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // The counter uses String.length, so it counts UTF-16 units and a character outside the
        // Basic Multilingual Plane counts as two.
        @Override
        public void afterTextChanged(Editable s) {
            // 現在の文字数を取得
            int nowNum = s.toString().length();
            // 文字数を表示
            postTextLengthTv.setText(String.valueOf(nowNum));

            // 最大文字数をリソースから取得
            int max = getResources().getInteger(R.integer.fanfeed_detail_post_comment_text_max_length);
            // 最大文字数を超えたら最大文字数までを残し、以降を消す。
            if(nowNum > max) {
                // Deleting inside afterTextChanged makes the watcher run again on the shortened
                // text, so the counter ends at the limit: with a limit of 300 and 305 characters
                // pasted, characters 300 to 304 are removed and the second pass shows 300.
                s.delete(max, nowNum);
            }
        }
    };

    /** スタンプリストのクリックイベントリスナ **/
    private AdapterView.OnItemClickListener stampGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                ViewGroup vgItemHolder = view.findViewById(R.id.list_row_module_fanfeed_detail_stamp_item_layout);
                // クリックされたスタンプの選択状態を切り替える
                FanfeedDetailStampGridAdapter adapter = (FanfeedDetailStampGridAdapter) parent.getAdapter();
                // The clicked cell is toggled first and the previous selection second, so clicking
                // the already selected cell calls changeitemChecked twice on the same position.
                adapter.changeitemChecked(position);
                // 他に選択されているスタンプの選択状態を戻す
                if(selectStampPosition > -1) {
                    adapter.changeitemChecked(selectStampPosition);
                }
                // The grid is redrawn once, after both selection changes.
                gridAdapter.notifyDataSetChanged();
                // 位置情報の保持
                selectStampPosition = position;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private AbsListView.OnScrollListener gridScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) { }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            try {
                // リクエスト中には通信しない
                if(isRequesting) {
                    return;
                }
                // 取得時オフセットが合計獲得可能時オフセットと等しい場合は通信しない
                if(offset == totalDataCount) {
                    return;
                }

                // Fetches when the last visible item reaches the end of the grid: items 8 to 11
                // visible out of 12 gives 8 + 4 >= 12.
                if(firstVisibleItem + visibleItemCount >= totalItemCount) {
                    getData(false);
                }

            } catch (Exception e) {
                hideProgressDialog();
                e.printStackTrace();
            }
        }
    };

    /**
     * 空のアタッチメントアイテムのクリック
     */
    private View.OnClickListener emptyAttachmentItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The slot index comes from the tag set in onCreate on the clicked view's parent.
            View itemParent = (View) v.getParent();
            int index = (Integer) itemParent.getTag();
            PostAttachmentData d = postAttachmentDataList.get(index);

            // クリックされたデータが空のアイテムの場合のみ処理を行う
            if(d.type != PostAttachmentData.ATTACHMENT_NONE) {
                return;
            }

            Intent intent = new Intent(getApplicationContext(), PostAttachmentMenuActivity.class);
            intent.putExtra(PostAttachmentMenuActivity.INTENT_SELECT_NUM, postPhotoNum);
            // The selection comes back through onActivityResult under REQUEST_ATTACHMENT_MENU.
            startActivityForResult(intent, REQUEST_ATTACHMENT_MENU);
        }
    };

    /**
     * 添付ファイル削除ボタン
     */
    private View.OnClickListener deleteIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View itemParent = (View) v.getParent();
            int index = (Integer) itemParent.getTag();
            // resetAttachData clears every slot, so the index only has to be a valid tag.
            resetAttachData(index);
        }
    };

    /**
     * ポストボタン
     */
    private View.OnClickListener postClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stored so the post response listener can show it once the server reports success.
            postEndMessage = getResources().getString(R.string.post_top_message_posted);
            requestPostFCTFeedV2();
        }
    };

    /**
     * Validates the input and starts the post task. The progress dialog and isRequesting are set
     * before validation, so a failed check must undo both; a tap while a post or a stamp fetch is
     * running is ignored.
     */
    private void requestPostFCTFeedV2() {
        if(isRequesting) {
            return;
        }
        showProgressDialog(getResources().getString(R.string.iab_check_subscription_progress));
        isRequesting = true;

        boolean isParam = checkPostInput();
        if(!isParam) {
            hideProgressDialog();
            isRequesting = false;
            return;
        }

        // The task reports back through postFCTFeedCommentV2Task, which clears the dialog and
        // isRequesting.
        PostFCTFeedCommentV2RequestBean requestBean = setPostFCTFeedCommentV2RequestBean();
        PostFCTFeedCommentV2Task task = new PostFCTFeedCommentV2Task();
        task.set_listener(postFCTFeedCommentV2Task);
        task.execute(requestBean);
    }

    /**
     * Shows an alert and returns false when comment mode has empty text or stamp mode has no stamp
     * selected; any other mode passes. Text made only of spaces has a length of at least 1 and is
     * accepted.
     */
    private boolean checkPostInput() {
        if(dispType == DISP_TYPE_COMMENT) {
            // コメント入力部分のチェック
            int length = postTopTextEt.getText().toString().length();
            if(length < 1) {
                showAlert(getResources().getString(R.string.post_top_message_error_no_text));
                return false;
            }

        } else if(dispType == DISP_TYPE_STAMP) {
            // スタンプ選択のチェック
            if(selectStampPosition < 0) {
                showAlert(getResources().getString(R.string.fanfeed_detail_comment_message_error_no_stamp));
                return false;
            }

        }
        return true;
    }

    /**
     * Builds the request from the parent comment, the current mode and the first attachment slot;
     * any exception is printed and null is returned.
     */
    private PostFCTFeedCommentV2RequestBean setPostFCTFeedCommentV2RequestBean() {
        try {
            PostFCTFeedCommentV2RequestBean bean = new PostFCTFeedCommentV2RequestBean();
            PostAttachmentData data = null;
            // ////////////////////////////////////////////////////////////
            // 添付データ
            // ////////////////////////////////////////////////////////////
            if(postAttachmentDataList.size() > 0) {
                // Only the first slot is sent; onCreate adds one slot, so data is the slot created
                // there.
                data = postAttachmentDataList.get(0);
            }

            // ////////////////////////////////////////////////////////////
            // リクエストパラメータ
            // ////////////////////////////////////////////////////////////
            // 記事番号
            bean.setArticle_no(articleNo);
            // Article number and feed type are the Intent values, 0 when the extras are missing.
            bean.setFeed_type(feedType);
            Integer parentId = commentInfo.getComment_seq();
            // A comment_seq of -1 is sent as a null parent; any other value posts the reply under
            // that comment.
            bean.setParent_comment_seq(parentId==-1? null :parentId);
            // comment_kind is 0 for text and 2 for a stamp; any other mode also sends 0.
            bean.setComment_kind(dispType==DISP_TYPE_COMMENT?0:dispType==DISP_TYPE_STAMP?2:0);
            bean.setComment(dispType==DISP_TYPE_COMMENT && postTopTextEt != null ? postTopTextEt.getText().toString() : "");
            // Text mode sends the slot's collection_id, which setAttachmentCollection fills in;
            // stamp mode sends null.
            bean.setCollection_id(dispType==DISP_TYPE_COMMENT? data.collection_id :null);

            // ファイル
            BaseMultipartRequestBean.MultipartByte mb = null;
            // A photo reuses the JPEG bytes built when it was picked, while a collection image is
            // encoded now from whatever bitmap its NetworkImageView holds, giving null if that
            // image has not loaded. An empty slot sends no file.
            if(dispType == DISP_TYPE_COMMENT) {
                if(data.type == PostAttachmentData.ATTACHMENT_PHOTO) {
                    mb = data.multipartByte;
                } else if(data.type == PostAttachmentData.ATTACHMENT_COLLECTION) {
                    mb = getMultipartByteData(data);
                }
            }
            bean.setFile(mb);
            // Stamp mode reads the stamp_id from the adapter item at the selected position; text
            // mode sends null.
            bean.setStamp_id(dispType==DISP_TYPE_STAMP&&selectStampPosition>-1?
                    ((GetStampListV2ResponseBean.stamp_info)gridAdapter.getItem(selectStampPosition)).getStamp_id():null);
            return bean;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Handles the post result; every callback clears the progress dialog and isRequesting.
     */
    private PostFCTFeedCommentV2TaskListener postFCTFeedCommentV2Task = new PostFCTFeedCommentV2TaskListener() {
        @Override
        public void PostFCTFeedCommentV2OnResponse(PostFCTFeedCommentV2ResponseBean bean) {
            try {
                if(bean != null && bean.getHead() != null) {
                    // A result code starting with E shows the server's message and keeps the
                    // screen open so the user can try again; one starting with S shows the posted
                    // message, returns RESULT_OK and finishes. Any other code, a null bean or a
                    // null head shows nothing.
                    if(bean.getHead().getResultCode().startsWith("E")) {
                        showAlert(bean.getHead().getMessage());

                    } else if(bean.getHead().getResultCode().startsWith("S")) {
                        showAlert(postEndMessage);
                        // 投稿成功の場合
                        setResult(RESULT_OK);
                        finish();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                hideProgressDialog();
                isRequesting = false;
            }
        }

        @Override
        public void PostFCTFeedCommentV2OnException(Exception exception) {
            // Network failures and maintenance both clear the dialog and the flag before calling
            // the base class's showError or showMaintain.
            hideProgressDialog();
            isRequesting = false;
            showError(exception);
            Timber.e(exception, "PostFCTFeedCommentV2OnException");
        }

        @Override
        public void PostFCTFeedCommentV2OnMaintenance(BaseResponseBean bean) {
            hideProgressDialog();
            isRequesting = false;
            showMaintain(bean);
            Timber.d("PostFCTFeedCommentV2OnMaintenance");
        }
    };

    /**
     * Fills the comment layout with the parent comment's icon, nickname, prettified date and text,
     * then hides its delete, menu, thumbnail and reply views.
     */
    private void dispComment() {

        ViewGroup commentLayout = findViewById(R.id.fanfeed_detail_post_comment_layout);
        // 表示データのセット
        // ユーザアイコン
        NetworkImageView userIconImage = commentLayout.findViewById(R.id.fanfeed_detail_user_icon);
        userIconImage.setImageUrl(commentInfo.getUser_info().getIcon(), imageLoader);
        // ユーザのニックネーム
        TextView nickname = commentLayout.findViewById(R.id.fanfeed_detail_nickname);
        nickname.setText(commentInfo.getUser_info().getNickname());
        // 更新日
        String date = StringUtil.convertPrettifyDate(getApplicationContext(), commentInfo.getActual_date());
        TextView articleDate = commentLayout.findViewById(R.id.fanfeed_detail_article_date);
        articleDate.setText(date);

        // 概要
        TextView sumarry = commentLayout.findViewById(R.id.fanfeed_detail_summary);
        sumarry.setText(commentInfo.getComment());

        // 削除メニュー等を非表示に
        commentLayout.findViewById(R.id.fanfeed_detail_delete_layout).setVisibility(View.GONE);
        commentLayout.findViewById(R.id.fanfeed_detail_menu_button_layout).setVisibility(View.GONE);
        commentLayout.findViewById(R.id.fanfeed_detail_comment_thumbnail_layout).setVisibility(View.GONE);
        commentLayout.findViewById(R.id.comment_reply_text).setVisibility(View.GONE);
    }

    /**
     * アタッチメントデータ（スタンプ）を取得する
     */
    private void getData(boolean isDlg) {
        // Starts one stamp list fetch unless a request is already running; isDlg only decides
        // whether a progress dialog is shown. No fields are set on the request bean here.
        try {
            if(isRequesting) {
                return;
            }
            if(isDlg) {
                showProgressDialog(getResources().getString(R.string.iab_check_subscription_progress));
            }
            isRequesting = true;

            GetStampListV2RequestBean param = new GetStampListV2RequestBean();
            // リクエスト作成
            GetStampListV2Task task = new GetStampListV2Task();
            task.set_listener(getStampListV2TaskListener);

            task.execute(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private GetStampListV2TaskListener getStampListV2TaskListener = new GetStampListV2TaskListener() {
        @Override
        public void GetStampListV2OnResponse(GetStampListV2ResponseBean bean) {
            Timber.d("GetStampListV2OnResponse");
            if( bean != null ) {
                try {
                    if(bean.getHead() != null) {

                        // Only an S result with a non-empty list changes the grid; an E result or
                        // an empty list is dropped without any message.
                        if(bean.getHead().getResultCode().startsWith("S")) {
                            if(bean.getData().getStamp_list() != null && bean.getData().getStamp_list().length>0) {
                                Timber.d("GetStampListV2OnResponse : total_count = %d ", bean.getData().getStamp_list().length);
                                List<GetStampListV2ResponseBean.stamp_info> _list =
                                        new ArrayList<GetStampListV2ResponseBean.stamp_info>(Arrays.asList(bean.getData().getStamp_list()));
                                if(_list.size() > 0) {
                                    // On the first response totalDataCount is still -1, so isLeft
                                    // is false: with 12 stamps offset goes from 0 to 12, isLeft is
                                    // -1 > 12, which is false, setData fills the grid, and then
                                    // totalDataCount and offset both become 12.
                                    offset = offset + _list.size();
                                    boolean isLeft = totalDataCount > offset;
                                    // An empty adapter is filled with setData; otherwise addData
                                    // appends.
                                    if(gridAdapter.getCountInner()<=0) {
                                        gridAdapter.setData(_list, isLeft);
                                    } else {
                                        gridAdapter.addData(_list, isLeft);
                                    }
                                    gridAdapter.notifyDataSetChanged();
                                }
                                totalDataCount = bean.getData().getStamp_list().length;
                                offset = totalDataCount;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached for null beans and caught exceptions too, so the dialog is hidden and the
            // flag cleared after each response.
            hideProgressDialog();
            isRequesting = false;
        }

        @Override
        public void GetStampListV2OnException(Exception exception) {
            hideProgressDialog();
            isRequesting = false;
            showError(exception);
            Timber.e(exception, "GetStampListV2OnException");
        }

        @Override
        public void GetStampListV2OnMaintenance(BaseResponseBean bean) {
            hideProgressDialog();
            isRequesting = false;
            showMaintain(bean);
            Timber.d("GetStampListV2OnMaintenance");
        }
    };

    /** 呼び出したアクティビティの結果を処理する */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Timber.d("onActivityResult: requestCode=%d, resultCode=%d, data=%s", requestCode, resultCode, intent);
        if(requestCode == REQUEST_ATTACHMENT_MENU) {
            switch (resultCode) {
                // Result 1 carries MediaStore image IDs under selected_list; setBitmap places each
                // one in the first empty slot.
                case 1:
                    try {
                        long[] ids = intent.getLongArrayExtra("selected_list");
                        // A null intent or a missing extra throws here and is caught, leaving the
                        // slots unchanged.
                        for(int i =0; i<ids.length; i++) {
                            setBitmap(ids[i]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Result 2 carries a serialized collection_info array, and each element fills the
                // first empty slot; any other result code, such as a cancel, changes nothing.
                case 2:
                    try {
                        // 選択された連携データを取得し、アタッチメントとしてセット
                        byte[] b = intent.getByteArrayExtra(PostAttachmentSelectActivity.INTENT_SELECT_COLLECTION);
                        collection_info[] ci = (collection_info[]) RenewalUtil.deSerialize(b);
                        for(int i=0; i<ci.length; i++) {
                            setAttachmentCollection(ci[i]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }

        } else {
            try {
                super.onActivityResult(requestCode, resultCode, intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 選択された写真をアタッチメントにセットする
     */
    private void setBitmap(long id) {
        PostAttachmentData d = null;

        try {
            // The loop stops at the first slot of type ATTACHMENT_NONE; d stays null only when the
            // list is empty.
            for(int i=0; i<postAttachmentDataList.size(); i++) {
                // 空のデータを探す
                d = postAttachmentDataList.get(i);
                if(d.type == PostAttachmentData.ATTACHMENT_NONE) {
                    break;
                }
            }

            // データがnullの場合は処理を抜ける
            if(d == null) {
                return;
            }

            // 取得したIDを使用してbitmapを取得
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            Bitmap b = RenewalUtil.createBitmap(this, uri);
            // An image that cannot be decoded leaves the slot empty.
            if(b == null) {
                return;
            }

            // 取得したbitmapから角丸のものを生成
            ImageView iv = d.itemView.findViewById(R.id.post_attachment_item_empty);
            // The rounded copy is sized to the placeholder's current width and height and uses
            // itemIconRadius for both corner radii; only this copy is displayed, while the full
            // bitmap goes into photoBmp for upload.
            Bitmap roundedB = RenewalUtil.convertRoundRectBitmap(b, iv.getWidth(), iv.getHeight(),
                    itemIconRadius, itemIconRadius);

            d.type = PostAttachmentData.ATTACHMENT_PHOTO;
            d.uri = uri;
            d.photoBmp = b;
            d.attImageView.setImageBitmap(roundedB);
            d.attDeleteIcon.setVisibility(View.VISIBLE);
            // The JPEG bytes are made once here and reused by the request builder.
            d.multipartByte = getMultipartByteData(d);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PostAttachmentDataからMultipartByteを生成して返却する
     */
    private BaseMultipartRequestBean.MultipartByte getMultipartByteData(PostAttachmentData attData) {
        try {
            // A photo uses the stored full bitmap; any other type uses the bitmap held by the
            // slot's NetworkImageView. Returns null when there is no bitmap or when encoding
            // throws.
            Bitmap bitmap = attData.type == PostAttachmentData.ATTACHMENT_PHOTO ? attData.photoBmp : attData.attNetworkImageView.getOriginBitmap();
            if(bitmap == null) {
                return null;
            }

            FileUtil fileUtil = new FileUtil(this);
            byte[] bytes = fileUtil.jpegBinaryOutput(bitmap);
            // The current time in milliseconds becomes the upload file name, sent with the MIME
            // type image/jpeg.
            String fileName = String.valueOf(System.currentTimeMillis());
            BaseMultipartRequestBean.MultipartByte result = new BaseMultipartRequestBean.MultipartByte(bytes, fileName, "image/jpeg");

            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 連携データをアタッチメントにセットする */
    private void setAttachmentCollection(collection_info collectionInfo) {
        PostAttachmentData d = null;

        // Same first-empty-slot search as setBitmap.
        for(int i=0; i<postAttachmentDataList.size(); i++) {
            d = postAttachmentDataList.get(i);
            if(d.type == PostAttachmentData.ATTACHMENT_NONE) {
                break;
            }
        }

        if(d == null) {
            return;
        }

        d.type = PostAttachmentData.ATTACHMENT_COLLECTION;
        d.image_url = collectionInfo.getImage_url();
        d.collection_id = collectionInfo.getCollection_id();
        // The image loads through the shared Volley ImageLoader; the upload bytes are built from
        // it at post time.
        d.attNetworkImageView.setImageUrl(d.image_url, imageLoader);
        d.attDeleteIcon.setVisibility(View.VISIBLE);
        // Kept for the current attachment; resetAttachData sets it back to -1.
        collectionKind = collectionInfo.getCollection_kind();
    }

    /**
     * アタッチデータをリセットする
     */
    private void resetAttachData(int index) {
        try {
            // Every slot is cleared regardless of index; with the single slot made in onCreate
            // this is the slot the delete icon belongs to.
            for(int i=0; i<postAttachmentDataList.size(); i++) {
                PostAttachmentData d = postAttachmentDataList.get(i);
                d.resetData();
            }
            collectionKind = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
