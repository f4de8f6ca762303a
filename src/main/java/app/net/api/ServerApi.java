/*
 * Retrofit interface whose one call fetches the server list from the backend.
 */
package app.net.api;

import com.fenlelin.telegramPro.data.model.Server;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ServerApi {
    @GET("/get/profile/list")
    Call<List<Server>> fetchServers();
}
