/*
 * Static helpers used by the renewal screens. They fill a thumbnail grid from feed data and
 * convert API list beans into user_info objects. They work out the next page for a paged API call,
 * crop or rescale bitmaps and correct their EXIF orientation, and serialize objects with Java
 * serialization. They also toggle follow-button views, open content detail fragments by content
 * type, and decide whether a feed item is visible. For paid content, getEachtimeStutas turns sales
 * type, membership and purchase flag into a status; setEachTimeLayout turns that status into icon
 * visibility, and isPlayable picks the next screen. The only shared mutable concern is lockObj,
 * which guards the log file writes in writeLogToDownload.
 */
package com.brinoren.sfs.tenant.module.base.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.libapi.bean.renewal.data.Sales_info;
import com.brinoren.sfs.libapi.bean.renewal.data.attachment_contents_info;
import com.brinoren.sfs.libapi.bean.renewal.data.contents_viewing_history_info;
import com.brinoren.sfs.libapi.bean.renewal.data.feed_info;
import com.brinoren.sfs.libapi.bean.renewal.data.thumbnail_info;
import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import com.brinoren.sfs.libapi.bean.response.FCTFeedIineListResponseBean;
import com.brinoren.sfs.libapi.bean.response.FavoriteMemberListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.module.book.fragment.BookDetailV2Fragment;
import com.brinoren.sfs.tenant.module.fanfeed.customview.renewal.CustomGridView;
import com.brinoren.sfs.tenant.module.music.fragment.MusicAlbumDetailFragment;
import com.brinoren.sfs.tenant.module.music.fragment.MusicPlaylistDetailFragment;
import com.brinoren.sfs.tenant.module.photo.fragment.PhotoAlbumDetailFragment;
import com.brinoren.sfs.tenant.module.photo.fragment.PhotoCustomAlbumDetailFragment;
import com.brinoren.sfs.tenant.module.vod.fragment.VodDetailFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Has only static members and one nested value class, so callers never need an instance.
 */
public class RenewalUtil {
    
    /**
     * Plain 0/1 flag values; the comparisons further down test the literal 1 directly.
     */
    public static final int FLAG_OFF      = 0;
    public static final int FLAG_ON      = 1;

    // 画面に表示するアイコンの種類
    public static final int ICON_TYPE_PHOTO_USER    = 0;        // ユーザー投稿の写真
    /**
     * These kinds arrive as thumbnail_kind in setThumbnailsInGridView and are mapped to drawables
     * by getIconId, where ICON_TYPE_PHOTO_USER (0) gets no icon and yields 0.
     */
    public static final int ICON_TYPE_PHOTO_PRODUCT    = 1;    // フォトの写真
    public static final int ICON_TYPE_MOVIE            = 2;    // 映像作品
    public static final int ICON_TYPE_MUSIC            = 3;    // 楽曲
    public static final int ICON_TYPE_PLAYLIST        = 4;    // プレイリスト
    public static final int ICON_TYPE_BOOK            = 5;    // 書籍
    public static final int ICON_TYPE_CUSTOM_ALBUM    = 6;    // カスタムアルバム


    // 購入遷移先
    public static final int EACHTIME_NEXT_SCREEN_PLAYABLE           = 1;    // アイコン表示なし(すぐ再生可能)
    /**
     * Return values of isPlayable.
     */
    public static final int EACHTIME_NEXT_SCREEN_REGIST_MEMBER      = 2;    // メンバー限定のため 「メンバー登録」 アイコンを表示
    public static final int EACHTIME_NEXT_SCREEN_EACHTIME_PURCHASE  = 3;    // 個別購入画面に遷移するため 「購入」 アイコンを表示
    public static final int EACHTIME_NEXT_SCREEN_NOT_PURCHASABLE    = 4;    // 個別購入 不可のため 「購入」 アイコンは非表示

    // 個別購入アイコンのステータス
    public static final int EACHTIME_STUTAS_ICON_FREE               = 1;    // 無料
    /**
     * Produced by getEachtimeStutas and read by setEachTimeLayout; getEachtimeStutas returns 0,
     * which is not in this set, for an unknown sales type.
     */
    public static final int EACHTIME_STUTAS_ICON_MEMBERS_ONLY       = 2;    // 限定会員
    public static final int EACHTIME_STUTAS_ICON_EACH_TIME          = 3;    // 個別購入
    public static final int EACHTIME_STUTAS_ICON_EACH_TIME_NOT_MEMBERS = 4;    // 個別購入(非メンバー)
    public static final int EACHTIME_STUTAS_ICON_PURCHASED          = 5;    // 購入済み
    public static final int EACHTIME_STUTAS_ICON_FREE_NOT_MEMBER    = 6;    // 無料(非メンバー)


    // 個別購入の販売種別
    public static final int SALES_TYPE_FREE         = 1;    // 無料
    /**
     * Same values as the literals 1, 2 and 3 that isPlayable compares against.
     */
    public static final int SALES_TYPE_MEMBERS_ONLY = 2;    // 会員限定
    public static final int SALES_TYPE_EACH_TIME    = 3;    // 個別購入


    
    /**
     * Result of getRequestPageNo: the page number to request and whether more pages remain after
     * it.
     */
    public static class ApiPageNoInfo {
        
        // page no
        private int page_no;
        
        // まだ取得していないページが残っているか
        private boolean isRemaind;

        
        public int getPage_no() {
            return page_no;
        }

