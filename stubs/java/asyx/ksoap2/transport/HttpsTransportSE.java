package asyx.ksoap2.transport;

import asyx.ksoap2.serialization.SoapSerializationEnvelope;

// SKELETON: to be written
public class HttpsTransportSE {
	public HttpsTransportSE(String host, int port, String file, int timeout) {
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
	}
}
