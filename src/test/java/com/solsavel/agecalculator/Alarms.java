/*
 * Test helpers that read the alarms Robolectric records for the app's AlarmManager and build the
 * strings the tests compare them with. find and at look up an alarm by the request code of its
 * PendingIntent. expected, date and day turn a Calendar into trigger text, into the stored
 * birthday form, or into a date offset from today. Each assertion then compares two
 * minute-precision strings or two nulls.
 */
package com.solsavel.agecalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Reads the alarms that the app scheduled, to the minute. */
final class Alarms {
    static ShadowAlarmManager shadow() {
        Context context = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm whose PendingIntent has this request code, or null. */
    static ShadowAlarmManager.ScheduledAlarm find(int requestCode) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadow().getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    /** "yyyy-MM-dd HH:mm" of the alarm with this request code, or null when there is none. */
    static String at(int requestCode) {
        ShadowAlarmManager.ScheduledAlarm alarm = find(requestCode);
        return alarm == null ? null : format(alarm.triggerAtTime);
    }

    /** This year's month, day and the given time: formatted when still ahead, else null. */
    static String expected(Calendar date, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Seconds are set to 59 so that a time in the current minute still counts as ahead: at
        // 23:59:10, hour 23 and minute 59 give 23:59:59, which is later than now, so "…23:59" is
        // expected. Formatting drops the seconds.
        c.set(c.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), hour, minute, 59);
        return c.getTimeInMillis() > System.currentTimeMillis() ? format(c.getTimeInMillis()) : null;
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(millis);
    }

    /** The stored form of that month and day in 1990, as "1990-MM-dd". */
    static String date(Calendar day) {
        // Calendar months start at 0, hence the +1: March (2) with day 5 gives "1990-03-05".
        return String.format(Locale.ENGLISH, "1990-%02d-%02d", day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
    }

    /** A day from today, as a Calendar at that date. */
    static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return c;
    }
}
