/*
 * Static string helpers: validation of phone numbers, passwords, URLs, e-mail addresses, file
 * paths, JSON and decimals, plus date parsing to epoch milliseconds, punctuation removal, duration
 * formatting and rounding a battery percentage to quarter levels. Every validator returns false
 * for null or empty input, except isDecimal, which relies on a parse exception, and
 * checkPhoneAndPsw, which reads the password's length directly.
 */
package cn.dranoro.yuanyu.Utils;

import android.util.Patterns;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextUtils {

    /**
     * Eleven digits: 13 followed by any digit, 15 followed by any digit except 4, or 18 followed
     * by 0 or 5 to 9, then eight more digits; "13812345678" matches and "15412345678" does not.
     */
    private static final String REGEX_MOBILE = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";

    /**
     * 手机号验证
     * @param phoneNumber
     * @param psw
     * @return
     */
    public static boolean checkPhoneAndPsw(String phoneNumber, String psw) {
        // Only checks that a phone number is present and that the password has exactly 6
        // characters; the phone number's format is not checked, so "x" with "123456" returns true.
        if (TextUtils.isEmpty(phoneNumber) ||  psw.length() != 6)  {
            return false;
        }
        return true;
    }


    /**
     * 验证手机合法性
     */
    public static boolean isMobile(String mobileNum) {

        if (isEmpty(mobileNum)) {
            return false;
        }
        return Pattern.matches(REGEX_MOBILE, mobileNum);
    }
    /**
     * 验证字符串是否为空
     */
    public static boolean isEmpty(String s) {

        return s == null || s.length() == 0;
    }

    /**
     * 判断字符串是否符合密码规则
     */
    public static boolean isValidPassword(String pwd) {

        if (isEmpty(pwd)) {
            return false;
        }


        // Accepts passwords of 6 to 12 characters inclusive, with no rule on which characters are
        // used.
        if ((pwd.length() > 5) && (pwd.length() < 13)) {
            return true;
        }


        return false;
    }

    /**
     * 验证字符串是否为链接地址
     */
    public static boolean isUrl(String url) {

        if (isEmpty(url)) {
            return false;
        }

        // Pattern.matches needs the whole string to match, so text with a URL inside other words
        // fails.
        return Pattern.matches(Patterns.WEB_URL.pattern(), url);
    }

    /**
     * 验证字符串是否为文件路径
     */
    public static boolean isFilePath(String filePath) {

        if (isEmpty(filePath)) {
            return false;
        }
        // Only absolute paths pass, e.g. "/sdcard/a.txt" but not "a.txt"; the file is not checked
        // for existence.
        return filePath.startsWith(File.separator);
    }


    /**
     * 验证是否有效的E-Mail地址
     */
    public static boolean isEmail(String email) {

        if (isEmpty(email)) {
            return false;
        }

        return Pattern.matches(Patterns.EMAIL_ADDRESS.pattern(), email);

    }

    /**
     * 该 JSON STRING 是否满足 json 的格式规则
     */
    public static boolean isJson(String json) {

        if (isEmpty(json)) {
            return false;
        }
        try {
            // Tries to parse an object first and then an array, so "[1,2]" fails the first parse
            // and passes the second.
            JSONObject jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            try {
                JSONArray jsonArray = new JSONArray(json);
            } catch (JSONException e1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 该 STRING 是否满足 float 的格式规则
     */
    public static boolean isDecimal(String decimal) {

        boolean flag = true;

        try {
            // Float.parseFloat also accepts forms such as "NaN", "1e3" and "2f" and ignores
            // surrounding whitespace; null throws, which is caught and gives false.
            Float.parseFloat(decimal);
        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }

    public static long getTimeStamp(String format, String date) {
        // The pattern uses the default locale and time zone; a date that does not parse returns 0.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long timestamp = 0;
        try {
            timestamp = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }


    public static String removeSymbol(String text) {
        // Removes ASCII and full-width punctuation, spaces and newlines, then trims, e.g. "a, b!"
        // becomes "ab".
        String regex = "[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？]";
        Matcher m = Pattern.compile(regex).matcher(text);
        text = m.replaceAll("").trim();
        return text;
    }
    //当前秒转化为 小时 分钟 秒
    public static String secondToReadable(int second) {
        // For 3725 seconds this gives 1 h, 2 min and 5 s, so "01:02:05"; 125 gives "02:05" because
        // the hour part is left out when it is zero.
        int mSecond = second % 60;
        int mMinute = (second % 3600) / 60;
        int mHour = second / 3600;

        StringBuilder readable = new StringBuilder();
        //若存在小时 则显示 时:分:秒，否则显示 分:秒
        if (mHour > 0) {
            readable.append(mHour > 9 ? mHour : "0" + mHour);
            readable.append(":");
            readable.append(mMinute > 9 ? mMinute : "0" + mMinute);
            readable.append(":");
            readable.append(mSecond > 9 ? mSecond : "0" + mSecond);
        } else {
            readable.append(mMinute > 9 ? mMinute : "0" + mMinute);
            readable.append(":");
            readable.append(mSecond > 9 ? mSecond : "0" + mSecond);
        }
        return readable.toString();
    }


    /*
     * 将电量百分比换成对应的电量档位
     */
    public static final int ONE_FOURTHS_POWER = 25;
    public static final int TWO_FOURTHS_POWER = 50;
    public static final int THREE_FOURTHS_POWER = 75;
    public static final int FULL_POWER = 100;
    public static final int LOW_POWER = 0;

    public static final String TODAY = "今天";
    public static final String TOMORROW = "明天";
    public static final String AFTER_TOMORROW = "后天";
    private int oldState = -1;
    /**
     * Rounds a percentage up to the next quarter, e.g. 60 gives 75. Values below 10 return
     * LOW_POWER, 100 and above FULL_POWER.
     */
    public static int getElectricity(int electricity){
        // Boundaries: 75 gives 100, 74 gives 75, 25 gives 50 and 10 gives 25; negative input gives
        // LOW_POWER.
        if(electricity>=THREE_FOURTHS_POWER&&electricity<FULL_POWER){
            return FULL_POWER;
        }else if(electricity>=TWO_FOURTHS_POWER&&electricity<THREE_FOURTHS_POWER){
            return THREE_FOURTHS_POWER;
        }else if(electricity>=ONE_FOURTHS_POWER&&electricity<TWO_FOURTHS_POWER){
            return TWO_FOURTHS_POWER;
        }else if(electricity>=10&&electricity<ONE_FOURTHS_POWER){
            return ONE_FOURTHS_POWER;
        }

        return electricity>=FULL_POWER?FULL_POWER:LOW_POWER;
    }

    private static String showDateDetail(int day) {

        // Maps a day offset of 0, 1 or 2 to its label; any other offset gives an empty string.
        switch (day) {
            case 0:
                return TODAY;
            case 1:
                return TOMORROW;
            case 2:
                return AFTER_TOMORROW;
        }
        return "";
    }

}
