/*
 * Adds technical attributes to the pole location: type ids for road, pavement, circuit, conductor,
 * connection, supply, equipment and measurement, plus dimensions, a creation date and
 * field-recorded identifiers. Each field maps to one JSON key with no short alternate, unlike the
 * Pole fields. One list, measurements, sits outside JSON entirely and is set only through its
 * setter. As in Pole, the trailing accessors give the DAOs a second set of names over the same
 * fields. Several of those names differ in wording from both the field and the key, so the mapping
 * noted on each is the one to follow.
 */
package model2;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.model.NamedItem;

public class PoleAttributes extends Pole {

    /**
     * Every type id in this class is an Integer, so an absent key gives null; code that unboxes
     * one into an int must check for null first.
     */
    @SerializedName(value = "tipoNivelAcessoPosteId")
    @Expose
    private Integer accessLevelTypeId;

    @SerializedName(value = "tipoBaseId")
    @Expose
    private Integer baseTypeId;

    @SerializedName(value = "tipoCircuitoId")
    @Expose
    private Integer circuitTypeId;

    @SerializedName(value = "tipoBitolaCondutorId")
    @Expose
    private Integer conductorGaugeTypeId;

    @SerializedName(value = "tipoIsolamentoCondutorId")
    @Expose
    private Integer conductorInsulationTypeId;

    @SerializedName(value = "tipoMaterialCondutorId")
    @Expose
    private Integer conductorMaterialTypeId;

    @SerializedName(value = "tipoLigacaoId")
    @Expose
    private Integer connectionTypeId;

    /**
     * Kept as the raw string from key dataCriacao. Nothing here parses or checks its format, so
     * getDataCriacao returns exactly what was read or set.
     */
    @SerializedName(value = "dataCriacao")
    @Expose
    private String creationDate;

    @SerializedName(value = "tipoEquipamentoId")
    @Expose
    private Integer equipmentTypeId;

    /**
     * This is the only primitive measure in the class; the widths, spacing and setback are Double
     * and can be null.
     */
    @SerializedName(value = "altura")
    @Expose
    private double height;

    @SerializedName(value = "obraInicialId")
    @Expose
    private Integer initialWorkId;

    @SerializedName(value = "tipoUnidadeIluminacaoId")
    @Expose
    private Integer lightingUnitTypeId;

    private transient List<NamedItem> measurements;

    @SerializedName(value = "tipoMedicaoId")
    @Expose
    private Integer measurementTypeId;

    @SerializedName(value = "dadosMedicao")
    @Expose
    private String measurementData;

    /**
     * Integer here, as in ExclusionFilter, while Budget.Filter sends the same municipioId key as a
     * String.
     */
    @SerializedName(value = "municipioId")
    @Expose
    private Integer municipalityId;

    /**
     * Separate from the inherited number under key numeroPoste: this value comes from key
     * numeroPosteApuradoCampo, so one pole carries both values.
     */
    @SerializedName(value = "numeroPosteApuradoCampo")
    @Expose
    private String fieldPoleNumber;

    @SerializedName(value = "tipoCalcamentoId")
    @Expose
    private Integer pavementTypeId;

    @SerializedName(value = "tipoEstadoConservacaoPlacaId")
    @Expose
    private Integer plateConditionTypeId;

    @SerializedName(value = "tipoMaterialPosteId")
    @Expose
    private Integer poleMaterialTypeId;

    /**
     * The four Double measures (setback, spacing, sidewalk width and width) stay null when their
     * keys are absent, and unboxing their getters into a double then throws NullPointerException.
     */
    @SerializedName(value = "recuoPosteCalcada")
    @Expose
    private Double poleSetback;

    @SerializedName(value = "distanciaEntrePoste")
    @Expose
    private Double poleSpacing;

    @SerializedName(value = "tipoPosicaoId")
    @Expose
    private Integer positionTypeId;

    @SerializedName(value = "tipoAlimentacaoId")
    @Expose
    private Integer powerSupplyTypeId;

    @SerializedName(value = "quantidadeFaixaRolamento")
    @Expose
    private Integer rollingLaneCount;

    @SerializedName(value = "tipoViaId")
    @Expose
    private Integer roadTypeId;

    @SerializedName(value = "larguraPasseio")
    @Expose
    private Double sidewalkWidth;

