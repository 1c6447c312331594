/*
 * Reads and writes rows of the rlProdutoPoste table, which ties products to a poste, through one
 * writable SQLite database taken from DatabaseHelper. A single lazily created instance holds that
 * database handle. Each finder builds its SQL by concatenating the given ids into the query text,
 * runs rawQuery, and maps columns by name into model objects. On an exception it logs under the
 * tag "rlProdutoPoste" and always closes the cursor in finally. When nothing matches or a query
 * fails, the finders return null, an empty collection, a pair of nulls or false instead of
 * throwing. toInsertSql only builds a statement string for a caller to execute.
 */
package app.database3;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;

import app.db.DatabaseHelper;
import app.model5.Group;
import app.model5.ItemDetails;
import app.model5.ItemLimits;
import app.product.LampUsageSchedule;
import app.product.PosteRemoval;
import app.product.UsageSchedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * All queries go through the one db handle, so callers share this object and its connection rather
 * than opening their own.
 */
public class RlProdutoPosteDao {
    /**
     * Created on the first getInstance call and returned unchanged afterwards. Contexts passed on
     * later calls are ignored.
     */
    private static RlProdutoPosteDao instance;
    /**
     * Opened once in the constructor and kept for the life of the singleton; no method here closes
     * it.
     */
    private final SQLiteDatabase db;

