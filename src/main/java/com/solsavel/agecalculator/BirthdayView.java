/*
 * Shows one saved birthday, picked by the numeric id passed as the "id" string extra: its title,
 * photo, written-out date, both reminder settings with 12-hour times, the age in years, months and
 * days, the wait until the next birthday, and the age as totals from months down to seconds.
 * onCreate reads a single row through SMDBHelper.getBirthdayInfo, fills the views from that row's
 * columns by position, and then closes the cursor, the database and the helper in that order. The
 * toolbar's up arrow acts as back, an ad banner is loaded, and the floating button opens an email
 * chooser.
 */
package com.solsavel.agecalculator;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.Weeks;

public class BirthdayView extends AppCompatActivity {
    /**
     * Views for the age, the next-birthday wait and the totals; they get text only when the query
     * finds a row.
     */
    TextView age,birth_day_come,extra;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; pressing it reaches onSupportNavigateUp, which goes back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        AdView adView= (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a send intent with one recipient address and lets the user pick the app
                // through a chooser.
                Intent email=new Intent(Intent.ACTION_SEND);
                email.setType("plain/text");
                email.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example"});
                startActivity(Intent.createChooser(email,""));
            }
        });

        age=(TextView)findViewById(R.id.age);
        birth_day_come=(TextView)findViewById(R.id.birth_day_come);
        extra=(TextView)findViewById(R.id.extra);

        Intent intent = getIntent();
        // The extra must hold a decimal integer string; a missing or non-numeric value makes
        // parseInt throw before anything is read.
        final int id=Integer.parseInt(intent.getStringExtra("id"));
        SMDBHelper smdbHelper=new SMDBHelper(this);
        SQLiteDatabase sqLiteDatabase=smdbHelper.getReadableDatabase();

        Cursor cursor =smdbHelper.getBirthdayInfo(sqLiteDatabase,id);
        // With no matching row every view keeps its layout default and only the cleanup at the end
        // runs.
        if(cursor.moveToFirst()){
            // Columns are read by index: 1 title, 2 photo path, 3 date as yyyy-MM-dd, 4 and 5 the
            // on-day and day-before reminder flags, 6 and 7 their times as hour:minute.
            String title=cursor.getString(1);
            String photo=cursor.getString(2);
            String date=cursor.getString(3);
            int reminder_bday=cursor.getInt(4);
            int reminder_1day=cursor.getInt(5);
            String bd_time=cursor.getString(6);
            String bad_time=cursor.getString(7);

            TextView birthday_title=(TextView)findViewById(R.id.birthday_title);
            TextView birthday=(TextView)findViewById(R.id.birthday);
            TextView alert_on_bd=(TextView)findViewById(R.id.alert_on_bd);
            TextView alert_on_bd_title=(TextView)findViewById(R.id.alert_on_bd_title);
            TextView alert_on_bad=(TextView)findViewById(R.id.alert_on_bad);
            TextView alert_on_bad_title=(TextView)findViewById(R.id.alert_on_bad_title);

            ImageView photo_view=(ImageView)findViewById(R.id.photo_view);

            birthday_title.setText(title);

            // A null or empty path falls back to the launcher icon; otherwise the file at that
            // path is decoded.
            if(photo!=null && !photo.isEmpty()){
                Bitmap myBitmap = BitmapFactory.decodeFile(photo);
                photo_view.setImageBitmap(myBitmap);
            }else{
                photo_view.setImageResource(R.mipmap.ic_launcher);
            }

            try {
                // The day part gets an ordinal and the rest comes from the English month-year
                // format, whose leading space separates them: 1990-03-21 shows as "21st March,
                // 1990 ". Any parse failure is only printed, and the date view is not set.
                String[] da = date.split("-",-1);
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date input = inputFormat.parse(date);
                DateFormat outputFormat = new SimpleDateFormat(" MMMM, yyyy ", Locale.ENGLISH);
                String finaldate = outputFormat.format(input);
                birthday.setText(getDayNumberSuffix(Integer.parseInt(da[2]))+finaldate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A flag of 1 means on; any other value counts as off.
            if(reminder_bday==1){
                alert_on_bd_title.setText("Birthday Alert: On");
            }else{
                alert_on_bd_title.setText("Birthday Alert: Off");
            }

            if(reminder_bday==1){
                // Converts the stored 24-hour time to 12-hour form, padding only the minutes:
                // 00:05 becomes 12:05 AM, 12:30 becomes 12:30 PM and 18:07 becomes 6:07 PM.
                String[] bdarray = bd_time.split(":",-1);
                int min=Integer.parseInt(bdarray[1]);
                int hour=Integer.parseInt(bdarray[0]);
                String min_str=""+min;
                if(min<10){
                    min_str="0"+min;
                }
                String symbal;
                String hour_str;
                if(hour==0){
                    hour=12;
                    symbal="AM";
                    hour_str=""+hour;
                }else if(hour>12){
                    hour=hour-12;
                    symbal="PM";
                    hour_str=Integer.toString(hour);
                }else{
                    symbal=(hour==12)?"PM":"AM";
                    hour_str=Integer.toString(hour);
                }

                alert_on_bd.setText("Alert time: "+hour_str+":"+min_str+" "+symbal);
            }else{
                // With the reminder off, the time line is removed from the layout rather than left
                // empty.
                alert_on_bd.setVisibility(View.GONE);
            }

            if(reminder_1day==1){
                alert_on_bad_title.setText("Alert before a day: On");
            }else{
                alert_on_bad_title.setText("Alert before a day: Off");
            }
            if(reminder_1day==1){
                // Same 24-hour to 12-hour conversion as for the on-day time, applied to the
                // day-before time.
                String[] badarray = bad_time.split(":",-1);
                int min=Integer.parseInt(badarray[1]);
                int hour=Integer.parseInt(badarray[0]);
                String min_str=""+min;
                if(min<10){
                    min_str="0"+min;
                }
                String symbal;
                String hour_str;
                if(hour==0){
                    hour=12;
                    symbal="AM";
                    hour_str=""+hour;
                }else if(hour>12){
                    hour=hour-12;
                    symbal="PM";
                    hour_str=Integer.toString(hour);
                }else{
                    symbal=(hour==12)?"PM":"AM";
                    hour_str=Integer.toString(hour);
                }

                alert_on_bad.setText("Alert time: "+hour_str+":"+min_str+" "+symbal);
            }else{
                alert_on_bad.setVisibility(View.GONE);
            }

            //age calculate
            String[] dateArray = date.split("-",-1);
            // This split is outside the try above, so here the date must be in yyyy-MM-dd form
            // with numeric parts or parseInt throws out of onCreate.
            int bd_y=Integer.parseInt(dateArray[0]);
            // Joda-Time months are 1-based
            int bd_m=Integer.parseInt(dateArray[1]);
            int bd_d=Integer.parseInt(dateArray[2]);

            Calendar now = Calendar.getInstance();
            int cd_y = now.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month of the stored
            // date.
            int cd_m = now.get(Calendar.MONTH)+1;
            int cd_d = now.get(Calendar.DAY_OF_MONTH);
            Log.d("smlog","cd "+cd_y+"-"+cd_m+"-"+cd_d);
            Log.d("smlog","bd "+bd_y+"-"+bd_m+"-"+bd_d);

            // Both ends are plain dates, so the time of day plays no part in the age.
            LocalDate ld_cd = new LocalDate(cd_y, cd_m, cd_d);
            LocalDate ld_bd = new LocalDate(bd_y, bd_m, bd_d);
            // Splits the span into years, then months, then days: born 1990-03-21 and today
            // 2024-05-10 gives 34 years 1 month 19 days.
            Period p=new Period(ld_bd, ld_cd,PeriodType.yearMonthDay());
            int y=p.getYears();
            int d=p.getDays();
            int m=p.getMonths();
            String age_text;
            String nbc_age_text;
            // Only counts above 1 take the plural, so 0 and 1 both read as year, month or day.
            if(y>1){
                age_text=y+" years ";
            }else{
                age_text=y+" year ";
            }
            age_text=age_text+ ((m>1)?m+" months ":m+" month ");
            age_text=age_text+ ((d>1)?d+" days.":d+" day.");

            Calendar nbcCalender = Calendar.getInstance();
            int nbc_y=nbcCalender.get(Calendar.YEAR);
            // False only when the birth year lies after the current year, which gets a message
            // instead of a wait.
            if(nbc_y>=bd_y) {
                LocalDate ld_nbc = LocalDate.now();
                // The target is this year's birthday, or next year's once it has passed, so only
                // months and days are shown. For example, on 2024-05-10 a 03-21 birthday gives
                // 2025-03-21, which is 10 months 11 days. withYear turns February 29 into
                // February 28 in a common year.
                LocalDate ld_nbc_bd = ld_bd.withYear(nbc_y);
                // When the birthday is today it is not before today, so the target stays today and
                // the wait reads 0 month 0 day.
                if (ld_nbc_bd.isBefore(ld_nbc)) {
                    ld_nbc_bd = ld_bd.withYear(nbc_y+1);
                }
                // Only months and days are read; the years field of this period is dropped.
                Period nbcP = new Period(ld_nbc, ld_nbc_bd, PeriodType.yearMonthDay());
                int nbc_d = nbcP.getDays();
                int nbc_m = nbcP.getMonths();
                nbc_age_text = "After ";
                nbc_age_text = nbc_age_text + ((nbc_m > 1) ? nbc_m + " months " : nbc_m + " month ");
                nbc_age_text = nbc_age_text + ((nbc_d > 1) ? nbc_d + " days " : nbc_d + " day ");
                nbc_age_text = nbc_age_text + "later.";
            }else{
                nbc_age_text="Invalid Birthday for Next Birthday Calculation.";
            }

            // Both instants take the same current time of day, so the totals below span date to
            // date rather than from midnight.
            DateTime dateTimeCd=new DateTime().withDate(cd_y,cd_m,cd_d);
            // Copies the current instant and swaps only the date, so both ends share the same time
            // of day.
            DateTime dateTimeBd=dateTimeCd.withDate(bd_y,bd_m,bd_d);

            //total months
            String cd="Total Months: ";
            // Each total counts whole units only and is taken from the birth instant to now on its
            // own, not derived from the total above it.
            int totalMonths=Months.monthsBetween(dateTimeBd,dateTimeCd).getMonths();
            cd=cd+totalMonths;
            //total weeks
            cd=cd+"\nTotal Weeks: ";
            int totalWeeks=Weeks.weeksBetween(dateTimeBd,dateTimeCd).getWeeks();
            cd=cd+totalWeeks;
            //total days
            cd=cd+"\nTotal Days: ";
            int totalDays=Days.daysBetween(dateTimeBd,dateTimeCd).getDays();
            cd=cd+totalDays;
            //total hours
            cd=cd+"\nTotal Hours: ";
            // Hours and minutes fit an int for ordinary ages: 100 years is about 52.6 million
            // minutes.
            int totalHours=Hours.hoursBetween(dateTimeBd,dateTimeCd).getHours();
            cd=cd+totalHours;
            //total minutes
            cd=cd+"\nTotal Minutes: ";
            int totalMinutes=Minutes.minutesBetween(dateTimeBd,dateTimeCd).getMinutes();
            cd=cd+totalMinutes;
            //total seconds
            cd=cd+"\nTotal Seconds: ";
            // A long, as the seconds of about 68 years pass the int range.
            long totalSeconds=new Duration(dateTimeBd,dateTimeCd).getStandardSeconds();
            cd=cd+totalSeconds;

            // Set only after every part is built, so a throw while building leaves these three
            // views unchanged.
            age.setText(age_text);
            birth_day_come.setText(nbc_age_text);
            extra.setText(cd);
        }
        // Runs whether or not a row was found, releasing the cursor before the database and the
        // helper that opened it.
        cursor.close();
        sqLiteDatabase.close();
        smdbHelper.close();
    }
    /**
     * Returns the day with its English ordinal suffix: 11, 12 and 13 take th, otherwise the last
     * digit decides, so 1 and 21 give st, 2 and 22 nd, 3 and 23 rd, and anything else th.
     */
    private static String getDayNumberSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return day+"th";
        }
        switch (day % 10) {
            case 1:
                return day+"st";
            case 2:
                return day+"nd";
            case 3:
                return day+"rd";
            default:
                return day+"th";
        }
    }
    /**
     * Treats the toolbar's up arrow like the back button; returning true marks the navigation as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
