/*
 * Looks up the value for one hour of the day in an hourly map feature. The UDF takes the hour from
 * the environment's "$featureTimestamp" when that key is present, otherwise from the current time.
 * It reads that hour's entry from a string-to-double map and returns 0.0 when the map or the entry
 * is absent.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FNumber;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.Calendar;
import java.util.Map;

public class MapGetValue {
    public static class MapGetDoubleValue4Hour extends UserDefinedFunctionV2 {
        public String getFunctionName() {
            return "MapGetDoubleValue4Hour";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue hourValues) {
            if (hourValues==null) {
                return new FNumber(0.0);
            }
            if (hourValues.getType() != FeatureType.Map_String_Double) {
                throw new RuntimeException("MapGetValue bug: var2.type != Map_String_Double");
            }
            // Calendar.getInstance uses the JVM default time zone, so the same timestamp can map
            // to different hours on hosts set to different zones.
            Calendar cal = Calendar.getInstance();
            if (env.containsKey("$featureTimestamp")) {
                // The cast requires the timestamp to be stored as a Long in milliseconds.
                cal.setTimeInMillis((Long) env.get("$featureTimestamp"));
            }
            // Keys are unpadded hour numbers from 0 to 23, so the map must use "9" rather than
            // "09".
            String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
            Number value = (Number) hourValues.getMapNumber().get(hour);
            if (value==null) {
                return new FNumber(0.0);
            }
            return new FNumber(value);
        }
   }
}
