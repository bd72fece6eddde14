/*
 * Shows the detail screen for one video series and its episodes, loaded by contents id. When the
 * view is created, the screen checks membership. Non-members first fetch an induction button image
 * path. Then getData requests the movie detail and hands the series and episode arrays to
 * VodDetailRecyclerAdapter. Taps reported by the adapter are routed by the id argument into
 * collection, share, post, playback, purchase and info flows; the playback and purchase flows
 * query membership again and then branch on RenewalUtil.isPlayable codes. The isRequesting flag is
 * shared by the collection image fetch and getData. The cast consumer and the billing module are
 * set up at creation and released in onDestroy.
 */
package com.brinoren.sfs.tenant.module.vod.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumer;
import com.brinoren.chromecast_sender_sdk_android.cast.callbacks.VideoCastConsumerImpl;
import com.brinoren.sfs.libapi.bean.request.MovieDetailRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;
import com.brinoren.sfs.libapi.net.BitmapRequestHelper;
import com.brinoren.sfs.libapi.task.MovieDetailTask;
import com.brinoren.sfs.libapi.task.listener.MovieDetailTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.adapter.BaseContentsDetailRecyclerAdapter;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.fragment.CollectionUserListFragment;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.manager.ToastManager;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.activity.FanfeedDetailShareActivity;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.fragment.FeedTimeLineFragment;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.fragment.InappbillingInduceFragment;
import com.brinoren.sfs.tenant.module.inappbilling.lib.EachTimePurchaseController;
import com.brinoren.sfs.tenant.module.inappbilling.lib.IabWrapper2;
import com.brinoren.sfs.tenant.module.renewal.common.GetSubscriptionImageData;
import com.brinoren.sfs.tenant.module.renewal.contents.activity.DetailInfoActivity;
import com.brinoren.sfs.tenant.module.renewal.post.activity.PostTopActivity;
import com.brinoren.sfs.tenant.module.vod.activity.renewal.VodChromeCastActivity;
import com.brinoren.sfs.tenant.module.vod.activity.renewal.VodPlayerActivity;
import com.brinoren.sfs.tenant.module.vod.adapter.VodDetailRecyclerAdapter;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.TextTrackStyle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * rootView and mAdapter are fields, so when this instance is shown again the inflated view is
 * reused and the one-time setup in onViewCreated is skipped.
 */
public class VodDetailFragment extends BaseV4Fragment {
	
	/**
	 * 	コンテンツIDキー.
	 */
	public static final String ARG_PARAM_CONTENTS_ID = VodDetailFragment.class.getName() + ".contents_id";

	/**
	 *	アルバムコンテンツID.
	 */
	private int mAlbumContentsId = 0;
	
	/**
	 *  コンテンツ情報コンテンツID.
	 */
	private int mContentsId = 0;

	/**
	 *	一覧の表示用.
	 */
	private VodDetailRecyclerAdapter mAdapter;

	/**
	 * ボタン連打防止用.
	 */
	private boolean isRequesting = false;

	/**
	 * 課金インダクションボタン画像URL.
	 */
	private String subscriptionImagePath = "";

	/**
	 * 	メンバーステータス.
	 */
	private boolean mIsMember = false;

	/**
	 * Cast from getActivity() in onCreate, so the host must be a GlobalNaviActivity or onCreate
	 * throws ClassCastException.
	 */
	private GlobalNaviActivity globalNaviActivity;
	/**
	 * Kept across view destruction so onCreateView can return the same view instead of inflating a
	 * new one.
	 */
	private View rootView;


	/**
	 * インスタンスを生成する。
	 *
	 * @param contents_id コンテンツID
	 * @return 本クラスのインスタンス
	 */
	public static VodDetailFragment createInstance(int contents_id) {
		
		VodDetailFragment fragment = new VodDetailFragment();
		
		// for screen transition
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_CONTENTS_ID, contents_id);
        // Putting the id in the arguments Bundle lets the framework restore it when it recreates
        // the fragment; onCreate reads it back.
        fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		
		// 遷移時の引数を取得する。
		final Bundle args = getArguments();
		if(args != null){
			// getInt returns 0 when the key is absent. Arguments created without createInstance
			// therefore request contents id 0.
			mContentsId = args.getInt(ARG_PARAM_CONTENTS_ID);
			Timber.d( "MyDebug: mContentsId = %d", mContentsId );
		}

		globalNaviActivity = (GlobalNaviActivity) this.getActivity();

		// The module is looked up once and cached for startProductPurchaseFlow. Its onCreate gets
		// the host activity here, and onDestroy makes the matching onDestroy call.
		inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule( SfsModuleSignature.Inappbilling );
		((SfsInappbillingModule) SfsModuleManager.getInstance().getModule( SfsModuleSignature.Inappbilling )).onCreate(globalNaviActivity);
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
		
		// The parent container is ignored on reuse. The cached view is returned exactly as it was
		// left, including its RecyclerView state.
		if(rootView != null){
			return rootView;
		}
		rootView = inflater.inflate(R.layout.fragment_module_vod_detail_layout, container, false );
		
