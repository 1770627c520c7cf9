/*
 * Checks RefTypes.format on sample reference kinds: some kinds put the index into the label,
 * others ignore it, and kinds 0 and 15 both give "UNKNOWN".
 */
package oracle.jdevimpl.profiler.datamodel;

import static org.junit.Assert.assertEquals;

import oracle.jdevimpl.profiler.datamodel.refs.RefTypes;

import org.junit.Test;

/**
 * Labels of heap references, by their JVMTI kind.
 */
public class RefTypesTest {
    @Test
    public void kindsAreLabelled() {
        assertEquals("field 3", RefTypes.format(2, 3));
        assertEquals("[12345]", RefTypes.format(3, 12345));
        assertEquals("static 0", RefTypes.format(8, 0));
        assertEquals("JNI Global", RefTypes.format(21, 7));
        assertEquals("Other", RefTypes.format(27, 0));
        assertEquals("UNKNOWN", RefTypes.format(0, 0));
        assertEquals("UNKNOWN", RefTypes.format(15, 0));
    }
}
