/*
 * Tokenizer reads characters from a byte stream: next returns each one and then -1 at the end.
 * hasNext looks ahead without using a character. skip(s) consumes s on a match and otherwise
 * leaves the position unchanged.
 */
package renlevex.activeandroid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class TokenizerTest {
    private static Tokenizer of(String s) {
        return new Tokenizer(new ByteArrayInputStream(s.getBytes()));
    }

    @Test
    public void hasNextLooksAheadWithoutConsuming() throws IOException {
        Tokenizer t = of("ab");
        assertTrue(t.hasNext());
        assertTrue(t.hasNext());
        assertEquals('a', t.next());
        assertEquals('b', t.next());
        assertFalse(t.hasNext());
        assertEquals(-1, t.next());
    }

    @Test
    public void skipConsumesAMatchAndRewindsAMismatch() throws IOException {
        Tokenizer t = of("--x-y");
        assertEquals('-', t.next());
        // A match starts at the character next last returned: after '-' from "--x-y", "--" covers
        // that '-' and the one after it, so next gives 'x'.
        assertTrue(t.skip("--"));
        assertEquals('x', t.next());
        assertFalse(t.skip("--"));
        assertEquals('-', t.next());
        // '-' fits but 'z' meets 'y', and after this mismatch next still returns 'y'.
        assertFalse(t.skip("-z"));
        assertEquals('y', t.next());
    }
}
