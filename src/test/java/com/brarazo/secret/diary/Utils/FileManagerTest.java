/*
 * Tests FileManager on real folders under its core folder, named day_month_year with a zero-based
 * month as in Calendar.MONTH, and its age formatting. The day helper makes such a folder with
 * empty files; getalldates then lists one month's days and clears out day folders it finds
 * unusable.
 */
package com.brarazo.secret.diary.Utils;

import com.brarazo.secret.diary.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    /**
     * Nested names such as "images/image_1" get their parent folder made before the empty file is
     * created.
     */
    private static File day(String name, String... files) throws Exception {
        File dir = new File(Application.fileManager().getCoredir(), name);
        dir.mkdirs();
        for (String file : files) {
            new File(dir, file).getParentFile().mkdirs();
            new File(dir, file).createNewFile();
        }
        return dir;
    }

    /**
     * Month 0 is asked for: "5_0_2020" with an entry is listed, "6_1_2020" belongs to month 1 and
     * is kept but not listed, and the empty folder and the one holding only images are deleted.
     */
    @Test public void getalldatesKeepsTheMonthsDaysAndDropsEmptyOnes() throws Exception {
        day("5_0_2020", "entry");
        day("6_1_2020", "entry");
        File empty = day("7_0_2020");
        File onlyImages = day("8_0_2020", "images/image_1");
        Date[] dates = Application.fileManager().getalldates(0);
        assertEquals(1, dates.length);
        Calendar date = Calendar.getInstance();
        date.setTime(dates[0]);
        assertArrayEquals(new int[]{5, 0, 2020},
                new int[]{date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH), date.get(Calendar.YEAR)});
        assertFalse(empty.exists());
        assertFalse(onlyImages.exists());
        assertTrue(new File(Application.fileManager().getCoredir(), "6_1_2020").exists());

        // One folder whose name is not a date makes the whole scan return null rather than being
        // skipped.
        day("notes", "entry");
        assertNull(Application.fileManager().getalldates(0));
    }

    @Test public void changeMillisToDateNamesTheAgeOrTheDate() {
        // Each age sits past its unit boundary so that time passing during the test cannot change
        // the text; 90_000 ms is 1.5 minutes and prints as "1 MINUTE AGO".
        long now = System.currentTimeMillis(), minute = 60_000, hour = 60 * minute, day = 24 * hour;
        assertEquals("1 SECOND AGO", FileManager.changeMillisToDate(now - 1000));
        assertEquals("5 SECONDS AGO", FileManager.changeMillisToDate(now - 5000));
        assertEquals("1 MINUTE AGO", FileManager.changeMillisToDate(now - 90_000));
        assertEquals("2 HOURS AGO", FileManager.changeMillisToDate(now - 2 * hour - minute));
        assertEquals("1 DAY AGO", FileManager.changeMillisToDate(now - day - minute));
        assertEquals("7 DAYS AGO", FileManager.changeMillisToDate(now - 7 * day - minute));
        // Dates old enough print in full with an ordinal suffix and a 12-hour clock, so 21:05
        // prints as 09:05 PM; seconds left from now do not show.
        Calendar date = Calendar.getInstance();
        date.set(2020, Calendar.MARCH, 22, 9, 5);
        assertEquals("22nd Of March, 2020 At 09:05 AM", FileManager.changeMillisToDate(date.getTimeInMillis()));
        date.set(2020, Calendar.MARCH, 12, 21, 5);
        assertEquals("12th Of March, 2020 At 09:05 PM", FileManager.changeMillisToDate(date.getTimeInMillis()));
    }
}