    @SerializedName(value = "largura")
    @Expose
    private Double width;

    /**
     * Gson needs only this no-argument constructor, which leaves every field here null, or 0.0 for
     * height, until a key or a setter fills it.
     */
    public PoleAttributes() {
        super();
    }

    /**
     * Setters accept null for any Integer id and store it as given; when writing, Gson leaves out
     * a null key unless serializeNulls is enabled.
     */
    public void setPlateConditionTypeId(final Integer plateConditionTypeId) {
        this.plateConditionTypeId = plateConditionTypeId;
    }

    public void setConductorInsulationTypeId(final Integer conductorInsulationTypeId) {
        this.conductorInsulationTypeId = conductorInsulationTypeId;
    }

    public void setConductorMaterialTypeId(final Integer conductorMaterialTypeId) {
        this.conductorMaterialTypeId = conductorMaterialTypeId;
    }

    public void setMeasurementTypeId(final Integer measurementTypeId) {
        this.measurementTypeId = measurementTypeId;
    }

    /**
     * Primitive return: never null, and 0.0 when neither the altura key nor setHeight supplied a
     * value.
     */
    public double getHeight() {
        return height;
    }

    public void setAccessLevelTypeId(final Integer accessLevelTypeId) {
        this.accessLevelTypeId = accessLevelTypeId;
    }

    public String getCreationDate() {
        return this.creationDate;
    }

    public void setPositionTypeId(final Integer positionTypeId) {
        this.positionTypeId = positionTypeId;
    }

    public Double getPoleSpacing() {
        return this.poleSpacing;
    }

    public void setPoleMaterialTypeId(final Integer poleMaterialTypeId) {
        this.poleMaterialTypeId = poleMaterialTypeId;
    }

    /**
     * Returns the same list reference last passed to setMeasurements, or null if it was never
     * called.
     */
    public List<NamedItem> getMeasurements() {
        return measurements;
    }

    public void setLightingUnitTypeId(final Integer lightingUnitTypeId) {
        this.lightingUnitTypeId = lightingUnitTypeId;
    }

    public Double getWidth() {
        return width;
    }

    public Double getSidewalkWidth() {
        return sidewalkWidth;
    }

    public String getMeasurementData() {
        return this.measurementData;
    }

    public Integer getMunicipalityId() {
        return this.municipalityId;
    }

    public Integer getInitialWorkId() {
        return this.initialWorkId;
    }

    public String getFieldPoleNumber() {
        return this.fieldPoleNumber;
    }

    public Integer getLanesCount() {
        return rollingLaneCount;
    }

    public Double getSetback() {
        return this.poleSetback;
    }

    public Integer getPowerSupplyTypeId() {
        return this.powerSupplyTypeId;
    }

    public Integer getBaseTypeId() {
        return this.baseTypeId;
    }

    public Integer getConductorGaugeTypeId() {
        return this.conductorGaugeTypeId;
    }

    public Integer getPavementTypeId() {
        return this.pavementTypeId;
    }

    public Integer getCircuitTypeId() {
        return this.circuitTypeId;
    }

    public Integer getRoadTypeId() {
        return this.roadTypeId;
    }

    public Integer getConnectionTypeId() {
        return this.connectionTypeId;
    }

    public Integer getEquipmentTypeId() {
        return this.equipmentTypeId;
    }

    public Integer getPlateConditionTypeId() {
        return this.plateConditionTypeId;
    }

    public Integer getConductorInsulationTypeId() {
        return this.conductorInsulationTypeId;
    }

    public Integer getConductorMaterialTypeId() {
        return this.conductorMaterialTypeId;
    }

    public Integer getMeasurementTypeId() {
        return this.measurementTypeId;
    }

    public Integer getAccessLevelTypeId() {
        return this.accessLevelTypeId;
    }

    public Integer getPositionTypeId() {
        return this.positionTypeId;
    }

    public Integer getPoleMaterialTypeId() {
        return this.poleMaterialTypeId;
    }

    public Integer getLightingUnitTypeId() {
        return this.lightingUnitTypeId;
    }

    public void setHeight(final double height) {
        this.height = height;
    }

    public void setCreationDate(final String creationDate) {
        this.creationDate = creationDate;
    }

    public void setPoleSpacing(final Double poleSpacing) {
        this.poleSpacing = poleSpacing;
    }

