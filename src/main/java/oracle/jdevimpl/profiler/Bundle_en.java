/*
 * Holds the English text for the profiler's menus, table columns, settings pages, dialogs and
 * error messages as one ordered array of 726 strings, plus int constants numbered 0 to 725 that
 * name positions in it. The class extends ArrayResourceBundle and returns that array from
 * getContents. The constant with value n names element n, so TIME_UNITS_TERA (12) lines up with "T
 * sec". Order is the only link between a constant and its text: inserting or removing one string
 * moves every later constant onto the wrong text. Many entries are patterns in
 * java.text.MessageFormat syntax, with numbered placeholders such as {0}.
 */
package oracle.jdevimpl.profiler;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Final, so no subclass can reorder or extend the table; its whole state is the static contents
 * array and the index constants. Every constant is public static final int, so Java inlines each
 * value into the code that reads it, and a renumbered constant takes effect there only after that
 * code is recompiled.
 */
public final class Bundle_en extends ArrayResourceBundle {
  /**
   * Indexes 0 to 8 hold lowercase tokens joined by underscores rather than display sentences;
   * F1_PROFILER_SETTINGS (0) selects "f1_prfdprojsetprofiler_html". The tie is positional, so
   * renaming a token changes what this index yields without any compile error.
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
   * Indexes 9 and 10 keep the underscore token form of 0 to 8, with "_html" at the end instead of
   * a dot.
   */
  public static final int HELP_PROFILER_PARAMETERS = 9;
  
  public static final int HELP_PROFILER_LIMITS = 10;
  
  /**
   * Index 11 is "[This JVM]"; the brackets are part of the stored text.
   */
  public static final int PROFILER_THIS_JVM = 11;
  
  /**
   * Time unit labels run from largest to smallest over 12 to 19: 12 to 15 put a prefix letter
   * before "sec" (12 is "T sec"), 16 is bare "sec", and 17 to 19 are "ms", "us" and "ns". The
   * micro label uses plain ASCII "us", not the micro sign.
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
   * Memory unit labels at 20 to 23 are single prefix letters with no unit word, e.g.
   * MEMORY_UNITS_GIGA (21) is "G"; the time labels above carry "sec" after the letter instead.
   */
  public static final int MEMORY_UNITS_TERA = 20;
  
  public static final int MEMORY_UNITS_GIGA = 21;
  
  public static final int MEMORY_UNITS_MEGA = 22;
  
  public static final int MEMORY_UNITS_KILO = 23;
  
  public static final int MEMORY_UNITS_DECI = 24;
  
  /**
   * Menu labels and their mnemonic letters sit in adjacent slots here: PROFILE_MENU (25) is
   * "Profile " with a trailing space, and PROFILE_MENU_MNEMONIC (26) is "P". Index 27 stores the
   * same "Profile " again under another constant, so each can be edited alone.
   */
  public static final int PROFILE_MENU = 25;
  
  public static final int PROFILE_MENU_MNEMONIC = 26;
  
  public static final int PROFILE_START_MENUITEM = 27;
  
  public static final int PROFILE_START_MENUITEM_MNEMONIC = 28;
  
  /**
   * Index 30 is the "(Working Set) " variant of the CPU label at 29, and both end in a space; only
   * the single mnemonic constant 31, holding "U", follows the pair.
   */
  public static final int PROFILE_START_TIME_MENUITEM = 29;
  
  public static final int PROFILE_START_TIME_MENUITEM_WS = 30;
  
  public static final int PROFILE_START_TIME_MENUITEM_MNEMONIC = 31;
  
  /**
   * Index 32 "Event Profile" has no trailing space, unlike its neighbours; its mnemonic "V" at 33
   * matches the second letter of "Event" when case is ignored.
   */
  public static final int PROFILE_START_EVENT_MENUITEM = 32;
  
  public static final int PROFILE_START_EVENT_MENUITEM_MNEMONIC = 33;
  
  /**
   * Index 35 is the working-set variant of the memory label at 34; the "Y" at 36 occurs in
   * "Memory" and in no other word of either label.
   */
  public static final int PROFILE_START_MEMORY_MENUITEM = 34;
  
  public static final int PROFILE_START_MEMORY_MENUITEM_WS = 35;
  
  public static final int PROFILE_START_MEMORY_MENUITEM_MNEMONIC = 36;
  
  /**
   * The launch label (37) and its mnemonic "L" (40) are not adjacent: the load-results label (38)
   * and its "P" (39) sit between them. Pairing therefore follows the constant names, not slot
   * order.
   */
  public static final int PROFILE_LAUNCH_MISSION_CONTROL_MENUITEM = 37;
  
  public static final int PROFILE_START_FROMFILE_MENUITEM = 38;
  
  public static final int PROFILE_START_FROMFILE_MENUITEM_MNEMONIC = 39;
  
  public static final int PROFILE_LAUNCH_MISSION_CONTROL_MENUITEM_MNEMONIC = 40;
  
  /**
   * Index 41 is the bare pattern "{0} {1}", two arguments joined by one space; arguments "Run" and
   * "App" give "Run App".
   */
  public static final int PROFILE_ACTION_IN_PROJECT = 41;
  
  /**
   * Indexes 42 and 43 are fixed titles with no placeholders.
   */
  public static final int PROFILE_REMOTE_DEFAULT_SETTINGS = 42;
  
  public static final int PROFILE_REMOTE_PARAMS = 43;
  
  /**
   * The From and To patterns (44, 45) take one argument each; with "main" they read "From main"
   * and "To main".
   */
  public static final int PROFILE_NAME_ITEM_FROM = 44;
  
  public static final int PROFILE_NAME_ITEM_TO = 45;
  
  /**
   * Index 46 is lowercase "heap root", unlike the capitalized labels around it; case is returned
   * exactly as stored.
   */
  public static final int PROFILE_ROOT_NAME = 46;
  
  /**
   * Reference kind labels 47 to 55 are short lowercase words. Four of them take one argument:
   * "field {0}" (48), "[{0}]" (49), "static {0}" (54) and "pool {0}" (55). With argument 3, index
   * 49 yields "[3]".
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
   * From 56 the constants switch to the heap-reference set, and 57 to 64 are capitalized. Index 64
   * is the all-caps "UNKNOWN", a different string from "Unknown" at 628.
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
   * Index 65 is lowercase "dominator", stored apart from the "Dominator Tree" scope label at 209.
   */
  public static final int PROFILE_REFERENCE_DOMINATOR = 65;
  
  /**
   * The percent column text is "{0} %", with a space before the sign; argument "12.5" gives "12.5
   * %".
   */
  public static final int PROFILE_COLUMN_PERCENT = 66;
  
  /**
   * Indexes 67 to 95 are long column descriptions in sentence form. Each time measure comes as a
   * pair: the wording for the method and all methods it calls, then the wording for the method
   * only, e.g. 68 and 69 for cumulative time.
   */
  public static final int PROFILE_COLUMN_NAME = 67;
  
  public static final int PROFILE_COLUMN_CPU_TIME = 68;
  
  public static final int PROFILE_COLUMN_CPU_EXCLUSIVE_TIME = 69;
  
  public static final int PROFILE_COLUMN_BLOCKED_TIME = 70;
  
  public static final int PROFILE_COLUMN_BLOCKED_EXCLUSIVE_TIME = 71;
  
  public static final int PROFILE_COLUMN_WAIT_TIME = 72;
  
  public static final int PROFILE_COLUMN_WAIT_EXCLUSIVE_TIME = 73;
  
  /**
   * Index 74 counts calls into the method, while 87 further down counts calls made from it. The
   * constant names differ by one letter but name opposite directions.
   */
  public static final int PROFILE_COLUMN_CALL_COUNT = 74;
  
  public static final int PROFILE_COLUMN_ELAPSED_TIME = 75;
  
  public static final int PROFILE_COLUMN_ELAPSED_EXCLUSIVE_TIME = 76;
  
  public static final int PROFILE_COLUMN_IO_TIME = 77;
  
  public static final int PROFILE_COLUMN_IO_EXCLUSIVE_TIME = 78;
  
  /**
   * The descriptions from 79 to 93 put "Difference in" before the matching base text. Indexes 82
   * and 84 end in a trailing space that their bases at 71 and 73 lack, so the texts are not exact
   * prefix-plus-base copies.
   */
  public static final int PROFILE_COLUMN_DIFF_CPU_TIME = 79;
  
  public static final int PROFILE_COLUMN_DIFF_CPU_EXCLUSIVE_TIME = 80;
  
  public static final int PROFILE_COLUMN_DIFF_BLOCKED_TIME = 81;
  
  public static final int PROFILE_COLUMN_DIFF_BLOCKED_EXCLUSIVE_TIME = 82;
  
  public static final int PROFILE_COLUMN_DIFF_WAIT_TIME = 83;
  
  public static final int PROFILE_COLUMN_DIFF_WAIT_EXCLUSIVE_TIME = 84;
  
  /**
   * Indexes 85 to 89 interleave directions: 85 is a difference in calls to the method, 86 a
   * difference in calls from it, 87 plain calls from it, then 88 and 89 give CPU time in calls as
   * a difference and as a plain value.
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
   * The total call counts (94, 95) describe the method's own call count plus the recursive count
   * of the methods it calls; these entries hold only the wording of that rule.
   */
  public static final int PROFILE_COLUMN_TOTAL_CALL_COUNT = 94;
  
