// Stand-in for the host IDE API: a project node with a source folder and a JDK; its properties hold its run configuration.
package oracle.ide.model;

import java.io.File;
import java.net.URL;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class Project extends Node implements PropertyStorage {
    private File sourceDirectory;
    private File outputDirectory;
    private File jdkHome;
    private final HashStructure properties = HashStructure.newInstance();

    public Project() {
    }

    public Project(URL url) {
        super(url);
    }

    public HashStructure getProperties() {
        return properties;
    }

    /** The folder of the project's Java sources. */
    public File getSourceDirectory() {
        return sourceDirectory;
    }

    public void setSourceDirectory(File sourceDirectory) {
        this.sourceDirectory = sourceDirectory;
    }

    /** The folder of the compiled classes; by default one in the temp folder named after the project. */
    public File getOutputDirectory() {
        if (outputDirectory == null)
            outputDirectory = new File(System.getProperty("java.io.tmpdir"), getShortLabel() + "-classes");
        return outputDirectory;
    }

    public void setOutputDirectory(File outputDirectory) {
        this.outputDirectory = outputDirectory;
    }

    /** The home of the project's JDK; null means the JDK the IDE runs on. */
    public File getJdkHome() {
        return jdkHome;
    }

    public void setJdkHome(File jdkHome) {
        this.jdkHome = jdkHome;
    }
}
