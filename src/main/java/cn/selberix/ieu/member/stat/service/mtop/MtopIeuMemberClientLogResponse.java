package cn.selberix.ieu.member.stat.service.mtop;

/** Answer of the member client log upload. */
public class MtopIeuMemberClientLogResponse {
    private String api;
    private Object data;

    public String getApi() {
        return api;
    }

    public Object getData() {
        return data;
    }
}
