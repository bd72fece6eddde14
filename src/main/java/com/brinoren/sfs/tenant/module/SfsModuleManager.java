/*
 * Process-wide registry that turns each module signature into a module object and keeps the
 * modules in load order. load builds a module by reflection from the signature's class name. It
 * falls back to TopScreenModule when there is no class name, the class is missing, or the class
 * cannot be instantiated. Every public method synchronizes on the single instance. The fallback
 * module either switches screens inside GlobalNaviActivity or launches TopActivity.
 */
package com.brinoren.sfs.tenant.module;

import android.content.Context;
import android.content.Intent;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.TopActivity;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.base.SfsBaseModule;
import com.brinoren.sfs.tenant.module.exception.ModuleNotLoadedException;

import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * 有効化したモジュールを保持するシングルトン.
 * モジュールクラスはSfsModuleSignatureが持つクラス名から生成する（クラスを持たない、またはビルドに
 * 含まれないモジュールは、トップ画面を開くモジュール（TopScreenModule）として登録する）.
 */
public class SfsModuleManager {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final SfsModuleManager instance = new SfsModuleManager();

	/**
	 * LinkedHashMap iterates in load order, and loading a signature again replaces its module
	 * while keeping its position.
	 */
	private final Map<SfsModuleSignature, SfsBaseModule> modules = new LinkedHashMap<>();

	private SfsModuleManager() {
	}

	public static SfsModuleManager getInstance() {
		return instance;
	}

	/**
	 * モジュールを生成して登録します。
	 * @param signature モジュール
	 * @param context   アプリケーションコンテキスト（モジュールのリソース取得に使う）
	 */
	public synchronized void load(SfsModuleSignature signature, Context context) {
		// Set before any module is built, because TopScreenModule's constructor calls setTitle,
		// which reads context for its strings.
		SfsBaseModule.setContext(context);
		SfsBaseModule module = null;
		if (signature.getModuleClassName() != null) {
			try {
				// Reflection needs a public no-argument constructor; without one, the
				// InstantiationException or IllegalAccessException below is logged.
				module = (SfsBaseModule) Class.forName(signature.getModuleClassName()).newInstance();
			} catch (ClassNotFoundException e) {
				// A missing class is only a warning, because the fallback below still registers a
				// module.
				Timber.w("load: %s is not in this build", signature.getModuleClassName());
			} catch (InstantiationException | IllegalAccessException e) {
				Timber.e(e, "load: %s", signature);
			}
		}
		// Covers a null class name and each caught failure, so every load call registers some
		// module.
		if (module == null) {
			module = new TopScreenModule(signature);
		}
		modules.put(signature, module);
	}

	public synchronized boolean isLoaded(SfsModuleSignature signature) {
		return modules.containsKey(signature);
	}

	public synchronized void isLoadedWithException(SfsModuleSignature signature) throws ModuleNotLoadedException {
		if (!modules.containsKey(signature)) {
			throw new ModuleNotLoadedException(signature);
		}
	}

	/**
	 * 登録済みのモジュールを返します。未登録の場合はnull。
	 */
	public synchronized SfsBaseModule getModule(SfsModuleSignature signature) {
		return modules.get(signature);
	}

	/**
	 * 専用のモジュールクラスを持たないモジュール. トップ画面を持つモジュール（動画、ライブ、写真、ブック、
	 * 音楽、会員イベント）はサイドメニューに出し、トップ画面はグローバルナビ（GlobalNaviActivity.startModuleTop）が開く.
	 * それ以外はトップ画面（ホーム）を開く.
	 */
	private static class TopScreenModule extends SfsBaseModule {

		TopScreenModule(SfsModuleSignature signature) {
			this.signature = signature;
			setTitle();
			// Only these six signatures get an icon and a menu entry here; any other signature
			// sets neither.
			switch (signature) {
				case Vod:
					iconSelectorResourceId = R.drawable.selector_icon_module_vod;
					setIsShowMenu(true);
					break;
				case Live:
					iconSelectorResourceId = android.R.drawable.ic_media_play;
					setIsShowMenu(true);
					break;
				case PicsPackage:
					iconSelectorResourceId = android.R.drawable.ic_menu_gallery;
					setIsShowMenu(true);
					break;
				case Book:
					iconSelectorResourceId = android.R.drawable.ic_menu_agenda;
					setIsShowMenu(true);
					break;
				case Music:
					iconSelectorResourceId = android.R.drawable.ic_lock_silent_mode_off;
					setIsShowMenu(true);
					break;
				case MemberEvent:
					iconSelectorResourceId = android.R.drawable.ic_menu_my_calendar;
					setIsShowMenu(true);
					break;
				default:
					break;
			}
		}

		@Override
		public void setTitle() {
			switch (signature) {
				case Vod:
					title = ResourceHelper.getString(context, R.string.title_activity_vod_top);
					break;
				case Live:
					title = ResourceHelper.getString(context, R.string.live_title);
					break;
				case PicsPackage:
					title = ResourceHelper.getString(context, R.string.contents_category_name_photo);
					break;
				case Book:
					title = ResourceHelper.getString(context, R.string.title_activity_book_top);
					break;
				case Music:
					title = ResourceHelper.getString(context, R.string.module_name_music);
					break;
				case MemberEvent:
					title = ResourceHelper.getString(context, R.string.title_activity_memberevent_title);
					break;
				default:
					// Any other signature uses its enum constant name as the title.
					title = signature.name();
					break;
			}
		}

		@Override
		public void startAction(Context context, int action) {
			// Inside GlobalNaviActivity the screen switches in place and no new activity starts;
			// the action argument is not used on either path.
			if (context instanceof GlobalNaviActivity) {
				if (isShowMenu()) {
					((GlobalNaviActivity) context).startModuleTop(signature);
				} else {
					((GlobalNaviActivity) context).showTab(TenantApplication.TASK.HOME);
				}
				return;
			}
			Intent intent = TopActivity.createIntent(context);
			if (isShowMenu()) {
				// A menu module passes its signature by name, so the top screen can open that
				// module.
				intent.putExtra(GlobalNaviActivity.EXTRA_MODULE_SIGNATURE, signature.name());
			}
			if (!(context instanceof android.app.Activity)) {
				// Starting an activity from a context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK; without it, Android throws an exception.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
}
