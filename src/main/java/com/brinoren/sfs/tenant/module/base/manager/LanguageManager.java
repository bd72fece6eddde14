/*
 * Resolves the display language from stored preferences with fallbacks, and applies it to the
 * process default locale and to resources. setLanguage writes the choice to both the tenant and
 * libapi stores and then calls setLocale. setLocale rereads the choice through getCurrentLanguage,
 * so every reader follows one resolution order. The static appendLangCode builds a short-lived
 * instance only to read that code.
 */
package com.brinoren.sfs.tenant.module.base.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;

import com.brinoren.sfs.common.core.Preference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * 表示言語の管理
 * 選択された言語コードを Preference に保存し、アプリのロケールに反映します。
 */
public class LanguageManager {

	/** getCurrentSettingList の各要素のキー: 言語コード */
	public static final String KEY_CODE = "code";
	/** getCurrentSettingList の各要素のキー: 表示名 */
	public static final String KEY_NAME = "name";

	/** URL に付与する言語パラメータ名 */
	private static final String PARAM_LANG = "lang";

	/** 既定の言語 */
	private static final String FALLBACK_LANGUAGE = "ja";

	/** 選択できる言語 (コード, その言語での名前) */
	private static final String[][] LANGUAGES = {
			{"ja", "日本語"},
			{"en", "English"},
			{"zh-TW", "繁體中文"},
	};

	private Context context;

	public LanguageManager(Context context) {
		this.context = context;
	}

	/**
	 * 言語選択UIを表示するか (登録時にサーバーから受け取った設定)
	 */
	public boolean isLanguageSettingEnabled() {
		// Only a stored value of exactly 1 enables the UI; any other number hides it.
		return Preference.getLanguageSettingEnabled() == 1;
	}

	/**
	 * 現在の言語コード。未選択の場合はサーバーの既定言語、それもなければ日本語。
	 */
	public String getCurrentLanguage() {
		// Each step treats null and empty alike; e.g. an empty tenant value, an empty libapi value
		// and a default of "en" resolve to "en".
		String lang = Preference.getSelectedLanguage();
		if (lang == null || lang.isEmpty()) {
			lang = com.brinoren.sfs.libapi.core.Preference.getSelectedLanguage();
		}
		if (lang == null || lang.isEmpty()) {
			lang = Preference.getDefaultLanguage();
		}
		if (lang == null || lang.isEmpty()) {
			lang = FALLBACK_LANGUAGE;
		}
		return lang;
	}

	/**
	 * 現在の言語の表示名
	 */
	public String getCurrentLanguageStr() {
		String code = getCurrentLanguage();
		// Matching ignores case, so a stored "ZH-tw" still shows the zh-TW name; a code outside
		// the table is returned as its own name.
		for (String[] language : LANGUAGES) {
			if (language[0].equalsIgnoreCase(code)) {
				return language[1];
			}
		}
		return code;
	}

	public boolean isJapanese() {
		// Lowercasing with Locale.US keeps this check independent of the default locale, which
		// setLocale changes.
		return getCurrentLanguage().toLowerCase(Locale.US).startsWith("ja");
	}

	/**
	 * 選択できる言語の一覧 (各要素はキー KEY_CODE と KEY_NAME を持つ)
	 */
	public List<Map<String, String>> getCurrentSettingList() {
		List<Map<String, String>> list = new ArrayList<>();
		for (String[] language : LANGUAGES) {
			Map<String, String> item = new HashMap<>();
			item.put(KEY_CODE, language[0]);
			item.put(KEY_NAME, language[1]);
			list.add(item);
		}
		return list;
	}

	/**
	 * 言語を保存してロケールに反映します。
	 * API 側 (libapi) の言語設定にも同じ値を保存します。
	 */
	public void setLanguage(String language) {
		Timber.d("setLanguage: %s", language);
		// Both stores are written before setLocale rereads the code; an empty string makes
		// getCurrentLanguage fall through to the next source.
		Preference.setSelectedLanguage(language);
		com.brinoren.sfs.libapi.core.Preference.setSelectedLanguage(language);
		setLocale();
	}

	/**
	 * 現在の言語をアプリのリソースのロケールに反映します。
	 */
	public void setLocale() {
		Locale locale = toLocale(getCurrentLanguage());
		Locale.setDefault(locale);
		updateResources(context.getResources(), locale);
		Context app = context.getApplicationContext();
		// The application context has its own Resources, so it is updated too when it is a
		// different object.
		if (app != null && app != context) {
			updateResources(app.getResources(), locale);
		}
	}

	/**
	 * URL に現在の言語コードを付与します。 (例: https://host/path?lang=ja)
	 */
	public static String appendLangCode(Context context, String url) {
		if (url == null || url.isEmpty()) {
			return url;
		}
		String lang = new LanguageManager(context).getCurrentLanguage();
		Uri uri = Uri.parse(url);
		// An existing lang parameter is kept even if it differs from the current language.
		if (uri.getQueryParameter(PARAM_LANG) != null) {
			return url;
		}
		// The parameter is appended after any existing query parameters, with the value encoded by
		// Uri.Builder.
		return uri.buildUpon().appendQueryParameter(PARAM_LANG, lang).build().toString();
	}

	private static Locale toLocale(String code) {
		// "zh-TW" or "zh_TW" gives Locale("zh", "TW") and "ja" gives Locale("ja"); parts after the
		// second are ignored.
		String[] parts = code.split("[-_]");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	@SuppressWarnings("deprecation")
	private static void updateResources(Resources resources, Locale locale) {
		// Works on a copy of the current configuration, changing only its locale before it is
		// applied.
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
