package app.net.crypto;

import app.net.api.ServerApi;
import app.util.AppPreferences;

import g.h.f.d;
import g.h.f.f_2;
import g.h.f.g_2;

import java.io.IOException;
import java.net.CookieManager;
import java.util.concurrent.TimeUnit;

import m.c0;
import m.e0;
import m.g0;
import m.z;

import p.u;

public class ApiClient {

    public AesCrypto aesCrypto = new AesCrypto();
    public DecryptionInterceptor decryptionInterceptor = new DecryptionInterceptor(aesCrypto);

    public ServerApi createApiService()  {
        u retrofit = buildRetrofit();
        return retrofit.b(ServerApi.class);
    }
    public final u buildRetrofit() {

        long expiresAt = (System.currentTimeMillis() / 1000) + 120;
        final String token = aesCrypto.signTimestamp(expiresAt);


        g_2 gsonBuilder = new g_2();
        gsonBuilder.d(d.UPPER_CAMEL_CASE);
        gsonBuilder.e();

        f_2 gson = gsonBuilder.b();

        CookieManager cookieManager = new CookieManager();
        m.l0.a loggingInterceptor = new m.l0.a(message -> {
        });
        loggingInterceptor.d(m.l0.a.a_2.BODY);

        c0.a httpClient = new c0.a()
                .d(30, TimeUnit.SECONDS)
                .K(20, TimeUnit.SECONDS)
                .L(20, TimeUnit.SECONDS);
        httpClient.a(new z() {
            @Override
            public g0 a(z.a chain) throws IOException {

                e0 request = chain.B();

                e0.a builder = request.i();
                builder.a("Content-Type", "application/json");
                builder.a("Accept", "application/json");
                builder.a("token", token);
                builder.a("expires", expiresAt + "");
                builder.g(request.h(), request.a());
                request = builder.b();
                g0 origResponse = chain.a(request);


                return origResponse;
            }
        });

        httpClient.a(loggingInterceptor);
        httpClient.a(decryptionInterceptor);

        c0 client = httpClient.b();

        u.b retrofitBuilder = new u.b();
        retrofitBuilder.f(client);
        retrofitBuilder.a(p.z.a.a.f(gson));

        String baseUrl = AppPreferences.getInstance().getBackendUrl();
        retrofitBuilder.b(baseUrl);
        return retrofitBuilder.d();
    }
}
