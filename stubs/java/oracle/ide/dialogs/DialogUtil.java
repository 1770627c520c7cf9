// Stand-in for the host IDE API: makes the IDE's standard dialogs.
package oracle.ide.dialogs;

import java.net.URL;

import oracle.ide.Context;
import oracle.ide.net.URLChooser;

public class DialogUtil {
    private DialogUtil() {
    }

    /** A URL chooser proposing the given URL. */
    public static URLChooser newURLChooser(Context context, URL initial) {
        URLChooser chooser = new URLChooser();
        chooser.setSelectedURL(initial);
        return chooser;
    }
}
