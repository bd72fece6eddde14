/*
 * Collects the binary parts of a multipart request. getByteMap reflects over the same field list
 * that getParamMap uses, but keeps only MultipartByte values, which the string serialization
 * skips, so the two maps together describe one request. A MultipartByte holds the given byte array
 * as it is, together with the filename and MIME type sent with it.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libcommon.util.BLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * バイト配列を含んだMultipartリクエストする場合に使用する基底クラス
 * @see BaseRequestBean
 */
public class BaseMultipartRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 5412002952043638509L;

	/**
	 * リクエスト情報のMap取得
	 * @return Map<String, MultipartByte>
	 */
	public HashMap<String, MultipartByte> getByteMap() {
		// Unlike serializeObject, nothing is recursed into and no format or auth entries are
		// added, so the map is empty when no field holds a MultipartByte.
		return serializeByteObject(this, "");
	}

	/**
	 * リクエスト情報のMap生成
	 * @param obj 生成Object
	 * @param prefix 接頭辞
	 * @return Map
	 */
	private HashMap<String, MultipartByte> serializeByteObject(Object obj, String prefix) {
		HashMap<String, MultipartByte> map = new HashMap<String, MultipartByte>();

		Class<? extends Object> cls = obj.getClass();
		ArrayList<Field> fields = createFieldList(cls);

		for (Field field : fields) {

			try {
				if ( (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) ) {
					continue;
				}
				String fieldName = field.getName();
				field.setAccessible(true);
				Object value = field.get(obj);
				if (value == null) {
					continue;
				}
				if ((value instanceof Collection) || (value.getClass().isArray())) {
					Object[] valueArray = null;
					if (value instanceof Collection) {
						valueArray = ((Collection) value).toArray();
					} else {
						valueArray = ((Object[])value);
					}

					for ( int i = 0; i < valueArray.length; i++ ) {
						if ( valueArray[i].getClass() == MultipartByte.class ) {
							// Keys use the element's position in the whole array or collection:
							// for images = {a, b} where only b is a MultipartByte, the single key
							// is images[1].
							map.put(prefix+fieldName+"["+String.valueOf(i)+"]", (MultipartByte)valueArray[i]);
						}
					}
				} else if (value instanceof MultipartByte) {
					map.put(prefix+fieldName, (MultipartByte)value);
				}
			} catch (Exception e) {
				// A field that fails to read is logged and left out, and the remaining fields are
				// still collected.
				BLog.e("BaseMultipartRequestBean#serializeByteObject", e );
				continue;
			}
		} //  end of for
		return map;
	}


	/**
	 * 変換されたバイナリを含めたStringでPOSTする場合に使用<br>
	 * バイナリの詳細は filrename と mimetype
	 */
	public static class MultipartByte {
		private byte[] bytes;
		private String filename;
		private String mimeType;

		/** コンストラクタ */
		public MultipartByte( byte[] bytes, String filename, String mimeType ) {
			this.bytes = bytes;
			this.filename = filename;
			this.mimeType = mimeType;
		}
		/** ファイル名
		 * @return の取得
		 */
		public String getFilename() {
			return this.filename;
		}
		/** データ
		 * @return の取得
		 */
		public byte[] getBytes() {
			return this.bytes;
		}
		/** mimetype
		 * @return の取得
		 */
		public String getMimeType() {
			return this.mimeType;
		}
	}

}
