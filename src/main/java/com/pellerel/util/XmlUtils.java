package com.pellerel.util;

import com.pellerel.xml.DocumentFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * XmlUtils
 * 
 * Utility class used for XML document parsing and manipulation.
 *
 */
public class XmlUtils {

    /**
     * Every member is static; an instance holds no state.
     */
    public XmlUtils() {
    }

    /**
     * Escape reserved XML entities with <code>!CDATA[[]]</code>.
     * 
     * @param contents the <code>String</code> to escape.
     * @return the <code>String</code>, with XML entities escaped, if necessary.
     */
    public static String escapeReservedCharacters(String contents) {
        // Replacing "<" before "&" matters, because the wrapper written for "&" starts with "<"
        // and the reverse order would wrap that "<" again. Example: "a<b" becomes
        // "a<![CDATA[<]]>b".
        String retValue = TFormatter.stringReplace(contents, "<", "<![CDATA[<]]>");
        retValue = TFormatter.stringReplace(retValue, "&", "<![CDATA[&]]>");

        return retValue;
    }

    /**
     * Splits text into alternating plain segments and single reserved characters, so each piece
     * can be tested with isReservedChar. Example: "a<b&c" is first cut at "<" (index 1, before "&"
     * at 3), adding "a" and "<". Then "b&c" is cut at "&", adding "b" and "&", and the list ends
     * with "c". The list ends with the remainder, which can be empty, and a leading reserved
     * character yields an empty first segment: "<x" gives "", "<", "x".
     */
    public static List splitOnReservedCharacters(String contents) {
        List segments = new ArrayList();
        boolean reserved = false;
        boolean done = false;

        while (!done) {
            // Each pass cuts at whichever of "<" and "&" comes first.
            int cut = contents.indexOf("<");
            int amp = contents.indexOf("&");

            if (cut == -1 && amp == -1) {
                segments.add(contents);
                done = true;
            } else if (cut == -1 && amp == -1) {

            } else {
                // With no "<" the cut falls on "&"; otherwise "&" wins only when it occurs earlier
                // than "<".
                if (cut == -1)
                    cut = amp;
                else if (!(amp == -1 || amp > cut))
                    cut = amp;

                // The text before the cut and then the reserved character alone are added. The
                // loop continues on what follows, so the string shrinks each pass and the loop
                // ends.
                segments.add(contents.substring(0, cut));
                segments.add(contents.substring(cut, cut + 1));
                contents = contents.substring(cut + 1);
            }
        }
        return segments;
    }

    /**
     * Matches only the exact one-character strings "&" and "<", the pieces
     * splitOnReservedCharacters cuts out; a null argument throws NullPointerException.
     */
    public static boolean isReservedChar(String str) {
        if ( str.equals("&") || str.equals("<") )
            return true;
        return false;
    }
    
    /**
     * Prints all of the the errors in a SAXException to System.out.
     * @param e  the <code>SAXException</code> to be printed
     */
    public static void printSAXException(SAXException e) {
        // Only parse errors carry a position, so line, column and system id are printed for them
        // alone.
        if (e instanceof SAXParseException) {
            SAXParseException spe = (SAXParseException)e;
            System.out.println("Parsing error:");
            System.out.println("  Line:    " + spe.getLineNumber());
            System.out.println("  Column:  " + spe.getColumnNumber());
            System.out.println("  URI:     " + spe.getSystemId());
        }
        System.out.println("  Message: " + e.getMessage());
        // A SAXException can wrap another exception; that exception's stack trace is printed when
        // present, otherwise the trace of e itself.
        Exception cause = e.getException();
        if (cause == null)
            cause = e;
        cause.printStackTrace();
    }

    /**
     * Prints all nodes in a NodeList to System.out.
     * @param nl the <code>NodeList</code> to be printed
     */
    public static void printNodeList(NodeList nl) {

        int len = nl.getLength();

        for (int i = 0; i < len; i++) {
            Node n = nl.item(i);
            printNodeInfo(n);
        }
    }

    /**
     * Prints information about a Node to System.out.
     * @param n  the <code>Node</code> to be printed
     */
    public static void printNodeInfo(Node n) {

        System.out.println("Node name: " + n.getNodeName());
        System.out.print("Node type: ");
        // Maps the DOM type constant to its name; any unlisted value prints "UNKNOWN".
        switch (n.getNodeType()) {
            case Node.ATTRIBUTE_NODE:
                System.out.println("ATTRIBUTE_NODE");
                break;
            case Node.CDATA_SECTION_NODE:
                System.out.println("CDATA_SECTION_NODE");
                break;
            case Node.COMMENT_NODE:
                System.out.println("COMMENT_NODE");
                break;
            case Node.DOCUMENT_FRAGMENT_NODE:
                System.out.println("DOCUMENT_FRAGMENT_NODE");
                break;
            case Node.DOCUMENT_NODE:
                System.out.println("DOCUMENT_NODE");
                break;
            case Node.DOCUMENT_TYPE_NODE:
                System.out.println("DOCUMENT_TYPE_NODE");
                break;
            case Node.ELEMENT_NODE:
                System.out.println("ELEMENT_NODE");
                break;
            case Node.ENTITY_NODE:
                System.out.println("ENTITY_NODE");
                break;
            case Node.ENTITY_REFERENCE_NODE:
                System.out.println("ENTITY_REFERENCE_NODE");
                break;
            case Node.NOTATION_NODE:
                System.out.println("NOTATION_NODE");
                break;
            case Node.PROCESSING_INSTRUCTION_NODE:
                System.out.println("PROCESSING_INSTRUCTION_NODE");
                break;
            case Node.TEXT_NODE:
                System.out.println("TEXT_NODE");
                break;
            default:
                System.out.println("UNKNOWN");
                break;
        }
        // Per the DOM standard, elements and documents have a null node value, which prints as
        // "null".
        System.out.println("Node value: " + n.getNodeValue() + "\n");
    }

