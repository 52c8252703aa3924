/*
 * Drives the alarm page through Robolectric, with rows either inserted straight into the naozhong
 * table or added through AddNaozhongActivity and ManagerNaozhongActivity. The tests check the
 * switches, the stored hour, minute and switch values, and the alarms held by the shadow
 * AlarmManager. armed() and next() turn scheduled alarms and expected times into matching "code
 * date time" strings, where the request code is the row's 编号. alarmPage stops MainActivity's Timer
 * first, so any alarm seen was armed by the list; one test instead relies on the Timer alone. The
 * popup test fires a stored alarm and builds naozhongtishi from the intent it starts.
 */
package com.ralneto.jiyibaomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Jobs 8 to 12: the alarm list, adding, editing and deleting alarms, re-arming and the popup. */
public class NaozhongTest extends AppTest {

    /**
     * The shadow records each alarm the app sets instead of scheduling it, so tests can list and
     * fire alarms without waiting for real time to pass.
     */
    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /** "编号 date time" of each scheduled alarm, each of which must open the alarm popup. */
    List<String> armed() {
        List<String> armed = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms().getScheduledAlarms())) {
            // Each scheduled alarm must start naozhongtishi, so an alarm aimed at any other screen
            // fails the test inside this helper.
            assertEquals(naozhongtishi.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            // Request code plus trigger time to the second, for example "1 <today> 07:05:00" for
            // row 1 set to 7:05.
            armed.add(shadowOf(alarm.operation).getRequestCode() + " "
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(alarm.getTriggerAtMs())));
        }
        // Sorting makes the comparison independent of the order the alarms were set in; string
        // order is numeric order for the single-digit codes used here.
        Collections.sort(armed);
        return armed;
    }

    /** When an alarm for hour:minute rings next: today, or tomorrow once that minute has come. */
    static String next(int code, int hour, int minute) {
        Calendar now = Calendar.getInstance();
        // Compares minutes since midnight: for an alarm at 7:05 (425) checked at 08:00 (480), 480
        // >= 425 holds, so tomorrow is expected; at exactly 07:05 it is also tomorrow.
        boolean passed = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) >= hour * 60 + minute;
        // %02d pads the fields, so hour 7 and minute 5 become " 07:05:00", the form armed()
        // produces.
        return code + " " + day(passed ? 1 : 0) + String.format(" %02d:%02d:00", hour, minute);
    }

    /** Starts the app with its Timer stopped, so only the list arms alarms. */
    ListView alarmPage(String... rows) throws InterruptedException {
        startAndAgree();
        // Cancels the Timer so it cannot arm alarms in the background while the list's own arming
        // is checked.
        stopTimer();
        // Waits out the guard window so the drawer tap below is not ignored.
        pause();
        for (String row : rows) {
            // Each argument is spliced in as "hour,minute,switch", for example "7,5,'开'"; rows are
            // written before the page opens so its list loads them.
            activity.database.execSQL("insert into naozhong(小时,分钟,开关) values(" + row + ")");
        }
        drawer(R.id.chouti_naozhong);
        ListView list = activity.findViewById(R.id.naozhong_list);
        // Lays out the rows so getChildAt below returns real row views.
        shadowOf(list).populateItems();
        return list;
    }

    List<String> stored() {
        // Concatenates without padding, so a stored 7:05 reads "7:5 开", unlike the list's "07:05".
        return rows("select 小时||':'||分钟||' '||开关 from naozhong order by 编号");
    }

    @Test
    public void alarmListShowsPaddedTimesWritesSwitchesAndArmsAlarms() throws Exception {
        // The rows get 编号 1, 2 and 3 in insert order; only 1 and 3 are '开', so only those two are
        // armed.
        ListView list = alarmPage("7,5,'开'", "0,0,'关'", "8,30,'开'");
        assertEquals("07:05", text(list, 0, R.id.txt_naozhong_time));
        assertEquals("00:00", text(list, 1, R.id.txt_naozhong_time));
        Switch first = list.getChildAt(0).findViewById(R.id.switchKaiguan);
        Switch second = list.getChildAt(1).findViewById(R.id.switchKaiguan);
        assertTrue(first.isChecked());
        assertFalse(second.isChecked());
        assertEquals(Arrays.asList(next(1, 7, 5), next(3, 8, 30)), armed());

        // Each click flips the switch and writes the new value back to its row, as stored() then
        // shows.
        first.performClick();
        second.performClick();
        ((Switch) list.getChildAt(2).findViewById(R.id.switchKaiguan)).performClick();
        assertEquals(Arrays.asList("7:5 关", "0:0 开", "8:30 关"), stored());
        // Leaving and reopening the page re-arms from the table: only row 2 is now on, and since
        // any time of day is at or past 00:00, next() always expects it tomorrow.
        drawer(R.id.chouti_jinri);
        pause();
        drawer(R.id.chouti_naozhong);
        assertEquals(Arrays.asList(next(2, 0, 0)), armed());
    }

    AddNaozhongActivity openAdd() throws InterruptedException {
        pause();
        activity.findViewById(R.id.btn_add_naozhong).performClick();
        return started(AddNaozhongActivity.class);
    }

    @Test
    public void addingAnAlarmSavesThePickedTimeSwitchedOn() throws Exception {
        ListView list = alarmPage();
        AddNaozhongActivity add = openAdd();
        TimePicker picker = add.findViewById(R.id.naozhong_set);
        // The screen must show a 24-hour picker.
        assertTrue(picker.is24HourView());
        // Read before any change, so the test expects whatever time the screen opens with to be
        // saved unchanged and switched on.
        String untouched = picker.getHour() + ":" + picker.getMinute() + " 开";
        add.findViewById(R.id.btn_set_naozhong).performClick();
        returned(add);
        assertEquals(Arrays.asList(untouched), stored());

        add = openAdd();
        picker = add.findViewById(R.id.naozhong_set);
        picker.setHour(7);
        picker.setMinute(5);
        add.findViewById(R.id.btn_set_naozhong).performClick();
        returned(add);
        assertEquals(Arrays.asList(untouched, "7:5 开"), stored());
        // The new alarm is the second row and shows padded in the list.
        assertEquals("07:05", text(list, 1, R.id.txt_naozhong_time));
        // Uses contains because the first, untouched alarm is armed as well; code 2 is the new
        // row's 编号.
        assertTrue(armed().contains(next(2, 7, 5)));

        add = openAdd();
        ((TimePicker) add.findViewById(R.id.naozhong_set)).setHour(8);
        // Cancelling finishes the screen without saving, even though the hour was changed.
        add.findViewById(R.id.btn_quxiao_naozhong).performClick();
        assertTrue(add.isFinishing());
        returned(add);
        assertEquals(2, stored().size());
    }

    @Test
    public void editingOrDeletingChangesOnlyTheTappedAlarm() throws Exception {
        ListView list = alarmPage("7,5,'开'", "8,30,'开'");
        // Tapping row 1 opens the manage screen preloaded with that row's time.
        tap(list, 0);
        ManagerNaozhongActivity screen = started(ManagerNaozhongActivity.class);
        TimePicker picker = screen.findViewById(R.id.naozhong_set_manager);
        assertEquals(7, picker.getHour());
        assertEquals(5, picker.getMinute());
        picker.setHour(9);
        picker.setMinute(15);
        pause();
        screen.findViewById(R.id.btn_xiugai_naozhong_manager).performClick();
        returned(screen);
        // Only the tapped row changes, and its switch stays on.
        assertEquals(Arrays.asList("9:15 开", "8:30 开"), stored());
        assertEquals("09:15", text(list, 0, R.id.txt_naozhong_time));

        tap(list, 1);
        screen = started(ManagerNaozhongActivity.class);
        assertEquals(8, ((TimePicker) screen.findViewById(R.id.naozhong_set_manager)).getHour());
        pause();
        // Deleting removes only the tapped row, the one at 8:30.
        screen.findViewById(R.id.btn_shanchu_naozhong_manager).performClick();
        returned(screen);
        assertEquals(Arrays.asList("9:15 开"), stored());

        tap(list, 0);
        screen = started(ManagerNaozhongActivity.class);
        ((TimePicker) screen.findViewById(R.id.naozhong_set_manager)).setHour(10);
        // Cancelling discards the changed hour and leaves the row as it was.
        screen.findViewById(R.id.btn_quxiao_naozhong_manager).performClick();
        assertTrue(screen.isFinishing());
        returned(screen);
        assertEquals(Arrays.asList("9:15 开"), stored());
    }

    @Test
    public void theTimerArmsStoredAlarmsWithoutTheAlarmPage() throws Exception {
        // Writes the row through a fresh MyDataBase helper before start, so the alarm page is
        // never opened to arm it.
        new MyDataBase(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("insert into naozhong(小时,分钟,开关) values(7,5,'开')");
        start();
        // The Timer runs on its own thread, so this polls up to 50 times at 100 ms, about 5
        // seconds, for the alarm to appear.
        for (int i = 0; i < 50 && armed().isEmpty(); i++) Thread.sleep(100);
        assertNull("the alarm page was never opened", activity.findViewById(R.id.naozhong_list));
        assertEquals(Arrays.asList(next(1, 7, 5)), armed());
    }

    @Test
    public void theFiredAlarmListsTodaysOpenTasksAndRingsUntilConfirmed() throws Exception {
        // Gives every media source a 1000 ms duration so the shadow MediaPlayer can prepare and
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        startAndAgree();
        stopTimer();
        addItem("静夜思", 0);
        addItem("春晓", 0);
        // Marks 春晓 as 熟练, leaving 静夜思 as today's only open task.
        activity.database.execSQL("update renwu set 记忆反馈='熟练' where 任务名称='春晓'");
        activity.database.execSQL("insert into naozhong(小时,分钟,开关) values(7,5,'开')");
        pause();
        drawer(R.id.chouti_naozhong);
        // Fires the only stored alarm; its PendingIntent starts the popup, whose intent is then
        // taken from the application.
        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        idle();
        Intent fired = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        naozhongtishi popup = Robolectric.buildActivity(naozhongtishi.class, fired).setup().get();
        ListView list = popup.findViewById(R.id.list_naozhong);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("静夜思", text(list, 0, R.id.txt_jinri_fuxineirong));
        // The popup's window is sized to 80 percent of the display width.
        assertEquals((int) (popup.getWindowManager().getDefaultDisplay().getWidth() * 0.8), popup.getWindow().getAttributes().width);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(popup.mediaPlayer).getState());
        popup.findViewById(R.id.btn_queding_naozhong).performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(popup.mediaPlayer).getState());
        assertTrue(popup.isFinishing());

        // A second popup from the same intent is left with back and taken through to destroy; END
        // shows the player was released, not just stopped.
        ActivityController<naozhongtishi> left = Robolectric.buildActivity(naozhongtishi.class, fired).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        assertEquals("leaving with back stops the ringtone", ShadowMediaPlayer.State.END, shadowOf(left.get().mediaPlayer).getState());

        // With every task marked 熟练, the popup has nothing to list, finishes at once and never
        // creates its player.
        activity.database.execSQL("update renwu set 记忆反馈='熟练'");
        popup = Robolectric.buildActivity(naozhongtishi.class, fired).setup().get();
        assertTrue(popup.isFinishing());
        assertNull(popup.mediaPlayer);
    }
}
