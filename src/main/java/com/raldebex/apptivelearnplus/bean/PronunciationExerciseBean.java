/*
 * Pairs a word with a link to its pre-recorded audio. Both are set by the constructor and can be
 * read or replaced through getters and setters, and neither string is checked.
 */
package com.raldebex.apptivelearnplus.bean;

public class PronunciationExerciseBean {
    private String word;
    private String preRecordedAudioLink;

    public PronunciationExerciseBean(String word, String preRecordedAudioLink) {
        this.word = word;
        this.preRecordedAudioLink = preRecordedAudioLink;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getPreRecordedAudioLink() {
        return preRecordedAudioLink;
    }

    public void setPreRecordedAudioLink(String preRecordedAudioLink) {
        this.preRecordedAudioLink = preRecordedAudioLink;
    }
}
