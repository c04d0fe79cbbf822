package nts;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class CertRecord extends Document {
	
	public final static String ATTR_B;
	public final static String ATTR_A;
	public final static String ATTR_D;
	
	public byte[] content = CertTypes.EMPTY;
	
	public int mode = 0;
	public CertificateInfo buffer = null;
	public Vector attributes = null;
	
	public byte[] getContent() {
		if (content == null||content.length == 0) {
			byte[] txt = getEncodedCertificate();
			// modes 13 and 10 keep the encoded bytes unconverted
			if (mode == 13||mode == 10) {
				content = txt;
			} else if (txt.length > 0) {
				content = AliasUtil.convert(txt, StringTable.decodeChars("", 817, 11, 123));
			}
		}
		
		return content;
	}
	
	public byte[] getHeader(String name) {
		byte[] ret = CertTypes.EMPTY;
		if (attributes == null) {
			getAttributes();
		}
		if (attributes != null) {
			Certificate2 f;
			for (int i=0;i<attributes.size();i++) {
				f = (Certificate2)attributes.elementAt(i);
				if (name.equals(f.name)) {
					ret = f.value;
					break;
				}
			}
		}
		return ret;
	}
	
	public int compareDate(String t) {
		int rc;
		String pat = DateHelper.formatPattern5;
		Date today = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(today);
		String todayStr = DateHelper.format2(cal.getTime(), pat);
		Date ctxDate = DateHelper.parseWithPatterns(todayStr, DateHelper.formatPatterns);
		if (!AliasUtil.isValid(t)) {
			ctxDate = DateHelper.parseWithPatterns(t, DateHelper.formatPatterns);
		}
		String beginDateStr = buffer==null?"":buffer.notBefore;
		Date begin = DateHelper.parseWithPatterns(beginDateStr, DateHelper.formatPatterns);
		String endDateStr = buffer==null?"":buffer.notAfter;
		Date end = DateHelper.parseWithPatterns(endDateStr, DateHelper.formatPatterns);
		if (ctxDate.compareTo(begin) < 0) {
			rc = -1;
		} else if (ctxDate.compareTo(end) > 0) {
			rc = 1;
		} else {
			rc = 0;
		}
		return rc;
	}
}
