package app.model6;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Modelo de dados.
 */
public class PoleSettings implements Parcelable {

    /**
     * Android looks up a public static field with exactly this name to rebuild instances from a
     * Parcel; renaming or removing it breaks unparceling.
     */
    public static final Creator<PoleSettings> CREATOR = new Creator<PoleSettings>() {
        @Override
        public PoleSettings createFromParcel(Parcel in) {
            return new PoleSettings(in);
        }

        @Override
        public PoleSettings[] newArray(int size) {
            return new PoleSettings[size];
        }
    };

    /**
     * Indica se o número do poste é obrigatório na inspeção.
     */
    @Expose
    @SerializedName("numeroPosteInspecaoObrigatorio")
    private Boolean poleInspectionNumberRequired;

    /**
     * Indica se o telefone do reclamante é visível.
     */
    @Expose
    @SerializedName("telefoneReclamanteVisivel")
    private Boolean phoneClaimantVisible;

    /**
     * Indica se o campo do transformador é obrigatório para a ordem de serviço.
     */
    @Expose
    @SerializedName("transformadorObrigatorio")
    private Boolean transformerRequired;

    /**
     * Indica se a placa pode ser digitada.
     */
    @Expose
    @SerializedName("placaDigitavel")
    private Boolean plateDigitable;

    /**
     * Nome da cidade.
     */
    @Expose
    @SerializedName("descricao")
    private String description;

    /**
     * Código da cidade no IBGE.
     */
    @Expose
    @SerializedName("codigoIbge")
    private Integer ibgeCode;

    /**
     * Intervalo de atualização do aplicativo.
     */
    @Expose
    @SerializedName("intervaloAtualizacaoApp")
    private Integer appUpdateInterval;

    /**
     * Identificação numérica do município no servidor.
     */
    @Expose
    @SerializedName(value = "id", alternate = "municipioId")
    private Integer municipalityId;

    /**
     * Indica se os dados de medição do poste são obrigatórios.
     */
    @Expose
    @SerializedName("dadosMedicaoPosteObrigatorio")
    private Boolean meterDataRequired;

    /**
     * Número mínimo de fotos do poste.
     */
    @Expose
    @SerializedName("minimoFotosPoste")
    private Integer minPolePhotos;

    /**
     * Número mínimo de fotos iniciais da ordem de serviço.
     */
    @Expose
    @SerializedName("minimoFotosIniciaisOrdemServico")
    private Integer minInitialOsPhotos;

    /**
     * Número mínimo de fotos finais da ordem de serviço.
     */
    @Expose
    @SerializedName("minimoFotosFinaisOrdemServico")
    private Integer minFinalOsPhotos;

    /**
     * Número de fotos iniciais obrigatórias na inspeção.
     */
    @Expose
    @SerializedName("minimoFotosIniciaisInspecao")
    private Integer minInitialInspectionPhotos;

    /**
     * Número de fotos finais obrigatórias na inspeção.
     */
    @Expose
    @SerializedName("minimoFotosFinaisInspecao")
    private Integer minFinalInspectionPhotos;

    /**
     * Gson matches this key string character for character, so the spelling must stay as it is for
     * the value to be read. A boxed Boolean, so an absent key leaves it null.
     */
    @Expose
    @SerializedName("enderecoNotificaoObrigatorio")
    private Boolean addressNotificationRequired;

    /**
     * Indica se a referência é obrigatória.
     */
    @Expose
    @SerializedName("referenciaObrigatorio")
    private Boolean referenceRequired;

    /**
     * Indica se o número do poste é obrigatório na notificação.
     */
    @Expose
    @SerializedName("numeroPosteObrigatorioNotificacao")
    private Boolean poleNumberNotificationRequired;

    /**
     * Required flag for the pole number when closing a service order. A boxed Boolean, so null
     * when the key is not sent.
     */
    @Expose
    @SerializedName("numeroPosteOSFechamentoObrigatorio")
    private Boolean poleNumberOsClosureRequired;

    /**
     * Quantidade de caracteres da plaqueta apurada em campo.
     */
    @Expose
    @SerializedName("quantidadeCaracteresPlaquetaCampo")
    private Integer plaqueFieldCharCount;

