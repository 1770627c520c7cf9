/*
 * Maps a normalized unit exponent to a localized abbreviation from the profiler bundle, as the
 * time variant of Units. Only the eight multiples of three from -9 to 12 are accepted; any other
 * value, such as 1 or 15, throws IllegalArgumentException.
 */
package oracle.jdevimpl.profiler.ui;

import oracle.jdevimpl.profiler.Bundle;

public class TimeUnits extends Units {
    public String getUnitAbbreviation(int normalizedUnits) {
        switch (normalizedUnits) {
            case -9:
                return Bundle.getString(19);
            case -6:
                return Bundle.getString(18);
            case -3:
                return Bundle.getString(17);
            case  0:
                return Bundle.getString(16);
            case  3:
                return Bundle.getString(15);
            case  6:
                return Bundle.getString(14);
            case  9:
                return Bundle.getString(13);
            case 12:
                return Bundle.getString(12);
        }
        throw new IllegalArgumentException();
    }
}
