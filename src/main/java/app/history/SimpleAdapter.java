/*
 * Shows a list of HistoryItem records in a RecyclerView using the item_simple row, with the item's
 * start value alone as the title. onCreateViewHolder inflates the row, and SimpleHolder finds its
 * views once. onBindViewHolder fills the detail, author, date and, only for items whose flag is
 * "1", the note. The list given to the constructor is kept by reference, so the host must notify
 * the adapter after changing it.
 */
package app.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.main.IdRes;
import app.main.LayoutRes;

import java.util.List;

@SuppressWarnings({"ALL", "FieldCanBeLocal", "deprecation"})
public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.SimpleHolder> {

    private List<HistoryItem> items;
    private Context context;
    private Activity activity;

    public SimpleAdapter(Context context, List<HistoryItem> items) {
        this.context = context;
        this.items = items;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(SimpleHolder holder, int position) {
        final HistoryItem item = items.get(position);
        // Only the start value is shown here, with no name or brackets around it.
        holder.title.setText(item.start);
        holder.detail.setText(item.getDetail());
        holder.author.setText(item.getAuthor());
        holder.date.setText(item.getDate());
        // The flag is matched ignoring case. The explicit GONE hides a note block left visible by
        // an earlier binding of the same recycled holder.
        if (item.getExtraFlag().equalsIgnoreCase("1")) {
            holder.extraBlock.setVisibility(View.VISIBLE);
            holder.note.setText(item.getNote());
        } else {
            holder.extraBlock.setVisibility(View.GONE);
        }
    }

    @Override
    public SimpleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_simple, parent, false);
        return new SimpleHolder(view);
    }

    public class SimpleHolder extends RecyclerView.ViewHolder {

        public TextView title, detail, author, date, note;
        public LinearLayout extraBlock;

        @SuppressLint("ClickableViewAccessibility")
        public SimpleHolder(View v) {
            super(v);
            // Each lookup runs once per holder. item_simple must provide these ids with these view
            // types.
            title = (TextView) v.findViewById(IdRes.tieu_de);
            detail = (TextView) v.findViewById(IdRes.chi_tiet);
            author = (TextView) v.findViewById(IdRes.tac_gia);
            date = (TextView) v.findViewById(IdRes.ngay);
            extraBlock = (LinearLayout) v.findViewById(IdRes.extra_block);
            note = (TextView) v.findViewById(IdRes.extra_note);
        }
    }
}
