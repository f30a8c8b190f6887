/*
 * Creates Retrofit service proxies whose methods return raw Call<ResponseBody>, since no converter
 * or call adapter is added.
 */
package app.jalmeto.com.poems.app.net.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class ApiClient {

    /**
     * Created lazily on the first createService call and shared by every later call.
     */
    private static Retrofit.Builder builder;

    private static Retrofit.Builder legacyBuilder;

    public static <S> S createService(Class<S> serviceClass) {

        if (builder == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // Level NONE means the interceptor is attached but logs nothing.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);

            OkHttpClient client = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true).connectTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .build();
            builder = new Retrofit.Builder()
                    .baseUrl(System.getProperty("poems.api.base", "https://app.gushiwen.org/"))
                    .client(client);
        }

        // Builds a fresh Retrofit per call, but all of them share the one OkHttpClient.
        Retrofit retrofit = builder.build();
        return retrofit.create(serviceClass);
    }


}
