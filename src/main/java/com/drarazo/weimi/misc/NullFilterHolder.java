/*
 * Treats a string as empty when StringUtils reports it empty or it equals "null" ignoring case.
 */
package com.drarazo.weimi.misc;

import org.bu.android.misc.StringUtils;

public class NullFilterHolder {
    public static boolean isEmpety(String id) {
        boolean rst = false;
        if (StringUtils.isEmpty(id) || "null".equalsIgnoreCase(id)) {
            rst = true;
        }
        return rst;
    }
}
