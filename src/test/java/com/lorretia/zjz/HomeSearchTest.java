/*
 * Drives the home tab, the size-search tab and SearchActivity by tapping real views, then checks
 * which screen each tap starts and what the lists hold afterwards. Every test starts MainActivity
 * through startMain, which stores privacy consent first so no consent dialog blocks the taps, and
 * idles so queued work finishes before assertions. Lists are given a fixed size with laidOut
 * before positions are looked up, because a RecyclerView binds no view holders until it is
 * measured and laid out. Tap results are read as the next recorded intent via next, and list
 * contents from the adapter's data via name. Constants.searchRecords is static state shared across
 * activities, so searchHistoryRules clears it before counting.
 */
package com.lorretia.zjz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretia.zjz.activity.BannerActivity;
import com.lorretia.zjz.activity.MainActivity;
import com.lorretia.zjz.bean.size.SelectSizeBean;
import com.lorretia.zjz.config.Constants;
import com.lorretia.zjz.module.camera.CameraActivity;
import com.lorretia.zjz.module.search.SearchActivity;
import com.lorretia.zjz.utils.AccountPrefs;
import com.lorretia.zjz.view.view.ItemListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeSearchTest extends ServerTest {

    private MainActivity startMain() {
        // Consent is stored before the activity is built; MainActivityTest shows a consent dialog
        // appears whenever this flag is unset.
        AccountPrefs.getInstance().setPrivacyAgreed(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * The height decides how many rows get view holders: 5000 binds the whole home grid, while 400
     * binds only the first rows, so a later scroll reaches the end and triggers loading of the
     * next page.
     */
    private static RecyclerView laidOut(Activity activity, int id, int height) {
        return layout((RecyclerView) activity.findViewById(id), 1080, height);
    }

    /**
     * Pops the next recorded start from the activity's shadow and fails unless it targets the
     * expected class; each call consumes one start, so calls must follow the order of the taps.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reads the name from the adapter's data list rather than from a bound view, so it works for
     * rows that have no view holder; the cast fails if item i is not a SelectSizeBean.
     */
    private static String name(RecyclerView list, int i) {
        return ((SelectSizeBean) ((ItemListAdapter) list.getAdapter()).getData().get(i)).getName();
    }

    /** Home: a size tap opens the camera with its spec, "more" and the header link switch to tab 1, banner and search box open their screens. */
    @Test
    public void homeSizeTapMoreBannerSearch() {
        MainActivity activity = startMain();
        RecyclerView grid = laidOut(activity, R.id.mRe, 5000);
        // Position 0 is the header, so position 2 is the second size; the tap starts
        // CameraActivity with the size id in the specid extra and copies its name and pixel size
        // into static Constants fields.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, next(activity, CameraActivity.class).getIntExtra("specid", 0));
        assertEquals("二寸", Constants.Select_Size_Name);
        assertEquals(413, Constants.Select_Size_width);
        assertEquals(579, Constants.Select_Size_height);

        // Position 10 is the "more" item after the header and nine sizes; it starts no activity
        // but selects the size tab.
        laidOut(activity, R.id.mRe, 5000).findViewHolderForAdapterPosition(10).itemView.performClick();
        idle();
        assertTrue(activity.findViewById(R.id.main_tab_size).isSelected());
        // Returning to home first means the next check proves that mLlMore on its own selects the
        // size tab.
        activity.findViewById(R.id.main_tab_home).performClick();
        idle();
        activity.findViewById(R.id.mLlMore).performClick();
        idle();
        assertTrue(activity.findViewById(R.id.main_tab_size).isSelected());

        ((ViewGroup) activity.findViewById(R.id.mBanner)).getChildAt(0).performClick();
        // Starts are only recorded, so BannerActivity and SearchActivity are checked by their
        // intents and never run here.
        next(activity, BannerActivity.class);
        activity.findViewById(R.id.mLlSearch).performClick();
        next(activity, SearchActivity.class);

        // BannerActivity is built separately to check that its back button finishes it.
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class).setup().get();
        banner.findViewById(R.id.mIvBack).performClick();
        assertTrue(banner.isFinishing());
    }

    /** Tab 1: pages are appended on scroll, the last one adds the footer; a keyword restarts at page 1; no match shows search_nodata. */
    @Test
    public void searchTabPagesAndFilters() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.main_tab_size).performClick();
        idle();
        RecyclerView list = laidOut(activity, R.id.swipe_target, 400);
        // A page holds 10 sizes: 10 after the first load, 20 after one scroll, then 30 plus the
        // footer after the second.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 5000);
        idle();
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("计算机等级考试", name(list, 19));
        laidOut(activity, R.id.swipe_target, 400).scrollBy(0, 5000);
        idle();
        // 30 sizes + "no more" footer
        assertEquals(31, list.getAdapter().getItemCount());
        // A third scroll finds no more pages, so the count stays 31.
        laidOut(activity, R.id.swipe_target, 400).scrollBy(0, 5000);
        idle();
        assertEquals(31, list.getAdapter().getItemCount());

        // Typing alone, without an IME action, filters this tab; the keyword restarts at page 1
        // with its 6 matches.
        EditText keyword = (EditText) activity.findViewById(R.id.search_searedit);
        keyword.setText("签证");
        idle();
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("美国签证", name(list, 0));
        // A height of 1920 binds enough rows to reach position 1, whose size carries spec id 12.
        laidOut(activity, R.id.swipe_target, 1920).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(12, next(activity, CameraActivity.class).getIntExtra("specid", 0));

        // A keyword with no match hides the swipe layout and shows the empty view instead.
        keyword.setText("没有这种");
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_nodata).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipeToLoadLayout).getVisibility());
    }

    /**
     * Sets the text and fires the search IME action, the path that SearchActivity records into
     * history, then idles so the request and the list update finish.
     */
    private static void imeSearch(EditText edit, String text) {
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /**
     * Reads the text of the i-th history chip straight from the records container, so it relies on
     * the chip order matching Constants.searchRecords.
     */
    private static String record(SearchActivity activity, int i) {
        ViewGroup records = (ViewGroup) activity.findViewById(R.id.mRcycleViewRecords);
        return ((TextView) records.getChildAt(i).findViewById(R.id.mTvTip)).getText().toString();
    }

    /** SearchActivity: hot tags, history of 8 newest first, repeats moved to the front, blank not recorded, clear and delete. */
    @Test
    public void searchHistoryRules() {
        // The history is static and outlives activities, so it is emptied before the counts below
        // are checked.
        Constants.searchRecords.clear();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idle();
        ViewGroup hots = (ViewGroup) activity.findViewById(R.id.mRcycleViewHots);
        // 10 hot tags; tapping the first one searches it, shows the results and records it as the
        // newest entry.
        assertEquals(10, hots.getChildCount());
        hots.getChildAt(0).findViewById(R.id.mTvTip).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mLlSearchResult).getVisibility());
        RecyclerView list = laidOut(activity, R.id.swipe_target, 1920);
        // 一寸, 小一寸, 大一寸 + footer
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("一寸", record(activity, 0));

        EditText edit = (EditText) activity.findViewById(R.id.mEtSearch);
        // 18 sizes hold "35": the second page keeps the keyword
        imeSearch(edit, "35");
        // The scroll loads page 2 with the same keyword: 10 + 8 = 18 matches plus the footer gives
        // 19.
        laidOut(activity, R.id.swipe_target, 400).scrollBy(0, 5000);
        idle();
        assertEquals(19, list.getAdapter().getItemCount());
        // With a limit of 8, the history after 一寸, 35 and k1 to k9 keeps only k9 to k2; repeating
        // k5 then moves it to the front rather than adding a copy.
        for (int i = 1; i <= 9; i++) {
            imeSearch(edit, "k" + i);
        }
        imeSearch(edit, "k5");
        assertEquals("[k5, k9, k8, k7, k6, k4, k3, k2]", Constants.searchRecords.toString());

        // Whitespace-only input returns to the default panel and records nothing, so the size
        // stays 8.
        imeSearch(edit, "   ");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mLldefault).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mLlSearchResult).getVisibility());
        assertEquals(8, Constants.searchRecords.size());

        ((ViewGroup) activity.findViewById(R.id.mRcycleViewRecords)).getChildAt(2).findViewById(R.id.mTvTip).performClick();
        idle();
        // Chip 2 of [k5, k9, k8, ...] is k8; tapping it fills the box, and searching moves it to
        // the front of the history.
        assertEquals("k8", edit.getText().toString());
        assertEquals("k8", record(activity, 0));

        // Clear empties the box and brings back the default panel.
        activity.findViewById(R.id.mIvClear).performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mLldefault).getVisibility());

        // Delete empties the history and swaps the chip container for the empty label.
        activity.findViewById(R.id.mRlDelete).performClick();
        assertTrue(Constants.searchRecords.isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mTvRecordEmpty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mRcycleViewRecords).getVisibility());
    }
}
