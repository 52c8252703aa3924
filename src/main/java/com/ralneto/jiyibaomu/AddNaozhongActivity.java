/*
 * Lets the user pick a 24-hour time and saves it as a new row in the naozhong table, switched on.
 * The picker listener keeps xiaoshi and fenzhong in step with the dial. The set button inserts
 * them and closes the screen, and cancel closes without writing. The database opened in onCreate
 * is closed in onDestroy.
 */
package com.ralneto.jiyibaomu;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class AddNaozhongActivity extends AppCompatActivity {
    TimePicker timePicker;
    Button btn_set;
    Button btn_quxiao;
    int xiaoshi;
    int fenzhong;
    SQLiteDatabase database;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_naozhong);
        database = new MyDataBase(this).getWritableDatabase();
        timePicker = findViewById(R.id.naozhong_set);
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                xiaoshi = hourOfDay;
                fenzhong = minute;
            }
        });
        // Seeded from the picker so that pressing set without touching the dial stores the time it
        // shows rather than 0:00.
        xiaoshi = timePicker.getHour();
        fenzhong = timePicker.getMinute();
        btn_set = findViewById(R.id.btn_set_naozhong);
        btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hour and minute are bound as text, and 开 marks the new alarm as enabled.
                database.execSQL("insert into naozhong(小时,分钟,开关) values(?,?,?)",
                        new Object[]{String.valueOf(xiaoshi), String.valueOf(fenzhong), "开"});
                Toast.makeText(AddNaozhongActivity.this,"恭喜您，闹钟添加成功！",Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        btn_quxiao = findViewById(R.id.btn_quxiao_naozhong);
        btn_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        database.close();
        super.onDestroy();
    }
}
