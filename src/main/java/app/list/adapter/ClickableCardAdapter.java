/*
 * Shows each Item's title on a colored card and reports a tap on the card to an
 * OnTextClickListener with that title rather than the position, so items with equal titles look
 * the same to the listener.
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

public class ClickableCardAdapter extends RecyclerView.Adapter<ClickableCardAdapter.ClickableCardViewHolder> {

    private Activity activity;
    private Context context;
    private List<Item> items;
    private OnTextClickListener listener;

    public ClickableCardAdapter(Context context, List<Item> items,OnTextClickListener listener) {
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
    public void onBindViewHolder(ClickableCardViewHolder holder, int position) {
        final Item item = items.get(position);
        // The color comes from a fresh generator on every bind and is not kept per item.
        final int color = new ColorGenerator().nextColor();

        holder.card.setCardBackgroundColor(color);
        holder.titleText.setText(item.getTitle());
        // Replaced on each bind; the captured item is the one bound then, so a tap reports the
        // row's current title.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTextClick(item.getTitle());
            }
        });
    }

    @Override
    public ClickableCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent only supplies layout parameters here; RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.clickableCardItem, parent, false);
        return new ClickableCardViewHolder(itemView);
    }

    public class ClickableCardViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        TextView titleText;

        public ClickableCardViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(IdRes.card);
            titleText = (TextView) itemView.findViewById(IdRes.title);
        }
    }
}
