// Stand-in for the host IDE API: fills a ContextMenu each time it is shown.
package oracle.ide.controller;

import oracle.ide.Context;

public interface ContextMenuListener {
    void menuWillShow(ContextMenu popup);

    void menuWillHide(ContextMenu popup);

    boolean handleDefaultAction(Context context);
}
