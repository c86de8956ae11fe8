/*
 * Launcher screen with no layout of its own: on create it turns today's date into year, month and
 * day strings, starts Birthday in add mode with them, and closes itself.
 */
package com.solsavel.agecalculator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Launcher: opens Birthday in add mode on today's date, with the extras as strings in the form of
 * Birthday's defaults ("2017", "03", "16"), and finishes.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ENGLISH-locale date is zero-padded and split in year, month, day order, so
        // "2017-03-16" gives "2017", "03" and "16".
        String[] today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()).split("-");
        Intent intent = new Intent(this, Birthday.class);
        intent.putExtra("is_save", "1");
        intent.putExtra("year", today[0]);
        intent.putExtra("month", today[1]);
        intent.putExtra("day", today[2]);
        startActivity(intent);
        finish();
    }
}