    /**
     * Sets the attribute on node, or, when node is null, on the element that path leads to.
     */
    public static void setAttribute(Document doc, Node node, String key, String val, List path) {
        // A supplied node takes precedence and path is then ignored. The result is cast to
        // Element, so the target must be an element, and a path that finds nothing leaves null
        // here, making the next call throw NullPointerException.
        Element element = (Element) (node != null ? node : findNodeByList(doc, path));
        element.setAttribute(key, val);
    }

    /**
     * Replaces the text of node, or, when node is null, of the element that path leads to.
     */
    public static void setTextNodeValue(Document doc, Node node, String value, List path) {
        Node element = (node != null ? node : findNodeByList(doc, path));
        // Per DOM Level 3, setTextContent drops all children of the node and puts a single text
        // node holding value in their place.
        element.setTextContent(value);
    }

    /**
     * The text of node, or, when node is null, of the element that path leads to; null when path
     * leads nowhere.
     */
    public static String getTextNodeValue(Document doc, Node node, List path) {
        Node element = (node != null ? node : findNodeByList(doc, path));
        // Unlike the two setters, a lookup that finds nothing is returned as null here;
        // getTextContent joins the text of all descendants.
        return (element == null ? null : element.getTextContent());
    }

    /**
     * Appends a new element named nodeName, holding contents as text, as the last child of the
     * element that path leads to.
     */
    public static void addTextNode(Document doc, String nodeName, String contents, List path) {
        Node rootNode = findNodeByList(doc, path);

        // contents is trimmed, so leading and trailing whitespace is not stored; a null contents
        // throws NullPointerException.
        Text textNode = doc.createTextNode(contents.trim());
        Element nodeNew = doc.createElement(nodeName);

        nodeNew.appendChild(textNode);
        // The new element goes after any existing children of the found element.
        rootNode.appendChild(nodeNew);
    }

    /**
     * Only nodes without children are removed. An attribute, whose value is its child, is removed
     * by name from the element found by nodePath rather than through a parent link, because DOM
     * attributes have no parent node.
     */
    public static void deleteNode(Document doc, Node node, List nodePath) {

        // Becomes true only for a non-attribute node with no children; a node with children is
        // left in place.
        boolean okayToDelete = false;

        // Here nodePath must lead to the owning element, and the node argument only supplies the
        // attribute name to remove.
        if (node instanceof Attr) {
            Node parentNode = findNodeByList(doc, nodePath);
            ((Element) parentNode).removeAttribute(node.getNodeName());
        } else if (node.hasChildNodes() == false) {
            okayToDelete = true;
        }

        // Removal goes through the parent, since a DOM child is removed by its parent's
        // removeChild.
        if (okayToDelete)
            node.getParentNode().removeChild(node);
    }

    /**
     * path holds element names from the document element down; each step takes the first child
     * element of that name. Returns null when a name is not found.
     */
    private static Node findNodeByList(Document doc, List path) {
        // Example: for <a><b/><c><d/></c></a> and path a, c, d, the root matches "a", then its
        // first child element named "c" is taken, then that element's child "d".
        Node n = doc.getDocumentElement();
        // An empty path, or a first name other than the document element's, yields null before any
        // descent.
        if (path.isEmpty() || !n.getNodeName().equals(path.get(0)))
            return null;
        // The loop stops as soon as a step finds no child, and that null is returned.
        for (int i = 1; i < path.size() && n != null; i++) {
            Node child = n.getFirstChild();
            // Text, comment and other non-element children are skipped. Only the first element of
            // a matching name is followed, so later siblings of the same name are not reached.
            while (child != null && !(child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(path.get(i))))
                child = child.getNextSibling();
            n = child;
        }
        return n;
    }

