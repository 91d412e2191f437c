/*
 * Holds one paging row: either a title alone, or a subtitle with a code, depending on which
 * constructor is used. A null title makes PagingAdapter show the plain layout.
 */
package app.ui.paging;

public class PagingItem {

    private String title;
    private String subtitle;
    private String code;

    @SuppressWarnings("SameParameterValue")
    public PagingItem(String title) {
        this.title = title;
    }

    public PagingItem(String subtitle, String code) {
        this.subtitle = subtitle;
        this.code = code;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }
}
