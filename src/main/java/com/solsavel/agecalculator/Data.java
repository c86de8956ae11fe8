/*
 * Holds one birthday entry as plain values: its id, title, photo path, birthday text and the two
 * reminder settings, which are kept as strings. The constructor stores each argument in a public
 * field and each getter returns one field unchanged.
 */
package com.solsavel.agecalculator;

public class Data {
    public int id;
    public String title;
    public  String photo;
    public String birthday;
    public String reminderBDay;
    public String reminder1Day;

    public Data(int id, String title, String photo, String birthday, String reminderBDay, String reminder1Day) {
        this.id = id;
        this.title = title;
        this.photo = photo;
        this.birthday = birthday;
        this.reminderBDay = reminderBDay;
        this.reminder1Day = reminder1Day;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getReminderBDay() {
        return reminderBDay;
    }

    public String getReminder1Day() {
        return reminder1Day;
    }
}
