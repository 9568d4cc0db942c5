/*
 * Returns a feature unchanged while it is fresh, and otherwise replaces it with a value of the
 * same type built from a default. Freshness compares the feature's own timestamp with a reference
 * time, both reduced to whole seconds, against an expiry given in seconds. Scalar Long, Double and
 * String features get the default converted to that type. List_Long, List_Double and List_String
 * features get a list of the default repeated as many times as the fourth argument says.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedVariadicFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 参数：特征值、过期时间（秒）、默认值；列表类型的特征还需给出列表大小。
 * 特征过期时返回由默认值构成的特征。
 */
public class FeatureExpireFunc extends UserDefinedVariadicFunctionV2 {

    /**
     * Args are featureValue, expireTime in seconds, defaultValue, and, for list types, the list
     * size. env must be non-null because containsKey is called on it.
     */
    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue... featureValues) {
        // At least three args are needed, and for scalar types any args after the third are
        // ignored.
        if(featureValues.length < 3) {
            throw new RuntimeException("bug: number of args is less then 3");
        }
        FeatureValue featureValue = featureValues[0];
        FeatureValue expireTime = featureValues[1]; // 单位：秒
        FeatureValue defaultValue = featureValues[2];
        if(!(expireTime.isNumber() || expireTime.getType() == FeatureType.Long)){
            throw new RuntimeException("bug: arg2.type != long");
        }
        // List types need exactly four args because the expired branch reads the size from index
        // 3. This check runs before any timestamp is read.
        if(featureValue.getType() == FeatureType.List_Long || featureValue.getType() == FeatureType.List_Double
            || featureValue.getType() == FeatureType.List_String)
        {
            if(featureValues.length != 4) {
                throw new RuntimeException("bug: list must has list size");
            }
        }

        // Dividing each millisecond value by 1000 before subtracting truncates both, so 1999 ms
        // and 2000 ms land in seconds 1 and 2.
        long featurValueUpdateTime = featureValue.getTimestamp()/1000 ; // getTimestamp()的单位是毫秒
        long currentTime = System.currentTimeMillis() / 1000 ;

        /* if($featureTimestamp in env ) */
        // $featureTimestamp, in milliseconds, overrides the wall clock so the expiry check can be
        // computed against a supplied time.
        if (env.containsKey("$featureTimestamp")){
            currentTime = ((Long)env.get("$featureTimestamp"))/1000 ;
        }
        // Math.abs means a feature stamped in the future by more than the window also expires. The
        // bound is strict: with the feature at second 1000, now at 1005 and expireTime 10, the
        // feature is kept, while expireTime 5 returns the default.
        if (Math.abs(currentTime- featurValueUpdateTime) < expireTime.getNumber().longValue())
        {
            return featureValue;
        } else
        {
            if(featureValue.getType() == FeatureType.Long)
            {
                return new FNumber(defaultValue.getNumber().longValue());
            }
            if(featureValue.getType() == FeatureType.Double)
            {
                return new FNumber(defaultValue.getNumber().doubleValue());
            }
            if(featureValue.getType() == FeatureType.String)
            {
                return new FString(defaultValue.getString());
            }
            if(featureValue.getType() == FeatureType.List_Long)
            {
                // A size of 0 or less yields an empty list.
                int listSize = featureValues[3].getNumber().intValue();
                List<Long> list = new ArrayList<>();
                for(int i = 0 ; i < listSize ; i++)
                {
                    list.add(defaultValue.getNumber().longValue());
                }
                return new FListLong(list);
            }
            if(featureValue.getType() == FeatureType.List_Double)
            {
                int listSize = featureValues[3].getNumber().intValue();
                List<Double> list = new ArrayList<>();
                for(int i = 0 ; i < listSize ; i++)
                {
                    list.add(defaultValue.getNumber().doubleValue());
                }
                return new FListDouble(list);
            }
            if(featureValue.getType() == FeatureType.List_String)
            {
                int listSize = featureValues[3].getNumber().intValue();
                List<String> list = new ArrayList<>();
                for(int i = 0 ; i < listSize ; i++)
                {
                    list.add(defaultValue.getString());
                }
                return new FListString(list);
            }
            // Any other feature type throws once expired, even though a fresh value of that type
            // would have been returned unchanged.
            throw new RuntimeException("bug: unsupport list type");
        }
    }

    @Override
    public String getFunctionName()
    {
        return "FeatureExpireFunc";
    }
}
