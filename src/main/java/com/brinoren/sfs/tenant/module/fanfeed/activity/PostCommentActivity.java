/*
 * Screen for writing a comment on a fan feed post, or a reply to an existing comment. Callers
 * build the start intent with one of the createIntent overloads. onCreate turns those extras into
 * a CommentModel and shows either the post body or the comment being replied to. It also wires a
 * live character count and starts a member certification request whose response sets myNickname.
 * Posting from the menu needs that nickname and a non-empty body, ignores repeat taps through
 * isRequesting, and sends the article number, reply target id and feed type ordinal through
 * RequestHelper. Success sets RESULT_OK and closes the screen.
 */
package com.brinoren.sfs.tenant.module.fanfeed.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.request.MemberCertRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MemberCertResponseBean;
import com.brinoren.sfs.libapi.bean.response.PostFCTFeedCommentResponseBean;
import com.brinoren.sfs.libapi.task.MemberCertTask;
import com.brinoren.sfs.libapi.task.listener.MemberCertTaskListener;
import com.brinoren.sfs.libapi.task.listener.PostFCTFeedCommentTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.fanfeed.helper.DateHelper;
import com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.fanfeed.model.CommentModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

import timber.log.Timber;

public class PostCommentActivity extends ModuleBaseActivity {

	/**
	 * Extra keys for the start intent; PARAM_FANFEED_DETAIL_MODEL and PARAM_COMMENT_STRING are
	 * reused as keys in the saved instance state.
	 */
	private static final String PARAM_FANFEED_DETAIL_MODEL = "fanfeed_detail_model";
	private static final String PARAM_COMMENT_STRING = "comment_string";
	private static final String PARAM_ID = "id";
	private static final String PARAM_PARENT_COMMENT_ID = "parent_comment_id";
	private static final String PARAM_ICON = "icon";
	private static final String PARAM_NICKNAME = "nickname";
	private static final String PARAM_ACTUAL_DATE = "param_actual_date";

	/**
	 * Id of the single post item, added in onCreateOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	private static final int MENU_ID_POST = Menu.FIRST;

	private EditText bodyEditText;
	private TextView bodyCountText;

	private FanfeedDetailModel detailModel;
	private CommentModel commentModel;

	/**
	 * True while a post is being validated or is in flight. It is set before postComment runs and
	 * cleared on every outcome, so taps on the post item in between are ignored.
	 */
	private boolean isRequesting;
	private ProgressDialog progressDialog = null;

	/**
	 * Filled from the member certification response. It stays null until a response carrying a
	 * nickname arrives and is reset to null on exception or maintenance. A null value blocks
	 * posting in postComment.
	 */
	private String myNickname;

	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private ImageLoader.ImageCache imageCache;

	{
		// NoImageCache is handed to the ImageLoader built for the reply author's icon in onCreate.
		imageCache = new NoImageCache();
	}

	private LayoutInflater inflater;

	/**
	 * Starts a comment on the post itself. With no comment extras, onCreate builds a CommentModel
	 * whose id and nickname are null.
	 */
	public static Intent createIntent(Context context, FanfeedDetailModel detailModel) {
		final Intent intent = new Intent(context, PostCommentActivity.class);
		intent.putExtra(PARAM_FANFEED_DETAIL_MODEL, detailModel);
		return intent;
	}

	/**
	 * Starts a reply by copying the target comment's fields into separate extras, which onCreate
	 * reads back into a new CommentModel. commentModel must be non-null here, since its getters
	 * are called directly.
	 */
	public static Intent createIntent(Context context, FanfeedDetailModel detailModel, CommentModel commentModel) {
		final Intent intent = new Intent(context, PostCommentActivity.class);
		intent.putExtra(PARAM_FANFEED_DETAIL_MODEL, detailModel);
		intent.putExtra(PARAM_ID, commentModel.getId());
		intent.putExtra(PARAM_PARENT_COMMENT_ID, commentModel.getParent_comment_id());
		intent.putExtra(PARAM_ICON, commentModel.getIcon());
		intent.putExtra(PARAM_NICKNAME, commentModel.getNickname());
		intent.putExtra(PARAM_ACTUAL_DATE, commentModel.getActualDate());
		intent.putExtra(PARAM_COMMENT_STRING, commentModel.getComment());
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Timber.d("onCreate: %s", savedInstanceState);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_fanfeed_post_comment);
		inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Fields are filled from the intent on every start. After recreation,
		// onRestoreInstanceState also restores detailModel and the draft text.
		{
			final Intent intent = getIntent();
			this.detailModel = intent.getParcelableExtra(PARAM_FANFEED_DETAIL_MODEL);

			// getIntExtra falls back to -1 for a missing extra, and -1 becomes null in the model
			// below, so a top-level comment carries a null id and a null parent id.
			int id = intent.getIntExtra(PARAM_ID, -1);
			int parentCommentId = intent.getIntExtra(PARAM_PARENT_COMMENT_ID, -1);

			String actualDate = intent.getStringExtra(PARAM_ACTUAL_DATE);
			// When present, the raw date string is parsed and replaced by a display form relative
			// to the current time. When absent it stays null and the placeholder string is shown
			// later.
			if (actualDate != null) {
				Date parseDate = DateHelper.parseDate(actualDate);
				Date today = new Date(System.currentTimeMillis());
				actualDate = DateHelper.prettifyDate(today, parseDate, DateHelper.createPrettifyStrings(this));
			}
			// detailModel must be non-null at this point, because its membershipId is read while
			// building the model.
			this.commentModel = new CommentModel(
					(id == -1) ? null : id,
					(parentCommentId == -1) ? null : parentCommentId,
					-1,
					intent.getStringExtra(PARAM_NICKNAME),
					actualDate, intent.getStringExtra(PARAM_COMMENT_STRING),
					intent.getStringExtra(PARAM_ICON),
					detailModel.membershipId(),
					null);
		}

