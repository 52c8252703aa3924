/*
 * Shows an alarm reminder window at 80% of the screen size. It lists today's renwu tasks that are
 * still unreviewed and plays the lingsheng sound while open. When no task matches, it closes at
 * once without playing anything. The confirm button stops the sound and closes the window, and
 * onDestroy releases the player.
 */
package com.ralneto.jiyibaomu;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class naozhongtishi extends AppCompatActivity {

    Button btn_queding;
    ListView jinri_listView;
    SQLiteDatabase database;
    MediaPlayer mediaPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_naozhongtishi);

        //调整大小
        adjustWindow();

        btn_queding=findViewById(R.id.btn_queding_naozhong);
        btn_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mediaPlayer is created only when the list is non-empty, which is the only case
                // where the window stays open for this button.
                mediaPlayer.stop();
                finish();
            }
        });

        //加载任务信息
        jinri_listView=findViewById(R.id.list_naozhong);
        database=new MyDataBase(this).getWritableDatabase();
        List<Map<String,Object>>list=new ArrayList<Map<String, Object>>();

        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        String jinri=simpleDateFormat.format(new Date());
        //找出任务日期为今日，且记忆反馈为未复习或空的任务
        Cursor cursor=database.rawQuery("select * from renwu where 任务日期=? and (记忆反馈=? or 记忆反馈=?)",new String[]{jinri,"未复习",""});
        // Task dates are stored as yyyy-MM-dd text, so string equality with jinri selects today's
        // tasks. Both 未复习 and an empty 记忆反馈 count as not yet reviewed.
        while(cursor.moveToNext()){
            Map<String,Object> map=new HashMap<String,Object>();
            map.put("编号",cursor.getString(cursor.getColumnIndex("编号")) );
            map.put("任务名称",cursor.getString(cursor.getColumnIndex("任务名称")));
            list.add(map);
        }
        cursor.close();
        // The database is closed right after this read, since the activity makes no further
        // queries.
        database.close();

        //没有今日任务时直接关闭，否则显示任务并播放铃声
        if(list.size()==0){
            // finish() does not stop onCreate itself; the else branch is what keeps the list and
            // player from being set up.
            finish();
        }else {
            SimpleAdapter simpleAdapter = new SimpleAdapter(this, list, R.layout.item_jinri, new String[]{"编号", "任务名称"}, new int[]{R.id.jinri_bianhao, R.id.txt_jinri_fuxineirong});
            jinri_listView = findViewById(R.id.list_naozhong);
            jinri_listView.setAdapter(simpleAdapter);

            //定义闹铃音乐
            mediaPlayer = MediaPlayer.create(this, R.raw.lingsheng);
            //启动音乐
            mediaPlayer.start();
        }

    }
    @Override
    protected void onDestroy() {
        //关闭时停止并释放铃声
        if(mediaPlayer!=null){
            // Guarded because no player exists when the window closed for lack of tasks.
            mediaPlayer.release();
        }
        super.onDestroy();
    }
    //根据屏幕分辨率调整大小
    private void adjustWindow(){
        Display display=getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams=getWindow().getAttributes();

        // The window is scaled to 80% of each display dimension; a 1080×1920 display gives
        // 864×1536. dimAmount 0 leaves the content behind undimmed.
        layoutParams.height=(int)(display.getHeight()*0.8);
        layoutParams.width=(int)(display.getWidth()*0.8);
        layoutParams.alpha=1.f;
        layoutParams.dimAmount=0f;

        getWindow().setAttributes(layoutParams);
    }
}
