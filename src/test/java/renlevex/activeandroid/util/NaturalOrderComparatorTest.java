/*
 * Checks comparison signs. Digit runs compare by value, so a2 < a10 and a002 < a10. a01 ties with
 * a1, yet a00 is above a0. Uppercase B sorts before lowercase a.
 */
package renlevex.activeandroid.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NaturalOrderComparatorTest {
    private static int cmp(String a, String b) {
        return Integer.signum(new NaturalOrderComparator().compare(a, b));
    }

    @Test
    public void digitRunsCompareByValueIgnoringLeadingZerosAndCaseCounts() {
        assertEquals(-1, cmp("a2", "a10"));
        assertEquals(1, cmp("a10", "a9"));
        assertEquals(-1, cmp("a002", "a10"));
        assertEquals(0, cmp("a01", "a1"));
        assertEquals(1, cmp("a00", "a0"));
        assertEquals(-1, cmp("B", "a"));
        assertEquals(1, cmp("b", "a"));
        assertEquals(0, cmp("x7", "x7"));
    }
}
