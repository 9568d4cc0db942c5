/*
 * Runs each listed request class against an in-process OpenPlatformServer, with open.base.url
 * pointed at it before any request is sent. One test fills every setter, sends the request and
 * compares the reply's data object with the set values, after checking and removing app_id,
 * timestamp and sig. A second test checks that the stored token is looked up per poi code and that
 * the server refuses a wrong secret.
 */
package com.sankuai.meituan.shangou.open.sdk.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sankuai.meituan.shangou.open.sdk.domain.SystemParam;
import com.sankuai.meituan.shangou.open.sdk.domain.TokenParam;
import com.sankuai.meituan.shangou.open.sdk.oauth.local.LocalToken;
import com.sankuai.stub.openplatform.OpenPlatformServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;

public class SgOpenRequestTest {

    /**
     * Each class needs a public constructor that takes a SystemParam, because the test builds them
     * reflectively.
     */
    private static final List<Class<? extends SgOpenRequest>> REQUESTS = Arrays.asList(
            ActAllGetByAppFoodCodesRequest.class, ActBuyGiftsBatchsaveRequest.class, ActBuyGiftsDeleteRequest.class,
            ActBuyGiftsStockRequest.class, ActFullDiscountBatchSaveRequest.class, ActFullDiscountDeleteRequest.class,
            ActFullDiscountFoodsBatchSaveRequest.class, ActFullDiscountFoodsDayLimitRequest.class,
            ActFullDiscountFoodsDeleteRequest.class, ActFullDiscountFoodsListRequest.class,
            ActFullDiscountListRequest.class, ActFullDiscountShippingFeeBatchDeleteRequest.class,
            ActFullDiscountShippingFeeBatchSaveRequest.class, ActFullDiscountShippingFeeListRequest.class,
            ActGoodsCouponDeleteRequest.class, BatchGetImageIdByUrlRequest.class);

    private static OpenPlatformServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is given app id 1 with secret s3cret, the same pair the requests sign with;
        // getPort then supplies the port for the base URL.
        server = OpenPlatformServer.start(0, Collections.singletonMap("1", "s3cret"));
        // PropertiesUtil reads system properties before sdk.properties on each getBaseUrl call, so
        // setting this property here redirects every request.
        System.setProperty("open.base.url", "http://127.0.0.1:" + server.getPort());
        // An empty token map keeps access_token out of the parameters that are compared.
        LocalToken.getInstrance().setTokenMap(new HashMap<String, TokenParam>());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property restores the file or default base URL for later test classes in
        // the same JVM.
        System.clearProperty("open.base.url");
    }

    @Test
    public void everyRequestSendsItsSetFieldsSigned() throws Exception {
        for (Class<? extends SgOpenRequest> type : REQUESTS) {
            SgOpenRequest request = type.getConstructor(SystemParam.class).newInstance(new SystemParam("1", "s3cret"));
            JSONObject expected = new JSONObject();
            // The wire name is the setter name minus "set", lower-cased. Only setters declared on
            // the class itself are used, not inherited ones.
            for (Method setter : type.getDeclaredMethods()) {
                if (setter.getName().startsWith("set")) {
                    String field = setter.getName().substring(3).toLowerCase();
                    // An Integer setter gets 7. Any other setter gets a string holding spaces, &,
                    // = and +, which the form encoding must carry through intact. For example,
                    // setApp_poi_code gets [{"app_poi_code":"a b&c=d+"}].
                    Object value = setter.getParameterTypes()[0] == Integer.class ? (Object) 7 : "[{\"" + field + "\":\"a b&c=d+\"}]";
                    setter.invoke(request, value);
                    // Expected values are strings because doRequest sends String.valueOf of each
                    // field, so 7 is sent as "7".
                    expected.put(field, String.valueOf(value));
                }
            }
            // A null data object means the server rejected the request, and the class name is the
            // failure message.
            JSONObject data = JSON.parseObject(request.doRequest()).getJSONObject("data");
            assertNotNull(type.getSimpleName(), data);
            assertEquals("1", data.remove("app_id"));
            // The timestamp is in seconds and must be within 60 seconds of now.
            assertTrue(data.getString("timestamp"), Math.abs(data.getLongValue("timestamp") - System.currentTimeMillis() / 1000) < 60);
            data.remove("timestamp");
            // 32 characters is the length of a hex MD5; the value itself is checked by the server.
            assertEquals(32, ((String) data.remove("sig")).length());
            assertEquals(type.getSimpleName(), expected, data);
        }
    }

    @Test
    public void storedTokenIsSentForItsPoiAndAWrongSecretIsRefused() throws Exception {
        HashMap<String, TokenParam> tokens = new HashMap<String, TokenParam>();
        // Only poi_1 of app 1 has a stored token.
        tokens.put("1_poi_1", new TokenParam("tok_1", "ref_1"));
        LocalToken.getInstrance().setTokenMap(tokens);
        try {
            ActFullDiscountShippingFeeListRequest request = new ActFullDiscountShippingFeeListRequest(new SystemParam("1", "s3cret"));
            request.setApp_poi_code("poi_1");
            assertEquals("tok_1", JSON.parseObject(request.doRequest()).getJSONObject("data").getString("access_token"));
            request.setApp_poi_code("poi_2");
            // poi_2 has no entry in the map, so no access_token parameter is sent.
            assertFalse(JSON.parseObject(request.doRequest()).getJSONObject("data").containsKey("access_token"));

            // Signing with the wrong secret must give no data and error code 702.
            ActFullDiscountListRequest wrong = new ActFullDiscountListRequest(new SystemParam("1", "not-the-secret"));
            wrong.setApp_poi_code("poi_1");
            JSONObject reply = JSON.parseObject(wrong.doRequest());
            assertNull(reply.get("data"));
            assertEquals(702, reply.getJSONObject("error").getIntValue("code"));
        } finally {
            // The map is reset in finally so that a failed assertion leaves no tokens for the
            // other test.
            LocalToken.getInstrance().setTokenMap(new HashMap<String, TokenParam>());
        }
    }
}
