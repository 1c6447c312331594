package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Token de acesso devolvido pela autenticação e pela renovação (api/token, api/token/refresh).
 */
public class AuthToken {

    /**
     * Chave de acesso, enviada como "Authorization: Bearer".
     */
    @Expose
    @SerializedName("accessToken")
    private String accessToken;

    /**
     * Chave usada para renovar o acesso.
     */
    @Expose
    @SerializedName("refreshToken")
    private String refreshToken;

    /**
     * Instante de expiração da chave de acesso, em milissegundos desde a época.
     */
    @Expose
    @SerializedName("expiration")
    private Long expiration;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public Long getExpiration() {
        return expiration;
    }
}
