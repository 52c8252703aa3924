/*
 * Checks a first launch: MainActivity opens on page 0 of a four-page pager, shows one consent
 * dialog that back cannot cancel, stores 是 in yinsi once agreed, stops its Timer when destroyed,
 * and shows no dialog on the next start.
 */
package com.ralneto.jiyibaomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimerTask;

/** Jobs 1 and 2: the app starts on today's page and asks for privacy consent until it is given. */
public class StartTest extends AppTest {

    @Test
    public void firstStartAsksConsentOnceAndShowsTodaysPage() {
        start();
        assertEquals("今日复习任务", ((TextView) activity.findViewById(R.id.bartitle)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.viewpage);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(activity.findViewById(R.id.jinri_list));
        assertNotNull(activity.findViewById(R.id.additem));

        // A fake drag scrolls page 0 so onPageScrolled runs many times; the dialog count then
        // shows the dialog is still shown only once.
        pager.beginFakeDrag();
        pager.fakeDragBy(-30);
        pager.endFakeDrag();
        frames();
        assertEquals("one dialog however often page 0 scrolls", 1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        assertTrue("the consent dialog cannot be cancelled", dialog.isShowing());
        positive();
        assertEquals("[是]", rows("select 隐私 from yinsi").toString());

        controller.pause().stop().destroy();
        // A cancelled java.util.Timer throws IllegalStateException on schedule, which shows
        // destroying the activity cancelled it.
        assertThrows("the timer stops with the activity", IllegalStateException.class,
                () -> activity.timer.schedule(new TimerTask() { public void run() { } }, 0));
        // Counted before the restart, so the next assertion proves the second start adds no dialog
        // once consent is stored.
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertFalse(activity.isFinishing());
    }
}