    /**
     * Returns the value of attribute, with surrounding quotes removed, from the first targetNode
     * tag line after the path that yields it, or null. Only one line is examined per tag, so the
     * tag and the attribute must share a line.
     */
    public static String getAttribute(File orig, String targetNode, String attribute, List path) throws IOException {
        String value = null;
        String callerName = new File(orig.getAbsolutePath()).getAbsolutePath();

        BufferedReader read = new BufferedReader(new FileReader(orig));

        // level counts the path names seen so far, in path order and at most one per line. It
        // never decreases here, so once it reaches maxDepth every later line is a candidate,
        // whatever element it lies in.
        int level = 0;
        int maxDepth = path.size();
        String lastNode = (String) path.get(maxDepth - 1);
        for (String line = read.readLine(); line != null; line = read.readLine()) {
            if (level < maxDepth) {
                // A name is matched as "<name" anywhere on the line, so it also matches tags whose
                // names begin with it.
                if (line.indexOf("<" + path.get(level)) != -1)
                    level++;
            }
            // The target is matched by "<" plus its name only, so a longer tag name starting with
            // it matches too.
            int i = line.indexOf("<" + targetNode);
            // The path check comes after the level update, so a line that both completes the path
            // and holds the target tag is accepted.
            if (i != -1 && level == maxDepth) {
                // This is only a quick filter, since the text may occur anywhere on the line; the
                // exact name is compared after tokenizing.
                if (line.indexOf(attribute) != -1) {
                    // j points just past "<" plus the tag name, so postTag is the attribute text
                    // up to the first ">", less the "/" of a self-closing tag.
                    int j = i + targetNode.length() + 1;
                    String beforeTag = line.substring(0, j);
                    String afterTag = line.substring(j);
                    // Example: for <conn port="80" host='x'/> and target "conn", afterTag is `
                    // port="80" host='x'/>` and postTag is ` port="80" host='x'/`. Dropping the
                    // slash below then gives ` port="80" host='x'`.
                    String postTag = afterTag.substring(0, afterTag.indexOf(">"));
                    if (postTag.endsWith("/"))
                        postTag = postTag.substring(0, postTag.length() - 1);
                    String noExtraSpace = "";
                    char myChar;
                    char lookahead;
                    /**
                     * Spaces are dropped, except a single one directly following a quote, so that
                     * StringTokenizer later in the method splits only between attributes.
                     */
                    for (int k = 0; k < postTag.length() - 1;k++) {
                        myChar = postTag.charAt(k);
                        lookahead = postTag.charAt(k+1);

                        if ( myChar != ' ') {
                            // Tracing ` port="80" host='x'`: the leading space is dropped, and a
                            // `"` before a space is kept together with that space. That space is
                            // then dropped when k reaches it, giving `port="80" host='x` before
                            // the last character is added.
                            if ( myChar == '"' && lookahead == ' ')  noExtraSpace += myChar +""+ lookahead;
                            else if ( (""+myChar).equals("'") && lookahead == ' ')  noExtraSpace += myChar +""+ lookahead;
                            else noExtraSpace += myChar;
                        }
                    }

                    // The loop stops one short because it reads a lookahead, so the last character
                    // is appended here, giving `port="80" host='x'`.
                    noExtraSpace += postTag.charAt(postTag.length() - 1);

                    // The text now splits into one token per attribute, such as `port="80"`.
                    StringTokenizer st = new StringTokenizer(noExtraSpace, " ", false);
                    while (st.hasMoreTokens()) {

                        // Splitting a token on "=" separates the attribute name from its quoted
                        // value.
                        StringTokenizer subst = new StringTokenizer(st.nextToken(), "=", false);
                        String tmpAttribute = subst.nextToken().trim();
                        if (tmpAttribute.equals(attribute)) {
                            value = subst.nextToken().trim();

                            // One leading quote of either kind is removed, then one trailing one,
                            // turning `"80"` into 80.
                            if (value.indexOf("\"") == 0 || value.indexOf("'") == 0)
                                value = value.substring(1);
                            if (value.indexOf("\"") == value.length() - 1 || value.indexOf("'") == value.length() - 1)
                                value = value.substring(0, value.length() - 1);
                            break;
                        }
                    }

                }
                // The first line that yields a value ends the scan; a tag line without the
                // attribute lets the scan go on to later lines.
                if (value != null)
                    break;
            }
        }

        read.close();
        return value;
    }

