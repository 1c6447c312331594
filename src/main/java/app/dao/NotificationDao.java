/*
 * Stores and reads notification records in the local SQLite table tbNotificacao, and keeps the
 * linked tbRondaLogradouro and tbRonda rows in step when a notification is saved or removed. One
 * shared instance holds the writable database taken from DatabaseHelper, and every method runs its
 * SQL on that handle. Each write runs in a transaction that is marked successful only after all of
 * its statements finish, so a failure rolls back everything that call changed. Errors are logged
 * under the tag tbNotificacao and become a false return, a null, a partial list or nothing,
 * instead of being thrown. Reads map cursor columns into Notification, ItemDetails or FileItem
 * objects and close the cursor on each path.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import app.ronda.model.RondaLogradouro;
import app.model2.FileItem;
import app.model2.ItemDetails;
import app.notification.Notification;
import app.ronda.db.RondaLogradouroDao;
import app.ronda.model.Ronda;

/**
 * Lazy singleton. Callers share one database handle, so transactions begun here always run on the
 * same connection.
 */
public class NotificationDao {
    /**
     * The trailing space lets callers append a WHERE clause directly, as the single-row delete
     * further down does.
     */
    private static String deleteAllSql = "DELETE FROM tbNotificacao ";
    private static NotificationDao instance;
    private final SQLiteDatabase database;