    /**
     * Valor não serializado; transportado apenas no {@link Parcel}.
     */
    private Integer secondaryCode;

    /**
     * Indica se o número de série do relé é obrigatório.
     */
    @Expose
    @SerializedName("serialReleObrigatorio")
    private boolean serialReleRequired;

    /**
     * Indica se o número de série do reator é obrigatório.
     */
    @Expose
    @SerializedName("serialReatorObrigatorio")
    private boolean serialReactorRequired;

    /**
     * Indica se o número de série do braço é obrigatório.
     */
    @Expose
    @SerializedName("serialBracoObrigatorio")
    private boolean serialArmRequired;

    /**
     * Indica se o número de série da lâmpada é obrigatório.
     */
    @Expose
    @SerializedName("serialLampadaObrigatorio")
    private boolean serialLampRequired;

    /**
     * Indica se o número de série da luminária é obrigatório.
     */
    @Expose
    @SerializedName("serialLuminariaObrigatorio")
    private boolean serialLuminaireRequired;

    /**
     * A primitive, so a key missing from the JSON leaves it false rather than null.
     */
    @Expose
    @SerializedName("plaquetaApuradaEmCampoObrigatorio")
    private boolean plaqueFieldVerifiedRequired;

    /**
     * Indica se o número do poste deve ser validado na inspeção.
     */
    @Expose
    @SerializedName("validarNumeroPosteInspecao")
    private boolean validatePoleNumberInspection;

    /**
     * Indica se o número do poste deve ser validado no fechamento da ordem de serviço.
     */
    @Expose
    @SerializedName("validarNumeroPosteOSFechamento")
    private boolean validatePoleNumberOsClosure;

    // Construtores ------------------------------------------------------------------------------

    /**
     * Construtor padrão.
     */
    public PoleSettings() {
    }

    /**
     * Construtor da classe.
     *
     * @param in O objeto com os dados para instanciar o objeto {@code PoleSettings}.
     */
    protected PoleSettings(Parcel in) {
        // The read order must match writeToParcel field for field; one mismatch shifts every later
        // value. A nullable Integer is one presence byte (0 = null, 1 = present) followed by the
        // int only when present.
        if (in.readByte() == 0) {
            municipalityId = null;
        } else {
            municipalityId = in.readInt();
        }
        if (in.readByte() == 0) {
            ibgeCode = null;
        } else {
            ibgeCode = in.readInt();
        }
        // Parcel strings carry their own null marker, so no presence byte comes before this one.
        description = in.readString();
        if (in.readByte() == 0) {
            minPolePhotos = null;
        } else {
            minPolePhotos = in.readInt();
        }
        // Nullable Boolean decode: 0 gives null, 1 gives true, and any other value gives false;
        // the writer uses 2 for false.
        byte tmpPoleInspectionNumberRequired = in.readByte();
        poleInspectionNumberRequired = tmpPoleInspectionNumberRequired == 0 ? null : tmpPoleInspectionNumberRequired == 1;
        byte tmpPhoneClaimantVisible = in.readByte();
        phoneClaimantVisible = tmpPhoneClaimantVisible == 0 ? null : tmpPhoneClaimantVisible == 1;
        byte tmpTransformerRequired = in.readByte();
        transformerRequired = tmpTransformerRequired == 0 ? null : tmpTransformerRequired == 1;
        byte tmpPlateDigitable = in.readByte();
        plateDigitable = tmpPlateDigitable == 0 ? null : tmpPlateDigitable == 1;
        if (in.readByte() == 0) {
            appUpdateInterval = null;
        } else {
            appUpdateInterval = in.readInt();
        }
        if (in.readByte() == 0) {
            minInitialOsPhotos = null;
        } else {
            minInitialOsPhotos = in.readInt();
        }
        if (in.readByte() == 0) {
            minFinalOsPhotos = null;
        } else {
            minFinalOsPhotos = in.readInt();
        }
        if (in.readByte() == 0) {
            minInitialInspectionPhotos = null;
        } else {
            minInitialInspectionPhotos = in.readInt();
        }
        if (in.readByte() == 0) {
            minFinalInspectionPhotos = null;
        } else {
            minFinalInspectionPhotos = in.readInt();
        }
        byte tmpAddressNotificationRequired = in.readByte();
        addressNotificationRequired = tmpAddressNotificationRequired == 0 ? null : tmpAddressNotificationRequired == 1;
        byte tmpReferenceRequired = in.readByte();
        referenceRequired = tmpReferenceRequired == 0 ? null : tmpReferenceRequired == 1;
        byte tmpPoleNumberNotificationRequired = in.readByte();
        poleNumberNotificationRequired = tmpPoleNumberNotificationRequired == 0 ? null : tmpPoleNumberNotificationRequired == 1;
        byte tmpPoleNumberOSClosureRequired = in.readByte();
        poleNumberOsClosureRequired = tmpPoleNumberOSClosureRequired == 0 ? null : tmpPoleNumberOSClosureRequired == 1;
        byte tmpMeterDataRequired = in.readByte();
        meterDataRequired = tmpMeterDataRequired == 0 ? null : tmpMeterDataRequired == 1;
        if (in.readByte() == 0) {
            plaqueFieldCharCount = null;
        } else {
            plaqueFieldCharCount = in.readInt();
        }
        if (in.readByte() == 0) {
            secondaryCode = null;
        } else {
            secondaryCode = in.readInt();
        }
        // Primitive booleans use a single byte with no null marker, and any nonzero value reads as
        // true.
        serialReleRequired = in.readByte() != 0;
        serialReactorRequired = in.readByte() != 0;
        serialArmRequired = in.readByte() != 0;
        serialLampRequired = in.readByte() != 0;
        serialLuminaireRequired = in.readByte() != 0;
        plaqueFieldVerifiedRequired = in.readByte() != 0;
        validatePoleNumberInspection = in.readByte() != 0;
        validatePoleNumberOsClosure = in.readByte() != 0;
    }

