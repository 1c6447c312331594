package app.model4;

/**
 * One row of rlPosteTransformador: the link between a pole and its transformer, with the current
 * transformer and attached ("anexo") flag and the initial pair saved when the link was first
 * written. Callers use two sets of names for the same fields; the second set delegates to the
 * first.
 */
public class RangeSettings {

    private Integer id;
    private Integer posteId;
    private Integer transformerId;
    /** transformador_id_inicial: the transformer the pole had before local edits. */
    private Integer originalTransformerId;
    /** is_transformador_anexo: the transformer is attached to (belongs to) this pole. */
    private Boolean linkData;
    /** is_transformador_anexo_inicial: the attached flag before local edits. */
    private Boolean originalLinkData;

    public RangeSettings() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPosteId() {
        return posteId;
    }

    public void setPosteId(Integer posteId) {
        this.posteId = posteId;
    }

    public Integer getTransformerId() {
        return transformerId;
    }

    public void setTransformerId(Integer transformerId) {
        this.transformerId = transformerId;
    }

    public Integer getOriginalTransformerId() {
        return originalTransformerId;
    }

    public void setOriginalTransformerId(Integer originalTransformerId) {
        this.originalTransformerId = originalTransformerId;
    }

    public Boolean getLinkData() {
        return linkData;
    }

    public void setLinkData(Boolean linkData) {
        this.linkData = linkData;
    }

    public Boolean getOriginalLinkData() {
        return originalLinkData;
    }

    public void setOriginalLinkData(Boolean originalLinkData) {
        this.originalLinkData = originalLinkData;
    }

    /**
     * True when the pole now points at a different transformer than the one it started with,
     * i.e. the current transformer was put in place during local edits.
     */
    public boolean isNewTransformer() {
        return transformerId != null && !transformerId.equals(originalTransformerId);
    }

    // Second set of names, used by PoleTransformerDao.findLinkByPoste and some screens.

    public Integer getLinkId() {
        return getId();
    }

    public Integer getStartValue() {
        return getId();
    }

    public void setStartValue(Integer value) {
        setId(value);
    }

    public Integer getEndValue() {
        return getPosteId();
    }

    public void setEndValue(Integer value) {
        setPosteId(value);
    }

    public Integer getStepValue() {
        return getTransformerId();
    }

    public void setStepValue(Integer value) {
        setTransformerId(value);
    }

    public Integer getOffsetValue() {
        return getOriginalTransformerId();
    }

    public void setOffsetValue(Integer value) {
        setOriginalTransformerId(value);
    }

    public Boolean getEnabled() {
        return getLinkData();
    }

    public void setEnabled(Boolean value) {
        setLinkData(value);
    }

    public Boolean getActive() {
        return getOriginalLinkData();
    }

    public void setActive(Boolean value) {
        setOriginalLinkData(value);
    }
}