    private RlProdutoPosteDao(Context context) {
        this.db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * The first call decides which Context the database is opened with.
     */
    public static RlProdutoPosteDao getInstance(Context context) {
        if (instance == null) {
            instance = new RlProdutoPosteDao(context);
        }
        return instance;
    }

    /**
     * Values are spliced into the SQL text by position. A null Java value becomes the literal text
     * null, which SQLite stores as NULL; only the serial is quoted. The columns in order are
     * u_id=getId, poste_id=getPosteId, produto_id=getProductId, fabricante_id=getManufacturerId,
     * position=getPosteProductPositionId and quantidade_usada=getPrice. The remaining columns are
     * serial, lamp registration type, lamp hours, and then the five flags from getConfirmed,
     * isVisible, isActive, isRecurring and isReady. tipo_lampada_id is not written. INSERT OR
     * REPLACE overwrites a row that clashes on a unique key instead of failing.
     */
    public static String toInsertSql(ItemDetails pp) {
        return "INSERT OR REPLACE INTO rlProdutoPoste(u_id,poste_id,produto_id,fabricante_id,poste_produto_posicao_id,quantidade_usada,serial," +
                "lampada_tipo_cadastro_id,lampada_quantidade_horas_ligada,is_incluido_constava_no_poste,is_produto_herdado,is_produto_removido," +
                "is_produto_recemcriado,is_retirado_nao_cadastrado)VALUES ("+pp.getId()+","+pp.getPosteId()
                +","+pp.getProductId()+","+pp.getManufacturerId()
                +","+pp.getPosteProductPositionId()+","+pp.getPrice()
                +","+(pp.getSerial()!=null?DatabaseHelper.quoteSql(pp.getSerial()):null)
                +","+(pp.getLampUsageSchedule()!=null? pp.getLampUsageSchedule().getRegistrationTypeId():null)
                +","+(pp.getLampUsageSchedule()!=null?pp.getLampUsageSchedule().getHoursPerDayOn() :null)
                +","+DatabaseHelper.boolToInt(pp.getConfirmed())
                +","+DatabaseHelper.boolToInt(pp.isVisible())+","+DatabaseHelper.boolToInt(pp.isActive())
                +","+DatabaseHelper.boolToInt(pp.isRecurring())+","+DatabaseHelper.boolToInt(pp.isReady())+") ";
    }

    /**
     * No WHERE clause, so every link row for every poste is removed.
     */
    public void deleteAll() {
        this.db.execSQL("DELETE FROM rlProdutoPoste ");
    }

    /**
     * The inner joins on tbProduto, tbProdutoPosicaoPoste and tbFabricante mean a link whose
     * product, position or manufacturer row is missing yields no result, and the method returns
     * null. Only the first row is read, so if the rlKitProduto left join produces several rows for
     * one u_id, the first one wins.
     */
    public ItemDetails findByUid(Integer num) {
        String str = "SELECT p.u_id,p.poste_id,p.produto_id,p.fabricante_id,p.poste_produto_posicao_id,p.quantidade_usada,p.serial," +
                "p.lampada_tipo_cadastro_id,p.tipo_lampada_id,p.lampada_quantidade_horas_ligada,p.is_produto_herdado,p.is_produto_removido," +
                "p.is_produto_recemcriado,p.is_incluido_constava_no_poste,p.is_retirado_nao_cadastrado," +
                "tbp.tipo_produto_id,tbp.produto_nome,po.descricao,f.fabricante_nome,rl.quantidade_total,lc.descricao lcDes,tpp.descricao TPPN " +
                "FROM rlProdutoPoste p " +
                "INNER JOIN tbProduto tbp ON tbp.u_id = p.produto_id " +
                "INNER JOIN tbProdutoPosicaoPoste po ON po.id = p.poste_produto_posicao_id " +
                "INNER JOIN tbFabricante f ON f.id = p.fabricante_id " +
                "LEFT JOIN rlKitProduto rl ON rl.produto_id = p.produto_id AND rl.fabricante_id = p.fabricante_id " +
                "LEFT JOIN tbTipoCadastro lc ON p.lampada_tipo_cadastro_id = lc.id " +
                "LEFT JOIN tbTipoProduto tpp ON tbp.tipo_produto_id = tpp.id " +
                "WHERE p.u_id = ".concat(String.valueOf(num));
        // Each helper looks the column up by name. getColumnIndexOrThrow throws for a name absent
        // from the SELECT, which lands in the catch below and makes the method return null.
        BiFunction<Cursor,String,String> safeString = (c, col) -> c.getString(c.getColumnIndexOrThrow(col));
        BiFunction<Cursor,String,Integer> safeInt = (c, col) -> c.getInt(c.getColumnIndexOrThrow(col));
        BiFunction<Cursor,String,Double> safeDouble = (c, col) -> c.getDouble(c.getColumnIndexOrThrow(col));

        Cursor cursor = null;
        try {
            cursor = this.db.rawQuery(str, null);
            if (cursor != null && cursor.moveToFirst()) {
                LampUsageSchedule lampUsageSchedule = new LampUsageSchedule();
                ItemDetails itemDetails = new ItemDetails();

                // Nullable integer columns are tested with isNull before reading, so a NULL column
                // becomes null instead of whatever getInt yields for NULL. tipo_lampada_id is
                // stored as the schedule's measurement.
                lampUsageSchedule.setRegistrationTypeId(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id")) ? null: Integer.valueOf(safeInt.apply(cursor, "lampada_tipo_cadastro_id")));
                lampUsageSchedule.setMeasurement(cursor.isNull(cursor.getColumnIndexOrThrow("tipo_lampada_id")) ? null : Integer.valueOf(safeInt.apply(cursor, "tipo_lampada_id")));
                lampUsageSchedule.setHoursPerDayOn(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada")) ? null : Integer.valueOf(safeInt.apply(cursor, "lampada_quantidade_horas_ligada")));

                // The lamp hours are kept both on the item and inside its schedule, so readers of
                // either see the same value.
                itemDetails.setHoursPerDayOn(lampUsageSchedule.getHoursPerDayOn());
                itemDetails.setLampTypeDescription(cursor.isNull(cursor.getColumnIndexOrThrow("lcDes")) ? null : safeString.apply(cursor, "lcDes"));
                itemDetails.setLampUsageSchedule(lampUsageSchedule);

                itemDetails.setId(safeInt.apply(cursor, "u_id"));
                itemDetails.setPosteId(safeInt.apply(cursor, "poste_id"));
                itemDetails.setProductId(safeInt.apply(cursor, "produto_id"));

                // Manufacturer and position ids keep NULL as null, while u_id, poste_id and
                // produto_id above are read straight as ints.
                itemDetails.setManufacturerId(cursor.isNull(cursor.getColumnIndexOrThrow("fabricante_id")) ? null : Integer.valueOf(safeInt.apply(cursor, "fabricante_id")));
                itemDetails.setPosteProductPositionId(cursor.isNull(cursor.getColumnIndexOrThrow("poste_produto_posicao_id")) ? null :Integer.valueOf(safeInt.apply(cursor, "poste_produto_posicao_id")));

                itemDetails.setSerial(safeString.apply(cursor, "serial"));
                // Flag columns are stored as integers and turned back into booleans through
                // DatabaseHelper.intToBool, the counterpart of boolToInt used when writing.
                itemDetails.setInherited(DatabaseHelper.intToBool(safeInt.apply(cursor, "is_produto_herdado")));

                itemDetails.setRemoved(DatabaseHelper.intToBool(safeInt.apply(cursor, "is_produto_removido")));
                itemDetails.setNewlyCreated(DatabaseHelper.intToBool(safeInt.apply(cursor, "is_produto_recemcriado")));
                itemDetails.setIncludedInPole(DatabaseHelper.intToBool(safeInt.apply(cursor, "is_incluido_constava_no_poste")));
                itemDetails.setRemovedUnregistered(DatabaseHelper.intToBool(safeInt.apply(cursor, "is_retirado_nao_cadastrado")));

                itemDetails.setQuantity(safeDouble.apply(cursor, "quantidade_usada"));
                itemDetails.setProductTypeId(safeString.apply(cursor, "tipo_produto_id"));

                itemDetails.setProductTypeDescription(safeString.apply(cursor, "TPPN"));
                itemDetails.setProductName(safeString.apply(cursor, "produto_nome"));

                // descricao here is the position description from tbProdutoPosicaoPoste. The
                // product-type description was aliased to TPPN so the two names do not collide.
                itemDetails.setPositionDescription(safeString.apply(cursor, "descricao"));
                itemDetails.setManufacturerName(safeString.apply(cursor, "fabricante_nome"));

                // These three flags are not read from the row. Every item loaded by uid comes back
                // with them set to false.
                itemDetails.setVisible(Boolean.valueOf(false));
                itemDetails.setActive(Boolean.valueOf(false));
                itemDetails.setRecurring(Boolean.valueOf(false));

                itemDetails.setIncludedInPole(DatabaseHelper.intToBool(safeInt.apply(cursor, "is_incluido_constava_no_poste")));

                return itemDetails;
            }
        } catch (Exception e) {
            // After logging, control falls out of the try and the method returns null, the same
            // result as when no row matches.
            Log.e("rlProdutoPoste",(e.getMessage() == null ? "Ocorreu um erro": e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Builds a map from link u_id to a Group of display strings for one poste. Every join is a
     * LEFT JOIN, so a link whose product, type, manufacturer or position is missing is still
     * listed, with those strings null. A later row with the same u_id would replace an earlier
     * entry.
     */
    public Map<Integer, Group> findDetailsByPoste(Integer num) {
        String str = "SELECT pr.produto_nome, tp.descricao AS tipo_produto_descricao, f.fabricante_nome, ppp.descricao, rlp.lampada_quantidade_horas_ligada, rlp.u_id"
                + " FROM rlProdutoPoste AS rlp"
                + " LEFT JOIN tbProduto pr ON pr.u_id = rlp.produto_id"
                + " LEFT JOIN tbTipoProduto tp ON tp.id = pr.tipo_produto_id"
                + " LEFT JOIN tbFabricante f ON f.id = rlp.fabricante_id"
                + " LEFT JOIN tbProdutoPosicaoPoste ppp ON ppp.id = rlp.poste_produto_posicao_id"
                + " WHERE rlp.poste_id = ".concat(String.valueOf(num));

        // Lamp hours are read as a string here, since Group receives only text fields.
        BiFunction<Cursor,String,String> safeString = (c, col) -> c.getString(c.getColumnIndexOrThrow(col));
        BiFunction<Cursor,String,Integer> safeInt = (c, col) -> c.getInt(c.getColumnIndexOrThrow(col));

        Map<Integer, Group> map = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(str, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    map.put(
                            safeInt.apply(cursor, "u_id"),
                            new Group(
                                    safeString.apply(cursor, "tipo_produto_descricao"),
                                    safeString.apply(cursor, "produto_nome"),
                                    safeString.apply(cursor, "fabricante_nome"),
                                    safeString.apply(cursor, "descricao"),
                                    safeString.apply(cursor, "lampada_quantidade_horas_ligada")
                            )
                    );
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("rlProdutoPoste", (e.getMessage() == null ? "Ocorreu um erro" : e.getMessage()));
            // Any entries added before the failure are returned; the finally block still closes
            // the cursor before the return takes effect.
            return map;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * Lists the links of one poste, optionally filtered by the removed flag. Results are sorted by
     * position description. The obra id only selects which tbObras row supplies permitir_usar_kit;
     * that join does not depend on the link row. As a result every item gets the same kit setting,
     * and a null obraID turns into ob.id = null, which matches nothing.
     */
    public List<ItemDetails> findByPoste(Integer posteID, Boolean isRemoved, Integer obraID) {
        String str = "SELECT p.u_id, p.poste_id, p.produto_id, p.fabricante_id, p.poste_produto_posicao_id, p.quantidade_usada, p.serial," +
                " p.lampada_tipo_cadastro_id, p.tipo_lampada_id, p.lampada_quantidade_horas_ligada, p.is_incluido_constava_no_poste," +
                " p.is_produto_herdado, p.is_produto_removido, p.is_produto_recemcriado, p.is_retirado_nao_cadastrado, tbp.tipo_produto_id,tbp.produto_nome," +
                "tp.descricao dT1 ,po.descricao, f.fabricante_nome, rl.quantidade_total, lc.descricao lcDes, ob.permitir_usar_kit"+
                " FROM rlProdutoPoste p "+
                " INNER JOIN tbProduto tbp ON tbp.u_id = p.produto_id"+
                " INNER JOIN tbTipoProduto tp ON tp.id = tbp.tipo_produto_id"+

                " LEFT JOIN tbProdutoPosicaoPoste po ON po.id = p.poste_produto_posicao_id"+
                " INNER JOIN tbFabricante f ON f.id = p.fabricante_id"+

                " LEFT JOIN rlKitProduto rl ON rl.produto_id = p.produto_id AND rl.fabricante_id = p.fabricante_id"+
                " LEFT JOIN tbObras ob ON ob.id = ".concat(String.valueOf(obraID))+
                " LEFT JOIN tbTipoCadastro lc ON p.lampada_tipo_cadastro_id = lc.id"+
                " WHERE p.poste_id = ".concat(String.valueOf(posteID));
        // The stored flag is compared with boolToInt of the negated argument. For example,
        // isRemoved = true appends is_produto_removido = boolToInt(false). A null argument adds no
        // filter at all.
        if(isRemoved!=null){
            str=str+" AND is_produto_removido =  ".concat(String.valueOf(DatabaseHelper.boolToInt(!isRemoved)));
        }
        // Appended after the optional filter so the ORDER BY stays the last clause of the
        // statement.
        str=str+" ORDER BY po.descricao";


        BiFunction<Cursor,String,String> safeString = (c, col) -> c.getString(c.getColumnIndexOrThrow(col));
        BiFunction<Cursor,String,Integer> safeInt = (c, col) -> c.getInt(c.getColumnIndexOrThrow(col));
        // Composes safeInt with intToBool, so any flag column is read as an int and then mapped to
        // Boolean.
        BiFunction<Cursor,String,Boolean> safeBool = (c, col) -> DatabaseHelper.intToBool(safeInt.apply(c, col));
        BiFunction<Cursor,String,Double> safeDouble = (c, col) -> c.getDouble(c.getColumnIndexOrThrow(col));

        List<ItemDetails> items=new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(str, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ItemDetails details = new ItemDetails();
                    LampUsageSchedule usageSchedule=new LampUsageSchedule();

                    details.setId(safeInt.apply(cursor, "u_id"));
                    details.setPosteId(safeInt.apply(cursor, "poste_id"));
                    details.setProductId(safeInt.apply(cursor, "produto_id"));

                    // Only manufacturer, position and the three lamp columns keep NULL as null;
                    // the other numeric columns are read directly.
                    details.setManufacturerId(cursor.isNull(cursor.getColumnIndexOrThrow("fabricante_id")) ? null : safeInt.apply(cursor, "fabricante_id"));
                    details.setPosteProductPositionId(cursor.isNull(cursor.getColumnIndexOrThrow("poste_produto_posicao_id")) ? null : safeInt.apply(cursor, "poste_produto_posicao_id"));

                    details.setQuantity(safeDouble.apply(cursor, "quantidade_usada"));
                    details.setSerial(safeString.apply(cursor, "serial"));

                    usageSchedule.setRegistrationTypeId(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id")) ? null : safeInt.apply(cursor, "lampada_tipo_cadastro_id"));
                    usageSchedule.setMeasurement(cursor.isNull(cursor.getColumnIndexOrThrow("tipo_lampada_id")) ? null : safeInt.apply(cursor, "tipo_lampada_id"));
                    usageSchedule.setHoursPerDayOn(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada")) ? null : safeInt.apply(cursor, "lampada_quantidade_horas_ligada"));
                    details.setLampUsageSchedule(usageSchedule);
                    details.setInherited(safeBool.apply(cursor, "is_produto_herdado"));
                    details.setRemoved(safeBool.apply(cursor, "is_produto_removido"));

                    details.setProductTypeId(safeString.apply(cursor, "tipo_produto_id"));
                    details.setProductName(safeString.apply(cursor, "produto_nome"));

                    details.setProductTypeDescription(safeString.apply(cursor, "dT1"));
                    details.setPositionDescription(safeString.apply(cursor, "descricao"));
                    details.setManufacturerName(safeString.apply(cursor, "fabricante_nome"));

                    // Comes from the single obra row joined above, so this value is identical for
                    // every item in the list.
                    details.setKitAllowed(safeBool.apply(cursor, "permitir_usar_kit"));
                    // The schedule was set just above, so this copies its hours onto the item the
                    // same way findByUid does.
                    details.setHoursPerDayOn(details.getLampUsageSchedule()!=null?details.getLampUsageSchedule().getHoursPerDayOn():null);

                    details.setLampTypeDescription(safeString.apply(cursor, "lcDes"));
                    details.setIncludedInPole(safeBool.apply(cursor, "is_incluido_constava_no_poste"));
                    details.setNewlyCreated(safeBool.apply(cursor, "is_produto_recemcriado"));
                    details.setRemovedUnregistered(safeBool.apply(cursor, "is_retirado_nao_cadastrado"));
                    items.add(details);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Items built before the failure stay in the returned list; a failure before the first
            // row gives an empty list.
            Log.e("rlProdutoPoste",(e.getMessage() == null ? "Ocorreu um erro": e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Collects links that are newly created, sit on a newly created poste, and whose poste's
     * initial obra allows kits. All three flags are compared against boolToInt(true). Each match
     * becomes one ItemLimits entry.
     */
    public List<ItemLimits> findNewProductsWithKit() {
        String str = "SELECT pp.produto_id, pp.quantidade_usada, pp.fabricante_id " +
                "FROM rlProdutoPoste pp " +
                "INNER JOIN tbPoste p ON p.poste_uid = pp.poste_id " +
                "INNER JOIN tbObras o ON o.id = p.obra_inicial_id " +
                "WHERE pp.is_produto_recemcriado = " + DatabaseHelper.boolToInt(true) +
                " AND p.is_recem_criado = " + DatabaseHelper.boolToInt(true) +
                " AND o.permitir_usar_kit = " + DatabaseHelper.boolToInt(true);

        BiFunction<Cursor,String,Integer> safeInt = (c, col) -> c.getInt(c.getColumnIndexOrThrow(col));
        BiFunction<Cursor,String,Double> safeDouble = (c, col) -> c.getDouble(c.getColumnIndexOrThrow(col));

        List<ItemLimits> ps = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.db.rawQuery(str, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ItemLimits obj = new ItemLimits();
                    // produto_id goes into maxCount, quantidade_usada into limit and fabricante_id
                    // into minCount, which ItemLimits also answers as getProductId, getQuantity and
                    // getManufacturerId.
                    obj.setMaxCount(safeInt.apply(cursor, "produto_id"));
                    obj.setLimit(safeDouble.apply(cursor, "quantidade_usada"));

                    // A missing manufacturer stays null rather than being read as an int.
                    obj.setMinCount(cursor.isNull(cursor.getColumnIndexOrThrow("fabricante_id")) ? null : safeInt.apply(cursor, "fabricante_id"));
                    ps.add(obj);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Returns the entries gathered so far, or an empty list if the query itself failed.
            Log.e("rlProdutoPoste",(e.getMessage() == null ? "Ocorreu um erro": e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ps;
    }

    /**
     * Splits one poste's links by the removed flag. The pair's first list holds the links still in
     * place and the second holds the removed ones. SELECT * is used, so columns are found by name
     * and the lookups must match the table's column names.
     */
    public Pair<List<PosteRemoval>, List<PosteRemoval>> findSplitByPoste(Integer num) {
        String str = "SELECT * FROM rlProdutoPoste WHERE poste_id = ".concat(String.valueOf(num));

        BiFunction<Cursor,String,String> safeString = (c, col) -> c.getString(c.getColumnIndexOrThrow(col));
        BiFunction<Cursor,String,Integer> safeInt = (c, col) -> c.getInt(c.getColumnIndexOrThrow(col));
        BiFunction<Cursor,String,Boolean> safeBool = (c, col) -> DatabaseHelper.intToBool(safeInt.apply(c, col));
        BiFunction<Cursor,String,Double> safeDouble = (c, col) -> c.getDouble(c.getColumnIndexOrThrow(col));

        List<PosteRemoval> ps = new ArrayList<>();
        List<PosteRemoval> ps2 = new ArrayList<>();
        Cursor cursor = null;
        // Stays a pair of nulls, not empty lists, when the poste has no rows or anything throws.
        // The real pair is only built after the loop finishes.
        Pair<List<PosteRemoval>, List<PosteRemoval>> pair = new Pair<>(null, null);
        try {
            cursor = this.db.rawQuery(str, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PosteRemoval obj = new PosteRemoval();
                    boolean isRemoved = DatabaseHelper.intToBool(safeInt.apply(cursor, "is_produto_removido"));
                    obj.setProductId(safeInt.apply(cursor, "produto_id"));

                    obj.setManufacturerId(cursor.isNull(cursor.getColumnIndexOrThrow("fabricante_id")) ? null : safeInt.apply(cursor, "fabricante_id"));
                    obj.setPosteProductPositionId(cursor.isNull(cursor.getColumnIndexOrThrow("poste_produto_posicao_id")) ? null : safeInt.apply(cursor, "poste_produto_posicao_id"));

                    obj.setQuantity(safeDouble.apply(cursor, "quantidade_usada"));
                    obj.setSerial(safeString.apply(cursor, "serial"));
                    obj.setIncludedInPole(safeBool.apply(cursor, "is_incluido_constava_no_poste"));
                    // A usage schedule is attached only when a lamp registration type is present.
                    // Its days per month is fixed at 30 rather than read from the row.
                    if(!cursor.isNull(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id"))) {
                        UsageSchedule usageSchedule=new UsageSchedule();
                        usageSchedule.setRegistrationTypeId(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id")) ? null : safeInt.apply(cursor, "lampada_tipo_cadastro_id"));
                        usageSchedule.setHoursPerDayOn(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada")) ? null : safeInt.apply(cursor, "lampada_quantidade_horas_ligada"));
                        usageSchedule.setDaysPerMonthOn(30);
                        obj.setProductLamp(usageSchedule);
                    }
                    // For removed links the included flag is cleared to null and only the
                    // unregistered-removal flag comes from the row. The inactive, inconsistent and
                    // nonexistent flags are always set to false.
                    if (isRemoved) {
                        obj.setIncludedInPole(null);
                        obj.setRemovedUnregistered(DatabaseHelper.intToBool(safeInt.apply(cursor, "is_retirado_nao_cadastrado")));
                        obj.setRemovedInactive(Boolean.valueOf(false));
                        obj.setRemovedInconsistent(Boolean.valueOf(false));
                        obj.setRemovedNonexistent(Boolean.valueOf(false));

                        ps.add(obj);
                    } else {
                        ps2.add(obj);
                    }
                } while (cursor.moveToNext());
                // ps2 (not removed) is placed first and ps (removed) second. Callers depend on
                // this order.
                pair = new Pair<>(ps2, ps);
            }
        } catch (Exception e) {
            Log.e("rlProdutoPoste",(e.getMessage() == null ? "Ocorreu um erro": e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pair;
    }

    /**
     * Answers whether the link with this u_id exists and carries the newly-created flag. A missing
     * row and a failed query both give false, so the result is never null.
     */
    public Boolean isRecentlyCreated(Integer num) {
        String str = "SELECT u_id FROM rlProdutoPoste WHERE u_id = " + String.valueOf(num) +
                " AND is_produto_recemcriado = " + DatabaseHelper.boolToInt(true);
        Cursor cursor = null;
        boolean isCreated = false;
        try {
            cursor = this.db.rawQuery(str, null);
            // getCount runs the query. Any matching row, and at most one is expected per u_id,
            // makes the answer true.
            if (cursor.getCount() > 0) {
                isCreated = true;
            }
        } catch (Exception e) {
            Log.e("rlProdutoPoste",(e.getMessage() == null ? "Ocorreu um erro": e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isCreated;
    }
}
