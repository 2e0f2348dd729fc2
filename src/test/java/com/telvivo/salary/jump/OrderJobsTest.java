/*
 * Runs app flows against the test server and checks what the screens show: enrolling in an order
 * by photographing its QR code, checking the order query the apply screen receives, opening the
 * current order and its signing page, and mapping each order status on the detail screen. It also
 * checks the hourly order's week slider and the seven-day windows that WorkweekUtil builds. Each
 * test logs in, or registers a fresh account through registered(), before launch(), so the
 * account's token is set before the first screen loads.
 */
package com.telvivo.salary.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telvivo.salary.jump.activity.ApplyDetailActivity;
import com.telvivo.salary.jump.activity.NavigationActivity;
import com.telvivo.salary.jump.activity.OrderOneDetailActivity;
import com.telvivo.salary.jump.activity.OrderTwoDetailActivity;
import com.telvivo.salary.jump.activity.WebviewShowActivity;
import com.telvivo.salary.jump.fragment.OrderOneDetailFragment;
import com.telvivo.salary.jump.model.QueryOrderDetailVO;
import com.telvivo.salary.jump.model.WorkdateBean;
import com.telvivo.salary.jump.utils.AccountUtil;
import com.telvivo.salary.jump.utils.WorkweekUtil;
import com.telvivo.salary.jump.widget.SliderWorkweekView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** QR enrolment, the current order and its e-sign, the hourly order's weeks. */
public class OrderJobsTest extends AppTestBase {

