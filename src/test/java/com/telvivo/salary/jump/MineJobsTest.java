/*
 * Drives the mine tab and the screens behind it from end to end: the profile and avatar upload,
 * the two-sided identity card check, binding or opening an electronic account, and adding, listing
 * and replacing bank cards, plus the web page screen. Each test logs an account in, launches the
 * app and works through taps, typed text and photos, checking toasts, view texts and what the
 * server then returns. Every photo is a PNG from png, whose text chunk carries the printed card
 * words that recognition reads. State shared across screens lives in the AccountUtil singleton and
 * in the identity card kept by SavedInstanceUtils.
 */
package com.telvivo.salary.jump;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.webkit.WebView;

import com.telvivo.salary.jump.fragment.NaviHomeTabMineFragment;
import com.telvivo.salary.jump.fragment.appointer.NaviHomeTabMineAppointer;
import com.telvivo.salary.jump.model.BankBean;
import com.telvivo.salary.jump.model.IdCardBean;
import com.telvivo.salary.jump.model.UserInfoBean;
import com.telvivo.salary.jump.utils.AccountUtil;
import com.telvivo.salary.jump.utils.SavedInstanceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The mine tab, profile, identity check, electronic account, bank cards, web page. */
public class MineJobsTest extends AppTestBase {
    /**
     * ID_WANG is appended to the card front text, so the number read from the photo is the same
     * one sent to the server in authenticatedWangFang.
     */
    private static final String PHONE2 = "13800000002", ID_WANG = "440106199205203218";
    /**
     * One printed field per line; the address is split over two lines, and the identity test
     * expects the saved address to have them joined.
     */
    private static final String FRONT_WANG = "姓名 王芳\n性别 女\n出生 1992年5月20日\n住址 广州市越秀区\n中山路1号\n公民身份号码 " + ID_WANG;
    /**
     * The end of the validity range is what the identity test later finds saved as validDate,
     * rewritten with dashes.
     */
    private static final String BACK = "签发机关 广州市公安局\n有效期限 2015.01.01-2035.01.01";
    /**
     * The card number is printed in groups, but the entry field must show the digits joined; the
     * debit card type line shows as the savings label, and swapping it for the credit card type
     * gets the card refused.
     */
    private static final String CARD = "卡号 6222 0212 3456 7890 999\n银行 工商银行\n类型 借记卡";

    @Test
    public void mineTabShowsServerProfileAndOpensEntries() throws IOException {
        loggedIn(PHONE2, PASSWORD);
        launch().tap("rb_mine");
        until(() -> "小王".equals(text("tv_nickname")));
        assertEquals("id: 880102", text("tv_rndid"));
        assertEquals("未认证", text("tv_auth"));
        // The nickname is changed on the server directly, so the new one can only appear after the
        // pull-to-refresh fetches the profile again.
        post("user_editUserInfo", "nickname", "新昵称");
        phone.pull("swiperefreshlayout");
        until(() -> "新昵称".equals(text("tv_nickname")));
        for (String gated : new String[]{"ll_auth", "ll_bank"}) { // the OCR licence check stays in force
            phone.tap(gated);
            // With no recognition token obtained, each gated tap only toasts and the navigation
            // screen stays on top.
            assertTrue(phone.screen().contains("toast: 百度token还未成功获取，请稍后再试"));
            assertEquals("NavigationActivity", top());
        }
        phone.tap("ll_help");
        assertEquals("帮助中心", text("tv_toolbar_title"));
        assertEquals("https://help.example/appweb/HelpCenter.html", shadowOf(webView()).getLastLoadedUrl());
        phone.back();
        phone.tap("ll_setting");
        assertEquals("SettingActivity", top());
        phone.back();
        phone.tap("ll_person_center");
        // This account has not passed the identity check, so name and sex show the unknown label.
        until(() -> "13800000002".equals(text("tv_phone")));
        assertEquals("未知", text("tv_name"));
        assertEquals("未知", text("tv_sex"));
        phone.back();
        AccountUtil.getInstance().setToken("stale"); // the server answers 10003
        phone.tap("ll_person_center");
        // A rejected token must end on the no-data layer with the loading text gone, so the page
        // never stays stuck on loading.
        until(() -> phone.find("libbase_state_nodata", 0) != null);
        assertNull(phone.find("text:加载中...", 0));
    }

