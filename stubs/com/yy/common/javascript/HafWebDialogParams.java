/*
 * Plain getter and setter holder for the URL, alpha, dim amount and ratio, with fixed defaults.
 */
package com.yy.common.javascript;

/** Stand-in for the host web container's half-screen dialog settings. */
public class HafWebDialogParams {
    private String actUrl;
    private float alpha = 1f;
    private float dimAmount = 0.5f;
    private float ratio = 0.5f;

    public String getActUrl() {
        return actUrl;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
