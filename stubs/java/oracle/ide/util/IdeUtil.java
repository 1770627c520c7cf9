// Stand-in for the host IDE API: miscellaneous IDE helpers.
package oracle.ide.util;

import java.util.ArrayList;
import java.util.List;

public final class IdeUtil {
    private IdeUtil() {
    }

    /**
     * Splits a command line into arguments at white space. With honourQuotes, text in double
     * quotes stays one argument; with stripQuotes, the quotes themselves are dropped.
     */
    public static String[] convertStringToStringArray(String s, boolean honourQuotes, boolean stripQuotes) {
        List<String> args = new ArrayList<String>();
        StringBuilder arg = new StringBuilder();
        boolean inArg = false;
        boolean quoted = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (honourQuotes && c == '"') {
                quoted = !quoted;
                inArg = true;
                if (!stripQuotes)
                    arg.append(c);
            } else if (Character.isWhitespace(c) && !quoted) {
                if (inArg)
                    args.add(arg.toString());
                arg.setLength(0);
                inArg = false;
            } else {
                arg.append(c);
                inArg = true;
            }
        }
        if (inArg)
            args.add(arg.toString());
        return args.toArray(new String[0]);
    }
}
