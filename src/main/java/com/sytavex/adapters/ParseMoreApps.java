/*
 * Downloads an XML feed from FragmentTabs.MoreURL and turns it into a list of maps, one per name
 * element, each holding name, description, URL and picture text. parseFeed drives the whole path:
 * readFeedFromURL fetches the text, XMLfromString builds a DOM with external entity and DTD
 * loading switched off through setFeatureIfSupported, and getElementValue extracts the text of
 * each matched element. No state is kept between calls, so every parseFeed call downloads the feed
 * again.
 */
package com.sytavex.adapters;

import com.sytavex.MainTab.FragmentTabs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ParseMoreApps {



    /**
     * Fetches the whole body at FragmentTabs.MoreURL as one string, decoded with the platform
     * default charset. On an IOException the stack trace is printed and whatever was read so far
     * is returned, possibly an empty string. The reader is closed in finally either way.
     */
    public String readFeedFromURL() {

        StringBuffer contents = new StringBuffer();
        BufferedReader bis = null;

        try {
            bis = new BufferedReader(new InputStreamReader(new URL(FragmentTabs.MoreURL).openStream()));
            String temp = "";

            // readLine drops line terminators, so lines are joined with nothing between them: a
            // description split over two lines comes back with the last word of one line glued to
            // the first word of the next.
            while ((temp = bis.readLine()) != null)
                contents.append(temp);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return contents.toString();
    }


    /**
     * Returns null only when the downloaded text fails to parse, which includes an empty download.
     * Otherwise it returns one map per name element, and the list is empty when there are none.
     */
    public ArrayList<Map<String, Object>> parseFeed() {

        ArrayList<Map<String, Object>> appsItemModel = new ArrayList<Map<String, Object>>();
        String parsing =  readFeedFromURL();
        Document doc = XMLfromString(parsing); // getting DOM element

        if(doc != null){

            // Each list holds every element with that tag anywhere in the document, in document
            // order. Entries are therefore paired by index rather than by a shared parent: the
            // third name goes with the third description even if they sit in different items.
            NodeList nameArray = doc.getElementsByTagName("name");
            NodeList descrArray = doc.getElementsByTagName("description");
            NodeList URLArray = doc.getElementsByTagName("URL");
            NodeList picArray = doc.getElementsByTagName("picture");

            String val = "";

                // The loop runs over the names only. When another list is shorter, item(i) yields
                // null and getElementValue turns that into an empty string, so a feed with 4 names
                // and 3 pictures gives a fourth map whose picture is empty.
                for(int i=0; i<nameArray.getLength(); i++){
                    Map<String,Object> A = new HashMap<String, Object>();
                    val = getElementValue(nameArray.item(i));
                    A.put("name", val);
                    val = getElementValue(descrArray.item(i));
                    A.put("description", val);
                    val = getElementValue(URLArray.item(i));
                    A.put("URL", val);
                    val = getElementValue(picArray.item(i));
                    A.put("picture", val);
                    appsItemModel.add(A);
                }


            return appsItemModel;
        }else
        {
            return null;
        }

    }

    /**
     * Parses the string into a DOM. Any configuration, syntax or I/O error is printed and turned
     * into null.
     */
    private Document XMLfromString(String xml){

        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        setFeatureIfSupported(dbf, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureIfSupported(dbf, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureIfSupported(dbf, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // Entity references are left as reference nodes rather than replaced by their text.
        dbf.setExpandEntityReferences(false);
        try {

            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);

        } catch (ParserConfigurationException e) {
            System.out.println("XML parse error: " + e.getMessage());
            return null;
        } catch (SAXException e) {
            System.out.println("Wrong XML file structure: " + e.getMessage());
            return null;
        } catch (IOException e) {
            System.out.println("I/O exeption: " + e.getMessage());
            return null;
        }

        return doc;

    }

    /**
     * A parser that rejects a feature name throws here. The failure is printed and parsing goes on
     * with that feature left at its default.
     */
    private static void setFeatureIfSupported(DocumentBuilderFactory dbf, String feature, boolean value) {
        try {
            dbf.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
            System.out.println("XML parser feature not supported: " + feature);
        }
    }

    /**
     * Returns the value of the first direct text child. It returns an empty string for null,
     * childless or text-free nodes. CDATA sections are a different node type and are skipped.
     */
    private String getElementValue( Node elem ) {
        Node kid;
        if( elem != null){
            if (elem.hasChildNodes()){
                for( kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling() ){
                    if( kid.getNodeType() == Node.TEXT_NODE  ){
                        return kid.getNodeValue();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns the text of the first descendant of item with tag str, or an empty string when there
     * is none, because item(0) is then null.
     */
    private String getValue(Element item, String str) {
        NodeList n = item.getElementsByTagName(str);
        return this.getElementValue(n.item(0));
    }

}
