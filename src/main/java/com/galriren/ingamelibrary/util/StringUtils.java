/*
 * Static helpers that turn dates, numbers and byte counts into display text, check and mask user
 * input, and build Android spannable text whose ranges are colored or resized. isEmpty treats
 * null, blank text and the text "null" as empty, and isNotEmpty, isEquals, getHighLightText's
 * callers and the masking methods all rest on that rule. The search highlighter depends on
 * escapeExprSpecialWord, so a typed keyword is matched literally by a regular expression. No state
 * is shared: every formatter is created inside the call that uses it.
 */
package com.galriren.ingamelibrary.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {

    public final static String UTF_8 = "utf-8";

    /**
     * A fresh SimpleDateFormat is built on each call because those objects are not thread-safe.
     * The text uses the device's default time zone and locale.
     */
    public static String dateToStringYMD(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Same as dateToStringYMD with a 24-hour time appended after a space.
     */
    public static String dateToStringYMDHMS(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }
    /**
     * duoble转String
     * @param d
     * @return
     */
    public static String doubleToString(double d){
        // Always prints two decimals: 3 gives "3.00" and 0.5 gives "0.50". DecimalFormat rounds
        // half-even by default and uses the default locale's decimal separator.
        DecimalFormat df=new DecimalFormat("0.00");
        return df.format(d);

    }

    /**
     * Prefixes each regex metacharacter with a backslash so the text is matched literally, for
     * example "a.b" becomes "a\.b". Null or empty input is returned unchanged.
     */
    public static String escapeExprSpecialWord(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // The backslash must stay first: if it were escaped later, the backslashes already
            // inserted before other characters would be doubled.
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (keyword.contains(key)) {
                    keyword = keyword.replace(key, "\\" + key);
                }
            }
        }
        return keyword;
    }

    /**
     * 转换文件
     *
     * 大小 * * @param fileS
     *
     *            * @return
     */
    public static String formatFileSize(long fileS) {
        return formatFileSize(fileS, false);
    }

    /**
     * 转换文件
     *
     * 大小 * * @param fileS
     *
     *            * @return
     */
    public static String formatFileSize(long fileS, boolean keepZero) {
        // Chooses a unit by threshold and truncates rather than rounds, because the integer
        // division happens before the float divide. For example, 5000 gives 500000/1024 = 488 and
        // then "4.88KB", 50000 gives "48.8KB", 500000 gives "488KB", and a negative size falls
        // into the "B" branch.
        DecimalFormat df1 = new DecimalFormat("#.00");
        DecimalFormat df2 = new DecimalFormat("#.0");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = fileS + "B";
        } else if (fileS < 10240) {
            fileSizeString = fileS * 100 / 1024 / 100.0F + "KB";

        } else if (fileS < 102400) {
            fileSizeString = fileS * 10 / 1024 / 10.0F + "KB";
        } else if (fileS < 1048576) {
            fileSizeString = fileS / 1024 + "KB";
        } else if (fileS < 10485760) {
            // keepZero only affects the MB ranges that have decimals: 1048576 bytes gives
            // 100/100.0F = 1.0, printed as "1.0MB" by float-to-string or as "1.00MB" through the
            // "#.00" pattern.
            if (keepZero) {
                fileSizeString = df1.format(fileS * 100 / 1024 / 1024 / 100.0F) + "MB";
            } else {
                fileSizeString = fileS * 100 / 1024 / 1024 / 100.0F + "MB";
            }

        } else if (fileS < 104857600) {
            if (keepZero) {
                fileSizeString = df2.format(fileS * 10 / 1024 / 1024 / 10.0F) + "MB";
            } else {
                fileSizeString = String.valueOf(fileS * 10 / 1024 / 1024 / 10.0F) + "MB";
            }

        } else if (fileS < 1073741824) {
            fileSizeString = (fileS / 1024 / 1024) + "MB";
        } else {
            // Sizes of 1073741824 bytes and above are shown in GB with two truncated decimals, so
            // exactly that size gives "1.0GB".
            fileSizeString = (fileS * 100 / 1024 / 1024 / 1024 / 100.0F) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 获取时间并按pattern格式
     */
    public static String getDate(String timestamp, String pattern) {
        // The timestamp is epoch milliseconds written as decimal text. Blank input, non-numeric
        // text or an invalid pattern all return an empty string instead of throwing.
        if (timestamp == null || "".equals(timestamp)
                || pattern == null || "".equals(pattern)) {
            return "";
        } else {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern);
                String string = f.format(new Date(Long.parseLong(timestamp)));
                return string;
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * 获取时间并按格式 “yyyy-MM-dd HH:mm”
     */
    public static String getDate(String timestamp) {
        // "HH" is the 24-hour clock (00-23), so afternoon times stay apart from morning ones.
        return getDate(timestamp, "yyyy-MM-dd HH:mm");
    }

    /**
     * 高亮匹配文字
     *
     * @param value 内容
     * @param color 高亮颜色
     * @param start 匹配开头位置
     * @param end   匹配结束位置
     * @return
     */
    public static CharSequence getHighLightText(String value, int color, int start, int end) {
        // Out-of-range bounds are clamped: a negative start becomes 0 and an end past the text
        // becomes its length. Null or empty text returns an empty string.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (start < 0) {
            start = 0;
        }
        if (end > value.length()) {
            end = value.length();
        }
        SpannableString sp = new SpannableString(value);
        sp.setSpan(new ForegroundColorSpan(color), start, end,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Each char weighs 1 when its code is 160 or less and 2 above that, so wide scripts such as
     * CJK count double: "ab中" weighs 1 + 1 + 2 = 4.
     */
    public static int getSubNum(String strContent) {
        int result = 0;
        for (int i = 0; i < strContent.length(); i++) {
            char ch = strContent.charAt(i);
            result += getAscii(ch);
        }
        return result;
    }

    private static int getAscii(char ch) {
        if (ch <= 160) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Drops the last char until the getSubNum weight fits len, re-weighing the whole string after
     * each cut. With len 4, "ab中文" (weight 6) loses "文" and returns "ab中". Null content, or any
     * exception while cutting, returns an empty string.
     */
    public static String getSubstring(int len, String content, boolean valid) {
        if (content == null) {
            return "";
        }
        try {
            int num = getSubNum(content);
            while (num > len) {
                content = content.substring(0, content.length() - 1);
                num = getSubNum(content);
            }
            return content;
        } catch (Exception exp) {
            return "";
        }
    }

    /**
     * Applies an absolute size in pixels (the single-argument AbsoluteSizeSpan constructor) and a
     * foreground color to the same [textStart, textEnd) range. spanFlag decides whether the spans
     * grow when text is inserted at their edges.
     */
    public static SpannableStringBuilder getTextStyle(String content, int textSizeShow, int textStart, int textEnd, int colorShow, int spanFlag){
        SpannableStringBuilder spanStr = new SpannableStringBuilder(content);
        AbsoluteSizeSpan style = new AbsoluteSizeSpan(textSizeShow);
        spanStr.setSpan(style, textStart, textEnd, spanFlag);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorShow);// 需要修改的颜色
        spanStr.setSpan(foregroundColorSpan, textStart, textEnd, spanFlag);
        return spanStr;
    }

    /**
     * Color-only variant of the method above: a single foreground span over [textStart, textEnd).
     */
    public static SpannableStringBuilder getTextStyle(String content, int textStart, int textEnd, int colorShow, int spanFlag){
        SpannableStringBuilder spanStr = new SpannableStringBuilder(content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(colorShow);// 需要修改的颜色
        spanStr.setSpan(foregroundColorSpan, textStart, textEnd, spanFlag);
        return spanStr;
    }


    /*
     * 身份证号隐藏
     * */
    public static String hiddenIdCard(String originId){
        // Keeps the first three and last four characters around eleven asterisks, so an
        // 18-character ID keeps its length (3 + 11 + 4). The mask is the same length for any
        // input, and blank or "null" input returns an empty string.
        String strStart,strMiddle,strEnd = "";
        if (isNotEmpty(originId)){
            strStart = "";
            strStart = strStart + originId.substring(0,3);
            strMiddle = "***********";
            strStart = strStart + strMiddle;
            strEnd = originId.substring(originId.length() - 4, originId.length());
            strStart = strStart + strEnd;
            return strStart;
        }else {
            return "";
        }
    }

    /*
     * 手机号隐藏
     * */
    public static String hiddenPhone(String mobileNumber){
        // Keeps the first three and last four characters around four asterisks, so an 11-digit
        // number becomes 3 + 4 + 4 = 11 characters.
        String strStart,strMiddle,strEnd = "";
        if (isNotEmpty(mobileNumber)){
            strStart = "";
            strStart = strStart + mobileNumber.substring(0,3);
            strMiddle = "****";
            strStart = strStart + strMiddle;
            strEnd = mobileNumber.substring(mobileNumber.length() - 4, mobileNumber.length());
            strStart = strStart + strEnd;
            return strStart;
        }else {
            return "";
        }
    }

    /*
     * 邮箱隐藏
     * */
    public static String hiddenMail(String mail){
        String strStart;
        if (isNotEmpty(mail)){
            if (mail.length() > 4) {
                strStart = "";
                strStart = strStart + "****";
                strStart = strStart + mail.substring(4, mail.length());
                return strStart;
            }else {
                return "";
            }
        }else {
            return "";
        }
    }

    /**
     * Gives both ranges the same absolute size and the same color, whatever the parameter names
     * suggest. Each range gets its own span objects because one span instance can be attached at
     * only one place.
     */
    public static SpannableStringBuilder getTextStyle(String content, int textSizeShow, int textStartWhite, int textEndWhite, int textStartRed, int textEndRed, int colorShow, int spanFlag){
        SpannableStringBuilder spanStr = new SpannableStringBuilder(content);
        spanStr.setSpan(new AbsoluteSizeSpan(textSizeShow), textStartWhite, textEndWhite, spanFlag);
        spanStr.setSpan(new AbsoluteSizeSpan(textSizeShow), textStartRed, textEndRed, spanFlag);

        // 需要修改的颜色
        spanStr.setSpan(new ForegroundColorSpan(colorShow), textStartWhite, textEndWhite, spanFlag);
        spanStr.setSpan(new ForegroundColorSpan(colorShow), textStartRed, textEndRed, spanFlag);
        return spanStr;
    }

    /*
     * 截取url，去掉/
     * */
    public static String subUrl(String url){
        // Removes only one leading slash: "/a/b" gives "a/b" and "//a" gives "/a".
        String newUrl;
        if( url.startsWith("/")){
            newUrl = url.substring(1,url.length());
        }else {
            newUrl = url;
        }
        return newUrl;
    }

    /**
     * Colors every literal, case-sensitive occurrence of keyword. The SpannableString is built
     * before text is escaped, so match offsets refer to the original characters; the escaped text
     * is used only for the containment check, where both sides are in escaped form. An empty
     * keyword colors nothing, and a pattern error is only logged.
     */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text);
        keyword = StringUtils.escapeExprSpecialWord(keyword);
        text = StringUtils.escapeExprSpecialWord(text);
        if (text.contains(keyword) && !TextUtils.isEmpty(keyword)) {
            try {
                Pattern p = Pattern.compile(keyword);
                Matcher m = p.matcher(s);
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                Log.e("TAG", e.toString());
            }
        }
        return s;
    }

    /**
     * 设置文字颜色 1种字符串
     * @param context
     * @param str_content
     * @param red
     * @return
     */
    public static SpannableStringBuilder setRed(Context context, int str_content, String red) {
        // Fills the resource's format placeholder with red, then colors the first occurrence of
        // red in the formatted result. SPAN_EXCLUSIVE_INCLUSIVE makes text inserted right after
        // the range take the color too.
        String sourceString = String.format(context.getResources().getString(str_content),red);
        int[] red_pos = {sourceString.indexOf(red)};
        SpannableStringBuilder sp = new SpannableStringBuilder(sourceString);
        //字符串替换并设置颜色
        sp.setSpan(new ForegroundColorSpan(Color.RED), red_pos[0], red_pos[0] + red.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sp;
    }

    /**
     * 设置文字颜色 2种字符串
     * @param context
     * @param str_content
     * @param red
     * @param red2
     * @return
     */
    public static SpannableStringBuilder setRed(Context context, int str_content, String red, String red2) {
        // Same as the one-argument form, with each argument located by its own indexOf and colored
        // separately.
        String sourceString = String.format(context.getResources().getString(str_content), red, red2);
        int[] red_pos = {sourceString.indexOf(red), sourceString.indexOf(red2)};
        SpannableStringBuilder sp = new SpannableStringBuilder(sourceString);
        //字符串替换并设置颜色
        sp.setSpan(new ForegroundColorSpan(Color.RED), red_pos[0],
                red_pos[0] + red.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.RED), red_pos[1],
                red_pos[1] + red2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sp;
    }

    /**
     * 网络动态链接红色文字
     * @param sourceString
     * @param red
     * @return
     */
    public static SpannableStringBuilder setRed(String sourceString, String red){
        // Works like the resource forms, but the format template is passed as a string instead of
        // a resource id.
        String oldString = String.format(sourceString,red);
        int[] red_pos = {oldString.indexOf(red)};
        SpannableStringBuilder sp = new SpannableStringBuilder(oldString);
        //字符串替换并设置颜色
        sp.setSpan(new ForegroundColorSpan(Color.RED), red_pos[0], red_pos[0] + red.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sp;
    }

    /**
     * Whether a server reply's code is "200"; a reply that is not JSON is not.
     */
    public static boolean isCode200(String response) {
        try {
            // The code is read as text, and JSONObject.getString converts numbers to text, so both
            // "200" and a numeric 200 match.
            return tryGetString(new JSONObject(response), "code", "").equals("200");
        } catch (JSONException ex) {
            return false;
        }
    }

    /**
     * 获取指定字符串
     * json, key, def
     *
     * **/
    public static String tryGetString(JSONObject json, String obj, String def) {

        // Falls back to def when the key is missing, when the value is JSON null (which getString
        // renders as "null"), when it is the text "null" in any case or empty, or when json itself
        // is null.
        String result = def;
        try {
            result = json.getString(obj);

            if (result.equalsIgnoreCase("null") || result.equals("")) {
                result = def;
            }

        } catch (Exception ex) {
            result = def;
        }

        return result;
    }


    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /*
     * 判断为空（含"null"）
     * */
    public static boolean isEmpty(String str) {
        // Trims before comparing, so "  ", " NULL " and null all count as empty.
        return str == null || "".equalsIgnoreCase(str.trim()) || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 判断字符串长度
     */
    public static boolean isLength6To20(String text) {
        // Both bounds are inclusive: 6 and 20 characters pass, while 5 and 21 fail.
        if (text.length() >=6 && text.length()<=20) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断字符串长度
     */
    public static boolean isLengthAtMost500(String text) {
        if (text.length() <=500) {
            return true;
        } else {
            return false;
        }
    }

    /*
    * 判断字符串是否包含数字
    * */
    public static boolean isContainNumber(String company){
        // Character.isDigit also accepts non-ASCII digits, such as full-width ones.
        char [] ch=company.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            if (Character.isDigit(c)){
                return true;
            }
        }
        return false;
    }

    /*
     * 判断全部不为空且相等（忽略大小写）
     * eg:isEquals(str1,str2)
     * */
    public static boolean isEquals(String... args) {
        // Returns true only when every argument is non-empty under isEmpty and equal, ignoring
        // case, to the one before it, which makes all of them equal. ("a","A") is true, ("a",null)
        // is false, and a call with no arguments returns true.
        String lastString = null;
        for (String arg : args) {
            if (isEmpty(arg)) {
                return false;
            } else if (lastString != null) {
                if (!(arg.equalsIgnoreCase(lastString))) {
                    return false;
                }
            }
            lastString = arg;
        }
        return true;
    }

    /**
     * 字符变成半角
     *
     * @param qjStr 全角字符串
     * @return 半角字符串
     */
    public static String ToDBC(String qjStr) {
        // Maps the ideographic space U+3000 to a plain space, and maps full-width forms U+FF01 to
        // U+FF5E to ASCII by subtracting 65248 (0xFEE0), so 'Ａ' (U+FF21) becomes 'A' (U+0041). All
        // other chars are kept as they are.
        char[] c = qjStr.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        String strNew = new String(c);
        return strNew;
    }
}
