/*
 * Tests SMDBHelper's insert, update, lookup, listing and delete queries directly on a writable
 * database. Each test gets a fresh application and database, so row ids start at 1.
 */
package com.solsavel.agecalculator;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SMDBHelperTest {
    private final SMDBHelper helper = new SMDBHelper(RuntimeEnvironment.getApplication());
    private final SQLiteDatabase db = helper.getWritableDatabase();

    /**
     * Reads column 0 of every row into space-separated ids such as "4 3"; an empty cursor gives
     * "".
     */
    private static String ids(Cursor cursor) {
        StringBuilder ids = new StringBuilder();
        while (cursor.moveToNext()) {
            ids.append(cursor.getInt(0)).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void insertUpdateAndGetKeepThePhotoWhenNoneIsGiven() {
        long id = helper.insertBirthdayInfo(db, "Ann", "/files/ann.jpeg", "1990-03-05", 1, 0, "9:05", null);
        // Update returns the number of rows changed: 1 for the existing id and 0 for id 99. A null
        // photo leaves the stored path as it was.
        assertEquals(1, helper.updateBirthdayInfo(db, (int) id, "Anna", null, "1990-03-06", 0, 1, null, "7:30"));
        assertEquals(0, helper.updateBirthdayInfo(db, 99, "Nobody", null, "1990-03-06", 0, 1, null, "7:30"));

        Cursor cursor = helper.getBirthdayInfo(db, (int) id);
        cursor.moveToFirst();
        assertEquals("Anna", cursor.getString(1));
        assertEquals("/files/ann.jpeg", cursor.getString(2));
        assertEquals("1990-03-06", cursor.getString(3));
        assertEquals(0, cursor.getInt(4));
        assertEquals(1, cursor.getInt(5));
        assertEquals("7:30", cursor.getString(7));

        // A non-null photo replaces the stored path.
        helper.updateBirthdayInfo(db, (int) id, "Anna", "/files/new.jpeg", "1990-03-06", 0, 1, null, "7:30");
        cursor = helper.getBirthdayInfo(db, (int) id);
        cursor.moveToFirst();
        assertEquals("/files/new.jpeg", cursor.getString(2));
    }

    @Test
    public void listsNewestFirstMatchesMonthDayAndDeletes() {
        helper.insertBirthdayInfo(db, "Ann", null, "1990-03-05", 1, 1, "9:05", "9:05");
        helper.insertBirthdayInfo(db, "Bob", null, "1985-12-31", 1, 1, "9:05", "9:05");
        helper.insertBirthdayInfo(db, "Cid", null, "2000-03-05", 1, 1, "9:05", "9:05");
        helper.insertBirthdayInfo(db, "Dan", null, "2001-05-03", 1, 1, "9:05", "9:05");

        // Newest first: with ids 1 to 4 and a limit of 2, the result is 4 then 3.
        assertEquals("4 3", ids(helper.getBirthdayInfoByLimit(db, 2)));
        // Matches on month and day whatever the year: 03-05 picks ids 1 and 3, and 12-31 picks id
        // 2. Row 4's 05-03 is not matched, which shows month and day are not swapped.
        assertEquals("1 2 3", ids(helper.getBirthdayInfoByDate(db, "03-05", "12-31")));

        assertEquals(1, helper.deleteRow(db, 3));
        // Deleting an id that is already gone returns 0.
        assertEquals(0, helper.deleteRow(db, 3));
        // A limit of -1 returns every remaining row, still newest first.
        assertEquals("4 2 1", ids(helper.getBirthdayInfoByLimit(db, -1)));
    }
}
