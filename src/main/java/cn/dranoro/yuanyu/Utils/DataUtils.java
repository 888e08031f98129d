/*
 * Converts between text and uppercase hex strings, and prints character codes to standard output.
 * StringToByte encodes text with the platform default charset and formats the bytes with
 * bytes2HexString. HexByteToString does the reverse, turning each two-digit group into one char.
 * The ASCII helpers only print and return nothing.
 */
package cn.dranoro.yuanyu.Utils;

import android.text.TextUtils;

/**
 * 字符串转换工具
 */
public class DataUtils {

    /**
     * 将字符串转成十六进制字节串
     */
    public static String StringToByte(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return bytes2HexString(value.getBytes());

    }

    /**
     * 十六进制转字符串
     */
    public static String HexByteToString(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        //首先判断是不是十六进制
        boolean flag = value.replaceAll(" ", "").matches("^[0-9a-fA-F]+$");
        String returnString = null;
        if (flag) {

            value = value.replaceAll(" ", "");
            // Adds a space after every two characters, so "4142" becomes "41 42 " before trim and
            // split. With an odd digit count, the last group is a single digit.
            value = value.replaceAll("..", "$0 ");
            value = value.trim();
            String[] hex = value.split(" ");
            StringBuffer tempSb = new StringBuffer();
            for (int i = 0; i < hex.length; i++) {
                // Each byte value becomes one char, so 0x41 gives 'A'. Multi-byte encodings of
                // non-ASCII text are not recombined into one character.
                tempSb.append((char) Integer.parseInt(hex[i], 16));
            }
            returnString = tempSb.toString();

            return returnString;
        }

        return null;
    }


    public static void ASCIIToString(String content) {
        // The two-digit groups are parsed as decimal here, not hex, so "6566" prints 'A' and 'B'.
        String[] split = content.replaceAll("..", "$0 ").trim().split(" ");
        for (int i = 0; i < split.length; i++) {
            System.out.println(split[i] + " " + (char) Integer.parseInt(split[i]));
        }
    }

    public static void StringToASCII(String value) {
        char[] chars = value.toCharArray();
        System.out.println("\n" + "\n" + "汉字" + " " + "ASCII" + "\n" + "----------------------");
        for (int i = 0; i < chars.length; i++) {
            System.out.println(" " + chars[i] + " " + (int) chars[i]);
        }
    }


    public static String bytes2HexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // Masking turns the signed byte into 0..255, so -1 becomes "ff" and then "FF". Value
            // 10 gives "a", which is padded to "0A".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

    public static void main(String[] args) {
    }
}
