/*
 * Retrofit login endpoint that posts the credentials as a form-encoded body, with the tenant
 * identifier sent in the X-Unique-ID header; the server answers with the user model in data.
 */
package net.calvavel.encaisseur.network;

import net.calvavel.encaisseur.login.UsersModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AuthApi {

    @FormUrlEncoded
    @POST("loyer/auth")
    Call<ApiResponse<UsersModel>> login(
            @Header("X-Unique-ID") String tenantUniqueId,
            @Field("grantType") String grantType,
            @Field("identifiant") String identifiant,
            @Field("password") String password,
            @Field("ouiRefresh") boolean ouiRefresh
    );
}
