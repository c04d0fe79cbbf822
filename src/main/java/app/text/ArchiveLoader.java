/*
 * Loads a certificate collection into the inherited entries vector, then describes one chosen
 * entry. loadEntries accepts a path to read, text framed by header and footer markers, or raw
 * bytes, and reduces them to DER. It expects a top-level sequence, makes each item an AliasEntry,
 * and with more than one entry reorders them into an issuer chain through removeMatchingEntry.
 * createKeyEntry then searches those entries by name or by certificate bytes and fills a
 * CertificateInfo, so it relies on loadEntries having run first.
 */
package app.text;

import java.io.File;
import java.util.Date;
import java.util.Vector;

public class ArchiveLoader extends CertKeyStore
{
    @Override
    public void loadEntries(int format, byte[] data, String password)
    {
        byte[] beginPem;
        byte[] endPem;
        if(format == 11)
        {
            // data holds a file path; read the file contents instead
            String path = AliasUtil.toText(data);
            File fs = new File(path);
            // A missing file raises code 303 and an unreadable one raises code 305; both messages
            // carry only the file name, not the full path.
            if(!fs.exists())
                throw new BerException(null, 303, StringTable.decode("", 0, 21, 64) + fs.getName() + "");
            try {
                data = CertCodec.readFile(path);
            }catch(Exception ex) {
                throw new BerException(null, 305, StringTable.decode("", 21, 21, 124) + fs.getName() + "");
            }
        }
        boolean evl = false;
        beginPem = AliasUtil.stringToBytes(StringTable.decode("", 42, 21, 50));
        endPem = AliasUtil.stringToBytes(StringTable.decode("", 63, 19, 44));
        // The header comparison runs only when data is at least as long as the header, so the
        // indexing below stays in bounds.
        if(data != null && beginPem.length - 0 >= beginPem.length && data.length - 0 >= beginPem.length)
        {
            evl = true;
            for(int i = 0; i < beginPem.length; i++)
                if(beginPem[0 + i] != data[0 + i])
                {
                    evl = false;
                    break;
                }
        }
        if(evl)
        {
            // skip line breaks after the header, find the footer from the end and take the body between them
            int s;
            // s stops on the first byte after the header that is neither CR (13) nor LF (10); for
            // input header, CR, LF, then ABC, s points at A.
            for(s = beginPem.length; s < data.length && (data[s] == 13 || data[s] == 10); s++);
            int drop = endPem.length - 1;
            // Starting drop bytes before the end means the whole footer fits, so data[ei + i]
            // never passes the last index; for a 5-byte footer the scan starts at data.length - 5.
            int ei = data.length - 1 - drop;
            // The backward scan finds the last footer occurrence: a candidate whose first byte
            // matches is confirmed byte by byte, and a mismatch resumes the scan one byte further
            // left.
            for(; ei >= 0; ei--)
                if(data[ei] != endPem[0])
                    continue;
                else
                {
                    boolean match = true;
                    int i = 1;
                    do
                    {
                        if(i >= endPem.length)
                            break;
                        if(data[ei + i] != endPem[i])
                        {
                            match = false;
                            break;
                        }
                        i++;
                    } while(true);
                    if(match)
                        break;
                }

            // When no footer is found, an error with code 0 is raised.
            if(ei < 0)
                throw new BerException(null, 0, StringTable.decode("", 82, 50, 91));
            int e;
            // e steps back over CR/LF before the footer, so the inclusive range s..e has length e
            // - s + 1.
            for(e = ei - 1; e >= 0 && (data[e] == 13 || data[e] == 10); e--);
            // The trimmed body goes through wrapBlock, and the result replaces data for DER
            // decoding.
            data = AliasUtil.wrapBlock(1, AliasUtil.copyRange(data, s, e - s + 1));
        } else
        if(AliasUtil.isPemEncoded(data))
        {
            String s = AliasUtil.toText(data);
            // For text that isPemEncoded accepts, the first begin marker and the next end marker
            // after it bound the body, and all whitespace is stripped before base64 decoding.
            int bi = s.indexOf(StringTable.decode("", 132, 35, 61));
            if(bi >= 0)
            {
                int ei = s.indexOf(StringTable.decode("", 167, 33, 39), bi);
                if(ei > bi)
                {
                    String bd = s.substring(bi + StringTable.decode("", 200, 35, 3).length(), ei).replace("\r", "").replace("\n", "").replace("\t", "").replace(" ", "");
                    // A base64 failure is swallowed, so data stays as the original text bytes and
                    // reaches the DER reader unchanged.
                    try
                    {
                        data = AliasUtil.decodeBase64(bd);
                    }
                    catch(Exception ex) { }
                }
            }
        }
        DerReader reader = new DerReader();
        reader.decode(data);
        // Anything other than a top-level sequence raises code 271.
        if(!(reader.root.body instanceof DerSequence))
            throw new BerException(null, 271, StringTable.decode("", 235, 38, 39));
        DerSequence colList = (DerSequence)reader.root.body;
        // Each sequence item is cast to Certificate3, and that one object fills certificate, cert
        // and chain; new entries are appended to whatever the inherited vector already holds.
        for(int i = 0; i < colList.x86State.elements.size(); i++)
        {
            AliasEntry e = new AliasEntry();
            e.subjectName = CertKeyStore.getSubjectName(e.chain = e.cert = e.certificate = (Certificate3)colList.x86State.getItem(i));
            entries.add(e);
        }

        if(entries.size() > 1)
        {
            // order entries as a chain: prepend issuers, then append certificates issued by the last one
            Vector newList = new Vector();
            AliasEntry current = (AliasEntry)entries.get(0);
            entries.removeElementAt(0);
            newList.add(current);
            // The first walk repeatedly finds the issuer of the current head and prepends it; with
            // A issuing B, the list [B] becomes [A, B].
            do
            {
                AliasEntry next = removeMatchingEntry(current, entries, true);
                current = next;
                if(current == null)
                    break;
                newList.insertElementAt(current, 0);
            } while(true);
            // The second walk restarts from the new head and appends certificates whose issuer is
            // the current subject; with [A] plus B (issued by A) and C (issued by B) remaining,
            // the list becomes [A, B, C].
            current = (AliasEntry)newList.get(0);
            do
            {
                AliasEntry next = removeMatchingEntry(current, entries, false);
                current = next;
                if(current == null)
                    break;
                newList.add(current);
            } while(true);
            // Entries that neither walk reached are still in entries, so this clear drops them.
            entries.clear();
            for(int i = 0; i < newList.size(); i++)
                entries.add(newList.get(i));

        }
    }