    // Getters e Setters -------------------------------------------------------------------------

    /**
     * Indica se o número do poste é obrigatório no fechamento da ordem de serviço.
     *
     * @return Um objeto contendo o valor em questão ou {@code null}.
     */
    public Boolean getPoleNumberOsClosureRequired() {
        // The boxed Boolean getters return null when the server omitted the key. Unboxing into a
        // boolean then throws NullPointerException, so compare with Boolean.TRUE instead.
        return poleNumberOsClosureRequired;
    }

    /**
     * Indica se a referência é obrigatória.
     *
     * @return Um objeto contendo o valor em questão ou {@code null}.
     */
    public Boolean getReferenceRequired() {
        return referenceRequired;
    }

    /**
     * Indica se o telefone do reclamante é visível.
     *
     * @return Um objeto contendo o valor em questão ou {@code null}.
     */
    public Boolean getPhoneClaimantVisible() {
        return phoneClaimantVisible;
    }

    /**
     * Indica se o campo do transformador é obrigatório para a ordem de serviço.
     *
     * @return Um objeto contendo o valor em questão ou {@code null}.
     */
    public Boolean getTransformerRequired() {
        return transformerRequired;
    }

    /**
     * Indica se o número de série do braço é obrigatório.
     *
     * @return O valor em questão.
     */
    public boolean isSerialArmRequired() {
        return serialArmRequired;
    }

    /**
     * Indica se o número de série da lâmpada é obrigatório.
     *
     * @return O valor em questão.
     */
    public boolean isSerialLampRequired() {
        return serialLampRequired;
    }

    /**
     * Indica se o número de série da luminária é obrigatório.
     *
     * @return O valor em questão.
     */
    public boolean isSerialLuminaireRequired() {
        return serialLuminaireRequired;
    }

    /**
     * Indica se o número de série do reator é obrigatório.
     *
     * @return O valor em questão.
     */
    public boolean isSerialReactorRequired() {
        return serialReactorRequired;
    }

    /**
     * Indica se o número de série do relé é obrigatório.
     *
     * @return O valor em questão.
     */
    public boolean isSerialReleRequired() {
        return serialReleRequired;
    }

