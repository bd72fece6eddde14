/*
 * Runs a comment composer bar for a feed detail screen. The bar holds a text field and attach,
 * stamp and send buttons, and it switches between three display modes: text only, text with one
 * attached image or video, and a stamp picker grid. Each mode change goes through changeMenu,
 * which restyles the buttons and calls changeLayout; that method works out every pixel size from
 * the screen width and an estimate of the text's line count. A chain of network calls checks
 * membership and nickname, and its result decides which click listeners are live. Posting builds
 * one request from the current mode, and a success code resets the form and notifies the host
 * fragment.
 */
package com.brinoren.sfs.tenant.module.fanfeed.customview.renewal;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.collection_info;
import com.brinoren.sfs.libapi.bean.renewal.data.comment_info;
import com.brinoren.sfs.libapi.bean.request.BaseMultipartRequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.GetSFSUserInfoV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.GetStampListV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.PostFCTFeedCommentV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetSFSUserInfoV2ResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetStampListV2ResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.PostFCTFeedCommentV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.GetSFSUserInfoV2TaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.GetStampListV2TaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.PostFCTFeedCommentV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetSFSUserInfoV2Task;
import com.brinoren.sfs.libapi.task.renewal.GetStampListV2Task;
import com.brinoren.sfs.libapi.task.renewal.PostFCTFeedCommentV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.customview.CustomAnimationNetworkImageView;
import com.brinoren.sfs.tenant.common.ui.customview.renewal.CustomRadiusNetworkImageView;
import com.brinoren.sfs.tenant.module.base.util.FileUtil;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.fanfeed.fragment.FanfeedDetailFragment;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter.PostCommentStampGridAdapter;
import com.brinoren.sfs.tenant.module.inappbilling.api.SubscriptionStatusInAppTaskWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.renewal.post.data.PostAttachmentData;
import com.brinoren.sfs.tenant.module.renewal.post.data.PostFeedDeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Lays out its children with RelativeLayout params, but replaces its own layout params with
 * FrameLayout params, so it expects a FrameLayout parent. Many paths cast the context to Activity
 * and the host fragment to FanfeedDetailFragment.
 */
public class PostCommentView extends RelativeLayout {

    /**
     * Platform line separator. getPostTextLineNum splits the typed text on it, so each piece
     * counts as one hard line before wrapped width is added.
     */
    private static final String BR = System.getProperty("line.separator");

    /**
     * Kept from the constructor and cast to Activity to reach the application image loader and the
     * window manager. The view therefore works only when it is created with an Activity context.
     */
    private Context context = null;
    private ImageLoader imageLoader;

    /**
     * inflate attaches the layout to this view, so LayoutInflater returns this view itself.
     * Setting FrameLayout params on it therefore resizes the whole composer.
     */
    private View rootView = null;

    private GridView stampGridView = null;
    private RelativeLayout baseView = null;
    private ImageView collectionListImage = null;
    private RelativeLayout commentBaseView = null;
    private CustomRadiusNetworkImageView collectionImage = null;
    private ImageView deviceImage = null;
    private ImageView closeCollectionImage = null;
    private EditText editText = null;
    private ImageView stampListImage = null;
    private ImageView postImage = null;
    private RelativeLayout imageSetView = null;
    private ImageView stampImage = null;
    private ImageView closeStampImage = null;
    /**
     * Supplies the stamp grid cells. setPostFCTFeedCommentV2RequestBean reads the chosen stamp
     * back from it by selectStampPosition.
     */
    private PostCommentStampGridAdapter gridAdapter;

    private View borderlineView = null;
    private comment_info commentInfo;

    /**
     * One guard shared by the stamp list fetch and comment posting. While either request is in
     * flight, getData and requestPostFCTFeedV2 both return early, and each response or error
     * handler clears the flag.
     */
    private boolean isRequesting = false;

    /**
     * Filled in by setCommentData. When the request is built, a value of -1 or below is sent as
     * null instead of the number.
     */
    private int articleNo = 0;
    private int feedType = 0;

    /**
     * Index into gridAdapter of the chosen stamp, or -1 when none is chosen. checkPostInput
     * refuses a stamp post while it is negative.
     */
    private int selectStampPosition = -1;

    /**
     * Paging counters for the stamp list. getData and the scroll listener stop fetching once
     * offset equals totalDataCount. The starting values -1 and 0 differ, so the first fetch always
     * goes out.
     */
    private int totalDataCount = -1;
    private int offset = 0;

    private int dispNum;

    /**
     * The single attachment shown in DISP_TYPE_COMMENT_COLLECTION mode. setViewCollectionResult
     * sets it before entering that mode, and the close handler and resetPostCommentData clear it
     * when leaving. changeMenu reads its type without a null check.
     */
    private PostAttachmentData mPostAttachmentData = null;

    private int collectionKind = -1;
    /**
     * Host fragment and its kind. The reply-scroll and collection-list paths use it only when
     * fragmentType is 1. entryMemberClickListener and viewSetProfileActivity cast it to
     * FanfeedDetailFragment without checking the kind.
     */
    private Fragment mFragment = null;
    private int fragmentType = -1;

    /**
     * Current display mode, one of the DISP_TYPE constants. Almost every handler branches on it
     * and then calls changeMenu or changeLayout to redraw.
     */
    private int mode = DISP_TYPE_COMMENT;
    /**
     * Last estimated line count of the text, clamped to the edit text's max lines. Layouts derive
     * lineOffset = (bkLineCount - 1) * 30 / 2 dp from it, so 3 lines add 30 dp of height.
     */
    private int bkLineCount = 1;

    /**
     * Set by isViewKeyboard. While it is true, layouts keep rootView's current height and pin
     * baseView to its bottom edge instead of resizing rootView.
     */
    private boolean viewKeyboardFlag = false;
    private boolean isMember = false;
    /**
     * True until setIsMember runs. While it is true, focus changes on the stamp button are
     * ignored, so initial focus cannot open the stamp grid.
     */
    private boolean firstViewFlag = true;

    /**
     * These sizes start as dp values. initViewAreaSizeSetting overwrites each one with pixels,
     * once, from the constructor, and every layout calculation afterwards treats them as pixels.
     */
    private int COMMENT_AREA_HEIGHT = 50;
    private int IMAGE_AREA_HEIGHT = 82;

    private int VIEW_STAMP_AREA_OFFSET = 62;
    private int BORDER_LINE = 1;

    private int CORNER_RADIUS20 = 20;

    private int MARGIN2 = 2;
    private int MARGIN3 = 3;
    private int MARGIN4 = 4;
    private int MARGIN6 = 6;
    private int MARGIN7 = 7;
    private int MARGIN8 = 8;
    private int MARGIN10 = 10;
    private int MARGIN12 = 12;
    private int MARGIN16 = 16;
    private int MARGIN18 = 18;

    /**
     * setTextSize(float) reads this value as scaled pixels (sp), not as pixels.
     */
    private final float INPUT_TEXT_FONT_SIZE = 13;

    private int ICON_SIZE_SS = 18;
    private int ICON_SIZE_S = 30;
    private int ICON_SIZE_M = 34;
    private int COMMENT_SIZE = 36;
    private int IMAGE_SIZE = 60;

    /**
     * Stamp grid geometry in pixels, all derived from the screen width in initViewAreaSizeSetting.
     */
    private int cellSize = 0;
    private int cellMargin = 0;
    private int stampSize = 0;
    private int stampAreaSize = 0;
    private int stampListAreaHeight = 0;


    /**
     * Max visible lines of the text field: 11 in text-only mode and 7 when an attachment thumbnail
     * takes up room above the text.
     */
    private final int NEW_LINE_MAX_MODE0 = 11;
    private final int NEW_LINE_MAX_MODE1 = 7;


    private static final int DISP_TYPE_COMMENT = 0;
    private static final int DISP_TYPE_COMMENT_COLLECTION = 1;
    private static final int DISP_TYPE_STAMP = 2;

    /**
     * Button looks. The current value is stored in each button's tag so imageButtonStateChange can
     * skip redundant image swaps.
     */
    private final int IMAGE_STATE_INACTIVE = 0;
    private final int IMAGE_STATE_NORMAL = 1;
    private final int IMAGE_STATE_ACTIVE = 2;

    /**
     * Selects which button imageButtonStateChange updates: attach (collection), stamp or send.
     */
    private final int IMAGE_LIST_COLLECTION = 0;
    private final int IMAGE_LIST_STAMP = 1;
    private final int IMAGE_LIST_POST = 2;

    /**
     * Height in dp of one text line. Each extra line grows the bar by half of this, 15 dp.
     */
    private final int oneLineTextHeight = 30;

    /**
     * Maximum comment length in chars. afterTextChanged trims any excess and shows a toast.
     */
    private final int commentTextMaxNum = 600;
    /**
     * Range of the latest edit, recorded in onTextChanged. afterTextChanged uses it to delete the
     * overflow from the chars just inserted, not from the end of the text.
     */
    private int editStartPoint = 0;
    private int editCount = 0;

    /**
     * Membership number from the subscription check, or -1 when it could not be read.
     * checkUserNickName sends it, and viewSetProfileActivity decides which lookup to retry by it.
     */
    private int membershipNumber = -1;
    /**
     * When true, taps on the attach, stamp and send buttons and on the text field go to
     * viewSetProfileActivity instead of their normal action.
     */
    private boolean noNickNameFlag  = false;

    /**
     * User info from the last successful lookup. errorGetUserData sets it to null, and a null
     * value makes viewSetProfileActivity fetch again instead of opening the profile screen.
     */
    private GetSFSUserInfoV2ResponseBean.DataAttr userData = null;
    private String nickName = "";

    /**
     * reservedKeyboardFlag records a viewKeyboard(true) call made while the nickname lookup is
     * pending, which nickNameGetPrepareFlag marks. The lookup callbacks then either honour or drop
     * that request.
     */
    private boolean reservedKeyboardFlag = false;
    private boolean nickNameGetPrepareFlag = false;

    /**
     * 	Constructor
     * @param context
     */
    public PostCommentView(Context context) {
        // All three constructors differ only in the super call. Each stores the context and runs
        // initialize, so the context must be an Activity.
        super(context);
        // print discards its argument, so this call and the many like it only build strings and
        // produce no output.
        print("PostCommentView 1 start ::");
        this.context = context;
        initialize();
    }

