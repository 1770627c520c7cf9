/*
 * Maps a normalized unit value to its abbreviation from the bundle; only -9, -6, -3, 0 and 3 are
 * accepted, and any other value throws IllegalArgumentException.
 */
package oracle.jdevimpl.profiler.ui;

import oracle.jdevimpl.profiler.Bundle;

public class MemoryUnits extends Units{
  public String getUnitAbbreviation(int normalizedUnits){
    switch(normalizedUnits){
      case -9:
        return Bundle.getString(24);
      case -6:
        return Bundle.getString(23);
      case -3:
        return Bundle.getString(22);
      case 0:
        return Bundle.getString(21);
      case 3:
        return Bundle.getString(20);

      default:
        throw new IllegalArgumentException();
    }
  }
}
