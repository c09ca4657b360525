// Stand-in for the web cache library (not served here): keeps static web resources (scripts,
// styles, images, fonts) fetched once in memory and answers later requests for them from there.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString());
    }

    /** Null lets the WebView load the URL itself: pages and anything not static. */
    public WebResourceResponse interceptRequest(String url) {
        String mime = mimeOf(url);
        if (mime == null) {
            return null;
        }
        // Unlike the library, which caches through an HTTP client with a disk cache, this stub
        // keeps each body only in memory for the life of the process, with no expiry. It fetches
        // with a bare connection that sends none of the page request's headers.
        byte[] body = cache.get(url);
        if (body == null) {
            body = fetch(url);
            if (body == null) {
                return null;
            }
            cache.put(url, body);
        }
        return new WebResourceResponse(mime, "UTF-8", new ByteArrayInputStream(body));
    }

    private static String mimeOf(String url) {
        String path = url.replaceAll("[?#].*$", "").toLowerCase();
        if (path.endsWith(".js")) return "application/javascript";
        if (path.endsWith(".css")) return "text/css";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".gif")) return "image/gif";
        if (path.endsWith(".woff") || path.endsWith(".ttf")) return "font/" + path.substring(path.lastIndexOf('.') + 1);
        return null;
    }

    private static byte[] fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
