/*
 * Keeps a list of ScopeListener callbacks; when a subclass calls notifyScopeChanged, each
 * registered listener receives the new integer state in registration order.
 */
package oracle.jdevimpl.profiler.ui.editors;

import java.util.concurrent.CopyOnWriteArrayList;

public class Scope {
    public Scope() {
    }

    public void addScopeListener(ScopeListener listener) {
        listeners.add(listener);
    }

    public void removeScopeListener(ScopeListener listener) {
        listeners.remove(listener);
    }


    protected void notifyScopeChanged(int newState) {
        // Notify all listeners.
        for (ScopeListener listener : listeners) {
            listener.scopeChanged(newState);
        }
    }

    /**
     * Iteration runs over a snapshot, so listeners may add or remove listeners during notification
     * without failing.
     */
    private CopyOnWriteArrayList<ScopeListener> listeners = new CopyOnWriteArrayList<ScopeListener>();


}