    @Test
    public void profileNewAvatarIsUploadedAndSaved() throws IOException {
        loggedIn(PHONE, PASSWORD);
        launch().tap("rb_mine");
        phone.tap("ll_person_center");
        until(() -> "李明".equals(text("tv_name")));
        assertEquals("男", text("tv_sex"));
        assertEquals(PHONE, text("tv_phone"));
        for (String link : new String[]{"ll_login_pwd", "ll_cash_pwd"}) {
            phone.tap(link);
            assertEquals("ModifyPasswordActivity", top());
            phone.back();
        }
        // Saving before any photo is chosen is refused with a toast.
        phone.tap("tv_save");
        assertEquals("请重新上传头像", phone.lastToast());
        for (String source : new String[]{"tv_photo", "tv_take"}) { // gallery, then camera
            phone.tap("ll_avatarPart");
            phone.tap(source);
            // A PNG with no words is enough here, since only the upload is checked.
            phone.photo(png(""));
            loaded(); // uploaded
        }
        phone.tap("tv_save");
        until(() -> "NavigationActivity".equals(top()));
        assertEquals("头像已更新", phone.lastToast());
        // Pulls the avatar value out of the raw JSON; if the pattern finds no match, replaceAll
        // returns the whole body, and the file-name check below then fails.
        String avatar = post("user_personInfo").replaceAll(".*\"avatar\":\"([^\"]+)\".*", "$1");
        assertTrue(avatar, avatar.matches("f\\d+\\.jpg")); // the uploaded file
        until(() -> avatar.equals(AccountUtil.getInstance().getUserInfo().avatar)); // mine fetched it again
        // The image request is kept as the view's tag; once it is complete the new avatar has
        // loaded into the head image.
        until(() -> ((com.bumptech.glide.request.Request) phone.find("cimg_head", 0).getTag()).isComplete()); // and shows it
    }

    @Test
    public void identityCheckReadsBothSidesAndKeepsTheCard() throws IOException {
        loggedIn(PHONE2, PASSWORD);
        launch().tap("cardview_borrow");
        phone.tap("tv_bank_card"); // not authenticated: the dialog asking for the identity check
        phone.tap("ok_btn");
        assertEquals("SafetyAuthActivity", top());
        phone.tap("tv_next");
        assertEquals("请上传身份证正面", phone.lastToast());
        // A photo with no readable words is refused, and the next step shows that it was not kept.
        shoot("img_card_front", "");
        assertEquals("上传的身份证照片无效!请重新上传", phone.lastToast());
        phone.tap("tv_next");
        assertEquals("请上传身份证正面", phone.lastToast()); // a refused photo is not kept
        shoot("img_card_front", "公民身份号码 " + ID_WANG); // only the number read
        assertEquals(ID_WANG, text("tv_cardno"));
        loaded();
        phone.tap("tv_next");
        assertEquals("请上传身份证反面", phone.lastToast());
        // Front-side words on the back slot are refused, so the back is checked for its own
        // fields.
        shoot("img_card_back", FRONT_WANG);
        assertEquals("照片无效,请上传的身份证反面照", phone.lastToast());
        phone.tap("tv_next");
        assertEquals("请上传身份证反面", phone.lastToast());
        shoot("img_card_back", BACK);
        loaded();
        phone.tap("img_card_front");
        // The front slot is tapped, then the screen is recreated before the photo comes back; the
        // result must still fill the front fields on the new instance.
        phone.recreate(); // the screen turns while the camera is open
        phone.photo(png(FRONT_WANG));
        assertEquals("王芳", text("tv_name"));
        assertEquals(ID_WANG, text("tv_cardno"));
        loaded();
        shoot("img_card_back", BACK); // the recreated screen holds only the new front
        loaded();
        phone.tap("tv_next");
        assertEquals("BankAddCebActivity", top());
        // The card parsed from both photos is kept in storage: the birth date and validity end are
        // written with dashes and the two address lines are joined.
        IdCardBean saved = SavedInstanceUtils.getIdCardBean(RuntimeEnvironment.getApplication());
        assertEquals("女", saved.gender);
        assertEquals("广州市越秀区中山路1号", saved.address);
        assertEquals("1992-05-20", saved.birthdate);
        assertEquals("2035-01-01", saved.validDate);
        assertTrue(saved.sfz_zheng_pic.startsWith("f") && saved.sfz_fan_pic.startsWith("f")); // uploaded file ids
        // Back does not leave at once: a dialog asks, ok stays on the bank step and cancel leaves.
        phone.back(); // asks first
        phone.tap("ok_btn"); // 继续认证
        assertEquals("BankAddCebActivity", top());
        phone.back();
        phone.tap("cancel_btn"); // 退出
        phone.back();
        // Opening the identity check again fills name and number from the stored card.
        phone.start("SafetyAuthActivity", null);
        assertEquals("王芳", text("tv_name"));
        assertEquals(ID_WANG, text("tv_cardno"));
    }