  public static final int PROFILE_COLUMN_DIFF_TOTAL_CALL_COUNT = 95;
  
  /**
   * Short headings 96 to 124 are the compact forms of the descriptions above, e.g. 97 "CPU" for 68
   * and 98 "CPU Shallow" for 69, where "Shallow" marks the method-only measure. Index 96 repeats
   * "Name" from 67 under its own constant.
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
  
  /**
   * Difference headings from 108 on begin with the Greek capital delta and a space, as in 108. The
   * character is written directly in the source rather than as a Unicode escape, so the source
   * must be compiled with an encoding that holds it, or the heading comes out garbled.
   */
  public static final int PROFILE_SHORT_COLUMN_DIFF_CPU_TIME = 108;
  
  public static final int PROFILE_SHORT_COLUMN_DIFF_CPU_EXCLUSIVE_TIME = 109;
  
  public static final int PROFILE_SHORT_COLUMN_DIFF_BLOCKED_TIME = 110;
  
  public static final int PROFILE_SHORT_COLUMN_DIFF_BLOCKED_EXCLUSIVE_TIME = 111;
  
  public static final int PROFILE_SHORT_COLUMN_DIFF_WAIT_TIME = 112;
  
  public static final int PROFILE_SHORT_COLUMN_DIFF_WAIT_EXCLUSIVE_TIME = 113;
  
  public static final int PROFILE_SHORT_COLUMN_DIFF_CALL_COUNT = 114;
  
  public static final int PROFILE_SHORT_COLUMN_DIFF_CALLS_COUNT = 115;
  
  public static final int PROFILE_SHORT_COLUMN_DIFF_CALLS_CPU_TIME = 116;
  
  public static final int PROFILE_SHORT_COLUMN_DIFF_ELAPSED_TIME = 117;
  
  public static final int PROFILE_SHORT_COLUMN_DIFF_ELAPSED_EXCLUSIVE_TIME = 118;
  
  public static final int PROFILE_SHORT_COLUMN_DIFF_IO_TIME = 119;
  
  public static final int PROFILE_SHORT_COLUMN_DIFF_IO_EXCLUSIVE_TIME = 120;
  
  /**
   * Indexes 121 to 123 are plain headings placed after the difference run, so this block is not
   * ordered strictly plain-then-difference. Index 122 reads "Calling CPU" while its long form at
   * 89 reads "CPU time in calls".
   */
  public static final int PROFILE_SHORT_COLUMN_CALLS_COUNT = 121;
  
  public static final int PROFILE_SHORT_COLUMN_CALLS_CPU_TIME = 122;
  
  public static final int PROFILE_SHORT_COLUMN_TOTAL_CALL_COUNT = 123;
  
  public static final int PROFILE_SHORT_COLUMN_DIFF_TOTAL_CALL_COUNT = 124;
  
  /**
   * Memory descriptions 125 to 136 mostly alternate a count with the same measure in bytes. The
   * allocation group 129 to 132 is the exception: count, method-only count, size, method-only
   * size.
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
   * Indexes 135 and 136 describe final minus initial. With 40 objects at the start and 55 at the
   * end the count is 15, and a drop from 55 to 40 gives -15.
   */
  public static final int PROFILE_COLUMN_MEM_DELTA_NUM = 135;
  
  public static final int PROFILE_COLUMN_MEM_DELTA_SIZE = 136;
  
  /**
   * Indexes 137 to 148 repeat 125 to 136 in the same order with "Difference in" in front, so each
   * difference constant is its base plus 12, e.g. 141 for 129.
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
   * Reference descriptions 149 to 156 give the plain count and size, then the retained count and
   * size, then the same four as differences.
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
   * Short reference headings 157 to 164 keep the order of 149 to 156, each at its long form plus
   * 8; 159 "Retained" is the short form of 151.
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
   * Short memory headings 165 to 188 follow 125 to 148 in order, each at its long form plus 40,
   * e.g. 169 "New" for 129 and 188 for 148. Index 165 "Initial " has a trailing space that its
   * neighbours lack.
   */
  public static final int PROFILE_COLUMN_MEM_SHORT_INITIAL_NUM = 165;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_INITIAL_SIZE = 166;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_FINAL_NUM = 167;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_FINAL_SIZE = 168;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_ALLOC_NUM = 169;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_ALLOC_NUM_EXCLUSIVE = 170;
  
  /**
   * The allocation headings write "(Shallow)" in parentheses (170, 172), while the CPU short
   * headings write "Shallow" without them (98).
   */
  public static final int PROFILE_COLUMN_MEM_SHORT_ALLOC_SIZE = 171;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_ALLOC_SIZE_EXCLUSIVE = 172;
  
  /**
   * "Balance" and "Balance Size" at 175 and 176 are the short names for the final-minus-initial
   * measures described at 135 and 136.
   */
  public static final int PROFILE_COLUMN_MEM_SHORT_FREED_NUM = 173;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_FREED_SIZE = 174;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_DELTA_NUM = 175;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_DELTA_SIZE = 176;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_INITIAL_NUM = 177;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_INITIAL_SIZE = 178;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_FINAL_NUM = 179;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_FINAL_SIZE = 180;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_ALLOC_NUM = 181;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_ALLOC_NUM_EXCLUSIVE = 182;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_ALLOC_SIZE = 183;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_ALLOC_SIZE_EXCLUSIVE = 184;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_FREED_NUM = 185;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_FREED_SIZE = 186;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_DELTA_NUM = 187;
  
  public static final int PROFILE_COLUMN_MEM_SHORT_DIFF_DELTA_SIZE = 188;
  
  /**
   * Totals 189 to 196 put the summation sign before the object, size, retained and retained-size
   * measures, first plain, then with the delta prefix ahead of the summation sign.
   */
  public static final int PROFILE_COLUMN_REF_NUM_TOTAL = 189;
  
  public static final int PROFILE_COLUMN_REF_SIZE_TOTAL = 190;
  
  public static final int PROFILE_COLUMN_REF_NUM_RETAINED = 191;
  
  public static final int PROFILE_COLUMN_REF_SIZE_RETAINED = 192;
  
  public static final int PROFILE_COLUMN_REF_DIFF_NUM_TOTAL = 193;
  
  public static final int PROFILE_COLUMN_REF_DIFF_SIZE_TOTAL = 194;
  
  public static final int PROFILE_COLUMN_REF_DIFF_NUM_RETAINED = 195;
  
  public static final int PROFILE_COLUMN_REF_DIFF_SIZE_RETAINED = 196;
  
  /**
   * Scope choices 197 to 212 mix grouping levels and reference views. Indexes 198 to 204 are
   * single words such as "Method", 206 and 207 take two arguments, and 208 to 212 name reference
   * views; 211 and 212 state their path counts, 10 and 100, in the text itself.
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
   * Index 205 holds a single hyphen, placed between the class entry and the thread group pattern.
   */
  public static final int PROFILE_SCOPE_SEPARATOR = 205;
  
  /**
   * Indexes 206 and 207 hold "ThreadGroup {0} {1}" and "Thread {0} {1}", the same texts stored
   * again at 218 and 219; with "main" and "(5)" index 207 reads "Thread main (5)".
   */
  public static final int PROFILE_SCOPE_THREADGROUP = 206;
  
  public static final int PROFILE_SCOPE_THREAD = 207;
  
  public static final int PROFILE_SCOPE_DIRECT = 208;
  
  public static final int PROFILE_SCOPE_DOMINATOR = 209;
  
  /**
   * Indexes 210 to 212 choose how many paths to a GC root to show: one shortest path, ten, or a
   * hundred.
   */
  public static final int PROFILE_SCOPE_ROOT_PATH = 210;
  
  public static final int PROFILE_SCOPE_ROOT_PATH_10 = 211;
  
  public static final int PROFILE_SCOPE_ROOT_PATH_ALL = 212;
  
  /**
   * Both path finder patterns take a name in {0} and a value shown in parentheses from {1}. The
   * end form at 214 adds {2}, so with 3 as {2} it ends "3 paths found".
   */
  public static final int PROFILE_ROOT_FIND_BEGIN = 213;
  
  public static final int PROFILE_ROOT_FIND_END = 214;
  
  /**
   * Index 215 is "Profiling {0}" and 216 is "Use case {0}", one argument each; use case "Login"
   * gives "Use case Login".
   */
  public static final int PROFILE_EDITOR_TAB_TOOLTIP_FORMAT = 215;
  
  public static final int PROFILE_USE_CASE_FORMAT = 216;
  
  /**
   * Index 217 is "<no name>", with the angle brackets as literal characters, in the same style as
   * "<no options>" at 197.
   */
  public static final int PROFILE_THREADGROUP_NO_NAME = 217;
  
  public static final int PROFILE_THREADGROUP_NAME_FORMAT = 218;
  
  public static final int PROFILE_THREAD_NAME_FORMAT = 219;
  
  /**
   * Toolbar tooltips 220 to 225 put the key combination in the text, and the letters at 226 to 231
   * repeat those keys in the same order: Restart N, Snapshot A, Terminate T, Resume R, Pause S,
   * Clear X. For a tooltip to stay accurate, changing one letter means changing the other.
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
   * The use case navigation tooltips 232 and 233 name CTRL + P and CTRL + E, matching the letters
   * "P" and "E" at 234 and 235.
   */
  public static final int PROFILE_LEFT_BUTTON_TOOLTIP = 232;
  
  public static final int PROFILE_RIGHT_BUTTON_TOOLTIP = 233;
  
