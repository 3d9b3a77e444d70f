/*
 * Retrofit endpoint that fetches the agency record, wrapped in the shared ApiResponse envelope.
 */
package net.calvavel.encaisseur.network;

import net.calvavel.encaisseur.agence.AgenceDto;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AgenceApi {
    @GET("loyer/agence/get_agence")
    Call<ApiResponse<AgenceDto>> getAgence();
}
