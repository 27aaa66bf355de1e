package asyx.ksoap2.serialization;

// SKELETON: to be written
public class SoapPrimitive {
	public Object getValue() {
		return null;
	}
}
