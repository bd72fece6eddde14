/*
 * Binds user_info rows for a user list on top of the shared module base adapter, in either a
 * followable-user style or a blocked-user style. The block style is used when the adapter was
 * built with isBlockUser set or when its context is a SettingBlockListActivity. That style shows a
 * round icon and hides the follow button and profile area. The follow style shows a square icon
 * and, for users with owner 0, a follow button. Follow-button taps go to the registered
 * OnFollowClickListener with the item and its position; setData replaces the backing list and
 * addData extends it.
 */
package com.brinoren.sfs.tenant.module.fanfeed.renewal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.user_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.setting.activity.renewal.SettingBlockListActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class UserlistAdapter extends ModuleBaseAdapter {
    public interface OnFollowClickListener {
        void onFollowClick(View view, user_info data, int position);
    }

    /**
     * Display modes computed inside getViewInner: 1 uses the square icon and follow button, 2 uses
     * the round icon with buttons and profile hidden.
     */
    public static final int DISP_TYPE_FOLLOW_USER = 1;
    public static final int DISP_TYPE_BLOCK_USER = 2;

    private LayoutInflater inflater = null;
    private Context context = null;
    private ImageLoader imageLoader;
    private OnFollowClickListener followClickListener = null;
    private boolean isBlockUserType = false;
    private List<user_info> userDatas = null;

    public UserlistAdapter(Context c, ImageLoader loader) {
        super(c);
        this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = c;
        this.imageLoader = loader;
        this.userDatas = new ArrayList<>();
    }

    /**
     * Same as the two-argument constructor, but it can force the blocked-user style whatever the
     * hosting context is.
     */
    public UserlistAdapter(Context c, ImageLoader loader, boolean isBlockUser) {
        super(c);
        this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = c;
        this.imageLoader = loader;
        this.isBlockUserType = isBlockUser;
        this.userDatas = new ArrayList<>();
    }

    @Override
    public int getCountInner() {
        return this.userDatas.size();
    }

    @Override
    public Object getItemInner(int position) {
        return this.userDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getViewInner(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {

            ViewHolder holder = new ViewHolder();

            // A fresh row is inflated each time, so every visibility change below starts from the
            // layout's defaults rather than from a recycled row.
            view = inflater.inflate(R.layout.list_row_module_fanfeed_userlist, parent, false);

            holder.userIcon = (NetworkImageView) view.findViewById(R.id.user_icon);
            holder.userIconCircle = (CircleImageView) view.findViewById(R.id.user_icon_circle);

            holder.nickname = (TextView) view.findViewById(R.id.user_nickname);
            holder.profile = (TextView) view.findViewById(R.id.profile);


            holder.followed = (FrameLayout) view.findViewById(R.id.follow_button_layout);


            // The display type is decided per row; for example, an adapter built with isBlockUser
            // false inside a SettingBlockListActivity still gets DISP_TYPE_BLOCK_USER.
            final user_info data = userDatas.get(position);

            // 設定各のブロックユーザーから呼ばれるか、利用側からコンストラクタで指定されてきた場合を判断
            int dispType = ((context instanceof SettingBlockListActivity) || (isBlockUserType)) ? DISP_TYPE_BLOCK_USER : DISP_TYPE_FOLLOW_USER;

            // 表示タイプによる表示処理
            if (dispType == DISP_TYPE_BLOCK_USER) {
                // ブロックユーザーの場合は、アイコンを丸画像で表示し、四角画像を非表示
                holder.userIconCircle.setImageUrl(data.getIcon(), imageLoader);
                holder.userIcon.setVisibility(View.GONE);
                holder.userIconCircle.setVisibility(View.VISIBLE);
            } else {
                // フォローユーザーの場合は、アイコンを四角画像で表示し、丸画像を非表示
                holder.userIcon.setImageUrl(data.getIcon(), imageLoader);
                holder.userIcon.setVisibility(View.VISIBLE);
                holder.userIconCircle.setVisibility(View.GONE);
            }

            // データをViewにセットする
            holder.nickname.setText(data.getNickname());
            // A null or empty profile hides the text view instead of leaving a blank line.
            if (data.getProfile() != null && data.getProfile().length() > 0) {
                holder.profile.setText(data.getProfile());
            } else {
                holder.profile.setVisibility(View.GONE);
            }

            // Only users with owner 0 get a follow button, drawn as followed when
            // favorite_selected is 1.
            if (data.getOwner() == 0) {
                holder.followed.setVisibility(View.VISIBLE);
                boolean isFollow = (data.getFavorite_selected() == 1);
                RenewalUtil.changeFollowButton(holder.followed, isFollow);

            } else {
                holder.followed.setVisibility(View.GONE);
            }

            // 表示タイプによる表示処理
            if (dispType == DISP_TYPE_BLOCK_USER) {
                // ブロックユーザーの場合は、ボタン類とプロフィールテキストを非表示にする
                holder.followed.setVisibility(View.GONE);
                // The block style also hides the whole profile area; because this runs after the
                // owner check, the follow button ends up hidden even for owner 0.
                view.findViewById(R.id.profile_layout).setVisibility(View.GONE);
            }

            // The listener is attached even when the button is hidden, and it is read at tap time
            // so it can be set after binding; when it is null, taps are ignored.
            holder.followed.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(followClickListener == null) {
                        return;
                    }
                    followClickListener.onFollowClick(v, data, position);
                }
            });

        } catch (Exception e) {
            // Binding errors are logged, and the current view (convertView or a partly bound row)
            // is returned.
            Timber.e(e, "");
            return view;
        }

        return view;
    }

    public void setData(List<user_info> infos, boolean existNextData) {
        // The list is kept by reference, and addData appends to it in place.
        this.userDatas = infos;
        setExistNextData(existNextData);
    }

    public void addData(List<user_info> infos, boolean existNextData) {
        this.userDatas.addAll(infos);
        setExistNextData(existNextData);
    }

    class ViewHolder {
        public NetworkImageView userIcon;
        public CircleImageView userIconCircle;
        public TextView nickname;
        public TextView profile;
        public FrameLayout followed;
    }

    public void setFollowClickListener(OnFollowClickListener onFollowClickListener) {
        followClickListener = onFollowClickListener;
    }
}
