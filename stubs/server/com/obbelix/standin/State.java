// Stand-in for the app's server: the in-memory state it keeps, and the rules that change it.
package com.obbelix.standin;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Everything the stand-in knows: users with their money, cards, deals, red envelopes, coupons and
 * investments; the loan projects and their repayment plans; claims on sale; SMS codes; sessions;
 * orders waiting at the payment gateway. Fields are public so that tests can read an effect.
 * All access goes through the server's single dispatcher thread or synchronises on this object.
 */
public class State {

    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Deal types: the keys the deal list filters by, and their labels. */
    public static final Map<String, String> FUND_TYPES = new LinkedHashMap<String, String>();
    static {
        FUND_TYPES.put("1", "充值");
        FUND_TYPES.put("2", "提现");
        FUND_TYPES.put("3", "投资");
        FUND_TYPES.put("4", "回款");
        FUND_TYPES.put("5", "购买债权");
        FUND_TYPES.put("6", "转让债权");
        FUND_TYPES.put("7", "红包");
    }

    /** Seconds before a phone may get another SMS code, and how long a code stays valid. */
    public static final int SMS_INTERVAL = 120, SMS_VALID = 600;
    /** Seconds a claim stays reserved for a buyer who went to the gateway. */
    public static final int ORDER_HOLD = 1800;
    /** Wrong passwords on one day after which the account stays locked for the rest of that day. */
    public static final int PWD_LOCK = 10;

    public static class User {
        public int id;
        public String userName, mobilePhone, password, realName = "", sex = "", email = "", idNo = "";
        public String tjCode, referrer = "", isSync = "0", usrCustId = "", simplifyRegister = "0", planStatus = "";
        public String lastIP = "", lastTime = "";
        public LocalDateTime createTime;
        public double usable, recharged, withdrawn;
        public int pwdErrCount, sharesUsed;
        public LocalDate pwdErrDay, shareDay;
        public final List<Card> cards = new ArrayList<Card>();
        public final List<Deal> deals = new ArrayList<Deal>();
        public final List<RedEnvelope> envelopes = new ArrayList<RedEnvelope>();
        public final List<Coupon> coupons = new ArrayList<Coupon>();
        public final List<Investment> investments = new ArrayList<Investment>();
    }

    public static class Card {
        public String bankCode, bankName, cardNo, cardMode, cardStatus = "1", commitTime;
    }

    public static class Deal {
        public String type;
        public double sum;
        public LocalDateTime time;
    }

    /** status 0 unused, 1 used; an unused one past its end counts as expired. */
    public static class RedEnvelope {
        public int id, status;
        public double amount;
        public String typeName, remark;
        public LocalDate start, end;
    }

    /** An interest-raise coupon; flag 0 unused, 2 used; an unused one past its end is expired. */
    public static class Coupon {
        public int id, flag;
        public double percent;
        public String name, contents;
        public LocalDate start, end;
    }

    /** borrowStatus: 2 raising, 3 full (awaiting review), 4 repaying, 5 repaid. */
    public static class Project {
        public int id, deadline, isDayThe, paymentMode, status;
        public String title, protype, productTypeId, borrower, info, copname;
        public double amount, annualRate, min, max;
        /** The loan's value date is startMonths months from the anchor day. */
        public LocalDate anchor;
        public int startMonths;
        public LocalDateTime publishTime;

        public LocalDate start() {
            return anchor.plusMonths(startMonths);
        }
        public org.json.JSONObject content;
    }

    public static class PlanEntry {
        public int period, periods;
        public LocalDate date;
        public double principal, interest;
        public boolean paid;
    }

    public static class Investment {
        public int id;
        public User user;
        public Project project;
        /** Principal held; paid is what the holder paid for it (a claim's price). */
        public double principal, paid, couponPercent;
        public LocalDateTime time;
        public boolean fromClaim, sold, rewarded;
        public final List<PlanEntry> plan = new ArrayList<PlanEntry>();
    }

    /** status 1 on sale, 2 sold. */
    public static class Claim {
        public int id, status = 1;
        public Investment investment;
        public double price;
        public LocalDate date;
        public User buyer;
    }

