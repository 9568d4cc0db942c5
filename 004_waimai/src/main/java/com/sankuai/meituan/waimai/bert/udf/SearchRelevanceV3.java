/*
 * Feature function that turns a query text, a second text and an id string into one flat list of
 * longs. load reads vocab.txt into the shared Preprocess, and call then uses it. call turns each
 * of its first three arguments into a string and builds an InputExample with fixed guid, label and
 * id_info. It passes that example and arg4's int value to the Preprocess, then returns the
 * converted lists joined into an FListLong. main runs load and one call on sample values and
 * prints the result.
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

public class SearchRelevanceV3 extends UserDefinedFunctionV2 {
    private static final Logger logger = LoggerFactory.getLogger(SearchRelevanceV3.class);
    /**
     * Filled once by load and reused by every call, so load must run before any call.
     */
    private Preprocess pp = new Preprocess();

    @Override
    protected void load() {
         // An IOException is printed and fails the load, so no call runs without the vocab file.
         try {
            BufferedReader bf =  getUdfResource("vocab.txt");
            pp.load(bf);
             System.out.println("load vocab success ");

         } catch (IOException e) {
             System.out.println("load vocab failed ");
             throw new RuntimeException(e);
         }
    }

    @Override
    public String getFunctionName() {
        // The name this function reports, equal to the class name.
        return "SearchRelevanceV3";
    }

    /**
     * arg1 to arg3 must be non-null. Each is used directly when its type is String; any other type
     * is read as a number and formatted by transform.
     */
    public FeatureValue call(
            Map<String, Object> env,
            FeatureValue arg1,
            FeatureValue arg2,
            FeatureValue arg3,
            FeatureValue arg4) {
            try {
                if (arg1 == null) {
                    throw new RuntimeException("bug: arg1 = null");
                }
                // For example, a numeric argument holding 42.0 becomes the text "42".
                String text_a = (arg1.getType() == FeatureType.String)?arg1.getString(): transform(arg1.getNumber().doubleValue());

                if (arg2 == null) {
                    throw new RuntimeException("bug: arg2 = null");
                }
                String text_b =  (arg2.getType() == FeatureType.String)?arg2.getString(): transform(arg2.getNumber().doubleValue());

                if (arg3 == null) {
                    throw new RuntimeException("bug: arg3 = null");
                }
                String id_info = (arg3.getType() == FeatureType.String)?arg3.getString(): transform(arg3.getNumber().doubleValue());

                // These values are constant: every example gets guid "guid", label 0 and id_info
                // "id_info", whatever the input.
                FeatureValue out_guid = new FString("guid");
                FeatureValue out_id_info = new FString( "id_info");
                FeatureValue out_label = new FLong( 0L);
                // text_b and id_info are joined with no separator, so "ab" and "cd" give "abcd".
                // arg3 reaches the preprocessor only inside this second text.
                InputExample ie = new InputExample(out_guid.getString(), text_a, text_b + id_info, out_label.getInt(), out_id_info.getString());
                // arg4's int value goes to convert_single_example; main passes a value named
                // maxlength set to 16.
                InputFeatures input_features = pp.convert_single_example(ie, arg4.getInt());

                // The list holds all input ids first, then the mask values, then the segment ids.
                return new FListLong(input_features.getFeaturesList());

            } catch (Throwable e) {
                throw e;
            }
    }

    // integral values are printed without a fractional part
    private static String transform(double val){
        // 3.0 equals (long)3.0, so it prints "3"; 2.5 casts to 2 and differs, so it prints "2.5".
        // NaN and values beyond the long range fail the test and use %s, giving "NaN" or "1.0E20".
        if(val == (long)val)
            return String.format("%d",(long)val);
        else
            return String.format("%s", val);
    }


    /**
     * Runs the function outside the platform: it loads the vocab, builds a sample query, second
     * text and id string, calls with 16 as arg4 and prints the result.
     */
    public static void main(String args[]){

         SearchRelevanceV3 sr = new SearchRelevanceV3();
         sr.load();
        Map<String,Object> env = new HashMap<>();
        FeatureValue query = new FString("晨星礼品铺（玫瑰花·生日鲜花）@【入冬四件套-爱在暖冬里板栗奶茶烤红薯糖312222222222222222222222222222133333333雪球向日葵香槟混搭心形礼盒花店送花13222222222222222上门礼品花】板栗奶茶烤红薯糖312222222222222222222222222222133333333雪球向日葵香槟混搭心形礼盒花店送花13222222222222222上门礼品花");

        FeatureValue poi_id = new FString("897089");
        FeatureValue poi_name = new FString("晨星礼品铺（123121321玫瑰花·生日鲜花）@【入冬四件套-爱在暖冬里】板栗奶茶烤红薯糖雪球向日葵香槟混搭心形礼盒花店送花上门礼品花,晨星礼品铺（玫瑰花·生日鲜花）@【入冬四件套-爱在暖冬里】板栗奶茶烤红薯糖雪球向日葵香槟混搭心形礼盒花店送花上门礼品花");
        FeatureValue spu_id = new FString("1123423");
        FeatureValue spu_name = new FString("七层131132皇堡");

        FeatureValue score = new FString( "0.75");

        FeatureValue guid = new FString( "gg_123");

        FeatureValue text_b = new FString( poi_name + "@" + spu_name);
        FeatureValue label = new FLong( 0L);
        FeatureValue maxlength = new FLong( 16L);

        FeatureValue id_info = new FString( query + "@" + poi_id + "@" + poi_name + "@" + spu_id + "@" + spu_name + "@" + score);
        FeatureValue features = sr.call(env, query, text_b, id_info, maxlength);
        System.out.println("input_ids "+ features );

    }

}
