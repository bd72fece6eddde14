/*
 * Builds one download row per photo album and keeps each row in step with a background download
 * service (`service`, inherited from the base adapter). `setData` must run before any row is
 * drawn. It calls `checkContents` to turn the album responses into maps of photos not yet on disk,
 * then sizes the per-album flag arrays to match `albumList`. Each redraw in `getViewInner` asks
 * the service for progress and moves the flags. The flags pick a state: download button, progress
 * with cancel, or completed. Click handlers, animation end callbacks and redraws share those
 * flags, and writes to them are wrapped in `LOCK`.
 */
package com.brinoren.sfs.tenant.module.picspackage.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.PhotoAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.adapter.DownloadBaseAdapter;
import com.brinoren.sfs.tenant.module.base.bean.DownloadListBean;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.picspackage.activity.PicsPackageTopActivity;
import com.brinoren.sfs.tenant.module.picspackage.util.AlbumSortUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * List adapter that displays one photo album download row per album.
 *
 */
public class PicsPackageTopDownloadListAdapter extends DownloadBaseAdapter {
	/**
	 * Used to inflate rows, create `FileManager` instances, load animations and send the
	 * subscription status request.
	 */
	private Context context;
	
	private LayoutInflater inflater;

	private List<PhotoAlbumDetailResponseBean.DataAttr> photoDataAttrList;
	/**
	 * Maps an album contents id to its pending downloads, keyed by download key. Photos already
	 * found on disk are left out; `checkContents` rebuilds it on each `setData`.
	 */
	private HashMap<Integer, HashMap<String, DownloadListBean>> downloadAlbumList;
	private HashMap<Integer, AlbumSortUtil.AlbumInfo> albumInfoMap;
	/**
	 * Album ids in first-seen order. A row position indexes this list and also every flag array
	 * below, so all of them must keep the same length.
	 */
	private List<Integer> albumList;
	/**
	 * Per-album counter that `countProgress` increments; `setData` resets every album present to
	 * 0.
	 */
	private HashMap<Integer, Integer> progressValue;	
	/**
	 * Monitor taken when the click handlers, redraws and animation callbacks write the flag arrays
	 * below.
	 */
	private Object LOCK = new Object();
	/**
	 * Set true when the user starts an album download and false once progress reaches the album
	 * total.
	 */
	private Boolean[] isDownloading;
	/**
	 * True when every pending file of the album is on disk. It starts from `FileManager` in
	 * `setData` and is set again when progress reaches the total.
	 */
	private Boolean[] isComplete;
	/**
	 * Set when the user cancels or the service reports a negative progress. It keeps the row in
	 * the idle state until a new download clears it.
	 */
	private Boolean[] isCanceled;
	/**
	 * Set when a download finishes so that the next redraw plays the completion animation once,
	 * then cleared by that redraw.
	 */
	private Boolean[] needFadeOut;
	/**
	 * Marks a completion animation in progress so that the redraw straight after it does not
	 * redraw the completed state over it.
	 */
	private Boolean[] isCompleteAnimating;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;
	/**
	 * Thumbnails load through a Volley `ImageLoader` that is built on the application's shared
	 * request queue and uses this cache.
	 */
	private ImageLoader.ImageCache imageCache = new NoImageCache();
	private Resources res;
	private PicsPackageTopActivity mActivity;

	/**
	 * The request queue comes from casting the activity's application to `TenantApplication`, so
	 * the activity must belong to that application.
	 */
	public PicsPackageTopDownloadListAdapter(Context context, PicsPackageTopActivity mActivity) {
		super(context);
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.res = context.getResources();
        this.requestQueue = ((TenantApplication) mActivity.getApplication()).getRequestQueue();
        this.imageLoader = new ImageLoader(requestQueue, imageCache);
        this.mActivity = mActivity;

	}

