/*
 * Shows the receipt for an order passed as the "order" extra. On creation it marks the order "1"
 * in OrderStatusManager and hands it to ImageSaver to save its photos. Its buttons go back, open
 * the order detail, or open the main screen.
 */
package com.lorretia.zjz.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorretia.zjz.R;
import com.lorretia.zjz.activity.MainActivity;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zjz.utils.ImageSaver;
import com.lorretia.zjz.utils.OrderStatusManager;

import base.frame.app.stats.page.PageTracker;

public class PaySuccessActivity extends Activity implements View.OnClickListener {
    private TextView amountView;
    private TextView orderNumView;
    private TextView payTimeView;
    private TextView viewOrderView;
    private TextView toHomeView;
    private ImageView backView;
    private LinearLayout saveSuccessLayout;

    private Order order;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mIvBack:
                finish();
                break;

            case R.id.submit_pay_success_tomianpage:
                // Opens the main screen with argument 1 and, unlike the view-order button, does
                // not finish this page.
                MainActivity.start(this, 1);
                break;

            case R.id.submit_pay_success_vieworder:
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        // Views and click listeners are wired before the order is read, so the buttons still work
        // when the extra is missing.
        initViews();

        order = (Order) getIntent().getSerializableExtra("order");
        // A null order leaves the layout's default text and skips the status update, photo saving
        // and page tracking.
        if (order == null)
            return;
        showOrderInfo();
        PageTracker.record("paySuccessPage");
    }

    private void showOrderInfo() {
        // Only type 1 orders reveal the save-success layout; for other types it keeps the
        // visibility set in the layout.
        if (order.getType() == 1)
            saveSuccessLayout.setVisibility(View.VISIBLE);

        // Runs each time this page is created with an order, so the stored status is "1" whenever
        // the receipt is shown.
        OrderStatusManager.getInstance().setStatus("" + order.getId(), "1");

        ImageSaver.savePhotos(this, order);

        amountView.setText("实付：" + order.getAmount() + "元");
        orderNumView.setText(order.getOrderNumber());
        payTimeView.setText(order.getPayTime());
    }

    private void initViews() {
        backView = findViewById(R.id.mIvBack);
        amountView = findViewById(R.id.submit_pay_success_amout);
        orderNumView = findViewById(R.id.submit_pay_success_order_num);
        payTimeView = findViewById(R.id.submit_pay_success_order_paytime);
        viewOrderView = findViewById(R.id.submit_pay_success_vieworder);
        toHomeView = findViewById(R.id.submit_pay_success_tomianpage);
        saveSuccessLayout = findViewById(R.id.save_success);
        viewOrderView.setOnClickListener(this);
        toHomeView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    /**
     * Called by PayActivity after status 20; the order travels as a Serializable extra that
     * onCreate reads back.
     */
    public static void start(Context context, Order order) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }
}
