/*
 * Binds alarm entries, each a map with keys 编号, 时间 and 开关, to item_naozhong rows showing the id,
 * the time and a switch. Flipping a switch writes 开 or 关 to the naozhong row with the same 编号.
 * setList must be called before the adapter is attached, since getCount and getView read the list
 * directly.
 */
package com.ralneto.jiyibaomu;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ddq_listAdapter extends BaseAdapter {

    LayoutInflater inflater;
    SQLiteDatabase database;
    /**
     * Holds the id of the most recently toggled alarm; it is overwritten on each switch change.
     */
    String bianma1="-1";
    List<Map<String,Object>> list;

    public ddq_listAdapter(Context context){
        inflater= LayoutInflater.from(context);
        database=new MyDataBase(context).getWritableDatabase();
    }
    public void setList(List<Map<String,Object>> list){
        this.list=list;
    }

    @Override
    public int getCount() {
        // Reads list without a null check, so setList has to come first.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Map<String,Object> map=list.get(position);

        //获取item布局
        convertView=inflater.inflate(R.layout.item_naozhong,null);
        //获得其中控件：编号（必须要有，不然无法查询数据库修改数据），时间，开关
        TextView txt_bianhao=convertView.findViewById(R.id.txt_naozhong_bianhao);
        txt_bianhao.setText(map.get("编号").toString());

        TextView txt_time=convertView.findViewById(R.id.txt_naozhong_time);
        Switch swich_kaiguan=convertView.findViewById(R.id.switchKaiguan);

        //赋值
        txt_time.setText(map.get("时间").toString());
        // A 开关 value of exactly 开 means on; any other text shows the switch as off.
        if(map.get("开关").toString().equals("开")){
            swich_kaiguan.setChecked(true);
        }else{
            swich_kaiguan.setChecked(false);
        }

        // The listener is attached after setChecked, so setting the row's initial state does not
        // write to the database.
        swich_kaiguan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                //根据编号修改数据库
                bianma1=list.get(position).get("编号").toString();

                if(isChecked){
                    database.execSQL("update naozhong set 开关=? where 编号=?",new String[]{"开",bianma1});
                }else{
                    database.execSQL("update naozhong set 开关=? where 编号=?",new String[]{"关",bianma1});
                }
                Log.i("测试",bianma1);
            }
        });


        return convertView;
    }
}
