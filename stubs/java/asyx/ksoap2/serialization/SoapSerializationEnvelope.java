package asyx.ksoap2.serialization;

import org.kxml2.kdom.Element;

// SKELETON: to be written
public class SoapSerializationEnvelope {
	public static final int VER11 = 110;
	public boolean dotNet;
	public Element[] headerOut;
	public Object bodyOut;

	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() throws Exception {
		return null;
	}
}
