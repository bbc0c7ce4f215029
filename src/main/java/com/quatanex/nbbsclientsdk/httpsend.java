package com.quatanex.nbbsclientsdk;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a serialized request to the NBBS server and returns the reply body. The server's host is
 * the system property nbbs.server, localhost when it is not set.
 */
class httpsend
{
	private String TAG = "httpsend";

	/**
	 * @return the whole reply body, or null when the server can't be reached, does not answer with
	 *         status 200 or sends an empty body
	 */
	protected byte[] SendDataToNBBS(byte[] data, int port)
	{
		HttpURLConnection connection = null;
		try
		{
			URL url = new URL("http://" + System.getProperty("nbbs.server", "localhost") + ":" + port + "/");
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// A null data throws here and is caught below, so it returns null like every other
			// failure.
			connection.setFixedLengthStreamingMode(data.length);
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			try (OutputStream out = connection.getOutputStream())
			{
				out.write(data);
			}
			int status = connection.getResponseCode();
			// Any status but 200, including other 2xx codes, gives null.
			if (status != HttpURLConnection.HTTP_OK)
			{
				SmufsLog.d(TAG, "SendDataToNBBS : server answered " + status + " on port " + port);
				return null;
			}
			try (InputStream in = connection.getInputStream())
			{
				byte[] body = in.readAllBytes();
				// An empty body counts as no reply, so callers see null and never an empty array.
				return body.length == 0 ? null : body;
			}
		}
		catch (Exception e)
		{
			SmufsLog.d(TAG, "SendDataToNBBS exception..." + e.getMessage() + "\n" + getStackTraceString(e));
			return null;
		}
		finally
		{
			// This runs on every return path, including the ones inside try.
			if (connection != null)
				connection.disconnect();
		}
	}

	private static String getStackTraceString(Exception e)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}
}
