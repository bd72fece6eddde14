/*
 * Base activity for the tenant app's module screens; it ties the activity lifecycle to the
 * application object and to server-driven menu and version state. On create it asks the
 * application to load modules and applies the saved locale. While resumed it is registered with
 * the application for foreground and background changes, and it is unregistered on pause. The
 * device-registration callbacks drive the UI: success refreshes the action bar and rebuilds the
 * present, web view and auction side-menu entries from the URLs in Property, failure shows an
 * error dialog that closes the screen, and maintenance shows a maintenance dialog. Forced and
 * optional version-up dialogs are kept in fields so one instance of each is reused, and each
 * lifecycle override wraps its super call in a try/catch that only prints the stack trace.
 */
package com.brinoren.sfs.tenant.module.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.common.ui.dialog.ErrorDialog;
import com.brinoren.sfs.common.ui.dialog.ForceVersionUpDialog;
import com.brinoren.sfs.common.ui.dialog.MaintenanceDialog;
import com.brinoren.sfs.common.ui.dialog.NormalVersionUpDialog;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.exception.InvalidResponseBeanException;
import com.brinoren.sfs.libapi.task.RegistDeviceTask;
import com.brinoren.sfs.tenant.BuildConfig;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.broadcast.receiver.AppChangeImportanceBroadcastReceiver;
import com.brinoren.sfs.tenant.common.contents.SideMenuContents;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.helper.SideMenuHelper;
import com.brinoren.sfs.tenant.common.ui.activity.BaseActivity;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.auction.SfsAuctionModule;
import com.brinoren.sfs.tenant.module.base.SfsBaseModule;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.present.SfsPresentModule;
import com.brinoren.sfs.tenant.module.webview.SfsWebViewModule;

import java.util.List;

import timber.log.Timber;

/**
 * The class receives two kinds of callbacks from the application: device-registration results, and
 * foreground or background changes, which it only gets while registered between onResume and
 * onPause.
 */
public class ModuleBaseActivity extends BaseActivity implements TenantApplication.OnRegisterDeviceListener, AppChangeImportanceBroadcastReceiver.OnAppChangeImportance {

    /**
     * Every registration callback clears this reference, and onResume and onPause cancel the task
     * if it is still set and not already cancelled.
     */
    private RegistDeviceTask registDeviceTask;
    protected LanguageManager languageManager;

    private ForceVersionUpDialog forceVersionUpDialog;
    private NormalVersionUpDialog normalVersionUpDialog;

