/* Part of the server replacement (stubs/server): one call as the app sent it. */
package hytstub;

import java.util.Map;

import org.codehaus.jackson.JsonNode;

public final class Request {
    public final String name;
    public final String method;
    /** The JSON body, or null when empty. */
    public final JsonNode body;
    public final Map<String, String> query;
    /** The signed-in staff member, or null. */
    public final Staff staff;

    Request(String name, String method, JsonNode body, Map<String, String> query, Staff staff) {
        this.name = name;
        this.method = method;
        this.body = body;
        this.query = query;
        this.staff = staff;
    }

    public <T> T body(Class<T> type) throws java.io.IOException {
        return body == null ? null : HytServer.MAPPER.readValue(body, type);
    }
}
