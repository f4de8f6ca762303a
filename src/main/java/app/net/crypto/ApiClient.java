package app.net.crypto;

import app.net.api.ServerApi;
import app.util.AppPreferences;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit ServerApi whose OkHttp pipeline adds JSON and token headers to each request,
 * logs traffic, and decrypts successful responses before Gson parses them. The token and expiry
 * are computed once per buildRetrofit call, so every request from one built client carries the
 * same header values. The base URL is read from AppPreferences on each build.
 */
public class ApiClient {

    public AesCrypto aesCrypto = new AesCrypto();
    public DecryptionInterceptor decryptionInterceptor = new DecryptionInterceptor(aesCrypto);

    public ServerApi createApiService()  {
        Retrofit retrofit = buildRetrofit();
        return retrofit.create(ServerApi.class);
    }
    public final Retrofit buildRetrofit() {

        // The expiry is 120 seconds after build time. For example, a build at second 1000 sends
        // expires 1120 and token signTimestamp(1120).
        long expiresAt = (System.currentTimeMillis() / 1000) + 120;
        final String token = aesCrypto.signTimestamp(expiresAt);


        GsonBuilder gsonBuilder = new GsonBuilder();
        // Maps a Java field such as userName to the JSON key UserName.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
        // Lenient mode lets Gson accept JSON that is not strictly well formed.
        gsonBuilder.setLenient();

        Gson gson = gsonBuilder.create();

        // The logger's sink discards every message, so BODY-level output is produced and then
        // dropped.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS);
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {

                Request request = chain.request();

                Request.Builder builder = request.newBuilder();
                builder.addHeader("Content-Type", "application/json");
                builder.addHeader("Accept", "application/json");
                builder.addHeader("token", token);
                builder.addHeader("expires", expiresAt + "");
                builder.method(request.method(), request.body());
                request = builder.build();
                return chain.proceed(request);
            }
        });

        httpClient.addInterceptor(loggingInterceptor);
        // Application interceptors run in the order added on requests and in reverse order on
        // responses. Decryption is innermost, so the logger sees the headers added above and the
        // already-decrypted response body.
        httpClient.addInterceptor(decryptionInterceptor);

        OkHttpClient client = httpClient.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(client);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));

        String baseUrl = AppPreferences.getInstance().getBackendUrl();
        retrofitBuilder.baseUrl(baseUrl);
        return retrofitBuilder.build();
    }
}
