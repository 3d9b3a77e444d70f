/*
 * Retrofit GET endpoints for partitions: the vacant partitions with their details, the
 * PayeravanceDto list of one partition, and the detail of one partition. The last two are looked
 * up by unique ID.
 */
package net.calvavel.encaisseur.network;

import java.util.List;

import net.calvavel.encaisseur.appartements.PartitionVacanteDto;
import net.calvavel.encaisseur.paiement.PayeravanceDto;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PartitionApi {

    @GET("loyer/partitions/all/vacantes-detail")
    Call<ApiResponse<List<PartitionVacanteDto>>> getPartitionsVacantesDetail();

    /** Informations d'une partition */
    @GET("loyer/partitions/information-partition")
    Call<ApiResponse<List<PayeravanceDto>>> getInformationPartition(@Query("unique_id") String uniqueId);

    /** Détail d'une partition */
    @GET("loyer/partitions/byUniqueId")
    Call<ApiResponse<PartitionVacanteDto>> getPartitionByUniqueId(@Query("unique_id") String uniqueId);
}
