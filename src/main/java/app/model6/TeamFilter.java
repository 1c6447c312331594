package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Filtro de busca por município, identificador e situação.
 */
public class TeamFilter extends MunicipalityEntity {

    /**
     * Serialized as "Id" next to the inherited "MunicipioId". Gson includes superclass fields.
     */
    @Expose
    @SerializedName("Id")
    private final Integer identifier;

    /**
     * Null leaves the filter value unset, while true or false is sent as given.
     */
    @Expose
    @SerializedName("Inativo")
    private final Boolean inactive;

    /**
     * Construtor da classe.
     *
     * @param municipalityId ID do município.
     * @param identifier     Identificador.
     * @param inactive       Filtro de inativos.
     */
    public TeamFilter(Integer municipalityId, Integer identifier, Boolean inactive) {
        super(municipalityId);

        this.identifier = identifier;
        this.inactive = inactive;
    }
}