    @Test
    public void existingElectronicAccountIsBoundAsSalaryAccount() throws IOException {
        loggedIn(PHONE2, PASSWORD);
        // The server already holds an electronic account for this identity, so the query finds its
        // number.
        toBankAccountStep(FRONT_WANG);
        until(() -> text("tv_bank_info").endsWith("6226620012345678"));
        phone.tap("tv_bank_submit");
        until(() -> "实名认证成功".equals(text("tv_title")));
        String info = post("user_personInfo");
        // The server profile must now hold the verified name, authStatus 3 and the bound account.
        assertTrue(info, info.contains("\"name\":\"王芳\"") && info.contains("\"authStatus\":3")
                && info.contains("\"bankAccount\":\"6226620012345678\""));
        phone.tap("tv_back");
        assertNull(SavedInstanceUtils.getIdCardBean(RuntimeEnvironment.getApplication())); // nothing to reopen at step two
        assertEquals("NavigationActivity", top()); // SafetyAuthActivity closed on the bind-success event
        until(() -> AccountUtil.getInstance().getUserInfo().authStatus == 3); // mine fetched the profile again
    }

    @Test
    public void newElectronicAccountIsOpenedOnTheBankPage() throws IOException {
        loggedIn(PHONE2, PASSWORD);
        // A different name and number give an identity with no account on the server, so the
        // submit button offers to open one.
        toBankAccountStep(FRONT_WANG.replace("王芳", "张三").replace(ID_WANG, "110101199001011237"));
        until(() -> "去开户".equals(text("tv_bank_submit")));
        phone.tap("tv_bank_submit");
        phone.tap("ok_btn"); // 继续开户, after the warning
        // Opening an account leaves the app: the pending intent's data is a server URL under
        // bank/open/.
        assertTrue(String.valueOf(phone.pendingOutside().getData()).startsWith(server.baseUrl() + "bank/open/"));
        phone.back(); // back from the browser
        // Back in the app, the query runs again and finds a 16-digit account starting 6226.
        until(() -> text("tv_bank_info").matches("(?s)查询到您在光大银行的账号\n6226\\d{12}"));
    }

    @Test
    public void authSuccessShowsTheBankAccount() throws IOException {
        loggedIn(PHONE, PASSWORD);
        launch().tap("rb_mine");
        // Waiting for the verified label means the profile has loaded before the success screen
        // reads it.
        until(() -> "已认证".equals(text("tv_auth")));
        phone.start("SafetyAuthSuccessActivity", null);
        assertEquals("查询到您在光大银行的账号\n6226620000001234", text("tv_bank_info"));
    }

