/*
 * Collects the chat form fields for one live and one member into an insertion-ordered map at
 * construction, then turns them into a URL-encoded query string. The constructor fixes both the
 * keys and their order, so the string lists tenant_id, contents_id, title, membership_id, nickname
 * and icon in that order.
 */
package com.brinoren.sfs.tenant.module.live.data;

import android.content.Context;

import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.libapi.bean.response.MemberCertResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.LiveDetailV2ResponseBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ライブチャットフォームに渡すパラメータ（ライブと投稿者の情報）
 */
public class LiveChatFormData {

	/**
	 * A LinkedHashMap keeps put order, and that order becomes the parameter order of the generated
	 * string.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public LiveChatFormData(Context context, int contentsId, int membershipId,
			LiveDetailV2ResponseBean.DataAttr liveData, MemberCertResponseBean.DataAttr userData) {
		params.put("tenant_id", Property.getTenantId());
		params.put("contents_id", String.valueOf(contentsId));
		params.put("title", liveData != null ? liveData.getTitle() : null);
		params.put("membership_id", String.valueOf(membershipId));
		params.put("nickname", userData != null ? userData.getNickname() : null);
		params.put("icon", userData != null ? userData.getIcon() : null);
	}

	/**
	 * "key=value&..." の形のリクエストパラメータ（値は URL エンコード）
	 */
	public String createChatFormRequestParameter() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			// A null value, such as the title when no live data was given, becomes an empty
			// string, so the pair is still sent as "title=" rather than left out.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
