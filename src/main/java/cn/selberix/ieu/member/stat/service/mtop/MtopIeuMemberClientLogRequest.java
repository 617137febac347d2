package cn.selberix.ieu.member.stat.service.mtop;

/** Body of the member client log upload: the log batch as one JSON text. */
public class MtopIeuMemberClientLogRequest {
    private String clientLogRequestDTO;

    public String getClientLogRequestDTO() {
        return clientLogRequestDTO;
    }

    public void setClientLogRequestDTO(String clientLogRequestDTO) {
        this.clientLogRequestDTO = clientLogRequestDTO;
    }
}
