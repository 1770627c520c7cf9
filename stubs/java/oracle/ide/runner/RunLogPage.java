// Stand-in for the host IDE API: the log page of a run process.
package oracle.ide.runner;

import oracle.ide.log.LogPage;

public class RunLogPage extends LogPage {
}
