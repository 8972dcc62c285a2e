/*
 * Shows a web page taken from the intent: init reads the "url" and "title" extras and picks the
 * layout, initViews sets the title and enables JavaScript and DOM storage, and initEvents hooks
 * the clients and loads the page. With no url extra, the view stays blank. The back key walks the
 * page history, the back image closes the screen with a slide, and onDestroy releases the WebView.
 */
package cc.mivito.ausdom.base;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.mivito.klqlock.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * In-app page (FAQ, terms, help): shows the extra "url" under the extra "title". Links open in the
 * same view, and back steps through the pages before closing the screen.
 */
public class WebViewActivity extends BaseActivity {
    @ViewInject(R.id.texttviewtitle)
    private TextView tvTitle;
    @ViewInject(R.id.web_view)
    private WebView webView;
    @ViewInject(R.id.web_progress)
    private ProgressBar progressBar;

    private String url;
    private String title;

    @Override
    protected void init() {
        layoutId = R.layout.activity_web_view;
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initViews() {
        tvTitle.setText(title);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    protected void initEvents() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading tells the WebView the link was handled, so it opens
                // here instead of in an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar stays visible while loading and is removed from the layout at 100.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while there is history; on the first page the default handling
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy so the WebView's resources are freed with the screen.
        webView.destroy();
        super.onDestroy();
    }

    @OnClick({R.id.imageback})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.imageback:
                finish();
                // Called right after finish so the closing uses the slide-out animation instead of
                // the default one.
                overridePendingTransition(R.anim.left_in, R.anim.left_out);
                break;
        }
    }
}
