package net.calvavel.encaisseur.agence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.calvavel.encaisseur.network.AgenceApi;
import net.calvavel.encaisseur.network.ApiClient;
import net.calvavel.encaisseur.network.ApiResponse;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Télécharge une seule fois les informations de l'agence connectée (nom, logo, tampon).
 *
 * <p>Le résultat est gardé en mémoire statique : le premier {@link #charger} déclenche les téléchargements,
 * les suivants renvoient immédiatement le résultat déjà obtenu. En cas d'échec de l'appel à l'API, le callback
 * reçoit un {@link AgenceAssets#vide() résultat vide}.
 */
public class AgenceAssetsLoader {

    public interface Callback {
        /** Reçoit toujours un résultat, {@link AgenceAssets#vide() vide} en cas d'échec. */
        void onLoaded(AgenceAssets assets);
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static AgenceAssets cache;

    /**
     * When a result is cached, the callback runs synchronously on the caller's thread. Otherwise
     * it runs later on the main thread.
     */
    public static void charger(Context context, Callback callback) {
        if (cache != null) {
            callback.onLoaded(cache);
            return;
        }

        ApiClient.get(context)
                .create(AgenceApi.class)
                .getAgence()
                .enqueue(new retrofit2.Callback<ApiResponse<AgenceDto>>() {

                    @Override
                    public void onResponse(Call<ApiResponse<AgenceDto>> call,
                                           Response<ApiResponse<AgenceDto>> response) {
                        // Empty results are not cached, so the next call to charger queries the
                        // API again.
                        if (!response.isSuccessful() || response.body() == null || response.body().data == null) {
                            callback.onLoaded(AgenceAssets.vide());
                            return;
                        }
                        AgenceDto agence = response.body().data;
                        // Downloads run off the main thread. The single-thread executor fetches
                        // the logo, then the stamp, one after the other.
                        EXECUTOR.execute(() -> {
                            Bitmap logo = telechargerBitmap(agence.logoUrl);
                            Bitmap tampon = telechargerBitmap(agence.tamponUrl);
                            AgenceAssets resultat = new AgenceAssets(logo, tampon, agence.nom);
                            // Set before posting, so the callback and any later charger get the
                            // same instance. A null logo or stamp is cached too and is not fetched
                            // again.
                            cache = resultat;
                            MAIN_HANDLER.post(() -> callback.onLoaded(resultat));
                        });
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<AgenceDto>> call, Throwable erreur) {
                        callback.onLoaded(AgenceAssets.vide());
                    }
                });
    }

    /** Téléchargement synchrone — doit être appelé hors du thread principal. */
    private static Bitmap telechargerBitmap(String url) {
        // A null or empty URL gives no image and makes no network call.
        if (url == null || url.isEmpty()) {
            return null;
        }
        // Any download or decode error yields null. Try-with-resources closes the stream in every
        // case.
        try (InputStream flux = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(flux);
        } catch (Exception erreur) {
            return null;
        }
    }
}
