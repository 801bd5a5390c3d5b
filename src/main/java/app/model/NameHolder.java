/*
 * Holds one text value set at construction, readable through the public field or getText.
 */
package app.model;

public class NameHolder {

    public String text;

    public String getText() {
        return text;
    }

    public NameHolder(String text) {
        this.text = text;
    }

}
