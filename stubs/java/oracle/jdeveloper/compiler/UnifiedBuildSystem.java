// Stand-in for the host IDE API: the build system; join waits until no build runs.
package oracle.jdeveloper.compiler;

import oracle.ide.compiler.Compiler;

public class UnifiedBuildSystem {
    private static final UnifiedBuildSystem INSTANCE = new UnifiedBuildSystem();

    public static UnifiedBuildSystem getInstance() {
        return INSTANCE;
    }

    /** Waits until no build runs, at most millis (0: no limit). */
    public void join(long millis) throws InterruptedException {
        Compiler compiler = Compiler.getCompiler();
        long end = System.currentTimeMillis() + millis;
        synchronized (compiler) {
            while (compiler.isBusy(null)) {
                long left = end - System.currentTimeMillis();
                if (millis != 0 && left <= 0)
                    return;
                compiler.wait(millis == 0 ? 0 : left);
            }
        }
    }
}
