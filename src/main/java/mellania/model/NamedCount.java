/*
 * Holds a title, a url and an int count in public fields that callers can read and change
 * directly.
 */
package mellania.model;

import java.io.Serializable;

public class NamedCount implements Serializable {
    public NamedCount(String title, String url,int count) {
        this.title = title;
        this.url = url;
        this.count = count;
    }

    public String title,url;
    public int count;
}
