/*
 * Retrofit endpoints for rent payments: create a payment, list a tenant's payments page by page,
 * pay several months ahead, update, and delete. Creation sends the acting user's unique ID as a
 * query parameter and the payment as a JSON body. The advance payment sends every value as a query
 * parameter and has no body.
 */
package net.calvavel.encaisseur.network;

import java.util.List;

import net.calvavel.encaisseur.paiement.PaiementCreationDto;
import net.calvavel.encaisseur.paiement.PaiementUpdateDto;
import net.calvavel.encaisseur.paiement.PaiementsLocationDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface PaiementApi {

    @POST("loyer/paiements/save")
    Call<ApiResponse<PaiementsLocationDto>> save(
            @Query("uniqueIdUtilisateur") String uniqueIdUtilisateur,
            @Body PaiementCreationDto body
    );

    @GET("loyer/paiements/allByLocataire")
    Call<ApiResponse<PaginatedResponse<PaiementsLocationDto>>> getAllByLocataire(
            @Query("loc_uniqueId") String locUniqueId,
            @Query("page") int page,
            @Query("size") int size,
            @Query("type") String type
    );

    /**
     * Pays nombreDeMois months at once for a partition and a tenant, for montantTotal in all, and
     * returns a list of payment records.
     */
    @POST("loyer/paiements/save-plusieurs")
    Call<ApiResponse<List<PaiementsLocationDto>>> payerEnAvance(
            @Query("unique_id_partition") String uniqueIdPartition,
            @Query("unique_id_locataire") String uniqueIdLocataire,
            @Query("unique_id_utilisateur") String uniqueIdUtilisateur,
            @Query("nombre_de_mois") int nombreDeMois,
            @Query("montant_total") double montantTotal,
            @Query("mode_paiement") String modePaiement
    );

    /**
     * Sends only the fields of PaiementUpdateDto. No payment mode is part of an update.
     */
    @PUT("loyer/paiements/update")
    Call<ApiResponse<PaiementsLocationDto>> update(@Body PaiementUpdateDto body);

    /**
     * Deletes a payment by its unique ID; the data field of the reply carries a string.
     */
    @DELETE("loyer/paiements/delete")
    Call<ApiResponse<String>> delete(@Query("unique_id") String uniqueId);
}
