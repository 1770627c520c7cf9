// Stand-in for the host IDE API: a parsed Java compilation unit.
package oracle.javatools.parser.java.v2.model;

import java.net.URL;

public interface SourceFile extends SourceElement {
    URL getURL();

    String getPackageName();
}
