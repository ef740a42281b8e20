/*
 * Unwraps Retrofit responses of the BaseBean envelope into their data and runs the request on an
 * IO thread, delivering results on the Android main thread. A body code of 200 emits the data, or
 * nothing when the data is null. Any other body code, or a non-2xx HTTP status, becomes an error
 * whose message is a JSON object with "code" and "message", which HttpSubscriber parses. retryWhen
 * comes last, so a retry resubscribes the whole chain and sends the request again.
 */
package com.welbevo.stsdk.http.compose;

import com.welbevo.stsdk.http.interfac.BaseBean;
import com.welbevo.stsdk.utils.InnerResourceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * 请求操作符
 * @param <T>
 */

public class InitConvertSchedulers<T> implements ObservableTransformer<Response<BaseBean<T>>, T> {
    @Override
    public ObservableSource<T> apply(Observable<Response<BaseBean<T>>> upstream) {
        // subscribeOn places the request and the flatMap below on an IO thread.
        return upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Function<Response<BaseBean<T>>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Response<BaseBean<T>> response) throws Exception {
                        // isSuccessful is true for HTTP statuses 200 to 299.
                        if (response.isSuccessful()) {
                            // Only a body code of 200 counts as success. An HTTP 2xx reply with
                            // any other code becomes an error. A reply without data completes
                            // with no item, and HttpSubscriber then hands the listener null.
                            if (response.body().getCode() == 200) {
                                return response.body().getData() == null ? Observable.<T>empty() : Observable.just(response.body().getData());
                            } else {
                                // service error
                                int code = response.body().getCode();
                                String msg = response.body().getMsg();
                                try{
                                    // Example: code 1001 with a null msg gives
                                    // {"code":1001,"message":""}.
                                    JSONObject object = new JSONObject();
                                    object.put("code",code);
                                    object.put("message",msg == null ? "" : msg);
                                    return Observable.error(new Throwable(object.toString()));
                                }catch (Exception exception){
                                    // A plain msg cannot be parsed as JSON by HttpSubscriber, so
                                    // it reaches the listener as onError(Throwable).
                                    return Observable.error(new Throwable(msg));
                                }
                            }
                        } else {
                            // The body is not read here. Status 404, for example, gives
                            // {"code":404,"message":<SDK string>}.
                            int code = response.code();
                            JSONObject object = new JSONObject();
                            object.put("code",code);
                            object.put("message", InnerResourceUtils.string_http_not_200());
                            return Observable.error(new Throwable(object.toString()));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread(), true)
                .retryWhen(new RetryWhenNetwork());
    }
}
