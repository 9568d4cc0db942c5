/*
 * Collects feature functions that turn a feature name plus a value into a numeric sign. Each
 * nested class registers under the name its getFunctionName returns and checks that the first
 * argument is a string. It then converts the value to text or an int and hands both to a signing
 * method of StringSignLowTransformFunc or SearchDiscreteFunc. The variants differ in how they
 * treat a missing value, a numeric value and the sentinel string "_null_". Several variants turn
 * that sentinel into null before signing, so it signs like an absent value. PtShouYeFlow is the
 * exception: it maps one string to a fixed code and does no signing.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class DiscreteFuncV2 {


    /**
     * Strict string variant: both arguments must be non-null strings. The value goes to sign
     * unchanged, except that "_null_" becomes null.
     */
    public static class Discrete4Str  extends UserDefinedFunctionV2{

        @Override
        public String getFunctionName() {
            return "Discrete4Str";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if(arg1 == null){
                throw new RuntimeException("bug: arg1 = null");
            }
            if(arg1.getType() != FeatureType.String){
                throw new RuntimeException("bug: arg1.type != String");
            }

            if(arg2 == null){
                throw new RuntimeException("bug: arg2 = null");
            }
            if(arg2.getType() != FeatureType.String){
                throw new RuntimeException("bug: arg2.type != String");
            }

            String obj2 = arg2.getString();
            // Mapping the sentinel to null makes "_null_" produce the same number as sign(name,
            // null).
            if(obj2.equals("_null_")){
                obj2 = null;
            }

            return new FNumber(StringSignLowTransformFunc.sign(arg1.getString(), obj2));
        }
    }

    /**
     * Works like Discrete4Str, except that a missing value signs as null instead of throwing.
     */
    public static class Discrete4StrV2  extends UserDefinedFunctionV2{

        @Override
        public String getFunctionName() {
            return "Discrete4StrV2";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if(arg1 == null){
                throw new RuntimeException("bug: arg1 = null");
            }
            if(arg1.getType() != FeatureType.String){
                throw new RuntimeException("bug: arg1.type != String");
            }

            // A missing value or a null string signs as absent. The type check runs only for
            // non-null strings.
            if(arg2 == null || arg2.getString() == null){
                return new FNumber(StringSignLowTransformFunc.sign(arg1.getString(), null));
            }
            else{
                if(arg2.getType() != FeatureType.String){
                    throw new RuntimeException("bug: arg2.type != String");
                }
                String obj2 = arg2.getString();
                if(obj2.equals("_null_")){
                    obj2 = null;
                }
                return new FNumber(StringSignLowTransformFunc.sign(arg1.getString(), obj2));
            }
        }
    }

    /**
     * Accepts a string or numeric value. Numbers are turned into text first, so 42.0 signs as
     * "42", the same as the string "42". A null value throws.
     */
    public static class Discrete4Query  extends UserDefinedFunctionV2{

        @Override
        public String getFunctionName() {
            return "Discrete4Query";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if(arg1 == null){
                throw new RuntimeException("bug: arg1 = null");
            }
            if(arg1.getType() != FeatureType.String){
                throw new RuntimeException("bug: arg1.type != String");
            }

            if(arg2 == null){
                throw new RuntimeException("bug: arg2 = null");
            }

            String obj2;
            if(arg2.getType() == FeatureType.String){
                obj2 = arg2.getString();
            }
            else{
                obj2 = transform(arg2.getNumber().doubleValue());
            }
            // The sentinel check runs after conversion, so only a string argument can match it.
            if(obj2.equals("_null_")){
                obj2 = null;
            }
            return new FNumber(StringSignLowTransformFunc.sign(arg1.getString(), obj2));
        }

        /**
         * 3.0 becomes "3" and 0.25 stays "0.25". Values outside the long range print in exponent
         * form, so 1e20 becomes "1.0E20".
         */
        private static String transform(double d) {
            if (d == (long) d)
                return String.format("%d", (long) d);
            else
                return String.format("%s", d);
        }
    }

    /**
     * Works like Discrete4Query, except that a missing value signs as null instead of throwing.
     */
    public static class Discrete4QueryV2 extends UserDefinedFunctionV2{

        @Override
        public String getFunctionName() {
            return "Discrete4QueryV2";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if(arg1 == null){
                throw new RuntimeException("bug: arg1 = null");
            }
            if(arg1.getType() != FeatureType.String){
                throw new RuntimeException("bug: arg1.type != String");
            }

            if(arg2 == null){
                return new FNumber(StringSignLowTransformFunc.sign(arg1.getString(), null));
            }
            else{
                String obj2;
                if(arg2.getType() == FeatureType.String){
                    obj2 = arg2.getString();
                }
                else{
                    obj2 = transform(arg2.getNumber().doubleValue());
                }

                if(obj2.equals("_null_")){
                    obj2 = null;
                }
                return new FNumber(StringSignLowTransformFunc.sign(arg1.getString(), obj2));
            }
        }

        private static String transform(double d) {
            if (d == (long) d)
                return String.format("%d", (long) d);
            else
                return String.format("%s", d);
        }
    }

    /**
     * Signs a count capped at a maximum. arg2 is the count, given as a number or numeric string.
     * arg3 is the cap and must be numeric. Signing goes through SearchDiscreteFunc with an int
     * rather than text.
     */
    public static class Discrete4Spu  extends UserDefinedFunctionV2{
        @Override
        public String getFunctionName() {
            return "Discrete4Spu";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3) {
            if(arg1 == null){
                throw new RuntimeException("bug: arg1 = null");
            }
            if(arg1.getType() != FeatureType.String){
                throw new RuntimeException("bug: arg1.type != String");
            }

            // A missing count returns early, so arg3 is checked only when a count is present.
            if(arg2 == null){
                return new FNumber(SearchDiscreteFunc.sign(arg1.getString(), null));
            }

            if(!arg3.isNumber()){
                throw new RuntimeException("bug: arg3.type != number");
            }

            int spu_number;
            if(arg2.isNumber()){
                spu_number = arg2.getNumber().intValue();
            }
            else if(arg2.isString()){
                // Strings are parsed as double and truncated toward zero, so "7.9" gives 7 and
                // "-2.5" gives -2. Text that is not a number throws NumberFormatException.
                spu_number = Double.valueOf(arg2.getString()).intValue();
            }
            else{
                throw new RuntimeException("bug: arg2.type != (number | String)");
            }

            // The cap is truncated the same way, so a cap of 5.8 becomes 5.
            int max_number = arg3.getNumber().intValue();

            // Only the upper bound is clamped. With a cap of 5, a count of 7 signs as 5, while a
            // negative count passes through unchanged.
            if(spu_number > max_number){
                spu_number = max_number;
            }

            return new FNumber(SearchDiscreteFunc.sign(arg1.getString(), spu_number));
        }
    }

    /**
     * Signs an integer form of the value through SearchDiscreteFunc. There is no "_null_"
     * handling, so the value must be a number or numeric text.
     */
    public static class Discrete4Int  extends UserDefinedFunctionV2{
        @Override
        public String getFunctionName() {
            return "Discrete4Int";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if(arg1 == null){
                throw new RuntimeException("bug: arg1 = null");
            }
            if(arg1.getType() != FeatureType.String){
                throw new RuntimeException("bug: arg1.type != String");
            }

            int arg2_i;
            // Number.intValue truncates, so 3.9 signs as 3 and lands in the same bucket as 3.0.
            if(arg2.isNumber()){
                arg2_i = arg2.getNumber().intValue();
            }
            else if(arg2.isString()){
                arg2_i = Double.valueOf(arg2.getString()).intValue();
            }
            else{
                throw new RuntimeException("bug: arg2.type != (String | Long)");
            }

            return new FNumber(SearchDiscreteFunc.sign(arg1.getString(), arg2_i));
        }
    }

    /**
     * Uses the same conversion and signing method as Discrete4Int; only the error message differs.
     */
    public static class Discrete4IntV2  extends UserDefinedFunctionV2{
        @Override
        public String getFunctionName() {
            return "Discrete4IntV2";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if(arg1 == null){
                throw new RuntimeException("bug: arg1 = null");
            }
            if(arg1.getType() != FeatureType.String){
                throw new RuntimeException("bug: arg1.type != String");
            }

            int arg2_i;
            if(arg2.isNumber()){
                arg2_i = arg2.getNumber().intValue();
            }
            else if(arg2.isString()){
                arg2_i = Double.valueOf(arg2.getString()).intValue();
            }
            else{
                throw new RuntimeException("bug: arg2.type != (number | String)");
            }

            return new FNumber(SearchDiscreteFunc.sign(arg1.getString(), arg2_i));
        }
    }

    /**
     * Uses the same int conversion as Discrete4IntV2, but signs the int with
     * StringSignLowTransformFunc.signSearch.
     */
    public static class Discrete4IntV3  extends UserDefinedFunctionV2{
        @Override
        public String getFunctionName() {
            return "Discrete4IntV3";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if(arg1 == null){
                throw new RuntimeException("bug: arg1 = null");
            }
            if(arg1.getType() != FeatureType.String){
                throw new RuntimeException("bug: arg1.type != String");
            }

            int arg2_i;
            if(arg2.isNumber()){
                arg2_i = arg2.getNumber().intValue();
            }
            else if(arg2.isString()){
                arg2_i = Double.valueOf(arg2.getString()).intValue();
            }
            else{
                throw new RuntimeException("bug: arg2.type != (number | String)");
            }

            return new FNumber(StringSignLowTransformFunc.signSearch(arg1.getString(), arg2_i));
        }
    }

    /**
     * Works like Discrete4QueryV2, including null handling and numeric text, but signs through
     * signSearch.
     */
    public static class Discrete4QueryV3 extends UserDefinedFunctionV2{

        @Override
        public String getFunctionName() {
            return "Discrete4QueryV3";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if(arg1 == null){
                throw new RuntimeException("bug: arg1 = null");
            }
            if(arg1.getType() != FeatureType.String){
                throw new RuntimeException("bug: arg1.type != String");
            }

            if(arg2 == null){
                return new FNumber(StringSignLowTransformFunc.signSearch(arg1.getString(), null));
            }
            else{
                String obj2;
                if(arg2.getType() == FeatureType.String){
                    obj2 = arg2.getString();
                }
                else{
                    obj2 = transform(arg2.getNumber().doubleValue());
                }

                if(obj2.equals("_null_")){
                    obj2 = null;
                }
                return new FNumber(StringSignLowTransformFunc.signSearch(arg1.getString(), obj2));
            }
        }

        private static String transform(double d) {
            if (d == (long) d)
                return String.format("%d", (long) d);
            else
                return String.format("%s", d);
        }
    }
    /**
     * Flow code: returns 1 when the string equals "SHOU_YE" exactly, case included, and 2 for
     * every other string.
     */
    public static class PtShouYeFlow  extends UserDefinedFunctionV2{
        @Override
        public String getFunctionName() {
            return "PtShouYeFlow";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1) {
            if(arg1 == null){
                throw new RuntimeException("bug: arg1 = null");
            }
            if(arg1.getType() != FeatureType.String){
                throw new RuntimeException("bug: arg1.type != String");
            }

            if(arg1.getString().equals("SHOU_YE")){
                return new FNumber(1L);
            }
            else{
                return new FNumber(2L);
            }
        }
    }

    /**
     * Requires a numeric value. It reads the value through getString, maps "_null_" to null and
     * signs the result with signMurmurhash.
     */
    public static class Discrete4IntWithMurmurhash  extends UserDefinedFunctionV2{
        @Override
        public String getFunctionName() {
            return "Discrete4IntWithMurmurhash";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2) {
            if(arg1 == null){
                throw new RuntimeException("bug: arg1 = null");
            }
            if(arg1.getType() != FeatureType.String){
                throw new RuntimeException("bug: arg1.type != String");
            }

            if(arg2 == null){
                throw new RuntimeException("bug: arg2 = null");
            }
            if(!arg2.isNumber()){
                throw new RuntimeException("bug: arg2.type != number");
            }

            String obj2 = arg2.getString();
            if(obj2.equals("_null_")){
                obj2 = null;
            }

            return new FNumber(StringSignLowTransformFunc.signMurmurhash(arg1.getString(), obj2));
        }
    }
}
