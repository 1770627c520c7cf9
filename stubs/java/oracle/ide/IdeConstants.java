// Stand-in for the host IDE API: message ids the IDE system object sends to its observers.
package oracle.ide;

public interface IdeConstants {
    int ACTIVE_PROJECT_CHANGED = 101;
}
