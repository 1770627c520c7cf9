/*
 * Defines the fixed set of profiler table columns and what views need to know about each: its
 * value class, two localized labels, whether it can be removed, a scalable flag and the comparator
 * used to sort its cells. Each constant's identifier is its ordinal, and the static getColumn
 * turns an identifier back into its constant through a lazily built array. The NAME column's cells
 * are TreeColumn objects ordered by their own compareTo. Every other column's cells are compared
 * as Long values.
 */
package oracle.jdevimpl.profiler.datamodel.columns;

import java.util.Comparator;

import javax.swing.tree.TreeModel;

import oracle.jdevimpl.profiler.Bundle;

/**
 * Constant order is part of the contract: identifiers are ordinals, so inserting, removing or
 * reordering constants changes which column an existing identifier resolves to.
 */
public enum Column {
    /**
     * Arguments are value class, removable, scalable, label and short label; both label strings
     * are fetched from Bundle once, when the enum class initializes, not on each label() call.
     */
    NAME(TreeModel.class, false, false, Bundle.getString(67), Bundle.getString(96)),
    CPU_TIME(Long.class, true, true, Bundle.getString(68), Bundle.getString(97)),
    CPU_EXCLUSIVE_TIME(Long.class, true, true, Bundle.getString(69), Bundle.getString(98)),
    BLOCKED_TIME(Long.class, true, true, Bundle.getString(70), Bundle.getString(99)),
    BLOCKED_EXCLUSIVE_TIME(Long.class, true, true, Bundle.getString(71), Bundle.getString(100)),
    WAIT_TIME(Long.class, true, true, Bundle.getString(72), Bundle.getString(101)),
    WAIT_EXCLUSIVE_TIME(Long.class, true, true, Bundle.getString(73), Bundle.getString(102)),
    CALL_COUNT(Long.class, true, false, Bundle.getString(74), Bundle.getString(103)),
    DIFF_CPU_TIME(Long.class, true, true, Bundle.getString(79), Bundle.getString(108)),
    DIFF_CPU_EXCLUSIVE_TIME(Long.class, true, true, Bundle.getString(80), Bundle.getString(109)),
    DIFF_BLOCKED_TIME(Long.class, true, true, Bundle.getString(81), Bundle.getString(110)),
    DIFF_BLOCKED_EXCLUSIVE_TIME(Long.class, true, true, Bundle.getString(82), Bundle.getString(111)),
    DIFF_WAIT_TIME(Long.class, true, true, Bundle.getString(83), Bundle.getString(112)),
    DIFF_WAIT_EXCLUSIVE_TIME(Long.class, true, true, Bundle.getString(84), Bundle.getString(113)),
    DIFF_CALL_COUNT(Long.class, true, false, Bundle.getString(85), Bundle.getString(114)),
    INITIAL_NUM(Long.class, true, false, Bundle.getString(125), Bundle.getString(165)),
    INITIAL_SIZE(Long.class, true, false, Bundle.getString(126), Bundle.getString(166)),
    FINAL_NUM(Long.class, true, false, Bundle.getString(127), Bundle.getString(167)),
    FINAL_SIZE(Long.class, true, false, Bundle.getString(128), Bundle.getString(168)),
    ALLOC_NUM(Long.class, true, false, Bundle.getString(129), Bundle.getString(169)),
    ALLOC_NUM_EXCLUSIVE(Long.class, true, false, Bundle.getString(130), Bundle.getString(170)),
    ALLOC_SIZE(Long.class, true, false, Bundle.getString(131), Bundle.getString(171)),
    ALLOC_SIZE_EXCLUSIVE(Long.class, true, false, Bundle.getString(132), Bundle.getString(172)),
    FREED_NUM(Long.class, true, false, Bundle.getString(133), Bundle.getString(173)),
    FREED_SIZE(Long.class, true, false, Bundle.getString(134), Bundle.getString(174)),
    DIFF_INITIAL_NUM(Long.class, true, false, Bundle.getString(137), Bundle.getString(177)),
    DIFF_INITIAL_SIZE(Long.class, true, false, Bundle.getString(138), Bundle.getString(178)),
    DIFF_FINAL_NUM(Long.class, true, false, Bundle.getString(139), Bundle.getString(179)),
    DIFF_FINAL_SIZE(Long.class, true, false, Bundle.getString(140), Bundle.getString(180)),
    DIFF_ALLOC_NUM(Long.class, true, false, Bundle.getString(141), Bundle.getString(181)),
    DIFF_ALLOC_NUM_EXCLUSIVE(Long.class, true, false, Bundle.getString(142), Bundle.getString(182)),
    DIFF_ALLOC_SIZE(Long.class, true, false, Bundle.getString(143), Bundle.getString(183)),
    DIFF_ALLOC_SIZE_EXCLUSIVE(Long.class, true, false, Bundle.getString(144), Bundle.getString(184)),
    DIFF_FREED_NUM(Long.class, true, false, Bundle.getString(145), Bundle.getString(185)),
    DIFF_FREED_SIZE(Long.class, true, false, Bundle.getString(146), Bundle.getString(186)),
    NUM(Long.class, true, false, Bundle.getString(149), Bundle.getString(157)),
    SIZE(Long.class, true, false, Bundle.getString(150), Bundle.getString(158)),
    DOMINATE_NUM(Long.class, true, false, Bundle.getString(151), Bundle.getString(159)),
    DOMINATE_SIZE(Long.class, true, false, Bundle.getString(152), Bundle.getString(160)),
    CALLS_COUNT(Long.class, true, false, Bundle.getString(87), Bundle.getString(121)),
    DIFF_CALLS_COUNT(Long.class, true, false, Bundle.getString(86), Bundle.getString(115)),
    DELTA_NUM(Long.class, true, false, Bundle.getString(135), Bundle.getString(175)),
    DELTA_SIZE(Long.class, true, false, Bundle.getString(136), Bundle.getString(176)),
    DIFF_DELTA_NUM(Long.class, true, false, Bundle.getString(147), Bundle.getString(187)),
    DIFF_DELTA_SIZE(Long.class, true, false, Bundle.getString(148), Bundle.getString(188)),
    ELAPSED_TIME(Long.class, true, true, Bundle.getString(75), Bundle.getString(104)),
    ELAPSED_EXCLUSIVE_TIME(Long.class, true, true, Bundle.getString(76), Bundle.getString(105)),
    DIFF_ELAPSED_TIME(Long.class, true, true, Bundle.getString(90), Bundle.getString(117)),
    DIFF_ELAPSED_EXCLUSIVE_TIME(Long.class, true, true, Bundle.getString(91), Bundle.getString(118)),
    NUM_DIFF(Long.class, true, false, Bundle.getString(153), Bundle.getString(161)),
    SIZE_DIFF(Long.class, true, false, Bundle.getString(154), Bundle.getString(162)),
    DOMINATE_NUM_DIFF(Long.class, true, false, Bundle.getString(155), Bundle.getString(163)),
    DOMINATE_SIZE_DIFF(Long.class, true, false, Bundle.getString(156), Bundle.getString(164)),
    TOTAL_CALL_COUNT(Long.class, true, false, Bundle.getString(94), Bundle.getString(123)),
    DIFF_TOTAL_CALL_COUNT(Long.class, true, false, Bundle.getString(95), Bundle.getString(124)),
    IO_TIME(Long.class, true, true, Bundle.getString(77), Bundle.getString(106)),
    IO_EXCLUSIVE_TIME(Long.class, true, true, Bundle.getString(78), Bundle.getString(107)),
    DIFF_IO_TIME(Long.class, true, true, Bundle.getString(92), Bundle.getString(119)),
    DIFF_IO_EXCLUSIVE_TIME(Long.class, true, true, Bundle.getString(93), Bundle.getString(120)),
    /**
     * PERCENT passes the same Bundle entry for both labels, so label() and shortLabel() return
     * identical text.
     */
    PERCENT(Long.class, true, true, Bundle.getString(66), Bundle.getString(66));

