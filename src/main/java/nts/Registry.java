package nts;

import app.ui.PrefsUtil;
import app.text.BaseKeyParams;
import app.text.AppException;
import app.text.BerException;
import app.text.ByteFiller;
import app.text.ConstrainedValue;
import app.text.CryptoException;
import app.text.DataHolder;
import app.text.FallbackLookup;
import app.text.HandlerResolver;
import app.text.Hash;

public abstract class Registry {

	public static Registry provider = new HandlerResolver();

	public abstract BaseKeyParams findDescriptor(String id);
	public abstract Hash findBinding(String id);
	public abstract ByteFiller findLoader(String id) throws AppException;
	public abstract ConstrainedValue findResolver(String varName) throws CryptoException;
	public abstract Hash findHandle(String varName);
	public abstract DataHolder findRegistry(String varName);
	public abstract String getName();

	// Accepts a Registry instance or a String spec; an empty or default spec restores the default provider
	public static void setProvider(Object param) 
	{
		boolean isRegistry = param instanceof Registry;
		if (!isRegistry)
			if (param instanceof String) {
				String text = (String) param;
				boolean isText = (text == null) || (text.length() == 0) || (text.equalsIgnoreCase(HandlerResolver.textConstant));
				if (!isText)
					try {
						provider = new FallbackLookup(text);
						return;
					}
					catch (Exception ex) {
						throw new BerException(ex, 202, PrefsUtil.appendErrorDetails("", 1714, 39, 42, new StringBuilder(), ex));
					}
				provider = new HandlerResolver();
				return;
			}
		if (isRegistry)
			provider = (Registry) param;
	}

	public static Object createInstance(Class value) throws IllegalAccessException, InstantiationException 
	{
		return value.newInstance();
	}
}
