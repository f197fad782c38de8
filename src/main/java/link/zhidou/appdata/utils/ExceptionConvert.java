/*
 * Turns network-layer errors into ErrBody values by reading a Retrofit error body as text and
 * parsing it with one shared Gson instance. fromResponse works on a Response directly, while
 * fromThrowable sorts a Throwable by type and reads an HttpException's body the same way. Any
 * throwable that fromThrowable cannot convert is rethrown wrapped in a DelegateException.
 */
package link.zhidou.appdata.utils;

import com.google.gson.Gson;

import link.zhidou.appdata.bean.ApiError;
import link.zhidou.appdata.bean.ErrBody;
import link.zhidou.appdata.exception.DelegateException;
import link.zhidou.appdata.exception.DeviceNotLoggedInException;
import link.zhidou.appdata.exception.ErrorBodyException;
import link.zhidou.appdata.exception.IllegalErrorBodyException;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 用来将异常转化成一个 ErrBody 实例
 */
public class ExceptionConvert {

    private static final String TAG = "ExceptionPrint";

    // 保证该 gson 对象在内存中只有一份，解析异常日志体json数据
    private static final Gson gson = new Gson();

    /**
     * 情况如下：
     * <ol>
     *     <li>直接返回 response 中的异常体</li>
     *     <li>response 或其错误体为空，或解析失败的话，抛出 IllegalErrorBodyException 异常</li>
     * </ol>
     */
    public static final ErrBody fromResponse(Response<?> response) throws IllegalErrorBodyException {
        if (response == null || response.errorBody() == null) {
            throw IllegalErrorBodyException.from("response is null");
        }

        try {
            // 直接将错误体转化为了字符串，再将字符串转化为 ErrBody 实体
            String str = response.errorBody().string();
            // Gson returns null for empty input, so an empty error body yields a null ErrBody
            // rather than an exception.
            return gson.fromJson(str, ErrBody.class);
        } catch (Exception ex) {
            // A read failure and a parse failure both end up here and are reported with the same
            // message.
            throw IllegalErrorBodyException.from("gson convert failed.");
        }
    }

    /**
     * 情况如下：
     * <ol>
     *     <li>直接返回一个 ErrorBodyException 的异常错误体</li>
     *     <li>一个 DeviceNotLoggedInException 异常，用来表示设备未登录</li>
     *     <li>
     *         一个 HttpException 异常，若其中的 response 不为空，则返回 response 中的内容，若为空则抛出一个委托异常
     *     </li>
     *     <li>一个 DelegateException 异常，用来表示除开上面的所有异常，其他异常全部当做一个委托异常处理</li>
     * </ol>
     */
    public static final ErrBody fromThrowable(Throwable throwable) throws DelegateException {
        // The order of these checks decides which branch wins if a throwable matches more than one
        // of the types.
        if (throwable instanceof ErrorBodyException) {
            return ErrBody.from(((ErrorBodyException) throwable));
        }

        // Device Not Logged In
        else if (throwable instanceof DeviceNotLoggedInException) {
            return ErrBody.from(ApiError.NOT_LOGGED_IN);
        }

        // Http Exception
        else if (throwable instanceof HttpException) {
            HttpException httpException = ((HttpException) throwable);
            // An HttpException without a response or error body skips this block and reaches the
            // final DelegateException throw.
            if (httpException.response() != null && httpException.response().errorBody() != null) {
                // from response.
                try {
                    final String str = httpException.response().errorBody().string();
                    return gson.fromJson(str, ErrBody.class);
                } catch (Exception e) {
                    // Wraps the original HttpException rather than the read or parse error, so
                    // callers see the HTTP failure itself.
                    throw DelegateException.from(throwable);
                }
            }
        }

        // unknown exception
        throw DelegateException.from(throwable);
    }
}
