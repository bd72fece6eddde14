package com.brinoren.sfs.tenant.module.renewal.post.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.libapi.bean.renewal.data.attachment_contents_info;
import com.brinoren.sfs.libapi.bean.renewal.data.collection_info;
import com.brinoren.sfs.libapi.bean.renewal.data.hash_tag_info;
import com.brinoren.sfs.libapi.bean.request.BaseMultipartRequestBean.MultipartByte;
import com.brinoren.sfs.libapi.bean.request.renewal.GetSFSUserInfoV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.PostFCTFeedV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetSFSUserInfoV2ResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostFCTFeedV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.GetSFSUserInfoV2TaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.PostFCTFeedV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetSFSUserInfoV2Task;
import com.brinoren.sfs.libapi.task.renewal.PostFCTFeedV2Task;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.customview.renewal.CustomRadiusNetworkImageView;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.util.FileUtil;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.fanfeed.customview.renewal.CustomNavigationScrollView;
import com.brinoren.sfs.tenant.module.inappbilling.api.SubscriptionStatusInAppTaskWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.mypage.activity.renewal.SetProfileActivity;
import com.brinoren.sfs.tenant.module.renewal.post.data.IntentAttachmentData;
import com.brinoren.sfs.tenant.module.renewal.post.data.PostAttachmentData;
import com.brinoren.sfs.tenant.module.renewal.post.data.PostFeedDeviceInfo;
import com.brinoren.sfs.tenant.module.renewal.post.fragment.ProgressDialogFragment;
import com.brinoren.sfs.tenant.module.renewal.post.task.UploadVideosData;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * State is shared across many callbacks. isRequesting is the one guard that keeps a post, a draft
 * save or an upload run from starting twice, and each failure path below clears it again.
 */
public class PostTopActivity extends ModuleBaseCompatActivity {

    /**
     * Intent extra keys are prefixed with the class's simple name, so each resolves to
     * "PostTopActivity." followed by its suffix; callers have to use these constants rather than
     * literal strings for the lookups to match.
     */
    public static final String INTENT_ARTICLE_NO = PostTopActivity.class.getSimpleName() +".article_no";
    public static final String INTENT_DRAFT_FLG = PostTopActivity.class.getSimpleName() +".draft_flg";
    public static final String INTENT_BODY_TEXT = PostTopActivity.class.getSimpleName() +".body_text";
    public static final String INTENT_ATTACHMENT_DATAS = PostTopActivity.class.getSimpleName() +".need_simplepop";
    public static final String INTENT_ATTACHMENT_NEED_SIMPLEPOP = PostTopActivity.class.getSimpleName() +".attachment_datas";
    public static final String INTENT_ADD_TAGS = PostTopActivity.class.getSimpleName() +".add_tags";
    public static final String INTENT_CONTENTS_TYPE = PostTopActivity.class.getSimpleName() +".contents_type";
    /**
     * Content type ids read from INTENT_CONTENTS_TYPE; onCreate groups them into pack, single and
     * custom cases to decide which of the four id fields receives INTENT_COMPOSED_CONTENTS_ID.
     */
    public static final String CONTENTS_TYPE_ID_MOVIEPACK  = "moviepack";
    public static final String CONTENTS_TYPE_ID_MUSICPACK  = "musicpack";
    public static final String CONTENTS_TYPE_ID_BOOKPACK   = "bookpack";
    public static final String CONTENTS_TYPE_ID_PHOTOPACK  = "photopack";
    public static final String CONTENTS_TYPE_ID_MOVIESINGLE  = "moviesingle";
    public static final String CONTENTS_TYPE_ID_MUSICSINGLE  = "musicsingle";
    public static final String CONTENTS_TYPE_ID_BOOKSINGLE   = "booksingle";
    public static final String CONTENTS_TYPE_ID_PHOTOSINGLE  = "photosingle";
    public static final String CONTENTS_TYPE_ID_MUSICCUSTOM  = "musiccustom";
    public static final String CONTENTS_TYPE_ID_PHOTOCUSTOM  = "photocustom";
    public static final String INTENT_COMPOSED_CONTENTS_ID = PostTopActivity.class.getSimpleName() +".composed_contents_id";
    public static final String INTENT_CONTENTS_ID = PostTopActivity.class.getSimpleName() +".contents_id";
    public static final String INTENT_COMPOSED_CONTENTS_TITLE = PostTopActivity.class.getSimpleName() +".composed_contents_title";
    public static final String INTENT_CONTENTS_TITLE = PostTopActivity.class.getSimpleName() +".contents_title";
    public static final String INTENT_FEED_TYPE = PostTopActivity.class.getSimpleName() +".feed_type";

    public static final String INTENT_ATTACHMENT_CONTENTS_INFO_DATAS = PostTopActivity.class.getSimpleName() +".attachment_contents_info";

    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on these three plus
     * the literal 2000 used for the nickname screen.
     */
    public static final int REQUEST_ATTACHMENT_MENU = 10400;
    public static final int REQUEST_ADD_TAG = 10401;
    public static final int REQUEST_SETTING_JASRAC = 10402;
    /**
     * Extras passed to PostFeedTopChoiceActivity so the chooser knows how many collection and
     * movie slots are already used and how many are allowed.
     */
    public static final String INTENT_MAX_COLLECTION = PostTopActivity.class.getSimpleName() +".max_collection";
    public static final String INTENT_SEL_COLLECTION = PostTopActivity.class.getSimpleName() +".sel_collection";
    public static final String INTENT_MAX_MOVIE_COLLECTION = PostTopActivity.class.getSimpleName() +".max_movie_collection";
    public static final String INTENT_SEL_MOVIE_COLLECTION = PostTopActivity.class.getSimpleName() +".sel_movie_collection";
    public static final int ATTACHMENT_ITEM_HORIZONTAL_NUM = 4;

    /**
     * Filled from the Intent in onCreate. An articleNo above 0 names an existing article; together
     * with draftFlg it decides whether the leave-time draft prompt applies and whether a draft
     * save does anything.
     */
    private int articleNo = 0;
    private int draftFlg = 0;
    private IntentAttachmentData[] intentAttachmentDatas = null;
    private String bodyText = "";
    private int feedType = 0;
    private attachment_contents_info[] attachment_contents_infos = null;
    private String contentsType = "";
    /**
     * Depending on the content type only one or two of these ids get a real value; -1 means
     * absent, because the request builder sends an id only when it is above -1.
     */
    private int composedContentsID = -1;
    private int playlistID = -1;
    private int customAlbumID = -1;
    private int contentsID = -1;
    private String composedContentsTitle = "";
    private String contentsTitle = "";

    /**
     * Attachment and tag models. Position i in each list matches the i-th row in its layout and
     * that row's view tag; the delete handlers depend on that match.
     */
    private List<PostAttachmentData> postAttachmentDataList = new ArrayList<>();
    private List<hash_tag_info> postTagDataList = new ArrayList<>();
    /**
     * Message shown through showAlert after a successful request; the post and draft click
     * listeners each set their own text before starting the request.
     */
    private String postEndMessage = "";

    private boolean isRequesting = false;
    /**
     * Platform line separator ("\n" on Android), used by getPostTextLineNum to split the body into
     * hard lines.
     */
    private static final String BR = System.getProperty("line.separator");

    /**
     * True only for new posts and drafts; it gates the leave-time draft prompt. The tmp_ fields
     * are the snapshot that checkDraftConfirm compares the current state against.
     */
    private boolean draftSaveCheckFlg = false;
    private String tmp_bodyText;
    private hash_tag_info[] tmp_hashTagInfoArray;
    private List<PostAttachmentData> tmp_postAttachmentDataList = new ArrayList<>();

    TextView tagTitle = null;
    private hash_tag_info[] hashTagInfoArray;
    TextView collectionTitle = null;
    /**
     * Counters shown as "(n/max)" labels. addTextMaxNum only feeds the label; the enforced length
     * comes from the post_top_text_max_length resource. addTagNum and addCollectionNum must stay
     * equal to their list sizes, since new rows take them as view tags.
     */
    private int addTextNum = 0;
    private int addTextMaxNum = 2000;
    private int addTagNum = 0;
    private int addTagMaxNum = 10;
    private int addCollectionNum = 0;
    private int addCollectionMaxNum = 10;
    private int addMovieCollectionNum = 0;
    private int addMovieCollectionMaxNum = 1;

    /**
     * These sizes start as dp values and are overwritten with pixels by initViewAreaSizeSetting.
     * Nothing may use them for layout before that call, and a second conversion would scale them
     * twice.
     */
    private int BASE_TITLE_LAYOUT_HEIGHT = 37;
    private int MARGIN12 = 12;
    private int MARGIN16 = 16;
    private int MARGIN24 = 24;
    private int TAG_SIZE = 24;
    private int ICON_SIZE_S = 30;
    private int COLLECTION_IMAGE_SIZE = 142;
    private int ADD_BTN_SIZE_W = 58;
    private int ADD_BTN_SIZE_H = 24;
    private int CORNER_RADIUS12 = 12;

    /**
     * Derived in initViewAreaSizeSetting and onCreate. dummyViewVisibleHeight is the scroll offset
     * from which the sticky copy of the text header is shown.
     */
    private int editSizeHeight = -1;
    private int titleSetViewHeight = -1;
    private int addBtnLeftMargin = -1;
    private int dummyViewVisibleHeight = 0;
    private ImageLoader imageLoader;
    private TextView postTextLengthTv;
    private TextView postTextLengthTvDummy;
    private EditText postTopTextEt;
    private ViewGroup addTaglist;
    private ViewGroup attGridLine1;
    private ViewGroup attGridLine2;
    private int itemIconRadius;
    private int needSimplePop;

    private int nowPostPhotoNum;
    private int postPhotoNum;

    private ViewGroup addTagBeforeLayout;
    private ViewGroup addTagAfterLayout;
    /**
     * Set by onTextChanged and read by afterTextChanged to locate the span just inserted when
     * trimming overflow.
     */
    private int editStartPoint = 0;
    private int editCount = 0;

    /**
     * Stays -1 until the subscription check yields a membership number; a value of -1 at any of
     * the check points closes the screen.
     */
    public int membershipNumber = -1;

    private String jasracData = "";

