package com.media.music.data.models;

/**
 * The background settings of one placed widget: overlay opacity and round corners.
 */
public class WidgetBlur {

    public int id;
    public float opacity;
    public boolean isRound;

    public WidgetBlur(int id, float opacity, boolean isRound) {
        this.id = id;
        this.opacity = opacity;
        this.isRound = isRound;
    }
}
