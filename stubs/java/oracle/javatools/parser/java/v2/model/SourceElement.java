// Stand-in for the host IDE API: a node of the parsed Java source model.
package oracle.javatools.parser.java.v2.model;

import java.util.List;

public interface SourceElement {
    /** Character offset of the first character of the element in its file. */
    int getStartOffset();

    /** Character offset just past the last character of the element. */
    int getEndOffset();

    /** Child elements in source order. */
    List<SourceElement> getChildren();
}