    public static class Sms {
        public String code, purpose;
        public long issuedAt;
        public boolean used;
        /** Set once the code was checked for a password reset, until that reset is done. */
        public boolean verified;
    }

    /** An order handed to the payment gateway; state "pending", then "S" or "F". */
    public static class Order {
        public String id, cmd, state = "pending", message = "", date;
        public long created;
        public User user;
        public double amount, fee;
        public Project project;
        public Claim claim;
        public Coupon coupon;
        public Investment result;
        /** The fields the app gets to post to the gateway. */
        public final Map<String, String> form = new LinkedHashMap<String, String>();
    }

    public static class HelpCategory {
        public int id;
        public String title;
        public final List<String[]> questions = new ArrayList<String[]>();
    }

    public static class Banner {
        public int id;
        public String title, color, text;
    }

    public final List<User> users = new ArrayList<User>();
    public final Map<String, User> tokens = new HashMap<String, User>();
    public final List<Project> projects = new ArrayList<Project>();
    public final List<Claim> claims = new ArrayList<Claim>();
    public final Map<String, Sms> sms = new HashMap<String, Sms>();
    public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    public final List<HelpCategory> help = new ArrayList<HelpCategory>();
    public final List<Banner> banners = new ArrayList<Banner>();
    public final Map<String, String> banks = new LinkedHashMap<String, String>();
    /** Feedback texts as {userName, text, time}; exception logs as {userName, errCode, errMsg, taId}. */
    public final List<String[]> feedbacks = new ArrayList<String[]>();
    public final List<String[]> logs = new ArrayList<String[]>();
    public String version;
    public int bannerInterval;
    public int sharePerDay;
    public double shareMinAmount, shareRate, shareMax;
    /** Added to the real clock; a test may move time on (SMS intervals, expiry). */
    private long clockOffset;

    private int nextId = 1;
    private final SecureRandom random = new SecureRandom();

    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public LocalDate today() {
        return nowTime().toLocalDate();
    }

