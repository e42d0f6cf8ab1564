/*
 * Shows a loading dialog whose text can be changed after construction. The layout is set in the
 * constructor, so messageView is ready for setMessage at once; outside taps don't close it, but
 * the back key still can.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lorretia.zjz.R;

/**
 * 加载框
 */
public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.myDialogTheme);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.loading_message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
