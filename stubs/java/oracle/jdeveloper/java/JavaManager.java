// Stand-in for the host IDE API: the Java model of a project (its source files parsed with JavaParser).
package oracle.jdeveloper.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.javatools.parser.java.v2.SourceParser;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.jdevimpl.java.Context2ParserHelper;

/**
 * The source folder of a project is its getSourceDirectory(); when it has none, src/main/java,
 * else src, under the folder of the project file (or that folder itself when neither exists).
 * Parsed files are kept until they change on disk.
 */
public class JavaManager {
    private static final Map<Project, JavaManager> MANAGERS = new HashMap<Project, JavaManager>();
    private static final JavaManager NO_PROJECT = new JavaManager(null);

    private final Project _project;
    private final Map<String, Parsed> _cache = new HashMap<String, Parsed>();

    private static final class Parsed {
        final long stamp;
        final SourceFile file;

        Parsed(long stamp, SourceFile file) {
            this.stamp = stamp;
            this.file = file;
        }
    }

    private JavaManager(Project project) {
        _project = project;
    }

    public static JavaManager getJavaManager(Project project) {
        if (project == null)
            return NO_PROJECT;
        synchronized (MANAGERS) {
            JavaManager manager = MANAGERS.get(project);
            if (manager == null) {
                manager = new JavaManager(project);
                MANAGERS.put(project, manager);
            }
            return manager;
        }
    }

    public static JavaManager getInstance(Project project) {
        return getJavaManager(project);
    }

    /** The project of the context (the stand-in knows no other project that could hold the URL). */
    public static Project getDefiningProject(Context context, URL url) {
        return Context2ParserHelper.getProject(context);
    }

    /** The source folders of the project (none without a project). */
    private List<File> getSourceRoots() {
        List<File> roots = new ArrayList<File>();
        if (_project != null && _project.getSourceDirectory() != null) {
            roots.add(_project.getSourceDirectory());
            return roots;
        }
        File dir = _project != null ? toFile(_project.getURL()) : null;
        if (dir == null)
            return roots;
        if (!dir.isDirectory())
            dir = dir.getParentFile();
        File mavenRoot = new File(dir, "src/main/java");
        File srcRoot = new File(dir, "src");
        roots.add(mavenRoot.isDirectory() ? mavenRoot : srcRoot.isDirectory() ? srcRoot : dir);
        return roots;
    }

    /** The class with the dotted qualified name ("a.b.Outer.Inner"), or null. */
    public synchronized JavaClass getClass(String fqName) {
        String[] segments = fqName.split("\\.");
        for (int k = segments.length; k >= 1; k--) {
            File file = findFile(segments, k);
            if (file == null)
                continue;
            SourceFile sourceFile = getSourceFile(toURL(file));
            SourceClass found = sourceFile != null ? findMember(sourceFile, segments[k - 1]) : null;
            for (int i = k; i < segments.length && found != null; i++)
                found = findMember(found, segments[i]);
            if (found != null)
                return found;
        }
        for (File file : listJavaFiles(false)) {
            SourceFile sourceFile = getSourceFile(toURL(file));
            if (sourceFile == null)
                continue;
            for (SourceClass c : SourceParser.getNamedClasses(sourceFile)) {
                if (SourceParser.getQualifiedName(c).equals(fqName))
                    return c;
            }
        }
        return null;
    }

    /** The parsed file, or null when it cannot be read. */
    public synchronized SourceFile getSourceFile(URL url) {
        if (url == null)
            return null;
        File file = toFile(url);
        long stamp = file != null ? file.lastModified() : -1;
        Parsed parsed = _cache.get(url.toString());
        if (parsed != null && parsed.stamp == stamp && stamp != -1)
            return parsed.file;
        String text;
        try (InputStream in = url.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
        SourceFile sourceFile = SourceParser.parse(url, text, this::classExists);
        _cache.put(url.toString(), new Parsed(stamp, sourceFile));
        return sourceFile;
    }

    public JavaClassLocator getJavaClassLocator() {
        return new JavaClassLocator2() {
            public Collection<String> getAllClasses() {
                return listClasses(false);
            }

            public Collection<String> getAllClassesInterruptibly() {
                return listClasses(true);
            }
        };
    }

    /** Top-level and member classes of the source folder, e.g. "a.b.Outer" and "a.b.Outer$Inner". */
    private synchronized List<String> listClasses(boolean interruptibly) {
        List<String> names = new ArrayList<String>();
        for (File file : listJavaFiles(interruptibly)) {
            if (interruptibly && Thread.currentThread().isInterrupted())
                break;
            SourceFile sourceFile = getSourceFile(toURL(file));
            if (sourceFile == null)
                continue;
            String pkg = sourceFile.getPackageName();
            addClasses(sourceFile, pkg.length() > 0 ? pkg + "." : "", names);
        }
        return names;
    }

    private static void addClasses(SourceElement parent, String prefix, List<String> names) {
        for (SourceElement child : parent.getChildren()) {
            if (child instanceof SourceClass && !((SourceClass)child).isAnonymous()) {
                String name = prefix + ((SourceClass)child).getName();
                names.add(name);
                addClasses(child, name + "$", names);
            }
        }
    }

    private static SourceClass findMember(SourceElement parent, String name) {
        for (SourceElement child : parent.getChildren()) {
            if (child instanceof SourceClass && name.equals(((SourceClass)child).getName()))
                return (SourceClass)child;
        }
        return null;
    }

    /** The file segments[0]/.../segments[k-1].java in a source folder, or null. */
    private File findFile(String[] segments, int k) {
        StringBuilder path = new StringBuilder();
        for (int i = 0; i < k; i++)
            path.append(i > 0 ? "/" : "").append(segments[i]);
        path.append(".java");
        for (File root : getSourceRoots()) {
            File file = new File(root, path.toString());
            if (file.isFile())
                return file;
        }
        return null;
    }

    /** Whether a dotted class name is a class of the source folder or of the JDK. */
    private boolean classExists(String dotted) {
        String[] segments = dotted.split("\\.");
        for (int k = segments.length; k >= 1; k--) {
            if (findFile(segments, k) != null)
                return true;
        }
        String name = dotted;
        for (int i = 0; i < 3 && name.lastIndexOf('.') > 0; i++) {
            try {
                Class.forName(name, false, ClassLoader.getPlatformClassLoader());
                return true;
            } catch (ClassNotFoundException | LinkageError e) {
                int dot = name.lastIndexOf('.');
                name = name.substring(0, dot) + "$" + name.substring(dot + 1);
            }
        }
        return false;
    }

    private List<File> listJavaFiles(boolean interruptibly) {
        List<File> files = new ArrayList<File>();
        for (File root : getSourceRoots())
            collect(root, files, interruptibly);
        return files;
    }

    private static void collect(File dir, List<File> files, boolean interruptibly) {
        File[] list = dir.listFiles();
        if (list == null || (interruptibly && Thread.currentThread().isInterrupted()))
            return;
        java.util.Arrays.sort(list);
        for (File f : list) {
            if (f.isDirectory())
                collect(f, files, interruptibly);
            else if (f.getName().endsWith(".java"))
                files.add(f);
        }
    }

    private static File toFile(URL url) {
        if (url == null || !"file".equals(url.getProtocol()))
            return null;
        try {
            return new File(url.toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
            return new File(url.getPath());
        }
    }

    private static URL toURL(File file) {
        try {
            return file.toURI().toURL();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
