// Stand-in for the host IDE API: receives the searches of a SearchField.
package oracle.javatools.ui.search;

public interface SearchListener {
    void searchPerformed(SearchEvent e);

    void searchNextMatch(SearchEvent e);

    void searchPreviousMatch(SearchEvent e);

    void searchCleared(SearchEvent e);

    void searchCategoryChanged(SearchEvent e);
}
