/*
 * Turns one music album's detail data into RecyclerView rows. The rows are a header, an optional
 * membership banner, a track-count bar, an optional pack-purchase row, and then one row per track.
 * setData builds itemViewTypeArray and sets HEADER_ROW to its length, so any position past that
 * array maps to track index position - HEADER_ROW. onBindViewHolder reads the album and track
 * arrays given to setData, so setData must be called before rows are bound. Every tap is passed to
 * the AdapterView.OnItemClickListener with a null parent and an ON_TAP_* constant in the id
 * argument. setPlayPauseMark stores the playing state and the playing track's contents id, then
 * redraws all rows so the play indicators follow it.
 */
package com.brinoren.sfs.tenant.module.music.adapter;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.adapter.BaseContentsDetailRecyclerAdapter;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.manager.FileManager;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.book.view.ObservableNetworkImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MusicDetailRecyclerAdapter extends BaseContentsDetailRecyclerAdapter {

    /**
     * Number of rows before the first track row. It starts at 2 to match the default two-entry
     * type array, and setData resets it to the rebuilt array's length.
     */
    private int HEADER_ROW = 2;

    /**
     * HEADER(0)
     * TRACK(3)
     * ETC
     */
    private int[] itemViewTypeArray = new int[] {
            ITEM_VIEW_TYPE_HEADER,
            ITEM_VIEW_TYPE_TRACK
    };

    /**
     * Album data for the header and pack rows, set by setData; binding dereferences it without a
     * null check.
     */
    private MusicAlbumDetailResponseBean.Music_album_detail_info mAlbum_detail_info;
    /**
     * Track list; row position p >= HEADER_ROW shows element p - HEADER_ROW. While null,
     * getItemCount reports zero rows.
     */
    private MusicPlaylistDetailResponseBean.Music_track_detail_info[] mTrack_detail_info;
    /**
     * Only stored and returned here; no row reads it.
     */
    private MusicPlaylistDetailResponseBean.Music_album_info[] mAlbumInfo;
    private FileManager fileManager;
    /**
     * A View visibility constant applied to the all-tracks download button on every bind of the
     * track-count row.
     */
    private int mTrackDownloadVisible = View.VISIBLE;
    /**
     * Contents id (not index) of the track last reported by setPlayPauseMark; -1 means none has
     * been reported.
     */
    private int mTrackNo = -1;

    /**
     * Only changes the flag read during binding; it neither rebuilds the row types nor redraws.
     */
    public void setIsMember(boolean isMember) {
        isMemberRegistered = isMember;
    }

    private String mSubscriptionImagePath = "";
    private boolean isMemberRegistered = false;
    private int mContentId;


  /**
   * Creates the FileManager once; isNotDownloaded reuses it when deciding whether to show a
   * track's menu button.
   */
  public MusicDetailRecyclerAdapter(Context context, int contentsId, ImageLoader imageLoader) {
        this.mContentId = contentsId;
        this.mContext = context;
        this.imageLoader = imageLoader;
        this.fileManager = new FileManager(mContext);
    }

    /**
     * Looks up the fixed rows in itemViewTypeArray. An array index past the end throws
     * ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException, which is caught so
     * that every later position becomes a plain track item. With the default array, position 0 is
     * the header, 1 is the track bar and 2 onward are items; a negative position also falls to
     * ITEM.
     */
    public int getItemViewType(int position) {
        try {
            return itemViewTypeArray[position];
        } catch (IndexOutOfBoundsException  e) {
        }
        return ITEM_VIEW_TYPE_ITEM;
    }

    /**
     * Chooses a layout per view type and wraps each one in the same base ViewHolder. Any type not
     * matched, including ITEM_VIEW_TYPE_ITEM, gets the per-track item layout.
     */
    public BaseContentsDetailRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if(viewType == ITEM_VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_module_music_detail_header, parent, false);
            return new BaseContentsDetailRecyclerAdapter.ViewHolder(view);
        }
        else if(viewType == ITEM_VIEW_TYPE_TRACK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_module_music_detail_track, parent, false);
            return new BaseContentsDetailRecyclerAdapter.ViewHolder(view);
        }
        else if(viewType == ITEM_VIEW_TYPE_EACHTIME_PACK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_module_contents_detail_eachtime_pack, parent, false);
            return new BaseContentsDetailRecyclerAdapter.ViewHolder(view);
        }
        else if(viewType == ITEM_VIEW_TYPE_MEMBER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_module_member_registration_banner, parent, false);
            return new BaseContentsDetailRecyclerAdapter.ViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_module_music_detail_item, parent, false);
            return new BaseContentsDetailRecyclerAdapter.ViewHolder(view);
        }
    }

    /**
     * Fills a recycled holder by row kind: header, pack, track bar, member banner, or a track
     * item. Each branch resets visibilities it may change, because a holder can carry state from a
     * previous row. Click handlers capture this bind's position.
     */
    public void onBindViewHolder(BaseContentsDetailRecyclerAdapter.ViewHolder holder, int position)
    {
        holder.row = position;
        // isHeader tests only position 0, which matches the array because setData always puts
        // HEADER first.
        if(isHeader(position)) {
            ObservableNetworkImageView imageBig = (ObservableNetworkImageView)holder.header.findViewById(R.id.image_big);
            imageBig.setDefaultImageResId(R.drawable.default_loading_image_background);
            imageBig.setErrorImageResId(R.drawable.error_loading_image_background);
            imageBig.setImageUrl(mAlbum_detail_info.getImage_big_url(), imageLoader);
            imageBig.setScaleType(ImageView.ScaleType.CENTER);

            ObservableNetworkImageView imageBackground = (ObservableNetworkImageView)holder.header.findViewById(R.id.background_image);
            imageBackground.setDefaultImageResId(R.drawable.default_loading_image_background);
            imageBackground.setErrorImageResId(R.drawable.error_loading_image_background);
            // The blurred background URL puts the URL-encoded big image URL into a format string
            // resource. An encoding failure or a null pointer is swallowed, so only the background
            // URL is skipped and the rest of the header still binds.
            try {
                imageBackground.setImageUrl(String.format(mContext.getResources().getString(R.string.THUMBNAILBLUR_URL_FORMAT), URLEncoder.encode(mAlbum_detail_info.getImage_big_url(), "UTF-8")), imageLoader);
            }
            catch(UnsupportedEncodingException | NullPointerException e) {}

            TextView headerTitle = (TextView) holder.header.findViewById(R.id.header_title);
            headerTitle.setText(mAlbum_detail_info.getTitle());

            String sub_title = mAlbum_detail_info.getArtist();
            TextView subTitle = (TextView) holder.header.findViewById(R.id.sub_title);
            // The artist line collapses entirely (GONE) when the artist is null or empty, so it
            // takes no space.
            if (sub_title != null && sub_title.length() > 0) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(mAlbum_detail_info.getArtist());
            } else {
                subTitle.setVisibility(View.GONE);
            }

            TextView view_collection = (TextView) holder.header.findViewById(R.id.collection_count);
            view_collection.setText(mAlbum_detail_info.getCollection_count().toString());
            view_collection.setPaintFlags(view_collection.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            view_collection.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(null, holder.header, position, ON_TAP_COLLECTION_COUNT);
                }
            });

            TextView view_post = (TextView) holder.header.findViewById(R.id.post_count);
            view_post.setText(mAlbum_detail_info.getPost_count().toString());
            view_post.setPaintFlags(view_collection.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            view_post.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(null, holder.header, position, ON_TAP_POST_COUNT);
                }
            });

            holder.header.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(null, holder.header, position, ON_TAP_SHARE);
                }
            });
            holder.header.findViewById(R.id.collection_button).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(null, holder.header, position, ON_TAP_COLLECTION_REGISTER);
                }
            });

            holder.header.findViewById(R.id.post_button).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(null, holder.header, position, ON_TAP_POST_REGISTER);
                }
            });

            holder.header.findViewById(R.id.info_button).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(null, holder.header, position, ON_TAP_SHOW_INFO);
                }
            });

            TextView view_info = (TextView) holder.header.findViewById(R.id.production_info);
            view_info.setText(mAlbum_detail_info.getProduction_info());

        } else if (getItemViewType(position) == ITEM_VIEW_TYPE_EACHTIME_PACK) {
            TextView view_title = (TextView) holder.eachtime_pack.findViewById(R.id.pack_name);
            view_title.setText(mAlbum_detail_info.getTitle());

            // Pack pricing is laid out only for sales type 3 with sales info present; otherwise
            // the layout keeps whatever state it already has.
            if (mAlbum_detail_info.getSales_type() == 3 && (mAlbum_detail_info.getSales_info() != null)) {
                int status = RenewalUtil.getEachtimeStutas(mAlbum_detail_info.getSales_type(), isMemberRegistered , mAlbum_detail_info.getPurchased());
                RenewalUtil.setEachTimeLayout(holder.eachtime_pack,  status,  mAlbum_detail_info.getSales_info().getPrice_text());
            }

            holder.eachtime_pack.findViewById(R.id.eachtime_pack).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Passes -1 as the position, so the listener cannot tie this tap to a row.
                    listener.onItemClick(null, holder.eachtime_pack, -1, ON_TAP_EACHTIME_PACK);
                }
            });
        } else if(isTrack(position)) {
            TextView trackTitle = (TextView)holder.track.findViewById(R.id.track_title);
            // Shows the number of tracks, e.g. "12 track" for a 12-element array.
            trackTitle.setText(String.format("%d track", mTrack_detail_info.length));
            holder.track.setId(holder.getAdapterPosition());
            View tracksDownload = holder.track.findViewById(R.id.tracks_download);
            tracksDownload.setVisibility(mTrackDownloadVisible);
            if (tracksDownload != null) {
                tracksDownload.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        listener.onItemClick(null, holder.track, position, ON_TAP_MUSIC_ALL_DOWNLOAD);
                    }
                });
            }

            View musicShuffle = holder.track.findViewById(R.id.music_shuffle);
            if (musicShuffle != null) {
                musicShuffle.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        listener.onItemClick(null, holder.track, position, ON_TAP_SHUFFLEPLAY);
                    }
                });
            }

        } else if(isMember(position)){
            CustomImageLoaderView imageLoaderView = (CustomImageLoaderView) holder.member.findViewById(R.id.memberRegistrationImage);
            imageLoaderView.setImageUrl(mSubscriptionImagePath, imageLoader);
             WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Banner width is the screen width minus a 12dp margin on each side, and height keeps
            // 16:9. For example, on a 1080px screen where 12dp converts to 36px, the width is 1080
            // - 72 = 1008 and the height is 1008*9/16 = 567 (integer division).
            int imageWidth = size.x - RenewalUtil.convertDpToPx(mContext, 12)*2;
            int imageHeight = imageWidth*9/16;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( imageWidth, imageHeight);
            params.gravity= Gravity.CENTER;
            imageLoaderView.setLayoutParams(params);

            imageLoaderView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(null, holder.member, position, ON_TAP_MEMBER_REGISTER);
                }
            });

            holder.member.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));

        } else {
            // Converts the adapter position into a track index. For example, with header, banner,
            // track bar and pack rows, HEADER_ROW is 4, so position 4 shows track 0, labelled "1".
            int pos = position - HEADER_ROW;
            holder.position = pos;
            // Status 1 is the value the code below treats as playable: it shows the small play
            // button and, for sales type 3, allows the menu button.
            int status = RenewalUtil.isPlayable(mTrack_detail_info[pos].getSales_type(), isMemberRegistered, mTrack_detail_info[pos].getPurchased(), mTrack_detail_info[pos].getSales_info());

            // Hidden first so a recycled holder does not keep a badge from another track. It is
            // shown again only when setEachTimeLayout returns true below.
            holder.item.findViewById(R.id.eachtime_layout).setVisibility(View.GONE);
            int eachtime = RenewalUtil.getEachtimeStutas(mTrack_detail_info[pos].getSales_type(), isMemberRegistered, mTrack_detail_info[pos].getPurchased());

            boolean eachtimeFlag = false;

            // The badge depends on the sales type. Type 1 always gets a badge with no price text.
            // Type 3 gets its price text, but only if sales info exists. Type 2 gets a badge for
            // non-members only when status is 1, and for members only when the track is purchased.
            if(mTrack_detail_info[pos].getSales_type() == 1) {
                eachtimeFlag = RenewalUtil.setEachTimeLayout( holder.item, eachtime,  "");
            } else if(mTrack_detail_info[pos].getSales_type() == 3) {
                if ((mTrack_detail_info[pos].getSales_info() != null)) {
                    eachtimeFlag = RenewalUtil.setEachTimeLayout( holder.item, eachtime,  mTrack_detail_info[pos].getSales_info().getPrice_text());
                }
            } else if(mTrack_detail_info[pos].getSales_type() == 2) {
                if ( !isMemberRegistered ) {
                    if (status == 1) {
                            eachtimeFlag = RenewalUtil.setEachTimeLayout( holder.item, eachtime,  "");
                    }
                } else if (mTrack_detail_info[pos].getPurchased() == 1) {
                     eachtimeFlag = RenewalUtil.setEachTimeLayout( holder.item, eachtime,  "");
                }
            }



            if(eachtimeFlag) {
                holder.item.findViewById(R.id.eachtime_layout).setVisibility(View.VISIBLE);

                LinearLayout eachtime_icon_layout = (LinearLayout)holder.item.findViewById(R.id.eachtime_icon_layout);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) eachtime_icon_layout.getLayoutParams();
                // These margins are assigned as raw pixel values, not converted from dp.
                lp.topMargin=0;
                lp.leftMargin=12;
                lp.bottomMargin=10;
                eachtime_icon_layout.setLayoutParams(lp);
            }


            TextView trackNumber = (TextView)holder.item.findViewById(R.id.track_number);
            trackNumber.setText(String.format("%d", pos + 1));
            TextView title = (TextView)holder.item.findViewById(R.id.track_title);
            title.setText(mTrack_detail_info[pos].getTitle());

            TextView view_collection = (TextView) holder.item.findViewById(R.id.collection_count);
            view_collection.setText(mTrack_detail_info[pos].getCollection_count().toString());
            view_collection.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(null, holder.item, position, ON_TAP_COLLECTION_COUNT);
                }
            });

            TextView view_post = (TextView) holder.item.findViewById(R.id.post_count);
            view_post.setText(mTrack_detail_info[pos].getPost_count().toString());
            view_post.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(null, holder.item, position, ON_TAP_POST_COUNT);
                }
            });

            ImageView menuBtn = (ImageView)holder.item.findViewById(R.id.menu_btn);
            if(menuBtn != null){
                menuBtn.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v) {
                        listener.onItemClick(null, v, position, ON_TAP_SHOW_POPUP_MENU);
                    }
                });
                // Hidden by default, then shown for any sales type other than 3. A type-3 track
                // shows the menu only when status is 1 and the track is not yet in the album's
                // downloaded files.
                menuBtn.setVisibility(View.GONE);
                if (mTrack_detail_info[holder.position].getSales_type() == 3) {
                    if (status == 1) {
                        if (isNotDownloaded(mAlbum_detail_info.getContents_id(), mTrack_detail_info[holder.position].getContents_id()))
                            menuBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                     menuBtn.setVisibility(View.VISIBLE);
                }
            }

            View pause = (View) holder.item.findViewById(R.id.music_pause);
            View ing = (View) holder.item.findViewById(R.id.music_ing);
            View number = (View) holder.item.findViewById(R.id.track_number);
            // Resets the indicators to show the track number, because recycled holders may still
            // show another track's play state.
            pause.setVisibility(View.INVISIBLE);
            ing.setVisibility(View.INVISIBLE);
            number.setVisibility(View.VISIBLE);

            // The track's contents id, which is compared with mTrackNo, the id passed to
            // setPlayPauseMark.
            int track_no = mTrack_detail_info[holder.position].getContents_id();

            Timber.d("MyDebug: track_no = %d, mTrackNo = %d",track_no, mTrackNo);

            // トラック番号を更新
            if(mTrackNo != -1 ) {
                // When a row other than the playing track is bound, playCurrentPos is moved to the
                // playing track's index. If that id is not in the list, the lookup returns -1 and
                // playCurrentPos keeps its old value.
                if (track_no != mTrackNo) {
                   int newPosition = getPositionFromContentsId(mTrackNo);
                    if(newPosition != -1 ) {
                        playCurrentPos = newPosition;
                    }
                }
            }

            // カレントポジションが設定されている場合 再生、一時停止から画像を変更
            if(playCurrentPos > -1) {
                // The indicator shows only when both the index and the contents id match. The
                // "ing" mark appears while playing; the pause mark replaces the number while
                // paused.
                if ((playCurrentPos == holder.position) && (track_no == mTrackNo)) {
                    if (isPlay) {
                        pause.setVisibility(View.INVISIBLE);
                        ing.setVisibility(View.VISIBLE);
                        number.setVisibility(View.VISIBLE);
                    } else {
                        pause.setVisibility(View.VISIBLE);
                        ing.setVisibility(View.INVISIBLE);
                        number.setVisibility(View.INVISIBLE);
                    }
                }
            }

            ImageView smallPlayBtn = (ImageView) holder.item.findViewById(R.id.small_playbutton);
            smallPlayBtn.setVisibility(View.GONE);
            if (status == 1) {
                smallPlayBtn.setVisibility(View.VISIBLE);
            }

            holder.item.findViewById(R.id.player_controller_layout).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(null, holder.item, position, ON_TAP_MINI_PLAYER_LAYOUT);
                }
            });

            // The small play button sends the same action as tapping the whole player controller
            // layout.
            holder.item.findViewById(R.id.small_playbutton).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(null, holder.item, position, ON_TAP_MINI_PLAYER_LAYOUT);
                }
            });

            holder.item.findViewById(R.id.collection_button).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(null, holder.item, position, ON_TAP_COLLECTION_REGISTER);
                }
            });

            holder.item.findViewById(R.id.post_button).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(null, holder.item, position, ON_TAP_POST_REGISTER);
                }
            });

            holder.item.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onItemClick(null, holder.item, position, ON_TAP_SHARE);
                }
            });

            // The icon stays hidden, but its image URL is still set on every bind.
            holder.item.findViewById(R.id.user_icon).setVisibility(View.GONE);
            CustomImageLoaderView imageView = (CustomImageLoaderView) holder.item.findViewById(R.id.user_icon);
            imageView.setImageUrl( mTrack_detail_info[pos].getImage_mid_url(), imageLoader);


            // カレントポジションが未設定の場合 last_played = true の項目を再生状態を設定
            if(playCurrentPos == -1) {

                Timber.d("Music: set last_played: playCurrentPos = %d",playCurrentPos);

                if(getTrack_detail_info(holder.position).getLast_played() == 1) {
                    if (isPlay) {
                        pause.setVisibility(View.INVISIBLE);
                        ing.setVisibility(View.VISIBLE);
                        number.setVisibility(View.VISIBLE);
                    } else {
                        pause.setVisibility(View.VISIBLE);
                        ing.setVisibility(View.INVISIBLE);
                        number.setVisibility(View.INVISIBLE);
                    }
                } else {
                    pause.setVisibility(View.INVISIBLE);
                    ing.setVisibility(View.INVISIBLE);
                    number.setVisibility(View.VISIBLE);
                }
            }

            return;
        }
    }

    @Override
    public int getItemCount()
    {
        // No rows at all until setData supplies a track array, even though the header data may
        // exist.
        if(mTrack_detail_info == null) return 0;
        // For example, 10 tracks with header, banner and track bar give 10 + 3 = 13 rows.
        return (mTrack_detail_info.length + HEADER_ROW);
    }

    /**
     * 該当位置はトラックか
     * @param position 位置
     * @return trackならtrue
     */
    public boolean isTrack(int position) {
        if(getItemViewType(position) == ITEM_VIEW_TYPE_TRACK) {
            return true;
        }
        return false;
    }
    public boolean isMember(int position) {
        if(getItemViewType(position) == ITEM_VIEW_TYPE_MEMBER) {
            return true;
        }
        return false;
    }

    /**
     * 該当位置はヘッダーか
     * @param position 位置
     * @return headerならtrue
     */
    public boolean isHeader(int position) {
        if(position == 0) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the fixed-row layout. HEADER always comes first, then MEMBER if the subscription
     * path is non-empty, then TRACK, then EACHTIME_PACK when the album's status is 3 or 4. The
     * subscription path must be non-null because its length is read. This method does not notify
     * the RecyclerView of the change.
     */
    public void setData(
            MusicAlbumDetailResponseBean.Music_album_detail_info album_detail_info,
            MusicPlaylistDetailResponseBean.Music_track_detail_info[] detail_info,
            String subscriptionImagePath,
            boolean isMember) {
        mAlbum_detail_info = album_detail_info;
        mTrack_detail_info = detail_info;
        List<Integer> arrayList = new ArrayList<>();
        arrayList.add(ITEM_VIEW_TYPE_HEADER); // Header部分
        isMemberRegistered = isMember;
        mSubscriptionImagePath = subscriptionImagePath;
        if(mSubscriptionImagePath.length() > 0) {
            arrayList.add(ITEM_VIEW_TYPE_MEMBER); // member banner 部分
        }

        arrayList.add(ITEM_VIEW_TYPE_TRACK); // 楽曲部分
             // The status comes from the album-level sales type, membership and purchase flag, so
             // the pack row's presence is decided once here, not per bind.
             int status = RenewalUtil.getEachtimeStutas(mAlbum_detail_info.getSales_type(), isMemberRegistered , mAlbum_detail_info.getPurchased());
        if ((status == 3)||(status == 4))
            arrayList.add(ITEM_VIEW_TYPE_EACHTIME_PACK); // EACHTIME PACK 部分

        itemViewTypeArray = new int[arrayList.size()];
        for(int i = 0; i < arrayList.size(); i++){
            itemViewTypeArray[i] = arrayList.get(i);
        }

        // Keeps the track offset in step with the number of fixed rows. If this is left stale,
        // track indices shift and can run past the array.
        HEADER_ROW = itemViewTypeArray.length;

    }

    public void setMusic_album_info(MusicPlaylistDetailResponseBean.Music_album_info[] album_info) {
        mAlbumInfo = album_info;
    }

    public MusicAlbumDetailResponseBean.Music_album_detail_info getAlbum_detail_info() {
        return mAlbum_detail_info;
    }

    /**
     * Takes a track index (position - HEADER_ROW), not an adapter position.
     */
    public MusicPlaylistDetailResponseBean.Music_track_detail_info getTrack_detail_info(int position) {
        return mTrack_detail_info[position];
    }

    public MusicPlaylistDetailResponseBean.Music_track_detail_info[] getTrack_detail_infos() {
        return mTrack_detail_info;
    }

    public MusicPlaylistDetailResponseBean.Music_album_info[] getMusicAlbumInfo() {
        return mAlbumInfo;
    }

    public void setTrackDownloadVisible(int value) { mTrackDownloadVisible = value; }

    /**
     * The listener receives every tap in this adapter, with the id argument carrying the ON_TAP_*
     * action.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 再生状態の変更
     * @param mode True:再生開始、False:一時停止
     */

    public void setPlayPauseMark(boolean mode,  int track) {
        Timber.d("Music: setPlayPauseMark");
        isPlay = mode;
        mTrackNo = track;
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the index of the first track whose contents id matches, or -1. The
     * result is a track index, matching what onBindViewHolder compares with holder.position.
     */
    private int getPositionFromContentsId(int contentsId) {
        int result = -1;
        for(int i = 0; i < mTrack_detail_info.length; ++i) {
            if (mTrack_detail_info[i].getContents_id() == contentsId) {
                return  i;
            }
        }
        return result;
    }

    /**
     * Returns true when nothing is downloaded for the album, or when the track's id string, as
     * formatted by FileManager, is not in the album's downloaded list.
     */
    private boolean isNotDownloaded(int contentsIdAlbum, int contentsIdTrack) {

        List<String> fileList = fileManager.getDownloadedContentsId(FileManager.TYPE_MUSIC, contentsIdAlbum);

        if (fileList.isEmpty() || !fileList.contains(fileManager.getContentsIdStr(contentsIdTrack))){
            return true;
        }

        return false;
    }

}
