// Stand-in for the payroll server (stubs/server): the app's server can't be had here.
package com.telvivo.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shapes of seed.json and of the server's in-memory state. Seeded users are kept as they are read
 * and changed in place; employer data (banners, banks, orders, ...) is passed back as written.
 */
final class Data {
    private Data() {
    }

    static final class Seed {
        int smsTtlSeconds = 300;
        List<Image> images = new ArrayList<>();
        JsonArray banners = new JsonArray();
        JsonArray banks = new JsonArray();
        Map<String, String> baseInfo = new HashMap<>();
        List<JsonObject> orders = new ArrayList<>();
        List<ElectricAccount> electricAccounts = new ArrayList<>();
        User newUser = new User();
        List<User> users = new ArrayList<>();
    }

    /** A picture the server draws at start and serves under /files/{id}. */
    static final class Image {
        String id;
        String color;
    }

    static final class ElectricAccount {
        String idCode;
        String name;
        String account;
        String reservePhone;
    }

    static final class User {
        String id;
        String rndId;
        String phone;
        String password;
        String cashPassword;
        String nickname;
        String name;
        String gender;
        String avatar;
        String idCode;
        String bankAccount;
        int authStatus = 1;
        double salaryAccount;
        double salaryQuota;
        double preBorrowAccount;
        double preborrowQuota;
        Card bankCard;
        Current currentOrder;
        String level = "1";
        List<JsonObject> workProcess = new ArrayList<>();
        List<Entry> salaryLedger = new ArrayList<>();
        List<Entry> preborrowLedger = new ArrayList<>();
        List<JsonObject> moneyRecords = new ArrayList<>();
        List<News> news = new ArrayList<>();
        Map<String, Integer> pushOpen = new HashMap<>();
        Map<String, String> devTokens = new HashMap<>();
    }

    static final class Card {
        int id;
        int bankId;
        String bank;
        String cardNumber;
        String name;
        String reservePhone;
        String cardPic;
    }

    static final class Current {
        String orderNo;
        int status;
        String reason;
        List<WorkDay> workDays = new ArrayList<>();
    }

    static final class WorkDay {
        int daysAgo;
        double workHour;
    }

    /** One movement of the salary or the advance account (the "detail" type numbering). */
    static final class Entry {
        int id;
        int type;
        int cashStatus;
        double money;
        String createTime;
        String workTime;
        String remark;
    }

    static final class News {
        int id;
        int isRead;
        int messageType;
        int objectId;
        String createTime;
        String title;
        String content;
        String name;
    }

    static final class Upload {
        final String name;
        final String filename;
        final String contentType;
        final byte[] data;

        Upload(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }
}
