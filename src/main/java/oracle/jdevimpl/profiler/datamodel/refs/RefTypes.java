package oracle.jdevimpl.profiler.datamodel.refs;

import oracle.jdevimpl.profiler.Bundle;

/**
 * Labels of the heap reference kinds, numbered as JVMTI numbers them: 1 to 10 for references
 * between objects, 21 to 27 for references from the heap roots.
 */
public class RefTypes {
    /**
     * Bundle texts of the kinds: index = kind; 0 where the kind has no text.
     */
    private static final int[] TEXTS = {
        0, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        57, 58, 59, 60, 61, 62, 63 };

    private RefTypes() {
    }

    /**
     * @param refType the reference kind
     * @param refIndex the field, array or constant pool index, where the kind has one
     * @return the label, e.g. "field 3" or "JNI Global"; "UNKNOWN" for another kind
     */
    public static String format(int refType, int refIndex) {
        int text = refType >= 0 && refType < TEXTS.length ? TEXTS[refType] : 0;
        if (text == 0)
            return Bundle.getString(64);
        return Bundle.format(text, String.valueOf(refIndex));
    }
}