    /**
     * Returns the class passed to the constructor, which is Long.class for every constant except
     * NAME.
     */
    public Class type() {
        return clazz;
    }

    public String label() {
        return label;
    }

    public String shortLabel() {
        return shortLabel;
    }

    /**
     * False only for NAME; every other constant is built with removable set to true.
     */
    public boolean canRemove() {
        return removable;
    }

    /**
     * True for PERCENT and for every constant whose name ends in TIME; false for NAME and for
     * every count or size column.
     */
    public boolean isScalable() {
        return scalable;
    }

    /**
     * Identity check against NAME, so every constant except NAME is a value column, matching the
     * split in comparator().
     */
    public boolean isValueColumn() {
        return this != NAME;
    }

    /**
     * Builds a new comparator on each call; a non-Long cell in a value column throws
     * ClassCastException, and a null first cell throws NullPointerException.
     */
    public Comparator comparator() {
        if (this == NAME) {
            return new TreeColumnComparator();
        }
        return new LongComparator();
    }

    /**
     * The identifier is just the ordinal, so getColumn(c.getIdentifier()) returns c.
     */
    public int getIdentifier() {
        return ordinal();
    }

    /**
     * With the 60 constants here, getColumn(3) returns BLOCKED_TIME, while getColumn(60) or
     * getColumn(-1) throws IndexOutOfBoundsException whose message is the identifier.
     */
    public static Column getColumn(int identifier) {
        // Lookup table indexed by identifier, built on first use
        if (identifierToColumn == null) {
            // Finds the highest ordinal, 59 here, so that the array has a slot for every constant.
            int maxValue = Integer.MIN_VALUE;
            for (Column c : values()) {
                if (maxValue < c.ordinal()) {
                    maxValue = c.getIdentifier();
                }
            }
            // Length is the highest ordinal plus one; ordinals run contiguously from 0, so every
            // slot gets filled and none is left null.
            identifierToColumn = new Column[maxValue + 1];
            for (Column c : values()) {
                identifierToColumn[c.ordinal()] = c;
            }
        }
        if (identifier >= 0 && identifier < identifierToColumn.length) {
            return identifierToColumn[identifier];
        } else {
            throw new IndexOutOfBoundsException(Integer.toString(identifier));
        }
    }

    /**
     * Runs once per constant during class initialization; the stored values are never changed
     * afterwards.
     */
    Column(Class clazz, boolean removable, boolean scalable, String label, String shortLabel) {
        this.clazz = clazz;
        this.label = label;
        this.shortLabel = shortLabel;
        this.removable = removable;
        this.scalable = scalable;
    }

    /**
     * Sort order for NAME cells is whatever the TreeColumn implementations define;
     * EmptyTreeColumn, for instance, compares equal to everything.
     */
    private static class TreeColumnComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return ((TreeColumn)o1).compareTo((TreeColumn)o2);
        }
    }

    /**
     * Numeric ordering that requires both arguments to be non-null Long values.
     */
    private static class LongComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            return ((Long)o1).compareTo((Long)o2);
        }
    }

    /**
     * These five fields are set only by the constructor and returned unchanged by the matching
     * accessors.
     */
    private Class clazz;
    private String label;
    private String shortLabel;
    private boolean removable;
    private boolean scalable;
    private int identifier;

    /**
     * Shared by all constants; stays null until the first getColumn call fills it, after which it
     * is indexed by ordinal.
     */
    private static Column[] identifierToColumn;
    private int idSize;
}
