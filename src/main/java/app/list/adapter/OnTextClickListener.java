/*
 * Receives the title of the card tapped in ClickableCardAdapter.
 */
package app.list.adapter;

public interface OnTextClickListener {

    void onTextClick(String item);
}
