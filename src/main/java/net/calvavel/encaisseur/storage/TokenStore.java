/*
 * Keeps the session's access and refresh tokens, tenant, user and cashier identifiers, display
 * name and role in one encrypted SharedPreferences file. Values are encrypted with AES-256-GCM and
 * key names with AES-256-SIV. Every public method opens that file through prefs and reads or
 * writes named entries, so they all share one stored state. Writes go through apply, which returns
 * before the data reaches disk. The four- and five-argument save overloads chain down to the
 * seven-argument one, filling the missing fields with null.
 */
package net.calvavel.encaisseur.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class TokenStore {

    private static final String PREFS_NAME              = "encaisseur_secure_prefs";
    private static final String KEY_ACCESS              = "access_token";
    private static final String KEY_REFRESH             = "refresh_token";
    private static final String KEY_UNIQUE_ID           = "tenant_unique_id";
    private static final String KEY_USER_UNIQUE_ID      = "user_unique_id";
    private static final String KEY_ENCAISSEUR_UNIQUE_ID = "encaisseur_unique_id";
    private static final String KEY_USER_NOM            = "user_nom";
    private static final String KEY_USER_ROLE           = "user_role";

    /**
     * Builds the master key and opens the encrypted file on each call. Nothing is cached, so every
     * getter and setter pays this setup cost. Key or file setup failures are rethrown as an
     * unchecked RuntimeException, so callers need no throws clause.
     */
    private static SharedPreferences prefs(Context context) {
        try {
            MasterKey key = new MasterKey.Builder(context)
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();
            return EncryptedSharedPreferences.create(
                    context,
                    PREFS_NAME,
                    key,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException("Impossible d'initialiser le stockage sécurisé", e);
        }
    }

    /**
     * Writes only the access token, refresh token and tenant id. The user id, cashier id and name
     * entries keep whatever values they already had.
     */
    public static void save(Context context, String accessToken,
                            String refreshToken, String uniqueId) {
        prefs(context).edit()
                .putString(KEY_ACCESS,    accessToken)
                .putString(KEY_REFRESH,   refreshToken)
                .putString(KEY_UNIQUE_ID, uniqueId)
                .apply();
    }

    /**
     * Passes null as the cashier id, and the next overload adds a null name. Both entries are
     * therefore overwritten rather than kept.
     */
    public static void save(Context context, String accessToken,
                            String refreshToken, String uniqueId, String userUniqueId) {
        save(context, accessToken, refreshToken, uniqueId, userUniqueId, null);
    }

    public static void save(Context context, String accessToken,
                            String refreshToken, String uniqueId, String userUniqueId,
                            String encaisseurUniqueId) {
        save(context, accessToken, refreshToken, uniqueId, userUniqueId, encaisseurUniqueId, null);
    }

    /**
     * Writes six entries in a single edit. It does not touch the role, which only saveUserRole
     * sets.
     */
    public static void save(Context context, String accessToken,
                            String refreshToken, String uniqueId, String userUniqueId,
                            String encaisseurUniqueId, String userNom) {
        prefs(context).edit()
                .putString(KEY_ACCESS,               accessToken)
                .putString(KEY_REFRESH,              refreshToken)
                .putString(KEY_UNIQUE_ID,            uniqueId)
                .putString(KEY_USER_UNIQUE_ID,       userUniqueId)
                .putString(KEY_ENCAISSEUR_UNIQUE_ID, encaisseurUniqueId)
                .putString(KEY_USER_NOM,             userNom)
                .apply();
    }

    /**
     * This getter and the ones below return null when their key was never written or has been
     * removed.
     */
    public static String getUserNom(Context context) {
        return prefs(context).getString(KEY_USER_NOM, null);
    }

    public static void saveUserRole(Context context, String role) {
        prefs(context).edit().putString(KEY_USER_ROLE, role).apply();
    }

    public static String getUserRole(Context context) {
        return prefs(context).getString(KEY_USER_ROLE, null);
    }

    /**
     * The role match ignores case, so "encaisseur" yields true. A missing role reads as null,
     * which equalsIgnoreCase treats as false.
     */
    public static boolean isEncaisseur(Context context) {
        return "ENCAISSEUR".equalsIgnoreCase(getUserRole(context));
    }

    public static String getAccessToken(Context context) {
        return prefs(context).getString(KEY_ACCESS, null);
    }

    public static String getTenantUniqueId(Context context) {
        return prefs(context).getString(KEY_UNIQUE_ID, null);
    }

    public static String getUserUniqueId(Context context) {
        return prefs(context).getString(KEY_USER_UNIQUE_ID, null);
    }

    public static String getEncaisseurUniqueId(Context context) {
        return prefs(context).getString(KEY_ENCAISSEUR_UNIQUE_ID, null);
    }

    /** Met à jour uniquement l'identifiant tenant. */
    public static void saveTenantUniqueId(Context context, String tenantUniqueId) {
        prefs(context).edit().putString(KEY_UNIQUE_ID, tenantUniqueId).apply();
    }

    /**
     * Removes only the tenant id and leaves the tokens and user entries in place.
     */
    public static void clearTenantUniqueId(Context context) {
        prefs(context).edit().remove(KEY_UNIQUE_ID).apply();
    }

    /**
     * Ends the user session but keeps the tenant id, unlike clear.
     */
    public static void clearSession(Context context) {
        prefs(context).edit()
                .remove(KEY_ACCESS)
                .remove(KEY_REFRESH)
                .remove(KEY_USER_UNIQUE_ID)
                .remove(KEY_ENCAISSEUR_UNIQUE_ID)
                .remove(KEY_USER_NOM)
                .remove(KEY_USER_ROLE)
                .apply();
    }

    /**
     * Removes every entry in the file, including the tenant id.
     */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
