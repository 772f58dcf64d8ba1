package com.valnoto.payrollondemand.model;

/**
 * One birthday or work anniversary: the name, the date text ("EEEE, dd MMM"), the picture path
 * and the employee's id.
 */
public class RecyclerviewModel {
    private String name, uid, pictureURI, birthdayempId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPictureURI() {
        return pictureURI;
    }

    public void setPictureURI(String pictureURI) {
        this.pictureURI = pictureURI;
    }

    public String getbirthdayempId() {
        return birthdayempId;
    }

    public void setbirthdayempId(String birthdayempId) {
        this.birthdayempId = birthdayempId;
    }
}
