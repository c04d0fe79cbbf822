package app.text;

import java.util.Vector;

/**
 * Holds the currently selected text buffer and its attribute data.
 */
public class DecodedStrings extends Defaults
{   
	public Vector attributeValues = null;
	public boolean autoActivate = true;

	public Vector attributes = null;
	public TextBuffer2 parentNode = null;

	public TextBuffer2 output = null;

	/**
	 * Selects the text buffer with the given name and copies its attribute data.
	 */
    public void select(final String name) {
        if (name == null ||  name.equals("") || name.equals("")) {
            return;
        }
        boolean found;
        if (name.equals("") || name.equals("")) {
			found = false;
		} else {
			if(parentNode!=null){
				final TextBuffer2 u = resolve(name);
				if(u!=null){
					output = u;
					attributes = u.attributes;
					attributeValues = u.attributeValues;
					
					if (autoActivate) {
						u.activate();
					}
				}
				found = u != null;
			}else{
				throw new BerException(null, 210, StringTable.getString("",
						893, 56, 97));
			}//ends else
		}
		if (!found) {
			throw new BerException(null, 207, StringTable.getString("",
					879, 14, 98));
		}

	}//ends select method

}