    @Test
    public void bankPageOpensFromMineWhenAuthenticated() throws Exception {
        loggedIn(PHONE, PASSWORD);
        launch().tap("rb_mine");
        until(() -> "已认证".equals(text("tv_auth")));
        phone.tap("ll_bank");
        assertEquals("NavigationActivity", top()); // the licence check refuses; behind it, authStatus 3 asks for the page
        // The bank page call is reached by reflection on the fragment's appointer, since the tap
        // itself stops at the licence check.
        Field appointer = NaviHomeTabMineFragment.class.getDeclaredField("appointer");
        appointer.setAccessible(true);
        ((NaviHomeTabMineAppointer) appointer.get(mine())).user_getBankH5();
        until(() -> phone.pendingOutside() != null);
        // The page URL ends with the account number of this verified user.
        assertEquals(server.baseUrl() + "bank/home/6226620000001234", phone.pendingOutside().getDataString());
        assertTrue(phone.screen().contains("HTTP 200"));
    }

    @Test
    public void authStatusLabelsAndTheAuthPrompt() throws IOException {
        loggedIn(PHONE2, PASSWORD);
        launch().tap("rb_mine");
        until(() -> "未认证".equals(text("tv_auth")));
        String[] labels = {"未认证", "认证中", "已认证", "已驳回"};
        // Status n shows labels[n - 1]; for example status 3 gives the verified label, and only
        // then is the nickname selected.
        for (int status = 1; status <= 4; status++) {
            UserInfoBean info = AccountUtil.getInstance().getUserInfo();
            info.authStatus = status;
            mine().respUserInfoBean(info);
            assertEquals(labels[status - 1], text("tv_auth"));
            assertEquals(status == 3, phone.find("tv_nickname", 0).isSelected());
        }
        mine().showAuthDialog(); // ll_bank without authentication, behind the licence check
        until(() -> "去认证".equals(text("ok_btn")));
        phone.tap("ok_btn");
        assertEquals("SafetyAuthActivity", top());
    }

    @Test
    public void bankCardIsReplacedFromTheAdvanceAccount() throws Exception {
        loggedIn(PHONE, PASSWORD);
        launch().tap("cardview_borrow");
        phone.tap("tv_bank_card");
        until(() -> "编辑银行卡".equals(text("tv_toolbar_title")));
        phone.tap("tv_camera");
        phone.photo(png(CARD));
        // The card number read from the photo shows with its spaces removed.
        until(() -> "6222021234567890999".equals(text("et_card_no")));
        phone.tap("tv_next");
        assertEquals("工商银行", text("tv_bank_name"));
        // A debit card is shown as the savings type.
        assertEquals("储蓄卡", text("tv_bank_type"));
        phone.tap("ll_bank_name");
        until(() -> phone.find("text:中国建设银行", 0) != null);
        phone.tap("text:中国建设银行");
        assertEquals("中国建设银行", text("tv_bank_name"));
        phone.tap("ll_bank_type");
        assertEquals("储蓄卡", text("tv_title"));
        // The check mark sits in the same row as the savings title, so the type read from the card
        // is preselected in the picker.
        assertSame(phone.find("tv_title", 0).getParent(), phone.find("img_choice", 0).getParent()); // as read from the card
        phone.tap("text:信用卡");
        assertEquals("信用卡", text("tv_bank_type"));
        phone.tap("tv_protocol");
        until(() -> "WebviewShowActivity".equals(top()));
        assertEquals("用户协议", text("tv_toolbar_title"));
        // The agreement is loaded as HTML data rather than from a URL.
        assertTrue(shadowOf(webView()).getLastLoadDataWithBaseURL().data.contains("<h3>用户协议</h3>"));
        phone.back();
        phone.tap("ckb");
        phone.type("et_phone", PHONE);
        phone.tap("tv_next");
        // After picking the credit card type, the bean passed to the phone step carries
        // bank_card_type 2.
        assertEquals(2, ((BankBean) phone.top().getIntent().getSerializableExtra("KEY_BEAN")).bank_card_type);
        // A code of kind "4" is sent to this phone as soon as the code screen opens, so the test
        // reads it from the server.
        until(() -> server.lastCode(PHONE, "4") != null); // sent on arrival
        phone.type("verification", server.lastCode(PHONE, "4"));
        phone.tap("tv_next");
        until(() -> "AccountBorrowActivity".equals(top())); // the bind-success event closed the screens behind
        assertEquals("已成功绑定银行卡", phone.lastToast());
        until(() -> text("tv_bank_card").matches("中国建设银行 +6222 \\*{4} \\*{4} 0999"));
        // The negative lookahead fails the match if the card id is 80, which shows the bound card
        // got a new record in place of the old one.
        assertTrue(post("user_getBankCard", "type", "1").matches(".*\"id\":(?!80,)\\d+.*")); // the card replaced
    }

