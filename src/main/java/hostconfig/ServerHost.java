package hostconfig;

import cn.gardero.netadapter.host.NGEnv;

/**
 * A named server whose address depends on the environment (the IM hosts, see
 * cn.gardero.im.common.network.IMHost): {@link #put} sets the address for one environment and
 * {@link #getHost()} answers the one of the environment in use.
 */
public interface ServerHost {
    String getName();

    String getHost();

    void put(NGEnv env, String host);
}
