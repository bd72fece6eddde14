/*
 * Decodes a JSON string into an instance of the given class with JSONIC.
 */
package com.brinoren.sfs.tenant.module.live.json;

import net.arnx.jsonic.JSON;

/**
 * JSON 文字列をレスポンス Bean に変換する
 */
public class JSONParser {

	public <T> T getBean(String json, Class<T> cls) throws Exception {
		return JSON.decode(json, cls);
	}
}
