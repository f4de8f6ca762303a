package app.net.api;

import com.fenlelin.telegramPro.data.model.Server;

import java.util.List;

import p.a0.f_2;

/**
 * The server list lives at the relative path /get/profile/list; the call takes no parameters.
 */
public interface ServerApi {
    @f_2("/get/profile/list")
    p.d<List<Server>> fetchServers();
}
