package ringtone;

/**
 * State of the ringtone editor's preview. A middle-cut or duplicate preview plays in two parts:
 * first [0, startPosition] of the result, looping into the second part, whose player time 0 lies
 * at startPosition ms of the result's timeline (the segment offset). The preview seekbar moves
 * only while a preview plays (the preview flag).
 */
public class PlaybackController {
    private boolean looping;
    private boolean preview;
    private boolean segmentMode;
    private int startPosition;

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPreviewFlag(boolean preview) {
        this.preview = preview;
    }

    public boolean isPlaybackActive() {
        return preview;
    }

    /** Ms of the result's timeline where the second part begins. */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /** True while the second part plays. */
    public void setSegmentMode(boolean segmentMode) {
        this.segmentMode = segmentMode;
    }

    public boolean usesSegmentOffset() {
        return segmentMode;
    }

    public int getSegmentOffset() {
        return startPosition;
    }

    /**
     * For a seek to progress ms of the result: 0 when it falls in the first part while the second
     * plays (restart the first part), 2 when it falls in the second part while the first plays,
     * 1 when it stays in the part that plays.
     */
    public int mapProgressToState(int progress) {
        if (progress < startPosition) {
            return segmentMode ? 0 : 1;
        }
        return segmentMode ? 1 : 2;
    }
}
