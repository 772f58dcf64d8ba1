package com.valnoto.payrollondemand.model;

/**
 * One birthday or work anniversary: the name, the date text ("EEEE, dd MMM"), the picture path
 * and the employee's id.
 */
public class RecyclerviewModel {
    private String name, date, pictureURI, employeeId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPictureURI() {
        return pictureURI;
    }

    public void setPictureURI(String pictureURI) {
        this.pictureURI = pictureURI;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }
}
