// Stand-in for the app's server: loan projects, claims on sale, investing and buying claims.
package com.obbelix.standin;

import com.obbelix.android.base.net.HttpRestClient;

import org.json.JSONObject;

import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.obbelix.standin.StandInServer.ARRAY;
import static com.obbelix.standin.StandInServer.OBJECT;
import static com.obbelix.standin.StandInServer.Fail;
import static com.obbelix.standin.StandInServer.arr;
import static com.obbelix.standin.StandInServer.number;
import static com.obbelix.standin.StandInServer.obj;
import static com.obbelix.standin.StandInServer.ok;
import static com.obbelix.standin.StandInServer.page;
import static com.obbelix.standin.StandInServer.put;
import static com.obbelix.standin.State.money;

class InvestApi {

    /** The fields a project shows in lists and its summary; "amount" is in 万元, "borrowAmount" in 元. */
    static JSONObject project(State s, State.Project p) {
        double invested = s.invested(p);
        int schedules = s.schedules(p), investNum = s.investments(p).size();
        return obj("id", p.id, "borrowTitle", p.title, "protype", p.protype, "productTypeId", p.productTypeId,
                "borrowAmount", money(p.amount), "amount", p.amount / 10000, "annualRate", p.annualRate,
                "deadline", p.deadline, "isDayThe", p.isDayThe, "paymentMode", p.paymentMode,
                "borrowStatus", p.status, "schedules", schedules, "schedule", (double) schedules,
                "hasInvestAmount", money(invested), "investAmount", money(invested), "investNum", investNum,
                "minTenderedSum", money(p.min), "maxTenderedSum", money(p.max), "borrowerName", p.borrower,
                "username", p.borrower, "borrowInfo", p.info, "copname", p.copname,
                "publishTime", p.publishTime.format(State.TIME), "tenderNum", investNum,
                "remainTime", p.status == 2 ? "7" : "0");
    }

    /** A claim as the lists and its detail show it. */
    static JSONObject claim(State s, State.Claim c) {
        State.Investment i = c.investment;
        State.Project p = i.project;
        double principal = c.status == 1 ? State.unpaidPrincipal(i) : 0, back = principal + State.unpaidInterest(i);
        int periods = 0;
        java.time.LocalDate last = s.today();
        for (State.PlanEntry e : i.plan) {
            if (!e.paid) {
                periods++;
                last = e.date;
            }
        }
        long days = Math.max(1, ChronoUnit.DAYS.between(s.today(), last));
        double rate = c.status == 1 ? State.r2((back - c.price) / c.price * 365 / days * 100) : 0;
        return obj("id", c.id, "borrowId", p.id, "borrowtitle", p.title, "borrowTitle", p.title, "protype", p.protype,
                "realIncomeRate", rate, "annualRate", p.annualRate, "Periods", periods, "usablePeriods", periods,
                "residueDays", (int) days, "creditAmt", (int) Math.round(principal), "creditDealAmt", c.price,
                "status", c.status, "deadline", p.deadline, "paymentMode", p.paymentMode,
                "creditorDate", c.date.format(State.DAY), "sellUser", i.user.userName, "investId", i.id,
                "detail", p.info, "recivedMoney", State.r2(i.principal - State.unpaidPrincipal(i)), "ordDate", "",
                "auditOpinion", "");
    }

    static void register(StandInServer server) {
        final State s = server.state;

        server.route("appFinanceTendering.do", ARRAY, r -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (int k = s.projects.size() - 1; k >= 0; k--) {
                rows.add(project(s, s.projects.get(k)));
            }
            int pageNo = Math.max(1, r.i("page_no", 1)), size = r.i("page_size", 10);
            return ok("totalNum", rows.size(), "totalPageNum", (rows.size() + size - 1) / size, "pageSize", size,
                    "pageNum", pageNo, "startOfPage", (pageNo - 1) * size, "eggsTime", false, "two12Time", "",
                    "list", arr(page(rows, pageNo, size)));
        });

