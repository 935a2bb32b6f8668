/*
 * Fetches a list of messages from the server and shows their titles in a list; tapping a row
 * passes that message's url and title to OtherUtils.startWeb. onCreate loads the layout, initView
 * wires the views and adapter, and getData posts the encrypted game id and channel and parses the
 * decoded reply. The response callback, the adapter and the row click handler all read the same
 * list field, so a row position is also an index into that list. A non-"0" error code, any
 * exception while parsing, or a network failure shows the empty-state view and hides the spinner.
 */
package com.privalor.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privalor.sdk.http.HttpCallBackInterface;
import com.privalor.sdk.http.HttpManger;
import com.privalor.sdk.utils.DeviceUtils;
import com.privalor.sdk.utils.Encrypt;
import com.privalor.sdk.utils.OtherUtils;
import com.privalor.sdk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyMsgActivity extends Activity implements View.OnClickListener{

	private TextView jjw_mymsg_activity_back_tv;
	private ListView jjw_mymsg_activity_listview;
	private RelativeLayout jjw_mymsg_activity_nonitem;
	private ProgressBar jjw_mymsg_activity_loading;
	
	/**
	 * Only appended to, by getData's success callback; the adapter and the click handler index
	 * into it, so list order is row order.
	 */
	private List<MsgItem> list=new ArrayList<MsgItem>();
	private MsgAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Layout, and every view below, is resolved by its resource name through ViewUtils rather
		// than through a compiled constant.
		setContentView(ViewUtils.getIdByName(this, "layout", "jjw_mymsg_activity"));
		
		// Must run before getData, which uses the spinner view and, in its callback, the adapter
		// and empty-state view set up here.
		initView();
		
		getData();
	}

	private void initView() {
		jjw_mymsg_activity_back_tv=(TextView)ViewUtils.find(this, "id", "jjw_mymsg_activity_back_tv");
		jjw_mymsg_activity_listview=(ListView)ViewUtils.find(this, "id", "jjw_mymsg_activity_listview");
		jjw_mymsg_activity_nonitem=(RelativeLayout)ViewUtils.find(this, "id", "jjw_mymsg_activity_nonitem");
		jjw_mymsg_activity_loading=(ProgressBar)ViewUtils.find(this, "id", "jjw_mymsg_activity_loading");
		jjw_mymsg_activity_back_tv.setOnClickListener(this);
		adapter=new MsgAdapter();
		jjw_mymsg_activity_listview.setAdapter(adapter);
		jjw_mymsg_activity_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked row position, the same index getView used to fill that row.
				OtherUtils.startWeb(MyMsgActivity.this, list.get(arg2).getUrl(),list.get(arg2).getTitle());
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		if(OtherUtils.isclicked(v, jjw_mymsg_activity_back_tv)){
			finish();
		}
	}
	
	/**
	 * 获取数据
	 */
	private void getData(){
		// Shown before the request; each outcome below hides it again.
		jjw_mymsg_activity_loading.setVisibility(View.VISIBLE);
		HttpEntity entity=Encrypt.encryptWithABC(DeviceUtils.gameid,DeviceUtils.Gamechannel);
		HttpManger.getInstance().post("http://api.sdk.example/message", new HttpCallBackInterface() {
			
			@Override
			public void onSuccess(String result) {
				try{
					// The reply is decoded first; getString throws if "error" is missing, which
					// lands in the catch below.
					JSONObject json=new JSONObject(Encrypt.decode(result));
					String error=json.getString("error");
					if(!OtherUtils.isEmpty(error)&&error.equals("0")){
						jjw_mymsg_activity_loading.setVisibility(View.INVISIBLE);
						JSONArray data=json.getJSONArray("data");
						// Each element needs "id", "title" and "url"; a missing key throws and
						// also ends in the catch.
						for(int i=0;i<data.length();i++){
							MsgItem item=new MsgItem();
							item.setId(data.getJSONObject(i).getString("id"));
							item.setTitle(data.getJSONObject(i).getString("title"));
							item.setUrl(data.getJSONObject(i).getString("url"));
							list.add(item);
						}
						// A "0" reply with an empty data array, e.g. {"error":"0","data":[]}, gets
						// the same empty-state screen as a failure.
						if(list.size()==0){
							jjw_mymsg_activity_nonitem.setVisibility(View.VISIBLE);
							jjw_mymsg_activity_loading.setVisibility(View.INVISIBLE);
							return;
						}
						// Redraws the list now that the callback has added rows.
						adapter.notifyDataSetChanged();
					}else{
						jjw_mymsg_activity_nonitem.setVisibility(View.VISIBLE);
						jjw_mymsg_activity_loading.setVisibility(View.INVISIBLE);
					}
				}catch (Exception e) {
					// Catches decode and JSON errors alike.
					jjw_mymsg_activity_nonitem.setVisibility(View.VISIBLE);
					jjw_mymsg_activity_loading.setVisibility(View.INVISIBLE);
				}
				
			}
			
			@Override
			public void onFailure(String errorID) {
				jjw_mymsg_activity_nonitem.setVisibility(View.VISIBLE);
				jjw_mymsg_activity_loading.setVisibility(View.INVISIBLE);
			}
		}, entity);
	}
	
	
	/**
	 * 消息实体
	 */
	class MsgItem{
		String id;
		String title;
		String url;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
		
	}
	
	/**
	 * adapter
	 */
	class MsgAdapter extends BaseAdapter{
		/**
		 * These hold the views of whichever row was bound last, not one per row.
		 */
		TextView jjw_mymsg_content;
		ImageView jjw_mymsg_enter_iv;
		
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
			// Every row reports id 0; clicks are resolved by position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// No recycled row, so a new one is inflated; otherwise the passed row is reused.
			if(OtherUtils.isEmpty(convertView)){
				convertView=View.inflate(MyMsgActivity.this, ViewUtils.getIdByName(MyMsgActivity.this, "layout", "jjw_mymsg_layout"), null);
				// The enter icon is looked up only for newly inflated rows and is not otherwise
				// used here.
				jjw_mymsg_enter_iv=(ImageView)ViewUtils.find(convertView, "id", "jjw_mymsg_enter_iv");
			}
			// look up the title view of the row actually being bound, also for recycled rows
			jjw_mymsg_content=(TextView)ViewUtils.find(convertView, "id", "jjw_mymsg_content");
			jjw_mymsg_content.setText(list.get(position).getTitle());
			return convertView;
		}
		
	}
}
