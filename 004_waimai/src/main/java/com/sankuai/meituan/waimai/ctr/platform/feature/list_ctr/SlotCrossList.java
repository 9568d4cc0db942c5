/*
 * Turns one item id and a variable-length id list into a list feature. Each list entry is crossed
 * with the item through the inherited encodeCross under the given slot, and the results are padded
 * with zeros. Inputs arrive as a positional varargs array of item, list and target length, and the
 * list is first cast to longs by FeatureValueCastType. A runnable main feeds a sample item, list
 * and length through the inherited call entry point and prints the result.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr;

import com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr.utils.FeatureValueCastType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.common.udf.SlotEncodeUDF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// udf: SlotItemCrossList
// 对某个定长特征=item 和 不定长特征featList，分别做特征交叉
// 输出不定长特征 padding: 对上一步的结果，进行定长处理
public class SlotCrossList {

    /**
     * 交叉特征: item 与 feaList 中每个元素交叉，结果用 0 补齐到 length
     */
    public static class SlotItemCrossList extends SlotEncodeUDF {
        @Override
        public String getFunctionName() {
            return "SlotItemCrossList";
        }

        @Override
        public FeatureValue encode(int slotId, FeatureValue... featureValues) {
            // Arguments are read by position, so callers must pass at least three values in the
            // order item, list, length; a shorter array throws ArrayIndexOutOfBoundsException.
            FeatureValue item = featureValues[0];
            FeatureValue feaList = featureValues[1];
            FeatureValue length = featureValues[2];

            // A missing item yields a single FLong 0 rather than a list, so downstream code sees a
            // scalar in that case.
            if (item == null) {
                return new FLong(0L);
            }

            // A non-number item is parsed from its string form as a whole long; text such as
            // "12.5" throws NumberFormatException.
            if (!item.isNumber()) {
                item = new FLong(Long.parseLong(item.getString()));
            }

            if (!feaList.isList()) { //长度不定
                throw new RuntimeException("bug: SlotItemCrossList feaList.type != List");
            }

            if (!length.isNumber()) {
                throw new RuntimeException("bug: SlotItemCrossList length.type != isNumber");
            }

            List<Long> res = new ArrayList<>();

            // String entries are converted with Long.valueOf and double entries are cut to their
            // long part.
            List<Long> longFeatureList = FeatureValueCastType.FeatureValue2Long4List(feaList);
            for (int i = 0; i < longFeatureList.size(); i++) {
                Long listItem = longFeatureList.get(i);
                res.add(encodeCross(slotId, item, new FLong(listItem)).getLong());
            }

            // Pads with zeros up to length: for a list [5, 7] and length 4 the result is
            // [cross(5), cross(7), 0, 0]. A list already at or beyond length gets no padding and
            // keeps all its entries, so the output is never cut.
            for (int i = longFeatureList.size(); i < length.getLong(); i++) {
                res.add(0L);
            }
            return new FListLong(res);
        }
    }

    /**
     * Sample run with item 123, a 33-entry list and length 10; since the list exceeds length, all
     * 33 crossed values are printed.
     */
    public static void main(String[] args) {
        Map<String, Object> env = new HashMap<>();
        env.put("$.slot_id", 1000);
        List<Long> longList = new ArrayList<>();
        longList.add(-98375671L);
        longList.add(593254755L);
        longList.add(-873604684L);
        longList.add(1402940314L);
        longList.add(-750744340L);
        longList.add(-2112797653L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);
        longList.add(0L);

        SlotItemCrossList crossList = new SlotItemCrossList();
        FeatureValue fv = crossList.call(env, new FLong(123L), new FListLong(longList), new FLong(10L));
        System.out.println(fv);
    }
}
