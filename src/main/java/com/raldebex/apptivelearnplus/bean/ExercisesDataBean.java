package com.raldebex.apptivelearnplus.bean;

import java.util.List;

/**
 * Groups a question type string, an item name and a list of QuestionBean entries. All three are
 * set through the constructor and can be read or replaced through getters and setters.
 */
public class ExercisesDataBean {
    private String QuestionType;
    private String ItemName;
    private List<QuestionBean> exerciseList;

    /**
     * The list is kept as the caller's reference, not copied, so later changes to that list show
     * through getExerciseList.
     */
    public ExercisesDataBean(String questionType, String itemName, List<QuestionBean> exerciseList) {
        this.QuestionType = questionType;
        this.ItemName = itemName;
        this.exerciseList = exerciseList;
    }

    public String getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(String questionType) {
        this.QuestionType = questionType;
    }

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
