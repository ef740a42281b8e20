/*
 * Retry policy for retryWhen. Each upstream error is paired with its 1-based attempt number. A
 * connect or socket timeout, or a TimeoutException, on attempts up to count waits on a growing
 * timer, and the timer's emission makes retryWhen resubscribe. A timeout error on the last
 * attempt, or any other error, is turned into a readable message from the SDK string resources,
 * falling back to English, and ends the stream. With the defaults the two waits are 3000 ms and
 * 6000 ms.
 */
package com.welbevo.stsdk.http.compose;

import android.app.Activity;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.stnts.xq.log.android.StntsLog;
import com.welbevo.stsdk.opensdk.common.ResourceUtil;
import com.welbevo.stsdk.opensdk.platform.STSDK;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The index range is built inside apply, so each retryWhen subscription counts its attempts from
 * 1.
 */
public class RetryWhenNetwork implements Function<Observable<? extends Throwable>, Observable<?>> {
    /**
     * Number of retries, so at most count + 1 attempts are made.
     */
    private int count ;
    /**
     * Wait in milliseconds before the first retry.
     */
    private long delay ;
    /**
     * Extra milliseconds added to the wait for each later retry.
     */
    private long increaseDelay ;

    public RetryWhenNetwork(){
        count = 2;
        delay = 3000;
        increaseDelay = 3000;
    }

    public RetryWhenNetwork(int count, long delay, long increaseDelay) {
        this.count = count;
        this.delay = delay;
        this.increaseDelay = increaseDelay;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> observable) throws Exception {
        // range(1, count + 1) emits 1..count+1, for example 1, 2, 3 when count is 2, so the nth
        // error is paired with n.
        return observable.zipWith(Observable.range(1, count + 1), new BiFunction<Throwable, Integer, Wrapper>() {
            @Override
            public Wrapper apply(Throwable throwable, Integer index) throws Exception {
                return new Wrapper(throwable, index);
            }
        })
                .flatMap(new Function<Wrapper, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Wrapper wrapper) throws Exception {
                        // Once retries are spent, a further network failure is reported as a
                        // connect timeout; any other failure is handed on as below.
                        if (wrapper.index > count && (wrapper.throwable instanceof ConnectException
                                || wrapper.throwable instanceof SocketTimeoutException
                                || wrapper.throwable instanceof TimeoutException)) {
                            return Observable.error(new Throwable(getErrorMsg("sdk_net_connect_timeout","Connect Server Timeout,Try Again Later")));
                        }
                        if ((wrapper.throwable instanceof ConnectException
                                || wrapper.throwable instanceof SocketTimeoutException
                                || wrapper.throwable instanceof TimeoutException) && wrapper.index < count + 1) {
                            Log.e("NET","RetryWhenNetwork：重新連接中"+wrapper.index);
                            StntsLog.getInstance().log("RetryWhenNetwork：重新連接中"+wrapper.index);
                            // The wait is delay + (index - 1) * increaseDelay: with the defaults,
                            // 3000 ms for index 1 and 6000 ms for index 2.
                            return Observable.timer(delay + (wrapper.index - 1) * increaseDelay, TimeUnit.MILLISECONDS);
                        }
                        Log.e("NET","RetryWhenNetwork：拋出異常 -> "+wrapper.throwable);
                        StntsLog.getInstance().log("RetryWhenNetwork：拋出異常 -> "+wrapper.throwable);
                        if(wrapper.throwable instanceof ConnectException){
                            return Observable.error(new Throwable(getErrorMsg("sdk_net_connect_timeout","Connect Server Timeout,Try Again Later")));
                        }else if(wrapper.throwable instanceof UnknownHostException ){
                            return Observable.error(new Throwable(getErrorMsg("sdk_net_work_error","NetWork DisConnected")));
                        }else if(wrapper.throwable instanceof  SocketTimeoutException){
                            return Observable.error(new Throwable(getErrorMsg("sdk_net_connect_timeout","Connect Server Timeout,Try Again Later")));
                        }else if( wrapper.throwable instanceof  JsonSyntaxException || wrapper.throwable instanceof IllegalStateException){
                            return Observable.error(new Throwable(getErrorMsg("sdk_api_data_parse_error","Data Parse Error")));
                        }
                        // Any other throwable, including the JSON code errors from
                        // InitConvertSchedulers, passes through unchanged so HttpSubscriber can
                        // decode it.
                        return Observable.error(wrapper.throwable);
                    }
                });
    }

    /**
     * Looks up the string resource resName through the SDK's current Activity; a null Activity or
     * any exception in the lookup returns defaultS.
     */
    private String getErrorMsg(String resName, String defaultS) {
        try {
            Activity mContext = STSDK.getInstance().getContext();
            if(mContext != null){
                return ResourceUtil.getString(mContext, resName);
            }
        }catch (Exception e){

        }
        return defaultS;

    }

    /**
     * Pairs an error with its attempt number for the flatMap above.
     */
    private class Wrapper {
        private int index ;
        private Throwable throwable ;

        Wrapper(Throwable throwable, int index) {
            this.index = index ;
            this.throwable = throwable ;
        }
    }
}
