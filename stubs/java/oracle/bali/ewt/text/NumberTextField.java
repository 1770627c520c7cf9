// Stand-in for the host IDE API: a text field that takes numbers only.
package oracle.bali.ewt.text;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumberTextField extends JTextField {
    private boolean signed = true;
    private boolean decimal = true;

    public NumberTextField(int columns) {
        super(columns);
        setDocument(new NumberDocument());
    }

    public NumberTextField(Number value, int columns) {
        this(columns);
        setNumber(value);
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public void setDecimal(boolean decimal) {
        this.decimal = decimal;
    }

    /** The number shown, or null when the field is empty or holds no number. */
    public Number getNumber() {
        String text = getText().trim();
        if (text.isEmpty())
            return null;
        try {
            return decimal ? new BigDecimal(text) : new BigInteger(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setNumber(Number n) {
        setText(n == null ? "" : n.toString());
    }

    /** Refuses insertions that cannot be part of a number of the allowed kind. */
    private class NumberDocument extends PlainDocument {
        @Override
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null)
                return;
            String text = getText(0, getLength());
            String result = text.substring(0, offs) + str + text.substring(offs);
            String pattern = (signed ? "-?" : "") + "[0-9]*" + (decimal ? "(\\.[0-9]*)?" : "");
            if (result.matches(pattern))
                super.insertString(offs, str, a);
        }
    }
}
