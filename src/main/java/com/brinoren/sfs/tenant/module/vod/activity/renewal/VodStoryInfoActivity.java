/*
 * Shows the story and credits screen for a video series. It rebuilds the series and episode beans
 * from serialized byte arrays in the launching intent, then fills a title, an optional
 * composed-info line, a hashtag list and four collapsible info sections. onCreate must run first,
 * because it sets the fields that createContentsInfoView and setDataContentsInfoView read. A
 * follow click stores the row position in the clicked view's tag and asks for the in-app
 * subscription status. Only a non-zero status sends a follow switch request, whose success handler
 * writes the new flag into the adapter's list at that position and redraws the button.
 */
package com.brinoren.sfs.tenant.module.vod.activity.renewal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.hash_tag_info;
import com.brinoren.sfs.libapi.bean.request.renewal.SwitchTagFollowV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SwitchTagFollowV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.SwitchTagFollowV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.SwitchTagFollowV2Task;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.libtenant.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter.TaglistAdapter;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.vod.view.ContentsInfoArasujiView;
import com.brinoren.sfs.tenant.module.vod.view.ContentsInfoCharactorView;
import com.brinoren.sfs.tenant.module.vod.view.ContentsInfoMechaRobotView;
import com.brinoren.sfs.tenant.module.vod.view.ContentsInfoSectionButton;
import com.brinoren.sfs.tenant.module.vod.view.ContentsInfoStaffCastView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class VodStoryInfoActivity extends ModuleBaseCompatActivity {

	/**
	 * Keys for byte-array extras: a caller puts the serialized series bean under the first and the
	 * episode bean under the second, and onCreate reads both through RenewalUtil.deSerialize and
	 * casts them to the bean types below.
	 */
	public static final String INTENT_SERIES_DETAIL_INFO = VodStoryInfoActivity.class.getSimpleName() + ".series_detail_info";
	public static final String INTENT_EPISODE_LIST_INFO = VodStoryInfoActivity.class.getSimpleName() + ".episode_list_info";

	/**
	 * Both stay null until onCreate deserializes them; setDataContentsInfoView returns early when
	 * the series bean is null.
	 */
	private MovieDetailResponseBean.Series_detail_info series_detail_info = null;
	private MovieDetailResponseBean.Episode_list_info episode_list_info = null;

	/**
	 * Each section pairs a content view, filled by its setData call, with an enclosing layout
	 * whose visibility follows that call's boolean result.
	 */
	private ContentsInfoArasujiView contentsInfoArasujiView = null;
	private LinearLayout vod_contents_list_arasuji = null;
	private ContentsInfoStaffCastView contentsInfoStaffCastView = null;
	private LinearLayout vod_contents_list_staff_cast = null;
	private ContentsInfoCharactorView contentsInfoCharactorView = null;
	private LinearLayout vod_contents_list_charactor = null;
	private ContentsInfoMechaRobotView contentsInfoMechaRobotView = null;
	private LinearLayout vod_contents_list_mecharobot = null;
	private TextView vod_contents_copyright = null;

	private ImageLoader imageLoader;
	private ViewGroup contentsInfoRootLayout;

	/**
	 * onCreate fills hashTagDataList from the episode's tag array and hands it to the adapter;
	 * follow responses later update entries through the adapter's getHashTagDatas.
	 */
	private ListView taglist = null;
	private List<hash_tag_info> hashTagDataList;
	private TaglistAdapter taglistAdapter = null;

	/**
	 * Formats the millisecond timestamps in setDataContentsInfoView's debug logs, for example
	 * 14:03:07.250.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Any exception during setup is logged and swallowed, and every step after the failing one
		// is skipped. For example, a null episode bean throws at the tag-array call, so the title,
		// tag list and sections are never filled.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_module_vod_story_info);

			// ActionBarのカスタムViewの設定
			CompatActionBarHelper.setDefaultNoIndicator(this);
			getSupportActionBar().setCustomView(R.layout.actionbar_notitle_withlogo);

			Intent intent = getIntent();
			series_detail_info = (MovieDetailResponseBean.Series_detail_info) RenewalUtil.deSerialize(intent.getByteArrayExtra(INTENT_SERIES_DETAIL_INFO));
			episode_list_info = (MovieDetailResponseBean.Episode_list_info) RenewalUtil.deSerialize(intent.getByteArrayExtra(INTENT_EPISODE_LIST_INFO));

			// Each tag entry is copied into a new hash_tag_info carrying name, item sequence and
			// follow flag, the type the adapter takes; a null or empty array leaves the list
			// empty.
			MovieDetailResponseBean.contents_tag_list_info[] contentsTagListInfo = episode_list_info.getContents_tag_list_info();

			hashTagDataList = new ArrayList<hash_tag_info>();

			if (contentsTagListInfo != null && contentsTagListInfo.length != 0) {
				for (MovieDetailResponseBean.contents_tag_list_info contentsTagList: contentsTagListInfo) {

					hash_tag_info hashTagInfo = new hash_tag_info();

				    hashTagInfo.setHash_tag_nm(contentsTagList.getHash_tag_nm());
					hashTagInfo.setItem_seq(contentsTagList.getItem_seq());
					hashTagInfo.setFollowed(contentsTagList.getFollowed());
					hashTagDataList.add(hashTagInfo);
				}
			}

			imageLoader = ((TenantApplication)getApplication()).getImageLoader();

			TextView animation_title = (TextView)findViewById(R.id.vod_detail_view_animation_title);
			animation_title.setText(series_detail_info.getName());

			// The composed-info view is made visible only when the string is non-null; otherwise
			// it keeps the visibility set in the layout.
			String composedInfo = series_detail_info.getComposed_info();

			if (composedInfo != null) {
				TextView vodDetailViewStoryComposedInfo = (TextView)findViewById(R.id.vod_detail_view_story_composed_info);
				vodDetailViewStoryComposedInfo.setVisibility(View.VISIBLE);
				vodDetailViewStoryComposedInfo.setText(composedInfo);
			}

			{
				taglist = (ListView)findViewById(R.id.tag_list);

				taglistAdapter = new TaglistAdapter(VodStoryInfoActivity.this);
				// The adapter passes the clicked view and its row position. The position is stored
				// in the view's tag because getSubscriptionStatus reads it back from there as an
				// Integer.
				taglistAdapter.setHashTagFollowClickListener(new TaglistAdapter.OnFollowClickListener() {
					@Override
					public void onFollowClick(View view, hash_tag_info data, int position) {
						view.setTag(position);
						getSubscriptionStatus(view, data);
					}
				});
				taglist.setAdapter(taglistAdapter);

				taglistAdapter.setData(hashTagDataList,false);
				taglistAdapter.notifyDataSetChanged();
			}

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			// Runs last so the image loader and the series bean are already set when the section
			// views read them.
			createContentsInfoView(inflater);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			BLog.e(getClass().getName(), e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		try
		{
			// The custom action bar view set in onCreate holds the logo image and its click area.
			// The logo is swapped for a close icon, and tapping the area finishes the activity.
			ViewGroup vg = (ViewGroup)getSupportActionBar().getCustomView();

			// ActionBarのアイコン（ロゴ）を変更
			ImageView v = (ImageView)vg.findViewById(R.id.actionbar_notitle_withlogo_logo);
			v.setImageResource(R.drawable.icon_video_close_p);

			View imageclipAreaView = vg.findViewById(R.id.actionbar_notitle_withlogo_logo_imagecliparea);
			imageclipAreaView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Returning true shows the menu even when the setup above threw and was only printed.
		return true;
	}

	/**
	 * Inflates the section layout without a parent and attaches it with addView below. Each
	 * section button is wired to the content view it toggles, and only then is the data filled.
	 */
	private void createContentsInfoView(LayoutInflater _inflater) {
		ViewGroup parentContentsInfoLayout = (ViewGroup) findViewById(R.id.vod_detail_realcontents);

		contentsInfoRootLayout = (ViewGroup) _inflater.inflate(R.layout.tab_module_vod_detail_contensinfo, null);
		contentsInfoArasujiView = (ContentsInfoArasujiView) contentsInfoRootLayout.findViewById(R.id.vod_contents_list_arasuji_contents);

		vod_contents_list_arasuji = (LinearLayout) contentsInfoRootLayout.findViewById(R.id.vod_contents_list_arasuji);
		contentsInfoStaffCastView = (ContentsInfoStaffCastView) contentsInfoRootLayout.findViewById(R.id.vod_contents_list_staff_cast_contents);

		vod_contents_list_staff_cast = (LinearLayout) contentsInfoRootLayout.findViewById(R.id.vod_contents_list_staff_cast);
		contentsInfoCharactorView = (ContentsInfoCharactorView) contentsInfoRootLayout.findViewById(R.id.vod_contents_list_character_contents);
		vod_contents_list_charactor = (LinearLayout) contentsInfoRootLayout.findViewById(R.id.vod_contents_list_character);
		contentsInfoMechaRobotView = (ContentsInfoMechaRobotView) contentsInfoRootLayout.findViewById(R.id.vod_contents_list_mecharobot_contents);
		vod_contents_list_mecharobot = (LinearLayout) contentsInfoRootLayout.findViewById(R.id.vod_contents_list_mecharobot);
		vod_contents_copyright = (TextView) contentsInfoRootLayout.findViewById(R.id.vod_contents_copy_right);

		ContentsInfoSectionButton infoSectionButton = null;

		// One local variable is reused for the four buttons; each button is given the content view
		// of its own section.
		infoSectionButton = (ContentsInfoSectionButton) contentsInfoRootLayout.findViewById(R.id.vod_contents_list_arasuji_button);
		infoSectionButton.setTargetViewGroup(contentsInfoArasujiView);
		infoSectionButton = (ContentsInfoSectionButton) contentsInfoRootLayout.findViewById(R.id.vod_contents_list_staff_cast_button);
		infoSectionButton.setTargetViewGroup(contentsInfoStaffCastView);
		infoSectionButton = (ContentsInfoSectionButton) contentsInfoRootLayout.findViewById(R.id.vod_contents_list_character_button);
		infoSectionButton.setTargetViewGroup(contentsInfoCharactorView);
		infoSectionButton = (ContentsInfoSectionButton) contentsInfoRootLayout.findViewById(R.id.vod_contents_list_mecharobot_button);
		infoSectionButton.setTargetViewGroup(contentsInfoMechaRobotView);

		parentContentsInfoLayout.addView(contentsInfoRootLayout);

		setDataContentsInfoView();
	}

	/**
	 * Hides all four section wrappers, then shows each one whose view's setData returned true. The
	 * character section also requires the tenant id to differ from one specific value. When the
	 * series bean is null, it logs and returns without touching the views.
	 */
	private void setDataContentsInfoView() {

		BLog.d("TitleInfoFragment,executeCreateView,,start,%s", sdf.format(new Date(System.currentTimeMillis())) );

		try {

			if (series_detail_info == null) {
				BLog.d("TitleInfoFragment,executeCreateView,,end,%s", sdf.format(new Date(System.currentTimeMillis())));
				return;
			}

			setVisivirityGoneAllSection();

			boolean isDispSection = false;

			isDispSection = contentsInfoArasujiView.setData(series_detail_info, imageLoader);

			if(isDispSection){
				vod_contents_list_arasuji.setVisibility(View.VISIBLE);
			}
			isDispSection = contentsInfoStaffCastView.setData(series_detail_info, imageLoader);
			if(isDispSection){
				vod_contents_list_staff_cast.setVisibility(View.VISIBLE);
			}
			isDispSection = contentsInfoCharactorView.setData(series_detail_info, imageLoader);

			if (isDispSection && !Property.getTenantId().equals("toei")) {
				vod_contents_list_charactor.setVisibility(View.VISIBLE);
			}

			isDispSection = contentsInfoMechaRobotView.setData(series_detail_info, imageLoader);
			if(isDispSection){
				vod_contents_list_mecharobot.setVisibility(View.VISIBLE);
			}

			vod_contents_copyright.setText(series_detail_info.getCopyright_text());

		} catch (Exception e) {

			BLog.e(getClass().getName(), e);
			e.printStackTrace();
		}

		BLog.d("TitleInfoFragment,executeCreateView,,end,%s", sdf.format(new Date(System.currentTimeMillis())) );
	}

	/**
	 * Sets each of the four section buttons to its open state, skipping any id not found. It needs
	 * createContentsInfoView to have run first, since contentsInfoRootLayout is dereferenced.
	 */
	private void toContentsInfoSectionOpen(){

		ContentsInfoSectionButton infoSectionButton = null;

		infoSectionButton = (ContentsInfoSectionButton) contentsInfoRootLayout.findViewById(R.id.vod_contents_list_arasuji_button);
		if(infoSectionButton != null){
			infoSectionButton.toStatusOpen();
		}

		infoSectionButton = (ContentsInfoSectionButton) contentsInfoRootLayout.findViewById(R.id.vod_contents_list_staff_cast_button);
		if(infoSectionButton != null){
			infoSectionButton.toStatusOpen();
		}
		infoSectionButton = (ContentsInfoSectionButton) contentsInfoRootLayout.findViewById(R.id.vod_contents_list_character_button);
		if(infoSectionButton != null){
			infoSectionButton.toStatusOpen();
		}
		infoSectionButton = (ContentsInfoSectionButton) contentsInfoRootLayout.findViewById(R.id.vod_contents_list_mecharobot_button);
		if(infoSectionButton != null){
			infoSectionButton.toStatusOpen();
		}

	}

	/**
	 * Called before the setData calls, so a section stays hidden unless its view reports data to
	 * show.
	 */
	private void setVisivirityGoneAllSection() {

		vod_contents_list_arasuji.setVisibility(View.GONE);
		vod_contents_list_staff_cast.setVisibility(View.GONE);
		vod_contents_list_charactor.setVisibility(View.GONE);
		vod_contents_list_mecharobot.setVisibility(View.GONE);
	}

	/**
	 * Shows a progress dialog and requests the in-app subscription status, and each of the three
	 * callbacks hides the dialog. Only a non-zero mbtc leads to the follow switch; an exception or
	 * maintenance reply is only logged.
	 */
	public void getSubscriptionStatus(View targetView, final hash_tag_info tagInfo) {
		Timber.d("getSubscriptionStatus");

		// The tag must hold an Integer, as set in onFollowClick; a missing tag makes this unboxing
		// throw a NullPointerException.
		final int position = (Integer) targetView.getTag();

		showProgressDialog(ResourceHelper.getString(this, R.string.iab_check_subscription_progress));

		SubscriptionStatusInAppTaskListener _listener = new SubscriptionStatusInAppTaskListener() {

			@Override
			public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean responseBean) {
				hideProgressDialog();

				Timber.d("subscriptionStatusInAppOnResponse: %s", responseBean.getData()!= null
						&& responseBean.getData().getMbtc() != null);
				// mbtc stays 0 when the data or its value is absent, and a zero status sends no
				// request.
				int mbtc = 0;
				if (responseBean.getData()!=null && responseBean.getData().getMbtc() != null) {
					mbtc = responseBean.getData().getMbtc();
					Timber.d("subscriptionStatusInAppOnResponse: %s", responseBean.getData().getMbtc());
				}

				if (mbtc != 0) {

					final SwitchTagFollowV2RequestBean switchTagFollowV2RequestBean = new SwitchTagFollowV2RequestBean();
					switchTagFollowV2RequestBean.setItem_seq(tagInfo.getItem_seq());

					// The request asks for the opposite of the current flag: a stored 1 becomes 0,
					// and any other value, such as 0, becomes 1. followStatus keeps the sent value
					// for the success callback.
					final int followStatus;
					if (tagInfo.getFollowed() == 1) {
						followStatus = 0;
						switchTagFollowV2RequestBean.setFollow_status(0);
					} else {
						followStatus = 1;
						switchTagFollowV2RequestBean.setFollow_status(1);
					}

					SwitchTagFollowV2Task task = new SwitchTagFollowV2Task();
					task.set_listener(new SwitchTagFollowV2TaskListener() {
						@Override
						public void SwitchTagFollowV2OnResponse(SwitchTagFollowV2ResponseBean _response) {


							// The local state changes only after the server reports success, so the
							// list entry and the follow button change together. On an exception or
							// maintenance response, both stay as they were.
							List<hash_tag_info> hashTagInfoList = taglistAdapter.getHashTagDatas();

							// The stored value becomes the status this request sent. The button
							// below then shows it: followed only when it is 1.
							hashTagInfoList.get(position).setFollowed(followStatus);

							// The clicked view is cast to ViewGroup for
							// RenewalUtil.changeFollowButton, so the adapter must pass a ViewGroup
							// as the follow view.
							RenewalUtil.changeFollowButton((ViewGroup) targetView, hashTagInfoList.get(position).getFollowed() == 1);
						}

						@Override
						public void SwitchTagFollowV2OnException(Exception e) {
							// showError is wrapped so that a failure while reporting the error is
							// printed instead of escaping the callback.
							try {
								showError(e);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}

						@Override
						public void SwitchTagFollowV2OnMaintenance(BaseResponseBean _response) {
							showMaintain(_response);
						}
					});
					// The request runs asynchronously, and the stored flag is unchanged until the
					// success callback. Any click before then picks its direction from the old
					// flag.
					task.execute(switchTagFollowV2RequestBean);
				}
			}

			@Override
			public void subscriptionStatusInAppOnException(Exception e) {
				hideProgressDialog();
				Timber.e(e, "subscriptionStatusInAppOnException");
			}

			@Override
			public void subscriptionStatusInAppOnMentenance(BaseResponseBean baseResponseBean) {

				hideProgressDialog();
				Timber.d("subscriptionStatusInAppOnMentenance");
			}
		};
		// Starts the status request; the listener above handles the response, exception and
		// maintenance outcomes.
		RequestHelper.checkSubscriptionStatusInAppRequestBean(this, _listener, null);
	}
}
