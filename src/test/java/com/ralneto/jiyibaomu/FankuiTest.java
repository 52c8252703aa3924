package com.ralneto.jiyibaomu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job 5: feedback on today's reviews, and the extra tasks that 不熟 and 不会 plan. */
public class FankuiTest extends AppTest {

    /** Taps today's row, picks the feedback, and confirms both dialogs. */
    void feedback(int row, int choice) throws InterruptedException {
        tap(activity.findViewById(R.id.jinri_list), row);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
        pause();
        positive();
        pause();
        positive();
    }

    @Test
    public void feedbackMarksTheTaskAndPlansExtraReviewsUnderItsItem() throws InterruptedException {
        startAndAgree();
        addItem("静夜思", 0);
        addItem("春晓", 0);
        addItem("咏鹅", 0);
        ListView today = activity.findViewById(R.id.jinri_list);
        assertEquals(3, today.getAdapter().getCount());

        feedback(0, 0);
        feedback(1, 1);
        feedback(2, 2);
        assertEquals(Arrays.asList("熟练", "不熟", "不会"), rows("select 记忆反馈 from renwu where 任务日期=? order by 编号", day(0)));

        // 熟练 adds nothing; the item's own tasks hold today, +1, +2 and +4, so extra ones skip them
        assertEquals(17, rows("select 编号 from renwu where 项目编号=1").size());
        assertEquals(Arrays.asList(day(3)), rows("select 任务日期 from renwu where 项目编号=2 and 编号>51"));
        assertEquals(Arrays.asList(day(3), day(5)), rows("select 任务日期 from renwu where 项目编号=3 and 编号>51 order by 编号"));
        assertEquals(54, rows("select 编号 from renwu").size());

        tap(today, 1);
        assertEquals("对不起，记忆反馈状态不允许二次修改！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("熟练", "不熟", "不会"), rows("select 记忆反馈 from renwu where 任务日期=? order by 编号", day(0)));
        assertEquals(54, rows("select 编号 from renwu").size());
    }
}