    /** A PNG of the QR code of text, or of a blank page when text is null. */
    private static File picture(String text) throws Exception {
        // A null text gives an empty 300x300 matrix, so the photo holds no code to find; otherwise
        // the text is encoded as a 300x300 QR code.
        BitMatrix m = text == null ? new BitMatrix(300) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            // A set matrix bit becomes a black pixel and a clear bit a white one.
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        }
        File f = File.createTempFile("qrcode", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /**
     * Seven days ending on date, moved by next weeks: for 3 March and next 0 this is 25 February
     * to 3 March, and next -1 gives 18 to 24 February.
     */
    private static WorkdateBean[] week(Date date, int next) {
        WorkweekUtil w = new WorkweekUtil();
        w.setData(date, next);
        return new WorkdateBean[]{w.bean1, w.bean2, w.bean3, w.bean4, w.bean5, w.bean6, w.bean7};
    }

    /**
     * Reads the code the server recorded for this phone and type "1", registers with the Base64 of
     * PASSWORD, and pulls the token out of the reply JSON with a regex.
     */
    private void registered(String phoneNumber) throws Exception {
        post("app_sendVerificationCode", "phone", phoneNumber, "type", "1");
        String body = post("app_register", "phone", phoneNumber, "verificationCode",
                server.lastCode(phoneNumber, "1"), "password", Base64.getEncoder().encodeToString(PASSWORD.getBytes()));
        AccountUtil.getInstance().setToken(body.replaceAll(".*\"token\":\"([^\"]+)\".*", "$1"));
    }

    @Test
    public void scanQrEnrolThenOrderDetailAndHomeReload() throws Exception {
        // A newly registered number, so the enrolment below is accepted.
        registered("13900000009");
        launch();
        until(() -> phone.find("tv_currentOrder", 0) != null);
        phone.tap("tv_qr");
        // The QR button leaves the app for the camera, which stays in front until photo() answers
        // it.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, phone.pendingOutside().getAction());
        // A blank photo yields a toast and leaves the user on the home screen.
        phone.photo(picture(null));
        assertEquals("无法识别二维码", phone.lastToast());
        assertTrue(phone.top() instanceof NavigationActivity);

        phone.tap("tv_qr");
        // The decoded text is handed unchanged to the apply screen as KEY_CONTENT.
        phone.photo(picture("orderNo=20261201080000&agencyId=9"));
        assertTrue(phone.top() instanceof ApplyDetailActivity);
        assertEquals("orderNo=20261201080000&agencyId=9", phone.top().getIntent().getStringExtra("KEY_CONTENT"));
        until(() -> text("tv_order_no").equals("订单号：20261201080000"));
        assertEquals("仓库分拣员 22元/小时 短期工 9小时/天 3天",
                texts("tv_job", "tv_price", "tv_orderType", "tv_workDuration", "tv_lowWorkDay"));
        phone.tap("tv_submit");
        phone.tap("ok_btn");
        until(() -> phone.top() instanceof OrderOneDetailActivity && text("tv_orderStatus").equals("待审核"));
        // The server now reports status 1, which the detail screen labels 待审核.
        assertTrue(post("user_queryOrderDetail").contains("\"orderStatus\":1"));
        phone.back();
        // Going back reloads the home screen, which shows the new enrolment status.
        until(() -> phone.find("tv_colf_status", 0) != null && text("tv_colf_status").equals("报名待审核"));
    }

    @Test
    public void qrQueryIsParsedAndRowsFollowOrderType() throws Exception {
        loggedIn("13800000002", PASSWORD);
        launch();
        // The extra key x and the key order are ignored, because orderNo and agencyId are read by
        // name.
        phone.start("ApplyDetailActivity", Collections.singletonMap("KEY_CONTENT", "x=1&agencyId=9&orderNo=20261115100000"));
        until(() -> text("tv_order_no").equals("订单号：20261115100000"));
        assertEquals("促销员 180元/天 日结型", texts("tv_job", "tv_price", "tv_orderType"));
        // A day-paid order shows no working-hours row and no minimum-days row.
        assertEquals(null, phone.find("ll_workDuration", 0));
        assertEquals(null, phone.find("ll_lowWorkDay", 0));
        phone.tap("tv_submit");
        phone.tap("ok_btn");
        until(() -> phone.find("text:二维码无效，请扫描正确的工单二维码", 0) != null);
        phone.back();
        phone.back();
        // An empty orderNo is refused with a toast.
        phone.start("ApplyDetailActivity", Collections.singletonMap("KEY_CONTENT", "orderNo=&agencyId=7"));
        until(() -> "请输入订单号".equals(phone.lastToast()));
        phone.back();
        // A valid code is still refused, because this account already has work in progress.
        phone.start("ApplyDetailActivity", Collections.singletonMap("KEY_CONTENT", "orderNo=20261201080000&agencyId=9"));
        phone.tap("tv_submit");
        phone.tap("ok_btn");
        until(() -> phone.find("text:您当前已有进行中的工作，暂不能报名", 0) != null);
    }

    @Test
    public void currentOrderToSignOpensSigningPage() throws Exception {
        loggedIn("13800000002", PASSWORD);
        launch();
        until(() -> phone.find("tv_colf_status", 0) != null);
        // This account's current order is a day-paid order waiting to be signed (status 2), so the
        // submit row is shown.
        phone.tap("ll_currentOrder");
        assertTrue(phone.top() instanceof OrderOneDetailActivity);
        until(() -> text("tv_orderStatus").equals("待签约"));
        assertEquals("促销员 180元/天 日结型", texts("tv_job", "tv_price", "tv_orderType"));
        assertEquals(null, phone.find("ll_calculateWay", 0));
        phone.tap("tv_submit");
        until(() -> phone.top() instanceof WebviewShowActivity);
        String url = shadowOf((WebView) phone.find("webView", 0)).getLastLoadedUrl();
        // Submitting opens a web page under the server's sign/ path.
        assertTrue(url, url.startsWith(server.baseUrl() + "sign/"));
        phone.back();
        // The detail reloads on return and now shows status 5.
        until(() -> text("tv_orderStatus").equals("待录用"));
    }

    @Test
    public void everyStatusHasItsLabelBackgroundAndRows() throws Exception {
        loggedIn("13800000002", PASSWORD);
        launch();
        phone.start("OrderOneDetailActivity", null);
        until(() -> text("tv_orderStatus").equals("待签约"));
        OrderOneDetailFragment f = (OrderOneDetailFragment) ((FragmentActivity) phone.top()).getSupportFragmentManager()
                .findFragmentById(R.id.fl_content);
        // Feeds hand-built details straight into the fragment, so every status can be checked
        // without the server.
        QueryOrderDetailVO vo = new QueryOrderDetailVO();
        vo.orderInfo = new QueryOrderDetailVO.OrderInfoBean();
        vo.orderInfo.orderType = 2;
        vo.reason = "证件不清晰";
        String[] labels = {"已驳回", "待审核", "待签约", "待续签", "未签约", "待录用", "正在工作", "已结束"};
        int red = R.drawable.bg_red_22x, yellow = R.drawable.bg_yellow_22x;
        int[] backgrounds = {red, yellow, yellow, yellow, red, yellow, R.drawable.bg_blue_dark_22x, R.drawable.bg_blue_22x};
        // s is the order status and indexes both tables: for example, s = 6 gives 正在工作 on the dark
        // blue background.
        for (int s = 0; s < 8; s++) {
            vo.orderStatus = s;
            f.respQueryOrderDetail(vo);
            // A zero wait still settles the looper, so the posted UI updates are applied.
            phone.waitMs(0);
            assertEquals(labels[s], text("tv_orderStatus"));
            assertEquals(backgrounds[s], shadowOf(phone.find("tv_orderStatus", 0).getBackground()).getCreatedFromResId());
            // Only status 0 shows a reason row.
            assertEquals(s == 0 ? "证件不清晰" : null, phone.find("tv_reason", 0) == null ? null : text("tv_reason"));
            // Only statuses 2 and 3 offer the submit row.
            assertEquals(s == 2 || s == 3, phone.find("fl_submit", 0) != null);
        }
        // An hourly order (type 1) is handed over to OrderTwoDetailActivity.
        vo.orderInfo.orderType = 1;
        vo.orderStatus = 7;
        f.respQueryOrderDetail(vo);
        phone.waitMs(0);
        assertTrue(phone.top() instanceof OrderTwoDetailActivity);
    }

    @Test
    public void hourlyOrderShowsWeeksOfWorkedHoursAndTheTable() throws Exception {
        loggedIn(PHONE, PASSWORD);
        launch();
        until(() -> phone.find("tv_colf_status", 0) != null);
        phone.tap("ll_currentOrder");
        assertTrue(phone.top() instanceof OrderTwoDetailActivity);
        until(() -> phone.find("tag:day_7", 0) != null && text("tv_date_time").length() > 0);
        // Index k holds the hours worked k days before today. Slot i (0 to 6) of week offset w
        // reads index 6 - i - 7w, so with w = 0 slot day_7 is today ("--"), and with w = -1 slot
        // day_7 reads index 7 ("10h").
        String[] hours = {"--", "8h", "9.5h", "8h", "--", "7h", "8h", "10h", "8h", "6.5h", "--", "--", "8h", "8h"};
        Calendar today = Calendar.getInstance();
        for (int week = 0; week >= -1; week--) {
            WorkdateBean[] days = week(today.getTime(), week);
            for (int i = 0; i < 7; i++) {
                assertEquals(days[i].week + "\n" + days[i].dayMonth + "\n" + hours[6 - i - 7 * week],
                        ((TextView) phone.find("tag:day_" + (i + 1), 0)).getText().toString());
            }
            // The month label follows the last day of the shown window.
            Calendar last = (Calendar) today.clone();
            last.add(Calendar.DATE, 7 * week);
            assertEquals(WorkweekUtil.getDateYearMonth(last.getTime()), text("tv_date_time"));
            // Each left tap moves back one week, so the loop ends two weeks back.
            phone.tap("tv_date_left");
        }
        // From two weeks back, three right taps land one week ahead, where no hours are recorded
        // yet.
        phone.tap("tv_date_right");
        phone.tap("tv_date_right");
        phone.tap("tv_date_right");
        assertTrue(((TextView) phone.find("tag:day_1", 0)).getText().toString().endsWith("\n--"));
        int rows = 0;
        while (phone.find("tv_colfte_time", rows) != null) rows++;
        // One row for each of the ten days in hours that are not "--".
        assertEquals(10, rows);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DATE, -1);
        // The first row is yesterday (index 1, 8h): at 25 an hour it comes to 8 × 25 = 200.
        assertEquals(String.format("%tF 8h 25 200", yesterday),
                texts("tv_colfte_time", "tv_colfte_hour", "tv_colfte_hourfee", "tv_colfte_fee"));
    }

