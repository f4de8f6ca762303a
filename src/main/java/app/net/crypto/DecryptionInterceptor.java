package app.net.crypto;

import android.text.TextUtils;

import java.io.IOException;

import m.a0;
import m.g0;
import m.h0;
import m.z;

/**
 * An OkHttp interceptor for decrypting the network responses with the strategy provided
 */
public class DecryptionInterceptor implements z {

    public final AesCrypto aesCrypto;


    /**
     * @param aesCrypto The {@link AesCrypto} to use for decrypting the responses
     */
    public DecryptionInterceptor(AesCrypto aesCrypto) {
        this.aesCrypto = aesCrypto;
    }


    @Override
    public g0 a(z.a chain) throws IOException {
        final g0 response = chain.a(chain.B());



        if (response.k0()) {
            final g0.a newResponseBuilder = response.S0();
            String contentType = response.B("Content-Type");

            if (TextUtils.isEmpty(contentType)) {
                contentType = "application/json";
            }

            final String encryptedJson = response.b().B();
            String decryptedJson = null;
            if(aesCrypto == null) {
                throw new IllegalArgumentException("No decryption strategy!");
            }
            try {
                decryptedJson = aesCrypto.decrypt(encryptedJson);
            } catch(Exception e) {
                e.printStackTrace();
            }

            final h0 body = h0.x(a0.g(contentType), decryptedJson);
            return newResponseBuilder.b(body).c();
        }

        return response;
    }
}
