/*
 * Equal-width binning UDFs for numeric features. Each one clips the record into [min, max] and
 * splits that range into bucket equal intervals. The floor of the record's offset from min,
 * divided by the interval width, is its bin index. The three variants differ only in output: one
 * returns the raw index, and the others hash its decimal string through MurmurHashUtils under a
 * string prefix or a numeric feature id.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr;

import com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr.utils.MurmurHashUtils;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class DiscreteNumber {
    /**
     * Pins val into [min, max]. If min exceeds max, the outer max makes the result min.
     */
    private static double clip(double val, double min, double max) {
        return Math.max(min, Math.min(max, val));
    }

    public static class Int32PrefixWidthBinning extends UserDefinedFunctionV2 {
        public String getFunctionName() {
            return "Int32PrefixWidthBinning";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue prefix, FeatureValue record, FeatureValue min, FeatureValue max, FeatureValue bucket) {
            if (prefix == null) {
                throw new RuntimeException("bug: prefix = null");
            }
            if (prefix.getType() != FeatureType.String) {
                throw new RuntimeException("bug: arg1.type != String");
            }
            if ((!record.isNumber()) || (!min.isNumber()) || (!max.isNumber()) || (!bucket.isNumber())) {
                throw new RuntimeException("bug: args.type != isNumber");
            }
            // bucket is read as a long, so a fractional bucket count is truncated before the
            // division.
            double interval = (max.getNumber().doubleValue() - min.getNumber().doubleValue()) / bucket.getNumber().longValue();
            // Because of the clip, indices run from 0 to bucket inclusive. With min 0, max 10 and
            // bucket 5 the interval is 2: record 3 gives floor(1.5) = 1, record 10 gives 5, and
            // record -4 is clipped to 0 and gives 0.
            int res = (int) Math.floor((clip(record.getNumber().doubleValue(), min.getNumber().doubleValue(), max.getNumber().doubleValue()) - min.getNumber().doubleValue()) / interval );
            // The bin index is hashed as its decimal string under the prefix, so equal prefix and
            // index give the same id.
            return new FNumber(MurmurHashUtils.hashInt32Frefix(prefix.getString(), String.valueOf(res)));
        }
    }

    public static class WidthBinning extends UserDefinedFunctionV2 {
        public String getFunctionName() {
            return "WidthBinning";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue record, FeatureValue min, FeatureValue max, FeatureValue bucket) {
            if ((!record.isNumber()) || (!min.isNumber()) || (!max.isNumber()) || (!bucket.isNumber())) {
                throw new RuntimeException("bug: args.type != isNumber");
            }
            double interval = (max.getNumber().doubleValue() - min.getNumber().doubleValue()) / bucket.getNumber().longValue();
            // Same arithmetic as Int32PrefixWidthBinning, but the index itself is returned without
            // hashing.
            int res = (int) Math.floor((clip(record.getNumber().doubleValue(), min.getNumber().doubleValue(), max.getNumber().doubleValue()) - min.getNumber().doubleValue()) / interval );
            return new FNumber(res);
        }
    }

    public static class Int64FidWidthBinning extends UserDefinedFunctionV2 {
        public String getFunctionName() {
            return "Int64FidWidthBinning";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue featureId, FeatureValue record, FeatureValue min, FeatureValue max, FeatureValue bucket) {
            if (featureId == null) {
                throw new RuntimeException("bug: featureId = null");
            }
            if (!featureId.isNumber()) {
                throw new RuntimeException("bug: featureId.type != isNumber");
            }
            if ((!record.isNumber()) || (!min.isNumber()) || (!max.isNumber()) || (!bucket.isNumber())) {
                throw new RuntimeException("bug: args.type != isNumber");
            }
            double interval = (max.getNumber().doubleValue() - min.getNumber().doubleValue()) / bucket.getNumber().longValue();
            int res = (int) Math.floor((clip(record.getNumber().doubleValue(), min.getNumber().doubleValue(), max.getNumber().doubleValue()) - min.getNumber().doubleValue()) / interval);
            // The feature id is narrowed with intValue before hashing, so any fractional part is
            // dropped.
            return new FNumber(MurmurHashUtils.hashLong64Fid(featureId.getNumber().intValue(), String.valueOf(res)));
        }

    }

}
