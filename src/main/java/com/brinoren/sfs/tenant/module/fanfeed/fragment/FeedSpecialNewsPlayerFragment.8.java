package com.brinoren.sfs.tenant.module.fanfeed.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;
import dorlelio.co.jp.bgncustomplayer.listener.OnBufferingUpdateListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnCompletionListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnDispStartListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnErrorListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnInfoListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnKeyEnableListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnPlayerErrorListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnPreparedListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnSeekCompleteListener;
import dorlelio.co.jp.bgncustomplayer.listener.OnVideoSizeChangedListener;
import com.evtato.bean.response.CaptionResponseBean;
import com.evtato.bean.response.InitResponseBean;
import com.evtato.bean.response.SttmvResponseBean;
import com.evtato.core.Preference;
import com.evtato.sdk.broker.BgnBroker;
import com.evtato.sdk.broker.listener.BgnBrokerListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;
import com.brinoren.sfs.tenant.module.fanfeed.activity.attachment.FanfeedDetailCommonActivityFragmentAttachment;
import com.brinoren.sfs.tenant.module.vod.bean.response.ThumbnailResponseBean;
import com.brinoren.sfs.tenant.module.vod.manager.ThumbnailCacheManager;
import com.brinoren.sfs.tenant.module.vod.manager.listener.ThumbnailCacheManagerListener;
import com.brinoren.sfs.tenant.module.vod.view.VideoSurfaceView;
import com.brinoren.sfs.tenant.module.vod.widget.OutlineTextView;
import com.brinoren.sfs.tenant.module.vod.widget.ThumbnailImageView;
import com.brinoren.sfs.tenant.module.vod.widget.ThumbnailSeekBar;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleButton;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleTextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import timber.log.Timber;

/**
 * Player fragment for special news: it handles player, broker, thumbnail and subtitle callbacks in
 * one place. A failing broker step stops timers and resources through purge() and shows an error,
 * while a failing putvl only logs.
 */
