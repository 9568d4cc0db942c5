/*
 * Groups three feature functions that compare strings. Compare2Str and Compare2StrV2 turn the
 * equality of their second and third arguments into a 1 or 0 flag. Each hands that flag, with the
 * first argument's string, to StringSignLowTransformFunc.sign or signSearch respectively.
 * Compare2Category scores how well a category tag matches a comma-separated, score-annotated
 * category list and returns three numbers as a double list. The shared defaultString replaces null
 * arguments in all three.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompareFeature {

    /**
     * Null arguments become this empty string, so two null arguments compare as equal and give a
     * flag of 1.
     */
    final static String defaultString = "";


    public static class Compare2Str extends UserDefinedFunctionV2 {

        @Override
        public String getFunctionName() {
            return "Compare2Str";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3) {
            if (arg1 == null)
                throw new RuntimeException("bug: arg1 = null");
            // Only the first argument is type-checked; the second and third are read with
            // getString whatever their type.
            if (arg1.getType() != FeatureType.String)
                throw new RuntimeException("bug: arg1.type != String");

            String argStr2 = arg2 == null ? defaultString : arg2.getString();
            String argStr3 = arg3 == null ? defaultString : arg3.getString();
            Integer obj = argStr3.equals(argStr2) ? 1 : 0;
            return new FNumber(StringSignLowTransformFunc.sign(arg1.getString(), obj));
        }

    }



    public static class Compare2StrV2 extends UserDefinedFunctionV2 {

        @Override
        public String getFunctionName() {
            return "Compare2StrV2";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3) {
            if (arg1 == null)
                throw new RuntimeException("bug: arg1 = null");
            if (arg1.getType() != FeatureType.String)
                throw new RuntimeException("bug: arg1.type != String");

            String argStr2 = arg2 == null ? defaultString : arg2.getString();
            String argStr3 = arg3 == null ? defaultString : arg3.getString();
            Integer obj = argStr3.equals(argStr2) ? 1 : 0;

            return new FNumber(StringSignLowTransformFunc.signSearch(arg1.getString(), obj));
        }
    }

    public static class Compare2Category extends UserDefinedFunctionV2 {

        @Override
        public String getFunctionName() {
            return "Compare2Category";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {

            // Null arguments become empty strings, which categoryMatchV2 answers with all zeros.
            String argStr1 = arg1 == null ? defaultString : arg1.getString();
            String argStr2 = arg2 == null ? defaultString : arg2.getString();

            int[] features = categoryMatchV2(argStr1, argStr2);

            return new FListDouble(intArraytoDoubleList(features));
        }
    }

    /**
     * Expects queryCate as "name:score" entries joined by commas and returns {exact flag, score
     * times 100, match level}. For queryCate "a:0.9,b:0.5" and tag "b", the entry at i = 1 matches
     * and gives {0, 50, 80}; no match gives {0, 0, 0}.
     */
    private static int[] categoryMatchV2(String queryCate, String cateTag) {
        int[] res = new int[3];
        if (queryCate == null || queryCate.length() == 0) {
            return res;
        }
        if (cateTag == null || cateTag.length() == 0 || cateTag.equals("未知")) {
            return res;
        }
        String[] cates = queryCate.split(",");
        String[] topQueryCate = cates[0].split(":");
        //如果poicate与cateTag一致，则分数为100，为准确匹配
        if (topQueryCate[0].equals(cateTag)) {
            res[0] = 100;
            // The int cast truncates the scaled score. Only a matching entry's score is parsed, so
            // an entry with no colon or a non-numeric score fails only when its name matches.
            res[1] = (int) (Double.parseDouble(topQueryCate[1]) * 100);
            res[2] = 100;
            return res;
        }
        //如果poicate1与catetag一致，则分值为80，为一级匹配
        //如果poicate2与catetag一致，则分值为60，为二级匹配
        //如果poicate3与catetag一致，则分值为40，为三级匹配
        for (int i = 1; i < cates.length; i++) {
            String[] cate1 = cates[i].split(":");
            if (cate1[0].equals(cateTag)) {
                res[1] = (int) (Double.parseDouble(cate1[1]) * 100);
                // The level drops by 20 per position: i = 1, 2 and 3 give 80, 60 and 40, i = 5
                // gives 0, and later positions go negative.
                res[2] = 100 - i * 20;
                return res;
            }
        }
        return res;
    }

    //工具函数
    private static List<Double> intArraytoDoubleList(int[] arr) {
        // Values keep their positions; the capacity 3 matches the length of categoryMatchV2's
        // result.
        List<Double> ret = new ArrayList<>(3);
        for (int i : arr) {
            ret.add(new Double(i));
        }
        return ret;
    }
}
