/*
 * Background service that polls a server for message lists and shows them one at a time as
 * notifications. putJsonStrParam stores the URL, PK and interval statically, startMsgService hands
 * them to onStart as intent extras, and onStart runs a MsgThread. Each second the thread shows the
 * next message that has come due, and every interval it posts to the server and replaces its list
 * with the reply's body. Shown messages are marked del, and the logout flag picks which intent a
 * notification opens.
 */
package com.quabezo.ddz;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.quabezo.ddz.bd.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageService extends Service {
	
	static private String mURL = null;
	static private  String mPK = null;
	static private long mTime = 0;
	
	// 传入字符的参数
	public static void putJsonStrParam(String strParam)
	{
		Log.e("DDZ", "传参数到Java：" + strParam);
		
		try
    	{
    		JSONObject jsonTmp = new JSONObject(strParam);
    		
    		// optString yields an empty string for a missing key, so after any successful parse
    		// both fields are non-null and pass the start check; an empty URL then makes
    		// requestNetData return early.
    		mURL = jsonTmp.optString("URL");
    		mPK = jsonTmp.optString("PK");
    		mTime = jsonTmp.optInt("TIME");
    		mTime *= 1000;
    		// TIME is in seconds and is floored at one minute: TIME 30 gives 30000 then 60000,
    		// TIME 120 gives 120000, and a missing TIME gives 60000.
    		mTime =  Math.max(mTime, 60000);
    	}
    	catch(JSONException e)
    	{
    		e.printStackTrace();
    	}
	}

	// 启动服务 
	public static void startMsgService(Context context, boolean isLogout){
		// Nothing starts until putJsonStrParam has parsed at least once.
		if(mURL == null || mPK == null)
			return;
		
		Intent intent = new Intent(context, MessageService.class);
		intent.putExtra("isLogout", isLogout);
		intent.putExtra("serverUrl", mURL);
		// Sent as a string and turned back into a long by onStart.
		intent.putExtra("pushTime", Long.toString(mTime));
		intent.putExtra("pk", mPK);
		context.startService(intent); 
		Log.e("DDZ", "MessageService startMsgService");
	}
	
	// 结束服务 
	public static void stopMsgService(Context context){
		Intent intent = new Intent(context, MessageService.class);
		if(intent != null){
			context.stopService(intent); 
			Log.e("DDZ", "MessageService stopMsgService");
		}
	}
	
	private String _appName;
	private NotificationManager _nm;
	private String _serverUrl;
	private MsgThread _thread;
	private boolean _isLogout;
	private long _requestDataTime;
	private String _pk;	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    public class LocalBinder extends Binder { 
    	MessageService getService() { 
             return MessageService.this; 
        } 
    } 

	@Override
	public void onCreate() {
		_appName = getResources().getString(R.string.app_name);
        _nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);	    
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null){
			_isLogout = intent.getExtras().getBoolean("isLogout");
			_serverUrl = intent.getExtras().getString("serverUrl");
			String  time = intent.getExtras().getString("pushTime");
			_pk = intent.getExtras().getString("pk");
			_requestDataTime = Long.parseLong(time);
			// A second start replaces the running thread instead of leaving it polling.
			if(_thread != null){
				_thread.setIsRunning(false);
			}
			_thread = new MsgThread();
	        _thread.start();
	        Log.e("DDZ", "onCreate 开启服务线程：" + _thread.getId());
		}else{
			// A null intent starts no thread and only flips the flag to logout.
			_isLogout = true;
		}
		Log.e("DDZ", "onStart   是否是退出游戏操作：" + _isLogout);
	}
	

	@Override
	public void onDestroy() {
		if(_thread != null){
			Log.e("DDZ", "onDestroy 关闭服务线程：" + _thread.getId());
			// Cancels the single notification slot keyed by R.string.app_name, the id both show
			// methods post to.
			_nm.cancel(R.string.app_name);
			_thread.setIsRunning(false);
		}
	}

	private void showLogoutNotification(String text){
        Notification notification = new Notification(R.drawable.ic_launcher, _appName,System.currentTimeMillis());
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, DDZAndroid.class), 0);
        notification.setLatestEventInfo(this, _appName, text, contentIntent);
        // A fixed id means each new message replaces the previous notification.
        _nm.notify(R.string.app_name, notification);
	}
	
	private void showGameNotification(String text){
        Notification notification = new Notification(R.drawable.ic_launcher, _appName,System.currentTimeMillis());
        Intent intent = new Intent(this, DDZAndroid.class);
        // Brings an existing game activity forward instead of stacking a new one; the logout
        // variant opens DDZAndroid with a plain intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  
        
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        
        notification.setLatestEventInfo(this, _appName, text, contentIntent);
        _nm.notify(R.string.app_name, notification);
	}
	
	public class MsgThread extends Thread{
		private long SHOW_INFO_TIME=1000*1; //一秒
		private volatile boolean _isRunning=true;
		private long _sTime = 0;
		/**
		 * Read when the thread is constructed, so onStart must set _requestDataTime before new
		 * MsgThread().
		 */
		private long _timeSum = _requestDataTime; // 设置初始值，让线程开始就执行一次
		private JSONObject _infos;
		
		public void setIsRunning(boolean flag){
			_isRunning = flag;
		}

		@Override
		public void run() {
			while(_isRunning){
				try {
					// The counter grows by one second per pass, so fetches happen about every
					// _requestDataTime ms.
					if(_timeSum >= _requestDataTime){
						_timeSum = 0;
						requestNetData("171001");// 初始化更新数据
					}
					showNextInfo();//显示下一条信息的通知
					_timeSum += SHOW_INFO_TIME;
					
					// An interrupt is logged and the loop goes on; only setIsRunning(false) ends
					// it, after the current sleep or network request completes.
					Thread.sleep(SHOW_INFO_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}

		
		/**
		 * Every request carries FUNC, PK and Type 2. T and M are added only once a previous reply
		 * gave a body. M lists keys whose S offset in seconds has not yet elapsed since that reply
		 * and that are not marked del. Example: 30 s after a reply, an item with S 45 is listed
		 * and one with S 10 is not.
		 */
		private JSONObject buildRequestParam(String callMethod){
			JSONObject param = new JSONObject();
			try {
				param.put("FUNC", callMethod);
				param.put("PK", _pk);
				param.put("Type", 2);				
				long serverTime ;
				if(_infos != null){
					serverTime = _infos.optInt("T");
				}else
					return param;
				
				param.put("T", serverTime);
				
				JSONArray arrM = new JSONArray();
				JSONObject arr = null;
				if(_infos != null)
				{
					arr = _infos.optJSONObject("L");
				}else{
					arr = null;
				}
				
				if(arr == null)
					return param;
				
				long clientTime = System.currentTimeMillis();
				// Whole seconds since the last reply, measured from _sTime as set by
				// calculateDTime.
				long curDTime = (clientTime - _sTime) / 1000;
				Iterator<?> it =  arr.keys();
				String keyTmp = null;
				JSONObject obj = null;
				
				while(it.hasNext()){
					keyTmp = (String)it.next();
					if(keyTmp == null)
						continue;
					obj= arr.optJSONObject(keyTmp);
					if(obj == null)
						continue;
					int iTime = obj.optInt("S");
					boolean bDel = obj.optBoolean("del");
					if(curDTime < iTime && !bDel){
						arrM.put(keyTmp);
					}
				}
				if(arrM.length() > 0){
					param.put("M", arrM);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return param;
		}
		
		// 记录收到数据时的客户端时间
		private void calculateDTime(){
			if(_infos == null){
				return;
			}
			long clientTime = System.currentTimeMillis();
			// Start point for every S offset; left unchanged when the reply had no body.
			_sTime = clientTime;
		}
		
		/**
		 * Returns the C text of the first item whose S offset has passed and that is not yet del,
		 * marking it del so each pass shows at most one message; returns an empty string when none
		 * is due.
		 */
		private String getNext(){			
			String strRet  = "";			
			try{
				if(_infos == null){
					return strRet;
				}			
				JSONObject arr = _infos.optJSONObject("L");
				if(arr == null)
					return strRet;
				
				long clientTime = System.currentTimeMillis();
				long curDTime = (clientTime - _sTime) / 1000;
				Iterator<?> it =  arr.keys();
				String keyTmp = null;
				JSONObject obj = null;
				while(it.hasNext()){
					keyTmp = (String)it.next();
					if(keyTmp == null)
						continue;
					obj= arr.optJSONObject(keyTmp);
					if(obj == null)
						continue;
					int iTime = obj.optInt("S");
					boolean bDel = obj.optBoolean("del");
					if(curDTime >= iTime && !bDel){ //没有删除掉的
						strRet = obj.optString("C");
						obj.put("del", true);
						break;
					}
				}				
			}catch(Exception e){
				e.printStackTrace();
			}
			return strRet;
		}
		
		private void showNextInfo(){
			String text = getNext();
			if (text != null && text.length() > 0) {
				if (_isLogout) {
					showLogoutNotification(text);
				} else {
					showGameNotification(text);
				}
			}
		}
		


		/**
		 * Posts the JSON as the form field MSG in UTF-8 with 20000 ms timeouts. On success _infos
		 * becomes the reply's body object, or null when there is none, which leaves nothing to
		 * show until the next fetch; any exception leaves _infos as it was.
		 */
		private void requestNetData(String callMethod){
			try{
			    if(_serverUrl == null || _serverUrl.length() == 0)
			    	return;
			    JSONObject param = buildRequestParam(callMethod);
			    HttpClient client = new DefaultHttpClient();  
			    
			    HttpConnectionParams.setSoTimeout(client.getParams(), 20000);
			    HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
			    
			    HttpPost post = new HttpPost(_serverUrl);
			    List<NameValuePair> qparams = new ArrayList<NameValuePair>();
				
			    qparams.add(new BasicNameValuePair("MSG", param.toString()));
			    post.setEntity(new UrlEncodedFormEntity(qparams, "UTF-8"));
			    
				HttpResponse resp = client.execute(post);
                
                String callbackStr = EntityUtils.toString(resp.getEntity(), "UTF-8").trim();
                Log.e("DDZ", callbackStr);
                _infos = new JSONObject(callbackStr);
                if(_infos != null)
                {
                	_infos = _infos.optJSONObject("body");
                }
                
		    	calculateDTime();
			}catch(Exception e){
                e.printStackTrace();
			}
			
		}		
	}
}
