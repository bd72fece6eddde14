/*
 * Feeds a RecyclerView with a book series detail screen. The rows are a header, an optional
 * member-registration banner, a recently-read row, an optional pack-purchase row, a marker row of
 * the episode type, and then one row per episode. setData must run first: it stores the series and
 * episode data and builds itemViewTypeArray, whose length becomes HEADER_ROW, the offset between
 * adapter positions and episode indexes. getItemViewType reads that array and falls back to the
 * plain item type past its end, and both onCreateViewHolder and onBindViewHolder branch on that
 * result. Every tap is reported to the one AdapterView.OnItemClickListener together with an
 * ON_TAP_ constant that tells which control was hit.
 */
package com.brinoren.sfs.tenant.module.book.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.brinoren.sfs.libapi.bean.response.BookSeriesDetailResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.adapter.BaseContentsDetailRecyclerAdapter;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.book.view.ObservableNetworkImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The listener, mContext and imageLoader fields and the ITEM_VIEW_TYPE_ and ON_TAP_ constants are
 * not declared in this class; they come from BaseContentsDetailRecyclerAdapter.
 */
public class BookDetailRecyclerAdapter extends BaseContentsDetailRecyclerAdapter {

    /**
     * Series-level data, read by the header row and the pack row; it is null until setData runs,
     * and binding either row before then would throw.
     */
    private BookSeriesDetailResponseBean.BookSeriesDetailInfo mBookSeriesDetailInfo;
    /**
     * Episode rows in display order; while it is null, getItemCount reports 0, so no row is bound
     * before setData.
     */
    private BookSeriesDetailResponseBean.BookEpisodeListInfo[] mBookEpisodeListInfo;

    // 0:ヘッダー 1:最近読んだ話 2:エピソード 5:会員登録バナー 6:パック
    private int[] itemViewTypeArray = {ITEM_VIEW_TYPE_HEADER, ITEM_VIEW_TYPE_RECENT, ITEM_VIEW_TYPE_EPISODE};
    /**
     * Number of rows in front of the first episode item, which equals the length of
     * itemViewTypeArray and includes the episode marker row itself; onBindViewHolder subtracts it
     * from an adapter position to get an episode index.
     */
    private int HEADER_ROW = 3;
    /**
     * Membership flag passed to RenewalUtil when deciding playability and per-episode sales
     * status, so it changes which icons and play buttons appear.
     */
    private boolean isMemberRegistered = false;
    /**
     * An empty path means no banner row is added in setData; the value must not be null, because
     * setData calls length() on it.
     */
    private String mSubscriptionImagePath = "";
    private Integer mComposedContentsId;
    /**
     * Static, so it is created once per process and reused by every adapter instance.
     */
    private static RequestQueue sRequestQueue;

