package nts;
import app.PrefsUtil;
import java.util.Vector;

public class CertRecord extends Document
{
	public byte[] content2 = AliasUtil.toBytes("");
	public int index = -1;
	public Context2 document = null;

	public CertRecord[] select(String s)
	{
		if (document == null)
			return getChildren();
		try
		{
			Vector children = new Vector();
			Vector entries = document.getEntries();
			String indexes = "";
			for (int i = 0; i < entries.size(); i++)
				indexes+= AliasUtil.encode(AliasUtil.decrypt(((X509Wrapper)entries.get(i)).record.index.getBytes(), StringTable.decodeChars("", 719, 11, 125)));
			if (!AliasUtil.isBlank(s))
			{
				Context2 document = new Context2();
				document.parse(s);
				Vector entries2 = document.getEntries();
				for (int i = 0; i < entries2.size(); i++)
					indexes+= AliasUtil.encode(AliasUtil.decrypt(((X509Wrapper)entries2.get(i)).record.index.getBytes(), StringTable.decodeChars("", 730, 11, 5)));
			}
			CertCodec.decode(this, indexes, children);
			return (CertRecord[])children.toArray(new CertRecord[0]);
		}
		catch (Exception e)
		{
			StringBuilder message = new StringBuilder();
			throw new BerException(null, 274, PrefsUtil.appendErrorDetails("", 741, 38, 14, message, e));
		}
	}
}
