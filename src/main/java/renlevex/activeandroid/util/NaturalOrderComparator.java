package renlevex.activeandroid.util;

import java.util.Comparator;

/**
 * Orders strings so digit runs compare by numeric value: "a2" sorts before "a10" because the run
 * "10" is longer.
 */
public class NaturalOrderComparator implements Comparator<Object> {

    // Compares two runs of digits; the longer run wins, otherwise the first differing digit decides.
    int compareNumberRuns(String a, String b) {
        int ia = 0;
        int ib = 0;
        int result = 0;
        char ca, cb;

        while (true) {
            ca = charAtOrNul(a, ia);
            cb = charAtOrNul(b, ib);

            if (!Character.isDigit(ca) && !Character.isDigit(cb)) {
                return result;
            }

            // If second run has more digits
            if (!Character.isDigit(ca)) {
                return -1;
            }

            // If first run has more digits
            if (!Character.isDigit(cb)) {
                return 1;
            }

            // Only the first differing digit sets result; later digits matter only if the run
            // lengths tie.
            if (ca < cb) {
                if (result == 0) {
                    result = -1;
                }
            } else if (ca > cb) {
                if (result == 0) {
                    result = 1;
                }
            } else if (ca == '\0' && cb == '\0') {
                return result;
            }

            ia++;
            ib++;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Natural sort order
        String a = o1.toString();
        String b = o2.toString();

        int ia = 0, ib = 0;
        int nza = 0, nzb = 0;
        char ca, cb;
        int result;

        while (true) {
            // only count the number of zeroes leading the last number compared
            nza = nzb = 0;

            ca = charAtOrNul(a, ia);
            cb = charAtOrNul(b, ib);

            // skip over leading spaces or zeros
            while (Character.isSpaceChar(ca) || '0' == ca) {
                if ('0' == ca) {
                    nza++;
                } else {
                    // Only count consecutive zeroes
                    nza = 0;
                }

                ca = charAtOrNul(a, ++ia);
            }

            while (Character.isSpaceChar(cb) || '0' == cb) {
                if ('0' == cb) {
                    nzb++;
                } else {
                    // Only count consecutive zeroes
                    nzb = 0;
                }

                cb = charAtOrNul(b, ++ib);
            }

            // Process run of digits
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                if ((result = compareNumberRuns(a.substring(ia), b.substring(ib))) != 0) {
                    return result;
                }
            }

            // Leading zeros only break a tie right at the end: "a00" vs "a0" gives 2 - 1 = 1.
            if (ca == '\0' && cb == '\0') {
                // The strings compare the same; the leading zero counts break the tie.
                return nza - nzb;
            }

            // Other characters compare by UTF-16 value, so the order is case-sensitive: "B" sorts
            // before "a".
            if (ca < cb) {
                return -1;
            } else if (ca > cb) {
                return +1;
            }

            ++ia;
            ++ib;
        }
    }

    /**
     * '\0' serves as the end marker for both loops.
     */
    static char charAtOrNul(String s, int i) {
        return i >= s.length() ? '\0' : s.charAt(i);
    }
}