    /**
     * composedContentsId is only stored here; rows are built later by setData.
     */
    public BookDetailRecyclerAdapter(Context context, Integer composedContentsId) {
        super();
        mContext = context;
        // All adapters share one Volley request queue. NoImageCache means the ImageLoader is
        // given no shared in-memory bitmap cache.
        if (sRequestQueue == null) {
            // The application context is used so that the static queue does not keep the passed-in
            // context alive.
            sRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        // Each adapter gets its own ImageLoader, but all of them send requests through the shared
        // queue.
        imageLoader = new ImageLoader(sRequestQueue, new NoImageCache());
        this.mComposedContentsId = composedContentsId;
    }

    /**
     * Only affects rows bound after this call; the pack-row decision in setData is not redone, and
     * the adapter is not notified.
     */
    public void setIsMember(boolean isMember) {
        this.isMemberRegistered = isMember;
    }

    /**
     * Rebuilds the row layout from scratch on each call. bookSeriesDetailInfo and
     * subscriptionImagePath must be non-null. The adapter is not notified here, so the caller has
     * to refresh the list afterwards.
     */
    public void setData(BookSeriesDetailResponseBean.BookSeriesDetailInfo bookSeriesDetailInfo, BookSeriesDetailResponseBean.BookEpisodeListInfo[] bookEpisodeListInfo, String subscriptionImagePath, boolean isMember) {
        // ヘッダー行の定義
        mBookSeriesDetailInfo = bookSeriesDetailInfo;
        mBookEpisodeListInfo = bookEpisodeListInfo;
        List<Integer> viewList = new ArrayList<Integer>();
        viewList.add(ITEM_VIEW_TYPE_HEADER);
        isMemberRegistered = isMember;
        mSubscriptionImagePath = subscriptionImagePath;
        // The banner row is placed right after the header only when a banner image path was
        // supplied.
        if (mSubscriptionImagePath.length() > 0) {
            viewList.add(ITEM_VIEW_TYPE_MEMBER);
        }
        viewList.add(ITEM_VIEW_TYPE_RECENT);

        // The series-level status is computed with the isMember passed to this call, not the
        // earlier value of the field, because the field is overwritten just above.
        int mEachtimeStatus = RenewalUtil.getEachtimeStutas(bookSeriesDetailInfo.getSales_type(), isMemberRegistered, bookSeriesDetailInfo.getPurchased());
        // Only statuses 3 and 4 insert the pack-purchase row; other statuses leave it out.
        if (mEachtimeStatus == 3 || mEachtimeStatus == 4) {
            viewList.add(ITEM_VIEW_TYPE_EACHTIME_PACK);
        }
        // This marker row always comes last in the array; onBindViewHolder binds nothing into it.
        viewList.add(ITEM_VIEW_TYPE_EPISODE);
        itemViewTypeArray = new int[viewList.size()];
        for (int i = 0; i < viewList.size(); i++) {
            itemViewTypeArray[i] = viewList.get(i);
        }

        // Example: with a banner path and status 3 the array is HEADER, MEMBER, RECENT,
        // EACHTIME_PACK, EPISODE, so HEADER_ROW is 5; without either it is HEADER, RECENT, EPISODE
        // and HEADER_ROW is 3.
        HEADER_ROW = itemViewTypeArray.length;
    }

    public BookSeriesDetailResponseBean.BookSeriesDetailInfo getmBookSeriesDetailInfo() {
        return mBookSeriesDetailInfo;
    }

    /**
     * Takes an episode index, not an adapter position; an index outside the array throws.
     */
    public BookSeriesDetailResponseBean.BookEpisodeListInfo getBookEpisodeInfo(int index) {
        return mBookEpisodeListInfo[index];
    }

    /**
     * These position checks go through getItemViewType, so they follow whatever layout the latest
     * setData built.
     */
    public boolean isRecent(int position) {
        return getItemViewType(position) == ITEM_VIEW_TYPE_RECENT;
    }

    public boolean isEpisode(int position) {
        return getItemViewType(position) == ITEM_VIEW_TYPE_EPISODE;
    }

    public boolean isMember(int position) {
        return getItemViewType(position) == ITEM_VIEW_TYPE_MEMBER;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside itemViewTypeArray return its entry. Any other position, including
        // negative ones, trips ArrayIndexOutOfBoundsException (a subclass of the caught type) and
        // is treated as an episode item row.
        try {
            return itemViewTypeArray[position];
        } catch (IndexOutOfBoundsException e) {

        }
        return ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public BaseContentsDetailRecyclerAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Each view type gets its own layout, inflated without attaching to the parent so that the
        // RecyclerView can attach it.
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            View header = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_module_photo_book_detail_header, parent, false);
            return new BaseContentsDetailRecyclerAdapter.ViewHolder(header);
        } else if (viewType == ITEM_VIEW_TYPE_RECENT) {
            View recent = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_module_book_detail_recent, parent, false);
            return new BaseContentsDetailRecyclerAdapter.ViewHolder(recent);
        } else if (viewType == ITEM_VIEW_TYPE_EPISODE) {
            View item = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_module_contents_detail_episode, parent, false);
            return new BaseContentsDetailRecyclerAdapter.ViewHolder(item);
        } else if (viewType == ITEM_VIEW_TYPE_EACHTIME_PACK) {
            View eachtime_pack = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_module_contents_detail_eachtime_pack, parent, false);
            return new BaseContentsDetailRecyclerAdapter.ViewHolder(eachtime_pack);
        } else if (viewType == ITEM_VIEW_TYPE_MEMBER) {
            View memberItem = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_row_module_member_registration_banner, parent, false);
            return new BaseContentsDetailRecyclerAdapter.ViewHolder(memberItem);
        }
        // ITEM_VIEW_TYPE_ITEM and any unmatched type fall through to the episode item layout.
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_module_book_detail_item, parent, false);
        return new BaseContentsDetailRecyclerAdapter.ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final BaseContentsDetailRecyclerAdapter.ViewHolder holder, final int position) {
        // The adapter position is stored on the holder for every row type before branching.
        holder.row = position;
        // Position 0 is the header because setData always adds the header type first.
        if (isHeader(position)) {
            ObservableNetworkImageView bigThumbnail = (ObservableNetworkImageView) holder.header.findViewById(R.id.image_big);
            bigThumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
            bigThumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
            // The large cover image and the blurred background are both loaded from the same
            // series image URL.
            bigThumbnail.setImageUrl(mBookSeriesDetailInfo.getImage_url(), imageLoader);
            ObservableNetworkImageView BgThumbnail = (ObservableNetworkImageView) holder.header.findViewById(R.id.background_image);
            BgThumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
            BgThumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
            // The background URL is the THUMBNAILBLUR_URL_FORMAT string resource with the UTF-8,
            // URL-encoded image URL substituted in. URLEncoder.encode throws NullPointerException
            // on a null URL; both exceptions are swallowed, so in that case no background request
            // is made and the rest of the header still binds.
            try {
                String url = String.format(mContext.getResources().getString(R.string.THUMBNAILBLUR_URL_FORMAT),
                        URLEncoder.encode(mBookSeriesDetailInfo.getImage_url(), "UTF-8"));
                BgThumbnail.setImageUrl(url, imageLoader);
            } catch (UnsupportedEncodingException e) {
            } catch (NullPointerException e) {
            }

            ((TextView) holder.header.findViewById(R.id.header_title)).setText(mBookSeriesDetailInfo.getName());

            TextView collectionCount = (TextView) holder.header.findViewById(R.id.collection_count);
            collectionCount.setText(mBookSeriesDetailInfo.getCollection_count().toString());
            // The counts are underlined because they are tappable, and each reports its own
            // ON_TAP_ constant.
            collectionCount.setPaintFlags(collectionCount.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Listeners are set again on every bind, so a recycled view replaces the old ones;
            // each captures the position it was bound with.
            collectionCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.header, position, ON_TAP_COLLECTION_COUNT);
                }
            });

            TextView postCount = (TextView) holder.header.findViewById(R.id.post_count);
            postCount.setText(mBookSeriesDetailInfo.getPost_count().toString());
            postCount.setPaintFlags(collectionCount.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            postCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.header, position, ON_TAP_POST_COUNT);
                }
            });

            holder.header.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.header, position, ON_TAP_SHARE);
                }
            });

            holder.header.findViewById(R.id.collection_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.header, position, ON_TAP_COLLECTION_REGISTER);
                }
            });

            holder.header.findViewById(R.id.post_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.header, position, ON_TAP_POST_REGISTER);
                }
            });

            // The info button is forced visible each time the header binds.
            holder.header.findViewById(R.id.info_button).setVisibility(View.VISIBLE);
            holder.header.findViewById(R.id.info_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.header, position, ON_TAP_SHOW_INFO);
                }
            });

        } else if (isRecent(position)) {
            // Scans for the first episode with last_played equal to 1; only that episode is shown
            // in the recent row.
            boolean hasL = false;
            for (int i = 0; i < mBookEpisodeListInfo.length; i++) {
                if (mBookEpisodeListInfo[i].getLast_played() == 1) {
                    hasL = true;
                    Timber.d("holder.position = %d", i);
                    // Unlike the item rows, the recent row stores the matching episode index in
                    // holder.position, while its click listeners still report the adapter
                    // position.
                    holder.position = i;
                    // Restores the normal height, because an earlier bind of this holder may have
                    // collapsed it to 0.
                    holder.recent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // A playable result of 1 shows the play overlay on the thumbnail; any other
                    // value hides it with GONE, so it takes no space.
                    int playable = RenewalUtil.isPlayable(mBookEpisodeListInfo[i].getSales_type(), isMemberRegistered, mBookEpisodeListInfo[i].getPurchased(), mBookEpisodeListInfo[i].getSales_info());
                    ObservableNetworkImageView asmallThumnail = (ObservableNetworkImageView) holder.recent.findViewById(R.id.small_thumbnail);
                    asmallThumnail.setDefaultImageResId(R.drawable.default_loading_image_background);
                    asmallThumnail.setErrorImageResId(R.drawable.error_loading_image_background);
                    asmallThumnail.setImageUrl(mBookEpisodeListInfo[i].getImage_small_url(), imageLoader);
                    if (playable == 1) {
                        holder.recent.findViewById(R.id.small_thumbnail_playbutton).setVisibility(View.VISIBLE);
                    } else {
                        holder.recent.findViewById(R.id.small_thumbnail_playbutton).setVisibility(View.GONE);
                    }
                    asmallThumnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.recent, position, ON_TAP_ITEM_TAP);
                        }
                    });

                    ((TextView) holder.recent.findViewById(R.id.recent_caption)).setText(mBookEpisodeListInfo[i].getTitle());
                    holder.recent.findViewById(R.id.recent_caption).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.recent, position, ON_TAP_ITEM_TAP);
                        }
                    });

                    // The sales icon is hidden first; only a sales_type 3 episode with sales_info
                    // passes it to setEachTimeLayout along with its price text.
                    holder.recent.findViewById(R.id.eachtime_icon_layout).setVisibility(View.INVISIBLE);
                    if (mBookEpisodeListInfo[i].getSales_type() == 3
                            && mBookEpisodeListInfo[i].getSales_info() != null) {
                        int mEachtimeStatus = RenewalUtil.getEachtimeStutas(mBookEpisodeListInfo[i].getSales_type(), isMemberRegistered, mBookEpisodeListInfo[i].getPurchased());
                        RenewalUtil.setEachTimeLayout(holder.recent, mEachtimeStatus, mBookEpisodeListInfo[i].getSales_info().getPrice_text());
                    }


                    holder.recent.findViewById(R.id.collection_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.recent, position, ON_TAP_COLLECTION_REGISTER);
                        }
                    });
                    ((TextView) holder.recent.findViewById(R.id.collection_count)).setText(mBookEpisodeListInfo[i].getCollection_count().toString());
                    holder.recent.findViewById(R.id.collection_count).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.recent, position, ON_TAP_COLLECTION_COUNT);
                        }
                    });

                    holder.recent.findViewById(R.id.post_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.recent, position, ON_TAP_POST_REGISTER);
                        }
                    });
                    ((TextView) holder.recent.findViewById(R.id.post_count)).setText(mBookEpisodeListInfo[i].getPost_count().toString());
                    holder.recent.findViewById(R.id.post_count).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.recent, position, ON_TAP_POST_COUNT);
                        }
                    });

                    holder.recent.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.recent, position, ON_TAP_SHARE);
                        }
                    });

                    // Stops at the first match, so a second episode flagged as last played is
                    // ignored.
                    break;
                }
            }
            if (!hasL) {
                // With no last-played episode the row stays in the list but is collapsed to zero
                // height, so positions and HEADER_ROW do not change.
                holder.recent.getLayoutParams().height = 0;
            }

            // Returning here keeps the recent row out of the episode binding at the end of the
            // method.
            return;

        } else if (getItemViewType(position) == ITEM_VIEW_TYPE_EACHTIME_PACK) {
            ((TextView) holder.eachtime_pack.findViewById(R.id.pack_name)).setText(mBookSeriesDetailInfo.getName());
            // Same icon rule as the recent row, but applied to the series data: only sales_type 3
            // with sales_info gets a status layout and price.
            holder.eachtime_pack.findViewById(R.id.eachtime_icon_layout).setVisibility(View.INVISIBLE);
            if (mBookSeriesDetailInfo.getSales_type() == 3 && mBookSeriesDetailInfo.getSales_info() != null) {
                int mEachtimeStatus = RenewalUtil.getEachtimeStutas(mBookSeriesDetailInfo.getSales_type(), isMemberRegistered, mBookSeriesDetailInfo.getPurchased());
                RenewalUtil.setEachTimeLayout(holder.eachtime_pack, mEachtimeStatus, mBookSeriesDetailInfo.getSales_info().getPrice_text());
            }
            // The pack tap reports position -1 instead of the adapter position, because it refers
            // to the whole series rather than one row.
            holder.eachtime_pack.findViewById(R.id.eachtime_pack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //パック一括購入
                    BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.eachtime_pack, -1, ON_TAP_EACHTIME_PACK);
                }
            });


            return;
        } else if (isEpisode(position)) {
            // The episode marker row needs no binding; the episodes themselves are bound in the
            // last branch.
            return;
        } else if (isMember(position)) {
            // Binds the banner image from mSubscriptionImagePath and sizes it to the screen on
            // every bind.
            CustomImageLoaderView iv = (CustomImageLoaderView) holder.member.findViewById(R.id.memberRegistrationImage);
            iv.setImageUrl(mSubscriptionImagePath, imageLoader);
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Width is the screen width minus a 12dp margin on each side, and height keeps a 16:9
            // ratio. For example, a 1080px screen at 3px per dp gives 1080 - 72 = 1008 wide and
            // 1008 * 9 / 16 = 567 high (integer division).
            int mImgWidth = size.x - (RenewalUtil.convertDpToPx(mContext, 12) * 2);
            int mImgHeigh = mImgWidth * 9 / 16;
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(mImgWidth, mImgHeigh);
            flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            iv.setLayoutParams(flp);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.member, position, ON_TAP_MEMBER_REGISTER);
                }
            });
            holder.member.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));
            return;
        } else {
            // Maps an adapter position to an episode index. For example, with HEADER_ROW 5,
            // position 7 is episode 2. The last position, episodes + HEADER_ROW - 1, is the last
            // episode, which matches getItemCount.
            holder.position = position - HEADER_ROW;
            final int index = position - HEADER_ROW;
            // Playability takes the sales type, membership, purchase state and sales info; only
            // the result 1 shows the play button below.
            int playable = RenewalUtil.isPlayable(mBookEpisodeListInfo[index].getSales_type(), isMemberRegistered, mBookEpisodeListInfo[index].getPurchased(), mBookEpisodeListInfo[index].getSales_info());
            CustomImageLoaderView smallThumnail = (CustomImageLoaderView) holder.item.findViewById(R.id.small_thumbnail);
            smallThumnail.setDefaultImageResId(R.drawable.default_loading_image_background);
            smallThumnail.setErrorImageResId(R.drawable.error_loading_image_background);
            smallThumnail.setImageUrl(mBookEpisodeListInfo[index].getImage_small_url(), imageLoader);
            if (playable == 1) {
                holder.item.findViewById(R.id.small_thumbnail_playbutton).setVisibility(View.VISIBLE);
            } else {
                holder.item.findViewById(R.id.small_thumbnail_playbutton).setVisibility(View.GONE);
            }
            smallThumnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.item, position, ON_TAP_ITEM_TAP);
                }
            });

            TextView listItemCaption = (TextView) holder.item.findViewById(R.id.book_title);
            listItemCaption.setText(mBookEpisodeListInfo[index].getTitle());
            listItemCaption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.item, position, ON_TAP_ITEM_TAP);
                }
            });


            // The icon is reset to invisible first, so that on a recycled row only the sales-type
            // cases below can change it.
            holder.item.findViewById(R.id.eachtime_icon_layout).setVisibility(View.INVISIBLE);
            // The status is computed for every episode, but setEachTimeLayout is called only in
            // the three cases below; any other sales type keeps the icon hidden.
            int mEachtimeStatus = RenewalUtil.getEachtimeStutas(mBookEpisodeListInfo[index].getSales_type(), isMemberRegistered, mBookEpisodeListInfo[index].getPurchased());
            // Sales type 1 and sales type 2 for non-members get a status layout with empty price
            // text; sales type 3 shows its price only when sales_info is present.
            if (mBookEpisodeListInfo[index].getSales_type() == 1) {
                RenewalUtil.setEachTimeLayout(holder.item, mEachtimeStatus, "");
            } else if (mBookEpisodeListInfo[index].getSales_type() == 3 && mBookEpisodeListInfo[index].getSales_info() != null) {
                RenewalUtil.setEachTimeLayout(holder.item, mEachtimeStatus, mBookEpisodeListInfo[index].getSales_info().getPrice_text());
            } else if (mBookEpisodeListInfo[index].getSales_type() == 2 && !isMemberRegistered) {
                RenewalUtil.setEachTimeLayout(holder.item, mEachtimeStatus, "");
            }

            // The collection, post and share controls report the same ON_TAP_ constants as the
            // header, and the receiver tells the rows apart by the position that is passed.
            holder.item.findViewById(R.id.collection_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.item, position, ON_TAP_COLLECTION_REGISTER);
                }
            });
            ((TextView) holder.item.findViewById(R.id.collection_count)).setText(mBookEpisodeListInfo[index].getCollection_count().toString());
            holder.item.findViewById(R.id.collection_count).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.item, position, ON_TAP_COLLECTION_COUNT);
                }
            });
            holder.item.findViewById(R.id.post_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.header, position, ON_TAP_POST_REGISTER);
                }
            });
            ((TextView) holder.item.findViewById(R.id.post_count)).setText(mBookEpisodeListInfo[index].getPost_count().toString());
            holder.item.findViewById(R.id.post_count).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.item, position, ON_TAP_POST_COUNT);
                }
            });

            holder.item.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailRecyclerAdapter.this.listener.onItemClick(null, holder.item, position, ON_TAP_SHARE);
                }
            });

        }
    }


    /**
     * Takes an episode index, not an adapter position, and returns the array element directly; a
     * null array or an index out of range throws.
     */
    public BookSeriesDetailResponseBean.BookEpisodeListInfo getBookEpisodeListInfoAtIndex(int index) {
        int episodeCount = 0;
        if (null != mBookEpisodeListInfo) episodeCount = mBookEpisodeListInfo.length;
        return mBookEpisodeListInfo[index];
    }

    @Override
    public int getItemCount() {
        // Zero until setData has supplied episodes; after that, the episodes plus every row before
        // them.
        if (null == mBookEpisodeListInfo) return 0;
        return mBookEpisodeListInfo.length + HEADER_ROW;
    }

    /**
     * Replaces the single receiver that all row taps are sent to; it must be set before any tap,
     * because the click handlers call it without a null check.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Checks the position alone, not the view type, and relies on setData putting the header
     * first.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }
}
