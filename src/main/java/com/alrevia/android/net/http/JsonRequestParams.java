/*
 * Wraps the object to send. AsyncHttpClient.post reads its JSON through toJson and fails the
 * request with an IllegalArgumentException when the result is null.
 */
package com.alrevia.android.net.http;

import com.alrevia.android.libs.jackson.JsonUtils;

/**
 * JSON请求参数：整个对象作为请求体发送
 */
public class JsonRequestParams {

    private final Object data;

    public JsonRequestParams(Object data) {
        this.data = data;
    }

    /**
     * The body text, written like JsonUtils.stringify (fields of any visibility); null when the
     * object cannot be written.
     */
    String toJson() {
        return JsonUtils.stringify(data);
    }
}
