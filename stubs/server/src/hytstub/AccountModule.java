/* Part of the server replacement (stubs/server): sign-in and password, on the seeded staff accounts. */
package hytstub;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class AccountModule extends Module {
    public final List<Staff> staff = new ArrayList<Staff>();

    @Override
    protected void register(HytServer server) {
        staff.addAll(HytServer.list(HytServer.seed("staff.json"), Staff.class));
        server.open("Login", (req, ex) -> {
            String account = text(req.body, "account");
            for (Staff s : staff) {
                if (s.Account.equals(account)) {
                    if (!s.Password.equals(text(req.body, "password"))) {
                        throw new Fail("密码错误，请重新输入");
                    }
                    ex.getResponseHeaders().add("Set-Cookie",
                            HytServer.COOKIE + "=" + server.newSession(s) + "; Path=/");
                    return null;
                }
            }
            throw new Fail("帐号不存在");
        });
        server.on("ModifyPassword", (req, ex) -> {
            if (!req.staff.Password.equals(text(req.body, "oldPassword"))) {
                throw new Fail("原密码错误");
            }
            String newPassword = text(req.body, "newPassword");
            if (newPassword == null || newPassword.isEmpty()) {
                throw new Fail("新密码不能为空");
            }
            req.staff.Password = newPassword;
            return null;
        });
    }

    static String text(JsonNode body, String field) {
        return body == null || body.get(field) == null || body.get(field).isNull() ? null
                : body.get(field).asText();
    }
}
