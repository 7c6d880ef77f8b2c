/*
 * Turns a pinyin string into a section label for the city list.
 */
package android.decorate.raltetor.com.pages.hotcity;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {

    /**
     * 获取第一个汉字首字母
     */
    public static String getFirstLetter(String pinyin) {
        // Empty input, a leading 0 or any other non-letter gives the locate header label, and a
        // leading 1 gives the hot header label; beijing gives B.
        if (TextUtils.isEmpty(pinyin)) {
            return "定位";
        }

        String c = pinyin.substring(0, 1);
        Pattern p = Pattern.compile("^[A-Za-z]+$");
        if (p.matcher(c).matches()) {
            return c.toUpperCase();
        }else if("0".equals(c)){
            return "定位";
        }else if("1".equals(c)){
            return "热门";
        }
        return "定位";
    }

}
