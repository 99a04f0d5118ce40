/*
 * Pins the utility results the screens rely on, running with a plain Application instead of the
 * app's own. It covers two-decimal money strings from add, multiply and subtract, and countdown
 * and date conversions in TimeUtil and DateUtil. It also checks that SharedUtils reads missing or
 * null values as empty, and covers the bundled three-level city list and its pinyin sort keys.
 * Inputs are fixed, except the time checks, which compare against the current clock.
 */
package com.jalvotec.zhutuan.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.jalvotec.zhutuan.utils.DateUtil;
import com.jalvotec.zhutuan.utils.DigitUtil;
import com.obvotra.glib.bean.AllCitysBean;
import com.obvotra.glib.utils.GetJsonDataUtil;
import com.obvotra.glib.utils.MoneyUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.utils.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;

/** The rules the screens rest on: money strings, time strings, stored values, city data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FoundationUtilsTest {

    @Test
    public void moneyAlgorithmGivesTwoDecimalStrings() {
        assertEquals("3.75", MoneyUtils.Algorithm.add("1.5", "2.25"));
        assertEquals("25.00", MoneyUtils.Algorithm.multiply("12.50", "2"));
        // 0.333 × 3 = 0.999 becomes 1.00, so results are rounded to two places, not truncated to
        // 0.99.
        assertEquals("1.00", MoneyUtils.Algorithm.multiply("0.333", "3"));
        // FragmentMain tests startsWith("-"); ConfirmOrderActivity compares with "0.00".
        assertEquals("-1.50", MoneyUtils.Algorithm.subtract("1", "2.5"));
        assertTrue(MoneyUtils.Algorithm.subtract("20", "20.01").startsWith("-"));
        // Equal values written with different scales give "0.00" with no sign.
        assertEquals("0.00", MoneyUtils.Algorithm.subtract("2.50", "2.5"));
        assertEquals("0.10", MoneyUtils.Algorithm.add("0.1", "0"));
    }

    @Test
    public void timeStringsKeepTheFormatsCallersUse() {
        long nowSec = System.currentTimeMillis() / 1000;
        // Countdown to an end timestamp in seconds; "00:00:00" once it has passed.
        assertTrue(TimeUtil.formate(nowSec + 3661).matches("01:01:0[01]"));
        assertEquals("00:00:00", TimeUtil.formate(nowSec - 5));

        Calendar c = Calendar.getInstance();
        // clear() zeroes the milliseconds, so the expected stamp matches a second-resolution parse
        // in the default time zone.
        c.clear();
        c.set(2024, Calendar.MARCH, 5, 8, 9, 10);
        assertEquals(c.getTimeInMillis(), TimeUtil.dateToStamp("2024-03-05 08:09:10"));
        String now = TimeUtil.getNowYMDHMSTime();
        assertTrue(Math.abs(TimeUtil.dateToStamp(now) - System.currentTimeMillis()) < 2000);
        assertEquals("刚刚", TimeUtil.formatDisplayTime(now, ""));
        // A date that is not recent shows only its date part.
        assertEquals("2024-03-05", TimeUtil.formatDisplayTime("2024-03-05 08:09:10", ""));

        // Opening times "HH:mm" / "HH:mm:ss": is the time still ahead of now today?
        assertFalse(TimeUtil.isOverNow("00:00"));
        // The second clause covers the one second when now is 23:59:59 itself.
        assertTrue(TimeUtil.isOverNow("23:59:59") || TimeUtil.getNowYMDHMSTime().endsWith("23:59:59"));

        // ConfirmOrderActivity.transformTime drops only the year.
        assertEquals("03-05 08:09", DateUtil.timeStamp2Date(DateUtil.date2TimeStamp("2024-03-05 08:09", "yyyy-MM-dd HH:mm"), "MM-dd HH:mm"));
    }

    @Test
    public void sharedDataReadsEmptyWhenMissingOrCleared() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("", SharedUtils.getData(c, "citys"));
        // Saving null reads back as an empty string.
        SharedUtils.saveData(c, "lat", null);
        assertEquals("", SharedUtils.getData(c, "lat"));
        SharedUtils.saveData(c, "token", "t1");
        assertEquals("t1", SharedUtils.getData(c, "token"));
        SharedUtils.removeAllData(c);
        assertEquals("", SharedUtils.getData(c, "token"));
    }

    @Test
    public void cityListLoadsThreeLevelsAndSortsByPinyin() {
        ArrayList<AllCitysBean> list = new GetJsonDataUtil().getCityList(RuntimeEnvironment.getApplication());
        assertEquals("北京市", list.get(0).getName());
        assertEquals("市辖区", list.get(0).getAreaList().get(0).getName());
        assertEquals("东城区", list.get(0).getAreaList().get(0).getAreaList().get(0).getName());
        // getPinYin gives lowercase pinyin and keeps letters and digits as they are; the key for
        // 广州市 sorts after the one for 北京市.
        assertEquals("beijing", DigitUtil.getPinYin("北京"));
        assertEquals("a1shanghai", DigitUtil.getPinYin("a1上海"));
        assertTrue(DigitUtil.getPinYin("广州市").compareTo(DigitUtil.getPinYin("北京市")) > 0);
    }
}
