/*
 * Shows the birthday behind a fired alarm and lets the user turn that alarm off. onCreate reads
 * the id, title, image path and birthday extras from the launching intent. It shows the stored
 * photo, or the launcher icon when there is none, then the title, then the birthday rewritten with
 * an ordinal day. The button cancels the matching notification and passes the same id to
 * SMAlarm.cancelAlarm.
 */
package com.solsavel.agecalculator;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmOff extends AppCompatActivity {
    /**
     * Set in onCreate before the button listener that reads it is attached.
     */
    NotificationManager notificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_off);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws. The id is final so the click listener can capture it.
        final int id = getIntent().getExtras().getInt("id");
        String title = getIntent().getExtras().getString("title");
        String imagePath = getIntent().getExtras().getString("imagePath");
        String birthday = getIntent().getExtras().getString("birthday");
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        ImageView photo_view = (ImageView)findViewById(R.id.photo_view);
        // A null or empty path falls back to the launcher icon.
        if (imagePath != null && !imagePath.isEmpty()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imagePath);
            photo_view.setImageBitmap(myBitmap);
        }else{
            photo_view.setImageResource(R.mipmap.ic_launcher);
        }
        TextView birthday_title = (TextView) findViewById(R.id.birthday_title);
        TextView birthday_tv = (TextView) findViewById(R.id.birthday);
        birthday_title.setText(title);
        try{
            // The limit of -1 keeps trailing empty parts. For "1990-03-05", da[2] is "05", which
            // parses to 5.
            String [] da = birthday.split("-", -1);
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat outputFormat;
            Date input = inputFormat.parse(birthday);
            // The pattern has a leading and a trailing space, and English month names are used
            // whatever the device locale. "1990-03-05" becomes " March, 1990 ", and with the
            // prefix it reads "5th March, 1990 ".
            outputFormat = new SimpleDateFormat(" MMMM, yyyy ", Locale.ENGLISH);
            String finaldate = outputFormat.format(input);
            birthday_tv.setText(getDayNumberSuffix(Integer.parseInt(da[2])) + finaldate);
        }catch (Exception e){
            e.printStackTrace();
        }
        Button alarm_off = (Button) findViewById(R.id.alarm_off);
        alarm_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel only removes a notification posted under this same number, id + 150.
                notificationManager.cancel(id+150);
                SMAlarm smAlarm = new SMAlarm(getApplicationContext());
                smAlarm.cancelAlarm(id);
            }
        });
    }
    /**
     * 11, 12 and 13 are checked first because their last digit would otherwise pick st, nd or rd.
     * 12 gives "12th", 22 gives "22nd" and 23 gives "23rd".
     */
    private static String getDayNumberSuffix(int day) {
        String s;
        if (day >= 11 && day <= 13) {
            s = day + "th";
        } else {
            switch (day % 10) {
                case 1:
                    s = day + "st";
                    break;
                case 2:
                    s = day + "nd";
                    break;
                case 3:
                    s = day + "rd";
                    break;
                default:
                    s = day + "th";
                    break;
            }
        }
        return s;
    }
    /**
     * The toolbar's up arrow acts like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
