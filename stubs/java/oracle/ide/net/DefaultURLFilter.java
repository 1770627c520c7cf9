// Stand-in for the host IDE API: a file chooser filter by extension.
package oracle.ide.net;

import java.net.URL;

public class DefaultURLFilter {
    private final String description;
    private final String extension;

    public DefaultURLFilter(String description, String extension) {
        this.description = description;
        this.extension = extension;
    }

    String getDescription() {
        return description;
    }

    /** True when the URL names a file with this filter's extension. */
    public boolean accept(URL url) {
        return url != null
            && URLFileSystem.getFileName(url).toLowerCase().endsWith(extension.toLowerCase());
    }
}
