/*
 * Builds a fixed-length array of the long-term clicked pois whose tag equals the current tag.
 * transform reads the clicked poi list and the tag list from dimMap, and dymIdx picks the current
 * tag from that list. It looks up each poi's feature map in allFeatures and keeps a poi when its
 * featureID value matches. Each kept poi's signed id goes into the next free slot, so matches are
 * packed at the front in click order. Slots left unfilled stay 0.0, and the whole array stays zero
 * when an input is missing.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.longterm;

import com.sankuai.meituan.waimai.ctr.platform.feature.SearchDiscreteFunc;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureID;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.LowTransformFunc;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 用户长期兴趣
 * 对长期点击的poi序列，只保留二级标签与当前标签相同的poi
 */
public class UserPoiCateFilterLowTransform implements LowTransformFunc {
    private static final String UUID_CLICK_POI = "uuid_click_poi_lt";
    private static final String UUID_CLICK_POI_TS = "uuid_click_poi_lt_ts";
    private static final String POI_KEY = "poi_id";
    private static final String POI_TAG_KEY = "second_tag_id";

    /**
     * Sets the output length, which is also the number of pois kept before the scan stops; a
     * subclass can override it to change both.
     */
    protected int outSize() {
        return 100;
    }

    public double[] transform(FeatureValue value,
                                 int dymIdx,
                                 FeatureID featureID,
                              Map<String, Map<String, Map<FeatureID, FeatureValue>>> allFeatures,
                              Map<String, List<String>> dimMap,
                              Map<String, List<String>> params) {
        int outSize= outSize();
        double[] rst = new double[outSize];
        List<String> poiIDs = dimMap.get(UUID_CLICK_POI);
        List<String> tagKeys = dimMap.get(POI_TAG_KEY);
        // CollectionUtils.isEmpty is true for null as well as for an empty list, so an absent
        // dimension returns the all-zero array.
        if (CollectionUtils.isEmpty(poiIDs) || CollectionUtils.isEmpty(tagKeys)) {
            return rst;
        }
        // An out-of-range dymIdx throws, and a non-numeric tag makes Long.parseLong throw
        // NumberFormatException.
        String tagKeyStr = tagKeys.get(dymIdx);
        long tagKey = Long.parseLong(tagKeyStr);
        int size = 0;
        // Per-poi feature maps keyed by poi id; without them no poi can be checked.
        Map<String, Map<FeatureID, FeatureValue>> fs = allFeatures.get(POI_KEY);
        if (fs == null){
            return rst;
        }
        int l = poiIDs.size();
        // size is both the count kept so far and the next slot to write. Example: pois p1, p2, p3
        // with tags 5, 7, 5 and tagKey 5 give rst[0] from p1, rst[1] from p3, and zeros after
        // that.
        for(int pi=0; pi<l && size<outSize; pi++){
            String poi_id = poiIDs.get(pi);
            Map<FeatureID, FeatureValue> fmap = fs.get(poi_id);
            if(fmap== null){
                continue;
            }
            // The value under featureID is read as the poi's tag; a poi without that value is
            // skipped.
            FeatureValue tag = fmap.get(featureID);
            if(tag== null || tag ==null){
                continue;
            }
            if(tagKey != tag.getNumber().longValue()){
                continue;
            }

            rst[size] = SearchDiscreteFunc.sign("discrete_poi_id", poi_id).doubleValue();
            size++;
        }
        return rst;

    }
}
