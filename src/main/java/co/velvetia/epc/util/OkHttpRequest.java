package co.velvetia.epc.util;

import android.app.Activity;
import android.app.ProgressDialog;

import co.velvetia.epc.common.Common;
import co.velvetia.epc.interphace.OnResponseListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs one request on OkHttp's own threads with a client shared by every screen, and hands the
 * response body to the listener on the main thread. A call that fails (no connection, timeout)
 * only shows a toast; the listener is not called.
 */
public class OkHttpRequest {
    private static OkHttpClient client = new OkHttpClient();
    private OnResponseListener onResponseListener;

    public void setOnResponseListener(OnResponseListener onResponseListener) {
        this.onResponseListener = onResponseListener;
    }

    /**
     * Despite the name it sends the request as built, so GET requests go through here too. With
     * flag "true" a progress dialog stays up until the call ends.
     */
    public void httpPost(final Activity activity, Request request, String flag) {
        final ProgressDialog progressDialog;
        if (flag.equalsIgnoreCase("true")) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } else {
            progressDialog = null;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Common.Customtoast(activity, "Something went wrong ! Please check your internet connection.");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        onResponseListener.onResponse(result);
                    }
                });
            }
        });
    }
}
