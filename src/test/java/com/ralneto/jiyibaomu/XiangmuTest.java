/*
 * Covers the drawer and the item screens. Adding an item through AdditemActivity writes one
 * xiangmu row and one renwu task per interval of the chosen mode: 17 for 记忆保姆 and 36 for 幼儿古诗词.
 * The tests rebuild the expected task dates from the interval tables and compare them with renwu
 * ordered by 编号. ManagerRenwuActivity renames an item and its tasks, regenerates the tasks when
 * mode or start date changes, or deletes the item with its tasks. The all-tasks list is checked
 * against the plans of two items added today.
 */
package com.ralneto.jiyibaomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Jobs 3, 4, 6 and 7: the drawer, adding a memory item, all reviews and managing an item. */
public class XiangmuTest extends AppTest {
    /**
     * Day offsets from the start date for 记忆保姆, 17 in all; offset 0 puts the first task on the
     * start date, for example 2027-03-07 plus 7 gives 2027-03-14.
     */
    static final int[] JIYIBAOMU = {0, 1, 2, 4, 7, 12, 20, 35, 55, 85, 124, 184, 254, 354, 499, 679, 859};

    String title() {
        return ((TextView) activity.findViewById(R.id.bartitle)).getText().toString();
    }

    @Test
    public void drawerPicksEachPageAndExits() {
        startAndAgree();
        // The three arrays run in parallel, and the today page comes last so the loop ends back on
        // page 0.
        int[] ids = {R.id.chouti_suoyou, R.id.chouti_guanli, R.id.chouti_naozhong, R.id.chouti_jinri};
        String[] titles = {"所有复习任务", "记忆内容管理", "复习提醒闹钟", "今日复习任务"};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < ids.length; i++) {
            drawer(ids[i]);
            assertEquals(pages[i], activity.viewPager.getCurrentItem());
            assertEquals(titles[i], title());
        }
        assertFalse(activity.isFinishing());
        // The exit entry finishes the activity.
        drawer(R.id.chouti_tuichu);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addingAnItemPlansItsReviewsFromThePickedDate() throws Exception {
        startAndAgree();
        drawer(R.id.chouti_suoyou);
        pause();
        activity.findViewById(R.id.additem).performClick();
        AdditemActivity add = started(AdditemActivity.class);
        // The add screen is started for a result with request code 2.
        assertEquals(2, startedForResult.requestCode);
        ((EditText) add.findViewById(R.id.txt_xiangmu)).setText("静夜思");
        Spinner mode = add.findViewById(R.id.spinner_moshi_add);
        assertEquals(2, mode.getCount());
        assertEquals("记忆保姆", mode.getItemAtPosition(0));
        assertEquals("幼儿古诗词", mode.getItemAtPosition(1));
        pause();
        add.findViewById(R.id.txt_date_add).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, 2, 7);
        positive();
        assertEquals("2027-03-07", ((EditText) add.findViewById(R.id.txt_date_add)).getText().toString());
        pause();
        add.findViewById(R.id.btn_additem).performClick();
        assertTrue(add.isFinishing());
        returned(add);

        assertEquals(Arrays.asList("静夜思|2027-03-07|记忆保姆"), rows("select 项目名称||'|'||开始时间||'|'||记忆模式 from xiangmu"));
        List<String> dates = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (int offset : JIYIBAOMU) {
            // The calendar is reset on each pass because add changes it, so each offset counts
            // from the start date, not from the previous task.
            calendar.set(2027, 2, 7);
            calendar.add(Calendar.DAY_OF_MONTH, offset);
            dates.add(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        }
        assertEquals(dates, rows("select 任务日期 from renwu where 项目编号=1 and 任务名称='静夜思' and 记忆反馈='未复习' order by 编号"));
        ListView suoyou = activity.findViewById(R.id.suoyou_list);
        // The all-tasks page reloads its list when the add screen returns, showing the 17 new
        // tasks.
        assertEquals("the page's list reloads on return", 17, suoyou.getAdapter().getCount());

        addItem("春晓", 1);
        assertEquals(36, rows("select 编号 from renwu where 项目编号=2 and 任务名称='春晓' and 记忆反馈='未复习'").size());

        pause();
        activity.findViewById(R.id.additem).performClick();
        add = started(AdditemActivity.class);
        ((EditText) add.findViewById(R.id.txt_xiangmu)).setText("咏鹅");
        // Cancelling writes nothing: there are still 2 items and 17 + 36 = 53 tasks.
        add.findViewById(R.id.btn_cancelitem).performClick();
        assertTrue(add.isFinishing());
        returned(add);
        assertEquals(2, rows("select 编号 from xiangmu").size());
        assertEquals(53, rows("select 编号 from renwu").size());
    }

    @Test
    public void aQuickSecondTapAddsNothingTwice() throws Exception {
        startAndAgree();
        pause();
        activity.findViewById(R.id.additem).performClick();
        AdditemActivity add = started(AdditemActivity.class);
        ((EditText) add.findViewById(R.id.txt_xiangmu)).setText("静夜思");
        pause();
        add.findViewById(R.id.btn_additem).performClick();
        // The second click comes within ClickHelper's 1000 ms window, so it is ignored and only
        // one item with 17 tasks is written.
        add.findViewById(R.id.btn_additem).performClick();
        assertEquals(1, rows("select 编号 from xiangmu").size());
        assertEquals(17, rows("select 编号 from renwu").size());
    }

