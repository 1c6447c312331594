/*
 * Reads and writes per-user permission flags in the tbPermissoes table, with one integer column
 * per feature that is turned into a Boolean through DatabaseHelper. insert stores a PermissionSet
 * for a user inside a transaction, and delete empties the whole table. findPermissionSet and
 * findPermissions read one user's row, as an object or as a fixed-order array. The single-flag
 * getters read the first row of the table with no user filter. Every read logs its exceptions and
 * returns a fallback value instead of throwing.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.db.DatabaseHelper;
import app.model6.PermissionSet;

public class PermissionDao {

    /**
     * Holds the single shared instance; getInstance creates it lazily on the first call.
     */
    private static PermissionDao instance;
    /**
     * Comes from the DatabaseHelper singleton and is used by every method here; it is never closed
     * by this class.
     */
    private final SQLiteDatabase database;

    /**
     * The context is used only to reach DatabaseHelper.
     */
    private PermissionDao(Context context) {
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Only the context from the first call is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static PermissionDao getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionDao(context);
        }
        return instance;
    }

    /**
     * Removes the rows of every user, not just one.
     */
    public void delete() {
        database.execSQL("DELETE FROM tbPermissoes");
    }

    /**
     * Returns a PermissionSet built from the first row whose u_id matches. If no row matches or
     * the query fails, the object keeps the default values PermissionSet gives it. The id is
     * concatenated into the SQL, so a null userID yields "u_id = null", which matches no row in
     * SQLite.
     */
    public PermissionSet findPermissionSet(Integer userID) {
        String sql = "SELECT * FROM tbPermissoes WHERE u_id = " + userID;
        // Created before the query so that every exit path returns a non-null object.
        PermissionSet permissionSet = new PermissionSet();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);
            // Only the first matching row is read, so duplicate rows for the same user are
            // ignored.
            if (cursor != null && cursor.moveToFirst()) {
                // Each flag is looked up by column name; a missing column throws out of the block,
                // which leaves the setters already called applied and the later ones skipped.
                permissionSet.setServiceOrderPermission(
                        DatabaseHelper.intToBool(
                                cursor.getInt(cursor.getColumnIndexOrThrow("ordem_servico"))
                                )
                );

                permissionSet.setCloseOrderPermission(
                        DatabaseHelper.intToBool(
                                cursor.getInt(cursor.getColumnIndexOrThrow("fechar_ordem_servico"))
                        )
                );

                permissionSet.setInspectionPermission(
                        DatabaseHelper.intToBool(
                                cursor.getInt(cursor.getColumnIndexOrThrow("inspecao"))
                        )
                );

                permissionSet.setPatrolPermission(
                        DatabaseHelper.intToBool(
                                cursor.getInt(cursor.getColumnIndexOrThrow("ronda"))
                        )
                );

                permissionSet.setWorksitePermission(
                        DatabaseHelper.intToBool(
                                cursor.getInt(cursor.getColumnIndexOrThrow("obra"))
                        )
                );

                permissionSet.setEvaluationPermission(
                        DatabaseHelper.intToBool(
                                cursor.getInt(cursor.getColumnIndexOrThrow("avaliacao"))
                        )
                );

                permissionSet.setUpdatePoleTagPermission(
                        DatabaseHelper.intToBool(
                                cursor.getInt(cursor.getColumnIndexOrThrow("troca_de_plaqueta"))
                        )
                );

                permissionSet.setChangePoleLampTypePermission(
                        DatabaseHelper.intToBool(
                                cursor.getInt(cursor.getColumnIndexOrThrow("alterar_tipo_potencia_poste_lampada"))
                        )
                );

                permissionSet.setReactivateOrderPermission(
                        DatabaseHelper.intToBool(
                                cursor.getInt(cursor.getColumnIndexOrThrow("reativar_ordem_servico"))
                        )
                );

                permissionSet.setChangeLampRegistrationPermission(
                        DatabaseHelper.intToBool(
                                cursor.getInt(cursor.getColumnIndexOrThrow("trocar_tipo_cadastro_lampada"))
                        )
                );

                permissionSet.setUseNewPoleProductPositionsPermission(
                        DatabaseHelper.intToBool(
                                cursor.getInt(cursor.getColumnIndexOrThrow("adicionar_posicao_produto_poste"))
                        )
                );
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so callers cannot tell a failed read from a
            // user whose permissions are all at their defaults.
            if (e.getMessage() != null)
                Log.e("tbPermissoes", e.getMessage());
            else
                Log.e("tbPermissoes", "Ocorreu um erro");
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null)
                cursor.close();
        }
        return permissionSet;
    }

    // Returns the flags in a fixed column order, or null when the user has no row
    public Boolean[] findPermissions(Integer userID) {
        String sql = "SELECT * FROM tbPermissoes WHERE u_id = " + userID;
        Boolean[] flags = null;
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The array is allocated only after a row is found, which is how a missing user
                // comes out as null instead of an array of nulls.
                flags = new Boolean[11];

                // The order here differs from the column order in insert. For example, flags[0] is
                // avaliacao, while insert binds avaliacao as its seventh value; callers must index
                // by this list.
                flags[0] = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("avaliacao"))
                );

                flags[1] = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("inspecao"))
                );

                flags[2] = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("obra"))
                );

                flags[3] = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("ordem_servico"))
                );

                flags[4] = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("fechar_ordem_servico"))
                );

                flags[5] = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("reativar_ordem_servico"))
                );

                flags[6] = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("ronda"))
                );

                flags[7] = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("troca_de_plaqueta"))
                );

                flags[8] = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("alterar_tipo_potencia_poste_lampada"))
                );

                flags[9] = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("adicionar_posicao_produto_poste"))
                );

                flags[10] = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("trocar_tipo_cadastro_lampada"))
                );
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbPermissoes", e.getMessage());
            else
                Log.e("tbPermissoes", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Null when no row matched, or when the query failed before the array was allocated. A
        // failure after allocation returns an array with some trailing entries still null.
        return flags;
    }

    /**
     * Writes one row for the user, with each PermissionSet getter converted by
     * DatabaseHelper.boolToInt. It does not remove an earlier row for the same user, so call
     * delete first to avoid duplicate rows.
     */
    public void insert(PermissionSet permissionSet, Integer userId) {
        // The transaction wraps a single insert, so a failure rolls back that row.
        database.beginTransaction();
        SQLiteStatement stmt = null;
        try {
            String sql = "INSERT INTO tbPermissoes(u_id,ordem_servico,fechar_ordem_servico,inspecao,ronda,obra,avaliacao,troca_de_plaqueta,alterar_tipo_potencia_poste_lampada,reativar_ordem_servico,trocar_tipo_cadastro_lampada,adicionar_posicao_produto_poste)" +
                    " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            stmt = database.compileStatement(sql);

            // When userId is null, parameter 1 stays unbound and SQLite stores NULL in u_id.
            // findPermissionSet and findPermissions can never match such a row.
            if (userId != null)
                stmt.bindLong(1, userId);

            stmt.bindLong(2, DatabaseHelper.boolToInt(permissionSet.getServiceOrderPermission()));
            stmt.bindLong(3, DatabaseHelper.boolToInt(permissionSet.getCloseOrderPermission()));
            stmt.bindLong(4, DatabaseHelper.boolToInt(permissionSet.getInspectionPermission()));
            stmt.bindLong(5, DatabaseHelper.boolToInt(permissionSet.getPatrolPermission()));
            stmt.bindLong(6, DatabaseHelper.boolToInt(permissionSet.getWorksitePermission()));
            stmt.bindLong(7, DatabaseHelper.boolToInt(permissionSet.getEvaluationPermission()));
            stmt.bindLong(8, DatabaseHelper.boolToInt(permissionSet.getUpdatePoleTagPermission()));
            stmt.bindLong(9, DatabaseHelper.boolToInt(
                    permissionSet.getChangePoleLampTypePermission())
            );
            stmt.bindLong(10, DatabaseHelper.boolToInt(
                    permissionSet.getReactivateOrderPermission())
            );
            stmt.bindLong(11, DatabaseHelper.boolToInt(
                    permissionSet.getChangeLampRegistrationPermission())
            );
            stmt.bindLong(12, DatabaseHelper.boolToInt(
                    permissionSet.getUseNewPoleProductPositionsPermission())
            );

            stmt.executeInsert();
            // Resets the parameters of the compiled statement before it is closed in finally.
            stmt.clearBindings();

            // Skipped when any bind or the insert throws, so endTransaction then rolls the row
            // back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbPermissoes", e.getMessage());
            else
                Log.e("tbPermissoes", "Ocorreu um erro");
        } finally {
            if (stmt != null)
                stmt.close();
            // Runs even after an exception, so the transaction that beginTransaction opened is
            // always ended.
            database.endTransaction();
        }
    }

    /**
     * True when the permissions have been downloaded (tbPermissoes has a row). False when the
     * table is empty or the query fails.
     */
    public boolean hasPermissions() {
        boolean found = false;
        Cursor cursor = null;
        try {
            // Fetches a constant and at most one row, so the check does not depend on any column
            // or on which user the row belongs to.
            cursor = database.rawQuery("SELECT 1 FROM tbPermissoes LIMIT 1", null);
            found = cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbPermissoes", e.getMessage());
            else
                Log.e("tbPermissoes", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return found;
    }

    /**
     * Has no u_id filter and reads whichever row the cursor returns first. With rows for several
     * users, the answer depends on SQLite's row order.
     */
    public boolean getAlterarTipoPotencia() {
        String sql = "SELECT alterar_tipo_potencia_poste_lampada FROM tbPermissoes";
        // Stays false when the table is empty or the query throws.
        boolean retorno = false;
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                retorno = DatabaseHelper.intToBool(cursor.getInt(
                            cursor.getColumnIndexOrThrow("alterar_tipo_potencia_poste_lampada")
                        )
                );
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbPermissoes", e.getMessage());
            else
                Log.e("tbPermissoes", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return retorno;
    }

    /**
     * Same pattern as getAlterarTipoPotencia: reads the first row of any user, and returns false
     * when there is no row or on error.
     */
    public boolean getTrocaDePlaqueta() {
        String sql = "SELECT troca_de_plaqueta FROM tbPermissoes";
        boolean retorno = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                retorno = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("troca_de_plaqueta"))
                );
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbPermissoes", e.getMessage());
            else
                Log.e("tbPermissoes", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return retorno;
    }

    /**
     * Reads adicionar_posicao_produto_poste from the first row with no user filter; false when
     * there is no row or on error.
     */
    public boolean getAdicionarPosicaoProdutoPoste() {
        String sql = "SELECT adicionar_posicao_produto_poste FROM tbPermissoes";
        boolean retorno = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                retorno = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("adicionar_posicao_produto_poste"))
                );
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbPermissoes", e.getMessage());
            else
                Log.e("tbPermissoes", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return retorno;
    }

    /**
     * Returns index 0 as inspecao and index 1 as ordem_servico from the first row. The array is
     * always non-null, but both elements stay null when the table is empty or the query fails, so
     * callers that unbox must check for null.
     */
    public Boolean[] getInspecaoOrdemServico() {
        String sql = "SELECT inspecao, ordem_servico FROM tbPermissoes";
        Boolean[] retorno = new Boolean[2];
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                retorno[0] = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("inspecao"))
                );
                retorno[1] = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("ordem_servico"))
                );
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbPermissoes", e.getMessage());
            else
                Log.e("tbPermissoes", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return retorno;
    }

    /**
     * Reads reativar_ordem_servico from the first row with no user filter; false when there is no
     * row or on error.
     */
    public boolean getReativarOrdemServico() {
        String sql = "SELECT reativar_ordem_servico FROM tbPermissoes";
        boolean retorno = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                retorno = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("reativar_ordem_servico"))
                );
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbPermissoes", e.getMessage());
            else
                Log.e("tbPermissoes", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return retorno;
    }

    /**
     * Reads trocar_tipo_cadastro_lampada from the first row with no user filter; false when there
     * is no row or on error.
     */
    public boolean getTrocarTipoCadastroLampada() {
        String sql = "SELECT trocar_tipo_cadastro_lampada FROM tbPermissoes";
        boolean retorno = false;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                retorno = DatabaseHelper.intToBool(
                        cursor.getInt(cursor.getColumnIndexOrThrow("trocar_tipo_cadastro_lampada"))
                );
            }
        } catch (Exception e) {
            if (e.getMessage() != null)
                Log.e("tbPermissoes", e.getMessage());
            else
                Log.e("tbPermissoes", "Ocorreu um erro");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return retorno;
    }
}
