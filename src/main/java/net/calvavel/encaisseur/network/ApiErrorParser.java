package net.calvavel.encaisseur.network;

import com.google.gson.Gson;

import retrofit2.Response;

/**
 * Extrait le champ "message" du corps d'erreur d'une réponse Retrofit.
 * Quand le back renvoie une erreur, Retrofit ne parse pas le corps → response.body() est null.
 * Ce parser lit errorBody() et retourne le message du back, ou le défaut sinon.
 */
public class ApiErrorParser {

    /**
     * Returns `defaut` whenever a parsed body exists, so only non-2xx responses, where body() is
     * null, yield the server's message.
     */
    public static String extractMessage(Response<?> response, String defaut) {
        if (response.body() != null) return defaut;  // réponse 2xx normale
        try {
            if (response.errorBody() != null) {
                // OkHttp's string() consumes the error body, so it cannot be read again after this
                // call.
                String json = response.errorBody().string();
                // Parses into the raw ApiResponse type; only `message` is read, so `data` is never
                // needed.
                ApiResponse<?> erreur = new Gson().fromJson(json, ApiResponse.class);
                if (erreur != null && erreur.message != null && !erreur.message.isEmpty()) {
                    return erreur.message;
                }
            }
        } catch (Exception ignored) {
            // corps d'erreur illisible → message par défaut
        }
        // Also reached when the error JSON has a null or empty message.
        return defaut;
    }
}
