/*
 * Robolectric tests that drive PayActivity through unpaid and paid Alipay answers, WeChat results
 * and the order's expiry countdown, each on an order that ServerTest's helpers create on the
 * StubServer. A test opens the screen with start, clicks pay, then waits with await or awaitCheck,
 * because the Alipay call answers on another thread and its posts only run when the main looper
 * idles. The PayTask fake's static answer is shared state: setNextResult must come before the
 * click it should affect, and one payment uses it up. A paid answer opens the success page only if
 * markPaid reached the server before the delayed check; otherwise the order detail opens.
 */
package com.lorretia.zjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zjz.module.pay.PayActivity;
import com.lorretia.zjz.module.pay.PaySuccessActivity;
import com.lorretia.zjz.module.preview.PreviewActivity;
import com.lorretia.zjz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class PayTest extends ServerTest {

    /**
     * Kept so the paid test can destroy the pay screen and then see the preview close as a result.
     */
    private ActivityController<PayActivity> controller;

    private PayActivity start(Order order) {
        // The order travels as the "order" extra; setup takes the screen to resumed, and idle runs
        // the work it posted while starting.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("order", order);
        controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /** Alipay answers unpaid: toast, local status "0", the page stays; a colour tap switches the photo. */
    @Test
    public void unpaidAlipayStaysOnPage() throws Exception {
        final Order order = order(true);
        PayActivity activity = start(order);
        assertEquals(order.getOrderNumber(), text(activity, R.id.tv_order_num));
        // These texts come from the StubServer's order; the two prices use different yen
        // characters, fullwidth and plain, and the comparisons are exact.
        assertEquals("一寸", text(activity, R.id.tv_spec));
        assertEquals("￥19.90", text(activity, R.id.order_detail_amount));
        assertEquals("¥39.8", text(activity, R.id.tv_orign_value));
        ViewGroup colors = (ViewGroup) activity.findViewById(R.id.mColorSelectView);
        // order(true) orders every colour, so three colour buttons are expected.
        assertEquals(3, colors.getChildCount());
        colors.getChildAt(1).performClick();
        // The drawee's controller is read as a string to find the second photo's URL; the same
        // string is the failure message.
        String shown = ((SimpleDraweeView) activity.findViewById(R.id.printsubmit_photo)).getController().toString();
        assertTrue(shown, shown.contains(order.getPreviewPhotoBeanList().get(1).getPhotoUrl()));

        activity.findViewById(R.id.pay).performClick();
        // The fake answers unpaid by default, so this waits for both the failure toast and the
        // status stored on the device.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast())
                        && "0".equals(localStatus(order));
            }
        });
        // lastOrderInfo is what the screen handed to payV2, so the Alipay order string must carry
        // this order number.
        assertTrue(PayTask.lastOrderInfo.contains(order.getOrderNumber()));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Alipay answers paid: without the server's notice the detail opens; with it the success page saves the photos and the preview that led here closes. */
    @Test
    public void paidAlipayOpensSuccessPage() throws Exception {
        final Order order = order(true);
        // Built first and left open, so that the later destroy of the pay screen can be seen
        // closing it.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                new Intent().putExtra("previewphotolist", previews())).setup().get();
        PayActivity activity = start(order);
        // The fake forgets the answer after one payment, so each pay click below sets it again.
        PayTask.setNextResult("9000");
        activity.findViewById(R.id.pay).performClick();
        awaitCheck();
        // The server has not been told of the payment yet, so the check opens the order detail
        // with key "pay" and the pay screen stays.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("pay", detail.getStringExtra("key"));
        assertFalse(activity.isFinishing());

        PayTask.setNextResult("9000");
        activity.findViewById(R.id.pay).performClick();
        // true means the server knew the order number; this must happen before awaitCheck's 2 s
        // advance, during which the screen reads the server.
        assertTrue(server.markPaid(order.getOrderNumber()));
        awaitCheck();
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        // The pay screen finishes on success, but the preview closes only once the pay screen is
        // destroyed, hence the destroy and idle before the last check.
        assertTrue(activity.isFinishing());
        assertFalse(preview.isFinishing());
        controller.destroy();
        idle();
        assertTrue(preview.isFinishing());

        PaySuccessActivity page = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        assertEquals("实付：19.90元", text(page, R.id.submit_pay_success_amout));
        assertEquals(order.getOrderNumber(), text(page, R.id.submit_pay_success_order_num));
        assertFalse(text(page, R.id.submit_pay_success_order_paytime).isEmpty());
        assertEquals(View.VISIBLE, page.findViewById(R.id.save_success).getVisibility());
        // Photos are saved in the app's pictures folder as <orderNumber>_<index>.jpg; File.length
        // gives 0 for a missing file, so this waits until all three exist with content.
        final File dir = page.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < 3; i++) {
                    if (new File(dir, order.getOrderNumber() + "_" + i + ".jpg").length() == 0) return false;
                }
                return true;
            }
        });
        page.findViewById(R.id.submit_pay_success_vieworder).performClick();
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** WeChat's result reaches the pay page that started it: a cancel is a failure, success checks the order. */
    @Test
    public void wechatResultReachesPayPage() throws Exception {
        Order order = order(true);
        PayActivity activity = start(order);
        // Picking the WeChat row before pay routes this payment through WeChat, whose answer
        // arrives in a separate entry activity.
        activity.findViewById(R.id.submit_wechat_layout).performClick();
        activity.findViewById(R.id.pay).performClick();
        idle();
        PayResp resp = new PayResp();
        // -2 is WeChat's user-cancel code; the entry activity is built on its own and must still
        // pass the result to the open pay screen.
        resp.errCode = -2;
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        wx.onResp(resp);
        idle();
        assertTrue(wx.isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("0", localStatus(order));

        // Marked paid before the success answer; the 2 s idle below covers the delay before the
        // screen checks the server.
        server.markPaid(order.getOrderNumber());
        resp.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The countdown shows the time to the order's expiry and closes the page at its end. */
    @Test
    public void countdownEndClosesPayPage() {
        Order order = order(true);
        // Ten seconds ahead, so the minutes field reads "00"; advancing the looper clock by 10 s
        // lets the countdown reach zero and close the page.
        order.setExpireUtc(System.currentTimeMillis() + 10000);
        PayActivity activity = start(order);
        assertEquals("00", text(activity, R.id.tv_minute));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }

    /** Waits for Alipay's success message, then the 2 s before the server check. */
    private static void awaitCheck() throws Exception {
        // idle first runs what the click posted; the dialog test needs one to exist and to still
        // be showing, and without the 2 s advance no next screen would be started.
        idle();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
    }

    /** Idles the main looper until the condition holds (Alipay runs on its own thread). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Each round sleeps 20 ms of real time so the Alipay thread can progress, then idles so
        // its posts run; 250 rounds give about 5 s before the final assertTrue fails the test.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** what OrderStatusManager keeps for the order on the device */
    private static String localStatus(Order order) {
        // Mode 0 is MODE_PRIVATE; the key is the order id as decimal text, and null means no
        // status is stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("order_status", 0).getString("" + order.getId(), null);
    }
}
