/*
 * A chat input bar for a live screen that caps typed text at 100 characters, grows its height with
 * the number of text lines up to three, and hands the text to a fragment when the send icon is
 * tapped. Construction inflates the layout into this view, converts the dp sizes to px, wires the
 * text watcher and listeners, and ends with changeMenu, which builds the backgrounds and calls
 * changeLayout. The shared bkLineCount, updated by the text watcher, drives the extra height in
 * changeLayout, isViewKeyboard and closeKeyboard. The host reports keyboard visibility through
 * isViewKeyboard, and setIsMember decides whether the field can take input. The context must be an
 * Activity, because the screen width is read through a cast to Activity.
 */
package com.brinoren.sfs.tenant.module.live.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.live.fragment.renewal.LiveDetailCompatFragment;

import timber.log.Timber;

public class LiveChatView extends RelativeLayout {

    /**
     * Used for inflating, toasts, dp conversion and system services; initViewAreaSizeSetting and
     * changeLayout cast it to Activity, so any other context type throws ClassCastException.
     */
    private Context context = null;
    private View rootView = null;
    private LinearLayout baseView = null;
    private FrameLayout commentBaseView = null;
    private EditText editText = null;
    private TextView wordCountText = null;
    private ImageView postChatImage = null;
    private Fragment mFragment = null;

    /**
     * Last measured line count of the input, clamped to the edit text's max lines; it starts at 1
     * so the extra height, (bkLineCount-1)*30/2, starts at 0.
     */
    private int bkLineCount = 1;
    /**
     * True only between an isViewKeyboard(true, ...) call and the next isViewKeyboard(false, ...)
     * or closeKeyboard call.
     */
    private boolean viewKeyboardFlag = false;
    private boolean isMember = false;
    private boolean nicknameFlag = false;

    /**
     * These sizes start in dp and are overwritten in place with px by initViewAreaSizeSetting,
     * which runs once per construction; a second run would convert already-converted values.
     */
    private int COMMENT_AREA_HEIGHT = 50;
    private int BORDER_LINE = 1;
    private int CORNER_RADIUS20 = 20;
    private int MARGIN4 = 4;
    private int MARGIN10 = 10;
    private int MARGIN12 = 12;
    private int MARGIN18 = 18;

    /**
     * setTextSize with a plain float treats the value as sp.
     */
    private final float INPUT_TEXT_FONT_SIZE = 12.0f;

    private int ICON_SIZE_S = 30;

    private int COMMENT_SIZE = 42;

    /**
     * Set as the edit text's max lines in changeMenu, which also caps bkLineCount in the text
     * watcher.
     */
    private final int NEW_LINE_MAX = 3;

    /**
     * The state in use is stored as the send icon's tag so imageButtonStateChange can skip
     * reloading the same drawable.
     */
    private final int IMAGE_STATE_INACTIVE = 0;
    private final int IMAGE_STATE_NORMAL = 1;
    private final int IMAGE_STATE_ACTIVE = 2;

    private final int oneLineTextHeight = 30;

    /**
     * Platform line separator, used by getPostTextLineNum to split the input into hard lines.
     */
    private static final String BR = System.getProperty("line.separator");

    private final int commentTextMaxNum = 100;

    /**
     * Filled by onTextChanged with the start and length of the latest insertion so
     * afterTextChanged knows which characters are new.
     */
    private int editStartPoint = 0;
    private int editCount = 0;

