/*
 * A profiler node for hprof files that uses the saved-session icon. It reads its data through
 * HprofFileSeriesEventSourceSink instead of the base reader, and the base class calls that reader
 * lazily when the node's types or model provider are first needed.
 */
package oracle.jdevimpl.profiler.ui.context;

import java.io.IOException;

import javax.swing.Icon;

import oracle.ide.model.ElementAttributes;
import oracle.javatools.data.HashStructure;
import oracle.javatools.icons.OracleIcons;
import oracle.jdevimpl.profiler.io.FileSeriesEventSourceSink;
import oracle.jdevimpl.profiler.io.HprofFileSeriesEventSourceSink;
import oracle.jdevimpl.profiler.settings.ProfilerConfiguration;

public class HprofProfilerNode extends ProfilerNode {

  /**
   * Creates a new HprofProfilerNode.
   */
  public HprofProfilerNode() {
    super();
    getAttributes().set(ElementAttributes.CLOSEABLE|ElementAttributes.EDITOR_SAVEABLE_AS);
  }

  public Icon getIcon() {
    return OracleIcons.getIcon("profiler_saved_session.png");
  }

  protected FileSeriesEventSourceSink makeSeriesReader() throws IOException {
    // Each call builds a fresh reader over the node URL with an empty default configuration.
    return new HprofFileSeriesEventSourceSink(getURL(), new ProfilerConfiguration(HashStructure.newInstance()));
  }

}
