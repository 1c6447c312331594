/*
 * Adds four boxed Integer status constants, valued 1 to 4, to the inherited TipoObraData.
 */
package app.model3;

public class StatusCodes extends app.data.TipoObraData {
    public static final Integer STATUS_ONE = 1;
    public static final Integer STATUS_TWO = 2;
    public static final Integer STATUS_THREE = 3;
    public static final Integer STATUS_FOUR = 4;

}
