// Stand-in for the maker's common utilities (com.sankuai.meituan.common.util.StringUtil): only the member the callers use.
package com.sankuai.meituan.common.util;

public class StringUtil {

    private StringUtil() {
    }

    /**
     * Replaces each "{}" of the template, left to right, by the next argument (String.valueOf);
     * placeholders beyond the arguments stay as they are, extra arguments are ignored.
     */
    public static String format(String template, Object... args) {
        if (template == null || args == null) {
            return template;
        }
        StringBuilder out = new StringBuilder(template.length() + 16);
        int from = 0;
        for (Object arg : args) {
            int at = template.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            out.append(template, from, at).append(String.valueOf(arg));
            from = at + 2;
        }
        out.append(template.substring(from));
        return out.toString();
    }
}
