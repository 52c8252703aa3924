/*
 * Defines the SQLite file jiyi.db and builds its four tables on first creation. xiangmu holds
 * memory items, and renwu holds dated review tasks linked to an item through 项目编号. naozhong holds
 * alarms as hour, minute and an on/off text. yinsi holds a privacy flag seeded with one row set to
 * 否.
 */
package com.ralneto.jiyibaomu;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDataBase extends SQLiteOpenHelper {

    private static int version = 1;
    private static String dataBaseName = "jiyi.db";


    public MyDataBase(Context context) {

        // SQLiteOpenHelper opens jiyi.db on demand. onCreate below runs only when the file does
        // not exist yet.
        super(context, dataBaseName, null, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE [xiangmu](\n" +
                "  [编号] Integer PRIMARY KEY AUTOINCREMENT, \n" +
                "  [项目名称] varchar(20), \n" +
                "  [开始时间] DATE,\n" +
                "[记忆模式] VARCHAR(20))");

        // 项目编号 references xiangmu.编号, which is why other screens delete tasks by 项目编号 together
        // with their item.
        db.execSQL("CREATE TABLE [renwu](\n" +
                "  [编号] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \n" +
                "  [项目编号] INTEGER NOT NULL REFERENCES [xiangmu]([编号]), \n" +
                "  [任务名称] VARCHAR(20), \n" +
                "  [任务日期] DATE,\n" +
                "[记忆反馈] VARCHAE(20))");

        db.execSQL("CREATE TABLE [naozhong](\n" +
                "  [编号] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \n" +
                "  [小时] INT, \n" +
                "  [分钟] INT, \n" +
                "  [开关] VARCHAR(20));");

        db.execSQL("CREATE TABLE [yinsi](\n" +
                "  [编号] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \n" +
                "  [隐私] VARCHAR(20) default('否'))");

        //隐私表插入一行初始数据，默认为否
        db.execSQL("insert into yinsi (隐私) values('否')");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