		Timber.d("onCreate: detailModel=%s", this.detailModel);
		if (commentModel != null) {
			// A null nickname means there is no reply target, so the post's body text is shown
			// above the input instead of the reply block.
			if (this.commentModel.getNickname() == null) {
				TextView bodyTextView = (TextView) findViewById(R.id.fanfeed_post_comment_parent_text);
				bodyTextView.setText(detailModel.bodyText());
				bodyTextView.setVisibility(View.VISIBLE);
			} else {
				String iconUrl = commentModel.getIcon();
				// The icon is fetched only for a non-null, non-empty URL. The request queue and
				// image loader are set only here, so they stay null when there is no icon.
				if (iconUrl != null && ! iconUrl.isEmpty()) {
					CircleImageView circleImageView = (CircleImageView)findViewById(R.id.fanfeed_post_comment_circle_image_view);
					requestQueue = ((TenantApplication)getApplication()).getRequestQueue();
					imageLoader = new ImageLoader(requestQueue, imageCache);
					circleImageView.setImageUrl(iconUrl, imageLoader);
				}
				String nickname = commentModel.getNickname();
				if (nickname == null) {
					nickname = getResources().getString(R.string.fanfeed_reply_comment_nickname_no_data);
				}
				TextView nicknameTextView = (TextView) findViewById(R.id.fanfeed_replay_comment_nickname_textView);
				nicknameTextView.setText(nickname);

				String date = commentModel.getActualDate();
				if (date == null) {
					date = getResources().getString(R.string.fanfeed_reply_comment_actual_date_no_data);
				}
				TextView dateTextView = (TextView) findViewById(R.id.fanfeed_replay_comment_actual_date_textView);
				dateTextView.setText(date);

				// A missing comment text is replaced by the failure message string rather than
				// leaving the view empty.
				String data = commentModel.getComment();
				if (data == null) {
					data = getResources().getString(R.string.fanfeed_post_comment_get_comment_failed);
				}
				TextView dataTextView = (TextView) findViewById(R.id.fanfeed_replay_comment_data_textView);
				dataTextView.setText(data);

				RelativeLayout replayLayout = (RelativeLayout) findViewById(R.id.fanfeed_post_comment_reply_comment_layout);
				replayLayout.setVisibility(View.VISIBLE);
			}
		}

		bodyEditText = (EditText) findViewById(R.id.fanfeed_post_comment_edit_body);
		bodyCountText = (TextView) findViewById(R.id.fanfeed_post_comment_bodytext_count);
		// From here on, every edit rewrites the counter with the full text length.
		observeInputCount(bodyEditText, bodyCountText);

		// The limit comes from an integer resource and is shown after the separator string. This
		// class does not compare the body length against it.
		int maxCount = getResources().getInteger(R.integer.fanfeed_post_comment_bodytext_max_count);
		TextView maxCountTextView = (TextView) findViewById(R.id.fanfeed_post_comment_bodytext_max_count);
		maxCountTextView.setText(
				getString(R.string.fanfeed_post_bodytext_count_separator) + maxCount);

