/*
 * Maps every profiler display string, help topic key and mnemonic letter to a fixed int id. The
 * constants 0 through 725 each equal the zero-based position of their text in the contents array.
 * The static getString, getChar, getInteger, getMnemonic and format methods pass an id to one
 * shared bundle, resolved once when the class initializes. Ids and array positions must stay in
 * step: adding, removing or reordering an entry in contents without renumbering every later
 * constant makes each later id fetch its neighbour's text.
 */
package oracle.jdevimpl.profiler;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * The class is final and declares no constructor, so the compiler supplies a public no-argument
 * one. The static helpers do not use an instance built here; they use the one BundleLoader
 * returns. The class defines the table through getContents and fronts it with static helpers that
 * take the int ids below.
 */
public final class Bundle extends ArrayResourceBundle {
    /**
     * Resolved once during class initialization by asking BundleLoader for the bundle named after
     * this class's fully qualified name, using this class's own loader, then cast to
     * ArrayResourceBundle. If any other type came back, the cast would throw during
     * initialization, and every later use of Bundle would then fail with NoClassDefFoundError. All
     * static accessors read this one shared reference.
     */
    private static final ArrayResourceBundle resources =
        (ArrayResourceBundle)
        BundleLoader.getBundle(Bundle.class.getName(),
                               Bundle.class.getClassLoader());
    /**
     * Ids 0 to 8 name help topic keys rather than display text. F1_PROFILER_SETTINGS is 0, and
     * contents[0] is a topic string ending in "_html"; F1_PROFILER_ATTACH is 8. These keys are
     * looked up by position like any label, so renaming a topic key in contents changes what these
     * ids return, with no compile error.
     */
    public static final int F1_PROFILER_SETTINGS = 0;
    public static final int F1_PROFILER_SETTINGS_CPU = 1;
    public static final int F1_PROFILER_SETTINGS_MEMORY = 2;
    public static final int F1_PROFILER_MEMORY = 3;
    public static final int F1_PROFILER_EVENTS = 4;
    public static final int F1_PROFILER_SAMPLE = 5;
    public static final int F1_PROFILER_CONNECT = 6;
    public static final int F1_PROFILER_REMOTE = 7;
    public static final int F1_PROFILER_ATTACH = 8;
    /**
     * Ids 9 and 10 are two more topic keys in the same underscore form as 0 to 8.
     * PROFILER_ATTACH_DIALOG_HELP and PROFILER_ATTACH_DIALOG_HELP_PARAMS, near the end of the
     * table, write theirs with a dot before html instead, so the two groups are different strings.
     */
    public static final int HELP_PROFILER_PARAMETERS = 9;
    public static final int HELP_PROFILER_LIMITS = 10;
    /**
     * Id 11 returns the bracketed label "[This JVM]". It is the only plain display text among the
     * first twelve slots.
     */
    public static final int PROFILER_THIS_JVM = 11;
    /**
     * The eight time unit ids are consecutive, 12 through 19. Their texts run from "T sec" at 12,
     * through "sec" at 16 (the id named DECI), down to "ns" at 19. Code that picks a unit by
     * adding an offset to TIME_UNITS_TERA stays inside this group only for offsets 0 to 7; offset
     * 8 gives 12 + 8 = 20, which is MEMORY_UNITS_TERA.
     */
    public static final int TIME_UNITS_TERA = 12;
    public static final int TIME_UNITS_GIGA = 13;
    public static final int TIME_UNITS_MEGA = 14;
    public static final int TIME_UNITS_KILO = 15;
    public static final int TIME_UNITS_DECI = 16;
    public static final int TIME_UNITS_MILLI = 17;
    public static final int TIME_UNITS_MICRO = 18;
    public static final int TIME_UNITS_NANO = 19;
    /**
     * Memory unit ids 20 to 24 mirror the time group without the seconds suffix. Slots 20 to 23
     * hold the bare letters "T", "G", "M" and "K", and MEMORY_UNITS_DECI at 24 closes the run. The
     * memory group is three entries shorter than the time group and has no milli, micro or nano
     * slot.
     */
    public static final int MEMORY_UNITS_TERA = 20;
    public static final int MEMORY_UNITS_GIGA = 21;
    public static final int MEMORY_UNITS_MEGA = 22;
    public static final int MEMORY_UNITS_KILO = 23;
    public static final int MEMORY_UNITS_DECI = 24;
    /**
     * Menu text and its mnemonic letter sit in adjacent slots: PROFILE_MENU (25) is "Profile " and
     * PROFILE_MENU_MNEMONIC (26) is "P". The same text and letter repeat at 27 and 28 for
     * PROFILE_START_MENUITEM. Duplicate texts cause no clash, because lookups go by position, not
     * by value, but each copy must be edited separately.
     */
    public static final int PROFILE_MENU = 25;
    public static final int PROFILE_MENU_MNEMONIC = 26;
    public static final int PROFILE_START_MENUITEM = 27;
    public static final int PROFILE_START_MENUITEM_MNEMONIC = 28;
    /**
     * Here the pattern becomes text, then a variant, then the mnemonic. Slot 29 is "CPU Profile ",
     * 30 adds "(Working Set)", and 31 is "U", a letter that occurs in "CPU". The memory item
     * repeats this shape at 34, 35 and 36, with mnemonic "Y".
     */
    public static final int PROFILE_START_TIME_MENUITEM = 29;
    public static final int PROFILE_START_TIME_MENUITEM_WS = 30;
    public static final int PROFILE_START_TIME_MENUITEM_MNEMONIC = 31;
    /**
     * The event item has no variant slot, so its pair is just 32, "Event Profile", and 33, the
     * mnemonic "V".
     */
    public static final int PROFILE_START_EVENT_MENUITEM = 32;
    public static final int PROFILE_START_EVENT_MENUITEM_MNEMONIC = 33;
    public static final int PROFILE_START_MEMORY_MENUITEM = 34;
    public static final int PROFILE_START_MEMORY_MENUITEM_WS = 35;
    public static final int PROFILE_START_MEMORY_MENUITEM_MNEMONIC = 36;
    /**
     * Declaration order and numeric order diverge here. The launch item's text is 37, the
     * load-results text is 38 and its mnemonic "P" is 39, while the launch item's mnemonic "L" is
     * 40 and is declared last. Anyone inserting an entry must renumber by these values, not by the
     * order of the declarations.
     */
    public static final int PROFILE_LAUNCH_MISSION_CONTROL_MENUITEM = 37;
    public static final int PROFILE_START_FROMFILE_MENUITEM = 38;
    public static final int PROFILE_START_FROMFILE_MENUITEM_MNEMONIC = 39;
    public static final int PROFILE_LAUNCH_MISSION_CONTROL_MENUITEM_MNEMONIC =
        40;
    /**
     * Id 41 is the bare pattern "{0} {1}", which joins two arguments with a single space. The
     * first argument fills {0} and the second {1}, so "Profile" and "App" would read "Profile
     * App".
     */
    public static final int PROFILE_ACTION_IN_PROJECT = 41;
    /**
     * Ids 42 and 43 are plain headings, "Default Settings" and "Remote Process Parameters". They
     * have no placeholders, so they suit getString rather than format.
     */
    public static final int PROFILE_REMOTE_DEFAULT_SETTINGS = 42;
    public static final int PROFILE_REMOTE_PARAMS = 43;
    /**
     * Ids 44 and 45 each carry one placeholder, in "From {0}" and "To {0}". They pair with the
     * single-argument format overload.
     */
    public static final int PROFILE_NAME_ITEM_FROM = 44;
    public static final int PROFILE_NAME_ITEM_TO = 45;
    /**
     * Id 46 is the lower-case text "heap root". It is a separate slot from the "[Root]" text at
     * 626.
     */
    public static final int PROFILE_ROOT_NAME = 46;
    /**
     * Ids 47 to 55 give short labels for the reference kinds named after JVMTI reference
     * constants. Four of them carry one placeholder: 48 "field {0}", 49 "[{0}]", 54 "static {0}"
     * and 55 "pool {0}". These need the one-argument format, while 47 "class", 50 "loader" and the
     * rest need none.
     */
    public static final int JVMTI_REFERENCE_CLASS = 47;
    public static final int JVMTI_REFERENCE_FIELD = 48;
    public static final int JVMTI_REFERENCE_ARRAY_ELEMENT = 49;
    public static final int JVMTI_REFERENCE_CLASS_LOADER = 50;
    public static final int JVMTI_REFERENCE_SIGNERS = 51;
    public static final int JVMTI_REFERENCE_PROTECTION_DOMAIN = 52;
    public static final int JVMTI_REFERENCE_INTERFACE = 53;
    public static final int JVMTI_REFERENCE_STATIC_FIELD = 54;
    public static final int JVMTI_REFERENCE_CONSTANT_POOL = 55;
    /**
     * Ids 56 to 64 label the JVMTI heap-reference kinds, from "super" at 56 to "UNKNOWN" at 64,
     * and none has a placeholder. Slot 60 "Stack" and slot 62 "Thread" hold the same words that
     * reappear as scope labels at 200 and 199, each in its own slot.
     */
    public static final int JVMTI_HEAP_REFERENCE_SUPERCLASS = 56;
    public static final int JVMTI_HEAP_REFERENCE_JNI_GLOBAL = 57;
    public static final int JVMTI_HEAP_REFERENCE_SYSTEM_CLASS = 58;
    public static final int JVMTI_HEAP_REFERENCE_MONITOR = 59;
    public static final int JVMTI_HEAP_REFERENCE_STACK_LOCAL = 60;
    public static final int JVMTI_HEAP_REFERENCE_JNI_LOCAL = 61;
    public static final int JVMTI_HEAP_REFERENCE_THREAD = 62;
    public static final int JVMTI_HEAP_REFERENCE_OTHER = 63;
    public static final int JVMTI_HEAP_REFERENCE_UNKNOWN = 64;
    /**
     * Id 65 holds the lower-case word "dominator". It is separate from the "Dominator Tree" scope
     * text at 209.
     */
    public static final int PROFILE_REFERENCE_DOMINATOR = 65;
    /**
     * Id 66 is "{0} %", with a space before the percent sign; an argument of 12.5 gives "12.5 %".
     * How the number itself is rendered depends on formatImpl.
     */
    public static final int PROFILE_COLUMN_PERCENT = 66;
    /**
     * Id 67, "Name", is one of several identical "Name" slots, along with 96, 330, 335 and 723.
     * Each is edited on its own.
     */
    public static final int PROFILE_COLUMN_NAME = 67;
    /**
     * Ids 68 to 78 are full-sentence column descriptions. Most come in pairs that contrast a
     * method plus everything it calls with the method alone. For example, 68 "Cumulative time
     * spent in this method and all methods it calls" is paired with 69 "...in this method only".
     * Blocked (70, 71) and wait (72, 73) follow, then, after the count at 74, elapsed (75, 76) and
     * input/output (77, 78).
     */
    public static final int PROFILE_COLUMN_CPU_TIME = 68;
    public static final int PROFILE_COLUMN_CPU_EXCLUSIVE_TIME = 69;
    public static final int PROFILE_COLUMN_BLOCKED_TIME = 70;
    public static final int PROFILE_COLUMN_BLOCKED_EXCLUSIVE_TIME = 71;
    public static final int PROFILE_COLUMN_WAIT_TIME = 72;
    public static final int PROFILE_COLUMN_WAIT_EXCLUSIVE_TIME = 73;
    /**
     * Id 74, "Number of calls to this method", is the one entry in 68 to 78 without an inclusive
     * and exclusive partner.
     */
    public static final int PROFILE_COLUMN_CALL_COUNT = 74;
    public static final int PROFILE_COLUMN_ELAPSED_TIME = 75;
    public static final int PROFILE_COLUMN_ELAPSED_EXCLUSIVE_TIME = 76;
    public static final int PROFILE_COLUMN_IO_TIME = 77;
    public static final int PROFILE_COLUMN_IO_EXCLUSIVE_TIME = 78;
    /**
     * Ids 79 to 93 prefix the same descriptions with "Difference in". Several are written in
     * contents as two literals joined by +, for example 79. The compiler folds such a pair into
     * one constant, so it takes one slot. Splitting it with a comma instead of + would add a slot
     * and shift every id from 80 upward.
     */
    public static final int PROFILE_COLUMN_DIFF_CPU_TIME = 79;
    public static final int PROFILE_COLUMN_DIFF_CPU_EXCLUSIVE_TIME = 80;
    public static final int PROFILE_COLUMN_DIFF_BLOCKED_TIME = 81;
    public static final int PROFILE_COLUMN_DIFF_BLOCKED_EXCLUSIVE_TIME = 82;
    public static final int PROFILE_COLUMN_DIFF_WAIT_TIME = 83;
    public static final int PROFILE_COLUMN_DIFF_WAIT_EXCLUSIVE_TIME = 84;
    /**
     * Ids 85 to 89 form the call family. Slots 85 and 86 give the difference in calls to and from
     * the method, 87 is the plain "Number of calls from this method", and 88 and 89 are the
     * difference and plain forms of "CPU time in calls". Here the plain forms follow their
     * difference forms, the reverse of the pairs above.
     */
    public static final int PROFILE_COLUMN_DIFF_CALL_COUNT = 85;
    public static final int PROFILE_COLUMN_DIFF_CALLS_COUNT = 86;
    public static final int PROFILE_COLUMN_CALLS_COUNT = 87;
    public static final int PROFILE_COLUMN_DIFF_CALLS_CPU_TIME = 88;
    public static final int PROFILE_COLUMN_CALLS_CPU_TIME = 89;
    public static final int PROFILE_COLUMN_DIFF_ELAPSED_TIME = 90;
    public static final int PROFILE_COLUMN_DIFF_ELAPSED_EXCLUSIVE_TIME = 91;
    public static final int PROFILE_COLUMN_DIFF_IO_TIME = 92;
    public static final int PROFILE_COLUMN_DIFF_IO_EXCLUSIVE_TIME = 93;
    /**
     * Ids 94 and 95 describe the call count plus the recursive count of the methods it calls; 95
     * is the difference form. Each text spans two joined literals but takes one slot.
     */
    public static final int PROFILE_COLUMN_TOTAL_CALL_COUNT = 94;
    public static final int PROFILE_COLUMN_DIFF_TOTAL_CALL_COUNT = 95;
    /**
     * Ids 96 to 124 are short headers matching the long descriptions, with "Shallow" marking the
     * method-only variant. Slot 97 "CPU" matches 68, an offset of 29, but 116 "Δ Calls CPU"
     * matches 88, an offset of 28. Because the offset is not constant, headers must be reached
     * through their own constants, never by adding a fixed distance.
     */
    public static final int PROFILE_SHORT_COLUMN_NAME = 96;
    public static final int PROFILE_SHORT_COLUMN_CPU_TIME = 97;
    public static final int PROFILE_SHORT_COLUMN_CPU_EXCLUSIVE_TIME = 98;
    public static final int PROFILE_SHORT_COLUMN_BLOCKED_TIME = 99;
    public static final int PROFILE_SHORT_COLUMN_BLOCKED_EXCLUSIVE_TIME = 100;
    public static final int PROFILE_SHORT_COLUMN_WAIT_TIME = 101;
    public static final int PROFILE_SHORT_COLUMN_WAIT_EXCLUSIVE_TIME = 102;
    public static final int PROFILE_SHORT_COLUMN_CALL_COUNT = 103;
    public static final int PROFILE_SHORT_COLUMN_ELAPSED_TIME = 104;
    public static final int PROFILE_SHORT_COLUMN_ELAPSED_EXCLUSIVE_TIME = 105;
    public static final int PROFILE_SHORT_COLUMN_IO_TIME = 106;
    public static final int PROFILE_SHORT_COLUMN_IO_EXCLUSIVE_TIME = 107;
    public static final int PROFILE_SHORT_COLUMN_DIFF_CPU_TIME = 108;
    public static final int PROFILE_SHORT_COLUMN_DIFF_CPU_EXCLUSIVE_TIME = 109;
    public static final int PROFILE_SHORT_COLUMN_DIFF_BLOCKED_TIME = 110;
    public static final int PROFILE_SHORT_COLUMN_DIFF_BLOCKED_EXCLUSIVE_TIME =
        111;
    public static final int PROFILE_SHORT_COLUMN_DIFF_WAIT_TIME = 112;
    public static final int PROFILE_SHORT_COLUMN_DIFF_WAIT_EXCLUSIVE_TIME = 113;
    public static final int PROFILE_SHORT_COLUMN_DIFF_CALL_COUNT = 114;
    public static final int PROFILE_SHORT_COLUMN_DIFF_CALLS_COUNT = 115;
    public static final int PROFILE_SHORT_COLUMN_DIFF_CALLS_CPU_TIME = 116;
    public static final int PROFILE_SHORT_COLUMN_DIFF_ELAPSED_TIME = 117;
    public static final int PROFILE_SHORT_COLUMN_DIFF_ELAPSED_EXCLUSIVE_TIME =
        118;
    public static final int PROFILE_SHORT_COLUMN_DIFF_IO_TIME = 119;
    public static final int PROFILE_SHORT_COLUMN_DIFF_IO_EXCLUSIVE_TIME = 120;
    /**
     * Ids 121 to 124 finish the short headers out of the earlier order. Slots 121 "Calls From" and
     * 122 "Calling CPU" are plain forms whose difference headers sit at 115 and 116. Slot 123
     * "Total Calls" and its delta at 124 follow.
     */
    public static final int PROFILE_SHORT_COLUMN_CALLS_COUNT = 121;
    public static final int PROFILE_SHORT_COLUMN_CALLS_CPU_TIME = 122;
    public static final int PROFILE_SHORT_COLUMN_TOTAL_CALL_COUNT = 123;
    public static final int PROFILE_SHORT_COLUMN_DIFF_TOTAL_CALL_COUNT = 124;
    /**
     * Ids 125 to 136 describe the memory columns in full sentences. They cover initial and final
     * objects (125 to 128), new objects overall and by this method only (129 to 132), garbage
     * collected objects (133, 134) and the balance (135, 136). Each count entry is followed by its
     * size-in-bytes entry.
     */
    public static final int PROFILE_COLUMN_MEM_INITIAL_NUM = 125;
    public static final int PROFILE_COLUMN_MEM_INITIAL_SIZE = 126;
    public static final int PROFILE_COLUMN_MEM_FINAL_NUM = 127;
    public static final int PROFILE_COLUMN_MEM_FINAL_SIZE = 128;
    public static final int PROFILE_COLUMN_MEM_ALLOC_NUM = 129;
    public static final int PROFILE_COLUMN_MEM_ALLOC_NUM_EXCLUSIVE = 130;
    public static final int PROFILE_COLUMN_MEM_ALLOC_SIZE = 131;
    public static final int PROFILE_COLUMN_MEM_ALLOC_SIZE_EXCLUSIVE = 132;
    public static final int PROFILE_COLUMN_MEM_FREED_NUM = 133;
    public static final int PROFILE_COLUMN_MEM_FREED_SIZE = 134;
    /**
     * Ids 135 and 136 define the balance in words as final minus initial. A use case starting with
     * 40 objects and ending with 55 has a balance of 55 − 40 = 15, and ending with 30 would give
     * −10.
     */
    public static final int PROFILE_COLUMN_MEM_DELTA_NUM = 135;
    public static final int PROFILE_COLUMN_MEM_DELTA_SIZE = 136;
    /**
     * Ids 137 to 148 repeat the twelve memory descriptions with "Difference in" in front, in the
     * same count-then-size order. Each difference id is its plain id plus 12: 137 − 125 = 12 and
     * 148 − 136 = 12.
     */
    public static final int PROFILE_COLUMN_MEM_DIFF_INITIAL_NUM = 137;
    public static final int PROFILE_COLUMN_MEM_DIFF_INITIAL_SIZE = 138;
    public static final int PROFILE_COLUMN_MEM_DIFF_FINAL_NUM = 139;
    public static final int PROFILE_COLUMN_MEM_DIFF_FINAL_SIZE = 140;
    public static final int PROFILE_COLUMN_MEM_DIFF_ALLOC_NUM = 141;
    public static final int PROFILE_COLUMN_MEM_DIFF_ALLOC_NUM_EXCLUSIVE = 142;
    public static final int PROFILE_COLUMN_MEM_DIFF_ALLOC_SIZE = 143;
    public static final int PROFILE_COLUMN_MEM_DIFF_ALLOC_SIZE_EXCLUSIVE = 144;
    public static final int PROFILE_COLUMN_MEM_DIFF_FREED_NUM = 145;
    public static final int PROFILE_COLUMN_MEM_DIFF_FREED_SIZE = 146;
    public static final int PROFILE_COLUMN_MEM_DIFF_DELTA_NUM = 147;
    public static final int PROFILE_COLUMN_MEM_DIFF_DELTA_SIZE = 148;
    /**
     * Ids 149 to 156 describe the reference-view columns. Number and size of objects are 149 and
     * 150, and retained number and size are 151 and 152. The difference forms 153 to 156 follow in
     * the same order, each 4 above its plain form.
     */
    public static final int PROFILE_COLUMN_REF_NUM = 149;
    public static final int PROFILE_COLUMN_REF_SIZE = 150;
    public static final int PROFILE_COLUMN_REF_DOMINATE_NUM = 151;
    public static final int PROFILE_COLUMN_REF_DOMINATE_SIZE = 152;
    public static final int PROFILE_COLUMN_REF_NUM_DIFF = 153;
    public static final int PROFILE_COLUMN_REF_SIZE_DIFF = 154;
    public static final int PROFILE_COLUMN_REF_DOMINATE_NUM_DIFF = 155;
    public static final int PROFILE_COLUMN_REF_DOMINATE_SIZE_DIFF = 156;
    /**
     * Ids 157 to 164 are short headers for those reference columns, each exactly 8 above its
     * description. Slot 157 "Number" matches 149, and 164 "Δ Retained Size" matches 156.
     */
    public static final int PROFILE_COLUMN_REF_SHORT_NUM = 157;
    public static final int PROFILE_COLUMN_REF_SHORT_SIZE = 158;
    public static final int PROFILE_COLUMN_REF_SHORT_DOMINATE_NUM = 159;
    public static final int PROFILE_COLUMN_REF_SHORT_DOMINATE_SIZE = 160;
    public static final int PROFILE_COLUMN_REF_SHORT_NUM_DIFF = 161;
    public static final int PROFILE_COLUMN_REF_SHORT_SIZE_DIFF = 162;
    public static final int PROFILE_COLUMN_REF_SHORT_DOMINATE_NUM_DIFF = 163;
    public static final int PROFILE_COLUMN_REF_SHORT_DOMINATE_SIZE_DIFF = 164;
    /**
     * Ids 165 to 188 are short memory headers, each 40 above its description at 125 to 148. Slot
     * 165 matches 125, 175 "Balance" matches the final-minus-initial text at 135, and 188 "Δ
     * Balance Size" matches 148.
     */
    public static final int PROFILE_COLUMN_MEM_SHORT_INITIAL_NUM = 165;
    public static final int PROFILE_COLUMN_MEM_SHORT_INITIAL_SIZE = 166;
    public static final int PROFILE_COLUMN_MEM_SHORT_FINAL_NUM = 167;
    public static final int PROFILE_COLUMN_MEM_SHORT_FINAL_SIZE = 168;
    public static final int PROFILE_COLUMN_MEM_SHORT_ALLOC_NUM = 169;
    public static final int PROFILE_COLUMN_MEM_SHORT_ALLOC_NUM_EXCLUSIVE = 170;
    public static final int PROFILE_COLUMN_MEM_SHORT_ALLOC_SIZE = 171;
    public static final int PROFILE_COLUMN_MEM_SHORT_ALLOC_SIZE_EXCLUSIVE = 172;
    public static final int PROFILE_COLUMN_MEM_SHORT_FREED_NUM = 173;
    public static final int PROFILE_COLUMN_MEM_SHORT_FREED_SIZE = 174;
    public static final int PROFILE_COLUMN_MEM_SHORT_DELTA_NUM = 175;
    public static final int PROFILE_COLUMN_MEM_SHORT_DELTA_SIZE = 176;
    public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_INITIAL_NUM = 177;
    public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_INITIAL_SIZE = 178;
    public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_FINAL_NUM = 179;
    public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_FINAL_SIZE = 180;
    public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_ALLOC_NUM = 181;
    public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_ALLOC_NUM_EXCLUSIVE =
        182;
    public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_ALLOC_SIZE = 183;
    public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_ALLOC_SIZE_EXCLUSIVE =
        184;
    public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_FREED_NUM = 185;
    public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_FREED_SIZE = 186;
    public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_DELTA_NUM = 187;
    public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_DELTA_SIZE = 188;
    public static final int PROFILE_COLUMN_REF_NUM_TOTAL = 189;
    public static final int PROFILE_COLUMN_REF_SIZE_TOTAL = 190;
    public static final int PROFILE_COLUMN_REF_NUM_RETAINED = 191;
    public static final int PROFILE_COLUMN_REF_SIZE_RETAINED = 192;
    public static final int PROFILE_COLUMN_REF_DIFF_NUM_TOTAL = 193;
    public static final int PROFILE_COLUMN_REF_DIFF_SIZE_TOTAL = 194;
    public static final int PROFILE_COLUMN_REF_DIFF_NUM_RETAINED = 195;
    public static final int PROFILE_COLUMN_REF_DIFF_SIZE_RETAINED = 196;
    /**
     * Ids 197 to 212 are grouping and scope choices. Slot 197 holds the angle-bracketed "<no
     * options>", and 198 to 204 run from "ThreadGroup" to "Class".
     */
    public static final int PROFILE_SCOPE_NO_OPTIONS = 197;
    public static final int PROFILE_SCOPE_THREADGROUPS = 198;
    public static final int PROFILE_SCOPE_THREADS = 199;
    public static final int PROFILE_SCOPE_STACKS = 200;
    public static final int PROFILE_SCOPE_METHODS = 201;
    public static final int PROFILE_SCOPE_SINGLE_METHOD = 202;
    public static final int PROFILE_SCOPE_METHODS_EXCLUSIVE = 203;
    public static final int PROFILE_SCOPE_CLASSES = 204;
    /**
     * Id 205 is a single hyphen, the only punctuation-only entry in the scope run.
     */
    public static final int PROFILE_SCOPE_SEPARATOR = 205;
    /**
     * Ids 206 and 207 take two arguments each, in "ThreadGroup {0} {1}" and "Thread {0} {1}". The
     * identical patterns recur at 218 and 219 as separate slots.
     */
    public static final int PROFILE_SCOPE_THREADGROUP = 206;
    public static final int PROFILE_SCOPE_THREAD = 207;
    /**
     * Ids 208 to 212 cover reference views, and the id names do not match the texts word for word.
     * ROOT_PATH (210) is "Shortest Path to GC Root", ROOT_PATH_10 (211) is "10 Paths to GC Roots",
     * and ROOT_PATH_ALL (212) reads "100 Paths to GC Roots".
     */
    public static final int PROFILE_SCOPE_DIRECT = 208;
    public static final int PROFILE_SCOPE_DOMINATOR = 209;
    public static final int PROFILE_SCOPE_ROOT_PATH = 210;
    public static final int PROFILE_SCOPE_ROOT_PATH_10 = 211;
    public static final int PROFILE_SCOPE_ROOT_PATH_ALL = 212;
    /**
     * Ids 213 and 214 frame a path search. In 213, {0} and {1} are written as "{0}({1})" with no
     * space between them. Id 214 adds {2} for the number found, so it needs the three-argument
     * format; arguments "Foo", 7 and 3 give "...Foo(7) 3 paths found".
     */
    public static final int PROFILE_ROOT_FIND_BEGIN = 213;
    public static final int PROFILE_ROOT_FIND_END = 214;
    /**
     * Ids 215 and 216 each wrap one argument, in "Profiling {0}" and "Use case {0}".
     */
    public static final int PROFILE_EDITOR_TAB_TOOLTIP_FORMAT = 215;
    public static final int PROFILE_USE_CASE_FORMAT = 216;
    /**
     * Id 217 is "<no name>". Ids 218 and 219 repeat the two-placeholder ThreadGroup and Thread
     * patterns of 206 and 207.
     */
    public static final int PROFILE_THREADGROUP_NO_NAME = 217;
    public static final int PROFILE_THREADGROUP_NAME_FORMAT = 218;
    public static final int PROFILE_THREAD_NAME_FORMAT = 219;
    /**
     * Ids 220 to 225 are button tooltips whose texts name a CTRL shortcut. Slots 226 to 231 hold
     * the mnemonic letters in the same order, each 6 above its tooltip and equal to the shortcut
     * letter. For example, 220 "Restart (CTRL + N)" pairs with 226 "N", and 223 "Resume (CTRL +
     * R)", stored under RUN, pairs with 229 "R".
     */
    public static final int PROFILE_RESTART_BUTTON_TOOLTIP = 220;
    public static final int PROFILE_SNAPSHOT_BUTTON_TOOLTIP = 221;
    public static final int PROFILE_TERMINATE_BUTTON_TOOLTIP = 222;
    public static final int PROFILE_RUN_BUTTON_TOOLTIP = 223;
    public static final int PROFILE_PAUSE_BUTTON_TOOLTIP = 224;
    public static final int PROFILE_CLEAR_BUTTON_TOOLTIP = 225;
    public static final int PROFILE_RESTART_BUTTON_MNEMONIC = 226;
    public static final int PROFILE_SNAPSHOT_BUTTON_MNEMONIC = 227;
    public static final int PROFILE_TERMINATE_BUTTON_MNEMONIC = 228;
    public static final int PROFILE_RUN_BUTTON_MNEMONIC = 229;
    public static final int PROFILE_PAUSE_BUTTON_MNEMONIC = 230;
    public static final int PROFILE_CLEAR_BUTTON_MNEMONIC = 231;
    /**
     * Ids 232 to 235 follow the same scheme for previous and next use case, at an offset of 2.
     * Slot 232 names CTRL + P and 234 is "P"; 233 names CTRL + E and 235 is "E".
     */
    public static final int PROFILE_LEFT_BUTTON_TOOLTIP = 232;
    public static final int PROFILE_RIGHT_BUTTON_TOOLTIP = 233;
    public static final int PROFILE_LEFT_BUTTON_MNEMONIC = 234;
    public static final int PROFILE_RIGHT_BUTTON_MNEMONIC = 235;
    /**
     * Ids 236 to 252 hold three parallel lists for cut, copy, paste, new event, new group and
     * color. There are five labels (236 to 240), six ALT tooltips (241 to 246) and six mnemonic
     * letters (247 to 252). Tooltip and mnemonic sit 6 apart, so 241 "ALT + T" pairs with 247 "T"
     * and 246 "ALT + L" with 252 "L". The color entry has no label, so labels sit 5 before their
     * tooltips.
     */
    public static final int PROFILE_CUT_LABEL = 236;
    public static final int PROFILE_COPY_LABEL = 237;
    public static final int PROFILE_PASTE_LABEL = 238;
    public static final int PROFILE_ADDEVENT_LABEL = 239;
    public static final int PROFILE_ADDGROUP_LABEL = 240;
    public static final int PROFILE_CUT_TOOLTIP = 241;
    public static final int PROFILE_COPY_TOOLTIP = 242;
    public static final int PROFILE_PASTE_TOOLTIP = 243;
    public static final int PROFILE_ADDEVENT_TOOLTIP = 244;
    public static final int PROFILE_ADDGROUP_TOOLTIP = 245;
    public static final int PROFILE_CHOOSECOLOR_TOOLTIP = 246;
    public static final int PROFILE_CUT_MNEMONIC = 247;
    public static final int PROFILE_COPY_MNEMONIC = 248;
    public static final int PROFILE_PASTE_MNEMONIC = 249;
    public static final int PROFILE_ADDEVENT_MNEMONIC = 250;
    public static final int PROFILE_ADDGROUP_MNEMONIC = 251;
    public static final int PROFILE_CHOOSECOLOR_MNEMONIC = 252;
    /**
     * Ids 253 to 259 are file-reading error texts. Slots 253 and 254 carry the file name as {0},
     * with 254 placing it at the end; 255 to 259 take no argument.
     */
    public static final int PROFILE_FILE_SERIES_MUST_EXIST = 253;
    public static final int PROFILE_CANT_READ_DIRECTORY = 254;
    public static final int PROFILE_FILE_NO_MAGIC = 255;
    public static final int PROFILE_FILE_NO_CATALOG = 256;
    public static final int PROFILE_FILE_NO_CATALOG_1 = 257;
    public static final int PROFILE_FILE_NO_CATALOG_2 = 258;
    public static final int PROFILE_FILE_END_OF_SECTION_NOT_FOUND = 259;
    /**
     * Ids 260 to 263 are comparison choices. Slot 262 is only "{0}", so its text comes entirely
     * from the argument, and 263 ends in an ellipsis.
     */
    public static final int PROFILE_DIFF_NONE = 260;
    public static final int PROFILE_DIFF_PREVIOUS = 261;
    public static final int PROFILE_DIFF_SESSION_USECASE = 262;
    public static final int PROFILE_DIFF_OTHER_SESSION = 263;
    /**
     * Ids 264 to 271 are field labels in which an ampersand comes before one letter, as in
     * "N&ame:" at 266. Slots 268 to 270 are the plain words "Off", "Strict" and "Auto", with no
     * ampersand.
     */
    public static final int CONFIGURATION_EVENT_TABLE_LABEL = 264;
    public static final int CONFIGURATION_EVENT_ID_LABEL = 265;
    public static final int CONFIGURATION_EVENT_NAME_LABEL = 266;
    public static final int CONFIGURATION_EVENT_DMS_LABEL = 267;
    public static final int CONFIGURATION_EVENT_DMS_OFF = 268;
    public static final int CONFIGURATION_EVENT_DMS_STRICT = 269;
    public static final int CONFIGURATION_EVENT_DMS_AUTO = 270;
    public static final int CONFIGURATION_EVENT_DMSSTARTID_LABEL = 271;
    /**
     * Id 272 is the tooltip "Select from Sample History". Ids 273 to 275 are prefixes ending in a
     * colon and a trailing space, such as "CPU Profiling: " at 274, so text joined straight after
     * them is already spaced.
     */
    public static final int PROFILE_SLIDER_TOOLTIP = 272;
    public static final int PROFILE_MEM_PROCESS_LABEL_PREFIX = 273;
    public static final int PROFILE_CPU_PROCESS_LABEL_PREFIX = 274;
    public static final int PROFILE_PROCESS_LABEL_PREFIX = 275;
    /**
     * Ids 276 to 282 are page names. Slots 276 and 284 both read "Profiler", and 281 and 294 both
     * read "Events", yet each id keeps its own slot.
     */
    public static final int PROFILER_PAGE_NAME = 276;
    public static final int PROFILER_TIME_PAGE_NAME = 277;
    public static final int PROFILER_TIME_FILTER_PAGE_NAME = 278;
    public static final int PROFILER_TIME_COLLECT_PAGE_NAME = 279;
    public static final int PROFILER_TIME_REPORT_PAGE_NAME = 280;
    public static final int PROFILER_EVENT_PAGE_NAME = 281;
    public static final int PROFILER_MEMORY_PAGE_NAME = 282;
    public static final int PROFILER_PAGE_TOOLTIP = 283;
    public static final int PROFILER_TITLE = 284;
    /**
     * Id 285 takes two arguments in "Profiling: Run {0} {1}"; 283 and 286 are plain text.
     */
    public static final int PROFILER_RUN_TITLE = 285;
    public static final int CONFIGURATION_PROFILE_TAB = 286;
    /**
     * Ids 287 to 294 name views: three CPU views (287 to 289), four memory views (290 to 293),
     * then "Events" at 294.
     */
    public static final int PROFILER_TIME_DASHBOARD_EDITOR_NAME = 287;
    public static final int PROFILER_TIME_STACKS_EDITOR_NAME = 288;
    public static final int PROFILER_TIME_HOTSPOTS_EDITOR_NAME = 289;
    public static final int PROFILER_MEMORY_DASHBOARD_EDITOR_NAME = 290;
    public static final int PROFILER_MEMORY_STACKS_EDITOR_NAME = 291;
    public static final int PROFILER_MEMORY_HOTSPOTS_EDITOR_NAME = 292;
    public static final int PROFILER_MEMORY_REFERENCE_EDITOR_NAME = 293;
    public static final int PROFILER_EVENT_EDITOR_NAME = 294;
    /**
     * Ids 295 to 298 are message texts. Slots 295 and 296 take one argument each; 296 places it
     * mid-sentence in "There are no other {0} profiler open sessions".
     */
    public static final int PROFILER_CANT_OPEN_NODE = 295;
    public static final int PROFILER_NO_OPEN_SESSIONS = 296;
    public static final int PROFILER_NO_OPEN_SESSION_HAS_USE_CASE = 297;
    public static final int PROFILER_SELECT_USE_CASE_TITLE = 298;
    /**
     * Ids 299 to 315 label sampling settings. Three error texts state numeric rules in words: 301
     * wants a sample interval above 0, 302 accepts an update interval of 0 or at least 5, and 303
     * wants a slider depth above 0. These numbers are plain text, so a change of limit also needs
     * an edit here.
     */
    public static final int CONFIGURATION_SAMPLE_MANUAL_LABEL = 299;
    public static final int CONFIGURATION_SAMPLE_INTERVAL_LABEL = 300;
    public static final int CONFIGURATION_SAMPLE_INTERVAL_ERROR = 301;
    public static final int CONFIGURATION_MEMORY_INTERVAL_ERROR = 302;
    public static final int CONFIGURATION_SLIDER_ERROR = 303;
    public static final int CONFIGURATION_UPDATE_INTERVAL_LABEL = 304;
    /**
     * Ids 305 to 310 form two triples, include and exclude, each a label, a button text and a
     * title. The two button texts differ only in where the ampersand sits, "&Edit..." at 306 and
     * "Ed&it..." at 309, so they carry different mnemonic letters.
     */
    public static final int CONFIGURATION_SAMPLE_INCLUDED_CLASSES_LABEL = 305;
    public static final int CONFIGURATION_SAMPLE_INCLUDED_CLASSES_BUTTON = 306;
    public static final int CONFIGURATION_SAMPLE_INCLUDED_CLASSES_TITLE = 307;
    public static final int CONFIGURATION_SAMPLE_IGNORED_CLASSES_LABEL = 308;
    public static final int CONFIGURATION_SAMPLE_IGNORED_CLASSES_BUTTON = 309;
    public static final int CONFIGURATION_SAMPLE_IGNORED_CLASSES_TITLE = 310;
    public static final int CONFIGURATION_SAMPLE_STARTUP_CONNECT = 311;
    public static final int CONFIGURATION_SAMPLE_USE_API_LABEL = 312;
    public static final int CONFIGURATION_SAMPLE_IGNORED_INSTANCES_LABEL = 313;
    public static final int CONFIGURATION_SAMPLE_INCLUDED_INSTANCES_LABEL = 314;
    public static final int CONFIGURATION_SLIDER_DEPTH_LABEL = 315;
    /**
     * Ids 316 to 321 are memory monitor texts. Slot 316 has a trailing space, and 320 and 321
     * begin with "K", as in "K available", so a number can be written directly before them.
     */
    public static final int MEMORY_MONITOR_WINDOW_TITLE = 316;
    public static final int MEMORY_MONITOR_SELECT_UPDATE_TIME = 317;
    public static final int MEMORY_MONITOR_SELECT_MONITOR_TIME = 318;
    public static final int MEMORY_MONITOR_FORCE_GC = 319;
    public static final int MEMORY_MONITOR_K_AVAILABLE = 320;
    public static final int MEMORY_MONITOR_K_USED = 321;
    /**
     * Ids 322 to 327 are window and log texts. Slots 324 "Elapsed time " and 325 ", execution time
     * " are fragments whose edge spaces and comma read correctly only when values are joined
     * between them.
     */
    public static final int CALL_TREE_WINDOW_SHORT_TITLE = 322;
    public static final int METHOD_TRACK_WINDOW_TITLE = 323;
    public static final int METHOD_TRACK_WINDOW_MSG_ELAPSED_TIME = 324;
    public static final int METHOD_TRACK_WINDOW_MSG_EXECUTION_TIME = 325;
    public static final int LOG_MSG_PERFORMING_GC = 326;
    public static final int LOG_MSG_PROCESS_NORMAL_END = 327;
    /**
     * Ids 328 to 333 are a table title ending in a colon and space, followed by five column
     * headers.
     */
    public static final int PROFILER_TABLE_TITLE = 328;
    public static final int PROFILER_TABLE_CLASS_COLUMN_TITLE = 329;
    public static final int PROFILER_TABLE_NAME_COLUMN_TITLE = 330;
    public static final int PROFILER_TABLE_CALLCOUNT_COLUMN_TITLE = 331;
    public static final int PROFILER_TABLE_CUMULATIVE_COLUMN_TITLE = 332;
    public static final int PROFILER_TABLE_ELAPSED_COLUMN_TITLE = 333;
    /**
     * Ids 334 to 338 are memory-use table headers and a "Snapshot: " title. Slots 339 to 343 are
     * button texts, a filter label and two titles.
     */
    public static final int PROFILERMEMORY_USE_TABLE_PACKAGE_COLUMN = 334;
    public static final int PROFILERMEMORY_USE_TABLE_NAME_COLUMN = 335;
    public static final int PROFILERMEMORY_USE_TABLE_INSTANCES_COLUMN = 336;
    public static final int PROFILERMEMORY_USE_TABLE_SIZE_COLUMN = 337;
    public static final int PROFILERMEMORY_USE_TABLE_SNAPSHOT_TITLE = 338;
    public static final int GENERATE_SNAPSHOT_BUTTON = 339;
    public static final int GENERATE_DIFF_BUTTON = 340;
    public static final int CLASS_FILTER_LABEL = 341;
    public static final int GENERATE_DIFF_TITLE = 342;
    public static final int PROFILER_MEMORY_USE_TABLE_TITLE = 343;
    /**
     * Ids 344 to 349 pair three tab names with hint texts, in tab-then-hint order. Slots 346
     * "Snapshot " and 348 "Difference table " keep a trailing space.
     */
    public static final int PROFILERMEMORY_USE_TABLE_MAIN_TAB = 344;
    public static final int PROFILERMEMORY_USE_TABLE_MAIN_TAB_HINT = 345;
    public static final int PROFILERMEMORY_USE_TABLE_SNAPSHOT_TAB = 346;
    public static final int PROFILERMEMORY_USE_TABLE_SNAPSHOT_TAB_HINT = 347;
    public static final int PROFILERMEMORY_USE_TABLE_DIFF_TAB = 348;
    public static final int PROFILERMEMORY_USE_TABLE_DIFF_TAB_HINT = 349;
    /**
     * Ids 350 to 354 are a selection prompt, a window list title and three close commands of
     * widening reach: this window, this process's windows, then all profiler windows.
     */
    public static final int SELECT_DIFF_SOURCE = 350;
    public static final int PROFILER_WINDOW_TRACKER_TITLE = 351;
    public static final int PROFILERWINDOWTRACKER_CLOSE_THIS_WINDOW = 352;
    public static final int PROFILERWINDOWTRACKER_CLOSE_PROCESS_WINDOWS = 353;
    public static final int PROFILERWINDOWTRACKER_CLOSE_PROFILER_WINDOWS = 354;
    /**
     * Ids 355 to 358 are a title ending in a colon and space, followed by three column headers.
     */
    public static final int PROFILER_METHOD_MEMORY_USE_TABLE_TITLE = 355;
    public static final int PROFILER_METHOD_MEMORY_USE_TABLE_CLASS_COLUMN =
        356;
    public static final int PROFILER_METHOD_MEMORY_USE_TABLE_METHOD_COLUMN =
        357;
    public static final int PROFILER_METHOD_MEMORY_USE_TABLE_MEMORY_COLUMN =
        358;
    /**
     * Ids 359 to 380 are texts for an HTML results page. They start with a heading, a title and a
     * file type label, followed by six main-table headers (362 to 367). Section labels come next,
     * some ending in " :" (371, 372, 374). The caller and called headers at 375 to 380 repeat
     * "Class", "Method" and "Hit%".
     */
    public static final int PROFILER_HTML_JDEV_PROFILER = 359;
    public static final int PROFILER_HTML_RESULT_TITLE = 360;
    public static final int PROFILER_HTML_FILE_TYPE_LABEL = 361;
    public static final int PROFILER_HTML_MAIN_CLASS_COLUMN_TITLE = 362;
    public static final int PROFILER_HTML_MAIN_METHOD_COLUMN_TITLE = 363;
    public static final int PROFILER_HTML_MAIN_HITS_COLUMN_TITLE = 364;
    public static final int PROFILER_HTML_MAIN_ONSTACK_COLUMN_TITLE = 365;
    public static final int PROFILER_HTML_MAIN_HITST_COLUMN_TITLE = 366;
    public static final int PROFILER_HTML_MAIN_ONSTACKT_COLUMN_TITLE = 367;
    public static final int PROFILER_HTML_METHOD_LABEL = 368;
    public static final int PROFILER_HTML_TOPSTACK_LABEL = 369;
    public static final int PROFILER_HTML_ONSTACK_LABEL = 370;
    public static final int PROFILER_HTML_CALL_FROM_LABEL = 371;
    public static final int PROFILER_HTML_CALLS_LABEL = 372;
    public static final int PROFILER_HTML_CALL_INSIDE_LABEL = 373;
    public static final int PROFILER_HTML_SAMPLES = 374;
    public static final int PROFILER_HTML_CALLER_CLASS_COLUMN_TITLE = 375;
    public static final int PROFILER_HTML_CALLER_METHOD_COLUMN_TITLE = 376;
    public static final int PROFILER_HTML_CALLER_HITS_COLUMN_TITLE = 377;
    public static final int PROFILER_HTML_CALLED_CLASS_COLUMN_TITLE = 378;
    public static final int PROFILER_HTML_CALLED_METHOD_COLUMN_TITLE = 379;
    public static final int PROFILER_HTML_CALLED_HITS_COLUMN_TITLE = 380;
    /**
     * Ids 381 to 386 are action texts, each marking its mnemonic with an ampersand, as in "Save
     * &All to HTML..." at 384.
     */
    public static final int PROFILER_TIME_HTML_SAVE_ACTION = 381;
    public static final int PROFILER_TIME_FILE_SAVE_ACTION = 382;
    public static final int PROFILER_TIME_FIND_SRC_ACTION = 383;
    public static final int PROFILER_MEMORY_HTML_SAVE_ALL_ACTION = 384;
    public static final int PROFILER_MEMORY_GET_DETAILS_ACTION = 385;
    public static final int PROFILER_MEMORY_SET_SETTINGS_ACTION = 386;
    /**
     * Id 387 holds "NS", the same text as PROFILE_NS at 622, in a separate slot.
     */
    public static final int PROFILER_TIME_NO_RESULT = 387;
    /**
     * Ids 388 to 390 are table titles ending in a colon and space. Slots 391 to 397 are the sample
     * table's short headers, and 398 to 404 their tooltips in the same order, 7 apart. For
     * example, 394 "Hit%" goes with 401, the percentage of time spent directly in the method.
     */
    public static final int PROFILER_TIME_TABLE_TITLE = 388;
    public static final int PROFILER_MEMORY_TABLE_TITLE = 389;
    public static final int PROFILER_MEMORY_DETAIL_TABLE_TITLE = 390;
    public static final int PROFILER_TIME_TABLE_CLASS_COLUMN_TITLE = 391;
    public static final int PROFILER_TIME_TABLE_METHOD_COLUMN_TITLE = 392;
    public static final int PROFILER_TIME_TABLE_SIGN_COLUMN_TITLE = 393;
    public static final int PROFILER_TIME_TABLE_HITP_COLUMN_TITLE = 394;
    public static final int PROFILER_TIME_TABLE_HITT_COLUMN_TITLE = 395;
    public static final int PROFILER_TIME_TABLE_ONSTACKP_COLUMN_TITLE = 396;
    public static final int PROFILER_TIME_TABLE_ONSTACKT_COLUMN_TITLE = 397;
    public static final int PROFILER_TIME_TABLE_CLASS_COLUMN_TOOLTIP = 398;
    public static final int PROFILER_TIME_TABLE_METHOD_COLUMN_TOOLTIP = 399;
    public static final int PROFILER_TIME_TABLE_SIGN_COLUMN_TOOLTIP = 400;
    public static final int PROFILER_TIME_TABLE_HITP_COLUMN_TOOLTIP = 401;
    public static final int PROFILER_TIME_TABLE_HITT_COLUMN_TOOLTIP = 402;
    public static final int PROFILER_TIME_TABLE_ONSTACKP_COLUMN_TOOLTIP = 403;
    public static final int PROFILER_TIME_TABLE_ONSTACKT_COLUMN_TOOLTIP = 404;
    /**
     * Ids 405 to 414 are tooltips for the caller and called tables, five each. Both sets repeat
     * the class, method and signature texts and differ only in their percentage and time
     * sentences, "While Called by" versus "While Calling".
     */
    public static final int PROFILER_TIME_CALLER_TABLE_CLASS_COLUMN_TOOLTIP =
        405;
    public static final int PROFILER_TIME_CALLER_TABLE_METHOD_COLUMN_TOOLTIP =
        406;
    public static final int PROFILER_TIME_CALLER_TABLE_SIGN_COLUMN_TOOLTIP =
        407;
    public static final int PROFILER_TIME_CALLER_TABLE_HITP_COLUMN_TOOLTIP =
        408;
    public static final int PROFILER_TIME_CALLER_TABLE_HITT_COLUMN_TOOLTIP =
        409;
    public static final int PROFILER_TIME_CALLED_TABLE_CLASS_COLUMN_TOOLTIP =
        410;
    public static final int PROFILER_TIME_CALLED_TABLE_METHOD_COLUMN_TOOLTIP =
        411;
    public static final int PROFILER_TIME_CALLED_TABLE_SIGN_COLUMN_TOOLTIP =
        412;
    public static final int PROFILER_TIME_CALLED_TABLE_HITP_COLUMN_TOOLTIP =
        413;
    public static final int PROFILER_TIME_CALLED_TABLE_HITT_COLUMN_TOOLTIP =
        414;
    /**
     * Ids 415 to 424 are a column dialog title and nine labels; the one named
     * SETTINGS_NAME_COLUMN_TITLE (416) holds "&Package". The three difference labels put their
     * ampersands on other letters, as in "CP&U Difference" at 422, so they do not share a mnemonic
     * with "&CPU", "&Wait" or "&Blocked".
     */
    public static final int PROFILER_TIME_SETTINGS_COLUMNS = 415;
    public static final int PROFILER_TIME_SETTINGS_NAME_COLUMN_TITLE = 416;
    public static final int PROFILER_TIME_SETTINGS_PERCENT_COLUMN_TITLE = 417;
    public static final int PROFILER_TIME_SETTINGS_CPU_COLUMN_TITLE = 418;
    public static final int PROFILER_TIME_SETTINGS_COUNT_COLUMN_TITLE = 419;
    public static final int PROFILER_TIME_SETTINGS_BLOCKED_COLUMN_TITLE = 420;
    public static final int PROFILER_TIME_SETTINGS_WAIT_COLUMN_TITLE = 421;
    public static final int PROFILER_TIME_SETTINGS_CPU_DIFF_COLUMN_TITLE = 422;
    public static final int PROFILER_TIME_SETTINGS_WAIT_DIFF_COLUMN_TITLE = 423;
    public static final int PROFILER_TIME_SETTINGS_BLOCKED_DIFF_COLUMN_TITLE =
        424;
    /**
     * Ids 425 to 431 are two group headings, each followed by option labels, then two show
     * options. The package option appears twice with its ampersand on different letters,
     * "Pac&kage" at 426 and "Packa&ge" at 429, so the two keep distinct mnemonics.
     */
    public static final int PROFILER_TIME_SETTINGS_SHOW_IN_METHOD_NAME = 425;
    public static final int PROFILER_TIME_SETTINGS_METHOD_NAME_PACKAGE = 426;
    public static final int PROFILER_TIME_SETTINGS_METHOD_NAME_ARGUMENTS =
        427;
    public static final int PROFILER_TIME_SETTINGS_SHOW_IN_CLASS_NAME = 428;
    public static final int PROFILER_TIME_SETTINGS_CLASS_NAME_PACKAGE = 429;
    public static final int PROFILER_TIME_SETTINGS_HOTSPOT_SHOW_CALLER = 430;
    public static final int PROFILER_TIME_SETTINGS_HOTSPOT_SHOW_CALLEE = 431;
    /**
     * Ids 432 to 441 are short heap table headers, and 442 to 451 their tooltips in the same
     * order, 10 apart. For example, 436 "No. Alloc" matches 446, instances allocated since the
     * last sample.
     */
    public static final int PROFILER_HEAPTABLE_CLASS_COLUMN_TITLE = 432;
    public static final int PROFILER_HEAPTABLE_NB_COLUMN_TITLE = 433;
    public static final int PROFILER_HEAPTABLE_LOC_COLUMN_TITLE = 434;
    public static final int PROFILER_HEAPTABLE_SIZE_COLUMN_TITLE = 435;
    public static final int PROFILER_HEAPTABLE_NB_ALLOC_COLUMN_TITLE = 436;
    public static final int PROFILER_HEAPTABLE_SIZE_ALLOC_COLUMN_TITLE = 437;
    public static final int PROFILER_HEAPTABLE_NB_FREED_COLUMN_TITLE = 438;
    public static final int PROFILER_HEAPTABLE_SIZE_FREED_COLUMN_TITLE = 439;
    public static final int PROFILER_HEAPTABLE_NB_DIFF_COLUMN_TITLE = 440;
    public static final int PROFILER_HEAPTABLE_SIZE_DIFF_COLUMN_TITLE = 441;
    public static final int PROFILER_HEAPTABLE_CLASS_COLUMN_TOOLTIP = 442;
    public static final int PROFILER_HEAPTABLE_NB_COLUMN_TOOLTIP = 443;
    public static final int PROFILER_HEAPTABLE_LOC_COLUMN_TOOLTIP = 444;
    public static final int PROFILER_HEAPTABLE_SIZE_COLUMN_TOOLTIP = 445;
    public static final int PROFILER_HEAPTABLE_NB_ALLOC_COLUMN_TOOLTIP = 446;
    public static final int PROFILER_HEAPTABLE_SIZE_ALLOC_COLUMN_TOOLTIP = 447;
    public static final int PROFILER_HEAPTABLE_NB_FREED_COLUMN_TOOLTIP = 448;
    public static final int PROFILER_HEAPTABLE_SIZE_FREED_COLUMN_TOOLTIP = 449;
    public static final int PROFILER_HEAPTABLE_NB_DIFF_COLUMN_TOOLTIP = 450;
    public static final int PROFILER_HEAPTABLE_SIZE_DIFF_COLUMN_TOOLTIP = 451;
    /**
     * Ids 452 to 462 are a dialog title and ten labels in the header order above, each 21 above
     * its short header and each with its own ampersand letter. For example, 457 "Number
     * &Allocated" corresponds to 436 and 453 "&Class" to 432.
     */
    public static final int PROFILER_HEAPTABLE_SETTINGS_COLUMNS = 452;
    public static final int PROFILER_HEAPTABLE_SETTINGS_CLASS_COLUMN_TITLE =
        453;
    public static final int PROFILER_HEAPTABLE_SETTINGS_NB_COLUMN_TITLE = 454;
    public static final int PROFILER_HEAPTABLE_SETTINGS_LOC_COLUMN_TITLE = 455;
    public static final int PROFILER_HEAPTABLE_SETTINGS_SIZE_COLUMN_TITLE =
        456;
    public static final int PROFILER_HEAPTABLE_SETTINGS_NB_ALLOC_COLUMN_TITLE =
        457;
    public static final int PROFILER_HEAPTABLE_SETTINGS_SIZE_ALLOC_COLUMN_TITLE =
        458;
    public static final int PROFILER_HEAPTABLE_SETTINGS_NB_FREED_COLUMN_TITLE =
        459;
    public static final int PROFILER_HEAPTABLE_SETTINGS_SIZE_FREED_COLUMN_TITLE =
        460;
    public static final int PROFILER_HEAPTABLE_SETTINGS_NB_DIFF_COLUMN_TITLE =
        461;
    public static final int PROFILER_HEAPTABLE_SETTINGS_SIZE_DIFF_COLUMN_TITLE =
        462;
    /**
     * Ids 463 to 465 end in colons. Slot 465 includes the example pattern "java.* !java.lang.*",
     * whose exclamation-mark syntax is what the parser error texts that follow refer to.
     */
    public static final int PROFILER_HEAPTABLE_TOTAL_LINE_TITLE = 463;
    public static final int PROFILER_HEAPTABLE_CLASS_DETAIL_TITLE = 464;
    public static final int PROFILER_HEAPTABLE_FILTER_LABEL = 465;
    /**
     * Ids 466 to 471 are pattern error texts that name the offending character, such as
     * "Unbalanced )" at 467 and "More than one ! in expression" at 470. None takes an argument.
     */
    public static final int PROFILER_WILD_ERROR_AT_END = 466;
    public static final int PROFILER_WILD_ERROR_UNBALANCED_RPAREN = 467;
    public static final int PROFILER_WILD_ERROR_RPAREN_IN_MIDDLE = 468;
    public static final int PROFILER_WILD_ERROR_NOT_IN_MIDDLE = 469;
    public static final int PROFILER_WILD_ERROR_MULTIPLE_NOT = 470;
    public static final int PROFILER_WILD_ERROR_MISSING_LPAREN = 471;
    /**
     * Ids 472 to 475 report version problems. Slots 472 to 474 carry the version as {0}, and 475
     * is a short title.
     */
    public static final int PROFILER_CANT_CONVERT_ERROR = 472;
    public static final int PROFILER_NO_CONVERTER_ERROR = 473;
    public static final int PROFILE_EVENTS_INVALID_VERSION = 474;
    public static final int PROFILE_EVENTS_INVALID_VERSION_TITLE = 475;
    /**
     * Ids 476 to 481 are texts that each begin "Internal error:", with no placeholders.
     */
    public static final int PROFILER_APPEND_OJPS_FILE = 476;
    public static final int PROFILER_CLOSE_BUFFERED_IO = 477;
    public static final int PROFILER_BUFFERED_INPUT_OPEN = 478;
    public static final int PROFILER_BUFFERED_OUTPUT_OPEN = 479;
    public static final int PROFILER_BUFFERED_INPUT_NOT_OPEN = 480;
    public static final int PROFILER_BUFFERED_OUTPUT_NOT_OPEN = 481;
    /**
     * Ids 482 to 501 repeat the column scheme once more. There is a title, six short headers (483
     * to 488), six tooltips (489 to 494), and a settings title with six ampersand labels (496 to
     * 501). Header and tooltip sit 6 apart, and tooltip and label 7 apart: 485 "Start", 491 and
     * 498 "&Start".
     */
    public static final int PROFILER_EVENT_TABLE_TITLE = 482;
    public static final int PROFILER_EVENT_ID_COLUMN_TITLE = 483;
    public static final int PROFILER_EVENT_LOC_COLUMN_TITLE = 484;
    public static final int PROFILER_EVENT_START_COLUMN_TITLE = 485;
    public static final int PROFILER_EVENT_COMMENT_COLUMN_TITLE = 486;
    public static final int PROFILER_EVENT_END_COLUMN_TITLE = 487;
    public static final int PROFILER_EVENT_DUR_COLUMN_TITLE = 488;
    public static final int PROFILER_EVENT_ID_COLUMN_TOOLTIP = 489;
    public static final int PROFILER_EVENT_LOC_COLUMN_TOOLTIP = 490;
    public static final int PROFILER_EVENT_START_COLUMN_TOOLTIP = 491;
    public static final int PROFILER_EVENT_COMMENT_COLUMN_TOOLTIP = 492;
    public static final int PROFILER_EVENT_END_COLUMN_TOOLTIP = 493;
    public static final int PROFILER_EVENT_DUR_COLUMN_TOOLTIP = 494;
    public static final int PROFILER_EVENT_SETTINGS_COLUMNS = 495;
    public static final int PROFILER_EVENT_SETTINGS_ID_COLUMN_TITLE = 496;
    public static final int PROFILER_EVENT_SETTINGS_LOC_COLUMN_TITLE = 497;
    public static final int PROFILER_EVENT_SETTINGS_START_COLUMN_TITLE = 498;
    public static final int PROFILER_EVENT_SETTINGS_COMMENT_COLUMN_TITLE = 499;
    public static final int PROFILER_EVENT_SETTINGS_END_COLUMN_TITLE = 500;
    public static final int PROFILER_EVENT_SETTINGS_DUR_COLUMN_TITLE = 501;
    /**
     * Ids 502 to 515 are detail labels. Slots 505 to 515 each end in a colon and name times and
     * duration statistics, from start time through standard deviation to unique time.
     */
    public static final int PROFILER_EVENT_LOC_LABEL = 502;
    public static final int PROFILER_EVENT_DEFAULT_TEST_BUTTON = 503;
    public static final int PROFILER_EVENT_COMMENT_LABEL = 504;
    public static final int PROFILER_EVENT_STIME_LABEL = 505;
    public static final int PROFILER_EVENT_ETIME_LABEL = 506;
    public static final int PROFILER_EVENT_DTIME_LABEL = 507;
    public static final int PROFILER_EVENT_NUMBER_LABEL = 508;
    public static final int PROFILER_EVENT_DUR_LABEL = 509;
    public static final int PROFILER_EVENT_AVGDUR_LABEL = 510;
    public static final int PROFILER_EVENT_MEDIANDUR_LABEL = 511;
    public static final int PROFILER_EVENT_MINDUR_LABEL = 512;
    public static final int PROFILER_EVENT_MAXDUR_LABEL = 513;
    public static final int PROFILER_EVENT_STDDEVDUR_LABEL = 514;
    public static final int PROFILER_EVENT_UNIQUETIME_LABEL = 515;
    /**
     * Ids 516 to 531 give one word or phrase per JVMTI thread state constant named here, ending
     * with "Vendor 1" to "Vendor 3". Texts such as "Blocked" at 519 duplicate headers elsewhere in
     * separate slots.
     */
    public static final int JVMTI_THREAD_STATE_ALIVE = 516;
    public static final int JVMTI_THREAD_STATE_TERMINATED = 517;
    public static final int JVMTI_THREAD_STATE_RUNNABLE = 518;
    public static final int JVMTI_THREAD_STATE_BLOCKED_ON_MONITOR_ENTER = 519;
    public static final int JVMTI_THREAD_STATE_WAITING = 520;
    public static final int JVMTI_THREAD_STATE_WAITING_INDEFINITELY = 521;
    public static final int JVMTI_THREAD_STATE_WAITING_WITH_TIMEOUT = 522;
    public static final int JVMTI_THREAD_STATE_SLEEPING = 523;
    public static final int JVMTI_THREAD_STATE_IN_OBJECT_WAIT = 524;
    public static final int JVMTI_THREAD_STATE_PARKED = 525;
    public static final int JVMTI_THREAD_STATE_SUSPENDED = 526;
    public static final int JVMTI_THREAD_STATE_INTERRUPTED = 527;
    public static final int JVMTI_THREAD_STATE_IN_NATIVE = 528;
    public static final int JVMTI_THREAD_STATE_VENDOR_1 = 529;
    public static final int JVMTI_THREAD_STATE_VENDOR_2 = 530;
    public static final int JVMTI_THREAD_STATE_VENDOR_3 = 531;
    /**
     * Ids 532 to 539 are remote connection texts. Slots 534 to 536 label the host, port and
     * password with ampersand letters. Slot 539 spells out the permitted password characters in
     * one slot built from two joined literals.
     */
    public static final int PROFILER_REMOTE_WINDOW_TITLE = 532;
    public static final int CONFIGURATION_REMOTE_INFO_LABEL = 533;
    public static final int CONFIGURATION_REMOTE_HOST_LABEL = 534;
    public static final int CONFIGURATION_REMOTE_PORT_LABEL = 535;
    public static final int CONFIGURATION_REMOTE_PASSWORD_LABEL = 536;
    public static final int CONFIGURATION_REMOTE_PROMPT_CHECKBOX = 537;
    public static final int CONFIGURATION_REMOTE_PORT_INVALID = 538;
    public static final int CONFIGURATION_REMOTE_PASSWORD_INVALID = 539;
    /**
     * Ids 540 to 547 are CPU configuration labels and error texts. Slots 545 to 547 state their
     * rules in words: a positive stack depth, an update interval of 200 ms or more, and a
     * non-negative cutoff.
     */
    public static final int CONFIGURATION_TIME_STACK_FILTER_LABEL = 540;
    public static final int CONFIGURATION_STARTUP_USECASE_LABEL = 541;
    public static final int CONFIGURATION_SHOW_RESULTS_LIVE_LABEL = 542;
    public static final int CONFIGURATION_SHOW_RESULTS_LIVE_UNITS_LABEL = 543;
    public static final int CONFIGURATION_CALL_STACK_DEPTH_LABEL = 544;
    public static final int CONFIGURATION_CALL_STACK_DEPTH_INVALID = 545;
    public static final int CONFIGURATION_REPORT_INTERVAL_INVALID = 546;
    public static final int CONFIGURATION_REPORT_CUTOFF_INVALID = 547;
    /**
     * Ids 548 to 550 are the three dashboard choices: while connected, no dashboard, and during a
     * use case only.
     */
    public static final int CONFIGURATION_TIME_DASHBOARD_ALWAYS = 548;
    public static final int CONFIGURATION_TIME_DASHBOARD_NEVER = 549;
    public static final int CONFIGURATION_TIME_DASHBOARD_USE_CASE = 550;
    /**
     * Ids 551 to 558 are collection option labels, each with its own ampersand letter, from
     * "&Sample CPU time" to "Collect &IO Time".
     */
    public static final int CONFIGURATION_TIME_SAMPLE_LABEL = 551;
    public static final int CONFIGURATION_TIME_MEASURE_LABEL = 552;
    public static final int CONFIGURATION_TIME_BY_THREAD_LABEL = 553;
    public static final int CONFIGURATION_TIME_LINENO_LABEL = 554;
    public static final int CONFIGURATION_TIME_COUNT_LABEL = 555;
    public static final int CONFIGURATION_TIME_WAIT_LABEL = 556;
    public static final int CONFIGURATION_TIME_ELAPSED_LABEL = 557;
    public static final int CONFIGURATION_TIME_IO_LABEL = 558;
    /**
     * Ids 559 to 563 pair cutoff and interval labels with an error text and a hint. Slot 560 gives
     * 0.001 as an example of the expected fractional value, and 562 notes a one-second minimum.
     */
    public static final int CONFIGURATION_TIME_COLLECT_CUTOFF_LABEL = 559;
    public static final int CONFIGURATION_CALL_COLLECT_CUTOFF_INVALID = 560;
    public static final int CONFIGURATION_TIME_REPORT_INTERVAL_LABEL = 561;
    public static final int CONFIGURATION_TIME_REPORT_INTERVAL_MIN_LABEL = 562;
    public static final int CONFIGURATION_TIME_REPORT_CUTOFF_LABEL = 563;
    /**
     * Ids 564 to 573 are memory configuration labels and messages, covering a local snapshot file
     * and a remote one seen from each machine.
     */
    public static final int CONFIGURATION_MEM_CLASS_FILTER = 564;
    public static final int CONFIGURATION_MEM_ALLOC_FREE = 565;
    public static final int CONFIGURATION_MEM_ENABLE_REF = 566;
    public static final int CONFIGURATION_MEM_LOCAL_FILE = 567;
    public static final int CONFIGURATION_MEM_REMOTE_FILE = 568;
    public static final int CONFIGURATION_MEM_LOCAL_TO_REMOTE_FILE = 569;
    public static final int CONFIGURATION_MEM_MISSING_LOCAL_PATH = 570;
    public static final int CONFIGURATION_MEM_MISSING_REMOTE_PATH = 571;
    public static final int CONFIGURATION_MEM_LOCAL = 572;
    public static final int CONFIGURATION_MEM_REMOTE = 573;
    /**
     * Ids 574 and 575 are example paths in which each backslash is doubled in source. Slot 574
     * prints one backslash between folders, while 575, written with four backslashes before the
     * server name, prints two.
     */
    public static final int CONFIGURATION_MEM_REMOTE_EX = 574;
    public static final int CONFIGURATION_MEM_LOCAL_TO_REMOTE_EX = 575;
    /**
     * Id 576 contains an escaped newline and escaped double quotes. It takes two arguments, {0}
     * and {1}, and prints each inside quotation marks on its second line.
     */
    public static final int CONFIGURATION_MEM_NO_OPTIONS = 576;
    public static final int CONFIGURATION_FILTER_ADVANCED_BUTTON = 577;
    /**
     * Ids 578 to 586 come in threes for the stack, class and method filters. Each triple has a
     * bare message, a message with the error as {0}, and one with the error, column and nearby
     * text as {0}, {1} and {2}. The third form needs the three-argument format.
     */
    public static final int CONFIGURATION_STACK_FILTER_ERROR = 578;
    public static final int CONFIGURATION_STACK_FILTER_ERROR_FORMAT_1 = 579;
    public static final int CONFIGURATION_STACK_FILTER_ERROR_FORMAT_2 = 580;
    public static final int CONFIGURATION_CLASS_FILTER_ERROR = 581;
    public static final int CONFIGURATION_CLASS_FILTER_ERROR_FORMAT_1 = 582;
    public static final int CONFIGURATION_CLASS_FILTER_ERROR_FORMAT_2 = 583;
    public static final int CONFIGURATION_METHOD_FILTER_ERROR = 584;
    public static final int CONFIGURATION_METHOD_FILTER_ERROR_FORMAT_1 = 585;
    public static final int CONFIGURATION_METHOD_FILTER_ERROR_FORMAT_2 = 586;
    public static final int CONFIGURATION_METHOD_FILTER_LABEL = 587;
    public static final int CONFIGURATION_IO_METHOD_FILTER_LABEL = 588;
    /**
     * Ids 589 to 591 generalize those triples by taking the filter kind as {0}, which moves every
     * other placeholder up by one. Slot 591 therefore has four placeholders and must go through
     * the array overload, for example with an Object[] of "class", a message, 12 and "foo".
     */
    public static final int CONFIGURATION_FILTER_ERROR = 589;
    public static final int CONFIGURATION_FILTER_ERROR_FORMAT_1 = 590;
    public static final int CONFIGURATION_FILTER_ERROR_FORMAT_2 = 591;
    /**
     * Ids 592 to 596 are startup failure messages, each taking the target as {0}. Each is written
     * as two joined literals but fills one slot.
     */
    public static final int PROF_ERROR_DATABASE = 592;
    public static final int PROF_ERROR_XSLT = 593;
    public static final int PROF_ERROR_XQUERY = 594;
    public static final int PROF_ERROR_VM = 595;
    public static final int PROF_ERROR_VM_VERSION = 596;
    /**
     * Id 597 takes the text found as {0} and its position as {1}.
     */
    public static final int PROFILER_WILDCARD_INTERNAL_ERROR = 597;
    /**
     * Ids 598 and 599 are the bare labels "Host" and "Port", separate from the ampersand versions
     * at 534 and 535.
     */
    public static final int PROFILER_SHOW_HOST_LABEL = 598;
    public static final int PROFILER_SHOW_PORT_LABEL = 599;
    /**
     * Ids 600 to 605 report remote connection attempts. Slot 602 ends with an escaped newline.
     * Slot 603 joins three literals and writes its port as {1,number,####0}; in MessageFormat
     * pattern syntax that number subformat prints 7777 as "7777" with no grouping separator, where
     * a plain {1} may give "7,777" in some locales.
     */
    public static final int PROFILER_REMOTE_CONNECT_TRY = 600;
    public static final int PROFILER_REMOTE_CONNECT_SAVED_TRY = 601;
    public static final int PROFILER_REMOTE_FAILED_LOG = 602;
    public static final int PROFILER_REMOTE_FAILED_MSG = 603;
    public static final int PROFILER_REMOTE_FAILED_TITLE = 604;
    public static final int PROFILER_ATTEMPT_CONNECT_RETRY_STATUS = 605;
    /**
     * Id 606 names the missing event as {0} in "Session incomplete. Missing {0} event."; 607 is
     * its title.
     */
    public static final int PROFILER_CANT_SAVE_MSG = 606;
    public static final int PROFILER_CANT_SAVE_TITLE = 607;
    /**
     * Ids 608 to 611 are lower-case phrases, from "end use case" to "end memory report". Any one
     * of them placed into 606 as {0} gives, for example, "Missing end use case event."
     */
    public static final int PROFILER_END_USE_CASE = 608;
    public static final int PROFILER_END_TIME_REPORT = 609;
    public static final int PROFILER_END_SNAPSHOT = 610;
    public static final int PROFILER_END_MEM_REPORT = 611;
    /**
     * Ids 612 and 613 are a group name with a trailing space and a long description. The
     * description is assembled from four joined literals into one slot.
     */
    public static final int PERFORMANCE_GROUP_NAME = 612;
    public static final int PERFORMANCE_GROUP_DESCRIPTION = 613;
    /**
     * Ids 614 to 618 are status texts and default names. Slot 617 puts its argument first, in "{0}
     * Unknown event".
     */
    public static final int PROFILE_PENDING = 614;
    public static final int NEW_GROUP = 615;
    public static final int NEW_EVENT = 616;
    public static final int UNKNOWN_EVENT = 617;
    public static final int UNKNOWN_EVENT_GROUP = 618;
    /**
     * Ids 619 to 621 are a file type name and the save and load titles.
     */
    public static final int PROFILE_RESULT_FILE = 619;
    public static final int SAVE_PROFILE_RESULTS_TITLE = 620;
    public static final int LOAD_PROFILE_RESULTS_TITLE = 621;
    /**
     * Ids 622 to 629 are short display values. Slots 625 "{0} ms" and 627 "{0} : line {1}" take
     * one and two arguments, and 626 is the bracketed "[Root]".
     */
    public static final int PROFILE_NS = 622;
    public static final int PROFILE_NO_DATA = 623;
    public static final int PROFILE_OTHER_INSTANCES = 624;
    public static final int PROFILE_MILLISECONDS = 625;
    public static final int PROFILE_ROOT = 626;
    public static final int PROFILE_METHOD_LINE = 627;
    public static final int PROFILE_UNKNOWN = 628;
    public static final int PROFILE_SAVE_TITLE = 629;
    /**
     * Ids 630 and 632 take two arguments shown as "{0} / {1}", so 3 and 10 give "sample 3 / 10".
     * Slot 632 begins with a space, and 631 between them is "Totals :".
     */
    public static final int PROFILE_ALLOCATION_TABLE_FOR_SAMPLE = 630;
    public static final int PROFILE_TOTALS = 631;
    public static final int PROFILE_SAMPLE_DETAILS = 632;
    public static final int PROFILE_LOCATION = 633;
    public static final int PROFILE_BACK_TO_LIST = 634;
    /**
     * Ids 635 to 641 are use-case commands: begin, end and label, followed by first, previous,
     * next and last.
     */
    public static final int PROFILE_START = 635;
    public static final int PROFILE_END = 636;
    public static final int PROFILE_LABEL = 637;
    public static final int PROFILE_FIRST = 638;
    public static final int PROFILE_PREVIOUS = 639;
    public static final int PROFILE_NEXT = 640;
    public static final int PROFILE_LAST = 641;
    /**
     * Ids 642 to 647 are selector labels. Slot 645, named PROFILE_SCOPE, reads "&Group By:".
     */
    public static final int PROFILE_ALL_SCOPE = 642;
    public static final int PROFILE_COMPARE_WITH = 643;
    public static final int PROFILE_COMPARE_SHOW_MODE = 644;
    public static final int PROFILE_SCOPE = 645;
    public static final int PROFILE_FILTER_BY = 646;
    public static final int PROFILE_FIND_BY = 647;
    /**
     * Ids 648 to 653 are filter texts. Slot 652, named INSTRUCTIONS, holds "Included Classes".
     */
    public static final int PROFILER_FILTER_HISTORY = 648;
    public static final int PROFILER_FILTER_PROMPT = 649;
    public static final int PROFILE_FILTER_EDITOR = 650;
    public static final int PROFILE_FILTER_EDITOR_TITLE = 651;
    public static final int PROFILE_FILTER_EDITOR_INSTRUCTIONS = 652;
    public static final int PROFILE_FILTER_RETRIEVE_CLASES = 653;
    /**
     * Ids 654 to 656 are progress and toggle texts; the first two end in an ellipsis.
     */
    public static final int PROFILE_BUILDING_SNAPSHOT = 654;
    public static final int PROFILE_RUNNING_USECASE = 655;
    public static final int PROFILE_SHOW_RESULTS_LIVE = 656;
    /**
     * Ids 657 to 662 hold the three filter kinds twice, lower case (657 to 659) and capitalized
     * (660 to 662), 3 apart. Placed into 589 as {0}, "stack" gives "Error in stack filter
     * expression".
     */
    public static final int PROFILE_STACK_FILTER_NAME = 657;
    public static final int PROFILE_CLASS_FILTER_NAME = 658;
    public static final int PROFILE_METHOD_FILTER_NAME = 659;
    public static final int PROFILE_STACK_UPPER_FILTER_NAME = 660;
    public static final int PROFILE_CLASS_UPPER_FILTER_NAME = 661;
    public static final int PROFILE_METHOD_UPPER_FILTER_NAME = 662;
    /**
     * Ids 663 to 665 are an error taking the class as {0}, a bare "Error" title, and a socket
     * message.
     */
    public static final int PROFILE_CANNOT_FIND_CLASS = 663;
    public static final int PROFILE_CANNOT_FIND_CLASS_TITLE = 664;
    public static final int PROFILE_INPUT_TERMINATED = 665;
    /**
     * Id 666 places its argument inside escaped double quotes and ends with a colon; 667 is the
     * matching title.
     */
    public static final int PROFILER_RENAME_USECASE = 666;
    public static final int PROFILER_RENAME_USECASE_TITLE = 667;
    /**
     * Ids 668 to 672 are context commands, each with an ampersand letter. Slot 670 "Go to &Source"
     * differs from "G&o To Source" at 383 in both capitalization and mnemonic.
     */
    public static final int PROFILER_SHOW_BACKTRACE = 668;
    public static final int PROFILER_JUMP_TO_INSTANCE = 669;
    public static final int PROFILER_JUMP_TO_SOURCE = 670;
    public static final int PROFILER_EXPAND_TO_BRANCH = 671;
    public static final int PROFILER_FOLLOW_STRONG = 672;
    /**
     * Id 673 reads "Differences", and 674 takes two arguments in "{0} Not In {1}".
     */
    public static final int PROFILER_SNAPCMP_PLUS = 673;
    public static final int PROFILER_SNAPCMP_MINUS = 674;
    /**
     * Ids 675 to 679 are dialog texts, ending with a plain "OK" and "Cancel" with no ampersand.
     */
    public static final int PROFILER_OTHER_DIALOG_TITLE = 675;
    public static final int PROFILER_SESSIONS_LABEL = 676;
    public static final int PROFILER_USECASES_LABEL = 677;
    public static final int PROFILER_OK_BUTTON = 678;
    public static final int PROFILER_CANCEL_BUTTON = 679;
    /**
     * Ids 680 to 690 pair profile-point menu texts with lower-case mnemonic letters. "Toggle
     * Profile Point" at 681 has "r" at 682, while 684, 686 and 688 each hold "f", a letter in
     * "Profile". Slots 687 and 689 both read "Profile Points".
     */
    public static final int PROFILER_HIGHLIGHT_NAME = 680;
    public static final int PROFILER_TOGGLE_MENU_NAME = 681;
    public static final int PROFILER_TOGGLE_MENU_MNEMONIC = 682;
    public static final int PROFILER_ENABLE_MENU_NAME = 683;
    public static final int PROFILER_ENABLE_MENU_MNEMONIC = 684;
    public static final int PROFILER_DISABLE_MENU_NAME = 685;
    public static final int PROFILER_DISABLE_MENU_MNEMONIC = 686;
    public static final int PROFILER_WINDOW = 687;
    public static final int PROFILER_WINDOW_MNEMONIC = 688;
    public static final int PROFILER_WINDOW_LONGNAME = 689;
    public static final int PROFILER_WINDOW_SHORTNAME = 690;
    /**
     * Ids 691 to 696 are point commands with ampersand letters chosen so that related pairs
     * differ. "D&elete" (691) and "Dele&te All" (696) use e and t, and "Ena&ble" (692) and
     * "Enab&le All" (693) use b and l.
     */
    public static final int PROFILER_REMOVE_PROFILE_POINT = 691;
    public static final int PROFILER_ENABLE_PROFILE_POINT = 692;
    public static final int PROFILER_ENABLE_ALL_PROFILE_POINT = 693;
    public static final int PROFILER_DISABLE_PROFILE_POINT = 694;
    public static final int PROFILER_DISABLE_ALL_PROFILE_POINT = 695;
    public static final int PROFILER_REMOVE_ALL_PROFILE_POINTS = 696;
    /**
     * Ids 697 to 699 describe three profiler file kinds: client output, saved session and heap
     * dump.
     */
    public static final int PROFILER_OPS_DESCRIPTION = 697;
    public static final int PROFILER_OPR_DESCRIPTION = 698;
    public static final int PROFILER_HPROF_DESCRIPTION = 699;
    /**
     * Id 700 is "Garbage Collect". Id 701 takes a count, so "Repeat {0} Times" with 5 reads
     * "Repeat 5 Times".
     */
    public static final int PROFILER_TOOLBAR_GC_BUTTON = 700;
    public static final int PROFILER_TOOLBAR_GC_REPEAT = 701;
    /**
     * Ids 702 to 707 are a page name, two attach choices, and three texts beginning "Available
     * only" that give the condition for a choice.
     */
    public static final int PROFILER_REMOTE_PAGE_NAME = 702;
    public static final int PROFILER_PREF_REMOTE_LOCAL_RADIO = 703;
    public static final int PROFILER_PREF_REMOTE_REMOTE_RADIO = 704;
    public static final int PROFILER_PREF_REMOTE_LOCAL_DISABLED_COUNT = 705;
    public static final int PROFILER_PREF_REMOTE_LOCAL_DISABLED_NEWGC = 706;
    public static final int PROFILER_PREF_REMOTE_LOCAL_DISABLED_NO_JVMS = 707;
    /**
     * Ids 708 and 709 hold topic names spelled with ".html", unlike the "_html" keys at 0 to 10.
     * The text at 708 differs from that at 8 only in that separator.
     */
    public static final int PROFILER_ATTACH_DIALOG_HELP = 708;
    public static final int PROFILER_ATTACH_DIALOG_HELP_PARAMS = 709;
    /**
     * Ids 710 and 711 contain HTML anchor tags with escaped double quotes: two anchors in 710 and
     * one in 711. Each text is split over several joined literals that still fill one slot.
     */
    public static final int PROFILER_PREF_REMOTE_LOCAL_INSTRUCTIONS = 710;
    public static final int PROFILER_PREF_REMOTE_REMOTE_INSTRUCTIONS = 711;
    /**
     * Ids 712 and 713 are instruction texts; 713 puts bold tags around two parameter names.
     */
    public static final int PROFILER_ADD_CMD_LINE_LABEL = 712;
    public static final int PROFILER_WARN_REMOTE_LABEL = 713;
    /**
     * Ids 714 to 716 are short labels, the first two ending in a colon.
     */
    public static final int PROFILER_CPU_COMMAND_LABEL = 714;
    public static final int PROFILER_MEM_COMMAND_LABEL = 715;
    public static final int PROFILER_TIME_DATA_SEPARATOR = 716;
    /**
     * Ids 717 to 723 are attach dialog texts. Slot 718 wraps one argument as "Attach to {0}", and
     * 722 and 723 are column headers.
     */
    public static final int PROFILER_ATTACH_MENU = 717;
    public static final int PROFILER_ATTACH_DIALOG_TITLE = 718;
    public static final int PROFILER_ATTACH_CPU_PROFILEE = 719;
    public static final int PROFILER_ATTACH_MEMORY_PROFILEE = 720;
    public static final int PROFILER_ATTACH_TITLE = 721;
    public static final int PROFILER_ATTACH_PID = 722;
    public static final int PROFILER_ATTACH_NAME = 723;
    /**
     * Ids 724 and 725 are the last slots. Since 725 is the final entry of contents, a text
     * appended at the end would take id 726.
     */
    public static final int PROFILER_FAIL_CONNECT_LOCAL = 724;
    public static final int PROFILER_FAIL_CONNECT_REMOTE = 725;
    
    
    
