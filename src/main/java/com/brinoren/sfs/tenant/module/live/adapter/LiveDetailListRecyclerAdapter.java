/*
 * Builds the rows of a RecyclerView for one live program's detail screen from a response bean.
 * setData turns the bean into an ordered list of row types and per-section counts: an optional
 * purchase row, one detail row, an optional banner row, then one row per story. getItemViewType
 * reads that list, onCreateViewHolder inflates one layout per type, and onBindViewHolder fills the
 * matching group of the ViewHolder. Story text and standby selection compare each story's start
 * and end with the date passed to setNowDate, so setNowDate and setData must both run before rows
 * are bound. getStandbyScreenDeliveryMode stores a chosen story index that setStandbyScreenImage
 * and getStandbyLiveStoryInfo read afterwards.
 */
package com.brinoren.sfs.tenant.module.live.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.response.renewal.LiveDetailV2ResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class LiveDetailListRecyclerAdapter extends
		RecyclerView.Adapter<LiveDetailListRecyclerAdapter.ViewHolder> {

	/**
	 * View type values; they are also what setData stores in rowSectionTypeList and what
	 * getItemViewType returns.
	 */
	private final int PACK_PURCHASE_SECTION = 0;
	private final int DETAIL_SECTION = 1;
	private final int MRB_SECTION = 2;
	private final int STORY_LIST_SECTION = 3;

	/**
	 * Row counts per section, set by setData and summed by getItemCount. Story rows subtract the
	 * first three to get their list index: with sales type 3 and a banner URL the counts are 1, 1
	 * and 1, so position 3 maps to story 0.
	 */
	private int PACK_PURCHASE_SECTION_NUM = 0;
	private int DETAIL_SECTION_NUM = 0;
	private int MRB_SECTION_NUM = 0;
	private int STORY_LIST_SECTION_NUM = 0;

	private Context mContext = null;

	// 呼び出し元から詳細データを取得する
	private List<LiveDetailV2ResponseBean.live_story_info> liveStoryInfoList = new ArrayList<LiveDetailV2ResponseBean.live_story_info>(
			0);

	LiveDetailV2ResponseBean.DataAttr mDataAttr = null;

	/**
	 * One entry per row in display order; null until the first setData call.
	 */
	private ArrayList<Integer> rowSectionTypeList = null;
	/**
	 * Receives every tap, with one of the ON_TAP constants passed as the id argument.
	 */
	protected AdapterView.OnItemClickListener listener = null;

	private ImageLoader mImageLoader;

	private Date mDate;

	/**
	 * Index into liveStoryInfoList chosen by getStandbyScreenDeliveryMode; it stays 0 until that
	 * method picks a story.
	 */
	private int currentStandbyID = 0;

	/**
	 * Banner image URL from setData; an empty value means no banner row.
	 */
	private String mSubscriptionImagePath = "";

	/**
	 * CTa 購入 ボタンのタップ
	 */
	public static final int ON_TAP_PACK_PURCHASE_SECTION = 1;

	/**
	 * 番組情報グループのタップ
	 */
	public static final int ON_TAP_DETAIL_SECTION = 2;

	/**
	 * 会員誘導バナー のタップ
	 */
	public static final int ON_TAP_MRB_SECTION = 3;

	/**
	 * 番組リストのタップ
	 */
	public static final int ON_TAP_STORY_LIST_SECTION = 4;

	public LiveDetailListRecyclerAdapter(Context context) {
		this.mContext = context;

		// The context must be a GlobalNaviActivity whose application is a TenantApplication, or
		// these casts throw; the image loader is shared from that application.
		GlobalNaviActivity navi = (GlobalNaviActivity) context;

		TenantApplication application = (TenantApplication) navi.getApplication();

		mImageLoader = application.getImageLoader();
	}

	@Override
	public LiveDetailListRecyclerAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent,
																	   final int viewType) {
		Timber.d("onCreateViewHolder start viewType :: " + viewType);

		ViewHolder viewHolder = null;
		// Each type inflates its own layout, and the ViewHolder constructor picks its group from
		// that layout's root id; an unmatched type returns a null holder.
		if (viewType == PACK_PURCHASE_SECTION) {

			// 各項目のテンプレートとするレイアウトを取得する
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_row_module_webcontents_base_list, parent, false);

			viewHolder = new ViewHolder(itemView);
		} else if (viewType == DETAIL_SECTION) {

			// 各項目のテンプレートとするレイアウトを取得する
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_row_module_live_details, parent, false);

			viewHolder = new ViewHolder(itemView);
		} else if (viewType == MRB_SECTION) {

			// 各項目のテンプレートとするレイアウトを取得する
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_row_module_member_registration_banner, parent, false);

			viewHolder = new ViewHolder(itemView);
		} else if (viewType == STORY_LIST_SECTION) {

			// 各項目のテンプレートとするレイアウトを取得する
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_row_module_live_detail_story_list, parent, false);

			viewHolder = new ViewHolder(itemView);
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		Timber.d("onBindViewHolder start position :: " + position);

		if (getItemViewType(position) == PACK_PURCHASE_SECTION) {

			// A recycled holder still holds the button added by an earlier bind, so it is removed
			// before a new one is added.
			holder.purchaseGroup.removeAllViews();

			// Cta 購入ボタンのレイアウト設定
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.purchaseGroup
					.getLayoutParams();

			lp.topMargin = RenewalUtil.convertDpToPx(mContext, 8);
			lp.bottomMargin = RenewalUtil.convertDpToPx(mContext, 8);

			holder.purchaseGroup.setLayoutParams(lp);

			// Ctaボタン のビューを作成する
			Button purchaseButton = new Button(mContext);

			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point point = new Point();
			display.getSize(point);

			// 端末の横幅
			int phoneWidth = point.x;

			purchaseButton.setTextColor(ContextCompat.getColor(mContext, R.color.COL_WHITE));//#ffffffff

			// The button is half the display width and centred; for example, a 1080 px wide
			// display gives a 540 px button.
			FrameLayout.LayoutParams buttonLp = new FrameLayout.LayoutParams(phoneWidth / 2,
					FrameLayout.LayoutParams.MATCH_PARENT);

			buttonLp.gravity = Gravity.CENTER_HORIZONTAL;
			purchaseButton.setLayoutParams(buttonLp);

			GradientDrawable drawable = new GradientDrawable();
			drawable.setCornerRadius(RenewalUtil.convertDpToPx(mContext, 30));    // 角の丸み
			drawable.setColor(ContextCompat.getColor(mContext, R.color.COL_TAB_TEXT_S));    // 背景色

			// setBackground exists only from API 16; older devices need the deprecated setter.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				purchaseButton.setBackground(drawable);
			} else {
				purchaseButton.setBackgroundDrawable(drawable);
			}

			// 購入済みならば グレーアウト

			// 未購入ならば アクティベート
			if (mDataAttr.getPurchased() == 1) {
				purchaseButton.setText("購入済み");
				purchaseButton.setEnabled(false);

			} else {
				String str = "購入する\n" + mDataAttr.getSales_info().getPrice_text();
				purchaseButton.setText(str);
				purchaseButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// setOnItemClickListener must have been called before any tap reaches
						// here.
						listener.onItemClick(null, holder.purchaseGroup, -1, ON_TAP_PACK_PURCHASE_SECTION);
					}
				});
			}

			holder.purchaseGroup.addView(purchaseButton);

		} else if (getItemViewType(position) == DETAIL_SECTION) {

			TextView tv;
			// Reads mDataAttr, so setData must have run before this row is bound.
			tv = (TextView) holder.detailsGroup.findViewById(R.id.live_details_title);
			tv.setText(mDataAttr.getTitle());

			tv = (TextView) holder.detailsGroup.findViewById(R.id.live_details_caption);
			tv.setText(mDataAttr.getCaption());

			tv = (TextView) holder.detailsGroup.findViewById(R.id.live_details_copyright);
			tv.setText(mDataAttr.getCopyright_text());

		} else if (getItemViewType(position) == MRB_SECTION) {

			CustomImageLoaderView iv = (CustomImageLoaderView) holder.memberGroup.findViewById(R.id.memberRegistrationImage);
			iv.setImageUrl(mSubscriptionImagePath, mImageLoader);

			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point point = new Point();
			display.getSize(point);

			// 端末の横幅
			int phoneWidth = point.x;

			// 左右マージン
			int marginPx = RenewalUtil.convertDpToPx(mContext, 24);

			// 画像幅
			int imageWidth = phoneWidth - (marginPx * 2);

			// 横幅から画像の高さを計算
			int imageHeight = imageWidth * 9 / 16;

			// The banner keeps a 16:9 ratio inside 24 dp side margins. For example, on a 1080 px
			// display where 24 dp is 72 px, the width is 936 px and the height is 936 * 9 / 16 =
			// 526 px after integer division.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageWidth, imageHeight);
			lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

			iv.setLayoutParams(lp);

			// 各項目押下のリスナを設定
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the purchase row, this reports the row's real adapter position.
					listener.onItemClick(null, holder.memberGroup, position, ON_TAP_MRB_SECTION);
				}
			});

			holder.memberGroup.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));
		} else if (getItemViewType(position) == STORY_LIST_SECTION) {

			Timber.d(" holder.storyGroup :: " + holder.storyGroup);

			// Rows above the stories are subtracted to index the story list, so the section counts
			// must match the rows that setData actually added.
			LiveDetailV2ResponseBean.live_story_info storyInfo = liveStoryInfoList.get(position
					- PACK_PURCHASE_SECTION_NUM - DETAIL_SECTION_NUM - MRB_SECTION_NUM);

			NetworkImageView imageView = (NetworkImageView) holder.storyGroup.findViewById(R.id.live_detail_story_image_view);
			String imageUrl = storyInfo.getImage_url();
			// An empty or null URL clears the view's current image.
			if (imageUrl != null && imageUrl.length() != 0) {
				imageView.setImageUrl(imageUrl, mImageLoader);
			} else {
				imageView.setImageUrl(null, mImageLoader);
			}

			TextView tv;
			tv = (TextView) holder.storyGroup.findViewById(R.id.live_detail_story_schedule_text);
			// Needs mDate from setNowDate, and both dates must be strings that java.util.Date can
			// parse.
			tv.setText(checkScheduleText(storyInfo.getLive_start_date(), storyInfo.getLive_end_date()));

			tv = (TextView) holder.storyGroup.findViewById(R.id.live_detail_story_title_text);
			tv.setText(storyInfo.getTitle());
		}
	}

	@Override
	public int getItemCount() {
		Timber.d("getItemCount start DETAIL_SECTION_NUM :: " + DETAIL_SECTION_NUM + " STORY_LIST_SECTION_NUM :: " + STORY_LIST_SECTION_NUM);
		return PACK_PURCHASE_SECTION_NUM + DETAIL_SECTION_NUM + MRB_SECTION_NUM + STORY_LIST_SECTION_NUM;
	}

	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 渡された番組詳細データより、リスト中の各項目のタイプとコンテンツ情報を設定する。
	 */
	public void setData(final LiveDetailV2ResponseBean.DataAttr dataAttr, final String imageUrl) {
		// Rebuilds the row list and all counts from scratch on every call. The order of the add
		// calls below is the display order. This method does not notify the RecyclerView.
		Timber.d("setData start :: ");

		if (rowSectionTypeList == null) {
			rowSectionTypeList = new ArrayList<Integer>(0);
		} else {
			rowSectionTypeList.clear();
		}

		// Ctaの有無の判定
		if (dataAttr.getSales_type() == 3) {
			rowSectionTypeList.add(PACK_PURCHASE_SECTION);
			PACK_PURCHASE_SECTION_NUM = 1;
		} else {
			PACK_PURCHASE_SECTION_NUM = 0;
		}

		rowSectionTypeList.add(DETAIL_SECTION);
		DETAIL_SECTION_NUM = 1;

		// 会員登録画像URLから 有無の判定
		mSubscriptionImagePath = imageUrl;
		// imageUrl must not be null, because length() is called on it.
		if (mSubscriptionImagePath.length() > 0) {
			rowSectionTypeList.add(MRB_SECTION);
			MRB_SECTION_NUM = 1;
		} else {
			MRB_SECTION_NUM = 0;
		}

		if (liveStoryInfoList == null) {
			liveStoryInfoList = new ArrayList<LiveDetailV2ResponseBean.live_story_info>(0);
		} else {
			liveStoryInfoList.clear();
		}

		LiveDetailV2ResponseBean.live_story_info[] lsi = dataAttr.getStory_list();

		// Each story adds one list entry and one row, so STORY_LIST_SECTION_NUM equals the number
		// of story rows.
		for (int i = 0; i < lsi.length; i++) {
			liveStoryInfoList.add(lsi[i]);
			rowSectionTypeList.add(STORY_LIST_SECTION);
		}

		STORY_LIST_SECTION_NUM = liveStoryInfoList.size();

		// The purchase and detail rows read this bean when they are bound.
		mDataAttr = dataAttr;

		for (int i = 0; i < rowSectionTypeList.size(); i++) {
			Timber.d("setData rowSectionTypeList.get(" + i + ") :: "
					+ rowSectionTypeList.get(i));
		}

		Timber.d("setData end rowSectionTypeList.size() :: " + rowSectionTypeList.size());
	}

	/**
	 * 待受画面用画面リソライズ
	 *
	 * @param nv ネットワークイメージビュー
	 */
	public void setStandbyScreenImage(final NetworkImageView nv) {

		// リストID保持用変数が範囲外
		if (liveStoryInfoList == null
				|| liveStoryInfoList.size() <= currentStandbyID
				|| currentStandbyID < 0) {
			return;
		}

		LiveDetailV2ResponseBean.live_story_info storyInfo
				= liveStoryInfoList.get(currentStandbyID);

		if (storyInfo == null) {
			return;
		}

		String imageUrl = storyInfo.getImage_url();
		if (imageUrl != null && imageUrl.length() != 0) {
			nv.setImageUrl(imageUrl, mImageLoader);
		}
	}

	/**
	 * 配信状態（0:配信前 1:配信中 2:配信終了 -1:該当なし）を返し、待受表示する番組を選択する
	 */
	public int getStandbyScreenDeliveryMode() {

		// With no stories the method returns -1 and leaves currentStandbyID unchanged.
		if (liveStoryInfoList == null || liveStoryInfoList.size() == 0) {
			return -1;
		}

		List<Integer> beforeList = new ArrayList<Integer>(0);
		List<Integer> onTimeList = new ArrayList<Integer>(0);
		List<Integer> afterList = new ArrayList<Integer>(0);

		// Sorts story indexes into upcoming, on-air and ended lists using the same date rule as
		// the row text.
		for (int i = 0; i < liveStoryInfoList.size(); i++) {
			LiveDetailV2ResponseBean.live_story_info li
					= liveStoryInfoList.get(i);

			int deliveryStatus = checkScheduleDate(
					li.getLive_start_date(),
					li.getLive_end_date());

			if (deliveryStatus == 0) {
				beforeList.add(i);
			} else if (deliveryStatus == 1) {
				onTimeList.add(i);
			} else if (deliveryStatus == 2) {
				afterList.add(i);
			}
		}

		int deliveryStatus = -1;

		// 配信中
		if (onTimeList.size() > 0) {
			// アイテムが1つのみの場合
			if (onTimeList.size() == 1) {
				currentStandbyID = onTimeList.get(0);

			}
			// アイテムが複数ある場合
			else {
				int displayItemIndex = -1;
				Date displayDate = null;

				// Among on-air stories, the latest start is picked. Because of <=, equal starts go
				// to the later index; for example, starts of 10:00 and 11:00 pick the 11:00 story.
				for (int i = 0; i < onTimeList.size(); i++) {

					int index = onTimeList.get(i);
					LiveDetailV2ResponseBean.live_story_info li
							= liveStoryInfoList.get(index);

					if (displayDate == null) {
						displayItemIndex = index;
						displayDate = new Date(li.getLive_start_date());
					} else {
						Date itemDate = new Date(li.getLive_start_date());

						// 表示中の配信開始日時より、新しければそのアイテムを選択する
						if (displayDate.compareTo(itemDate) <= 0) {
							displayItemIndex = index;
							displayDate = itemDate;
						}
					}
				}

				currentStandbyID = displayItemIndex;
			}

			deliveryStatus = 1;
		} else if (beforeList.size() > 0) {
			// アイテムが1つのみの場合
			if (beforeList.size() == 1) {
				currentStandbyID = beforeList.get(0);

			}
			// アイテムが複数ある場合
			else {
				int displayItemIndex = -1;
				Date displayDate = null;

				// Among upcoming stories, the earliest start is picked, so the next one to begin
				// is shown. Because of >=, ties go to the later index.
				for (int i = 0; i < beforeList.size(); i++) {

					int index = beforeList.get(i);
					LiveDetailV2ResponseBean.live_story_info li
							= liveStoryInfoList.get(index);

					if (displayDate == null) {
						displayItemIndex = index;
						displayDate = new Date(li.getLive_start_date());
					} else {
						Date itemDate = new Date(li.getLive_start_date());

						// 表示中の配信開始日時より、古ければそのアイテムを選択する
						if (displayDate.compareTo(itemDate) >= 0) {
							displayItemIndex = index;
							displayDate = itemDate;
						}
					}
				}

				currentStandbyID = displayItemIndex;
			}

			deliveryStatus = 0;
		} else if (afterList.size() > 0) {
			// アイテムが1つのみの場合
			if (afterList.size() == 1) {
				currentStandbyID = afterList.get(0);

			}
			// アイテムが複数ある場合
			else {
				int displayItemIndex = -1;
				Date displayDate = null;

				// Among ended stories, the latest start is picked, with ties going to the later
				// index.
				for (int i = 0; i < afterList.size(); i++) {

					int index = afterList.get(i);
					LiveDetailV2ResponseBean.live_story_info li
							= liveStoryInfoList.get(index);

					if (displayDate == null) {
						displayItemIndex = index;
						displayDate = new Date(li.getLive_start_date());
					} else {
						Date itemDate = new Date(li.getLive_start_date());

						// 表示中の配信開始日時より、新しければそのアイテムを選択する
						if (displayDate.compareTo(itemDate) <= 0) {
							displayItemIndex = index;
							displayDate = itemDate;
						}
					}
				}

				currentStandbyID = displayItemIndex;
			}

			deliveryStatus = 2;
		} else {
			return -1;
		}

		Timber.d("getStandbyScreenDeliveryMode deliveryMode :: " + deliveryStatus + " currentStandbyID :: " + currentStandbyID);

		return deliveryStatus;
	}

	public void setNowDate(final Date date) {
		mDate = date;
	}

	/**
	 * @param startDate 開始日時
	 * @param endDate   終了日時
	 */
	private String checkScheduleText(
			final String startDate,
			final String endDate) {
		// new Date(String) uses the lenient legacy parser and throws IllegalArgumentException on
		// text it cannot read.
		Date dStart = new Date(startDate);
		Date dEnd = new Date(endDate);
		String returnString = null;

		// The end date is checked first, so any time at or after the end shows the ended label.
		// For example, with the time set to 12:00, a start of 11:00 and an end of 13:00, the end
		// check is negative and the start check is not, which gives the on-air label.
		int ret = mDate.compareTo(dEnd);
		Timber.d("checkScheduleText mDate :: " + mDate + " endDate :: "
				+ dEnd + " ret :: " + ret);
		if (ret >= 0) {
			returnString = "配信終了";
			return returnString;
		}

		ret = mDate.compareTo(dStart);
		Timber.d("checkScheduleText mDate :: " + mDate + " startDate :: "
				+ dStart + " ret :: " + ret);
		if (ret >= 0) {
			returnString = "配信中";
			return returnString;
		}

		// Upcoming rows show the raw start string followed by the scheduled-start label.
		returnString = startDate + " 配信開始予定";
		return returnString;
	}

	/**
	 * @param startDate 開始日時
	 * @param endDate   終了日時
	 * @return 0:配信前 1:配信中 2:配信終了
	 */
	private int checkScheduleDate(
			final String startDate,
			final String endDate) {
		Date dStart = new Date(startDate);
		Date dEnd = new Date(endDate);

		// Uses the same order and bounds as checkScheduleText, so the row label and the standby
		// mode agree; at the exact end time the story counts as ended.
		if (mDate.compareTo(dEnd) >= 0) {
			return 2;
		}

		if (mDate.compareTo(dStart) >= 0) {
			return 1;
		}

		return 0;
	}

	public int getCurrentStandbyID() {
		return currentStandbyID;
	}

	public LiveDetailV2ResponseBean.live_story_info getStandbyLiveStoryInfo() {

		if (liveStoryInfoList != null) {
			// Returns the story chosen by the last getStandbyScreenDeliveryMode call.
			return liveStoryInfoList.get(currentStandbyID);
		}

		return null;
	}

	@Override
	public int getItemViewType(int position) {
		Timber.d("getItemViewType start position :: " + position);

		// When the row list is null or the position is outside it, the exception is swallowed and
		// the row is treated as a story row.
		int retValue = STORY_LIST_SECTION;
		try {
			retValue = rowSectionTypeList.get(position);
		} catch (Exception e) {
		}

		return retValue;
	}

	public LiveDetailV2ResponseBean.DataAttr getLiveDetailV2ResponseBeanData() {
		return mDataAttr;
	}

	/**
	 * カスタムViewHolder.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		/**
		 * The constructor sets only the group whose layout root id matches; the other three stay
		 * null, so each bind branch must receive a holder of its own type.
		 */
		public ViewGroup purchaseGroup;

		public ViewGroup detailsGroup;

		public ViewGroup memberGroup;

		public ViewGroup storyGroup;

		/**
		 * コンストラクタ.
		 */
		public ViewHolder(final View itemView) {
			super(itemView);

			if (itemView.getId() == R.id.webcontents_base_row) {
				purchaseGroup = (ViewGroup) itemView;
			} else if (itemView.getId() == R.id.live_details_base_layout) {
				detailsGroup = (ViewGroup) itemView;
			} else if (itemView.getId() == R.id.member_registration_row) {
				memberGroup = (ViewGroup) itemView;
			} else if (itemView.getId() == R.id.live_detail_story_base_layout) {
				storyGroup = (ViewGroup) itemView;
			}
		}
	}
}
