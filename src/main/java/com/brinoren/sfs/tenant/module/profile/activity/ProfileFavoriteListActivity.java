/*
 * Lists the user's favorite members and opens a member's feed profile when a row is tapped.
 * onCreate checks that the FanFeed module is loaded, wires the list, shows a progress dialog and
 * starts the favorite-member request. The response callback turns the returned array into
 * CommonUserInfoBean entries in beans and binds them through a new adapter. An empty array swaps
 * the list for a no-data text. Taps read beans by position and pass that member's id to the
 * FanFeed module. Every callback path closes the progress dialog.
 */
package com.brinoren.sfs.tenant.module.profile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.request.FavoriteMemberListRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.CommonUserInfoBean;
import com.brinoren.sfs.libapi.bean.response.FavoriteMemberListResponseBean;
import com.brinoren.sfs.libapi.task.FavoriteMemberListTask;
import com.brinoren.sfs.libapi.task.listener.FavoriteMemberListTaskListener;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.adapter.CommonUserListAdapter;
import com.brinoren.sfs.tenant.module.fanfeed.SfsFanFeedModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own item-click listener and its own request listener, so getData and
 * createViews both register this.
 */
public class ProfileFavoriteListActivity extends ModuleBaseActivity implements AdapterView.OnItemClickListener , FavoriteMemberListTaskListener{

    /** リスト */
    private ListView listView;
    /** モジュールマネージャ */
    private SfsModuleManager moduleManager;

    /** アクセス中か */
    private boolean isRequesting;

    /** お気に入りユーザークラスの配列 */
    private List<CommonUserInfoBean> beans = new ArrayList<CommonUserInfoBean>();

    // =========================================================================
    // オーバーライド
    // =========================================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On any setup failure the progress dialog is closed and the error is only logged, so the
        // list stays empty.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_module_profile_favorite_list);

            // モジュールマネージャ作成
            moduleManager = SfsModuleManager.getInstance();

            // ファンフィードモジュールの読み込み確認
            moduleManager.isLoadedWithException(SfsModuleSignature.FanFeed);


            ActionBarHelper.setDefaultNoIndicator(this);
            ActionBarHelper.setTitle(this, getResources().getString(R.string.title_activity_profile_favorite_list), -1);

            // ビューの作成
            createViews();

            // Shown before the request starts; every callback path closes it, including a null
            // result.
            showProgressDialog(getString(R.string.search_result_server_progress));

            getData();

            sendAnalytics("ファンフィード/お気に入りユーザー");

        } catch (final Exception e) {
            hideProgressDialog();
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }
    }

    // =========================================================================
    // ビューの作成
    // =========================================================================
    private void createViews() {
        listView = (ListView) findViewById(R.id.profile_favorite_list);
        listView.setOnItemClickListener(this);
    }


    // =========================================================================
    // リスト項目のクリック
    // =========================================================================
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        try {
            // Any exception here, such as a null membership id reaching intValue or a module that
            // is not an SfsFanFeedModule, is only printed and the tap does nothing.
            final SfsFanFeedModule module = (SfsFanFeedModule) moduleManager.getModule(SfsModuleSignature.FanFeed);
            module.startAction(this, SfsFanFeedModule.ACTION_SHOW_FEED_PROFILE, beans.get(position).getMembership_id().intValue());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // =========================================================================
    // お気に入りユーザーの取得
    // =========================================================================
    private void getData() {
        // APIアクセス
        FavoriteMemberListRequestBean request = new FavoriteMemberListRequestBean();
        FavoriteMemberListTask task = new FavoriteMemberListTask();
        task.setListener(this);
        task.execute(request);
        isRequesting = true;
    }


    // =========================================================================
    // お気に入りユーザーの取得 コールバック
    // =========================================================================
    @Override
    public void FavoriteMemberListOnResponse(final FavoriteMemberListResponseBean result) {
        // Cleared first, so the flag is reset even when the result is null or empty.
        isRequesting = false;
        if (result != null) {
            try {
                // If data or the favorite array is null, the list keeps what it showed before, no
                // no-data text appears, and only the dialog is closed.
                if (result.getData() != null && result.getData().getFavorite_member_info() != null) {
                    FavoriteMemberListResponseBean.Favorite_member_info[] favorite_infos = result.getData().getFavorite_member_info();

                    // The list is emptied before it is rebuilt, so a repeated response replaces
                    // the entries instead of adding to them.
                    beans.clear();

                    // お気に入りユーザーのリスト作成
                    for (int i = 0; i < favorite_infos.length; i++) {
                        CommonUserInfoBean commonUserInfoBean = new CommonUserInfoBean();
                        commonUserInfoBean.setMembership_id(favorite_infos[i].getMembership_id());
                        commonUserInfoBean.setIcon(favorite_infos[i].getIcon());
                        commonUserInfoBean.setNickname(favorite_infos[i].getNickname());
                        beans.add(commonUserInfoBean);
                    }

                    // アダプター作成
                    CommonUserListAdapter adapter = new CommonUserListAdapter(this, beans, ((TenantApplication) this.getApplication()).getRequestQueue());
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // For an empty array, such as length 0, the adapter is still set with no rows,
                    // and then the list is hidden and the no-data text is shown.
                    if (favorite_infos.length == 0) {
                        showNoDataText();
                    }
                }

            } catch (Exception e) {
                // A failure while building the rows also shows the no-data text, so the user does
                // not see a half-filled list.
                showNoDataText();
                e.printStackTrace();
            } finally {
                hideProgressDialog();
            }
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void FavoriteMemberListOnException(final Exception e) {
        isRequesting = false;
        hideProgressDialog();
        showError(e);
    }

    @Override
    public void FavoriteMemberListOnMaintenance(final BaseResponseBean result) {
        isRequesting = false;
        hideProgressDialog();
        showMaintain(result);
    }

    // =========================================================================
    // Private Method
    // =========================================================================
    private void showNoDataText() {
        // リストを非表示にする
        ListView listView = (ListView)this.findViewById(R.id.profile_favorite_list);
        listView.setVisibility(View.GONE);
        // 結果なしテキストを表示する
        TextView textView = (TextView) this.findViewById(R.id.profile_favorite_list_no_data_textView);
        textView.setVisibility(View.VISIBLE);
    }
}
