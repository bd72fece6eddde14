/*
 * Shows one feed post and its comments. The post number and feed type arrive as fragment
 * arguments. getDispData first asks for the viewer's member status. getDetail then loads the post,
 * maps it to detailModel and checks whether this viewer may see it; it either fills the views and
 * loads the comment list, or hides the content and points to member sign-up. Likes, posted
 * comments and deleted comments all end by calling getDetail again, so counts and comments are
 * refreshed from the server.
 */
package com.brinoren.sfs.tenant.module.fanfeed.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.comment_info;
import com.brinoren.sfs.libapi.bean.renewal.data.feed_info;
import com.brinoren.sfs.libapi.bean.renewal.data.thumbnail_info;
import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.DeleteFCTFeedCommentResponseBean;
import com.brinoren.sfs.libapi.bean.response.DeleteFCTFeedResponseBean;
import com.brinoren.sfs.libapi.bean.response.FCTFeedDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.PostFCTFeedCommentResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetSFSUserInfoV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.DeleteFCTFeedCommentTaskListener;
import com.brinoren.sfs.libapi.task.listener.DeleteFCTFeedTaskListener;
import com.brinoren.sfs.libapi.task.listener.FCTFeedDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.PostFCTFeedCommentTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedIineListActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedOtherProfileActivity;
import com.brinoren.sfs.tenant.module.fanfeed.activity.PostReportActivity;
import com.brinoren.sfs.tenant.module.fanfeed.adapter.CommentListAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.customview.CommentListLinearLayout;
import com.brinoren.sfs.tenant.module.fanfeed.customview.renewal.CustomGridView;
import com.brinoren.sfs.tenant.module.fanfeed.customview.renewal.PostCommentView;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.fanfeed.mapper.FanfeedDetailModelMapper;
import com.brinoren.sfs.tenant.module.fanfeed.model.CommentModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.FanfeedDetailModel;
import com.brinoren.sfs.tenant.module.fanfeed.model.ThumbnailsInfoModel;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.activity.FanfeedDetailShareActivity;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.mypage.activity.renewal.SetProfileActivity;
import com.brinoren.sfs.tenant.module.renewal.post.activity.PostFeedTopChoiceActivity;
import com.brinoren.sfs.tenant.module.renewal.post.activity.PostTopActivity;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * フィード詳細(リニューアル)。投稿者・写真・本文・タグ・いいね数・コメント一覧を出し、下部の PostCommentView からコメントを投稿する。
 * 会員限定の投稿は会員でなければ表示せず、会員登録の案内を出す。
 */