    /**
     * Stores the caller's list without copying it, so later changes to that list show through
     * getMeasurements.
     */
    public void setMeasurements(final List<NamedItem> measurements) {
        this.measurements = measurements;
    }

    public void setWidth(final Double width) {
        this.width = width;
    }

    public void setSidewalkWidth(final Double sidewalkWidth) {
        this.sidewalkWidth = sidewalkWidth;
    }

    public void setMeasurementData(final String measurementData) {
        this.measurementData = measurementData;
    }

    public void setMunicipalityId(final Integer municipalityId) {
        this.municipalityId = municipalityId;
    }

    public void setInitialWorkId(final Integer initialWorkId) {
        this.initialWorkId = initialWorkId;
    }

    public void setFieldPoleNumber(final String fieldPoleNumber) {
        this.fieldPoleNumber = fieldPoleNumber;
    }

    public void setLanesCount(final Integer rollingLaneCount) {
        this.rollingLaneCount = rollingLaneCount;
    }

    public void setSetback(final Double poleSetback) {
        this.poleSetback = poleSetback;
    }

    public void setPowerSupplyTypeId(final Integer powerSupplyTypeId) {
        this.powerSupplyTypeId = powerSupplyTypeId;
    }

    public void setBaseTypeId(final Integer baseTypeId) {
        this.baseTypeId = baseTypeId;
    }

    public void setConductorGaugeTypeId(final Integer conductorGaugeTypeId) {
        this.conductorGaugeTypeId = conductorGaugeTypeId;
    }

    public void setPavementTypeId(final Integer pavementTypeId) {
        this.pavementTypeId = pavementTypeId;
    }

    public void setCircuitTypeId(final Integer circuitTypeId) {
        this.circuitTypeId = circuitTypeId;
    }

    public void setRoadTypeId(final Integer roadTypeId) {
        this.roadTypeId = roadTypeId;
    }

    public void setConnectionTypeId(final Integer connectionTypeId) {
        this.connectionTypeId = connectionTypeId;
    }

    public void setEquipmentTypeId(final Integer equipmentTypeId) {
        this.equipmentTypeId = equipmentTypeId;
    }

    // Portuguese accessor names used by the DAOs; each delegates to the field's English accessor.

    public double getAltura() {
        // Calls the overridable getHeight, so a subclass override of the English accessor also
        // changes this DAO name; the same holds for every pair below.
        return getHeight();
    }

    public void setAltura(final double value) {
        setHeight(value);
    }

    public Integer getMunicipioId() {
        return getMunicipalityId();
    }

    /**
     * Sets the same Integer as setMunicipalityId; Gson writes it under municipioId, the key that
     * Budget.Filter and ExclusionFilter also use.
     */
    public void setMunicipioId(final Integer value) {
        setMunicipalityId(value);
    }

    public Integer getCalcamentoId() {
        return getPavementTypeId();
    }

    public void setCalcamentoId(final Integer value) {
        setPavementTypeId(value);
    }

    /**
     * The comando wording appears only on this pair; the stored field is connectionTypeId and the
     * JSON key is tipoLigacaoId.
     */
    public Integer getComandoId() {
        return getConnectionTypeId();
    }

    public void setComandoId(final Integer value) {
        setConnectionTypeId(value);
    }

    /**
     * Backed by poleMaterialTypeId, so writing through setTipoPosteId changes what Gson writes
     * under tipoMaterialPosteId.
     */
    public Integer getTipoPosteId() {
        return getPoleMaterialTypeId();
    }

    public void setTipoPosteId(final Integer value) {
        setPoleMaterialTypeId(value);
    }

    public Integer getNivelAcessoId() {
        return getAccessLevelTypeId();
    }

    public void setNivelAcessoId(final Integer value) {
        setAccessLevelTypeId(value);
    }

    /**
     * The numeric measurement type, under key tipoMedicaoId, kept apart from the text that
     * getMedicaoDescricao returns.
     */
    public Integer getTipoMedicaoId() {
        return getMeasurementTypeId();
    }

    public void setTipoMedicaoId(final Integer value) {
        setMeasurementTypeId(value);
    }

    /**
     * The text comes from measurementData under key dadosMedicao and is stored exactly as read or
     * set.
     */
    public String getMedicaoDescricao() {
        return getMeasurementData();
    }

