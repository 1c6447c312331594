/*
 * Stores and reads the product rows of an inspection in rlProdutoInspecao, and joins them to
 * catalog tables (product, manufacturer, product type, position, kit, registration type) and to a
 * pole's own products in rlProdutoPoste, looked up by plate. One lazily created instance holds the
 * writable SQLiteDatabase from DatabaseHelper, and every query runs on it. buildInsertSql only
 * builds an INSERT statement for the caller to run, and clear empties the table. Each read method
 * runs one raw query, maps each cursor row to ItemDetails, ItemLimits or PosteRemoval, logs and
 * swallows any exception, and closes the cursor in a finally block, so callers get an empty or
 * partly filled result instead of an error. The two plate-based readers also sort their items into
 * six lists by item title.
 */
package app.database3;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.db.DatabaseHelper;
import app.model5.ItemDetails;
import app.model5.ItemLimits;
import app.product.LampUsageSchedule;
import app.product.PosteRemoval;
import app.product.UsageSchedule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Has no public constructor; callers reach it through getInstance and share one connection.
 */
public class InspectionProductDao {
    /**
     * Set once in the constructor from DatabaseHelper.getWritableDatabase(); every query and
     * statement in this class goes through this handle.
     */
    private final SQLiteDatabase database;


    /**
     * Holds the one shared instance; it stays null until the first getInstance call and is never
     * reset here.
     */
    private static InspectionProductDao instance = null;


    /**
     * Private, so the static factory is the only way to build one; the Context is used only to
     * reach the DatabaseHelper singleton, and it is not stored.
     */
    private InspectionProductDao(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        // getWritableDatabase opens the database, creating it if needed, so the first getInstance
        // call can take that cost.
        database = helper.getWritableDatabase();
    }

    /**
     * Returns the shared DAO and builds it on the first call with that call's Context; on later
     * calls the Context argument is ignored and the same object comes back.
     */
    public static InspectionProductDao getInstance(Context context) {
        if (instance == null) {
            instance = new InspectionProductDao(context);
        }

        return instance;
    }

    /**
     * Static and side-effect free: it returns the SQL text and never runs it. INSERT OR REPLACE
     * makes SQLite delete a row that clashes on a unique key and insert this one, so saving the
     * same item twice leaves one row. Null Java values reach StringBuilder.append as null and come
     * out as the literal text null, which SQLite reads as NULL. For example, with serial null and
     * no lamp usage, the serial and both lamp values appear as ",null,null,null,".
     */
    public static String buildInsertSql(ItemDetails product, Integer inspectionId) {
        StringBuilder builder = new StringBuilder();

        // The 19 columns here pair by position with the 19 values appended below, so a column
        // added or moved must have its value added or moved at the same place. As written,
        // is_produto_herdado takes isVisible, is_produto_removido takes isActive,
        // is_retirado_nao_cadastrado takes isReady, is_produto_recemcriado takes isRecurring,
        // quantidade takes getPrice, and is_incluido_constava_no_poste takes getConfirmed.
        builder.append("INSERT OR REPLACE INTO rlProdutoInspecao (")
                .append("id, produto_id,produto_substituido_id,poste_id,fabricante_id,posicao_id,quantidade,serial,")
                .append("lampada_tipo_cadastro_id,lampada_quantidade_horas_ligada,is_produto_herdado,")
                .append("is_produto_removido,is_retirado_nao_cadastrado,is_produto_recemcriado,inspecao_id,")
                .append("is_incluido_constava_no_poste, is_posicao_inativa, is_retirado_inconsistente,")
                .append("is_retirado_inexistente")
                .append(") VALUES(")
                .append(product.getId()).append(",")
                .append(product.getProductId()).append(",")
                .append(product.getSubstitutedProductId()).append(",")
                .append(product.getPosteId()).append(",")
                .append(product.getManufacturerId()).append(",")
                .append(product.getPositionId()).append(",")
                .append(product.getPrice()).append(",")
                .append(product.getSerial() != null ? DatabaseHelper.quoteSql(product.getSerial()) : null).append(",")
                .append(product.getLampUsage() != null ? product.getLampUsage().getRegistrationTypeId() : null).append(",")
                .append(product.getLampUsage() != null ? product.getLampUsage().getHoursPerDayOn() : null).append(",")
                .append(DatabaseHelper.boolToInt(product.isVisible())).append(",")
                .append(DatabaseHelper.boolToInt(product.isActive())).append(",")
                .append(DatabaseHelper.boolToInt(product.isReady())).append(",")
                .append(DatabaseHelper.boolToInt(product.isRecurring())).append(",")
                .append(inspectionId).append(",")
                .append((product.getConfirmed() != null ? DatabaseHelper.boolToInt(product.getConfirmed()) : null))
                .append(",")
                .append((product.getPositionInactive() != null ? DatabaseHelper.boolToInt(product.getPositionInactive()) : null))
                .append(",")
                .append((product.getRemovedInconsistent() != null ? DatabaseHelper.boolToInt(product.getRemovedInconsistent()) : null))
                .append(",")
                .append((product.getRemovedNonexistent() != null ? DatabaseHelper.boolToInt(product.getRemovedNonexistent()) : null))
                .append(") ");

        // Text values are not quoted here; only serial goes through DatabaseHelper.quoteSql.
        // Booleans go through boolToInt, and nullable Boolean flags stay NULL instead of
        // defaulting to 0.
        return builder.toString();
    }

    /**
     * Has no WHERE clause, so it deletes the rows of every inspection, not just one.
     */
    public void clear() {
        database.execSQL("DELETE FROM rlProdutoInspecao ");
    }


