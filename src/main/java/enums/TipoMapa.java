package enums;

/**
 * What a map screen is opened for: browsing evaluations, orders or poles, showing one order or the
 * poles created in this session, or picking a coordinate or a pole and returning it.
 */
public enum TipoMapa {
    AVALIACAO,
    ORDENS,
    POSTES,
    ORDEM_UNICA,
    RECEM_CRIADOS,
    SELECIONAR_COORDENADA,
    SELECIONAR_POSTE
}