    private NotificationDao(Context context) {
        this.database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Only the first call's context is used to open the database. Later calls return the stored
     * instance and ignore their argument.
     */
    public static NotificationDao getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationDao(context);
        }
        return instance;
    }

    /**
     * Keeps SQL NULL apart from 0. The callers store the result in Integer fields, where null
     * means "no link" rather than id 0.
     */
    private Integer readNullableInt(Cursor cursor, int columnIndex) {
        if (!cursor.isNull(columnIndex)) {
            return cursor.getInt(columnIndex);
        }
        return null;
    }

    /**
     * Empties the whole table. On failure the transaction ends without being marked successful, so
     * no row is removed and the caller is not told.
     */
    public void deleteAll() {
        this.database.beginTransaction();
        try {
            this.database.execSQL(deleteAllSql);
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("tbNotificacao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            this.database.endTransaction();
        }
    }

    // Deletes the notification, decrements the street's notification count and reopens the street and the ronda when nothing is left on them.
    public boolean deleteNotificationAndUpdateRonda(FileItem fileItem) {
        // The lookup key is fileItem.getCount(), which this method treats as the tbRondaLogradouro
        // row id; getSortOrder() is treated as the tbRonda id. Index 0 of the result is read as
        // the inspection count and index 1 as the notification count.
        Integer[] counter = RondaLogradouroDao.getInstance(null).getQuantities(fileItem.getCount());
        int countInspection = counter[0];
        // Subtracts the notification being deleted and clamps at zero. For example, {0, 1} gives 0
        // and {2, 3} gives 2, and a stored 0 stays 0 instead of becoming -1.
        int countNotification = counter[1] > 0 ? counter[1] - 1 : 0;
        String novoStatus = "Aberta";

        // Produces "DELETE FROM tbNotificacao WHERE id = <itemId>", relying on the space at the
        // end of deleteAllSql.
        String deleteNotificationSql = deleteAllSql + "WHERE id = " + fileItem.getItemId();
        // Concatenating null writes the literal null, so data_andamento is cleared to SQL NULL
        // when the street row is reopened.
        String updateRondaLogradouroAndRondaSql = "UPDATE tbRondaLogradouro SET quantidade_notificacao = " + countNotification + ", status = " + DatabaseHelper.quoteSql(novoStatus) + ", data_andamento = " + null + " WHERE id = " + fileItem.getCount();
        String updateRondaLogradouroSql = "UPDATE tbRondaLogradouro SET quantidade_notificacao = " + countNotification + " WHERE id = " + fileItem.getCount();
        // Reopens the ronda only when the subquery finds no linked tbRondaLogradouro row whose
        // status differs from the reopened value. For example, ronda 7 with one reopened street
        // and one closed street appears in the subquery, so NOT IN blocks the update. Rows with a
        // NULL status do not satisfy != and so never block it.
        String updateRondaSql = "UPDATE tbRonda SET status = " + DatabaseHelper.quoteSql(novoStatus) + " WHERE id = " + fileItem.getSortOrder() + " AND id NOT IN (SELECT r.id FROM tbRonda AS r INNER JOIN tbRondaLogradouro AS rl ON rl.ronda_id = r.id WHERE r.id = " + fileItem.getSortOrder() + " AND rl.status != " + DatabaseHelper.quoteSql(novoStatus) + ")";

        this.database.beginTransaction();
        try {
            this.database.execSQL(deleteNotificationSql);
            // Without a street id there is nothing to recount, so only the notification row is
            // deleted.
            if (fileItem.getCount() != null) {
                // With both counts at zero, the street has no inspection or notification left. Its
                // status is reset and its start date cleared along with the count; otherwise only
                // the count is written.
                if (countInspection < 1 && countNotification < 1) {
                    this.database.execSQL(updateRondaLogradouroAndRondaSql);
                } else {
                    this.database.execSQL(updateRondaLogradouroSql);
                }
                // Runs after the street update so that the subquery already sees the street's new
                // status when it decides whether the ronda can reopen.
                this.database.execSQL(updateRondaSql);
            }
            this.database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e("tbNotificacao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
            return false;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Reports whether the table has at least one row. A query error is logged and reported as
     * false.
     */
    public boolean hasNotifications() {
        boolean found = false;
        String sql = "SELECT id FROM tbNotificacao";
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                found = true;
            }
        } catch (Exception e) {
            Log.e("tbNotificacao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return found;
    }

    /**
     * Returns null when no row matches the id. Because the occurrence type, municipality and
     * access level are INNER JOINs, a notification missing any of those links also gives null. The
     * street and street-type joins are LEFT JOINs, so their columns may be null.
     */
    public ItemDetails findDetailedById(Integer id) {
        // The id is concatenated into the SQL, so a null id gives "WHERE n.id = null", which
        // matches no row.
        String sql = "SELECT n.*, tipoO.descricao oDes , m.nome_municipio,  log.tipoDescricao, log.endereco, log.cep, tlog.descricao, tipoN.descricao d1 FROM tbNotificacao n  INNER JOIN tbTipoOcorrencia tipoO ON tipoO.id = n.ocorrencia_id INNER JOIN tbMunicipio m ON m.u_id = n.municipio_id INNER JOIN tbNivelAcesso tipoN ON tipoN.id = n.nivel_acesso_id LEFT JOIN tbLogradouro log ON log.id = n.logradouro_id LEFT JOIN tbTipoLogradouro tlog ON tlog.id = n.tipoLogradouro_id WHERE n.id = " + id;
        Cursor cursor = null;
        ItemDetails itemDetails = null;
        try {
            cursor = this.database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                itemDetails = new ItemDetails();
                itemDetails.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                itemDetails.setRondaId(cursor.getInt(cursor.getColumnIndexOrThrow("ronda_id")));
                itemDetails.setDataCadastro(cursor.getString(cursor.getColumnIndexOrThrow("data_cadastro")));
                itemDetails.setPlaquetaPoste(cursor.getString(cursor.getColumnIndexOrThrow("plaqueta_poste")));
                itemDetails.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("oDes")));
                itemDetails.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("nome_municipio")));
                // The occurrence-type and access-level descriptions are aliased to oDes and d1,
                // which leaves "descricao" for the street-type description from tlog. That value
                // is null when the LEFT JOIN found no street type.
                itemDetails.setLabel(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
                itemDetails.setLogradouro(cursor.getString(cursor.getColumnIndexOrThrow("logradouro")));
                itemDetails.setNumeroLocal(cursor.getString(cursor.getColumnIndexOrThrow("numero_local")));
                itemDetails.setBairro(cursor.getString(cursor.getColumnIndexOrThrow("bairro")));
                // The cep column from the tbLogradouro join is stored through setUrl.
                itemDetails.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("cep")));
                itemDetails.setReferencia(cursor.getString(cursor.getColumnIndexOrThrow("referencia")));
                itemDetails.setObservacao(cursor.getString(cursor.getColumnIndexOrThrow("observacao")));
                itemDetails.setNumeroInternoPrefeitura(cursor.getString(cursor.getColumnIndexOrThrow("numero_interno_prefeitura")));
                itemDetails.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("d1")));
                itemDetails.setReclamante(cursor.getString(cursor.getColumnIndexOrThrow("reclamante")));
                itemDetails.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
                itemDetails.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
                itemDetails.setMunicipioId(cursor.getInt(cursor.getColumnIndexOrThrow("municipio_id")));
                // The nullable tbRondaLogradouro link is carried in the total field, which insert
                // reads back as the ronda_logradouro_id parameter.
                itemDetails.setTotal(readNullableInt(cursor, cursor.getColumnIndexOrThrow("ronda_logradouro_id")));
            }
            if (cursor != null) {
                cursor.close();
            }
            return itemDetails;
        } catch (Exception e) {
            Log.e("tbNotificacao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
            return itemDetails;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Maps every row into a Notification. If a column lookup fails, the list already holds the
     * rows mapped before the failure and is returned as is.
     */
    public List<Notification> findAll() {
        List<Notification> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("SELECT * FROM tbNotificacao", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Notification notification = new Notification();
                    notification.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    notification.setMunicipioId(cursor.getInt(cursor.getColumnIndexOrThrow("municipio_id")));
                    notification.setPlaquetaPoste(cursor.getString(cursor.getColumnIndexOrThrow("plaqueta_poste")));
                    notification.setReclamante(cursor.getString(cursor.getColumnIndexOrThrow("reclamante")));
                    notification.setLogradouro(cursor.getString(cursor.getColumnIndexOrThrow("logradouro")));
                    // The id links that may be absent go through readNullableInt so that a missing
                    // link stays null. municipio_id and nivel_acesso_id are read with plain
                    // getInt.
                    notification.setLogradouroId(readNullableInt(cursor, cursor.getColumnIndexOrThrow("logradouro_id")));
                    notification.setTipoLogradouroId(readNullableInt(cursor, cursor.getColumnIndexOrThrow("tipoLogradouro_id")));
                    notification.setBairro(cursor.getString(cursor.getColumnIndexOrThrow("bairro")));
                    notification.setBairroId(readNullableInt(cursor, cursor.getColumnIndexOrThrow("bairro_id")));
                    notification.setNumeroLocal(cursor.getString(cursor.getColumnIndexOrThrow("numero_local")));
                    notification.setReferencia(cursor.getString(cursor.getColumnIndexOrThrow("referencia")));
                    notification.setOcorrenciaId(cursor.getString(cursor.getColumnIndexOrThrow("ocorrencia_id")));
                    notification.setObservacao(cursor.getString(cursor.getColumnIndexOrThrow("observacao")));
                    notification.setDataCadastro(cursor.getString(cursor.getColumnIndexOrThrow("data_cadastro")));
                    notification.setNivelAcessoId(cursor.getInt(cursor.getColumnIndexOrThrow("nivel_acesso_id")));
                    notification.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
                    notification.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
                    // ronda_id may be NULL for a notification that is not tied to a ronda.
                    notification.setRondaId(readNullableInt(cursor, cursor.getColumnIndexOrThrow("ronda_id")));
                    notification.setNumeroInternoPrefeitura(cursor.getString(cursor.getColumnIndexOrThrow("numero_interno_prefeitura")));
                    items.add(notification);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("tbNotificacao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return items;
    }

    /**
     * Builds the lightweight list rows from only the columns the summary needs. As with findAll, a
     * failure mid-loop returns the items gathered so far.
     */
    public List<FileItem> findAllSummaries() {
        List<FileItem> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery("SELECT id, ronda_id, ronda_logradouro_id, plaqueta_poste, logradouro, numero_local, bairro FROM tbNotificacao", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The last argument is ronda_logradouro_id. It is the value the deletion
                    // method later reads back through getCount() as the street id.
                    items.add(new FileItem(Integer.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("id"))),
                            cursor.getInt(cursor.getColumnIndexOrThrow("ronda_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("plaqueta_poste")),
                            cursor.getString(cursor.getColumnIndexOrThrow("logradouro")),
                            cursor.getString(cursor.getColumnIndexOrThrow("numero_local")),
                            cursor.getString(cursor.getColumnIndexOrThrow("bairro")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("ronda_logradouro_id"))));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("tbNotificacao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return items;
    }

    /**
     * Inserts the notification and, when given, overwrites the ronda and tbRondaLogradouro rows in
     * the same transaction. If any statement throws, all three changes roll back and the method
     * returns false.
     */
    public boolean insert(ItemDetails itemDetails, Ronda ronda, RondaLogradouro rondaLogradouro) {
        this.database.beginTransaction();
        try {
            // Parameters that are never bound stay NULL when the statement runs, so each null
            // field below is stored as SQL NULL.
            SQLiteStatement stmt = this.database.compileStatement("INSERT INTO tbNotificacao (municipio_id, ronda_id, ronda_logradouro_id, plaqueta_poste, reclamante, logradouro, tipoLogradouro_id, logradouro_id, bairro, bairro_id, numero_local, referencia, ocorrencia_id, observacao, data_cadastro, nivel_acesso_id, latitude, longitude, numero_interno_prefeitura) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            if (itemDetails.getMunicipioId() != null) {
                stmt.bindLong(1, itemDetails.getMunicipioId());
            }
            if (itemDetails.getRondaId() != null) {
                stmt.bindLong(2, itemDetails.getRondaId());
            }
            // Only this parameter is cleared explicitly with bindNull. Every other null field is
            // simply left unbound.
            if (itemDetails.getTotal() != null) {
                stmt.bindLong(3, itemDetails.getTotal());
            } else {
                stmt.bindNull(3);
            }
            if (itemDetails.getPlaquetaPoste() != null) {
                // The plaqueta is stored in upper case, so a later comparison against this column
                // sees upper-case text.
                stmt.bindString(4, itemDetails.getPlaquetaPoste().toUpperCase());
            }
            if (itemDetails.getReclamante() != null) {
                stmt.bindString(5, itemDetails.getReclamante());
            }
            if (itemDetails.getLogradouro() != null) {
                stmt.bindString(6, itemDetails.getLogradouro());
            }
            if (itemDetails.getTipoLogradouroId() != null) {
                stmt.bindLong(7, itemDetails.getTipoLogradouroId());
            }
            if (itemDetails.getLogradouroId() != null) {
                stmt.bindLong(8, itemDetails.getLogradouroId());
            }
            if (itemDetails.getBairro() != null) {
                stmt.bindString(9, itemDetails.getBairro());
            }
            if (itemDetails.getBairroId() != null) {
                stmt.bindLong(10, itemDetails.getBairroId());
            }
            if (itemDetails.getNumeroLocal() != null) {
                stmt.bindString(11, itemDetails.getNumeroLocal());
            }
            if (itemDetails.getReferencia() != null) {
                stmt.bindString(12, itemDetails.getReferencia());
            }
            if (itemDetails.getOcorrenciaId() != null) {
                stmt.bindString(13, itemDetails.getOcorrenciaId());
            }
            if (itemDetails.getObservacao() != null) {
                stmt.bindString(14, itemDetails.getObservacao());
            }
            if (itemDetails.getDataCadastro() != null) {
                stmt.bindString(15, itemDetails.getDataCadastro());
            }
            if (itemDetails.getNivelAcessoId() != null) {
                stmt.bindLong(16, itemDetails.getNivelAcessoId());
            }
            if (itemDetails.getLatitude() != null) {
                stmt.bindDouble(17, itemDetails.getLatitude());
            }
            if (itemDetails.getLongitude() != null) {
                stmt.bindDouble(18, itemDetails.getLongitude());
            }
            if (itemDetails.getNumeroInternoPrefeitura() != null) {
                stmt.bindString(19, itemDetails.getNumeroInternoPrefeitura());
            }
            // The statement is closed even when the insert throws. The exception then reaches the
            // outer catch, which rolls back the transaction.
            try {
                stmt.executeInsert();
                stmt.clearBindings();
            } finally {
                stmt.close();
            }

            // A null field on the ronda is written as NULL rather than keeping the stored value,
            // because its parameter is left unbound. A null id leaves "WHERE id = NULL", which
            // updates no row.
            if (ronda != null) {
                SQLiteStatement stm2 = this.database.compileStatement("UPDATE tbRonda SET municipio_id = ?, observacao = ?, status = ?, data_ronda = ? WHERE id = ?");
                if (ronda.getMunicipioId() != null) {
                    stm2.bindLong(1, ronda.getMunicipioId());
                }
                if (ronda.getObservacao() != null) {
                    stm2.bindString(2, ronda.getObservacao());
                }
                if (ronda.getStatus() != null) {
                    stm2.bindString(3, ronda.getStatus());
                }
                if (ronda.getDataRonda() != null) {
                    stm2.bindString(4, DatabaseHelper.formatDateTime(ronda.getDataRonda()));
                }
                if (ronda.getId() != null) {
                    stm2.bindLong(5, ronda.getId());
                }
                try {
                    stm2.executeUpdateDelete();
                    stm2.clearBindings();
                } finally {
                    stm2.close();
                }
            }

            // Writes every tbRondaLogradouro column from the given object, including the counts. A
            // field left null clears that column.
            if (rondaLogradouro != null) {
                SQLiteStatement stm3 = this.database.compileStatement("UPDATE tbRondaLogradouro SET logradouro_id = ?, ronda_id = ?, bairro_descricao = ?, status = ?, data_andamento = ?, data_fechamento = ?, quantidade_inspecao = ?, quantidade_notificacao = ?, descricao = ? WHERE id = ?");
                if (rondaLogradouro.getLogradouroId() != null) {
                    stm3.bindLong(1, rondaLogradouro.getLogradouroId());
                }
                if (rondaLogradouro.getRondaId() != null) {
                    stm3.bindLong(2, rondaLogradouro.getRondaId());
                }
                if (rondaLogradouro.getBairroDescricao() != null) {
                    stm3.bindString(3, rondaLogradouro.getBairroDescricao());
                }
                if (rondaLogradouro.getStatus() != null) {
                    stm3.bindString(4, rondaLogradouro.getStatus());
                }
                if (rondaLogradouro.getDataAndamento() != null) {
                    stm3.bindString(5, rondaLogradouro.getDataAndamento());
                }
                if (rondaLogradouro.getDataFechamento() != null) {
                    stm3.bindString(6, rondaLogradouro.getDataFechamento());
                }
                if (rondaLogradouro.getQuantidadeInspecao() != null) {
                    stm3.bindLong(7, rondaLogradouro.getQuantidadeInspecao());
                }
                if (rondaLogradouro.getQuantidadeNotificacao() != null) {
                    stm3.bindLong(8, rondaLogradouro.getQuantidadeNotificacao());
                }
                if (rondaLogradouro.getDescricao() != null) {
                    stm3.bindString(9, rondaLogradouro.getDescricao());
                }
                if (rondaLogradouro.getId() != null) {
                    stm3.bindLong(10, rondaLogradouro.getId());
                }
                try {
                    stm3.executeUpdateDelete();
                    stm3.clearBindings();
                } finally {
                    stm3.close();
                }
            }

            // Reached only after the insert and any updates have succeeded, which is what lets
            // endTransaction commit them together.
            this.database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e("tbNotificacao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
            return false;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes one row by id. An error is logged and the transaction rolls back silently; a null id
     * matches no row.
     */
    public void deleteById(Integer id) {
        String sql = "DELETE FROM tbNotificacao WHERE id = " + id;
        this.database.beginTransaction();
        try {
            this.database.execSQL(sql);
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("tbNotificacao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Rewrites only the editable columns. Owner links, coordinates, the complainant, municipio_id
     * and data_cadastro keep their stored values.
     */
    public boolean update(ItemDetails itemDetails) {
        // Integer fields are concatenated directly, so a null id such as bairro_id becomes the
        // literal null and clears the column. String fields go through DatabaseHelper.quoteSql,
        // and a null getId() makes the WHERE clause match nothing.
        String sql = "UPDATE tbNotificacao SET plaqueta_poste = " + DatabaseHelper.quoteSql(itemDetails.getPlaquetaPoste()) + ", logradouro = " + DatabaseHelper.quoteSql(itemDetails.getLogradouro()) + ", logradouro_id = " + itemDetails.getLogradouroId() + ", tipoLogradouro_id = " + itemDetails.getTipoLogradouroId() + ", bairro = " + DatabaseHelper.quoteSql(itemDetails.getBairro()) + ", bairro_id = " + itemDetails.getBairroId() + ", numero_local = " + DatabaseHelper.quoteSql(itemDetails.getNumeroLocal()) + ", referencia = " + DatabaseHelper.quoteSql(itemDetails.getReferencia()) + ", ocorrencia_id = " + DatabaseHelper.quoteSql(itemDetails.getOcorrenciaId()) + ", observacao = " + DatabaseHelper.quoteSql(itemDetails.getObservacao()) + ", nivel_acesso_id = " + itemDetails.getNivelAcessoId() + ", numero_interno_prefeitura = " + DatabaseHelper.quoteSql(itemDetails.getNumeroInternoPrefeitura()) + " WHERE id = " + itemDetails.getId();
        this.database.beginTransaction();
        try {
            this.database.execSQL(sql);
            this.database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e("tbNotificacao", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
            return false;
        } finally {
            this.database.endTransaction();
        }
    }
}
