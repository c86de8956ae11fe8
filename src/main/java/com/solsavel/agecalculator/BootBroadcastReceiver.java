/*
 * Schedules alarms for today for birthdays that fall today or tomorrow whenever this receiver gets
 * a broadcast. It builds month-day keys for today and tomorrow, asks
 * SMDBHelper.getBirthdayInfoByDate for the matching rows, and hands each enabled reminder to
 * SMAlarm: an on-day alarm (type 0) at the time in column 6, or a day-before alarm (type 1) at the
 * time in column 7.
 */
package com.solsavel.agecalculator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Calendar;

public class BootBroadcastReceiver extends BroadcastReceiver {
    Intent serviceInent;
    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.d("smlog","BootBroadcastReceiver");

        Calendar calendar=Calendar.getInstance();
        int cal_month=calendar.get(Calendar.MONTH)+1;
        int cal_day=calendar.get(Calendar.DAY_OF_MONTH);
        int cal_next_day;
        // Adding to the calendar rolls over month end, so on the 31st the next day is 1 of the
        // next month.
        calendar.add(Calendar.DAY_OF_MONTH,1);
        cal_next_day=calendar.get(Calendar.DAY_OF_MONTH);
        // The month is read after the add too, so on December 31 tomorrow's key is 01-01.
        int cal_next_month=calendar.get(Calendar.MONTH)+1;

        Log.d("smlog","before loop "+cal_month+" "+cal_day+" "+cal_next_day);

        // Month and day are zero-padded to two digits, giving keys such as 03-05 for March 5.
        String s_cal_month=""+cal_month;
        if(cal_month<10){
            s_cal_month="0"+cal_month;
        }
        String s_cal_day=""+cal_day;
        if(cal_day<10){
            s_cal_day="0"+cal_day;
        }
        String s_cal_next_month=""+cal_next_month;
        if(cal_next_month<10){
            s_cal_next_month="0"+cal_next_month;
        }
        String s_cal_next_day=""+cal_next_day;
        if(cal_next_day<10){
            s_cal_next_day="0"+cal_next_day;
        }

        SMDBHelper smdbHelper=new SMDBHelper(context);
        SQLiteDatabase sqLiteDatabase=smdbHelper.getReadableDatabase();
        Cursor cursor = smdbHelper.getBirthdayInfoByDate(sqLiteDatabase,s_cal_month+"-"+s_cal_day,s_cal_next_month+"-"+s_cal_next_day);
        if(cursor.moveToFirst()){
            do {

                String date = cursor.getString(3);
                int reminder_bday = cursor.getInt(4);
                int reminder_1day = cursor.getInt(5);

                String[] dateArray = date.split("-", -1);
                // Only the day of month tells the two kinds apart: a row on today's day is an
                // on-day birthday, and any other row returned is treated as tomorrow's.
                int cursorDateArrayday = Integer.parseInt(dateArray[2]);

                // Starts from now with only hour and minute replaced, so every alarm here is set
                // for today, which for a tomorrow row is the day before.
                Calendar calendar2 = Calendar.getInstance();

                if (cal_day == cursorDateArrayday && reminder_bday == 1) {
                    String[] time = cursor.getString(6).split(":", -1);
                    calendar2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
                    calendar2.set(Calendar.MINUTE, Integer.parseInt(time[1]));
                    SMAlarm smAlarm = new SMAlarm(context);
                    // Passes id (column 0), title (column 1), type 0, photo path (column 2) and
                    // the date; SMAlarm skips times already past.
                    smAlarm.setAlarm(calendar2, cursor.getInt(0), cursor.getString(1), 0,cursor.getString(2),date);

                } else if (cal_day != cursorDateArrayday && reminder_1day == 1) {
                    String[] time = cursor.getString(7).split(":", -1);
                    calendar2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
                    calendar2.set(Calendar.MINUTE, Integer.parseInt(time[1]));
                    SMAlarm smAlarm = new SMAlarm(context);
                    smAlarm.setAlarm(calendar2, cursor.getInt(0), cursor.getString(1), 1,cursor.getString(2),date);
                }
            }while(cursor.moveToNext());
        }
        cursor.close();
        sqLiteDatabase.close();
        smdbHelper.close();


    }//On receive end
}
