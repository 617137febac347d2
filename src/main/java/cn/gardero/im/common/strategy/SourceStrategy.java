package cn.gardero.im.common.strategy;

/** Where a lookup reads from: the local store only, or the server. */
public enum SourceStrategy {
    LOCAL,
    REMOTE
}
