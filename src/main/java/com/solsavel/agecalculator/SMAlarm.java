/*
 * Schedules and cancels broadcasts to AlarmReceiver through AlarmManager, one alarm per birthday
 * id. Each instance keeps a single Intent whose extras are rewritten by every call, and the
 * birthday id is the PendingIntent request code, so setting again for an id replaces its earlier
 * alarm. cancelAlarm removes that alarm and also broadcasts status false for the id at once.
 */
package com.solsavel.agecalculator;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

public class SMAlarm{
    Intent intent;
    Context context;
    AlarmManager alarmManager;
    PendingIntent pendingIntent;

    public SMAlarm(Context context) {

        this.context = context;
        intent = new Intent(context, AlarmReceiver.class);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    }

    public void setAlarm(Calendar c, int id,String title,int type,String imagePath,String birthday) {
        Log.d("smlog","setAlarm method");
        intent.putExtra("status",true);
        intent.putExtra("id",id);
        intent.putExtra("title",title);
        intent.putExtra("type",type);
        intent.putExtra("imagePath",imagePath);
        intent.putExtra("birthday",birthday);

        Calendar cc= Calendar.getInstance();
        // Only the year is forced to the current one; the month, day and time in c are kept as
        // given.
        c.set(Calendar.YEAR,cc.get(Calendar.YEAR));
        Log.d("smlog","Alarm time "+id+" "+c.get(Calendar.YEAR)+"-"+c.get(Calendar.MONTH)+"-"+c.get(Calendar.DAY_OF_MONTH)+" "
                +c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE)+" getTimeInMillis "+c.getTimeInMillis());

        // A time not after now is dropped, not moved to a later day.
        if(c.getTimeInMillis()>System.currentTimeMillis()) {
            pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // From KitKat on, plain set may defer delivery, so setExact is used to fire at the
            // stated minute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
            }
            Log.d("smlog", "Alarm saved successfully!");
        }else{
            Log.d("smlog", "Alarm cannot saved because alarm time is expired!");
        }
    }
    public void setRepeatingAlarm(int min,int id,String title,int type,String imagePath) {
        Log.d("smlog","setAlarm ok");
        intent.putExtra("status",true);
        intent.putExtra("id",id);
        intent.putExtra("title",title);
        intent.putExtra("type",type);
        intent.putExtra("imagePath",imagePath);
        pendingIntent=PendingIntent.getBroadcast(context,id,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        // First delivery is immediate and the interval is min minutes in milliseconds: 5 gives
        // 300000.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),min*60*1000,pendingIntent);
    }

    public void cancelAlarm(int id) {
        // Matches the alarm set for this id because target and request code are the same; extras
        // play no part in that match.
        pendingIntent=PendingIntent.getBroadcast(context,id,intent,0);
        if(pendingIntent!=null) {
            Log.d("smlog","pendingIntent !null");
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
            // Status false is the value RingtonePlayingService treats as a stop for the matching
            // id.
            intent.putExtra("status",false);
            intent.putExtra("id",id);
            context.sendBroadcast(intent);
            Toast.makeText(context, "Successfully Off!", Toast.LENGTH_SHORT).show();
        }else{
            Log.d("smlog","pendingIntent null");
        }
    }
}