  public static final int PROFILE_LEFT_BUTTON_MNEMONIC = 234;
  
  public static final int PROFILE_RIGHT_BUTTON_MNEMONIC = 235;
  
  /**
   * Edit labels 236 to 240, tooltips 241 to 246 and letters 247 to 252 keep one order, and each
   * tooltip names the ALT letter stored for it: cut T, copy C, paste P, new event N, new group G,
   * color L. The color action has a tooltip and a letter but no label constant.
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
   * File errors 253 to 259: only 253 and 254 take an argument, the file name in {0}; the others
   * are fixed sentences.
   */
  public static final int PROFILE_FILE_SERIES_MUST_EXIST = 253;
  
  public static final int PROFILE_CANT_READ_DIRECTORY = 254;
  
  public static final int PROFILE_FILE_NO_MAGIC = 255;
  
  public static final int PROFILE_FILE_NO_CATALOG = 256;
  
  public static final int PROFILE_FILE_NO_CATALOG_1 = 257;
  
  public static final int PROFILE_FILE_NO_CATALOG_2 = 258;
  
  public static final int PROFILE_FILE_END_OF_SECTION_NOT_FOUND = 259;
  
  /**
   * Diff source choices 260 to 263. Index 262 is the bare "{0}", so the argument is the whole
   * visible text; argument "Session 2" shows just that.
   */
  public static final int PROFILE_DIFF_NONE = 260;
  
  public static final int PROFILE_DIFF_PREVIOUS = 261;
  
  public static final int PROFILE_DIFF_SESSION_USECASE = 262;
  
  public static final int PROFILE_DIFF_OTHER_SESSION = 263;
  
  /**
   * Event configuration labels 264 to 271 carry an ampersand before one letter, as in "&ID: " and
   * "N&ame:", and it is part of the stored text. Indexes 268 to 270 are plain choice words without
   * one.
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
   * Index 272 is a slider tooltip. Indexes 273 to 275 are prefixes ending in a colon and a space,
   * with no placeholder, so any value has to be joined after them.
   */
  public static final int PROFILE_SLIDER_TOOLTIP = 272;
  
  public static final int PROFILE_MEM_PROCESS_LABEL_PREFIX = 273;
  
  public static final int PROFILE_CPU_PROCESS_LABEL_PREFIX = 274;
  
  public static final int PROFILE_PROCESS_LABEL_PREFIX = 275;
  
  /**
   * Page names 276 to 282. The text "Profiler" at 276 is stored again at 284 and 690, so the three
   * constants can be changed independently.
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
   * Index 285 takes two arguments, "Profiling: Run {0} {1}"; 286 is the single word "Profile" for
   * the configuration tab.
   */
  public static final int PROFILER_RUN_TITLE = 285;
  
  public static final int CONFIGURATION_PROFILE_TAB = 286;
  
  /**
   * Editor names 287 to 294 cover three CPU views, four memory views and one event view; 294
   * repeats the text "Events" of page name 281.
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
   * Session messages 295 to 298. Indexes 295 and 296 take one argument, which sits mid-sentence in
   * 296.
   */
  public static final int PROFILER_CANT_OPEN_NODE = 295;
  
  public static final int PROFILER_NO_OPEN_SESSIONS = 296;
  
  public static final int PROFILER_NO_OPEN_SESSION_HAS_USE_CASE = 297;
  
  public static final int PROFILER_SELECT_USE_CASE_TITLE = 298;
  
  /**
   * Sample settings 299 to 315. The error texts state the accepted ranges: a sample interval above
   * 0 (301), an update interval of 0 or at least 5 (302), and a slider depth above 0 (303). By
   * that wording an update interval of 3 is refused, while 0 and 5 are both allowed.
   */
  public static final int CONFIGURATION_SAMPLE_MANUAL_LABEL = 299;
  
  public static final int CONFIGURATION_SAMPLE_INTERVAL_LABEL = 300;
  
  public static final int CONFIGURATION_SAMPLE_INTERVAL_ERROR = 301;
  
  public static final int CONFIGURATION_MEMORY_INTERVAL_ERROR = 302;
  
  public static final int CONFIGURATION_SLIDER_ERROR = 303;
  
  public static final int CONFIGURATION_UPDATE_INTERVAL_LABEL = 304;
  
  /**
   * Include and exclude each get a field label, an edit-button label and a dialog title: 305 to
   * 307 for include and 308 to 310 for exclude. The two button texts differ only in where the
   * ampersand sits, "&Edit..." and "Ed&it...".
   */
  public static final int CONFIGURATION_SAMPLE_INCLUDED_CLASSES_LABEL = 305;
  
  public static final int CONFIGURATION_SAMPLE_INCLUDED_CLASSES_BUTTON = 306;
  
  public static final int CONFIGURATION_SAMPLE_INCLUDED_CLASSES_TITLE = 307;
  
  public static final int CONFIGURATION_SAMPLE_IGNORED_CLASSES_LABEL = 308;
  
  public static final int CONFIGURATION_SAMPLE_IGNORED_CLASSES_BUTTON = 309;
  
  public static final int CONFIGURATION_SAMPLE_IGNORED_CLASSES_TITLE = 310;
  
  /**
   * Index 312 "Use &API " keeps a trailing space.
   */
  public static final int CONFIGURATION_SAMPLE_STARTUP_CONNECT = 311;
  
  public static final int CONFIGURATION_SAMPLE_USE_API_LABEL = 312;
  
  public static final int CONFIGURATION_SAMPLE_IGNORED_INSTANCES_LABEL = 313;
  
  public static final int CONFIGURATION_SAMPLE_INCLUDED_INSTANCES_LABEL = 314;
  
  public static final int CONFIGURATION_SLIDER_DEPTH_LABEL = 315;
  
  /**
   * Memory monitor texts 316 to 321. Index 316 ends in a space, and 320 and 321 begin with "K "
   * with no placeholder, so any number has to be joined in front of them.
   */
  public static final int MEMORY_MONITOR_WINDOW_TITLE = 316;
  
  public static final int MEMORY_MONITOR_SELECT_UPDATE_TIME = 317;
  
  public static final int MEMORY_MONITOR_SELECT_MONITOR_TIME = 318;
  
  public static final int MEMORY_MONITOR_FORCE_GC = 319;
  
  public static final int MEMORY_MONITOR_K_AVAILABLE = 320;
  
  public static final int MEMORY_MONITOR_K_USED = 321;
  
  /**
   * Index 324 "Elapsed time " ends in a space and 325 ", execution time " begins with a comma.
   * Neither holds a placeholder, so any times are joined around them rather than substituted.
   */
  public static final int CALL_TREE_WINDOW_SHORT_TITLE = 322;
  
  public static final int METHOD_TRACK_WINDOW_TITLE = 323;
  
  public static final int METHOD_TRACK_WINDOW_MSG_ELAPSED_TIME = 324;
  
  public static final int METHOD_TRACK_WINDOW_MSG_EXECUTION_TIME = 325;
  
  /**
   * Log messages 326 and 327 are complete sentences with no arguments.
   */
  public static final int LOG_MSG_PERFORMING_GC = 326;
  
  public static final int LOG_MSG_PROCESS_NORMAL_END = 327;
  
  /**
   * Profiler table strings 328 to 333; 328 "Profiler Table: " ends in a colon and a space as a
   * title prefix.
   */
  public static final int PROFILER_TABLE_TITLE = 328;
  
  public static final int PROFILER_TABLE_CLASS_COLUMN_TITLE = 329;
  
  public static final int PROFILER_TABLE_NAME_COLUMN_TITLE = 330;
  
  public static final int PROFILER_TABLE_CALLCOUNT_COLUMN_TITLE = 331;
  
  public static final int PROFILER_TABLE_CUMULATIVE_COLUMN_TITLE = 332;
  
  public static final int PROFILER_TABLE_ELAPSED_COLUMN_TITLE = 333;
  
  /**
   * Memory use strings 334 to 349: column headers 334 to 337, title prefix 338, buttons 339 and
   * 340, filter label 341, diff title 342, window title 343, then three tab names, each followed
   * by its hint text (344/345, 346/347, 348/349).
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
  
  public static final int PROFILERMEMORY_USE_TABLE_MAIN_TAB = 344;
  
  public static final int PROFILERMEMORY_USE_TABLE_MAIN_TAB_HINT = 345;
  
  public static final int PROFILERMEMORY_USE_TABLE_SNAPSHOT_TAB = 346;
  
  public static final int PROFILERMEMORY_USE_TABLE_SNAPSHOT_TAB_HINT = 347;
  
  public static final int PROFILERMEMORY_USE_TABLE_DIFF_TAB = 348;
  
  public static final int PROFILERMEMORY_USE_TABLE_DIFF_TAB_HINT = 349;
  
  /**
   * Index 350 is a prompt sentence with no placeholder.
   */
  public static final int SELECT_DIFF_SOURCE = 350;
  
  /**
   * Window tracker title 351 and its three close actions 352 to 354, which widen from this window,
   * to the process's windows, to all profiler windows.
   */
  public static final int PROFILER_WINDOW_TRACKER_TITLE = 351;
  
  public static final int PROFILERWINDOWTRACKER_CLOSE_THIS_WINDOW = 352;
  
  public static final int PROFILERWINDOWTRACKER_CLOSE_PROCESS_WINDOWS = 353;
  
  public static final int PROFILERWINDOWTRACKER_CLOSE_PROFILER_WINDOWS = 354;
  
