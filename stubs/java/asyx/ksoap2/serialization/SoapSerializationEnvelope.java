package asyx.ksoap2.serialization;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Replaces ksoap2's SoapSerializationEnvelope (relocated under asyx.ksoap2 by the SDK's maker; not
 * served by any registry). A small own implementation of a SOAP 1.1 envelope: writes the header
 * elements and the body object, reads a reply into SoapObject / SoapPrimitive trees; the XML work
 * is kxml2's.
 */
public class SoapSerializationEnvelope {
	public static final int VER11 = 110;
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public boolean dotNet;
	public Element[] headerOut;
	public Object bodyOut;
	/** The reply's first body element (the operation's response, or a Fault). */
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the response element, e.g. XResult inside XResponse; a Fault throws. */
	public Object getResponse() throws Exception {
		SoapObject body = (SoapObject) bodyIn;
		if ("Fault".equals(body.name)) {
			throw new IOException("SOAP Fault: " + body.getProperty("faultstring"));
		}
		return body.values.get(0);
	}

	/** Writes the whole envelope: soap:Header with headerOut, soap:Body with bodyOut. */
	public void write(XmlSerializer xml) throws IOException {
		xml.startDocument("UTF-8", null);
		xml.setPrefix("soap", ENV);
		xml.startTag(ENV, "Envelope");
		xml.startTag(ENV, "Header");
		if (headerOut != null) {
			for (Element element : headerOut) {
				element.write(xml);
			}
		}
		xml.endTag(ENV, "Header");
		xml.startTag(ENV, "Body");
		SoapObject body = (SoapObject) bodyOut;
		xml.setPrefix("", body.namespace);
		xml.startTag(body.namespace, body.name);
		for (int i = 0; i < body.names.size(); i++) {
			xml.startTag(body.namespace, body.names.get(i));
			Object value = body.values.get(i);
			if (value != null) {
				xml.text(value.toString());
			}
			xml.endTag(body.namespace, body.names.get(i));
		}
		xml.endTag(body.namespace, body.name);
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
		xml.endDocument();
	}

	/** Reads a reply (parser set to process namespaces, before the document) and keeps its body element. */
	public void parse(XmlPullParser parser) throws Exception {
		parser.nextTag();
		SoapObject envelope = (SoapObject) read(parser);
		bodyIn = ((SoapObject) envelope.getProperty("Body")).values.get(0);
	}

	/** The element at the parser: a SoapObject when it has child elements, else a SoapPrimitive of its text. */
	private static Object read(XmlPullParser parser) throws Exception {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String child = parser.getName();
				object.addProperty(child, read(parser));
			} else {
				text.append(parser.getText());
			}
		}
		return object != null ? object : new SoapPrimitive(namespace, name, text.toString());
	}
}
