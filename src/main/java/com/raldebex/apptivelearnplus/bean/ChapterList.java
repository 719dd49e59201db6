/*
 * Gson model of a book's chapter list: the book name and its chapters in JSON order. A key absent
 * from the JSON leaves its field null, so getData() can return null.
 */
package com.raldebex.apptivelearnplus.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target of a book's chapterList.json: {"bookName": "...", "data": [Datum, ...]}.
 */
public class ChapterList {

    @SerializedName("bookName")
    @Expose
    private String bookName;
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public String getBookName() {
        return bookName;
    }

    public List<Datum> getData() {
        return data;
    }
}
