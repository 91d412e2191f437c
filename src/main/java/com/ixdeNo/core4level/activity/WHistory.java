/*
 * Shows the signed-in user's wallet balance and a paged list of wallet history entries, both
 * fetched over HTTP with Volley. onCreate picks the history type from the intent, with
 * "transaction" as the default, and sets the title. It reads the user id from shared preferences
 * and sets up the list, then starts loadBalance. When the balance request gets any response,
 * loadBalance calls loadHistory for the first page, which fills the shared items list and installs
 * an adapter with a load-more listener. That listener bumps page and calls loadMoreHistory, whose
 * result appendHistory adds to the same list, while loadingFlag keeps two page loads from
 * overlapping.
 */
package com.ixdeNo.core4level.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.core.AnimRes;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.StringIds;
import wallet.transactions.TransactionAdapter;
import wallet.transactions.TransactionItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WHistory extends AppCompatActivity {

    private RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    ProgressDialog progressDialog;
    /**
     * Backs the adapter: loadHistory clears and refills it, appendHistory adds to it, and
     * onLoadMore briefly adds a null placeholder at its end.
     */
    List<TransactionItem> items;
    RelativeLayout balanceLayout;
    TextView balanceLabel, balanceValue;
    TextView infoText;
    /**
     * Raw trimmed text of the server's avail_amount, kept as received; only its formatted value is
     * shown.
     */
    String availAmount = "";

    /**
     * userId comes from shared preferences and is empty when no id is stored; type selects which
     * filters the history URLs carry.
     */
    String userId = "", type = "";

    private TransactionAdapter adapter;
    /**
     * Number of the last page requested; loadHistory uses it once, and the pre-increment in the
     * load-more runnable is its only change.
     */
    int page = 1;
    /**
     * Empty means no extra page request is pending; any other value makes onLoadMore do nothing.
     */
    String loadingFlag = "";


    /**
     * Opens the activity named by the "from" extra, or the default class name, then finishes this
     * one. If no class has that name, the exception is swallowed and this activity stays open, so
     * back and home then do nothing.
     */
    private void returnToPrevious() {
        String from = "com.ixdeNo.core3level.MainActivity";
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("from")) {
                from = getIntent().getStringExtra("from");
            }
        }
        Class<?> next;
        try {
            // Class.forName needs a fully qualified class name, so a "from" extra must carry one.
            next = Class.forName(from);
            Intent intent = new Intent(WHistory.this, next);
            startActivity(intent);
            // Must come after startActivity so the custom back animation applies to this switch.
            overridePendingTransition(AnimRes.back_enter, AnimRes.back_exit);
            finish();
        } catch (ClassNotFoundException e) {
        }
    }

    private void loadBalance(final String uid) {
        // The last two arguments make the dialog determinate and not cancelable, so the screen is
        // blocked until a listener dismisses it.
        progressDialog = ProgressDialog.show(this, getString(StringIds.progress_title),
                getString(StringIds.progress_message), false, false);


        final Request<String> stringReq = new StringRequest(Request.Method.POST,
                "https://wallet.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonResult;
                try {
                    jsonResult = new JSONObject(response);
                    // Without the key the balance views are left as they are, but the history load
                    // below still runs.
                    if (jsonResult.has("avail_amount")) {
                        availAmount = jsonResult.getString("avail_amount").trim();
                        balanceLabel.setText("Balance");
                        // Double.valueOf throws NumberFormatException on non-numeric text, caught
                        // below; for "12.34" the label shows "12.3".
                        balanceValue.setText("" + formatAmount(Double.valueOf(availAmount)));
                        balanceLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
                // History is requested only after a balance response, so it runs even if parsing
                // failed above, but not after a network error.
                loadHistory(userId, page);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // No history request follows an error, so the list stays empty.
                progressDialog.dismiss();
            }
        }) {

            /**
             * Form parameters of the balance request
             * */
            @Override
            protected Map<String, String> getParams() {
                // Sent as POST form fields; uid is captured from the method argument.
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }

        };

        // Volley reads getCurrentTimeout as the per-attempt timeout in milliseconds, here
        // 5,000,000 ms.
        final int socketTimeout = 5000000;
        // retry() rethrows, so a failed attempt goes to the error listener
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return socketTimeout;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };

        stringReq.setRetryPolicy(policy);

        // A new request queue is made for each call, on the base context.
        Volley.newRequestQueue(getBaseContext()).add(
                stringReq);


    }

    /**
     * The parameter page shadows the field of the same name. For a type that matches none of the
     * branches, url stays empty.
     */
    private void loadHistory(final String uId, int page) {

        progressDialog = ProgressDialog.show(this, getString(StringIds.progress_title),
                getString(StringIds.progress_message), false, false);

        String url = "";

        // The match ignores case, so "Bid" selects the same filter as "bid".
        if (type.equalsIgnoreCase("transaction")) {
            // For uId "42" and page 1 this gives ...?f_uid=42&page=1; the other branches add
            // filters on who logged the entry, lottery yes or no, and t_type dr or cr.
            url = "https://wallet.example/api/wallet_history.php" + "?f_uid=" + uId + "" + "&page=" + page;
        } else if (type.equalsIgnoreCase("bid")) {
            url = "https://wallet.example/api/wallet_history.php" + "?f_uid=" + uId + "&log_by=customer&lottery=yes&t_type=dr&page=" + page;
        } else if (type.equalsIgnoreCase("request")) {
            url = "https://wallet.example/api/wallet_history.php" + "?f_uid=" + uId + "&log_by=customer&lottery=no&t_type=dr&page=" + page;
        } else if (type.equalsIgnoreCase("win")) {
            url = "https://wallet.example/api/wallet_history.php" + "?f_uid=" + uId + "&lottery=yes&t_type=cr&page=" + page;
        }


        final JsonArrayRequest jsonReq = new JsonArrayRequest(
                url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray array) {
                        // A full load replaces, not extends, whatever the list held.
                        items.clear();
                        for (int i = 0; i < array.length(); i++) {
                            TransactionItem historyItem = new TransactionItem();
                            try {

                                final JSONObject jsonObj = array.getJSONObject(i);
                                // getString throws JSONException when a key is missing; the catch
                                // is per element, so only that entry is skipped and the loop goes
                                // on.
                                historyItem.setTransactionId(jsonObj
                                        .getString("trans_id"));
                                historyItem.setDescription(jsonObj
                                        .getString("description"));
                                historyItem.setType(jsonObj
                                        .getString("t_type"));
                                historyItem.setAmount(jsonObj
                                        .getString("amount"));
                                historyItem.setDate(jsonObj
                                        .getString("date"));
                                historyItem.setStatus(jsonObj
                                        .getString("status"));
                                // The receipt is optional; entries without it keep the item's
                                // default image value.
                                if (jsonObj.has("req_receipt")) {
                                    historyItem.setImage(jsonObj
                                            .getString("req_receipt"));
                                }

                                items.add(historyItem);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A new adapter is built on every full load and given the RecyclerView
                        // along with the shared list.
                        adapter = new TransactionAdapter(WHistory.this, recyclerView,
                                items);
                        recyclerView.setAdapter(adapter);

                        progressDialog.dismiss();

                        // The listener is set after the adapter is attached, so it belongs to the
                        // adapter just shown.
                        adapter.setLoadMoreListener(new TransactionAdapter.LoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Paging starts only when the first load gave more than 4 entries;
                                // with 3 entries no further page is ever requested.
                                if (items.size() > 4 && loadingFlag.equals("")) {


                                    // Set before the placeholder goes in, so repeated onLoadMore
                                    // calls during the delay are ignored until a response or error
                                    // clears it.
                                    loadingFlag = "Already Call";
                                    // null entry is the placeholder row while the next page loads
                                    items.add(null);

                                    // The placeholder's index is the last one; with 10 items it
                                    // lands at index 10.
                                    adapter.notifyItemInserted(items.size() - 1);
                                    // The Handler posts to the calling thread's looper and runs
                                    // the body after 3000 ms.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // remove the placeholder row
                                            items.remove(items.size() - 1);
                                            // After removal the size equals the removed index: 11
                                            // entries drop to 10 and position 10 is reported
                                            // removed.
                                            adapter.notifyItemRemoved(items.size());


                                            // Pre-increment updates the field first, so after the
                                            // first page the request asks for page 2.
                                            int current_page = ++WHistory.this.page;
                                            loadMoreHistory(userId, current_page);
                                        }
                                    }, 3000);

                                }

                            }

                        });

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed full load leaves the earlier list and adapter in place.
                progressDialog.dismiss();
            }
        });

        final int socketTimeout = 5000000;
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return socketTimeout;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };

        jsonReq.setRetryPolicy(policy);

        Volley.newRequestQueue(this)
                .add(jsonReq);

    }

    /**
     * Builds the same URLs as loadHistory for the given page, but shows no dialog and appends
     * instead of replacing.
     */
    private void loadMoreHistory(String uId, int page) {
        String url = "";

        if (type.equalsIgnoreCase("transaction")) {
            url = "https://wallet.example/api/wallet_history.php" + "?f_uid=" + uId + "" + "&page=" + page;
        } else if (type.equalsIgnoreCase("bid")) {
            url = "https://wallet.example/api/wallet_history.php" + "?f_uid=" + uId + "&log_by=customer&lottery=yes&t_type=dr&page=" + page;
        } else if (type.equalsIgnoreCase("request")) {
            url = "https://wallet.example/api/wallet_history.php" + "?f_uid=" + uId + "&log_by=customer&lottery=no&t_type=dr&page=" + page;
        } else if (type.equalsIgnoreCase("win")) {
            url = "https://wallet.example/api/wallet_history.php" + "?f_uid=" + uId + "&lottery=yes&t_type=cr&page=" + page;
        }


        final JsonArrayRequest jsonReq = new JsonArrayRequest(
                url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray array) {
                        // Cleared before appending so the next scroll can trigger another page.
                        loadingFlag = "";
                        appendHistory(array);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Clears this activity's flag and the adapter's, the same pair the success path
                // clears through appendHistory, then shows a short toast.
                loadingFlag = "";
                adapter.resetLoadingFlag();
                Toast.makeText(getApplicationContext(),
                        getString(StringIds.load_more_error), Toast.LENGTH_SHORT)
                        .show();
            }
        });

        final int socketTimeout = 5000000;
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return socketTimeout;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        };

        jsonReq.setRetryPolicy(policy);

        Volley.newRequestQueue(this)
                .add(jsonReq);

    }

    /**
     * US symbols force '.' as the decimal separator; the pattern gives one fraction digit, at
     * least one integer digit and no grouping, so 1234.56 becomes "1234.6" and 7 becomes "7.0". On
     * NumberFormatException the plain double text is returned.
     */
    public String formatAmount(double value) {
        try {
            DecimalFormat df;
            DecimalFormatSymbols custom = new DecimalFormatSymbols(Locale.US);
            df = new DecimalFormat("##0.0", custom);

            String formatValue = df.format(value);
            return formatValue;
        } catch (NumberFormatException ex) {
            return value + "";
        }
    }

    /**
     * Parses entries like loadHistory's handler, skipping any element with a missing field, and
     * adds them after the existing items. An empty array adds nothing but still refreshes the list
     * and resets the adapter's flag.
     */
    public void appendHistory(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            TransactionItem historyItem = new TransactionItem();
            try {

                final JSONObject jsonObj = array.getJSONObject(i);
                historyItem.setTransactionId(jsonObj
                        .getString("trans_id"));
                historyItem.setDescription(jsonObj
                        .getString("description"));
                historyItem.setType(jsonObj
                        .getString("t_type"));
                historyItem.setAmount(jsonObj
                        .getString("amount"));
                historyItem.setDate(jsonObj
                        .getString("date"));
                historyItem.setStatus(jsonObj
                        .getString("status"));
                if (jsonObj.has("req_receipt")) {
                    historyItem.setImage(jsonObj
                            .getString("req_receipt"));
                }

                items.add(historyItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        adapter.notifyDataSetChanged();

        adapter.resetLoadingFlag();
    }

    @Override
    public void onBackPressed() {
        // Back does not pop the stack directly; it goes through returnToPrevious, which starts the
        // caller and finishes this activity.
        returnToPrevious();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_wallet_history);
        // This title is replaced below when type matches one of the four known values.
        this.getSupportActionBar().setTitle("Transaction History");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("type")) {
            type = getIntent().getStringExtra("type");
        } else {
            type = "transaction";
        }
        // An unknown type keeps "Transaction History" as title while loadHistory builds no URL for
        // it.
        if (type.equalsIgnoreCase("transaction")) {
          getSupportActionBar().setTitle("Transaction History");
        } else if (type.equalsIgnoreCase("bid")) {
            getSupportActionBar().setTitle("Bid History");
        } else if (type.equalsIgnoreCase("request")) {
            getSupportActionBar().setTitle("Withdraw History");
        } else if (type.equalsIgnoreCase("win")) {
            getSupportActionBar().setTitle("Winning History");
        }



        // Private session preferences; when no "uId" is stored, userId is empty and is still sent
        // in every request.
        SharedPreferences prefs = getSharedPreferences("teraSession",
                Context.MODE_PRIVATE);

        userId = prefs.getString("uId", "");

        balanceLayout = findViewById(IdRes.balance_layout);
        balanceLabel = findViewById(IdRes.balance_label);
        balanceValue = findViewById(IdRes.balance_value);

        infoText = findViewById(IdRes.info_text);

        recyclerView = findViewById(IdRes.history_list);
        // Vertical and not reversed, so the newest-appended entries appear at the bottom.
        layoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);

        // Must exist before loadBalance runs, since its response handler leads to loadHistory,
        // which clears and fills this list.
        items = new ArrayList<TransactionItem>();


        if (getIntent().getExtras() != null) {

            if (getIntent().getExtras().containsKey("type")) {
                type = getIntent().getStringExtra("type");

            }

        }

        // Starts the request chain: balance first, then the first history page.
        loadBalance(userId);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action-bar up arrow behaves like back. The method returns true for every item,
        // marking each as handled.
        if (id == android.R.id.home) {
            returnToPrevious();

        }

        return true;
    }


}
