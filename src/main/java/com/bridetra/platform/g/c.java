package com.bridetra.platform.g;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends requests and routes their results back to the registered callback, matching them by the
 * request's hashCode.
 */
public class c implements d {
	/**
	 * Static and shared across instances; each constructor call replaces it, dropping callbacks
	 * that are still pending.
	 */
	private static ConcurrentHashMap<com.bridetra.platform.g.a, e> b;
	private com.bridetra.platform.util.g a_4;
	private volatile Handler c_3;

	static final class a extends Handler {
		private a() {}

		@Override
		public void handleMessage(Message msg) {
			// Only messages whose payload is exactly class g are handled; a subclass or a null obj
			// would not pass this check.
			if (!msg.obj.getClass().equals(g.class)) {
				return;
			}
			g networkMsg = (g) msg.obj;
			g.a state = networkMsg.c();
			switch (state) {
			case NetSuccess:
				a(networkMsg);
				break;
			case NetFailure:
				b(networkMsg);
				break;
			case NetDownloadling:
				d(networkMsg);
				break;
			case NetDownloadSuccess:
				e(networkMsg);
				break;
			case NetDownloadFailure:
				c(networkMsg);
				break;
			case NetCancel:
				f(networkMsg);
				break;
			default:
				break;
			}
		}

		private void a(g ntmsg) {
			Map.Entry<com.bridetra.platform.g.a, e> entry =
								c.b(ntmsg.f());
			if(entry == null) {
				return;
			}
			
			if (entry.getValue() != null) {
				e callback = entry.getValue();
				com.bridetra.platform.g.a request = entry.getKey();
				int timeStap = entry.getKey().hashCode();
				com.bridetra.platform.h.a errInfo = ntmsg.b();
				
				if (errInfo == null) {
					int state = ntmsg.a();
					callback.a(request.b(), timeStap, state, ntmsg.g());
				} else {
					int errCode = errInfo.getErrorCode();
					// An error code of 0 is passed on as the error object itself, while non-zero
					// codes go through the code-and-string overload.
					if (errCode == 0) {
						callback.a(request.b(), errInfo, timeStap);
					} else {
						callback.a(request.b(), timeStap, errCode, errInfo.getErrorString());
					}
				}
				// Removal after delivery makes each success a one-shot callback.
				c.b(entry.getKey());
			}
		}

		private void b(g ntmsg) {
			int timeStamp = ntmsg.f();
			Map.Entry<com.bridetra.platform.g.a, e> entry =
								c.b(timeStamp);
			if(entry != null) {
				entry.getValue().a(entry.getKey().b(), 
					timeStamp, ntmsg.a(), ntmsg.g());
				c.b(entry.getKey());
			}
		}

		private void c(g ntmsg) {
			int timeStamp = ntmsg.f();
			Map.Entry<com.bridetra.platform.g.a, e> entry =
							    c.b(timeStamp);
			if(entry != null) {
				entry.getValue().a(e.a.EDlsDownLoadErr, timeStamp);
				c.b(entry.getKey());
			}
		}

		private void d(g ntmsg) {
			int timeStamp = ntmsg.f();
			Map.Entry<com.bridetra.platform.g.a, e> entry =
							    c.b(timeStamp);
			// Progress updates leave the entry registered so that later progress and completion
			// can still find it.
			if(entry != null) {
				entry.getValue().a(ntmsg.d(),
					ntmsg.e(), timeStamp);
			}
		}

		private void e(g ntmsg) {
			int timeStamp = ntmsg.f();
			Map.Entry<com.bridetra.platform.g.a, e> entry =
								c.b(timeStamp);
			if(entry != null) {
				entry.getValue().a(e.a.EDlsDownLoadComplete, timeStamp);
				c.b(entry.getKey());
			}
		}

		private void f(g ntmsg) {
			Map.Entry<com.bridetra.platform.g.a, e> entry =
								c.b(ntmsg.f());
			// Cancel only unregisters; the callback is never told.
			if(entry != null) {
				c.b(entry.getKey());
			}
		}
	}

	c() {
		a_4 = com.bridetra.platform.util.g.a(c.class.getName());
		// Initial capacity 10; the map grows as needed.
		b = new ConcurrentHashMap<>(10);
		c_3 = new a();
	}

	@Override
	public int a(String url, int eventID, 
		String data, e callback) {
		
		a_4.b("requestUrl == " + url);
		a_4.b("requestBody == " + data);
		com.bridetra.platform.g.a request = new com.bridetra.platform.g.a();
		request.b(url);
		// 需要对param进行URLEncoder
		com.bridetra.platform.util.a encoder = new com.bridetra.platform.util.a();
		// Reuses the url parameter to hold the encoded body; the plain URL was already stored
		// above.
		url = encoder.a(data);
		request.a(url);
		request.b(eventID);
		// 10-second timeout for plain requests; the upload variant below uses 5 seconds.
		request.c(10000);
		request.a(c_3);
		a(request, callback);

		// The hashCode is the id callers and handler messages use to find this request, so it must
		// stay stable while the request is pending.
		return request.hashCode();
	}

	@Override
	public int a(String url, int eventID, String data, 
		String key, File file, e callback) {
		
		com.bridetra.platform.g.a request = new com.bridetra.platform.g.a();
		request.b(url);
		request.a(2);
		request.c(data);
		request.a(key, file);
		request.b(eventID);
		request.c(5000);
		request.a(c_3);
		a(request, callback);

		return request.hashCode();
	}

	private void a(com.bridetra.platform.g.a request, e callback) {
		// A null callback means fire-and-forget: the request is still sent, but nothing is
		// registered.
		if (callback != null) {
			b.put(request, callback);
		}
		i.a(request);
	}

	static private void b(com.bridetra.platform.g.a request) {
		if (b.containsKey(request)) {
			b.remove(request);
		}
	}

	static private Map.Entry<com.bridetra.platform.g.a, e>
									b(int timeStap) {
		Map.Entry<com.bridetra.platform.g.a, e> result = null;
		Iterator<Map.Entry<com.bridetra.platform.g.a, e>> entries =
							b.entrySet().iterator();
		
		while (entries.hasNext()) {
			Map.Entry<com.bridetra.platform.g.a, e> entry = entries.next();
			if (timeStap == entry.getKey().hashCode()) {
				result = entry;
				break;
			}
		}

		return result;
	}
}
