/*
 * Shows each Item's title and subtitle in a row and reports a tap on the subtitle, the only
 * clickable view, to an OnItemClickListener as the adapter position captured when the row was
 * bound.
 */
package app.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.games.LayoutRes;
import app.games.IdRes;

public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.SimpleViewHolder> {

    private Activity activity;
    private Context context;
    private List<Item> items;
    private OnItemClickListener listener;

    public SimpleAdapter(Context context, List<Item> items,OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        // Must be non-null, since the click handler calls it without a check.
        this.listener = listener;

        activity = (Activity)context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        Item item = items.get(position);

        holder.titleText.setText(item.getTitle());
        // Items built from a title alone have a null subtitle, and this view is still the tap
        // target.
        holder.subtitleText.setText(item.getSubtitle());
        // A new listener replaces the old one on each bind; the captured position goes stale if
        // the list changes without the adapter being notified.
        holder.subtitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false since RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.simpleItem, parent, false);
        return new SimpleViewHolder(itemView);
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView titleText,subtitleText;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(IdRes.container);
            titleText = (TextView) itemView.findViewById(IdRes.title);
            subtitleText = (TextView) itemView.findViewById(IdRes.subtitle);
        }
    }
}
