/*
 * Creates a study item and its schedule of review tasks. The add button inserts the item into
 * xiangmu and reads back its 编号 by name. It then writes one renwu row per entry of the interval
 * array that matches the spinner's mode, each dated from the start date in txt_date_add. The date
 * field opens a date dialog that writes the chosen day back as yyyy-MM-dd, the same form the save
 * step parses. The result goes back to the caller with result code 2.
 */
package com.ralneto.jiyibaomu;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AdditemActivity extends AppCompatActivity {
    Button btnAddItem;
    Button btnCancelAddItem;
    EditText txtXiangmeMingcheng;
    EditText txt_date_add;
    DatePicker datePicker;
    Spinner spinner_jiyimoshi;
    SimpleAdapter simpleAdapter;
    /**
     * Review intervals in days, counting the start day as day 1, so an interval n lands n-1 days
     * after the start. An interval of 1 is the start day itself, and 5 is four days later. This
     * array gives 17 tasks.
     */
    int[] jiyibaomu_jiange = {1, 2, 3, 5, 8, 13, 21, 36, 56, 86, 125, 185, 255, 355, 500, 680, 860};
    /**
     * Intervals for the 幼儿古诗词 mode, read the same way as the array above; this array gives 36
     * tasks.
     */
    int[] youergushici_jiange = {1, 2, 3, 5, 7, 9, 12, 15, 18, 21, 25, 29, 33, 37, 41, 46, 51, 56, 61, 66, 73, 80, 88, 97, 107, 118, 139, 180, 230, 290, 360, 440, 530, 630, 750, 860};

    String strDate;

    SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additem);
        txtXiangmeMingcheng = findViewById(R.id.txt_xiangmu);
        txtXiangmeMingcheng.setFocusable(true);
        txtXiangmeMingcheng.requestFocus();
        btnAddItem = findViewById(R.id.btn_additem);
        btnCancelAddItem = findViewById(R.id.btn_cancelitem);
        txt_date_add = findViewById(R.id.txt_date_add);
        // Defaults the start date to today in yyyy-MM-dd, so the save step can parse it even if
        // the user never opens the dialog.
        txt_date_add.setText(getNowDate());

        datePicker = findViewById(R.id.datePicker_add);

        spinner_jiyimoshi = findViewById(R.id.spinner_moshi_add);

        database = new MyDataBase(this).getWritableDatabase();
        btnAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a tap that comes within a second of the previous accepted tap on any
                // guarded control, so a double tap does not insert the item and its tasks twice.
                if (ClickHelper.isFastDoubleClick()) {
                    return;
                }
                String xiangmu = txtXiangmeMingcheng.getText().toString();//记录项目名称

                SimpleDateFormat simpleDateFormat_add = new SimpleDateFormat("yyyy-MM-dd");//源日期
                String kaishi_riqi = "";
                // Parsing and re-formatting normalises the entered text. If parsing fails, the
                // error is only printed, kaishi_riqi stays empty and the item is still inserted.
                try {
                    Date date = simpleDateFormat_add.parse(txt_date_add.getText().toString());
                    kaishi_riqi = simpleDateFormat_add.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                database.execSQL("insert into xiangmu(项目名称,开始时间,记忆模式) values(?,?,?)", new Object[]{
                        txtXiangmeMingcheng.getText().toString(),
                        kaishi_riqi,
                        spinner_jiyimoshi.getSelectedItem().toString()
                });

                // Looks the new row up by name to learn the 编号 the table assigned. The loop keeps
                // the last row the cursor returns, so with several items of the same name it takes
                // whichever comes last. If no row matches, the value stays 0.
                Cursor cursor = database.rawQuery("select * from xiangmu where 项目名称=?", new String[]{txtXiangmeMingcheng.getText().toString()});
                int bianhao = 0;
                while (cursor.moveToNext()) {
                    bianhao = cursor.getInt(cursor.getColumnIndex("编号"));
                }
                cursor.close();

                Calendar calendar = new GregorianCalendar();
                if (spinner_jiyimoshi.getSelectedItem().toString().equals("记忆保姆")) {
                    for (int i = 0; i < jiyibaomu_jiange.length; i++) {
                        try {
                            // The calendar is reset to the start date on every pass, so each
                            // offset counts from the start and not from the previous task. For
                            // example, an interval of 8 dates the task seven days after the start.
                            calendar.setTime(simpleDateFormat_add.parse(txt_date_add.getText().toString()));
                            calendar.add(Calendar.DAY_OF_MONTH, jiyibaomu_jiange[i] - 1);
                            String mudi_riqi = simpleDateFormat_add.format(calendar.getTime());
                            // Every task starts as 未复习 and is tied to its item through bianhao.
                            database.execSQL("insert into renwu(项目编号,任务名称,任务日期,记忆反馈) values(?,?,?,?)",
                                    new Object[]{bianhao, txtXiangmeMingcheng.getText().toString(), mudi_riqi, "未复习"});
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (spinner_jiyimoshi.getSelectedItem().toString().equals("幼儿古诗词")) {
                    for (int i = 0; i < youergushici_jiange.length; i++) {
                        try {
                            calendar.setTime(simpleDateFormat_add.parse(txt_date_add.getText().toString()));
                            calendar.add(Calendar.DAY_OF_MONTH, youergushici_jiange[i] - 1);
                            String mudi_riqi = simpleDateFormat_add.format(calendar.getTime());
                            database.execSQL("insert into renwu(项目编号,任务名称,任务日期,记忆反馈) values(?,?,?,?)",
                                    new Object[]{bianhao, txtXiangmeMingcheng.getText().toString(), mudi_riqi, "未复习"});
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

                Toast.makeText(AdditemActivity.this, "恭喜您，数据添加成功！", Toast.LENGTH_SHORT).show();
                // Returns the launching intent with 添加结果 set to 成功 under result code 2, for the
                // caller to act on.
                Intent intent = getIntent();
                intent.putExtra("添加结果", "成功");
                setResult(2, intent);
                finish();
            }
        });

        btnCancelAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Not focusable, so tapping the field fires the click listener and opens the date dialog
        // instead of the keyboard.
        txt_date_add.setFocusable(false);
        txt_date_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickHelper.isFastDoubleClick()) {
                    return;
                }
                // An empty field opens the dialog on today; otherwise the dialog starts on the
                // date already in the field.
                if (TextUtils.isEmpty(txt_date_add.getText())) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(AdditemActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                            monthOfYear++; //monthOfYear值是由0开始的
                            String month = "" + monthOfYear;
                            String day = "" + dayOfMonth;
                            // Pads single-digit parts to two digits, so month 3 and day 7 become
                            // "03" and "07" and the text matches yyyy-MM-dd.
                            if (monthOfYear <= 9) {
                                month = "0" + monthOfYear;
                            }
                            if (dayOfMonth <= 9) {
                                day = "0" + dayOfMonth;
                            }
                            txt_date_add.setText("" + year + "-" + month + "-" + day);
                        }
                    }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                } else {
                    // Parses the current text back into a calendar so the dialog opens on the same
                    // year, month and day.
                    String rq = txt_date_add.getText().toString();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        date = simpleDateFormat.parse(rq);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    DatePickerDialog datePickerDialog2 = new DatePickerDialog(AdditemActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                            monthOfYear++; //monthOfYear值是由0开始的
                            String month = "" + monthOfYear;
                            String day = "" + dayOfMonth;
                            if (monthOfYear <= 9) {
                                month = "0" + monthOfYear;
                            }
                            if (dayOfMonth <= 9) {
                                day = "0" + dayOfMonth;
                            }
                            txt_date_add.setText("" + year + "-" + month + "-" + day);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog2.show();

                }


            }
        });
    }

    //静态方法获取系统当前日
    public static String getNowDate() {
        // Formats the current device time in the default time zone as yyyy-MM-dd.
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = simpleDateFormat.format(date);
        return dateStr;
    }
}
