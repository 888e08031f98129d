/*
 * Reads and writes the gateway table through DBOpenHelper, using gmac as the key. Each write
 * method opens its own writable database and closes it before returning. insert first scans
 * findAll for the same gmac and turns into updateByGmac when it finds one, so rows added through
 * insert keep gmac unique. Both finders map the gname, gmac, pid and dcbpassword columns onto
 * GatewayBean by column name.
 */
package cn.dranoro.yuanyu.sqlite.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.dranoro.yuanyu.entity.vo.GatewayBean;
import cn.dranoro.yuanyu.sqlite.DBOpenHelper;
import cn.dranoro.yuanyu.sqlite.dao.IGatewayDAO;

import java.util.ArrayList;
import java.util.List;

public class GatewayDAOImpl implements IGatewayDAO {

    private DBOpenHelper dbOpenHelper;

    public GatewayDAOImpl(Context context) {
        // Version 2 is passed here rather than DATABASE_VERSION, and it decides which onUpgrade
        // steps run when an existing file is opened.
        dbOpenHelper = new DBOpenHelper(context, 2);
    }

    @Override
    public boolean insert(GatewayBean gateway) {
        List<GatewayBean> gatewayBeanList = findAll();
        // Linear scan over every row using equals on the stored gmac, so the match is
        // case-sensitive.
        for (int i = 0; i < gatewayBeanList.size(); i++) {
            if (gatewayBeanList.get(i).getGmac().equals(gateway.getGmac())) {
                updateByGmac(gateway);
                // false means an existing row was overwritten, not that the call failed; true
                // means a new row was added.
                return false;
            }
        }
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("INSERT INTO gateway (gname,gmac,pid,dcbpassword) VALUES(?,?,?,?)",
                new Object[]{gateway.getGname(), gateway.getGmac(), gateway.getPid(), gateway.getDcbpassword()});
        db.close();
        return true;
    }

    @Override
    public boolean delete(String gmac) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("DELETE FROM gateway WHERE gmac=?", new Object[]{gmac});
        db.close();
        // Returns true whether or not any row had that gmac.
        return true;
    }

    @Override
    public boolean updateByGmac(GatewayBean gateway) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // gmac is only the WHERE key and is never changed here. If no row matches, nothing is
        // written but true is still returned.
        db.execSQL("UPDATE gateway SET gname=?,pid=?,dcbpassword=? WHERE gmac=?",
                new Object[]{gateway.getGname(), gateway.getPid(), gateway.getDcbpassword(), gateway.getGmac()});
        db.close();
        return true;
    }

    @Override
    public GatewayBean findByGmac(String gmac) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from gateway where gmac=?", new String[]{gmac});
        // Stays null when no row has this gmac; only the first matching row is read.
        GatewayBean gateway = null;
        if (cursor.moveToFirst()) {
            gateway = new GatewayBean();
            gateway.setGname(cursor.getString(cursor.getColumnIndex("gname")));
            gateway.setGmac(cursor.getString(cursor.getColumnIndex("gmac")));
            gateway.setPid(cursor.getString(cursor.getColumnIndex("pid")));
            gateway.setDcbpassword(cursor.getString(cursor.getColumnIndex("dcbpassword")));
        }
        db.close();
        cursor.close();
        return gateway;
    }

    @Override
    public List<GatewayBean> findAll() {
        List<GatewayBean> gatewayList = new ArrayList<GatewayBean>();
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from gateway", null);

        while (cursor.moveToNext()) {
            GatewayBean gateway = new GatewayBean();
            gateway.setGname(cursor.getString(cursor.getColumnIndex("gname")));
            gateway.setGmac(cursor.getString(cursor.getColumnIndex("gmac")));
            gateway.setPid(cursor.getString(cursor.getColumnIndex("pid")));
            gateway.setDcbpassword(cursor.getString(cursor.getColumnIndex("dcbpassword")));
            gatewayList.add(gateway);
        }
        cursor.close();
        return gatewayList;
    }
}
