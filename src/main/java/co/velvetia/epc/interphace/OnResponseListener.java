package co.velvetia.epc.interphace;

/**
 * Receives the body of a finished OkHttpRequest call, on the main thread.
 */
public interface OnResponseListener {
    void onResponse(String response);
}
