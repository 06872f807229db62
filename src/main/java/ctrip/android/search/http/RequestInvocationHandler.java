/*
 * Turns each call on a proxied interface into an asynchronous HTTP request. The method's
 * HttpRequest annotation supplies the URL and verb, and QueryParam arguments either fill {name}
 * placeholders or become query or file parameters. A background task runs the request and posts
 * the result to a Handler, which passes it to the first argument when that is a ResultCallback.
 * invoke itself always returns null.
 */
package ctrip.android.search.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import ctrip.android.search.http.client.HttpRequester;
import ctrip.android.search.http.client.ResponseData;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class RequestInvocationHandler implements InvocationHandler {
	
	HttpRequester requester =null;
	
	public RequestInvocationHandler() {
		requester = new HttpRequester();
	}

	@Override
	public Object invoke(Object proxy, Method method, final Object[] args)  {
		final Map<String, Object> params = new HashMap<String, Object>();
		final Map<String,File> fileParams = new HashMap<>();
		HttpRequest annotation = method.getAnnotation(HttpRequest.class);
		String url = annotation.url();
		if(annotation.enabled()) {
			
		}
		

		Annotation[][] annotations = method.getParameterAnnotations();
		// Null arguments and those whose toString is empty are skipped, and only the first
		// annotation on each parameter is looked at.
		for(int i = 0;i < args.length;i++) {
			Object obj = args[i];
			if(obj == null){
				continue;
			}
			String arg = args[i].toString();
			if(arg.length()>0){
				Annotation[] annos = annotations[i];
				if(annos.length>0){
					Annotation anno = annos[0];
					if(anno instanceof QueryParam) {
						QueryParam queryParam = (QueryParam) anno;
						String name = queryParam.name();
						// A name written as {name} in the URL is substituted in place and not also
						// sent as a parameter: for example, /s/{q} with q=abc becomes /s/abc.
						if(url.contains("{"+name+"}")){
							url = url.replace("{"+name+"}", args[i].toString());
						}else{
							// For file and image posts, FILE-typed values are treated as paths and
							// wrapped in File, and other values are stringified. Other verbs keep
							// the raw object, which HttpRequester stringifies later.
							if(annotation.method().compareTo(HttpMethod.POST_FILE)==0||annotation.method().compareTo(HttpMethod.POST_IMG)==0){
								ParamType type = queryParam.type();
								if(type.compareTo(ParamType.FILE)==0){
									String value = args[i].toString();
									File file = new File(value);
									fileParams.put(name,file);
								}else{
									params.put(name, args[i].toString());
								}

							}else{
								params.put(name, args[i]);
							}
						}
					}
				}
			}
		}
		
		// This Handler is bound to the looper of the thread calling invoke, so the callback runs
		// there. A result is delivered only when args[0] is a ResultCallback.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(args[0]!=null){
					if(args[0] instanceof ResultCallback){
						ResultCallback resultCallback = (ResultCallback) args[0];
						if(msg!=null){
							resultCallback.onResult(msg.what, msg.obj);
						}
					}
				}

			}
		};

		final String requestUrl = url;
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				ResponseData data = null;
				// what stays -1 for an unknown host. It becomes 0 once the try block finishes,
				// including for non-GET verbs, which send nothing and leave data null. It is 1 for
				// any other exception.
				int what = -1;
				try {
					if(annotation.method().compareTo(HttpMethod.GET)==0){
                        data = requester.getResponse(requestUrl, params);
                    }
					what = 0;
				} catch (UnknownHostException e) {
					data = null;
				}catch (Exception e) {
					e.printStackTrace();
					data = null;
					what = 1;
				}
				handler.obtainMessage(what, data).sendToTarget();
				
			}
		});
		return null;
	}



}
