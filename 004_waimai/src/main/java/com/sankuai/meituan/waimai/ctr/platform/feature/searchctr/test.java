/*
 * Finds the first decimal number, such as 12 or 3.5, in a string and prints it as a double. It
 * falls back to 0 when the string has no number, as this sample does.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchctr;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class test {
    public static void main(String[] args){
        String content = "最近人访问";
        Pattern p = Pattern.compile("(\\d+(\\.\\d+)?)");
        Matcher m= p.matcher(content);
        boolean result = m.find();
        String find_result = "0";
        if(result){
            find_result = m.group(1);
        }

        double result2 = Double.parseDouble(find_result);
        System.out.println(result2);
    }
}