	/**
	 * Order matters here: the two data fields must be set before `checkContents` reads them, and
	 * the arrays can only be sized after `checkContents` has rebuilt `albumList`. Every earlier
	 * flag is thrown away, so a download that is still running shows up again only through
	 * `service.isDownloading` in `getViewInner`.
	 */
	public void setData(List<PhotoAlbumDetailResponseBean.DataAttr> photoDataAttrList, HashMap<Integer, AlbumSortUtil.AlbumInfo> albumInfoMap, boolean existNextData) {
        setExistNextData(existNextData);
		this.photoDataAttrList = photoDataAttrList;
		this.albumInfoMap = albumInfoMap;
		checkContents();
		synchronized(LOCK) {
		isDownloading = new Boolean[this.albumList.size()];
		isComplete = new Boolean[this.albumList.size()];
		isCanceled = new Boolean[this.albumList.size()];
		needFadeOut = new Boolean[this.albumList.size()];
		isCompleteAnimating = new Boolean[this.albumList.size()];
		}
		FileManager fm = new FileManager(context);
		// Every flag starts false, and then `isComplete` is worked out from disk. For example, an
		// album whose pending map still holds 2 keys is complete only if `FileManager` reports all
		// 2 as downloaded.
		for (int index = 0; index < this.isDownloading.length; index++) {
			isDownloading[index] = false;
			isComplete[index] = false;
			isCanceled[index] = false;
			needFadeOut[index] = false;
			isCompleteAnimating[index] = false;
			HashMap<String, DownloadListBean> list = downloadAlbumList.get(albumList.get(index));
			List<String> downloadList = Arrays.asList(list.keySet().toArray(new String[list.size()]));
			isComplete[index] = fm.isAllDownloaded(FileManager.TYPE_PHOTO, albumList.get(index), downloadList);			
		}
		// A fresh counter map, with one zero entry per album, is created on each `setData`.
		progressValue = new HashMap<Integer, Integer>();
		for (int albumId : this.albumList) {
			progressValue.put( albumId, 0 );
		}
	}
	
	/**
	 * `downloadAlbumList` and `albumList` are both filled per album id, so this count matches the
	 * number of positions the flag arrays cover. Before `setData` it is 0.
	 */
	@Override
	public int getCountInner() {
		if (this.downloadAlbumList == null) {
			return 0;
		}
		return this.downloadAlbumList.size();
	}

