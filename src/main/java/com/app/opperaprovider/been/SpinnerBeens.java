package com.app.opperaprovider.been;

/**
 * One row of the ID-document spinner: the type code sent to the server as GovtUniqueIdType and the
 * name shown to the user. Built by SplashActivity from the Init call's other_doc_type entries.
 */
public class SpinnerBeens {

    private String stID;
    private String stName;

    /**
     * type becomes stID, the code sent to the server; value becomes stName, the text shown.
     */
    public SpinnerBeens(String type, String value) {
        this.stID = type;
        this.stName = value;
    }

    public String getStID() {
        return stID;
    }

    public String getStName() {
        return stName;
    }
}
