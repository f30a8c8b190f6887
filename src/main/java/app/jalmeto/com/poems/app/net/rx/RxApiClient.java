/*
 * Creates Retrofit services whose methods can return RxJava 2 types carrying the raw response
 * text. It uses the same default host and OkHttpClient settings as ApiClient, with its own lazily
 * built builder.
 */
package app.jalmeto.com.poems.app.net.rx;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RxApiClient {

    /**
     * Shared by every createService call once set.
     */
    private static Retrofit.Builder builder;

    private static Retrofit.Builder builderB;

    private static Retrofit.Builder builderC;

    public static <S> S createService(Class<S> serviceClass) {

        if (builder == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);

            OkHttpClient client = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true).connectTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .build();
            builder = new Retrofit.Builder()
                    .baseUrl(System.getProperty("poems.api.base", "https://app.gushiwen.org/"))
                    .client(client);
        }

        // The RxJava2 adapter lets methods return Flowable, and the string converter turns bodies
        // into String. A new Retrofit is built each call.
        Retrofit retrofit = builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(StringConverterFactory.getInstance()).build();
        return retrofit.create(serviceClass);
    }
}
