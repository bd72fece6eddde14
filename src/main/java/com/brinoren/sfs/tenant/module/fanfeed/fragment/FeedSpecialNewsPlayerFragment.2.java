package com.brinoren.sfs.tenant.module.fanfeed.fragment;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.evtato.core.Preference;
import com.evtato.sdk.broker.listener.BgnBrokerListener;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.fanfeed.activity.attachment.FanfeedDetailCommonActivityFragmentAttachment;
import com.brinoren.sfs.tenant.module.music.service.SFSMusicPlayerService;
import com.brinoren.sfs.tenant.module.vod.manager.listener.ThumbnailCacheManagerListener;
import com.brinoren.sfs.tenant.module.vod.view.VideoSurfaceView;
import com.brinoren.sfs.tenant.module.vod.widget.OutlineTextView;
import com.brinoren.sfs.tenant.module.vod.widget.ThumbnailImageView;
import com.brinoren.sfs.tenant.module.vod.widget.ThumbnailSeekBar;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleButton;
import com.brinoren.sfs.tenant.module.vod.widget.ToggleTextView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import timber.log.Timber;

/**
 * Video player fragment for feed news items. It registers itself as the listener for clicks,
 * animations, the seek bar and every player callback, so each handler here has to work out which
 * source fired it.
 */
public class FeedSpecialNewsPlayerFragment extends FeedSpecialNewsPlayerBaseFragment implements View.OnClickListener, Animation.AnimationListener, SeekBar.OnSeekBarChangeListener, OnBufferingUpdateListener, OnCompletionListener, OnDispStartListener, OnErrorListener, OnPlayerErrorListener, OnInfoListener, OnPreparedListener, OnSeekCompleteListener, OnVideoSizeChangedListener, OnKeyEnableListener, BgnBrokerListener, ThumbnailCacheManagerListener, FanfeedDetailCommonActivityFragmentAttachment.ICommonAttachmentListener, SubscriptionStatusInAppTaskListener {

	/**
	 * playerS, playerA and playerD are passed to Preference.inizialize in setContentView. A
	 * subclass has to assign them before that runs.
	 */
	protected String playerS;
	protected String playerA;
	protected String playerD;
	private RelativeLayout parentView;
	private LinearLayout progressBar;

	private VideoSurfaceView videoSurfaceView;
	private RelativeLayout startImageBox;

	private LinearLayout menuLayout;
	private LinearLayout movieTitleBox;

	private LinearLayout thumbnailBox;
	private RelativeLayout thumbnailLayout;
	private RelativeLayout thumbnailL;
	private RelativeLayout thumbnailC;
	private RelativeLayout thumbnailR;

	private ImageView thumbnailBackgroundL;
	private ImageView thumbnailBackgroundC;
	private ImageView thumbnailBackgroundR;

	private ProgressBar thumbnailProgressBarL;
	private ProgressBar thumbnailProgressBarC;
	private ProgressBar thumbnailProgressBarR;

	private ThumbnailImageView thumbmailImageL;
	private ThumbnailImageView thumbmailImageC;
	private ThumbnailImageView thumbmailImageR;

	private TextView thumbnailTimeL;
	private TextView thumbnailTimeC;
	private TextView thumbnailTimeR;

	private FrameLayout subtitleLayout;
	private OutlineTextView outlineTextView;

	private RadioGroup subtitleRadioGroup;
	private HorizontalScrollView subtitleScrollView;

	private LinearLayout playerLayout;
	private RelativeLayout nextPrevMovieLayout;
	private LinearLayout bitrateSettingLayout;

	private TextView movieTitle;

	//next and prev
	private ImageView playNext;
	private ImageView playPrev;
	private ImageView playNextPortrait;
	private ImageView playPrevPortrait;

	// trick play
	private ToggleButton playPause;
	private ToggleButton setting;
	private ToggleButton bitrateSetting;
	private ToggleButton fullScreen;
	private ToggleButton nonStopPlay;
	private ThumbnailSeekBar thumbnailSeekBar;

	private TextView currentTime;
	private TextView endTime;

