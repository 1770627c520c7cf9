package oracle.jdevimpl.profiler;

import java.util.ListResourceBundle;

/**
 * Texts of the extension, looked up by string key. ExtensionBundle_en is its English variant.
 */
public class ExtensionBundle extends ListResourceBundle {
    private static final Object[][] contents = {
        // the preferences page of META-INF/extension.xml
        { "PREFERENCES_PAGE_LABEL", "Profiler" },
    };

    protected Object[][] getContents() {
        return contents;
    }
}
