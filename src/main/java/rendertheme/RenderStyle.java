/*
 * Holds the rules of one render style, keyed by element name in insertion order, and creates each
 * rule with the style's language.
 */
package rendertheme;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class RenderStyle implements Serializable {

    private final String language;
    private final String origin;
    private final String name;

    private final Map<String,RenderRule> rules;

    public RenderStyle(String n, String lang, String o) {
        language = lang;
        origin = o;
        name = n;
        rules = new LinkedHashMap<String,RenderRule>();
    }


    public RenderRule addRule(String elementName, boolean inverted, boolean closed) {
        RenderRule r = new RenderRule(elementName, inverted, closed, language);
        // A second rule with the same element name replaces the first while keeping its map
        // position; getRule returns null for an unknown name.
        rules.put(elementName,r);
        return r;
    }


    public RenderRule getRule(String elementName) {
        return rules.get(elementName);
    }


}
