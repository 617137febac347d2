/*
 * Holds six client fields set through chained setters and read back by plain getters. Nothing is
 * checked, so a field that was never set stays null.
 */
package cn.gardero.im.common.network;

/** The client details sent with every IM request (see ClientInfo). */
public class ParamsBuilder {
    private String appVer;
    private String imei;
    private String imsi;
    private String mac;
    private String utdid;
    private String imageAccessMode;

    /**
     * Each setter stores the value as given, null included, and returns this so the calls can be
     * chained. A later call overwrites an earlier one.
     */
    public ParamsBuilder setAppVer(String appVer) {
        this.appVer = appVer;
        return this;
    }

    public ParamsBuilder setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public ParamsBuilder setImsi(String imsi) {
        this.imsi = imsi;
        return this;
    }

    public ParamsBuilder setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public ParamsBuilder setUtdid(String utdid) {
        this.utdid = utdid;
        return this;
    }

    public ParamsBuilder setImageAccessMode(String imageAccessMode) {
        this.imageAccessMode = imageAccessMode;
        return this;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getMac() {
        return mac;
    }

    public String getUtdid() {
        return utdid;
    }

    public String getImageAccessMode() {
        return imageAccessMode;
    }
}
