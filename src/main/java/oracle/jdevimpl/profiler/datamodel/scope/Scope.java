/*
 * Defines the profiler's scopes. Each constant carries a Bundle label key, a flag that picks
 * between a formatted and a plain label, a single-scope flag and an optional icon path that is
 * resolved through OracleIcons. Only THREADGROUP and THREAD format their labels, and only
 * SINGLE_METHOD is a single scope. Declaration order does not follow the label keys, so ordinal()
 * and label order differ.
 */
package oracle.jdevimpl.profiler.datamodel.scope;

import javax.swing.Icon;

import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.EmptyIcon;
import oracle.jdevimpl.profiler.Bundle;

/**
 * Scope enumeration.
 */
public enum Scope {
    // from methods
    NO_OPTIONS(197, false, false),
    THREADGROUPS(198, false, false, "debugger/threadgroup.gif"),
    THREADS(199, false, false, "debugger/thread.gif"),
    STACKS(200, false, false),
    METHODS(201, false, false, "method.png"),
    METHODS_EX(203, false, false, "method.png"),
    CLASSES(204, false, false, "class.png"),
    SEPARATOR(205, false, false),
   
    // run time specific
    THREADGROUP(206, true, false, "debugger/threadgroup.gif"),
    THREAD(207, true, false, "debugger/thread.gif"),

    // singleMethod
    SINGLE_METHOD(202, false, true, "method.png"),
    
    // object
    DIRECT(208, false, false),
    DOMINATOR(209, false, false),
    ROOT_PATH(210, false, false),
    ROOT_PATH_10(211, false, false),
    ROOT_PATH_ALL(212, false, false);
    ;
    
    /**
     * Used by the constants without an icon path; their null iconID makes icon() return emptyIcon.
     */
    private Scope(int label, boolean isFormat, boolean singleScope) {
        this(label, isFormat, singleScope, null);
    }
    
    private Scope(int label, boolean isFormat, boolean singleScope, String iconID) {
        this.label = label;
        this.iconID = iconID;
        this.isFormat = isFormat;
        this.singleScope = singleScope;
    }
    
    /**
     * Get Label.
     * @param formatObjects Optional arguments
     * @return Label
     */
    public String label(Object[] formatObjects) {
        // For constants whose isFormat is false, formatObjects is never read, so it may be null.
        if (isFormat)
            return Bundle.format(label, formatObjects);
        return Bundle.getString(label);
    }
    
    /**
     * Get Icon.
     * @return Icon, or an empty icon if none is set
     */
    public Icon icon() {
        // A path is looked up again on every call, while constants without a path all share one
        // emptyIcon.
        return iconID == null ? emptyIcon : OracleIcons.getIcon(iconID);
    }
    
    /**
     * Is this a single scope?
     * @return true if single scope
     */
    public boolean isSingleScope() {
        return singleScope;
    }

    /**
     * Enum constants are built before this static field, so the constructors must not read it;
     * only icon() reads it, after class initialization.
     */
    public static final Icon emptyIcon = new EmptyIcon(OracleIcons.getIcon("debugger/threadgroup.gif"));
    private int label;
    private String iconID;
    private boolean isFormat;
    private boolean singleScope;
}
