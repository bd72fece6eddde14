/*
 * Lets the user choose hashtags for a post. It starts from tags passed in the launching Intent and
 * loads the server's tag list into a one-column RecyclerView. That list is filtered by the typed
 * prefix after a one-second pause, and chosen tags appear as removable chips in a horizontal row.
 * inputHashTagInfoList is the shared state: dispInputTag draws its chips, the title shows its
 * count, the delete handler removes from it, and the Done button returns it. Each chip's delete
 * icon holds the tag's item_seq, which ties the chip to its list entry. Done serializes the list
 * back under INTENT_ADD_TAG and finishes with RESULT_OK; the back button finishes with no result.
 */
package com.brinoren.sfs.tenant.module.renewal.post.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.renewal.data.hash_tag_info;
import com.brinoren.sfs.libapi.bean.request.renewal.GetFCTTagListV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetFCTTagListV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.renewal.GetFCTTagListV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetFCTTagListV2Task;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.renewal.post.adapter.PostAddTagListRecyclerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class PostAddTagActivity extends ModuleBaseCompatActivity {

    /**
     * Both keys are the class simple name followed directly by a suffix, e.g. "PostAddTagActivity"
     * + "add_tag" gives "PostAddTagActivityadd_tag". INTENT_ADD_TAG carries a serialized
     * hash_tag_info array into this screen and back out in the result. INTENT_MAX_NUM_TAG carries
     * the cap on chosen tags.
     */
    public static final String INTENT_ADD_TAG = PostAddTagActivity.class.getSimpleName() + "add_tag";
    public static final String INTENT_MAX_NUM_TAG = PostAddTagActivity.class.getSimpleName() + "max_num_tag";

    private Activity activity;
    private ViewGroup enteredTagListLayout;
    private LayoutInflater inflater;
    private EditText inputEditText;
    private PostAddTagListRecyclerAdapter mAdapter;
    private int maxAddTagNum = 0;
    /**
     * Tags fetched from the server. They are the source for the full list shown when the input is
     * empty and for prefix filtering.
     */
    private List<hash_tag_info> registeredHashTagInfoList = new ArrayList<>();
    /**
     * Tags the user has chosen, kept in the same order as the chips in enteredTagListLayout. Its
     * size drives the title counter and the cap checks.
     */
    private List<hash_tag_info> inputHashTagInfoList = new ArrayList<>();
    private int totalDataCount = 0;
    private boolean isRequesting = false;

    private HorizontalScrollView addTagListScrollView = null;
    /**
     * True while a delayed scroll is pending, so several adds within the delay post only one
     * scroll.
     */
    private boolean reservedAutoScrollFlag = false;
    private long inputTextIntervalMsec = 1000;
    /**
     * Replaced each time a filter task is scheduled and cancelled in onDestroy.
     */
    private Timer inputTimer = new Timer();
    /**
     * Set when a filter task is scheduled and cleared by that task, so only one task is pending
     * for each burst of typing.
     */
    private boolean timerRunning = false;
    /**
     * Latest text seen by afterTextChanged. It is written on every change, even while a task is
     * pending.
     */
    private String afterTextChangeString = "";

    private final int MAX_TAG_LENGTH = 40;

    //入力制限
    private InputFilter[] inputTagFilters = new InputFilter[]{
            new InputTagFilter(),
            new InputFilter.LengthFilter(MAX_TAG_LENGTH)
    };

    /**
     * Rejects any inserted text that contains an ASCII space or a full-width space (U+3000) by
     * returning "". That drops the whole insertion, not just the space: pasting "ab c" inserts
     * nothing. It tests the whole source, not only the start..end range. Returning source accepts
     * the text; the 40-character LengthFilter runs after this one.
     */
    private static class InputTagFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.toString().indexOf(" ") > -1 || source.toString().indexOf("　") > -1) {
                return "";
            } else {
                return source;
            }
        }
    }

    /**
     * Next item_seq for typed tags. It starts at Integer.MIN_VALUE and is only incremented.
     * addNewTag skips any value already used in inputHashTagInfoList, because the delete icon
     * finds its chip and its list entry by this number.
     */
    private int addNewItemSeq = Integer.MIN_VALUE;

    private TextView navigationTitleText = null;

    /**
     * Reads the passed tags and the cap before building views, because setNavigationTitle and the
     * first-layout chip drawing read them. All setup sits in one try block, so an exception is
     * logged through BLog and the steps after it are skipped.
     */
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_module_post_add_tag);
            Intent intent = getIntent();
            hash_tag_info[] tempListDates = (hash_tag_info[]) RenewalUtil.deSerialize(intent.getByteArrayExtra(INTENT_ADD_TAG));
            if (tempListDates != null && tempListDates.length > 0) {
                for (int i = 0; i < tempListDates.length; i++) {
                    inputHashTagInfoList.add(tempListDates[i]);
                }
            }
            // If the caller passes no cap, the resource integer post_add_tag_add_tag_max_num is
            // used.
            maxAddTagNum = intent.getIntExtra(INTENT_MAX_NUM_TAG, getResources().getInteger(R.integer.post_add_tag_add_tag_max_num));

            CompatActionBarHelper.setDefaultNoIndicator(this);
            ActionBar actionbar = getSupportActionBar();
            actionbar.setCustomView(R.layout.actionbar_postfeed);

            GradientDrawable background = new GradientDrawable();
            int line_size = RenewalUtil.convertDpToPx(getBaseContext(), 1);
            background.setStroke(line_size, ContextCompat.getColor(getBaseContext(), R.color.COL_DEVIDER));
            background.setColor(ContextCompat.getColor(getBaseContext(), R.color.COL_HMENU_BASE));

            Drawable[] drawables = new Drawable[1];
            drawables[0] = background;
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            // Insets of -line_size on the left, top and right push those stroke edges outside the
            // bar's bounds. Of the 1dp stroke, only the bottom edge then shows, as a divider line.
            layerDrawable.setLayerInset(0, -line_size, -line_size, -line_size, 0);
            actionbar.setBackgroundDrawable(layerDrawable);

            ViewGroup actionbar_custom_layout = (ViewGroup) actionbar.getCustomView();
            //戻る
            ViewGroup left_button_layout = (ViewGroup) actionbar_custom_layout.findViewById(R.id.actionbar_title_left_button_layout);
            left_button_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes without setResult, so the caller gets RESULT_CANCELED and no tag
                    // data.
                    finish();
                }
            });

            //ActionBarのタイトル
            navigationTitleText = (TextView) actionbar_custom_layout.findViewById(R.id.action_bar_title);
            navigationTitleText.setTextSize(15f);
            navigationTitleText.setTypeface(Typeface.DEFAULT_BOLD);
            navigationTitleText.setText(getResources().getString(R.string.post_top_title));
            navigationTitleText.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_HTEXT_SUB));
            // Replaces the plain title just set with the add-tag text and its counter.
            setNavigationTitle();

            //戻るボタン
            TextView left_button_text = (TextView) actionbar_custom_layout.findViewById(R.id.actionbar_title_left_button_text);
            left_button_text.setTextSize(16f);
            left_button_text.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_TIMELINE_TEXT_LINK));

            //右ボタン
            ViewGroup right_button_layout = (ViewGroup) findViewById(R.id.actionbar_title_right_button_layout);
            right_button_layout.setOnClickListener(confirmClickListener);

            TextView right_button_text = (TextView) actionbar_custom_layout.findViewById(R.id.actionbar_title_right_button_text);
            right_button_text.setTextSize(16f);
            right_button_text.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_TIMELINE_TEXT_LINK));
            right_button_text.setText(getString(R.string.navigation_general_string_done));

            addTagListScrollView = (HorizontalScrollView) findViewById(R.id.post_add_tag_entered_tag_scrollview);
            addTagListScrollView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.COL_SUB_BASE));

            inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            enteredTagListLayout = (ViewGroup) findViewById(R.id.post_add_tag_entered_tag_list);
            // Draws the chips for the passed-in tags on the first global layout, then removes this
            // listener so they are drawn only once. Drawing them in list order lets dispInputTag
            // give the first chip 12dp and the rest 10dp. removeOnGlobalLayoutListener exists from
            // API 16 (JELLY_BEAN); older versions use the deprecated name.
            enteredTagListLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    for (int i = 0; i < inputHashTagInfoList.size(); i++) {
                        dispInputTag(inputHashTagInfoList.get(i));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        enteredTagListLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        enteredTagListLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });


            inputEditText = (EditText) findViewById(R.id.post_add_tag_input_edittext);
            inputEditText.setHintTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_POST_TEXT_INPUT));
            inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            inputEditText.addTextChangedListener(inputEditTextWatcher);
            inputEditText.setFilters(inputTagFilters);
            // Keeps the soft keyboard hidden when the screen opens; it appears once the user taps
            // the field.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // Kept for the filter timer task, which runs on a Timer thread and must post its
            // adapter updates through runOnUiThread.
            activity = this;
            //RecyclerView初期化
            initAdapter();

            //タグ一覧情報を取得
            getData();
        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(this.getClass().getName(), e);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending filter task so it does not run against the views after the activity
        // is gone.
        inputTimer.cancel();
        super.onDestroy();
    }

    /**
     * Builds the add-tag text followed by "(count/max)". With 2 tags and a cap of 5 it appends
     * "(2/5)". Called after each add and delete so the counter follows inputHashTagInfoList.
     */
    private void setNavigationTitle() {
        if (navigationTitleText == null) {
            return;
        }
        String title = getString(R.string.post_top_add_tag_text);
        title += ("(" + inputHashTagInfoList.size() + "/" + maxAddTagNum + ")");
        navigationTitleText.setText(title);
    }

    /**
     * The 500 ms delay lets the row be laid out with the new chip before fullScroll(FOCUS_RIGHT)
     * brings the right end into view. While a scroll is pending, further calls return at once.
     */
    private void autoScrollEntryTagScrollView() {
        if (addTagListScrollView == null) {
            return;
        }
        if (reservedAutoScrollFlag) {
            return;
        }
        reservedAutoScrollFlag = true;
        addTagListScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                addTagListScrollView.fullScroll(View.FOCUS_RIGHT);
                reservedAutoScrollFlag = false;
            }
        }, 500);
    }

    /**
     * Adds the EditText text as a user-only tag with all counts at zero. The cap is checked first,
     * so a full list shows the cap toast even for a duplicate name. The duplicate test is an
     * exact, case-sensitive name match against the chosen tags.
     */
    private void addNewTag() {
        if (inputHashTagInfoList.size() >= maxAddTagNum) {
            Toast.makeText(getApplicationContext(), getString(R.string.post_add_tag_error_msg_dont_selected), Toast.LENGTH_LONG).show();
            return;
        }

        for (hash_tag_info it : inputHashTagInfoList) {
            if (it.getHash_tag_nm().equals(inputEditText.getText().toString())) {
                Toast.makeText(getApplicationContext(), getString(R.string.post_add_tag_error_msg_same_tag_selected), Toast.LENGTH_LONG).show();
                return;
            }
        }

        hash_tag_info newItem = new hash_tag_info();
        newItem.setHash_tag_nm(inputEditText.getText().toString());
        // For example, if a passed-in tag already holds Integer.MIN_VALUE, the new tag gets
        // Integer.MIN_VALUE + 1.
        while (isItemSeqInUse(addNewItemSeq)) {
            addNewItemSeq++;
        }
        newItem.setItem_seq(addNewItemSeq);
        newItem.setFollowed(0);
        newItem.setHash_tag_kind(GetFCTTagListV2RequestBean.HASH_TAG_KIND_ONLY_USER_TAG);
        newItem.setArticle_comment_count(0);
        newItem.setArticle_iine_count(0);
        newItem.setArticle_count(0);
        // The chip is drawn before the tag is added to the list. dispInputTag reads the number of
        // chips already in the row to choose the left margin. With no chips the first chip gets
        // 12dp, and later chips get 10dp.
        dispInputTag(newItem);
        inputHashTagInfoList.add(newItem);
        setNavigationTitle();

        // Moves past the value just used so the next add starts its search one higher.
        addNewItemSeq++;

        // Clearing the field fires afterTextChanged with an empty string, which puts the full
        // registered list back in the adapter.
        inputEditText.setText("");

        autoScrollEntryTagScrollView();
    }

    /**
     * Linear scan of the chosen tags only; registered tags are not checked.
     */
    private boolean isItemSeqInUse(int seq) {
        for (hash_tag_info it : inputHashTagInfoList) {
            if (it.getItem_seq() == seq) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the registered tags whose name starts with str, case-sensitively and in list order.
     * "ca" keeps "cat" and "camera" but not "Cat". An empty str keeps every tag.
     */
    private hash_tag_info[] getFilteringData(String str) {
        List<hash_tag_info> tmpList = new ArrayList<>();
        for (int i = 0; i < registeredHashTagInfoList.size(); i++) {
            hash_tag_info item = registeredHashTagInfoList.get(i);
            if (item.getHash_tag_nm().startsWith(str)) {
                tmpList.add(item);
            }
        }
        hash_tag_info[] tmpData = new hash_tag_info[tmpList.size()];
        tmpData = tmpList.toArray(tmpData);

        return tmpData;
    }

    /**
     * Returns early once built. SPAN_SIZE and mGridLayoutManager are declared at the end of the
     * class. SPAN_SIZE is a compile-time constant, so it is 1 here and the grid has one column.
     */
    private void initAdapter() {
        if (mAdapter != null) {
            return;
        }

        RecyclerView feedView = (RecyclerView) findViewById(R.id.post_add_tag_recyclerview);

        mGridLayoutManager = new GridLayoutManager(getBaseContext(), SPAN_SIZE);
        feedView.setLayoutManager(mGridLayoutManager);

        PostAddTagListRecyclerAdapter postFeedRecyclerAdapter = new PostAddTagListRecyclerAdapter(getBaseContext());
        feedView.setAdapter(postFeedRecyclerAdapter);

        postFeedRecyclerAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item id gives the row kind. Id 1 is the new-tag row, which adds the typed
                // text. Id 3 is a registered tag row, looked up by position through the adapter.
                // Other ids do nothing.
                if (l == 1L) {
                    //タグ新規追加を押したら、入力EditTextに入れたワードでタグ追加をする
                    addNewTag();
                } else if (l == 3L) {
                    addRegisteredTag(mAdapter.getTagListData(i));
                }
            }
        });

        // Stored after the listener is set. The listener reads mAdapter only when a row is
        // clicked, and by then it is assigned.
        mAdapter = postFeedRecyclerAdapter;
    }

    /**
     * Shows a progress dialog and starts the async tag-list request. Each of the three listener
     * callbacks hides the dialog.
     */
    public void getData() {
        String message = getResources().getString(R.string.iab_check_subscription_progress);
        this.showProgressDialog(message);

        //APIアクセス
        GetFCTTagListV2RequestBean request = new GetFCTTagListV2RequestBean();
        GetFCTTagListV2Task task = new GetFCTTagListV2Task();

        // Asks for page 0 with a null page size and all tag kinds, excluding official-only tags.
        request.setPage_no(0);
        request.setPage_size(null);
        request.setExclude_official_only_tag(1);
        request.setHash_tag_kind(GetFCTTagListV2RequestBean.HASH_TAG_KIND_ALL);

        task.set_listener(getFCTTagListV2TaskListener);
        task.execute(request);
        isRequesting = true;
    }

    /**
     * Adds a tag picked from the server list, with the same cap and duplicate-name checks as
     * addNewTag. A null tag is ignored.
     */
    private void addRegisteredTag(hash_tag_info tagData) {
        if (tagData == null) {
            return;
        }
        try {
            if (inputHashTagInfoList.size() >= maxAddTagNum) {
                Toast.makeText(getApplicationContext(), getString(R.string.post_add_tag_error_msg_dont_selected), Toast.LENGTH_LONG).show();
                return;
            }

            for (hash_tag_info it : inputHashTagInfoList) {
                if (it.getHash_tag_nm().equals(tagData.getHash_tag_nm())) {
                    Toast.makeText(getApplicationContext(), getString(R.string.post_add_tag_error_msg_same_tag_selected), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // A registered tag keeps its server item_seq, which becomes its delete key. As in
            // addNewTag, the chip is drawn before the add.
            dispInputTag(tagData);
            inputHashTagInfoList.add(tagData);
            setNavigationTitle();

            autoScrollEntryTagScrollView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one chip with no parent, so its 58dp row height is set here by hand, and appends it
     * to enteredTagListLayout. Any exception is printed and swallowed; the callers still add the
     * tag to the list.
     */
    private void dispInputTag(hash_tag_info tagData) {
        try {
            View parentView = inflater.inflate(R.layout.list_row_module_postfeed_tag_item, null);
            ViewGroup.LayoutParams parentParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RenewalUtil.convertDpToPx(getBaseContext(), 58));
            parentView.setLayoutParams(parentParam);

            LinearLayout mainLayout = (LinearLayout) parentView.findViewById(R.id.postfeed_tag_item_layout);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(RenewalUtil.convertDpToPx(getBaseContext(), 12));
            background.setColor(ContextCompat.getColor(getBaseContext(), R.color.COL_TAG_BASE));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mainLayout.setBackground(background);
            } else {
                mainLayout.setBackgroundDrawable(background);
            }

            ViewGroup.MarginLayoutParams mainLayoutParams = (ViewGroup.MarginLayoutParams) mainLayout.getLayoutParams();
            mainLayoutParams.height = RenewalUtil.convertDpToPx(getBaseContext(), 24);
            if (enteredTagListLayout.getChildCount() == 0) {
                mainLayoutParams.leftMargin = RenewalUtil.convertDpToPx(getBaseContext(), 12);
            } else {
                mainLayoutParams.leftMargin = RenewalUtil.convertDpToPx(getBaseContext(), 10);
            }
            mainLayoutParams.topMargin = RenewalUtil.convertDpToPx(getBaseContext(), 17);
            mainLayout.setLayoutParams(mainLayoutParams);

            TextView textview = (TextView) parentView.findViewById(R.id.postfeed_top_tag_text);
            textview.setTextSize(11f);
            textview.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_TAG_TEXT));
            textview.setText(tagData.getHash_tag_nm());
            ViewGroup.MarginLayoutParams textViewLayoutParams = (ViewGroup.MarginLayoutParams) textview.getLayoutParams();
            textViewLayoutParams.leftMargin = RenewalUtil.convertDpToPx(getBaseContext(), 12);
            textViewLayoutParams.topMargin = 0;
            textViewLayoutParams.bottomMargin = 0;
            textview.setLayoutParams(textViewLayoutParams);
            textview.setGravity(Gravity.CENTER_VERTICAL);

            ImageView deleteIcon = (ImageView) parentView.findViewById(R.id.postfeed_tag_item_delete_icon);
            // The icon holds the tag's item_seq as a boxed Integer. deleteIconOnClickListener uses
            // it to find both the chip and the list entry.
            deleteIcon.setTag(tagData.getItem_seq());
            deleteIcon.setOnClickListener(deleteIconOnClickListener);
            ViewGroup.MarginLayoutParams deleteIconLayoutParams = (ViewGroup.MarginLayoutParams) deleteIcon.getLayoutParams();
            deleteIconLayoutParams.width = RenewalUtil.convertDpToPx(getBaseContext(), 23);
            deleteIconLayoutParams.height = RenewalUtil.convertDpToPx(getBaseContext(), 18);
            deleteIconLayoutParams.topMargin = RenewalUtil.convertDpToPx(getBaseContext(), 3);
            deleteIconLayoutParams.rightMargin = RenewalUtil.convertDpToPx(getBaseContext(), 3);
            deleteIcon.setLayoutParams(deleteIconLayoutParams);
            deleteIcon.setPadding(RenewalUtil.convertDpToPx(getBaseContext(), 5), 0, 0, 0);

            enteredTagListLayout.addView(parentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so no options items appear.
        return true;
    }

    private TextWatcher inputEditTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence before, int i, int i1, int count) {
        }

        // Debounces filtering. An empty field restores the full list at once. Otherwise the first
        // change schedules a task 1000 ms later, and later changes during the wait only update
        // afterTextChangeString. Typing "c", "a", "t" within a second schedules one task, which
        // then filters by "cat".
        @Override
        public void afterTextChanged(Editable edt) {
            // テキスト変更直後の文字列を保持しておく
            afterTextChangeString = edt.toString();
            if (afterTextChangeString == null || afterTextChangeString.length() < 1) {
                mAdapter.setData(registeredHashTagInfoList.toArray(new hash_tag_info[registeredHashTagInfoList.size()]), afterTextChangeString);
                mAdapter.notifyDataSetChanged();
                return;
            }

            // タイマーが作動中なら何もしない
            if (timerRunning) {
                return;
            }
            // タイマー作動中にして、テキスト確定タイマーをセットする
            timerRunning = true;
            // Timerインスタンス生成
            inputTimer.cancel();
            // A cancelled java.util.Timer cannot schedule again, so a new one is made each time.
            inputTimer = new Timer();
            // タイマーイベント生成
            inputTimer.schedule(new TimerTask() {
                // taskイベント生成
                public void run() {
                    // TimerTask.run executes on the Timer's background thread. The EditText and
                    // the adapter are touched only inside this Runnable, which runs on the UI
                    // thread.
                    Runnable runnable = new Runnable() {
                        public void run() {
                            try {
                                // Compares the current text with the last string afterTextChanged
                                // recorded. On a mismatch it skips filtering and restores the full
                                // list only if the field is empty. Either way it clears
                                // timerRunning so the next change can schedule a task.
                                String text = inputEditText.getText().toString();
                                // タイマー作動中に文字が変化しているようであれば、処理しない
                                if (!text.equals(afterTextChangeString)) {
                                    if (text.length() < 1) {
                                        mAdapter.setData(registeredHashTagInfoList.toArray(new hash_tag_info[registeredHashTagInfoList.size()]), afterTextChangeString);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    timerRunning = false;
                                    return;
                                }
                                // Filters by the current text, then clears timerRunning so the
                                // next change starts a new wait.
                                mAdapter.setData(getFilteringData(text), text);
                                mAdapter.notifyDataSetChanged();

                                // タイマー終了
                                timerRunning = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // メイン処理に画面処理を依頼する
                    activity.runOnUiThread(runnable);
                }
            }, inputTextIntervalMsec);
        }
    };

    private GetFCTTagListV2TaskListener getFCTTagListV2TaskListener = new GetFCTTagListV2TaskListener() {
        @Override
        public void GetFCTTagListV2OnResponse(GetFCTTagListV2ResponseBean responseBean) {
            try {
                // A response counts as a success only with a non-null head, a result code starting
                // with "S", a non-null tag list and a total count above zero. Otherwise the lists
                // and the adapter stay unchanged.
                if (responseBean != null && responseBean.getHead() != null
                        && responseBean.getHead().getResultCode().startsWith("S")
                        && responseBean.getData().getHash_tag_list() != null
                        && responseBean.getData().getTotal_count() > 0) {

                    Timber.d("GetFCTTagListV2OnResponse : total_count = %d ", responseBean.getData().getTotal_count());
                    Timber.d("GetFCTTagListV2OnResponse : getHash_tag_list.length = %d ", responseBean.getData().getHash_tag_list().length);

                    // Appends rather than replaces, so each successful response adds to the
                    // filtering source.
                    registeredHashTagInfoList.addAll(new ArrayList(Arrays.asList(responseBean.getData().getHash_tag_list())));

                    // Passing the current input text keeps the adapter in step with anything typed
                    // while the request ran.
                    mAdapter.setData(responseBean.getData().getHash_tag_list(), inputEditText.getText().toString());
                    mAdapter.notifyDataSetChanged();

                    totalDataCount = responseBean.getData().getTotal_count();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including a failed check or a caught exception, so the
                // dialog is hidden after any response.
                hideProgressDialog();
                isRequesting = false;
            }
        }

        @Override
        public void GetFCTTagListV2OnException(Exception exception) {
            // The failure and maintenance callbacks hide the dialog and clear the request flag in
            // the same way, then pass the exception to showError or the response to showMaintain.
            hideProgressDialog();
            isRequesting = false;
            showError(exception);
            Timber.e(exception, "GetFCTTagListV2OnException");
        }

        @Override
        public void GetFCTTagListV2OnMaintenance(BaseResponseBean responseBean) {
            hideProgressDialog();
            isRequesting = false;
            showMaintain(responseBean);
            Timber.d("GetFCTTagListV2OnMaintenance");
        }
    };

    //delete icon
    private View.OnClickListener deleteIconOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads back the Integer item_seq that dispInputTag stored on the icon.
            int item_seq = (int) view.getTag();
            ImageView deleteIcon = null;
            // Removes the first chip whose icon holds this item_seq. If that chip was first in the
            // row, the new first chip's left margin is changed from 10dp to 12dp so the row keeps
            // its leading indent.
            for (int i = 0; i < enteredTagListLayout.getChildCount(); i++) {
                deleteIcon = (ImageView) enteredTagListLayout.getChildAt(i).findViewById(R.id.postfeed_tag_item_delete_icon);
                if ((int) deleteIcon.getTag() == item_seq) {
                    enteredTagListLayout.removeView(enteredTagListLayout.getChildAt(i));
                    if (i == 0 && enteredTagListLayout.getChildCount() > 0) {
                        View firstLayout = enteredTagListLayout.getChildAt(0).findViewById(R.id.postfeed_tag_item_layout);
                        ViewGroup.MarginLayoutParams firstParams = (ViewGroup.MarginLayoutParams) firstLayout.getLayoutParams();
                        firstParams.leftMargin = RenewalUtil.convertDpToPx(getBaseContext(), 12);
                        firstLayout.setLayoutParams(firstParams);
                    }
                    break;
                }
            }

            // Removes the first matching list entry. The break right after remove stops the
            // for-each iterator before it can throw ConcurrentModificationException.
            for (hash_tag_info item : inputHashTagInfoList) {
                if (item.getItem_seq() == item_seq) {
                    inputHashTagInfoList.remove(item);
                    break;
                }
            }
            setNavigationTitle();
        }
    };

    /**
     * Serializes the chosen tags, in chip order, into a byte array under INTENT_ADD_TAG and
     * finishes with RESULT_OK. An empty selection sends an empty array.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();

            byte[] byteArray = RenewalUtil.serialize(inputHashTagInfoList.toArray(new hash_tag_info[0]));
            intent.putExtra(INTENT_ADD_TAG, byteArray);

            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Column count for the grid built in initAdapter; 1 gives a single-column list.
     */
    private final int SPAN_SIZE = 1;
    private GridLayoutManager mGridLayoutManager = null;
}
