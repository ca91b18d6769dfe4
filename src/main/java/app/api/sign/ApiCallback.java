/*
 * Adapts Retrofit's two callback methods to one success path and one failure path, unpacking the
 * {code, msg, data} envelope that Gson parses from the body.
 */
package app.api.sign;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Maps the server's reply {code, msg, data} to onSuccess (code 200) or onFailure. */
public abstract class ApiCallback<T> implements Callback<ApiCallback.Reply<T>> {

    public static class Reply<T> {
        public int code;
        public String msg;
        public T data;
    }

    public abstract void onSuccess(T data, String msg);

    public abstract void onFailure(int code, String msg);

    @Override
    public void onResponse(Call<Reply<T>> call, Response<Reply<T>> response) {
        Reply<T> reply = response.body();
        // A null body, as Retrofit gives for a non-2xx HTTP status, reports the HTTP status code
        // and message instead of the server's.
        if (reply == null) {
            onFailure(response.code(), response.message());
        } else if (reply.code == 200) {
            onSuccess(reply.data, reply.msg);
        } else {
            onFailure(reply.code, reply.msg);
        }
    }

    @Override
    public void onFailure(Call<Reply<T>> call, Throwable t) {
        // Transport errors report code -1; a null exception message becomes the text null.
        onFailure(-1, String.valueOf(t.getMessage()));
    }
}