  /**
   * Method memory table: title prefix 355 and column headers 356 to 358.
   */
  public static final int PROFILER_METHOD_MEMORY_USE_TABLE_TITLE = 355;
  
  public static final int PROFILER_METHOD_MEMORY_USE_TABLE_CLASS_COLUMN = 356;
  
  public static final int PROFILER_METHOD_MEMORY_USE_TABLE_METHOD_COLUMN = 357;
  
  public static final int PROFILER_METHOD_MEMORY_USE_TABLE_MEMORY_COLUMN = 358;
  
  /**
   * HTML report strings 359 to 380: 361 is the file type label, 362 to 367 the main table headers,
   * 368 to 374 section labels, 375 to 377 the caller table and 378 to 380 the called table.
   * "Class", "Method" and "Hit%" recur under separate constants, so each table can be relabelled
   * alone.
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
   * Action labels 381 to 386 keep their ampersand letters; 381 to 383 are time actions and 384 to
   * 386 memory actions.
   */
  public static final int PROFILER_TIME_HTML_SAVE_ACTION = 381;
  
  public static final int PROFILER_TIME_FILE_SAVE_ACTION = 382;
  
  public static final int PROFILER_TIME_FIND_SRC_ACTION = 383;
  
  public static final int PROFILER_MEMORY_HTML_SAVE_ALL_ACTION = 384;
  
  public static final int PROFILER_MEMORY_GET_DETAILS_ACTION = 385;
  
  public static final int PROFILER_MEMORY_SET_SETTINGS_ACTION = 386;
  
  /**
   * Index 387 holds "NS", the same text as PROFILE_NS at 622.
   */
  public static final int PROFILER_TIME_NO_RESULT = 387;
  
  /**
   * Table titles 388 to 390 end with a colon and a space as prefixes.
   */
  public static final int PROFILER_TIME_TABLE_TITLE = 388;
  
  public static final int PROFILER_MEMORY_TABLE_TITLE = 389;
  
  public static final int PROFILER_MEMORY_DETAIL_TABLE_TITLE = 390;
  
  /**
   * Time table headers 391 to 397 and their tooltips 398 to 404 run in the same order, so header
   * 391 + k pairs with tooltip 398 + k; 394 "Hit%" pairs with 401, the share of time spent
   * directly in the method.
   */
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
   * Caller tooltips 405 to 409 and called tooltips 410 to 414 share the class, method and
   * signature texts and differ in the last two: time while called by this method, against time
   * while calling it.
   */
  public static final int PROFILER_TIME_CALLER_TABLE_CLASS_COLUMN_TOOLTIP = 405;
  
  public static final int PROFILER_TIME_CALLER_TABLE_METHOD_COLUMN_TOOLTIP = 406;
  
  public static final int PROFILER_TIME_CALLER_TABLE_SIGN_COLUMN_TOOLTIP = 407;
  
  public static final int PROFILER_TIME_CALLER_TABLE_HITP_COLUMN_TOOLTIP = 408;
  
  public static final int PROFILER_TIME_CALLER_TABLE_HITT_COLUMN_TOOLTIP = 409;
  
  public static final int PROFILER_TIME_CALLED_TABLE_CLASS_COLUMN_TOOLTIP = 410;
  
  public static final int PROFILER_TIME_CALLED_TABLE_METHOD_COLUMN_TOOLTIP = 411;
  
  public static final int PROFILER_TIME_CALLED_TABLE_SIGN_COLUMN_TOOLTIP = 412;
  
  public static final int PROFILER_TIME_CALLED_TABLE_HITP_COLUMN_TOOLTIP = 413;
  
  public static final int PROFILER_TIME_CALLED_TABLE_HITT_COLUMN_TOOLTIP = 414;
  
  /**
   * Time settings 415 to 431: 415 is the heading and 416 to 424 the column checkboxes, whose
   * ampersand letters are all different ignoring case, e.g. "&CPU" at 418 and "CP&U Difference" at
   * 422.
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
  
  public static final int PROFILER_TIME_SETTINGS_BLOCKED_DIFF_COLUMN_TITLE = 424;
  
  /**
   * Indexes 425 and 428 are group headings. 426 and 427 choose package and arguments in method
   * names, 429 chooses package in class names, and 430 and 431 toggle caller and callee display.
   */
  public static final int PROFILER_TIME_SETTINGS_SHOW_IN_METHOD_NAME = 425;
  
  public static final int PROFILER_TIME_SETTINGS_METHOD_NAME_PACKAGE = 426;
  
  public static final int PROFILER_TIME_SETTINGS_METHOD_NAME_ARGUMENTS = 427;
  
  public static final int PROFILER_TIME_SETTINGS_SHOW_IN_CLASS_NAME = 428;
  
  public static final int PROFILER_TIME_SETTINGS_CLASS_NAME_PACKAGE = 429;
  
  public static final int PROFILER_TIME_SETTINGS_HOTSPOT_SHOW_CALLER = 430;
  
  public static final int PROFILER_TIME_SETTINGS_HOTSPOT_SHOW_CALLEE = 431;
  
  /**
   * Heap table headers 432 to 441, tooltips 442 to 451 and settings labels 453 to 462 line up one
   * to one: header h has tooltip h + 10 and setting h + 21. So 436 "No. Alloc" pairs with 446 and
   * 457 "Number &Allocated". Index 452 is the settings heading.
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
  
  public static final int PROFILER_HEAPTABLE_SETTINGS_COLUMNS = 452;
  
  public static final int PROFILER_HEAPTABLE_SETTINGS_CLASS_COLUMN_TITLE = 453;
  
  public static final int PROFILER_HEAPTABLE_SETTINGS_NB_COLUMN_TITLE = 454;
  
  public static final int PROFILER_HEAPTABLE_SETTINGS_LOC_COLUMN_TITLE = 455;
  
  public static final int PROFILER_HEAPTABLE_SETTINGS_SIZE_COLUMN_TITLE = 456;
  
  public static final int PROFILER_HEAPTABLE_SETTINGS_NB_ALLOC_COLUMN_TITLE = 457;
  
  public static final int PROFILER_HEAPTABLE_SETTINGS_SIZE_ALLOC_COLUMN_TITLE = 458;
  
  public static final int PROFILER_HEAPTABLE_SETTINGS_NB_FREED_COLUMN_TITLE = 459;
  
  public static final int PROFILER_HEAPTABLE_SETTINGS_SIZE_FREED_COLUMN_TITLE = 460;
  
  public static final int PROFILER_HEAPTABLE_SETTINGS_NB_DIFF_COLUMN_TITLE = 461;
  
  public static final int PROFILER_HEAPTABLE_SETTINGS_SIZE_DIFF_COLUMN_TITLE = 462;
  
  /**
   * Indexes 463 to 465 are a totals label, a class detail label, and the filter label whose
   * example shows a plain pattern followed by one prefixed with "!".
   */
  public static final int PROFILER_HEAPTABLE_TOTAL_LINE_TITLE = 463;
  
  public static final int PROFILER_HEAPTABLE_CLASS_DETAIL_TITLE = 464;
  
  public static final int PROFILER_HEAPTABLE_FILTER_LABEL = 465;
  
  /**
   * Wildcard parse errors 466 to 471 are fixed texts with no placeholders. They state the pattern
   * rules: "(" and "!" must come before a pattern, ")" must balance, and at most one "!" per
   * expression.
   */
  public static final int PROFILER_WILD_ERROR_AT_END = 466;
  
  public static final int PROFILER_WILD_ERROR_UNBALANCED_RPAREN = 467;
  
  public static final int PROFILER_WILD_ERROR_RPAREN_IN_MIDDLE = 468;
  
  public static final int PROFILER_WILD_ERROR_NOT_IN_MIDDLE = 469;
  
  public static final int PROFILER_WILD_ERROR_MULTIPLE_NOT = 470;
  
  public static final int PROFILER_WILD_ERROR_MISSING_LPAREN = 471;
  
  /**
   * Version errors 472 to 475; 472 to 474 take the version in {0}, so 7 gives "No converter
   * available for version 7".
   */
  public static final int PROFILER_CANT_CONVERT_ERROR = 472;
  
  public static final int PROFILER_NO_CONVERTER_ERROR = 473;
  
  public static final int PROFILE_EVENTS_INVALID_VERSION = 474;
  
  public static final int PROFILE_EVENTS_INVALID_VERSION_TITLE = 475;
  
  /**
   * Internal error texts 476 to 481 cover misuse of buffered input and output: opening a stream
   * that is already open (478, 479) or using one that is not open (480, 481).
   */
  public static final int PROFILER_APPEND_OJPS_FILE = 476;
  
  public static final int PROFILER_CLOSE_BUFFERED_IO = 477;
  
  public static final int PROFILER_BUFFERED_INPUT_OPEN = 478;
  
  public static final int PROFILER_BUFFERED_OUTPUT_OPEN = 479;
  
  public static final int PROFILER_BUFFERED_INPUT_NOT_OPEN = 480;
  
  public static final int PROFILER_BUFFERED_OUTPUT_NOT_OPEN = 481;
  
