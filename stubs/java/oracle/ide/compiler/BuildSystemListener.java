// Stand-in for the host IDE API: told before and after builds and cleans.
package oracle.ide.compiler;

import oracle.ide.Context;

public interface BuildSystemListener {
    void buildWillStart(Context context) throws BuildSystemVetoException;

    void buildFinished(int errorCount, int warningCount, int infoCount) throws BuildSystemVetoException;

    void cleanWillStart(Context context) throws BuildSystemVetoException;

    void cleanFinished(Context context) throws BuildSystemVetoException;
}
