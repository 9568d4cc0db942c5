/*
 * Hashes a list feature into a fixed-length list of ids, one for each index from 0 to length-1.
 * Each UDF checks its key and arguments, converts the list to strings through
 * FeatureValueCastType, and then fills the result. When the list holds at least length entries,
 * only the first length entries are hashed. Otherwise a fallback is used. The variants differ in
 * their key: a string prefix with hashInt32Frefix, or a numeric feature id with hashLong64Fid.
 * They also differ in how they fill short lists.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr;

import com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr.utils.FeatureValueCastType;
import com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr.utils.MurmurHashUtils;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.UserDefinedFunctionV2;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FListLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MurmurHashList {
    public static class HashInt32PrefixList extends UserDefinedFunctionV2 {
        public String getFunctionName() {
            return "HashInt32PrefixList";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue prefix, FeatureValue feaList, FeatureValue length) {
            if (prefix == null) {
                throw new RuntimeException("bug: prefix = null");
            }
            if (prefix.getType() != FeatureType.String) {
                throw new RuntimeException("bug: arg1.type != String");
            }
            if (!feaList.isList()) {
                throw new RuntimeException("bug: feaList.type != List");
            }
            if (!length.isNumber()){
                throw new RuntimeException("bug: length.type != isNumber");
            }
            List<Long> res = new ArrayList<Long>();
            List<String> strFeatureList = FeatureValueCastType.FeatureValue2String4List(feaList);
            // a missing or too short list hashes null for every position
            if (strFeatureList == null || strFeatureList.size()==0 || strFeatureList.size() < length.getNumber().longValue()){
                for (int i = 0; i < length.getNumber().longValue(); i++) {
                    // The entries that do exist are discarded too, so a list of 2 with length 3
                    // gives three identical hashes of the prefix with null.
                    res.add((long)MurmurHashUtils.hashInt32Frefix(prefix.getString(), null));
                }
            }else{
                for (int i = 0; i < length.getNumber().longValue(); i++) {
                    // Longer lists are truncated: with length 2, a list of 5 strings contributes
                    // only its first two entries.
                    res.add((long)MurmurHashUtils.hashInt32Frefix(prefix.getString(), strFeatureList.get(i)));
                }
            }

            return new FListLong(res);
        }
    }

    public static class HashInt32PrefixListV2 extends UserDefinedFunctionV2 {
        public String getFunctionName() {
            return "HashInt32PrefixListV2";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue prefix, FeatureValue feaList, FeatureValue length, FeatureValue dftValue){
            if (prefix == null) {
                throw new RuntimeException("bug: prefix = null");
            }
            if (prefix.getType() != FeatureType.String) {
                throw new RuntimeException("bug: arg1.type != String");
            }
            if (!feaList.isList()) {
                throw new RuntimeException("bug: feaList.type != List");
            }
            if (!length.isNumber()){
                throw new RuntimeException("bug: length.type != isNumber");
            }
            List<Long> res = new ArrayList<Long>();
            List<String> strFeatureList = FeatureValueCastType.FeatureValue2String4List(feaList);
            // Same condition as HashInt32PrefixList, but here the entries that exist are still
            // hashed in place.
            if (strFeatureList == null || strFeatureList.size()==0 || strFeatureList.size() < length.getNumber().longValue()){
                int feaLen = 0;
                // feaLen stays 0 for a null list, so every position then takes the default.
                if (strFeatureList != null){
                    feaLen = strFeatureList.size();
                }
                // positions past the end of the list are filled with the default value
                for (int i = 0; i < length.getNumber().longValue(); i++) {
                    if (i < feaLen){
                        res.add((long)MurmurHashUtils.hashInt32Frefix(prefix.getString(), strFeatureList.get(i)));
                    }else{
                        // For example, list [a, b] with length 4 gives hash(a), hash(b),
                        // hash(dft), hash(dft). dftValue is read with getString, so it is expected
                        // to be a String feature.
                        res.add((long)MurmurHashUtils.hashInt32Frefix(prefix.getString(), dftValue.getString()));
                    }
                }
            }else{
                // A list with enough entries is truncated to length exactly as in the first
                // variant, and dftValue is not used.
                for (int i = 0; i < length.getNumber().longValue(); i++) {
                    res.add((long)MurmurHashUtils.hashInt32Frefix(prefix.getString(), strFeatureList.get(i)));
                }
            }

            return new FListLong(res);
        }
    }

    public static class HashInt64FidList extends UserDefinedFunctionV2 {
        public String getFunctionName() {
            return "HashInt64FidList";
        }

        @Override
        public FeatureValue call(Map<String, Object> env, FeatureValue featureId, FeatureValue feaList, FeatureValue length) {
            if (featureId == null) {
                throw new RuntimeException("bug: featureId = null");
            }
            if (!featureId.isNumber()) {
                throw new RuntimeException("bug: featureId.type != isNumber");
            }
            if (!feaList.isList()) {
                throw new RuntimeException("bug: feaList.type != List");
            }
            if (!length.isNumber()){
                throw new RuntimeException("bug: length.type != isNumber");
            }
            List<Long> res = new ArrayList<Long>();
            List<String> strFeatureList = FeatureValueCastType.FeatureValue2String4List(feaList);
            // Mirrors HashInt32PrefixList: a null, empty or short list yields length copies of the
            // hash of null under this feature id.
            if (strFeatureList == null || strFeatureList.size()==0 || strFeatureList.size() < length.getNumber().longValue()){
                for (int i = 0; i < length.getNumber().longValue(); i++) {
                    // The feature id is read and narrowed with intValue for every position, so
                    // every element uses the same int key.
                    res.add(MurmurHashUtils.hashLong64Fid(featureId.getNumber().intValue(), null));
                }
            }else{
                for (int i = 0; i < length.getNumber().longValue(); i++) {
                    res.add(MurmurHashUtils.hashLong64Fid(featureId.getNumber().intValue(), strFeatureList.get(i)));
                }
            }
            return new FListLong(res);
        }
    }
}
