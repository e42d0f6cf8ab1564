/*
 * Robolectric tests of the address list and the add/edit form against the test server. Each test
 * opens AddressActivity, starts the form with the list's button or a row's icon, and fills and
 * saves it through fillAndSave. It then checks the rows and toasts. fillAndSave takes the intent
 * the list last started, so the click that starts the form must come right before it. When the
 * form finishes, a cancelled result is handed back to the list, after which the tests expect the
 * row count to reflect the save.
 */
package com.lorretia.zjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretia.zjz.bean.address.AddressBean;
import com.lorretia.zjz.bean.address.AddressListBean;
import com.lorretia.zjz.module.addressadd.AddAddressActivity;
import com.lorretia.zjz.module.addresslist.AddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import a.b.a.h.b_2;

public class AddressTest extends ServerTest {

    private AddressActivity openList() {
        AddressActivity list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        idle();
        return list;
    }

    private RecyclerView rows(Activity list) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.swipe_target);
        // Measuring and laying out at 1080x1920 creates the row views so getChildAt works. It is
        // called again after each data change.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private String rowText(Activity list, int i) {
        RecyclerView rv = rows(list);
        // Joins name, mobile and address with single spaces, so one row compares as one string.
        return ((TextView) rv.getChildAt(i).findViewById(R.id.template_address_name)).getText() + " "
                + ((TextView) rv.getChildAt(i).findViewById(R.id.template_address_mobile)).getText() + " "
                + ((TextView) rv.getChildAt(i).findViewById(R.id.template_address_address)).getText();
    }

    /** Opens the form the list started, fills it, picks a region (or none) and saves. */
    private AddAddressActivity fillAndSave(Activity list, String name, String mobile, String detail, int... region) {
        // getNextStartedActivity consumes the intent, so every form opened needs its own click
        // first.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), started.getComponent().getClassName());
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class, started).setup().get();
        idle();
        ((EditText) form.findViewById(R.id.addaddress_name)).setText(name);
        ((EditText) form.findViewById(R.id.addaddress_mobile)).setText(mobile);
        ((EditText) form.findViewById(R.id.addaddress_detailaddress)).setText(detail);
        // Any other number of region values leaves the region unpicked, which is how the
        // missing-region case is made.
        if (region.length == 3) {
            form.findViewById(R.id.addaddress_address_layout).performClick();
            idle();
            // The three indices go to b_2.shown.select before confirm. The first test shows (2, 1,
            // 2) producing the region text 广东省深圳市南山区.
            b_2.shown.select(region[0], region[1], region[2]);
            b_2.shown.confirm();
            idle();
        }
        form.findViewById(R.id.addaddress_save).performClick();
        idle();
        // A refused save leaves the form open, so no result is handed to the list.
        if (form.isFinishing()) {
            // RESULT_CANCELED with no data is what the list receives when the form closes.
            shadowOf(list).receiveResult(started, Activity.RESULT_CANCELED, null);
            idle();
        }
        return form;
    }

    private void add(AddressActivity list, String name, String mobile, String detail, int... region) {
        list.findViewById(R.id.activity_address_button).performClick();
        // Fails the test unless the save is accepted and the form closes.
        assertTrue(fillAndSave(list, name, mobile, detail, region).isFinishing());
    }

    @Test
    public void addThroughFormShowsInListThenEdit() {
        AddressActivity list = openList();
        assertEquals(0, rows(list).getAdapter().getItemCount());
        list.findViewById(R.id.activity_address_button).performClick();
        AddAddressActivity form = fillAndSave(list, "张三", "13800138000", "科技园1号", 2, 1, 2);
        assertEquals("广东省深圳市南山区", ((TextView) form.findViewById(R.id.addaddress_address)).getText().toString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertEquals(1, rows(list).getAdapter().getItemCount());
        // The address column is the region followed directly by the detail, with no separator.
        assertEquals("张三 13800138000 广东省深圳市南山区科技园1号", rowText(list, 0));

        // the row's icon opens the form filled with the address; saving updates it
        rows(list).getChildAt(0).findViewById(R.id.template_address_edit).performClick();
        // peek leaves the intent in place for fillAndSave to take.
        Intent edit = shadowOf(list).peekNextStartedActivity();
        assertEquals("张三", ((AddressBean) edit.getSerializableExtra("addressbean")).getRecipientsName());
        // Changing every field, with region (3, 0, 1), replaces the single row rather than adding
        // a second one.
        form = fillAndSave(list, "李四", "13900139000", "西湖路8号", 3, 0, 1);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertEquals(1, rows(list).getAdapter().getItemCount());
        assertEquals("李四 13900139000 浙江省杭州市西湖区西湖路8号", rowText(list, 0));
    }

    @Test
    public void deleteTwoMarkedOfThree() {
        AddressActivity list = openList();
        add(list, "甲", "13800000001", "一号", 0, 0, 0);
        add(list, "乙", "13800000002", "二号", 1, 0, 0);
        add(list, "丙", "13800000003", "三号", 2, 0, 0);
        assertEquals(3, rows(list).getAdapter().getItemCount());
        TextView manage = (TextView) list.findViewById(R.id.addresslist_management);
        // In management mode the bottom button reads 删除, and a row's edit icon marks that row
        // instead of opening the form.
        manage.performClick();
        assertEquals("删除", ((TextView) list.findViewById(R.id.activity_address_button)).getText().toString());
        rows(list).getChildAt(0).findViewById(R.id.template_address_edit).performClick();
        rows(list).getChildAt(2).findViewById(R.id.template_address_edit).performClick();
        // Deleting marked rows 0 and 2 leaves only the middle address 乙, and management mode ends,
        // so the label returns to 管理.
        list.findViewById(R.id.activity_address_button).performClick();
        idle();
        assertEquals(1, rows(list).getAdapter().getItemCount());
        assertTrue(rowText(list, 0).startsWith("乙 "));
        assertEquals("管理", manage.getText().toString());

        // a delete that cannot reach the server ends its loading; a reply with no data empties the list
        manage.performClick();
        rows(list).getChildAt(0).findViewById(R.id.template_address_edit).performClick();
        // With the server stopped the delete request fails; the check is that the loading dialog
        // is closed after the failure.
        server.stop();
        list.findViewById(R.id.activity_address_button).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An AddressListBean without data, passed straight in, empties the list.
        list.showAddressList(new AddressListBean());
        assertEquals(0, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void refusedSaveShowsServerMessageAndKeepsForm() {
        AddressActivity list = openList();
        list.findViewById(R.id.activity_address_button).performClick();
        // Each case clicks the add button again because fillAndSave consumes one started form. An
        // empty name, a seven-digit mobile and a missing region each keep the form open with their
        // own toast.
        assertFalse(fillAndSave(list, "", "13800138000", "科技园1号", 2, 1, 2).isFinishing());
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        list.findViewById(R.id.activity_address_button).performClick();
        assertFalse(fillAndSave(list, "张三", "1380013", "科技园1号", 2, 1, 2).isFinishing());
        assertEquals("请填写正确的11位手机号码", ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.activity_address_button).performClick();
        assertFalse(fillAndSave(list, "张三", "13800138000", "科技园1号").isFinishing());
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        // None of the refused saves added a row.
        assertEquals(0, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void pickingRowReturns66WithBean() {
        AddressActivity list = openList();
        add(list, "张三", "13800138000", "科技园1号", 2, 1, 2);
        // Tapping the row itself, not its icon, picks the address. The list finishes with result
        // code 66 and the bean under addressbean, carrying 南山区 and area id 440305.
        rows(list).getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        assertEquals(66, shadowOf(list).getResultCode());
        AddressBean bean = (AddressBean) shadowOf(list).getResultIntent().getSerializableExtra("addressbean");
        assertEquals("南山区", bean.getDistrict());
        assertEquals(440305, bean.getAreaId());
    }

    @Test
    public void cityWithoutDistrictsSavesCity() {
        AddressActivity list = openList();
        // Indices (2, 2, 0) pick a city that has no district level, so the row shows only province
        // and city before the detail.
        add(list, "丁", "13800000004", "四号", 2, 2, 0);
        assertEquals("丁 13800000004 广东省东莞市四号", rowText(list, 0));
    }
}
