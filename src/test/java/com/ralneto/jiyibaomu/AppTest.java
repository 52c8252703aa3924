package com.ralneto.jiyibaomu;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app from its launcher entry and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    MainActivity activity;

    /** Starts the launcher activity, as a device does when its icon is tapped. */
    MainActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralneto.jiyibaomu");
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return activity;
    }

    @After
    public void stopTimer() {
        if (activity != null) activity.timer.cancel();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the frames a device would draw, so the pager's scroll reaches onPageScrolled. */
    void frames() {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.viewPager.computeScroll();
        }
    }

    void drawer(int id) {
        activity.navigationView.getMenu().performIdentifierAction(id, 0);
        frames();
    }

    /** Presses the latest dialog's positive button. */
    static void positive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits out ClickHelper's 1000 ms window, so the next guarded tap counts. */
    static void pause() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** The first column of each row that the query returns. */
    List<String> rows(String sql, String... args) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = activity.database.rawQuery(sql, args)) {
            while (cursor.moveToNext()) rows.add(cursor.getString(0));
        }
        return rows;
    }
}
