/*
 * A phone-and-code login dialog that fills the screen width and shows itself as soon as it is
 * constructed. Typing exactly 11 characters into the phone field enables the code button, which
 * asks LoginPresenter to send a code and, on success, starts a countdown timer held in a field.
 * Login needs a long enough phone and code plus the agreement box ticked; on success the dialog
 * dismisses and then runs the caller's LoginCallback. Dismissing in any way goes through
 * onDismiss, which stops and clears the timer, and the agreement line below carries two clickable
 * spans that open web pages in H5Activity.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorretia.zjz.R;
import com.lorretia.zjz.activity.MyApplication;
import com.lorretia.zjz.module.about.H5Activity;
import com.lorretia.zjz.module.login.LoginPresenter;
import com.lorretia.zjz.utils.CodeCountDownTimer;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.utils.ImageSaver;
import com.lorretia.zjz.utils.AccountPrefs;

public class FastLoginDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private EditText phoneInput;
    private EditText codeInput;
    private TextView titleView;
    private TextView codeButton;
    private TextView loginButton;
    private ImageView checkBox;
    private String title;

    private Activity activity;
    /**
     * Starts false and flips on each tap of the mFlCheckBox area; login is refused with a toast
     * while it is false.
     */
    private boolean agreed = false;
    /**
     * 验证码倒计时
     */
    private CodeCountDownTimer countDownTimer;
    /**
     * Invoked only after a successful login, and only after the dialog has been dismissed.
     */
    private LoginCallback callback;
    private LoginPresenter loginPresenter = new LoginPresenter();

    /**
     * Building the dialog also displays it, because show() is called inside this constructor.
     */
    public FastLoginDialog(Activity activity, String title, LoginCallback callback) {
        super(activity, R.style.fn_fullsreen_dialog_tra);
        this.activity = activity;
        this.title = title;
        this.callback = callback;
        setContentView(R.layout.dialog_fast_login);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        // Full width with content height, applied by writing the changed attributes back through
        // setAttributes.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度填满屏幕

// 设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        win.setAttributes(lp);
        // Must follow setContentView, since every findViewById call in bindViews searches the
        // layout inflated there.
        bindViews();

        TextView loginUserAgreement = findViewById(R.id.login_user_argreenment);
        setOnDismissListener(this);
        show();

        String userArgreement = "《用户协议》";
        String privacyArgreement = "《隐私政策》";
        // The text is 13 characters: the user agreement title at 0 to 6, the joining character at
        // 6, and the privacy title at 7 to 13. findStart and findEnd yield exactly these bounds,
        // so each title gets one color span and one click span over the same range.
        String text =   userArgreement + "和" + privacyArgreement ;
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
        spannableString.setSpan(privacyColorSpan, findStart(text, privacyArgreement),
                findEnd(text, privacyArgreement), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The true flag makes this span open the privacy page; the user agreement span below gets
        // false.
        spannableString.setSpan(new AgreementSpan(activity, true), findStart(text, privacyArgreement),
                findEnd(text, privacyArgreement), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ForegroundColorSpan userColorSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
        spannableString.setSpan(userColorSpan, findStart(text, userArgreement),
                findEnd(text, userArgreement), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AgreementSpan(activity, false), findStart(text, userArgreement),
                findEnd(text, userArgreement), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        loginUserAgreement.setText(spannableString);
        // Without LinkMovementMethod the TextView ignores touches on ClickableSpans, so neither
        // title would open its page.
        loginUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * 找到 子字符串在字符串中的 起始位置
     *
     * @param srcString 父字符串
     * @param subString 子字符串
     */
    private int findStart(String srcString, String subString) {
        // Returns -1 when the substring is absent; both callers pass substrings they have just
        // concatenated into the text, so a real index is found.
        return srcString.indexOf(subString);
    }

    /**
     * 找到 子字符串在字符串中的 截止位置
     *
     * @param srcString 父字符串
     * @param subString 子字符串
     */
    private int findEnd(String srcString, String subString) {
        int startPos = srcString.indexOf(subString);

        // End is exclusive: for the privacy title, start 7 plus length 6 gives 13.
        return startPos + subString.length();
    }

    /**
     * vivo渠道且未同意隐私政策时返回true
     */
    public static boolean isVivoChannel() {
        String channelName = ImageSaver.getChannelName(MyApplication.getAppContext());
        // True only when the privacy agreement has not been recorded and the channel read from the
        // app context equals one fixed channel string.
        return !AccountPrefs.getInstance().isPrivacyAgreed() && "channelvivo".equals(channelName);
    }

    /**
     * isPrivacy picks both the page address and the title passed to H5Activity under the
     * h5_activity_url and h5_activity_title extras.
     */
    static class AgreementSpan extends ClickableSpan {
        private Context context;
        private boolean isPrivacy;

        public AgreementSpan(Context context, boolean isPrivacy) {
            this.context = context;
            this.isPrivacy = isPrivacy;
        }

        @Override
        public void onClick(View widget) {
            Intent i = new Intent(context, H5Activity.class);
            i.putExtra("h5_activity_url", isPrivacy ? "http://api.idphoto.example/policy/photo-policy.html"
                    : "https://api.idphoto.example/agreement/android/user-agreement.html");
            i.putExtra("h5_activity_title", isPrivacy ? "隐私政策" : "用户协议");
            // The context here is the Activity given to the dialog, so the page is started from
            // that Activity's task.
            context.startActivity(i);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Super is not called, so ClickableSpan's default link color is not applied and the
            // black ForegroundColorSpan color stays; only the underline is added.
            ds.setUnderlineText(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_user_argreenment:
                Intent intent = new Intent(activity, H5Activity.class);
                activity.startActivity(intent);
                break;
            case R.id.mFlCheckBox:
                // The icon is picked from the old value before it is flipped: unticked to ticked
                // shows select_icon, and the reverse shows select_not_icon.
                checkBox.setImageResource(agreed ? R.mipmap.select_not_icon : R.mipmap.select_icon);
                agreed = !agreed;
                break;
            case R.id.mRlClose:
                // Dismissing first runs onDismiss, which stops any running countdown, then the
                // keyboard is hidden from this window.
                dismiss();
                hideKeyboard();
                break;
            case R.id.mTvGetCode:
                // Repeats the TextWatcher's gate, so a phone shorter than 11 characters sends
                // nothing and shows no message.
                if (phoneInput.length() < 11) {
                    return;
                }

                loginPresenter.sendVerifyCode(phoneInput.getText().toString(), new LoginPresenter.Callback() {

                    @Override
                    public void onSuccess() {
                        // The countdown starts only after the code is sent. It runs 60 × 1000 =
                        // 60000 ms in 1000 ms ticks, so it ticks 60 times. A running one is stopped
                        // first, so only one timer drives the button.
                        if (null != countDownTimer) {
                            // onFinish is called by hand after cancel, so whatever it does to the
                            // button also happens for the timer being replaced.
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                        }
                        countDownTimer = new CodeCountDownTimer(codeButton, 60 * 1000,1000);
                        countDownTimer.start();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                break;
            case R.id.mTvLogin:
                // Needs at least 11 phone characters and 4 code characters; short input returns
                // silently, while a missing agreement below shows a toast.
                if (phoneInput.length() < 11
                        || codeInput.length() < 4) {
                    return;
                }

                if (!agreed) {
                    ToastUtils.show("请先同意协议后继续登录");
                    return;
                }

                loginPresenter.login(phoneInput.getText().toString(), codeInput.getText().toString(), new LoginPresenter.Callback() {

                    @Override
                    public void onSuccess() {
                        // Dismiss comes before the callback, so the timer is already stopped and
                        // cleared when the caller's code runs.
                        dismiss();
                        callback.callback();
                    }

                    @Override
                    public void onFailure() {
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        // The tick image is only drawn; taps are caught by its mFlCheckBox container.
        checkBox = findViewById(R.id.mCheckBox);
        findViewById(R.id.mFlCheckBox).setOnClickListener(this);
        codeButton = findViewById(R.id.mTvGetCode);
        titleView = findViewById(R.id.mTvTitle);
        loginButton =  findViewById(R.id.mTvLogin);
        codeInput =  findViewById(R.id.mEtCode);
        phoneInput =  findViewById(R.id.mEtPhone);

        codeButton.setOnClickListener(this);
        codeButton.setTextColor(ContextCompat.getColor(activity, R.color.text_color_6));
        loginButton.setOnClickListener(this);
        // The code button starts unclickable and grey (text_color_6) until the phone field holds
        // exactly 11 characters.
        codeButton.setClickable(false);
        titleView.setText(title);

        findViewById(R.id.mRlClose).setOnClickListener(this);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly 11 enables the button: 10 or 12 characters both disable
                // it and turn it grey again.
                if (phoneInput.getText().length() == 11) {
                    codeButton.setClickable(true);
                    codeButton.setTextColor(ContextCompat.getColor(activity, R.color.text_color_3));
                } else {
                    codeButton.setClickable(false);
                    codeButton.setTextColor(ContextCompat.getColor(activity, R.color.text_color_6));
                }
            }
        });

    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window's decor view has not been created yet; then
        // there is no token and no hide call is made.
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the field lets the next successful code request create a new timer without
        // trying to cancel a stale one.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }

    }

    /**
     * Supplied by the caller and run once login succeeds.
     */
    public interface LoginCallback {
        void callback();
    }
}
