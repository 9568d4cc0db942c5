/*
 * UDF wrappers that turn one feature value into a hashed id through MurmurHashUtils. Each class
 * checks that its key (a string prefix or a numeric feature id) and its value are present, then
 * wraps the hash in an FNumber. The first three convert the value to a string with
 * FeatureValueCastType before hashing, while HashInt64FidWithHashId passes the value's number as a
 * long. The 32-bit and 64-bit prefix versions differ only in which MurmurHashUtils method they
 * call.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr;

import com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr.utils.FeatureValueCastType;
import com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr.utils.MurmurHashUtils;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class MurmurHash {
    public static class HashInt32Frefix extends UserDefinedFunctionV2 {
        public String getFunctionName() {
            return "HashInt32Frefix";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue prefix, FeatureValue arg) {
            // The prefix must be a String feature; a number or list prefix is rejected instead of
            // being converted.
            if (prefix==null) {
                throw new RuntimeException("bug: prefix = null");
            }
            if (prefix.getType() != FeatureType.String) {
                throw new RuntimeException("bug: arg1.type != String");
            }
            if (arg==null) {
                throw new RuntimeException("bug: arg2 = null");
            }
            // The value is hashed by its string form, so two values that FeatureValue2String
            // renders the same get the same id under one prefix.
            return new FNumber(
                    MurmurHashUtils.hashInt32Frefix(prefix.getString(), FeatureValueCastType.FeatureValue2String(arg))
                    );

        }
    }

    public static class HashInt64Frefix extends UserDefinedFunctionV2 {
        public String getFunctionName() {
            return "HashInt64Frefix";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue prefix, FeatureValue arg) {
            if (prefix==null) {
                throw new RuntimeException("bug: prefix = null");
            }
            if (prefix.getType() != FeatureType.String) {
                throw new RuntimeException("bug: arg1.type != String");
            }
            if (arg==null) {
                throw new RuntimeException("bug: arg2 = null");
            }
            // Same checks as HashInt32Frefix. Only the hash method differs, so the two UDFs give
            // different ids for identical inputs.
            return new FNumber(
                    MurmurHashUtils.hashInt64Frefix(prefix.getString(), FeatureValueCastType.FeatureValue2String(arg))
                    );
        }
    }

    public static class HashInt64Fid extends UserDefinedFunctionV2 {
        public String getFunctionName() {
            return "HashInt64Fid";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue featureId, FeatureValue arg) {
            if (featureId==null) {
                throw new RuntimeException("bug: featureId = null");
            }
            if (!featureId.isNumber()) {
                throw new RuntimeException("bug: featureId.type != isNumber");
            }
            if (arg==null) {
                throw new RuntimeException("bug: arg = null");
            }
            // The feature id is narrowed with intValue before hashing, so only its int part takes
            // part in the key.
            return new FNumber(
                    MurmurHashUtils.hashLong64Fid(featureId.getNumber().intValue(), FeatureValueCastType.FeatureValue2String(arg))
            );
        }
    }

    public static class HashInt64FidWithHashId extends UserDefinedFunctionV2 {
        public String getFunctionName() {
            return "HashInt64FidWithHashId";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue featureId, FeatureValue arg) {
            if (featureId==null) {
                throw new RuntimeException("bug: featureId = null");
            }
            if (!featureId.isNumber()) {
                throw new RuntimeException("bug: featureId.type != isNumber");
            }
            if (arg==null) {
                throw new RuntimeException("bug: arg = null");
            }
            // arg is not turned into a string here. Its number is read as a long and passed to
            // hashLong64FidWithHashId, so this variant hashes the numeric value of arg rather than
            // its text.
            return new FNumber(
                    MurmurHashUtils.hashLong64FidWithHashId(featureId.getNumber().intValue(), arg.getNumber().longValue())
            );
        }
    }
}
