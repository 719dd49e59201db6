package com.raldebex.apptivelearnplus.bean;

import java.util.List;

/**
 * Pairs an item name with a list of QuestionBean entries. There is no constructor, so both fields
 * stay null until their setters run, and the list is stored and returned as the same reference.
 */
public class ExerciseBean {
    private String ItemName;
    private List<QuestionBean> exerciseList;

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public List<QuestionBean> getExerciseList() {
        return exerciseList;
    }

    public void setExerciseList(List<QuestionBean> exerciseList) {
        this.exerciseList = exerciseList;
    }
}
