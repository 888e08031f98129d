/*
 * Opens the gateway database at the version the caller passes in. onCreate builds a two-column
 * table, then runs the upgrade steps from 1000 to DATABASE_VERSION. A fresh file therefore ends up
 * with the same four columns as an upgraded one.
 */
package cn.dranoro.yuanyu.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库脚本
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "yeungyu.db";              //数据库名字
    private static final int DATABASE_VERSION = 1001;                       //数据库版本

    public DBOpenHelper(Context context, int version) {
        super(context.getApplicationContext(), DATABASE_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建表格脚本
        db.execSQL("CREATE TABLE gateway " +
                "(gname varchar(50), gmac varchar(20))");
        // Example: a new file gets gname and gmac here, then the loop runs once with i = 1000 and
        // adds pid and dcbpassword.
        onUpgrade(db, 1000, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step i moves the schema from version i to i+1, and only 1 and 1000 do any work.
        // When oldVersion is not below newVersion, nothing runs.
        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {
                // GatewayDAOImpl opens the database at version 2, so a version 1 file takes this step.
                case 1:
                case 1000:
                    upgradeToVersion1001(db);
                    break;
            }
        }
    }

    /**
     * 针对版本更新调用
     */
    private void upgradeToVersion1001(SQLiteDatabase db) {

        db.execSQL("ALTER TABLE gateway ADD COLUMN pid VARCHAR");
        db.execSQL("ALTER TABLE gateway ADD COLUMN dcbpassword VARCHAR");
    }
}
