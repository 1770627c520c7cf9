/*
 * Writes a configuration with several timing settings changed into a byte stream, then reads that
 * stream into a fresh configuration. The flag, stack depth, cutoff and method filter must all come
 * back unchanged.
 */
package oracle.jdevimpl.profiler.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import oracle.javatools.data.HashStructure;

import org.junit.Test;

/**
 * The configuration section of a saved session.
 */
public class ProfilerConfigurationTest {
    @Test
    public void settingsSurviveWriteAndRead() throws Exception {
        ProfilerConfiguration written = new ProfilerConfiguration(HashStructure.newInstance());
        written.setTimeCollectElapsed(true);
        written.setTimeStackDepth(42);
        written.setTimeCollectCutoff(0.5);
        written.setTimeMethodFilter("demo.*,!demo.internal.*");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        written.write(new DataOutputStream(bytes));

        // Built on a new, empty structure, so the asserted values can only come from the stream.
        ProfilerConfiguration read = new ProfilerConfiguration(HashStructure.newInstance());
        read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertTrue(read.getTimeCollectElapsed());
        assertEquals(42, read.getTimeStackDepth());
        // A delta of 0 demands exact equality. 0.5 is exactly representable as a double, so a
        // lossless round trip passes.
        assertEquals(0.5, read.getTimeCollectCutoff(), 0);
        assertEquals("demo.*,!demo.internal.*", read.getTimeMethodFilter());
    }
}
