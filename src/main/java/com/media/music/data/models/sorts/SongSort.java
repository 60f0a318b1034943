/*
 * Defines each song sort option with two keys: a string value, which toString() returns, and an
 * integer type. Two lookups turn these keys back into constants. An unknown integer maps to
 * MANUAL, while an unknown or null string maps to NAME, so the two defaults differ.
 */
package com.media.music.data.models.sorts;

public enum SongSort {
    NAME("Name", 1),
    ALBUM("Album", 2),
    ARTIST("Artist", 3),
    DURATION("Duration", 4),
    DATE_MODIFIED("DateModified", 5),
    HIDE_DURATION("HideByDuration", 6),
    ORDER_IN_ALBUM("TrackNumberInAlbum", 7),
    TIME_GO_TRASH("TimeGoTrash", 8),
    /**
     * MANUAL is declared ninth but has type 0. For the first nine constants ordinal() and
     * getType() therefore differ: NAME has ordinal 0 and type 1, MANUAL has ordinal 8 and type 0.
     * Only DATE_MODIFIED_REAL, FILE_NAME and YEAR have matching numbers, so persist getType(), not
     * the ordinal.
     */
    MANUAL("Manual", 0),
    DATE_MODIFIED_REAL("DateModifiedReal", 9),
    FILE_NAME("FileName", 10),
    YEAR("year", 11);

    /**
     * value is the key that getSongSortFromValue compares and also the toString() text; type is
     * the key that getSongSort switches on.
     */
    protected String value;
    protected int type;

    private SongSort(String value, int type) {
        this.value = value;
        this.type = type;
    }

    @Override
    public String toString() {
        return value;
    }

    public static SongSort getSongSort(int type) {
        switch (type) {
            case 0:
                return MANUAL;
            case 1:
                return NAME;
            case 2:
                return ALBUM;
            case 3:
                return ARTIST;
            case 4:
                return DURATION;
            case 5:
                return DATE_MODIFIED;
            case 6:
                return HIDE_DURATION;
            case 7:
                return ORDER_IN_ALBUM;
            case 8:
                return TIME_GO_TRASH;
            case 9:
                return DATE_MODIFIED_REAL;
            case 10:
                return FILE_NAME;
            case 11:
                return YEAR;
        }
        // Any code outside 0 to 11 falls through to MANUAL, so getSongSort(12) and getSongSort(-1)
        // both return MANUAL.
        return MANUAL;
    }

    public static SongSort getSongSortFromValue(String value) {

        // NAME is both the starting value and the result when nothing matches, including null
        // input. equals is exact and case-sensitive, so "year" gives YEAR but "Year" gives NAME.
        SongSort songSort = NAME;
        if (value != null) {
            if (value.equals(NAME.value)) {
                songSort = NAME;

            } else if (value.equals(ALBUM.value)) {
                songSort = ALBUM;

            } else if (value.equals(ARTIST.value)) {
                songSort = ARTIST;

            } else if (value.equals(DURATION.value)) {
                songSort = DURATION;

            } else if (value.equals(DATE_MODIFIED.value)) {
                songSort = DATE_MODIFIED;

            } else if (value.equals(HIDE_DURATION.value)) {
                songSort = HIDE_DURATION;

            } else if (value.equals(MANUAL.value)) {
                songSort = MANUAL;

            } else if (value.equals(ORDER_IN_ALBUM.value)) {
                songSort = ORDER_IN_ALBUM;

            } else if (value.equals(TIME_GO_TRASH.value)) {
                songSort = TIME_GO_TRASH;

            } else if (value.equals(DATE_MODIFIED_REAL.value)) {
                songSort = DATE_MODIFIED_REAL;

            } else if (value.equals(FILE_NAME.value)) {
                songSort = FILE_NAME;

            } else if (value.equals(YEAR.value)) {
                songSort = YEAR;
            }
        }
        return songSort;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
