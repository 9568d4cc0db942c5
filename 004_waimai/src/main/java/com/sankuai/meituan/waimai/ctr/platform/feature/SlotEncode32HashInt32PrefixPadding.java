/*
 * Turns a multi-valued feature into a fixed-length list of slot-encoded ids. The arguments are a
 * prefix string, a list feature and a count. The list is converted to strings, each string is
 * hashed with the prefix by MurmurHashUtils.hashInt32Frefix, and each hash is encoded with the
 * slot id passed to encode. The output has exactly count entries (none when count is zero or
 * negative): longer lists are truncated and missing positions use the string "0".
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr.utils.FeatureValueCastType;
import com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr.utils.MurmurHashUtils;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.common.encode.SlotEncoder;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.common.udf.SlotEncodeUDF;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 拆分多值离散特征，并对拆分后的结果进行hashEncode
 * 入参使用方式
 * SlotEncode32HashInt32PrefixPadding(SlotEncode_field_name,  FeatureList, padding_num:int)
 * 其中 padding_num 指明了填充的个数 padding num
 **/
public class SlotEncode32HashInt32PrefixPadding extends SlotEncodeUDF {
    private static final Logger LOGGER = LoggerFactory.getLogger(UnPackListFea.class);

    public String getFunctionName() {
        return "SlotEncode32HashInt32PrefixPadding";
    }

    @Override
    public FeatureValue encode(int slotId, FeatureValue... featureValues) {

        // Arguments beyond the third are ignored.
        if (featureValues.length < 3) {
            throw new RuntimeException("bug: SlotEncode32HashInt32PrefixPadding 输入参数个数不对，应该是3个");
        }
        FeatureValue prefix = featureValues[0];
        FeatureValue feaList = featureValues[1];
        FeatureValue feaLen = featureValues[2];

        if (prefix == null)
            throw new RuntimeException("bug: prefix = null");
        if (prefix.getType() != FeatureType.String) {
            throw new RuntimeException("bug: arg1.type != String");
        }


        if (!feaList.isList())
            throw new RuntimeException("bug: feaList.type != List");


        if (!feaLen.isNumber()) {
            throw new RuntimeException("bug: feaLen.type != isNumber");
        }

        List<Long> longFeaList = new ArrayList<>();

        List<String> strFeatureList = FeatureValueCastType.FeatureValue2String4List(feaList);
        // The count is read from feaLen again on every iteration, and intValue truncates a
        // fractional count.
        for(int i = 0; i < feaLen.getNumber().intValue(); ++i){
            // Missing positions hash the literal "0" with the prefix, so a padded slot gets the
            // same id as a real element whose string form is "0".
            String stringFea = "0";
            if ( i < strFeatureList.size()) {
                stringFea = strFeatureList.get(i);
            }

            Long longFea = Long.valueOf(MurmurHashUtils.hashInt32Frefix(prefix.getString(), stringFea));
            // A new SlotEncoder is built for every element, always with the same slotId.
            long v = new SlotEncoder(slotId).encode(longFea);
            longFeaList.add(v);
        }

        if (LOGGER.isDebugEnabled()){
            LOGGER.debug("longFeaList in SlotEncode32HashInt32PrefixPadding {}", longFeaList);
        }

        return new FListLong(longFeaList);
    }

    /**
     * Feeds three ids with the prefix "poi_id_" and a count of 10 through the inherited call, so
     * seven of the ten slots are padding.
     */
    public static void main(String[] args) {

        SlotEncode32HashInt32PrefixPadding slotEncode32HashInt32PrefixPadding = new SlotEncode32HashInt32PrefixPadding();

        List<Long> record1 = new ArrayList<Long>(10);
        record1.add(1L);
        record1.add(2L);
        record1.add(3L);

        FeatureValue featureValue = new FListLong(record1);
        String prefix = "poi_id_";
        FeatureValue pf = new FString(prefix);

        FeatureValue bin = new FNumber(10L);

        FeatureValue slotID = new FNumber(0.000055);


        System.out.println(slotEncode32HashInt32PrefixPadding.call(null, new FeatureValue[]{pf, featureValue, bin}));
    }
}
