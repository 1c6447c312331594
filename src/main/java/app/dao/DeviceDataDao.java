/*
 * Keeps the device's identity and status in tbDadosAparelho, through a lazily created single
 * instance over the writable database. The readers map only the first row the query returns into a
 * DeviceInfo, a DeviceUser or a status string. Writes go through insert, replace (delete all, then
 * insert) or updateStatus. Read and insert errors are logged and swallowed, so callers get empty
 * objects or null rather than exceptions.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import app.db.DatabaseHelper;
import app.db.MensagemUtil;
import app.model6.DeviceInfo;
import app.model6.DeviceUser;

public class DeviceDataDao {
			private static DeviceDataDao instance;
			private final SQLiteDatabase database;
			private DeviceDataDao(Context context) {
				database = DatabaseHelper.getInstance(context).getWritableDatabase();
			}
			public static DeviceDataDao getInstance(Context context) {
				if (instance == null) {
					instance = new DeviceDataDao(context);
				}
				return instance;
			}
			public void clear(){
				database.execSQL("DELETE FROM tbDadosAparelho");
			}

			/**
			 * Always returns a DeviceInfo; with no row or on an error its fields are left unset.
			 */
			public DeviceInfo getDeviceIdentity() {
				DeviceInfo devideData = new DeviceInfo();
				Cursor c = null;
				try {
					String query = "SELECT imei_aparelho, municipio_id FROM tbDadosAparelho";
					c = database.rawQuery(query, null);
					if (c != null && c.moveToFirst()) {
						devideData.setImei( c.getString(c.getColumnIndexOrThrow("imei_aparelho")));
						devideData.setCityId( c.getInt(c.getColumnIndexOrThrow("municipio_id")));
					}
				} catch (Exception e) {
					if (e.getMessage() != null) {
						Log.e("tbDadosAparelho", e.getMessage());
					} else {
						Log.e("tbDadosAparelho", "Ocorreu um erro");
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
				return devideData;
			}

			/**
			 * Fields are set one by one, so if a column lookup throws, the fields set before it
			 * stay filled and the rest stay empty.
			 */
			public DeviceUser getDeviceRecord() {
				DeviceUser dadosAparelho = new DeviceUser();
				Cursor c = null;
				try {
					String query = "SELECT * FROM tbDadosAparelho";
					c = database.rawQuery(query, null);
					if (c != null && c.moveToFirst()) {
						dadosAparelho.setImei( c.getString(c.getColumnIndexOrThrow("imei_aparelho")));
						dadosAparelho.setDescription( c.getString(c.getColumnIndexOrThrow("device_name")));
						dadosAparelho.setStatusTypeId( c.getString(c.getColumnIndexOrThrow("status")));
						dadosAparelho.setCityId( c.getInt(c.getColumnIndexOrThrow("municipio_id")));
						dadosAparelho.setUsername( c.getString(c.getColumnIndexOrThrow("usuario_aparelho")));
					}
				} catch (Exception e) {
					if (e.getMessage() != null) {
						Log.e("tbDadosAparelho", e.getMessage());
					} else {
						Log.e("tbDadosAparelho", "Ocorreu um erro");
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
				return dadosAparelho;
			}

			/**
			 * Null when there is no row, the column is NULL, or the query fails.
			 */
			public String getStatus() {
				String status = null;
				Cursor c = null;
				try {
					String query = "SELECT status FROM tbDadosAparelho";
					c = database.rawQuery(query, null);
					if (c != null && c.moveToFirst()) {
						status = c.getString(c.getColumnIndexOrThrow("status"));
					}
				} catch (Exception e) {
					if (e.getMessage() != null) {
						Log.e("tbDadosAparelho", e.getMessage());
					} else {
						Log.e("tbDadosAparelho", "Ocorreu um erro");
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
				return status;
			}

			/**
			 * Parameters that are skipped because their value is null stay unbound and are stored
			 * as SQL NULL. Any failure is logged and the transaction is rolled back.
			 */
			public void insert(DeviceUser deviceData) {
				database.beginTransaction();
				SQLiteStatement statement = null;
				try {
					String query = "INSERT INTO tbDadosAparelho(imei_aparelho, device_name, status, municipio_id, usuario_aparelho) VALUES ( ?, ?, ?, ?, ?)";
					statement = database.compileStatement(query);
					if (deviceData.getImei() != null) {
						statement.bindString(1, deviceData.getImei());
					}

					// The device name always comes from MensagemUtil rather than from deviceData;
					// bindString rejects a null value, which would end in the rollback path.
					statement.bindString(2, MensagemUtil.getDeviceName());
					if (deviceData.getStatusTypeId() != null) {
						statement.bindString(3, deviceData.getStatusTypeId());
					}
					if (deviceData.getCityId() != null) {
						statement.bindLong(4, deviceData.getCityId());
					}
					if (deviceData.getUsername() != null) {
						statement.bindString(5, deviceData.getUsername());
					}
					statement.executeInsert();
					// The bindings are cleared after the insert runs, and the statement is closed
					// in finally whether or not it succeeded.
					statement.clearBindings();
					database.setTransactionSuccessful();
				} catch (Exception e) {
					if (e.getMessage() != null) {
						Log.e("tbDadosAparelho", e.getMessage());
					} else {
						Log.e("tbDadosAparelho", "Ocorreu um erro");
					}
				} finally {
					if (statement != null) {
						statement.close();
					}
					database.endTransaction();
				}
			}
			/**
			 * The delete and the insert are not in one transaction. If the insert fails, the table
			 * stays empty, and the readers then return empty objects or null.
			 */
			public void replace(DeviceUser deviceData){
				clear();
				insert(deviceData);
			}
			/**
			 * Only rows whose imei_aparelho equals imei change. Unlike the other methods there is
			 * no try here, so a database error reaches the caller.
			 */
			public void updateStatus(String newStatus, String imei){
				ContentValues vals = new ContentValues();
				vals.put("status", newStatus);
				database.update("tbDadosAparelho", vals, "imei_aparelho = ?", new String[]{imei});
			}
		}