    /**
     * コンストラクタ(XMLからのインスタンス化の場合に使用される)
     *
     * @param context　コンテキスト
     * @param attrs Attributesセット
     */
    public LiveChatView(Context context, AttributeSet attrs) {
        // Context is stored before initialize because inflation, size conversion and colour
        // lookups all read it.
        super(context, attrs);
        Timber.d("PostCommentView 2 start ::");
        this.context = context;
        initialize();
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs Attributesセット
     * @param defStyle スタイル
     */
    public LiveChatView(Context context, AttributeSet attrs, int defStyle) {
        // Same setup as the other constructors, with a style attribute passed to the parent.
        super(context, attrs, defStyle);
        Timber.d("PostCommentView 3 start ::");
        this.context = context;
        initialize();
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public LiveChatView(Context context) {
        // Same setup for creation from code.
        super(context);
        Timber.d("PostCommentView 1 start ::");
        this.context = context;
        initialize();
    }

    /**
     * 初期化処理
     */
    private void initialize() {

        Timber.d("initialize start ::");

        // Must run first: every later step reads the child views that inflate looks up.
        inflate(R.layout.view_module_live_chat_view);

        // Sizes must be in px before changeMenu and changeLayout use them below.
        initViewAreaSizeSetting();

        editText.setTextSize(INPUT_TEXT_FONT_SIZE);
        editText.setGravity(Gravity.CENTER_VERTICAL);

        editText.addTextChangedListener(new TextWatcher() {
            // Only records the edit region; all checks happen in afterTextChanged, once the text
            // has changed.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editStartPoint = start;
                editCount = count;
            }

            public void afterTextChanged(Editable s) {

                Timber.d("afterTextChanged s.toString().length() :: " + s.toString().length());

                // The send icon shows active as soon as any character exists, blanks included;
                // blank-only text is rejected later at send time.
                if(s.toString().length() > 0) {
                    imageButtonStateChange(IMAGE_STATE_ACTIVE);
                }else {
                    imageButtonStateChange(IMAGE_STATE_INACTIVE);
                }

                int length = s.toString().length() ;
                //入力上限文字数より多い場合は超過分を削除してエラー表示
                if(length > commentTextMaxNum){
                    // Trims the excess from the end of the newly inserted range so older text
                    // survives. Example: 98 characters, 5 pasted at 98 give length 103, overSize
                    // 3, start 98, count 5, so 100..103 is removed, leaving the first two pasted
                    // characters. Editing s here re-enters the watcher, and the nested pass sees
                    // length 100 and does not trim again.
                    int overSize = length - commentTextMaxNum;

                    Timber.d("afterTextChanged length :: " + length + " commentTextMaxNum :: " + commentTextMaxNum
                            + " editStartPoint :: " + editStartPoint + " editCount :: " + editCount
                            + " overSize :: " + overSize);

                    s.replace(editStartPoint+editCount - overSize , editStartPoint+editCount, "");
                    Toast.makeText(context, R.string.live_chat_input_character_limit, Toast.LENGTH_SHORT).show();
                    length = s.toString().length();
                }
                Timber.d("afterTextChanged s :: " + s + " BR :: " + BR);
                // Counts lines after trimming so the layout reflects the stored text.
                int lineCount = getPostTextLineNum(s.toString());
                Timber.d("afterTextChanged lineCount :: " + lineCount + " bkLineCount :: " + bkLineCount);
                // Layout is rebuilt only when the count changes. The count is clamped to max
                // lines, so text longer than three lines keeps the three-line height. getMaxLines
                // on TextView needs API 16, so older devices read it through TextViewCompat.
                if(bkLineCount != lineCount){
                    bkLineCount = lineCount;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if(bkLineCount >= editText.getMaxLines()){
                            bkLineCount = editText.getMaxLines();
                        }
                    }else {
                        int maxLines = TextViewCompat.getMaxLines(editText);
                        if(bkLineCount >= maxLines){
                            bkLineCount = maxLines;
                        }
                    }
                    changeLayout();
                }

                // Shows the post-trim length, e.g. "100/100" after an over-long paste.
                wordCountText.setText(length + "/" + commentTextMaxNum);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        });

        // The field starts read-only: taps go to inValidChatClickListener until setIsMember
        // enables input.
        editText.setOnClickListener(inValidChatClickListener);
        editText.setFocusableInTouchMode(false);
        editText.setFocusable(false);
        editText.setCursorVisible(false);

        wordCountText.setText("0/" + commentTextMaxNum);

        // While the keyboard is shown, a touch on this view hides it. Returning true consumes
        // every touch on the root, so touches do not pass to views behind the bar.
        rootView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(viewKeyboardFlag) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow( v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }

        });


