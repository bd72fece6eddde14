/*
 * Shows a music track's album title, track title and hash tags, and lets the user follow or
 * unfollow each tag. All three values come from the launch intent, and the tag list arrives as a
 * byte array that RenewalUtil.deSerialize turns back into a list. Tapping a tag's follow button
 * first asks the server for the subscription status; only a nonzero status leads to a follow
 * switch request, whose response flips the stored flag and redraws the button. The action bar logo
 * is replaced by a close icon that finishes the screen.
 */
package com.brinoren.sfs.tenant.module.music.activity.renewal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.renewal.data.hash_tag_info;
import com.brinoren.sfs.libapi.bean.request.renewal.SwitchTagFollowV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.SwitchTagFollowV2ResponseBean;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.SwitchTagFollowV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.SwitchTagFollowV2Task;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter.TaglistAdapter;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;

import java.text.SimpleDateFormat;
import java.util.List;

import timber.log.Timber;

public class MusicTrackInfoActivity extends ModuleBaseCompatActivity{

    /**
     * Each key is prefixed with the simple class name, so INTENT_ALBUM_TITLE is
     * MusicTrackInfoActivity.album_title.
     */
    public static final String INTENT_ALBUM_TITLE = MusicTrackInfoActivity.class.getSimpleName() + ".album_title";
    public static final String INTENT_TRACK_TITLE = MusicTrackInfoActivity.class.getSimpleName() + ".track_title";
    public static final String INTENT_TAG_LIST = MusicTrackInfoActivity.class.getSimpleName() + ".tag_list";

    private ListView taglist = null;
    private TaglistAdapter taglistAdapter = null;
    private String albumTitle;
    private String trackTitle;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");

