package cn.selberix.ieu.member.base;

/** The member SDK's environment (which server it talks to). */
public class Env {
    public enum EnvType {
        ONLINE, PRE, DAILY
    }

    public final EnvType envType;

    public Env(EnvType envType) {
        this.envType = envType == null ? EnvType.ONLINE : envType;
    }
}