		return rootView;
	}

	@Override
	public void onViewCreated( View view, @Nullable Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );

		// The options menu and the title are set on every view creation. The early return below
		// only skips adapter, listener, cast and load setup.
		setHasOptionsMenu(true);

		// 共通設定
		CompatActionBarHelper.setDefaultNoIndicator(globalNaviActivity);
		CompatActionBarHelper.setTitle(globalNaviActivity, getResources().getString(R.string.contents_category_name_vod), -1);

		// mAdapter is assigned at the end of the first pass, so a second view creation for the
		// same instance stops here and never sends a second load or a second cast registration.
		if (mAdapter != null) return;

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // レイアウトを設定する
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
		// A span count of 1 lays the rows out as a single-column list.
		recyclerView.setLayoutManager(layoutManager);

		final VodDetailRecyclerAdapter adapter = new VodDetailRecyclerAdapter(getContext(), mContentsId, mAlbumContentsId, ((TenantApplication) globalNaviActivity.getApplication()).getImageLoader(), recyclerView );
		recyclerView.setAdapter(adapter);
		// The adapter reports the tapped control through the id argument, compared against the
		// ON_TAP_ constants. The holder's row 0 uses series data, and other rows use
		// holder.position as an index into getEpisode_list_infos().
		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id ) {
				final BaseContentsDetailRecyclerAdapter.ViewHolder holder = (BaseContentsDetailRecyclerAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);

				if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_COLLECTION_REGISTER){	// コレクション追加
					// This guard and getData share one flag. A tap while a detail load is in
					// flight is also ignored.
					if( isRequesting ) {
						Timber.d("Now requesting");
						return;
					}

					isRequesting = true;

					String _title = "";
					String _img_url = "";
					int _contents_id = -1;
					int _type = 0;

					// A series row keeps an empty title, contents id -1 and type 0 and sends only
					// the key image. An episode row sends its title, id and large image with type
					// 1.
					if(holder.row == 0){
						_img_url = adapter.getSeries_detail_info().getKey_image_url();
					}else{
						_title = adapter.getEpisode_list_infos()[holder.position].getEpisode_title();
						_contents_id = adapter.getEpisode_list_infos()[holder.position].getContents_id();
						_img_url = adapter.getEpisode_list_infos()[holder.position].getImage_big_url();
						_type = 1;
					}
					Timber.d("_img_url = %s", _img_url);

					// Copied into final locals so the async bitmap callback can read them. The
					// composed id and title always describe the series, even for an episode row.
					final int composed_contents_id = mContentsId;
					final String composed_contents_title = adapter.getSeries_detail_info().getName();
					final int contents_id = _contents_id;
					final String contents_title = _title;
					final int contents_type = _type;

					// 画像取得
					BitmapRequestHelper.GetBitmapFromUriAsync task = new BitmapRequestHelper.GetBitmapFromUriAsync();
					task.set_listener( new BitmapRequestHelper.GetBitmapFromUriAsync.IGetBitmapFromUriAsync() {

						@Override
						public void getBitmap(Bitmap resposeImage) {

							// The flag and the progress dialog are cleared before the image is
							// checked, so a failed download also unlocks further taps.
							isRequesting = false;
							hideProgressDialog();

							if (resposeImage == null) {
								showAlert(getString(R.string.toast_error_format));
							} else {
								// 画像が取得できてればダイアログ表示
								View.OnClickListener listener = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// 何らかのアクション～再読み込みする
										needReload();
									}
								};

								// The three trailing ids are passed as -1. The click listener
								// passed with the bitmap calls needReload.
								dispAddCompCollectionDialog(0, composed_contents_id, composed_contents_title, contents_id, contents_title, contents_type, -1, -1, -1, resposeImage, listener);
							}
						}
					} );

					task.execute(_img_url);

					// The progress dialog is shown after the task starts, and it is hidden in the
					// bitmap callback.
					showProgressDialog(getString(R.string.search_result_server_progress ));

				}else if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_SHARE){	// シェア
					// Defaults cover a series row: pack share type and contents id 0. An episode
					// row swaps in the single type and the episode's own id.
					String shareType = getString(R.string.fanfeed_detail_sns_share_type_moviepack);
					int composedContentsId = mContentsId;
					int contentsId = 0;

					if (holder.row != 0) {	// 0以外＝単品
						contentsId = adapter.getEpisode_list_infos()[holder.position].getContents_id();
						shareType = getString(R.string.fanfeed_detail_sns_share_type_moviesingle);
					}

					Intent intent = new Intent(globalNaviActivity, FanfeedDetailShareActivity.class);
					intent.putExtra(FanfeedDetailShareActivity.INTENT_TYPE, shareType);
					intent.putExtra(FanfeedDetailShareActivity.INTENT_COMPOSED_CONTENTS_ID, composedContentsId);
					intent.putExtra(FanfeedDetailShareActivity.INTENT_CONTENTS_ID, contentsId);
					startActivity(intent);
					// Passing 0 for both animations turns off the activity transition.
					globalNaviActivity.overridePendingTransition(0, 0);
				} else if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_POST_REGISTER){	// 投稿
					// Membership is queried again on each tap rather than read from mIsMember.
					// Members open PostTopActivity, and others get the induction fragment with the
					// "feedpost" key.
					OnSubscriptionResponseListener listener = new OnSubscriptionResponseListener() {
						@Override
						public void onResponse(boolean isMember) {

							/** 会員登録していた場合、ポスト*/
							if(isMember) {
								// Row 0 posts the whole series as "moviepack" with contents id 0
								// and no episode title. Other rows post "moviesingle" with the
								// episode id and title.
								if (holder.row == 0) {	// 0以外＝単品
									// まとまりで投稿
									Intent intent = new Intent(getActivity().getApplicationContext(), PostTopActivity.class);
									intent.putExtra(PostTopActivity.INTENT_CONTENTS_TYPE, "moviepack");
									intent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_ID, mContentsId);
									intent.putExtra(PostTopActivity.INTENT_CONTENTS_ID, 0);
									intent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_TITLE, adapter.getSeries_detail_info().getName());
									Timber.d("記事: %d, %s", mContentsId, adapter.getSeries_detail_info().getName());
									startActivity(intent);
								}else{
									// 単品で投稿
									int contentsId = adapter.getEpisode_list_infos()[holder.position].getContents_id();
									String contentsTitle = adapter.getEpisode_list_infos()[holder.position].getEpisode_title();

									Intent intent = new Intent(getActivity().getApplicationContext(), PostTopActivity.class);
									intent.putExtra(PostTopActivity.INTENT_CONTENTS_TYPE, "moviesingle");
									intent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_ID, mContentsId);
									intent.putExtra(PostTopActivity.INTENT_CONTENTS_ID, contentsId);
									intent.putExtra(PostTopActivity.INTENT_COMPOSED_CONTENTS_TITLE, adapter.getSeries_detail_info().getName());
									intent.putExtra(PostTopActivity.INTENT_CONTENTS_TITLE, contentsTitle);
									Timber.d("記事: %d, %d, %s, %s", mContentsId, contentsId, adapter.getSeries_detail_info().getName(), contentsTitle);
									startActivity(intent);
								}
							}else{
								InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("feedpost");
								globalNaviActivity.startMyFragment(fragment);
							}
						}
					};

					getSubscriptionData(listener);

				} else if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_EACHTIME_PACK) {	// 作品全体の再生
					// When the series has product_info, a non-member gets induction and a member
					// whose purchase_flg is not 1 starts the purchase flow for episode index 0.
					// Otherwise isPlayable on the series decides: 2 gives induction, 4 shows the
					// sales message only if it is non-empty, and 3 opens each-time purchase. Code
					// 1 or any other code does nothing here.
					OnSubscriptionResponseListener listener=new OnSubscriptionResponseListener() {
						@Override
						public void onResponse(boolean isMember) {
							if (isPurchaseProduct()) {       // 作品全体を一式購入系
								if (!isMember) {          // 非会員の場合
									InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("viewcontents");
									((GlobalNaviActivity)getActivity()).startMyFragment(fragment);
									return;
								}
								if (!isPurchase()) {      // 未購入（購入に進む）
									startProductPurchaseFlow(0);
									return;
								}
							}
							MovieDetailResponseBean.Series_detail_info series_detail_info = adapter.getSeries_detail_info();
							int canPlay = RenewalUtil.isPlayable(series_detail_info.getSales_type(), isMember, series_detail_info.getPurchased(), series_detail_info.getSales_info());
							if (canPlay == 2) { // 課金不可能
								InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("viewcontents");
								((GlobalNaviActivity)getActivity()).startMyFragment(fragment);
							} else if (canPlay == 4) { // 個人コードないし未登録
								if (series_detail_info.getSales_info().getMessage() != null && series_detail_info.getSales_info().getMessage().length() > 0) {
									showAlert(series_detail_info.getSales_info().getMessage());
								}
							} else if (canPlay == 3) {
								startEachTimePurchaseActivity(series_detail_info.getSales_info());
							}
						}
					};
					// 会員状態を取得して、分岐 （会員/非会員)
					getSubscriptionData(listener);
				} else if( id == BaseContentsDetailRecyclerAdapter.ON_TAP_COLLECTION_COUNT){
					// ユーザーリスト.
				    CollectionUserListFragment fragment = CollectionUserListFragment.createInstance(mContentsId,
                            holder.row == 0 ? -1 : adapter.getEpisode_list_infos()[holder.position].getContents_id(), -1, -1, 0);
				    // Row 0 passes -1 as the episode id. Other rows pass the episode's contents
				    // id. FeedTimeLineFragment below follows the same rule.
				    globalNaviActivity.startMyFragment(fragment);
				}else if( id == BaseContentsDetailRecyclerAdapter.ON_TAP_POST_COUNT){
					// ユーザーフィード一覧表示
					FeedTimeLineFragment fragment = FeedTimeLineFragment.createInstanceContentsPosted(true, mContentsId, holder.row == 0 ? -1 : adapter.getEpisode_list_infos()[holder.position].getContents_id());
					globalNaviActivity.startMyFragment(fragment);
				}else if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_SHOW_INFO){	// 詳細情報
					// Any exception here, such as a failure in RenewalUtil.serialize or a null
					// series info, is only logged, and the info screen does not open.
					try {
						Intent intent = new Intent( getActivity(), DetailInfoActivity.class );
						intent.putExtra( DetailInfoActivity.INTENT_TITLE, adapter.getSeries_detail_info().getName() );
						intent.putExtra( DetailInfoActivity.INTENT_SYNOPSIS, adapter.getSeries_detail_info().getSeries_plot() );
						intent.putExtra( DetailInfoActivity.INTENT_KEY_VISUAL_URL, adapter.getSeries_detail_info().getKey_image_url() );
						// The credit lists travel as byte arrays made by RenewalUtil.serialize, so
						// the receiving activity must deserialize them the same way.
						byte[] data = RenewalUtil.serialize( adapter.getSeries_detail_info().getCredit_list() );
						intent.putExtra( DetailInfoActivity.INTENT_CREDIT_INFO, data );
						byte[] data2 = RenewalUtil.serialize( adapter.getSeries_detail_info().getImage_credit_list() );
						intent.putExtra( DetailInfoActivity.INTENT_IMAGE_CREDIT_INFO, data2 );
						intent.putExtra( DetailInfoActivity.INTENT_COPYRIGHT, adapter.getSeries_detail_info().getCopyright_text() );
						startActivity( intent );
					}catch (Exception e){
						Timber.e( e, "if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_SHOW_INFO)" );
					}
				}else if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_MEMBER_REGISTER){	// 課金インダクション
					InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("default");
					globalNaviActivity.startMyFragment(fragment);

				}else if(id == BaseContentsDetailRecyclerAdapter.ON_TAP_THUMBNAIL || id == BaseContentsDetailRecyclerAdapter.ON_TAP_CONTENTS_TITLE) {	// 各話の再生
					// Captured as a final episode index for the async membership callback. It
					// indexes the episode array, not the adapter position.
					final int selectedPosition = holder.position;
                    OnSubscriptionResponseListener listener=new OnSubscriptionResponseListener() {
					@Override
					public void onResponse(boolean isMember) {

						// A product-based series checks membership and then purchase_flg. Any
						// other series blocks only non-members on episodes whose free_flg is 0.
						// For example, a non-member tapping an episode with free_flg 1 passes on
						// to the isPlayable check.
						if (isPurchaseProduct()) { // 作品全体を一式購入系

							if (!isMember) { // 非会員
								showAlert(getString(R.string.vod_detail_buy_member_only));
								return;
							}
							if (!isPurchase()) { // 未購入
								startProductPurchaseFlow(selectedPosition);
								return;
							}
						} else if (!isMember && adapter.getEpisode_list_infos()[selectedPosition].getFree_flg() == 0) { // 非会員かつ無料でない
							InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("viewcontents");
							((GlobalNaviActivity)getActivity()).startMyFragment(fragment);
							return;
						}

						MovieDetailResponseBean.Episode_list_info episode_list_info = adapter.getEpisode_list_infos()[selectedPosition];
                        int canPlay = RenewalUtil.isPlayable(episode_list_info.getSales_type(), isMember, episode_list_info.getPurchased(), episode_list_info.getSales_info());

                        // 1 plays and 3 opens each-time purchase. 4 shows the sales message only
                        // if it is non-empty. 2 and any unlisted code open the induction fragment.
                        if(canPlay == 1) { // 再生可能
							Timber.d("選択されたコンテンツは再生可能");
							startVodPlay(selectedPosition, isMember);
						} else if(canPlay == 2) { // 課金不可能
                            InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("viewcontents");
                            ((GlobalNaviActivity)getActivity()).startMyFragment(fragment);
                        } else if(canPlay == 4) { // 個人コードないし未登録
							if (episode_list_info.getSales_info().getMessage() != null && episode_list_info.getSales_info().getMessage().length() > 0) {
								showAlert(episode_list_info.getSales_info().getMessage());
							}
						} else if(canPlay == 3){ // 各話から まとまりに送客する
                            startEachTimePurchaseActivity(episode_list_info.getSales_info());
                        }else{
                            InappbillingInduceFragment fragment = InappbillingInduceFragment.createInstance("viewcontents");
                            ((GlobalNaviActivity)getActivity()).startMyFragment(fragment);
                        }
                        }
					};
                    // 会員状態を取得して、分岐 （会員/非会員)
                    getSubscriptionData(listener);
				}
			}
		});

		// From here on, onViewCreated returns early at the mAdapter check for this instance.
		mAdapter = adapter;

		// ChromeCastManager
		mCastManager = ChromeCastManager.getInstance();
		// Registered once per instance, because the early return above prevents a second
		// registration. It is removed in onDestroy, not when the view is destroyed.
		mCastManager.addVideoCastConsumer(mCastConsumer);

		// 課金インダクションボタン画像URLクリア.
		subscriptionImagePath = "";
		// Both values are reset before the membership query so the first load starts from the
		// non-member defaults.
		mIsMember = false;

		// 会員状態を取得して、分岐 （会員/非会員)
		OnSubscriptionResponseListener listener=new OnSubscriptionResponseListener() {
			@Override
			public void onResponse(boolean isMember) {
				mIsMember = isMember;
				// Both paths end in getData(true), so the unconsumed-item check runs only on this
				// first load. Reloads after purchase, in reloadLayout and in onActivityResult pass
				// false.
				if (isMember) {
					// 会員状態.
					// 動画データを取得する。
					getData(true);

				} else {
					// 非会員状態.

					// 課金インダクションボタン画像URLを取得する。
					getSubScriptionImageData();
				}
			}
		};
		getSubscriptionData(listener);
	}


	/**
	 * Cached in onCreate and used by startProductPurchaseFlow to start billing.
	 */
	private SfsInappbillingModule inappbillingModule;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mCastManager is set only in onViewCreated, so it is null if the view was never created.
		if (mCastManager != null) {
			mCastManager.removeVideoCastConsumer(mCastConsumer);
		}
		((SfsInappbillingModule) SfsModuleManager.getInstance().getModule( SfsModuleSignature.Inappbilling )).onDestroy(globalNaviActivity);
	}

	/**
	 * Chooses the player first. With a cast connection but no remote media player, it shows an
	 * alert and stops. With a connection and a player, it uses the cast activity. Without a
	 * connection, it uses the local player.
	 */
	private void startVodPlay(int selectedPosition, boolean isMember) {
		try {
			Timber.d("startVodPlay  : start! : selectedPosition = " + selectedPosition);

			Intent intent = new Intent(getActivity(), VodPlayerActivity.class);
			if (mCastManager.isConnected()) {
				if (mCastManager.getRemoteMediaPlayer() == null) {
					showAlert(getResources().getString(R.string.chrome_cast_cannot_cast_device_start_up));
					return;
				} else {
					intent = new Intent(getActivity(), VodChromeCastActivity.class);
				}
			}

			// 映画単位の
			intent.putExtra("ARG_PARAM_MOVIE_INFO_CONTENTS_ID", mContentsId);
			intent.putExtra("ARG_PARAM_MOVIE_TITLE", mAdapter.getSeries_detail_info().getName());

			// PlayerActivity への情報受け渡しは、各話のリストを渡す。
			// ただし、その各話リストの中で、現在再生不可能なコンテンツは渡さない（新規項目として選別する）

			MovieDetailResponseBean.Episode_list_info episode_list_info = mAdapter.getEpisode_list_infos()[selectedPosition];
			List<MovieDetailResponseBean.Episode_list_info> playsList = new ArrayList<MovieDetailResponseBean.Episode_list_info>();

			// Sends only episodes whose isPlayable code is 1, and remaps the index into the
			// filtered list. For example, with episodes A, B, C where B is not playable and C was
			// tapped at index 2, playsList is [A, C] and the position becomes 1.
			for (MovieDetailResponseBean.Episode_list_info e : mAdapter.getEpisode_list_infos()) {
                int canPlay = RenewalUtil.isPlayable(e.getSales_type(), isMember, e.getPurchased(), e.getSales_info() );
				if (canPlay == 1) {
					// Matched by contents id because filtering shifts positions. Callers reach
					// here only after the tapped episode scored 1 with the same inputs, so it is
					// found in the list.
					if (e.getContents_id().equals(episode_list_info.getContents_id())) {
						selectedPosition = playsList.size();
					}

					playsList.add(e);
				}
			}

			for (MovieDetailResponseBean.Episode_list_info e : playsList) {
				Timber.d("playsList : %d", e.getContents_id());
			}

			// 再デシリアライズに対応するため、バイナリでわたす。

			MovieDetailResponseBean.Episode_list_info[] intentEpisodeList = new MovieDetailResponseBean.Episode_list_info[playsList.size()];
			playsList.toArray(intentEpisodeList);
			// The cast to Serializable selects the putExtra(String, Serializable) overload for the
			// serialized array.
			intent.putExtra("ARG_PARAM_EPISODE_LIST_INFO", (Serializable) RenewalUtil.serialize(intentEpisodeList));

			intent.putExtra("ARG_PARAM_POSITION", selectedPosition);

			// 会員番号、会員ステータスを追加
			intent.putExtra("ARG_PARAM_MEMBERSHIP_NUMBER", membershipNumber);
			intent.putExtra("ARG_PARAM_MEMBER_STATUS_LEVEL", memberStatusLevel);


			// 音楽が再生中かチェック
			GlobalNaviActivity activity = (GlobalNaviActivity) getActivity();
			if (activity != null) {
				// serviceバインダの取得
				IMusicBinderService mMusicService = activity.getMusicService();

				try {
					// The music flag is added only when isPlaying() returns 1. A RemoteException
					// is printed and the flag is left out.
					if (mMusicService.isPlaying() == 1) {
						intent.putExtra("ARG_PARAM_MUSIC_IS_PLAYING", true);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			if (mCastManager.isConnected()) {
				Timber.d("startVodPlay  : ChromeCast connected ");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(0,0);
			} else {
				Timber.d("startVodPlay  : VodPlayerActivity start!! ");
				// startActivityForResult is called on the activity, so the result goes to the
				// activity's onActivityResult with REQUEST_CODE_VOD_PLAYER.
				getActivity().startActivityForResult( intent, VodPlayerActivity.REQUEST_CODE_VOD_PLAYER );
			}
		}catch (Exception e){
			// Any failure while building or starting the intent is only logged, so the tap has no
			// visible effect.
			Timber.e( e, "startVodPlay" );
		}
	}
	private boolean isSubDevice(){
		boolean result = false;

		// Missing status data counts as 0, and only the value 1 counts as a sub device.
		int mbtcSubStatus = subscriptionStatusData != null ? subscriptionStatusData.getMbtcSubStatus() : 0;

		if(mbtcSubStatus == 1){
			result = true;
		}
		return result;
	}

	private boolean isPurchaseProduct() {
		// True when the series carries product_info, which routes taps through membership and
		// purchase_flg checks before isPlayable.
		return mAdapter.getSeries_detail_info().getProduct_info() != null ? true : false;
	}

	private boolean isPurchase() {
		// Only a purchase_flg of exactly 1 counts as purchased.
		return mAdapter.getSeries_detail_info().getPurchase_flg() == 1 ? true : false;
	}

	/**
	 * Reads the series and the episode at item_position, takes the product and viewing-limit data,
	 * and passes them to the billing module. It returns with a warning when neither the series nor
	 * the episode has product_info.
	 */
	private void startProductPurchaseFlow(int item_position) {
		Timber.d("startProductPurchaseFlow : selectedPosition = " + item_position);

		MovieDetailResponseBean.Series_detail_info series_detail_info = mAdapter.getSeries_detail_info();
		MovieDetailResponseBean.Episode_list_info episode_list_info = mAdapter.getEpisode_list_infos()[item_position];

		// 不正な状態はエラーとし継続しない
		// シリーズの product_info を最優先に参照し、無ければ 話単位の再生可能情報を参照する。

		// 情報取得は シリーズ　か、　各話の優先で.
		MovieDetailResponseBean.Product_info product_info = null;
		MovieDetailResponseBean.Viewing_limit_master_info viewing_limit_info = null;
		String item_title = "";

		if (series_detail_info.getProduct_info() != null) {
			// 1. シリーズ
			product_info = series_detail_info.getProduct_info();
			viewing_limit_info = product_info.getViewing_limit_info();

			item_title = viewing_limit_info.getTitle();
			Timber.d("Set product_info from series: name=%s, cd=%s, price=%s, limit=%s", item_title,
					product_info.getProducts_cd(), product_info.getPrice(), product_info.getViewing_limit_info().getDay1());

		} else if (episode_list_info.getProduct_info() != null) {
			// 2. 各話
			product_info = series_detail_info.getProduct_info();
			viewing_limit_info = product_info.getViewing_limit_info();

			item_title = viewing_limit_info.getTitle();
			Timber.d("Set product_info from story: name=%s", item_title);

		} else {
			Timber.w("Product_info must not be null.");
			return;
		}

		// 取得した課金情報
		final int item_cd = product_info.getProducts_cd();
		final String product_id = product_info.getProduct_id_android();


		// 各パラメータを設定する
		int viewingLimitDay1 = -1;
		int viewingLimitDay2 = -1;

		// Only limit type 1 sends day values. For example, type 1 with day1 7 and day2 0 sends 7
		// and 0, while any other type sends -1 and -1.
		if (viewing_limit_info.getType() == 1) {   // 1:day
			viewingLimitDay1 = viewing_limit_info.getDay1();
			viewingLimitDay2 = viewing_limit_info.getDay2();
		}

		inappbillingModule.startAction(globalNaviActivity, item_cd, product_id, item_title, viewingLimitDay1, viewingLimitDay2, false, new SfsInappbillingModule.OnProductPurchaseListener() {

			// Success closes the billing activity if one is passed and reloads without the consume
			// check so the purchased state is shown. Cancel and failure only close the activity.
			@Override
			public void onPurchaseSucceeded(@Nullable Activity activity) {
				Timber.d("onPurchaseSucceeded");
				if (activity != null) {
					activity.finish();
				}

				// 表示データを再読み込みします.
				getData(false);
			}

			@Override
			public void onPurchaseCanceled(@Nullable Activity activity) {
				Timber.d("onPurchaseCanceled");
				if (activity != null) {
					activity.finish();
				}
			}

			@Override
			public void onPurchaseFailed(@Nullable Activity activity) {
				Timber.d("onPurchaseFailed");
				if (activity != null) {
					activity.finish();
				}
			}

			@Override
			public void onAlreadyPurchased() {
				Timber.d("onAlreadyPurchased");
			}

			@Override
			public void onMaintenance(String message) {
				Timber.d("onMaintenance");
				showAlert(message);
			}

			@Override
			public void onException(Exception e) {
				Timber.e(e, "onException");
				// Maintenance messages show as an alert, and exceptions go to showError.
				showError(e);
			}
		});


	}

	/**
	 * is_consume_item_check asks the load to also consume unconsumed purchases. The first load
	 * passes true, and every reload passes false.
	 */
	void getData(final boolean is_consume_item_check) {
		if( isRequesting) {
			Timber.d("Now requesting");
			return;
		}
		isRequesting = true;

		// 動画詳細情報取得リクエスト情報を生成する。
		final MovieDetailRequestBean requestBean = new MovieDetailRequestBean();
		requestBean.setContents_id( mContentsId );

		// 動画詳細取得処理を呼び出す。
		MovieDetailTask task = new MovieDetailTask();
		task.setListener(new MovieDetailTaskListener() {

			@Override
			public void movieDetailOnResponse(MovieDetailResponseBean responseBean) {
				try {
					// The adapter is updated only when the adapter, the data, the series info and
					// the episode list are all present. The finally block still clears the flag
					// and the dialog when they are not.
					if(mAdapter != null && responseBean != null && responseBean.getData() != null) {
						if(responseBean.getData().getSeries_detail_info() != null && responseBean.getData().getEpisode_list_info() != null) {

							if( is_consume_item_check ) {

								// 消費されていないアイテムをApp側で消費します.
								// -----------------------------------------
								// 1. 取得済みの商品を消費します
								// -----------------------------------------
								EachTimePurchaseController purchaseController = new EachTimePurchaseController(globalNaviActivity, new IabWrapper2.CheckPurchaseCheckResultListener() {
									@Override
									public void checkResult(int isFinished) {
										Timber.d("checkResult : isFinished = " + isFinished);
										isPurchaseable = isFinished;
										if( isPurchaseable == 1) {
											getData(false);
										}
									}
								});
								List<String> itemList  = new ArrayList<String>();

								// API が複数のアイテムを返却するので全部を対象にします。
								MovieDetailResponseBean.Series_detail_info responseInfo = responseBean.getData().getSeries_detail_info();
								// Collects every non-empty pf_product_id from the series sales
								// info and from each episode. Duplicates are not removed before
								// ConsumeItemCheck.
								if(	responseInfo.getSales_info() != null && responseInfo.getSales_info().getPf_product_id() != null && responseInfo.getSales_info().getPf_product_id().length() > 0)
								{
									itemList.add( responseInfo.getSales_info().getPf_product_id());
								}
								for( MovieDetailResponseBean.Episode_list_info episodeInfo : responseBean.getData().getEpisode_list_info() ) {
									if( episodeInfo.getSales_info() != null && episodeInfo.getSales_info().getPf_product_id() != null && episodeInfo.getSales_info().getPf_product_id().length() > 0)
									{
										itemList.add( episodeInfo.getSales_info().getPf_product_id() );
									}
								}
								purchaseController.ConsumeItemCheck( itemList );
							}
								MovieDetailResponseBean.Series_detail_info contentsInfo = responseBean.getData().getSeries_detail_info();
								MovieDetailResponseBean.Episode_list_info[] episodeInfo = responseBean.getData().getEpisode_list_info();

								// The current subscriptionImagePath and mIsMember are passed on
								// every load, so the adapter always sees the latest membership
								// result.
								mAdapter.setData(contentsInfo, episodeInfo, subscriptionImagePath, mIsMember );

								mAdapter.notifyDataSetChanged();

								// 表示した時だけインスタンス変数をtrueにする
								isUpdatedDisplay = true;

								// Tracking
								TrackingManager.sharedInstance().track(String.format("動画詳細/%d/%s", mContentsId, responseBean.getData().getSeries_detail_info().getName()), "動画詳細", new ArrayList<String>(Arrays.asList(String.valueOf(mContentsId))));
							}
					}
				} catch (Exception e) {
					// A failure while building or applying the result shows an error toast. The
					// flag and the dialog are still cleared in finally.
					Timber.e(e, "movieDetailOnResponse");
					ToastManager.showErrToast(getContext(), 1);
				} finally {
					isRequesting = false;
					hideProgressDialog();
				}
			}

			@Override
			public void movieDetailOnException(final Exception e) {
				Timber.e(e, "movieDetailOnException");

				hideProgressDialog();
				isRequesting = false;

				// エラータイトル
				String message = getString(R.string.mypage_camera_getdata_error);
				// The exception's message replaces the default error text only when both the
				// exception and the message are non-null.
				if(e != null && e.getMessage() != null){
					message = e.getMessage();
				}

				// Toastライクに表示
				Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

				// 前の画面に戻る. ThreadHandlerはToastを表示した後に呼んでください.
				Handler handler =new Handler();
				// After a 200 ms delay the host navigates back, so the toast is shown before the
				// screen closes.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(globalNaviActivity != null){
							globalNaviActivity.onBackPressed();
						}
					}
				}, 200L);

			}

			// Maintenance clears the same state as an error but keeps the screen open and shows
			// the maintenance alert.
			@Override
			public void movieDetailOnMentenance(BaseResponseBean responseBean) {

				// 読み込み中表示を消す
				hideProgressDialog();

				// リクエスト中フラグ落とす
				isRequesting = false;

				// メンテナンス中のアラートを表示
				showMaintain(responseBean);
			}
		});
		task.execute( requestBean );

		// The progress dialog is shown after the task starts. Every response callback hides it.
		showProgressDialog(getString(R.string.search_result_server_progress ));
	}


	/**
	 * 課金インダクションボタン画像用パスを取得する。
	 */
	private void getSubScriptionImageData() {

		// 課金インダクションボタン画像用パスを取得する。
		GetSubscriptionImageData.GetSubscriptionImageDataListener listener = new GetSubscriptionImageData.GetSubscriptionImageDataListener() {
			@Override
			public void onGetSubscriptionImageDataResult(String path) {
				// The path is stored before getData(true) so the first adapter setData already has
				// it.
				subscriptionImagePath = path;

				// 動画データを取得する。
				getData(true);
			}
		};
		GetSubscriptionImageData getSubscriptionImageData = new GetSubscriptionImageData();
		getSubscriptionImageData.getData(2, listener);
	}

	@Override
	public void reloadLayout() {
		super.reloadLayout();
		// Reloads without the consume check. If a request is already in flight, the call is
		// ignored.
		getData(false);
	}

	/**
	 * Chromecast再生用.
	 */
	private VideoCastConsumer mCastConsumer = new VideoCastConsumerImpl() {

		@Override
		public void onDisconnected() {
			// A disconnect re-enables the options menu and records a history log through the host
			// with the cast manager.
			VodDetailFragment.this.setHasOptionsMenu(true);

			// ログを保存する
			globalNaviActivity.logHistory(mCastManager);
		}

		@Override
		public void onConnectionSuspended(int cause) {
			VodDetailFragment.this.setHasOptionsMenu(true);
		}

		@Override
		public void onConnectivityRecovered() {
			VodDetailFragment.this.setHasOptionsMenu(true);
		}

		@Override
		public void onCastAvailabilityChanged(boolean castPresent) {
			VodDetailFragment.this.setHasOptionsMenu(true);
			// The overlay is shown only when a cast device is present and the API level is at
			// least HONEYCOMB.
			if (castPresent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				globalNaviActivity.showOverlay( globalNaviActivity );
			}
		}

		// This and the later callbacks without extra logic only write a debug log.
		@Override
		public void onFailed(int resourceId, int statusCode) {
			Timber.d("onFailed");
		}

		@Override
		public void onReconnectionStatusChanged(int status) {
			Timber.d("onReconnectionStatusChanged");
		}

		@Override
		public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
			Timber.d("onApplicationConnected");
			VodDetailFragment.this.setHasOptionsMenu(true);
		}

		@Override
		public void onApplicationStatusChanged(String appStatus) {
			Timber.d("onApplicationStatusChanged : " + appStatus);
		}

		@Override
		public void onApplicationDisconnected(int statusCode) {
			Timber.d("onApplicationDisconnected");
		}

		@Override
		public void onRemoteMediaPlayerMetadataUpdated() {
			Timber.d("onRemoteMediaPlayerMetadataUpdated");
		}

		@Override
		public void onRemoteMediaPlayerStatusUpdated() {
			Timber.d("onRemoteMediaPlayerStatusUpdated");
		}

		@Override
		public void onVolumeChanged(double value, boolean isMute) {
			Timber.d("onVolumeChanged");
		}

		@Override
		public void onApplicationStopFailed(int statusCode) {
			Timber.d("onApplicationStopFailed");
		}

		@Override
		public void onNamespaceRemoved() {
			Timber.d("onNamespaceRemoved");
		}

		@Override
		public void onDataMessageSendFailed(int statusCode) {
			Timber.d("onDataMessageSendFailed");
		}

		@Override
		public void onDataMessageReceived(String message) {
			Timber.d("onDataMessageReceived" + message);
		}

		@Override
		public void onTextTrackStyleChanged(TextTrackStyle textTrackStyle) {
			Timber.d("onTextTrackStyleChanged");
		}

		@Override
		public void onTextTrackEnabledChanged(boolean enabled) {
			Timber.d("onTextTrackEnabledChanged");
		}

		@Override
		public void onTextTrackLocaleChanged(Locale locale) {
			Timber.d("onTextTrackLocaleChanged");
		}

		@Override
		public void onMediaLoadResult(int statusCode) {
			Timber.d("onMediaLoadResult");
		}

		@Override
		public void onMediaQueueUpdated(List<MediaQueueItem> queueItems, MediaQueueItem mediaQueueItem, int repeatMode, boolean shuffle) {
			// 再生終了時にオプションメニューを更新する。
			if (ChromeCastManager.getInstance().getPlaybackStatus() == MediaStatus.PLAYER_STATE_IDLE &&
					queueItems != null && queueItems.size() == 0 &&
					ChromeCastManager.getInstance().getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {

				// Runs only when the player is idle, the queue is empty and the idle reason is
				// finished, which means playback ended on its own.
				VodDetailFragment.this.setHasOptionsMenu(true);

				// ログを保存する
				globalNaviActivity.logHistory(mCastManager);
			}
		}

		@Override
		public void onRemoteMediaPreloadStatusUpdated(MediaQueueItem mediaQueueItem) {
			Timber.d("onRemoteMediaPreloadStatusUpdated");
		}

		@Override
		public void onUpcomingPlayClicked(View view, MediaQueueItem upcomingMediaItem) {
			Timber.d("onUpcomingPlayClicked");
		}

		@Override
		public void onUpcomingStopClicked(View view, MediaQueueItem upcomingMediaItem) {
			Timber.d("onUpcomingStopClicked");
		}

		@Override
		public void onMediaQueueOperationResult(int operationId, int statusCode) {
			Timber.d("onMediaQueueOperationResult");
		}

		@Override
		public void onRouteRemoved(MediaRouter.RouteInfo info) {
			Timber.d("onRouteRemoved");
		}
	};


	/**
	 * Set in onViewCreated from the shared ChromeCastManager instance, and null before that.
	 */
	private ChromeCastManager mCastManager;

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ){
		try {
			// Errors while adding the cast button are logged so menu creation continues.
			globalNaviActivity.setCastButtonMenuItem(menu, mCastManager);
		} catch (Exception e) {
			Timber.e(e, "onCreateOptionsMenu");
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2001 with RESULT_OK is handled. A missing is_purchaseable extra counts
        // as 0, which means no reload.
        Timber.d("onActivityResult() : requestCode = %d, resultCode = %d ", requestCode, resultCode);

        super.onActivityResult(requestCode, resultCode, data);

        // リクエストコードが一致するとき
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK ) {
            // コンテンツが消費されていて、再取得が必要なケース
            isPurchaseable = data.getIntExtra( "is_purchaseable", 0);
            // A non-zero value triggers a reload without the consume check and clears
            // isEachTimePurchaseActivityStart.
            if (isPurchaseable != 0) {
                // 更新が必要なケース：VODコンテンツ一覧を再取得する
                getData(false);

                // フラグを元に戻す
                isEachTimePurchaseActivityStart = false;
            }
        }
    }

	@Override
	public void onResume(){
		// Refreshes every row so the watched icons reflect playback done in another screen.
		// isEachTimePurchaseActivityStart is reset on each resume.
		super.onResume();

		// 戻ってきた時に、各話再生済みかどうかのアイコン表示を更新します
		mAdapter.notifyDataSetChanged();

		// Activityの起動フラグを false
		isEachTimePurchaseActivityStart = false;
	}



}
