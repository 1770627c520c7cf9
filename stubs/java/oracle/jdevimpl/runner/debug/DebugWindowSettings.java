// Stand-in for the host IDE API: the debugger window preferences.
package oracle.jdevimpl.runner.debug;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.data.StructureChangeListener;

public class DebugWindowSettings {
    private static final DebugWindowSettings INSTANCE = new DebugWindowSettings();
    private final List<StructureChangeListener> _listeners = new ArrayList<StructureChangeListener>();

    public static DebugWindowSettings getInstance() {
        return INSTANCE;
    }

    public boolean isShowActionButtonsOnToolbar() {
        return true;
    }

    /**
     * This stub only stores the listener and never calls it, unlike the IDE, which notifies
     * listeners when these settings change.
     */
    public void addStructureChangeListener(StructureChangeListener l) {
        _listeners.add(l);
    }

    public void removeStructureChangeListener(StructureChangeListener l) {
        _listeners.remove(l);
    }
}
