// Stand-in for the app's server: the third-party payment gateway's pages, on the same server.
package com.obbelix.standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import static com.obbelix.standin.StandInServer.obj;
import static com.obbelix.standin.StandInServer.send;

/**
 * The gateway stand-in. The server's calls (open account, bind card, recharge, withdraw, invest,
 * buy a claim) each create an {@link State.Order} and give the app the fields to post to
 * HFReqURL = /hf/gateway. Posting them applies the order to the state and redirects to the
 * return page the app's screen watches for, /hf/ret/ORDER (RetUrl) or /hf/bgret/ORDER (BgRetUrl),
 * whose text is the result JSON: {"resp_code":0,"resp_msg":"Success","returnMap":{"flag":"S"|"F",
 * "message":...,"tId":investment id}}. Binding a card needs the card from the user:
 * without the fields BankId and CardId the gateway answers a page asking for them.
 */
class Gateway {

    static final String MER_CUST_ID = "6000060000000001";
    private static final String MER_KEY = "stand-in merchant key";

    private final StandInServer server;
    private final State s;

    Gateway(StandInServer server) {
        this.server = server;
        this.s = server.state;
    }

    // ---- orders and the fields the app posts ----

    private State.Order order(State.User u, String cmd, double amount) {
        State.Order o = s.order(u, cmd);
        o.amount = State.r2(amount);
        o.form.put("HFReqURL", server.base + "/hf/gateway");
        o.form.put("Version", "10");
        o.form.put("CmdId", cmd);
        o.form.put("MerCustId", MER_CUST_ID);
        if (!cmd.equals("UserRegister")) {
            o.form.put("UsrCustId", u.usrCustId);
        }
        o.form.put("RetUrl", server.base + "/hf/ret/" + o.id);
        o.form.put("BgRetUrl", server.base + "/hf/bgret/" + o.id);
        o.form.put("MerPriv", o.id);
        return o;
    }

    private State.Order signed(State.Order o) {
        o.form.put("ChkValue", sign(o));
        return o;
    }

    State.Order openAccount(State.User u) {
        State.Order o = order(u, "UserRegister", 0);
        o.form.put("UsrId", u.userName);
        o.form.put("UsrName", u.realName);
        o.form.put("IdType", "00");
        o.form.put("IdNo", u.idNo);
        o.form.put("UsrMp", u.mobilePhone);
        o.form.put("UsrEmail", u.email);
        o.form.put("CharSet", "UTF-8");
        return signed(o);
    }

    State.Order bindCard(State.User u) {
        return signed(order(u, "UserBindCard", 0));
    }

    /** Quick pay (GateBusiId QP) goes through the bank's quick card; online banking is B2C. */
    State.Order recharge(State.User u, double amount, boolean quick, String bankCode) {
        State.Order o = order(u, "NetSave", amount);
        o.form.put("OrdId", o.id);
        o.form.put("OrdDate", o.date);
        o.form.put("GateBusiId", quick ? "QP" : "B2C");
        o.form.put("OpenBankId", bankCode);
        o.form.put("DcFlag", "D");
        o.form.put("TransAmt", State.money(o.amount));
        o.form.put("Remark", "");
        return signed(o);
    }

    State.Order withdraw(State.User u, double amount, double fee, State.Card card) {
        State.Order o = order(u, "Cash", amount);
        o.fee = fee;
        o.form.put("OrdId", o.id);
        o.form.put("TransAmt", State.money(o.amount));
        o.form.put("OpenAcctId", card.cardNo);
        o.form.put("ServFee", State.money(fee));
        o.form.put("ServFeeAcctId", "MDT000001");
        o.form.put("Remark", "");
        o.form.put("ReqExt", "");
        return signed(o);
    }

