package com.raldebex.apptivelearnplus.bean;

import java.util.List;

/**
 * Holds one question: a head string, a question number, the question text, a list of option
 * strings, the right-answer string and an image link. The constructor sets all six, and each has a
 * getter and a setter. The right answer is a separate string, and the class does not check that it
 * appears in the option list.
 */
public class QuestionBean {
    private String head;
    private String questionNo;
    private String question;
    private List<String> optionList;
    private String rightAnswer;
    private String imageLink;

    /**
     * The constructor stores optionList as the caller's reference, so later edits to that list are
     * visible through getOptionList.
     */
    public QuestionBean(String head, String questionNo, String question, List<String> optionList, String rightAnswer, String imageLink) {
        this.head = head;
        this.questionNo = questionNo;
        this.question = question;
        this.rightAnswer = rightAnswer;
        this.optionList = optionList;
        this.imageLink = imageLink;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<String> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<String> optionList) {
        this.optionList = optionList;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }
}
