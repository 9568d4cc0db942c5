/*
 * Converts a batch of query and candidate text pairs into one flat list of longs for in-memory
 * batch prediction. load fills the shared Preprocess from the vocab.txt resource and must run
 * before call. call checks its argument types and converts feaLen examples one by one. It takes
 * pairs from the two string lists and fills any remaining slots with a fixed placeholder pair. The
 * ids, masks and segment ids of every example go into three separate lists, which are then
 * returned joined in that order. The batch size fixed by feaLen, not the number of pairs passed
 * in, decides the output size.
 */
package com.sankuai.meituan.waimai.bert.udf;

import com.sankuai.meituan.waimai.bert.utils.InputExample;
import com.sankuai.meituan.waimai.bert.utils.InputFeatures;
import com.sankuai.meituan.waimai.bert.utils.Preprocess;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * 支持内存中批量预测
 *
 */
public class SearchRelevanceList extends UserDefinedFunctionV2
{
    private static final Logger logger = LoggerFactory.getLogger(SearchRelevanceList.class);
    /**
     * Holds the vocabulary after load; every example in call goes through this one instance.
     */
    private Preprocess pp = new Preprocess();

    /**
     * On IOException the failure message is printed and the load fails, so no call runs without
     * the vocabulary.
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
		return "SearchRelevanceList";
	}

	/**
	 * Both lists must be List_String and feaLen must be Long, otherwise a RuntimeException is
	 * thrown before any conversion; bert_length is not checked and is read with getInt.
	 */
	public FeatureValue call(Map<String, Object> env, FeatureValue feaListQuery, FeatureValue feaListSPU, FeatureValue feaLen , FeatureValue bert_length)
	{
		try {
	        List<Long> res  = new ArrayList<>();
	        if (feaListQuery == null) {
	            throw new RuntimeException("bug: feaListStr = null");
	        }
	        if (feaListQuery.getType() != FeatureType.List_String) {
	            throw new RuntimeException("bug: feaStr.type != List_String");
	        }
	        
	        if (feaListSPU == null) {
	            throw new RuntimeException("bug: feaListStr = null");
	        }
	        if (feaListSPU.getType() != FeatureType.List_String) {
	            throw new RuntimeException("bug: feaStr.type != List_String");
	        }
	        
	        if (feaLen == null) {
	            throw new RuntimeException("bug: feaLen = null");
	        }
	        if (feaLen.getType() != FeatureType.Long) {
	            throw new RuntimeException("bug: feaLen.type != Long");
	        }
	
	        List<Long> inputIdlist = new ArrayList<>();
	        List<Long> inputMasklist = new ArrayList<>();
	        List<Long> segmentlist = new ArrayList<>();

	        List<String> feaListQueryValue = feaListQuery.getListString();
	        List<String> feaListSPUValue = feaListSPU.getListString();
	        // Runs exactly feaLen times: pairs beyond feaLen are dropped, missing ones are padded,
	        // and a zero or negative feaLen gives an empty result. For example, feaLen 3 with two
	        // queries converts both pairs and then one placeholder.
	        for(int i = 0 ; i < feaLen.getNumber().intValue() ; i++){
	        	if(i < feaListQueryValue.size()){
	        		String query = feaListQueryValue.get(i);
        			// The candidate list is indexed by the query index, so within feaLen it needs
        			// at least as many entries as the query list, or List.get throws
        			// IndexOutOfBoundsException.
        			String spu   = feaListSPUValue.get(i);
	        		
	        		// guid, id_info and label 0 are fixed placeholders; only query and spu vary
	        		// per example.
	        		FeatureValue guid = new FString("guid");
	        		FeatureValue id_info = new FString("id_info");
	        		FeatureValue label = new FLong(0);
	        		
	    	        InputExample example = new InputExample(guid.getString(), query, spu, label.getInt(),
	    	                id_info.getString());
	    	        
	    	        InputFeatures features = pp.convert_single_example(example, bert_length.getInt());
	    	        
	    	        // Each example's three lists are appended to their own accumulators, so
	    	        // example i's ids directly follow example i-1's ids in inputIdlist.
	    	        inputIdlist.addAll(features.getInputIdsList());
	    	        inputMasklist.addAll(features.getInputMaskList());
	    	        segmentlist.addAll(features.getSegMentList());
	        	}else{
	        		// pad the batch up to feaLen with placeholder examples
	        		String query = "guid";
	        		String spu = "guid";
	        		
	        		FeatureValue guid = new FString("guid");
	        		FeatureValue id_info = new FString("id_info");
	        		FeatureValue label = new FLong(0);
	        		
	    	        InputExample example = new InputExample(guid.getString(), query, spu, label.getInt(),
	    	                id_info.getString());
	    	        
	    	        InputFeatures features = pp.convert_single_example(example, bert_length.getInt());
	    	        
	    	        inputIdlist.addAll(features.getInputIdsList());
	    	        inputMasklist.addAll(features.getInputMaskList());
	    	        segmentlist.addAll(features.getSegMentList());
	        	}
	        }
	        
	        // result layout: all input ids, then all masks, then all segment ids
	        res.addAll(inputIdlist);
	        // If every example yields L values per list, the result has 3·feaLen·L longs; with
	        // feaLen 2 and L 16, ids take indexes 0–31, masks 32–63 and segments 64–95.
	        res.addAll(inputMasklist);
	        res.addAll(segmentlist);
	        
	        return new FListLong(res) ;
		}catch (Throwable e) {
        	// Any Throwable is rethrown unchanged, so callers see the original exception.
        	throw e;
        }
	}
	
	/**
	 * Prints whole doubles without a fractional part: 3.0 gives "3" and 2.5 gives "2.5". 1e20 lies
	 * beyond the long range, so the cast does not round-trip and it gives "1.0E20".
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
        SearchRelevanceList sr = new SearchRelevanceList();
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
        
        // feaLen 2 with a single pair, so the second slot is filled with the placeholder pair;
        // maxlength 16 is passed as bert_length.
        FeatureValue features = sr.call(env, new FListString(Arrays.asList(query.getString())), new FListString(Arrays.asList(spu.getString())), new FLong(2), maxlength);
        System.out.println("input_ids " + features);
    }
}