	private CaptionResponseBean subttlXmlBean;
	private Map<String,String> subtitleLangMap;
	private String  activeSubtitleLang;
	private ArrayList<RadioButton> subtitles;

	/**
	 * When true, the saved lock-screen preference decides orientation and layout. When false, the
	 * player is always requested in portrait.
	 */
	private boolean isVod;

	private boolean isAmimating;

	/**
	 * Holds a View visibility constant. visibleLayout applies it to the settings button.
	 */
	private int    subtitleVisibleState;
	private Handler handler;
	
	// Animation
	private Animation movieOptionFadeInAnimation;
	private Animation movieOptionFadeOutAnimation;
	private Animation playerLayoutFadeInAnimation;
	private Animation playerLayoutFadeOutAnimation;
	private Animation nextPrevMovieLayoutFadeInAnimation;
	private Animation nextPrevMovieLayoutFadeOutAnimation;
	private Animation movieTitleBoxFadeInAnimation;
	private Animation movieTitleBoxFadeOutAnimation;
	private Animation menuLayoutFadeInAnimation;
	private Animation menuLayoutFadeOutAnimation;
	private Animation bitrateSettingLayoutFadeInAnimation;
	private Animation bitrateSettingLayoutFadeOutAnimation;

	//Setting Flg
	private int contentsType;
	private int landScapeDisplayMode;

	// Band info
	private ArrayList<ToggleTextView> bands;
	
