/*
 * Carries an access token and refresh token pair, set only through the constructors since no
 * setters exist, plus a flag marking a pre-reduced token that is left out of the serialized form.
 */
package com.sankuai.meituan.waimai.opensdk.vo;

import java.io.Serializable;

/**
 * @Description  token参数类
 */
public class TokenParam implements Serializable {

    /**
     * A fixed serial version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -5112137616638439131L;

    private String access_token;
    private String refresh_token;
    /**
     * 是否是预减token
     */
    private transient Boolean need_Reduce;

    public TokenParam(String access_token, String refresh_token) {
        this.access_token = access_token;
        this.refresh_token = refresh_token;
        this.need_Reduce = false;
    }

    public TokenParam(String access_token, String refresh_token, Boolean need_Reduce) {
        this.access_token = access_token;
        this.refresh_token = refresh_token;
        this.need_Reduce = need_Reduce;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    /**
     * Returns null, not false, on an instance restored by Java deserialization, because the
     * transient field is skipped.
     */
    public Boolean getNeed_Reduce() {
        return need_Reduce;
    }

    @Override
    public String toString() {
        return "TokenParam{" +
                "access_token='" + access_token + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", need_Reduce=" + need_Reduce +
                '}';
    }
}