    @Test
    public void bankCardListOpensTheAddScreen() throws IOException {
        loggedIn(PHONE, PASSWORD);
        launch().start("BankMgrActivity", null);
        until(() -> phone.find("text:中国工商银行  6222 **** **** 0123", 0) != null);
        // A tap on the existing card row and the add menu item must both open the add screen with
        // the card loaded.
        for (Runnable opener : new Runnable[]{() -> phone.tap("text:中国工商银行  6222 **** **** 0123"), () -> phone.menu("action_add")}) {
            opener.run();
            until(() -> "编辑银行卡".equals(text("tv_toolbar_title"))); // BankAddActivity with the card loaded
            phone.back();
        }
        // The phone is closed so the second account starts from a fresh launch.
        phone.close();
        loggedIn(PHONE2, PASSWORD); // no card: the add row
        launch().start("BankMgrActivity", null);
        until(() -> phone.find("text:+ 添加银行卡", 0) != null);
        phone.tap("text:+ 添加银行卡");
        assertEquals("BankAddActivity", top());
    }

    @Test
    public void webPageLoadsUrlOrFramedTextAndClosesOnComplete() throws Exception {
        launch(); // the login screen
        // Started from the logged-out login screen, so the web page falls back to that screen when
        // it closes.
        AppPageDispatch.beginWebviewActivity(phone.top(), "说明", "<p>正文</p>");
        until(() -> "WebviewShowActivity".equals(top()));
        assertEquals("说明", text("tv_toolbar_title"));
        String html = shadowOf(webView()).getLastLoadDataWithBaseURL().data;
        // Plain text is wrapped in a div that hides horizontal overflow and starts with a style
        // block, and the given text ends it.
        assertTrue(html, html.startsWith("<div style='overflow-x: hidden;width: 100%'><style>") && html.endsWith("<p>正文</p></div>"));
        phone.back();
        AppPageDispatch.beginUrlWebviewActivity(phone.top(), server.baseUrl() + "bank/home/6226620000001234");
        until(() -> "WebviewShowActivity".equals(top()));
        assertEquals(server.baseUrl() + "bank/home/6226620000001234", shadowOf(webView()).getLastLoadedUrl());
        // The page exposes a JavaScript object named hello; calling its completeFn through
        // reflection closes the web screen.
        Object page = shadowOf(webView()).getJavascriptInterface("hello");
        page.getClass().getMethod("completeFn").invoke(page); // as the page's script calls it
        until(() -> "LoginModuleActivity".equals(top()));
    }

    @Test
    public void bankCardHolderAndTypeChecks() throws IOException {
        loggedIn(PHONE, PASSWORD);
        launch().start("BankAddActivity", null);
        // The holder name comes filled in from the logged-in profile.
        assertEquals("李明", text("et_card_name"));
        until(() -> "编辑银行卡".equals(text("tv_toolbar_title")));
        // Each pair is photo words and the toast expected: blank words fail recognition and a
        // credit card is refused, and in both cases the card number stays empty.
        String[][] refused = {{"", "银行卡识别失败！"}, {CARD.replace("借记卡", "信用卡"), "不可添加信用卡！"}};
        for (String[] c : refused) {
            phone.tap("tv_camera");
            phone.photo(png(c[0]));
            assertEquals(c[1], phone.lastToast());
            assertEquals("", text("et_card_no"));
        }
        // An empty holder and another person's name are each refused before the card number is
        // checked.
        String[][] holders = {{"", "请输入持卡人姓名"}, {"张三", "持卡人必须为本人"}};
        for (String[] h : holders) {
            phone.type("et_card_name", h[0]);
            phone.tap("tv_next");
            assertEquals(h[1], phone.lastToast());
        }
        phone.type("et_card_name", "李明");
        phone.tap("tv_next");
        // With the right holder, the empty card number is the next thing refused, and the screen
        // stays open.
        assertEquals("请输入储蓄卡卡号", phone.lastToast());
        assertEquals("BankAddActivity", top());
    }

