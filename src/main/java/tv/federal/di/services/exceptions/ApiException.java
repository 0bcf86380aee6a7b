/*
 * Turns an RxJava error into a user-facing message: accept reports the throwable to Crashlytics,
 * buildErrorMessage maps its type to a string resource, and the text goes to the subclass's call.
 */
package tv.federal.di.services.exceptions;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.stream.MalformedJsonException;

import io.reactivex.functions.Consumer;

import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

import tv.federal.R;
import tv.federal.utils.Utils;

public abstract class ApiException implements Consumer<Throwable> {

    @Override
    public void accept(Throwable t) {
        // Unknown-host failures still yield a message but are not sent to Crashlytics.
        if (!(t instanceof UnknownHostException)) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
        call(buildErrorMessage(t));
    }

    public final String buildErrorMessage(Throwable t) {
        // HTTP errors read as a server problem; timeouts, no-route, unknown-host and malformed
        // JSON all read as a connection problem; anything else gets the default text.
        return (t instanceof HttpException ? Utils.getString(R.string.error_server_connection) :
                      (t instanceof SocketTimeoutException) || (t instanceof NoRouteToHostException) ? Utils.getString(R.string.error_internet_connection) :
                              t instanceof UnknownHostException ? Utils.getString(R.string.error_internet_connection) :
                                      t instanceof MalformedJsonException ? Utils.getString(R.string.error_internet_connection) :
                                              Utils.getString(R.string.error_default)
        );
    }

    public abstract void call(String message);
}
