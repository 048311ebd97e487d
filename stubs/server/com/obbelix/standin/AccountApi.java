// Stand-in for the app's server: a user's money, cards, deals, red envelopes, coupons, investment
// records, the repayment calendar, and the calls that lead to the payment gateway.
package com.obbelix.standin;

import com.obbelix.android.base.net.HttpRestClient;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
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

class AccountApi {

    /** The red envelope a user earns for each invited friend who opened the third-party account. */
    static final double INVITE_REWARD = 10;

    static void register(StandInServer server) {
        final State s = server.state;

        server.route("appQueryUsrMoneyInfo.do", OBJECT, r -> {
            State.User u = r.user();
            double[] forPay = s.forPay(u);
            double frozen = s.frozen(u);
            String[] kv = {"userName", u.userName, "realName", u.realName,
                    "forPayPrincipal", money(forPay[0]), "forPayInterest", money(forPay[1]),
                    "forPaySum", money(forPay[0] + forPay[1]), "hasPayInterest", money(s.paidInterest(u)),
                    "usableSum", money(u.usable), "freezeAmount", money(frozen),
                    "accumulativeWithdrawal", money(u.withdrawn), "accumulativeRecharge", money(u.recharged),
                    "totalSum", money(u.usable + frozen + forPay[0] + forPay[1])};
            JSONObject reply = ok();
            for (int i = 0; i < kv.length; i += 2) {
                put(reply, kv[i], HttpRestClient.encrypt(kv[i + 1]));
            }
            return reply;
        });

        server.route("appQueryUsrBankCard.do", OBJECT, r -> {
            State.User u = r.user();
            List<JSONObject> cards = new ArrayList<JSONObject>();
            for (State.Card c : u.cards) {
                cards.add(obj("bankCode", HttpRestClient.encrypt(c.bankCode), "bankName", HttpRestClient.encrypt(c.bankName),
                        "cardNo", HttpRestClient.encrypt(c.cardNo), "cardMode", HttpRestClient.encrypt(c.cardMode),
                        "cardStatus", HttpRestClient.encrypt(c.cardStatus), "cardUserName", HttpRestClient.encrypt(u.realName),
                        "commitTime", HttpRestClient.encrypt(c.commitTime), "userId", HttpRestClient.encrypt(String.valueOf(u.id))));
            }
            return ok("cardList", arr(cards));
        });

        server.route("appFindDealDetails.do", ARRAY, r -> {
            State.User u;
            try {
                u = r.user();
            } catch (Fail f) {
                return put(StandInServer.fail(f), "pageInfo", StandInServer.fail(f));
            }
            String type = r.p("fundTypeCode");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (int i = u.deals.size() - 1; i >= 0; i--) {
                State.Deal d = u.deals.get(i);
                if (type.isEmpty() || type.equals(d.type)) {
                    rows.add(obj("fundMode", State.FUND_TYPES.get(d.type), "recordTime", d.time.format(State.TIME),
                            "handleSum", money(d.sum)));
                }
            }
            return ok("pageInfo", ok(), "fundType", new JSONObject(State.FUND_TYPES),
                    "dataInfo", arr(page(rows, r.i("page_no", 1), r.i("page_size", 15))));
        });

        server.route("appFindRedEnvelopes.do", OBJECT, r -> {
            State.User u;
            try {
                u = r.user();
            } catch (Fail f) {
                return obj("pageInfo", StandInServer.fail(f));
            }
            int type = r.i("redEnvelopeType", 0);
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (State.RedEnvelope e : u.envelopes) {
                if (s.envelopeType(e) == type) {
                    rows.add(obj("amount", money(e.amount), "typeName", e.typeName,
                            "remark", e.remark == null ? JSONObject.NULL : e.remark,
                            "startTime", e.start.format(State.DAY), "effectiveTime", e.end.format(State.DAY)));
                }
            }
            return obj("pageInfo", ok(),
                    "dataInfo", arr(page(rows, r.i("page_no", 1), r.i("page_size", 10))));
        });

        server.route("appGetUneffectiveCoupons.do", OBJECT, r -> {
            State.User u = r.user();
            boolean usable = r.i("flag", 0) == 0;
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (State.Coupon c : u.coupons) {
                if (s.usable(c) == usable) {
                    rows.add(obj("id", c.id, "percent", String.valueOf(c.percent), "name", c.name, "contents", c.contents,
                            "startTime", c.start.format(State.DAY), "endTime", c.end.format(State.DAY),
                            "flag", c.flag == 2 ? 2 : s.usable(c) ? 0 : 1));
                }
            }
            return ok("list", arr(page(rows, r.i("page_no", 1), r.i("page_size", 10))));
        });

        // The users registered with this user's referral code; each one who opened the
        // third-party account earned this user a red envelope of INVITE_REWARD.
        server.route("appFindInviteFriends.do", OBJECT, r -> {
            State.User u = r.user();
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (State.User f : s.users) {
                if (f.referrer.equalsIgnoreCase(u.tjCode)) {
                    boolean opened = f.isSync.equals("1");
                    rows.add(obj("username", f.userName, "createTime", f.createTime.format(State.TIME),
                            "amount", opened ? INVITE_REWARD : 0, "authorized", opened ? 1 : 0));
                }
            }
            return ok("list", arr(rows));
        });

        server.route("appQueryInvestTendering.do", ARRAY, r -> {
            State.User u = r.user();
            String type = r.p("investType");
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (int k = u.investments.size() - 1; k >= 0; k--) {
                State.Investment i = u.investments.get(k);
                State.Project p = i.project;
                String kind = i.sold || p.status == 5 ? "3" : p.status == 4 ? "2" : "1";
                if (kind.equals(type)) {
                    rows.add(obj("borrowTitle", p.title, "investAmount", money(i.principal), "realAmount", money(i.paid),
                            "deadline", p.deadline, "schedules", s.schedules(p), "isDayThe", p.isDayThe,
                            "borrowId", p.id, "investid", i.id, "borrowStatus", p.status, "protype", p.protype));
                }
            }
            return ok("list", arr(page(rows, r.i("page_no", 1), r.i("page_size", 10))));
        });

        server.route("appFindRepaymentDetail.do", ARRAY, r -> {
            State.User u;
            try {
                u = r.user();
            } catch (Fail f) {
                return obj("responseInfo", StandInServer.fail(f));
            }
            State.Investment i = s.investment(r.i("investid", 0));
            if (i == null || i.user != u || i.project.id != r.i("borrowId", 0)) {
                return obj("responseInfo", obj("resp_code", 12113, "resp_msg", "No such investment"));
            }
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (State.PlanEntry e : i.plan) {
                rows.add(obj("repayPeriod", e.period + "/" + e.periods, "repayDate", e.date.format(State.DAY),
                        "forpayPrincipal", money(e.principal), "forpayInterest", money(e.interest), "manage", "0.00"));
            }
            return obj("responseInfo", ok(), "dataInfo", arr(rows));
        });

        // ---- the repayment calendar ----

        server.route("appGetRepayDayDesc.do", ARRAY, r -> {
            State.User u = r.user();
            YearMonth month = r.month("dateTime");
            List<JSONObject> days = new ArrayList<JSONObject>();
            for (int d = 1; d <= month.lengthOfMonth(); d++) {
                JSONObject day = day(s, u, month.atDay(d));
                if (day != null) {
                    days.add(day);
                }
            }
            return ok("repaydaylist", arr(days));
        });

        server.route("appGetOtherPayDay.do", ARRAY, r -> {
            State.User u = r.user();
            JSONObject day = day(s, u, r.date("dateTime"));
            return ok("otherpay", arr(day == null ? Collections.<JSONObject>emptyList() : Collections.singletonList(day)));
        });

        server.route("appQueryCurrMonthData.do", OBJECT, r -> {
            State.User u = r.user();
            LocalDate from = r.date("sdate"), to = r.date("edate");
            double principal = 0, earn = 0, forPrincipal = 0, forEarn = 0;
            for (State.Investment i : u.investments) {
                for (State.PlanEntry e : i.plan) {
                    if (!e.date.isBefore(from) && !e.date.isAfter(to)) {
                        principal += e.principal;
                        earn += e.interest;
                        if (!e.paid) {
                            forPrincipal += e.principal;
                            forEarn += e.interest;
                        }
                    }
                }
            }
            return ok("totalpayPrincipal", money(principal), "totalearn", money(earn),
                    "forpayPrincipal", money(forPrincipal), "forearn", money(forEarn));
        });

        server.route("appReceivedPayments.do", OBJECT, r -> {
            State.User u = r.user();
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (Object[] ie : s.entriesOn(u, r.date("dateTime"))) {
                State.Investment i = (State.Investment) ie[0];
                State.PlanEntry e = (State.PlanEntry) ie[1];
                rows.add(obj("borrowTitle", i.project.title, "borrowId", i.project.id, "protype", i.project.protype,
                        "receivedState", e.paid ? "1" : "0", "repayPeriod", e.period + "/" + e.periods,
                        "realAmount", money(e.principal + e.interest), "hasInterest", money(e.interest)));
            }
            return ok("list", arr(rows));
        });

        // ---- red packet for sharing an investment ----

        server.route("appTwoanniversaryCelebration.do", OBJECT, r -> {
            State.User u = r.user();
            State.Investment i = s.investment((int) number(r.dec("taId")));
            double amount = number(r.dec("investAccount"));
            if (i == null || i.user != u || i.fromClaim || Math.abs(amount - i.principal) >= 0.01) {
                throw new Fail(12401, "No such investment");
            }
            if (i.rewarded || i.principal < s.shareMinAmount) {
                throw new Fail(12402, "No red packet for this investment");
            }
            if (s.sharesLeft(u) <= 0) {
                throw new Fail(12403, "No shares left today");
            }
            double red = State.r2(Math.min(s.shareMax, i.principal * s.shareRate));
            i.rewarded = true;
            if (!s.today().equals(u.shareDay)) {
                u.shareDay = s.today();
                u.sharesUsed = 0;
            }
            u.sharesUsed++;
            u.usable = State.r2(u.usable + red);
            s.deal(u, "7", red);
            State.RedEnvelope e = new State.RedEnvelope();
            e.id = s.newId();
            e.amount = red;
            e.typeName = "分享红包";
            e.status = 1;
            e.start = e.end = s.today();
            u.envelopes.add(e);
            return ok("redAccount", money(red));
        });

        // ---- calls that lead to the payment gateway ----

        server.route("appOpenHfAccount.do", OBJECT, r -> {
            State.User u = r.user();
            if (u.isSync.equals("1")) {
                throw new Fail(12301, "Account already opened");
            }
            return reply(server.gateway.openAccount(u));
        });

        server.route("appUerBindBankCard.do", OBJECT, r -> reply(server.gateway.bindCard(opened(r.user()))));

        server.route("appPersonalAccountRecharge.do", OBJECT, r -> {
            State.User u = opened(r.user());
            double amount = State.r2(number(r.dec("rechargeAmount")));
            boolean quick = r.dec("dcFlag").equals("FPAY");
            String bank = r.dec("bankCode").toUpperCase();
            if (Double.isNaN(amount) || amount <= 0) {
                throw new Fail(12303, "Recharge amount error");
            }
            if (!s.banks.containsKey(bank)) {
                throw new Fail(12305, "Bank not supported");
            }
            return reply(server.gateway.recharge(u, amount, quick, bank));
        });

        server.route("appPersonalAccountWithdrawals20.do", OBJECT, r -> {
            State.User u = opened(r.user());
            double amount = State.r2(number(r.dec("withdrawalAmount")));
            String type = r.p("withdrawal_type");
            if (Double.isNaN(amount) || amount < 2) {
                throw new Fail(12303, "Withdrawal amount error");
            }
            if (amount > u.usable) {
                throw new Fail(12101, "Usable sum not enough");
            }
            if (u.cards.isEmpty()) {
                throw new Fail(12304, "No bank card");
            }
            State.Card card = u.cards.get(0);
            for (State.Card c : u.cards) {
                if (c.cardMode.equals("2")) {
                    card = c;
                }
            }
            double fee = type.equals("FAST") || type.equals("IMMEDIATE") ? State.r2(amount * 0.0005 + 2) : 2;
            return reply(server.gateway.withdraw(u, amount, fee, card));
        });
    }

