/*
 * Turns a request bean into a flat map of string parameters by reflection. getParamMap starts
 * serializeObject on the bean itself with an empty prefix. serializeObject reads each non-static,
 * non-final field from the runtime class up through BaseRequestBean and writes simple values under
 * their field names. Arrays and collections become indexed keys, and non-string elements are
 * serialized recursively. Subclasses supply the HTTP method and the request path.
 */
package com.brinoren.sfs.tenant.module.vod.bean.request;

import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.module.vod.bean.BaseBean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public abstract class BaseRequestBean implements BaseBean {

    private static final long serialVersionUID = -8523320660437203658L;

    public enum RequestMethod {
        HTTP_GET,
        HTTP_POST,
    }

    /**
     * APIリクエストのメソッドを返す
     *
     * @return HTTP_GET または HTTP_POST
     */
    public abstract RequestMethod getRequestMethod();

    /**
     * APIリクエストのURLを返す（共通のHOSTは返さない）
     *
     * @return ホスト以下に続くapiリクエストの先文字列を返す
     */
    protected abstract String getRequestPath();

    /**
     * APIリクエストのURLを返す（共通のHOSTは返さない）
     *
     * @return 既定ではnull
     */
    public String getRequestURI() {
        return null;
    }

    /**
     * Session values carried by every request; createFieldList reaches this class, so both are
     * serialized like subclass fields.
     */
    private String page_ssn_c;
    private String plyr_ssn_c;

    public String getPage_ssn_c() {
        return page_ssn_c;
    }

    public void setPage_ssn_c(String page_ssn_c) {
        this.page_ssn_c = page_ssn_c;
    }

    public String getPlyr_ssn_c() {
        return plyr_ssn_c;
    }

    public void setPlyr_ssn_c(String plyr_ssn_c) {
        this.plyr_ssn_c = plyr_ssn_c;
    }

    /**
     * ParamHashMap予測値取得（serialize_object実施後）
     *
     * @return ParamHashMap予測値
     */
    public HashMap<String, String> getParamMap(){
        return serializeObject(this, "");
    }

    /**
     * serializeObject.<br>
     * 1.各フィールドに対しイテレータ<br>
     * 2.フィールド直下の変数はそのまま追加<br>
     * 3.フィールド直下の配列・コレクションの要素に"[i]"付与<br>
     * 4.要素がオブジェクトの場合接頭辞"name[i]."付与し再帰
     *
     * @param obj シリアライズ対象オブジェクト
     * @param prefixStr 接頭辞文字列
     * @return　シリアライズ済みHashMap
     *
     */
    private HashMap<String, String> serializeObject(Object obj, String prefixStr){

        HashMap<String, String> extHashedObject = new HashMap<String, String>();
        // Subclass fields come first and BaseRequestBean's fields last, so when a field name
        // repeats, the later put from the superclass wins.
        ArrayList<Field> fields = createFieldList(obj.getClass());
        for (Field field : fields) {
            try {
                int mod = field.getModifiers();
                // [static]定数のスキップ
                if (Modifier.isStatic(mod))
                    continue;
                // [final]フィールドのスキップ
                if (Modifier.isFinal(mod))
                    continue;

                String fieldName = field.getName();
                // Needed for private fields such as page_ssn_c.
                field.setAccessible(true);
                Object value = field.get(obj);
                String strValue = null;
                if (value == null) { // null
                    // A null field is still sent, as an empty value under its name.
                    strValue = "";
                } else if (value instanceof char[]) { // char[]
                    // char[] is checked before the array branch so it becomes one string instead
                    // of indexed entries.
                    strValue = new String((char[]) value);
                } else if (value instanceof Collection<?> || value.getClass().isArray()) { // コレクション⇒配列
                    Object[] valueList;
                    if (value instanceof Collection<?>) valueList = ((Collection<?>) value).toArray();
                    else valueList = (Object[]) value;

                    // In this branch strValue stays null, so no plain key is written for the field
                    // itself. Strings go in as name[i], and other elements recurse with the prefix
                    // name[i]. For example, tags {"a","b"} gives tags[0]=a and tags[1]=b, and
                    // items holding an object with id 5 gives items[0].id=5.
                    for (int i = 0; i < valueList.length; i++) {
                        if(valueList[i].getClass() == String.class) extHashedObject.put(prefixStr+fieldName + "[" + i + "]", (String)valueList[i]);
                        else {
                            HashMap<String, String> hashObj = serializeObject(valueList[i], prefixStr+fieldName + "[" + i + "].");
                            extHashedObject.putAll(hashObj);
                        }
                    }
                } else if (isValidValue(value)) { // 正常な値の場合
                    strValue = value.toString();
                }

                // strValue is still null for collections and for numbers rejected by isValidValue,
                // which leaves those fields out of the map.
                if (strValue != null) {
                    extHashedObject.put(prefixStr+fieldName, strValue);
                }
            } catch (Exception e) {
                // A failure on one field is logged, and the loop goes on with the next field.
                BLog.e("BaseRequestBean#serializeObject", e);
            }
        }
        return extHashedObject;
    }

    /**
     *
     * 値がリクエストパラメータとして有効か判定する
     *
     * @param value 値
     * @return　true:有効 false:不要（Integer.MIN_VALUEの数値）
     */
    private boolean isValidValue(Object value) {
        // Integer.MIN_VALUE 以外の場合
        if (value instanceof Number) {
            // Integer.MIN_VALUE marks a number as unset, so such a field is omitted while 0 is
            // sent as "0"; a value that is not a Number is always valid.
            if (Integer.parseInt(value.toString()) != Integer.MIN_VALUE) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * 与えられたクラスからBaseRequestBeanまでのフィールドのArrayListを返す
     *
     * @param clazz クラス情報
     * @return ArrayList<Field>
     */
    private ArrayList<Field> createFieldList(Class<? extends Object> clazz) {
        ArrayList<Field> fieldList = new ArrayList<Field>();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            fieldList.add(field);
        }
        // Walks up the superclasses until BaseRequestBean itself has been included, then stops.
        if (clazz != BaseRequestBean.class) {
            fieldList.addAll(createFieldList(clazz.getSuperclass()));
        }
        return fieldList;
    }

}
