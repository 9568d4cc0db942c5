/*
 * Defines two feature functions that cross a string feature name with the text of two further
 * values and reduce the result to a number through StringSignLowTransformFunc. Both classes parse
 * their arguments the same way. Cross2Str signs with sign, and Cross2StrV2 signs with signSearch.
 * The shared transform helper renders numeric arguments as text, so whole numbers carry no decimal
 * part.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class CrossFeature {

    static final String defaultString = "";

    /**
     * Registered as Cross2Str. The first argument must be a non-null string, and it is passed to
     * sign as the name.
     */
    public static class Cross2Str  extends UserDefinedFunctionV2{
        @Override
        public String getFunctionName() {
            return "Cross2Str";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3) {
            if(arg1 == null){
                throw new RuntimeException("bug: arg1 = null");
            }
            if(arg1.getType() != FeatureType.String){
                throw new RuntimeException("bug: arg1.type != String");
            }
            String argStr1 = arg1.getString();


            // If either crossed value is missing, the name is signed with a null value instead of
            // throwing. Missing one side therefore yields the same number as missing both.
            if(arg2 == null || arg3 == null){
                return new FNumber(StringSignLowTransformFunc.sign(argStr1, null));
            }
            else{
                String obj1;
                String obj2;
                if(arg2.getType() == FeatureType.String){
                    obj1 = arg2.getString();
                }
                else{
                    obj1 = transform(arg2.getNumber().doubleValue());
                }
                if(arg3.getType() == FeatureType.String){
                    obj2 = arg3.getString();
                }
                else{
                    obj2 = transform(arg3.getNumber().doubleValue());
                }
                // The two parts are joined with no separator. For example, the string "ab" and the
                // number 3.0 give "ab3".
                String value = obj1 + obj2;

                return new FNumber(StringSignLowTransformFunc.sign(argStr1, value));
            }
        }
    }

    /**
     * Handles its arguments exactly as Cross2Str does, but the result comes from signSearch
     * instead of sign.
     */
    public static class Cross2StrV2  extends UserDefinedFunctionV2{
        @Override
        public String getFunctionName() {
            return "Cross2StrV2";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3) {
            if(arg1 == null){
                throw new RuntimeException("bug: arg1 = null");
            }
            if(arg1.getType() != FeatureType.String){
                throw new RuntimeException("bug: arg1.type != String");
            }
            String argStr1 = arg1.getString();


            if(arg2 == null || arg3 == null){
                return new FNumber(StringSignLowTransformFunc.signSearch(argStr1, null));
            }
            else{
                String obj1;
                String obj2;
                if(arg2.getType() == FeatureType.String){
                    obj1 = arg2.getString();
                }
                else{
                    obj1 = transform(arg2.getNumber().doubleValue());
                }
                if(arg3.getType() == FeatureType.String){
                    obj2 = arg3.getString();
                }
                else{
                    obj2 = transform(arg3.getNumber().doubleValue());
                }
                String value = obj1 + obj2;

                return new FNumber(StringSignLowTransformFunc.signSearch(argStr1, value));
            }
        }
    }

    /**
     * Whole values print without a fraction: 3.0 gives "3" and 2.5 gives "2.5". A value outside
     * the long range, such as 1e20, casts to Long.MAX_VALUE, so the equality fails and it prints
     * as "1.0E20". NaN also fails the equality and prints as "NaN".
     */
    private static String transform(double d) {
        if (d == (long) d)
            return String.format("%d", (long) d);
        else
            return String.format("%s", d);
    }
}