    /**
     * Returns the shared bundle resolved during class initialization rather than building a new
     * one. Every caller therefore works with the same object the static helpers use.
     */
    public static final ArrayResourceBundle getInstance() {
        return resources;
    }
    
    /**
     * This protected method returns the static contents field itself, not a copy. Position i of
     * the result is the text for id i, so a caller that wrote into the returned array would change
     * what later lookups by that id see.
     */
    protected Object[] getContents() {
        return contents;
    }
    
    
    /**
     * Passes id to getStringImpl on the shared bundle. The id should be one of the constants
     * above, all within 0 to 725. For example, getString(TIME_UNITS_MILLI) asks for position 17,
     * whose text is "ms".
     */
    public static String getString(int id) {
        return resources.getStringImpl(id);
    }
    /**
     * Passes id to getCharImpl. The single-letter slots are the natural inputs:
     * getChar(PROFILE_MENU_MNEMONIC) asks for position 26, whose text is "P".
     */
    public static char getChar(int id) {
        return resources.getCharImpl(id);
    }
    /**
     * Passes id to getIntegerImpl. Every entry in contents is a String, so any Integer returned
     * comes from how getIntegerImpl handles string entries.
     */
    public static Integer getInteger(int id) {
        return resources.getIntegerImpl(id);
    }
    private static final Object[] contents = {
        "f1_prfdprojsetprofiler_html",
        "f1_prfdprojsetcpu_html",
        "f1_prfdprojsetmemory_html",
        "f1_prfmemory_html",
        "f1_prfevent_html",
        "f1_prfexecution_html",
        "f1_prfdconnecttoprofilee_html",
        "f1_prfdremoteprofiler_html",
        "f1_prfdattachprofilerjvm_html",
        "prf_pinvokingtheprofileragent_html",
        "prf_pdynamicattach_html",
        "[This JVM]",
        "T sec",
        "G sec",
        "M sec",
        "K sec",
        "sec",
        "ms",
        "us",
        "ns",
        "T",
        "G",
        "M",
        "K",
        "",
        "Profile ",
        "P",
        "Profile ",
        "P",
        "CPU Profile ",
        "CPU Profile (Working Set) ",
        "U",
        "Event Profile",
        "V",
        "Memory Profile ",
        "Memory Profile (Working Set) ",
        "Y",
        "Launch Mission Control",
        "Load Profile Results ...",
        "P",
        "L",
        "{0} {1}",
        "Default Settings",
        "Remote Process Parameters",
        "From {0}",
        "To {0}",
        "heap root",
        "class",
        "field {0}",
        "[{0}]",
        "loader",
        "signer",
        "domain",
        "interface",
        "static {0}",
        "pool {0}",
        "super",
        "JNI Global",
        "System Class",
        "Monitor",
        "Stack",
        "JNI Local",
        "Thread",
        "Other",
        "UNKNOWN",
        "dominator",
        "{0} %",
        "Name",
        "Cumulative time spent in this method and all methods it calls",
        "Cumulative time spent in this method only",
        "Blocked time spent in this method and all methods it calls",
        "Blocked time spent in this method only",
        "Wait time spent in this method and all methods it calls",
        "Wait time spent in this method only",
        "Number of calls to this method",
        "Elapsed time spent in this method and all methods it calls",
        "Elapsed time spent in this method only",
        "Input/output time spent in this method and all methods it calls",
        "Input/output time spent in this method only",
        "Difference in cumulative time spent in this method and all methods it " +
        "calls",
        "Difference in cumulative time spent in this method only",
        "Difference in blocked time spent in this method and all methods it " +
        "calls",
        "Difference in blocked time spent in this method only ",
        "Difference in wait time spent in this method and all methods it calls",
        "Difference in wait time spent in this method only ",
        "Difference in number of calls to this method",
        "Difference in number of calls from this method",
        "Number of calls from this method",
        "Difference in CPU time in calls",
        "CPU time in calls",
        "Difference in elapsed time spent in this method and all methods it " +
        "calls",
        "Difference in elapsed time spent in this method only",
        "Difference in input/output time spent in this method and all methods " +
        "it calls",
        "Difference in input/output time spent in this method only",
        "Number of calls to this method, plus the recursive count of methods " +
        "it calls",
        "Difference in the number of calls to this method, plus the recursive" +
        " count of methods it calls",
        "Name",
        "CPU",
        "CPU Shallow",
        "Blocked",
        "Blocked Shallow",
        "Wait",
        "Wait Shallow",
        "Calls",
        "Elapsed",
        "Elapsed Shallow",
        "I/O",
        "I/O Shallow",
        "\u0394 CPU",
        "\u0394 CPU Shallow",
        "\u0394 Blocked",
        "\u0394 Blocked Shallow",
        "\u0394 Wait",
        "\u0394 Wait Shallow",
        "\u0394 Calls",
        "\u0394 Calls From",
        "\u0394 Calls CPU",
        "\u0394 Elapsed",
        "\u0394 Elapsed Shallow",
        "\u0394 I/O",
        "\u0394 I/O Shallow",
        "Calls From",
        "Calling CPU",
        "Total Calls",
        "\u0394 Total Calls",
        "Number of objects in existence at the start of the use case",
        "Size in bytes of objects in existence at the start of the use case",
        "Number of objects in existence during an active use case, or at its " +
        "end",
        "Size in bytes of objects in existence during an active use case, or " +
        "at its end",
        "Number of new objects created",
        "Number of new objects created by this method only",
        "Size in bytes of new objects created",
        "Size in bytes of new objects created by this method only",
        "Number of objects garbage collected",
        "Size in bytes of objects garbage collected",
        "Number of final objects in the use case minus the initial count",
        "Size in bytes of final objects in the use case minus the initial size",
        "Difference in number of objects in existence at the start of the use " +
        "case",
        "Difference in size (bytes) of objects in existence at the start of " +
        "the use case",
        "Difference in number of objects in existence during an active use " +
        "case, or at its end",
        "Difference in size (bytes) of objects in existence during an active " +
        "use case, or at its end",
        "Difference in number of new objects created",
        "Difference in number of new objects created by this method only",
        "Difference in size (bytes) of new objects created",
        "Difference in size (bytes) of new objects created by this method only",
        "Difference in number of objects garbage collected",
        "Difference in size (bytes) of objects garbage collected",
        "Difference in number of final objects in the use case minus the " +
        "initial count",
        "Difference in size (bytes) of final objects in the use case minus the" +
        " initial size",
        "Number of objects",
        "Size in bytes of objects",
        "Number of objects retained in memory",
        "Size in bytes of objects retained in memory",
        "Difference in number of objects",
        "Difference in size (bytes) of objects",
        "Difference in number of objects retained in memory",
        "Diference in size (bytes) of objects retained in memory",
        "Number",
        "Size",
        "Retained",
        "Retained Size",
        "\u0394 Number",
        "\u0394 Size",
        "\u0394 Retained",
        "\u0394 Retained Size",
        "Initial ",
        "Initial Size",
        "Final",
        "Final Size",
        "New",
        "New (Shallow)",
        "New Size",
        "New Size (Shallow)",
        "Total GCed",
        "Total GCed Size",
        "Balance",
        "Balance Size",
        "\u0394 Initial",
        "\u0394 Initial Size",
        "\u0394 Final",
        "\u0394 Final Size",
        "\u0394 New",
        "\u0394 New (Shallow)",
        "\u0394 New Size",
        "\u0394 New Size (Shallow)",
        "\u0394 Total GCed",
        "\u0394 Total GCed Size",
        "\u0394 Balance",
        "\u0394 Balance Size",
        "\u2211 Objects",
        "\u2211 Size",
        "\u2211 Retained",
        "\u2211 Retained Size",
        "\u0394 \u2211 Objects",
        "\u0394 \u2211 Size",
        "\u0394 \u2211 Retained",
        "\u0394 \u2211 Retained Size",
        "<no options>",
        "ThreadGroup",
        "Thread",
        "Stack",
        "Method",
        "Single Method",
        "Exclusive Method",
        "Class",
        "-",
        "ThreadGroup {0} {1}",
        "Thread {0} {1}",
        "Direct References",
        "Dominator Tree",
        "Shortest Path to GC Root",
        "10 Paths to GC Roots",
        "100 Paths to GC Roots",
        "Start path finder for {0}({1}). To stop, change scope",
        "End path finder for {0}({1}) {2} paths found",
        "Profiling {0}",
        "Use case {0}",
        "<no name>",
        "ThreadGroup {0} {1}",
        "Thread {0} {1}",
        "Restart (CTRL + N)",
        "Snapshot (CTRL + A)",
        "Terminate (CTRL + T)",
        "Resume (CTRL + R)",
        "Pause (CTRL + S)",
        "Clear (CTRL + X)",
        "N",
        "A",
        "T",
        "R",
        "S",
        "X",
        "Previous Use Case (CTRL + P)",
        "Next Use Case (CTRL + E)",
        "P",
        "E",
        "Cut",
        "Copy",
        "Paste",
        "New Event",
        "New Group",
        "Cut Selected Line (ALT + T)",
        "Copy Selected Line (ALT + C)",
        "Paste Line (ALT + P)",
        "Insert New Event (ALT + N)",
        "Insert New Group (ALT + G)",
        "Choose Event Color (ALT + L)",
        "T",
        "C",
        "P",
        "N",
        "G",
        "L",
        "File {0} does not exist",
        "File is a directory {0}",
        "File is not a profiler output file",
        "File is missing required catalog",
        "File catalog invalid length",
        "File catalog invalid start",
        "Improper file format (end of section)",
        "None",
        "Preceeding Use Case",
        "{0}",
        "Other Session...",
        "Events to Profile:",
        "&ID: ",
        "N&ame:",
        "&DMS:",
        "Off",
        "Strict",
        "Auto",
        "Sta&rt ID:",
        "Select from Sample History",
        "Memory Profiling: ",
        "CPU Profiling: ",
        "Profiling: ",
        "Profiler",
        "CPU",
        "Filter",
        "Collect",
        "Report",
        "Events",
        "Memory",
        "Displays Profiler Messages",
        "Profiler",
        "Profiling: Run {0} {1}",
        "Profile",
        "CPU Overview",
        "Call Stacks",
        "Hotspots",
        "Memory Overview",
        "Allocators",
        "Classes",
        "References",
        "Events",
        "Attempt to open non-profiler Node {0}",
        "There are no other {0} profiler open sessions",
        "No other open session has use cases",
        "Select Use Case",
        "&Manual Sampling",
        "Sample Inter&val (ms):",
        "Invalid sample interval. Must be > 0.",
        "Invalid update interval. Must be >= 5 or 0.",
        "Invalid slider depth. Must be > 0.",
        "&Update Interval (s):",
        "Include &Classes and Packages:",
        "&Edit...",
        "Include Classes and Packages",
        "Exclude Classes and &Packages:",
        "Ed&it...",
        "Exclude Classes and Packages",
        "&Connect on Application Startup",
        "Use &API ",
        "&Excluded Instances:",
        "&Included Instances:",
        "Slider Dep&th:",
        "Memory Monitor ",
        "Select update time in seconds",
        "Select monitor time in minutes",
        "Force GC",
        "K available",
        "K used",
        "Method Execution History",
        "Method Trace Window",
        "Elapsed time ",
        ", execution time ",
        "Performing garbage collection",
        "Process ended normally",
        "Profiler Table: ",
        "Class",
        "Name",
        "Call Count",
        "Cumulative",
        "Elapsed",
        "Package",
        "Name",
        "Instances",
        "Size",
        "Snapshot: ",
        "Generate Snapshot",
        "Generate diff table",
        "Classes to display: ",
        "Generate Difference Table",
        "Memory Allocation Monitor",
        "Memory Use",
        "Dynamic memory allocation",
        "Snapshot ",
        "Snapshot memory allocation",
        "Difference table ",
        "Memory allocation differences table",
        "Select a snapshot to compare against",
        "Profiler Windows",
        "Close this window",
        "Close all windows belonging to this process",
        "Close all profiler windows",
        "Method Memory Use: ",
        "Class",
        "Method",
        "Memory",
        "JDeveloper profiler",
        "Profiler results",
        "HTML Files",
        "Class",
        "Method",
        "Hit%",
        "On Stack%",
        "Time",
        "Stack Time",
        "Method",
        "Top of the stack",
        "On stack",
        "Called from :",
        "Calls :",
        "Inside method",
        "Samples :",
        "Class",
        "Method",
        "Hit%",
        "Class",
        "Method",
        "Hit%",
        "&Save to HTML...",
        "Save to &File...",
        "G&o To Source",
        "Save &All to HTML...",
        "&Get Allocation Details",
        "&Preferences...",
        "NS",
        "Call Sample Table: ",
        "Memory Sample Table: ",
        "Allocation detail: ",
        "Class",
        "Method",
        "Signature",
        "Hit%",
        "Time",
        "On Stack%",
        "Stack time",
        "Class Name",
        "Method Name",
        "Method Signature",
        "Percentage of Execution Time Spent Directly in the Method",
        "Time Spent Directly in the Method",
        "Percentage of Execution Time Spent in the Method Including Calls",
        "Time Spent in the Method Including Calls",
        "Class Name",
        "Method Name",
        "Method Signature",
        "Percentage of Execution Time Spent While Called by this Method",
        "Time Spent While Called by this Method",
        "Class Name",
        "Method Name",
        "Method Signature",
        "Percentage of Execution Time Spent While Calling this Method",
        "Time Spent While Calling this Method",
        "Execution Profiler Columns",
        "&Package",
        "Pe&rcent",
        "&CPU",
        "C&all Count",
        "&Blocked",
        "&Wait",
        "CP&U Difference",
        "Wa&it Difference",
        "B&locked Difference",
        "Show In Method Name",
        "Pac&kage",
        "Argu&ments",
        "Show In Class Name",
        "Packa&ge",
        "Show Caller",
        "Show Callee",
        "Class",
        "Count",
        "Code Position",
        "Size",
        "No. Alloc",
        "Sz Alloc",
        "No. Freed",
        "Sz Freed",
        "Diff Alloc",
        "Diff Sz",
        "Class Name",
        "Number of Instances in Heap",
        "Code position when allocation occurs",
        "Current Size in Heap",
        "Number of Instances Allocated Since Last Sample",
        "Size of Instances Allocated Since Last Sample",
        "Number of Instances Garbage Collected Since Last Sample",
        "Size of Instances Garbage Collected Since Last Sample",
        "Difference in Number of Instances Since Last Sample",
        "Difference in Size of Instances Since Last Sample",
        "Memory Profiler Columns",
        "&Class",
        "C&ount",
        "Code &Position",
        "&Size",
        "Number &Allocated",
        "Size A&llocated",
        "Number &Freed",
        "Size F&reed",
        "&Difference in Allocation",
        "Difference in Si&ze",
        "Totals:",
        "Detail for class:",
        "Filter (e.g., java.* !java.lang.*):",
        "Unrecognized characters at end of patterns",
        "Unbalanced )",
        "( must precede pattern",
        "! must precede pattern",
        "More than one ! in expression",
        "Missing )",
        "Cannot convert from unknown version {0}",
        "No converter available for version {0}",
        "Invalid events version found {0}",
        "Invalid Version",
        "Internal error: append to OJPS file",
        "Internal error: direct close of BufferedDataInputOutput",
        "Internal error: open of already open input",
        "Internal error: open of already open output",
        "Internal error: input not open",
        "Internal error: output not open",
        "Events Table: ",
        "Event",
        "Position",
        "Start",
        "Comment",
        "End",
        "Dur.",
        "Name of the Event",
        "Code Position When the Event Occurs",
        "Time At the Start of the Event",
        "Comment of the Event",
        "Time At the End of the Event",
        "Duration of the Event",
        "Event Profiler Columns",
        "E&vent",
        "P&osition",
        "&Start",
        "Co&mment",
        "&End",
        "D&uration",
        "Code Position: ",
        "Default test",
        "Comment",
        "Start Time:",
        "End Time:",
        "Elapsed Time:",
        "Number of events:",
        "Sum of Durations:",
        "Average Duration:",
        "Median Duration:",
        "Minimal Duration:",
        "Maximal Duration:",
        "Standard Deviation:",
        "Unique Time:",
        "Alive",
        "Terminated",
        "Runnable",
        "Blocked",
        "Waiting",
        "Waiting Indefinitely",
        "Waiting with Timeout",
        "Sleeping",
        "Object Wait",
        "Parked",
        "Suspended",
        "Interrupted",
        "Native",
        "Vendor 1",
        "Vendor 2",
        "Vendor 3",
        "Connect to Profilee",
        "Remote Profiling Parameters:",
        "H&ost:",
        "Po&rt:",
        "&Password:",
        "&Show Attach Dialog Before Connecting",
        "The port number is invalid.",
        "Password can have only a-z, A-Z, 0-9, _ (underscore), . (dot) or - (" +
        "dash).",
        "Stack &Filter:",
        "&Begin Use Case on Application Startup",
        "&Update Display While Running Use Case:",
        "Second Intervals",
        "Call Stack &Depth:",
        "Stack depth must be positive integer",
        "Update interval must be 200 ms. or greater",
        "Update cutoff must be a non-negative integer",
        "Dashboard while connected",
        "No dashboard",
        "Dashboard in use case only",
        "&Sample CPU time",
        "&Measure",
        "Collect By &Thread",
        "Collect &Line Numbers",
        "Count &Method Calls",
        "Collect Blocked and &Wait Time",
        "Collect &Elapsed Time",
        "Collect &IO Time",
        "&Cutoff (seconds):",
        "Collection cutoff not a fractional value (e.g., 0.001)",
        "&Update Interval (sec):",
        "(min 1 sec)",
        "&Cutoff (percent):",
        "Class &Filter:",
        "&Collect 'new' and G.C. data",
        "&Enable heap snapshots",
        "&Snapshot file:",
        "&Snapshot file (path on other machine):",
        "&Path from this machine to snapshot file:",
        "Missing snapshot file path",
        "Missing path to remote snapshot file",
        "Application running on &this machine",
        "Application &running on another machine",
        "e.g. C:\\Temp\\file.opi",
        "e.g. \\\\Server\\Share\\Temp\\file.opi",
        "No Memory profiling options have been chosen.\nChoose one or both of" +
        " the options: \"{0}\" and \"{1}\".",
        "&Advanced",
        "Error in stack filter expression",
        "Error in stack filter expression: {0}",
        "Error in stack filter expression: {0} at column {1} near \"{2}\"",
        "Error in class filter expression",
        "Error in class filter expression: {0}",
        "Error in class filter expression: {0} at column {1} near \"{2}\"",
        "Error in method filter expression",
        "Error in method filter expression: {0}",
        "Error in method filter expression: {0} at column {1} near \"{2}\"",
        "&Method Filter:",
        "IO Method &Filter:",
        "Error in {0} filter expression",
        "Error in {0} filter expression: {1}",
        "Error in {0} filter expression: {1} at column {2} near \"{3}\"",
        "The target {0} could not be started because the database does not " +
        "support profiling.",
        "The target {0} could not be started because JDeveloper does not " +
        "support XSLT profiling.",
        "The target {0} could not be started because JDeveloper does not " +
        "support XQuery profiling.",
        "The target {0} could not be started because the virtual machine does" +
        " not support profiling.",
        "The target {0} could not be started because the virtual machine does" +
        " not support JVMTI. Must be Java 1.5 or 1.6.",
        "Expecting , found {0} at position {1}",
        "Host",
        "Port",
        "Profiler attempting to connect to remote process at {0} port {1}.",
        "Profiler attempting to connect to remote process using saved " +
        "parameters at {0} port {1}.",
        "Profiler unable to connect to remote process.\n",
        "Unable to connect to remote profiler on host {0} port " + "{1,number," +
        "####0}",
        "Remote connection failed",
        "Profiler connection attempt not successful. Profiler will retry.",
        "Session incomplete. Missing {0} event.",
        "Unable To Save Session",
        "end use case",
        "end time report",
        "end reference snapshot",
        "end memory report",
        "Performance Tuning ",
        "Enable the features in the Oracle Java Virtual Machine that allow yo" +
        "u to find programming inefficiencies, performance problems, and memo" +
        "ry leaks in your application code. Performance tuning is available o" +
        "nly on Windows platforms. ",
        "Pending",
        "New group",
        "New event",
        "{0} Unknown event",
        "Discovered Events",
        "Profiler Result File",
        "Save Profile Results",
        "Load Profile Results",
        "NS",
        "NO DATA",
        "Other Instances",
        "{0} ms",
        "[Root]",
        "{0} : line {1}",
        "Unknown",
        "Save",
        "Allocation table for sample {0} / {1}",
        "Totals :",
        " Sample {0} / {1} Details for class",
        "Location",
        "back to list",
        "Begin Use Case",
        "End Use Case",
        "Label Use Case",
        "First Use Case",
        "Previous Use Case",
        "Next Use Case",
        "Last Use Case",
        "(All Thread Groups)",
        "&Compare With:",
        "Shown:",
        "&Group By:",
        "Filter By",
        "Find By",
        "Filter History",
        "Type filter expression",
        "&Edit Filter...",
        "Edit Filter",
        "Included Classes",
        "Retrieving Classes...",
        "Building Snapshot...",
        "Running Usecase...",
        "Show Updates",
        "stack",
        "class",
        "method",
        "Stack",
        "Class",
        "Method",
        "Cannot find source for: {0}",
        "Error",
        "Socket input terminated unexpectedly",
        "Enter a new name for use case \"{0}\":",
        "Rename Use Case",
        "Show &Backtrace",
        "Go to &Instance",
        "Go to &Source",
        "&Expand to Branch",
        "Only Follow Strong &References",
        "Differences",
        "{0} Not In {1}",
        "Select Other Session Use Case",
        "&Sessions:",
        "&Use Cases:",
        "OK",
        "Cancel",
        "Profile Point",
        "Toggle Profile Point",
        "r",
        "Enable Profile Point",
        "f",
        "Disable Profile Point",
        "f",
        "Profile Points",
        "f",
        "Profile Points",
        "Profiler",
        "D&elete",
        "Ena&ble",
        "Enab&le All",
        "&Disable",
        "Dis&able All",
        "Dele&te All",
        "Profiler File Client Output",
        "Profiler Saved Session",
        "Profiler Hprof Format Heap Dump",
        "Garbage Collect",
        "Repeat {0} Times",
        "Remote",
        "Attach to &Local Process",
        "Attach to Remo&te Process",
        "Available only for CPU time sample",
        "Available only for heap snapshots",
        "Available only when a local JVM is running",
        "f1_prfdattachprofilerjvm.html",
        "prf_pinvokingtheprofileragent.html",
        "Local processes don't have to be started with <a href=\"http:paramete" +
        "rs\">profiler parameters</a>, but there are <a href=\"http:limits\">f" +
        "unctional limitations</a> if you choose this option",
        "Remote processes must be started with <a href=\"http:parameters\">pro" +
        "filer parameters</a> before you can attach to them. All functionality" +
        " is available.",
        "Add the following to the remote profilee command line.",
        "Note: If profiling over the network, change the <b>agentPath</b> and" +
        " <b>jarPath</b> values to reflect the target machine.",
        "CPU Profilee:",
        "Memory Profilee:",
        "Data Collection",
        "&Attach to",
        "Attach to {0}",
        "CP&U Profilee",
        "Memor&y Profilee",
        "Attach Profiler to Running JVM",
        "Process Id",
        "Name",
        "Profiler failed to connect to the local process",
        "Profiler failed to connect to the remote process"
    };
    