  /**
   * Event table title 482, headers 483 to 488, tooltips 489 to 494, settings heading 495 and
   * settings labels 496 to 501 keep one order. Header h pairs with tooltip h + 6 and setting h +
   * 13, e.g. 488 "Dur." with 494 and 501 "D&uration".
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
   * Event detail labels 502 to 515. Indexes 505 to 515 end in a colon and name summary values such
   * as the start and end times and the average, median, minimum, maximum and standard deviation of
   * durations.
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
   * Thread state labels 516 to 531 shorten the state names of the constants, e.g. 524 "Object
   * Wait" for IN_OBJECT_WAIT and 528 "Native" for IN_NATIVE. Index 519 "Blocked" is the same word
   * as column heading 99 but a separate entry.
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
   * Remote connection settings 532 to 539. Index 539 states the password rule, ASCII letters,
   * digits, underscore, dot and dash only; by it "ab_1.c-d" passes and a value containing a space
   * does not.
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
   * Time collection settings 540 to 547. By their wording, a stack depth must be a positive
   * integer (545), so 0 fails; an update interval must be at least 200 ms (546), so 150 fails; and
   * a cutoff may be 0 (547).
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
   * Dashboard choices 548 to 550: a dashboard while connected, no dashboard, or one during a use
   * case only.
   */
  public static final int CONFIGURATION_TIME_DASHBOARD_ALWAYS = 548;
  
  public static final int CONFIGURATION_TIME_DASHBOARD_NEVER = 549;
  
  public static final int CONFIGURATION_TIME_DASHBOARD_USE_CASE = 550;
  
  /**
   * Collection checkboxes 551 to 558, each with one ampersand letter.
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
   * Index 559 labels a cutoff in seconds, and its error at 560 gives 0.001 as an example of the
   * fractional value expected. Indexes 561 to 563 label the report interval, its one-second
   * minimum, and a percent cutoff.
   */
  public static final int CONFIGURATION_TIME_COLLECT_CUTOFF_LABEL = 559;
  
  public static final int CONFIGURATION_CALL_COLLECT_CUTOFF_INVALID = 560;
  
  public static final int CONFIGURATION_TIME_REPORT_INTERVAL_LABEL = 561;
  
  public static final int CONFIGURATION_TIME_REPORT_INTERVAL_MIN_LABEL = 562;
  
  public static final int CONFIGURATION_TIME_REPORT_CUTOFF_LABEL = 563;
  
  /**
   * Memory settings 564 to 576. Indexes 574 and 575 are path examples; each doubled backslash in
   * the source is one backslash at run time, so 574 reads e.g. C:\Temp\file.opi.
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
  
  public static final int CONFIGURATION_MEM_REMOTE_EX = 574;
  
  public static final int CONFIGURATION_MEM_LOCAL_TO_REMOTE_EX = 575;
  
  /**
   * Index 576 contains a newline escape, so it shows as two lines, and it quotes two arguments:
   * with "A" and "B" the second line reads Choose one or both of the options: "A" and "B".
   */
  public static final int CONFIGURATION_MEM_NO_OPTIONS = 576;
  
  /**
   * Filter errors come in triples per kind: a bare text, one with a message in {0}, and one with
   * the message, column and nearby text in {0} to {2}; stack is 578 to 580, class 581 to 583,
   * method 584 to 586. The generic triple 589 to 591 puts the filter kind first in {0} and moves
   * the rest up by one, so 591 takes four arguments.
   */
  public static final int CONFIGURATION_FILTER_ADVANCED_BUTTON = 577;
  
  public static final int CONFIGURATION_STACK_FILTER_ERROR = 578;
  
  public static final int CONFIGURATION_STACK_FILTER_ERROR_FORMAT_1 = 579;
  
  public static final int CONFIGURATION_STACK_FILTER_ERROR_FORMAT_2 = 580;
  
  public static final int CONFIGURATION_CLASS_FILTER_ERROR = 581;
  
  public static final int CONFIGURATION_CLASS_FILTER_ERROR_FORMAT_1 = 582;
  
  public static final int CONFIGURATION_CLASS_FILTER_ERROR_FORMAT_2 = 583;
  
  public static final int CONFIGURATION_METHOD_FILTER_ERROR = 584;
  
  public static final int CONFIGURATION_METHOD_FILTER_ERROR_FORMAT_1 = 585;
  
  public static final int CONFIGURATION_METHOD_FILTER_ERROR_FORMAT_2 = 586;
  
  /**
   * Indexes 587 and 588 are labels for the method and IO method filter fields.
   */
  public static final int CONFIGURATION_METHOD_FILTER_LABEL = 587;
  
  public static final int CONFIGURATION_IO_METHOD_FILTER_LABEL = 588;
  
  public static final int CONFIGURATION_FILTER_ERROR = 589;
  
  public static final int CONFIGURATION_FILTER_ERROR_FORMAT_1 = 590;
  
  public static final int CONFIGURATION_FILTER_ERROR_FORMAT_2 = 591;
  
  /**
   * Start failure messages 592 to 596 take the target name in {0}, placed right after "The
   * target".
   */
  public static final int PROF_ERROR_DATABASE = 592;
  
  public static final int PROF_ERROR_XSLT = 593;
  
  public static final int PROF_ERROR_XQUERY = 594;
  
  public static final int PROF_ERROR_VM = 595;
  
  public static final int PROF_ERROR_VM_VERSION = 596;
  
  /**
   * Index 597 takes two arguments, the text found in {0} and its position in {1}.
   */
  public static final int PROFILER_WILDCARD_INTERNAL_ERROR = 597;
  
  /**
   * Remote connection texts 598 to 605; 602 ends with a newline escape. In 603, port {1} uses
   * pattern ####0, which has no grouping separator, so port 8080 shows as 8080 rather than 8,080.
   */
  public static final int PROFILER_SHOW_HOST_LABEL = 598;
  
  public static final int PROFILER_SHOW_PORT_LABEL = 599;
  
  public static final int PROFILER_REMOTE_CONNECT_TRY = 600;
  
  public static final int PROFILER_REMOTE_CONNECT_SAVED_TRY = 601;
  
  public static final int PROFILER_REMOTE_FAILED_LOG = 602;
  
  public static final int PROFILER_REMOTE_FAILED_MSG = 603;
  
  public static final int PROFILER_REMOTE_FAILED_TITLE = 604;
  
  public static final int PROFILER_ATTEMPT_CONNECT_RETRY_STATUS = 605;
  
  /**
   * Index 606 names the missing event in {0}, and 607 is its dialog title.
   */
  public static final int PROFILER_CANT_SAVE_MSG = 606;
  
  public static final int PROFILER_CANT_SAVE_TITLE = 607;
  
  /**
   * Indexes 608 to 611 are lowercase phrases that name four end events.
   */
  public static final int PROFILER_END_USE_CASE = 608;
  
  public static final int PROFILER_END_TIME_REPORT = 609;
  
  public static final int PROFILER_END_SNAPSHOT = 610;
  
  public static final int PROFILER_END_MEM_REPORT = 611;
  
  /**
   * Index 612 ends in a space; 613 is a long descriptive paragraph.
   */
  public static final int PERFORMANCE_GROUP_NAME = 612;
  
  public static final int PERFORMANCE_GROUP_DESCRIPTION = 613;
  
  /**
   * Indexes 614 to 621 are status words, default names and file dialog titles; 617 puts its
   * argument before "Unknown event".
   */
  public static final int PROFILE_PENDING = 614;
  
  public static final int NEW_GROUP = 615;
  
  public static final int NEW_EVENT = 616;
  
  public static final int UNKNOWN_EVENT = 617;
  
  public static final int UNKNOWN_EVENT_GROUP = 618;
  
  public static final int PROFILE_RESULT_FILE = 619;
  
  public static final int SAVE_PROFILE_RESULTS_TITLE = 620;
  
  public static final int LOAD_PROFILE_RESULTS_TITLE = 621;
  
  public static final int PROFILE_NS = 622;
  
  public static final int PROFILE_NO_DATA = 623;
  
  public static final int PROFILE_OTHER_INSTANCES = 624;
  
  public static final int PROFILE_MILLISECONDS = 625;
  
  public static final int PROFILE_ROOT = 626;
  
  public static final int PROFILE_METHOD_LINE = 627;
  
  public static final int PROFILE_UNKNOWN = 628;
  
  public static final int PROFILE_SAVE_TITLE = 629;
  
  public static final int PROFILE_ALLOCATION_TABLE_FOR_SAMPLE = 630;
  
  public static final int PROFILE_TOTALS = 631;
  
  public static final int PROFILE_SAMPLE_DETAILS = 632;
  
  public static final int PROFILE_LOCATION = 633;
  
  public static final int PROFILE_BACK_TO_LIST = 634;
  
  /**
   * Use case controls 635 to 641: begin, end and label, then first, previous, next and last.
   */
  public static final int PROFILE_START = 635;
  
  public static final int PROFILE_END = 636;
  
  public static final int PROFILE_LABEL = 637;
  
  public static final int PROFILE_FIRST = 638;
  
  public static final int PROFILE_PREVIOUS = 639;
  
  public static final int PROFILE_NEXT = 640;
  
  public static final int PROFILE_LAST = 641;
  
  /**
   * Indexes 642 to 656 are scope and comparison controls, filter prompts, and progress texts that
   * end in "...".
   */
  public static final int PROFILE_ALL_SCOPE = 642;
  
  public static final int PROFILE_COMPARE_WITH = 643;
  
  public static final int PROFILE_COMPARE_SHOW_MODE = 644;
  
  public static final int PROFILE_SCOPE = 645;
  
  public static final int PROFILE_FILTER_BY = 646;
  
  public static final int PROFILE_FIND_BY = 647;
  