    /**
     * BUSCA OS PRODUTOS DA INSPEÇÃO
     */
    public List<ItemDetails> getProductsByInspection(Integer inspectionId) {


        // Every join is INNER, so a row is left out when its product, its product type, its
        // manufacturer or an rlKitProduto row matching both produto_id and fabricante_id is
        // missing. The last condition keeps only rows whose is_incluido_constava_no_poste equals
        // the false value; rows where that column is NULL fail the comparison and are excluded
        // too. inspectionId is written into the text, so a null argument becomes
        // "inspecao_id=null", which matches no row.
        String query="SELECT "+
                "pi.produto_id,"+"pi.poste_id,"+"pi.is_produto_recemcriado,"+"pi.quantidade,"+"pi.serial,"+"pi.fabricante_id,"+"pi.posicao_id,"+
                "pi.lampada_tipo_cadastro_id,"+"pi.lampada_quantidade_horas_ligada,"+"pi.is_produto_herdado,"+"pi.is_retirado_nao_cadastrado,"+
                "p.produto_nome,"+"p.tipo_produto_id,"+"kit.quantidade_total,"+"tp.descricao,"+"f.fabricante_nome "+

                "FROM rlProdutoInspecao pi "+

                " INNER JOIN tbProduto p ON p.u_id = pi.produto_id"+
                " INNER JOIN rlKitProduto kit ON kit.produto_id = pi.produto_id"+
                " AND kit.fabricante_id = pi.fabricante_id"+
                " INNER JOIN tbTipoProduto tp ON tp.id = p.tipo_produto_id"+
                " INNER JOIN tbFabricante f ON f.id = pi.fabricante_id"+
                " WHERE pi.inspecao_id=" + inspectionId+
                " AND pi.is_incluido_constava_no_poste=" + DatabaseHelper.boolToInt(false);

        // Declared outside the try so the finally block can close it even when rawQuery or the row
        // mapping throws.
        Cursor cursor = null;
        // Created before the query so the method returns a list, never null: empty on no rows or
        // an early failure, partly filled if a later row throws.
        List<ItemDetails> products = new ArrayList<>();

        try {
            cursor = this.database.rawQuery(query, null);
            // moveToFirst returns false on an empty result, which skips the do/while; a plain
            // while(moveToNext) loop would do the same, but the do form relies on this check
            // having already placed the cursor on row one.
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    ItemDetails item = new ItemDetails();
                    item.setProductId(cursor.getInt(cursor.getColumnIndexOrThrow("produto_id")));
                    // The isNull check turns a NULL column into a null Integer instead of a
                    // number; the same pattern is used for every nullable id below.
                    item.setPosteId(cursor.isNull(cursor.getColumnIndexOrThrow("poste_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("poste_id")));
                    // Removed and new are both derived from is_produto_recemcriado and are always
                    // opposites here: a stored 1 gives removed=false and newProduct=true, and a
                    // stored 0 gives removed=true and newProduct=false.
                    item.setRemoved(!DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_recemcriado"))));
                    item.setNewProduct(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_recemcriado"))));
                    item.setUnregistered(DatabaseHelper.intToBool( cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_nao_cadastrado"))));
                    // quantidade is read as a double, so fractional quantities survive; the same
                    // column is written from getPrice in buildInsertSql.
                    item.setQuantity(cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade")));
                    item.setSerial(cursor.getString(cursor.getColumnIndexOrThrow("serial")));
                    item.setManufacturerId(cursor.isNull(cursor.getColumnIndexOrThrow("fabricante_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("fabricante_id")));
                    item.setPositionId(cursor.isNull(cursor.getColumnIndexOrThrow("posicao_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("posicao_id")));
                    // A lamp schedule is attached only when lampada_tipo_cadastro_id is present;
                    // without it the item has no schedule at all. Hours are then read with getInt
                    // without a null check of their own.
                    if (!cursor.isNull(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id"))) {
                        LampUsageSchedule lus = new LampUsageSchedule();
                        lus.setHoursPerDayOn(cursor.getInt(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada")));
                        lus.setRegistrationTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id")));
                        item.setLampUsageSchedule(lus);
                    }
                    item.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("produto_nome")));
                    // tipo_produto_id is read as a String, although the join compares it with the
                    // numeric tbTipoProduto.id.
                    item.setProductType(cursor.getString(cursor.getColumnIndexOrThrow("tipo_produto_id")));
                    // In this query descricao can only be tp.descricao, because no other joined
                    // table with that column is selected.
                    item.setProductTypeDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
                    item.setManufacturerName(cursor.getString(cursor.getColumnIndexOrThrow("fabricante_nome")));
                    // Computed from the item's own isRecurring and isReady getters after all the
                    // setters above, not from any column of this query.
                    item.setFlagged(item.isRecurring() && !item.isReady());

                    products.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // Every read method logs under this same tag and falls back to a fixed text when the
            // exception has no message; the exception is not rethrown, so a failure looks like a
            // shorter result to the caller.
            Log.e("rlProdutoInspecao", ex.getMessage() == null ? "Ocorreu um erro" : ex.getMessage());
        } finally {
            // Runs after a normal return and after a caught exception alike, so the cursor is
            // released on every path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return products;
    }




    /**
     * BUSCA OS PRODUTOS DO POSTE NA INSPEÇÃO
     */

    public LinkedList<List<ItemDetails>> getPoleProductsByPlate(String plate) {

        // Returns the plate's pole products that are not removed, grouped by title. Inspection
        // flags come from rlProdutoInspecao, joined on the row id.
        String query = "SELECT "+
        "p.u_id,"+"p.poste_id,"+"p.produto_id,"+"p.fabricante_id,"+"p.poste_produto_posicao_id,"+
        "p.quantidade_usada,"+"p.serial,"+"p.lampada_tipo_cadastro_id,"+"p.lampada_quantidade_horas_ligada,"+
        "p.is_produto_herdado,"+"p.is_produto_removido,"+"p.is_produto_recemcriado,"+"tbp.tipo_produto_id,"+
        "tbp.produto_nome,"+"po.descricao,"+"f.fabricante_nome,"+"rl.quantidade_total,"+
        "lc.descricao lcDes,"+"pIns.inspecao_id,"+"pIns.is_incluido_constava_no_poste,"+
        "pIns.is_retirado_inexistente,"+"pIns.is_retirado_inconsistente,"+
        "pIns.is_retirado_nao_cadastrado,"+"pIns.is_posicao_inativa,"+
        "tpp.descricao TPPN "+

        "FROM rlProdutoPoste p "+
        " LEFT JOIN rlProdutoInspecao pIns ON p.u_id= pIns.id" +
        " INNER JOIN tbProduto tbp ON tbp.u_id = p.produto_id" +

        " LEFT JOIN tbProdutoPosicaoPoste po ON po.id = p.poste_produto_posicao_id" +
        " INNER JOIN tbFabricante f ON f.id = p.fabricante_id" +
        " LEFT JOIN rlKitProduto rl ON rl.produto_id = p.produto_id"+
        " AND rl.fabricante_id = p.fabricante_id"+
        " LEFT JOIN tbTipoCadastro lc ON p.lampada_tipo_cadastro_id = lc.id"+
        " INNER JOIN tbTipoProduto tpp ON tbp.tipo_produto_id = tpp.id"+
        " LEFT JOIN tbPoste post ON p.poste_id = post.poste_uid"+

        " WHERE post.plaqueta = ?"+
        " AND p.is_produto_removido = " + DatabaseHelper.boolToInt(false)+
        " ORDER BY po.descricao";

        // The six lists are created before the query, so the result always has exactly six
        // entries, with indices 0 to 5 valid even for an unknown plate or a failed query. Items
        // keep the query's order by position description within each list, and in SQLite's
        // ascending order NULL descriptions come first.
        LinkedList<List<ItemDetails>> groups = new LinkedList<>();
        groups.add(0, new ArrayList<ItemDetails>());
        groups.add(1, new ArrayList<ItemDetails>());
        groups.add(2, new ArrayList<ItemDetails>());
        groups.add(3, new ArrayList<ItemDetails>());
        groups.add(4, new ArrayList<ItemDetails>());
        groups.add(5, new ArrayList<ItemDetails>());

        Cursor cursor = null;
        try {
            // The plate is bound as a parameter, not concatenated. String.valueOf turns a null
            // plate into the text "null", so it is compared with plaqueta as that string. Because
            // the WHERE clause tests post.plaqueta, pole products with no matching tbPoste row are
            // dropped despite the LEFT JOIN.
            cursor = this.database.rawQuery(query, new String[]{String.valueOf(plate)});
            if (cursor != null && cursor.moveToFirst()) {

                do {

                    // Unlike getProductsByInspection, every item gets a schedule here, even when
                    // both lamp columns are NULL; its fields then hold null. The hours are also
                    // copied onto the item itself.
                    LampUsageSchedule lus = new LampUsageSchedule();
                    ItemDetails item = new ItemDetails();
                    lus.setRegistrationTypeId(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id")));
                    lus.setHoursPerDayOn(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada")));
                    item.setHoursPerDayOn(lus.getHoursPerDayOn());
                    item.setLampTypeDescription(cursor.isNull(cursor.getColumnIndexOrThrow("lcDes")) ? null : cursor.getString(cursor.getColumnIndexOrThrow("lcDes")));
                    item.setLampUsageSchedule(lus);
                    // u_id is the pole product's key; the same value is the join key to
                    // rlProdutoInspecao.id, so an item's id also names its inspection row when one
                    // exists.
                    item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("u_id")));
                    item.setPosteId(cursor.isNull(cursor.getColumnIndexOrThrow("poste_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("poste_id")));
                    item.setProductId(cursor.getInt(cursor.getColumnIndexOrThrow("produto_id")));
                    item.setManufacturerId(cursor.isNull(cursor.getColumnIndexOrThrow("fabricante_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("fabricante_id")));
                    item.setPositionId(cursor.isNull(cursor.getColumnIndexOrThrow("poste_produto_posicao_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("poste_produto_posicao_id")));
                    item.setSerial(cursor.getString(cursor.getColumnIndexOrThrow("serial")));
                    item.setInherited(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_herdado"))));
                    // Always false for these rows, since the WHERE clause keeps only
                    // is_produto_removido equal to the false value.
                    item.setRemoved(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_removido"))));
                    item.setNewProduct(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_recemcriado"))));
                    item.setUnregistered(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_nao_cadastrado"))));
                    item.setQuantity(cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade_usada")));
                    item.setProductType(cursor.getString(cursor.getColumnIndexOrThrow("tipo_produto_id")));
                    item.setProductTypeDescription(cursor.getString(cursor.getColumnIndexOrThrow("TPPN")));
                    item.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("produto_nome")));
                    // descricao resolves to po.descricao, the position description, because the
                    // other two descricao columns are renamed lcDes and TPPN in the SELECT.
                    item.setPositionDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
                    item.setManufacturerName(cursor.getString(cursor.getColumnIndexOrThrow("fabricante_nome")));
                    // These four flags come from the LEFT JOIN on rlProdutoInspecao and are NULL
                    // when the pole product has no inspection row; the isNull guard maps that case
                    // to false. For example, a pole product with no pIns row gets false for all
                    // four.
                    item.setRemovedNonexistent(!cursor.isNull(cursor.getColumnIndexOrThrow("is_retirado_inexistente")) && DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_inexistente"))));
                    item.setRemovedInconsistent(!cursor.isNull(cursor.getColumnIndexOrThrow("is_retirado_inconsistente")) && DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_inconsistente"))));
                    item.setPositionInactive(!cursor.isNull(cursor.getColumnIndexOrThrow("is_posicao_inativa")) && DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_posicao_inativa"))));
                    item.setIncludedInPole(!cursor.isNull(cursor.getColumnIndexOrThrow("is_incluido_constava_no_poste")) && DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_incluido_constava_no_poste"))));

                    // distribui os itens nos grupos 0 a 4 conforme o identificador; os demais vão para o grupo 5
                    int index;
                    // Maps the item's title to a list index, 0 to 4 for the five listed strings
                    // and -1 for any other. A null title makes the String switch throw
                    // NullPointerException, which the catch below logs, ending the loop with the
                    // lists filled so far.
                    switch (item.getTitle()) {
                        case "64389fe2-74de-401e-8531-38c265884735":
                            index = 0;
                            break;
                        case "94210c1a-10a9-41ef-8649-934e3d764b3f":
                            index = 1;
                            break;
                        case "3d3dfdd3-4297-4085-bda5-d49d51b63ff9":
                            index = 2;
                            break;
                        case "cc372208-e7cf-4b5d-a092-20b44bca3edf":
                            index = 3;
                            break;
                        case "67869d3a-6e17-4b68-987b-a64ea74b31e7":
                            index = 4;
                            break;
                        default:
                            index = -1;
                            break;
                    }

                    // Puts the item in the list chosen above, and index -1 falls to the default
                    // list 5, so every mapped row lands in exactly one list.
                    switch (index) {
                        case 0:
                            groups.get(0).add(item);
                            break;
                        case 1:
                            groups.get(1).add(item);
                            break;
                        case 2:
                            groups.get(2).add(item);
                            break;
                        case 3:
                            groups.get(3).add(item);
                            break;
                        case 4:
                            groups.get(4).add(item);
                            break;
                        default:
                            groups.get(5).add(item);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e("rlProdutoInspecao", ex.getMessage() == null ? "Ocorreu um erro" : ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groups;
    }

    /**
     * PROCURA A LISTA DE PRODUTOS RECEM-CRIADOS
     */
    public List<ItemLimits> getNewProducts() {
        // Not limited to one inspection: it returns the newly created rows of every inspection in
        // the table whose is_incluido_constava_no_poste equals the false value; rows where that
        // column is NULL are left out.
        String query="SELECT "+
                "produto_id,quantidade,fabricante_id FROM rlProdutoInspecao "+
                "WHERE is_produto_recemcriado = " + DatabaseHelper.boolToInt(true)+
                " AND is_incluido_constava_no_poste="+DatabaseHelper.boolToInt(false);

        Cursor cursor = null;
        // Always returned non-null; each ItemLimits holds only the three columns selected.
        List<ItemLimits> products = new ArrayList<>();

        try{
            cursor = this.database.rawQuery(query, null);
            if(cursor != null && cursor.moveToFirst()){
                do{
                    ItemLimits item = new ItemLimits();
                    // produto_id is stored as maxCount, quantidade as limit and the nullable
                    // fabricante_id as minCount, which ItemLimits also answers as getProductId,
                    // getQuantity and getManufacturerId.
                    item.setMaxCount(cursor.getInt(cursor.getColumnIndexOrThrow("produto_id")));
                    item.setLimit(cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade")));
                    // fabricante_id can be NULL, in which case the field is set to null instead of
                    // a number.
                    item.setMinCount(cursor.isNull(cursor.getColumnIndexOrThrow("fabricante_id"))? null :cursor.getInt(cursor.getColumnIndexOrThrow("fabricante_id")));
                    products.add(item);
                }while (cursor.moveToNext());
            }
        }catch (Exception ex){
            Log.e("rlProdutoInspecao", ex.getMessage() == null ?"Ocorreu um erro" : ex.getMessage());
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return products;
    }


    /**
     *  BUSCA PRODUTOS NÃO CADASTRADOS
     */

    public List<ItemDetails> getUnregisteredProducts(Integer inspectionId) {
        // Keeps only rows of the inspection whose is_retirado_nao_cadastrado is true. The position
        // table is LEFT JOINed, so a row without a position is kept with d1 NULL and, under ORDER
        // BY d1, comes first. The position description is renamed d1 so that descricao refers only
        // to the product type's description.
        String query = "SELECT pi.id," +
                "pi.produto_id,"+
                "pi.poste_id,"+
                "pi.is_produto_recemcriado,"+
                "pi.quantidade,"+
                "pi.serial,"+
                "pi.fabricante_id,"+
                "pi.posicao_id,"+
                "pi.lampada_tipo_cadastro_id,"+
                "pi.lampada_quantidade_horas_ligada,"+
                "pi.is_produto_herdado,"+
                "pi.is_retirado_nao_cadastrado,"+
                "p.produto_nome,"+
                "pp.descricao d1,"+
                "p.tipo_produto_id,"+
                "tp.descricao,"+
                "f.fabricante_nome" +

                " FROM rlProdutoInspecao pi "+

                " INNER JOIN tbProduto p ON p.u_id = pi.produto_id"+
                " INNER JOIN tbTipoProduto tp ON tp.id = p.tipo_produto_id"+
                " INNER JOIN tbFabricante f ON f.id = pi.fabricante_id"+
                " LEFT JOIN tbProdutoPosicaoPoste pp ON pp.id = pi.posicao_id"+
                " WHERE pi.inspecao_id="+ inspectionId +
                " AND pi.is_retirado_nao_cadastrado=" + DatabaseHelper.boolToInt(true)+
                " ORDER BY d1";

        // Same cursor and list lifetime as the other readers: the list is never null, and the
        // cursor is closed in finally.
        Cursor cursor = null;
        List<ItemDetails> products = new ArrayList<>();
        try {
            cursor = this.database.rawQuery(query, null);
            if(cursor!= null && cursor.moveToFirst()){
                do{
                    ItemDetails item = new ItemDetails();
                    // The row id is read here, unlike getProductsByInspection, so callers can tie
                    // each item back to its stored row.
                    item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    item.setPosteId(cursor.isNull(cursor.getColumnIndexOrThrow("poste_id"))?null : cursor.getInt(cursor.getColumnIndexOrThrow("poste_id")));
                    item.setProductId(cursor.getInt(cursor.getColumnIndexOrThrow("produto_id")));
                    // Same derivation as in getProductsByInspection: removed is the negation of
                    // is_produto_recemcriado, and newProduct is the flag itself.
                    item.setRemoved(!DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_recemcriado"))));
                    item.setNewProduct(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_recemcriado"))));
                    item.setUnregistered(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_nao_cadastrado"))));
                    item.setInherited(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_herdado"))));
                    item.setQuantity(cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade")));
                    item.setSerial(cursor.getString(cursor.getColumnIndexOrThrow("serial")));
                    item.setManufacturerId(cursor.isNull(cursor.getColumnIndexOrThrow("fabricante_id"))?null :cursor.getInt(cursor.getColumnIndexOrThrow("fabricante_id")));
                    item.setPositionId(cursor.isNull(cursor.getColumnIndexOrThrow("posicao_id"))? null :cursor.getInt(cursor.getColumnIndexOrThrow("posicao_id")));
                    if(!cursor.isNull(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id"))){
                        LampUsageSchedule lus = new LampUsageSchedule();
                        lus.setHoursPerDayOn(cursor.getInt(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada")));
                        lus.setRegistrationTypeId(cursor.getInt(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id")));
                        item.setLampUsageSchedule(lus);
                    }
                    item.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("produto_nome")));
                    item.setPositionDescription(cursor.getString(cursor.getColumnIndexOrThrow("d1")));
                    item.setProductType(cursor.getString(cursor.getColumnIndexOrThrow("tipo_produto_id")));
                    item.setProductTypeDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
                    item.setManufacturerName(cursor.getString(cursor.getColumnIndexOrThrow("fabricante_nome")));
                    // As in the other readers, derived from the item's isRecurring and isReady
                    // getters after the setters above, not from a selected column.
                    item.setFlagged(item.isRecurring() && !item.isReady());
                    // The query does not select these four flag columns, so they are set to false
                    // for every returned item whatever is stored.
                    item.setRemovedInconsistent(false);
                    item.setIncludedInPole(false);
                    item.setPositionInactive(false);
                    item.setRemovedNonexistent(false);

                    products.add(item);

                }while (cursor.moveToNext());
            }
        }catch (Exception ex) {
             Log.e("rlProdutoInspecao", ex.getMessage() == null ? "Ocorreu um erro" : ex.getMessage());
         }finally {
             if(cursor!=null){
                 cursor.close();
             }
        }
        return products;
    }


    /**
     * BUSCA PRODUTOS HERDADOS E REMOVIDOS DO POSTE
     */
    public List<ItemDetails> getRemovedInheritedProducts(Integer inspectionId, List<Integer> unit) {
        // Selects the inspection's rows that are both removed and inherited and whose
        // is_posicao_inativa equals the false value; a NULL there fails the test and drops the
        // row. The position table is LEFT JOINed, so the description can be null.
        String query = "SELECT "+
                "pi.id, "+"pi.quantidade, "+ "pi.serial, "+"pi.posicao_id, "+
                "p.produto_nome, "+"p.tipo_produto_id, "+"f.fabricante_nome, "+"pos. descricao"+

                " FROM rlProdutoInspecao pi "+

                " INNER JOIN tbProduto p ON p.u_id = pi.produto_id"+
                " INNER JOIN tbFabricante f ON f.id = pi.fabricante_id" + " " +
                "LEFT JOIN tbProdutoPosicaoPoste pos ON pos.id = pi.posicao_id"+
                " WHERE pi.inspecao_id = " + inspectionId +
                " AND pi.is_produto_removido = "+ DatabaseHelper.boolToInt(true) +
                " AND pi.is_produto_herdado = " + DatabaseHelper.boolToInt(true) +
                " AND pi.is_posicao_inativa = " + DatabaseHelper.boolToInt(false);

        // The list is filled only with rows that pass the Java-side id filter below.
        Cursor cursor = null;
        List<ItemDetails> products = new ArrayList<>();
        try {
            cursor = this.database.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ItemDetails item = new ItemDetails();
                    item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    item.setQuantity(cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade")));
                    item.setSerial(cursor.getString(cursor.getColumnIndexOrThrow("serial")));
                    item.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("produto_nome")));
                    item.setManufacturerName(cursor.getString(cursor.getColumnIndexOrThrow("fabricante_nome")));
                    item.setProductType(cursor.getString(cursor.getColumnIndexOrThrow("tipo_produto_id")));
                    item.setPositionId(cursor.isNull(cursor.getColumnIndexOrThrow("posicao_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("posicao_id")));
                    item.setPositionDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));

                    // unit lists row ids to leave out, and the filter runs in Java after the
                    // query. For example, with unit [5] and rows with ids 4 and 5, only id 4 is
                    // returned. A null unit throws here, which the catch logs, and the list so far
                    // is returned.
                    if (!unit.contains(item.getId()))
                    {
                        products.add(item);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e("rlProdutoInspecao", ex.getMessage() == null ? "Ocorreu um erro" : ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return products;
    }


    /**
     * isRemoved picks one of two disjoint sets. true selects rows with removido=1 and
     * recemcriado=0, and false selects rows with removido=0 and recemcriado=1. Rows where both
     * flags are equal come back from neither call.
     */
    public List<PosteRemoval> getInspectionProducts(Integer inspectionId, boolean isRemoved) {
        String query="SELECT pf.is_incluido_constava_no_poste, pf.is_posicao_inativa, "+
        "pf.is_retirado_inconsistente, pf.is_retirado_inexistente, pf.is_retirado_nao_cadastrado, "+
        "pf.produto_id, pf.quantidade, pf.serial, pf.fabricante_id, pf.posicao_id, pf.lampada_quantidade_horas_ligada, "+
                "pf.lampada_tipo_cadastro_id, pf.id "+
        "FROM rlProdutoInspecao pf "+
        "WHERE pf.inspecao_id= " + inspectionId +
                " AND pf.is_produto_removido=" +DatabaseHelper.boolToInt(isRemoved)+
                " AND pf.is_produto_recemcriado=" + DatabaseHelper.boolToInt(!isRemoved);

        Cursor cursor = null;
        // One PosteRemoval per matching row; the list is never null.
        List<PosteRemoval> nems = new ArrayList<>();
        try{
            cursor = this.database.rawQuery(query, null);
            if(cursor != null && cursor.moveToFirst()){
                do{

                    PosteRemoval nem = new PosteRemoval();
                    UsageSchedule lamp = new UsageSchedule();

                    // The row's id is stored through setVersion on the PosteRemoval.
                    nem.setVersion(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    nem.setProductId(cursor.getInt(cursor.getColumnIndexOrThrow("produto_id")));
                    nem.setQuantity(cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade")));
                    nem.setSerial(cursor.getString(cursor.getColumnIndexOrThrow("serial")));
                    nem.setManufacturerId(cursor.isNull(cursor.getColumnIndexOrThrow("fabricante_id"))? null :cursor.getInt(cursor.getColumnIndexOrThrow("fabricante_id")));
                    nem.setPosteProductPositionId(cursor.isNull(cursor.getColumnIndexOrThrow("posicao_id"))? null :cursor.getInt(cursor.getColumnIndexOrThrow("posicao_id")));
                    lamp.setRegistrationTypeId(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id"))? null :cursor.getInt(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id")));
                    lamp.setHoursPerDayOn(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada"))? null :cursor.getInt(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada")));
                    // Days per month is fixed at 30 for every row, as no column supplies it.
                    lamp.setDaysPerMonthOn(30);
                    // The lamp object is attached only when hours are present; a registration type
                    // without hours leaves productLamp null.
                    nem.setProductLamp(lamp.getHoursPerDayOn()==null ? null : lamp);

                    // Only the flags that belong to the chosen set are read. New rows get
                    // includedInPole, removed rows get the four removal flags, and the others keep
                    // whatever default PosteRemoval has.
                    if(!isRemoved)
                        nem.setIncludedInPole(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_incluido_constava_no_poste"))));
                    else{
                        nem.setRemovedInactive(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_posicao_inativa"))));
                        nem.setRemovedInconsistent(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_inconsistente"))));
                        nem.setRemovedNonexistent(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_inexistente"))));
                        nem.setRemovedUnregistered(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_nao_cadastrado"))));
                    }
                    nems.add(nem);
                }while (cursor.moveToNext());
            }
        }catch (Exception ex){
            Log.e("rlProdutoInspecao", ex.getMessage() == null ?"Ocorreu um erro" : ex.getMessage());
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return nems;
    }
    /**
     * Merges two sources into one six-list result grouped like getPoleProductsByPlate. The sources
     * are this inspection's own rows, and the products of the pole whose plate is top that have no
     * inspection row yet. top is the only bound parameter and fills the single placeholder in the
     * second SELECT.
     */
    public LinkedList<List<ItemDetails>> getAllProductsForInspection(Integer inspectionId,String top) {
        // Keeps the inspection's rows that are not removed, or removed but inherited. It then
        // drops any row whose id appears as produto_substituido_id on some row, so a replaced
        // product is hidden and only its replacement shows. For example, if row 12 has
        // produto_substituido_id 7, row 7 is left out.
        String query_rlpi = "SELECT "+
                "rlpi.id,"+"rlpi.produto_id,"+"rlpi.produto_substituido_id,"+"rlpi.poste_id,"+"rlpi.fabricante_id,"+
                "rlpi.posicao_id,"+"rlpi.quantidade,"+"rlpi.serial,"+"rlpi.lampada_tipo_cadastro_id,"+
                "rlpi.lampada_quantidade_horas_ligada,"+"rlpi.is_produto_herdado,"+"rlpi.is_produto_removido,"+
                "rlpi.is_produto_recemcriado,"+"rlpi.inspecao_id,"+"rlpi.is_incluido_constava_no_poste,"+
                "rlpi.is_retirado_inexistente,"+"rlpi.is_retirado_inconsistente,"+"rlpi.is_posicao_inativa,"+
                "rlpi.is_retirado_nao_cadastrado,"+"tbp.tipo_produto_id,"+"tbp.produto_nome,"+"po.descricao,"+
                "f.fabricante_nome,"+"rl.quantidade_total,"+"lc.descricao lcDes,"+"tpp.descricao TPPN"+

                " FROM rlProdutoInspecao rlpi "+
                " INNER JOIN tbProduto tbp ON tbp.u_id = rlpi.produto_id"+
                " LEFT JOIN tbProdutoPosicaoPoste po ON po.id = rlpi.posicao_id"+
                " INNER JOIN tbFabricante f ON f.id = rlpi.fabricante_id"+
                " LEFT JOIN rlKitProduto rl ON rl.produto_id = rlpi.produto_id"+
                " AND rl.fabricante_id = rlpi.fabricante_id"+
                " LEFT JOIN tbTipoCadastro lc ON rlpi.lampada_tipo_cadastro_id = lc.id"+
                " INNER JOIN tbTipoProduto tpp ON tbp.tipo_produto_id = tpp.id"+

           " WHERE rlpi.inspecao_id= " + inspectionId+
            " AND (rlpi.is_produto_removido=" + DatabaseHelper.boolToInt(false)+
            " OR ( rlpi.is_produto_removido = " + DatabaseHelper.boolToInt(true) +
            " AND rlpi.is_produto_herdado = " + DatabaseHelper.boolToInt(true) + "))" +

            " AND rlpi.id NOT IN (SELECT produto_substituido_id FROM rlProdutoInspecao" +
                    " WHERE produto_substituido_id IS NOT NULL)";



        // Must return the same 26 columns in the same order as query_rlpi, because UNION pairs
        // columns by position. The cursor takes its column names from the first SELECT, so u_id is
        // read as id, poste_produto_posicao_id as posicao_id, and quantidade_usada as quantidade.
        // NOT EXISTS refers to the outer i: it is false when the LEFT JOIN found an inspection row
        // and true when it did not. So only pole products with no rlProdutoInspecao row survive,
        // with every i column NULL.
        String query_rlpp = "SELECT "+
        "rlpp.u_id,"+"rlpp.produto_id,"+"i.produto_substituido_id,"+"rlpp.poste_id,"+
                "rlpp.fabricante_id,"+"rlpp.poste_produto_posicao_id,"+"rlpp.quantidade_usada,"+
                "rlpp.serial,"+"rlpp.lampada_tipo_cadastro_id,"+"rlpp.lampada_quantidade_horas_ligada,"+
                "rlpp.is_produto_herdado,"+"rlpp.is_produto_removido,"+"rlpp.is_produto_recemcriado,"+
                "i.inspecao_id,"+"i.is_incluido_constava_no_poste,"+"i.is_retirado_inexistente,"+
                "i.is_retirado_inconsistente,"+"i.is_posicao_inativa,"+"i.is_retirado_nao_cadastrado,"+
                "tbp.tipo_produto_id,"+"tbp.produto_nome,"+"po.descricao,"+"f.fabricante_nome,"+
                "rl.quantidade_total,"+"lc.descricao lcDes,"+"tpp.descricao TPPN "+

                "FROM rlProdutoPoste rlpp "+

        " INNER JOIN tbProduto tbp ON tbp.u_id = rlpp.produto_id "+
                "LEFT JOIN tbProdutoPosicaoPoste po ON po.id = rlpp.poste_produto_posicao_id" +
                " INNER JOIN tbFabricante f ON f.id = rlpp.fabricante_id" +
                " LEFT JOIN rlKitProduto rl ON rl.produto_id = rlpp.produto_id" +
                " AND rl.fabricante_id = rlpp.fabricante_id" +
                " LEFT JOIN tbTipoCadastro lc ON rlpp.lampada_tipo_cadastro_id = lc.id" +
                " INNER JOIN tbTipoProduto tpp ON tbp.tipo_produto_id = tpp.id" +
                " LEFT JOIN tbPoste post ON rlpp.poste_id = post.poste_uid"+
                " LEFT JOIN rlProdutoInspecao i ON i.id = rlpp.u_id"+

        " WHERE post.plaqueta = ?"+
        " AND rlpp.is_produto_removido = " + DatabaseHelper.boolToInt(false)+
        " AND NOT EXISTS ( SELECT 1 FROM rlProdutoInspecao WHERE rlpp.u_id = i.id)";

        // UNION, not UNION ALL, so identical rows from both parts appear once. With no ORDER BY,
        // the order of rows within each list is not fixed by this query.
        String query = query_rlpi + " UNION " + query_rlpp;

        // As in getPoleProductsByPlate, six lists are created first so indices 0 to 5 always exist
        // in the result.
        LinkedList<List<ItemDetails>> groups = new LinkedList<>();
        groups.add(0, new ArrayList<ItemDetails>());
        groups.add(1, new ArrayList<ItemDetails>());
        groups.add(2, new ArrayList<ItemDetails>());
        groups.add(3, new ArrayList<ItemDetails>());
        groups.add(4, new ArrayList<ItemDetails>());
        groups.add(5, new ArrayList<ItemDetails>());

        Cursor cursor = null;
        try {
            // String.valueOf turns a null top into the text "null", which is then compared with
            // plaqueta.
            cursor = this.database.rawQuery(query, new String[]{String.valueOf(top)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LampUsageSchedule lus = new LampUsageSchedule();
                    ItemDetails item = new ItemDetails();
                    lus.setRegistrationTypeId(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("lampada_tipo_cadastro_id")));
                    lus.setHoursPerDayOn(cursor.isNull(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("lampada_quantidade_horas_ligada")));
                    item.setHoursPerDayOn(lus.getHoursPerDayOn());
                    item.setLampTypeDescription(cursor.isNull(cursor.getColumnIndexOrThrow("lcDes")) ? null : cursor.getString(cursor.getColumnIndexOrThrow("lcDes")));
                    item.setLampUsageSchedule(lus);
                    item.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    // Column names read here are the first SELECT's names, which also carry the
                    // pole rows' values.
                    item.setPosteId(cursor.isNull(cursor.getColumnIndexOrThrow("poste_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("poste_id")));
                    item.setProductId(cursor.getInt(cursor.getColumnIndexOrThrow("produto_id")));
                    item.setManufacturerId(cursor.isNull(cursor.getColumnIndexOrThrow("fabricante_id")) ? null : cursor.getInt(cursor.getColumnIndexOrThrow("fabricante_id")));
                    item.setPositionId(cursor.isNull(cursor.getColumnIndexOrThrow("posicao_id"))? null :cursor.getInt(cursor.getColumnIndexOrThrow("posicao_id")));
                    item.setSerial(cursor.getString(cursor.getColumnIndexOrThrow("serial")));
                    item.setInherited(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_herdado"))));
                    item.setRemoved(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_removido"))));
                    item.setUnregistered(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_nao_cadastrado"))));
                    item.setNewProduct(DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_produto_recemcriado"))));
                    item.setQuantity(cursor.getDouble(cursor.getColumnIndexOrThrow("quantidade")));
                    item.setProductType(cursor.getString(cursor.getColumnIndexOrThrow("tipo_produto_id")));
                    // TPPN comes from an INNER JOIN, but it is still guarded against NULL here,
                    // unlike getPoleProductsByPlate.
                    item.setProductTypeDescription(cursor.isNull(cursor.getColumnIndexOrThrow("TPPN"))? null :cursor.getString(cursor.getColumnIndexOrThrow("TPPN")));
                    item.setProductName(cursor.getString(cursor.getColumnIndexOrThrow("produto_nome")));
                    item.setPositionDescription(cursor.getString(cursor.getColumnIndexOrThrow("descricao")));
                    item.setManufacturerName(cursor.getString(cursor.getColumnIndexOrThrow("fabricante_nome")));
                    // Derived from the item's isRecurring and isReady getters, as in the other
                    // readers.
                    item.setFlagged(item.isRecurring() && !item.isReady());
                    // Rows from the pole part have produto_substituido_id NULL through the
                    // unmatched LEFT JOIN, so the guard yields null for them.
                    item.setSubstitutedProductId(cursor.isNull(cursor.getColumnIndexOrThrow("produto_substituido_id"))? null :cursor.getInt(cursor.getColumnIndexOrThrow("produto_substituido_id")));
                    // For pole rows these inspection flags are always NULL and become false; for
                    // inspection rows a NULL is also read as false.
                    item.setRemovedNonexistent(!cursor.isNull(cursor.getColumnIndexOrThrow("is_retirado_inexistente")) && DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_inexistente"))));
                    item.setRemovedInconsistent(!cursor.isNull(cursor.getColumnIndexOrThrow("is_retirado_inconsistente")) && DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_retirado_inconsistente"))));
                    item.setPositionInactive(!cursor.isNull(cursor.getColumnIndexOrThrow("is_posicao_inativa")) && DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_posicao_inativa"))));
                    item.setIncludedInPole(!cursor.isNull(cursor.getColumnIndexOrThrow("is_incluido_constava_no_poste")) && DatabaseHelper.intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("is_incluido_constava_no_poste"))));

                    // distribui os itens nos grupos 0 a 4 conforme o identificador; os demais vão para o grupo 5
                    int index;
                    // Same title-to-index mapping as getPoleProductsByPlate; a null title throws
                    // inside the try and leaves the lists partly filled.
                    switch (item.getTitle()) {
                        case "64389fe2-74de-401e-8531-38c265884735":
                            index = 0;
                            break;
                        case "94210c1a-10a9-41ef-8649-934e3d764b3f":
                            index = 1;
                            break;
                        case "3d3dfdd3-4297-4085-bda5-d49d51b63ff9":
                            index = 2;
                            break;
                        case "cc372208-e7cf-4b5d-a092-20b44bca3edf":
                            index = 3;
                            break;
                        case "67869d3a-6e17-4b68-987b-a64ea74b31e7":
                            index = 4;
                            break;
                        default:
                            index = -1;
                            break;
                    }

                    // Index -1 goes to list 5, so each row lands in exactly one list.
                    switch (index) {
                        case 0:
                            groups.get(0).add(item);
                            break;
                        case 1:
                            groups.get(1).add(item);
                            break;
                        case 2:
                            groups.get(2).add(item);
                            break;
                        case 3:
                            groups.get(3).add(item);
                            break;
                        case 4:
                            groups.get(4).add(item);
                            break;
                        default:
                            groups.get(5).add(item);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.e("rlProdutoInspecao", ex.getMessage() == null ? "Ocorreu um erro" : ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groups;
    }




    /**
     * Returns true only when a row with this id has is_produto_recemcriado set. A null id becomes
     * "id = null" in the SQL, which matches nothing, so the result is false.
     */
    public Boolean isNewProduct(Integer id) {
        String tempId = String.valueOf(id);
        String query = "SELECT id FROM rlProdutoInspecao " +
                "WHERE id = " + tempId +
                " AND is_produto_recemcriado = " + DatabaseHelper.boolToInt(true);

        Cursor cursor = null;
        try{
            cursor = this.database.rawQuery(query,null);
            // The count is read without moving the cursor; the finally block still closes the
            // cursor after this return value is computed.
            return cursor.getCount()>0;
        }catch (Exception ex){
            Log.e("rlProdutoInspecao", ex.getMessage() == null ? "Ocorreu um erro" : ex.getMessage());
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        // Reached only after an exception, so a query failure also answers false.
        return false;
    }
}
