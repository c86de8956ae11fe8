/*
 * Add-or-edit screen for one birthday entry. The "is_save" extra picks the mode: 1 starts a new
 * entry from date extras, and any other value loads row "id" through SMDBHelper. bd_cal holds the
 * birthday alarm's date and time. bad_cal holds the birth date with the day-before reminder's
 * time, and save moves it back one day. The pickers keep both calendars, the date fields and the
 * bday_time/aday_time strings in step. save checks the input, inserts or updates the row, sets
 * alarms with SMAlarm and opens BirthdayView. Camera or gallery photos are shrunk and written to
 * app storage, and imagePath points to the file.
 */
package com.solsavel.agecalculator;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Birthday extends AppCompatActivity {
    ImageButton btn_bd;
    EditText et_bd_d, et_bd_m, et_bd_y, et_title, reminder_1day_time, reminder_bday_time ;
    Button btn_save_birthday, select_photo, take_photo;
    CheckBox cb_reminder_1day, cb_reminder_bday;
    LinearLayout reminder_1day_layout, reminder_bday_layout;
    /**
     * is_save 1 means insert, and any other value means update. id is the row id and is read only
     * in edit mode.
     */
    int is_save, id;
    ImageView photo_view;
    /**
     * onCreate overwrites the date strings in both modes, so the literal defaults survive only
     * when the edit row is missing. bd_hour, bd_min, bad_hour and bad_min are 24-hour strings.
     * bday_time and aday_time hold the stored "H:mm" reminder times and stay null until loaded or
     * picked.
     */
    String imagePath = null, year= "2017", month = "03", day= "16", bd_hour, bd_min, bad_hour, bad_min, bday_time, aday_time;
    /**
     * Both calendars share the birth date, and each carries its own reminder time.
     */
    Calendar bd_cal, bad_cal;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        context = getApplicationContext();
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        et_bd_d = (EditText) findViewById(R.id.et_bd_d);
        et_bd_m = (EditText) findViewById(R.id.et_bd_m);
        et_bd_y = (EditText) findViewById(R.id.et_bd_y);
        et_title = (EditText) findViewById(R.id.title);
        reminder_1day_time = (EditText) findViewById(R.id.reminder_1day_time);
        reminder_bday_time = (EditText) findViewById(R.id.reminder_bday_time);
        cb_reminder_1day = (CheckBox) findViewById(R.id.reminder_1day);
        cb_reminder_bday = (CheckBox) findViewById(R.id.reminder_bday);
        btn_bd = (ImageButton) findViewById(R.id.btn_bd);
        btn_save_birthday = (Button)findViewById(R.id.btn_save_birthday);
        select_photo = (Button) findViewById(R.id.select_photo);
        take_photo = (Button) findViewById(R.id.take_photo);
        reminder_1day_layout = (LinearLayout) findViewById(R.id.reminder_1day_layout);
        reminder_bday_layout = (LinearLayout) findViewById(R.id.reminder_bday_layout);
        photo_view = (ImageView) findViewById(R.id.photo_view);
        Intent intent = getIntent();
        // The extra must be a numeric string, or parseInt throws.
        is_save = Integer.parseInt(intent.getStringExtra("is_save"));
        bd_cal = Calendar.getInstance();
        bad_cal = Calendar.getInstance();

        // The current hour and minute are the starting reminder times, kept when no stored time
        // replaces them.
        bd_hour = Integer.toString(bd_cal.get(Calendar.HOUR_OF_DAY));
        bd_min = Integer.toString(bd_cal.get(Calendar.MINUTE));
        bad_hour = Integer.toString(bad_cal.get(Calendar.HOUR_OF_DAY));
        bad_min = Integer.toString(bad_cal.get(Calendar.MINUTE));
        if (is_save == 1){
            setTitle("Add Birthday");
            year = intent.getStringExtra("year");
            month = intent.getStringExtra("month");
            day = intent.getStringExtra("day");
        }else{
            setTitle("Edit Birthday");
            // The row id comes as a string extra, like "is_save".
            id = Integer.parseInt(intent.getStringExtra("id"));
            SMDBHelper smdbHelper = new SMDBHelper(this);
            SQLiteDatabase sqLiteDatabase = smdbHelper.getReadableDatabase();
            Cursor cursor1;
            cursor1 = smdbHelper.getBirthdayInfo(sqLiteDatabase,id);
            // Columns read by position: 1 title, 2 photo path, 3 birthday as yyyy-MM-dd, 4 and 5
            // the reminder flags (1 means on), 6 and 7 the "H:mm" times. With no row, the defaults
            // stay.
            if (cursor1.moveToFirst()) {
                String title = cursor1.getString(1);
                String columnPhoto = cursor1.getString(2);
                // The stored photo goes with the alarms set on save until a new one is chosen.
                imagePath = columnPhoto;
                String columnBirthday = cursor1.getString(3);
                int columnReminderBDay = cursor1.getInt(4);
                int columnReminder1Day = cursor1.getInt(5);
                bday_time = cursor1.getString(6);
                aday_time = cursor1.getString(7);

                et_title.setText(title);
                if (columnPhoto != null && !columnPhoto.isEmpty()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(columnPhoto);
                    photo_view.setImageBitmap(myBitmap);
                }else{
                    photo_view.setImageResource(R.mipmap.ic_launcher);
                }
                String[] array = columnBirthday.split("-",-1);
                year = array[0];
                month = array[1];
                day = array[2];
                cb_reminder_bday.setChecked(columnReminderBDay == 1);
                if (columnReminderBDay == 1){
                    // A stored "9:05" gives bd_hour "9" and bd_min "05".
                    String[] bdarray = bday_time.split(":",-1);
                    bd_hour = bdarray[0];
                    bd_min = bdarray[1];
                    int minute = Integer.parseInt(bd_min);
                    int hourOfDay = Integer.parseInt(bd_hour);
                    String hour_str, min_str, suffix;
                    // 24-hour to 12-hour display: 0 becomes 12 AM, 13 to 23 lose 12 and take PM,
                    // 12 stays 12 PM, and 1 to 11 are AM. "18:07" shows as "6:07 PM". The same
                    // conversion appears in the day-before branch and in setTimeField.
                    min_str = ""+minute;
                    if(minute<10){
                        min_str = "0" + minute;
                    }
                    if(hourOfDay == 0){
                        hour_str = "12";
                        suffix="AM";
                    }else if(hourOfDay > 12){
                        hour_str = Integer.toString(hourOfDay-12);
                        suffix = "PM";
                    }else {
                        hour_str = Integer.toString(hourOfDay);
                        suffix = (hourOfDay == 12) ? "PM" : "AM";
                    }
                    reminder_bday_time.setText(hour_str+":"+min_str + " " + suffix);
                }else {
                    // An off reminder hides its time row, and the hour and minute keep the current
                    // time.
                    reminder_bday_layout.setVisibility(View.GONE);
                }
                cb_reminder_1day.setChecked(columnReminder1Day == 1);
                if (columnReminder1Day == 1) {
                    String[] badarray = aday_time.split(":",-1);
                    bad_hour = badarray[0];
                    bad_min = badarray[1];
                    int minute = Integer.parseInt(bad_min);
                    int hourOfDay = Integer.parseInt(bad_hour);
                    String hour_str, min_str, suffix;
                    min_str = ""+minute;
                    if(minute<10){
                        min_str = "0" + minute;
                    }
                    if(hourOfDay == 0){
                        hour_str = "12";
                        suffix="AM";
                    }else if(hourOfDay > 12){
                        hour_str = Integer.toString(hourOfDay-12);
                        suffix = "PM";
                    }else {
                        hour_str = Integer.toString(hourOfDay);
                        suffix = (hourOfDay == 12) ? "PM" : "AM";
                    }
                    reminder_1day_time.setText(hour_str + ":" + min_str + " " + suffix);
                }else {
                    reminder_1day_layout.setVisibility(View.GONE);
                }
            }
            // The cursor, database and helper are closed before the rest of onCreate runs.
            cursor1.close();
            sqLiteDatabase.close();
            smdbHelper.close();
        }

        // Calendar months count from zero, so "03" becomes 2, which is March. Seconds and
        // milliseconds keep the values from Calendar.getInstance().
        bd_cal.set(Integer.parseInt(year),Integer.parseInt(month)-1,Integer.parseInt(day),Integer.parseInt(bd_hour),Integer.parseInt(bd_min));
        bad_cal.set(Integer.parseInt(year),Integer.parseInt(month)-1,Integer.parseInt(day),Integer.parseInt(bad_hour),Integer.parseInt(bad_min));
        // Shown as loaded, so an edited entry shows a month such as "03".
        et_bd_d.setText(day);
        et_bd_m.setText(month);
        et_bd_y.setText(year);

        btn_bd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bd_cal only sets the date the picker opens on.
                setDateTimeField(bd_cal,2);
            }
        });
        btn_save_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(v);
            }
        });
        // TYPE_NULL keeps the soft keyboard from opening, so a tap opens the time picker instead.
        reminder_1day_time.setInputType(InputType.TYPE_NULL);
        reminder_bday_time.setInputType(InputType.TYPE_NULL);
        reminder_1day_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                // 1 selects bad_cal, aday_time and the day-before field. The other listener passes
                // 2, which selects the birthday set.
                setTimeField(bad_cal,1);
            }
        });
        reminder_bday_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                setTimeField(bd_cal,2);
            }
        });
        select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // onActivityResult treats any request code other than 1 as a gallery pick.
                startActivityForResult(pickPhoto, 2);
            }
        });
        take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera is launched only when some app can handle the capture intent. With no
                // output file given, the result carries a small bitmap in its "data" extra.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, 1);
                }
            }
        });
        // The checkboxes only show or hide the time rows. save reads isChecked itself.
        cb_reminder_1day.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    reminder_1day_layout.setVisibility(View.VISIBLE);
                }else {
                    reminder_1day_layout.setVisibility(View.GONE);
                }
            }
        });
        cb_reminder_bday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    reminder_bday_layout.setVisibility(View.VISIBLE);
                }else {
                    reminder_bday_layout.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =  (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and imagePath stays as it was.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 1) {
                // The thumbnail is shown at once, and save_image then shows the copy read back
                // from the file.
                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                photo_view.setImageBitmap(imageBitmap);
                save_image(imageBitmap);
            }else{
                Uri selectedImage = data.getData();
                Bitmap b = null;
                try {
                    // The gallery image is loaded at full size. On IOException b stays null and
                    // nothing is saved.
                    b = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (b != null) {
                    save_image(b);
                }
            }
        }
    }
    /**
     * With the target 150 by 100, ratioMax is 1.5, so the first branch runs: the height is 100 and
     * the width follows the aspect ratio. A 4000x3000 image becomes 133x100, and a 3000x4000 one
     * becomes 75x100.
     */
    public void save_image(Bitmap b){
        int width = b.getWidth();
        int height = b.getHeight();
        int newWidth = 150;
        int newHeight = 100;

        float ratioBitmap = (float) width / height;
        float ratioMax = (float) newWidth / newHeight;

        int finalWidth = newWidth;
        int finalHeight = newHeight;
        if (ratioMax > 1) {
            finalWidth = (int) (newHeight * ratioBitmap);
        } else {
            finalHeight = (int) (newWidth / ratioBitmap);
        }
        Bitmap out = Bitmap.createScaledBitmap(b, finalWidth, finalHeight, true);

        // The name comes from the current time to the second, as in "2017-03-16-10-05-30.jpeg", in
        // the app's internal files directory.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date date = new Date();
        String filename = dateFormat.format(date) + ".jpeg";
        File file = new File(getApplicationContext().getFilesDir(), filename);
        try {
            FileOutputStream fOut = new FileOutputStream(file);

            // JPEG at quality 100.
            out.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // The view is reloaded from the written file below, so what it shows does not come
            // from either recycled bitmap.
            if (b != null && !b.isRecycled()) b.recycle();
            if (out != null && !out.isRecycled()) out.recycle();
            // imagePath changes only after the file is written. On an exception the previous path
            // stays.
            imagePath = file.getAbsolutePath();
            Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
            photo_view.setImageBitmap(myBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * With lenient parsing off, an impossible date such as "2017-02-30" fails instead of rolling
     * into March. Unpadded parts such as "1990-3-5", as built by save, still parse.
     */
    public static boolean validateDate(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setLenient(false);
        try {

            //if not valid, it will throw ParseException
            sdf.parse(dateString);

        } catch (ParseException e) {

            return false;
        }

        return true;
    }
    public static boolean check_fields(EditText et){
        // True when the field holds any non-whitespace text.
        return !et.getText().toString().trim().equals("");
    }
    public void save(View view){
        if(check_fields(et_bd_d) && check_fields(et_bd_m) && check_fields(et_bd_y)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            int bd_d = Integer.parseInt(et_bd_d.getText().toString());
            int bd_m = Integer.parseInt(et_bd_m.getText().toString());
            int bd_y = Integer.parseInt(et_bd_y.getText().toString());
            if(validateDate(bd_y+"-"+bd_m+"-"+bd_d)) {
                String title = et_title.getText().toString();
                // success starts at 1 and is multiplied by 0 on each failed check. So a title
                // under 2 characters, or a checked reminder without a picked time, blocks saving.
                int success = 1;
                if(title.length()<2){
                    success = success * 0;
                }
                int reminder_bday = 0;
                if (cb_reminder_bday.isChecked()){
                    reminder_bday = 1;
                }
                int reminder_1day = 0;
                if (cb_reminder_1day.isChecked()){
                    reminder_1day = 1;
                }
                // Picked times have the form "H:mm" and are at least 4 characters, so a null or
                // shorter value means no time was chosen.
                if (reminder_bday == 1 && (bday_time == null || bday_time.trim().length() < 3)){
                    success = success * 0;
                }
                if (reminder_1day == 1 && (aday_time == null || aday_time.length() < 3)){
                    success = success * 0;
                }
                if (success == 1) {
                    // The month and the day are zero-padded. For example, 5 March 1990 is stored as
                    // "1990-03-05".
                    String m = Integer.toString(bd_m);
                    if (bd_m < 10) {
                        m = "0" + bd_m;
                    }
                    String d = Integer.toString(bd_d);
                    if (bd_d < 10) {
                        d = "0" + bd_d;
                    }
                    String birthday = bd_y + "-" + m + "-" + d;
                    SMDBHelper smdbHelper = new SMDBHelper(getApplicationContext());
                    SQLiteDatabase sqLiteDatabase = smdbHelper.getWritableDatabase();
                    if (is_save == 1) {
                        // The code treats a result of -1 as a failed insert and otherwise uses it
                        // as the new row id.
                        long insert = smdbHelper.insertBirthdayInfo(sqLiteDatabase, title, imagePath, birthday, reminder_bday, reminder_1day, bday_time, aday_time);
                        sqLiteDatabase.close();
                        smdbHelper.close();
                        SMAlarm smAlarm = new SMAlarm(context);
                        // The birthday alarm uses row id + 100 with type 0, and the day-before
                        // alarm uses row id with type 1. Each is set only when its reminder is
                        // checked. The long row id is narrowed to int through its string form.
                        if (reminder_bday == 1) {
                            smAlarm.setAlarm(bd_cal, Integer.parseInt(""+insert)+100, title, 0, imagePath, birthday);
                        }
                        if (reminder_1day == 1) {
                            // A copy moves back one day, so bad_cal keeps the birth date.
                            Calendar day_before = (Calendar) bad_cal.clone();
                            day_before.add(Calendar.DAY_OF_MONTH, -1);
                            smAlarm.setAlarm(day_before, Integer.parseInt(""+insert), title, 1, imagePath, birthday);
                        }

                        // BirthdayView gets the row id as a string extra.
                        if (insert != -1) {
                            Intent intent = new Intent(this, BirthdayView.class);
                            intent.putExtra("id", "" + insert);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // up counts updated rows, and more than 0 counts as success. The alarms
                        // use the same numbering as on insert: id + 100 with type 0, and id with
                        // type 1.
                        int up = smdbHelper.updateBirthdayInfo(sqLiteDatabase, id, title, imagePath, birthday, reminder_bday, reminder_1day, bday_time, aday_time);
                        sqLiteDatabase.close();
                        smdbHelper.close();
                        SMAlarm smAlarm = new SMAlarm(context);
                        if (reminder_bday == 1) {
                            smAlarm.setAlarm(bd_cal, id + 100, title, 0, imagePath, birthday);
                        }
                        if (reminder_1day == 1) {
                            Calendar day_before = (Calendar) bad_cal.clone();
                            day_before.add(Calendar.DAY_OF_MONTH, -1);
                            smAlarm.setAlarm(day_before, id, title, 1, imagePath, birthday);
                        }

                        if (up > 0) {
                            Intent intent = new Intent(this, BirthdayView.class);
                            intent.putExtra("id", "" + id);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else{
                    // Shown when the title is too short or a checked reminder has no time.
                    Toast.makeText(getApplicationContext(),"Please provide all info.", Toast.LENGTH_SHORT).show();
                }
            }
            else{
                // Shown for a date that does not exist, such as 31/4/2017.
                Toast.makeText(getApplicationContext(),"Please select a Valid date by Date Picker.", Toast.LENGTH_SHORT).show();
            }
        }
        else{
            // Shown when any of day, month or year is empty.
            Toast.makeText(getApplicationContext(),"Please select a date by Date Picker.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The picker opens on the calendar's current date. bd_cal, bad_cal and the three text fields
     * take the picked date, and save reads the date from those fields. The month shown is one-based.
     */
    public void setDateTimeField(final Calendar calendar, int btn) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this ,new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Both calendars change only their date, so their reminder hours and minutes stay.
                // The text fields are not zero-padded: 5 March shows as "5" and "3", and save adds
                // the padding.
                bd_cal.set(year, monthOfYear, dayOfMonth);
                bad_cal.set(year, monthOfYear, dayOfMonth);
                et_bd_d.setText(Integer.toString(dayOfMonth));
                et_bd_m.setText(Integer.toString(monthOfYear + 1));
                et_bd_y.setText(Integer.toString(year));
            }

        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * calendar only sets the time the picker opens on, and et picks which reminder is updated. The
     * last argument, false, asks for a 12-hour picker.
     */
    public void setTimeField(final Calendar calendar, final int et) {
        TimePickerDialog mTimePicker = new TimePickerDialog(this ,new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String hour_str, min_str, suffix;
                min_str = ""+minute;
                if(minute<10){
                    min_str = "0" + minute;
                }
                if(hourOfDay == 0){
                    hour_str = "12";
                    suffix="AM";
                }else if(hourOfDay > 12){
                    hour_str = Integer.toString(hourOfDay-12);
                    suffix = "PM";
                }else {
                    hour_str = Integer.toString(hourOfDay);
                    suffix = (hourOfDay == 12) ? "PM" : "AM";
                }
                Log.d("smlog", "timepicker "+hourOfDay+" "+minute);
                if(et==1) {
                    bad_cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    bad_cal.set(Calendar.MINUTE, minute);
                    // The stored form keeps the hour unpadded in 24-hour time: 21:05 is "21:05"
                    // and 9:05 is "9:05".
                    aday_time = hourOfDay+":"+min_str;
                    reminder_1day_time.setText(hour_str + ":" + min_str + " " + suffix);
                }else{
                    bd_cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    bd_cal.set(Calendar.MINUTE, minute);
                    // The birthday reminder gets the same stored "H:mm" form and 12-hour display
                    // as the day-before reminder.
                    bday_time = hourOfDay+":"+min_str;
                    reminder_bday_time.setText(hour_str+":"+min_str + " " + suffix);
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        mTimePicker.show();
    }
}