  public static final int PROFILER_FILTER_HISTORY = 648;
  
  public static final int PROFILER_FILTER_PROMPT = 649;
  
  public static final int PROFILE_FILTER_EDITOR = 650;
  
  public static final int PROFILE_FILTER_EDITOR_TITLE = 651;
  
  public static final int PROFILE_FILTER_EDITOR_INSTRUCTIONS = 652;
  
  public static final int PROFILE_FILTER_RETRIEVE_CLASES = 653;
  
  public static final int PROFILE_BUILDING_SNAPSHOT = 654;
  
  public static final int PROFILE_RUNNING_USECASE = 655;
  
  public static final int PROFILE_SHOW_RESULTS_LIVE = 656;
  
  /**
   * Filter kind names: 657 to 659 are lowercase and 660 to 662 capitalized, one pair per kind. The
   * lowercase form fits the {0} of 589 to 591, giving "Error in class filter expression".
   */
  public static final int PROFILE_STACK_FILTER_NAME = 657;
  
  public static final int PROFILE_CLASS_FILTER_NAME = 658;
  
  public static final int PROFILE_METHOD_FILTER_NAME = 659;
  
  public static final int PROFILE_STACK_UPPER_FILTER_NAME = 660;
  
  public static final int PROFILE_CLASS_UPPER_FILTER_NAME = 661;
  
  public static final int PROFILE_METHOD_UPPER_FILTER_NAME = 662;
  
  /**
   * Index 663 takes a class name and its title 664 is "Error". Index 666 quotes the use case name
   * in {0}, and 668 to 672 are context action labels with ampersand letters.
   */
  public static final int PROFILE_CANNOT_FIND_CLASS = 663;
  
  public static final int PROFILE_CANNOT_FIND_CLASS_TITLE = 664;
  
  public static final int PROFILE_INPUT_TERMINATED = 665;
  
  public static final int PROFILER_RENAME_USECASE = 666;
  
  public static final int PROFILER_RENAME_USECASE_TITLE = 667;
  
  public static final int PROFILER_SHOW_BACKTRACE = 668;
  
  public static final int PROFILER_JUMP_TO_INSTANCE = 669;
  
  public static final int PROFILER_JUMP_TO_SOURCE = 670;
  
  public static final int PROFILER_EXPAND_TO_BRANCH = 671;
  
  public static final int PROFILER_FOLLOW_STRONG = 672;
  
  /**
   * Index 673 is a title, and 674 "{0} Not In {1}" takes two names, e.g. "A Not In B".
   */
  public static final int PROFILER_SNAPCMP_PLUS = 673;
  
  public static final int PROFILER_SNAPCMP_MINUS = 674;
  
  /**
   * Other-session dialog: title 675, list labels 676 and 677, and buttons 678 and 679.
   */
  public static final int PROFILER_OTHER_DIALOG_TITLE = 675;
  
  public static final int PROFILER_SESSIONS_LABEL = 676;
  
  public static final int PROFILER_USECASES_LABEL = 677;
  
  public static final int PROFILER_OK_BUTTON = 678;
  
  public static final int PROFILER_CANCEL_BUTTON = 679;
  
  /**
   * Profile point menu 680 to 686. Its letter slots hold lowercase letters: "r" at 682 and "f" at
   * 684 and 686, the same letter stored at 688.
   */
  public static final int PROFILER_HIGHLIGHT_NAME = 680;
  
  public static final int PROFILER_TOGGLE_MENU_NAME = 681;
  
  public static final int PROFILER_TOGGLE_MENU_MNEMONIC = 682;
  
  public static final int PROFILER_ENABLE_MENU_NAME = 683;
  
  public static final int PROFILER_ENABLE_MENU_MNEMONIC = 684;
  
  public static final int PROFILER_DISABLE_MENU_NAME = 685;
  
  public static final int PROFILER_DISABLE_MENU_MNEMONIC = 686;
  
  /**
   * Window texts 687 to 690; 687 and 689 hold the same "Profile Points" under separate constants.
   */
  public static final int PROFILER_WINDOW = 687;
  
  public static final int PROFILER_WINDOW_MNEMONIC = 688;
  
  public static final int PROFILER_WINDOW_LONGNAME = 689;
  
  public static final int PROFILER_WINDOW_SHORTNAME = 690;
  
  /**
   * Profile point actions 691 to 696 each carry a distinct ampersand letter: e, b, l, D, a, t.
   */
  public static final int PROFILER_REMOVE_PROFILE_POINT = 691;
  
  public static final int PROFILER_ENABLE_PROFILE_POINT = 692;
  
  public static final int PROFILER_ENABLE_ALL_PROFILE_POINT = 693;
  
  public static final int PROFILER_DISABLE_PROFILE_POINT = 694;
  
  public static final int PROFILER_DISABLE_ALL_PROFILE_POINT = 695;
  
  public static final int PROFILER_REMOVE_ALL_PROFILE_POINTS = 696;
  
  /**
   * File type descriptions 697 to 699, one per file kind.
   */
  public static final int PROFILER_OPS_DESCRIPTION = 697;
  
  public static final int PROFILER_OPR_DESCRIPTION = 698;
  
  public static final int PROFILER_HPROF_DESCRIPTION = 699;
  
  /**
   * Index 700 labels garbage collection, and 701 takes a count, so 5 gives "Repeat 5 Times".
   */
  public static final int PROFILER_TOOLBAR_GC_BUTTON = 700;
  
  public static final int PROFILER_TOOLBAR_GC_REPEAT = 701;
  
  /**
   * Attach preferences 702 to 707: 702 is the page name, 703 and 704 the local and remote choices,
   * and 705 to 707 the texts that say when the local choice is available.
   */
  public static final int PROFILER_REMOTE_PAGE_NAME = 702;
  
  public static final int PROFILER_PREF_REMOTE_LOCAL_RADIO = 703;
  
  public static final int PROFILER_PREF_REMOTE_REMOTE_RADIO = 704;
  
  public static final int PROFILER_PREF_REMOTE_LOCAL_DISABLED_COUNT = 705;
  
  public static final int PROFILER_PREF_REMOTE_LOCAL_DISABLED_NEWGC = 706;
  
  public static final int PROFILER_PREF_REMOTE_LOCAL_DISABLED_NO_JVMS = 707;
  
  /**
   * Indexes 708 and 709 end in ".html" with a dot, unlike the underscore form at 8 and 9 whose
   * stems they share.
   */
  public static final int PROFILER_ATTACH_DIALOG_HELP = 708;
  
  public static final int PROFILER_ATTACH_DIALOG_HELP_PARAMS = 709;
  
  /**
   * Indexes 710 and 711 hold HTML anchor markup inside the text; the tags are part of the stored
   * string, so a component that shows plain text displays them as written.
   */
  public static final int PROFILER_PREF_REMOTE_LOCAL_INSTRUCTIONS = 710;
  
  public static final int PROFILER_PREF_REMOTE_REMOTE_INSTRUCTIONS = 711;
  
  /**
   * Index 712 is an instruction line, and 713 wraps two parameter names in bold markup.
   */
  public static final int PROFILER_ADD_CMD_LINE_LABEL = 712;
  
  public static final int PROFILER_WARN_REMOTE_LABEL = 713;
  
  /**
   * Indexes 714 and 715 are labels ending in a colon, and 716 is a section title.
   */
  public static final int PROFILER_CPU_COMMAND_LABEL = 714;
  
  public static final int PROFILER_MEM_COMMAND_LABEL = 715;
  
  public static final int PROFILER_TIME_DATA_SEPARATOR = 716;
  
  /**
   * Attach dialog texts 717 to 725: 718 takes the target in {0}, 722 and 723 are list column
   * headers, and 724 and 725 are the local and remote connection failure messages.
   */
  public static final int PROFILER_ATTACH_MENU = 717;
  
  public static final int PROFILER_ATTACH_DIALOG_TITLE = 718;
  
  public static final int PROFILER_ATTACH_CPU_PROFILEE = 719;
  
  public static final int PROFILER_ATTACH_MEMORY_PROFILEE = 720;
  
  public static final int PROFILER_ATTACH_TITLE = 721;
  
  public static final int PROFILER_ATTACH_PID = 722;
  
  public static final int PROFILER_ATTACH_NAME = 723;
  
  public static final int PROFILER_FAIL_CONNECT_LOCAL = 724;
  
  public static final int PROFILER_FAIL_CONNECT_REMOTE = 725;
  
  /**
   * Returns the static array itself, not a copy, so a write into the returned array changes the
   * text every later reader sees. The field is set during class initialization, before any
   * instance exists, so its place further down the source does not make this method return null.
   */
  protected Object[] getContents() {
    return contents;
  }
  