    /**
     * Indices into postAttachmentDataList of device videos that still need uploading; nextUploadID
     * is the position in uploadList that is currently uploading.
     */
    private ArrayList<Integer> uploadList = null;
    private int nextUploadID = 0;
    private ProgressDialogFragment mProgressDialogFragment = null;
    private UploadVideosData mUploadVideosData = null;
    /**
     * The Handler binds to the looper of the thread that builds the activity, the UI thread.
     * mRunnable keeps re-posting itself through uploadProgressDialogForConvert every 4 s while a
     * video converts.
     */
    private final Handler mHander = new Handler();
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            uploadProgressDialogForConvert();
        }
    };

    /**
     * Stays -1 until the first upload finishes sending. A value of 0 makes the converting progress
     * climb 5 points per tick; any other value climbs 1 point.
     */
    private int mPlaySec = -1;

    private Bitmap tempBmp = null;
    private int countDown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try, so an exception stops the remaining steps and is only
        // logged; the activity stays open with whatever was built up to that point.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_module_post_top);
            print("onCreate start ::");

            // タイトルバー設定
            CompatActionBarHelper.setDefaultNoIndicator(this);
            ActionBar actionbar = getSupportActionBar();
            actionbar.setCustomView(R.layout.actionbar_postfeed);
            actionbar.setBackgroundDrawable(getResources().getDrawable(R.color.COL_TITLEBAR_BASE));

            // タイトル
            ViewGroup layout = (ViewGroup)actionbar.getCustomView();
            TextView title = (TextView) layout.findViewById(R.id.action_bar_title);
            title.setTextSize(15.0f);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setText(getResources().getString(R.string.post_top_title));
            title.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_HTEXT_N));

            ViewGroup leftbtn_layout = (ViewGroup) layout.findViewById(R.id.actionbar_title_left_button_layout);
            leftbtn_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action bar back button and system back share dispDraftSaveConfirmDialog.
                    // It returns false when no prompt is shown, and only then is the screen closed
                    // directly.
                    if (!PostTopActivity.this.dispDraftSaveConfirmDialog()) {
                        finish();
                    }
                }
            });

            TextView leftbtn_text = (TextView) layout.findViewById(R.id.actionbar_title_left_button_text);
            leftbtn_text.setTextSize(16.0f);
            leftbtn_text.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_HTEXT_N));

            // Looked up on the activity rather than on the custom action bar view; the post button
            // starts requestPostFCTFeedV2 with type 1.
            ViewGroup rightbtn_layout = (ViewGroup) findViewById(R.id.actionbar_title_right_button_layout);
            rightbtn_layout.setOnClickListener(postClickListener);

            TextView rightbtn_text = (TextView) layout.findViewById(R.id.actionbar_title_right_button_text);
            rightbtn_text.setTextSize(16.0f);
            rightbtn_text.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_HTEXT_N));

            // Corner radius used when rounding photo bitmaps for attachment slots.
            itemIconRadius = getResources().getInteger(R.integer.post_attachment_item_radius);

            Intent intent = getIntent();

            // getStringExtra returns null when the extra is absent, so bodyText may be null; later
            // uses check for that.
            articleNo = intent.getIntExtra(INTENT_ARTICLE_NO, 0);
            draftFlg = intent.getIntExtra(INTENT_DRAFT_FLG, 0);
            bodyText = intent.getStringExtra(INTENT_BODY_TEXT);
            feedType = intent.getIntExtra(INTENT_FEED_TYPE, 0);

            contentsType = intent.getStringExtra(INTENT_CONTENTS_TYPE);
            print("contentsType ::" + contentsType);
            // Decides which id field receives INTENT_COMPOSED_CONTENTS_ID. Packs keep it as
            // composedContentsID, singles also read INTENT_CONTENTS_ID, music custom stores it in
            // playlistID and photo custom in customAlbumID. Unknown or missing types clear every
            // id and title.
            if ( contentsType != null ){
                if ( contentsType.equals(CONTENTS_TYPE_ID_MOVIEPACK) ||
                     contentsType.equals(CONTENTS_TYPE_ID_MUSICPACK) ||
                     contentsType.equals(CONTENTS_TYPE_ID_BOOKPACK)  ||
                     contentsType.equals(CONTENTS_TYPE_ID_PHOTOPACK)   ) {

                    // A labeled block with no break inside; it only groups the statements.
                    comosedPack:{
                        composedContentsID = intent.getIntExtra(INTENT_COMPOSED_CONTENTS_ID, -1);
                        contentsID = -1;
                        playlistID = -1;
                        customAlbumID = -1;

                        // タイトルがコンポーズタイトルなのでコンポーズタイトルを設定
                        composedContentsTitle = intent.getStringExtra(INTENT_COMPOSED_CONTENTS_TITLE);
                        contentsTitle = "";
                    }

                } else if (contentsType.equals(CONTENTS_TYPE_ID_MOVIESINGLE) ||
                           contentsType.equals(CONTENTS_TYPE_ID_MUSICSINGLE) ||
                           contentsType.equals(CONTENTS_TYPE_ID_BOOKSINGLE)  ||
                           contentsType.equals(CONTENTS_TYPE_ID_PHOTOSINGLE)   ) {

                    composedContentsID = intent.getIntExtra(INTENT_COMPOSED_CONTENTS_ID, -1);
                    contentsID = intent.getIntExtra(INTENT_CONTENTS_ID, -1);
                    playlistID = -1;
                    customAlbumID = -1;

                    // コンポーズタイトルとコンテンツタイトルを設定
                    composedContentsTitle = intent.getStringExtra(INTENT_COMPOSED_CONTENTS_TITLE);
                    contentsTitle = intent.getStringExtra(INTENT_CONTENTS_TITLE);

                } else if (contentsType.equals(CONTENTS_TYPE_ID_MUSICCUSTOM)) {

                    composedContentsID = -1;
                    contentsID = -1;
                    // The same extra key carries the playlist id here and the custom album id in
                    // the photo custom branch.
                    playlistID = intent.getIntExtra(INTENT_COMPOSED_CONTENTS_ID, -1);
                    customAlbumID = -1;

                    // タイトルがコンポーズタイトルなのでコンポーズタイトルを設定
                    composedContentsTitle = intent.getStringExtra(INTENT_COMPOSED_CONTENTS_TITLE);
                    contentsTitle = "";

                } else if (contentsType.equals(CONTENTS_TYPE_ID_PHOTOCUSTOM)) {

                    composedContentsID = -1;
                    contentsID = -1;
                    playlistID = -1;
                    customAlbumID = intent.getIntExtra(INTENT_COMPOSED_CONTENTS_ID, -1);

                    // タイトルがコンポーズタイトルなのでコンポーズタイトルを設定
                    composedContentsTitle = intent.getStringExtra(INTENT_COMPOSED_CONTENTS_TITLE);
                    contentsTitle = "";

                } else {

                    // Empty titles make the later length checks skip tag creation and hide the
                    // title area.
                    composedContentsTitle = "";
                    contentsTitle = "";
                    composedContentsID = -1;
                    playlistID = -1;
                    customAlbumID = -1;
                    contentsID = -1;

                }
            } else {

                composedContentsTitle = "";
                contentsTitle = "";
                composedContentsID = -1;
                playlistID = -1;
                customAlbumID = -1;
                contentsID = -1;

            }

            print("composedContentsTitle :: " + composedContentsTitle);
            print("contentsTitle         :: " + contentsTitle);
            print("composedContentsID    :: " + composedContentsID);
            print("contentsID            :: " + contentsID);
            print("playlistID            :: " + playlistID);
            print("customAlbumID         :: " + customAlbumID);

            needSimplePop = intent.getIntExtra(INTENT_ATTACHMENT_NEED_SIMPLEPOP, 0);

            // Serialized arrays arrive as byte extras and are rebuilt by RenewalUtil.deSerialize.
            // attachment_contents_infos is read by index alongside intentAttachmentDatas in
            // convertIntentAttachmentDatas, so the two arrays are expected to line up.
            intentAttachmentDatas = (IntentAttachmentData[])RenewalUtil.deSerialize(intent.getByteArrayExtra(INTENT_ATTACHMENT_DATAS));
            attachment_contents_infos = (attachment_contents_info[])RenewalUtil.deSerialize(intent.getByteArrayExtra(INTENT_ATTACHMENT_CONTENTS_INFO_DATAS));

            hashTagInfoArray = (hash_tag_info[])RenewalUtil.deSerialize(intent.getByteArrayExtra(INTENT_ADD_TAGS));

            // Seeds the tag list from the passed array. A null array becomes an empty one so that
            // later .length reads work.
            postTagDataList.clear();
            if (hashTagInfoArray == null) {

                // タグとして渡された配列がNULLの場合
                hashTagInfoArray = new hash_tag_info[0];

            } else {

                // タグとして渡された配列が有効の場合
                for( int i=0; i<hashTagInfoArray.length; i++ ) {
                    postTagDataList.add(hashTagInfoArray[i]);
                }

            }

            print("composedContentsTitle.length()  ::" + composedContentsTitle.length());
            // A non-blank composed title becomes an extra tag with item_seq -1, the value the
            // request builder sends for tags without a server sequence. A title made only of
            // spaces, ideographic spaces and newlines is cleared instead, which also hides the
            // title area later.
            if (composedContentsTitle.length() > 0) {

                if (!isEmptyStringOnlyCheck(composedContentsTitle)) {

                    // タイトルが有効の場合

                    hash_tag_info _hashTagInfo = new hash_tag_info();
                    _hashTagInfo.setHash_tag_nm(composedContentsTitle);
                    _hashTagInfo.setItem_seq(-1);

                    postTagDataList.add(_hashTagInfo);

                } else {

                    // タイトルが無効の場合
                    composedContentsTitle = "";

                }

            }

            print("contentsTitle.length()  ::" + contentsTitle.length());
            if (contentsTitle.length() > 0) {

                // The content title is added only when it differs from the composed title, so a
                // single whose title matches its pack gets one tag. Example: composed "Live" and
                // content "Live" leave contentsTitle empty and the sub-title hidden.
                if (!contentsTitle.equals(composedContentsTitle)) {

                    if (!isEmptyStringOnlyCheck(contentsTitle)) {

                        // タイトルが有効の場合

                        hash_tag_info _hashTagInfo = new hash_tag_info();
                        _hashTagInfo.setHash_tag_nm(contentsTitle);
                        _hashTagInfo.setItem_seq(-1);

                        postTagDataList.add(_hashTagInfo);

                    } else {

                        // タイトルが無効の場合
                        contentsTitle = "";

                    }

                } else {

                    // コンポーズタイトルと同じ場合は使わない
                    contentsTitle = "";

                }

            }

            print("hashTagInfoArray.length  :: " + hashTagInfoArray.length + " postTagDataList.size() :: " + postTagDataList.size() );

            // Title tags were appended to the list only, so the array is rebuilt from the list
            // whenever the list grew; dispAddTags renders from the array.
            if (hashTagInfoArray.length < postTagDataList.size()) {

                hashTagInfoArray = new hash_tag_info[postTagDataList.size()];
                for( int i=0; i<postTagDataList.size(); i++ ){
                    hashTagInfoArray[i] = postTagDataList.get(i);
                }
            }

            // A new post has no article and is not a draft; a draft edit passes an article with
            // draftFlg 1. Editing a published article (article above 0, draftFlg 0) leaves the
            // flag false, so no draft prompt is offered there.
            if (articleNo < 1 && draftFlg == 0) {

                // 新規投稿の場合
                draftSaveCheckFlg = true;

            } else if (articleNo > 0 && draftFlg == 1) {

                // 下書き記事IDが渡された場合
                draftSaveCheckFlg = true;

            }

            // Snapshot for checkDraftConfirm. The array clone is shallow and copies references, so
            // it detects added, removed or reordered tags, not edits made inside a shared
            // hash_tag_info object.
            tmp_bodyText = "";
            tmp_hashTagInfoArray = new hash_tag_info[0];

            if (draftSaveCheckFlg) {

                // 本文がNULLでなければコピー
                if (bodyText!=null) {
                    tmp_bodyText = new String(bodyText);
                }

                // タグがあればコピー
                if ((hashTagInfoArray != null) && (hashTagInfoArray.length > 0)) {
                    tmp_hashTagInfoArray = (hash_tag_info[]) hashTagInfoArray.clone();
                }
            }

            // Shared ImageLoader from the application, used by every row that loads its image by
            // URL.
            imageLoader = ((TenantApplication)getApplication()).getImageLoader();

            findViewById(R.id.post_top_root_layout).setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.COL_HMENU_BASE));

            LinearLayout.LayoutParams params;
            ViewGroup title_layout = (ViewGroup)findViewById(R.id.contents_title_layout);

            if (composedContentsTitle.length() > 0) {

                // Bordered background for the title box.
                GradientDrawable gradientDrawable = new GradientDrawable();
                int border = RenewalUtil.convertDpToPx(getBaseContext(), 1);
                gradientDrawable.setStroke(border, ContextCompat.getColor(getBaseContext(), R.color.COL_LINE));
                gradientDrawable.setColor(ContextCompat.getColor(getBaseContext(), R.color.COL_HMENU_BASE));

                LayerDrawable layerdrawable = new LayerDrawable(new Drawable[]{ gradientDrawable });
                // 左右の枠線を表示範囲外にずらす
                layerdrawable.setLayerInset(0, -border, 0, -border, 0);
                // setBackground exists from API 16; older versions fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    title_layout.setBackground(layerdrawable);
                } else {
                    title_layout.setBackgroundDrawable(layerdrawable);
                }

                // 本文
                TextView textView = (TextView) findViewById(R.id.main_title);
                textView.setTextSize(13);
                textView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_TIMELINE_TEXT_TITLE));
                textView.setText(composedContentsTitle);

                TextView childTextView = (TextView) findViewById(R.id.sub_title);
                // With both titles the main title shrinks to 11sp to leave room for the sub-title.
                // With only the composed title it fills the box and is centred vertically.
                if (contentsTitle.length() > 0) {
                    childTextView.setVisibility(View.VISIBLE);
                    textView.setTextSize(11);
                    childTextView.setText(contentsTitle);
                    childTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_TIMELINE_TEXT_TITLE));
                } else {
                    params = new LinearLayout.LayoutParams (
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);

                    textView.setLayoutParams(params);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    childTextView.setVisibility(View.GONE);
                }

            } else {

                // 共通の何か(パックタイトル、カスモタイトル、アルバムタイトル)が無ければ
                // タイトル共通エリアを非表示に設定
                title_layout.setVisibility(View.GONE);

            }

            // Must run before any of the pixel sizes below are read. It converts them in place and
            // sets titleSetViewHeight and addBtnLeftMargin.
            initViewAreaSizeSetting(composedContentsTitle.length() > 0, contentsTitle.length() > 0);

            CustomNavigationScrollView sv = ((CustomNavigationScrollView) findViewById(R.id.post_scrollview));
            sv.setOnScrollViewListener(onScrollChangeListener);

            RelativeLayout layout_title_tv = (RelativeLayout) findViewById(R.id.post_title_text_layout);
            layout_title_tv.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.COL_SUB_BASE));

            // A copy of the text header that floats over the scroll view; the scroll listener
            // shows it once the title box has scrolled past.
            RelativeLayout layout_dummy_title_tv = (RelativeLayout) findViewById(R.id.post_title_text_layout_dummy);
            layout_dummy_title_tv.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.COL_SUB_BASE));
            layout_dummy_title_tv.setVisibility(View.INVISIBLE);                //初期状態においてはインビジブル

            // titleSetViewHeight is 0 when the box is hidden, and then its layout params are left
            // as they are.
            if (titleSetViewHeight != 0) {
                params=new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, titleSetViewHeight);
                params.setMargins(0,MARGIN16,0,MARGIN16);
                title_layout.setLayoutParams(params);
            }

            // The threshold is the box height plus its margins. Example with a factor of 3: 38 dp
            // is 114 px, plus 48 px above and 48 px below, gives 210, so the copy shows from
            // scroll y 210. A hidden box keeps the value at 0, so every scroll event shows the
            // copy.
            dummyViewVisibleHeight = titleSetViewHeight;
            params = (LinearLayout.LayoutParams)title_layout.getLayoutParams();
            if (dummyViewVisibleHeight > 0) {
                dummyViewVisibleHeight += (params.topMargin + params.bottomMargin);
            }
            Timber.d("dummyViewVisibleHeight :: "+dummyViewVisibleHeight);

            // 投稿本文エリアの「本文」と「文字数」を含むエリア
            postTextLengthTv = (TextView) findViewById(R.id.post_top_text_length_now);
            postTextLengthTv.setGravity(Gravity.CENTER_VERTICAL);
            postTextLengthTvDummy = (TextView) findViewById(R.id.post_top_text_length_now_dummy);
            postTextLengthTvDummy.setGravity(Gravity.CENTER_VERTICAL);

            // 投稿本文エリアの本文入力用スペース

            postTopTextEt = (EditText) findViewById(R.id.post_top_text);
            if (bodyText!=null) {
                postTopTextEt.setText(bodyText);
            }

            postTopTextEt.addTextChangedListener(postTopTextWatcher);
            postTopTextEt.setHint(getString(R.string.post_top_text_hint));
            postTopTextEt.setHintTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_POST_TEXT_INPUT));
            postTopTextEt.setTextSize(14.0f);
            postTopTextEt.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.COL_HMENU_BASE));

            // Initial "(length/2000)" label for both copies of the text header; the text watcher
            // keeps them updated afterwards.
            if (bodyText!=null) {
                postTextLengthTv.setText(getString(R.string.post_top_text)+"("+bodyText.length()+"/"+ addTextMaxNum +")");
                postTextLengthTvDummy.setText(getString(R.string.post_top_text)+"("+bodyText.length()+"/"+ addTextMaxNum +")");
            } else {
                postTextLengthTv.setText(getString(R.string.post_top_text)+"(0/"+ addTextMaxNum +")");
                postTextLengthTvDummy.setText(getString(R.string.post_top_text)+"(0/"+ addTextMaxNum +")");
            }

            // タグレイアウト
            RelativeLayout tagTitleTextLayout = (RelativeLayout) findViewById(R.id.post_title_tag_layout);
            tagTitleTextLayout.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.COL_SUB_BASE));

            // タグのテキスト表示
            tagTitle = (TextView) findViewById(R.id.tag_title_text);
            tagTitle.setGravity(Gravity.CENTER_VERTICAL);
            tagTitle.setText(getString(R.string.post_top_tag_title)+"("+ addTagNum +"/"+ addTagMaxNum +")");

            // タグ「追加」ボタンの形成
            makeAddBtn((TextView) findViewById(R.id.post_top_add_tag_text2), addTagClickListener);

            // タグのスクロールビュー
            HorizontalScrollView tagScrollView = (HorizontalScrollView) findViewById(R.id.tag_scroll_view);
            tagScrollView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.COL_HMENU_BASE));
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TAG_SIZE);
            tagScrollView.setLayoutParams(params);

            RelativeLayout collectionTitleTextLayout = (RelativeLayout) findViewById(R.id.post_title_collection_layout);
            collectionTitleTextLayout.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.COL_SUB_BASE));

            collectionTitle = (TextView) findViewById(R.id.collection_title_text);
            collectionTitle.setGravity(Gravity.CENTER_VERTICAL);
            // With video posting enabled, the collection heading uses the movie wording and a
            // caution view shows while no attachment exists. The same block repeats wherever
            // addCollectionNum changes.
            if (Preference.getPrefVideoPostEnabled()) {
                collectionTitle.setText(getString(R.string.post_top_collection_movie_title) + "(" + addCollectionNum + "/" + addCollectionMaxNum + ")");
                if (addCollectionNum == 0) {
                    findViewById(R.id.caution_view).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.caution_view).setVisibility(View.GONE);
                }
            } else {
                collectionTitle.setText(getString(R.string.post_top_collection_title) + "(" + addCollectionNum + "/" + addCollectionMaxNum + ")");
            }
            makeAddBtn((TextView) findViewById(R.id.post_top_add_collection_text2), addCollectionClickListener);

            // コレクションのスクロールビュー
            HorizontalScrollView collectionScrollView = (HorizontalScrollView) findViewById(R.id.collection_scroll_view);
            collectionScrollView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.COL_HMENU_BASE));
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, COLLECTION_IMAGE_SIZE);
            collectionScrollView.setLayoutParams(params);

            // 自動入力の場合はコレクション関連をすべて非表示にする
            if (feedType == 10) {
                collectionTitleTextLayout.setVisibility(View.GONE);
                collectionScrollView.setVisibility(View.GONE);
            }

            addTaglist = (ViewGroup)findViewById(R.id.tag_layout);

            // タグを表示する
            dispAddTags();

            print("intentAttachmentDatas intentAttachmentDatas :: "+intentAttachmentDatas);

            // The existing attachments of an edited article become collection rows.
            if (intentAttachmentDatas != null){
                convertIntentAttachmentDatas();
            }

            // Upper bound for the photo counter kept by setPhotoData, setAttachmentCollection and
            // resetAttachData.
            postPhotoNum = getResources().getInteger(R.integer.fanfeed_post_photo_num);
            nowPostPhotoNum = 0;

            // 投稿者のMBTCメンバーシップ判定
            getMembershipID();

        } catch (Exception exc){
            exc.printStackTrace();
            BLog.e(getClass().getName(), exc);
        }
    }

    /**
     * Asks RequestHelper for the in-app subscription status. A nonzero mbtc value with a
     * membership number stores that number and moves on to the nickname check. Any other outcome
     * sets RESULT_OK and finishes, so only members reach the editor.
     */
    private void getMembershipID() {
        // 最新のMBTCメンバ情報を取得する
        SubscriptionStatusInAppTaskWrapper.ProgressListener gmiProgressListener =
                new SubscriptionStatusInAppTaskWrapper.ProgressListener() {

                    @Override
                    public void onCheckSubscriptionStarted() {
                        showProgressDialog();
                    }

                    @Override
                    public void onCheckSubscriptionFinished() {

                    }
                };
        RequestHelper.checkSubscriptionStatusInAppRequestBean(this,
                new SubscriptionStatusInAppTaskListener() {

                    @Override
                    public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean bean) {
                        // Reset first, so a response without usable data is treated as no
                        // membership.
                        membershipNumber = -1;
                        try {
                            SubscriptionStatusInAppResponseBean.DataAttr data = bean.getData();
                            if (data != null){

                                boolean mbtc = false;
                                if (data.getMbtc() != null){
                                    // mbtc is an Integer: null and 0 count as false, and every
                                    // other value counts as true.
                                    mbtc = (data.getMbtc() != 0) ? true : false;		//Integer型 0以外: true, 0:false
                                }
                                if (mbtc) {
                                    if (data.getMbtc_membership_number() != null){
                                        membershipNumber = data.getMbtc_membership_number();
                                    }
                                }
                            }

                            if (membershipNumber == -1) {
                                setResult(Activity.RESULT_OK);
                                hideProgressDialog();
                                finish();
                            } else {
                                // ユーザーニックネーム設定有無チェック
                                checkUserNickName();
                            }

                        } catch (Exception exc) {
                            Timber.e(exc, "subscriptionStatusInAppOnResponse");
                            // The error path closes the screen only while no number has been
                            // stored; once a number is set, an exception here leaves the screen
                            // open.
                            if (membershipNumber == -1) {
                                setResult(Activity.RESULT_OK);
                                hideProgressDialog();
                                finish();
                            }
                        }
                    }

                    @Override
                    public void subscriptionStatusInAppOnException(Exception exc) {
                        Timber.e(exc, "subscriptionStatusInAppOnException");
                        // Same rule as the response handler: while membershipNumber is still -1,
                        // the screen closes with RESULT_OK.
                        if (membershipNumber == -1) {
                            setResult(Activity.RESULT_OK);
                            hideProgressDialog();
                            finish();
                        }
                    }

                    @Override
                    public void subscriptionStatusInAppOnMentenance(BaseResponseBean bean) {
                        Timber.d("subscriptionStatusInAppOnMentenance");
                        if (membershipNumber == -1) {
                            setResult(Activity.RESULT_OK);
                            hideProgressDialog();
                            finish();
                        }
                    }
                },
                gmiProgressListener);
    }

    /**
     * Fetches the profile for membershipNumber. A blank nickname, or one equal to the
     * unset_nickname string, opens SetProfileActivity with request code 2000 and the profile
     * serialized as an extra. Missing data, errors and maintenance close the screen.
     * onActivityResult repeats this check after the profile screen returns OK.
     */
    private void checkUserNickName(){
        final GetSFSUserInfoV2RequestBean requestBean = new GetSFSUserInfoV2RequestBean();
        requestBean.setMembership_number(membershipNumber);
        final GetSFSUserInfoV2Task task = new GetSFSUserInfoV2Task();
        task.set_listener(new GetSFSUserInfoV2TaskListener() {

            @Override
            public void GetSFSUserInfoV2OnResponse(GetSFSUserInfoV2ResponseBean bean) {

                Timber.d("GetSFSUserInfoV2OnResponse");
                try {
                    if (bean != null && bean.getData()!= null) {
                        // ユーザー情報が取得された場合
                        GetSFSUserInfoV2ResponseBean.DataAttr userinfo = bean.getData();

                        // ニックネームが未設定の場合
                        String nickName = userinfo.getNickname();
                        // A null nickname throws here; the catch below treats that as a failure
                        // and finishes.
                        if (nickName.length() == 0 || nickName.equals(getString(R.string.unset_nickname))) {
                            // ニックネーム設定画面へ遷移する
                            Intent intent = new Intent(getApplicationContext(), SetProfileActivity.class);
                            intent.putExtra("edit_profile_memberinfo", RenewalUtil.serialize(userinfo));
                            intent.putExtra("edit_profile_view_info_msg", getString(R.string.post_feed_nickname_not_set));
                            // 2000: ニックネーム設定画面からの戻り
                            startActivityForResult(intent, 2000);
                        }
                        // Hidden on both branches; the editor stays open underneath the profile
                        // screen.
                        hideProgressDialog();
                    } else {

                        // ニックネームを取得できなかった場合は終了
                        setResult(Activity.RESULT_OK);
                        hideProgressDialog();
                        finish();

                    }
                } catch (Exception exc){
                    Timber.e(exc, "GetSFSUserInfoV2OnResponse");
                    setResult(Activity.RESULT_OK);
                    hideProgressDialog();
                    finish();
                }
            }

            @Override
            public void GetSFSUserInfoV2OnException(Exception exc) {
                Timber.e(exc, "GetSFSUserInfoV2OnException");
                setResult(Activity.RESULT_OK);
                hideProgressDialog();
                finish();
            }

            @Override
            public void GetSFSUserInfoV2OnMaintenance(BaseResponseBean bean) {

                Timber.d("GetSFSUserInfoV2OnMaintenance");
                setResult(Activity.RESULT_OK);
                hideProgressDialog();
                finish();
            }
        });
        task.execute(requestBean);
    }

    private boolean isEmptyStringOnlyCheck(String target) {

        // 0文字チェック
        if (target.length() == 0) {
            return true;
        }

        String target2 = target.replaceAll(" ", "");    // 半角空白チェック
        target2 = target2.replaceAll("\u3000", "");     // 全角空白チェック
        target2 = target2.replaceAll("\n", "");         // 改行チェック


        if (target2.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Exact, case-sensitive comparison of a name with each tag name in hashTagInfoArray; returns
     * at the first match.
     */
    private boolean isSameTagCheck(String target) {

        boolean ret;

        // 既に設定されているタグかをチェック
        for (int i = 0; i < hashTagInfoArray.length; i++) {
            ret = target.equals(hashTagInfoArray[i].getHash_tag_nm());
            if (ret) {
                return true;
            }
        }

        return false;
    }

    /**
     * Styles the rounded "add" button and places it at the right inside a title bar of
     * BASE_TITLE_LAYOUT_HEIGHT. It relies on initViewAreaSizeSetting having already converted the
     * sizes and set addBtnLeftMargin.
     */
    private void makeAddBtn(TextView btn, OnClickListener listener) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(CORNER_RADIUS12);
        gradientDrawable.setColor(ContextCompat.getColor(getBaseContext(), R.color.COL_BTN_BASE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn.setBackground(gradientDrawable);
        } else {
            btn.setBackgroundDrawable(gradientDrawable);
        }

        // ボタンの表示サイズを設定
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(ADD_BTN_SIZE_W, ADD_BTN_SIZE_H);
        // ボタンの上下中央位置を設定
        params.topMargin = (BASE_TITLE_LAYOUT_HEIGHT - params.height) / 2;
        // ボタンの水平位置を設定
        params.leftMargin = addBtnLeftMargin;
        btn.setLayoutParams(params);
        btn.setTextSize(11.0f);
        btn.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_TEXT_BTN));
        btn.setGravity(Gravity.CENTER);
        btn.setOnClickListener(listener);

    }

    /**
     * flg says a composed title exists and cFlg says a content title exists. The method reads the
     * display size, converts every size field from dp to px in place, and derives the title box
     * height, the edit height and the add-button offset.
     */
    private void initViewAreaSizeSetting(boolean flg, boolean cFlg) {


        Display display = getWindowManager().getDefaultDisplay();
        Point disp = new Point();
        display.getSize(disp);
        print("initViewAreaSizeSetting point.x ::"+disp.x+" point.y ::"+disp.y);

        // The conversion overwrites the dp fields, so a second call of this method would scale
        // them again.
        BASE_TITLE_LAYOUT_HEIGHT = RenewalUtil.convertDpToPx(getBaseContext(), BASE_TITLE_LAYOUT_HEIGHT);
        MARGIN12 = RenewalUtil.convertDpToPx(getBaseContext(), MARGIN12);
        MARGIN16 = RenewalUtil.convertDpToPx(getBaseContext(), MARGIN16);
        MARGIN24 = RenewalUtil.convertDpToPx(getBaseContext(), MARGIN24);
        ICON_SIZE_S = RenewalUtil.convertDpToPx(getBaseContext(), ICON_SIZE_S);
        COLLECTION_IMAGE_SIZE = RenewalUtil.convertDpToPx(getBaseContext(), COLLECTION_IMAGE_SIZE);
        // TAG_SIZE adds MARGIN12 and MARGIN24 in their converted form, so those two must be
        // converted above this line. With a factor of 3: 72 + 36 + 72 = 180 px.
        TAG_SIZE = RenewalUtil.convertDpToPx(getBaseContext(), TAG_SIZE)+MARGIN12+MARGIN24;
        ADD_BTN_SIZE_W = RenewalUtil.convertDpToPx(getBaseContext(), ADD_BTN_SIZE_W);
        ADD_BTN_SIZE_H = RenewalUtil.convertDpToPx(getBaseContext(), ADD_BTN_SIZE_H);
        CORNER_RADIUS12 = RenewalUtil.convertDpToPx(getBaseContext(), CORNER_RADIUS12);

        print("initViewAreaSizeSetting MARGIN12 ::"+MARGIN12);
        print("initViewAreaSizeSetting MARGIN16 ::"+MARGIN16);
        print("initViewAreaSizeSetting MARGIN24 ::"+MARGIN24);
        print("initViewAreaSizeSetting ICON_SIZE_S ::"+ICON_SIZE_S);
        print("initViewAreaSizeSetting COLLECTION_IMAGE_SIZE ::"+COLLECTION_IMAGE_SIZE);
        print("initViewAreaSizeSetting TAG_SIZE ::"+TAG_SIZE);
        print("initViewAreaSizeSetting ADD_BTN_SIZE_W ::"+ADD_BTN_SIZE_W);
        print("initViewAreaSizeSetting ADD_BTN_SIZE_H ::"+ADD_BTN_SIZE_H);
        print("initViewAreaSizeSetting CORNER_RADIUS12 ::"+CORNER_RADIUS12);

        // タイトル共通エリアの高さ
        if (flg && cFlg) {
            titleSetViewHeight = RenewalUtil.convertDpToPx(getBaseContext(), 53);
        }else if( flg && !cFlg ){
            titleSetViewHeight = RenewalUtil.convertDpToPx(getBaseContext(), 38);
        }else if( !flg && cFlg ){
            titleSetViewHeight = RenewalUtil.convertDpToPx(getBaseContext(), 30);
        }else {
            titleSetViewHeight = 0;
        }

        // Four fifths of the display height, minus the stacked fixed parts: three title bars, the
        // tag strip, the collection strip and their margins.
        editSizeHeight = (((disp.y*4)/5)) - (MARGIN16 + BASE_TITLE_LAYOUT_HEIGHT + MARGIN12 + MARGIN24 + BASE_TITLE_LAYOUT_HEIGHT + TAG_SIZE + BASE_TITLE_LAYOUT_HEIGHT + COLLECTION_IMAGE_SIZE + MARGIN12);
        // Puts the add button MARGIN12 from the right edge. Example: 1080 px wide, 174 px button
        // and 36 px margin give 870.
        addBtnLeftMargin = disp.x - ADD_BTN_SIZE_W - MARGIN12;
        print("initViewAreaSizeSetting titleSetViewHeight ::"+titleSetViewHeight);
        print("initViewAreaSizeSetting editSizeHeight ::"+editSizeHeight);

    }

    // 改行と折り返しを含めた行数を返す
    private int getPostTextLineNum( String s ){

        int lineNum;
        int lineNum_tmp;
        int byteNow;

        lineNum = 0;

        // Splitting with limit -1 keeps trailing empty strings, so "a\n" counts as two lines.
        String[] line = s.toString().split(BR, -1);
        lineNum = line.length;

        for (int i=0;i<line.length;i++) {

            float desired = Layout.getDesiredWidth(line[i], postTopTextEt.getPaint());
            byteNow = (int) desired;

            // A line wider than the editor adds width / editorWidth wrapped lines by integer
            // division. Example: with a 1000 px editor, a 2500 px line adds 2 and so counts as 3;
            // a line of exactly 1000 px adds none.
            if ( byteNow > postTopTextEt.getWidth( ) ){

                lineNum_tmp = byteNow / postTopTextEt.getWidth( );

                lineNum = lineNum + lineNum_tmp;

            }

        }
        return lineNum;

    }

    /**
     * Delete handler for tag chips. The icon's parent carries the chip's current index as its view
     * tag, and resetTagData uses that index to remove both the data and the row.
     */
    private OnClickListener deleteTagIconClickListener = new OnClickListener(){

        @Override
        public void onClick(View v) {

            ViewGroup parent;

            print("deleteIconClickListener start ::");

            parent = (ViewGroup) v.getParent();                  // ImageView -> LinearLayout(postfeed_tag_item_layout)
            int num = (Integer) parent.getTag();                // LinearLayout(postfeed_tag_item_layout)
            resetTagData(num);
            print("deleteIconClickListener end ::");
        }

    };

    /**
     * Rebuilds the tag strip from hashTagInfoArray. It clears the rows, postTagDataList and the
     * counter, then inflates one chip per tag, appends the tag to the list and uses the running
     * counter as the chip's view tag, so row i, list index i and view tag i coincide.
     */
    private void dispAddTags() {

        ViewGroup.LayoutParams layoutParams;
        ViewGroup itemLayout;
        TextView textView2;
        String s;

        addTaglist.removeAllViews();
        postTagDataList.clear();
        addTagNum = 0;

        print("dispAddTags hashTagInfoArray.length :: "+hashTagInfoArray.length);
        if ( ( hashTagInfoArray != null ) && ( hashTagInfoArray.length > 0 ) ){
            for( int i=0; i<hashTagInfoArray.length; i++ ){
                // Inflated without a parent, so the root layout params from the XML are not
                // applied and are set explicitly here.
                View view = getLayoutInflater().inflate(R.layout.list_row_module_postfeed_tag_item, null);
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RenewalUtil.convertDpToPx(getBaseContext(), 60));
                view.setLayoutParams(layoutParams);
                itemLayout = (ViewGroup) view.findViewById(R.id.postfeed_tag_item_layout);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(RenewalUtil.convertDpToPx(getBaseContext(), 12));
                gradientDrawable.setColor(ContextCompat.getColor(getBaseContext(), R.color.COL_TAG_BASE));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    itemLayout.setBackground(gradientDrawable);
                } else {
                    itemLayout.setBackgroundDrawable(gradientDrawable);
                }
                ViewGroup.MarginLayoutParams aParams = (ViewGroup.MarginLayoutParams)itemLayout.getLayoutParams();

                aParams.height = RenewalUtil.convertDpToPx(getBaseContext(), 24);
                // The first chip sits 12 dp from the strip edge; later chips sit 10 dp from their
                // neighbour.
                if (i == 0) {
                    aParams.leftMargin = RenewalUtil.convertDpToPx(getBaseContext(), 12);
                } else {
                    aParams.leftMargin = RenewalUtil.convertDpToPx(getBaseContext(), 10);
                }
                aParams.topMargin  = RenewalUtil.convertDpToPx(getBaseContext(), 18);

                itemLayout.setLayoutParams(aParams);

                // addTagNum equals i here because it restarts at 0 at the top of the method.
                itemLayout.setTag(addTagNum);

                // タグの文字列
                s = hashTagInfoArray[i].getHash_tag_nm();
                textView2 = (TextView) view.findViewById(R.id.postfeed_top_tag_text);
                textView2.setTextSize(11.0f);
                textView2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_TAG_TEXT));
                textView2.setText(s);
                ViewGroup.MarginLayoutParams cParams = (ViewGroup.MarginLayoutParams)textView2.getLayoutParams();
                cParams.leftMargin = RenewalUtil.convertDpToPx(getBaseContext(), 12);
                cParams.topMargin = 0;
                cParams.bottomMargin = 0;

                textView2.setLayoutParams(cParams);
                textView2.setGravity(Gravity.CENTER_VERTICAL);

                // 削除ボタン
                ImageView tagDel = (ImageView) itemLayout.findViewById(R.id.postfeed_tag_item_delete_icon);
                tagDel.setOnClickListener(deleteTagIconClickListener);

                ViewGroup.MarginLayoutParams dParams = (ViewGroup.MarginLayoutParams)tagDel.getLayoutParams();
                dParams.width = RenewalUtil.convertDpToPx(getBaseContext(), 23);
                dParams.height = RenewalUtil.convertDpToPx(getBaseContext(), 18);

                dParams.topMargin = RenewalUtil.convertDpToPx(getBaseContext(), 3);
                dParams.rightMargin = RenewalUtil.convertDpToPx(getBaseContext(), 3);
                tagDel.setLayoutParams(dParams);
                tagDel.setPadding(RenewalUtil.convertDpToPx(getBaseContext(), 5), 0, 0, 0);

                addTaglist.addView(view);

                postTagDataList.add(hashTagInfoArray[i]);

                addTagNum++;                                        // 追加されたタグの数を加算

            }
        }

        print("dispAddTags addTagNum :: "+addTagNum);

        tagTitle.setText(getString(R.string.post_top_tag_title)+"("+ addTagNum +"/"+addTagMaxNum+")");

    }

    /**
     * Delete handler for attachment rows; the row's view tag is its index in
     * postAttachmentDataList.
     */
    private OnClickListener deleteIconClickListener = new OnClickListener(){

        @Override
        public void onClick(View v) {

            ViewGroup parent;

            print("deleteIconClickListener start ::");

            parent = (ViewGroup) v.getParent();                  // ImageView -> LinearLayout(post_collection_item_childlayout)
            int num = (Integer) parent.getTag();                // LinearLayout(post_collection_item_childlayout)
            resetCollectionData(num);
            print("deleteIconClickListener end ::");
        }

    };

    /**
     * Opens the attachment chooser unless the collection limit of 10 is already reached. It passes
     * the used and maximum counts for all attachments and for movies; the results come back under
     * REQUEST_ATTACHMENT_MENU.
     */
    private OnClickListener addCollectionClickListener = new OnClickListener(){

        @Override
        public void onClick(View v) {

            print("addCollectionClickListener start ::");

            int addResultSize = addCollectionNum;

            if (addResultSize >= addCollectionMaxNum) {

                // 設定されている数が最大の場合は処理しない

                showAlert(getResources().getString(R.string.postfeed_add_collection_click_error_over_number));

                return;

            }

            Intent intent = new Intent(getApplicationContext(), PostFeedTopChoiceActivity.class);
            intent.putExtra(INTENT_SEL_COLLECTION, addCollectionNum);
            intent.putExtra(INTENT_MAX_COLLECTION, addCollectionMaxNum);
            intent.putExtra(INTENT_SEL_MOVIE_COLLECTION, addMovieCollectionNum);
            intent.putExtra(INTENT_MAX_MOVIE_COLLECTION, addMovieCollectionMaxNum);
            startActivityForResult(intent, REQUEST_ATTACHMENT_MENU);

        }

    };

    /**
     * Tags are edited in PostAddTagActivity. The array is rebuilt from the list first, so
     * deletions and title tags are included, then serialized into the extra together with the tag
     * limit.
     */
    private OnClickListener addTagClickListener = new OnClickListener(){

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(getApplicationContext(), PostAddTagActivity.class);

            hashTagInfoArray = new hash_tag_info[postTagDataList.size()];
            for( int i=0; i<postTagDataList.size(); i++ ){
                hashTagInfoArray[i] = postTagDataList.get(i);
            }

            byte[] addTagBytesList = RenewalUtil.serialize(hashTagInfoArray);
            intent.putExtra(PostAddTagActivity.INTENT_ADD_TAG, addTagBytesList);

            intent.putExtra(PostAddTagActivity.INTENT_MAX_NUM_TAG, addTagMaxNum);
            startActivityForResult(intent, REQUEST_ADD_TAG);

        }

    };

    /**
     * Draft save, reached from the leave prompt's Yes button. For a published article (articleNo
     * above 0, draftFlg 0) it does nothing. Otherwise draftFlg becomes 1, the draft message is
     * chosen and a type 2 request starts.
     */
    private OnClickListener draftClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (articleNo > 0 && draftFlg == 0) {
                // 公開済み記事の編集時は下書き保存しない

            } else {

                draftFlg = 1;
                postEndMessage = getResources().getString(R.string.post_top_message_draft_saved);
                requestPostFCTFeedV2(2);

            }

        }

    };

    /**
     * Publish: clears draftFlg so the request goes out as a normal post, picks the posted message
     * and starts a type 1 request.
     */
    private OnClickListener postClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            draftFlg = 0;
            postEndMessage = getResources().getString(R.string.post_top_message_posted);
            requestPostFCTFeedV2(1);

        }
    };

    // requestType 1: 投稿, 2: 下書き保存
    private void requestPostFCTFeedV2(int requestType) {

        // 既にRequest中の場合は処理しない
        if (isRequesting) {
            // From here on the flag stays set until a result, error, cancel or validation failure
            // clears it, so repeated taps are ignored.
            return;
        }

        // 処理中の表示
        showProgressDialog(getResources().getString(R.string.iab_check_subscription_progress));

        // Request処理中ステータスに変更
        isRequesting = true;

        // Validation runs after the progress dialog and the flag are set, so its failure branch
        // has to undo both.
        if (!checkPostInput()) {

            // 投稿するのに必要なデータ有効性のチェックをクリアできなかった場合

            // 処理中の表示を解除
            hideProgressDialog();

            // Request処理中ステータスを解除
            isRequesting = false;

            return;

        }

        // Only a device video or an already attached video changes the path; photos and
        // collections go straight to startPostingArticles.
        if (postAttachmentDataList.size() > 0) {

            if (checkAttachedUserVideo()) {

                if (Preference.getPrefVideoPostEnabled()) {
                    Intent intent = new Intent(getApplicationContext(), CopyrightWorkSettingActivity.class);
                    intent.putExtra(CopyrightWorkSettingActivity.INTENT_ARTICLE_NO, articleNo);
                    intent.putExtra(CopyrightWorkSettingActivity.INTENT_REQUEST_TYPE, requestType);
                    intent.putExtra(CopyrightWorkSettingActivity.INTENT_JASRAC_DATA, jasracData);
                    startActivityForResult(intent, REQUEST_SETTING_JASRAC);
                } else {
                    // With video posting disabled, the videos are flagged and marked in red, a
                    // message matching the request type is shown, and draftFlg returns to the
                    // value the screen was opened with, undoing the change made by the click
                    // listener.
                    hideProgressDialog();
                    changeCollectionTypeMovieNoUpdate();
                    isRequesting = false;
                    if (requestType == 1) {
                        showAlert(getString(R.string.post_article_error_no_user_video_post_mode_post));
                    } else if (requestType == 2) {
                        showAlert(getString(R.string.post_article_error_no_user_video_post_mode_draft));
                    }
                    draftFlg = getIntent().getIntExtra(INTENT_DRAFT_FLG, 0);
                }

                return;
            }
        }

        startPostingArticles();
    }

    /**
     * Builds the request from the current lists and sends it; the listener below handles the
     * outcome. On the video path it is reached only after every device video has its URL and size.
     */
    private void startPostingArticles() {

        final PostFCTFeedV2RequestBean requestBean = setPostFCTFeedV2RequestBean();
        final PostFCTFeedV2Task task = new PostFCTFeedV2Task();
        task.set_listener(postFCTFeedV2TaskListener);

        task.execute(requestBean);
    }

    private PostFCTFeedV2TaskListener postFCTFeedV2TaskListener = new PostFCTFeedV2TaskListener() {

        @Override
        public void PostFCTFeedV2OnResponse(PostFCTFeedV2ResponseBean bean) {

            try {

                // Result codes starting with "E" show the server message and "S" means success;
                // any other code only reaches the finally block, which clears the progress state.
                if (bean != null && bean.getHead() != null) {

                    if (bean.getHead().getResultCode().startsWith("E")) {

                        showAlert(bean.getHead().getMessage());

                    } else if (bean.getHead().getResultCode().startsWith("S")) {

                        // On success the reload flag makes the next screen refresh on resume, the
                        // result is OK and the screen finishes. After 300 ms a fresh Handler opens
                        // my page for a draft (unless needSimplePop is 1) or the fan feed for a
                        // post.
                        Property.setReloadOnResume(true);
                        Timber.d("PostFCTFeedV2OnResponse : ReloadOnResume set true");

                        setResult(Activity.RESULT_OK);
                        finish();
                        showAlert(postEndMessage);

                        if (draftFlg == 1) {
                            // 下書き保存の場合

                            if (needSimplePop != 1) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        ((TenantApplication)getApplication()).getGlobalNaviInstance().startMyPageActivity();
                                    }
                                }, 300);
                            }


                        } else {
                            // 投稿の場合
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    ((TenantApplication)getApplication()).getGlobalNaviInstance().startFanFeedActivity();
                                }
                            }, 300);
                        }

                    }

                }

            } catch (Exception exc) {
                exc.printStackTrace();
            } finally {
                // The finally block clears the dialog and the guard on every path through the
                // response, including exceptions.
                hideProgressDialog();

                // Request処理中キャンセル処理
                isRequesting = false;
            }

        }

        @Override
        public void PostFCTFeedV2OnException(Exception exc) {

            hideProgressDialog();

            // Request処理中キャンセル処理
            isRequesting = false;

            // エラーメッセージ表示
            showError(exc);
            Timber.e(exc, "PostFCTFeedV2OnException");

        }

        @Override
        public void PostFCTFeedV2OnMaintenance(BaseResponseBean bean) {

            hideProgressDialog();

            // Request処理中キャンセル処理
            isRequesting = false;

            showMaintain(bean);
            Timber.d("PostFCTFeedV2OnMaintenance");

        }
    };

    /**
     * Rejects empty text and text made only of spaces, ideographic spaces and newlines, each case
     * with its own alert.
     */
    private boolean checkPostInput() {

        if (postTopTextEt.getText().toString().length() < 1 ) {
            showAlert(getResources().getString(R.string.post_top_message_error_no_text));
            return false;
        }

        if (isEmptyStringOnlyCheck(postTopTextEt.getText().toString())) {
            showAlert(getString(R.string.post_top_message_error_only_blank_and_newline_text));
            return false;
        }

        return  true;
    }

    /**
     * True when any attachment is a device video or an already attached video; the loop stops at
     * the first match.
     */
    private boolean checkAttachedUserVideo() {

        PostAttachmentData attachmentData;
        boolean userVideoExists = false;

        for (int i=0; i<postAttachmentDataList.size(); i++) {

            attachmentData = postAttachmentDataList.get(i);

            // 4: 端末動画, 5: 添付済み動画
            if (attachmentData.type == PostAttachmentData.ATTACHMENT_USER_VIDEO_ADDED ||
                attachmentData.type == PostAttachmentData.ATTACHMENT_USER_VIDEO) {

                userVideoExists = true;
                break;

            }

        }

        return userVideoExists;

    }

    /**
     * Acts only when video posting is disabled. It sets the no-update flag on each video and shows
     * the red convert-error label on the row at the same index, which depends on row i of
     * collection_layout matching list index i.
     */
    private void changeCollectionTypeMovieNoUpdate() {

        PostAttachmentData attachmentData;

        if (!Preference.getPrefVideoPostEnabled()) {

            for (int i=0; i<postAttachmentDataList.size(); i++) {

                attachmentData = postAttachmentDataList.get(i);

                if (attachmentData.type == PostAttachmentData.ATTACHMENT_USER_VIDEO_ADDED ||
                    attachmentData.type == PostAttachmentData.ATTACHMENT_USER_VIDEO) {

                    attachmentData.movie_no_update_flag = true;

                    LinearLayout parent = ((LinearLayout) findViewById(R.id.collection_layout));
                    ViewGroup listItemLayout = (ViewGroup) (parent.getChildAt(i)).findViewById(R.id.post_collection_item_childlayout);
                    TextView errorTextView = (TextView)listItemLayout.findViewById(R.id.convert_error_textView);
                    errorTextView.setVisibility(View.VISIBLE);
                    errorTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_WHITE));
                    // Opaque light red, alpha 0xff with RGB f0/80/80, behind white text.
                    errorTextView.setBackgroundColor(Color.argb(0xff, 0xf0, 0x80, 0x80));

                }

            }

        }

    }

    /**
     * Starts the video upload chain, or posts right away when no device video needs uploading.
     */
    private void postMovieTrancecode() {

        uploadCheck();

        if (uploadList.size() > 0) {

            nextUploadID = 0;
            // Uploads run one at a time; after each success the listener advances nextUploadID and
            // starts the next one.
            uploadFile(postAttachmentDataList.get(uploadList.get(nextUploadID)));

        } else {

            startPostingArticles();

        }

    }

    // 変換済みURLやサイズが未設定の端末動画をアップロード対象として集める
    private void uploadCheck() {
        // The list is reused between runs and cleared on each call, so a rerun after the uploads
        // reflects only the videos that still lack data.
        if(uploadList == null) {
            uploadList = new ArrayList<Integer>(0);
        } else {
            uploadList.clear();
        }
        for (int i=0; i<postAttachmentDataList.size(); i++) {
            PostAttachmentData attachData = postAttachmentDataList.get(i);
            // Only ATTACHMENT_USER_VIDEO rows are uploaded. Such a video needs an upload while its
            // URL is null or either of its sizes is -1.
            if(attachData.type == PostAttachmentData.ATTACHMENT_USER_VIDEO) {
                if( attachData.movie_url == null ||
                    attachData.movie_width == -1 ||
                    attachData.movie_height == -1 ) {
                    uploadList.add(i);
                }
            }
        }
    }

    /**
     * Builds the upload arguments for one video and starts UploadVideosData; progress and the
     * result come back through createListener.
     */
    private void uploadFile(PostAttachmentData attachData) {

        String startpoint = com.brinoren.sfs.libtenant.Property.getTenantId();
        String security = null;
        long time = System.currentTimeMillis();
        // Security token: the current time in milliseconds, a comma, then the 40-digit SHA-1 hex
        // of that time joined with a fixed suffix.
        String security_tmp = String.format("%d", time) + "/YOUR_UPLOAD_KEY";
        security = String.format("%d", time) + "," + sha1WithString(security_tmp);
        String filepath = null;
        filepath = attachData.movie_path;
        String filename = null;
        int index = -1;
        // The file name is the text after the last "/", or the whole path when there is none;
        // "/a/b/clip.mp4" gives "clip.mp4".
        index = attachData.movie_path.lastIndexOf("/");
        if(index != -1) {
            filename = attachData.movie_path.substring(index + 1);
        } else {
            filename = attachData.movie_path;
        }
        String filetype = null;
        index = -1;
        // The type is the text after the last "."; "/a/b/clip.mp4" gives "mp4", and a path without
        // a dot is used whole.
        index = attachData.movie_path.lastIndexOf(".");
        if(index != -1) {
            filetype = attachData.movie_path.substring(index + 1);
        } else {
            filetype = attachData.movie_path;
        }
        String playtime = null;
        // movie_time is divided by 1000 and truncated, so 65432 becomes "65".
        playtime = "" + (attachData.movie_time / 1000L);

        mUploadVideosData = new UploadVideosData(getBaseContext());
        mUploadVideosData.setListener(createListener());
        // Tells the task which item of how many it is, for the "n/total" progress label.
        mUploadVideosData.setViewUploadID(nextUploadID, uploadList.size());
        mUploadVideosData.execute(startpoint, security, filepath, filename, filetype, playtime);
    }

    /**
     * Creates the dialog on first use; that first call only shows "n/total" and ignores the
     * progress value.
     */
    private void updateProgressDialog(int nUpload, int uploadItems, int progress) {
        if (mProgressDialogFragment == null) {
            viewProgressDialog(nUpload, uploadItems);
        } else {
            mProgressDialogFragment.setProgressFileInfo(nUpload + "/" + uploadItems);
            mProgressDialogFragment.setPercentage(progress);
        }
    }

    // アップロード後の変換中は進捗を少しずつ進める
    private void uploadProgressDialogForConvert() {

        // The ticker stops once the dialog has been dismissed.
        if (mProgressDialogFragment == null) {
            return;
        }

        int percentage = mProgressDialogFragment.getPercentage();

        // Progress holds at 90 and keeps polling every 4 s until the upload result sets 100, which
        // ends the loop. Example with mPlaySec 0: from 50 it takes 8 ticks, 32 s, to reach 90; at
        // 1 point per tick it takes 40 ticks, 160 s.
        if (percentage >= 100) {
            return;
        } else if(percentage >= 90) {
            mHander.postDelayed(mRunnable, 4000);
            return;
        }

        if(mPlaySec == 0) {
            percentage += 5;
        } else {
            percentage += 1;
        }
        mProgressDialogFragment.setPercentage(percentage);
        mHander.postDelayed(mRunnable, 4000);
    }

    /**
     * onUploadDataSize maps the send to 0–50 %. onUploadResult parses the server JSON and either
     * stores the video URL and size or stops the chain. onUploadError stops the chain.
     */
    private UploadVideosData.UploadVideoListener createListener () {
        return new UploadVideosData.UploadVideoListener() {
            @Override
            public void onUploadResult(String result) {
                boolean failed = false;
                try {
                    JSONObject json  = new JSONObject(result);
                    JSONObject header = json.getJSONObject("header");
                    int status = header.getInt("status");
                    // Status 0 with a non-empty movie URL and a positive width and height is the
                    // only success; the values are written onto the attachment at
                    // uploadList[nextUploadID].
                    if(status == 0) {
                        JSONObject data = json.getJSONObject("data");
                        String movie_url = data.getString("movie");
                        int movie_width = data.getInt("width");
                        int movie_height = data.getInt("height");
                        if(movie_url.length() > 0 &&
                           movie_width > 0 &&
                           movie_height > 0) {

                            PostAttachmentData attachData = postAttachmentDataList.get(uploadList.get(nextUploadID));
                            attachData.movie_url = movie_url;
                            attachData.movie_width = movie_width;
                            attachData.movie_height = movie_height;
                            postAttachmentDataList.set(uploadList.get(nextUploadID), attachData);
                        } else {
                            failed = true;
                            showAlert(getResources().getString(R.string.upload_file_error));
                        }
                    } else if (status == 1004 ||
                              status == 1005 ) {

                        PostAttachmentData attachData = postAttachmentDataList.get(uploadList.get(nextUploadID));
                        attachData.movie_no_update_flag = true;

                        LinearLayout parent = ((LinearLayout) findViewById(R.id.collection_layout));
                        ViewGroup listItemLayout = (ViewGroup) (parent.getChildAt(uploadList.get(nextUploadID))).findViewById(R.id.post_collection_item_childlayout);
                        TextView errorTextView = (TextView)listItemLayout.findViewById(R.id.convert_error_textView);
                        errorTextView.setVisibility(View.VISIBLE);
                        errorTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_WHITE));
                        errorTextView.setBackgroundColor(Color.argb(0xff, 0xf0, 0x80, 0x80));

                        failed = true;
                        showAlert(getResources().getString(R.string.upload_file_error));

                    } else {
                        failed = true;
                        JSONObject reason = header.getJSONObject("reason");
                        String cod = reason.getString("cod");
                        String message = reason.getString("message");
                        if(cod.length() > 0) {
                            showAlert(cod);
                        } else if(message.length() > 0) {
                            showAlert(message);
                        } else {
                            showAlert(getResources().getString(R.string.upload_file_error));
                        }
                    }
                } catch (Exception e) {
                    failed = true;
                    showAlert(getResources().getString(R.string.upload_file_error));
                }
                // On failure the guard is cleared and the dialog jumps to 100, which also stops
                // the converting ticker, then closes 2 s later; nothing is posted.
                if(failed) {
                    hideProgressDialog();
                    isRequesting = false;
                    updateProgressDialog(nextUploadID, uploadList.size(), 100);
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialogFragment != null) {
                                mProgressDialogFragment.dismiss();
                                mProgressDialogFragment = null;
                            }
                        }
                    }, 2000);
                } else {
                    // On success the 2 s pause lets 100 % show. Then the next video uploads, or
                    // uploadCheck runs again and the article posts only when no video still lacks
                    // a URL or size.
                    nextUploadID++;
                    updateProgressDialog(nextUploadID, uploadList.size(), 100);
                    mHander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (uploadList.size() > nextUploadID) {
                                uploadFile(postAttachmentDataList.get(uploadList.get(nextUploadID)));
                            } else {
                                uploadCheck();
                                if (mProgressDialogFragment != null) {
                                    mProgressDialogFragment.dismiss();
                                    mProgressDialogFragment = null;
                                }
                                if (uploadList.size() > 0) {
                                    showAlert(getResources().getString(R.string.upload_file_error));
                                    hideProgressDialog();
                                    isRequesting = false;
                                } else {
                                    startPostingArticles();
                                }
                            }
                        }
                    }, 2000);
                }
            }

            @Override
            public void onUploadError(String message) {
                hideProgressDialog();
                isRequesting = false;
                showAlert(getResources().getString(R.string.upload_file_error));
                if (mProgressDialogFragment != null) {
                    mProgressDialogFragment.dismiss();
                    mProgressDialogFragment = null;
                }
            }

            @Override
            public void onUploadDataSize(int upload, int uploadItems, int progress, int total, int playSec) {

                // The first progress callback creates the dialog. Sending maps to 0–50 %: 3 of 12
                // units gives (3/12)*50 = 12.5, cut to 12. When progress reaches total, the dialog
                // shows 50 % and the converting ticker starts; a playSec of -1 becomes 0, which
                // selects the faster 5-point step.
                if (mProgressDialogFragment == null) {
                    viewProgressDialog(upload, uploadItems);
                } else {
                    if (progress >= total) {
                        updateProgressDialog(upload, uploadItems, 50);
                        if(playSec == -1) {
                            mPlaySec = 0;
                        } else {
                            mPlaySec = playSec;
                        }
                        mHander.postDelayed(mRunnable, 4000);
                    } else {
                        if (progress == 0) {
                            updateProgressDialog(upload, uploadItems, 0);
                        } else {
                            updateProgressDialog(upload, uploadItems, (int) (((float) progress / (float) total) * 50));
                        }
                    }
                }
            }
        };
    }

    /**
     * Shows the upload dialog with its title and "n/total" label; a non-null
     * mProgressDialogFragment is how the other methods know the dialog is up.
     */
    private void viewProgressDialog(int nUpload, int uploadItems) {
        mProgressDialogFragment = ProgressDialogFragment.newInstance(getString(R.string.post_feed_file_upload_dialog_title),
                                                                nUpload + "/" + uploadItems);
        mProgressDialogFragment.show(getSupportFragmentManager(), "tag");
    }

    /**
     * SHA-1 of the UTF-8 bytes, formatted as 40 lowercase hex digits. %040x restores the leading
     * zeros that BigInteger drops. Returns "" when the digest or the encoding fails.
     */
    private String sha1WithString(String value) {
        String sha1 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.reset();
            digest.update(value.getBytes("utf8"));
            sha1 = String.format("%040x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            Timber.d("sha1WithString Exception e :: "+e);
        }
        return sha1;
    }

    /**
     * Builds the request from the current state and returns null if anything throws.
     */
    private PostFCTFeedV2RequestBean setPostFCTFeedV2RequestBean() {

        try {
            // リクエストBeanを作成
            PostFCTFeedV2RequestBean requestBean = new PostFCTFeedV2RequestBean();

            // The article number is omitted for new posts.
            if (articleNo > 0) {

                // 記事ID
                requestBean.setArticle_no(articleNo);

            }

            // テキスト本文
            requestBean.setBody_text(postTopTextEt.getText().toString());

            List<Integer> list = new ArrayList<Integer>();
            hash_tag_info _hashTagInfo = null;

            // item_seqs and hash_tag_nms are parallel arrays over postTagDataList. Positive
            // sequences are sent as they are; anything else, such as title tags created with -1,
            // is sent as -1. Both loops skip nulls, so the two arrays keep the same length.
            for( int j=0; j<postTagDataList.size(); j++ ){

                _hashTagInfo = postTagDataList.get(j);
                if (_hashTagInfo != null) {
                    list.add(((_hashTagInfo.getItem_seq() > 0) ? _hashTagInfo.getItem_seq() : -1));
                }

            }

            // タグを表すitem_seq
            requestBean.setItem_seqs(list.toArray(new Integer[0]));

            List<String> tagStrList = new ArrayList<String>();

            for (int j = 0; j < postTagDataList.size(); j++) {

                hash_tag_info _hashTagInfoPK = postTagDataList.get(j);
                if (_hashTagInfoPK != null) {
                    tagStrList.add(_hashTagInfoPK.getHash_tag_nm());
                }

            }

            // タグに設定された文字列
            requestBean.setHash_tag_nms(tagStrList.toArray(new String[0]));

            List<Integer> thumbnailIdList = new ArrayList<Integer>();
            List<Integer> attchmentIdList = new ArrayList<Integer>();
            List<Integer> attchmentKindList = new ArrayList<Integer>();
            List<String> attchmentUrlList = new ArrayList<String>();
            List<MultipartByte> fileList = new ArrayList<MultipartByte>();

            int idx;
            PostAttachmentData data;
            // Each non-empty attachment adds exactly one entry to each of the five parallel
            // arrays, in list order; ATTACHMENT_NONE rows add nothing.
            for (int j=0; j<postAttachmentDataList.size(); j++) {

                data = postAttachmentDataList.get(j);

                if (data.type != PostAttachmentData.ATTACHMENT_NONE) {

                    switch (data.type) {
                        // Device photo: kind 1, its collection id, and the JPEG prepared when the
                        // photo was added.
                        case PostAttachmentData.ATTACHMENT_PHOTO:

                            thumbnailIdList.add(-1);
                            attchmentIdList.add(data.collection_id);
                            attchmentKindList.add(1);
                            attchmentUrlList.add("");
                            fileList.add(data.multipartByte);
                            break;

                        // Collection: kind 2 with its id; the image is re-encoded from the bitmap
                        // held by the network view, or null when it holds none.
                        case PostAttachmentData.ATTACHMENT_COLLECTION:

                            idx = data.collection_id;
                            thumbnailIdList.add(-1);
                            attchmentIdList.add(idx);
                            attchmentKindList.add(2);
                            attchmentUrlList.add("");
                            fileList.add(getMultipartByteData(data));
                            break;

                        // Photo already on the article: kind 1, referenced by its thumbnail id
                        // with attachment id -1.
                        case PostAttachmentData.ATTACHMENT_PHOTO_ADDED:

                            idx = data.thumnailId;
                            thumbnailIdList.add(idx);
                            attchmentIdList.add(-1);
                            attchmentKindList.add(1);
                            attchmentUrlList.add("");
                            fileList.add(getMultipartByteData(data));
                            break;

                        // Codes 5 and 4, which the video check describes as attached and device
                        // videos, both send kind 4 and "url,width,height"; a width of 1280 and a
                        // height of 720 append ",1280,720" to the URL.
                        case 5:

                            thumbnailIdList.add(data.thumnailId);
                            attchmentIdList.add(-1);
                            attchmentKindList.add(4);   // ユーザーアップロード動画
                            attchmentUrlList.add(data.movie_url + "," +data.movie_width + "," + data.movie_height);
                            fileList.add(getMultipartByteData(data));
                            break;

                        case 4:

                            thumbnailIdList.add(data.thumnailId);
                            attchmentIdList.add(-1);
                            attchmentKindList.add(4);   // ユーザーアップロード動画
                            attchmentUrlList.add(data.movie_url + "," + data.movie_width + "," + data.movie_height);
                            fileList.add(getMultipartByteData(data));
                            break;


                        // Unknown types still add an entry to every array, so the indices stay
                        // aligned: -1 in each number field, an empty URL and a null file.
                        default:
                            thumbnailIdList.add(-1);
                            attchmentIdList.add(-1);
                            attchmentKindList.add(-1);
                            attchmentUrlList.add("");
                            fileList.add(null);

                    }

                }

            }

            // 自動入力の場合はコレクションタイプを選択画像とする
            if (feedType == 10){
                // For feedType 10 every kind is replaced with 3 after the loop.
                for( int i = 0 ; i<attchmentKindList.size() ; i++){
                    attchmentKindList.set(i, 3);
                }
            }

            requestBean.setThumbnail_ids(thumbnailIdList.toArray(new Integer[0]));
            requestBean.setAttachment_ids(attchmentIdList.toArray(new Integer[0]));
            requestBean.setAttachment_kinds(attchmentKindList.toArray(new Integer[0]));
            requestBean.setAttachment_urls(attchmentUrlList.toArray(new String[0]));

            requestBean.setFiles(fileList.toArray(new MultipartByte[0]));

            // ドラフトフラグ
            requestBean.setDraft_flg(draftFlg);
            // Each content id is sent only when set; -1 means absent.
            if ( composedContentsID > -1 ){
                requestBean.setPostComposedContentsID(composedContentsID);  // コンポーズコンテンツID
            }
            if ( contentsID > -1 ){
                requestBean.setPostContentsID(contentsID);                  // コンテンツID
            }
            if ( playlistID > -1 ){
                requestBean.setPostPlaylistID(playlistID);                  // プレイリストID
            }
            if ( customAlbumID > -1 ){
                requestBean.setPostCustomAlbumID(customAlbumID);            // カスタムアルバムID
            }

            if(jasracData.length() > 0) {
                requestBean.setExtrainfo_jasrac(jasracData);
            }

            return requestBean;

        } catch (Exception ace) {
            ace.printStackTrace();
        }

        return null;

    }

    /**
     * JPEG-encodes an attachment's bitmap for upload. Device photos and device videos use photoBmp
     * (the full image or the video thumbnail); other kinds take the bitmap held by the network
     * view. A null bitmap or any error gives null. The file name is the current time in
     * milliseconds and the type is image/jpeg.
     */
    private MultipartByte getMultipartByteData(PostAttachmentData data) {
        try {
            Bitmap bmp = null;
            if(data.type == PostAttachmentData.ATTACHMENT_PHOTO || data.type == PostAttachmentData.ATTACHMENT_USER_VIDEO) {
                bmp = data.photoBmp;
            } else {
                bmp = data.attNetworkImageView.getOriginBitmap();
            }
            if( bmp==null ) {
                return null;
            }
            FileUtil fileUtil = new FileUtil(this);
            byte[] byteData = fileUtil.jpegBinaryOutput(bmp);
            String fileName = String.valueOf(System.currentTimeMillis());
            MultipartByte multipartByte = new MultipartByte(byteData, fileName, "image/jpeg");
            return multipartByte;

        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return null;
    }

    /**
     * Returns false when no prompt is needed, so the callers close the screen themselves.
     * Otherwise it shows Yes (save a draft) and No (close without saving) and returns true.
     */
    private boolean dispDraftSaveConfirmDialog() {

        if (!checkDraftConfirm()) {
            return false;
        }

        String message = getString(R.string.fanfeed_detail_draft_save_confirm_message);
        String title = getString(R.string.fanfeed_detail_draft_save_confirm_title);
        String potiviteButton = getString(R.string.general_string_yes);

        showConfirmDialog(
                potiviteButton,
                title,
                message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        draftClickListener.onClick(null);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }
        );

        return true;
    }

    /**
     * Yes runs positiveDialog and No runs negativeDialog; AlertDialog dismisses itself after
     * either button.
     */
    private void showConfirmDialog(String positiveText, String title, String message, DialogInterface.OnClickListener positiveDialog, DialogInterface.OnClickListener negativeDialog) {
        // ダイアログの表示
        new AlertDialog.Builder(PostTopActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveDialog)
                .setNegativeButton(R.string.general_string_no, negativeDialog)
                .create()
                .show();
    }

    /**
     * True when anything differs from the onCreate snapshot: the body text, the number of
     * non-empty attachments, the type and ids at each position, or the name, followed flag, kind
     * and sequence of each tag. Applies only to new posts and drafts.
     */
    private boolean checkDraftConfirm() {

        // 下書きチェック対象でない場合はチェックしない
        if (!draftSaveCheckFlg) {
            return false;
        }

        // 本文が変更されていた場合は下書き保存を呼び掛ける
        if (!tmp_bodyText.equals(postTopTextEt.getText().toString())) {
            return true;
        }

        int tmpCount = 0;
        int currentCount = 0;
        // 添付データに変更があれば下書き保存を呼び掛ける
        for (int i=0; i<postAttachmentDataList.size(); i++) {
            if (postAttachmentDataList.get(i).type != PostAttachmentData.ATTACHMENT_NONE) {
                currentCount++;
            }
        }
        for (int i=0; i<tmp_postAttachmentDataList.size(); i++) {
            if (tmp_postAttachmentDataList.get(i).type != PostAttachmentData.ATTACHMENT_NONE) {
                tmpCount++;
            }
        }
        if (tmpCount != currentCount) {
            return true;
        }

        // Compares only the positions present in both lists.
        for (int i=0; (i<postAttachmentDataList.size()) && (tmp_postAttachmentDataList.size() >= i+1); i++) {

            if (tmp_postAttachmentDataList.get(i).type != postAttachmentDataList.get(i).type) {
                return true;
            }
            if ((postAttachmentDataList.get(i).type == PostAttachmentData.ATTACHMENT_PHOTO) ||
                (postAttachmentDataList.get(i).type == PostAttachmentData.ATTACHMENT_PHOTO_ADDED)) {
                if (tmp_postAttachmentDataList.get(i).thumnailId != postAttachmentDataList.get(i).thumnailId) {
                    return true;
                }
            } else if (postAttachmentDataList.get(i).type == PostAttachmentData.ATTACHMENT_COLLECTION) {
                int tmp_idx_dest = tmp_postAttachmentDataList.get(i).collection_id;
                int idx_dest = postAttachmentDataList.get(i).collection_id;
                if (tmp_idx_dest != idx_dest) {
                    return true;
                }
            }

        }

        // hash_tag_infoに変更があるかのチェック
        if ((tmp_hashTagInfoArray.length != hashTagInfoArray.length)) {
            return true;
        } else {

            for (int i = 0; i < tmp_hashTagInfoArray.length; i++) {
                if (!tmp_hashTagInfoArray[i].getHash_tag_nm().equals(hashTagInfoArray[i].getHash_tag_nm())) {
                    return true;
                }
                if (tmp_hashTagInfoArray[i].getFollowed() != hashTagInfoArray[i].getFollowed()) {
                    return true;
                }
                if (tmp_hashTagInfoArray[i].getHash_tag_kind() != hashTagInfoArray[i].getHash_tag_kind()) {
                    return true;
                }
                if (tmp_hashTagInfoArray[i].getItem_seq() != hashTagInfoArray[i].getItem_seq()) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * System back follows the same rule as the action bar back button.
     */
    @Override
    public void onBackPressed() {

        if (!dispDraftSaveConfirmDialog()) {
            super.onBackPressed();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onhashTagInfoArrayActivityResult: requestCode=%d, resultCode=%d, data=%s", requestCode, resultCode, data);

        print("onActivityResult requestCode :: "+requestCode+" resultCode :: "+resultCode+" data :: "+data);

        try {

            print("onActivityResult REQUEST_ATTACHMENT_MENU :: "+REQUEST_ATTACHMENT_MENU+" REQUEST_ADD_TAG :: "+REQUEST_ADD_TAG);

            if ( requestCode == REQUEST_ATTACHMENT_MENU ) {
                if ( resultCode == Activity.RESULT_OK ) {

                    // 追加したコレクションデータのリストを取得
                    Serializable addedList = null;
                    ArrayList addList = null;
                    addedList = data.getSerializableExtra(PostFeedTopChoiceActivity.INTENT_SELECT_COLLECTION);

                    print("onActivityResult REQUEST_ATTACHMENT_MENU :: "+REQUEST_ATTACHMENT_MENU+" RESULT_OK :: "+RESULT_OK);

                    // 追加分が無い場合は処理しない
                    if ( null != addedList ){

                        addList = (ArrayList)addedList;

                        print("onActivityResult addList.size() :: "+addList.size());

                        // Each item is either a collection_info, shown as a collection row, or a
                        // PostFeedDeviceInfo, shown as a device photo or video; null items are
                        // skipped.
                        for( int idx = 0; idx <addList.size(); idx++ ){

                            Object item = addList.get(idx);

                            if ( item != null ){
                                if ( item instanceof collection_info) {
                                    setCollectionData((collection_info) item);

                                    // Each collection may add up to two tags while fewer than 10
                                    // exist: its composed title, then its title when that differs.
                                    // Blank titles and names already in hashTagInfoArray are
                                    // skipped. Example: with 9 tags, a collection with distinct
                                    // titles adds only its composed title.
                                    if (postTagDataList.size() < addTagMaxNum) {
                                        collection_info _collection_info = (collection_info) item;

                                        // コンポーズタイトルをタグに追加する
                                        if ((_collection_info.getComposed_title() != null) &&
                                                !isEmptyStringOnlyCheck(_collection_info.getComposed_title()) &&
                                                !isSameTagCheck(_collection_info.getComposed_title())) {

                                            // タイトルが有効の場合
                                            hash_tag_info _hashTagInfo = new hash_tag_info();

                                            _hashTagInfo.setHash_tag_nm(_collection_info.getComposed_title());
                                            _hashTagInfo.setItem_seq(-1);

                                            postTagDataList.add(_hashTagInfo);

                                        }

                                        // コンポーズタイトルと異なるタイトルもタグに追加する
                                        if (postTagDataList.size() < addTagMaxNum) {
                                            if (((_collection_info.getTitle() != null) &&
                                                    !(_collection_info.getTitle().equals(_collection_info.getComposed_title())) &&
                                                    !isEmptyStringOnlyCheck(_collection_info.getTitle()) &&
                                                    !isSameTagCheck(_collection_info.getTitle()))) {

                                                // タイトルが有効の場合
                                                hash_tag_info _hashTagInfo = new hash_tag_info();

                                                _hashTagInfo.setHash_tag_nm(_collection_info.getTitle());
                                                _hashTagInfo.setItem_seq(-1);

                                                postTagDataList.add(_hashTagInfo);

                                            }

                                        }

                                    }


                                } else if ( item instanceof PostFeedDeviceInfo ) {

                                    setDeviceData((PostFeedDeviceInfo) item);
                                }
                            }
                        }

                        // New tags were appended only to the list, so the array is rebuilt and the
                        // strip redrawn when the list grew past it.
                        if( hashTagInfoArray.length < postTagDataList.size() ){
                            hashTagInfoArray = new hash_tag_info[postTagDataList.size()];
                            for( int i=0; i<postTagDataList.size(); i++ ){
                                hashTagInfoArray[i] = (hash_tag_info) (postTagDataList.get(i));
                            }
                            dispAddTags();
                        }

                        if (Preference.getPrefVideoPostEnabled()) {
                            collectionTitle.setText(getString(R.string.post_top_collection_movie_title) + "(" + addCollectionNum + "/" + addCollectionMaxNum + ")");
                            if (addCollectionNum == 0) {
                                findViewById(R.id.caution_view).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.caution_view).setVisibility(View.GONE);
                            }
                        } else {
                            collectionTitle.setText(getString(R.string.post_top_collection_title) + "(" + addCollectionNum + "/" + addCollectionMaxNum + ")");
                        }

                    }

                } else if ( resultCode == Activity.RESULT_CANCELED ) {

                    print("onActivityResult REQUEST_ATTACHMENT_MENU :: "+REQUEST_ATTACHMENT_MENU+" RESULT_CANCELED :: "+RESULT_CANCELED);

                    // なにもしない

                }

            } else if ( requestCode == REQUEST_ADD_TAG ) {

                if ( resultCode == Activity.RESULT_OK ) {
                    // The editor's returned array replaces the current one; dispAddTags then
                    // rebuilds the list and the chips from it.
                    hashTagInfoArray = (hash_tag_info[])RenewalUtil.deSerialize(data.getByteArrayExtra(PostAddTagActivity.INTENT_ADD_TAG));
                    dispAddTags();

                }

            } else if ( requestCode == 2000 ) {
                Timber.d("onActivityResult requestCode == MyPageActivity.RESULT_MEMBERCERT_ACTIVITY :: ");
                if (resultCode == RESULT_OK) {
                    Timber.d("onActivityResult requestCode == MyPageActivity.RESULT_MEMBERCERT_ACTIVITY "
                            + "resultCode == RESULT_OK membershipNumber :: " + membershipNumber);
                    // ニックネーム設定状態を再確認
                    if (membershipNumber == -1) {
                        checkUserNickName();
                    } else {
                        checkUserNickName();
                    }

                } else if (resultCode == RESULT_CANCELED) {
                    Timber.d("onActivityResult requestCode == MyPageActivity.RESULT_MEMBERCERT_ACTIVITY "
                            + "resultCode == RESULT_CANCELED :: ");
                    // ニックネーム未登録の場合はページ離脱
                    finish();
                }


            } else if ( requestCode == REQUEST_SETTING_JASRAC ) {

                if ( resultCode == Activity.RESULT_OK ) {
                    jasracData = data.getStringExtra(CopyrightWorkSettingActivity.INTENT_JASRAC_DATA);
                    postMovieTrancecode();
                } else if (resultCode == RESULT_CANCELED) {
                    hideProgressDialog();
                    isRequesting = false;
                }


            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    /**
     * Writes a media store image into the slot where the scan stops, rounds it to the slot's
     * placeholder size and counts it up to postPhotoNum. Returns without change when the list is
     * empty or the image cannot be loaded.
     */
    private void setPhotoData(long idx) {

        try {

            PostAttachmentData data = null;

            // どこの位置に配置するのかはここで決める

            for( int i=0; i<postAttachmentDataList.size(); i++ ) {

                data = postAttachmentDataList.get(i);
                if( data.type == PostAttachmentData.ATTACHMENT_NONE ) {
                    break;
                }
            }

            if( data==null ) {

                return;
            }

            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idx);

            // 画像取得
            Bitmap bmp = RenewalUtil.createBitmap(this, uri);
            if( bmp==null ) {

                return;
            }

            // 丸角処理
            ImageView base = (ImageView) data.itemView.findViewById(R.id.post_attachment_item_empty);
            // Sized from the placeholder view's current width and height.
            Bitmap outputBitmap = RenewalUtil.convertRoundRectBitmap(bmp, base.getWidth(), base.getHeight(), itemIconRadius, itemIconRadius);

            data.type = PostAttachmentData.ATTACHMENT_PHOTO;
            data.uri = uri;
            data.photoBmp = bmp;
            data.attImageView.setImageBitmap(outputBitmap);

            data.attDeleteIcon.setVisibility(View.VISIBLE);
            data.multipartByte = getMultipartByteData(data);
            if( postPhotoNum>nowPostPhotoNum ) {
                nowPostPhotoNum++;
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    /**
     * Adds one device photo or video as a new row. The row's view tag is addCollectionNum before
     * the increment, the index the attachment gets in postAttachmentDataList, which keeps rows and
     * list aligned. An image that fails to load returns before anything is added.
     */
    private void setDeviceData(PostFeedDeviceInfo pData) {

        try {

            // Inflated without a parent, so the row's root layout params from the XML are not
            // applied.
            View view = getLayoutInflater().inflate(R.layout.list_row_module_post_collection_item, null);
            ViewGroup childlayout = (ViewGroup) view.findViewById(R.id.post_collection_item_childlayout);

            // 削除アイコンセット
            childlayout.findViewById(R.id.post_collection_item_delete_icon).setOnClickListener(deleteIconClickListener);

            // addCollectionNum = view Tag
            childlayout.setTag(addCollectionNum);

            PostAttachmentData _data = new PostAttachmentData(childlayout, R.id.post_collection_item_image, R.id.post_collection_item_collection_image, R.id.post_collection_item_delete_icon, PostAttachmentData.ATTACHMENT_NONE);

            // 画像の種類の取得( 動画 or 写真 )
            int mediaType = pData.mediaType;

            BitmapFactory.Options bf = new BitmapFactory.Options();
            bf.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Uri uri;
            Bitmap bmp, bmp2;

            // Videos use the media store MINI_KIND thumbnail, and that one bitmap serves both as
            // the upload image and as the displayed image.
            if ( mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {

                //サムネイルを取得
                uri = ContentUris.withAppendedId(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, pData.fieldIndex);
                bmp = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), ContentUris.parseId(uri), MediaStore.Video.Thumbnails.MINI_KIND, bf);
                bmp2 =  bmp;
            } else {

                // 画像取得
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pData.fieldIndex);
                bmp = RenewalUtil.createBitmap(this, uri);
                if (bmp == null) {
                    return;
                }

                // 表示用に1/4に縮小
                int x1,h1;
                // Photos keep the full bitmap for upload but display a quarter-size copy;
                // 4000×3000 is shown as 1000×750.
                x1 = (bmp.getWidth()/4);
                h1 = (bmp.getHeight()/4);
                bmp2 = Bitmap.createScaledBitmap(bmp, x1, h1, false);

            }

            print("setDeviceData start bmp w ::  "+bmp.getWidth()+" h :: "+bmp.getHeight());
            print("setDeviceData start bmp w ::  "+bmp2.getWidth()+" h :: "+bmp2.getHeight());

            // Videos count toward the movie limit and get a dark translucent overlay of black at
            // alpha 0xb2.
            if ( mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                _data.type = PostAttachmentData.ATTACHMENT_USER_VIDEO;
                addMovieCollectionNum++;
                FrameLayout movieView = (FrameLayout)childlayout.findViewById(R.id.movie_view);
                movieView.setBackgroundColor(Color.argb(0xb2, 0x00, 0x00, 0x00));
                movieView.setVisibility(View.VISIBLE);
            } else {
                _data.type = PostAttachmentData.ATTACHMENT_PHOTO;
            }
            _data.uri = uri;
            _data.photoBmp = bmp;

            // The path and duration feed uploadFile; fieldIndex is the media store row id used to
            // build the URI above.
            _data.movie_index = pData.fieldIndex;
            _data.movie_path = pData.filePath;
            _data.movie_time = pData.movieTime;

            FrameLayout.LayoutParams params;
            params = new FrameLayout.LayoutParams(COLLECTION_IMAGE_SIZE,COLLECTION_IMAGE_SIZE);
            params.gravity = Gravity.CENTER;
            _data.attImageView.setLayoutParams(params);

            _data.attImageView.setImageBitmap(bmp2);
            _data.attImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            _data.attDeleteIcon.setVisibility(View.VISIBLE);

            _data.attImageView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.COL_SUB_BASE));

            // Encoded now from photoBmp, so the upload bytes are ready before posting.
            _data.multipartByte = getMultipartByteData(_data);

            addCollectionNum++;

            ((CustomRadiusNetworkImageView)childlayout.findViewById(R.id.post_collection_item_collection_image)).setVisibility(View.GONE);

            ((LinearLayout) findViewById(R.id.collection_layout)).addView(view);

            postAttachmentDataList.add(_data);

        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    /**
     * Adds a server collection as a row whose image loads by URL through the shared ImageLoader.
     * The row tag and list index come from the same counter as in setDeviceData. There is no try
     * here, so an exception propagates to the caller.
     */
    private void setCollectionData(collection_info pData) {

        View view = getLayoutInflater().inflate(R.layout.list_row_module_post_collection_item, null);
        ViewGroup childlayout = (ViewGroup) view.findViewById(R.id.post_collection_item_childlayout);

        // 削除アイコンセット
        childlayout.findViewById(R.id.post_collection_item_delete_icon).setOnClickListener(deleteIconClickListener);

        // addCollectionNum = view Tag
        childlayout.setTag(addCollectionNum);

        // Constructor without views: thumbnail id -1, type collection, and no uri, bitmap or
        // bytes. The network view and delete icon are attached by hand below.
        PostAttachmentData data = new PostAttachmentData(-1,
                                                         PostAttachmentData.ATTACHMENT_COLLECTION,
                                                         null,
                                                         null,
                                                         null,
                                                         pData.getImage_url(),
                                                         pData.getCollection_id());

        data.attNetworkImageView = (CustomRadiusNetworkImageView) childlayout.findViewById(R.id.post_collection_item_collection_image);

        FrameLayout.LayoutParams params;
        params = new FrameLayout.LayoutParams(COLLECTION_IMAGE_SIZE,COLLECTION_IMAGE_SIZE);
        params.gravity = Gravity.CENTER;
        data.attNetworkImageView.setLayoutParams(params);

        data.attNetworkImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        data.attNetworkImageView.setImageUrl(data.image_url, imageLoader);
        data.attNetworkImageView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.COL_SUB_BASE));
        data.multipartByte = getMultipartByteData(data);

        data.attDeleteIcon = (ImageView) childlayout.findViewById(R.id.post_collection_item_delete_icon);

        data.attDeleteIcon.setVisibility(View.VISIBLE);

        ((ImageView)childlayout.findViewById(R.id.post_collection_item_image)).setVisibility(View.GONE);

        addCollectionNum++;

        ((LinearLayout) findViewById(R.id.collection_layout)).addView(view);

        postAttachmentDataList.add(data);

    }

    /**
     * For each collection, fills the slot where the scan stops, loads its image by URL and counts
     * it up to postPhotoNum; returns when the attachment list is empty.
     */
    private void setAttachmentCollection(collection_info[] pInfos) {

        collection_info pInfo;

        for(int i=0;i<pInfos.length;i++) {

            PostAttachmentData _data = null;

            for(int j=0;j<postAttachmentDataList.size();j++) {
                _data = postAttachmentDataList.get(j);
                if( _data.type == PostAttachmentData.ATTACHMENT_NONE ) {
                    break;
                }
            }

            if( _data==null ) {
                return;
            }

            pInfo = pInfos[i];

            _data.type = PostAttachmentData.ATTACHMENT_COLLECTION;
            _data.image_url = pInfo.getImage_url();

            _data.collection_id = pInfo.getCollection_id();

            _data.attNetworkImageView.setImageUrl(_data.image_url, imageLoader);
            _data.attDeleteIcon.setVisibility(View.VISIBLE);

            if( postPhotoNum>nowPostPhotoNum ) {
                nowPostPhotoNum++;
            }
        }
    }

    /**
     * Returns true without inflating anything, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Shows the sticky text header once the scroll offset reaches dummyViewVisibleHeight and hides
     * it above that offset.
     */
    private final CustomNavigationScrollView.OnCustomNavigationScrollViewListener onScrollChangeListener =
     new CustomNavigationScrollView.OnCustomNavigationScrollViewListener() {
         @Override
         public void onScrollChanged(CustomNavigationScrollView view, int x, int y, int oldx, int oldy) {

             print("onScrollChanged y :: "+y+" oldy :: "+oldy);

             if (y >= dummyViewVisibleHeight) {
                 RelativeLayout layout_dummy_title_tv = (RelativeLayout) findViewById(R.id.post_title_text_layout_dummy);
                 layout_dummy_title_tv.setVisibility(View.VISIBLE);
             } else {
                 RelativeLayout layout_dummy_title_tv = (RelativeLayout) findViewById(R.id.post_title_text_layout_dummy);
                 layout_dummy_title_tv.setVisibility(View.INVISIBLE);
             }

         }
    };


    // TextWatcher定義
    private TextWatcher postTopTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            print("onTextChanged s :: "+s+" start :: "+start+" before :: "+before+" count :: "+count);
            // Records the start and length of the inserted text so afterTextChanged can trim
            // inside that span.
            editStartPoint = start;
            editCount = count;
        }
        @Override
        public void afterTextChanged(Editable s) {

            // Trims the just-inserted span from its end when the text exceeds the resource limit.
            // Example: limit 2000 and 10 characters pasted at 100, making 2003; overSize 3 removes
            // 107 to 110 and keeps 7 pasted characters. replace fires this watcher again with the
            // shorter text.
            int limit = 0;
            int len = s.toString().length();

            limit = PostTopActivity.this.getResources().getInteger(R.integer.post_top_text_max_length);

            print("afterTextChanged length :: "+len+" limit :: "+limit);

            if (len > limit) {

                int overSize = len-limit;

                print("afterTextChanged length :: "+len+" limit :: "+limit+" editStartPoint :: "+editStartPoint+" editCount :: "+editCount+" overSize :: "+overSize);

                s.replace(editStartPoint + editCount - overSize, editStartPoint + editCount, "");

                print("afterTextChanged s.toString().length() :: "+s.toString().length()+" s.toString() :: "+s.toString());

                showAlert(getString(R.string.post_top_text_error_character_limit));

            }

            int line = 0;
            int lineLimit = 0;

            line = getPostTextLineNum(s.toString());
            lineLimit =  PostTopActivity.this.getResources().getInteger(R.integer.post_top_text_max_line);

            // Too many lines removes as many characters from the end of the inserted span as there
            // are excess lines, then alerts. Each edit fires the watcher again, so further
            // trimming can follow.
            if ( line > lineLimit ){

                int overSize = line - lineLimit;

                print("afterTextChanged lineCount :: "+line+" lineLimit :: "+lineLimit+" editStartPoint :: "+editStartPoint+" editCount :: "+editCount+" overSize :: "+overSize);

                s.replace(editStartPoint + editCount - overSize, editStartPoint + editCount, "");

                showAlert(getString(R.string.post_top_text_error_character_line_limit));

            }

            // The length is read again after trimming; the label shows it against addTextMaxNum.
            len = s.toString().length();

            postTextLengthTv.setText(getString(R.string.post_top_text) + "("+len+"/"+ addTextMaxNum +")");
            postTextLengthTvDummy.setText(getString(R.string.post_top_text) + "("+len+"/"+ addTextMaxNum +")");

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    /**
     * Recreates an attachment already on the article from its intent data and server info.
     * attachment_type 5 becomes an attached video with URL and size; anything else becomes an
     * attached photo with an empty URL and -1 sizes. The thumbnail loads from image_url, and
     * thumnailId is what the request sends.
     */
    private void setDeviceAddedData(IntentAttachmentData data, attachment_contents_info info) {

        print("setDeviceAddedData start data :: "+data);

        try {

            View view = getLayoutInflater().inflate(R.layout.list_row_module_post_collection_item, null);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A raw 4 px margin, not converted from dp.
            params.leftMargin = 4;
            view.setLayoutParams(params);

            ViewGroup childlayout = (ViewGroup) view.findViewById(R.id.post_collection_item_childlayout);

            // 削除アイコンセット
            childlayout.findViewById(R.id.post_collection_item_delete_icon).setOnClickListener(deleteIconClickListener);

            // addCollectionNum = view Tag
            childlayout.setTag(addCollectionNum);

            PostAttachmentData _data = new PostAttachmentData(childlayout, R.id.post_collection_item_image, R.id.post_collection_item_collection_image, R.id.post_collection_item_delete_icon, PostAttachmentData.ATTACHMENT_NONE);

            if (info.getAttachment_type() == 5) {
                _data.type = PostAttachmentData.ATTACHMENT_USER_VIDEO_ADDED;
                _data.movie_url = info.getMovie_url();
                _data.movie_width = info.getMovie_width();
                _data.movie_height = info.getMovie_height();
                addMovieCollectionNum++;
                FrameLayout movieView = (FrameLayout)childlayout.findViewById(R.id.movie_view);
                movieView.setBackgroundColor(Color.argb(0xb2, 0x00, 0x00, 0x00));
                movieView.setVisibility(View.VISIBLE);
            } else {
                _data.type = PostAttachmentData.ATTACHMENT_PHOTO_ADDED;
                _data.movie_url = "";
                _data.movie_width = -1;
                _data.movie_height = -1;
            }
            _data.image_url = data.image_url;
            _data.thumnailId = data.thumnailId;

            FrameLayout.LayoutParams attParams;
            attParams = new FrameLayout.LayoutParams(COLLECTION_IMAGE_SIZE, COLLECTION_IMAGE_SIZE);
            attParams.gravity = Gravity.CENTER;
            _data.attNetworkImageView.setLayoutParams(attParams);

            _data.attNetworkImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            _data.attNetworkImageView.setImageUrl(_data.image_url, imageLoader);
            _data.attNetworkImageView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.COL_SUB_BASE));

            _data.attDeleteIcon.setVisibility(View.VISIBLE);

            addCollectionNum++;

            ((LinearLayout) findViewById(R.id.collection_layout)).addView(view);

            postAttachmentDataList.add(_data);

        } catch (Exception exc) {
            exc.printStackTrace();
        }

        print("setDeviceData end data :: "+data);

    }

    /**
     * Compacts the slots after deleting slot idx (0-based). It copies every slot, resets them all,
     * then writes the non-empty ones other than idx back into slots 0, 1, 2 in order. Example: [A,
     * B, C] with idx 1 becomes [A, C, empty]. nowPostPhotoNum is recounted during the refill.
     */
    private void resetAttachData(int idx) {

        try {

            PostAttachmentData _data;

            List<PostAttachmentData> tmplist = new ArrayList<PostAttachmentData>();

            Bitmap photoBmp;

            for(int i=0;i<postAttachmentDataList.size();i++) {

                _data = postAttachmentDataList.get(i);
                if(_data.type == PostAttachmentData.ATTACHMENT_PHOTO) {
                    photoBmp = postAttachmentDataList.get(i).photoBmp;
                } else if(_data.type == PostAttachmentData.ATTACHMENT_COLLECTION || _data.type == PostAttachmentData.ATTACHMENT_PHOTO_ADDED) {
                    photoBmp = _data.attNetworkImageView.getOriginBitmap();
                } else {
                    photoBmp = null;
                }
                tmplist.add(new PostAttachmentData( postAttachmentDataList.get(i).thumnailId,
                                                    postAttachmentDataList.get(i).type,
                                                    postAttachmentDataList.get(i).uri,
                                                    photoBmp,
                                                    postAttachmentDataList.get(i).multipartByte,
                                                    postAttachmentDataList.get(i).image_url,
                                                    postAttachmentDataList.get(i).collection_id  ) );
                postAttachmentDataList.get(i).resetData();

            }

            nowPostPhotoNum = 0;

            int j=0;

            for(int i=0;i<postAttachmentDataList.size();i++) {
                _data = tmplist.get(i);
                if( _data.type != PostAttachmentData.ATTACHMENT_NONE ) {

                    // idxは0オリジン
                    if( i!=idx ) {
                        _data = postAttachmentDataList.get(j);
                        _data.thumnailId = tmplist.get(i).thumnailId;
                        _data.type = tmplist.get(i).type;
                        _data.uri = tmplist.get(i).uri;
                        _data.photoBmp = tmplist.get(i).photoBmp;
                        _data.multipartByte = tmplist.get(i).multipartByte;
                        _data.image_url = tmplist.get(i).image_url;
                        _data.collection_id = tmplist.get(i).collection_id;

                        _data.attNetworkImageView.setImageUrl(null, imageLoader);

                        if(_data.type == PostAttachmentData.ATTACHMENT_PHOTO) {
                            ImageView base = (ImageView) _data.itemView.findViewById(R.id.post_attachment_item_empty);
                            Bitmap outputBitmap = RenewalUtil.convertRoundRectBitmap(_data.photoBmp, base.getWidth(), base.getHeight(), itemIconRadius, itemIconRadius);
                            _data.attImageView.setImageBitmap(outputBitmap);
                        } else if(_data.type == PostAttachmentData.ATTACHMENT_COLLECTION || _data.type == PostAttachmentData.ATTACHMENT_PHOTO_ADDED) {
                            _data.attNetworkImageView.setImageUrl(_data.image_url, imageLoader);
                        }

                        _data.attDeleteIcon.setVisibility(View.VISIBLE);

                        if( postPhotoNum>nowPostPhotoNum ) {
                            nowPostPhotoNum++;
                        }

                        j++;

                    } else {

                        continue;

                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes attachment key from the list, removes its row by matching view tag, and renumbers
     * the remaining row tags 0 to n-1 so they equal the list indices again. Example: with rows 0,
     * 1 and 2, deleting 1 makes row 2 become 1. It also decrements the movie count for videos and
     * the collection count, then refreshes the heading.
     */
    private void resetCollectionData(int key) {

        print("resetCollectionData start position ::"+key);

        try {

            print("resetCollectionData postAttachmentDataList.size() ::"+postAttachmentDataList.size());

            // key is an int, so List.remove(int) removes by position and returns the removed
            // attachment.
            PostAttachmentData _data = postAttachmentDataList.remove(key);
            if (_data.type == PostAttachmentData.ATTACHMENT_USER_VIDEO ||
                _data.type == PostAttachmentData.ATTACHMENT_USER_VIDEO_ADDED) {
                addMovieCollectionNum--;
            }

            LinearLayout layout = (LinearLayout)findViewById(R.id.collection_layout);
            print("resetCollectionData parent.getChildCount() ::"+layout.getChildCount());

            int count = 0;
            for( int i=0; i<layout.getChildCount(); i++ ){
                View view = layout.getChildAt(i);
                ViewGroup itemLayout = (ViewGroup) view.findViewById(R.id.post_collection_item_childlayout);

                print("resetCollectionData itemLayout.getTag() ::"+itemLayout.getTag());

                if ( key == (int)(itemLayout.getTag()) ){

                    layout.removeView(view);

                    break;

                }
            }

            print("resetCollectionData parent.getChildCount() ::"+layout.getChildCount());

            count = 0;

            // 残ったアイテムのタグを振り直す
            for( int i=0; i<layout.getChildCount(); i++ ){

                View view = layout.getChildAt(i);
                ViewGroup itemLayout = (ViewGroup) view.findViewById(R.id.post_collection_item_childlayout);

                itemLayout.setTag(count);

                print("resetCollectionData itemLayout.getTag() ::"+itemLayout.getTag());

                count++;
            }

            print("resetCollectionData postAttachmentDataList.size() ::"+postAttachmentDataList.size());

            addCollectionNum--;

            if (Preference.getPrefVideoPostEnabled()) {
                collectionTitle.setText(getString(R.string.post_top_collection_movie_title) + "(" + addCollectionNum + "/" + addCollectionMaxNum + ")");
                if (addCollectionNum == 0) {
                    findViewById(R.id.caution_view).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.caution_view).setVisibility(View.GONE);
                }
            } else {
                collectionTitle.setText(getString(R.string.post_top_collection_title) + "(" + addCollectionNum + "/" + addCollectionMaxNum + ")");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The same scheme applied to tags: the entry is removed from the list by index, the array is
     * rebuilt from the list, the row is removed by matching view tag, and the remaining rows are
     * renumbered.
     */
    private void resetTagData(int key) {

        print("resetTagData start position ::"+key);

        try {

            print("resetTagData postTagDataList.size() ::"+postTagDataList.size());

            // The list and the rows are kept in step by position. hashTagInfoArray is rebuilt from
            // the list after the removal.
            postTagDataList.remove(key);
            hashTagInfoArray = postTagDataList.toArray(new hash_tag_info[0]);

            LinearLayout layout = (LinearLayout)findViewById(R.id.tag_layout);
            print("resetTagData parent.getChildCount() ::"+layout.getChildCount());

            int count = 0;
            for( int i=0; i<layout.getChildCount(); i++ ){
                View view = layout.getChildAt(i);
                ViewGroup itemLayout = (ViewGroup) view.findViewById(R.id.postfeed_tag_item_layout);

                print("resetTagData itemLayout.getTag() ::"+itemLayout.getTag());

                if ( key == (int)(itemLayout.getTag()) ){

                    layout.removeView(view);

                    break;

                }
            }

            print("resetTagData parent.getChildCount() ::"+layout.getChildCount());

            count = 0;

            // 残ったタグのタグ番号を振り直す
            for( int i=0; i<layout.getChildCount(); i++ ){

                View view = layout.getChildAt(i);
                ViewGroup itemLayout = (ViewGroup) view.findViewById(R.id.postfeed_tag_item_layout);

                itemLayout.setTag(count);

                print("resetTagData itemLayout.getTag() ::"+itemLayout.getTag());

                count++;
            }

            print("resetTagData postTagDataList.size() ::"+postTagDataList.size());

            addTagNum--;

            tagTitle.setText(getString(R.string.post_top_tag_title)+"("+ addTagNum +"/"+addTagMaxNum+")");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the intent attachments into rows. Collections go through setCollectionData, and photos
     * already on the article go through setDeviceAddedData with attachment_contents_infos at the
     * same index; ATTACHMENT_PHOTO entries are skipped. Finally it refreshes the heading.
     */
    private void convertIntentAttachmentDatas() {

        IntentAttachmentData data;

        print("intentAttachmentDatas.length :: "+intentAttachmentDatas.length);

        print("ATTACHMENT_NONE              :: "+PostAttachmentData.ATTACHMENT_NONE);
        print("ATTACHMENT_PHOTO             :: "+PostAttachmentData.ATTACHMENT_PHOTO);
        print("ATTACHMENT_COLLECTION        :: "+PostAttachmentData.ATTACHMENT_COLLECTION);
        print("ATTACHMENT_PHOTO_ADDED       :: "+PostAttachmentData.ATTACHMENT_PHOTO_ADDED);

        for( int i=0; i<intentAttachmentDatas.length; i++){

            data = intentAttachmentDatas[i];

            print(""+i+" data.type :: "+data.type);

            switch(data.type) {
                case PostAttachmentData.ATTACHMENT_PHOTO:

                    break;

                case PostAttachmentData.ATTACHMENT_COLLECTION:

                    collection_info cinfo = new collection_info();
                    cinfo.setImage_url(data.image_url);
                    cinfo.setCollection_id(data.collection_id);
                    setCollectionData(cinfo);

                    break;
                case PostAttachmentData.ATTACHMENT_PHOTO_ADDED:

                    setDeviceAddedData(data, attachment_contents_infos[i]);

                    break;

            }

        }

        if (Preference.getPrefVideoPostEnabled()) {
            collectionTitle.setText(getString(R.string.post_top_collection_movie_title) + "(" + addCollectionNum + "/" + addCollectionMaxNum + ")");
            if (addCollectionNum == 0) {
                findViewById(R.id.caution_view).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.caution_view).setVisibility(View.GONE);
            }
        } else {
            collectionTitle.setText(getString(R.string.post_top_collection_title) + "(" + addCollectionNum + "/" + addCollectionMaxNum + ")");
        }

    }

    /**
     * Logging hook with an empty body, so every print call in the class has no effect.
     */
    private void print( String message ) {
    }
    
}