    @Test
    public void allReviewsListEveryTaskByDate() throws Exception {
        startAndAgree();
        addItem("静夜思", 0);
        addItem("春晓", 0);
        drawer(R.id.chouti_suoyou);
        ListView suoyou = activity.findViewById(R.id.suoyou_list);
        // Two items of 17 tasks each give 34 rows.
        assertEquals(34, suoyou.getAdapter().getCount());
        String[] names = {"静夜思", "春晓", "静夜思", "春晓"};
        // Both items have tasks at offsets 0 and 1, so rows 0 and 1 fall today and rows 2 and 3
        // tomorrow; row / 2 gives 0, 0, 1, 1.
        for (int row = 0; row < 4; row++) {
            assertEquals(names[row], text(suoyou, row, R.id.txt_suoyou_mingcheng));
            assertEquals(day(row / 2), text(suoyou, row, R.id.txt_suoyou_kaishishijian));
            assertEquals("未复习", text(suoyou, row, R.id.txt_suoyou_jiyifankui));
        }
        // The last row, 33, holds the largest offset, 859 days from today.
        assertEquals(day(859), text(suoyou, 33, R.id.txt_suoyou_kaishishijian));
    }

    /** Taps the management list's first item and opens the screen it starts. */
    ManagerRenwuActivity manage() throws InterruptedException {
        tap(activity.findViewById(R.id.renwu_ListView), 0);
        return started(ManagerRenwuActivity.class);
    }

    /** Presses a button of the management screen and hands its result back. */
    void press(ManagerRenwuActivity screen, int button) throws InterruptedException {
        pause();
        screen.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
        returned(screen);
    }

    @Test
    public void managingAnItemRenamesRegeneratesAndDeletesIt() throws Exception {
        startAndAgree();
        addItem("静夜思", 0);
        drawer(R.id.chouti_guanli);
        ListView list = activity.findViewById(R.id.renwu_ListView);
        // Captured before the rename to show that renaming keeps every task date.
        List<String> dates = rows("select 任务日期 from renwu order by 编号");

        ManagerRenwuActivity screen = manage();
        assertEquals("静夜思", ((EditText) screen.findViewById(R.id.txt_manager_renwu_mingcheng)).getText().toString());
        assertEquals(day(0), ((EditText) screen.findViewById(R.id.txt_date_manager)).getText().toString());
        assertEquals("记忆保姆", ((Spinner) screen.findViewById(R.id.spinner_yijimoshi_manager)).getSelectedItem());
        ((EditText) screen.findViewById(R.id.txt_manager_renwu_mingcheng)).setText("春晓");
        press(screen, R.id.btn_xiugai_manager);
        assertEquals(Arrays.asList("春晓"), rows("select 项目名称 from xiangmu"));
        // Renaming rewrites each task's name as well as the item's.
        assertEquals(Collections.nCopies(17, "春晓"), rows("select 任务名称 from renwu order by 编号"));
        assertEquals(dates, rows("select 任务日期 from renwu order by 编号"));
        assertEquals("春晓", text(list, 0, R.id.txt_renwu_mingcheng));

        screen = manage();
        ((Spinner) screen.findViewById(R.id.spinner_yijimoshi_manager)).setSelection(1);
        pause();
        screen.findViewById(R.id.txt_date_manager).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, 2, 7);
        positive();
        press(screen, R.id.btn_xiugai_manager);
        assertEquals(Arrays.asList("幼儿古诗词|2027-03-07"), rows("select 记忆模式||'|'||开始时间 from xiangmu"));
        // the new tasks fall at each interval from the picked start date
        int[] youergushici = {1, 2, 3, 5, 7, 9, 12, 15, 18, 21, 25, 29, 33, 37, 41, 46, 51, 56, 61, 66, 73, 80, 88, 97, 107, 118, 139, 180, 230, 290, 360, 440, 530, 630, 750, 860};
        List<String> regenerated = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (int jiange : youergushici) {
            calendar.set(2027, 2, 7);
            // The intervals count the start date as day 1, so interval 1 falls on 2027-03-07
            // itself and 860 on 859 days later.
            calendar.add(Calendar.DAY_OF_MONTH, jiange - 1);
            regenerated.add(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        }
        assertEquals(regenerated, rows("select 任务日期 from renwu where 项目编号=1 and 任务名称='春晓' order by 编号"));
        assertEquals("幼儿古诗词", text(list, 0, R.id.txt_renwu_moshi));

        screen = manage();
        ((EditText) screen.findViewById(R.id.txt_manager_renwu_mingcheng)).setText("咏鹅");
        // Cancelling discards the typed name and leaves the item and its tasks as they were.
        press(screen, R.id.btn_quxiao_manager);
        assertEquals(Arrays.asList("春晓"), rows("select 项目名称 from xiangmu"));
        // The 36 tasks regenerated for 幼儿古诗词 replaced the original 17.
        assertEquals(36, rows("select 编号 from renwu").size());

        screen = manage();
        // Deleting removes the item and all its tasks, and the management list empties.
        press(screen, R.id.btn_shanchu_manager);
        assertEquals(0, rows("select 编号 from xiangmu").size());
        assertEquals(0, rows("select 编号 from renwu").size());
        assertEquals(0, list.getAdapter().getCount());
    }
}
