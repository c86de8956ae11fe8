/*
 * Robolectric tests for the Birthday add and edit screen. Each test drives the real activity
 * through its views and dialogs, then checks the SMDBHelper row, the alarms that Alarms reads
 * back, and the BirthdayView it starts. Add mode takes is_save "1" plus year, month and day
 * strings; edit mode takes is_save "0" and the row id. Each test starts on an empty database, so
 * the first saved row is id 1. The birthday alarm uses request code id + 100 and the day-before
 * alarm uses id.
 */
package com.solsavel.agecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BirthdayTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Extras come as key, value pairs, all strings, and an odd count makes extras[i + 1] throw.
     * setup() runs the activity through create, start and resume, so its views are filled before
     * the test reads them.
     */
    private Birthday open(String... extras) {
        Intent intent = new Intent(context, Birthday.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(Birthday.class, intent).setup().get();
    }

    /**
     * These are the same extras MainActivity sends, on a fixed date of 16 March 2017.
     */
    private Birthday openAdd() {
        return open("is_save", "1", "year", "2017", "month", "03", "day", "16");
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicking the field opens a TimePickerDialog. The looper is idled after the positive button
     * so that the time-set callback has written the field before the caller asserts.
     */
    private static void pickTime(Activity activity, int field, int hour, int minute) {
        activity.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(Activity activity, Calendar date) {
        activity.findViewById(R.id.btn_bd).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The year is always 1990, the year every stored birthday date carries (see Alarms.date);
        // only the month and day come from the given date.
        picker.updateDate(1990, date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the eight columns as strings, or null when no row has that id. The tests use these
     * indices: 1 title, 2 photo path, 3 date, 4 and 5 the birthday and day-before flags, 6 and 7
     * their times.
     */
    private static String[] row(long id) {
        SMDBHelper helper = new SMDBHelper(RuntimeEnvironment.getApplication());
        Cursor cursor = helper.getBirthdayInfo(helper.getReadableDatabase(), (int) id);
        if (!cursor.moveToFirst()) {
            return null;
        }
        String[] row = new String[8];
        for (int i = 0; i < 8; i++) {
            row[i] = cursor.getString(i);
        }
        return row;
    }

    private static void assertOpensView(Activity activity, long id) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BirthdayView.class.getName(), next.getComponent().getClassName());
        // BirthdayView receives the row id as a string extra, not an int.
        assertEquals("" + id, next.getStringExtra("id"));
    }

    @Test
    public void addSavesPickedValuesSetsBothAlarmsAndOpensView() {
        // Two days ahead, so that both the birthday alarm and the day-before alarm (one day ahead)
        // fall after now in the current year.
        Calendar birthday = Alarms.day(2);
        Birthday activity = openAdd();
        type(activity, R.id.title, "Ann");
        pickDate(activity, birthday);
        // The day before first: picking the birthday's time afterwards must not change its minute.
        pickTime(activity, R.id.reminder_1day_time, 7, 30);
        pickTime(activity, R.id.reminder_bday_time, 12, 5);
        assertEquals("7:30 AM", text(activity, R.id.reminder_1day_time));
        assertEquals("12:05 PM", text(activity, R.id.reminder_bday_time));

        activity.findViewById(R.id.btn_save_birthday).performClick();

        String[] row = row(1);
        String date = Alarms.date(birthday);
        assertEquals("Ann", row[1]);
        assertEquals(date, row[3]);
        assertEquals("1", row[4]);
        assertEquals("1", row[5]);
        // Stored times are 24-hour H:mm with no padding on the hour, unlike the 12-hour text
        // shown: 12:05 PM is stored as "12:05" and 7:30 AM as "7:30".
        assertEquals("12:05", row[6]);
        assertEquals("7:30", row[7]);
        // Row id 1 gives request code 101 for the birthday alarm and 1 for the day-before alarm,
        // which fires on day(1), the day before day(2).
        assertEquals(Alarms.expected(birthday, 12, 5), Alarms.at(101));
        assertEquals(Alarms.expected(Alarms.day(1), 7, 30), Alarms.at(1));
        assertOpensView(activity, 1);
    }

    @Test
    public void uncheckedRemindersSetNoAlarmAndStayHiddenOnEdit() {
        Birthday activity = openAdd();
        type(activity, R.id.title, "Ann");
        // The picked date gives both alarms a time ahead; the day field is then typed over.
        Calendar picked = Alarms.day(2);
        pickDate(activity, picked);
        type(activity, R.id.et_bd_d, "5");
        ((CheckBox) activity.findViewById(R.id.reminder_bday)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.reminder_1day)).setChecked(false);
        // Unchecking the box hides its time row at once, before any save.
        assertEquals(View.GONE, activity.findViewById(R.id.reminder_bday_layout).getVisibility());

        activity.findViewById(R.id.btn_save_birthday).performClick();

        String[] row = row(1);
        // substring(0, 8) keeps "1990-MM-" from the picked date, so the typed "5" must come back
        // padded as "05".
        assertEquals(Alarms.date(picked).substring(0, 8) + "05", row[3]);
        assertEquals("0", row[4]);
        assertEquals("0", row[5]);
        // Both flags are stored as "0", and no alarm under any request code is scheduled.
        assertTrue(Alarms.shadow().getScheduledAlarms().isEmpty());
        assertOpensView(activity, 1);

        // Reopening the saved row in edit mode must restore both boxes unchecked and both time
        // rows hidden.
        Birthday edit = open("is_save", "0", "id", "1");
        assertFalse(((CheckBox) edit.findViewById(R.id.reminder_bday)).isChecked());
        assertEquals(View.GONE, edit.findViewById(R.id.reminder_bday_layout).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.reminder_1day_layout).getVisibility());
    }

    @Test
    public void editShowsRowAndUpdatesItKeepingPhotoAndDayBeforeDate() {
        Calendar birthday = Alarms.day(3);
        String date = Alarms.date(birthday);
        SMDBHelper helper = new SMDBHelper(context);
        // The row is written directly through the helper with both reminders on; "0:30" checks how
        // a time in the midnight hour is shown.
        long id = helper.insertBirthdayInfo(helper.getWritableDatabase(), "Bob", "/photos/bob.jpeg", date, 1, 1, "12:15", "0:30");

        Birthday activity = open("is_save", "0", "id", "" + id);
        assertEquals("Edit Birthday", activity.getTitle().toString());
        assertEquals("Bob", text(activity, R.id.title));
        // The date fields come from the stored string: characters 8 onward for the day and 5 to 7
        // for the month, while the year stays 1990.
        assertEquals(date.substring(8), text(activity, R.id.et_bd_d));
        assertEquals(date.substring(5, 7), text(activity, R.id.et_bd_m));
        assertEquals("1990", text(activity, R.id.et_bd_y));
        assertEquals("12:15 PM", text(activity, R.id.reminder_bday_time));
        // Hour 0 shows as 12 in 12-hour text, so "0:30" reads "12:30 AM".
        assertEquals("12:30 AM", text(activity, R.id.reminder_1day_time));

        type(activity, R.id.title, "Robert");
        // A second Save on the same screen must not move the day-before alarm again.
        activity.findViewById(R.id.btn_save_birthday).performClick();
        activity.findViewById(R.id.btn_save_birthday).performClick();

        String[] row = row(id);
        assertEquals("Robert", row[1]);
        // The photo path survives the update even though no new photo was picked.
        assertEquals("/photos/bob.jpeg", row[2]);
        assertEquals(date, row[3]);
        assertEquals(Alarms.expected(birthday, 12, 15), Alarms.at((int) id + 100));
        // The birthday is day(3), so its day-before alarm falls on day(2) at 0:30.
        assertEquals(Alarms.expected(Alarms.day(2), 0, 30), Alarms.at((int) id));
        // The reminders show the stored photo.
        for (ShadowAlarmManager.ScheduledAlarm alarm : Alarms.shadow().getScheduledAlarms()) {
            // The path is read from each alarm's PendingIntent as the imagePath extra.
            assertEquals("/photos/bob.jpeg", shadowOf(alarm.operation).getSavedIntent().getStringExtra("imagePath"));
        }
        assertOpensView(activity, id);
    }

    @Test
    public void badInputToastsAndSavesNothing() {
        Birthday activity = openAdd();
        type(activity, R.id.title, "Ann");
        // A blank day is the first check and has its own message.
        type(activity, R.id.et_bd_d, " ");
        activity.findViewById(R.id.btn_save_birthday).performClick();
        assertEquals("Please select a date by Date Picker.", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_bd_d, "30");
        // 30 February passes the blank check but fails the date check, which gives a second,
        // different message.
        type(activity, R.id.et_bd_m, "2");
        activity.findViewById(R.id.btn_save_birthday).performClick();
        assertEquals("Please select a Valid date by Date Picker.", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_bd_d, "28");
        pickTime(activity, R.id.reminder_bday_time, 9, 0);
        pickTime(activity, R.id.reminder_1day_time, 9, 0);
        // With the date and both times now valid, a one-letter title still gets the missing-info
        // message.
        type(activity, R.id.title, "A");
        activity.findViewById(R.id.btn_save_birthday).performClick();
        assertEquals("Please provide all info.", ShadowToast.getTextOfLatestToast());

        // A checked reminder whose time was never picked.
        Birthday other = openAdd();
        type(other, R.id.title, "Ann");
        pickTime(other, R.id.reminder_1day_time, 9, 0);
        other.findViewById(R.id.btn_save_birthday).performClick();
        assertEquals("Please provide all info.", ShadowToast.getTextOfLatestToast());

        // None of the rejected saves wrote a row or started BirthdayView.
        assertNull(row(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void galleryAndCameraPhotosAreScaledSavedShownAndStored() throws Exception {
        Birthday activity = openAdd();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.select_photo).performClick();
        // The gallery button starts an activity for result with ACTION_PICK; its result is then
        // fed back to the activity with a content Uri.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Robolectric's MediaStore hands every picked image over as 100 x 100.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // imagePath is read directly from the activity, so the field must be visible to this
        // package.
        assertPhoto(activity.imagePath, 100);
        assertNotNull(((ImageView) activity.findViewById(R.id.photo_view)).getDrawable());

        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A fake activity registered for ACTION_IMAGE_CAPTURE lets the capture intent resolve in
        // the test's package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(capture, camera);
        activity.findViewById(R.id.take_photo).performClick();
        Intent take = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        // Another second, so that the camera's file does not take the gallery file's name.
        Thread.sleep(1000);
        shadow.receiveResult(take, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888)));
        // The camera bitmap is 60 wide and 80 high. Saved at a height of 100, it is scaled by 100
        // / 80 = 1.25, so its width becomes 60 × 1.25 = 75.
        assertPhoto(activity.imagePath, 75);

        type(activity, R.id.title, "Ann");
        ((CheckBox) activity.findViewById(R.id.reminder_bday)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.reminder_1day)).setChecked(false);
        // Both reminders were unchecked just above, so this save needs no times.
        activity.findViewById(R.id.btn_save_birthday).performClick();
        // The stored path is the latest photo, the camera one, not the gallery one.
        assertEquals(activity.imagePath, row(1)[2]);
    }

    /**
     * Checks a saved photo: a JPEG file directly in the app's files directory, always 100 pixels
     * high, with the given width. inJustDecodeBounds reads only the header, so no bitmap is
     * decoded.
     */
    private void assertPhoto(String path, int width) {
        File file = new File(path);
        assertEquals(context.getFilesDir(), file.getParentFile());
        assertTrue(path.endsWith(".jpeg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(100, options.outHeight);
        assertEquals(width, options.outWidth);
    }
}
