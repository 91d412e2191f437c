/*
 * Shows a support chat for the user id kept in shared preferences, fetching the full message array
 * from a chat endpoint and keeping it current through pull-to-refresh, a three-second timer poll
 * and a refresh after each send. Text and images are posted as Volley form fields, where the image
 * is a scaled PNG in Base64; a picked audio file goes up in a hand-built multipart POST on an
 * AsyncTask. The messages list and adapter are shared state: loadMessages rebuilds both, while
 * pollNewMessages and refreshMessages compare the server array's length with messages.size() and
 * either append the tail or rebuild. onCreate must run first, since it creates the request queue,
 * reads the user id and binds every view the other methods use.
 */
package com.ixdeNo.core6level;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import app.network.NetworkUtils;

import com.ixdeNo.core3level.MainActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Back navigation, from the hardware key or the action bar home item, finishes this screen and
 * starts MainActivity with a custom transition rather than returning through the back stack.
 */
public class ChatPage extends AppCompatActivity {

    EditText messageInput;
    ImageView sendButton, attachImageButton, attachFileButton;

    /**
     * Image picked for the next send, already scaled by scaleBitmap; null means no attachment,
     * which encodeBitmapToBase64 turns into the empty string that the send button and sendMessage
     * test for.
     */
    private Bitmap selectedBitmap = null;

    SwipeRefreshLayout swipeRefresh;
    RecyclerView chatList;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Messages in server order, so local index i matches element i of the server's array; that is
     * why the poll and refresh code resume parsing at messages.size(). On a rebuild it is
     * reassigned rather than cleared, and a new ChatAdapter over the new list is always created
     * with it.
     */
    List<com.ixdeNo.core6level.ChatMessage> messages = new ArrayList<>();
    ChatAdapter adapter;

    ImageView imagePreview;
    /**
     * Request code matched in onRequestPermissionsResult, which expects exactly three grant
     * results under it.
     */
    private int permissionRequestCode = 123;
    /**
     * Set by uploadFile from the connection; it starts at 0 and keeps its last value between
     * uploads, and uploadFile compares it with HTTP_OK to choose its return value.
     */
    private int responseCode;


    /**
     * Request codes passed to startActivityForResult by the two attach buttons and matched in
     * onActivityResult to tell audio picks from image picks.
     */
    int requestPickAudio = 1;
    int requestPickImage = 2;

    /**
     * Recomputed in onCreate and on each swipe; while false, no fetch is started from those two
     * places.
     */
    boolean isOnline;

    /**
     * Read in onCreate with an empty-string default and sent as u_id in every fetch and upload.
     */
    String userId;


    String draftMessage = "";

    /**
     * Set in onActivityResult from the picked audio's content URI; the upload task's background
     * step reads this field.
     */
    String audioPath = "";

    /**
     * Created in onCreate and cancelled in onDestroy; its TimerTask runs on the timer's own
     * thread.
     */
    Timer pollTimer;

    // One request queue for the screen; its threads stop when the screen is destroyed.
    RequestQueue requestQueue;


