// Stand-in for the host IDE API: gives the background colour of each row for striped painting.
package oracle.javatools.ui.internal;

import java.awt.Color;

public interface StripeProvider {
    Color getBackgroundForRow(int row, boolean specified);
}
