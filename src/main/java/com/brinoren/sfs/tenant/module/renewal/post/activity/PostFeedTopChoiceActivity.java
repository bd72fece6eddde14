/*
 * Plays the Host role like the collection screen, but keeps device media and collections in one
 * Object list in the order chosen. Its counts include items the caller has already attached. Prior
 * counts and limits come from PostTopActivity extras. The pager adapter gets this activity, so its
 * pages can read the counts and call setDevice or setCollection. Done returns the list as a
 * Serializable extra, and back cancels.
 */
package com.brinoren.sfs.tenant.module.renewal.post.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoren.sfs.libapi.bean.renewal.data.collection_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.renewal.post.adapter.PostFeedTopChoicePagerAdapter;
import com.brinoren.sfs.tenant.module.renewal.post.data.PostFeedDeviceInfo;
import com.brinoren.sfs.tenant.module.renewal.post.fragment.PostAttachmentSelectTabPageFragment;

import java.util.ArrayList;

/**
 * 投稿に添付する端末の写真・動画とコレクションを選ぶ。選んだもの(PostFeedDeviceInfo / collection_info)を
 * 選択順の ArrayList で INTENT_SELECT_COLLECTION に入れて返す。
 * 選べる数は呼び出し元の添付済み数と上限(PostTopActivity.INTENT_SEL_* / INTENT_MAX_*)で決まる。
 */
public class PostFeedTopChoiceActivity extends ModuleBaseCompatActivity implements PostAttachmentSelectTabPageFragment.Host {

    public static final String INTENT_SELECT_COLLECTION = PostFeedTopChoiceActivity.class.getSimpleName() + ".select_collection";

    /** 呼び出し元で添付済みの数 */
    private int selectedNum;
    private int selectMaxNum;
    private int selectedMovieNum;
    private int selectMaxMovieNum;
    private final ArrayList<Object> selectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_post_feed_top_choice);
        Intent intent = getIntent();
        // With no extras there are no prior selections, the total limit is 1 and the video limit
        // is 0.
        selectedNum = intent.getIntExtra(PostTopActivity.INTENT_SEL_COLLECTION, 0);
        selectMaxNum = intent.getIntExtra(PostTopActivity.INTENT_MAX_COLLECTION, 1);
        selectedMovieNum = intent.getIntExtra(PostTopActivity.INTENT_SEL_MOVIE_COLLECTION, 0);
        selectMaxMovieNum = intent.getIntExtra(PostTopActivity.INTENT_MAX_MOVIE_COLLECTION, 0);

        CompatActionBarHelper.setDefaultNoIndicator(this);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setCustomView(R.layout.actionbar_postfeed);
        ViewGroup actionbarLayout = (ViewGroup) actionbar.getCustomView();
        actionbarLayout.findViewById(R.id.actionbar_title_left_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        ((TextView) actionbarLayout.findViewById(R.id.action_bar_title)).setText(R.string.post_top_collection_title);
        TextView doneText = (TextView) actionbarLayout.findViewById(R.id.actionbar_title_right_button_text);
        doneText.setText(R.string.navigation_general_string_done);
        doneText.setTextColor(ContextCompat.getColor(this, R.color.COL_TIMELINE_TEXT_LINK));
        actionbarLayout.findViewById(R.id.actionbar_title_right_button_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                // ArrayList goes in as Serializable, so each element must be serializable when the
                // result is written; PostFeedDeviceInfo implements Serializable.
                data.putExtra(INTENT_SELECT_COLLECTION, selectList);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.post_feed_top_choice_pager);
        // Passing this gives the pages access to the selection methods below.
        viewPager.setAdapter(new PostFeedTopChoicePagerAdapter(getSupportFragmentManager(), 0,
                ((TenantApplication) getApplication()).getImageLoader(), this));
    }

    /**
     * Adds the caller's attached count, e.g. 2 attached plus 1 picked here gives 3, which is
     * checked against getSelectMaxNum.
     */
    public int getSelectNum() {
        return selectedNum + selectList.size();
    }

    public int getSelectMaxNum() {
        return selectMaxNum;
    }

    /**
     * Starts from the caller's video count and adds each device item picked here whose media type
     * is video. Collections never count, e.g. 1 prior video plus a chosen photo and a chosen video
     * gives 2.
     */
    public int getSelectMovieNum() {
        int num = selectedMovieNum;
        for (Object item : selectList) {
            if (item instanceof PostFeedDeviceInfo && ((PostFeedDeviceInfo) item).mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                num++;
            }
        }
        return num;
    }

    public int getSelectMaxMovieNum() {
        return selectMaxMovieNum;
    }

    /** 端末の写真・動画の選択(add が false なら解除) */
    public void setDevice(PostFeedDeviceInfo info, boolean add) {
        // Appends in the order chosen, with no duplicate or limit check.
        if (add) {
            selectList.add(info);
        } else {
            // Removes the first device entry with the same MediaStore id; the instanceof test
            // keeps collection entries out of the match.
            for (int i = 0; i < selectList.size(); i++) {
                Object item = selectList.get(i);
                if (item instanceof PostFeedDeviceInfo && ((PostFeedDeviceInfo) item).fieldIndex == info.fieldIndex) {
                    selectList.remove(i);
                    break;
                }
            }
        }
    }

    /** コレクションの選択(add が false なら解除) */
    public void setCollection(collection_info info, boolean add) {
        if (add) {
            selectList.add(info);
        } else {
            // Matches only collection entries by id and removes the first one found; device
            // entries are skipped.
            for (int i = 0; i < selectList.size(); i++) {
                Object item = selectList.get(i);
                if (item instanceof collection_info && ((collection_info) item).getCollection_id() == info.getCollection_id()) {
                    selectList.remove(i);
                    break;
                }
            }
        }
    }

    public void errorToastMsg(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