    public LocalDateTime nowTime() {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(now()), java.time.ZoneId.systemDefault());
    }

    public synchronized void advanceClock(long millis) {
        clockOffset += millis;
    }

    public int newId() {
        return nextId++;
    }

    public static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    public static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    // ---- users and sessions ----

    public synchronized User user(String nameOrPhone) {
        for (User u : users) {
            if (u.userName.equals(nameOrPhone) || u.mobilePhone.equals(nameOrPhone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User byTjCode(String code) {
        for (User u : users) {
            if (u.tjCode.equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized String login(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u);
        return token;
    }

    public synchronized void endSessions(User u) {
        tokens.values().removeIf(x -> x == u);
    }

    /** The SMS code last issued for a phone (the stand-in sends none), or null. */
    public synchronized String smsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    public synchronized User addUser(String phone, String password, String userName) {
        User u = new User();
        u.id = newId();
        u.mobilePhone = phone;
        u.password = password;
        u.userName = userName;
        u.createTime = nowTime();
        String code;
        do {
            code = String.format("TJ%04d", 1000 + random.nextInt(9000));
        } while (byTjCode(code) != null);
        u.tjCode = code;
        users.add(u);
        return u;
    }

    /** Wrong passwords are counted per day: a new day starts from zero. */
    public int pwdErrCount(User u) {
        return today().equals(u.pwdErrDay) ? u.pwdErrCount : 0;
    }

    public int sharesLeft(User u) {
        return sharePerDay - (today().equals(u.shareDay) ? u.sharesUsed : 0);
    }

    public void deal(User u, String type, double sum) {
        Deal d = new Deal();
        d.type = type;
        d.sum = r2(sum);
        d.time = nowTime();
        u.deals.add(d);
    }

    // ---- projects, plans and investments ----

    public synchronized Project project(int id) {
        for (Project p : projects) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    public synchronized Claim claim(int id) {
        for (Claim c : claims) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public synchronized Investment investment(int id) {
        for (User u : users) {
            for (Investment i : u.investments) {
                if (i.id == id) {
                    return i;
                }
            }
        }
        return null;
    }

    /** Investments made in a project (bought claims are not new money in it). */
    public synchronized List<Investment> investments(Project p) {
        List<Investment> list = new ArrayList<Investment>();
        for (User u : users) {
            for (Investment i : u.investments) {
                if (i.project == p && !i.fromClaim) {
                    list.add(i);
                }
            }
        }
        return list;
    }

    public double invested(Project p) {
        double sum = 0;
        for (Investment i : investments(p)) {
            sum += i.principal;
        }
        return r2(sum);
    }

    public double remaining(Project p) {
        return r2(p.amount - invested(p));
    }

    public int schedules(Project p) {
        return p.status >= 3 ? 100 : (int) Math.floor(invested(p) * 100 / p.amount);
    }

    public static boolean raising(Project p) {
        return p.status <= 2 || p.status == 6;
    }

    /**
     * The repayment plan of an amount lent to a project at a yearly rate in percent.
     * paymentMode 1: interest every month, principal with the last; 2: interest by the day, all
     * in one payment; 3: principal and interest in one payment at the end. Entries dated before
     * today are paid.
     */
    public List<PlanEntry> plan(Project p, double amount, double rate) {
        List<PlanEntry> plan = new ArrayList<PlanEntry>();
        boolean months = p.isDayThe == 1;
        if (p.paymentMode == 1 && months) {
            for (int k = 1; k <= p.deadline; k++) {
                plan.add(entry(k, p.deadline, p.anchor.plusMonths(p.startMonths + k), k == p.deadline ? amount : 0,
                        amount * rate / 100 / 12));
            }
        } else {
            double interest = months ? amount * rate / 100 / 12 * p.deadline
                    : amount * rate / 100 / 365 * p.deadline;
            plan.add(entry(1, 1, months ? p.anchor.plusMonths(p.startMonths + p.deadline) : p.start().plusDays(p.deadline),
                    amount, interest));
        }
        return plan;
    }

    private PlanEntry entry(int period, int periods, LocalDate date, double principal, double interest) {
        PlanEntry e = new PlanEntry();
        e.period = period;
        e.periods = periods;
        e.date = date;
        e.principal = r2(principal);
        e.interest = r2(interest);
        e.paid = date.isBefore(today());
        return e;
    }

    /** Records an investment; the money must already have been checked. */
    public synchronized Investment invest(User u, Project p, double amount, Coupon coupon) {
        Investment i = new Investment();
        i.id = newId();
        i.user = u;
        i.project = p;
        i.principal = r2(amount);
        i.paid = r2(amount);
        i.time = nowTime();
        if (coupon != null) {
            coupon.flag = 2;
            i.couponPercent = coupon.percent;
        }
        i.plan.addAll(plan(p, amount, p.annualRate + i.couponPercent));
        u.investments.add(i);
        u.usable = r2(u.usable - amount);
        deal(u, "3", -amount);
        if (raising(p) && remaining(p) <= 0) {
            p.status = 3;
        }
        return i;
    }

    /** Why an amount may not be invested in a project by a user, as {code, message}, or null. */
    public synchronized Object[] investCheck(User u, Project p, double amount) {
        double left = remaining(p);
        if (!raising(p) || left <= 0) {
            return new Object[]{12220, "该项目已满标，不能投资!"};
        }
        if (Double.isNaN(amount) || amount <= 0 || (amount < p.min && amount != left)) {
            return new Object[]{12221, "最低投标金额为" + money(p.min) + "元!"};
        }
        if (amount > left) {
            return new Object[]{12220, "您的投标金额超过本轮剩余投标金额!"};
        }
        if (amount > p.max) {
            return new Object[]{12222, "投资金额超过最高投标金额!"};
        }
        if (amount > u.usable) {
            return new Object[]{12101, "您的余额不足，请及时充值!"};
        }
        if ("2".equals(p.productTypeId)) {
            for (Investment i : u.investments) {
                if (!i.fromClaim) {
                    return new Object[]{1, "您不是新手，把机会留给新人吧!"};
                }
            }
        }
        return null;
    }

    /** Why a claim may not be bought by a user, as {code, message}, or null. */
    public synchronized Object[] buyCheck(User u, Claim c) {
        if (c.status != 1) {
            return new Object[]{12117, "该债权已被转让，无法购买"};
        }
        if (c.investment.user == u) {
            return new Object[]{12111, "请不要购买自己出售的债权"};
        }
        if (c.price > u.usable) {
            return new Object[]{12112, "您的账户余额小于债权转让的转让价格，请先充值后"};
        }
        for (Order o : orders.values()) {
            if (o.claim == c && o.user != u && o.state.equals("pending") && now() - o.created < ORDER_HOLD * 1000L) {
                return new Object[]{12118, "该债权正在被别人购买，您无法对其进行购买"};
            }
        }
        return null;
    }

    /** The buyer pays the price to the seller and takes over the unpaid part of the plan. */
    public synchronized Investment transfer(Claim c, User buyer) {
        Investment from = c.investment;
        Investment to = new Investment();
        to.id = newId();
        to.user = buyer;
        to.project = from.project;
        to.principal = unpaidPrincipal(from);
        to.paid = c.price;
        to.couponPercent = from.couponPercent;
        to.time = nowTime();
        to.fromClaim = true;
        for (PlanEntry e : new ArrayList<PlanEntry>(from.plan)) {
            if (!e.paid) {
                from.plan.remove(e);
                to.plan.add(e);
            }
        }
        from.sold = true;
        buyer.investments.add(to);
        buyer.usable = r2(buyer.usable - c.price);
        deal(buyer, "5", -c.price);
        from.user.usable = r2(from.user.usable + c.price);
        deal(from.user, "6", c.price);
        c.status = 2;
        c.buyer = buyer;
        return to;
    }

    public static double unpaidPrincipal(Investment i) {
        double sum = 0;
        for (PlanEntry e : i.plan) {
            if (!e.paid) {
                sum += e.principal;
            }
        }
        return r2(sum);
    }

    public static double unpaidInterest(Investment i) {
        double sum = 0;
        for (PlanEntry e : i.plan) {
            if (!e.paid) {
                sum += e.interest;
            }
        }
        return r2(sum);
    }

    /** Money in projects still raising, which stays frozen until the loan is made. */
    public double frozen(User u) {
        double sum = 0;
        for (Investment i : u.investments) {
            if (raising(i.project) || i.project.status == 3) {
                sum += i.principal;
            }
        }
        return r2(sum);
    }

    /** {principal, interest} still to be repaid to a user on loans that are being repaid. */
    public double[] forPay(User u) {
        double p = 0, in = 0;
        for (Investment i : u.investments) {
            if (!raising(i.project) && i.project.status != 3) {
                p += unpaidPrincipal(i);
                in += unpaidInterest(i);
            }
        }
        return new double[]{r2(p), r2(in)};
    }

    public double paidInterest(User u) {
        double sum = 0;
        for (Investment i : u.investments) {
            for (PlanEntry e : i.plan) {
                if (e.paid) {
                    sum += e.interest;
                }
            }
        }
        return r2(sum);
    }

    /** A user's plan entries falling on one day, each with its investment. */
    public synchronized List<Object[]> entriesOn(User u, LocalDate day) {
        List<Object[]> list = new ArrayList<Object[]>();
        for (Investment i : u.investments) {
            for (PlanEntry e : i.plan) {
                if (e.date.equals(day)) {
                    list.add(new Object[]{i, e});
                }
            }
        }
        return list;
    }

    public int receivedCount(User u) {
        int n = 0;
        for (Investment i : u.investments) {
            for (PlanEntry e : i.plan) {
                if (e.paid) {
                    n++;
                }
            }
        }
        return n;
    }

    public boolean expired(LocalDate end) {
        return end.isBefore(today());
    }

    /** 0 unused, 1 used, 2 expired. */
    public int envelopeType(RedEnvelope r) {
        return r.status == 1 ? 1 : expired(r.end) ? 2 : 0;
    }

    public boolean usable(Coupon c) {
        return c.flag == 0 && !expired(c.end);
    }

    // ---- orders for the payment gateway ----

    public synchronized Order order(User u, String cmd) {
        Order o = new Order();
        o.id = nowTime().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%06d", newId());
        o.date = o.id.substring(0, 8);
        o.user = u;
        o.cmd = cmd;
        o.created = now();
        orders.put(o.id, o);
        return o;
    }

    /** Gateway customer number of a user, given when the third-party account is opened. */
    public static String custId(User u) {
        return String.format("6000060%09d", u.id);
    }
}
