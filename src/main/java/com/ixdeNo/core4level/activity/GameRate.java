/*
 * Shows a scrollable list of win ratios fetched from the server, grouped into titled sections.
 * onCreate sets up the list and a pull-to-refresh control, checks connectivity, and then either
 * shows the no-internet text or starts loadWinRatios; each later pull runs the same check.
 * loadWinRatios replaces the item list and adapter, sends one Volley request, and turns each
 * object in the returned array into section titles and label-value rows. It stops the refresh
 * spinner on both success and error. Back and the toolbar home button both open Profile with the
 * back animation and finish this screen.
 */
package com.ixdeNo.core4level.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import app.network.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;
import app.network.NetworkUtils;
import app.ui.paging.PagingAdapter;
import app.ui.paging.PagingItem;

import com.ixdeNo.core3level.Profile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRate extends AppCompatActivity {

    TextView noInternetText;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    PagingAdapter adapter;
    /**
     * Backing list for the adapter. loadWinRatios swaps in a fresh list on every load, so any
     * reference to an older list stops matching what is shown.
     */
    List<PagingItem> items= new ArrayList<>();
    SwipeRefreshLayout refreshLayout;
    /**
     * Result of the latest connectivity check, written once at start-up and again by each
     * pull-to-refresh.
     */
    boolean connected;

    @Override
    public void onBackPressed() {
        // Back always leads to Profile rather than the previous entry, and finish removes this
        // screen so it is not left underneath.
        Intent mainIntent = new Intent(getBaseContext(), Profile.class);
        startActivity(mainIntent);
        overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityGameRate);
        getSupportActionBar().setTitle("Winning Ratio");
        noInternetText = findViewById(IdRes.noInternetText);
        refreshLayout = findViewById(IdRes.refreshLayout);
        refreshLayout.setColorSchemeColors(Color.RED,Color.GREEN,Color.BLUE,Color.CYAN);
        recyclerView = findViewById(IdRes.recyclerView);
        // Vertical and not reversed, so item 0 sits at the top.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        refreshLayout.setOnRefreshListener (new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Connectivity is checked again on each pull, since it may have changed since
                // onCreate.
                connected = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (!connected) {
                    noInternetText.setVisibility(View.VISIBLE);
                    // The pull gesture started the spinner, and no request will be sent to stop
                    // it, so it is stopped here.
                    refreshLayout.setRefreshing(false);
                } else {
                    noInternetText.setVisibility(View.GONE);
                    // The request's listeners clear the refreshing state when the request ends.
                    loadWinRatios();
                }
            }
        });

        connected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!connected) {
            noInternetText.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
        } else {
            noInternetText.setVisibility(View.GONE);
            // Posting delays the call until the view is attached and laid out, so
            // setRefreshing(true) shows the spinner for the first load.
            refreshLayout.post(() -> {
                refreshLayout.setRefreshing(true);
                loadWinRatios();
            });
        }

    }

    private void loadWinRatios() {
        // A new list and a new adapter each time, so a refresh shows only the latest response
        // instead of adding to the old rows.
        items = new ArrayList<>();
        adapter = new PagingAdapter(this,recyclerView,items);
        recyclerView.setAdapter(adapter);
        // Each element of the returned array produces twenty items in a fixed order: four section
        // titles and sixteen rows.
        Request<JSONArray> winRatioTask = new JsonArrayRequest("https://app.example/api/organisation.php", new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {

              // Elements are handled one by one; an empty array leaves the list empty and only
              // stops the spinner.
              for(int i=0; i<response.length(); i++) {
                    try {
                        JSONObject oraganisationData = response.getJSONObject(i);

                        String bidPPoint = "";
                        String minBidPoint = "";
                        // org.json getString throws JSONException for an absent key, which jumps
                        // to the catch below and skips the rest of this element; a JSON null comes
                        // back as the text "null".
                        bidPPoint = oraganisationData.getString("point_per_price");
                        minBidPoint = oraganisationData.getString("min_bid_point");
                        // Blank or "null" values fall back to "1" and "10" before parsing.
                        if(bidPPoint==null || bidPPoint.equalsIgnoreCase("null") || bidPPoint.isEmpty())
                        {bidPPoint = "1";}
                        if(minBidPoint==null || minBidPoint.equalsIgnoreCase("null") || minBidPoint.isEmpty())
                        {minBidPoint = "10";}
                        double pointPrice = 0.0,minBid = 0.0;
                        try {
                            // Text that cannot be parsed leaves 0.0 instead of failing the whole
                            // element.
                            pointPrice = Double.parseDouble(bidPPoint);} catch (NumberFormatException e) {}
                        try {
                            minBid = Double.parseDouble(minBidPoint);} catch (NumberFormatException e) {}
                        // Section titles use the one-argument constructor; rows pass a label and a
                        // value.
                        items.add(new PagingItem("Standard Game Win Ratio"));
                        String m1dP = oraganisationData.getString("sd_per_point");
                        double m1d = 0.0;
                        try {
                            // Every rate below follows the same steps: read the text, parse it to
                            // a double, keep 0.0 if parsing fails, then add a row. For example
                            // "90" shows as "90.0", and "null" fails parsing and shows "0.0".
                            m1d = Double.parseDouble(m1dP);} catch (NumberFormatException e) {}
                        items.add(new PagingItem("Single Digits",m1d+""));
                        String m2dP = oraganisationData.getString("jd_per_point");
                        double m2d = 0.0;
                        try {
                            m2d = Double.parseDouble(m2dP);} catch (NumberFormatException e) {}
                        items.add(new PagingItem("Jodi Digits",m2d+""));
                        String sppP = oraganisationData.getString("sp_per_point");
                        double spp = 0.0;
                        try {
                            spp = Double.parseDouble(sppP);} catch (NumberFormatException e) {}
                        items.add(new PagingItem("Single Pana",spp+""));
                        String dppP = oraganisationData.getString("dp_per_point");
                        double dpp = 0.0;
                        try {
                            dpp = Double.parseDouble(dppP);} catch (NumberFormatException e) {}
                        items.add(new PagingItem("Double Pana",dpp+""));
                        String tppP = oraganisationData.getString("tp_per_point");
                        double tpp = 0.0;
                        try {
                            tpp = Double.parseDouble(tppP);} catch (NumberFormatException e) {}
                        items.add(new PagingItem("Triple Pana",tpp+""));
                        String mhsP = oraganisationData.getString("hs_per_point");
                        double mhs = 0.0;
                        try {
                            mhs = Double.parseDouble(mhsP);} catch (NumberFormatException e) {}
                        items.add(new PagingItem("Half Sangam",mhs+""));
                        String mfsP = oraganisationData.getString("fs_per_point");
                        double mfs = 0.0;
                        try {
                            mfs = Double.parseDouble(mfsP);} catch (NumberFormatException e) {}
                        items.add(new PagingItem("Full Sangam",mfs+""));
                        String mrbP = oraganisationData.getString("rb_per_point");
                        double mrb = 0.0;
                        try {
                            mrb = Double.parseDouble(mrbP);} catch (NumberFormatException e) {}
                        items.add(new PagingItem("Red Bracket",mrb+""));
                        // Starline rows read the m1-prefixed keys and reuse labels from the
                        // standard section.
                        items.add(new PagingItem("Starline Game Win Ratio"));
                        String m1P = oraganisationData.getString("m1d_per_point");
                        double m1dP0 = 0.0;
                        try {
                            m1dP0 = Double.parseDouble(m1P);} catch (NumberFormatException e) {}
                        items.add(new PagingItem("Single Digits",m1dP0+""));
                        String m1spP =  oraganisationData.getString("m1sp_per_point");
                        double m1sp = 0.0;
                        try {
                            m1sp = Double.parseDouble(m1spP);} catch (NumberFormatException e) {}
                        items.add(new PagingItem("Single Pana",m1sp+""));
                        String m1dpP = oraganisationData.getString("m1dp_per_point");
                        double m1dp = 0.0;
                        try {
                            m1dp = Double.parseDouble(m1dpP);} catch (NumberFormatException e) {}
                        items.add(new PagingItem("Double Pana",m1dp+""));
                        String m1tpP = oraganisationData.getString("m1tp_per_point");
                        double m1tp = 0.0;
                        try {
                            m1tp = Double.parseDouble(m1tpP);} catch (NumberFormatException e) {}
                        items.add(new PagingItem("Triple Pana",m1tp+""));
                        items.add(new PagingItem("Roulette Game Win Ratio"));
                        String roulette_per_point = oraganisationData.getString("roulette_per_point");
                        double rouletteP = 0.0;
                        try {
                            rouletteP = Double.parseDouble(roulette_per_point);} catch (NumberFormatException e) {}
                        items.add(new PagingItem("Roulette Game",rouletteP+""));
                        // GaliDesawar rows read the keys prefixed with gd_.
                        items.add(new PagingItem("GaliDesawar Game Win Ratio"));
                        String ld_per_point = oraganisationData.getString("gd_ld_per_point");
                        double ldP = 0.0;
                        try {
                            ldP = Double.parseDouble(ld_per_point);} catch (NumberFormatException e) {}
                        items.add(new PagingItem("Left Digit",ldP+""));
                        String rd_per_point = oraganisationData.getString("gd_rd_per_point");
                        double rdP = 0.0;
                        try {
                            rdP = Double.parseDouble(rd_per_point);} catch (NumberFormatException e) {}
                        items.add(new PagingItem("Right Digit",rdP+""));
                        String jd_per_point = oraganisationData.getString("gd_jd_per_point");
                        double jdP = 0.0;
                        try {
                            jdP = Double.parseDouble(jd_per_point);} catch (NumberFormatException e) {}
                        items.add(new PagingItem("Jodi Digit",jdP+""));

                        // The adapter is rebuilt over the same list after each element, so rows
                        // from earlier elements stay and the view holds every item added so far.
                        adapter = new PagingAdapter(GameRate.this,recyclerView,items);
                        recyclerView.setAdapter(adapter);
                    } catch (JSONException e) {
                        // A missing key ends this element after the rows already added; later
                        // elements are still processed.
                        e.printStackTrace();
                    }
                }
                // Runs after the loop whether or not any element failed, because each failure is
                // caught inside the loop.
                refreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list stays empty, since it was replaced before sending, and only
                // the spinner is stopped.
                refreshLayout.setRefreshing(false);
            }
        });

        winRatioTask.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Timeout per attempt in milliseconds, which is 50 seconds.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing passes the error straight back to Volley, so no second attempt is
                // made and the error listener runs; the count above is only reported.
                throw error;
            }
        });
        // A new request queue is created for each load.
        Volley.newRequestQueue(this).add(winRatioTask);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Toolbar home acts like back: Profile opens and this screen finishes, and the
                // call to super still runs afterwards.
                Intent mainIntent = new Intent(getBaseContext(), Profile.class);
                startActivity(mainIntent);
                overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
