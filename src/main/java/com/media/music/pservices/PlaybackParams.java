/*
 * Mutable holder for playback values. Each stored value has two sets of accessors over the same
 * fields. speed stays 1.0f unless it is passed to the four-argument constructor or to setSpeed.
 * count and time stay 0 until set.
 */
package com.media.music.pservices;

public class PlaybackParams {

    /**
     * The fields are package-private, so classes in this package can read them directly. time has
     * no getter and is written only through setTime.
     */
    int count = 0;
    int index;
    float speed = 1.0f;
    boolean enabled;
    long time = 0;

    public PlaybackParams(int index, int count, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
        this.count = count;
    }

    public PlaybackParams(int index, int count, boolean enabled, float speed) {
        this.index = index;
        this.enabled = enabled;
        this.count = count;
        this.speed = speed;
    }

    /**
     * Leaves count at 0 and speed at 1.0f.
     */
    public PlaybackParams(int index, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
    }

    public float getSpeed() {
        return speed;
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    // The services' names for the same values: index is the position in ms, count the duration in
    // ms and enabled the playing state.
    public int getPosition() {
        return index;
    }

    public boolean isPlaying() {
        return enabled;
    }

    public void setPosition(int position) {
        this.index = position;
    }

    public void setPlaying(boolean playing) {
        this.enabled = playing;
    }

    public void setDuration(int duration) {
        this.count = duration;
    }
}
