package asyx.ksoap2.serialization;

/**
 * Replaces ksoap2's SoapPrimitive (relocated under asyx.ksoap2 by the SDK's maker; not served by
 * any registry). A small own implementation: an XML element holding only text.
 */
public class SoapPrimitive {
	final String namespace;
	final String name;
	private final String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	/** The element's text. */
	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
