// Stand-in for the host IDE API: the description of a document type.
package oracle.ide.model;

public class DocumentInfo {
    private final String description;

    public DocumentInfo(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
