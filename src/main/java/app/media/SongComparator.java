package app.media;

import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SongComparator implements Comparator {
    /**
     * At most five digits are read, so the value always fits an int. A longer run like 123456 is
     * read as 12345, then 6.
     */
    private static final Pattern DIGITS_PATTERN = Pattern.compile("\\d{1,5}");
    private SongSort sortOrder;

    public SongComparator(SongSort sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Compare two strings using natural ordering (numeric substrings sorted numerically).
     * Examples:
     * - "No.5" < "No.15" (not "No.15" < "No.5" like standard alphabetical)
     * - "1.9" != "17.9" (not same prefix, ordered 1 < 17)
     * - "file1.txt" < "file2.txt" < "file10.txt" (not alphabetical)
     * - "Ascii" < "关系02" < "关系15" (Western < Asian scripts)
     */
    private int compareNatural(String a, String b) {
        if (a == null && b == null) return 0;
        if (a == null) return -1;
        if (b == null) return 1;

        // Case-insensitive comparison
        a = a.toLowerCase();
        // Lowercasing uses the default locale.
        b = b.toLowerCase();

        int indexA = 0, indexB = 0;
        while (indexA < a.length() && indexB < b.length()) {
            char charA = a.charAt(indexA);
            char charB = b.charAt(indexB);

            // Both are digits: compare as integers
            if (Character.isDigit(charA) && Character.isDigit(charB)) {
                int numA = extractNumberAt(a, indexA);
                int numB = extractNumberAt(b, indexB);
                if (numA != numB) return Integer.compare(numA, numB);
                // Skip past the digits that were read
                indexA += digitRunLength(a, indexA);
                // The skip covers leading zeros as well. Comparing "007" with "7" gives 7 = 7 and
                // both strings run out; "7" sorts before "007" by length.
                indexB += digitRunLength(b, indexB);
            } else if (Character.isDigit(charA)) {
                return -1;  // A has a digit here, sort earlier
            } else if (Character.isDigit(charB)) {
                return 1;   // B has a digit here, A sorts later
            } else {
                // Neither is digit: compare as characters
                if (charA != charB) return Character.compare(charA, charB);
                indexA++;
                indexB++;
            }
        }

        // All compared chars were equal; shorter string is "less"
        return Integer.compare(a.length(), b.length());
    }

    /** Extract the number starting at position pos in string s. */
    private int extractNumberAt(String s, int pos) {
        Matcher m = DIGITS_PATTERN.matcher(s.substring(pos));
        if (m.find()) return Integer.parseInt(m.group());
        return 0;
    }

    /** Count the digits (at most five) starting at position pos in string s. */
    private int digitRunLength(String s, int pos) {
        int end = pos;
        while (end < s.length() && end - pos < 5 && Character.isDigit(s.charAt(end))) end++;
        return end - pos;
    }

    public int compareSongs(Song songOne, Song songTwo) {
        // Null songs sort before non-null ones.
        if (songOne == null && songTwo == null) {
            return 0;
        } else if (songOne == null) {
            return -1;
        } else if (songTwo == null) {
            return 1;
        }

        // Only NAME and FILE_NAME compare content; any other sortOrder treats every non-null
        // pair as equal.
        if (sortOrder == SongSort.NAME) {
            return compareNatural(songOne.getTitle(), songTwo.getTitle());
        } else if (sortOrder == SongSort.FILE_NAME) {
            return compareNatural(songOne.getNameFile(), songTwo.getNameFile());
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object songOne, Object songTwo) {
        // An argument that is not a Song throws ClassCastException.
        return compareSongs((Song) songOne, (Song) songTwo);
    }
}
