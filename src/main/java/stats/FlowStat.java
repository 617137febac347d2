/*
 * Holds one traffic record, a referrer tag plus protocol, URL and bytes sent and received. It is
 * filled either from an anet RequestStatistic or by hand through the public fields.
 */
package stats;

import anet.channel.statist.RequestStatistic;

public class FlowStat {
    public String refer;
    public String protocolType;
    public String url;
    public long upstreamBytes;
    public long downstreamBytes;


    public FlowStat() {
    }

    public FlowStat(String refer, RequestStatistic request) {
        this.refer = refer;
        this.protocolType = request.protocolType;
        this.url = request.url;
        this.upstreamBytes = request.sendDataSize;
        this.downstreamBytes = request.recDataSize;
    }

    @Override
    public String toString() {
        // Labels differ from the field names: url prints as req_identifier, upstreamBytes as
        // upstream and downstreamBytes as downstream.
        return "FlowStat{" +
                "refer='" + refer + '\'' +
                ", protocoltype='" + protocolType + '\'' +
                ", req_identifier='" + url + '\'' +
                ", upstream=" + upstreamBytes +
                ", downstream=" + downstreamBytes +
                '}';
    }
}
