/*
 * Renders a goods detail page as a vertical list of rows, one row per entry in a list of section
 * codes. setData first builds that list of section codes from the response data, and only then
 * does RecyclerView render anything. getItemCount and getItemViewType read that list,
 * onCreateViewHolder inflates a layout per code, and onBindViewHolder fills each row from the
 * stored DataAttr. Taps on the banner, images, button and non-member message are all reported
 * through one AdapterView.OnItemClickListener, with an ON_TAP code in the id argument telling the
 * receiver which kind of row was tapped. Screen size is read at bind time to size the banner,
 * image pager and button.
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
import com.brinoren.sfs.libapi.bean.response.renewal.GetGoodsDetailResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.fanfeed.customview.PageIndicatorView;
import com.brinoren.sfs.tenant.module.fanfeed.customview.SmoothScrollViewPager;

import java.util.ArrayList;

import timber.log.Timber;

public class GoodsDetailRecyclerAdapter extends RecyclerView.Adapter<GoodsDetailRecyclerAdapter.ViewHolder> {
	
	/**
	 * View-type codes; each also marks a row's place in rowSectionTypeList, so adding a type needs
	 * a case in setData, onCreateViewHolder and onBindViewHolder.
	 */
	private final int MRB_SECTION = 0;
	private final int DATE_SECTION = 1;
	private final int TITLE_SECTION = 2;
	private final int TEXT_SECTION = 3;
	private final int IMAGE_SECTION = 4;
	private final int SPACE_SECTION = 5;
	private final int BUTTON_SECTION = 6;
	private final int MISMATCH_SECTION = 7;
	private final int SPACE_SECTION2 = 8;
    /**
     * Passed as the last (id) argument of onItemClick so the receiver can tell which kind of row
     * was tapped.
     */
    public static final int ON_TAP_MRB_SECTION = 1;
    public static final int ON_TAP_DATE_SECTION = 2;
    public static final int ON_TAP_TITLE_SECTION = 3;
    public static final int ON_TAP_TEXT_SECTION = 4;
    public static final int ON_TAP_IMAGE_SECTION = 5;
    public static final int ON_TAP_SPACE_SECTION = 6;
    public static final int ON_TAP_BUTTON_SECTION = 7;
    public static final int ON_TAP_MISMATCH_SECTION = 8;
    public static final int ON_TAP_SPACE_SECTION2 = 10;
	
	/**
	 * Stays null until the first setData call, which is why getItemCount guards it.
	 */
	private ArrayList<Integer> rowSectionTypeList = null;
	
	private Context mContext = null;
	private ImageLoader mImageLoader;
	
	private GetGoodsDetailResponseBean.DataAttr mDataAttr = null;
	/**
	 * Every click handler calls this without a null check, so it must be set before the user can
	 * tap a row.
	 */
	protected AdapterView.OnItemClickListener listener = null;

    /**
     * Empty means no member registration banner row is added by setData.
     */
    private String mSubscriptionImagePath ="";

	/**
	 * Does nothing on page events; as a single shared instance it can be removed and re-added on
	 * each bind without piling up listeners on a recycled pager.
	 */
	private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
		}

		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {
		}
	};

	/* constructor */
	public GoodsDetailRecyclerAdapter(Context context) {

		// The context is kept for inflating, resolving colors and strings, and reading the display
		// size during binding.
		this.mContext = context;

        // The context must be a GlobalNaviActivity whose Application is a TenantApplication, or
        // these casts throw ClassCastException.
        mImageLoader = ((TenantApplication)((GlobalNaviActivity)context).getApplication()).getImageLoader();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public ViewGroup memberGroup;
		public ViewGroup imageGroup;
		public ViewGroup baseGroup;
		
		public ViewHolder(View itemView) {
			super(itemView);
			
			// Only the field matching the inflated root view's id is set; the other two stay null,
			// so each bind branch reads only the group its layout provides.
			if (itemView.getId() == R.id.member_registration_row) {
				memberGroup = (ViewGroup) itemView;
			} else if (itemView.getId() == R.id.webcontents_page_image_row) {
				imageGroup = (ViewGroup) itemView;
			} else if (itemView.getId() == R.id.webcontents_base_row) {
				baseGroup = (ViewGroup) itemView;
			}
		}
	}

	/* getItemViewTypeをoverride */
	@Override
	public int getItemViewType(int position) {
		
		Timber.d("getItemViewType start position :: " + position);
		
		// Stays -1 when the position is outside rowSectionTypeList or the list is still null.
		int viewtype = -1;

		try {

			viewtype = this.rowSectionTypeList.get(position);
		} catch (Exception e) {
			// 取得できない場合は -1 を返す
		}
		return viewtype;
	}

	/* onCreateViewHolderをoverride */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		
		Timber.d("onCreateViewHolder start viewType :: " + type);
		
		// Seven of the nine types share the base list layout and differ only in what
		// onBindViewHolder adds to it.
		if (type == MRB_SECTION) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_member_registration_banner, parent, false);
			ViewHolder holder = new ViewHolder(view);
			return holder;
			
		} else if (type == DATE_SECTION) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false);
			ViewHolder holder = new ViewHolder(view);
			return holder;
			
		} else if (type == TITLE_SECTION) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false);
			ViewHolder holder = new ViewHolder(view);
			return holder;
			
		} else if (type == TEXT_SECTION) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false);
			ViewHolder holder = new ViewHolder(view);
			return holder;
			
		} else if (type == IMAGE_SECTION) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_page_image,  parent, false);
			ViewHolder holder = new ViewHolder(view);
			return holder;
			
		} else if (type == SPACE_SECTION) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false);
			ViewHolder holder = new ViewHolder(view);
			return holder;
			
		} else if (type == BUTTON_SECTION) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false);
			ViewHolder holder = new ViewHolder(view);
			return holder;
			
		} else if (type == MISMATCH_SECTION) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false);
			ViewHolder holder = new ViewHolder(view);
			return holder;
			
		} else if (type == SPACE_SECTION2) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_webcontents_base_list, parent, false);
			ViewHolder holder = new ViewHolder(view);
			return holder;
		}

		// Reached only for a type with no case above, such as -1.
		return null;
	}

	/* onBindViewHolderをoverride */
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		
		Timber.d("onBindViewHolder start position :: " + position);
		
		// Each branch relies on the matching holder field; the banner row uses memberGroup, the
		// image row imageGroup, and all others baseGroup.
		if (getItemViewType(position) == MRB_SECTION) {
			
            final CustomImageLoaderView mrbImageView = (CustomImageLoaderView) holder.memberGroup.findViewById(R.id.memberRegistrationImage);

            mrbImageView.setImageUrl(mSubscriptionImagePath, mImageLoader);

			WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			Point windowPoint = new Point();
			display.getSize(windowPoint);
			int displayWidth = windowPoint.x;

			// The banner is the screen width less two side margins, each the value convertDpToPx
			// returns for 12; if that value is 36, a 1080px screen gives 1008px wide.
			displayWidth=displayWidth-(RenewalUtil.convertDpToPx(mContext,  12)*2);
			// A 16:9 height from that width, so 1008px wide gives 567px high.
			int displayHeight=displayWidth*9/16;

			FrameLayout.LayoutParams imageLillayoutParams = new FrameLayout.LayoutParams(
					displayWidth,
					displayHeight
				);
			imageLillayoutParams.gravity= Gravity.CENTER;
			mrbImageView.setLayoutParams(imageLillayoutParams);
			
			mrbImageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The adapter position is sent as the position argument, with
					// ON_TAP_MRB_SECTION as the id.
					listener.onItemClick(null, holder.memberGroup, position, ON_TAP_MRB_SECTION);
				}
			});
			
		} else if (getItemViewType(position) == DATE_SECTION) {
			
			// A recycled holder would otherwise keep the views added on its previous bind and show
			// them stacked.
			holder.baseGroup.removeAllViews();
			
			TextView textView = new TextView(mContext);
			textView.setText(this.mDataAttr.getPublish_start_date());

			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setTextSize(12);
			textView.setTextColor(ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
			textView.setTypeface(Typeface.DEFAULT);
			holder.baseGroup.addView(textView);
			
		} else if (getItemViewType(position) == TITLE_SECTION) {
			
			holder.baseGroup.removeAllViews();
			
			TextView textView = new TextView(mContext);
			textView.setText(this.mDataAttr.getGoods_title());

			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setTextSize(14);
			textView.setTextColor(ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
			textView.setTypeface(Typeface.DEFAULT_BOLD);
			holder.baseGroup.addView(textView);

		} else if (getItemViewType(position) == TEXT_SECTION) {

			holder.baseGroup.removeAllViews();

			TextView textView = new TextView(mContext);
			textView.setTextSize(14);
			textView.setTextColor(ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
			textView.setTypeface(Typeface.DEFAULT);
			textView.setText(this.mDataAttr.getBody_text());
			holder.baseGroup.addView(textView);

		} else if (getItemViewType(position) == IMAGE_SECTION) {

			Timber.d("holder.imageGroup :: " + holder.imageGroup);


			// setData has already added this row only when this array has at least one element.
			GetGoodsDetailResponseBean.goods_images[] goods_images = this.mDataAttr.getGoods_images();


			FrameLayout frame = (FrameLayout) holder.imageGroup.findViewById(R.id.webcontents_page_control_layout);
			WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			Point windowPoint = new Point();
			display.getSize(windowPoint);
			int displayWidth = windowPoint.x;

			/* 画面横幅が768dpより大きい場合は画面横幅の75%を幅とする */
			if (displayWidth > RenewalUtil.convertDpToPx(mContext,  768)) {
				// Wide screens are scaled to 75%, so 2048px becomes 1536px and a 16:9 height of
				// 864px; narrower screens use the full width.
				displayWidth = displayWidth * 75 / 100;
			}

			// 16:9 の縦幅の計算
			int displayHeight = displayWidth * 9 / 16;

			// 画像表示部の高さを設定する
			LinearLayout.LayoutParams footerLillayoutParams = (LinearLayout.LayoutParams) frame
					.getLayoutParams();

			// Only the height is changed; the cast requires the frame's parent in the layout to be
			// a LinearLayout.
			footerLillayoutParams.height = displayHeight;
			frame.setLayoutParams(footerLillayoutParams);

			// Each thumbnail URL becomes one pager page, in the array's order.
			String[] imageUrlList = new String[goods_images.length];
			for (int i = 0; i < goods_images.length; i++) {
				imageUrlList[i] = goods_images[i].getThumbnail();
			}

			// ViewPager
			SmoothScrollViewPager pager = (SmoothScrollViewPager) holder.imageGroup.findViewById(R.id.webcontents_page_list_container);
			WebContentsPageImagePagerAdapter customPagerAdapter = new WebContentsPageImagePagerAdapter(
					mContext, imageUrlList, mImageLoader, false);

			// ページ上の画像クリックリスナーを設定
			customPagerAdapter
					.setImageClickListener(new WebContentsPageImagePagerAdapter.OnPageImageClickListener() {
						// This position is the page index inside the pager, not the adapter
						// position, because it shadows the bind parameter.
						public void OnPageImageClick(View v, int position) {
							listener.onItemClick(null, holder.imageGroup, position, ON_TAP_IMAGE_SECTION);
						}
					});

			pager.setAdapter(customPagerAdapter);

			// ページ切り替え時の滑らかさ調整
			pager.setOffscreenPageLimit(1);
			// The pager's scroll duration is set to 500.
			pager.setDuration(500);

			// 既存のページを破棄して再描画する
			customPagerAdapter.destroyAllItem(pager);
			// Pages from an earlier bind of a recycled holder are destroyed before the new
			// adapter's pages are drawn.
			customPagerAdapter.notifyDataSetChanged();

			pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
			// Each bind starts the pager back at the first image.
			pager.setCurrentItem(0);

			// ViewPagerのページ切り替わりを検出するリスナーを登録
			pager.removeOnPageChangeListener(mPageChangeListener);
			pager.addOnPageChangeListener(mPageChangeListener);

			// ページング状態のインジケータービュー
			PageIndicatorView indicator = (PageIndicatorView) holder.imageGroup.findViewById(R.id.webcontents_page_indicator_view);

			// 写真が複数ある時のみIndicatorViewを有効にする
			if (imageUrlList.length > 1) {
				// インジケータービューを設定
				indicator.setVisibility(View.VISIBLE);
				// The indicator is tied to this bind's pager, so it follows the new adapter on a
				// recycled row.
				indicator.setViewPager(pager);
				// 開始位置を左端写真に設定
				indicator.setPosition(0);
			} else {
				// 写真が1枚の場合はインジケーターを表示しない
				indicator.setVisibility(View.GONE);
			}

		} else if (getItemViewType(position) == SPACE_SECTION) {

			holder.baseGroup.removeAllViews();
			
			// A spacer of the height convertDpToPx returns for 50, filled with the base menu
			// color; SPACE_SECTION2 below is the same with 20.
			FrameLayout space = new FrameLayout(mContext);
			space.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, RenewalUtil.convertDpToPx(mContext, 50)));
			space.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));
			holder.baseGroup.addView(space);

		} else if (getItemViewType(position) == BUTTON_SECTION) {

			holder.baseGroup.removeAllViews();

			Button button = new Button(mContext);
			// setData adds this row only when applicant status is 0 and the label is non-null and
			// non-empty.
			button.setText(this.mDataAttr.getButton_label());

			WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			Point windowPoint = new Point();
			display.getSize(windowPoint);
			// The button is three quarters of the screen width; 1080px gives
			// 810px.
			int buttonWidth = (windowPoint.x * 3 / 4);

			button.setTextColor(ContextCompat.getColor(mContext, R.color.COL_WHITE));

			FrameLayout.LayoutParams footerLillayoutParams = new FrameLayout.LayoutParams(
					buttonWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			footerLillayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			button.setLayoutParams(footerLillayoutParams);

			// A rounded background of the height convertDpToPx returns for 30, filled with the tab
			// text color.
			GradientDrawable gd = new GradientDrawable();
			gd.setCornerRadius(RenewalUtil.convertDpToPx(mContext, 30));
			gd.setColor(ContextCompat.getColor(mContext, R.color.COL_TAB_TEXT_S));
			// View.setBackground exists from API 16 (Jelly Bean); older versions fall back to the
			// deprecated setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				button.setBackground(gd);
			} else {
				button.setBackgroundDrawable(gd);
			}

			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Unlike other rows, the goods id goes in the position argument, so the
					// receiver gets the item id rather than a row index.
					listener.onItemClick(null, holder.baseGroup, mDataAttr.getGoods_id(), ON_TAP_BUTTON_SECTION);
				}
			});

			holder.baseGroup.addView(button);

		} else if (getItemViewType(position) == MISMATCH_SECTION) {

			holder.baseGroup.removeAllViews();

			TextView textView = new TextView(mContext);
			textView.setTextSize(14);
			textView.setTextColor(ContextCompat.getColor(mContext, R.color.COL_WINERED));
			textView.setTypeface(Typeface.DEFAULT);
			// 1:非会員, 2:日数不足
			if (mDataAttr.getApplicant_status()== 1) {
				textView.setText(mContext.getString(R.string.webcontents_goods_error_nonmember));
	
				textView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						listener.onItemClick(null, holder.baseGroup, position, ON_TAP_MRB_SECTION);
					}
				});
				
			} else if (mDataAttr.getApplicant_status() == 2) {
				textView.setText(mContext.getString(R.string.webcontents_goods_error_insufficient_number_of_days));
			}
			
			holder.baseGroup.addView(textView);
		} else if (getItemViewType(position) == SPACE_SECTION2) {

			holder.baseGroup.removeAllViews();
			
			FrameLayout space = new FrameLayout(mContext);
			space.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, RenewalUtil.convertDpToPx(mContext, 20)));
			space.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));
			holder.baseGroup.addView(space);
		}
	}

	/* getItemCountをoverride */
	@Override
	public int getItemCount() {
		
		Timber.d("getItemCount start rowSectionTypeList :: " + rowSectionTypeList);
		
		if(rowSectionTypeList != null) {
			
			Timber.d("getItemCount start rowSectionTypeList.size() :: " + rowSectionTypeList.size());
			
			// Zero before any setData call, so nothing renders until data arrives.
			return rowSectionTypeList.size();
		} else {
			return 0;
		}
	}

	/**
	 * Rebuilds the row order from dataAttr; subscriptionImagePath and dataAttr.getGoods_images()
	 * must be non-null, since their lengths are read directly. The method does not notify
	 * RecyclerView, so the caller must request a redraw for the new rows to appear.
	 */
	public void setData(GetGoodsDetailResponseBean.DataAttr dataAttr, String subscriptionImagePath) {

		Timber.d("setData start :: ");
		
		if (this.rowSectionTypeList == null) {
			this.rowSectionTypeList = new ArrayList<>(0);
		} else {
			// The existing list is reused and cleared, so the row order never carries entries from
			// earlier data.
			this.rowSectionTypeList.clear();
		}

        mSubscriptionImagePath = subscriptionImagePath;
		// メンバー登録バナー
		if ( mSubscriptionImagePath.length() > 0) {
			this.rowSectionTypeList.add(MRB_SECTION);
		}
		// 配信日付
		this.rowSectionTypeList.add(DATE_SECTION);
		// タイトル
		this.rowSectionTypeList.add(TITLE_SECTION);
		// 写真
		if (dataAttr.getGoods_images().length > 0) {
			// With an empty banner path, two images, status 0 and a non-empty label, the rows are
			// DATE, TITLE, IMAGE, TEXT, SPACE, BUTTON, SPACE2, giving 7 rows.
			this.rowSectionTypeList.add(IMAGE_SECTION);
		}
		// 本文
		this.rowSectionTypeList.add(TEXT_SECTION);
		// スペース
		this.rowSectionTypeList.add(SPACE_SECTION);
		// ボタンまたは申請不可メッセージ
		int applicantStatus = dataAttr.getApplicant_status();

		// Status 0 gives a button row only when there is a label; 1 or higher gives the message
		// row; a negative status gives neither.
		if (applicantStatus == 0) {
			if (dataAttr.getButton_label() != null) {
				if (dataAttr.getButton_label().length() > 0) {
					this.rowSectionTypeList.add(BUTTON_SECTION);
				}
			}
		} else if (applicantStatus >= 1) {
			this.rowSectionTypeList.add(MISMATCH_SECTION);
		}
		// スペース
		this.rowSectionTypeList.add(SPACE_SECTION2);
		
		// Stored last, so a bind that occurs during this call still sees the previous data.
		this.mDataAttr = dataAttr;
		
		Timber.d("setData end rowSectionTypeList.size() :: " + rowSectionTypeList.size());
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}
	
	/* 商品画像のサムネイルURLリストを取得する */
	public ArrayList<String> getThumbnailPathList() {
		
		ArrayList<String> result = new ArrayList<>(0);
		
		// データがない場合は空のリストを返す
		if (this.mDataAttr == null) {
			// Before any setData call, the result is an empty list.
			return result;
		}
		
		GetGoodsDetailResponseBean.goods_images[] goodsImages = this.mDataAttr.getGoods_images();
		
		// データがない場合は空のリストを返す
		if (goodsImages == null) {
			return result;
		}
		
		for (int i = 0; i < goodsImages.length; i++) {
			// Thumbnails are returned in the same order as the image pager's pages.
			result.add(goodsImages[i].getThumbnail());
		}
		
		
		return result;
	}
	
	/* 外部遷移リンクURLを取得する */
	public String getExternalLinkUrl() {
		
		// データがない場合は空文字を返す
		if (this.mDataAttr == null) {
			// The empty string covers only the no-data case; otherwise the DataAttr value is
			// returned as is, including null.
			return "";
		}
		
		return this.mDataAttr.getExternal_link_url();
	}
}
