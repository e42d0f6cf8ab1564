/*
 * Shows a modal consent dialog with a title, a styled message and confirm and cancel buttons,
 * built through the nested Builder, which fills in the texts and hides the cancel button when its
 * text is empty. Button taps reach onClick, which forwards them to the DialogClickListener and
 * then dismisses the dialog. showPrivacyDialog writes the consent text and turns the two bracketed
 * policy titles into coloured, underlined links that open H5Activity. On agreement it stores the
 * flag in AccountPrefs before calling the caller's callback. The static cancelButton and
 * canceledOnTouchOutside are shared by all instances and rewritten on each construction or build.
 */
package com.lorretia.zjz.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorretia.zjz.R;
import com.lorretia.zjz.module.about.H5Activity;

public class PrivacyDialog  extends Dialog implements View.OnClickListener {

    /**
     * Static, so it always points to the cancel button of the most recently constructed dialog,
     * because initViews reassigns it on each construction.
     */
    public static Button cancelButton;
    private Button confirmButton;
    private TextView titleText;
    private TextView contentText;
    /**
     * Holds the cancelable flag passed to the latest buildDialog or buildWhiteConfirm call. It
     * starts as true.
     */
    public static boolean canceledOnTouchOutside = true;
    /**
     * Must be set before either button is tapped, or onClick throws.
     */
    private DialogClickListener dialogClickListener;

    /**
     * 点击监听器
     * 一般用于点 确定 按钮的事件回调
     */
    public interface DialogClickListener {
        void onConfirm();
        void cancel();
    }

    /**
     * 自定义的对话框点击监听器
     * @param click
     */
    private void setDialogClickListener(DialogClickListener click){
        this.dialogClickListener = click;
    }

    /**
     * Private, so instances come only from the Builder. Views are inflated and bound here, so the
     * setters can be called right after construction.
     */
    private PrivacyDialog(Context context) {
        super(context, R.style.myDialogTheme);
        initViews();
    }

