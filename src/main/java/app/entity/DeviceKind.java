package app.entity;

/**
 * Registration status of this device on the server, as stored in tbDadosAparelho.status. The
 * server sends it as text: APROVADO, BLOQUEADO or PENDENTE. APPROVED/BLOCKED/PENDING and their
 * STATUS_ names are the same values under the two names the callers use.
 */
public final class DeviceKind {

    public static final String STATUS_APPROVED = "APROVADO";
    public static final String STATUS_BLOCKED = "BLOQUEADO";
    public static final String STATUS_PENDING = "PENDENTE";

    public static final String APPROVED = STATUS_APPROVED;
    public static final String BLOCKED = STATUS_BLOCKED;
    public static final String PENDING = STATUS_PENDING;

    private DeviceKind() {
    }
}
