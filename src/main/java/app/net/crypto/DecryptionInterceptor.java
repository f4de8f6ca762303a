/*
 * Replaces the body of each successful response with AesCrypto.decrypt applied to the whole body
 * text. It keeps the original Content-Type, or uses application/json when that header is missing
 * or empty. Non-2xx responses pass through unchanged. Decryption failure becomes an IOException,
 * which the caller receives as a request failure.
 */
package app.net.crypto;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An OkHttp interceptor for decrypting the network responses with the strategy provided
 */
public class DecryptionInterceptor implements Interceptor {

    public final AesCrypto aesCrypto;


    /**
     * @param aesCrypto The {@link AesCrypto} to use for decrypting the responses
     */
    public DecryptionInterceptor(AesCrypto aesCrypto) {
        this.aesCrypto = aesCrypto;
    }


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final Response response = chain.proceed(chain.request());



        // isSuccessful is true only for status codes from 200 to 299.
        if (response.isSuccessful()) {
            final Response.Builder newResponseBuilder = response.newBuilder();
            String contentType = response.header("Content-Type");

            if (TextUtils.isEmpty(contentType)) {
                contentType = "application/json";
            }

            // string() reads the whole body and closes it, so the original body cannot be reused;
            // the new body built below replaces it.
            final String encryptedJson = response.body().string();
            String decryptedJson = null;
            if(aesCrypto == null) {
                throw new IllegalArgumentException("No decryption strategy!");
            }
            try {
                decryptedJson = aesCrypto.decrypt(encryptedJson);
            } catch(Exception e) {
                e.printStackTrace();
                // Wrapping the error in IOException lets it pass through intercept, which declares
                // only IOException.
                throw new IOException("The reply could not be decrypted", e);
            }

            // MediaType.get throws IllegalArgumentException if the Content-Type header is
            // malformed.
            final ResponseBody body = ResponseBody.create(MediaType.get(contentType), decryptedJson);
            return newResponseBuilder.body(body).build();
        }

        return response;
    }
}