    State.Order invest(State.User u, State.Project p, double amount, State.Coupon coupon) {
        State.Order o = order(u, "InitiativeTender", amount);
        o.project = p;
        o.coupon = coupon;
        o.form.put("Version", "20");
        o.form.put("OrdId", o.id);
        o.form.put("OrdDate", o.date);
        o.form.put("TransAmt", State.money(o.amount));
        o.form.put("MaxTenderRate", "0.10");
        o.form.put("BorrowerDetails", new JSONArray().put(obj("BorrowerCustId", "6000060" + String.format("%09d", p.id),
                "BorrowerAmt", State.money(o.amount), "BorrowerRate", "1.00", "ProId", String.valueOf(p.id))).toString());
        o.form.put("FreezeOrdId", "F" + o.id);
        o.form.put("IsFreeze", "Y");
        o.form.put("ReqExt", "");
        return signed(o);
    }

    State.Order buy(State.User u, State.Claim c) {
        State.Order o = order(u, "CreditAssign", c.price);
        o.claim = c;
        State.Investment i = c.investment;
        String creditAmt = State.money(State.unpaidPrincipal(i));
        o.form.remove("UsrCustId");
        o.form.put("SellCustId", i.user.usrCustId);
        o.form.put("CreditAmt", creditAmt);
        o.form.put("CreditDealAmt", State.money(c.price));
        o.form.put("BidDetails", new JSONArray().put(obj("BidOrdId", String.valueOf(i.id), "BidCreditAmt", creditAmt,
                "BorrowerCustId", "6000060" + String.format("%09d", i.project.id))).toString());
        o.form.put("Fee", "0.00");
        o.form.put("DivDetails", "");
        o.form.put("BuyCustId", u.usrCustId);
        o.form.put("OrdId", o.id);
        o.form.put("OrdDate", o.date);
        return signed(o);
    }

