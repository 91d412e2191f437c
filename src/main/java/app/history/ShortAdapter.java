/*
 * Shows a list of HistoryItem records in a RecyclerView using the item_short row, with the item's
 * shortTitle as the row title. onCreateViewHolder inflates the row, and ShortHolder finds its
 * child views once. onBindViewHolder copies the detail, author, date and, for items flagged "1",
 * the note into those views. The adapter keeps the caller's list itself, so edits to that list
 * need a notify call before they show.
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
public class ShortAdapter extends RecyclerView.Adapter<ShortAdapter.ShortHolder> {

    private List<HistoryItem> items;
    private Context context;
    private Activity activity;

    public ShortAdapter(Context context, List<HistoryItem> items) {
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
    public void onBindViewHolder(ShortHolder holder, int position) {
        final HistoryItem item = items.get(position);
        // The shortTitle field is read directly and shown as it is, with no start or end values
        // added.
        holder.title.setText(item.shortTitle);
        holder.detail.setText(item.getDetail());
        holder.author.setText(item.getAuthor());
        holder.date.setText(item.getDate());
        // The flag is compared ignoring case. Setting GONE in the else branch matters because
        // holders are recycled and would otherwise keep an earlier item's visible note.
        if (item.getExtraFlag().equalsIgnoreCase("1")) {
            holder.extraBlock.setVisibility(View.VISIBLE);
            holder.note.setText(item.getNote());
        } else {
            holder.extraBlock.setVisibility(View.GONE);
        }
    }

    @Override
    public ShortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_short, parent, false);
        return new ShortHolder(view);
    }


    public class ShortHolder extends RecyclerView.ViewHolder {

        public TextView title, detail, author, date, note;
        public LinearLayout extraBlock;

        @SuppressLint("ClickableViewAccessibility")
        public ShortHolder(View v) {
            super(v);
            // Views are looked up once per holder. item_short must contain these ids with these
            // view types.
            title = (TextView) v.findViewById(IdRes.tieu_de);
            detail = (TextView) v.findViewById(IdRes.chi_tiet);
            author = (TextView) v.findViewById(IdRes.tac_gia);
            date = (TextView) v.findViewById(IdRes.ngay);
            extraBlock = (LinearLayout) v.findViewById(IdRes.extra_block);
            note = (TextView) v.findViewById(IdRes.extra_note);
        }
    }
}
