/*
 * Lets the user rename, re-date, change the mode of, or delete one memory item, whose number,
 * name, start date and mode arrive as intent extras. The date field opens a picker and stores a
 * yyyy-MM-dd string. On save, the date and mode are compared with their original values. If
 * neither changed, only the name is rewritten in xiangmu and renwu. Otherwise the item row is
 * updated, and its renwu tasks are deleted and rebuilt from the interval table of the chosen mode.
 * Delete and save both return the launching intent with a flag under result code 4, then close.
 */
package com.ralneto.jiyibaomu;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ManagerRenwuActivity extends AppCompatActivity {

    EditText txt_mingcheng;
    EditText txt_chuci_date;
    Spinner spinner_jiyimoshi;
    //保存所有任务中，最初的日期
    String kaishishijian;
    //保存项目原来的记忆模式
    String old_jiyimoshi;

    Button btn_shanchu;
    Button btn_xiugai;
    Button btn_quxiao;

    /**
     * Opened writable in onCreate and shared by the delete and save handlers.
     */
    SQLiteDatabase database;

    //记忆保姆
    int[] jiyibaomu_jiange  = {
            1, 2, 3,
            5, 8,
            13, 21, 36, 56,
            86, 125, 185, 255, 355, 500, 680, 860};
    //幼儿古诗
    int[] youergushici_jiange = {
            1, 2, 3,
            5, 7,9,
            12, 15, 18, 21, 25, 29, 33, 37, 41, 46, 51, 56,
            61, 66, 73, 80, 88, 97, 107,
            118, 139, 180, 230, 290, 360, 440, 530, 630, 750, 860};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_renwu);

        //获取传递来的数据
        Intent intent1=getIntent();
        // Declared final because the anonymous click listeners below read it.
        final String bianhao=intent1.getStringExtra("编号");
        String mingcheng=intent1.getStringExtra("名称");
        // Left unchanged from here on. The save handler compares the date field's current text
        // against it to decide whether the tasks must be rebuilt.
        kaishishijian=intent1.getStringExtra("开始时间");

        //设置传递来的项目名称
        txt_mingcheng= findViewById(R.id.txt_manager_renwu_mingcheng);
        txt_mingcheng.setText(mingcheng);

        //修改为本页面的日期，并修饰为不能聚焦
        txt_chuci_date=findViewById(R.id.txt_date_manager) ;
        txt_chuci_date.setText(kaishishijian);
        // A non-focusable EditText cannot be typed into, so only the picker changes the date. This
        // keeps the text in the yyyy-MM-dd form the parsers below expect.
        txt_chuci_date.setFocusable(false);

        spinner_jiyimoshi=findViewById(R.id.spinner_yijimoshi_manager);
        //记住原来的记忆模式，在确定更新时，免得做无用功
        old_jiyimoshi=intent1.getStringExtra("记忆模式");
        // Position 0 is chosen for 记忆保姆, and any other stored mode selects position 1. On save,
        // the spinner's text is compared, not its position.
        if(intent1.getStringExtra("记忆模式").equals("记忆保姆")){
            spinner_jiyimoshi.setSelection(0);
        }else {
            spinner_jiyimoshi.setSelection(1);
        }

        //为日期添加监听
        txt_chuci_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickHelper.isFastDoubleClick reports a repeated tap, no picker is opened.
                if(ClickHelper.isFastDoubleClick())return;

                //txt_chuci_date为空时，以今日为默认日期
                if(TextUtils.isEmpty(txt_chuci_date.getText())){
                    new DatePickerDialog(ManagerRenwuActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int years, int months, int days) {
                            //月份和日期小于10时前面补零
                            String yue_zhuanhuan, ri_zhuanhuan;
                            // DatePicker months are zero-based, so 1 is added before padding. For
                            // example, months=2 and days=5 become "-03-05", which matches the
                            // yyyy-MM-dd pattern.
                            if((months+1)<=9){
                                yue_zhuanhuan="0"+(months+1);
                            }else{
                                yue_zhuanhuan=(months+1)+"";
                            }
                            if(days<=9){
                                ri_zhuanhuan="0"+days;
                            }else{
                                ri_zhuanhuan=days+"";
                            }
                            txt_chuci_date.setText(years+"-"+yue_zhuanhuan+"-"+ri_zhuanhuan);
                        }
                    },
                            Calendar.getInstance().get(Calendar.YEAR),
                            Calendar.getInstance().get(Calendar.MONTH),
                            Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show();
                }else{
                    //根据txt_chuci_date所在date转换成calendar
                    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        // Parsing the current text lets the picker open on the date already chosen
                        // rather than on today.
                        date=simpleDateFormat.parse(txt_chuci_date.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar cal=Calendar.getInstance();
                    cal.setTime(date);

                    // Uses the same padding as the empty-field branch, so both paths write
                    // identical formats.
                    new DatePickerDialog(ManagerRenwuActivity.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int years, int months, int days) {
                            //月份和日期小于10时前面补零
                            String yue_zhuanhuan, ri_zhuanhuan;
                            if((months+1)<=9){
                                yue_zhuanhuan="0"+(months+1);
                            }else{
                                yue_zhuanhuan=(months+1)+"";
                            }
                            if(days<=9){
                                ri_zhuanhuan="0"+days;
                            }else{
                                ri_zhuanhuan=days+"";
                            }
                            txt_chuci_date.setText(years+"-"+yue_zhuanhuan+"-"+ri_zhuanhuan);

                        }
                    },cal.get(Calendar.YEAR),
                            cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH))
                            .show();
                }
            }
        });

        database=new MyDataBase(this).getWritableDatabase();
        //删除
        btn_shanchu= findViewById(R.id.btn_shanchu_manager);
        btn_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickHelper.isFastDoubleClick())return;

                // Removes the item's tasks together with the item row, so no renwu row keeps this
                // 项目编号.
                database.execSQL("delete from renwu where 项目编号=?",new Object[]{bianhao});
                database.execSQL("delete from xiangmu where 编号=?",new Object[]{bianhao});
                Toast.makeText(ManagerRenwuActivity.this, "恭喜您，数据删除成功！", Toast.LENGTH_SHORT).show();

                //返回结果
                Intent intent=getIntent();
                intent.putExtra("删除结果", "成功");
                // getIntent returns the intent that launched this screen, and the extra added here
                // tells the caller that deletion happened.
                setResult(4, intent);
                finish();
            }
        });
        //修改
        btn_xiugai= findViewById(R.id.btn_xiugai_manager);
        btn_xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickHelper.isFastDoubleClick())return;

                //保存最新的开始时间
                String zuixinkaishishijian;
                zuixinkaishishijian=txt_chuci_date.getText().toString();

                //日期格式，以及从开始时间推算的日历
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
                // Tasks are dated from the start date in the text field; today if it can't be read.
                Calendar cal1=new GregorianCalendar();
                Date kaishiriqi=cal1.getTime();
                try {
                    kaishiriqi=simpleDateFormat.parse(zuixinkaishishijian);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //开始时间和记忆模式都没有改变时，只修改项目名称
                if(zuixinkaishishijian.equals(kaishishijian)&&spinner_jiyimoshi.getSelectedItem().toString().equals(old_jiyimoshi)){
                    database.execSQL("update  xiangmu set 项目名称=? where 编号=?",new Object[]{txt_mingcheng.getText().toString(),bianhao});
                    // Each task name copies the item name, so both tables are renamed together.
                    database.execSQL("update  renwu set 任务名称=? where 项目编号=?",new Object[]{txt_mingcheng.getText().toString(),bianhao});
                    Toast.makeText(ManagerRenwuActivity.this, "修改", Toast.LENGTH_SHORT).show();
                }else {
                    //开始时间或记忆模式有变化时，修改项目，并且删除所有相关任务
                    database.execSQL("update xiangmu set 项目名称=?,开始时间=?,记忆模式=? where 编号=?", new Object[]{txt_mingcheng.getText().toString(), txt_chuci_date.getText().toString(), spinner_jiyimoshi.getSelectedItem().toString(), bianhao});
                    // Rebuilding drops every task's 记忆反馈 for this item, and the new rows below all
                    // start as 未复习.
                    database.execSQL("delete from renwu where 项目编号=?", new Object[]{bianhao});
                    //按所选记忆模式的间隔重新加入新的任务
                    if (spinner_jiyimoshi.getSelectedItem().toString().equals("记忆保姆")) {
                        //设置任务
                        for (int i = 0; i < jiyibaomu_jiange.length; i++) {

                            // Adds interval minus one to the start date, so the 1,2,3,5,8
                            // intervals give offsets 0,1,2,4,7 days, as when the item was added.
                            cal1.setTime(kaishiriqi);
                            // cal1 is reset to kaishiriqi on every pass, so each offset counts
                            // from the start date and not from the previous task. The last
                            // interval, 860, lands 859 days after the start.
                            cal1.add(cal1.DATE, jiyibaomu_jiange[i] - 1);
                            String renwuriqi = simpleDateFormat.format(cal1.getTime());

                            // Writes one task row per interval: 17 rows for 记忆保姆.
                            database.execSQL("insert into renwu(项目编号,任务名称,任务日期,记忆反馈) values(?,?,?,?)", new String[]{bianhao, txt_mingcheng.getText().toString(), renwuriqi, "未复习"});

                        }
                    } else if (spinner_jiyimoshi.getSelectedItem().toString().equals("幼儿古诗词")) {
                        // Adds 36 intervals with the same minus-one rule. For example, 1,2,3,5,7,9
                        // give offsets 0,1,2,4,6,8 days.
                        for (int i = 0; i < youergushici_jiange.length; i++) {

                            cal1.setTime(kaishiriqi);
                            cal1.add(cal1.DATE, youergushici_jiange[i] - 1);
                            String renwuriqi = simpleDateFormat.format(cal1.getTime());

                            database.execSQL("insert into renwu(项目编号,任务名称,任务日期,记忆反馈) values(?,?,?,?)", new String[]{bianhao, txt_mingcheng.getText().toString(), renwuriqi, "未复习"});

                        }
                    }
                }

                // Shown after either branch, including the rename-only one.
                Toast.makeText(ManagerRenwuActivity.this, "恭喜您，数据更新成功！", Toast.LENGTH_SHORT).show();
                //返回结果
                Intent intent=getIntent();
                intent.putExtra("更新结果", "成功");
                setResult(4, intent);
                finish();
            }
        });
        btn_quxiao= findViewById(R.id.btn_quxiao_manager);
        btn_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling setResult, so no result extras are sent back.
                finish();
            }
        });
    }
}