    /**
     * 设置按钮文字颜色为白色
     */
    private void setConfirmTextColorWhite() {
        confirmButton.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    /**
     * 设置对话框的内容文字
     * @param text
     */
    private void setContentText(CharSequence text) {
        contentText.setText(text);
        // Without LinkMovementMethod, the ClickableSpans inside the message would not react to
        // taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置对话框的标题文字
     * @param text
     */
    private void setTitleText(CharSequence text) {
        titleText.setText(text);
    }

    /**
     * 设置确定按钮的文字
     * @param text
     */
    private void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
    }

    /**
     * 初始化
     */
    private void initViews() {
        setContentView(R.layout.dialog_provacy);
        this.confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        // Writes the shared static field, replacing any earlier dialog's button reference.
        this.cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        this.contentText = findViewById(R.id.content);
        this.titleText = findViewById(R.id.title);
    }

    //设置取消按钮的文字
    private void setCancelText(CharSequence charSequence) {
        cancelButton.setText(charSequence);
    }

    /**
     * 不能直接访问,而是提供一个中间类来访问
     */
    public static class Builder {
        private Context context;
        private CharSequence message;
        private String confirmText;
        private String cancelText;
        private String title;
        private DialogClickListener listener;
        public Builder(Context context){
            this.context = context;
        }
        public Builder setMessage(CharSequence message){
            this.message = message;
            return this;
        }
        public Builder setConfirmText(String confirmText){
            this.confirmText = confirmText;
            return this;
        }
        public Builder setTitle(String title){
            this.title = title;
            return this;
        }
        public PrivacyDialog createWhiteConfirm(boolean cancelable){
            return buildWhiteConfirm(cancelable);
        }
        public Builder setListener(DialogClickListener listener){
            this.listener = listener;
            return this;
        }
        public PrivacyDialog build(){
            return buildDialog(true);
        }
        public PrivacyDialog buildWithFlag(boolean cancelable){
            return buildDialog(cancelable);
        }
        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }
        /**
         * 创建Dialog
         * @return
         */
        public PrivacyDialog buildDialog(boolean cancelble){
            // Construction rebinds the static cancelButton to this new dialog, so the visibility
            // change below reaches this dialog's button.
            PrivacyDialog alertDialog = new PrivacyDialog(this.context);
            alertDialog.setTitleText(this.title);
            // 设置对话框不能点外部或者BACK键退出
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setContentText(this.message);
            alertDialog.setConfirmText(this.confirmText);
            alertDialog.setCancelText(this.cancelText);
            // A null or empty cancel text hides the button with GONE, leaving only the confirm
            // button.
            if (TextUtils.isEmpty(this.cancelText)) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
            }
            // Overrides the false set above. On Android, passing true to setCanceledOnTouchOutside
            // also makes the dialog cancelable, so Back closes it as well. Passing false keeps
            // both off, so only the buttons dismiss the dialog.
            canceledOnTouchOutside = cancelble;
            alertDialog.setCanceledOnTouchOutside(cancelble);
            alertDialog.setDialogClickListener(this.listener);
            return alertDialog;
        }
        /**
         * 创建确定按钮文字为白色的Dialog
         * @return
         */
        public PrivacyDialog buildWhiteConfirm(boolean cancelble){
            // Same steps as buildDialog, except that the confirm label is also turned white.
            PrivacyDialog alertDialog = new PrivacyDialog(this.context);
            alertDialog.setTitleText(this.title);
            alertDialog.setContentText(message);
            // 设置对话框不能点外部或者BACK键退出
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setConfirmText(this.confirmText);
            alertDialog.setCancelText(this.cancelText);
            alertDialog.setConfirmTextColorWhite();
            if (TextUtils.isEmpty(this.cancelText)) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
            }
            canceledOnTouchOutside = cancelble;
            alertDialog.setCanceledOnTouchOutside(cancelble);
            alertDialog.setDialogClickListener(this.listener);
            return alertDialog;
        }
    }

    @Override
    public void onClick(View v) {
        // A dialog built without setListener throws here on the first tap of either button.
        if (dialogClickListener==null)
            throw new NullPointerException("not found onDialogClickListener");
        // The listener runs before dismiss, so it sees the dialog still showing. Taps on views
        // other than the two buttons do nothing.
        switch (v.getId()) {
            case R.id.btn_cancel:
                dialogClickListener.cancel();
                this.dismiss();
                break;
            case R.id.btn_confirm:
                dialogClickListener.onConfirm();
                this.dismiss();
                break;
        }
    }

    public static void showPrivacyDialog(Context context, PrivacyCallback callback) {
        String text = "　　尊敬的用户，感谢您使用"
                + context.getString(R.string.app_name) + "!在您使用前，请您务必审阅《隐私政策》,《用户协议》的所有条款，我们会在协议允许的范围内合理安全地使用您的信息。";

        //设置规则的下标
        int ysIndex = text.indexOf("《隐私政策》");
        int yhIndex = text.indexOf("《用户协议》");
        Log.d("123456", "showDialog: " + ysIndex);

        // indexOf gives the start of each bracketed title, and each title is 6 characters
        // including the brackets, which gives the +6 span ends. Example: the text before the app
        // name is 13 characters and the text after it up to the first title is another 13. With a
        // 4-character app name, ysIndex is 30 and the spans cover 30 to 36. yhIndex is ysIndex + 7
        // because one comma separates the two titles.
        SpannableString hint = new SpannableString(text);
        // Colour, underline and click spans share the same range. SPAN_INCLUSIVE_INCLUSIVE lets
        // each of them grow if text is inserted at either edge.
        hint.setSpan(new ForegroundColorSpan(Color.parseColor("#3ec9b4")), ysIndex, ysIndex + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        hint.setSpan(new UnderlineSpan(), ysIndex, ysIndex + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        hint.setSpan(new PolicyLinkSpan(context, true), ysIndex, ysIndex + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        hint.setSpan(new ForegroundColorSpan(Color.parseColor("#3ec9b4")), yhIndex, yhIndex + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        hint.setSpan(new UnderlineSpan(), yhIndex, yhIndex + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        hint.setSpan(new PolicyLinkSpan(context, false), yhIndex, yhIndex + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // createWhiteConfirm(false) blocks both outside taps and Back, so only the agree and
        // refuse buttons close the dialog.
        new Builder(context).setTitle("用户隐私政策").setMessage(hint).setConfirmText("同意")
                .setCancelText("不同意").setListener(new DialogClickListener() {
            @Override
            public void onConfirm() {
                // The agreement is stored before the callback, so code run from onAgree already
                // sees the flag set.
                AccountPrefs.getInstance().setPrivacyAgreed(true);
                callback.onAgree();
            }
            @Override
            public void cancel() {
                // A refusal stores nothing, so the privacy flag keeps whatever value it had
                // before.
                callback.onCancel();
            }
        }).createWhiteConfirm(false).show();
    }

    /**
     * Link span for one of the two policy titles. The flag picks which page and title are opened.
     * Its draw override sets only the underline, so the text colour comes from the
     * ForegroundColorSpan over the same range instead of the default link colour.
     */
    static class PolicyLinkSpan extends ClickableSpan {

        private boolean privacyPolicy = true;
        private Context context;

        public PolicyLinkSpan(Context context, boolean privacyPolicy) {
            this.context = context;
            this.privacyPolicy = privacyPolicy;
        }

        @Override
        public void onClick(View widget) {
            // Starts H5Activity from the span's context, passing the page address and heading in
            // the h5_activity_url and h5_activity_title extras.
            Intent intent = new Intent(this.context, H5Activity.class);
            intent.putExtra("h5_activity_url",  privacyPolicy? "http://api.example/policy/privacy-policy.html" : "https://api.example/agreement/android/user-agreement.html");
            intent.putExtra("h5_activity_title",  privacyPolicy ? "隐私政策" : "用户协议");
            this.context.startActivity(intent);
        }

        /**
         * 设置文本的样式
         *
         * @param ds the object that draws the text
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            //显示下划线
            ds.setUnderlineText(true);
        }
    }


    /**
     * Result of the consent dialog. onAgree runs after the agreement is stored, and onCancel runs
     * when the user refuses.
     */
    public interface PrivacyCallback {
        void onAgree();
        void onCancel();
    }
}
