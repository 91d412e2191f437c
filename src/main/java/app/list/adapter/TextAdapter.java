/*
 * Fills a RecyclerView with one text view per Item showing only its subtitle. Rows are bound
 * without any click handler, and the context passed in must be an Activity.
 */
package app.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.games.LayoutRes;
import app.games.IdRes;

public class TextAdapter extends RecyclerView.Adapter<TextAdapter.TextViewHolder> {

    private Activity activity;
    private Context context;
    private List<Item> items;
    private OnItemClickListener listener;

    public TextAdapter(Context context, List<Item> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;

        // This cast throws if the context is not an Activity.
        activity = (Activity) context;
    }

    @Override
    public int getItemCount() {
        // The list must not be null; unlike CountdownScheduleAdapter, there is no null check.
        return items.size();
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, final int position) {
        final Item item = items.get(position);

        // Only the subtitle is shown, so items built from a title alone have a null subtitle here.
        holder.nameText.setText(item.getSubtitle());
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.textItem, parent, false);
        return new TextViewHolder(itemView);
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        public TextViewHolder(View itemView) {
            super(itemView);
            // Looked up under the subtitle id, so the row layout must contain a view with that id.
            nameText = (TextView) itemView.findViewById(IdRes.subtitle);
        }
    }
}
