package com.valnoto.payrollondemand;

/**
 * One leave balance row: the title (leave type), subtitle (balance) and book edition (date).
 */
public class LibreryModel {
    private String title, subtitle, bookedition;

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

    public String getBookedition() {
        return bookedition;
    }

    public void setBookedition(String bookedition) {
        this.bookedition = bookedition;
    }
}
