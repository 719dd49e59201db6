/*
 * Carries one book record: string id, title, code, type, cover image, asset path and asset file;
 * two int asset sizes; two date strings; an int download status and an int isValid value; web
 * links and an app description. Every field is public, so callers can read or write it directly as
 * well as through the getters. web_links is the only field that also has a setter. The constructor
 * copies its fifteen arguments into the fields of the same names without any checks.
 */
package com.raldebex.apptivelearnplus.bean;

public class BookSelectionDetails {

    public String book_id;
    public String book_title;
    public String book_code;
    public String book_type;
    public String book_cover_image;
    public String book_assets_path;
    public String book_assets_file;
    /**
     * The class does no arithmetic or comparison on the two sizes; it only stores and returns
     * them.
     */
    public int book_assets_size;
    public int book_assets_updated_size;
    /**
     * Both dates are kept as raw strings, so nothing here parses them or checks their format.
     */
    public String updated_date;
    public String last_updated_date;
    public int book_download_status;
    public int isValid;
    public String web_links;
    public String app_description;



    /**
     * Argument order matches field declaration order. Swapping two arguments of the same type,
     * such as the two sizes or the two dates, still compiles but stores each value in the other
     * field.
     */
    public BookSelectionDetails(String book_id, String book_title, String book_code, String book_type, String book_cover_image, String book_assets_path, String book_assets_file, int book_assets_size, int book_assets_updated_size, String updated_date, String last_updated_date, int book_download_status, int isValid,String web_links, String app_description) {
        this.book_id = book_id;
        this.book_title = book_title;
        this.book_code = book_code;
        this.book_type = book_type;
        this.book_cover_image = book_cover_image;
        this.book_assets_path = book_assets_path;
        this.book_assets_file = book_assets_file;
        this.book_assets_size = book_assets_size;
        this.book_assets_updated_size = book_assets_updated_size;
        this.updated_date = updated_date;
        this.last_updated_date = last_updated_date;
        this.book_download_status = book_download_status;
        this.isValid = isValid;
        this.web_links = web_links;
        this.app_description = app_description;
    }

    public String getBook_id() {
        return book_id;
    }


    public String getBook_title() {
        return book_title;
    }


    public String getBook_code() {
        return book_code;
    }


    public String getBook_cover_image() {
        return book_cover_image;
    }


    public String getBook_type() {
        return book_type;
    }

    public String getBook_assets_path() {
        return book_assets_path;
    }

    public String getBook_assets_file() {
        return book_assets_file;
    }

    public int getBook_assets_size() {
        return book_assets_size;
    }

    public int getBook_assets_updated_size() {
        return book_assets_updated_size;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public String getLast_updated_date() {
        return last_updated_date;
    }
    public int getBook_download_status() {
        return book_download_status;
    }

    public int getIsValid() {
        return isValid;
    }

    public String getWeb_links() {
        return web_links;
    }

    public void setWeb_links(String web_links) {
        this.web_links = web_links;
    }

    public String getApp_description() {
        return app_description;
    }
}
