/*
 * Covers the mine tab, reached as tab 3 of MainActivity: the screen each row starts, sharing,
 * logout, the customer-service message, and the help and permission screens. mine stores the
 * MainActivity in main, and open reads that activity's shadow, so open works only after mine has
 * run. Starts are only recorded, so any screen whose content is checked is built from the captured
 * intent. Login state is seeded through AccountPrefs and SessionManager before mine runs so that
 * the page shows it.
 */
package com.lorretia.zjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zjz.activity.MainActivity;
import com.lorretia.zjz.config.Constants;
import com.lorretia.zjz.module.about.AboutActivity;
import com.lorretia.zjz.module.about.AboutContactUsActivity;
import com.lorretia.zjz.module.about.H5Activity;
import com.lorretia.zjz.module.album.AlbumActivity;
import com.lorretia.zjz.module.help.HelpActivity;
import com.lorretia.zjz.module.login.LoginActivity;
import com.lorretia.zjz.module.message.FeedBackActivity;
import com.lorretia.zjz.module.mine.MineFragment;
import com.lorretia.zjz.module.mine.MinePresenter;
import com.lorretia.zjz.module.mine.PermissionActivity;
import com.lorretia.zjz.utils.AccountPrefs;
import com.lorretia.zjz.utils.SessionManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MineTest extends ServerTest {

    /**
     * Set by mine and read by open; null until mine has run.
     */
    private MainActivity main;

    /** The mine page as the user reaches it: tab 3 of MainActivity. */
    private View mine() {
        AccountPrefs.getInstance().setPrivacyAgreed(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_3").getView();
    }

    /**
     * Taps a row and checks the recorded start; each call consumes one intent, so taps and checks
     * must stay paired.
     */
    private Intent open(View page, int row, Class<?> screen) {
        page.findViewById(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsOpenTheirScreens() {
        View page = mine();
        // While logged out the header reads 未登录, and the avatar leads to LoginActivity.
        assertEquals("未登录", ((TextView) page.findViewById(R.id.mine_nickname)).getText().toString());
        open(page, R.id.mine_order_layout, AlbumActivity.class);
        open(page, R.id.mine_feedback_layout, FeedBackActivity.class);
        open(page, R.id.mine_user_head, LoginActivity.class);
        open(page, R.id.mLlPermission, PermissionActivity.class);
        open(page, R.id.mine_help_layout, HelpActivity.class);
        // About is built from the captured intent so its version label can be checked against
        // AppConfig.versionName.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                open(page, R.id.mine_about_layout, AboutActivity.class)).setup().get();
        assertTrue(text(about, R.id.about_version).contains(app.config.AppConfig.versionName));
        about.findViewById(R.id.about_contact_us).performClick();
        assertEquals(AboutContactUsActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.mIvBack).performClick();
        assertTrue(about.isFinishing());
        // The privacy row opens H5Activity, built here to check its title 隐私政策.
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class,
                open(page, R.id.mLlProvacy, H5Activity.class)).setup().get();
        assertEquals("隐私政策", text(h5, R.id.mTvTitle));
        // Exit, once confirmed in its dialog, finishes MainActivity.
        page.findViewById(R.id.mine_logExit_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareHandsServerContentToShare() {
        // The share row fetches its content from the server and hands it to a ShareAction, which
        // is read back from ShareAction.lastShare.
        mine().findViewById(R.id.mine_share_layout).performClick();
        idle();
        ShareAction share = ShareAction.lastShare;
        // The WeChat platform, with the link and thumbnail built on Constants.BASE_URL.
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform);
        assertEquals("智能证件照", share.web.title);
        assertTrue(share.web.description.startsWith("手机拍证件照"));
        assertEquals(Constants.BASE_URL + "download", share.web.url);
        assertEquals(Constants.BASE_URL + "files/logo.png", share.web.thumb.url);
    }

    @Test
    public void logoutShowsLoggedOutHeaderAndDefaultToken() {
        // Login state and profile are seeded before the page is built so that the header shows
        // them.
        AccountPrefs.getInstance().setLogin(true);
        AccountPrefs.getInstance().setToken("user_token");
        SessionManager.getInstance().setNickname("小明");
        SessionManager.getInstance().setAvatar(Constants.BASE_URL + "files/logo.png");
        View page = mine();
        assertEquals("小明", ((TextView) page.findViewById(R.id.mine_nickname)).getText().toString());
        SimpleDraweeView head = page.findViewById(R.id.mine_user_head);
        // The avatar URL is checked by matching the controller's string form.
        assertTrue(String.valueOf(head.getController()).contains(Constants.BASE_URL + "files/logo.png"));
        // Logout asks for confirmation; afterwards the header reverts, the logout row is hidden
        // and the token returns to Constants.TOKEN.
        page.findViewById(R.id.mLlLoginOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("未登录", ((TextView) page.findViewById(R.id.mine_nickname)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.mine_logout_layout).getVisibility());
        assertEquals(Constants.TOKEN, AccountPrefs.getToken());
        assertFalse(AccountPrefs.getInstance().isLogin());
    }

    @Test
    public void contactServiceShowsMessageQuietWhenEmpty() {
        mine();
        MineFragment fragment = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_3");
        // The presenter is created directly on the live fragment so that contactService can be
        // called without a tap.
        new MinePresenter(fragment).contactService();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.content)).getText().toString().startsWith("客服工作时间"));
        dialog.dismiss();
        // With an empty server message no new dialog appears; the latest one is still the
        // dismissed dialog, so isShowing is false.
        server.setServerMessage("");
        new MinePresenter(fragment).contactService();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void helpListsServerHelp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class);
        // HelpActivity is built on its own from a plain intent, and idle lets its request fill the
        // list.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        idle();
        RecyclerView list = (RecyclerView) help.findViewById(R.id.help_recyclerview);
        // A height of 5000 gives views to all five entries.
        list.measure(1080, 5000);
        list.layout(0, 0, 1080, 5000);
        assertEquals(5, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("怎样拍出合格的证件照？", ((TextView) first.findViewById(R.id.help_question)).getText().toString());
        // The second entry has no image, so its image view is hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.help_image).getVisibility());
        // Tapping an image opens a zoom dialog that loads that entry's image from BASE_URL.
        first.findViewById(R.id.help_image).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        SimpleDraweeView photo = (SimpleDraweeView) zoom.findViewById(R.id.order_photo_dialog_photo);
        assertTrue(String.valueOf(photo.getController()).contains(Constants.BASE_URL + "files/help_1.png"));
    }

    @Test
    public void permissionShowsGrantedAndDenied() {
        // Camera is granted and both storage permissions are denied before setup, so the labels
        // read 已允许 and 去设置.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals("已允许", text(activity, R.id.mTvCamera));
        assertEquals("去设置", text(activity, R.id.mTvStorage));
        // Tapping the denied row opens the system's app-details settings for this package.
        activity.findViewById(R.id.mRlStoragePer).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.lorretia.zjz", settings.getDataString());
    }
}
