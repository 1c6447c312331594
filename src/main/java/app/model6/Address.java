package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Logradouro (tbLogradouro): the street name is the description, plus its type ("Rua",
 * "Avenida"…), zip code and neighborhood.
 */
public class Address extends CodeDescription {

    @Expose
    @SerializedName("tipoDescricao")
    private String type;

    @Expose
    @SerializedName("cep")
    private String zipCode;

    @Expose
    @SerializedName("bairroDescricao")
    private String neighborhoodDescription;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getNeighborhoodDescription() {
        return neighborhoodDescription;
    }

    public void setNeighborhoodDescription(String neighborhoodDescription) {
        this.neighborhoodDescription = neighborhoodDescription;
    }
}
