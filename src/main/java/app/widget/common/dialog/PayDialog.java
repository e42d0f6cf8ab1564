/*
 * Lets the user pick Alipay or WeChat for an order, then hands the order number and pay type to
 * PayCallback. The constructor fills in the amount, wires the three buttons and calls show(), so
 * callers only need to construct it.
 */
package app.widget.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.order.Order;

/**
 * 选择支付方式并支付订单：支付宝 2，微信 1。构造后即显示
 */
public class PayDialog extends Dialog implements View.OnClickListener {

    private Order order;
    private PayCallback callback;

    public interface PayCallback {
        void onPay(String orderNumber, int payType);

        void onCancel();
    }

    public PayDialog(Activity activity, Order order, final PayCallback callback) {
        super(activity, R.style.myDialogTheme);
        setContentView(R.layout.dialog_pay_type);
        this.order = order;
        this.callback = callback;
        ((TextView) findViewById(R.id.pay_type_amount)).setText("￥" + order.getAmount());
        findViewById(R.id.pay_type_alipay).setOnClickListener(this);
        findViewById(R.id.pay_type_wechat).setOnClickListener(this);
        findViewById(R.id.pay_type_cancel).setOnClickListener(this);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onCancel();
            }
        });
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_type_alipay:
                // dismiss(), unlike cancel(), does not run the cancel listener, so choosing a
                // method leads to onPay and not also to onCancel.
                dismiss();
                callback.onPay(order.getOrderNumber(), 2);
                break;
            case R.id.pay_type_wechat:
                dismiss();
                callback.onPay(order.getOrderNumber(), 1);
                break;
            // The cancel button lands here. cancel() runs the OnCancelListener set in the
            // constructor, which the back key also triggers, so both paths reach
            // callback.onCancel.
            default:
                cancel();
                break;
        }
    }
}
