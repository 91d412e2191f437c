/*
 * Runs a timed roulette round screen: it shows a live clock, loads point rates and the current
 * round from the backend, and counts down to the round's closing time. When less than a minute
 * remains, the play button is disabled and the screen polls every five seconds for the declared
 * digit. Once the countdown has ended and a digit is known, the wheel turns to it. When the wheel
 * reports a selected item, the round is reloaded, so loadGameStatus, startCountdown,
 * scheduleDeclare, fetchDeclaration and spinToDeclared form a cycle that shares the gameId,
 * toTime, declareValue, countdownFinished and calledState fields.
 */
package com.ixdeNo.core3level;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import res.AnimRes;
import res.ColorIds;
import res.IdRes;
import res.DrawableIds;
import res.LayoutRes;
import res.StringIds;
import res.ThemeIds;

import com.ixdeNo.core5level.LuckyWheelView;
import com.ixdeNo.core5level.WheelItem;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouletteWheel extends AppCompatActivity
{
    List<WheelItem> wheelItems=new ArrayList<>();
    LuckyWheelView luckyWheel;
    TextView pointsText, clockText;
    /**
     * Round state from the last status response. All of it is reset to empty before each load and
     * again when the server reports the round closed, so an empty gameId means there is no open
     * round.
     */
    String gameId="",fromTime="",toTime="",closeFlag="",declareValue="";
    /**
     * Guards against starting the declaration poll more than once per round. It is set on the
     * first countdown tick with under a minute left and cleared when the wheel reports a
     * selection.
     */
    String calledState="";
    /**
     * Set only by the countdown's onFinish. fetchDeclaration spins the wheel at once only when
     * this is true; otherwise onFinish spins it later with whatever declareValue holds then.
     */
    boolean countdownFinished=false;
    /**
     * Created in onCreate and stopped in onDestroy. Every request of this screen goes through it,
     * so nothing may be queued before onCreate has built it.
     */
    RequestQueue requestQueue;

    /**
     * Redraws the clock about every 550 ms by calling itself again. The time is captured once per
     * call and shown on the UI thread; a background thread then sleeps and posts the next call to
     * a Handler bound to the calling thread's looper. That is the main thread, because onCreate
     * starts the chain. The chain stops once the activity is destroyed.
     */
    private void startClock()
    {
        // 12-hour format with an AM/PM marker, e.g. 03:07:09 PM.
        final DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");
        final Date now = new Date();

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(isFinishing()==false)
                {
                    clockText.setText(timeFormat.format(now) + "");
                }
            }
        });

        final Handler handler = new Handler();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(550);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(isDestroyed()==false)
                        {
                            startClock();
                        }
                    }
                });
            }
        }).start();
    }
    /**
     * Returns the device's local time as 24-hour HH:mm:ss, e.g. 15:07:09. It is used both as the
     * query value of the status request and as the start point of the countdown.
     */
    private String currentTime()
    {
        Date d = new Date();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        return df.format(d);

    }
    /**
     * Fetches the current round and, if it is open, starts the countdown to its to_time. A
     * non-cancelable spinner blocks the screen until a response, a JSON error or a network error
     * arrives, and each of these paths dismisses it.
     */
    private void loadGameStatus()
    {
        final ProgressDialog progressDialog = new ProgressDialog(RouletteWheel.this, ThemeIds.progress_dialog_theme);
        progressDialog.setMessage(getString(StringIds.progress_message));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();


        // Clears the previous round first, so a failed request leaves the screen with no round
        // rather than with stale values.
        gameId="";
        fromTime="";
        toTime="";
        declareValue="";
        closeFlag="";
        Request<JSONArray> gameRequest = new JsonArrayRequest("https://app-backend.example/api/roulette_game.php?time="+currentTime(), new Response.Listener<JSONArray>()
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray reply)
            {
                try
                {
                    // Only the first element of the reply is read. An empty array throws
                    // JSONException, which just dismisses the spinner.
                    JSONObject obj=reply.getJSONObject(0);

                    gameId=obj.getString("id");
                    fromTime=obj.getString("from_time");

                    // A JSON null comes back from getString as the text "null", so it is mapped to
                    // an empty string. The same is done for to_time and declare.
                    if(fromTime==null || fromTime.equalsIgnoreCase("null"))
                    {
                        fromTime="";
                    }

                    toTime=obj.getString("to_time");

                    if(toTime==null || toTime.equalsIgnoreCase("null"))
                    {
                        toTime="";
                    }

                    declareValue=obj.getString("declare");

                    if(declareValue==null || declareValue.equalsIgnoreCase("null"))
                    {
                        declareValue="";
                    }

                    closeFlag=obj.getString("close");

                    // A close value of "1" discards the whole round, so no countdown starts and
                    // the play button keeps its current state. Any other value starts a countdown
                    // from the device time to to_time.
                    if(closeFlag.equalsIgnoreCase("1"))
                    {
                        gameId="";
                        fromTime="";
                        toTime="";
                        declareValue="";
                        closeFlag="";
                    }
                    else
                    {
                        startCountdown(currentTime(),toTime);
                    }

                    progressDialog.dismiss();
                }
                catch(JSONException e)
                {
                    progressDialog.dismiss();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
            }
        });

        // Uses a 50-second timeout. retry rethrows the error, so a failed attempt goes straight to
        // the error listener without another try; the other two requests use the same policy.
        gameRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        requestQueue.add(gameRequest);
    }
    /**
     * Returns the device's date as a four-digit year, month and day joined by dashes; it is sent
     * with the declaration query.
     */
    private String currentDate()
    {
        Date d = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(d);

    }
    /**
     * Loads the rate settings and shows two numbers in pointsText: point_per_price times
     * min_bid_point, and roulette_per_point, each truncated to an int. Every element of the reply
     * rewrites the text, so the last element wins. Network errors are ignored and leave the text
     * unchanged.
     */
    private void loadPointRates()
    {
        String url="https://app-backend.example/api/organisation.php";

        Request<JSONArray> ratesRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>()
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray reply)
            {
                for (int c = 0; c < reply.length(); c++)
                {
                    try
                    {
                        JSONObject obj = reply.getJSONObject(c);

                        String strPerPointPrice = obj.getString("point_per_price");
                        String strMinPoints = obj.getString("min_bid_point");

                        // Missing-looking values fall back to 1 for the price and 10 for the
                        // minimum points. Text that will not parse leaves the value at 0.0.
                        if(strPerPointPrice==null || strPerPointPrice.equalsIgnoreCase("null") || strPerPointPrice.isEmpty())
                        {
                            strPerPointPrice="1";
                        }

                        if(strMinPoints==null || strMinPoints.equalsIgnoreCase("null") || strMinPoints.isEmpty())
                        {
                            strMinPoints="10";
                        }

                        double doublePerPointPrice =0.00;
                        try
                        {
                            doublePerPointPrice =Double.parseDouble(strPerPointPrice);
                        }
                        catch (NumberFormatException e)
                        {
                        }

                        double doubleMinPoints =0.00;
                        try
                        {
                            doubleMinPoints =Double.parseDouble(strMinPoints);
                        }
                        catch (NumberFormatException e)
                        {
                        }

                        // Example: price 2.5 and minimum 10 give 25, while price 1 and minimum 7.9
                        // give 7, since the cast drops the fraction.
                        int minPointValue = (int) (doublePerPointPrice*doubleMinPoints);

                        // This value has no fallback. A JSON null arrives as "null", fails to
                        // parse, and is shown as 0.
                        String strMinRouletteBid = obj.getString("roulette_per_point");

                        double doubleMinRouletteBid=0.00;
                        try
                        {
                            doubleMinRouletteBid =Double.parseDouble(strMinRouletteBid);
                        }
                        catch (NumberFormatException e)
                        {
                        }
                        int minRouletteBid = (int) (doubleMinRouletteBid);

                        pointsText.setText(minPointValue+" -- "+minRouletteBid);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {

            }
        });

        ratesRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        requestQueue.add(ratesRequest);
    }
    /**
     * Schedules fetchDeclaration to run five seconds later, unless the activity is finishing or
     * destroyed. The Handler is created inside runOnUiThread, so it binds to the main looper
     * whichever thread calls this.
     */
    private void scheduleDeclare()
    {
        if ((isFinishing() == false && isDestroyed() == false))
        {
            runOnUiThread
            (
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                fetchDeclaration();
                            }
                        }, 5000);
                    }
                }
            );
        }
    }
    /**
     * Asks the backend for the declared digit of the current gameId on today's date. The reply is
     * used only if its id matches gameId. An empty declaration schedules another poll, and a
     * non-empty one spins the wheel right away only if the countdown has already finished. Network
     * errors keep polling while a round id is known, but a mismatched id or a malformed reply ends
     * the polling.
     */
    private void fetchDeclaration()
    {
        // Cleared before the request, so until a reply arrives onFinish finds no digit and
        // spinToDeclared does nothing.
        declareValue="";

        Request<JSONArray> declareRequest = new JsonArrayRequest("https://app-backend.example/api/roulette_declare.php?g_id="+gameId+"&curdate="+currentDate(), new Response.Listener<JSONArray>()
        {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray reply)
            {
                try
                {
                    JSONObject obj=reply.getJSONObject(0);

                    if(obj.getString("id").equalsIgnoreCase(gameId))
                    {
                        declareValue=obj.getString("declare");

                        if(declareValue==null || declareValue.equalsIgnoreCase("null"))
                        {
                            declareValue="";
                        }

                        if(declareValue.isEmpty())
                        {
                            scheduleDeclare();
                        }
                        else if(countdownFinished)
                        {
                            spinToDeclared();
                        }
                    }
                }
                catch(JSONException e)
                {

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                if(gameId.isEmpty()==false)
                {
                    scheduleDeclare();
                }
            }
        });

        declareRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        });

        requestQueue.add(declareRequest);
    }

    /**
     * Stops the queue's dispatchers before the activity goes away, so no further requests from
     * this screen are processed.
     */
    @Override
    protected void onDestroy()
    {
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Back opens MainActivity with the custom transition and does not call super, so this activity
     * is not finished here.
     */
    @Override
    public void onBackPressed()
    {
        Intent n = new Intent(getBaseContext(), MainActivity.class);
        startActivity(n);
        overridePendingTransition(AnimRes.enter_anim, AnimRes.exit_anim);
    }

    /**
     * Order matters here: the queue must exist before loadPointRates and loadGameStatus add
     * requests, and clockText must be found before startClock writes to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_roulette_wheel);
        requestQueue = Volley.newRequestQueue(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Roulette Game");

        pointsText=(TextView)findViewById(IdRes.points_text);

        clockText=(TextView)findViewById(IdRes.clock_text);
        startClock();

        loadPointRates();


        // Ten slices labelled 0 to 9 in order, so a slice's index equals its digit; spinToDeclared
        // passes the parsed digit to rotateTo unchanged.
        luckyWheel=findViewById(IdRes.lucky_wheel);
        WheelItem wheel1=new WheelItem();
        wheel1.label="0";
        wheel1.icon= DrawableIds.wheel_item_bg;
        wheel1.textColor=-7502248;
        wheelItems.add(wheel1);
        WheelItem wheel2=new WheelItem();
        wheel2.label="1";
        wheel2.icon= DrawableIds.wheel_item_bg;
        wheel2.textColor=-7502248;
        wheelItems.add(wheel2);
        WheelItem wheel3=new WheelItem();
        wheel3.label="2";
        wheel3.icon= DrawableIds.wheel_item_bg;
        wheel3.textColor=-7502248;
        wheelItems.add(wheel3);
        WheelItem wheel4=new WheelItem();
        wheel4.label="3";
        wheel4.icon= DrawableIds.wheel_item_bg;
        wheel4.textColor=-7502248;
        wheelItems.add(wheel4);
        WheelItem wheel5=new WheelItem();
        wheel5.label="4";
        wheel5.icon= DrawableIds.wheel_item_bg;
        wheel5.textColor=-7502248;
        wheelItems.add(wheel5);
        WheelItem wheel6=new WheelItem();
        wheel6.label="5";
        wheel6.icon= DrawableIds.wheel_item_bg;
        wheel6.textColor=-7502248;
        wheelItems.add(wheel6);
        WheelItem wheel7=new WheelItem();
        wheel7.label="6";
        wheel7.icon= DrawableIds.wheel_item_bg;
        wheel7.textColor=-7502248;
        wheelItems.add(wheel7);
        WheelItem wheel8=new WheelItem();
        wheel8.label="7";
        wheel8.icon= DrawableIds.wheel_item_bg;
        wheel8.textColor=-7502248;
        wheelItems.add(wheel8);
        WheelItem wheel9=new WheelItem();
        wheel9.label="8";
        wheel9.icon= DrawableIds.wheel_item_bg;
        wheel9.textColor=-7502248;
        wheelItems.add(wheel9);
        WheelItem wheel10=new WheelItem();
        wheel10.label="9";
        wheel10.icon= DrawableIds.wheel_item_bg;
        wheel10.textColor=-7502248;
        wheelItems.add(wheel10);
        luckyWheel.setData(wheelItems);
        luckyWheel.setRound(5);

        luckyWheel.setTouchEnabled(false);

        // Opens the betting screen with the current round id and closing time. Both are empty
        // strings when no round is open or the status load failed.
        findViewById(IdRes.play_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent g = new Intent(RouletteWheel.this, RouletteGame.class);
                g.putExtra("gId",gameId);
                g.putExtra("gClose",toTime);
                startActivity(g);
            }
        });

        // Clearing calledState lets the next round start its own declaration poll, and
        // loadGameStatus then fetches that round.
        luckyWheel.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener()
        {
            @Override
            public void onItemSelected(int index)
            {
                calledState="";
                loadGameStatus();
            }
        });

        loadGameStatus();
    }
    /** Turns the wheel to the declared digit, once the round's countdown has ended. */
    private void spinToDeclared()
    {
        try
        {
            // An empty or non-numeric declareValue throws NumberFormatException, which is
            // swallowed, so the wheel stays still until a valid digit arrives.
            int declare=Integer.parseInt(declareValue);

            luckyWheel.rotateTo(declare);
        }
        catch (NumberFormatException e)
        {
        }
    }

    /**
     * Counts down from currentTime to toTime, both HH:mm:ss, ticking every second. Only clock
     * times are parsed, so both fall on the same day; if toTime is earlier, the difference is
     * negative and the timer finishes at once.
     */
    public void startCountdown(String currentTime, String toTime)
    {
        countdownFinished=false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date1 = null;
        Date date2 = null;

        try
        {
            date1 = simpleDateFormat.parse(currentTime);
            date2 = simpleDateFormat.parse(toTime);
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }

        // If either string fails to parse, for example an empty toTime, no timer starts and the
        // play button keeps its state.
        if (date1 == null || date2 == null)
        {
            return;
        }

        long difference = date2.getTime() - date1.getTime();
        long seconds_ = difference/1000 % 60;
        long minutes_ = difference/(60 * 1000) % 60;
        long hours_ = difference/(60 * 60 * 1000) % 24;
        long days_ = difference/(24 * 60 * 60 * 1000);
        final NumberFormat f = new DecimalFormat("00");

        // For 13:00:00 to 13:02:30, the difference is 150000 ms, split as 0 days, 0 hours, 2
        // minutes and 30 seconds, then summed back to 150000 ms.
        long difference_ = TimeUnit.DAYS.toMillis(days_)
                +TimeUnit.MINUTES.toMillis(minutes_)
                +TimeUnit.HOURS.toMillis(hours_)
                +TimeUnit.SECONDS.toMillis(seconds_);

        new CountDownTimer(difference_,1000)
        {
            public void onTick(long millisUntilFinished2)
            {
                String differenceString = f.format(TimeUnit.MILLISECONDS.toHours(millisUntilFinished2) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished2))) +
                        ":" + f.format(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished2) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished2))) +
                        ":" + f.format(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished2) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished2)));

                // Counts whole minutes left, so this reaches 0 once fewer than 60 seconds remain.
                // For example, 59999 ms gives 0 and disables the button, while 60000 ms gives 1
                // and keeps it enabled.
                long minutesRemaining = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished2);

                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if (isFinishing() == false)
                        {
                            if (minutesRemaining <= 0)
                            {
                                findViewById(IdRes.play_button).setEnabled(false);
                                findViewById(IdRes.play_button).setBackground(getResources().getDrawable(DrawableIds.button_disabled));
                                ((Button)findViewById(IdRes.play_button)).setTextColor(getResources().getColor(ColorIds.button_text));

                                // Ticks keep arriving every second during the last minute;
                                // calledState lets only the first of them start the declaration
                                // poll.
                                if(calledState.isEmpty()==true)
                                {
                                    calledState="Called";
                                    scheduleDeclare();
                                }

                            }
                            else
                            {
                                findViewById(IdRes.play_button).setEnabled(true);
                                findViewById(IdRes.play_button).setBackground(getResources().getDrawable((DrawableIds.button_enabled)));
                                ((Button)findViewById(IdRes.play_button)).setTextColor(getResources().getColor(ColorIds.button_text));
                            }
                        }
                    }
                });
            }

            // Marks the countdown as over and spins at once if a digit was already fetched.
            // Otherwise fetchDeclaration spins the wheel when its reply arrives.
            public void onFinish() {
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        if (isFinishing() == false)
                        {
                            countdownFinished=true;
                            spinToDeclared();
                        }
                    }
                });
            }

        }.start();
    }

    /**
     * The action bar's home item goes to MainActivity, just like the back key; the event is still
     * passed to super afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                Intent n = new Intent(getBaseContext(), MainActivity.class);
                startActivity(n);
                overridePendingTransition(AnimRes.enter_anim, AnimRes.exit_anim);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
