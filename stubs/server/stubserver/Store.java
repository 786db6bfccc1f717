// Data of the stand-in web service (see StubServer): the records of seed.json, kept in memory and
// changed by the calls in Api. Field names are those of the app's WCFClasses, so records are sent as they are.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final long DAY = 86400000L;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().registerTypeAdapter(Date.class, new DateAdapter()).create();

    /** Writes the app's date form "/Date(ms+0300)/"; reads that and the forms parseDate takes. */
    static final class DateAdapter extends TypeAdapter<Date> {
        @Override public void write(JsonWriter w, Date d) throws IOException {
            if (d == null) w.nullValue(); else w.value("/Date(" + d.getTime() + "+0300)/");
        }
        @Override public Date read(JsonReader r) throws IOException {
            if (r.peek() == JsonToken.NULL) { r.nextNull(); return null; }
            return parseDate(r.nextString());
        }
    }

    private static final Pattern WCF = Pattern.compile("Date\\((-?\\d+)");

    /** "/Date(ms+hhmm)/" (the app's form) or "-30d"/"+5d" (days from now, seed.json's form); else null. */
    static Date parseDate(String s) {
        if (s == null || (s = s.trim()).isEmpty()) return null;
        Matcher m = WCF.matcher(s);
        if (m.find()) return new Date(Long.parseLong(m.group(1)));
        if (s.matches("[+-]\\d+d")) return new Date(System.currentTimeMillis() + Long.parseLong(s.substring(0, s.length() - 1).replace("+", "")) * DAY);
        return null;
    }

    static String show(Date d) { return d == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(d); }

    static float r2(double x) { return (float) (Math.round(x * 100) / 100.0); }

    static String hash(String s) {
        try { return StubServer.hex(MessageDigest.getInstance("SHA-256").digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8))); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    // ---- records ----
    static final class Tariff { String tarrifNo, tarrifNameA, tarrifNameE, cycleCategory; double fixedPerDay; double[][] slices; } // slice = {up to kWh, price}
    static final class Status { String voucherStatus, statusADesc, statusEDesc; }
    static final class Voucher {
        String agreeNO, voucherNo, readingType, defaultTarrif;
        Date voucherDate, readingDate, previousReadingDate, lastDueDate;
        long meterNo;
        float voucherAMT, previousReading, currentReadingKW, consumptionQTY, consumptionPrice, fixedAMT, totalPrePayment,
              totalDeduction, paidAMT, remainAMT, INTAMT, totalMISC, totalCredit, VAT, netAMT;
        Map<String, Object> consumptionType;
        Status voucherStatus;
        Boolean paid; // seed only: the bill was paid in cash
    }
    static final class Payment {
        String agreeNo, voucherNo, paymentType, paymentFor, chequeNo = "", ETransNo = "", paymentNO;
        float requiredAMT, paidAMT, remainAMT;
        boolean isFullPayment;
        Date chequeDate, paymentDate;
    }
    /** A prepaid charge; also the amount split sent as billFinancialParamsStruct (hence agreeNo and agreeNO). */
    static final class Charge {
        String agreeNo, agreeNO, companyNo = "1", STSToken, receiptNo, ETransNo;
        long meterNo;
        float consQTY, debtAMT, paymentAMT, deductionAMT, totalDebts, VAT, VATPercent, interestAMT, firstCharge, consCost,
              miscAMT, fixedAMT, fixedAMTPerDay;
        Date paymentDate;
        int sendSTSResult; // 0: its kWh are on the meter
    }
    static final class Agreement {
        String agreeNo, benefiteNameArb, benefiteNameEng, addressArab, addressEng, FName = "", SName = "", MName = "", LName = "",
               ownerID, TelNo, immovableType, usageType, categoryCode, categoryDescA, categoryDescE, meterNo, meterTypeA,
               meterTypeE, tariff, consumptionHelpMsgAr, consumptionHelpMsgEn;
        boolean isPrepaidMeter, isSmartMeter, canChargeRemotely;
        float lastMeterReading, meterReading, prepaidBalance, dailyKWh, debt;
        int maxMeterTypeReading = 99999;
        Date meterReadAt;
        List<Voucher> vouchers = new ArrayList<>();
        List<Payment> payments = new ArrayList<>();
        List<Charge> charges = new ArrayList<>();
    }
    static final class Link { String agreeNo, nick = ""; }
    static final class Card { String paddedCC, expiry, description = "", authCode, orderWhoAuthorized = ""; boolean isVerified, isDeleted; Date maxDateToAuthorize; }
    static final class User {
        String username, password, mobile = "";
        boolean mobileVerified;
        List<Link> agreements = new ArrayList<>();
        List<Card> cards = new ArrayList<>();
    }
    static final class Ticket {
        String ticketNumber, inputDate, issueDtls, agreeNo, callerTel, callerName, specialMsgToUser = "", command = "",
               statusForUserAr, statusForUserEn, categoryID, issueType, areaCode, subAreaCode, closeReason, device;
        boolean needConfirmation, isClosed, isAssigned;
        Date created;
    }
    static final class Announcement {
        String tag, headerA, headerE, descA, descE, link, linkDescEn, linkDescAr, agreeNo, linkCommand, device;
        int announceTypeID, announceID;
        Date announceDate;
        boolean hasFurtherInfo, hardCoded, isSeen;
    }
    static final class Device {
        final String id;
        String regID, mac, lastUser, warned;
        RSAPublicKey pk;
        boolean registered;
        long warnedAt;
        Set<String> agreeNoti = new HashSet<>(), seen = new HashSet<>(); // agreements it is told about; announcements seen
        Map<String, String[]> codes = new HashMap<>(); // mobile -> {code, issued ms}
        Device(String id) { this.id = id; }
    }
    static final class Reservation { String opKey, agreeNo, voucherNo, device; float amount; long expires; }
    static final class Session { String id, kind, agreeNo, meterNo, device, result; double amount; List<String> opKeys = new ArrayList<>(); }

    // ---- seed data (names as in seed.json) ----
    JsonObject settings;
    List<Tariff> tariffs;
    JsonArray branches, sBranches, serviceTypes, centers, categories, realtys, outages;
    List<Announcement> announcements = new ArrayList<>();
    List<Agreement> agreements = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Ticket> tickets = new ArrayList<>();

    // ---- run-time state ----
    transient Map<String, Device> devices = new HashMap<>();
    transient Map<String, Reservation> reservations = new LinkedHashMap<>();
    transient Map<String, Session> sessions = new HashMap<>();
    transient long counter = 100000;

    static Store load() {
        try (InputStream in = open()) {
            Store st = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Store.class);
            st.init();
            return st;
        } catch (IOException e) { throw new IllegalStateException("seed.json: " + e, e); }
    }

    private static InputStream open() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        if (in == null) throw new IOException("seed.json not found on the class path (stubs/server)");
        return in;
    }

    private void init() {
        devices = new HashMap<>(); reservations = new LinkedHashMap<>(); sessions = new HashMap<>(); counter = 100000;
        for (User u : users) u.password = hash(u.password);
        for (Agreement a : agreements) {
            Tariff t = tariff(a);
            if (a.meterReadAt == null) a.meterReadAt = new Date();
            a.vouchers.sort(Comparator.comparing(v -> v.voucherDate));
            for (Voucher v : a.vouchers) {
                v.agreeNO = a.agreeNo;
                v.meterNo = Long.parseLong(a.meterNo);
                price(v, t);
                if (Boolean.TRUE.equals(v.paid)) {
                    Payment p = payment(a, v.voucherNo, "cash", "bill", v.remainAMT, v.remainAMT, new Date(v.voucherDate.getTime() + 10 * DAY), "");
                    v.paidAMT = v.netAMT; price(v, t); p.remainAMT = 0;
                }
                v.paid = null;
                if (v.readingDate != null && a.lastMeterReading < v.currentReadingKW) a.lastMeterReading = v.currentReadingKW;
            }
            for (Charge c : a.charges) { // split as it was when paid, against the charge before it
                Charge s = split(a, c.paymentAMT, false, c.paymentDate);
                s.receiptNo = c.receiptNo; s.STSToken = c.STSToken; s.paymentDate = c.paymentDate; s.sendSTSResult = c.sendSTSResult;
                a.charges.set(a.charges.indexOf(c), s);
                payment(a, "", "cash", "charge", s.paymentAMT, s.paymentAMT, s.paymentDate, "");
            }
        }
        for (Ticket t : tickets) { if (t.created == null) t.created = new Date(); t.inputDate = show(t.created); status(t); }
    }

    long next() { return ++counter; }

    Agreement agreement(String no) {
        for (Agreement a : agreements) if (a.agreeNo.equals(no == null ? "" : no.trim())) return a;
        return null;
    }

    User user(String name) {
        for (User u : users) if (name != null && u.username.equalsIgnoreCase(name.trim())) return u;
        return null;
    }

    static Link link(User u, String agreeNo) {
        for (Link l : u.agreements) if (l.agreeNo.equals(agreeNo)) return l;
        return null;
    }

    Tariff tariff(Agreement a) {
        for (Tariff t : tariffs) if (a != null && t.tarrifNo.equals(a.tariff)) return t;
        return tariffs.get(0);
    }

    double vat() { return settings.get("VATPercent").getAsDouble() / 100; }

    int limit(String name) { return settings.get(name).getAsInt(); }

    Voucher voucher(Agreement a, String no) {
        for (Voucher v : a.vouchers) if (v.voucherNo.equals(no == null ? "" : no.trim())) return v;
        return null;
    }

    static Voucher lastVoucher(Agreement a) { return a.vouchers.stream().max(Comparator.comparing(v -> v.voucherDate)).orElse(null); }

    static Voucher lastRead(Agreement a) { return a.vouchers.stream().filter(v -> v.readingDate != null).max(Comparator.comparing(v -> v.readingDate)).orElse(null); }

    static Charge lastCharge(Agreement a) { return a.charges.stream().max(Comparator.comparing(c -> c.paymentDate)).orElse(null); }

    // ---- prices ----
    static double sliceCost(Tariff t, double q) {
        double c = 0, from = 0;
        for (double[] s : t.slices) { if (q <= from) break; c += (Math.min(q, s[0]) - from) * s[1]; from = s[0]; }
        return c;
    }

    static double qtyFor(Tariff t, double cost) {
        double q = 0, from = 0;
        for (double[] s : t.slices) {
            double w = (s[0] - from) * s[1];
            if (cost <= w) return q + cost / s[1];
            q += s[0] - from; cost -= w; from = s[0];
        }
        return q;
    }

    static Map<String, Object> tarrifStruct(Tariff t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("TarrifID", t.tarrifNo); m.put("descA", t.tarrifNameA); m.put("descE", t.tarrifNameE); m.put("cycleCategory", t.cycleCategory);
        m.put("slicePrice", t.slices[0][1]); m.put("sliceFrom", 0); m.put("sliceTo", (long) Math.min(t.slices[0][0], 999999));
        m.put("sliceConstant", t.fixedPerDay); m.put("agoraValue", Math.round(t.slices[0][1] * 100));
        return m;
    }

    static Map<String, Object> tarrifClass(Tariff t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tarrifNo", t.tarrifNo); m.put("tarrifNameA", t.tarrifNameA); m.put("tarrifNameE", t.tarrifNameE); m.put("cost", t.slices[0][1]);
        m.put("fromSlice", "0"); m.put("toSlice", t.slices[0][0] >= 1e8 ? "" : String.valueOf((long) t.slices[0][0]));
        return m;
    }

    /** Prices a bill from its readings: slices, fixed charge per day, VAT; remainAMT = netAMT - paidAMT. */
    void price(Voucher v, Tariff t) {
        double days = v.readingDate == null ? 0 : v.previousReadingDate == null ? 30
                : Math.max(1, Math.round((v.readingDate.getTime() - v.previousReadingDate.getTime()) / (double) DAY));
        if (v.readingDate != null) v.consumptionQTY = r2(v.currentReadingKW - v.previousReading);
        v.consumptionPrice = r2(sliceCost(t, v.consumptionQTY));
        v.fixedAMT = r2(t.fixedPerDay * days);
        v.VAT = r2((v.consumptionPrice + v.fixedAMT) * vat());
        v.netAMT = r2(v.consumptionPrice + v.fixedAMT + v.VAT + v.INTAMT + v.totalMISC - v.totalDeduction - v.totalPrePayment - v.totalCredit);
        v.voucherAMT = v.netAMT;
        v.remainAMT = r2(Math.max(0, v.netAMT - v.paidAMT));
        v.defaultTarrif = t.tarrifNo;
        v.consumptionType = tarrifStruct(t);
        Status s = new Status();
        s.voucherStatus = v.remainAMT <= 0 ? "3" : v.paidAMT > 0 ? "2" : "1";
        s.statusADesc = v.remainAMT <= 0 ? "مدفوعة" : v.paidAMT > 0 ? "مدفوعة جزئيًا" : "غير مدفوعة";
        s.statusEDesc = v.remainAMT <= 0 ? "Paid" : v.paidAMT > 0 ? "Partly paid" : "Unpaid";
        v.voucherStatus = s;
    }

    /** Price of qty kWh over days through the agreement's tariff, as bill parameters (paymentAMT = total). */
    Charge estimate(Agreement a, double qty, double days) {
        Tariff t = tariff(a);
        Charge c = blank(a);
        c.consQTY = r2(qty); c.consCost = r2(sliceCost(t, qty)); c.fixedAMTPerDay = (float) t.fixedPerDay; c.fixedAMT = r2(t.fixedPerDay * days);
        c.VAT = r2((c.consCost + c.fixedAMT) * vat());
        c.paymentAMT = r2(c.consCost + c.fixedAMT + c.VAT);
        return c;
    }

    /** Splits a prepaid charge amount paid at when: debts first (if withDebt), then VAT, the fixed charge since the charge before it, the rest buys kWh. */
    Charge split(Agreement a, double amt, boolean withDebt, Date when) {
        Tariff t = tariff(a);
        Charge c = blank(a), last = a.charges.stream().filter(x -> x.paymentDate.before(when)).max(Comparator.comparing(x -> x.paymentDate)).orElse(null);
        double debt = withDebt ? Math.max(0, Math.min(a.debt, amt)) : 0, rest = amt - debt, net = rest / (1 + vat());
        long days = last == null ? 30 : Math.min(30, Math.max(0, (when.getTime() - last.paymentDate.getTime()) / DAY));
        double fixed = Math.min(net, t.fixedPerDay * days);
        c.paymentAMT = r2(amt); c.debtAMT = c.totalDebts = r2(debt); c.VAT = r2(rest - net); c.fixedAMTPerDay = (float) t.fixedPerDay;
        c.fixedAMT = r2(fixed); c.consCost = r2(net - fixed); c.consQTY = r2(qtyFor(t, net - fixed));
        return c;
    }

    private Charge blank(Agreement a) {
        Charge c = new Charge();
        c.agreeNo = c.agreeNO = a.agreeNo; c.meterNo = Long.parseLong(a.meterNo); c.VATPercent = (float) (vat() * 100);
        return c;
    }

    Payment payment(Agreement a, String voucherNo, String type, String forWhat, double required, double paid, Date when, String etrans) {
        Payment p = new Payment();
        p.agreeNo = a.agreeNo; p.voucherNo = voucherNo; p.paymentType = type; p.paymentFor = forWhat; p.requiredAMT = r2(required);
        p.paidAMT = r2(paid); p.remainAMT = r2(Math.max(0, required - paid)); p.isFullPayment = p.remainAMT <= 0; p.paymentDate = when;
        p.ETransNo = etrans; p.paymentNO = String.valueOf(8000000 + next());
        a.payments.add(p);
        return p;
    }

    static void status(Ticket t) {
        t.statusForUserEn = t.isClosed ? "Closed" + (t.closeReason == null ? "" : ": " + t.closeReason) : t.isAssigned ? "A technician is on the way" : "Received, waiting for a technician";
        t.statusForUserAr = t.isClosed ? "مغلقة" + (t.closeReason == null ? "" : ": " + t.closeReason) : t.isAssigned ? "الفني في الطريق إليك" : "تم الاستلام، بانتظار فني";
    }

    void log(String s) {
        System.out.println("[stub] " + s);
    }
}
