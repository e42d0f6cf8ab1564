/*
 * Robolectric tests of the customer-service conversation. FeedBackActivity loads the messages from
 * the test server into a list that starts with a greeting row, sends typed text, and clears the
 * unread count that MainActivity's Mine tab shows as a mark. list() lays the RecyclerView out at
 * 1080x1600 so rows exist for getChildAt, and it is called again after data changes. The server
 * keeps messages and the unread count across activities within one test.
 */
package com.lorretia.zjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretia.zjz.activity.MainActivity;
import com.lorretia.zjz.bean.message.FeedBackBean;
import com.lorretia.zjz.module.message.FeedBackActivity;
import com.lorretia.zjz.utils.AccountPrefs;
import com.lorretia.zjz.view.view.ItemListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.framework.common.network.OrderApi;
import base.frame.app.stats.page.PageTracker;

public class FeedbackTest extends ServerTest {

    /**
     * The text expected in the greeting row.
     */
    private static final String GREETING = "您好，您有什么问题可以输入发送给我，人工客服陪伴着您~~";

    private FeedBackActivity start() {
        AccountPrefs.getInstance().setPrivacyAgreed(true);
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView list(FeedBackActivity activity) {
        return layout((RecyclerView) activity.findViewById(R.id.feedback_recyclerview), 1080, 1600);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Mine's feedback row opens the conversation: the greeting on the left, the unread mark cleared here, on the server and back on Mine. */
    @Test
    public void openingShowsGreetingAndClearsUnread() {
        AccountPrefs.getInstance().setPrivacyAgreed(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        // The test begins with one unread message, counted in PageTracker.unreadCount once
        // MainActivity has loaded.
        assertEquals(1, PageTracker.unreadCount);
        main.findViewById(R.id.main_tab_mine).performClick();
        idle();
        View mark = main.findViewById(R.id.mViewTipKeFu);
        assertEquals(View.VISIBLE, mark.getVisibility());
        main.findViewById(R.id.mine_feedback_layout).performClick();
        // Main is paused as the conversation opens, so its later resume reads the unread count
        // again.
        controller.pause();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), intent.getComponent().getClassName());

        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
        idle();
        RecyclerView list = list(activity);
        // With no messages of its own the list still has one row, the greeting, and as the first
        // row it shows a time label.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals(GREETING, text(row, R.id.tv_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_time).getVisibility());
        // Opening clears the count both in PageTracker and on the server, which is read
        // synchronously through getUnreadFeedback.
        assertEquals(0, PageTracker.unreadCount);
        assertEquals(0, OrderApi.getService().getUnreadFeedback().toBlocking().first().getData().getCount());
        activity.findViewById(R.id.mIvBack).performClick();
        assertTrue(activity.isFinishing());
        controller.resume();
        idle();
        // Back on the home screen, the mark is hidden after resume.
        assertEquals(View.GONE, mark.getVisibility());
        // a new answer shows the mark again when the home screen comes back
        server.addServiceMessage(AccountPrefs.getToken(), "请问有什么可以帮您");
        // Each resume checks the server again, so the newly added service message brings the mark
        // back.
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, mark.getVisibility());
    }

    /** A sent text is stored by the server and shown at the end on the right; an empty input sends nothing. */
    @Test
    public void sendingTextShowsItOnTheRight() {
        FeedBackActivity activity = start();
        TextView input = activity.findViewById(R.id.feedback_input);
        // Whitespace-only input is not sent: after the real message there are exactly two rows.
        input.setText("  ");
        activity.findViewById(R.id.feedback_send).performClick();
        idle();
        input.setText("照片不清楚怎么办");
        activity.findViewById(R.id.feedback_send).performClick();
        idle();
        RecyclerView list = list(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        // The sent row has head_image, which is the right-hand row layout, and the input is
        // emptied.
        assertTrue(row.findViewById(R.id.head_image) != null);
        assertEquals("照片不清楚怎么办", text(row, R.id.tv_content));
        assertEquals("", input.getText().toString());

        // reopened, the conversation comes from the server in the same order
        FeedBackActivity again = start();
        List<FeedBackBean> data = ((ItemListAdapter) list(again).getAdapter()).getData();
        assertEquals(2, data.size());
        // The reloaded list puts the sent message second, with sendType 1.
        assertEquals(1, data.get(1).getSendType());
        assertEquals("照片不清楚怎么办", data.get(1).getContent());
    }

    /** Time labels: on the first row, then only after a gap of more than ten minutes, on either side. */
    @Test
    public void timeLabelOnlyAfterTenMinutes() {
        server.addServiceMessage(AccountPrefs.getToken(), "请问有什么可以帮您");
        FeedBackActivity activity = start();
        activity.<TextView>findViewById(R.id.feedback_input).setText("一寸照尺寸不对");
        activity.findViewById(R.id.feedback_send).performClick();
        idle();
        RecyclerView list = list(activity);
        List<FeedBackBean> data = ((ItemListAdapter) list.getAdapter()).getData();
        // Greeting, service message, then the sent text: three rows.
        assertEquals(3, data.size());
        long t0 = 1700000000000L;
        data.get(0).setCreateTimeMs(t0);
        // Times are set on the adapter's own beans and rebound by notifyDataSetChanged. The gap to
        // row 1 is exactly 600000 ms and shows no label, while the gap to row 2 is 600001 ms and
        // shows one, so the gap must be strictly over ten minutes.
        data.get(1).setCreateTimeMs(t0 + 10 * 60 * 1000);          // exactly ten minutes: no label
        data.get(2).setCreateTimeMs(t0 + 20 * 60 * 1000 + 1);      // just over ten minutes: label
        list.getAdapter().notifyDataSetChanged();
        list = list(activity);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_time).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_time).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.tv_time).getVisibility());
        assertEquals("请问有什么可以帮您", text(list.getChildAt(1), R.id.tv_content));
        // The label text is DateUtils.formatTime of that row's own time.
        assertEquals(com.lorretia.zjz.utils.DateUtils.formatTime(t0 + 20 * 60 * 1000 + 1), text(list.getChildAt(2), R.id.tv_time));
    }
}
