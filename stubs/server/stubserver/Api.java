// The calls of the stand-in web service (see StubServer): each one works on the Store's data and answers
// with the fields of the app's WCFClasses. Calls and codes: shared/notes/server-api.md §1.12, §3.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.security.interfaces.RSAPublicKey;

import stubserver.Store.Agreement;
import stubserver.Store.Announcement;
import stubserver.Store.Card;
import stubserver.Store.Charge;
import stubserver.Store.Device;
import stubserver.Store.Link;
import stubserver.Store.Payment;
import stubserver.Store.Reservation;
import stubserver.Store.Session;
import stubserver.Store.Ticket;
import stubserver.Store.User;
import stubserver.Store.Voucher;

import static stubserver.Store.DAY;
import static stubserver.Store.GSON;
import static stubserver.Store.r2;

final class Api {
    /** One request: its api name and envelope tag in; the key to answer with out. */
    static final class Call {
        final String api;
        String tag;
        RSAPublicKey key;
        Call(String api) { this.api = api; }
    }

    final Store st;
    String base; // http://127.0.0.1:PORT
    final Map<String, JsonObject> lastRequests = new java.util.concurrent.ConcurrentHashMap<>(); // api -> its last parameters

    Api(Store st) { this.st = st; }

    private static final Map<Integer, String[]> ERR = new HashMap<>();
    private static void e(int code, String en, String ar) { ERR.put(code, new String[]{en, ar}); }
    static {
        e(505, "No smart meter found for this agreement", "لا يوجد عداد ذكي لهذا الاشتراك");
        e(506, "This agreement has no smart meter", "هذا الاشتراك ليس له عداد ذكي");
        e(601, "Agreement not found", "رقم الاشتراك غير موجود");
        e(603, "Bill not found", "الفاتورة غير موجودة");
        e(1001, "Wrong user name or password", "اسم المستخدم أو كلمة المرور غير صحيحة");
        e(1002, "Wrong password", "كلمة المرور غير صحيحة");
        e(1021, "Please log in again", "يرجى تسجيل الدخول من جديد");
        e(1050, "Only one charge per day is allowed for this meter", "يسمح بشحنة واحدة يوميًا لهذا العداد");
        e(1052, "The amount is not enough to buy electricity", "المبلغ لا يكفي لشراء كهرباء");
        e(1610, "This bill is already paid", "هذه الفاتورة مدفوعة");
        e(1611, "This bill is being paid from another device", "هذه الفاتورة قيد الدفع من جهاز آخر");
        e(1612, "The amount has changed, please check it again", "تغير المبلغ، يرجى التحقق منه");
        e(1613, "The reservation has expired, choose the bills again", "انتهى الحجز، اختر الفواتير من جديد");
        e(1617, "The last bill is already paid", "آخر فاتورة مدفوعة");
        e(1620, "Wrong or expired verification code", "رمز التحقق غير صحيح أو منتهي");
        e(1630, "Report not found or already closed", "البلاغ غير موجود أو مغلق");
        e(1640, "Card not found", "البطاقة غير موجودة");
        e(1641, "Wrong authorisation code", "رمز التفويض غير صحيح");
        e(1642, "The time to authorise this card has passed", "انتهت مهلة تفويض البطاقة");
        e(1643, "This card is not authorised yet", "هذه البطاقة غير مفوضة بعد");
        e(1700, "Invalid card number", "رقم البطاقة غير صحيح");
        e(1701, "The card was declined by the bank", "رفض البنك البطاقة");
        e(1704, "Invalid or past expiry date", "تاريخ الانتهاء غير صحيح");
        e(1705, "Invalid CVV", "رمز CVV غير صحيح");
        e(1801, "The meter number does not match this agreement", "رقم العداد لا يطابق هذا الاشتراك");
        e(50015, "This e-mail or mobile number is already used by another account", "البريد الإلكتروني أو رقم الجوال مستخدم لحساب آخر");
    }

    // ---- parameters and results ----
    static String s(JsonObject p, String k) {
        JsonElement e = p.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static String t(JsonObject p, String k) { return s(p, k).trim(); }
    static double d(JsonObject p, String k) { try { return Double.parseDouble(t(p, k)); } catch (NumberFormatException e) { return Double.NaN; } }
    static int i(JsonObject p, String k) { double v = d(p, k); return Double.isNaN(v) ? 0 : (int) v; }
    static boolean b(JsonObject p, String k) { return "true".equalsIgnoreCase(t(p, k)); }
    static long now() { return System.currentTimeMillis(); }
    static String money(double x) { return String.format(Locale.US, "%.2f", x); }
    static JsonElement tree(Object o) { return GSON.toJsonTree(o); }

    static Map<String, Object> err(int code) { String[] m = ERR.get(code); return err(code, m[0], m[1]); }
    static Map<String, Object> err(int code, String en, String ar) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", code); m.put("resultStringA", ar); m.put("resultStringE", en); m.put("resultStringH", en);
        return m;
    }
    private Map<String, Object> ok(JsonObject p, Device d) {
        Map<String, Object> m = new LinkedHashMap<>(), tr = new LinkedHashMap<>();
        tr.put("DEVID", d.id); tr.put("FRF", s(p, "FRF")); tr.put("systemID", 204); tr.put("JRF", st.next());
        m.put("resultCode", 0); m.put("resultStringA", ""); m.put("resultStringE", ""); m.put("trans", tr);
        return m;
    }

    /** Finds the device: DEVID, else IMEI, else the envelope tag (the app heads envelope H with that same device id). */
    private Device device(JsonObject p, String tag) {
        String id = t(p, "DEVID");
        if (id.isEmpty()) id = t(p, "IMEI");
        if (id.isEmpty() && tag != null) id = tag;
        return st.devices.computeIfAbsent(id.isEmpty() ? "unknown" : id, Device::new);
    }

    /** Runs the call and returns the reply JSON {"<api>Result": {...}} (built under the lock, as records are shared). */
    String handle(Call c, JsonObject p) {
        synchronized (st) {
            Device d = device(p, c.tag);
            lastRequests.put(c.api, p);
            Map<String, Object> r;
            try { r = call(c.api, p, d); } catch (RuntimeException e) { e.printStackTrace(); r = err(9999, "Server error: " + e, "خطأ في الخادم"); }
            c.key = d.pk;
            Object code = r.containsKey("debt") ? ((Map<?, ?>) r.get("debt")).get("resultCode") : r.get("resultCode");
            st.log(c.api + " (device " + d.id + ") -> " + code + (r.get("resultStringE") instanceof String && !((String) r.get("resultStringE")).isEmpty() ? " " + r.get("resultStringE") : ""));
            return GSON.toJson(java.util.Collections.singletonMap(c.api + "Result", r));
        }
    }

