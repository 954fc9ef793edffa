/*
 * Sends network requests through i.a and routes their results back to per-request callbacks. Each
 * request object is stored with its callback in a static map, and its hashCode is returned to the
 * caller as the request id. Replies arrive as g messages on handler. ResultHandler matches g.f()
 * against the stored hashCodes, picks a callback form by g.c(), and removes the entry on every
 * outcome except download progress.
 */
package com.bridetra.platform.g;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class c implements d {
	/**
	 * Shared by every instance and read by the static find and remove; each constructor call
	 * replaces it, so entries registered through an earlier instance are no longer found.
	 */
	private static ConcurrentHashMap<a, e> callbacks;
	private com.bridetra.platform.util.g log;
	private volatile Handler handler;

	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that constructs c, and all callbacks run on that thread.
	 */
	static final class ResultHandler extends Handler {
		private ResultHandler() {}

		@Override
		public void handleMessage(Message msg) {
			// Messages whose payload is not exactly a g are ignored.
			if (!msg.obj.getClass().equals(g.class)) {
				return;
			}
			g networkMsg = (g) msg.obj;
			g.a state = networkMsg.c();
			switch (state) {
			case NetSuccess:
				onSuccess(networkMsg);
				break;
			case NetFailure:
				onFailure(networkMsg);
				break;
			case NetDownloadling:
				onDownloading(networkMsg);
				break;
			case NetDownloadSuccess:
				onDownloadSuccess(networkMsg);
				break;
			case NetDownloadFailure:
				onDownloadFailure(networkMsg);
				break;
			case NetCancel:
				onCancel(networkMsg);
				break;
			default:
				break;
			}
		}

		private void onSuccess(g ntmsg) {
			Map.Entry<a, e> entry =
								c.find(ntmsg.f());
			if(entry == null) {
				return;
			}
			
			if (entry.getValue() != null) {
				e callback = entry.getValue();
				a request = entry.getKey();
				int timeStamp = entry.getKey().hashCode();
				com.bridetra.platform.h.a errInfo = ntmsg.b();
				
				// Three outcomes: no error info passes the state and the g() payload; error code 0
				// passes the error object itself; any other code passes the code and the error
				// string.
				if (errInfo == null) {
					int state = ntmsg.a();
					callback.a(request.b(), timeStamp, state, ntmsg.g());
				} else {
					int errCode = errInfo.getErrorCode();
					if (errCode == 0) {
						callback.a(request.b(), errInfo, timeStamp);
					} else {
						callback.a(request.b(), timeStamp, errCode, errInfo.getErrorString());
					}
				}
				c.remove(entry.getKey());
			}
		}

		private void onFailure(g ntmsg) {
			int timeStamp = ntmsg.f();
			Map.Entry<a, e> entry =
								c.find(timeStamp);
			if(entry != null) {
				entry.getValue().a(entry.getKey().b(), 
					timeStamp, ntmsg.a(), ntmsg.g());
				c.remove(entry.getKey());
			}
		}

		private void onDownloadFailure(g ntmsg) {
			int timeStamp = ntmsg.f();
			Map.Entry<a, e> entry =
							    c.find(timeStamp);
			if(entry != null) {
				entry.getValue().a(e.a.EDlsDownLoadErr, timeStamp);
				c.remove(entry.getKey());
			}
		}

		/**
		 * Progress only: the entry stays in the map so later download messages for the same id
		 * still find it.
		 */
		private void onDownloading(g ntmsg) {
			int timeStamp = ntmsg.f();
			Map.Entry<a, e> entry =
							    c.find(timeStamp);
			if(entry != null) {
				entry.getValue().a(ntmsg.d(),
					ntmsg.e(), timeStamp);
			}
		}

		private void onDownloadSuccess(g ntmsg) {
			int timeStamp = ntmsg.f();
			Map.Entry<a, e> entry =
								c.find(timeStamp);
			if(entry != null) {
				entry.getValue().a(e.a.EDlsDownLoadComplete, timeStamp);
				c.remove(entry.getKey());
			}
		}

		/**
		 * Drops the entry without calling the callback.
		 */
		private void onCancel(g ntmsg) {
			Map.Entry<a, e> entry =
								c.find(ntmsg.f());
			if(entry != null) {
				c.remove(entry.getKey());
			}
		}
	}

	c() {
		log = com.bridetra.platform.util.g.a(c.class.getName());
		callbacks = new ConcurrentHashMap<>(10);
		handler = new ResultHandler();
	}

	@Override
	public int a(String url, int eventID, 
		String data, e callback) {
		
		log.b("requestUrl == " + url);
		log.b("requestBody == " + data);
		a request = new a();
		request.b(url);
		// 需要对param进行URLEncoder
		com.bridetra.platform.util.a encoder = new com.bridetra.platform.util.a();
		request.a(encoder.a(data));
		request.b(eventID);
		request.c(10000);
		request.a(handler);
		send(request, callback);

		// The returned id is the request's hashCode, the same value find compares with g.f() in
		// each reply.
		return request.hashCode();
	}

	@Override
	public int a(String url, int eventID, String data, 
		String key, File file, e callback) {
		
		a request = new a();
		request.b(url);
		request.a(2);
		request.c(data);
		request.a(key, file);
		request.b(eventID);
		// File upload variant: type 2 with a key and file attached, and a 5000 timeout instead of
		// the text request's 10000.
		request.c(5000);
		request.a(handler);
		send(request, callback);

		return request.hashCode();
	}

	private void send(a request, e callback) {
		if (callback != null) {
			// Registered before i.a dispatches, so even a fast reply finds its entry; with a null
			// callback nothing is stored, find returns null, and replies are dropped.
			callbacks.put(request, callback);
		}
		i.a(request);
	}

	static private void remove(a request) {
		if (callbacks.containsKey(request)) {
			callbacks.remove(request);
		}
	}

	static private Map.Entry<a, e>
									find(int timeStamp) {
		Map.Entry<a, e> result = null;
		Iterator<Map.Entry<a, e>> entries =
							callbacks.entrySet().iterator();
		
		// Linear scan; if two pending requests share a hashCode, whichever the iterator reaches
		// first receives the reply.
		while (entries.hasNext()) {
			Map.Entry<a, e> entry = entries.next();
			if (timeStamp == entry.getKey().hashCode()) {
				result = entry;
				break;
			}
		}

		return result;
	}
}