        public void setPage_no(int page_no) {
            this.page_no = page_no;
        }

        public boolean isRemaind() {
            return isRemaind;
        }

        public void setRemaind(boolean isRemaind) {
            this.isRemaind = isRemaind;
        }
    }
    
    /**
     * GridViewにサムネイルを設定する.
     * @param gridView
     * @param feedInfo
     * @return
     */
    public static CustomGridView setThumbnailsInGridView(CustomGridView gridView, feed_info feedInfo) {
        // Passes -1 as the text size, which the final overload treats as "leave the plus-text size
        // unchanged".
        return setThumbnailsInGridView(gridView, feedInfo, -1);
    }

    public static CustomGridView setThumbnailsInGridView(CustomGridView gridView, feed_info feedInfo, float textSize) {
        // feedInfo itself must be non-null; only its thumbnail array may be null or empty.
        return setThumbnailsInGridView(gridView, feedInfo.getThumbnails(), textSize);
    }

    /**
     * Builds parallel lists of URLs and kinds and pushes them to the grid along with the
     * placeholder resources.
     */
    public static CustomGridView setThumbnailsInGridView(CustomGridView gridView, thumbnail_info[] thumbnails, float textSize) {
        
        List<String> imageUrls = new ArrayList<>();
        List<Integer> iconTypes = new ArrayList<>();
        int defaultImageResId = -1;
        int errorImageResId = -1;

        // A null array and an empty array take the same branch: no URLs, and the error drawable is
        // used as the default image.
        if ((thumbnails != null) && (thumbnails.length > 0)) {

            defaultImageResId = R.drawable.default_loading_image_background;
            errorImageResId = R.drawable.error_loading_image_background;

            // サムネイルを設定
            for(thumbnail_info item : thumbnails) {
                // URL and kind are added together, so index i of both lists describes the same
                // thumbnail.
                imageUrls.add(item.getThumbnail());
                iconTypes.add(item.getThumbnail_kind());
            }
        } else {

            // With nothing to load, the error drawable becomes the default image, and no separate
            // error image is set because -1 is left in errorImageResId.
            defaultImageResId = R.drawable.error_loading_image_background;
            errorImageResId = -1;
            imageUrls = null;
        }

        gridView.setDefaultImageResId(defaultImageResId);
        // -1 is the sentinel for "do not call setErrorImageResId".
        if (errorImageResId != -1) {
            gridView.setErrorImageResId(errorImageResId);
        }
        // Any non-positive size, such as the -1 from the two-argument overload, skips
        // setPlusTextSize.
        if (textSize > 0) {
            gridView.setPlusTextSize(textSize);
        }
        if (imageUrls != null) {
            gridView.setImageUrls(imageUrls);
        }
        // Called in both branches, so the grid receives an empty list when there are no
        // thumbnails.
        gridView.setIconTypes(iconTypes);
        return gridView;
    }

    /**
     * 表示ニックネームを返す.
     * @param context
     * @param feedInfo
     * @return
     */
    public static String getDispNickname(Context context, feed_info feedInfo) {
        
        String nickname = feedInfo.getNickname();
        // A null or empty nickname is replaced only for feed_type 0; for any other type the null
        // or empty value is returned as it is.
        if ((nickname == null) || (nickname.length() < 1)) {
            // ニックネームが設定されていない場合
            if (feedInfo.getFeed_type() == 0) {
                nickname = context.getString(R.string.fanfeed_owner_nickname);
            }
        }
        return nickname;
    }


	/**
	 * Upper bound in pixels for the longer side of a bitmap produced by createBitmap.
	 */
	private static final float IMAGE_MAX_SIZE2 = 2000;
	/**
	 * Shared monitor that makes the write-and-close in writeLogToDownload run one thread at a
	 * time.
	 */
	private static final Object lockObj = new Object();
	
    /**
     * HTMLエスケープする.
     * @param srcStr
     * @return
     */
    public static String escapeHtml(String srcStr) {
        
        // Null passes straight through instead of throwing.
        if (srcStr == null) {
            return srcStr;
        }

        // "&" must be replaced first. If it came later, the "&" inside "&lt;" and the other
        // entities would be escaped again, e.g. "<" would end up as "&amp;lt;".
        srcStr = srcStr.replace("&", "&amp;");
        srcStr = srcStr.replace("\"", "&quot;");
        srcStr = srcStr.replace("<", "&lt;");
        srcStr = srcStr.replace(">", "&gt;");
        srcStr = srcStr.replace("'", "&#39;");

        // Example: a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
        return srcStr;
    }

    
    /**
     * いいねユーザーリストをユーザー情報に変換する.
     * @param iineUserList
     * @return
     */
    public static List<user_info> convertIineUserListToUerInfo(FCTFeedIineListResponseBean.Iine_list_info[] iineUserList) {
        
        // Null input gives null; an empty array gives an empty list.
        if (iineUserList == null) {
            return null;
        }
        ArrayList<user_info> userList = new ArrayList<>();
        for(FCTFeedIineListResponseBean.Iine_list_info item : iineUserList) {
            user_info info = new user_info();
            info.setNickname(item.getNickname());
            info.setMembership_number(item.getMembership_id());
            info.setIcon(item.getIcon());
            // Only this converter copies the owner value; the favorite-member converter below
            // leaves it unset.
            info.setOwner(item.getOwner());
            userList.add(info);
        }
        return userList;
    }

