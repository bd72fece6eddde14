/*
 * Builds in code a row with an icon on the left and the nickname above the date on the right.
 * setInfo fills the texts and image for one post and records the poster's id and whether the post
 * is official. A tap on the icon or nickname then opens that poster's profile, unless the post is
 * official or the poster is the viewer, whose id comes from setUserMembershipId.
 */
package com.brinoren.sfs.tenant.module.fanfeed.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.module.fanfeed.activity.FanfeedOtherProfileActivity;
import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;
import com.brinoren.sfs.tenant.module.fanfeed.helper.DateHelper;

import java.util.Date;

/**
 * フィード詳細の投稿者情報(アイコン・ニックネーム・投稿日時)。
 * ユーザー投稿のアイコンをタップすると、自分以外ならその会員のプロフィールを開く。
 */
public class FeedDetailMetaView extends LinearLayout implements View.OnClickListener {

    private final NetworkImageView iconView;
    private final TextView nicknameView;
    private final TextView dateView;
    /** 閲覧している会員自身の会員ID */
    private int userMembershipId = -1;
    /** 投稿者の会員ID */
    private int membershipId;
    private boolean isOfficial;

    public FeedDetailMetaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // One 8dp unit in pixels sets the padding on all sides and, times five, the icon size; for
        // example, 24 px padding and a 120 px icon at density 3.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        iconView = new NetworkImageView(context);
        iconView.setDefaultImageResId(R.drawable.default_loading_image_background);
        addView(iconView, new LayoutParams(pad * 5, pad * 5));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        nicknameView = new TextView(context);
        dateView = new TextView(context);
        texts.addView(nicknameView);
        texts.addView(dateView);
        // Width 0 with weight 1 lets the text column take all the width the icon leaves.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        iconView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
    }

    public void setInfo(String nickname, Date articleDate, Date now, String icon, int membershipId,
                        int feedType, int owner, boolean isSns) {
        this.membershipId = membershipId;
        // A post is official when its feed type equals the OFFICIAL ordinal, which is 0.
        this.isOfficial = feedType == FeedType.OFFICIAL.ordinal();
        nicknameView.setText(nickname);
        // A null date shows empty text; any other date is formatted relative to now.
        dateView.setText(articleDate == null ? ""
                : DateHelper.prettifyDate(now, articleDate, DateHelper.createPrettifyStrings(getContext())));
        // The image is requested only for a non-empty URL and when the application provides the
        // image loader; otherwise the icon is left as it was.
        if (icon != null && !icon.isEmpty() && getContext().getApplicationContext() instanceof TenantApplication) {
            iconView.setImageUrl(icon, ((TenantApplication) getContext().getApplicationContext()).getImageLoader());
        }
    }

    public int getUserMembershipId() {
        return userMembershipId;
    }

    public void setUserMembershipId(int userMembershipId) {
        this.userMembershipId = userMembershipId;
    }

    @Override
    public void onClick(View v) {
        // While userMembershipId keeps its initial -1, any non-official poster whose id is not -1
        // opens a profile.
        if (!isOfficial && membershipId != userMembershipId) {
            getContext().startActivity(FanfeedOtherProfileActivity.createIntent(getContext(), membershipId));
        }
    }
}
