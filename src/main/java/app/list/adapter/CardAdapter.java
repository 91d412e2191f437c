/*
 * Binds Item titles and subtitles into card rows, giving each card a background color from
 * ColorGenerator at bind time. Rows have no click handling; the list and an Activity context come
 * from the constructor.
 */
package app.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.games.LayoutRes;
import app.games.IdRes;
import app.util.color.palette.ColorGenerator;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    private Activity activity;
    private Context context;
    private List<Item> items;

    public CardAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;

        // The context must be an Activity or this cast throws.
        activity = (Activity)context;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, and changes to it show only after the host notifies the
        // adapter.
        return items.size();
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        Item item = items.get(position);
        // A new generator is made on each bind and the color is not stored, so a rebound row takes
        // whatever nextColor returns then rather than a fixed color per item.
        final int color = new ColorGenerator().nextColor();

        holder.card.setCardBackgroundColor(color);
        holder.titleText.setText(item.getTitle());
        holder.subtitleText.setText(item.getSubtitle());
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the constructor's context and attachToRoot false, since RecyclerView adds
        // the row itself.
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.cardItem, parent, false);
        return new CardViewHolder(itemView);
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        TextView titleText,subtitleText;

        public CardViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(IdRes.card);
            titleText = (TextView) itemView.findViewById(IdRes.title);
            subtitleText = (TextView) itemView.findViewById(IdRes.subtitle);
        }
    }
}
