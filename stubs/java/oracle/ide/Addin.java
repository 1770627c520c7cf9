// Stand-in for the host IDE API: an add-in, initialized once by the IDE at start-up.
package oracle.ide;

public interface Addin {
    void initialize();
}
