package com.ralneto.jiyibaomu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Starts the app from its launcher entry and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ShadowActivity.IntentForResult startedForResult;

    /** Starts the launcher activity, as a device does when its icon is tapped. */
    MainActivity start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralneto.jiyibaomu");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    MainActivity startAndAgree() {
        start();
        positive();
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

    /** Today plus the given days, in the yyyy-MM-dd form that the tables hold. */
    static String day(int plus) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, plus);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /** Opens the screen that the last tap started for a result, as the device would. */
    <T extends android.app.Activity> T started(Class<T> type) {
        startedForResult = shadowOf(activity).getNextStartedActivityForResult();
        return Robolectric.buildActivity(type, startedForResult.intent).setup().get();
    }

    /** Hands a finished screen's result back to MainActivity. */
    void returned(android.app.Activity screen) {
        shadowOf(activity).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** Adds an item through the toolbar's add screen, starting today; mode 0 is 记忆保姆, 1 幼儿古诗词. */
    void addItem(String name, int mode) throws InterruptedException {
        pause();
        activity.findViewById(R.id.additem).performClick();
        AdditemActivity add = started(AdditemActivity.class);
        ((EditText) add.findViewById(R.id.txt_xiangmu)).setText(name);
        ((Spinner) add.findViewById(R.id.spinner_moshi_add)).setSelection(mode);
        pause();
        add.findViewById(R.id.btn_additem).performClick();
        returned(add);
    }

    /** Taps a list's row after ClickHelper's window has passed. */
    static void tap(ListView list, int position) throws InterruptedException {
        pause();
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
        idle();
    }

    /** What a list's row shows in the given view. */
    static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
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
