// Stand-in for Umeng analytics (not served by any registry): keeps what it is told, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    /** event ids in the order they were told */
    public static final List<String> events = new ArrayList<>();
    /** "start NAME", "end NAME", "resume ClassName", "pause ClassName" */
    public static final List<String> pages = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    public static void onPageStart(String page) {
        pages.add("start " + page);
    }

    public static void onPageEnd(String page) {
        pages.add("end " + page);
    }

    public static void onResume(Context context) {
        pages.add("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        pages.add("pause " + context.getClass().getSimpleName());
    }
}