    private Map<String, Object> call(String api, JsonObject p, Device d) {
        switch (api) {
            case "requestPK": return requestPK(p, d);
            case "verifyCustomerCredentials": return login(p, d);
            case "registerUser": return registerUser(p, d);
            case "addNewAgreeToUser": return addNewAgreeToUser(p, d);
            case "changePassword": return changePassword(p, d);
            case "removeAgreementFromUserAccount": return removeAgreement(p, d);
            case "requestVerificationCode": return requestCode(p, d);
            case "verifyMobileNumber": return verifyMobile(p, d);
            case "addRegisteredDevice": return addDevice(p, d);
            case "updateRegisteredDevice": return ok(p, d);
            case "updateAgreementRegisteredDevice": return agreementNoti(p, d);
            case "removeAgreementsFromRegisteredDevice": d.agreeNoti.clear(); return ok(p, d);
            case "updateNotificationStatus": d.seen.add(t(p, "eventID")); return ok(p, d);
            case "reportMsgFromDevice": st.log("device " + d.id + (b(p, "isNullResponse") ? " null reply: " : " says: ") + s(p, "description")); return ok(p, d);
            case "reportCrash": st.log("crash on " + d.id + " (" + s(p, "deviceModel") + ", OS " + s(p, "OSVersion") + ", app " + s(p, "APPVersion") + "): " + s(p, "stackTrace")); return ok(p, d);
            case "feedBackMsgFromUser": return feedback(p, d);
            case "getUserAgreements": return userAgreements(p, d);
            case "getUserAgreement": return userAgreement(p, d);
            case "queryAgreeVoucher": return queryVoucher(p, d);
            case "getAgreementPayments": return payments(p, d);
            case "getAgreeDebt": return debt(p, d);
            case "getAgreementLastVoucher": return lastVoucher(p, d);
            case "getConsumptionPrice": return consumptionPrice(p, d);
            case "calcDeviceConsPrice": return deviceCost(p, d);
            case "changeOrInsertVoucherReading": return reading(p, d);
            case "getEstimatedVoucherAMT": return estimate(p, d);
            case "readSmartMeter": return readMeter(p, d);
            case "queryAgreementMeterAndCharge": return meterAndCharge(p, d);
            case "validateChargeRemoteMeter": return validateCharge(p, d);
            case "sendSTSTokenToAMRMeter": return sendToken(p, d);
            case "resendLastSTSCodeToMeter": return resendToken(p, d);
            case "reserveABill": return reserve(p, d);
            case "cancelReservation": return cancelReservation(p, d);
            case "getPayRequestScript": return payRequestScript(p, d);
            case "reserveVouchersForCreditRedirect": return reserveForRedirect(p, d);
            case "reserveKWForCreditRedirectMeterCharge": return reserveChargeForRedirect(p, d);
            case "payVouchersByCreditCard": return payReserved(p, d);
            case "payAgreementVouchersByCreditCard": return payAgreement(p, d);
            case "chargeMeterByCreditCard": return chargeByCard(p, d);
            case "getUserCreditCards": return cards(p, d);
            case "updateUserCreditCards": return updateCard(p, d);
            case "authorizeCreditCard": return authorizeCard(p, d);
            case "queryAnnouncements": return announcements(p, d);
            case "queryAnnouncementTag": return announcementTag(p, d);
            case "getNavigationSpinnersData": return ok(p, d, "servicesType", st.serviceTypes, "branches", st.branches, "sBranches", subBranches());
            case "getShippingCentersList": return centers(p, d);
            case "getTicketSpinnersData": return ticketLists(p, d);
            case "addTicket": return addTicket(p, d);
            case "queryTicket": return tickets(p, d);
            case "closeTicket": return closeTicket(p, d);
            default: return err(9998, "Unknown call " + api, "طلب غير معروف");
        }
    }

