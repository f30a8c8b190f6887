/*
 * Retrofit converter factory that serves only String return types, reading the whole response body
 * as text through a single shared converter.
 */
package app.jalmeto.com.poems.app.net.rx;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactory extends Converter.Factory {

    public static final StringConverterFactory INSTANCE = new StringConverterFactory();

    public static StringConverterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Matches only the exact String class. Returning null tells Retrofit this factory does not
        // handle the type, so another factory is tried or the call setup fails.
        if (type == String.class) {
            return StringBodyConverter.INSTANCE;
        } else {
            return null;
        }
    }

    static class StringBodyConverter implements Converter<ResponseBody, String> {

        public static final StringBodyConverter INSTANCE = new StringBodyConverter();

        @Override
        public String convert(ResponseBody value) throws IOException {
            // string() reads the full body into memory, decodes it with the charset from
            // Content-Type (UTF-8 by default) and closes the body.
            return value.string();
        }
    }
}
