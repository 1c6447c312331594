package app.model;

import app.dto.EvaluationRecord;
import app.model6.CodeDescription;

/**
 * An evaluation stored on the device: the server record plus its progress (poles evaluated out of
 * the total) and its modality base.
 */
public class Evaluation extends EvaluationRecord {

    private Integer evaluatedCount;

    private Integer totalPosteCount;

    private CodeDescription modalityBase;

    public Integer getEvaluatedCount() {
        return evaluatedCount;
    }

    public void setEvaluatedCount(Integer evaluatedCount) {
        this.evaluatedCount = evaluatedCount;
    }

    public Integer getTotalPosteCount() {
        return totalPosteCount;
    }

    public void setTotalPosteCount(Integer totalPosteCount) {
        this.totalPosteCount = totalPosteCount;
    }

    /** Same as getTotalPosteCount. */
    public Integer getTotalItems() {
        return totalPosteCount;
    }

    public CodeDescription getModalityBase() {
        return modalityBase;
    }

    public void setModalityBase(CodeDescription modalityBase) {
        this.modalityBase = modalityBase;
    }
}