	/**
	 * The item is just its position; row data is looked up through `albumList` using that
	 * position.
	 */
	@Override
	public Object getItemInner(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row is built in four steps. First the holder is reused or created. Next every state view
	 * is reset to hidden, because the row may have shown another album. The click handlers are
	 * then bound to this position. Last, one state is picked from the flags and the service:
	 * failed, idle, complete or downloading. With no bound service the row stays reset, showing
	 * only its thumbnail, title and badges.
	 */
	@Override
	public View getViewInner(final int position, View convertView, ViewGroup parent) {
		// Get the current list item to be displayed
		ViewHolder holder;
		View returnView;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.list_row_module_picspackage_top_download_list, parent, false);
			holder = new ViewHolder();
			holder.thumb = (NetworkImageView) convertView.findViewById(R.id.photo_top_download_list_thumbnail_imageview);
			holder.thumb.setDefaultImageResId(R.drawable.default_loading_image_background);
			// ロード失敗時のイメージを設定
			holder.thumb.setErrorImageResId(R.drawable.error_loading_image_background);
			holder.title = (TextView) convertView.findViewById(R.id.picspackage_top_download_list_alubum_text);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.picspackage_top_download_list_progress);
            holder.iconFree = (FrameLayout) convertView.findViewById(R.id.picspackage_top_download_icon_free);
			holder.status = (TextView) convertView.findViewById(R.id.picspackage_top_download_list_status);
			holder.complete = (TextView) convertView.findViewById(R.id.picspackage_top_download_list_complete);
			holder.btnDownload = (FrameLayout) convertView.findViewById(R.id.picspackage_top_download_list_download);
			holder.btnCancel = (FrameLayout) convertView.findViewById(R.id.picspackage_top_download_list_cancel);
			holder.iconNew = convertView.findViewById(R.id.picspackage_top_download_list_new);
			holder.iconUpdate = convertView.findViewById(R.id.picspackage_top_download_list_update);
			returnView = convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			returnView = convertView;
		}
		// The album's display info is looked up by the album id at this position.
		final AlbumSortUtil.AlbumInfo albumInfo = albumInfoMap.get(albumList.get(position));
		
		holder.iconFree.setVisibility(View.GONE);
        holder.thumb.setImageUrl(albumInfo.getImageUrl(), imageLoader);

		// These fade-ins have a repeat count of 0. They are only used below to replace a repeating
		// animation left on a recycled view.
		final Animation photoTopDownloadBtnFadeIn = viewFadeIn(holder.btnDownload, -1, 0);
		final Animation photoTopDownloadStatusFadeIn = viewFadeIn(holder.status, -1, 0);
		final Animation photoTopDownloadProgressFadeIn = viewFadeIn(holder.progressBar, -1, 0);
		final Animation photoTopDownloadBtnCancelFadeIn = viewFadeIn(holder.btnCancel, -1, 0);
		final Animation photoTopDownloadCompleteFadeIn = viewFadeIn(holder.complete, -1, 0);

		if (albumInfo != null) {
			holder.title.setText(albumInfo.getTitle());
		}
        holder.btnDownload.clearAnimation();

		if(holder.btnDownload.getAnimation() != null && holder.btnDownload.getAnimation().getRepeatCount() != 0) {
			holder.btnDownload.startAnimation(photoTopDownloadBtnFadeIn);
		}
		holder.btnDownload.setVisibility(View.GONE);

		// A recycled view may still carry the repeating completion fade-in. Starting a new
		// animation replaces it, so the old one cannot finish on this album's row.
		if(holder.btnCancel.getAnimation() != null && holder.btnCancel.getAnimation().getRepeatCount() != 0) {
			holder.btnCancel.startAnimation(photoTopDownloadBtnCancelFadeIn);
		}
		holder.btnCancel.setVisibility(View.GONE);

		if(holder.progressBar.getAnimation() != null && holder.progressBar.getAnimation().getRepeatCount() != 0) {
			holder.progressBar.startAnimation(photoTopDownloadProgressFadeIn);
		}
		// The bar is reset so that a recycled row does not keep the previous album's progress.
		holder.progressBar.setProgress(0);
		holder.progressBar.setVisibility(View.GONE);

		if(holder.status.getAnimation() != null && holder.status.getAnimation().getRepeatCount() != 0) {
			holder.status.startAnimation(photoTopDownloadStatusFadeIn);
		}
		holder.status.setVisibility(View.GONE);

		if(holder.complete.getAnimation() != null && holder.complete.getAnimation().getRepeatCount() != 0) {
			holder.complete.startAnimation(photoTopDownloadCompleteFadeIn);
		}
		holder.complete.setVisibility(View.GONE);

		holder.iconNew.setVisibility(View.GONE);
		// A condition of 1 shows the new badge and 2 shows the update badge; any other value shows
		// neither.
		if (albumInfo.getCondition() == 1){
			holder.iconNew.setVisibility(View.VISIBLE);
		}
		holder.iconUpdate.setVisibility(View.GONE);
		if (albumInfo.getCondition() == 2){
			holder.iconUpdate.setVisibility(View.VISIBLE);
		}
		// These pending downloads are captured for both click handlers, so a click acts on the
		// album this row was last bound to.
		final HashMap<String, DownloadListBean> downloadList = this.downloadAlbumList.get(albumList.get(position)); 
		final ViewHolder fHolder = holder;
		// The button stays unclickable until the subscription check answers, which blocks repeated
		// requests. Each of the three callbacks makes it clickable again.
		holder.btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
                v.setClickable(false);
                RequestHelper.checkSubscriptionStatusInAppRequestBean(context,
                        new SubscriptionStatusInAppTaskListener() {
                            @Override
                            public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean response) {
                                Timber.d("subscriptionStatusInAppOnResponse: %s", !(response.getData() == null || response.getData().getMbtc() == null));
                                // `mbtc` stays 0 when the response has no data or no value. In
                                // that case the click goes to the activity's purchase-aware path
                                // rather than downloading directly, which happens only for a
                                // nonzero value and also sends an analytics event.
                                int mbtc = 0;
                                if (response.getData() != null && response.getData().getMbtc() != null){
                                    mbtc = response.getData().getMbtc();
                                    Timber.d("subscriptionStatusInAppOnResponse: %s", response.getData().getMbtc());
                                }
                                v.setClickable(true);
                                if (mbtc == 0) {
                                    mActivity.navigateToDownLoadPicsIfPurchased(downloadList, position, v);
                                } else {
                                    getDownLoadPics(downloadList, position, v);
                                    sendAnalytics("\u5199\u771f/\u30c0\u30a6\u30f3\u30ed\u30fc\u30c9/" + albumInfo.getAlbumContentsId() + "/" + albumInfo.getTitle());
                                }
                            }

                            @Override
                            public void subscriptionStatusInAppOnException(Exception exception) {
                                Timber.e(exception, "subscriptionStatusInAppOnException");
                                v.setClickable(true);
                            }

                            @Override
                            public void subscriptionStatusInAppOnMentenance(BaseResponseBean response) {
                                Timber.d("subscriptionStatusInAppOnMentenance");
                                v.setClickable(true);
                            }
                        }, null);

			}
		});
		// Cancel stops every pending file of the album in the service and marks the row canceled.
		// It resets the text to zero of the album total and animates the download button back in.
		// Once that expand animation ends, the adapter redraws and the row settles into the idle
		// state.
		holder.btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> stopList = Arrays.asList(downloadList.keySet().toArray(new String[downloadList.size()]));				
				// Nothing happens while the service is not bound.
				if (service != null) {
					try {
						service.stopAlbumDownload(stopList);
						synchronized(LOCK) {
						isCanceled[position] = true;
						}
						fHolder.progressBar.setProgress(0);
						// The status text joins three string resources around the counts. For
						// example, with nothing downloaded out of 12 pending it reads start, "0",
						// separator, "12", end.
						String txt = PicsPackageTopDownloadListAdapter.this.res.getString(R.string.picspackage_top_download_list_downloading_start) 
								+ "0" 
								+ PicsPackageTopDownloadListAdapter.this.res.getString(R.string.picspackage_top_download_list_downloading_separator) 
								+ downloadList.size()
								+ PicsPackageTopDownloadListAdapter.this.res.getString(R.string.picspackage_top_download_list_downloading_end);
						fHolder.status.setText(txt);

						final Animation photoTopDownloadBtnExpandIn = viewExpandIn();
						final Animation photoTopDownloadBtnCancelFadeOut = viewFadeOut(v);
						final Animation photoTopDownloadProgressFadeOut = viewFadeOut(fHolder.progressBar);
						final Animation photoTopDownloadStatusFadeOut = viewFadeOut(fHolder.status);
						
						// This raises the cancel button within its parent, so it stays drawn over
						// the download button while it fades out.
						fHolder.btnCancel.bringToFront();
						fHolder.btnDownload.setVisibility(View.VISIBLE);
						
						fHolder.btnDownload.startAnimation(photoTopDownloadBtnExpandIn);
						v.startAnimation(photoTopDownloadBtnCancelFadeOut);
						fHolder.progressBar.startAnimation(photoTopDownloadProgressFadeOut);
						fHolder.status.startAnimation(photoTopDownloadStatusFadeOut);
						fHolder.complete.setVisibility(View.GONE);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		// The pending keys of this album are the list the service is asked about for progress,
		// running state and stop.
		List<String> downloadingList = Arrays.asList(this.downloadAlbumList.get(albumList.get(position)).keySet().toArray(new String[this.downloadAlbumList.get(albumList.get(position)).size()]));
		try {
			if (service != null) {
				// A negative progress is treated as a failed download. The row stops it and shows
				// the same state as a user cancel, and this happens only while the row is not
				// already marked canceled.
				long progressCount = service.getAlbumProgress(downloadingList);
				if (isCanceled[position] == false && progressCount < 0) {
					service.stopAlbumDownload(downloadingList);
					synchronized(LOCK) {
					isCanceled[position] = true;
					}
					holder.progressBar.setProgress(0);
					String txt = PicsPackageTopDownloadListAdapter.this.res.getString(R.string.picspackage_top_download_list_downloading_start) 
							+ "0" 
							+ PicsPackageTopDownloadListAdapter.this.res.getString(R.string.picspackage_top_download_list_downloading_separator) 
							+ PicsPackageTopDownloadListAdapter.this.downloadAlbumList.get(albumList.get(position)).size()
							+ PicsPackageTopDownloadListAdapter.this.res.getString(R.string.picspackage_top_download_list_downloading_end);
					holder.status.setText(txt);

					final Animation photoTopDownloadBtnExpandIn = viewExpandIn();
					final Animation photoTopDownloadBtnCancelFadeOut = viewFadeOut(holder.btnCancel);
					final Animation photoTopDownloadProgressFadeOut = viewFadeOut(holder.progressBar);
					final Animation photoTopDownloadStatusFadeOut = viewFadeOut(holder.status);
					
					holder.btnCancel.bringToFront();
					holder.btnDownload.setVisibility(View.VISIBLE);
					
					holder.btnDownload.startAnimation(photoTopDownloadBtnExpandIn);
					holder.btnCancel.startAnimation(photoTopDownloadBtnCancelFadeOut);
					holder.progressBar.startAnimation(photoTopDownloadProgressFadeOut);
					holder.status.startAnimation(photoTopDownloadStatusFadeOut);
					holder.complete.setVisibility(View.GONE);
					return returnView;
				}
				// Not downloading: show the download button or the completed state
				if (isCanceled[position] || (!isDownloading[position] && !service.isDownloading(downloadingList))) {
					// An album that is not complete gets only the download button.
					if (!isComplete[position]) {
						holder.btnDownload.setVisibility(View.VISIBLE);
						holder.btnCancel.setVisibility(View.GONE);
						holder.progressBar.setVisibility(View.GONE);
						holder.status.setVisibility(View.GONE);
						holder.complete.setVisibility(View.GONE);
						return returnView;
					}
					// The first redraw after completion fades out the progress views and fades in
					// the completed label. That fade-in repeats once, so it runs twice, and its
					// end callback clears `isCompleteAnimating` for this position.
					if (needFadeOut[position]) {
						holder.btnDownload.setVisibility(View.GONE);
						holder.btnCancel.setVisibility(View.GONE);
						holder.complete.setVisibility(View.VISIBLE);
						
						final Animation photoTopDownloadBtnCancelFadeOut = viewFadeOut(holder.btnCancel);
						final Animation photoTopDownloadProgressFadeOut = viewFadeOut(holder.progressBar);
						final Animation photoTopDownloadStatusFadeOut = viewFadeOut(holder.status);
						final Animation photoTopDownloadCompleteFadeInOnce = viewFadeIn(holder.complete, position, 1);

						synchronized(LOCK) {
						isCompleteAnimating[position] = true;
						needFadeOut[position] = false;
						}
						holder.btnCancel.startAnimation(photoTopDownloadBtnCancelFadeOut);
						holder.progressBar.startAnimation(photoTopDownloadProgressFadeOut);
						holder.status.startAnimation(photoTopDownloadStatusFadeOut);
						holder.complete.startAnimation(photoTopDownloadCompleteFadeInOnce);
					} else if (isCompleteAnimating[position]) {
						synchronized(LOCK) {
						isCompleteAnimating[position] = false;
						}
					} else {
						// Settled completed state: only the completed label is visible.
						holder.btnDownload.setVisibility(View.GONE);
						holder.btnCancel.setVisibility(View.GONE);
						holder.progressBar.setVisibility(View.GONE);
						holder.status.setVisibility(View.GONE);
						holder.complete.setVisibility(View.VISIBLE);
					}
					return returnView;
				}
				// Downloading state: cancel, progress and status are visible, and the progress is
				// read again for display.
				holder.btnCancel.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.status.setVisibility(View.VISIBLE);
				holder.btnDownload.setVisibility(View.GONE);
				holder.complete.setVisibility(View.GONE);

				progressCount = service.getAlbumProgress(downloadingList);

				String txt = PicsPackageTopDownloadListAdapter.this.res.getString(R.string.picspackage_top_download_list_downloading_start) 
						+ progressCount
						+ PicsPackageTopDownloadListAdapter.this.res.getString(R.string.picspackage_top_download_list_downloading_separator) 
						+ PicsPackageTopDownloadListAdapter.this.downloadAlbumList.get(albumList.get(position)).size()
						+ PicsPackageTopDownloadListAdapter.this.res.getString(R.string.picspackage_top_download_list_downloading_end);
				holder.status.setText(txt);
				// The bar uses a scale of 1000 to get per-mille steps. For example, 3 files done
				// out of 8 pending gives 3 × 1000 / 8 = 375.
				holder.progressBar.setMax(1000);
				int progressValue = (int) (progressCount * 1000f / PicsPackageTopDownloadListAdapter.this.downloadAlbumList.get(albumList.get(position)).size());
				holder.progressBar.setProgress(progressValue);
				// When the count reaches the album total, the row shows full progress and N of N.
				// It also sets `needFadeOut` and removes the keys from the service. The next
				// redraw then finds the album no longer downloading and plays the completion
				// animation.
				if (progressCount == PicsPackageTopDownloadListAdapter.this.downloadAlbumList.get(albumList.get(position)).size()) {
					holder.progressBar.setProgress(1000);
					txt = PicsPackageTopDownloadListAdapter.this.res.getString(R.string.picspackage_top_download_list_downloading_start) 
							+ PicsPackageTopDownloadListAdapter.this.downloadAlbumList.get(albumList.get(position)).size()
							+ PicsPackageTopDownloadListAdapter.this.res.getString(R.string.picspackage_top_download_list_downloading_separator) 
							+ PicsPackageTopDownloadListAdapter.this.downloadAlbumList.get(albumList.get(position)).size()
							+ PicsPackageTopDownloadListAdapter.this.res.getString(R.string.picspackage_top_download_list_downloading_end);
					holder.status.setText(txt);

					synchronized(LOCK) {
					isDownloading[position] = false;
					isComplete[position] = true;
					needFadeOut[position] = true;
					}
					service.removeList(downloadingList);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return returnView;
	}
	
	/**
	 * Queues every pending file of the album in the service, asks the service to start fetching,
	 * and marks the row as downloading. It then finds the sibling views through the clicked
	 * button's parent, so that parent must contain the cancel, status and progress views. The
	 * button shrinks, and when that ends the status and progress fade in.
	 */
	public void getDownLoadPics(HashMap<String, DownloadListBean> list, int position, View v) {
		// With no bound service, nothing is queued and the flags stay as they were.
		if (service == null) {
			return;
		}
		for (DownloadListBean downloadListBean : list.values()) {
			if (service != null) {
				try {
					service.enQueue(downloadListBean);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		if ( service != null ) {
			try {
				service.getFile(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		synchronized(LOCK) {
		isDownloading[position] = true;
		isCanceled[position] = false;
		}
		View parent = (View) v.getParent();
	    FrameLayout cancel = (FrameLayout) parent.findViewById(R.id.picspackage_top_download_list_cancel);
	    TextView status = (TextView) parent.findViewById(R.id.picspackage_top_download_list_status);
	    ProgressBar progress = (ProgressBar) parent.findViewById(R.id.picspackage_top_download_list_progress);

		// The single-argument fade-ins repeat once, and their end callbacks make the views
		// visible.
		final Animation photoTopDownloadStatusFadeIn = viewFadeIn(status);
		final Animation photoTopDownloadProgressFadeIn = viewFadeIn(progress);
		final Animation photoTopDownloadBtnCancelFadeIn = viewFadeIn(cancel);
		final Animation photoTopDownloadBtnShrinkOut = viewShrinkOut(v, cancel, status, progress, photoTopDownloadStatusFadeIn, photoTopDownloadProgressFadeIn);
		
		cancel.startAnimation(photoTopDownloadBtnCancelFadeIn);
		cancel.setVisibility(View.VISIBLE);
		v.startAnimation(photoTopDownloadBtnShrinkOut);
	}

	/**
	 * Chains the animations: when the shrink ends, the button is hidden, the cancel, status and
	 * progress views are made visible, and the two fade-ins given as arguments start.
	 */
	private Animation viewShrinkOut (final View view, final View btnCancel, final View status, final View progress, final Animation photoTopDownloadStatusFadeIn, final Animation photoTopDownloadProgressFadeIn) {
		final Animation photoTopDownloadBtnShrinkOut = AnimationUtils.loadAnimation(this.context, R.anim.download_btn_shrink_out);
		photoTopDownloadBtnShrinkOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				btnCancel.setVisibility(View.VISIBLE);
				status.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				
				status.startAnimation(photoTopDownloadStatusFadeIn);
				progress.startAnimation(photoTopDownloadProgressFadeIn);
			}
		});
		return photoTopDownloadBtnShrinkOut;
	}

	/**
	 * When the expand ends it calls `notifyDataSetChanged`, so the list redraws every row from the
	 * updated flags after a cancel.
	 */
	private Animation viewExpandIn() {
		final Animation photoTopDownloadBtnExpandIn = AnimationUtils.loadAnimation(this.context, R.anim.download_btn_expand_in);
		photoTopDownloadBtnExpandIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				notifyDataSetChanged();
			}
		});
		return photoTopDownloadBtnExpandIn;
	}
	
	/**
	 * Position -1 means the animation end touches no flag.
	 */
	private Animation viewFadeOut(final View view) {
		return viewFadeOut(view, -1);
	}
	
	/**
	 * Hides the view when the fade ends. With a position of 0 or more, it also clears
	 * `isCompleteAnimating` for that row.
	 */
	private Animation viewFadeOut(final View view, final int position) {
		final Animation photoTopDownloadBtnCancelFadeOut = AnimationUtils.loadAnimation(this.context, R.anim.fade_out);
		photoTopDownloadBtnCancelFadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
				if (position >= 0){
					isCompleteAnimating[position] = false;
				}
			}
		});
		return photoTopDownloadBtnCancelFadeOut;
	}
	
	private Animation viewFadeIn(final View view) {
		return viewFadeIn(view, -1, 1);
	}

	/**
	 * The view is made visible at the end only for a nonzero repeat count. With 0, as in
	 * `getViewInner`, visibility is left to the caller. A position of 0 or more clears that row's
	 * `isCompleteAnimating` under `LOCK`.
	 */
	private Animation viewFadeIn(final View view, final int position, final int repeatCount) {
		final Animation photoTopDownloadBtnFadeIn = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
		photoTopDownloadBtnFadeIn.setRepeatCount(repeatCount);
		photoTopDownloadBtnFadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (animation.getRepeatCount() != 0) {
					view.setVisibility(View.VISIBLE);
				}
				if (position >= 0){
					synchronized(LOCK) {
						isCompleteAnimating[position] = false;
					}
				}
			}
		});
		return photoTopDownloadBtnFadeIn;
	}

	/**
	 * Builds a fade-in for the cancel button. When it ends, it shows the cancel, status and
	 * progress views and starts the status and progress fade-ins it was given.
	 */
	private Animation btnCancelFadeIn(final View btnCancel, final View status, final View progress, final Animation photoTopDownloadStatusFadeIn, final Animation photoTopDownloadProgressFadeIn) {
		final Animation photoTopDownloadBtnCancelFadeIn = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
		photoTopDownloadBtnCancelFadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				btnCancel.setVisibility(View.VISIBLE);
				status.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				
				status.startAnimation(photoTopDownloadStatusFadeIn);
				progress.startAnimation(photoTopDownloadProgressFadeIn);
			}
		});
		return photoTopDownloadBtnCancelFadeIn;
	}
	
	/**
	 * Treats the text before the first `-` as an album id and adds one to that album's counter.
	 * For example, "12-345" raises album 12 by 1. Input of just "-" splits into an empty array and
	 * returns early. A non-numeric prefix, or an album missing from the map, throws inside the try
	 * and is only printed.
	 */
	public void countProgress( String urlKey ) {
		if (urlKey == null) {
			return;
		}
		String L_DTag[] = urlKey.split("-");
		if (L_DTag.length < 1) {
			return;
		}
		
		try {
			int albumID = Integer.parseInt(L_DTag[0]);
			int prog = progressValue.get( albumID );
			prog++;
	        progressValue.put(albumID, prog);

		} catch(Exception e) {
			e.printStackTrace();
		}
		return;
	}
	
	/**
	 * For each album response, builds one `DownloadListBean` per photo, keyed by `getKey`, then
	 * drops the photos `FileManager` already lists as downloaded. Every album id must have an
	 * entry in `albumInfoMap`, because its start date and condition are copied into each bean.
	 * When an album id appears twice, the later map replaces the earlier one, and the id keeps its
	 * first position in `albumList`.
	 */
	private void checkContents() {
		FileManager fm = new FileManager(this.context);
		this.downloadAlbumList = new HashMap<Integer, HashMap<String, DownloadListBean>>();
		this.albumList = new ArrayList<Integer>();
		for (PhotoAlbumDetailResponseBean.DataAttr photoDataAttr : photoDataAttrList) {
			HashMap<String, DownloadListBean> downloadMyList = new HashMap<String, DownloadListBean>();
			PhotoAlbumDetailResponseBean.Photo_album_detail_info photo_album_detail_info = photoDataAttr.getPhoto_album_detail_info(); 
			PhotoAlbumDetailResponseBean.Photo_detail_info[] photo_info_list = photoDataAttr.getPhoto_info();
			
			int album_contents_id = photo_album_detail_info.getContents_id();
			AlbumSortUtil.AlbumInfo albumInfo = this.albumInfoMap.get(album_contents_id);
			
			for (PhotoAlbumDetailResponseBean.Photo_detail_info photo_info : photo_info_list) {
				int contents_id = photo_info.getContents_id();
				DownloadListBean downloadListBean = new DownloadListBean();
				downloadListBean.setAlbumContentsId(album_contents_id);
				downloadListBean.setContentsId(contents_id);
				downloadListBean.setDownloadThumbUrl(photo_info.getPhoto_image_small_url());
				downloadListBean.setDwonloadUrl(photo_info.getPhoto_image_big_url());
				downloadListBean.setName(photo_album_detail_info.getP_album_title());
				downloadListBean.setSlide_no(photo_info.getSlide_no());
				downloadListBean.setAlbumImageUrl(photo_album_detail_info.getPhoto_image_small_url());
				downloadListBean.setAlbumTitle(photo_album_detail_info.getP_album_title());
                // A null album or photo price is stored as 0, and an album price of 0 marks the
                // album as free.
                if (photo_album_detail_info.getPrice() == null){
                    downloadListBean.setAlbumPrice(0);
                } else {
                    downloadListBean.setAlbumPrice(photo_album_detail_info.getPrice());
                }
                downloadListBean.setAlbumStartDate(albumInfo.getStartDate());
                downloadListBean.setAlbumCondition(albumInfo.getCondition());

                if (photo_info.getPrice() == null){
                    downloadListBean.setPrice(0);
                } else {
                    downloadListBean.setPrice(photo_info.getPrice());
                }

				if (photo_album_detail_info.getPrice() == null){
					downloadListBean.setAlbumPrice(0);
				} else {
					downloadListBean.setAlbumPrice(photo_album_detail_info.getPrice());
				}

                downloadListBean.setAlbumIsFree(downloadListBean.getAlbumPrice() == 0);

				downloadListBean.setCaption(photo_info.getCaption());
				downloadMyList.put(downloadListBean.getKey(), downloadListBean);
			}
			// A photo is removed only when `getKeyStr` builds the same key that `getKey` produced
			// for its bean.
			List<String> downloadedList = fm.getDownloadedContentsId(FileManager.TYPE_PHOTO, album_contents_id);
			for (String downloaded : downloadedList) {
				String key = fm.getKeyStr(String.valueOf(album_contents_id), downloaded);
				downloadMyList.remove(key);
			}
			this.downloadAlbumList.put(album_contents_id, downloadMyList);
			if (!this.albumList.contains(album_contents_id)) {
				this.albumList.add(album_contents_id);
			}
		}
	}
	
	// Holds the views of one list row.
	class ViewHolder {
		NetworkImageView thumb;
		TextView title;
		FrameLayout iconFree;
		TextView status;
		TextView complete;
		ProgressBar progressBar;
		FrameLayout btnDownload;
		FrameLayout btnCancel;
		View iconNew;
		View iconUpdate;
	}

    /**
     * Forwards the event id to the application's analytics; the second overload also passes a
     * purchased value.
     */
    protected void sendAnalytics(String id ) {
        ((TenantApplication) mActivity.getApplication()).sendAnalytics(id);
    }

    protected void sendAnalytics(String id, int purchased){
        ((TenantApplication) mActivity.getApplication()).sendAnalytics(id, purchased);
    }
}
