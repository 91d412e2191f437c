/*
 * Shows a list of HistoryItem records in a RecyclerView, with one item_named row per entry.
 * onCreateViewHolder inflates the row, and NamedHolder looks up its six child views once.
 * onBindViewHolder then fills those views from the item at the given position. The title joins the
 * name with the start value in parentheses, and the note block shows only when the item's flag is
 * "1". The adapter holds the list passed to it rather than a copy, so the host must call the usual
 * notify methods after changing it.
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
public class NamedAdapter extends RecyclerView.Adapter<NamedAdapter.NamedHolder> {

    private List<HistoryItem> items;
    private Context context;
    private Activity activity;

    public NamedAdapter(Context context, List<HistoryItem> items) {
        this.context = context;
        this.items = items;
        // The context must be an Activity, or this cast throws ClassCastException when the adapter
        // is built.
        this.activity = (Activity) context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(NamedHolder holder, int position) {
        final HistoryItem item = items.get(position);
        // For name "A" and start "5" the title reads "A (5)".
        holder.title.setText(item.getName() + " (" + item.start + ")");
        holder.detail.setText(item.getDetail());
        holder.author.setText(item.getAuthor());
        holder.date.setText(item.getDate());
        // The flag is compared ignoring case and must not be null. The GONE branch is needed
        // because holders are reused: without it, a row first bound to a flagged item would keep
        // showing that item's note.
        if (item.getExtraFlag().equalsIgnoreCase("1")) {
            holder.extraBlock.setVisibility(View.VISIBLE);
            holder.note.setText(item.getNote());
        } else {
            holder.extraBlock.setVisibility(View.GONE);
        }
    }

    @Override
    public NamedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_named, parent, false);
        return new NamedHolder(view);
    }

    public class NamedHolder extends RecyclerView.ViewHolder {

        public TextView title, detail, author, date, note;
        public LinearLayout extraBlock;

        @SuppressLint("ClickableViewAccessibility")
        public NamedHolder(View v) {
            super(v);
            // Each view is found once, when the holder is created. item_named must contain these
            // ids with these view types, or the casts fail or the fields stay null.
            title = (TextView) v.findViewById(IdRes.tieu_de);
            detail = (TextView) v.findViewById(IdRes.chi_tiet);
            author = (TextView) v.findViewById(IdRes.tac_gia);
            date = (TextView) v.findViewById(IdRes.ngay);
            extraBlock = (LinearLayout) v.findViewById(IdRes.extra_block);
            note = (TextView) v.findViewById(IdRes.extra_note);
        }
    }
}
