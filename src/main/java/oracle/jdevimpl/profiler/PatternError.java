package oracle.jdevimpl.profiler;

/**
 * A filter pattern that cannot be parsed, with the position of the error in the pattern text.
 */
public class PatternError extends Exception {
    private final int pos;

    /**
     * @param message what is wrong
     * @param pos the character position of the error; negative when there is no position
     */
    public PatternError(String message, int pos) {
        super(message);
        this.pos = pos;
    }

    /**
     * @return the character position of the error; negative when there is no position
     */
    public int getPos() {
        return pos;
    }
}
