/*
 * A confirmation dialog with a title, content, confirm button and optional cancel button, made
 * only through its Builder. The builder stores texts and a ButtonListener, then build or
 * buildWhiteConfirm creates the dialog, fills its views, hides the cancel button when its text is
 * empty and sets outside-touch cancelling from an argument, also copying that argument into a
 * static field. A button click calls the listener and then dismisses; with no listener it throws.
 * showPrivacyDialog builds a fixed second privacy prompt whose two buttons forward to a
 * PrivacyCallback.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorretia.zjz.R;

/**
 * <p>Description: 二次确认隐私政策的dialog</p>
 */

public class PrivacyDialog extends Dialog implements View.OnClickListener {
    /**
     * Set only by the Builder; onClick throws if it is still null.
     */
    private ButtonListener listener;
    private Button confirmButton;
    private TextView cancelView;
    private TextView contentView;
    private TextView titleView;
    /**
     * Static, so it holds the argument of the most recent build or buildWhiteConfirm call across
     * all instances, not a per-dialog value.
     */
    public static boolean cancelableOnTouchOutside = true;

    @Override
    public void onClick(View v) {
        if (listener == null) {
            // The check comes before the id switch, so any click without a listener throws, even
            // on a view the switch would ignore.
            throw new NullPointerException("not found onDialogClickListener");
        }
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The listener runs before dismiss, while the dialog is still showing.
                listener.onConfirm();
                dismiss();
                break;
            case R.id.btn_cancel:
                listener.cancel();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Private, so instances come only from the Builder; the views are found here, before any
     * setter uses them.
     */
    private PrivacyDialog(Context context) {
        super(context, R.style.myDialogTheme);
        initViews();
    }

    private void setConfirmTextColor() {
        confirmButton.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    private void setContent(CharSequence content) {
        contentView.setText(content);
        // LinkMovementMethod lets ClickableSpans inside the content respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    private void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
    }

    private void initViews() {
        setContentView(R.layout.dialog_provacy);
        this.confirmButton =  findViewById(R.id.btn_confirm);
        this.confirmButton.setOnClickListener(this);
        this.cancelView = findViewById(R.id.btn_cancel);
        this.cancelView.setOnClickListener(this);
        this.contentView =  findViewById(R.id.content);
        this.titleView =  findViewById(R.id.title);
    }

    private void setCancelText(CharSequence text) {
        this.cancelView.setText(text);
    }

    public interface ButtonListener {
        void onConfirm();

        void cancel();
    }


    /**
     * Describe:创建Builder
     */
    public static class Builder {
        private Context context;
        private CharSequence content;
        private String title;
        private String cancelText;
        private String confirmText;
        private ButtonListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Describe:内容的文本
         */
        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * Describe:confirm的文本
         */
        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        /**
         * Describe:标题的文本
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Describe:cancel的文本
         */
        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * Describe:按钮点击的事件监听
         */
        public Builder setListener(ButtonListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Describe:创建dialog
         */
        public PrivacyDialog create() {
            // Same as build(true): touches outside the dialog cancel it.
            return build(true);
        }

        /**
         * Builds a dialog from the stored fields; a field never set stays null and leaves its
         * view's text empty.
         */
        public PrivacyDialog build(boolean canceTouchOutIfPlay) {
            PrivacyDialog dialog = new PrivacyDialog(context);
            dialog.setTitleText(title);
            // With cancelable false, the back key does not close the dialog, so only the buttons
            // do.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContent(content);
            dialog.setConfirmText(confirmText);
            dialog.setCancelText(cancelText);
            // TextUtils.isEmpty is true for null as well as "", so omitting the cancel text
            // removes the cancel button from the layout.
            if (TextUtils.isEmpty(cancelText)) {
                dialog.cancelView.setVisibility(View.GONE);
            } else {
                dialog.cancelView.setVisibility(View.VISIBLE);
            }
            cancelableOnTouchOutside = canceTouchOutIfPlay;
            // On Android, passing true here also makes the dialog cancelable again, undoing
            // setCancelable(false) above; with false, only the buttons close the dialog.
            dialog.setCanceledOnTouchOutside(canceTouchOutIfPlay);
            dialog.listener = this.listener;
            return dialog;
        }

        /**
         * Describe:创建dialog
         */
        public PrivacyDialog create(boolean canceTouchOutIfPlay) {
            return build(canceTouchOutIfPlay);
        }

        /**
         * Same steps as build, plus white text on the confirm button.
         */
        public PrivacyDialog buildWhiteConfirm(boolean canceTouchOutIfPlay) {
            PrivacyDialog dialog = new PrivacyDialog(context);
            dialog.setTitleText(title);
            dialog.setContent(content);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setConfirmText(confirmText);
            dialog.setCancelText(cancelText);
            dialog.setConfirmTextColor();
            if (TextUtils.isEmpty(cancelText)) {
                dialog.cancelView.setVisibility(View.GONE);
            } else {
                dialog.cancelView.setVisibility(View.VISIBLE);
            }
            cancelableOnTouchOutside = canceTouchOutIfPlay;
            dialog.setCanceledOnTouchOutside(canceTouchOutIfPlay);
            dialog.listener = this.listener;
            return dialog;
        }

        /**
         * Describe:创建confirm按钮为白色文字的dialog
         */
        public PrivacyDialog createWhiteConfirm(boolean canceTouchOutIfPlay) {
            return buildWhiteConfirm(canceTouchOutIfPlay);
        }
    }

    /**
     * Describe:显示dialog
     * @param context
     * @param privacyCallback
     */
    public static void showPrivacyDialog(Context context, PrivacyCallback privacyCallback) {
        // A plain SpannableString with no spans, so the link handling set by setContent has
        // nothing to act on here.
        String content = "我们严格按照法律要求，采取一系列安全措施，保护您的个人权益和信息安全。\n 您若不同意隐私，我们将无法为您提供证件照服务";
        SpannableString spannableString = new SpannableString(content);

        new Builder(context).setTitle("温馨提示").setContent(spannableString).setConfirmText("再次查看").setCancelText("确认退出").setListener(new PrivacyDialog.ButtonListener() {
            @Override
            public void cancel() {
                privacyCallback.onCancel();
            }

            @Override
            public void onConfirm() {
                privacyCallback.onConfirm();
            }
        }).createWhiteConfirm(false).show();
    }

    /**
     * 二次确认隐私政策回调接口
     */
    public interface PrivacyCallback{
        void onConfirm();

        void onCancel();
    }
}
