// Stand-in for the host IDE API: the description of a document type (nothing in the stand-in reads it).
package oracle.ide.model;

public class DocumentInfo {
    public DocumentInfo(String description) {
    }
}
