/*
 * Compares a query's three-level category string with an item's three category tags and emits one
 * weighted score per level as a list of doubles. call requires all four arguments to be
 * String-typed and then runs spuClassifyMatch. That method splits the query category on colons
 * and, for each level whose tag equals the matching segment, writes the trailing weight scaled by
 * 100. SearchRelevanceUtil.intArraytoDoubleList converts the resulting int array.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance;

import com.sankuai.meituan.waimai.ctr.platform.feature.searchrelevance.util.SearchRelevanceUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListDouble;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Map;

public class SPUClassMatch extends UserDefinedFunctionV2 {

  @Override
  public String getFunctionName() {
    return "SPUClassMatch";
  }

  @Override
  public FeatureValue call(Map<String, Object> env, FeatureValue arg1, FeatureValue arg2, FeatureValue arg3, FeatureValue arg4){
    if (env == null) {
      throw new RuntimeException("bug: env = null");
    }

    if (arg1 == null || arg2 == null || arg3 == null || arg4 == null) {
      throw new RuntimeException("bug: arg null");
    }
    // Unlike the other features here, a non-String argument throws instead of falling back to an
    // empty string.
    if (arg1.getType() != FeatureType.String
            || arg2.getType() != FeatureType.String
            || arg3.getType() != FeatureType.String
            || arg4.getType() != FeatureType.String) {
      throw new RuntimeException("bug: arg type incorrenct");
    }

    String queryCate = arg1.getString();
    String firstTag = arg2.getString();
    String secondTag = arg3.getString();
    String thirdTag = arg4.getString();

    int[] features = spuClassifyMatch(queryCate, firstTag, secondTag, thirdTag);

    return new FListDouble(SearchRelevanceUtil.intArraytoDoubleList(features));
  }

  public static int[] spuClassifyMatch(String queryCate, String firstTag, String secondTag, String thirdTag) {

    // Defaults to [0,0,0]; an empty or null query category returns it unchanged.
    int[] res = new int[3];

    if (queryCate == null || queryCate.length() == 0) {
      return res;
    }

    // Null tags become "" so that the length checks below skip that level instead of throwing.
    if (firstTag == null) {
      firstTag = "";
    }
    if (secondTag == null) {
      secondTag = "";
    }
    if (thirdTag == null) {
      thirdTag = "";
    }
    // cate1:cate2:cate3:weight
    String[] queryCateArr = queryCate.split(":");

    // Example: "A:B:C:0.85" with tags "A", "X", "C" gives [85,0,85]. The cast truncates, so a
    // weight of 0.857 yields 85. A category with too few segments throws
    // ArrayIndexOutOfBoundsException when a compared level or the weight is missing. A non-numeric
    // weight on a matched level throws NumberFormatException.
    if (firstTag.length() != 0 && queryCateArr[0].equals(firstTag)) {
      res[0] = (int)(Double.parseDouble(queryCateArr[3]) * 100);
    }
    if (secondTag.length() != 0 && queryCateArr[1].equals(secondTag)) {
      res[1] = (int)(Double.parseDouble(queryCateArr[3]) * 100);
    }
    if (thirdTag.length() != 0 && queryCateArr[2].equals(thirdTag)) {
      res[2] = (int)(Double.parseDouble(queryCateArr[3]) * 100);
    }

    return res;
  }
}