        server.route("appCreditorList.do", ARRAY, r -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (int k = s.claims.size() - 1; k >= 0; k--) {
                rows.add(claim(s, s.claims.get(k)));
            }
            int pageNo = Math.max(1, r.i("page_no", 1)), size = r.i("page_size", 10);
            return ok("totalNum", rows.size(), "pageNum", pageNo, "pageSize", size, "list", arr(page(rows, pageNo, size)));
        });

        server.route("appBorrowDetails.do", OBJECT, r -> {
            State.Project p = borrow(s, (int) number(r.dec("borrowId")));
            JSONObject map = project(s, p);
            put(map, "schedules", String.valueOf(s.schedules(p)));
            put(map, "annualRate", String.valueOf(p.annualRate));
            put(map, "deadline", String.valueOf(p.deadline));
            return ok("borrowDetailMap", map);
        });

        server.route("appLoanContent.do", ARRAY, r -> {
            State.Project p = borrow(s, r.i("borrowId", 0));
            JSONObject map = project(s, p);
            put(map, "protype", Integer.parseInt(p.protype));
            JSONObject reply = ok("borrowDetailMap", map);
            for (Iterator<String> it = p.content.keys(); it.hasNext(); ) {
                String key = it.next();
                put(reply, key, p.content.get(key));
            }
            return reply;
        });

        server.route("appInvestmentRecord.do", ARRAY, r -> {
            State.Project p = borrow(s, r.i("borrowId", 0));
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (State.Investment i : s.investments(p)) {
                rows.add(obj("id", i.id, "username", i.user.userName, "investAmount", money(i.principal),
                        "investTime", i.time.format(State.TIME), "borrowId", p.id, "investType", 1, "isAutoBid", 0));
            }
            return ok("investList", arr(rows));
        });

        server.route("appRepaymentContent.do", ARRAY, r -> {
            State.Project p = borrow(s, r.i("borrowId", 0));
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (State.PlanEntry e : s.plan(p, p.amount, p.annualRate)) {
                double pi = State.r2(e.principal + e.interest);
                rows.add(obj("repayDate", e.date.format(State.DAY), "stillPI", pi, "repayStatus", e.paid ? 2 : 1,
                        "borrowId", p.id, "lateFI", 0, "hasPI", e.paid ? pi : 0, "hasFI", 0,
                        "repayPeriod", e.period + "/" + e.periods));
            }
            return ok("repayList", arr(rows));
        });

        server.route("appInvestInit.do", ARRAY, r -> {
            State.User u = r.user();
            State.Project p = borrow(s, (int) number(r.dec("borrowId")));
            JSONObject map = project(s, p);
            put(map, "investNum", money(s.remaining(p)));
            put(map, "usableSum", u.usable);
            put(map, "totalSum", u.usable + s.frozen(u));
            put(map, "minTenderedSum", p.min);
            put(map, "maxTenderedSum", p.max);
            put(map, "borrowAmount", p.amount);
            return ok("investMap", map);
        });

        server.route("appInvestBorrow.do", OBJECT, r -> {
            State.User u = AccountApi.opened(r.user());
            Object[] in = investment(s, r, u);
            State.Order o = server.gateway.invest(u, (State.Project) in[0], (Double) in[1], (State.Coupon) in[2]);
            int left = s.sharesLeft(u);
            return ok("investMap", new JSONObject(o.form), "resp_counts", String.valueOf(left),
                    "resp_switch", left > 0 ? "1" : "0");
        });

        server.route("appFastInvest.do", OBJECT, r -> {
            State.User u = AccountApi.opened(r.user());
            if (!"N".equals(u.planStatus)) {
                throw new Fail(12219, "Fast Invest Not Open", "未开启极速投标!");
            }
            Object[] in = investment(s, r, u);
            s.invest(u, (State.Project) in[0], (Double) in[1], (State.Coupon) in[2]);
            return ok();
        });

        server.route("appCreditorDetail.do", OBJECT, r -> {
            State.Claim c = creditor(s, r.i("creId", 0));
            return ok("creditordetail", claim(s, c));
        });

        server.route("appCreditorBuyInit.do", ARRAY, r -> {
            State.User u = r.user();
            State.Claim c = creditor(s, r.i("creId", 0));
            return ok("userMap", obj("usableSum", money(u.usable)), "infoMap", claim(s, c));
        });

        server.route("appBuyCreditor.do", ARRAY, r -> {
            State.User u = AccountApi.opened(r.user());
            State.Claim c = creditor(s, (int) number(r.dec("creId")));
            Object[] no = s.buyCheck(u, c);
            if (no != null) {
                throw new Fail((Integer) no[0], "Buy Creditor Failure", (String) no[1]);
            }
            State.Order o = server.gateway.buy(u, c);
            JSONObject map = new JSONObject();
            for (Map.Entry<String, String> f : o.form.entrySet()) {
                put(map, f.getKey(), f.getKey().equals("ChkValue") ? f.getValue() : HttpRestClient.encrypt(f.getValue()));
            }
            return ok("creditorinfoMap", map);
        });
    }

    /** The project a call names; 12114 when there is none. */
    private static State.Project borrow(State s, int id) {
        State.Project p = s.project(id);
        if (p == null) {
            throw new Fail(12114, "No such borrow");
        }
        return p;
    }

    /** The claim a call names; 12110 when there is none. */
    private static State.Claim creditor(State s, int id) {
        State.Claim c = s.claim(id);
        if (c == null) {
            throw new Fail(12110, "No such creditor");
        }
        return c;
    }

    /** {project, amount, coupon} of an invest call, once its rules hold. */
    private static Object[] investment(State s, StandInServer.Req r, State.User u) {
        State.Project p = borrow(s, (int) number(r.dec("borrowId")));
        double amount = State.r2(number(r.dec("amount")));
        Object[] no = s.investCheck(u, p, amount);
        if (no != null) {
            throw new Fail((Integer) no[0], "Invest Failure", (String) no[1]);
        }
        State.Coupon coupon = null;
        String couponId = r.dec("couponsId");
        if (!couponId.isEmpty()) {
            for (State.Coupon c : u.coupons) {
                if (String.valueOf(c.id).equals(couponId) && s.usable(c)) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                throw new Fail(12225, "Coupon Not Usable", "加息券不可用");
            }
        }
        return new Object[]{p, amount, coupon};
    }
}
