/*
 * Plays a looping alarm tone and posts a notification when started with status true, and stops the
 * tone when started with status false for the same id. isPlaying and playingId carry over between
 * onStartCommand calls on the same running service, so one tone plays at a time. The tone is
 * picked from the shared preference "tone", and tapping the notification opens AlarmOff with the
 * birthday's id, text, photo path and date.
 */
package com.solsavel.agecalculator;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

public class RingtonePlayingService extends Service {
    MediaPlayer mediaPlayer;
    /**
     * A start is ignored while a tone plays or when its id equals playingId, and a stop acts only
     * for the id that started the tone.
     */
    boolean isPlaying;
    int playingId;
    SharedPreferences sharedPreferences;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sharedPreferences=getSharedPreferences("solsavelAgeCalculator", Context.MODE_PRIVATE);
        // The start intent must carry extras; status selects start or stop, and type 0 means the
        // on-day alarm while any other value means the day-before one.
        boolean status=intent.getExtras().getBoolean("status");
        int id=intent.getExtras().getInt("id");
        String title=intent.getExtras().getString("title");
        String imagePath=intent.getExtras().getString("imagePath");
        String birthday=intent.getExtras().getString("birthday");
        int findBirthdayType=intent.getExtras().getInt("type");

        Log.d("smlog","Ringtone playing s onStartCommand "+"id "+id+" status "+status+" isPlaying "+isPlaying);
        if(!isPlaying && status && playingId != id){

            // Preference values 1, 2 and 3 pick a bundled tone; any other value, including an
            // unset one, plays the default.
            if(sharedPreferences.getInt("tone",0)==1) {
                mediaPlayer = MediaPlayer.create(this, R.raw.raabta);
            }else if(sharedPreferences.getInt("tone",0)==2) {
                mediaPlayer = MediaPlayer.create(this, R.raw.shaba);
            }else if(sharedPreferences.getInt("tone",0)==3) {
                mediaPlayer = MediaPlayer.create(this, R.raw.tone_metal);
            }else{
                mediaPlayer = MediaPlayer.create(this, R.raw.best_wake_up);
            }

            mediaPlayer.start();

            isPlaying = true;
            playingId = id;
            String txt;
            if(findBirthdayType==0) {
               txt= "Its, " + title + " Birthday Alarm.";
            }else{
                txt= "Its, " + title + " before 1 day Birthday Alarm.";
            }
            //creating notification
            NotificationCompat.Builder nBuilder= new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Age Calculator Notification")
                    .setContentText(txt);

            Intent alarm_off_intent =new Intent(this,AlarmOff.class);
            alarm_off_intent.putExtra("id",id);
            alarm_off_intent.putExtra("title",txt);
            alarm_off_intent.putExtra("imagePath",imagePath);
            alarm_off_intent.putExtra("birthday",birthday);

            // Builds the back stack from AlarmOff's declared parent, so going back from AlarmOff
            // leads to that parent.
            TaskStackBuilder taskStackBuilder=TaskStackBuilder.create(this);
            taskStackBuilder.addParentStack(AlarmOff.class);
            taskStackBuilder.addNextIntent(alarm_off_intent);

            // Request code 0 is shared by every notification and FLAG_UPDATE_CURRENT replaces the
            // stored extras, so each of them opens AlarmOff with the latest birthday's data.
            PendingIntent pendingIntent= taskStackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
            nBuilder.setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification id follows the birthday id, so a later alarm for the same birthday
            // replaces its earlier notification.
            notificationManager.notify(id+150,nBuilder.build());

        }else if(isPlaying && !status && playingId == id){
            mediaPlayer.stop();
            isPlaying=false;
            playingId=-1;
        }

        // Restarting on completion loops the tone until a stop command arrives. No tone has
        // played yet when the first command is a stop.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
        }


        // The system does not restart this service after killing it; only a new command starts it
        // again.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
