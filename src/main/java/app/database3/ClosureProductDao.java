/*
 * Reads and writes the closing-order product table rlProdutoFechamentoOrdem, joining it with
 * rlProdutoPoste and the product, type, manufacturer, position, kit and lamp lookup tables to
 * build ItemDetails, ItemLimits, PosteRemoval and Group objects. All queries go through one
 * writable SQLiteDatabase held by a lazily created singleton, so getInstance must be called before
 * any instance method. Every read builds its SQL by string concatenation, maps boolean columns
 * with DatabaseHelper.boolToInt and intToBool, then walks the cursor and closes it. Most readers
 * log query or mapping exceptions and return whatever they had collected, so a failure yields a
 * partial or empty result rather than an exception. buildInsertQuery writes only a SQL string;
 * executing it is left to the caller.
 */
package app.database3;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.DatabaseHelper;
import app.model5.Group;
import app.model5.ItemDetails;
import app.model5.ItemLimits;
import app.product.LampUsageSchedule;
import app.product.PosteRemoval;
import app.product.UsageSchedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ClosureProductDao {
    /**
     * Set by the first getInstance call and reused for the life of the process; there is no reset,
     * so every caller shares the same database handle.
     */
    private static ClosureProductDao instance;
    /**
     * Opened once in the constructor through DatabaseHelper and reused by every query, and by
     * deleteAll, without being closed here.
     */
    private final SQLiteDatabase db;

    private ClosureProductDao(Context context) {
        this.db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Only the first call's context is used to open the database; later calls ignore their
     * argument and return the cached instance.
     */
    public static ClosureProductDao getInstance(Context context) {
        if (instance == null) {
            instance = new ClosureProductDao(context);
        }
        return instance;
    }

    /**
     * Builds, but does not run, one INSERT OR REPLACE statement for an item bound to orderId, so a
     * row whose key collides with an existing one replaces it. Values are concatenated as
     * literals: a null Java value becomes the text null, which SQLite reads as NULL, and only the
     * serial goes through DatabaseHelper.quoteSql. The column mapping follows the item's getters,
     * not the column names: is_produto_herdado gets isVisible, is_produto_removido gets isActive,
     * is_retirado_nao_cadastrado gets isReady, is_produto_recemcriado gets isRecurring and
     * is_incluido_constava_no_poste gets getConfirmed. The two lamp columns are NULL when the item
     * has no LampUsageSchedule.
     */
    public static String buildInsertQuery(ItemDetails item, int orderId) {
        return "INSERT OR REPLACE INTO rlProdutoFechamentoOrdem"
                + " (id"
                + ",produto_id"
                + ",produto_poste_substituido_id"
                + ",poste_id"
                + ",fabricante_id"
                + ",posicao_id"
                + ",quantidade"
                + ",serial"
                + ",lampada_tipo_cadastro_id"
                + ",lampada_quantidade_horas_ligada"
                + ",is_produto_herdado"
                + ",is_produto_removido"
                + ",is_retirado_nao_cadastrado"
                + ",is_produto_recemcriado"
                + ",ordem_fechada_id"
                + ",is_incluido_constava_no_poste"
                + ", is_posicao_inativa"
                + ", is_retirado_inconsistente"
                + ",is_retirado_inexistente) "
                + "VALUES (" + item.getId()
                + "," + item.getProductId()
                + "," + item.getReplacedProductId()
                + "," + item.getPosteId()
                + "," + item.getManufacturerId()
                + "," + item.getPosteProductPositionId()
                + "," + item.getPrice()
                + "," + (item.getSerial() != null ? DatabaseHelper.quoteSql(item.getSerial()) : null)
                + "," + (item.getLampUsageSchedule() != null ? item.getLampUsageSchedule().getRegistrationTypeId() : null)
                + "," + (item.getLampUsageSchedule() != null ? item.getLampUsageSchedule().getHoursPerDayOn() : null)
                + "," + DatabaseHelper.boolToInt(item.isVisible())
                + "," + DatabaseHelper.boolToInt(item.isActive())
                + "," + DatabaseHelper.boolToInt(item.isReady())
                + "," + DatabaseHelper.boolToInt(item.isRecurring())
                + "," + orderId
                + "," + (item.getConfirmed() != null ? (Integer) DatabaseHelper.boolToInt(item.getConfirmed()) : null)
                + "," + (item.isPositionInactive() != null ? (Integer) DatabaseHelper.boolToInt(item.isPositionInactive()) : null)
                + "," + (item.isRemovedInconsistent() != null ? (Integer) DatabaseHelper.boolToInt(item.isRemovedInconsistent()) : null)
                + "," + (item.isRemovedNonexistent() != null ? (Integer) DatabaseHelper.boolToInt(item.isRemovedNonexistent()) : null) + ") ";
    }

    /**
     * Empties the whole table for every order at once, not just one order's rows.
     */
    public void deleteAll() {
        db.execSQL("DELETE FROM rlProdutoFechamentoOrdem ");
    }

    /**
     * Returns a map from closure row id to a Group built from the product type description,
     * product name, manufacturer name, position description and lamp hours, all read as strings.
     * Every join is a LEFT JOIN, so a row with no matching product, type, manufacturer or position
     * still appears, with null in those fields.
     */
    public Map<Integer, Group> getSummariesByOrder(Integer orderId) {
        // The != test drops rows flagged is_retirado_nao_cadastrado, and in SQL it also drops rows
        // where that column is NULL, because a comparison with NULL is never true.
        String query = "SELECT pr.produto_nome, "
                + "tp.descricao AS tipo_produto_descricao, "
                + "f.fabricante_nome, "
                + "ppp.descricao, "
                + "pf.lampada_quantidade_horas_ligada, "
                + "pf.id FROM rlProdutoFechamentoOrdem AS pf "
                + "LEFT JOIN tbProduto pr ON pr.u_id = pf.produto_id "
                + "LEFT JOIN tbTipoProduto tp ON tp.id = pr.tipo_produto_id "
                + "LEFT JOIN tbFabricante f ON f.id = pf.fabricante_id "
                + "LEFT JOIN tbProdutoPosicaoPoste ppp ON ppp.id = pf.posicao_id "
                + "WHERE pf.ordem_fechada_id = " + orderId + " AND is_retirado_nao_cadastrado != " + DatabaseHelper.boolToInt(true);
        // HashMap keyed by pf.id, so if the joins ever produced two rows for the same id, the
        // later one would overwrite the earlier.
        Map<Integer, Group> map = new HashMap<>();
        Cursor cursor = null;
        try {
            try {
                cursor = this.db.rawQuery(query, null);
                // An order with no rows leaves moveToFirst false and returns the empty map.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        map.put(cursor.getInt(cursor.getColumnIndexOrThrow("id")), new Group(cursor.getString(cursor.getColumnIndexOrThrow("tipo_produto_descricao"))
                                , cursor.getString(cursor.getColumnIndexOrThrow("produto_nome"))
                                , cursor.getString(cursor.getColumnIndexOrThrow("fabricante_nome"))
                                , cursor.getString(cursor.getColumnIndexOrThrow("descricao"))
                                , cursor.getString(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada"))));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // Any failure while querying or mapping is logged, and the map is returned with
                // the rows read so far instead of propagating.
                Log.e("rlProdutoFechamentoOrde", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
            }
            // rawQuery may have thrown before assigning the cursor, so it is closed only when
            // present.
            if (cursor == null) {
                return map;
            }
            cursor.close();
            return map;
        } catch (Throwable t) {
            if (cursor != null) {
                cursor.close();
            }
            throw t;
        }
    }


    /**
     * Loads the non-removed rlProdutoPoste rows of one pole, joined with their closure row when
     * one exists, and splits them into six lists by each item's title. With isInherited the result
     * is narrowed to inherited products that are not flagged is_produto_recemcriado. The INNER
     * JOINs on tbProduto and tbFabricante drop pole products whose product or manufacturer row is
     * missing.
     */
    public LinkedList<List<ItemDetails>> loadProductsByPoste(Integer posteId, boolean isInherited) {
        String query = "SELECT p.u_id" +
                ",p.poste_id" +
                ",p.produto_id" +
                ",p.fabricante_id" +
                ",p.poste_produto_posicao_id" +
                ",p.quantidade_usada" +
                ",p.serial" +
                ",p.lampada_tipo_cadastro_id" +
                ",p.lampada_quantidade_horas_ligada" +
                ",p.is_produto_herdado" +
                ",p.is_produto_removido" +
                ",p.is_produto_recemcriado" +
                ",tbp.tipo_produto_id" +
                ",tbp.produto_nome" +
                ",po.descricao" +
                ",f.fabricante_nome" +
                ",rl.quantidade_total" +
                ",lc.descricao lcDes" +
                ",pof.ordem_fechada_id" +
                ",pof.is_incluido_constava_no_poste" +
                ",pof.is_retirado_inexistente" +
                ",pof.is_retirado_inconsistente" +
                ",pof.is_retirado_nao_cadastrado" +
                ",pof.is_posicao_inativa" +
                ",tpp.descricao TPPN" +
                " FROM rlProdutoPoste p" +
                " LEFT JOIN rlProdutoFechamentoOrdem pof ON p.u_id= pof.id" +
                " INNER JOIN tbProduto tbp ON tbp.u_id = p.produto_id" +
                " LEFT JOIN tbProdutoPosicaoPoste po ON po.id = p.poste_produto_posicao_id" +
                " INNER JOIN tbFabricante f ON f.id = p.fabricante_id" +
                " LEFT JOIN rlKitProduto rl ON rl.produto_id = p.produto_id" +
                " AND rl.fabricante_id = p.fabricante_id" +
                " LEFT JOIN tbTipoCadastro lc ON p.lampada_tipo_cadastro_id = lc.id" +
                " LEFT JOIN tbTipoProduto tpp ON tbp.tipo_produto_id = tpp.id" +
                " WHERE p.poste_id = " + posteId +
                " AND p.is_produto_removido = " + DatabaseHelper.boolToInt(false);

        // The filter is appended before ORDER BY, which must stay last in the statement.
        if (isInherited) {
            query += " AND p.is_produto_herdado = " + DatabaseHelper.boolToInt(true) +
                    " AND p.is_produto_recemcriado = " + DatabaseHelper.boolToInt(false);
        }
        // Sorts by position description, so each of the six lists keeps that order; in SQLite,
        // rows with no matching position (NULL) sort first.
        query += " ORDER BY po.descricao";
        // Unlike the other readers, rawQuery runs outside the try, so an SQL error here propagates
        // to the caller instead of being logged.
        Cursor cursor = db.rawQuery(query, null);
        // one list per known product type, the last one for all other types
        LinkedList<List<ItemDetails>> ll = new LinkedList<>();
        ll.add(0, new ArrayList<>());
        ll.add(1, new ArrayList<>());
        ll.add(2, new ArrayList<>());
        ll.add(3, new ArrayList<>());
        ll.add(4, new ArrayList<>());
        ll.add(5, new ArrayList<>());
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LampUsageSchedule sc = new LampUsageSchedule();
                    ItemDetails item = new ItemDetails();
                    // A NULL lamp column becomes a null Integer rather than 0, so a schedule
                    // object is always attached but may hold nulls.
                    sc.setRegistrationTypeId(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id")));
                    sc.setHoursPerDayOn(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada")));
                    item.setHoursPerDayOn(sc.getHoursPerDayOn());
                    item.setLampTypeDescription(cursor.isNull(cursor.getColumnIndexOrThrow("lcDes")) ? null : cursor.getString(cursor.getColumnIndexOrThrow("lcDes")));
                    item.setLampUsageSchedule(sc);
                    item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("u_id")));
                    item.setPosteId(cursor.isNull(cursor.getColumnIndexOrThrow("poste_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("poste_id")));
                    item.setProductId(cursor.getInt(cursor.getColumnIndexOrThrow("produto_id")));
                    item.setManufacturerId(cursor.isNull(cursor.getColumnIndexOrThrow("fabricante_id"))? null :cursor.getInt(cursor.getColumnIndexOrThrow("fabricante_id")));
                    item.setPosteProductPositionId(cursor.isNull(cursor.getColumnIndexOrThrow("poste_produto_posicao_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("poste_produto_posicao_id")));
                    item.setSerial(cursor.getString(cursor.getColumnIndexOrThrow("serial")));
                    item.setInherited(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_herdado"))));
                    item.setRemoved(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_removido"))));
                    item.setRecentlyCreated(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_recemcriado"))));
                    item.setQuantity(cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade_usada")));
                    item.setProductTypeId(cursor.getString(cursor.getColumnIndexOrThrow("tipo_produto_id")));
                    item.setProductTypeName(cursor.getString(cursor.getColumnIndexOrThrow("TPPN")));
                    item.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("produto_nome")));
                    item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
                    item.setManufacturerName(cursor.getString(cursor.getColumnIndexOrThrow("fabricante_nome")));


                    // The closure flags come from the LEFT JOINed pof row; a pole product with no
                    // closure row has NULL here, which the !isNull guard turns into false.
                    int index = cursor.getColumnIndexOrThrow("is_retirado_inexistente");
                    item.setRemovedNonexistent(!cursor.isNull(index) && DatabaseHelper.intToBool(cursor.getInt(index)));

                     index = cursor.getColumnIndexOrThrow("is_retirado_inconsistente");
                    item.setRemovedInconsistent(!cursor.isNull(index) && DatabaseHelper.intToBool(cursor.getInt(index)));

                    index = cursor.getColumnIndexOrThrow("is_retirado_nao_cadastrado");
                    item.setRemovedUnregistered(!cursor.isNull(index) && DatabaseHelper.intToBool(cursor.getInt(index)));

                    index = cursor.getColumnIndexOrThrow("is_posicao_inativa");
                    item.setPositionInactive(!cursor.isNull(index) && DatabaseHelper.intToBool(cursor.getInt(index)));

                    index = cursor.getColumnIndexOrThrow("is_incluido_constava_no_poste");
                    item.setIncludedInPole(!cursor.isNull(index) && DatabaseHelper.intToBool(cursor.getInt(index)));



                    // The title is compared with five fixed strings that select lists 0 to 4; any
                    // other title leaves op at -1 and falls to list 5. A null title would make the
                    // String switch throw, which the catch below logs, ending the scan early.
                    int op = -1;
                    String title = item.getTitle();
                    switch (title) {
                        case "64389fe2-74de-401e-8531-38c265884735":
                            op = 0;
                            break;
                        case "94210c1a-10a9-41ef-8649-934e3d764b3f":
                            op = 1;
                            break;
                        case "3d3dfdd3-4297-4085-bda5-d49d51b63ff9":
                            op = 2;
                            break;
                        case "cc372208-e7cf-4b5d-a092-20b44bca3edf":
                            op = 3;
                            break;
                        case "67869d3a-6e17-4b68-987b-a64ea74b31e7":
                            op = 4;
                            break;
                    }
                    // All six lists were created before the loop, so ll.get never goes out of
                    // range and the caller always receives six lists, possibly empty.
                    switch (op) {
                        case 0:
                            ll.get(0).add(item);
                            break;
                        case 1:
                            ll.get(1).add(item);
                            break;
                        case 2:
                            ll.get(2).add(item);
                            break;
                        case 3:
                            ll.get(3).add(item);
                            break;
                        case 4:
                            ll.get(4).add(item);
                            break;
                        default:
                            ll.get(5).add(item);
                            break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A mapping error stops the scan; items already placed remain in their lists and are
            // returned.
            Log.e("rlProdutoFechamentoOrde", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ll;
    }

    /**
     * Lists the not-removed, is_produto_recemcriado rows that are not flagged
     * is_incluido_constava_no_poste, limited to orders with no obra or orders whose obra has
     * permitir_usar_kit set. Each ItemLimits gets produto_id as its product, quantidade as its
     * limit and fabricante_id, or null, as its minCount.
     */
    public List<ItemLimits> getPendingKitProducts() {
        // The shared WHERE clause is appended to both halves, and each half then adds its own obra
        // condition with AND.
        String condition = " WHERE pf.is_produto_removido=" + DatabaseHelper.boolToInt(false) + " AND pf.is_produto_recemcriado = " + DatabaseHelper.boolToInt(true)+ " AND pf.is_incluido_constava_no_poste=" + DatabaseHelper.boolToInt(false);
        String query = "SELECT pf.produto_id" +
                ", pf.quantidade" +
                ", pf.fabricante_id" +
                " FROM rlProdutoFechamentoOrdem pf " +
                "INNER JOIN tbOrdemServico os ON os.u_id = pf.ordem_fechada_id" + condition +
                " AND os.obra_id IS NULL";
        // The INNER JOIN on tbObras means this half only sees orders whose obra exists and allows
        // kits.
        String query1 = "SELECT pf.produto_id" +
                ", pf.quantidade" +
                ", pf.fabricante_id" +
                " FROM rlProdutoFechamentoOrdem pf " +
                "INNER JOIN tbOrdemServico os ON os.u_id = pf.ordem_fechada_id" +
                " INNER JOIN tbObras o ON o.id = os.obra_id" + condition +
                " AND os.obra_id IS NOT NULL" +
                " AND o.permitir_usar_kit = " + DatabaseHelper.boolToInt(true);
        // UNION ALL keeps duplicates; the two halves cannot overlap, since one requires obra_id IS
        // NULL and the other IS NOT NULL.
        String query2 = query1 + " UNION ALL " + query;

        List<ItemLimits> retList = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query2, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ItemLimits limit = new ItemLimits();
                    limit.setProductId(cursor.getInt(cursor.getColumnIndexOrThrow("produto_id")));
                    limit.setLimit(cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade")));
                    limit.setMinCount(cursor.isNull(cursor.getColumnIndexOrThrow("fabricante_id"))?null:cursor.getInt(cursor.getColumnIndexOrThrow("fabricante_id")));
                    retList.add(limit);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("rlProdutoFechamentoOrde", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retList;
    }

    /**
     * Returns only product id, manufacturer id (null when NULL) and quantity for the
     * is_produto_recemcriado rows of one order; every other ItemDetails field stays at its
     * default. An unknown order returns an empty list.
     */
    public List<ItemDetails> getNewProductsByOrder(Integer orderId) {
        String query = "SELECT quantidade,produto_id,fabricante_id FROM rlProdutoFechamentoOrdem" +
                " WHERE is_produto_recemcriado = " + DatabaseHelper.boolToInt(true) +
                " AND ordem_fechada_id = " + orderId;
        List<ItemDetails> retList = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ItemDetails item = new ItemDetails();
                    item.setProductId(cursor.getInt(cursor.getColumnIndexOrThrow("produto_id")));
                    item.setManufacturerId(cursor.isNull(cursor.getColumnIndexOrThrow("fabricante_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("fabricante_id")));
                    item.setQuantity(cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade")));
                    retList.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("rlProdutoFechamentoOrde", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retList;
    }

    /**
     * Returns an order's rows flagged is_retirado_nao_cadastrado as fully described ItemDetails.
     * The INNER JOINs on product, product type and manufacturer silently drop rows whose lookups
     * are missing, while the position is optional.
     */
    public ArrayList<ItemDetails> getUnregisteredProducts(Integer orderId) {
        // pp.descricao is aliased d1 so it stays distinct from tp.descricao; d1 is the position
        // description, and plain descricao is the product type description read further down.
        String query = "SELECT pf.id" +
                ",pf.produto_id" +
                ",pf.poste_id" +
                ",pf.is_produto_recemcriado" +
                ",pf.quantidade" +
                ",pf.serial" +
                ",pf.fabricante_id" +
                ",pf.posicao_id" +
                ",pf.lampada_tipo_cadastro_id" +
                ",pf.lampada_quantidade_horas_ligada" +
                ",pf.is_retirado_nao_cadastrado" +
                ",p.produto_nome" +
                ",p.tipo_produto_id" +
                ",pp.descricao d1 " +
                ",tp.descricao" +
                ",f.fabricante_nome" +
                " FROM rlProdutoFechamentoOrdem pf " +
                " INNER JOIN tbProduto p ON p.u_id = pf.produto_id" +
                " INNER JOIN tbTipoProduto tp ON tp.id = p.tipo_produto_id" +
                " INNER JOIN tbFabricante f ON f.id = pf.fabricante_id" +
                " LEFT JOIN tbProdutoPosicaoPoste pp ON pp.id = pf.posicao_id" +
                " WHERE pf.ordem_fechada_id=" + orderId +
                " AND pf.is_retirado_nao_cadastrado=" + DatabaseHelper.boolToInt(true) +
                " ORDER BY d1";

        ArrayList<ItemDetails> lista = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ItemDetails item = new ItemDetails();
                    item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    item.setProductId(cursor.getInt(cursor.getColumnIndexOrThrow("produto_id")));
                    item.setPosteId(cursor.isNull(cursor.getColumnIndexOrThrow("poste_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("poste_id")));
                    // Removed is derived as the inverse of is_produto_recemcriado: a row with that
                    // flag at 1 yields removed false, and a row at 0 yields removed true.
                    item.setRemoved(!DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_recemcriado"))));
                    item.setQuantity(cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade")));
                    item.setSerial(cursor.getString(cursor.getColumnIndexOrThrow("serial")));
                    item.setManufacturerId(cursor.isNull(cursor.getColumnIndexOrThrow("fabricante_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("fabricante_id")));
                    item.setPosteProductPositionId(cursor.isNull(cursor.getColumnIndexOrThrow("posicao_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("posicao_id")));
                    // A schedule is attached only when a registration type is present; otherwise
                    // the item's LampUsageSchedule is left unset.
                    if (!cursor.isNull(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id"))) {
                        LampUsageSchedule sc = new LampUsageSchedule();
                        sc.setHoursPerDayOn(cursor.getInt(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada")));
                        sc.setRegistrationTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id")));
                        item.setLampUsageSchedule(sc);
                    }
                    item.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("produto_nome")));
                    item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("d1")));
                    item.setProductTypeId(cursor.getString(cursor.getColumnIndexOrThrow("tipo_produto_id")));
                    item.setProductTypeName(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
                    item.setManufacturerName(cursor.getString(cursor.getColumnIndexOrThrow("fabricante_nome")));
                    item.setRemovedUnregistered(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_nao_cadastrado"))));

                    // The flags these rows do not carry are forced to false so they never depend
                    // on ItemDetails defaults.
                    item.setVisible(false);
                    item.setRemovedInconsistent(false);
                    item.setIncludedInPole(false);
                    item.setPositionInactive(false);
                    item.setRemovedNonexistent(false);
                    item.setRecentlyCreated(false);
                    item.setInherited(false);

                    lista.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("rlProdutoFechamentoOrde", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lista;
    }

    /**
     * Returns the inherited, removed rows of an order whose position is not flagged inactive,
     * skipping any whose id is already in ids. The exclusion is done in Java after mapping, so ids
     * can be any size without affecting the SQL. For example, with ids [7] a row with id 7 is read
     * but dropped, while id 8 is kept.
     */
    public List<ItemDetails> getRemovedInheritedProducts(Integer orderId, List<Integer> ids) {
        String query = "SELECT pf.id" +
                ", pf.quantidade" +
                ", pf.serial" +
                ", pf.posicao_id" +
                ", p.tipo_produto_id" +
                ", p.produto_nome" +
                ", f.fabricante_nome" +
                ", pos. descricao" +
                " FROM rlProdutoFechamentoOrdem pf " +
                " INNER JOIN tbProduto p ON p.u_id = pf.produto_id" +
                " INNER JOIN tbFabricante f ON f.id = pf.fabricante_id" +
                " LEFT JOIN tbProdutoPosicaoPoste pos ON pos.id = pf.posicao_id" +
                " WHERE pf.ordem_fechada_id = " + orderId +
                " AND pf.is_produto_removido = " + DatabaseHelper.boolToInt(true) +
                " AND pf.is_produto_herdado = " + DatabaseHelper.boolToInt(true) +
                " AND pf.is_posicao_inativa = " + DatabaseHelper.boolToInt(false);
        List<ItemDetails> retList = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ItemDetails item = new ItemDetails();
                    item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    item.setQuantity(cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade")));
                    item.setSerial(cursor.getString(cursor.getColumnIndexOrThrow("serial")));
                    item.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("produto_nome")));
                    item.setManufacturerName(cursor.getString(cursor.getColumnIndexOrThrow("fabricante_nome")));
                    item.setProductTypeId(cursor.getString(cursor.getColumnIndexOrThrow("tipo_produto_id")));
                    item.setPosteProductPositionId(cursor.isNull(cursor.getColumnIndexOrThrow("posicao_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("posicao_id")));
                    item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
                    // A null ids list would throw here; the catch below logs it and the method
                    // returns the rows kept before that point.
                    if (!ids.contains(item.getId())) {
                        retList.add(item);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("rlProdutoFechamentoOrde", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retList;
    }


    /**
     * Returns either the removed rows (isRemoved true: is_produto_removido 1 and
     * is_produto_recemcriado 0) or the added rows (false: removed 0 and recemcriado 1) for the id
     * given as posteId, which is matched against ordem_fechada_id. Rows with both flags equal are
     * never returned by either call.
     */
    public List<PosteRemoval> getClosureItems(int posteId, boolean isRemoved) {
        // Every flag column is selected, but only the ones for the chosen branch are read below.
        String query = "SELECT pf.is_incluido_constava_no_poste" +
                ", pf.is_posicao_inativa" +
                ", pf.is_retirado_inconsistente" +
                ", pf.is_retirado_inexistente" +
                ", pf.is_retirado_nao_cadastrado" +
                ", pf.produto_id" +
                ", pf.quantidade" +
                ", pf.serial" +
                ", pf.fabricante_id" +
                ", pf.posicao_id" +
                ", pf.lampada_quantidade_horas_ligada" +
                ", pf.lampada_tipo_cadastro_id" +
                " FROM rlProdutoFechamentoOrdem pf" +
                " WHERE pf.ordem_fechada_id=" + posteId +
                " AND pf.is_produto_removido=" + DatabaseHelper.boolToInt(isRemoved) +
                " AND pf.is_produto_recemcriado=" + DatabaseHelper.boolToInt(!isRemoved);
        Cursor cursor = db.rawQuery(query, null);
        List<PosteRemoval> retList = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PosteRemoval item = new PosteRemoval();
                    UsageSchedule x = new UsageSchedule();
                    item.setProductId(cursor.getInt(cursor.getColumnIndexOrThrow("produto_id")));
                    item.setQuantity(cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade")));
                    item.setSerial(cursor.getString(cursor.getColumnIndexOrThrow("serial")));
                    item.setManufacturerId(cursor.isNull(cursor.getColumnIndexOrThrow("fabricante_id"))? null:cursor.getInt(cursor.getColumnIndexOrThrow("fabricante_id")));
                    item.setPosteProductPositionId(cursor.isNull(cursor.getColumnIndexOrThrow("posicao_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("posicao_id")));
                    x.setRegistrationTypeId(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id"))?null:cursor.getInt(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id")));
                    x.setHoursPerDayOn(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada"))?null:cursor.getInt(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada")));
                    // The days-per-month value is fixed at 30 for every row and is not read from
                    // the table.
                    x.setDaysPerMonthOn(30);
                    // The schedule is attached only when hours are present, so a row with a
                    // registration type but NULL hours gets no lamp schedule.
                    item.setProductLamp(x.getHoursPerDayOn()==null?null:x);
                    // Removed rows get the four removal flags, and added rows get only the
                    // included flag. Flags are read with getInt and no NULL check, unlike the LEFT
                    // JOIN readers above.
                    if (isRemoved) {
                        item.setRemovedInactive(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_posicao_inativa"))));
                        item.setRemovedInconsistent(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_inconsistente"))));
                        item.setRemovedNonexistent(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_inexistente"))));
                        item.setRemovedUnregistered(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_nao_cadastrado"))));
                    } else {
                        item.setIncludedInPole(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_incluido_constava_no_poste"))));
                    }
                    retList.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("rlProdutoFechamentoOrde", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retList;
    }


    /**
     * Builds the product list for closing an order on a pole and splits it into six lists by
     * title, the same way loadProductsByPoste does. The first half reads the order's closure rows
     * that are not removed, or removed and inherited, and skips any row whose id appears as
     * another row's produto_poste_substituido_id. With verifyAllowKits, the closure half also
     * requires an order with an existing obra and reads its permitir_usar_kit value.
     */
    public LinkedList<List<ItemDetails>> getProductsForClosure(Integer posteId, Integer orderId, boolean verifyAllowKits) {
        // The two SELECTs must keep the same column count and order for the UNION. The optional
        // permitir_usar_kit column is added to both at the same position, so toggling
        // verifyAllowKits keeps them aligned.
        String query = "SELECT rlpf.id" +
                ",rlpf.produto_id" +
                ",rlpf.produto_poste_substituido_id" +
                ",rlpf.poste_id" +
                ",rlpf.fabricante_id" +
                ",rlpf.posicao_id" +
                ",rlpf.quantidade" +
                ",rlpf.serial" +
                ",rlpf.lampada_tipo_cadastro_id" +
                ",rlpf.lampada_quantidade_horas_ligada" +
                ",rlpf.is_produto_herdado" +
                ",rlpf.is_produto_removido" +
                ",rlpf.is_produto_recemcriado" +
                ",rlpf.ordem_fechada_id" +
                ",rlpf.is_incluido_constava_no_poste" +
                ",rlpf.is_retirado_inexistente" +
                ",rlpf.is_retirado_inconsistente" +
                ",rlpf.is_posicao_inativa" +
                ",rlpf.is_retirado_nao_cadastrado" +
                (verifyAllowKits ? ",o.permitir_usar_kit" : "") +
                ",tbp.tipo_produto_id" +
                ",tbp.produto_nome" +
                ",po.descricao" +
                ",f.fabricante_nome" +
                ",rl.quantidade_total" +
                ",lc.descricao lcDes" +
                ",tpp.descricao TPPN" +
                " FROM rlProdutoFechamentoOrdem rlpf " +
                " INNER JOIN tbProduto tbp ON tbp.u_id = rlpf.produto_id" +
                (verifyAllowKits ? " INNER JOIN tbOrdemServico os ON os.u_id = rlpf.ordem_fechada_id" +
                        " INNER JOIN tbObras o ON o.id = os.obra_id" : "") +
                " LEFT JOIN tbProdutoPosicaoPoste po ON po.id = rlpf.posicao_id" +
                " INNER JOIN tbFabricante f ON f.id = rlpf.fabricante_id" +
                " LEFT JOIN rlKitProduto rl ON rl.produto_id = rlpf.produto_id" +
                " AND rl.fabricante_id = rlpf.fabricante_id" +
                " LEFT JOIN tbTipoCadastro lc ON rlpf.lampada_tipo_cadastro_id = lc.id" +
                " INNER JOIN tbTipoProduto tpp ON tbp.tipo_produto_id = tpp.id" +
                " WHERE rlpf.ordem_fechada_id=" + orderId +
                " AND (rlpf.is_produto_removido=" + DatabaseHelper.boolToInt(false) +
                " OR ( rlpf.is_produto_removido = " + DatabaseHelper.boolToInt(true) +
                " AND rlpf.is_produto_herdado = " + DatabaseHelper.boolToInt(true) + ")) " +
                "AND rlpf.id NOT IN " +
                "(SELECT produto_poste_substituido_id FROM rlProdutoFechamentoOrdem WHERE produto_poste_substituido_id IS NOT NULL)";
        // The second half adds inherited, not newly created, not removed pole products of posteId
        // that have no closure row yet (pfo.id IS NULL). tbObras is joined only to give this half
        // the same columns as the first; its permitir_usar_kit is not read for inherited rows.
        String query1 = "SELECT rlpp.u_id" +
                ",rlpp.produto_id" +
                ",pfo.produto_poste_substituido_id" +
                ",rlpp.poste_id" +
                ",rlpp.fabricante_id" +
                ",rlpp.poste_produto_posicao_id" +
                ",rlpp.quantidade_usada" +
                ",rlpp.serial" +
                ",rlpp.lampada_tipo_cadastro_id" +
                ",rlpp.lampada_quantidade_horas_ligada" +
                ",rlpp.is_produto_herdado" +
                ",rlpp.is_produto_removido" +
                ",rlpp.is_produto_recemcriado" +
                ",pfo.ordem_fechada_id" +
                ",pfo.is_incluido_constava_no_poste" +
                ",pfo.is_retirado_inexistente" +
                ",pfo.is_retirado_inconsistente" +
                ",pfo.is_posicao_inativa" +
                ",pfo.is_retirado_nao_cadastrado" +
                (verifyAllowKits ? ",o.permitir_usar_kit" : "") +
                ",tbp.tipo_produto_id" +
                ",tbp.produto_nome" +
                ",po.descricao" +
                ",f.fabricante_nome" +
                ",rl.quantidade_total" +
                ",lc.descricao lcDes" +
                ",tpp.descricao TPPN" +
                " FROM rlProdutoPoste rlpp" +
                " INNER JOIN tbProduto tbp ON tbp.u_id = rlpp.produto_id" +
                " LEFT JOIN tbProdutoPosicaoPoste po ON po.id = rlpp.poste_produto_posicao_id" +
                " INNER JOIN tbFabricante f ON f.id = rlpp.fabricante_id" +
                " LEFT JOIN rlKitProduto rl ON rl.produto_id = rlpp.produto_id" +
                " AND rl.fabricante_id = rlpp.fabricante_id" +
                " LEFT JOIN tbTipoCadastro lc ON rlpp.lampada_tipo_cadastro_id = lc.id" +
                " LEFT JOIN tbTipoProduto tpp ON tbp.tipo_produto_id = tpp.id" +
                " LEFT JOIN rlProdutoFechamentoOrdem pfo  ON pfo.id = rlpp.u_id" +
                " LEFT JOIN tbObras o  ON o.id = " + orderId +
                " WHERE pfo.id IS NULL" +
                " AND rlpp.poste_id = " + posteId +
                " AND rlpp.is_produto_removido = " + DatabaseHelper.boolToInt(false) +
                " AND NOT EXISTS ( SELECT 1 FROM rlProdutoFechamentoOrdem WHERE rlpp.u_id = pfo.id)" +
                " AND rlpp.is_produto_herdado = " + DatabaseHelper.boolToInt(true) +
                " AND rlpp.is_produto_recemcriado = " + DatabaseHelper.boolToInt(false);
        // UNION removes rows identical in every column. The result's column names come from the
        // first SELECT, so the second half's u_id, poste_produto_posicao_id and quantidade_usada
        // are read as id, posicao_id and quantidade below.
        Cursor cursor = db.rawQuery(query + " UNION " + query1, null);
        // one list per known product type, the last one for all other types
        LinkedList<List<ItemDetails>> ll = new LinkedList<>();
        ll.add(0, new ArrayList<>());
        ll.add(1, new ArrayList<>());
        ll.add(2, new ArrayList<>());
        ll.add(3, new ArrayList<>());
        ll.add(4, new ArrayList<>());
        ll.add(5, new ArrayList<>());
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LampUsageSchedule sc = new LampUsageSchedule();
                    ItemDetails item = new ItemDetails();
                    sc.setRegistrationTypeId(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id")));
                    sc.setHoursPerDayOn(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada")));
                    item.setHoursPerDayOn(sc.getHoursPerDayOn());
                    item.setLampTypeDescription(cursor.isNull(cursor.getColumnIndexOrThrow("lcDes")) ? null : cursor.getString(cursor.getColumnIndexOrThrow("lcDes")));
                    item.setLampUsageSchedule(sc);
                    // id holds the closure row id for the first half and the rlProdutoPoste u_id
                    // for the second.
                    item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    item.setPosteId(cursor.isNull(cursor.getColumnIndexOrThrow("poste_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("poste_id")));
                    item.setProductId(cursor.getInt(cursor.getColumnIndexOrThrow("produto_id")));
                    item.setManufacturerId(cursor.isNull(cursor.getColumnIndexOrThrow("fabricante_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("fabricante_id")));
                    item.setPosteProductPositionId(cursor.isNull(cursor.getColumnIndexOrThrow("posicao_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("posicao_id")));
                    item.setSerial(cursor.getString(cursor.getColumnIndexOrThrow("serial")));
                    item.setInherited(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_herdado"))));
                    item.setRemoved(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_removido"))));
                    item.setRecentlyCreated(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_recemcriado"))));
                    item.setRemovedUnregistered(cursor.isNull(cursor.getColumnIndexOrThrow("is_retirado_nao_cadastrado"))?false: DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_nao_cadastrado"))));
                    item.setQuantity(cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade")));
                    item.setProductTypeId(cursor.getString(cursor.getColumnIndexOrThrow("tipo_produto_id")));
                    item.setProductTypeName(cursor.getString(cursor.getColumnIndexOrThrow("TPPN")));
                    item.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("produto_nome")));
                    item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
                    item.setManufacturerName(cursor.getString(cursor.getColumnIndexOrThrow("fabricante_nome")));
                    // With verifyAllowKits an item is flagged only if it is not visible and its
                    // obra allows kits; without it, the visibility test alone decides.
                    if (verifyAllowKits) {
                        item.setFlagged(!item.isVisible() && DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("permitir_usar_kit"))));
                    } else {
                        item.setFlagged(!item.isVisible());
                    }
                    // A null here means the item replaces no pole product; the first half's NOT IN
                    // subquery already hid every row that another row replaces.
                    item.setReplacedProductId(cursor.isNull(cursor.getColumnIndexOrThrow("produto_poste_substituido_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("produto_poste_substituido_id")));
                    item.setRemovedNonexistent(!cursor.isNull(cursor.getColumnIndexOrThrow("is_retirado_inexistente")) && DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_inexistente"))));
                    item.setRemovedInconsistent(!cursor.isNull(cursor.getColumnIndexOrThrow("is_retirado_inconsistente")) && DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_inconsistente"))));
                    item.setPositionInactive(!cursor.isNull(cursor.getColumnIndexOrThrow("is_posicao_inativa")) && DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_posicao_inativa"))));
                    item.setIncludedInPole(!cursor.isNull(cursor.getColumnIndexOrThrow("is_incluido_constava_no_poste")) && DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_incluido_constava_no_poste"))));


                    // The same five fixed titles as in loadProductsByPoste select lists 0 to 4,
                    // and any other title goes to list 5. Both switches must be kept in step if a
                    // title is added.
                    String title = item.getTitle();
                    int i=-1;
                    switch (title) {
                        case "64389fe2-74de-401e-8531-38c265884735":
                            i = 0;
                            break;
                        case "94210c1a-10a9-41ef-8649-934e3d764b3f":
                            i = 1;
                            break;
                        case "3d3dfdd3-4297-4085-bda5-d49d51b63ff9":
                            i = 2;
                            break;
                        case "cc372208-e7cf-4b5d-a092-20b44bca3edf":
                            i = 3;
                            break;
                        case "67869d3a-6e17-4b68-987b-a64ea74b31e7":
                            i = 4;
                            break;
                    }

                    switch (i) {
                        case 0:
                            ll.get(0).add(item);
                            break;
                        case 1:
                            ll.get(1).add(item);
                            break;
                        case 2:
                            ll.get(2).add(item);
                            break;
                        case 3:
                            ll.get(3).add(item);
                            break;
                        case 4:
                            ll.get(4).add(item);
                            break;
                        default:
                            ll.get(5).add(item);
                            break;
                    }
                    
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("rlProdutoFechamentoOrde", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ll;
    }

    /**
     * Reports whether a closure row with this id is flagged is_produto_recemcriado. A query error
     * is logged and answered false, so the boxed result is never null.
     */
    public Boolean isNewProduct(Integer id) {
        String stringId = String.valueOf(id);
        // A null id is concatenated as the text null, and id = NULL matches no row in SQL, so the
        // answer is false.
        String query = "SELECT id FROM rlProdutoFechamentoOrdem" +
                " WHERE id = " + stringId +
                " AND is_produto_recemcriado = " + DatabaseHelper.boolToInt(true);
        Cursor cursor = null;
        boolean result = false;

        try {
            cursor = db.rawQuery(query, null);
            // Only the row count matters: one matching row, or more, gives true, and no row values
            // are read.
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            Log.e("rlProdutoFechamentoOrde", e.getMessage() == null ? "Ocorreu um erro" : e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
