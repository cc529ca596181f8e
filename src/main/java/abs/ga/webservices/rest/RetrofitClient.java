/*
 * Builds the REST client from scratch on each call, with nothing cached. A server URL read from
 * the application therefore takes effect on the next request. TLS uses the same SSLConnection
 * factory and trust manager that the SOAP calls install.
 */
package abs.ga.webservices.rest;

import abs.ga.GarmentAssistantApp;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static final int WS_CONNECT_TIMEOUT = 5;
    private static final int WS_WRITE_TIMEOUT = 5;
    /**
     * Unlike the other two timeouts, this value is in milliseconds, so 10000 means 10 seconds.
     */
    private static final int WS_READ_TIMEOUT = 10000;

    private RetrofitClient() {
    }
    private static OkHttpClient getOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(WS_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WS_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(WS_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new BasicAuthInterceptor("", ""))
                .sslSocketFactory(SSLConnection.getSocketFactory(), SSLConnection.getTrustManager())
                .build();
    }

    private static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(GarmentAssistantApp.getServerURL())
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient()
                        .create()))
                .build();
    }

    public static ApiRestService getApiRestService() {
        return getRetrofit().create(ApiRestService.class);
    }

    public static Call<String> testConnection() {
        return getRetrofit().create(ApiRestService.class).testConnection(GarmentAssistantApp.getWSPath());
    }
}
