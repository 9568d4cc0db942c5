/*
 * Checks UnicodeEncode, which turns text, or a number's text, into a list of character codes below
 * a limit, with $.out-size setting the output length. The first element is the count of codes
 * kept, the rest are the codes, zero-padded or cut to out-size - 1. It is run once by class name
 * through FunctionRunner with a JSON env and once directly with an env map.
 */
package com.sankuai.meituan.waimai.ctr.platform.feature.hash_udf;

import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.func.FunctionRunner;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FLong;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FString;
import com.sankuai.meituan.waimai.d.algorithm.platform.feature.api.base.value.FeatureValue;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.sankuai.meituan.waimai.ctr.platform.feature.Expect.expectError;
import static org.junit.Assert.assertEquals;

public class TextCharEncodeTest {

    @Test
    public void encodesCharsBelowLimit() throws Throwable {
        // out-size 5: count, then 4 codes; 中 (20013) is not below 256 and takes no slot
        FeatureValue out = (FeatureValue) FunctionRunner.run(TextCharEncode.UnicodeEncode.class.getName(),
                "--env", "{\"$.out-size\":5}", "\"aé中b\"", "256");
        // a (97), é (233) and b (98) are below 256, so the count is 3 and one 0 fills the fifth
        // slot.
        assertEquals(Arrays.<Number>asList(3L, 97L, 233L, 98L, 0L), out.getListNumber());

        Map<String, Object> env = new HashMap<>();
        // Out-size 3 leaves room for two codes after the count.
        env.put("$.out-size", 3);
        TextCharEncode.UnicodeEncode f = new TextCharEncode.UnicodeEncode();
        // a number is encoded through its text "123", cut to 2 codes
        assertEquals(Arrays.<Number>asList(2L, 49L, 50L), f.call(env, new FLong(123), new FLong(128)).getListNumber());
        // A null input is rejected, and at the next line the limit must be a number.
        expectError("bug: arg1 = null", () -> f.call(env, null, new FLong(128)));
        expectError("bug: arg2.type != number", () -> f.call(env, new FString("a"), new FString("128")));
    }
}
