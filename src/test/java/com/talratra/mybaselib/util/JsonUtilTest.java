package com.talratra.mybaselib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JsonUtilTest {

    /** Presenters read "code" from error text; only a real -100 may mean "token invalid". */
    @Test
    public void getIntReadsTokenInvalidCodeButNotFromPlainText() {
        assertEquals(-100, JsonUtil.getInt("{\"code\":-100,\"msg\":\"token invalid\"}", "code"));
        assertEquals(0, JsonUtil.getInt("timeout", "code"));
        assertEquals(0, JsonUtil.getInt("{\"msg\":\"x\"}", "code"));
        assertEquals(0, JsonUtil.getInt(null, "code"));
    }

    /** optInt alone answers -100 for a missing value (GamePresenter's userType, redeem's isVip). */
    @Test
    public void optIntAnswersMinus100WhenMissing() {
        assertEquals(-100, JsonUtil.optInt("{\"gameHistoryId\":5}", "userType"));
        assertEquals(3, JsonUtil.optInt("{\"userType\":3}", "userType"));
    }

    /** A nested object comes back as JSON text that can be read again; a missing key gives "". */
    @Test
    public void getStringReturnsNestedObjectsAsJson() {
        String log = "{\"status\":29,\"data\":{\"errorCode\":\"E1\",\"errorMessage\":\"no server\"}}";
        assertEquals("no server", JsonUtil.getString(JsonUtil.getString(log, "data"), "errorMessage"));
        assertEquals("[1,2]", JsonUtil.getString("{\"data\":[1,2]}", "data"));
        assertEquals("", JsonUtil.getString(JsonUtil.getString("not json", "data"), "errorMessage"));
        assertEquals(12L, JsonUtil.getLong("{\"gameHistoryId\":\"12\"}", "gameHistoryId"));
    }
}
