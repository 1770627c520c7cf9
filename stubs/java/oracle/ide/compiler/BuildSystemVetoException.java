// Stand-in for the host IDE API: lets a build listener stop a build.
package oracle.ide.compiler;

public class BuildSystemVetoException extends Exception {
    public BuildSystemVetoException(String message) {
        super(message);
    }
}
