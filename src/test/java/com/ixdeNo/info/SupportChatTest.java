/*
 * Drives the support chat screen against the fake backend's chat table for user 1. The screen is
 * opened from the drawer, messages are typed or picked, and the rows the backend stores are
 * compared with the rows the list shows. Picked images come from a stream registered on the shadow
 * content resolver, picked audio from the AudioPicker provider below, and voice notes play through
 * shadow media players. Each chat is opened through an ActivityController kept in a list, so the
 * @After step can pause, stop and destroy it, which ends the screen's polling between tests.
 */
package com.ixdeNo.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdeNo.R;
import com.ixdeNo.core0level.dontcheck.ZoomImageView;
import com.ixdeNo.core3level.MainActivity;
import com.ixdeNo.core6level.ChatPage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class SupportChatTest extends InfoTest {

    /**
     * Holds every controller openChat builds, so closeChats can end each one; a test that destroys
     * one itself removes it first.
     */
    private final List<ActivityController<ChatPage>> opened = new ArrayList<>();
    /**
     * The screen and list from the most recent openChat; the helpers below read these.
     */
    private ChatPage chat;
    private RecyclerView list;

    /** Opens the chat from Home's drawer and waits for the user's messages. */
    private void openChat() throws Exception {
        // Built with a controller rather than start so the activity can be taken through its
        // lifecycle to destroy.
        ActivityController<ChatPage> c = Robolectric.buildActivity(ChatPage.class, fromDrawer(R.id.nav_support_chat)).setup();
        opened.add(c);
        chat = c.get();
        list = chat.findViewById(R.id.chat_list);
        // Waits until the list shows as many rows as the backend holds for user 1.
        await(() -> count(list) == mine().length());
    }

    @After
    public void closeChats() {
        for (ActivityController<ChatPage> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /** The chat rows the backend holds for user 1. */
    private JSONArray mine() {
        JSONArray out = new JSONArray();
        JSONArray all = backend.store.table("chat");
        for (int i = 0; i < all.length(); i++) {
            // optString gives "" for a missing u_id, so such rows are left out.
            if ("1".equals(all.optJSONObject(i).optString("u_id"))) {
                out.put(all.optJSONObject(i));
            }
        }
        return out;
    }

    private JSONObject last() throws Exception {
        // mine() is rebuilt on each call, so this reads the newest row at the moment of the call.
        return mine().getJSONObject(mine().length() - 1);
    }

    private void reply(String text) throws Exception {
        // The append holds the store's lock so it does not interleave with other code that locks
        // the same store while the chat polls.
        synchronized (backend.store) {
            backend.store.table("chat").put(new JSONObject().put("id", String.valueOf(backend.store.nextId("chat")))
                    .put("h_id", "1").put("u_id", "1").put("message", text).put("image", "").put("m_type", "")
                    .put("date_time", "2026-12-18 10:00:00").put("source", "admin"));
        }
    }

    private void voiceNote(String name) throws Exception {
        synchronized (backend.store) {
            // An audio row keeps its file name in the image field with an empty message, matching
            // the rows the app sends.
            backend.store.table("chat").put(new JSONObject().put("id", String.valueOf(backend.store.nextId("chat")))
                    .put("h_id", "1").put("u_id", "1").put("message", "").put("image", name).put("m_type", "audio")
                    .put("date_time", "2026-12-18 10:00:00").put("source", "admin"));
        }
    }

    /** The play button of the list's row at position, as the adapter binds it. */
    private View playButton(int position) {
        // A new holder is built on each call, so the returned button is bound fresh to the
        // requested row.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView.findViewById(R.id.playButton);
    }

    private byte[] media(String name) {
        // The backend keeps uploaded media base64-encoded under the file name, so decoding gives
        // back the bytes the app sent.
        return Base64.getDecoder().decode(backend.store.find("chat_media", "name", name).optString("data"));
    }

    private Intent picked(int button) {
        chat.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        // The picker must be a GET_CONTENT request; its intent is returned so the test can answer
        // it with receiveResult.
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        return started.intent;
    }

    @Test
    public void showsTheUsersMessagesAndSendsAText() throws Exception {
        openChat();
        assertEquals(1, count(list));
        assertEquals("Welcome to support. How can we help?", row(list, 0, R.id.messageText));

        ((EditText) chat.findViewById(R.id.message_input)).setText("  My withdrawal is pending  ");
        chat.findViewById(R.id.send_button).performClick();
        await(() -> count(list) == 2);
        JSONObject sent = last();
        assertEquals("My withdrawal is pending", sent.getString("message"));
        assertEquals("client", sent.getString("source"));
        assertEquals("My withdrawal is pending", row(list, 1, R.id.messageText));
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        openChat();
        ((EditText) chat.findViewById(R.id.message_input)).setText("   ");
        chat.findViewById(R.id.send_button).performClick();
        assertEquals("Enter Message or attach image", ShadowToast.getTextOfLatestToast());
        // A second of waiting gives any send time to reach the backend before the row count is
        // checked.
        idle(1000);
        assertEquals(1, mine().length());
    }

    @Test
    public void pollsForRepliesUntilTheScreenIsLeft() throws Exception {
        openChat();
        // The reply is written straight into the backend table, so only polling can bring it into
        // the list.
        reply("We are checking it.");
        await(() -> count(list) == 2);
        assertEquals("We are checking it.", row(list, 1, R.id.messageText));

        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        reply("Anything else?");
        // 4.5 seconds after leaving, the later reply has still not been added, so polling stopped
        // with the screen.
        idle(4500);
        assertEquals(2, count(list));
    }

    @Test
    public void sendsAPictureFromThePicker() throws Exception {
        openChat();
        Intent pick = picked(R.id.attach_image_button);
        assertEquals("image/*", pick.getType());
        // A 40 by 30 PNG is registered on the shadow content resolver as the stream behind the
        // picked URI.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(chat.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // A picked image is previewed and is only sent when the send button is pressed.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.image_preview).getVisibility());

        chat.findViewById(R.id.send_button).performClick();
        await(() -> count(list) == 2);
        JSONObject sent = last();
        assertEquals("image", sent.getString("m_type"));
        assertTrue(media(sent.getString("image")).length > 0);
        // The list then requests the uploaded image from the chat upload folder by its stored
        // name.
        await(() -> backend.received.contains("https://chat-media.example/back_end/upload/chat/" + sent.optString("image")));

        // tapping it shows the full picture, fitted into the screen
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image).performClick();
        ZoomImageView full = ShadowDialog.getLatestDialog().findViewById(R.id.dialogImage);
        await(() -> full.getDrawable() != null && full.getWidth() > 0);
        float[] m = new float[9];
        full.getImageMatrix().getValues(m);
        // The fit-to-screen scale is the smaller of the width and height ratios. For example, a
        // 400 by 600 view over a 40 by 30 picture gives min(10, 20) = 10, and the matrix's X scale
        // must match it.
        float fit = Math.min((float) full.getWidth() / full.getDrawable().getIntrinsicWidth(),
                (float) full.getHeight() / full.getDrawable().getIntrinsicHeight());
        assertEquals(fit, m[Matrix.MSCALE_X], 0.001f);
    }

    @Test
    public void sendsAVoiceNoteFromThePicker() throws Exception {
        File note = File.createTempFile("note", ".m4a");
        note.deleteOnExit();
        // The bytes are written to a temp file whose path the provider returns, and the stored
        // media must equal them byte for byte.
        byte[] sound = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' ', (byte) 0xff, 13, 10, 13, 10, 1};
        Files.write(note.toPath(), sound);
        AudioPicker.path = note.getPath();
        // path is set before the provider is registered under info.audio, the authority the picked
        // content URI names.
        Robolectric.buildContentProvider(AudioPicker.class).create("info.audio");

        openChat();
        Intent pick = picked(R.id.attach_file_button);
        assertEquals("audio/*", pick.getType());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://info.audio/1")));
        await(() -> count(list) == 2);
        JSONObject sent = last();
        assertEquals("audio", sent.getString("m_type"));
        assertEquals("client", sent.getString("source"));
        assertEquals("", sent.getString("message"));
        assertArrayEquals(sound, media(sent.getString("image")));
        // The stored file name must be non-empty, since the media lookup above uses it.
        assertFalse(sent.getString("image").isEmpty());
    }

    @Test
    public void aPickThatGivesNoFileChangesNothing() throws Exception {
        Robolectric.buildContentProvider(AudioPicker.class).create("info.audio");
        openChat();
        // A result with no data intent leaves the preview hidden.
        shadowOf(chat).receiveResult(picked(R.id.attach_image_button), Activity.RESULT_OK, null);
        assertEquals(View.GONE, chat.findViewById(R.id.image_preview).getVisibility());
        // a document without a file path, and an entry that is gone
        for (String audio : new String[]{"document", "gone"}) {
            shadowOf(chat).receiveResult(picked(R.id.attach_file_button), Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://info.audio/" + audio)));
            // Each bad pick shows a dialog that must close again before the next pick.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        idle(1000);
        // No message was stored or listed for any of the three picks.
        assertEquals(1, mine().length());
        assertEquals(1, count(list));
    }

    @Test
    public void aVoiceNoteStartsOnceItsStreamIsReadyAndAnotherReplacesIt() throws Exception {
        voiceNote("chat_a.m4a");
        voiceNote("chat_b.m4a");
        List<MediaPlayer> players = new ArrayList<>();
        // Every media source reports 60 seconds of length and a 2 second preparation delay, so a
        // player stays PREPARING right after the tap. Every created player is collected in order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 2000));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        openChat();

        playButton(1).performClick();
        assertEquals(1, players.size());
        // the tap returns while the stream is still being prepared
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(players.get(0)).getState());
        await(() -> players.get(0).isPlaying());

        playButton(2).performClick();
        // Tapping the second note releases the first player into END and creates a second one
        // pointed at the second file's upload address.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(DataSource.toDataSource(chat,
                Uri.parse("https://chat-media.example/back_end/upload/chat/chat_b.m4a")), shadowOf(players.get(1)).getDataSource());
        await(() -> players.get(1).isPlaying());
    }

    @Test
    public void pollingKeepsOneRequestQueueAndClosingEndsIt() throws Exception {
        openChat();
        // The count right after opening is the baseline, and 3.5 seconds of polling must not raise
        // it.
        int open = dispatchers().size();
        idle(3500);
        assertTrue(dispatchers().size() <= open);
        // Removing the controller from opened keeps closeChats from destroying it a second time.
        opened.remove(0).pause().stop().destroy();
        // the queue's cache thread and its four network threads end
        await(() -> dispatchers().size() <= open - 4);
    }

    /** The audio picker's content provider: the picked file's path in the "_data" column. */
    public static class AudioPicker extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider instance; query
         * reads it for every URI except document and gone.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // A document URI gets a cursor with only _id, so it has no _data path. A gone URI gets
            // the columns but no row, and any other URI gets one row with path.
            if (uri.getLastPathSegment().equals("document")) {
                MatrixCursor doc = new MatrixCursor(new String[]{"_id"});
                doc.addRow(new Object[]{1});
                return doc;
            }
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data"});
            if (!uri.getLastPathSegment().equals("gone")) {
                c.addRow(new Object[]{1, path});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
