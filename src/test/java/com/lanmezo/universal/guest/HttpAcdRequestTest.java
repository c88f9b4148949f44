package com.lanmezo.universal.guest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HttpAcdRequestTest {

    @Test
    public void statusIsParsedExactlyAndTheRawValueKept() {
        assertEquals(HttpAcdRequest.Status.WAITING_TIME, new HttpAcdRequest("1", "l", 30, "waiting_time").status);
        HttpAcdRequest unknown = new HttpAcdRequest("2", "l", 0, "Waiting_Time");
        assertEquals(HttpAcdRequest.Status.UNKNOWN, unknown.status);
        assertEquals("Waiting_Time", unknown.rawStatus);
        assertEquals(HttpAcdRequest.Status.UNKNOWN, new HttpAcdRequest("3", "l", 0, null).status);
    }
}
