/*
 * Converts Chinese text to lowercase pinyin without tones using pinyin4j, after first turning each
 * digit into its Chinese numeral. Text that contains a Latin letter is rejected with null. The
 * per-character conversion feeds three string forms: syllables joined by spaces, syllables run
 * together, and a regular expression built from the syllables. A separate helper pads a string
 * with zeros up to 30 characters.
 */
package cn.dranoro.yuanyu.Utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class HanZiToPinYinUtils {

    /**
     * 获取汉字拼音，拼音之间以空格分隔
     * @param hanZi
     * @return
     */
    public static String toPinYinSpace(String hanZi) {
        //不能有英文字符
        if (hanZi.matches(".*[a-zA-Z]+.*")) {
            return null;
        }
        //传入的字符串（由数字中文构成）判空后转换为(中文)
        if (android.text.TextUtils.isEmpty(hanZi)) {
            // The empty string passes the letter check and then returns null here, just like input
            // that contains letters.
            return null;
        }
        // For example "3楼" becomes "三楼" here and then "san lou" after conversion.
        hanZi = getChinese(hanZi);
        // 使用一个StringBuffer对象，加快字符串

        StringBuffer sb = new StringBuffer();
        // 遍历字符串中的汉字，转换为字母，不是汉字，返回原字符

        for (int i = 0; i < hanZi.length(); i++) {
            // 提取字符串中的每个汉字
            char word = hanZi.charAt(i);

            // 增加语句 对字符串单个汉字 转换为拼音 后面+" "
            sb.append(toPinYin(word) + " ");
        }
        //转换出来的拼音 去空
        String pinyin = sb.toString().trim();
        //获取字符串末尾内容比较 是否为deng

        if (pinyin.endsWith("deng")) {
            //去掉末尾 " deng"
            return pinyin.substring(0, Math.max(0, pinyin.length() - 5));
        }
        // A trailing "deng" syllable and its leading space are dropped, e.g. "a deng" becomes "a".
        // A single "deng" with no space before it gives an empty string.
        return pinyin;
    }
    /**
     * Works like toPinYinSpace but with no separator and no empty-string check, so "" gives "",
     * and a trailing "deng" is kept; "12" becomes "一二" and then "yier".
     */
    public static String toPinYin(String hanZi) {
        //不能有英文字符
        if (hanZi.matches(".*[a-zA-Z]+.*")) {
            return null;
        }
        //传入的字符串（由数字中文构成）转换为(中文)
        hanZi = getChinese(hanZi);
        // 使用一个StringBuffer对象，加快字符串
        StringBuffer sb = new StringBuffer();
        // 遍历字符串中的汉字，转换为字母，不是汉字，返回原字符
        for (int i = 0; i < hanZi.length(); i++) {
            // 提取字符串中的每个汉字
            char word = hanZi.charAt(i);
            // 对字符串单个汉字 转换为拼音
            sb.append(toPinYin(word));
        }
        //转换出来的拼音
        String pinyin = sb.toString();
        return pinyin;
    }

    /**
     * 将单个的汉字转化为拼音
     * @param hanZi
     * @return
     */
    public static String toPinYin(char hanZi) {
        // 设置中文转拼音输出格式
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // 设置拼音不带声调
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // 设置u显示方式
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        // 设置输出大小写
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        // 存放拼音的临时变量
        String[] pyStrArr = null;
        // 如果是汉字
        if (hanZi >= 0x4E00 && hanZi <= 0x9FA5) {
            // Only characters from 0x4E00 to 0x9FA5, the basic CJK Unified Ideographs block, are
            // looked up; everything else skips pinyin4j.
            try {
                pyStrArr = PinyinHelper.toHanyuPinyinStringArray(hanZi, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // A format error is only printed, and the character then falls through to be
                // returned unchanged.
                e.printStackTrace();
            }
        }
        // 不是汉字，返回原字符
        if (pyStrArr == null || pyStrArr.length == 0) {
            // Characters outside the range, and ideographs with no reading, come back as they are,
            // e.g. '、' stays '、'.
            return String.valueOf(hanZi);
        }
        // Only the first reading of a character with several readings is used; with WITH_V, ü is
        // written as v, e.g. "lv".
        return pyStrArr[0];
    }

    /**
     * @param s 由数字构成的字符串,数字转化为中文
     */
    private static String getChinese(String s) {
        // Each digit is replaced on its own with no place values, so "10" becomes "一零" and never
        // "十".
        return s
                .replaceAll("0", "零")
                .replaceAll("1", "一")
                .replaceAll("2", "二")
                .replaceAll("3", "三")
                .replaceAll("4", "四")
                .replaceAll("5", "五")
                .replaceAll("6", "六")
                .replaceAll("7", "七")
                .replaceAll("8", "八")
                .replaceAll("9", "九");
    }
    /**
     * Returns null for input with Latin letters; otherwise each syllable is followed by "+.*",
     * e.g. "3楼" gives "san+.*lou+.*".
     */
    public static String getRegex(String aString){
        String s_regex=null;
        //不能有英文字符
        if(aString.matches(".*[a-zA-Z]+.*")) {
            return s_regex;
        }
        //传入的字符串（由数字中文构成）转换为(中文)
        aString = getChinese(aString);
        // 使用一个StringBuffer对象，加快字符串
        StringBuffer sb = new StringBuffer();
        // 遍历字符串中的汉字，转换为字母，不是汉字，返回原字符
        for (int i = 0; i < aString.length(); i++) {
            // 提取字符串中的每个汉字
            char word = aString.charAt(i);
            // 增加语句 对字符串单个汉字 转换为拼音 后面+" "
            sb.append(toPinYin(word)+" ");
        }
        //去空 转换出来的拼音
        String pinyin = sb.toString().trim();
        //将拼音 分割 存放到string 数组
        String []s=pinyin.split(" ");
        StringBuffer sba=new StringBuffer();
        // Every syllable except the last is added unconditionally; the last one is added only when
        // it is not "deng".
        for(int n=0;n<s.length-1;n++){
            sba.append(s[n]+"+.*");
        }
        //取数组最后元素，比较是否等于"deng"，等于则不加入

        if(s[s.length-1].equals("deng") == false){
            // The "+" repeats only the last letter of the syllable, so "san+" also matches "sann".
            sba.append(s[s.length - 1] + "+.*");
        }
        return sba.toString();

    }

    // 是否小于30位，末尾补"0"补足到30位
    public static String get30Str(String rawStr30) {
        // The loop adds one "0" for each step from length+1 up to 30; for length 28 it adds two
        // zeros, giving 30. A string of 30 or more characters comes back unchanged, not cut short.
        int rawLength30 = rawStr30.length();
        String addstr = rawStr30;
        for (; ++rawLength30 <= 30; ) {
            //补足30位
            addstr = addstr + "0";
        }
        return addstr;
    }
}
