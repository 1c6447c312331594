package app.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Lamp usage of a product on a pole: the lamp registration type (lampada_tipo_cadastro_id), the
 * lamp type (tipo_lampada_id, kept as measurement), hours on per day
 * (lampada_quantidade_horas_ligada) and days on per month. Every value may be null.
 */
public class UsageSchedule {

    /**
     * Tipo de cadastro da lâmpada.
     */
    @Expose
    @SerializedName("tipoCadastroId")
    private Integer registrationTypeId;

    /**
     * Tipo de lâmpada.
     */
    @Expose
    @SerializedName("tipoLampadaId")
    private Integer measurement;

    /**
     * Quantidade de horas ligada por dia.
     */
    @Expose
    @SerializedName("quantidadeHorasLigada")
    private Integer hoursPerDayOn;

    /**
     * Quantidade de dias ligada por mês.
     */
    @Expose
    @SerializedName("quantidadeDiasLigada")
    private Integer daysPerMonthOn;

    public Integer getRegistrationTypeId() {
        return registrationTypeId;
    }

    public void setRegistrationTypeId(Integer registrationTypeId) {
        this.registrationTypeId = registrationTypeId;
    }

    public Integer getMeasurement() {
        return measurement;
    }

    public void setMeasurement(Integer measurement) {
        this.measurement = measurement;
    }

    /**
     * The lamp type id; the same value as getMeasurement.
     */
    public Integer getLampTypeId() {
        return getMeasurement();
    }

    public Integer getHoursPerDayOn() {
        return hoursPerDayOn;
    }

    public void setHoursPerDayOn(Integer hoursPerDayOn) {
        this.hoursPerDayOn = hoursPerDayOn;
    }

    /**
     * Hours on per day; the same value as getHoursPerDayOn.
     */
    public Integer getHoursOn() {
        return getHoursPerDayOn();
    }

    public Integer getDaysPerMonthOn() {
        return daysPerMonthOn;
    }

    public void setDaysPerMonthOn(Integer daysPerMonthOn) {
        this.daysPerMonthOn = daysPerMonthOn;
    }
}
