/*
 * Exercises the home flows against the seeded server: the banner pager and its pages, the balances
 * and history list, the header figures computed by ItemNaviMainHeadview, tab switching and the
 * back-to-exit rule, message paging and read marks, and push device token upload. Most tests seed
 * a login token with loggedIn before launch. The header test instead builds the view directly and
 * never starts the phone. NavigationActivity.ExitHelp is reset at the start of the back-key test,
 * and AccountUtil is read throughout to check login and push-token state.
 */
package com.telvivo.salary.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivo.base.lib.utils.DeviceUtil;
import com.telvivo.base.lib.widget.RefreshRecyclerView;
import com.telvivo.salary.jump.activity.LoginModuleActivity;
import com.telvivo.salary.jump.activity.MsgListActivity;
import com.telvivo.salary.jump.activity.NavigationActivity;
import com.telvivo.salary.jump.activity.WebviewShowActivity;
import com.telvivo.salary.jump.event.DispatchEventBusUtils;
import com.telvivo.salary.jump.model.QueryAssetDataVO;
import com.telvivo.salary.jump.utils.AccountUtil;
import com.telvivo.salary.jump.widget.ItemNaviMainHeadview;

import java.util.ArrayList;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The home tab, tabs and back key, messages, push token upload. */
public class HomeJobsTest extends AppTestBase {

    /**
     * Jumps to the page without animation, taps the pager and returns the web view's shadow, so
     * callers can check what the tapped banner loaded.
     */
    private ShadowWebView openedBanner(ViewPager banners, int page) {
        banners.setCurrentItem(page, false);
        phone.tap("view_pager");
        assertTrue(phone.top() instanceof WebviewShowActivity);
        return shadowOf((WebView) phone.find("webView", 0));
    }

    @Test
    public void homeShowsBannersBalancesOrderAndHistoryAndRefreshes() throws Exception {
        loggedIn(PHONE, PASSWORD);
        launch();
        until(() -> phone.find("tv_colft_level", 0) != null);
        ViewPager banners = (ViewPager) phone.find("view_pager", 0);
        // The seed provides three banners.
        assertEquals(3, banners.getAdapter().getCount());
        assertTrue(phone.find("indicator", 0).isShown());
        ImageView picture = (ImageView) banners.getChildAt(0); // picUrl is a file id
        until(() -> picture.getDrawable() != null);
        int page = banners.getCurrentItem();
        // 3.5 s is longer than AutoScrollViewPager's default 3000 ms interval, so at least one
        // automatic page turn should have happened.
        phone.waitMs(3500);
        assertNotEquals(page, banners.getCurrentItem());
        assertEquals("￥860", text("tv_preBorrowAccount"));
        assertEquals("￥3280.5", text("tv_salaryAccount"));
        assertEquals("清洗工 81h 25 工作中",
                texts("tv_colf_job", "tv_colf_totalHour", "tv_colf_hourFee", "tv_colf_status"));
        assertEquals("3次工作 326.5h 25 LV2",
                texts("tv_colft_count", "tv_colft_hour", "tv_colft_hourfee", "tv_colft_level"));

        // Banner 0 opens by URL, while banner 1 at 788 supplies inline HTML through
        // loadDataWithBaseURL.
        assertEquals("https://help.example/appweb/HelpCenter.html", openedBanner(banners, 0).getLastLoadedUrl());
        phone.back();
        assertTrue(openedBanner(banners, 1).getLastLoadDataWithBaseURL().data.contains("按已确认工时累计可预支额度"));
        phone.back();

        // Withdrawing 100 directly on the server means the pull-to-refresh must show 860 - 100 =
        // 760.
        assertTrue(post("user_preborrowAccountCash", "cashPassword", Base64.getEncoder().encodeToString("123456".getBytes()),
                "cashMoney", "100").contains("\"code\":200"));
        phone.pull("rrv_refresh_recycleview");
        until(() -> text("tv_preBorrowAccount").equals("￥760"));

        phone.scroll("rrv_refresh_recycleview");
        assertEquals("清洗工 166h 25 4150 2026年11月份工资",
                texts("tv_job", "tv_totalHour", "tv_hourFee", "tv_totalFee", "tv_time"));
        // The third history row has no hourly fee, so it must show the "--" placeholder.
        assertEquals("--", ((TextView) phone.find("tv_hourFee", 2)).getText().toString());
    }