    private static String sign(State.Order o) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((MER_KEY + "|" + o.id + "|" + o.cmd + "|"
                    + State.money(o.amount)).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                hex.append(String.format("%02X", d[i] & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- pages ----

    void serve(HttpExchange ex, StandInServer.Req req) throws IOException {
        if (req.path.equals("/hf/gateway")) {
            Map<String, String> form = req.params;
            State.Order o = s.orders.get(req.p("MerPriv"));
            if (o == null) {
                send(ex, 400, "text/html; charset=UTF-8", page("交易失败", "<p>订单不存在</p>"));
                return;
            }
            if (o.state.equals("pending")) {
                if (!sign(o).equals(req.p("ChkValue")) || !o.cmd.equals(req.p("CmdId"))) {
                    finish(o, "F", "签名校验失败");
                } else if (o.cmd.equals("UserBindCard") && (req.p("BankId").isEmpty() || req.p("CardId").isEmpty())) {
                    send(ex, 200, "text/html; charset=UTF-8", cardPage(form));
                    return;
                } else {
                    apply(o, req);
                }
            }
            ex.getResponseHeaders().set("Location", returnUrl(o));
            send(ex, 302, "text/html; charset=UTF-8", page("跳转中", ""));
        } else if (req.path.startsWith("/hf/ret/") || req.path.startsWith("/hf/bgret/")) {
            State.Order o = s.orders.get(req.path.substring(req.path.lastIndexOf('/') + 1));
            String text = o == null ? obj("resp_code", 12001, "resp_msg", "No such order").toString()
                    : o.state.equals("pending") ? obj("resp_code", 12002, "resp_msg", "Order not processed").toString()
                    : result(o);
            send(ex, 200, "text/plain; charset=UTF-8", text);
        } else {
            send(ex, 404, "text/plain; charset=UTF-8", "no such page");
        }
    }

    /** The page each of the app's screens waits for: AddCard, which sends no RetUrl, watches BgRetUrl. */
    private static String returnUrl(State.Order o) {
        boolean bg = o.cmd.equals("UserBindCard");
        return o.form.get(bg ? "BgRetUrl" : "RetUrl");
    }

    /** The result JSON of a processed order, as the return page's text. */
    String result(State.Order o) {
        return StandInServer.ok("returnMap", obj("flag", o.state, "message", o.message,
                "tId", o.result == null ? "" : String.valueOf(o.result.id))).toString();
    }

    private void finish(State.Order o, String state, String message) {
        o.state = state;
        o.message = message;
    }

    private void apply(State.Order o, StandInServer.Req req) {
        State.User u = o.user;
        switch (o.cmd) {
            case "UserRegister":
                if (u.isSync.equals("1")) {
                    finish(o, "F", "该用户已开户");
                    return;
                }
                u.isSync = "1";
                u.usrCustId = State.custId(u);
                u.simplifyRegister = "0";
                if (!req.p("UsrName").isEmpty()) {
                    u.realName = req.p("UsrName");
                }
                if (!req.p("IdNo").isEmpty()) {
                    u.idNo = req.p("IdNo");
                }
                finish(o, "S", "开户成功");
                return;
            case "UserBindCard":
                String bank = req.p("BankId").toUpperCase();
                String cardNo = req.p("CardId").replace(" ", "");
                if (!s.banks.containsKey(bank) || !cardNo.matches("\\d{12,19}")) {
                    finish(o, "F", "银行卡信息有误");
                    return;
                }
                for (State.Card c : u.cards) {
                    if (c.cardNo.equals(cardNo)) {
                        finish(o, "F", "该银行卡已绑定");
                        return;
                    }
                }
                State.Card card = new State.Card();
                card.bankCode = bank;
                card.bankName = s.banks.get(bank);
                card.cardNo = cardNo;
                card.cardMode = "1";
                card.commitTime = s.nowTime().format(State.TIME);
                u.cards.add(card);
                finish(o, "S", "绑卡成功");
                return;
            case "NetSave":
                u.usable = State.r2(u.usable + o.amount);
                u.recharged = State.r2(u.recharged + o.amount);
                s.deal(u, "1", o.amount);
                finish(o, "S", "充值成功");
                return;
            case "Cash":
                if (o.amount > u.usable) {
                    finish(o, "F", "可用余额不足");
                    return;
                }
                u.usable = State.r2(u.usable - o.amount);
                u.withdrawn = State.r2(u.withdrawn + o.amount);
                s.deal(u, "2", -o.amount);
                finish(o, "S", "提现申请成功，手续费" + State.money(o.fee) + "元");
                return;
            case "InitiativeTender":
                Object[] no = s.investCheck(u, o.project, o.amount);
                if (no != null) {
                    finish(o, "F", (String) no[1]);
                    return;
                }
                if (o.coupon != null && !s.usable(o.coupon)) {
                    finish(o, "F", "加息券不可用");
                    return;
                }
                o.result = s.invest(u, o.project, o.amount, o.coupon);
                finish(o, "S", "投标成功");
                return;
            case "CreditAssign":
                Object[] not = s.buyCheck(u, o.claim);
                if (not != null) {
                    finish(o, "F", (String) not[1]);
                    return;
                }
                o.result = s.transfer(o.claim, u);
                finish(o, "S", "债权购买成功");
                return;
            default:
                finish(o, "F", "未知交易");
        }
    }

    private String cardPage(Map<String, String> form) {
        StringBuilder html = new StringBuilder("<form method=\"post\" action=\"" + server.base + "/hf/gateway\">");
        for (Map.Entry<String, String> f : form.entrySet()) {
            html.append("<input type=\"hidden\" name=\"").append(f.getKey()).append("\" value=\"")
                    .append(f.getValue().replace("\"", "&quot;")).append("\"/>");
        }
        html.append("<p>开户银行代码 <input name=\"BankId\"/></p><p>银行卡号 <input name=\"CardId\"/></p>")
                .append("<input type=\"submit\" value=\"绑定\"/></form>");
        return page("绑定银行卡", html.toString());
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }
}
