/*
 * Checks the launcher end to end: MainActivity must start Birthday in add mode and finish. The
 * Intent it started, fed straight into Birthday, must then open the Add Birthday screen with
 * today's year, month and day in the three date fields.
 */
package com.solsavel.agecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherOpensAddBirthdayOnToday() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Birthday.class.getName(), started.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Today is formatted the same way MainActivity formats it, so padded strings such as "03"
        // compare equal.
        String[] today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()).split("-");
        assertEquals("1", started.getStringExtra("is_save"));

        Birthday birthday = Robolectric.buildActivity(Birthday.class, started).setup().get();
        assertEquals("Add Birthday", birthday.getTitle().toString());
        assertEquals(today[2], ((EditText) birthday.findViewById(R.id.et_bd_d)).getText().toString());
        assertEquals(today[1], ((EditText) birthday.findViewById(R.id.et_bd_m)).getText().toString());
        assertEquals(today[0], ((EditText) birthday.findViewById(R.id.et_bd_y)).getText().toString());
    }
}
