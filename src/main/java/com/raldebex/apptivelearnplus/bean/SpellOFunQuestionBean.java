package com.raldebex.apptivelearnplus.bean;

import java.util.List;

/**
 * Describes one spelling question: question text, question image link, word audio link, the right
 * answer as a list of strings, and two separate fill-word lists, one for level 1 and one for level
 * 2. There is no constructor, so every field is null until its setter is called. Each list is kept
 * as the reference passed in.
 */
public class SpellOFunQuestionBean {

    private String questionText;
    private String questionImageLink;
    private String wordAudioLink;
    /**
     * The right answer is a list of strings rather than one string, and the class places no rule
     * on its size or order.
     */
    private List<String> rightAnswer;
    private List<String> fillWordsListForLevel1;
    private List<String> fillWordsListForLevel2;

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getQuestionImageLink() {
        return questionImageLink;
    }

    public void setQuestionImageLink(String imageLink) {
        this.questionImageLink = imageLink;
    }

    public String getWordAudioLink() {
        return wordAudioLink;
    }

    public void setWordAudioLink(String wordAudioLink) {
        this.wordAudioLink = wordAudioLink;
    }

    public List<String> getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(List<String> rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public List<String> getFillWordsListForLevel1() {
        return fillWordsListForLevel1;
    }

    public void setFillWordsListForLevel1(List<String> fillWordsListForLevel1) {
        this.fillWordsListForLevel1 = fillWordsListForLevel1;
    }

    public List<String> getFillWordsListForLevel2() {
        return fillWordsListForLevel2;
    }

    public void setFillWordsListForLevel2(List<String> fillWordsListForLevel2) {
        this.fillWordsListForLevel2 = fillWordsListForLevel2;
    }
}