    private Map<String, Object> ok(JsonObject p, Device d, Object... kv) {
        Map<String, Object> m = ok(p, d);
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    // ---- keys, account ----
    private Map<String, Object> requestPK(JsonObject p, Device d) {
        RSAPublicKey k = StubServer.parseKey(s(p, "PK"));
        if (k == null) return err(1003, "Invalid public key", "مفتاح غير صالح");
        d.pk = k;
        return ok(p, d, "value", StubServer.publicKeyText(), "stsb", s(p, "stsb"));
    }

    static boolean sameMobile(String a, String b) {
        String x = a == null ? "" : a.replaceAll("\\D", ""), y = b == null ? "" : b.replaceAll("\\D", "");
        return x.length() >= 9 && y.length() >= 9 && x.substring(x.length() - 9).equals(y.substring(y.length() - 9));
    }

    private Map<String, Object> login(JsonObject p, Device d) {
        String name = t(p, "userName");
        List<User> found = new ArrayList<>();
        for (User u : st.users) if (u.username.equalsIgnoreCase(name) || (u.mobileVerified && name.matches("\\+?\\d+") && sameMobile(u.mobile, name))) found.add(u);
        if (found.size() > 1) return err(50015, "Several accounts use this mobile number: log in with your e-mail", "هذا الرقم مستخدم لعدة حسابات: سجل الدخول بالبريد الإلكتروني");
        User u = found.isEmpty() ? null : found.get(0);
        if (u == null || !u.password.equals(Store.hash(s(p, "password")))) return err(1001);
        d.lastUser = u.username;
        JsonObject set = st.settings.deepCopy(), web = new JsonObject();
        set.remove("declinedCards"); set.remove("VATPercent");
        web.addProperty("mobileNo", u.mobile); web.addProperty("registeredEmail", u.username);
        set.add("webUser", web);
        set.addProperty("isDeviceRegistered", d.registered);
        set.addProperty("last4DigitsVerifiedCustomerMobile", u.mobileVerified && u.mobile.length() >= 4 ? u.mobile.substring(u.mobile.length() - 4) : "");
        JsonArray list = new JsonArray();
        for (Link l : u.agreements) { JsonObject o = new JsonObject(); o.addProperty("agreeNo", l.agreeNo); o.addProperty("agreeNickName", l.nick); list.add(o); }
        set.add("customerAgreements", list);
        Map<String, Object> r = ok(p, d, "servSettings", set);
        r.put("resultCode", 1000);
        return r;
    }

    /** Proof that the caller holds the agreement: its meter number (prepaid) or its last bill number. */
    private Map<String, Object> ownerError(JsonObject p) {
        Agreement a = st.agreement(t(p, "agreeNo"));
        if (a == null) return err(601);
        if (a.isPrepaidMeter ? !meterOk(a, t(p, "meterNo")) || t(p, "meterNo").isEmpty()
                : Store.lastVoucher(a) == null || !Store.lastVoucher(a).voucherNo.equals(t(p, "lastVoucherNo")))
            return err(604, a.isPrepaidMeter ? "The meter number does not match this agreement" : "The last bill number does not match this agreement",
                    a.isPrepaidMeter ? "رقم العداد لا يطابق هذا الاشتراك" : "رقم آخر فاتورة لا يطابق هذا الاشتراك");
        return null;
    }

    private static void link(User u, JsonObject p) {
        Link l = new Link();
        l.agreeNo = t(p, "agreeNo"); l.nick = t(p, "agreeDesc");
        u.agreements.add(l);
    }

    private Map<String, Object> registerUser(JsonObject p, Device d) {
        String mail = t(p, "username"), mobile = t(p, "customerMobileNo");
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err(1101, "Enter a valid e-mail address", "أدخل بريدًا إلكترونيًا صحيحًا");
        if (s(p, "password").length() < 6) return err(1102, "The password needs at least 6 characters", "كلمة المرور 6 أحرف على الأقل");
        if (t(p, "customerFName").isEmpty() || t(p, "customerLName").isEmpty() || t(p, "customerID").isEmpty())
            return err(1103, "Enter your name and ID number", "أدخل الاسم ورقم الهوية");
        if (!mobile.replaceAll("\\D", "").matches("\\d{9,12}")) return err(1104, "Enter a valid mobile number", "أدخل رقم جوال صحيح");
        for (User u : st.users) if (u.username.equalsIgnoreCase(mail) || sameMobile(u.mobile, mobile)) return err(50015);
        int type = i(p, "userType");
        if (type == 2) { Map<String, Object> e = ownerError(p); if (e != null) return e; }
        User u = new User();
        u.username = mail; u.password = Store.hash(s(p, "password")); u.mobile = mobile;
        if (type == 2) link(u, p);
        st.users.add(u);
        st.log("new user " + mail);
        return ok(p, d);
    }

    private Map<String, Object> addNewAgreeToUser(JsonObject p, Device d) {
        User u = st.user(t(p, "username"));
        if (u == null) return err(1001);
        Map<String, Object> e = ownerError(p);
        if (e != null) return e;
        if (Store.link(u, t(p, "agreeNo")) != null) return err(605, "This agreement is already in your account", "هذا الاشتراك مضاف لحسابك");
        link(u, p);
        return ok(p, d);
    }

    private Map<String, Object> changePassword(JsonObject p, Device d) {
        User u = st.user(t(p, "username"));
        if (u == null || !u.password.equals(Store.hash(s(p, "oldPass")))) return err(1002, "The current password is wrong", "كلمة المرور الحالية غير صحيحة");
        if (s(p, "newPass").length() < 6) return err(1102, "The password needs at least 6 characters", "كلمة المرور 6 أحرف على الأقل");
        u.password = Store.hash(s(p, "newPass"));
        return ok(p, d);
    }

    private Map<String, Object> removeAgreement(JsonObject p, Device d) {
        User u = st.user(t(p, "username"));
        Link l = u == null ? null : Store.link(u, t(p, "agreeNo"));
        if (l == null) return err(601, "This agreement is not in your account", "هذا الاشتراك غير مضاف لحسابك");
        u.agreements.remove(l);
        return ok(p, d);
    }

    private Map<String, Object> requestCode(JsonObject p, Device d) {
        String m = t(p, "mobileNumber");
        if (!m.replaceAll("\\D", "").matches("\\d{9,12}")) return err(1104, "Enter a valid mobile number", "أدخل رقم جوال صحيح");
        String[] prev = d.codes.get(m);
        if (prev != null && now() - Long.parseLong(prev[1]) < 120000) {
            sms(m, prev[0]);
            Map<String, Object> r = ok(p, d);
            r.put("resultCode", 50000); r.put("resultStringE", "The code was sent, please wait for the SMS"); r.put("resultStringA", "تم إرسال الرمز، انتظر الرسالة");
            return r;
        }
        String code = String.format("%06d", StubServer.RND.nextInt(1000000));
        d.codes.put(m, new String[]{code, String.valueOf(now())});
        sms(m, code);
        return ok(p, d);
    }

    /**
     * No message reaches a phone here. The code is only stored in StubServer.CODES under "sms:"
     * followed by the number as typed, and written to the log. A real verification service would
     * deliver it to that mobile by SMS.
     */
    private void sms(String mobile, String code) {
        StubServer.CODES.put("sms:" + mobile, code);
        st.log("SMS to " + mobile + ": your verification code is " + code);
    }

    private Map<String, Object> verifyMobile(JsonObject p, Device d) {
        String m = t(p, "mobileNumber");
        String[] c = d.codes.get(m);
        if (c == null || now() - Long.parseLong(c[1]) > 600000 || !c[0].equals(t(p, "verificationCode"))) return err(1620);
        d.codes.remove(m);
        if (!t(p, "regID").isEmpty()) d.regID = t(p, "regID");
        for (User u : st.users) if (sameMobile(u.mobile, m)) u.mobileVerified = true;
        return ok(p, d);
    }

    // ---- device, notifications, logs ----
    private Map<String, Object> addDevice(JsonObject p, Device d) {
        String reg = t(p, "regID"), mac = t(p, "wifiMAC");
        boolean same = d.registered && reg.equals(d.regID) && mac.equals(d.mac);
        d.registered = true; d.regID = reg; d.mac = mac;
        Map<String, Object> r = ok(p, d);
        if (same) r.put("resultCode", 50007);
        return r;
    }

    private Map<String, Object> agreementNoti(JsonObject p, Device d) {
        if (st.agreement(t(p, "agreeNo")) == null) return err(601);
        d.agreeNoti.add(t(p, "agreeNo"));
        return ok(p, d);
    }

    private Map<String, Object> feedback(JsonObject p, Device d) {
        int rating = i(p, "rating");
        if (rating < 1 || rating > 5) return err(1105, "Choose a rating from 1 to 5", "اختر تقييمًا من 1 إلى 5");
        String tag = t(p, "tag"), tagID = t(p, "tagID");
        st.log("feedback from " + t(p, "username") + " (" + t(p, "customerName") + ", " + t(p, "mobile") + ") rating " + rating + " on " + tag + "/" + tagID + ": " + t(p, "subject") + " - " + t(p, "body"));
        return ok(p, d);
    }

    // ---- agreements, bills, meters ----
    private User auth(JsonObject p, String userKey) {
        User u = st.user(t(p, userKey));
        return u != null && u.password.equals(Store.hash(s(p, "password"))) ? u : null;
    }

    static boolean meterOk(Agreement a, String given) {
        return given.isEmpty() || given.replaceAll("^0+", "").equals(a.meterNo.replaceAll("^0+", ""));
    }

    private Map<String, Object> userAgreements(JsonObject p, Device d) {
        User u = auth(p, "username");
        if (u == null) return err(1021);
        d.lastUser = u.username;
        if (u.agreements.isEmpty()) return err(602, "There are no agreements in your account", "لا توجد اشتراكات مسجلة في حسابك");
        JsonArray list = new JsonArray();
        for (Link l : u.agreements) if (st.agreement(l.agreeNo) != null) list.add(details(st.agreement(l.agreeNo), l, p, d));
        return ok(p, d, "agreements", list);
    }

    private Map<String, Object> userAgreement(JsonObject p, Device d) {
        User u = auth(p, "username");
        if (u == null) return err(1021);
        Link l = Store.link(u, t(p, "agreeNo"));
        Agreement a = st.agreement(t(p, "agreeNo"));
        if (l == null || a == null) return err(601, "This agreement is not in your account", "هذا الاشتراك غير مضاف لحسابك");
        d.lastUser = u.username;
        return ok(p, d, "agreement", details(a, l, p, d));
    }

    /** Utils_Public_AgreementDetails from the agreement's record, bills, meter and charges. */
    private JsonObject details(Agreement a, Link l, JsonObject p, Device d) {
        JsonObject o = tree(a).getAsJsonObject();
        for (String k : new String[]{"vouchers", "payments", "charges", "ownerID", "tariff", "meterReading", "prepaidBalance", "dailyKWh", "debt", "meterReadAt"}) o.remove(k);
        List<Voucher> unpaid = new ArrayList<>(), paid = new ArrayList<>();
        double balance = 0;
        for (Voucher v : a.vouchers) { (v.remainAMT > 0 ? unpaid : paid).add(v); balance += v.remainAMT; }
        Comparator<Voucher> newest = Comparator.comparing((Voucher v) -> v.voucherDate).reversed();
        unpaid.sort(newest); paid.sort(newest);
        o.add("unpaidVouchers", tree(unpaid)); o.add("paidVouchers", tree(paid));
        o.addProperty("unpaidVouchersCount", unpaid.size()); o.addProperty("paidVouchersCount", paid.size());
        o.addProperty("totalBalance", money(balance));
        o.add("tarrif", tree(Store.tarrifClass(st.tariff(a))));
        o.addProperty("agreementNick", l == null ? "" : l.nick);
        if (a.isSmartMeter && a.meterReading > 0) o.add("smartMeterReading", tree(meter(a, p, d))); // none before its first read
        Charge last = Store.lastCharge(a);
        if (last != null) o.add("lastPCChargeDetails", tree(last));
        if (a.isPrepaidMeter) {
            double days = a.dailyKWh > 0 ? a.prepaidBalance / a.dailyKWh : 30;
            o.add("nextEstimatedChargeDate", tree(new Date(now() + (long) (days * DAY))));
        } else {
            Voucher lv = Store.lastRead(a);
            long since = lv == null ? 0 : (now() - lv.readingDate.getTime()) / DAY;
            o.addProperty("estimatedDaysForNextVoucher", Math.max(0, 30 - since));
            if (lv != null) o.add("nextExpectedVoucherDate", tree(new Date(lv.readingDate.getTime() + 30 * DAY)));
            Charge est = st.estimate(a, dailyUse(a) * 30, 30);
            o.addProperty("estimatedNextVoucherAMT", est.paymentAMT);
            o.add("estimatedNextVoucherFinancial", tree(est));
        }
        return o;
    }

    /** Average kWh a day over the read bills (else the meter's usual rate). */
    private static double dailyUse(Agreement a) {
        double q = 0, days = 0;
        for (Voucher v : a.vouchers)
            if (v.readingDate != null && v.previousReadingDate != null) { q += v.consumptionQTY; days += Math.max(1, (v.readingDate.getTime() - v.previousReadingDate.getTime()) / DAY); }
        return days > 0 ? q / days : a.dailyKWh;
    }

    private static long daysSinceReading(Agreement a) {
        Voucher lv = Store.lastRead(a);
        return lv == null ? 30 : Math.max(1, (now() - lv.readingDate.getTime()) / DAY);
    }

    private Map<String, Object> queryVoucher(JsonObject p, Device d) {
        Agreement a = st.agreement(t(p, "agreeNo"));
        if (a == null) return err(601);
        Voucher v = st.voucher(a, t(p, "voucherNo"));
        return v == null ? err(603) : ok(p, d, "voucherObj", v);
    }

    private Map<String, Object> payments(JsonObject p, Device d) {
        Agreement a = st.agreement(t(p, "agreeNo"));
        if (a == null) return err(601);
        List<Payment> list = new ArrayList<>(a.payments);
        list.sort(Comparator.comparing((Payment x) -> x.paymentDate).reversed());
        int from = Math.max(1, i(p, "fromRow")), to = Math.min(list.size(), i(p, "toRow"));
        if (from > to) return err(602, "No more payments", "لا توجد دفعات أخرى");
        return ok(p, d, "payments", list.subList(from - 1, to));
    }

    private Map<String, Object> debt(JsonObject p, Device d) {
        Agreement a = st.agreement(t(p, "agreeNo"));
        Map<String, Object> r = new LinkedHashMap<>();
        int n = 0;
        double sum = 0;
        if (a != null) for (Voucher v : a.vouchers) if (v.remainAMT > 0) { n++; sum += v.remainAMT; }
        r.put("debt", a == null ? err(601) : ok(p, d, "value", r2(sum)));
        r.put("noOfVouchers", n);
        return r;
    }

    private Map<String, Object> lastVoucher(JsonObject p, Device d) {
        Agreement a = st.agreement(t(p, "agreeNo"));
        if (a == null) return err(601);
        Voucher v = Store.lastVoucher(a);
        if (v == null) return err(603);
        return v.remainAMT <= 0 ? err(1617) : ok(p, d, "voucherObj", v);
    }

    /** The price of the kWh from the agreement's last reading up to the given reading, or an error. */
    private Object priceTo(JsonObject p, double reading) {
        Agreement a = st.agreement(t(p, "agreeNo"));
        if (a == null) return err(601);
        if (!meterOk(a, t(p, "meterNo"))) return err(1801);
        if (!(reading >= a.lastMeterReading) || reading > a.maxMeterTypeReading)
            return err(1800, "The reading must be between the last reading (" + a.lastMeterReading + ") and " + a.maxMeterTypeReading, "القراءة يجب أن تكون بين آخر قراءة (" + a.lastMeterReading + ") و " + a.maxMeterTypeReading);
        return st.estimate(a, reading - a.lastMeterReading, daysSinceReading(a));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> consumptionPrice(JsonObject p, Device d) {
        Object o = priceTo(p, d(p, "consumptionQTY"));
        if (o instanceof Map) return (Map<String, Object>) o;
        Charge c = (Charge) o;
        Map<String, Object> sl = new LinkedHashMap<>();
        sl.put("consQTY", c.consQTY); sl.put("fixedAMT", c.fixedAMT); sl.put("consCost", c.consCost);
        return ok(p, d, "slices", sl);
    }

    private Map<String, Object> deviceCost(JsonObject p, Device d) {
        int w = i(p, "deviceWatt");
        if (w < 1 || w > 9999999) return err(1106, "Enter the device power in watts", "أدخل قدرة الجهاز بالواط");
        Agreement a = st.agreement(t(p, "agreeNo"));
        if (a == null) return err(601);
        double perHour = w / 1000.0 * st.tariff(a).slices[0][1];
        return ok(p, d, "value", Arrays.asList(String.format(Locale.US, "%.4f", perHour), String.format(Locale.US, "%.4f", perHour * 24)));
    }

    private Map<String, Object> reading(JsonObject p, Device d) {
        boolean ar = b(p, "isArabicLang");
        Agreement a = st.agreement(t(p, "agreeNo"));
        if (a == null) return withValue(err(601), ar);
        if (a.isPrepaidMeter) return withValue(err(1800, "Readings are not entered for prepaid meters", "لا تدخل القراءات لعدادات الدفع المسبق"), ar);
        if (!meterOk(a, t(p, "meterNo"))) return withValue(err(1801), ar);
        double kw = d(p, "readingKW");
        if (!(kw >= 0) || kw > a.maxMeterTypeReading) return withValue(err(1800, "The reading is out of range for this meter", "القراءة خارج نطاق هذا العداد"), ar);
        if (kw == a.lastMeterReading) return withValue(err(1800, "This reading is already recorded", "هذه القراءة مسجلة"), ar);
        Date when = Store.parseDate(s(p, "currentReadingDate"));
        if (when == null || when.getTime() > now()) when = new Date();
        Voucher last = Store.lastRead(a);
        if (kw > a.lastMeterReading) {
            Voucher v = new Voucher();
            v.agreeNO = a.agreeNo; v.voucherNo = String.valueOf(7000000 + st.next()); v.voucherDate = new Date(); v.meterNo = Long.parseLong(a.meterNo);
            v.readingDate = when; v.previousReading = a.lastMeterReading; v.previousReadingDate = last == null ? new Date(when.getTime() - 30 * DAY) : last.readingDate;
            v.currentReadingKW = (float) kw; v.readingType = "3"; v.lastDueDate = new Date(now() + 30 * DAY);
            st.price(v, st.tariff(a));
            a.vouchers.add(v);
            event(9901, a.agreeNo, null, v.voucherNo, "New bill", "فاتورة جديدة", "Bill " + v.voucherNo + ": " + money(v.netAMT) + " NIS", "فاتورة " + v.voucherNo + ": " + money(v.netAMT) + " شيكل");
        } else {
            if (last == null || "2".equals(last.readingType) || last.paidAMT > 0)
                return withValue(err(1800, "The last bill is based on a real reading or is already paid", "آخر فاتورة مبنية على قراءة فعلية أو مدفوعة"), ar);
            if (kw < last.previousReading) return withValue(err(1800, "The reading is lower than the previous real reading (" + last.previousReading + ")", "القراءة أقل من القراءة الفعلية السابقة (" + last.previousReading + ")"), ar);
            last.currentReadingKW = (float) kw; last.readingType = "3";
            st.price(last, st.tariff(a));
        }
        a.lastMeterReading = (float) kw;
        st.log("reading " + kw + " for " + a.agreeNo + " (" + s(p, "notes") + ")");
        return ok(p, d, "value", ar ? "تم" : "Done");
    }

    private static Map<String, Object> withValue(Map<String, Object> e, boolean ar) { e.put("value", e.get(ar ? "resultStringA" : "resultStringE")); return e; }

    @SuppressWarnings("unchecked")
    private Map<String, Object> estimate(JsonObject p, Device d) {
        Object o = priceTo(p, d(p, "reading"));
        if (o instanceof Map) return (Map<String, Object>) o;
        Charge c = (Charge) o;
        return ok(p, d, "billParameters", c, "totalVoucherPrice", c.paymentAMT);
    }

    /** Simulated smart meter: the reading runs on at the agreement's daily rate; a prepaid meter uses up its balance (event 102 below 20 kWh). */
    private void advance(Agreement a) {
        double used = a.meterReadAt == null ? 0 : a.dailyKWh * (now() - a.meterReadAt.getTime()) / (double) DAY;
        if (a.isPrepaidMeter) used = Math.min(used, a.prepaidBalance);
        float before = a.prepaidBalance;
        a.meterReading = r2(a.meterReading + used);
        if (a.isPrepaidMeter) a.prepaidBalance = r2(a.prepaidBalance - used);
        a.meterReadAt = new Date();
        if (a.isPrepaidMeter && before >= 20 && a.prepaidBalance < 20)
            event(102, a.agreeNo, null, a.agreeNo, "Low balance", "الرصيد منخفض", "Meter " + a.meterNo + " has " + a.prepaidBalance + " kWh left", "العداد " + a.meterNo + " بقي فيه " + a.prepaidBalance + " كيلوواط");
    }

    private Map<String, Object> meter(Agreement a, JsonObject p, Device d) {
        advance(a);
        return ok(p, d, "readingDateTime", a.meterReadAt, "currentReadingKW", money(a.meterReading), "readingType", "2", "meterNo", a.meterNo,
                "prepaymentBalance", a.prepaidBalance, "agreeNo", a.agreeNo);
    }

    /** Checks of the smart meter calls (agreement, smart meter, meter number), or null when they pass. */
    private Map<String, Object> smartMeterError(Agreement a, JsonObject p) {
        if (a == null) return err(601);
        if (!a.isSmartMeter) return err(506);
        return meterOk(a, t(p, "meterNo")) ? null : err(1801);
    }

    private Map<String, Object> readMeter(JsonObject p, Device d) {
        Agreement a = st.agreement(t(p, "agreeNo"));
        Map<String, Object> e = smartMeterError(a, p);
        return e != null ? e : meter(a, p, d);
    }

    private Map<String, Object> meterAndCharge(JsonObject p, Device d) {
        Agreement a = st.agreement(t(p, "agreeNo"));
        if (a == null || !a.isPrepaidMeter || !a.canChargeRemotely) return err(505);
        Charge c = Store.lastCharge(a);
        return ok(p, d, "value", Arrays.asList(a.meterNo, c == null ? "" : Store.show(c.paymentDate), a.FName, a.SName, a.MName, a.ownerID));
    }

    /** Limits for a prepaid charge of amt, or null when it may go ahead. */
    private Map<String, Object> chargeError(Agreement a, String meterNo, double amt) {
        if (a == null || !a.isPrepaidMeter) return err(505);
        if (!meterOk(a, meterNo)) return err(1801);
        int max = Math.min(st.limit("maxChargeAllowAmount"), st.limit("maxCreditCardPaymentAmount") - 1);
        if (!(amt > 0) || amt > max) return err(1051, "The amount must be more than 0 and at most " + max, "المبلغ يجب أن يكون أكبر من 0 وحتى " + max);
        Charge last = Store.lastCharge(a);
        if (last != null && last.ETransNo != null && Store.show(last.paymentDate).substring(0, 10).equals(Store.show(new Date()).substring(0, 10))) return err(1050);
        return null;
    }

    private Map<String, Object> validateCharge(JsonObject p, Device d) {
        Agreement a = st.agreement(t(p, "agreeNo"));
        double amt = d(p, "paidAMT");
        Map<String, Object> e = chargeError(a, t(p, "meterNo"), amt);
        return e != null ? e : ok(p, d, "billParameters", st.split(a, amt, true, new Date()), "totalVoucherPrice", r2(amt));
    }

    private void apply(Agreement a, Charge c) {
        advance(a);
        a.prepaidBalance = r2(a.prepaidBalance + c.consQTY);
        c.sendSTSResult = 0;
    }

    private Map<String, Object> sendToken(JsonObject p, Device d) {
        Agreement a = st.agreement(t(p, "agreeNo"));
        Map<String, Object> e = smartMeterError(a, p);
        if (e != null) return e;
        String token = t(p, "STSToken").replaceAll("\\D", "");
        Charge c = a.charges.stream().filter(x -> token.equals(x.STSToken)).findFirst().orElse(null);
        if (c == null) return err(2040, "This token was not issued for this meter", "هذا الرمز لم يصدر لهذا العداد");
        if (c.sendSTSResult == 0) return err(2041, "This token has already been used", "تم استخدام هذا الرمز من قبل");
        apply(a, c);
        Map<String, Object> r = meter(a, p, d);
        r.put("STSToken", c.STSToken); r.put("STSMsg", "Token accepted: " + c.consQTY + " kWh added");
        return r;
    }

    private Map<String, Object> resendToken(JsonObject p, Device d) {
        Agreement a = st.agreement(t(p, "agreeNo"));
        Map<String, Object> e = smartMeterError(a, p);
        if (e != null) return e;
        Charge c = Store.lastCharge(a);
        if (c == null) return err(2042, "There is no charge to send", "لا توجد شحنة لإرسالها");
        if (c.sendSTSResult != 0) apply(a, c);
        return ok(p, d);
    }

    // ---- payments ----
    /** A live reservation of the voucher, dropping expired ones. */
    private Reservation reservationOf(Voucher v) {
        st.reservations.values().removeIf(r -> r.expires < now());
        for (Reservation r : st.reservations.values()) if (r.agreeNo.equals(v.agreeNO) && r.voucherNo.equals(v.voucherNo)) return r;
        return null;
    }

    private Reservation newReservation(Voucher v, Device d) {
        Reservation old = reservationOf(v);
        if (old != null) st.reservations.remove(old.opKey);
        Reservation r = new Reservation();
        r.opKey = StubServer.randomHex(32); r.agreeNo = v.agreeNO; r.voucherNo = v.voucherNo; r.device = d.id; r.amount = v.remainAMT; r.expires = now() + 20 * 60000;
        st.reservations.put(r.opKey, r);
        return r;
    }

    /** The voucher of a live reservation made by this device whose amount still stands, else null. */
    private Voucher reserved(String opKey, String device) {
        Reservation r = st.reservations.get(opKey);
        Agreement a = r == null ? null : st.agreement(r.agreeNo);
        Voucher v = a == null ? null : st.voucher(a, r.voucherNo);
        return v == null || r.expires < now() || !r.device.equals(device) || Math.abs(v.remainAMT - r.amount) > 0.005 || v.remainAMT <= 0 ? null : v;
    }

    private Map<String, Object> reserve(JsonObject p, Device d) {
        Agreement a = st.agreement(t(p, "agreeNO"));
        if (a == null) return err(601);
        Voucher v = st.voucher(a, t(p, "voucherNo"));
        if (v == null) return err(603);
        if (v.remainAMT <= 0) return err(1610);
        if (!(Math.abs(d(p, "paidAMT") - v.remainAMT) <= 0.005)) return err(1612);
        Reservation other = reservationOf(v);
        if (other != null && !other.device.equals(d.id)) return err(1611);
        return ok(p, d, "opKey", newReservation(v, d).opKey);
    }

    private Map<String, Object> cancelReservation(JsonObject p, Device d) {
        JsonElement o = p.get("reservedObj");
        if (o == null || !o.isJsonObject()) return err(1613);
        st.reservations.remove(t(o.getAsJsonObject(), "opKey"));
        return ok(p, d);
    }

    private static List<String> opKeys(JsonObject p, String name) {
        List<String> keys = new ArrayList<>();
        JsonElement e = p.get(name);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) keys.add(x.isJsonObject() ? t(x.getAsJsonObject(), "opKey") : "");
        return keys;
    }

    private Map<String, Object> session(JsonObject p, Device d, String kind, String agreeNo, String meterNo, double amount, List<String> keys) {
        Session s = new Session();
        s.id = StubServer.randomHex(32); s.kind = kind; s.agreeNo = agreeNo; s.meterNo = meterNo; s.device = d.id; s.amount = r2(amount); s.opKeys.addAll(keys);
        st.sessions.put(s.id, s);
        // The payment link points at this server's own /pay page, which payPage serves, and not at
        // a bank.
        String url = base + "/pay?s=" + s.id;
        return ok(p, d, "value", "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + url + "\"></head><body onload=\"location.href='" + url
                + "'\"><a href=\"" + url + "\">Continue to the bank page (" + money(amount) + " NIS)</a></body></html>");
    }

    private Map<String, Object> payRequestScript(JsonObject p, Device d) {
        List<String> keys = opKeys(p, "reservedItems");
        double total = 0;
        String agreeNo = null;
        for (String k : keys) {
            Voucher v = reserved(k, d.id);
            if (v == null) return err(1613);
            total += v.remainAMT;
            if (agreeNo == null) agreeNo = v.agreeNO;
        }
        return keys.isEmpty() ? err(1613) : session(p, d, "bills", agreeNo, "", total, keys);
    }

    /** The unpaid bills a by-agreement payment covers (all, or the one named), or an error. */
    private Object billsToPay(Agreement a, boolean all, String voucherNo, double total, Device d) {
        List<Voucher> vs = new ArrayList<>();
        if (all) for (Voucher v : a.vouchers) { if (v.remainAMT > 0) vs.add(v); }
        else { Voucher v = st.voucher(a, voucherNo); if (v == null) return err(603); if (v.remainAMT > 0) vs.add(v); }
        if (vs.isEmpty()) return err(1617, "There are no unpaid bills", "لا توجد فواتير غير مدفوعة");
        double sum = 0;
        for (Voucher v : vs) {
            Reservation r = reservationOf(v);
            if (r != null && !r.device.equals(d.id)) return err(1611);
            sum += v.remainAMT;
        }
        if (!(Math.abs(sum - total) <= 0.01)) return err(1612, "The amount due is now " + money(sum) + " NIS", "المبلغ المستحق الآن " + money(sum) + " شيكل");
        return vs;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> reserveForRedirect(JsonObject p, Device d) {
        Agreement a = st.agreement(t(p, "agreeNo"));
        if (a == null) return err(601);
        Object o = billsToPay(a, b(p, "reserveAllVouchers") || t(p, "voucherNo").isEmpty(), t(p, "voucherNo"), d(p, "totalAmount"), d);
        if (o instanceof Map) return (Map<String, Object>) o;
        List<String> keys = new ArrayList<>();
        double sum = 0;
        for (Voucher v : (List<Voucher>) o) { keys.add(newReservation(v, d).opKey); sum += v.remainAMT; }
        return session(p, d, "bills", a.agreeNo, "", sum, keys);
    }

    private Map<String, Object> reserveChargeForRedirect(JsonObject p, Device d) {
        Agreement a = st.agreement(t(p, "agreeNo"));
        double amt = d(p, "chargeAMT");
        Map<String, Object> e = chargeError(a, t(p, "meterNo"), amt);
        if (e != null) return e;
        Charge c = st.split(a, amt, true, new Date());
        if (c.consQTY <= 0) return err(1052);
        if (!(Math.abs(c.consQTY - d(p, "KWAMT")) <= 0.01)) return err(1612);
        return session(p, d, "charge", a.agreeNo, a.meterNo, amt, new ArrayList<>());
    }

    /** Card fields of the card calls: a saved card (paddedCardNo) or a new one. out = {masked no, MM/YY, type}. */
    private Map<String, Object> cardError(JsonObject p, double amount, String[] out) {
        if (amount >= st.limit("maxCreditCardPaymentAmount")) return err(1702, "The amount is over the card payment limit", "المبلغ أعلى من حد الدفع بالبطاقة");
        int n = i(p, "visaNoOfPayments");
        if (n < 0 || n > st.limit("maxCCDebitCount")) return err(1703, "Wrong number of payments", "عدد الدفعات غير صحيح");
        String padded = t(p, "paddedCardNo");
        if (padded.isEmpty()) {
            if (t(p, "visaHolderName").isEmpty()) return err(1706, "Enter the card holder's name", "أدخل اسم حامل البطاقة");
            return checkCard(t(p, "visaCardNo"), t(p, "visaExpiry"), t(p, "visaCVV"), out);
        }
        User u = auth(p, "username");
        if (u == null) return err(1002);
        Card c = card(u, padded);
        if (c == null) return err(1640);
        if (!c.isVerified) return err(1643);
        out[0] = c.paddedCC; out[1] = c.expiry; out[2] = type(c.paddedCC);
        return null;
    }

    /** No acquirer: a card passes with a Luhn-valid number, a month not past, a 3-4 digit CVV and no entry in settings.declinedCards. */
    Map<String, Object> checkCard(String no, String exp, String cvv, String[] out) {
        no = no.replaceAll("[\\s-]", "");
        exp = exp.replaceAll("\\D", "");
        if (exp.length() == 3) exp = "0" + exp;
        if (exp.length() == 6) exp = exp.substring(0, 2) + exp.substring(4);
        if (!no.matches("\\d{12,19}") || !luhn(no)) return err(1700);
        int mm = exp.length() == 4 ? Integer.parseInt(exp.substring(0, 2)) : 0;
        if (mm < 1 || mm > 12 || YearMonth.of(2000 + Integer.parseInt(exp.substring(2)), mm).isBefore(YearMonth.now())) return err(1704);
        if (!cvv.trim().matches("\\d{3,4}")) return err(1705);
        for (JsonElement x : st.settings.getAsJsonArray("declinedCards")) if (x.getAsString().equals(no)) return err(1701);
        out[0] = no.substring(0, 6) + "*".repeat(no.length() - 10) + no.substring(no.length() - 4);
        out[1] = exp.substring(0, 2) + "/" + exp.substring(2);
        out[2] = type(no);
        return null;
    }

    static boolean luhn(String no) {
        int sum = 0;
        for (int k = 0; k < no.length(); k++) {
            int x = no.charAt(no.length() - 1 - k) - '0';
            if (k % 2 == 1) { x *= 2; if (x > 9) x -= 9; }
            sum += x;
        }
        return sum % 10 == 0;
    }

    static String type(String no) { return no.startsWith("4") ? "VISA" : no.startsWith("5") || no.startsWith("2") ? "MASTERCARD" : no.startsWith("3") ? "AMEX" : "OTHER"; }

    private static Card card(User u, String padded) {
        for (Card c : u.cards) if (!c.isDeleted && c.paddedCC.equals(padded)) return c;
        return null;
    }

    /** Saves a new card when asked: unverified until the code "charged" to it (logged) is entered. */
    private void saveCard(JsonObject p, String[] card) {
        User u = st.user(t(p, "username"));
        if (!b(p, "addCardToMyCards") || !t(p, "paddedCardNo").isEmpty() || u == null || card(u, card[0]) != null
                || !st.settings.get("isAllowedToAddCardsToMyCards").getAsBoolean()) return;
        Card c = new Card();
        c.paddedCC = card[0]; c.expiry = card[1]; c.description = t(p, "cardDesc"); c.authCode = String.valueOf(1000 + StubServer.RND.nextInt(9000));
        c.maxDateToAuthorize = new Date(now() + 7 * DAY);
        u.cards.add(c);
        // No amount is charged to the card. The authorisation code only goes to StubServer.CODES
        // under "card:" followed by the masked number, and to the log. With a real card
        // authorisation, the customer would read the code on the card statement.
        StubServer.CODES.put("card:" + c.paddedCC, c.authCode);
        st.log("card " + c.paddedCC + " saved for " + u.username + ", authorisation code (on the card statement): " + c.authCode);
    }

    /**
     * Every payment that gets this far is reported as approved, with EResultCode "000" and the
     * locally numbered transaction. No card issuer is asked, whereas a real gateway's result comes
     * from the issuer.
     */
    private Map<String, Object> epayment(JsonObject p, Device d, double total, String[] card, String etrans) {
        return ok(p, d, "EResultCode", "000", "ETransNo", etrans, "cashInAgoras", String.valueOf(Math.round(total * 100)), "cardNo", card[0], "expiryDate", card[1], "cardType", card[2]);
    }

    /** Records a card payment of a bill and tells the agreement's devices. */
    private Payment payBill(Voucher v, double amt, String forWhat, String etrans) {
        Agreement a = st.agreement(v.agreeNO);
        Payment pm = st.payment(a, v.voucherNo, "visa", forWhat, v.remainAMT, amt, new Date(), etrans);
        v.paidAMT = r2(v.paidAMT + amt);
        st.price(v, st.tariff(a));
        Reservation r = reservationOf(v);
        if (r != null) st.reservations.remove(r.opKey);
        event(9903, a.agreeNo, null, pm.paymentNO, "Payment received", "تم استلام دفعة", money(amt) + " NIS paid for bill " + v.voucherNo, "تم دفع " + money(amt) + " شيكل للفاتورة " + v.voucherNo);
        return pm;
    }

    private Map<String, Object> paymentItem(JsonObject p, Device d, Payment pm) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("paymentDate", pm.paymentDate); o.put("ETransNo", pm.ETransNo); o.put("paidAMT", pm.paidAMT); o.put("requiredAMT", pm.requiredAMT);
        o.put("voucherNO", pm.voucherNo); o.put("agreeNO", pm.agreeNo); o.put("paymentNO", pm.paymentNO);
        return ok(p, d, "paymentObj", o);
    }

    private String etrans() { return String.valueOf(900000000L + st.next()); }

    private Map<String, Object> payReserved(JsonObject p, Device d) {
        List<String> keys = opKeys(p, "reservedObjsList");
        double total = 0;
        int good = 0;
        for (String k : keys) { Voucher v = reserved(k, d.id); if (v != null) { total += v.remainAMT; good++; } }
        if (good == 0) return err(1613);
        String[] card = new String[3];
        Map<String, Object> e = cardError(p, total, card);
        if (e != null) return e;
        String et = etrans();
        List<Object> items = new ArrayList<>();
        for (String k : keys) {
            Voucher v = reserved(k, d.id);
            items.add(v == null ? err(1613) : paymentItem(p, d, payBill(v, v.remainAMT, "bill", et)));
        }
        saveCard(p, card);
        Map<String, Object> r = ok(p, d, "payments", items, "EPayment", epayment(p, d, total, card, et));
        if (good < keys.size()) { r.put("resultCode", 1515); r.put("resultStringE", "Some bills were not paid"); r.put("resultStringA", "لم تدفع بعض الفواتير"); }
        return r;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> payAgreement(JsonObject p, Device d) {
        Agreement a = st.agreement(t(p, "agreeNo"));
        if (a == null) return err(601);
        Object o = billsToPay(a, b(p, "payAllVouchers"), t(p, "voucherNo"), d(p, "totalAmount"), d);
        if (o instanceof Map) return (Map<String, Object>) o;
        List<Voucher> vs = (List<Voucher>) o;
        vs.sort(Comparator.comparing(v -> v.voucherDate));
        double total = 0;
        for (Voucher v : vs) total += v.remainAMT;
        String[] card = new String[3];
        Map<String, Object> e = cardError(p, total, card);
        if (e != null) return e;
        String et = etrans();
        List<Object> items = new ArrayList<>();
        for (Voucher v : vs) items.add(paymentItem(p, d, payBill(v, v.remainAMT, "debt", et)));
        saveCard(p, card);
        return ok(p, d, "payments", items, "EPayment", epayment(p, d, total, card, et));
    }

    /** A paid prepaid charge: amount split, STS token, receipt; a remotely chargeable smart meter gets the token at once. */
    private Charge charge(Agreement a, double amt, String et) {
        Charge c = st.split(a, amt, true, new Date());
        a.debt = r2(a.debt - c.debtAMT);
        StringBuilder tok = new StringBuilder();
        // The token is 20 random digits from StubServer.RND and encodes nothing. Only sendToken in
        // this class accepts it, by matching it against the agreement's stored charges. A real STS
        // token is computed from the meter's keys and the purchase, and the meter itself checks
        // it.
        for (int k = 0; k < 20; k++) tok.append(StubServer.RND.nextInt(10));
        c.STSToken = tok.toString(); c.receiptNo = String.valueOf(6000000 + st.next()); c.paymentDate = new Date(); c.ETransNo = et;
        c.sendSTSResult = 1;
        a.charges.add(c);
        if (a.isSmartMeter && a.canChargeRemotely) apply(a, c);
        st.payment(a, "", "visa", "charge", amt, amt, c.paymentDate, et);
        st.log("charge " + money(amt) + " NIS on " + a.agreeNo + ": " + c.consQTY + " kWh, token " + c.STSToken + ", receipt " + c.receiptNo);
        return c;
    }

    private static String tokenMsg(Charge c) { return c.sendSTSResult == 0 ? "The token was sent to the meter: " + c.consQTY + " kWh added" : "Enter the token on the meter"; }

    private Map<String, Object> chargeByCard(JsonObject p, Device d) {
        Agreement a = st.agreement(t(p, "agreeNo"));
        double amt = d(p, "paymentAMT");
        Map<String, Object> e = chargeError(a, t(p, "meterNo"), amt);
        if (e != null) return e;
        if (st.split(a, amt, true, new Date()).consQTY <= 0) return err(1052);
        String[] card = new String[3];
        if ((e = cardError(p, amt, card)) != null) return e;
        String et = etrans();
        Charge c = charge(a, amt, et);
        saveCard(p, card);
        return ok(p, d, "chargeDetails", ok(p, d, "STSToken", c.STSToken, "STSMsg", tokenMsg(c), "billFinancialParams", c, "receiptNo", c.receiptNo),
                "EPayment", epayment(p, d, amt, card, et));
    }

    // ---- saved cards ----
    private Map<String, Object> cards(JsonObject p, Device d) {
        User u = auth(p, "userName");
        if (u == null) return err(1002);
        List<Object> list = new ArrayList<>();
        for (Card c : u.cards) {
            if (c.isDeleted || (b(p, "getForPayments") && !c.isVerified)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("paddedCC", c.paddedCC); m.put("authCodeSig", ""); m.put("orderSystemID", 204); m.put("description", c.description);
            m.put("orderWhoAuthorized", c.orderWhoAuthorized); m.put("isVerified", c.isVerified); m.put("isDeleted", false); m.put("maxDateToAuthorize", c.maxDateToAuthorize);
            list.add(m);
        }
        return list.isEmpty() ? err(602, "There are no saved cards", "لا توجد بطاقات محفوظة") : ok(p, d, "cards", list);
    }

    private Map<String, Object> updateCard(JsonObject p, Device d) {
        User u = st.user(t(p, "userName"));
        Card c = u == null ? null : card(u, t(p, "paddedCC"));
        if (c == null) return err(1640);
        if (b(p, "isDeleted")) c.isDeleted = true; else c.description = t(p, "description");
        return ok(p, d);
    }

    private Map<String, Object> authorizeCard(JsonObject p, Device d) {
        User u = st.user(t(p, "userName"));
        Card c = u == null ? null : card(u, t(p, "paddedCC"));
        if (c == null) return err(1640);
        if (!c.isVerified) {
            if (c.maxDateToAuthorize != null && c.maxDateToAuthorize.getTime() < now()) return err(1642);
            if (!c.authCode.equals(t(p, "authCode"))) return err(1641);
        }
        c.isVerified = true; c.orderWhoAuthorized = u.username;
        if (!t(p, "description").isEmpty()) c.description = t(p, "description");
        return ok(p, d);
    }

    // ---- announcements ----
    private void event(int type, String agreeNo, String device, String tag, String hE, String hA, String dE, String dA) {
        Announcement n = new Announcement();
        n.announceID = (int) st.next(); n.announceTypeID = type; n.announceDate = new Date(); n.agreeNo = agreeNo; n.device = device; n.tag = tag;
        n.headerE = hE; n.headerA = hA; n.descE = dE; n.descA = dA; n.hasFurtherInfo = type == 9901 || type == 9903 || type == 9990;
        st.announcements.add(n);
        st.log("push (" + (device != null ? "device " + device : "agreement " + agreeNo) + "): " + hE + " - " + dE);
    }

    private boolean visible(Announcement n, Device d) {
        if (n.device != null) return n.device.equals(d.id);
        if (n.agreeNo == null || n.agreeNo.isEmpty()) return true;
        User u = st.user(d.lastUser);
        return (u != null && Store.link(u, n.agreeNo) != null) || d.agreeNoti.contains(n.agreeNo);
    }

    private Map<String, Object> announcements(JsonObject p, Device d) {
        List<Announcement> list = new ArrayList<>();
        for (Announcement n : st.announcements) if (visible(n, d)) list.add(n);
        list.sort(Comparator.comparing((Announcement n) -> n.announceDate).reversed());
        JsonArray out = new JsonArray();
        for (Announcement n : list) {
            JsonObject o = tree(n).getAsJsonObject();
            o.remove("device");
            o.addProperty("isSeen", d.seen.contains(String.valueOf(n.announceID)));
            out.add(o);
        }
        return ok(p, d, "announces", out);
    }

    private Map<String, Object> announcementTag(JsonObject p, Device d) {
        int type = i(p, "eventTypeID");
        String tag = t(p, "tag");
        Object found = null;
        for (Agreement a : st.agreements) {
            if (type == 9901 && found == null) found = st.voucher(a, tag);
            if (type == 9903 && found == null) found = a.payments.stream().filter(x -> tag.equals(x.paymentNO)).findFirst().orElse(null);
        }
        if (type == 9990) {
            Ticket tk = ticket(tag);
            if (tk != null) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("agreeNo", tk.agreeNo); f.put("feedbackId", tk.ticketNumber); f.put("requestNo", tk.ticketNumber); f.put("requestType", "callCenterTicket");
                f.put("arabicDesc", "كيف تقيم معالجة البلاغ " + tk.ticketNumber + "؟"); f.put("englishDesc", "How did we handle report " + tk.ticketNumber + "?");
                found = f;
            }
        } else if (type != 9901 && type != 9903) {
            for (Announcement n : st.announcements) if (n.announceID == i(p, "eventID") && visible(n, d)) found = n;
        }
        return found == null ? err(1404, "These details are no longer available", "التفاصيل لم تعد متوفرة") : ok(p, d, "value", GSON.toJson(found));
    }

    // ---- branches, centres ----
    private JsonArray subBranches() {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.sBranches) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            for (JsonElement b : st.branches) if (t(b.getAsJsonObject(), "branchID").equals(t(o, "branchID"))) o.add("branch", b);
            out.add(o);
        }
        return out;
    }

