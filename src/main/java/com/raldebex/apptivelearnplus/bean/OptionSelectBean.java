/*
 * Represents one answer option with a question, a wrong-answer text, a correct-answer text, a sort
 * index and a correctness flag. compareTo orders instances by index only. equals compares only the
 * correctness flag, so two options with different texts are equal whenever both are correct or
 * both are wrong.
 */
package com.raldebex.apptivelearnplus.bean;

import androidx.annotation.NonNull;

public class OptionSelectBean implements Comparable{
    private String wrongAnswer,Question;
    private String setCorrectAnswer;
    private int index;
    private boolean isCorrectAnswer;


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isCorrectAnswer() {
        return isCorrectAnswer;
    }

    public void setCorrectAnswer(boolean correctAnswer) {
        isCorrectAnswer = correctAnswer;
    }

    public String getSetCorrectAnswer() {
        return setCorrectAnswer;
    }

    public void setSetCorrectAnswer(String setCorrectAnswer) {
        this.setCorrectAnswer = setCorrectAnswer;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public String getWrongAnswer() {
        return wrongAnswer;
    }

    public void setWrongAnswer(String wrongAnswer) {
        this.wrongAnswer = wrongAnswer;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // The argument is cast without a type check, so an argument that is not an
        // OptionSelectBean throws ClassCastException. Example: indexes 3 against 1 return 1, 2
        // against 2 return 0, and 1 against 3 return -1.
        OptionSelectBean other = (OptionSelectBean) o;
        if (this.index > other.index) {
            return 1;
        } else if (this.index == other.index) {
            return 0;
        }
        return -1;
    }

    @Override
    public boolean equals(Object obj) {
        OptionSelectBean other = (OptionSelectBean) obj;
        return isCorrectAnswer() == other.isCorrectAnswer();
    }

}
