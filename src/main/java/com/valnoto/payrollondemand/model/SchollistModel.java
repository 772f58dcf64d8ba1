package com.valnoto.payrollondemand.model;

/**
 * One row of a list: a title, a text (Mealmenu) and a date; salary months also carry their ids.
 */
public class SchollistModel {
    private String SD_UploadTitle, mealmenu, date, financialYearID, monthID;

    public String getSD_UploadTitle() {
        return SD_UploadTitle;
    }

    public void setSD_UploadTitle(String SD_UploadTitle) {
        this.SD_UploadTitle = SD_UploadTitle;
    }

    public String getMealmenu() {
        return mealmenu;
    }

    public void setMealmenu(String mealmenu) {
        this.mealmenu = mealmenu;
    }

    public String getdate() {
        return date;
    }

    public void setdate(String date) {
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
