// Stand-in for the host IDE API: one search request of a SearchField.
package oracle.javatools.ui.search;

import java.util.EventObject;

public class SearchEvent extends EventObject {
    public enum Direction { FORWARD, BACKWARD }

    private final String searchText;
    private final Direction direction;

    public SearchEvent(Object source, String searchText, Direction direction) {
        super(source);
        this.searchText = searchText;
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }

    public String getSearchText() {
        return searchText;
    }
}
