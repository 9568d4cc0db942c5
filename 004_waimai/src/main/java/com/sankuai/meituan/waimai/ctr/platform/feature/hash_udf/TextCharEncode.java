/*
 * Turns a text feature into a fixed-length list of character codes. The single UDF, registered as
 * "UnicodeEncode", checks both arguments and reads the output width from the call environment. It
 * keeps the UTF-16 code units of the text that fall below the limit, zero-pads them to the width
 * and puts the count of kept codes in front.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.hash_udf;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextCharEncode {

    public static class UnicodeEncode extends UserDefinedFunctionV2 {

        private static final Logger logger = LoggerFactory.getLogger(UnicodeEncode.class);

        @Override
        public String getFunctionName() {
            return "UnicodeEncode";
        }

        /*
         * 返回映射后长度 + 映射后的文本字符列表。
         * text 输入文本；limit 映射上限，编码 >= limit 的字符被跳过。
         * 输出长度 L 取自 env 中的 "$.out-size"：
         * 第一位为有效字符数，其后最多取 L-1 个字符，不足部分补 0。
         * */
        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue text, FeatureValue limit) {
            if (text==null) {
                throw new RuntimeException("bug: arg1 = null");
            }
            if (text.getType() != FeatureType.String && !text.isNumber()) {
                logger.error("text char encode string: {}", text.getType());
                if(text.getType() == FeatureType.List_String) {
                    logger.error("text char encode string value: {}", text.getListString());
                }
                throw new RuntimeException("bug: arg1.type != String or number");
            }
            if (limit==null) {
                throw new RuntimeException("bug: arg2 = null");
            }
            if (!limit.isNumber()) {
                throw new RuntimeException("bug: arg2.type != number");
            }
            // The cast unboxes, so "$.out-size" must be present as an Integer. The output has
            // outSize entries when outSize is at least 1, and a width of 0 yields just [0].
            int outSize = (int) env.get("$.out-size");
            int maxLen = outSize - 1;
            int maxValue = limit.getNumber().intValue();
            List<Long> out = new LinkedList<>();
            String str = "";
            if(text.getType() == FeatureType.String) {
                str = text.getString();
            }else{
                // A number is encoded through its toString form, so its digit, sign and point
                // characters become the codes.
                str = text.getNumber().toString();
            }

            // unicode编码 => 对应unicode
            char[] utfBytes = str.toCharArray();
            int cnt = 0;
            int cur = 0;
            // Scanning stops once maxLen codes are kept. Codes at or above the limit are dropped
            // without using a slot, so a long text can still fill every slot.
            for(; cur < utfBytes.length && cnt < maxLen; ++ cur)   {
                // Each char is a UTF-16 unit, so a character outside the basic plane contributes
                // two surrogate codes.
                long index = utfBytes[cur];
                if(index < maxValue) {
                    out.add(index);
                    ++cnt;
                }
            }
            // 末尾padding
            for(int i = cnt; i < maxLen; ++ i) {
                out.add(0L);
            }

            // Inserting the count at index 0 after padding gives [count, codes..., zeros...]. For
            // example, "ab" with limit 128 and out-size 4 gives [2, 97, 98, 0].
            out.add(0, (long)cnt);

            return new FListLong(out);
        }
    }

}
