/*
 * Converts between text, hex strings, binary strings, byte arrays and BCD. nameToHex encodes each
 * decimal digit as a two-character code and every other character as a four-hex-digit char code,
 * and hexToName decodes those chunks using the shared hexList. The other methods are standalone
 * number-format conversions, built from Integer/Long radix parsing and formatting plus
 * left-padding with zeros.
 */
package cn.dranoro.yuanyu.tools;

import java.math.BigInteger;
import java.util.ArrayList;

public class ByteTools {
    final static String number = "0123456789";
    private final static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Holds "00" to "09", the codes nameToHex emits for the digits 0 to 9, so hexToName can tell a
     * two-character digit chunk from a four-character one.
     */
    final static ArrayList<String> hexList;

    static {
        hexList = new ArrayList<>();
        hexList.add("00");
        hexList.add("01");
        hexList.add("02");
        hexList.add("03");
        hexList.add("04");
        hexList.add("05");
        hexList.add("06");
        hexList.add("07");
        hexList.add("08");
        hexList.add("09");
    }

    //名称到十六进制
    public static String nameToHex(String name) {
        String data = "";
        if (name != null && name.length() > 0) {
            char[] names = name.toCharArray();
            for (int i = 0; i < names.length; i++) {
                // A digit becomes its two-character code through intToHex, so '7' gives "07". Any
                // other character goes to enUnicode, so 'A' gives "0041".
                if (number.contains("" + names[i])) {
                    data += intToHex(Integer.parseInt("" + names[i]));
                    continue;
                }
                data += enUnicode("" + names[i]);
            }
        }
        return data;
    }

    //十六进制到名字
    public static String hexToName(String hex) {
        // Consumes two characters for a digit and four for anything else. Returns "" when only one
        // character is left. A non-digit chunk with fewer than four characters left ends the name.
        StringBuilder s = new StringBuilder();
        int i = 0;
        while (i < hex.length()) {
            if (hex.length() < i + 2) {
                return "";
            }
            String temp = hex.substring(i, i + 2);
            if (hexList.contains(temp)) {
                s.append(hexToInt(temp));
                i = i + 2;
                continue;
            }
            if (hex.length() < i + 4) {
                break;
            }
            s.append(deUnicode(hex.substring(i, i + 4)));
            i = i + 4;
        }
        return s.toString();
    }

    //bit转为hex
    public static String bitToHex(String bit) {
        // The input is read in 4-bit groups, but only lengths that are multiples of 8 are
        // accepted. Null, empty or other lengths give "".
        if (bit == null || bit.equals("") || bit.length() % 8 != 0) {
            return "";
        }
        StringBuffer hex = new StringBuffer();
        int iTmp;
        for (int i = 0; i < bit.length(); i += 4) {
            iTmp = 0;
            for (int j = 0; j < 4; j++) {
                // Each '0' or '1' is shifted to its weight 8, 4, 2 or 1. For example, "1010" sums
                // to 10. Integer.toHexString then emits lowercase digits, so "10100011" becomes
                // "a3".
                iTmp += Integer.parseInt(bit.substring(i + j, i + j + 1)) << (4 - j - 1);
            }
            hex.append(Integer.toHexString(iTmp));
        }
        return hex.toString();
    }

    //十进制int到十六进制hex
    public static String intToHex(int data) {
        String result;
        // Single-digit results are padded to two characters, so 5 becomes "05", but 300 stays
        // "12C". Because the int is widened to long, a negative value prints as sixteen hex
        // digits.
        result = Long.toHexString(data).toUpperCase();
        if (result.length() == 1) {
            result = "0" + result;
        }
        return result;
    }

    //hex到二进制字符串
    public static String hexToBit(String hex) {
        String result = "" + Integer.toBinaryString(Integer.parseInt(hex, 16));
        // Pads to 8 bits, so "A" becomes "1010" and then "00001010". Results longer than 8 bits
        // are left as they are.
        if (result.length() != 8) {
            int len = 8 - result.length();
            for (int i = 0; i < len; i++) {
                result = "0" + result;
            }
        }
        return result;
    }

