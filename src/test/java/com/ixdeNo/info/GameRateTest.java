/*
 * Checks the game rates screen opened from the drawer: twenty rows in two sections, each header
 * followed by one line per game, plus the paging adapter's load-more callback. Expected rate text
 * is built from the backend's organisation record.
 */
package com.ixdeNo.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdeNo.R;
import com.ixdeNo.core4level.activity.GameRate;

import app.ui.paging.PagingAdapter;

import org.junit.Test;

public class GameRateTest extends InfoTest {

    @Test
    public void showsTheWinningRatiosOfEachGameInSections() throws Exception {
        GameRate screen = start(GameRate.class, fromDrawer(R.id.nav_game_rates));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Rows 0 and 9 are section headers; rows 1 to 8 and 10 to 19 are rate lines of the form
        // "name : rate ON 1".
        await(() -> count(list) == 20);
        assertEquals("Standard Game Win Ratio", row(list, 0, R.id.dieu));
        assertEquals("Single Digits : " + rate("sd_per_point") + " ON 1", row(list, 1, R.id.paging_plain));
        assertEquals("Red Bracket : " + rate("rb_per_point") + " ON 1", row(list, 8, R.id.paging_plain));
        assertEquals("Starline Game Win Ratio", row(list, 9, R.id.dieu));
        assertEquals("Roulette Game : " + rate("roulette_per_point") + " ON 1", row(list, 15, R.id.paging_plain));
        assertEquals("Jodi Digit : " + rate("gd_jd_per_point") + " ON 1", row(list, 19, R.id.paging_plain));
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.refreshLayout)).isRefreshing());
    }

    @Test
    public void theListAsksForMoreOnlyWithItsEndInViewAndAgainOnceTheLoadIsDone() throws Exception {
        GameRate screen = start(GameRate.class, fromDrawer(R.id.nav_game_rates));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> count(list) == 20);
        PagingAdapter adapter = (PagingAdapter) list.getAdapter();
        int[] asked = {0};
        adapter.setLoadMoreListener(() -> asked[0]++);
        list.scrollBy(0, 5);
        assertEquals(0, asked[0]);
        // Scrolling to the end asks once; moving away and back before setLoaded must not ask
        // again.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        assertEquals(1, asked[0]);
        adapter.setLoaded();
        // After setLoaded, any scroll with the end in view asks again, even a small upward one.
        list.scrollBy(0, -5);
        assertEquals(2, asked[0]);
    }

    @Test
    public void anIncompleteRecordStillStopsTheSpinner() throws Exception {
        // A rate field missing from the record must not leave the refresh spinner running.
        backend.store.org().remove("sd_per_point");
        GameRate screen = start(GameRate.class, fromDrawer(R.id.nav_game_rates));
        SwipeRefreshLayout spinner = screen.findViewById(R.id.refreshLayout);
        await(() -> !spinner.isRefreshing());
    }

    private String rate(String key) throws Exception {
        // Parsing to a double and back gives the text the row shows, so a stored "10" is expected
        // as "10.0".
        return String.valueOf(Double.parseDouble(backend.store.org().getString(key)));
    }
}
