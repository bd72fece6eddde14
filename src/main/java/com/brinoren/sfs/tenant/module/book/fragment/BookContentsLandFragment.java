/*
 * Builds a two-page landscape spread from a left and a right image URL. It uses the same
 * findPlayer lookup as the portrait page to wire tap and scale callbacks to each side. A null URL
 * hides that side and leaves it unwired. No load callback is installed, so the player gets no
 * onLoadFinish from a spread.
 */
package com.brinoren.sfs.tenant.module.book.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.module.book.OnBookLoadListener;
import com.brinoren.sfs.tenant.module.book.view.ZoomImageView;

/**
 * 絵本の見開き（横向き）. 左右に1ページずつ表示する. 奇数ページの本の最初の見開きは左が空（null）.
 * コレクション用の画像は縦向きでのみ保存するので、読み込み完了は知らせない.
 */
public class BookContentsLandFragment extends Fragment {

    private static final String ARG_LEFT_URL = BookContentsLandFragment.class.getName() + ".left_url";
    private static final String ARG_RIGHT_URL = BookContentsLandFragment.class.getName() + ".right_url";
    private static final String ARG_POSITION = BookContentsLandFragment.class.getName() + ".position";

    /**
     * Set only by newInstance and lost when the fragment is recreated; findPlayer then looks the
     * player up again.
     */
    private Object mListener;

    public static BookContentsLandFragment newInstance(String leftUrl, String rightUrl, int position, OnBookLoadListener listener) {
        BookContentsLandFragment fragment = new BookContentsLandFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LEFT_URL, leftUrl);
        args.putString(ARG_RIGHT_URL, rightUrl);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_module_book_contents_land, container, false);
        ImageLoader imageLoader = ((TenantApplication) getActivity().getApplication()).getImageLoader();
        Object listener = BookContentsFragment.findPlayer(this, mListener);
        // Both halves share one ImageLoader and one resolved listener, and setPage configures each
        // half independently.
        setPage((ZoomImageView) rootView.findViewById(R.id.book_contents_left_image), getArguments().getString(ARG_LEFT_URL), imageLoader, listener);
        setPage((ZoomImageView) rootView.findViewById(R.id.book_contents_right_image), getArguments().getString(ARG_RIGHT_URL), imageLoader, listener);
        return rootView;
    }

    private void setPage(ZoomImageView image, String url, ImageLoader imageLoader, Object listener) {
        if (url == null) {
            // INVISIBLE rather than GONE keeps the empty half's space, so a lone first page stays
            // on its own side of the spread.
            image.setVisibility(View.INVISIBLE);
            return;
        }
        if (listener instanceof ZoomImageView.OnSingleTapListener) {
            image.setSingleTapListener((ZoomImageView.OnSingleTapListener) listener);
        }
        if (listener instanceof ZoomImageView.OnMatrixChangeListener) {
            image.setOnScaleChangeListener((ZoomImageView.OnMatrixChangeListener) listener);
        } else {
            // The same shared no-op listener as the portrait page, used when the player does not
            // implement the scale callback.
            image.setOnScaleChangeListener(BookContentsFragment.NO_MATRIX_LISTENER);
        }
        image.setErrorImageResId(R.drawable.error_loading_image_background);
        image.setImageUrl(url, imageLoader);
    }
}
