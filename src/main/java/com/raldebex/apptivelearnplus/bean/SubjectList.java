package com.raldebex.apptivelearnplus.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Maps a JSON object with the keys subject_name, link and chpaterList onto three string fields
 * through Gson's SerializedName annotations, with plain getters and setters.
 */
public class SubjectList {

    @SerializedName("subject_name")
    @Expose
    private String subjectName;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("chpaterList")
    @Expose
    private String chpaterList;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getChpaterList() {
        return chpaterList;
    }

    public void setChpaterList(String chpaterList) {
        this.chpaterList = chpaterList;
    }

}
