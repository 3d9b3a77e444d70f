/*
 * Retrofit endpoints for cashier expenses. save posts one daily expense body, with the cashier's
 * unique ID as a query parameter. filtrer posts a filter body and gets back the matching expense
 * history as a list.
 */
package net.calvavel.encaisseur.network;

import java.util.List;

import net.calvavel.encaisseur.depenses.DepenseHistoriqueDto;
import net.calvavel.encaisseur.depenses.DepenseJournaliereEncaisseurs;
import net.calvavel.encaisseur.depenses.FiltreDepenseRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DepenseApi {

    @POST("loyer/depenses/encaisseurs/save")
    Call<ApiResponse<Object>> save(
            @Query("unique_id_encaisseur") String uniqueIdEncaisseur,
            @Body DepenseJournaliereEncaisseurs body
    );

    @POST("loyer/depenses/encaisseurs/filtre")
    Call<ApiResponse<List<DepenseHistoriqueDto>>> filtrer(
            @Body FiltreDepenseRequest body
    );
}