    /**
     * Scans filterCertList in order and removes and returns the first entry whose subject equals
     * cur's issuer (findIssuer true) or whose issuer equals cur's subject (false); it returns null
     * when none matches. Removing the match is what keeps the chain walks in loadEntries from
     * revisiting an entry and lets them end.
     */
    public final AliasEntry removeMatchingEntry(AliasEntry cur, Vector filterCertList, boolean findIssuer)
    {
        String currentSubjectName = CertKeyStore.getSubjectName(cur.certificate);
        String currentIssuerName = getIssuerName(cur.certificate);
        if(findIssuer)
        {
            for(int i = 0; i < filterCertList.size(); i++)
            {
                AliasEntry c = (AliasEntry)filterCertList.get(i);
                String certSubjectName = CertKeyStore.getSubjectName(c.certificate);
                if(currentIssuerName.equals(certSubjectName))
                {
                    filterCertList.removeElementAt(i);
                    return c;
                }
            }

        } else
        {
            for(int i = 0; i < filterCertList.size(); i++)
            {
                AliasEntry c = (AliasEntry)filterCertList.get(i);
                String certIssuerName = getIssuerName(c.certificate);
                if(currentSubjectName.equals(certIssuerName))
                {
                    filterCertList.removeElementAt(i);
                    return c;
                }
            }

        }
        return null;
    }

