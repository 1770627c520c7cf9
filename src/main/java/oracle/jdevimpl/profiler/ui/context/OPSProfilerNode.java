package oracle.jdevimpl.profiler.ui.context;

import javax.swing.Icon;

import oracle.ide.model.ElementAttributes;
import oracle.javatools.icons.OracleIcons;

/**
 * A node which represents a saved profiler session.
 */
public class OPSProfilerNode extends ProfilerNode {

  /**
   * Creates a new OPSProfilerNode.
   */
  public OPSProfilerNode() {
    super();
    // A saved session can be closed or saved under a new name, but not deleted or renamed.
    getAttributes().set(ElementAttributes.CLOSEABLE|ElementAttributes.EDITOR_SAVEABLE_AS);
  }

  public Icon getIcon() {
    return OracleIcons.getIcon("profiler_saved_session.png");
  }

}