    /**
     * While this is null, a successful registration skips the action-bar content check and only
     * rebuilds the side menu.
     */
    private SfsModuleSignature currentModuleSignature = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception here, including one from super.onCreate, is only printed. If module
        // loading throws, languageManager stays null and the locale is not applied.
        try {
            super.onCreate(savedInstanceState);

            TenantApplication app = (TenantApplication)getApplication();
            app.loadModulesIfNeeded(this);

            // A new LanguageManager is built on each onCreate, so the locale is applied again
            // every time the activity is recreated.
            languageManager = new LanguageManager(this);
            languageManager.setLocale();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        try {
            super.onPostCreate(savedInstanceState);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        try {
            super.onRestart();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();

            // A registration task still pending when the screen returns is cancelled, with false
            // passed to cancel.
            if (registDeviceTask != null && !registDeviceTask.isCancelled()) {
                registDeviceTask.cancel(false);
            }
            TenantApplication app = (TenantApplication) getApplication();
            // The flag only changes from false to true, so only the first resume of any activity
            // of this type sets it.
            if (!app.isAlreadyDisplayTop()) {
                app.setAlreadyDisplayTop(true);
            }

            // This pairs with the unregister call in onPause, so only a resumed activity reacts to
            // foreground changes.
            app.registerAppChangeImportance(this);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostResume() {
        try {
            super.onPostResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            if (registDeviceTask != null && !registDeviceTask.isCancelled()) {
                registDeviceTask.cancel(false);
            }

            TenantApplication app = (TenantApplication)getApplication();
            app.unregisterAppChangeImportance(this);
        } catch(Exception e) {
              e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch(Exception e) {
              e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
        } catch(Exception e) {
              e.printStackTrace();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        try {
            super.onUserLeaveHint();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppChangeImportance(boolean isForeground) {
        Timber.d("onAppChangeImportance: %s", isForeground);

        // Both conditions must hold. The values come from Property, not from any argument, and
        // onNotifyLatestBuild still decides on its own whether a dialog is needed.
        if (isForeground && ((TenantApplication)getApplication()).isVersionLatest()) {
            // 新しいバージョンが存在すればダイアログを表示する
            onNotifyLatestBuild(Property.getLatestBuild(), Property.getLatestVersion(), Property.getVersionUrl());
        }
    }

    @Override
    public void onRegisterDeviceSucceeded() {
        Timber.d("onRegisterDeviceSucceeded");
        // Clearing the reference means a later onResume or onPause has no task to cancel.
        registDeviceTask = null;

        // ActionBarの更新処理
        if (currentModuleSignature != null) {
            ActionBarHelper.checkLatestContentsUpdate(this, currentModuleSignature);
        }

        // Each builder reads the list again from sideMenu. A change written by one builder is
        // therefore seen by the next, and the insert indexes apply in this order.
        setPresentMenu();
        setWebViewMenu();
        setAuctionMenu();
    }

    @Override
    public void onRegisterDeviceFailed(final Exception e) {
        Timber.d("onRegisterDeviceFailed");
        registDeviceTask = null;
        // Whatever the cause, closing this error dialog finishes the activity.
        showError(e, new ErrorDialog.OnButtonClickListener() {
            @Override
            public void onCloseButtonClick(ErrorDialog dialog) {
                finish();
            }
        });
    }

    @Override
    public void onRegisterDeviceMaintainance(String message, String imagePath) {
        Timber.d("onRegisterDeviceMaintainance");
        registDeviceTask = null;
        // Only the message is passed on; imagePath and any button listener are not given to the
        // dialog.
        showMaintain(message, null);
    }

    @Override
    public void onNetworkDisconnected() {
        Timber.d("onNetworkDisconnected");
        // A lost connection shows nothing. It only drops the task reference.
        registDeviceTask = null;
    }

    @Override
    public void onNotifyRequireBuild(int build, String version, final String versionUpUrl) {
        Timber.d("onNotifyRequireBuild: versionCode=%d, versionName=%s, versionUpUrl=%s", build, version, versionUpUrl);

        // The dialog and its listener are built once, so the listener keeps the versionUpUrl of
        // the first call. Later calls with a new URL or version only show the same dialog again.
        if (forceVersionUpDialog == null) {
            forceVersionUpDialog = new ForceVersionUpDialog();
            forceVersionUpDialog.setRequireVersionName(version);
            forceVersionUpDialog.setOnButtonClickListener(new ForceVersionUpDialog.OnButtonClickListener() {
                @Override
                public void onForceVersionUpButtonClick(ForceVersionUpDialog dialog) {
                    Timber.d("onForceVersionUpButtonClick");
                    // アプリアップデート処理
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionUpUrl)));
                }
            });
        }
        // The isAdded check stops a second show while the dialog is already attached, for example
        // when the callback fires twice.
        if (!forceVersionUpDialog.isAdded()) {
            forceVersionUpDialog.show(this);
        }
    }

    @Override
    public void onNotifyLatestBuild(int build, String version, final String versionUpUrl) {
        Timber.d("onNotifyLatestBuild: versionCode=%d, versionName=%s, versionUpUrl=%s, currentVer=%s", build, version, versionUpUrl, BuildConfig.VERSION_CODE);

        // 2030031601 は現在のバージョンコード
        if (Property.getLatestBuild() > BuildConfig.VERSION_CODE) {
            if (normalVersionUpDialog == null) {
                normalVersionUpDialog = new NormalVersionUpDialog();
                // Unlike the forced dialog, this listener reads the URL from Property when the
                // button is clicked, so it follows later Property updates.
                normalVersionUpDialog.setOnButtonClickListener(new NormalVersionUpDialog.OnButtonClickListener() {
                    @Override
                    public void onVersionUpButtonClick(NormalVersionUpDialog dialog) {
                        Timber.d("onVersionUpButtonClick");
                        // アプリアップデート処理
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Property.getVersionUrl())));
                    }

                    @Override
                    public void onNoButtonClick(NormalVersionUpDialog dialog) {
                        // Declining only logs. There is no state here that would keep the dialog
                        // from being shown again on the next foreground change.
                        Timber.d("onNoButtonClick");
                    }
                });
            }
            if (!normalVersionUpDialog.isAdded()) {
                normalVersionUpDialog.show(this);
            }
        }
    }

    /**
     * The message is taken from the response head, so responseBean and its head must be non-null.
     */
    public void showMaintain(BaseResponseBean responseBean) {
        showMaintain(responseBean.getHead().getMessage(), null);
    }

    protected void showMaintain(String message) {
        showMaintain(message, null);
    }

    /**
     * A new dialog is made for each call, so repeated calls can stack several maintenance dialogs.
     * An IllegalStateException from show is logged and dropped, and the dialog is not shown.
     */
    protected void showMaintain(String message, MaintenanceDialog.OnButtonClickListener listener) {
        try {
            MaintenanceDialog dialog = new MaintenanceDialog();
            dialog.setMessage(message);
            dialog.setOnButtonClickListener(listener);
            dialog.show(this);
        } catch(IllegalStateException e) {
            Timber.e(e, "showMaintain");
        }
    }

    /**
     * Server errors carry their own head message; any other exception falls back to the generic
     * error string. This variant shows a long toast, not a dialog.
     */
    public void showError(Exception e) {
        if (e instanceof InvalidResponseBeanException) {
            String message = ((InvalidResponseBeanException)e).getHeadMessage();
            showAlert(message);
        } else {
            showAlert(getString(R.string.dialog_error_message));
        }
    }

    /**
     * Picks the message by the same rule as the one-argument version, but shows a dialog so the
     * caller's listener can act when it is closed.
     */
    public void showError(Exception e, ErrorDialog.OnButtonClickListener listener) {
        if (e instanceof InvalidResponseBeanException) {
            String message = ((InvalidResponseBeanException)e).getHeadMessage();
            showError(message, listener);
        } else {
            showError(getString(R.string.dialog_error_message), listener);
        }
    }

    /**
     * As with the maintenance dialog, an IllegalStateException on show is logged and the dialog is
     * skipped.
     */
    public void showError(String message, ErrorDialog.OnButtonClickListener listener) {
        try {
            ErrorDialog dialog = new ErrorDialog();
            dialog.setMessage(message);
            dialog.setOnButtonClickListener(listener);
            dialog.show(this);
        } catch(IllegalStateException e) {
            Timber.e(e, "showError");
        }
    }

    public void showAlert(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showAlertShort(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * If no side menu is present this does nothing. An empty present URL removes the Present
     * entry; a non-empty one adds the entry at its configured position unless it is already
     * listed.
     */
    private void setPresentMenu() {
        if (sideMenu == null) {
            return;
        }

        List<SideMenuContents> menuList = SideMenuHelper.getSideMenuContentsList(sideMenu);

                // Only an empty string counts as absent. Because of the break, at most one Present
                // entry is removed and the menu is written back only when one was found.
                if (Property.getPresentUrl().equals("")) {
                    for(int i = 0; i < menuList.size(); i++) {
                        if (menuList.get(i).getSfsModuleSignature().equals(SfsModuleSignature.Present)) {
                            menuList.remove(i);
                            SideMenuHelper.updateSideMenu(sideMenu, menuList);
                            break;
                        }
                    }

                    // 何もせずに終了
                    return;
                }

        // The module supplies the icon and title, so it must be registered with the manager under
        // Present.
        SfsPresentModule module = (SfsPresentModule)SfsModuleManager.getInstance().getModule(SfsModuleSignature.Present);

        SideMenuContents item = new SideMenuContents();
        item.setSfsModuleSignature(SfsModuleSignature.Present);
        // The enum ordinal is used as the menu item id, which keeps ids unique across module
        // types.
        item.setItemId(SfsModuleSignature.Present.ordinal());
        item.setIconResourceId(module.getIconSelectorResourceId());
        item.setTitle(module.getTitle());
        item.setAction(SfsBaseModule.ACTION_DEFAULT);

        boolean hasMenu = false;

        // This check stops a second Present entry from being added when registration succeeds
        // again on the same screen.
        for (SideMenuContents contents: menuList) {
            if (contents.getSfsModuleSignature().equals(SfsModuleSignature.Present)) {
                // 既にメニューがある
                hasMenu = true;
                break;
            }
        }

        if (!hasMenu) {
            // ないのでメニューを追加する
            menuList.add(getResources().getInteger(R.integer.present_menu_order), item);

            // The menu is rewritten only when an item was added.
            SideMenuHelper.updateSideMenu(sideMenu, menuList);
        }
    }

    /**
     * The same flow as setPresentMenu, keyed on the web view URL, the WebView signature and
     * webview_menu_order.
     */
    private void setWebViewMenu() {
        if (sideMenu == null) {
            return;
        }

        List<SideMenuContents> menuList = SideMenuHelper.getSideMenuContentsList(sideMenu);

        if (Property.getWebViewUrl().equals("")) {
            for(int i = 0; i < menuList.size(); i++) {
                if (menuList.get(i).getSfsModuleSignature().equals(SfsModuleSignature.WebView)) {
                    menuList.remove(i);
                    SideMenuHelper.updateSideMenu(sideMenu, menuList);
                    break;
                }
            }

            // 何もせずに終了
            return;
        }

        // The WebView module must be registered with the manager, because its icon and title are
        // read unconditionally.
        SfsWebViewModule module = (SfsWebViewModule)SfsModuleManager.getInstance().getModule(SfsModuleSignature.WebView);

        SideMenuContents item = new SideMenuContents();
        item.setSfsModuleSignature(SfsModuleSignature.WebView);
        item.setItemId(SfsModuleSignature.WebView.ordinal());
        item.setIconResourceId(module.getIconSelectorResourceId());
        item.setTitle(module.getTitle());
        item.setAction(SfsBaseModule.ACTION_DEFAULT);

        boolean hasMenu = false;

        for (SideMenuContents contents: menuList) {
            if (contents.getSfsModuleSignature().equals(SfsModuleSignature.WebView)) {
                // 既にメニューがある
                hasMenu = true;
                break;
            }
        }

        if (!hasMenu) {
            // ないのでメニューを追加する
            menuList.add(getResources().getInteger(R.integer.webview_menu_order), item);

            SideMenuHelper.updateSideMenu(sideMenu, menuList);
        }
    }

    /**
     * The same flow again for the auction URL, the Auction signature and auction_menu_order. It
     * runs last, after the present and web view entries may have shifted positions.
     */
    private void setAuctionMenu() {
        if (sideMenu == null) {
            return;
        }

        List<SideMenuContents> menuList = SideMenuHelper.getSideMenuContentsList(sideMenu);

        if (Property.getAuctionUrl().equals("")) {
            for(int i = 0; i < menuList.size(); i++) {
                if (menuList.get(i).getSfsModuleSignature().equals(SfsModuleSignature.Auction)) {
                    menuList.remove(i);
                    SideMenuHelper.updateSideMenu(sideMenu, menuList);
                    break;
                }
            }

            // 何もせずに終了
            return;
        }

        // The Auction module must be registered, since its icon and title are read without a null
        // check.
        SfsAuctionModule module = (SfsAuctionModule)SfsModuleManager.getInstance().getModule(SfsModuleSignature.Auction);

        SideMenuContents item = new SideMenuContents();
        item.setSfsModuleSignature(SfsModuleSignature.Auction);
        item.setItemId(SfsModuleSignature.Auction.ordinal());
        item.setIconResourceId(module.getIconSelectorResourceId());
        item.setTitle(module.getTitle());
        item.setAction(SfsBaseModule.ACTION_DEFAULT);

        boolean hasMenu = false;

        for (SideMenuContents contents: menuList) {
            if (contents.getSfsModuleSignature().equals(SfsModuleSignature.Auction)) {
                // 既にメニューがある
                hasMenu = true;
                break;
            }
        }

        if (!hasMenu) {
            // ないのでメニューを追加する
            menuList.add(getResources().getInteger(R.integer.auction_menu_order), item);

            SideMenuHelper.updateSideMenu(sideMenu, menuList);
        }
    }

    /**
     * The analytics overloads only forward their arguments to the application object.
     */
    protected void sendAnalytics(String value) {
        ((TenantApplication)this.getApplication()).sendAnalytics(value);
    }

    protected void sendAnalytics(String screenName, int itemId) {
        ((TenantApplication)this.getApplication()).sendAnalytics(screenName, itemId);
    }

    protected void sendAnalytics(String screenName, int boothId, int bannerId, int planId, int memberId, String planName, String memberName) {
        ((TenantApplication)this.getApplication()).sendAnalytics(screenName, boothId, bannerId, planId, memberId, planName, memberName);
    }
}
