/*
 * Hashes a feature name and value into an integer id. Each helper drops a fixed leading part of
 * the name, joins the rest to the value with an underscore, and hashes the joined string. sign,
 * signOpt and signSearch use Md5SignUtil.SignMask with a 22-bit or 24-bit mask, while the two
 * murmurhash helpers use MurmurHashUtil. signOpt also memoizes results in a shared static Guava
 * cache. The nested StringSignLowTransform subclasses plug sign into LowTransformFunc; each
 * supplies a function name, which also serves as the hash prefix, and a fallback value.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.sankuai.meituan.waimai.ctr.utils.Md5SignUtil;
import com.sankuai.meituan.waimai.ctr.utils.MurmurHashUtil;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureID;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.FeatureType;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.LowTransformFunc;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** 字符串特征的哈希签名工具 */
public class StringSignLowTransformFunc {

    /**
     * Stored plus one, so the mask actually passed is 0x3fffff (4194303). searchMask likewise
     * gives 0xffffff (16777215).
     */
    private static final int defaultMask = 0x3fffff + 1;
    private static final int searchMask = 0xffffff + 1;

    private static final String murmurHashPrefix = "murmurhash_";

    //定义缓存
    private static Cache<String, Integer> hashCache = CacheBuilder.newBuilder()
            .maximumSize(100000)
            .expireAfterAccess(3600, TimeUnit.SECONDS)
            .build();

    /**
     * The prefix becomes "third_tag_name_". The empty default hashes to the same id as a null
     * value, because appending "" leaves the prefix unchanged.
     */
    public static class discrete_third_tag_name extends StringSignLowTransform {
        @Override
        public String getFunctionName() {
            return "discrete_third_tag_name";
        }

        @Override
        public String defaultValue() {
            return "";
        }
    }

    /**
     * The hash prefix comes from getFunctionName, so this class hashes under "name_". Its null
     * default hashes the bare prefix.
     */
    public static class discrete_poi_name extends StringSignLowTransform {
        @Override
        public String getFunctionName() {
            return "discrete_name";
        }

        @Override
        public String defaultValue() {
            return null;
        }
    }

    public static class discrete_pic_url extends StringSignLowTransform {

        @Override
        public String getFunctionName() {
            return "discrete_pic_url";
        }

        @Override
        public String defaultValue() {
            return null;
        }
    }

    /**
     * Returns a one-element array. A non-null value of any type other than String leaves the entry
     * at 0.0, and a null value hashes defaultValue under the function's own name.
     */
    public abstract static class StringSignLowTransform implements LowTransformFunc {

        @Override
        public double[] transform(final FeatureValue featureValue, final int index, final FeatureID featureID,
                                  final Map<String, Map<String, Map<FeatureID, FeatureValue>>> features,
                                  final Map<String, List<String>> dimensions, final Map<String, List<String>> params) {
            double[] out = new double[1];

            if (featureValue == null) {
                out[0] = sign(getFunctionName(), defaultValue());
            } else if (featureValue.getType() == FeatureType.String) {
                out[0] = sign(getFunctionName(), featureValue.getString());
            }
            return out;
        }

        public abstract String getFunctionName();

        public abstract String defaultValue();
    }

    public static Integer sign(String fea_name, Object fea_value) {
        Integer mask = defaultMask-1;

        // substring(9) drops the first nine characters whatever they are; for "discrete_pic_url"
        // the prefix becomes "pic_url_". Names shorter than nine characters throw
        // StringIndexOutOfBoundsException.
        String prefix = fea_name.substring(9) +"_";

        if (fea_value != null) {
            String fea = prefix+fea_value.toString();
            return Md5SignUtil.SignMask(fea, mask);
        }

        // A null value hashes the prefix alone.
        return Md5SignUtil.SignMask(prefix, mask);

    }

    public static Integer signOpt(String fea_name, Object fea_value) {
        Integer mask = defaultMask-1;

        // The substring runs outside the try, so a short name still throws instead of returning 0.
        String prefix = fea_name.substring(9) +"_";

        String fea = prefix;

        if (fea_value != null) {
            fea = prefix+fea_value.toString();
        }

        String finalFeat = fea;
        try {
            // The cache is keyed by the full prefixed string and holds up to 100000 entries,
            // dropping one after an hour without access. Because the mask is fixed, the key alone
            // decides the result. Any loader or cache failure returns 0 instead of throwing.
            return hashCache.get(fea, new Callable<Integer>() {
                @Override
                public Integer call() {
                    return Md5SignUtil.SignMask(finalFeat, mask);
                }
            });
        } catch (Exception e) {
            return Integer.valueOf(0);
        }
    }

    public static Integer signSearch(String fea_name, Object fea_value) {
        // Follows the same steps as sign but uses the wider searchMask.
        Integer mask = searchMask-1;

        String prefix = fea_name.substring(9) +"_";

        if (fea_value != null) {
            String fea = prefix+fea_value.toString();
            return Md5SignUtil.SignMask(fea, mask);
        }

        return Md5SignUtil.SignMask(prefix, mask);
    }

    public static Integer signMurmurhash(String fea_name, Object fea_value) {
        // Drops the first eleven characters, the length of "murmurhash_", so "murmurhash_poi_id"
        // becomes "poi_id_". Shorter names throw StringIndexOutOfBoundsException.
        String prefix = fea_name.substring(murmurHashPrefix.length()) + "_";

        if (fea_value != null) {
            String fea = prefix+fea_value.toString();
            return MurmurHashUtil.hashInt(fea);
        }
        return MurmurHashUtil.hashInt(prefix);
    }

    /**
     * dim is passed through to MurmurHashUtil.hashInt together with the prefixed string, and the
     * result is narrowed by the int cast.
     */
    public static Integer signMurmurHashTruncated(String fea_name, Object fea_value, long dim) {
        String prefix = fea_name.substring(murmurHashPrefix.length()) + "_";

        if (fea_value != null) {
            String fea = prefix+fea_value.toString();
            return (int) MurmurHashUtil.hashInt(fea, dim);
        }
        return (int) MurmurHashUtil.hashInt(prefix, dim);
    }
}
