/*
 * Tests how the server list is built, parsed and selected. The fetched list is merged with a
 * stored selection. State names map to VpnState, and selection moves by index. A reply that cannot
 * be decrypted, a wrong token and an empty list each get their own outcome. Push messages change
 * the backend URL and the loading time. Each test changes the backend or the stored preferences
 * before launch, because the list is fetched at startup.
 */
package com.fenlelin.telegramPro;

import android.os.Bundle;

import com.fenlelin.telegramPro.data.access.FCMServiceListener;
import com.fenlelin.telegramPro.data.model.Server;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import app.net.crypto.ApiClient;
import app.state.LoadState;
import app.state.VpnState;
import app.util.AppPreferences;
import app.viewmodel.ServerViewModel;
import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class ServerListTest extends AppTestBase {

    @Test
    public void storedSelectedServerComesFirstThenTheFetchedOnes() throws Exception {
        // Stored as selected before launch, so the first fetch already finds it.
        AppPreferences.getInstance().saveServer(new Server("Japan", "jp", "client\nremote jp.vpn.example\n", "u", "p", true));
        launch();
        assertEquals(LoadState.Success, awaitLoad());
        List<Server> servers = activity.viewModel.getServers().getValue();
        // The stored server plus the two fetched ones; the stored one comes first.
        assertEquals(3, servers.size());
        assertEquals("Japan", servers.get(0).getCountry());
        assertEquals("Germany", servers.get(1).getCountry());
        // The third entry is told apart by its username.
        assertEquals("us-user", servers.get(2).getUsername());
        assertTrue(servers.get(0).isSelected());

        activity.viewModel.refresh();
        assertEquals(LoadState.Success, awaitLoad());
        // A refresh merges again without adding the stored server a second time, so the count
        // stays at three.
        assertEquals(3, activity.viewModel.getServers().getValue().size());
    }

    @Test
    public void withoutStoredSelectionTheFetchedListReplacesItAndItsFirstIsSelected() throws Exception {
        launch();
        assertEquals(LoadState.Success, awaitLoad());
        List<Server> servers = activity.viewModel.getServers().getValue();
        assertEquals(2, servers.size());
        // With no stored choice, the first fetched server is marked selected.
        assertTrue(servers.get(0).isSelected());
    }

    @Test
    public void stateNamesAndSelectionFollowTheirRules() throws Exception {
        launch();
        awaitLoad();
        ServerViewModel viewModel = activity.viewModel;
        // Names without a matching state, and null, give UNKNOWN instead of throwing.
        assertEquals(VpnState.UNKNOWN, viewModel.parseState("DISCONNECTING"));
        assertEquals(VpnState.UNKNOWN, viewModel.parseState(null));
        assertEquals(VpnState.NONETWORK, viewModel.parseState("NONETWORK"));
        List<Server> servers = viewModel.getServers().getValue();
        viewModel.selectServer(1);
        assertFalse(servers.get(0).isSelected());
        assertTrue(servers.get(1).isSelected());
        // An index past the end clears the current selection and selects nothing.
        viewModel.selectServer(5);
        assertFalse(servers.get(1).isSelected());
    }

    @Test
    public void emptyListLeavesNothingSelected() throws Exception {
        // The backend serves an empty JSON array, which still counts as a successful load.
        backend.dataFile = Files.write(Files.createTempFile("servers", ".json"), "[]".getBytes());
        launch();
        assertEquals(LoadState.Success, awaitLoad());
        assertTrue(activity.viewModel.getServers().getValue().isEmpty());
    }

    @Test
    public void replyThatCannotBeDecryptedFailsTheRequest() throws Exception {
        // Replaces the list handler with an empty 200 reply, so the client has nothing it can
        // decrypt.
        backend.server.removeContext("/get/profile/list");
        backend.server.createContext("/get/profile/list", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        // Calls the API client directly, with no activity, and expects the failure to surface as
        // an IOException.
        assertThrows(IOException.class, () -> new ApiClient().createApiService().fetchServers().execute());
    }

    @Test
    public void wrongTokenIsAnError() throws Exception {
        // The backend checks the token against another key, so the app's token is refused and the
        // load ends in Error.
        backend.firstKey = "another-key";
        launch();
        assertEquals(LoadState.Error, awaitLoad());
    }

    @Test
    public void pushMessagesSetTheBackendUrlAndLoadingTime() throws Exception {
        BackendStub other = new BackendStub(0, BackendStub.SERVERS);
        // With the first backend stopped, only the URL from the push message can make the load
        // succeed.
        backend.stop();
        FCMServiceListener service = Robolectric.setupService(FCMServiceListener.class);
        service.onMessageReceived(message("app_backend_url", other.url()));
        service.onMessageReceived(message("wait_loading", "soon"));
        launch();
        assertEquals(LoadState.Success, awaitLoad());
        // The wait_loading message leads to LoadingTime 8000 being stored, as this checks.
        assertEquals(8000, AppPreferences.getInstance().preferences.getLong("LoadingTime", 0));
        other.stop();
    }

    private static RemoteMessage message(String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        // A RemoteMessage built from a data bundle, carrying a single key.
        return new RemoteMessage(data);
    }
}
