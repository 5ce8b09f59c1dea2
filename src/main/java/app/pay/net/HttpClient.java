/*
 * Performs blocking HTTP GET and POST calls and returns the response body as a string, or a string
 * starting with "noNet" when the call fails; HttpRequest relies on that prefix to tell failures
 * from answers. get is static and joins body lines without separators, while post is an instance
 * method that reads through readStream, which keeps a newline after every line. Both must run off
 * the main thread because they wait on the network.
 */
package app.pay.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpClient {

	private static String readStream(InputStream is) {
		InputStreamReader isr;
		BufferedReader br;
		StringBuilder builder = new StringBuilder();
		String row;
		try {
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			while ((row = br.readLine()) != null) {
				// Every line, the last one included, gets a trailing newline; an IOException
				// mid-read is swallowed and whatever was read so far is returned.
				builder.append(row + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return builder.toString();
	}

	
	public static String get(String url1,String parma) {
		InputStream is =null ;
		HttpURLConnection conn=null;
		StringBuilder builder = new StringBuilder();
		String content;
		String url=url1;
		// A null or empty parma leaves the url unchanged; otherwise it follows a '?', so url1
		// "h/x" and parma "a=1" become "h/x?a=1".
		if(parma != null && !parma.isEmpty()){
			url=url1+"?"+parma;
		}
		Log.i("demoPaySdk", url);
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(8000);
			// Only status 200 is read; any other status yields a string such as "noNet:404,Not
			// Found".
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line=null;
				while ( (line=br.readLine())!=null ){
					// readLine strips line breaks, so a multi-line body comes back as one joined
					// line.
					builder.append(line);
				}
				Log.i("demoPaySdk",builder.toString());
				content = builder.toString();
			} else {
				content = "noNet"+":" + conn.getResponseCode() + ","
						+ conn.getResponseMessage();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Covers a malformed url, an 8-second connect or read timeout and any other IO
			// failure.
			content = "noNet";
		}finally {
			if(conn != null){
				conn.disconnect();
			}
			if(is !=null){
				try{
					is.close();
				}catch(IOException exception){
					exception.printStackTrace();
				}
			}
		}
		return content;
	}

	/**
	 * post 请求
	 * 
	 * @param parma
	 * @return 请求返回的字符串
	 */
	public String post(String url, String parma) {
		HttpURLConnection connection = null;
		try {
			URL postUrl = new URL(url);
			connection = (HttpURLConnection) postUrl
					.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Content-Type", "application/json");

			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);

			connection.connect();
			OutputStreamWriter out = new OutputStreamWriter(
					connection.getOutputStream(), "UTF-8");

			try {
				// The body is written as UTF-8 under a JSON content type, so parma should already
				// be JSON text.
				out.append(parma);
				out.flush();
			} finally {
				out.close();
			}

			// getInputStream throws for an error status, so such responses end in the catch block
			// and the method returns "noNet".
			String content = readStream(connection.getInputStream());
			Log.e("responseContent", content);

			return content;

		} catch (Exception e) {
			Log.e("responseException", String.valueOf(e.getStackTrace()));
			Log.e("responseException", String.valueOf(e.getLocalizedMessage()));
			Log.e("responseException", String.valueOf(e.getMessage()));
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return "noNet";

	}

}
