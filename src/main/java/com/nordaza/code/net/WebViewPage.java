/*
 * Maps a page number to the web page address for the current app build. Cases 0 to 3 each set a
 * default address, then pick a variant from DomainSwitch.APPID when it is "4096" or "8192". Any
 * other APPID keeps that case's default, and any other page number returns the product site
 * address.
 */
package com.nordaza.code.net;

import com.nordaza.code.debug.DomainSwitch;
import com.nordaza.code.util.CheckUtil;

public class WebViewPage {

    private static WebViewPage webViewPage = null;

    private WebViewPage() {

    }

    /**
     * Lazy singleton; the class holds no state, so the instance only gives callers a shared entry
     * point.
     */
    public static synchronized WebViewPage getInstance() {
        if (CheckUtil.isEmpty(webViewPage)) {
            webViewPage = new WebViewPage();
        }
        return webViewPage;
    }

    /**
     * As the addresses show, 3 is the beginner guide, 1 the policy page, 0 the about page and 2
     * the problem page. Each case calls DomainSwitch.instance() before it reads APPID.
     */
    public String getWebUrl(int url) {
        String webUrl = "http://www.product-site.example/";
        switch (url) {
            case 3:
                webUrl = "http://www.app-site.example/bei-jing-ban-xin-shou-zhi-nan.html";
                DomainSwitch.instance();
                // For example, APPID "8192" with page 3 gives the second guide address, while an
                // unmatched APPID keeps the first, which is the same as the "4096" result.
                switch (DomainSwitch.APPID) {
                    case "4096":
                        webUrl = "http://www.app-site.example/bei-jing-ban-xin-shou-zhi-nan.html";
                        break;
                    case "8192":
                        webUrl = "http://www.app-site.example/zhang-shang-xin-biao-zhun-xin-shou-zhi-nan.html";
                        break;
                }
                break;
            case 1:
                webUrl = "http://events.app-site.example/all/xbz-policy.html";
                DomainSwitch.instance();
                switch (DomainSwitch.APPID) {
                    case "4096":
                        webUrl = "http://events.app-site.example/all/policy.html";
                        break;
                    case "8192":
                        webUrl = "http://events.app-site.example/all/xbz-policy.html";
                        break;
                }
                break;
            case 0:
                webUrl = "http://events.app-site.example/all/xbz-about.html";
                DomainSwitch.instance();
                switch (DomainSwitch.APPID) {
                    case "4096":
                        webUrl = "http://events.app-site.example/all/bj-about.html";
                        break;
                    case "8192":
                        webUrl = "http://events.app-site.example/all/xbz-about.html";
                        break;
                }
                break;
            case 2:
                webUrl = "http://events.app-site.example/all/xbz-problem.html";
                DomainSwitch.instance();
                switch (DomainSwitch.APPID) {
                    case "4096":
                        webUrl = "http://events.app-site.example/all/bj-problem.html";
                        break;
                    case "8192":
                        webUrl = "http://events.app-site.example/all/xbz-problem.html";
                        break;
                }
                break;
        }
        return webUrl;
    }

}
