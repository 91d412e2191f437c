package com.ixdeNo.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixdeNo.R;
import com.ixdeNo.core4level.activity.GameRate;

import org.junit.Test;

public class GameRateTest extends InfoTest {

    @Test
    public void showsTheWinningRatiosOfEachGameInSections() throws Exception {
        GameRate screen = start(GameRate.class, fromDrawer(R.id.nav_game_rates));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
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
    public void anIncompleteRecordStillStopsTheSpinner() throws Exception {
        backend.store.org().remove("sd_per_point");
        GameRate screen = start(GameRate.class, fromDrawer(R.id.nav_game_rates));
        SwipeRefreshLayout spinner = screen.findViewById(R.id.refreshLayout);
        await(() -> !spinner.isRefreshing());
    }

    private String rate(String key) throws Exception {
        return String.valueOf(Double.parseDouble(backend.store.org().getString(key)));
    }
}
