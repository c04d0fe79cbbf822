package app.text;

import nts.CertRecord;

/** One element of a CloneableList2: the certificate record it holds (data); a copy holds a copy of it. */
public class Answer implements Cloneable {

    public CertRecord data;

    public Answer(CertRecord data) {
        this.data = data;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return new Answer((CertRecord) data.clone());
    }
}
