// Stand-in for the host IDE API: builds the project's sources with the JDK compiler and tells the build listeners.
package oracle.ide.compiler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import oracle.ide.Context;
import oracle.ide.model.Project;

public class Compiler {
    private static final Compiler INSTANCE = new Compiler();

    private final List<BuildSystemListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean busy;

    public static Compiler getCompiler() {
        return INSTANCE;
    }

    public void addBuildSystemListener(BuildSystemListener l) {
        listeners.add(l);
    }

    /** True while a build runs. */
    public boolean isBusy(Context context) {
        return busy;
    }

    /**
     * Compiles the Java sources of the context's project into its output folder; true when no
     * listener vetoed and there were no errors. The compiler's messages go to standard error.
     */
    public synchronized boolean build(Context context) {
        Project project = context != null ? context.getProject() : null;
        if (project == null || project.getSourceDirectory() == null)
            return true;
        try {
            for (BuildSystemListener l : listeners)
                l.buildWillStart(context);
        } catch (BuildSystemVetoException e) {
            System.err.println("Build vetoed: " + e.getMessage());
            return false;
        }
        busy = true;
        int errors = 0;
        int warnings = 0;
        try {
            List<File> sources = new ArrayList<>();
            try (Stream<Path> files = Files.walk(project.getSourceDirectory().toPath())) {
                files.filter(f -> f.toString().endsWith(".java")).forEach(f -> sources.add(f.toFile()));
            }
            JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
            DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
            try (StandardJavaFileManager fm = javac.getStandardFileManager(diagnostics, null, null)) {
                project.getOutputDirectory().mkdirs();
                List<String> options = List.of("-d", project.getOutputDirectory().getPath(),
                                               "-g", "-sourcepath", project.getSourceDirectory().getPath());
                if (!sources.isEmpty())
                    javac.getTask(null, fm, diagnostics, options, null, fm.getJavaFileObjectsFromFiles(sources)).call();
            }
            for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
                if (d.getKind() == Diagnostic.Kind.ERROR)
                    errors++;
                else if (d.getKind() == Diagnostic.Kind.WARNING || d.getKind() == Diagnostic.Kind.MANDATORY_WARNING)
                    warnings++;
                System.err.println(d.getKind() + ": " + d.getMessage(Locale.getDefault()));
            }
        } catch (IOException e) {
            System.err.println("Build failed: " + e);
            errors++;
        } finally {
            busy = false;
            synchronized (this) {
                notifyAll();
            }
        }
        try {
            for (BuildSystemListener l : listeners)
                l.buildFinished(errors, warnings, 0);
        } catch (BuildSystemVetoException e) {
            System.err.println(e.getMessage());
        }
        return errors == 0;
    }
}
