package app.ronda.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A street of a ronda (tbRondaLogradouro), with its progress: status, start and closing dates
 * and how many inspections and notifications were recorded on it.
 *
 * <p>Screens read some fields under other names; those accessors delegate to the same field:
 * descricao = name/roundTitle/fullAddress, logradouroId = addressCode, bairroDescricao =
 * neighborhood, dataAndamento = date/startedAt, dataFechamento = closedAt, quantidadeInspecao =
 * inspectionQuantity/number/visitCount, quantidadeNotificacao = count/quantity.</p>
 */
public class RondaLogradouro implements Parcelable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("logradouroId")
    private Integer logradouroId;

    @Expose
    @SerializedName("rondaId")
    private Integer rondaId;

    @Expose
    @SerializedName("bairroDescricao")
    private String bairroDescricao;

    /**
     * "Aberta", "Andamento", "Fechado" or "Fechado sem ocorrência".
     */
    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("dataFechamento")
    private String dataFechamento;

    @Expose
    @SerializedName("dataAndamento")
    private String dataAndamento;

    @Expose
    @SerializedName("quantidadeInspecao")
    private Integer quantidadeInspecao;

    @Expose
    @SerializedName("quantidadeNotificacao")
    private Integer quantidadeNotificacao;

    /**
     * Street text, street type first ("Rua das Flores").
     */
    @Expose
    @SerializedName("descricao")
    private String descricao;

    public RondaLogradouro() {
    }

    protected RondaLogradouro(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        logradouroId = (Integer) in.readValue(Integer.class.getClassLoader());
        rondaId = (Integer) in.readValue(Integer.class.getClassLoader());
        bairroDescricao = in.readString();
        status = in.readString();
        dataFechamento = in.readString();
        dataAndamento = in.readString();
        quantidadeInspecao = (Integer) in.readValue(Integer.class.getClassLoader());
        quantidadeNotificacao = (Integer) in.readValue(Integer.class.getClassLoader());
        descricao = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(logradouroId);
        dest.writeValue(rondaId);
        dest.writeString(bairroDescricao);
        dest.writeString(status);
        dest.writeString(dataFechamento);
        dest.writeString(dataAndamento);
        dest.writeValue(quantidadeInspecao);
        dest.writeValue(quantidadeNotificacao);
        dest.writeString(descricao);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RondaLogradouro> CREATOR = new Creator<RondaLogradouro>() {
        @Override
        public RondaLogradouro createFromParcel(Parcel in) {
            return new RondaLogradouro(in);
        }

        @Override
        public RondaLogradouro[] newArray(int size) {
            return new RondaLogradouro[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getLogradouroId() {
        return logradouroId;
    }

    public void setLogradouroId(Integer logradouroId) {
        this.logradouroId = logradouroId;
    }

    public Integer getRondaId() {
        return rondaId;
    }

    public void setRondaId(Integer rondaId) {
        this.rondaId = rondaId;
    }

    public String getBairroDescricao() {
        return bairroDescricao;
    }

    public void setBairroDescricao(String bairroDescricao) {
        this.bairroDescricao = bairroDescricao;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDataFechamento() {
        return dataFechamento;
    }

    public void setDataFechamento(String dataFechamento) {
        this.dataFechamento = dataFechamento;
    }

    public String getDataAndamento() {
        return dataAndamento;
    }

    public void setDataAndamento(String dataAndamento) {
        this.dataAndamento = dataAndamento;
    }

    public Integer getQuantidadeInspecao() {
        return quantidadeInspecao;
    }

    public void setQuantidadeInspecao(Integer quantidadeInspecao) {
        this.quantidadeInspecao = quantidadeInspecao;
    }

    public Integer getQuantidadeNotificacao() {
        return quantidadeNotificacao;
    }

    public void setQuantidadeNotificacao(Integer quantidadeNotificacao) {
        this.quantidadeNotificacao = quantidadeNotificacao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    // Other names used by the screens -----------------------------------------------------------

    /** Same as getDescricao. */
    public String getName() {
        return descricao;
    }

    /** Same as getBairroDescricao: the street's neighbourhood. */
    public String getRoundTitle() {
        return bairroDescricao;
    }

    /** Same as getDescricao: street type, then street name. */
    public String getFullAddress() {
        return descricao;
    }

    /** Same as getLogradouroId. */
    public Integer getAddressCode() {
        return logradouroId;
    }

    /** Same as getBairroDescricao. */
    public String getNeighborhood() {
        return bairroDescricao;
    }

    /** Same as getDataAndamento. */
    public String getDate() {
        return dataAndamento;
    }

    /** Same as setDataAndamento. */
    public void setDate(String date) {
        this.dataAndamento = date;
    }

    /** Same as getDataAndamento. */
    public String getStartedAt() {
        return dataAndamento;
    }

    /** Same as setDataAndamento. */
    public void setStartedAt(String startedAt) {
        this.dataAndamento = startedAt;
    }

    /** Same as setDataFechamento. */
    public void setClosedAt(String closedAt) {
        this.dataFechamento = closedAt;
    }

    /** Same as getQuantidadeInspecao. */
    public Integer getInspectionQuantity() {
        return quantidadeInspecao;
    }

    /** Same as getQuantidadeInspecao. */
    public Integer getNumber() {
        return quantidadeInspecao;
    }

    /** Same as getQuantidadeInspecao, with null read as 0 (callers add to it). */
    public Integer getVisitCount() {
        return quantidadeInspecao == null ? 0 : quantidadeInspecao;
    }

    /** Same as setQuantidadeInspecao. */
    public void setVisitCount(Integer visitCount) {
        this.quantidadeInspecao = visitCount;
    }

    /** Same as getQuantidadeNotificacao, with null read as 0 (callers add to it). */
    public Integer getCount() {
        return quantidadeNotificacao == null ? 0 : quantidadeNotificacao;
    }

    /** Same as setQuantidadeNotificacao. */
    public void setCount(Integer count) {
        this.quantidadeNotificacao = count;
    }

    /** Same as getQuantidadeNotificacao. */
    public Integer getQuantity() {
        return quantidadeNotificacao;
    }

    /**
     * Occurrences recorded on the street: inspections plus notifications, a null count read as 0.
     */
    public int getOccurrenceCount() {
        return (quantidadeInspecao == null ? 0 : quantidadeInspecao)
                + (quantidadeNotificacao == null ? 0 : quantidadeNotificacao);
    }
}
