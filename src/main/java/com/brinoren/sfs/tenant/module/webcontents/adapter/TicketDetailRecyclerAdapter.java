/*
 * Shows an event or ticket detail screen as a RecyclerView list whose rows are picked by setData.
 * setData turns the response data and banner image path into an ordered list of section codes, and
 * getItemViewType and getItemCount read that list. onCreateViewHolder inflates a layout for each
 * code, and onBindViewHolder fills the row, mostly by emptying a container and adding a new
 * TextView, Button or spacer. Taps go to the listener from setOnItemClickListener, with an ON_TAP
 * code in the id argument. Both setters must run before rows are bound, because binding and clicks
 * use mDataAttr and listener directly.
 */
package com.brinoren.sfs.tenant.module.webcontents.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.EventDetailResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.fanfeed.customview.PageIndicatorView;
import com.brinoren.sfs.tenant.module.fanfeed.customview.SmoothScrollViewPager;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * The rows are held in GoodsDetailRecyclerAdapter.ViewHolder, so onCreateViewHolder and
 * onBindViewHolder are typed against that class and not the nested ViewHolder below.
 */
public class TicketDetailRecyclerAdapter extends RecyclerView.Adapter<GoodsDetailRecyclerAdapter.ViewHolder> {

	/**
	 * Tap codes go out as the fourth (id) argument of onItemClick so the receiver can tell rows
	 * apart. Each is one more than the matching private section code, for example MRB_SECTION 0
	 * and ON_TAP_MRB_SECTION 1. The bind code sends the MRB, IMAGE and BUTTON codes.
	 */
	public static final int ON_TAP_MRB_SECTION = 1;
	public static final int ON_TAP_DATE_SECTION = 2;
	public static final int ON_TAP_TITLE_SECTION = 3;
	public static final int ON_TAP_TEXT_SECTION = 4;
	public static final int ON_TAP_IMAGE_SECTION = 5;
	public static final int ON_TAP_SPACE_SECTION = 6;
	public static final int ON_TAP_BUTTON_SECTION = 7;
	public static final int ON_TAP_MISMATCH_SECTION = 8;
	public static final int ON_TAP_SPACE_SECTION2 = 9;


	/**
	 * Section codes are stored in rowSectionTypeList and also serve as RecyclerView view types.
	 * They must stay distinct from -1, which getItemViewType returns on failure.
	 */
	private final int MRB_SECTION = 0;							// 先頭バナー用セクション
	private final int DATE_SECTION = 1;							// 日付部用セクション
	private final int TITLE_SECTION = 2;						// 名称部用セクション
	private final int TEXT_SECTION = 3;							// 本文部用セクション
	private final int IMAGE_SECTION = 4;						// 画像部用セクション
	private final int SPACE_SECTION = 5;						// スペース部用セクション
	private final int BUTTON_SECTION = 6;						// ボタン部用セクション
	private final int MISMATCH_SECTION = 7;						// エラー部用セクション
	private final int SPACE_SECTION2 = 8;						// スペース部用セクション2

	/**
	 * Row order: index is the adapter position and the value is a section code. It stays null
	 * until the first setData, so getItemCount reports 0 until then.
	 */
	private ArrayList<Integer> rowSectionTypeList = null;
	private Context											mContext = null;
	private EventDetailResponseBean.DataAttr				mDataAttr = null;
	private ImageLoader										mImageLoader = null;
	protected AdapterView.OnItemClickListener				listener = null;

	/**
	 * An empty path means setData adds no banner row.
	 */
	private String											mSubscriptionImagePath = "";

	/**
	 * A no-op listener kept as one shared instance, so the remove-then-add during binding never
	 * stacks copies on a recycled pager.
	 */
	private final ViewPager.OnPageChangeListener			mPageChangeListener = new ViewPager.OnPageChangeListener(){
		@Override
		public void onPageScrolled(int i, float v, int i1) {}
		@Override
		public void onPageSelected(int i) {}
		@Override
		public void onPageScrollStateChanged(int i) {}
	};

