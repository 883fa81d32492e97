/*
 * Validates login input: the account has to be non-empty and the password 3 to 22 characters long,
 * bounds included, so "ab" fails and "abc" passes.
 */
package com.soltalia.utl;

import android.content.Context;

public class StringUtl {
    /** 账号密码合法时返回"success"，否则返回给玩家的提示 */
    public static String checkAccountString(Context context, String account, String pwd) {
        if (account.length() == 0) {
            return "账号不能为空";
        }
        if (pwd.length() < 3 || pwd.length() > 22) {
            return "密码长度必须为3~22之间";
        }
        return "success";
    }
}
