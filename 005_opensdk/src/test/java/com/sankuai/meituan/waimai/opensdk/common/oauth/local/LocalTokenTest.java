/*
 * Checks that LocalToken recreates a missing token.config under OAuthConfig.TOKEN_FILE_PATH, reads
 * it back as an empty map, and then writes a map and reads the same token back.
 */
package com.sankuai.meituan.waimai.opensdk.common.oauth.local;

import com.sankuai.meituan.waimai.opensdk.common.oauth.config.OAuthConfig;
import com.sankuai.meituan.waimai.opensdk.vo.TokenParam;
import org.junit.Test;

import java.io.File;
import java.util.HashMap;

import static org.junit.Assert.*;

public class LocalTokenTest {

    @Test
    public void missingFileIsCreatedEmptyThenTheMapRoundTrips() throws Exception {
        File file = new File(OAuthConfig.TOKEN_FILE_PATH, "token.config");
        // The test deletes the real token file so that the creation path runs, and any token
        // stored there is lost.
        file.delete();
        assertFalse(file.exists());

        assertTrue(LocalToken.getInstrance().readObjectFromInputStream().isEmpty());
        assertTrue(file.isFile());

        HashMap<String, TokenParam> map = new HashMap<String, TokenParam>();
        map.put(OAuthConfig.getTokenMapKey("1", "poi_1"), new TokenParam("a1", "r1"));
        LocalToken.getInstrance().writeObjectToOutputStream(map);
        // The expected key shows that getTokenMapKey joins the app id and the poi with "_", so
        // ("1", "poi_1") becomes "1_poi_1".
        TokenParam read = (TokenParam) LocalToken.getInstrance().readObjectFromInputStream().get("1_poi_1");
        assertEquals("a1", read.getAccess_token());
        assertEquals("r1", read.getRefresh_token());
    }
}
