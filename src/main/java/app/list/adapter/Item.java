/*
 * Holds up to three strings read by the list adapters; fields a constructor does not set stay
 * null, such as the title when built from subtitle and extra.
 */
package app.list.adapter;

public class Item {

    private String title, subtitle, extra;

    public Item(String title) {
        this.title = title;
    }

    public Item(String subtitle, String extra) {
        this.subtitle = subtitle;
        this.extra = extra;
    }

    public Item(String title, String subtitle, String extra) {
        this.title = title;
        this.subtitle = subtitle;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
