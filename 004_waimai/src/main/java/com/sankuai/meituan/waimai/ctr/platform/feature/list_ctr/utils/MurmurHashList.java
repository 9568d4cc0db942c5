/*
 * Hashes a fixed number of long ids into a list of the same length, either with a string prefix as
 * 32-bit hashes widened to long, or as 64-bit hashes with a feature id packed into the top bits.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr.utils;

public class MurmurHashList {
    //prefix e.g. "poi_name_kws_id_"
    public static Long[] hashInt32List(Long[] records, String prefix, int length) {
        Long[] res = new Long[length];
        if (records == null || records.length < length) {
            for (int i = 0; i < length; i++)  {
                res[i] = (long)MurmurHashUtils.hashInt32Frefix(prefix, null);
            }
        } else {
            for (int i = 0; i < length; i++) {
                String featureValue = String.valueOf(records[i]);
                res[i] = (long)MurmurHashUtils.hashInt32Frefix(prefix, featureValue);
            }
        }
        return res;
    }

    /**
     * Same fill rule as hashInt32List; the default slot value is hashLong64Fid with a null input,
     * which hashes empty text under featureId.
     */
    public static Long[] hashInt64FidList(Long[] records, int featureId, int length) {
        Long[] res = new Long[length];
        if (records == null || records.length < length) {
            for (int i = 0; i < length; i++)  {
                res[i] = MurmurHashUtils.hashLong64Fid(featureId, null);
            }
        } else {
            for (int i = 0; i < length; i++) {
                String featureValue = String.valueOf(records[i]);
                res[i] = MurmurHashUtils.hashLong64Fid(featureId, featureValue);
            }
        }
        return res;
    }

    /**
     * Every element is followed by a comma, the last included, so {1, 2} prints "1,2,"; null
     * elements print "null".
     */
    public static String toString(Object[] list) {
        StringBuilder res = new StringBuilder();
        for (Object i: list) {
            res.append(String.valueOf(i)).append(",");
        }
        return res.toString();
    }

    public static void main(String[] args) {
        Long[] f = new Long[] {8L, 32864L, 13392L, 50060L, 54912L, 10360L, 24655L, 25550L, 4646L};
        Long[] res = MurmurHashList.hashInt32List(f, "poi_name_kws_id_", 9);
        System.out.println(MurmurHashList.toString(res));

        System.out.println(MurmurHashList.toString(MurmurHashList.hashInt64FidList(f, 0, 9)));
        System.out.println(MurmurHashList.toString(MurmurHashList.hashInt64FidList(f, 10, 9)));
    }
}
