package net.calvavel.encaisseur.network;

import android.content.Context;

import java.io.IOException;

import net.calvavel.encaisseur.storage.TokenStore;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Intercepteur OkHttp :
 * Ajoute le header X-Client-Type, le header Authorization: Bearer <TOKEN>
 * si un token est stocké, et le header X-Unique-ID si un tenant est stocké.
 */
public class AuthInterceptor implements Interceptor {

    /**
     * Holds the application context, so the interceptor keeps no Activity alive.
     */
    private final Context appContext;

    public AuthInterceptor(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Reads the token and tenant on every request, so a value stored after login is used by the
     * next call without rebuilding the client.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        Request.Builder builder = original.newBuilder()
                .header("X-Client-Type", "android");

        String token = TokenStore.getAccessToken(appContext);
        if (token != null) {
            // header() replaces, rather than appends, any Authorization header already on the
            // request.
            builder.header("Authorization", "Bearer " + token);
        }

        String tenantUniqueId = TokenStore.getTenantUniqueId(appContext);
        if (tenantUniqueId != null) {
            // Because header() replaces, a stored tenant overrides the X-Unique-ID that
            // AuthApi.login passes explicitly.
            builder.header("X-Unique-ID", tenantUniqueId);
        }

        return chain.proceed(builder.build());
    }
}
