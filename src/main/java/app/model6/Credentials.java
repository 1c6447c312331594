package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Credenciais enviadas ao serviço de autenticação (POST api/token).
 */
public class Credentials {

    /**
     * Nome do usuário.
     */
    @Expose
    @SerializedName("userName")
    private final String userName;

    /**
     * Senha do usuário.
     */
    @Expose
    @SerializedName("password")
    private final String password;

    /**
     * Construtor da classe.
     *
     * @param userName Nome do usuário.
     * @param password Senha.
     */
    public Credentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
