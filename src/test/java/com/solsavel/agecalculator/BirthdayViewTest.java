/*
 * Robolectric tests for BirthdayView. Each test inserts one row with SMDBHelper, opens the screen
 * on its id, and compares the text shown with values worked out here with java.time. The expected
 * age, countdown and day total follow the same calendar rules as Period and ChronoUnit, so the
 * tests hold on whatever day they run.
 */
package com.solsavel.agecalculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.Period;
import java.time.temporal.ChronoUnit;

@RunWith(RobolectricTestRunner.class)
public class BirthdayViewTest {
    /**
     * Adds "s" only above one: 1 gives "1 year", 2 gives "2 years", and 0 stays singular as "0
     * day".
     */
    private static String count(int n, String unit) {
        return n + " " + unit + (n > 1 ? "s" : "");
    }

    private static BirthdayView open(String date) {
        SMDBHelper helper = new SMDBHelper(RuntimeEnvironment.getApplication());
        // Birthday reminder on at 18:05, day-before reminder off with no time, and no photo.
        long id = helper.insertBirthdayInfo(helper.getWritableDatabase(), "Ann", null, date, 1, 0, "18:05", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BirthdayView.class).putExtra("id", "" + id);
        return Robolectric.buildActivity(BirthdayView.class, intent).setup().get();
    }

    @Test
    public void showsBirthdayAgeAndTotalsAndMailsSupport() {
        BirthdayView view = open("1990-03-21");

        assertEquals("Ann", text(view, R.id.birthday_title));
        // Shows the ordinal day, the full month name and the year, with a trailing space.
        assertEquals("21st March, 1990 ", text(view, R.id.birthday));
        assertEquals(R.mipmap.ic_launcher,
                shadowOf(((ImageView) view.findViewById(R.id.photo_view)).getDrawable()).getCreatedFromResId());
        assertEquals("Birthday Alert: On", text(view, R.id.alert_on_bd_title));
        // The stored 18:05 is shown as 6:05 PM.
        assertEquals("Alert time: 6:05 PM", text(view, R.id.alert_on_bd));
        assertEquals("Alert before a day: Off", text(view, R.id.alert_on_bad_title));
        assertEquals(View.GONE, view.findViewById(R.id.alert_on_bad).getVisibility());

        LocalDate born = LocalDate.of(1990, 3, 21);
        LocalDate today = LocalDate.now();
        Period age = Period.between(born, today);
        assertEquals(count(age.getYears(), "year") + " " + count(age.getMonths(), "month") + " "
                + count(age.getDays(), "day") + ".", text(view, R.id.age));
        // When today is the birthday, isBefore is false, so the next birthday is today and the
        // countdown reads "After 0 month 0 day later.".
        LocalDate nextBirthday = born.withYear(today.getYear());
        if (nextBirthday.isBefore(today)) {
            nextBirthday = nextBirthday.plusYears(1);
        }
        Period next = Period.between(today, nextBirthday);
        assertEquals("After " + count(next.getMonths(), "month") + " " + count(next.getDays(), "day") + " later.",
                text(view, R.id.birth_day_come));
        // Only the day total is checked exactly; the other totals share the same text block.
        assertTrue(text(view, R.id.extra).contains("Total Days: " + ChronoUnit.DAYS.between(born, today) + "\n"));

        view.findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void leapDayBirthdayOverSixtyEightYearsAgoShowsCountdownAndTotals() {
        // A count of seconds passes Integer.MAX_VALUE after about 68.05 years (2,147,483,647 s),
        // and 29 February exists only in leap years. This date exercises both the totals and the
        // countdown.
        BirthdayView view = open("1948-02-29");
        assertTrue(text(view, R.id.birth_day_come).startsWith("After "));
        String[] totals = text(view, R.id.extra).split("\n");
        // Entry 3 of the totals is the hour count and entry 5 the second count. Checking seconds
        // against hours × 3600 in long arithmetic catches a total that wrapped.
        long hours = Long.parseLong(totals[3].substring("Total Hours: ".length()));
        assertEquals("Total Seconds: " + hours * 3600, totals[5]);
    }

    private static String text(BirthdayView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