    //hex到十进制
    public static int hexToInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    //二进制到十进制
    public static int byteToInt(String bin) {
        return Integer.parseInt(Integer.valueOf(bin, 2).toString());
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as "FF"
            // rather than a sign-extended value. The output is always uppercase, two characters
            // per byte.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static byte[] hexString2Bytes(String hexString) {
        // Integer division drops a trailing odd character. For example, "1a" gives the single byte
        // 0x1A (26).
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0, j = 0; j < bytes.length; i += 2, j += 1) {
            char h = hexString.charAt(i);
            char l = hexString.charAt(i + 1);
            bytes[j] = (byte) ((parse(h) << 4) | parse(l));
        }
        return bytes;
    }

    /**
     * 十进制转二进制
     */
    private static String decimalToBinary(int num) {
        String tobinary = new BigInteger(String.valueOf(num)).toString(2);
        // Pads to at least 8 binary digits, so 3 becomes "00000011".
        if (tobinary.length() < 8) {
            int len = 8 - tobinary.length();
            for (int i = 0; i < len; i++) {
                tobinary = "0" + tobinary;
            }
        }
        return tobinary;
    }

    /**
     * @return BCD码
     */
    public static String bcdCode(String input) {
        StringBuffer bcdCode = new StringBuffer();
        String a = null;
        String[] b = new String[4];
        char[] cs = input.toCharArray();
        // Only the first four characters are used, and each must be a decimal digit. Each one
        // keeps its low four bits, so "1234" becomes 0001, 0010, 0011 and 0100. These are packed
        // in pairs by bitToHex into "12" and "34", giving "1234".
        for (int i = 0; i < 4; i++) {
            a = decimalToBinary(Integer.parseInt("" + cs[i]));
            b[i] = a.substring(4, a.length());
        }
        bcdCode.append(bitToHex(b[0] + b[1])).append(bitToHex(b[2] + b[3]));
        return bcdCode.toString();
    }

    /**
     * 输入一个byte数据，将返回一个对应的二进制字符串
     */
    public static String getBinaryStrFromByte(byte b) {
        String result = "";
        byte a = b;
        for (int i = 0; i < 8; i++) {
            byte c = a;
            // Shifting right and then left clears the lowest bit. If the value is unchanged, that
            // bit was 0. After eight passes, each bit has been prepended, so 5 gives "00000101".
            a = (byte) (a >> 1);
            a = (byte) (a << 1);
            if (a == c) {
                result = "0" + result;
            } else {
                result = "1" + result;
            }
            a = (byte) (a >> 1);
        }
        return result;
    }

    public static String getBinaryStrFromByte2(byte b) {
        String result = "";
        byte a = b;
        for (int i = 0; i < 8; i++) {
            // Prepends the lowest bit each pass, so it gives the same 8-character result as
            // getBinaryStrFromByte, for example 5 gives "00000101".
            byte c = (byte) (a & 1);
            result = c + result;
            a = (byte) (a >> 1);
        }
        return result;
    }

    private static String deUnicode(String utf) {
        String unicode = null;
        String parseString = null;
        for (int i = 0; i < utf.length(); i++) {
            if (parseString == null) {
                parseString = String.valueOf(utf.charAt(i));
            } else {
                parseString = parseString + utf.charAt(i);
            }
            // Each full group of four hex digits becomes one char. Leftover digits are ignored,
            // and input shorter than four characters returns null.
            if (i % 4 == 3) {
                if (parseString != null) {
                    if (unicode == null) {
                        unicode = String.valueOf((char) Integer.valueOf(parseString, 16).intValue());
                    } else {
                        String temp = String.valueOf((char) Integer.valueOf(parseString, 16).intValue());
                        unicode = unicode + temp;
                    }
                }
                parseString = null;
            }
        }
        return unicode;
    }

    private static String enUnicode(String utf) {
        String unicode = null;
        for (int i = 0; i < utf.length(); i++) {
            // Each char becomes four uppercase hex digits. An empty string returns null.
            if (i == 0) {
                unicode = getHexString(Integer.toHexString(utf.charAt(i)).toUpperCase());
            } else {
                unicode = unicode + getHexString(Integer.toHexString(utf.charAt(i)).toUpperCase());
            }
        }
        return unicode;
    }

    private static String getHexString(String tempString) {
        int length = tempString.length();
        String temp = "";
        // Left-pads with zeros to four characters, so "41" becomes "0041". Strings of four or more
        // characters are unchanged.
        for (int i = length; i < 4; i++) {
            if (i == tempString.length()) {
                temp = "0";
            } else {
                temp += "0";
            }
        }
        return temp + tempString;
    }

    private static int parse(char c) {
        // Lowercase letters are checked first, then uppercase, then digits. The 0x0f mask keeps
        // every result within 0 to 15.
        if (c >= 'a')
            return (c - 'a' + 10) & 0x0f;
        if (c >= 'A')
            return (c - 'A' + 10) & 0x0f;
        return (c - '0') & 0x0f;
    }
}
