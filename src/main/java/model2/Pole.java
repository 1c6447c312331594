/*
 * Base location record for a pole, mapped for Gson with two key sets per field: the long key in
 * value, used for both reading and writing, and a short alternate such as A or B that Gson accepts
 * only when reading. Subclasses add attributes and equipment lists on top of these fields. The
 * second group of accessors exposes the same fields under the names the DAOs use, so both sets
 * read and write one shared state.
 */
package model2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Pole {

    /**
     * Three keys are accepted on read (id, posteId and A), and Gson always writes id. Because the
     * type is Integer, a missing key leaves null rather than 0.
     */
    @SerializedName(alternate = {"posteId", "A"}, value = "id")
    @Expose
    private Integer id;

    /**
     * Pole number from key numeroPoste; getPlaqueta returns this field, while getNumero returns
     * streetNumber instead.
     */
    @SerializedName(alternate = "B", value = "numeroPoste")
    @Expose
    private String number;

    /**
     * Primitive double: when the key is absent Gson leaves 0.0, so a missing coordinate cannot be
     * told apart from a real zero. The same holds for longitude.
     */
    @SerializedName(alternate = "C", value = "latitude")
    @Expose
    private double latitude;

    @SerializedName(alternate = "D", value = "longitude")
    @Expose
    private double longitude;

    @SerializedName(alternate = "E", value = "endereco")
    @Expose
    private String address;

    @SerializedName(alternate = "F", value = "bairro")
    @Expose
    private String neighborhood;

    @SerializedName(alternate = "G", value = "cep")
    @Expose
    private String zipCode;

    @SerializedName(alternate = "H", value = "referencia")
    @Expose
    private String reference;

    @SerializedName(alternate = "I", value = "numero")
    @Expose
    private String streetNumber;

    @SerializedName(alternate = "J", value = "transformadorId")
    @Expose
    private Integer transformerId;

    /**
     * Primitive flags default to false when the key is absent; isSemIluminacao and isDesinstalado
     * report these same values.
     */
    @SerializedName(alternate = "K", value = "semIluminacao")
    @Expose
    private boolean unlit;

    @SerializedName(alternate = "L", value = "desinstalado")
    @Expose
    private boolean uninstalled;

    /**
     * Alternates jump from L to N. PolePosteProducts and PoleComponents map their lists to M, and
     * Gson rejects a class whose fields, alternates included, share a JSON name, so M must stay
     * free here.
     */
    @SerializedName(alternate = "N", value = "logradouroTipoId")
    @Expose
    private Integer streetTypeId;

    @SerializedName(alternate = "O", value = "logradouroId")
    @Expose
    private Integer streetId;

    @SerializedName(alternate = "P", value = "bairroId")
    @Expose
    private Integer neighborhoodId;

    /**
     * The no-argument constructor lets Gson create instances; every field starts as null, 0.0 or
     * false until a key or a setter fills it.
     */
    public Pole() {

    }

    public void setNumber(final String number) {
        this.number = number;
    }

    public void setReference(final String reference) {
        this.reference = reference;
    }

    public void setStreetTypeId(final Integer streetTypeId) {
        this.streetTypeId = streetTypeId;
    }

    public void setTransformerId(final Integer transformerId) {
        this.transformerId = transformerId;
    }

    public String getNeighborhood() {
        return this.neighborhood;
    }

    public Integer getNeighborhoodId() {
        return this.neighborhoodId;
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public Integer getId() {
        return this.id;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public String getAddress() {
        return this.address;
    }

    public Integer getStreetId() {
        return this.streetId;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getStreetNumber() {
        return this.streetNumber;
    }

    public String getNumber() {
        return this.number;
    }

    public String getReference() {
        return this.reference;
    }

    public Integer getStreetTypeId() {
        return this.streetTypeId;
    }

    public Integer getTransformerId() {
        return this.transformerId;
    }

    public boolean isUninstalled() {
        return this.uninstalled;
    }

    public boolean isUnlit() {
        return this.unlit;
    }

    public void setNeighborhood(final String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public void setNeighborhoodId(final Integer neighborhoodId) {
        this.neighborhoodId = neighborhoodId;
    }

    public void setZipCode(final String zipCode) {
        this.zipCode = zipCode;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setUninstalled(final boolean uninstalled) {
        this.uninstalled = uninstalled;
    }

    public void setUnlit(final boolean unlit) {
        this.unlit = unlit;
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public void setStreetId(final Integer streetId) {
        this.streetId = streetId;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    public void setStreetNumber(final String streetNumber) {
        this.streetNumber = streetNumber;
    }

    // Portuguese accessor names used by the DAOs; each delegates to the field's English accessor.

    public Integer getPosteUid() {
        // Because these calls go through the English accessor rather than the field, a subclass
        // that overrides getId or setId changes this pair as well.
        return getId();
    }

    public void setPosteUid(final Integer value) {
        setId(value);
    }

    public String getPlaqueta() {
        return getNumber();
    }

    public void setPlaqueta(final String value) {
        setNumber(value);
    }

    /**
     * This name maps to address, the street text under key endereco; the numeric street id is
     * getLogradouroId, backed by streetId.
     */
    public String getLogradouro() {
        return getAddress();
    }

    public void setLogradouro(final String value) {
        setAddress(value);
    }

    public Integer getLogradouroId() {
        return getStreetId();
    }

    public void setLogradouroId(final Integer value) {
        setStreetId(value);
    }

    /**
     * Returns streetNumber, under key numero, not the pole number held in number.
     */
    public String getNumero() {
        return getStreetNumber();
    }

    public void setNumero(final String value) {
        setStreetNumber(value);
    }

    public String getCep() {
        return getZipCode();
    }

    public void setCep(final String value) {
        setZipCode(value);
    }

    public String getBairro() {
        return getNeighborhood();
    }

    public void setBairro(final String value) {
        setNeighborhood(value);
    }

    public Integer getBairroId() {
        return getNeighborhoodId();
    }

    public void setBairroId(final Integer value) {
        setNeighborhoodId(value);
    }

    public String getReferencia() {
        return getReference();
    }

    public void setReferencia(final String value) {
        setReference(value);
    }

    public Integer getTipoLogradouroId() {
        return getStreetTypeId();
    }

    public void setTipoLogradouroId(final Integer value) {
        setStreetTypeId(value);
    }

    /**
     * These boolean accessors use the is prefix like their English pair, so the JavaBeans naming
     * convention sees a boolean property under both names.
     */
    public boolean isSemIluminacao() {
        return isUnlit();
    }

    public void setSemIluminacao(final boolean value) {
        setUnlit(value);
    }

    public boolean isDesinstalado() {
        return isUninstalled();
    }

    public void setDesinstalado(final boolean value) {
        setUninstalled(value);
    }
}
