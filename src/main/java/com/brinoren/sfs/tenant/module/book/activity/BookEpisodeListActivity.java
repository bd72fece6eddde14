/*
 * Lists the episodes of one book series and opens a player for the episode the user picks.
 * onCreate reads the series id from the intent and starts an asynchronous subscription check that
 * stores the membership level. It then attaches the in-app billing module, builds the list, and
 * requests the series detail that fills the adapter. A tap on a free episode, or any tap by a
 * member, goes straight to launchPlayer; other taps go through the billing module's subscription
 * flow, which calls launchPlayer after a purchase. launchPlayer fetches the series detail again,
 * finds the tapped episode by content id, checks the subscription again and starts
 * BookPlayerActivity.
 */
package com.brinoren.sfs.tenant.module.book.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brinoren.sfs.libapi.bean.request.BookSeriesDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.BookSeriesDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.task.BookSeriesDetailTask;
import com.brinoren.sfs.libapi.task.listener.BookSeriesDetailTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.book.adapter.BookEpisodeListAdapter;
import com.brinoren.sfs.tenant.module.exception.ModuleNotLoadedException;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;

import timber.log.Timber;

public class BookEpisodeListActivity extends ModuleBaseCompatActivity implements
		AdapterView.OnItemClickListener {
    /**
     * Extra key for the series id; getIntentParams reads it into mComposedContentsId.
     */
    public static String INTENT_CONTENT_ID = "content_id";

	private ListView list;
	private BookEpisodeListAdapter adapter;
    private SfsInappbillingModule inappbillingModule;

    /**
     * Filled from requestData's response; mBookEpisode is instead replaced on every tap and is
     * what isFree reads.
     */
    private BookSeriesDetailResponseBean.BookSeriesDetailInfo mBookSeriesDetailInfo;
    private BookSeriesDetailResponseBean.BookEpisodeListInfo[] mBookEpisodeListInfo;
    private BookSeriesDetailResponseBean.BookEpisodeListInfo mBookEpisode;
    private BookSeriesDetailResponseBean.DataAttr mDataAttr;

    private int mLoadCount = 0;

    /**
     * mComposedContentsId is the series id; both detail requests send it as contents_id and the
     * player receives it as composed_contents_id.
     */
    private Integer mComposedContentsId, mContentId;
    /**
     * selectedContentId keeps the last tapped episode's id so that onPurchaseSucceeded, which runs
     * later, can still open that episode.
     */
    private int selectedContentId = 0, selectedComposedContentsId = 0;

    private Integer bnidMbtcSub;
    /**
     * mCurrentMemberStatusLevel stays 0 until the first subscription response arrives, so a tap
     * before then takes the non-member path.
     */
    private int mCurrentMemberStatusLevel = 0, currentMemberStatusLevel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_module_book_episode_list);

        // Must run before requestData, which sends mComposedContentsId.
        getIntentParams();
        setActionBar();

    	SfsModuleManager mm = SfsModuleManager.getInstance();
		// A ModuleNotLoadedException is only printed, and onCreate carries on.
		try {mm.isLoadedWithException(SfsModuleSignature.Book);} catch (ModuleNotLoadedException e) {e.printStackTrace();}

		// Returns at once; the level and bnidMbtcSub are set when the response arrives.
		getCurrentMemberStatusLevel();

        inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance()
                .getModule(SfsModuleSignature.Inappbilling);

        // InAppBilling
        SfsInappbillingModule bm = (SfsInappbillingModule)SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
	    // Paired with bm.onDestroy in onDestroy.
	    bm.onCreate(BookEpisodeListActivity.this);

		createViews();

        // Comes after createViews because the response handler writes into the adapter.
        requestData();
	}

	private void createViews() {
		list = (ListView)findViewById(R.id.book_episode_list);

		adapter = new BookEpisodeListAdapter(this);

		list.setAdapter(adapter);

		list.setOnItemClickListener(this);

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
		if(parent == list){
			// The position indexes the array that requestData handed to the adapter.
			mBookEpisode = adapter.getBookEpisodeListInfoAtIndex(position);

			selectedContentId = mBookEpisode.getContents_id();

            // free_flg == 1 means the episode is free.
            if (isFree()){
                // Example: free_flg 1 opens the player; free_flg 0 with level 1 also opens it;
                // free_flg 0 with level 0 starts the billing flow.
                launchPlayer(selectedContentId, mComposedContentsId);
            } else if (isMember()){
                launchPlayer(selectedContentId, mComposedContentsId);
            } else {
                navigateToBookIfPurchased();
            }
		}
		}catch(Exception e){
			// Any exception, such as unboxing a null content id into the int field, is printed and
			// the tap does nothing.
			e.printStackTrace();
		}
	}

    /**
     *	Fetches the book series detail and fills the episode list.
     */
    private void requestData(){
        BookSeriesDetailRequestBean reqData = new BookSeriesDetailRequestBean();
        reqData.setContents_id(mComposedContentsId);
        // task
        BookSeriesDetailTask task = new BookSeriesDetailTask();
        task.setListener(new BookSeriesDetailTaskListener() {
            @Override
            public void bookSeriesDetailOnResponse(final BookSeriesDetailResponseBean responseBean) {
            	try{
            	// Posts to the UI thread because the adapter and the progress dialog are views.
            	runOnUiThread(new Runnable(){
					@Override
					public void run() {
				    	try{
				    	hideProgressDialog();

                    mDataAttr = responseBean.getData();
                    // Null data leaves the list empty and shows no error.
                    if (mDataAttr == null) {
                        return;
                    }

                    mBookSeriesDetailInfo = mDataAttr.getBook_series_detail_info();
                    mBookEpisodeListInfo = mDataAttr.getBook_episode_list_info();

                    // The adapter keeps the whole array; onItemClick reads episodes back from it
                    // by position.
                    adapter.setBookInfo(mBookEpisodeListInfo);

				    	}catch(Exception e){
				    		e.printStackTrace();
				    		BLog.e(this.getClass().getName(), e);
				    	}
					}
            	});
            	}catch(Exception e){
            		e.printStackTrace();
		    		BLog.e(this.getClass().getName(), e);
            	}
            }

            @Override
            public void bookSeriesDetailOnException(Exception exception) {
            	// A failed load hides the dialog, shows the error and closes the screen.
            	Timber.e(exception, "bookSeriesDetailOnException");
            	runOnUiThread(new Runnable(){
					@Override
					public void run() {
						try{
				    			hideProgressDialog();
						} catch(Exception e){
						    e.printStackTrace();
						}
					}
            	});
            	// Called on the listener's own thread, not inside the posted Runnable.
            	showError(exception);
            	finish();
            }

            @Override
            public void bookSeriesDetailOnMentenance(BaseResponseBean responseBean) {
            	runOnUiThread(new Runnable(){
					@Override
					public void run() {
						try{
				    		hideProgressDialog();
						} catch(Exception e){
						    e.printStackTrace();
						}
					}
            	});
            	// Unlike the exception path, maintenance leaves the activity open.
            	showMaintain(responseBean);
            }
        });

        task.execute(reqData);
    }

	private void getIntentParams(){
		Intent intent = getIntent();
		// When the extra is missing, -1 is sent as the series id.
		mComposedContentsId = intent.getIntExtra(INTENT_CONTENT_ID, -1);
	}

	private void getCurrentMemberStatusLevel(){
		RequestHelper.checkSubscriptionStatusInAppRequestBean(BookEpisodeListActivity.this, new SubscriptionStatusInAppTaskListener() {
			@Override
			public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean response) {
				Timber.d("subscriptionStatusInAppOnResponse: %s", (response.getData() != null &&
						response.getData().getMbtc() != null) ? "true" : "false");
				// The level defaults to 0 when data or mbtc is absent; only a value of 1 makes
				// isMember true.
				int currentMbtcMemberStatusLevel = 0;
				if (response.getData() != null &&
						response.getData().getMbtc() != null) {
					currentMbtcMemberStatusLevel = response.getData().getMbtc();
					Timber.d("subscriptionStatusInAppOnResponse: %s", response.getData().getMbtc());
				}

				if (mCurrentMemberStatusLevel != currentMbtcMemberStatusLevel) {
					mCurrentMemberStatusLevel = currentMbtcMemberStatusLevel;
				}

				// bnidMbtcSub becomes 0 when the response carries no data.
				if (response.getData() != null) {
					bnidMbtcSub = response.getData().getMbtcSubStatus();
				} else {
					bnidMbtcSub = 0;
				}
			}

			@Override
			public void subscriptionStatusInAppOnException(Exception exception) {
				Timber.e(exception, "subscriptionStatusInAppOnException");
				showError(exception);
			}

			@Override
			public void subscriptionStatusInAppOnMentenance(BaseResponseBean responseBean) {
				Timber.d("subscriptionStatusInAppOnMentenance");
				showMaintain(responseBean);
			}
		}, null);
	}

	private void setActionBar() {
		CompatActionBarHelper.setDefaultNoIndicator(this);
		CompatActionBarHelper.setTitle(this, getResources().getString(R.string.title_activity_book_top), -1);
	}

	/**
	 * Fetches the series detail again instead of using mBookEpisodeListInfo, so the intent extras
	 * come from the fresh response.
	 */
	private void launchPlayer(final Integer selectedContentId, final Integer selectedComposedContentsId) {

        final BookEpisodeListActivity activity = this;

		BookSeriesDetailRequestBean reqData = new BookSeriesDetailRequestBean();
		reqData.setContents_id(mComposedContentsId);
		// task
		BookSeriesDetailTask task = new BookSeriesDetailTask();
		task.setListener(new BookSeriesDetailTaskListener() {
			@Override
			public void bookSeriesDetailOnResponse(
					final BookSeriesDetailResponseBean responseBean) {
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {

								final BookSeriesDetailResponseBean.DataAttr dataAttr = responseBean.getData();



								// With no data, an error toast is shown and no player starts.
								if (dataAttr == null) {
									ToastManager.showErrToast(BookEpisodeListActivity.this, 1);
									return;
								}

								final BookSeriesDetailResponseBean.BookSeriesDetailInfo seriesDetailInfo = dataAttr.getBook_series_detail_info();

								BookSeriesDetailResponseBean.BookEpisodeListInfo[] epList = dataAttr.getBook_episode_list_info();
					        	BookSeriesDetailResponseBean.BookEpisodeListInfo bookEpisodeListInfo = null;

					        	// Find the episode with the selected content id
					        	for(BookSeriesDetailResponseBean.BookEpisodeListInfo episodeInfo : epList){
					        		if(episodeInfo.getContents_id().equals(selectedContentId)){
					        			bookEpisodeListInfo = episodeInfo;
					        			break;
					        		}
					        	}

					        	// No episode matches the selected content id.
					        	if(bookEpisodeListInfo == null){
								    ToastManager.showErrToast(BookEpisodeListActivity.this, 1);
					        		return;
					        	}

                                // Re-checks the subscription status, then opens the player.
                                final BookSeriesDetailResponseBean.BookEpisodeListInfo bookEpisodeListInfo1 = bookEpisodeListInfo;
                                // The level read in this response only goes to the log; the intent
                                // is built on every successful response, and the exception and
                                // maintenance paths start no player.
                                RequestHelper.checkSubscriptionStatusInAppRequestBean(BookEpisodeListActivity.this, new SubscriptionStatusInAppTaskListener() {
									@Override
									public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean response) {
										Timber.d("subscriptionStatusInAppOnResponse: %s", (response.getData() != null &&
												response.getData().getMbtc() != null) ? "true" : "false");
										int currentMbtcMemberStatusLevel = 0;
										if (response.getData() != null &&
												response.getData().getMbtc() != null) {
											currentMbtcMemberStatusLevel = response.getData().getMbtc();
											Timber.d("subscriptionStatusInAppOnResponse: %s", response.getData().getMbtc());
										}

										// Passes the tapped episode's content id, story resource
										// id, title and sales type, plus the series id, name and
										// sales type.
										Intent intent = new Intent(activity, BookPlayerActivity.class);
						        	    intent.putExtra("content_id", selectedContentId);
						        	    intent.putExtra("book_story_res_id", bookEpisodeListInfo1.getBook_story_resid());
						        	    intent.putExtra("composed_contents_id", selectedComposedContentsId);
						        	    intent.putExtra("book_title", bookEpisodeListInfo1.getTitle());
						        	    intent.putExtra("book_name", seriesDetailInfo.getName());
						        	    intent.putExtra("detail_sales_type", seriesDetailInfo.getSales_type());
						        	    intent.putExtra("episode_sales_type", bookEpisodeListInfo1.getSales_type());
						        	    startActivity(intent);
									}

									@Override
									public void subscriptionStatusInAppOnException(Exception exception) {
										Timber.e(exception, "subscriptionStatusInAppOnException");
										activity.showError(exception);
									}

									@Override
									public void subscriptionStatusInAppOnMentenance(BaseResponseBean responseBean) {
										Timber.d("subscriptionStatusInAppOnMentenance");
										activity.showMaintain(responseBean);
									}
								}, null);

							} catch (Exception e) {
								e.printStackTrace();
								BLog.e(this.getClass().getName(), e);
							}
						}
					});
				} catch (Exception e) {
					// An error while posting the Runnable is logged and shown as error toast 1.
					e.printStackTrace();
					BLog.e(this.getClass().getName(), e);
					if (activity != null) {
						ToastManager.showErrToast(BookEpisodeListActivity.this, 1);
					}
				}
			}

			@Override
			public void bookSeriesDetailOnException(Exception exception) {
				Timber.e(exception, "bookSeriesDetailOnException");
				// A failure closes this screen, as it does in requestData.
				if (activity != null) {
					activity.showError(exception);
					activity.finish();
				}
			}

			@Override
			public void bookSeriesDetailOnMentenance(BaseResponseBean responseBean) {
				activity.showMaintain(responseBean);
			}
		});

		task.execute(reqData);
	}

    private boolean isFree() {
        // Only free_flg 1 counts as free; every other value is treated as paid.
        return mBookEpisode.getFree_flg() == 1;
    }

    private boolean isMember() {
        // Only level 1 counts as a member; it comes from the mbtc field of the subscription
        // response.
        return mCurrentMemberStatusLevel == 1;
    }

    private void navigateToBookIfPurchased() {
        Timber.d("navigateToPostPhotoIfPurchased");

        // The billing module runs its subscription check; the started and finished callbacks show
        // and hide the progress dialog around it.
        inappbillingModule.startAction(this, new SfsInappbillingModule.SimpleOnSubscriptionListener() {
            @Override
            public void onCheckSubscriptionStarted() {
                super.onCheckSubscriptionStarted();
                showProgressDialog(getString(R.string.iab_check_subscription_progress));
            }

            @Override
            public void onCheckSubscriptionFinished() {
                super.onCheckSubscriptionFinished();
                hideProgressDialog();
            }

            @Override
            public void onPurchaseSucceeded(@Nullable Activity activity) {
                Timber.d("onPurchaseSucceeded");

                // The activity passed in, when not null, is finished so the user is not left on
                // it, and then the episode chosen at tap time is launched.
                if (activity != null) {
                    activity.finish();
                }
                launchPlayer(selectedContentId, mComposedContentsId);
            }

            @Override
            public void onMaintenance(String statusUrl) {
                // Maintenance here arrives as a status URL string rather than a response bean.
                showMaintain(statusUrl);
            }

            @Override
            public void onException(Exception e) {
                showError(e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        Timber.d("onDestroy");
        super.onDestroy();
        // Releases the billing module that onCreate attached with bm.onCreate.
        SfsInappbillingModule bm = (SfsInappbillingModule)SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
        bm.onDestroy(BookEpisodeListActivity.this);
    }
}
