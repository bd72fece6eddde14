/*
 * Fills one shelf card from the three beans passed to newInstance. The cover image and title come
 * from the episode. The series name comes from the detail info if present, otherwise from the book
 * info, otherwise an empty string. The sales-type label comes from salesTypeLabel. Tapping the
 * card opens the series detail through GlobalNaviActivity, but only when detail info exists and
 * the host is that activity.
 */
package com.brinoren.sfs.tenant.module.book.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.response.BookSeriesDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.BookSeriesListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.book.view.ObservableNetworkImageView;

/**
 * 本棚の1冊（エピソード）. 表紙・タイトルと販売種別を表示し、タップでシリーズのブック詳細を開く.
 */
public class BookListContentFragment extends Fragment {

    /**
     * These beans are held in plain fields rather than the arguments bundle, so they are null if
     * the system recreates the fragment.
     */
    private BookSeriesListResponseBean.DataAttr.BookInfo mBookInfo;
    private BookSeriesDetailResponseBean.BookSeriesDetailInfo mDetailInfo;
    private BookSeriesDetailResponseBean.BookEpisodeListInfo mEpisodeInfo;

    public static BookListContentFragment newInstance(BookSeriesListResponseBean.DataAttr.BookInfo bookInfo,
                                                      BookSeriesDetailResponseBean.BookSeriesDetailInfo detailInfo,
                                                      BookSeriesDetailResponseBean.BookEpisodeListInfo episodeInfo) {
        BookListContentFragment fragment = new BookListContentFragment();
        fragment.mBookInfo = bookInfo;
        fragment.mDetailInfo = detailInfo;
        fragment.mEpisodeInfo = episodeInfo;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_module_book_list_content, container, false);
        // Without an episode nothing can be filled, so the bare layout is returned with no image,
        // text or click listener.
        if (mEpisodeInfo == null) {
            return rootView;
        }
        ObservableNetworkImageView image = (ObservableNetworkImageView) rootView.findViewById(R.id.book_list_content_image);
        image.setDefaultImageResId(R.drawable.default_loading_image_background);
        image.setErrorImageResId(R.drawable.error_loading_image_background);
        image.setImageUrl(mEpisodeInfo.getImage_big_url(), ((TenantApplication) getActivity().getApplication()).getImageLoader());
        ((TextView) rootView.findViewById(R.id.book_list_content_title)).setText(mEpisodeInfo.getTitle());
        ((TextView) rootView.findViewById(R.id.book_list_content_series)).setText(
                mDetailInfo != null ? mDetailInfo.getName() : mBookInfo != null ? mBookInfo.getBseries_title() : "");
        ((TextView) rootView.findViewById(R.id.book_list_content_sales_type)).setText(salesTypeLabel(mEpisodeInfo.getSales_type()));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail's contents_id is used, so every episode card of one series opens the
                // same series detail.
                if (mDetailInfo != null && getActivity() instanceof GlobalNaviActivity) {
                    ((GlobalNaviActivity) getActivity()).startMyFragment(BookDetailV2Fragment.createInstance(mDetailInfo.getContents_id()));
                }
            }
        });
        return rootView;
    }

    /** 販売種別 1:無料 2:会員限定 3:個別購入 */
    private static String salesTypeLabel(Integer salesType) {
        // The null check must come first, because switching on an Integer unboxes it and would
        // throw on null. Any value other than the three constants also gives an empty label.
        if (salesType == null) {
            return "";
        }
        switch (salesType) {
            case RenewalUtil.SALES_TYPE_FREE:
                return "無料";
            case RenewalUtil.SALES_TYPE_MEMBERS_ONLY:
                return "会員限定";
            case RenewalUtil.SALES_TYPE_EACH_TIME:
                return "個別購入";
            default:
                return "";
        }
    }
}
