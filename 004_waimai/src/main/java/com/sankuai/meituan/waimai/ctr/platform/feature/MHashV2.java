/*
 * Hashes a scalar or list feature into long codes with a 32-bit or 64-bit Murmur hasher at the bit
 * count the caller asks for. call reads the optional bit count and, for list input only, the
 * "$.out-size" cap from env, then passes both to hash. hash picks the hasher and maps each
 * element, returning one FLong for a scalar or an FListLong in input order.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.google.common.collect.Lists;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedVariadicFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.common.encode.Hasher;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.common.encode.MurMurHash32;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.common.encode.MurMurHash64;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MHashV2 extends UserDefinedVariadicFunctionV2 {

    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue... args) {
        // out_size生效, 直接读取外部环境设置,默认-1
        int list_length = -1;
        // The cap applies only to lists, so scalar input never reads env; the stored value must be
        // an Integer for the cast to unbox.
        if (args[0].isList()) {
            list_length = env.get("$.out-size") == null ? -1 : (int) env.get("$.out-size");
        }
        // hash_number 默认为32
        int hash_bits = args.length == 2 ? args[1].getInt() : 32;
        return hash(args[0], hash_bits, list_length);
    }

    @Override
    public String getFunctionName() {
        return this.getClass().getSimpleName();
    }

    private FeatureValue hash (FeatureValue fv, int hash_bits, int list_length) {
        // Up to 32 bits uses the 32-bit hasher and anything above uses the 64-bit one, e.g. 40
        // bits hashes with MurmurHash64 and passes 40 on to hashAndTrunc.
        Hasher hasher = hash_bits <= 32 ? MurMurHash32.INSTANCE : MurMurHash64.INSTANCE;
        switch (fv.getType()) {
            case Long: return new FLong(hasher.hashAndTrunc(fv.getLong(),hash_bits));
            // The cast drops the fraction, so 3.0 and 3.9 both hash as 3.
            case Double: return new FLong(hasher.hashAndTrunc((long)fv.getDouble(),hash_bits));
            case String: return new FLong(hasher.hashAndTrunc(fv.getString(),hash_bits));
            case List_Double:
            case List_Long: {
                // Doubles in the list also go through longValue, which drops the fraction.
                List<Number> inputList = fv.getListNumber();
                // The cap can only shorten the list: with 25 elements, out-size 10 gives 10,
                // out-size 30 or -1 gives all 25, and 0 gives an empty list.
                int outSize = (list_length != -1 && list_length <= inputList.size()) ? list_length: inputList.size();
                List<Long> output = Lists.newArrayListWithExpectedSize(outSize);
                for (int i=0; i<outSize; i++) {
                    output.add(hasher.hashAndTrunc(inputList.get(i).longValue(),hash_bits));
                }
                return new FListLong(output);
            }
            case List_String: {
                List<String> stringList = fv.getListString();
                int outSize = (list_length != -1 && list_length <= stringList.size()) ? list_length: stringList.size();
                List<Long> output = Lists.newArrayListWithExpectedSize(outSize);
                for (int i=0;i<outSize;i++) {
                    output.add(hasher.hashAndTrunc(stringList.get(i),hash_bits));
                }
                return new FListLong(output);
            }
            default: {
                throw new IllegalArgumentException("不支持的特征类型: " + fv.getType());
            }
        }
    }

    /**
     * Runs call on a sample string with 32 bits and out-size 10; because the input is a scalar,
     * the out-size is not read.
     */
    public static void main (String args[]) {
        MHashV2 mHashV2 = new MHashV2();
        Map<String, Object> env = new HashMap<>();
        env.put("$.out-size", 10);
        FeatureValue featureValue= new FString("烧烤");
        FeatureValue bin= new FNumber(32L);
        FeatureValue rate= new FNumber(0.000055);
        System.out.println(mHashV2.call(env, featureValue,bin));
        System.out.println(2);
    }
}
