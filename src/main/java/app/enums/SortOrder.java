package app.enums;

/**
 * Sort orders of the service order lists. The ordinal is what rlUsuarioEscolhas stores
 * (ordenar_lista_ordens and ordenar_lista_ordens_obras), so constants must keep their positions
 * and new ones go at the end.
 */
public enum SortOrder {
    ID,
    PLAQUETA,
    LOGRADOURO,
    BAIRRO,
    PRIORIDADE,
    STATUS,
    VENCIMENTO,
    PROXIMIDADE
}