    static State.User opened(State.User u) {
        if (!u.isSync.equals("1")) {
            throw new Fail(12302, "Third-party account not opened");
        }
        return u;
    }

    /** The gateway fields of an order, plain, beside the success code. */
    static JSONObject reply(State.Order o) {
        JSONObject reply = ok();
        for (Map.Entry<String, String> f : o.form.entrySet()) {
            put(reply, f.getKey(), f.getValue());
        }
        return reply;
    }

    /** A day of the calendar from the user's plan entries on it, or null when it has none. */
    static JSONObject day(State s, State.User u, LocalDate date) {
        List<Object[]> entries = s.entriesOn(u, date);
        if (entries.isEmpty()) {
            return null;
        }
        int unpaid = 0;
        double principal = 0, earn = 0;
        for (Object[] ie : entries) {
            State.PlanEntry e = (State.PlanEntry) ie[1];
            unpaid += e.paid ? 0 : 1;
            principal += e.principal;
            earn += e.interest;
        }
        return obj("repayYear", String.valueOf(date.getYear()), "repayMonth", String.valueOf(date.getMonthValue()),
                "repayDay", String.valueOf(date.getDayOfMonth()), "status", unpaid > 0 ? 0 : 1,
                "investNum", entries.size(), "unPayNum", unpaid, "forpayPrincipal", State.r2(principal),
                "earn", State.r2(earn), "repayDate", date.format(State.DAY));
    }
}
