/*
 * Plain data holder for a config response: document links, a protocol intro, version (pp_v) and
 * upgrade page, plus map_model, expired, url and upgrade values. Each field has a getter and a
 * setter, and toString prints them all.
 */
package com.talrovio.onesdk.http.response.bean;

public class OSConfigBean{

    private String license_url;
    private String policy_url;
    private String children_policy_url;

    private String pp_intro;
    /**
     * pp_v is an int here, while ReqConfigParams sends pp_v as a String, so a caller comparing the
     * two must convert one side.
     */
    private int pp_v;
    private String pp_upgrade_h5;

    /**
     * Int fields hold 0 until a setter or the deserializer assigns them.
     */
    private int map_model;
    private int expired;
    /**
     * url and upgrade are kept as plain strings with no parsing here; callers interpret them.
     */
    private String url;
    private String upgrade;

    public String getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public String getLicense_url() {
        return license_url;
    }

    public void setLicense_url(String license_url) {
        this.license_url = license_url;
    }

    public String getPolicy_url() {
        return policy_url;
    }

    public void setPolicy_url(String policy_url) {
        this.policy_url = policy_url;
    }

    public String getChildren_policy_url() {
        return children_policy_url;
    }

    public void setChildren_policy_url(String children_policy_url) {
        this.children_policy_url = children_policy_url;
    }

    public String getPp_intro() {
        return pp_intro;
    }

    public void setPp_intro(String pp_intro) {
        this.pp_intro = pp_intro;
    }

    public int getPp_v() {
        return pp_v;
    }

    public void setPp_v(int pp_v) {
        this.pp_v = pp_v;
    }

    public String getPp_upgrade_h5() {
        return pp_upgrade_h5;
    }

    public void setPp_upgrade_h5(String pp_upgrade_h5) {
        this.pp_upgrade_h5 = pp_upgrade_h5;
    }

    public int getMap_model() {
        return map_model;
    }

    public void setMap_model(int map_model) {
        this.map_model = map_model;
    }

    public int getExpired() {
        return expired;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Every String field is quoted except upgrade, so an upgrade value, whether null or text,
        // prints bare; ints print as numbers.
        return "OSConfigBean{" +
                "license_url='" + license_url + '\'' +
                ", policy_url='" + policy_url + '\'' +
                ", children_policy_url='" + children_policy_url + '\'' +
                ", pp_intro='" + pp_intro + '\'' +
                ", pp_v=" + pp_v +
                ", pp_upgrade_h5='" + pp_upgrade_h5 + '\'' +
                ", map_model=" + map_model +
                ", expired=" + expired +
                ", url='" + url + '\'' +
                ", upgrade=" + upgrade +
                '}';
    }
}
