package start;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The device's web engine as the start shows it: no page runs, and each URL a web view is asked to
 * load, the app's "javascript:" calls to its page included, is printed as "page <url>".
 */
@Implements(WebView.class)
public class PageShadow extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url) {
        System.out.println("page " + url);
        super.loadUrl(url);
    }
}
