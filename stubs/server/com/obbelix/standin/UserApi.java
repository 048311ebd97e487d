// Stand-in for the app's server: sign-up, sign-in, SMS codes, passwords, user info, and the
// small paths (version, help, banners, feedback, logs).
package com.obbelix.standin;

import com.obbelix.android.base.net.HttpRestClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static com.obbelix.standin.StandInServer.ARRAY;
import static com.obbelix.standin.StandInServer.OBJECT;
import static com.obbelix.standin.StandInServer.Fail;
import static com.obbelix.standin.StandInServer.obj;
import static com.obbelix.standin.StandInServer.ok;
import static com.obbelix.standin.StandInServer.page;

class UserApi {

    static final String PHONE_EXISTS = "Mobile phone number has been in existence";

    /** The user as the app's UserInfoModel reads it, in the encrypted one-element array it expects. */
    static String userField(State s, State.User u, String token) {
        JSONObject j = obj("id", String.valueOf(u.id), "email", u.email, "userName", u.userName,
                "realName", u.realName, "mobilePhone", u.mobilePhone, "lastIP", u.lastIP, "lastTime", u.lastTime,
                "vipStatus", "0", "headImage", "", "enable", "1", "usableSum", State.money(u.usable),
                "isSync", u.isSync, "isAuth", u.realName.isEmpty() ? "0" : "1", "tokenKey", token, "sex", u.sex,
                "simplifyRegister", u.simplifyRegister, "tjCode", u.tjCode, "planStatus", u.planStatus,
                "remainCounts", s.sharesLeft(u));
        return HttpRestClient.encrypt(new JSONArray().put(j).toString());
    }

