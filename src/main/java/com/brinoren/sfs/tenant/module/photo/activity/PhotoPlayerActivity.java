/*
 * Full-screen photo viewer: the intent supplies parallel arrays of big image URLs and titles, and
 * a ViewPager shows one zoomable image per big URL. The page count comes from the big URL array,
 * which becomes empty when the extra is missing, and titles are looked up at the same index. Page
 * changes update the header's title and counter, a single tap on an image toggles the header, and
 * the current page is restored from saved state after recreation.
 */
package com.brinoren.sfs.tenant.module.photo.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.book.view.ZoomImageView;

/**
 * 写真の全画面表示. アルバムの写真を左右のスワイプで送り、ピンチで拡大する.
 * インテント: big_image_urls, small_image_urls, photo_titles（写真の配列）, current_position（最初に表示する写真の番号）,
 * contents_id, composed_contents_id.
 */
public class PhotoPlayerActivity extends ModuleBaseCompatActivity implements ZoomImageView.OnSingleTapListener {

    private String[] mBigImageUrls;
    private String[] mSmallImageUrls;
    private String[] mPhotoTitles;
    private int mContentsId;
    private int mComposedContentsId;

    private ViewPager mViewPager;
    private TextView mTitle;
    private TextView mCount;
    private View mHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_module_photo_player);

        mBigImageUrls = getIntent().getStringArrayExtra("big_image_urls");
        mSmallImageUrls = getIntent().getStringArrayExtra("small_image_urls");
        mPhotoTitles = getIntent().getStringArrayExtra("photo_titles");
        // Both ids default to -1 when absent; they are used only in the analytics path below.
        mContentsId = getIntent().getIntExtra("contents_id", -1);
        mComposedContentsId = getIntent().getIntExtra("composed_contents_id", -1);
        // A missing array is replaced by an empty one so getCount and the range checks can read
        // its length without a null check.
        if (mBigImageUrls == null) {
            mBigImageUrls = new String[0];
        }
        // A saved position from a recreated activity takes precedence over the one in the intent;
        // both use the key current_position.
        int position = savedInstanceState != null ? savedInstanceState.getInt("current_position")
                : getIntent().getIntExtra("current_position", 0);

        mHeader = findViewById(R.id.photo_player_header);
        mTitle = (TextView) findViewById(R.id.photo_player_title);
        mCount = (TextView) findViewById(R.id.photo_player_count);
        findViewById(R.id.photo_player_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.photo_player_view_pager);
        mViewPager.setAdapter(new PhotoPagerAdapter(((TenantApplication) getApplication()).getImageLoader()));
        // The listener is added before setCurrentItem so the jump to the start page also updates
        // the title and counter.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPhotoInfo(position);
            }
        });
        // An out-of-range start position is ignored and the pager stays on page 0.
        if (position >= 0 && position < mBigImageUrls.length) {
            mViewPager.setCurrentItem(position, false);
        }
        // Needed for the first page shown: when it is page 0 no page change fires, so the title
        // and counter would otherwise stay empty.
        showPhotoInfo(mViewPager.getCurrentItem());

        sendAnalytics("写真/" + mComposedContentsId + "/" + mContentsId + "/再生");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key the intent uses, so onCreate reads either source the same way.
        outState.putInt("current_position", mViewPager.getCurrentItem());
    }

    public int getCurrentPosition() {
        return mViewPager.getCurrentItem();
    }

    private void showPhotoInfo(int position) {
        // Guards an empty album, where getCurrentItem still returns 0 but there is no photo.
        if (position < 0 || position >= mBigImageUrls.length) {
            return;
        }
        // A missing or shorter title array gives an empty title rather than an exception.
        mTitle.setText(mPhotoTitles != null && position < mPhotoTitles.length ? mPhotoTitles[position] : "");
        // The counter is one-based: index 2 of 10 photos shows 3/10.
        mCount.setText((position + 1) + "/" + mBigImageUrls.length);
    }

    /** 画面のタップでタイトル表示を切り替える */
    @Override
    public void onSingleTap() {
        mHeader.setVisibility(mHeader.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        private final ImageLoader mImageLoader;

        PhotoPagerAdapter(ImageLoader imageLoader) {
            mImageLoader = imageLoader;
        }

        @Override
        public int getCount() {
            return mBigImageUrls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ZoomImageView image = new ZoomImageView(PhotoPlayerActivity.this);
            // 大きい画像を読み込むまでは小さい画像の代わりに読み込み中の画像を出す
            image.setDefaultImageResId(R.drawable.default_loading_image_background);
            image.setErrorImageResId(R.drawable.error_loading_image_background);
            // Each page reports single taps to the activity, which toggles the header.
            image.setSingleTapListener(PhotoPlayerActivity.this);
            image.setOnScaleChangeListener(new ZoomImageView.OnMatrixChangeListener() {
                @Override
                public void OnMatrixChange(ZoomImageView zoomImage) {
                }
            });
            image.setImageUrl(mBigImageUrls[position], mImageLoader);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }
    }
}
