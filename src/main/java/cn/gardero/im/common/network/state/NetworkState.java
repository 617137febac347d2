package cn.gardero.im.common.network.state;

/** The kind of the current connection, with its extra info and operator name. */
public enum NetworkState {
    UNAVAILABLE,
    WIFI,
    NET_2G_WAP,
    NET_2G,
    NET_3G,
    NET_4G;

    private String extra;
    private String operator;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
