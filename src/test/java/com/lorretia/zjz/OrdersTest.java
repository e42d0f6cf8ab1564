/*
 * Tests the order list on tab 2 of MainActivity and OrderDetailActivity, using orders created on
 * the server beforehand. newOrder makes each order through ApiService calls, and server.markPaid
 * and markShipped then move it through its states before openList loads the list. The list is laid
 * out again before every holder lookup, because holders exist only for laid-out rows; rowText also
 * scrolls to the row first for that reason. Detail screens are built from the intent that a row
 * tap records, and their results are delivered back to MainActivity with receiveResult.
 */
package com.lorretia.zjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zjz.activity.MainActivity;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zjz.utils.AccountPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import app.framework.common.network.OrderApi;
import app.network.ApiService;

public class OrdersTest extends ServerTest {

    /**
     * Set by openList; every helper below needs openList to have run first.
     */
    private MainActivity main;
    private RecyclerView list;

    /** An order made as the app makes it: previews of a small photo, then an electronic or a print order. */
    private Order newOrder(boolean print) {
        // Electronic orders come from the inherited order helper; a print order takes the first
        // preview photo, saves an address, picks the first address returned and submits with
        // express type 1.
        ApiService api = OrderApi.getService();
        if (!print) {
            return order(false);
        }
        String photo = previews().getPhotoList().get(0).getPhotoNumber();
        JSONObject body = new JSONObject();
        JSONObject address = new JSONObject();
        address.put("recipientsName", "张三");
        address.put("recipientsMobile", "13800000000");
        address.put("areaId", 110101);
        address.put("detailedAddress", "长安街1号");
        api.saveAddress(address).toBlocking().first();
        body.put("photoNumber", photo);
        // Takes the first saved address, so it relies on the new address coming first in the list.
        body.put("addressId", api.getAddressList().toBlocking().first().getData().getData().get(0).getId());
        body.put("expressType", 1);
        return api.submitPrintPhoto(body).toBlocking().first().getData();
    }

    private void openList() {
        AccountPrefs.getInstance().setPrivacyAgreed(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // selectTab(2) switches straight to the orders tab without a tap.
        main.selectTab(2);
        idle();
        list = (RecyclerView) main.findViewById(R.id.swipe_target);
        layout();
    }

    private void layout() {
        layout(list, 1080, 1920);
    }

    /**
     * Lays out, scrolls so that the row gets a holder, and lays out again to bind it before its
     * text is read.
     */
    private String rowText(int position, int id) {
        layout();
        list.scrollToPosition(position);
        layout();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Opens the detail of a row as a tap does. */
    private OrderDetailActivity openDetail(int position) {
        // Layout first so the row's holder exists; the detail screen is built from the recorded
        // intent and idled so its request finishes.
        layout();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void listPagesAndLoadsMore() {
        // 12 orders give a first page of 10, then 2 more after scrolling to the end, for exactly
        // 12 rows.
        for (int i = 0; i < 12; i++) newOrder(false);
        openList();
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        idle();
        assertEquals(12, list.getAdapter().getItemCount());
        // Unpaid orders show the status 待支付 and a 去支付 button.
        assertEquals("待支付", rowText(11, R.id.template_orderlist_status));
        assertEquals("去支付", rowText(0, R.id.template_orderlist_button));
    }

    @Test
    public void failedLoadEndsLoading() {
        // With the server stopped the load fails, and the loading dialog must still end up
        // dismissed.
        server.stop();
        openList();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void confirmReceiptCompletesShippedOrder() {
        // A print order marked paid and shipped offers 确认收货; confirming marks it 已完成 and hides the
        // button.
        Order order = newOrder(true);
        server.markPaid(order.getOrderNumber());
        server.markShipped(order.getOrderNumber(), "顺丰速运", "SF100");
        openList();
        TextView button = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.template_orderlist_button);
        assertEquals("确认收货", button.getText().toString());
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        idle();
        assertEquals("已完成", rowText(0, R.id.template_orderlist_status));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.template_orderlist_button).getVisibility());
    }

    @Test
    public void pendingDetailShowsPayBarAndCountdown() {
        newOrder(false);
        openList();
        OrderDetailActivity detail = openDetail(0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_pay).getVisibility());
        assertEquals("立即支付", text(detail, R.id.order_detail_button));
        // After one second of looper time the minute field of the countdown reads 14.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("14", text(detail, R.id.tv_minute));
    }

    @Test
    public void paidDetailDownloadsAndCopies() throws Exception {
        Order order = newOrder(false);
        server.markPaid(order.getOrderNumber());
        openList();
        OrderDetailActivity detail = openDetail(0);
        assertEquals("下载照片", text(detail, R.id.order_detail_button));
        // Copy puts the order number on the clipboard.
        detail.findViewById(R.id.order_ordernum_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(order.getOrderNumber(), clipboard.getText().toString());
        // the photo opens zoomed with the order's photo
        detail.findViewById(R.id.order_detail_photo).performClick();
        SimpleDraweeView zoomed = ShadowDialog.getLatestDialog().findViewById(R.id.order_photo_dialog_photo);
        assertTrue(String.valueOf(zoomed.getController()).contains(order.getPreviewPhotoBeanList().get(0).getPhotoUrl()));

        // Camera and storage permissions are granted before the download is started.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.order_detail_button).performClick();
        File file = new File(detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES), order.getOrderNumber() + "_0.jpg");
        // The file appears asynchronously, so the test polls up to 100 times at 50 ms, about 5
        // seconds, for the order number plus _0.jpg to become non-empty.
        for (int i = 0; i < 100 && file.length() == 0; i++) Thread.sleep(50);
        assertTrue(file.length() > 0);
    }

    @Test
    public void detailResultReplacesRow() {
        Order order = newOrder(false);
        openList();
        assertEquals("待支付", rowText(0, R.id.template_orderlist_status));
        // The order is paid only after the list has loaded, so only the detail screen sees the new
        // state; its result must make the list replace row 0, which then reads 支付成功.
        server.markPaid(order.getOrderNumber());
        OrderDetailActivity detail = openDetail(0);
        detail.finish();
        // Delivers the detail screen's result code and intent to MainActivity as if it had
        // returned, using detail's own intent as the request.
        shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idle();
        assertEquals("支付成功", rowText(0, R.id.template_orderlist_status));
    }
}
