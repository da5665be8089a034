/*
 * Reads an XML attribute's string value from a DOM node by name. It returns null when the node has
 * no attribute map or has no attribute of that name.
 */
package alook.browser.ebook.epub;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class XmlAttributesKt {

    /**
     * A null node throws NullPointerException here.
     */
    private final static String readAttribute(Node node, String str) {
        String nodeValue;
        NamedNodeMap attributes = node.getAttributes();
        if (attributes == null) {
            nodeValue = null;
        } else {
            Node namedItem = attributes.getNamedItem(str);
            nodeValue = namedItem == null ? null : namedItem.getNodeValue();
        }
        return nodeValue;
    }

    public final static String getAttribute(Node node, String attributeName) {
        return readAttribute(node, attributeName);
    }

}
