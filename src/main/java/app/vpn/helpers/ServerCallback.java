package app.vpn.helpers;

import com.fenlelin.telegramPro.MainActivity;
import com.fenlelin.telegramPro.data.model.Server;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Server list request of the older MainActivity: closes the loading dialog when the request ends,
 * whatever its outcome.
 */
public class ServerCallback implements Callback<List<Server>> {
    public final MainActivity activity;

    public ServerCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<List<Server>> call, Response<List<Server>> response) {
        MainActivity.dismissLoading(activity);
    }

    @Override
    public void onFailure(Call<List<Server>> call, Throwable t) {
        MainActivity.dismissLoading(activity);
    }
}
