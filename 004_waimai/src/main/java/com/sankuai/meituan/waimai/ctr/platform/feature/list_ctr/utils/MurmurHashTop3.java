/*
 * Builds three hashed features from three ranked values: the first alone, the first paired with
 * the second, and the second paired with the third, each tagged with "t".
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.list_ctr.utils;

public class MurmurHashTop3 {
    //prefix e.g. "pcls_"
    public static Long[] hashInt32Top3(String record1, String record2, String record3, String prefix) {
        // For ("653", "1089", "1440") the keys are "t_653", "t_653_t_1089" and "t_1089_t_1440";
        // with prefix "pcls_" the first is hashed as "pcls_t_653". No key contains all three
        // values, and a null record is written as "null" by String.format.
        String type = "t";
        String fea1 = String.format("%s_%s", type, record1);
        String fea2 = String.format("%s_%s_%s_%s", type, record1,
                type, record2);
        String fea3 = String.format("%s_%s_%s_%s", type, record2,
                type, record3);
        long hash1 = MurmurHashUtils.hashInt32Frefix(prefix, fea1);
        long hash2 = MurmurHashUtils.hashInt32Frefix(prefix, fea2);
        long hash3 = MurmurHashUtils.hashInt32Frefix(prefix, fea3);
        return new Long[] {hash1, hash2, hash3};
    }

    /**
     * Same keys as hashInt32Top3, hashed to 64 bits with featureId in the top 18 bits instead of a
     * prefix.
     */
    public static Long[] hashInt64FidTop3(String record1, String record2, String record3, int featureId) {
        String type = "t";
        String fea1 = String.format("%s_%s", type, record1);
        String fea2 = String.format("%s_%s_%s_%s", type, record1,
                type, record2);
        String fea3 = String.format("%s_%s_%s_%s", type, record2,
                type, record3);
        long hash1 = MurmurHashUtils.hashLong64Fid(featureId, fea1);
        long hash2 = MurmurHashUtils.hashLong64Fid(featureId, fea2);
        long hash3 = MurmurHashUtils.hashLong64Fid(featureId, fea3);
        return new Long[] {hash1, hash2, hash3};
    }

    /**
     * Writes each element followed by a comma, including after the last.
     */
    public static String toString(Object[] list) {
        StringBuilder res = new StringBuilder();
        for (Object i: list) {
            res.append(String.valueOf(i)).append(",");
        }
        return res.toString();
    }

    public static void main(String[] args) {
        Long[] res = MurmurHashTop3.hashInt32Top3("653", "1089", "1440", "pcls_");
        System.out.println(MurmurHashTop3.toString(res));
        System.out.println(MurmurHashTop3.toString(MurmurHashTop3.hashInt32Top3("米饭", "", "", "stem_")));
        System.out.println(MurmurHashTop3.toString(MurmurHashTop3.hashInt64FidTop3("米饭", "", "", 10)));
    }
}