		// The request runs once per onCreate. Until it answers, myNickname is null and a post
		// attempt shows the nickname-required alert.
		final MemberCertRequestBean request = new MemberCertRequestBean();
		final MemberCertTask mTask = new MemberCertTask();
		mTask.setListener(new MemberCertTaskListener() {
			@Override
			public void memberCertOnResponse(MemberCertResponseBean response) {
				MemberCertResponseBean.DataAttr data = response.getData();
				// A response with no data, or no nickname, clears myNickname and shows the alert
				// right away instead of waiting for a post attempt.
				if (data != null && data.getNickname() != null) {
					myNickname = data.getNickname();
				} else {
					myNickname = null;
					showAlert(getString(R.string.nickname_required));
				}
			}

			@Override
			public void memberCertOnException(Exception e) {
				myNickname = null;
			}

			@Override
			public void memberCertOnMentenance(BaseResponseBean responseBean) {
				myNickname = null;
			}
		});
		mTask.execute(request);
	}

	@Override
	protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		Timber.d("onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		detailModel = savedInstanceState.getParcelable(PARAM_FANFEED_DETAIL_MODEL);
		bodyEditText.setText(savedInstanceState.getString(PARAM_COMMENT_STRING));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// ActionBar setting
		ActionBarHelper.setDefaultNoIndicator(this);
		ActionBarHelper.setTitle(this, getString(R.string.title_activity_postcomment), -1);
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		Timber.d("onSaveInstanceState");
		// Saves the same two values, under the same keys, that onRestoreInstanceState reads back.
		outState.putParcelable(PARAM_FANFEED_DETAIL_MODEL, detailModel);
		outState.putString(PARAM_COMMENT_STRING, bodyEditText.getText().toString());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The post item is shown in the action bar when there is room. Its title resource is the
		// one used for photo posting.
		MenuItem item = menu.add(Menu.NONE, MENU_ID_POST, Menu.NONE, R.string.fanfeed_post_photo_menu_post);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item.setIcon(R.drawable.module_fanfeed_post_photo_menu_post);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Timber.d("onOptionsItemSelected: %s", item);

		int id = item.getItemId();
		switch (id) {
		case MENU_ID_POST:
			// A tap while a post is pending is consumed with no effect.
			if (isRequesting) {
				return true;
			}
			isRequesting = true;
			setControlEnabled(false);
			// postComment returns false when validation stops it before any request, so the
			// control is re-enabled here. Once a request is sent, the listener callbacks re-enable
			// it instead.
			if (! postComment()) {
				setControlEnabled(true);
			}
			return true;
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refreshes the counter on resume. For example, a restored 12-character draft shows 12.
		bodyCountText.setText("" + bodyEditText.getText().length());
	}

	private void setControlEnabled(boolean enabled) {
		// Toggles only the clickable flag of the body field.
		bodyEditText.setClickable(enabled);
	}

	private void observeInputCount(EditText inputEditText,
			final TextView writeToTextView) {
		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts the whole current text, not just the inserted part.
				writeToTextView.setText(String.valueOf(s.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	private boolean postComment() {
		Timber.d("postComment");

		// Each validation failure resets isRequesting and returns it, so the method returns false
		// without sending anything.
		if (myNickname == null) {
			showAlert(getString(R.string.nickname_required));
			isRequesting = false;
			return isRequesting;
		}

		int articleNo = detailModel.articleNo();
		String commentBody = bodyEditText.getText().toString();

		// Comment Body Check
		if (commentBody.length() == 0) {
			showAlert(getString(R.string.fanfeed_confirm_post_comment_required));
			isRequesting = false;
			return isRequesting;
		}

		showProgressDialog(getString(R.string.fanfeed_post_comment_progress_title));

		// commentModel.getId() is the reply target, null for a top-level comment. The feed type is
		// sent as its enum ordinal, so reordering that enum changes the value sent.
		RequestHelper.requestPostFCTFeedComment(articleNo, commentModel.getId(), commentBody, detailModel.feedType().ordinal(), new PostFCTFeedCommentTaskListener() {
			@Override
			public void postFCTFeedCommentOnResponse(PostFCTFeedCommentResponseBean responseBean) {
				Timber.d("postFCTFeedOnResponse");
				hideProgressDialog();

				showAlert(getString(R.string.fanfeed_post_comment_succeeded));
				// RESULT_OK tells the caller a comment was posted. The control is not re-enabled
				// here because the screen finishes.
				PostCommentActivity.this.setResult(Activity.RESULT_OK);
				PostCommentActivity.this.finish();
				isRequesting = false;
			}

			@Override
			public void postFCTFeedCommentOnException(Exception e) {
				Timber.e(e, "postFCTFeedOnException");
				hideProgressDialog();
				showError(e);

				setControlEnabled(true);
				isRequesting = false;
			}

			@Override
			public void postFCTFeedCommentOnMentenance(BaseResponseBean responseBean) {

				Timber.d("postFCTFeedOnMentenance");

				// After a maintenance response the dialog closes and input is re-enabled, so the
				// user can try again.
				showMaintain(responseBean);
				hideProgressDialog();

				setControlEnabled(true);
				isRequesting = false;
			}
		});

		return true;
	}

}