        postChatImage.setOnClickListener(postClickListener);
        // Tag -1 matches no state, so the next call always sets an image.
        postChatImage.setTag(-1);
        imageButtonStateChange(IMAGE_STATE_INACTIVE);

        // Builds backgrounds, syncs the send icon and applies the first layout, which also gives
        // this view FrameLayout params that later casts rely on.
        changeMenu();

        Timber.d("initialize end ::");

    }

    /**
     * Counts hard lines, then adds wrapped lines. split with limit -1 keeps trailing empty
     * strings, so "abc" plus a trailing separator counts as 2 lines and an empty string as 1. Each
     * segment is measured with the edit text's paint. A segment wider than the view adds
     * width/viewWidth lines by integer division: 650px in a 300px view adds 2, so it gives 3
     * lines, and 350px adds 1. Before layout the width is 0, so no wraps are added.
     */
    private int getPostTextLineNum(String str){

    /* Split string to lines. */
        String[] ss = str.toString().split(BR,-1);

        Timber.d("getPostTextLineNum ss.length :: " + ss.length);

        int lins = ss.length;

    /* Add number of wraped lines. */
        for(int i = 0; i < ss.length; i++){

            int thisSize = (int)Layout.getDesiredWidth(ss[i], editText.getPaint());

            Timber.d("getPostTextLineNum ss[" + i + "] :: " + ss[i] + " thisSize :: " + thisSize + " editText.getWidth() :: " + editText.getWidth());

            if(editText.getWidth() > 0 && thisSize > editText.getWidth()){
                lins += thisSize / editText.getWidth();
            }
        }

        return lins;
    }

    /**
     * xmlファイルからレイアウトを読み込む
     *
     * @param resource 読み込むxmlファイル
     */
    private void inflate(int resource) {
        Timber.d("inflate start ::");
        // With this view as root the children are attached here and the call returns this view, so
        // rootView is the view itself and its layout params are this view's.
        rootView = LayoutInflater.from(context).inflate(resource,this);
        Timber.d("rootView ::" + rootView);
        // The casts hold only while the layout keeps these ids on views of these types.
        baseView = (LinearLayout)findViewById(R.id.base_view);
        Timber.d("baseView ::" + baseView);
        commentBaseView = (FrameLayout)findViewById(R.id.comment_base_view);
        Timber.d("commentBaseView ::" + commentBaseView);
        editText = (EditText)findViewById(R.id.editText);
        Timber.d("editText ::" + editText);
        wordCountText = (TextView)findViewById(R.id.word_count_text);
        postChatImage = (ImageView)findViewById(R.id.post_chat_image);
        Timber.d("postChatImage ::" + postChatImage);

        Timber.d("inflate end ::");
    }

    /**
     * 画面サイズ(スクリーンサイズ)取得と各サイズのdpからpxへの変換
     */
    private void initViewAreaSizeSetting() {

        // The screen size is fetched only for logging here; changeLayout reads it again.
        Display disp = ((Activity)context).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        disp.getSize(point);
        Timber.d("point.x ::" + point.x + " point.y ::" + point.y);

        Timber.d("initViewAreaSizeSetting INPUT_TEXT_FONT_SIZE ::" + INPUT_TEXT_FONT_SIZE);

        // Each value is replaced by the result of RenewalUtil.convertDpToPx, so from here on these
        // fields hold px.
        ICON_SIZE_S = RenewalUtil.convertDpToPx(context, ICON_SIZE_S);
        COMMENT_SIZE = RenewalUtil.convertDpToPx(context, COMMENT_SIZE);

        COMMENT_AREA_HEIGHT = RenewalUtil.convertDpToPx(context, COMMENT_AREA_HEIGHT);
        BORDER_LINE = RenewalUtil.convertDpToPx(context, BORDER_LINE);
        CORNER_RADIUS20 = RenewalUtil.convertDpToPx(context, CORNER_RADIUS20);
        MARGIN4 = RenewalUtil.convertDpToPx(context, MARGIN4);
        MARGIN10 = RenewalUtil.convertDpToPx(context, MARGIN10);
        MARGIN12 = RenewalUtil.convertDpToPx(context, MARGIN12);
        MARGIN18 = RenewalUtil.convertDpToPx(context, MARGIN18);

        Timber.d("initViewAreaSizeSetting ICON_SIZE_S ::" + ICON_SIZE_S);
        Timber.d("initViewAreaSizeSetting COMMENT_SIZE ::" + COMMENT_SIZE);
        Timber.d("initViewAreaSizeSetting COMMENT_AREA_HEIGHT ::" + COMMENT_AREA_HEIGHT);
        Timber.d("initViewAreaSizeSetting BORDER_LINE ::" + BORDER_LINE);
        Timber.d("initViewAreaSizeSetting CORNER_RADIUS20 ::" + CORNER_RADIUS20);
        Timber.d("initViewAreaSizeSetting MARGIN4 ::" + MARGIN4);
        Timber.d("initViewAreaSizeSetting MARGIN10 ::" + MARGIN10);
        Timber.d("initViewAreaSizeSetting MARGIN12 ::" + MARGIN12);
        Timber.d("initViewAreaSizeSetting MARGIN18 ::" + MARGIN18);

        Timber.d("initViewAreaSizeSetting point.x ::" + point.x + " point.y ::" + point.y);

    }

    /**
     * キーボードの表示状態に合わせてレイアウトを変更
     * 
     * @param viewFlag (true : 表示　false : 非表示)
     * @param size 表示領域の高さ
     */
    public void isViewKeyboard(boolean viewFlag,int size) {
        // With the keyboard shown, this view takes the given height and baseView is pushed to the
        // bottom. Example: size 1000 and a base height of 150 give topMargin 850. The base height
        // is the explicit pixel height that changeLayout set.
        if (viewFlag) {

            // The cast holds because changeLayout, run during initialize, gives rootView
            // FrameLayout params.
            Timber.d("isViewKeyboard flp.height :: " + ((FrameLayout.LayoutParams)rootView.getLayoutParams()).height);

            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, size);

            rootView.setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)baseView.getLayoutParams();

            rlp.topMargin = size - rlp.height;
            Timber.d("isViewKeyboard rlp.topMargin :: " + rlp.topMargin);
            baseView.setLayoutParams(rlp);

            viewKeyboardFlag = true;
            
        } else {
            // キーボードが閉じられたときの処理
            viewKeyboardFlag = false;

            Timber.d("isViewKeyboard close :: ");

            // Extra dp height per line count: 1 line gives 0, 2 lines give 15, 3 lines give 30,
            // added to the base comment area height.
            int margin_size = (bkLineCount-1)*30/2;

            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, COMMENT_AREA_HEIGHT + RenewalUtil.convertDpToPx(context, margin_size));
            rootView.setLayoutParams(flp);

            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, COMMENT_AREA_HEIGHT + RenewalUtil.convertDpToPx(context, margin_size));
            baseView.setLayoutParams(layoutParam);

            editText.length();
        }
    }

    /**キーボードの表示を取得
     * Get the flag of the viewing Keyboard
     */
    public boolean getViewKeyboardFlag(){
        return viewKeyboardFlag;
    }

    /**キーボードを閉じた状態のレイアウトに戻す
     */
    public void closeKeyboard(){
        // キーボードが閉じられたときの処理
        viewKeyboardFlag = false;

        int margin_size = (bkLineCount-1)*30/2;

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, COMMENT_AREA_HEIGHT + RenewalUtil.convertDpToPx(context, margin_size));
        rootView.setLayoutParams(flp);

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, COMMENT_AREA_HEIGHT + RenewalUtil.convertDpToPx(context, margin_size));
        baseView.setLayoutParams(layoutParam);
    }

    /** メンバーになっているかのセット
     * set member
     */
    public void setIsMember(boolean isMember, boolean nicknameFlag){
        // Input is enabled only when both flags are true; the click listener is removed then so
        // taps just focus the field. The flags are also kept for the send-time checks.
        Timber.d("setIsMember isMember :: " + isMember);
        this.isMember = isMember;
        this.nicknameFlag = nicknameFlag;
        if(isMember && nicknameFlag) {
            editText.setOnClickListener(null);
            editText.setFocusableInTouchMode(true);
            editText.setFocusable(true);
            editText.setCursorVisible(true);
        }else {
            editText.setOnClickListener(inValidChatClickListener);
            editText.setFocusableInTouchMode(false);
            editText.setFocusable(false);
            editText.setCursorVisible(false);
        }

    }

    /**
     * フラグメントのセット
     * set the Fragment
     */
    public void setFragment(Fragment mFragment) {
        // Only a LiveDetailCompatFragment receives posts; with null or any other fragment, a valid
        // send tap does nothing.
        this.mFragment = mFragment;
    }

    /**
     * データのリセット
     * Reset post comment data
     */
    public void resetPostCommentData() {
        // bkLineCount is reset before clearing, so the watcher's pass on the empty text (count 1)
        // sees no change. changeMenu then re-applies the one-line layout and the inactive icon.
        bkLineCount = 1;
        editText.setText("");
        wordCountText.setText("0/" + commentTextMaxNum);

        changeMenu();
    }

    /**
     * 投稿ボタンの画像の差し替え
     *
     * @param button_state ボタンの状態
     */
    private void imageButtonStateChange(int button_state) {
        // The tag holds an Integer and is compared via its string form. An unknown state value
        // leaves the image unchanged but still becomes the tag.
        if (Integer.parseInt(postChatImage.getTag().toString()) != button_state) {

            if (button_state == IMAGE_STATE_INACTIVE) {
                postChatImage.setImageResource(R.drawable.icon_comment_send_d);
            } else if ( button_state == IMAGE_STATE_NORMAL) {
                postChatImage.setImageResource(R.drawable.icon_comment_send_n);
            } else if ( button_state == IMAGE_STATE_ACTIVE) {
                postChatImage.setImageResource(R.drawable.icon_comment_send_s);
            }
        }
        postChatImage.setTag(button_state);
    }

    /**
     * メニュー変更
     */
    private void changeMenu() {

        Timber.d("changeMenu start :: ");

        // Caps the field at three visible lines, which also bounds bkLineCount.
        editText.setEnabled(true);
        editText.setMaxLines(NEW_LINE_MAX);

        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setStroke(BORDER_LINE, ContextCompat.getColor(context, R.color.COL_COMMENT_LINE));
        drawable1.setColor(ContextCompat.getColor(context, R.color.COL_DEVIDER));

        LayerDrawable drawable = new LayerDrawable(new Drawable[]{drawable1});

        // Negative insets on left, right and bottom push those stroke edges outside the bounds, so
        // only the top border line is drawn inside.
        int borderLineMargin = -BORDER_LINE;
        drawable.setLayerInset(0,borderLineMargin,0,borderLineMargin,borderLineMargin);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            baseView.setBackground(drawable);
        }else {
            baseView.setBackgroundDrawable(drawable);
        }

        // Rounded outlined background for the text field area.
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setStroke(BORDER_LINE, ContextCompat.getColor(context, R.color.COL_COMMENT_LINE));
        drawable2.setCornerRadius(CORNER_RADIUS20);
        drawable2.setColor(ContextCompat.getColor(context, R.color.COL_COMMENT_BASE));

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            commentBaseView.setBackground(drawable2);
        }else {
            commentBaseView.setBackgroundDrawable(drawable2);
        }

        editText.setBackgroundColor(ContextCompat.getColor(context,R.color.COL_COMMENT_BASE));

        // Keeps the send icon in step with any text present when the menu is rebuilt.
        if(editText.length() > 0){
            imageButtonStateChange(IMAGE_STATE_ACTIVE);
        }else {
            imageButtonStateChange(IMAGE_STATE_INACTIVE);
        }

        changeLayout();
    }

    /**
     * レイアウトの変更
     */
    private void changeLayout() {

        Timber.d("changeLayout start :: ");

        RelativeLayout.LayoutParams layoutParams1;
        LinearLayout.LayoutParams layoutParams2;
        FrameLayout.LayoutParams layoutParams3;
        LinearLayout.LayoutParams layoutParams4;

        Display disp = ((Activity)context).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        disp.getSize(point);
        Timber.d("point.x ::" + point.x + " point.y ::" + point.y);

        Timber.d("changeLayout bkLineCount :: " + bkLineCount);

        // Same extra dp height as in isViewKeyboard, e.g. 30 for three lines.
        int margin_size = (bkLineCount-1)*30/2;


        // With the keyboard closed, the whole view follows the text height; while open, the height
        // from isViewKeyboard is kept.
        if(!viewKeyboardFlag) {

            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, COMMENT_AREA_HEIGHT + RenewalUtil.convertDpToPx(context, margin_size));
            rootView.setLayoutParams(flp);

        }


        //レイアウトを変更
        layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, COMMENT_AREA_HEIGHT + RenewalUtil.convertDpToPx(context, margin_size));

        //キーボードを開いた場合はmarginも変える
        if(viewKeyboardFlag){
            // Keeps the bar at the bottom of the enlarged view: topMargin is the view height minus
            // the new bar height.
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)rootView.getLayoutParams();
            layoutParams1.topMargin = flp.height - layoutParams1.height;
        }
        Timber.d(" baseView height :: " + (COMMENT_AREA_HEIGHT + RenewalUtil.convertDpToPx(context, margin_size)));
        Timber.d(" baseView rlp.topMargin :: " + layoutParams1.topMargin);
        baseView.setLayoutParams(layoutParams1);

        Timber.d(" baseView.getWidth() :: " + baseView.getWidth() + " baseView.getHeight() ::" + baseView.getHeight());

        FrameLayout.LayoutParams flp2 = (FrameLayout.LayoutParams)rootView.getLayoutParams();
        Timber.d(" rootView.x :: " + flp2.leftMargin + " rootView.y ::" + flp2.topMargin);
        Timber.d(" rootView.w :: " + flp2.width + " rootView.h ::" + flp2.height);

        // Field width is the screen width minus 12 on each side, the 4 gap and the send icon. Its
        // height grows by the same extra dp as the bar.
        layoutParams2 = new LinearLayout.LayoutParams(point.x - (MARGIN12 + MARGIN4 + ICON_SIZE_S + MARGIN12), COMMENT_SIZE + RenewalUtil.convertDpToPx(context, margin_size));
        layoutParams2.topMargin = MARGIN4;
        layoutParams2.leftMargin = MARGIN12;
        commentBaseView.setLayoutParams(layoutParams2);

        Timber.d("width :: " + ( point.x - (MARGIN12 + MARGIN4 + ICON_SIZE_S + MARGIN12)) + " MARGIN12 :: " + MARGIN12);


        Timber.d(" editText.getTextSize() :: " + editText.getTextSize() + " lineOffset ::" + margin_size + " height :: " + RenewalUtil.convertDpToPx(context, (int)editText.getTextSize()+2+margin_size));
        Timber.d(" height test :: " + RenewalUtil.convertDpToPx(context, 36));


        FrameLayout.LayoutParams flp3 = (FrameLayout.LayoutParams)wordCountText.getLayoutParams();
        Timber.d("flp :: " + flp3.width);

        // Input width also leaves 18 on both sides inside the rounded field and the counter's
        // declared layout width.
        int editW = point.x - (MARGIN12 + MARGIN18 + MARGIN18 + MARGIN4 + ICON_SIZE_S + MARGIN12 +flp3.width );

        Timber.d("editW :: " +editW);

        Timber.d(" editText.getTextSize() :: " + editText.getTextSize());

        // Base height 30dp plus the extra, centered vertically in the field by halving the height
        // difference.
        layoutParams3 = new FrameLayout.LayoutParams( editW, RenewalUtil.convertDpToPx(context, margin_size+30));

        layoutParams3.topMargin = (layoutParams2.height - layoutParams3.height)/2;
        layoutParams3.leftMargin = MARGIN18;

        editText.setLayoutParams(layoutParams3);

        layoutParams4 = new LinearLayout.LayoutParams(ICON_SIZE_S, ICON_SIZE_S);
        // The icon moves down by the same extra as the field grows, so its distance from the
        // field's bottom stays constant.
        layoutParams4.topMargin = MARGIN10 + RenewalUtil.convertDpToPx(context, margin_size);
        layoutParams4.leftMargin = MARGIN4;
        postChatImage.setLayoutParams(layoutParams4);

        Timber.d("postChatImage :: rlp5.topMargin " + layoutParams4.topMargin + " rlp5.leftMargin :: " + layoutParams4.leftMargin + " ICON_SIZE_S :: " + ICON_SIZE_S);

    }

    /**
     * 空文字、または空白と改行のみかチェックします
     * Check is empty string or only blank or new line charactere
     * @param str
     * @return 空文字、または空白と改行のみの場合true、それ以外false
     */
    private boolean isEmptyStringOnlyCheck(String str){
        //空の場合
        if(str.length() == 0){
            // Empty input counts as blank.
            return true;
        }

        //半角、全角スペース、改行を削除
        String tempStr = "";
        // Removes half-width spaces, full-width spaces and line feeds only; tabs or carriage
        // returns still count as content. These characters have no special meaning in a regex, so
        // replaceAll matches them literally.
        tempStr = str.replaceAll(" ", "");
        tempStr = tempStr.replaceAll("　", "");
        tempStr = tempStr.replaceAll("\n", "");

        //空の場合
        if(tempStr.length() == 0){
            return true;
        }

        return false;
    }


    // コメント投稿押下イベント
    private View.OnClickListener postClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Checks run in order: member, nickname, non-empty, not blank-only; only then is the
            // keyboard hidden and the text passed on. Empty text returns without any message. The
            // text is not cleared here; resetPostCommentData clears it.
            Timber.d("postClickListener click start mFragment :: " + mFragment);
            Timber.d("postClickListener click start editText.getText() :: " + editText.getText());
            if(!isMember){
                Toast.makeText(context,"会員登録するとコメントできます",Toast.LENGTH_LONG).show();
                return;
            }
            if(!nicknameFlag){
                Toast.makeText(context,"ニックネームを設定するとコメントできます",Toast.LENGTH_LONG).show();
                return;
            }
            if( editText.getText().length() > 0) {
                if(isEmptyStringOnlyCheck(editText.getText().toString())){
                    Toast.makeText(context,"空白と改行のみの文字列はチャットできません",Toast.LENGTH_LONG).show();
                    return;
                }

                if(mFragment instanceof LiveDetailCompatFragment){
                    if(viewKeyboardFlag) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow( rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    //コメント文字列取得→コメント投稿
                    ((LiveDetailCompatFragment)mFragment).postCheckChat(editText.getText().toString());
                }
            }
        }
    };

    // 未会員・ニックネーム未設定時の入力欄押下イベント
    private View.OnClickListener inValidChatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Installed only while input is disabled; the membership message takes precedence over
            // the nickname one, and nothing happens when both flags hold.
            if(!isMember){
                Toast.makeText(context,"会員登録するとコメントできます",Toast.LENGTH_LONG).show();
                return;
            } else if(!nicknameFlag){
                Toast.makeText(context,"ニックネームを設定するとコメントできます",Toast.LENGTH_LONG).show();
                return;
            }

        }
    };

}
