/*
 * Robolectric tests for ordering prints: openFromPreview posts a photo through ServerTest's
 * previews, clicks print on PreviewActivity and replays the started intent into
 * PrintSubmitActivity. Addresses are saved on the StubServer before the screen opens, so it loads
 * them while starting. The tests then change address, count and express company, submit, and read
 * the outcome from toasts, the next started screen and the server's order list for the current
 * token. nextStarted polls because Alipay answers on its own thread and a paid answer waits before
 * the server check.
 */
package com.lorretia.zjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.module.addresslist.AddressActivity;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zjz.module.pay.PaySuccessActivity;
import com.lorretia.zjz.module.preview.PreviewActivity;
import com.lorretia.zjz.module.printsubmit.PrintSubmitActivity;
import com.lorretia.zjz.utils.AccountPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.framework.common.network.OrderApi;

public class PrintSubmitTest extends ServerTest {

    private void addAddress(String name, int areaId) {
        // fastjson accepts the unquoted keys and single quotes; for ("张三", 110105) the body is
        // {areaId:110105,...,recipientsName:'张三',...}, and toBlocking().first() waits for the
        // server's reply before its success is asserted.
        assertTrue(OrderApi.getService().saveAddress(JSONObject.parseObject(String.format("{areaId:%d,detailedAddress:'一号',"
                + "recipientsName:'%s',recipientsMobile:'13800138000'}", areaId, name))).toBlocking().first().isSucess());
    }

    /** Previews of 一寸 as PayTest makes them; the preview's print button opens the print screen. */
    private PrintSubmitActivity openFromPreview() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra("previewphotolist", previews());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        preview.findViewById(R.id.preview_button_print).performClick();
        Intent print = shadowOf(preview).getNextStartedActivity();
        assertEquals(PrintSubmitActivity.class.getName(), print.getComponent().getClassName());
        // idle runs what the screen posted while starting, such as the saved address it shows.
        PrintSubmitActivity activity = Robolectric.buildActivity(PrintSubmitActivity.class, print).setup().get();
        idle();
        return activity;
    }

    /** Picked address, 3 prints by the second company: Alipay answers unpaid, so the type 2 order's detail opens. */
    @Test
    public void printOrderWithPickedAddress() throws Exception {
        addAddress("张三", 110105);
        addAddress("李四", 440305);
        PrintSubmitActivity activity = openFromPreview();
        // The first saved address is shown by default.
        assertTrue(text(activity, R.id.printsubmit_address).startsWith("张三"));
        assertTrue(text(activity, R.id.printsubmit_alert).startsWith("冲印照片付款后"));

        activity.findViewById(R.id.printsubmit_address).performClick();
        // The address tap starts the list for a result; clearing the record keeps nextStarted from
        // later returning this intent instead of the order detail.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).clearNextStartedActivities();
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
        idle();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.swipe_target);
        // The RecyclerView creates its rows only after measure and layout; row 1 is the second
        // saved address.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(1).performClick();
        // Hands the list's result code and intent back to the print screen, as Android does once
        // the list closes.
        shadowOf(activity).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Name, two spaces, mobile, newline, then region and street; the region text is what area
        // 440305 comes back as.
        assertEquals("李四  13800138000\n广东省深圳市南山区一号", text(activity, R.id.printsubmit_address));

        // Two taps raise the count from 1 to 3; the express child with id 2 is the second company.
        activity.findViewById(R.id.printsubmit_plus).performClick();
        activity.findViewById(R.id.printsubmit_plus).performClick();
        activity.findViewById(R.id.printsubmit_express).findViewById(2).performClick();
        idle();
        activity.findViewById(R.id.printsubmit_submit).performClick();
        Intent detail = nextStarted(activity);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Order order = (Order) detail.getSerializableExtra("order");
        assertEquals(2, order.getType());
        assertEquals(10, order.getStatus());
        assertEquals("李四", order.getRecipientsName());
        assertEquals(3, order.getPrintCount());
        // 31.00 = 15 for the first print + 2 × 5 for the two extra prints + 6 express for the
        // second company, the 6 being 21.00 − 15 from the next test.
        assertEquals("31.00", order.getAmount());
        assertTrue(activity.isFinishing());
    }

    /** The price follows the count (not below 1) and the express company; without an address nothing is sent. */
    @Test
    public void priceFollowsChoicesAndNoAddressSendsNothing() {
        PrintSubmitActivity activity = openFromPreview();
        assertEquals("请添加收货信息", text(activity, R.id.printsubmit_address));
        // One print by the first company: 15 first print + 12 express = 27.00.
        assertEquals("￥27.00\n首版￥15.00，加印每版￥5.00，快递￥12.00", text(activity, R.id.printsubmit_price));
        activity.findViewById(R.id.printsubmit_plus).performClick();
        idle();
        // Two prints: 15 + 5 + 12 = 32.00.
        assertTrue(text(activity, R.id.printsubmit_price).startsWith("￥32.00"));
        activity.findViewById(R.id.printsubmit_minus).performClick();
        // Two taps from 2 would give 0, but the count stops at 1.
        activity.findViewById(R.id.printsubmit_minus).performClick();
        idle();
        assertEquals("1", text(activity, R.id.printsubmit_count));
        activity.findViewById(R.id.printsubmit_express).findViewById(2).performClick();
        idle();
        // One print by the second company: 15 + 6 express = 21.00.
        assertTrue(text(activity, R.id.printsubmit_price).startsWith("￥21.00"));

        activity.findViewById(R.id.printsubmit_submit).performClick();
        idle();
        assertEquals("请添加收货信息", ShadowToast.getTextOfLatestToast());
        // Each test has a fresh server, so zero orders shows that the submit sent nothing.
        assertEquals(0, server.orders(AccountPrefs.getToken()).size());
    }

    /** Alipay answers paid and the server has had the notice: the success page opens. */
    @Test
    public void paidPrintOrderOpensSuccessPage() throws Exception {
        addAddress("张三", 110105);
        PrintSubmitActivity activity = openFromPreview();
        PayTask.setNextResult("9000");
        activity.findViewById(R.id.printsubmit_submit).performClick();
        // Network calls run inline, so after idle the order exists on the server, and it is the
        // only one, hence get(0).
        idle();
        // Marked paid before nextStarted advances the looper past the 2 s wait, so the check finds
        // the order paid.
        assertTrue(server.markPaid(server.orders(AccountPrefs.getToken()).get(0).getString("orderNumber")));
        assertEquals(PaySuccessActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    /** Idles (Alipay has its own thread, a paid answer waits 2 s) until the screen starts another. */
    private static Intent nextStarted(Activity activity) throws Exception {
        Intent next = null;
        // Each round sleeps 20 ms of real time for the Alipay thread and advances the looper clock
        // by 1 s, so the 2 s wait passes within a few rounds; after 250 rounds null comes back and
        // the caller's getComponent throws.
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
