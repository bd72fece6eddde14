/*
 * Shows a list of answer choices and returns the user's selection to the calling activity. The
 * caller passes an answer type, a newline-separated answer string, the previously selected answers
 * and a priority value as intent extras. onCreate sets up an action bar with cancel and confirm
 * buttons, builds a single-column RecyclerView, splits the answers and hands them to the adapter.
 * Confirm returns RESULT_OK with the priority echoed back and the adapter's selection list; cancel
 * and back return RESULT_CANCELED with an empty intent.
 */
package com.brinoren.sfs.tenant.module.webcontents.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.webcontents.adapter.SelectAnswerListRecyclerAdapter;

import java.util.ArrayList;

import timber.log.Timber;

public class SelectAnswerListActivity extends ModuleBaseCompatActivity  {
	/**
	 * Keys are prefixed with the simple class name; SELECTED_LIST and ENQUETE_PRIORITY are also
	 * used for the result extras.
	 */
	public final static String INTENT_SELECT_ANSWER_TYPE = SelectAnswerListActivity.class.getSimpleName() + ".select_answer_type";
	public final static String INTENT_ANSWER_LIST        = SelectAnswerListActivity.class.getSimpleName() + ".answer_list";
	public final static String INTENT_SELECTED_LIST      = SelectAnswerListActivity.class.getSimpleName() + ".selected_list";
	public final static String INTENT_ENQUETE_PRIORITY   = SelectAnswerListActivity.class.getSimpleName() + ".enquete_priority";

	private SelectAnswerListRecyclerAdapter mAdapter;
	private GridLayoutManager mGridLayoutManager = null;

	/**
	 * A single span makes the grid behave as a vertical list.
	 */
	private final int SPAN_SIZE = 1;

    private int answer_type;
	private String answer;
	private ArrayList<String> selectedAnswer;
	/**
	 * Not used for display; it is only echoed back in the result intent so the caller can match it
	 * to its request.
	 */
	private int enquete_priority;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any failure here, such as a missing answer extra, is logged and the activity finishes
		// without setting a result, which leaves the default RESULT_CANCELED.
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.fragment_module_webcontents);		// Content view

			CompatActionBarHelper.setDefaultNoIndicator(this);
			final ActionBar actionBar = this.getSupportActionBar();
			actionBar.setCustomView(R.layout.actionbar_postfeed);	// Custom View
			actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.color.COL_TITLEBAR_BASE));
			// The custom action bar view holds the title and the left and right button layouts.
			final ViewGroup actionBarVg = (ViewGroup)actionBar.getCustomView();
			final TextView titleView = (TextView) actionBarVg.findViewById(R.id.action_bar_title);
			titleView.setText("");

			// Set OnClickListener of Menu-Like Items ( LEFT SIDE )
			ViewGroup vg = (ViewGroup) actionBarVg.findViewById(R.id.actionbar_title_left_button_layout);
			vg.setOnClickListener(cancelListener);
			TextView buttonTitle = (TextView) actionBarVg.findViewById(R.id.actionbar_title_left_button_text);
			buttonTitle.setTextSize(16);
			buttonTitle.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_HTEXT_N));

			// RIGHT SIDE
			vg = (ViewGroup) findViewById(R.id.actionbar_title_right_button_layout);
			vg.setOnClickListener(selectListener);
			buttonTitle = (TextView) actionBarVg.findViewById(R.id.actionbar_title_right_button_text);
			buttonTitle.setText("確定");
			buttonTitle.setTextSize(16);
			buttonTitle.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.COL_HTEXT_N));


			// The adapter must exist before setData is called below.
			initAdapter();				// Content list Adapter

			// 引数参照
			Intent intent = getIntent();

			// Both int extras fall back to -1 when absent.
			this.answer_type = intent.getIntExtra(INTENT_SELECT_ANSWER_TYPE, -1);
			this.answer = intent.getStringExtra(INTENT_ANSWER_LIST);
			this.selectedAnswer =intent.getStringArrayListExtra(INTENT_SELECTED_LIST);
			this.enquete_priority = intent.getIntExtra(INTENT_ENQUETE_PRIORITY, -1);

			// A limit of -1 keeps trailing empty strings, so "A\nB\n" gives three entries, "A",
			// "B" and "". A null answer string throws and is caught above.
			String[] answers = answer.split("\n", -1);
			// The selected list is passed as it is and may be null when the extra is absent.
			mAdapter.setData(answer_type, answers, selectedAnswer);
			mAdapter.notifyDataSetChanged();

		}
		catch (Exception e) {
			Timber.e(e, "");
			finish();
		}
	}

	/*
	 * 復帰処理
	 */
	@Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
    	super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adapterの初期化
     */
    private void initAdapter() {
		// Returns early when an adapter already exists, so repeated calls do not replace it.
		if (mAdapter != null)
			return;

		RecyclerView listView = (RecyclerView)findViewById(R.id.webcontents_recyclerview);

		// Layout
		mGridLayoutManager = new GridLayoutManager(getBaseContext(), SPAN_SIZE);

		// set the layout manager to the recycler
		listView.setLayoutManager(mGridLayoutManager);

		SelectAnswerListRecyclerAdapter adp = new SelectAnswerListRecyclerAdapter(getBaseContext());
		listView.setAdapter(adp);
 		mAdapter = adp;
	}

	/**
     * Click イベント：キャンセルボタン
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cancel result carries no extras.
            Intent intent = new Intent();
            SelectAnswerListActivity.this.setResult(Activity.RESULT_CANCELED, intent);
            finish();			// Close this Activity
        }
    };

    /**
     * Click イベント：確定ボタン
     */
    private View.OnClickListener selectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	Intent intent = new Intent();

        	// The priority is added even when no adapter exists.
        	intent.putExtra(INTENT_ENQUETE_PRIORITY, enquete_priority);

        	// Without an adapter, the result holds only the priority.
        	if (mAdapter != null) {
        		// Add Selected-Index to Out Intent
        		intent.putStringArrayListExtra(INTENT_SELECTED_LIST, mAdapter.getAnswerData());
        	}
        	// Set Activity Result
        	SelectAnswerListActivity.this.setResult(Activity.RESULT_OK, intent);
	       	finish();
        }
    };

	/**
	 * Back is treated as a cancel; setResult must come before super.onBackPressed, which finishes
	 * the activity.
	 */
	@Override
	public void onBackPressed() {
		Timber.d(" ----------------　onBackPressed() start ");

		Intent intent = new Intent();
		SelectAnswerListActivity.this.setResult(Activity.RESULT_CANCELED, intent);
		super.onBackPressed();
	}
}
