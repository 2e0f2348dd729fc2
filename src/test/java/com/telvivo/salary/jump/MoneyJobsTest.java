/*
 * Tests the advance and salary accounts from the home screen: balances and quotas, withdrawals
 * confirmed on a password keypad sheet, the record lists with month headers paged thirty rows at a
 * time, and how identity status and a missing card or cash password redirect each step. Each test
 * starts from home, which closes any earlier phone and logs a fixture account in afresh. The open
 * helper chooses menu, start or tap from the id and waits for a given screen. The row helpers read
 * list rows by position, and assertRow also checks that the icon matches the sign of the amount.
 */
package com.telvivo.salary.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.salary.jump.activity.AccountAssetActivity;
import com.telvivo.salary.jump.activity.AccountBorrowActivity;
import com.telvivo.salary.jump.activity.BorrowRecordActivity;
import com.telvivo.salary.jump.activity.BankAddActivity;
import com.telvivo.salary.jump.activity.ConsumeRecordActivity;
import com.telvivo.salary.jump.activity.ModifyPasswordActivity;
import com.telvivo.salary.jump.activity.MoneyAccountDetailActivity;
import com.telvivo.salary.jump.activity.NavigationActivity;
import com.telvivo.salary.jump.activity.PreborrowAccountRecordActivity;
import com.telvivo.salary.jump.activity.SafetyAuthActivity;
import com.telvivo.salary.jump.activity.SalaryAccountRecordActivity;
import com.telvivo.salary.jump.activity.WebviewShowActivity;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.YearMonth;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The advance and salary accounts, withdrawals, and their record and detail lists. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // the phone's screen, as stubs/phone shows it
public class MoneyJobsTest extends AppTestBase {

    /** The back key, then a wait for the screen it leads to, which may reload. */
    private void back() {
        phone.back();
        phone.quiet();
    }

    private void home(String phoneNumber) throws Exception {
        // Any screen still running is allowed to settle before the phone is closed, so work left
        // from an earlier account does not run after the switch.
        if (phone != null) {
            phone.quiet();
            phone.close();
        }
        // Clearing the cached user before logging in keeps the previous account's profile from
        // showing on the new home screen.
        AccountUtil.getInstance().clearUserCache();
        loggedIn(phoneNumber, PASSWORD);
        launch();
        // The home screen counts as ready only once the advance balance view exists.
        until(() -> phone.top() instanceof NavigationActivity && phone.find("tv_preBorrowAccount", 0) != null);
    }

    private void open(String id, Class<? extends Activity> screen, String shownId) {
        // The id picks the action: an action_ prefix is a menu item, a name containing Activity is
        // started directly, and anything else, such as tag:forget, is tapped.
        if (id.startsWith("action_")) phone.menu(id);
        else if (id.contains("Activity")) phone.start(id, null);
        else phone.tap(id);
        until(() -> screen.isInstance(phone.top()) && phone.find(shownId, 0) != null);
    }

    private void assertText(String expected, String id) {
        until(() -> expected.equals(text(id, 0)));
    }

    /** Types the amount, submits, keys the password in on the sheet's keypad. */
    private void withdraw(String amount, String keys) {
        // A null amount keeps what the field already holds, such as the quota filled in by the
        // withdraw-all link.
        if (amount != null) phone.type("et_money", amount);
        phone.tap("tv_submit");
        until(() -> phone.find("pay_View", 0) != null);
        // x presses the delete key and every other character presses its digit key, so a wrong
        // digit followed by x is removed before the rest are typed.
        for (char c : keys.toCharArray()) phone.tap(c == 'x' ? "tag:key_del" : "tag:key_" + c);
    }

    private RefreshRecyclerView list() {
        return (RefreshRecyclerView) phone.find("rrv_refresh_recycleview", 0);
    }

    private int rows() {
        return list().getRecyclerView().getAdapter().getItemCount();
    }

