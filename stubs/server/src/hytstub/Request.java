/* Part of the server replacement (stubs/server): one call as the app sent it. */
package hytstub;

import java.util.Map;

import org.codehaus.jackson.JsonNode;

public final class Request {
    /** The JSON body, or null when empty. */
    public final JsonNode body;
    public final Map<String, String> query;
    /** The signed-in staff member, or null. */
    public final Staff staff;

    Request(JsonNode body, Map<String, String> query, Staff staff) {
        this.body = body;
        this.query = query;
        this.staff = staff;
    }

    public <T> T body(Class<T> type) throws java.io.IOException {
        return body == null ? null : HytServer.MAPPER.readValue(body, type);
    }
}