    /** Refuses a phone number that is not 11 digits starting with 1. */
    static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(12151, "Mobile phone number format error");
        }
    }

    static boolean passwordFormat(String password) {
        return password.length() >= 6 && password.length() <= 20;
    }

    static void register(StandInServer server) {
        final State s = server.state;

        server.route("appCheckRegister.do", OBJECT, r -> {
            if (s.user(r.dec("username")) != null) {
                throw new Fail(12205, "UserName is exist");
            }
            return ok();
        });

        server.route("appCheckPhoneRegister.do", OBJECT, r -> {
            String phone = r.dec("mobilePhone");
            checkPhone(phone);
            if (s.user(phone) != null) {
                throw new Fail(12152, PHONE_EXISTS);
            }
            return ok();
        });

        server.route("appCheckUserTJCode.do", OBJECT, r ->
                ok("status", s.byTjCode(r.p("tjCode").trim()) != null ? "y" : "n"));

        server.route("appSendSMS.do", OBJECT, r -> {
            String phone = r.dec("mobilePhone");
            String purpose = r.dec("messageCode");
            checkPhone(phone);
            boolean known = s.user(phone) != null;
            if (purpose.equals("reg") && known) {
                throw new Fail(12152, PHONE_EXISTS);
            }
            if (!purpose.equals("reg") && (!purpose.equals("resetPwd") || !known)) {
                throw new Fail(12207, "Send Verify Code Failure");
            }
            State.Sms last = s.sms.get(phone);
            long elapsed = last == null ? Long.MAX_VALUE : (s.now() - last.issuedAt) / 1000;
            if (elapsed < State.SMS_INTERVAL) {
                JSONObject reply = StandInServer.fail(new Fail(12208, "Verify Code TimeOut"));
                return StandInServer.put(reply, "times", String.valueOf(elapsed));
            }
            State.Sms sms = new State.Sms();
            sms.purpose = purpose;
            sms.code = String.format("%06d", (int) (Math.random() * 1000000));
            sms.issuedAt = s.now();
            s.sms.put(phone, sms);
            return ok("times", String.valueOf(State.SMS_INTERVAL));
        });

        server.route("appSimplifyRegisterVerification.do", OBJECT, r -> {
            String phone = r.dec("mobilePhone");
            String password = r.dec("password");
            State.Sms sms = checkCode(s, s.sms.get(phone), "reg", r.dec("randomCode"));
            String tj = r.p("userTjCode").trim();
            State.User referrer = tj.isEmpty() ? null : s.byTjCode(tj);
            if (s.user(phone) != null || (!tj.isEmpty() && referrer == null)
                    || !passwordFormat(password)) {
                throw new Fail(12210, "Register Failure");
            }
            sms.used = true;
            State.User u = s.addUser(phone, password, "m" + phone);
            u.simplifyRegister = "1";
            u.referrer = referrer == null ? "" : referrer.tjCode;
            u.lastIP = r.ip;
            u.lastTime = s.nowTime().format(State.TIME);
            String token = s.login(u);
            return ok("user", userField(s, u, token), "token_key", token);
        });

        server.route("appLogining.do", OBJECT, r -> {
            State.User u = s.user(r.dec("username"));
            if (u == null) {
                throw new Fail(12103, "Invalid UserName");
            }
            if (s.pwdErrCount(u) >= State.PWD_LOCK) {
                throw new Fail(12104, "UserName is Disabled");
            }
            if (!u.password.equals(r.dec("password"))) {
                throw new Fail(12103, "Invalid UserName");
            }
            u.pwdErrCount = 0;
            u.lastIP = r.ip;
            u.lastTime = s.nowTime().format(State.TIME);
            String token = s.login(u);
            return ok("payNum", s.receivedCount(u), "redEnvelopesCount", unusedEnvelopes(s, u).size(),
                    "user", userField(s, u, token), "token_key", token);
        });

        server.route("appUpdatePwdErrCount.do", OBJECT, r -> {
            State.User u = s.user(r.p("username"));
            if (u == null) {
                throw new Fail(12103, "Invalid UserName");
            }
            u.pwdErrCount = s.pwdErrCount(u) + 1;
            u.pwdErrDay = s.today();
            return ok("pwdErrCount", u.pwdErrCount);
        });

        server.route("appVerifyVilidataNum.do", OBJECT, r -> {
            String code = r.p("vilidataNum").trim();
            for (State.Sms sms : s.sms.values()) {
                if (sms.purpose.equals("resetPwd") && !sms.used && sms.code.equals(code)) {
                    checkCode(s, sms, "resetPwd", code);
                    sms.verified = true;
                    return ok();
                }
            }
            throw new Fail(12102, "Verify code error");
        });

        server.route("appForGotPassword.do", OBJECT, r -> {
            String phone = r.dec("mobilePhone");
            String password = r.dec("newPassword");
            State.Sms sms = s.sms.get(phone);
            State.User u = s.user(phone);
            if (sms == null || !sms.verified || sms.used || u == null) {
                throw new Fail(12102, "Verify code error");
            }
            if (!passwordFormat(password)) {
                throw new Fail(12154, "Password format error");
            }
            sms.used = true;
            u.password = password;
            u.pwdErrCount = 0;
            s.endSessions(u);
            return ok();
        });

        server.route("appUserInfo.do", OBJECT, r -> {
            State.User u = r.user();
            JSONObject reply = ok("payNum", s.receivedCount(u), "user", userField(s, u, r.token()));
            List<State.RedEnvelope> unused = unusedEnvelopes(s, u);
            if (!unused.isEmpty()) {
                StandInServer.put(reply, "rewardMap", obj("count", unused.size(),
                        "id", unused.get(unused.size() - 1).id));
            }
            return reply;
        });

        server.route("appLogOut.do", OBJECT, r -> {
            r.user();
            s.tokens.remove(r.token());
            return ok();
        });

        server.route("appVerifyPwd.do", OBJECT, r -> {
            State.User u = r.user();
            if (!u.userName.equals(r.dec("username")) || !u.password.equals(r.dec("password"))) {
                throw new Fail(12103, "Invalid UserName");
            }
            return ok();
        });

        server.route("appChangePassword.do", OBJECT, r -> {
            State.User u = r.user();
            String password = r.dec("newPassword");
            if (!u.password.equals(r.dec("oldPassword"))) {
                throw new Fail(12153, "Old password error");
            }
            if (!passwordFormat(password)) {
                throw new Fail(12154, "Password format error");
            }
            u.password = password;
            s.endSessions(u);
            return ok();
        });

        server.route("appUpdateUserName.do", OBJECT, r -> {
            State.User u = r.user();
            String name = r.p("userName").trim();
            if (!name.equals(u.userName)) {
                if (!name.matches("[A-Za-z].*")) {
                    throw new Fail(12200, "UserName must start with a letter");
                }
                if (!name.matches("[A-Za-z][A-Za-z0-9@._]{5,17}")) {
                    throw new Fail(12201, "UserName format error");
                }
                if (s.user(name) != null) {
                    throw new Fail(12205, "UserName is exist");
                }
                if (!u.simplifyRegister.equals("1") || u.isSync.equals("1")) {
                    throw new Fail(12202, "UserName cannot be changed");
                }
                u.userName = name;
            }
            u.simplifyRegister = "0";
            return ok("user", userField(s, u, r.token()), "token_key", r.token());
        });

        server.route("appAddFeedback.do", OBJECT, r -> {
            State.User u = s.byToken(r.token());
            String text = r.p("feedbackInfo").trim();
            if (text.isEmpty()) {
                throw new Fail(12501, "Feedback is empty");
            }
            s.feedbacks.add(new String[]{u == null ? "" : u.userName, text, s.nowTime().format(State.TIME)});
            return ok();
        });

        server.route("appExceptionLogInfo.do", OBJECT, r -> {
            State.User u = s.byToken(r.token());
            s.logs.add(new String[]{u == null ? "" : u.userName, r.p("errCode"), r.p("errMsg"), r.p("taId")});
            return ok();
        });

        server.route("appVersionInfo.do", ARRAY, r ->
                ok("versionMap", obj("newVersion", s.version, "newUrl", server.base + "/download/obbelix-" + s.version + ".apk")));

        server.route("appHelpIndex.do", OBJECT, r -> {
            List<JSONObject> types = new ArrayList<JSONObject>();
            List<JSONObject> questions = new ArrayList<JSONObject>();
            for (State.HelpCategory c : s.help) {
                types.add(obj("id", c.id, "helpDescribe", c.title));
                if (c.id == r.i("cid", 1)) {
                    for (String[] q : c.questions) {
                        questions.add(obj("question", q[0], "anwer", q[1]));
                    }
                }
            }
            int pageNo = Math.max(1, r.i("page_no", 1));
            return ok("leftType", StandInServer.arr(types),
                    "pageBean", obj("page", StandInServer.arr(page(questions, pageNo, 20))));
        });

        server.route("getBanner.do", OBJECT, r -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (State.Banner b : s.banners) {
                list.add(obj("title", b.title, "imageUrl", server.base + "/images/banner/" + b.id + ".png",
                        "url", server.base + "/banner/" + b.id + ".html"));
            }
            return ok("interval", s.bannerInterval, "banners", StandInServer.arr(list));
        });
    }

    /** A code given back for a phone: 12102 when wrong or used, 12212 when expired. */
    static State.Sms checkCode(State s, State.Sms sms, String purpose, String code) {
        if (sms == null || sms.used || !sms.purpose.equals(purpose) || !sms.code.equals(code.trim())) {
            throw new Fail(12102, "Verify code error");
        }
        if (s.now() - sms.issuedAt > State.SMS_VALID * 1000L) {
            throw new Fail(12212, "Verify code expired");
        }
        return sms;
    }

    static List<State.RedEnvelope> unusedEnvelopes(State s, State.User u) {
        List<State.RedEnvelope> list = new ArrayList<State.RedEnvelope>();
        for (State.RedEnvelope e : u.envelopes) {
            if (s.envelopeType(e) == 0) {
                list.add(e);
            }
        }
        return list;
    }
}
