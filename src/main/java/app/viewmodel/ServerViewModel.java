/*
 * Keeps what the server screen observes: the server list, VPN connection state, traffic stats and
 * request progress, each in LiveData. getServers first posts the stored server from AppPreferences
 * as a one-item list, then starts a Retrofit request whose result merges with or replaces that
 * list. Connection state text from OpenVPNService is mapped to VpnState by parseState. Every
 * update goes through postValue, so it may be called from any thread and observers receive it on
 * the main thread.
 */
package app.viewmodel;

import com.fenlelin.telegramPro.data.model.Server;
import com.yandex.metrica.YandexMetrica;

import de.blinkt.openvpn.core.OpenVPNService;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.net.crypto.ApiClient;
import app.state.ConnectionStats;
import app.state.LoadState;
import app.state.VpnState;
import app.util.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the server list and the connection, traffic and load state; each holder is created lazily by
 * its getter, and the setters need that getter to have run first.
 */
public class ServerViewModel extends ViewModel {

    /**
     * Element 0 is the stored server from loadServers until a fetch replaces the list; its
     * selected flag decides how fetched servers merge.
     */
    public MutableLiveData<List<Server>> servers;
    public MutableLiveData<VpnState> connectionState;
    public MutableLiveData<ConnectionStats> connectionStats;
    public MutableLiveData<LoadState> loadState;

    public MutableLiveData<VpnState> getConnectionState() {
        // Seeded once from OpenVPNService.getStatus() through parseState, so null or unknown text starts
        // as UNKNOWN.
        if (connectionState == null) {
            connectionState = new MutableLiveData<>();
            updateConnectionState(OpenVPNService.getStatus());
        }
        return connectionState;
    }

    public MutableLiveData<List<Server>> getServers() {
        if (servers == null){
            servers = new MutableLiveData<>();
            // Order matters: loadServers posts the stored server before requestServers starts the
            // fetch whose response reads element 0 of the list.
            loadServers();
            requestServers();
        }
        return servers;
    }

    public MutableLiveData<LoadState> getLoadState(){
        if (loadState == null){
            loadState = new MutableLiveData<>();
            loadState.postValue(LoadState.Loading);
        }
        return loadState;
    }

    public MutableLiveData<ConnectionStats> getConnectionStats(){
        if (connectionStats == null){
            connectionStats = new MutableLiveData<>();
            connectionStats.postValue(new ConnectionStats());
        }
        return connectionStats;
    }

    public final void loadServers(){
        try {
            // getServer returns a default server on its own failures, so this list normally holds
            // exactly one entry.
            List<Server> serverList = new ArrayList<>();
            serverList.add(AppPreferences.getInstance().getServer());
            servers.postValue(serverList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void requestServers() {
        try {
            // Needs getLoadState to have run: otherwise loadState is null, this line throws, and
            // the empty catch below hides it, so no request is sent.
            setLoadState(LoadState.Loading);
            // The request is asynchronous; this method returns at once and state changes arrive
            // through the callback.
            new ApiClient().createApiService().fetchServers().enqueue(new Callback<List<Server>>() {
                @Override
                public void onFailure(Call<List<Server>> call, Throwable t) {
                    setLoadState(LoadState.Error);
                    Map<String, Object> attributes = new HashMap<>();
                    attributes.put("Request Status", "Fail");
                    YandexMetrica.reportEvent("Server", attributes);
                }

                @Override
                public void onResponse(Call<List<Server>> call, Response<List<Server>> response) {
                    // If isSuccessful() is false or the body is null, the state becomes Error.
                    if (response.isSuccessful()){
                        List<Server> serverList = response.body();
                        if (serverList != null) {
                            // If the stored server is still selected, fetched servers replace
                            // those after it; otherwise the fetched list replaces it and its first
                            // entry, if any, is selected.
                            if(servers.getValue().get(0).isSelected()){
                                // Keeps element 0 and drops the rest before appending; [stored, A,
                                // B] with fetched [C, D] becomes [stored, C, D]. The same list
                                // object is changed in place and posted again.
                                servers.getValue().subList(1, servers.getValue().size()).clear();
                                servers.getValue().addAll(serverList);
                                servers.postValue(servers.getValue());
                            }else {
                                if (!serverList.isEmpty()) serverList.get(0).setSelected(true);
                                servers.postValue(serverList);
                            }
                            setLoadState(LoadState.Success);
                        }else {
                            setLoadState(LoadState.Error);
                        }
                    }else {
                        setLoadState(LoadState.Error);
                    }
                }
            });
        }catch (Exception e){

        }

    }

    /**
     * Each call starts a new request and posts Loading again; it does not cancel one already
     * running.
     */
    public void refresh(){
        requestServers();
    }

    public void setConnectionState(VpnState state) {
        this.connectionState.postValue(state);
    }

    public void updateConnectionState(String state) {
        // Several posts before the main thread runs collapse, so observers may see only the latest
        // state.
        this.connectionState.postValue(parseState(state));
    }

    public void setLoadState(LoadState state){
        this.loadState.postValue(state);
    }

    /**
     * Matches exact, case-sensitive names; "connected" or "DISCONNECTING" map to UNKNOWN, as does
     * null.
     */
    public final VpnState parseState(String state) {
        if (state != null) {
            switch (state) {
                case "RECONNECTING":
                    return VpnState.RECONNECTING;
                case "ASSIGN_IP":
                    return VpnState.ASSIGN_IP;
                case "TCP_CONNECT":
                    return VpnState.TCP_CONNECT;
                case "GET_CONFIG":
                    return VpnState.GET_CONFIG;
                case "ADD_ROUTES":
                    return VpnState.ADD_ROUTES;
                case "CONNECTING":
                    return VpnState.CONNECTING;
                case "AUTH_PENDING":
                    return VpnState.AUTH_PENDING;
                case "NONETWORK":
                    return VpnState.NONETWORK;
                case "RESOLVE":
                    return VpnState.RESOLVE;
                case "CONNECTED":
                    return VpnState.CONNECTED;
                case "DISCONNECTED":
                    return VpnState.DISCONNECTED;
                case "EXITING":
                    return VpnState.EXITING;
                case "WAIT":
                    return VpnState.WAIT;
                case "AUTH":
                    return VpnState.AUTH;
                default:
                    return VpnState.UNKNOWN;
            }
        }
        return VpnState.UNKNOWN;
    }

    public void setConnectionStats(ConnectionStats stats){
        this.connectionStats.postValue(stats);
    }

    public void selectServer(int position) {
        List<Server> serverList = servers.getValue();
        if (serverList != null) {
            for (Server server : serverList) {
                // Each entry's position comes from indexOf, the first entry equal to it; a
                // position outside the list clears every selection.
                if (servers.getValue().indexOf(server) == position){
                    server.setSelected(true);
                }else {
                    server.setSelected(false);
                }
            }
            // Posts the same list object after changing its entries in place.
            servers.postValue(serverList);

        }
    }
}
