/*
 * Builds three crossed ids from three feature values. Both UDFs render the values to strings with
 * FeatureValueCastType and form three keys: "t_v1", then "t_v1_t_v2", then "t_v2_t_v3". Each key
 * is hashed under a string prefix or a numeric feature id, and the three hashes are returned in
 * that order. value1 and value3 never share a key, and value3 appears only alongside value2.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr;

import com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr.utils.FeatureValueCastType;
import com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr.utils.MurmurHashUtils;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MurmurHashTop3 {
    /**
     * Tag placed before every value in the composed keys, shared by both UDFs. Changing it changes
     * every id these functions produce.
     */
    private static final String type = "t";

    public static class HashInt32PrefixTop3 extends UserDefinedFunctionV2 {
        public String getFunctionName() {
            return "HashInt32PrefixTop3";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue prefix, FeatureValue value1,
                FeatureValue value2, FeatureValue value3) {
            if (prefix == null) {
                throw new RuntimeException("bug: prefix = null");
            }
            if (prefix.getType() != FeatureType.String) {
                throw new RuntimeException("bug: arg1.type != String");
            }
            // For example, values a, b and c give the keys "t_a", "t_a_t_b" and "t_b_t_c".
            final String fea1 = String.format("%s_%s", type, FeatureValueCastType.FeatureValue2String(value1));
            final String fea2 = String.format("%s_%s_%s_%s", type, FeatureValueCastType.FeatureValue2String(value1),
                    type, FeatureValueCastType.FeatureValue2String(value2));
            final String fea3 = String.format("%s_%s_%s_%s", type, FeatureValueCastType.FeatureValue2String(value2),
                    type, FeatureValueCastType.FeatureValue2String(value3));
            // The output order is fixed: the single-value hash comes first, then the first pair,
            // then the second pair. Consumers that read by position depend on this.
            long hash1 = MurmurHashUtils.hashInt32Frefix(prefix.getString(), fea1);
            long hash2 = MurmurHashUtils.hashInt32Frefix(prefix.getString(), fea2);
            long hash3 = MurmurHashUtils.hashInt32Frefix(prefix.getString(), fea3);
            // Copying Arrays.asList into an ArrayList yields a resizable list of exactly three
            // entries.
            List<Long> res = new ArrayList<>(Arrays.asList(hash1, hash2, hash3));
            return new FListLong(res);
        }
    }

    public static class HashInt64FidTop3 extends UserDefinedFunctionV2 {
        public String getFunctionName() {
            return "HashInt64FidTop3";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue featureId, FeatureValue value1,
                FeatureValue value2, FeatureValue value3) {
            if (featureId == null) {
                throw new RuntimeException("bug: featureId = null");
            }
            if (!featureId.isNumber()) {
                throw new RuntimeException("bug: featureId.type != isNumber");
            }
            // Keys are built exactly as in HashInt32PrefixTop3, so both variants hash the same
            // strings and differ only in key and hash method.
            final String fea1 = String.format("%s_%s", type, FeatureValueCastType.FeatureValue2String(value1));
            final String fea2 = String.format("%s_%s_%s_%s", type, FeatureValueCastType.FeatureValue2String(value1),
                    type, FeatureValueCastType.FeatureValue2String(value2));
            final String fea3 = String.format("%s_%s_%s_%s", type, FeatureValueCastType.FeatureValue2String(value2),
                    type, FeatureValueCastType.FeatureValue2String(value3));
            // The feature id is narrowed with intValue and reused for all three hashes.
            long hash1 = MurmurHashUtils.hashLong64Fid(featureId.getNumber().intValue(), fea1);
            long hash2 = MurmurHashUtils.hashLong64Fid(featureId.getNumber().intValue(), fea2);
            long hash3 = MurmurHashUtils.hashLong64Fid(featureId.getNumber().intValue(), fea3);
            List<Long> res = new ArrayList<>(Arrays.asList(hash1, hash2, hash3));
            return new FListLong(res);
        }
    }
}
