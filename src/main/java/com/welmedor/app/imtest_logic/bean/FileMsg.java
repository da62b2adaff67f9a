/*
 * No setter or constructor fills the four URLs here, so each stays null unless set from outside
 * this class.
 */
package com.welmedor.app.imtest_logic.bean;

/**
 * The URLs the IM file upload answers with.
 */
public class FileMsg {
    private String imageUrl;
    private String thImageUrl;
    private String videoUrl;
    private String voiceUrl;

    public String getImageUrl() { return imageUrl; }
    public String getThImageUrl() { return thImageUrl; }
    public String getVideoUrl() { return videoUrl; }
    public String getVoiceUrl() { return voiceUrl; }
}
