/*
 * Holds one notification as eight strings: id, book id, title, message, image, campaign name, date
 * and read status. The constructor sets them, and getters and setters read or replace them. The
 * fields have package access, so other classes in this package can also reach them directly. Read
 * status is a String rather than a boolean, so any test on it is a string comparison.
 */
package com.raldebex.apptivelearnplus.bean;

public class NotificationDetails {

    String Id;
    String BookId;
    String Title;
    String Message;
    String Image;
    String CampaignName;
    String Date;
    String ReadStatus;

    /**
     * The constructor takes date before image and campaign name, unlike the field order, so
     * positional arguments must follow this signature: id, bookId, title, message, date, image,
     * campaignName, readStatus.
     */
    public NotificationDetails(String id, String bookId, String title, String message, String date, String image, String campaignName, String readStatus) {
        Id = id;
        BookId = bookId;
        Title = title;
        Message = message;
        Image = image;
        CampaignName = campaignName;
        Date = date;
        ReadStatus = readStatus;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getBookId() {
        return BookId;
    }

    public void setBookId(String bookId) {
        BookId = bookId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getCampaignName() {
        return CampaignName;
    }

    public void setCampaignName(String campaignName) {
        CampaignName = campaignName;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getReadStatus() {
        return ReadStatus;
    }

    public void setReadStatus(String readStatus) {
        ReadStatus = readStatus;
    }
}
