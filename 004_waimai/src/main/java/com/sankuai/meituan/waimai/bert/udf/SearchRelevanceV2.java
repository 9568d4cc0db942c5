/*
 * Converts a single text pair into a BERT-style feature list of longs, accepting each side either
 * as a string or as a number. load fills the shared Preprocess from the vocab.txt resource and
 * must run before call. call turns each argument into text, passing numbers through transform. It
 * then builds an InputExample with a fixed placeholder guid, id_info and label 0, converts it with
 * the length from bert_length and returns the feature list. main runs this on sample inputs.
 */
package com.sankuai.meituan.waimai.bert.udf;

import com.sankuai.meituan.waimai.bert.utils.InputExample;
import com.sankuai.meituan.waimai.bert.utils.InputFeatures;
import com.sankuai.meituan.waimai.bert.utils.Preprocess;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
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

public class SearchRelevanceV2 extends UserDefinedFunctionV2
{
    private static final Logger logger = LoggerFactory.getLogger(SearchRelevanceV2.class);
    private Preprocess pp = new Preprocess();

    /**
     * An IOException is printed and fails the load, so no call runs without the vocabulary.
     */
    protected void load()
    {
        try {
            BufferedReader reader = getUdfResource("vocab.txt");
            pp.load(reader);
            System.out.println("load vocab success ");
        } catch (IOException e) {
            System.out.println("load vocab failed ");
            throw new RuntimeException(e);
        }
    }
    
	@Override
	public String getFunctionName()
	{
		return "SearchRelevanceV2";
	}
	
	@Override
	public FeatureValue call(Map<String, Object> env, FeatureValue query , FeatureValue spu , FeatureValue bert_length)
	{
		try {
	        if (query == null) {
	            throw new RuntimeException("bug: arg1 = null");
	        }
	        // Any type other than String is read through getNumber and formatted by transform, so
	        // a long 897089 becomes "897089" rather than "897089.0".
	        String queryStr = (query.getType() == FeatureType.String) ? (query.getString()) : transform(query.getNumber().doubleValue());
	        if (spu == null) {
	            throw new RuntimeException("bug: arg2 = null");
	        }
	        String textBStr = (spu.getType() == FeatureType.String) ? (spu.getString()) : transform(spu.getNumber().doubleValue());
	        
	        FeatureValue guid = new FString("guid");
    		FeatureValue id_info = new FString("id_info");
    		FeatureValue label = new FLong(0);
    		
	        InputExample example = new InputExample(guid.getString(), queryStr, textBStr, label.getInt(),
	                id_info.getString());
	        // Only query and spu vary between calls; bert_length is read with getInt and is not
	        // checked.
	        InputFeatures features = pp.convert_single_example(example, bert_length.getInt());
	        return new FListLong(features.getFeaturesList());
		}catch (Throwable e) {
        	// The Throwable is rethrown unchanged, so callers see the original exception.
        	throw e;
        }
	}
	
	/**
	 * Formats whole numbers without a decimal part: 42.0 gives "42" and 0.75 gives "0.75". NaN
	 * fails the equality test and gives "NaN".
	 */
	private static String transform(double d)
    {
        if( d == (long)d ){ 
            return String.format("%d",(long)d);
        } else {
            return String.format("%s",d);
        }
    }
	
    public static void main(String[] args)
    {
        SearchRelevanceV2 sr = new SearchRelevanceV2();
        // load runs first so pp has its vocabulary before call.
        sr.load();
        Map<String, Object> env = new HashMap<>();
        FeatureValue query = new FString("示例商铺（玫瑰花·生日鲜花）@【入冬四件套-爱在暖冬里板栗奶茶烤红薯糖312222222222222222222222222222133333333雪球向日葵香槟混搭心形礼盒花店送花13222222222222222上门礼品花】板栗奶茶烤红薯糖312222222222222222222222222222133333333雪球向日葵香槟混搭心形礼盒花店送花13222222222222222上门礼品花");
        FeatureValue poi_id = new FString("897089");
        FeatureValue poi_name = new FString("示例商铺（123121321玫瑰花·生日鲜花）@【入冬四件套-爱在暖冬里】板栗奶茶烤红薯糖雪球向日葵香槟混搭心形礼盒花店送花上门礼品花,示例商铺（玫瑰花·生日鲜花）@【入冬四件套-爱在暖冬里】板栗奶茶烤红薯糖雪球向日葵香槟混搭心形礼盒花店送花上门礼品花");
        FeatureValue spu_id = new FString("1123423");
        FeatureValue spu_name = new FString("七层131132皇堡");
        FeatureValue score = new FString("0.75");
        
        FeatureValue guid = new FString("gg_123");
        FeatureValue spu = new FString(poi_name+"@"+spu_name);
        FeatureValue label = new FLong(0);
        FeatureValue maxlength = new FLong(16);
        FeatureValue id_info = new FString(query + "@" + poi_id + "@" + poi_name + "@" + spu_id + "@"+ spu_name + "@" + score); 
        
        // Both arguments are strings here, so transform is not used; maxlength 16 goes in as
        // bert_length.
        FeatureValue features = sr.call(env,query, spu, maxlength);
        System.out.println("input_ids " + features);
    }
}
