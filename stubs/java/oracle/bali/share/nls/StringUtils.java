// Stand-in for the host IDE API: helpers for labels whose mnemonic is marked with '&'.
package oracle.bali.share.nls;

import java.awt.event.KeyEvent;

public final class StringUtils {
    private StringUtils() {
    }

    /** "CP&U Profilee" becomes "CPU Profilee"; "&&" stands for a plain '&'. */
    public static String stripMnemonic(String s) {
        if (s == null)
            return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&' && i + 1 < s.length())
                c = s.charAt(++i);
            sb.append(c);
        }
        return sb.toString();
    }

    /** The key code of the character after the first single '&' (VK_U for "CP&U"), else 0. */
    public static int getMnemonicKeyCode(String s) {
        if (s == null)
            return 0;
        for (int i = 0; i + 1 < s.length(); i++) {
            if (s.charAt(i) == '&') {
                char c = s.charAt(++i);
                if (c != '&')
                    return KeyEvent.getExtendedKeyCodeForChar(c);
            }
        }
        return 0;
    }
}
