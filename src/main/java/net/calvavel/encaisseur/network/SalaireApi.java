/*
 * Retrofit GET endpoint that returns the salary records of one employee, selected by the employee
 * unique ID query parameter.
 */
package net.calvavel.encaisseur.network;

import java.util.List;

import net.calvavel.encaisseur.salaires.SalaireEmployeDto;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SalaireApi {

    @GET("loyer/salaires/allByEmploye")
    Call<ApiResponse<List<SalaireEmployeDto>>> getAllByEmploye(
            @Query("employe_unique_id") String employeUniqueId
    );
}