    /**
     * Fetches the whole message array and syncs by count alone: a longer response appends only the
     * items past messages.size(), a shorter one rebuilds the list and adapter, and an equal length
     * changes nothing. Example: with 10 local messages and 12 in the response, only indexes 10 and
     * 11 are parsed, then the adapter is notified, the list scrolls to position 11 and the device
     * vibrates for 500 ms.
     */
    private void pollNewMessages() {
        String url = "https://support-app.example/api/chat.php?type=view&u_id=" + userId;

        // Adapter item count taken when the poll is issued, before the response arrives, so the
        // feedback check below compares against what was displayed at that moment.
        final int adapterItemCount = adapter.getItemCount();


        Request<JSONArray> request = new JsonArrayRequest(
                url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {

                if (response.length() > messages.size()) {
                    for (int i = messages.size(); i < response.length(); i++) {
                        try {
                            JSONObject item = response.getJSONObject(i);

                            String id = item.getString("id");
                            String h_id = item.getString("h_id");
                            String u_id = item.getString("u_id");
                            String Message = item.getString("message");
                            String Image = item.getString("image");
                            String m_type = item.getString("m_type");
                            String date_time = item.getString("date_time");
                            String source = item.getString("source");
                            // Android's org.json getString returns the text "null" for a JSON
                            // null, so that text, in any case, is mapped to an empty message type.
                            if (m_type == null || m_type.equalsIgnoreCase("null")) {
                                m_type = "";
                            }

                            messages.add(new com.ixdeNo.core6level.ChatMessage(id, h_id, u_id, Message, Image, m_type, date_time, source));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Notify, scroll and vibrate only when the list actually grew past the
                    // captured count; if every new item failed to parse, nothing visible happens.
                    if (messages.size() > adapterItemCount) {
                        adapter.notifyDataSetChanged();
                        chatList.scrollToPosition(messages.size() - 1);

                        Vibrator vibratorService = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        // VibrationEffect exists from API 26; older devices take the plain
                        // millisecond overload with the same 500 ms.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibratorService.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            vibratorService.vibrate(500);
                        }
                    }

                } else if (response.length() < messages.size()) {
                    // The server now holds fewer items than the local list, so appending cannot
                    // line up the indexes; the list is rebuilt from index 0.
                    messages = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject item = response.getJSONObject(i);

                            String id = item.getString("id");
                            String h_id = item.getString("h_id");
                            String u_id = item.getString("u_id");
                            String Message = item.getString("message");
                            String Image = item.getString("image");
                            String m_type = item.getString("m_type");
                            String date_time = item.getString("date_time");
                            String source = item.getString("source");
                            if (m_type == null || m_type.equalsIgnoreCase("null")) {
                                m_type = "";
                            }

                            messages.add(new com.ixdeNo.core6level.ChatMessage(id, h_id, u_id, Message, Image, m_type, date_time, source));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A fresh adapter is attached instead of notifying the old one, since the old
                    // one was built over the list just replaced.
                    adapter = new ChatAdapter(messages, ChatPage.this);
                    chatList.setAdapter(adapter);
                    chatList.scrollToPosition(messages.size() - 1);

                }
            }
        },
                new Response.ErrorListener() {
                    // Poll errors are dropped silently; the next timer tick simply issues another
                    // request.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
        // 50000 ms timeout; retry rethrows the error, which ends the request at the first failure
        // and hands it to the error listener instead of trying again.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

        });
        requestQueue.add(request);

    }


