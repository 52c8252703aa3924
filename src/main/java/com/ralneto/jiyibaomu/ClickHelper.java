/*
 * Suppresses repeated taps: a call made within 1000 ms of the last accepted call returns true.
 */
package com.ralneto.jiyibaomu;

public class ClickHelper {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        //用上一次点击的时间和这一次点击的时间差去和规定时间1000ms去做判断
        long timeD = time - lastClickTime;
        // Gaps are measured from the last accepted call, because only accepted calls store their
        // time. After one at 5000 ms, a call at 5600 returns true and one at 6100 returns false.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        //上一次点击结束后，保存这一次点击的时间
        lastClickTime = time;
        return false;
    }
}
