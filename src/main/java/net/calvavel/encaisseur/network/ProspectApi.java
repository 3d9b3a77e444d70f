/*
 * Retrofit endpoints for prospects: create, list page by page, count those not yet handled, set
 * the handled flag, and delete. A prospect is addressed by unique ID in the URL path.
 * marquerTraite sends the new flag as a query value, so it can also clear the flag.
 */
package net.calvavel.encaisseur.network;

import net.calvavel.encaisseur.appartements.ProspectCreationDto;
import net.calvavel.encaisseur.appartements.ProspectDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ProspectApi {

    @POST("loyer/prospect/save")
    Call<ApiResponse<Object>> save(@Body ProspectCreationDto dto);

    @GET("loyer/prospect/all")
    Call<ApiResponse<PaginatedResponse<ProspectDto>>> findAll(
            @Query("page") int page,
            @Query("size") int size);

    @GET("loyer/prospect/count-non-traites")
    Call<ApiResponse<Long>> countNonTraites();

    @PUT("loyer/prospect/{uniqueId}/traite")
    Call<ApiResponse<ProspectDto>> marquerTraite(
            @Path("uniqueId") String uniqueId,
            @Query("traite") boolean traite);

    @DELETE("loyer/prospect/{uniqueId}")
    Call<ApiResponse<String>> delete(@Path("uniqueId") String uniqueId);
}
