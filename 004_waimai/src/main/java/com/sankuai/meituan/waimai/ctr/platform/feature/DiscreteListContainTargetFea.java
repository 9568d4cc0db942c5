/*
 * Splits a flat List_Long into subListNum consecutive windows of subListLen elements, and maps
 * each window to one of three Long codes the caller supplies. One code means the window holds the
 * target value and another means it does not. A third code fills every window when the target is 0
 * or when every scanned element is 0. call first checks each argument's presence and type, then
 * requires the list length to equal subListNum times subListLen. It then resolves the target to a
 * long, scans the windows in order and wraps one code per window in an FListLong; the prefix
 * argument is only type-checked.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 将序列划分为 subListNum 个子序列，查看每个子序列中是否包含目标值，
 * 包含则输出 hasTargetHashValue，否则输出 notHasTargetHashValue
 */
public class DiscreteListContainTargetFea extends UserDefinedFunctionV2 {
    private final static Logger LOGGER = LoggerFactory.getLogger(DiscreteListContainTargetFea.class);

    @Override
    public String getFunctionName() {
        return "DiscreteListContainTargetFea";
    }

    /**
     * input1: feaList
     * input2: targetFea
     * input3: subListNum, 划分的个数
     * input4: subListLen 划分的窗口大小，
     *           （如果要对时间序列划分，比如划分10个小时，每个小时序列为L，总的序列为L*10，那这一项即为L）
     * input5: prefix, 只做类型检查
     * input6: hasTargetHashValue
     * input7: notHasTargetHashValue
     * input8: notKnownHashValue, 目标值为0或序列全为0时的输出
     * @return 每个子序列对应的一个值
     */
    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue feaList, FeatureValue targetFea,
                             FeatureValue subListNum, FeatureValue subListLen, FeatureValue prefix,
                             FeatureValue hasTargetHashValue, FeatureValue notHasTargetHashValue,
                             FeatureValue notKnownHashValue) {
        if (feaList == null) {
            throw new RuntimeException("bug: feaList = null");
        }
        if (feaList.getType() != FeatureType.List_Long) {
            throw new RuntimeException("bug: feaList.type != String");
        }
        if (targetFea == null) {
            throw new RuntimeException("bug: targetFea = null");
        }
        if (subListNum == null) {
            throw new RuntimeException("bug: subListNum = null");
        }
        if (subListNum.getType() != FeatureType.Long) {
            throw new RuntimeException("bug: subListNum.type != Long");
        }
        if (subListLen == null) {
            throw new RuntimeException("bug: subListLen = null");
        }
        if (subListLen.getType() != FeatureType.Long) {
            throw new RuntimeException("bug: subListLen.type != Long");
        }
        if (prefix == null) {
            throw new RuntimeException("bug: prefix = null");
        }
        if (prefix.getType() != FeatureType.String) {
            throw new RuntimeException("bug: prefix.type != Long");
        }

        if (hasTargetHashValue == null) {
            throw new RuntimeException("bug: hasTargetHashValue = null");
        }
        if (hasTargetHashValue.getType() != FeatureType.Long) {
            throw new RuntimeException("bug: hasTargetHashValue.type != Long");
        }
        if (notHasTargetHashValue == null) {
            throw new RuntimeException("bug: notHasTargetHashValue = null");
        }
        if (notHasTargetHashValue.getType() != FeatureType.Long) {
            throw new RuntimeException("bug: notHasTargetHashValue.type != Long");
        }
        if (notKnownHashValue == null) {
            throw new RuntimeException("bug: notKnownHashValue = null");
        }
        if (notKnownHashValue.getType() != FeatureType.Long) {
            throw new RuntimeException("bug: notKnownHashValue.type != Long");
        }

        // Both counts are truncated to int. The size check below keeps the index i * intSubListLen
        // + j inside the list, so a list of 6 with subListNum 3 and subListLen 2 passes, while a
        // list of 5 throws.
        int intSubListNum = subListNum.getNumber().intValue();
        int intSubListLen = subListLen.getNumber().intValue();
        if (feaList.getListNumber().size() != intSubListNum * intSubListLen) {
            throw new RuntimeException("bug: feaList size !=  intSubListNum * intSubListLen");
        }

        long targetFeaVal;

        // The target may arrive as a String, which Long.valueOf parses and which throws
        // NumberFormatException when it is not an integer. It may also be a Long or a Double,
        // where longValue truncates, so 5.9 becomes 5.
        if (targetFea.getType() == FeatureType.String) {
            targetFeaVal = Long.valueOf(targetFea.getString());
        } else if (targetFea.getType() == FeatureType.Long) {
            targetFeaVal = targetFea.getNumber().longValue();
        } else if(targetFea.getType() == FeatureType.Double) {
            targetFeaVal = targetFea.getNumber().longValue();
        }else {
            throw new RuntimeException("bug: targetFea.type != Long");
        }


        List<Number> actFeaList = feaList.getListNumber();
        List<Long> hasTargetFeaList = new ArrayList<>();

        // A target of 0 skips the scan entirely, so 0 elements in the list are never counted as
        // matches.
        if (targetFeaVal != 0) {
            // allAreZero is shared across all windows. A break after a match skips the rest of
            // that window, but a match with a nonzero target already proves a nonzero element
            // exists, so the flag stays correct.
            boolean allAreZero = true;
            for (int i = 0; i < intSubListNum; i++) { // 遍历
                boolean hasTargetFea = false;
                for (int j = 0; j < intSubListLen; j++) { // 查看每一个子序列中是否存在这个值
                    long curFea = actFeaList.get(i * intSubListLen + j).longValue();
                    if (curFea != 0) {
                        allAreZero = false;
                    }
                    // Example with target 5, subListNum 3, subListLen 2 and list [0,5, 0,0, 3,5]:
                    // the windows give has, not-has, has, and allAreZero ends false.
                    if (curFea == targetFeaVal) {
                        hasTargetFeaList.add(hasTargetHashValue.getNumber().longValue());
                        hasTargetFea = true;
                        break; // 子序列中只需要一个存在就行
                    }
                }
                if (hasTargetFea == false) {
                    hasTargetFeaList.add(notHasTargetHashValue.getNumber().longValue());
                }
            }

            // Results already collected are discarded, so the output still holds exactly
            // intSubListNum entries, all of them the unknown code.
            if (allAreZero == true) {
                // 序列全为0时，每个子序列都输出 notKnownHashValue
                hasTargetFeaList.clear();
                for (int i = 0; i < intSubListNum; i++) {
                    hasTargetFeaList.add(notKnownHashValue.getNumber().longValue());
                }
            }
        } else {
            // 目标值为0时，每个子序列都输出 notKnownHashValue
            for (int i = 0; i < intSubListNum; i++) {
                hasTargetFeaList.add(notKnownHashValue.getNumber().longValue());
            }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.info("in feature_operator DiscreteListContainTargetFea feaList {} targetFea {} ,subListNum {} subListLen {} result {} ",
                    feaList, targetFea, subListNum, subListLen, hasTargetFeaList);
        }
        // The returned list always has intSubListNum entries in window order; with subListNum 0
        // and an empty list it is empty.
        return new FListLong(hasTargetFeaList);
    }
}
