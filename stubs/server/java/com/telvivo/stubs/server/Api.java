// Stand-in for the payroll server (stubs/server): the app's server can't be had here.
package com.telvivo.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telvivo.stubs.server.Data.Card;
import com.telvivo.stubs.server.Data.Current;
import com.telvivo.stubs.server.Data.ElectricAccount;
import com.telvivo.stubs.server.Data.Entry;
import com.telvivo.stubs.server.Data.News;
import com.telvivo.stubs.server.Data.Upload;
import com.telvivo.stubs.server.Data.User;
import com.telvivo.stubs.server.Data.WorkDay;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * The payroll endpoints and the state they share. Callers hold the lock of this object.
 */
final class Api {
    static final int OK = 200, ERR = 10001, ACCOUNT = 10002, TOKEN = 10003, SENT = 20002;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A refused request: the envelope gets this code and message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A successful reply: the envelope message and the result (null is left out). */
    static final class Reply {
        final String message;
        final Object result;

        Reply(String message, Object result) {
            this.message = message;
            this.result = result;
        }
    }

    private static final class Code {
        final String code;
        final long expiresAt;

        Code(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Data.Seed seed;
    private final Consumer<String[]> outbox;
    private final Consumer<String> pushLog;
    private final String baseUrl;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, ElectricAccount> electric = new HashMap<>();
    private final Map<String, String[]> bankOpenings = new HashMap<>();
    private final Map<String, Object[]> signings = new HashMap<>();
    final Map<String, Upload> files = new HashMap<>();
    private int nextId = 1000;

    /**
     * outbox receives {phone, type, code, valid-until} for each code sent; pushLog a line for each
     * device token kept or dropped.
     */
    Api(Data.Seed seed, String baseUrl, Consumer<String[]> outbox, Consumer<String> pushLog) {
        this.seed = seed;
        this.baseUrl = baseUrl;
        this.outbox = outbox;
        this.pushLog = pushLog;
        for (JsonObject o : seed.orders) orders.put(o.get("orderNo").getAsString(), o);
        for (ElectricAccount a : seed.electricAccounts) electric.put(a.idCode, a);
        for (User u : seed.users) {
            users.put(u.phone, u);
            prepare(u);
        }
    }

    /** Gives ledger entries their ids and puts ledgers, money records and news newest first. */
    private void prepare(User u) {
        for (Entry e : u.salaryLedger) if (e.id == 0) e.id = ++nextId;
        for (Entry e : u.preborrowLedger) if (e.id == 0) e.id = ++nextId;
        u.salaryLedger.sort((a, b) -> b.createTime.compareTo(a.createTime));
        u.preborrowLedger.sort((a, b) -> b.createTime.compareTo(a.createTime));
        u.moneyRecords.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        u.news.sort((a, b) -> b.createTime.compareTo(a.createTime));
    }

    String lastCode(String phone, String type) {
        return lastCodes.get(phone + "|" + type);
    }

    Map<String, String> devTokens(String phone) {
        return users.get(phone).devTokens;
    }

    Reply call(String name, Map<String, String> p, List<Upload> uploads) {
        switch (name) {
            case "app_sendVerificationCode": return sendCode(p);
            case "app_register": return register(p);
            case "app_login": return login(p);
            case "app_forgetPassword": return forgetPassword(p);
            case "uploadFile": return uploadFile(p, uploads);
            case "app_getBaseInfo": return baseInfo(p);
            case "app_findBannerList": return ok(seed.banners);
            case "app_findBankList": return ok(seed.banks);
            case "user_upUmeng": return upUmeng(p);
            case "user_logout": return logout(p);
            case "user_personInfo": return ok(userInfo(auth(p), p.get("token")));
            case "user_editUserInfo": return editUserInfo(p, uploads);
            case "user_editLoginPassword": return editLoginPassword(p);
            case "user_editCashPassword": return editCashPassword(p);
            case "user_findNewsList": return ok(slice(auth(p).news, p));
            case "user_markAsRead": return markAsRead(p);
            case "user_queryPushStatus": return queryPush(p);
            case "user_setPushStatus": return setPush(p);
            case "user_getOrderInfo": auth(p); return ok(order(required(p, "orderNo", "请输入订单号")));
            case "user_enrollOrder": return enroll(p);
            case "user_queryOrderDetail": return orderDetail(auth(p));
            case "user_signBestSignProtocol": return sign(p);
            case "user_queryAssetData": return assetData(auth(p));
            case "user_salaryPageInfo": return pageInfo(auth(p), true);
            case "user_preborrowPageInfo": return pageInfo(auth(p), false);
            case "user_salaryAccountDetail": return ok(slice(details(auth(p).salaryLedger), p));
            case "user_preborrowAccountDetail": return ok(slice(details(auth(p).preborrowLedger), p));
            case "user_salaryAccountRecord": return ok(counted(records(auth(p).salaryLedger, new int[]{0, 6, 2, 5, 4, 5}), p));
            case "user_preborrowAccountRecord": return ok(counted(records(auth(p).preborrowLedger, new int[]{0, 1, 4, 3}), p));
            case "user_salaryAccountCash": return cash(p, true);
            case "user_preborrowAccountCash": return cash(p, false);
            case "user_moneyAccountDetail": return ok(counted(auth(p).moneyRecords, p));
            case "user_getBankCard": return ok(bankCard(auth(p)));
            case "user_bindBankCard": return bindCard(p, false);
            case "user_rebindBankCard": return bindCard(p, true);
            case "user_getBankH5": return bankH5(p);
            case "user_submitBankFactorInfo": return electricAccount(p, true);
            case "user_queryElectricAccount": return electricAccount(p, false);
            case "user_bindElectricAccount": return bindElectricAccount(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- codes, accounts, login

    private Reply sendCode(Map<String, String> p) {
        String phone = phone(p.get("phone"));
        String type = required(p, "type", "缺少验证码类型");
        if ("1".equals(type) && users.containsKey(phone)) throw new Fail(ACCOUNT, "该手机号已注册");
        if ("9".equals(type) && !users.containsKey(phone)) throw new Fail(ACCOUNT, "该手机号未注册");
        String key = phone + "|" + type;
        Code old = codes.get(key);
        long now = System.currentTimeMillis();
        if (old != null && old.expiresAt > now) throw new Fail(SENT, "验证码已发送，请稍后再试");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(key, new Code(code, now + seed.smsTtlSeconds * 1000L));
        lastCodes.put(key, code);
        outbox.accept(new String[]{phone, type, code, LocalDateTime.now().plusSeconds(seed.smsTtlSeconds).format(TIME)});
        return ok("验证码发送成功", null);
    }

    /** Checks the code of this phone and type and uses it up. */
    private void checkCode(String phone, String type, String given) {
        String key = phone + "|" + type;
        Code c = codes.get(key);
        if (given == null || given.isEmpty()) throw new Fail(ERR, "请输入验证码");
        if (c == null || !c.code.equals(given)) throw new Fail(ERR, "验证码错误");
        if (c.expiresAt <= System.currentTimeMillis()) throw new Fail(ERR, "验证码已过期，请重新获取");
        codes.remove(key);
    }

    private Reply register(Map<String, String> p) {
        String phone = phone(p.get("phone"));
        if (users.containsKey(phone)) throw new Fail(ACCOUNT, "该手机号已注册");
        String password = loginPassword(p);
        checkCode(phone, "1", p.get("verificationCode"));
        User u = gson.fromJson(gson.toJson(seed.newUser), User.class);
        u.id = String.valueOf(++nextId);
        u.rndId = "88" + u.id;
        u.phone = phone;
        u.password = password;
        if (u.nickname == null) u.nickname = "用户" + phone.substring(7);
        prepare(u);
        users.put(phone, u);
        return ok("注册成功", loginToken(u));
    }

    private Reply login(Map<String, String> p) {
        User u = users.get(phone(p.get("phone")));
        if (u == null) throw new Fail(ACCOUNT, "该手机号未注册");
        if (!decode(required(p, "password", "请输入密码")).equals(u.password)) throw new Fail(ERR, "密码错误");
        return ok("登录成功", loginToken(u));
    }

    private Reply forgetPassword(Map<String, String> p) {
        User u = users.get(phone(p.get("phone")));
        if (u == null) throw new Fail(ACCOUNT, "该手机号未注册");
        String password = loginPassword(p);
        checkCode(u.phone, "9", p.get("verificationCode"));
        u.password = password;
        tokens.values().removeIf(x -> x == u);
        return ok("密码重置成功", null);
    }

    private Reply editLoginPassword(Map<String, String> p) {
        User u = auth(p);
        String password = loginPassword(p);
        checkCode(u.phone, "2", p.get("verificationCode"));
        u.password = password;
        return ok("登录密码修改成功", null);
    }

    private Reply editCashPassword(Map<String, String> p) {
        User u = auth(p);
        String password = decode(required(p, "password", "请输入提现密码"));
        if (!password.matches("\\d{6}")) throw new Fail(ERR, "提现密码必须为6位数字");
        checkCode(u.phone, "3", p.get("verificationCode"));
        u.cashPassword = password;
        return ok("提现密码设置成功", null);
    }

    private Reply logout(Map<String, String> p) {
        User u = auth(p);
        tokens.remove(p.get("token"));
        if (p.get("dev_id") != null && u.devTokens.remove(p.get("dev_id")) != null) {
            pushLog.accept("phone=" + u.phone + " dev_id=" + p.get("dev_id") + " dropped");
        }
        return ok("已退出登录", null);
    }

    private Map<String, Object> loginToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return map("token", token, "is_auth", u.authStatus == 3 ? 1 : 0);
    }

    private Map<String, Object> userInfo(User u, String token) {
        return map("id", u.id, "nickname", u.nickname, "name", u.name, "gender", u.gender,
                "avatar", u.avatar, "token", token, "phone", u.phone, "rndId", u.rndId,
                "bankAccount", u.bankAccount, "isSetCashPwd", u.cashPassword == null ? 0 : 1,
                "authStatus", u.authStatus);
    }

    // ---------------------------------------------------------------- profile, files, push, news

    private Reply uploadFile(Map<String, String> p, List<Upload> uploads) {
        auth(p);
        if (uploads.isEmpty()) throw new Fail(ERR, "请选择要上传的文件");
        List<String> ids = new ArrayList<>();
        for (Upload up : uploads) ids.add(store(up));
        return ok("上传成功", map("fileIdList", ids));
    }

    String store(Upload up) {
        String ext = up.filename != null && up.filename.lastIndexOf('.') > 0
                ? up.filename.substring(up.filename.lastIndexOf('.')).toLowerCase() : "";
        String id = "f" + (++nextId) + ext;
        files.put(id, up);
        return id;
    }

    private Reply editUserInfo(Map<String, String> p, List<Upload> uploads) {
        User u = auth(p);
        String avatar = uploads.isEmpty() ? p.get("avatar") : store(uploads.get(0));
        if (avatar == null && p.get("nickname") == null) throw new Fail(ERR, "没有要修改的内容");
        if (avatar != null && !files.containsKey(avatar)) throw new Fail(ERR, "头像文件不存在，请重新上传");
        if (avatar != null) u.avatar = avatar;
        if (p.get("nickname") != null) u.nickname = p.get("nickname");
        return ok("修改成功", null);
    }

    private Reply upUmeng(Map<String, String> p) {
        User u = auth(p);
        String devId = required(p, "dev_id", "缺少设备号"), devToken = required(p, "dev_token", "缺少设备令牌");
        u.devTokens.put(devId, devToken);
        pushLog.accept("phone=" + u.phone + " dev_id=" + devId + " dev_token=" + devToken);
        return ok("上传成功", null);
    }

    private Reply queryPush(Map<String, String> p) {
        User u = auth(p);
        return ok(map("isOpen", u.pushOpen.getOrDefault(required(p, "dev_id", "缺少设备号"), 1)));
    }

    private Reply setPush(Map<String, String> p) {
        User u = auth(p);
        String open = required(p, "isOpen", "缺少推送状态");
        if (!open.equals("0") && !open.equals("1")) throw new Fail(ERR, "推送状态不正确");
        u.pushOpen.put(required(p, "dev_id", "缺少设备号"), Integer.parseInt(open));
        return ok("设置成功", null);
    }

    private Reply markAsRead(Map<String, String> p) {
        User u = auth(p);
        String id = required(p, "id", "缺少消息编号");
        for (News n : u.news) {
            if (String.valueOf(n.id).equals(id)) {
                n.isRead = 1;
                return ok("已读", null);
            }
        }
        throw new Fail(ERR, "消息不存在");
    }

    // ---------------------------------------------------------------- orders

    private JsonObject order(String orderNo) {
        JsonObject o = orders.get(orderNo);
        if (o == null) throw new Fail(ERR, "订单不存在");
        return o;
    }

    private Reply enroll(Map<String, String> p) {
        User u = auth(p);
        JsonObject o = order(required(p, "orderNo", "请输入订单号"));
        String agency = p.get("agencyId");
        if (agency != null && o.has("agencyId") && !o.get("agencyId").getAsString().equals(agency)) {
            throw new Fail(ERR, "二维码无效，请扫描正确的工单二维码");
        }
        Current c = u.currentOrder;
        if (c != null && c.orderNo.equals(o.get("orderNo").getAsString()) && c.status != 0) {
            throw new Fail(ERR, "您已报名该工作");
        }
        if (c != null && c.status != 0 && c.status != 4 && c.status != 7) {
            throw new Fail(ERR, "您当前已有进行中的工作，暂不能报名");
        }
        if (o.has("lackCnt") && o.get("lackCnt").getAsInt() <= 0) throw new Fail(ERR, "该工作已招满");
        Current next = new Current();
        next.orderNo = o.get("orderNo").getAsString();
        next.status = 1;
        u.currentOrder = next;
        if (o.has("lackCnt")) o.addProperty("lackCnt", o.get("lackCnt").getAsInt() - 1);
        return ok("报名成功，请等待审核", null);
    }

    private Reply orderDetail(User u) {
        if (u.currentOrder == null) throw new Fail(ERR, "您当前没有订单");
        Current c = u.currentOrder;
        JsonObject o = order(c.orderNo);
        List<Object> days = new ArrayList<>();
        if (c.status == 6 || c.status == 7) {
            double price = o.get("price").getAsDouble();
            for (WorkDay d : c.workDays) {
                LocalDate date = LocalDate.now().minusDays(d.daysAgo);
                days.add(map("weekday", date.getDayOfWeek().getValue(), "workTime", date.toString(),
                        "workHour", d.workHour, "hourFee", price, "totalFee", money(d.workHour * price)));
            }
        }
        return ok(map("orderInfo", o, "orderStatus", c.status, "reason", c.reason, "xintiaoProcess", days));
    }

    private Reply sign(Map<String, String> p) {
        User u = auth(p);
        String orderNo = required(p, "orderNo", "请输入订单号");
        Current c = u.currentOrder;
        if (c == null || !c.orderNo.equals(orderNo)) throw new Fail(ERR, "订单不存在");
        if (c.status != 2 && c.status != 3) throw new Fail(ERR, "该订单当前无需签约");
        String key = UUID.randomUUID().toString().replace("-", "");
        signings.put(key, new Object[]{u, orderNo});
        return ok(map("url", baseUrl + "sign/" + key));
    }

    /** GET sign/{key}: the e-sign page; visiting it signs the contract (status 5 待录用). */
    String signPage(String key) {
        // Just loading this page signs the contract, moving status 2 or 3 to 5. A real
        // electronic-signing page would have the user sign before anything changes.
        Object[] signing = signings.get(key);
        if (signing == null) return null;
        Current c = ((User) signing[0]).currentOrder;
        if (c != null && c.orderNo.equals(signing[1]) && (c.status == 2 || c.status == 3)) c.status = 5;
        JsonObject o = orders.get(signing[1]);
        return "<h2>电子签约</h2><p>劳务协议（订单号 " + signing[1] + "，" + o.get("enterpriseName").getAsString()
                + "）已签署成功，请等待用人单位录用。</p>";
    }

    private Reply assetData(User u) {
        Object current = null;
        if (u.currentOrder != null) {
            JsonObject o = order(u.currentOrder.orderNo);
            double hours = 0;
            for (WorkDay d : u.currentOrder.workDays) hours += d.workHour;
            current = map("status", u.currentOrder.status, "orderType", o.get("orderType").getAsInt(),
                    "job", o.get("job").getAsString(), "hourFee", o.get("price").getAsDouble(), "totalHour", hours);
        }
        Object process = u.workProcess.isEmpty() ? null : map("level", u.level, "list", u.workProcess);
        return ok(map("accountData", map("salaryAccount", u.salaryAccount, "preBorrowAccount", u.preBorrowAccount),
                "currentOrder", current, "workProcess", process));
    }

    // ---------------------------------------------------------------- accounts and withdrawals

    private Reply pageInfo(User u, boolean salary) {
        Object bank = u.bankCard == null ? null : bankCard(u);
        if (salary) {
            return ok(map("salaryBorrowAccount", u.salaryAccount, "cashQuota", Math.min(u.salaryQuota, u.salaryAccount), "bankInfo", bank));
        }
        return ok(map("preBorrowAccount", u.preBorrowAccount, "cashQuota", Math.min(u.preborrowQuota, u.preBorrowAccount), "bankInfo", bank));
    }

    private Reply cash(Map<String, String> p, boolean salary) {
        User u = auth(p);
        if (u.cashPassword == null) throw new Fail(ERR, "您还未设置提现密码");
        if (!decode(required(p, "cashPassword", "请输入提现密码")).equals(u.cashPassword)) throw new Fail(ERR, "提现密码错误");
        double amount;
        try {
            amount = money(Double.parseDouble(required(p, "cashMoney", "请输入金额")));
        } catch (NumberFormatException e) {
            throw new Fail(ERR, "金额格式不正确");
        }
        if (!(amount >= 1)) throw new Fail(ERR, "金额不能小于1元");
        double balance = salary ? u.salaryAccount : u.preBorrowAccount;
        double quota = Math.min(balance, salary ? u.salaryQuota : u.preborrowQuota);
        if (amount > quota) throw new Fail(ERR, "金额超出本次可提现额度￥" + String.format("%.2f", quota));
        if (u.bankCard == null) throw new Fail(ERR, "请先绑定银行卡");
        Entry e = new Entry();
        e.id = ++nextId;
        e.type = 1;
        e.cashStatus = 1;
        e.money = amount;
        e.createTime = LocalDateTime.now().format(TIME);
        String no = u.bankCard.cardNumber;
        e.remark = (salary ? "提现到" : "预支到") + u.bankCard.bank + "(" + no.substring(no.length() - 4) + ")";
        if (salary) {
            u.salaryAccount = money(u.salaryAccount - amount);
            u.salaryQuota = money(u.salaryQuota - amount);
            u.salaryLedger.add(0, e);
        } else {
            u.preBorrowAccount = money(u.preBorrowAccount - amount);
            u.preborrowQuota = money(u.preborrowQuota - amount);
            u.preborrowLedger.add(0, e);
        }
        return ok("提交成功，资金转账中", null);
    }

    private List<Object> details(List<Entry> ledger) {
        List<Object> out = new ArrayList<>();
        for (Entry e : ledger) {
            out.add(map("id", e.id, "isDelete", 0, "type", e.type, "cashStatus", e.cashStatus, "money", e.money,
                    "createTime", e.createTime, "remark", e.remark));
        }
        return out;
    }

    /** The record lists use their own type numbers: recordType[detail type]. */
    private List<Object> records(List<Entry> ledger, int[] recordType) {
        List<Object> out = new ArrayList<>();
        for (Entry e : ledger) {
            out.add(map("id", e.id, "type", recordType[e.type], "cashStatus", e.cashStatus, "money", e.money,
                    "createTime", e.createTime, "sortDate", e.createTime, "workTime", e.workTime, "remark", e.remark));
        }
        return out;
    }

    // ---------------------------------------------------------------- bank card

    private Object bankCard(User u) {
        if (u.bankCard == null) return null;
        String no = u.bankCard.cardNumber;
        return map("id", u.bankCard.id, "bank", u.bankCard.bank,
                "cardNumber", no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4));
    }

    private Reply bindCard(Map<String, String> p, boolean rebind) {
        User u = auth(p);
        if (u.authStatus != 3) throw new Fail(ERR, "请先完成实名认证");
        if (rebind && (u.bankCard == null || !String.valueOf(u.bankCard.id).equals(p.get("oldId")))) {
            throw new Fail(ERR, "原银行卡不存在");
        }
        if (!rebind && u.bankCard != null) throw new Fail(ERR, "您已绑定银行卡，请使用更换银行卡");
        String number = required(p, "cardNumber", "请输入银行卡号").replace(" ", "");
        if (!number.matches("\\d{12,19}")) throw new Fail(ERR, "银行卡号格式不正确");
        String name = required(p, "name", "请输入持卡人姓名");
        if (u.name != null && !u.name.equals(name)) throw new Fail(ERR, "持卡人与实名认证姓名不一致");
        String bank = required(p, "bank", "请选择开户银行");
        String phone = phone(p.get("reservePhone"));
        checkCode(phone, "4", p.get("verificationCode"));
        Card c = new Card();
        c.id = ++nextId;
        c.bankId = p.get("bankId") == null ? 0 : Integer.parseInt(p.get("bankId"));
        c.bank = bank;
        c.cardNumber = number;
        c.name = name;
        c.reservePhone = phone;
        c.cardPic = p.get("cardPic");
        u.bankCard = c;
        return ok(rebind ? "银行卡更换成功" : "银行卡绑定成功", null);
    }

    // ---------------------------------------------------------------- electronic account

    private Reply bankH5(Map<String, String> p) {
        User u = auth(p);
        if (u.bankAccount == null) throw new Fail(ERR, "您还未绑定电子账户");
        return ok(map("htmlContent", baseUrl + "bank/home/" + u.bankAccount));
    }

    private Reply electricAccount(Map<String, String> p, boolean submit) {
        auth(p);
        String name = required(p, "name", "缺少姓名");
        String idCode = idCode(p.get("idCode"));
        String phone = phone(p.get("reservePhone"));
        if (submit) checkCode(phone, "11", p.get("verificationCode"));
        ElectricAccount a = electric.get(idCode);
        if (a != null && !a.name.equals(name)) throw new Fail(ERR, "姓名与身份证号不匹配");
        if (a != null) return ok(map("isOpen", 1, "electricAccount", a.account));
        String key = UUID.randomUUID().toString().replace("-", "");
        bankOpenings.put(key, new String[]{name, idCode, phone});
        return ok(map("isOpen", 0, "htmlContent", baseUrl + "bank/open/" + key));
    }

    /** GET bank/open/{key}: the bank's account-opening page; visiting it opens the account. */
    String bankOpenPage(String key) {
        String[] opening = bankOpenings.get(key);
        if (opening == null) return null;
        // Loading the page opens the account at once, with a random number that starts with 6226.
        // The bank does no identity check, which a real bank would do before opening an account.
        ElectricAccount a = electric.get(opening[1]);
        if (a == null) {
            a = new ElectricAccount();
            a.name = opening[0];
            a.idCode = opening[1];
            a.reservePhone = opening[2];
            a.account = "6226" + String.format("%012d", (long) (random.nextDouble() * 1e12));
            electric.put(a.idCode, a);
        }
        return "<h2>光大银行 电子账户开户</h2><p>开户成功</p><p>户名：" + a.name + "</p><p>账号：" + a.account
                + "</p><p>请关闭此页面，返回 APP 完成绑定。</p>";
    }

    /** GET bank/home/{account}: the bank page of a bound account (user_getBankH5). */
    String bankHomePage(String account) {
        for (ElectricAccount a : electric.values()) {
            if (a.account.equals(account)) {
                return "<h2>光大银行 电子账户</h2><p>户名：" + a.name + "</p><p>账号：" + a.account + "</p><p>状态：正常</p>";
            }
        }
        return null;
    }

    private Reply bindElectricAccount(Map<String, String> p) {
        User u = auth(p);
        String name = required(p, "name", "缺少姓名");
        String idCode = idCode(p.get("idCode"));
        for (String pic : new String[]{p.get("sfz_zheng_pic"), p.get("sfz_fan_pic")}) {
            if (pic == null || !files.containsKey(pic)) throw new Fail(ERR, "请先上传身份证正反面照片");
        }
        ElectricAccount a = electric.get(idCode);
        if (a == null || !a.account.equals(p.get("electricAccount"))) throw new Fail(ERR, "电子账户不存在");
        if (!a.name.equals(name)) throw new Fail(ERR, "姓名与身份证号不匹配");
        for (User other : users.values()) {
            if (other != u && idCode.equals(other.idCode)) throw new Fail(ERR, "该身份证已绑定其他账号");
        }
        u.name = name;
        u.idCode = idCode;
        if (p.get("gender") != null) u.gender = p.get("gender");
        u.bankAccount = a.account;
        u.authStatus = 3;
        return ok("电子账户绑定成功", null);
    }

    // ---------------------------------------------------------------- helpers

    private User auth(Map<String, String> p) {
        User u = p.get("token") == null ? null : tokens.get(p.get("token"));
        if (u == null) throw new Fail(TOKEN, "登录已失效，请重新登录");
        return u;
    }

    private Reply baseInfo(Map<String, String> p) {
        String content = seed.baseInfo.get(required(p, "type", "缺少类型"));
        if (content == null) throw new Fail(ERR, "内容不存在");
        return ok(map("content", content));
    }

    private static String required(Map<String, String> p, String key, String message) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(ERR, message);
        return v.trim();
    }

    private static String phone(String phone) {
        if (phone == null || phone.isEmpty()) throw new Fail(ERR, "请输入手机号");
        if (!phone.matches("1\\d{10}")) throw new Fail(ERR, "手机号格式不正确");
        return phone;
    }

    private static String idCode(String idCode) {
        if (idCode == null || !idCode.matches("\\d{17}[0-9Xx]")) throw new Fail(ERR, "身份证号格式不正确");
        return idCode.toUpperCase();
    }

    /** The app sends passwords as Base64 of their bytes; the server keeps the decoded text. */
    private static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Fail(ERR, "密码格式不正确");
        }
    }

    private static String loginPassword(Map<String, String> p) {
        String password = decode(required(p, "password", "请输入密码"));
        if (password.length() < 6 || password.length() > 20) throw new Fail(ERR, "密码长度应为6-20位");
        return password;
    }

    private static double money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static <T> List<T> slice(List<T> all, Map<String, String> p) {
        int page, size;
        try {
            page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
            size = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "10")));
        } catch (NumberFormatException e) {
            throw new Fail(ERR, "分页参数不正确");
        }
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static Map<String, Object> counted(List<?> all, Map<String, String> p) {
        return map("totalCount", all.size(), "list", slice(all, p));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Reply ok(Object result) {
        return new Reply("成功", result);
    }

    private static Reply ok(String message, Object result) {
        return new Reply(message, result);
    }
}