	@Override
	protected void setContentView(View view) {
		try {
			Timber.d( "-->PlayerFragment#setContentView()" );
			BLog.d( "-->PlayerFragment#setContentView()" );

			// The player library is initialised before any player view is looked up or inflated
			// below.
			BgnExoPlayer.setInit(getActivity().getApplicationContext(), Property.getSfsApiDomain(), R.raw.app);
			contentsType = 1;
			Preference.inizialize( getActivity(), playerS, playerA, playerD );

			// The first orientation request. For VOD it honours the lock-screen preference, and an
			// unlocked screen may rotate freely. Everything else is forced to portrait.
			if( isVod ) {
				if( !com.brinoren.sfs.common.core.Preference.getLockScreen() ) {
					getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED );
				} else {
					if( com.brinoren.sfs.common.core.Preference.getLockScreenOriantation() ) {
						getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
					} else {
						getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
					}
				}
			} else {
				getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
			}

			parentView = (RelativeLayout)view.findViewById( R.id.parentView );
			// Fully transparent background. The container stays GONE here, so the player shows
			// nothing until something else makes it visible.
			parentView.setBackgroundColor( Color.argb( 0, 0, 0, 0 ) );
			parentView.setVisibility( View.GONE );

			progressBar = (LinearLayout)view.findViewById( R.id.progressBar );

			videoSurfaceView = (VideoSurfaceView)view.findViewById( R.id.videoSurfaceView );
			videoSurfaceView.init();

			startImageBox = (RelativeLayout)view.findViewById( R.id.startImageBox );
			startImageBox.setVisibility( View.GONE );

			movieTitleBox = (LinearLayout)view.findViewById( R.id.movieTitleBox );
			movieTitle = (TextView)view.findViewById( R.id.movieTitle );

			thumbnailBox = (LinearLayout)view.findViewById( R.id.thumbnailBox );
			thumbnailLayout = (RelativeLayout)view.findViewById( R.id.thumbnailLayout );

			thumbnailL = (RelativeLayout)view.findViewById( R.id.thumbnailL );
			thumbnailC = (RelativeLayout)view.findViewById( R.id.thumbnailC );
			thumbnailR = (RelativeLayout)view.findViewById( R.id.thumbnailR );

			thumbnailBackgroundL = (ImageView)view.findViewById( R.id.thumbnailBackgroundL );
			thumbnailBackgroundC = (ImageView)view.findViewById( R.id.thumbnailBackgroundC );
			thumbnailBackgroundR = (ImageView)view.findViewById( R.id.thumbnailBackgroundR );

			thumbnailProgressBarL = (ProgressBar)view.findViewById( R.id.thumbnailProgressBarL );
			thumbnailProgressBarC = (ProgressBar)view.findViewById( R.id.thumbnailProgressBarC );
			thumbnailProgressBarR = (ProgressBar)view.findViewById( R.id.thumbnailProgressBarR );

			thumbmailImageL = (ThumbnailImageView)view.findViewById( R.id.thumbnailImageL );
			thumbmailImageC = (ThumbnailImageView)view.findViewById( R.id.thumbnailImageC );
			thumbmailImageR = (ThumbnailImageView)view.findViewById( R.id.thumbnailImageR );

			thumbnailTimeL = (TextView)view.findViewById( R.id.thumbnailTimeL );
			thumbnailTimeC = (TextView)view.findViewById( R.id.thumbnailTimeC );
			thumbnailTimeR = (TextView)view.findViewById( R.id.thumbnailTimeR );

			subtitleLayout = (FrameLayout)view.findViewById( R.id.subtitleLayout );
			outlineTextView = (OutlineTextView)view.findViewById( R.id.outlineTextView );

			// Each layout gets its own Animation instance, and all of them share this fragment as
			// listener. The listener can therefore only tell them apart by reference, so one
			// instance must not be reused for two layouts.
			movieOptionFadeInAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_in );
			movieOptionFadeOutAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_out );
			playerLayoutFadeInAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_in );
			playerLayoutFadeOutAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_out );
			nextPrevMovieLayoutFadeInAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_in );
			nextPrevMovieLayoutFadeOutAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_out );
			menuLayoutFadeInAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_in );
			menuLayoutFadeOutAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_out );
			bitrateSettingLayoutFadeInAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_in );
			bitrateSettingLayoutFadeOutAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_out );
			movieTitleBoxFadeInAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_in );
			movieTitleBoxFadeOutAnimation = AnimationUtils.loadAnimation( getActivity(), R.anim.fade_out );

			handler = new Handler();

			// Taps on the video surface go to this fragment's onClick.
			setOnClickListener (videoSurfaceView, this);

			movieOptionFadeInAnimation.setAnimationListener( this );
			movieOptionFadeOutAnimation.setAnimationListener( this );
			playerLayoutFadeInAnimation.setAnimationListener( this );
			playerLayoutFadeOutAnimation.setAnimationListener( this );
			nextPrevMovieLayoutFadeInAnimation.setAnimationListener( this );
			nextPrevMovieLayoutFadeOutAnimation.setAnimationListener( this );
			menuLayoutFadeInAnimation.setAnimationListener( this );
			menuLayoutFadeOutAnimation.setAnimationListener( this );
			bitrateSettingLayoutFadeInAnimation.setAnimationListener( this );
			bitrateSettingLayoutFadeOutAnimation.setAnimationListener( this );
			movieTitleBoxFadeInAnimation.setAnimationListener( this );
			movieTitleBoxFadeOutAnimation.setAnimationListener( this );

			LayoutInflater layoutInflater = LayoutInflater.from( getActivity() );

			// With a locked screen and VOD content, the orientation is requested again and the
			// matching layout is inflated directly. The request may not have taken effect yet, so
			// isPortrait() is not consulted in this branch.
			if( com.brinoren.sfs.common.core.Preference.getLockScreen() && isVod ) {
				if( com.brinoren.sfs.common.core.Preference.getLockScreenOriantation() ) {
					getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
					if( isSmartPhone() ) {
						layoutInflater.inflate( R.layout.view_module_vod_detail_sp_port, parentView );
					} else {
						layoutInflater.inflate( R.layout.view_module_vod_detail_tab_port, parentView );
					}
				} else {
					getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
					if( isSmartPhone() ) {
						layoutInflater.inflate( R.layout.view_module_vod_detail_sp_land, parentView );
					} else {
						layoutInflater.inflate( R.layout.view_module_vod_detail_tab_land, parentView );
					}
				}
			} else {
				// Unlocked, or not VOD: the four conditions are mutually exclusive, so exactly one
				// layout is inflated, as long as isSmartPhone() and isPortrait() return the same
				// value on each call.
				if( isSmartPhone() && isPortrait() ) {
					layoutInflater.inflate( R.layout.view_module_vod_detail_sp_port, parentView );
				}
				if( isSmartPhone() && !isPortrait() ) {
					layoutInflater.inflate( R.layout.view_module_vod_detail_sp_land, parentView );
				}

				if( !isSmartPhone() && isPortrait() ) {
					layoutInflater.inflate( R.layout.view_module_vod_detail_tab_port, parentView );
				}
				if( !isSmartPhone() && !isPortrait() ) {
					layoutInflater.inflate( R.layout.view_module_vod_detail_tab_land, parentView );
				}
			}
		} finally {
			// The finally block also resets the lock-screen preference to true, even when setup
			// throws. Every later call therefore starts locked unless the preference is cleared
			// again.
			BLog.d( "<--PlayerFragment#setContentView()" );
			Timber.d( "<--PlayerFragment#setContentView" );
			//default
			com.brinoren.sfs.common.core.Preference.setLockScreen( true );
		}
	}

	@Override
	protected void findViews() {
		try {
			Timber.d("-->PlayerFramgment#findViews()");
			BLog.d( "-->PlayerFragment#findViews()" );

			// These four next/previous views get setVisibility below with no null check. Every
			// layout variant inflated in setContentView must contain those ids, or this method
			// throws.
			playerLayout = (LinearLayout)view.findViewById( R.id.playerLayout);
			menuLayout = (LinearLayout)view.findViewById( R.id.menuLayout );
			bitrateSettingLayout = (LinearLayout)view.findViewById( R.id.bitrateSettingLayout );
			nextPrevMovieLayout = (RelativeLayout)view.findViewById( R.id.nextPrevMovie );

			playPause = (ToggleButton)view.findViewById( R.id.playPause );
			setting = (ToggleButton)view.findViewById( R.id.settings );
			bitrateSetting = (ToggleButton)view.findViewById( R.id.bitrate );
			fullScreen = (ToggleButton)view.findViewById( R.id.fullScreen );
			nonStopPlay = (ToggleButton)view.findViewById( R.id.nonStop );
			thumbnailSeekBar = (ThumbnailSeekBar)view.findViewById( R.id.seekBar );
			currentTime = (TextView)view.findViewById( R.id.currentTime );
			endTime = (TextView)view.findViewById( R.id.endTime );

			playPrev = (ImageView)view.findViewById( R.id.playPrev );
			playNext = (ImageView)view.findViewById( R.id.playNext );
			playPrevPortrait = (ImageView)view.findViewById( R.id.player_prev_story );
			playNextPortrait = (ImageView)view.findViewById( R.id.player_next_story );

			playPrev.setVisibility( View.GONE );
			playNext.setVisibility( View.GONE );
			playPrevPortrait.setVisibility( View.GONE );
			playNextPortrait.setVisibility( View.GONE );

			// The subtitle picker is built only when caption data exists. Otherwise the settings
			// toggle is hidden, because it has nothing to show.
			if( subttlXmlBean != null ) {
				settingSubtitleUI();
			}else{
				if( setting != null ) {
					setting.setVisibility( View.GONE );
				}
			}

			if( bitrateSetting != null ) {
				// INVISIBLE rather than GONE keeps the button's space, so the other controls do
				// not shift.
				bitrateSetting.setVisibility( View.INVISIBLE );
			}

			if( nonStopPlay != null ) {
				nonStopPlay.setSelected( com.brinoren.sfs.common.core.Preference.getNonStopFlg() );
			}

			// Both flags are reset on every call, so a rebuilt layout starts with no animation in
			// progress and display mode 1.
			isAmimating = false;
			landScapeDisplayMode = 1;
		} finally {
			Timber.d("<--PlayerFramgment#findViews()");
			BLog.d( "<--PlayerFragment#findViews()" );
		}
	}

	/**
	 * Builds one radio button for "off" with id 0, then one per display language with ids counting
	 * up from 1 in list order. Example: languages [ja, en] give off = 0, ja = 1, en = 2. Each tag
	 * holds the language text, or the off label for the off button, for the click handler. Sizes
	 * are 300 by 200 pixels.
	 */
	private void settingSubtitleUI() {
		try {
			Timber.d("-->PlayerFragment#settingSubtitleUI()");
			subtitleScrollView = (HorizontalScrollView)view.findViewById( R.id.subtitleList );

			// The buttons sit inside this LinearLayout rather than directly in the RadioGroup.
			// Their selected look is therefore also set explicitly through subtitleButtonSelect.
			LinearLayout linearLayout = new LinearLayout( getActivity() );
			linearLayout.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
			linearLayout.setGravity( Gravity.RIGHT );

			subtitleRadioGroup = new RadioGroup( getActivity() );
			subtitleRadioGroup.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
			subtitleRadioGroup.setOrientation( RadioGroup.HORIZONTAL );

			subtitles = new ArrayList<>();

			RadioButton subtitleButton = new RadioButton( getActivity() );
			subtitleButton.setId( 0 );
			subtitleButton.setLayoutParams( new LinearLayout.LayoutParams( 300, 200 ) );
			subtitleButton.setButtonDrawable(ResourceHelper.getDrawable(getActivity(), R.drawable.shape_module_vod_detail_player_subtitle_button));
			subtitleButton.setText( getActivity().getResources().getString(R.string.movie_detail_player_subtitle_off) );
			subtitleButton.setTag( getActivity().getResources().getString(R.string.movie_detail_player_subtitle_off) );
			subtitleButton.setTextColor( getActivity().getResources().getColor(R.color.movie_player_subtitle_button_text_color) );
			subtitleButton.setGravity( Gravity.CENTER );
			subtitleButton.setOnClickListener( this );

			linearLayout.addView( subtitleButton );
			subtitles.add( subtitleButton );

			//Sub Btt
			int count = 1;
			Iterator<String> iterator =  subttlXmlBean.getDisplayCntryList().iterator();

			while( iterator.hasNext() ) {
				String lang = iterator.next();
				RadioButton button = new RadioButton( getActivity() );
				button.setId( count++ );
				button.setLayoutParams( new LinearLayout.LayoutParams( 300, 200 ) );
				button.setButtonDrawable(ResourceHelper.getDrawable(getActivity(), R.drawable.shape_module_vod_detail_player_subtitle_button));
				button.setText( lang );
				button.setTag( lang );
				button.setTextColor(getActivity().getResources().getColor(R.color.movie_player_subtitle_button_text_color));
				button.setGravity(Gravity.CENTER);
				button.setOnClickListener(this);

				linearLayout.addView(button);
				subtitles.add(button);

				// With no active language, every language button is checked in turn as it is
				// added. The check on the off button after the loop comes last, so off ends up
				// checked.
				if (!TextUtils.isEmpty(activeSubtitleLang)) {
					if (activeSubtitleLang.equals(lang)) {
						subtitleButtonSelect(button, true);
					} else {
						subtitleButtonSelect(button, false);
					}
				} else {
					subtitleButtonSelect(button, false);
					subtitleRadioGroup.check(button.getId());
				}
			}

			// Off is selected only when no language is active. An active language that is not in
			// the list leaves no button selected.
			if (TextUtils.isEmpty(activeSubtitleLang)) {
				subtitleButtonSelect(subtitleButton, true);
				subtitleRadioGroup.check(subtitleButton.getId());
			}

			subtitleRadioGroup.addView(linearLayout);
			subtitleScrollView.addView(subtitleRadioGroup);
		} finally {
			Timber.d("<--PlayerFragment#settingSubtitleUI()");
		}
	}

	@Override
	protected void setListeners() {
		try {
			Timber.d("-->PlayerFragment#setListeners()");
			BLog.d( "-->PlayerFragment#setListeners()" );

			setOnClickListener( playPause, this );
			setOnClickListener( setting, this );
			setOnClickListener( bitrateSetting, this );
			setOnClickListener( fullScreen, this );
			setOnClickListener( nonStopPlay, this );

			setOnSeekBarChangeListener( thumbnailSeekBar, this );

		} finally {
			Timber. d( "<--PlayerFragment#setListeners()" );
			BLog.d( "<--PlayerFragment#setListeners()" );
		}
	}

	/**
	 * Null-safe, because some controls are only present in some layout variants.
	 */
	private void setVisible( View v, int visible ) {
		if( v != null )
			v.setVisibility( visible );
	}

	protected void	visibleLayout() {
		try {
			Timber.d("-->PlayerFragment#visibleLayout()");
			BLog.d("-->PlayerFragment#visibleLayout()");

			setVisible(thumbnailProgressBarL, View.VISIBLE);
			setVisible(thumbnailProgressBarC, View.VISIBLE);
			setVisible(thumbnailProgressBarR, View.VISIBLE);
			setVisible(playPause, View.VISIBLE);
			setVisible(thumbnailSeekBar, View.VISIBLE);
			setVisible(nonStopPlay, View.VISIBLE);
			setVisible(bitrateSetting, View.VISIBLE);
			if (subtitleLangMap != null) {
				// setting is dereferenced without a null check here. Whenever subtitleLangMap is
				// set, the settings button has to exist. It is also deselected so the settings
				// panel starts closed.
				setVisible(setting, subtitleVisibleState);

				if (setting.getSelected()) {
					setting.setSelected(false);
				}
			}
			setVisible(fullScreen, View.VISIBLE);
			initBandInfo();
			initPlayNextPrev();
		} finally {
			Timber.d("<--PlayerFragment#visibleLayout()");
			BLog.d("<--PlayerFragment#visibleLayout()");
		}
	}

	/**
	 * Hides every control. setting goes INVISIBLE, not GONE, so it keeps its space. bands must
	 * already be non-null, or the loop throws.
	 */
	protected void goneLayout() {
		try {
			Timber.d("-->PlayerFragment#goneLayout()");
			BLog.d("-->PlayerFragment#goneLayout()");

			setVisible( thumbnailLayout, View.GONE );
			setVisible( movieTitleBox, View.GONE );
			setVisible( menuLayout, View.GONE );
			setVisible( thumbnailProgressBarL, View.GONE );
			setVisible( thumbnailProgressBarC, View.GONE );
			setVisible( thumbnailProgressBarR, View.GONE );
			setVisible( playPause, View.GONE );
			setVisible( thumbnailSeekBar, View.GONE );
			setVisible( nonStopPlay, View.GONE );
			setVisible( bitrateSetting, View.GONE );
			setVisible( setting, View.INVISIBLE );
			setVisible( fullScreen, View.GONE );
			setVisible( playPrev, View.GONE );
			setVisible( playNext, View.GONE );
			setVisible( playPrev, View.GONE );
			setVisible( playNext, View.GONE );
			setVisible( playPrevPortrait, View.GONE );
			setVisible( playNextPortrait, View.GONE );

			for( ToggleTextView band : bands ) {
				setVisible( band, View.GONE );
			}
		} finally {
			Timber.d("<--PlayerFragment#goneLayout()");
			BLog.d("<--PlayerFragment#goneLayout()");
		}
	}

	/**
	 * Setup order is SDK, then surface size, then layout, then the Bgn part. The music service is
	 * stopped only after all of them return. If any step throws, the finally block only logs and
	 * music keeps playing.
	 */
	@Override
	public void onAfterCreate() throws Exception {
		try {
			Timber.d("-->PlayerFragment#onAfterCreate()");
			BLog.d( "-->PlayerFragment#onAfterCreate()" );

			initSDK();
			adjustSurfaceView();
			adjustLayout();
			initBgn();

			SFSMusicPlayerService.musicStopCommand( getActivity().getApplicationContext() );
		} finally {
			Timber.d("<--PlayerFragment#onAfterCreate()");
			BLog.d( "<--PlayerFragment#onAfterCreate()" );
		}
	}

}
