package app.model4;

import android.os.Parcel;
import android.os.Parcelable;

import app.base.BaseSession;

/**
 * A local transformer row (tbTransformador) with the descriptions of its type, phase and power
 * joined from the lookup tables, and the recem_criado flag (active) that marks a transformer
 * created on the device. The Portuguese accessors used by PoleTransformerDao delegate to the same
 * fields as the English ones used by TransformerDao.
 */
public class SessionInfo extends BaseSession implements Parcelable {

    /** descricao_tipo */
    private String nickname;
    /** descricao_fase */
    private String region;
    /** descricao_potencia */
    private String platform;
    /** recem_criado */
    private Boolean active;

    public SessionInfo() {
        super();
    }

    protected SessionInfo(Parcel in) {
        setTransformerUid(readInteger(in));
        setTypeId(readInteger(in));
        setTransformerNumber(in.readString());
        setKey(in.readString());
        setPhaseId(readInteger(in));
        setPowerId(readInteger(in));
        setMunicipalityId(readInteger(in));
        setCreatedAt(in.readString());
        setUpdatedAt(in.readString());
        setPoleLinks(readInteger(in));
        nickname = in.readString();
        region = in.readString();
        platform = in.readString();
        byte flag = in.readByte();
        active = flag == 0 ? null : flag == 1;
    }

    public static final Creator<SessionInfo> CREATOR = new Creator<SessionInfo>() {
        @Override
        public SessionInfo createFromParcel(Parcel in) {
            return new SessionInfo(in);
        }

        @Override
        public SessionInfo[] newArray(int size) {
            return new SessionInfo[size];
        }
    };

    private static Integer readInteger(Parcel in) {
        return in.readByte() == 0 ? null : in.readInt();
    }

    private static void writeInteger(Parcel dest, Integer value) {
        if (value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeInteger(dest, getTransformerUid());
        writeInteger(dest, getTypeId());
        dest.writeString(getTransformerNumber());
        dest.writeString(getKey());
        writeInteger(dest, getPhaseId());
        writeInteger(dest, getPowerId());
        writeInteger(dest, getMunicipalityId());
        dest.writeString(getCreatedAt());
        dest.writeString(getUpdatedAt());
        writeInteger(dest, getPoleLinks());
        dest.writeString(nickname);
        dest.writeString(region);
        dest.writeString(platform);
        dest.writeByte((byte) (active == null ? 0 : active ? 1 : 2));
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /** Same as getTransformerUid. */
    public Integer getTransformerId() {
        return getTransformerUid();
    }

    public void setTransformerId(Integer transformerId) {
        setTransformerUid(transformerId);
    }

    // Portuguese names used by PoleTransformerDao.

    public String getNumero() {
        return getTransformerNumber();
    }

    public void setNumero(String numero) {
        setTransformerNumber(numero);
    }

    public Integer getTipoId() {
        return getTypeId();
    }

    public void setTipoId(Integer tipoId) {
        setTypeId(tipoId);
    }

    public String getChave() {
        return getKey();
    }

    public void setChave(String chave) {
        setKey(chave);
    }

    public Integer getFaseId() {
        return getPhaseId();
    }

    public void setFaseId(Integer faseId) {
        setPhaseId(faseId);
    }

    public Integer getPotenciaId() {
        return getPowerId();
    }

    public void setPotenciaId(Integer potenciaId) {
        setPowerId(potenciaId);
    }

    public Integer getMunicipioId() {
        return getMunicipalityId();
    }

    public void setMunicipioId(Integer municipioId) {
        setMunicipalityId(municipioId);
    }

    public String getDataCriacao() {
        return getCreatedAt();
    }

    public void setDataCriacao(String dataCriacao) {
        setCreatedAt(dataCriacao);
    }

    public String getDataAlteracao() {
        return getUpdatedAt();
    }

    public void setDataAlteracao(String dataAlteracao) {
        setUpdatedAt(dataAlteracao);
    }
}
