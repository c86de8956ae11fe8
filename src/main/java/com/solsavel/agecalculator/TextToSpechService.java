/*
 * Speaks a birthday alarm message aloud with TextToSpeech each time the service is started, and
 * posts a notification that opens AlarmOff. onCreate begins the engine's asynchronous setup.
 * onStart stores the start intent and calls smSpeak, and onInit calls smSpeak again once the
 * engine is ready, so either call can start the alarm. smSpeak builds the message from the
 * intent's extras, then either speaks and notifies or stops playback, depending on the "status"
 * extra. onDestroy stops and releases the engine.
 */
package com.solsavel.agecalculator;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import java.util.Locale;

public class TextToSpechService extends Service implements TextToSpeech.OnInitListener{

    private TextToSpeech textToSpeech; // TTS object
    /**
     * smSpeak replaces its argument with a message built from the extras, so this initial value is
     * never spoken.
     */
    private String text; // Storage String for our text
    /**
     * Holds the latest start intent, and smSpeak reads all its extras from here, including when
     * onInit calls it.
     */
    Intent intent;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate(){
        // Setup finishes later in onInit, so speech cannot begin before that callback.
        textToSpeech = new TextToSpeech(this, this);
        text = "Hi, its Jordan Avery.";
        Log.d("smlog", "TextToSpechService");
        super.onCreate();
    }
    public void onDestroy(){
        if (textToSpeech != null)
        {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }
    public void onStart(Intent intent, int startid){
        // Stored before smSpeak so that both this call and a later onInit see the same extras.
        this.intent = intent;
        smSpeak(text);
        Log.d("smlog", "onstart_service");
        super.onStart(intent,startid);

    }
    @Override
    public void onInit(int status) {
        Log.d("smlog", "initialize tts");
        if (status == TextToSpeech.SUCCESS)
        {
            // Only LANG_MISSING_DATA stops speech here; every other result goes on to smSpeak.
            int result = textToSpeech.setLanguage(Locale.ENGLISH);
            if (result == TextToSpeech.LANG_MISSING_DATA)
            {
                Log.d("smlog",  "language missing");
            }
            else
            {
                smSpeak(text);
            }
        }
        else
        {
            Log.d("smlog", "Could not initialize tts");
        }
    }
    private void smSpeak(String txt){

        Log.d("smlog", "music start");

        // A sticky restart after the process was killed brings no intent and nothing to speak.
        if (this.intent == null) {
            return;
        }
        boolean status = this.intent.getExtras().getBoolean("status");
        int id = this.intent.getExtras().getInt("id");
        String txtService = this.intent.getExtras().getString("title");
        String imagePath = this.intent.getExtras().getString("imagePath");
        int type = this.intent.getExtras().getInt("type");
        // A type of 0 means the birthday itself, and any other value gives the one-day-before
        // message.
        if (type == 0){
            txt = "Its, "+ txtService+" Birthday Alarm.";
        }
        else {
            txt = "Its, "+ txtService+" before 1 day Birthday Alarm.";
        }
        // A status of true starts an alarm only while nothing is being spoken, a status of false
        // stops speech already in progress, and the other combinations do nothing.
        if (!textToSpeech.isSpeaking() && status){
            // Create Notification
            NotificationCompat.Builder nBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle("Age Calculator Notification")
                            .setContentText(txt)
                            .setAutoCancel(true);
            // Build Alarm off_Intent
            Intent alarm_off_intent = new Intent(this, AlarmOff.class);
            alarm_off_intent.putExtra("id", id);
            alarm_off_intent.putExtra("title", txt);
            alarm_off_intent.putExtra("imagePath", imagePath);
            // Create Stack
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
            taskStackBuilder.addParentStack(AlarmOff.class);
            taskStackBuilder.addNextIntent(alarm_off_intent);
            // PendingIntent
            PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            nBuilder.setContentIntent(pendingIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The fixed notification id 0 makes each alarm replace the previous notification
            // instead of adding another.
            mNotificationManager.notify(0, nBuilder.build());
            // QUEUE_FLUSH drops anything still queued before speaking this message.
            textToSpeech.speak(txt, TextToSpeech.QUEUE_FLUSH, null);
        }
        else if (textToSpeech.isSpeaking() && !status) {
            Log.d("In the service", "music off");
            textToSpeech.stop();

        }

    }
}
