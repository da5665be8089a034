package com.torbelix.xwalk.refactor;

/**
 * Mutable pair of a URL and its transition type. Each setter replaces one value independently.
 */
public class RewriteUrlValue {

    private void nativeInit(String url , int transitionType) {
        this.url = url;
        this.transitionType = transitionType;
    }

    public int getTransitionType() {
        return transitionType;
    }

    public String getUrl() {
        return url;
    }

    public void setTransitionType(int transitionType) {
        this.transitionType = transitionType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String url;
    private int transitionType;
}
