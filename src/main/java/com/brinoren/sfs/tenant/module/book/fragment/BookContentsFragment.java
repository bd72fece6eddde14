/*
 * Builds one portrait page. The arguments carry the image URL and page number, and the page number
 * becomes the image view's ID. findPlayer resolves a listener in this order: the one passed in,
 * then the hosting activity, then the first OnBookLoadListener fragment in the same manager. That
 * listener is wired by interface type to the image's tap and scale callbacks. It also receives
 * onLoadFinish after a successful load, but only while the fragment is attached. The landscape
 * spread reuses findPlayer and the no-op scale listener.
 */
package com.brinoren.sfs.tenant.module.book.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.module.book.OnBookLoadListener;
import com.brinoren.sfs.tenant.module.book.view.ObservableNetworkImageView;
import com.brinoren.sfs.tenant.module.book.view.ZoomImageView;

/**
 * 絵本の1ページ（縦向き）.
 * 画像ビューのIDにページ番号（0始まり）を付け、読み込み完了をOnBookLoadListenerへ知らせる.
 */
public class BookContentsFragment extends Fragment {

    private static final String ARG_IMAGE_URL = BookContentsFragment.class.getName() + ".image_url";
    private static final String ARG_PAGE_NO = BookContentsFragment.class.getName() + ".page_no";

    /** ZoomImageViewは表示領域の変更を必ず通知するので、受け手がない場合に使う */
    static final ZoomImageView.OnMatrixChangeListener NO_MATRIX_LISTENER = new ZoomImageView.OnMatrixChangeListener() {
        @Override
        public void OnMatrixChange(ZoomImageView zoomImage) {
        }
    };

    /**
     * Set only by newInstance and not kept in the arguments. After the system recreates the
     * fragment it is null, and findPlayer falls back to looking the player up.
     */
    private Object mListener;

    /**
     * listenerはBookPlayerActivityなどのプレーヤー. nullの場合は同じFragmentManagerのプレーヤーのフラグメントを使う.
     */
    public static BookContentsFragment newInstance(String imageUrl, int pageNo, OnBookLoadListener listener) {
        BookContentsFragment fragment = new BookContentsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        args.putInt(ARG_PAGE_NO, pageNo);
        fragment.setArguments(args);
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_module_book_contents, container, false);
        final View progress = rootView.findViewById(R.id.book_contents_progress);
        ZoomImageView image = (ZoomImageView) rootView.findViewById(R.id.book_contents_image);
        // ページ番号をIDにする（プレーヤーはIDでページを特定する）
        image.setId(getArguments().getInt(ARG_PAGE_NO));

        // Typed as Object because one player may implement any subset of the tap, scale and load
        // interfaces; each one is checked separately below.
        final Object listener = findPlayer(this, mListener);
        if (listener instanceof ZoomImageView.OnSingleTapListener) {
            image.setSingleTapListener((ZoomImageView.OnSingleTapListener) listener);
        }
        if (listener instanceof ZoomImageView.OnMatrixChangeListener) {
            image.setOnScaleChangeListener((ZoomImageView.OnMatrixChangeListener) listener);
        } else {
            image.setOnScaleChangeListener(NO_MATRIX_LISTENER);
        }
        image.setOnLoadListener(new ObservableNetworkImageView.OnLoadListener() {
            @Override
            public void onLoadSuccess(ObservableNetworkImageView imageView) {
                progress.setVisibility(View.GONE);
                // The isAdded check means the player is only told about pages whose fragment is
                // still attached when the image arrives.
                if (listener instanceof OnBookLoadListener && isAdded()) {
                    ((OnBookLoadListener) listener).onLoadFinish(imageView);
                }
            }

            @Override
            public void onLoadError() {
                // On error the progress view is hidden but the player is not notified.
                progress.setVisibility(View.GONE);
            }
        });
        // The error drawable is set before setImageUrl, so it is already in place if the request
        // fails.
        image.setErrorImageResId(R.drawable.error_loading_image_background);
        image.setImageUrl(getArguments().getString(ARG_IMAGE_URL),
                ((TenantApplication) getActivity().getApplication()).getImageLoader());
        return rootView;
    }

    /**
     * 渡されたプレーヤー、なければ同じFragmentManager内のプレーヤーのフラグメント（OnBookLoadListener）.
     */
    static Object findPlayer(Fragment page, Object listener) {
        // An explicit listener wins. When none is found the method returns null, and no tap, scale
        // or load callback is wired to the player.
        if (listener != null) {
            return listener;
        }
        if (page.getActivity() instanceof OnBookLoadListener) {
            return page.getActivity();
        }
        // getFragmentManager is null when the fragment is not associated with a manager, so the
        // scan is skipped.
        if (page.getFragmentManager() != null) {
            for (Fragment fragment : page.getFragmentManager().getFragments()) {
                if (fragment instanceof OnBookLoadListener) {
                    return fragment;
                }
            }
        }
        return null;
    }
}
