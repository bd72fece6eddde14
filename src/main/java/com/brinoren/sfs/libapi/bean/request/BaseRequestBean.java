/*
 * Base for API request beans: subclasses declare plain fields and override getRequestURI and
 * getRequestMethod. getParamMap turns the instance into a flat string map by reflecting over the
 * non-static, non-final fields of the class and its superclasses up to this one. Scalars become
 * toString values, arrays and collections become indexed keys, and other element types are
 * flattened recursively. The map then also gets format, an auth_code valid for 600 seconds,
 * time_diff and tenant_id.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.bean.BaseBean;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libcommon.util.BLog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * リクエスト時に使用する基底クラス.
 */
public abstract class BaseRequestBean implements BaseBean {
	private static final long serialVersionUID = -8523320660437203658L;

	/**
	 *　リクエストスキーム
	 */
	public enum RequestMethod {
		HTTP_GET,   // HTTP_GET
		HTTP_POST,  // HTTP_POST
	};

	/**
	 *　取得リクエストスキームメソッド
	 * @return リクエストスキーム
	 */
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}

    /**
     * リクエスト情報のMap取得
     *
     * @return Map<String, String>
     */
    public HashMap<String, String> getParamMap() {
        return serializeObject(this, "");
    }

	/**
	 * リクエスト情報のMap生成
	 *
	 * @param obj    生成Object
	 * @param prefix 接頭辞
	 * @return Map
	 */
	protected HashMap<String, String> serializeObject(Object obj, String prefix) {
		HashMap<String, String> map = new HashMap<String, String>();

		Class<? extends Object> cls = obj.getClass();
		ArrayList<Field> fields = createFieldList(cls);

		for (Field field : fields) {
			try {
				if ((Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()))) {
					continue;
				}
				String fieldName = field.getName();
				field.setAccessible(true);

				Object value = field.get(obj);
				if (value == null) {
					continue;
				}
				String fieldValue = null;
				if ( value instanceof char[] ) {
					// This branch must come before the array branch, because a char[] is an array
					// but cannot be cast to Object[].
					fieldValue = new String((char[]) value);
				} else if ((value instanceof Collection) || (value.getClass().isArray())) {
					Object[] valueArray = null;
					if (value instanceof Collection) {
						valueArray = ((Collection) value).toArray();
					} else {
						valueArray = ((Object[]) value);
					}

					for (int i = 0; i < valueArray.length; i++) {
						if ( valueArray[i].getClass() == String.class) {
							map.put(prefix + fieldName + "[" + String.valueOf(i) + "]", (String) valueArray[i]);
						} else if ( valueArray[i].getClass() == Integer.class) {
							// Integer elements use the index zero-padded to ten digits, so element
							// 3 of key_ids becomes key_ids[0000000003], while String elements use
							// the plain index.
							map.put(prefix + fieldName + "[" + String.format( Locale.JAPAN,  "%010d", i )
									+ "]", valueArray[i].toString() );
						} else if ( valueArray[i].getClass() == BaseMultipartRequestBean.MultipartByte.class ) {
							// エンコードされたバイナリは送らないようにする
							continue;
						} else {
							// Element fields are keyed as prefix+fieldName+nestedName with no
							// separator. The recursive call also adds its own format and auth
							// entries, which the entries written after the loop replace.
							map.putAll(serializeObject(valueArray[i], prefix + fieldName));
						}
					}
				} else {
					// isValidValue drops Integer.MIN_VALUE, so an Integer field holding it is
					// omitted just like null.
					if ( true == isValidValue(value) ) {
						fieldValue = value.toString();
					} else {
						continue;
					}
				}
				if (fieldValue != null) {
					map.put(prefix + fieldName, fieldValue);
				}
			} catch (Exception e) {
				BLog.e("BaseRequestBean#serializeObject", e);
				continue;
			}
		} //  end of for

        try {
            map.put("format", "json");

            String userCode = Property.getProductionUserCode();//user_code
            String secretKey = Property.getProductionSecretKey();//secret_key

            long nowTime = System.currentTimeMillis();
            // Unix seconds ten minutes ahead: for now = 1,000,000,000 ms, expire is 1,000,000 +
            // 600 = 1,000,600.
            long expire = nowTime / 1000 + 600;//600秒

            SecureRandom random = new SecureRandom();
            long rand = random.nextInt();

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(String.format("%d", rand).getBytes());
            // The random int is hashed with SHA-1, and only the first 8 hex characters are kept as
            // the salt.
            String value2 = toEncryptedString(digest).substring(0, 8);

            // digest() resets the MessageDigest, so the same instance can hash this string.
            // secretKey goes only into this hash, while auth_code carries userCode, expire, the
            // salt and the 40-character hex digest.
            byte[] digest2 = md.digest(String.format("%s,%d,%s,%s", userCode, expire, value2, secretKey).getBytes());

            String authText = toEncryptedString(digest2);

            map.put("auth_code", String.format("%s,%d,%s,%s", userCode, expire, value2, authText));

            TimeZone tz = new GregorianCalendar().getTimeZone();
            int offsetInMillis = tz.getRawOffset();
            // Whole hours of the raw offset, ignoring daylight saving, are turned into minutes.
            // For UTC+9, 32,400,000 ms gives 9 hours, which gives 540. An offset of 5h30m
            // truncates to 5 hours, which gives 300.
            long timeDiff = TimeUnit.HOURS.convert(offsetInMillis, TimeUnit.MILLISECONDS) * 60;
            map.put("time_diff", String.format("%d", timeDiff));

            map.put("tenant_id", com.brinoren.sfs.libtenant.Property.getTenantId());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Callers then receive null instead of the map, and the fields gathered above are
            // lost.
            return null;
        }
		return map;
	}

	/**
	 * バイト配列を16進文字列に変換
	 *
	 * @param data
	 * @return 16進文字列
	 */
	private String toEncryptedString(byte[] data) {
		final StringBuilder builder = new StringBuilder();
		for (byte b : data) {
			// Each byte becomes two lowercase hex digits, negative ones too (-1 gives ff), so a
			// 20-byte digest yields 40 characters.
			builder.append(String.format("%02x", b));
		}
		return builder.toString();
	}

	/**
	 * 数値Objecの妥当性チェック
	 *
	 * @param obj Object
	 * @return 妥当なObjectかどうか
	 */
	private boolean isValidValue(Object obj) {
		// Returns false only for Integer.MIN_VALUE, an InputStream or a MultipartByte, and accepts
		// every other value.
		if (obj instanceof Number) {
			if (obj instanceof Integer) {
				int value = Integer.parseInt(obj.toString());
				if (Integer.MIN_VALUE == value) {
					return false;
				}
			} else if (obj instanceof Float) {
				try {
					Float.valueOf(Float.parseFloat(obj.toString()));
				} catch (NumberFormatException nfe) {
					return false;
				}
			}
		} else if ((obj instanceof InputStream) || (obj instanceof BaseMultipartRequestBean.MultipartByte)) {
			return false;
		}
		return true;
	}

	/**
	 * フィールドリスト生成
	 *
	 * @param cls Object.class
	 * @return ArrayList<Field>
	 */
	@SuppressWarnings("unchecked")
	protected ArrayList<Field> createFieldList(Class<? extends Object> cls) {
		ArrayList<Field> fields = new ArrayList<Field>();
		try {
			Field[] f = cls.getDeclaredFields();
			for (Field field : f) {
				fields.add(field);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stops once the fields of BaseRequestBean are added, so Object is never reached. Subclass
		// fields come before inherited ones.
		if(cls != BaseRequestBean.class && cls.getSuperclass() != null) {
            fields.addAll(createFieldList(cls.getSuperclass()));
        }
		return fields;
	}

    public String getRequestURI() {
        // The base has no endpoint, and subclasses override this to return their own.
        return null;
    }
}
