/*
 * Lists the JVMTI thread state bits. Each is paired with a mask and with a resource key whose
 * display text is fetched on every label() call.
 */
package oracle.jdevimpl.profiler.datamodel;

import oracle.jdevimpl.profiler.Bundle;

public enum ThreadStates
{
  JVMTI_THREAD_STATE_ALIVE(0x1, 516),
  JVMTI_THREAD_STATE_TERMINATED(0x2, 517),
  JVMTI_THREAD_STATE_RUNNABLE(0x4, 518),
  JVMTI_THREAD_STATE_BLOCKED_ON_MONITOR_ENTER(0x400, 519),
  JVMTI_THREAD_STATE_WAITING(0x80, 520),
  JVMTI_THREAD_STATE_WAITING_INDEFINITELY(0x10, 521),
  JVMTI_THREAD_STATE_WAITING_WITH_TIMEOUT(0x20, 522),
  JVMTI_THREAD_STATE_SLEEPING(0x40, 523),
  JVMTI_THREAD_STATE_IN_OBJECT_WAIT(0x100, 524),
  JVMTI_THREAD_STATE_PARKED(0x200, 525),
  JVMTI_THREAD_STATE_SUSPENDED(0x100000, 526),
  JVMTI_THREAD_STATE_INTERRUPTED(0x200000, 527),
  JVMTI_THREAD_STATE_IN_NATIVE(0x400000, 528),
  JVMTI_THREAD_STATE_VENDOR_1(0x10000000, 529),
  JVMTI_THREAD_STATE_VENDOR_2(0x20000000, 530),
  JVMTI_THREAD_STATE_VENDOR_3(0x40000000, 531);
  
  private ThreadStates(int mask, int label)
  {
    this.mask = mask;
    this.label = label;
  }
  
  /**
   * A JVMTI state word combines several of these bits, so a single state is tested by ANDing the
   * word with this mask.
   */
  final public int mask()
  {
    return (mask);
  }
  
  final public String label()
  {
    return Bundle.getString(label);
  }
  
  private int mask;
  /**
   * Key passed to Bundle.getString; it is separate from the mask bits.
   */
  private int label;
}
