/*
 * Turns an integer id, or a scaled latitude/longitude pair, into a hashed feature index. Each
 * concrete nested class supplies only a function name, plus a prefix for the prefix variants. The
 * abstract bases Discrete, DiscreteWithPrefix, DiscreteGeoHash and DiscreteMurmurhash convert the
 * argument and pass it to sign, signWithPrefix or signWithMurmurhash. Those build a string "<name
 * part>_<value>" and hash it, and the MD5 paths mask the hash with defaultMask - 1. The function
 * name is part of the hashed string, so renaming a function changes every index it produces.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.github.davidmoten.geo.GeoHash;
import com.sankuai.meituan.waimai.ctr.utils.Md5SignUtil;
import com.sankuai.meituan.waimai.ctr.utils.MurmurHashUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunction;

/**
 * Holds no instance state: only the shared mask constant, the function classes and the static
 * hashing helpers.
 */
public class SearchDiscreteFunc {

    // default mask
    private static final int defaultMask = 4194304;

    /**
     * sign drops the first nine characters of the name ("discrete_"), so hour 8 is hashed as
     * "hour_of_day_8". The same holds for every Discrete subclass below.
     */
    public static class discrete_hour_of_day extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_hour_of_day";
        }
    }

    public static class discrete_week_day extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_week_day";
        }
    }

    public static class discrete_tag_id extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_tag_id";
        }
    }

    public static class discrete_end_category extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_end_category";
        }
    }

    public static class discrete_if_breakfast_lable extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_if_breakfast_lable";
        }
    }


    public static class discrete_is_super_poi extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_is_super_poi";
        }
    }

    public static class discrete_first_tag_id extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_first_tag_id";
        }
    }

    public static class discrete_second_tag_id extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_second_tag_id";
        }
    }

    public static class discrete_third_tag_id extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_third_tag_id";
        }
    }


    public static class discrete_end_order_source extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_end_order_source";
        }
    }


    public static class discrete_if_small_chain_lable extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_if_small_chain_lable";
        }
    }

    public static class discrete_if_food_doubt extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_if_food_doubt";
        }
    }

    public static class discrete_brand_ka extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_brand_ka";
        }
    }
    
    public static class discrete_query_id extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_query_id";
        }
    }
    
    public static class discrete_cur_tag_id extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_cur_tag_id";
        }
    }
    
    /**
     * Here the prefix takes the place of the function name in the hashed string. The same tag id
     * therefore hashes to different strings in slots 1, 2 and 3, for example
     * "last_click_poi1_category_42".
     */
    public static class discrete_1st_poi_third_tag_with_prefix extends DiscreteWithPrefix {
        @Override
        public String getFunctionName() {
            return "discrete_1st_poi_third_tag_with_prefix";
        }
        @Override
        public String getPrefix() {
            return "last_click_poi1_category_";
        }
        
    }

    public static class discrete_2nd_poi_third_tag_with_prefix extends DiscreteWithPrefix {
        @Override
        public String getFunctionName() {
            return "discrete_2nd_poi_third_tag_with_prefix";
        }
        @Override
        public String getPrefix() {
            return "last_click_poi2_category_";
        }
    }

    public static class discrete_3rd_poi_third_tag_with_prefix extends DiscreteWithPrefix {
        @Override
        public String getFunctionName() {
            return "discrete_3rd_poi_third_tag_with_prefix";
        }
        @Override
        public String getPrefix() {
            return "last_click_poi3_category_";
        }
    }

    public static class discrete_aor_id extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_aor_id";
        }
    }
    public static class discrete_aor_type extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_aor_type";
        }
    }
    public static class discrete_brand_id extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_brand_id";
        }
    }
    /**
     * Hashed as "geohash_<7-character geohash>", so points that fall in the same geohash cell
     * share an index.
     */
    public static class discrete_geohash extends DiscreteGeoHash {
        @Override
        public String getFunctionName() {
            return "discrete_geohash";
        }
    }

    public static class discrete_poi_id extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_poi_id";
        }
    }

    /**
     * signWithMurmurhash drops "murmurhash_", so poi 123 hashes as "poi_id_123" with no mask.
     */
    public static class murmurhash_poi_id extends DiscreteMurmurhash {
        @Override
        public String getFunctionName() {
            return "murmurhash_poi_id";
        }
    }

    public static class discrete_label_r extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_label_r";
        }
    }
    
    public static class discrete_label_f extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_label_f";
        }
    }
    
    public static class discrete_is_cheat extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_is_cheat";
        }
    }

    public static class discrete_predict_gender extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_predict_gender";
        }
    }

    public static class discrete_high_confidence_age extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_high_confidence_age";
        }
    }

    public static class discrete_predict_age extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_predict_age";
        }
    }

    public static class discrete_end_aor_type extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_end_aor_type";
        }
    }

    public static class discrete_high_confidence_gender extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_high_confidence_gender";
        }
    }

    public static class discrete_alphau2_flag extends Discrete {
        @Override
        public String getFunctionName() {
            return "discrete_alphau2_flag";
        }
    }

    /**
     * Subclasses only name themselves. That name, minus "discrete_", becomes the hash key prefix.
     */
    public static abstract class Discrete extends UserDefinedFunction {
        /**
         * The (int) cast truncates toward zero, so 3.9 and 3 hash the same. NaN becomes 0, and
         * values beyond int range saturate at Integer.MAX_VALUE or MIN_VALUE. The Integer hash is
         * returned widened to double.
         */
        public double call(double arg1) {
            return (sign(getFunctionName(), (int)arg1)).intValue();
        }

    }

    public static abstract class DiscreteWithPrefix extends UserDefinedFunction {
        public double call(double arg1) {
            return (signWithPrefix(getPrefix(), (int)arg1)).intValue();
        }
        
        /**
         * Must include any separator itself, because signWithPrefix adds nothing between the
         * prefix and the value.
         */
        abstract public String getPrefix();
    }
    
    public static abstract class DiscreteGeoHash extends UserDefinedFunction {
        // lat/lon arrive scaled by 1e6
        public double call(double lat, double lon) {
            // Inputs are divided by 1e6 before encoding, so 39904200 becomes 39.9042. The geohash
            // has precision 7, and the resulting string is then signed like any other value.
            String geoHash = GeoHash.encodeHash(lat/1000000, lon/1000000, 7);
            return (sign(getFunctionName(), geoHash)).intValue();
        }

    }

    public static abstract class DiscreteMurmurhash extends UserDefinedFunction {
        public double call(double arg1) {
            // Same int truncation as Discrete, but the key is hashed with MurmurHash and no mask
            // is applied here.
            return (signWithMurmurhash(getFunctionName(), (int)arg1)).intValue();
        }
    }

    /**
     * ( featureName, value ) => md5 sign of "featureName-without-discrete_-prefix_value", masked to 22 bits
     */
    public static Integer sign(String fea_name, Object fea_value) {
        // 4194304 - 1 = 4194303, which is twenty-two one-bits.
        Integer mask = defaultMask - 1;
        // "discrete_" is nine characters, so "discrete_week_day" gives "week_day_". A name shorter
        // than nine characters throws StringIndexOutOfBoundsException.
        String prefix = fea_name.substring(9) + "_";
        // A null value hashes the prefix alone, for example "week_day_".
        if (fea_value != null) {
            String fea = prefix + fea_value.toString();
            return Md5SignUtil.SignMask(fea, mask);
        } else {
            return Md5SignUtil.SignMask(prefix, mask);
        }
    }

    public static Integer signWithPrefix(String prefix, Object fea_value) {
        // The prefix is used as given, with no stripping and no added "_". Value 7 with
        // "last_click_poi2_category_" hashes "last_click_poi2_category_7".
        Integer mask = defaultMask - 1;
        
        if (fea_value != null) {
            String fea = prefix + fea_value.toString();
                return Md5SignUtil.SignMask(fea, mask);
        } else {
            return Md5SignUtil.SignMask(prefix, mask);
        }
    }

    /**
     * ( featureName, value ) => murmurhash of "featureName-without-murmurhash_-prefix_value"
     */
    public static Integer signWithMurmurhash(String fea_name, Object fea_value) {
        // "murmurhash_" is eleven characters, so "murmurhash_poi_id" gives "poi_id_". As in sign,
        // a null value hashes just the prefix.
        String prefix = fea_name.substring(11) + "_";
        if (fea_value != null) {
            String fea = prefix + fea_value.toString();
            return MurmurHashUtil.hashInt(fea);
        } else {
            return MurmurHashUtil.hashInt(prefix);
        }
    }

}
