// Stand-in for xUtils 2's RequestParams: body fields, sent as a UTF-8 form, or as
// multipart/form-data once a stream part has been added. A null value is sent as "".
package com.lidroid.xutils.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private static final String BOUNDARY = "----xutils-stand-in-boundary";

	private final List<String[]> fields = new ArrayList<String[]>();
	private final List<FilePart> files = new ArrayList<FilePart>();

	public void addBodyParameter(String name, String value) {
		fields.add(new String[] { name, value == null ? "" : value });
	}

	public void addBodyParameter(String name, InputStream in, long length, String fileName, String mimeType) {
		files.add(new FilePart(name, in, fileName, mimeType));
	}

	/** The Content-Type header that goes with the body written by {@link #writeTo}. */
	public String getContentType() {
		return files.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
				: "multipart/form-data; boundary=" + BOUNDARY;
	}

	/** The fields as a form string (name=value&...), also used as the query of a GET. */
	public String toFormString() {
		StringBuilder sb = new StringBuilder();
		for (String[] f : fields) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(f[0], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(f[1], StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	/** Writes the body; stream parts are read to their end and closed. */
	public void writeTo(OutputStream out) throws IOException {
		if (files.isEmpty()) {
			out.write(toFormString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		for (String[] f : fields) {
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n"
					+ f[1] + "\r\n");
		}
		for (FilePart p : files) {
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.name
					+ "\"; filename=\"" + p.fileName + "\"\r\nContent-Type: " + p.mimeType + "\r\n\r\n");
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = p.in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				p.in.close();
			}
			write(out, "\r\n");
		}
		write(out, "--" + BOUNDARY + "--\r\n");
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes(StandardCharsets.UTF_8));
	}

	private static class FilePart {
		final String name;
		final InputStream in;
		final String fileName;
		final String mimeType;

		FilePart(String name, InputStream in, String fileName, String mimeType) {
			this.name = name;
			this.in = in;
			this.fileName = fileName;
			this.mimeType = mimeType;
		}
	}
}