    @Test
    public void weekWindowCrossesTheMonthEnd() {
        // 3 March 2026, a Tuesday, so its window starts on the previous Wednesday in February.
        Date march3 = new GregorianCalendar(2026, Calendar.MARCH, 3).getTime();
        String window = "";
        // substring(5) drops the "yyyy-" part of dateTime.
        for (WorkdateBean d : week(march3, 0)) window += d.dateTime.substring(5) + d.week + d.dayMonth + " ";
        assertEquals("02-25周三25 02-26周四26 02-27周五27 02-28周六28 03-01周日1 03-02周一2 03-03周二3 ", window);
        assertEquals("2026-02-18 2026-02-24", week(march3, -1)[0].dateTime + " " + week(march3, -1)[6].dateTime);
        SliderWorkweekView slider = new SliderWorkweekView(RuntimeEnvironment.getApplication());
        TextView month = new TextView(RuntimeEnvironment.getApplication());
        slider.setTVtime(month);
        List<QueryOrderDetailVO.XintiaoProcessBean> work = new ArrayList<>();
        // Two records for the same day, 5h and 3h, are summed to the 8h shown under 28.
        for (double h : new double[]{5, 3}) {
            QueryOrderDetailVO.XintiaoProcessBean b = new QueryOrderDetailVO.XintiaoProcessBean();
            b.workTime = "2026-02-28";
            b.workHour = h;
            work.add(b);
        }
        slider.setData(march3, work);
        // The label carries the month of the window's last day (March) even though most of the
        // days are in February.
        assertEquals("2026年03月 周六\n28\n8h 周日\n1\n--", month.getText() + " "
                + ((TextView) slider.findViewWithTag("day_4")).getText() + " " + ((TextView) slider.findViewWithTag("day_5")).getText());
        // Moving back one page ends the window on 24 February, and the label switches to February.
        slider.prePage();
        assertEquals("2026年02月 周二\n24\n--", month.getText() + " " + ((TextView) slider.findViewWithTag("day_7")).getText());
    }
}