    /**
     * Clears the list and attaches an empty adapter at once, then fetches the full array, attaches
     * a new adapter over the parsed items, scrolls to the last one and stops the refresh spinner.
     * Callers use it when nothing is held yet; refreshMessages covers the incremental case.
     */
    private void loadMessages() {
        messages = new ArrayList<>();
        adapter = new ChatAdapter(messages, this);
        chatList.setAdapter(adapter);

        String url = "https://support-app.example/api/chat.php?type=view&u_id=" + userId;
        Request<JSONArray> request = new JsonArrayRequest(
                url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {

                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject item = response.getJSONObject(i);

                        String id = item.getString("id");
                        String h_id = item.getString("h_id");
                        String u_id = item.getString("u_id");
                        String Message = item.getString("message");
                        String Image = item.getString("image");
                        String m_type = item.getString("m_type");
                        String date_time = item.getString("date_time");
                        String source = item.getString("source");


                        if (m_type == null || m_type.equalsIgnoreCase("null")) {
                            m_type = "";
                        }
                        messages.add(new com.ixdeNo.core6level.ChatMessage(id, h_id, u_id, Message, Image, m_type, date_time, source));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // The adapter is replaced here as well as above, so the list shows the parsed
                // items even if the first adapter was never notified.
                adapter = new ChatAdapter(messages, ChatPage.this);
                chatList.setAdapter(adapter);
                chatList.scrollToPosition(messages.size() - 1);
                // The spinner is stopped on both success and error, so a failed fetch does not
                // leave it turning.
                swipeRefresh.setRefreshing(false);

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
        );
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

        });
        requestQueue.add(request);

    }

    /**
     * Disabled or non-focusable inputs get no keyboard; posting runs the request from the view's
     * message queue after the current touch event has been handled.
     */
    private void showKeyboard(final EditText input) {
        if(input.isEnabled() && input.isFocusable()){
            input.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager) getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    // Scales the bitmap so that its longer side is 512 pixels, keeping the aspect ratio.
    private Bitmap scaleBitmap(Bitmap bm) {
        int maxWidth = 512;
        int maxHeight = 512;
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = (float)width / height;

        // Landscape images get width 512 and portrait or square ones height 512. Example: 1024x768
        // has ratio 1.33, giving 512x384; 600x1200 has ratio 0.5, giving 256x512. Smaller images
        // are enlarged the same way, so 200x100 becomes 512x256.
        if (ratio > 1) {
            width = maxWidth;
            height = (int)(width / ratio);
        } else {
            height = maxHeight;
            width = (int)(height * ratio);
        }

        bm = Bitmap.createScaledBitmap(bm, width, height, true);
        return bm;
    }

    /**
     * Null gives an empty string, which callers treat as no image. PNG is lossless, so the quality
     * value of 100 has no effect, and Base64.DEFAULT inserts line breaks into the encoded text.
     */
    private String encodeBitmapToBase64(Bitmap image) {
        if (image == null) {
            return "";
        }
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }



    /**
     * Posts one message as form fields with h_id fixed at 1 and source at client, behind a
     * progress dialog. On success it reloads when nothing is held yet and refreshes otherwise; on
     * error it only dismisses the dialog, so the typed text, already cleared by the caller, is not
     * restored.
     */
    private void sendMessage(final String message, final String image) {
        final ProgressDialog dialog;
        String url;
        dialog = new ProgressDialog(this);
        dialog.setTitle("Please wait...");
        dialog.setMessage("Processing");
        dialog.show();
        Uri.Builder uriBuilder;
        uriBuilder = Uri.parse("https://support-app.example/api/chat.php").buildUpon();

        uriBuilder.appendQueryParameter("type", "add");
        uriBuilder.appendQueryParameter("h_id", "1");
        uriBuilder.appendQueryParameter("u_id", userId);
        uriBuilder.appendQueryParameter("message", message);
        uriBuilder.appendQueryParameter("source", "client");
        // A message type of image is added only when image data is present; text-only messages
        // leave m_type out.
        if (!image.isEmpty()) {
            uriBuilder.appendQueryParameter("m_type", "image");
        }
        uriBuilder.appendQueryParameter("image", image);

        url = "https://support-app.example/api/chat.php";

                Request<String> stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                dialog.dismiss();
                                if (messages.size() == 0) {
                                    loadMessages();
                                } else {
                                    refreshMessages();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dialog.dismiss();
                            }
                        }
                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // the POST parameters:
                        params.put("type", "add");
                        params.put("h_id","1");
                        params.put("u_id", userId);
                        params.put("message", message);
                        params.put("image", image);
                        if (!image.isEmpty()) {
                            params.put("m_type", "image");
                        }
                        params.put("source", "client");
                        return params;
                    }
                };

                // 500000 ms timeout, and as with the fetches the retry rethrows, so a failure ends
                // the request without a second attempt.
                stringRequest.setRetryPolicy(new RetryPolicy() {
                    @Override
                    public void retry(VolleyError error) throws VolleyError {
                        throw error;
                    }

                    @Override
                    public int getCurrentTimeout() {
                        return 500000;
                    }

                    @Override
                    public int getCurrentRetryCount() {
                        return 500000;
                    }

                });
                requestQueue.add(stringRequest);

    }

    /**
     * Clears any earlier selection first, so a missing intent or a failed decode leaves no
     * attachment and returns before the preview is touched.
     */
    private void onImagePicked(Intent data) {
        selectedBitmap = null;
        if (data != null) {
            try {
                selectedBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (selectedBitmap == null) {
            return;
        }
        // Scaling happens once at pick time, so the preview and the later Base64 encoding both use
        // the scaled bitmap.
        selectedBitmap = scaleBitmap(selectedBitmap);
        imagePreview.setVisibility(View.VISIBLE);
        imagePreview.setImageBitmap(selectedBitmap);

    }

    /**
     * Same count-based sync as pollNewMessages, but an append only notifies the adapter, without
     * scrolling or vibrating, and the refresh spinner is always stopped. It runs after a swipe and
     * after a successful send or upload when messages are already held.
     */
    private void refreshMessages() {
        String url = "https://support-app.example/api/chat.php?type=view&u_id=" + userId;
        Request<JSONArray> request = new JsonArrayRequest(
                url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {

                if (response.length() > messages.size()) {
                    for (int i = messages.size(); i < response.length(); i++) {
                        try {
                            JSONObject item = response.getJSONObject(i);

                            String id = item.getString("id");
                            String h_id = item.getString("h_id");
                            String u_id = item.getString("u_id");
                            String Message = item.getString("message");
                            String Image = item.getString("image");
                            String m_type = item.getString("m_type");
                            String date_time = item.getString("date_time");
                            String source = item.getString("source");
                            if (m_type == null || m_type.equalsIgnoreCase("null")) {
                                m_type = "";
                            }

                            messages.add(new com.ixdeNo.core6level.ChatMessage(id, h_id, u_id, Message, Image, m_type, date_time, source));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Notified even if every new item failed to parse, which is harmless because
                    // the list is then unchanged.
                    adapter.notifyDataSetChanged();
                } else if (response.length() < messages.size()) {
                    messages = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject item = response.getJSONObject(i);

                            String id = item.getString("id");
                            String h_id = item.getString("h_id");
                            String u_id = item.getString("u_id");
                            String Message = item.getString("message");
                            String Image = item.getString("image");
                            String m_type = item.getString("m_type");
                            String date_time = item.getString("date_time");
                            String source = item.getString("source");
                            if (m_type == null || m_type.equalsIgnoreCase("null")) {
                                m_type = "";
                            }

                            messages.add(new com.ixdeNo.core6level.ChatMessage(id, h_id, u_id, Message, Image, m_type, date_time, source));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    adapter = new ChatAdapter(messages, ChatPage.this);
                    chatList.setAdapter(adapter);
                    chatList.scrollToPosition(messages.size() - 1);

                }
                swipeRefresh.setRefreshing(false);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
        );
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

        });
        requestQueue.add(request);
    }


    /**
     * Runs uploadFile off the main thread behind a dialog that cannot be cancelled, then reloads
     * or refreshes on the main thread; the returned text is not shown. The background step reads
     * the audioPath field.
     */
    private void uploadAudio(String audioPath) {
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, String> uploadFileTask = new AsyncTask<Void, Void, String>() {
            private ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = ProgressDialog.show(ChatPage.this, "Uploading", "Please wait...", false, false);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                dialog.dismiss();
                if (messages.size() == 0) {
                    loadMessages();
                } else {
                    refreshMessages();
                }

            }

            @Override
            protected String doInBackground(Void... params) {
                return uploadFile(ChatPage.this.audioPath);

            }
        };
        uploadFileTask.execute();
    }

    /**
     * Queries the content provider for the URI and reads the MediaStore DATA column from the first
     * row. It returns an empty string when there is no resolver, the cursor is null or empty, or
     * that column is absent; the projection array supplies only the column name, and the query
     * asks for all columns.
     */
    public String getPathFromUri(Uri uri) {
        String filePath = "";
        String[] projection = {MediaStore.Images.Media.DATA};
        if (getContentResolver() != null) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                boolean hasRow = cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(projection[0]);
                if (hasRow && columnIndex >= 0) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly on screen.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Blocking network I/O, so it must run off the main thread, as uploadAudio arranges. It
     * returns null when the path is not a regular file (an empty path from getPathFromUri gives
     * this), the response body with its lines joined without separators on HTTP 200, and "Could
     * not upload" otherwise.
     */
    public String uploadFile(String audioPath) {
        File fileObj = new File(audioPath);
        HttpURLConnection connection = null;
        if (fileObj.isFile()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(fileObj);
                URL url = new URL("https://support-app.example/api/chat.php");
                String lineEnd = "\r\n";
                String twoHyphens = "--";
                String boundary = "*****";
                int bytesRead, bytesAvailable, bufferSize;
                byte[] buffer;
                // The read buffer is sized from available(), capped at 50 MB. For a 3 MB local
                // file, available() is about 3 MB, so one read fills the buffer, the next
                // available() is 0, and a zero-length read returns 0, which ends the loop.
                int maxBufferSize = 50 * 1024 * 1024;

                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);

                connection.setRequestMethod("POST");

                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                connection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
                connection.setRequestProperty("doc_file", audioPath);
                Map<String, String> params = new HashMap<String, String>(4);
                params.put("type", "add");
                params.put("h_id", "1");
                params.put("u_id", userId);
                params.put("message", "");
                params.put("source", "client");
                params.put("m_type", "audio");

                // Multipart body: the file part first, then one text part per parameter.
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                // The file part is named doc_file, and the full local path is sent as its
                // filename.
                outputStream.writeBytes("Content-Disposition: form-data; name=\"doc_file\";filename=\"" + audioPath + "\"" + lineEnd);
                outputStream.writeBytes(lineEnd);

                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];

                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
                outputStream.writeBytes(lineEnd);
                // Each parameter becomes its own text/plain part; HashMap iteration order decides
                // the order of these parts.
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
                    outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(value);
                    outputStream.writeBytes(lineEnd);
                }
                // A boundary followed by two extra hyphens closes the multipart body.
                outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                // Getting the status code sends the buffered body and waits for the server's
                // status line.
                responseCode = connection.getResponseCode();


                fileInputStream.close();
                outputStream.flush();
                outputStream.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The body is read only on 200; any other stored code makes the method report failure
            // without reading it.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuilder sb = new StringBuilder();
                try {
                    String line;
                    // Reader errors are swallowed, so a partly read body is returned as far as it
                    // got.
                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                } catch (IOException ignored) {
                }
                return sb.toString();
            } else {
                return "Could not upload";
            }
        }
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An audio pick needs RESULT_OK and a non-null intent before the path lookup; an image
        // pick checks only RESULT_OK because onImagePicked handles a null intent.
        if (requestCode == requestPickAudio) {
            if (resultCode == RESULT_OK && data != null) {
                Uri audioPathUri = data.getData();
                audioPath = getPathFromUri(audioPathUri);
                uploadAudio(audioPath);
            }
        } else if (requestCode == requestPickImage && resultCode == RESULT_OK) {
            onImagePicked(data);
        }
    }

    /**
     * The timer is cancelled before the queue is stopped so no further polls are queued after
     * teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        requestQueue.stop();
    }

    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        overridePendingTransition(c.app.AnimRes.enter, c.app.AnimRes.exit);
    }

    /**
     * The request queue and userId are set up before any view listener or fetch that uses them.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(c.app.LayoutRes.chat_page);
        requestQueue = Volley.newRequestQueue(this);

        userId = getSharedPreferences("teraSession", Context.MODE_PRIVATE).getString("uId", "");
        getSupportActionBar().setTitle("Admin Support");


        imagePreview = findViewById(c.app.IdRes.image_preview);

        sendButton = findViewById(c.app.IdRes.send_button);
        messageInput = findViewById(c.app.IdRes.message_input);

        attachFileButton = findViewById(c.app.IdRes.attach_file_button);
        attachImageButton = findViewById(c.app.IdRes.attach_image_button);
        attachImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with an image MIME type lets any matching picker return a
                // content URI, handled in onActivityResult under requestPickImage.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestPickImage);
            }
        });
        attachFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), requestPickAudio);
            }
        });
        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showKeyboard(messageInput);
                return false;
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs non-blank trimmed text or an attached image; for example, two
                // spaces with no image only shows the toast.
                if (messageInput.getText().toString().trim().isEmpty() && encodeBitmapToBase64(selectedBitmap).equals("")) {
                    Toast.makeText(ChatPage.this, "Enter Message or attach image", Toast.LENGTH_SHORT).show();
                } else {
                    hideKeyboard(messageInput);
                    sendMessage(messageInput.getText().toString().trim(), encodeBitmapToBase64(selectedBitmap));
                    // After queuing the send, the attachment and input are cleared, and the
                    // preview's bitmap is set to null so the old image no longer shows.
                    selectedBitmap = null;
                    messageInput.getText().clear();
                    imagePreview.setImageBitmap(selectedBitmap);
                }
            }
        });


        swipeRefresh = findViewById(c.app.IdRes.swipe_refresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        chatList = findViewById(c.app.IdRes.chat_list);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        chatList.setLayoutManager(layoutManager);
        chatList.setNestedScrollingEnabled(true);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the spinner the swipe started is stopped at once and no request
                // is made.
                isOnline = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (!isOnline) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    if (messages.size() == 0) {
                        loadMessages();
                    } else {
                        refreshMessages();
                    }
                }
            }
        });

        isOnline = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!isOnline) {
            swipeRefresh.setRefreshing(false);
        } else {

            // Posted so the spinner is switched on after the layout has been attached, then the
            // first full load starts.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                    loadMessages();
                }
            });

        }

        // Polls the server for new messages every three seconds.
        if (!isFinishing()) {
            pollTimer = new Timer();
            // First run after 1 s, then every 3 s. Polling is skipped while the list is empty,
            // leaving the first fill to loadMessages.
            pollTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (!isFinishing() && messages.size() > 0) {
                        pollNewMessages();
                    }
                }
            }, 1000, 3000);
        }

        chatList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {

                // When the list's bottom edge moves up, as when the window shrinks, the list
                // scrolls to its last item after 100 ms so the latest message stays in view.
                if (bottom < oldBottom) {
                    chatList.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (chatList.getAdapter().getItemCount() > 0) {
                                chatList.smoothScrollToPosition(chatList
                                        .getAdapter().getItemCount() - 1);

                            }
                        }

                    }, 100);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is handled like the back key; the call to super still follows.
        if (item.getItemId() == android.R.id.home) {
            finish();
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            overridePendingTransition(c.app.AnimRes.enter, c.app.AnimRes.exit);
        }
        return  super.onOptionsItemSelected(item);

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Shows the toast unless exactly three results came back and all three were granted; for
        // example, two results, or three with one denied, both show it.
        if (requestCode == permissionRequestCode && (grantResults.length != 3 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "You must give permissions.", Toast.LENGTH_SHORT).show();
        }
    }

}
