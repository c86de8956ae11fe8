/*
 * Receives an alarm broadcast and starts RingtonePlayingService with it. The status, id, type,
 * title, imagePath and birthday extras are copied one for one into a new service intent.
 */
package com.solsavel.agecalculator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    Intent serviceIntent;
    @Override

    public void onReceive(Context context, Intent intent) {
        Log.d("smlog", "AlarmReceiver");

        // The broadcast must carry extras. A missing boolean reads as false and a missing int as
        // 0.
        boolean status = intent.getExtras().getBoolean("status");
        int id = intent.getExtras().getInt("id");
        int type = intent.getExtras().getInt("type");
        String title = intent.getExtras().getString("title");
        String imagePath = intent.getExtras().getString("imagePath");
        String birthday = intent.getExtras().getString("birthday");
        serviceIntent = new Intent(context, RingtonePlayingService.class);
        serviceIntent.putExtra("status", status);
        serviceIntent.putExtra("id", id);
        serviceIntent.putExtra("title", title);
        serviceIntent.putExtra("type", type);
        serviceIntent.putExtra("imagePath", imagePath);
        serviceIntent.putExtra("birthday", birthday);
        intent.putExtra("birthday", birthday);
        context.startService(serviceIntent);
    }
}
