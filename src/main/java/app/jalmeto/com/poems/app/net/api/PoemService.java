/*
 * Declares the form-encoded POST endpoints for poems, books, famous sentences and search. Each
 * call returns the unparsed response body. Detail-style calls send an int id and a token as form
 * fields. List and search calls send every entry of the supplied map as a field, and Retrofit
 * rejects a null key or value there.
 */
package app.jalmeto.com.poems.app.net.api;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PoemService {

    /**
     * Each relative path is resolved against the base URL set in ApiClient.
     */
    @FormUrlEncoded
    @POST("api/shiwen/view.aspx")
    Call<ResponseBody> getPoemDetail(@Field("id") int id, @Field("token") String token);

    @FormUrlEncoded
    @POST("api/guwen/bfanyi.aspx")
    Call<ResponseBody> getBookTranslation(@Field("id") int id, @Field("token") String token);

    @FormUrlEncoded
    @POST("api/guwen/bshangxi.aspx")
    Call<ResponseBody> getBookAnnotation(@Field("id") int id, @Field("token") String token);

    @FormUrlEncoded
    @POST("api/shiwen/fanyi.aspx")
    Call<ResponseBody> getPoemTranslation(@Field("id") int id, @Field("token") String token);

    @FormUrlEncoded
    @POST("api/shiwen/shangxi.aspx")
    Call<ResponseBody> getPoemAnnotation(@Field("id") int id, @Field("token") String token);

    /**
     * Paging or filter keys are supplied by the caller in the map, not fixed here.
     */
    @FormUrlEncoded
    @POST("api/mingju/Default.aspx")
    Call<ResponseBody> getFamousSentences(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/guwen/book.aspx")
    Call<ResponseBody> getBookDetail(@Field("id") int id, @Field("token") String token);

    @FormUrlEncoded
    @POST("api/guwen/Default.aspx")
    Call<ResponseBody> listBooks(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/guwen/bookv.aspx")
    Call<ResponseBody> getBookVolume(@Field("id") int id, @Field("token") String token);

    @FormUrlEncoded
    @POST("api/search.aspx")
    Call<ResponseBody> search(@FieldMap Map<String, Object> params);

}
