/*
 * Holds one label, set only by the constructor, that SearchAdapter matches and shows.
 */
package app.ui.search;

@SuppressWarnings("WeakerAccess")
public class SearchItem {

    private String label;

    public SearchItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
