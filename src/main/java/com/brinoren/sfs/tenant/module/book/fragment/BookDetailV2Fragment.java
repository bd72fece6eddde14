/*
 * Shows a book series' detail screen, with a series row followed by one row per episode in a
 * one-column RecyclerView, and routes every row tap to posting, sharing, playback, purchase or
 * list screens. On first view creation it asks getSubscriptionData whether the user is a member
 * and stores the answer. Non-members first fetch a subscription image path. Both cases then call
 * getData(true), whose BookSeriesDetailTask response fills the adapter with the series info,
 * episodes, image path and member flag. isRequesting blocks repeated taps while a collection image
 * loads, and mAdapter being non-null marks the one-time setup as done.
 */
package com.brinoren.sfs.tenant.module.book.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.request.BookSeriesDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.BookSeriesDetailResponseBean;
import com.brinoren.sfs.libapi.net.BitmapRequestHelper;
import com.brinoren.sfs.libapi.task.BookSeriesDetailTask;
import com.brinoren.sfs.libapi.task.listener.BookSeriesDetailTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.adapter.BaseContentsDetailRecyclerAdapter;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.CollectionUserListFragment;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.book.activity.BookPlayerActivity;
import com.brinoren.sfs.tenant.module.book.adapter.BookDetailRecyclerAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.activity.FanfeedDetailShareActivity;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FeedTimeLineFragment;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.inappbilling.lib.EachTimePurchaseController;
import com.brinoren.sfs.tenant.module.inappbilling.lib.IabWrapper2;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;
import com.brinoren.sfs.tenant.module.renewal.contents.activity.DetailInfoActivity;
import com.brinoren.sfs.tenant.module.renewal.post.activity.PostTopActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class BookDetailV2Fragment extends BaseV4Fragment {

    public static final String ARG_PARAM_HASH_TAG_ID = BookDetailV2Fragment.class.getName() + ".hash_tag_id";
    /**
     * Bundle key for the series id; prefixing it with the fully qualified class name keeps it
     * distinct from keys other classes put in the same Bundle.
     */
    public static final String BUNDLE_CONTENTS_ID = BookDetailV2Fragment.class.getName() + ".mContentsId";
    /**
     * Series id, null until onCreate reads it from the arguments; the detail request and most
     * navigations below pass it as the composed contents id.
     */
    private Integer mContentsId;
    /**
     * A span count of 1 makes the GridLayoutManager lay rows out one per line, like a vertical
     * list.
     */
    private final int SPAN_SIZE = 1;
    /**
     * Cached so onCreateView can hand back the same view when the fragment's view is rebuilt,
     * keeping the RecyclerView and its adapter instead of inflating a blank layout.
     */
    private View rootView;

    /**
     * Doubles as the setup marker: onViewCreated returns early once it is set, so the click
     * listener and the first data load happen once per fragment instance.
     */
    private BookDetailRecyclerAdapter mAdapter;
    private GlobalNaviActivity globalNaviActivity;
    /**
     * True while a collection image fetch runs, so further collection taps are ignored until
     * getBitmap clears it; getData's success path saves and restores it rather than clearing it.
     */
    private boolean isRequesting = false;
    /**
     * Cleared in onResume and after a purchase result with a nonzero is_purchaseable.
     */
    private boolean isEachTimePurchaseActivityStart = false;
    /**
     * getData sets this false when a request starts, and the success response sets it true right
     * after the adapter receives new data.
     */
    private boolean isUpdatedDisplay = true; //現在画面に表示されている画像が最新かどうか
    /**
     * Stays empty for members; for non-members it holds the path from GetSubscriptionImageData,
     * which getData then hands to the adapter along with the series data.
     */
    private String subscriptionImagePath = "";
    /**
     * Written once by the initial subscription check in onViewCreated and passed to the adapter on
     * each successful getData response.
     */
    private Boolean mIsMember = false;

    /**
     * Android re-creates fragments through a public no-argument constructor, so state travels in
     * the arguments Bundle rather than constructor parameters.
     */
    public BookDetailV2Fragment() {}

    /**
     * Puts the id in the arguments so it survives re-creation; onCreate reads it back under the
     * same key.
     */
    public static BookDetailV2Fragment createInstance(int argContentsId) {
        BookDetailV2Fragment fragment = new BookDetailV2Fragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_CONTENTS_ID, argContentsId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mContentsId stays null.
        if (getArguments() != null) {
            mContentsId = getArguments().getInt(BUNDLE_CONTENTS_ID);
            Timber.d("MyDebug: mContentsId = %d", mContentsId);
        }

        // The host has to be a GlobalNaviActivity; any other activity makes this cast throw
        // ClassCastException.
        globalNaviActivity = (GlobalNaviActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment comes back without being destroyed, for example after returning from a
        // fragment opened through startMyFragment, the existing view and its loaded rows are
        // reused.
        if (rootView != null) {
            //画面再生成なしで
            return rootView;
        }

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_module_book_detail, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // The action bar is reset before the early return below, so the title is restored each
        // time the view is shown again, not just on first setup.
        CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
        CompatActionBarHelper.setTitle(
                globalNaviActivity,
                getResources().getString(R.string.contents_category_name_book),
                -1
        );

        // Setup has already run for this instance; the adapter still holds its data, so no
        // listener is re-added and no new request is made.
        if (mAdapter != null) {
            return;
        }

        final RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),SPAN_SIZE));
        final BookDetailRecyclerAdapter adapter
                = new BookDetailRecyclerAdapter(globalNaviActivity, mContentsId);

        recyclerView.setAdapter(adapter);
        // One listener handles every row action: id is an action code from
        // BaseContentsDetailRecyclerAdapter, and the holder found at position tells which row it
        // came from. holder.row 0 means the series itself, and other rows use holder.position as
        // the index into the episode list.
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {

                final BaseContentsDetailRecyclerAdapter.ViewHolder holder = (BaseContentsDetailRecyclerAdapter.ViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
                // Marks "no episode" for series-level actions, where the series id alone
                // identifies the content.
                final int noContentsId = -1;

                if (id == BaseContentsDetailRecyclerAdapter.ON_TAP_COLLECTION_REGISTER) {
                    //コンプアイコンタップ
                    if (isRequesting) {
                        Timber.d("Now requesting");
                        return;
                    }
                    // Set before the async fetch starts; only the getBitmap callback clears it, so
                    // a second tap meanwhile just logs and returns.
                    isRequesting = true;
                    String _img_url;
                    final String composed_contents_title = mAdapter.getmBookSeriesDetailInfo().getName();
                    final int composed_contents_id = mContentsId;

                    String contents_title = "";
                    int contents_id = noContentsId;
                    int contents_type;
                    // The series row gives contents type 0, the series image and no episode id
                    // (-1). An episode row gives type 1 with that episode's id, title and large
                    // image URL.
                    if (holder.row == 0) {
                        contents_type = 0;
                        _img_url = mAdapter.getmBookSeriesDetailInfo().getImage_url();
                    }
                    else {
                        contents_type = 1;
                        contents_id = mAdapter.getBookEpisodeInfo(holder.position).getContents_id();
                        contents_title = mAdapter.getBookEpisodeInfo(holder.position).getTitle();
                        _img_url = mAdapter.getBookEpisodeInfo(holder.position).getImage_big_url();
                    }
                    Timber.d("_img_url = %s", _img_url);

                    //コンプ画像の取得
                    BitmapRequestHelper.GetBitmapFromUriAsync get_bitmap
                            = new BitmapRequestHelper.GetBitmapFromUriAsync();

                    // contents_id and contents_title are reassigned in the else branch, so the
                    // anonymous listener can only capture them through these final copies.
                    final int finalContents_type = contents_type;
                    final String finalContents_title = contents_title;
                    final int finalContents_id = contents_id;
                    get_bitmap.set_listener(new BitmapRequestHelper.GetBitmapFromUriAsync.IGetBitmapFromUriAsync() {
                        @Override
                        public void getBitmap(Bitmap bitmap) {
                            isRequesting = false;
                            hideProgressDialog();
                            if (bitmap == null) {
                                showAlert(getString(R.string.toast_error_format));
                            }
                            else {
                                dispAddCompCollectionDialog(
                                        3,
                                        composed_contents_id,
                                        composed_contents_title,
                                        finalContents_id,
                                        finalContents_title,
                                        finalContents_type,
                                        -1, -1, -1,
                                        bitmap,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                needReload();
                                            }
                                        }
                                );
                            }
                        }
                    });
                    // The progress dialog is opened right after the fetch starts and is closed in
                    // getBitmap.
                    get_bitmap.execute(new String[]{_img_url});
                    showProgressDialog(getString(R.string.search_result_server_progress));
                }
                else if (id == BaseContentsDetailRecyclerAdapter.ON_TAP_POST_REGISTER) {
                    //投稿ボタンタップ
                    OnSubscriptionResponseListener checkPurchaseCheckResultListener = new OnSubscriptionResponseListener() {
                        @Override
                        public void onResponse(boolean isMember) {
                            if ( isMember ) {
                                final int composedContentsId = mContentsId;
                                final String composedContentsTitle = mAdapter.getmBookSeriesDetailInfo().getName();
                                Intent intent = new Intent(
                                        getActivity().getApplicationContext(),
                                        PostTopActivity.class
                                );
                                // A series post sends type "bookpack" with sub-content id 0 and no
                                // contents title; an episode post sends "booksingle" with the
                                // episode's own id and title as well.
                                if (holder.row == 0) {
                                    intent.putExtra(PostTopActivity.INTENT_CONTENTS_TYPE, "bookpack");
                                    intent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_ID, composedContentsId); // コンテンツID
                                    intent.putExtra(PostTopActivity.INTENT_CONTENTS_ID, 0); // サブコンテンツID
                                    intent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_TITLE, composedContentsTitle); // コンテンツタイトル
                                    Timber.d("記事: %d, %s", composedContentsId, mAdapter.getmBookSeriesDetailInfo().getName());
                                }
                                else {
                                    final int contentsId = mAdapter.getBookEpisodeInfo(holder.position).getContents_id();
                                    final String contentsTitle = mAdapter.getBookEpisodeInfo(holder.position).getTitle();
                                    intent.putExtra(PostTopActivity.INTENT_CONTENTS_TYPE, "booksingle");
                                    intent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_ID, composedContentsId); // コンテンツID
                                    intent.putExtra(PostTopActivity.INTENT_CONTENTS_ID, contentsId); // サブコンテンツID
                                    intent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_TITLE, composedContentsTitle); // コンテンツタイトル
                                    intent.putExtra(PostTopActivity.INTENT_CONTENTS_TITLE, contentsTitle);
                                    Timber.d("記事: %d, %d, %s, %s",composedContentsId, contentsId, composedContentsTitle, contentsTitle);
                                }
                                startActivity(intent);
                            }
                            else {
                                InappbillingInduceFragment inappFragment = InappbillingInduceFragment.createInstance("feedpost");
                                globalNaviActivity.startMyFragment(inappFragment);
                            }
                        }
                    };
                    getSubscriptionData(checkPurchaseCheckResultListener);
                }
                else if (id == BaseContentsDetailRecyclerAdapter.ON_TAP_SHARE) {
                    //Share投稿ボタンタップ
                    String type = getString(R.string.fanfeed_detail_sns_share_type_bookpack);
                    final int composedContentsId = mContentsId;
                    int contentsId = 0;
                    if (holder.row != 0) {
                        type = getString(R.string.fanfeed_detail_sns_share_type_booksingle);
                        contentsId = mAdapter.getBookEpisodeInfo(holder.position).getContents_id();
                    }
                    //APPメニューへ
                    Intent intentShare = new Intent(globalNaviActivity, FanfeedDetailShareActivity.class);
                    intentShare.putExtra(FanfeedDetailShareActivity.INTENT_TYPE, type); // 呼び出し側での種類
                    intentShare.putExtra(FanfeedDetailShareActivity.INTENT_COMPOSED_CONTENTS_ID, composedContentsId); // コンテンツID
                    intentShare.putExtra(FanfeedDetailShareActivity.INTENT_CONTENTS_ID, contentsId); // サブコンテンツID
                    startActivity(intentShare);
                    globalNaviActivity.overridePendingTransition(0, 0); // 遷移アニメーションを無効化する
                }
                else if (id == BaseContentsDetailRecyclerAdapter.ON_TAP_ITEM_TAP) {
                    //コンテンツ部分ボタンタップ
                    OnSubscriptionResponseListener checkPurchaseCheckResultListener = new OnSubscriptionResponseListener() {
                        @Override
                        public void onResponse(boolean isMember) {
                            BookSeriesDetailResponseBean.BookEpisodeListInfo bookEpisodeInfo
                                    = mAdapter.getBookEpisodeInfo(holder.position);
                            int check = RenewalUtil.isPlayable(
                                    bookEpisodeInfo.getSales_type(),
                                    isMember,
                                    bookEpisodeInfo.getPurchased(),
                                    bookEpisodeInfo.getSales_info());

                            if ( check == 1 ) {
                                // commit writes synchronously, so the value is stored before the
                                // player activity is started.
                                PreferenceManager.getDefaultSharedPreferences(globalNaviActivity).edit().putInt(
                                        "Seekbar_Visibility", -1
                                ).commit();

                                Intent intent = new Intent(globalNaviActivity, BookPlayerActivity.class);
                                intent.putExtra("content_id", bookEpisodeInfo.getContents_id());
                                intent.putExtra("composed_contents_id", mContentsId);
                                intent.putExtra("book_title", bookEpisodeInfo.getTitle());
                                intent.putExtra("book_name", mAdapter.getmBookSeriesDetailInfo().getName());
                                intent.putExtra("book_story_res_id", bookEpisodeInfo.getBook_story_resid());
                                intent.putExtra("detail_sales_type",mAdapter.getmBookSeriesDetailInfo().getSales_type());
                                intent.putExtra("episode_sales_type", bookEpisodeInfo.getSales_type());

                                // Started through the host activity, so the result goes to the
                                // activity's onActivityResult and is not routed by request code to
                                // this fragment's.
                                getActivity().startActivityForResult(intent, BookPlayerActivity.REQUEST_CODE_BOOK_PLAYER);
                            }
                            else if ( check == 2 ) {
                                InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("viewcontents");
                                ((GlobalNaviActivity)getActivity()).startMyFragment(fragment);
                            }
                            else if ( check == 4 ) {
                                // The alert appears only for a non-empty message; a null or empty
                                // message makes this tap do nothing.
                                String message = bookEpisodeInfo.getSales_info().getMessage();
                                if ( message != null && message.length() > 0 ) {
                                    showAlert(bookEpisodeInfo.getSales_info().getMessage());
                                }
                            }
                            else if ( check == 3 ) {
                                // The episode's own sales info is handed to the each-time purchase
                                // flow.
                                startEachTimePurchaseActivity(bookEpisodeInfo.getSales_info());
                            }
                        }
                    };
                    getSubscriptionData(checkPurchaseCheckResultListener);
                }
                else if (id == BaseContentsDetailRecyclerAdapter.ON_TAP_COLLECTION_COUNT) {
                    //もっと見る
                    CollectionUserListFragment fragment = CollectionUserListFragment.createInstance(
                            mContentsId,
                            holder.row == 0
                                    ? -1 : mAdapter.getBookEpisodeInfo(holder.position).getContents_id(),
                            -1, -1,
                            1
                    );
                    globalNaviActivity.startMyFragment(fragment);
                }
                else if (id == BaseContentsDetailRecyclerAdapter.ON_TAP_POST_COUNT) {
                    //みんなの投稿
                    FeedTimeLineFragment fragment = FeedTimeLineFragment.createInstanceContentsPosted(
                            true,
							mContentsId,
							holder.row == 0
									? noContentsId : mAdapter.getBookEpisodeInfo(holder.position).getContents_id()
					);
					globalNaviActivity.startMyFragment(fragment);
				}
				else if (id == BaseContentsDetailRecyclerAdapter.ON_TAP_MEMBER_REGISTER) {
					//課金誘導
					InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance(
							"default"
					);
					globalNaviActivity.startMyFragment(fragment);
				}
				else if (id == BaseContentsDetailRecyclerAdapter.ON_TAP_EACHTIME_PACK) {
					//シリーズの購入状態を確認
					OnSubscriptionResponseListener checkPurchaseCheckResultListener = new OnSubscriptionResponseListener() {
						@Override
						public void onResponse(boolean isMember) {
							BookSeriesDetailResponseBean.BookSeriesDetailInfo bookInfo = mAdapter.getmBookSeriesDetailInfo();
							int check = RenewalUtil.isPlayable(
									bookInfo.getSales_type(),
									isMember,
									bookInfo.getPurchased(),
									bookInfo.getSales_info());
							if ( check == 2 ) {
								InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("viewcontents");
								((GlobalNaviActivity)getActivity()).startMyFragment(fragment);
							}
							else if ( check == 4 ) {
								String message = bookInfo.getSales_info().getMessage();
								if ( message != null && message.length() > 0 ) {
									showAlert(bookInfo.getSales_info().getMessage());
								}
							}
							else if ( check == 3 ) {
								startEachTimePurchaseActivity(bookInfo.getSales_info());
							}
						}
					};
					getSubscriptionData(checkPurchaseCheckResultListener);
				}

				else if (id == BaseContentsDetailRecyclerAdapter.ON_TAP_SHOW_INFO) {
					//info
					try {
					    // The two credit lists are sent as serialized byte arrays; any exception
					    // while building or starting the intent is only logged, and the info
					    // screen does not open.
					    Intent intent = new Intent(getActivity(), DetailInfoActivity.class);
					    intent.putExtra(DetailInfoActivity.INTENT_TITLE, mAdapter.getmBookSeriesDetailInfo().getName());
					    intent.putExtra(DetailInfoActivity.INTENT_SYNOPSIS, mAdapter.getmBookSeriesDetailInfo().getDescription());
					    intent.putExtra(DetailInfoActivity.INTENT_KEY_VISUAL_URL, mAdapter.getmBookSeriesDetailInfo().getImage_url());
					    byte[] array_credit_list = RenewalUtil.serialize(mAdapter.getmBookSeriesDetailInfo().getCredit_list());
					    intent.putExtra(DetailInfoActivity.INTENT_CREDIT_INFO, array_credit_list);
						byte[] array_image_credit_list = RenewalUtil.serialize(mAdapter.getmBookSeriesDetailInfo().getImage_credit_list());
						intent.putExtra(DetailInfoActivity.INTENT_IMAGE_CREDIT_INFO, array_image_credit_list);
					    intent.putExtra(DetailInfoActivity.INTENT_COPYRIGHT, mAdapter.getmBookSeriesDetailInfo().getCopyright());
					    startActivity(intent);
					}
					catch (Exception e) {
					    Timber.e(e,"if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_SHOW_INFO)");
					}
				}
			}
        });
        // Assigned only after the listener is installed, and from here on it makes later
        // onViewCreated calls return early.
        mAdapter = adapter;
        // Reset so the adapter never receives values left from an earlier check before the new
        // answer arrives.
        subscriptionImagePath = "";
        mIsMember = false;
        //契約情報取得後(会員かそうでないか)リクエスト
        getSubscriptionData(new OnSubscriptionResponseListener() {
            @Override
            public void onResponse(boolean isMember) {
                mIsMember = isMember;
                if ( isMember ) {
                    getData(true);
                }
                else {
                    getSubScriptionImageData();
                }
            }
        });
    }

    /**
     * Members can always play; for others, playback depends only on salesType being 1. For
     * example, a non-member with salesType 2 gets false.
     */
    private boolean chkPlayBook(boolean isMember, int salesType) {
        boolean canPlayBook;
        if (isMember) {
            canPlayBook = true;
        } else {
            canPlayBook = (salesType == 1);
        }
        if (canPlayBook) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 検索データの取得
     */
    void getData(boolean _b_consume_item_check) {

        //リクエスト情報の作成
        BookSeriesDetailRequestBean requestBean = new BookSeriesDetailRequestBean();
        requestBean.setContents_id(mContentsId);

        //リクエストの実行
        BookSeriesDetailTask task = new BookSeriesDetailTask();
        // Exactly one of the three callbacks handles each request, and each of them closes the
        // progress dialog.
        task.setListener(new BookSeriesDetailTaskListener() {
            @Override
            public void bookSeriesDetailOnResponse(BookSeriesDetailResponseBean responseBean) {
                // A comp image fetch started by a tap may still be running; its isRequesting state
                // is kept aside here and put back by the finally block below.
                final boolean compFetchRunning = isRequesting;
                isRequesting = true;
                // Every exit from this block goes through finally, including the silent return on
                // a non-"S" result code and the return on empty data. So isRequesting is always
                // restored and the progress dialog always closed.
                try {
					// A null response skips all processing, and only the finally block runs.
					if ( responseBean != null ) {

						//必要な初期処理
						if ( responseBean.getHead() == null ||
								( ! responseBean.getHead().getResultCode().startsWith("S") ) ) {
							//失敗時の処理
							return;
						}

						// Missing data, missing series info or an episode list of length 0 shows
						// the no-contents toast and leaves the adapter's current rows untouched.
						if ( responseBean.getData() == null
								|| responseBean.getData().getBook_series_detail_info() == null
								|| responseBean.getData().getBook_episode_list_info().length <= 0 ) {
							showNoContentsMessage();
							return; }

						// Collects the series' product id and each episode's, skipping null or
						// empty ones. For example, a series with an id plus three episodes of
						// which two have ids gives a list of three. A checkResult of 1 triggers
						// getData(false), so the refetch skips this scan.
						if ( _b_consume_item_check ) {
							//消費型アイテムが残っている可能性があるので検出して消費させる
							EachTimePurchaseController eachTimePurchaseController
									= new EachTimePurchaseController(globalNaviActivity,
									new IabWrapper2.CheckPurchaseCheckResultListener() {
										@Override
										public void checkResult(int isFinished) {
											Timber.d("checkResult : isFinished = " + isFinished);
											isPurchaseable = isFinished;
											if (isPurchaseable == 1) {
												getData(false); //再取得
											}
										}
									}
							);
							final List<String> consume_pf_product_id_list = new ArrayList<>();
							BookSeriesDetailResponseBean.BookSeriesDetailInfo bookSeriesDetailInfo
									= responseBean.getData().getBook_series_detail_info();
							if (bookSeriesDetailInfo.getSales_info() != null
									&& bookSeriesDetailInfo.getSales_info().getPf_product_id() != null
									&& bookSeriesDetailInfo.getSales_info().getPf_product_id().length() > 0) {
								consume_pf_product_id_list.add(bookSeriesDetailInfo.getSales_info().getPf_product_id());
							}
							for (BookSeriesDetailResponseBean.BookEpisodeListInfo bookEpisodeListInfo : responseBean.getData().getBook_episode_list_info()) {
								if (bookEpisodeListInfo.getSales_info() != null
										&& bookEpisodeListInfo.getSales_info().getPf_product_id() != null
										&& bookEpisodeListInfo.getSales_info().getPf_product_id().length() > 0) {
									consume_pf_product_id_list.add(bookEpisodeListInfo.getSales_info().getPf_product_id());
								}
							}
							eachTimePurchaseController.ConsumeItemCheck(consume_pf_product_id_list);
						}

						//データのセット

						mAdapter.setData(
								responseBean.getData().getBook_series_detail_info(),
								responseBean.getData().getBook_episode_list_info(),
								subscriptionImagePath,
								mIsMember
						);
						// setData received the image path and member flag current when this
						// response arrived; both are set by the initial subscription chain before
						// getData(true) runs.
						mAdapter.notifyDataSetChanged();
						// After the display is marked current, a tracking event is sent whose path
						// joins the id and series name, so id 12 gives "書籍詳細/12/" followed by the
						// name.
						isUpdatedDisplay = true;

						//Analytics用詳細画面遷移トラッキング
						TrackingManager.sharedInstance().track(
								String.format("書籍詳細/%d/%s", mContentsId, responseBean.getData().getBook_series_detail_info().getName()),
								"書籍詳細",
								new ArrayList<String>(Arrays.asList(String.valueOf(mContentsId))));
					}
                }
                catch (Exception e) {
                    // Any exception while processing the response is logged and shown as an error
                    // toast; the finally block still restores isRequesting and closes the dialog.
                    e.printStackTrace();
                    BLog.e(getClass().getName(), e);
                    ToastManager.showErrToast(getContext(), 1);
                }
                finally {
                    isRequesting = compFetchRunning;
                    hideProgressDialog();
                }
            }

            @Override
            public void bookSeriesDetailOnException(Exception e) {
                // Unlike the success path, a failed request clears isRequesting outright. It then
                // shows the exception's message, or a default string when there is none, and after
                // 200 ms posts a back press that leaves this screen.
                isRequesting = false;
                hideProgressDialog();
                Timber.e(e,"bookSeriesDetailOnException");

                final String defalutErrorMessage = getString(R.string.mypage_camera_getdata_error);
                String errorMessage = defalutErrorMessage;
                if (e != null && e.getMessage() != null) {
                    errorMessage = e.getMessage();
                }

                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The activity reference is checked again because the back press runs
                        // later, from the handler's queue.
                        if (globalNaviActivity != null) {
                            globalNaviActivity.onBackPressed();
                        }
                    }
                }, 200);
            }

            @Override
            public void bookSeriesDetailOnMentenance(BaseResponseBean responseBean) {
                // A maintenance response closes the progress dialog and hands over to
                // showMaintain.
                isRequesting = false;
                hideProgressDialog();
                showMaintain(responseBean);//メンテナンス画面へ遷移
            }

        });

        // The dialog and the stale flag are set before execute, so each response callback can
        // close and update them.
        showProgressDialog(getString(R.string.search_result_server_progress));//通信中のプログレスダイアログを表示
        isUpdatedDisplay = false;
        task.execute(requestBean);
    }

    //会員でない場合入会画像取得
    private void getSubScriptionImageData() {
        // The callback stores imgpath before calling getData, so the adapter receives it when the
        // book response arrives.
        GetSubscriptionImageData getSubscriptionImageData = new GetSubscriptionImageData();
        getSubscriptionImageData.getData(
                5,
                new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
                    @Override
                    public void onGetSubscriptionImageDataResult(String imgpath) {
                        subscriptionImagePath = imgpath;
                        getData(true);//画像有無にかかわらず書籍情報は取得
                    }
                }
        );
    }

    //コンテンツが存在しない(おそらく公開状態で無いなど)場合のイベント
    private void showNoContentsMessage() {
        // Shown by getData when the series data or its episodes are missing; the screen keeps
        // whatever it already showed.
        final Toast toast = Toast.makeText(getContext(), "書籍なし", Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Timber.d("onActivityResult() : requestCode = %d, resultCode = %d ", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 2001 with RESULT_OK, is_purchaseable defaults to 0 when absent. A
        // nonzero value refetches without the consume scan and clears the purchase-start flag; 0
        // changes nothing.
        if ( requestCode == 2001
                && resultCode == Activity.RESULT_OK ) {
            isPurchaseable = data.getIntExtra("is_purchaseable", 0);

            if ( isPurchaseable != 0 ) {
                getData(false);
                isEachTimePurchaseActivityStart = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onViewCreated has already set mAdapter by the time the fragment resumes, so the rows are
        // simply rebound from the adapter's current data.
        mAdapter.notifyDataSetChanged();

        isEachTimePurchaseActivityStart = false;
    }

    @Override
    public void reloadLayout() {
        super.reloadLayout();
        getData(false);
    }

}
