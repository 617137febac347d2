// Stand-in for the anet network SDK's per-request statistics record (not served by any registry).
package anet.channel.statist;

/** What one network request cost: its protocol, address and the bytes sent and received. */
public class RequestStatistic {
    public String protocolType;
    public String url;
    public long sendDataSize;
    public long recDataSize;

    public RequestStatistic() {
    }

    public RequestStatistic(String protocolType, String url) {
        this.protocolType = protocolType;
        this.url = url;
    }
}
