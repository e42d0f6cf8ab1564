/*
 * Checks MainActivity at start-up: the home grid filled from the server, the privacy-consent
 * dialogs shown until consent is stored, and the loading-dialog helper. start builds the activity
 * and idles it without touching the consent flag. Tests that need no consent dialog must set the
 * flag first, and the dialog-chain tests rely on it being unset.
 */
package com.lorretia.zjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretia.zjz.activity.MainActivity;
import com.lorretia.zjz.utils.AccountPrefs;
import com.lorretia.zjz.utils.LoadingDialogManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends ServerTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The start: the home tab lists the stand-in's sizes plus "more", and its page event reaches the server. */
    @Test
    public void homeTabListsServerSizes() {
        AccountPrefs.getInstance().setPrivacyAgreed(true);
        MainActivity activity = start();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.mRe);
        // Measured and laid out by hand at 1080 by 1920 so that child views exist to be read.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // header + 9 sizes + "more"
        assertEquals(11, grid.getAdapter().getItemCount());
        StringBuilder shown = new StringBuilder("home screen:");
        // Children 1 to count-2 skip the header and the "more" item; the printed line only helps
        // when reading test output.
        for (int i = 1; i < grid.getChildCount() - 1; i++) {
            shown.append(' ').append(((TextView) grid.getChildAt(i).findViewById(R.id.select_size_item_name)).getText());
        }
        System.out.println(shown);
        assertTrue(shown.toString().contains("一寸"));
        // The home page reports a homePage event to the server.
        assertTrue(server.events().contains("homePage"));
        // Consent was stored beforehand, so there is either no dialog or only a closed one.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void privacyDialogDeclineReviewAgree() {
        MainActivity activity = start();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // Declining once shows a second, different dialog whose confirm button reads 再次查看 and
        // reopens the consent dialog; agreeing there closes it, keeps the activity open and stores
        // consent.
        first.findViewById(R.id.btn_cancel).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
        assertEquals("再次查看", ((TextView) second.findViewById(R.id.btn_confirm)).getText().toString());
        second.findViewById(R.id.btn_confirm).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.btn_confirm).performClick();
        assertFalse(again.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(AccountPrefs.getInstance().isPrivacyAgreed());
        // After the reset a fresh start records no dialog at all, which shows that consent
        // persists.
        ShadowDialog.reset();
        start();
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void declineTwiceExits() {
        MainActivity activity = start();
        // Declining both the first and the second dialog finishes the activity without storing
        // consent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(AccountPrefs.getInstance().isPrivacyAgreed());
    }

    @Test
    public void loadingDialogShowsMessageAndCloses() {
        AccountPrefs.getInstance().setPrivacyAgreed(true);
        // The manager is created on a started activity; showMessage puts its text into
        // loading_message, and dismissDialog hides that same dialog.
        LoadingDialogManager manager = LoadingDialogManager.create(start());
        manager.showMessage("正在加载");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在加载", ((TextView) dialog.findViewById(R.id.loading_message)).getText().toString());
        manager.dismissDialog();
        assertFalse(dialog.isShowing());
    }
}
