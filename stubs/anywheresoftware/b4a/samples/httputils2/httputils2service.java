// Stand-in for the B4A HttpUtils2 library: runs each job's request on a worker thread and hands the
// result to the main thread.
package anywheresoftware.b4a.samples.httputils2;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class httputils2service {
	static void submitJob(final httpjob job, final String link, Map fields) {
		final StringBuilder body = new StringBuilder();
		final String boundary = "---------------------------" + Long.toHexString(System.nanoTime());
		for (int i = 0; i < fields.getSize(); i++)
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fields.GetKeyAt(i))
					.append("\"\r\n\r\n").append(fields.GetValueAt(i)).append("\r\n");
		body.append("--").append(boundary).append("--\r\n");
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
					c.setConnectTimeout(30000);
					c.setReadTimeout(30000);
					c.setDoOutput(true);
					c.setRequestMethod("POST");
					c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					try (OutputStream out = c.getOutputStream()) {
						out.write(body.toString().getBytes(StandardCharsets.UTF_8));
					}
					int code = c.getResponseCode();
					InputStream in = code < 300 ? c.getInputStream() : c.getErrorStream();
					ByteArrayOutputStream b = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;)
							b.write(buf, 0, n);
						in.close();
					}
					job.response = b.toString("UTF-8");
					job._success = code >= 200 && code < 300;
					if (!job._success)
						job._errormessage = job.response.length() > 0 ? job.response : c.getResponseMessage();
				} catch (Exception e) {
					job._success = false;
					job._errormessage = e.toString();
				}
				BA.handler.post(new Runnable() {
					public void run() {
						job.done();
					}
				});
			}
		}).start();
	}
}