	public TicketDetailRecyclerAdapter(Context context) {
		super();

		this.mContext = context;
		// The context must be a GlobalNaviActivity whose Application is a TenantApplication, or
		// these casts throw ClassCastException. Every image row uses the loader taken from it.
		this.mImageLoader = ((TenantApplication) ((GlobalNaviActivity) context).getApplication()).getImageLoader();
	}

	@Override
	public int getItemViewType(int position) {

		Timber.d("getItemViewType start position :: " + position);

		int ret = -1;

		try {
			// This throws if setData has not run (null list) or the position is out of range. The
			// catch then leaves -1, a code that matches no section.
			ret = rowSectionTypeList.get(position);
		} catch (Exception e) {}

		return ret;
	}

	/**
	 * The banner and image rows get their own layouts, and every other section shares the base
	 * list layout. A code outside 0–8, such as the -1 fallback, falls through and returns null.
	 */
	@Override
	public GoodsDetailRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		Timber.d("onCreateViewHolder start viewType :: " + viewType);

		GoodsDetailRecyclerAdapter.ViewHolder vh = null;

		if(viewType == MRB_SECTION) {
			return new GoodsDetailRecyclerAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_member_registration_banner, parent, false));
		} else if(viewType == DATE_SECTION) {
			return new GoodsDetailRecyclerAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
		} else if(viewType == TITLE_SECTION) {
			return new GoodsDetailRecyclerAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
		} else if(viewType == TEXT_SECTION) {
			return new GoodsDetailRecyclerAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
		} else if(viewType == IMAGE_SECTION) {
			return new GoodsDetailRecyclerAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_page_image, parent, false));
		} else if(viewType == SPACE_SECTION) {
			return new GoodsDetailRecyclerAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
		} else if(viewType == BUTTON_SECTION) {
			return new GoodsDetailRecyclerAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
		} else if(viewType == MISMATCH_SECTION) {
			return new GoodsDetailRecyclerAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
		} else if(viewType == SPACE_SECTION2) {
			return new GoodsDetailRecyclerAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false));
		}

		return vh;

	}

	@Override
	public void onBindViewHolder(final GoodsDetailRecyclerAdapter.ViewHolder holder, final int position) {

		Timber.d("onBindViewHolder start position :: " + position);

		// Each branch calls getItemViewType again, and the value at this position decides which
		// one runs. Each base row calls removeAllViews first because a recycled holder still has
		// the children added on its last bind.
		if(getItemViewType(position) == MRB_SECTION) {
			CustomImageLoaderView imgView = (CustomImageLoaderView) holder.memberGroup.findViewById(R.id.memberRegistrationImage);
			imgView.setImageUrl(mSubscriptionImagePath, mImageLoader);

			Display dispDefault = ((WindowManager)mContext.getSystemService(mContext.WINDOW_SERVICE)).getDefaultDisplay();
			Point point = new Point();
			dispDefault.getSize(point);

			int WIDTH = point.x;
			// 横マージン
			WIDTH -= (RenewalUtil.convertDpToPx(mContext, 12) * 2);
			FrameLayout.LayoutParams lpParams = new FrameLayout.LayoutParams(WIDTH, (int)(((float)(WIDTH * 9)) / 16f));
			lpParams.gravity = Gravity.CENTER;
			imgView.setLayoutParams(lpParams);

			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// position is captured at bind time, so the listener gets the adapter position
					// the banner had when it was bound.
					listener.onItemClick(null, holder.memberGroup, position, ON_TAP_MRB_SECTION);
				}
			});
		} else if(getItemViewType(position) == DATE_SECTION) {
			holder.baseGroup.removeAllViews();

			TextView textView = new TextView(mContext);
			textView.setText(mDataAttr.getPublish_start_date());
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textView.setTextSize(12);
			textView.setTextColor(ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
			textView.setTypeface(Typeface.DEFAULT);

			holder.baseGroup.addView(textView);
		} else if(getItemViewType(position) == TITLE_SECTION) {
			holder.baseGroup.removeAllViews();

			TextView textView = new TextView(mContext);
			textView.setText(mDataAttr.getEvent_title());
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textView.setTextSize(14);
			textView.setTextColor(ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
			textView.setTypeface(Typeface.DEFAULT_BOLD);

			holder.baseGroup.addView(textView);
		} else if(getItemViewType(position) == TEXT_SECTION) {
			holder.baseGroup.removeAllViews();

			TextView textView = new TextView(mContext);
			textView.setTextSize(14);
			textView.setTextColor(ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
			textView.setTypeface(Typeface.DEFAULT);
			textView.setText(mDataAttr.getBody_text());

			holder.baseGroup.addView(textView);
		} else if(getItemViewType(position) == IMAGE_SECTION) {
			Timber.d("holder.imageGroup :: " + holder.imageGroup);

			// The array is not null-checked here because setData adds IMAGE_SECTION only when it
			// is non-null and non-empty.
			EventDetailResponseBean.event_images[] imageCont = mDataAttr.getEvent_images();
			final String[] imagePathList = new String[imageCont.length];
			for(int i=0; i<imageCont.length; i++) {
				imagePathList[i] = imageCont[i].getThumbnail();
			}
			int IMAGE_NUM = imagePathList.length;

			FrameLayout pagerFrame = (FrameLayout) holder.imageGroup.findViewById(R.id.webcontents_page_control_layout);

			// 画像表示枠貼り付け
			Display dispDefault = ((WindowManager)mContext.getSystemService(mContext.WINDOW_SERVICE)).getDefaultDisplay();
			Point point = new Point();
			dispDefault.getSize(point);

			// 幅に収める
			int WIDTH = point.x;
			// 768dpよりもPCの場合は幅3/4にする!
			if(WIDTH > RenewalUtil.convertDpToPx(mContext, 768)) {
				WIDTH = (int)(((float)(WIDTH * 3)) / 4f);
			}
			int HEIGHT = (int)(((float)(WIDTH * 9)) / 16f);

			// This assumes the pager frame sits inside a LinearLayout, or the cast fails. Only the
			// height is changed, so the width stays as the layout sets it.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pagerFrame.getLayoutParams();
			params.height = HEIGHT;
			pagerFrame.setLayoutParams(params);

			// ページコントロール後で反映（画像ページコントロールList）
			final SmoothScrollViewPager mViewPager;

			mViewPager = (SmoothScrollViewPager) holder.imageGroup.findViewById(R.id.webcontents_page_list_container);
			// A new pager adapter is built on every bind from the current thumbnails, so a
			// recycled row never shows images from an earlier bind.
			final WebContentsPageImagePagerAdapter adapter = new WebContentsPageImagePagerAdapter(mContext, imagePathList, mImageLoader, false);
			adapter.setImageClickListener(new WebContentsPageImagePagerAdapter.OnPageImageClickListener() {
				public void OnPageImageClick(View v, int pos) {
					// pos is the image's index inside the pager, not the row's adapter position.
					listener.onItemClick(null, holder.imageGroup, pos, ON_TAP_IMAGE_SECTION);
				}
			});

			mViewPager.setAdapter(adapter);
			mViewPager.setOffscreenPageLimit(1);
			mViewPager.setDuration(500);

			adapter.destroyAllItem(mViewPager);
			adapter.notifyDataSetChanged();

			mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
			// Every bind starts again at the first image.
			mViewPager.setCurrentItem(0);

			mViewPager.removeOnPageChangeListener(mPageChangeListener);
			mViewPager.addOnPageChangeListener(mPageChangeListener);

			// 画像ページコントロールIndicator
			PageIndicatorView pagerIndicator;

			pagerIndicator = (PageIndicatorView) holder.imageGroup.findViewById(R.id.webcontents_page_indicator_view);
			// The indicator shows only when there are two or more images; with one image it is
			// hidden and not tied to the pager.
			if(IMAGE_NUM > 1) {
				pagerIndicator.setVisibility(View.VISIBLE);
				pagerIndicator.setViewPager(mViewPager);
				pagerIndicator.setPosition(0);
			} else {
				pagerIndicator.setVisibility(View.GONE);
			}
		} else if(getItemViewType(position) == SPACE_SECTION) {
			holder.baseGroup.removeAllViews();

			FrameLayout space = new FrameLayout(mContext);
			// A 50dp spacer under the body text. SPACE_SECTION2 uses the same build with 20dp.
			space.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, RenewalUtil.convertDpToPx(mContext, 50)));
			space.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));

			holder.baseGroup.addView(space);
		} else if(getItemViewType(position) == BUTTON_SECTION) {
			holder.baseGroup.removeAllViews();

			Button button = new Button(mContext);
			button.setText(mDataAttr.getUrl_label());
			Display dispDefault = ((WindowManager)mContext.getSystemService(mContext.WINDOW_SERVICE)).getDefaultDisplay();
			Point point = new Point();
			dispDefault.getSize(point);

			// Integer math with the multiply first, so a 1080px screen gives a 810px button. Its
			// height fills the row.
			int buttonWidth = ((point.x * 3) / 4);

			button.setTextColor(ContextCompat.getColor(mContext, R.color.COL_WHITE));

			FrameLayout.LayoutParams lpParams = new FrameLayout.LayoutParams(buttonWidth, FrameLayout.LayoutParams.MATCH_PARENT);
			lpParams.gravity = Gravity.CENTER_HORIZONTAL;
			button.setLayoutParams(lpParams);

			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setCornerRadius(RenewalUtil.convertDpToPx(mContext, 30));
			gradientDrawable.setColor(ContextCompat.getColor(mContext, R.color.COL_TAB_TEXT_S));
			// setBackground exists from API 16, so older devices use the deprecated
			// setBackgroundDrawable with the same rounded drawable.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				button.setBackground(gradientDrawable);
			} else {
				button.setBackgroundDrawable(gradientDrawable);
			}

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The article number goes in the position argument instead of the row
					// position, so the receiver gets getArticle_no() there.
					listener.onItemClick(null, holder.baseGroup, mDataAttr.getArticle_no(), ON_TAP_BUTTON_SECTION);
				}
			});

			holder.baseGroup.addView(button);
		} else if(getItemViewType(position) == MISMATCH_SECTION) {
			holder.baseGroup.removeAllViews();

			TextView textView = new TextView(mContext);
			textView.setTextSize(14);
			textView.setTextColor(ContextCompat.getColor(mContext, R.color.COL_WINERED));
			textView.setTypeface(Typeface.DEFAULT);

			// The message depends on the statuses. Status 1 shows the non-member text and sends
			// ON_TAP_MRB_SECTION when tapped. For status 2 with condition 0, premium 1 gives the
			// combined message and premium 0 or 2 the days message. With any other condition, only
			// premium 1 sets text. Other combinations still add an empty TextView.
			if(mDataAttr.getApplicant_status() == 1) {
				textView.setText(mContext.getString(R.string.webcontents_ticket_error_nonmember));
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						listener.onItemClick(null, holder.baseGroup, position, ON_TAP_MRB_SECTION);
					}
				});
			} else if(mDataAttr.getApplicant_status() == 2) {
				if(mDataAttr.getCondition_status() == 0) {
					if(mDataAttr.getPremium_status() == 0) {
						textView.setText(mContext.getString(R.string.webcontents_ticket_error_insufficient_number_of_days));
					} else if(mDataAttr.getPremium_status() == 1) {
						textView.setText(mContext.getString(R.string.webcontents_ticket_error_insufficient_number_of_days_and_no_premium_class));
					} else if(mDataAttr.getPremium_status() == 2) {
						textView.setText(mContext.getString(R.string.webcontents_ticket_error_insufficient_number_of_days));
					}
				} else {
					if(mDataAttr.getPremium_status() == 1) {
						textView.setText(mContext.getString(R.string.webcontents_ticket_error_no_premium_class));
					}
				}
			}

			holder.baseGroup.addView(textView);
		} else if(getItemViewType(position) == SPACE_SECTION2) {
			holder.baseGroup.removeAllViews();

			FrameLayout space = new FrameLayout(mContext);
			space.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, RenewalUtil.convertDpToPx(mContext, 20)));
			space.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));

			holder.baseGroup.addView(space);
		}
	}

	@Override
	public int getItemCount() {

		Timber.d("getItemCount start rowSectionTypeList :: " + rowSectionTypeList);

		// Returns 0 before the first setData.
		if(rowSectionTypeList != null) {
			Timber.d("getItemCount start rowSectionTypeList.size() :: " + rowSectionTypeList.size());

			return rowSectionTypeList.size();
		}

		return 0;
	}

	/**
	 * Rebuilds the row list in a fixed order: banner if the path is non-empty, date, title, image
	 * if any, text, space, then button or error, then the closing space. Example: no banner, two
	 * images, status 0, label "Apply" gives [1,2,4,3,5,6,8]. It does not notify the adapter, so
	 * the caller must refresh. subscriptionImagePath must not be null, because its length is read.
	 */
	public void setData(EventDetailResponseBean.DataAttr data, String subscriptionImagePath) {

		Timber.d("setData start :: ");

		if(rowSectionTypeList == null) {
			rowSectionTypeList = new ArrayList(0);
		} else {
			// The list is reused, so rows from earlier data never mix with the new rows.
			rowSectionTypeList.clear();
		}

		this.mSubscriptionImagePath = subscriptionImagePath;

		// 会員登録バナー画像がある場合は先頭に表示
		if(mSubscriptionImagePath.length() > 0) {
			rowSectionTypeList.add(MRB_SECTION);
		}

		rowSectionTypeList.add(DATE_SECTION);
		rowSectionTypeList.add(TITLE_SECTION);
		// 画像がある場合のみ画像を表示
		if(data.getEvent_images() != null && data.getEvent_images().length > 0) {
			rowSectionTypeList.add(IMAGE_SECTION);
		}
		rowSectionTypeList.add(TEXT_SECTION);
		rowSectionTypeList.add(SPACE_SECTION);

		// Status 0 adds a button only with a non-empty label; status 1 or more adds the error row.
		// A negative status adds neither.
		int applicant_status = data.getApplicant_status();
		if(applicant_status == 0) {
			// 参加可能時のみボタンを表示
			if(data.getUrl_label() != null && data.getUrl_label().length() > 0) {
				rowSectionTypeList.add(BUTTON_SECTION);
			}
		} else if(applicant_status >= 1) {
			// エラー内容表記
			rowSectionTypeList.add(MISMATCH_SECTION);
		}

		rowSectionTypeList.add(SPACE_SECTION2);

		// mDataAttr is set last, after the list is built from the data argument.
		this.mDataAttr = data;

		Timber.d("setData end rowSectionTypeList.size() :: " + rowSectionTypeList.size());
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns a new list each call, empty when there is no data yet or no image array, with one
	 * thumbnail per image in array order.
	 */
	public ArrayList<String> getThumbnailPathList() {

		ArrayList<String> thumbnailPathList = new ArrayList(0);

		if(mDataAttr == null) return thumbnailPathList;
		EventDetailResponseBean.event_images[] images = mDataAttr.getEvent_images();
		if(images == null) return thumbnailPathList;

		for(int i=0; i<images.length; i++) {
			thumbnailPathList.add(images[i].getThumbnail());
		}

		return thumbnailPathList;
	}

	public String getExternalLinkUrl() {
		// 未設定なら空文字を返す
		if(mDataAttr == null) return "";
		return mDataAttr.getUrl();
	}

	/**
	 * The root view's id picks the one field to set, and the other two stay null. A root with none
	 * of these ids leaves all three null.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public ViewGroup memberGroup;
		public ViewGroup baseGroup;
		public ViewGroup imageGroup;

		public ViewHolder(View root) {
			super(root);

			if(root.getId() == R.id.member_registration_row) {
				memberGroup = (ViewGroup)root;
			} else if(root.getId() == R.id.webcontents_page_image_row) {
				imageGroup = (ViewGroup)root;
			} else if(root.getId() == R.id.webcontents_base_row) {
				baseGroup = (ViewGroup)root;
			}
		}
	}
}
