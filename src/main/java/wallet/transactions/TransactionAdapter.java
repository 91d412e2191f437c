/*
 * Binds a list of TransactionItem into a RecyclerView. Each row shows the description, a
 * reformatted date, a signed amount and a word-capitalised status; the amount is coloured only
 * when the status is "success". An optional image is loaded with Glide, and tapping it opens a
 * full-screen zoomable dialog. Null list entries render as a progress row. A scroll listener asks
 * the registered LoadMoreListener for more data once, then stays quiet until the host calls
 * resetLoadingFlag.
 */
package wallet.transactions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ixdeNo.core0level.dontcheck.ZoomImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import res.ColorIds;
import res.IdRes;
import res.LayoutRes;

public class TransactionAdapter extends RecyclerView.Adapter {
    /**
     * Codes returned by getItemViewType. viewTypeFooter has the same value, 1, as viewTypeLoading,
     * so onCreateViewHolder builds a footer row as a loading row.
     */
    private final int viewTypeItem = 0;
    private final int viewTypeLoading = 1;
    private final int viewTypeFooter = 1;

    private final Context context;
    /**
     * Held by reference. Null entries render as the loading row, and a null list counts as empty.
     */
    private final List<TransactionItem> transactions;
    private LoadMoreListener listener;
    /**
     * True from the moment a load is requested until resetLoadingFlag clears it, which stops
     * repeated requests while scrolling continues.
     */
    private boolean loadingMore;
    private int totalItemCount, lastVisiblePosition;
    Activity hostActivity;
    public TransactionAdapter(Context context, RecyclerView recyclerView,List<TransactionItem> transactions) {
        this.context = context;
        this.transactions = transactions;
        // Requires an Activity context; any other Context makes this cast throw.
        hostActivity = (Activity) context;
        // The RecyclerView must already have a LinearLayoutManager, or this cast throws; the
        // listener below captures it once.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Ask the listener for more items once the end of the list comes into view
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Compares the item count with the last visible position, and fires at most
                // once per reset of loadingMore.
                if (!loadingMore && totalItemCount <= (lastVisiblePosition + 1)) {
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                    // Set even when no listener is registered, so a listener added later hears
                    // nothing until resetLoadingFlag is called.
                    loadingMore = true;
                }
            }
        });
    }
    /**
     * Rewrites each run of letters as an upper-case first letter followed by lower-case letters,
     * and appendTail keeps other characters. For example, "in PROGRESS" becomes "In Progress".
     * Expects a non-null string.
     */
    private String capitalizeWords(String str){
        StringBuffer s = new StringBuffer();
        Pattern p = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(str);
        while (m.find()) {
            m.appendReplacement(s, m.group(1).toUpperCase() + m
                    .group(2).toLowerCase());
        }
        return m.appendTail(s).toString();
    }
    /**
     * Parses dateValue with inFormat and prints it with outFormat, both in the device's default
     * locale. A value that does not match inFormat yields an empty string instead of an error.
     */
    private static String reformatDate(final String inFormat,
                                       final String outFormat, String dateValue) {
        SimpleDateFormat input_format = new SimpleDateFormat(inFormat, Locale.getDefault());
        SimpleDateFormat output_format = new SimpleDateFormat(outFormat, Locale.getDefault());
        String ans = "";
        try {
            ans = output_format.format(input_format.parse(dateValue));
        }
        catch (ParseException ignored) {
        }
        return ans;
    }
    /**
     * Builds a cancelable dialog with no title around the zoomable image view and starts a Glide
     * load of url into it. The window is then stretched to fill the screen before the dialog is
     * shown.
     */
    private void showImageDialog(String url) {
        View mView = View.inflate(context, LayoutRes.imageDialog, null);

        Dialog myImageDialog = new Dialog(context);
        myImageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myImageDialog.setContentView(mView);
        myImageDialog.setCancelable(true);
        ZoomImageView viewer = (ZoomImageView) myImageDialog.findViewById(IdRes.dialogImage);
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(viewer);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // Copies the dialog window's current attributes so that only width and height are
        // overridden below.
        wmlp.copyFrom(Objects.requireNonNull(myImageDialog.getWindow()).getAttributes());

        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;

        myImageDialog.getWindow().setAttributes(wmlp);
        myImageDialog.show();
    }
    /**
     * Gives one decimal place, no grouping and at least one integer digit. US symbols make the
     * separator a dot on any device locale. For example, 1234.56 gives "1234.6" and 5 gives "5.0".
     */
    public String formatAmount(double amount){
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            return new DecimalFormat("##0.0", symbols).format(amount);
        }
        catch (NumberFormatException ne) {
            return amount+"";
        }
    }
    /**
     * The host must call this after a load finishes, or the scroll listener never requests more
     * items again.
     */
    public void resetLoadingFlag() {
        loadingMore = false;
    }


    public void setLoadMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return transactions == null ? 0 : transactions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry maps to 1, which onCreateViewHolder builds as the loading row.
        return transactions.get(position) == null ? viewTypeFooter : viewTypeItem;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TransactionViewHolder) {
            final TransactionItem item = transactions.get(position);
            final TransactionViewHolder viewHolder = (TransactionViewHolder) holder;
            viewHolder.titleView.setText(item.getDescription());
            // Expects stored dates in the "yyyy-MM-dd HH:mm:ss" shape and shows the day, short
            // month name and year. An unparsable date shows as blank.
            String dateTime = reformatDate("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy", item.getDate());
            viewHolder.dateView.setText(dateTime);
            // Type and status must be non-null and the amount must parse as a double, or binding
            // throws. Only successful rows get the credit or debit colour. For example, type "dr",
            // status "success" and amount "250" show "- 250.0" in the debit colour. A type other
            // than "cr" or "dr" leaves the amount text unchanged.
            if(item.getType().equals("cr") && item.getStatus().equals("success")) {
                double amt = Double.parseDouble(item.getAmount());
                String am = "+ " + formatAmount(amt);
                viewHolder.amountView.setText(am);
                viewHolder.amountView.setTextColor(context.getResources().getColor(ColorIds.credit));
            }
            if(item.getType().equals("cr") && (!item.getStatus().equals("success"))) {
                double amt = Double.parseDouble(item.getAmount());
                String am = "+ " + formatAmount(amt);
                viewHolder.amountView.setText(am);
                viewHolder.amountView.setTextColor(viewHolder.plainColor);
            }
            if(item.getType().equals("dr") && item.getStatus().equals("success")) {
                double amt = Double.parseDouble(item.getAmount());
                String am = "- " + formatAmount(amt);
                viewHolder.amountView.setText(am);
                viewHolder.amountView.setTextColor(context.getResources().getColor(ColorIds.debit));
            }
            if(item.getType().equals("dr") && (!item.getStatus().equals("success"))) {
                double amt = Double.parseDouble(item.getAmount());
                String am = "- " + formatAmount(amt);
                viewHolder.amountView.setText(am);
                viewHolder.amountView.setTextColor(viewHolder.plainColor);
            }
            // The status is always shown, capitalised word by word, so "success" reads "Success".
            viewHolder.statusView.setVisibility(View.VISIBLE);
            viewHolder.statusView.setText(capitalizeWords(item.getStatus()));
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


            // A null image, an empty string or the text "null" in any case counts as no image and
            // hides the view.
            if (item.getImage() != null && !item.getImage().equalsIgnoreCase("null") && !item.getImage().equalsIgnoreCase("")) {
                viewHolder.imageView.setVisibility(View.VISIBLE);
                // The image file name is appended to a fixed upload path.
                String url = "https://app.example/back_end/upload/wallet/" + item.getImage();
                // High priority plus a thumbnail at one tenth of the size let a preview appear
                // before the full image.
                BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions()
                        .priority(Priority.HIGH);
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .apply(requestOptions)
                        .thumbnail(0.1f)
                        .into(viewHolder.imageView);
            } else {
                viewHolder.imageView.setVisibility(View.GONE);
            }


            // Attached on every bind. A view that is GONE cannot be tapped, so the dialog only
            // opens for rows that show an image.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = "https://app.example/back_end/upload/wallet/" + item.getImage();
                            showImageDialog(url);
                        }
                    }
            );
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder viewHolder = (LoadingViewHolder) holder;
            // A loading row only needs its spinner set to indeterminate.
            viewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type other than 0 or 1, but getItemViewType returns only those two.
        RecyclerView.ViewHolder holder = null;
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.transactionItem, parent, false);
            holder = new TransactionViewHolder(view);
        } else if (viewType == viewTypeLoading) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.loadingItem, parent, false);
            holder = new LoadingViewHolder(view);
        }
        return holder;
    }

    /**
     * Implemented by the host to fetch more items; the scroll listener calls it.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding only has to set values.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        TextView amountView, titleView, dateView, statusView;
        ImageView imageView;
        CardView cardView;
        ColorStateList plainColor;

        TransactionViewHolder(View itemView) {
            super(itemView);
            amountView = itemView.findViewById(IdRes.transactionAmount);
            titleView = itemView.findViewById(IdRes.transactionTitle);
            statusView = itemView.findViewById(IdRes.transactionStatus);
            dateView = itemView.findViewById(IdRes.transactionDate);
            cardView = itemView.findViewById(IdRes.transactionCard);
            imageView = itemView.findViewById(IdRes.transactionImage);
            plainColor = amountView.getTextColors();
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(IdRes.loadingProgress);
        }
    }
}
