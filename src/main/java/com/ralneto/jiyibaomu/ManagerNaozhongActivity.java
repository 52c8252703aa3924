/*
 * Edits or deletes one alarm row chosen by the caller. onCreate reads the 编号 extra and loads that
 * row's hour and minute into a 24-hour picker. Each button then works on the same 编号: modify
 * writes the picker's time back, delete removes the row, and cancel closes without writing. Modify
 * and delete are guarded by ClickHelper, and both close the screen after showing a toast.
 */
package com.ralneto.jiyibaomu;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ManagerNaozhongActivity extends AppCompatActivity {
    Button btn_shanchu;
    Button btn_xiugai;
    Button btn_quxiao;
    SQLiteDatabase database;
    /**
     * The row key as text, taken from the launching intent and bound into every statement below.
     */
    String bianhao = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_naozhong);
        database = new MyDataBase(this).getWritableDatabase();
        Intent fromIntent = getIntent();
        bianhao = fromIntent.getStringExtra("编号");
        // If no row has this 编号, the loop never runs and the picker shows 0:00. If several rows
        // share it, the last row read wins.
        Cursor cursor = database.rawQuery("select * from naozhong where 编号=?", new String[]{bianhao});
        int xiaoshi = 0;
        int fenzhong = 0;
        while (cursor.moveToNext()) {
            xiaoshi = cursor.getInt(cursor.getColumnIndex("小时"));
            fenzhong = cursor.getInt(cursor.getColumnIndex("分钟"));
        }
        cursor.close();

        TimePicker timePicker = findViewById(R.id.naozhong_set_manager);
        timePicker.setIs24HourView(true);
        timePicker.setHour(xiaoshi);
        timePicker.setMinute(fenzhong);

        btn_xiugai = findViewById(R.id.btn_xiugai_naozhong_manager);
        btn_xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickHelper.isFastDoubleClick()) {
                    return;
                }
                // The picker is read at tap time, so whatever the dial shows is saved. Hour and
                // minute are bound as text, like the key.
                database.execSQL("update naozhong set 小时=?,分钟=? where 编号=?", new String[]{String.valueOf(timePicker.getHour()),
                        String.valueOf(timePicker.getMinute()), bianhao});
                Toast.makeText(ManagerNaozhongActivity.this, "恭喜您，闹钟修改成功！", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        btn_shanchu = findViewById(R.id.btn_shanchu_naozhong_manager);
        btn_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickHelper.isFastDoubleClick()) {
                    return;
                }
                database.execSQL("delete from naozhong  where 编号=?", new String[]{bianhao});
                Toast.makeText(ManagerNaozhongActivity.this, "恭喜您，闹钟删除成功！", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        btn_quxiao = findViewById(R.id.btn_quxiao_naozhong_manager);
        btn_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