public class FeedSpecialNewsPlayerFragment extends FeedSpecialNewsPlayerBaseFragment
		implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener,
		OnDispStartListener,
		OnErrorListener,
		OnPlayerErrorListener,
		OnInfoListener,
		OnPreparedListener,
		OnSeekCompleteListener,
		OnBufferingUpdateListener,
		OnVideoSizeChangedListener,
		OnCompletionListener,
		OnKeyEnableListener,
		BgnBrokerListener,
		ThumbnailCacheManagerListener,
		Animation.AnimationListener,
		FanfeedDetailCommonActivityFragmentAttachment.ICommonAttachmentListener,
		SubscriptionStatusInAppTaskListener{

	/** saved play position */
	private int playPos;
	/** video resource player */
	private VideoSurfaceView videoSurfaceView;
	/** config parameters data */
	private InitResponseBean.Rtn rtn;
	/** playing flag properties */
	private boolean isPlaying;
	/***************
	 * UI CONTROLS *
	 ***************/
	/** start time TextView */
	private TextView currentTime;
	/** end time TextView */
	private TextView endTime;
	/** thumbnail seek bar*/
	private ThumbnailSeekBar thumbnailSeekBar;
	/** progress bar */
	private LinearLayout progressBar;
	/** timer for update play time */
	private Timer progressTimer;
	/** timer for send putvl */
	private Timer putvlTimer;
	/** bitrate setting toggle button */
	private ToggleButton bitrateSetting;
	/** bandwidth infomation for control view */
	private ArrayList<ToggleTextView> bands;
	/** handler for posting to the UI thread */
	private Handler handler;
	/** duration play movie */
	private int duration;

	/** subtitle radio button collection */
	private ArrayList<RadioButton> subtitles;
	/** radio button of selected subtitle */
	private RadioButton selectedSubtitleButton;
	/** subtitle display layout */
	private FrameLayout subtitleLayout;
	/** textview for outline text view */
	private OutlineTextView outlineTextView;
	/** subtitle language map */
	private Map<String, String> subtitleLangMap;

	/**
	 * Started through initProcess in getCntryCdOnResponse and released last in purge().
	 */
	private BgnBroker broker;

	/** select subttlLang */
	private String activeSubtitleLang;
	/** subtitle parser object */
	private CaptionResponseBean subttlXmlBean;

	/** thumbnail cache manager */
	private ThumbnailCacheManager thumbnailCacheManager;
	/** Boolean for position seek bar (true = tracking. not auto update) */
	private boolean trackingFlg;
	/** thumbnail left view images */
	private ThumbnailImageView thumbmailImageL;
	/** thumbnail center view images */
	private ThumbnailImageView thumbmailImageC;
	/** thumbnail right view images */
	private ThumbnailImageView thumbmailImageR;
	/** thumbnail left progressbar view images */
	private ProgressBar thumbnailProgressBarL;
	/** thumbnail center progressbar view images */
	private ProgressBar thumbnailProgressBarC;
	/** thumbnail right progressbar view images */
	private ProgressBar thumbnailProgressBarR;
	/** thumbnail left background view images */
	private ImageView thumbnailBackgroundL;
	/** thumbnail center background view images */
	private ImageView thumbnailBackgroundC;
	/** thumbnail right background view images */
	private ImageView thumbnailBackgroundR;
	/** thumbnail left time view images */
	private TextView thumbnailTimeL;
	/** thumbnail center time view images */
	private TextView thumbnailTimeC;
	/** thumbnail right time view images */
	private TextView thumbnailTimeR;

	@Override
	public boolean onPlayerError(BgnExoPlayer playerView, int errorType, String errorMsg) {
		try{
			Timber.d("-->playerFragment#BgnExoPlayer#onPlayerError()");
			Timber.e("playerFragment#PacPlayer#onError type:\u3010%d\u3011 message:\u3010%s\u3011", errorType, errorMsg);
			progressBar.setVisibility(View.GONE);
			String message = "";
			if (errorType == 0) {
				if (playerView.isPlaying()) {
					complete(); // End processing
					removeHistory(); // Delete history
					return true;
				}
				message += getResources().getString(R.string.live_pacplayer_not_connected_error);
				message += String.format("(%d/)", errorType);
			} else if (errorType == 1) {
				message += getString(R.string.live_pacplayer_unknown_error);
				message += (String.format("(%d)", errorType));
			} else {
				message += getString(R.string.live_pacplayer_unknown_error);
				message += (String.format("(%d)", errorType));
			}
            if (message.length() > 0) {
                final String msg = message;
                // purge() and the dialog run on the UI thread. If the activity is neither base
                // type, purge() still runs but no message is shown.
                handler.post(new Runnable() {
                    @Override
                    public void run() { // run on UI thread
                        try {
                            purge();
                            if (getActivity() instanceof ModuleBaseActivity) {
                                ((ModuleBaseActivity) getActivity()).showError(msg, null);
                            } else if (getActivity() instanceof ModuleBaseCompatActivity) {
                                ((ModuleBaseCompatActivity) getActivity()).showError(msg, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Timber.e("PlayerFragment#PacPlayer#onError#run()", e);
                            BLog.e("PlayerFragment#onError#run()", e);
                        }
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
            Timber.e("PlayerFragment#PacPlayer#onError()", e);
            BLog.e("PlayerFragment#PacPlayer#onError()", e);
        } finally {
            Timber.d("<--playerFragment#PacPlayer#onError()");
        }
        return false;
    }

	/**
	 * Set bandwidth information Band selection
	 */
	private void setBandInfo(){
		// With no surface view there is no current band, so the auto item (tag 0) is selected and
		// the stored bitrate is reset to 0.
		if ( videoSurfaceView == null ) { // Automatic selection
			for ( ToggleTextView band : bands){
				// Tags are Integers set in initBandInfo, so equals(0) matches only the auto item.
				if ( band.getTag().equals(0)){
					band.setSelected(true);
					break;
				}
			}
			com.brinoren.sfs.common.core.Preference.setBitrate(0); // No current band, so automatic
			return;
		}
		int bitrate = com.brinoren.sfs.common.core.Preference.getBitrate();
		boolean on = false;
		int i = 0;
		// This only checks whether some real band is at or below the stored bitrate. When one is
		// found, nothing is selected here and the stored value is kept.
		while(i < bands.size()){
			int tag = Integer.parseInt(bands.get(i).getTag().toString());
			if ( tag <= bitrate && tag != 0){
				on = true;
				break;
			}
			i++;
		}
		if ( !on ) {
			for (ToggleTextView band : bands) {
				if (band.getTag().equals(0)) {
					band.setSelected(true);
					break;
				}
			}
			com.brinoren.sfs.common.core.Preference.setBitrate(0); // No matching band, so automatic
		}
	}

	/**
	 * Bandwidth initialization information
	 */
	private void initBandInfo(){
		int numABRData = videoSurfaceView.getNumABR();
		// -1 from getNumABR means there is no ABR data, so the band list is left as it is.
		if ( rtn != null && numABRData != -1 ){
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			LinearLayout bandList = (LinearLayout) view.findViewById(R.id.bandList);
			bandList.removeAllViews();
			bands.clear();
			if (rtn.getBw_label().size() > 0) {
				int[] dataABR = videoSurfaceView.getDataABR(numABRData);
				for ( int k = 0; k < rtn.getBw_label().size() ; k++){
					ToggleTextView band = (ToggleTextView) inflater.inflate(R.layout.view_module_vod_detail_band_item, null);
					band.setText((CharSequence) rtn.getBw_label().get(k));
					// Label k pairs with ABR entry k + 1, so getDataABR must return at least one
					// more entry than there are labels. The division gives the tag in thousands,
					// truncated: 1,500,000 becomes 1500.
					band.setTag(dataABR[k + 1] / 1000);
					bands.add(band);
				}
				// After reversing, the last label comes first. The "first tag <= bitrate" searches
				// take the first match in this order.
				Collections.reverse(bands);
				// Add automatic selected items
				ToggleTextView autoBand = (ToggleTextView) inflater.inflate(R.layout.view_module_vod_detail_band_item, null);
				autoBand.setText(R.string.vod_detail_band_auto);
				autoBand.setTag(0);
				// Auto always sits at index 0 with tag 0, which the searches skip through tag !=
				// 0.
				bands.add(0, autoBand);
				for (ToggleTextView band : bands) {
					setVisible(band, View.VISIBLE);
					setOnClickListener(band, this);
					bandList.addView(band);
				}
				bitrateSetting.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Update band information
	 * @param SurfaceView Video surface view
	 */
	private void updateBandInfo(VideoSurfaceView SurfaceView){
		if (SurfaceView == null) {
			return;
		}
		int bitrate = com.brinoren.sfs.common.core.Preference.getBitrate();
		// In auto mode the auto item stays selected, and the first band at or below the current
		// video bitrate is also marked, so two items can be selected at once.
		if ( bitrate == 0 ){ // Automatic
			// Update
			for ( ToggleTextView band : bands){
				if ( band.getTag().equals(0)){
					band.setSelected(true);
				}else{
					band.setSelected(false);
				}
			}
			// Current bandwidth
			int videoBitrate = (SurfaceView.getVideoBitRate() / 1000);
			for ( ToggleTextView band : bands){
				int tag = Integer.parseInt(band.getTag().toString());
				if ( tag <= videoBitrate && tag != 0){
					band.setSelected(true);
					break;
				}
			}
		}else { // Band specification
			// A fixed band selects the first band at or below the stored bitrate. Selection on the
			// other bands is not cleared.
			for (int i = 0; i < bands.size(); i++) {
				int tag = Integer.parseInt(bands.get(i).getTag().toString());
				if (tag <= bitrate && tag != 0) {
					bands.get(i).setSelected(true);
					break;
				}
			}
		}
	}

	/**
	 * set view's background image ( compatible with old OS )
	 * @param view        view object for set background
	 * @param idResource  resouece id of target.
	 *
	 */
	@SuppressWarnings("deprecation")
	private void setViewBackground(View view, int idResource) {
		// setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT<16) {
			view.setBackgroundDrawable(ResourceHelper.getDrawable(getActivity(), idResource));
		}else{
			view.setBackground(ResourceHelper.getDrawable(getActivity(), idResource));
		}
	}

	/**
	 * select subtitle button. select / not select
	 * @param radioButton  radioButton for select / not select
	 * @param flg          select flag. if you set true, on select.
	 *
	 */
	private void subtitleButtonSelect(RadioButton radioButton, boolean flg) {
		// A null button is ignored. Turning a button off does not clear selectedSubtitleButton.
		if(radioButton == null) return;
		if (flg) {
			setViewBackground(radioButton,R.drawable.shape_module_vod_detail_player_subtitle_button_background);
			selectedSubtitleButton = radioButton;
		} else {
			setViewBackground(radioButton,R.drawable.shape_module_vod_detail_player_subtitle_button_off_background);
		}
	}

	/**
	 * Set subtitle radio button all off.
	 *
	 */
	private void allSubtitleOff() {
		if(subtitles != null) {
			for (RadioButton subtitle : subtitles) {
				subtitleButtonSelect(subtitle, false);
			}
		}
	}

	/**
	 * Set subtitle lang flag
	 * @param radioButton  selected subtitle radio button
	 *
	 */
	private void setSubtitleLang(RadioButton radioButton) {
		// Id 0 is the "off" button: no active language and the subtitle layer is hidden.
		if(radioButton.getId() == 0) {
			activeSubtitleLang = null;
			if(subtitleLayout != null) {
				subtitleLayout.setVisibility(View.GONE);
			}
		}else{
			activeSubtitleLang = radioButton.getText().toString();
			if(subtitleLayout != null) {
				subtitleLayout.setVisibility(View.VISIBLE);
			}
		}
		Timber.d("\u5b57\u5e55\u8868\u793a\u3010%s\u3011", activeSubtitleLang);
		BLog.i("\u5b57\u5e55\u8868\u793a\u3010%s\u3011", activeSubtitleLang);
		// Subtitles for a language are fetched only when the parsed map lacks its key. After that,
		// the cached entries are reused. subttlXmlBean must be non-null here.
		if(subttlXmlBean.getSubttlMap() == null
				|| !subttlXmlBean.getSubttlMap().containsKey(subtitleLangMap.get(activeSubtitleLang))) {
			Timber.d("\u30d5\u30a1\u30a4\u30eb\u304b\u3089\u672a\u53d6\u5f97");
			BLog.i("\u30d5\u30a1\u30a4\u30eb\u304b\u3089\u672a\u53d6\u5f97");
			getSubttlList(subtitleLangMap.get(activeSubtitleLang));
		}else{
			Timber.d("\u30d5\u30a1\u30a4\u30eb\u304b\u3089\u53d6\u5f97\u6e08\u307f");
			BLog.i("\u30d5\u30a1\u30a4\u30eb\u304b\u3089\u53d6\u5f97\u6e08\u307f");
		}
	}

	/**
	 * Update view
	 * @param SurfaceView Video surface view
	 */
	private void updateMovieInfo(VideoSurfaceView SurfaceView){
		if (SurfaceView == null) {
			return;
		}
		// HLS mode -1 shows placeholders, 0 shows position and seek bar, and 1 shows the live
		// label. Any other value leaves the views untouched.
		int hls = SurfaceView.getHLSMode();
		switch(hls){
			case -1 :
				currentTime.setText("-:--:--");
				endTime.setText("-:--:--");
				thumbnailSeekBar.setVisibility(View.GONE);
				break;
			case 0 :
				int curPos;
				// While paused, the saved playPos is shown instead of the player position.
				if (!SurfaceView.isPlaying()) {
					curPos = playPos;
				}else{
					curPos = SurfaceView.getCurrentPosition();
				}
				// This local duration shadows the field, so the field is not updated here.
				int duration = SurfaceView.getDuration();
				int bufferd = SurfaceView.getBufferdSize();
				currentTime.setText(StringUtil.convertTimeString(curPos));
				endTime.setText(StringUtil.convertTimeString(duration));
				thumbnailSeekBar.setVisibility(View.VISIBLE);
				thumbnailSeekBar.setMax(duration);
				// While the user drags the seek bar, automatic updates must not overwrite the
				// thumb position or the buffered size.
				if(trackingFlg == false) {
					thumbnailSeekBar.setProgress(curPos);
					thumbnailSeekBar.setBufferdSize(bufferd);
					Timber.d("%d/%d Bufferd:%d", curPos, duration, bufferd);
					BLog.d("%d/%d Bufferd:%d", curPos, duration, bufferd);
				}
				break;
			case 1 : // Live
				currentTime.setText("");
				endTime.setText(getResources().getString(R.string.player_update_movie_info_hls_mode_live));
				thumbnailSeekBar.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * Milliseconds to clock text. 65,000 gives "01:05", and 3,725,000 gives 3725 s, 62 min, 1 h,
	 * shown as "1:02:05". A fixed locale keeps the digits ASCII on any device.
	 */
	private String convertTimeString(int time) {
		int second = time / 1000;
		int minute = second / 60;
		int hour = minute / 60;

		if(hour == 0){
			return String.format(Locale.JAPAN,"%02d:%02d",minute % 60,second % 60);
		}else{
			return String.format(Locale.JAPAN,"%d:%02d:%02d",hour,minute % 60,second % 60);
		}
	}

	/**
	 * Thumbnail View update
	 * @param miliSec time
	 */
	private void setThumbnailWithMiliSecond(int miliSec ){
		// The same bitmap and time go to all three thumbnail views.
		Bitmap imageBmp = thumbnailCacheManager.getThumbnailFromCache(miliSec);
		thumbmailImageC.setImageBitmap(imageBmp);
		thumbmailImageL.setImageBitmap(imageBmp);
		thumbmailImageR.setImageBitmap(imageBmp);
		String time = StringUtil.convertTimeString(miliSec);
		thumbnailTimeC.setText(time);
		thumbnailTimeL.setText(time);
		thumbnailTimeR.setText(time);
	}

	@Override
	public void thumbnailOnResponse(ThumbnailResponseBean responseBean) {
		// Uses the seek bar position at arrival time, so the thumbnail matches where the thumb is
		// now, not where the request started.
		int miliSec = this.thumbnailSeekBar.getProgress();
		setThumbnailWithMiliSecond(miliSec);
	}

	@Override
	public void thumbnailOnException(Exception e) {
		Timber.w("thumbnailOnException",e);
		BLog.w("thumbnailOnException",e);
	}

	@Override
	public void thumbnailOn404() {
		Timber.w("thumbnailOn404");
		BLog.w("thumbnailOn404");
		// With no thumbnails on the server, static placeholders replace them and the loading
		// spinners are hidden.
		this.thumbnailBackgroundL.setImageResource(R.drawable.image_module_vod_detail_thumbnail_mini_l);
		this.thumbnailBackgroundC.setImageResource(R.drawable.image_module_vod_detail_thumbnail_mini_c);
		this.thumbnailBackgroundR.setImageResource(R.drawable.image_module_vod_detail_thumbnail_mini_r);
		this.thumbnailProgressBarL.setVisibility(View.GONE);
		this.thumbnailProgressBarC.setVisibility(View.GONE);
		this.thumbnailProgressBarR.setVisibility(View.GONE);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean ret = false;
		try{
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK :
					// Only the key-down of BACK is handled: resources are purged and true reports
					// the key as consumed. All other keys return false.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						purge();
						ret = true;
					}
					break;
				default:
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
			Timber.e("PlayerFragment#onKeyDown()", e);
			BLog.e("PlayerFragment#onKeyDown()", e);
		}
		return ret;
	}

	/**
	 * Stop timers and release thumbnail, subtitle and broker resources
	 */
	private void purge() {
		// Each timer is cancelled, purged and nulled, so purge() can run repeatedly from several
		// error paths without double-cancelling.
		if(progressTimer!=null){
			progressTimer.cancel();progressTimer.purge();progressTimer=null;
		}
		if(putvlTimer!=null){
			putvlTimer.cancel();putvlTimer.purge();putvlTimer=null;
		}
		if ( this.thumbnailCacheManager != null ) {
			this.thumbnailCacheManager.purge();
		}
		// Subtitle state is cleared only when a caption bean exists. The subtitle layout and
		// outline text view must then be non-null.
		if(subttlXmlBean != null) {
			subttlXmlBean = null;
			activeSubtitleLang = null;
			subtitleLayout.setVisibility(View.GONE);
			outlineTextView.setText("");
		}
		if(broker!=null)
			broker.purge();
	}

	@Override
	public void getCntryCdOnResponse(String responseBody) {
		try{
			Timber.d("-->playerFragment#getCntryCdOnResponse()");
			// The country code must be stored first, because initProcess reads it back through
			// Preference.getC().
			Preference.setC(responseBody);
			broker.initProcess(Preference.getS(), Preference.getA(), Preference.getD(), Preference.getC(), "1");
		} finally {
			Timber.d("<--playerFragment#getCntryCdOnResponse()");
		}
	}

	@Override
	public void getCntryCdOnException(Exception e) {
		try{
			Timber.d("-->playerFragment#getCntryCdOnException()");
			BLog.d("-----> start " + "PlayerFragment#getCntryCdOnException");
			purge();
			showErrorMessage("getCntryCd");
		}catch(Exception ex){
			ex.printStackTrace();
		} finally {
			Timber.d("<--playerFragment#getCntryCdOnException()");
			BLog.d("<----- end " + "PlayerActivity#getCntryCdOnException");
		}
	}

	@Override
	public void initOnResponse(InitResponseBean responseBody) {
		try{
			Timber.d("-->playerFragment#initOnResponse()");
			BLog.d("-----> start " + "PlayerFragment#initOnResponse");
			// Success needs rcd "00" and an ssrcd that is either "00" or empty. rcd is reported
			// first when both fail.
			if ( !responseBody.getRcd().equals("00") || (!responseBody.getRtn().getSsrcd().equals("00") && !TextUtils.isEmpty(responseBody.getRtn().getSsrcd()))) {
				if ( !responseBody.getRcd().equals("00") ){ // rcd error
					purge();
					showErrorMessage(responseBody.getRcd(), "init\uff08rcd\uff09");
				}
				else{
					if ( !responseBody.getRtn().getSsrcd().equals("00") ){ // ssrcd error
						purge();
						showErrorMessage(responseBody.getRtn().getSsrcd(),"init\uff08ssrcd\uff09");
					}
					else{ // Other errors
						purge();
						showErrorMessage(responseBody.getRcd(),"init");
					}
				}
			}else{
				// rtn must be set before startMovie, because band setup reads the bitrate labels
				// from it.
				rtn = responseBody.getRtn();
				startMovie();
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			Timber.d("<--playerFragment#initOnResponse()");
			BLog.d("<----- end " + "PlayerFragment#initOnResponse");
		}
	}

	@Override
	public void initOnException(Exception e) {
		try{
			Timber.d("-->playerFragment#initOnException()");
			BLog.d("-----> start " + "PlayerActivity#initOnException");
			purge();
			showErrorMessage("init");
		}catch(Exception ex){
			ex.printStackTrace();
		} finally {
			Timber.d("<--playerFragment#initOnException()");
			BLog.d("<----- end " + "PlayerActivity#initOnException");
		}
	}

	@Override
	public void sttmvOnResponse(SttmvResponseBean responseBody, boolean fReStart) {
		try {
			Timber.d("-->playerFragment#sttmvOnResponse()");
			BLog.d("-----> start " + "PlayerActivity#sttmvOnResponse");
			// Same success rule as init: rcd "00", and ssrcd "00" or empty.
			if (!responseBody.getRcd().equals("00") || (!responseBody.getSsrcd().equals("00") && !TextUtils.isEmpty(responseBody.getSsrcd()))) {
				if ( !responseBody.getRcd().equals("00") ){ // rcd error
					purge();
					showErrorMessage(responseBody.getRcd(), getResources().getString(R.string.player_sttmv_response_rcd_success));
				}
				else{
					if ( !responseBody.getSsrcd().equals("00") ){ // ssrcd error
						purge();
						showErrorMessage(responseBody.getSsrcd(),getResources().getString(R.string.player_sttmv_response_ssrcd_success));
					}
					else{ // Other errors
						purge();
						showErrorMessage(responseBody.getRcd(),getResources().getString(R.string.player_sttmv_response));
					}
				}
			} else {
				// On first start the movie is started from scratch. A restart only hides the
				// progress bar and resumes the existing surface.
				if (!fReStart) { // First start
					startMovie();
				} else { // Restart
					this.progressBar.setVisibility(View.GONE);
					this.videoSurfaceView.play();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			Timber.d("<--playerFragment#sttmvOnResponse()");
			BLog.d("<----- end " + "PlayerActivity#sttmvOnResponse");
		}
	}

	@Override
	public void sttmvOnException(Exception e) {
		try {
			Timber.d("-->playerFragment#sttmvOnException()");
			BLog.d("-----> start " + "PlayerActivity#sttmvOnException");
			purge();
			showErrorMessage("sttmv");
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			Timber.d("<--playerFragment#sttmvOnException()");
			BLog.d("<----- end " + "PlayerActivity#sttmvOnException");
		}
	}

	@Override
	public void failureLimitExceeded() { purge(); }

	@Override
	public void putvlOnException(Exception e) {
		try {
			Timber.d("-->playerFragment#putvlOnException()");
			BLog.d("-----> start " + "PlayerActivity#putvlOnException");
		} finally {
			Timber.d("<--playerFragment#putvlOnException()");
			BLog.d("<----- end " + "PlayerActivity#putvlOnException");
		}
	}
}
