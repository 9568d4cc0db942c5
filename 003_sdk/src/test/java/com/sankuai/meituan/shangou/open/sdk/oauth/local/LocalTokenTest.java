/*
 * Checks that LocalToken's singleton is the file-backed store, that a deleted token file reads as
 * an empty map and is created again, and that a map passed to setTokenMap reads back.
 */
package com.sankuai.meituan.shangou.open.sdk.oauth.local;

import com.sankuai.meituan.shangou.open.sdk.domain.TokenParam;
import com.sankuai.meituan.shangou.open.sdk.oauth.config.OAuthConfig;
import org.junit.Test;

import java.io.File;
import java.util.HashMap;

import static org.junit.Assert.*;

public class LocalTokenTest {

    @Test
    public void fileStoreIsPickedAndAMissingFileReadsEmptyThenTheMapRoundTrips() throws Exception {
        assertEquals(LocalFileToken.class, LocalToken.getInstrance().getClass());

        // Deleting token.config first makes the empty read hold on every run, not only the first.
        File file = new File(OAuthConfig.TOKEN_FILE_PATH, "token.config");
        file.delete();
        assertTrue(LocalToken.getInstrance().getTokenMap().isEmpty());
        assertTrue(file.isFile());

        HashMap<String, TokenParam> map = new HashMap<String, TokenParam>();
        map.put(OAuthConfig.getTokenMapKey("1", "poi_1"), new TokenParam("a1", "r1"));
        LocalToken.getInstrance().setTokenMap(map);
        // The lookup by "1_poi_1" depends on getTokenMapKey joining the app id and poi code with
        // an underscore.
        TokenParam read = LocalToken.getInstrance().getTokenMap().get("1_poi_1");
        assertEquals("a1", read.getAccess_token());
        assertEquals("r1", read.getRefresh_token());
    }
}
