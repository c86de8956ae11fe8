/*
 * Robolectric tests for the alarm path. SMAlarm schedules broadcasts, and a fired alarm starts
 * RingtonePlayingService, which plays the tone named in shared preferences and posts a
 * notification that opens AlarmOff. AlarmOff cancels the notification and the alarm and sends the
 * service a stop. A boot broadcast rebuilds today's alarms from SMDBHelper, and TextToSpechService
 * speaks the reminder instead of playing a tone. Services are driven by status, id, type and title
 * extras: status false means stop, and type 1 is the day-before reminder.
 */
package com.solsavel.agecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Robolectric's TextToSpeech keeps no speaking state: it speaks from speak() until stop(). */
    @Implements(TextToSpeech.class)
    public static class SpeakingTextToSpeech extends ShadowTextToSpeech {
        @Implementation
        protected boolean isSpeaking() {
            return getLastSpokenText() != null && !isStopped();
        }
    }

    @Before
    public void playAnyTone() {
        // Gives every media source a 300 ms duration and no preparation delay, so the shadow
        // MediaPlayer can prepare and play the raw tones.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    private void setTone(int tone) {
        // commit() writes synchronously, so the next service built reads the new tone.
        context.getSharedPreferences("solsavelAgeCalculator", Context.MODE_PRIVATE).edit().putInt("tone", tone).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextService() {
        // Idling first lets the broadcast receiver run and start its service before the queue of
        // started services is read.
        idle();
        return shadowOf(context).getNextStartedService();
    }

    /** Schedules a day-before alarm for id 7 through SMAlarm, fires it and runs the started service. */
    private ServiceController<RingtonePlayingService> ring() throws Exception {
        Calendar at = Calendar.getInstance();
        // Thirty seconds ahead, because SMAlarm sets nothing for a time already past.
        at.add(Calendar.SECOND, 30);
        // Type 1 is the day-before reminder, here with no photo.
        new SMAlarm(context).setAlarm(at, 7, "Ann", 1, null, "1990-03-22");
        // Sending the recorded PendingIntent fires the alarm now instead of waiting for its time.
        Alarms.find(7).operation.send();
        Intent start = nextService();
        assertEquals(RingtonePlayingService.class.getName(), start.getComponent().getClassName());
        // startCommand runs onStartCommand with flags 0 and start id 1 on the intent the receiver
        // built.
        return Robolectric.buildService(RingtonePlayingService.class, start).create().startCommand(0, 1);
    }

    private Intent openedBy(Notification notification) {
        // The content intent can carry a stack of intents; the last one is the activity the user
        // lands on.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    @Test
    public void alarmRingsPreferredToneAndNotifies() throws Exception {
        // Tone 2 selects the raw resource shaba.
        setTone(2);
        RingtonePlayingService service = ring().get();

        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(R.raw.shaba, shadowOf(service.mediaPlayer).getSourceResId());
        Notification notification = shadowOf(notifications).getNotification(157);
        // Type 1 adds "before 1 day" to the text.
        assertEquals("Its, Ann before 1 day Birthday Alarm.", shadowOf(notification).getContentText());
        Intent open = openedBy(notification);
        assertEquals(AlarmOff.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getIntExtra("id", 0));
        assertEquals("1990-03-22", open.getStringExtra("birthday"));
    }

    @Test
    public void toneFollowsPreference() {
        // Pairs of a preference value and the raw resource expected for it; together with tone 2
        // above, the values 0 to 3 are all covered.
        int[][] tones = {{1, R.raw.raabta}, {3, R.raw.tone_metal}, {0, R.raw.best_wake_up}};
        for (int[] tone : tones) {
            setTone(tone[0]);
            Intent start = new Intent(context, RingtonePlayingService.class)
                    .putExtra("status", true).putExtra("id", 5).putExtra("type", 0).putExtra("title", "Bob");
            // Type 0 is the reminder on the day itself. Each pass builds a fresh service, so one
            // tone cannot carry over to the next.
            RingtonePlayingService service = Robolectric.buildService(RingtonePlayingService.class, start).create().startCommand(0, 1).get();
            assertEquals(tone[1], shadowOf(service.mediaPlayer).getSourceResId());
        }
    }

    @Test
    public void alarmOffCancelsNotificationAndAlarmAndStopsTone() throws Exception {
        ServiceController<RingtonePlayingService> ringing = ring();
        Intent open = openedBy(shadowOf(notifications).getNotification(157));
        // AlarmOff is opened with exactly the intent the notification would launch.
        AlarmOff screen = Robolectric.buildActivity(AlarmOff.class, open).setup().get();
        assertEquals("Its, Ann before 1 day Birthday Alarm.", ((TextView) screen.findViewById(R.id.birthday_title)).getText().toString());
        // The birthday extra "1990-03-22" is shown as "22nd March, 1990 "; with no imagePath, the
        // launcher icon is shown.
        assertEquals("22nd March, 1990 ", ((TextView) screen.findViewById(R.id.birthday)).getText().toString());
        assertEquals(R.mipmap.ic_launcher,
                shadowOf(((ImageView) screen.findViewById(R.id.photo_view)).getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.alarm_off).performClick();

        assertNull(shadowOf(notifications).getNotification(157));
        assertNull(Alarms.find(7));
        assertEquals("Successfully Off!", ShadowToast.getTextOfLatestToast());
        // The stop reaches the service as a new start with status false.
        Intent stop = nextService();
        assertFalse(stop.getBooleanExtra("status", true));
        // Delivered to the running service as start id 2, the stop halts the player.
        ringing.withIntent(stop).startCommand(0, 2);
        assertFalse(ringing.get().mediaPlayer.isPlaying());
        // A stop that reaches a service which has played no tone does nothing.
        Robolectric.buildService(RingtonePlayingService.class, stop).create().startCommand(0, 1);
    }

    @Test
    public void bootSetsTodaysBirthdayAndTomorrowsDayBeforeAlarms() {
        SMDBHelper helper = new SMDBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        Calendar today = Alarms.day(0);
        Calendar tomorrow = Alarms.day(1);
        // Times near midnight keep each expected alarm ahead for most of the day; once they pass,
        // Alarms.expected and the shadow both give null.
        long birthday = helper.insertBirthdayInfo(db, "Ann", null, Alarms.date(today), 1, 1, "23:59", "23:58");
        // Tomorrow's birthday, so its day-before alarm is due today at 23:56.
        long dayBefore = helper.insertBirthdayInfo(db, "Bob", null, Alarms.date(tomorrow), 1, 1, "23:57", "23:56");
        // The birthday reminder is off, and a day-before alarm would fall yesterday, so neither
        // alarm applies.
        long off = helper.insertBirthdayInfo(db, "Cid", null, Alarms.date(today), 0, 1, null, "23:55");
        long other = helper.insertBirthdayInfo(db, "Dan", null, Alarms.date(Alarms.day(5)), 1, 1, "23:54", "23:54");

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        // On boot, the birthday alarm uses the row id as its request code, not id + 100 as
        // Birthday does.
        assertEquals(Alarms.expected(today, 23, 59), Alarms.at((int) birthday));
        assertEquals(Alarms.expected(today, 23, 56), Alarms.at((int) dayBefore));
        // The day-before alarm carries type 1.
        assertEquals(1, shadowOf(Alarms.find((int) dayBefore).operation).getSavedIntent().getIntExtra("type", 0));
        assertNull(Alarms.find((int) off));
        assertNull(Alarms.find((int) other));
    }

    @Test
    @Config(shadows = SpeakingTextToSpeech.class)
    public void spokenReminderNotifiesSpeaksAndStops() {
        // Same extras as the tone service; type 0 gives text without "before 1 day".
        Intent start = new Intent(context, TextToSpechService.class)
                .putExtra("status", true).putExtra("id", 7).putExtra("type", 0).putExtra("title", "Ann");
        ServiceController<TextToSpechService> speaking =
                Robolectric.buildService(TextToSpechService.class, start).create().startCommand(0, 1);
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Nothing is spoken until the engine reports SUCCESS through its init listener.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertEquals("Its, Ann Birthday Alarm.", engine.getLastSpokenText());
        // This service posts its notification under id 0, not the alarm id.
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("Its, Ann Birthday Alarm.", shadowOf(notification).getContentText());
        assertEquals(AlarmOff.class.getName(), openedBy(notification).getComponent().getClassName());

        // The same intent with status false stops the engine.
        speaking.withIntent(new Intent(start).putExtra("status", false)).startCommand(0, 2);
        assertTrue(engine.isStopped());

        // A restart of the sticky service may bring no intent.
        Robolectric.buildService(TextToSpechService.class).create().get().onStartCommand(null, Service.START_FLAG_RETRY, 3);
        // The init callback that follows an intent-less start must not fail either.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @Test
    public void smAlarmSchedulesFutureRepeatsAndCancels() {
        SMAlarm smAlarm = new SMAlarm(context);
        Calendar ahead = Calendar.getInstance();
        ahead.add(Calendar.SECOND, 30);
        smAlarm.setAlarm(ahead, 3, "Ann", 0, null, "1990-03-22");
        ShadowAlarmManager.ScheduledAlarm alarm = Alarms.find(3);
        // An RTC_WAKEUP alarm at exactly the given time in milliseconds.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(ahead.getTimeInMillis(), alarm.triggerAtTime);

        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        // One minute in the past, so nothing is scheduled.
        smAlarm.setAlarm(past, 4, "Bob", 0, null, "1990-03-22");
        assertNull(Alarms.find(4));

        new SMAlarm(context).setRepeatingAlarm(5, 6, "Cid", 1, null);
        // The first argument is a number of minutes: 5 gives an interval of 5 × 60 × 1000 = 300000
        // ms, under request code 6.
        assertEquals(5 * 60 * 1000, Alarms.find(6).interval);

        new SMAlarm(context).cancelAlarm(3);
        assertNull(Alarms.find(3));
        // FLAG_NO_CREATE returning null shows that the PendingIntent itself was cancelled, not
        // only the alarm.
        assertNull(PendingIntent.getBroadcast(context, 3, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE));
        // Cancelling request code 3 leaves the repeating alarm under 6 alone.
        assertEquals(6, shadowOf(Alarms.find(6).operation).getRequestCode());
    }
}
