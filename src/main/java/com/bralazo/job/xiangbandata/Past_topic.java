/*
 * Shows one user's past topics in a pull-to-refresh, load-more list and opens a chosen topic in
 * detail. onResume and pull-to-refresh both request page 1 of xmember/get-gambit for the see_uid
 * taken from the launching intent, then replace recentList and the adapter. Load-more raises page
 * and appends the next page to the same recentList. The fields page, recentList, replyAdapter and
 * total are shared by these three callbacks, and after each response the footer is hidden once the
 * list holds total items. Tapping a row fetches that topic from xmember/get-gambit-info, wraps it
 * as a HomeInfo and starts NearByList with it.
 */
package com.bralazo.job.xiangbandata;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.BaseActivity;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.xiangban.HomeInfo;
import com.bralazo.job.xiangban.My_ListView;
import com.bralazo.job.xiangban.NearByList;
import com.bralazo.job.xiangban.Topic_Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//显示过去的话题
public class Past_topic extends BaseActivity{
    /**
     * Held in a field because the detail request's background thread reads it after the click
     * handler returns; it is set together with type on every tap.
     */
    String Object_id;//获取的话题的id
    /**
     * Spinner shown only while a tapped topic's detail is loading; it is built by proDialog, which
     * must run before any row can be clicked.
     */
    ProgressDialog dialogs;
    private  Button done;//回复键，但是没用了所以隐藏了
    private  Button reply;//回复键，但是没用了所以隐藏了
    private TextView top_title;
    private Button top_back;
    /**
     * Last page requested; onResume and refresh reset it to 1, and each load-more adds 1 before
     * building its URL, so the first load-more asks for page 2.
     */
    private int page=1;//默认第一页
    private String see_uid;//看的人的id
    private String gambit_num;
   /**
    * Item count from data.total of the latest list response; if a response lacks it, the previous
    * value stays, and while it is null the footer is never hidden by count.
    */
   String total;
    private My_ListView past_list;//列表
    private List<Recent> recentList;//话题的列表
    private RecentAdapter replyAdapter;//话题的适配器
    private AllAsyncTask asyncTask;
    /**
     * Reused on each tap: cleared and refilled with the single HomeInfo built from the detail
     * response before being handed to NearByList.
     */
    List<HomeInfo> reply_lv_list = new ArrayList<HomeInfo>();
    String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_list);
        // init must come before the visibility and listener calls below, which use the views it
        // looks up.
        init();
        proDialog();
        reply.setVisibility(View.GONE);
        done.setVisibility(View.GONE);
        top_title.setText("话题");
        // see_uid is read here, before onResume first runs, so the first list request already has
        // it; the launching intent must carry extras.
        see_uid = getIntent().getExtras().getString("see_uid");
        gambit_num = getIntent().getExtras().getString("gambit_num");
        past_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // The row position is shifted down by one to index recentList, so position 1 reads
                // element 0.
                Object_id=recentList.get(pos-1).getObject_id();
                type=recentList.get(pos-1).getType();

                if(!dialogs.isShowing()){
                    dialogs.show();
                }
                // Runs the detail GET off the main thread; onPostExecute then runs on the main
                // thread, where it can touch views and start the next activity.
                new AsyncTask<Void, Void, byte[]>() {
                    @Override
                    protected byte[] doInBackground(Void... params) {
                        String path = Constant.URL.HOST1 + "xmember/get-gambit-info";
                        Map<String, String> param;
                        param = new HashMap<String, String>();

                        param.put("id", Object_id+"");
                        param.put("type", type+"");
                        param.put("uid", getUid());
                        param.put("gambit_type",1+"");
                        // The sign is the MD5 hex of each parameter as key=value, keys in
                        // alphabetical order and joined by "|", then "|" and a fixed suffix; e.g.
                        // id 5, type 2, uid 9 hashes "gambit_type=1|id=5|type=2|uid=9|" plus that
                        // suffix.
                        param.put("sign",  md5("gambit_type="+1 + "|id=" + Object_id + "|type="
                                + type + "|uid=" + getUid() +"|YOUR_SIGN_SECRET"));

                        byte[] datas = null;
                        try {
                            // Any failure in the request leaves datas null, which onPostExecute
                            // reports as a network problem.
                            datas = Tools.sendHttpGet(path,param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return datas;
                    }

                    @Override
                    protected void onPostExecute(byte[] result) {
                        super.onPostExecute(result);
                        // Dismissed before the result is examined so the spinner closes on
                        // success, server refusal and failure alike.
                        if(dialogs.isShowing()){
                            dialogs.dismiss();
                        }
                        if (result != null) {
                            try {
                                String str=null;
                                str = new String(result, "UTF-8");
                                JSONObject json=new JSONObject(str);
                                String success=json.getString("success");
                                // Only "true" builds the detail; "false" shows the server's info
                                // text, and any other value does nothing.
                                if(success.equals("true")){
                                    reply_lv_list.clear();
                                    JSONObject data=json.getJSONObject("list");

                                    HomeInfo list_info=new HomeInfo();
                                    list_info.setName(data.getString("nike_name"));
                                    list_info.setId(data.getString("uid"));
                                    list_info.setOrigtext(data.getString("contents"));
                                    // The title set here is replaced by the two later setFrom
                                    // calls with the formatted ctime, so NearByList receives the
                                    // time text.
                                    list_info.setFrom(data.getString("title"));
                                    //截取时间
                                    list_info.setFrom(new GetTime_FromNow().getDate(data.getString("ctime")));
                                    // The pic field is a comma-separated list of image addresses;
                                    // "a.jpg,b.jpg" yields two entries in imageList.
                                    String[] pics=data.getString("pic").split(",");
                                    List<CharSequence> imageList = new ArrayList<CharSequence>();
                                    //将得到的图片地址添加到列表中
                                    for (int x = 0; x < pics.length; x++) {
                                        String pic_de=pics[x];
                                        imageList.add(pic_de);
                                    }
                                    list_info.setAge(data.getString("age"));
                                    list_info.setFrom(new GetTime_FromNow().getDate(data.getString("ctime")));
                                    list_info.setIs_focus("false");
                                    list_info.setImageList(imageList);//图片
                                    list_info.setAcceptor_id(data.getString("uid"));//被关注人的id
                                    list_info.setTheme_id(data.getString("theme_id"));
                                    list_info.setHead(data.getString("avatar"));
                                    list_info.setTheme_name(data.getString("theme_name"));
                                    list_info.setLogo(data.getString("logo"));//专题图标
                                    list_info.setGender(data.getString("gender"));
                                    list_info.setGambit_id(data.getString("gambit_id"));
                                    list_info.setPraise(data.getString("remark_num"));
                                    list_info.setCount(data.getInt("praise"));
                                    reply_lv_list.add(list_info);

                                    // Topic_Info wraps the one-item list with 0 as its second
                                    // argument, and room_types is passed as an empty string.
                                    Intent intent2=new Intent(Past_topic.this,NearByList.class);
                                    Bundle bundle=new Bundle();
                                    Topic_Info topic_info=new Topic_Info(reply_lv_list,0);

                                    bundle.putSerializable("topic_info", topic_info);

                                    intent2.putExtras(bundle);
                                    intent2.putExtra("room_types","");
                                    startActivity(intent2);
                                }else if(success.equals("false")){
                                    Toast.makeText(Past_topic.this,json.getString("info"),Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                // Malformed JSON, a missing field or a bad encoding lands here and
                                // is reported as a load failure, while a null body is reported
                                // separately below as a network failure.
                                e.printStackTrace();
                                Toast.makeText(Past_topic.this,"加载失败",Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Past_topic.this,"加载失败，请检查网络",Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();

            }
        });
        top_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                //关闭这个页面
                finish();

            }
        });
        //加载更多的时候触发的方法。
        past_list.setonLoadListener(new My_ListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // page rises before the URL is built, so the request asks for the next unseen
                // page; with page 3 loaded it requests page 4.
                page++;
                String url = Constant.URL.HOST1 + "xmember/get-gambit"+"?uid="+getUid()
                        +"&see_uid="+see_uid+"&page="+page+"&sign="+ md5("page="+page+"|see_uid="+
                        see_uid+"|uid="+getUid() + "|YOUR_SIGN_SECRET");

                asyncTask=new AllAsyncTask();
                asyncTask.execute(url);
                asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

                    @Override
                    public void callBackJson(String str) {

                        // The parsed rows are appended to recentList and the adapter is then told
                        // to redraw, keeping all earlier pages in place.
                        List<Recent> recentList2 = JsonUtil.jsonReply(str);
                        //如果没有更多数据，则隐藏footer布局

                        recentList.addAll(recentList2);
                        replyAdapter.notifyDataSetChanged();//更新。
                        past_list.onLoadComplete();

                        try {
                            JSONObject json=new JSONObject(str);
                            total=json.getJSONObject("data").getString("total");

                        } catch (JSONException e) {
                            e.printStackTrace();


                        }
                        // The footer hides once the loaded count reaches total; with total "25"
                        // and ten rows per page, the third page brings the count to 30 and hides
                        // it.
                        if(total != null && recentList.size()>=Integer.valueOf(total)){
                            past_list.hideFootView();
                        }
                    }
                });
            }


        });
        //拉大刷新的触发的方法
        past_list.setonRefreshListener(new My_ListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh restarts paging, so a later load-more asks for page 2.
                page=1;
                String url = Constant.URL.HOST1 + "xmember/get-gambit"+"?uid="+getUid()
                        +"&see_uid="+see_uid+"&page="+page+"&sign="+ md5("page="+page+"|see_uid="+
                        see_uid+"|uid="+getUid() + "|YOUR_SIGN_SECRET");

                asyncTask=new AllAsyncTask();
                asyncTask.execute(url);
                asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

                    @Override
                    public void callBackJson(String str) {

                        // Unlike load-more, refresh replaces recentList and builds a new adapter,
                        // discarding rows from earlier pages.
                        recentList = JsonUtil.jsonReply(str);
                        //加上适配器
                        replyAdapter=new RecentAdapter(Past_topic.this,recentList,see_uid,getUid());
                        past_list.setAdapter(replyAdapter);
                        past_list.onRefreshComplete();
                        // The footer is shown again first, then hidden below only if this first
                        // page already covers total.
                        past_list.showFootView();


                        try {
                            JSONObject json=new JSONObject(str);
                            total=json.getJSONObject("data").getString("total");

                        } catch (JSONException e) {
                            e.printStackTrace();


                        }
                        if(total != null && recentList.size()>=Integer.valueOf(total)){
                            past_list.hideFootView();
                        }
                    }
                });
            }
        });


    }
    //回到页面时重新加载列表
    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen also restarts at page 1 and rebuilds the list and adapter, so
        // pages loaded earlier are dropped.
        page=1;
        String url = Constant.URL.HOST1 + "xmember/get-gambit"+"?uid="+getUid()
                +"&see_uid="+see_uid+"&page="+page+"&sign="+ md5("page="+page+"|see_uid="+
                see_uid+"|uid="+getUid() + "|YOUR_SIGN_SECRET");

        final ProgressDialog proDia = new ProgressDialog(Past_topic.this);
        proDia.setMessage("正在加载数据....");
        Log.i("URL", url);


        asyncTask=new AllAsyncTask();
        asyncTask.execute(url);
        asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

            @Override
            public void callBackJson(String str) {
                recentList = JsonUtil.jsonReply(str);
                //加上适配器
                replyAdapter=new RecentAdapter(Past_topic.this,recentList,see_uid,getUid());
                past_list.setAdapter(replyAdapter);
                past_list.showFootView();
                try {
                    JSONObject json=new JSONObject(str);
                    total=json.getJSONObject("data").getString("total");

                } catch (JSONException e) {
                    e.printStackTrace();


                }
                if(total != null && recentList.size()>=Integer.valueOf(total)){
                    past_list.hideFootView();
                }
                past_list.onLoadComplete();
            }
        });
    }
    //加载框
    public void proDialog(){
        // Built once per activity and reused for every tap; touching outside the dialog does not
        // dismiss it.
        dialogs=new ProgressDialog(this);
        dialogs.setMessage("正在加载信息……");
        dialogs.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialogs.setCanceledOnTouchOutside(false);
    }
    //控件的初始化
    public void init(){
        // The layout topic_list must provide these ids with matching view types, or the casts
        // fail.
        past_list=(My_ListView) findViewById(R.id.topic_list);
        reply=(Button) findViewById(R.id.reply);
        done=(Button) findViewById(R.id.done);
        top_title=(TextView) findViewById(R.id.top_title);
        top_back=(Button) findViewById(R.id.top_back);
    }
}
