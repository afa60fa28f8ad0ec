/*
 * Checks the app's API interface against a local HTTP server. Before each test a server on a
 * system-chosen port answers api/fetchTabs with fixed JSON and keeps the posted form, and
 * RxHttpUtils is pointed at it. The test compares both the form and the decoded reply, and the
 * server is stopped after each test.
 */
package com.tv.market.operator.api;

import static org.junit.Assert.assertEquals;

import com.allen.library.RxHttpUtils;
import com.allen.library.bean.BaseData;
import com.sun.net.httpserver.HttpServer;
import com.tv.market.operator.entity.TabBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private HttpServer server;
    private String lastForm;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back from getAddress when
        // the client's base URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/fetchTabs", exchange -> {
            // Kept so the test can compare the exact encoded form the client sent.
            lastForm = read(exchange.getRequestBody());
            byte[] body = ("{\"code\":10000,\"msg\":\"ok\",\"data\":[{\"id\":3,\"tabName\":\"Hot\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        RxHttpUtils.init(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A typed call posts its @Field form to api/<method> and decodes the reply into BaseData. */
    @Test
    public void fetchTabsPostsTheTokenAndDecodesBaseData() {
        BaseData<List<TabBean>> reply = RxHttpUtils.createApi(ApiService.class).fetchTabs("tok 1").blockingFirst();
        // The space in "tok 1" arrives form-encoded as %20, so this also checks the client's
        // encoding.
        assertEquals("token=tok%201", lastForm);
        assertEquals(10000, reply.getCode());
        assertEquals("Hot", reply.getData().get(0).getTabName());
        assertEquals(3, reply.getData().get(0).getId());
    }

    /**
     * Reads the stream to its end in 1 KB chunks (n is -1 only at end of stream), then decodes the
     * bytes as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
