/*
 * An in-memory profiler node built from a live process and a data model, which are passed straight
 * to the base constructor; it shows the active-session icon.
 */
package oracle.jdevimpl.profiler.ui.context;

import java.net.URL;

import javax.swing.Icon;

import oracle.javatools.icons.OracleIcons;
import oracle.jdevimpl.profiler.ProfilerProcess;
import oracle.jdevimpl.profiler.datamodel.DataModelProvider;

public class OPRAProfilerNode extends ProfilerNode {

    public OPRAProfilerNode(URL url, int types, ProfilerProcess process, DataModelProvider modelProvider, URL projectURL) {
        super(url, types, process, modelProvider, projectURL);
    }

    public Icon getIcon() {
        return OracleIcons.getIcon("profiler_active_session.png");
    }

}
