package app.model4;

import java.util.ArrayList;
import java.util.List;

import app.model.NamedItem;
import model2.PoleAttributes;

/**
 * A local pole (tbPoste, or its edited copy in rlOrdemObraPosteEditado) with the descriptions of
 * its lookup ids, its photos and products. The pole columns are the inherited PoleAttributes
 * fields; each lookup description is held in the field named after it below.
 */
public class ItemDetails extends PoleAttributes {

    /** Description of the street type (tbTipoLogradouro). */
    private String brand;
    /** Description of the road classification (tbClassificaoVia). */
    private String size;
    /** Description of the circuit type (tbTipoCircuito). */
    private String material;
    /** Description of the lighting unit type (tbTipoUnidadeIluminacao). */
    private String description;
    /** Description of the base type (tbTipoBase). */
    private String sku;
    /** Description of the conductor material (tbMaterialCondutor). */
    private String thumbnailUrl;
    /** Description of the conductor gauge (tbTipoBitalaCondutora). */
    private String subtitle;
    /** Description of the conductor insulation (tbTipoIsolamentoCondutor). */
    private String notes;
    /** Description of the equipment type (tbTipoEquipamento). */
    private String code;
    /** Description of the pole position (tbPosicaoPoste). */
    private String model;
    /** Description of the power supply type (tbTipoAlimentacao). */
    private String category;
    /** Description of the pavement (tbCalcamento). */
    private String title;
    /** Description of the pole type (tbTipoPoste). */
    private String imageUrl;
    /** Description of the command type (tbTipoComando). */
    private String label;
    /** Description of the measurement type (tbTipoMedicao). */
    private String link;
    /** Description of the access level (tbNivelAcesso). */
    private String tag;
    /** Description of the plate condition (tbTipoEstadoConservacaoPlaqueta). */
    private String author;

    /** historico_plaqueta: earlier plate numbers of the pole. */
    private String caption;
    /** is_recem_criado: the pole was created on the device. */
    private Boolean inStock;
    /** The pole's transformer is attached to it (is_transformador_anexo of its link). */
    private Boolean visible;
    private List<NamedItem> photos = new ArrayList<>();
    /** Products on the pole. */
    private List<app.model5.ItemDetails> options = new ArrayList<>();
    /** Team, executor and person responsible who last worked on the pole (rlUsuarioEscolhas ids). */
    private Integer equipeId;
    private Integer executanteId;
    private Integer responsavelId;

