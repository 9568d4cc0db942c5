/*
 * Turns one query and one candidate text into a BERT-style feature vector of longs for the feature
 * platform. load must run first so the shared Preprocess holds the vocabulary read from the
 * vocab.txt resource; call then wraps its arguments in an InputExample, converts it with the
 * length from bert_length and returns the resulting feature list. main runs that sequence on
 * sample inputs.
 */
package com.sankuai.meituan.waimai.bert.udf;

import com.sankuai.meituan.waimai.bert.utils.InputExample;
import com.sankuai.meituan.waimai.bert.utils.InputFeatures;
import com.sankuai.meituan.waimai.bert.utils.Preprocess;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchRelevance extends UserDefinedFunctionV2
{
    private static final Logger logger = LoggerFactory.getLogger(SearchRelevance.class);
    /**
     * Shared by every call on this instance, and usable only after load has filled it with the
     * vocabulary.
     */
    private Preprocess pp = new Preprocess();

    /**
     * An IOException fails the load, so no call runs without the vocabulary.
     */
    protected void load()
    {
        try {
            BufferedReader reader = getUdfResource("vocab.txt");
            pp.load(reader);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
	@Override
	public String getFunctionName() 
	{
		return "SearchRelevance";
	}

	/**
	 * Arguments are used without checks: a null one fails with NullPointerException at its
	 * getString or getInt call, and label and bert_length are read as ints.
	 */
	public FeatureValue call(Map<String, Object> env, FeatureValue guid, FeatureValue query, FeatureValue spu, FeatureValue label, FeatureValue id_info, FeatureValue bert_length)
	{
        InputExample example = new InputExample(guid.getString(), query.getString(), spu.getString(), label.getInt(),
                id_info.getString());

        // bert_length sets the length passed to the conversion, and the returned feature list is
        // wrapped as a list of longs.
        InputFeatures features = pp.convert_single_example(example, bert_length.getInt());
        return new FListLong(features.getFeaturesList());
	}

    public static void main(String[] args)
    {
        SearchRelevance sr = new SearchRelevance();
        // load has to come before call, or pp has no vocabulary to convert with.
        sr.load();
        Map<String, Object> env = new HashMap<>();
        FeatureValue query = new FString("示例商铺（玫瑰花·生日鲜花）2312@【入冬四件套-爱在暖冬里】板栗奶茶烤红薯糖雪球向日葵香槟混搭心形礼盒花店送花上门礼品花");
        FeatureValue poi_id = new FString("897089");
        FeatureValue poi_name = new FString("示例商铺（玫瑰花·生日21123122鲜花）@【入冬四件套-爱在暖冬里】板栗奶茶烤红薯糖雪球向日葵香槟混搭心形礼盒花店送花上门礼品花,示例商铺（玫瑰花·生日鲜花）@【入冬四件套-爱在暖冬里】板栗奶茶烤红薯糖雪球向日葵香槟混搭心形礼盒花店送花上门礼品花");
        FeatureValue spu_id = new FString("1123423");
        FeatureValue spu_name = new FString("七层皇堡");
        FeatureValue score = new FString("0.75");
        
        FeatureValue guid = new FString("gg_123");
        FeatureValue spu = new FString(poi_name+"@"+spu_name);
        FeatureValue label = new FLong(0);
        FeatureValue maxlength = new FLong(32);
        // id_info joins the sample values with @ using each FeatureValue's string form, so its
        // exact text depends on that class's toString.
        FeatureValue id_info = new FString(query + "@" + poi_id + "@" + poi_name + "@" + spu_id + "@"+ spu_name + "@" + score); 
        
        FeatureValue features = sr.call(env, guid, query, spu, label, id_info, maxlength);
        System.out.println("input_ids " + features);
    }
}