    private Map<String, Object> centers(JsonObject p, Device d) {
        int type = i(p, "serviceType");
        String branch = t(p, "branchID"), sub = t(p, "sBranchID");
        JsonArray out = new JsonArray();
        for (JsonElement e : st.centers) {
            JsonObject c = e.getAsJsonObject();
            boolean typeOk = type == 0;
            for (JsonElement x : c.getAsJsonArray("serviceTypes")) typeOk |= x.getAsInt() == type;
            if (typeOk && (branch.isEmpty() || branch.equals(t(c, "branchID"))) && (sub.isEmpty() || sub.equals(t(c, "sBranchID")))) out.add(c);
        }
        return ok(p, d, "centers", out);
    }

    // ---- tickets ----
    private Ticket ticket(String no) {
        for (Ticket tk : st.tickets) if (tk.ticketNumber.equals(no)) return tk;
        return null;
    }

    private Map<String, Object> ticketLists(JsonObject p, Device d) {
        JsonArray cats = new JsonArray();
        for (JsonElement e : st.categories) if (t(e.getAsJsonObject(), "issueType").equalsIgnoreCase(t(p, "issueType"))) cats.add(e);
        return ok(p, d, "branches", st.branches, "sBranches", subBranches(), "categories", cats, "realtys", st.realtys);
    }

