/*
 * Turns a series-detail response into the rows of a RecyclerView. setData works out which fixed
 * rows lead the list: the header, an optional member banner, a "recent" row, any pack rows and the
 * episode slot. It stores them in itemViewTypeArray and HEADER_ROW. Positions past those rows get
 * view type 4 and map to episode index position - HEADER_ROW. onBindViewHolder fills each row from
 * series_detail_info and episode_list_infos and sends every tap to an AdapterView listener,
 * passing a tap code in the id argument. Expanded-synopsis flags live in m_animates, indexed by
 * adapter position, and isClick blocks taps while an expand or collapse transition runs.
 */
package com.brinoren.sfs.tenant.module.vod.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.transition.AutoTransition;
import android.support.transition.Transition;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionSet;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.domain.IViewing_limit_user_info;
import com.brinoren.sfs.libcommon.core.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.adapter.BaseContentsDetailRecyclerAdapter;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.book.view.ObservableNetworkImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class VodDetailRecyclerAdapter extends BaseContentsDetailRecyclerAdapter {

    /**
     * HEADER_ROW counts the fixed rows ahead of the first episode item, and setData resets it to
     * itemViewTypeArray's length. The default of 3 and {0, 1, 2} only apply before setData runs,
     * when getItemCount returns 0 anyway.
     */
    private int HEADER_ROW = 3;
    // each view type (0: header, 1: recent, 2: episode, 5: member banner, 6: pack)
    private int[] itemViewTypeArray = {0, 1, 2};

    private int mComposedContentsId;
    private int mContentId;
    private RecyclerView mRecyclerView;

    /**
     * Set on a synopsis tap and cleared in onTransitionEnd. Until then, further synopsis taps on
     * any row return at once.
     */
    private boolean isClick = false;

    private MovieDetailResponseBean.Series_detail_info series_detail_info;
    private MovieDetailResponseBean.Episode_list_info[] episode_list_infos;

    /**
     * Holds one expanded/collapsed flag per adapter position, not per episode index. setData sizes
     * it to HEADER_ROW plus the episode count, so every item position has a slot.
     */
    private boolean m_animates[];
    
    /**
     * Passed to the RenewalUtil status helpers and used to pick the sales-type-2 icon. It is only
     * set by setData.
     */
    private boolean isMemberRegistered = false;
    /**
     * setData reads length() on this path, so a null value passed there throws. A non-empty path
     * adds a type-5 banner row that loads this image.
     */
    private String mSubscriptionImagePath = "";
    /**
     * Cache filled by getViewingLimitUserInfo and read by isViewingUnlimitDay. Both shown callers
     * call the getter first in the same && chain, so the day check sees the current series.
     */
    private IViewing_limit_user_info curViewingLimitUserInfo;
    
    /**
     * Stores the two ids and the shared context and image loader. The RecyclerView is kept as the
     * root for synopsis transitions.
     */
    public VodDetailRecyclerAdapter(Context context, int per_content_id, int master_content_id, ImageLoader imageLoader, RecyclerView recyclerview) {
        mComposedContentsId = per_content_id;
        mContentId = master_content_id;
        mContext = context;
        this.imageLoader = imageLoader;
        mRecyclerView = recyclerview;
    }
    /**
     * Makes the same assignments as the five-argument constructor. Member state comes in later
     * through setData.
     */
    public VodDetailRecyclerAdapter(Context context, int per_content_id, int master_content_id, ImageLoader imageLoader, RecyclerView recyclerview, boolean isMember) {
        mComposedContentsId = per_content_id;
        mContentId = master_content_id;
        mContext = context;
        this.imageLoader = imageLoader;
        mRecyclerView = recyclerview;
    }
    /**
     * Reads the row's type from itemViewTypeArray. Any index outside the array, including negative
     * ones, throws ArrayIndexOutOfBoundsException (a subclass of the caught type) and yields 4,
     * the episode item type. With types [0, 1, 2], rows 3 and up are items.
     */
    @Override
    public int getItemViewType(int row) {
        try {
            return itemViewTypeArray[row];
        } catch (IndexOutOfBoundsException e) {
            return 4;
        }
    }

    /**
     * Inflates one layout per view type and wraps it in the base ViewHolder. Types 0, 1, 2, 5 and
     * 6 each have their own layout, and any other value, in practice 4, gets the episode item
     * layout.
     */
    @Override
    public BaseContentsDetailRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_module_vod_detail_header, parent, false);
            return new BaseContentsDetailRecyclerAdapter.ViewHolder(v);
        } else if (viewType == 1) {
            View recent = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_module_vod_detail_recent, parent, false);
            return new BaseContentsDetailRecyclerAdapter.ViewHolder(recent);
        } else if (viewType == 6) {
            View eachtime_pack = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_module_contents_detail_eachtime_pack, parent, false);
            return new BaseContentsDetailRecyclerAdapter.ViewHolder(eachtime_pack);
        } else if (viewType == 2) {
            View episode = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_module_contents_detail_episode, parent, false);
            return new BaseContentsDetailRecyclerAdapter.ViewHolder(episode);
        } else if (viewType == 5) {
            View member = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_module_member_registration_banner, parent, false);
            return new BaseContentsDetailRecyclerAdapter.ViewHolder(member);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_module_vod_detail_item, parent, false);
            return new BaseContentsDetailRecyclerAdapter.ViewHolder(v);
        }
    }

    /**
     * Sorts each position into header, recent, episode slot, member banner, pack or episode item,
     * in that order. It then binds that row's views and click listeners. Each listener captures
     * the bound position, and rebinding a recycled holder replaces it.
     */
    @Override
    public void onBindViewHolder(final BaseContentsDetailRecyclerAdapter.ViewHolder holder, final int position) {
        // Returns before setData has supplied both arrays. getItemCount is 0 in that state, so
        // this only guards stray binds.
        if (series_detail_info == null || episode_list_infos == null) {
            return;
        }
        // Records the adapter position on the holder before branching. The recent and item
        // branches also set holder.position to an episode index.
        holder.row = position;

        // Only position 0 is the header, which matches setData always putting type 0 first.
        if (isHeader(position)) {
            ObservableNetworkImageView imageView = holder.header.findViewById(R.id.image_big);
            String url = series_detail_info.getKey_image_url();
            imageView.setDefaultImageResId(R.drawable.default_loading_image_background);
            imageView.setErrorImageResId(R.drawable.error_loading_image_background);
            imageView.setImageUrl(url, imageLoader);

            ObservableNetworkImageView background_image = holder.header.findViewById(R.id.background_image);
            background_image.setDefaultImageResId(R.drawable.default_loading_image_background);
            background_image.setErrorImageResId(R.drawable.error_loading_image_background);
            // The blurred background URL comes from a format string with the key image URL filled
            // in, URL-encoded as UTF-8. Production and every other environment use different
            // format resources. Any exception here is swallowed, so the background keeps its
            // default image and the rest of the header still binds.
            try {
            	String backgroundImageUrl = "";
                if( Property.getEnvironment().equals(Property.Environment.PRODUCTION)) {
                	backgroundImageUrl = String.format(
                			mContext.getResources().getString( R.string.THUMBNAILBLUR_URL_FORMAT ),
                			URLEncoder.encode(url, "UTF-8")
                	);
                } else {
                	backgroundImageUrl = String.format(
                			mContext.getResources().getString( R.string.THUMBNAILBLUR_URL_FORMAT_STAGING ),
                			URLEncoder.encode(url, "UTF-8")
                	);
                }
                background_image.setImageUrl(backgroundImageUrl, imageLoader);
            } catch (UnsupportedEncodingException | NullPointerException e) {
            }

            TextView header_title = holder.header.findViewById(R.id.header_title);
            header_title.setText(series_detail_info.getName());

            holder.header.findViewById(R.id.sub_title).setVisibility(View.GONE);

            TextView collection_count = holder.header.findViewById(R.id.collection_count);
            // toString() on the count means a null collection or post count from the response
            // throws here.
            collection_count.setText(series_detail_info.getCollection_count().toString());
            collection_count.setPaintFlags(collection_count.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            TextView post_count = holder.header.findViewById(R.id.post_count);
            post_count.setText(series_detail_info.getPost_count().toString());
            post_count.setPaintFlags(post_count.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            TextView production_info = holder.header.findViewById(R.id.production_info);
            production_info.setText(series_detail_info.getProduction_info());

            // Each header button reports through the shared listener with a null parent, the
            // header view, this position and a tap code in the id slot. listener must be set
            // through setOnItemClickListener before any tap.
            holder.header.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(null, holder.header, position, ON_TAP_SHARE);
                }
            });
            holder.header.findViewById(R.id.collection_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(null, holder.header, position, ON_TAP_COLLECTION_REGISTER);
                }
            });
            holder.header.findViewById(R.id.collection_count).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(null, holder.header, position, ON_TAP_COLLECTION_COUNT);
                }
            });
            holder.header.findViewById(R.id.post_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(null, holder.header, position, ON_TAP_POST_REGISTER);
                }
            });
            holder.header.findViewById(R.id.post_count).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(null, holder.header, position, ON_TAP_POST_COUNT);
                }
            });
            holder.header.findViewById(R.id.info_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(null, holder.header, position, ON_TAP_SHOW_INFO);
                }
            });

        } else if (isRecent(position)) {
            // Looks for the first episode whose getLast_played() is 1 and binds the recent row
            // from it. recent_position stays -1 if no episode matches.
            int recent_position = -1;
            for (int i = 0; i < episode_list_infos.length; i++) {
                // holder.position stores the episode index found here. The listener calls below
                // still pass the adapter position.
                if (episode_list_infos[i].getLast_played() == 1) {
                    recent_position = i;
                    holder.position = recent_position;

                    // Height goes back to WRAP_CONTENT on every match, which undoes a 0 height
                    // left from an earlier bind of this recycled holder.
                    ViewGroup.LayoutParams layoutParams = holder.recent.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    // 全体再生ボタンの表示/非表示
                    int playable = RenewalUtil.isPlayable(episode_list_infos[i].getSales_type(), isMemberRegistered,
                            episode_list_infos[i].getPurchased(),
                            episode_list_infos[i].getSales_info());
                    
                    // isPlayable returns an int code, and only 1 shows the play overlay. Any other
                    // value hides it.
                    if (playable == 1) {
                        holder.recent.findViewById(R.id.small_thumbnail_playbutton).setVisibility(View.VISIBLE);
                    } else {
                        holder.recent.findViewById(R.id.small_thumbnail_playbutton).setVisibility(View.GONE);
                    }
                    
                    ObservableNetworkImageView small_thumbnail = holder.recent.findViewById(R.id.small_thumbnail);
                    small_thumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
                    small_thumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
                    small_thumbnail.setImageUrl(episode_list_infos[i].getImage_small_url(), imageLoader);
                    small_thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(null, holder.recent, position, ON_TAP_THUMBNAIL);
                        }
                    });

                    TextView track_title = holder.recent.findViewById(R.id.track_title);
                    track_title.setText(episode_list_infos[i].getEpisode_title());
                    track_title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(null, holder.recent, position, ON_TAP_CONTENTS_TITLE);
                        }
                    });

                    // The price badge starts hidden and is only laid out for sales type 3 with
                    // non-null sales info, using getEachtimeStutas and the price text.
                    holder.recent.findViewById(R.id.eachtime_icon_layout).setVisibility(View.INVISIBLE);
                    // 都度課金パターン.
                    if (episode_list_infos[i].getSales_type() == 3
                            && episode_list_infos[i].getSales_info() != null) {
                        int total_eachtime_status = RenewalUtil.getEachtimeStutas(
                                episode_list_infos[i].getSales_type(), isMemberRegistered,
                                episode_list_infos[i].getPurchased());
                        RenewalUtil.setEachTimeLayout(holder.recent, total_eachtime_status,
                                episode_list_infos[i].getSales_info().getPrice_text());
                    }
                    holder.recent.findViewById(R.id.collection_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(null, holder.recent, position, ON_TAP_COLLECTION_REGISTER);
                        }
                    });
                    TextView collection_count = holder.recent.findViewById(R.id.collection_count);
                    collection_count.setText(episode_list_infos[i].getCollection_count().toString());
                    collection_count.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(null, holder.recent, position, ON_TAP_COLLECTION_COUNT);
                        }
                    });
                    holder.recent.findViewById(R.id.post_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(null, holder.recent, position, ON_TAP_POST_REGISTER);
                        }
                    });
                    TextView post_count = holder.recent.findViewById(R.id.post_count);
                    post_count.setText(episode_list_infos[i].getPost_count().toString());
                    post_count.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(null, holder.recent, position, ON_TAP_POST_COUNT);
                        }
                    });
                    holder.recent.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(null, holder.recent, position, ON_TAP_SHARE);
                        }
                    });

                    // Stops at the first match, so only one episode ever fills the recent row.
                    break;
                }
            }

            // With no last-played episode the row collapses to height 0 but still takes its
            // position. Items still start at HEADER_ROW.
            if (recent_position == -1) {
                // 履歴が無い場合、高さを0にする
                ViewGroup.LayoutParams layoutParams = holder.recent.getLayoutParams();
                layoutParams.height = 0;
            }


        } else if (isEpisode(position)) {

        }else if (isMember(position)) {

            // Loads the subscription banner image given to setData into the member row.
            CustomImageLoaderView imageView = holder.member.findViewById(R.id.memberRegistrationImage);

            imageView.setImageUrl(mSubscriptionImagePath, imageLoader);

            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            
            // Width is the screen width minus 12dp on each side, and height keeps a 16:9 ratio.
            // For example, if the width is 1080 px and 12dp becomes 36 px, w = 1080 - 72 = 1008
            // and h = 1008 * 9 / 16 = 567.
            int w = size.x - RenewalUtil.convertDpToPx(mContext, 12) * 2;
            int h = (w * 9) / 16;

            // New FrameLayout params, centred both ways, replace the image's params on every bind.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

            imageView.setLayoutParams(layoutParams);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(null, holder.member, position, ON_TAP_MEMBER_REGISTER);
                }
            });
            
            // The banner row's background is set to the menu base colour on each bind.
            holder.member.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));

        }else if (getItemViewType(position) == 6) {
            // Every type-6 row binds from series_detail_info, not from an episode. All pack rows
            // added by setData therefore show the same name and price data.
            holder.eachtime_pack.findViewById(R.id.pack_header_text).setVisibility(View.GONE);
            TextView pack_name = holder.eachtime_pack.findViewById(R.id.pack_name);
            pack_name.setText(series_detail_info.getName());
            pack_name.setMaxLines(2);
            pack_name.setEllipsize(TextUtils.TruncateAt.END);
            // 項目表示色を変更
            pack_name.setTextColor(ContextCompat.getColor(mContext, R.color.COL_TIMELINE_TEXT_BODY));
            // The badge ends up visible with only the each-time icon shown and its text in white.
            // The three branches below then fill in its status and price.
            holder.eachtime_pack.findViewById(R.id.eachtime_icon_layout).setVisibility(View.INVISIBLE);
            // 都度購入状態の表示用アイコンの変更.
            holder.eachtime_pack.findViewById(R.id.eachtime_icon_layout).setVisibility(View.VISIBLE);
            holder.eachtime_pack.findViewById(R.id.eachtime_icon_free).setVisibility(View.GONE);
            holder.eachtime_pack.findViewById(R.id.eachtime_icon_each_time).setVisibility(View.GONE);
            holder.eachtime_pack.findViewById(R.id.eachtime_icon_purchase).setVisibility(View.GONE);
            TextView eachtime_text = holder.eachtime_pack.findViewById(R.id.eachtime_icon_text_each_time);
            eachtime_text.setTextColor(ContextCompat.getColor(mContext, R.color.COL_WHITE));
            holder.eachtime_pack.findViewById(R.id.eachtime_icon_each_time).setVisibility(View.VISIBLE);
            // For sales type 3 with sales info, the status comes from getEachtimeStutas and the
            // price from the sales info's price text. The viewing-limit text is then applied.
            if (series_detail_info.getSales_type() == 3
                    && series_detail_info.getSales_info() != null) {
                // タイムパッケージ、または都度購入の場合はアイコンに価格を表示
                // 都度課金パターン.
                holder.eachtime_pack.findViewById(R.id.pack_header_text).setVisibility(View.VISIBLE);
                int total_eachtime_status = RenewalUtil.getEachtimeStutas(series_detail_info.getSales_type(),
                        this.isMemberRegistered, series_detail_info.getPurchased());
                RenewalUtil.setEachTimeLayout(holder.eachtime_pack, total_eachtime_status, series_detail_info.getSales_info().getPrice_text());
                
                setViewingLimitStr(holder.eachtime_pack, getViewingLimitUserInfo());

            } else if (!isUnlimitedViewing() && getViewingLimitUserInfo() != null && isPurchase() && !isViewingUnlimitDay()) {
                //都度購入済&&再生期限ありならアイコンに価格を表示
                holder.eachtime_pack.findViewById(R.id.pack_header_text).setVisibility(View.VISIBLE);
                RenewalUtil.getEachtimeStutas(series_detail_info.getSales_type(),
                        this.isMemberRegistered, series_detail_info.getPurchased());
                
                // A purchased series with a limited, non-day viewing limit gets status 5 and the
                // product price converted to text. This uses the same condition setData uses for
                // its second pack row.
                RenewalUtil.setEachTimeLayout(holder.eachtime_pack, 5, series_detail_info.getProduct_info().getPrice().toString());

                setViewingLimitStr(holder.eachtime_pack, getViewingLimitUserInfo());

            } else {
                // Otherwise only the price field is set, as a yen sign followed by the product
                // price. A null product info throws here.
                holder.eachtime_pack.findViewById(R.id.pack_header_text).setVisibility(View.VISIBLE);
                TextView eachtime_price = holder.eachtime_pack.findViewById(R.id.eachtime_price);
                eachtime_price.setText("¥" + series_detail_info.getProduct_info().getPrice() );
            }

            // The pack tap reports position -1 instead of this row's position. The receiver gets
            // only the tap code and the pack view.
            holder.eachtime_pack.findViewById(R.id.eachtime_pack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(null, holder.eachtime_pack, -1, ON_TAP_EACHTIME_PACK);
                }
            });
        } else {
            // Maps the adapter position to an episode index. For example, with types [0, 5, 1, 6,
            // 2], HEADER_ROW is 5, so position 5 binds episode 0 and position 7 binds episode 2.
            int item_position = position - HEADER_ROW;
            holder.position = item_position;

            // 都度課金情報の変更
            int total_eachtime_status = RenewalUtil.isPlayable(episode_list_infos[item_position].getSales_type(), this.isMemberRegistered,
                    episode_list_infos[item_position].getPurchased(),
                    episode_list_infos[item_position].getSales_info());

            CustomImageLoaderView small_thumbnail = holder.item.findViewById(R.id.small_thumbnail);
            small_thumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
            small_thumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
            small_thumbnail.setImageUrl(episode_list_infos[item_position].getImage_small_url(), imageLoader);

            TextView episode_title = holder.item.findViewById(R.id.episode_title);
            episode_title.setText(episode_list_infos[item_position].getEpisode_title());
            // 全体再生ボタンの表示/非表示
            if (total_eachtime_status == 1) {
                // total_eachtime_status here is the isPlayable result, not a getEachtimeStutas
                // status. Only 1 shows the play overlay.
                holder.item.findViewById(R.id.small_thumbnail_playbutton).setVisibility(View.VISIBLE);
            } else {
                holder.item.findViewById(R.id.small_thumbnail_playbutton).setVisibility(View.GONE);
            }

            small_thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(null, holder.item, position, ON_TAP_THUMBNAIL);
                }
            });
            episode_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(null, holder.item, position, ON_TAP_CONTENTS_TITLE);
                }
            });

            // Hides the badge first so a recycled holder doesn't keep an earlier episode's badge.
            // Only the sales-type cases below lay it out again.
            holder.item.findViewById(R.id.eachtime_icon_layout).setVisibility(View.INVISIBLE);
            // This status feeds setEachTimeLayout for every sales type handled below.
            int eachtime_status = RenewalUtil.getEachtimeStutas(episode_list_infos[item_position].getSales_type(),
                    this.isMemberRegistered, episode_list_infos[item_position].getPurchased());
            // Sales type 1 always shows the badge with no price text.
            if (episode_list_infos[item_position].getSales_type() == 1) {
                RenewalUtil.setEachTimeLayout(holder.item, eachtime_status, "");
            } else if (episode_list_infos[item_position].getSales_type() == 3
                    && episode_list_infos[item_position].getSales_info() != null) {
                // 都度課金パターン.
                RenewalUtil.setEachTimeLayout(holder.item, eachtime_status,
                        episode_list_infos[item_position].getSales_info().getPrice_text());
                setViewingLimitStr(holder.item, episode_list_infos[item_position].getViewing_limit_user_info());
            }else if (episode_list_infos[item_position].getSales_type() == 2) {
                // For sales type 2, non-members always see the badge. Members see it only when
                // getPurchased() is 1, and otherwise it stays hidden.
                if(!isMemberRegistered) {
                    RenewalUtil.setEachTimeLayout(holder.item, eachtime_status, "");
                } else {
                    if(episode_list_infos[item_position].getPurchased() == 1){
                        RenewalUtil.setEachTimeLayout(holder.item, eachtime_status, "");
                    }
                }
            }

            holder.item.findViewById(R.id.collection_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(null, holder.item, position, ON_TAP_COLLECTION_REGISTER);
                }
            });
            TextView collection_count = holder.item.findViewById(R.id.collection_count);
            collection_count.setText(episode_list_infos[item_position].getCollection_count().toString());
            collection_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(null, holder.item, position, ON_TAP_COLLECTION_COUNT);
                }
            });
            holder.item.findViewById(R.id.post_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(null, holder.item, position, ON_TAP_POST_REGISTER);
                }
            });
            TextView post_count = holder.item.findViewById(R.id.post_count);
            post_count.setText(episode_list_infos[item_position].getPost_count().toString());
            post_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(null, holder.item, position, ON_TAP_POST_COUNT);
                }
            });
            holder.item.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(null, holder.item, position, ON_TAP_SHARE);
                }
            });

            // synopsis_wrap and up_down_mark must be descendants of synopsis_contents, because the
            // tap handler looks them up from the tapped container and not from holder.item.
            ViewGroup synopsis_contents = holder.item.findViewById(R.id.synopsis_contents);
            TextView text = synopsis_contents.findViewById(R.id.synopsis_text);
            String description = episode_list_infos[item_position].getDescription();
            // Blank or whitespace-only descriptions show the no-synopsis text. For "  ", trim()
            // gives length 0, so the fallback string is used, and the container stays visible
            // below because the untrimmed length is 2.
            if( description != null && description.trim().length() > 0 ) {
            	text.setText(description);
            } else {
            	text.setText(mContext.getString(R.string.contents_vod_no_synopsis));
            }
            // Tags the container with the episode index stored in holder.position.
            synopsis_contents.setTag(holder.position);

            // A new rounded divider-coloured drawable is built on each bind. The radius of 32 is
            // in pixels.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(ContextCompat.getColor(mContext, R.color.COL_DEVIDER));
            drawable.setCornerRadius(32);

            // setBackground exists from API 16, and older releases fall back to the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                synopsis_contents.setBackground(drawable);
            } else {
                //noinspection deprecation
                synopsis_contents.setBackgroundDrawable(drawable);
            }

            View synopsis_wrap = holder.item.findViewById(R.id.synopsis_wrap);
            View up_down_mark = holder.item.findViewById(R.id.up_down_mark);
            // Restores this position's expanded state, so a recycled holder shows the flag stored
            // for its new position and not its previous row's.
            if (m_animates[position]) {
                synopsis_wrap.setVisibility(View.VISIBLE);
                up_down_mark.animate().rotation(180);
            } else {
                synopsis_wrap.setVisibility(View.GONE);
                up_down_mark.animate().rotation(0);
            }

            // Toggles the synopsis for this row and flips m_animates[position]. The isClick guard
            // ensures only one transition runs at a time.
            synopsis_contents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isClick) {
                        return;
                    }
                    isClick = true;

                    // Wraps an AutoTransition in a 300 ms set so the visibility change below
                    // animates the list's layout.
                    AutoTransition transition = new AutoTransition();
                    TransitionSet set = new TransitionSet()
                            .setDuration(300)
                            .addTransition(transition);

                    set.addListener(new Transition.TransitionListener() {
                        @Override
                        public void onTransitionStart(@NonNull Transition transition) {

                        }

                        @Override
                        public void onTransitionEnd(@NonNull Transition transition) {
                            // Clearing the flag here is what re-enables synopsis taps.
                            isClick = false;
                        }

                        @Override
                        public void onTransitionCancel(@NonNull Transition transition) {

                        }

                        @Override
                        public void onTransitionPause(@NonNull Transition transition) {

                        }

                        @Override
                        public void onTransitionResume(@NonNull Transition transition) {

                        }
                    });

                    // These are looked up from the tapped container, which is why the layout has
                    // to nest them inside synopsis_contents.
                    View synopsis_wrap = view.findViewById(R.id.synopsis_wrap);
                    View up_down_mark = view.findViewById(R.id.up_down_mark);

                    // Must run before the visibility change so the transition captures the
                    // starting layout of the whole RecyclerView.
                    TransitionManager.beginDelayedTransition(mRecyclerView, set);

                    // Flips the state and saves it in m_animates, so later binds of this position
                    // show the same state.
                    if (!m_animates[position]) {
                        synopsis_wrap.setVisibility(View.VISIBLE);
                        up_down_mark.animate().rotation(180);
                        m_animates[position] = true;
                    } else {
                        synopsis_wrap.setVisibility(View.GONE);
                        up_down_mark.animate().rotation(0);
                        m_animates[position] = false;
                    }
                }
            });
            // The container is shown only for a non-null description with length above 0. Hiding
            // it in the other cases stops a recycled holder from showing an earlier episode's
            // synopsis.
            if (episode_list_infos[item_position].getDescription() != null) {
                if (episode_list_infos[item_position].getDescription().length() > 0) {
                    synopsis_contents.setVisibility(View.VISIBLE);
                } else {
                    // 概要が0の場合リサイクルなどで表示が残っている可能性があるの非表示にする
                    synopsis_contents.setVisibility(View.GONE);
                }
            } else {
                // 概要がないケースがあるのでない場合はさけるようにする。
                synopsis_contents.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The count stays 0 until setData has supplied both the series info and the episode array.
        if (series_detail_info == null || episode_list_infos == null) {
            return 0;
        }
        // The fixed rows plus one item per episode. For example, with HEADER_ROW 4 and 10 episodes
        // the list has 14 rows.
        return HEADER_ROW + episode_list_infos.length;
    }

    /**
     * Checks the position rather than the view type. This relies on setData always putting type 0
     * at index 0.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }
    /**
     * These checks go through getItemViewType, so they follow the current itemViewTypeArray.
     */
    public boolean isRecent(int position) {
        return getItemViewType(position) == 1;
    }
    public boolean isEpisode(int position) {
        return getItemViewType(position) == 2;
    }
    public boolean isMember(int position) {
        return getItemViewType(position) == 5;
    }

    /**
     * Replaces the listener that every row's click handlers call. A later call affects taps on
     * rows already bound too, since the handlers read the field when tapped.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Call this before the list is shown or rebuilt. series_detail_info has to be assigned first
     * because isUnlimitedViewing, getViewingLimitUserInfo and isPurchase read the field.
     * isMemberRegistered has to be set before getEachtimeStutas reads it.
     */
    public void setData(MovieDetailResponseBean.Series_detail_info series_detail_info, MovieDetailResponseBean.Episode_list_info[] episode_list_infos, String subscriptionImagePath, boolean isMemberRegistered) {
        this.series_detail_info = series_detail_info;
        this.episode_list_infos = episode_list_infos;

        // Row types are appended in display order: header, optional banner, recent, any pack rows,
        // then the episode slot.
        List<Integer> itemViewTypeList = new ArrayList<>();
        itemViewTypeList.add(0);
        this.isMemberRegistered = isMemberRegistered;
        
        mSubscriptionImagePath = subscriptionImagePath;
        // A non-empty subscription image path adds the member banner right after the header.
        if(mSubscriptionImagePath.length() > 0) {
            itemViewTypeList.add(5);
        }
        
        // The recent row is always added. When no episode was last played it binds with height 0.
        itemViewTypeList.add(1);
        
        // First pack condition: the unlimited-viewing flag is present and 0, and getPurchase_flg()
        // is 0.
        if( this.series_detail_info.getUnlimited_viewing_flg() != null
                && this.series_detail_info.getUnlimited_viewing_flg() == 0
                && this.series_detail_info.getPurchase_flg() == 0 ) {
            itemViewTypeList.add(6);
        }
        
        // Second pack condition: the viewing is not unlimited, a limit exists, the series is
        // purchased and the limit type is not 2. getViewingLimitUserInfo runs before
        // isViewingUnlimitDay here, so the cache is current.
        if (!isUnlimitedViewing() && getViewingLimitUserInfo() != null && isPurchase() && !isViewingUnlimitDay()) {
            itemViewTypeList.add(6);
        }

        // The status is computed from the fields assigned above. Only status 4 counts as
        // isEachTime below.
        int total_eachtime_status = RenewalUtil.getEachtimeStutas(this.series_detail_info.getSales_type(),
                this.isMemberRegistered, this.series_detail_info.getPurchased());
    
        boolean isEachPack = (this.series_detail_info.getSales_type() == 3);
        // Going by the code, isPurchased is true when getPurchased() is 0 and isPurchase when it
        // is 1. isPack and isDay1 test limit types 1 and 2, and isDay tests day1 above 0.
        boolean isPurchased = (this.series_detail_info.getPurchased() == 0);
        boolean isPurchase = (this.series_detail_info.getPurchased() == 1);
        boolean isPack = (this.series_detail_info.getViewing_limit_user_info() != null && this.series_detail_info.getViewing_limit_user_info().getType() != null && this.series_detail_info.getViewing_limit_user_info().getType() == 1);
        boolean isEachTime = (total_eachtime_status == 4);
        boolean isDay1 = (this.series_detail_info.getViewing_limit_user_info() != null && this.series_detail_info.getViewing_limit_user_info().getType() != null && this.series_detail_info.getViewing_limit_user_info().getType() == 2);
        boolean isDay = (this.series_detail_info.getViewing_limit_user_info() != null && (this.series_detail_info.getViewing_limit_user_info().getDay1() != null && this.series_detail_info.getViewing_limit_user_info().getDay1() > 0));
        // isViewingUnlimit means a limit exists and its getBegin_view_flg() is 0.
        boolean isViewingUnlimit = (this.series_detail_info.getViewing_limit_user_info() != null && this.series_detail_info.getViewing_limit_user_info().getBegin_view_flg() == 0);

        // Third pack condition, made of four alternatives. For sales type 3 these are: not
        // purchased; purchased with pack type 1; or purchased with type 2, begin flag 0 and day1
        // above 0. The fourth is an each-time status of 4 for any sales type. The three checks are
        // independent, and each one that passes appends another type-6 row.
        if( (isEachPack && isPurchased) || (isEachPack && isPurchase && isPack) || (isEachPack && isPurchase && isDay1 && isViewingUnlimit && isDay) || (isEachTime) ) {
            itemViewTypeList.add(6);
        }

        // The episode slot is always the last fixed row, so episode items follow it directly.
        itemViewTypeList.add(2);

        // ListをArrayに変換
        itemViewTypeArray = new int[itemViewTypeList.size()];
        for(int i =0 ;i< itemViewTypeList.size(); i++) {
            itemViewTypeArray[i] = itemViewTypeList.get(i);
        }

        // HEADER_ROW now equals the number of fixed rows. getItemCount and the item index mapping
        // both depend on this value.
        HEADER_ROW = itemViewTypeArray.length;

        // Resizing drops all expanded flags, so every synopsis starts collapsed after new data.
        m_animates = new boolean[HEADER_ROW + this.episode_list_infos.length];
    }

    public MovieDetailResponseBean.Series_detail_info getSeries_detail_info() {
        return series_detail_info;
    }

    public MovieDetailResponseBean.Episode_list_info[] getEpisode_list_infos() {
        return episode_list_infos;
    }

    /**
     * Viewing counts as unlimited only when the flag is present and equals 1 or 99. A null flag
     * counts as limited.
     */
    private boolean isUnlimitedViewing() {
        return series_detail_info.getUnlimited_viewing_flg() != null &&
        		(series_detail_info.getUnlimited_viewing_flg() == 1 ||
        		series_detail_info.getUnlimited_viewing_flg() == 99);
    }

    /**
     * Returns the series' limit info and caches it in curViewingLimitUserInfo for
     * isViewingUnlimitDay.
     */
    private IViewing_limit_user_info getViewingLimitUserInfo() {
        curViewingLimitUserInfo = series_detail_info.getViewing_limit_user_info();
        return curViewingLimitUserInfo;
    }

    /**
     * Reads the cached limit and only refetches it when the cache is null, so a non-null value
     * from an earlier series would be reused. It returns true only for limit type 2.
     */
    private boolean isViewingUnlimitDay() {
        if (curViewingLimitUserInfo == null) {
            curViewingLimitUserInfo = series_detail_info.getViewing_limit_user_info();
        }
        if (curViewingLimitUserInfo != null && curViewingLimitUserInfo.getType() != null && curViewingLimitUserInfo.getType() == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts as purchased when either getPurchase_flg() or getPurchased() is 1.
     */
    private boolean isPurchase() {
        return series_detail_info.getPurchase_flg() == 1 || series_detail_info.getPurchased() == 1;
    }

    /**
     * Builds display text only for limit type 1. day1's digits are parsed as yyyyMMddHHmm and
     * reformatted as yyyy/MM/dd HH:mm. With begin flag 0 the formatted comment also takes day2.
     * Other types, and digits that fail to parse (which get logged), give an empty string.
     */
    private String getViewingLimitStr(IViewing_limit_user_info viewing_limit_user_info) {
        String view_limit_str = "";
        if (viewing_limit_user_info == null) {
            Timber.d("getViewingLimitStr: viewing_limit_user_info is null.");
            return "";
        }

        // 再生期限のインプットフォーマット
        SimpleDateFormat view_limit_date_format = new SimpleDateFormat("yyyyMMddHHmm");
        // 再生期限のアウトプットフォーマット
        SimpleDateFormat max_limit_date_format = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        // A type-1 limit means the date comes from day1. Both formats are built anew on each call.
        if (viewing_limit_user_info.getType() == 1) {
            // パック
            // 配信終了日表示(MAX再生期限の算出)
            try {
                String p_view_limit_date = max_limit_date_format.format(
                        view_limit_date_format.parse(String.valueOf(viewing_limit_user_info.getDay1())));
                // Begin flag 0 uses the comment format with the date and day2 filled in. Any other
                // flag appends the bare date after the label.
                if (viewing_limit_user_info.getBegin_view_flg() == 0) {
                    view_limit_str += mContext.getString(R.string.vod_detail_viewing_limit) + String.format(mContext.getString(R.string.vod_detail_viewing_limit_comment), p_view_limit_date, viewing_limit_user_info.getDay2());
                } else {
                    view_limit_str += mContext.getString(R.string.vod_detail_viewing_limit) + p_view_limit_date;
                }
            } catch (ParseException e) {
                Timber.e(e, "getViewingLimitStr");
            }
        }
        Timber.d("getViewingLimitStr: %s", view_limit_str);
        return view_limit_str;
    }

    /**
     * Passes day1's digits unformatted to RenewalUtil.setViewingLimitStr together with the begin
     * flag. Type 1 needs day1 above 0. Type 2 also needs begin flag 0. Any other type leaves the
     * view untouched.
     */
    private void setViewingLimitStr(ViewGroup viewgroup, IViewing_limit_user_info viewing_limit_user_info) {
        // A missing limit, or one without a type, leaves the view as it was bound before.
        if (viewing_limit_user_info == null || viewing_limit_user_info.getType() == null) {
            Timber.d("getViewingLimitStr: viewing_limit_user_info is null.");
            return;
        }
        // day1 is a nullable Long and is checked for null before the > 0 comparison in both
        // branches.
        Long day1 = viewing_limit_user_info.getDay1();

        // Type 1 is passed along whatever its begin flag is, because the flag itself goes to
        // RenewalUtil.
        if (viewing_limit_user_info.getType() == 1) {
            // パック
            if (day1 != null && day1 > 0) {
                // 配信終了日表示(MAX再生期限の算出)

                String p_view_limit_date = String.valueOf(viewing_limit_user_info.getDay1());

                RenewalUtil.setViewingLimitStr(viewgroup,
                        viewing_limit_user_info.getBegin_view_flg(), p_view_limit_date, mContext);
            }
        } else if (viewing_limit_user_info.getType() == 2) {
            // 当日
            if (viewing_limit_user_info.getBegin_view_flg() == 0) {
                // Type 2 with begin flag 0 still needs day1 above 0. Otherwise nothing is written.
                if (day1 != null && day1 > 0) {
                    // Despite its name, day2 holds the digits of day1.
                    String day2 = String.valueOf(viewing_limit_user_info.getDay1());

                    RenewalUtil.setViewingLimitStr(viewgroup,
                            viewing_limit_user_info.getBegin_view_flg(), day2, mContext);
                }
            }
        }
    }
}
