package com.ralbenex.cb_custom.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DriftJsonUtilsTest {
    @Test
    void escapedTextReadsBackTheSame() {
        String text = "He said \"hi\"\\ \n\t\u0001 漂流瓶";
        assertEquals(text, DriftJsonUtils.extractJsonField("{\"content\":\"" + DriftJsonUtils.jsonEscape(text) + "\"}", "content"));
        assertEquals("", DriftJsonUtils.jsonEscape(null));
    }

    @Test
    void fieldsAreReadFromTheFirstKeyAndNotFromEqualValues() {
        String json = "{\"user\":\"content\", \"content\" : \"x\",\"replies\":[{\"content\":\"y\"}],\"id\":-3}";
        assertEquals("x", DriftJsonUtils.extractJsonField(json, "content"));
        assertNull(DriftJsonUtils.extractJsonField(json, "id"));
        assertNull(DriftJsonUtils.extractJsonField(json, "title"));
        assertEquals(-3, DriftJsonUtils.extractJsonIntField(json, "id"));
        assertEquals(-1, DriftJsonUtils.extractJsonIntField(json, "user"));
        assertEquals(-1, DriftJsonUtils.extractJsonIntField(json, "reply_count"));
        assertEquals(601, DriftJsonUtils.extractJsonIntField("{\"error_code\":601}", "error_code"));
    }
}