public class FanfeedDetailFragment extends BaseV4Fragment implements
        CommentListAdapter.OnClickDeleteIconListener, CommentListAdapter.OnClickReplyListener,
        CommentListAdapter.OnClickReportListener, CommentListLinearLayout.OnLoadListener {

    /** PostCommentView に渡す画面種別(1: ファンフィード詳細) */
    private static final int POST_COMMENT_FRAGMENT_TYPE = 1;
    /**
     * Request codes that tell onActivityResult which screen is returning: the collection picker or
     * the profile setup.
     */
    private static final int REQUEST_COLLECTION = 10501;
    private static final int REQUEST_SET_PROFILE = 10502;

    /**
     * Keys are prefixed with the class name; createInstance writes them and onCreate reads them
     * through these same constants.
     */
    private static final String ARG_PARAM_ARTICLE_NO = FanfeedDetailFragment.class.getName() + ".article_no";
    private static final String ARG_PARAM_FEED_TYPE = FanfeedDetailFragment.class.getName() + ".feed_type";
    private static final String ARG_PARAM_DRAFT_FLG = FanfeedDetailFragment.class.getName() + ".draft_flg";
    private static final String ARG_PARAM_VIEW_KEYBOARD = FanfeedDetailFragment.class.getName() + ".view_keyboard";
    private static final String ARG_PARAM_SCROLL_COMMENT = FanfeedDetailFragment.class.getName() + ".scroll_comment";
    private static final String ARG_PARAM_COMMENT_SEQ = FanfeedDetailFragment.class.getName() + ".comment_seq";
    private static final String ARG_PARAM_IS_GET_DATA = FanfeedDetailFragment.class.getName() + ".is_get_data";

    /**
     * Copied from the arguments in onCreate. viewKeyboardFlag and scrollCommentFlag are cleared
     * once they have been acted on.
     */
    private int articleNo;
    private int feedType;
    private int draftFlg;
    private boolean viewKeyboardFlag;
    private boolean scrollCommentFlag;
    private int commentSeq;
    private boolean isGetData;

    /**
     * Built once and reused by onCreateView, so later calls return the same widgets and loaded
     * content.
     */
    private View rootView;
    private ScrollView scrollView;
    private PostCommentView postCommentView;
    private CommentListLinearLayout commentListLayout;
    /**
     * Null until the first detail response; click handlers that need the post do nothing while it
     * is null.
     */
    private FanfeedDetailModel detailModel;
    /**
     * The raw response is kept beside the model because setDetailView reads the article date from
     * it.
     */
    private FCTFeedDetailResponseBean.DataAttr detailData;
    /**
     * True while a detail or like request is running; getDispData and requestIine return early
     * while it is set.
     */
    private boolean isRequesting = false;
    /** コメント投稿後、一覧の読み込みが終わったら最下部へ送る */
    private boolean reservedScrollFlag = false;

    /**
     * Puts every value into the argument bundle, which onCreate reads back. The framework keeps
     * arguments when the fragment is recreated.
     */
    public static FanfeedDetailFragment createInstance(int articleNo, int feedType, int draftFlg, boolean viewKeyboard,
                                                       boolean scrollComment, int commentSeq, boolean isGetData) {
        FanfeedDetailFragment fragment = new FanfeedDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_ARTICLE_NO, articleNo);
        args.putInt(ARG_PARAM_FEED_TYPE, feedType);
        args.putInt(ARG_PARAM_DRAFT_FLG, draftFlg);
        args.putBoolean(ARG_PARAM_VIEW_KEYBOARD, viewKeyboard);
        args.putBoolean(ARG_PARAM_SCROLL_COMMENT, scrollComment);
        args.putInt(ARG_PARAM_COMMENT_SEQ, commentSeq);
        args.putBoolean(ARG_PARAM_IS_GET_DATA, isGetData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        articleNo = args.getInt(ARG_PARAM_ARTICLE_NO);
        feedType = args.getInt(ARG_PARAM_FEED_TYPE);
        draftFlg = args.getInt(ARG_PARAM_DRAFT_FLG);
        viewKeyboardFlag = args.getBoolean(ARG_PARAM_VIEW_KEYBOARD);
        scrollCommentFlag = args.getBoolean(ARG_PARAM_SCROLL_COMMENT);
        // The -1 and true defaults apply only when a key is absent, for example when the arguments
        // were not built by createInstance. A commentSeq of -1 means there is no comment to scroll
        // to.
        commentSeq = args.getInt(ARG_PARAM_COMMENT_SEQ, -1);
        isGetData = args.getBoolean(ARG_PARAM_IS_GET_DATA, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A second call returns the existing view, so nothing is rebuilt or requested again.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_module_fanfeed_detail_renewal, container, false);
        scrollView = (ScrollView) rootView.findViewById(R.id.fanfeed_detail_renewal_scroll);
        postCommentView = (PostCommentView) rootView.findViewById(R.id.fanfeed_detail_renewal_post_comment);
        postCommentView.setFragment(this, POST_COMMENT_FRAGMENT_TYPE);
        // A null third argument means no comment is being replied to.
        postCommentView.setCommentData(articleNo, feedType, null);

        commentListLayout = new CommentListLinearLayout(getActivity(),
                (LinearLayout) rootView.findViewById(R.id.fanfeed_detail_renewal_comment_list));
        // The request queue comes from the application, cast to TenantApplication.
        commentListLayout.setRequestQueue(((TenantApplication) getActivity().getApplication()).getRequestQueue());
        // fromInteger maps null or out-of-range values to OFFICIAL; for example, a feed type of 99
        // becomes OFFICIAL.
        commentListLayout.setFeedType(FeedType.fromInteger(feedType));
        commentListLayout.setOnLoadListener(this);
        commentListLayout.setOnClickDeleteIconListener(this);
        commentListLayout.setOnClickReplyListener(this);
        commentListLayout.setOnClickReportListener(this);
        commentListLayout.setEmptyView(rootView.findViewById(R.id.fanfeed_detail_renewal_no_comment));

        rootView.findViewById(R.id.fanfeed_detail_renewal_iine_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestIine();
            }
        });
        rootView.findViewById(R.id.fanfeed_detail_renewal_iine_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Waits for the first detail response, because the likers screen is given the
                // loaded model.
                if (detailModel != null) {
                    Intent intent = FanfeedIineListActivity.createIntent(getActivity(), articleNo, detailModel);
                    startActivity(intent);
                }
            }
        });
        rootView.findViewById(R.id.fanfeed_detail_renewal_comment_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any reply target left from a tapped comment before opening the keyboard,
                // so this button always writes to the post.
                postCommentView.setCommentData(articleNo, feedType, null, false);
                postCommentView.viewKeyboard(true);
            }
        });
        rootView.findViewById(R.id.fanfeed_detail_renewal_share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FanfeedDetailShareActivity.class);
                intent.putExtra(FanfeedDetailShareActivity.INTENT_ITEM_ID, articleNo);
                // The share type depends only on whether the post is official (feed type 0).
                intent.putExtra(FanfeedDetailShareActivity.INTENT_TYPE, feedType == FeedType.OFFICIAL.ordinal() ? "feedofficial" : "feeduser");
                intent.putExtra(FanfeedDetailShareActivity.INTENT_COMPOSED_CONTENTS_ID, articleNo);
                intent.putExtra(FanfeedDetailShareActivity.INTENT_CONTENTS_ID, feedType);
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.fanfeed_detail_renewal_report_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailModel != null) {
                    startActivity(PostReportActivity.createIntent(getActivity(), detailModel));
                }
            }
        });
        rootView.findViewById(R.id.fanfeed_detail_renewal_delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteFeed();
            }
        });
        View.OnClickListener userClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the poster's profile only for non-official posts that are not the viewer's
                // own (owner 1). The icon and the nickname share this handler.
                if (detailModel != null && detailModel.feedType() != FeedType.OFFICIAL && detailModel.owner() != 1) {
                    startActivity(FanfeedOtherProfileActivity.createIntent(getActivity(), detailModel.membershipId()));
                }
            }
        };
        rootView.findViewById(R.id.fanfeed_detail_renewal_user_icon).setOnClickListener(userClick);
        rootView.findViewById(R.id.fanfeed_detail_renewal_nickname).setOnClickListener(userClick);

        // With isGetData false, nothing loads until getDispData is called from outside.
        if (isGetData) {
            getDispData();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar title is set only inside GlobalNaviActivity.
        if (getActivity() instanceof GlobalNaviActivity) {
            dispDefaultActionBar(getString(R.string.module_name_fanfeed));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the soft keyboard when the screen leaves the foreground.
        if (postCommentView != null) {
            postCommentView.hideKeyboard();
        }
    }

    /** 会員状態を確かめてから詳細を取る */
    @Override
    public void getDispData() {
        // A detail or like request in flight makes this call do nothing.
        if (isRequesting) {
            return;
        }
        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean isMember) {
                // The member result and the inherited memberStatusLevel go to the input and the
                // comment list before the post is loaded, since getDetail checks visibility
                // against the same level.
                postCommentView.setIsMember(isMember);
                commentListLayout.setMemberStatusLevel(memberStatusLevel);
                getDetail();
            }
        });
    }

    private void getDetail() {
        // Set here and cleared in each of the three callbacks, so a failed request does not block
        // later ones.
        isRequesting = true;
        showProgressDialog(getString(R.string.search_result_server_progress));
        // Read before the asynchronous call, while the fragment is attached, because getString
        // needs an attached fragment. The mapper receives it together with the response.
        final String defaultNickname = getString(R.string.fanfeed_owner_nickname);
        RequestHelper.requestFCTFeedDetail(articleNo, FeedType.fromInteger(feedType), new FCTFeedDetailTaskListener() {
            @Override
            public void FCTFeedDetailOnResponse(FCTFeedDetailResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                // A response that arrives after the fragment was removed, or one without data, is
                // dropped without touching any view.
                if (!isAdded() || bean.getData() == null) {
                    return;
                }
                detailData = bean.getData();
                // detailModel must be assigned before toFeedInfo is called, because toFeedInfo
                // reads its nickname.
                detailModel = FanfeedDetailModelMapper.transform(articleNo, defaultNickname, detailData);
                // If this viewer may not see the post, the content and the comment input are
                // hidden and member sign-up is shown instead; comments are not loaded.
                if (!RenewalUtil.checkDispFeed(toFeedInfo(detailData), memberStatusLevel)) {
                    // 会員限定の投稿は会員登録の案内を出す
                    rootView.findViewById(R.id.fanfeed_detail_renewal_content_layout).setVisibility(View.GONE);
                    postCommentView.setVisibility(View.GONE);
                    viewEntryMemberScreen();
                    return;
                }
                setDetailView();
                // Comment loading starts only after the post is shown; this fragment is the list's
                // load listener.
                commentListLayout.loadComments(null, null, articleNo);
                if (viewKeyboardFlag) {
                    // Cleared first so that a later reload, such as after posting a comment, does
                    // not open the keyboard again.
                    viewKeyboardFlag = false;
                    postCommentView.viewKeyboard(true);
                }
            }

            @Override
            public void FCTFeedDetailOnException(Exception e) {
                // Both failure paths clear the flag and close the progress dialog before
                // reporting.
                isRequesting = false;
                hideProgressDialog();
                showError(e);
            }

            @Override
            public void FCTFeedDetailOnMentenance(BaseResponseBean bean) {
                isRequesting = false;
                hideProgressDialog();
                showMaintain(bean);
            }
        });
    }

    private feed_info toFeedInfo(FCTFeedDetailResponseBean.DataAttr data) {
        feed_info info = new feed_info();
        info.setArticle_no(articleNo);
        // Missing fields in the response fall back: feed type to the value from the arguments, and
        // owner and members-only flag to 0. For example, a null members_only_flg is treated as 0.
        info.setFeed_type(data.getFeed_type() == null ? feedType : data.getFeed_type());
        info.setOwner(data.getOwner() == null ? 0 : data.getOwner());
        info.setMembers_only_flg(data.getMembers_only_flg() == null ? 0 : data.getMembers_only_flg());
        info.setNickname(detailModel.nickname());
        return info;
    }

    private void setDetailView() {
        NetworkImageView iconView = (NetworkImageView) rootView.findViewById(R.id.fanfeed_detail_renewal_user_icon);
        iconView.setDefaultImageResId(R.drawable.default_loading_image_background);
        // The image loader also comes from the application cast to TenantApplication.
        iconView.setImageUrl(detailModel.icon(), ((TenantApplication) getActivity().getApplication()).getImageLoader());
        ((TextView) rootView.findViewById(R.id.fanfeed_detail_renewal_nickname)).setText(detailModel.nickname());
        ((TextView) rootView.findViewById(R.id.fanfeed_detail_renewal_article_date)).setText(
                StringUtil.convertPrettifyDate(getActivity(), detailData.getArticle_date()));
        setText(R.id.fanfeed_detail_renewal_title, detailModel.articleTitle());
        setText(R.id.fanfeed_detail_renewal_body, detailModel.bodyText());

        CustomGridView photoView = (CustomGridView) rootView.findViewById(R.id.fanfeed_detail_renewal_photo);
        List<ThumbnailsInfoModel> thumbnails = detailModel.thumbnailsInfo();
        if (thumbnails != null && !thumbnails.isEmpty()) {
            // Each thumbnail URL goes into a thumbnail_info with kind -1 for the grid helper; an
            // empty or null list hides the grid.
            thumbnail_info[] infos = new thumbnail_info[thumbnails.size()];
            for (int i = 0; i < infos.length; i++) {
                infos[i] = new thumbnail_info();
                infos[i].setThumbnail(thumbnails.get(i).thumbnail());
                infos[i].setThumbnail_kind(-1);
            }
            photoView.setVisibility(View.VISIBLE);
            RenewalUtil.setThumbnailsInGridView(photoView, infos, getResources().getDimension(R.dimen.common_text_size_micro));
        } else {
            photoView.setVisibility(View.GONE);
        }

        // タグ
        LinearLayout tagLayout = (LinearLayout) rootView.findViewById(R.id.fanfeed_detail_renewal_tag_layout);
        // Emptied first because setDetailView runs after every reload, and without this the tags
        // would be added again.
        tagLayout.removeAllViews();
        for (String tag : detailModel.hashTagInfoModel().names()) {
            TextView tagView = new TextView(getActivity());
            // Each tag becomes its own TextView, prefixed and with 8dp of space on its right.
            tagView.setText(getString(R.string.fanfeed_tag_prefix) + tag);
            tagView.setPadding(0, 0, RenewalUtil.convertDpToPx(getActivity(), 8), 0);
            tagLayout.addView(tagView);
        }

        ((TextView) rootView.findViewById(R.id.fanfeed_detail_renewal_iine_count)).setText(String.valueOf(detailModel.iineCount()));
        // いいね済みは押せない
        rootView.findViewById(R.id.fanfeed_detail_renewal_iine_button).setAlpha(detailModel.iineFlag() ? 0.4f : 1f);
        ((TextView) rootView.findViewById(R.id.fanfeed_detail_renewal_comment_count)).setText(String.valueOf(detailModel.commentCount()));
        // owner 1 marks the viewer's own post, which shows delete and hides report; any other
        // value does the reverse.
        boolean mine = detailModel.owner() == 1;
        rootView.findViewById(R.id.fanfeed_detail_renewal_delete_button).setVisibility(mine ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.fanfeed_detail_renewal_report_button).setVisibility(mine ? View.GONE : View.VISIBLE);
    }

    /**
     * いいね。旧画面(FanfeedDetailCommonActivityFragmentAttachment)と同じく、本文の無いコメントとして送る。会員のみ、1回だけ。
     */
    private void requestIine() {
        // Ignored before the post is loaded, when the post is already liked, or while another
        // request runs.
        if (detailModel == null || detailModel.iineFlag() || isRequesting) {
            return;
        }
        // A member status level of 0 or below sends the viewer to member sign-up instead of
        // liking.
        if (memberStatusLevel <= 0) {
            viewEntryMemberScreen();
            return;
        }
        // Set only after both guards pass, so a non-member tap leaves the flag clear.
        isRequesting = true;
        RequestHelper.requestPostFCTFeedComment(articleNo, null, "", feedType, new PostFCTFeedCommentTaskListener() {
            @Override
            public void postFCTFeedCommentOnResponse(PostFCTFeedCommentResponseBean bean) {
                isRequesting = false;
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), R.string.fanfeed_detail_succeeded_iine, Toast.LENGTH_SHORT).show();
                // Reloading the detail brings back the new like count and the liked flag, which
                // dims the button and blocks further likes.
                getDetail();
            }

            @Override
            public void postFCTFeedCommentOnException(Exception e) {
                isRequesting = false;
                showError(e);
            }

            @Override
            public void postFCTFeedCommentOnMentenance(BaseResponseBean bean) {
                isRequesting = false;
                showMaintain(bean);
            }
        });
    }

    private void setText(int id, String text) {
        TextView view = (TextView) rootView.findViewById(id);
        view.setText(text);
        // Null or empty text hides the view; for example, a post without a title shows no title
        // line.
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void confirmDeleteFeed() {
        // The negative button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.fanfeed_confirm_delete_feed_title)
                .setMessage(R.string.fanfeed_confirm_delete_feed_message)
                .setPositiveButton(R.string.fanfeed_confirm_delete_feed_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFeed();
                    }
                })
                .setNegativeButton(R.string.fanfeed_confirm_no, null)
                .show();
    }

    private void deleteFeed() {
        RequestHelper.requestDeleteFCTFeedRequestBean(articleNo, new DeleteFCTFeedTaskListener() {
            @Override
            public void deleteFCTFeedOnResponse(DeleteFCTFeedResponseBean bean) {
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), R.string.fanfeed_delete_feed_succeeded_message, Toast.LENGTH_SHORT).show();
                // After a successful delete, the screen is left through the activity's back
                // handling.
                getActivity().onBackPressed();
            }

            @Override
            public void deleteFCTFeedOnException(Exception e) {
                showError(e);
            }

            @Override
            public void deleteFCTFeedOnMentenance(BaseResponseBean bean) {
                showMaintain(bean);
            }
        });
    }

    /* ---------- PostCommentView から呼ばれる ---------- */

    /** コメントに添付するコレクション・端末の写真を1件選ぶ */
    public void viewCollectionList() {
        Intent intent = new Intent(getActivity(), PostFeedTopChoiceActivity.class);
        // Limits the picker to one collection item and no movie collection items, with none
        // preselected.
        intent.putExtra(PostTopActivity.INTENT_SEL_COLLECTION, 0);
        intent.putExtra(PostTopActivity.INTENT_MAX_COLLECTION, 1);
        intent.putExtra(PostTopActivity.INTENT_SEL_MOVIE_COLLECTION, 0);
        intent.putExtra(PostTopActivity.INTENT_MAX_MOVIE_COLLECTION, 0);
        // The selection comes back to onActivityResult under REQUEST_COLLECTION.
        startActivityForResult(intent, REQUEST_COLLECTION);
    }

    /** 投稿したコメントが見えるよう、次の一覧読み込み後に最下部へ送る */
    public void reservedPostCommentScroll(comment_info commentInfo) {
        // The reply comment is only logged; only the flag is kept.
        Timber.d("reservedPostCommentScroll: reply=%s", commentInfo);
        // Used up by onLoadedComments after the next comment load, which postCommentSuccess starts
        // through getDetail.
        reservedScrollFlag = true;
    }

    /** 投稿後は件数とコメント一覧を取り直す */
    public void postCommentSuccess() {
        Toast.makeText(getActivity(), R.string.fanfeed_post_comment_succeeded, Toast.LENGTH_SHORT).show();
        // Clears the reply target so the next comment goes to the post.
        postCommentView.setCommentData(articleNo, feedType, null);
        // Reloading the detail refreshes the counts and, through setDetailView and loadComments,
        // the comment list.
        getDetail();
    }

    /** 会員登録の案内 */
    public void viewEntryMemberScreen() {
        // Inside GlobalNaviActivity the sign-up fragment is pushed; any other host gets only an
        // alert.
        if (getActivity() instanceof GlobalNaviActivity) {
            ((GlobalNaviActivity) getActivity()).startMyFragment(InappbillingInduceFragment.createInstance("postfeed", true));
        } else {
            showAlert(getString(R.string.show_member_only));
        }
    }

    /** ニックネーム未設定のときのプロフィール設定 */
    public void viewSetProfileActivity(GetSFSUserInfoV2ResponseBean.DataAttr userData) {
        Intent intent = new Intent(getActivity(), SetProfileActivity.class);
        intent.putExtra("edit_profile_memberinfo", RenewalUtil.serialize(userData));
        intent.putExtra("edit_profile_view_info_msg", getString(R.string.post_comment_nickname_not_set));
        // On return, whatever the result code, onActivityResult asks the input view to check the
        // nickname again.
        startActivityForResult(intent, REQUEST_SET_PROFILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or one without data, falls through to the superclass.
        if (requestCode == REQUEST_COLLECTION && resultCode == Activity.RESULT_OK && data != null) {
            @SuppressWarnings("unchecked")
            ArrayList<Object> list = (ArrayList<Object>) data.getSerializableExtra(PostFeedTopChoiceActivity.INTENT_SELECT_COLLECTION);
            // Hands the picked items to the comment input for attaching.
            postCommentView.setViewCollectionResult(list);
        } else if (requestCode == REQUEST_SET_PROFILE) {
            postCommentView.checkUserNickName();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /* ---------- コメント一覧 ---------- */

    @Override
    public void onLoadedComments() {
        // Scrolls after a posted comment, or on the first load when the caller asked for a comment
        // (scrollCommentFlag set and commentSeq 0 or more). For example, the default commentSeq of
        // -1 never scrolls on the first load.
        if (reservedScrollFlag || (scrollCommentFlag && commentSeq >= 0)) {
            // Both flags are cleared so that later reloads keep the user's scroll position.
            reservedScrollFlag = false;
            scrollCommentFlag = false;
            // Posted to the view's queue so the bottom is read after the new rows have been laid
            // out.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, rootView.findViewById(R.id.fanfeed_detail_renewal_comment_list).getBottom());
                }
            });
        }
    }

    @Override
    public void onCommentDeleteIconClicked(final int articleNo, final int commentId) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.fanfeed_confirm_delete_feed_comment_title)
                .setMessage(R.string.fanfeed_confirm_delete_feed_comment_message)
                .setPositiveButton(R.string.fanfeed_confirm_delete_feed_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(articleNo, commentId);
                    }
                })
                .setNegativeButton(R.string.fanfeed_confirm_no, null)
                .show();
    }

    private void deleteComment(int articleNo, int commentId) {
        // Routes each result to the matching public callback below.
        RequestHelper.requestDeleteFCTFeedComment(articleNo, commentId, new DeleteFCTFeedCommentTaskListener() {
            @Override
            public void deleteFCTFeedCommentOnResponse(DeleteFCTFeedCommentResponseBean bean) {
                onCommentDeleteSucceeded();
            }

            @Override
            public void deleteFCTFeedCommentOnException(Exception e) {
                onCommentDeleteFailed();
            }

            @Override
            public void deleteFCTFeedCommentOnMentenance(BaseResponseBean bean) {
                onCommentDeleteMaintenance();
            }
        });
    }

    @Override
    public void onCommentDeleteSucceeded() {
        if (!isAdded()) {
            return;
        }
        Toast.makeText(getActivity(), R.string.fanfeed_delete_feed_comment_succeeded_message, Toast.LENGTH_SHORT).show();
        // Reloads the detail so the comment count and the list drop the deleted comment.
        getDetail();
    }

    @Override
    public void onCommentDeleteFailed() {
        // Failure and maintenance reuse the same message text.
        showAlert(getString(R.string.fanfeed_post_comment_get_comment_failed));
    }

    @Override
    public void onCommentDeleteMaintenance() {
        showMaintain(getString(R.string.fanfeed_post_comment_get_comment_failed));
    }

    /** 返信: 対象コメントを PostCommentView に渡して入力を開く */
    @Override
    public void onClicked(int i) {
        // Builds a reply target from the tapped row: id, text, date and author. comment_seq is
        // left unset when the row has no id.
        CommentModel model = commentListLayout.getAdapter().getItem(i);
        comment_info info = new comment_info();
        if (model.getId() != null) {
            info.setComment_seq(model.getId());
        }
        info.setComment(model.getComment());
        info.setActual_date(model.getActualDate());
        user_info user = new user_info();
        user.setNickname(model.getNickname());
        user.setIcon(model.getIcon());
        user.setMembership_number(model.getMembershipId());
        info.setUser_info(user);
        postCommentView.setCommentData(articleNo, feedType, info, false);
        postCommentView.viewKeyboard(true);
    }

    @Override
    public void onNavigateToUserPage(int membershipId) {
        // Opens the profile for the member id the list passes, without the official and own-post
        // checks used for the post author.
        startActivity(FanfeedOtherProfileActivity.createIntent(getActivity(), membershipId));
    }

    @Override
    public void onReportCommentClick(CommentModel targetModel, View giveItemsToAnchorView) {
        // Reports a comment only once the post is loaded, since the report screen also takes the
        // post model.
        if (detailModel != null) {
            startActivity(PostReportActivity.createIntent(getActivity(), detailModel, targetModel));
        }
    }

    @Override
    public void onReportChildCommentClick(CommentModel targetModel, Integer thisParentCommentId, View giveItemsToAnchorView) {
        if (detailModel == null) {
            return;
        }
        // Reports the first child of the tapped comment whose id matches thisParentCommentId; a
        // null id or no match opens nothing.
        for (com.brinoren.sfs.libapi.bean.response.FCTFeedCommentListResponseBean.Comment_list_info child : targetModel.getComment_list_info()) {
            if (thisParentCommentId != null && child.getId() == thisParentCommentId) {
                startActivity(PostReportActivity.createIntent(getActivity(), detailModel, child));
                return;
            }
        }
    }
}
