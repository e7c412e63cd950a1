/*
 * Lets the user pick a city and hands the choice back to the caller through setResult with
 * "city_name" and "city_id" extras, then finishes. The province rows come from the local SQLite
 * "province" table, sorted by pinyin, under a non-selectable header of fixed hot cities and above
 * an optional current-location entry. Tapping a province row toggles an inline grid of up to 44
 * city buttons built from "province_city". The click listener stores the open row in posi and
 * detail, the province id in posi2 and the names in citys; getView reads those fields on the next
 * rebind. The result code is 5 unless the "city_title" extra is present and not "1", which gives
 * 500.
 */
package com.bralazo.job.db;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.DirectActionActivity;
import com.bralazo.job.activity.JobShowActivity;
import com.bralazo.job.bean.CityModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CityList_Resume extends Activity {
    private ListView mCityLit;
    private MyLetterListView letterListView;
    private HashMap<String, Integer> alphaIndexer;
    private TextView overlay;
    private View view;
    private OverlayThread overlayThread;
    private ArrayList<CityModel> mCityNames;
    public int total_detail;
    /**
     * Numeric id of the last clicked province; used as the parentid filter in every province_city
     * query.
     */
    private int posi2;
    /**
     * 100 is the starting value; getCityNames2 treats it as "no row clicked yet" and returns null.
     */
    private int posi = 100;
    /**
     * 1 when the row at posi shows its city grid, 0 when it is collapsed.
     */
    private int detail = 0;
    private int deatil2 = 0;
    private String uniqueid;
    private int total;
    /**
     * City names of the clicked province in query order; index i is both button i's text and the
     * cursor row its click reads back.
     */
    private String[] citys;
    private TextView livecity;
    private String friend_id = "";
    private String friend_name = "";
    private String[] citysId;
    private Intent intent;
    private ImageButton top_back;
    private TextView top_title;
    private String[] sections;// 存放存在的汉语拼音首字母
    private SQLiteDatabase database;
    private Handler handler;
    private BaseAdapter adapter;
    /**
     * Parallel to City_Names: a hot city's view tag indexes both arrays, so the two must stay the
     * same length and order.
     */
    private int[] cities = {32, 34, 289, 291, 33};
    private WindowManager windowManager;
    private TextView alpha_city;
    /**
     * Row drawn with the selected background; -1 matches no row, so nothing is highlighted until
     * the first click.
     */
    private int selectedPosition = -1;
    private String[] City_Names = {"北京", "上海", "广州", "深圳", "天津"};
    /**
     * Eight header slots are looked up, but listeners and tags go only on the first five, matching
     * the five entries in cities and City_Names.
     */
    private TextView[] hot_city = new TextView[8];
    /**
     * Written by a hot-city click together with city_n, so they hold the last hot city chosen;
     * they stay "0" and "区域" until then.
     */
    public static String city_c = "0";
    public static String city_n = "区域";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.city_prodetail3);
        view = getLayoutInflater().inflate(R.layout.list_head, null);

        livecity = (TextView) findViewById(R.id.livecity);
        alpha_city = (TextView) findViewById(R.id.alpha);
        // The location entry shows only when the stored location is non-null, non-empty and not
        // the literal text "null"; otherwise it and its label are hidden.
        if (DirectActionActivity.local != null && !DirectActionActivity.local.equals("null") && !TextUtils.isEmpty(DirectActionActivity.local)) {
            livecity.setText(DirectActionActivity.local + "");
        } else {
            livecity.setVisibility(View.GONE);
            alpha_city.setVisibility(View.GONE);
        }
        // A caller passing "city_title" = "live_city" gets no location shortcut, even when a
        // location is known.
        if (getIntent().getStringExtra("city_title") != null && getIntent().getStringExtra("city_title").equals("live_city")) {
            livecity.setVisibility(View.GONE);
            alpha_city.setVisibility(View.GONE);
        }
        // The location shortcut returns DirectActionActivity.local and localId; friend_id and
        // friend_name are read when the tap happens, so they carry the values set from the intent
        // further down.
        livecity.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent();
                intent.setClass(CityList_Resume.this, JobShowActivity.class);
                intent.putExtra("city_name", DirectActionActivity.local);
                intent.putExtra("city_id", DirectActionActivity.localId);
                intent.putExtra("friend_id", friend_id);
                intent.putExtra("friend_name", friend_name);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Result code rule used by every selection path: extra absent gives 5, "1" gives
                // 5, any other value gives 500.
                if (getIntent().getStringExtra("city_title") != null) {
                    if (getIntent().getStringExtra("city_title").equals("1")) {
                        setResult(5, intent);
                        finish();
                    } else {
                        setResult(500, intent);
                        finish();
                    }

                } else {
                    setResult(5, intent);
                    finish();
                }

            }
        });

        hot_city[0] = (TextView) view.findViewById(R.id.name);
        hot_city[1] = (TextView) view.findViewById(R.id.name2);
        hot_city[2] = (TextView) view.findViewById(R.id.name3);
        hot_city[3] = (TextView) view.findViewById(R.id.name4);
        hot_city[4] = (TextView) view.findViewById(R.id.name5);
        hot_city[5] = (TextView) view.findViewById(R.id.name6);
        hot_city[6] = (TextView) view.findViewById(R.id.name7);
        hot_city[7] = (TextView) view.findViewById(R.id.name8);

        // Only indices 0–4 are wired; the tag is the index later used to read cities and
        // City_Names.
        for (int i = 0; i < 5; i++) {
            hot_city[i].setTag(i);
            hot_city[i].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Example: tapping the third hot city has tag 2, so it returns City_Names[2]
                    // with cities[2] as its id.
                    int ids = (Integer) v.getTag();
                    city_c = String.valueOf(cities[ids]);

                    city_n = String.valueOf(City_Names[ids]);
                    intent = new Intent();
                    intent.setClass(CityList_Resume.this, JobShowActivity.class);
                    intent.putExtra("city_name", City_Names[ids]);
                    intent.putExtra("city_id", cities[ids] + "");
                    intent.putExtra("friend_id", friend_id);
                    intent.putExtra("friend_name", friend_name);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (getIntent().getStringExtra("city_title") != null) {
                        if (getIntent().getStringExtra("city_title").equals("1")) {
                            setResult(5, intent);
                            finish();
                        } else {
                            setResult(500, intent);
                            finish();
                        }

                    } else {
                        setResult(5, intent);
                        finish();
                    }

                }
            });
        }
        // Read after the listeners are built; that works because the listeners read these fields
        // when tapped, not when they are created.
        friend_id = getIntent().getStringExtra("friend_id");
        friend_name = getIntent().getStringExtra("friend_name");

        top_back = (ImageButton) findViewById(R.id.ib_back);
        top_title = (TextView) findViewById(R.id.tv_title_bar);

        top_back.setVisibility(View.VISIBLE);
        top_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        top_title.setText("按照城市筛选");

        mCityLit = (ListView) findViewById(R.id.city_list);

        /** 添加头部内容（不可选：点在热门城市以外不选行） */
        mCityLit.addHeaderView(view, null, false);

        // DBManager is opened and closed before the file is opened directly, so the direct open
        // below runs after whatever setup DBManager does; the handle is held for the activity's
        // life and closed in onDestroy.
        DBManager dbmanager = new DBManager(CityList_Resume.this);
        dbmanager.openDatabase();
        dbmanager.closeDatabase();
        database = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME, null);

        // Kept as the adapter's backing list; the click listener also uses its size to detect a
        // tap on the last row.
        mCityNames = getCityNames();
        alphaIndexer = new HashMap<String, Integer>();
        handler = new Handler();

        setAdapter(mCityNames);

        mCityLit.setOnItemClickListener(new CityListOnItemClick());
    }

    /***
     * features：获取完整的省份列表
     */
    private ArrayList<CityModel> getCityNames() {

        ArrayList<CityModel> names = new ArrayList<CityModel>();

        // Four names are filtered out, and ORDER BY pinyin gives the order that the section
        // letters in getView depend on.
        Cursor cursor = database.rawQuery("SELECT * FROM province WHERE name!='澳门' AND name!='台湾省' AND name!='海外' AND name!='香港' ORDER BY pinyin", null);
        // Each row becomes a CityModel: name for display, pinyin as the sort key, id as the
        // province number later parsed into posi2.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            CityModel cityModel = new CityModel();
            cityModel.setCityName(cursor.getString(cursor.getColumnIndex("name")));
            cityModel.setNameSort(cursor.getString(cursor.getColumnIndex("pinyin")));
            cityModel.setCityNum(cursor.getString(cursor.getColumnIndex("id")));
            names.add(cityModel);
        }
        cursor.close();
        return names;

    }

    /**
     * @features：给listview设置adapter
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void setAdapter(List<CityModel> list) {
        // A null list leaves the ListView without an adapter rather than failing.
        if (list != null) {

            adapter = new ListAdapter(this, list);
            mCityLit.setAdapter(adapter);

        }
    }

    /**
     * @features：初始化字母浮层提示视图
     */
    private void initOverlay() {
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    /**
     * Section letter for a sort key: null or blank gives "#", a first character that is an ASCII
     * letter gives it upper-cased, anything else gives "#". Example: "beijing" gives "B", " 1abc"
     * gives "#".
     */
    private String getAlpha(String str) {
        String sortStr;
        if (str == null) {
            sortStr = "#";
            return sortStr;
        } else if (str.trim().length() == 0) {
            sortStr = "#";
            return sortStr;
        } else {
            // Trimming first means leading spaces are skipped, so "  shanghai" still yields "S".
            char c = str.trim().substring(0, 1).charAt(0);
            // 正则表达式匹配，判断是否为字母
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            Matcher matcher = pattern.matcher(c + "");
            if (matcher.matches()) {
                sortStr = (c + "").toUpperCase();
                return sortStr;
            } else {
                sortStr = "#";
                return sortStr;
            }
        }

    }

    /**
     * Binds province rows and, for the open row only, the city grid; it writes the outer fields
     * alphaIndexer, sections and selectedPosition.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<CityModel> list;

        public ListAdapter(Context context, List<CityModel> list) {

            this.inflater = LayoutInflater.from(context);
            this.list = list;
            // Each sort key maps to the index where a run of equal keys starts. Example: keys
            // "a","a","b" give {"a":0,"b":2}; sections gets "a" at 0 and "b" at 2, and slot 1
            // stays null. Keys are compared whole, not by first letter.
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];

            for (int i = 0; i < list.size(); i++) {

                String currentStr = list.get(i).getNameSort();

                // A single space stands in for the missing predecessor of row 0, so row 0 always
                // starts a run.
                String previewStr = (i - 1) >= 0 ? list.get(i - 1).getNameSort() : " ";

                if (!previewStr.equals(currentStr)) {

                    String name = list.get(i).getNameSort();
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
        }

        @Override
        public int getCount() {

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

        /**
         * Converted views are recycled, so every button, row strip and background is reset before
         * the grid is filled; otherwise a row would keep another province's cities.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // First use inflates list_item and caches its 44 buttons (11 strips of 4) in a
            // ViewHolder stored as the view's tag; later calls reuse it.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.s = (ScrollView) convertView.findViewById(R.id.citys_detail);
                viewHolder.line[0] = (LinearLayout) convertView.findViewById(R.id.line111);
                viewHolder.line[1] = (LinearLayout) convertView.findViewById(R.id.line112);
                viewHolder.line[2] = (LinearLayout) convertView.findViewById(R.id.line113);
                viewHolder.line[3] = (LinearLayout) convertView.findViewById(R.id.line114);
                viewHolder.line[4] = (LinearLayout) convertView.findViewById(R.id.line115);
                viewHolder.line[5] = (LinearLayout) convertView.findViewById(R.id.line116);
                viewHolder.line[6] = (LinearLayout) convertView.findViewById(R.id.line117);
                viewHolder.line[7] = (LinearLayout) convertView.findViewById(R.id.line118);
                viewHolder.line[8] = (LinearLayout) convertView.findViewById(R.id.line119);
                viewHolder.line[9] = (LinearLayout) convertView.findViewById(R.id.line120);
                viewHolder.line[10] = (LinearLayout) convertView.findViewById(R.id.line121);
                viewHolder.btngroup[0] = (Button) convertView.findViewById(R.id.city_btn1);
                viewHolder.btngroup[1] = (Button) convertView.findViewById(R.id.city_btn2);
                viewHolder.btngroup[2] = (Button) convertView.findViewById(R.id.city_btn3);
                viewHolder.btngroup[3] = (Button) convertView.findViewById(R.id.city_btn4);
                viewHolder.btngroup[4] = (Button) convertView.findViewById(R.id.city_btn5);
                viewHolder.btngroup[5] = (Button) convertView.findViewById(R.id.city_btn6);
                viewHolder.btngroup[6] = (Button) convertView.findViewById(R.id.city_btn7);
                viewHolder.btngroup[7] = (Button) convertView.findViewById(R.id.city_btn8);
                viewHolder.btngroup[8] = (Button) convertView.findViewById(R.id.city_btn9);
                viewHolder.btngroup[9] = (Button) convertView.findViewById(R.id.city_btn10);
                viewHolder.btngroup[10] = (Button) convertView.findViewById(R.id.city_btn11);
                viewHolder.btngroup[11] = (Button) convertView.findViewById(R.id.city_btn12);
                viewHolder.btngroup[12] = (Button) convertView.findViewById(R.id.city_btn13);
                viewHolder.btngroup[13] = (Button) convertView.findViewById(R.id.city_btn14);
                viewHolder.btngroup[14] = (Button) convertView.findViewById(R.id.city_btn15);
                viewHolder.btngroup[15] = (Button) convertView.findViewById(R.id.city_btn16);
                viewHolder.btngroup[16] = (Button) convertView.findViewById(R.id.city_btn17);
                viewHolder.btngroup[17] = (Button) convertView.findViewById(R.id.city_btn18);
                viewHolder.btngroup[18] = (Button) convertView.findViewById(R.id.city_btn19);
                viewHolder.btngroup[19] = (Button) convertView.findViewById(R.id.city_btn20);
                viewHolder.btngroup[20] = (Button) convertView.findViewById(R.id.city_btn21);
                viewHolder.btngroup[21] = (Button) convertView.findViewById(R.id.city_btn22);
                viewHolder.btngroup[22] = (Button) convertView.findViewById(R.id.city_btn23);
                viewHolder.btngroup[23] = (Button) convertView.findViewById(R.id.city_btn24);
                viewHolder.btngroup[24] = (Button) convertView.findViewById(R.id.city_btn25);
                viewHolder.btngroup[25] = (Button) convertView.findViewById(R.id.city_btn26);
                viewHolder.btngroup[26] = (Button) convertView.findViewById(R.id.city_btn27);
                viewHolder.btngroup[27] = (Button) convertView.findViewById(R.id.city_btn28);
                viewHolder.btngroup[28] = (Button) convertView.findViewById(R.id.city_btn29);
                viewHolder.btngroup[29] = (Button) convertView.findViewById(R.id.city_btn30);
                viewHolder.btngroup[30] = (Button) convertView.findViewById(R.id.city_btn31);
                viewHolder.btngroup[31] = (Button) convertView.findViewById(R.id.city_btn32);
                viewHolder.btngroup[32] = (Button) convertView.findViewById(R.id.city_btn33);
                viewHolder.btngroup[33] = (Button) convertView.findViewById(R.id.city_btn34);
                viewHolder.btngroup[34] = (Button) convertView.findViewById(R.id.city_btn35);
                viewHolder.btngroup[35] = (Button) convertView.findViewById(R.id.city_btn36);
                viewHolder.btngroup[36] = (Button) convertView.findViewById(R.id.city_btn37);
                viewHolder.btngroup[37] = (Button) convertView.findViewById(R.id.city_btn38);
                viewHolder.btngroup[38] = (Button) convertView.findViewById(R.id.city_btn39);
                viewHolder.btngroup[39] = (Button) convertView.findViewById(R.id.city_btn40);
                viewHolder.btngroup[40] = (Button) convertView.findViewById(R.id.city_btn41);
                viewHolder.btngroup[41] = (Button) convertView.findViewById(R.id.city_btn42);
                viewHolder.btngroup[42] = (Button) convertView.findViewById(R.id.city_btn43);
                viewHolder.btngroup[43] = (Button) convertView.findViewById(R.id.city_btn44);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            for (int i = 0; i < 44; i++) {
                viewHolder.btngroup[i].setVisibility(View.VISIBLE);
                viewHolder.btngroup[i].setText("");
                // The first button of each group of four (indices 0, 4, 8, …) gets the left-edge
                // background and the rest the normal one.
                if ((i + 1) % 4 == 1) {
                    viewHolder.btngroup[i].setBackgroundResource(R.drawable.btn_detail_cityleft);
                } else {
                    viewHolder.btngroup[i].setBackgroundResource(R.drawable.btn_detail_city);
                }
            }
            for (int i = 0; i < 11; i++) {
                viewHolder.line[i].setVisibility(View.VISIBLE);
            }

            // The grid is filled only for the row matching the last click while detail is 1; every
            // other row hides its ScrollView.
            if (posi == position && detail == 1) {
                Log.i("列表1111111111111111111111111111111111", posi + "==============" + position);
                viewHolder.s.setVisibility(View.VISIBLE);
                deatil2 = position;
                for (int i = 0; i < citys.length; i++) {
                    // With a single city, buttons 1–3 also get tag 0 and the same listener, so
                    // tapping anywhere in the first strip picks that city.
                    if (citys.length == 1) {
                        for (int sssss = 1; sssss < 4; sssss++) {
                            database.beginTransaction();
                            try {
                                viewHolder.btngroup[sssss].setTag(i);

                                viewHolder.btngroup[sssss].setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        int ids = (Integer) v.getTag();
                                        Cursor cursor = database.rawQuery(
                                                "SELECT * FROM province_city WHERE province_city.parentid=" + posi2 + " AND name!='不限' ",
                                                null);
                                        cursor.moveToPosition(ids);
                                        String name = cursor.getString(cursor.getColumnIndex("name"));
                                        String id = cursor.getString(cursor.getColumnIndex("id"));
                                        cursor.close();
                                        Log.i("列表!!!!!!!!!!", name + "===================" + id);
                                        intent = new Intent();
                                        intent.putExtra("city_name", name);
                                        intent.putExtra("city_id", id);
                                        if (getIntent().getStringExtra("city_title") != null) {
                                            if (getIntent().getStringExtra("city_title").equals("1")) {
                                                setResult(5, intent);
                                                finish();
                                            } else {
                                                setResult(500, intent);
                                                finish();
                                            }

                                        } else {
                                            setResult(5, intent);
                                            finish();
                                        }
                                    }
                                });
                                database.setTransactionSuccessful();
                            } finally {
                                database.endTransaction();
                            }

                        }

                    }

                    // Button i shows citys[i] and carries tag i, so its click can find the same
                    // row again.
                    database.beginTransaction();
                    try {
                        viewHolder.btngroup[i].setText(citys[i]);
                        viewHolder.btngroup[i].setTag(i);

                        viewHolder.btngroup[i].setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // The click re-runs the province_city query for the current posi2
                                // and moves to row ids, relying on that query returning rows in
                                // the same order as when citys was filled.
                                int ids = (Integer) v.getTag();
                                Cursor cursor = database.rawQuery(
                                        "SELECT * FROM province_city WHERE province_city.parentid=" + posi2 + " AND name!='不限' ", null);
                                cursor.moveToPosition(ids);
                                String name = cursor.getString(cursor.getColumnIndex("name"));
                                String id = cursor.getString(cursor.getColumnIndex("id"));
                                cursor.close();
                                Log.i("列表!!!!!!!!!!", name + "===================" + id);
                                intent = new Intent();
                                intent.putExtra("city_name", name);
                                intent.putExtra("city_id", id);
                                if (getIntent().getStringExtra("city_title") != null) {
                                    if (getIntent().getStringExtra("city_title").equals("1")) {
                                        setResult(5, intent);
                                        finish();
                                    } else {
                                        setResult(500, intent);
                                        finish();
                                    }

                                } else {
                                    setResult(5, intent);
                                    finish();
                                }
                            }
                        });
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                }
                // Strips past the last one in use are hidden, with the count of strips rounded up.
                // Example: 6 cities gives (6+4-2)/4 = 2, so strips 0–1 stay and 2–10 go; 8 cities
                // gives 8/4 = 2.
                if (citys.length % 4 == 0) {
                    for (int i = (citys.length - citys.length % 4) / 4; i < 11; i++) {
                        viewHolder.line[i].setVisibility(View.GONE);
                    }
                } else {
                    for (int i = (citys.length + 4 - citys.length % 4) / 4; i < 11; i++) {
                        viewHolder.line[i].setVisibility(View.GONE);
                    }
                }

                // Buttons from x on are hidden. Example: 6 cities gives x = 8, hiding 8–43 and
                // leaving 6 and 7 as blank cells in the second strip.
                int x = (citys.length + 4 - citys.length % 4);
                for (int i = x; i < 44; i++) {
                    viewHolder.btngroup[i].setVisibility(View.GONE);
                }
                // The blank cells that finish the last strip get a separate background. With 6
                // cities that is buttons 6 and 7; with a multiple of four it marks the next four,
                // whose strip is already hidden.
                for (int xxxx = citys.length; xxxx < (citys.length + 4 - citys.length % 4); xxxx++) {
                    viewHolder.btngroup[xxxx].setBackgroundResource(R.drawable.bg_selectz_city);
                }

            } else {
                viewHolder.s.setVisibility(View.GONE);
            }

            viewHolder.name.setText(this.list.get(position).getCityName());
            // A letter label appears only on the first row of each section letter, found by
            // comparing with the previous row. Example: "anhui" then "beijing" shows "B" over the
            // second row, and row 0 always shows its letter.
            String currentStr = getAlpha(this.list.get(position).getNameSort());
            String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getNameSort()) : " ";
            if (!previewStr.equals(currentStr)) {
                viewHolder.alpha.setVisibility(View.VISIBLE);
                // Keys that do not start with an ASCII letter are labelled "热门城市" instead of "#".
                if (currentStr.equals("#")) {
                    currentStr = "热门城市";
                }
                viewHolder.alpha.setText(currentStr);
            } else {
                viewHolder.alpha.setVisibility(View.GONE);
            }
            int colorPos = position % 2;
            // The selected row gets the orange background; the two branches for other rows set the
            // same drawable.
            if (selectedPosition == position) {
                convertView.setBackgroundResource(R.drawable.bk_orange);
            } else {
                if (colorPos == 0) {
                    convertView.setBackgroundResource(R.drawable.city_total_list);
                } else {
                    convertView.setBackgroundResource(R.drawable.city_total_list);
                }
            }
            // Only the open row can have text on button 0, since every other row's buttons were
            // cleared above; when that text is "杭州" the list is scrolled to put this row in view.
            if (viewHolder.btngroup[0].getText().toString().equals("杭州")) {
                mCityLit.setSelection(mCityLit.getBottom());
                // Offset = (position − first visible, or −1 when the first visible is 0) × (header
                // height + divider) − divider. Example: position 5, first visible 3, header 100,
                // divider 2 gives 2 × 102 − 2 = 202.
                int mToTopHeight = (position - (mCityLit.getFirstVisiblePosition() == 0 ? -1 : mCityLit.getFirstVisiblePosition()))
                        * (view.getHeight() + mCityLit.getDividerHeight()) - mCityLit.getDividerHeight();
                mCityLit.setSelectionFromTop(position, mToTopHeight);
            }
            return convertView;
        }

        /**
         * Fixed sizes match the layout: 44 city buttons arranged in 11 strips of 4.
         */
        private class ViewHolder {
            TextView alpha;
            TextView name;
            ScrollView s;
            Button[] btngroup = new Button[44];
            LinearLayout[] line = new LinearLayout[11];
        }

        /**
         * Only stores the index; the new highlight appears when getView next runs.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
    }

    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Header tap positions are not delivered because the header was added as non-selectable, so
     * subtracting one turns the ListView index into an index into mCityNames.
     */
    class CityListOnItemClick implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 减去列表头部所占的位置
            position -= 1;
            ((ListAdapter) adapter).setSelectedPosition(position);
            CityModel name = (CityModel) mCityLit.getAdapter().getItem(position);

            // Example: tap row 3 from closed and detail becomes 1; tap row 3 again and it becomes
            // 0; tap row 5 while 3 is open and 5 opens with detail 1.
            int lastPosi = posi;
            posi = position;
            // detail toggles when the open row is clicked again. Clicking a second row while
            // one is open opens the new one.
            if (detail == 0 || lastPosi != position) {
                detail = 1;

            } else {
                detail = 0;
            }

            intent = new Intent();
            // The rebind this asks for runs on a later layout pass, by which time posi2 and citys
            // below are set for the new row.
            adapter.notifyDataSetChanged();
            // Re-queries the province list and takes the id at the clicked index; the parsed id
            // becomes the parentid filter for the city queries.
            String pro = getCityNames().get(position).getCityNum();
            posi2 = Integer.parseInt(pro);
            total = getCityNames2().size();
            // getCityNames2 runs a fresh query on each call here, so citys is sized and filled
            // from several identical queries.
            citys = new String[getCityNames2().size()];
            for (int i = 0; i < getCityNames2().size(); i++) {

                citys[i] = getCityNames2().get(i).getCityName();
            }
            // When the last province is tapped, the list is scrolled using position + 1 (the
            // ListView index including the header) so the grid below that row can come into view.
            if (mCityNames.size() == position + 1) {
                int mToTopHeight = (position - (mCityLit.getFirstVisiblePosition() == 0 ? -1 : mCityLit.getFirstVisiblePosition()))
                        * (CityList_Resume.this.view.getHeight() + mCityLit.getDividerHeight()) - mCityLit.getDividerHeight();
                mCityLit.setSelectionFromTop(position + 1, -mToTopHeight);
            }
        }

    }

    /**
     * Cities of province posi2, excluding the "不限" entry, in the database's row order; returns
     * null while posi still holds its starting value.
     */
    private ArrayList<CityModel> getCityNames2() {
        if (posi != 100) {

            ArrayList<CityModel> names = new ArrayList<CityModel>();
            Cursor cursor = database.rawQuery("SELECT * FROM province_city WHERE province_city.parentid=" + posi2 + " AND name!='不限' ", null);
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                CityModel cityModel = new CityModel();
                cityModel.setCityName(cursor.getString(cursor.getColumnIndex("name")));
                cityModel.setCItyProNum(cursor.getString(cursor.getColumnIndex("parentid")));
                cityModel.setCityNum(cursor.getString(cursor.getColumnIndex("id")));
                names.add(cityModel);
            }
            cursor.close();

            return names;
        } else {
            return null;

        }
    }

    /**
     * Returning true consumes every touch that reaches the activity without being handled by a
     * view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Closes the handle opened in onCreate, which the click listeners use for every city
        // lookup.
        if (database != null) {
            database.close();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and session tracking: onPageStart and onResume here pair with onPageEnd and
        // onPause under the same page name.
        MobclickAgent.onPageStart("OthersScreen"); // 手动统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page record started in onResume, using the same "OthersScreen" name so the two
        // calls match.
        MobclickAgent.onPageEnd("OthersScreen");

        // 手动统计页面
        MobclickAgent.onPause(this);
    }
}
