package net.calvavel.encaisseur.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instances of the API. The base URL is the manifest's meta-data
 * net.calvavel.encaisseur.API_BASE_URL; callbacks run on the main thread, where the screens use
 * them.
 */
public class ApiClient {

    private static final String META_BASE_URL = "net.calvavel.encaisseur.API_BASE_URL";

    /** Every client built here shares its connections and threads. */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** Client of every authenticated call: AuthInterceptor adds the token and tenant headers. */
    public static Retrofit get(Context context) {
        OkHttpClient client = CLIENT.newBuilder()
                .addInterceptor(new AuthInterceptor(context))
                .build();
        return build(context, client);
    }

    /** Client used before any workspace is stored, without the session headers. */
    public static Retrofit getDefault(Context context) {
        return build(context, CLIENT);
    }

    private static Retrofit build(Context context, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl(context))
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static String baseUrl(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(META_BASE_URL);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