    private static Map<String, Object> ticketError(Map<String, Object> e, boolean confirm, String command) {
        Ticket tk = new Ticket();
        tk.needConfirmation = confirm; tk.command = command; tk.specialMsgToUser = (String) e.get("resultStringE");
        e.put("ticket", tk);
        return e;
    }

    private Map<String, Object> addTicket(JsonObject p, Device d) {
        String type = t(p, "issueType").toUpperCase(Locale.US), cat = t(p, "categoryID"), agree = t(p, "agreeNo"), area = t(p, "areaCode"), sub = t(p, "subAreaCode");
        boolean catOk = false;
        for (JsonElement e : st.categories) catOk |= t(e.getAsJsonObject(), "categoryID").equals(cat) && t(e.getAsJsonObject(), "issueType").equalsIgnoreCase(type);
        if (!catOk) return ticketError(err(1631, "Choose the kind of problem", "اختر نوع المشكلة"), false, "");
        if (type.equals("PRIVATE") && st.agreement(agree) == null) return ticketError(err(601), false, "");
        if (!t(p, "callerPhoneNumber").replaceAll("\\D", "").matches("\\d{7,12}")) return ticketError(err(1632, "Enter a phone number to reach you", "أدخل رقم هاتف للتواصل"), false, "");
        String key = type + "|" + cat + "|" + agree + "|" + area + "|" + sub;
        if (!b(p, "isConfirmed") && !(key.equals(d.warned) && now() - d.warnedAt < 5 * 60000)) {
            for (Ticket o : st.tickets)
                if (!o.isClosed && cat.equals(o.categoryID) && (type.equals("PRIVATE") ? agree.equals(o.agreeNo) : area.equals(o.areaCode) && sub.equals(o.subAreaCode))) {
                    d.warned = key; d.warnedAt = now();
                    return ticketError(err(1629, "Report " + o.ticketNumber + " about this problem is still open. Send a new one anyway?", "البلاغ " + o.ticketNumber + " عن هذه المشكلة ما زال مفتوحًا. هل ترسل بلاغًا جديدًا؟"), true, "");
                }
            for (JsonElement e : st.outages) {
                JsonObject o = e.getAsJsonObject();
                Date until = Store.parseDate(t(o, "until"));
                if (cat.equals("301") && area.equals(t(o, "areaCode")) && sub.equals(t(o, "subAreaCode")) && (until == null || until.getTime() > now())) {
                    d.warned = key; d.warnedAt = now();
                    return ticketError(err(1628, t(o, "messageE"), t(o, "messageA")), true, "openActivity;AnnouncementActivity");
                }
            }
        }
        d.warned = null;
        Ticket tk = new Ticket();
        tk.ticketNumber = String.valueOf(3000000 + st.next()); tk.created = new Date();
        Date when = Store.parseDate(s(p, "inputDateTime"));
        tk.inputDate = Store.show(when == null ? tk.created : when);
        tk.issueDtls = t(p, "issueDtls"); tk.agreeNo = agree; tk.callerTel = t(p, "callerPhoneNumber"); tk.callerName = t(p, "callerName");
        tk.categoryID = cat; tk.issueType = type; tk.areaCode = area; tk.subAreaCode = sub; tk.device = d.id;
        Store.status(tk);
        st.tickets.add(tk);
        st.log("ticket " + tk.ticketNumber + " (" + type + " " + cat + ", agreement " + agree + ", area " + area + "/" + sub + "): " + tk.issueDtls);
        return ok(p, d, "ticket", tk);
    }

