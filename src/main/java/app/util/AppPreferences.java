/*
 * Process-wide store for the chosen server, backend URL and loading time in private
 * SharedPreferences. init must run once before any other method, since it creates the preferences,
 * the shared editor and the cipher the rest use. The server is kept as Gson JSON in encrypted
 * form.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlelin.telegramPro.R;
import com.fenlelin.telegramPro.data.model.Server;

import app.net.crypto.AesCrypto;

import com.google.gson.Gson;

public class AppPreferences {
    public SharedPreferences.Editor editor;
    public SharedPreferences preferences;
    public Context context;
    public AesCrypto cipher;

    public static class Instance{
        /**
         * Created when the Instance holder class is first used, so every getInstance call returns
         * this one object.
         */
        public static final AppPreferences INSTANCE = new AppPreferences();
        public static AppPreferences getInstance(){
            return INSTANCE;
        }
    }

    public static AppPreferences getInstance(){
        return Instance.getInstance();
    }

    public void init(Context context){
        this.preferences = context.getSharedPreferences("VIKINGPreference", Context.MODE_PRIVATE);
        this.editor = preferences.edit();
        this.context = context;
        this.cipher = new AesCrypto();
    }

    public void saveServer(Server server) throws Exception{
        Gson gson = new Gson();
        String json = gson.toJson(server);
        this.editor.putString("server", cipher.encrypt(json));
        this.editor.apply();
    }

    public void setBackendUrl(String url){
        this.editor.putString("BACKEND_URL", url);
        this.editor.apply();
    }

    public void setLoadingTime(String time){
        // Falls back to 8000 when the text is null or not a whole number; for example "abc" stores
        // 8000 and "5000" stores 5000.
        long t = 8000;
        try {
            t = Long.parseLong(time);
        }catch (Exception ignore){

        }
        this.editor.putLong("LoadingTime", t);
        this.editor.apply();
    }

    public Server getServer() throws Exception {
        try {
            String raw = preferences.getString("server", "Japan");
            String json = cipher.decryptWithSecondaryKey(raw);
            Gson gson = new Gson();
            return gson.fromJson(json, Server.class);
        }catch (Exception e){
            return new Server("Japan", ResourceUtils.getResourceUri(R.drawable.earth), "server.ovpn", "tempdata", "tempdata", false);
        }
    }

    public String getBackendUrl(){
        return preferences.getString("BACKEND_URL", "https://backend.example");
    }
}