    @Test
    public void bankNameIsMatchedToTheServerBanks() throws IOException {
        authenticatedWangFang();
        launch().start("BankAddActivity", null);
        // An unknown bank name is kept as read, but after the agreement is ticked the next step
        // asks for a bank from the server's list; a known name goes on to ask for the reserved
        // phone.
        for (String bank : new String[]{"某某银行", "工商银行"}) {
            phone.tap("tv_camera");
            phone.photo(png(CARD.replace("工商银行", bank)));
            loaded();
            phone.tap("tv_next");
            assertEquals(bank, text("tv_bank_name"));
            loaded(); // the server's banks
            phone.tap("tv_next");
            assertEquals("您是否同意用户协议?", phone.lastToast());
            phone.tap("ckb");
            phone.tap("tv_next");
            assertEquals(bank.equals("工商银行") ? "请输入银行预留手机号" : "请选择对应银行", phone.lastToast());
            phone.back();
        }
    }

    @Test
    public void bankPhoneBindsANewCardAndHandlesCodeFailures() throws IOException {
        authenticatedWangFang();
        launch().start("BankMgrActivity", null);
        // The first code screen sends a code of kind "4" on arrival, which is awaited before the
        // second is opened.
        phone.start("BankPhoneActivity", Collections.singletonMap("KEY_BEAN", card(PHONE2)));
        until(() -> server.lastCode(PHONE2, "4") != null);
        phone.start("BankPhoneActivity", Collections.singletonMap("KEY_BEAN", card(PHONE2)));
        loaded(); // 20002, a code is still valid: code entry opens all the same
        // The resend button counts down as it does after a code is sent.
        assertTrue(text("send_verification").endsWith("秒后重新发送"));
        phone.back();
        assertEquals("BankPhoneActivity", top()); // the first one
        // A malformed reserved phone makes the send fail; that screen closes with the toast and
        // the first screen is shown again.
        phone.start("BankPhoneActivity", Collections.singletonMap("KEY_BEAN", card("123")));
        until(() -> "手机号格式不正确".equals(phone.lastToast())); // any other failure closes it
        assertEquals("接收验证码：" + PHONE2, text("tv_phone"));
        phone.tap("tv_next");
        assertEquals("验证码不能为空!", phone.lastToast());
        phone.type("verification", server.lastCode(PHONE2, "4"));
        phone.tap("tv_next");
        until(() -> phone.find("text:中国建设银行  6217 **** **** 5678", 0) != null); // bound: she had no card to rebind
    }

    // ---- helpers ----

    private static BankBean card(String reservePhone) {
        // The bean holds only the fields the phone step reads: holder, card number, bank id and
        // name, and the reserved phone.
        BankBean bean = new BankBean();
        bean.user_name = "王芳";
        bean.bank_card_number = "6217000012345678";
        bean.bankId = 4;
        bean.bank_name = "中国建设银行";
        bean.reservePhone = reservePhone; // a new bean each time: extras are not copied here
        return bean;
    }

