/*
 * Extends Product with a single MeasureUnit attachment, read and replaced through a plain getter
 * and setter.
 */
package app.model5;

import app.model6.MeasureUnit;

import app.product.Product;

public class ItemAttachment extends Product {

    private MeasureUnit attachment;

    public MeasureUnit getAttachment() {
        return attachment;
    }

    public void setAttachment(MeasureUnit attachment) {
        this.attachment = attachment;
    }
}
