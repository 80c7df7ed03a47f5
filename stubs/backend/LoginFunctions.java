/*
 * Part of the backend stand-in (see Backend): registration (anonymous and with email), the
 * validation that gives a session, login by email and password, social logins, lost password.
 * Error codes as the app reads them: 0001 (wrong login / email taken), 0002 (bad data).
 */
package backend;

import com.google.gson.JsonObject;

final class LoginFunctions implements Backend.Area {

    @Override
    public void register(Backend b) {
        Shapes shapes = b.shapes();
        Store store = b.store();

        // Anonymous pre-registration: a new user; validateMobileUser then opens its session.
        b.function("getMobilePreRegister", r -> {
            return Shapes.okId(store.newUser().id);
        });

        b.function("getMobileRegister", r -> {
            String email = r.param("email", "");
            String name = r.param("username", "");
            String pwd = r.param("pwd", "");
            if (email.isEmpty() || !email.contains("@") || pwd.isEmpty() || name.isEmpty()) {
                return Backend.Reply.error("0002");
            }
            if (store.byEmail(email) != null) return Backend.Reply.error("0001");
            // The caller's anonymous user becomes the registered one, keeping what it did.
            Store.User user = store.userOfSession(r.session());
            if (user == null || !user.anonymous) user = store.newUser();
            user.anonymous = false;
            user.email = email;
            user.name = name;
            user.password = pwd;
            return Shapes.okId(user.id);
        });

        // The code is the app's validation code for the user id (AppUtils.getValidationCode).
        b.function("validateMobileUser", r -> {
            Store.User user = store.user(r.longParam("idUser", -1));
            if (user == null || !r.has("code")) return Backend.Reply.error("0002");
            user.validated = true;
            return shapes.login(user, store.openSession(user));
        });

        b.function("loginApp", r -> {
            Store.User user = store.byEmail(r.param("email", ""));
            if (user == null || user.password == null || !user.password.equals(r.param("pwd"))) {
                return Backend.Reply.error("0001");
            }
            JsonObject o = shapes.login(user, store.openSession(user));
            o.addProperty("appType", "STANDARD");
            return o;
        });

        // Social logins: the token names the account; the first login makes it.
        Backend.Handler social = r -> {
            String token = r.param("token", "");
            if (token.isEmpty()) return Backend.Reply.error("0002");
            String email = token.contains("@") ? token : token + "@social.example";
            Store.User user = store.byEmail(email);
            if (user == null) {
                user = store.newUser();
                user.anonymous = false;
                user.email = email;
                user.name = email.substring(0, email.indexOf('@'));
            }
            return shapes.login(user, store.openSession(user));
        };
        b.function("facebookLogin", social);
        b.function("googleSign", social);

        b.function("lostPwd", r -> store.byEmail(r.param("email", "")) == null
                ? Backend.Reply.error("0001") : Shapes.ok());

        // Login: the session's user; an unknown session is an error here.
        b.function("getUserInfoBySession", r -> {
            Store.User user = store.userOfSession(r.session());
            if (user == null) return Backend.Reply.error("unknown_session");
            JsonObject o = shapes.login(user, r.session());
            o.addProperty("appType", "STANDARD");
            return o;
        });

        // Nothing is sold by the stand-in: premium only after redeeming a premium gift card.
        b.function("isPremium", r -> {
            JsonObject o = Shapes.ok();
            o.addProperty("ispremium", store.caller(r).settings.containsKey("gift.premium"));
            return o;
        });

        b.function("getSessionToken", r -> {
            JsonObject o = Shapes.ok();
            o.addProperty("token", "t" + store.caller(r).id + "-" + r.param("forID", "0"));
            return o;
        });
    }
}
