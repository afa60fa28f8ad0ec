/*
 * Runs two presenters against canned replies from a local server. The server answers
 * fetchTabMaterial with three topics and fetchTopicMaterial with code -100, and records the last
 * posted form in a shared field. Each test then drains the main looper until a stub view's
 * callback has set a field. The stub views share a base that supplies the context, no loading
 * dialog and an ignored error view, and each records only the callback its test checks.
 */
package com.tv.market.operator.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.allen.library.RxHttpUtils;
import com.sun.net.httpserver.HttpServer;
import com.tv.market.operator.MyApp;
import com.tv.market.operator.entity.PageInfo;
import com.tv.market.operator.entity.SubjectBean;
import com.tv.market.operator.mvp.view.PageListView;
import com.tv.market.operator.mvp.view.SubjectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/** Presenters fetch through RxHttpUtils from a server on 127.0.0.1 and hand the result to their view. */
@RunWith(RobolectricTestRunner.class)
public class PresenterFetchTest {

    private HttpServer server;
    private String form;
    private List<PageInfo.TopicMaterielsBean> materials;
    private boolean tokenInvalid;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Three topics: 7 with two materials, 9 with none, and 8 of style 3 with one.
        reply("/api/fetchTabMaterial", "{\"code\":10000,\"data\":[{\"id\":7,\"title\":\"Hot\",\"styleType\":1,"
                + "\"topicMateriels\":[{\"materielId\":1},{\"materielId\":2}]},"
                + "{\"id\":9,\"title\":\"Empty\",\"styleType\":1,\"topicMateriels\":[]},"
                + "{\"id\":8,\"title\":\"New\",\"styleType\":3,\"topicMateriels\":[{\"materielId\":3}]}]}");
        // Code -100 is what the subject test expects the presenter to report as an invalid token.
        reply("/api/fetchTopicMaterial", "{\"code\":-100,\"msg\":\"token invalid\"}");
        server.start();
        RxHttpUtils.init(MyApp.getInstance(), "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void topicPresenterHandsPagesToItsViewWithABlankBeforeStyledRows() throws Exception {
        new TopicPresenter(new PageView()).loadTopics("5");
        waitFor(() -> materials != null);
        // The posted form is the assertion message, so a failure shows what was actually sent.
        assertTrue(form, form.contains("tabId=5"));
        // The presenter is expected to post whatever the app's global map holds under authInfo as
        // the token.
        assertTrue(form, form.contains("token=" + MyApp.getInstance().getGlobalMap().get("authInfo")));
        // Worked count: 2 from topic 7, none from empty topic 9, one blank (materielId 0) before
        // style-3 topic 8, then its 1 material, giving 4.
        assertEquals(4, materials.size());
        assertEquals("Hot", materials.get(0).getTitle());
        assertEquals(0, materials.get(2).getMaterielId());
        assertEquals(3, materials.get(3).getStyleType());
        assertEquals(8, materials.get(3).getTopicId());
    }

    @Test
    public void codeMinus100TellsTheViewTheTokenIsInvalid() throws Exception {
        new SubjectPresenter(new SubjectPage()).loadSubject("9");
        // Passes only once SubjectPage.onTokenInvalid has run; otherwise waitFor fails after about
        // 5 s.
        waitFor(() -> tokenInvalid);
    }

    private void reply(String path, String json) {
        server.createContext(path, exchange -> {
            // The \A delimiter makes next() return the whole request body as one token; form keeps
            // only the latest request's body.
            form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /**
     * Sleeps, then drains the main looper, so replies posted back to the main thread are
     * delivered. After at most 250 × 20 ms = 5 s, the final assertion fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Methods both stub views share: the app as context, no loading dialog, and an error view that
     * does nothing.
     */
    private abstract static class View {
        public Context getContext() {
            return MyApp.getInstance();
        }

        public Dialog getLoadingDialog() {
            return null;
        }

        public void showErrorView() {
        }
    }

    /**
     * Inner (non-static), so the callback can store the topics in the test's materials field.
     */
    private class PageView extends View implements PageListView {
        @Override
        public void onTokenInvalid() {
        }

        @Override
        public void showPagesAndTopics(List<PageInfo> pageList, List<PageInfo.TopicMaterielsBean> topics) {
            materials = topics;
        }
    }

    /**
     * Inner, so onTokenInvalid can set the test's tokenInvalid flag that the second test waits on.
     */
    private class SubjectPage extends View implements SubjectView {
        @Override
        public void onTokenInvalid() {
            tokenInvalid = true;
        }

        @Override
        public void showSubject(SubjectBean subject) {
        }
    }
}