    public void setMedicaoDescricao(final String value) {
        setMeasurementData(value);
    }

    public Integer getPosicaoId() {
        return getPositionTypeId();
    }

    public void setPosicaoId(final Integer value) {
        setPositionTypeId(value);
    }

    public Integer getBaseId() {
        return getBaseTypeId();
    }

    public void setBaseId(final Integer value) {
        setBaseTypeId(value);
    }

    /**
     * The names here differ from both the key tipoViaId and the field roadTypeId; all three refer
     * to one value.
     */
    public Integer getClassificacaoViaId() {
        return getRoadTypeId();
    }

    public void setClassificacaoViaId(final Integer value) {
        setRoadTypeId(value);
    }

    public Integer getCircuitoId() {
        return getCircuitTypeId();
    }

    public void setCircuitoId(final Integer value) {
        setCircuitTypeId(value);
    }

    public Integer getMaterialCondutorId() {
        return getConductorMaterialTypeId();
    }

    public void setMaterialCondutorId(final Integer value) {
        setConductorMaterialTypeId(value);
    }

    public Integer getBitolaCondutorId() {
        return getConductorGaugeTypeId();
    }

    public void setBitolaCondutorId(final Integer value) {
        setConductorGaugeTypeId(value);
    }

    public Integer getIsolamentoCondutorId() {
        return getConductorInsulationTypeId();
    }

    public void setIsolamentoCondutorId(final Integer value) {
        setConductorInsulationTypeId(value);
    }

    public Integer getUnidadeIluminacaoId() {
        return getLightingUnitTypeId();
    }

    public void setUnidadeIluminacaoId(final Integer value) {
        setLightingUnitTypeId(value);
    }

    public Integer getAlimentacaoId() {
        return getPowerSupplyTypeId();
    }

    public void setAlimentacaoId(final Integer value) {
        setPowerSupplyTypeId(value);
    }

    public Integer getEquipamentoId() {
        return getEquipmentTypeId();
    }

    public void setEquipamentoId(final Integer value) {
        setEquipmentTypeId(value);
    }

    public String getDataCriacao() {
        return getCreationDate();
    }

    public void setDataCriacao(final String value) {
        setCreationDate(value);
    }

    /**
     * Returns width under key largura, which can be null, unlike getAltura.
     */
    public Double getLarguraVia() {
        return getWidth();
    }

    public void setLarguraVia(final Double value) {
        setWidth(value);
    }

    /**
     * Backed by initialWorkId under key obraInicialId; null when that key was absent.
     */
    public Integer getObraInicialId() {
        return getInitialWorkId();
    }

    public void setObraInicialId(final Integer value) {
        setInitialWorkId(value);
    }

    public Integer getEstadoConservacaoPlacaId() {
        return getPlateConditionTypeId();
    }

    public void setEstadoConservacaoPlacaId(final Integer value) {
        setPlateConditionTypeId(value);
    }

    /**
     * Returns fieldPoleNumber, not the inherited getPlaqueta value; each comes from its own key.
     */
    public String getPlaquetaPosteEmCampo() {
        return getFieldPoleNumber();
    }

    public void setPlaquetaPosteEmCampo(final String value) {
        setFieldPoleNumber(value);
    }

    /**
     * This name matches the JSON key quantidadeFaixaRolamento, while the English accessor pair for
     * rollingLaneCount is getLanesCount and setLanesCount.
     */
    public Integer getQuantidadeFaixaRolamento() {
        return getLanesCount();
    }

    public void setQuantidadeFaixaRolamento(final Integer value) {
        setLanesCount(value);
    }

    /**
     * Sidewalk width under key larguraPasseio, distinct from the road width that getLarguraVia
     * returns.
     */
    public Double getLarguraCalcada() {
        return getSidewalkWidth();
    }

    public void setLarguraCalcada(final Double value) {
        setSidewalkWidth(value);
    }

    public Double getDistanciaEntrePoste() {
        return getPoleSpacing();
    }

    public void setDistanciaEntrePoste(final Double value) {
        setPoleSpacing(value);
    }

    /**
     * Goes through getSetback, whose field is poleSetback under key recuoPosteCalcada; null when
     * that key was absent.
     */
    public Double getRecuoPosteCalcada() {
        return getSetback();
    }

    public void setRecuoPosteCalcada(final Double value) {
        setSetback(value);
    }
}
