/*
 * Manages one SQLite database that holds a single birthday table, which onCreate builds from the
 * CREATE TABLE string on first open. Callers open a SQLiteDatabase themselves and pass it into
 * each insert, update, query and delete method. Those methods build ContentValues or parameterized
 * selections from the column-name constants. Reads hand back a Cursor that the caller iterates and
 * closes. Date lookups compare only the month and day of the stored birthday_date text, using
 * SQLite's strftime.
 */
package com.solsavel.agecalculator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SMDBHelper extends SQLiteOpenHelper{

    public static final String databaseName      = "SOLSAVEL_AGE_CALCULATOR.DB";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on devices that already hold a database
     * at a lower version.
     */
    public static final int databaseVersion      = 1;
    public static final String tableBirthday     = "solsavel_birthday";
    public static final String columnId          = "id";
    public static final String columnTitle       = "title";
    public static final String columnPhoto       = "photo";
    public static final String columnBirthday    = "birthday_date";
    /**
     * Both reminder flags are stored as small integers, and the schema defaults each to 1 when a
     * row omits it.
     */
    public static final String columnReminderBDay    = "reminder_bday";
    public static final String columnReminder1Day    = "reminder_1day";
    public static final String columnReminderBDayTime    = "reminder_bday_time";
    public static final String columnReminder1DayTime    = "reminder_1day_time";

    /**
     * Built from the column constants, so renaming a constant changes both the schema and every
     * query that uses it; it runs only when no database file exists yet.
     */
    private static final String createBirthdayTable = "CREATE TABLE " + tableBirthday
            + "( "+columnId+" INTEGER PRIMARY KEY AUTOINCREMENT, "+columnTitle+" TEXT NULL, " +columnPhoto+
            " TEXT NULL, "
            +columnBirthday+" DATE NULL, "+columnReminderBDay+" TINYINT NOT NULL DEFAULT 1, " +
            columnReminder1Day+" TINYINT NOT NULL DEFAULT 1, "+columnReminderBDayTime+" VARCHAR NULL, " +
            columnReminder1DayTime+" VARCHAR NULL);";

    public SMDBHelper(Context context)  {
        // The null factory gives default cursors, and the file is opened on the first
        // getReadableDatabase or getWritableDatabase call rather than here.
        super(context, databaseName, null, databaseVersion);
        Log.d("smlog", "SMDBHelper: Database crated or open..");
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(createBirthdayTable);
        Log.d("smlog", "onCreate: birthday table created!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /***
     * Public function for insert birthday info.
     *
     * @return long
     */
    public long insertBirthdayInfo(SQLiteDatabase sqLiteDatabase, String title, String photo,
                                   String birthday, int reminderBDay, int reminder1Day,
                                   String reminderBDayTime, String reminder1DayTime)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(columnTitle, title);
        contentValues.put(columnBirthday, birthday);
        contentValues.put(columnPhoto, photo);
        contentValues.put(columnReminderBDay, reminderBDay);
        contentValues.put(columnReminder1Day, reminder1Day);
        contentValues.put(columnReminderBDayTime, reminderBDayTime);
        contentValues.put(columnReminder1DayTime, reminder1DayTime);
        // insert returns the new row id, which keeps growing under AUTOINCREMENT, or -1 when the
        // insert fails.
        long l = sqLiteDatabase.insert(tableBirthday, null, contentValues);
        Log.d("smlog", "insertBirthdayInfo: birthday data inserted!");
        return l;
    }

    /***
     *  Update a birthday info by ID & field.
     *  The photo is only changed when a new one is given.
     */

    public int updateBirthdayInfo(SQLiteDatabase sqLiteDatabase, int id, String title, String photo,
                     String birthday, int reminderBDay, int reminder1Day,
                     String reminderBDayTime, String reminder1DayTime)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(columnTitle, title);
        contentValues.put(columnBirthday, birthday);
        // A null photo leaves the stored path untouched, while a null title, date or reminder time
        // is written as NULL.
        if ( photo != null) {
            contentValues.put(columnPhoto, photo);
        }
        contentValues.put(columnReminderBDay, reminderBDay);
        contentValues.put(columnReminder1Day, reminder1Day);
        contentValues.put(columnReminderBDayTime, reminderBDayTime);
        contentValues.put(columnReminder1DayTime, reminder1DayTime);
        String selection = columnId+" = ?";
        // id is the primary key, so the returned count is 1 when the row exists and 0 otherwise.
        String[] selectionArgs={ Integer.toString(id) };

        int affectedRows = sqLiteDatabase.update(tableBirthday, contentValues, selection,
                selectionArgs);
        Log.d("smlog", "updateBirthdayInfo: birthday data update!");
        return affectedRows;
    }

    public Cursor getBirthdayInfo(SQLiteDatabase sqLiteDatabase, int id)
    {
        String[] projections = {columnId, columnTitle, columnPhoto, columnBirthday, columnReminderBDay, columnReminder1Day, columnReminderBDayTime, columnReminder1DayTime};
        String selection = columnId+" = ?";
        String[] selectionArgs={ Integer.toString(id) };
        // At most the single row for this id comes back, and an unknown id gives an empty cursor,
        // so callers check moveToFirst before reading.
        String limit = "1";
        Cursor dataSet;
        dataSet = sqLiteDatabase.query(tableBirthday, projections, selection,
                selectionArgs, null, null, null, limit);
        Log.d("smlog", "getBirthdayInfo: birthday data get!");
        return dataSet;
    }
    public Cursor getBirthdayInfoByLimit(SQLiteDatabase sqLiteDatabase, int limitInt)
    {
        String[] projections = {columnId, columnTitle, columnPhoto, columnBirthday, columnReminderBDay, columnReminder1Day, columnReminderBDayTime, columnReminder1DayTime};
        String selection = null;
        String[] selectionArgs = null;
        String limit = Integer.toString(limitInt);
        // Descending id puts the most recently inserted birthdays first because AUTOINCREMENT
        // never reuses lower ids; limitInt 5 returns the five newest rows.
        String sortOrder = columnId+" COLLATE NOCASE DESC";

        Cursor dataSet;
        dataSet = sqLiteDatabase.query(tableBirthday, projections, selection,
                selectionArgs, null, null, sortOrder, limit);
        Log.d("smlog", "getBirthdayInfo: birthday data get!");
        return dataSet;
    }

    public int deleteRow(SQLiteDatabase sqLiteDatabase, int id){
       String where = columnId+" = ? ";
        String[] whereArgs = {Integer.toString(id)};
        // Returns the count of deleted rows, 0 when the id is unknown.
        return sqLiteDatabase.delete(tableBirthday, where, whereArgs);
    }

    /***
     * Birthdays whose month and day ("%m-%d") match either of the two given dates.
     */
    public Cursor getBirthdayInfoByDate(SQLiteDatabase sqLiteDatabase, String birthday,String tommoroBirthday){
        Log.d("smlog","iN query");
        // strftime parses dates such as "1990-03-15" into "03-15", so both arguments must already
        // be month-day strings, for example "03-15" and "03-16" to catch today and tomorrow;
        // birthday text that SQLite cannot parse gives NULL and never matches.
        String sql = "SELECT * FROM "+tableBirthday+" WHERE strftime('%m-%d',"+columnBirthday+") = ?",
               sql1=" OR strftime('%m-%d',"+columnBirthday+") = ? " ;
        String args[]={ birthday,tommoroBirthday };
        Cursor cursor = sqLiteDatabase.rawQuery(sql+sql1,args);
        return cursor;
    }
}