    private boolean hasMore() throws ReflectiveOperationException {
        // The list's paging flag is private, so it is read by reflection.
        Field f = RefreshRecyclerView.class.getDeclaredField("mHasMore");
        f.setAccessible(true);
        return f.getBoolean(list());
    }

    /** Scrolls to the end: the second page (one more row) is appended, and that short page ends paging. */
    private void loadsOneMorePage() throws ReflectiveOperationException {
        // The first page holds 30 rows and leaves paging on; a second page of one row ends it.
        until(() -> rows() == 30);
        assertTrue(hasMore());
        phone.scroll("rrv_refresh_recycleview");
        until(() -> rows() == 31);
        assertFalse(hasMore());
    }

    /** The month header as the record lists write it: month alone in this year, year and month before. */
    private static String month(String yearMonth) {
        // For March of the current year this gives 03月; for March of another year it gives that
        // year, 年, then 03月.
        YearMonth ym = YearMonth.parse(yearMonth);
        return ym.getYear() == LocalDate.now().getYear() ? String.format("%02d月", ym.getMonthValue())
                : String.format("%d年%02d月", ym.getYear(), ym.getMonthValue());
    }

    private View row(int n) {
        // The nth view with this id is the nth row on screen, and null once n passes the last row.
        return phone.find("ll_bank", n);
    }

    /** The shown text of view id inside v, or null when it is hidden or absent. */
    private static String in(View v, int id) {
        // A null view, a missing child or a hidden one all give null, so callers can assert null
        // for a field that is not shown.
        View t = v == null ? null : v.findViewById(id);
        return t != null && t.isShown() ? ((TextView) t).getText().toString() : null;
    }

    /** The month header above row n, or null. */
    private String header(int n) {
        // The header lives in the row's parent, beside the row rather than inside it.
        return in((View) row(n).getParent(), R.id.tv_date_tag);
    }

    private boolean anyHeader(String month) {
        // Walks the rows until row(n) is null, so only rows that are laid out are searched.
        for (int n = 0; row(n) != null; n++) if (month.equals(header(n))) return true;
        return false;
    }

