package com.raldebex.apptivelearnplus.bean;

/**
 * One audio-book track: name, link relative to the book folder, and shown duration.
 */
public class Audio {
    private String audioName;
    private String audioLink;
    private String audioDuration;

    public Audio(String audioName, String audioLink, String audioDuration) {
        this.audioName = audioName;
        this.audioLink = audioLink;
        this.audioDuration = audioDuration;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getAudioLink() {
        return audioLink;
    }

    public String getAudioDuration() {
        return audioDuration;
    }
}
