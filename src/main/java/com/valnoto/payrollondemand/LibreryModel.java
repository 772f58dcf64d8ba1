package com.valnoto.payrollondemand;

/**
 * One leave balance row: the title (leave type), subtitle (balance) and date.
 */
public class LibreryModel {
    private String title, subtitle, date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
