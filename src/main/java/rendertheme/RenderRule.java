/*
 * A node in the rule tree of a render style. Each rule keeps a name, key/value tags, an ordered
 * set of labels and a list of child rules, and is built through RenderStyle.addRule, which passes
 * in the style's language.
 */
package rendertheme;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RenderRule implements Serializable {

    private final String name;
    private final Map<String, String> tags;
    private final Set<String> labels;
    private final boolean inverted;
    private final String language;
    private final boolean closed;
    private final List<RenderRule> children;
    RenderRule(String n, boolean inv, boolean cl, String lang) {
        name = n;
        tags = new HashMap<String, String>();
        // A LinkedHashSet keeps labels in the order they were first added and ignores a repeated
        // key.
        labels = new LinkedHashSet<String>();
        inverted = inv;
        language = lang;
        closed = cl;
        children = new ArrayList<RenderRule>();
    }

    public void addLabel(String key) {
        labels.add(key);
    }

    public void addChild(RenderRule child) {
        children.add(child);
    }

    public void putTag(String key, String val) {
        // A later value for the same key replaces the earlier one.
        tags.put(key, val);
    }

    public Set<String> getLabels(){
        // Returns the live set, so a caller's changes alter this rule.
        return labels;
    }

    public List<RenderRule> getChildren(){
        return children;
    }

}
