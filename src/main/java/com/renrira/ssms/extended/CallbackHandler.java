/*
 * Retrofit callback that unwraps a ZResponse envelope and sends the outcome to subclass hooks. A
 * response that arrives after its Activity is destroyed is dropped. A body with status 1 has its
 * data converted to T and passed to success. Any other status either forces a new login (code 101)
 * or optionally shows the message and calls failure(Response). HTTP errors always show their code,
 * and transport errors reach failure(Throwable) with an optional toast.
 */
package com.renrira.ssms.extended;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrira.ssms.LoginActivity;
import com.renrira.ssms.model.ZResponse;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CallbackHandler<T> implements Callback<ZResponse> {

    private final Context context;
    private boolean showErrorMessage;
    private boolean showNoInternetMessage;
    /**
     * Kept because generics are erased, so onResponse needs this class at runtime to choose how to
     * convert the data.
     */
    private Class<T> type;

    public static final int SUCCESS = 1;
    private static final int FAILURE = 0;

    /**
     * Authentication failed exception.
     */
    public static final int AUTHENTICATION_FAILED_EXCEPTION = 101;

    protected abstract void success(T data);

    protected abstract void failure(Response<ZResponse> response);

    protected abstract void failure(Throwable t);

    public CallbackHandler(Context context, boolean showErrorMessage, boolean showNoInternetMessage, Class<T> type) {
        this.context = context;
        this.showErrorMessage = showErrorMessage;
        this.showNoInternetMessage = showNoInternetMessage;
        this.type = type;
    }

    @Override
    public void onResponse(Call<ZResponse> call, Response<ZResponse> response) {
        // Only an Activity context can stop processing here; any other Context always continues.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        if (response.isSuccessful()) {
            ZResponse r = response.body();
            Log.e("r.getStatus()", String.valueOf(r.getStatus()));
            if (r.getStatus() == SUCCESS) {
                // Class names are compared: JsonArray and JsonObject are taken straight from the
                // data element, and any other type is parsed from its JSON text by Util.convert.
                // The unchecked casts hold only if T matches type.
                if (type.getName().equals(JsonArray.class.getName())) {
                    success((T) r.getData().getAsJsonArray());
                } else if (type.getName().equals(JsonObject.class.getName())) {
                    success((T) r.getData().getAsJsonObject());
                } else {
                    success(Util.convert(r.getData().toString(), type));
                }
            } else {
                // Checking for exception waring during resource invocation
                if (r.getCode() == AUTHENTICATION_FAILED_EXCEPTION) {
                    // Authentication exception occurred, user is asked for re authentication
                    PreferencesUtil.clear(context);
                    // Stored preferences are cleared before LoginActivity starts in a new, cleared
                    // task; FLAG_ACTIVITY_NEW_TASK also allows starting it from a non-Activity
                    // context. The return skips both the error toast and the failure hook.
                    final Intent loginIntent = new Intent(context, LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(loginIntent);
                    if (context instanceof Activity) ((Activity) context).finish();
                    return;
                }
                if (showErrorMessage) {
                    Toast.makeText(context, r.getMessage(), Toast.LENGTH_LONG).show();
                }
                failure(response);
            }
        } else {
            // The toast appears here whatever showErrorMessage says, for example ErrorCode:500.
            Toast.makeText(context, "ErrorCode:" + response.code(), Toast.LENGTH_LONG).show();
            failure(response);
        }
    }

    @Override
    public void onFailure(Call<ZResponse> call, Throwable t) {
        // The cause is printed separately because wrapped exceptions often carry the root error
        // there.
        t.printStackTrace();
        if (t.getCause() != null) {
            t.getCause().printStackTrace();
        }
        // When the flag is set, this message is shown for every Throwable that reaches onFailure.
        if (showNoInternetMessage) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        failure(t);
    }

}
