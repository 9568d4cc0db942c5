/*
 * Drives OAuthApi's authorize and refresh-token calls against a local open-platform server that is
 * started once for the class and knows app 1 with secret s3cret. Its address goes into the
 * open.base.url system property, which the API and URLFactory are expected to read. One test
 * points that property at a bare HttpServer that answers with an empty body, and then restores it,
 * so every test depends on that restore. The last test checks the sign-text builder and the MD5
 * helper directly, with fixed inputs.
 */
package com.sankuai.meituan.waimai.opensdk.common.oauth;

import com.sankuai.meituan.waimai.opensdk.exception.ApiOAuthException;
import com.sankuai.meituan.waimai.opensdk.exception.ApiSysException;
import com.sankuai.meituan.waimai.opensdk.factory.URLFactory;
import com.sankuai.meituan.waimai.opensdk.util.SignGenerator;
import com.sankuai.meituan.waimai.opensdk.vo.OAuthAuthorizeParam;
import com.sankuai.meituan.waimai.opensdk.vo.OAuthTokenParam;
import com.sankuai.stub.openplatform.OpenPlatformServer;
import com.sun.net.httpserver.HttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.*;

public class OAuthApiTest {

    private static OpenPlatformServer server;
    private static String baseUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the OS choose a free port, and getPort reports the port actually bound, so
        // the URL is built after start.
        server = OpenPlatformServer.start(0, Collections.singletonMap("1", "s3cret"));
        baseUrl = "http://127.0.0.1:" + server.getPort();
        System.setProperty("open.base.url", baseUrl);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps later test classes from aiming at the stopped server.
        System.clearProperty("open.base.url");
    }

    @Test
    public void authorizeThenExchangeTheRefreshToken() throws Exception {
        OAuthAuthorizeParam first = OAuthApi.oauthAuthorize("1", "poi_1", "s3cret");
        assertNotNull(first.getAccess_token());
        assertNotNull(first.getRefresh_token());
        // 30 days in seconds is 30 * 24 * 3600 = 2,592,000. Long.valueOf is needed so that both
        // sides are Long, because expires_in is a Long.
        assertEquals(Long.valueOf(30L * 24 * 3600), first.getExpires_in());

        OAuthTokenParam next = OAuthApi.oauthToken("1", "s3cret", first.getRefresh_token());
        assertNotNull(next.getAccess_token());
        // A refresh must issue a new access token and also a new refresh token, not echo the old
        // ones.
        assertNotEquals(first.getAccess_token(), next.getAccess_token());
        assertNotEquals(first.getRefresh_token(), next.getRefresh_token());
    }

    @Test
    public void wrongSecretGetsAnErrorReply() throws Exception {
        try {
            OAuthApi.oauthAuthorize("1", "poi_1", "not-the-secret");
            fail();
        } catch (ApiOAuthException e) {
            // Both calls must fail with an error message that starts with the platform's code, 702
            // here, and the message is shown if the assertion fails.
            assertTrue(e.getMessage(), e.getMessage().startsWith("702"));
        }
        try {
            OAuthApi.oauthToken("1", "not-the-secret", "r");
            fail();
        } catch (ApiOAuthException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("702"));
        }
    }

    @Test
    public void blankReplyIsASystemErrorAndTheSecretIsNotSent() throws Exception {
        final StringBuilder received = new StringBuilder();
        HttpServer blank = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        blank.createContext("/", ex -> {
            // The "\A" delimiter makes the whole body one token. On an empty body hasNext is
            // false, so "" is recorded instead.
            try (InputStream in = ex.getRequestBody(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                received.append(ex.getRequestURI()).append(' ').append(s.hasNext() ? s.next() : "");
            }
            // A length of -1 sends headers with no body, so the client sees a 200 reply with
            // nothing to parse, which must surface as ApiSysException.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        blank.start();
        System.setProperty("open.base.url", "http://127.0.0.1:" + blank.getAddress().getPort());
        try {
            OAuthApi.oauthToken("1", "s3cret", "r");
            fail();
        } catch (ApiSysException expected) {
            assertTrue(received.toString(), received.toString().startsWith("/api/v1/oauth/token "));
            assertTrue(received.toString(), received.toString().contains("sig="));
            // The secret may feed only the signature and must not appear in the request path,
            // query or body.
            assertFalse(received.toString(), received.toString().contains("s3cret"));
        } finally {
            blank.stop(0);
            // The property is set back to the stub server's URL rather than cleared, because later
            // tests in this class still need it.
            System.setProperty("open.base.url", baseUrl);
        }
    }

    @Test
    public void signTextIsSortedParametersThenTheSecretAndTheSigItsMd5() {
        Map<String, String> sys = new HashMap<String, String>();
        sys.put("app_id", "1");
        sys.put("timestamp", "100");
        sys.put("app_secret", "abc");
        Map<String, String> app = new HashMap<String, String>();
        app.put("refresh_token", "r1");
        app.put("grant_type", "refresh_token");
        // Keys from both maps are sorted and joined after "?": app_id=1, grant_type=refresh_token,
        // refresh_token=r1, timestamp=100. The app_secret value "abc" is left out of the pairs and
        // appended directly after the last value, which gives "timestamp=100abc".
        assertEquals(baseUrl + "/api/v1/oauth/token?app_id=1&grant_type=refresh_token&refresh_token=r1&timestamp=100abc",
                URLFactory.genUrlForGenSig("oauthToken", sys, app));
        // This is the standard MD5 of "abc" as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignGenerator.genSig("abc"));
    }
}
