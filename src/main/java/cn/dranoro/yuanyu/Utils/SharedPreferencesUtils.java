/*
 * Reads and writes string values in one named SharedPreferences file, using a single Editor
 * created in the constructor.
 */
package cn.dranoro.yuanyu.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 对Share参数读写的工具类，简化步骤
 */
public class SharedPreferencesUtils
{
    /**
     * Created once and reused, so every save goes through this one editor.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;

    public SharedPreferencesUtils(Context context,String filename,int mode){
        //参数1，filename:  存储Xml的名称
        //参数2，mode：     未使用，始终以私有模式创建
        sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        //初始化编辑器
        editor = sp.edit();
    }

    /**
     * 获取本地保存的字符串
     * @param key
     * @param defValue
     * @return
     */
    public String getNativeInfo(String key,String defValue){
        return sp.getString(key,defValue);
    }

    public void saveInfoToNative(String key,String value){
        editor.putString(key,value);
        // commit writes the value to disk on the calling thread before it returns; its success
        // result is not used.
        editor.commit();
    }
}
