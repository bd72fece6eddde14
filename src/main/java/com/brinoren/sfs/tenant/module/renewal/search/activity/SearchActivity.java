/*
 * Hosts the search screen, whose layout has one container that shows one fragment at a time,
 * starting with the search input fragment. Fragments are swapped in through fragmentReplace. The
 * public string keys and the request and result codes are shared values for intents and results
 * passed between this screen and others.
 */
package com.brinoren.sfs.tenant.module.renewal.search.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.renewal.search.fragment.SearchInputFragment;

import timber.log.Timber;

/**
 * 検索Activity
 */
public class SearchActivity extends ModuleBaseCompatActivity {

    /** 移動時の引数 コンテンツを判別する値 */
    public static final String INTENT_MOVE_ARTICLE_NO = "article_no";
    /** 移動時の引数 複合コンテンツを判別する値 */
    public static final String INTENT_MOVE_COMPOSED_CONTENTS_ID = "composed_contents_id";
    /** 移動時の引数 Playlistを判別する値 */
    public static final String INTENT_MOVE_PLAYLIST_ID = "playlist_id";
    /** 移動時の引数 Customalbumを判別する値 */
    public static final String INTENT_MOVE_CUSTOM_ALBUM_ID = "custom_album_id";
    /** 移動時の引数 メンバー情報を判別する値 */
    public static final String INTENT_MOVE_MEMBER_ID = "member_id";
    /** 移動時の引数 検索タブを判別する値 */
    public static final String INTENT_MOVE_TAB_KIND = "tab_kind";
    /** 移動時の引数 Feedを判別する値 */
    public static final String INTENT_MOVE_FEED_TYPE = "feed_type";
    /** 移動時の引数 ハッシュタグ情報 */
    public static final String INTENT_MOVE_HASH_TAG_INFO = "hash_tag_info";

    /** SearchActivityからコール時のRequestCode */
    public static final int REQUEST_CODE_SEARCH = 3001;

    /** SearchActivityで行う処理と別画面の処理が終了したときのRESULT_CODE */
    public static final int RESULT_CODE_SEARCH_END_START_TARGET = 301;

    /**
     * The input fragment is added only on a fresh start, because after recreation the
     * FragmentManager restores the fragment already in the container and adding it again would
     * build a second copy. Any exception here, including one from the base onCreate, is logged
     * instead of rethrown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // レイアウト
            setContentView(R.layout.activity_module_search);

            // 検索フラグメント
            if (savedInstanceState == null) {
                fragmentReplace(SearchInputFragment.createInstance(), SearchInputFragment.FRAGMENT_TAG, false);
            }

        } catch (Exception e) {
            Timber.e(e, "");
        }
    }

    /** フラグメント置き換え */
    public void fragmentReplace(BaseV4Fragment fragment, String tag, boolean backStack){
        // Replaces whatever fragment is in search_main_layout with the given one under the given
        // tag. With backStack true the step is recorded without a name, so Back brings the
        // previous fragment back. With false the old fragment is dropped. commit is asynchronous,
        // so the new fragment is not attached yet when this method returns.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =  fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.search_main_layout, fragment, tag);
        if (backStack) fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // 基底クラスの処理を通す
        super.onBackPressed();
    }

}
