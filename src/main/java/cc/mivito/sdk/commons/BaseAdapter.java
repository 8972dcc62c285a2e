/*
 * Builds Retrofit service proxies over OkHttp clients that share one Gson instance and a
 * header-adding interceptor, and runs their calls synchronously. Callers create a proxy with
 * build, then pass each Call to okHttpCall. okHttpCall returns the parsed body on HTTP 200, or a
 * fresh result object carrying the HTTP status, or -1 on an I/O failure. The user agent is static
 * and shared by all clients.
 */
package cc.mivito.sdk.commons;

import cc.mivito.sdk.commons.serializer.GsonDateSerializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Version;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 基类
 *
 */
public class BaseAdapter {

    private final static Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new GsonDateSerializer())
            .setDateFormat(DateFormat.LONG)
            .create();

    /**
     * Captured once at class load, so later changes to the JVM default locale do not alter the
     * Accept-Language header or the language of the network error message.
     */
    private final static Locale locale = Locale.getDefault();
    private final static String USER_AGENT;
    /**
     * Optional override set through setUserAgent. The interceptor reads it on every request, so a
     * change also reaches clients already built, and null falls back to USER_AGENT.
     */
    private static String userAgent;
    private String appId;
    private String openId;

    static {
        USER_AGENT = String.format("%s, %d (%s; JDK_%s)",
                "AONICloud-SDK/1.3.12", 20180608, Version.userAgent(), System.getProperty("java.version"));
    }

    /**
     * Each call creates a new OkHttpClient and Retrofit instance. Retrofit requires baseUrl to end
     * with a slash.
     */
    public <T> T build(String baseUrl, Class<T> tClass, long timeout, TimeUnit timeUnit) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(genericClient(timeout, timeUnit))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(tClass);
    }

    /**
     * A timeout of 0 selects the defaults in genericClient: 30 s connect, 50 s read and 2 min
     * write.
     */
    public <T> T build(String baseUrl, Class<T> tClass) {
        return build(baseUrl, tClass, 0, TimeUnit.SECONDS);
    }

    /**
     * @param timeout  超时
     * @param timeUnit 超时单位
     */
    public static OkHttpClient genericClient(long timeout, TimeUnit timeUnit) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // addHeader appends rather than replaces, so headers already on the request are
                // kept alongside these. With locale zh_CN the Accept-Language value is "zh,zh-CN".
                Request request = chain.request()
                        .newBuilder()
                        .addHeader("Cache-Control", "max-age=15")
                        .addHeader("Accept-Language", String.format("%s,%s-%s", locale.getLanguage(), locale.getLanguage(), locale.getCountry()))
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .addHeader("Accept", "application/json;")
                        .addHeader("User-Agent", userAgent == null ? USER_AGENT : userAgent)
                        .build();
                return chain.proceed(request);
            }
        });
        // A positive timeout applies the same value to connect, read and write; zero or a negative
        // value keeps the fixed defaults below.
        if (timeout > 0) {
            builder.connectTimeout(timeout, timeUnit)
                    .readTimeout(timeout, timeUnit)
                    .writeTimeout(timeout, timeUnit);
        } else {
            builder.connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(50, TimeUnit.SECONDS)
                    .writeTimeout(2, TimeUnit.MINUTES);
        }
        return builder.build();
    }

    /**
     * resultClass needs an accessible no-argument constructor. If creating it fails, the stack
     * trace is printed and result stays null.
     */
    public <T extends BaseResult> T okHttpCall(Call<T> call, Class<T> resultClass) {
        T result = null;
        try {
            retrofit2.Response<T> response = call.execute();
            // Only status 200 with a body counts as success. A 404, for example, yields a new
            // result with code 404 and msg "HTTP Status Code 404".
            if (200 == response.code() && response.body() != null) {
                result = response.body();
            } else {
                try {
                    result = resultClass.newInstance();
                    result.setCode((long) response.code());
                    result.setMsg("HTTP Status Code " + response.code());
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            try {
                result = resultClass.newInstance();
                result.setCode(-1L);
                result.setMsg(locale.getLanguage().startsWith("zh") ? "网络开小差" : "network is not stable");
            } catch (InstantiationException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        // Throws NullPointerException when result is null, for example when instantiation failed.
        if (result.getCode() != 0) {
            // Any non-zero code, including the HTTP-status and -1 cases above, is echoed to
            // standard output as a JSON-like line.
            System.out.println(String.format("{\"code\": %d, \"msg\": \"%s\"}", result.getCode(), result.getMsg()));
        }
        return result;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * Returns this so calls can be chained; setAppId works the same way.
     */
    public BaseAdapter setOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public BaseAdapter setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public static void setUserAgent(String userAgent) {
        BaseAdapter.userAgent = userAgent;
    }

    public static String getDefaultUserAgent() {
        return USER_AGENT;
    }
}