    /**
     * お気に入りユーザーリストをユーザー情報に変換する.
     * @param favoriteUserList
     * @return
     */
    public static List<user_info> convertFavoriteUserListToUserInfo(FavoriteMemberListResponseBean.Favorite_member_info[] favoriteUserList) {
        
        // Same null and empty handling as the iine converter.
        if (favoriteUserList == null) {
            return null;
        }
        ArrayList<user_info> userList = new ArrayList<>();
        for(FavoriteMemberListResponseBean.Favorite_member_info item : favoriteUserList) {
            user_info info = new user_info();
            info.setNickname(item.getNickname());
            info.setMembership_number(item.getMembership_id());
            info.setIcon(item.getIcon());
            // Favorite entries carry no owner field, so user_info's owner stays at its default.
            userList.add(info);
        }
        return userList;
    }
    
    /**
     * 次にリクエストすべきPageNOを取得する.
     * @param totalCount
     * @param resultCount
     * @param perPage
     * @return
     */
    public static ApiPageNoInfo getRequestPageNo(Integer totalCount, Integer resultCount, Integer perPage) {
        
        ApiPageNoInfo pageNoInfo = new ApiPageNoInfo();

        // The Integer arguments are unboxed here, so none may be null, and perPage must be
        // non-zero for the divisions below. A -1 count means nothing has been loaded yet, so page
        // 0 is requested and more data is assumed.
        if ((totalCount == -1) || (resultCount == -1)) {

            pageNoInfo.setPage_no(0);
            pageNoInfo.setRemaind(true);
            return pageNoInfo;
        }

        // すでにロードしたFeed＋いいね
        if (resultCount == 0) {

            // With a real total but zero results, page -1 is returned and nothing remains.
            pageNoInfo.setPage_no(-1);
            pageNoInfo.setRemaind(false);
            return pageNoInfo;
        }

        // Ceiling division: resultCount 25 with perPage 10 gives 2 remainder 5, so resultPageNo is
        // 3.
        Integer setPage = resultCount / perPage;
        Integer resultRem = resultCount % perPage;

        Integer resultPageNo = 0;

        if (resultRem == 0) {
            resultPageNo = setPage + 0;
        } else {
            resultPageNo = setPage + 1;
        }

        // APIからのトータル数
        setPage = totalCount / perPage;
        // Same ceiling for the total: totalCount 45 with perPage 10 gives totalPageNo 5.
        Integer totalRem = totalCount % perPage;

        Integer totalPageNo = 0;

        if (totalRem == 0) {
            totalPageNo = setPage + 0;
        } else {
            totalPageNo = setPage + 1;
        }

        // Both counts fill the same number of pages, e.g. result 25 and total 30 both give 3, so
        // page 3 is returned and nothing remains.
        if (resultPageNo.equals(totalPageNo)) {

            pageNoInfo.setPage_no(totalPageNo);
            pageNoInfo.setRemaind(false);
            return pageNoInfo;

        } else if (totalPageNo < resultPageNo && totalRem != 0) {

            // More result pages than total pages while the total's last page is partial, e.g.
            // total 15 (2 pages) and result 25 (3 pages), also ends paging at the total page
            // count.
            pageNoInfo.setPage_no(totalPageNo);
            pageNoInfo.setRemaind(false);
            return pageNoInfo;

        } else {

            // Every other case keeps paging. For example, result 20 and total 45 give pages 2 and
            // 5, so page 5 is returned with isRemaind true. Result 30 and total 20 also land here
            // because totalRem is 0.
            pageNoInfo.setPage_no(totalPageNo);
            pageNoInfo.setRemaind(true);
            return pageNoInfo;
        }
    }

    
	/**
	 * bitmapをrectに合わせて丸くする.
	 * 
	 * @param image
	 * @param oRawWidth
	 * @param oRawHeight
	 * @param x
	 * @param y
	 * @return
	 */
	public static Bitmap convertRoundRectBitmap(Bitmap image, @SuppressWarnings("SameParameterValue") int oRawWidth, @SuppressWarnings("SameParameterValue") int oRawHeight, float x, float y) {
		try {
			Timber.d(" ---------------- before : image.getWidth() = %d, image.getHeight() = %d, w = %d, h = %d ", image.getWidth(), image.getHeight(), oRawWidth, oRawHeight);

			// The output is a square whose side is the smaller of the two requested sizes, e.g.
			// 120 x 80 gives 80.
			int w = oRawWidth;
			int h = oRawHeight;
			if (w > h) {
				w = h;
			}
			Timber.d(" ---------------- w = %d, h = %d ", w, w);
			// This first bitmap is only a mask: an anti-aliased rounded rectangle with corner
			// radii x and y.
			Bitmap rect = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);

			Canvas c = new Canvas(rect);
			c.drawRoundRect(new RectF(0, 0, w, w), x, y, new Paint(Paint.ANTI_ALIAS_FLAG));

			Bitmap output = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
			c = new Canvas(output);

			Paint rectPaint = new Paint();
			// The mask is drawn first so that the SRC_IN mode set next keeps the image only where
			// the mask is opaque, which produces the rounded corners.
			c.drawBitmap(rect, 0, 0, rectPaint);

			rectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			
			
			int imageWidth = 0;
			int imageHeight = 0;
			int clipX = 0;
			int clipY = 0;
			// 短いほう
			// 横長
			if (image.getWidth() > image.getHeight()) {
				// Landscape source: a centered square of the height is cut out. For example, 300 x
				// 200 gives side 200 and clipX 150 - 100 = 50, so the source rect is (50, 0, 250,
				// 200).
				imageWidth = image.getHeight();
				imageHeight = image.getHeight();
				clipX = image.getWidth() / 2 - imageHeight / 2;
				clipY = 0;
			} else {
				// Portrait or square source: a square of the width is cut out and centered
				// vertically.
				imageWidth = image.getWidth();
				imageHeight = image.getWidth();
				clipX = 0;
				clipY = image.getHeight() / 2 - imageHeight / 2;
			}
			Timber.d(" ---------------- : imageWidth = %d, imageHeight = %d ", imageWidth, imageWidth);
			Timber.d(" ---------------- : clipX = %d, clipY = %d ", clipX, clipY);
			rectPaint.setAntiAlias(true);
			rectPaint.setFilterBitmap(true);
			// The cropped square is scaled to w x w through the SRC_IN paint, with filtering on
			// for a smoother downscale.
			c.drawBitmap(image, new Rect(clipX, clipY, imageWidth + clipX, imageWidth + clipY), new Rect(0, 0, w, w), rectPaint);
			return output;

		} catch (Exception e) {
			// Any failure, including a null image, is printed and yields null, so callers must
			// check the result.
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * 画像サイズをリサイズしつつビットマップ生成
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static Bitmap createBitmap(Context context, Uri uri) {

		// Two passes over the same URI: a bounds-only decode to learn the dimensions, then a full
		// decode. The first stream is consumed by the bounds pass, which is why it is reopened.
		try {
			// メタ情報だけを取得して解像度を調べる．(画像自体はデコードされない)
			InputStream is = context.getContentResolver().openInputStream(uri);
			// メタ情報取得
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// ＜画像自身を読まずにデータだけを読み込む．
			opts.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel
			// memory is allocated.
			BitmapFactory.decodeStream(is, null, opts);
			IOUtils.close(is);

			// ビットマップに変換(一旦、画像をデコードさせる)
			is = context.getContentResolver().openInputStream(uri);
			// rawwidth holds the longer side, whatever the orientation.
			int rawwidth = 0;

			if (opts.outWidth > opts.outHeight) {
				rawwidth = opts.outWidth;
			} else {
				rawwidth = opts.outHeight;
			}
			// Full-size decode; scaling happens afterwards, so the whole image is held in memory
			// once.
			Bitmap bm = BitmapFactory.decodeStream(is);
			IOUtils.close(is);

			// 画像リサイズ
			if (rawwidth > IMAGE_MAX_SIZE2) {
				// Scales both sides by the same ratio: 4000 x 3000 gives ratio 0.5 and a 2000 x
				// 1500 result. Images whose longer side is 2000 or less are left as they are.
				float ratio = IMAGE_MAX_SIZE2 / rawwidth;
				 bm = Bitmap.createScaledBitmap(bm,
				 (int) (opts.outWidth * ratio),
				 (int)(opts.outHeight * ratio), true);
			}

			Matrix matrix = new Matrix();
			ExifInterface exif = null;
			// SDK19-
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				// Before KitKat, the file path is read from the DATA column of the URI itself and
				// used to open the EXIF data.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
				if (cursor.moveToFirst()) {

					exif = new ExifInterface(cursor.getString(0));
				}
				cursor.close();

			} else {

				// Document URIs from the system picker are resolved by looking up the image's row
				// in the external MediaStore images table to get its file path.
				if (DocumentsContract.isDocumentUri(context, uri)) {
					String docId = DocumentsContract.getDocumentId(uri);
					String[] split = docId.split(":");
					String selection = "_id=?";
					// The part after the first colon of the document id is used as the MediaStore
					// _id.
					String[] args = { split[1] };

					Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.DATA }, selection, args, null);

					if (cursor.moveToFirst()) {
						exif = new ExifInterface(cursor.getString(0));
					}
					cursor.close();
				} else {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
					if (cursor.moveToFirst()) {

						exif = new ExifInterface(cursor.getString(0));
					}
					cursor.close();

				}

			}
			// Rotation and flips from EXIF are applied last, to the already scaled bitmap. If no
			// path or orientation tag was found, the rotation is skipped.
			if (exif != null && exif.getAttribute(ExifInterface.TAG_ORIENTATION) != null) {
				matrix = getRotateDegree(exif, matrix);
			}
			// Applies the orientation matrix; a 90 or 270 degree rotation swaps the width and
			// height of the returned bitmap.
			return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		} catch (Exception e) {
			// Any failure in decoding, querying or reading EXIF ends here, and the caller gets
			// null.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 画像の回転角度に合わせたマトリックスをreturn
	 * 
	 * @param exif
	 * @param matrix
	 * @return
	 */
	public static Matrix getRotateDegree(ExifInterface exif, Matrix matrix) {
		// The caller must make sure the tag exists, since parseInt fails on null. Any value not
		// listed, such as undefined, leaves the matrix unchanged.
		switch (Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
		case ExifInterface.ORIENTATION_NORMAL:
			break;

		case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			matrix.postScale(-1, 1);
			break;

		case ExifInterface.ORIENTATION_ROTATE_180:
			matrix.postRotate(180f);
			break;

		case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			matrix.postScale(1, -1);
			break;

		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.postRotate(90f);
			break;

		// Each post call is applied after the transforms already in the matrix, so the rotation
		// takes effect before the flip.
		case ExifInterface.ORIENTATION_TRANSPOSE:
			matrix.postRotate(-90f);
			matrix.postScale(1, -1);
			break;

		case ExifInterface.ORIENTATION_TRANSVERSE:
			matrix.postRotate(90f);
			matrix.postScale(1, -1);
			break;

		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.postRotate(-90f);
			break;
		}

		// The same Matrix instance that was passed in is mutated and returned.
		return matrix;
	}

    
    /**
     * データをシリアライズする.
     * @param data
     * @return
     */
    public static byte[] serialize (Object data) {
        
        // Null in gives null out; a non-serializable object also ends up as null through the catch
        // blocks.
        if (data == null) {
            return null;
        }

        byte[] buf = null;
        try {
            // Objects are written with standard Java serialization into an in-memory buffer; the
            // byte array is the only output.
            final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            final ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
            objectStream.writeObject(data);
            buf = byteStream.toByteArray();
            byteStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buf;
    }

    /**
     * データをデシリアライズする.
     * @param data
     * @return
     */
    public static Object deSerialize (byte[] data) {
        
        // Null or unreadable input (a corrupt stream or a class that cannot be found) returns
        // null, and the caller casts the result.
        if (data == null) {
            return null;
        }
        
        Object obj = null;
        try {
            final ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            final ObjectInputStream objectStream = new ObjectInputStream(byteStream);
            // Reads exactly one object, which is the counterpart of serialize.
            obj = objectStream.readObject();
            
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
    
    /**
     * dp換算.
     * @param context
     * @param dp
     * @return
     */
    public static int convertDpToPx(Context context, int dp) {
        
        // density is the scale from dp to px on this device, e.g. 2.75.
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at 2.75 gives 27.5 + 0.5
        // = 28 px.
        int px = (int)((dp * density) + 0.5f);
      	return px;
    }

    /**
     * フォローボタンの状態を切り替え.
     * @param layout
     * @param select
     */
    public static void changeFollowButton(ViewGroup layout, boolean select) {

        // Only a layout whose id is follow_button_layout is changed; any other view is ignored
        // without a message.
        if (layout.getId() != R.id.follow_button_layout) {
            return;
        }
        
        try {
            
            // The "on" and "off" children are separate views, and exactly one of them is made
            // visible.
            View followOnlayout = layout.findViewById(R.id.follow_on_button_layout);
            View followOfflayout = layout.findViewById(R.id.follow_off_button_layout);

            if (select) {
                
                followOnlayout.setVisibility(View.VISIBLE);
                followOfflayout.setVisibility(View.GONE);

            } else {

                followOnlayout.setVisibility(View.GONE);
                followOfflayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Timber.e(e, "changeFollowButton");
        }
    }

    /**
     * フォローボタンの選択状態.
     * @param followButtonLayout
     * @return
     */
    public static boolean getFollowButtonSelect(ViewGroup followButtonLayout) {

        // Any layout other than the follow button reports false.
        if (followButtonLayout.getId() != R.id.follow_button_layout) {
            return false;
        }
        boolean retVal = false;

        try {
            View followOnlayout = followButtonLayout.findViewById(R.id.follow_on_button_layout);
            View followOfflayout = followButtonLayout.findViewById(R.id.follow_off_button_layout);

            // The state is read back from child visibility set by changeFollowButton; if neither
            // child is visible, or a child is missing and the exception is logged, the result
            // stays false.
            if (followOnlayout.getVisibility() == View.VISIBLE) {
                retVal = true;
            } else if (followOfflayout.getVisibility() == View.VISIBLE) {
                retVal = false;
            }

        } catch (Exception e) {
            Timber.e(e, "getFollowButtonSelect");
        }
        return retVal;
    }

    /**
     * バージョン別に処理が違うためまとめ
     * @param display
     * @return
     */
    public static Point getScreenSize(Display display) {
    	Point size = new Point(0, 0);

    	// From KitKat on, getRealSize gives the full display size including system decoration
    	// areas; older versions fall back to the deprecated width and height getters.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    		display.getRealSize(size);
		} else {
			size = new Point(display.getWidth(), display.getHeight());
		}

		return size;
	}
    
    
    /**
     * アタッチメントコンテンツからコンテンツの詳細画面へ遷移する.
     * @param fragmentActivity
     * @param attachmentContentsInfo
     */
    public static void toContents(GlobalNaviActivity fragmentActivity, attachment_contents_info attachmentContentsInfo) {
        
        // Uses TASK.CONTENTS as the default playback task.
        RenewalUtil.toContents(fragmentActivity, attachmentContentsInfo, TenantApplication.TASK.CONTENTS);
    }

    /**
     * アタッチメントコンテンツからコンテンツの詳細画面へ遷移する.
     * @param fragmentActivity
     * @param attachmentContentsInfo
     * @param playBack
     */
    public static void toContents(GlobalNaviActivity fragmentActivity, attachment_contents_info attachmentContentsInfo, TenantApplication.TASK playBack) {

        // Chooses the detail fragment from the attachment's data type. Composed, plain and special
        // variants of one media type share a screen.
        switch (attachmentContentsInfo.getAttachmentContentsDataType()) {

            case attachment_contents_info.DATA_TYPE_VOD_COMPOSED_CONTENTS:
            case attachment_contents_info.DATA_TYPE_VOD_CONTENTS:
            case attachment_contents_info.DATA_TYPE_VOD_SCREENSHOT:
                // VOD types, including screenshots, open the VOD detail screen by composed
                // contents id.
                fragmentActivity.startMyFragment(VodDetailFragment.createInstance(attachmentContentsInfo.getComposed_contents_id()), playBack, false, false);
                break;

            case attachment_contents_info.DATA_TYPE_MUSIC_COMPOSED_CONTENTS:
            case attachment_contents_info.DATA_TYPE_MUSIC_CONTENTS:
                fragmentActivity.startMyFragment(MusicAlbumDetailFragment.createInstance(attachmentContentsInfo.getComposed_contents_id()), playBack, false, false);
                break;

            case attachment_contents_info.DATA_TYPE_PHOTO_COMPOSED_CONTENTS:
            case attachment_contents_info.DATA_TYPE_PHOTO_CONTENTS:
                fragmentActivity.startMyFragment(PhotoAlbumDetailFragment.createInstance(attachmentContentsInfo.getComposed_contents_id()), playBack, false, false);
                break;

            case attachment_contents_info.DATA_TYPE_BOOK_COMPOSED_CONTENTS:
            case attachment_contents_info.DATA_TYPE_BOOK_CONTENTS:
            case attachment_contents_info.DATA_TYPE_BOOK_CLIPPING:
                fragmentActivity.startMyFragment(BookDetailV2Fragment.createInstance(attachmentContentsInfo.getComposed_contents_id()), playBack, false, false);
                break;

            case attachment_contents_info.DATA_TYPE_MUSIC_PLAYLIST:
                // Playlists and custom albums are opened by their own ids instead of the composed
                // contents id.
                fragmentActivity.startMyFragment(MusicPlaylistDetailFragment.createInstance(attachmentContentsInfo.getPlaylist_id()), playBack, false, false);
                break;

            case attachment_contents_info.DATA_TYPE_PHOTO_CUSTOMALBUM:
                fragmentActivity.startMyFragment(PhotoCustomAlbumDetailFragment.createInstance(attachmentContentsInfo.getCustom_album_id()), playBack, false, false);
                break;

            // Unknown data types do nothing.
            default:;

        }
    }
    

    /**
     * 表示を承認するか判別する.
     * @param feedInfo
     * @param membersFlag
     * @return
     */
    public static boolean checkDispFeed(feed_info feedInfo, int membersFlag) {
        
        // Starts as visible; only the non-member paths below can turn it off.
        boolean retVal = true;

        // 会員の場合は常に表示する
        if (membersFlag >= 1) {
            return retVal;
        }

        // For non-members, feeds with a non-zero type depend on the global member-only setting.
        // Owner feeds (type 0) are hidden only when marked members-only, e.g. members_only_flg 1.
        if (feedInfo.getFeed_type() != 0) {
            // オーナー以外の投稿の場合
            if (!Property.isFanfeedMemberOnly()) {
                retVal = true;
            } else {
                retVal = false;
            }

        } else {
            // 会員限定の投稿は表示しない
            if (feedInfo.getMembers_only_flg() == 1) {
                retVal = false;
            }
        }

        return retVal;
    }

    /**
     * 視聴履歴からコンテンツの詳細画面へ遷移する.
     * @param fragmentActivity
     * @param contentsViewingHistoryInfo
     */
    public static void toContentsByContents_viewing_history_info(GlobalNaviActivity fragmentActivity, contents_viewing_history_info contentsViewingHistoryInfo) {
        
        try {

            // Only the four listed kinds navigate, always with TASK.CONTENTS; other kinds do
            // nothing, and exceptions are logged, not thrown.
            int contentkind = contentsViewingHistoryInfo.getContents_kind();

            switch (contentkind) {

                case contents_viewing_history_info.CONTENTS_KIND_VOD:
                    fragmentActivity.startMyFragment(VodDetailFragment.createInstance(contentsViewingHistoryInfo.getComposed_contents_id()), TenantApplication.TASK.CONTENTS, false, false);
                    break;


                case contents_viewing_history_info.CONTENTS_KIND_MUSIC:
                    fragmentActivity.startMyFragment(MusicAlbumDetailFragment.createInstance(contentsViewingHistoryInfo.getComposed_contents_id()), TenantApplication.TASK.CONTENTS, false, false);
                    break;


                case contents_viewing_history_info.CONTENTS_KIND_PHOTO:
                    fragmentActivity.startMyFragment(PhotoAlbumDetailFragment.createInstance(contentsViewingHistoryInfo.getComposed_contents_id()), TenantApplication.TASK.CONTENTS, false, false);
                    break;


                case contents_viewing_history_info.CONTENTS_KIND_BOOK:
                    fragmentActivity.startMyFragment(BookDetailV2Fragment.createInstance(contentsViewingHistoryInfo.getComposed_contents_id()), TenantApplication.TASK.CONTENTS, false, false);
                    break;

            }
        } catch (Exception e) {
            Timber.e(e, "toContentsByContents_viewing_history_info");
        }
    }
    
    /**
     * プレビューモードのコンテンツを表示時メッセージを作る.
     * @param contentsName
     * @return
     */
    public static String makePreviewLabelString(String contentsName) {
        // String concatenation turns a null name into the text null instead of throwing.
        return "【" + "プレビューモード" + "】" + contentsName + " " + "を表示";
    }
    
    
    /**
     * ログファイルにログを出力する.
     * @param str
     * @return
     */
    public static boolean writeLogToDownload(Context context, String str) {
        // Delegates with a fixed file name.
        return writeLogToDownload(context, "release_logfile.txt", str);
    }

    /**
     * ログファイルにログを出力する.
     * @param fileName
     * @param str
     * @return
     */
    public static boolean writeLogToDownload(Context context, String fileName, String str) {
        
        // A null or empty file name is refused with false before any file is opened.
        if ((fileName == null) || (fileName.length() < 1)) {
            return false;
        }
        try {
            
            // The timestamp is put directly in front of the message with no separator, and a
            // newline ends the line.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
            String nowDate = dateFormat.format(new Date());

            // openFileOutput writes to the app's private files directory, and MODE_APPEND keeps
            // earlier lines.
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE | Context.MODE_APPEND);
            str = nowDate + str + "\n";
            // Only the write and close are under the lock; each call opens its own stream before
            // entering it.
            synchronized (lockObj) {
                out.write(str.getBytes());
                out.close();
            }
            return true;
        } catch(IOException e) {
            Timber.e(e, "writeLogToDownload");
            return false;
        }
    }
    
    /**
     * 遷移先画面を返す.
     * @param eachTimeSelesType
     * @param isMember
     * @param purchaseFlag
     * @param salesInfo
     * @return
     */
    public static int isPlayable(int eachTimeSelesType, boolean isMember, int purchaseFlag , Sales_info salesInfo) {
       
        // アイコン表示なし(すぐ再生可能)
        int nextScreen = EACHTIME_NEXT_SCREEN_PLAYABLE;

        // Free content (1) is playable for everyone, so it is checked before membership.
        if (eachTimeSelesType == 1) {
            // 1=無料
            nextScreen = EACHTIME_NEXT_SCREEN_PLAYABLE;

        } else if (!isMember) {

            // 会員限定のため 「メンバー登録」 アイコンを表示
            nextScreen = EACHTIME_NEXT_SCREEN_REGIST_MEMBER;

        } else {
            // メンバーの場合

            // 2=会員限定
            if (eachTimeSelesType == 2) {
                nextScreen = EACHTIME_NEXT_SCREEN_PLAYABLE;

            } else if (eachTimeSelesType == 3) {
                // 3=個別購入
                int purchasable = 0;
                // A missing salesInfo or purchasable value counts as 0, meaning not purchasable.
                if ((salesInfo != null) && (salesInfo.getPurchasable() != null)) {
                    // purchasable 0は不可1は可能
                    purchasable = salesInfo.getPurchasable().intValue();
                }

                // An earlier purchase wins over purchasability. For a member with type 3,
                // purchaseFlag 0 and purchasable 1, the result is
                // EACHTIME_NEXT_SCREEN_EACHTIME_PURCHASE (3).
                if (purchaseFlag == 1) {
                    nextScreen = EACHTIME_NEXT_SCREEN_PLAYABLE;

                } else if (purchasable == 1) {
                    // 個別購入
                    nextScreen = EACHTIME_NEXT_SCREEN_EACHTIME_PURCHASE;

                } else {
                    // 不可
                    nextScreen = EACHTIME_NEXT_SCREEN_NOT_PURCHASABLE;
                }
            } else {
                // 不明な販売種別
                nextScreen = EACHTIME_NEXT_SCREEN_NOT_PURCHASABLE;
            }
        }
        return nextScreen;
    }
    
    /**
     * 決済レイアウトを設定する.
     * @param layout
     * @param eachTimeStutas
     * @param price
     * @return
     */
    public static boolean setEachTimeLayout(ViewGroup layout, int eachTimeStutas, String price) {
        
        // The container starts hidden, so the statuses that return false leave no icon and leave
        // the price text untouched.
        layout.findViewById(R.id.eachtime_icon_layout).setVisibility(View.INVISIBLE);
        
        switch (eachTimeStutas) {
        
            // Free content for non-members shows only the free icon.
            case RenewalUtil.EACHTIME_STUTAS_ICON_FREE_NOT_MEMBER:
                layout.findViewById(R.id.eachtime_icon_layout).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.eachtime_icon_free).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.eachtime_icon_each_time).setVisibility(View.GONE);
                layout.findViewById(R.id.eachtime_icon_purchase).setVisibility(View.GONE);
                break;
            
            case RenewalUtil.EACHTIME_STUTAS_ICON_FREE:
                // アイコンを表示をしない
                return false;

            case RenewalUtil.EACHTIME_STUTAS_ICON_MEMBERS_ONLY:
                // アイコンを表示をしない
                return false;

            // Purchased content shows the purchase icon with an empty price text.
            case RenewalUtil.EACHTIME_STUTAS_ICON_PURCHASED:
                price = "";
                layout.findViewById(R.id.eachtime_icon_layout).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.eachtime_icon_free).setVisibility(View.GONE);
                layout.findViewById(R.id.eachtime_icon_each_time).setVisibility(View.GONE);
                layout.findViewById(R.id.eachtime_icon_purchase).setVisibility(View.GONE);
                layout.findViewById(R.id.eachtime_icon_purchase).setVisibility(View.VISIBLE);
                break;

            // Each-time statuses and any unlisted value, including the 0 from getEachtimeStutas
            // for an unknown sales type, show the each-time icon with the given price.
            case RenewalUtil.EACHTIME_STUTAS_ICON_EACH_TIME:
            case RenewalUtil.EACHTIME_STUTAS_ICON_EACH_TIME_NOT_MEMBERS:
            default:

                layout.findViewById(R.id.eachtime_icon_layout).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.eachtime_icon_free).setVisibility(View.GONE);
                layout.findViewById(R.id.eachtime_icon_each_time).setVisibility(View.GONE);
                layout.findViewById(R.id.eachtime_icon_purchase).setVisibility(View.GONE);
                layout.findViewById(R.id.eachtime_icon_each_time).setVisibility(View.VISIBLE);

                break;
        }
        
        // Reached only when the method returns true; eachtime_price must exist in the layout.
        TextView priceText = (TextView)layout.findViewById(R.id.eachtime_price);
        priceText.setText(price);
        
        return true;
    }
    
    /**
     * 期間限定視聴のフォーマット.
     * @param viewingLimitFlag
     * @param priceStr
     * @param context
     */
    public static void setViewingLimitStr(ViewGroup layout, int viewingLimitFlag, String priceStr, Context context) {
        
        // Both formats use the default time zone, so the parse-and-format step only changes the
        // layout of the same moment.
        SimpleDateFormat requestDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        

        String viewingLimitStr = "";
        try {
            // priceStr is expected to be a 12-digit year-month-day-hour-minute stamp. It is parsed
            // from the pattern above and re-formatted with slashes and a colon for display.
            Date date = requestDateFormat.parse(priceStr);
            String displayDateStr = displayDateFormat.format(date);
            // Flag 0 picks the "before" string resource; any other value picks the "after" one,
            // and both receive the formatted date.
            if (viewingLimitFlag == 0) {
                viewingLimitStr = String.format(context.getString(R.string.viewing_limit_before), displayDateStr);
            } else {
                viewingLimitStr = String.format(context.getString(R.string.viewing_limit_after), displayDateStr);
            }
            TextView eachTimePrice = (TextView)layout.findViewById(R.id.eachtime_price);
            eachTimePrice.setText(viewingLimitStr);
            
        } catch (ParseException e) {
            // On a parse error the text view is not touched, and the log below prints an empty
            // string.
            Timber.e(e, "getViewingLimitStr");
        }

        Timber.d("getViewingLimitStr: %s", viewingLimitStr);
    }

    
    /**
     * 決済アイコンステータスを判定.
     * @param each_time_sales_type
     * @param isMember
     * @param purchaseFlag
     */
    public static int getEachtimeStutas(int each_time_sales_type, boolean isMember, int purchaseFlag) {

        // Every listed sales type overwrites this initial value; unknown types set it to 0.
        int eachTimeStutas = EACHTIME_STUTAS_ICON_PURCHASED;
        switch (each_time_sales_type) {

            // A member who has already bought members-only content is shown as purchased; everyone
            // else sees the members-only status.
            case SALES_TYPE_MEMBERS_ONLY:
                if (isMember) {
                    if (purchaseFlag == 1) {
                        // 購入済み
                        eachTimeStutas = EACHTIME_STUTAS_ICON_PURCHASED;
                        
                    } else {
                        eachTimeStutas = EACHTIME_STUTAS_ICON_MEMBERS_ONLY;
                    }
                   
                } else {
                    eachTimeStutas = EACHTIME_STUTAS_ICON_MEMBERS_ONLY;
                }
                break;

            // Free content is split only by membership; the purchase flag is ignored.
            case SALES_TYPE_FREE:
                if (isMember) {
                    eachTimeStutas = EACHTIME_STUTAS_ICON_FREE;
                } else {
                    // 無料(非メンバー)
                    eachTimeStutas = EACHTIME_STUTAS_ICON_FREE_NOT_MEMBER;
                }
                break;

            // Non-members get the non-member status whatever purchaseFlag says; only members can
            // be shown as purchased.
            case SALES_TYPE_EACH_TIME:
                // メンバーチェック
                if (isMember) {
                    if (purchaseFlag == 1) {
                        // 購入済み
                        eachTimeStutas = EACHTIME_STUTAS_ICON_PURCHASED;
                        
                    } else {
                        eachTimeStutas = EACHTIME_STUTAS_ICON_EACH_TIME;
                    }
                   
                } else {
                    eachTimeStutas = EACHTIME_STUTAS_ICON_EACH_TIME_NOT_MEMBERS;
                }

                break;

            // 0 matches no status constant, and setEachTimeLayout's default branch then shows the
            // each-time icon.
            default:
                // 決済なし
                eachTimeStutas = 0;
                break;
        }
        return eachTimeStutas;
    }
    
    /**
     * アイコンのリソースIDを取得.
     * @param iconType
     * @return
     */
    public static int getIconId(int iconType) {

        // 0 means no icon; callers must check it before using it as a resource id.
        int iconId = 0;

        switch (iconType) {

            case ICON_TYPE_BOOK:
                iconId = R.drawable.icon_pre_book_n;
                break;

            case ICON_TYPE_MOVIE:
                iconId = R.drawable.icon_pre_movie_n;
                break;

            case ICON_TYPE_MUSIC:
                iconId = R.drawable.icon_pre_music_n;
                break;

            case ICON_TYPE_PLAYLIST:
                iconId = R.drawable.icon_pre_playlist_n;
                break;

            // Product photos and custom albums share the same photo icon.
            case ICON_TYPE_PHOTO_PRODUCT:
            case ICON_TYPE_CUSTOM_ALBUM:
                iconId = R.drawable.icon_pre_photo_n;
                break;

            // ICON_TYPE_PHOTO_USER and unknown kinds both end here with 0.
            default:
                iconId = 0;
                break;
        }
        return iconId;
    }
}
