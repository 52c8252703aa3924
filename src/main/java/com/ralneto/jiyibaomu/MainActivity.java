/*
 * Schedules and tracks review tasks across a four-page ViewPager: today's tasks, all tasks, memory
 * items, and review alarms. The data lives in the renwu, xiangmu, naozhong and yinsi tables of one
 * writable SQLite database. Scrolling to a page, picking a drawer item or returning from a child
 * activity leads to a fill_* method, which re-queries its table, rebuilds the list adapter and
 * re-attaches the row click listeners. Feedback on one of today's tasks updates that row and may
 * insert one or two follow-up tasks on the next free days. A Timer and the alarm page both walk
 * the naozhong rows, arming or cancelling one AlarmManager alarm per row keyed by its 编号.
 */
package com.ralneto.jiyibaomu;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    TextView barTitle;
    ViewPager viewPager;
    /**
     * Page order in this list fixes the page indexes 0 to 3 used by the title switch, the drawer
     * mapping and the request codes.
     */
    List<Fragment> fragments;
    ListView jinri_ListView;
    ListView suoyou_ListView;
    ListView renwu_ListView;
    ListView naozhong_listview;
    Button btn_addnaozhong;
    SQLiteDatabase database;
    /**
     * Options of the feedback dialog; the index passed to its click listener maps straight into
     * this array, so 0 is 熟练, 1 is 不熟 and 2 is 不会.
     */
    String[] str_jiyifankun = new String[]{"熟练","不熟","不会"};
    /**
     * Holds the feedback choice between the single-choice dialog and its 确定 button. It is set to
     * 熟练 when the dialog opens, overwritten on each pick, and cleared to an empty string after 确定
     * has been handled.
     */
    String str_xuanze;
    /**
     * Fetched again from the system service inside both naozhong and guanbi, so it is never read
     * before one of them runs.
     */
    AlarmManager alarmManager;
    /**
     * Started at the end of onCreate and cancelled in onDestroy; its task reads the shared
     * database from the timer's own thread.
     */
    Timer timer;
    /**
     * The single repeating task given to timer; it touches only the database and AlarmManager,
     * never a view.
     */
    TimerTask timerTask;
    //当前显示的隐私协议对话框
    AlertDialog dialog_yinsi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //设置标题
        barTitle = findViewById(R.id.bartitle);
        //初始化Toolbar
        toolbar = findViewById(R.id.toolbar);
        //设置在actionBar中不显示标题
        toolbar.setTitle("");
        //设置toolbar
        setSupportActionBar(toolbar);

        //初始化抽屉布局
        drawerLayout = findViewById(R.id.dLayout);
        //初始化抽屉频道
        navigationView = findViewById(R.id.chouti);

        //设置抽屉按钮
        toolbar.setNavigationIcon(R.drawable.barbutton);

        //初始化今日复习任务listview控件
        jinri_ListView = findViewById(R.id.jinri_list);

        //初始化任务listview控件
        renwu_ListView = findViewById(R.id.renwu_ListView);

        //点击抽屉按钮，打开或关闭抽屉布局
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果抽屉是打开的，就关闭
                if(drawerLayout.isDrawerOpen(Gravity.LEFT)){
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
        //设置右上角添加按钮的响应
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // When ClickHelper reports a fast repeat click, the event is reported as handled
                // but does nothing.
                if (ClickHelper.isFastDoubleClick()) {
                    //防止重复点击
                    return true;
                }

                if(item.getItemId()==R.id.additem){
                    Intent intent = new Intent(MainActivity.this,AdditemActivity.class);
                    // The request code is the page index plus one: page 0 gives 1 and page 3 gives
                    // 4. onActivityResult uses it to refill the list of the page the add was
                    // started from.
                    if(viewPager.getCurrentItem()==0){
                        startActivityForResult(intent,1);
                    }else if(viewPager.getCurrentItem()==1){
                        startActivityForResult(intent,2);
                    }else if(viewPager.getCurrentItem()==2){
                        startActivityForResult(intent,3);
                    }else if(viewPager.getCurrentItem()==3){
                        startActivityForResult(intent,4);
                    }
                }
                return true;
            }
        });

        viewPager = findViewById(R.id.viewpage);
        fragments = new ArrayList<>();
        fragments.add(new JinriFragment());
        fragments.add(new SuoyouFragment());
        fragments.add(new RenwuFragment());
        fragments.add(new naozhongFragment());
        // myAdapter serves the fragments from this same list by index, so the pager has exactly
        // four pages.
        myAdapter adapter = new myAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        // Ends on page 0. The page-change listener is attached further down in onCreate, so these
        // two calls by themselves do not reach its fill methods.
        viewPager.setCurrentItem(1);
        viewPager.setCurrentItem(0);

        //显示菜单图标的原本颜色
        navigationView.setItemIconTintList(null);

        //设置侧滑栏menu的item响应
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                //得到选中菜单项的名字
                String title = item.getTitle().toString();
                // The title is set from the menu text for every item, including 退出系统, before the
                // page switch below.
                barTitle.setText(title);

                // Pages are chosen by comparing the visible menu title text. These strings must
                // change together with the menu resource, or a pick only retitles the bar.
                if(title.equals("今日复习任务")){
                    viewPager.setCurrentItem(0);
                }else if (title.equals("所有复习任务")){
                    viewPager.setCurrentItem(1);
                }else if (title.equals("记忆内容管理")){
                    viewPager.setCurrentItem(2);
                }else if (title.equals("复习提醒闹钟")){
                    viewPager.setCurrentItem(3);
                }else if(title.equals("退出系统")){
                    finish();
                }

                //如果抽屉是打开的，就关闭
                if(drawerLayout.isDrawerOpen(Gravity.LEFT)){
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                return true;
            }
        });
        //连接数据库
        database = new MyDataBase(this).getWritableDatabase();

        //监听页面切换，修改toolbar的标题
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // ViewPager reports the leftmost visible page as position, and does so on every
                // scroll step. The page-0 branch therefore runs repeatedly while dragging between
                // pages 0 and 1, refilling the list and rechecking the agreement each time.
                if(position==0){//当前页面是今日复习任务
                    barTitle.setText("今日复习任务");
                    fill_jinri_list();
                    //判断隐私协议是否同意
                    Cursor cursor_yinsi = database.rawQuery("select * from yinsi",new String[]{});
                    // Every row of yinsi is checked; any row marked 否 opens the blocking agreement
                    // dialog.
                    while (cursor_yinsi.moveToNext()){
                        // Reads column index 1 instead of the named column, so this depends on the
                        // column order of the yinsi table.
                        // A dialog already showing is kept, so repeated scroll callbacks show no second one.
                        if(cursor_yinsi.getString(1).equals("否")&&(dialog_yinsi==null||!dialog_yinsi.isShowing())){
                            //弹出隐私协议对话框，设置协议同意情况到数据库中
                            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_customdialog,null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle("隐私协议");
                            //创建对话框按钮
                            builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                // The update has no where clause, so it marks every yinsi row 是.
                                // Later page-0 scrolls then find no 否 and show nothing.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 同意后设置为是
                                    database.execSQL("update yinsi set 隐私='是'",new String[]{});
                                }
                            });
                            builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                                // Refusing ends the whole process, not only this activity, so the
                                // app cannot be used without agreeing.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //退出程序
                                    System.exit(0);
                                }
                            });
                            //设置内容区域为自定义View
                            builder.setView(view);
                            // With cancel disabled, the back key and outside touches cannot
                            // dismiss the dialog; one of the two buttons must be pressed.
                            builder.setCancelable(false);
                            dialog_yinsi = builder.create();
                            dialog_yinsi.show();
                        }
                    }
                }else if(position==1){//当前页面是所有复习任务
                    // Like the page-0 branch, each scroll callback on pages 1 to 3 re-queries and
                    // rebuilds that page's list.
                    barTitle.setText("所有复习任务");
                    fill_suoyou_list();
                }else if(position==2){//当前页面是记忆内容管理
                    barTitle.setText("记忆内容管理");
                    fill_renwuguanli_list();
                }else if(position==3){//当前页面是闹钟管理
                    barTitle.setText("复习提醒闹钟");
                    fill_renwu_naozhong_list();
                }
            }

            // Left empty because all refresh work is driven from onPageScrolled above.
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //启动一个定时器任务
        timer = new Timer();
        timerTask = new TimerTask() {
            // Applies the 开关 setting of each naozhong row without the alarm page being open, so a
            // changed switch takes effect within one period.
            @Override
            public void run() {
                //更新闹钟设置情况，并输出logcat
                Cursor cursor_naozhong = database.rawQuery("select * from naozhong order by 编号",new String[]{});
                // A row marked 开 is re-armed on each pass. AlarmManager.set replaces an earlier
                // alarm for an equal PendingIntent, so repeated passes leave one pending alarm per
                // 编号 instead of stacking them. Any other switch value cancels that alarm.
                while (cursor_naozhong.moveToNext()){
                    //获取闹钟的ID号
                    int code = cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("编号"));
                    //按照闹钟开关设置，表示是否启动闹钟
                    if(cursor_naozhong.getString(cursor_naozhong.getColumnIndex("开关")).equals("开")){
                        //输出调用闹钟
                        naozhong(code,cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("小时")),cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("分钟")));
                        Log.i("闹钟","code"+code+",时间："+cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("小时"))+":"+cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("分钟")));
                    }else {
                        //输出取消闹钟
                        guanbi(code);
                        Log.i("取消闹钟","code"+code+",时间："+cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("小时"))+":"+cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("分钟")));
                    }
                }
                cursor_naozhong.close();
            }
        };
        // The first run starts immediately, then one runs every 10000 ms for as long as the
        // activity lives.
        timer.schedule(timerTask,0,10000);//10秒任务时间
    }

    /**
     * Cancelling stops future ten-second passes; a pass already running is allowed to finish.
     */
    @Override
    protected void onDestroy() {
        //停止定时器
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载menutoolbar到menu上
        getMenuInflater().inflate(R.menu.menutoolbar,menu);
        // Returning true shows the inflated menu; its additem entry is handled by the toolbar
        // listener set in onCreate.
        return true;
    }

    /**
     * Pager adapter that returns the fragment at the requested index and reports the list size as
     * the page count.
     */
    private class myAdapter extends FragmentPagerAdapter{

        private List<Fragment> fragments;

        public myAdapter(FragmentManager fm,List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are created once in onCreate and reused; this only hands back the stored
            // instance.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    //加载今日复习任务list数据
    private void fill_jinri_list() {
        // Builds today's task list. The row click handler records memory feedback and, for weak
        // recall, inserts later review tasks.
        List<Map<String,Object>> list_jinri = new ArrayList<>();
        //创建SimpleDateFormat对象
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //取出当前时间的字符串
        String strDate = simpleDateFormat.format(new Date());
        // Rows match only when 任务日期 is stored as the same zero-padded yyyy-MM-dd text used here
        // and in the inserts below.
        Cursor cursor_jinri =  database.rawQuery("select * from renwu where 任务日期=?",new String[]{strDate});
        while (cursor_jinri.moveToNext()){
            Map<String,Object> item = new HashMap<>();
            item.put("编号",cursor_jinri.getString(cursor_jinri.getColumnIndex("编号")));
            item.put("任务名称",cursor_jinri.getString(cursor_jinri.getColumnIndex("任务名称")));
            item.put("记忆反馈",cursor_jinri.getString(cursor_jinri.getColumnIndex("记忆反馈")));
            list_jinri.add(item);
        }
        // 编号 is bound to a row view so the click handler can read it back from the clicked row
        // instead of from the data list.
        SimpleAdapter adapter = new SimpleAdapter(this,list_jinri,R.layout.item_jinri,new String[]{"编号","任务名称","记忆反馈"},new int[]{R.id.jinri_bianhao,R.id.txt_jinri_fuxineirong,R.id.txt_jiyifankui});
        jinri_ListView = findViewById(R.id.jinri_list);
        // Setting a new adapter replaces the old list contents; the listener below is likewise
        // replaced on each fill, not added again.
        jinri_ListView.setAdapter(adapter);

        //设置listview的响应
        jinri_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Fast repeat taps are dropped so two feedback dialogs cannot open for one row.
                if (ClickHelper.isFastDoubleClick()) {
                    //防止重复点击
                    return;
                }

                //获取点击listview控件上的记忆反馈的TextView
                TextView view_jiyi = view.findViewById(R.id.txt_jiyifankui);
                //判断记忆反馈是否为未复习，是的话才能修改，否则提示不允许二次修改
                if(view_jiyi.getText().toString().equals("未复习")){
                    //弹出单选对话框
                    int int_xiaobiao=0;
                    // Inside this branch the text is always 未复习, so the switch yields 0. Index 0
                    // preselects 熟练, the first entry of str_jiyifankun, which matches the default
                    // stored just below.
                    switch (view_jiyi.getText().toString()){
                        case "未复习":
                            int_xiaobiao=0;
                            break;
                        case "熟练":
                            int_xiaobiao=1;
                            break;
                        case "不熟":
                            int_xiaobiao=2;
                            break;
                        case "不会":
                            int_xiaobiao=3;
                            break;
                        default:
                            int_xiaobiao=-1;
                            break;
                    }

                    // Matches the preselected item, so pressing 确定 without touching the list
                    // records 熟练.
                    str_xuanze = "熟练";//设置初始时默认的反馈结果
                    //如果选择熟练，提示不再修改；如果选择不会，自动加两次复习任务。
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("请选择记忆反馈：");
                    // The listener only records the choice; nothing is written until 确定 and the
                    // follow-up confirmation.
                    builder.setSingleChoiceItems(str_jiyifankun, int_xiaobiao, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //点击选择的选项
                            str_xuanze=str_jiyifankun[which];
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //按钮确定
                            //如果选择不熟，根据复习间隔，在数据库中追加一条数据到表
                            //如果选择不会，根据复习间隔，在数据库中追加两条数据到表
                            if (ClickHelper.isFastDoubleClick()) {
                                //防止重复点击
                                return;
                            }

                            //获取记忆编号，任务名称
                            TextView txtBianhao = view.findViewById(R.id.jinri_bianhao);
                            // The id and name are read from the views of the row that was clicked,
                            // captured from onItemClick. They hold the values bound in
                            // fill_jinri_list.
                            TextView txtRenwuMingcheng = view.findViewById(R.id.txt_jinri_fuxineirong);

                            String str_bianhao = txtBianhao.getText().toString();//编号
                            String strMingcheng = txtRenwuMingcheng.getText().toString();//名称
                            //该任务所属项目的编号，追加的任务归入同一项目
                            Cursor cursor_xiangmu = database.rawQuery("select 项目编号 from renwu where 编号=?",new String[]{str_bianhao});
                            cursor_xiangmu.moveToFirst();
                            // Column 0 is the only selected column, 项目编号.
                            String str_xiangmubianhao = cursor_xiangmu.getString(0);
                            cursor_xiangmu.close();

                            // Each branch only shows a confirmation dialog; the database changes
                            // happen in that dialog's 确定 handler. Cancelling leaves the row at
                            // 未复习.
                            if(str_xuanze.equals("熟练")){
                                //弹出确认修改对话框
                                AlertDialog.Builder  builder_shule = new AlertDialog.Builder(MainActivity.this);
                                builder_shule.setTitle("温馨提示");
                                builder_shule.setMessage("您的反馈结果是“熟练”，一旦确认，将无法修改！");
                                builder_shule.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (ClickHelper.isFastDoubleClick()) {
                                            //防止重复点击
                                            return;
                                        }

                                        // 熟练 changes only the feedback and schedules no further
                                        // review of this item.
                                        database.execSQL("update renwu set 记忆反馈='熟练' where 编号=?",new String[]{str_bianhao});

                                        //重新加载jinri_listview
                                        fill_jinri_list();

                                    }
                                });
                                builder_shule.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder_shule.show();

                            }else if(str_xuanze.equals("不熟")){
                                //弹出确认修改对话框
                                AlertDialog.Builder  builder_bushu = new AlertDialog.Builder(MainActivity.this);
                                builder_bushu.setTitle("温馨提示：");
                                builder_bushu.setMessage("您的反馈结果是“不熟”，一旦确认，将无法修改！");
                                builder_bushu.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //根据复习间隔，在数据库中追加一条数据到表
                                        //修改记忆反馈“未复习”为“不熟”
                                        database.execSQL("update renwu set 记忆反馈='不熟' where 编号=?",new String[]{str_bianhao});

                                        //获取当前日期
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                        // The search starts at tomorrow. For example, if tomorrow
                                        // and the day after already hold a task with this name,
                                        // the loop moves on and the new task lands three days from
                                        // today.
                                        GregorianCalendar calendar = new GregorianCalendar();
                                        calendar.add(GregorianCalendar.DAY_OF_YEAR,+1);
                                        String strDate_mingtian = simpleDateFormat.format(calendar.getTime());
                                        //查询数据库中是否已经有明天的该内容的复习任务，如果有，继续后推一天的时间；如果没有，使用该时间
                                        Cursor cursor_mingtian = database.rawQuery("select * from renwu where 任务日期=? and 任务名称=?",new String[]{strDate_mingtian,strMingcheng});
                                        // getCount is the number of rows for that date and name.
                                        // The loop ends at the first day with none, and closes
                                        // each cursor before querying again.
                                        while(cursor_mingtian.getCount()>0){
                                            //如果大于0，说明有数据
                                            calendar.add(GregorianCalendar.DAY_OF_YEAR,+1);
                                            strDate_mingtian = simpleDateFormat.format(calendar.getTime());
                                            //查询数据库中是否已经有该日期的该内容的复习任务，如果有，继续后推一天的时间；如果没有，使用该时间
                                            cursor_mingtian.close();
                                            cursor_mingtian = database.rawQuery("select * from renwu where 任务日期=? and 任务名称=?",new String[]{strDate_mingtian,strMingcheng});
                                            Log.i("明天的日期字符串========",strDate_mingtian);
                                        }
                                        // The inserted row reuses the item's project and name and
                                        // starts at 未复习, so it shows up in the today list on its
                                        // date and can take feedback then.
                                        cursor_mingtian.close();
                                        //在数据库中插入一项数据
                                        database.execSQL("insert into renwu(项目编号,任务名称,任务日期,记忆反馈) values(?,?,?,?)",new String[]{str_xiangmubianhao,strMingcheng,strDate_mingtian,"未复习"});
                                        // The log records the date finally chosen after any
                                        // skipped days.
                                        Log.i("最终的日期字符串========",strDate_mingtian);

                                        //重新加载jinri_listview
                                        fill_jinri_list();

                                    }
                                });
                                builder_bushu.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder_bushu.show();


                            }else if(str_xuanze.equals("不会")){
                                //弹出确认修改对话框
                                AlertDialog.Builder  builder_bukuai = new AlertDialog.Builder(MainActivity.this);
                                builder_bukuai.setTitle("温馨提示：");
                                builder_bukuai.setMessage("您的反馈结果是“不会”，一旦确认，将无法修改！");
                                builder_bukuai.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //根据复习间隔，在数据库中追加两条数据到表
                                        //修改记忆反馈“未复习”为“不会”
                                        database.execSQL("update renwu set 记忆反馈='不会' where 编号=?",new String[]{str_bianhao});

                                        //获取当前日期
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                        // 不会 schedules two tasks. The first uses the same free-day
                                        // search from tomorrow as 不熟.
                                        GregorianCalendar calendar = new GregorianCalendar();
                                        calendar.add(GregorianCalendar.DAY_OF_YEAR,+1);
                                        String strDate_mingtian = simpleDateFormat.format(calendar.getTime());
                                        //查询数据库中是否已经有明天的该内容的复习任务，如果有，继续后推一天的时间；如果没有，使用该时间
                                        Cursor cursor_mingtian = database.rawQuery("select * from renwu where 任务日期=? and 任务名称=?",new String[]{strDate_mingtian,strMingcheng});
                                        while(cursor_mingtian.getCount()>0){
                                            //如果大于0，说明有数据
                                            calendar.add(GregorianCalendar.DAY_OF_YEAR,+1);
                                            strDate_mingtian = simpleDateFormat.format(calendar.getTime());
                                            //查询数据库中是否已经有该日期的该内容的复习任务，如果有，继续后推一天的时间；如果没有，使用该时间
                                            cursor_mingtian.close();
                                            cursor_mingtian = database.rawQuery("select * from renwu where 任务日期=? and 任务名称=?",new String[]{strDate_mingtian,strMingcheng});
                                        }
                                        cursor_mingtian.close();
                                        //在数据库中插入一项数据
                                        database.execSQL("insert into renwu(项目编号,任务名称,任务日期,记忆反馈) values(?,?,?,?)",new String[]{str_xiangmubianhao,strMingcheng,strDate_mingtian,"未复习"});
                                        Log.i("第1个任务日期======",strDate_mingtian);

                                        // The second search starts one day after the first task's
                                        // date. For example, if the first landed tomorrow and the
                                        // day after already holds this name, the second goes to
                                        // the third day.
                                        calendar.add(GregorianCalendar.DAY_OF_YEAR,+1);
                                        String strDate_houtian = simpleDateFormat.format(calendar.getTime());
                                        //查询数据库中是否已经有该日期的该内容的复习任务，如果有，继续后推一天的时间；如果没有，使用该时间
                                        Cursor cursor_houtian = database.rawQuery("select * from renwu where 任务日期=? and 任务名称=?",new String[]{strDate_houtian,strMingcheng});
                                        // The search also sees the row just inserted, but it
                                        // starts past that row's date, so it never lands on the
                                        // same day.
                                        while(cursor_houtian.getCount()>0){
                                            //如果大于0，说明有数据
                                            calendar.add(GregorianCalendar.DAY_OF_YEAR,+1);
                                            strDate_houtian = simpleDateFormat.format(calendar.getTime());
                                            //查询数据库中是否已经有该日期的该内容的复习任务，如果有，继续后推一天的时间；如果没有，使用该时间
                                            cursor_houtian.close();
                                            cursor_houtian = database.rawQuery("select * from renwu where 任务日期=? and 任务名称=?",new String[]{strDate_houtian,strMingcheng});
                                        }
                                        cursor_houtian.close();
                                        //在数据库中插入一项数据
                                        database.execSQL("insert into renwu(项目编号,任务名称,任务日期,记忆反馈) values(?,?,?,?)",new String[]{str_xiangmubianhao,strMingcheng,strDate_houtian,"未复习"});
                                        // After both inserts the item has two new 未复习 tasks on
                                        // distinct days.
                                        Log.i("第2个任务日期======",strDate_houtian);

                                        //重新加载jinri_listview
                                        fill_jinri_list();

                                    }
                                });
                                builder_bukuai.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder_bukuai.show();

                            }
                            //刷新
                            str_xuanze = "";
                            // Runs right after the confirmation dialog is shown, before it is
                            // answered, so the row still reads 未复习 here. The confirm handlers
                            // refresh again after writing. Clearing str_xuanze is harmless because
                            // those handlers use the values they captured, not this field.
                            fill_jinri_list();

                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }else{
                    // Rows that already hold 熟练, 不熟 or 不会 only get this toast.
                    Toast.makeText(MainActivity.this,"对不起，记忆反馈状态不允许二次修改！",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //加载所有复习任务list数据
    private void fill_suoyou_list(){
        // Builds the list of every review task, earliest date first.
        List<Map<String,Object>> list_suoyou = new ArrayList<>();
        // Dates written by this class use yyyy-MM-dd, which sorts in date order as plain text.
        // Tasks on the same day are then grouped by project.
        Cursor cursor_suoyou =  database.rawQuery("select * from renwu order by 任务日期,项目编号",new String[]{});
        while (cursor_suoyou.moveToNext()){
            Map<String,Object> item = new HashMap<>();
            item.put("编号",cursor_suoyou.getString(cursor_suoyou.getColumnIndex("编号")));
            item.put("任务名称",cursor_suoyou.getString(cursor_suoyou.getColumnIndex("任务名称")));
            item.put("任务日期",cursor_suoyou.getString(cursor_suoyou.getColumnIndex("任务日期")));
            item.put("记忆反馈",cursor_suoyou.getString(cursor_suoyou.getColumnIndex("记忆反馈")));
            list_suoyou.add(item);
        }
        // 编号 is stored in each map but not bound to any view in item_suoyou, and this list has no
        // click handler.
        SimpleAdapter adapter = new SimpleAdapter(this,list_suoyou,R.layout.item_suoyou,new String[]{"任务名称","任务日期","记忆反馈"},new int[]{R.id.txt_suoyou_mingcheng,R.id.txt_suoyou_kaishishijian,R.id.txt_suoyou_jiyifankui});
        suoyou_ListView = findViewById(R.id.suoyou_list);
        suoyou_ListView.setAdapter(adapter);
    }

    //加载任务管理list数据
    private void fill_renwuguanli_list() {
        List<Map<String,Object>> list_renwu = new ArrayList<>();
        // Lists the rows of xiangmu, one per memory item, ordered by 编号.
        Cursor cursor_renwu =  database.rawQuery("select * from xiangmu order by 编号",new String[]{});
        while (cursor_renwu.moveToNext()){
            Map<String,Object> item = new HashMap<>();
            item.put("编号",cursor_renwu.getString(cursor_renwu.getColumnIndex("编号")));
            item.put("项目名称",cursor_renwu.getString(cursor_renwu.getColumnIndex("项目名称")));
            item.put("开始时间",cursor_renwu.getString(cursor_renwu.getColumnIndex("开始时间")));
            item.put("记忆模式",cursor_renwu.getString(cursor_renwu.getColumnIndex("记忆模式")));
            list_renwu.add(item);
        }
        // All four fields are bound to views because the click handler reads them back from the
        // row rather than from the map.
        SimpleAdapter adapter = new SimpleAdapter(this,list_renwu,R.layout.item_renwu,new String[]{"编号","项目名称","开始时间","记忆模式"},new int[]{R.id.txt_renwu_bianhao,R.id.txt_renwu_mingcheng,R.id.txt_renwu_kaishishijian,R.id.txt_renwu_moshi});
        renwu_ListView = findViewById(R.id.renwu_ListView);
        renwu_ListView.setAdapter(adapter);

        //给任务管理界面的listview设置响应：界面跳转
        renwu_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (ClickHelper.isFastDoubleClick()) {
                    //防止重复点击
                    return;
                }


                //获取点击的内容：编号、项目名称、开始时间、记忆模式
                String str_bianhao=((TextView)view.findViewById(R.id.txt_renwu_bianhao)).getText().toString();
                // Values come from the clicked row's text views and are passed on as extras under
                // the keys ManagerRenwuActivity receives.
                String str_mingcheng=((TextView)view.findViewById(R.id.txt_renwu_mingcheng)).getText().toString();
                String str_kaishishijian=((TextView)view.findViewById(R.id.txt_renwu_kaishishijian)).getText().toString();
                String str_jiyimoshi=((TextView)view.findViewById(R.id.txt_renwu_moshi)).getText().toString();
                //利用编号进行界面的跳转，携带的信息有：编号、项目名称、开始时间、记忆模式。
                Intent intent = new Intent(MainActivity.this,ManagerRenwuActivity.class);
                intent.putExtra("编号",str_bianhao);
                intent.putExtra("名称",str_mingcheng);
                intent.putExtra("开始时间",str_kaishishijian);
                intent.putExtra("记忆模式",str_jiyimoshi);
                // Request code 3 makes onActivityResult rebuild this list when the management
                // screen returns.
                startActivityForResult(intent,3);
            }
        });
    }

    //加载复习提醒任务和闹钟设置
    private void fill_renwu_naozhong_list() {
        // Builds the alarm list and, row by row, arms or cancels each alarm as the timer pass
        // does. Opening this page therefore applies switch changes without waiting for the next
        // ten-second run.
        List<Map<String,Object>> list_naozhonginfo = new ArrayList<>();
        Cursor cursor_naozhong = database.rawQuery("select * from naozhong order by 编号",new String[]{});
        while (cursor_naozhong.moveToNext()){
            Map<String,Object> item = new HashMap<>();
            item.put("编号",cursor_naozhong.getString(cursor_naozhong.getColumnIndex("编号")));
            // The raw hour and minute are kept as ints, while the padded text for display is built
            // separately below.
            item.put("小时",cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("小时")));
            item.put("分钟",cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("分钟")));
            //显示加0的时间
            String str_xiaoshi_jialing = cursor_naozhong.getString(cursor_naozhong.getColumnIndex("小时"));
            // Pads single digits for display: hour 7 and minute 5 show as "07:05".
            if(cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("小时"))<10){
                str_xiaoshi_jialing = "0"+str_xiaoshi_jialing;
            }
            String str_fenzhong_jialing = cursor_naozhong.getString(cursor_naozhong.getColumnIndex("分钟"));
            if(cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("分钟"))<10){
                str_fenzhong_jialing = "0"+str_fenzhong_jialing;
            }
            // For example, hour 9 and minute 30 become "09:30", while hour 14 and minute 0 become
            // "14:00".
            item.put("时间",str_xiaoshi_jialing+":"+str_fenzhong_jialing);

            // The switch text is kept for display, and the same value decides below whether the
            // alarm is armed or cancelled.
            item.put("开关",cursor_naozhong.getString(cursor_naozhong.getColumnIndex("开关")));
            //获取闹钟的ID号
            int code = cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("编号"));
            //按照闹钟开关设置，表示是否启动闹钟
            if(cursor_naozhong.getString(cursor_naozhong.getColumnIndex("开关")).equals("开")){
                //输出调用闹钟
                naozhong(code,cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("小时")),cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("分钟")));
                Log.i("闹钟","code"+code+",时间："+cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("小时"))+":"+cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("分钟")));
            }else {
                //输出取消闹钟
                guanbi(code);
                Log.i("取消闹钟","code"+code+",时间："+cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("小时"))+":"+cursor_naozhong.getInt(cursor_naozhong.getColumnIndex("分钟")));
            }

            list_naozhonginfo.add(item);
        }
        //自定义适配器
        ddq_listAdapter adapter = new ddq_listAdapter(this);
        // The list is handed to ddq_listAdapter before the adapter is attached to the view.
        adapter.setList(list_naozhonginfo);
        naozhong_listview = findViewById(R.id.naozhong_list);
        naozhong_listview.setAdapter(adapter);
        
        //给闹钟管理的listview加监听器，进行界面的跳转
        naozhong_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (ClickHelper.isFastDoubleClick()) {
                    //防止重复点击
                    return;
                }

                // The alarm's 编号 is read from the clicked row's view and is the only data passed
                // to ManagerNaozhongActivity.
                TextView txt_bianhao = view.findViewById(R.id.txt_naozhong_bianhao);
                //界面跳转
                Intent intent = new Intent(MainActivity.this,ManagerNaozhongActivity.class);
                intent.putExtra("编号",txt_bianhao.getText().toString());
                // Request code 4 refills this page on return, which also re-arms or cancels alarms
                // according to any edited switch.
                startActivityForResult(intent,4);
            }
        });

        //添加闹钟的按钮响应
        btn_addnaozhong = findViewById(R.id.btn_add_naozhong);
        // setOnClickListener replaces any earlier listener, so repeated fills keep a single
        // handler on the add button.
        btn_addnaozhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ClickHelper.isFastDoubleClick()) {
                    //防止重复点击
                    return;
                }

                //界面跳转页面，添加一个闹钟内容
                Intent intent = new Intent(MainActivity.this,AddNaozhongActivity.class);
                // Uses the same request code 4 as editing, so a newly added alarm is listed and
                // armed as soon as the add screen returns.
                startActivityForResult(intent,4);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The matching list is refilled whatever resultCode is, including when the child was
        // cancelled. Request codes 1 to 4 are distinct, so only one branch runs.
        if(requestCode==1){
            fill_jinri_list();
        }if(requestCode==2){
            fill_suoyou_list();
        }if(requestCode==3){
            fill_renwuguanli_list();
        }if(requestCode==4){
            fill_renwu_naozhong_list();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //闹钟调用
    private void naozhong(int code,int hour,int minute){

        // Every alarm opens the same naozhongtishi activity; only the request code below tells
        // alarms apart.
        Intent intent = new Intent(this,naozhongtishi.class);
        // Using the row's 编号 as request code gives each alarm its own PendingIntent. Setting the
        // same code again replaces that alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,code,intent,0);
        alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        // Starts from now and overwrites only hour, minute and second, giving today at the
        // requested time.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour); //时
        c.set(Calendar.MINUTE, minute); //分
        c.set(Calendar.SECOND, 0); //秒

        // If that moment has passed, the alarm moves to the same time tomorrow. For example, at
        // 14:30 an alarm for 09:15 goes to tomorrow 09:15, while one for 15:00 stays today.
        if(System.currentTimeMillis() > c.getTimeInMillis()) {
            //如果在系统当前时间以前就设置一天后开启
            c.add(Calendar.DAY_OF_MONTH,1);
        }

        // RTC_WAKEUP uses wall-clock time and can wake the device. The alarm fires once; once its
        // time has passed, the next call here moves it to the following day.
        alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
    }

    //取消闹钟
    private void guanbi(int code){
        // Called for each 关 alarm in turn by the timer and the list fill, so no click guard here.
        Intent intent = new Intent(this, naozhongtishi.class);
        // Fetched here as well because guanbi can run before any naozhong call.
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Built with the same target class and request code as in naozhong, so this PendingIntent
        // matches the one that was set and cancel removes that alarm.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, code, intent, 0);
        alarmManager.cancel(pendingIntent);

    }
}