    private boolean mine(Ticket tk, Device d) {
        User u = st.user(d.lastUser);
        return d.id.equals(tk.device) || (u != null && tk.agreeNo != null && Store.link(u, tk.agreeNo) != null);
    }

    private Map<String, Object> tickets(JsonObject p, Device d) {
        List<Ticket> list = new ArrayList<>();
        for (Ticket tk : st.tickets) {
            if (!mine(tk, d)) continue;
            if (!tk.isClosed && !tk.isAssigned && now() - tk.created.getTime() > 10 * 60000) { tk.isAssigned = true; Store.status(tk); }
            list.add(tk);
        }
        list.sort(Comparator.comparing((Ticket x) -> x.created).reversed());
        return ok(p, d, "tickets", list);
    }

    private Map<String, Object> closeTicket(JsonObject p, Device d) {
        Ticket tk = ticket(t(p, "ticketNumber"));
        if (tk == null || tk.isClosed || !mine(tk, d)) return err(1630);
        tk.isClosed = true; tk.closeReason = t(p, "closeReason");
        Store.status(tk);
        event(9990, tk.agreeNo, d.id, tk.ticketNumber, "Rate our service", "قيم خدمتنا", "Report " + tk.ticketNumber + " is closed. How did we do?", "تم إغلاق البلاغ " + tk.ticketNumber + ". كيف كانت خدمتنا؟");
        return ok(p, d);
    }

