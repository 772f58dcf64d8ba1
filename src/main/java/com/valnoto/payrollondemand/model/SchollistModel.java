package com.valnoto.payrollondemand.model;

/**
 * One row of a list: a title, a text and a date; salary months also carry their ids.
 */
public class SchollistModel {
    private String title, text, date, financialYearID, monthID;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFinancialYearID() {
        return financialYearID;
    }

    public void setFinancialYearID(String financialYearID) {
        this.financialYearID = financialYearID;
    }

    public String getMonthID() {
        return monthID;
    }

    public void setMonthID(String monthID) {
        this.monthID = monthID;
    }
}
