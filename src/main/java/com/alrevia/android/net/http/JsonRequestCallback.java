/*
 * A response handler whose constructor records the concrete T from the subclass declaration, so
 * parse can turn the body text into a full generic type. AsyncHttpClient.post calls parse for a
 * 200 response and then calls onSuccess or onFailure.
 */
package com.alrevia.android.net.http;

import org.apache.http.Header;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * AsyncHttpClient的JSON回调。T取自直接子类的类型参数，所以必须以具体类型创建子类，
 * 例如 new JsonRequestCallback<JsonResult<Void>>() {...}
 */
public abstract class JsonRequestCallback<T> {

    private final Type type;

    public JsonRequestCallback() {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof Class<?>) {
            throw new IllegalArgumentException(
                    "Internal error: JsonRequestCallback constructed without actual type information");
        }
        // For new JsonRequestCallback<JsonResult<Void>>() {...}, the generic superclass is the
        // parameterized JsonRequestCallback type, and argument 0 is JsonResult<Void> with its type
        // arguments included.
        type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    /**
     * 服务器返回200，response为响应体解析出的T（响应体为空时为null）
     */
    public abstract void onSuccess(int statusCode, Header[] headers, T response);

    /**
     * 网络错误、非200状态或响应不能解析；content为响应体文本（没有时为null）
     */
    public void onFailure(Throwable error, String content) {
    }

    /**
     * Unknown properties are skipped and unquoted field names are accepted, as in JsonUtils.
     */
    T parse(String content) throws IOException {
        if (content == null || content.length() == 0)
            return null;

        // Each call makes a new mapper and configures it before reading, so no settings are shared
        // between callbacks.
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        return mapper.readValue(content, mapper.getTypeFactory().constructType(type));
    }
}
