// Stand-in for the host IDE API: the IDE's look and feel, here the plain Metal look and feel.
package oracle.bali.ewt.olaf2;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class OracleLookAndFeel extends MetalLookAndFeel {
}
