/*
 * Retrofit endpoints for tenants: a paged list filtered by type and status, and one tenant's
 * detail looked up by unique ID. The paging arguments go to the server unchanged as query values.
 */
package net.calvavel.encaisseur.network;

import net.calvavel.encaisseur.locataires.LocataireDetailDto;
import net.calvavel.encaisseur.locataires.LocataireDto;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LocataireApi {

    @GET("loyer/locataires/all")
    Call<ApiResponse<PaginatedResponse<LocataireDto>>> getAll(
            @Query("page") int page,
            @Query("size") int size,
            @Query("type") String type,
            @Query("status") String status
    );

    @GET("loyer/locataires/byUniqueId")
    Call<ApiResponse<LocataireDetailDto>> getByUniqueId(
            @Query("unique_id") String uniqueId
    );
}
