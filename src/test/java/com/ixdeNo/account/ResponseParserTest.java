/*
 * Feeds one well-formed JSON answer and one non-JSON answer through each of the three parser
 * classes in turn. For each class it checks that the second parse gives an object without the
 * "error" key, rather than the fields read from the earlier good answer.
 */
package com.ixdeNo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixdeNo.AppTest;

import app.network.JsonResponseParser;
import app.network.ResponseParser;

import org.junit.Test;

/** The parsers every screen reads its server's answers through. */
public class ResponseParserTest extends AppTest {

    @Test
    public void aMalformedAnswerDoesNotGiveTheAnswerParsedBefore() throws Exception {
        String ok = "{\"error\":\"false\",\"msg\":\"Login Success\"}";
        String broken = "<b>Warning</b>: mysqli_connect()";

        assertEquals("false", new ResponseParser(ok).parse().getString("error"));
        // A fresh parser is built for each input, so the assertion holds only if nothing from the
        // previous good parse is carried over into this result.
        assertFalse(new ResponseParser(broken).parse().has("error"));

        assertEquals("false", new JsonResponseParser(ok).parse().getString("error"));
        assertFalse(new JsonResponseParser(broken).parse().has("error"));

        assertEquals("false", new com.solbeTo.JsonResponseParser(ok).parse().getString("error"));
        assertFalse(new com.solbeTo.JsonResponseParser(broken).parse().has("error"));
    }
}
