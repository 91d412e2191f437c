/*
 * Receives the adapter position of the row whose clickable view was tapped.
 */
package app.list.adapter;

public interface OnItemClickListener {

    void onItemClick(int position);
}
