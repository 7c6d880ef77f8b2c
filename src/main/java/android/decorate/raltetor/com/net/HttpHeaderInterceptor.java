/*
 * Rewrites each outgoing OkHttp request in the chain. A form body is rebuilt with the caller's
 * fields first, then device, app, time and login fields from RunTimeConstant and LoginUtil, then a
 * "sign" that getSign computes over all of those fields. RunTimeConstant is initialised on the
 * first request that finds it unset, so its static values are ready before they are read. getSign
 * sorts "name=value" pairs, puts a key and a time in front, hashes the text and appends the time.
 * The join helpers build the "&"-separated string that gets hashed.
 */
package android.decorate.raltetor.com.net;

import android.content.Context;
import android.decorate.raltetor.com.utils.LoginUtil;
import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.net.Uri;
import android.text.TextUtils;

import com.raltetor.base.common.utils.EncryptUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds device, app and login fields and a signature to every request whose body() is a FormBody. A
 * MultipartBody is passed back in unchanged, without those fields or a sign. Any other request
 * goes out as built.
 */
public class HttpHeaderInterceptor implements Interceptor {

    /**
     * Used for the lazy RunTimeConstant setup and for the LoginUtil lookups on every form request.
     */
    private Context context;

    public HttpHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The null check on this static field decides whether the static values must first be
        // filled from the context; without it, the fields added below could be read before they
        // are set.
        if (RunTimeConstant.flagCleanMemoryObj == null) {
            RunTimeConstant.init(context);
        }
        // The builder copies the URL, headers and method of the original request; only the body is
        // replaced below.
        Request.Builder builder = request.newBuilder();
        if (request.body() instanceof FormBody) {
            FormBody.Builder newFormBody = new FormBody.Builder();
            FormBody oidFormBody = (FormBody) request.body();
            // Copies the caller's fields first and in their order, so the added fields follow
            // them. FormBody.Builder keeps duplicates, so a caller field with the same name as an
            // added one is sent twice.
            for (int i = 0; i < oidFormBody.size(); i++) {
                newFormBody.add(oidFormBody.name(i), oidFormBody.value(i));
            }

            newFormBody.add("imei", RunTimeConstant.DEVICE_IMEI);
            newFormBody.add("android_id", RunTimeConstant.DEVICE_ANDROIDID);
            newFormBody.add("wlan_address", RunTimeConstant.ANDROID_MAC_ID);
            // This is in milliseconds, unlike the seconds-based time that getSign appends to the
            // sign.
            newFormBody.add("timestamp", String.valueOf(System.currentTimeMillis()));
            newFormBody.add("app_identifier", RunTimeConstant.APP_IDENTIFIER);
            newFormBody.add("app_version", RunTimeConstant.APP_VERSION);
            newFormBody.add("app_server_version", RunTimeConstant.SERVER_VERSION);
            newFormBody.add("device_model", RunTimeConstant.DEVICE_MODEL);
            newFormBody.add("system_name", RunTimeConstant.ROM_NAME);
            newFormBody.add("system_version", RunTimeConstant.ROM_VERSION);
            newFormBody.add("os_name", RunTimeConstant.OS_NAME);
            newFormBody.add("os_version", RunTimeConstant.OS_VERSION);
            newFormBody.add("net_type", RunTimeConstant.NET_TYPE);
            newFormBody.add("app_name", RunTimeConstant.APP_NAME);
            // wj_uid is only sent for a logged-in user and auth_token only when the token is
            // non-empty, so the signed field set differs between logged-in and anonymous requests.
            if (LoginUtil.isUserLogin(context)) {
                newFormBody.add("wj_uid", LoginUtil.getUserId(context));
            }
            newFormBody.add("android_mac_id", RunTimeConstant.ANDROID_MAC_ID);
            newFormBody.add("device_uuid", RunTimeConstant.DEVICE_IMEI);
            if (!TextUtils.isEmpty(LoginUtil.getAppToken(context))) {
                newFormBody.add("auth_token", LoginUtil.getAppToken(context));
            }

            // The body is built once to sign it and again with the sign appended. The sign is
            // added last so that it is not part of its own input.
            newFormBody.add("sign", getSign(newFormBody.build()));
            builder.method(request.method(), newFormBody.build());

        } else if (request.body() instanceof MultipartBody) {
            MultipartBody oridMultiPart = (MultipartBody) request.body();
            builder.method(request.method(), oridMultiPart);

        }
        // Requests with any other body type, or with no body, still go through builder.build(),
        // which is an unchanged copy.
        Response response = chain.proceed(builder.build());

        return response;
    }

    /**
     * Returns an eight-character slice of the digest followed by the decimal time. For example,
     * slice "abcdefgh" and time 2015 give "abcdefgh2015".
     */
    private String getSign(FormBody formBody) {
        List<String> params = new ArrayList<>();
        for (int i = 0; i < formBody.size(); i++) {
            //参数提交时不作签名的参数
            if (!formBody.name(i).equals("sign")&& !formBody.encodedName(i).equals("user_update_img")) {
                // name() and value() give the decoded forms, so the hashed text matches what the
                // caller supplied rather than the URL-encoded wire text.
                params.add(String.format("%s=%s", formBody.name(i), formBody.value(i)));
            }
        }
        //字段名称排序
        Collections.sort(params, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // This is plain String order on the whole "name=value" text, so "a=2" sorts before
                // "ab=1" because '=' (61) is below 'b' (98).
                return o1.compareTo(o2);
            }
        });
        // The time is in seconds plus 15: at 2,000,000 ms, 2,000 s gives a time of 2015. The same
        // value is both hashed and appended to the sign, so the two always match.
        long time = 15 + System.currentTimeMillis() / 1000;
        //签名
        String s = RunTimeConstant.SIGN_KEY + "&" + time + "&" + join(params.toArray(), "&");
        // Key, time and sorted pairs are joined by "&", percent-decoded with Uri.decode and hashed
        // in EncryptUtil's "MD5" mode. Characters 12 to 19 of the result are kept, and a result
        // shorter than 20 characters would throw.
        String sign = EncryptUtil.encrypt(Uri.decode(s), "MD5").substring(12, 20);
        return sign + time;

    }

    /**
     * Joins every element of the array; a null array gives null rather than an empty string.
     */
    public static String join(Object[] array, String separator) {
        if (array == null) {
            return null;
        } else {
            return join(array, separator, 0, array.length);
        }
    }

    /**
     * Joins the elements from startIndex up to, but not including, endIndex. Null elements add no
     * text but still get a separator, so {"a", null, "b"} with "&" gives "a&&b".
     */
    public static String join(Object[] array, String separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        } else {
            if (separator == null) {
                separator = "";
            }

            // An empty or reversed range returns "" before any array access. Indices outside the
            // array are not checked and would throw.
            int bufSize = endIndex - startIndex;
            if (bufSize <= 0) {
                return "";
            } else {
                // Presizes the buffer at 16 characters per element, so 3 elements give a capacity
                // of 48; the builder still grows if the text is longer.
                bufSize *= 16;
                StringBuilder buf = new StringBuilder(bufSize);

                for (int i = startIndex; i < endIndex; ++i) {
                    if (i > startIndex) {
                        buf.append(separator);
                    }

                    if (array[i] != null) {
                        buf.append(array[i]);
                    }
                }

                return buf.toString();
            }
        }
    }
}
