package oracle.jdevimpl.profiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Filter patterns of the views and the profiler settings.
 */
public class WildTest {
    private static final String[] NAMES =
        { "java.lang.String", "java.lang.ref.Reference", "java.io.File", "javax.swing.JFrame", "demo.App.main" };

    @Test
    public void patternsMatch() throws PatternError {
        // = stands for the rest of a package level, * for anything, ? for one character
        assertEquals("10000", matches("java.lang.="));
        assertEquals("11100", matches("java.*"));
        assertEquals("11000", matches("java.?ang.*"));
        // a word without wildcards matches anywhere in the name
        assertEquals("10000", matches("String"));
        // ! moves a pattern to the exclude list
        assertEquals("11000", matches("java.*,!java.io.*"));
        // with only exclude patterns, everything else is included
        assertEquals("00011", matches("!java."));
        assertEquals("00011", matches("!(java.lang.*, java.io.*)"));
        assertFalse(new Wild("*").canFail());
    }

    @Test
    public void errorsTellTheirPosition() {
        // positions count in the pattern with its added stars: "a)" is read as "*a*)"
        assertError("a)", 467, 3);
        assertError("!!a", 470, 1);
        assertError("a!b", 469, 3);
        assertError("(a", 471, 3);
    }

    private static String matches(String pattern) throws PatternError {
        Wild wild = new Wild(pattern);
        StringBuilder result = new StringBuilder();
        for (String name : NAMES)
            result.append(wild.match(name) ? '1' : '0');
        return result.toString();
    }

    private static void assertError(String pattern, int message, int pos) {
        try {
            new Wild(pattern);
            fail(pattern);
        } catch (PatternError e) {
            assertEquals(Bundle.getString(message), e.getMessage());
            assertEquals(pos, e.getPos());
        }
    }
}