    public ItemDetails() {
        super();
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Boolean getInStock() {
        return inStock;
    }

    public void setInStock(Boolean inStock) {
        this.inStock = inStock;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public List<NamedItem> getPhotos() {
        return photos;
    }

    public void setPhotos(List<NamedItem> photos) {
        this.photos = photos;
    }

    public List<app.model5.ItemDetails> getOptions() {
        return options;
    }

    public void setOptions(List<app.model5.ItemDetails> options) {
        this.options = options;
    }

    // Other names the DAOs use for inherited fields.

    /** medicao_descricao; same field as getMeasurementData. */
    public String getMeasurementDescription() {
        return getMeasurementData();
    }

    public void setMeasurementDescription(String measurementDescription) {
        setMeasurementData(measurementDescription);
    }

    /** largura_via; same field as getWidth. */
    public Double getStreetWidth() {
        return getWidth();
    }

    public void setStreetWidth(Double streetWidth) {
        setWidth(streetWidth);
    }

    /** quantidade_faixa_rolamento; same field as getLanesCount. */
    public Integer getLaneCount() {
        return getLanesCount();
    }

    public void setLaneCount(Integer laneCount) {
        setLanesCount(laneCount);
    }

    public Integer getEquipeId() {
        return equipeId;
    }

    public void setEquipeId(Integer equipeId) {
        this.equipeId = equipeId;
    }

    public Integer getExecutanteId() {
        return executanteId;
    }

    public void setExecutanteId(Integer executanteId) {
        this.executanteId = executanteId;
    }

    public Integer getResponsavelId() {
        return responsavelId;
    }

    public void setResponsavelId(Integer responsavelId) {
        this.responsavelId = responsavelId;
    }

    /** Same field as setEquipeId. */
    public void setQuantity(Integer equipeId) {
        setEquipeId(equipeId);
    }

    /** Same field as setExecutanteId. */
    public void setMinQuantity(Integer executanteId) {
        setExecutanteId(executanteId);
    }

    /** Same field as setResponsavelId. */
    public void setMaxQuantity(Integer responsavelId) {
        setResponsavelId(responsavelId);
    }

    // Names the works form (ObraFormularioActivity) reads and writes the pole under; each is the
    // same field as the accessor it delegates to.

    /** The street (logradouro); same field as getAddress. */
    public String getType() {
        return getAddress();
    }

    public void setType(String type) {
        setAddress(type);
    }

    /** The house number; same field as getStreetNumber. */
    public String getObservation() {
        return getStreetNumber();
    }

    public void setObservation(String observation) {
        setStreetNumber(observation);
    }

    /** The postal code (cep); same field as getZipCode. */
    public String getPostalCode() {
        return getZipCode();
    }

    public void setPostalCode(String postalCode) {
        setZipCode(postalCode);
    }

    /** The neighbourhood (bairro); same field as getNeighborhood. */
    public String getName() {
        return getNeighborhood();
    }

    public void setName(String name) {
        setNeighborhood(name);
    }

    /** The pole's plate; same field as getPlaqueta. */
    public String getSummary() {
        return getPlaqueta();
    }

    public void setSummary(String summary) {
        setPlaqueta(summary);
    }

    /** The pole is without lighting; same flag as isSemIluminacao. */
    public void setNewRecord(boolean unlit) {
        setSemIluminacao(unlit);
    }

    /** The pole is uninstalled; same flag as isDesinstalado. */
    public void setOldRecord(boolean uninstalled) {
        setDesinstalado(uninstalled);
    }

    /** The plate number found on the pole in the field; same field as getFieldPoleNumber. */
    public String getSerialNumber() {
        return getFieldPoleNumber();
    }

    public void setSerialNumber(String serialNumber) {
        setFieldPoleNumber(serialNumber);
    }

    /** Description of the road classification; same field as getSize. */
    public String getNetwork() {
        return getSize();
    }

    public void setNetwork(String network) {
        setSize(network);
    }

    /** Description of the conductor insulation; same field as getNotes. */
    public String getAltitude() {
        return getNotes();
    }

    public void setAltitude(String altitude) {
        setNotes(altitude);
    }

    /** The pole's height, -1 when never entered; same field as getHeight. */
    public double getReferenceValue() {
        return getHeight();
    }

    public void setReferenceValue(double referenceValue) {
        setHeight(referenceValue);
    }

    /** Street width; same field as getWidth. */
    public Double getWeight() {
        return getWidth();
    }

    public void setWeight(Double weight) {
        setWidth(weight);
    }

    /** Sidewalk width; same field as getSidewalkWidth. */
    public Double getAppliedPower() {
        return getSidewalkWidth();
    }

    public void setAppliedPower(Double appliedPower) {
        setSidewalkWidth(appliedPower);
    }

    /** Distance to the next pole; same field as getPoleSpacing. */
    public Double getFactor() {
        return getPoleSpacing();
    }

    public void setFactor(Double factor) {
        setPoleSpacing(factor);
    }

    /** Setback of the pole from the kerb; same field as getSetback. */
    public Double getRate() {
        return getSetback();
    }

    public void setRate(Double rate) {
        setSetback(rate);
    }

    /** Whether the pole has a transformer attached (null: not answered); same field as getVisible. */
    public void setExistingTransformer(Boolean existingTransformer) {
        setVisible(existingTransformer);
    }
}
