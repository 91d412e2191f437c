package com.ixdeNo.info;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ixdeNo.AppTest;
import com.ixdeNo.R;
import com.ixdeNo.core3level.MainActivity;


/** Info and support screens: each is reached from Home's drawer as a signed-in user reaches it. */
abstract class InfoTest extends AppTest {

    /**
     * Opens Home (with Firebase started as its manifest provider starts it), picks the drawer item and
     * returns the intent of the screen it starts.
     */
    protected Intent fromDrawer(int itemId) throws Exception {
        signIn("1");
        MainActivity home = start(MainActivity.class, new Intent(context, MainActivity.class));
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        return nextStarted(home);
    }

    /** The text the list's adapter binds into the row's view. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static String row(RecyclerView list, int position, int viewId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        View v = holder.itemView.findViewById(viewId);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    protected static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() > end);
    }

    protected static int count(RecyclerView list) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
