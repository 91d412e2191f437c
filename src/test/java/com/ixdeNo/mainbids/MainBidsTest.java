package com.ixdeNo.mainbids;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdeNo.AppTest;
import com.ixdeNo.R;
import com.ixdeNo.core3level.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

/**
 * The main markets as a signed-in user bids on them. The device's zone is set so that its clock
 * reads about 13:00: the seed's Kalyan (id 1, 15:45 / 17:45) takes open and close bids, Time Bazar
 * (id 3, 13:00 / 14:00) only close bids.
 */
abstract class MainBidsTest extends AppTest {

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

    /** Home as the app opens it: Firebase from its manifest provider, the launcher's app_action stored. */
    protected MainActivity home() {
        context.getSharedPreferences("orgDetails", 0).edit().putString("app_action", "1").commit();
        return start(MainActivity.class, new Intent(context, MainActivity.class));
    }

    /** A bid screen as GameType1's tile opens it, for a seed market and one bid type. */
    protected <T extends Activity> T bidScreen(Class<T> cls, String gameId, String typeId, String typeTitle) throws Exception {
        JSONObject m = backend.store.find("markets", "id", gameId);
        Intent intent = new Intent(context, cls).putExtra("gameId", gameId).putExtra("gameTitle", m.getString("name1"))
                .putExtra("gameOpen", m.getString("from_time")).putExtra("gameClose", m.getString("to_time"))
                .putExtra("typeId", typeId).putExtra("typeTitle", typeTitle).putExtra("typeIcon", "" + R.drawable.single_pana);
        T screen = start(cls, intent);
        TextView balance = screen.findViewById(R.id.balanceText);
        await(() -> balance.getText().toString().startsWith("Balance"));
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

    /** The texts of one view id over all rows of a list. */
    protected static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            out.add(text(row(list, i), id));
        }
        return out;
    }

    /** The stored bids' values of one key, in order. */
    protected List<String> stored(String key) throws Exception {
        JSONArray t = backend.store.table("bids");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < t.length(); i++) {
            out.add(t.getJSONObject(i).getString(key));
        }
        return out;
    }

    protected double wallet(String userId) throws Exception {
        return backend.store.user(userId).getDouble("wallet");
    }

    /** Posts a form to the stand-in as the app would, and returns its answer. */
    protected static String post(String endpoint, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://bidding.example/api/" + endpoint).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    protected static String read(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            return buf.toString(StandardCharsets.UTF_8);
        }
    }

    /** A bid list of the user on a market, straight to the stand-in as the bid screens post it. */
    protected static JSONObject multibid(String userId, String gameId, String subGame, String bids) throws Exception {
        return new JSONObject(post("multibid_game.php", "type", "start", "u_id", userId, "g_id", gameId,
                "from_time", "15:45:00", "to_time", "17:45:00", "game_name", "Kalyan", "sub_game", subGame, "bid_array", bids));
    }
}