    /**
     * Indica se a plaqueta apurada em campo é obrigatória.
     *
     * @return O valor em questão.
     */
    public boolean isPlaqueFieldVerifiedRequired() {
        return plaqueFieldVerifiedRequired;
    }

    /**
     * Indica se o número do poste deve ser validado na inspeção.
     *
     * @return O valor em questão.
     */
    public boolean isValidatePoleNumberInspection() {
        return validatePoleNumberInspection;
    }

    /**
     * Indica se o número do poste deve ser validado no fechamento da ordem de serviço.
     *
     * @return O valor em questão.
     */
    public boolean isValidatePoleNumberOsClosure() {
        return validatePoleNumberOsClosure;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param ibgeCode O valor em questão
     */
    public void setIbgeCode(Integer ibgeCode) {
        this.ibgeCode = ibgeCode;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param description O valor em questão
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param addressNotificationRequired O valor em questão
     */
    public void setAddressNotificationRequired(Boolean addressNotificationRequired) {
        this.addressNotificationRequired = addressNotificationRequired;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param municipalityId O valor em questão
     */
    public void setMunicipalityId(Integer municipalityId) {
        this.municipalityId = municipalityId;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param appUpdateInterval O valor em questão
     */
    public void setAppUpdateInterval(Integer appUpdateInterval) {
        this.appUpdateInterval = appUpdateInterval;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param poleInspectionNumberRequired O valor em questão
     */
    public void setPoleInspectionNumberRequired(Boolean poleInspectionNumberRequired) {
        this.poleInspectionNumberRequired = poleInspectionNumberRequired;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param minPolePhotos O valor em questão
     */
    public void setMinPolePhotos(Integer minPolePhotos) {
        this.minPolePhotos = minPolePhotos;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param plateDigitable O valor em questão
     */
    public void setPlateDigitable(Boolean plateDigitable) {
        this.plateDigitable = plateDigitable;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param poleNumberNotificationRequired O valor em questão
     */
    public void setPoleNumberNotificationRequired(Boolean poleNumberNotificationRequired) {
        this.poleNumberNotificationRequired = poleNumberNotificationRequired;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param poleNumberOsClosureRequired O valor em questão
     */
    public void setPoleNumberOsClosureRequired(Boolean poleNumberOsClosureRequired) {
        this.poleNumberOsClosureRequired = poleNumberOsClosureRequired;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param minFinalInspectionPhotos O valor em questão
     */
    public void setMinFinalInspectionPhotos(Integer minFinalInspectionPhotos) {
        this.minFinalInspectionPhotos = minFinalInspectionPhotos;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param minFinalOsPhotos O valor em questão
     */
    public void setMinFinalOsPhotos(Integer minFinalOsPhotos) {
        this.minFinalOsPhotos = minFinalOsPhotos;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param minInitialInspectionPhotos O valor em questão
     */
    public void setMinInitialInspectionPhotos(Integer minInitialInspectionPhotos) {
        this.minInitialInspectionPhotos = minInitialInspectionPhotos;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param minInitialOsPhotos O valor em questão
     */
    public void setMinInitialOsPhotos(Integer minInitialOsPhotos) {
        this.minInitialOsPhotos = minInitialOsPhotos;
    }

    /**
     * @return O valor em questão
     */
    public Integer getIbgeCode() {
        return ibgeCode;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param plaqueFieldCharCount O valor em questão
     */
    public void setPlaqueFieldCharCount(Integer plaqueFieldCharCount) {
        this.plaqueFieldCharCount = plaqueFieldCharCount;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param referenceRequired O valor em questão
     */
    public void setReferenceRequired(Boolean referenceRequired) {
        this.referenceRequired = referenceRequired;
    }

    /**
     * @return O valor em questão
     */
    public String getDescription() {
        return description;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param phoneClaimantVisible O valor em questão
     */
    public void setPhoneClaimantVisible(Boolean phoneClaimantVisible) {
        this.phoneClaimantVisible = phoneClaimantVisible;
    }

    /**
     * @return O valor em questão
     */
    public Integer getMunicipalityId() {
        // Filled from the JSON key "id" or "municipioId". If both appear, the last one read wins,
        // and the value is written back only as "id".
        return municipalityId;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param transformerRequired O valor em questão
     */
    public void setTransformerRequired(Boolean transformerRequired) {
        this.transformerRequired = transformerRequired;
    }

    // Implementações ----------------------------------------------------------------------------

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * The write order defines the parcel layout and is mirrored by PoleSettings(Parcel), so add or
     * move a field in both places together. For example, municipalityId 7 is written as byte 1
     * then int 7, and a null municipalityId is a single byte 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (municipalityId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(municipalityId);
        }
        if (ibgeCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ibgeCode);
        }
        // May be null; writeString records that itself.
        dest.writeString(description);
        if (minPolePhotos == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(minPolePhotos);
        }
        // Tri-state encoding: null becomes 0, true becomes 1 and false becomes 2. This keeps null
        // distinct from false across the round trip.
        dest.writeByte((byte) (poleInspectionNumberRequired == null ? 0 : poleInspectionNumberRequired ? 1 : 2));
        dest.writeByte((byte) (phoneClaimantVisible == null ? 0 : phoneClaimantVisible ? 1 : 2));
        dest.writeByte((byte) (transformerRequired == null ? 0 : transformerRequired ? 1 : 2));
        dest.writeByte((byte) (plateDigitable == null ? 0 : plateDigitable ? 1 : 2));
        if (appUpdateInterval == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(appUpdateInterval);
        }
        if (minInitialOsPhotos == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(minInitialOsPhotos);
        }
        if (minFinalOsPhotos == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(minFinalOsPhotos);
        }
        if (minInitialInspectionPhotos == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(minInitialInspectionPhotos);
        }
        if (minFinalInspectionPhotos == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(minFinalInspectionPhotos);
        }
        dest.writeByte((byte) (addressNotificationRequired == null ? 0 : addressNotificationRequired ? 1 : 2));
        dest.writeByte((byte) (referenceRequired == null ? 0 : referenceRequired ? 1 : 2));
        dest.writeByte((byte) (poleNumberNotificationRequired == null ? 0 : poleNumberNotificationRequired ? 1 : 2));
        dest.writeByte((byte) (poleNumberOsClosureRequired == null ? 0 : poleNumberOsClosureRequired ? 1 : 2));
        dest.writeByte((byte) (meterDataRequired == null ? 0 : meterDataRequired ? 1 : 2));
        if (plaqueFieldCharCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(plaqueFieldCharCount);
        }
        if (secondaryCode == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(secondaryCode);
        }
        // Plain booleans are written as 1 for true and 0 for false, with no null marker.
        dest.writeByte((byte) (serialReleRequired ? 1 : 0));
        dest.writeByte((byte) (serialReactorRequired ? 1 : 0));
        dest.writeByte((byte) (serialArmRequired ? 1 : 0));
        dest.writeByte((byte) (serialLampRequired ? 1 : 0));
        dest.writeByte((byte) (serialLuminaireRequired ? 1 : 0));
        dest.writeByte((byte) (plaqueFieldVerifiedRequired ? 1 : 0));
        dest.writeByte((byte) (validatePoleNumberInspection ? 1 : 0));
        dest.writeByte((byte) (validatePoleNumberOsClosure ? 1 : 0));
    }

    /**
     * @return O valor da propriedade.
     */
    public Boolean getPlateDigitable() {
        return plateDigitable;
    }

    /**
     * @return O valor da propriedade.
     */
    public Boolean getPoleInspectionNumberRequired() {
        return poleInspectionNumberRequired;
    }

    /**
     * Indica se o número do poste é obrigatório na notificação.
     *
     * @return O valor em questão.
     */
    public Boolean getPoleNumberNotificationRequired() {
        return poleNumberNotificationRequired;
    }

    /**
     * Intervalo de atualização do aplicativo.
     *
     * @return O valor em questão.
     */
    public Integer getAppUpdateInterval() {
        return appUpdateInterval;
    }

    /**
     * Número mínimo de fotos do poste.
     *
     * @return O valor em questão.
     */
    public Integer getMinPolePhotos() {
        return minPolePhotos;
    }

    /**
     * Número de fotos finais obrigatórias na inspeção.
     *
     * @return O valor em questão.
     */
    public Integer getMinFinalInspectionPhotos() {
        return minFinalInspectionPhotos;
    }

    /**
     * Número mínimo de fotos finais da ordem de serviço.
     *
     * @return O valor em questão.
     */
    public Integer getMinFinalOsPhotos() {
        return minFinalOsPhotos;
    }

    /**
     * Número de fotos iniciais obrigatórias na inspeção.
     *
     * @return O valor em questão.
     */
    public Integer getMinInitialInspectionPhotos() {
        return minInitialInspectionPhotos;
    }

    /**
     * Número mínimo de fotos iniciais da ordem de serviço.
     *
     * @return O valor em questão.
     */
    public Integer getMinInitialOsPhotos() {
        return minInitialOsPhotos;
    }

    /**
     * Quantidade de caracteres da plaqueta apurada em campo.
     *
     * @return O valor em questão.
     */
    public Integer getPlaqueFieldCharCount() {
        return plaqueFieldCharCount;
    }

    /**
     * Indica se os dados de medição do poste são obrigatórios.
     *
     * @return O valor em questão.
     */
    public Boolean getMeterDataRequired() {
        return meterDataRequired;
    }

    /**
     * @return O valor em questão.
     */
    public Integer getSecondaryCode() {
        return secondaryCode;
    }

    /**
     * Definição de valor da propriedade.
     *
     * @param secondaryCode O valor em questão.
     */
    public void setSecondaryCode(Integer secondaryCode) {
        this.secondaryCode = secondaryCode;
    }

    /**
     * @return O valor em questão
     */
    public Boolean getAddressNotificationRequired() {
        return addressNotificationRequired;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param meterDataRequired O valor em questão
     */
    public void setMeterDataRequired(Boolean meterDataRequired) {
        this.meterDataRequired = meterDataRequired;
    }

    /**
     * Definição do valor da propriedade.
     *
     * @param plaqueFieldVerifiedRequired O valor em questão
     */
    public void setPlaqueFieldVerifiedRequired(boolean plaqueFieldVerifiedRequired) {
        this.plaqueFieldVerifiedRequired = plaqueFieldVerifiedRequired;
    }

    /**
     * Indica se o número de série do braço é obrigatório.
     *
     * @param serialArmRequired O valor em questão
     */
    public void setSerialArmRequired(boolean serialArmRequired) {
        this.serialArmRequired = serialArmRequired;
    }

    /**
     * Indica se o número de série da lâmpada é obrigatório.
     *
     * @param serialLampRequired O valor em questão
     */
    public void setSerialLampRequired(boolean serialLampRequired) {
        this.serialLampRequired = serialLampRequired;
    }

    /**
     * Indica se o número de série da luminária é obrigatório.
     *
     * @param serialLuminaireRequired O valor em questão
     */
    public void setSerialLuminaireRequired(boolean serialLuminaireRequired) {
        this.serialLuminaireRequired = serialLuminaireRequired;
    }

    /**
     * Indica se o número de série do reator é obrigatório.
     *
     * @param serialReactorRequired O valor em questão
     */
    public void setSerialReactorRequired(boolean serialReactorRequired) {
        this.serialReactorRequired = serialReactorRequired;
    }

    /**
     * Indica se o número de série do relé é obrigatório.
     *
     * @param serialReleRequired O valor em questão
     */
    public void setSerialReleRequired(boolean serialReleRequired) {
        this.serialReleRequired = serialReleRequired;
    }

    /**
     * Indica se o número do poste deve ser validado na inspeção.
     *
     * @param validatePoleNumberInspection O valor em questão
     */
    public void setValidatePoleNumberInspection(boolean validatePoleNumberInspection) {
        this.validatePoleNumberInspection = validatePoleNumberInspection;
    }

    /**
     * Indica se o número do poste deve ser validado no fechamento da ordem de serviço.
     * @param validatePoleNumberOsClosure O valor em questão
     */
    public void setValidatePoleNumberOsClosure(boolean validatePoleNumberOsClosure) {
        this.validatePoleNumberOsClosure = validatePoleNumberOsClosure;
    }
}
