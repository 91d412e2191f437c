/*
 * Lists Items as a title, a subtitle and an action label taken from the extra text, and reports a
 * tap on that label to an OnItemClickListener as the adapter position. Only the action label is
 * clickable; the rest of the row has no handler.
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

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.DetailViewHolder> {

    private Activity activity;
    private Context context;
    private List<Item> items;
    private OnItemClickListener listener;

    public DetailAdapter(Context context, List<Item> items,OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        // Must be non-null: the click handler calls it without a check.
        this.listener = listener;

        activity = (Activity)context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, final int position) {
        Item item = items.get(position);

        holder.titleText.setText(item.getTitle());
        holder.subtitleText.setText(item.getSubtitle());
        // Items made with the single-argument Item constructor have a null extra here.
        holder.actionText.setText(item.getExtra());
        holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured at bind time, so after inserting or removing
                // items the host must notify the adapter for taps to report current positions.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.detailItem, parent, false);
        return new DetailViewHolder(itemView);
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView titleText,subtitleText,actionText;

        public DetailViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(IdRes.container);
            titleText = (TextView) itemView.findViewById(IdRes.title);
            subtitleText = (TextView) itemView.findViewById(IdRes.subtitle);
            actionText = (TextView) itemView.findViewById(IdRes.action);
        }
    }
}
