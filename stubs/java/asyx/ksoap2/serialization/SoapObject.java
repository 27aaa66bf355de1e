package asyx.ksoap2.serialization;

// SKELETON: to be written
public class SoapObject {
	public SoapObject(String namespace, String name) {
	}

	public SoapObject addProperty(String name, Object value) {
		return this;
	}

	public Object getProperty(String name) {
		return null;
	}
}
