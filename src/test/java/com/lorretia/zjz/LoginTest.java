/*
 * Exercises the SMS-code login dialog that LoginActivity shows when the avatar on the mine tab is
 * tapped while logged out, with codes issued by the inherited server object. openLogin reaches the
 * dialog as a user does: it stores consent, opens tab 3, taps the avatar, pauses MainActivity and
 * builds LoginActivity from the recorded intent. sendCode and submit fill the dialog fields and
 * idle so each request finishes, and server.lastCode yields the last code issued for a number. The
 * logged-out state is recognised by isLogin being false and the token equalling Constants.TOKEN; a
 * successful login replaces that token.
 */
package com.lorretia.zjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretia.zjz.activity.MainActivity;
import com.lorretia.zjz.bean.login.User;
import com.lorretia.zjz.config.Constants;
import com.lorretia.zjz.module.login.LoginActivity;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.utils.AccountPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.framework.common.network.OrderApi;

public class LoginTest extends ServerTest {

    /**
     * Eleven digits; its last four digits appear in the default nickname 用户1234.
     */
    private static final String PHONE = "13800001234";
    /**
     * Kept as a controller rather than an activity so that loginWithServerCode can resume
     * MainActivity after LoginActivity finishes.
     */
    private ActivityController<MainActivity> main;
    /**
     * The mine fragment's root view, found by the tag main_tab_3; it is reused after login to read
     * the refreshed header.
     */
    private View page;
    private LoginActivity login;

    /** Mine page (tab 3), avatar tapped while logged out: LoginActivity with its dialog. */
    private Dialog openLogin() {
        AccountPrefs.getInstance().setPrivacyAgreed(true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_tab_mine).performClick();
        idle();
        page = main.get().getSupportFragmentManager().findFragmentByTag("main_tab_3").getView();
        page.findViewById(R.id.mine_user_head).performClick();
        // The avatar tap is only recorded, so LoginActivity is built from that intent; main is
        // paused first because LoginActivity covers it.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The login form is the latest dialog, opened while LoginActivity is set up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("登录", text(dialog, R.id.mTvTitle));
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The phone number must be set before the tap, because the button is not clickable with fewer
     * than 11 digits; the result is null when the server issued no code.
     */
    private String sendCode(Dialog dialog) {
        ((EditText) dialog.findViewById(R.id.mEtPhone)).setText(PHONE);
        dialog.findViewById(R.id.mTvGetCode).performClick();
        idle();
        return server.lastCode(PHONE);
    }

    /**
     * tick toggles the agreement checkbox; with tick false the login is refused before the code is
     * checked.
     */
    private void submit(Dialog dialog, String code, boolean tick) {
        ((EditText) dialog.findViewById(R.id.mEtCode)).setText(code);
        if (tick) {
            dialog.findViewById(R.id.mFlCheckBox).performClick();
        }
        dialog.findViewById(R.id.mTvLogin).performClick();
        idle();
    }

    /**
     * The full successful path: LoginActivity must finish, and main.resume lets the mine page show
     * the logged-in header before the new token is returned.
     */
    private String loginWithServerCode() {
        Dialog dialog = openLogin();
        submit(dialog, sendCode(dialog), true);
        assertTrue(login.isFinishing());
        main.resume();
        return AccountPrefs.getToken();
    }

    @Test
    public void loginShowsNicknameAndSendsNewToken() throws Exception {
        String token = loginWithServerCode();
        assertEquals("用户1234", ((TextView) page.findViewById(R.id.mine_nickname)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.mine_logout_layout).getVisibility());
        // A successful login replaces the default token.
        assertNotEquals(Constants.TOKEN, token);
        // Calling the API directly with the stored token shows that the server accepts the token
        // as the same user.
        HttpResult<User> me = OrderApi.getService().getUserIndex().toBlocking().first();
        assertEquals("用户1234", me.getData().getNickname());
    }

    @Test
    public void wrongCodeOrNoAgreementStaysLoggedOut() {
        Dialog dialog = openLogin();
        String code = sendCode(dialog);
        // Without agreement only a toast appears, and the code already issued stays the latest
        // one.
        submit(dialog, code, false);
        assertEquals("请先同意协议后继续登录", ShadowToast.getTextOfLatestToast());
        assertEquals(code, server.lastCode(PHONE));
        // A wrong code is refused; the dialog stays open, and both the login flag and the default
        // token are unchanged.
        submit(dialog, "00000", true);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(AccountPrefs.getInstance().isLogin());
        assertEquals(Constants.TOKEN, AccountPrefs.getToken());
    }

    @Test
    public void codeButtonNeedsElevenDigitsAndCountsDown() {
        Dialog dialog = openLogin();
        TextView button = (TextView) dialog.findViewById(R.id.mTvGetCode);
        ((EditText) dialog.findViewById(R.id.mEtPhone)).setText("1380000123");
        // Ten digits leave the button unclickable, and a forced click sends no code.
        assertFalse(button.isClickable());
        button.performClick();
        idle();
        assertNull(server.lastCode("1380000123"));
        ((EditText) dialog.findViewById(R.id.mEtPhone)).setText(PHONE);
        // Once 11 digits are entered the button becomes clickable; after sending, the label counts
        // down from 60, and 59 is accepted in case a tick has already passed.
        assertTrue(button.isClickable());
        button.performClick();
        idle();
        assertTrue(server.lastCode(PHONE) != null);
        assertTrue(text(dialog, R.id.mTvGetCode).matches("(60|59)s"));
        assertFalse(button.isClickable());
        // Advancing the main looper by 61 seconds runs the whole countdown, which restores the
        // label and clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(dialog, R.id.mTvGetCode));
        assertTrue(button.isClickable());
    }

    /** Cancelling the account ends the logged-in user on the server, then the app is logged out. */
    @Test
    public void cancelAccountEndsServerAccount() {
        String token = loginWithServerCode();
        // Cancelling goes through a confirm dialog; afterwards the app is logged out, and
        // MainActivity is started again from the application context.
        page.findViewById(R.id.mLlExit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        idle();
        assertFalse(AccountPrefs.getInstance().isLogin());
        assertEquals(Constants.TOKEN, AccountPrefs.getToken());
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // The old token is put back so the direct API call shows the server no longer accepts that
        // user.
        AccountPrefs.getInstance().setToken(token);
        assertFalse(OrderApi.getService().getUserIndex().toBlocking().first().isSucess());
    }
}
