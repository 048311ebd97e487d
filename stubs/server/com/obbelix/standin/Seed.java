// Stand-in for the app's server: fills its state from stubs/seed.json.
package com.obbelix.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

/** Reads the one seed file; dates in it are relative to the day of loading. */
class Seed {

    static State load() {
        try {
            File file = new File(System.getProperty("basedir", "."), "stubs/seed.json");
            return load(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("stubs/seed.json cannot be read", e);
        }
    }

    static State load(JSONObject seed) throws Exception {
        State s = new State();
        s.version = seed.getString("version");
        JSONObject banks = seed.getJSONObject("banks");
        for (Iterator<String> it = banks.keys(); it.hasNext(); ) {
            String code = it.next();
            s.banks.put(code, banks.getString(code));
        }
        JSONObject share = seed.getJSONObject("shareReward");
        s.sharePerDay = share.getInt("perDay");
        s.shareMinAmount = share.getDouble("minAmount");
        s.shareRate = share.getDouble("rate");
        s.shareMax = share.getDouble("max");
        s.bannerInterval = seed.getInt("bannerInterval");
        JSONArray banners = seed.getJSONArray("banners");
        for (int i = 0; i < banners.length(); i++) {
            JSONObject b = banners.getJSONObject(i);
            State.Banner banner = new State.Banner();
            banner.id = i + 1;
            banner.title = b.getString("title");
            banner.color = b.getString("color");
            banner.text = b.getString("text");
            s.banners.add(banner);
        }
        JSONArray help = seed.getJSONArray("help");
        for (int i = 0; i < help.length(); i++) {
            JSONObject h = help.getJSONObject(i);
            State.HelpCategory c = new State.HelpCategory();
            c.id = i + 1;
            c.title = h.getString("title");
            JSONArray qs = h.getJSONArray("questions");
            for (int k = 0; k < qs.length(); k++) {
                c.questions.add(new String[]{qs.getJSONObject(k).getString("q"), qs.getJSONObject(k).getString("a")});
            }
            s.help.add(c);
        }
        JSONArray projects = seed.getJSONArray("projects");
        for (int i = 0; i < projects.length(); i++) {
            JSONObject j = projects.getJSONObject(i);
            State.Project p = new State.Project();
            p.id = j.getInt("id");
            p.title = j.getString("title");
            p.protype = j.getString("protype");
            p.productTypeId = j.getString("productTypeId");
            p.amount = j.getDouble("amount");
            p.annualRate = j.getDouble("annualRate");
            p.deadline = j.getInt("deadline");
            p.isDayThe = j.getInt("isDayThe");
            p.paymentMode = j.getInt("paymentMode");
            p.min = j.getDouble("min");
            p.max = j.getDouble("max");
            p.borrower = j.getString("borrower");
            p.info = j.getString("info");
            p.copname = j.getString("copname");
            p.content = j.getJSONObject("content");
            p.anchor = s.today();
            p.startMonths = j.getInt("start");
            p.publishTime = p.start().minusDays(3).atTime(10, 0);
            // Raising until the seeded investments are in; then the seeded status.
            p.status = 2;
            s.projects.add(p);
        }
        JSONArray users = seed.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject j = users.getJSONObject(i);
            State.User u = s.addUser(j.getString("phone"), j.getString("password"), j.getString("userName"));
            u.createTime = u.createTime.minusDays(90);
            u.realName = j.optString("realName");
            u.sex = j.optString("sex");
            u.isSync = j.optString("isSync", "0");
            u.simplifyRegister = j.optString("simplifyRegister", "0");
            u.planStatus = j.optString("planStatus");
            if (j.has("referrer")) {
                u.referrer = s.user(j.getString("referrer")).tjCode;
            }
            if (u.isSync.equals("1")) {
                u.usrCustId = State.custId(u);
            }
            u.usable = j.getDouble("usable");
            JSONArray cards = j.optJSONArray("cards");
            for (int k = 0; cards != null && k < cards.length(); k++) {
                JSONObject card = cards.getJSONObject(k);
                State.Card c = new State.Card();
                c.bankCode = card.getString("bankCode");
                c.bankName = s.banks.get(c.bankCode);
                c.cardNo = card.getString("cardNo");
                c.cardMode = card.getString("cardMode");
                c.commitTime = u.createTime.format(State.TIME);
                u.cards.add(c);
            }
            JSONArray coupons = j.optJSONArray("coupons");
            for (int k = 0; coupons != null && k < coupons.length(); k++) {
                JSONObject c = coupons.getJSONObject(k);
                State.Coupon coupon = new State.Coupon();
                coupon.id = s.newId();
                coupon.name = c.getString("name");
                coupon.percent = c.getDouble("percent");
                coupon.contents = c.getString("contents");
                coupon.end = s.today().plusDays(c.getInt("days"));
                coupon.start = coupon.end.minusDays(60);
                u.coupons.add(coupon);
            }
            JSONArray envelopes = j.optJSONArray("envelopes");
            for (int k = 0; envelopes != null && k < envelopes.length(); k++) {
                JSONObject e = envelopes.getJSONObject(k);
                State.RedEnvelope r = new State.RedEnvelope();
                r.id = s.newId();
                r.amount = e.getDouble("amount");
                r.typeName = e.getString("typeName");
                r.remark = e.optString("remark", null);
                r.end = s.today().plusDays(e.getInt("days"));
                r.start = r.end.minusDays(60);
                u.envelopes.add(r);
            }
        }
        JSONArray investments = seed.getJSONArray("investments");
        for (int i = 0; i < investments.length(); i++) {
            JSONObject j = investments.getJSONObject(i);
            State.User u = s.user(j.getString("user"));
            double amount = j.getDouble("amount");
            u.usable += amount;
            State.Investment inv = s.invest(u, s.project(j.getInt("project")), amount, null);
            inv.time = s.nowTime().minusDays(j.getInt("daysAgo"));
            u.deals.get(u.deals.size() - 1).time = inv.time;
        }
        for (int i = 0; i < projects.length(); i++) {
            State.Project p = s.project(projects.getJSONObject(i).getInt("id"));
            p.status = projects.getJSONObject(i).getInt("status");
        }
        JSONArray claims = seed.getJSONArray("claims");
        for (int i = 0; i < claims.length(); i++) {
            JSONObject j = claims.getJSONObject(i);
            State.User u = s.user(j.getString("user"));
            for (State.Investment inv : u.investments) {
                if (inv.project.id == j.getInt("project")) {
                    State.Claim c = new State.Claim();
                    c.id = s.newId();
                    c.investment = inv;
                    c.price = j.getDouble("price");
                    c.date = s.today().minusDays(2);
                    s.claims.add(c);
                }
            }
        }
        // What seeded users hold came from one recharge, and paid plan entries were received.
        for (State.User u : s.users) {
            double in = u.usable;
            for (State.Investment inv : u.investments) {
                in += inv.paid;
                for (State.PlanEntry e : inv.plan) {
                    if (e.paid) {
                        in -= e.principal + e.interest;
                        State.Deal d = new State.Deal();
                        d.type = "4";
                        d.sum = State.r2(e.principal + e.interest);
                        d.time = e.date.atTime(9, 0);
                        u.deals.add(d);
                    }
                }
            }
            if (in > 0) {
                State.Deal d = new State.Deal();
                d.type = "1";
                d.sum = State.r2(in);
                d.time = u.createTime;
                u.deals.add(0, d);
                u.recharged = d.sum;
            }
            u.deals.sort((a, b) -> a.time.compareTo(b.time));
        }
        return s;
    }
}
