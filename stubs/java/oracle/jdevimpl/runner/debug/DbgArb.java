// Stand-in for the host IDE API: the debugger's resource strings.
package oracle.jdevimpl.runner.debug;

public class DbgArb {
    public static String getString(int id) {
        switch (id) {
        case 13:
            return "Pause";
        case 15:
            return "Resume";
        case 17:
            return "Detach";
        case 45:
            return "Garbage Collect";
        default:
            return "";
        }
    }
}