    @Test
    public void headerAverageFeeOrderTypeAndStatusLabels() {
        ItemNaviMainHeadview head = new ItemNaviMainHeadview(RuntimeEnvironment.getApplication());
        QueryAssetDataVO data = new QueryAssetDataVO();
        data.workProcess = new QueryAssetDataVO.WorkProcessBean();
        data.workProcess.level = "3";
        data.workProcess.list = new ArrayList<>();
        // Each row is orderType, hourFee, totalHour. The expected 15 h is 10 + 5 + 0, and 25
        // matches the plain mean of the two type 1 fees, (20 + 30) / 2, with the type 2 row's 200
        // left out.
        double[][] rows = {{1, 20, 10}, {1, 30, 5}, {2, 200, 0}};
        for (double[] r : rows) {
            QueryAssetDataVO.WorkProcessBean.ListBean b = new QueryAssetDataVO.WorkProcessBean.ListBean();
            b.orderType = (int) r[0];
            b.hourFee = r[1];
            b.totalHour = r[2];
            data.workProcess.list.add(b);
        }
        data.currentOrder = new QueryAssetDataVO.CurrentOrderBean();
        data.currentOrder.orderType = 2;
        data.currentOrder.hourFee = 180;
        head.setData(data);
        assertEquals("3次工作 15h 25 LV3",
                textsOf(head, R.id.tv_colft_count, R.id.tv_colft_hour, R.id.tv_colft_hourfee, R.id.tv_colft_level));
        // A type 2 current order shows "--" for hours next to its fee of 180.
        assertEquals("报酬(￥) -- 180",
                textsOf(head, R.id.tv_colf_hourFee_title, R.id.tv_colf_totalHour, R.id.tv_colf_hourFee));
        // Only the type 2 row remains and no current order is set. Hours and fee then both show
        // "--", and the no-order label replaces the order block.
        data.workProcess.list.subList(0, 2).clear();
        data.currentOrder = null;
        head.setData(data);
        assertEquals("1次工作 -- --", textsOf(head, R.id.tv_colft_count, R.id.tv_colft_hour, R.id.tv_colft_hourfee));
        assertEquals(View.VISIBLE, head.findViewById(R.id.tv_currentOrder).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.ll_currentOrder).getVisibility());
        String labels = "";
        // Statuses -1 through 8 give ten labels: 0 through 7 are named, while -1 and 8 give empty
        // strings.
        for (int s = -1; s <= 8; s++) {
            QueryAssetDataVO.CurrentOrderBean o = new QueryAssetDataVO.CurrentOrderBean();
            o.status = s;
            labels += o.getStatus() + "|";
        }
        assertEquals("|审核驳回|报名待审核|审核成功待签约|待续签|未签约|待录用|工作中|已结束||", labels);
    }

    /**
     * Reads views straight from the inflated header, without going through the phone stub.
     */
    private static String textsOf(View v, int... ids) {
        String s = "";
        for (int id : ids) s += (s.isEmpty() ? "" : " ") + ((TextView) v.findViewById(id)).getText();
        return s;
    }

    @Test
    public void tabsBackKeyNotificationPromptAndLapsedLogin() throws Exception {
        // The exit flag is static, so it is reset because it can outlive an earlier test's
        // activity.
        NavigationActivity.ExitHelp.setExit(false);
        // With notifications off, launch must show the prompt whose button leads to the app's
        // details settings.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        loggedIn(PHONE, PASSWORD);
        launch();
        assertEquals("您还未打开通知！", text("tv_title"));
        phone.tap("text:去设置");
        Intent settings = phone.pendingOutside();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.telvivo.salary.jump", settings.getData().toString());
        phone.back();

        ViewPager tabs = (ViewPager) phone.find("viewPager", 0);
        phone.tap("rb_mine");
        assertEquals(1, tabs.getCurrentItem());
        phone.tap("rb_home");
        assertEquals(0, tabs.getCurrentItem());

        // The first back press only warns; the second, within the window, closes the last
        // activity. The 2100 ms wait then lets the window lapse.
        phone.back();
        assertEquals("再按一次退出程序", phone.lastToast());
        assertTrue(phone.top() instanceof NavigationActivity);
        phone.back();
        assertNull(phone.top());
        phone.waitMs(2100);

        phone.launch();
        phone.waitMs(1500);
        assertTrue(phone.top() instanceof NavigationActivity);
        // Presses 2.1 s apart each count as a first press, so the app stays open.
        phone.back();
        phone.waitMs(2100);
        phone.back();
        assertTrue("a second press after 2 s only warns again", phone.top() instanceof NavigationActivity);

        // Two logout events in a row must still open the login screen only once, which the single
        // back press at 886 confirms by emptying the stack.
        DispatchEventBusUtils.sendMsgLogout();
        DispatchEventBusUtils.sendMsgLogout();
        phone.waitMs(200);
        assertTrue(phone.top() instanceof LoginModuleActivity);
        assertEquals("账号已失效，请重新登录", phone.lastToast());
        phone.back();
        assertNull("login opened once", phone.top());
    }

    @Test
    public void messagesPageMarkReadAndPushTapOpensThem() throws Exception {
        loggedIn(PHONE, PASSWORD);
        launch();
        phone.tap("tv_msg");
        assertTrue(phone.top() instanceof MsgListActivity);
        until(() -> phone.find("tv_title", 0) != null);
        RecyclerView rv = ((RefreshRecyclerView) phone.find("rrv_refresh_recycleview", 0)).getRecyclerView();
        // The first page holds 30 messages; scrolling at 905 loads the next page, bringing the
        // total to 35.
        assertEquals(30, rv.getAdapter().getItemCount());
        assertEquals("工资到账通知", text("tv_title"));
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sm_red).getVisibility());
        phone.tap("tv_title");
        // Tapping the first message must hide its red dot, and the server must record it as read.
        until(() -> rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sm_red).getVisibility() == View.INVISIBLE);
        assertTrue(post("user_findNewsList", "page", "1", "pageSize", "1").contains("\"isRead\":1"));

        phone.scroll("rrv_refresh_recycleview");
        until(() -> rv.getAdapter().getItemCount() == 35);

        phone.back();
        assertTrue(phone.top() instanceof NavigationActivity);
        // A push notification that arrives while home is shown opens the message list.
        phone.push("您有一条新消息");
        phone.waitMs(100);
        assertTrue(phone.top() instanceof MsgListActivity);
    }

    @Test
    public void pushTokenIsRegisteredAndUploadedOnceLoggedIn() throws Exception {
        loggedIn(PHONE, PASSWORD);
        launch();
        // The push stub keeps its device token in shared preferences, and the app must have copied
        // that same token into AccountUtil.
        String deviceToken = RuntimeEnvironment.getApplication().getSharedPreferences("umeng_stub", Context.MODE_PRIVATE)
                .getString("device_token", null);
        assertEquals(deviceToken, AccountUtil.getInstance().getPushToken());
        assertTrue(phone.waitFor(() -> server.devTokens(PHONE).containsValue(deviceToken), 10000));
        until(() -> AccountUtil.getInstance().isPushTokenUpdate());

        // Logging out on the server with this device id clears its tokens. The app is then sent to
        // the login screen, so the next login must upload the token again.
        post("user_logout", "dev_id", DeviceUtil.getDeviceID(RuntimeEnvironment.getApplication()));
        assertTrue(server.devTokens(PHONE).isEmpty());
        DispatchEventBusUtils.sendMsgLogout();
        phone.waitMs(100);
        phone.type("login_phone", PHONE);
        phone.type("login_pwd", PASSWORD);
        phone.tap("btn_submit_login");
        assertTrue("uploaded again after the next login",
                phone.waitFor(() -> server.devTokens(PHONE).containsValue(deviceToken), 10000));
    }
}