    // BASEのタグリストを保持
    private List<hash_tag_info> hashTagDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure while building the screen is logged, and the activity stays open with
        // whatever was set up before the failure.
        try {
            super.onCreate(savedInstanceState);
            // The video story info layout is reused: its animation title view shows the album, its
            // story title view shows the track, and its date line is hidden.
            setContentView(R.layout.activity_module_vod_story_info);
            CompatActionBarHelper.setDefaultNoIndicator(this);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setCustomView(R.layout.actionbar_notitle_withlogo);
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.Renewal_navi_color));

            Intent intent = getIntent();
            albumTitle = intent.getStringExtra(INTENT_ALBUM_TITLE);
            trackTitle = intent.getStringExtra(INTENT_TRACK_TITLE);
            // The caller must put a byte array that RenewalUtil.deSerialize can read under
            // INTENT_TAG_LIST, and the result is cast unchecked to a list of hash_tag_info.
            hashTagDataList = (List<hash_tag_info>) RenewalUtil.deSerialize(intent.getByteArrayExtra(INTENT_TAG_LIST));

            // アルバムタイトル設定
            TextView animeHeaderTitle = (TextView) findViewById(R.id.vod_detail_view_animation_title);
            animeHeaderTitle.setText(albumTitle);

            // ヘッダタイトル設定
            TextView headerTitle = (TextView) findViewById(R.id.vod_detail_view_story_title);
            headerTitle.setVisibility(View.VISIBLE);
            headerTitle.setText(trackTitle);

            TextView headerDate = (TextView) findViewById(R.id.vod_detail_view_story_composed_info);
            headerDate.setVisibility(View.GONE);

            // タグbottom-list生成
            taglist = (ListView) findViewById(R.id.tag_list);

            taglistAdapter = new TaglistAdapter(this);
            taglistAdapter.setHashTagFollowClickListener(new TaglistAdapter.OnFollowClickListener() {
                @Override
                public void onFollowClick(View view, hash_tag_info data, int position) {
                    // The row position rides on the clicked view's tag, so the server callbacks
                    // can later find the same entry in the adapter's list.
                    view.setTag(position);
                    getSubscriptionStatus(view, data);
                }
            });
            taglist.setAdapter(taglistAdapter);

            // Without a tag list the adapter is given no data before the refresh.
            if (hashTagDataList != null) {
                taglistAdapter.setData(hashTagDataList, false);
            }
            taglistAdapter.notifyDataSetChanged();
        }
        catch(Exception e){
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }
    }

    /**
     * アクションバーの生成
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        try {
            // The custom view set in onCreate is the no-title logo layout, and its logo image is
            // reused here as the close button.
            final ViewGroup viewGroup = (ViewGroup) getSupportActionBar().getCustomView();
            ImageView logo = (ImageView) viewGroup.findViewById(R.id.actionbar_notitle_withlogo_logo);
            logo.setImageResource(R.drawable.fanfeed_post_detais_icon_close);
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }catch (Exception ex) {ex.printStackTrace();}

        return true;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // Taglistフォロートグルボタン処理
    public void getSubscriptionStatus (final View v, final hash_tag_info tagitem) {

        Timber.d("getSubscriptionStatus");

        // The view's tag must be an Integer row position in taglistAdapter's list, and the view
        // must be the row's follow_button_layout; see the cast in the switch response.
        final int position = (Integer) v.getTag();

        // The dialog stays up until one of the three subscription callbacks hides it.
        showProgressDialog(ResourceHelper.getString(this, R.string.iab_check_subscription_progress));

        /////////////////////////////////////////////////////////////
        // サーバーからサブスクリプションステータスを取得し入退会の判定
        RequestHelper.checkSubscriptionStatusInAppRequestBean(this, new SubscriptionStatusInAppTaskListener() {
            @Override
            public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean subscriptionStatusInAppResponseBean) {
                hideProgressDialog();
                Timber.d("subscriptionStatusInAppOnResponse: %s", (subscriptionStatusInAppResponseBean.getData() != null && subscriptionStatusInAppResponseBean.getData().getMbtc() != null));
                // The status stays 0 when the response has no data or no mbtc value, and a 0
                // status skips the follow request below.
                int subscriptionStatus = 0;     // 入退会ステータス
                if (subscriptionStatusInAppResponseBean.getData() != null && subscriptionStatusInAppResponseBean.getData().getMbtc() != null) {
                    subscriptionStatus = subscriptionStatusInAppResponseBean.getData().getMbtc();
                    Timber.d("subscriptionStatusInAppOnResponse: %s", subscriptionStatusInAppResponseBean.getData().getMbtc());
                }
                // 入退会結果の解析メソッド呼び出し (analytics出力)
                if (subscriptionStatusInAppResponseBean.getData() != null) {
                    // Analytics are sent whenever data is present, even when mbtc is missing and
                    // the status is therefore 0.
                    sendAnalytics(null, subscriptionStatus,
                                    subscriptionStatusInAppResponseBean.getData().getMbtc_membership_number(),
                                    subscriptionStatusInAppResponseBean.getData().getMbtc_membership_days(),
                                    subscriptionStatusInAppResponseBean.getData().getMbtc_membership_months(),
                                    subscriptionStatusInAppResponseBean.getData().getMbtc_admission_date_yyyymm(),
                                    subscriptionStatusInAppResponseBean.getData().getMbtc_admission_date_yyyymmdd()
                    );
                }

                // Any nonzero status allows the follow switch, not only one particular value.
                if (subscriptionStatus != 0) {
                    SwitchTagFollowV2RequestBean requestBean = new SwitchTagFollowV2RequestBean();
                    requestBean.setItem_seq(tagitem.getItem_seq());
                    // The flag is flipped: followed 1 sends 0 to unfollow, while 0 or any other
                    // value sends 1 to follow. followStatus is kept for the response handler.
                    final int followStatus = tagitem.getFollowed() == 1 ? 0 : 1;
                    if (tagitem.getFollowed() == 1) {      // フォロー済みの場合
                        requestBean.setFollow_status(0); // フォロー解除
                    } else {
                        requestBean.setFollow_status(1);  // フォロー登録
                    }

                    SwitchTagFollowV2Task task = new SwitchTagFollowV2Task();
                    task.set_listener(new SwitchTagFollowV2TaskListener() {
                        @Override
                        public void SwitchTagFollowV2OnResponse(SwitchTagFollowV2ResponseBean switchTagFollowV2ResponseBean) {
                            // フォローリストの情報更新
                            List<hash_tag_info> hashTag =  taglistAdapter.getHashTagDatas();
                            // The follow flag becomes the status this request sent, without
                            // checking the response body.
                            hashTag.get(position).setFollowed(followStatus);
                            // v is the row's follow button layout, and it is redrawn as followed
                            // when the new flag is 1.
                            RenewalUtil.changeFollowButton((ViewGroup) v, hashTag.get(position).getFollowed() == 1);
                        }

                        @Override
                        public void SwitchTagFollowV2OnException(Exception ex) {
                            try {
                                // If showError itself fails, that failure is only printed, so this
                                // callback does not throw.
                                showError(ex);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void SwitchTagFollowV2OnMaintenance(BaseResponseBean baseResponseBean) {
                                // On maintenance the tag entry and its button keep their old
                                // state.
                                showMaintain(baseResponseBean);
                        }
                    });
                    // The progress dialog was already hidden above, so the switch request runs
                    // without one.
                    task.execute(requestBean);

                }
            }

            @Override
            public void subscriptionStatusInAppOnException(Exception ex) {
                // A failed status check only hides the dialog and logs the exception; the follow
                // state is not touched and no error is shown.
                hideProgressDialog();
                Timber.e(ex, "subscriptionStatusInAppOnException");
            }

            @Override
            public void subscriptionStatusInAppOnMentenance(BaseResponseBean baseResponseBean) {
                // Maintenance during the status check is only logged, and no follow request is
                // made.
                hideProgressDialog();
                Timber.d("subscriptionStatusInAppOnMentenance");
            }
        }, null);

    }


}
