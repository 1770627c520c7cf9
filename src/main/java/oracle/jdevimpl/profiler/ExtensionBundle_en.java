package oracle.jdevimpl.profiler;

/**
 * English resource bundle.
 *
 */
public class ExtensionBundle_en extends ExtensionBundle {
    /**
     * Constructor for this class.
     */
    public ExtensionBundle_en() {
        // Adds nothing of its own; every entry is inherited from ExtensionBundle.
        super();
    }
}
