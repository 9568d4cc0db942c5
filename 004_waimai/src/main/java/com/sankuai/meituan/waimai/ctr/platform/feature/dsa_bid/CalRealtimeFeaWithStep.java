/*
 * Turns today's per-slot spend maps into a three-value budget state for one time step: remaining
 * budget, the share of the previous step's remaining budget spent in this step, and this step's
 * spend. call widens each incoming map to doubles, then calls processCostData twice per channel,
 * once for the current step and once for the step before, and combines the sums. Map keys carry a
 * date and a raw slot number, and CPC keys also carry an experiment id. Only keys dated to the
 * current day are counted, so the result depends on when call runs.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.dsa_bid;

import com.sankuai.meituan.common.time.TimeUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FMapDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalRealtimeFeaWithStep  extends UserDefinedFunctionV2 {
    @Override
    public String getFunctionName() {
        return "CalRealtimeFeaWithStep";
    }
    /**
     * The incoming slot is 1-based and is shifted to a 0-based step. Example: budget 100, slot
     * input 25 (step 24), CPC entries for expid 2 of 1.0 at raw slot 48, 2.0 at 49 and 0.5 at 46,
     * other maps empty. The current total is 3.5 with step cost 3.0, and the previous total is
     * 0.5, so the result is [96.5, 3.0/99.5 ≈ 0.0302, 3.0].
     */
    @Override
    public FeatureValue call(Map<String, Object> env, FeatureValue cpc_cost_fea, FeatureValue search_cost_fea, FeatureValue platinum_cost_fea, FeatureValue landpage_order_fea, FeatureValue budgetFea, FeatureValue timeSlotFea, FeatureValue expidFea) {
        Map<String, Double> cpcCost = mapStr_Number2Double((Map<String, Number>) cpc_cost_fea.getMapNumber());
        Map<String, Double> searchCost = mapStr_Number2Double((Map<String, Number>) search_cost_fea.getMapNumber());
        Map<String, Double> platinumCost = mapStr_Number2Double((Map<String, Number>) platinum_cost_fea.getMapNumber());
        Map<String, Double> landpageCost = mapStr_Number2Double((Map<String, Number>) landpage_order_fea.getMapNumber());
        int timeSlot = timeSlotFea.getNumber().intValue() - 1;
        double budget = budgetFea.getNumber().doubleValue();
        // The yyyyMMdd form matches the date part of the map keys, and it is read from the clock
        // at call time.
        String dateStr = TimeUtil.format("yyyyMMdd", TimeUtil.unixtime());
        // A non-numeric id makes Integer.valueOf throw NumberFormatException. An id of 0, or below
        // -1, matches no key and yields zeros, while -1 makes CPC use the two-part key form.
        int expid = Integer.valueOf(expidFea.getString());

        // Only CPC spend is filtered by experiment id; search, platinum and landing-page spend
        // pass -1 and are read from date_slot keys.
        List<Double> cpcCostInfo = processCostData(cpcCost, dateStr, timeSlot, expid);
        List<Double> searchCostInfo = processCostData(searchCost, dateStr, timeSlot, -1);
        List<Double> platinumCostInfo = processCostData(platinumCost, dateStr, timeSlot, -1);
        List<Double> landpageCostInfo = processCostData(landpageCost, dateStr, timeSlot, -1);

        //上一时间步数据
        List<Double> preCpcCostInfo = processCostData(cpcCost, dateStr, timeSlot-1, expid);
        // For step 0 the previous step is -1, which processCostData answers with zeros, so the
        // previous remaining budget is then the full budget.
        List<Double> preSearchCostInfo = processCostData(searchCost, dateStr, timeSlot-1, -1);
        List<Double> prePlatinumCostInfo = processCostData(platinumCost, dateStr, timeSlot-1, -1);
        List<Double> preLandpageCostInfo = processCostData(landpageCost, dateStr, timeSlot-1, -1);

        // Index 0 of each cost list is cumulative spend up to and including the step, and index 1
        // is spend within the step; only CPC feeds the step cost.
        Double curSlotCost = cpcCostInfo.get(1);
        // The remaining budget subtracts the cumulative spend of all four channels, not just CPC.
        Double curLeftBudget = budget - cpcCostInfo.get(0) - searchCostInfo.get(0) - platinumCostInfo.get(0) - landpageCostInfo.get(0);
        Double preLeftBudget = budget - preCpcCostInfo.get(0) - preSearchCostInfo.get(0);
        preLeftBudget = preLeftBudget - prePlatinumCostInfo.get(0) - preLandpageCostInfo.get(0); //上一时间步剩余预算
        double costRatio = 0.0;
        // A previous remaining budget within 1e-8 of zero leaves the ratio at 0.0 instead of
        // dividing by it; a negative remaining budget still divides and gives a negative ratio.
        if(!(Math.abs(preLeftBudget)<=1e-8)){
            costRatio = curSlotCost/preLeftBudget;//当前时间步消耗/上一时间步剩余预算
        }
        // Consumers read the output by position: [remaining budget, spend ratio, step CPC spend].
        List<Double> stateInfo = new ArrayList<>();
        stateInfo.add(curLeftBudget);
        stateInfo.add(costRatio);
        stateInfo.add(curSlotCost);
        return new FListDouble(stateInfo);
    }

    /**
     * Copies every entry into a new HashMap with the value widened to double; the map and each
     * value are dereferenced, so neither may be null.
     */
    public static Map<String, Double> mapStr_Number2Double(Map<String, Number> mapNumber) {
        Map<String, Double> out = new HashMap<String, Double>();
        for (Map.Entry<String, Number> entry : mapNumber.entrySet()) {
            out.put(entry.getKey(), entry.getValue().doubleValue());
        }
        return out;
    }

    /**
     * Returns a two-element list, [spend summed over all steps up to timeSlot, spend in timeSlot
     * alone], both starting at 0.0.
     */
    public static List<Double> processCostData(Map<String, Double> costMap, String datStr, int timeSlot, int expid){
        List<Double> costInfo = new ArrayList<>();
        Double totalCost = 0.0;
        Double curCost = 0.0;
        // A null or empty map, or a negative step, skips the loop and returns [0.0, 0.0].
        if(costMap != null && costMap.size() > 0 && timeSlot >= 0){
            for (Map.Entry<String, Double> entry : costMap.entrySet()) {
                // Two-part keys are date_slot and are read only when expid is -1. Three-part keys
                // are expid_date_slot and are read only when expid is positive and equals the
                // first part. Keys of any other shape are skipped.
                String[] keyInfo = entry.getKey().split("_");
                if (expid == -1 && keyInfo.length == 2 && keyInfo[0].equals(datStr)){
                    Double cost = entry.getValue();
                    // Integer division folds two raw slots into one step, so raw 48 and 49 both
                    // give step 24. A non-numeric slot part throws NumberFormatException.
                    int curSlot = Integer.valueOf(keyInfo[1]) / 2;
                    // Entries at or before the step add to the total, only those in the step add
                    // to the step cost, and later slots add to neither.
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
        // This sample run builds spend maps and prints the resulting state. Entries count only
        // when their date part equals the current day, so the printed values depend on the run
        // date.
        Map<String, Double> cpcCost = new HashMap<>();
        cpcCost.put("20210715_48",1.07);
        cpcCost.put("20210715_49",1.98);
        cpcCost.put("20210715_46",0.29);
        cpcCost.put("20210715_59",1.37);
        cpcCost.put("20210715_52",1.26);
        cpcCost.put("20210715_74",2.18);
        cpcCost.put("20210715_76",1.36);

        Map<String, Double> searchCost = new HashMap<>();
        searchCost.put("20210715_41", 1.2);
        searchCost.put("20210715_76", 0.79);

        Map<String, Double> platinumCost = new HashMap<>();
        Map<String, Double> landpageCost = new HashMap<>();

        Map<String, Object> env = new HashMap<>();
        FeatureValue cpcfeaStr =new FMapDouble(cpcCost);
        FeatureValue searchfeaStr =new FMapDouble(searchCost);
        FeatureValue platinumfeaStr =new FMapDouble(platinumCost);
        FeatureValue landpagefeaStr =new FMapDouble(landpageCost);

        CalRealtimeFeaWithStep calRealtimeFeaWithStep = new CalRealtimeFeaWithStep();
        Double budget = 100.0;
        Integer slot = 38;
        String expid = "2";
        FeatureValue expidFea = new FString(expid);
        FeatureValue budgetfea = new FNumber(budget);
        FeatureValue slotfea = new FNumber(slot);
        FeatureValue fv = calRealtimeFeaWithStep.call(env, cpcfeaStr, searchfeaStr, platinumfeaStr,
                landpagefeaStr,budgetfea, slotfea, expidFea);
        System.out.println(fv);
    }
}
