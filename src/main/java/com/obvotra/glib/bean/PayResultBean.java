package com.obvotra.glib.bean;

/**
 * The WeChat pay result, posted through EventBus: code is the errCode of the pay response
 * as text ("0" = paid, "-1" = error, "-2" = cancelled).
 */
public class PayResultBean {
    private String code;

    public PayResultBean(String code) {
        this.code = code;
    }

    public String getCode() { return code; }
}
