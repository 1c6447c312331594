package app.model6;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Transfer object para ação de serviço web executadas na Api.
 */
public class ApiResponse<T> {

    /**
     * Dados retornados.
     */
    @Expose
    @SerializedName("data")
    private T data;

    /**
     * Mensagem de erro se houver.
     */
    @Expose
    @SerializedName("errorMessage")
    private String errorMessage;

    /**
     * Código de resposta.
     */
    @Expose
    @SerializedName("responseCode")
    private Integer responseCode;

    /**
     * <p>Dados retornados.</p>
     *
     * @return Valor da propriedade.
     */
    public T getData() {
        return data;
    }

    /**
     * <p>Mensagem de erro se houver.</p>
     *
     * @return Valor da propriedade.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * <p>Código de resposta.</p>
     *
     * @return Valor da propriedade.
     */
    public int getResponseCode() {
        // Unboxes responseCode, so this throws NullPointerException when the response carried no
        // "responseCode" key.
        return responseCode;
    }

    /**
     * <p>Códigos dos possíveis resultados.</p>
     */
    public enum ResponseCode {

        /**
         * The codes are not contiguous (for example 430 and 661), so ordinal() is not the response
         * code. Compare through code or matchesCode.
         */
        SUCESSO(0), ERRO(1), STATUS_NAO_ANDAMENTO(4), PRODUTOS_NAO_SUFICIENTES(5),
        ORDEM_NAO_ENCONTRADA(6), APARELHO_EXISTENTE(430), INSPECAO_DUPLICADA(8),
        LOGRADOURO_INEXISTENTE_NA_RONDA(19), NUMEROPOSTE_CADASTRADO(25), STATUS_DIFERENTE_ANDAMENTO(356),
        STATUS_NAO_PODE_ESTAR_FECHADO(391), NECESSARIO_ATUALIZAR_POSTES(661);

        public int code;

        /**
         * <p>Construtor do enum.</p>
         *
         * @param code Código.
         */
        ResponseCode(int code) {
            this.code = code;
        }

        /**
         * <p>Confere se o código informado equivale a este resultado.</p>
         *
         * @param compare Valor a ser conferido.
         * @return {@code true} conforme o resultado.
         */
        public boolean matchesCode(int compare) {
            // Compares against the numeric code, e.g. ERRO.matchesCode(1) is true and
            // ERRO.matchesCode(4) is false.
            return this.code == compare;
        }
    }
}
