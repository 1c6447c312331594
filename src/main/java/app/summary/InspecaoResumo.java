package app.summary;

/**
 * One row of the inspection list (InspecaoDao.listSummaries): status, id, pole plate, address and
 * the round it belongs to (null when it belongs to none).
 */
public class InspecaoResumo {

    private String status;
    private Integer id;
    private String plaqueta;
    private String logradouro;
    private String numero;
    private String bairro;
    private Integer rondaId;

    public InspecaoResumo(String status, Integer id, String plaqueta, String logradouro, String numero, String bairro, Integer rondaId) {
        this.status = status;
        this.id = id;
        this.plaqueta = plaqueta;
        this.logradouro = logradouro;
        this.numero = numero;
        this.bairro = bairro;
        this.rondaId = rondaId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPlaqueta() {
        return plaqueta;
    }

    public void setPlaqueta(String plaqueta) {
        this.plaqueta = plaqueta;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public Integer getRondaId() {
        return rondaId;
    }

    public void setRondaId(Integer rondaId) {
        this.rondaId = rondaId;
    }
}
