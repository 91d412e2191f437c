/*
 * Shared base for the Home screen tests. It signs a user in, writes the app_action flag to both
 * the orgDetails preferences and the backend's version record, then starts Home. It also offers
 * accessors for the session and organisation preferences, the backend's markets and users, and the
 * market list's rows. The helpers read and change backend.store directly, so a subclass test
 * shapes the server data before calling openHome.
 */
package com.ixdeNo.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdeNo.AppTest;
import com.ixdeNo.R;
import com.ixdeNo.core3level.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/** Home as the app opens it for a signed-in user, after the launcher has stored the server's app_action. */
abstract class HomeTest extends AppTest {

    protected MainActivity openHome(String userId, String appAction) throws Exception {
        signIn(userId);
        // The preference and the server's version record get the same value, so the two sources
        // agree.
        org().edit().putString("app_action", appAction).commit();
        backend.store.data.getJSONObject("version").put("app_action", appAction);
        return start(MainActivity.class, new Intent(context, MainActivity.class));
    }

    protected SharedPreferences session() {
        return context.getSharedPreferences("teraSession", Context.MODE_PRIVATE);
    }

    protected SharedPreferences org() {
        return context.getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
    }

    protected JSONObject market(String id) throws Exception {
        return backend.store.find("markets", "id", id);
    }

    protected JSONObject user(String id) {
        return backend.store.user(id);
    }

    protected void setMarkets(JSONObject... markets) {
        JSONArray t = backend.store.table("markets");
        // JSONArray.remove shifts later items down, so removing index 0 until empty clears the
        // table in place; the same array stays in the store and every holder of it sees the new
        // rows.
        while (t.length() > 0) {
            t.remove(0);
        }
        for (JSONObject m : markets) {
            t.put(m);
        }
    }

    protected static JSONObject market(String id, String name, String close, String openPana, String closePana,
                                       String forceClose) throws Exception {
        // Every market opens at midnight; only the closing time, the two pana values and the
        // force_close flag vary.
        return new JSONObject().put("id", id).put("name1", name).put("from_time", "00:00:00").put("to_time", close)
                .put("open_pana", openPana).put("close_pana", closePana).put("force_close", forceClose);
    }

    protected static RecyclerView list(MainActivity home) {
        return home.findViewById(R.id.game_list);
    }

    protected static void awaitRows(MainActivity home, int n) {
        await(() -> list(home).getAdapter() != null && list(home).getAdapter().getItemCount() == n);
    }

    /** A row as the list's adapter makes and binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static View row(MainActivity home, int position) {
        RecyclerView list = list(home);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        // Idles the main looper so work posted during binding has run before the caller reads the
        // row.
        shadowOf(Looper.getMainLooper()).idle();
        return holder.itemView;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
