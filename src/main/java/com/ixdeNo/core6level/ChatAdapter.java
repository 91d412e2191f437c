/*
 * Binds a list of chat messages to rows of one shared layout. Each row is styled by sender, shows
 * optional text, and shows an optional audio or image attachment fetched from a fixed upload URL,
 * plus a reformatted timestamp. Tapping an image opens it full screen in a zoomable dialog.
 * Tapping an audio attachment streams it through one static player that every row shares, so
 * starting a new clip stops whichever clip was playing.
 */
package com.ixdeNo.core6level;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixdeNo.core0level.dontcheck.ZoomImageView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The list is kept by reference and getItemCount reads its size on every call, so code that
 * changes the list must also notify the adapter for RecyclerView to stay consistent.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private List<ChatMessage> messages;
    private Context context;

    public ChatAdapter(List<ChatMessage> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    /**
     * Looks up every child view once when a row is inflated, so binding never searches the view
     * tree again.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView messageText, timeText, titleText;
        LinearLayout clientLayout, serverLayout, mediaLayout;
        CardView cardView;
        LinearLayout containerLayout;
        TextView audioText;
        ImageButton playButton;

        ChatViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(IdRes.image);
            mediaLayout = itemView.findViewById(IdRes.mediaLayout);
            messageText = itemView.findViewById(IdRes.messageText);
            timeText = itemView.findViewById(IdRes.timeText);
            titleText = itemView.findViewById(IdRes.titleText);
            clientLayout = itemView.findViewById(IdRes.clientLayout);
            serverLayout = itemView.findViewById(IdRes.serverLayout);
            cardView = itemView.findViewById(IdRes.cardView);
            containerLayout = itemView.findViewById(IdRes.containerLayout);
            audioText = itemView.findViewById(IdRes.audioText);
            playButton = itemView.findViewById(IdRes.playButton);

        }
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself; attaching here
        // would add the row to the parent twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.chat_item_layout, parent, false);
        return new ChatViewHolder(view);
    }

    @SuppressLint({"RtlHardcoded", "CheckResult"})
    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        // Rows are recycled, so every branch below sets visibility both ways; otherwise a row
        // could keep the layout, text or media of the message it showed before.
        final ChatMessage message = messages.get(position);

        // Only the sender "client", in any letter case, gets the right-aligned layout with the
        // fixed tinted card; every other sender gets the left-aligned white card.
        if (message.getSender().equalsIgnoreCase("client")) {
            holder.clientLayout.setVisibility(View.VISIBLE);
            holder.serverLayout.setVisibility(View.GONE);
            holder.cardView.setCardBackgroundColor(Color.parseColor("#CFE9BA"));
            holder.containerLayout.setGravity(Gravity.END);

        } else {
            holder.clientLayout.setVisibility(View.GONE);
            holder.serverLayout.setVisibility(View.VISIBLE);
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.containerLayout.setGravity(Gravity.START);
        }

        // Set message text if it's not empty
        String messageTextData = message.getMessage();
        // An empty message hides the text view, so a media-only message shows no blank line.
        if (!messageTextData.equals("")) {
            holder.messageText.setText(messageTextData);
            holder.messageText.setVisibility(View.VISIBLE);
        } else {
            holder.messageText.setVisibility(View.GONE);
        }

        String mediaName = message.getMediaName();
        // A media name that is null, empty or the literal text "null" in any case counts as no
        // attachment.
        if (mediaName != null && !mediaName.equalsIgnoreCase("null") && !mediaName.isEmpty()) {
            holder.mediaLayout.setVisibility(View.VISIBLE);

            // Determine the type of media
            if (message.getMediaType().equalsIgnoreCase("audio")) {
                // Handle audio
                holder.audioText.setText(mediaName);
                // An audio attachment shows its file name as tappable text instead of an image.
                holder.imageView.setVisibility(View.GONE);
                holder.audioText.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.VISIBLE);

            } else {
                // Handle image
                holder.imageView.setVisibility(View.VISIBLE);
                holder.audioText.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                // The image address is the fixed upload base with the media name appended as is.
                String file_path = "https://chat-media.example/back_end/upload/chat/" + mediaName;
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.priority(Priority.HIGH);

                // Both disk and memory caching are off, so each bind, including a rebind after
                // scrolling, fetches the image from the network again.
                RequestBuilder<Drawable> thumbnailRequest =
                        Glide.with(context)
                                .load(file_path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                // thumbnail(0.1f) first shows the same image loaded at one tenth of the target
                // size, then swaps in the full load when it arrives.
                thumbnailRequest
                        .apply(requestOptions).thumbnail(0.1f)
                        .into(holder.imageView);
            }

        } else {
            // No media available, hide the media layout
            holder.imageView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            // Hiding the parent layout hides the whole attachment area; the children are also
            // hidden so a later audio or image bind starts from a known state.
            holder.mediaLayout.setVisibility(View.GONE);
            holder.audioText.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);
        }


        // Format and set time
        String formattedTime = formatDate(message.getTime());
        // An unparseable time shows as an empty string, because formatDate returns that on
        // failure.
        holder.timeText.setText(formattedTime);

        // Show the full image on tap
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is rebuilt at tap time from the message captured when the row was bound.
                String file_path = "https://chat-media.example/back_end/upload/chat/" +message.getMediaName();
                showFullImage(file_path);
            }
        });

        // The file name and the play button both start the same stream, and the button's icon then
        // follows playback.
        holder.audioText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String audioUrl = "https://chat-media.example/back_end/upload/chat/" + message.getMediaName();
                try {
                    AudioPlayer.playAudio(context, audioUrl,holder.playButton);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String audioUrl = "https://chat-media.example/back_end/upload/chat/" + message.getMediaName();
                try {
                    AudioPlayer.playAudio(context, audioUrl, holder.playButton);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The player is static, so all rows and all adapter instances share it, and only one clip
     * plays at a time.
     */
    public static class AudioPlayer {

        private static MediaPlayer player;

        /**
         * Resets, then releases, then nulls the field, so the next playAudio call always builds a
         * fresh MediaPlayer. Errors are printed, not rethrown.
         */
        private static void releasePlayer() {
            if (player != null) {
                try {
                    player.reset();
                    player.release();
                    player = null;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The pause icon is set before preparing, so the tap shows at once while the stream
         * buffers. setDataSource can throw IOException, which both click handlers catch and print.
         */
        public static void playAudio(Context context, String audioUrl, ImageButton playButton) throws IOException {
            playButton.setImageResource(DrawableIds.pauseIcon);
            // A player left from another message is let go, so this message's audio plays.
            releasePlayer();
            // Listeners are registered before prepareAsync so the prepared callback cannot fire
            // before a listener exists.
            player = new MediaPlayer();
            player.setDataSource(context, Uri.parse(audioUrl));

            // The stream is prepared off the main thread; playback starts once it is ready
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });

            // Set up the completion listener to reset the button icon
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // On completion the tapped row's button goes back to the play icon and the
                    // shared player is freed.
                    playButton.setImageResource(DrawableIds.playIcon);
                    releasePlayer();
                }
            });

            player.prepareAsync();
        }
    }

    /**
     * Shows the image in a title-less, cancelable dialog that fills the window, using the zoomable
     * view from the dialog layout.
     */
    private void showFullImage(String imageUrl) {
        View view = View.inflate(context, LayoutRes.fullImageLayout, null);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // The lookup runs after setContentView, because before that the dialog has no views to
        // search.
        ZoomImageView imageView = dialog.findViewById(IdRes.dialogImage);
        RequestBuilder<Drawable> thumbnailRequest =
                Glide.with(context)
                        .load(imageUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        thumbnailRequest
                .into(imageView);
        // Set dialog dimensions
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current window attributes keeps the other window settings; only width and
        // height are then overridden to MATCH_PARENT.
        layoutParams.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }


    /**
     * Reads timestamps in the form year-month-day followed by 24-hour time, and rewrites them as
     * day, short month name, year and time in the device locale. For example, month 03 is written
     * as that locale's short name for March.
     */
    private static String formatDate(String value) {
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.getDefault());
        String formattedDate = "";
        // Any ParseException leaves the result as the initial empty string.
        try {
            Date parsedDate = parser.parse(value);
            formattedDate = formatter.format(parsedDate);
        } catch (ParseException e) {
            // Unparseable dates fall back to an empty string
        }
        return formattedDate;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it matches whatever that list holds
        // when RecyclerView asks.
        return messages.size();
    }
}