    /** Row n: title, money, status (null when not shown) and the incoming (+) or outgoing (-) icon. */
    private void assertRow(int n, String title, String money, String status) {
        assertEquals(title, in(row(n), R.id.tv_title));
        assertEquals(money, in(row(n), R.id.tv_money));
        assertEquals(status, in(row(n), R.id.tv_staus));
        ImageView icon = row(n).findViewById(R.id.img_type);
        // A leading plus expects icon_add_152x, and anything else expects icon_add_152s.
        int expected = money.startsWith("+") ? R.drawable.icon_add_152x : R.drawable.icon_add_152s;
        assertEquals(expected, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void advanceWithdrawalClosesScreenLowersBalanceAndShowsTransferAtOnce() throws Exception {
        home(PHONE);
        open("cardview_borrow", AccountBorrowActivity.class, "tv_salaryBorrowAccount");
        // The advance balance is 860 with a quota of 500 this time.
        assertText("￥860.00", "tv_salaryBorrowAccount");
        assertEquals("本次可预支￥500.00，", text("tv_cashQuota", 0));
        assertEquals("中国工商银行   6222 **** **** 0123", text("tv_bank_card", 0));
        open("tv_protocol", WebviewShowActivity.class, "tv_toolbar_title");
        assertEquals("使用协议", text("tv_toolbar_title", 0));
        back();
        phone.tap("tv_all_cash");
        // The withdraw-all link fills in the whole quota.
        assertEquals("500.0", text("et_money", 0));
        withdraw(null, "129x3456");
        until(() -> phone.find("text:提现成功", 0) != null);
        back();
        until(() -> phone.top() instanceof NavigationActivity);
        // The home card shows the new balance, 860 less 500, without decimals.
        assertText("￥360", "tv_preBorrowAccount");
        open("cardview_borrow", AccountBorrowActivity.class, "tv_salaryBorrowAccount");
        assertText("￥360.00", "tv_salaryBorrowAccount");
        // The whole quota was withdrawn, so none is left.
        assertEquals("本次可预支￥0.00，", text("tv_cashQuota", 0));
        open("action_detail", PreborrowAccountRecordActivity.class, "tv_title");
        // The new withdrawal heads the list at once, still in transfer, under the current month's
        // header.
        assertRow(0, "预支到中国工商银行(0123)", "-500.0", "转账中");
        assertEquals(month(YearMonth.now().toString()), header(0));
        open("BorrowRecordActivity", BorrowRecordActivity.class, "tv_title");
        assertRow(0, "提现中", "-500.0", null);
    }

    @Test
    public void advanceRecordsWithMonthHeadersPageByThirty() throws Exception {
        home(PHONE);
        open("cardview_borrow", AccountBorrowActivity.class, "tv_salaryBorrowAccount");
        open("action_detail", PreborrowAccountRecordActivity.class, "tv_title");
        assertRow(0, "工时确认 8h", "+200.0", null);
        assertEquals("2026-12-15", in(row(0), R.id.tv_time));
        assertRow(2, "工资发放扣回预支", "-500.0", "成功");
        assertRow(3, "预支到中国工商银行(0123)", "-300.0", "成功");
        assertEquals("2026-12-05 13:10:00", in(row(3), R.id.tv_time));
        assertRow(5, "预支到中国工商银行(0123)", "-100.0", "失败");
        // A header above the first row of each month only.
        assertEquals(month("2026-12"), header(0));
        assertNull(header(1));
        assertEquals(month("2026-11"), header(4));
        loadsOneMorePage();
        // The appended page reaches an older month, so headers continue past the page break.
        until(() -> anyHeader(month("2025-11")));
        // Back at the top, pulling to refresh replaces the rows with page 1 again.
        list().getRecyclerView().scrollToPosition(0);
        until(() -> month("2026-12").equals(header(0)));
        phone.pull("rrv_refresh_recycleview");
        // Refreshing replaces the rows with page one again instead of adding to them.
        until(() -> rows() == 30);
    }

    @Test
    public void salaryWalletRecords() throws Exception {
        home(PHONE);
        open("cardview_salary", SalaryAccountRecordActivity.class, "tv_title");
        assertRow(0, "提现到中国工商银行(0123)", "-2000.0", "成功");
        assertRow(1, "预支还款", "-500.0", null);
        assertRow(2, "清洗工 11月工资", "+4150.0", null);
        // For salary rows the time line shows the pay month instead of a timestamp.
        assertEquals("2026年11月份工资", in(row(2), R.id.tv_time));
        assertRow(3, "全勤奖励", "+100.0", null);
        assertRow(4, "提现到中国工商银行(0123)", "-300.0", "失败");
        assertRow(5, "迟到扣款", "-50.0", null);
        assertEquals(month("2026-12"), header(0));
        assertNull(header(2));
        assertEquals(month("2026-11"), header(3));
        loadsOneMorePage();
        until(() -> anyHeader(month("2025-10")));
    }

    @Test
    public void electronicAccountMoneyRecords() throws Exception {
        home(PHONE);
        open("ll_gzqb", MoneyAccountDetailActivity.class, "tv_title");
        assertRow(0, "转出至工商银行", "-2000.00", "成功");
        assertEquals("付款户名：东湖物业服务有限公司", in(row(0), R.id.tv_account));
        assertEquals("2026-12-12 10:25:00", in(row(0), R.id.tv_time));
        assertRow(1, "工资入账", "+4150.00", "成功");
        assertRow(2, "奖励入账", "+100.00", "成功");
        assertRow(3, "转出至工商银行", "-300.00", "失败");
        assertEquals(month("2026-12"), header(0));
        assertNull(header(1));
        assertEquals(month("2026-11"), header(2));
        loadsOneMorePage();
        until(() -> anyHeader(month("2025-09")));
    }

    @Test
    public void salaryWithdrawalShowsInDetailAndWallet() throws Exception {
        home(PHONE);
        open("AccountAssetActivity", AccountAssetActivity.class, "tv_salaryBorrowAccount");
        assertText("￥3280.50", "tv_salaryBorrowAccount");
        // A balance of 3280.50 allows 3000.00 now; withdrawing 100 leaves 3180.50 and a quota of
        // 2900.00.
        assertEquals("本次可提现￥3000.00，", text("tv_cashQuota", 0));
        assertEquals("中国工商银行   6222 **** **** 0123", text("tv_bank_card", 0));
        phone.tap("tv_all_cash");
        assertEquals("3000.0", text("et_money", 0));
        withdraw("100", "123456");
        until(() -> phone.find("text:提现成功", 0) != null);
        back();
        until(() -> phone.top() instanceof NavigationActivity);
        open("AccountAssetActivity", AccountAssetActivity.class, "tv_salaryBorrowAccount");
        assertText("￥3180.50", "tv_salaryBorrowAccount");
        assertEquals("本次可提现￥2900.00，", text("tv_cashQuota", 0));
        open("action_detail", ConsumeRecordActivity.class, "tv_title");
        assertRow(0, "提现中", "-100.0", null);
        assertRow(1, "提现", "-2000.0", null);
        assertEquals("2026-12-12 10:20", in(row(1), R.id.tv_time));
        assertRow(2, "预支还款", "-500.0", null);
        assertRow(3, "工资发放", "+4150.0", null);
        assertRow(4, "奖励", "+100.0", null);
        // A failed withdrawal comes back as an incoming row.
        assertRow(5, "提现失败(返还账户)", "+300.0", null);
        assertRow(6, "惩罚", "-50.0", null);
        back();
        // Two backs leave the record list and then the asset screen to reach home again.
        back();
        open("cardview_salary", SalaryAccountRecordActivity.class, "tv_title");
        // The same withdrawal shows in the salary wallet as a transfer in progress.
        assertRow(0, "提现到中国工商银行(0123)", "-100.0", "转账中");
    }

    @Test
    public void advanceDetailList() throws Exception {
        home(PHONE);
        open("BorrowRecordActivity", BorrowRecordActivity.class, "tv_title");
        assertRow(0, "工作累加", "+200.0", null);
        assertEquals("2026-12-15 20:00", in(row(0), R.id.tv_time));
        assertRow(2, "工资发放", "-500.0", null);
        assertRow(3, "提现", "-300.0", null);
        assertRow(5, "提现失败(返还额度)", "+100.0", null);
        loadsOneMorePage();
    }

    private void toast(String text) {
        // Waits until any toast with exactly this text has been shown.
        until(() -> ShadowToast.showedToast(text));
    }

    @Test
    public void withdrawalChecks_amountBelowOne_sheetCloseAndForget_wrongPassword_overQuota() throws Exception {
        home(PHONE);
        open("cardview_borrow", AccountBorrowActivity.class, "tv_salaryBorrowAccount");
        assertText("￥860.00", "tv_salaryBorrowAccount");
        // An amount under 1 is refused before the password sheet opens.
        phone.type("et_money", "0.5");
        phone.tap("tv_submit");
        toast("预支金额不能小于1元");
        assertNull(phone.find("pay_View", 0));
        // Two digits are keyed, then the sheet is closed without finishing.
        withdraw("10", "12");
        phone.tap("tag:close");
        until(() -> phone.find("pay_View", 0) == null);
        // No digits are keyed, which leaves the sheet open so its forget link can be used.
        withdraw("10", "");
        open("tag:forget", ModifyPasswordActivity.class, "tv_toolbar_title");
        assertEquals("设置提现密码", text("tv_toolbar_title", 0));
        back();
        withdraw("10", "111111");
        toast("提现密码错误");
        // 600 is over the 500 quota, so the server refuses it and the balance stays the same.
        withdraw("600", "123456");
        toast("金额超出本次可提现额度￥500.00");
        assertNull(phone.find("text:提现成功", 0));
        assertText("￥860.00", "tv_salaryBorrowAccount");
        back();
        open("AccountAssetActivity", AccountAssetActivity.class, "tv_salaryBorrowAccount");
        assertText("￥3280.50", "tv_salaryBorrowAccount");
        phone.type("et_money", "0.5");
        phone.tap("tv_submit");
        toast("提现金额不能小于1元");
        // 3000.5 is just over the 3000.00 quota.
        withdraw("3000.5", "123456");
        toast("金额超出本次可提现额度￥3000.00");
        assertText("￥3280.50", "tv_salaryBorrowAccount");
    }

    @Test
    public void authStatusGatesCardRowAndCashPasswordState() throws Exception {
        // 1 未认证: submit and the card row both lead to the identity check.
        home("13800000002");
        // This account has not passed the identity check.
        open("cardview_borrow", AccountBorrowActivity.class, "tv_salaryBorrowAccount");
        assertText("+ 添加银行卡", "tv_bank_card");
        phone.type("et_money", "10");
        open("tv_submit", SafetyAuthActivity.class, "tv_toolbar_title");
        toast("请先实名认证。");
        back();
        phone.tap("tv_bank_card");
        assertNotNull(phone.find("text:您还未未进行实名认证，请先进行实名认证！", 0));
        open("ok_btn", SafetyAuthActivity.class, "tv_toolbar_title");
        // 2 认证中: both only say so.
        home("13800000072");
        open("cardview_borrow", AccountBorrowActivity.class, "tv_salaryBorrowAccount");
        phone.type("et_money", "10");
        phone.tap("tv_submit");
        toast("实名认证正在审核，请稍后再试。");
        // The toast record is cleared so the next wait cannot pass on the toast already shown.
        ShadowToast.reset();
        phone.tap("tv_bank_card_arraw");
        toast("实名认证正在审核，请稍后再试。");
        assertTrue(phone.top() instanceof AccountBorrowActivity);
        // In review, the card row gives no dialog.
        assertNull(phone.find("ok_btn", 0));
        back();
        open("AccountAssetActivity", AccountAssetActivity.class, "tv_salaryBorrowAccount");
        ShadowToast.reset();
        phone.tap("tv_bank_card");
        toast("实名认证正在审核，请稍后再试。");
        // 4 已驳回: submit leads to the identity check, the card row asks first.
        home("13800000073");
        open("cardview_borrow", AccountBorrowActivity.class, "tv_salaryBorrowAccount");
        phone.type("et_money", "10");
        open("tv_submit", SafetyAuthActivity.class, "tv_toolbar_title");
        toast("实名认证审核被驳回，请重新提交认证。");
        back();
        phone.tap("tv_bank_card");
        assertNotNull(phone.find("ok_btn", 0));
        // 3 已认证 without a card or cash password: the card row adds a card, submit sets the password.
        home("13800000071");
        open("cardview_borrow", AccountBorrowActivity.class, "tv_salaryBorrowAccount");
        assertText("+ 添加银行卡", "tv_bank_card");
        open("tv_bank_card", BankAddActivity.class, "tv_toolbar_title");
        back();
        phone.type("et_money", "10");
        open("tv_submit", ModifyPasswordActivity.class, "tv_toolbar_title");
        toast("您还未设置预支密码，请先设置相关密码！");
        back();
        // Two backs leave the password screen and then the advance screen.
        back();
        // The salary account asks for a card before anything else.
        open("AccountAssetActivity", AccountAssetActivity.class, "tv_salaryBorrowAccount");
        assertText("+ 添加银行卡", "tv_bank_card");
        phone.type("et_money", "10");
        // With no card on file, submit is refused before the password sheet opens.
        phone.tap("tv_submit");
        toast("请添加银行卡");
        assertNull(phone.find("pay_View", 0));
    }
}
