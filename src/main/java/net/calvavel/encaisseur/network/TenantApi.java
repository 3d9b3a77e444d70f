/*
 * Retrofit endpoint that posts a tenant connection request body; the tenant connection response
 * comes back in the envelope's data field.
 */
package net.calvavel.encaisseur.network;

import net.calvavel.encaisseur.login.TenantConnexionRequest;
import net.calvavel.encaisseur.login.TenantConnexionResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TenantApi {

    @POST("tenant/connexionTenant")
    Call<ApiResponse<TenantConnexionResponse>> connexion(
            @Body TenantConnexionRequest body
    );
}
