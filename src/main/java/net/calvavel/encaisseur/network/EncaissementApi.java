/*
 * Retrofit endpoint listing one cashier's collections: the cashier's unique ID fills the path
 * segment and a filter object is sent as the POST body.
 */
package net.calvavel.encaisseur.network;

import java.util.List;

import net.calvavel.encaisseur.home.EncaissementDto;
import net.calvavel.encaisseur.home.FiltreEncaissementRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface EncaissementApi {

    @POST("loyer/paiements/inventaires-encaisseurs/{uniqueId}")
    Call<ApiResponse<List<EncaissementDto>>> getEncaissementsParEncaisseur(
            @Path("uniqueId") String uniqueId,
            @Body FiltreEncaissementRequest filtre
    );
}
