/*
 * A profiler node for opr sessions with two constructors. The five-argument in-memory one adds
 * save-as to the base closeable flag, and the no-argument one also allows delete, save and rename.
 */
package oracle.jdevimpl.profiler.ui.context;

import java.net.URL;

import oracle.ide.model.ElementAttributes;
import oracle.jdevimpl.profiler.ProfilerProcess;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;

public class OPRProfilerNode extends ProfilerNode {

    public OPRProfilerNode(URL url, int types, ProfilerProcess process, DataModelProvider modelProvider, URL projectURL) {
        super(url, types, process, modelProvider, projectURL);
        getAttributes().set(ElementAttributes.EDITOR_SAVEABLE_AS);
    }

    /**
     * Creates a new OPRProfilerNode.
     */
    public OPRProfilerNode() {
        super();
        getAttributes().set(ElementAttributes.DELETEABLE|ElementAttributes.CLOSEABLE|
                            ElementAttributes.SAVEABLE|ElementAttributes.RENAMEABLE|
                            ElementAttributes.EDITOR_SAVEABLE_AS);
    }
}