    /**
     * Passes the pattern id and an argument array to formatImpl. This is the overload for patterns
     * with more than three placeholders, such as id 591. Java chooses it whenever the second
     * argument's static type is Object[]; an array cast to Object would go to the one-argument
     * overload instead.
     */
    public static String format(int id, Object[] arguments) {
        return resources.formatImpl(id, arguments);
    }
    /**
     * Single-argument form for patterns using only {0}, such as id 44 "From {0}"; passing "x"
     * fills it to read "From x".
     */
    public static String format(final int id, final Object argument) {
        return resources.formatImpl(id, argument);
    }
    /**
     * Two-argument form in which arg0 fills {0} and arg1 fills {1}. With id 674 "{0} Not In {1}",
     * "A" and "B" give "A Not In B".
     */
    public static String format(final int id, final Object arg0, final Object arg1) {
        return resources.formatImpl(id, arg0, arg1);
    }
    /**
     * Three-argument form for patterns such as id 214, where arg2 supplies the count shown at {2}.
     */
    public static String format(final int id, final Object arg0, final Object arg1, final Object arg2) {
        return resources.formatImpl(id, arg0, arg1, arg2);
    }
    /**
     * Passes id to getMnemonicImpl. The candidate entries are single-letter slots such as 26 and
     * labels carrying an ampersand such as 266; how each kind is read is up to that method.
     */
    public static char getMnemonic(final int id) {
        return resources.getMnemonicImpl(id);
    }
}
