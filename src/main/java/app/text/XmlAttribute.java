/*
 * Holds one XML attribute as name, namespace, prefix and value strings, all empty by default, and
 * defines how attributes compare, hash and print.
 */
package app.text;

public class XmlAttribute extends ConfigBase {
	public String name = "";
	public String namespace = "";
	public String prefix = "";
	public String value = "";

	public XmlAttribute() {
		super();
	}

	public XmlAttribute(String name, String namespace, String prefix,
			String value) {
		this.name = name;
		this.namespace = namespace;
		this.prefix = prefix;
		this.value = value;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		// A string is compared with prefix:name when it has a colon after its first character,
		// otherwise with the bare name.
		if (obj instanceof String) {
			String as = (String) obj;
			return as.equals((as.indexOf(":") > 0) ? (prefix + ":" + name)
					: name);
		} else if (obj instanceof XmlAttribute) {
			// Prefix and value are ignored here, which keeps equal attributes in step with
			// hashCode.
			return namespace.equals(((XmlAttribute) obj).namespace)
					&& name.equals(((XmlAttribute) obj).name);
		} else
			return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return namespace.hashCode() * 31 + name.hashCode();
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (prefix.length() > 0)
			sb.append(prefix + ":");
		// Example: a value of say "hi" is wrapped in single quotes, printing name='say "hi"'.
		char delim = (value.indexOf("\"") >= 0) ? '\'' : '\"';
		sb.append(name + "=" + delim + value + delim);
		return sb.toString();
	}
}
