// Stand-in for the host IDE API: the node of a Java source file.
package oracle.jdeveloper.model;

import java.net.URL;

import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.jdeveloper.java.JavaManager;

public class JavaSourceNode extends oracle.ide.model.TextNode {
    public JavaSourceNode() {
    }

    public JavaSourceNode(URL url) {
        super(url);
    }

    /** The package the file declares ("" for the default package). */
    public String getPackage() {
        SourceFile file = JavaManager.getJavaManager(null).getSourceFile(getURL());
        return file != null ? file.getPackageName() : "";
    }
}
