package cn.dranoro.yuanyu.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * SharedPreferences 工具类
 */
@SuppressWarnings("ALL")
public class SPreferenceUtils {
    /**
     * Static and shared by the whole class. init must run before any other method, or the calls
     * throw NullPointerException.
     */
    private static SharedPreferences preferences;
    private static SPreferenceUtils instance;

    private SPreferenceUtils() {
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new SPreferenceUtils();
        }
        // Calling init again replaces the file, which is named after the package plus "_pref".
        preferences = context.getSharedPreferences(context.getPackageName() + "_pref", Context.MODE_PRIVATE);
    }


    /**
     * Types with no native SharedPreferences setter are stored as Base64 of their Gson JSON.
     * getObject reverses this. A null value falls into that branch too.
     */
    public static SPreferenceUtils put(final String key, Object value) {
        if (value instanceof Integer) {
            preferences.edit().putInt(key, (int) value).apply();
        } else if (value instanceof Boolean) {
            preferences.edit().putBoolean(key, (boolean) value).apply();
        } else if (value instanceof Float) {
            preferences.edit().putFloat(key, (float) value).apply();
        } else if (value instanceof Long) {
            preferences.edit().putLong(key, (long) value).apply();
        } else if (value instanceof String) {
            preferences.edit().putString(key, (String) value).apply();
        } else {
            String json = new Gson().toJson(value);
            // With Base64.DEFAULT the output includes line breaks, which Base64.decode accepts
            // when reading back.
            String base64 = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
            preferences.edit().putString(key, base64).apply();
        }
        // Returns the singleton so calls can be chained. Writes are asynchronous through apply.
        return instance;
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * 根据Key 获取值
     *
     * @param key      键
     * @param defValue 默认值
     * @return 没有该key返回默认值，有该key返回对应的值
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * 根据Key 获取值
     *
     * @param key 键
     * @return 没有该key返回0，有该key返回对应的值
     */
    public static float getFloat(String key) {
        return preferences.getFloat(key, 0.0f);
    }

    /**
     * 根据Key 获取值
     *
     * @param key 键
     * @return 没有该key返回0，有该key返回对应的值
     */
    public static long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    /**
     * 根据Key 获取值
     *
     * @param key 键
     * @return 没有该key返回null，有该key返回对应的值
     */
    public static String getString(String key) {
        return preferences.getString(key, null);
    }

    /**
     * 根据Key 获取对象
     *
     * @param key     键
     * @param typeTwo 对象的类型
     * @return 没有该key或内容不是json返回null，否则返回解析出的对象
     */
    public static Object getObject(String key, Type typeTwo) {
        String mbObjectStr = preferences.getString(key, null);
        if (TextUtils.isEmpty(mbObjectStr)) {
            return null;
        }
        String json = new String(Base64.decode(mbObjectStr, Base64.DEFAULT));
        // Stored text that does not decode to JSON gives null instead of a parse exception. put also
        // writes bare values (a Double, Short or enum), which pass the check inside an array.
        if (TextUtils.isJson("[" + json + "]")) {
            return new Gson().fromJson(json, typeTwo);
        }
        return null;
    }

    /**
     * 根据Key 移除
     *
     * @param key 键
     */
    public static SPreferenceUtils remove(final String key) {
        preferences.edit().remove(key).apply();
        return instance;
    }

    /**
     * 移除所有
     */
    public static SPreferenceUtils removeAll() {
        preferences.edit().clear().apply();
        return instance;
    }
}
