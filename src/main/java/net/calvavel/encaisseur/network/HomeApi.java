/*
 * Retrofit GET endpoints for the home screen, both without parameters: the overall dashboard state
 * and the tenant statistics for the cashier.
 */
package net.calvavel.encaisseur.network;

import net.calvavel.encaisseur.home.DashboardStatsDto;
import net.calvavel.encaisseur.home.LocataireStatsDto;

import retrofit2.Call;
import retrofit2.http.GET;

public interface HomeApi {
    @GET("loyer/dashboard/state")
    Call<ApiResponse<DashboardStatsDto>> getDashboardState();

    @GET("loyer/locataires/stats-encaisseur")
    Call<ApiResponse<LocataireStatsDto>> getStats();
}
