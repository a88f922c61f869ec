/*
 * Account-string helpers. pichNumber copies an account into the phone and ValnotorNo fields of a
 * new UserInfo according to which validators accept it. getDisplayEmail replaces the inner part of
 * an email's user name with asterisks.
 */
package com.drarazo.weimi.misc;

import com.drarazo.weimi.db.UserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StringUtils;

public class WeiMiNumHolder {

    /**
     * 识别处理号码
     */
    public static UserInfo pichNumber(String account) {
        UserInfo userInfo = new UserInfo();
        // An account may fill phone, ValnotorNo, both or neither; unmatched fields get empty strings.
        userInfo.setPhone(RegExpValidator.isHandlerPhone(account) ? account : "");
        userInfo.setValnotorNo(RegExpValidator.IsNaviNumber(account) ? account : "");
        return userInfo;
    }
    
    public static String getDisplayEmail(String email) {
        String rst = email;
        if (!StringUtils.isEmpty(email)) {
            String start_part = getEmailStartPart(email);
            if (!StringUtils.isEmpty(start_part)) {
                // 只遮盖用户名部分，不影响域名
                rst = email.replaceFirst(Pattern.quote(start_part), getStart(start_part));
            }
        }
        return rst;
    }

    public static String getStart(String start_part) {
        // With "." read as a regex, each character other than a line break becomes one asterisk.
        return start_part.replaceAll(".", "*");
    }

    /**
     * 字符串截取
     */
    public static String getEmailStartPart(String email) {
        String s = email == null ? "" : email;
        String fid = "";
        Pattern p = Pattern.compile("[A-Za-z0-9]{1}(.*)[A-Za-z0-9]{1}@");
        Matcher m = p.matcher(s);
        if (m.find()) {
            fid = m.group(1);
        }
        return fid;
    }
}
