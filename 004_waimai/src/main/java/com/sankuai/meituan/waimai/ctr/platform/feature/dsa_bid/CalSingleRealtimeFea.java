/*
 * Computes eight realtime features for one model's experiment: exposures, clicks, cost and
 * smoothed CTR within the current time step, then the same four summed over all steps so far
 * today. call first resolves the model name to an experiment id through a comma-separated
 * "id:name" list. It then runs processCostData over the exposure, click and cost maps with that
 * id, and builds both CTRs from the returned step and cumulative sums. Map values are widened to
 * double, so long counts and double costs go through the same aggregation.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.dsa_bid;

import com.sankuai.meituan.common.time.TimeUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FMapDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FMapLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalSingleRealtimeFea  extends UserDefinedFunctionV2 {
    @Override
    public String getFunctionName() {
        return "CalSingleRealtimeFea";
    }
    /**
     * The incoming slot is 1-based and is shifted to a 0-based step. As in processCostData, each
     * step covers two raw key slots.
     */
    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue cpc_expose_fea, FeatureValue cpc_click_fea, FeatureValue cpc_cost_fea, FeatureValue timeSlotFea, FeatureValue modelInfoFea, FeatureValue modelNameFea) {
        Map<String, Double> cpcCost = mapStr_Number2Double((Map<String, Number>) cpc_cost_fea.getMapNumber());
        Map<String, Double> cpcExpose = mapStr_Number2Double((Map<String, Number>) cpc_expose_fea.getMapNumber());
        Map<String, Double> cpcClick = mapStr_Number2Double((Map<String, Number>) cpc_click_fea.getMapNumber());
        int timeSlot = timeSlotFea.getNumber().intValue() - 1;
        String dateStr = TimeUtil.format("yyyyMMdd", TimeUtil.unixtime());

        // If no listed model name matches, expid stays -1, and only two-part date_slot keys are
        // then aggregated.
        int expid = -1;
        String modelName = modelNameFea.getString();
        String[] modelInfoList = modelInfoFea.getString().split(",");
        // Each entry must be "id:name" with exactly one colon, or it is skipped. A later match
        // overwrites an earlier one, so the last match wins. For example, "2:v2,4:v3" with name v3
        // gives 4, and a non-numeric id throws NumberFormatException.
        for(String modelInfo: modelInfoList){
            String[] expidName = modelInfo.split(":");
            if(expidName.length==2 && expidName[1].equals(modelName)){
                expid = Integer.valueOf(expidName[0]);
            }
        }

        List<Double> cpcCostInfo = processCostData(cpcCost, dateStr, timeSlot, expid);
        List<Double> cpcExposeInfo = processCostData(cpcExpose, dateStr, timeSlot, expid);
        List<Double> cpcClickInfo = processCostData(cpcClick, dateStr, timeSlot, expid);
        // Both CTRs add ALPHA to clicks and BETA to exposures. With no data the CTR is 1/15 ≈
        // 0.0667 instead of a division by zero, and 4 clicks over 15 exposures give 5/30 ≈ 0.167.
        Double ALPHA = 1.0;
        Double BETA = 15.0;
        Double cur_ctr = (cpcClickInfo.get(1)+ALPHA)/(cpcExposeInfo.get(1)+BETA);
        Double cur_total_ctr = (cpcClickInfo.get(0)+ALPHA)/(cpcExposeInfo.get(0)+BETA);
        // Consumers read the output by position: step exposures, clicks, cost and CTR, then
        // cumulative exposures, clicks, cost and CTR.
        List<Double> stateInfo = new ArrayList<>();
        stateInfo.add(cpcExposeInfo.get(1));
        stateInfo.add(cpcClickInfo.get(1));
        stateInfo.add(cpcCostInfo.get(1));
        stateInfo.add(cur_ctr);
        stateInfo.add(cpcExposeInfo.get(0));
        stateInfo.add(cpcClickInfo.get(0));
        stateInfo.add(cpcCostInfo.get(0));
        stateInfo.add(cur_total_ctr);

        return new FListDouble(stateInfo);
    }

    /**
     * Copies every entry into a new HashMap with the value widened to double, so long exposure and
     * click counts become doubles. The map and each value are dereferenced, so neither may be
     * null.
     */
    public static Map<String, Double> mapStr_Number2Double(Map<String, Number> mapNumber) {
        Map<String, Double> out = new HashMap<String, Double>();
        for (Map.Entry<String, Number> entry : mapNumber.entrySet()) {
            out.put(entry.getKey(), entry.getValue().doubleValue());
        }
        return out;
    }

    /**
     * Returns [sum over steps up to timeSlot, sum within timeSlot] for the given map, whether it
     * holds cost, exposures or clicks.
     */
    public static List<Double> processCostData(Map<String, Double> costMap, String datStr, int timeSlot, int expid){
        List<Double> costInfo = new ArrayList<>();
        Double totalCost = 0.0;
        Double curCost = 0.0;
        // A null or empty map, or a negative step, returns [0.0, 0.0].
        if(costMap != null && costMap.size() > 0 && timeSlot >= 0){
            for (Map.Entry<String, Double> entry : costMap.entrySet()) {
                // Two-part keys (date_slot) are read only when expid is -1. Three-part keys
                // (expid_date_slot) are read only when expid is positive and matches the first
                // part. All other keys are skipped.
                String[] keyInfo = entry.getKey().split("_");
                if (expid == -1 && keyInfo.length == 2 && keyInfo[0].equals(datStr)){
                    Double cost = entry.getValue();
                    // Integer division maps raw slots 74 and 75 both to step 37. A non-numeric
                    // slot throws NumberFormatException.
                    int curSlot = Integer.valueOf(keyInfo[1]) / 2;
                    // Entries at or before the step add to the total, only those in the step add
                    // to the step sum, and later slots add to neither.
                    if (curSlot <= timeSlot) {
                        totalCost += cost;
                    }
                    if (curSlot == timeSlot) {
                        curCost += cost;
                    }
                }else if(expid > 0 && keyInfo.length == 3 && keyInfo[1].equals(datStr) && Integer.valueOf(keyInfo[0]) == expid){
                    Double cost = entry.getValue();
                    int curSlot = Integer.valueOf(keyInfo[2]) / 2;
                    if (curSlot <= timeSlot) {
                        totalCost += cost;
                    }
                    if (curSlot == timeSlot){
                        curCost += cost;
                    }
                }
            }
        }
        costInfo.add(totalCost);
        costInfo.add(curCost);
        return costInfo;
    }
    // test
    public static void main(String[] args){
        // This sample run resolves the model name to id 2 through the info list, so only keys
        // prefixed "2_" and dated to the current day are counted. The exposure and click maps use
        // long values to exercise the widening to double.
        Map<String, Double> cpcCost = new HashMap<>();
        cpcCost.put("1_20210715_48",1.07);
        cpcCost.put("2_20210715_49",1.98);
        cpcCost.put("1_20210715_46",0.29);
        cpcCost.put("1_20210715_59",1.37);
        cpcCost.put("2_20210715_52",1.26);
        cpcCost.put("2_20210715_75",1.36);
        cpcCost.put("1_20210715_74",2.18);
        cpcCost.put("1_20210715_75",1.36);

        Map<String, Long> cpcExpose = new HashMap<>();
        cpcExpose.put("1_20210715_41", 10L);
        cpcExpose.put("2_20210715_70", 15L);
        cpcExpose.put("1_20210715_74", 10L);
        cpcExpose.put("2_20210715_74", 15L);

        Map<String, Long> cpcClick = new HashMap<>();
        cpcClick.put("1_20210715_41", 3L);
        cpcClick.put("2_20210715_70", 4L);
        cpcClick.put("1_20210715_74", 3L);
        cpcClick.put("2_20210715_74", 4L);

        Map<String, Object> env = new HashMap<>();
        FeatureValue cpcCostfeaStr =new FMapDouble(cpcCost);
        FeatureValue cpcExposefeaStr =new FMapLong(cpcExpose);
        FeatureValue cpcClickfeaStr =new FMapLong(cpcClick);
        CalSingleRealtimeFea calSingleRealtimeFea = new CalSingleRealtimeFea();
        Integer slot = 38;
        FeatureValue slotfea = new FNumber(slot);
        String expid = "2";
        FeatureValue expidFea = new FString(expid);
        String modelname = "dsa_rl_model_v2";
        FeatureValue modelnameFea = new FString(modelname);
        String modelinfo = "2:dsa_rl_model_v2,4:dsa_rl_model_v3,3:dsa_rl_model_v4";
        FeatureValue modelinfoFea = new FString(modelinfo);
        FeatureValue fv = calSingleRealtimeFea.call(env, cpcExposefeaStr, cpcClickfeaStr,
                cpcCostfeaStr, slotfea, modelinfoFea, modelnameFea);
        System.out.println(fv);
    }
}