    /**
     *  Constructor
     * @param context
     * @param attrs
     */
    public PostCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        print("PostCommentView 2 start ::");
        this.context = context;
        initialize();
    }

    /**
     *  Constructor
     * @param context
     * @param attrs
     * @param defStyle
     */
    public PostCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        print("PostCommentView 3 start ::");
        this.context = context;
        initialize();
    }


    /**
     * Order matters here. inflate binds the child fields and initViewAreaSizeSetting converts dp
     * to pixels before any listener setup or layout reads them, and the closing changeMenu lays
     * out text-only mode.
     */
    private void initialize(){
        print("initialize start ::");

        // Inflate View
        inflate(R.layout.view_module_post_comment);
        initViewAreaSizeSetting();

        // getApplication
        imageLoader = ((TenantApplication)((Activity)context).getApplication()).getImageLoader();

        // The default hint shows until setCommentData or a keyboard change replaces it.
        // isViewKeyboard clears it while the keyboard is up.
        editText.setHint(context.getString(R.string.fanfeed_comment_form_default_text));
        editText.setTextSize(INPUT_TEXT_FONT_SIZE);
        editText.setGravity(Gravity.CENTER_VERTICAL);

        // Tracks each edit to keep the buttons, the 600-char limit and the bar height in step with
        // the text. The bar is resized only when the estimated line count changes.
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                editStartPoint = start;
                editCount = count;
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                print("afterTextChanged s.toString().length() :: " + s.toString().length());
                // Text and stamp cannot be posted together. Any text greys out and disables the
                // stamp button and turns on the send button.
                if (s.toString().length() > 0) {
                    imageButtonStateChange(IMAGE_LIST_STAMP, IMAGE_STATE_INACTIVE);
                    imageButtonStateChange(IMAGE_LIST_POST, IMAGE_STATE_ACTIVE);

                    PostCommentView.this.stampListImage.setEnabled(false);
                } else {
                    // With empty text, the stamp button comes back only in text-only mode. In
                    // attachment mode it stays disabled, and the send button goes inactive in both
                    // modes.
                    if (mode == DISP_TYPE_COMMENT) {
                        imageButtonStateChange(IMAGE_LIST_STAMP, IMAGE_STATE_NORMAL);
                        PostCommentView.this.stampListImage.setEnabled(true);
                    }

                    imageButtonStateChange(IMAGE_LIST_POST, IMAGE_STATE_INACTIVE);
                }

                int length = s.toString().length();
                // Example: pasting 7 chars at index 598 into 598 chars gives length 605 and
                // overSize 5. The replace removes [600, 605), keeping the first 2 pasted chars.
                // replace triggers this watcher again with the length now within the limit.
                if (length > commentTextMaxNum) {
                    int overSize = length - commentTextMaxNum;
                    print("afterTextChanged length :: " + length + " commentTextMaxNum :: " + commentTextMaxNum + " editStartPoint :: " + editStartPoint + " editCount :: " + editCount + " overSize :: " + overSize);
                    s.replace(editStartPoint + editCount -overSize, editStartPoint + editCount, "");

                    Toast.makeText(context, R.string.postfeed_comment_character_limit, Toast.LENGTH_SHORT).show();

                }

                // -----
                print("afterTextChanged s :: " + s + " BR :: " + BR);

                // Estimated rather than read from the layout. The relayout runs only when the
                // count changes, after clamping to the field's max lines so the bar stops growing
                // at 11 or 7 lines.
                int lineCount = getPostTextLineNum(s.toString());

                print("afterTextChanged lineCount :: " + lineCount + " bkLineCount :: " + bkLineCount);
                if (bkLineCount != lineCount) {
                    bkLineCount = lineCount;
                    // On API 16 and up getMaxLines is read directly from the view; older versions
                    // go through TextViewCompat.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if (bkLineCount >= PostCommentView.this.editText.getMaxLines()) {
                            bkLineCount = PostCommentView.this.editText.getMaxLines();
                        }
                    } else {
                        int maxLine = TextViewCompat.getMaxLines(PostCommentView.this.editText);
                        if (bkLineCount >= maxLine) {
                            bkLineCount = maxLine;
                        }
                    }

                    changeLayout();
                }
            }
        });

        // Until setIsMember(true) the field cannot take focus, and a tap opens the member sign-up
        // prompt through the host fragment instead.
        editText.setOnClickListener(entryMemberClickListener);
        editText.setFocusableInTouchMode(false);
        editText.setFocusable(false);

        gridAdapter = new PostCommentStampGridAdapter(context, imageLoader);
        stampGridView.setAdapter(gridAdapter);

        // Column count and display count come from integer resources, so they can differ by screen
        // configuration.
        int numColumns = getResources().getInteger(R.integer.fanfeed_detail_post_comment_grid_columns_num);
        dispNum = getResources().getInteger(R.integer.fanfeed_detail_post_comment_grid_disp_num);

        stampGridView.setNumColumns(numColumns);
        stampGridView.setVerticalSpacing(MARGIN12);
        // Padding only on the left and top, with 12 dp spacing between rows.
        stampGridView.setPadding(MARGIN12, MARGIN12, 0, 0);

        collectionImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        deviceImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        stampGridView.setOnItemClickListener(stampGridItemClickListener);
        stampGridView.setOnScrollListener(gridScrollListener);

        collectionListImage.setOnClickListener(entryMemberClickListener);

        closeCollectionImage.setOnClickListener(closeCollectionImageClickListener);

        stampListImage.setOnClickListener(entryMemberClickListener);

        // Focus reaching the stamp button opens the stamp grid through stampListTouch. Losing
        // focus leaves stamp mode only if the grid is already open.
        stampListImage.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                print("stampListImage firstViewFlag :: " + firstViewFlag + " b :: " + b + " viewKeyboardFlag :: " + viewKeyboardFlag);
                if (firstViewFlag) {
                    return;
                }

                stampListTouch(b);
            }
        });

        closeStampImage.setOnClickListener(closeStampImageClickListener);

        // Consumes every touch on the stamp preview overlay, so taps do not fall through to views
        // under it.
        imageSetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Any touch on the composer's own background hides an open keyboard. The touch is always
        // consumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (viewKeyboardFlag) {
                    InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                return true;
            }
        });

        postImage.setOnClickListener(entryMemberClickListener);

        // Tag 初期値の設定
        collectionListImage.setTag(-1);
        // The tag -1 matches no image state, so the next imageButtonStateChange calls always set
        // each button image the first time.
        stampListImage.setTag(-1);
        postImage.setTag(-1);

        imageButtonStateChange(IMAGE_LIST_COLLECTION, IMAGE_STATE_NORMAL);
        imageButtonStateChange(IMAGE_LIST_STAMP, IMAGE_STATE_NORMAL);
        imageButtonStateChange(IMAGE_LIST_POST, IMAGE_STATE_INACTIVE);



        // スタンプ投稿しないときはスタンプボタンは非表示
        if (context.getResources().getInteger(R.integer.POSTCOMMENT_USE_STAMP) == 0) {
            // When the POSTCOMMENT_USE_STAMP resource is 0 the stamp button is removed.
            // changeLayout then reserves less right-hand space for the text field.
            stampListImage.setVisibility(GONE);
        }

        // Resets the flags, so focus events stay ignored and keyboard requests are not deferred
        // until setIsMember runs.
        firstViewFlag = true;
        reservedKeyboardFlag = false;

        changeMenu();

        print("initialize end ::");

    }

    /**
     * 入力テキストの表示行数を概算する
     * @param text
     * @return
     */
    private int getPostTextLineNum(String text) {
        // -----
        String[] ss = text.toString().split(BR , -1);
        print("getPostTextLineNum ss.length :: " + ss.length);
        // Counts one line per hard line, plus the extra wrapped lines of each piece wider than the
        // field. Example: "abc\n" splits into ["abc", ""], giving 2. A 700 px piece in a 300 px
        // field adds 700 / 300 = 2 more. The -1 limit keeps a trailing empty piece, so a final
        // newline counts as a line.
        int lineCount = ss.length;
        for(int i = 0; i < ss.length; i++) {
            int thisSize = (int)Layout.getDesiredWidth(ss[i], editText.getPaint());
            print("getPostTextLineNum ss[" + i + "] :: " + ss[i] + " thisSize :: " + thisSize + " editText.getWidth() :: " + editText.getWidth());
            // Only pieces wider than the field add lines, and the integer division rounds down:
            // 650 px in a 300 px field adds 2, not 3.
            if (thisSize > editText.getWidth()) {
                lineCount += thisSize / editText.getWidth();
            }
        }

        return lineCount;
    }




    /**
     * ビューのインフレート
     * @param layoutId
     */
    private void inflate(int layoutId) {

        print("inflate start ::");

        // インフレーションの設定
        rootView = LayoutInflater.from(context).inflate(layoutId, this);

        print("rootView ::" + rootView);

        // findViewById searches the tree just inflated into this view. changeMenu and changeLayout
        // use each of these children without null checks, so every id must exist in the layout.
        stampGridView           = (GridView) findViewById(R.id.stamp_grid_view);
        print("stampGridView ::" + stampGridView);
        baseView                = (RelativeLayout) findViewById(R.id.base_view);
        print("baseView ::" + baseView);
        collectionListImage     = (ImageView) findViewById(R.id.collection_list_image);
        print("collectionListImage ::" + collectionListImage);
        commentBaseView         = (RelativeLayout) findViewById(R.id.comment_base_view);
        print("commentBaseView ::" + commentBaseView);
        collectionImage          = (CustomRadiusNetworkImageView) findViewById(R.id.collection_image);
        print("collectionImage ::" + collectionImage);
        deviceImage             = (ImageView) findViewById(R.id.device_image);
        print("deviceImage ::" + deviceImage);
        closeCollectionImage    = (ImageView) findViewById(R.id.close_collection_image);
        print("closeCollectionImage ::" + closeCollectionImage);
        borderlineView          = (View) findViewById(R.id.border_line);
        print("borderlineView ::" + borderlineView);
        editText                = (EditText) findViewById(R.id.editText);
        print("editText ::" + editText);
        stampListImage          = (ImageView) findViewById(R.id.stamp_list_image);
        print("stampListImage ::" + stampListImage);
        postImage               = (ImageView) findViewById(R.id.postfeed_image);
        print("postImage ::" + postImage);

        imageSetView            = (RelativeLayout) findViewById(R.id.image_set_view);
        print("imageSetView ::" + imageSetView);
        stampImage             = (ImageView) findViewById(R.id.stamp_image);
        print("stampImage ::" + stampImage);
        closeStampImage    = (ImageView) findViewById(R.id.stamp_image_close);
        print("postImage ::" + postImage);

        print("inflate end ::");
    }

    /**
     * 画面サイズに合わせて各種サイズを dp から px に変換する
     */
    private void initViewAreaSizeSetting() {
        // Converts every dp constant to pixels for this display, then derives the stamp grid
        // geometry from the screen width. It must run exactly once, before any layout code,
        // because it overwrites the dp values in place.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        print("point.x ::" + point.x + " point.y ::" + point.y);

        print("initViewAreaSizeSetting INPUT_TEXT_FONT_SIZE ::" + INPUT_TEXT_FONT_SIZE);

        // アイコンのサイズ変更
        ICON_SIZE_SS = RenewalUtil.convertDpToPx(context, ICON_SIZE_SS);
        ICON_SIZE_S = RenewalUtil.convertDpToPx(context, ICON_SIZE_S);
        ICON_SIZE_M = RenewalUtil.convertDpToPx(context, ICON_SIZE_M);

        COMMENT_SIZE = RenewalUtil.convertDpToPx(context, COMMENT_SIZE);
        IMAGE_SIZE = RenewalUtil.convertDpToPx(context, IMAGE_SIZE);

        // コメントフォーム表示数のサイズ変更
        COMMENT_AREA_HEIGHT = RenewalUtil.convertDpToPx(context, COMMENT_AREA_HEIGHT);
        VIEW_STAMP_AREA_OFFSET = RenewalUtil.convertDpToPx(context, VIEW_STAMP_AREA_OFFSET);
        IMAGE_AREA_HEIGHT = RenewalUtil.convertDpToPx(context, IMAGE_AREA_HEIGHT);

        //各種サイズ変更
        BORDER_LINE = RenewalUtil.convertDpToPx(context, BORDER_LINE);
        CORNER_RADIUS20 = RenewalUtil.convertDpToPx(context, CORNER_RADIUS20);

        //各種マージン変更
        MARGIN2 = RenewalUtil.convertDpToPx(context, MARGIN2);
        MARGIN3 = RenewalUtil.convertDpToPx(context, MARGIN3);
        MARGIN4 = RenewalUtil.convertDpToPx(context, MARGIN4);
        MARGIN6 = RenewalUtil.convertDpToPx(context, MARGIN6);
        MARGIN7 = RenewalUtil.convertDpToPx(context, MARGIN7);
        MARGIN8 = RenewalUtil.convertDpToPx(context, MARGIN8);
        MARGIN10 = RenewalUtil.convertDpToPx(context, MARGIN10);
        MARGIN12 = RenewalUtil.convertDpToPx(context, MARGIN12);
        MARGIN16 = RenewalUtil.convertDpToPx(context, MARGIN16);
        MARGIN18 = RenewalUtil.convertDpToPx(context, MARGIN18);

        print("initViewAreaSizeSetting ICON_SIZE_SS ::" + ICON_SIZE_SS);
        print("initViewAreaSizeSetting ICON_SIZE_S ::" + ICON_SIZE_S);
        print("initViewAreaSizeSetting ICON_SIZE_M ::" + ICON_SIZE_M);

        print("initViewAreaSizeSetting COMMENT_SIZE ::" + COMMENT_SIZE);
        print("initViewAreaSizeSetting IMAGE_SIZE ::" + IMAGE_SIZE);

        print("initViewAreaSizeSetting COMMENT_AREA_HEIGHT ::" + COMMENT_AREA_HEIGHT);

        print("initViewAreaSizeSetting BORDER_LINE ::" + BORDER_LINE);
        print("initViewAreaSizeSetting CORNER_RADIUS20 ::" + CORNER_RADIUS20);

        print("initViewAreaSizeSetting MARGIN2 ::" + MARGIN2);
        print("initViewAreaSizeSetting MARGIN3 ::" + MARGIN3);
        print("initViewAreaSizeSetting MARGIN4 ::" + MARGIN4);
        print("initViewAreaSizeSetting MARGIN6 ::" + MARGIN6);
        print("initViewAreaSizeSetting MARGIN7 ::" + MARGIN7);
        print("initViewAreaSizeSetting MARGIN8 ::" + MARGIN8);
        print("initViewAreaSizeSetting MARGIN10 ::" + MARGIN10);
        print("initViewAreaSizeSetting MARGIN12 ::" + MARGIN12);
        print("initViewAreaSizeSetting MARGIN16 ::" + MARGIN16);
        print("initViewAreaSizeSetting MARGIN18 ::" + MARGIN18);

        print("initViewAreaSizeSetting VIEW_STAMP_AREA_OFFSET ::" + VIEW_STAMP_AREA_OFFSET);
        print("initViewAreaSizeSetting IMAGE_AREA_HEIGHT ::" + IMAGE_AREA_HEIGHT);

        // Example at density 3 on a 1080 px screen: MARGIN12 is 36, so cellSize = (1080 - 72) / 5
        // = 201, cellMargin = 67, stampSize = 402, and stampAreaSize = 402 + 186 = 588.
        // stampListAreaHeight = 402 + 108 = 510.
        cellSize =(point.x - (MARGIN12 * 2)) / 5;
        cellMargin = cellSize / 3;

        stampSize = cellSize * 2;
        stampAreaSize = stampSize + VIEW_STAMP_AREA_OFFSET;
        stampListAreaHeight = cellSize * 2 + MARGIN12 * 3;

        print("initViewAreaSizeSetting point.x ::" + point.x + " point.y ::" + point.y);
        print("initViewAreaSizeSetting cellSize ::" + cellSize);
        print("initViewAreaSizeSetting cellMargin ::" + cellMargin);
        print("initViewAreaSizeSetting stampSize ::" + stampSize);
        print("initViewAreaSizeSetting stampAreaSize ::" + stampAreaSize);
        print("initViewAreaSizeSetting stampListAreaHeight ::" + stampListAreaHeight);

    }

    /**
     * キーボードの表示状態に合わせてレイアウトを変更する
     * @param viewKeyboardFlag
     * @param keyboardHeight
     */
    public void isViewKeyboard(boolean viewKeyboardFlag, int keyboardHeight) {

        // Called by the host with the keyboard state. When the keyboard shows, rootView takes the
        // given height and baseView's top margin puts its bottom at that height. When it hides,
        // the bar shrinks back to its content height for the current mode.
        if (viewKeyboardFlag) { // キーボードが表示された
            FrameLayout.LayoutParams flp;
            RelativeLayout.LayoutParams rlp;

            print("isViewKeyboard flp.height :: " + ((FrameLayout.LayoutParams) rootView.getLayoutParams()).height);

            flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
            rootView.setLayoutParams(flp);

            rlp = (RelativeLayout.LayoutParams) baseView.getLayoutParams();
            // Uses the height already in baseView's params. Example: a 600 px area with a 150 px
            // bar gives a 450 px top margin.
            rlp.topMargin = keyboardHeight - rlp.height;
            print("isViewKeyboard rlp.topMargin :: " + rlp.topMargin);
            baseView.setLayoutParams(rlp);

            this.viewKeyboardFlag = true;

            // The hint is cleared while typing. The closing branch restores it only if the text is
            // still empty.
            editText.setHint("");

            // キーボードが出ているときにスタンプリストが表示されていたらモードを閉じるに変更
            if (mode == DISP_TYPE_STAMP) {
                mode = DISP_TYPE_COMMENT;
                stampImage.setImageDrawable(null);
                selectStampPosition = -1;
                changeMenu();
            }

        } else { // キーボードが閉じた
            // Stamp mode changes nothing here because its layout does not depend on the keyboard.
            this.viewKeyboardFlag = false;

            print("isViewKeyboard close mode :: " + mode);

            // 本文の高さにあわせる
            if (mode == DISP_TYPE_COMMENT) {
                // Same height formula as changeLayout's text mode, so the bar matches its line
                // count after the keyboard closes.
                int lineOffset = (bkLineCount - 1) * oneLineTextHeight / 2;

                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, COMMENT_AREA_HEIGHT + RenewalUtil.convertDpToPx(context, lineOffset));
                rootView.setLayoutParams(flp);

                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, COMMENT_AREA_HEIGHT + RenewalUtil.convertDpToPx(context, lineOffset));
                baseView.setLayoutParams(rlp);

                // Closing the keyboard on empty text also drops the reply target, so the next post
                // is a top-level comment.
                if (editText.length() == 0) {
                    editText.setHint(context.getString(R.string.fanfeed_comment_form_default_text));
                    commentInfo = null;
                }
            } else if (mode == DISP_TYPE_COMMENT_COLLECTION) {
                // Attachment mode adds IMAGE_AREA_HEIGHT for the thumbnail row above the text.
                int lineOffset = (bkLineCount - 1) * oneLineTextHeight / 2;

                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, COMMENT_AREA_HEIGHT + IMAGE_AREA_HEIGHT + RenewalUtil.convertDpToPx(context, lineOffset));
                rootView.setLayoutParams(flp);

                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, COMMENT_AREA_HEIGHT + IMAGE_AREA_HEIGHT + RenewalUtil.convertDpToPx(context, lineOffset));
                baseView.setLayoutParams(rlp);

                if (editText.length() == 0) {
                    if (commentInfo != null) {
                        editText.setHint(context.getString(R.string.fanfeed_comment_form_input_text));
                    } else {
                        editText.setHint(context.getString(R.string.fanfeed_comment_form_default_text));
                    }
                }
            } else if (mode == DISP_TYPE_STAMP) {

            }
        }
    }

    /**
     * 会員状態に合わせて各ボタンの動作を切り替える
     */
    public void setIsMember(boolean flag) {
        print("setIsMember flag :: " + flag);
        isMember = flag;

        // Set before the lookup starts, so any viewKeyboard(true) call during the lookup is
        // deferred rather than focusing the field too early.
        nickNameGetPrepareFlag = true;

        // Members get the real attach, stamp and send listeners and an editable field. The
        // nickname lookup that follows may switch the field back to the profile prompt.
        if (isMember) {
            getMembershipID();

            collectionListImage.setOnClickListener(collectionListImageClickListener);
            stampListImage.setOnClickListener(stampListClickListener);
            postImage.setOnClickListener(postClickListener);

            editText.setOnClickListener(null);
            editText.setFocusableInTouchMode(true);
            editText.setFocusable(true);

        } else {
            // Non-members get the sign-up prompt on every button and on the text field, which also
            // cannot take focus.
            collectionListImage.setOnClickListener(entryMemberClickListener);
            stampListImage.setOnClickListener(entryMemberClickListener);
            postImage.setOnClickListener(entryMemberClickListener);

            editText.setOnClickListener(entryMemberClickListener);
            editText.setFocusableInTouchMode(false);
            editText.setFocusable(false);
        }

        // From here on, focus on the stamp button opens the grid.
        firstViewFlag = false;
    }

    /**
     * 会員ナンバーの取得
     */
    private void getMembershipID() {

        print("getMembershipID start :: ");

        // The progress callbacks are empty, so no progress UI is shown during the subscription
        // check.
        SubscriptionStatusInAppTaskWrapper.ProgressListener progressListener = new SubscriptionStatusInAppTaskWrapper.ProgressListener() {
            @Override public void onCheckSubscriptionStarted() { }
            @Override public void onCheckSubscriptionFinished() { }
        };

        SubscriptionStatusInAppTaskListener listener = new SubscriptionStatusInAppTaskListener() {
            @Override
            public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean subscriptionStatusInAppResponseBean) {
                try {
                    // Reset first, so the number is kept only when mbtc is non-zero and a
                    // membership number is present. Any other reply takes the error path.
                    membershipNumber = -1;

                    SubscriptionStatusInAppResponseBean.DataAttr data = subscriptionStatusInAppResponseBean.getData();
                    if (data != null) {
                        int mbtc = 0;
                        if (data.getMbtc() != null) {
                            mbtc = data.getMbtc().intValue();
                        }

                        if (mbtc != 0) {
                            if (data.getMbtc_membership_number() != null) {
                                membershipNumber = data.getMbtc_membership_number();
                            }
                        }
                    }

                    // Success goes on to the nickname lookup. Failure leaves the field showing the
                    // profile prompt.
                    if (membershipNumber == -1) {
                        // 会員ナンバーが取得できない
                        errorGetUserData();
                    } else {
                        // 取得した会員ナンバーでユーザーデータの再取得
                        checkUserNickName();
                    }

                } catch (Exception e) {
                    Timber.e(e, "subscriptionStatusInAppOnResponse");
                    errorGetUserData();
                }
            }

            @Override
            public void subscriptionStatusInAppOnException(Exception e) {
                Timber.e(e, "subscriptionStatusInAppOnException");
                errorGetUserData();
            }

            @Override
            public void subscriptionStatusInAppOnMentenance(BaseResponseBean baseResponseBean) {
                Timber.d("subscriptionStatusInAppOnMentenance");
                errorGetUserData();
            }
        };

        RequestHelper.checkSubscriptionStatusInAppRequestBean(context, listener, progressListener);

    }

    /**
     * ニックネーム設定状態の確認
     */
    public void checkUserNickName() {

        print("checkUserNickName start :: ");

        // Looks up the user's info for membershipNumber. The callback enables the text field only
        // when a nickname is set.
        GetSFSUserInfoV2RequestBean getWebApiUserRequestBean = new GetSFSUserInfoV2RequestBean();
        getWebApiUserRequestBean.setMembership_number(membershipNumber);

        GetSFSUserInfoV2Task getWebApiUserTask = new GetSFSUserInfoV2Task();
        getWebApiUserTask.set_listener(new GetSFSUserInfoV2TaskListener() {
            @Override
            public void GetSFSUserInfoV2OnResponse(GetSFSUserInfoV2ResponseBean getWeAbApiUserResponseBean) {
                try {
                    if (getWeAbApiUserResponseBean != null && getWeAbApiUserResponseBean.getData() != null) {
                        userData = getWeAbApiUserResponseBean.getData();
                        nickName = userData.getNickname();

                        // An empty nickname, or one equal to the unset_nickname string, counts as
                        // no nickname. A null nickname throws here and the catch takes the error
                        // path.
                        if (nickName.length() == 0 || nickName.equals(context.getString(R.string.unset_nickname))) {
                            noNickNameDataSet();

                        } else {
                            noNickNameFlag = false;
                            nickNameGetPrepareFlag = false;

                            editText.setOnClickListener(null);
                            editText.setFocusableInTouchMode(true);
                            editText.setFocusable(true);

                            // A keyboard request deferred during the lookup is honoured now.
                            if (reservedKeyboardFlag) {
                                focusKeyboard();
                                reservedKeyboardFlag = false;
                            }
                        }

                    } else {
                        noNickNameDataSet();
                    }

                } catch (Exception e) {
                    Timber.e(e, "GetSFSUserInfoV2OnResponse");

                    errorGetUserData();
                }

            }

            @Override
            public void GetSFSUserInfoV2OnException(Exception e) {
                Timber.e(e, "GetSFSUserInfoV2OnException");

                errorGetUserData();
            }

            @Override
            public void GetSFSUserInfoV2OnMaintenance(BaseResponseBean baseResponseBean) {
                Timber.d("GetSFSUserInfoV2OnMaintenance");

                errorGetUserData();
            }
        });

        getWebApiUserTask.execute(getWebApiUserRequestBean);

    }

    private void noNickNameDataSet() {
        // Marks the user as having no nickname. Unlike errorGetUserData it honours a deferred
        // keyboard request; focusKeyboard then shows the nickname toast if user data is at hand.
        editText.setOnClickListener(noNickNameClickListener);
        editText.setFocusableInTouchMode(false);
        editText.setFocusable(false);

        noNickNameFlag = true;
        nickNameGetPrepareFlag = false;

        if (reservedKeyboardFlag) {
            focusKeyboard();
            reservedKeyboardFlag = false;
        }
    }

    private void errorGetUserData() {
        // Same listener state as noNickNameDataSet, but it drops any deferred keyboard request and
        // clears userData. The next tap in viewSetProfileActivity then retries the lookup rather
        // than opening the profile screen.
        editText.setOnClickListener(noNickNameClickListener);
        editText.setFocusableInTouchMode(false);
        editText.setFocusable(false);

        noNickNameFlag = true;
        nickNameGetPrepareFlag = false;

        reservedKeyboardFlag = false;
        userData = null;
    }

    public void setFragment(Fragment fragment, int fragmentType) {
        // Needed before any click that talks to the host. Listeners check for null, but some cast
        // to FanfeedDetailFragment regardless of fragmentType.
        mFragment = fragment;
        this.fragmentType = fragmentType;
    }

    public void setCommentData(int articleNo, int feedType, comment_info info) {
        setCommentData(articleNo, feedType, info, true);
    }

    public void setCommentData(int articleNo, int feedType, comment_info info, boolean isReload) {
        print("setCommentData articleNo :: " + articleNo + " feedType ::" + feedType + " commentInfo :: " + info + " isReload :: " + isReload);
        // A null info means a new top-level comment; a non-null one makes the post a reply with
        // its comment_seq as parent. The hint reflects which case applies.
        this.articleNo = articleNo;
        this.feedType = feedType;
        commentInfo = info;

        if (commentInfo == null) {
            editText.setHint(context.getString(R.string.fanfeed_comment_form_default_text));
        } else {
            editText.setHint(context.getString(R.string.fanfeed_comment_form_input_text));
        }

        // The four-argument form lets a caller update the target without clearing typed text or an
        // attachment.
        if (isReload) {
            resetPostCommentData();
        }
    }

    public void viewKeyboard(boolean flag) {
        print("viewKeyboard isView :: " + flag);
        // Only a true flag has an effect; it never hides the keyboard. Use hideKeyboard for that.
        if (editText == null) return;

        if (flag) { // キーボードを出す
            // While the nickname lookup is pending the request is stored, and the lookup callbacks
            // call focusKeyboard later.
            if (nickNameGetPrepareFlag) {
                reservedKeyboardFlag = true;

            } else {
                focusKeyboard();
            }
        }
    }

    public void hideKeyboard() {
        // Does nothing unless isViewKeyboard last reported the keyboard as shown.
        if (viewKeyboardFlag) {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void focusKeyboard() {
        // Without a nickname the keyboard is never shown. A toast appears only when the membership
        // number and user info were both obtained; after a lookup error nothing visible happens.
        if (noNickNameFlag) {
            if (membershipNumber == -1 || userData == null) {

            } else {
                // use a toast to inform a user
                Toast.makeText(context, context.getString(R.string.post_comment_nickname_not_set), Toast.LENGTH_LONG).show();
            }

        } else {
            editText.requestFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editText, 0);
        }

    }


    private void resetPostCommentData() {
        // Clears whatever the current mode holds and returns to text-only mode. It leaves
        // commentInfo alone, so the post-success handler can still pass the reply target to the
        // fragment.
        if (mode == DISP_TYPE_COMMENT) {
            bkLineCount = 1;

            editText.setText("");

        } else if (mode == DISP_TYPE_COMMENT_COLLECTION) {
            bkLineCount = 1;

            editText.setText("");
            mPostAttachmentData = null;
            mode = DISP_TYPE_COMMENT;

        } else if (mode == DISP_TYPE_STAMP) {
            stampImage.setImageDrawable(null);
            selectStampPosition = -1;

            mode = DISP_TYPE_COMMENT;
        }

        editText.setHint(context.getString(R.string.fanfeed_comment_form_default_text));
        changeMenu();
    }

    /**
     * ボタン画像の状態変更
     * @param resType
     * @param state
     */
    private void imageButtonStateChange(int resType, int state) {
        // Compares against the state cached in the tag and swaps the image only on a change. Tags
        // hold Integers set here, and parsing their string form recovers the state.
        if (resType == IMAGE_LIST_COLLECTION) {
            if (Integer.parseInt(collectionListImage.getTag().toString()) != state) {
                if (state == IMAGE_STATE_INACTIVE) {
                    collectionListImage.setImageResource(R.drawable.icon_pre_photo_d);

                } else if (state == IMAGE_STATE_NORMAL) {
                    collectionListImage.setImageResource(R.drawable.icon_pre_photo_n);

                } else if (state == IMAGE_STATE_ACTIVE) {
                    collectionListImage.setImageResource(R.drawable.icon_pre_photo_s);
                }

                collectionListImage.setTag(state);
            }

        } else if (resType == IMAGE_LIST_STAMP) {
            if (Integer.parseInt(stampListImage.getTag().toString()) != state) {
                if (state == IMAGE_STATE_INACTIVE) {
                    stampListImage.setImageResource(R.drawable.icon_input_emoji_d);

                } else if (state == IMAGE_STATE_NORMAL) {
                    stampListImage.setImageResource(R.drawable.icon_input_emoji_n);

                } else if (state == IMAGE_STATE_ACTIVE) {
                    stampListImage.setImageResource(R.drawable.icon_input_emoji_s);
                }

                stampListImage.setTag(state);
            }

        } else if (resType == IMAGE_LIST_POST) {
            if (Integer.parseInt(postImage.getTag().toString()) != state) {
                if (state == IMAGE_STATE_INACTIVE) {
                    postImage.setImageResource(R.drawable.icon_comment_send_d);

                } else if (state == IMAGE_STATE_NORMAL) {
                    postImage.setImageResource(R.drawable.icon_comment_send_n);

                } else if (state == IMAGE_STATE_ACTIVE) {
                    postImage.setImageResource(R.drawable.icon_comment_send_s);
                }
            }

            // This branch stores the tag even when the state was unchanged, unlike the other two.
            postImage.setTag(state);
        }
    }

    /**
     * 表示モードに合わせたメニューの変更
     */
    private void changeMenu() {

        // Applies the current mode's enabled states, visibility, backgrounds and button images,
        // then calls changeLayout. Stamp mode also starts the stamp list fetch.
        print("changeMenu mode :: " + mode);

        //  テキストのみ
        if (mode == DISP_TYPE_COMMENT) {

            // Text-only mode allows up to 11 lines. The stamp button is usable only while the text
            // is empty.
            editText.setEnabled(true);
            editText.setMaxLines(NEW_LINE_MAX_MODE0);

            if (editText.length() > 0) {
                stampListImage.setEnabled(false);
            } else {
                stampListImage.setEnabled(true);
            }

            stampGridView.setVisibility(GONE);

            imageSetView.setVisibility(GONE);

            // The negative left, right and bottom insets push those stroke edges outside the
            // view's bounds, so only a top border line shows over the fill.
            GradientDrawable gd1 = new GradientDrawable();
            gd1.setStroke(BORDER_LINE, ContextCompat.getColor(context, R.color.COL_COMMENT_LINE));
            gd1.setColor(ContextCompat.getColor(context, R.color.COL_DEVIDER));
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gd1});
            layerDrawable.setLayerInset(0, -BORDER_LINE, 0, -BORDER_LINE, -BORDER_LINE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                baseView.setBackground(layerDrawable);
            } else {
                baseView.setBackgroundDrawable(layerDrawable);
            }

            // Rounded outline behind the text field, drawn as a pill with a 20 dp corner radius.
            GradientDrawable gd2 = new GradientDrawable();
            gd2.setStroke(BORDER_LINE, ContextCompat.getColor(context, R.color.COL_COMMENT_LINE));
            gd2.setCornerRadius(CORNER_RADIUS20);
            gd2.setColor(ContextCompat.getColor(context, R.color.COL_COMMENT_BASE));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                commentBaseView.setBackground(gd2);
            } else {
                commentBaseView.setBackgroundDrawable(gd2);
            }

            collectionImage.setVisibility(GONE);
            deviceImage.setVisibility(GONE);
            closeCollectionImage.setVisibility(GONE);

            borderlineView.setVisibility(GONE);

            editText.setBackgroundColor(ContextCompat.getColor(context, R.color.COL_COMMENT_BASE));

            // The send button is active exactly when there is text, matching the text watcher's
            // rules.
            imageButtonStateChange(IMAGE_LIST_COLLECTION, IMAGE_STATE_NORMAL);

            if (editText.length() > 0) {
                imageButtonStateChange(IMAGE_LIST_STAMP, IMAGE_STATE_INACTIVE);
                imageButtonStateChange(IMAGE_LIST_POST, IMAGE_STATE_ACTIVE);

            } else {
                imageButtonStateChange(IMAGE_LIST_STAMP, IMAGE_STATE_NORMAL);
                imageButtonStateChange(IMAGE_LIST_POST, IMAGE_STATE_INACTIVE);
            }

            // Change Layout
            changeLayout();

        } else if (mode == DISP_TYPE_COMMENT_COLLECTION) { // フォトギャラリー選択後

            // With an attachment the stamp button stays disabled and the text limit drops to 7
            // lines.
            stampListImage.setEnabled(false);

            editText.setMaxLines(NEW_LINE_MAX_MODE1);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (bkLineCount >= editText.getMaxLines()) {
                    bkLineCount = editText.getMaxLines();
                } else {

                    int maxLine = TextViewCompat.getMaxLines(editText);
                    if(bkLineCount >= maxLine) {
                        bkLineCount = maxLine;
                    }
                }
            }

            stampGridView.setVisibility(GONE);

            imageSetView.setVisibility(GONE);

            GradientDrawable gd1 = new GradientDrawable();
            gd1.setStroke(BORDER_LINE, ContextCompat.getColor(context, R.color.COL_COMMENT_LINE));
            gd1.setColor(ContextCompat.getColor(context, R.color.COL_DEVIDER));
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gd1});
            layerDrawable.setLayerInset(0, -BORDER_LINE, 0, -BORDER_LINE, -BORDER_LINE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                baseView.setBackground(layerDrawable);
                print(" baseView.getWidth() :: " + baseView.getWidth() + " baseView.getHeight() ::" + baseView.getHeight());
            } else {
                baseView.setBackgroundDrawable(layerDrawable);
            }

            GradientDrawable gd2 = new GradientDrawable();
            gd2.setStroke(BORDER_LINE, ContextCompat.getColor(context, R.color.COL_COMMENT_LINE));
            gd2.setCornerRadius(CORNER_RADIUS20);
            gd2.setColor(ContextCompat.getColor(context, R.color.COL_COMMENT_BASE));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                commentBaseView.setBackground(gd2);
            } else {
                commentBaseView.setBackgroundDrawable(gd2);
            }

            collectionImage.setBackgroundColor(ContextCompat.getColor(context, R.color.COL_COMMENT_BASE));
            deviceImage.setBackgroundColor(ContextCompat.getColor(context, R.color.COL_COMMENT_BASE));

            // 2: コレクションからの画像
            if (mPostAttachmentData.type == PostAttachmentData.ATTACHMENT_COLLECTION) {
                collectionImage.setVisibility(View.VISIBLE);
                deviceImage.setVisibility(View.GONE);
            } else {
                collectionImage.setVisibility(View.GONE);
                deviceImage.setVisibility(View.VISIBLE);
            }

            borderlineView.setBackgroundColor(ContextCompat.getColor(context, R.color.COL_LINE));
            borderlineView.setVisibility(View.VISIBLE);

            editText.setBackgroundColor(ContextCompat.getColor(context, R.color.COL_COMMENT_BASE));

            // An attachment alone cannot be sent; the send button becomes active only with text,
            // as checkPostInput also requires.
            imageButtonStateChange(IMAGE_LIST_COLLECTION, IMAGE_STATE_NORMAL);
            imageButtonStateChange(IMAGE_LIST_STAMP, IMAGE_STATE_INACTIVE);

            if (editText.length() > 0) {
                imageButtonStateChange(IMAGE_LIST_POST, IMAGE_STATE_ACTIVE);

            } else {
                imageButtonStateChange(IMAGE_LIST_POST, IMAGE_STATE_INACTIVE);
            }

            // Change Layout
            changeLayout();

        } else if (mode == DISP_TYPE_STAMP) {

            // Stamp mode keeps the stamp button enabled, so tapping it again returns to text mode
            // through stampListTouch.
            stampListImage.setEnabled(true);

            baseView.setBackgroundColor( ContextCompat.getColor(context, R.color.COL_DEVIDER));

            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(BORDER_LINE, ContextCompat.getColor(context, R.color.COL_COMMENT_LINE));
            gd.setCornerRadius(CORNER_RADIUS20);
            gd.setColor(ContextCompat.getColor(context, R.color.COL_COMMENT_BASE));
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                commentBaseView.setBackground(gd);
            } else {
                commentBaseView.setBackgroundDrawable(gd);
            }

            RelativeLayout.LayoutParams crl = (RelativeLayout.LayoutParams) commentBaseView.getLayoutParams();
            print(" commentBaseView.x :: " + crl.leftMargin + " commentBaseView.y ::" + crl.topMargin);
            print(" commentBaseView.w :: " + crl.width + " commentBaseView.h ::" + crl.height);


            editText.setBackgroundColor( ContextCompat.getColor(context, R.color.COL_COMMENT_BASE));

            // The grid is shown and filled by getData(true). Once offset equals totalDataCount,
            // getData returns without a new request.
            stampGridView.setVisibility(VISIBLE);
            stampGridView.setBackgroundColor( ContextCompat.getColor(context, R.color.COL_HMENU_BASE));

            imageButtonStateChange(IMAGE_LIST_COLLECTION, IMAGE_STATE_NORMAL);
            imageButtonStateChange(IMAGE_LIST_STAMP, IMAGE_STATE_ACTIVE);
            imageButtonStateChange(IMAGE_LIST_POST, IMAGE_STATE_INACTIVE);

            // スタンプリスト取得
            getData(true);

            // Change Layout
            changeLayout();
        }
    }

    /**
     * 表示モードに合わせた各ビューの配置変更
     */
    private void changeLayout() {
        // Recomputes every child's LayoutParams in pixels for the current mode. Heights grow by
        // lineOffset and icons move down with it, so they stay level with the last text line.
        print("changeLayout mode :: " + mode);

        if (mode == DISP_TYPE_COMMENT) {

            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            print("point.x ::" + point.x + " point.y ::" + point.y);

            print("changeLayout mode " + mode + " bkLineCount :: " + bkLineCount);
            // Integer math in dp: 1 line gives 0, 2 lines give 15, 3 lines give 30 dp, which
            // convertDpToPx turns into pixels.
            int lineOffset = (bkLineCount - 1) * oneLineTextHeight / 2;

            // With the keyboard up, rootView keeps the height set by isViewKeyboard, and only
            // baseView moves.
            if (!viewKeyboardFlag) {
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, COMMENT_AREA_HEIGHT + RenewalUtil.convertDpToPx(context, lineOffset));
                rootView.setLayoutParams(flp);
            }

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, COMMENT_AREA_HEIGHT + RenewalUtil.convertDpToPx(context, lineOffset));
            if (viewKeyboardFlag) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                // Puts baseView's bottom at rootView's bottom, so extra lines grow the bar upward
                // above the keyboard.
                rlp.topMargin = flp.height - rlp.height;
            }
            baseView.setLayoutParams(rlp);

            print(" baseView.getWidth() :: " + baseView.getWidth() + " baseView.getHeight() ::" + baseView.getHeight());

            RelativeLayout.LayoutParams lirl = new RelativeLayout.LayoutParams(ICON_SIZE_M, ICON_SIZE_M);
            lirl.topMargin = MARGIN8 + RenewalUtil.convertDpToPx(context, lineOffset);
            lirl.leftMargin = MARGIN12;
            collectionListImage.setLayoutParams(lirl);

            // Comment box width is the screen minus the attach icon area and the send icon area.
            // Example at density 3 on 1080 px: 1080 - (36 + 102 + 36 + 12 + 90 + 36) = 768, left
            // margin 174.
            RelativeLayout.LayoutParams cbrl = new RelativeLayout.LayoutParams(point.x - (MARGIN12 + ICON_SIZE_M + MARGIN12 + MARGIN4 + ICON_SIZE_S + MARGIN12), COMMENT_SIZE + RenewalUtil.convertDpToPx(context, lineOffset));
            cbrl.topMargin = MARGIN7;
            cbrl.leftMargin = MARGIN12 + ICON_SIZE_M + MARGIN12;
            commentBaseView.setLayoutParams(cbrl);

            print(" editText.getTextSize() :: " + editText.getTextSize() + " lineOffset ::" + lineOffset + " height :: " + RenewalUtil.convertDpToPx(context, ((int) editText.getTextSize()) + 2 + lineOffset));
            print(" height test :: " + RenewalUtil.convertDpToPx(context, 36));

            // The text field also leaves room for the stamp icon when stamps are enabled. Example
            // at density 3: rightSpace 258, field width 1080 - (174 + 54 + 258) = 594 px.
            int frontSpace = MARGIN12 + ICON_SIZE_M + MARGIN12;
            int rightSpace = 0;
            if (context.getResources().getInteger(R.integer.POSTCOMMENT_USE_STAMP) == 0) {
                rightSpace = MARGIN10 + MARGIN6 + MARGIN4 + ICON_SIZE_S + MARGIN12;
            } else {
                rightSpace = MARGIN4 + ICON_SIZE_S + MARGIN6 + MARGIN4 + ICON_SIZE_S + MARGIN12;
            }

            print(" editText.getTextSize() :: " + editText.getTextSize());

            int textHeight = 30;

            RelativeLayout.LayoutParams etrl = new RelativeLayout.LayoutParams(point.x - (frontSpace + MARGIN18 + rightSpace), (RenewalUtil.convertDpToPx(context, textHeight + lineOffset)));
            // Centres the text field vertically inside the comment box.
            etrl.topMargin = (cbrl.height - etrl.height) / 2;
            etrl.leftMargin = MARGIN18;
            editText.setLayoutParams(etrl);

            RelativeLayout.LayoutParams srl = new RelativeLayout.LayoutParams(ICON_SIZE_S, ICON_SIZE_S);
            srl.topMargin = MARGIN2 + RenewalUtil.convertDpToPx(context, lineOffset);
            // Horizontal position is worked out from the comment box width, leaving 4 dp plus 6 dp
            // around the icon at the box's right end.
            srl.leftMargin = cbrl.width - (MARGIN4 + ICON_SIZE_S + MARGIN6);
            stampListImage.setLayoutParams(srl);

            RelativeLayout.LayoutParams prl = new RelativeLayout.LayoutParams(ICON_SIZE_S, ICON_SIZE_S);
            prl.topMargin = MARGIN10 + RenewalUtil.convertDpToPx(context, lineOffset);
            // The send button is pinned 12 dp from the screen's right edge.
            prl.leftMargin = point.x - (MARGIN12 + ICON_SIZE_S);
            postImage.setLayoutParams(prl);

        } else if (mode == DISP_TYPE_COMMENT_COLLECTION) { // フォトギャラリー選択後

            // Applies the 7-line cap for attachment mode before the height is worked out from
            // bkLineCount.
            editText.setMaxLines(NEW_LINE_MAX_MODE1);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (bkLineCount >= editText.getMaxLines()) {
                    bkLineCount = editText.getMaxLines();
                } else {

                    int maxLine = TextViewCompat.getMaxLines(editText);
                    if(bkLineCount >= maxLine) {
                        bkLineCount = maxLine;
                    }
                }
            }

            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            print("point.x ::" + point.x + " point.y ::" + point.y);

            print("changeLayout mode " + mode + " bkLineCount :: " + bkLineCount);
            int lineOffset = (bkLineCount - 1) * oneLineTextHeight / 2;

            if (!viewKeyboardFlag) {
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, COMMENT_AREA_HEIGHT + IMAGE_AREA_HEIGHT + RenewalUtil.convertDpToPx(context, lineOffset));
                rootView.setLayoutParams(flp);
            }

            print("changeLayout mode " + mode + " lineOffset :: " + lineOffset);

            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, COMMENT_AREA_HEIGHT + IMAGE_AREA_HEIGHT + RenewalUtil.convertDpToPx(context, lineOffset));
            if (viewKeyboardFlag) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                rlp.topMargin = flp.height - rlp.height;

                print("changeLayout mode " + mode + " viewKeyboardFlag :: " + viewKeyboardFlag);
                print("changeLayout mode " + mode + " flp.height :: " + flp.height);
                print("changeLayout mode " + mode + " rlp.height :: " + rlp.height);
            }

            baseView.setLayoutParams(rlp);

            RelativeLayout.LayoutParams lirl = new RelativeLayout.LayoutParams(ICON_SIZE_M, ICON_SIZE_M);
            // Everything in the text row sits below the thumbnail row, so each top margin adds
            // IMAGE_AREA_HEIGHT, plus the border for items inside the box.
            lirl.topMargin = IMAGE_AREA_HEIGHT + MARGIN8 + RenewalUtil.convertDpToPx(context, lineOffset);
            lirl.leftMargin = MARGIN12;
            collectionListImage.setLayoutParams(lirl);

            // The comment box grows to enclose the thumbnail, the 1-dp divider and the text row.
            RelativeLayout.LayoutParams cbrl = new RelativeLayout.LayoutParams(point.x - (MARGIN12 + ICON_SIZE_M + MARGIN12 + MARGIN4 + ICON_SIZE_S + MARGIN12), COMMENT_SIZE + IMAGE_AREA_HEIGHT + BORDER_LINE + RenewalUtil.convertDpToPx(context, lineOffset));
            cbrl.topMargin = MARGIN7;
            cbrl.leftMargin = MARGIN12 + ICON_SIZE_M + MARGIN12;
            commentBaseView.setLayoutParams(cbrl);

            // Both image views get the same params instance; only one of them is visible at a
            // time.
            RelativeLayout.LayoutParams cirl = new RelativeLayout.LayoutParams(IMAGE_SIZE, IMAGE_SIZE);
            cirl.topMargin = MARGIN16;
            cirl.leftMargin = MARGIN18;
            collectionImage.setLayoutParams(cirl);
            deviceImage.setLayoutParams(cirl);

            RelativeLayout.LayoutParams circlerl = new RelativeLayout.LayoutParams(ICON_SIZE_SS, ICON_SIZE_SS);
            circlerl.topMargin = MARGIN16 + MARGIN2;
            // Puts the small close icon over the thumbnail's top-right corner, starting 2 dp
            // inside its right edge.
            circlerl.leftMargin = IMAGE_SIZE - MARGIN2 ;
            closeCollectionImage.setLayoutParams(circlerl);
            closeCollectionImage.setVisibility(View.VISIBLE);

            int rightSpace = 0;
            if (context.getResources().getInteger(R.integer.POSTCOMMENT_USE_STAMP) == 0) {
                rightSpace = MARGIN10 + MARGIN6 + MARGIN4 + ICON_SIZE_S + MARGIN12;
            } else {
                rightSpace = MARGIN4 + ICON_SIZE_S + MARGIN6 + MARGIN4 + ICON_SIZE_S + MARGIN12;
            }

            int frontSpace = MARGIN12 + ICON_SIZE_M + MARGIN12;

            // Divider between thumbnail and text, placed 6 dp under the image and as wide as the
            // text field.
            RelativeLayout.LayoutParams bladerl = new RelativeLayout.LayoutParams(point.x - (frontSpace + MARGIN18 + rightSpace), BORDER_LINE);
            bladerl.topMargin = MARGIN16 + IMAGE_SIZE + MARGIN6;
            bladerl.leftMargin = MARGIN18;
            borderlineView.setLayoutParams(bladerl);
            borderlineView.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams etrl = new RelativeLayout.LayoutParams(point.x - (frontSpace + MARGIN18 + rightSpace), (RenewalUtil.convertDpToPx(context, oneLineTextHeight + lineOffset)));
            // Centres the text field in the part of the box below the thumbnail and divider.
            etrl.topMargin = IMAGE_AREA_HEIGHT + BORDER_LINE + ((cbrl.height - IMAGE_AREA_HEIGHT - BORDER_LINE - etrl.height) / 2);
            etrl.leftMargin = MARGIN18;
            editText.setLayoutParams(etrl);

            RelativeLayout.LayoutParams srl = new RelativeLayout.LayoutParams(ICON_SIZE_S, ICON_SIZE_S);
            srl.topMargin = IMAGE_AREA_HEIGHT + BORDER_LINE + MARGIN2 + RenewalUtil.convertDpToPx(context, lineOffset);
            srl.leftMargin = cbrl.width - (MARGIN4 + ICON_SIZE_S + MARGIN6);
            stampListImage.setLayoutParams(srl);

            RelativeLayout.LayoutParams prl = new RelativeLayout.LayoutParams(ICON_SIZE_S, ICON_SIZE_S);
            prl.topMargin = IMAGE_AREA_HEIGHT + BORDER_LINE + MARGIN10 + RenewalUtil.convertDpToPx(context, lineOffset);
            prl.leftMargin = point.x - (ICON_SIZE_S + MARGIN12);
            postImage.setLayoutParams(prl);

        } else if (mode == DISP_TYPE_STAMP) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            print("point.x ::" + point.x + " point.y ::" + point.y);

            print("stampImage.getDrawable() ::" + stampImage.getDrawable());

            // With no stamp chosen, the preview area is collapsed by subtracting its height.
            // Example at density 3: 150 + 588 + 510 - 588 = 660 px total, versus 1248 px with a
            // stamp shown.
            int imageAreaHeight = 0;

            if (stampImage.getDrawable() == null) {
                imageAreaHeight = stampAreaSize;
            }

            // 全体領域
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, COMMENT_AREA_HEIGHT + stampAreaSize + stampListAreaHeight - imageAreaHeight);
            rootView.setLayoutParams(flp);

            // ベースエリア
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(point.x, COMMENT_AREA_HEIGHT);
            // The bar sits directly under the preview area, or at the top when no stamp is chosen.
            rlp.topMargin = stampAreaSize - imageAreaHeight;
            baseView.setLayoutParams(rlp);

            print(" baseView.getWidth() :: " + baseView.getWidth() + " baseView.getHeight() ::" + baseView.getHeight());

            RelativeLayout.LayoutParams lirl = new RelativeLayout.LayoutParams(ICON_SIZE_M, ICON_SIZE_M);
            lirl.topMargin = MARGIN8;
            lirl.leftMargin = MARGIN12;
            collectionListImage.setLayoutParams(lirl);

            RelativeLayout.LayoutParams cbrl = new RelativeLayout.LayoutParams(point.x - (MARGIN12 + ICON_SIZE_M + MARGIN12 + MARGIN4 + ICON_SIZE_S + MARGIN12), COMMENT_SIZE);
            cbrl.topMargin = MARGIN7;
            cbrl.leftMargin = MARGIN12 + ICON_SIZE_M + MARGIN12;
            commentBaseView.setLayoutParams(cbrl);

            int frontSpace = MARGIN12 + ICON_SIZE_M + MARGIN12;
            // The stamp-mode text field leaves room for both right-hand icons regardless of the
            // POSTCOMMENT_USE_STAMP setting.
            frontSpace += MARGIN18 + MARGIN4 + ICON_SIZE_S + MARGIN6 + MARGIN4 + ICON_SIZE_S + MARGIN12;

            RelativeLayout.LayoutParams etrl = new RelativeLayout.LayoutParams(point.x - (frontSpace), (RenewalUtil.convertDpToPx(context, 30)));
            etrl.topMargin = (cbrl.height - etrl.height) / 2;
            etrl.leftMargin = MARGIN18;
            editText.setLayoutParams(etrl);

            RelativeLayout.LayoutParams srl = new RelativeLayout.LayoutParams(ICON_SIZE_S, ICON_SIZE_S);
            srl.topMargin = MARGIN2;
            srl.leftMargin = cbrl.width - (MARGIN4 + ICON_SIZE_S + MARGIN6);
            stampListImage.setLayoutParams(srl);

            RelativeLayout.LayoutParams prl = new RelativeLayout.LayoutParams(ICON_SIZE_S, ICON_SIZE_S);
            prl.topMargin = MARGIN10;
            prl.leftMargin = point.x - (ICON_SIZE_S + MARGIN12);
            postImage.setLayoutParams(prl);

            // スタンプグリッド
            RelativeLayout.LayoutParams crl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, stampListAreaHeight);
            // The grid sits below the bar, so it moves up by the preview height when no stamp is
            // chosen.
            crl.topMargin = COMMENT_AREA_HEIGHT + stampAreaSize - imageAreaHeight;
            stampGridView.setLayoutParams(crl);
            stampGridView.setVisibility(VISIBLE);

            // A chosen stamp is shown centred at twice the cell size over a translucent black
            // overlay. Alpha 102 of 255 is 40 percent.
            if (imageAreaHeight == 0) {
                // イメージエリアの高さをセット
                RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, stampAreaSize);
                imageSetView.setLayoutParams(slp);
                imageSetView.setVisibility(View.VISIBLE);
                int alpha = 102;
                int r = 0;
                int g = 0;
                int b = 0;
                imageSetView.setBackgroundColor(Color.argb(alpha, r, g, b));

                RelativeLayout.LayoutParams sirl = new RelativeLayout.LayoutParams(stampSize, stampSize);
                sirl.addRule(RelativeLayout.CENTER_IN_PARENT);
                stampImage.setLayoutParams(sirl);

                RelativeLayout.LayoutParams csrl = new RelativeLayout.LayoutParams(ICON_SIZE_S, ICON_SIZE_S);
                csrl.topMargin = MARGIN12;
                csrl.leftMargin = MARGIN12;
                closeStampImage.setLayoutParams(csrl);
            } else {
                imageSetView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * コレクション／端末から選択された添付データの反映
     * @param list
     */
    public void setViewCollectionResult(ArrayList<Object> list) {
        // Only the first element is used, and a null or empty list leaves the state unchanged. It
        // accepts a collection item or a device media item and ends in attachment mode.
        if (list == null) return;
        if (list.size() == 0) return;

        Object object = list.get(0);
        if (object == null) return;

        // Collection
        if (object instanceof collection_info) {
            collection_info cInfo = (collection_info) object;
            if (cInfo == null) return;

            int befoerType = -1;
            if (mPostAttachmentData != null) {
                befoerType = mPostAttachmentData.type;
            }

            print("setCollectionData start cInfo ::  " + cInfo);
            // 2: コレクションからの画像
            mPostAttachmentData = new PostAttachmentData(-1, PostAttachmentData.ATTACHMENT_COLLECTION,
                    null, null, null, cInfo.getImage_url(),cInfo.getCollection_id());
            // The network image view is stored in the attachment, so getMultipartByteData can
            // later read its bitmap.
            mPostAttachmentData.attNetworkImageView = collectionImage;
            mPostAttachmentData.attNetworkImageView.setImageUrl(mPostAttachmentData.image_url, imageLoader);

            // For collection attachments, setPostFCTFeedCommentV2RequestBean ignores this cached
            // value and re-encodes the bitmap at post time.
            BaseMultipartRequestBean.MultipartByte multipartByteData = getMultipartByteData(mPostAttachmentData);
            mPostAttachmentData.multipartByte = multipartByteData;

            print("setCollectionData mode ::  " + mode + " mPostAttachmentData.type :: " + mPostAttachmentData.type);
            // Already in attachment mode, only the visible image view is swapped when the
            // attachment kind changed, with no full menu refresh.
            if (mode == DISP_TYPE_COMMENT_COLLECTION) {
                if (befoerType != mPostAttachmentData.type) {
                    collectionImage.setVisibility(View.VISIBLE);
                    deviceImage.setVisibility(View.GONE);
                }
                return;

            } else if (mode == DISP_TYPE_STAMP) {
                stampImage.setImageDrawable(null);
                selectStampPosition = -1;

            }

            // From text-only or stamp mode it enters attachment mode. The hint reflects the reply
            // target, and changeMenu then redraws.
            mode = DISP_TYPE_COMMENT_COLLECTION;

            if (editText.length() == 0) {
                if (commentInfo != null) {
                    editText.setHint(context.getString(R.string.fanfeed_comment_form_input_text));
                } else {
                    editText.setHint(context.getString(R.string.fanfeed_comment_form_default_text));
                }
            }

            changeMenu();

        } else   if (object instanceof PostFeedDeviceInfo) {

            Bitmap bmp = null;
            Bitmap newBmp = null;
            Uri uri = null;

            // DeviceData
            PostFeedDeviceInfo deviceInfo = (PostFeedDeviceInfo) object;
            if (deviceInfo == null) return;

            // 3: 動画
            if (deviceInfo.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                // get Uri
                uri = ContentUris.withAppendedId(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, deviceInfo.fieldIndex);

                // getThumbnail
                newBmp = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
                        ContentUris.parseId(uri), MediaStore.Video.Thumbnails.MINI_KIND, options);

                bmp = newBmp;
                // A video whose thumbnail cannot be produced is ignored and the current state is
                // left as it was.
                if (newBmp == null) return;
            } else {
                // get Uri
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, deviceInfo.fieldIndex);
                // getReSizedBitMap
                bmp = RenewalUtil.createBitmap(context, uri);
                // A photo that fails to decode is ignored. Otherwise the preview is a quarter of
                // each side: 4000x3000 becomes 1000x750, while the unscaled bitmap goes into the
                // attachment.
                if(bmp == null) return;

                // createScaledBitmap
                newBmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 4, bmp.getHeight() / 4, false);
            }

            print("setDeviceData start bmp w ::  " + bmp.getWidth() + " h :: " + bmp.getHeight());
            print("setDeviceData start bmp w ::  " + newBmp.getWidth() + " h :: " + newBmp.getHeight());
            // The preview is shown before the attachment record is replaced.
            deviceImage.setImageBitmap(newBmp);

            int befoerType = -1;
            if (mPostAttachmentData != null) {
                befoerType = mPostAttachmentData.type;
            }
            print("setViewCollectionResult type :: " + befoerType);


            // 1: 端末からの画像
            mPostAttachmentData = new PostAttachmentData(-1, PostAttachmentData.ATTACHMENT_PHOTO,
                    uri, bmp, null, null, -1);
            // Built as a device photo first. A video is retyped to ATTACHMENT_USER_VIDEO just
            // below, after its movie fields are copied.
            print("setViewCollectionResult mPostAttachmentData.type :: " + mPostAttachmentData.type);
            // ムービー
            mPostAttachmentData.movie_index = deviceInfo.fieldIndex;
            mPostAttachmentData.movie_path = deviceInfo.filePath;
            mPostAttachmentData.movie_time = deviceInfo.movieTime;

            // 4: 端末からの動画
            if (deviceInfo.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) mPostAttachmentData.type = PostAttachmentData.ATTACHMENT_USER_VIDEO;
            BaseMultipartRequestBean.MultipartByte multipartByteData = getMultipartByteData(mPostAttachmentData);
            mPostAttachmentData.multipartByte = multipartByteData;

            // Same mode handling as the collection branch, with the device image view made
            // visible.
            if (mode == DISP_TYPE_COMMENT_COLLECTION) {
                if (befoerType != mPostAttachmentData.type) {
                    collectionImage.setVisibility(View.GONE);
                    deviceImage.setVisibility(View.VISIBLE);
                }
                return;

            } else if (mode == DISP_TYPE_STAMP) {
                stampImage.setImageDrawable(null);
                selectStampPosition = -1;
            }

            mode = DISP_TYPE_COMMENT_COLLECTION;

            if (editText.length() == 0) {
                if (commentInfo != null) {
                    editText.setHint(context.getString(R.string.fanfeed_comment_form_input_text));
                } else {
                    editText.setHint(context.getString(R.string.fanfeed_comment_form_default_text));
                }
            }

            changeMenu();
        }
    }

    /**
     * マルチパートのバイトデータを取得する
     * @param postAttachmentData
     * @return
     */
    private BaseMultipartRequestBean.MultipartByte getMultipartByteData(PostAttachmentData postAttachmentData) {
        // Device photos use their stored bitmap; every other type reads the original bitmap from
        // the network image view. The bitmap is JPEG-encoded and named by the current epoch
        // millis. A missing bitmap or any exception gives null.
        try {
            Bitmap bmp = null;
            if (postAttachmentData.type == PostAttachmentData.ATTACHMENT_PHOTO) { // Device
                bmp = postAttachmentData.photoBmp;
            } else { // Collection
                bmp = postAttachmentData.attNetworkImageView.getOriginBitmap();
            }

            if (bmp == null) return null;

            byte[] binarys = new FileUtil(context).jpegBinaryOutput(bmp);
            String fileName = String.valueOf(System.currentTimeMillis());

            BaseMultipartRequestBean.MultipartByte multipartByteData = new BaseMultipartRequestBean.MultipartByte(binarys, fileName, "image/jpeg");
            return multipartByteData;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * スタンプリストタッチ時の表示モードの変更
     * @param forcus
     */
    private void stampListTouch(boolean forcus) {
        // Does nothing while text is present or an attachment is shown, because stamps are posted
        // alone.
        if (editText.getText().length() > 0) return;

        if (mode == DISP_TYPE_COMMENT_COLLECTION) return;

        print("stampListImage stampListTouch start mode :: " + mode + " isFocus :: " + forcus + " viewKeyboardFlag :: " + viewKeyboardFlag);

        // A second trigger in stamp mode closes the grid. Closing with empty text while the
        // keyboard is hidden also drops the reply target.
        if (mode == DISP_TYPE_STAMP) {
            mode = DISP_TYPE_COMMENT;
            stampImage.setImageDrawable(null);
            selectStampPosition = -1;

            if (editText.length() == 0 && !viewKeyboardFlag) {
                commentInfo = null;
                editText.setHint(context.getString(R.string.fanfeed_comment_form_default_text));
            }

        } else {
            // Opens the grid only on gaining focus or on a click, and hides the keyboard so the
            // grid has room. Losing focus outside stamp mode changes nothing.
            if (forcus) {
                mode = DISP_TYPE_STAMP;
                // キーボードを閉じる
                if (viewKeyboardFlag) {
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    editText.setHint(context.getString(R.string.fanfeed_comment_form_input_text));
                }

            } else {
                return;
            }
        }

        // メニューの変更
        changeMenu();

    }


    /**************************************************************************************************
     Listener
     *************************************************************************************************/


    private OnClickListener collectionListImageClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            // Users without a nickname go to the profile flow first. Otherwise the collection
            // picker opens only on the fan feed detail fragment (type 1).
            if(noNickNameFlag) {
                viewSetProfileActivity();
                return;
            }

            if (mFragment == null) {
                return;
            }

            // 1: ファンフィード詳細
            if (fragmentType == 1) {
                ((FanfeedDetailFragment) mFragment).viewCollectionList();

            }
        }
    };

    private OnClickListener closeCollectionImageClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            // Removes the attachment and returns to text-only mode. The max lines go back to 11
            // and the line count is re-estimated so the bar grows to fit.
            if (mode != DISP_TYPE_COMMENT_COLLECTION) return;

            // The collection image is cleared through its bitmap, URL and drawable.
            if (mPostAttachmentData.type == PostAttachmentData.ATTACHMENT_COLLECTION) { // Collection
                collectionImage.setImageBitmap(null);
                collectionImage.setImageUrl(null, null);
                collectionImage.setImageDrawable(null);

            } else {
                deviceImage.setImageDrawable(null);
            }

            mPostAttachmentData = null;
            mode = DISP_TYPE_COMMENT;

            editText.setMaxLines(NEW_LINE_MAX_MODE0);

            // -----
            int lineCount = getPostTextLineNum(editText.getText().toString());

            print("afterTextChanged lineCount :: " + lineCount + " bkLineCount :: " + bkLineCount);

            // The new estimate is clamped to 11 lines, since the text may have more room now.
            bkLineCount = lineCount;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (bkLineCount >= editText.getMaxLines()) {
                    bkLineCount = editText.getMaxLines();
                }
            } else {
                int maxLine = TextViewCompat.getMaxLines(editText);
                if(bkLineCount >= maxLine) {
                    bkLineCount = maxLine;
                }
            }

            if (editText.length() == 0 && !viewKeyboardFlag) {
                commentInfo = null;
                editText.setHint(context.getString(R.string.fanfeed_comment_form_default_text));
            }

            changeMenu();
        }
    };

    private OnClickListener stampListClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same nickname gate as the other buttons; otherwise it behaves like the stamp button
            // gaining focus.
            if(noNickNameFlag) {
                viewSetProfileActivity();
                return;
            }

            stampListTouch(true);
        }
    };

    private OnClickListener closeStampImageClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            // Clears the chosen stamp but stays in stamp mode. The relayout collapses the preview
            // and the send button goes inactive.
            if (mode != DISP_TYPE_STAMP) return;

            stampImage.setImageDrawable(null);
            selectStampPosition = -1;

            imageButtonStateChange(IMAGE_LIST_POST, IMAGE_STATE_INACTIVE);

            changeLayout();
        }
    };

    private AdapterView.OnItemClickListener stampGridItemClickListener = new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The tapped cell's drawable is copied into the preview. The old preview drawable is
            // kept to tell whether the preview is appearing or disappearing.
            CustomAnimationNetworkImageView networkImageView = (CustomAnimationNetworkImageView) view.findViewById(R.id.list_row_module_postcomment_stamp_item_image);

            // The position is recorded even when the cell has no image view, so the post can send
            // this stamp while the preview stays unchanged.
            selectStampPosition = position;

            Drawable drawable = null;
            if(networkImageView != null) {
                drawable = stampImage.getDrawable();
                print("stampGridItemClickListener drawable :: " + drawable);
                stampImage.setImageDrawable(networkImageView.getDrawable());
            }

            // A relayout happens only when the preview goes from empty to filled (send active) or
            // the reverse (send inactive); swapping one stamp for another just changes the image.
            if (drawable == null) {
                if (stampImage.getDrawable() != null) {
                    // ChangeLayout
                    changeLayout();
                    imageButtonStateChange(IMAGE_LIST_POST, IMAGE_STATE_ACTIVE);
                }
            } else if (stampImage.getDrawable() == null) {
                // ChangeLayout
                changeLayout();
                imageButtonStateChange(IMAGE_LIST_POST, IMAGE_STATE_INACTIVE);
            }
        }
    };

    private AbsListView.OnScrollListener gridScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            try {
                print("onScroll offset :: " + offset + " totalDataCount :: " + totalDataCount + " firstVisibleItem :: " + firstVisibleItem + " visibleItemCount :: " + visibleItemCount + " totalItemCount :: " + totalItemCount);
                // Loads more when the last visible cell reaches the end of the grid, unless a
                // request is in flight or offset already equals totalDataCount.
                if (isRequesting) return;

                // すべて呼んでいる場合
                if (offset == totalDataCount) return;

                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    getData(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * スタンプリストAPI応答
     */
    private GetStampListV2TaskListener getStampListV2TaskListener = new GetStampListV2TaskListener() {
        @Override
        public void GetStampListV2OnResponse(GetStampListV2ResponseBean getStampListV2ResponseBean) {
            Timber.d( "GetStampListV2OnResponse" );
            try {
                if (getStampListV2ResponseBean != null) {
                    if (getStampListV2ResponseBean.getHead() != null) {
                        // Only a result code starting with "S" and a non-empty stamp list update
                        // the grid; any other reply leaves it unchanged.
                        if (getStampListV2ResponseBean.getHead().getResultCode().startsWith("S")) {
                            if (getStampListV2ResponseBean.getData().getStamp_list() != null && getStampListV2ResponseBean.getData().getStamp_list().length > 0) {
                                Timber.d("GetStampListV2OnResponse : total_count = %d ", getStampListV2ResponseBean.getData().getStamp_list().length);

                                GetStampListV2ResponseBean.stamp_info[] datas = getStampListV2ResponseBean.getData().getStamp_list();

                                List<GetStampListV2ResponseBean.stamp_info> listData = new ArrayList<GetStampListV2ResponseBean.stamp_info>(Arrays.asList(datas));
                                if (listData.size() > 0) {
                                    // The second adapter argument is false when totalDataCount is
                                    // not above the new offset. That holds on the first reply
                                    // because totalDataCount is still -1.
                                    offset = offset + listData.size();
                                    boolean flag = true;

                                    print("GetStampListV2OnResponse listData.size() :: " + listData.size());

                                    if (totalDataCount <= offset) flag = false;

                                    // An empty adapter is replaced with the list; otherwise the
                                    // rows are appended.
                                    if(gridAdapter.getCountInner() <= 0) {
                                        gridAdapter.setData(listData, flag);

                                    } else {
                                        gridAdapter.addData(listData, flag);
                                    }

                                    gridAdapter.notifyDataSetChanged();
                                }

                                // Both counters then equal the list length, so getData and the
                                // scroll listener send no further request.
                                totalDataCount = getStampListV2ResponseBean.getData().getStamp_list().length;
                                offset = totalDataCount;

                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // Cleared in finally, so a malformed reply still re-enables fetching and posting.
                isRequesting = false;
            }
        }

        @Override
        public void GetStampListV2OnException(Exception e) {
            // Failures only reset the shared flag and log. The grid keeps what it had.
            isRequesting = false;
            Timber.e(e, "GetStampListV2OnException");
        }

        @Override
        public void GetStampListV2OnMaintenance(BaseResponseBean baseResponseBean) {
            isRequesting = false;
            Timber.d("GetStampListV2OnMaintenance");
        }
    };


    private OnClickListener postClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // A user without a nickname is sent to the profile flow instead of posting.
            if(noNickNameFlag) {
                viewSetProfileActivity();
                return;
            }

            requestPostFCTFeedV2();
        }
    };


    /**
     * コメント投稿API応答
     */
    private PostFCTFeedCommentV2TaskListener postFCTFeedCommentV2Task = new PostFCTFeedCommentV2TaskListener() {
        @Override
        public void PostFCTFeedCommentV2OnResponse(PostFCTFeedCommentV2ResponseBean postFCTFeedCommentV2ResponseBean) {
            try {
                if (postFCTFeedCommentV2ResponseBean != null) {
                    if (postFCTFeedCommentV2ResponseBean.getHead() != null) {
                        // A code starting with "E" shows the server's message. One starting with
                        // "S" resets the form, closes the keyboard and hands the reply target to
                        // the host fragment.
                        if (postFCTFeedCommentV2ResponseBean.getHead().getResultCode().startsWith("E")) {  // Error
                            // msg表示
                            Toast.makeText(context, postFCTFeedCommentV2ResponseBean.getHead().getMessage(), Toast.LENGTH_SHORT).show();

                        } else if (postFCTFeedCommentV2ResponseBean.getHead().getResultCode().startsWith("S")) {
                            // データの初期化
                            resetPostCommentData();

                            // キーボードクローズ
                            if (viewKeyboardFlag) {
                                // Hides the keyboard only if it was reported shown.
                                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                            // scroll
                            if (mFragment != null) {
                                // 1: ファンフィード詳細
                                if (fragmentType == 1) {
                                    ((FanfeedDetailFragment) mFragment).reservedPostCommentScroll(commentInfo);
                                    ((FanfeedDetailFragment) mFragment).postCommentSuccess();
                                }

                                // commentInfo survives resetPostCommentData, so the fragment
                                // receives the reply target before it is cleared here; this
                                // happens whether or not fragmentType is 1.
                                commentInfo = null;
                                return;
                            }

                            commentInfo = null;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                isRequesting = false;
            }


        }

        @Override
        public void PostFCTFeedCommentV2OnException(Exception e) {
            // msg表示
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            // The exception message goes straight into the toast.
            isRequesting = false;
            Timber.e(e, "PostFCTFeedCommentV2OnException");
        }

        @Override
        public void PostFCTFeedCommentV2OnMaintenance(BaseResponseBean baseResponseBean) {
            // msg表示
            Toast.makeText(context, baseResponseBean.getHead().getMessage(), Toast.LENGTH_SHORT).show();
            // Shows the maintenance message from the reply head and re-enables requests.
            isRequesting = false;
            Timber.d("PostFCTFeedCommentV2OnMaintenance");
        }
    };


    /**
     * 会員登録案内表示リクエスター
     */
    private OnClickListener entryMemberClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the member sign-up screen on the host. It does nothing when no fragment has
            // been set.
            if (mFragment != null) {
                ((FanfeedDetailFragment) mFragment).viewEntryMemberScreen();
            }
        }
    };

    /**
     * ニックネーム設定案内表示リクエスター
     */
    private OnClickListener noNickNameClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Attached to the text field when the nickname is missing or the lookup failed, so a
            // tap either opens the profile screen or retries the lookup.
            viewSetProfileActivity();
        }
    };


    /**************************************************************************************************
     *
     * GridView
     *
     *************************************************************************************************/


    /**
     * データの取得
     * @param reset
     */
    private void getData(boolean reset) {
        print("getData start :: ");

        // Returns at once when the counters match. After one successful non-empty reply they do,
        // so stamp mode reuses the rows already in the adapter.
        if (offset == totalDataCount) {
            print("getData offset " + offset + " == totalDataCount " + totalDataCount + " :: ");
            return;
        }

        try {
            if (isRequesting) return;

            // Set before the task starts. Only the stamp list listener clears it, and it also
            // blocks posting until then.
            isRequesting = true;

            // The request carries no offset or paging values; each fetch asks for the same list.
            GetStampListV2RequestBean getStampListV2RequestBean = new GetStampListV2RequestBean();
            GetStampListV2Task getStampListV2Task = new GetStampListV2Task();
            getStampListV2Task.set_listener(getStampListV2TaskListener);
            getStampListV2Task.execute(getStampListV2RequestBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * コメント投稿のリクエスト
     */
    private void requestPostFCTFeedV2() {

        // One post at a time, and none while the stamp list is loading. Each early return below
        // clears the flag again.
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        // 入力判定
        if (!checkPostInput()) {
            // Invalid input is reported by checkPostInput's toast and sends nothing.
            isRequesting = false;
            return;
        }

        // A null bean means an attachment of an unsupported type, a missing attachment, or an
        // exception while building.
        PostFCTFeedCommentV2RequestBean requestBean = setPostFCTFeedCommentV2RequestBean();
        if (requestBean == null) {
            isRequesting = false;
            return;
        }

        PostFCTFeedCommentV2Task postFCTFeedCommentV2Task = new PostFCTFeedCommentV2Task();
        postFCTFeedCommentV2Task.set_listener(this.postFCTFeedCommentV2Task);
        postFCTFeedCommentV2Task.execute(requestBean);
    }

    /**
     * コメント投稿入力判定
     * @return boolean
     */
    private boolean checkPostInput() {

        // Stamp mode needs only a chosen stamp. Text and attachment modes need text that is
        // neither empty nor made only of spaces and newlines, and each failure shows its own
        // toast.
        if (mode != DISP_TYPE_COMMENT && mode != DISP_TYPE_COMMENT_COLLECTION && mode != DISP_TYPE_STAMP) {
            return false;
        }

        // スタンプか判定（有）
        if (mode == DISP_TYPE_STAMP) {
            if (selectStampPosition < 0) {
                Toast.makeText(context, context.getString(R.string.post_top_message_error_no_stamp), Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        }

        // テキストか判定（無）
        if (editText.getText().toString().length() < 1) {
            Toast.makeText(context, context.getString(R.string.post_top_message_error_no_text), Toast.LENGTH_SHORT).show();
            return false;
        }

        // テキストか判定（無）（スペースと改行のみの投稿対策）
        if (isEmptyStringOnlyCheck(editText.getText().toString())) {
            Toast.makeText(context, context.getString(R.string.post_top_message_error_only_blank_and_newline_text), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 空文字、またはスペースと改行のみの文字列か判定する
     */
    private boolean isEmptyStringOnlyCheck(String value) {
        if (value.length() == 0) {
            return true;
        }

        return value.replaceAll(" ", "").replaceAll("　","").replaceAll("\n","").length() == 0;
    }

    /**
     * コメント投稿リクエストの作成
     * @return
     */
    private PostFCTFeedCommentV2RequestBean setPostFCTFeedCommentV2RequestBean() {
        try {
            // Fills every field from the current mode: target article and feed, reply parent, kind
            // code, text, collection id, file and stamp id. Fields that do not apply are null, or
            // an empty string for the comment.
            PostFCTFeedCommentV2RequestBean requestBean = new PostFCTFeedCommentV2RequestBean();

            // Example: articleNo -1 is sent as null, 0 as 0.
            if (articleNo > -1) {
                requestBean.setArticle_no(articleNo);
            } else {
                requestBean.setArticle_no(null);
            }

            if (feedType > -1) {
                requestBean.setFeed_type(feedType);
            } else {
                requestBean.setFeed_type(null);
            }

            // A reply sends the target's comment_seq as parent. No target, or a seq of -1, sends
            // null for a top-level comment.
            Integer parent_comment_seq = null;
            if (commentInfo != null) {
                int comment_id = commentInfo.getComment_seq();
                if (comment_id != -1) {
                    parent_comment_seq = Integer.valueOf(comment_id);
                }
            }
            requestBean.setParent_comment_seq(parent_comment_seq);

            // 0: テキストのみ, 2: スタンプ, 3: テキスト＋端末画像, 4: テキスト＋コレクション画像
            Integer comment_kind = -1;
            // Kind codes per the comment above: text-only 0, stamp 2, device photo 3, collection
            // image 4. Any other attachment type, such as a video, returns null and nothing is
            // posted.
            if (mode == DISP_TYPE_COMMENT) {
                comment_kind = 0;
            } else if (mode == DISP_TYPE_COMMENT_COLLECTION) {
                if (mPostAttachmentData == null) {
                    return null;
                }

                if (mPostAttachmentData.type == PostAttachmentData.ATTACHMENT_PHOTO) {
                    comment_kind = 3;
                } else if (mPostAttachmentData.type == PostAttachmentData.ATTACHMENT_COLLECTION) {
                    comment_kind = 4;
                } else {
                    return null;
                }

            } else if (mode == DISP_TYPE_STAMP) {
                comment_kind = 2;
            }
            requestBean.setComment_kind(comment_kind);

            String comment = "";
            // Stamp posts send an empty comment even if the field somehow holds text.
            if ((mode == DISP_TYPE_COMMENT || mode == DISP_TYPE_COMMENT_COLLECTION) && editText != null) {
                comment = editText.getText().toString();
            }
            requestBean.setComment(comment);

            Integer collection_id = null;
            // The collection id is sent in attachment mode whatever the attachment's type.
            if (mode == DISP_TYPE_COMMENT_COLLECTION) {
                collection_id = Integer.valueOf(mPostAttachmentData.collection_id);
            }
            requestBean.setCollection_id(collection_id);

            BaseMultipartRequestBean.MultipartByte file = null;
            // Device photos use the bytes cached when they were chosen. Collection images are
            // encoded again now from the network image view's bitmap, with a fresh file name.
            if (mode == DISP_TYPE_COMMENT_COLLECTION) {
                if (mPostAttachmentData.type == PostAttachmentData.ATTACHMENT_PHOTO) {
                    file = mPostAttachmentData.multipartByte;

                } else if (mPostAttachmentData.type == PostAttachmentData.ATTACHMENT_COLLECTION) {
                    file = getMultipartByteData(mPostAttachmentData);
                }
            }
            requestBean.setFile(file);

            Integer stamp_id = null;
            if (mode == DISP_TYPE_STAMP) {
                // The stamp id is read from the adapter row at the chosen position.
                if (selectStampPosition > -1) {
                    GetStampListV2ResponseBean.stamp_info data = (GetStampListV2ResponseBean.stamp_info) gridAdapter.getItem(selectStampPosition);
                    stamp_id = data.getStamp_id();
                }
            }

            requestBean.setStamp_id(stamp_id);

            return requestBean;

        } catch (Exception e) {
            // Any exception while building gives null, which requestPostFCTFeedV2 treats as "do
            // not post".
            e.printStackTrace();
        }

        return null;
    }



    /**
     * プロフィール設定画面の表示、またはユーザー情報の再取得
     */
    private void viewSetProfileActivity() {
        // With user info at hand, the host opens the profile screen for it. Otherwise the missing
        // step is retried: the membership check when no number is known, else the nickname lookup.
        if (userData != null) {
            if (mFragment != null) {
                ((FanfeedDetailFragment) mFragment).viewSetProfileActivity(userData);
            }
        } else if (membershipNumber == -1) {
            getMembershipID();
        } else {
            checkUserNickName();
        }
    }



    /**
     * デバッグ出力（無効）
     * @param s
     */
    private void print(String s) {
    }
}
