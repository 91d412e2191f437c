package com.ixdeNo.starline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ixdeNo.AppTest;
import com.ixdeNo.R;
import com.ixdeNo.core3level.MainActivity;
import com.ixdeNo.core4level.bid.activity.GameStarline;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

/**
 * Starline as a signed-in user plays it. The device's zone is set so that its clock reads about
 * 13:00: of the seed's slots 10:00 and 12:00 are closed, 14:00 (id 3) runs, 20:00 is force-closed.
 */
abstract class StarlineTest extends AppTest {

    private TimeZone zone;

    @Before
    public void aboutOnePm() throws Exception {
        zone = TimeZone.getDefault();
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        int offset = Math.floorMod(13 * 60 - (utc.getHour() * 60 + utc.getMinute()) + 720, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)));
        signIn("1");
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Opens Home (with Firebase started as its manifest provider starts it), picks the Starline drawer item
     * and returns the intent of the screen it starts.
     */
    protected Intent fromDrawer() {
        MainActivity home = start(MainActivity.class, new Intent(context, MainActivity.class));
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_starline, 0);
        return nextStarted(home);
    }

    /** GameStarline for the running slot (id 3, 14:00) and one bid type, as GameType2's tile opens it. */
    protected GameStarline bidScreen(String typeId, String typeTitle) {
        Intent intent = new Intent(context, GameStarline.class).putExtra("gameId", "3").putExtra("gameTitle", "Starline")
                .putExtra("gameMarket", "starline").putExtra("gameTime", "14:00:00").putExtra("gameOpen", "14:00:00")
                .putExtra("gameClose", "14:00:00").putExtra("typeId", typeId).putExtra("typeTitle", typeTitle)
                .putExtra("typeIcon", "" + R.drawable.single_digits);
        GameStarline screen = start(GameStarline.class, intent);
        TextView balance = screen.findViewById(R.id.balance_text);
        await(() -> balance.getText().toString().startsWith("Balance") && (typeId.equals("24")
                || ((android.widget.AutoCompleteTextView) screen.findViewById(R.id.digits_input)).getAdapter() != null));
        return screen;
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row's view, bound by the list's adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static int count(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Declares today's result of a slot, as the operator would. */
    protected void declareToday(String slotId, String pana, String digit) throws Exception {
        backend.store.table("starline_results").put(new JSONObject().put("g_id", slotId)
                .put("date", LocalDate.now().toString()).put("open_pana", pana).put("open_digit", digit));
    }

    /** Posts a form to the stand-in as the app would, and returns its answer. */
    protected static JSONObject post(String endpoint, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://bids-server.example/api/" + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(read(c));
    }

    protected static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            return buf.toString(StandardCharsets.UTF_8);
        }
    }

    /** A bid of the user on one slot, straight to the stand-in. */
    protected static JSONObject bid(String userId, String slotId, String slotTime, String subGame, String bids)
            throws Exception {
        return post("multibid_starlinegame.php", "type", "start", "u_id", userId, "g_id", slotId, "from_time", slotTime,
                "to_time", "", "game_name", slotTime, "sub_game", subGame, "bid_array", bids, "market", "starline");
    }
}
