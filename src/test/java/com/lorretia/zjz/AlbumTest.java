/*
 * Robolectric tests of AlbumActivity, which shows the user's paid photos from the test server in a
 * horizontal pager with a position/total counter. Orders are created and marked paid on the server
 * before the activity starts, so the first load sees them. After each action the pager is laid out
 * again with pager(), so its child views and the counter reflect the change.
 */
package com.lorretia.zjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zjz.bean.album.ALbumBean;
import com.lorretia.zjz.config.Constants;
import com.lorretia.zjz.module.album.AlbumActivity;
import com.lorretia.zjz.utils.AccountPrefs;
import com.lorretia.zjz.view.view.ItemListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class AlbumTest extends ServerTest {

    /** Paid electronic orders as the app makes them: one preview a colour, each order of all three. */
    private void paidOrders(int orders) {
        for (int i = 0; i < orders; i++) {
            // markPaid must accept each new order. Four orders give twelve photos in the first
            // test, and one order gives three.
            assertTrue(server.markPaid(order(true).getOrderNumber()));
        }
    }

    private AlbumActivity start() {
        AccountPrefs.getInstance().setPrivacyAgreed(true);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView pager(AlbumActivity activity) {
        return layout((RecyclerView) activity.findViewById(R.id.album_viewpager), 1080, 1600);
    }

    private static String counter(AlbumActivity activity) {
        return ((TextView) activity.findViewById(R.id.album_pageNum)).getText().toString();
    }

    @Test
    public void showsServerPhotosAndPagesOn() throws Exception {
        paidOrders(4);
        AlbumActivity activity = start();
        RecyclerView pager = pager(activity);
        // Twelve photos arrive ten at a time: the first page holds 10 while the counter already
        // shows the total of 12.
        assertEquals(10, pager.getAdapter().getItemCount());
        assertEquals("1/12", counter(activity));
        String first = ((ALbumBean) ((ItemListAdapter) pager.getAdapter()).getData().get(0)).getImage();
        String shown = ((SimpleDraweeView) pager.getChildAt(0).findViewById(R.id.album_photo)).getController().toString();
        // The image URL starts with Constants.BASE_URL, and the first drawee's controller
        // description contains it, so the first page shows the first photo.
        assertTrue(shown, first.startsWith(Constants.BASE_URL) && shown.contains(first));
        // swipe to the last loaded photo: the next page comes
        pager.scrollToPosition(9);
        pager(activity);
        idle();
        assertEquals("10/12", counter(activity));
        assertEquals(12, pager.getAdapter().getItemCount());
    }

    @Test
    public void deleteRemovesCurrentPhoto() throws Exception {
        paidOrders(1);
        AlbumActivity activity = start();
        RecyclerView pager = pager(activity);
        // This is the adapter's own list, so later deletions show in it without reading it again.
        List<?> photos = ((ItemListAdapter) pager.getAdapter()).getData();
        int first = ((ALbumBean) photos.get(0)).getId();
        delete(activity);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // Three photos minus the first leaves 2, and a freshly started AlbumActivity also reads
        // 1/2, so the deletion reached the server.
        assertEquals(2, photos.size());
        assertTrue(((ALbumBean) photos.get(0)).getId() != first);
        assertEquals("1/2", counter(activity));
        assertEquals("1/2", counter(start()));
        // the last photo of the list: the one before it becomes current; after the last one the empty layout
        pager.scrollToPosition(1);
        pager(activity);
        assertEquals("2/2", counter(activity));
        // Deleting the last of two photos makes the one before it current, which gives 1/1.
        delete(activity);
        assertEquals(1, photos.size());
        assertEquals("1/1", counter(activity));
        delete(activity);
        // Deleting the only photo left swaps the photo layout for the empty layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.album_empty_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.album_photolist_layout).getVisibility());
    }

    private static void delete(AlbumActivity activity) {
        activity.findViewById(R.id.album_delete_layout).performClick();
        // The delete only happens through the confirm button of the dialog that the delete button
        // opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        idle();
        pager(activity);
    }

    @Test
    public void downloadSavesCurrentPhoto() throws Exception {
        paidOrders(1);
        AlbumActivity activity = start();
        ALbumBean photo = (ALbumBean) ((ItemListAdapter) pager(activity).getAdapter()).getData().get(0);
        activity.findViewById(R.id.album_button_download).performClick();
        assertEquals(activity.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getId() + ".jpg");
        // Polls up to 100 times at 50 ms, about five seconds, until the file has content.
        for (int i = 0; i < 100 && file.length() == 0; i++) Thread.sleep(50);
        assertTrue(file.length() > 0);
    }
}
