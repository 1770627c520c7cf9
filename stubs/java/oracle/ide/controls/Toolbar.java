// Stand-in for the host IDE API: the IDE's tool bar, a plain JToolBar.
package oracle.ide.controls;

import javax.swing.JToolBar;

public class Toolbar extends JToolBar {
}