    /**
     * Replaces the quoted value of attribute on the first targetNode tag line after the path,
     * rewriting the whole file through a ".tmp" copy. Returns whether the value was replaced; the
     * file is rewritten even when nothing changes.
     */
    public static boolean setAttribute(File orig, String targetNode, String attribute, String value, List path) throws IOException {
        boolean attrFound = false;
        boolean tagSeen = false;
        String callerName = new File(orig.getAbsolutePath()).getAbsolutePath();

        BufferedReader read = new BufferedReader(new FileReader(orig));
        BufferedWriter write1 = null;
        // The copy sits next to the original under the same name plus ".tmp"; FileWriter
        // overwrites any existing file of that name.
        File origCopy = new File(callerName + ".tmp");
        write1 = new BufferedWriter(new FileWriter(origCopy));

        int level = 0;
        int maxDepth = path.size();
        String lastNode = (String) path.get(maxDepth - 1);
        for (String line = read.readLine(); line != null; line = read.readLine()) {
            // Same depth rule as getAttribute: at most one path name per line, in order, never
            // undone.
            if (level < maxDepth) {
                if (line.indexOf("<" + path.get(level)) != -1)
                    level++;
            }
            // Requiring a space or ">" after the name keeps longer tag names that start with
            // targetNode from matching.
            int i = line.indexOf("<" + targetNode + " ");
            if (i == -1)
                i = line.indexOf("<" + targetNode + ">");
            if (i != -1 && level == maxDepth) {
                // tagSeen makes only the first matching tag line eligible, even when it lacks the
                // attribute; later tag lines pass through unchanged.
                if (tagSeen == false) {
                    tagSeen = true;
                    // The new value replaces the quoted value of the attribute itself: its name
                    // after a space, then "=" and a quote of either kind. A tag line without the
                    // attribute is written unchanged.
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s" +
                            java.util.regex.Pattern.quote(attribute) + "\\s*=\\s*([\"'])").matcher(line);
                    // Example: in `<http port="80">` with attribute port, the match is ` port="`,
                    // so k is the index of the opening quote. Searching from i ignores text before
                    // the tag, and the leading \s keeps a longer name such as "xport" from
                    // matching.
                    int k = m.find(i) ? m.end() - 1 : -1;
                    // l is the next quote of the same kind, here the one after 80, so a value
                    // holding the other quote kind is kept whole.
                    int l = (k == -1) ? -1 : line.indexOf(m.group(1), k + 1);
                    // With no attribute or no closing quote the line is copied as it is and the
                    // next line is read.
                    if (l == -1) {
                        write1.write(line + "\r\n");
                        continue;
                    }
                    attrFound = true;
                    // part1 ends with the opening quote and part3 starts at the closing one, so
                    // `<http port="80">` with value 9988 becomes `<http port="9988">`. value is
                    // inserted as given, without escaping.
                    String part1 = line.substring(0, k + 1);
                    String part3 = line.substring(l, line.length());
                    String newLine = part1 + value + part3;
                    write1.write(newLine + "\r\n");
                } else
                    write1.write(line + "\r\n");
            } else
                write1.write(line + "\r\n");
        }
        read.close();
        write1.close();
        // The original is replaced only after both streams are closed, so the copy holds every
        // written line; the ".tmp" file is then deleted.
        FileUtils.copy(callerName + ".tmp", callerName);
        origCopy.delete();
        return attrFound;
    }

    /**
     * Replaces the text of the first targetNode element after the path whose opening and closing
     * tags share one line, and returns whether one was found.
     */
    public static boolean setTextNodeValue(File orig, String targetNode, String value, List path) throws IOException {
        boolean nodeFound = false;
        String callerName = new File(orig.getAbsolutePath()).getAbsolutePath();

        BufferedReader read = new BufferedReader(new FileReader(orig));
        BufferedWriter write1 = null;
        File origCopy = new File(callerName + ".tmp");
        write1 = new BufferedWriter(new FileWriter(origCopy));

        int level = 0;
        int maxDepth = path.size();
        String lastNode = (String) path.get(maxDepth - 1);
        for (String line = read.readLine(); line != null; line = read.readLine()) {
            if (level < maxDepth) {
                if (line.indexOf("<" + path.get(level)) != -1)
                    level++;
            }
            int i = line.indexOf("<" + targetNode);
            // a line without the node's closing tag is not the one-line element looked for
            int i2 = line.indexOf("</" + targetNode + ">");
            if (i != -1 && i2 != -1 && level == maxDepth) {
                // Only the first such line is changed; after that, nodeFound lets later matches
                // through untouched.
                if (nodeFound == false) {
                    nodeFound = true;
                    // The first ">" on the line is taken as the end of the opening tag, so the
                    // target should be the first tag on its line.
                    int p = line.indexOf(">");
                    String part1 = line.substring(0, p + 1);
                    String newLine = part1 + value;
                    // Example: `  <name>old</name>` with value new keeps `  <name>` and `</name>`,
                    // giving `  <name>new</name>`. value is inserted without escaping.
                    String part4 = line.substring(i2);
                    newLine += part4;
                    write1.write(newLine + "\r\n");
                } else
                    write1.write(line + "\r\n");
            } else
                write1.write(line + "\r\n");
        }
        read.close();
        write1.close();
        FileUtils.copy(callerName + ".tmp", callerName);
        origCopy.delete();
        return nodeFound;
    }

    /**
     * Returns the text of the first targetNode element after the path that opens and closes on one
     * line, or null when none does.
     */
    public static String getTextNodeValue(File orig, String targetNode, List path) throws IOException {
        String value = null;
        String callerName = new File(orig.getAbsolutePath()).getAbsolutePath();
        BufferedReader read = new BufferedReader(new FileReader(orig));
        int level = 0;
        int maxDepth = path.size();
        String lastNode = (String) path.get(maxDepth - 1);
        for (String line = read.readLine(); line != null; line = read.readLine()) {
            if (level < maxDepth) {
                if (line.indexOf("<" + path.get(level)) != -1)
                    level++;
            }
            int i = line.indexOf("<" + targetNode);
            if (i != -1 && level == maxDepth) {
                // Cutting at the tag makes k relative to it, and the substring below then skips
                // "<" plus the name.
                String subLine = line.substring(i);
                int k = subLine.indexOf("</" + targetNode + ">");
                // a line without the closing tag is not a one-line element: look further
                if (k == -1)
                    continue;
                // Example: in `<name id="1">abc</name>` this leaves ` id="1">abc`, and the branch
                // below keeps what follows ">", namely "abc".
                value = subLine.substring(targetNode.length() + 1, k);

                // A space means attributes follow, so the text starts after the first ">". A ">"
                // means a bare tag, and anything else means a longer tag name that merely starts
                // with targetNode.
                if (value.charAt(0) == ' ' && value.indexOf(">") != -1)
                    value = value.substring(value.indexOf(">") + 1);
                else if (value.charAt(0) == '>') {
                    value = value.substring(1);
                } else {
                    // The false match is discarded and the scan goes on, so a later line can still
                    // supply the value.
                    value = null;
                    continue;
                }

                break;
            }
        }
        read.close();
        return value;
    }

    /**
     * Inserts `<targetNode>value</targetNode>` on a new line right after the opening tag of the
     * last path element, once the whole path has been seen. Returns whether any insertion
     * happened.
     */
    public static boolean addTextNode(File orig, String targetNode, String value, List path) throws IOException {
        boolean targetFound = false;
        String callerName = new File(orig.getAbsolutePath()).getAbsolutePath();
        BufferedReader read = new BufferedReader(new FileReader(orig));
        BufferedWriter write1 = null;
        File origCopy = new File(callerName + ".tmp");
        write1 = new BufferedWriter(new FileWriter(origCopy));
        int level = 0;
        int maxDepth = path.size();
        String lastNode = (String) path.get(maxDepth - 1);
        for (String line = read.readLine(); line != null; line = read.readLine()) {
            if (level < maxDepth) {
                if (line.indexOf("<" + path.get(level)) != -1)
                    level++;
            }
            // Unlike the other File helpers, the tag searched for is the last path name, which
            // becomes the parent of the new element.
            int i = line.indexOf("<" + lastNode);
            if (i != -1 && level == maxDepth) {
                String subLine = line.substring(i);
                subLine = subLine.substring(lastNode.length() + 1);
                // After "<" and the name, either a space followed later by ">" or a ">" itself
                // confirms the exact tag name, rejecting longer names with the same start.
                if (subLine.charAt(0) == ' ' && subLine.indexOf(">") != -1 || subLine.charAt(0) == '>') {
                    targetFound = true;
                    // level restarts at 0, so another insertion needs the whole path to be seen
                    // again in later lines.
                    level = 0;
                    write1.write(line + "\r\n");
                    // The new line is indented with one tab per path level, so a path of two names
                    // gives two tabs.
                    for (int l = 0; l < maxDepth; l++)
                        write1.write("\t");
                    write1.write("<" + targetNode + ">" + value + "</" + targetNode + ">");
                    write1.write("\r\n");
                } else
                    write1.write(line + "\r\n");
            } else
                write1.write(line + "\r\n");
        }
        read.close();
        write1.close();
        FileUtils.copy(callerName + ".tmp", callerName);
        origCopy.delete();
        return targetFound;
    }

    /**
     * Works like the File addTextNode, but inserts value itself after the opening tag of the last
     * path element, unwrapped and unindented. Returns whether any insertion happened.
     */
    public static boolean addPlainText(File orig, String value, List path) throws IOException {
        boolean targetFound = false;
        String callerName = new File(orig.getAbsolutePath()).getAbsolutePath();
        BufferedReader read = new BufferedReader(new FileReader(orig));
        BufferedWriter write1 = null;
        File origCopy = new File(callerName + ".tmp");
        write1 = new BufferedWriter(new FileWriter(origCopy));
        int level = 0;
        int maxDepth = path.size();
        String lastNode = (String) path.get(maxDepth - 1);
        for (String line = read.readLine(); line != null; line = read.readLine()) {
            if (level < maxDepth) {
                if (line.indexOf("<" + path.get(level)) != -1)
                    level++;
            }
            int i = line.indexOf("<" + lastNode);
            if (i != -1 && level == maxDepth) {
                String subLine = line.substring(i);
                subLine = subLine.substring(lastNode.length() + 1);
                if (subLine.charAt(0) == ' ' && subLine.indexOf(">") != -1 || subLine.charAt(0) == '>') {
                    targetFound = true;
                    level = 0;
                    write1.write(line + "\r\n");
                    // value is written as given, so a value holding line breaks adds several
                    // lines.
                    write1.write(value);
                    write1.write("\r\n");
                } else
                    write1.write(line + "\r\n");
            } else
                write1.write(line + "\r\n");
        }
        read.close();
        write1.close();
        FileUtils.copy(callerName + ".tmp", callerName);
        origCopy.delete();
        return targetFound;
    }

    /**
     * Removes every targetNode element found once the path has been seen, including any lines
     * between its opening and closing tags. Returns whether any element was removed.
     */
    public static boolean deleteTextNode(File orig, String targetNode, List path) throws IOException {
        boolean targetFound = false;
        String callerName = new File(orig.getAbsolutePath()).getAbsolutePath();
        BufferedReader read = new BufferedReader(new FileReader(orig));
        BufferedWriter write1 = null;
        File origCopy = new File(callerName + ".tmp");
        write1 = new BufferedWriter(new FileWriter(origCopy));
        int level = 0;
        int maxDepth = path.size();
        for (String line = read.readLine(); line != null; line = read.readLine()) {
            if (level < maxDepth) {
                if (line.indexOf("<" + path.get(level)) != -1)
                    level++;
            }
            int i = line.indexOf("<" + targetNode);
            if (i != -1 && level == maxDepth) {
                // The character after "<" and the name must be a space or ">", so longer names
                // with the same start are kept.
                if (line.charAt(i + targetNode.length() + 1) == ' ' || line.charAt(i + targetNode.length() + 1) == '>') {
                    targetFound = true;
                    // A self-closing or one-line element ends on this line, which is simply not
                    // written; "/>" anywhere on the line counts.
                    if (line.indexOf("/>") != -1 || line.indexOf("</" + targetNode + ">") != -1) {
                    } else
                        for (line = read.readLine(); line != null; line = read.readLine()) {
                            // Otherwise lines are dropped up to and including the closing tag
                            // line. Since level never falls, later matches are removed too.
                            if (line.indexOf("</" + targetNode + ">") != -1)
                                break;
                        }
                } else
                    write1.write(line + "\r\n");

            } else
                write1.write(line + "\r\n");
        }
        read.close();
        write1.close();
        FileUtils.copy(callerName + ".tmp", callerName);
        origCopy.delete();
        return targetFound;
    }

    /**
     * Same as deleteTextNode, but the line must also hold key='value' with single quotes, exactly
     * as written; double quotes do not match.
     */
    public static boolean deleteTextNodeWithAttribute(File orig, String targetNode, String key, String value, List path) throws IOException {
        boolean targetFound = false;
        String callerName = new File(orig.getAbsolutePath()).getAbsolutePath();
        BufferedReader read = new BufferedReader(new FileReader(orig));
        BufferedWriter write1 = null;
        File origCopy = new File(callerName + ".tmp");
        write1 = new BufferedWriter(new FileWriter(origCopy));
        int level = 0;
        int maxDepth = path.size();
        for (String line = read.readLine(); line != null; line = read.readLine()) {
            if (level < maxDepth) {
                if (line.indexOf("<" + path.get(level)) != -1)
                    level++;
            }
            int i = line.indexOf("<" + targetNode);
            // j is searched over the whole line, not only within the target tag.
            int j = line.indexOf(key + "='" + value + "'");
            if (i != -1 && j > -1 && level == maxDepth) {
                if (line.charAt(i + targetNode.length() + 1) == ' ' || line.charAt(i + targetNode.length() + 1) == '>') {
                    targetFound = true;
                    if (line.indexOf("/>") != -1 || line.indexOf("</" + targetNode + ">") != -1) {
                    } else
                        for (line = read.readLine(); line != null; line = read.readLine()) {
                            if (line.indexOf("</" + targetNode + ">") != -1)
                                break;
                        }
                } else
                    write1.write(line + "\r\n");

            } else
                write1.write(line + "\r\n");
        }
        read.close();
        write1.close();
        FileUtils.copy(callerName + ".tmp", callerName);
        origCopy.delete();
        return targetFound;
    }

    /**
     * Replaces the param-value of each context-param whose param-name equals key and returns
     * whether any matched. It expects <context-param>, <param-name> and <param-value> on three
     * consecutive lines, with the name and the value each opened and closed on one line.
     */
    public static boolean setContextParamValue(File orig, String key, String value) throws IOException {
        boolean targetFound = false;
        String callerName = new File(orig.getAbsolutePath()).getAbsolutePath();
        BufferedReader read = new BufferedReader(new FileReader(orig));
        BufferedWriter write1 = null;
        File origCopy = new File(callerName + ".tmp");
        write1 = new BufferedWriter(new FileWriter(origCopy));
        String line;
        for (line = read.readLine(); line != null; line = read.readLine()) {
            int i = line.indexOf("<context-param>");
            if (i != -1) {
                write1.write(line + "\r\n");
                // The line after <context-param> is read as the name line.
                line = read.readLine();
                i = line.indexOf("<param-name>");
                // 12 is the length of "<param-name>", so subLine starts at the name and is cut at
                // the next "</"; `<param-name>port</param-name>` gives "port".
                String subLine = line.substring(i + 12);
                subLine = subLine.substring(0, subLine.indexOf("</"));
                String name = subLine;
                // On no match the name line is written here, and the value line passes through in
                // the next loop pass.
                if (name.equals(key)) {
                    targetFound = true;
                    write1.write(line + "\r\n");
                    line = read.readLine();
                    int i2 = line.indexOf("<param-value>");
                    // Text up to the first ">" and from "</param-value>" on is kept, so
                    // `<param-value>1</param-value>` with value 2 becomes
                    // `<param-value>2</param-value>`.
                    String newLine = line.substring(0, line.indexOf(">") + 1);
                    newLine += value;
                    i2 = line.indexOf("</param-value>");
                    String part4 = line.substring(i2);
                    newLine += part4;
                    write1.write(newLine + "\r\n");
                } else
                    write1.write(line + "\r\n");
            } else
                write1.write(line + "\r\n");
        }
        read.close();
        write1.close();
        FileUtils.copy(callerName + ".tmp", callerName);
        origCopy.delete();
        return targetFound;
    }

    /**
     * Returns the param-value of the context-param named key, using the same three-line layout as
     * setContextParamValue. The scan runs to the end, so the last match wins.
     */
    public static String getContextParamValue(File orig, String key) throws IOException {
        // An empty string is returned when key is absent, so that case cannot be told apart from
        // an empty value.
        String value = "";
        String callerName = new File(orig.getAbsolutePath()).getAbsolutePath();
        BufferedReader read = new BufferedReader(new FileReader(orig));
        String line;
        for (line = read.readLine(); line != null; line = read.readLine()) {
            int i = line.indexOf("<context-param>");
            if (i != -1) {
                line = read.readLine();
                i = line.indexOf("<param-name>");
                String subLine = line.substring(i + 12);
                subLine = subLine.substring(0, subLine.indexOf("</"));
                String name = subLine;
                if (name.equals(key)) {
                    line = read.readLine();
                    int i2 = line.indexOf("<param-value>");
                    // The value is the text between the first ">" and "</param-value>".
                    value = line.substring(line.indexOf(">") + 1, line.indexOf("</param-value>"));
                }
            }
        }
        read.close();
        return value;
    }

    /**
     * Maps every context-param name to its value, using the same three-line layout; a repeated
     * name keeps the value of its last entry.
     */
    public static HashMap getAllContextParamValues(File orig) throws IOException {
        HashMap hm = new HashMap();
        String callerName = new File(orig.getAbsolutePath()).getAbsolutePath();
        BufferedReader read = new BufferedReader(new FileReader(orig));
        String line = read.readLine();
        while (line != null) {
            int i = line.indexOf("<context-param>");
            if (i != -1) {
                // The name line and then the value line are read directly after the
                // <context-param> line.
                line = read.readLine();
                i = line.indexOf("<param-name>");
                String subLine = line.substring(i + 12);
                subLine = subLine.substring(0, subLine.indexOf("</"));
                String name = subLine;
                line = read.readLine();
                int i2 = line.indexOf("<param-value>");
                String key = name;
                String value = line.substring(line.indexOf(">") + 1, line.indexOf("</param-value>"));
                hm.put(key, value);
            }
            // One read per pass; after an entry it yields the line that follows the value line,
            // which is then checked at the loop head.
            line = read.readLine();
        }
        read.close();
        return hm;
    }

    /**
     * Writes a servlet block with the given name and class right after the first line containing
     * tag, adding an empty <load-on-startup/> when loadOnStartup is set. Returns whether tag was
     * found; when it is not found, the file is rewritten unchanged apart from line endings.
     */
    public static boolean addStartupServlet(File orig, String targetServletName, String servletClass, boolean loadOnStartup, String tag) throws IOException {
        boolean targetFound = false;
        String callerName = new File(orig.getAbsolutePath()).getAbsolutePath();
        BufferedReader read = new BufferedReader(new FileReader(orig));
        BufferedWriter write1 = null;
        File origCopy = new File(callerName + ".tmp");
        write1 = new BufferedWriter(new FileWriter(origCopy));
        String line;
        for (line = read.readLine(); line != null; line = read.readLine()) {
            int i = line.indexOf(tag);
            // !targetFound limits insertion to the first line containing tag, which is found by a
            // plain substring test.
            if (i != -1 && !targetFound) {
                targetFound = true;
                write1.write(line + "\r\n");
                // The block starts with a blank line. isStartupServlet looks for the exact
                // <load-on-startup/> form written below.
                write1.write("\r\n  <servlet>\r\n");
                write1.write("\t<servlet-name>" + targetServletName + "</servlet-name>\r\n");
                write1.write("\t<servlet-class>" + servletClass + "</servlet-class>\r\n");
                if (loadOnStartup)
                    write1.write("\t<load-on-startup/>\r\n");
                write1.write("  </servlet>\r\n");
                continue;
            }
            write1.write(line + "\r\n");
        }
        read.close();
        write1.close();
        FileUtils.copy(callerName + ".tmp", callerName);
        origCopy.delete();
        return targetFound;
    }

    /**
     * Removes the first servlet block whose servlet-name equals targetServletName and returns
     * whether one was removed. The name must sit on the line right after <servlet>.
     */
    public static boolean deleteServlet(File orig, String targetServletName) throws IOException {
        boolean targetFound = false;
        String callerName = new File(orig.getAbsolutePath()).getAbsolutePath();
        BufferedReader read = new BufferedReader(new FileReader(orig));
        BufferedWriter write1 = null;
        File origCopy = new File(callerName + ".tmp");
        write1 = new BufferedWriter(new FileWriter(origCopy));
        for (String line = read.readLine(); line != null; line = read.readLine()) {
            boolean isTarget = false;
            int i = line.indexOf("<servlet>");
            // The exact text "<servlet>" does not occur in "<servlet-mapping>", so mapping blocks
            // pass through; after the removal every later line is copied.
            if (i != -1 && !targetFound) {
                String tmpLine = line;
                // The <servlet> line is held in tmpLine until the next line shows whether this
                // block is the target.
                line = read.readLine();
                String subLine = line;
                isTarget = true;
                i = line.indexOf("<servlet-name>");
                if (i != -1) {
                    int j = line.indexOf("</servlet-name>");
                    if (j != -1) {
                        // 14 is the length of "<servlet-name>", so
                        // `<servlet-name>a</servlet-name>` gives "a".
                        subLine = line.substring(i + 14, j);
                        if (targetServletName.equals(subLine)) {
                            targetFound = true;
                            // The block is dropped from the line after the name through the
                            // </servlet> line, and tmpLine and the name line are not written
                            // either.
                            line = read.readLine();
                            for (; line != null; line = read.readLine())
                                if (line.indexOf("</servlet>") != -1)
                                    break;

                        } else {
                            isTarget = false;
                        }
                    } else {
                        isTarget = false;
                    }
                } else {
                    isTarget = false;
                }
                // Not the target: both held lines are written back in order, and the loop resumes
                // after the name line.
                if (isTarget == false) {
                    write1.write(tmpLine + "\r\n");
                    write1.write(line + "\r\n");
                }
            } else {
                write1.write(line + "\r\n");
            }
        }
        read.close();
        write1.close();
        FileUtils.copy(callerName + ".tmp", callerName);
        origCopy.delete();
        return targetFound;
    }

    /**
     * Returns whether the servlet block named targetServletName holds the exact text
     * <load-on-startup/>. A form with content, such as <load-on-startup>1</load-on-startup>, does
     * not count.
     */
    public static boolean isStartupServlet(File orig, String targetServletName) throws IOException {
        boolean targetIsStartup = false;
        String callerName = new File(orig.getAbsolutePath()).getAbsolutePath();
        BufferedReader read = new BufferedReader(new FileReader(orig));
        String line;
        for (line = read.readLine(); line != null; line = read.readLine()) {
            int i = line.indexOf("<servlet>");
            if (i != -1) {
                // As in deleteServlet, the name is expected on the line directly after <servlet>.
                line = read.readLine();
                String subLine = line;
                i = line.indexOf("<servlet-name>");
                if (i != -1) {
                    int j = line.indexOf("</servlet-name>");
                    if (j != -1) {
                        subLine = line.substring(i + 14, j);
                        if (targetServletName.equals(subLine)) {
                            // The search inside the matched block stops at the marker or at
                            // </servlet>, so another block's marker is not counted.
                            for (line = read.readLine(); line != null; line = read.readLine()) {
                                if (line.indexOf("<load-on-startup/>") != -1) {
                                    targetIsStartup = true;
                                    break;
                                }
                                if (line.indexOf("</servlet>") != -1)
                                    break;
                            }

                        }
                    }
                }
            }
        }
        read.close();
        return targetIsStartup;
    }

    /**
     * Parses docLocation through DocumentFactory, first as given and, after a
     * MalformedURLException, once more with "file:" prepended. An exception from the retry
     * propagates to the caller.
     */
    public static Document openFile(String docLocation, boolean validate) throws IOException, ParserConfigurationException, SAXException {
        Document doc = null;
        try {
            doc = DocumentFactory.getDocument(docLocation);
        } catch (MalformedURLException mue) {
            docLocation = "file:" + docLocation;
            doc = DocumentFactory.getDocument(docLocation);
        }
        return doc;
    }

    /**
     * Runs the File setAttribute once on a fixed configuration file with a two-name path and
     * prints the stack trace of any exception.
     */
    public static void main(String[] args) {
        try {
            File f = new File("/home/jdoe/pws/dbtest/src/resin.conf");
            List path = new ArrayList();
            path.add("caucho.com");
            path.add("http-server");
            XmlUtils.setAttribute(f, "http ", "port", "9988", path);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