    // ---- receipt and bank page (HTTP, not encrypted) ----
    byte[] receipt(String receiptNo, String agreeNo) {
        synchronized (st) {
            Agreement a = st.agreement(agreeNo);
            Charge c = a == null ? null : a.charges.stream().filter(x -> receiptNo.equals(x.receiptNo)).findFirst().orElse(null);
            if (c == null) return null;
            return StubServer.pdf(Arrays.asList("Electricity company - prepaid charge receipt", "", "Receipt no.: " + c.receiptNo, "Date: " + Store.show(c.paymentDate),
                    "Agreement: " + a.agreeNo + "   Meter: " + a.meterNo, "Customer: " + a.benefiteNameEng, "", "Amount paid: " + money(c.paymentAMT) + " NIS",
                    "Debts paid: " + money(c.debtAMT) + " NIS", "Fixed charge: " + money(c.fixedAMT) + " NIS", "VAT (" + c.VATPercent + "%): " + money(c.VAT) + " NIS",
                    "Electricity: " + money(c.consCost) + " NIS = " + c.consQTY + " kWh", "", "STS token: " + c.STSToken.replaceAll("(\\d{4})(?=\\d)", "$1 ")));
        }
    }

    /**
     * Stands in for the bank's hosted card page. It is served by this process and checks the card
     * with checkCard alone, with no issuer involved. On success it settles the session at once
     * through complete.
     */
    String payPage(Map<String, String> q) {
        synchronized (st) {
            Session s = st.sessions.get(q.getOrDefault("s", ""));
            if (s == null) return page("<p>Unknown payment session.</p>");
            if (s.result != null) return page(s.result);
            String msg = "";
            if (q.containsKey("TxtCardNo")) {
                String[] card = new String[3];
                Map<String, Object> e = checkCard(q.get("TxtCardNo"), q.getOrDefault("DrpLstExpMM", "") + q.getOrDefault("DrpLstExpYY", ""), q.getOrDefault("TxtCVV2", ""), card);
                if (e == null) return page(s.result = complete(s, card));
                msg = "<p style='color:red'>" + e.get("resultStringE") + "</p>";
            }
            return page("<h3>Pay " + money(s.amount) + " NIS</h3>" + msg + "<form method='post' action='" + base + "/pay'><input type='hidden' name='s' value='" + s.id + "'>"
                    + "<p>Card number <input name='TxtCardNo' autocomplete='off'></p><p>Expiry month <input name='DrpLstExpMM' size='2'> year <input name='DrpLstExpYY' size='2'></p>"
                    + "<p>CVV <input name='TxtCVV2' size='4'></p><p><input type='submit' value='Pay'></p></form>");
        }
    }

    private String complete(Session s, String[] card) {
        String et = etrans();
        if (s.kind.equals("charge")) {
            Agreement a = st.agreement(s.agreeNo);
            Map<String, Object> e = chargeError(a, s.meterNo, s.amount);
            if (e != null) return "<p>Payment refused: " + e.get("resultStringE") + "</p>";
            Charge c = charge(a, s.amount, et);
            return "<p>Paid " + money(s.amount) + " NIS with card " + card[0] + " (transaction " + et + ").</p><p>" + c.consQTY + " kWh, STS token <b>" + c.STSToken
                    + "</b>, receipt " + c.receiptNo + ".</p><p>" + tokenMsg(c) + "</p>";
        }
        List<Voucher> vs = new ArrayList<>();
        for (String k : s.opKeys) { Voucher v = reserved(k, s.device); if (v == null) return "<p>Payment refused: " + ERR.get(1613)[0] + "</p>"; vs.add(v); }
        for (Voucher v : vs) payBill(v, v.remainAMT, "bill", et);
        return "<p>Paid " + money(s.amount) + " NIS for " + vs.size() + " bill(s) with card " + card[0] + " (transaction " + et + ").</p>";
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>Bank payment page</title></head><body>" + body + "</body></html>";
    }
}
