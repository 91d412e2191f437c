/*
 * Shows a list of HistoryItem records in a RecyclerView using the item_result row.
 * onCreateViewHolder inflates the row, and ResultHolder looks up its child views once.
 * onBindViewHolder fills those views from the item at the position. The title shows the name
 * followed by the start value, or by a start-end range when the item has an end value. The note
 * block shows only for items whose flag is "1". The adapter holds the caller's list, so changes to
 * that list need a notify call.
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
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultHolder> {

    private List<HistoryItem> items;
    private Context context;
    private Activity activity;

    public ResultAdapter(Context context, List<HistoryItem> items) {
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
    public void onBindViewHolder(ResultHolder holder, int position) {
        final HistoryItem item = items.get(position);

        // With name "A" and start "5", an empty end gives "A (5)" and an end of "9" gives "A
        // (5-9)". getEnd must not return null.
        if(item.getEnd().isEmpty()) {
            holder.title.setText(item.getName() + " (" + item.start + ")");
        } else if(!item.getEnd().isEmpty()) {
            holder.title.setText(item.getName() + " (" + item.start + "-" + item.getEnd() + ")");
        }

        holder.detail.setText(item.getDetail());
        holder.author.setText(item.getAuthor());
        holder.date.setText(item.getDate());
        // The flag is matched ignoring case. GONE is set explicitly so that a reused holder does
        // not keep the note block from an earlier flagged item.
        if (item.getExtraFlag().equalsIgnoreCase("1")) {
            holder.extraBlock.setVisibility(View.VISIBLE);
            holder.note.setText(item.getNote());
        } else {
            holder.extraBlock.setVisibility(View.GONE);
        }
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_result, parent, false);
        return new ResultHolder(view);
    }

    public class ResultHolder extends RecyclerView.ViewHolder {

        public TextView title, detail, author, date, note;
        public LinearLayout extraBlock;

        @SuppressLint("ClickableViewAccessibility")
        public ResultHolder(View v) {
            super(v);
            // Lookups happen once per holder. item_result must hold these ids with these view
            // types, or a cast fails or a field stays null.
            title = (TextView) v.findViewById(IdRes.tieu_de);
            detail = (TextView) v.findViewById(IdRes.chi_tiet);
            author = (TextView) v.findViewById(IdRes.tac_gia);
            date = (TextView) v.findViewById(IdRes.ngay);
            extraBlock = (LinearLayout) v.findViewById(IdRes.extra_block);
            note = (TextView) v.findViewById(IdRes.extra_note);
        }
    }
}
