/*
 * Callback through which Scope passes each new integer scope state.
 */
package oracle.jdevimpl.profiler.ui.editors;

public interface ScopeListener {
    void scopeChanged(int newState);
}
