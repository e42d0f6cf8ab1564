package app.common.base.dialog;

import android.app.Activity;

import com.lorretia.zjz.bean.order.Order;

import app.widget.common.dialog.PayDialog;

/**
 * PayDialog under the name the order list uses.
 */
public class PayTypeDialog extends PayDialog {

    public interface Callback extends PayDialog.PayCallback {
    }

    public PayTypeDialog(Activity activity, Order order, Callback callback) {
        super(activity, order, callback);
    }
}
