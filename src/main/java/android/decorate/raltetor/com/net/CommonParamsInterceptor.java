/*
 * Rewrites each intercepted OkHttp request before passing it on. Subclass-supplied headers are
 * appended, and GET queries or POST form bodies get extra subclass parameters plus a computed sign
 * parameter. Signing gathers the parameters as key=value strings, sorts them, and prefixes the
 * sign key constant and an expiry in seconds. It then hashes the result and keeps a slice of the
 * hash with the expiry appended. The three abstract getters are called per request, and a null or
 * empty return skips the matching step.
 */
package android.decorate.raltetor.com.net;

import android.decorate.raltetor.com.utils.RunTimeConstant;
import android.net.Uri;

import com.raltetor.base.common.utils.EncryptUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class CommonParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();

        final Request.Builder requestBuilder = originalRequest.newBuilder();
        final Headers.Builder headers = originalRequest.headers().newBuilder();
        Map<String, String> headerParamMap = getHeaderMap();
        // Headers.Builder.add appends, so a name already on the request ends up with two values
        // rather than being replaced.
        if (headerParamMap != null && !headerParamMap.isEmpty()) {
            for (Map.Entry<String, String> element : headerParamMap.entrySet()) {
                headers.add(element.getKey(), element.getValue());
            }
            // This replaces the request's header set with the original headers plus the added
            // ones, and only runs when there are entries.
            requestBuilder.headers(headers.build());
        }


        // get params
        if ("GET".equals(originalRequest.method())) {
            final HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder();
            Map<String, String> paramMap = getQueryParamMap();

            // With no subclass parameters the GET is sent unsigned, even if its URL already has a
            // query.
            if (paramMap != null && !paramMap.isEmpty()) {
                for (Map.Entry<String, String> element : paramMap.entrySet()) {
                    urlBuilder.addQueryParameter(element.getKey(), element.getValue());
                }
                // The original URL's own parameters are written into the map getQueryParamMap
                // returned, overwriting same-named subclass entries, so the sign covers both sets
                // and that map must be mutable.
                paramMap.putAll(parseQueryParams(originalRequest.url().url().toString()));
                urlBuilder.addQueryParameter("sign", getSign(paramMap));
                requestBuilder.url(urlBuilder.build());
            }
        } else if ("POST".equals(originalRequest.method())) {
            RequestBody requestBody = originalRequest.body();
            // Only form bodies are rewritten; other POST bodies go through with just the header
            // change, as do methods other than GET and POST.
            if (requestBody != null && requestBody instanceof FormBody) {

                FormBody oldFormBody = (FormBody) requestBody;
                Map<String,String> formBodyParams = new HashMap<>();
                for (int i = 0, size = oldFormBody.size(); i < size; i++) {
                    formBodyParams.put(oldFormBody.name(i),oldFormBody.value(i));
                }

                Map<String, String> formBodyParamMap = getFormBodyParamMap();
                // A null map leaves the body untouched and unsigned, while an empty map still
                // rebuilds the body and adds a sign.
                if(formBodyParamMap != null){
                    // Subclass values replace form fields of the same name, and the rebuilt body
                    // follows HashMap order, not the original field order.
                    formBodyParams.putAll(formBodyParamMap);
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    for (Map.Entry<String, String> element : formBodyParams.entrySet()) {
                        formBuilder.add(element.getKey(), element.getValue());
                    }
                    formBuilder.add("sign",getSign(formBodyParams));
                    requestBuilder.method(originalRequest.method(),formBuilder.build());

                }
            }

        }

        return chain.proceed(requestBuilder.build());
    }


    private String getSign(FormBody formBody) {
        List<String> arrayList = new ArrayList<>();
        for (int i = 0; i < formBody.size(); i++) {
            if (!formBody.name(i).equals("sign")) {
                arrayList.add(String.format("%s=%s", formBody.name(i), formBody.value(i)));
            }
        }
        return getSign(arrayList);
    }

    private String getSign(Map<String, String> queryParamMap) {
        List<String> arrayList = new ArrayList<>();
        for (Map.Entry<String, String> element : queryParamMap.entrySet()) {
            arrayList.add(String.format("%s=%s", element.getKey(), element.getValue()));
        }

        return getSign(arrayList);
    }

    // Sorted "key=value" pairs, prefixed with the sign key and an expiry time, MD5-hashed; the expiry is appended
    private String getSign(List<String> arrayList) {
        Collections.sort(arrayList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        // Seconds since the epoch, shifted by the SYNCH_TIMESTAMP offset in milliseconds, plus
        // 300: a shifted time of 12,345,678 ms gives 12,345 + 300 = 12,645, since the fraction is
        // dropped.
        long expiry = (System.currentTimeMillis() + RunTimeConstant.SYNCH_TIMESTAMP) / 1000 + 300;
        // With pairs b=2 and a=1, after sorting this reads SIGN_KEY&12645&a=1&b=2, and an empty
        // list leaves a trailing &.
        String desc = RunTimeConstant.SIGN_KEY + "&" + expiry + "&" + join(arrayList.toArray(), "&");
        // The string is URL-decoded before hashing and characters 12 to 19 of the encrypt output
        // are kept, so the sign is those 8 characters followed by the expiry digits.
        String originSigned = EncryptUtil.encrypt(Uri.decode(desc), "MD5").substring(12, 20) + expiry;
        return originSigned;
    }

    //    数组拼接
    public static String join(Object[] array, String separator) {
        return array == null ? null : join(array, separator, 0, array.length);
    }

    //    数组拼接
    public static String join(Object[] array, String separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        } else {
            // A null separator joins the items with nothing between them.
            if (separator == null) {
                separator = "";
            }

            int noOfItems = endIndex - startIndex;
            // An empty or reversed range gives an empty string, not null.
            if (noOfItems <= 0) {
                return "";
            } else {
                StringBuilder buf = new StringBuilder(noOfItems * 16);

                // Null elements add nothing but still get separators: a, null, c joined with &
                // gives a&&c.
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

    /**
     * 从url中获取参数
     */
    public Map<String, String> parseQueryParams(String str) {
        // A URL without a query gives an empty map, never null.
        Map<String, String> mapRequest = new HashMap<String, String>();
        String strUrlParam = queryString(str);
        if (strUrlParam == null) {
            return mapRequest;
        }

        String[] arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            // Each piece is split on = and only its first two parts are used. A bare key maps to
            // the empty string, empty pieces from && are skipped, and a repeated key keeps its
            // last value.
            String[] arrSplitEqual = strSplit.split("[=]");

            if (arrSplitEqual.length > 1) {
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                if (!"".equals(arrSplitEqual[0])) {
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    /**
     * Returns the text between the first and second ? of the trimmed URL, or null when there is
     * none; a URL ending in ? also gives null because split drops trailing empty parts.
     */
    private static String queryString(String strURL) {
        String strAllParam = null;
        String[] arrSplit = null;

        strURL = strURL.trim();

        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[1] != null) {
                    strAllParam = arrSplit[1];
                }
            }
        }

        return strAllParam;
    }


    /**
     * Called for each form POST; returning null skips body rewriting and signing.
     */
    public abstract Map<String, String> getFormBodyParamMap();

    /**
     * Entries are appended as headers on each request; null or empty adds none.
     */
    public abstract Map<String, String> getHeaderMap();

    /**
     * Added to each GET query; returning null or empty sends the GET unchanged apart from headers.
     */
    public abstract Map<String, String> getQueryParamMap();


}
