/*
 * Declares the poem-type endpoint, a form-encoded POST whose map entries become fields and whose
 * body arrives as a Flowable<String>.
 */
package app.jalmeto.com.poems.app.net.rx;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PoemTypeService {
    @FormUrlEncoded
    @POST("api/shiwen/type.aspx")
    Flowable<String> getPoemTypes(@FieldMap Map<String, Object> params);
}
