package cn.gardero.netadapter.host;

/**
 * The server environments of the IM network layer; the alias is the short name used in logs and
 * host tables.
 */
public enum NGEnv {
    TEST("test"),
    PREPARE("pre"),
    ONLINE("online");

    private final String alias;

    NGEnv(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}