    @Override
    public CertificateInfo createKeyEntry(String pwd, byte certData[])
    {
        String subjectName;
        AliasEntry entry = null;
        for(int i = 0; i < entries.size(); i++)
        {
            AliasEntry current = (AliasEntry)entries.get(i);
            subjectName = CertKeyStore.getSubjectName(current.certificate);
            // With a non-empty pwd, an exact or normalized case-insensitive name match replaces
            // any earlier choice, while a substring match is taken only if nothing is chosen yet;
            // with an empty pwd each entry is chosen in turn, so the last one wins.
            if(!pwd.equals(""))
            {
                String emptyValue = AliasUtil.emptyValue;
                if(subjectName.equalsIgnoreCase(pwd) || CertCodec.normalizeName(subjectName).equalsIgnoreCase(CertCodec.normalizeName(pwd)) || (entry == null && (subjectName.toLowerCase().indexOf(pwd.toLowerCase()) > -1 || CertCodec.normalizeName(subjectName).toLowerCase().indexOf(CertCodec.normalizeName(pwd.toLowerCase())) > -1)))
                    entry = current;
            } else
            {
                entry = current;
            }
            // A byte match between the encoded certData and the entry's normalized encoding
            // overrides the name choice; because the loop never stops early, the last matching
            // entry is kept.
            byte raw[] = CertCodec.encodeBytes(certData);
            byte raw2[] = AliasUtil.normalize(current.certificate.encoded());
            if(AliasUtil.matches(raw, raw2))
                entry = current;
        }

        CertificateInfo result = new CertificateInfo();
        // When no entry is chosen, including when entries is empty, an error with code 0x110 is
        // raised.
        if(entry == null)
            throw new BerException(null, 0x110, StringTable.decode("", 286, 34, 99));
        // The inherited alias and certBytes fields are set as side effects of a successful call.
        alias = CertKeyStore.getSubjectName(entry.certificate);
        byte raw[] = AliasUtil.normalize(entry.certificate.encoded());
        result.certData = AliasUtil.normalize(raw);
        // Both validity times are parsed from their raw and text forms and formatted with the same
        // pattern.
        HexEncoder opt = entry.certificate.content.tbs.validity.notBefore;
        Date d = CertCodec.parseDate(opt.raw, opt.text);
        String id = DateHelper.formatPattern5;
        result.notBefore = DateHelper.format2(d, id);
        opt = entry.certificate.content.tbs.validity.notAfter;
        d = CertCodec.parseDate(opt.raw, opt.text);
        result.notAfter = DateHelper.format2(d, id);
        result.chain = getChain(entry.certificate);
        result.issuerName = getIssuerName(entry.certificate);
        result.keyInfo = CertCodec.formatHex(entry.certificate.content.tbs.extensions.extensionList, true, false);
        result.subjectName = entry.subjectName;
        result.keyType = getKeyType(entry.certificate);
        getKeySize(entry.certificate);
        result.fingerprint = getFingerprint(entry.certificate);
        result.serial = CertCodec.serialText(entry.certificate.content.serialHolder.serial.value);
        result.alias = alias;
        result.publicKey = CertCodec.formatHex(entry.certificate.content.tbs.publicKeyInfo.keyData, true, false);
        // Digests are taken over the normalized encoding, and sha1 and sha256 become the two
        // checksums.
        String md5 = CertCodec.computeDigest(StringTable.decode("", 273, 3, 42), raw);
        String sha1 = CertCodec.computeDigest(StringTable.decode("", 276, 4, 82), raw);
        String sha256 = CertCodec.computeDigest(StringTable.decode("", 280, 6, 63), raw);
        getKeyType2(entry.certificate);
        result.checksumA = sha1;
        result.checksumB = sha256;
        result.position = entry.position;
        certBytes = result.certData;
        return result;
    }
}
