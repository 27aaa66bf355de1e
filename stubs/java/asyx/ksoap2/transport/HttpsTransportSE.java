package asyx.ksoap2.transport;

import asyx.ksoap2.serialization.SoapSerializationEnvelope;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Replaces ksoap2's HttpsTransportSE (relocated under asyx.ksoap2 by the SDK's maker; not served by
 * any registry). A small own implementation: one SOAP 1.1 POST over HTTPS with the JVM's default
 * trust, the reply parsed into the envelope.
 */
public class HttpsTransportSE {
	private final URL url;
	private final int timeout;

	public HttpsTransportSE(String host, int port, String file, int timeout) {
		try {
			this.url = new URL("https", host, port, file);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		KXmlSerializer xml = new KXmlSerializer();
		xml.setOutput(body, "UTF-8");
		envelope.write(xml);

		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try {
			OutputStream out = connection.getOutputStream();
			out.write(body.toByteArray());
			out.close();
			// a SOAP Fault comes with status 500: read it from the error stream
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream()
					: connection.getInputStream();
			if (in == null) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			try {
				KXmlParser parser = new KXmlParser();
				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				parser.setInput(in, null);
				envelope.parse(parser);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