    /** The identity check (opened by class), then the electronic-account step up to the account query. */
    private void toBankAccountStep(String front) throws IOException {
        // Runs the identity check with the given front and a valid back, then moves on to the
        // account step.
        launch().start("SafetyAuthActivity", null);
        shoot("img_card_front", front);
        shoot("img_card_back", BACK);
        loaded();
        phone.tap("tv_next");
        // The second tap, with the phone field still empty, shows the prompt, which also checks
        // that the account step is open.
        phone.tap("tv_next");
        assertEquals("请输入手机号", phone.lastToast());
        phone.type("et_phone", PHONE2);
        phone.tap("send_verification");
        // The phone step uses codes of kind "11".
        until(() -> server.lastCode(PHONE2, "11") != null);
        phone.type("et_code", server.lastCode(PHONE2, "11"));
        phone.tap("tv_next");
    }

    /** 王芳 (13800000002) binds her electronic account on the server: authStatus 3, no bank card. */
    private void authenticatedWangFang() throws IOException {
        loggedIn(PHONE2, PASSWORD);
        // Uploads a PNG of the card front as a multipart form carrying the logged-in token, as the
        // app's upload does.
        RequestBody upload = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", AccountUtil.getInstance().getToken())
                .addFormDataPart("file", "id.png", RequestBody.create(MediaType.parse("image/png"), png(FRONT_WANG))).build();
        // Takes the first id in fileIdList; the same uploaded file is then given as both the front
        // and back picture.
        String pic = call("uploadFile", upload).replaceAll(".*\"fileIdList\":\\[\"([^\"]+)\".*", "$1");
        assertTrue(post("user_bindElectricAccount", "name", "王芳", "idCode", ID_WANG, "sfz_zheng_pic", pic, "sfz_fan_pic", pic,
                "electricAccount", "6226620012345678").contains("\"code\":200"));
    }

    /** Until no request shows its progress dialog or loading layer. */
    private void loaded() {
        // Done when no view shows the loading text anywhere on screen.
        until(() -> phone.find("text:加载中...", 0) == null);
    }

    private void shoot(String side, String words) throws IOException {
        // Tapping the slot opens the picker or camera whose result the photo call delivers.
        phone.tap(side);
        phone.photo(png(words));
    }

    private WebView webView() {
        return phone.top().findViewById(R.id.webView);
    }

    private NaviHomeTabMineFragment mine() {
        // Searches the top activity's fragment tree, since the mine fragment may sit inside a
        // parent fragment.
        return find(((FragmentActivity) phone.top()).getSupportFragmentManager());
    }

    /**
     * Depth-first search: a direct match wins, otherwise the child fragments of each added
     * fragment are searched; returns null when none is found.
     */
    private static NaviHomeTabMineFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof NaviHomeTabMineFragment) return (NaviHomeTabMineFragment) f;
            NaviHomeTabMineFragment inner = f.isAdded() ? find(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** A 1x1 grey PNG whose iTXt chunk carries the card's printed words, which the OCR stand-in reads. */
    private static File png(String words) throws IOException {
        // The image data is two deflated zero bytes: the filter byte and the single 8-bit grey
        // sample of the one-pixel scanline.
        ByteArrayOutputStream png = new ByteArrayOutputStream(), idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(new byte[2]);
        }
        // Every PNG file starts with this fixed eight-byte signature.
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // Width 1 and height 1, bit depth 8; the four bytes left at zero give greyscale, default
        // compression and filtering, and no interlace.
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(1).putInt(1).put((byte) 8).array());
        // iTXt layout: keyword card and its null, then the compression flag and method as zero,
        // then an empty language tag and an empty translated keyword, each ended by a null, five
        // nulls in all, followed by the uncompressed UTF-8 words.
        chunk(png, "iTXt", ("card\0\0\0\0\0" + words).getBytes(UTF_8));
        chunk(png, "IDAT", idat.toByteArray());
        // IEND carries no data and closes the file.
        chunk(png, "IEND", new byte[0]);
        File file = File.createTempFile("card", ".png");
        Files.write(file.toPath(), png.toByteArray());
        return file;
    }

    /**
     * Writes one PNG chunk: a big-endian 4-byte data length, the 4-byte type, the data, then a
     * CRC-32 over type and data; the cast to int keeps the CRC's low 32 bits.
     */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(data);
        out.write(ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes(UTF_8)).array());
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
