/*
 * Fetches resources with HTTP GET, using a new DefaultHttpClient for each call and turning a
 * params map into a query string. The reply is either decoded into a bitmap and saved through
 * FileHolder, or returned as text. Each GET method shuts its client's connection manager down in
 * finally, so no connection outlives a call. connectionUrlPost sends a fixed string by POST
 * through HttpURLConnection and reads the reply into a local buffer.
 */
package com.drarazo.weimi.file;

import android.graphics.BitmapFactory;

import com.drarazo.weimi.debug.WeiMiLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.bu.android.misc.FileHolder;

public class HttpTransportWorker {
	
	private static final String TAG = HttpTransportWorker.class.getName();
	
	/**
	 * httpRequestAndSaveImg: 下载图片并保存到本地文件
	 * 
	 * @param url 链接地址
	 * @param params 请求参数
	 * @param strFileName 保存的文件名
	 */
	
	public  boolean httpRequestAndSaveImg(String url, Map<String, String> params, String strFileName)
	{
	    // Stays false unless the status is 200 and savePic was reached; any exception leaves it
	    // false.
	    boolean isGetted = false;

	    BufferedInputStream bis = null;
	    HttpClient httpclient = null;
	    try {
	        StringBuilder ul = new StringBuilder(url);
	        // Keys and values are appended as given, with no URL encoding. i tracks the position
	        // so "&" goes between pairs but not after the last: {a=1, b=2} gives "url?a=1&b=2". An
	        // empty map still appends a bare "?".
	        if(params != null){
		        ul.append("?");
		        int i = 0;
				for(String key : params.keySet()){
					ul.append(key + "=" + params.get(key));
					if( i != params.size()-1){
						ul.append("&");
					}
					i++;
				}
	        }
	        
	        final HttpGet httpRequest = new HttpGet(ul.toString());
	         
	        httpclient = new DefaultHttpClient();
	         
	        final HttpResponse httpResponse = httpclient.execute(httpRequest);
	        // Only a 200 reply is decoded; any other status returns false without reading the
	        // body.
	        if(httpResponse.getStatusLine().getStatusCode() == 200){
	        	 bis = new BufferedInputStream(httpResponse.getEntity().getContent());
	        	 if(bis.available() >=0 ){
	        		 FileHolder.savePic(BitmapFactory.decodeStream(bis), strFileName);
	        		 isGetted = true;
	        	 }
	        }	         
	    } catch (Exception e) {
	        WeiMiLog.e(TAG, e.toString());
	    }finally{
	         
	        if (bis != null)
	        {
	            try
	            {
	                bis.close();
	            }
	            catch (IOException e)
	            {
	            	WeiMiLog.e(TAG, e.toString());
	            }
	        }
	        if (httpclient != null) {
	            // Shutting down the connection manager releases this call's connections on
	            // success, failure and exception alike.
	            httpclient.getConnectionManager().shutdown();
	        }
	    }
	         
	    return isGetted;
	}
	
	
	/**
	 * httpRequestTxt: 以GET方式请求文本内容，出错时返回 "{}"
	 * @param url
	 * @param params
	 * @return
	 */
	public String httpRequestTxt(String url, Map<String, String> params){	
		
	    BufferedReader in = null;
	    HttpClient client = null;
	    try {
	        client = new DefaultHttpClient();
	        StringBuilder ul = new StringBuilder(url);
	        if(params != null){
		        ul.append("?");
		        int i = 0;
				for(String key : params.keySet()){
					ul.append(key + "=" + params.get(key));
					if( i != params.size()-1){
						ul.append("&");
					}
					i++;
				}
	        }
	        HttpGet request = new HttpGet(ul.toString());
	        
	        // There is no status check, so the body of any reply, including an error page, is
	        // returned as text.
	        HttpResponse response = client.execute(request);

	        in = new BufferedReader(new InputStreamReader(response.getEntity()
	                .getContent()));
	        StringBuffer sb = new StringBuffer("");
	        String line = "";
	        // readLine drops line breaks, so a multi-line reply is joined into one string with no
	        // separators.
	        while ((line = in.readLine()) != null) {
	            sb.append(line);
	        }
	        in.close();
	        // Returning here still runs the finally block, so the client is shut down on success
	        // too.
	        return sb.toString();

	    } catch (Exception e) {
	        WeiMiLog.e(TAG, e.toString());
	    } finally {
	        if (in != null) {
	            try {
	                in.close();
	            } catch (IOException e) {
	            	WeiMiLog.e(TAG, e.toString());
	            }
	        }
	        if (client != null) {
	            client.getConnectionManager().shutdown();
	        }
	    }
	    // Reached only after an exception, giving callers an empty JSON object instead of null.
	    return "{}";
	}
	
	public void connectionUrlPost(){
		String postString = "测试字符串";
		byte[] data = postString.getBytes();
		URL httpUrl = null;
		try {
			httpUrl = new URL("www.xxx.com/servlet");
			HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
			
			conn.setDoOutput(true);//使用 URL 连接进行输出
			conn.setDoInput(true);//使用 URL 连接进行输入
			conn.setUseCaches(false);//忽略缓存
			conn.setConnectTimeout(30000);
			conn.setRequestMethod("POST");//设置URL请求方法
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Connection","Keep-Alive");//维持长连接
			conn.setRequestProperty("Accept-Charset", "utf-8");
			
			if(data != null){
				OutputStream output = conn.getOutputStream();
				output.write(data);
			}
			int response = conn.getResponseCode();//获得服务器响应的结果和状态码
			if(response == HttpURLConnection.HTTP_OK){
				InputStream inputStream = conn.getInputStream();
				//处理服务器的响应结果
				long longth = conn.getContentLength();
				int len = 0;
				int all = 0;
				byte[] buffer = new byte[(int) longth];
				// Reads one byte per call into the buffer sized from Content-Length. It stops when
				// all reaches the declared length or the stream ends.
				while((len = inputStream.read(buffer,all,1)) > 0){
					all += len;
					if(all == longth){
						break;
					}
				}
				
			}
		} catch (Exception e) {
			WeiMiLog.e(TAG, e.toString());
		}
	}

}