  /**
   * Holds 726 strings, one for each constant from 0 to 725 with no gaps. Element order is the only
   * link to the constants: a new string belongs at the end with a constant one higher than the
   * last, because inserting or removing in the middle moves every later entry away from its
   * constant. The row breaks inside the literal are layout only.
   */
  private static final Object[] contents = new Object[] { 
      "f1_prfdprojsetprofiler_html", "f1_prfdprojsetcpu_html", "f1_prfdprojsetmemory_html", "f1_prfmemory_html", "f1_prfevent_html", "f1_prfexecution_html", "f1_prfdconnecttoprofilee_html", "f1_prfdremoteprofiler_html", "f1_prfdattachprofilerjvm_html", "prf_pinvokingtheprofileragent_html", 
      "prf_pdynamicattach_html", "[This JVM]", "T sec", "G sec", "M sec", "K sec", 
      "sec", "ms", "us", "ns", "T", "G", 
      "M", "K", "", "Profile ", 
      "P", "Profile ", "P", "CPU Profile ", "CPU Profile (Working Set) ", "U", 
      "Event Profile", "V", "Memory Profile ", "Memory Profile (Working Set) ", "Y", 
      "Launch Mission Control", "Load Profile Results ...", "P", "L", "{0} {1}", "Default Settings", 
      "Remote Process Parameters", "From {0}", "To {0}", "heap root", "class", "field {0}", 
      "[{0}]", "loader", "signer", "domain", "interface", "static {0}", 
      "pool {0}", "super", "JNI Global", "System Class", "Monitor", "Stack", 
      "JNI Local", "Thread", "Other", "UNKNOWN", "dominator", "{0} %", 
      "Name", "Cumulative time spent in this method and all methods it calls", "Cumulative time spent in this method only", "Blocked time spent in this method and all methods it calls", "Blocked time spent in this method only", "Wait time spent in this method and all methods it calls", 
      "Wait time spent in this method only", "Number of calls to this method", "Elapsed time spent in this method and all methods it calls", "Elapsed time spent in this method only", "Input/output time spent in this method and all methods it calls", "Input/output time spent in this method only", 
      "Difference in cumulative time spent in this method and all methods it calls", "Difference in cumulative time spent in this method only", "Difference in blocked time spent in this method and all methods it calls", "Difference in blocked time spent in this method only ", "Difference in wait time spent in this method and all methods it calls", "Difference in wait time spent in this method only ", 
      "Difference in number of calls to this method", "Difference in number of calls from this method", "Number of calls from this method", "Difference in CPU time in calls", "CPU time in calls", "Difference in elapsed time spent in this method and all methods it calls", 
      "Difference in elapsed time spent in this method only", "Difference in input/output time spent in this method and all methods it calls", "Difference in input/output time spent in this method only", "Number of calls to this method, plus the recursive count of methods it calls", "Difference in the number of calls to this method, plus the recursive count of methods it calls", "Name", 
      "CPU", "CPU Shallow", "Blocked", "Blocked Shallow", "Wait", 
      "Wait Shallow", "Calls", "Elapsed", "Elapsed Shallow", "I/O", 
      "I/O Shallow", "Δ CPU", "Δ CPU Shallow", "Δ Blocked", "Δ Blocked Shallow", 
      "Δ Wait", "Δ Wait Shallow", "Δ Calls", "Δ Calls From", "Δ Calls CPU", "Δ Elapsed", 
      "Δ Elapsed Shallow", "Δ I/O", "Δ I/O Shallow", "Calls From", "Calling CPU", 
      "Total Calls", "Δ Total Calls", "Number of objects in existence at the start of the use case", "Size in bytes of objects in existence at the start of the use case", "Number of objects in existence during an active use case, or at its end", 
      "Size in bytes of objects in existence during an active use case, or at its end", "Number of new objects created", "Number of new objects created by this method only", "Size in bytes of new objects created", "Size in bytes of new objects created by this method only", "Number of objects garbage collected", 
      "Size in bytes of objects garbage collected", "Number of final objects in the use case minus the initial count", "Size in bytes of final objects in the use case minus the initial size", "Difference in number of objects in existence at the start of the use case", "Difference in size (bytes) of objects in existence at the start of the use case", 
      "Difference in number of objects in existence during an active use case, or at its end", "Difference in size (bytes) of objects in existence during an active use case, or at its end", "Difference in number of new objects created", "Difference in number of new objects created by this method only", "Difference in size (bytes) of new objects created", "Difference in size (bytes) of new objects created by this method only", 
      "Difference in number of objects garbage collected", "Difference in size (bytes) of objects garbage collected", "Difference in number of final objects in the use case minus the initial count", "Difference in size (bytes) of final objects in the use case minus the initial size", "Number of objects", "Size in bytes of objects", 
      "Number of objects retained in memory", "Size in bytes of objects retained in memory", "Difference in number of objects", "Difference in size (bytes) of objects", "Difference in number of objects retained in memory", "Diference in size (bytes) of objects retained in memory", 
      "Number", "Size", "Retained", "Retained Size", "Δ Number", "Δ Size", 
      "Δ Retained", "Δ Retained Size", "Initial ", "Initial Size", "Final", "Final Size", 
      "New", "New (Shallow)", "New Size", "New Size (Shallow)", "Total GCed", "Total GCed Size", 
      "Balance", "Balance Size", "Δ Initial", "Δ Initial Size", "Δ Final", "Δ Final Size", 
      "Δ New", "Δ New (Shallow)", "Δ New Size", "Δ New Size (Shallow)", "Δ Total GCed", "Δ Total GCed Size", 
      "Δ Balance", "Δ Balance Size", "∑ Objects", "∑ Size", "∑ Retained", "∑ Retained Size", 
      "Δ ∑ Objects", "Δ ∑ Size", "Δ ∑ Retained", "Δ ∑ Retained Size", "<no options>", "ThreadGroup", 
      "Thread", "Stack", "Method", "Single Method", "Exclusive Method", 
      "Class", "-", "ThreadGroup {0} {1}", "Thread {0} {1}", "Direct References", "Dominator Tree", 
      "Shortest Path to GC Root", "10 Paths to GC Roots", "100 Paths to GC Roots", "Start path finder for {0}({1}). To stop, change scope", "End path finder for {0}({1}) {2} paths found", "Profiling {0}", 
      "Use case {0}", "<no name>", "ThreadGroup {0} {1}", "Thread {0} {1}", "Restart (CTRL + N)", "Snapshot (CTRL + A)", 
      "Terminate (CTRL + T)", "Resume (CTRL + R)", "Pause (CTRL + S)", "Clear (CTRL + X)", "N", "A", 
      "T", "R", "S", "X", "Previous Use Case (CTRL + P)", "Next Use Case (CTRL + E)", 
      "P", "E", "Cut", "Copy", "Paste", "New Event", 
      "New Group", "Cut Selected Line (ALT + T)", "Copy Selected Line (ALT + C)", "Paste Line (ALT + P)", "Insert New Event (ALT + N)", "Insert New Group (ALT + G)", 
      "Choose Event Color (ALT + L)", "T", "C", "P", "N", "G", 
      "L", "File {0} does not exist", "File is a directory {0}", "File is not a profiler output file", "File is missing required catalog", "File catalog invalid length", 
      "File catalog invalid start", "Improper file format (end of section)", "None", "Preceeding Use Case", "{0}", "Other Session...", 
      "Events to Profile:", "&ID: ", "N&ame:", "&DMS:", "Off", "Strict", 
      "Auto", "Sta&rt ID:", "Select from Sample History", "Memory Profiling: ", "CPU Profiling: ", "Profiling: ", 
      "Profiler", "CPU", "Filter", "Collect", "Report", "Events", 
      "Memory", "Displays Profiler Messages", "Profiler", "Profiling: Run {0} {1}", "Profile", "CPU Overview", 
      "Call Stacks", "Hotspots", "Memory Overview", "Allocators", "Classes", "References", 
      "Events", "Attempt to open non-profiler Node {0}", "There are no other {0} profiler open sessions", "No other open session has use cases", "Select Use Case", "&Manual Sampling", 
      "Sample Inter&val (ms):", "Invalid sample interval. Must be > 0.", "Invalid update interval. Must be >= 5 or 0.", "Invalid slider depth. Must be > 0.", "&Update Interval (s):", "Include &Classes and Packages:", 
      "&Edit...", "Include Classes and Packages", "Exclude Classes and &Packages:", "Ed&it...", "Exclude Classes and Packages", "&Connect on Application Startup", 
      "Use &API ", "&Excluded Instances:", "&Included Instances:", "Slider Dep&th:", "Memory Monitor ", "Select update time in seconds", 
      "Select monitor time in minutes", "Force GC", "K available", "K used", "Method Execution History", 
      "Method Trace Window", "Elapsed time ", ", execution time ", "Performing garbage collection", "Process ended normally", "Profiler Table: ", "Class", 
      "Name", "Call Count", "Cumulative", "Elapsed", "Package", 
      "Name", "Instances", "Size", "Snapshot: ", "Generate Snapshot", "Generate diff table", 
      "Classes to display: ", "Generate Difference Table", "Memory Allocation Monitor", "Memory Use", "Dynamic memory allocation", "Snapshot ", 
      "Snapshot memory allocation", "Difference table ", "Memory allocation differences table", "Select a snapshot to compare against", "Profiler Windows", "Close this window", 
      "Close all windows belonging to this process", "Close all profiler windows", "Method Memory Use: ", "Class", "Method", "Memory", 
      "JDeveloper profiler", "Profiler results", "HTML Files", "Class", "Method", "Hit%", 
      "On Stack%", "Time", "Stack Time", "Method", "Top of the stack", "On stack", 
      "Called from :", "Calls :", "Inside method", "Samples :", "Class", "Method", 
      "Hit%", "Class", "Method", "Hit%", "&Save to HTML...", "Save to &File...", 
      "G&o To Source", "Save &All to HTML...", "&Get Allocation Details", "&Preferences...", 
      "NS", "Call Sample Table: ", "Memory Sample Table: ", "Allocation detail: ", "Class", "Method", 
      "Signature", "Hit%", "Time", "On Stack%", "Stack time", "Class Name", 
      "Method Name", "Method Signature", "Percentage of Execution Time Spent Directly in the Method", "Time Spent Directly in the Method", "Percentage of Execution Time Spent in the Method Including Calls", 
      "Time Spent in the Method Including Calls", "Class Name", "Method Name", "Method Signature", "Percentage of Execution Time Spent While Called by this Method", "Time Spent While Called by this Method", "Class Name", 
      "Method Name", "Method Signature", "Percentage of Execution Time Spent While Calling this Method", "Time Spent While Calling this Method", "Execution Profiler Columns", 
      "&Package", "Pe&rcent", "&CPU", "C&all Count", "&Blocked", "&Wait", 
      "CP&U Difference", "Wa&it Difference", "B&locked Difference", "Show In Method Name", "Pac&kage", "Argu&ments", 
      "Show In Class Name", "Packa&ge", "Show Caller", "Show Callee", "Class", "Count", 
      "Code Position", "Size", "No. Alloc", "Sz Alloc", "No. Freed", "Sz Freed", 
      "Diff Alloc", "Diff Sz", "Class Name", "Number of Instances in Heap", "Code position when allocation occurs", "Current Size in Heap", 
      "Number of Instances Allocated Since Last Sample", "Size of Instances Allocated Since Last Sample", "Number of Instances Garbage Collected Since Last Sample", "Size of Instances Garbage Collected Since Last Sample", "Difference in Number of Instances Since Last Sample", "Difference in Size of Instances Since Last Sample", 
      "Memory Profiler Columns", "&Class", "C&ount", "Code &Position", "&Size", "Number &Allocated", 
      "Size A&llocated", "Number &Freed", "Size F&reed", "&Difference in Allocation", "Difference in Si&ze", "Totals:", 
      "Detail for class:", "Filter (e.g., java.* !java.lang.*):", "Unrecognized characters at end of patterns", "Unbalanced )", "( must precede pattern", 
      "! must precede pattern", "More than one ! in expression", "Missing )", "Cannot convert from unknown version {0}", "No converter available for version {0}", "Invalid events version found {0}", 
      "Invalid Version", "Internal error: append to OJPS file", "Internal error: direct close of BufferedDataInputOutput", "Internal error: open of already open input", "Internal error: open of already open output", "Internal error: input not open", 
      "Internal error: output not open", "Events Table: ", "Event", "Position", "Start", "Comment", 
      "End", "Dur.", "Name of the Event", "Code Position When the Event Occurs", "Time At the Start of the Event", "Comment of the Event", 
      "Time At the End of the Event", "Duration of the Event", "Event Profiler Columns", "E&vent", "P&osition", "&Start", 
      "Co&mment", "&End", "D&uration", "Code Position: ", "Default test", "Comment", 
      "Start Time:", "End Time:", "Elapsed Time:", "Number of events:", "Sum of Durations:", "Average Duration:", 
      "Median Duration:", "Minimal Duration:", "Maximal Duration:", "Standard Deviation:", "Unique Time:", "Alive", 
      "Terminated", "Runnable", "Blocked", "Waiting", "Waiting Indefinitely", 
      "Waiting with Timeout", "Sleeping", "Object Wait", "Parked", "Suspended", "Interrupted", 
      "Native", "Vendor 1", "Vendor 2", "Vendor 3", "Connect to Profilee", "Remote Profiling Parameters:", 
      "H&ost:", "Po&rt:", "&Password:", "&Show Attach Dialog Before Connecting", "The port number is invalid.", 
      "Password can have only a-z, A-Z, 0-9, _ (underscore), . (dot) or - (dash).", "Stack &Filter:", "&Begin Use Case on Application Startup", "&Update Display While Running Use Case:", "Second Intervals", 
      "Call Stack &Depth:", "Stack depth must be positive integer", "Update interval must be 200 ms. or greater", "Update cutoff must be a non-negative integer", "Dashboard while connected", "No dashboard", 
      "Dashboard in use case only", "&Sample CPU time", "&Measure", "Collect By &Thread", "Collect &Line Numbers", "Count &Method Calls", 
      "Collect Blocked and &Wait Time", "Collect &Elapsed Time", "Collect &IO Time", "&Cutoff (seconds):", "Collection cutoff not a fractional value (e.g., 0.001)", "&Update Interval (sec):", 
      "(min 1 sec)", "&Cutoff (percent):", "Class &Filter:", "&Collect 'new' and G.C. data", "&Enable heap snapshots", "&Snapshot file:", 
      "&Snapshot file (path on other machine):", "&Path from this machine to snapshot file:", "Missing snapshot file path", "Missing path to remote snapshot file", "Application running on &this machine", "Application &running on another machine", 
      "e.g. C:\\Temp\\file.opi", "e.g. \\\\Server\\Share\\Temp\\file.opi", "No Memory profiling options have been chosen.\nChoose one or both of the options: \"{0}\" and \"{1}\".", "&Advanced", "Error in stack filter expression", "Error in stack filter expression: {0}", 
      "Error in stack filter expression: {0} at column {1} near \"{2}\"", "Error in class filter expression", "Error in class filter expression: {0}", "Error in class filter expression: {0} at column {1} near \"{2}\"", "Error in method filter expression", "Error in method filter expression: {0}", 
      "Error in method filter expression: {0} at column {1} near \"{2}\"", "&Method Filter:", "IO Method &Filter:", "Error in {0} filter expression", "Error in {0} filter expression: {1}", "Error in {0} filter expression: {1} at column {2} near \"{3}\"", 
      "The target {0} could not be started because the database does not support profiling.", "The target {0} could not be started because JDeveloper does not support XSLT profiling.", "The target {0} could not be started because JDeveloper does not support XQuery profiling.", "The target {0} could not be started because the virtual machine does not support profiling.", "The target {0} could not be started because the virtual machine does not support JVMTI. Must be Java 1.5 or 1.6.", "Expecting , found {0} at position {1}", 
      "Host", "Port", "Profiler attempting to connect to remote process at {0} port {1}.", "Profiler attempting to connect to remote process using saved parameters at {0} port {1}.", "Profiler unable to connect to remote process.\n", "Unable to connect to remote profiler on host {0} port {1,number,####0}", 
      "Remote connection failed", "Profiler connection attempt not successful. Profiler will retry.", "Session incomplete. Missing {0} event.", "Unable To Save Session", "end use case", "end time report", 
      "end reference snapshot", "end memory report", "Performance Tuning ", "Enable the features in the Oracle Java Virtual Machine that allow you to find programming inefficiencies, performance problems, and memory leaks in your application code. Performance tuning is available only on Windows platforms. ", "Pending", "New group", 
      "New event", "{0} Unknown event", "Discovered Events", "Profiler Result File", "Save Profile Results", "Load Profile Results", 
      "NS", "NO DATA", "Other Instances", "{0} ms", "[Root]", "{0} : line {1}", 
      "Unknown", "Save", "Allocation table for sample {0} / {1}", "Totals :", " Sample {0} / {1} Details for class", "Location", 
      "back to list", "Begin Use Case", "End Use Case", "Label Use Case", "First Use Case", "Previous Use Case", 
      "Next Use Case", "Last Use Case", "(All Thread Groups)", "&Compare With:", "Shown:", "&Group By:", 
      "Filter By", "Find By", "Filter History", "Type filter expression", "&Edit Filter...", "Edit Filter", 
      "Included Classes", "Retrieving Classes...", "Building Snapshot...", "Running Usecase...", "Show Updates", "stack", 
      "class", "method", "Stack", "Class", "Method", 
      "Cannot find source for: {0}", "Error", "Socket input terminated unexpectedly", "Enter a new name for use case \"{0}\":", "Rename Use Case", "Show &Backtrace", 
      "Go to &Instance", "Go to &Source", "&Expand to Branch", "Only Follow Strong &References", "Differences", "{0} Not In {1}", 
      "Select Other Session Use Case", "&Sessions:", "&Use Cases:", "OK", "Cancel", "Profile Point", 
      "Toggle Profile Point", "r", "Enable Profile Point", "f", "Disable Profile Point", "f", 
      "Profile Points", "f", "Profile Points", "Profiler", "D&elete", "Ena&ble", 
      "Enab&le All", "&Disable", "Dis&able All", "Dele&te All", "Profiler File Client Output", 
      "Profiler Saved Session", "Profiler Hprof Format Heap Dump", "Garbage Collect", "Repeat {0} Times", "Remote", 
      "Attach to &Local Process", "Attach to Remo&te Process", "Available only for CPU time sample", "Available only for heap snapshots", "Available only when a local JVM is running", "f1_prfdattachprofilerjvm.html", 
      "prf_pinvokingtheprofileragent.html", "Local processes don't have to be started with <a href=\"http:parameters\">profiler parameters</a>, but there are <a href=\"http:limits\">functional limitations</a> if you choose this option", "Remote processes must be started with <a href=\"http:parameters\">profiler parameters</a> before you can attach to them. All functionality is available.", "Add the following to the remote profilee command line.", "Note: If profiling over the network, change the <b>agentPath</b> and <b>jarPath</b> values to reflect the target machine.", 
      "CPU Profilee:", "Memory Profilee:", "Data Collection", "&Attach to", "Attach to {0}", "CP&U Profilee", 
      "Memor&y Profilee", "Attach Profiler to Running JVM", "Process Id", "Name", "Profiler failed to connect to the local process", "Profiler failed to connect to the remote process" };
}
